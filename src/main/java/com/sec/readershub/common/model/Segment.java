package com.sec.readershub.common.model;

import android.util.Pair;

/**
 * 기사 내에서 사용자가 집중한 위치 정보
 * 시작위치부터 종료 위치까지
 */
public class Segment extends Pair<String, String> {

    /**
     * Constructor.
     *
     * @param locationFrom   {@link String}
     * @param locationTo    {@link String}
     */
    public Segment(String locationFrom, String locationTo) {
        // Pair's fields are final, so the start and end can't change after construction.
        super(locationFrom, locationTo);
    }

}
