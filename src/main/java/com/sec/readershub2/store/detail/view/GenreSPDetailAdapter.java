/*
 * Adapts category search results for the list and decides, per row, whether to show a section
 * title. The titles mark where local contents and where foreign contents begin, using the category
 * data held by the GenreSearchActivity context.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonListAdapter;
import com.sec.readershub2.store.component.CommonListItemView;
import com.sec.readershub2.store.detail.view.activity.GenreSearchActivity;

public class GenreSPDetailAdapter extends CommonListAdapter{

    public GenreSPDetailAdapter(Context context, CommonDataListVO data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public CommonListItemView implementGetView(CommonListItemView itemView, int pos) {
        // Rows keep their default title state when the activity has no category data. The
        // localContentCnt check comes first, so with localContentCnt 0, row 0 gets the foreign
        // title. With 5, row 0 is titled local, row 5 foreign, and every other row hides its
        // title.
        if (((GenreSearchActivity)mContext).getCategoryVO() != null) {
            int localContenCount = ((GenreSearchActivity)mContext).getCategoryVO().localContentCnt;

            if (pos == localContenCount) { //외국책 items
                itemView.setContentsText(mContext.getResources().getString(R.string.st_foreign_content));

                foreignBookcheck(itemView);

            } else if (pos == 0){ //국내책 items
                itemView.setContentsText(mContext.getResources().getString(R.string.st_local_contents));

                foreignBookcheck(itemView);
            } else { // 나머지 items 는 안보이는게
                itemView.findViewById(R.id.contens_title).setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    /**
     * A null flag shows the title and "1" hides it. Any other number shows it as a silent,
     * non-focusable block whose empty click listener absorbs taps. A non-numeric flag makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void foreignBookcheck(CommonListItemView itemView){
        String strLangFilterYn = ((GenreSearchActivity)mContext).getCategoryVO().strLangFilterYn;
        if(strLangFilterYn == null){
            itemView.findViewById(R.id.contens_title).setVisibility(View.VISIBLE);
        }else if(Integer.parseInt(strLangFilterYn) == 1){
            itemView.findViewById(R.id.contens_title).setVisibility(View.GONE);
        }else{
            itemView.findViewById(R.id.contens_title).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.contens_title).setSoundEffectsEnabled(false);
            ((RelativeLayout) itemView.findViewById(R.id.contens_title)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            itemView.findViewById(R.id.contens_title).setFocusable(false);

        }
    }
}
