/*
 * Pairs a header string with a list of note items so a group of notes can be shown under one
 * heading; the list is held by reference, not copied.
 */
package com.sec.readershub.common.engine.allnote;

import com.sec.readershub.common.model.mypage.NoteListViewItem;

import java.util.ArrayList;

class SubListViewItem {
	String header;
	ArrayList<NoteListViewItem> noteListViewItem;
	
	
	public SubListViewItem(String header, ArrayList<NoteListViewItem> noteListViewItem) {
		super();
		this.header = header;
		this.noteListViewItem = noteListViewItem;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public ArrayList<NoteListViewItem> getListItems() {
		return noteListViewItem;
	}

	public void setListItems(ArrayList<NoteListViewItem> noteListViewItem) {
		this.noteListViewItem = noteListViewItem;
	}
		
}
