/*
 * Shows a list of text items in a popup body and reports which item the user tapped. initLayout
 * inflates the layout and finds the ListView. setItemList supplies the rows through an
 * ArrayAdapter and installs a click handler that forwards the tapped position to the
 * IItemClickListener set through setItemItemClickListener. The listener is read at click time, so
 * it can be set before or after setItemList.
 */
package com.sec.readershub2.store.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.readershub2.store.R;

import java.util.List;

public class PopupCommonView extends LinearLayout {

    // ///////////////////////////////////////////////////////////////////////
    // Context
    // ///////////////////////////////////////////////////////////////////////
    private Context context;

    // ///////////////////////////////////////////////////////////////////////
    // Objects
    // ///////////////////////////////////////////////////////////////////////
    private LayoutInflater inflater;

    // ///////////////////////////////////////////////////////////////////////
    // Properties
    // ///////////////////////////////////////////////////////////////////////
    public ListView lvCommonListView;

    /**
     * Null until setItemClickListener is called; taps while it is null are ignored.
     */
    private IItemClickListener listener;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////
    public PopupCommonView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    /**
     * @param context
     * @param attrs
     */
    public PopupCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PopupCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
    }

    // ///////////////////////////////////////////////////////////////////////
    // IItemClickListener Interface
    // ///////////////////////////////////////////////////////////////////////
    public interface IItemClickListener {
        public void onItemClick(int position);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Set ItemClick Event Listener
    // ///////////////////////////////////////////////////////////////////////
    public void setItemClickListener(IItemClickListener l) {
        listener = l;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Methods
    // ///////////////////////////////////////////////////////////////////////
    private void initLayout() {
        inflater.inflate(R.layout.common_popup_view, this, true);
        lvCommonListView = (ListView) findViewById(R.id.lv_common_popup_listview);
        // Resets the listener during construction, so no callback is active until one is set.
        listener = null;
    }

    public void setItemList(List<CharSequence> itemlist) {
        // Each row uses the main_popup_item layout, and the adapter shows the CharSequence values
        // of itemlist in order.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.main_popup_item, itemlist);

        lvCommonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int position, long aid) {

                // position is the tapped row's index in itemlist, for example 0 for the first
                // entry.
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });

        // Each call replaces the previous adapter and click handler, so the list shows only the
        // latest items.
        lvCommonListView.setAdapter(adapter);

    }
}
