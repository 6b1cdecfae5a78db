/*
 * Section child adapter over the CardVO list in the VOContainer given at construction. It reads
 * container.objs on every call, so changes to the container show after the next refresh. Each row
 * is a MyPageCardItemView whose change and remove buttons share the listener set by
 * setCtrlListener.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.common.model.CardVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.component.section.SectionChildAdapter;
import com.sec.readershub2.store.myhub.view.MyPageCardItemView;

public class MyPageCardAdapter extends SectionChildAdapter implements IMyHubConstantsManager
{
	private View.OnClickListener ctrlListener;
	private Context context;
	private VOContainer<CardVO> container;

	public MyPageCardAdapter(Context context, VOContainer<CardVO> container)
	{
		this.context = context;
		this.container = container;
	}
	
	/**
	 * getView rebinds the listener on every call, so a new listener reaches existing rows the next
	 * time they are drawn.
	 */
	public void setCtrlListener(View.OnClickListener ctrlListener)
	{
		this.ctrlListener = ctrlListener;
	}

	@Override
	public int getCount()
	{
		return container.objs.size();
	}

	@Override
	public CardVO getItem(int position)
	{
		return container.objs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = new MyPageCardItemView(context);
		}
		
		// A convertView of another type is returned as given, without data or listeners.
		if(convertView instanceof MyPageCardItemView)
		{
			MyPageCardItemView view = (MyPageCardItemView) convertView;
			view.setData(getItem(position));
			// Both buttons get the same listener, so it must tell them apart by the clicked view.
			view.holder.btnChange.setOnClickListener(ctrlListener);
			view.holder.btnRemove.setOnClickListener(ctrlListener);
		}

		return convertView;
	}
}
