/*
 * Produces a JavaScript statement assigning the flag, e.g. "cancelVideoClick = true;".
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class CancelVideoClickScript extends JsCode {

    public CancelVideoClickScript( boolean cancel ) {
		super( "cancelVideoClick = " + cancel + ";" );
    }
}
