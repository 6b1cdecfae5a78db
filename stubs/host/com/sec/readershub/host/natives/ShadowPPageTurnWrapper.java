/*
 * Stands in for the native page-turn renderer (library "ppeffect") behind
 * com.samsung.surc.effects.PPageTurnWrapper, as a Robolectric shadow of its native methods: a plain
 * stand-in that hands out instance handles and reports each computed page as good; it draws no
 * curl (the host has no OpenGL context).
 */
package com.sec.readershub.host.natives;

import com.samsung.surc.effects.PPageTurnWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PPageTurnWrapper.class)
public class ShadowPPageTurnWrapper {

    private static final int CS_GOOD = 1;
    private static int lastId;

    @Implementation
    protected int nativealloc(int pages) {
        synchronized (ShadowPPageTurnWrapper.class) {
            return ++lastId;
        }
    }

    @Implementation
    protected int nativerender(int id, int pageType, int layerIndex, int terrainType) {
        return CS_GOOD;
    }

    @Implementation
    protected int nativecheckPage(int id, float x0, float y0, float x, float y, float upX, float upY, int page) {
        return CS_GOOD;
    }
}
