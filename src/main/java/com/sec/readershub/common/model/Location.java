package com.sec.readershub.common.model;

/**
 * 기사 내 특정 위치 값을 관리
 * 마우스 위치, 북마크 위치, 검색 시 결과 위치 등 페이지 안의 
 * 얼마만큼 진행 되었는지를 관리
 */
public interface Location extends Comparable<Location> {
	/**
	 * 현재 위치의 퍼센테지로 나타냄(0~1)
	 * @return the page position
	 */
	double getPagePosition();

	/**
	 * 종료시
	 */
	@Deprecated
	void release();

	/**
	 * 현재 위치를 넣음(퍼센테이지)
	 * @param position double
	 */
	void setPosition(double position);

	/**
	 * 북마크. html 형태. *.html#span-anchor
	 * @return the bookmark
	 */
	String getBookmark();

	/**
	 * 위치 비교
	 * @return int
	 */
	int compareTo(Location another);

}
