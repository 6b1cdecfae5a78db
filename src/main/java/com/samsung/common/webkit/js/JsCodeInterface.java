/*
 * Process-wide object that tracks running JsCode scripts by integer key and takes their calls from
 * script. start hands out a key and stores the script. isBreaking and error look it up, and
 * finished removes it and calls its onFinished. An optional listener hears about starts and
 * finishes and decides on interruption; without one, isBreaking returns false.
 */
package com.samsung.common.webkit.js;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class JsCodeInterface {

    private static final JsCodeInterface INSTANCE = new JsCodeInterface();

    public static JsCodeInterface getInstance() {
        return INSTANCE;
    }

    public interface JsCodeInterfaceListener {
        boolean isBreaking(JsCodeInterface jsi, JsCode javascript);
        void onStart(JsCodeInterface jsi, JsCode javascript);
        void onFinished(JsCodeInterface jsi, JsCode javascript);
    }

    /**
     * Synchronized wrapper, so start and the calls from script can use it from different threads.
     */
    private Map<Integer, JsCode> invocations =
        Collections.synchronizedMap(new HashMap<Integer, JsCode>());
    private JsCodeInterfaceListener listener;
    /**
     * Last key given out; the first key is 1 and each start adds one.
     */
    private int sequence;

    public void setListener(JsCodeInterfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return JsCodeInterface.class.getSimpleName();
    }

    /**
     * Key generation is synchronized here; map access is synchronized by the map wrapper.
     */
    private synchronized int next() {
        return ++sequence;
    }

    public int start(JsCode javascript) {
        int key = next();
        // A key still present means an earlier script with that key never finished, which can only
        // happen once sequence wraps past Integer.MAX_VALUE. start then throws instead of
        // replacing it.
        if (invocations.containsKey(key)) {
            throw new IllegalStateException("There is other JsCode with the key: " + key);
        }
        invocations.put(key, javascript);
        if (listener != null) {
            listener.onStart(this, javascript);
        }
        return key;
    }

    /**
     * Keeps the entry, because the template's finally block still calls finished with the same
     * key.
     */
    public void error(int key, String error) {
        JsCode javascript = invocations.get(key);
        checkInvocation(key, javascript);
        javascript.onError(error);
    }

    public void finished(int key) {
        JsCode javascript = invocations.remove(key);
        checkInvocation(key, javascript);
        javascript.onFinished();
        if (listener != null) {
            listener.onFinished(this, javascript);
        }
    }

    public boolean isBreaking(int key) {
        JsCode javascript = invocations.get(key);
        checkInvocation(key, javascript);
        return listener != null
            ? listener.isBreaking(this, javascript) : false;
    }

    /**
     * An unknown key, such as a second finished for the same key, throws IllegalStateException.
     */
    private void checkInvocation(int key, JsCode javascript) {
        if (javascript == null) {
            throw new IllegalStateException("Lost JsCode invocation with key " + key);
        }
    }

}
