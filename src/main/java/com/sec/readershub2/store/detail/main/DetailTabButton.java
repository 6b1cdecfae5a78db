/*
 * One tab header in the detail tab strip, inflated from a layout into this LinearLayout. It stores
 * its position at construction. A click on the inner tab area tags the clicked view with that
 * position and hands it to the listener set from outside, which is how the owning tab view learns
 * which tab was pressed. The owner switches selection and the separator line on and off.
 */
package com.sec.readershub2.store.detail.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

public class DetailTabButton extends LinearLayout{

	private int pos;
	private Context context;
	private ImageView tabLine;
	private ImageView tabSel;
	private TextView tabName;
	
	private OnClickListener listener;
	private LinearLayout ll_tab;
	
	public DetailTabButton(Context context, int pos){
		this(context, null, pos);
	}

	public DetailTabButton(Context context, AttributeSet attrs, int pos) {
		this(context, attrs, 0,pos);
	}

	public DetailTabButton(Context context, AttributeSet attrs, int defStyle,int pos) {
		super(context, attrs, defStyle);
		this.context = context;
		this.pos  = pos;
		initLayout();
	}
	
	private void initLayout(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this button as root attaches the layout's views directly, so the
		// findViewById calls below search within this button.
		inflater.inflate(R.layout.detail_tab_button, DetailTabButton.this);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		tabLine = (ImageView)findViewById(R.id.iv_tab_line);
		tabSel = (ImageView)findViewById(R.id.iv_tab_pressed);
		tabName = (TextView)findViewById(R.id.tv_tab_name);
		if(ll_tab!=null){
			Log.e("samohao", "ll_tab is not null");
			ll_tab.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("samohao", "mClickListener pos = "+pos);
					// The tag carries the position to the outer listener. setListener must be
					// called before the first click, because listener is used without a null
					// check.
					v.setTag(pos);
					listener.onClick(v);
					
				}
			});
		}
		else
			Log.e("samohao", "ll_tab is  null");
		
	}
	
	public void setListener(OnClickListener listener){
		this.listener = listener;
	}
	
	public TextView getTextView(){
		return tabName;
	}
	
	public void setText(String name){
		tabName.setText(name);
	}
	public void setHideTabLine(){
		tabLine.setVisibility(View.GONE);
	}
	/**
	 * Selecting shows the pressed indicator image and marks the name text as selected. Deselecting
	 * hides the indicator and clears the selected state.
	 */
	public void setDetailButtonStatus(boolean bSelect){
		if(bSelect){
			tabSel.setVisibility(View.VISIBLE);
			tabName.setSelected(true);
		}else{
			tabSel.setVisibility(View.GONE);
			tabName.setSelected(false);
		}
	}
}
