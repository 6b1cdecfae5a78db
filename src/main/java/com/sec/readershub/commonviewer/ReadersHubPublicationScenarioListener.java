/*
 * Answers the provider's requests for one opened book by delegating to a SampleScenario built at
 * construction from the dialog type, book queue and scenario builder. The context-taking action
 * request also applies the book's show-last-page-dialog flag. When the flag is off it returns an
 * empty action. When the user ticked the checkbox it clears the flag but still resolves this one
 * action.
 */
package com.sec.readershub.commonviewer;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IActionFactory;
import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.ActionContext;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.sec.readershub.commonviewer.scenario.SampleScenario;
import com.sec.readershub.commonviewer.scenario.SampleScenarioFactory;
import com.sec.readershub.db.library.Book;

import java.util.Queue;

public class ReadersHubPublicationScenarioListener implements PublicationScenarioListener {

    private Context mContext = null;
    private SampleScenario mSampleScenario = null;
    private SampleScenarioFactory mScenarioFactory = new SampleScenarioFactory();
    private SampleScenarioFactory.DialogType mDialogType = SampleScenarioFactory.DialogType.BOOK_INFO;
    private Book currentBook;

    /**
     * A null context, type or queue throws NullPointerException, and an empty queue throws
     * IllegalStateException. The builder is passed on unchecked.
     */
    public ReadersHubPublicationScenarioListener(Context context, SampleScenarioFactory.DialogType type, Queue<Book> bookQueue, IPublicationScenarioBuilder scenarioBuilder) {
        if (context == null) {
            throw new NullPointerException();
        }

        if (type == null) {
            throw new NullPointerException();
        }

        if (bookQueue == null) {
            throw new NullPointerException();
        }

        if (bookQueue.isEmpty()) {
            throw new IllegalStateException();
        }

        mContext = context;
        mDialogType = type;
        // peek() leaves the head in place, so the factory receives the full queue, current book
        // included.
        currentBook = bookQueue.peek();

        mSampleScenario = mScenarioFactory.create(mContext, mDialogType, bookQueue, 
                scenarioBuilder);
    }

    @Override
    public PublicationScenario onRequestScenario(int id) {
        Log.d("CommonViewer", "onRequestScenario - id : " + id);
        return mSampleScenario.get(id);
    }

    @Override
    public Action onRequestAction(int destActionId) {
        return mSampleScenario.getRealAction(destActionId);
    }

    @Override
    public Action onRequestAction(int destActionId, ActionContext context) {
        Action result;
        // Example: the first request with the checkbox ticked clears the flag on this in-memory
        // Book and still returns the real action. A later request for the same book then gets an
        // empty action.
        if (currentBook.isShowLastPageDialog() == false) {
            IActionFactory actionFactory = ElibraryHelper.createActionFactory();
            result = actionFactory.emptyAction();
        } else if (context.getCheckboxState() && currentBook != null) {
            currentBook.setShowLastPageDialog(false);

            result = onRequestAction(destActionId);
        } else {
            result = onRequestAction(destActionId);
        }
        return result;
    }

}
