/*
 * Turns the flags on a PurchaseVO into the integer purchase type and download state codes that the
 * purchase engines switch on.
 */
package com.sec.readershub2.store.myhub.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.model.PurchaseVO;

public class PurchaseDataHelper implements IMyHubConstantsManager {

    public PurchaseDataHelper() {
    }

    /**
     * Appendix items always give 2. Otherwise orderType 1 gives 0, 2 gives 4, 3 gives 1 and 4
     * gives 3, while any other value falls back to 0 with a debug log. For example, a non-appendix
     * item with orderType 3 gives 1.
     */
    public static int getPurchaseType(PurchaseVO vo) {
        int type;
        if (vo.isAppendix) {
            type = 2;
        } else {
            switch (vo.orderType) {
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 1;
                    break;
                case 4:
                    type = 3;
                    break;
                default:
                    type = 0;
                    Log.d("Myhub", "undefine ordertype(" + vo.orderType + ")");
                    break;
            }
        }
        return type;
    }

    /**
     * Waiting items give 5 if their file exists and 2 if not. Other items give 3 when the file
     * exists, even if isDownloading is set, then 1 when downloading, else 0.
     */
    public static int getDownloadState(PurchaseVO vo) {
        int state;
        if (vo.isWaiting) {
            state = vo.isExistFile ? 5
                    : 2;
        } else {
            state = vo.isExistFile ? 3 :
                vo.isDownloading ? 1 : 0;
        }
        return state;
    }
}
