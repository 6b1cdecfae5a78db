/*
 * View that reports each of its draws to one-shot observers. It forwards registration and
 * notification to a private helper that holds DRAW and RENDER lists. onDraw reports DRAW after the
 * view's own drawing, while RENDER reaches observers only when a caller passes it to
 * notifyViewObservers.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ObservablePoint extends View implements ObservableView {
    private static String TAG = ObservablePoint.class.getSimpleName();

    /**
     * Built by the field initializer, so it exists before any constructor body runs and before the
     * first draw.
     */
    private AbstractObservableHelper mObservableHelper = new ObservableHelper();

    private static class ObservableHelper extends AbstractObservableHelper {
        @Override
        protected void initViewObservers() {
            addObservableAction(ObservableAction.DRAW);
            addObservableAction(ObservableAction.RENDER);
        }

    }

    public ObservablePoint(Context context) {
        super(context);
    }

    public ObservablePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservablePoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the view's lock and then the helper's, and the helper calls observers while both locks
     * are held.
     */
    @Override
    public synchronized boolean registerForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException {
        return mObservableHelper.registerForNextActionOccurence(obs, action);
    }

    @Override
    public synchronized boolean unregisterForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException {
        return mObservableHelper.unregisterForNextActionOccurence(obs, action);
    }

    @Override
    public synchronized void notifyViewObservers(ObservableAction action) {
        mObservableHelper.notifyViewObservers(action);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each DRAW observer registered before this draw runs once, on the thread that draws the
        // view.
        notifyViewObservers(ObservableAction.DRAW);
    }
}
