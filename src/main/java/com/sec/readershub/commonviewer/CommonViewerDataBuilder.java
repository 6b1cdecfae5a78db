/*
 * Builds the LoadInfo the viewer gets when one book is opened. A last-page dialog type is chosen
 * from the book's preview and series fields, and the book is queued together with its next series
 * book when it has one. Overview and share actions are put on a scenario builder, and a listener
 * over that builder and queue is installed on the static scenario provider. The built scenario,
 * the provider authority, SDRM data for SDRM books and any start location then go into the
 * builder. Each call replaces the provider's listener, so only the most recently opened book is
 * served.
 */
package com.sec.readershub.commonviewer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.ILoadInfoBuilder;
import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.commonviewer.scenario.SampleScenarioFactory;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.util.LinkedList;
import java.util.Queue;

public class CommonViewerDataBuilder {
    /**
     * Passed as the service id to the SDRM builders through SdrmInfoBuilder's own constant of the
     * same value.
     */
    static final int RH_SERVICE_ID = 1;
    static final String TAG = "CommonViewerDataBuilder";

    /**
     * The two target activities read the book id under different extra keys, so each action gets
     * its own key.
     */
    final static String OVERVIEW_BOOK_ID_KEY = "BOOK_ID";
    final static String SHARING_BOOK_ID_KEY = "bookid";

    public static LoadInfo prepareOpenInfo(Context ctx, Book currentBook, Rect rect, String location, boolean bOpenEffect) {
        ILoadInfoBuilder oib = ElibraryHelper.createLoadInfoBuilder();
        // The queue head is always currentBook, and the listener reads its current book with
        // peek(). A second entry exists only in the series case.
        Queue<Book> bookQueue = new LinkedList<Book>();
        bookQueue.add(currentBook);

        ComponentName overviewComponent =
                new ComponentName("com.sec.readershub", "com.sec.readershub.common.view.overview.OverviewActivity");
        ComponentName shareComponent =
                new ComponentName("com.sec.readershub", "com.sec.readershub.common.view.share.SharingPopupActivity");

        SampleScenarioFactory.DialogType dialogType;
        // The checks run in order, so preview wins. A preview book that is also in a series with a
        // post product id still gets PURCHASE_PAGE.
        if (currentBook.getIsPreview() == 1) {
            Log.d("CommonViewer", "Last page popup type : preview content");
            dialogType = SampleScenarioFactory.DialogType.PURCHASE_PAGE;
        } else if (currentBook.getSeriesYesNo() != null &&
                currentBook.getSeriesYesNo().equals("Y") &&
                currentBook.getPostProductId() != null &&
                !currentBook.getPostProductId().isEmpty()) {
            Log.d("CommonViewer", "Last page popup type : series content");
            Library library = Library.getInstance();
            // The lookup may return null, and the null is still queued: for a series book the
            // logged queue size is 2 whether or not a next book exists.
            Book nextBook = library.getNextSeriesBookFromDbByseriesCurrent(
                    currentBook.getSeriesId(), currentBook.getSeriesCurrent());
            Log.e("CommonViewer", "nextBook exist? " + (nextBook != null));
            bookQueue.add(nextBook);
            Log.d("CommonViewer", "Number of this series books : " + bookQueue.size());
            dialogType = SampleScenarioFactory.DialogType.SERIES_BOOK;
        } else {
            Log.d("CommonViewer", "Last page popup type : non-series content");
            dialogType = SampleScenarioFactory.DialogType.BOOK_INFO;
        }

        IPublicationScenarioBuilder scenarioBuilder = ElibraryHelper.createPublicationScenarioBuilder();
        // Both actions are added before the listener is built because the scenario factory
        // receives this same builder.
        scenarioBuilder.addEventAction(ElibraryHelper.createOverviewScenario(
                overviewComponent, Intent.FLAG_ACTIVITY_NEW_TASK, OVERVIEW_BOOK_ID_KEY, currentBook.getBookID()));
        scenarioBuilder.addEventAction(ElibraryHelper.createShareViaScenario(
                shareComponent, Intent.FLAG_ACTIVITY_NEW_TASK, SHARING_BOOK_ID_KEY, currentBook.getBookID()));

        ReadersHubPublicationScenarioListener lastpageScenarioListener = new
                ReadersHubPublicationScenarioListener(ctx, dialogType, bookQueue, scenarioBuilder);

        // The provider holds the listener in a static field, so this registration overrides the
        // one from any earlier opening.
        ReadersHubPublicationScenarioProvider.setPublicationScenarioListener(lastpageScenarioListener);

        PublicationScenario scenario = scenarioBuilder.build();
        oib.addPublicationScenario(scenario);
        // The viewer uses this authority to call back into ReadersHubPublicationScenarioProvider
        // for scenarios and deferred actions.
        oib.addPublicationScenarioProviderUri(ReadersHubPublicationScenarioProvider.AUTHORITY);

        // Only Samsung DRM content needs the SDRM core info and SDRM info
        if (currentBook.getDrmType() == DrmEnums.Type.SAMSUNG) {
            oib.addSdrmCoreInfo(SdrmInfoBuilder.prepareSdrmCoreInfo(ctx, currentBook));
            oib.addSdrmInfo(SdrmInfoBuilder.prepareSdrmInfo(ctx, currentBook));
        }
        // A null or empty location adds nothing, leaving the start position to the viewer.
        if (!TextUtils.isEmpty(location)) {
            oib.openViewerOnLocation(location);
        }
        return oib.build();
    }
}
