/*
 * Parses one SMIL par node into one text element and one audio element, filling each from the
 * matching child's attributes. Other children are skipped.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
    <par id="par1">
            <text id="text1" src="OPS/EPUB2_v100.html#heading1"/>
            <audio id="audio1" clipBegin="npt=0s" src="OPS/audio/HimalayaRefFile1.mp3"
             clipEnd="npt=0.094583s"/>
    </par>
*/
class CParElement extends CEpub30XMLElement {
	CTextElement mText = new CTextElement();
	CAudioElement mAudio = new CAudioElement();
	void FillPar(Node sNode){
		NodeList aChildrensNodes = sNode.getChildNodes();
		for(int i = 0; i< aChildrensNodes.getLength(); i++){
			Node aNode = aChildrensNodes.item(i);
		
			if(aNode != null && aNode.getLocalName() != null){
				if(aNode.getLocalName().equalsIgnoreCase("text")){
					// A repeated text or audio child adds its attributes to the same element, so a
					// name lookup returns the last match.
					if(mText != null){
						mText.FillAttributes(aNode, "text");
					}
				}else if(aNode.getLocalName().equalsIgnoreCase("audio")){
					if(mAudio != null){
						mAudio.FillAttributes(aNode, "audio");
					}
				}
			}
		}
	}
}
