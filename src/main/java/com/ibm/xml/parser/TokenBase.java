package com.ibm.xml.parser;

import java.io.Serializable;
import java.util.BitSet;

/**
 * Base of the content-model tokens (the readable twin of ad). The BitSet fields and the Boolean
 * stay null until a subclass first computes them.
 */
public abstract class TokenBase implements Serializable {
  abstract void setBitSets(BitSet[] sets);

  abstract void setBitSetSize(int size);

  abstract BitSet getBitSet();

  abstract BitSet getAltBitSet();

  abstract boolean getFlag();

  abstract TokenBase copy();

  Boolean flag = null;

  BitSet bitSet = null;

  BitSet altBitSet = null;
}
