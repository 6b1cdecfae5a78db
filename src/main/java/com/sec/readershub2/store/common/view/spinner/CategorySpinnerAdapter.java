/*
 * Adapts a list of category sort labels for a spinner, drawing the closed spinner from one layout
 * and each drop-down row from another but filling both the same way. Each row shows its label, and
 * a label equal to Price, in any case, also gets a second line and a divider image whose text
 * depends on the row's position.
 */
package com.sec.readershub2.store.common.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CategorySpinnerAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds the same list object that is passed to ArrayAdapter, so the row count and the labels
     * both come from it.
     */
    private ArrayList<String> sort = new ArrayList<String>();

    public CategorySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> sort) {

        super(context, textViewResourceId, sort);
        if (Log.V_ENABLED) {
            Log.d(TAG, "@CategorySpinnerAdapter : sort List Size " + sort.size());
        }
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sort = sort;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (Log.V_ENABLED) {
            Log.d(TAG, "@getDropDownView");
        }
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The row count is the size of the held list.
        return sort.size();
    }

    /**
     * Builds one drop-down row, reusing convertView when the list passes one back; a reused row
     * keeps its HolderItems in its tag, so the three child lookups run only once per inflated row.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        HolderItems holder = null;

        if (convertView == null) {
            row = mInflater.inflate(R.layout.category_spinner_adapter_items, null);
            holder = new HolderItems();
            holder.text1 = (TextView) row.findViewById(R.id.firsttext);
            holder.text2 = (TextView) row.findViewById(R.id.secondtext);
            holder.image = (ImageView) row.findViewById(R.id.image1);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (HolderItems) row.getTag();

        }

        holder.text1.setText(sort.get(position).toString());
        // Visibility is set in both branches because a recycled row may still show the second line
        // and image from an earlier Price row.
        if (sort.get(position).toString().equalsIgnoreCase("Price")) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.image.setBackground(mContext.getResources().getDrawable(R.drawable.list_dropdown_txt_line_publishing));
            holder.image.setVisibility(View.VISIBLE);
            // Only positions 3 and 4 set the second line's text; for example, Price at position 4
            // shows the High to Low string, while Price at any other position keeps whatever text
            // the row already had.
            if (position == 3) {
                holder.text2.setText(mContext.getResources().getString(R.string.st_Low_to_High));

            } else if (position == 4) {
                holder.text2.setText(mContext.getResources().getString(R.string.st_High_to_Low));
            }
        } else {
            holder.text2.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Draws the closed spinner with the same steps as getCustomView but from a different layout,
     * so a change to the row logic has to be made in both methods.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = null;
        HolderItems holder = null;

        if (convertView == null) {
            row = mInflater.inflate(R.layout.category_spinner_item_view, null);
            holder = new HolderItems();
            holder.text1 = (TextView) row.findViewById(R.id.firsttext);
            holder.text2 = (TextView) row.findViewById(R.id.secondtext);
            holder.image = (ImageView) row.findViewById(R.id.image1);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (HolderItems) row.getTag();

        }

        holder.text1.setText(sort.get(position).toString());
        if (sort.get(position).toString().equalsIgnoreCase("Price")) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.image.setBackground(mContext.getResources().getDrawable(R.drawable.list_dropdown_txt_line_publishing));
            holder.image.setVisibility(View.VISIBLE);
            if (position == 3) {
                holder.text2.setText(mContext.getResources().getString(R.string.st_Low_to_High));

            } else if (position == 4) {
                holder.text2.setText(mContext.getResources().getString(R.string.st_High_to_Low));
            }
        } else {
            holder.text2.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Caches a row's child views in the row's tag so that reused rows skip findViewById.
     */
    class HolderItems {
        public ImageView image;
        public TextView text1;
        public TextView text2;

    }
}
