/*
 * Builds a TableOfContent from an EPUB NCX in one SAX pass. parse runs a namespace-aware parser
 * with this handler, and startDocument creates the result. startElement reads meta and navPoint
 * attributes and the content src, and endElement takes the first text element inside a navPoint's
 * navLabel as its label.
 */
package com.sec.readershub.news.engine.parser;

import com.sec.readershub.common.model.TableOfContent;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an EPUB toc.ncx: the dtb:uid and dtb:depth meta values and, per navPoint, its playOrder,
 * navLabel text and content src (split at '#' into source and anchor).
 */
public class TocSaxHandler extends DefaultHandler {

    private TableOfContent mToc;
    /**
     * Always the latest navPoint opened; points are added as one flat list and nesting is not
     * recorded, so after a nested navPoint closes this still refers to the child.
     */
    private TableOfContent.NaviPoint mPoint;
    private boolean mInLabel = false;
    private StringBuilder mText = new StringBuilder();

    public TableOfContent parse(InputStream istream) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(istream), this);
        return mToc;
    }

    @Override
    public void startDocument() throws SAXException {
        mToc = new TableOfContent();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = localName.length() == 0 ? qName : localName;
        mText.setLength(0);
        // Only the dtb:uid and dtb:depth metas are read, and depth is kept as the attribute text.
        if ("meta".equals(name)) {
            if ("dtb:uid".equals(attributes.getValue("name"))) {
                mToc.setUid(attributes.getValue("content"));
            } else if ("dtb:depth".equals(attributes.getValue("name"))) {
                mToc.setDepth(attributes.getValue("content"));
            }
        } else if ("navPoint".equals(name)) {
            mPoint = new TableOfContent.NaviPoint();
            mPoint.setPlayOrder(attributes.getValue("playOrder"));
            // Added as soon as it opens, so list order is document order with each parent before
            // its children.
            mToc.addNaviMap(mPoint);
        } else if ("navLabel".equals(name)) {
            mInLabel = true;
        } else if ("content".equals(name) && mPoint != null) {
            String src = attributes.getValue("src");
            // For src chapter1.xhtml#sec2 the source is chapter1.xhtml and the anchor is sec2.
            // Only the first # splits, and without a # the anchor is not set.
            if (src != null && src.indexOf('#') >= 0) {
                mPoint.setContentSrc(src.substring(0, src.indexOf('#')));
                mPoint.setContentAnchor(src.substring(src.indexOf('#') + 1));
            } else {
                mPoint.setContentSrc(src);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() == 0 ? qName : localName;
        // The null check keeps only a point's first label text, so a later text element does not
        // overwrite it.
        if ("text".equals(name) && mInLabel && mPoint != null && mPoint.getLabelText() == null) {
            mPoint.setLabelText(mText.toString().trim());
        } else if ("navLabel".equals(name)) {
            mInLabel = false;
        }
    }
}
