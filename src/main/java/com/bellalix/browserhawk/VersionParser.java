/*
 * Pulls one version number out of a user agent string into a major integer, a minor fraction,
 * their sum, an optional minor letter and a full version string. The constructor runs parseVersion
 * once, which narrows the string by an optional start token, picks which version occurrence to
 * read, then parses it. The private setters at its end are the only writers of the fields the
 * getters return.
 */
package com.bellalix.browserhawk;

public class VersionParser {

   private String fullversion;
   private char   minorLetter;
   private double version;
   private double minorver;
   private int    majorver;
   
   /**
    * Returns 0 for text that is not a number, so a bad component reads as zero.
    */
   private static double parseDouble(String str) {
      try {
         return Double.valueOf(str).doubleValue();
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   private static int parseInt(String str) {
      try {
         return Integer.parseInt(str);
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   // Index of the digit directly before the first '.' (from i on) that follows a digit; 0 if none.
   private static int findVersionStart(String strBrowser, int i) {
      int x = i;
      while (true) {
         int y = strBrowser.indexOf('.', x);
         if (y < 0) return 0;
         if (y != 0) {
            char c = strBrowser.charAt(y - 1);
            if (c >= '0' && c <= '9') {
               return y - 1;
            }
         }
         if (y + 1 >= strBrowser.length()) return 0;
         x = y + 1;
      }
   }
   
   /**
    * A non-empty ua is found case-insensitively; when it is absent the whole string is used, with
    * a negative search only the text before it, otherwise the text from it on. The recursive calls
    * pass an empty ua, so this step runs once.
    */
   private void parseVersion(String strBrowser, int index, int search, String ua) {
      if (ua != null && !ua.equals("")) {
         int y = strBrowser.toLowerCase().indexOf(ua.toLowerCase());
         if (y < 0) {
            parseVersion(strBrowser, index, search, "");
         } else if (search < 0) {
            parseVersion(strBrowser.substring(0, y), index, search, "");
         } else {
            parseVersion(strBrowser.substring(y), index, search, "");
         }
         return;
      }
      // A positive search becomes the occurrence index, so search 2 reads the second version.
      if (search > 0) {
         parseVersion(strBrowser, search, 0, ua);
         return;
      }
      if (search < 0) {
         // negative values count back from the last version number
         search += countVersions(strBrowser);
         // With three versions, search -1 becomes -1 + 3 + 1 = 3, the last one; a result below
         // zero is clamped to 0, which reads the first.
         search += 1;
         if (search < 0) search = 0;
         parseVersion(strBrowser, search, 0, ua);
         return;
      }

      String pmin = "";
      String minors = "";
      String suffix = "";
      int majori = 0;
      double minordbl = 0;
      double minord = 0;
      char minorLetter = 0;

      int i = 0;
      int x = 0, z, y, h, v = 0, z1 = 0, y1 = 0;
      int strBrowserLength = strBrowser.length();

       // Index 0 or 1 reads the first version; larger indexes walk forward one version at a time,
       // skipping each run of digits, dots and letters that directly follow a digit, before
       // searching for the next.
       if (index <= 1)
          i = findVersionStart(strBrowser, v);
       else {
          i = 0;
          h = findVersionStart(strBrowser, v);
          if (h != 0) {
             for (x=2; x<=index; x++) {
                v = 0;
                for (z=1+h; z<strBrowserLength; z++) {
                   y=strBrowser.charAt(z);
                   if (y>='0' && y<='9' || y=='.') 
                      continue;
                   else if (y>='a' && y<='z') {
                      y1=strBrowser.charAt(z-1);
                      if (y1>='0' && y1<='9')
                         continue;
                      else
                         break;
                   } else
                      break;
                }
                if (z==strBrowserLength + 1)
                   break;
                h = findVersionStart(strBrowser, z);
                if (h == 0) break;
                if (x == index) {
                   i = findVersionStart(strBrowser, h);
                   break;
                }
             }
          }
       }

       // Walks back from the digit before the dot to the start of the number; for "mozilla/5.0 ("
       // i is 8 and x stops at 7 on the slash, giving major 5.
       for (x=i; x>=0; x--) {
          y=strBrowser.charAt(x);
          if (y>='0' && y<='9' || y=='.') continue;
          else break;
       }

       // When no version was found i stays 0, and every result stays zero with full version "0".
       if (i>0) {
          pmin = strBrowser.substring(x + 1, i + 1);
          if (pmin.length()>8) pmin=pmin.substring(0, 8);
          majori=parseInt(pmin);
          for (x=i+1; x<strBrowserLength; x++) {
             y=strBrowser.charAt(x);
             if (y>='0' && y<='9' || y=='.')
                continue;
             else
                break;
          }
          // The minor text is all digits and dots after the first dot, so "1.2.3" gives minors
          // ".2.3" and the full version keeps all of it.
          pmin=strBrowser.substring(i + 2, x);
          minors="."+pmin;
          // An empty minor is treated as ".0".
          if (pmin.equals("")) {
             x++;
             pmin="0";
             minors=".0";
          }
          if (strBrowserLength==x+1) {
             y=strBrowser.charAt(x);
             if ((y>='a'&&y<='z')||(y>='A'&&y<='Z'))
                minorLetter = (char) y;
          } else if (strBrowserLength>=x+2) {
              String pair=strBrowser.substring(x, x+2);
              y1=pair.charAt(0);
              z1=pair.charAt(1);
              if ((y1>='a'&&y1<='z')||(y1>='A'&&y1<='Z')) {
                 if (z1==' '||z1=='['||z1==')'||z1==';'||z1==']'||z1=='-') {
                    minorLetter = (char) y1;
                 } else if (z1>='0'&&z1<='9') {
                    suffix = pair;
                    for (z=x+2; z<strBrowserLength; z++) {
                       y=strBrowser.charAt(z);
                       if (y>='0'&&y<='9') {
                          suffix += (char) y;
                       } else {
                          break;
                       }
                    }
                 }
              } else if (y1 == '-') {
                 suffix = "" + ((char)y1);
                 for (z=x+1; z<strBrowserLength; z++) {
                    y=strBrowser.charAt(z);
                    if (y>='0'&&y<='9') {
                       suffix += (char) y;
                    } else {
                       break;
                    }
                 }
                 if (suffix.length() == 1) suffix = "";
              }
           }
          // The fraction uses only the first minor component, divided by ten to the power of its
          // digit count: "25" gives 25/100 = 0.25, so version 1.25, while "1.2.3" gives 0.2 and
          // version 1.2.
          h=pmin.indexOf('.');
          if (h>0) pmin=pmin.substring(0, h);
          if (pmin.length()>8) pmin=pmin.substring(0, 8);
          String pmin0="1";
          for (x=0; x<pmin.length(); x++) {
             pmin0 +="0";
          }
          minordbl=parseDouble(pmin);
          minord=parseInt(pmin0);
          minord=minordbl/minord;
       } 
       double minor=majori+minord;
       String fullversion = "" + majori;
       
       if (!minors.equals("")) {
          if (minors.equals(".")) minors += "0";
          fullversion += minors;
          if (minorLetter != 0)
             fullversion += minorLetter;
       }
       fullversion += suffix;
       
       setMajorver(majori);
       setMinorver(minord);
       setVersion(minor);
       setMinorLetter(minorLetter);
       setFullversion(fullversion);
   }
   
   /**
    * Counts version numbers by repeatedly finding the next version start and skipping its digits
    * and dots; parseVersion uses the count for negative search values.
    */
   private int countVersions(String ua) {
      int pos = 0;
      int vers = 0;
      int len = ua.length();
      while ((pos = findVersionStart(ua, pos + 2)) != 0) {
         while (true) {
            if (pos<len && (Character.isDigit(ua.charAt(pos)) || ua.charAt(pos)=='.'))
               pos++;
            else
               break;
         }
         vers++;
      }
      return vers;
   }

   private void setFullversion(String fullversion) {
      this.fullversion = fullversion;
   }

   private void setMinorLetter(char minorLetter) {
      this.minorLetter = minorLetter;
   }

   private void setVersion(double version) {
      this.version = version;
   }

   private void setMinorver(double minorver) {
      this.minorver = minorver;
   }

   private void setMajorver(int majorver) {
      this.majorver = majorver;
   }

   /**
    * Empty when no minor letter was found.
    */
   public final String getMinorverlet() {
      if (minorLetter == 0)
         return "";
      else
         return "" + minorLetter;
   }

   public final String getFullversion() {
      return fullversion;
   }

   public final double getVersion() {
      return version;
   }

   public final double getMinorver() {
      return minorver;
   }

   public final int getMajorver() {
      return majorver;
   }

   public VersionParser(String ua, int index, int search, String resultStartString) {
      parseVersion(ua, index, search, resultStartString);
   }
}
