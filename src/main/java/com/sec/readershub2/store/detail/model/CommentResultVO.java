/*
 * Carries a result code, a float average rating and a ban-word string.
 */
package com.sec.readershub2.store.detail.model;

public class CommentResultVO {
	public int resultCode;
	public float avgRating;
	public String banWord;
}
