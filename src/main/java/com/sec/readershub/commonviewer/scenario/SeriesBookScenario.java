/*
 * Builds the scenario for a book in a series. At the last page, a dialog offers the book's
 * overview and a second button that either opens the next book in the queue or opens the purchase
 * detail screen. The constructor takes the current book off the queue and looks at the following
 * one; whether a next-book intent exists decides which action the second button carries in get().
 * getAction() resolves the deferred ids to the overview, purchase or next-book launch.
 */
package com.sec.readershub.commonviewer.scenario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IActionFactory;
import com.samsung.elibrary.service.client.interfaces.IEventFactory;
import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.sec.readershub.R;
import com.sec.readershub.commonviewer.scenario.enm.ActionType;
import com.sec.readershub.db.library.Book;

import java.util.Queue;

public class SeriesBookScenario extends SampleScenario {

    private Book nextBook;
    private Intent mViewInformationIntent;
    private Intent mNextSeriesIntent;
    private Intent mPurchaseIntent;

    public SeriesBookScenario(Context context, Queue<Book> bookList, IPublicationScenarioBuilder mScenarioBuilder) {
        super(context);


        mViewInformationIntent = new Intent();

        // poll removes the current book from the caller's queue, so peek then returns the one
        // after it. For example, with [A, B] the current book is A, nextBook is B, and the queue
        // is left holding B. An empty queue gives null, and getBookID below throws
        // NullPointerException.
        mCurrentBook = bookList.poll();
        nextBook = bookList.peek();
        try{
        // Intent for showing the book overview
        mViewInformationIntent.setComponent(new ComponentName(mContext, Class.forName("com.sec.readershub.common.view.overview.OverviewActivity")));
        mViewInformationIntent.putExtra("mode","startMode");
        mViewInformationIntent.putExtra("LIBRARY", true);
        mViewInformationIntent.putExtra("BOOK_ID", mCurrentBook.getBookID());
        }catch(ClassNotFoundException e) {
            Log.e("CommonViewer", "Failed to find OverviewActivity in SeriesBookScenario");
        }

        mPurchaseIntent = new Intent();
        mPurchaseIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the current book's post product id, whereas the preview scenario uses the plain
        // product id.
        mPurchaseIntent.putExtra("launch_detail_productid", mCurrentBook.getPostProductId());
        mPurchaseIntent.putExtra("detailCall",true);
        mPurchaseIntent.setAction("com.sec.everglades.books.launch.detail");

        // Without a following book, mNextSeriesIntent stays null, which get() reads as a cue to
        // offer purchase instead.
        if(nextBook != null) {
            try {
                // The intent is created before the class lookup, so if the lookup fails the field
                // is non-null without a component and get() still picks NEXT_SERIES.
                mNextSeriesIntent = new Intent();
                mNextSeriesIntent.setComponent(new ComponentName(mContext, Class.forName("com.sec.readershub.bookshelf.common.activity.BookLauncherActivity")));
                mNextSeriesIntent.putExtra("path", nextBook.getPath());
                mNextSeriesIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            }catch(ClassNotFoundException e) {
                Log.e("CommonViewer","Failed to find OverviewActivity in SeriesBookScenario");
            }
        }
        this.mScenarioBuilder = mScenarioBuilder;
        setCommonEventAction();
    }

	public PublicationScenario get(int toShow) {
        mCurrentPublicationId = toShow;
        IEventFactory eventFactory = ElibraryHelper.createEventFactory();
        IActionFactory actionFactory = ElibraryHelper.createActionFactory();

        // Post-increments the static dialogId counter that all scenario instances share.
        mDialogBuilder = ElibraryHelper.createDialogDataBuilder(dialogId++);
        // The two branches differ only in the positive button's deferred action: PURCHASE when
        // there is no next book, NEXT_SERIES otherwise. The title, message, information button and
        // checkbox are the same in both.
        if(mNextSeriesIntent == null) {
            mDialogBuilder
                    .addTitle(
                            mContext.getString(R.string.st_name_last_page))
                    .addMessage(
                            mContext.getString(R.string.st_lastpage_sub))
                    .addNegativeButton(3,
                            mContext.getString(R.string.st_name_go_to_info),
                            actionFactory.defferedAction(
                                    createDefferedAction(ActionType.VIEW_INFORMATION)))
                    .addPositiveButton(4,
                            mContext.getString(R.string.str_name_next_series),
                            actionFactory.defferedAction(
                                    createDefferedAction(ActionType.PURCHASE)))
                    .addCheckbox(5,
                            mContext.getString(
                                    R.string.st_name_do_not_show_this_update_again),
                            true);
        } else {
            mDialogBuilder
                    .addTitle(
                            mContext.getString(R.string.st_name_last_page))
                    .addMessage(
                            mContext.getString(R.string.st_lastpage_sub))
                    .addNegativeButton(3,
                            mContext.getString(R.string.st_name_go_to_info),
                            actionFactory.defferedAction(
                                    createDefferedAction(ActionType.VIEW_INFORMATION)))
                    .addPositiveButton(4,
                            mContext.getString(R.string.str_name_next_series),
                            actionFactory.defferedAction(
                                    createDefferedAction(ActionType.NEXT_SERIES)))
                    .addCheckbox(5,
                            mContext.getString(
                                    R.string.st_name_do_not_show_this_update_again),
                            true);
        }


        // Unlike the other scenarios, the dialog is built here and attached directly rather than
        // through a deferred SHOW_DIALOG id, so its data is fixed at this point instead of being
        // rebuilt when the event fires.
        mScenarioBuilder.addEventAction(
                actionFactory.createEventAction(
                        eventFactory.createNaviagationOverLastPageEvent(),
                        actionFactory.showDialogAction(mDialogBuilder.build())));

        return mScenarioBuilder.build();
	}



    @Override
    public Action getAction(ActionType action) {
        Action result;
        IActionFactory actionFactory = ElibraryHelper.createActionFactory();
        switch (action) {
            // Relies on mNextSeriesIntent being non-null; get() issues a NEXT_SERIES id only when
            // it is.
            case NEXT_SERIES:
                result = actionFactory.launchActivityAction(mNextSeriesIntent);
                break;
            case PURCHASE:
                result = actionFactory.launchActivityAction(mPurchaseIntent);
                break;
            case VIEW_INFORMATION:
                result = actionFactory.launchActivityAction(mViewInformationIntent);
                break;
            // get() in this class issues no SHOW_DIALOG id; if one arrives, this case builds from
            // the latest mDialogBuilder.
            case SHOW_DIALOG:
                result = actionFactory.showDialogAction(mDialogBuilder.build());
                break;
            case EMPTY:
            default:
                result = actionFactory.emptyAction();
                break;
        }
        return result;
    }
}
