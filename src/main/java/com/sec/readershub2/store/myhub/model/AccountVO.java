/*
 * Holds one account entry as a single public string, with no logic.
 */
package com.sec.readershub2.store.myhub.model;

public class AccountVO {
    public String item;
}
