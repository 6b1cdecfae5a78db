/*
 * Forwards a script's start, finish and breaking checks from the JavaScript interface to a
 * WebViewModel held only weakly, so this handler does not keep the model reachable. Once the model
 * has been collected, start and finish are ignored and isBreaking reports false.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;
import com.samsung.common.webkit.js.JsCodeInterface;

import java.lang.ref.WeakReference;

/**
 * Simple JavaScript listener with {@link WeakReference} to the web view model.
 *
 */
final class WeakJsCodeHandler implements JsCodeInterface.JsCodeInterfaceListener {
    private final WeakReference<WebViewModel> ref;

    public WeakJsCodeHandler(WebViewModel webViewModel) {
        ref = new WeakReference<WebViewModel>(webViewModel);
    }

    @Override
    public void onStart(JsCodeInterface jsInterface, JsCode code) {
        // Reading the reference once into a local keeps the model from vanishing between the null
        // check and the call.
        WebViewModel model = ref.get();
        if (null != model) {
            model.onStartJsCode(code);
        }
    }

    @Override
    public void onFinished(JsCodeInterface jsInterface, JsCode code) {
        WebViewModel model = ref.get();
        if (null != model) {
            model.onFinishJsCode(code);
        }
    }

    @Override
    public boolean isBreaking(JsCodeInterface jsInterface, JsCode code) {
        WebViewModel model = ref.get();
        return null != model && model.isBreaking(code);
    }
}
