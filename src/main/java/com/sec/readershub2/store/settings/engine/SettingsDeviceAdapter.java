/*
 * Binds each RegistDeviceVO to a SettingsDeviceItemView and routes both of the row's buttons to
 * one shared click listener, which finds the row by reading the clicked button's tag.
 */
package com.sec.readershub2.store.settings.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.settings.view.SettingsDeviceItemView;

import java.util.ArrayList;

/**
 * Registered device rows. The register and unregister buttons carry their row as tag and report
 * to the listener set with setCtrlClickListener.
 */
public class SettingsDeviceAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<RegistDeviceVO> arItems;
	private View.OnClickListener ctrlClickListener;

	public SettingsDeviceAdapter(Activity activity, ArrayList<RegistDeviceVO> arItems) {
		this.activity = activity;
		this.arItems = arItems;
	}

	/**
	 * Only rows bound after this call get the new listener; rows already on screen keep the old
	 * one until getView rebinds them, and null leaves the buttons without a handler.
	 */
	public void setCtrlClickListener(View.OnClickListener listener) {
		this.ctrlClickListener = listener;
	}

	@Override
	public int getCount() {
		return arItems == null ? 0 : arItems.size();
	}

	@Override
	public Object getItem(int position) {
		return arItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsDeviceItemView view;
		if (convertView instanceof SettingsDeviceItemView) {
			view = (SettingsDeviceItemView) convertView;
		} else {
			view = new SettingsDeviceItemView(activity);
		}
		view.setData(position, arItems.get(position));
		// The tag is the row view rather than the VO, and it is set again on every bind because
		// recycled views move to other positions.
		view.holder.btnRegist.setTag(view);
		view.holder.btnRegist.setOnClickListener(ctrlClickListener);
		view.holder.btnUnregist.setTag(view);
		view.holder.btnUnregist.setOnClickListener(ctrlClickListener);
		return view;
	}
}
