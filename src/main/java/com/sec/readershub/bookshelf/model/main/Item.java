/*
 * Integer codes for item kinds in the bookshelf. The main item types run from 0 to 16. Sub-types
 * start at ITEM_SUB_BASE, 100, so they stay apart from the main types; for example, ITEM_SUB_COMIC
 * is 104. The ebook_main_ constants form a separate numbering whose values overlap the item types,
 * so a value must be read knowing which group it comes from.
 */
package com.sec.readershub.bookshelf.model.main;

public class Item
{
	public static final int ITEM_BOOK = 0;
	public static final int ITEM_ACCESSORY = 1;
	public static final int ITEM_FOLDER = 2;
	public static final int ITEM_READING_PLAN = 3;
	public static final int ITEM_RECOMMEND = 4;

	public static final int ITEM_NEWSPAPER = 5;
	public static final int ITEM_MAGAZINE = 6;
	public static final int ITEM_LIBRARY = 7;
	
	public static final int ITEM_LIBRARY_NEWS = 8;
	public static final int ITEM_LIBRARY_RESULT = 9;
	public static final int ITEM_LOGIN_RESULT = 10;
	public static final int ITEM_USERID_RESUT = 11;
	
	public static final int ITEM_MYPAGE_RESULT = 12;
	
	public static final int ITEM_FOLDER_BOOK = 13;
	public static final int ITEM_FOLDER_NEWS = 14;
	
	public static final int ITEM_COMICS = 15;
	public static final int ITEM_EXPERTISE = 16;
	
	public static final int ITEM_SUB_BASE = 100;
	/**
	 * The first sub-type equals the base itself, so the sub-types run from 100 to 104.
	 */
	public static final int ITEM_SUB_BOOK = ITEM_SUB_BASE;
	public static final int ITEM_SUB_MAGAZINE = ITEM_SUB_BASE + 1;
	public static final int ITEM_SUB_NEWSPAPER = ITEM_SUB_BASE + 2;
	public static final int ITEM_SUB_EXPERTISE = ITEM_SUB_BASE + 3;
	public static final int ITEM_SUB_COMIC = ITEM_SUB_BASE + 4;
	
	
	
	/**
	 * A second numbering, 0 to 18, reuses the values of the ITEM_ constants above. Its suffix
	 * numbers do not follow value order: ebook_main_item_01 is 13, while ebook_main_item_02 is 1.
	 */
	public static final int ebook_main_book_01 = 0;
	public static final int ebook_main_item_02 = 1;
	public static final int ebook_main_item_03 = 2;
	public static final int ebook_main_item_04 = 3;
	public static final int ebook_main_magazine = 4;
	public static final int ebook_main_news = 5;
	public static final int ebook_main_expertise = 6;
	public static final int ebook_main_comic = 7;
	
	public static final int ebook_main_store_01 = 8;
	public static final int ebook_main_store_02 = 9;
	
	public static final int ebook_main_mybook_default_01 = 10;
	public static final int ebook_main_mybook_default_02 = 11;
	public static final int ebook_main_mybook_default_03 = 12;
	
	public static final int ebook_main_item_01 = 13;
	public static final int ebook_main_item_05 = 14;
	public static final int ebook_main_item_06 = 15;
	public static final int ebook_main_item_07 = 16;
	public static final int ebook_main_item_08 = 17;
	public static final int ebook_main_item_09 = 18;
}
