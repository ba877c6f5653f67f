package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

/**
 * Wrapper object used for batch-applying filters to a
 * BrowserInfoTemplate object.
 */
public class FilterManager
{
	FilterCache filterCache;

	/**
	 * Internal method, allows a specific request variable - like
	 * REMOTE_ADDR, ACCEPT_LANGUAGE, etc. - to be mapped to its
	 * corresponding value in the current HttpServletRequest object.
	 * 
	 * @param variable - the request variable to map
	 * 
	 * @return the String value corresponding to the passed request
	 * variable, based on the current request, or null if the variable
	 * is not recognized
	 */
	private String resolveRequestVariable(HttpServletRequest request, String variable){
	    // Variable names match case-insensitively. Each branch maps one name to one value from the
	    // current request.
	    if("HTTP_ACCEPT_LANGUAGE".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "Accept-Language");
	    } else if("REMOTE_ADDR".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRemoteAddress(request);
	    } else if("HTTP_ACCEPT".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "Accept");
	    } else if("HTTP_ACCEPT_ENCODING".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "Accept-Encoding");
	    } else if("HTTPS".equalsIgnoreCase(variable)){
	        // "HTTPS" always yields the literal "on" or "off", based on the request scheme.
	        if (request.getScheme().equalsIgnoreCase("https"))
	            return "on";
	        return "off";
	    } else if("HTTPS_CIPHER_SUITE".equalsIgnoreCase(variable)){
	        return SslSupport.getCipherSuite(request);
	    } else if("HTTPS_KEYSIZE".equalsIgnoreCase(variable)){
	        // The key size is turned into text, so "HTTPS_KEYSIZE" always yields a string. For
	        // example, 128 becomes "128".
	        int keySize = SslSupport.getKeySize(request);
	        return keySize + "";
	    } else if("HTTP_VIA".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "Via");
	    } else if("HTTP_X_UP_SUBNO".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "X-Up-Subno");
	    } else if("HTTP_X_UP_UPLINK".equalsIgnoreCase(variable)){
	        return BrowserHawk.getRequestHeader(request, "X-Up-Uplink");
	    }

        // An unrecognized variable, including a null name, gives null. That null is still passed
        // to matchPattern in applyRequestFilter.
        return null;
	}//resolveRequestVariable

	
	/**
	 * Internal method, applies a single request filter to the
	 * BrowserInfoTemplate object.
	 * 
	 * @param template - the template to apply the filter against
	 * @param request - the current HttpServletRequest instance to use
	 * to test the filter conditions
	 * @param filter - the filter to apply
	 */
	private void applyRequestFilter(BrowserInfoTemplate template, HttpServletRequest request, Filter filter){
	    String value = resolveRequestVariable(request, filter.getDataField());
		String condition = filter.getCondition();
		try{
			if(new MatchLogic().matchPattern(value, condition, false)){
				// if the value to set is magic, set the property to
				// whatever the value is in the request
				if(filter.getValueToSet().equals("*")){
					PropertyUtils.setProperty(template, filter.getProperty(), value);
				}else{
					PropertyUtils.setProperty(template, filter.getProperty(), filter.getTypedValueToSet());
				}
			}
		}catch(PropertyException rue){
			ErrorLog.log("Internal filter reflection error:");
			ErrorLog.log(rue);
		}
	}
	
	/**
	 * Internal method, applies a single user-agent filter to the
	 * BrowserInfoTemplate object.
	 * 
	 * @param template - the template to apply the filter against
	 * @param userAgent - a String representing the user agent
	 * value to use to test against the filter conditions
	 * @param filter - the filter to apply
	 */
	private void applyUserAgentFilter(BrowserInfoTemplate template, String userAgent, Filter filter){
		String condition = filter.getCondition();
		try{
			// Unlike request filters, "*" has no special meaning here. A match always sets the
			// typed value.
			if(new MatchLogic().matchPattern(userAgent, condition, false)){
				PropertyUtils.setProperty(template, filter.getProperty(), filter.getTypedValueToSet());
			}
		}catch(PropertyException rue){
			ErrorLog.log("Internal filter reflection error:");
			ErrorLog.log(rue);
		}
	}
	
	/**
	 * Applies all cached, loaded non-user-agent filters against the
	 * template object.
	 * 
	 * @param template - the BrowserInfotemplate to filter
	 */
	public void applyNonUserAgentFilters(BrowserInfo template, HttpServletRequest request){
		// The template must really be a BrowserInfoTemplate, or this cast throws
		// ClassCastException.
		BrowserInfoTemplate bit = (BrowserInfoTemplate)template;
		// Fetching the list may first reload the filter file. Filters then run in descending
		// priority order.
		Filter[] filters = filterCache.getNonUserAgentFiltersAsSortedList();
		for(int i = 0; i < filters.length; ++i){
			applyRequestFilter(bit, request, filters[i]);
		}
	}
	
	/**
	 * Applies all cached, loaded user-agent filters against the
	 * template object.
	 * 
	 * @param template - the BrowserInfotemplate to filter
	 */
	public void applyUserAgentFilters(BrowserInfo template, String userAgent){
		BrowserInfoTemplate bit = (BrowserInfoTemplate)template;
		Filter[] filters = filterCache.getUserAgentFiltersAsSortedList();
		for(int i = 0; i < filters.length; ++i){
			applyUserAgentFilter(bit, userAgent, filters[i]);
		}
	}
	
	/**
	 * Constructor, takes a FilterCache object used internally
	 * to obtain the loaded filters.
	 * 
	 * @param filterCache - a FilterCache instance
	 */
	public FilterManager(FilterCache filterCache){
		this.filterCache = filterCache;
	}
}
