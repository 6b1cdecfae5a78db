/*
 * Lists five kinds of scenario action as plain constants with no attached behavior.
 */
package com.sec.readershub.commonviewer.scenario.enm;

public enum ActionType {
    NEXT_SERIES,
    VIEW_INFORMATION,
    EMPTY,
    PURCHASE,
    SHOW_DIALOG,
}
