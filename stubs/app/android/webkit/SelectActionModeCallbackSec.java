// Stand-in for the device maker's framework class android.webkit.SelectActionModeCallbackSec (the
// action mode its WebView starts for a text selection). A plain ActionMode.Callback that the app's
// selection bars extend.
package android.webkit;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class SelectActionModeCallbackSec implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
