/*
 * Stands in for the device's /system/fonts: Typeface.createFromFile("/system/fonts/X") loads the copy in
 * stubs/host/system/fonts/X (Robolectric has no /system/fonts). Other paths and all other Typeface members
 * keep Robolectric's own shadows (legacy or native graphics).
 */
package com.sec.readershub.host;

import android.graphics.Typeface;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowNativeTypeface;

/**
 * Typeface.createFromFile, in both the legacy and the native graphics shadow, turns a path under
 * /system/fonts/ into the same file name under stubs/host/system/fonts, resolved from the working
 * directory; Android opens the given path itself.
 */
@Implements(value = Typeface.class, shadowPicker = ShadowHostTypeface.Picker.class, isInAndroidSdk = false)
public class ShadowHostTypeface extends ShadowLegacyTypeface {
    static final String SYSTEM_FONTS = "/system/fonts/";
    static final File FONTS = new File("stubs/host/system/fonts");

    static String map(String path) {
        return path != null && path.startsWith(SYSTEM_FONTS)
                ? new File(FONTS, path.substring(SYSTEM_FONTS.length())).getAbsolutePath() : path;
    }

    @Implementation
    protected static Typeface createFromFile(String path) {
        return ShadowLegacyTypeface.createFromFile(map(path));
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowHostTypeface.class, Native.class);
        }
    }

    @Implements(value = Typeface.class, shadowPicker = Picker.class, isInAndroidSdk = false, minSdk = 26,
            callNativeMethodsByDefault = true)
    public static class Native extends ShadowNativeTypeface {
        @Implementation
        protected static Typeface createFromFile(String path) {
            return Typeface.createFromFile(new File(map(path)));
        }
    }
}
