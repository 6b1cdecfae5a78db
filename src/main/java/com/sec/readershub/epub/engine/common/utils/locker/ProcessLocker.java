package com.sec.readershub.epub.engine.common.utils.locker;

/**
 * The class helps to create the {@link ProcessLocker} that doesn't allow to start the process while it is locked
 */
public class ProcessLocker {

    /**
     * Starts unlocked. Locks do not nest: one unlock clears any number of lock calls.
     */
    boolean lock = false;

    /**
     * lock the locker
     */
    public void lock() {
        lock = true;
    }

    /**
     * unlock the locker
     */
    public void unlock() {
        lock = false;
    }

    /**
     * start the process if the locker is not locked
     *
     * @param input the input object for process
     */
    public void startProcess(final Object input) {
        // While locked, the call is dropped, not queued; unlocking later does not replay it.
        if (lock == false)
            process(input);
    }

    /**
     * process the input object; does nothing by default
     *
     * @param input the input object
     */
    protected void process(final Object input) {

    }

}
