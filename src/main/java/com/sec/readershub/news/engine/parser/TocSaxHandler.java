package com.sec.readershub.news.engine.parser;

import com.sec.readershub.common.model.TableOfContent;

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
 * SAX handler for an EPUB toc.ncx: the uid and depth meta entries and one NaviPoint per navPoint
 * (play order, label text, content src split at '#' into src and anchor).
 */
public class TocSaxHandler extends DefaultHandler {

	private TableOfContent mToc;
	private TableOfContent.NaviPoint mPoint;
	private boolean mInNavLabel;
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		mToc = new TableOfContent();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		String name = (localName == null || localName.length() == 0) ? qName : localName;
		sb = new StringBuilder();
		if ("meta".equals(name)) {
			String metaName = atts.getValue("name");
			if ("dtb:uid".equals(metaName)) {
				mToc.setUid(atts.getValue("content"));
			} else if ("dtb:depth".equals(metaName)) {
				mToc.setDepth(atts.getValue("content"));
			}
		} else if ("navPoint".equals(name)) {
			mPoint = new TableOfContent.NaviPoint();
			mPoint.setPlayOrder(atts.getValue("playOrder"));
			mToc.addNaviMap(mPoint);
		} else if ("navLabel".equals(name)) {
			mInNavLabel = true;
		} else if ("content".equals(name) && mPoint != null) {
			String src = atts.getValue("src");
			if (src != null) {
				int hash = src.indexOf('#');
				if (hash >= 0) {
					mPoint.setContentAnchor(src.substring(hash + 1));
					src = src.substring(0, hash);
				}
				mPoint.setContentSrc(src);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = (localName == null || localName.length() == 0) ? qName : localName;
		if ("text".equals(name) && mInNavLabel && mPoint != null) {
			mPoint.setLabelText(sb.toString().trim());
		} else if ("navLabel".equals(name)) {
			mInNavLabel = false;
		}
	}

	public TableOfContent parse(InputStream istream) throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser saxParser = factory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		// Do not resolve external entities
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlReader.setContentHandler(this);
		xmlReader.parse(new InputSource(istream));
		return mToc;
	}
}
