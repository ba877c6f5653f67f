package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds in memory and provides access to the loaded
 * filters from the filter data file.
 *
 * @internal
 */
public class FilterCache implements Serializable
{
    /**
     * allFilters holds every loaded filter. The two arrays are split, priority-sorted copies
     * rebuilt from it.
     */
    Vector allFilters;
	Filter[] userAgentFilters;
	Filter[] nonUserAgentFilters;
    ResourceLocator dataFile;
    long lastModifiedTime;
	DashCache dashCache = null;
	
	// constant indicating UserAgent filter rule type
	static final String USER_AGENT_TYPE = "UA";

	/**
	 * Utility method for adding filters into a vector kept
	 * sorted in descending order of filter priority.
	 * 
	 * @param filter - Filter object to add
	 * @param sortedList - the vector of filters to store the
	 * filter object in
	 * 
	 * @internal
	 */
	protected void addSortedByPriority(Filter filter, Vector sortedList){
		int newPriority = filter.getPriority();
		// A priority no higher than the last element's goes at the end. This keeps equal
		// priorities in insertion order.
		if(sortedList.size() == 0
		   || newPriority <= ((Filter)sortedList.lastElement()).getPriority()){
			sortedList.addElement(filter);
			return;
		}
	
		int length = sortedList.size();
		for(int i = 0; i < length; ++i){
			Filter f = (Filter)sortedList.elementAt(i);
			// The filter is inserted before the first strictly lower priority, so it lands after
			// any equal ones. Example: adding 5 to [9, 5, 5, 2] gives [9, 5, 5, 5, 2].
			if(newPriority > f.getPriority()){
				sortedList.insertElementAt(filter, i);
				return;
			}
		}
		// couldn't insert it at its sorted position, so append it
		sortedList.addElement(filter);
	}//addSortedByPriority
	
	/**
	 * Internal method, responsible for generating two
	 * priority-sorted lists of the allFilters vector.
	 * 
	 * @internal
	 */
	protected void rebuildSortedLists(){
		// split filters by type, each list sorted by priority
		Vector sortedUaFilters = new Vector(allFilters.size());
		Vector sortedNonUaFilters = new Vector(allFilters.size());
		for(Enumeration e = allFilters.elements(); e.hasMoreElements(); ){
			Filter filter = (Filter)e.nextElement();
			// Matching "UA" ignores case. Any other type, including null, goes to the
			// non-user-agent list.
			if(USER_AGENT_TYPE.equalsIgnoreCase(filter.getType())){
				addSortedByPriority(filter, sortedUaFilters);
			}else{
				addSortedByPriority(filter, sortedNonUaFilters);
			}
		}
		
		// move sorted vectors into the arrays
		userAgentFilters = new Filter[sortedUaFilters.size()];
		sortedUaFilters.copyInto(userAgentFilters);
		nonUserAgentFilters = new Filter[sortedNonUaFilters.size()];
		sortedNonUaFilters.copyInto(nonUserAgentFilters);
	}//rebuildSortedLists
	
	/**
	 * Internal method, responsible for reading a new set of
	 * filters from the filter data file and converting them into
	 * an internal list.
	 * 
	 * @note: this method will only change the internal allFilters
	 * vector if successfully read in from disk. It will NOT
	 * change the allFilters vector if the load could not be completed.
	 * 
	 * @throws XmlLoadException - thrown if the specified file
	 * could not be loaded or parsed
	 */
	protected synchronized void reloadFromDisk() throws XmlLoadException {
		// save the old list temporarily so it can be restored if this reload fails
		Vector tempAll = (Vector)allFilters.clone();
		// The list is emptied so the loader, which receives this cache, starts from nothing.
		allFilters.removeAllElements();
		try{
			new FilterXmlLoader().loadFromDisk(dataFile, this);
		}catch(XmlLoadException e){
			// On failure the copy is restored and the sorted arrays are not rebuilt, so they still
			// match the old filters.
			allFilters = tempAll;
			throw e;
		}
		rebuildSortedLists();
	}//reloadFromDisk
	
