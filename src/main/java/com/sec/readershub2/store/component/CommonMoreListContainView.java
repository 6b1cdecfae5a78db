/*
 * Holds one layout with three regions: a content list, a no-data state and a loading state, each
 * wrapped in its own holder. The holders are public fields, so callers reach the list, the
 * select-all checkbox and the title bar through contentHolder directly. Tapping the title bar
 * toggles the select-all checkbox, and tapping a list item is forwarded as a click on that item's
 * own view.
 */
package com.sec.readershub2.store.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.readershub2.store.R;

public class CommonMoreListContainView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    public ContentListViewHolder contentHolder;
    public NodataViewHolder nodataHolder;
    public LoadingViewHolder loadingHolder;

    public CommonMoreListContainView(Context context) {
        super(context);
        initLayout();
    }

    public CommonMoreListContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Both constructors end here. Inflating with this as root attaches the layout, so the three
     * region lookups below find their views.
     */
    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_more_list_contain_view, this);

        contentHolder = new ContentListViewHolder(findViewById(R.id.ll_more_list_contain_view_list_layout));
        nodataHolder = new NodataViewHolder(findViewById(R.id.ll_more_list_contain_view_nodata));
        loadingHolder = new LoadingViewHolder(findViewById(R.id.ll_more_list_contain_view_loading));
    }

    public class ContentListViewHolder {
        public View vRootView;
        public ListView lvContent;
        public CheckBox chkSelectAll;
        public View vTitleBar;

        public ContentListViewHolder(View rootView) {
            vRootView = rootView;

            vTitleBar = rootView.findViewById(R.id.vg_more_list_contain_view_titlebar);
            vTitleBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // chkSelectAll is assigned only after this listener is set. That works because
                    // the listener runs on a later tap, not during construction.
                    chkSelectAll.performClick();
                }
            });

            chkSelectAll = (CheckBox) rootView.findViewById(R.id.chk_select_check_all);
            // Looked up through the enclosing view's findViewById, so the search covers the whole
            // container rather than only rootView.
            lvContent = (ListView) findViewById(R.id.lv_more_list_contain_view_listview);
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Re-sends the item tap to the row view's own click listener, so each row
                    // handles its own click.
                    view.performClick();
                }
            });
        }
    }
}
