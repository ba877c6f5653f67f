package com.bellalix.browserhawk;

import java.util.Date;

/**
 * Statistics for a dash cache (recently accessed cache of matched browsers).
 */
public class DashCacheStats{

  /**
   * Each getter reads the cache fields live, so the values are not a snapshot and can change
   * between calls.
   */
  private DashCache cache;


  /**
   * Returns the number of times the cache has been cleared.
   */
  public long getResetCount(){
    // Never reset by clear, unlike the hit, access, clean and peak counters.
    return cache.resetCount;
  }


  /**
   * Returns the reset time.
   */
  public Date getResetTime(){
    // Equals the start time until the first clear.
    return cache.resetTime;
  }


  /**
   * Returns the number of times this cache evicted expired entries.
   */
  public long getCleanCount(){
    return cache.cleanCount;
  }


  /**
   * Returns the cache access count.  A cache access is counted
   * each time get is called, both when a cache miss
   * occurs and when a cache hit occurs.
   */
  public long getAccesses(){
    return cache.accessCount;
  }

  /**
   * Returns the cache hit count.  A cache hit is counted
   * each time get is called and the browser
   * definition is found in the cache.
   */
  public long getHits(){
    return cache.hitCount;
  }

  /**
   * Returns the peak cache size since the last reset.
   */
  public int getSizePeak(){
    return cache.sizePeak;
  }

  /**
   * Returns the start time.
   */
  public Date getStartTime(){
    return cache.startTime;
  }

  /**
   * Returns the current number of browsers in the cache.
   */
  public int getSize(){
    return cache.size();
  }

  /**
   * Returns the maximum number of browsers for which the
   * cache can hold browser definitions.
   */
  public int getSizeLimit(){
    return cache.sizeLimit;
  }

  /**
   * Returns the cache entry timeout period.  Entries that are
   * not accessed within the timeout period are evicted during
   * a clean operation.
   */
  public long getCleanTimeout(){
    return cache.cleanTimeout;
  }

  /**
   * Returns the minimum interval between successive cache
   * clean operations.  Cache cleans are triggered during
   * put operations, so the actual interval between successive
   * clean operations may be greater than the minimum interval
   * depending upon the access pattern.
   */
  public long getCleanInterval(){
    return cache.cleanInterval;
  }

  /*
  * Checks if cache is enabled, based on the cache size limit.
  */
  public boolean getEnabled(){
    // A limit of zero makes put drop every entry, since an empty cache is already at the limit.
    return cache.sizeLimit>0;
  }

  DashCacheStats (DashCache cache){
    this.cache = cache;
  }


}
