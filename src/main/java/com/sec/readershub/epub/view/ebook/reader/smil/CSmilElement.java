package com.sec.readershub.epub.view.ebook.reader.smil;

import org.w3c.dom.Node;

class CSmilElement extends  CEpub30XMLElement {
	CHeadElement mHead = new CHeadElement();
	CBodyElement mBody = new CBodyElement();
	
	/**
	 * Method to fiil Head node.
	 * @param sNode
	 */
	public void FillHead(Node sNode){
		// mHead is created with the object, so this check only matters if it is cleared later.
		if(mHead != null){
			mHead.FillHead(sNode);
		}
	}
	
	/**
	 * Method to fill Body node.
	 * @param sNode
	 */
	public void FillBody(Node sNode){
		if(mBody != null){
			//Fill Attributes of Body node.
			mBody.FillAttributes(sNode, "body");
			
			//fill Body node.
			mBody.FillBody(sNode);
		}
	}
	
	/**
	 <smil version="3.0" profile="epub-smil" xmlns="http://www.w3.org/ns/SMIL"
		 xmlns:epub="http://www.idpf.org/2007/ops" 
	     xmlns:ssml="http://www.w3.org/2001/10/synthesis">
	     <head>
	       <meta name="dc:title" content="EPUB Second Edition Version 1.00"/>
	       <meta name="ncc:totalTime" content="0:05:17.9"/>
	     </head>
		<body>
		    <seq id="seq1">
		        <par id="par1">
		            <text id="text1" src="OPS/EPUB2_v100.html#heading1"/>
		            <audio id="audio1" clipBegin="npt=0s" src="OPS/audio/HimalayaRefFile1.mp3" clipEnd="npt=0.094583s"/>
		        </par>
		        ...
		        <set id="classAnnotation" attributeName="class" to="different" begin="click+0.5s" end="0.8s" 					fill="freeze" persistent="false"/>
		    </seq>
		</body>
	</smil>
	 */
}
