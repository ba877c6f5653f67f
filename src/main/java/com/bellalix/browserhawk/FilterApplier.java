package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

/**
   Knows how to apply filters to a BrowserInfoTemplate object.
 */
public class FilterApplier
{
  ////////////
  // data
    
  FilterCache cache;
  
  
  ////////////
  // implementation methods

  /** looks up the specified server variable from the given HttpServletRequest.  Only the server variables
	  handled below are supported; any other name yields null. */
  private String getServerVariable(HttpServletRequest req, String name)
  {
    
    // Names are matched case-insensitively; each one maps to a single request header or SSL value.
    if ("HTTP_ACCEPT_LANGUAGE".equalsIgnoreCase(name))
    {
      return BrowserHawk.getRequestHeader(req, "Accept-Language");
    }
    else if ("REMOTE_ADDR".equalsIgnoreCase(name))
    {
      return BrowserHawk.getRemoteAddress(req);
    }
		else if ("HTTP_ACCEPT".equalsIgnoreCase(name))
		{
			return BrowserHawk.getRequestHeader(req, "Accept");
		}
		else if ("HTTP_ACCEPT_ENCODING".equalsIgnoreCase(name))
		{
			return BrowserHawk.getRequestHeader(req, "Accept-Encoding");
		}
		else if ("HTTPS".equalsIgnoreCase(name))
		{
			if (req.getScheme().equalsIgnoreCase("https"))
				return "on";
			else
				return "off";
		}
		else if ("HTTPS_CIPHER_SUITE".equalsIgnoreCase(name))
		{
			return SslSupport.getCipherSuite(req);
		}
		else if ("HTTPS_KEYSIZE".equalsIgnoreCase(name))
		{
			int keySize = SslSupport.getKeySize(req);
			// The key size becomes its decimal text, e.g. 128 gives "128".
			return keySize + "";
		}
		else if ("HTTP_VIA".equalsIgnoreCase(name))
		{
			return BrowserHawk.getRequestHeader(req, "Via");
		}
		else if ("HTTP_X_UP_SUBNO".equalsIgnoreCase(name))
		{
			return BrowserHawk.getRequestHeader(req, "X-Up-Subno");
		}
		else if ("HTTP_X_UP_UPLINK".equalsIgnoreCase(name))
		{
			return BrowserHawk.getRequestHeader(req, "X-Up-Uplink");
		}
    else
    {
      return null;
    }

  }

  /**
     This is the method you call to start the process of taking a filter 
	 and applying it to modify a BrowserInfoTemplate object.  This is for 
     non-UserAgent-type filters (those whose Condition is matched against a request DataField).
   */
  private void applyRequestFilter(BrowserInfoTemplate bit,
                                  HttpServletRequest req,
                                  Filter f)
  {
    String dataField = f.getDataField();
    // dataValue is null when the data field is not a supported server variable or the header is
    // absent, and that null goes straight to the matcher.
    String dataValue = getServerVariable(req, dataField);
    String condition = f.getCondition();
    try
    {
      // see if the condition works
      MatchLogic ml = new MatchLogic();
      if (ml.matchPattern(dataValue, condition, false))
      {
        // A filter reaching this line needs a non-null ValueToSet, since only PropertyException is
        // caught below.
        if (f.getValueToSet().equals("*"))
        {
          // "*" copies the matched data value itself into the property
          PropertyUtils.setProperty(bit, f.getProperty(), dataValue);
        }
        else
        {
          // set the property to the filter's typed value
          PropertyUtils.setProperty(bit, f.getProperty(), f.getTypedValueToSet());
        }
      }
    }
    catch (PropertyException PE)
    {
      // log a warning, and give up
    	ErrorLog.log("Internal filter reflection error:");
    	// The failing filter is skipped; the calling loop still applies the remaining filters.
    	ErrorLog.log(PE);
    }
  }  
    
  /**
     This is the method you call to start the process of taking a filter 
     and applying it to modify a BrowserInfoTemplate object.  This is for 
     UserAgent-type filters (those whose Condition is matched against the user agent).
   */
  private void applyUserAgentFilter(BrowserInfoTemplate bit,
                                    String ua,
                                    Filter f)
  {
    String condition = f.getCondition();
    try
    {
      // see if the condition works
      MatchLogic ml = new MatchLogic();
      if (ml.matchPattern(ua, condition, false))
      {
        // User-agent filters always set the typed value; "*" has no copy-the-data meaning here.
        PropertyUtils.setProperty(bit, f.getProperty(), f.getTypedValueToSet());
      }
    }
    catch (PropertyException PE)
    {
      // log a warning, and give up
    	ErrorLog.log("Internal filter reflection error:");
    	ErrorLog.log(PE);
    }
  }  

  

  ////////////
  // implementation interface

  /** 
      Applies all non-UserAgent filters, in priority order, to the given BrowserInfo.
   */
  public void applyNonUserAgentFilters(
                                BrowserInfo bi, 
                                HttpServletRequest httpReq)
    {
    // The BrowserInfo must actually be a BrowserInfoTemplate, or this cast throws
    // ClassCastException.
    BrowserInfoTemplate bit = (BrowserInfoTemplate)bi;
      
    // Fetching the list can reload the filters from disk first if the data file's timestamp has
    // changed.
    Filter[] nonUserAgentFilters = cache.getNonUserAgentFiltersAsSortedList();
    for (int i = 0; i < nonUserAgentFilters.length; i++)
    {
      // Filters run highest priority first, so when two filters set the same property the
      // lower-priority one writes last and its value is kept.
      applyRequestFilter(bit, httpReq, nonUserAgentFilters[i]);
      
    }
  }

    
  /** 
      Applies all User Agent filters, in priority order, to the given BrowserInfo.
   */
  public void applyUserAgentFilters(
                             BrowserInfo bi, 
                             String ua)
    {
    BrowserInfoTemplate bit = (BrowserInfoTemplate)bi;

    Filter[] userAgentFilters = cache.getUserAgentFiltersAsSortedList();
    for (int i = 0; i < userAgentFilters.length; i++)
    {
      applyUserAgentFilter(bit, ua, userAgentFilters[i]);
    }

  }

    
  ////////////
  // constructor
    
  public FilterApplier(FilterCache fc)
  {
    cache = fc;
  }


}
