package com.sec.readershub.common.handwriting;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;

/**
 * Contract for loading, saving and receiving a drawing's pen note document. HandwritingController
 * implements it, and the canvas controllers receive one.
 */
public interface NoteDocLoader {
    boolean saveNoteDoc();
    SpenNoteDoc loadNoteDoc(Context context, int canvasWidthL, int canvasWidthP);
    void onCreatedNoteDoc(SpenNoteDoc noteDoc);
}
