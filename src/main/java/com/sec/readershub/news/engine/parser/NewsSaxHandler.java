/*
 * Builds a NewsListInfo in one SAX pass over an issue's article list. parse runs a namespace-aware
 * parser with this object as handler, and startDocument makes a fresh result. The open mCategory
 * and mArticle decide where the text of each closing tag goes: article fields first, then category
 * fields, then issue fields. Tag names match without regard to case.
 */
package com.sec.readershub.news.engine.parser;

import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.news.model.Category;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a newspaper issue's article list (news_list_info.xml, the document CategoryHandler reads
 * for the viewer): CP, CP_CODE, NAME and PUB_DATE of the issue, the url attributes of
 * BREAKING_NEWS and INTERNET_NEWS, and each CATEGORY with its NAME and ARTICLEs (TITLE, FILE,
 * THUMB_IMAGE, SUMMARY).
 */
public class NewsSaxHandler extends DefaultHandler {

    /**
     * Replaced at each startDocument, so one handler can parse several documents in turn, each
     * getting its own result.
     */
    private NewsListInfo mNewsListInfo;
    private Category mCategory;
    private ArticleVO mArticle;
    private StringBuilder mText = new StringBuilder();

    public NewsListInfo parse(InputStream istream) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(istream), this);
        return mNewsListInfo;
    }

    @Override
    public void startDocument() throws SAXException {
        mNewsListInfo = new NewsListInfo();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // qName is the fallback when the parser leaves localName empty.
        String name = localName.length() == 0 ? qName : localName;
        mText.setLength(0);
        // A nested CATEGORY or ARTICLE replaces the open one, so the earlier one is never added.
        if ("CATEGORY".equalsIgnoreCase(name)) {
            mCategory = new Category();
        } else if ("ARTICLE".equalsIgnoreCase(name)) {
            mArticle = new ArticleVO();
        } else if ("BREAKING_NEWS".equalsIgnoreCase(name)) {
            mNewsListInfo.setBreakNewsUrl(url(attributes));
        } else if ("INTERNET_NEWS".equalsIgnoreCase(name)) {
            mNewsListInfo.setInternetNewsUrl(url(attributes));
        }
    }

    private static String url(Attributes attributes) {
        String url = attributes.getValue("url");
        // Missing, empty and the literal text null all map to null, leaving callers one case to
        // test.
        return (url == null || url.length() == 0 || "null".equals(url)) ? null : url;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() == 0 ? qName : localName;
        // Trimmed, so whitespace around values is dropped; an element holding only child elements
        // yields empty text.
        String value = mText.toString().trim();
        // An open article comes first: NAME inside an ARTICLE is ignored, and NAME inside a
        // CATEGORY but outside an article names the category, not the issue.
        if (mArticle != null) {
            if ("TITLE".equalsIgnoreCase(name)) {
                mArticle.setArticleTitle(value);
            } else if ("FILE".equalsIgnoreCase(name)) {
                mArticle.setFilePath(value);
            } else if ("THUMB_IMAGE".equalsIgnoreCase(name)) {
                mArticle.setImagePath(value);
            } else if ("SUMMARY".equalsIgnoreCase(name)) {
                mArticle.setArticleMemo(value);
            } else if ("ARTICLE".equalsIgnoreCase(name)) {
                // An ARTICLE outside any CATEGORY is dropped.
                if (mCategory != null) {
                    mCategory.addArticle(mArticle);
                }
                mArticle = null;
            }
        } else if (mCategory != null) {
            if ("NAME".equalsIgnoreCase(name)) {
                mCategory.setName(value);
            } else if ("CATEGORY".equalsIgnoreCase(name)) {
                mNewsListInfo.addCategory(mCategory);
                mCategory = null;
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
        // Cleared after each closing tag so a parent's value does not take in its children's text;
        // the NAME text, for instance, is not carried into the CATEGORY close.
        mText.setLength(0);
    }
}
