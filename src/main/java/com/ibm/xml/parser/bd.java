package com.ibm.xml.parser;

import java.util.BitSet;

/**
 * Named item that takes up a bit index in its BitSets.
 */
public class
bd
	extends ad
{
	String b;
	// a is this item's bit in its BitSets
	// c is the size of those BitSets
	int a, c;

	public
	int
	hashCode()
	{
		return this.getName().hashCode();
	}

	public
	boolean
	equals(Object anotherObj)
	{
		if (anotherObj == null) return false;
		if (! (anotherObj instanceof bd)) return false;
		bd anotherMcm = (bd) anotherObj;
		return anotherMcm.getName().equals(this.getName());
	}

	void
	a(BitSet[] defaultSets)
	{
	}

	void
	a(int theCount)
	{
		c = theCount;
	}

	BitSet
	a()
	{
		// super == ad
		if (super.b == null)
		{
			super.b = new BitSet(c);
			super.b.set(a);
		}
		return super.b;
	}

	BitSet
	b()
	{
		if (d == null)
		{
			d = new BitSet(c);
			d.set(a);
		}
		return d;
	}

	boolean
	d()
	{
		if (super.a == null)
		{
			super.a = new Boolean(false);
		}
		return false;
	}

	int
	e()
	{
		return a;
	}

	void
	b(int theIndex)
	{
		a = theIndex;
	}

	ad
	c()
	{
		return new bd(b);
	}

	public
	String
	toString()
	{
		return b;
	}

	public
	String
	getName()
	{
		return b;
	}

	public bd(String theName)
	{
		b = theName;
	}
}
