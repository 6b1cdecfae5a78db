package com.sec.readershub.epub.core;

/**
*
* Different stages of EPUB viewer loading.
*/
enum BookViewerStartStages {
    /**
     * Declaration order fixes the ordinals, so reordering changes them.
     */
    BOOK_VIEWER_STARTED,
    PTE_SNAPSHOTS_COLLECTING_STARTED,
    PAGE_FINISHED
};
