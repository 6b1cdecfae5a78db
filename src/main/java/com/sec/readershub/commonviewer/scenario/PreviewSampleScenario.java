/*
 * Builds the scenario for a preview sample. At the last page, a dialog offers either to buy the
 * full book through a store detail screen or to open the book's overview. The constructor reads
 * the head of the queue and prepares the purchase and overview intents. get() builds the dialog
 * and hooks it to the last-page navigation event, and getAction() resolves the deferred ids that
 * the dialog buttons carry.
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

public class PreviewSampleScenario extends SampleScenario {

    private Intent mPurchaseIntent;
    private Intent mViewInformationIntent;
    public PreviewSampleScenario(Context context, Queue<Book> bookQueue, IPublicationScenarioBuilder mScenarioBuilder) {
        super(context);
        // peek keeps the book in the queue; an empty queue leaves mCurrentBook null, and the next
        // line that reads it throws NullPointerException.
        mCurrentBook = bookQueue.peek();

        mPurchaseIntent = new Intent();
        // The purchase intent is matched by its action string rather than an explicit component,
        // with the product id passed as an extra.
        mPurchaseIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mPurchaseIntent.putExtra("launch_detail_productid", mCurrentBook.getProductId());
        mPurchaseIntent.putExtra("detailCall",true);
        mPurchaseIntent.setAction("com.sec.everglades.books.launch.detail");
 
        mViewInformationIntent = new Intent();
        // Only the class lookup can throw here. If it does, the extras below are skipped and the
        // intent has no target.
        try{
        mViewInformationIntent.setComponent(new ComponentName(mContext, Class.forName("com.sec.readershub.common.view.overview.OverviewActivity")));
        mViewInformationIntent.putExtra("mode","startMode");
        mViewInformationIntent.putExtra("LIBRARY", true);
        mViewInformationIntent.putExtra("BOOK_ID", mCurrentBook.getBookID());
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

        // Draws from the static dialogId counter shared with every other scenario.
        mDialogBuilder = ElibraryHelper.createDialogDataBuilder(dialogId++);

        // Unlike the non-series dialog, this one has no cancel button; its two choices are
        // purchase and information. Each createDefferedAction call stores a new id: on a fresh
        // counter PURCHASE gets 1, VIEW_INFORMATION gets 2 and SHOW_DIALOG below gets 3.
        mDialogBuilder
                .addTitle(
                        mContext.getString(R.string.st_name_last_page))
                .addMessage(
                        mContext.getString(R.string.st_lastpage_sub))
                .addPositiveButton(7,
                        mContext.getString(R.string.st_name_purchase),
                        actionFactory.defferedAction(
                                createDefferedAction(ActionType.PURCHASE)))
                .addNeutralButton(8,
                        mContext.getString(R.string.st_name_go_to_info),
                        actionFactory.defferedAction(
                                createDefferedAction(ActionType.VIEW_INFORMATION)))
                .addCheckbox(9,
                        mContext.getString(
                                R.string.st_name_do_not_show_this_update_again),
                        true);

        // getAction(SHOW_DIALOG) builds the dialog when the event is handled, so it shows the
        // dialog from the most recent get().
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

            case PURCHASE:
                result = actionFactory.launchActivityAction(mPurchaseIntent);
                break;
            case VIEW_INFORMATION:
                result = actionFactory.launchActivityAction(mViewInformationIntent);
                break;
            case SHOW_DIALOG:
                result = actionFactory.showDialogAction(mDialogBuilder.build());
                break;
            // EMPTY, and any type this scenario does not handle such as NEXT_SERIES, falls back to
            // an empty action.
            case EMPTY:
            default:
                result = actionFactory.emptyAction();
                break;
        }
        return result;
    }
}
