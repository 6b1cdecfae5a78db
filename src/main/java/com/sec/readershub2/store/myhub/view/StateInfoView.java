/*
 * Text label whose background and text colour come from a list of preset pairs picked by index.
 * initLayout inflates the layout, finds the text view and creates the empty list; setItemSet then
 * applies one entry, and the other methods pass text and size straight to the inner TextView.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

import java.util.ArrayList;
import java.util.List;

public class StateInfoView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView tvText;

    /**
     * Each pair holds a background drawable resource first and a text colour value second.
     */
    private List<Pair<Integer, Integer>> itemSet;

    public StateInfoView(Context context) {
        super(context);
        initLayout();
    }

    public StateInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemSet = new ArrayList<Pair<Integer, Integer>>();

        inflater.inflate(R.layout.mypage_state_info_view, this);

        tvText = (TextView) findViewById(R.id.tv_state_info_text);
    }

    public void setItemSet(int index) {
        // With no entries the call changes nothing.
        if (itemSet.isEmpty()) {
            return;
        }
        // Out-of-range indexes clamp to the ends: with three entries, -2 becomes 0 and 7 becomes
        // 2.
        if (index < 0) {
            index = 0;
        } else if (index >= itemSet.size()) {
            index = itemSet.size() - 1;
        }

        Pair<Integer, Integer> item = itemSet.get(index);
        setBackgroundResource(item.first.intValue());
        tvText.setTextColor(item.second.intValue());
    }


    /**
     * The size is read as dp, so it scales with screen density.
     */
    public void setTextDpSize(int dpSize) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setText(int resource) {
        tvText.setText(resource);
    }

    public CharSequence getText() {
        return tvText.getText();
    }

}
