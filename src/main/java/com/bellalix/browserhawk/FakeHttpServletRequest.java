/*
 * An HttpServletRequest that needs no real connection. Most methods return null, false, 0 or -1. A
 * few return fixed strings: the URI, GET, the server name, port 8080, HTTP/1.0, a form content
 * type and the remote host. The scheme, remote address, user agent, accept-language and
 * accept-encoding come from fields that have setters. Attributes are kept in a Hashtable created
 * lazily, and the methods that use it are synchronized.
 */
package com.bellalix.browserhawk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Stub HttpServletRequest that returns fixed or settable values.
 */
public class FakeHttpServletRequest implements javax.servlet.http.HttpServletRequest
{
	/**
	 * Null until the first setAttribute.
	 */
	Hashtable attributes;

	String scheme;

	String remoteAddr;

	String acceptEncoding;

	String acceptLanguage;

	/**
	 * The user-agent header value returned until setUserAgent replaces it.
	 */
	String userAgent = "Mozilla/4.04 [en] (WinNT; U)";

	public javax.servlet.RequestDispatcher getRequestDispatcher(String s)
	{
		return null;
	}

	public boolean isSecure()
	{
		return false;
	}

	public Enumeration getLocales()
	{
		return null;
	}

	public Locale getLocale()
	{
		return null;
	}

	/**
	 * Does nothing, so an attribute stays once it is set.
	 */
	public void removeAttribute(String name)
	{
	}

	public Map getParameterMap()
	{
		return null;
	}

	public void setCharacterEncoding()
	{   
	}

	public StringBuffer getRequestURL()
	{
		return null;
	}

	public java.security.Principal getUserPrincipal()
	{
		return null;
	}

	public boolean isUserInRole(String role)
	{
		return false;
	}

	public String getContextPath()
	{
		return null;
	}

	public Enumeration getHeaders(String s)
	{
		return null;
	}

	public void setCharacterEncoding(String encoding)
	{
	}

	public boolean isRequestedSessionIdFromURL()
	{
		return false;
	}

	public javax.servlet.http.HttpSession getSession()
	{
		return null;
	}

	///
	// javax.servlet.ServletRequest

	public synchronized void setAttribute(String key, Object obj)
	{
		// Created on first use. Hashtable.put throws NullPointerException on a null key or value.
		if (attributes == null)
		{
			attributes = new Hashtable();
		}
		attributes.put(key, obj);
	}

	/**
	 * Returns null even after attributes have been set.
	 */
	public Enumeration getAttributeNames()
	{
		return null;
	}

	public String getCharacterEncoding()
	{
		return null;
	}

	public boolean isRequestedSessionIdFromUrl()
	{
		return false;
	}

	public boolean isRequestedSessionIdFromCookie()
	{
		return false;
	}

	public boolean isRequestedSessionIdValid()
	{
		return false;
	}

	public String getRequestedSessionId()
	{
		return null;
	}

	public javax.servlet.http.HttpSession getSession(boolean b)
	{
		return null;
	}

	/**
	 * Lists only user-agent and accept-language, though getHeader also answers accept-encoding.
	 */
	public Enumeration getHeaderNames()
	{
		Vector v = new Vector();
		v.addElement("user-agent");
		v.addElement("accept-language");
		return v.elements();
	}

	public long getDateHeader(String name)
	{
		return -1;
	}

	public int getIntHeader(String name)
	{
		return -1;
	}

	/**
	 * Header names match in any case. accept-language and accept-encoding are null until set, and
	 * any other name gives null.
	 */
	public String getHeader(String name)
	{
		if ("user-agent".equalsIgnoreCase(name))
		{
			return userAgent;
		}
		else 
		if ("accept-language".equalsIgnoreCase(name))
		{
			return acceptLanguage;
		}
		else
			if ("accept-encoding".equalsIgnoreCase(name))
		{
			return acceptEncoding;
		}
		return null;
	}

	public String getAuthType()
	{
		return null;
	}

	public String getRemoteUser()
	{
		return null;
	}

	public String getQueryString()
	{
		return null;
	}

	public String getPathTranslated()
	{
		return null;
	}

	public String getPathInfo()
	{
		return null;
	}

	public String getServletPath()
	{
		return null;
	}

	public String getRequestURI()
	{
		return "/some/URI";
	}

	public String getMethod()
	{
		return "GET";
	}

	public javax.servlet.http.Cookie[] getCookies()
	{
		return null;
	}

	/////
	// javax.servlet.ServletRequest

	public java.io.BufferedReader getReader() throws java.io.IOException
	{
		return null;
	}

	public synchronized Object getAttribute(String key)
	{
		// Before any setAttribute, every key reads as null.
		if (attributes == null)
			return null;
		return attributes.get(key);
	}

	public Enumeration getParameterNames()
	{
		return null;
	}

	public String[] getParameterValues(String name)
	{
		return null;
	}

	public String getParameter(String name)
	{
		return null;
	}

	public javax.servlet.ServletInputStream getInputStream()
			throws java.io.IOException
	{
		return null;
	}

	public int getLocalPort()
	{
		return 0;
	}

	public String getLocalAddr()
	{
		return null;
	}

	public String getLocalName()
	{
		return null; 
	}

	public int getRemotePort()
	{
		return 0;
	}

	public String getRealPath(String path)
	{
		return null;
	}

	/**
	 * Fixed; setRemoteAddr does not change it.
	 */
	public String getRemoteHost()
	{
		return "some.client.com";
	}

	public String getRemoteAddr()
	{
		return remoteAddr;
	}

	public int getServerPort()
	{
		return 8080;
	}

	public String getServerName()
	{
		return "www.server.com";
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getProtocol()
	{
		return "HTTP/1.0";
	}

	public String getContentType()
	{
		return "application/x-www-form-urlencoded";
	}

	public int getContentLength()
	{
		return -1;
	}

	public void setScheme(String s)
	{
		scheme = s;
	}

	public void setRemoteAddr(String s)
	{
		remoteAddr = s;
	}

	public void setAcceptEncoding(String s)
	{
		acceptEncoding = s;
	}

	public void setAcceptLanguage(String s)
	{
		acceptLanguage = s;
	}

	public void setUserAgent(String user_agent)
	{
		userAgent = user_agent;
	}

	/**
	 * Defaults: the loopback address, the http scheme, and no language or encoding headers.
	 */
	public FakeHttpServletRequest()
	{
		acceptLanguage = null;
		acceptEncoding = null;
		remoteAddr = "127.0.0.1";
		scheme = "http";
	}

}
