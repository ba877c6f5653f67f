/*
 * Holds the domains an account may be used from, read from the <allow> children of a domains
 * element. isAllowedUrl checks a URL's host against that list.
 */
package com.bellalix.browserhawk;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

class Domains
{
	/**
	 * When this entry is in the list, every URL passes.
	 */
	private static String WILDCARD = "*";

	private List domains;

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Domains ").append(domains).append("]");
		return sb.toString();
	}

	boolean isAllowedUrl(String requestHeaderName)
	{
		if (requestHeaderName == null) return true;
		if (domains.contains(WILDCARD)) return true;
		try
		{
			URL url = new URL(requestHeaderName);
			String host = url.getHost().toLowerCase();
			for (Iterator domainNodeIt = domains.iterator();
				domainNodeIt.hasNext();)
			{
				String domainName = (String) domainNodeIt.next();
				domainName = domainName.toLowerCase();
				if (host.equals(domainName) ||
					host.endsWith("." + domainName))
				{
					return true;
				}
			}
			// Loopback and ".local" hosts pass even when no listed domain matches.
			if (host.equals("127.0.0.1") || host.equals("localhost"))
				return true;
			if (host.endsWith(".local"))
				return true;
			return false;
		}
		catch (MalformedURLException e)
		{
			// A string that cannot be parsed as a URL is let through rather than rejected.
			return true;
		}
	}

	/**
	 * A missing element, or one with no <allow> children, yields a list holding only the wildcard,
	 * so every URL is then allowed. Each child's trimmed text is added as-is, so duplicates and
	 * empty strings are kept.
	 */
	static Domains parse(Element domainsElm)
	{
		Domains self = new Domains();

		List allowList = new ArrayList();

		if (domainsElm != null)
		{
			List allowElms = domainsElm.getChildren("allow");

			for (Iterator allowElmIt = allowElms.iterator();
				allowElmIt.hasNext();)
			{
				Element allowElm = (Element) allowElmIt.next();
				String domainName = allowElm.getTextTrim();
				allowList.add(domainName);
			}
			if (allowList.size() == 0)
				allowList.add(WILDCARD);
			self.setDomains(allowList);
		}
		else
		{
			allowList.add(WILDCARD);
			self.setDomains(allowList);
		}
		return self;
	}

	void setDomains(List domains)
	{
		this.domains = domains;
	}
}
