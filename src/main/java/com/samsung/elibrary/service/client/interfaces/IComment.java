/*
 * A highlight that also carries its own comment text.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface IComment extends IHighlight {

    String getCommentText();

}
