/*
 * Callback that an ObeAnimation or ObeBackAnimation invokes with itself when its timer finishes;
 * ObeActivity uses it to launch the next screen and finish.
 */
package com.samsung.bookshelf.obe;

public interface ObeAnimationListener {
    void onAnimationFinished(ObeAnimation animation);
}
