/*
 * Fills in a BrowserInfoTemplate from a raw user-agent string, building on browser, version,
 * platform and flags the template already holds. parseUserAgent lowercases the string and then
 * sets, in order: .NET CLR version, Gecko build date, Windows Installer minimum, container
 * browser, XMLHttpRequest support, mobile and device type, WebKit, and OS name, version and
 * details. It finishes with CORS support and the TLS range. Later steps read what earlier ones
 * wrote: CORS reads the OS name set in this pass, and the TLS rules read the mobile flag. The
 * patterns and the rule table are static and are only read.
 */
package com.bellalix.browserhawk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAgentParser {
  /**
   * Patterns are written in lowercase because they run against the lowercased string; group 3
   * captures versions such as "10_3_1", which the caller turns into "10.3.1".
   */
  private static Pattern iosPattern = Pattern.compile("(cpu|apple) (iphone os|ios|os) v?([\\d_\\.]+)");
  private static Pattern androidPattern = Pattern.compile("android ([\\d_\\.]+)");
  private static Pattern macPattern = Pattern.compile("mac os x ([\\d_\\.]+)");
  private static Pattern windowsPhonePattern = Pattern.compile("windows phone (os )?([\\d\\.]+)");
  /**
   * The leading space is required, so "cros" inside a longer word does not match; group 2 is the
   * version that gets reported.
   */
  private static Pattern crosPattern = Pattern.compile(" cros ([a-z0-9_]+) ([0-9\\.]+)");
  /**
   * Each rule reads "device|browser|minimum version=TLS[|TLS max]", where "*" matches any device.
   * Within a browser the rules run from the highest minimum down, because applyTlsRules stops at
   * the first match: Chrome 40 skips the 54 rule and takes the 30 rule, giving 1.2 for both
   * values.
   */
  private static String[] browserRules = {
  "*|Chrome|54=1.2|1.3",
  "*|Chrome|30=1.2",
  "*|Chrome|22=1.1",
  "*|Chrome|1=1.0",
  "Mobile|Android|5.0=1.2",
  "Mobile|Android|4.1=1.0|1.2",
  "Mobile|Android|2.3=1.0",
  "*|Firefox|49=1.2|1.3",
  "*|Firefox|27=1.2",
  "*|Firefox|25.0.1=1.0|1.2",
  "*|Firefox|23=1.0|1.1",
  "*|Firefox|1.0=1.0",
  "Desktop|IE|11=1.2",
  "Desktop|IE|7=1.0",
  "Desktop|IE|4=0|1.0",
  "Desktop|IE|1=0",
  "Mobile|IE|11=1.2",
  "Mobile|IE|10=1.0|1.2",
  "Mobile|IE|7=1.0",
  "*|Edge|12=1.2",
  "*|Opera|41=1.2|1.3",
  "*|Opera|17=1.2",
  "*|Opera|14=1.1",
  "*|Opera|12.18=1.2",
  "*|Opera|10=1.0|1.2",
  "*|Opera|9=1.1",
  "*|Opera|8=1.0|1.1",
  "*|Opera|5=1.0",
  "*|Opera|1=0",
  "Desktop|Safari|7=1.2",
  "Desktop|Safari|1=1.0",
  "Mobile|Safari|5=1.2",
  "Mobile|Safari|3=1.0",
  };

  /**
   * Both TLS values are cleared first, so a browser that matches no rule ends up with empty
   * strings rather than earlier values.
   */
  static void applyTlsRules(BrowserInfoTemplate template) {
    template.setTLSVersion("");
    template.setTLSVersionMax("");
    String deviceType = template.getMobileDevice() ? "Mobile" : "Desktop";
    String browser = template.getBrowser();
    String fullversion = template.getFullversion();
    for (int i = 0; i < browserRules.length; i++) {
      String rule = browserRules[i];
      if (rule.startsWith(deviceType) || rule.startsWith("*")) {
        // The browser name is searched for past the first two characters, so it is found in the
        // browser field after either "*|" or a longer device prefix.
        if (rule.indexOf(browser) > 1) {
          String[] ruleParts = rule.split("=");
          if (ruleParts.length >= 2) {
            String lhs = ruleParts[0];
            String rhs = ruleParts[1];
            ruleParts = lhs.split("\\|");
            // A rule applies when the full version is at or above the rule's minimum; for example
            // Firefox 26.0 fails the 49 and 27 rules, then matches 25.0.1 and gets "1.0|1.2".
            if (ruleParts.length >= 3 && BrowserHawk.compareVersions(fullversion, ruleParts[2]) >= 0) {
              ruleParts = rhs.split("\\|");
              // A single right-hand value sets both the minimum and the maximum TLS version.
              if (ruleParts.length == 1) {
                template.setTLSVersion(ruleParts[0]);
                template.setTLSVersionMax(ruleParts[0]);
              }
              else {
                template.setTLSVersion(ruleParts[0]);
                template.setTLSVersionMax(ruleParts[1]);
              }
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Maps an OS X version to its release name by prefix, so "10.13.2" gives "High Sierra". Returns
   * null for null, empty or unlisted versions, and the caller then shows the numeric version
   * instead.
   */
  static String getMacOsCodename(String osVerString) {
    if (osVerString == null || osVerString.equals("")) {
      return null;
    }
    if (osVerString.startsWith("10.13")) {
      return "High Sierra";
    }
    else if (osVerString.startsWith("10.12")) {
      return "Sierra";
    }
    else if (osVerString.startsWith("10.11")) {
      return "El Capitan";
    }
    else if (osVerString.startsWith("10.10")) {
      return "Yosemite";
    }
    else if (osVerString.startsWith("10.9")) {
      return "Mavericks";
    }
    else if (osVerString.startsWith("10.8")) {
      return "Mountain Lion";
    }
    else if (osVerString.startsWith("10.7")) {
      return "Lion";
    }
    else if (osVerString.startsWith("10.6")) {
      return "Snow Leopard";
    }
    else if (osVerString.startsWith("10.5")) {
      return "Leopard";
    }
    else if (osVerString.startsWith("10.4")) {
      return "Tiger";
    }
    else if (osVerString.startsWith("10.3")) {
      return "Panther";
    }
    else if (osVerString.startsWith("10.2")) {
      return "Jaguar";
    }
    // Match "10.1" exactly so later releases such as 10.14 are not taken for it
    else if (osVerString.equals("10.1") || osVerString.startsWith("10.1.")) {
      return "Puma";
    }
    else if (osVerString.startsWith("10.0")) {
      return "Cheetah";
    }
    return null;
  }

  /**
   * Support levels start at 0 and only rise: 1 is given only to IE 8 and 9, and every other
   * matching case gives 2. Browsers not listed keep 0.
   */
  private static void detectCorsSupport(BrowserInfoTemplate template) {
    int corsSupport = 0;
    String browser = template.getBrowser();
    String osName = template.getOSName();
    int majorver = template.getMajorver();
    double ver = template.getVersion();
    if ("Edge".equals(browser)) {
      corsSupport = 2;
    }
    else if ("IE".equals(browser)) {
      if (majorver == 8 || majorver == 9) {
        corsSupport = 1;
      }
      else if (majorver >= 10) {
        corsSupport = 2;
      }
    }
    else if ("Chrome".equals(browser)) {
      // On Android, Chrome needs major version 25; otherwise the check falls through to the
      // version 4.0 test.
      if (majorver >= 25 && "Android".equals(osName)) {
        corsSupport = 2;
      }
      else if (ver >= 4.0) {
        corsSupport = 2;
      }
    }
    else if ("Firefox".equals(browser)) {
      if (majorver >= 19 && "Android".equals(osName)) {
        corsSupport = 2;
      }
      else if (ver >= 3.5) {
        corsSupport = 2;
      }
    }
    else if ("Safari".equals(browser)) {
      if (ver >= 3.2 && "iOS".equals(osName)) {
        corsSupport = 2;
      }
      // This if is separate from the iOS test above, but it only ever sets 2, so a result already
      // set by the iOS branch stays in place.
      if (ver >= 2.1 && "Android".equals(osName)) {
        corsSupport = 2;
      }
      else if (majorver >= 4) {
        corsSupport = 2;
      }
    }
    else if ("Opera".equals(browser)) {
      if (majorver >= 12) {
        corsSupport = 2;
      }
    }
    template.setCORSSupport(corsSupport);
  }

  /**
   * Returns true only when the pattern matches, which tells the caller to skip Windows and the
   * other OS checks.
   */
  private static boolean detectChromeOs(String ua, BrowserInfoTemplate template) {
    if (containsText(ua, " cros ")) {
      Matcher matcher = crosPattern.matcher(ua);
      if (matcher.find()) {
        String osVersion = matcher.group(2);
        template.setOSName("Chrome OS");
        template.setOSVersion(osVersion);
        template.setOSDetails("Chrome OS " + osVersion);
        return true;
      }
    }
    return false;
  }

  /**
   * Tests run from most to least specific, so the order matters: "windows phone" comes before any
   * "windows" test, and each exact NT version comes before bare "windows nt". Any remaining
   * "windows" is reported as Windows CE. NT 6.4 is reported as Windows 10. Returns false only when
   * no Windows token is found.
   */
  private static boolean detectWindows(String ua, BrowserInfoTemplate template) {
    if (containsText(ua, "windows phone")) {
      Matcher matcher = windowsPhonePattern.matcher(ua);
      if (matcher.find()) {
        String deviceVersion = matcher.group(2);
        template.setOSName("Windows Phone");
        template.setOSVersion(deviceVersion);
        template.setOSDetails("Windows Phone " + deviceVersion);
      } else {
        template.setOSName("Windows Phone");
        template.setOSDetails("Windows Phone");
      }
    }
    else if (containsText(ua, "windows nt 10")) {
      template.setOSName("Windows");
      template.setOSVersion("10.0");
      template.setOSDetails("Windows 10");
    }
    else if (containsText(ua, "windows nt 6.4")) {
      template.setOSName("Windows");
      template.setOSVersion("10.0");
      template.setOSDetails("Windows 10");
    }
    else if (containsText(ua, "windows nt 6.3")) {
      template.setOSName("Windows");
      template.setOSVersion("6.3");
      template.setOSDetails("Windows 8.1");
    }
    else if (containsText(ua, "windows nt 6.2")) {
      template.setOSName("Windows");
      template.setOSVersion("6.2");
      template.setOSDetails("Windows 8");
    }
    else if (containsText(ua, "windows nt 6.1")) {
      template.setOSName("Windows");
      template.setOSVersion("6.1");
      template.setOSDetails("Windows 7");
    }
    else if (containsText(ua, "windows nt 6.0")) {
      template.setOSName("Windows");
      template.setOSVersion("6.0");
      template.setOSDetails("Windows Vista");
    }
    else if (containsText(ua, "windows nt 5.2")) {
      template.setOSName("Windows");
      template.setOSVersion("5.2");
      template.setOSDetails("Windows Server 2003");
    }
    else if (containsText(ua, "windows nt 5.1")) {
      template.setOSName("Windows");
      template.setOSVersion("5.1");
      template.setOSDetails("Windows XP");
    }
    else if (containsText(ua, "windows nt 5.0") || containsText(ua, "win2000") || containsText(ua, "windows 2000")) {
      template.setOSName("Windows");
      template.setOSVersion("5.0");
      template.setOSDetails("Windows 2000");
    }
    else if (containsText(ua, "windows nt") || containsText(ua, "winnt")) {
      template.setOSName("Windows");
      template.setOSVersion("4.0");
      template.setOSDetails("Windows NT");
    }
    else if (containsText(ua, "windows 95") || containsText(ua, "win95")) {
      template.setOSName("Windows");
      template.setOSVersion("4.0");
      template.setOSDetails("Windows 95");
    }
    else if ((containsText(ua, "windows 98") && !containsText(ua, "9x 4.90")) ||  containsText(ua, "win98") || containsText(ua, "windows 4.10")) {
      template.setOSName("Windows");
      template.setOSVersion("4.1");
      template.setOSDetails("Windows 98");
    }
    // Note: "9x 4.90" is a special User Agent String for Windows ME.
    else if (containsText(ua, "9x 4.90") || containsText(ua, "windows me")){
      template.setOSName("Windows");
      template.setOSVersion("4.9");
      template.setOSDetails("Windows ME");
    }
    else if (containsText(ua, "windows")) {
      template.setOSName("Windows");
      template.setOSVersion("5.0");
      template.setOSDetails("Windows CE");
    }
    else {
      return false;
    }
    return true;
  }
  
  /**
   * Because && binds tighter than ||, the Windows platform requirement applies only to IE. Chrome
   * and Edge qualify at any version.
   */
  private static void detectXmlHttpRequest(BrowserInfoTemplate template) {
    String browserName = template.getBrowser();
    double ver2 = template.getVersion();
    String version = template.getFullversion();
    boolean isWindows = template.getPlatform() != null && template.getPlatform().startsWith("Win");
    boolean xmlHttpRequest = false;
    if ((browserName.equals("IE") && ver2 >= 5.0) && isWindows
        || (browserName.equals("Mozilla") && ver2 >= 1.0)
        || (browserName.equals("Netscape") && ver2 >= 7.0)
        || (browserName.equals("Firefox") && ver2 >= 0.8)
        || (browserName.equals("Chrome"))
        || (browserName.equals("Opera") && ver2 >= 7.6)
        || (browserName.equals("Safari") && ver2 >= 1.2)
        || (browserName.equals("OmniWeb") && ver2 >= 5.1)
        || (browserName.equals("Camino") && ver2 >= 0.7)
        || (browserName.equals("Konqueror") && ver2 >= 3.4)
        || (browserName.equals("Galeon") && ver2 >= 1.2)
        || (browserName.equals("Nautilus") && ((ver2 >= 1.1) || (BrowserHawk.compareVersions(version, "1.0.3") > 0)))
        || (browserName.equals("Edge"))
        ) {
      xmlHttpRequest = true;
    }
    template.setXMLHttpRequest(xmlHttpRequest);
  }

  /**
   * Detect device type, platform, and browser information.
   */
  static void parseUserAgent(BrowserInfo info, String ua2) {
    // A null string leaves the template untouched.
    if (ua2 == null) {
      return;
    }
    // The BrowserInfo passed in must actually be a BrowserInfoTemplate, or this cast throws.
    BrowserInfoTemplate template = (BrowserInfoTemplate)info;
    // All later substring and pattern tests assume lowercase text.
    String ua = ua2.toLowerCase();
    if (template.getNETCLRInstalled()) {
      String netClrVersion = "";
      // Each pass searches from one past the previous hit, and the loop ends when indexOf finds no
      // further occurrence.
      for(int index = 0;
          (index = ua.indexOf(".net clr ", index + 1)) > 0;) {
        // The offset of 9 is the length of ".net clr ", so the token starts at the version digits.
        String version = readVersionToken(ua, index + 9);
        // When several CLR versions are listed, for example "2.0.50727" and "3.5.30729", the
        // highest by compareVersions is kept.
        if (BrowserHawk.compareVersions(netClrVersion, version) < 0) {
          netClrVersion = version;  // highest value
        }
      }
      if (!netClrVersion.equals("")) {
        template.setNETCLRVersion(netClrVersion);
      }
    }
    if (template.getGecko()) {
      int geckoIndex = ua.indexOf("gecko/");
      if (geckoIndex >= 0) {
        // The offset of 6 skips "gecko/". Only digits and dots are taken, so "gecko/20100101
        // firefox" gives "20100101", and a non-digit straight after the slash gives an empty date.
        int geckoDateStart = geckoIndex + 6;
        int geckoDateEnd = geckoDateStart;
        int len = ua.length();
        while (geckoDateEnd < len) {
          char c = ua.charAt(geckoDateEnd);
          if (c != '.' && (c < '0' || c > '9')) {
            break;
          }
          geckoDateEnd++;
        }
        template.setGeckoBuildDate(ua.substring(geckoDateStart, geckoDateEnd));
      }
    }
    String platform = template.getPlatform();
    // Newer platforms are tested first. Having a .NET CLR alone gives 2.0 when the platform
    // matches none of the newer names.
    if ("Windows 7".equals(platform) ||
        "Windows 8".equals(platform) ||
        "Windows 8.1".equals(platform) ||
        "Windows 10".equals(platform)) {
      template.setWinInstallerMinVer(5.0);
    } else if (platform != null && platform.indexOf("Vista") >= 0) {
      template.setWinInstallerMinVer(4.0);
    } else if (
        "WinXP".equals(platform) ||
        "Windows Server 2003".equals(platform) ||
        template.getNETCLRInstalled()) {
      template.setWinInstallerMinVer(2.0);
    } else if ("WinME".equals(platform)) {
      template.setWinInstallerMinVer(1.2);
    } else if ("Win2000".equals(platform)) {
      template.setWinInstallerMinVer(1.1);
    } else {
      template.setWinInstallerMinVer(0.0);
    }


    // Edge is recorded here so that the WebKit token is ignored further down, even when Edge's
    // string contains it.
    boolean isEdge = template.getBrowser().equals("Edge");
    // The Netscape and AOL container checks apply only to IE, while Fluid is checked for any
    // browser.
    if (template.getBrowser().equals("IE") && ua.indexOf("netscape") != -1) {
      BrowserVersion bv = new BrowserVersion(ua, 0, 1, "netscape");
      template.setContainerBrowser("Netscape");
      template.setContainerVersion(bv.getVersion());
      template.setContainerFullversion(bv.getFullversion());
    } else if (template.getBrowser().equals("IE") && ua.indexOf("america online browser") != -1) {
      BrowserVersion bv = new BrowserVersion(ua, 0, 1, "america online browser");
      template.setContainerBrowser("AOL Explorer");
      template.setContainerVersion(bv.getVersion());
      template.setContainerFullversion(bv.getFullversion());
    } else if (ua.indexOf("fluid") != -1) {
      BrowserVersion bv = new BrowserVersion(ua, 0, 1, "fluid");
      template.setContainerBrowser("Fluid");
      template.setContainerVersion(bv.getVersion());
      template.setContainerFullversion(bv.getFullversion());
    }
    // Runs here, reading the browser, version and platform already on the template; nothing set
    // later in this method affects it.
    detectXmlHttpRequest(template);

    String deviceName = info.getDeviceName();
    // The mobile flag is only ever set to true here, never cleared, so a flag set earlier is kept.
    if (info.getWAP()
        || info.getPDA()
        || "WinCE".equals(info.getPlatform())
        || (deviceName != null && deviceName.length() > 0)) {
      template.setMobileDevice(true);
    }
    // If no device type was set and the detection rules concluded that
    // it is a mobile device, make it "Handheld".
    if (template.getDeviceType() == null || template.getDeviceType().equals("")) {
      if (template.getMobileDevice()) {
        template.setDeviceType("Handheld");
      }
    }
    if (!isEdge) {
      if (ua.indexOf("webkit/") >= 0) {
        // The offset of 7 skips "webkit/", so "webkit/537.36 (khtml" gives "537.36".
        template.setWebKitVersion(readVersionToken(ua, ua.indexOf("webkit/") + 7));
        template.setWebKit(true);
      }
    }

    // Short-circuiting gives the order Chrome OS, then Windows, then the branches below. iOS is
    // tested before "mac os x" because iPhone and iPad strings also contain "like mac os x".
    if (!detectChromeOs(ua, template)
        && !detectWindows(ua, template)) {
      if (containsText(ua, "ipod") || containsText(ua, "iphone") || containsText(ua, "ipad")) {
        Matcher matcher = iosPattern.matcher(ua);
        if (matcher.find()) {
          String deviceVersion = matcher.group(3).replace('_', '.');
          template.setOSName("iOS");
          template.setOSVersion(deviceVersion);
          template.setOSDetails("iOS " + deviceVersion);
        } else {
          template.setOSName("iOS");
          template.setOSDetails("iOS");
        }
      }      
      else if (containsText(ua, "android")) {
        Matcher matcher = androidPattern.matcher(ua);
        if (matcher.find()) {
          String deviceVersion = matcher.group(1).replace('_', '.');
          template.setOSName("Android");
          template.setOSVersion(deviceVersion);
          template.setOSDetails("Android " + deviceVersion);
        } else {
          template.setOSName("Android");
          template.setOSDetails("Android");
        }
      }
      else if (containsText(ua, "mac os x")) {
        Matcher matcher = macPattern.matcher(ua);
        if (matcher.find()) {
          String deviceVersion = matcher.group(1).replace('_', '.');
          template.setOSName("OS X");
          template.setOSVersion(deviceVersion);
          String codename = getMacOsCodename(deviceVersion);
          if (codename != null) {
            template.setOSDetails("OS X " + codename);
          }
          else {
            template.setOSDetails("OS X " + deviceVersion);
          }
        } else {
          template.setOSName("OS X");
          template.setOSDetails("OS X");
        }
      }
      else {
        // When no OS is recognised, the existing OS details are copied into the OS name.
        template.setOSName(template.getOSDetails());
      }
    }

    // An iPad is set to "Tablet" even when it was made "Handheld" above.
    if (containsText(ua, "ipad")) {
      template.setDeviceType("Tablet");
    }

    // CORS needs the OS name set above, and the TLS rules need the final mobile flag, so both run
    // last.
    detectCorsSupport(template);
    applyTlsRules(template);
  }

  /**
   * Returns false for a null string instead of throwing.
   */
  private static boolean containsText(String completeString, String subString) {
    if (completeString != null && completeString.indexOf(subString) >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Takes digits, dots and plus signs from startIndex onward, so "3.5.30729; media" gives
   * "3.5.30729". The result is empty when the first character is none of these.
   */
  private static String readVersionToken(String ua, int startIndex) {
    int endIndex = startIndex;
    int len = ua.length();
    while (endIndex < len) {
      char ch = ua.charAt(endIndex);
      if (ch != '.' && ch != '+' && (ch < '0' || ch > '9')) {
        break;
      }
      endIndex++;
    }
    return ua.substring(startIndex, endIndex);
  }
}
