/*
 * Holds one license record parsed from a ", "-separated string from the module and formats it as
 * log text. The parsing constructor fills fields only when there are at least seven tokens and
 * ignores token 0. Time strings are split on ":" into six numbers by setTimeInStrTimeFormat.
 */
package code.samsung.drm;

import android.util.Log;

import java.util.Calendar;

public class SDRMLicenseInfo
{
	public String cid;
	public int status;
	public String uid;
	public String t_from;
	public String t_until;
	public boolean unlimited;
	public String ctype;

	public SDRMLicenseInfo()
	{
		cid = "";
		uid = "";
		status = -1;

		t_from = null;
		t_until = null;

		ctype = "";
		unlimited = false;
	}

	public SDRMLicenseInfo(String strLicense)
	{
		this();
		// Example: "a, c1, u1, t1, 3, f, u, 1" gives cid c1, uid u1, ctype t1, status 3, t_from f,
		// t_until u and unlimited true. A non-numeric token 4 throws NumberFormatException.
		String[] token = strLicense.split(", ");
		if (token.length > 6)
		{
			cid = token[1];
			uid = token[2];
			ctype = token[3];
			status = Integer.valueOf(token[4]);
			t_from = token[5];
			t_until = token[6];
		}

		// Only an exact "1" as the eighth token sets unlimited; a missing or other token leaves it
		// false.
		if (token.length > 7 && token[7].compareTo("1") == 0)
		{
			unlimited = true;
		}
	}

	public String Print()
	{
		String msg = null;

		if (unlimited)
		{
			msg = String.format("================ License Info ===================\nCID : %s\nUID : %s\nContentType : %s\nSTATUS : %c\nUNLIMITED : %s\n===============================================",
							cid, uid, ctype, status, "TRUE");
		}
		else
		{
			// Both times must be non-null here, since split is called on them. A time string
			// without six parts leaves the calendar at the current time from getInstance.
			Calendar cal_from = Calendar.getInstance();
			setTimeInStrTimeFormat(cal_from, t_from);

			Calendar cal_until = Calendar.getInstance();
			setTimeInStrTimeFormat(cal_until, t_until);

			msg = String.format("================ License Info ===================\nCID : %s\nUID : %s\nContentType : %s\nSTATUS : %c\nUNLIMITED : %s\nT_FROM : %d-%d-%d %d:%d:%d\nT_UNTIL : %d-%d-%d %d:%d:%d\n===============================================",
							cid,
							uid,
							ctype,
							status, "FALSE",
							cal_from.get(Calendar.YEAR),
							cal_from.get(Calendar.MONTH) + 1,
							cal_from.get(Calendar.DAY_OF_MONTH),
							cal_from.get(Calendar.HOUR_OF_DAY),
							cal_from.get(Calendar.MINUTE),
							cal_from.get(Calendar.SECOND),
							cal_until.get(Calendar.YEAR),
							cal_until.get(Calendar.MONTH) + 1,
							cal_until.get(Calendar.DAY_OF_MONTH),
							cal_until.get(Calendar.HOUR_OF_DAY),
							cal_until.get(Calendar.MINUTE),
							cal_until.get(Calendar.SECOND));
		}
		Log.d("SDRM", msg);
		return msg;
	}

	protected boolean setTimeInStrTimeFormat(Calendar calendar, String strTimeFormat)
	{
		boolean z = false;
		// Expects year:month:day:hour:minute:second; the month is 1-based in the string and made
		// 0-based for Calendar, so month 1 becomes 0.
		String[] token = strTimeFormat.split(":");
		if (token.length == 6)
		{
			int nYear = Integer.valueOf(token[0]);
			int nMon = Integer.valueOf(token[1]);
			int nDay = Integer.valueOf(token[2]);
			int nHour = Integer.valueOf(token[3]);
			int nMin = Integer.valueOf(token[4]);
			int nSec = Integer.valueOf(token[5]);
			calendar.set(nYear, nMon - 1, nDay, nHour, nMin, nSec);
			z = true;
		}
		return z;
	}
}
