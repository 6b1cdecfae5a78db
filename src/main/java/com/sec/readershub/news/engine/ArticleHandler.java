/*
 * SAX handler that builds one article object from article XML. Start tags create the article,
 * image or author object and record which leaf element is open. Character data writes the text
 * collected so far into the matching field. End tags attach finished images and authors to the
 * article and clear the leaf markers. After parsing, getParsedArticleData returns the article, or
 * null if no ARTICLE element appeared.
 */
package com.sec.readershub.news.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub.news.model.ArticleDataSet;
import com.sec.readershub.news.model.AuthorDataSet;
import com.sec.readershub.news.model.CategoryDataSet;
import com.sec.readershub.news.model.ImageDataSet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ArticleHandler extends DefaultHandler {

	private static final String TAG = "ArticleHandler";

	/**
	 * Track whether the parser is currently inside ARTICLE, IMAGE or AUTHOR, which decides where
	 * leaf text may be written.
	 */
	private Boolean		inArticle						= false;
	private Boolean		inImage							= false;
	private Boolean		inAuthor						= false;

	private ArticleDataSet article = null;
	private ImageDataSet	imageDataSet							= null;
	private AuthorDataSet 	authorDataSet 						= null;
	/**
	 * Name of the open leaf element within each scope; null between elements.
	 */
	private String		articleCurrentElement				= null;
	private String		imageCurrentElement					= null;
	private String 		authorCurrentElement				= null;

	private List<CategoryDataSet> categoryList;
	private CategoryDataSet categoryDataSet = null;
	
	/**
	 * Collects the text of the current element and is replaced at every start tag, so each leaf
	 * starts empty.
	 */
	private StringBuilder 	sb;

	public ArticleHandler() {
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

		// When a document holds several ARTICLE elements, each one replaces the previous, so only
		// the last is returned.
		if (localName.equals("ARTICLE")) {
			article = new ArticleDataSet();
			inArticle = true;
		} else if (localName.equals("DATE")) {
			articleCurrentElement = localName;
		} else if (localName.equals("MAINTITLE")) {
			articleCurrentElement = localName;
		} else if (localName.equals("CONTENT")) {
			articleCurrentElement = localName;
		} else if (localName.equals("IMAGE")) {
			inImage = true;
			imageDataSet = new ImageDataSet();
		} else if (localName.equals("SRC")) {
			imageCurrentElement = localName;
		} else if (localName.equals("TEXT")) {
			imageCurrentElement = localName;
		} else if (localName.equals("AUTHOR")) {
			inAuthor = true;
			authorDataSet = new AuthorDataSet();
		} else if (localName.equals("NAME")) {
			// NAME and EMAIL set only the author marker, so their text is stored only while inside
			// an AUTHOR element.
			authorCurrentElement = localName;
		} else if (localName.equals("EMAIL")) {
			authorCurrentElement = localName;
		} else if (localName.equals("COPYRIGHT")) {
			articleCurrentElement = localName;
		}

		sb = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("ARTICLE")) {
			inArticle = false;
		} else if (localName.equals("IMAGE")) {
			// An IMAGE that closes before any ARTICLE has started is dropped.
			if (article != null) {
				article.addImageList(imageDataSet);
			}
			imageDataSet = null;
			inImage = false;
		} else if (localName.equals("AUTHOR")) {
			if (article != null) {
				article.addAuthorList(authorDataSet);
			}
			authorDataSet = null;
			inAuthor = false;
		}

		// Clearing all three markers at every end tag stops text between elements, such as
		// whitespace after a closing DATE tag, from overwriting the last field.
		articleCurrentElement = null;
		imageCurrentElement = null;
		authorCurrentElement = null;
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so the buffer accumulates them and
		// each call overwrites the field with the full text so far; chunks "Hel" and "lo" set the
		// title first to "Hel" and then to "Hello".
		String value = new String(ch, start, length);
		sb.append(value);

		// Nothing is stored outside ARTICLE, including image and author text, because their checks
		// sit inside this block.
		if (inArticle) {
			if (articleCurrentElement != null) {
				if (articleCurrentElement.equals("DATE")) {
					article.setDate(sb.toString());
				} else if (articleCurrentElement.equals("MAINTITLE")) {
					article.setTitle(sb.toString());
				} else if (articleCurrentElement.equals("CONTENT")) {
					article.setContent(sb.toString());
				} else if (articleCurrentElement.equals("COPYRIGHT")) {
					article.setCopyRight(sb.toString());
				}
			}
			
			if (inImage && imageCurrentElement != null) {
				if (imageCurrentElement.equals("SRC")) {
					imageDataSet.setSrc(sb.toString());
				} else if (imageCurrentElement.equals("TEXT")) {
					imageDataSet.setText(sb.toString());
				}
			}

			if (inAuthor && authorCurrentElement != null) {
				if (authorCurrentElement.equals("NAME")) {
					authorDataSet.setName(sb.toString());
				} else if (authorCurrentElement.equals("EMAIL")) {
					authorDataSet.setEmail(sb.toString());
				}
			}
		}
	}
	
	@Override
	public void ignorableWhitespace (char buf[], int offset, int len) throws SAXException {
		// Ignorable whitespace is logged and otherwise discarded.
		Log.d("ArticleHandler", "whiteSpace");
	}

	public ArticleDataSet getParsedArticleData() {
		return this.article;
	}
}
