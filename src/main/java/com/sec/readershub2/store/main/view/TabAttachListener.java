/*
 * Declares two callbacks, attachView and detachView, each taking no arguments and returning
 * nothing.
 */
package com.sec.readershub2.store.main.view;

public interface TabAttachListener {
    void attachView();

    void detachView();
}
