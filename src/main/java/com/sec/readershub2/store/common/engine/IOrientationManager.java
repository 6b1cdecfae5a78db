/*
 * Single-method contract for passing an orientation value to an implementer.
 */
package com.sec.readershub2.store.common.engine;

public interface IOrientationManager {

    void setOrientation(int orientation);
}
