/*
 * Groups string keys into nested interfaces by topic. Interface fields are implicitly public
 * static final, so callers read them as INewsConst.INews.NEWS_DATE and the like without any
 * instance.
 */
package com.sec.readershub.news.model;

public interface INewsConst {
	
	interface ICpConst {
		public static final String CP_NAME = "cpname";
		public static final String CP_LOCLAE = "cplocale";
		public static final String CP_COUNT = "cpcount";
		public static final String CP_LOGO = "cplogo";
		public static final String CP_LIVE = "cplive";
		public static final String CP_CODE = "cpcode";
		
		public static final String SHARED_NAME = "sharedname";
	}
	
	/**
	 * Values follow no single pattern, some matching the constant name and others in lower case,
	 * so code should use the constants rather than retyping the strings.
	 */
	interface INews {
		public static final String NEWS_ZIP_PATH = "NEWS_ZIP_PATH";
		public static final String NEWS_EPUB_PATH = "NEWS_EPUB_PATH";
		public static final String NEWS_CP_NAME = "news_cp_name";
		public static final String NEWS_DATE = "new_date";
		public static final String NEWS_ARTICLE_HTML = "NEWS_ARTICLE_HTML";
		public static final String NEWS_ARTICLE_INDEX = "NEWS_ARTICLE_INDEX";
		public static final String NEWS_ARTICLE_TITLE_LIST = "NEWS_ARTICLE_TITLE_LIST";
		public static final String NEWS_ARTICLE_SUMMARY_LIST = "NEWS_ARTICLE_SUMMARY_LIST";
		public static final String NEWS_ARTICLE_LIST = "NEWS_ARTICLE_LIST";
	}

	interface INewExtras {
		public static final String CONTENT_ID = "content_id";
	}

	/**
	 * Keys naming book info and current page values.
	 */
	interface IPdf {
		public static final String BOOK_INFO = "BookInfo";
		public static final String CURRENT_PAGE = "CurrentPage";
	}
}
