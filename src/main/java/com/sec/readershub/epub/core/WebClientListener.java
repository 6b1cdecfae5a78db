/*
 * Callbacks for web view loading: page finished, load errors, and URL override decisions.
 */
package com.sec.readershub.epub.core;

public interface WebClientListener
{
	public void onPageFinished();

	public void onReceivedError(int errorCode, java.lang.String description, java.lang.String failingUrl);

	public boolean shouldOverrideUrlLoading(String url);

}
