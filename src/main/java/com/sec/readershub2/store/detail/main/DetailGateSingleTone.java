package com.sec.readershub2.store.detail.main;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;

import java.util.ArrayList;

/**
 * 상세보기와 관련된 클래스에서 서로 변수에 접근하기 위한 싱글톤 클래스
 */
public class DetailGateSingleTone {
	/**
	 * The field is public and the constructor overwrites it. Any call to new
	 * DetailGateSingleTone() therefore replaces the instance that getInstance returns.
	 */
	public static DetailGateSingleTone gate;

	public DetailGateSingleTone() {
		gate = this;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards,
	 * unless the constructor is called directly.
	 */
	public static DetailGateSingleTone getInstance() {
		if (gate == null) {
			gate = new DetailGateSingleTone();
		}
		return gate;
	}

	/**
	 * 어디서든 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
     * 특별 Type 지정은 없다.
	 *
	 * @param mContext
     *            the context will be used.
	 * @param productId
     *            the id of the product to show.
	 * @param type
	 *            is not used.
	 */
	public void gotoDetailActivity(Context mContext, String productId, String type) {
		// A null context is ignored and nothing is started. The other gotoDetailActivity overloads
		// pass mContext straight into the Intent without this check.
		if (mContext != null) {
            Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);
			// All launch methods use the same extra keys, so a key renamed here must also be
			// renamed wherever the detail screen reads it.
			detailViewIntent.putExtra("launch_detail_productid", productId);
			mContext.startActivity(detailViewIntent);
		}
	}

	/**
	 * 어디서든 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
	 * 특별 Type 지정은 없다.
	 *
	 * @param mContext
	 *            the context will be used.
	 * @param productId
	 *            the id of the product to show.
	 * @param type
	 *            is not used.
	 */
	public void gotoDetailActivity(Context mContext, String productId,ArrayList<String> listProductIdForDetailView , String clickLog, Object type) {
		Log.e("onClick","=============gotoDetailActivity  CommonApplication.FROM_BOOKS_CATEGORY" + "Search srs false");
        Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);

        detailViewIntent.putExtra("launch_detail_productid", productId);
        // clickLog is passed along only by this overload and the one with isSrsProduct; the other
        // overloads never set it.
        detailViewIntent.putExtra("clickLog", clickLog);
		detailViewIntent.putStringArrayListExtra("launch_detail_productid_list",
                listProductIdForDetailView);
		mContext.startActivity(detailViewIntent);
	}

	/**
	 * 어디서든 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
	 * 특별 Type 지정은 없다.
	 *
	 * @param mContext
	 *            the context will be used.
	 * @param productId
	 *            the id of the product to show.
	 * @param type
	 *            is not used.
	 */
	public void gotoDetailActivity(Context mContext, String productId,ArrayList<String> listProductIdForDetailView , Object type) {
		// This value is logged before and after startActivity. The launch is asynchronous, so the
		// second log does not show state from the new screen.
		Log.e("onClick","=============gotoDetailActivity  CommonApplication.isDetailSel" + CommonApplication.isDetailSel);
        Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);

        detailViewIntent.putExtra("launch_detail_productid", productId);
		detailViewIntent.putStringArrayListExtra("launch_detail_productid_list",
                listProductIdForDetailView);
		mContext.startActivity(detailViewIntent);
		Log.e("onClick","=============gotoDetailActivity  CommonApplication.isDetailSel" + CommonApplication.isDetailSel);

	}

	/**
	 * 어디서든 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
	 * 특별 Type 지정은 없다.
	 *
	 * @param mContext
	 *            the context will be used.
	 * @param productId
	 *            the id of the product to show.
	 * @param type
	 *            is not used.
	 */
	public void gotoDetailActivity(Context mContext, String productId,ArrayList<String> listProductIdForDetailView , Object type, boolean isSrsProduct) {
		Log.e("onClick","=============gotoDetailActivity  CommonApplication.FROM_BOOKS_CATEGORY" + "Category");
        Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);

        detailViewIntent.putExtra("launch_detail_productid", productId);
		// This extra is what separates this launch from the three-argument list overload.
		detailViewIntent.putExtra("isSrsProduct", true);
		detailViewIntent.putStringArrayListExtra("launch_detail_productid_list",
                listProductIdForDetailView);
		mContext.startActivity(detailViewIntent);

	}


	/**
	 * 어디서든 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
	 * 특별 Type 지정은 없다.
	 *
	 * @param mContext
	 *            the context will be used.
	 * @param productId
	 *            the id of the product to show.
	 * @param type
	 *            is not used.
	 */
	public void gotoDetailActivity(Context mContext, String productId,ArrayList<String> listProductIdForDetailView, String clickLog, Object type, boolean isSrsProduct) {
		Log.e("onClick","=============gotoDetailActivity  CommonApplication.FROM_BOOKS_CATEGORY" +"Search srs true");
        Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);
        detailViewIntent.putExtra("launch_detail_productid", productId);
		detailViewIntent.putExtra("isSrsProduct", true);
        detailViewIntent.putExtra("clickLog", clickLog);
		detailViewIntent.putStringArrayListExtra("launch_detail_productid_list",
                listProductIdForDetailView);
		mContext.startActivity(detailViewIntent);
	}

	/**
	 * 어디서든 럭키박스 상세보기의 기본뷰를 생성하기 위해서 사용할 수 있다.
	 *
	 * @param mContext
	 *            the context will be used.
	 * @param productId
	 *            the id of the product to show.
     * @param type
     *            is not used.
	 */
	public void gotoLuckyDetailActivity(Context mContext, String productId, String entitledYn, String type) {
    	if (mContext != null) {
	        Intent detailViewIntent = new Intent(mContext, DetailActivity_v12.class);
	        detailViewIntent.putExtra("launch_detail_productid", productId);
	        // entitledYn travels under the luckyBoxPrdYn key; no product list is passed for this
	        // launch.
	        detailViewIntent.putExtra("luckyBoxPrdYn", entitledYn);

	        mContext.startActivity(detailViewIntent);
    	}
	}
}
