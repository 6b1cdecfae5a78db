/*
 * Fills a SMIL head from its DOM node: first the head's own attributes, then one CHeadMetaElement
 * per direct child named meta, in document order.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
    <head>
      <meta name="dc:title" content="EPUB Second Edition Version 1.00"/>
      <meta name="ncc:totalTime" content="0:05:17.9"/>
    </head>
*/
class CHeadElement extends CEpub30XMLElement {
	ArrayList <CHeadMetaElement> maMeta = new ArrayList<CHeadMetaElement>(0);

	void FillHead(Node sNode){
		FillAttributes(sNode, "head");
		NodeList aChildrensNodes = sNode.getChildNodes();
		for(int i = 0; i< aChildrensNodes.getLength(); i++){
			Node aNode = aChildrensNodes.item(i);

			// Children without a local name, such as text nodes, are skipped, and the name match
			// ignores case.
			if(aNode != null && aNode.getLocalName() != null && aNode.getLocalName().equalsIgnoreCase("meta")){
				CHeadMetaElement aMeta = new CHeadMetaElement();
				aMeta.FillAttributes(aNode, "meta");
				this.maMeta.add(aMeta);
			}
		}
	}
}
