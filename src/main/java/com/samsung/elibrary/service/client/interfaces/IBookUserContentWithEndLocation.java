package com.samsung.elibrary.service.client.interfaces;

/**
 *  This interface represents item which has defined range
 *  of selection, i.e. Highlights or Comments
 *
 */
public interface IBookUserContentWithEndLocation extends IBookUserContent {

    /**
     * Ends the range that starts at getLocation.
     */
    String getEndLocation();
}
