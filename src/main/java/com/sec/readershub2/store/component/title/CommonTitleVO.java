/*
 * Holds the text that CommonTitleItemView.setData shows.
 */
package com.sec.readershub2.store.component.title;

public class CommonTitleVO {
	public String title;
}
