/*
 * Serializable cache entry holding the response body, the locale language and the time it was
 * saved.
 */
package com.sec.readershub2.store.common.engine.cache;

import java.io.Serializable;

public class KeyAndFiles implements Serializable {
    
	private static final long serialVersionUID = -4312893587705418662L;
    
    public String data;
    public String langCode;
    public long currentTimeMillis;
    
    public KeyAndFiles(String data) {
        this.data = data;
    }
}
