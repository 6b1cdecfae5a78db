/*
 * A View overlay that holds the parsed highlight groups, draws them for the current page and maps
 * taps to highlights. setHighlightData replaces the data and fills two structures: an ordered list
 * used for drawing and hit-testing, and a map from every highlight id to its group. The removal
 * methods update both together. Nothing is drawn until setCurrentContext supplies a page, and
 * hit-testing needs that context as well. Most methods call checkThread, which only logs a warning
 * when they run off the main thread. Listeners are told about data replacement, deletions and
 * taps.
 */
package com.sec.readershub.epub.highlight.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.common.android.view.ViewUtils;
import com.samsung.common.debug.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightView extends View {
    private static String TAG = HighlightView.class.getSimpleName();
    private OnHighlightTapListener mOnHighlightTapListener = null;
    private OnHighlightDataChangedListener mOnHighlightDataChangedListener = null;
    /**
     * Several ids can map to the same group, because every child highlight of a group gets an
     * entry. This map must stay in step with mHighlightRenderElements.
     */
    private HashMap<Integer, HighlightRenderElement> mHighlightRenderElementMap = new HashMap<Integer, HighlightRenderElement>();
    /**
     * Drawing order and hit-test order.
     */
    private LinkedList<HighlightRenderElement> mHighlightRenderElements = new LinkedList<HighlightRenderElement>();
    private HighlightRenderHelper mRenderHelper;
    private HighlightViewContext mHighlightViewContext;

    public HighlightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightView(Context context) {
        super(context);
        init();
    }


    private void init() {
        mRenderHelper = new HighlightRenderHelper(getContext());
    }

    public void setOnHighlightTapListener(OnHighlightTapListener listener) {
        mOnHighlightTapListener = listener;
    }

    public void setOnHighlightDataChangedListener(OnHighlightDataChangedListener listener) {
        mOnHighlightDataChangedListener = listener;
    }

    /**
     * Replaces all existing data, redraws, and then notifies the data-changed listener.
     */
    public void setHighlightData(final List<HighlightRenderElement> highlights) {
        checkThread();
        mHighlightRenderElements.clear();
        mHighlightRenderElementMap.clear();
        for (final HighlightRenderElement renderElement : highlights) {

            // push reverses the input order: [A,B] is stored as [B,A].
            mHighlightRenderElements.push(renderElement);
            for (HighlightElement childElement : renderElement.getHighlightElements()) {
                mHighlightRenderElementMap.put(childElement.id, renderElement);
            }

        }
        invalidate();


        if(mOnHighlightDataChangedListener != null) {
            mOnHighlightDataChangedListener.onHighlightsDataChanged();
        }
    }

    /**
     * Returns every child highlight of the removed group, not only the requested one. Returns null
     * when the id is unknown or when removal is refused for a group holding two or more memos. The
     * listener receives the group's zero-based first and last page.
     */
    public List<HighlightElement> removeHighlight(final int highlightId) {
        checkThread();
        List<HighlightElement> resultSet = null;
        final HighlightRenderElement renderElement = mHighlightRenderElementMap.get(highlightId);
        if (renderElement == null) {
            Log.w(TAG, "tried to remove non existing highlight " + highlightId);
        } else {
            if (removeHighlightRenderElement(renderElement)) {
                invalidate();
                final int[] hlRange = renderElement.getHightlightRange();
                if (mOnHighlightDataChangedListener != null) {
                    mOnHighlightDataChangedListener.onHighlightDeleted(hlRange[0], hlRange[1]);
                }
                resultSet = renderElement.getHighlightElements();
            }
        }
        return resultSet;
    }

    /**
     * Precondition: highlightId must be in the map. Every pen highlight in the group takes the new
     * color; the requested highlight also takes it if it is a memo, while other memos keep theirs.
     */
    public List<HighlightElement> updateHighlightColor(final int highlightId, String color) {
        checkThread();
        final HighlightRenderElement renderElement = mHighlightRenderElementMap.get(highlightId);
        final HighlightElement hlElement = renderElement.getHighlightElement(highlightId);
        List<HighlightElement> elementsUpdatedSet = new LinkedList<HighlightView.HighlightElement>();
        for (HighlightElement _hlElement : renderElement.getHighlightElements(Type.PEN_HIGHLIGHT)) {
            _hlElement.color = color;
            elementsUpdatedSet.add(_hlElement);
        }
        if (hlElement.type == Type.MEMO) {
            hlElement.color = color;
            elementsUpdatedSet.add(hlElement);
        }
        // Reads the group's first rect, so the group needs at least one.
        Log.i("JavaHL", "update highlight done " + renderElement.getRects().get(0).getRect().top);
        invalidate();
        return elementsUpdatedSet;
    }

    /**
     * Unknown ids are skipped, and memo groups with several memos are kept. Unlike
     * removeHighlight, this notifies no listener.
     */
    public void removeHighlights(Collection<Integer> highlightIds) {
        checkThread();
        for (Integer id : highlightIds) {
            if (mHighlightRenderElementMap.containsKey(id)) {
                Log.d(TAG, "removed render element" + removeHighlightRenderElement(mHighlightRenderElementMap.get(id)));
            }
        }
        invalidate();
    }

    /**
     * Redraws only when the page differs from the current one; hlViewContext must not be null.
     */
    public void setCurrentContext(HighlightViewContext hlViewContext) {
        setCurrentContext(hlViewContext, !hlViewContext.equals(mHighlightViewContext));

    }

    public void setCurrentContext(HighlightViewContext hlViewContext, boolean invalidate) {
        checkThread();
        this.mHighlightViewContext = hlViewContext;
        Log.i("JavaHL", "SET CURRENT PAGE : " + hlViewContext.pageNumber + " " + invalidate);
        if (invalidate) {
            invalidate();
        }
    }

    public HighlightViewContext getCurrentContext() {
        return mHighlightViewContext;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Drawing is skipped until a page context has been set.
        if (mHighlightViewContext != null) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            drawHighlights(canvas, mHighlightRenderElements);
        }
    }

    /**
     * Returns true only when a listener is set, the tap hits a highlight, and its group is found
     * in the map. If the hits include both pen and memo highlights, the merged callback runs; for
     * example, hits [pen 3, memo 5] give onMergedHighlightAndMemoTap. Otherwise the pen or memo
     * callback runs.
     */
    public boolean handleSingleTap(MotionEvent event) {
        checkThread();
        HighlightRenderElement renderElement = null;
        boolean tapHandled = false;

        if (mOnHighlightTapListener != null) {
            MotionEvent mEvent = ViewUtils.adjustMotionEvent(event, this);
            List<HighlightElement> hlElements = getHighlightAtPosition((int) mEvent.getX(), (int) mEvent.getY());

            if (!hlElements.isEmpty()) {
                int firstHighlightElementIndex = -1;
                int firstMemoElementIndex = -1;
                for (HighlightElement hlElement : hlElements) {
                    if (hlElement.type == Type.PEN_HIGHLIGHT && firstHighlightElementIndex == -1) {
                        // indexOf matches by id, so each records the position of the first element
                        // of its type.
                        firstHighlightElementIndex = hlElements.indexOf(hlElement);
                    } else if (hlElement.type == Type.MEMO && firstMemoElementIndex == -1) {
                        firstMemoElementIndex = hlElements.indexOf(hlElement);
                    }
                }
                try {
                    if (firstHighlightElementIndex != -1 && firstMemoElementIndex != -1) {
                        // In the merged case the rect comes from the group of the first hit,
                        // whatever its type.
                        renderElement = mHighlightRenderElementMap.get(hlElements.get(0).id);
                        mOnHighlightTapListener.onMergedHighlightAndMemoTap(hlElements, renderElement.getLastTappedRect());
                    } else if (firstHighlightElementIndex != -1) {
                        renderElement = mHighlightRenderElementMap.get(hlElements.get(firstHighlightElementIndex).id);
                        mOnHighlightTapListener.onPenHighlightTap(hlElements, renderElement.getLastTappedRect());
                    } else if (firstMemoElementIndex != -1) {
                        renderElement = mHighlightRenderElementMap.get(hlElements.get(firstMemoElementIndex).id);
                        mOnHighlightTapListener.onMemoTap(hlElements, renderElement.getLastTappedRect());
                    }
                    tapHandled = renderElement != null;
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Can't find highlight render element!");
                }
            }
        }
        return tapHandled;
    }

    public List<HighlightElement> getHighlightAtPosition(int x, int y) {
        return getHighlightAtPositionFiltered(x, y, null);
    }

    /**
     * Needs a page context, and only rects on that page are tested; a null type means all groups.
     * Each matching rect adds all of its group's highlights, so a group whose rects overlap the
     * point twice appears twice.
     */
    public List<HighlightElement> getHighlightAtPositionFiltered(int x, int y, Type type) {
        checkThread();
        LinkedList<HighlightElement> highlightElements = new LinkedList<HighlightElement>();

        for (HighlightRenderElement renderElement : mHighlightRenderElements) {
            if (type == null || renderElement.getType() == type) {
                for (HighlightRenderElement.HighlightRect rectSet : renderElement.getRects()) {
                    if (mHighlightViewContext.getPageNumber() == rectSet.getPageNumber()) {
                        if (rectSet.getRect().contains(x, y)) {
                            // Side effect read later by handleSingleTap; when several rects of one
                            // group match, the last one wins.
                            renderElement.setLastTappedHighlightRect(rectSet);
                            highlightElements.addAll(renderElement.getHighlightElements());

                        }
                    }
                }
            }
        }
        return highlightElements;
    }

    /**
     * Returns the first matching rect in list order, and returns the stored Rect itself, so
     * changing it moves the highlight.
     */
    public Rect getHighlightRect(int x, int y) {
        checkThread();
        Rect rect = null;

        for (HighlightRenderElement renderElement : mHighlightRenderElements) {
            for (HighlightRenderElement.HighlightRect rectSet : renderElement.getRects()) {
                if (mHighlightViewContext.getPageNumber() == rectSet.getPageNumber()) {
                    if (rectSet.getRect().contains(x, y)) {
                        rect = rectSet.getRect();
                        return rect;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses each group's page range, so this is true for any page between a group's first and last
     * page. It does not call checkThread.
     */
    public boolean contextHasHighlights(HighlightViewContext newContext) {
        for (HighlightRenderElement renderElement : mHighlightRenderElements) {
            if (renderElement.isOnPage(newContext.pageNumber)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        checkThread();
        this.mHighlightRenderElements.clear();
        this.mHighlightRenderElementMap.clear();
        invalidate();
    }

    private void drawHighlights(final Canvas canvas, final List<HighlightRenderElement> renderElements) {
        // Groups are drawn in list order, so later ones are drawn over earlier ones.
        for (final HighlightRenderElement renderElement : renderElements) {

            mRenderHelper.render(mHighlightViewContext, canvas, renderElement);

        }
    }

    /**
     * Removes pen groups and memo groups holding at most one memo. A group with, for example,
     * memos 4 and 7 is kept and the method returns false.
     */
    private boolean removeHighlightRenderElement(HighlightRenderElement renderElement) {
        boolean stopRemove = renderElement.getType() == Type.PEN_HIGHLIGHT
                || renderElement.getHighlightElements(Type.MEMO).size() <= 1;
        if (stopRemove) {
            Log.d(TAG, "Removed render element " + mHighlightRenderElements.remove(renderElement));
            for (HighlightElement child : renderElement.getHighlightElements()) {
                mHighlightRenderElementMap.remove(child.id);
            }
        }
        return stopRemove;
    }

    private static void checkThread() {
        // Only logs a warning; the call still goes ahead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Throwable throwable = new Throwable("Warning: HighlightView was called on thread " + "'"
                    + Thread.currentThread().getName() + "'. All HighlightView methods must "
                    + "be called on the UI thread. ");

            Log.w(TAG, Log.getStackTraceString(throwable));
        }
    }

    /**
     * Replaces the drawing list without rebuilding the id map, so id lookups still find the old
     * groups.
     */
    public void setHighlightRenderElements(LinkedList<HighlightRenderElement> mHighlightRenderElements) {
        this.mHighlightRenderElements = mHighlightRenderElements;
    }

    /**
     * Returns the live list, not a copy.
     */
    public LinkedList<HighlightRenderElement> getHighlightRenderElements() {
        return mHighlightRenderElements;
    }

    public static enum Type {
        PEN_HIGHLIGHT, MEMO;

        public static Type fromString(String type) {
            // Any string other than exactly "memo" maps to PEN_HIGHLIGHT.
            return type.equals("memo") ? MEMO : PEN_HIGHLIGHT;
        }
    }

    /**
     * Equality depends only on id. color can be changed in place, as updateHighlightColor does.
     */
    public static class HighlightElement {
        public final int id;
        public final Type type;
        public String color;

        public HighlightElement(int id, Type type, String color) {
            this.id = id;
            this.type = type;
            this.color = color;
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof HighlightElement && ((HighlightElement) o).id == this.id;
        }


        /**
         * Returns null if id, type or color is missing.
         */
        public static HighlightElement fromJSON(JSONObject jobj) {
            HighlightElement result = null;
            try {
                result = new HighlightElement(jobj.getInt("id"), Type.fromString(jobj.getString("type")),
                        jobj.getString("color"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Holds a zero-based page number, compared directly with HighlightRect page numbers; two
     * contexts are equal when their pages match.
     */
    public static class HighlightViewContext {
        private final int pageNumber;


        public HighlightViewContext(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        int getPageNumber() {
            return this.pageNumber;
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof HighlightViewContext && ((HighlightViewContext) o).pageNumber == this.pageNumber;
        }

        @Override
        public String toString() {
            return "HighlightViewContext page=" + pageNumber;
        }
    }
    /**
     * Every hlRect passed in is a copy of the last tapped rect.
     */
    public interface OnHighlightTapListener {
        /**
         * Called when a tap corresponds to a highlight and not a memo.
         */
        void onPenHighlightTap(List<HighlightView.HighlightElement> highlightElements, Rect hlRect);

        /**
         * Called when the tap hits only memos.
         */
        void onMemoTap(List<HighlightElement> highlightElements, Rect hlRect);

        /**
         * Called when a tap corresponds to a highlight and one or more memos.
         */
        void onMergedHighlightAndMemoTap(List<HighlightElement> highlightElements, Rect hlRect);
    }

    public interface OnHighlightDataChangedListener {
        /**
         * begin and end are the removed group's zero-based first and last page.
         */
        void onHighlightDeleted(int begin, int end);
        void onHighlightsDataChanged();
    }
}
