/*
 * Loads one promotion's product list. initNetwork sends deviceId, plus an extMsg when ExtMsgEngine
 * yields one, to "/promotion/{promotionId}", with a new EventVOEngine as the parser and the
 * caller's Handler as the receiver. EventHandler wraps another Handler: it records the paging
 * counts from each CommonDataListVO through the CommonViewDataEngine setters, clears the loading
 * flag, then forwards a copy of the message.
 */
package com.sec.readershub2.store.detail.engine;

import android.os.Handler;
import android.os.Message;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ExtMsgEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonViewDataEngine;

import java.util.HashMap;
import java.util.Map;

public class EventViewDataEngine extends CommonViewDataEngine {
    /**
     * Put into the request path; for example, 42 gives "/promotion/42".
     */
    private int promotionId;

    public EventViewDataEngine(int promotionId) {
        this.promotionId = promotionId;
    }

    public void initNetwork(Handler mHandler, String extMsg) {
        IParseManager parsManager = new EventVOEngine();
        String address = "/promotion/" + promotionId;

        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceId", dataContainer.getDeviceInfo().deviceId);

        ExtMsgEngine extMsgEngine = ExtMsgEngine.getInstance();
        if(extMsgEngine != null) {
            // ClickEvent converts the caller's extMsg into the value to send; a null result leaves
            // the key out.
            String extMsg_Msg = extMsgEngine.ClickEvent(extMsg);
            if(extMsg_Msg != null) {
                param.put("extMsg", extMsg_Msg);
            }
        }
        NetworkEngine.request((byte) 0, address, param, parsManager, mHandler);
    }

    /**
     * Non-static, so handleMessage can call the outer engine's paging setters.
     */
    class EventHandler extends Handler {

        private Handler handler;

        public EventHandler(Handler handler) {
            // The no-argument Handler constructor binds to the current thread's Looper, so an
            // EventHandler must be created on a thread that has one.
            super();

            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {

            // Expects msg.obj to be the CommonDataListVO built by EventVOEngine. The Double counts
            // are truncated below, so 37.0 becomes 37.
            CommonDataListVO eventListVO = (CommonDataListVO) msg.obj;

            setDataTotalCount(eventListVO.totalCount.intValue());
            setDataEndNum(eventListVO.endNum.intValue());
            setDataIsLoading(false);
            eventListVO.localContentCnt = eventListVO.localContentCnt.intValue();

            // The paging state is already updated when the wrapped handler receives a copy of
            // this Message.
            handler.sendMessage(Message.obtain(msg));
        }
    }

}
