/*
 * Checks that AppsUpdateSaxHandler reads resultCode and resultMsg from an app-update XML answer
 * given as a string, and leaves resultCode at 0 when the tag is missing or not a number.
 */
package com.sec.readershub2.store.update.engine;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

public class AppsUpdateSaxHandlerTest {

    /**
     * Wraps the string in an InputSource and returns the handler, so tests read its public fields
     * after parsing.
     */
    private AppsUpdateSaxHandler parse(String xml) throws Exception {
        AppsUpdateSaxHandler handler = new AppsUpdateSaxHandler();
        handler.parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    @Test
    public void updateAnswerGivesCodeTwo() throws Exception {
        AppsUpdateSaxHandler h = parse("<result><appId>com.sec.readershub</appId><resultCode>2</resultCode><resultMsg>update</resultMsg></result>");
        assertEquals(2, h.resultCode);
        assertEquals("update", h.resultMsg);
    }

    @Test
    public void answerWithoutCodeLeavesZero() throws Exception {
        assertEquals(0, parse("<result><resultMsg>none</resultMsg></result>").resultCode);
        // A non-numeric resultCode also leaves 0, and no exception escapes parse.
        assertEquals(0, parse("<result><resultCode>x</resultCode></result>").resultCode);
    }
}
