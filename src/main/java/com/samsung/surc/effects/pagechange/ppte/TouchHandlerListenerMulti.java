/*
 * Callbacks a multi-touch handler fires for pointer down, up, move and cancel.
 */
package com.samsung.surc.effects.pagechange.ppte;

public interface TouchHandlerListenerMulti {
    public int onTouch( MotionState ms, boolean primary );
    public int onTouchUp( MotionState ms );
    public int onMove( MotionState[] ms );
    public int onCancel( );
}
