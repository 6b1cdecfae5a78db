/*
 * Represents a comment: it builds on HighlightImpl and adds the commented text from a
 * ServiceComment.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IComment;
import com.samsung.elibrary.service.common.data.usercontent.ServiceComment;

public class CommentImpl extends HighlightImpl implements IComment {

	private String mCommentText;

	public CommentImpl(ServiceComment serviceComment, int publicationId, ElibraryClientImpl elibrary) {		
		// Passes 48 where BookmarkImpl passes 47 in the same argument position.
		super(serviceComment.userContent, 48, publicationId, elibrary);
		this.mCommentText = serviceComment.commentedText;
	}

	@Override
	public String getCommentText() {
		return this.mCommentText;
	}
	
}
