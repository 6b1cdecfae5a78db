package com.talsara.xsync.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One permission of an xsync licence: its TYPE (e.g. "SUBSCRIPTION", "COUNT"), the period it
 * is valid in (either end may be open) and the use count (-1 for a one-time licence).
 */
public class Permission implements Cloneable {
	private static final String[] DATE_FORMATS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyyMMdd", "yyyy-MM-dd" };

	private final String type;
	private final Date beginDate;
	private final Date endDate;
	private final int count;

	Permission(String type, String beginDate, String endDate, String count) throws ParseException {
		this.type = type;
		this.beginDate = parseDate(beginDate);
		this.endDate = parseDate(endDate);
		this.count = count == null || count.trim().length() == 0 ? 0 : Integer.parseInt(count.trim());
	}

	public String getType() {
		return type;
	}

	public Date getBeginDate() {
		return beginDate == null ? null : new Date(beginDate.getTime());
	}

	public Date getEndDate() {
		return endDate == null ? null : new Date(endDate.getTime());
	}

	public int getCount() {
		return count;
	}

	/** An empty value is an open end; any other value that is no date is refused. */
	private static Date parseDate(String value) throws ParseException {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		value = value.trim();
		for (String format : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setLenient(false);
			try {
				if (value.length() == sdf.format(new Date(0)).length()) {
					return sdf.parse(value);
				}
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw new ParseException("invalid permission date: " + value, 0);
	}
}
