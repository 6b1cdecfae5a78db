/*
 * SAX handler that turns a category listing into a list of category objects, each holding a name,
 * main image, main article file and a list of article summaries. Start tags set flags for the part
 * that is open, character data copies the buffered text into the matching field, and end tags
 * close those parts, adding each finished article to the current category and each category to the
 * list. It also captures url attributes from BREAKING_NEWS and INTERNET_NEWS elements, which the
 * getters return once parsing has finished.
 */
package com.sec.readershub.news.engine;

import com.sec.readershub.news.model.ArticleDataSet;
import com.sec.readershub.news.model.CategoryDataSet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryHandler extends DefaultHandler {

	private Boolean inCategoryName = false;
	private Boolean inMainImage = false;
	private Boolean inMainArticle = false;
	/**
	 * Set when MAIN_IMAGE closes, so the FILE element that follows is read as the category's main
	 * article; cleared when that FILE closes or when an ARTICLE starts.
	 */
	private Boolean inMain = false;

	private Boolean inArticle = false;
	private ArticleDataSet article = null;

	private String articleCurrentElement = null;

	private List<CategoryDataSet> categoryList;
	private CategoryDataSet categoryDataSet = null;
	private StringBuilder sb;
	
	private String mBreakNewsUrl = null;
	private String mInternetNewsUrl = null;

	public CategoryHandler() {
		categoryList = new ArrayList<CategoryDataSet>();
		sb = new StringBuilder();
	}

	@Override
	public void startDocument() throws SAXException {
		categoryDataSet = new CategoryDataSet();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("CATEGORY")) {
			categoryDataSet = new CategoryDataSet();
		} else if (localName.equals("NAME")) {
			inCategoryName = true;
		} else if (localName.equals("MAIN_IMAGE")) {
			inMainImage = true;
		} else if (localName.equals("FILE") && inMain) {
			inMainArticle = true;
		} else if (localName.equals("ARTICLE")) {
			inMain = false;
			inArticle = true;
			article = new ArticleDataSet();
		} else if (localName.equals("TITLE")) {
			articleCurrentElement = localName;
		} else if (localName.equals("FILE")) {
			articleCurrentElement = localName;
		} else if (localName.equals("THUMB_IMAGE")) {
			articleCurrentElement = localName;
		} else if (localName.equals("SUMMARY")) {
			articleCurrentElement = localName;
		}
		
		// The attribute is read for every element but only kept for the two names below, which are
		// matched case-insensitively, unlike the exact matches above.
		String url = atts.getValue("url");
		if ("BREAKING_NEWS".equalsIgnoreCase(localName)) {
			// Empty values and the literal text "null" are skipped, so an earlier valid URL is
			// kept; if the element appears twice, the later valid URL wins.
			if (url != null && url.isEmpty() == false && url.equals("null") == false) {
				mBreakNewsUrl = url;
			}
		} else if ("INTERNET_NEWS".equalsIgnoreCase(localName)) {
			if (url != null && url.isEmpty() == false && url.equals("null") == false) {			
				mInternetNewsUrl = url;
			}
		}

		sb = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("CATEGORY")) {
			categoryList.add(categoryDataSet);
			// Until the next CATEGORY starts there is no current category, so ARTICLE elements
			// must appear inside a CATEGORY.
			categoryDataSet = null;
		} else if (localName.equals("NAME")) {
			inCategoryName = false;
		} else if (localName.equals("MAIN_IMAGE")) {
			inMainImage = false;
			inMain = true;
		} else if (inMain && localName.equals("FILE")) {
			inMainArticle = false;
			inMain = false;
		} else if (localName.equals("ARTICLE")) {
			categoryDataSet.addArticleList(article);
			article = null;
			inArticle = false;
		}

		articleCurrentElement = null;
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		sb.append(value);

		// Every field takes the text gathered so far in the buffer.
		if (inCategoryName) {
			// NAME is matched regardless of nesting and comes first in this chain, so any open
			// NAME sets the category name.
			categoryDataSet.setName(sb.toString());
		} else if (inMainImage) {
			categoryDataSet.setMainImage(sb.toString());
		} else if (inMainArticle && inMain) {
			categoryDataSet.setMainArticle(sb.toString());
		} else if (inArticle) {
			if (articleCurrentElement != null) {
				if (articleCurrentElement.equals("TITLE")) {
					article.setTitle(sb.toString());
				} else if (articleCurrentElement.equals("FILE")) {
					article.setFile(sb.toString());
				} else if (articleCurrentElement.equals("THUMB_IMAGE")) {
					article.setThumbImg(sb.toString());
				} else if (articleCurrentElement.equals("SUMMARY")) {
					article.setSummary(sb.toString());
				}
			}
		}
	}

	/**
	 * Returns the handler's own list, not a copy.
	 */
	public List<CategoryDataSet> getParsedCategoryData() {
		return this.categoryList;
	}
	
	public String getBreakNewsUrl() {
		return mBreakNewsUrl;
	}
	
	public String getInternetNewsUrl() {
		return mInternetNewsUrl;
	}
}
