// Stand-in for the Webtrends mobile analytics SDK (com.webtrends.mobile.analytics), not served by a
// registry: configuring the collector only marks it set up; nothing is sent anywhere.
package com.webtrends.mobile.analytics;

import android.content.Context;

public final class WebtrendsConfigurator {

    private WebtrendsConfigurator() {
    }

    public static void ConfigureDC(Context context) {
        WebtrendsDataCollector.getLog().d("ConfigureDC " + context.getPackageName());
    }
}
