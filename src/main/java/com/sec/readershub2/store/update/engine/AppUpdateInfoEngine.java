/*
 * Empty parser stub: ContentsList implements IParseManager, but parseData always returns null and
 * request does nothing.
 */
package com.sec.readershub2.store.update.engine;

import com.sec.readershub2.store.common.engine.product.IParseManager;

public class AppUpdateInfoEngine {
    public static class ContentsList implements IParseManager {
        @Override
        public Object parseData(String xmlString) {
            return null;
        }
        public void request() {
        }
    }
}
