/*
 * Callbacks swiped2f and swiped3f; PageTurnModeSingle implements both and forwards each to its own
 * listener.
 */
package com.samsung.surc.effects.pagechange.ppte.single;

public interface Swipe2f3fListener {
    void swiped2f();
    void swiped3f();
    
}
