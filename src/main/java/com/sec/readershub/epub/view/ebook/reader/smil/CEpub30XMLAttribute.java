/*
 * Holds one name/value pair copied from an XML attribute; both start empty.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

class CEpub30XMLAttribute {
	String mName;
	String mValue;
	CEpub30XMLAttribute(){
		this.mName = "";
		this.mValue = "";
	}
}
