/*
 * Picks a dictionary direction constant for a search word from the Unicode block of each
 * character, and separately tests a string for Hangul. Both methods scan from the first character
 * and throw on a null string.
 */
package com.sec.readershub.common.engine.dictionary;

import java.lang.Character.UnicodeBlock;

public class Dictionary {

	public static final int DICTYPE_ENGKOR = 0;
	public static final int DICTYPE_KORENG = 1;
	public static final int DICTYPE_YBM_ALLINALL_ENGTOKOR = 4;
	public static final int DICTYPE_YBM_ALLINALL_KORTOENG = 5;
	public static final int DICTYPE_YBM_KORTOKOR = 8;
	public static final int DICTYPE_YBM_KORTOCHN = 10;
	public static final int DICTYPE_YBM_CHNTOKOR = 11;
	public static final int DICTYPE_YBM_PINYINTOKOR = 12;
	public static final int DICTYPE_YBM_KORTOJPN = 13;
	public static final int DICTYPE_YBM_JPNTOKOR = 14;
	public static final int DICTYPE_YBM_KANJITOKOR = 15;

	public static final String SERVICE_CLASS = "com.sec.android.EDictionary.service.DioDictService";
	public static final String PACKAGE = "com.sec.android.EDictionary";
	public static final String PACKAGE2 = "com.cylazo.diodict3.phone.kor";

	/**
	 * Stops at the first character in the Hangul syllables, compatibility jamo or jamo block and
	 * returns true; an empty string gives false.
	 */
	public static boolean containsHangul(String str) {

		boolean result = false;
		for (int i = 0; i < str.length(); ++i) {
			final char ch = str.charAt(i);
			final UnicodeBlock unicodeBlock = UnicodeBlock.of(ch);
			if (UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock) || UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)
					|| UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Later characters overwrite the type set by earlier ones, with two exceptions: Hangul ends
	 * the scan with DICTYPE_KORENG, and any block not listed ends it with DICTYPE_ENGKOR. For
	 * example, "ab한" gives DICTYPE_KORENG, "漢字" gives DICTYPE_YBM_PINYINTOKOR, and "漢字a" ends on
	 * the Latin a and gives DICTYPE_ENGKOR. An empty word gives DICTYPE_ENGKOR.
	 */
	public static int getWordLocale(final String mSearchWord) {

		final int length = mSearchWord.length();
		int type = Dictionary.DICTYPE_ENGKOR;

		for (int i = 0; i < length; ++i) {
			final char ch = mSearchWord.charAt(i);
			final UnicodeBlock unicodeBlock = UnicodeBlock.of(ch);
			if (UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock) || UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)
					|| UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)) {

				type = Dictionary.DICTYPE_KORENG;
				break;
			} else if (UnicodeBlock.BASIC_LATIN.equals(unicodeBlock)) {
				type = Dictionary.DICTYPE_ENGKOR;

			} else if (UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock)
					|| UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock)
					|| UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(unicodeBlock)
					|| UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B.equals(unicodeBlock)
					|| UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(unicodeBlock)
					|| UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT.equals(unicodeBlock)) {
				type = Dictionary.DICTYPE_YBM_PINYINTOKOR;

			} else if (UnicodeBlock.HIRAGANA.equals(unicodeBlock) || UnicodeBlock.KATAKANA.equals(unicodeBlock)) {
				type = Dictionary.DICTYPE_YBM_JPNTOKOR;

			} else {
				type = Dictionary.DICTYPE_ENGKOR;
				break;
			}
		}

		return type;
	}
}
