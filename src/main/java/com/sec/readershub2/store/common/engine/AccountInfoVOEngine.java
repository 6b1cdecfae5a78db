/*
 * Asks NetworkEngine for account details using an access token, and parses an XML body into an
 * AccountInfoVO with a pull parser. The loop remembers the name of the most recent open element
 * and assigns the text that follows it to the matching field. Unrecognized elements are only
 * logged. Any parse, I/O or number-format error discards the partly filled object and returns
 * null.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.AccessTokenVO;
import com.sec.readershub2.store.common.model.AccountInfoVO;
import com.sec.readershub2.store.sign.engine.ISignConstantsManager;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AccountInfoVOEngine implements IParseManager, ISignConstantsManager {

    public void request(AccessTokenVO accessTokenVO, Handler httpHandler) {
        NetworkEngine.requestOspAccountInfo(accessTokenVO, this, httpHandler);
    }

    @Override
    public Object parseData(String buffer) {

        // Created on the first pass of the loop. That pass always runs, because the first event is
        // START_DOCUMENT, so any input that parses yields an object, even one with no known tags.
        AccountInfoVO result = null;

        try {

            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            parser.setInput(new StringReader(buffer));

            int parserEvent = parser.getEventType();
            // Starts empty rather than null so the equals checks on TEXT events never hit null.
            // END_TAG resets it, so text after a closing tag, such as whitespace before the next
            // element, matches no field.
            String startTag = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {

                if (result == null) {
                    result = new AccountInfoVO();
                }

                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        startTag = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        startTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        // userID is matched only so that its text is skipped without reaching the
                        // logging branch.
                        if (startTag.equals("userID")) {
                            // the user id is not stored
                        } else if (startTag.equals("userTypeCode")) {
                            // Integer.parseInt throws NumberFormatException on non-numeric or
                            // padded text, for example " 2" or "2a". The general catch below turns
                            // that into a null result for the whole account.
                            result.userTypeCode = Integer
                                    .parseInt(parser.getText());
                        } else if (startTag.equals("userStatusCode")) {
                            result.userStatusCode = Integer.parseInt(parser
                                    .getText());
                        } else if (startTag.equals("countryCode")) {
                            result.countryCode = parser.getText();
                        } else if (startTag.equals("familyName")) {
                            result.familyName = parser.getText();
                        } else if (startTag.equals("givenName")) {
                            result.givenName = parser.getText();
                        } else if (startTag.equals("prefixName")) {
                            result.prefixName = parser.getText();
                        } else {
                            if (Log.V_ENABLED) {
                                Log.v("ReadersHubStore", "XmlPullParser skipValue()--> " + startTag + "--"
                                        + parser.getText());
                            }
                        }
                        break;
                }
                // next() moves to the following event. Without it the loop would never reach
                // END_DOCUMENT.
                parserEvent = parser.next();
            }

        } catch (XmlPullParserException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            // Each failure path returns null rather than the fields parsed before the error.
            result = null;
        } catch (IOException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            result = null;
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            result = null;
        }

        return result;
    }
}
