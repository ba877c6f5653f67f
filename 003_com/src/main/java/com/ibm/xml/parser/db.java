/*
 * Represents a CDATA section node that reports the name "#cdata-section" and node type 4. Two
 * nodes count as equal when their character data matches, and cloning builds a fresh section from
 * this node's text and carries over its factory.
 */
package com.ibm.xml.parser;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

public class
db
	extends n
	implements CDATASection
{
	public
	String
	getNodeName()
	{
		return "#cdata-section";
	}

	public
	short
	getNodeType()
	{
		// Node.CDATA_SECTION_NODE
		return (short) 4;
	}

	/**
	 * The deep flag is ignored. Any CDATASection, of any implementation, with the same data string
	 * compares equal.
	 */
	public synchronized
	boolean
	equals(Node anotherNode, boolean deep)
	{
		if (anotherNode == null) return false;
		if (! (anotherNode instanceof CDATASection)) return false;
		CharacterData anotherCD = (CharacterData) anotherNode;
		String compare1 = this.getData();
		String compare2 = anotherCD.getData();
		return compare1.equals(compare2);
	}

	public synchronized
	Object
	clone()
	{
		a();
		db newNode = (db) e.createCDATASection(getText());
		newNode.setFactory(getFactory());
		return newNode;
	}

	public db(String initText)
	{
		super(initText);
	}
}
