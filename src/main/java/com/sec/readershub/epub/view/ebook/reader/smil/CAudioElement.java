/*
 * Holds a SMIL audio child's attributes, using only inherited parsing.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

class CAudioElement extends CEpub30XMLElement {
}
