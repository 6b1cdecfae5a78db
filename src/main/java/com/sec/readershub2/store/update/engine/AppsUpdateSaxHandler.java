/*
 * SAX handler that parse drives over the answer; it collects each element's text and stores it in
 * the public fields when resultCode or resultMsg closes, so read the fields only after parse
 * returns.
 */
package com.sec.readershub2.store.update.engine;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the app-check answer of the update server: the elements resultCode (1 = same version,
 * 2 = update) and resultMsg. resultCode stays 0 when the answer has none.
 */
public class AppsUpdateSaxHandler extends DefaultHandler {
    public int resultCode;
    public String resultMsg;

    private StringBuilder text = new StringBuilder();

    public void parse(InputSource source) throws SAXException, ParserConfigurationException, IOException {
        SAXParserFactory.newInstance().newSAXParser().parse(source, this);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is cleared at each start and end tag, so a parent element's text holds only
        // what follows its last child.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A parser from a default factory is not namespace-aware and may leave localName empty,
        // hence the fallback to qName.
        String name = localName != null && localName.length() > 0 ? localName : qName;
        String value = text.toString().trim();
        if ("resultCode".equals(name)) {
            try {
                resultCode = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Non-numeric text such as "" or "abc" gives 0, the same as a missing element.
                resultCode = 0;
            }
        } else if ("resultMsg".equals(name)) {
            resultMsg = value;
        }
        text.setLength(0);
    }
}
