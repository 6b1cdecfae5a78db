/*
 * A SAX handler that fills two public fields from an XML reply. Each start tag clears a text
 * buffer, and character chunks append to it. At the end tag of a resultCode or resultMsg element,
 * the trimmed buffer is stored. Callers call parse and read the fields afterwards.
 */
package com.sec.readershub.common.view.defaultsettings;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the app store's update check answer: the text of its resultCode element (0 none,
 * 1 no update, 2 update available) and of its resultMsg element.
 */
public class AppsUpdateSaxHandler extends DefaultHandler {

	/**
	 * Stays -1 when the reply contains no resultCode element.
	 */
	public int resultCode = -1;
	public String resultMsg = "";

	private Context mContext;
	private boolean mIsSetting;
	private StringBuilder mText = new StringBuilder();

	public AppsUpdateSaxHandler() {
	}

	public AppsUpdateSaxHandler(Context context, boolean isSetting) {
		mContext = context;
		mIsSetting = isSetting;
	}

	public void parse(InputSource source) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(source, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Because the buffer is cleared at every start tag, at an end tag it holds only the text
		// since the last opening tag; for <resultCode> 2 </resultCode>, it holds " 2 ", which
		// trims to 2.
		mText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// A parser from the default, not namespace-aware factory leaves localName empty, so the
		// qualified name is used instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("resultCode".equals(name)) {
			// Non-numeric text makes parseInt throw NumberFormatException, which ends parse with
			// that exception.
			resultCode = Integer.parseInt(mText.toString().trim());
		} else if ("resultMsg".equals(name)) {
			resultMsg = mText.toString().trim();
		}
	}
}
