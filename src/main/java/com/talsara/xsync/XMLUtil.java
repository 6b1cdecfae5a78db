package com.talsara.xsync;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the licence and meta data XML of xsync files.
 */
public class XMLUtil {

	public static Document generateLicenseDoc(byte[] xml) throws Exception {
		return parse(xml);
	}

	public static Document generateMetaDataDoc(byte[] xml) throws Exception {
		return parse(xml);
	}

	/** The text of the first element of that name below parent, or null. */
	public static String getElementValue(Element parent, String tagName) {
		NodeList list = parent.getElementsByTagName(tagName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/** The text of the first direct child element of that name, or null. */
	public static String getChildElementValue(Element parent, String tagName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && tagName.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}
}
