package com.bellalix.reports;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BoundedCache extends LinkedHashMap {

   // Drops the eldest entry once more than 10000 entries are held.
   protected boolean removeEldestEntry(Map.Entry eldest) {
      return size() > 10000;
   }

   // See LinkedHashMap JavaDoc for details.
   public BoundedCache(int initialCapacity, float loadFactor, 
                boolean accessOrder) {
      // With accessOrder true, the eldest entry is the least recently accessed one, so reads also
      // keep entries alive.
      super(initialCapacity, loadFactor, accessOrder);
   }
}
