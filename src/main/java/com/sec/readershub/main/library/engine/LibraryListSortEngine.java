/*
 * Sorts library rows for a tab and marks where section headers appear. sort reads the tab's sort
 * option from LibraryConst, picks one of four comparator fields, sorts the list in place, and then
 * gives each row a header string (a formatted date, a leading initial or a fallback label). Only
 * the first row of each distinct header gets isShowHeader set, so the result depends on the list
 * already being sorted. recycle clears the context and comparators that sort relies on.
 */
package com.sec.readershub.main.library.engine;

import android.content.Context;

import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.main.library.model.LibraryRowVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

public class LibraryListSortEngine {
	private Context mContext;

	public LibraryListSortEngine(Context context) {
		this.mContext = context;
	}

	public void sort(ArrayList<LibraryRowVO> list, int tabIndex) {
		Comparator<LibraryRowVO> comparator = null;

		// Sort by author is not offered on tabs 0, 3 and 4; fall back to read date
		if (LibraryConst.getSortOption(tabIndex) == 3) {
			if (tabIndex == 0
					|| tabIndex == 3
					|| tabIndex == 4) {
				LibraryConst.setSortOption(tabIndex,
						0);
			}
		}

		// Reads the option again rather than caching it, so a fallback written just above takes
		// effect here.
		switch (LibraryConst.getSortOption(tabIndex)) {
		case 0:
			comparator = readDateComparator;
			break;
		case 1:
			comparator = purchaseDateComparator;
			break;
		case 2:
			comparator = titleComparator;
			break;
		case 3:
			comparator = authorComparator;
			break;
		}

		Collections.sort(list, comparator);

		// Collects the headers seen so far. Because rows sharing a header are adjacent after
		// sorting, only the first row of each group shows its header.
		TreeSet<String> headerTree = new TreeSet<String>();

		for (LibraryRowVO vo : list) {
			switch (LibraryConst.getSortOption(tabIndex)) {
			case 0:
				if (isNull(vo.readDate)) {
					vo.header = mContext
							.getString(R.string.st_name_unread);
				} else {
					vo.header = StringUtil.getSystemFormatDateForLibraryList(mContext, vo.readDate);
				}
				break;
			case 1:
				if (isNull(vo.purchaseDate)) {
					vo.header = mContext
							.getString(R.string.st_name_personal);
				} else {
					vo.header = StringUtil.getSystemFormatDateForLibraryList(mContext, vo.purchaseDate);
				}
				break;
			case 2:
				if (isNull(vo.title)) {
					vo.header = mContext
							.getString(R.string.st_name_unknown);
				} else {
					vo.header = makeInitialHeader(vo.title);
				}
				break;
			case 3:
				if (isNull(vo.author)) {
					vo.header = mContext
							.getString(R.string.st_name_unknown);
				} else {
					vo.header = makeInitialHeader(vo.author);
				}
				break;
			}

			if (!headerTree.contains(vo.header)) {
				headerTree.add(vo.header);
				vo.isShowHeader = true;
			} else {
				vo.isShowHeader = false;
			}
		}
	}

	private boolean isNull(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Orders null after any non-null string and treats two nulls as equal. Otherwise it uses plain
	 * String.compareTo.
	 */
	private int compareNullLast(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return (s1 == s2) ? 0 : (s1 == null) ? 1 : -1;
		}
		return s1.compareTo(s2);
	}

	/**
	 * For a syllable in the Hangul block U+AC00..U+D7A3, dividing its offset by 21*28 gives an
	 * index from 0 to 18, which fits the 19-entry mChosung table. For example, 0xD7A3 has offset
	 * 11171, and 11171/588 gives 18. Any other first character is upper-cased. The caller must
	 * pass a non-empty string.
	 */
	private String makeInitialHeader(String str) {
		String header;
		char keyChar = str.charAt(0);

		if (keyChar >= 0xAC00 && keyChar <= 0xD7A3) {
			int dif = keyChar - 0xAC00;
			int chkey = dif / (21 * 28);
			header = String.valueOf(mChosung[chkey]);
		} else {
			header = String.valueOf(Character.toUpperCase(keyChar));
		}
		return header;
	}

	/**
	 * 한글 -> 0 / 영어 대문자 -> 1 / 숫자 -> 2 / 나머지 -> 3
	 */
	private int getCharPosition(char ch) {
		// The comparators sort a higher position first, so the order is other characters, then
		// digits, then A–Z, then Hangul.
		int position;

		if (ch >= 0xAC00 && ch <= 0xD7A3) {
			position = 0;
		} else if (ch >= 65 && ch <= 90) {
			position = 1;
		} else if (ch >= 48 && ch <= 57) {
			position = 2;
		} else {
			position = 3;
		}
		return position;
	}

	/**
	 * sort needs mContext and all four comparators, so call this only once the engine will not
	 * sort again.
	 */
	public void recycle() {
		mContext = null;
		readDateComparator = null;
		purchaseDateComparator = null;
		titleComparator = null;
		authorComparator = null;
	}

	private final char[] mChosung = { 0x1100, 0x1101, 0x1102, 0x1103, 0x1104,
			0x1105, 0x1106, 0x1107, 0x1108, 0x1109, 0x110A, 0x110B, 0x110C,
			0x110D, 0x110E, 0x110F, 0x1110, 0x1111, 0x1112 };

