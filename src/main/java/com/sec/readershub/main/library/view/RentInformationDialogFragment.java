/*
 * Shows a rental-status alert for a book. newInstance stores the title and a due time in GMT
 * "yyyy-MM-dd HH:mm:ss" form in the arguments. onCreateDialog reads them back and measures the
 * time left against the server time from ConvertSystemTime. It then rewrites the due time in the
 * device's default zone and splits the time left into days, hours and minutes for a format string.
 */
package com.sec.readershub.main.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RentInformationDialogFragment extends DialogFragment {
	private static final String BOOK_TITLE = "bookTitle";
	private static final String END_RENT_DATE = "endRentDate";

	public RentInformationDialogFragment() {

	}

	/**
	 * The values go in an arguments Bundle so they survive the framework re-creating the fragment
	 * through the empty constructor.
	 */
	public static RentInformationDialogFragment newInstance(String title, String rentEndDate) {
		RentInformationDialogFragment fragment = new RentInformationDialogFragment();
		Bundle args = new Bundle();
		args.putString(BOOK_TITLE, title);
		args.putString(END_RENT_DATE, rentEndDate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String title = args.getString(BOOK_TITLE);
		String endRentDateStr = args.getString(END_RENT_DATE);

		// This stays 0 if parsing fails. The dialog then shows "Borrowed Book" with 0 days, 0
		// hours and 0 minutes, and the raw string as the due text.
		long timegap = 0;

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			Date endRentDate = df.parse(endRentDateStr);
			timegap = endRentDate.getTime() - ConvertSystemTime.getServerTime();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			sdf.setTimeZone(TimeZone.getDefault());
			endRentDateStr = sdf.format(endRentDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		// A due time already past shows zeros rather than negative counts.
		if (timegap < 0) {
			sb.append("Rental Expired").append("\n\n");
			sb.append("Due : ").append(endRentDateStr).append("\n");
			sb.append(getString(R.string.st_name_rent_date_format, 0, 0, 0));
		} else {
			Date date = new Date(timegap);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			sb.append("Borrowed Book").append("\n\n");
			sb.append("Due : ").append(endRentDateStr).append("\n");
			// This is integer division on milliseconds. For example, 90061000 gives 1 day, the
			// remainder 3661000 gives 1 hour, and 61000 gives 1 minute; seconds are dropped.
			sb.append(getString(R.string.st_name_rent_date_format, (timegap) / 86400000,
					(timegap % 86400000) / 3600000, (timegap % 86400000) % 3600000 / 60000));
		}

		Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				ThemeSettingUtil.getDialogTheme())).setTitle(title).setMessage(sb.toString())
				.setPositiveButton(R.string.st_name_ok, null).create();

		return dialog;
	}
}
