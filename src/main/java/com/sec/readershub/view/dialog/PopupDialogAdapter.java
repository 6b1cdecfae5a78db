/*
 * Builds rows for a popup list of title entries, choosing a one-line or two-line layout per item
 * by whether it has a subtitle. It marks the radio button of the item at checkedIndex, and a
 * checkedIndex of -1 hides the radio buttons altogether.
 */
package com.sec.readershub.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.readershub.R;

import java.util.ArrayList;

/**
 * PopupDialogAdapter
 *
 */
public class PopupDialogAdapter extends ArrayAdapter<PopupDialogVo> {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<PopupDialogVo> items = null;
	private int checkedIndex = -1;
	/**
	 * These view fields refer only to the views of the row built last.
	 */
	private TextView mainTitleText = null;
	private TextView subTitleText = null;
	private RadioButton radio = null;

	public PopupDialogAdapter(Context context, int checkedIndex, ArrayList<PopupDialogVo> items) {
		super(context, checkedIndex, items);
		this.mContext = context;
		this.items = items;
		this.checkedIndex = checkedIndex;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		PopupDialogVo menu = items.get(position);
		int viewId = R.layout.popup_dialog_row_main;
		if(menu.getSubTitle() != null){
			viewId = R.layout.popup_dialog_row_main_sub;
		}
		
		// A new row is inflated on every call, whatever convertView holds.
		View v = mInflater.inflate(viewId, null);
		
		mainTitleText = (TextView)v.findViewById(R.id.setting_dialog_main_title);				
		mainTitleText.setText(items.get(position).getMainTitle());	
		
		if(items.get(position).getSubTitle() != null){
			subTitleText = (TextView)v.findViewById(R.id.setting_dialog_sub_title);			
			subTitleText.setText(items.get(position).getSubTitle());
		}
		radio = (RadioButton)v.findViewById(R.id.setting_dialog_checkbox);
		
		if (checkedIndex == -1) {
			radio.setVisibility(View.GONE);
		} else {
			// With checkedIndex 2, row 2 is checked and every other row is explicitly unchecked.
			if (checkedIndex == position) {
				radio.setChecked(true);
			} else {
				radio.setChecked(false);
			}
		}
		
		return v;
	}

}
