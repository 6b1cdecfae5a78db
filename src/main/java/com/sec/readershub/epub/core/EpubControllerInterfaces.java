package com.sec.readershub.epub.core;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.View;

import com.samsung.elibreader.format.drm.controls.pte.LastPageListener;
import com.samsung.elibreader.format.drm.controls.pte.PageUpdatingListener;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightVisitor;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.view.actionbar.IActionBarOptionsForEpubViewer;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.IScreenSettingView;
import com.sec.readershub.common.view.toolbar.ISearchView;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IDocumentInfo;
import com.sec.readershub.core.layout.FakeSnapshotVisitor;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.HighlightListener;
import com.sec.readershub.epub.view.ebook.reader.MultipleFingerListener;
import com.sec.readershub.epub.view.ebook.reader.PageCounter;
import com.sec.readershub.epub.view.ebook.reader.tts.OnTTSSynthesizeText;
import com.sec.readershub.epub.view.toolbar.FakeBookmarkListener;
import com.sec.readershub.reader.settings.SettingsChangedListener;

/**
 * EPUBController interfaces.
 */
public interface EpubControllerInterfaces extends LastPageListener, AudioManager.OnAudioFocusChangeListener,
        GestureDetector.OnDoubleTapListener, ReadersHubMessages, SettingsChangedListener, BookWalker.BookView,
        PageCounter.CounterWatcher, OnTTSSynthesizeText, IHighlightView, IScreenSettingView,
        IFontSettingView, ITtsSettingView, IScrapBookView, View.OnClickListener, ICopyView,
        IBookmarkView, FakeBookmarkListener, IActionBarOptionsForEpubViewer,
        EPUBViewerInterface, HighlightListener, PenHighlightVisitor, GestureDetector.OnGestureListener,
        IDocumentInfo, PageUpdatingListener, MultipleFingerListener, ISearchView,
        WebClientListener, TtsHandlerListener, FakeSnapshotVisitor {
}
