/*
 * List adapter over an AccountVO list handed in by setData. Each row is a MyPageAccountItemView
 * that is reused when convertView is supplied. arSrc starts null, so setData must run before the
 * list asks for a count or items. geItemtView repeats the getItemView body under another name.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.component.moreitemlist.MoreItemListAdapter;
import com.sec.readershub2.store.myhub.model.AccountVO;
import com.sec.readershub2.store.myhub.view.MyPageAccountItemView;

import java.util.ArrayList;

public class MyPageAccountAdapter extends MoreItemListAdapter{

	public MyPageAccountAdapter(Context context){
		
		this.context = context;
	}
	
	private Context context;
	private ArrayList<AccountVO> arSrc;
	@Override
	public int getCount(){
		return arSrc.size();
	}

	@Override
	public Object getItem(int position){
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position){
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent){
		// A new row view is made only when the list offers none to reuse.
		if(convertView == null){
			convertView = new MyPageAccountItemView(context);
		}

		MyPageAccountItemView view = (MyPageAccountItemView) convertView;
		view.setData(arSrc.get(position));
		return convertView;
	}

	
	public 	View geItemtView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			convertView = new MyPageAccountItemView(context);
		}

		MyPageAccountItemView view = (MyPageAccountItemView) convertView;
		view.setData(arSrc.get(position));
		return convertView;
	}
	/**
	 * Keeps the caller's list itself, so later changes to it show on the next refresh.
	 */
	public void setData(ArrayList<AccountVO> arSrc){
		this.arSrc = arSrc;
	}
	
}
