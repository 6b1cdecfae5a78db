package com.sec.readershub.epub.view.ebook.reader.smil;

/**
<text id="text1" src="OPS/notices.html#chapter_1"/>
*/
class CTextElement extends CEpub30XMLElement {
	
}
