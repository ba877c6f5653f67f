package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches the account data from its URL (or, for a plain name, the file that ResourceLocator
 * finds) every interval and hands changed text to the callback.
 */
class AccountUpdater extends Thread {
  private final UpdateCallback target;
  private final String url;
  private final long intervalMillis;
  private String currentData;

  AccountUpdater(UpdateCallback target, String url, long intervalMillis) {
    super("AccountUpdater");
    this.target = target;
    this.url = url;
    this.intervalMillis = intervalMillis;
  }

  public void run() {
    while (true) {
      try {
        Thread.sleep(intervalMillis);
      } catch (InterruptedException e) {
        return;
      }
      try {
        String data = fetch();
        if (!data.equals(currentData)) apply(data);
      } catch (Exception e) {
        ErrorLog.log("Could not refresh account data from " + url + ": " + e);
      }
    }
  }

  /** Fetches the data now and applies it; false when the fetch or the update fails. */
  boolean force() {
    try {
      return apply(fetch());
    } catch (Exception e) {
      ErrorLog.log("Could not load account data from " + url + ": " + e);
      return false;
    }
  }

  /** The text last applied, or null. */
  String getCurrentData() {
    return currentData;
  }

  /** Fetches the data now without applying it; null when the fetch fails. */
  String getFutureData() {
    try {
      return fetch();
    } catch (IOException e) {
      ErrorLog.log("Could not fetch account data from " + url + ": " + e);
      return null;
    }
  }

  private synchronized boolean apply(String data) {
    boolean applied = target.update(data);
    if (applied) currentData = data;
    return applied;
  }

  private String fetch() throws IOException {
    InputStream in;
    try {
      in = new URL(url).openStream();
    } catch (MalformedURLException e) {
      in = new ResourceLocator(url).getInputStream();
    }
    try {
      return ResourceLocator.getStringFromInputStream(in, "UTF-8");
    } finally {
      in.close();
    }
  }
}
