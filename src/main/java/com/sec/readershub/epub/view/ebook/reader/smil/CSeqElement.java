/*
 * Parses a SMIL seq node recursively. Nested seq children become new seq objects that are filled
 * and then walked in turn. Par children become par objects, and each kind is kept in document
 * order in its own list.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CSeqElement extends CEpub30XMLElement {
	
	ArrayList <CSeqElement> maSeq = new ArrayList<CSeqElement>(0);
	ArrayList <CParElement> maPar = new ArrayList<CParElement>(0);
	
	public void FillSeq(Node sNode){
		NodeList aChildrensNodes = sNode.getChildNodes();
		for(int i = 0; i< aChildrensNodes.getLength(); i++){
			Node aNode = aChildrensNodes.item(i);
			
			// Children with no local name, such as text nodes, are skipped, as are elements with
			// other names.
			if(aNode != null && aNode.getLocalName() != null){
				if(aNode.getLocalName().equalsIgnoreCase("seq")){
					CSeqElement aSeqElem = new CSeqElement();
					aSeqElem.FillAttributes(aNode, "seq");
					aSeqElem.FillSeq(aNode);
					
					if(maSeq != null){
						this.maSeq.add(aSeqElem);
					}
				}else if(aNode.getLocalName().equalsIgnoreCase("par")){
					CParElement aParElement = new CParElement();
					aParElement.FillAttributes(aNode, "par");
					aParElement.FillPar(aNode);
					
					if(maPar != null){
						this.maPar.add(aParElement);
					}
				}
			}
		}
	}
	
}
