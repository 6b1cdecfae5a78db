package com.sec.readershub.common.handwriting;

/**
 * Contract for list items that expose a drawing's image path and its handwriting context.
 */
public interface IHandwritingListElement {
    String getImagePath();
    Handwriting.HandwritingContext getContext();
}
