package com.sec.readershub.epub.view.ebook.reader.views;

/**
 * Used to help SectionIndexer create sections for a plain list of items.
 */
public interface SectionIndexerItemsList {
    
    /**
     * Stored value used to detect changes in the item list.
     */
    public void setDataHash(int hash);
    
    /**
     * Supplies the item count and names for a plain list.
     */
    public static interface SectionIndexerItemsListHost {
        public int getItemsSize();
        public String getItemName(int index);
    }
}
