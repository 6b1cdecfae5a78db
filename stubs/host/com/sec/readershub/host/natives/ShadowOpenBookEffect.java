/*
 * Stands in for the native open-book renderer (library "obe") behind
 * com.samsung.bookshelf.obe.OpenBookEffect, as a Robolectric shadow of its native methods: a plain
 * stand-in that hands out control handles; it draws nothing (the host has no OpenGL context).
 */
package com.sec.readershub.host.natives;

import com.samsung.bookshelf.obe.OpenBookEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenBookEffect.class)
public class ShadowOpenBookEffect {

    private static int lastId;

    @Implementation
    protected int allocControl() {
        synchronized (ShadowOpenBookEffect.class) {
            return ++lastId;
        }
    }
}
