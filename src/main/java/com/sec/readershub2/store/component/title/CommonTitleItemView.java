/*
 * A row view that inflates a title layout into itself and keeps a holder with its title TextView,
 * so setData only copies the value object's title into that field.
 */
package com.sec.readershub2.store.component.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class CommonTitleItemView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;

	public MyPageMainTitleItemHolder holder;

	public CommonTitleItemView(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		context = getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before the holder is built, because the holder finds the TextView among the
		// children this call adds.
		inflater.inflate(R.layout.common_title_list_view_item, this);
		holder = new MyPageMainTitleItemHolder(this);
	}

	public void setData(CommonTitleVO vo) {
		holder.tvTitle.setText(vo.title);
	}
	
	public static class MyPageMainTitleItemHolder {
		public TextView tvTitle;

		public MyPageMainTitleItemHolder(View itemView) {
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title_list_view_item_title);
		}
	}

}
