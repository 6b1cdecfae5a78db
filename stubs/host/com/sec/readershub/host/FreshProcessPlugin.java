/*
 * Stands in for the start of a new app process before each test. On a device every start of the
 * app is a new process; the build runs each test class in its own JVM (surefire reuseForks=false),
 * but the tests of one class share it. Before the application of a test is created, this clears the
 * process-wide cover cache that ReadersHubApplication.onCreate initializes once per process.
 * The library keeps its reading history in a file at a fixed path under /data/data, which on a device is the
 * app's own; here every test JVM shares this machine's, and parallel JVMs writing it in turn leave it unreadable
 * for the next. A directory stands in its place, so that each JVM finds no saved history, as a fresh device does.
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
        java.io.File history = new java.io.File("/data/data/com.sec.readershub/history.hstr");
        if (history.isFile()) {
            history.delete();
        }
        history.mkdirs();
    }
}
