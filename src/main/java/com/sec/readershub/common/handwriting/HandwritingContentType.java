package com.sec.readershub.common.handwriting;

/**
 * Integer codes 0 to 4 naming the kinds of content a handwriting can belong to.
 */
public interface HandwritingContentType {
	int HANDWRITING_EPUB = 0;
	int HANDWRITING_FIXED = 1;
	int HANDWRITING_PDF = 2;
	int HANDWRITING_COMIC = 3;
	int HANDWRITING_ACSM = 4;
}
