/*
 * Bundles one list row's issue object with that row's image, headline, date, button, download
 * label, progress bar and animated check box views as public fields.
 */
package com.sec.readershub.news.model;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.readershub.common.view.AnimatedCheckBox;

public class ListViewHolder {
	public NewsIssueVO item;
	public ImageView image;
	public TextView headline;
	public TextView date;
	public ImageButton button;
	public TextView downloadText;
	public ProgressBar downloadProgress;
	public AnimatedCheckBox check;
}
