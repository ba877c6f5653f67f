/*
 * Fills derived fields of a browser template from the raw user agent string, after the template's
 * browser, platform and flag fields are already set. parseUserAgent lowercases the agent once and
 * then runs fixed steps in order: the highest runtime version from the agent tokens, the Gecko
 * build date, the minimum installer version by platform, and the container browser when the
 * browser reads as "IE". It then sets XMLHttpRequest support through updateXmlHttpSupport, and
 * last the mobile flag. The BrowserInfo passed in must be a BrowserInfoTemplate, since it is cast.
 */
package com.bellalix.browserhawk;

public class UserAgentParser {
   
   /**
    * Decides XMLHttpRequest support from the browser name and numeric version, with an extra
    * Windows condition for "IE". The browser name must be non-null, since equals is called on it.
    */
   private static void updateXmlHttpSupport(BrowserInfoTemplate t) {
      boolean result = false;
      String bname = t.getBrowser();
      double bver = t.getVersion();
      String bnum = t.getFullversion();
      String platformName = t.getPlatform();
      // Any platform name starting with "Win" counts, so "WinXP" and "Windows Server 2003" both
      // qualify.
      boolean windows = platformName != null && platformName.startsWith("Win");
      
      // Nautilus also qualifies when its full version is above "1.0.3". For example, "1.0.4" has a
      // numeric version of only 1.0. A null platform counts as not Windows.
      result = 
         (bname.equals("IE") && bver>=5 && windows)         ||
         (bname.equals("Mozilla") && bver>=1)               ||
         (bname.equals("Netscape") && bver>=7)              ||
         (bname.equals("Firefox") && bver>=0.8)             ||
         (bname.equals("Chrome"))                           ||
         (bname.equals("Opera") && bver>=7.6)               ||
         (bname.equals("Safari") && bver>=1.2)              ||
         (bname.equals("OmniWeb") && bver>=5.1)             ||
         (bname.equals("Camino") && bver>=.7)               ||
         (bname.equals("Konqueror") && bver>=3.4)           ||
         (bname.equals("Galeon") && bver>=1.2)              ||
         (bname.equals("Nautilus") && (bver>=1.1 || 
          BrowserHawk.compareVersions(bnum, "1.0.3")>0));
      t.setXMLHttpRequest(result);
   }
      
   static void parseUserAgent(BrowserInfo p, String ua) {
      if (ua == null) return;
      BrowserInfoTemplate ti = (BrowserInfoTemplate) p;
      String lua = ua.toLowerCase();
      if (ti.getNETCLRInstalled()) {
         int i = 0;
         String v = "";
         // Scans every runtime token and keeps the highest version by compareVersions, so tokens
         // "1.1.4322" and "2.0.50727" leave "2.0.50727".
         while ((i = lua.indexOf(".net clr ", i+1)) > 0) {
            // The offset 9 skips the token text itself, so the read starts at its first version
            // character.
            String v2 = readVersionToken(lua, i+9);
            if (BrowserHawk.compareVersions(v, v2) < 0) {
               v = v2;
            }
         }
         if (!v.equals("")) ti.setNETCLRVersion(v);
      }
      if (ti.getGecko()) {
         int i = lua.indexOf("gecko/");
         if (i>=0) {
            int j = i + 6;
            int k = j;
            int n = lua.length();
            while (k < n) {
               char c = lua.charAt(k);
               if (c == '.' || (c >= '0' && c <= '9')) {
                  k++;
                  continue;
               }
               break;
            }
            // Takes the run of digits and dots right after "gecko/", so "gecko/20031007 x" yields
            // "20031007"; with no digits the date is an empty string.
            ti.setGeckoBuildDate(lua.substring(j, k));
         }
      }
      String win = ti.getPlatform();
      // The first matching branch wins, so a WinME template whose runtime flag is set gets 2, not
      // 1.2.
      if (win != null && win.indexOf("Vista") >= 0) {
         ti.setWinInstallerMinVer(4);
      } else if ("WinXP".equals(win) || "Windows Server 2003".equals(win) || ti.getNETCLRInstalled()) {
         ti.setWinInstallerMinVer(2);
      } else if ("WinME".equals(win)) {
         ti.setWinInstallerMinVer(1.2);
      } else if ("Win2000".equals(win)) {
         ti.setWinInstallerMinVer(1.1);
      } else {
         ti.setWinInstallerMinVer(0);
      }
      // Container fields are set only for "IE", and the "netscape" token is checked before the
      // second token when both appear.
      boolean misleading = ti.getBrowser().equals("IE");
      if (misleading && lua.indexOf("netscape") != -1) {
         // Index 0 and search 1 read the first version found from the token's position on.
         VersionParser vp = new VersionParser(lua, 0, 1, "netscape");
         ti.setContainerBrowser("Netscape");
         ti.setContainerVersion(vp.getVersion());
         ti.setContainerFullversion(vp.getFullversion());
      } else if (misleading && lua.indexOf("america online browser") != -1) {
         VersionParser vp = new VersionParser(lua, 0, 1, "america online browser");
         ti.setContainerBrowser("AOL Explorer");
         ti.setContainerVersion(vp.getVersion());
         ti.setContainerFullversion(vp.getFullversion());
      }
      updateXmlHttpSupport(ti);
      String dvc = p.getDeviceName();
      // The mobile flag is only ever set here, never cleared; any non-empty device name except
      // "iPad" counts.
      if (p.getWAP() || p.getPDA() || "WinCE".equals(p.getPlatform()) || (dvc != null && dvc.length() > 0 && !"iPad".equals(dvc))) {
         ti.setMobileDevice(true);
      }
   }
   
   /**
    * Returns the run of digits and dots starting at i, or an empty string when the character at i
    * is neither.
    */
   private static String readVersionToken(String lua, int i) {
      int k = i;
      int n = lua.length();
      while (k < n) {
         char c = lua.charAt(k);
         if (c == '.' || (c >= '0' && c <= '9')) {
            k++;
            continue;
         }
         break;
      }
      return lua.substring(i, k);
   }
   
}
