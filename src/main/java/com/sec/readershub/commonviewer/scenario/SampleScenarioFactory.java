/*
 * Picks the scenario subclass for a dialog type and passes the context, book queue and builder
 * through unchanged. The series scenario removes the head of the queue, while the other two only
 * read it.
 */
package com.sec.readershub.commonviewer.scenario;

import android.content.Context;

import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.sec.readershub.db.library.Book;

import java.util.Queue;

public class SampleScenarioFactory {
    public SampleScenario create(Context context, DialogType type, Queue<Book> bookList, IPublicationScenarioBuilder mScenarioBuilder){
        SampleScenario scenario;
        switch (type){
            case PURCHASE_PAGE:
                scenario = new PreviewSampleScenario(context,bookList,mScenarioBuilder);
                break;
            case BOOK_INFO:
                scenario = new NonSeriesBookScenario(context,bookList,mScenarioBuilder);
                break;
            case SERIES_BOOK:
                scenario = new SeriesBookScenario(context,bookList,mScenarioBuilder);
                break;
            // Cannot be reached with the three current constants; a null type already fails at the
            // switch with NullPointerException.
            default:
                throw new IllegalStateException();
        }
        return scenario;
    }

    public static enum DialogType{
        PURCHASE_PAGE,
        BOOK_INFO,
        SERIES_BOOK;
    }
}
