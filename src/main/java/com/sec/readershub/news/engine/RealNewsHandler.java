package com.sec.readershub.news.engine;

import com.sec.readershub.news.model.ArticleDataSet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the online breaking news feed: one ArticleDataSet per ARTICLE with its TITLE,
 * FILE, THUMB_IMAGE, SUMMARY and DATE, the tags of the article list (CategoryHandler).
 */
public class RealNewsHandler extends DefaultHandler {

	private List<ArticleDataSet> articleList = new ArrayList<ArticleDataSet>();
	private ArticleDataSet article = null;
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("ARTICLE")) {
			article = new ArticleDataSet();
		}
		sb = new StringBuilder();
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (article == null) {
			return;
		}
		String value = sb.toString();
		if (localName.equals("ARTICLE")) {
			articleList.add(article);
			article = null;
		} else if (localName.equals("TITLE")) {
			article.setTitle(value);
		} else if (localName.equals("FILE")) {
			article.setFile(value);
		} else if (localName.equals("THUMB_IMAGE")) {
			article.setThumbImg(value);
		} else if (localName.equals("SUMMARY")) {
			article.setSummary(value);
		} else if (localName.equals("DATE")) {
			article.setDate(value);
		}
	}

	public List<ArticleDataSet> getParsedData() {
		return articleList;
	}
}
