/*
 * Pairs a search keyword with the note items found for it.
 */
package com.sec.readershub.common.model.allnote;

import com.sec.readershub.common.model.mypage.NoteListViewItem;

import java.util.ArrayList;

public class SearchVO {
	public ArrayList<NoteListViewItem> searchList;
	public String keyword;
}
