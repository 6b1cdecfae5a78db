package com.sec.readershub.epub.view.ebook.reader.smil;

import java.util.ArrayList;

import org.w3c.dom.Node;

class CEpub30XMLElement {

	String mValue;
	ArrayList <CEpub30XMLAttribute> maAttributes = null;
	
	CEpub30XMLElement(){
		this.maAttributes = new ArrayList<CEpub30XMLAttribute>(1);
	}
	
	/**
	 * Method to fill Attribute List.
	 * @param sNode
	 * @param sNameElement
	 */
	public void FillAttributes(Node sNode, String sNameElement){
		// Does nothing unless the node's local name matches sNameElement, ignoring case. A null
		// sNameElement throws.
		if(sNameElement.equalsIgnoreCase(sNode.getLocalName())){
			//First try to fill value node
			if(sNode.getFirstChild() != null){
				// Only the first child's value is kept. If that child is an element it has no
				// value, and this gives an empty string.
				this.mValue = sNode.getFirstChild().getNodeValue() == null ? "" : sNode.getFirstChild().getNodeValue();
			}
			
			for(int i=0;i< sNode.getAttributes().getLength(); i++){
				Node aNode = sNode.getAttributes().item(i);
				
				if(aNode != null){
					CEpub30XMLAttribute aAttrValue = new CEpub30XMLAttribute();
					aAttrValue.mName = aNode.getLocalName() == null ? "" : aNode.getLocalName();
					aAttrValue.mValue = aNode.getNodeValue() == null ? "" : aNode.getNodeValue();

					if(maAttributes != null){
						this.maAttributes.add(aAttrValue);
					}
				}
			}
		}
	}

	/**
	 * Short method to get value by attribute name
	 * @param sName - name of attribute
	 * @return
	 */
	public String GetAtributeValue(String sName){
		// Case-insensitive search where the last matching attribute wins. An absent name gives an
		// empty string, never null.
		String aReturn = "";
		
		for(int i=0; i<this.maAttributes.size(); i++){
			if(this.maAttributes.get(i).mName.equalsIgnoreCase(sName)){
				aReturn = this.maAttributes.get(i).mValue;
			}
		}
		return aReturn;
	}
}
