/*
 * Writes a DOM tree back out as markup text in a buffer owned by the instance. print and
 * documentWriter both clear the buffer and then walk the tree recursively through serializeNode,
 * which writes each node by its type and escapes text and attribute values. documentWriter first
 * pulls the DOCTYPE text out of the original markup into mDocType, which is written wherever a
 * DOCUMENT_TYPE node is met. Because the buffer and mDocType are instance state, calls on one
 * instance share them, and a DOCTYPE kept from an earlier documentWriter call also appears in
 * later output.
 */
package com.sec.readershub.common.engine.fileutil;

import com.samsung.common.debug.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Serializes a DOM node back into markup text.
 */
public class XMLSerializerUtil {

    /**
     * Holds the output of the current call; it is cleared at the start of each public call.
     */
    private StringBuffer mHtmlBuffer;
    /**
     * Starts empty and is set only by documentWriter when it gets non-empty original text.
     */
    private String mDocType;

    /* Tags written as empty elements */
    private enum SINGLE_TAGS {
        area,
        base,
        basefont,
        br,
        col,
        frame,
        hr,
        img,
        input,
        link,
        meta,
        param
    }

    // constructor
    public XMLSerializerUtil() {
        mHtmlBuffer = new StringBuffer();
        mDocType = "";
    }

    public String print(Node node) {
        mHtmlBuffer.setLength(0);

        try {
            // If an IOException escapes, whatever was written before it is still returned.
            serializeNode(node);
        } catch (IOException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }

        return mHtmlBuffer.toString();
    }

    public String documentWriter(Node node, String orginal) throws FileNotFoundException, IOException {

        mHtmlBuffer.setLength(0);

        // A null or empty original keeps the earlier mDocType instead of clearing it.
        if (orginal != null && orginal.length() != 0) {
            mDocType = getDocType(orginal);
        }

        serializeNode(node);

        return mHtmlBuffer.toString();
    }

    private String getDocType(String orginal) throws FileNotFoundException, IOException {

        String keyword = "<!DOCTYPE";
        String tmp;
        String docType;

        // Prefers a DOCTYPE with an internal subset ("<!DOCTYPE html [") and cuts through the
        // closing "]>". Otherwise it cuts at the first '>' after "<!DOCTYPE". With neither
        // present, the result is "".
        int idxDocType1 = orginal.indexOf(keyword + " html [");
        int idxDocType2 = orginal.indexOf(keyword);

        if (idxDocType1 < 0 && idxDocType2 < 0) {
            docType = "";
        } else {
            if (idxDocType1 >= 0) {
                tmp = orginal.substring(idxDocType1);
                docType = tmp.substring(0, tmp.indexOf("]>") + 2);
            } else {
                tmp = orginal.substring(idxDocType2);
                docType = tmp.substring(0, tmp.indexOf(">") + 1);
            }
        }

        return docType;
    }

    private void serializeNode(Node node) throws IOException {

        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE: {
                // The declaration always says utf-8, whatever the encoding of the source.
                mHtmlBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

                NodeList nodes = node.getChildNodes();

                for (int i = 0; i < nodes.getLength(); i++) {
                    serializeNode(nodes.item(i));
                }

                break;
            }
            case Node.ELEMENT_NODE: {
                String tagName = node.getNodeName();
                mHtmlBuffer.append("<" + tagName);

                NamedNodeMap attrs = node.getAttributes();

                for (int i = 0; i < attrs.getLength(); i++) {

                    Node attr = attrs.item(i);
                    String key = attr.getNodeName();
                    String value = attr.getNodeValue();

                    // '&' must be escaped first. Otherwise the '&' in the "&lt;" produced next
                    // would be turned into "&amp;lt;".
                    value = value.replaceAll("&", "&amp;");
                    value = value.replaceAll("<", "&lt;");
                    value = value.replaceAll(">", "&gt;");
                    value = value.replaceAll("\"", "&quot;");
                    value = value.replaceAll("'", "&apos;");

                    mHtmlBuffer.append(" " + key + "=\"" + value + "\"");
                }

                // Only the tags listed in SINGLE_TAGS are closed as empty elements, and their
                // children are not written. Any other element gets an open and close pair even
                // when empty, e.g. "<div></div>".
                if (isSingleTags(tagName)) {
                    mHtmlBuffer.append("/>");
                } else {
                    mHtmlBuffer.append(">");

                    NodeList children = node.getChildNodes();

                    if (children != null) {

                        for (int i = 0; i < children.getLength(); i++) {
                            serializeNode(children.item(i));
                        }
                    }
                    mHtmlBuffer.append("</" + tagName + ">");
                }
                break;
            }
            case Node.ENTITY_REFERENCE_NODE: {
                // Entity references are written back by name instead of being expanded.
                mHtmlBuffer.append("&" + node.getNodeName() + ";");
                break;
            }
            case Node.CDATA_SECTION_NODE: {
                // CDATA content is copied without escaping, as the section itself protects it.
                mHtmlBuffer.append("<![CDATA[" + node.getNodeValue() + "]]>");
                break;
            }
            case Node.TEXT_NODE: {
                // Escaped in the same order as attribute values, so '&' is handled first and
                // quotes are escaped as well.
                String textValue = node.getTextContent();

                textValue = textValue.replaceAll("&", "&amp;");
                textValue = textValue.replaceAll("<", "&lt;");
                textValue = textValue.replaceAll(">", "&gt;");
                textValue = textValue.replaceAll("\"", "&quot;");
                textValue = textValue.replaceAll("'", "&apos;");

                mHtmlBuffer.append(textValue);

                break;
            }
            case Node.PROCESSING_INSTRUCTION_NODE: {
                mHtmlBuffer.append("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
                break;
            }
            case Node.COMMENT_NODE: {
                mHtmlBuffer.append("<!--" + node.getNodeValue() + " -->");
                break;
            }
            // Writes "" unless documentWriter has stored a DOCTYPE. Node types with no case here
            // produce no output.
            case (Node.DOCUMENT_TYPE_NODE): {

                mHtmlBuffer.append(mDocType);

                break;
            }
        }
    }

    private boolean isSingleTags(String tagName) {

        boolean result = false;

        // A linear scan of the enum names, ignoring case, so both "BR" and "br" match.
        for (SINGLE_TAGS tag : SINGLE_TAGS.values()) {

            if (tag.toString().equalsIgnoreCase(tagName)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
