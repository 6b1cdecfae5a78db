/*
 * Listens on the message bus between onCreate and onDestroy and turns two events into a request to
 * switch to the EPUB viewer activity. Each handler builds an explicit intent for the viewer class
 * from EpubOpener in the com.sec.readershub package. It then puts an animation bundle under
 * ANIM_INFO_BUNDLE and sends the intent as ACTIVITY_CHANGE_REQUESTED_EVENT.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.activity.AnimationOrder;
import com.sec.readershub.common.activity.CreationHandler;
import com.sec.readershub.epub.EpubOpener;

/**
 *
 * A class takes care of assembling a intent for EPUBViewer activity. The intent is aimed to
 * start a new instance of EPUBViewer.
 */
public class EPUBViewerCreationHandler implements CreationHandler, ReadersHubMessages {

    protected Intent createEPUBViewerIntent() {
        final Intent target = new Intent();
        target.setComponent(new ComponentName("com.sec.readershub", EpubOpener.getViewerClass().getName()));
        return target;
    }

    @MessageBusCallback("ReadersHubMessages.PAGE_OPENED_EVENT")
    public void onPageOpenedEvent(final Bundle changeActivityInfo) {
        final Intent target = createEPUBViewerIntent();
        changeActivityInfo.putSerializable("AnimationDirection", AnimationOrder.AnimationDirection.FORWARD);

        changeActivityInfo.putBoolean(EpubCommonConstants.STARTED_FROM_GO_TO_PAGE, true);

        target.putExtra(EpubCommonConstants.ANIM_INFO_BUNDLE, changeActivityInfo);
        MessageBus.send("ReadersHubMessages.ACTIVITY_CHANGE_REQUESTED_EVENT", target);
    }

    @MessageBusCallback("ReadersHubMessages.READER_VIEW_REQUESTED_EVENT")
    public void onReaderViewRequestedEvent(final AnimationOrder.AnimationDirection animationDirection) {
        final Intent target = createEPUBViewerIntent();

        final Bundle changeActivityInfo = new Bundle();
        changeActivityInfo.putSerializable("AnimationDirection", animationDirection);
        target.putExtra(EpubCommonConstants.ANIM_INFO_BUNDLE, changeActivityInfo);
        MessageBus.send("ReadersHubMessages.ACTIVITY_CHANGE_REQUESTED_EVENT", target);
    }

    @Override
    public void onCreate() {
        MessageBus.attach(this);
    }

    @Override
    public void onDestroy() {
        MessageBus.detach(this);
    }
}
