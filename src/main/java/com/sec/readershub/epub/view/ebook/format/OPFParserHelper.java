/*
 * Reads the media-type attribute from an OPF DOM node.
 */
package com.sec.readershub.epub.view.ebook.format;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OPFParserHelper {
    
    /**
     * Falls back to an empty string when the node has no attribute map or no media-type attribute.
     */
    public static String getMediaType(Node item){
        String itemMediaType = "";
        NamedNodeMap attributes = item.getAttributes();
        if (attributes != null) {
            Node mediaElem = attributes.getNamedItem("media-type");
            if (mediaElem != null) {
                itemMediaType = mediaElem.getNodeValue();
            }
        }
        return itemMediaType;
    }
}
