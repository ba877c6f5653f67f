/*
 * Orders task names in natural String order, except that "StatsTask" sorts before every other
 * name.
 */
package com.bellalix.reports;

import java.util.Comparator;

// Orders names alphabetically, but always puts "StatsTask" first.
class StatsFirstComparator implements Comparator {

   private final TaskSet tasks;

   public int compare(Object o1, Object o2) {
      String s1 = (String)o1;
      String s2 =  (String)o2;
      int relation = s1.compareTo(s2);

      // Flips the result only when "StatsTask" would sort after the other name; equal names still
      // return 0.
      if (relation > 0 && s1.equals("StatsTask")) return -1;
      if (relation < 0 && s2.equals("StatsTask")) return 1;
      return relation;
   }


   StatsFirstComparator(TaskSet tasks) {
      this.tasks = tasks;
   }
}
