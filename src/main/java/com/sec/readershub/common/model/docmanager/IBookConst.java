/*
 * Shared constants for book formats, reading planner keys and action names, dictionary keys,
 * text-to-speech pitch, rate and text patterns, and viewer settings. Most are string keys; the
 * planner flag values, TTS multipliers and default screen brightness are numbers. The nested
 * IViewer interface keeps viewer keys apart.
 */
package com.sec.readershub.common.model.docmanager;

public interface IBookConst {
	/** Supported format EPUB */
	String FORMAT_EPUB = "EPUB";

	/** Supported format PDF */
	String FORMAT_PDF = "PDF";
	
	
	String PLANNER_EPUBVIEWER = "new_epubviewer";
	String SCRAP_SPINE_INDEX = "scrap_spine_id";
	String SCRAP_PAGE_NUMBER = "scrap_page_number";
	
	String PLANNER_PLAN_READ = "plan_read";
	String PLANNER_TOTAL_READ = "total_read";
	
	String SET_PLANNER_FLAG = "planner_flag";
	int SET_PLANNER_NEW = 1;
	int SET_PLANNER_UPDATE = 2;
	
	String PLANNER_BOOK_ID = "book_id";
	String PLANNER_BOOK_TITLE = "book_title";
	String PLANNER_BOOK_FORMAT = "format";
	String PLANNER_PAGE_NUMBER = "planner_page_number";
	String PLANNER_NEW = "new_flag";

	String PLANNER_START_ACTION = "com.sec.readershub.ACTION.START";
	String PLANNER_ALARM_ACTION = "com.sec.readershub.ACTION.ALARM";
	String OPEN_SETTING_PLANNER = "open_setting_planner";
	
	
	

	String DICTIONARY_MEANING = "meaning";
	String DICTIONARY_WORD = "word";

	/** TTS speech pitch values. */
	float TTS_SPEECH_PITCH_NORMAL = 1.0f;
	float TTS_SPEECH_PITCH_LOW = 0.8f;
	float TTS_SPEECH_PITCH_HIGH = 1.5f;

	float TTS_SPEECH_RATE_NORMAL = 1.0f;
	float TTS_SPEECH_RATE_SLOW = 0.8f;
	float TTS_SPEECH_RATE_FAST = 1.5f;
	
	float TTS_SPEECH_PITCH_HIGH_ENGLISH = 1.3f;
	float TTS_SPEECH_RATE_FAST_ENGLISH = 1.3f;
	
	/**
	 * Negated character class: it matches any single character other than whitespace, the listed
	 * punctuation and symbols, ASCII letters, digits and Hangul syllables, so '*' or '#' matches
	 * but 'a', '7' or '?' does not.
	 */
	String TTS_PARSING_DATA = "[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9가-힣]";
	/**
	 * Matches a sentence break: a period, '!' or '?' followed by whitespace or a closing double or
	 * single quote, or any newline or carriage return; in 'Go. Now' it matches the '. '.
	 */
	String TTS_SPLIT_DATA = "(\\.\\s|!\\s|\\?\\s|\\.\"|\\?\"|\\!\"|\\.'|\\?'|\\!'|\\n|\\r)";

	
	
	interface  IViewer {

		String SETTING_PORTRAIT = "SETTING_PORTRAIT";
		String SETTING_SYSTEM_AUTO_BRIGHTNESS = "SETTING_SYSTEM_AUTO_BRIGHTNESS";
		String SETTING_SYSTEM_BRIGHTNESS = "SETTING_SYSTEM_BRIGHTNESS";
		String WINDOWMANAGER_LAYOUTPARAMS = "WINDOWMANAGER_LAYOUTPARAMS";
		String WINDOW = "WINDOW";
		float SCREEN_BRIGHTNESS = 0.5f;
		String CONTENT_ID = "ContentID";
	}

}
