/*
 * Builds the reader scenario for a book that is not part of a series: when the reader tries to go
 * past the last page, a dialog asks whether to open the book's overview screen. The constructor
 * reads the head of the book queue, prepares the overview intent and registers the shared overview
 * and share events. get() then builds the dialog and the last-page event, and getAction() turns
 * the deferred ids issued through SampleScenario back into concrete actions.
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

public class NonSeriesBookScenario extends SampleScenario {

    private Intent mViewInformationIntent;

    public NonSeriesBookScenario(Context context, Queue<Book> bookList, IPublicationScenarioBuilder mScenarioBuilder) {
        super(context);

        mViewInformationIntent = new Intent();

        try {
            // peek leaves the book in the caller's queue. An empty queue gives null, and getBookID
            // then throws NullPointerException, which the ClassNotFoundException handler below
            // does not catch.
            mCurrentBook = bookList.peek();
            // Intent for showing the book overview
            mViewInformationIntent.setComponent(new ComponentName(mContext, Class.forName("com.sec.readershub.common.view.overview.OverviewActivity")));
            mViewInformationIntent.putExtra("mode", "startMode");
            mViewInformationIntent.putExtra("BOOK_ID", mCurrentBook.getBookID());
            mViewInformationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }catch(ClassNotFoundException e) {
            Log.e("CommonViewer","failed to find OverviewActivity");
        }

        this.mScenarioBuilder = mScenarioBuilder;
        setCommonEventAction();
    }


    @Override
	public PublicationScenario get(int toShow) {

        mCurrentPublicationId = toShow;

        IEventFactory eventFactory = ElibraryHelper.createEventFactory();
        IActionFactory actionFactory = ElibraryHelper.createActionFactory();

        // dialogId is static, so every scenario instance draws from one counter; the
        // post-increment gives the first dialog id 0.
        mDialogBuilder = ElibraryHelper.createDialogDataBuilder(dialogId++);

        // The OK button carries only a deferred id, and the overview intent is looked up through
        // getRealAction when the button is used.
        mDialogBuilder
                .addTitle(
                        mContext.getString(R.string.st_name_last_page))
                .addMessage(
                        mContext.getString(R.string.st_lastpage_sub_ask))
                .addNegativeButton(3,
                        mContext.getString(R.string.st_name_cancel),
                        actionFactory.emptyAction())
                .addPositiveButton(4,
                        mContext.getString(R.string.st_name_ok),
                        actionFactory.defferedAction(
                                createDefferedAction(ActionType.VIEW_INFORMATION)))
                .addCheckbox(5,
                        mContext.getString(
                                R.string.st_name_do_not_show_this_update_again),
                        true);

        // The dialog is deferred too, so getAction(SHOW_DIALOG) builds whatever mDialogBuilder
        // holds when the event is handled, which is the one from the latest get() call. Each call
        // adds another event action to the same builder.
        mScenarioBuilder.addEventAction(
                actionFactory.createEventAction(
                        eventFactory.createNaviagationOverLastPageEvent(),
                        actionFactory.defferedAction(createDefferedAction(ActionType.SHOW_DIALOG))));

        return mScenarioBuilder.build();
	}



    @Override
    public Action getAction(ActionType action) {
        Action result;
        IActionFactory actionFactory = ElibraryHelper.createActionFactory();
        switch (action) {
            case VIEW_INFORMATION:
                result = actionFactory.launchActivityAction(mViewInformationIntent);
                break;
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
