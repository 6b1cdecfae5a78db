/*
 * Fetches one page of a product's comments, bounded by startNum and endNum and ordered by sort,
 * and always includes the current user's id. parseData fills a CommentDataVO with the result code,
 * the best-comment count, the total count and the page bounds. It also builds two lists, one of
 * BestComment from bestCommentList and one of Comment from list; both entry types carry a
 * recommend count and a purchase flag. Any JSONException, whether from a missing number, a missing
 * array or a missing commentId or recommendCnt, drops the partly filled object and returns null.
 * Fields read through ParseEngine helpers are left to those helpers.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.detail.model.CommentDataVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentVOEngine implements IParseManager {
	private Context context;
	private Handler mHandler;
	private String productId;
	private String sort;

	public CommentVOEngine(Context context, String productId, String sort, Handler handler) {
		this.context = context;
		this.productId = productId;
		this.sort = sort;
		this.mHandler = handler;
	}

	public void initNetwork(int startNum, int endNum) {
		// The product id is placed in the path itself rather than in the parameters.
		String address = "/product/" + productId + "/comments";
		RHBaseDataContainer bdc = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("startNum", startNum);
		param.put("endNum", endNum);
		// Sent on every request, with no sign-in check before reading the user info.
		param.put("userId", bdc.getUserInfo().userId);
		param.put("sort", sort);

		// Uses 0 as the first argument, as CommentExVOEngine does, while the submit engines use 1.
		NetworkEngine.request((byte) 0, address, param, this, mHandler);
}

	@Override
	public Object parseData(String responseDataStr) {
		CommentDataVO commentDataVO = null;

		try {
			// Created first but set back to null in the catch block, so callers see either a fully
			// parsed object or null.
			commentDataVO = new CommentDataVO();

			JSONObject jobj = new JSONObject(responseDataStr);

			// All counts are read as doubles, so 5 arrives as 5.0.
			commentDataVO.resultCode = jobj.getDouble("resultCode");
			commentDataVO.bestCommentCount = jobj.getDouble("bestCommentCount");
			commentDataVO.totalCount = jobj.getDouble("totalCount");
			commentDataVO.startNum = jobj.getDouble("startNum");
			commentDataVO.endNum = jobj.getDouble("endNum");

			// Both arrays are fetched before either loop, so if list is missing the parse fails
			// before any best comment is added.
			JSONArray jarrayBestCommentList = jobj.getJSONArray("bestCommentList");
			JSONArray jarrayCommentList = jobj.getJSONArray("list");

			for (int i = 0, len = jarrayBestCommentList.length(); i < len; i++) {
				CommentDataVO.BestComment bestComment = new CommentDataVO.BestComment();

				JSONObject bestCommentJobj = jarrayBestCommentList.getJSONObject(i);
				// commentId and recommendCnt are required in each entry; if either is missing, the
				// whole page is dropped.
				bestComment.commentId = bestCommentJobj.getLong("commentId");
				bestComment.recommendCnt = bestCommentJobj.getDouble("recommendCnt");
				bestComment.commentDate = ParseEngine.toString(bestCommentJobj, "commentDate");
				bestComment.comment = ParseEngine.toString(bestCommentJobj, "comment");
				bestComment.userId = ParseEngine.toString(bestCommentJobj, "userId");
				bestComment.purchaseYn = ParseEngine.toString(bestCommentJobj, "purchaseYn");
				bestComment.myCommentYn = ParseEngine.toString(bestCommentJobj, "myCommentYn");

				commentDataVO.bestCommentList.add(bestComment);
			}

			// Regular comments are parsed the same way into a separate list, keeping server order;
			// an empty array simply leaves commentList empty.
			for (int i = 0, len = jarrayCommentList.length(); i < len; i++) {
				CommentDataVO.Comment comment = new CommentDataVO.Comment();

				JSONObject commentJobj = jarrayCommentList.getJSONObject(i);
				comment.commentId = commentJobj.getLong("commentId");
				comment.recommendCnt = commentJobj.getDouble("recommendCnt");
				comment.commentDate = ParseEngine.toString(commentJobj, "commentDate");
				comment.comment = ParseEngine.toString(commentJobj, "comment");
				comment.userId = ParseEngine.toString(commentJobj, "userId");
				comment.purchaseYn = ParseEngine.toString(commentJobj, "purchaseYn");
				comment.myCommentYn = ParseEngine.toString(commentJobj, "myCommentYn");

				commentDataVO.commentList.add(comment);
			}

		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i() + "\n" + "JSONException" + "JSONException" + "JSONException"
					+ "JSONException" + "JSONException", Toast.LENGTH_LONG);

			commentDataVO = null;
		}

		return commentDataVO;
	}
}
