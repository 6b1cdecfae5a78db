package com.sec.readershub.epub.view.ebook.reader.smil;

/**
 * Adds no fields; meta name and content are kept as generic attributes.
 */
class CHeadMetaElement extends CEpub30XMLElement {
	 /**
	     <head>
         <meta name="dc:title" content="EPUB Second Edition Version 1.00"/>
         <meta name="ncc:totalTime" content="0:05:17.9"/>
       </head>
	  */
}
