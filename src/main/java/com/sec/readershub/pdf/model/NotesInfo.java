/*
 * Answers whether a page has a bookmark, highlight or memo. It uses a per-page bookmark flag array
 * and a list of PDF annotations supplied by the caller. Bookmarks are looked up by zero-based page
 * index. Highlights and memos are found by scanning the annotations for a matching page and style
 * code, and any other note type gives false.
 */
package com.sec.readershub.pdf.model;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.common.engine.note.INotesInfo;

import java.util.Iterator;
import java.util.Vector;

public class NotesInfo implements INotesInfo {
    private boolean[] bookmarks;
    private Vector<PDFLib.Annotation> annotations;
    
    public NotesInfo(boolean[] bookmarks, Vector<PDFLib.Annotation> annotations){
        this.bookmarks = bookmarks;
        this.annotations = annotations;
    }

    @Override
    public boolean hasNote(int page, NoteType note) {
        boolean noteFound = false;
        
        switch(note){
            case BOOKMARK:{
                // A page outside the flag array gives false instead of throwing.
                if(page >= 0 && page < bookmarks.length){
                    noteFound = bookmarks[page] == true;
                }
                break;
            }
            case HIGHLIGHT:{
                noteFound = hasAnnotation(page, 2);
                break;
            }
            case MEMO:{
                noteFound = hasAnnotation(page, 3);
                break;
            }
        }
        
        return noteFound;
    }
    
    private boolean hasAnnotation(int page, int annotationStyle){
        boolean noteFound = false;
        
        // A negative page skips the scan and gives false. Otherwise the scan stops at the first
        // match.
        if(page >= 0){
            Iterator<PDFLib.Annotation> it = annotations.iterator();
            while(it.hasNext()){
                PDFLib.Annotation anot = it.next();
                // Annotation page numbers are one-based, so annotation page 1 matches page index
                // 0.
                if(anot.getPageNum() - 1 == page
                    && anot.getStyle() == annotationStyle){
                    noteFound = true;
                    break;
                }
            }
        }
        
        return noteFound;
    }

}
