/*
 * DrawingGuardLayout for the EPUB viewer that records whether the device was in landscape when the
 * layout was built. It also drives a small status bar and a page-controls panel.
 * obtainViewsInstances must run after the child views are inflated and before the status-bar or
 * redraw methods, because those use the views it looks up.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.DrawingGuardLayout;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EpubViewerLayout extends DrawingGuardLayout {

	private TextView statusBarEvent;
	private TextView statusBarTime;

	private RelativeLayout pageControlsPanel;

	private void initialize() {

	}

	public EpubViewerLayout(Context context, AttributeSet attrs, int defaultStyle) 
	{
		super(context, attrs, defaultStyle);

		// landscapeMode is final, so it has to be assigned on every constructor path; the two
		// shorter constructors both delegate to this one.
		landscapeMode = OrientationManager.isLandscape(context);
	}



	public void setSettingsManager(SettingsManager settingsManager) {

	}


	private final boolean landscapeMode;


	// Returns the orientation detected when the layout was created;
	// the value does not change for the lifetime of this layout
	public final boolean isLandscape() {
		return landscapeMode;
	}

	public final boolean isPortrait()
	{
		return !landscapeMode;
	}

	public EpubViewerLayout(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public EpubViewerLayout(Context context) {
		this(context, null);
	}



	protected final EpubViewerLayout self = this;

	public void obtainViewsInstances() {

		pageControlsPanel = (RelativeLayout)findViewById(R.id.page_controls_panel);

		statusBarEvent = (TextView) findViewById(R.id.status_bar_event);
		statusBarTime = (TextView) findViewById(R.id.status_bar_time);

		initialize();
	}


	public void setStatusBarEventText(String eventText)
	{
		statusBarEvent.setText(eventText);
	}

	public void setStatusBarTimeText() 
	{
		SimpleDateFormat sdf;

		// A new formatter is made on each call and gives 24-hour hours and minutes, so a quarter
		// past two in the afternoon shows as 14:15.
		sdf = new SimpleDateFormat("HH:mm");

		statusBarTime.setText(sdf.format(new Date()));
	}


	public void requestRedrawPageControlsPanel()
	{
		// requestLayout makes the panel be measured again and invalidate makes it repaint, so both
		// size and content are refreshed.
		pageControlsPanel.requestLayout();
		pageControlsPanel.invalidate();
	}
	
}
