/*
 * Keeps one list of one-shot observers per action and calls them when that action is reported. A
 * subclass chooses the actions by calling addObservableAction from initViewObservers, which the
 * constructor runs. Register and unregister accept only DRAW and RENDER, and notifyViewObservers
 * ignores every other action. A notification empties the list before it calls the observers, so
 * each observer must register again to hear the next occurrence. All three public methods
 * synchronize on the helper.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractObservableHelper implements ObservableView {
    private static String TAG = AbstractObservableHelper.class.getSimpleName();

    /**
     * Filled only through addObservableAction. Register, unregister and notify look up DRAW or
     * RENDER here without a null check, so initViewObservers must add both before any of those
     * calls.
     */
    private HashMap<ObservableAction, CopyOnWriteArrayList<ViewObserver>> viewObservers = null;

    public AbstractObservableHelper() {
        viewObservers = new HashMap<ObservableAction, CopyOnWriteArrayList<ViewObserver>>();
        // Runs inside this constructor, before any subclass field initializers, so an override
        // must not rely on subclass state.
        initViewObservers();
    }

    @Override
    public synchronized boolean registerForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException {
        if ((action != ObservableAction.DRAW) && (action != ObservableAction.RENDER)) {
            throw new ActionObservingNotSupportedException(action.name());
        }

        boolean ret = false;
        CopyOnWriteArrayList<ViewObserver> viewActionObservers;
        viewActionObservers = viewObservers.get(action);
        // Registering the same observer again changes nothing and returns false.
        if (!viewActionObservers.contains(obs)) {
            viewActionObservers.add(obs);
                        Log.w(
                                TAG, "Action: " + action + " Method: registerForNextActionOccurence. drawViewObservers count:"
                                + viewActionObservers.size());
            ret = true;
        }
        return ret;
    }

    @Override
    public synchronized boolean unregisterForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException {
        if ((action != ObservableAction.DRAW) && (action != ObservableAction.RENDER)) {
            throw new ActionObservingNotSupportedException(action.name());
        }

        boolean ret = false;
        CopyOnWriteArrayList<ViewObserver> viewActionObservers = viewObservers.get(action);
        // Returns false when the observer is not in the list, including after a notification has
        // already removed it.
        if (viewActionObservers.contains(obs)) {
            viewActionObservers.remove(obs);
                        Log.w(
                                TAG, "Action: " + action + " Method: unregisterForNextActionOccurence. drawViewObservers count:"
                                + viewActionObservers.size());
            ret = true;
        }
        return ret;
    }

    @Override
    public synchronized void notifyViewObservers(ObservableAction action) {
        // MEASURE is dropped here without an exception, unlike in register and unregister.
        if (action == ObservableAction.DRAW || action == ObservableAction.RENDER) {
            CopyOnWriteArrayList<ViewObserver> viewActionObservers = viewObservers.get(action);
            // Loop through actionobservers and notify them of the new actions
            if (viewActionObservers.size() > 0) {
                // Observers are one-shot. The current observers are taken off the list before
                // they are called, so each must register again for the next occurrence.
                ArrayList<ViewObserver> notified = new ArrayList<ViewObserver>(viewActionObservers);
                // The list is cleared before the callbacks, so an observer that re-registers
                // inside viewActionOccured lands in the emptied list and waits for the next
                // notification. The lock is reentrant, so this works from the same thread.
                // Example: A and B are registered and A re-registers, so the log below reports 1.
                viewActionObservers.removeAll(notified);
                for (ViewObserver actionObs : notified) {
                    actionObs.viewActionOccured(action);
                }
                                Log.w(
                                        TAG, "Action: " + action + " Method: notifyViewObservers. drawViewObservers count:"
                                        + viewActionObservers.size());
            }
        }
    }

    /**
     * Replaces any list already stored for the action, and that list's observers are dropped.
     */
    protected void addObservableAction(ObservableAction observableAction) {
        viewObservers.put(observableAction, new CopyOnWriteArrayList<ViewObserver>());
    }

    protected abstract void initViewObservers();
}
