/*
 * Shows a list of text choices from a popup layout and reports each tap by its row position. A
 * caller fills it with setItemList and may register an IItemClickListener at any time, since each
 * tap reads the listener field at the moment it happens.
 */
package com.sec.readershub2.store.common.view.sort;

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

public class PopupSortView extends LinearLayout{

    private Context context;
    private ListView listview;
    private IItemClickListener listener;
     
    public PopupSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
         
        initLayout();
    }
    public PopupSortView(Context context) {
        super(context);
         
        initLayout();
    }
    private void initLayout() {

        context = getContext();
        listener = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_popup_view, this, true);
         
        listview = (ListView)findViewById(R.id.main_popup_listview);
         
    }

    public void setItemClickListener(IItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Each call builds a new adapter over the given list and replaces the old one, so changing the
     * shown choices means calling this again.
     */
    public void setItemList(List<CharSequence> items){
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.main_popup_item, items);
         
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps that arrive before a listener is set, or after it is set to null, are
                // dropped.
                if ( listener != null )
                    listener.onItemClick(position);
            }
        });
         
        listview.setAdapter(adapter);
    }
     
    public interface IItemClickListener {
         
        public void onItemClick(int position);
    }
}
