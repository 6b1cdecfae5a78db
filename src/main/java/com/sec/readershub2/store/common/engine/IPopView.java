package com.sec.readershub2.store.common.engine;

/**
 * Implementers report through the return value whether a view was popped.
 */
public interface IPopView {
    /**
     * Pop view from View Stack(BackStack)
     *
     * @return true(Pop success), false(Pop fail)
     */
    public boolean popView();
}
