package com.bellalix.browserhawk;

/** A DashCache entry: a matched browser and when it was last read. */
class CacheEntry {
  BrowserInfo browserInfo;
  long lastAccess;

  CacheEntry(BrowserInfo browserInfo, long lastAccess) {
    this.browserInfo = browserInfo;
    this.lastAccess = lastAccess;
  }
}
