// Stand-in for the Webtrends mobile analytics SDK: the collector writes each event it is given to
// the log (tag "Webtrends") instead of sending it to the analytics server.
package com.webtrends.mobile.analytics;

import java.util.Map;

public class WebtrendsDataCollector {

    public static class WTLog {
        public void d(String message) {
            android.util.Log.d("Webtrends", String.valueOf(message));
        }
    }

    private static final WebtrendsDataCollector sInstance = new WebtrendsDataCollector();
    private static final WTLog sLog = new WTLog();
    private static boolean sConfigured;

    public static WebtrendsDataCollector getInstance() {
        return sInstance;
    }

    public static WTLog getLog() {
        return sLog;
    }

    public static void setConfigured(boolean configured) {
        sConfigured = configured;
    }

    public void onCustomEvent(String path, String description, Map<String, String> customData)
            throws IllegalWebtrendsParameterValueException {
        if (path == null || path.length() == 0) {
            throw new IllegalWebtrendsParameterValueException("event path is empty");
        }
        sLog.d((sConfigured ? "event " : "event (collector not configured) ") + path + " (" + description + ") " + customData);
    }
}
