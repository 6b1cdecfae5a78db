/*
 * Asks NetworkEngine for an access token matching an authorization code, passing this object as
 * the IParseManager together with the handler. parseData turns a JSON body into an AccessTokenVO.
 * When no token is present it fills the error fields instead, and it returns null when the body
 * cannot be parsed at all.
 */
package com.sec.readershub2.store.common.engine;

import android.content.Context;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.AccessTokenVO;
import com.sec.readershub2.store.sign.engine.ISignConstantsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenVOEngine implements IParseManager, ISignConstantsManager {

    public void request(Context context, String authCode,
            Handler httpHandler) {
        NetworkEngine.requestOspAccessToken(authCode, this, httpHandler);
    }

    @Override
    public Object parseData(String buffer) {

        AccessTokenVO result = new AccessTokenVO();

        try {
            JSONObject jobj = new JSONObject(buffer);

            result.accessToken = ParseEngine.toString(jobj,
                    "access_token");
            result.userId = ParseEngine.toString(jobj,
                    "userId");

            // A missing or empty access_token counts as failure. Both token and userId are
            // cleared, so accessToken is null on failure rather than "". The error, error_code and
            // error_description values are read and logged instead.
            if (result.accessToken == null || result.accessToken.length() == 0) {
                result.accessToken = null;
                result.userId = null;

                Log.e("Sign", "access token tag isn't exist");

                result.errorMsg = ParseEngine.toString(jobj, "error");
                result.errorCode = ParseEngine.toString(jobj,
                        "error_code");
                result.errorDesc = ParseEngine.toString(jobj,
                        "error_description");

                Log.e("Sign", "error : " + result.errorMsg);
                Log.e("Sign", "error_code : " + result.errorCode);
                Log.e("Sign", "error_description : " + result.errorDesc);
            }
        } catch (JSONException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
            // Malformed JSON, or any other exception, yields null rather than a partly filled
            // object. This lets a null result be told apart from a parsed error response, which is
            // a non-null object with a null accessToken.
            result = null;
        } catch (Exception e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
            result = null;
        }
        return result;
    }

}
