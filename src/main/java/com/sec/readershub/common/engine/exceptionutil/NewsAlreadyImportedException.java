/*
 * Checked exception that carries the NewsVO given at construction for getNews; no message is set,
 * so getMessage returns null.
 */
package com.sec.readershub.common.engine.exceptionutil;

import com.sec.readershub.common.model.dbmanager.NewsVO;

public class NewsAlreadyImportedException extends Exception {
    private static final long serialVersionUID = 2561726027553192609L;
    private final NewsVO mNews;

    public NewsAlreadyImportedException(final NewsVO news) {
        this.mNews = news;
    }

    public final NewsVO getNews() {
        return mNews;
    }
}
