/*
 * Stands in for the start of a new app process before each test. On a device every start of the
 * app is a new process; the build runs each test class in its own JVM (surefire reuseForks=false),
 * but the tests of one class share it. Before the application of a test is created, this clears the
 * process-wide cover cache that ReadersHubApplication.onCreate initializes once per process.
 * Registered through META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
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
