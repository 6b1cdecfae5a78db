/*
 * Parses and formats dates for the store through a lazily created singleton. Its two shared
 * formatters handle yyyy-MM-dd and yyyy-MM-dd HH:mm:ss text in the default locale and time zone,
 * and other patterns get a new formatter per call. Parsing returns null instead of throwing, and
 * subscription end dates return an empty string on failure. Formatting returns "-" for a null
 * date. The comparison helpers judge expiry, validity windows and subscription overlap against the
 * current system time.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;

import com.samsung.common.debug.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatEngine {

	private final static String NOTICE_TEMPLATE = "MMM,dd,yyyy";
	private final static String EXPIRY_TEMPLATE = "dd/MM/yy";
	private final static String SYSTEM_TEMPLATE = "MM/dd/yyyy";
	private final static String MAIN_TEMPLATE = "yyyy-MM-dd";
	private final static String TIME_TEMPLATE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Shared by every parse and format call that chooses by bSupportTime, and by getDateSystemMode
	 * and getCurSting.
	 */
	private SimpleDateFormat mainFormatter = new SimpleDateFormat(MAIN_TEMPLATE);
	private SimpleDateFormat timeFormatter = new SimpleDateFormat(TIME_TEMPLATE);


	public static DateFormatEngine instance = null;

	private DateFormatEngine() {
	}

	/**
	 * Creates the single instance on first use and returns the same one afterwards.
	 */
	public static DateFormatEngine getInstance() {
		if (instance == null) {
			instance = new DateFormatEngine();
		}
		return instance;
	}

	public Date getDate(String strDate) {
		return getDate(strDate, false);
	}

	/**
	 * Returns null when the text does not match the chosen pattern; a null string is caught by the
	 * second handler and also gives null.
	 */
	public Date getDate(String strDate, boolean bSupportTime) {
		SimpleDateFormat formater = bSupportTime ? timeFormatter: mainFormatter;
		Date date = null;
		try {
			date = formater.parse(strDate);
		} catch (ParseException e) {
		} catch (Exception ex) {
			if (Log.V_ENABLED) ex.printStackTrace();
		}

		return date;
	}

	/**
	 * Same result as getDate with bSupportTime false: always the yyyy-MM-dd formatter.
	 */
	public Date getDateSystemMode(String strDate) {
		SimpleDateFormat formater = mainFormatter;
		Date date = null;
		try {
			date = formater.parse(strDate);
		} catch (ParseException e) {
		} catch (Exception ex) {
			if (Log.V_ENABLED) ex.printStackTrace();
		}

		return date;
	}

	public String getExpiryDateString(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat(EXPIRY_TEMPLATE);
		return getCouponSting(formater, date);
	}

	public String getSting(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat(MAIN_TEMPLATE);
		return getSting(formater, date);
	}

	public String getStingSystemMode(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat(SYSTEM_TEMPLATE);
		return getSting(formater, date);
	}

	public String getStingNoticeMode(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat(NOTICE_TEMPLATE);
		return getSting(formater, date);
	}

	public String getSting(Date date, boolean bSupportTime) {
		SimpleDateFormat formater = bSupportTime ? timeFormatter: mainFormatter;
		return getSting(formater, date);
	}

	/**
	 * Returns "-" for a null formatter or date; otherwise formats a copy of the same instant in
	 * the formatter's own time zone.
	 */
	public String getSting(DateFormat formater, Date date) {
		String result = null;
		if (formater == null || date == null) {
			result = "-";
		} else {
			Date gmt = new Date(date.getTime());
			result = formater.format(gmt);
		}
		 return result;
	}

	/**
	 * Behaves exactly like getSting; getExpiryDateString uses it for the dd/MM/yy form.
	 */
	public String getCouponSting(DateFormat formater, Date date) {
		String result = null;
		if (formater == null || date == null) {
			result = "-";
		} else {
			Date gmt = new Date(date.getTime());
			result = formater.format(gmt);
		}
		return result;
	}

	public Date getGMTDate(Date date) {
		Date result = null;
		if (date != null) {
			// getTimezoneOffset is in minutes and negative east of UTC, so it is subtracted; an
			// offset of -540 adds 540 × 60,000 = 32,400,000 ms. A null date gives null.
			result = new Date(date.getTime() - date. getTimezoneOffset() * 1000 * 60);
		}
		return result;
	}

	public String getStingByLocalDateFormat(Context context, Date date) {
		// Get the date format from the local settings.
		java.text.DateFormat formater = android.text.format.DateFormat.getDateFormat(context);
		 return getSting(formater, date);
	}


	public boolean checkExpireDate(String strDate) {
		boolean checkResult = false;
		// Parsed as yyyy-MM-dd at local midnight, so a due date of today already counts as expired
		// once the day has begun; unparsable text returns false.
		Date dueDate = getDate(strDate);
		Date currentDate = getCurDate();

		if (dueDate != null && currentDate != null) {
			Log.w("ReadersHubStore", "currentDate : " + currentDate);
			Log.w("ReadersHubStore", "dueDate :" + dueDate);

			if( dueDate.before(currentDate)) {
				checkResult = true;
				Log.w("ReadersHubStore", "The date is expired.");
			} else {
				checkResult = false;
				Log.w("ReadersHubStore", "The date is not expired.");
			}
		}

		return checkResult;
	}

	public boolean isContainDate(Date startDate, Date dueDate) {
		boolean isContained = false;
		Date currentDate = getCurDate();

		if(dueDate != null && startDate!= null){
			// Both bounds are exclusive, and a null bound returns false.
			if(startDate.before(currentDate) && dueDate.after(currentDate)){
				isContained = true;
			}else{
				isContained = false;
			}
		}

		return isContained;
	}

	public boolean checkSubscribePossible(Date pastSubStartDate, Date pastSubDueDate, Date subStartDate) {
		// new subscription can be possible
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "pastSubStartDate : " + pastSubStartDate);
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "pastSubDueDate :" + pastSubDueDate);
		if (Log.V_ENABLED) Log.v("ReadersHubStore", "subStartDate : " + subStartDate);

		// Only the past due date matters: the new start must be strictly later. pastSubStartDate
		// is only logged, and the other two arguments must be non-null.
		if (subStartDate.after(pastSubDueDate)) {
			if (Log.V_ENABLED) Log.v("ReadersHubStore", "subStartDate is valid");
			return true;
		} else {
			if (Log.V_ENABLED) Log.v("ReadersHubStore", "subStartDate is invalid");
			return false;
		}
	}

	public Date getCurDate() {
	    Date nowDate = new Date();
	    nowDate.setTime(System.currentTimeMillis());
		return new Date(nowDate.getTime());
	}

	public String getCurSting(boolean bSupportTime) {
		SimpleDateFormat formater = bSupportTime ? timeFormatter: mainFormatter;
		Date nowDate = new Date();
		nowDate.setTime(System.currentTimeMillis());
		return formater.format(nowDate);
	}

	public String getCurDateForNetworkCall() {
		// Locale.US keeps the digits and pattern fixed whatever the device locale is.
		SimpleDateFormat formater = new SimpleDateFormat(MAIN_TEMPLATE, Locale.US);

		Date nowDate = new Date();
		nowDate.setTime(System.currentTimeMillis());
        String formatedDate = formater.format(nowDate);
        Log.d("DateFormatEngine.getCurDateForNetworkCall()", "final formatted Date:"+formatedDate);
		return formatedDate;
	}

	public String getSubscriptionEndDate(String strSubScriptionStartDate, String periodType, int periodNum, boolean bSupportTime) {
		String strPeriodTye = periodType;
		int nPeriodNum = periodNum;
		String strSubScriptionEndDate = "";

		// The same pattern parses the start and formats the end, so the result has the same shape
		// as the input.
		SimpleDateFormat formater = bSupportTime ? timeFormatter: mainFormatter;
		Calendar cal = Calendar.getInstance();

		try {
			Date date = new Date();
			// An unparsable start or a null argument is caught below and leaves the empty string
			// as the result.
			Date startDate = formater.parse(strSubScriptionStartDate);
			if (startDate != null) {
				cal.setTime(startDate);

				// An unknown period type adds nothing, so the result is the start date
				// reformatted.
				if (strPeriodTye.equals("H")) {
					cal.add(Calendar.HOUR, nPeriodNum);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "H + " + nPeriodNum);
				} else if (strPeriodTye.equals("D")) {
					cal.add(Calendar.DATE, nPeriodNum);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "D + " + nPeriodNum);
				} else if (strPeriodTye.equals("W")) {
					// WEEK_OF_MONTH steps by whole weeks, so W with 2 adds 14 days.
					cal.add(Calendar.WEEK_OF_MONTH, nPeriodNum);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "W + " + nPeriodNum);
				} else if (strPeriodTye.equals("M")) {
					cal.add(Calendar.MONTH, nPeriodNum);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "M + " + nPeriodNum);
				} else if (strPeriodTye.equals("Y")) {
					cal.add(Calendar.YEAR, nPeriodNum);
					if (Log.V_ENABLED) Log.v("ReadersHubStore", "Y + " + nPeriodNum);
				}

				strSubScriptionEndDate = formater.format(cal.getTime());
			}

		} catch (Exception e) {

		}

		return strSubScriptionEndDate;
	}
}
