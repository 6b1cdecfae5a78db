/*
 * Fetches one page of a product's comments and parses it into a CommentDataVO. initNetwork puts
 * the product id in the path and sends the page bounds and sort order. It adds the user id only
 * when CommonOptionItemMenuEngine.checkSingIn approves the context. parseData copies the counts
 * and commentAuthCode, then builds one Comment per entry of the list array. A missing required key
 * discards everything parsed so far and returns null.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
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

public class CommentExVOEngine implements IParseManager {
	private Context context;
	private Handler mHandler;
	private String productId;
	private String sort;

	public CommentExVOEngine(Context context, String productId, String sort, Handler handler) {
		this.context = context;
		this.productId = productId;
		this.sort = sort;
		this.mHandler = handler;
	}

	public void initNetwork(int startNum, int endNum) {
		// The product id becomes part of the path, so it must not be null.
		String address = "/product/" + productId + "/commentsEx";
		RHBaseDataContainer bdc = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("startNum", startNum);
		param.put("endNum", endNum);
		// Signed-out requests omit userId entirely rather than sending an empty value.
		if(CommonOptionItemMenuEngine.checkSingIn(context))
			param.put("userId", bdc.getUserInfo().userId);
		param.put("sort", sort);

		// Unlike the submit engines, which pass 1, this fetch passes 0 as the first argument.
		NetworkEngine.request((byte) 0, address, param, this, mHandler);
}

	@Override
	public Object parseData(String responseDataStr) {
		CommentDataVO commentDataVO = null;

		try {
			// Created before parsing, but reset to null in the catch block, so a partial result is
			// never returned.
			commentDataVO = new CommentDataVO();

			JSONObject jobj = new JSONObject(responseDataStr);

			// Read as doubles, so an integer count of 20 arrives as 20.0 and callers convert back.
			commentDataVO.resultCode = jobj.getDouble("resultCode");

			commentDataVO.totalCount = jobj.getDouble("totalCount");
			commentDataVO.startNum = jobj.getDouble("startNum");
			commentDataVO.endNum = jobj.getDouble("endNum");
			commentDataVO.commentAuthCode = jobj.getDouble("commentAuthCode");

			// getJSONArray throws if list is missing or is not an array, which sends control to
			// the catch block.
			JSONArray jarrayCommentList = jobj.getJSONArray("list");

			// Comments are appended in the order the server lists them; an empty array leaves
			// commentList empty but still returns the object.
			for (int i = 0, len = jarrayCommentList.length(); i < len; i++) {
				CommentDataVO.Comment comment = new CommentDataVO.Comment();

				JSONObject commentJobj = jarrayCommentList.getJSONObject(i);
				// commentId is the only entry field whose absence aborts the whole parse; the
				// other fields go through ParseEngine helpers.
				comment.commentId = commentJobj.getLong("commentId");
				comment.commentDate = ParseEngine.toString(commentJobj, "commentDate");
				comment.comment = ParseEngine.toString(commentJobj, "comment");
				comment.userId = ParseEngine.toString(commentJobj, "userId");
				comment.myCommentYn = ParseEngine.toString(commentJobj, "myCommentYn");
				comment.userRating = ParseEngine.toInteger(commentJobj, "userRating");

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
