/*
 * Names three loading conditions: loading, blank and normal.
 */
package com.sec.readershub.epub.view.slider;

public enum LoadingState {
  LOADING,
  BLANK,
  NORMAL
}
