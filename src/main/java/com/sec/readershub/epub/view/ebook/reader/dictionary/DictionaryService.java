/*
 * Base for the per-language wrappers that DictionaryManager creates: it keeps the manager and the
 * DicInfo entry, and bindservice hands that entry's package and service class back to the manager.
 * Subclasses supply the lookups and may override the connection hooks; after cleanService drops
 * the manager link, bindservice throws IllegalStateException.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.os.IBinder;

abstract public class DictionaryService {
    protected DictionaryManager mDicMng;
    protected WidgetData.DicInfo mDicInfo;

    public DictionaryService(DictionaryManager dicMng) {
        mDicMng = dicMng;
    }

    /**
     * Must be set before bindservice, which reads the package and class from this entry.
     */
    public void setDicInfo(WidgetData.DicInfo inf) {
        mDicInfo = inf;
    }

    public void bindservice() {
        if (mDicMng != null)
            mDicMng.bindservice(mDicInfo.getPackageName(), mDicInfo
                    .getServiceClassName());
        else throw new IllegalStateException("DictionaryManager is uninitialized.");
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    abstract public void getMeaningImage(String inputWord);

    abstract public boolean isFullMeaning();

    abstract public String getKeyWord();

    public boolean installDB() {
        return false;
    }

    public void cleanService() {
        mDicMng = null;
    }

    abstract public int searchDic(String sSearchText, char[] caResult);

    public void checkInstall() {
    }
}
