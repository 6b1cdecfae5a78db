/*
 * Supplies the view that popup menus use as their parent when none is given.
 */
package com.sec.readershub.common.view.actionbar;

import android.view.View;

public interface IActionBarOptions {
    View getView();
}
