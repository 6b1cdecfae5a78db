package com.sec.readershub.epub.view.ebook.reader.views;

/**
 * Used in sections for items with categories. (see TabViewCategoriesAdapter.java for example)
 */
public interface SectionIndexerItemsCat {
    
    /**
     * Values compared with the host counts. Changing them forces the next sync to rebuild the
     * sections.
     */
    public void setDataHash1(int hash);
    public void setDataHash2(int hash);
    
    /**
     * Supplies category and book counts, names and sizes for the index.
     */
    public static interface SectionIndexerItemsCatHost {
        public int getCatsCount();
        public int getBooksCount();
        public String getCategoryName(int index);
        public int getCategorySize(int index);
    }
}
