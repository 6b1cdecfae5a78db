/*
 * Base type for published materials, exposing a name that has no setter here.
 */
package com.sec.readershub.db.library;

/***************************************************************
 * Wrappers for published materials
 *
 */
public class Publication {

    private String name;


    public String getName()
    {
        return name;
    }

}
