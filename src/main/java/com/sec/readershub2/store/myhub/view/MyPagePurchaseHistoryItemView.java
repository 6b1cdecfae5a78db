/*
 * A purchase history row inflated from mypage_purchase_history_item_view, with its child views
 * gathered into MyPagePurchaseHistoryItemHolder. Every constructor calls initLayout, which
 * inflates the layout into this view and builds the holder from it, so holder is ready as soon as
 * construction ends. Two constructors also store a VOContainer of PurchaseVO, and one stores a
 * position as well; only that position-taking constructor goes on to call initData. The holder
 * keeps panel buttons for read, stop, wait, download and refresh next to the text lines and the
 * content image.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.component.FlexibleSizeTextView2;
import com.sec.readershub2.store.component.contentimage.ContentImageView;
import com.sec.readershub2.store.myhub.engine.IMyHubConstantsManager;

public class MyPagePurchaseHistoryItemView extends LinearLayout implements IMyHubConstantsManager {

    public VOContainer<PurchaseVO> container;
    public PurchaseVO vo;
    /**
     * Stays 0 unless the position-taking constructor sets it.
     */
    public int pos = 0;

    public MyPagePurchaseHistoryItemHolder holder;

    /**
     * Inner, not static, so each holder belongs to an enclosing item view and can only be created
     * through one, as initLayout does.
     */
    public class MyPagePurchaseHistoryItemHolder {
        public View vNowInstall;
        public ImageView ivMoreInto;
        public ContentImageView civImage;
        public TextView tvLine3;
        public FlexibleSizeTextView2 tvLine1;
        public TextView tvLine2;

        public PanelButtonView cbtnPanelRead;
        public PanelButtonView cbtnPanelStop;
        public PanelButtonView cbtnPanelWait;
        public PanelButtonView cbtnPanelDownload;
        public PanelButtonView cbtnPanelRefresh;

        public LinearLayout llDataPanel;
        public LinearLayout llDefaultDataPanel;

        /**
         * Looks up each child by id under the given view; an id missing from the layout leaves
         * that field null, and a cast fails if the id names a view of another type.
         */
        public MyPagePurchaseHistoryItemHolder(View view) {
            vNowInstall = view.findViewById(R.id.v_now_install);
            ivMoreInto = (ImageView) view.findViewById(R.id.iv_more_into);
            civImage = (ContentImageView) view.findViewById(R.id.civ_image);
            tvLine1 = (FlexibleSizeTextView2) view.findViewById(R.id.tv_line1);
            tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
            tvLine3 = (TextView) view.findViewById(R.id.tv_line3);
            cbtnPanelRead = (PanelButtonView) view.findViewById(R.id.cbtn_panel_read);
            cbtnPanelStop = (PanelButtonView) view.findViewById(R.id.cbtn_panel_stop);
            cbtnPanelWait = (PanelButtonView) view.findViewById(R.id.cbtn_panel_wait);
            cbtnPanelDownload = (PanelButtonView) view.findViewById(R.id.cbtn_panel_download);
            cbtnPanelRefresh = (PanelButtonView) view.findViewById(R.id.cbtn_panel_refresh);
            llDataPanel = (LinearLayout) view.findViewById(R.id.ll_data_panel);
            llDefaultDataPanel = (LinearLayout) view.findViewById(R.id.ll_default_data_panel);
        }
    }

    private Context context;
    private LayoutInflater inflater;

    public MyPagePurchaseHistoryItemView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Stores container and pos before initLayout, so both are in place when initData runs after
     * the holder exists.
     */
    public MyPagePurchaseHistoryItemView(Context context, int pos,
                                         VOContainer<PurchaseVO> container) {
        super(context);

        this.container = container;
        this.pos = pos;

        initLayout();
        initData();
    }

    public MyPagePurchaseHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Keeps the container but leaves pos at 0 and does not call initData.
     */
    public MyPagePurchaseHistoryItemView(Context context, AttributeSet attrs, VOContainer<PurchaseVO> container) {
        super(context, attrs);
        this.container = container;
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mypage_purchase_history_item_view, this);
        // Passing this works because inflate has already attached the children here, so the
        // holder's lookups find them.
        holder = new MyPagePurchaseHistoryItemHolder(this);
    }

    private void initData() {

    }
}
