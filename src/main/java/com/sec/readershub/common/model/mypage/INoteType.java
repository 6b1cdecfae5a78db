/*
 * Kinds of user note; the adapters shown return only BOOKMARK, HIGHLIGHT, MEMO or DRAWING.
 */
package com.sec.readershub.common.model.mypage;

public enum INoteType {
	BOOKMARK, HIGHLIGHT, MEMO, VOICE_MEMO, DRAWING, UNKNOWN
}
