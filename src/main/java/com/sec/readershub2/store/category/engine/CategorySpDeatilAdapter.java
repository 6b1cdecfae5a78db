/*
 * A list adapter for a category's product list that labels two section headers by position. Row 0
 * gets the local-contents title, and the row at the VO's localContentCnt gets the foreign-content
 * title. Every other row hides its header. For example, with localContentCnt 5, rows 0 and 5 show
 * titles and rows 1 to 4 and 6 onward hide them. With a count of 0, row 0 gets the foreign title,
 * because that check comes first. The context must be a CategoryActivity, since it is cast without
 * a check.
 */
package com.sec.readershub2.store.category.engine;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonListAdapter;
import com.sec.readershub2.store.component.CommonListItemView;

public class CategorySpDeatilAdapter extends CommonListAdapter {

	public CategorySpDeatilAdapter(Context context, CommonDataListVO listData) {
		super(context, listData);
		mContext = context;
	}

	@Override
	public CommonListItemView implementGetView(CommonListItemView itemView, int pos) {
		// When the activity has no category VO yet, the item is returned as it came in.
		if (((CategoryActivity) mContext).getCategoryVO() != null) {
			int cnt = ((CategoryActivity) mContext).getCategoryVO().localContentCnt;
			if (pos == cnt) {
				itemView.setContentsText(mContext.getResources().getString(R.string.st_foreign_content));
				foreignBookcheck(itemView);
			} else if (pos == 0) {
				itemView.setContentsText(mContext.getResources().getString(R.string.st_local_contents));
				foreignBookcheck(itemView);
			} else {
				itemView.findViewById(R.id.contens_title).setVisibility(View.GONE);
			}
		}
		return itemView;
	}

	/**
	 * A null strLangFilterYn shows the header, a value that parses to 1 hides it, and any other
	 * number shows it as a passive label. A non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	private void foreignBookcheck(CommonListItemView view) {
		String strLangFilterYn = ((CategoryActivity) mContext).getCategoryVO().strLangFilterYn;
		if (strLangFilterYn == null) {
			view.findViewById(R.id.contens_title).setVisibility(View.VISIBLE);
		} else {
			if (Integer.parseInt(strLangFilterYn) == 1) {
				view.findViewById(R.id.contens_title).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.contens_title).setVisibility(View.VISIBLE);
				// The header makes no click sound, which matches the empty click listener attached
				// below.
				view.findViewById(R.id.contens_title).setSoundEffectsEnabled(false);
				// Swallow clicks on the section header
				((RelativeLayout)view.findViewById(R.id.contens_title)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				// Not focusable, so key navigation skips the header.
				view.findViewById(R.id.contens_title).setFocusable(false);
			}
		}
	}

}
