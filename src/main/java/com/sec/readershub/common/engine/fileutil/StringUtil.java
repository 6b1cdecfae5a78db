/*
 * Stateless static helpers that format dates, times, sizes and short labels and tidy strings for
 * display. Several of them choose their output by the device or Context language, with Korean
 * ("ko", or exactly "ko_KR" in one case) getting patterns built from string resources and other
 * locales getting numeric or English forms. Date inputs are mostly "yyyy-MM-dd" or "yyyy-MM-dd
 * HH:mm:ss" strings split by hand, and Calendar months are shifted between 1-based text and
 * 0-based fields. getNewsDateFormatter calls getDay for the weekday, and toFormatedKoreanDate
 * calls removeZero to drop leading zeros.
 */
package com.sec.readershub.common.engine.fileutil;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.format.DateFormat;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtil {
    /**
     * Zero-padded year, month and day separated by hyphens, used by parseCalendarToStr.
     */
    private static final String FORMAT_YYYY_MM_DD = "%04d-%02d-%02d";

    public static String translateDecToHex(int color) {
        // Drops the first two hex digits, which are the alpha byte for an ARGB colour with a
        // non-zero high nibble, e.g. 0xFF112233 gives "FF112233" and then "112233".
        return Integer.toHexString(color).toUpperCase().substring(2);
    }

    public static String toFormatedDate(Date date, String fm) {
        // A null pattern is returned as null; a null date is replaced by the current time.
        // Locale.KOREAN supplies any month or weekday names in the pattern.
        if (fm != null) {
            if (date == null) {
                date = new Date();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(fm, Locale.KOREAN);
            fm = sdf.format(date);
        }

        return fm;
    }

    public static String getFormattedDate(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        String formattedDate;

        // Calendar.MONTH is 0-based, so the Korean branch adds 1; the other branch uses the %tm
        // conversion, which already prints months 1 to 12, e.g. "2012-05-09".
        cal.setTime(date);

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
            formattedDate = String.format("%s\u00eb\u2026\u201e %s\u00ec\u203a\u201d %s\u00ec\ufffd\u00bc", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        } else {
            formattedDate = String.format("%1$tY-%1$tm-%1$td", cal);

        }

        return formattedDate;
    }

    public static String toFormatedTime(Calendar cal, boolean is24HourMode) {

        String h;

        // In 12-hour mode Calendar.HOUR is 0 to 11, so both noon and midnight read as 0 here.
        if (is24HourMode) {
            h = "" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
            h = "" + cal.get(Calendar.HOUR);
        }

        if (h.length() == 1) {
            h = "0" + h;
        }

        String m = "" + cal.get(Calendar.MINUTE);

        if (m.length() == 1) {
            m = "0" + m;
        }

        // Turns the 0 hour of the afternoon into 12, e.g. 12:05 PM gives HOUR 0 and AM_PM 1, so
        // the result is "12:05"; midnight stays "00:05".
        if (cal.get(Calendar.AM_PM) == 1 && !is24HourMode && h.equals("00")) {
            h = "12";
        }

        return h + ":" + m;

    }

    /*
     * Returns the book's read date ("yyyy-MM-dd HH:mm:ss") as a millisecond value.
     * The parsed year and month are passed to Date.UTC as year minus 1900 and a 0-based month.
     */

    public static long getMilliTimes(Book now_reading) {
        // A null book yields 0; otherwise the read date is split at the space, then on '-' and
        // ':'. Date.UTC reads the fields as UTC whatever the device time zone is, e.g. "2012-05-09
        // 13:45:30" becomes Date.UTC(112, 4, 9, 13, 45, 30).
        long time;
        if (now_reading == null) {
            time = 0;
        } else {

            String[] temp = now_reading.getReadDate().split(" ");
            String temp1 = temp[0];
            String temp2 = temp[1];
            temp = temp1.split("-");
            String[] temp3 = temp2.split(":");

            time = Date.UTC(Integer.parseInt(temp[0]) - 1900, Integer.parseInt(temp[1]) - 1,
                    Integer.parseInt(temp[2]), Integer.parseInt(temp3[0]),
                    Integer.parseInt(temp3[1]), Integer.parseInt(temp3[2]));
        }

        return time;
    }

    public static String convertXmlEntity(String str) {
        String rtnVal = "";
        // Null and empty input both give an empty string, never null.
        if (str == null) {
            return rtnVal;
        }
        if (str.length() == 0 || str.equalsIgnoreCase("")) {
            return rtnVal;
        }

        // "&amp;" is replaced last so that "&amp;lt;" becomes the literal "&lt;" and not "<".
        rtnVal = str.replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        return rtnVal;
    }

    public static String getBookmarkNMemoTitle(String str) {
        String rtnText = "";
        // The ellipsis is appended whatever the length, e.g. "Hello world" gives "Hello..." and
        // "Hi" gives "Hi...".
        if (str.length() < 5) {
            rtnText = str + "...";
        } else {
            rtnText = str.substring(0, 5) + "...";
        }
        return rtnText;
    }

    public static String getAbsolutePath(String baseDirPathi, String href) {

        String strReturn;

        // Each leading "../" removes one trailing segment from the base and three characters from
        // href, then the method recurses; a leading "./" removes two characters from href. Once no
        // dot prefix is left, base and href are joined with '/'.
        if (href.startsWith("..")) {
            String strBaseDirPath2 = baseDirPathi;

            if (strBaseDirPath2.lastIndexOf("/") > 0) {
                // Drops the last character of the base before the cut below, so that a trailing
                // '/' does not count as the segment end, e.g. "a/b/c/" becomes "a/b/c" and then
                // "a/b/".
                strBaseDirPath2 = baseDirPathi.substring(0, baseDirPathi.length() - 1);
            }

            strBaseDirPath2 = strBaseDirPath2.substring(0, strBaseDirPath2.lastIndexOf("/") + 1);
            String strHref2 = href.substring(3);

            strReturn = getAbsolutePath(strBaseDirPath2, strHref2);
        } else if (href.startsWith(".")) {
            String strHref2 = href.substring(2);
            strReturn = getAbsolutePath(baseDirPathi, strHref2);
        } else {
            strReturn = baseDirPathi + "/" + href;
        }

        return strReturn;
    }

    public static String monthToString(Context context, int month) {
        String retVal;
        String cLang = context.getResources().getConfiguration().locale.getLanguage();
        // Korean adds the month-suffix resource to the number. Other languages map 1 to 12 to
        // English abbreviations, e.g. 3 gives "Mar.", and anything outside that range gives "".
        if ("ko".equals(cLang)) {
            retVal = month + context.getString(R.string.st_name_month);
        } else {
            String[] month_string = {
                    "Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.",
                    "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."
            };

            if (month > 0 && month <= 12) {
                retVal = month_string[month - 1];
            } else {
                retVal = "";
            }
        }

        return retVal;
    }

    public static String monthToString(Context context, int month, int year) {
        String retVal;

        String cLang = context.getResources().getConfiguration().locale.getLanguage();
        if ("ko".equals(cLang)) {
            // Same rules as the two-argument overload with the year added, e.g. month 3 and year
            // 2012 give "Mar. 2012" outside Korean.
            retVal = year + context.getString(R.string.st_name_year) + " " + month + context.getString(R.string.st_name_month);
        } else {
            String[] month_string = {
                    "Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.",
                    "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."
            };

            if (month > 0 && month <= 12) {
                retVal = month_string[month - 1] + " " + year;
            } else {
                retVal = "";
            }
        }

        return retVal;
    }

    /*
     * issue date of newspaper
     */
    public static String getNewsDateFormatter(Context context, String date) {

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {

            // Expects "yyyy-MM-dd" and inserts the year, month, day and weekday resource suffixes,
            // with the weekday name from getDay. Other languages get the input back unchanged.
            String[] partDate = date.split("-");

            date = partDate[0] + context.getString(R.string.st_name_year) + " " + partDate[1] +
                    context.getString(R.string.st_name_month) + " " + partDate[2]
                    + context.getString(R.string.st_name_day) + " " + getDay(context, partDate)
                    + context.getString(R.string.st_name_day_of_the_week);
            return date;
        } else {
            return date;
        }

    }

    public static String getDay(Context context, String[] partDate) {

        String day = "";

        // A null array gives the "unknown" resource string instead of a weekday.
        if (partDate == null) {
            day = context.getResources().getString(R.string.st_name_unknown);
            return day;
        } else {

            // Only the date fields are set, so the time of day stays at now; DAY_OF_WEEK is
            // recomputed when it is read. The month is converted from 1-based to 0-based.
            Calendar myCalendar = Calendar.getInstance();
            int year = Integer.parseInt(partDate[0]);
            int month = Integer.parseInt(partDate[1]);
            int dayOfMonth = Integer.parseInt(partDate[2]);
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month - 1);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            switch (myCalendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    day = context.getResources().getString(R.string.st_name_sunday);
                    break;
                case Calendar.MONDAY:
                    day = context.getResources().getString(R.string.st_name_monday);
                    break;
                case Calendar.TUESDAY:
                    day = context.getResources().getString(R.string.st_name_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    day = context.getResources().getString(R.string.st_name_wednesday);
                    break;
                case Calendar.THURSDAY:
                    day = context.getResources().getString(R.string.st_name_thursday);
                    break;
                case Calendar.FRIDAY:
                    day = context.getResources().getString(R.string.st_name_friday);
                    break;
                case Calendar.SATURDAY:
                    day = context.getResources().getString(R.string.st_name_saturday);
                    break;
                default:
                    break;
            }
        }

        return day;
    }

    /* iday is an offset in days from today; 0 gives today's date (yyyy-MM-dd) */

    public static String getSpecificIssueDate(int iday) {
        // Calendar.add rolls across month and year ends, e.g. -1 on January 1 gives December 31 of
        // the previous year. Month and day are zero-padded by hand to two digits.
        StringBuffer result = new StringBuffer();
        Calendar cal = Calendar.getInstance(Locale.KOREAN);

        cal.add(Calendar.DAY_OF_MONTH, iday);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        result.append(year);
        result.append("-");
        if (month < 10)
            result.append("0");
        result.append(month);
        result.append("-");
        if (day < 10)
            result.append("0");
        result.append(day);

        return result.toString();
    }

    /*
     * For the ko_KR locale turns "yyyy-MM-dd" into "y.M.d" (or "M.d" without the year).
     */

    public static String toFormatedKoreanDate(
            Context context, String date, boolean yearOn) {
        // Matches only when the default locale string is exactly "ko_KR". For example "2012-05-09"
        // becomes "2012.5.9", or "5.9" when yearOn is false; other locales and null get the input
        // back.
        if (Locale.getDefault().toString().equals("ko_KR") && date != null) {
            String[] temp = date.split("-");

            temp = removeZero(temp);

            if (yearOn) {
                date = temp[0] + "." + temp[1] + "." + temp[2];
            } else {
                date = temp[1] + "." + temp[2];
            }

        }
        return date;
    }

    public static String[] removeZero(String[] string) {
        char[] temp;

        for (int i = 0, length = string.length; i < length; i++) {
            temp = string[i].toCharArray();

            // A leading '0' keeps only the second character, e.g. "05" becomes "5" while "12" is
            // unchanged. The input array is changed in place and also returned.
            if (temp[0] == '0') {
                string[i] = String.valueOf(temp[1]);
            }
        }

        return string;
    }

    /*
     * Date followed by the name of the weekday (memo Reference layout)
     */

    public static String toFormatedDateForMemo(Context context, String lastDate) {

        // A null or unparseable lastDate falls back to the current time. The result is the date
        // from DateFormatUtil, two spaces, then the full weekday name in the default locale.
        Date date;
        if (lastDate == null) {
            date = new Date();
        } else {

            SimpleDateFormat old = new SimpleDateFormat(
                    context.getString(R.string.st_name_format_date_kor));
            try {
                date = old.parse(lastDate);
            } catch (ParseException e) {
                date = new Date();
            }

        }
        SimpleDateFormat weekDay = new SimpleDateFormat("EEEE");

        String dateString = DateFormatUtil.changeCurrentDateFormat(date)
                + "  " + weekDay.format(date);
        return dateString;
    }

    public static String parseCalendarToStr(Calendar calendar) {
        // For example, May 9 2012 gives "2012-05-09", because MONTH is shifted from 0-based to
        // 1-based.
        return String.format(FORMAT_YYYY_MM_DD, calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String removeHyphen(String str) {
        return str.replace("-", "");
    }

    public static String getNormalizedText(String str) {
        String normStr = str;

        // Collapses any run of whitespace, including newlines and tabs, into one space before
        // trimming, e.g. "  a \n b " gives "a b".
        normStr = normStr.replaceAll("\\s+", " ");
        normStr = normStr.trim();

        return normStr;
    }

    public static String getStandardMemorySize(Context context, float memory) {
        String returnValue;
        // The thresholds are strict, so exactly 1024 bytes shows as "1024.0" with the byte suffix,
        // while 1536 shows as "1.5" with the KB suffix. String.format uses the default locale's
        // decimal separator.
        if (memory > (1024 * 1024 * 1024)) {
            returnValue = String.format("%.1f", memory / (float) (1024 * 1024 * 1024))
                    + context.getResources().getString(R.string.st_gb);
        } else if (memory > (1024 * 1024)) {
            returnValue = String.format("%.1f", memory / (float) (1024 * 1024))
                    + context.getResources().getString(R.string.st_mb);
        } else if (memory > (1024)) {
            returnValue = String.format("%.1f", memory / (float) (1024))
                    + context.getResources().getString(R.string.st_kb);
        } else {
            returnValue = String.format("%.1f", memory) + context.getResources().getString(R.string.st_b);
        }
        return returnValue;

    }

    public static String getSystemFormatDate(Context context, String originDate) {
        Date formatDate = new Date();

        String systemFormatDate = removeHyphen(originDate);

        // Only an 8-digit result, such as "20120509" from "2012-05-09", is reformatted with the
        // system date format; any other length is returned with its hyphens removed.
        if (systemFormatDate.length() == 8) {
            // Setting the day to 1 first stops month rollover, e.g. on the 31st, setting February
            // would otherwise push the date into March.
            formatDate.setDate(1);
            formatDate.setYear(Integer.parseInt(systemFormatDate.substring(0, 4)) - 1900);
            formatDate.setMonth(Integer.parseInt(systemFormatDate.substring(4, 6)) - 1);
            formatDate.setDate(Integer.parseInt(systemFormatDate.substring(6, 8)));

            systemFormatDate = DateFormat.getDateFormat(context).format(formatDate);
        }

        return systemFormatDate;

    }

    public static String getSystemFormatDateForLibraryList(Context context, String originDate) {

        String systemFormatDate;

        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // For example "2012-05-09 13:45:30" gives "2012-05". Text that does not parse is
            // returned unchanged.
            Date date = format.parse(originDate);

            SimpleDateFormat format1 = new SimpleDateFormat(
                    "yyyy-MM");
            systemFormatDate = format1.format(date);

        } catch (ParseException e) {
            systemFormatDate = originDate;
        }
        return systemFormatDate;

    }

    /*
     * Returns whether the text, wrapped at tvWidth, takes maxLine lines or more.
     */

    public static boolean isOverLine(String text, TextPaint tPaint, int maxLine, int tvWidth) {
        // Null or empty text gives false.
        boolean flag = false;

        if (text == null)
            return flag;

        int textLength = text.length();
        if (textLength == 0) {
            return flag;
        }

        int charLength = 1;
        int start = 0;
        int lineBreakCount = 0;
        int wspace = 0;

        char lastValue = 0;
        int strWidth = 0;
        String str = "";
        // The text from start to charLength is measured. A line separator or control character,
        // such as '\n', counts a break and starts the next line after it. The last whitespace is
        // remembered in wspace as a wrap point. When the width overflows, the line breaks after a
        // trailing whitespace or break character, or else restarts just after wspace.
        do {

            lastValue = text.charAt(charLength - 1);
            str = text.substring(start, charLength);
            strWidth = (int) tPaint.measureText(str);

            if (strWidth <= tvWidth) {

                if (Character.getType(lastValue)
                        == Character.LINE_SEPARATOR || Character.getType(lastValue)
                        == Character.CONTROL) {

                    start = charLength;
                    charLength++;
                    lineBreakCount++;

                } else {

                    if (Character.isWhitespace(lastValue)) {
                        wspace = charLength;
                        charLength++;
                    } else {
                        charLength++;
                    }
                }

            } else {
                // next line

                if (Character.getType(lastValue)
                        == Character.LINE_SEPARATOR
                        || Character.getType(lastValue)
                        == Character.CONTROL) {
                    start = charLength;
                    charLength++;
                    lineBreakCount++;
                } else {
                    if (Character.isWhitespace(lastValue)) {
                        start = charLength;
                        charLength++;
                        lineBreakCount++;
                    } else {
                        start = wspace;
                        charLength = start + 1;
                        lineBreakCount++;
                    }
                }
            }

            // Stops as soon as the break count reaches maxLine, e.g. "a\nb" with maxLine 1 returns
            // true at the '\n'.
            if (lineBreakCount >= maxLine) {
                flag = true;
                break;
            }
        } while (textLength >= charLength);

        return flag;
    }

    public static String getContentType(Context context, ContentsEnums.Genre genreType) {
        String retVal = "";
        Resources res = context.getResources();
        // A genre not matched below, or null, gives an empty string.
        if (genreType == ContentsEnums.Genre.BOOK) {
            retVal = res.getString(R.string.st_name_book);
        } else if (genreType == ContentsEnums.Genre.NEWS) {
            retVal = res.getString(R.string.content_newspaper);
        } else if (genreType == ContentsEnums.Genre.EXPERTISE) {
            retVal = res.getString(R.string.st_name_expertise);
        } else if (genreType == ContentsEnums.Genre.MAGAZINE) {
            retVal = res.getString(R.string.st_name_magazine);
        } else if (genreType == ContentsEnums.Genre.COMIC) {
            retVal = res.getString(R.string.st_name_comics);
        }
        return retVal;
    }

}
