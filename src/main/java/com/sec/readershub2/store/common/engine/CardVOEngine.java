/*
 * Groups three card operations against the member service, each a nested IParseManager that sends
 * its own request and parses its own response. Every request takes the user id from
 * RHBaseDataContainer and adds any card fields. It then passes itself to NetworkEngine.request as
 * the parser, along with the caller's Handler. Only the card-information lookup turns a response
 * into a CardVO.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.CardVO;
import com.sec.readershub2.store.common.model.INetworkParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVOEngine implements INetworkParams {
    
    /**
     * Fetches the stored card's type and expiry for the current user.
     */
    public static class InformationCard implements IParseManager {
        /** Address for card information */
        private final String address = "/member/method/cardInfo";
        
        public void request(Handler mHandler) {
            RHBaseDataContainer m_RHBaseDataContainer = RHBaseDataContainer.getInstance();

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("userId", m_RHBaseDataContainer.getUserInfo().userId);

            NetworkEngine.request((byte) 0, address, param, this, mHandler);
        }

        /**
         * Returns null when the response is not valid JSON or anything else fails while reading
         * it, so callers must expect null.
         */
        @Override
        public Object parseData(String data) {
            CardVO checkCardInfo = new CardVO();

            try {
                JSONObject jobj = new JSONObject(data);
                // Only the type code and the expiry month and year are read; the card number and
                // security code stay unset.
                checkCardInfo.cardTypeCode = ParseEngine.toString(jobj, "cardTypeCode");
                checkCardInfo.expireMonth = ParseEngine.toString(jobj, "expireMonth");
                checkCardInfo.expireYear = ParseEngine.toString(jobj, "expireYear");
            } catch (JSONException je) {
                if (Log.V_ENABLED) je.printStackTrace();
                return null;
            } catch (Exception e) {
                if (Log.V_ENABLED) e.printStackTrace();
                return null;
            }
            return checkCardInfo;
        }
    }
    
    
    /**
     * Sends the full card details, including number and security code, from the given CardVO, so
     * param must not be null.
     */
    public static class RegistCard implements IParseManager {
        /** Address for card registration */
        private final String address = "/member/method/registerCard";
        
        public void request(CardVO param, Handler mHandler) {
            RHBaseDataContainer m_RHBaseDataContainer = RHBaseDataContainer.getInstance();

            Map<String, Object> newParam = new HashMap<String, Object>();
            newParam.put("userId", m_RHBaseDataContainer.getUserInfo().userId);
            newParam.put("cardTypeCode", param.cardTypeCode);
            newParam.put("cardNumber", param.cardNumber);
            newParam.put("securityCode", param.securityCode);
            newParam.put("expireMonth", param.expireMonth);
            newParam.put("expireYear", param.expireYear);

            NetworkEngine.request((byte) 1, address, newParam, this, mHandler);
        }

        /**
         * The response body is never parsed; this always returns null.
         */
        @Override
        public Object parseData(String data) {
            return null;
        }
    }
    
    
    /**
     * Removes the current user's card; only the user id is sent.
     */
    public static class RemoveCard implements IParseManager {
        /** Address for card removal */
        private final String address = "/member/method/removeCard";
        
        public void request(Handler mHandler) {
            RHBaseDataContainer m_RHBaseDataContainer = RHBaseDataContainer.getInstance();

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("userId", m_RHBaseDataContainer.getUserInfo().userId);

            NetworkEngine.request((byte) 1, address, param, this, mHandler);
        }

        @Override
        public Object parseData(String data) {
            return null;
        }
    }
    

}
