/*
 * Keeps the filters read from one DataFile. reload clears allFilters, gives this cache to
 * FilterXmlLoader, and then splits what allFilters holds into two arrays sorted by descending
 * priority: filters whose type is "UA" (any case) and all others. Both public accessors first
 * compare the file's modification time with the stored one and reload on any change, so callers
 * get the arrays built from the latest load. open turns the two checked failures into
 * BrowserHawkException.
 */
package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
   This class is in charge of maintaining the cache of filters and knowing when they need to be reloaded.
 */
public class FilterCache implements Serializable {
    
  ////////////
  // constants
  static final String USER_AGENT_TYPE = "UA";
    
  ////////////
  // data
  DashCache dashCache = null;
  /**
   * Source of the filter data; its modification time is what decides when to reload.
   */
  DataFile dataFile;
  Vector allFilters;
  Filter[] userAgentFilters,
      nonUserAgentFilters;

  /**
   * Timestamp of the last load attempt, whether or not that load worked.
   */
  long lastModified;

  /**
   * Keeps the list in descending priority, and a filter goes after any filters of equal priority.
   * Example: for [5,3,3], inserting 3 takes the fast path and gives [5,3,3,3]; inserting 4 skips
   * it, and the loop stops at i=1 (4 > 3), giving [5,4,3,3].
   */
  protected void insertByPriority(Filter filter, Vector list)
  {
    int p = filter.getPriority();
    // Fast path: an empty list, or a priority no higher than the last one, just appends.
    if (list.size() == 0 || p <= ((Filter)list.lastElement()).getPriority())
    {
      list.addElement(filter);
    }
    else // loop over the items
    {
      int l = list.size();
      for (int i=0; i < l; i++)
        if (p > ((Filter)list.elementAt(i)).getPriority())
        {
          list.insertElementAt(filter, i);
          return;
        }
      // just append it
      list.addElement(filter);
    }
  }        

  protected void sortFilters() 
  {
    Vector ua = new Vector(allFilters.size());
    Vector reg = new Vector(allFilters.size());

    for (Enumeration e = allFilters.elements(); e.hasMoreElements(); )
    {
      Filter filter = (Filter) e.nextElement();
      // The constant is the receiver, so a filter with a null type does not throw and goes to the
      // non-user-agent list.
      if (USER_AGENT_TYPE.equalsIgnoreCase(filter.getType())) // user agent
      {
        insertByPriority(filter, ua);
      }
      else
      {
        insertByPriority(filter, reg);
      }
    }
    // Fresh arrays are assigned, so callers that hold the old arrays keep seeing the earlier
    // contents.
    userAgentFilters = new Filter[ua.size()];
    ua.copyInto(userAgentFilters);
    nonUserAgentFilters = new Filter[reg.size()];
    reg.copyInto(nonUserAgentFilters);
  }  

  protected synchronized void reload() throws DataFileException
  {
    // remove all of the old stuff, in case it's already been read
    allFilters.removeAllElements();
    (new FilterXmlLoader()).loadFromDisk(dataFile, this);
    this.sortFilters();
  }  

  public void addElement(Filter filter)
  {
    allFilters.addElement(filter);
  }

  
  
    

  ////////////
  // toString
  public String toString()
  {
    StringBuffer str = new StringBuffer();
    str.append(this.getClass().getName());
    str.append(" {");
    // Each accessor runs reloadIfModified, so toString can trigger a reload.
    Filter[] uaf = getUserAgentFiltersAsSortedList();
    str.append(" UserAgentFilters: " + uaf.length);
    uaf = getNonUserAgentFiltersAsSortedList();
    str.append(" Non-UserAgentFilters: " + uaf.length);
    str.append(" Total: " + allFilters.size());
    str.append("}");
    return str.toString();
  }


  ////////////
  // accessors
  public Filter[] getNonUserAgentFiltersAsSortedList() 
  {
    reloadIfModified();
    return nonUserAgentFilters;
  }

  public Filter[] getUserAgentFiltersAsSortedList() 
  {
    reloadIfModified();
    return userAgentFilters;
  }

  public void setDashCache(DashCache d)
  {
    dashCache = d;
  }


    
  ////////////
  // reload helper

  /**
   * Compares the given data file to see if it's changed, and if so re-reads
   * it.
   */
  protected void reloadIfModified()
  {

    // Tests for inequality, not for newer, so a timestamp that moves back also triggers a reload.
    if (dataFile.lastModified() == lastModified)
    {
      return;
    }
    // Recorded before reloading, so a file that fails to parse is not reread on every call; it is
    // tried again only after it changes.
    lastModified = dataFile.lastModified();

    // continue with the logic...
    try
    {
      reload();
    }
    catch (DataFileException e)
    {
      // When reload throws, sortFilters is skipped, so the two sorted arrays keep the results of
      // the last successful sort.
      String message = "Error re-reading filter data file; giving up: " + e.getMessage();
    	Logger.log(message);
    }
  }

  ////////////
  // Constructor

  public FilterCache(DataFile df) throws DataFileException
  {
    dataFile = df;
    // initialize the filter list before the first load
    allFilters = new Vector();
    // Recording the time before the first load means the first accessor call does not reload again
    // unless the file changes.
    lastModified = dataFile.lastModified();
    // Unlike reloadIfModified, the constructor lets a load failure escape to the caller.
    reload();
  }

  /**
   * Wraps both failures with the resource path in the message. A missing file fails in the
   * DataFile constructor, and bad contents fail in the first load.
   */
  static FilterCache open(String resourcePath)
  {
    DataFile dFile = null;
    try
    {
      dFile = new DataFile(resourcePath);
    }
    catch (IOException e)
    {
				throw new BrowserHawkException("Error locating "+resourcePath+" data file: "+e.getMessage());
    }
    
    try
    {
      return new FilterCache(dFile);
    }
    catch (DataFileException DFX)
    {
      throw new BrowserHawkException("Error reading "+resourcePath+" data file: "+DFX.getMessage());
    }
  }

}
