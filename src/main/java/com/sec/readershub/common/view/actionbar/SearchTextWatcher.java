/*
 * Watches a search field: each change toasts a limit message once the text reaches maxLength (50
 * unless given), and a context implementing ISearchTextWatcher is told to show its cancel button
 * for non-empty text or to change view state when the text is empty.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;

public class SearchTextWatcher implements TextWatcher {
    protected Context mContext = null;
    protected EditText text = null;
    protected int maxLength = 0;
    protected int length = 0;

    public SearchTextWatcher(Context ctx, EditText edtSearch) {
        mContext = ctx;
        text = edtSearch;
        text.setCursorVisible(true);
        maxLength = 50;
    }

    public SearchTextWatcher(Context ctx, EditText edtSearch, int maxlength) {
        mContext = ctx;
        text = edtSearch;
        text.setCursorVisible(true);
        maxLength = maxlength;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Works on the whole current text, so the toast repeats on every edit while the length stays
     * at or above the limit; after clear() nulls the context, changes do nothing.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mContext != null) {
            length = s.toString().length();
            if (length >= maxLength) {
                MessageUtils.toast(mContext, String.format(mContext.getString(R.string.st_msg_max_character_search), maxLength), Toast.LENGTH_SHORT);
            }
            if (mContext instanceof ISearchTextWatcher) {
                if (length != 0) {
                    ((ISearchTextWatcher) mContext).showCancelButton();
                } else {
                    ((ISearchTextWatcher) mContext).changeViewState();
                }
            }
        }
    }

    void clear() {
        mContext = null;
    }
}
