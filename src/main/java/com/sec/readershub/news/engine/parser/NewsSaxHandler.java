package com.sec.readershub.news.engine.parser;

import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.news.model.Category;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a newspaper archive's news_list_info.xml:
 * <pre>
 * &lt;NEWS&gt;&lt;CP&gt;..&lt;/CP&gt;&lt;CP_CODE&gt;..&lt;/CP_CODE&gt;&lt;NAME&gt;..&lt;/NAME&gt;&lt;PUB_DATE&gt;..&lt;/PUB_DATE&gt;
 *   &lt;BREAKING_NEWS url=".."/&gt;&lt;INTERNET_NEWS url=".."/&gt;
 *   &lt;CATEGORY&gt;&lt;NAME&gt;..&lt;/NAME&gt;
 *     &lt;ARTICLE&gt;&lt;NUMBER/&gt;&lt;TITLE/&gt;&lt;FILE/&gt;&lt;THUMB_IMAGE/&gt;&lt;REPORTER/&gt;&lt;/ARTICLE&gt;...
 *   &lt;/CATEGORY&gt;...
 * &lt;/NEWS&gt;
 * </pre>
 * Tag names are the ones CategoryHandler reads from the article list.
 */
public class NewsSaxHandler extends DefaultHandler {

	private NewsListInfo mNewsListInfo;
	private Category mCategory;
	private ArticleVO mArticle;
	private StringBuilder sb = new StringBuilder();
	private int mPriority;

	@Override
	public void startDocument() throws SAXException {
		mNewsListInfo = new NewsListInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		String name = tag(localName, qName);
		sb = new StringBuilder();
		if ("CATEGORY".equalsIgnoreCase(name)) {
			mCategory = new Category();
		} else if ("ARTICLE".equalsIgnoreCase(name)) {
			mArticle = new ArticleVO();
			mArticle.setPriority(++mPriority);
		} else if ("BREAKING_NEWS".equalsIgnoreCase(name)) {
			mNewsListInfo.setBreakNewsUrl(atts.getValue("url"));
		} else if ("INTERNET_NEWS".equalsIgnoreCase(name)) {
			mNewsListInfo.setInternetNewsUrl(atts.getValue("url"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = tag(localName, qName);
		String value = sb.toString().trim();
		if (mArticle != null) {
			if ("ARTICLE".equalsIgnoreCase(name)) {
				if (mCategory != null) {
					mCategory.addArticle(mArticle);
				}
				mArticle = null;
			} else if ("NUMBER".equalsIgnoreCase(name)) {
				mArticle.setArticleNumber(value);
			} else if ("TITLE".equalsIgnoreCase(name)) {
				mArticle.setArticleTitle(value);
			} else if ("FILE".equalsIgnoreCase(name)) {
				mArticle.setFilePath(value);
			} else if ("THUMB_IMAGE".equalsIgnoreCase(name)) {
				mArticle.setImagePath(value);
			} else if ("REPORTER".equalsIgnoreCase(name)) {
				mArticle.setReporter(value);
			}
		} else if (mCategory != null) {
			if ("CATEGORY".equalsIgnoreCase(name)) {
				mNewsListInfo.addCategory(mCategory);
				mCategory = null;
			} else if ("NAME".equalsIgnoreCase(name)) {
				mCategory.setName(value);
			}
		} else if ("CP".equalsIgnoreCase(name)) {
			mNewsListInfo.setCp(value);
		} else if ("CP_CODE".equalsIgnoreCase(name)) {
			mNewsListInfo.setCpCode(value);
		} else if ("NAME".equalsIgnoreCase(name)) {
			mNewsListInfo.setName(value);
		} else if ("PUB_DATE".equalsIgnoreCase(name)) {
			mNewsListInfo.setPubDate(value);
		}
		sb = new StringBuilder();
	}

	private static String tag(String localName, String qName) {
		return (localName == null || localName.length() == 0) ? qName : localName;
	}

	public NewsListInfo parse(InputStream istream) throws IOException, SAXException, ParserConfigurationException {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		// Do not resolve external entities
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlReader.setContentHandler(this);
		xmlReader.parse(new InputSource(istream));
		return mNewsListInfo;
	}
}
