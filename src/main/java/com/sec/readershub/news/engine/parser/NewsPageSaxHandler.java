/*
 * Builds a NewsPageInfo from page-list XML with SAX. parse() registers this object as both the
 * content handler and the lexical handler. The callbacks then share the current tag name, a text
 * buffer and flags for being inside START_PRD_LIST, START_ITEM, START_MAP and CDATA. startElement
 * opens a new item or map, characters writes text into the matching setter, and endElement
 * attaches each finished map to its item and each finished item to the result.
 */
package com.sec.readershub.news.engine.parser;

import com.sec.readershub.news.engine.NewsPageInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class NewsPageSaxHandler extends DefaultHandler implements LexicalHandler {
	private static final String START_ITEM = "START_ITEM";
	private static final String START_MAP = "START_MAP";
	
	private NewsPageInfo mNewsPageInfo;
	private String mStartTag;
	/**
	 * Set when START_PRD_LIST opens and never cleared, so item and map fields are accepted
	 * anywhere after it.
	 */
	private boolean mStartPrdList = false;
	private boolean mStartItemStarted = false;
	private boolean mStartMapStarted = false;
	private boolean mStartCdataTag = false;
	
	private NewsPageInfo.StartItem mStartItem;
	private NewsPageInfo.StartMap mStartMap;
	private StringBuffer mText = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mNewsPageInfo = new NewsPageInfo();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		mText.setLength(0);
		// The tag name tells characters() which field the text belongs to; endElement clears it so
		// whitespace between elements matches no field.
		mStartTag = localName;
		
		if ("START_PRD_LIST".equalsIgnoreCase(localName)) {
			mStartPrdList = true;
		}
		else if (START_ITEM.equalsIgnoreCase(localName)) {
			mStartItemStarted = true;
			mStartItem = new NewsPageInfo.StartItem();
		} else if (START_MAP.equalsIgnoreCase(localName)) {
			mStartMapStarted = true;
			mStartMap = new NewsPageInfo.StartMap();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		// SAX may deliver an element's text in several chunks, so each chunk is appended and the
		// whole buffer is written again. For "12" split into "1" and "2", setLeftX gets 1 and then
		// 12.
		StringBuffer sb = mText;
		for (int i=start; i<start+length; i++) 
			sb.append(ch[i]);
		String value = sb.toString();
		
		if ("COMMAND".equalsIgnoreCase(mStartTag)) {
			mNewsPageInfo.setCommand(value);
		} else if ("ERROR_CODE".equalsIgnoreCase(mStartTag)) {
			mNewsPageInfo.setErrorCode(value);
		} else if ("ERROR_MSG".equalsIgnoreCase(mStartTag)) {
			mNewsPageInfo.setErrorMsg(value);
		} else if ("NEWS_DATE".equalsIgnoreCase(mStartTag)) {
			mNewsPageInfo.setNewsDate(value);
		} else if ("TOTAL_PAGE".equalsIgnoreCase(mStartTag)) {
			mNewsPageInfo.setTotalPage(value);
		}
		
		if (mStartPrdList && mStartItemStarted) {
			if ("IMG_URL".equalsIgnoreCase(mStartTag)) {
				mStartItem.setImgUrl(value);
			} else if ("PAGE_TYPE".equalsIgnoreCase(mStartTag)) {
				mStartItem.setPageType(value);
			} else if ("PAGE_NAME".equalsIgnoreCase(mStartTag) && mStartCdataTag) {
				mStartItem.setPageName(value);
			}
		}

		// Map fields need all three flags, so tags such as URL are ignored unless a START_MAP
		// inside a START_ITEM is open.
		if (mStartPrdList && mStartItemStarted && mStartMapStarted) {
			if ("TYPE".equalsIgnoreCase(mStartTag)) {
				mStartMap.setType(value);
			} else if ("NEWS_ID".equalsIgnoreCase(mStartTag)) {
				mStartMap.setNewsId(value);
			} else if ("OBJECT".equalsIgnoreCase(mStartTag)) {
				mStartMap.setObject(value);
			} else if ("URL".equalsIgnoreCase(mStartTag)) {
				mStartMap.setUrl(value);
			} else if ("ADDED".equalsIgnoreCase(mStartTag)) {
				mStartMap.setAdded(value);
			} else if ("LEFT_X".equalsIgnoreCase(mStartTag)) {
				// Coordinates must be plain integers; any other text, including surrounding
				// spaces, makes parseInt throw NumberFormatException out of parse().
				mStartMap.setLeftX(Integer.parseInt(value));
			} else if ("LEFT_Y".equalsIgnoreCase(mStartTag)) {
				mStartMap.setLeftY(Integer.parseInt(value));
			} else if ("RIGHT_X".equalsIgnoreCase(mStartTag)) {
				mStartMap.setRightX(Integer.parseInt(value));
			} else if ("RIGHT_Y".equalsIgnoreCase(mStartTag)) {
				mStartMap.setRightY(Integer.parseInt(value));
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		// The map is handled before the item check below, so a closing map attaches to the item
		// that is still open.
		if (mStartPrdList && mStartItemStarted && START_MAP.equalsIgnoreCase(localName)) {
			mStartItem.addStartMap(mStartMap);
			mStartMapStarted = false;
		}
		
		if (mStartPrdList && START_ITEM.equalsIgnoreCase(localName)) {
			mNewsPageInfo.addStartPrdList(mStartItem);
			mStartItemStarted = false;
		}

		mStartTag = "";
	}
	
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void startDTD(String name, String publicId, String systemId) throws SAXException {
	}

	@Override
	public void endDTD() throws SAXException {
	}

	@Override
	public void startEntity(String name) throws SAXException {
	}

	@Override
	public void endEntity(String name) throws SAXException {
	}
	
	@Override
	public void startCDATA() throws SAXException {
		mStartCdataTag = true;
		// Clearing the buffer drops any text before the CDATA section, so PAGE_NAME holds only the
		// CDATA text.
		mText.setLength(0);
	}

	@Override
	public void endCDATA() throws SAXException {
		mStartCdataTag = false;
	}

	public NewsPageInfo parse(InputStream istream) throws IOException, SAXException, ParserConfigurationException {
	    SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
	    XMLReader xmlReader = saxParser.getXMLReader();
	    // Do not resolve external entities
	    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // Without this lexical handler, startCDATA and endCDATA are never called, and PAGE_NAME is
	    // never set.
	    xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
	    xmlReader.setContentHandler(this);
	    InputSource is = new InputSource(istream);
	    xmlReader.parse(is);
	    
	    return mNewsPageInfo;
	}
}
