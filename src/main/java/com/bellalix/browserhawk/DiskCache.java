package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches browser definitions from a BrowserHawk data file and
 * reloads them when the data file changes.
 */

public class DiskCache implements Serializable {
  /**
   * Minimum time in ms between checks of the data file's timestamp.
   */
  long refreshInterval = 2000;
  ResourceLocator dataFile;
  Hashtable cache;
  long lastModified, lastCheckTime;

  DashCache dashCache = null;
  String[] sortedKeys;


  /*
  * Accumulate into the correct order in string length order
  */
  protected void insertSortedByLength(String widthKey, Vector keyStrings){

    int wKLength = widthKey.length();
    int vLength = keyStrings.size();
    boolean inserted = false;
    for(int i=0; i<vLength; i++){
      String nextString = (String)keyStrings.elementAt(i);
      int nsLength = nextString.length();
      // Inserting before the first strictly shorter key keeps the list in decreasing length, with
      // equal lengths in arrival order. Example: adding ab to [abc, a] gives [abc, ab, a].
      if (wKLength > nsLength){ // found our place insert here or before
        keyStrings.insertElementAt(widthKey, i);
        inserted = true;
        break;
      }
    }
    if (!inserted){ //if still here we must append
      keyStrings.addElement(widthKey);
    }
  }


  /*
  * Build key array
  */
  protected String[] buildSortedKeys(){
    /* create objects */
    Vector keysVector = new Vector(cache.size());
    // Accumulate into the correct order in string length order
    Enumeration e = cache.keys();
    while (e.hasMoreElements()){
      String nextString = (String)e.nextElement();
      //add into sorted order
      insertSortedByLength(nextString, keysVector);
    }
    // build array of strings
    String[] keys = new String[keysVector.size()];
    keysVector.copyInto(keys);
    return keys;
  }



  /**
   * Reads the browser data file and loads the browser definitions.
   * This is called once during construction and once during every
   * subsequent cache refresh triggered by a change in the
   * browser data file lastModified time.
   */
  protected synchronized void reload() throws XmlLoadException{
    // Both caches are emptied before loading so no definition from the old file outlives a
    // successful reload; if loading fails the previous definitions are put back.
    Hashtable previous = (Hashtable)cache.clone();
    cache.clear();
    if (dashCache != null) dashCache.clear();
    BrowserInfoXmlLoader xml = new BrowserInfoXmlLoader();
    try{
      xml.loadFromDisk(dataFile, this);
    }catch(XmlLoadException e){
      cache.clear();
      cache.putAll(previous);
      throw e;
    }
    // The sorted keys are rebuilt only after loading finishes, since they depend on the full key
    // set.
    String[] srt = buildSortedKeys();
    sortedKeys = srt;
  }



  /**
   * Returns a string representation of this cache.
   */
  public  String toString(){
    StringBuffer b = new StringBuffer();
    b.append(getClass().getName());
    b.append(" {");
    for (Enumeration e = cache.keys(); e.hasMoreElements();){
      b.append(e.nextElement());
      if (e.hasMoreElements()) b.append(", ");
    }
    b.append("}");
    return b.toString();
  }


  /**
   * Returns the number of entries in this cache.
   */
  public  int size(){
    return cache.size();
  }


  /**
   * Removes the entry with the specified key from this cache.
   *
   * @param key The key to remove.
   */
  public  BrowserInfo remove(String key){
    return (BrowserInfo)cache.remove(key);
  }


  /**
   * Puts the specified object in the cache using the specified
   * key and returns the previous value for that key, if any.
   *
   * @param key The key to use.
   * @param value The object to put.
   */
  public  BrowserInfo put(String key, BrowserInfo value){
    // The value is stored as given, without cloning.
    return (BrowserInfo)cache.put(key, value);
  }


