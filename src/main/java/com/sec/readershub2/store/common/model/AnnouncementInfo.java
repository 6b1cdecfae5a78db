/*
 * Serializable record of one announcement: its number, registration date, title and description.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;
import java.util.Date;

public class AnnouncementInfo implements Serializable {
    public int announceNum;
    public Date registDate;
    public String announceTitle;
    public String description;
}
