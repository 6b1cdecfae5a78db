/*
 * Holds a store lookup result. isNull reports it as unusable when storeUrl or countryCode is
 * missing, whatever resultCode holds.
 */
package com.sec.readershub2.store.signin.model;

public class CommonStoreVO {
    public int resultCode;
    public String curTime;
    public String timeZone;
    public String storeUrl;
    public String countryCode;

    public boolean isNull(){
        if( storeUrl == null || countryCode == null )
            return true;

        return false;
    }
}
