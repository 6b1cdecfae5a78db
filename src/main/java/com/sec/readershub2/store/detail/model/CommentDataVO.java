/*
 * Holds one page of product comments: total, start and end numbers, a result code, a best-comment
 * count and an auth code, plus two lists. Both lists start empty, so a consumer can iterate them
 * without a null check. Number fields stay null when no value is set.
 */
package com.sec.readershub2.store.detail.model;

import java.util.ArrayList;

public class CommentDataVO {
	public Number totalCount;
	public Number resultCode;
	public Number startNum;
	public Number endNum;
	public Number bestCommentCount;
	public Number commentAuthCode;
	public ArrayList<BestComment> bestCommentList = new ArrayList<BestComment>();
	public ArrayList<Comment> commentList = new ArrayList<Comment>();
	
	/**
	 * Unlike Comment, a best comment has no userRating field.
	 */
	public static class BestComment
	{
		public String userId;
		public Number recommendCnt;
		public String commentDate;
		/**
		 * commentId is a primitive long, so it reads 0 rather than null when no value is set.
		 */
		public long commentId;
		public String comment;
		public String myCommentYn;
	    public String purchaseYn;              //--구매자 여부 Y(구매자)/N(비구매자)
	}

	public static class Comment
	{
		public String userId;
		public Number recommendCnt;
		public String commentDate;
		public long commentId;
		public int userRating;
		public String comment;
		public String myCommentYn;
	    public String purchaseYn;              //--구매자 여부 Y(구매자)/N(비구매자)
	}	
}