	/**
	 * Rows whose readDate is null go after read rows. Between two unread rows, purchaseDate (or
	 * downDate if that is null) is compared in descending string order, with missing values last.
	 */
	private Comparator<LibraryRowVO> readDateComparator = new Comparator<LibraryRowVO>() {
		@Override
		public int compare(LibraryRowVO arg0, LibraryRowVO arg1) {
			int result;
			boolean isUnreadItem1 = (arg0.readDate == null);
			boolean isUnreadItem2 = (arg1.readDate == null);

			if (isUnreadItem1 && isUnreadItem2) {
				String addDate1 = (arg0.purchaseDate != null) ? arg0.purchaseDate
						: arg0.downDate;
				String addDate2 = (arg1.purchaseDate != null) ? arg1.purchaseDate
						: arg1.downDate;
				result = (addDate1 == null) ? ((addDate2 == null) ? 0 : 1) : (addDate2 == null) ? -1
						: addDate2.compareTo(addDate1);

			} else if (isUnreadItem1 || isUnreadItem2) {
				result = (isUnreadItem1) ? 1 : -1;
			} else {
				// Arguments are swapped so the larger readDate string comes first. Ties fall back
				// to the upper-cased title in ascending order, with null titles last.
				result = arg1.readDate.compareTo(arg0.readDate);
				result = (result == 0) ? compareNullLast((arg0.title == null) ? null : arg0.title.toUpperCase(),
						(arg1.title == null) ? null : arg1.title.toUpperCase()) : result;
			}
			return result;
		}
	};

	/**
	 * Rows with no purchaseDate go after purchased rows. Between two such rows, downDate is
	 * ordered descending, and a null downDate goes last.
	 */
	private Comparator<LibraryRowVO> purchaseDateComparator = new Comparator<LibraryRowVO>() {
		@Override
		public int compare(LibraryRowVO arg0, LibraryRowVO arg1) {
			int result;
			boolean isPersonalItem1 = (arg0.purchaseDate == null);
			boolean isPersonalItem2 = (arg1.purchaseDate == null);

			if (isPersonalItem1 && isPersonalItem2) {
				result = (arg0.downDate == null || arg1.downDate == null)
						? compareNullLast(arg0.downDate, arg1.downDate)
						: arg1.downDate.compareTo(arg0.downDate);
			} else if (isPersonalItem1 || isPersonalItem2) {
				result = (isPersonalItem1) ? 1 : -1;
			} else {
				result = arg1.purchaseDate.compareTo(arg0.purchaseDate);
				result = (result == 0) ? compareNullLast((arg0.title == null) ? null : arg0.title.toUpperCase(),
						(arg1.title == null) ? null : arg1.title.toUpperCase()) : result;
			}
			return result;
		}
	};

	/**
	 * Rows with a null or empty title go last and keep ascending _id order among themselves.
	 * Non-empty titles are grouped by the getCharPosition class of their first upper-cased
	 * character, then compared within a group.
	 */
	private Comparator<LibraryRowVO> titleComparator = new Comparator<LibraryRowVO>() {
		@Override
		public int compare(LibraryRowVO arg0, LibraryRowVO arg1) {
			int result;
			boolean isNullItem1 = isNull(arg0.title);
			boolean isNullItem2 = isNull(arg1.title);

			if (isNullItem1 && isNullItem2) {
				result = (int) (arg0._id - arg1._id);
			} else if (isNullItem1 || isNullItem2) {
				result = (isNullItem1) ? 1 : -1;
			} else {
				String str1 = arg0.title.toUpperCase();
				String str2 = arg1.title.toUpperCase();
				int pos1 = getCharPosition(str1.charAt(0));
				int pos2 = getCharPosition(str2.charAt(0));

				if (pos1 == pos2) {
					result = str1.compareTo(str2);
				} else {
					// If pos1 is less than pos2, the result is 1, so arg0 goes later. For example,
					// "가" (0) against "A" (1) places "A" first.
					result = pos1 < pos2 ? 1 : -1;
				}
			}
			return result;
		}
	};

	/**
	 * Works like titleComparator but uses author. Rows with no author compare by raw title with
	 * case kept, and null titles go last.
	 */
	private Comparator<LibraryRowVO> authorComparator = new Comparator<LibraryRowVO>() {
		@Override
		public int compare(LibraryRowVO arg0, LibraryRowVO arg1) {
			int result;
			boolean isNullItem1 = isNull(arg0.author);
			boolean isNullItem2 = isNull(arg1.author);

			if (isNullItem1 && isNullItem2) {
				result = compareNullLast(arg0.title, arg1.title);
			} else if (isNullItem1 || isNullItem2) {
				result = (isNullItem1) ? 1 : -1;
			} else {
				String str1 = arg0.author.toUpperCase();
				String str2 = arg1.author.toUpperCase();
				int pos1 = getCharPosition(str1.charAt(0));
				int pos2 = getCharPosition(str2.charAt(0));

				if (pos1 == pos2) {
					result = str1.compareTo(str2);
				} else {
					result = pos1 < pos2 ? 1 : -1;
				}
			}
			return result;
		}
	};
}
