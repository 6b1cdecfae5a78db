package com.samsung.elibrary.service.client.interfaces;

import java.util.List;

/**
 *  Account allows to create a number of Stillages
 *
 */
public interface IAccount {

    String getName();
    int getId();
    List<IStillage> getStillages();
    /**
     * Creates a stillage under this account and returns its handle.
     */
    IStillage createStillage(String name);
    void deleteStillage(IStillage stillage);
}
