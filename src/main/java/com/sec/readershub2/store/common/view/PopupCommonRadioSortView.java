/*
 * Shows a list of radio rows built from RadioSortItem views and keeps one row checked, remembering
 * its index in tag. setItemList appends rows and tags each clickable row with its index. A click
 * reads that index and goes through setCheckedPosition, which checks that row, unchecks the rest,
 * enables the OK button of the popup when sortType is 1, and reports the position to the listener.
 * setCheckedInit re-checks the stored row without notifying anyone.
 */
package com.sec.readershub2.store.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.view.RadioSortItem;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;

import java.util.ArrayList;
import java.util.List;

public class PopupCommonRadioSortView extends LinearLayout {

    // ///////////////////////////////////////////////////////////////////////
    // Context
    // ///////////////////////////////////////////////////////////////////////
    private Context context;

    // ///////////////////////////////////////////////////////////////////////
    // Objects
    // ///////////////////////////////////////////////////////////////////////
    private LayoutInflater inflater;
    private CustomPopupWinset langFilterPop;

    // ///////////////////////////////////////////////////////////////////////
    // Properties
    // ///////////////////////////////////////////////////////////////////////
    private LinearLayout llRadioSortParentLayout;
    private ArrayList<RadioSortItem> arrRadioSortItem;
    private ItemTouchListener listener;
    /**
     * Index of the checked row, or -1 before any selection; getPosition returns it.
     */
    private int tag = -1;
    /**
     * When it is 1, checking a row enables the OK button of langFilterPop.
     */
    private int sortType = 0;
    /**
     * Total number of rows after the last setItemList call, including rows added earlier.
     */
    private int itemsCount;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////

    public PopupCommonRadioSortView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public PopupCommonRadioSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PopupCommonRadioSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    // ///////////////////////////////////////////////////////////////////////
    // ItemTouchListener Interface
    // ///////////////////////////////////////////////////////////////////////
    public interface ItemTouchListener {
        public void onClick(int position);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Set ItemClick Event Listener
    // ///////////////////////////////////////////////////////////////////////
    public void setItemClickListener(ItemTouchListener l) {
        listener = l;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Methods
    // ///////////////////////////////////////////////////////////////////////
    public void initLayout() {
        arrRadioSortItem = new ArrayList<RadioSortItem>();
        listener = null;
        // layout depends on the orientation state
        if (1 == OrientationEngine.getOrientationState(context)) {
            inflater.inflate(R.layout.common_radio_sort_view, this, true);
        } else {
            inflater.inflate(R.layout.common_radio_sort_view_land, this, true);
        }

        llRadioSortParentLayout = (LinearLayout) findViewById(R.id.ll_radio_sort_parent_layout);
    }

    public void setItemList(List<CharSequence> itemlist) {
        if (itemlist != null) {
            // Rows are appended: with 2 rows already present and 3 new labels, start is 2 and
            // itemsCount is 5, so rows 2 to 4 get labels 0 to 2 of itemlist.
            int start = arrRadioSortItem.size();
            itemsCount = start + itemlist.size();
            // one radio item per entry
            for (int i = start; i < itemsCount; i++) {
                RadioSortItem radioSortItem = new RadioSortItem(context);
                llRadioSortParentLayout.addView(radioSortItem);
                arrRadioSortItem.add(radioSortItem);

                // set Tag
                radioSortItem.rlSort.setTag(R.integer.category_first_tag, i);

            }

            for (int i = start; i < itemsCount; i++) {

                arrRadioSortItem.get(i).tvSort.setText(itemlist.get(i - start));

                arrRadioSortItem.get(i).rlSort.setOnClickListener(mEventListener);
            }

        }

    }

    public OnClickListener mEventListener = new OnClickListener() {

        public void onClick(View v) {

            // A view without the tag keeps the previous selection.
            if (v.getTag(R.integer.category_first_tag) != null) {
                tag = (Integer) v.getTag(R.integer.category_first_tag);
            }
            // The current listener and sortType are passed, so a click keeps the listener and mode
            // set by earlier calls.
            setCheckedPosition(tag, listener, sortType);
        }
    };

    /**
     * arrRadioSortItem[tag] radio button is checked, return true
     * */
    public boolean isItemCheck() {
        // Requires a prior selection; tag is -1 until a row has been checked.
        return arrRadioSortItem.get(tag).rbSort.isChecked();
    }

    public void setLangFilterPop(CustomPopupWinset langFilterPop) {
        this.langFilterPop = langFilterPop;
    }

    // Set Checked Position
    public void setCheckedPosition(int position, ItemTouchListener l, int sortType) {

        this.sortType = sortType;

        for (int i = 0; i < itemsCount; i++) {

            if (position == i) {
                // tag changes only when position is between 0 and itemsCount - 1; with any other
                // value every row is unchecked and tag keeps its old value.
                tag = position;
                arrRadioSortItem.get(i).rbSort.setChecked(true);
            } else {
                arrRadioSortItem.get(i).rbSort.setChecked(false);
            }
        }

        // OK Button Active
        if (this.sortType == 1) {
            // langFilterPop must be set through setLangFilterPop before any call with sortType 1.
            langFilterPop.setActiveOkButton(1);
        }

        // An existing listener takes precedence over l; l is adopted only when none is set, and it
        // must then be non-null.
        if (listener != null) {
            listener.onClick(position);
        } else {
            listener = l;
            listener.onClick(position);
        }

    }

    public void setCheckedInit(int position, ItemTouchListener l, int sortType) {

        this.sortType = sortType;
        if (tag > -1) {
            // Restores the check on the stored row without calling the listener, for example when
            // the popup is shown again.
            arrRadioSortItem.get(tag).rbSort.setChecked(true);
        }

        if (listener == null) {
            listener = l;
        }

    }

    public int getPosition() {
        return tag;
    }
}
