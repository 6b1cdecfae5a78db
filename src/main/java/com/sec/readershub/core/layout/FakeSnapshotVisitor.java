/*
 * Gives FakeSnapshot the controller layout, snapshot creator and Context it needs to capture and
 * show a cover image.
 */
package com.sec.readershub.core.layout;

import android.content.Context;

import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SnapshotCreator;

public interface FakeSnapshotVisitor {
  EPUBControllerLayout getEpubControllerLayout();

  SnapshotCreator getSnapshotCreator();

  Context getContext();
}
