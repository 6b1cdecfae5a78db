package com.sec.readershub.epub.engine.common.utils.resources;

/**
 * Its receiver is always null, so load invokes a static method.
 */
public abstract class StaticMethodHelper implements ResourcesManagerHelper {

    @Override
    public final Object getReceiver() {
        return null;
    }

}
