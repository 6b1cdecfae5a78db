/*
 * A text watcher for a search EditText that warns with a toast once the text reaches maxLength and
 * moves the cursor back to where the edit started. If the context implements ISearchTextWatcher,
 * it is told to show the cancel button while there is text, or to change its view state when the
 * text is empty. clear() drops the context, after which changes are ignored.
 */
package com.sec.readershub2.store.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.sec.readershub2.store.R;

public class SearchTextWatcher implements TextWatcher{

    protected EditText text;
    protected Context mContext;
    protected int length;
    protected boolean orientationFlag = true;
    protected int maxLength;

    /**
     * Uses a default limit of 20 characters.
     */
    public SearchTextWatcher(Context context, EditText mEdtSearch){
        mContext = context;
        text = mEdtSearch;
        text.setCursorVisible(true);
        maxLength = 20;
    }

    public SearchTextWatcher(Context context, EditText mEdtSearch, int length){
        mContext = context;
        text = mEdtSearch;
        text.setCursorVisible(true);
        maxLength = length;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mContext != null){
            length = s.toString().length();
            // Uses >=, so the toast already shows when the text equals the limit, e.g. on the 20th
            // character with the default.
            if(length >= maxLength){
                Toast.makeText(mContext, String.format(mContext.getString(R.string.st_msg_max_character_search), maxLength), Toast.LENGTH_SHORT).show();
                text.setSelection(start);
            }
            if(mContext instanceof ISearchTextWatcher){
                if(length != 0){
                    ((ISearchTextWatcher) mContext).showCancelButton();
                }else{
                    ((ISearchTextWatcher) mContext).changeViewState();
                }
            }
        }
    }

    /**
     * After this, onTextChanged does nothing because mContext is null.
     */
    void clear(){
        mContext =null;
    }
}
