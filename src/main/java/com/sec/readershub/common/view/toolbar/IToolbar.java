/*
 * Toolbar contract implemented by AbstractToolbarLayout: visibility, TTS-driven rotation locking,
 * handwriting reset, theme icons, bookmark icon and release.
 */
package com.sec.readershub.common.view.toolbar;

public interface IToolbar {
    void rotationLockForTts();
    void rotationLockInitForTts();
    boolean isTts();
    void show();
    void hide();
    void checkDrawings();
    void changeToolbarIconByThema();
    void release();
    boolean isShow();
    boolean isRotationLocked();
    void setOnStart(boolean b);
    void setBookmarkIcon(boolean b);
}
