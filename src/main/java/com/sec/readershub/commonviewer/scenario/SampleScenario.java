/*
 * Base class for the viewer scenarios shown at the end of a book. It holds the scenario builder,
 * current book and dialog builder that subclasses fill in, and registers the common overview and
 * share events. It also keeps a per-instance map from numeric deferred-action ids to ActionType,
 * so an id carried by a dialog button or event can later be turned into an Action through the
 * subclass's getAction.
 */
package com.sec.readershub.commonviewer.scenario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IDialogDataBuilder;
import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.sec.readershub.commonviewer.scenario.enm.ActionType;
import com.sec.readershub.db.library.Book;

import java.util.HashMap;
import java.util.Map;

public abstract class SampleScenario {

	protected IPublicationScenarioBuilder mScenarioBuilder;
	protected IDialogDataBuilder mDialogBuilder;
	protected Book mCurrentBook;
	protected Context mContext;

	protected int mCurrentPublicationId = 0;
	/**
	 * The map belongs to one instance, but its ids come from the static counter below, so ids are
	 * unique across all instances until the counter wraps.
	 */
	private Map<Integer, ActionType> mDeffered = new HashMap<Integer, ActionType>();

	protected static int dialogId = 0;
	protected static int defferedActionId = 0;

    final String OVERVIEW_BOOK_ID_KEY = "BOOK_ID";
    final String SHARING_BOOK_ID_KEY = "bookid";

	protected boolean isRemembered = false;
	protected ActionType mRememberedActionType = ActionType.EMPTY;

	public SampleScenario(Context mContext) {
		this.mContext = mContext;
	}

    /**
     * mScenarioBuilder must be assigned before this is called. Does nothing when there is no
     * current book.
     */
    protected void setCommonEventAction(){
        ComponentName overview = new ComponentName("com.sec.readershub", "com.sec.readershub.common.view.overview.OverviewActivity");
        ComponentName sharing = new ComponentName("com.sec.readershub", "com.sec.readershub.common.view.share.SharingPopupActivity");
        if(mCurrentBook != null) {
            mScenarioBuilder.addEventAction(ElibraryHelper.createOverviewScenario(overview,Intent.FLAG_ACTIVITY_NEW_TASK, OVERVIEW_BOOK_ID_KEY, mCurrentBook.getBookID()));
            mScenarioBuilder.addEventAction(ElibraryHelper.createShareViaScenario(sharing,Intent.FLAG_ACTIVITY_NEW_TASK, SHARING_BOOK_ID_KEY, mCurrentBook.getBookID()));
        }
    }

	protected int createDefferedAction(ActionType value) {
		// The pre-increment makes the first id 1. Entries are never removed, so every id stays
		// resolvable for the life of the instance.
		mDeffered.put(++defferedActionId, value);

		return defferedActionId;
	}

	public Action getRealAction(int action) {
        // An id this instance never issued yields null, and the subclasses' switch on a null enum
        // throws NullPointerException.
        ActionType type = mDeffered.get(action);
		return getAction(type);
	}

	public void rememberAction(int action){
		ActionType type = mDeffered.get(action);
		mRememberedActionType = type;
		isRemembered = true;
	}

	public abstract PublicationScenario get(int toShow);

    public abstract Action getAction(ActionType action);
}
