package com.sec.readershub.epub.view.ebook.reader.jsinterfaces;

import com.samsung.common.debug.Log;
import com.sec.readershub.ReadersHubMessages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class JSInterface implements ReadersHubMessages {
  public static final String JAVASCRIPT_LOGGING = "JavaScript logging: ";
  private static final boolean DEBUG = false;

  private static final String HTML_PAGE_PATH = "/mnt/sdcard/readers-hub.html";
  protected JSMessageListener jsil = null;

  public interface JSMessageListener {
    public void postMessage(String arg);
  }

  public void logJS(String arg) {
    Log.d(getClass().getSimpleName(), arg);
  }

  public void dump(String msg) {
  }

  public void dumpFiltered(String msg, String key) {
  }

  public void error(String str) {
  }

  public void getHtmlPage(String htmlPage) {
    File outputPage = new File(HTML_PAGE_PATH);
    Writer fileWriter = null;
    try {
      fileWriter = new FileWriter(outputPage);
      fileWriter.write(htmlPage);
    } catch (IOException e) {
      Log.e(getClass().getSimpleName(), e.getMessage());
    } finally {
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (IOException e) {
          Log.e(getClass().getSimpleName(), e.getMessage());
        }
      }
    }
  }

  /**
   * A callback method for the javascript function 'highlightWasRendered()'
   */
  public void highlightWasRendered() {

  }

  /**
   * sets a listener for messages which are sent from JavaScript
   * 
   * @param jsil {@link JSMessageListener}
   */
  public void setJSMessageListener(JSMessageListener jsil) {
    this.jsil = jsil;
  }

  /**
   * posts a message from the JavaScript side to the listener, if one is set
   * 
   * @param message
   */
  public void postMessage(String message) {
    if (this.jsil != null) {
      jsil.postMessage(message);
    }
  }
}
