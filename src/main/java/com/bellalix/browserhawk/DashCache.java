package com.bellalix.browserhawk;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/********************************************************************
 * A recently accessed cache of matched browsers.  This cache stores copies of the
 * browser definitions put into it.
 *********************************************************************/
public class DashCache{
  long lastCleanTime;
  long cleanInterval;
  long cleanTimeout;
  int sizeLimit;

  DiskCache diskCache=null;

  long resetCount;
  long cleanCount;
  long accessCount;
  long hitCount;
  int sizePeak;

  Date resetTime;
  Date startTime;

  Hashtable entries;

  /**
  * Removes cache entries that haven't been accessed within the
  * clean timeout.
  */
  protected void evictExpired(){
    cleanCount++;
    long now = System.currentTimeMillis();
    // Example: with a timeout of 60000 and now at 100000, entries last accessed before 40000 are
    // removed.
    long expiration = now - cleanTimeout;
    // Walks a copy of the table so entries can be removed while the keys are enumerated.
    Hashtable table = (Hashtable)entries.clone();
    for (Enumeration e = table.keys(); e.hasMoreElements();){
      String key = (String)e.nextElement();
      CacheEntry entry = (CacheEntry)table.get(key);
      if (entry.lastAccess < expiration)
        entries.remove(key);
    }
  }


  /**
   * Returns a string representation of this cache.
   */
  public String toString(){
    StringBuffer b = new StringBuffer();
    b.append(getClass().getName());
    b.append(" {");
    for (Enumeration e = entries.keys(); e.hasMoreElements();){
      b.append(e.nextElement());
      if (e.hasMoreElements()) b.append(", ");
    }
    b.append("}");
    return b.toString();
  }


  /**
   * Returns the number of entries in this cache.
   */
  public int size(){
    return entries.size();
  }


  /**
   * Removes the entry with the specified key from this cache.
   *
   * @param key The key to remove.
   */
  public void remove(String key){
    entries.remove(key);
  }


  /**
   * Puts the specified object in the cache using the specified
   * key.  A clone of the object is actually stored, so the
   * object may be safely modified while in the cache.
   *
   * @param key The key to use.
   * @param value The object to put.
   */
  public  void put(String key, BrowserInfo value){

    // Cleaning happens only here; get never evicts. Expired entries stay until a put arrives after
    // the interval.
    if (System.currentTimeMillis() > lastCleanTime + cleanInterval)
      {
      lastCleanTime = System.currentTimeMillis();
      evictExpired();
      }
    // When full, new keys are dropped rather than replacing older entries, and an existing key is
    // not refreshed either.
    if(entries.size()>=sizeLimit)
      return; // cache full

    // value must be a BrowserInfoTemplate or the cast throws. Storing a clone keeps later changes
    // by the caller out of the cache.
    BrowserInfo v=(BrowserInfo)((BrowserInfoTemplate)value).clone();

    entries.put(key, new CacheEntry(v, System.currentTimeMillis()));
    // Each put adds at most one entry, so stepping by one keeps the peak equal to the largest size
    // seen.
    if (entries.size() > sizePeak)
      sizePeak++;
  }


  /**
   * Returns an iterator over the keys in this cache.
   */
  public  Enumeration keys(){
    return entries.keys();
  }


  /**
   * Returns true if this cache is empty.
   */
  public boolean isEmpty(){
    return entries.isEmpty();
  }


  /**
   * Returns a copy of the value with the specified key,
   * or null if there is no value with that key in this cache.
   *
   * @param key The key to get a value for.
   */
  public BrowserInfo get(String key){


    // Checking the disk cache first matters. A changed data file reloads it, which clears this
    // cache, so no stale definition is returned.
    if(diskCache!=null)
      diskCache.refreshIfModified();

    accessCount++;

    CacheEntry e = (CacheEntry)entries.get(key);
    if (e == null) return null;

    hitCount++;
    // Refreshing the access time keeps a hit entry from being evicted by the next clean.
    e.lastAccess = System.currentTimeMillis();

    return (BrowserInfo)((BrowserInfoTemplate)e.browserInfo).clone();
  }


  /**
   * Returns an iterator over the values in this cache.
   */
  public  Enumeration elements(){
    return entries.elements();
  }


  /**
   * Returns true if this cache contains the specified key.
   *
   * @param key The key to look for.
   */
  public boolean containsKey(String key){
    return entries.containsKey(key);
  }


  /**
   * Clears this cache of all entries.
   */
  public void clear(){
    // startTime and resetCount survive a clear; the other counters restart.
    resetTime = new Date();
    resetCount++;
    hitCount = accessCount = cleanCount = 0;
    sizePeak = 0;
    entries.clear();
  }


  /**
   * Sets the disk cache to monitor.
   */
  public void setDiskCache(DiskCache diskCache){
    this.diskCache = diskCache;
  }


  /**
   * Creates a new DashCache instance.
   *
   * @param sizeLimit maximum number of entries the cache holds
   * @param cleanTimeout Maximum time (ms) for which a cache entry may
   *        go without being accessed.  After a cache entry exceeds the
   *        timeout it may be removed from the cache during the next
   *        clean operation.
   *
   * @param cleanInterval Minimum interval (ms) between successive clean
   *        operations.  Cache cleanings only occur if a put() method
   *        invocation occurs after this interval has elapsed since
   *        the previous cache cleaning operation.
   *
   */

  public DashCache(int sizeLimit, long cleanTimeout, long cleanInterval){
    this.sizeLimit = sizeLimit;
    this.cleanTimeout = cleanTimeout;
    this.cleanInterval = cleanInterval;

    startTime = resetTime = new Date();
    lastCleanTime = startTime.getTime();

    // At twice the limit plus one, a full table stays under the default load factor, so it is not
    // rehashed.
    entries = new Hashtable(sizeLimit*2 + 1);
  }

}
