/*
 * Text view that shows a page label for a navigation element, using a shared cache of page numbers
 * keyed by string and filling missing entries on a background task. While the task runs the view
 * shows a loading string. When the task finishes, the text is updated only if the key of the
 * latest setLazyText call still matches the task's key. If the view was given another key in
 * between, the late result is dropped and logged.
 */
package com.sec.readershub.common.view.allnote;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.navigation.listelements.NavigationListElement;
import com.sec.readershub2.store.common.engine.os.ThreadPoolTask;

import java.util.concurrent.ConcurrentHashMap;

public class PageNumTextView extends CustomFontTextView {
    /**
     * Key of the most recent setLazyText call, checked against each finished task's key.
     */
    private String oldKey;
    private final String TAG = "PageNumTextView";
    
    public PageNumTextView(Context context) {
        super(context);
    }
    
    public PageNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PageNumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setLazyText(final ConcurrentHashMap<String, Integer> cache,
            final String key, final NavigationListElement element) {
        oldKey = key;
        // A cache hit sets the text at once without starting a task.
        if (cache.containsKey(key)) {
            setPageNumText(cache.get(key));
        }
        else {
            setText(getContext().getString(R.string.st_name_loading_dot));
            ThreadPoolTask<String, PageResult> task = new ThreadPoolTask<String, PageResult>() {
                @Override
                protected PageResult doInBackground(String... params) {
                    PageResult result;
                    
                    // The cache is checked again because another task may have stored this key
                    // since the first check.
                    if (cache.containsKey(params[0])) {
                        result = new PageResult(key, cache.get(params[0]));
                    }
                    else {
                        int pageNum = element.getCurrentContextPageNumber(PageNumTextView.this.getContext());
                        // Only positive page numbers are cached, so a zero or negative result is
                        // computed again on the next request but still shown.
                        if (pageNum > 0) {
                            cache.putIfAbsent(params[0], pageNum);
                        }
                        result = new PageResult(key, pageNum);
                    }
                    return result;
                }
                
                @Override
                protected void onPostExecute(PageResult result) {
                    // The result carries the key it was computed for, so a stale result for an
                    // earlier key cannot overwrite the text.
                    if (oldKey.equals(result.key)) {
                        setPageNumText(result.value);
                    }
                    else {
                        Log.e(TAG, "Key not matched.");
                    }
                }
            };
            task.execute(key);
        }
    }
    
    private void setPageNumText(Integer num) {
        // A value of zero or less shows the page label followed directly by "-"; for example, 12
        // shows the label, a space, then 12.
        if (num <= 0) {
            setText(getContext().getString(R.string.st_name_page) + "-");
        }
        else {
            setText(getContext().getString(R.string.st_name_page) + " " + num);
        }
    }
    
    private static class PageResult {
        String key;
        Integer value;
        
        PageResult(String key, Integer value) {
            this.key = key;
            this.value = value;
        }
    }
}
