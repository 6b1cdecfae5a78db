/*
 * Extends the common note item with the memo's comment text.
 */
package com.sec.readershub.common.model.mypage;

public interface INoteMemoItem extends INoteItem {

	public String getComment();

}
