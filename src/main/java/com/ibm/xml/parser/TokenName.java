/*
 * Leaf token holding a single name, with equality and hash code based on the name alone. The
 * caller gives it a bit index and a set size, and getBitSet and getAltBitSet lazily build a set of
 * that size holding only that bit. The sets are cached on first call, so setBitIndex and
 * setBitSetSize must come before either getter.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassthroughException;

import java.util.BitSet;

public class TokenName extends TokenBase
{
  String name;
  int bitIndex;
  int bitSetSize;
  
  public int hashCode()
  {
    return getName().hashCode();
  }
  
  public boolean equals(Object paramObject)
  {
    try {
      if (paramObject == null)
        return false;
      if (!(paramObject instanceof TokenName))
        return false;
      return ((TokenName)paramObject).getName().equals(getName());
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  /**
   * Ignores its argument; this token's sets come only from its own bit.
   */
  void setBitSets(BitSet[] paramArrayOfBitSet)
  {
  }
  
  void setBitSetSize(int paramInt)
  {
    this.bitSetSize = paramInt;
  }
  
  BitSet getBitSet()
  {
    try
    {
      // Built once: later changes to the index or size leave the cached set as it is. E.g. index 2
      // with size 8 gives {2}.
      if (this.bitSet == null)
      {
        this.bitSet = new BitSet(this.bitSetSize);
        this.bitSet.set(this.bitIndex);
      }
      return this.bitSet;
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  BitSet getAltBitSet()
  {
    try
    {
      if (this.altBitSet == null)
      {
        this.altBitSet = new BitSet(this.bitSetSize);
        this.altBitSet.set(this.bitIndex);
      }
      return this.altBitSet;
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  // A single name token never matches empty input.
  boolean getFlag()
  {
    try {
      // The flag is cached as false, and false is returned without reading it.
      if (this.flag == null)
        this.flag = new Boolean(false);
      return false;
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  int getBitIndex()
  {
    return this.bitIndex;
  }
  
  void setBitIndex(int paramInt)
  {
    this.bitIndex = paramInt;
  }
  
  TokenBase copy()
  {
    try {
      // The copy keeps only the name; bit index and set size are not copied.
      return new TokenName(this.name);
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  public String toString()
  {
    return this.name;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public TokenName(String paramString)
  {
    this.name = paramString;
  }
}
