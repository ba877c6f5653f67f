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
	public final static int	a = 0;

	/**
	 * Behaves like
	 * namespace.equals(node.getNSName())&&localName.equals(node.getNSLocalName()).
	 * A null namespace matches only a node whose NS name is null.
	 */
	public final static int	b = 2;

	/**
	 * This just compares for equality only the
	 * namespace part.
	 */
	public final static int	c = 4;

	/**
	 * Test a node for matching a QName using one of various criteria.
	 * See a, b and c.
	 */
	public static
	boolean
	matchName(NamedNode node, int method, String namespace, String localName)
	{
		boolean matched = false;
		switch (method)
		{
			case a:
			if (localName.equals("*"))
			{
				matched = true;
			}
			else
			{
				matched = (node.getName().equals(localName));
			}
			break;

			case b:
			matched = ((namespace == null)
				? (node.getNSName() == null)
				: (namespace.equals(node.getNSName())))
				&&
					(localName.equals(node.getNSLocalName()));
			break;

			case c:
			matched = namespace.equals(node.getNSName());
			break;

			default:
			break;
		}
		return matched;
	}
}
