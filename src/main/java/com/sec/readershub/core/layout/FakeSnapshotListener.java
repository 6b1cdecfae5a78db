/*
 * Callback run once a delayed fake-snapshot hide has fired.
 */
package com.sec.readershub.core.layout;

public interface FakeSnapshotListener {
  public void onHideFakeSnaphot();
}