	/**
	 * Adds a Filter object to the internal list.
	 * 
	 * @param filter - the Filter object to add to the list
	 */
	public void addElement(Filter filter){
		allFilters.addElement(filter);
	}//addElement

	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append(this.getClass().getName());
		buff.append(" {");
		// The counts are read through the getters, so toString can itself trigger a reload.
		Filter[] uaFilters = getUserAgentFiltersAsSortedList();
		buff.append(" UserAgentFilters: " + uaFilters.length);
		Filter[] nonUaFilters = getNonUserAgentFiltersAsSortedList();
		buff.append(" Non-UserAgentFilters: " + nonUaFilters.length);
                buff.append(" Total: " + allFilters.size());
		buff.append("}");
		return buff.toString();
	}

	/**
	 * Provides access to the non user agent filters in
	 * this object as an array sorted by priority
	 * 
	 * @return array of non user agent filters sorted by priority
	 */
	public Filter[] getNonUserAgentFiltersAsSortedList(){
		refreshIfModified();
		return nonUserAgentFilters;
	}//getNonUserAgentFiltersAsSortedList
	/**
	 * Provides access to the user agent filters in
	 * this object as an array sorted by priority
	 * 
	 * @return array of user agent filters sorted by priority
	 */
	public Filter[] getUserAgentFiltersAsSortedList(){
		refreshIfModified();
		return userAgentFilters;
	}//getUserAgentFiltersAsSortedList
	
	/**
	 * Allows a DashCache object to be associated with this
	 * FilterCache object.
	 * 
	 * @param dashCache - the DashCache object to associate with
	 * this cache
	 */
	public void setDashCache(DashCache dashCache){
		this.dashCache = dashCache;
	}
	
	/**
	 * Internal method, checks to see if the filter data file
	 * has been modified since it was last loaded. If so, it will attempt to
	 * read it in and update its internal list.
	 */
	protected void refreshIfModified(){
		if(dataFile.lastModified() == lastModifiedTime){
			// nothing to do
			return;
		}
		// The timestamp is recorded before reloading, so a failed reload is not retried until the
		// file changes again. Meanwhile the previous filters stay in use.
		lastModifiedTime = dataFile.lastModified();

		try{
			reloadFromDisk();
		}catch(XmlLoadException e){
			ErrorLog.log("Error re-reading filter data file; giving up: " + e.getMessage());
		}
	}

	/**
	 * Constructor, loads and stores the filter data
	 * in internal vectors.
	 * 
	 * @throws XmlLoadException - thrown if the specified file
	 * could not be loaded or parsed
	 */
	public FilterCache(ResourceLocator locator) throws XmlLoadException{
		dataFile = locator;
		allFilters = new Vector();
		// This is set before the first load so the first getter call does not load the file a
		// second time.
		lastModifiedTime = dataFile.lastModified();
		reloadFromDisk();
	}//constructor (ResourceLocator)
	
	/**
	 * Helper method for creating a FilterCache instance.
	 * 
	 * @param resource - the String representing the file or resource to use
	 * 
	 * @throws BrowserHawkException - thrown if the data file cannot be
	 * located or read
	 */
	static FilterCache create(String resource){
		ResourceLocator locator = null;
		try{
			locator = new ResourceLocator(resource);
		}catch(IOException ioe){
			// create declares no checked exception, so both failures surface as
			// BrowserHawkException, which must therefore be unchecked.
			throw new BrowserHawkException("Error locating " + resource + " data file: " + ioe.getMessage());
		}
		try{
			return new FilterCache(locator);
		}catch(XmlLoadException rule){
			throw new BrowserHawkException("Error reading " + resource + " data file: " + rule.getMessage());
		}
	}
}
