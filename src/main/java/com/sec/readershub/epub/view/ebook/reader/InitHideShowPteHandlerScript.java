/*
 * Script run in a WebView that prepares media and link elements. It removes divs whose name
 * contains tmp_audio, underlines every link and adds the controls attribute to every video. An
 * audio element gets controls and is forced to display inline only if its visible attribute is on.
 * Once loading completes, the WebView is brought to the front.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.webkit.WebView;

import com.samsung.common.webkit.js.JsCode;

public class InitHideShowPteHandlerScript extends JsCode {

    public InitHideShowPteHandlerScript() {
        // Audio elements without visible set to on match the empty branch and are left unchanged.
        super("var arr = document.querySelectorAll('div[name*=\"tmp_audio\"]'); "
        		+ "for(var i=0; i<arr.length;i++) {arr[i].parentElement.removeChild(arr[i]);} "
                + "var mediaTag = ['video', 'audio', 'a']; for(mi=0;mi<mediaTag.length;mi++){ var tmp_list=document.getElementsByTagName(mediaTag[mi]);"
                + "for(var i=0; i<tmp_list.length;i++) {"
                    + "    if(tmp_list[i].tagName.toLowerCase()=='a'){"
                    	+ "       tmp_list[i].setAttribute('style','text-decoration:underline;');"
                    + "   }else{"
                    	+ "if(tmp_list[i].tagName.toLowerCase()=='audio' && tmp_list[i].getAttribute('visible') != 'on') {"
                    		+ "}else { if(tmp_list[i].tagName.toLowerCase()=='audio') {tmp_list[i].setAttribute('style','display:inline !important');}"
                    		+ "tmp_list[i].setAttribute('controls','controls');}"
                    + "}}}");
    }

    @Override
    protected void onPostLoad(WebView webView) {
        super.onPostLoad(webView);
        // Runs after the base class's post-load handling, so the view is raised only after that
        // work is done.
        webView.bringToFront();
    }
}
