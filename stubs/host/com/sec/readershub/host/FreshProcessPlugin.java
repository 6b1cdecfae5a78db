/*
 * Stands in for the start of a new app process before each test. On a device every start of the
 * app is a new process; Robolectric keeps static state across the tests of one JVM. Before the
 * application of a test is created, this clears the process-wide cover cache that
 * ReadersHubApplication.onCreate initializes once per process (registered through
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
package com.sec.readershub.host;

import com.sec.readershub.epub.view.ebook.format.drm.viewer.CoverCache;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(CoverCache.class, "instance", null);
    }
}
