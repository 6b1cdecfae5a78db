/*
 * Fills the whitelist inherited from AllowedActivities for the text-to-speech case with eight
 * entries: four components named by package and activity class, and four of this app's reader
 * activities.
 */
package com.sec.readershub.common.engine;

import android.content.ComponentName;
import android.content.Context;

import com.sec.readershub.epub.engine.common.activity.ScreenOffSpacer;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;
import com.sec.readershub.pdf.engine.PdfOpener;

public class TTSAllowedActivities extends AllowedActivities {

	public TTSAllowedActivities( Context applicationContext ) {
		super( applicationContext );
	}
	
	/**
	 * The first four entries are explicit package and class names, while addActivity takes a
	 * Class, so the EPUB viewers, the PDF viewer and ScreenOffSpacer are added by class.
	 */
	@Override 
	public void initWhiteList()
	{
		getWhiteList().add( new ComponentName( "com.android.alarmclock",   "com.android.alarmclock.AlarmAlert" ) );
		getWhiteList().add( new ComponentName( "com.android.alarmclock",   "com.android.alarmclock.AlarmAlertFullScreen" ) );
		getWhiteList().add( new ComponentName( "com.google.android.voicesearch",  "com.google.android.voicesearch.RecognitionActivity" ) );
		getWhiteList().add( new ComponentName( "com.sec.android.app.twlauncher", "com.sec.android.app.twlauncher.Launcher" ) );
		addActivity( EPUBViewerSamsungFixedLayout.class );
		addActivity( EPUBViewer.class );
		// The PDF entry is whatever class PdfOpener.getViewerClass returns when this runs.
		addActivity( PdfOpener.getViewerClass() );
		addActivity(ScreenOffSpacer.class);
	}
}
