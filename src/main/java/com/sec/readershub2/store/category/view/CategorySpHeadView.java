/*
 * Header strip of the category screen: it inflates category_header_view into itself and exposes
 * the sort spinner, language spinner, language button and spinner row. Callers such as
 * CategorySpMainView attach adapters and listeners to these views. Every constructor keeps the
 * context and runs InitLayout, so the getters return views from the inflated layout.
 */
package com.sec.readershub2.store.category.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub2.store.R;

public class CategorySpHeadView extends RelativeLayout {

    private Spinner spinnerSortBy;
    private Spinner spinnerLanguage;
    private LinearLayout headLayout;
    private Context context;
    private RelativeLayout btnLanguage;
    private TextView btnLanguageText;
    private RelativeLayout llSpinner;

    public CategorySpHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        InitLayout();
    }

    public CategorySpHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        InitLayout();
    }

    public CategorySpHeadView(Context context) {
        super(context);
        this.context = context;

        InitLayout();
    }

    /**
     * Inflating with this view as root and attachToRoot true makes the layout's views children of
     * this view, and the findViewById calls below depend on that.
     */
    private void InitLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.category_header_view, this, true);

        headLayout = (LinearLayout) findViewById(R.id.head_layout);
        llSpinner = (RelativeLayout) findViewById(R.id.spinner_layout);

        spinnerSortBy = (Spinner) findViewById(R.id.spinner_sortby);
        // On HD models with an API level above 15, the sort drop-down is widened to 448 dp;
        // setDropDownWidth needs API 16.
        if (ModelUtil.isHd() && Build.VERSION.SDK_INT > 15) {
            spinnerSortBy.setDropDownWidth(ResolutionSettingUtil.DpToPixel(448));
		}
        spinnerLanguage = (Spinner) findViewById(R.id.spinner_languages);
        btnLanguage = (RelativeLayout)findViewById(R.id.rl_store_category_item2);
        btnLanguageText = (TextView)findViewById(R.id.btn_language);
    }

	/**
	 * visibleOption takes View.VISIBLE, INVISIBLE or GONE and applies to the whole spinner row.
	 */
	public void setVisibilitySpinnerLayout(int visibleOption) {
		llSpinner.setVisibility(visibleOption);
	}

    public LinearLayout getHeadLayout() {
        return headLayout;
    }

    public Spinner getSpinnerSortBy() {
        return spinnerSortBy;
    }

    public Spinner getSpinnerLanguage() {
        return spinnerLanguage;
    }

    public RelativeLayout getbtnLanguage() {
        return btnLanguage;
    }

    public TextView getbtnLanguageText() {
        return btnLanguageText;
    }

}
