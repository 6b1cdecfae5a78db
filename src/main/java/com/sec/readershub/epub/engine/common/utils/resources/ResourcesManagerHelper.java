package com.sec.readershub.epub.engine.common.utils.resources;

import java.lang.reflect.Method;

/**
 * Supplies the method and receiver that ResourcesManager.load invokes reflectively.
 */
public interface ResourcesManagerHelper {

    Method getMethod();

    Object getReceiver();

}
