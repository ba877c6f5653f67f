/*
 * Names a node of the ad kind by a string; equality with another bd rests on that name alone. It
 * builds single-bit BitSets from its integer position a, each sized by c.
 */
package com.ibm.xml.parser;

import java.util.BitSet;

public class bd extends ad {
  String b;
  
  public String toString() {
    return this.b;
  }
  
  public String getName() {
    return this.b;
  }
  
  public int hashCode() {
    return getName().hashCode();
  }
  
  public boolean equals(Object other) {
    if (other == null)
      return false; 
    if (!(other instanceof bd))
      return false; 
    bd particle = (bd)other;
    return particle.getName().equals(getName());
  }
  
  ad c() {
    // The copy keeps only the name; its position and size start again at 0.
    return new bd(this.b);
  }
  
  void a(BitSet[] sets) {}
  
  void a(int size) {
    this.c = size;
  }
  
  BitSet a() {
    // The set is built once and cached in the inherited BitSet field, so later calls to a(int) or
    // b(int) leave it unchanged.
    if (super.b == null) {
      super.b = new BitSet(this.c);
      super.b.set(this.a);
    } 
    return super.b;
  }
  
  BitSet b() {
    if (this.d == null) {
      this.d = new BitSet(this.c);
      this.d.set(this.a);
    } 
    return this.d;
  }
  
  boolean d() {
    // Caches Boolean false in the inherited field, and the method reports false on every call.
    if (super.a == null)
      super.a = new Boolean(false); 
    return false;
  }
  
  int e() {
    return this.a;
  }
  
  void b(int index) {
    this.a = index;
  }
  
  int a = 0;
  
  int c = 0;
  
  public bd(String name) {
    this.b = name;
  }
}