  /**
   * Returns the keys of all of the browser definitions in the cache
   * sorted in order of decreasing string length.
   */
  public synchronized String[] getKeysAsSortedList(){
    // Refreshing first keeps the returned keys in step with the current file. The shared array
    // itself is returned, not a copy.
    refreshIfModified(); // prevent invalid sort
    return sortedKeys;
  }


  /**
   * Returns an iterator over the keys in this cache.
   */
  public  Enumeration keys(){
    return cache.keys();
  }


  /**
   * Returns true if this cache is empty.
   */
  public  boolean isEmpty(){
    return cache.isEmpty();
  }


  /**
   * Returns a copy of the value with the specified key,
   * or null if there is no value with that key in this cache.
   *
   * @param key The key to get a value for.
   */
  public synchronized BrowserInfo get(String key){
    refreshIfModified();
    BrowserInfo v = (BrowserInfo)cache.get(key);
    // The stored definition is never handed out; callers get a clone.
    return v != null ? (BrowserInfo)((BrowserInfoTemplate)v).clone() : null;
  }


  /**
   * Returns an iterator over the values in this cache.
   */
  public  Enumeration elements(){
    return cache.elements();
  }


  /**
   * Returns true if this cache contains the specified key.
   *
   * @param key The key to look for.
   */
  public  boolean containsKey(String key){
    return cache.containsKey(key);
  }


  /**
   * Returns true if this cache contains an entry for the
   * specified object.
   *
   * @param value The object to look for in the cache.
   */
  public  boolean contains(BrowserInfo value){
    return cache.contains(value);
  }


  /**
   * Clears this cache of all entries.
   */
  public  void clear(){
    cache.clear();
  }


  /**
   * @param dashCache A reference to a DashCache that is associated with the disk cache.
   */
  public void setDashCache(DashCache dashCache){
    this.dashCache = dashCache;
  }


  /**
   * Refreshes the cache from the data file if lastModified has
   * changed, except if lastCheckTime is less than the refresh
   * interval ago.
   */
  protected synchronized void refreshIfModified(){

    long now = System.currentTimeMillis();
    // Example: with the 2000 ms interval, a call 1500 ms after the last check returns at once
    // without touching the file.
    if (now - lastCheckTime < refreshInterval)
      return; // Skip because not time to check again

    lastCheckTime = now;
    // Any change of timestamp, even to an earlier time, triggers a reload.
    long modified = dataFile.lastModified();
    if (modified == lastModified)
      return; // Still at same time so skip refresh

    // lastModified is recorded only after a successful reload, so a failed reload is tried
    // again at the next check.
    try{
      reload(); // reload the definition list and build key array
      lastModified = modified;
    }catch(XmlLoadException e){
      ErrorLog.log("Error re-reading browser data file; will retry: " +
          e.getMessage());
    }
  }


  /**
   * Creates a new DiskCache instance to read and refresh from the
   * specified data file.
   *
   * @param dataFile The data file to read and refresh from.
   */
  public DiskCache(ResourceLocator dataFile) throws XmlLoadException{
    this.dataFile = dataFile;
    cache = new Hashtable();
    // Recording the timestamp before the first load keeps the first check from loading the same
    // file again.
    lastModified = this.dataFile.lastModified();
    // The first timestamp check can happen only after a full refresh interval.
    lastCheckTime = System.currentTimeMillis();
    reload();
  }


  /**
   * Opens a browser data file and creates a new DiskCache instance.
   */
  static DiskCache open(String fileName) throws BrowserHawkException{
    // Both failures are rethrown as BrowserHawkException naming the file.
    ResourceLocator dataFile = null;
    try{
      dataFile = new ResourceLocator(fileName);
    }catch(IOException e){
      throw new BrowserHawkException("Error locating "
          + fileName + " data file: " + e.getMessage());
    }
    try{
      return new DiskCache(dataFile);
    }catch(XmlLoadException e){
      throw new BrowserHawkException("Error reading "
          + fileName + " data file: " + e.getMessage());
    }
  }
}
