package com.sec.readershub.common.model;

/**
 * 콘텐츠 관련 modle
 * 문서/책 타입,zip 타입 체크,콘텐츠 타입
 */
public class ContentsEnums {
	
	/**
	 * extension 타입
	 */
	public enum Extension {
		EPUB,
		PDF,
		HTML,
		HTM,
		TXT,
		DIR,
		ZIP,
		FOLDER,
		UNKNOWN,
		/**
		 * ordinal() values depend on declaration order. Inserting a constant shifts every later
		 * one.
		 */
		ACSM
	}
	
	/**
	 * Zip 파일 타입 처리용 변수
	 * Single, or Multi file(one zip which has several one)
	 */
	public enum ZipType {
		NORMAL,
		IMAGE,
		IMAGECUT,
		IMS,
		CHOSUN,
		JOONGANG
	}
	
	/**
	 * 기사종류 
	 */
	public enum Genre {
		BOOK,			//책(epub)
		MAGAZINE,		//잡지 (flipboard)
		NEWS,			//기사(flipboard)
		COMIC,			//만화(image slide show)
		EXPERTISE,		//전문기사(flipboard)
		ALL
	}
	
	/**
	 * Comic Book 지원포맷
	 */
	public enum SupportType{
		/**
		 * The constant names are lowercase, so name() gives the extension text as written.
		 */
		jpg,
		jpeg
	}

}
