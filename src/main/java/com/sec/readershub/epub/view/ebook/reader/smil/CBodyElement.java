package com.sec.readershub.epub.view.ebook.reader.smil;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CBodyElement extends CEpub30XMLElement	{
	ArrayList <CSeqElement> maSeq = new ArrayList<CSeqElement>(0);
	ArrayList <CParElement> maPar = new ArrayList<CParElement>(0);
	/**
	 * Collects direct seq and par children into two separate lists, so the order between seq and
	 * par siblings is lost. Nodes without a local name, such as text nodes, are skipped. Every
	 * node is skipped when the DOM was not built namespace-aware.
	 */
	void FillBody(Node sNode){
		NodeList aChildrensNodes = sNode.getChildNodes();
		for(int i = 0; i< aChildrensNodes.getLength(); i++){
			Node aNode = aChildrensNodes.item(i);
			
			if(aNode != null && aNode.getLocalName() != null){
				if(aNode.getLocalName().equalsIgnoreCase("seq")){
					CSeqElement aSeqElem = new CSeqElement();
					aSeqElem.FillAttributes(aNode, "seq");
					// Nested seq elements are parsed recursively, to any depth.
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

	/*
	    <body>
        <seq id="seq1">
          <par id="par1">
            <text id="text1" src="OPS/EPUB2_v100.html#heading1"/>
            <audio id="audio1" clipBegin="npt=0s" src="OPS/audio/HimalayaRefFile1.mp3"
             clipEnd="npt=0.094583s"/>
          </par>
          <par id="par2">
            <text id="text2" src="OPS/EPUB2_v100.html#author"/>
            <audio id="audio2" clipBegin="npt=0s" src="OPS/audio/HimalayaRefFile2.mp3"
             clipEnd="npt=3.008691s"/>
          </par>
          <par id="par3">
            <text id="text3" src="OPS/EPUB2_v100.html#intro"/>
            <audio id="audio3" clipBegin="npt=0s" src="OPS/audio/HimalayaRefFile3.mp3"
             clipEnd="npt=28.710578s"/>
          </par>
        </seq>
      </body>
     */
}
