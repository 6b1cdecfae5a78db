/*
 * Defines what every product detail activity must provide on top of StatusSupportActivity: action
 * bar text and views, menu visibility, the search auto-complete layout, the soft keyboard, the
 * background and a purchase engine. It also declares setters for listeners that receive results
 * from the comment, comment-edit and contact popup activities. The class keeps no state apart from
 * the three public search fields, and onCreate only forwards to the parent, so all behaviour comes
 * from subclasses.
 */
package com.sec.readershub2.store.detail.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneViewAdapter;

/**
 * Detail Activity를 위한 부모 추상 클래스.
 */
public abstract class AbstractDetailActivity extends StatusSupportActivity {

    /**
     * Public and never assigned in this class, so a subclass has to create or bind these before
     * anything reads them.
     */
    public FrameLayout mSearchFrame;
    public ListView mSearchListView;
    public AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter;

    /**
     * 코멘트 Activity의 결과값을 전달받기 위한 리스너 인터페이스
     */
    public interface OnPopCommentActivityResultListener {
        public void onPopCommentActivityResult(int requestCode, Intent data);
    }

    /**
     * Same shape as the comment listener, but for results of the comment edit activity; it is
     * registered through setOnPopCommentEditActivityResultListener.
     */
    public interface OnPopCommentEditActivityResultListener {
        public void onPopCommentEditActivityResult(int requestCode, Intent data);
    }

    /**
     * 컨텍트 Activity를 위한 리스너 인터페이스
     */
    public interface OnPopContactActivityResultListener {
        public void onPopContactActivityResult(int requestCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void InitAutoComplete(String value);

    public abstract void setMenuVisibility(boolean isVisible);

    /**
     * setActionBarText has three overloads, taking an int, a String and a CharSequence, and a
     * subclass must implement all three.
     */
    public abstract void setActionBarText(int extra);

    public abstract void setActionBarText(String extra);

    public abstract void setPurchaseEngine(PopupPurchaseEngine engine);

    public abstract void setOnPopContactActivityResultListener(OnPopContactActivityResultListener listener);

    public abstract void setOnPopCommentActivityResultListener(OnPopCommentActivityResultListener listener);

    public abstract void setOnPopCommentEditActivityResultListener(OnPopCommentEditActivityResultListener listener);

    public abstract void setCustomActionBar(View v);

    public abstract void hiddenKeyboard();

    public abstract boolean checkSearchView();

    public abstract void clearSearchLayout();

    public abstract void setBackgroundLayout(boolean backgroud);

    public abstract void setActionBarText(CharSequence title);

}
