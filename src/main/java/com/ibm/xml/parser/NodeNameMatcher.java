/*
 * Static test of whether a NamedNode fits a pattern in one of three styles: plain name with "*" as
 * wildcard, namespace only, or namespace plus local name; unknown styles give false.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassthroughException;

public class NodeNameMatcher {
	public static final int MATCH_NAME = 0;
	public static final int MATCH_NS_AND_LOCAL = 2;
	public static final int MATCH_NS = 4;

	public static boolean matchName(NamedNode node, int style, String ns, String name) {
		boolean matched;
		try {
			matched = false;
			switch (style) {
			case NodeNameMatcher.MATCH_NAME:
				if (name.equals("*")) {
					matched = true;
				} else {
					matched = node.getName().equals(name);
				}
				break;
			case NodeNameMatcher.MATCH_NS:
				matched = ns.equals(node.getNSName());
				break;
			case NodeNameMatcher.MATCH_NS_AND_LOCAL:
				// Here a null ns matches only a node whose namespace name is also null.
				matched = (ns == null ? node.getNSName() == null : ns.equals(node.getNSName()))
						&& name.equals(node.getNSLocalName());
				break;
			}
			return matched;
		} catch (PassthroughException ex) {
			throw ex;
		}
	}
}
