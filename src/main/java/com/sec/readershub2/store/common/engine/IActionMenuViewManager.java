/*
 * Contract for handing an implementer a View to use as its action menu.
 */
package com.sec.readershub2.store.common.engine;

import android.view.View;

public interface IActionMenuViewManager {

    public void setActionMenuView(View view);
}
