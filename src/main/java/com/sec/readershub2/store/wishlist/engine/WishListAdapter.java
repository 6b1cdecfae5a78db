/*
 * Binds wish list rows for the common list adapter, switching each row between a normal layout and
 * a delete layout that shows a checkbox. The constructor copies every item's product id into a
 * list up front. implementGetView reads the isDeleteMode flag, set through setIsDeleteMode, each
 * time a row is bound. In delete mode the shown checkbox mirrors the item's own chkSelect box,
 * which holds the real selection, and a tap toggles that box and forwards the click to the row.
 */
package com.sec.readershub2.store.wishlist.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonListAdapter;
import com.sec.readershub2.store.component.CommonListItemView;

import java.util.ArrayList;

public class WishListAdapter extends CommonListAdapter implements IWishListConstantsManager{

	public Boolean isDeleteMode = false;

	CommonDataListVO listData;
	Context mContext;
	View.OnClickListener mOnClickListener;
	ArrayList<String> listProductIdForDetailView = new ArrayList<String>();

	public WishListAdapter(Context context, CommonDataListVO listData) {
		super(context, listData);

		this.mContext = context;
		this.listData = listData;

		getEventListID();

	}

	/**
	 * Appends ids in list order, so index i lines up with row i of the data given to the
	 * constructor.
	 */
	public void getEventListID()
	{
		for (int idx = 0; idx < listData.commonDataList.size(); idx++) {
			listProductIdForDetailView.add(listData.commonDataList.get(idx).productId);
		}
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public CommonListItemView implementGetView(final CommonListItemView itemView, final int pos) {
		TextView tv = (TextView) itemView.findViewById(R.id.tv_common_contents_type1_sub_data);
		// Text width is a dp value turned into pixels and rounded: for example, 200 dp at density
		// 2.0 gives (int) 400.5 = 400 px, and normal mode uses 243 dp instead.
		if (isDeleteMode) {
			//delete
			int maxWidth = (int) (200 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			tv.setMaxWidth(maxWidth);
			itemView.getCheckBox().setVisibility(View.VISIBLE);
			// The shown checkbox is restored from the item's chkSelect on every bind, because
			// chkSelect holds the selection between binds.
			if(listData.commonDataList.get(pos).chkSelect.isChecked())
				itemView.getCheckBox().setChecked(true);
			else
				itemView.getCheckBox().setChecked(false);
			// Toggles the stored chkSelect instead of reading the shown box, then performClick
			// runs the row's own click handling after the change.
			itemView.getCheckBox().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(listData.commonDataList.get(pos).chkSelect.isChecked())
						listData.commonDataList.get(pos).chkSelect.setChecked(false);
					else
						listData.commonDataList.get(pos).chkSelect.setChecked(true);

					itemView.performClick();
				}
			});

		}else{
			//normal
			int maxWidth = (int) (243 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			tv.setMaxWidth(maxWidth);
			// INVISIBLE hides the checkbox but keeps its layout space, unlike GONE.
			itemView.getCheckBox().setVisibility(View.INVISIBLE);
		}
		return itemView;
	}


	/**
	 * Replaces only the list reference; the product id list built in the constructor is left
	 * unchanged.
	 */
	public void setDatalist(CommonDataListVO _listData) {
		this.listData = _listData;
	}

	public void setIsDeleteMode(boolean b) {
		if(b)
			isDeleteMode = true;
		else
			isDeleteMode = false;
	}
}
