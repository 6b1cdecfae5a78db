/*
 * Contract shared by the bookmark, highlight, memo and drawing items: type, id, creation date,
 * page, publication, location and removal from the database.
 */
package com.sec.readershub.common.model.mypage;

public interface INoteItem {

	INoteType getNoteType();

	int getId();

	String getCreationDate();

	int getPageNumber();

	String getPublicationName();

	int getPublicationId();

	String getLocation();
	
	void removeItemFromDB();
}
