/*
 * An abstract serializable base that declares BitSet-building operations. It also holds a cached
 * Boolean and three BitSet fields for its subclasses.
 */
package com.ibm.xml.parser;

import java.io.Serializable;
import java.util.BitSet;

public abstract class ad implements Serializable {
  abstract void a(BitSet[] sets);
  
  abstract void a(int size);
  
  abstract BitSet a();
  
  abstract BitSet b();
  
  abstract boolean d();
  
  abstract ad c();
  
  Boolean a = null;
  
  BitSet c = null;
  
  BitSet b = null;
  
  BitSet d = null;
}
