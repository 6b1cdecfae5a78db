/*
 * Provider the viewer queries, under AUTHORITY, for scenarios and deferred actions. Every request
 * is forwarded unchanged to one static listener. setPublicationScenarioListener must have been
 * called before any request, because mListener starts null and is dereferenced without a check.
 */
package com.sec.readershub.commonviewer;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.PublicationScenarioProvider;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.ActionContext;
import com.samsung.elibrary.service.common.data.PublicationScenario;

public class ReadersHubPublicationScenarioProvider extends PublicationScenarioProvider {
    public static final String AUTHORITY = "com.sec.readershub.publication.action.provider";

    /**
     * Static, so it is shared by every provider instance and replaced each time a book is opened.
     */
    private static PublicationScenarioListener mListener = null;

    public static void setPublicationScenarioListener(PublicationScenarioListener listener) {
        Log.d("CommonViewer", "setPublicationScenarioListener(" + listener + ")");
        mListener = listener;
    }

    @Override
    public PublicationScenario getPublicationScenario(int id) {
        Log.d("CommonViewer", "getPublicationScenario("+id+")");
        PublicationScenario scenario = mListener.onRequestScenario(id);
        Log.d("CommonViewer", "return: " + scenario);
        return scenario;
    }

    @Override
    public Action getRealAction(int defferedActionId) {
        Log.d("CommonViewer", "getRealAction("+defferedActionId+")");
        return mListener.onRequestAction(defferedActionId);
    }

    @Override
    public Action getRealAction(int defferedActionId, ActionContext context) {
        Log.d("CommonViewer", "getRealAction(" + defferedActionId + ", " + context + ")");
        return mListener.onRequestAction(defferedActionId, context);
    }
    
}
