package com.ibm.xml.parser;

/**
 * Some QName util functions
 */
public class
NameUtil
{
	/**
	 * Behaves like name.equals(expected), where expected is
	 * typically from a test; "*" matches any name.
	 */
	public final static int	MATCH_NAME = 0;

	/**
	 * Behaves like
	 * namespace.equals(node.getNSName())&&localName.equals(node.getNSLocalName()).
	 * A null namespace matches only a node whose NS name is null.
	 */
	public final static int	MATCH_NS_AND_LOCAL = 2;

	/**
	 * This just compares for equality only the
	 * namespace part.
	 */
	public final static int	MATCH_NS = 4;

	/**
	 * Test a node for matching a QName using one of various criteria.
	 * See MATCH_NAME, MATCH_NS_AND_LOCAL and MATCH_NS.
	 */
	public static
	boolean
	matchName(NamedNode node, int method, String namespace, String localName)
	{
		boolean matched = false;
		switch (method)
		{
			case MATCH_NAME:
			if (localName.equals("*"))
			{
				matched = true;
			}
			else
			{
				matched = (node.getName().equals(localName));
			}
			break;

			case MATCH_NS_AND_LOCAL:
			matched = ((namespace == null)
				? (node.getNSName() == null)
				: (namespace.equals(node.getNSName())))
				&&
					(localName.equals(node.getNSLocalName()));
			break;

			case MATCH_NS:
			matched = namespace.equals(node.getNSName());
			break;

			default:
			break;
		}
		return matched;
	}
}
