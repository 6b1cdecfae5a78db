/*
 * Builds a ContentInfo tree from comic content XML as a SAX handler. startDocument creates the
 * ContentInfo, startElement creates a Story, PageInfo or CutInfo for each opening tag and fills it
 * from attributes, and endElement attaches the finished object to its parent: cut to page, page to
 * story, story to content info. Between callbacks, fields hold the current story, page and cut,
 * the count of pages seen, and the declared number of polygon points. content_info must come
 * before any cut, because its ver attribute decides whether cut coordinates are decoded. Elements
 * are matched by local name, and the result is read with getContentInfo once parsing ends.
 */
package com.sec.readershub.comics.imagecut.engine;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.comics.imagecut.engine.util.CryptXOR;
import com.sec.readershub.comics.imagecut.engine.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ComicContentParser extends DefaultHandler {
	private ContentInfo contentInfo;
	private Story story = null;
	private PageInfo pageInfo = null;
	private CutInfo cutInfo = null;
	private int pageCount = 0;
	
	private CutPoint cutPoint = null;
	private int cutPointCnt = 0;
	
	/**
	 * contentInfo stays null until startDocument runs, so getContentInfo returns null if called
	 * before a parse.
	 */
	public ComicContentParser(String contentPath) {
		contentInfo = null;

	}

	public void startDocument() {
		contentInfo = new ContentInfo();
	}
	
	public void endDocument() {
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		if (localName.equals("content_info")) {
			contentInfo.setDeviceCd(ContentInfo.convertDeviceCd(attrs.getValue("device_cd")));
			contentInfo.setViewDirection(ContentInfo.convertViewDirection((attrs.getValue("view_direction"))));
			contentInfo.setImageWidth(Util.toInt(attrs.getValue("image_width")));
			contentInfo.setImageHeight(Util.toInt(attrs.getValue("image_height")));
			
			// zoom only for tablets
			if( CommonApplication.isDeviceTablet() ) {
				// On phones zoom is not read and keeps the ContentInfo default of 2.
				contentInfo.setZoom(Util.toInt(attrs.getValue("zoom")));
			}

			// version is optional
			if( attrs.getValue("ver") != null) 
				contentInfo.setVer(Util.toInt(attrs.getValue("ver")));

		}
		else if (localName.equals("story")) {
			story = new Story();
			story.setPageCount(Util.toInt(attrs.getValue("page_count")));
			// pageCount restarts for each story and counts closed page_info elements; endElement
			// compares it with the declared page_count.
			pageCount = 0;
		}
		else if (localName.equals("page_info")) {
			pageInfo = new PageInfo();
			// Page sequence in the content file starts at 0.
			// In order to use page number as page sequence,
			// Add 1 to page sequence.
			pageInfo.setPageSeq(Util.toInt(attrs.getValue("page_sequence"))+1);
			pageInfo.setCutMode("c"); //default cut mode
			pageInfo.setContentFile(attrs.getValue("contents_file_path"));
			pageInfo.setPreviewFile(attrs.getValue("preview_file_path"));
		}
		else if (localName.equals("cut_info")) {
			cutInfo = new CutInfo();
			int cutSeq = Util.toInt(attrs.getValue("cut_sequence"));
			cutInfo.setCutSequence(cutSeq);
			if (attrs.getValue("cut_type") != null) {
				cutInfo.setCutType(attrs.getValue("cut_type"));
			}
			// Only rectangle cuts take x1, x2, y1 and y2 here; polygon cuts get their vertices
			// from later point elements.
			if (cutInfo.isCutTypeRect()) {
				int n = Util.toInt(attrs.getValue("x1"));
				// When ver is above 1, each coordinate goes through CryptXOR.dec with the cut
				// sequence, the version, 0 for x or 1 for y, and 0 or 1 for the first or second
				// edge. With the default ver of 1 the value is used as read, so x1="120" stays
				// 120.
				if(contentInfo.getVer() > 1)
					n = CryptXOR.dec(n, cutSeq, contentInfo.getVer(), 0, 0);
				cutInfo.setX1(n);
			
				n =	Util.toInt(attrs.getValue("x2"));
				if(contentInfo.getVer() > 1)
					n = CryptXOR.dec(n, cutSeq, contentInfo.getVer(), 0, 1);
				cutInfo.setX2(n);
				
				n =	Util.toInt(attrs.getValue("y1"));
				if(contentInfo.getVer() > 1)
					n = CryptXOR.dec(n, cutSeq, contentInfo.getVer(), 1, 0);
				cutInfo.setY1(n);
				
				n =	Util.toInt(attrs.getValue("y2"));
				if(contentInfo.getVer() > 1)
					n = CryptXOR.dec(n, cutSeq, contentInfo.getVer(), 1, 1);
				cutInfo.setY2(n);
			}
			CutEffect cutEffect = new CutEffect(attrs.getValue("cut_effect"));
			cutEffect.setAnimationSpeed(Util.toFloat(attrs.getValue("animation_speed")));
			// Only the exact text "true" turns vibration on; "TRUE" or "1" give false.
			cutEffect.setVibration(attrs.getValue("vibration").equals("true") ? true : false);
			String sound = attrs.getValue("sound");
			// An empty sound attribute is treated like a missing one, and the effect is left
			// without a sound.
			if( sound != null && sound.length() > 0) { 
				cutEffect.setSound(sound);
			}
			cutInfo.setCutEffect(cutEffect);
		}
		else if( localName.equals( "points" ) ) {
			// cnt sets the upper bound for the point idx values accepted below.
			cutPointCnt = Util.toInt(attrs.getValue( "cnt" ));
		}
		else if( localName.equals( "point" )) {
			if( cutInfo.isCutTypePolygon()) {
				int idx = Util.toInt(attrs.getValue( "idx" ));
				// Point indexes are 1-based. With cnt=4, idx 1 to 4 are kept and 0 or 5 are
				// dropped; idx-1 becomes the zero-based index passed to CryptXOR.dec.
				if( idx > 0 && idx <= cutPointCnt) {
					cutPoint = new CutPoint();
					cutPoint.setIdx(idx);
					int n = Util.toInt( attrs.getValue( "x" ));
					if(contentInfo.getVer() > 1)
						n = CryptXOR.dec(n, cutInfo.getCutSequence(), contentInfo.getVer(), 0, idx-1);
					cutPoint.setX(n);
					
					n = Util.toInt( attrs.getValue( "y" ));
					if(contentInfo.getVer() > 1)
						n = CryptXOR.dec(n, cutInfo.getCutSequence(), contentInfo.getVer(), 1, idx-1);
					cutPoint.setY(n);
					
					cutInfo.addCutPoint(cutPoint);
				}
			}
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("story")) {
			// The number of page_info elements actually closed wins over the declared page_count,
			// so a story declaring 30 pages but holding 28 ends with 28.
			if( story.getPageCount() != pageCount ) {
				story.setPageCount(pageCount);
			}
			contentInfo.setStory(story);
			story = null;
		}
		else if (localName.equals("page_info")) {
			// page_info must be nested in a story, and cut_info in a page_info, because each end
			// tag attaches its object to the enclosing one still held in a field.
			story.addPageInfo(pageInfo);
			pageCount++;
			pageInfo = null;
		}
		else if (localName.equals("cut_info")) {
			pageInfo.addCutInfo(cutInfo);
			cutInfo = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}
}
