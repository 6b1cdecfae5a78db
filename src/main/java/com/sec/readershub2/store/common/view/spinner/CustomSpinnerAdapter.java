/*
 * Adapts a list of strings for a spinner. getView draws the closed header and records which
 * position is selected. getDropDownView reads that record to color the selected row apart from the
 * others, so the header has to be drawn before the drop-down opens for the highlight to match.
 */
package com.sec.readershub2.store.common.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.readershub2.store.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends  ArrayAdapter<String> {

    protected Context context;
    protected ArrayList<String> items;
    protected LayoutInflater inflater;

    /**
     * The position that getView last recorded as selected; it starts at 0, so until the first
     * header draw the first drop-down row is highlighted.
     */
    protected int currentPosition;

    public CustomSpinnerAdapter(Context context, ArrayList<String> objects) {
        super(context, R.layout.custom_spinner_item_view, objects);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
        currentPosition = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A view passed back for reuse already has the header layout, so inflation happens only on
        // first use.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_header_view, null);
        }

        String item = items.get(position);

        // The spinner also calls getView for other positions while measuring, so the current
        // selection is taken from the spinner itself when it is the parent.
        if (parent instanceof AdapterView) {
            currentPosition = ((AdapterView<?>) parent).getSelectedItemPosition();
        } else {
            currentPosition = position;
        }

        TextView tvHeader = (TextView) convertView.findViewById(R.id.tv_custom_spinner_header);

        
        tvHeader.setText(item);
        tvHeader.setIncludeFontPadding(true);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_item_view, null);
        }

        String item = items.get(position);

        // Both color branches run on every call, which also resets the color of a recycled row
        // that was highlighted before.
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_custom_spinner_title);
        tvTitle.setText(item);
        // highlight the currently selected entry
        if(position==currentPosition)
            tvTitle.setTextColor(0xFF007AD2);
        else
            tvTitle.setTextColor(0xFF000000);

        return convertView;
    }

}
