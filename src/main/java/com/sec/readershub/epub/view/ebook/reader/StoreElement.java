package com.sec.readershub.epub.view.ebook.reader;

/**
 * One store of the library's store list: its name and address.
 */
public class StoreElement {

    private final String name;
    private final String url;

    public StoreElement(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
