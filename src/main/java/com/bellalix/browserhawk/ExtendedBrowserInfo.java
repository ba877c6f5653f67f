/*
 * Holds the extended client-side properties captured for one browser (capabilities, plugin levels,
 * display, OS details, connection measurements, cookie and script state) and renders them as JSON,
 * XML or plain text. Package-private setters fill the fields and public getters expose them. The
 * static xml table maps each lowercase key to a getter suffix, a mask key and an optional
 * translation key. Each exporter walks the sorted keys, keeps only entries whose mask key is in
 * the instance's PropertyHashSet (plus highsecurity), and calls "get" plus the suffix by
 * reflection. The shared UNSUPPORTED instance, restored by readResolve after deserialization,
 * renders as a fixed placeholder, and download-time estimates are derived from the stored
 * connection speed.
 */
package com.bellalix.browserhawk;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provides BrowserHawk extended properties.
 */
public class ExtendedBrowserInfo implements Cloneable, Serializable {
  //this HashMap is used throughout this class to look up properties when
  //outputting to JSON, XML and toString
  static HashMap xml = new HashMap();

  /**
   * Lowercase keys of the properties that were tested. Each exporter writes a table entry only
   * when its mask key is in this set. getDownloadTimeSec refuses to run unless "connectionspeed"
   * is present, though it skips that check when the set is null.
   */
  PropertyHashSet mask; //properties tested
  /**
   * Basic capture this object extends. The container getters fall back to it when their own field
   * is unset, and the JSON and XML headers receive it. It is null for UNSUPPORTED, so every reader
   * here checks for null before delegating.
   */
  BrowserInfo info;

  String ipAddrLocal;
  boolean speakers;
  boolean webcamPermission;
  boolean webcam;
  boolean microphonePermission;
  boolean microphone;

  /**
   * Names isOpenWebResource accepts. While this is null, every query to isOpenWebResource throws,
   * whatever name is passed.
   */
  Set webResourceToCheckNames;
  /**
   * Comma-separated list of names that isOpenWebResource splits and compares exactly, with no
   * trimming of the parts.
   */
  String openWebResources;
  boolean webStorageEnabled;
  boolean windowsUI;
  boolean ieCompatibilityMode;
  String osDetails;
  int browserBitSize;
  int pluginFlashBlocked;
  int osBitSize;
  int uploadConnectionLatency;
  int uploadConnectionSpeed;

  String pluginSilverlightVerEx;
  int pluginSilverlight;
  /**
   * Holds "type:value" strings keyed by expression name, which getJSEval parses on each read;
   * setJSEval stores the caller's Properties object itself.
   */
  Hashtable jsEvalResults;
  String pluginFlip4Mac;
  boolean broadband;
  int displayYDPILogical;
  int displayXDPILogical;
  int displayYDPIActual;
  int displayXDPIActual;
  String containerFullversion;
  /**
   * The constructor sets this to -1 as the "not set here" marker that getContainerVersion tests
   * before falling back to info.
   */
  double containerVersion;
  String containerBrowser;
  String osArch;
  String osVersion;
  String osName;
  boolean isFromCache;
  boolean highSecurity;
  String reportsURLComplete;
  String reportsURL;
  /**
   * Kept as an array so getFontInstalled can compare entries one by one; getFontsInstalled joins
   * it for export.
   */
  String[] fontsInstalled;
  boolean popupsBlocked;
  int pluginCustom;
  int sslKeySize;
  boolean sslEnabled;
  boolean imagesEnabled;
  String openPorts;
  boolean firewall;
  String servicePack;
  int connectionLatency;
  int connectionSpeed;
  boolean persistentCookies;
  boolean sessionCookies;
  String referrer;
  long browserDateTimeMs;
  String pluginAcrobatVerEx;
  String netMeetingBuild;
  String pluginRealPlayerBuild;
  String pluginQuickTimeVerEx;
  String javaVendor;
  String pluginJavaVer;
  String browserDateTime;
  String msJVMBuild;
  String langUser;
  String langSystem;
  boolean fontSmoothing;
  String browserBuild;
  /**
   * Starts at -99.0 from the constructor instead of 0, and is returned unchanged by
   * getTimeZoneDiff.
   */
  double timeZoneDiff;
  String javaScriptBuild;
  String vbScriptBuild;
  int textSize;
  int msXML;
  String javaVersion;
  int pluginMapguide;
  int pluginAuthorware;
  int pluginViewpoint;
  int pluginCitrix;
  int pluginCrystalReports;
  int pluginSVGViewer;
  int pluginIPIXViewer;
  boolean vbScriptEnabled;
  boolean activeXEnabled;
  int colorDepth;
  String connectionType;
  String pluginMediaPlayerVerEx;
  int pluginMediaPlayer;
  int pluginRealPlayer;
  int pluginAcrobat;
  int pluginQuickTime;
  String pluginDirectorVerEx;
  int pluginDirector;
  String pluginFlashVerEx;
  int pluginFlash;
  int widthAvail;
  int width;
  int heightAvail;
  int height;
  boolean javaEnabled;
  boolean javaScriptEnabled;

  /**
   * Shared instance built with no BrowserInfo. The exporters compare against it by identity, so it
   * must stay a single object even across serialization.
   */
  public static final ExtendedBrowserInfo
    UNSUPPORTED = new ExtendedBrowserInfo(null);

  /**
   * Set to true only on UNSUPPORTED, by the static initializer. Because it is serialized with the
   * object, readResolve can recognise a deserialized copy and swap it back for the shared
   * instance.
   */
  private boolean iAmUnsupportedSingleton = false;

  /**
   * ALL and PLUGIN_ALL hold the same value. Its top byte is zero and two bits are clear in the
   * next two bytes, so FONTSINSTALLED, POPUPSBLOCKED, PLUGIN_CUSTOM, OPENPORTS, CONNECTIONSPEED
   * and PLUGIN_JAVAVER all fall outside it.
   */
  public static final long ALL =         0x00EDFBFFFFFFFFFFL;
  /**
   * DEFAULT and PLUGIN_DEFAULT equal PLUGIN_FLASH | PLUGIN_DIRECTOR, that is 0x1 + 0x2 = 0x3.
   */
  public static final long DEFAULT =     0x0000000000000003L;
  public static final long PLUGIN_ALL =  0x00EDFBFFFFFFFFFFL;
   final static long PLUGIN_DEFAULT =    0x0000000000000003L;

  /**
   * BROWSERSIZE combines WIDTHAVAIL and HEIGHTAVAIL (0x400000 | 0x200000 = 0x600000), and
   * SCREENSIZE combines WIDTH and HEIGHT (0x100000 | 0x080000 = 0x180000).
   */
  public static final long BROWSERSIZE =    0x0000000000600000L;
  public static final long SCREENSIZE =     0x0000000000180000L;

  /**
   * Each constant from here down sets a single bit of a long, so callers can OR them together to
   * select several properties at once.
   */
  public static final long FONTSINSTALLED       = 0x0400000000000000L;
  public static final long POPUPSBLOCKED        = 0x0200000000000000L;
  public static final long PLUGIN_CUSTOM        = 0x0100000000000000L;
  public static final long SSLKEYSIZE           = 0x0080000000000000L;
  public static final long SSLENABLED           = 0x0040000000000000L;
  public static final long IMAGESENABLED        = 0x0020000000000000L;
  public static final long OPENPORTS            = 0x0010000000000000L;
  public static final long FIREWALL             = 0x0008000000000000L;
  public static final long SERVICEPACK          = 0x0004000000000000L;
  public static final long CONNECTIONSPEED      = 0x0002000000000000L;
  public static final long BROWSERDATETIMEMS    = 0x0001000000000000L;
  public static final long PLUGIN_ACROBATVEREX  = 0x0000800000000000L;
  /**
   * PLUGIN_NETMEETINGBUILD and NETMEETINGBUILD share the same bit, so either name selects the same
   * property, matching the two getters that read one field.
   */
  public static final long PLUGIN_NETMEETINGBUILD = 0x0000400000000000L;
  public static final long NETMEETINGBUILD      = 0x0000400000000000L;
  public static final long PLUGIN_REALPLAYERBUILD = 0x0000200000000000L;
  public static final long PLUGIN_QUICKTIMEVEREX = 0x0000100000000000L;
  public static final long JAVAVENDOR           = 0x0000080000000000L;
  public static final long PLUGIN_JAVAVER       = 0x0000040000000000L;
  public static final long MSJVMBUILD           = 0x0000020000000000L;
  public static final long LANGUSER             = 0x0000010000000000L;
  public static final long LANGSYSTEM           = 0x0000008000000000L;
  public static final long FONTSMOOTHING        = 0x0000004000000000L;
  public static final long BROWSERBUILD         = 0x0000002000000000L;
  public static final long BROWSERDATETIME      = 0x0000001000000000L;
  public static final long TIMEZONEDIFF         = 0x0000000800000000L;
  public static final long JAVASCRIPTBUILD      = 0x0000000400000000L;
  public static final long TEXTSIZE             = 0x0000000200000000L;
  public static final long MSXML                = 0x0000000100000000L;
  public static final long JAVAVERSION          = 0x0000000080000000L;

  public static final long PLUGIN_CITRIX        = 0x0000000040000000L;
  public static final long PLUGIN_MAPGUIDE      = 0x0000000020000000L;
  public static final long PLUGIN_AUTHORWARE    = 0x0000000010000000L;
  public static final long PLUGIN_VIEWPOINT     = 0x0000000008000000L;
  public static final long PLUGIN_CRYSTALREPORTS= 0x0000000004000000L;
  public static final long PLUGIN_SVGVIEWER     = 0x0000000002000000L;
  public static final long JAVASCRIPTENABLED    = 0x0000000001000000L;
  public static final long PLUGIN_IPIXVIEWER    = 0x0000000000800000L;

  public static final long WIDTHAVAIL   = 0x0000000000400000L;
  public static final long HEIGHTAVAIL  = 0x0000000000200000L;
  public static final long WIDTH        = 0x0000000000100000L;
  public static final long HEIGHT       = 0x0000000000080000L;
  public static final long CONNECTIONTYPE = 0x0000000000040000L;
  public static final long COLORDEPTH   = 0x0000000000020000L;

  public static final long PLUGIN_MEDIAPLAYERVEREX  = 0x0000000000010000L;
  public static final long PLUGIN_DIRECTORVEREX     = 0x0000000000008000L;

  /**
   * COOKIEBOTH is a bit of its own, not the union of COOKIEPERM and COOKIESESS, which would be
   * 0x3000.
   */
  public static final long COOKIEBOTH  = 0x4000L;
  public static final long COOKIEPERM  = 0x2000L;
  public static final long COOKIESESS  = 0x1000L;
  public static final long JAVAENABLED   =0x0800L;

  public static final long REFERRER = 0x0400L;
  public static final long VBSCRIPTBUILD = 0x0200L;
  public static final long ACTIVEXENABLED = 0x0100L;
  public static final long VBSCRIPTENABLED = 0x0080L;
  public static final long PLUGIN_FLASHVEREX = 0x0040L;
  public static final long PLUGIN_ACROBAT = 0x0020L;
  public static final long PLUGIN_QUICKTIME = 0x0010L;
  public static final long PLUGIN_REALPLAYER = 0x0008L;
  public static final long PLUGIN_MEDIAPLAYER = 0x0004L;
  public static final long PLUGIN_DIRECTOR = 0x0002L;
  public static final long PLUGIN_FLASH = 0x0001L;
  /**
   * Zero, so OR-ing it into a selection adds no property.
   */
  public static final long PLUGIN_NONE = 0L;

  /**
   * Java serialization calls this after reading an object. Returning UNSUPPORTED for the flagged
   * copy keeps the this == UNSUPPORTED checks in the exporters and toString true for objects read
   * back from a stream.
   */
  private Object readResolve() {
    if (iAmUnsupportedSingleton) {
      return UNSUPPORTED;
    }
    return this;
  }

  /**
   * Edition levels below 3 throw LE before any calculation is done.
   */
  private static void checkDownloadTimeLicense() {
    // Both long-valued download methods call this check first. The String-path overloads test that
    // the file exists before they get here, so a missing file fails before the edition is checked.
    if (BrowserHawk.license.getEdition() < 3) {
      throw new LE("The methods to calculate download time "
        + "are only available in the Enterprise Editions of BrowserHawk4J.  "
        + "You are currently running BrowserHawk "
        + BrowserHawk.getVersion() + ".  Please contact a Examplesoft sales representative at "
        + "sales@examplesoft.example for upgrade information.");
    }
  }

  /**
   * Appends only the comma-separated "Name":value pairs. The braces and surrounding metadata come
   * from the header and footer that toJSON writes around this call.
   */
  void writeJSONValues(StringBuffer sb) {
    if (this == UNSUPPORTED) {
      writeUnsupportedJSON(sb);
      return;
    }

    // The platform separator goes between pairs, so the line endings in the output follow the
    // server's operating system.
    String newline = System.getProperty("line.separator");
    try {
      // HashMap iteration order is unspecified, so the keys are copied and sorted to give stable
      // alphabetical output by lowercase key.
      List keys = new ArrayList(xml.keySet());
      Collections.sort(keys);
      Iterator it = keys.iterator();
      // Becomes 1 after the first pair is written, so a comma goes before every later pair and
      // never after the last one.
      int i = 0;
      while (it.hasNext()) {
        String key = (String)it.next();
        String[] elem = (String[])xml.get(key);

        String o = elem[0];
        String maskKey = elem[1];
        String transKey = elem.length > 2 ? elem[2] : null;

        // The highsecurity entry passes even when the mask lacks it, so HighSecurity appears in
        // every export of a supported capture.
        if (mask.contains(maskKey) || maskKey.equalsIgnoreCase("highsecurity")) {
          // A null parameter list looks up the no-argument getter. The suffix must match the
          // getter's capitalization exactly, or getMethod throws and the catch below ends the
          // output.
          Method m = getClass().getMethod("get" + o, null);
          Object value = m.invoke(this, null);

          // substring(6) drops the six letters of "Plugin", so "PluginCustom" is written as
          // "Plugin_Custom"; the mask lookup above has already used the unchanged suffix.
          if (o.startsWith("Plugin"))
            o = "Plugin_" + o.substring(6);

          if (i != 0) {
            sb.append(",");
            sb.append(newline);
          }

          sb.append("\"");
          sb.append(BrowserHawk.escapeJSON(o));
          sb.append("\":");
          sb.append(BrowserHawk.toJSONValue(value));

          i = 1;
        }
      }
    } catch (Exception e) {
      // The exception is only logged. The buffer keeps every pair already appended, so toJSON
      // still returns a body that stops at the failing entry.
      ErrorLog.log(e);
    }
  }

  /**
   * Writes a single pair, so the JSON body remains a valid object member list even without any
   * captured data.
   */
  void writeUnsupportedJSON(StringBuffer sb) {
    sb.append("\"Unsupported\":\"No extended properties available\"");
    sb.append(System.getProperty("line.separator"));
  }

  /**
   * Returns JSON (JavaScript Object Notation) representation of the browser
   * extended properties, merged with the given Properties object.
   *
   * @param ext properties merged into the output
   * @return the values as JSON-formatted text
   */
  public String toJSON(Properties ext) {
    // The calls run in a fixed order: prepare, header with info and the extra properties, body
    // pairs, footer. toJSON() passes null for the extra properties.
    BrowserHawk.prepareJSONExport();
    // Starts with 4096 characters of capacity so a typical export needs little regrowth; the
    // buffer still grows as needed.
    StringBuffer sb = new StringBuffer(4096);
    BrowserHawk.appendJSONHeader(sb, info, ext);
    writeJSONValues(sb);
    BrowserHawk.appendJSONFooter(sb);
    return sb.toString();
  }

  /**
   * Returns JSON (JavaScript Object Notation) representation of the browser
   * extended properties.
   *
   * @return the values as JSON-formatted text
   */
  public String toJSON() {
    return toJSON(null);
  }

  /**
   * Writes one element per tested property, each on its own line and named after the getter
   * suffix. A "translated" attribute is added when the table entry has a translation key and the
   * translated text differs from the raw value.
   */
  void writeXMLElements(StringBuffer sb) {
    if (this == UNSUPPORTED) {
      writeUnsupported(sb);
      return;
    }

    String newline = System.getProperty("line.separator");
    try {
      List keys = new ArrayList(xml.keySet());
      Collections.sort(keys);
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        String[] elem = (String[])xml.get(key);

        String o = elem[0];
        String maskKey = elem[1];
        String transKey = elem.length > 2 ? elem[2] : null;

        if (mask.contains(maskKey) || maskKey.equalsIgnoreCase("highsecurity")) {
          Method m = getClass().getMethod("get" + o, null);
          // The raw getter result is converted by toXMLValue before it is compared and written, so
          // the comparison below works on the same text that ends up in the element.
          String value = BrowserHawk.toXMLValue(m.invoke(this, null));

          // This is computed for every entry, including those whose table row has no translation
          // key, but it is used only when a key exists.
          String transValue = BrowserHawk.toXMLValue(translate(transKey));
          // The comparison ignores case, so a translation that differs only in letter case adds no
          // attribute.
          boolean mismatch = !value.equalsIgnoreCase(transValue);

          if (o.startsWith("Plugin")) {
            o = "Plugin_" + o.substring(6);
          }

          // The element name comes straight from the getter suffix after any Plugin_ rename, for
          // example <Plugin_Custom>.
          sb.append("<" + o);

          // For example, a raw value "1" with translation "1" writes no attribute, while a
          // translation "yes" writes translated='yes'.
          if (transKey != null && mismatch)
            sb.append(" translated='" + transValue + "'");

          sb.append(">");
          sb.append(value);
          sb.append("</" + o + ">" + newline);
        }
      }
    } catch (Exception e) {
      // As in the JSON writer, the failure is only logged and the elements already appended stay
      // in the returned XML.
      ErrorLog.log(e);
    }
  }

  /**
   * Emits a fixed element instead of property elements, so an unsupported capture still yields
   * well-formed XML between header and footer.
   */
  void writeUnsupported(StringBuffer sb) {
    sb.append("<Unsupported>No extended properties available</Unsupported>");
    sb.append(System.getProperty("line.separator"));
  }

  /**
   * Returns XML representation of the browser information with metadata,
   * merged with the given Properties object.
   *
   * @param ext properties merged into the output
   * @return the values as XML-formatted text
   */
  public String toXML(Properties ext) {
    // The order mirrors toJSON: prepare, header with info and the extra properties, elements,
    // footer.
    BrowserHawk.prepareXMLExport();
    StringBuffer sb = new StringBuffer(4096);
    BrowserHawk.appendXMLHeader(sb, info, ext);
    writeXMLElements(sb);
    BrowserHawk.appendXMLFooter(sb);
    return sb.toString();
  }

  /**
   * Returns XML representation of the browser information with metadata.
   *
   * @return the values as XML-formatted text
   */
  public String toXML() {
    return toXML(null);
  }

  /**
   * @return String representation of the browser info where each entry is
   * a line
   * This uses reflection and is therefore slower than specific, coded toString()
   * methods
   */
  @Override
  public String toString() {
    // Unlike the JSON and XML writers, this writes "Suffix: value" lines without the Plugin_
    // rename or any translation. StringBuffer.append(Object) prints a null getter result as
    // "null".
    if (this == UNSUPPORTED) {
      return "UNSUPPORTED: No extended properties available";
    }

    StringBuffer sb = new StringBuffer();
    String newline = System.getProperty("line.separator");
    try {
      List keys = new ArrayList(xml.keySet());
      Collections.sort(keys);
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        String[] elem = (String[])xml.get(key);

        String o = elem[0];
        String maskKey = elem[1];

        if (mask.contains(maskKey) || maskKey.equalsIgnoreCase("highsecurity")) {
          sb.append(o);
          sb.append(": ");

          Method m = getClass().getMethod("get" + o, null);
          // Exceptions from getMethod or invoke jump to the catch below, leaving the lines written
          // so far as the result.
          sb.append(m.invoke(this, null));
          sb.append(newline);
        }
      }

    } catch (Exception e) {
      ErrorLog.log(e);
    }

    return sb.toString();
  }

  /**
   * Clones this ExtendedBrowserInfo.
   */
  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy. The mask set, info, the font array and the JS
      // evaluation table are shared with the original, so changes to their contents show in both
      // objects.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      //should not happen
      return null;
    }
  }


  //determines whether a getter exists for the given extended property name
  public static boolean isExtendedProperty(String ext) {
    // The name is trimmed and normalized, then accepted only if an exact public no-argument "get"
    // method exists. Unlike get(), this does not try PropertyUtils.findGetter, so a name that
    // get() resolves only through that fallback is reported as false here.
    if (ext != null) ext = ext.trim();
    ext = BrowserHawk.normalizePropertyName(ext);

    try {
      ExtendedBrowserInfo.class.getMethod("get" + ext, null);
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  /**
   * Resolves a property by name at run time. It tries the exact "get" plus the name first and
   * falls back to PropertyUtils.findGetter. Lookup failures become BrowserHawkException, and
   * exceptions thrown by the getter are unwrapped.
   */
  public Object get(String ext) {
    if (ext != null) ext = ext.trim();
    ext = BrowserHawk.normalizePropertyName(ext);

    try {
      Method m = null;
      try {
        m = getClass().getMethod("get" + ext, null);
      } catch (NoSuchMethodException nsme) {
        // findGetter declares NoSuchMethodException, which is why the outer catch can receive it;
        // a name neither lookup finds ends in the "not valid" exception below.
        m = PropertyUtils.findGetter(getClass(), ext);
      }

      return m.invoke(this, null);
    } catch (NoSuchMethodException nsme) {
      ErrorLog.log(nsme);
      throw new BrowserHawkException("Property '" + ext + "' is not valid; " +
        "it may not exist or the case may be off (property names are case " +
        "sensitive)");
    } catch (IllegalAccessException iae) {
      //this should not normally happen
      ErrorLog.log(iae);
      throw new BrowserHawkException("Property '" + ext + "' is not accessible");
    } catch (InvocationTargetException ite) {
      ErrorLog.log(ite);
      // The getter's own RuntimeException is rethrown unchanged so callers see its real type. A
      // checked cause is wrapped, using the reflection exception's message.
      Throwable cause = ite.getTargetException();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException)cause;
      } else {
        throw new BrowserHawkException(ite.getMessage());
      }
    }
  }

  void setIPAddrLocal(String TheIPAddrLocal) {
    ipAddrLocal = TheIPAddrLocal;
  }

  void setSpeakers(boolean TheSpeakers) {
    speakers = TheSpeakers;
  }

  void setWebcamPermission(boolean TheWebcamPermission) {
    webcamPermission = TheWebcamPermission;
  }

  void setWebcam(boolean TheWebcam) {
    webcam = TheWebcam;
  }

  void setMicrophonePermission(boolean TheMicrophonePermission) {
    microphonePermission = TheMicrophonePermission;
  }

  void setMicrophone(boolean TheMicrophone) {
    microphone = TheMicrophone;
  }

  void setOpenWebResources(String TheOpenWebResources) {
    openWebResources = TheOpenWebResources;
  }

  void setWebStorageEnabled(boolean TheWebStorageEnabled) {
    webStorageEnabled = TheWebStorageEnabled;
  }

  void setWindowsUI(boolean TheWindowsUI) {
    windowsUI = TheWindowsUI;
  }

  void setIECompatibilityMode(boolean TheIECompatibilityMode) {
    ieCompatibilityMode = TheIECompatibilityMode;
  }

  void setBrowserBitSize(int TheBrowserBitSize) {
    browserBitSize = TheBrowserBitSize;
  }

  void setPluginFlashBlocked(int ThePFlashBlocked)
  {
    pluginFlashBlocked = ThePFlashBlocked;
  }

  void setOSBitSize(int TheOSBitSize) {
    osBitSize = TheOSBitSize;
  }

  void setUploadConnectionLatency(int TheUpCnLatency) {
    uploadConnectionLatency = TheUpCnLatency;
  }

  void setUploadConnectionSpeed(int TheUpCnSpeed) {
    uploadConnectionSpeed = TheUpCnSpeed;
  }

  void setPluginSilverlightVerEx(String ThePluginSilverlightVerEx) {
    pluginSilverlightVerEx = ThePluginSilverlightVerEx;
  }

  void setPluginSilverlight(int ThePluginSilverlight) {
    pluginSilverlight = ThePluginSilverlight;
  }

  void setJSEval(Properties props) {
    // The caller's Properties object is stored by reference, so later changes to it are visible
    // through getJSEval and getJSEvalNames.
    jsEvalResults = props;
  }

  void setPluginFlip4Mac(String ThePluginFlip4Mac) {
    pluginFlip4Mac = ThePluginFlip4Mac;
  }

  void setBroadband(boolean TheBroadband) {
    broadband = TheBroadband;
  }

  void setDisplayYDPILogical(int ThedisplayYDPILog) {
    displayYDPILogical = ThedisplayYDPILog;
  }

  void setDisplayXDPILogical(int ThedisplayXDPILog) {
    displayXDPILogical = ThedisplayXDPILog;
  }

  void setDisplayYDPIActual(int ThedisplayYDPIAct) {
    displayYDPIActual = ThedisplayYDPIAct;
  }

  void setDisplayXDPIActual(int ThedisplayXDPIAct) {
    displayXDPIActual = ThedisplayXDPIAct;
  }

  void setContainerFullversion(String ThecontainerFullversion) {
    containerFullversion = ThecontainerFullversion;
  }

  void setContainerVersion(double Thecv) {
    containerVersion = Thecv;
  }

  void setContainerBrowser(String Thecb) {
    containerBrowser = Thecb;
  }

  void setOSArch(String TheosArch) {
    osArch = TheosArch;
  }

  void setOSDetails(String od) {
    // setOSName also writes this field for names beginning with "Win", so whichever of the two
    // calls runs last decides the stored details.
    osDetails = od;
  }

  void setOSVersion(String TheosVersion) {
    osVersion = TheosVersion;
  }

  void setOSName(String TheosName) {
    // Normalizes the reported OS name. For example, "Win98" stores details "Windows 98" and name
    // "Windows", while "Mac" plus anything stores name "OS X" and leaves the details untouched.
    // Other names, including null, are stored as given; the prefix tests are case-sensitive.
    if (TheosName != null) {
      if (TheosName.startsWith("Win")) {
        if (TheosName.equals("Win95"))
          setOSDetails("Windows 95");
        else if (TheosName.equals("WinNT"))
          setOSDetails("Windows NT");
        else if (TheosName.equals("Win98"))
          setOSDetails("Windows 98");
        else if (TheosName.equals("WinME"))
          setOSDetails("Windows ME");
        else if (TheosName.equals("WinCE"))
          setOSDetails("Windows CE");
        else if (TheosName.equals("Win2000"))
          setOSDetails("Windows 2000");
        else if (TheosName.equals("WinXP"))
          setOSDetails("Windows XP");
        else {
          // A name starting with "Win" but not in the list keeps its raw text as the details, so
          // "Win7" gives details "Win7" and name "Windows".
          setOSDetails(TheosName);
        }

        // The collapse to "Windows" happens only after the details are taken from the original
        // name, because the branches above still need the specific value.
        TheosName = "Windows";
      } else if (TheosName.startsWith("Mac")) {
        //all Mac variants are reported as OS X
        TheosName = "OS X";
      }
    }

    osName = TheosName;
  }

  /**
   * Records whether this capture was served from a cached copy; isFromCache returns it.
   */
  void setFromCache(boolean bls) {
    isFromCache = bls;
  }

  /**
   * Always exported, because every exporter lets the highsecurity entry through regardless of the
   * mask.
   */
  void setHighSecurity(boolean bls) {
    highSecurity = bls;
  }

  void setFontsInstalled(String[] TheFontsInstalled) {
    fontsInstalled = TheFontsInstalled;
  }

  void setPopupsBlocked(boolean ThePopupsBlocked) {
    popupsBlocked = ThePopupsBlocked;
  }

  void setPluginCustom(int ThePluginCustom) {
    pluginCustom = ThePluginCustom;
  }

  void setSSLKeySize(int TheSSLKeySize) {
    sslKeySize = TheSSLKeySize;
  }

  void setSSLEnabled(boolean TheSSLEnabled) {
    sslEnabled = TheSSLEnabled;
  }

  void setImagesEnabled(boolean TheImagesEnabled) {
    imagesEnabled = TheImagesEnabled;
  }

  void setOpenPorts(String TheOpenPorts) {
    openPorts = TheOpenPorts;
  }

  void setFirewall(boolean TheFirewall) {
    firewall = TheFirewall;
  }

  void setServicePack(String TheServicePack) {
    servicePack = TheServicePack;
  }

  void setConnectionLatency(int TheConnectionLatency) {
    connectionLatency = TheConnectionLatency;
  }

  void setConnectionSpeed(int TheConnectionSpeed) {
    connectionSpeed = TheConnectionSpeed;
  }

  void setPersistentCookies(boolean ThePersistentCookies) {
    persistentCookies = ThePersistentCookies;
  }

  void setSessionCookies(boolean TheSessionCookies) {
    sessionCookies = TheSessionCookies;
  }

  void setReferrer(String TheReferrer) {
    referrer = TheReferrer;
  }

  void setBrowserDateTimeMs(long TheBrowserDateTimeMs) {
    browserDateTimeMs = TheBrowserDateTimeMs;
  }

  void setPluginAcrobatVerEx(String ThePluginAcrobatVerEx) {
    pluginAcrobatVerEx = ThePluginAcrobatVerEx;
  }

  void setNetMeetingBuild(String TheNetMeetingBuild) {
    netMeetingBuild = TheNetMeetingBuild;
  }

  void setPluginRealPlayerBuild(String ThePluginRealPlayerBuild) {
    pluginRealPlayerBuild = ThePluginRealPlayerBuild;
  }

  void setPluginQuickTimeVerEx(String ThePluginQuickTimeVerEx) {
    pluginQuickTimeVerEx = ThePluginQuickTimeVerEx;
  }

  void setJavaVendor(String TheJavaVendor) {
    javaVendor = TheJavaVendor;
  }

  void setPluginJavaVer(String ThePluginJavaVer) {
    pluginJavaVer = ThePluginJavaVer;
  }

  void setBrowserDateTime(String TheBrowserDateTime) {
    browserDateTime = TheBrowserDateTime;
  }

  void setMSJVMBuild(String TheMSJVMBuild) {
    msJVMBuild = TheMSJVMBuild;
  }

  void setLangUser(String TheLangUser) {
    langUser = TheLangUser;
  }

  void setLangSystem(String TheLangSystem) {
    langSystem = TheLangSystem;
  }

  void setFontSmoothing(boolean TheFontSmoothing) {
    fontSmoothing = TheFontSmoothing;
  }

  void setBrowserBuild(String TheBrowserBuild) {
    browserBuild = TheBrowserBuild;
  }

  void setTimeZoneDiff(double TheTimeZoneDiff) {
    timeZoneDiff = TheTimeZoneDiff;
  }

  void setJavaScriptBuild(String TheJavaScriptBuild) {
    javaScriptBuild = TheJavaScriptBuild;
  }

  void setVBScriptBuild(String TheVBScriptBuild) {
    vbScriptBuild = TheVBScriptBuild;
  }

  void setTextSize(int TheTextSize) {
    textSize = TheTextSize;
  }

  void setMSXML(int TheMSXML) {
    msXML = TheMSXML;
  }

  void setJavaVersion(String TheJavaVersion) {
    javaVersion = TheJavaVersion;
  }

  void setPluginMapguide(int ThePluginMapguide) {
    pluginMapguide = ThePluginMapguide;
  }

  void setPluginAuthorware(int ThePluginAuthorware) {
    pluginAuthorware = ThePluginAuthorware;
  }

  void setPluginViewpoint(int ThePluginViewpoint) {
    pluginViewpoint = ThePluginViewpoint;
  }

  void setPluginCitrix(int ThePluginCitrix) {
    pluginCitrix = ThePluginCitrix;
  }

  void setPluginCrystalReports(int ThePluginCrystalReports) {
    pluginCrystalReports = ThePluginCrystalReports;
  }

  void setPluginSVGViewer(int ThePluginSVGViewer) {
    pluginSVGViewer = ThePluginSVGViewer;
  }

  void setPluginIPIXViewer(int ThePluginIPIXViewer) {
    pluginIPIXViewer = ThePluginIPIXViewer;
  }

  void setVBScriptEnabled(boolean TheVBScriptEnabled) {
    vbScriptEnabled = TheVBScriptEnabled;
  }

  void setActiveXEnabled(boolean TheActiveXEnabled) {
    activeXEnabled = TheActiveXEnabled;
  }

  void setColorDepth(int TheColorDepth) {
    colorDepth = TheColorDepth;
  }

  void setConnectionType(String TheConnectionType) {
    connectionType = TheConnectionType;
  }

  void setPluginMediaPlayerVerEx(String ThePluginMediaPlayerVerEx) {
    pluginMediaPlayerVerEx = ThePluginMediaPlayerVerEx;
  }

  void setPluginMediaPlayer(int ThePluginMediaPlayer) {
    pluginMediaPlayer = ThePluginMediaPlayer;
  }

  void setPluginRealPlayer(int ThePluginRealPlayer) {
    pluginRealPlayer = ThePluginRealPlayer;
  }

  void setPluginAcrobat(int ThePluginAcrobat) {
    pluginAcrobat = ThePluginAcrobat;
  }

  void setPluginQuickTime(int ThePluginQuickTime) {
    pluginQuickTime = ThePluginQuickTime;
  }

  void setPluginDirectorVerEx(String ThePluginDirectorVerEx) {
    pluginDirectorVerEx = ThePluginDirectorVerEx;
  }

  void setPluginDirector(int ThePluginDirector) {
    pluginDirector = ThePluginDirector;
  }

  void setPluginFlashVerEx(String ThePluginFlashVerEx) {
    pluginFlashVerEx = ThePluginFlashVerEx;
  }

  void setPluginFlash(int ThePluginFlash) {
    pluginFlash = ThePluginFlash;
  }

  void setWidthAvail(int TheWidthAvail) {
    widthAvail = TheWidthAvail;
  }

  void setWidth(int TheWidth) {
    width = TheWidth;
  }

  void setHeightAvail(int TheHeightAvail) {
    heightAvail = TheHeightAvail;
  }

  void setHeight(int TheHeight) {
    height = TheHeight;
  }

  void setJavaEnabled(boolean TheJavaEnabled) {
    javaEnabled = TheJavaEnabled;
  }

  void setJavaScriptEnabled(boolean TheJavaScriptEnabled) {
    javaScriptEnabled = TheJavaScriptEnabled;
  }

  public java.lang.String getIPAddrLocal() {
    return ipAddrLocal;
  }

  public boolean getSpeakers() {
    return speakers;
  }

  public boolean getWebcamPermission() {
    return webcamPermission;
  }

  public boolean getWebcam() {
    return webcam;
  }

  public boolean getMicrophonePermission() {
    return microphonePermission;
  }

  public boolean getMicrophone() {
    return microphone;
  }

  /**
   * Throws unless the name was registered for testing. Otherwise it splits the open list on commas
   * and compares each part exactly, so the list "a,b" matches "b" but "a, b" does not, since the
   * second part is " b". A null list gives false.
   */
  public boolean isOpenWebResource(String weibo) {
    if (webResourceToCheckNames != null && webResourceToCheckNames.contains(weibo)) {
      if (openWebResources != null) {
        String[] wresources = openWebResources.split(",");
        for (int i = 0; i < wresources.length; i++) {
          if (wresources[i].equals(weibo)) {
            return true;
          }
        }
      }
    } else {
      throw new BrowserHawkException("Web Resource named '" + weibo + "' was " +
        "not tested; use ExtendedOptions to assign names to resources to test");
    }

    return false;
  }

  public java.lang.String getOpenWebResources() {
    return openWebResources;
  }

  public boolean getWebStorageEnabled() {
    return webStorageEnabled;
  }

  public boolean getWindowsUI() {
    return windowsUI;
  }

  public boolean getIECompatibilityMode() {
    return ieCompatibilityMode;
  }

  public int getBrowserBitSize() {
    return browserBitSize;
  }

  public int getPluginFlashBlocked() {
    return pluginFlashBlocked;
  }

  public int getOSBitSize() {
    return osBitSize;
  }

  public int getUploadConnectionLatency() {
    return uploadConnectionLatency;
  }

  public int getUploadConnectionSpeed() {
    return uploadConnectionSpeed;
  }

  public java.lang.String getPluginSilverlightVerEx() {
    return pluginSilverlightVerEx;
  }

  public int getPluginSilverlight() {
    return pluginSilverlight;
  }

  /**
   * Returns an unmodifiable view of the stored keys, so it reflects later changes to the table. It
   * is null when no results were ever set.
   */
  public java.util.Set getJSEvalNames() {
    if (jsEvalResults != null)
      return Collections.unmodifiableSet(jsEvalResults.keySet());
    return null;
  }

  /**
   * Splits the stored text at its first colon. For example, "number:3.5" gives Double 3.5,
   * "number:abc" gives "abc", "boolean:yes" gives Boolean.FALSE, "string:a:b" gives "a:b" and text
   * without a colon is returned whole. An unknown name or a missing table gives null.
   */
  public Object getJSEval(final String name) {
    if (jsEvalResults != null) {
      String result = (String)jsEvalResults.get(name);

      //no result stored under this name
      if (result == null)
        return null;

      int colon = result.indexOf(':');

      if (colon < 0) {
        return result;
      }

      String type = result.substring(0, colon);
      String val = result.substring(colon + 1);

      if (type.equals("string")) {
        return val;
      } else if (type.equals("number")) {
        try {
          // A number that fails to parse is returned as its raw text rather than throwing.
          return Double.valueOf(val);
        } catch (NumberFormatException nfe) {
          return val;
        }
      } else if (type.equals("boolean")) {
        // Boolean.valueOf yields TRUE only for "true" in any case; every other text, including an
        // empty value, yields FALSE.
        return Boolean.valueOf(val);
      } else if (result.equals("object:null")) {
        return null;
      } else if (type.equals("object")) {
        return val;
      } else {
        // Types other than string, number, boolean and object fall back to the text after the
        // colon, so "xyz:1" returns "1".
        return val;
      }
    } else {
      return null;
    }
  }

  public java.lang.String getPluginFlip4Mac() {
    return pluginFlip4Mac;
  }

  public boolean getBroadband() {
    return broadband;
  }

  public int getDisplayYDPILogical() {
    return displayYDPILogical;
  }

  public int getDisplayXDPILogical() {
    return displayXDPILogical;
  }

  public int getDisplayYDPIActual() {
    return displayYDPIActual;
  }

  public int getDisplayXDPIActual() {
    return displayXDPIActual;
  }

  public java.lang.String getContainerFullversion() {
    //use it if we called it ourselves, or else call the original method
    if (containerFullversion != null && !containerFullversion.equals("")) {
      return containerFullversion;
    } else if (info == null) {
      return null;
    } else {
      return info.getContainerFullversion();
    }
  }

  public double getContainerVersion() {
    //use it if we called it ourselves, or else call the original method
    if (containerVersion != -1d) {
      return containerVersion;
    } else if (info == null) {
      return 0d;
    } else {
      return info.getContainerVersion();
    }
  }

  public java.lang.String getContainerBrowser() {
    //use it if we called it ourselves, or else call the original method
    if (containerBrowser != null && !containerBrowser.equals("")) {
      return containerBrowser;
    } else if (info == null) {
      return null;
    } else {
      return info.getContainerBrowser();
    }
  }

  public java.lang.String getOSArch() {
    return osArch;
  }

  //uses the stored details if set, else builds a description from the OS
  //name and version
  public String getOSDetails() {
    // An explicitly stored description wins. Otherwise the description is built from osName and
    // osVersion on each call, so it reflects later changes to either field.
    if (osDetails != null)
      return osDetails;

    // setOSName never sets details for Mac names, so this is the path that adds a codename. If
    // UserAgentParser finds none, the generic join below is used.
    if ("OS X".equals(osName)) {
      String codename = UserAgentParser.getMacOsCodename(osVersion);
      if (codename != null)
        return "OS X " + codename;
    }

    // A name or version beginning with "-" is not joined. For example, "OS X" with "10.9" and no
    // codename gives "OS X 10.9", while "Linux" with "-" gives "Linux".
    if (osName != null && osVersion != null &&
      !osName.startsWith("-") && !osVersion.startsWith("-"))
    {
      return osName + " " + osVersion;
    } else {
      return osName;
    }
  }

  public java.lang.String getOSVersion() {
    return osVersion;
  }

  public java.lang.String getOSName() {
    return osName;
  }

  /**
   * Fetches an instance of ExtendedBrowserInfo from session cache.
   * @param request The HTTP request
   * @param attributeName the name of the BrowserHawk Extended object on this session
   * @return the ExtendedBrowserInfo instance if available, null otherwise
   */
  public static ExtendedBrowserInfo getFromCache(HttpServletRequest request,
                                               String attributeName) {
    // getSession(false) returns null instead of creating a session, so a cache lookup never starts
    // a new session for the client.
    HttpSession session = request.getSession(false);
    if (session == null) {
      return null;
    }

    Object o = session.getAttribute(attributeName);

    // An attribute of any other type, or a missing one, gives null rather than a
    // ClassCastException.
    if (o instanceof ExtendedBrowserInfo) {
      return (ExtendedBrowserInfo)o;
    } else {
      return null;
    }
  }

  public boolean isFromCache() {
    return isFromCache;
  }

  public boolean getHighSecurity() {
    return highSecurity;
  }

  /**
   * Determines if the named font is installed on the end user's system.
   *
   * @param name the name of the font to locate.  This must be a single
   * font name.
   *
   * @return true if the font was found, false otherwise
   */
  public boolean getFontInstalled(String name) {
    // The argument is trimmed but the stored names are not, so a stored " Serif" never matches
    // "Serif", while case differences are ignored by the comparison below.
    if (name != null) name = name.trim();

    if (name == null || name.equals("")) {
      throw
        new BrowserHawkException("getInstalledFont() accepts a single font "
          + "name, but received a null or empty string");
    }

    // A comma means a list was passed. The method checks one font at a time, so this input is
    // rejected rather than searched for.
    if (name.indexOf(',') != -1) {
      throw new BrowserHawkException("getInstalledFont() accepts only a single "
        + "font name");
    }

    // No font list was captured, so every lookup reports false instead of failing.
    if (fontsInstalled == null)
      return false;

    for (int i = 0; i < fontsInstalled.length; i++) {
      if (name.equalsIgnoreCase(fontsInstalled[i]))
        return true;
    }
    return false;
  }

/**
 * Returns the comma delimited list of fonts loaded from the client PC.
 *
 * @return string of fonts on client PC
 */
  public java.lang.String getFontsInstalled() {
    // Both a missing list and an empty array give "". Otherwise the names are joined with bare
    // commas, for example {"A","B"} gives "A,B".
    if (fontsInstalled == null) {
      return "";
    } else {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < fontsInstalled.length; i++) {
        sb.append(fontsInstalled[i]);
        if (i != fontsInstalled.length - 1) {
          sb.append(',');
        }
      }
      return sb.toString();
    }
  }

  public boolean getPopupsBlocked() {
    return popupsBlocked;
  }

/**
 * Estimates the time required to download the given file, based upon the
 * results of the connection speed test.
 *
 * <b>However, the connection speed test must be run before calling this
 * method, or else an exception will occur.</b><br>
 *
 * If the estimate is under one minute, the returned String is
 * <code>&lt; 1 minute</code>; if no estimate is available it is
 * <code>N/A</code>.<br>
 *
 * If the estimate is at least one minute and at most one hour, the returned
 * String format will be as follows:<br>
 * <ul><li><code>N minute</code>
 *     <li><code>N minutes</code>
 * </ul>
 *
 * If the estimate is over one hour and at most one day, the returned String
 * format will be as follows:<br>
 * <ul><li><code>M hour, N minute</code>
 *     <li><code>M hours, N minute</code>
 *     <li><code>M hours, N minutes</code>
 * </ul>
 *
 * If the estimate is over one day, the method will return the String
 * "&gt; 1 day".
 *
 * @param file  the complete path to the file to analyze
 * @return the estimated download time string (as an English description)
 */
  public String getDownloadTimeDesc(String file) {
    File f = new File(file);
    // The file is checked before the edition check inside the long overload, and its byte length
    // from File.length is what gets estimated.
    if (!f.exists()) {
      throw new BrowserHawkException("The file '" + file + "' does not "
        + "exist");
    }
    return getDownloadTimeDesc(f.length());
  }

/**
 * Estimates the time required to download a file of the given size, based upon
 * the results of the connection speed test.
 *
 * <b>However, the connection speed test must be run before calling this
 * method, or else an exception will occur.</b><br>
 *
 * If the estimate is under one minute, the returned String is
 * <code>&lt; 1 minute</code>; if no estimate is available it is
 * <code>N/A</code>.<br>
 *
 * If the estimate is at least one minute and at most one hour, the returned
 * String format will be as follows:<br>
 * <ul><li><code>N minute</code>
 *     <li><code>N minutes</code>
 * </ul>
 *
 * If the estimate is over one hour and at most one day, the returned String
 * format will be as follows:<br>
 * <ul><li><code>M hour, N minute</code>
 *     <li><code>M hours, N minute</code>
 *     <li><code>M hours, N minutes</code>
 * </ul>
 *
 * If the estimate is over one day, the method will return the String
 * "&gt; 1 day".
 *
 * @param size  the size of the download in bytes
 * @return the estimated download time string (as an English description)
 */
  public String getDownloadTimeDesc(long size) {
    // The edition check runs here and again inside getDownloadTimeSec; both throw the same way.
    checkDownloadTimeLicense();

    int sec = getDownloadTimeSec(size);

    int min, hour;
    // Only strictly more than 86400 seconds gives "> 1 day"; exactly 86400 falls into the hours
    // branch as "24 hours, 0 minutes".
    if (sec > 60*60*24)
      return "> 1 day";
    if (sec > 60*60) {
      hour = sec / (60*60);
      // Leftover seconds are rounded to the nearest minute, half up. For example, 5400 s gives 1
      // hour and 30.5 → 30 minutes, while 7170 s gives 1 hour and 59.5 + 0.5 = 60, which the carry
      // turns into "2 hours, 0 minutes".
      min = (int)(((sec % (60*60)) / 60d) + .5);
      //rounding up to a full hour carries over into the hours
      if (min == 60) {
        hour++;
        min = 0;
      }
      return hour + " hour" + plural(hour) + ", " + min + " minute" + plural(min);
    }
    // Exactly 3600 s lands here as 60 + 0.5 → "60 minutes", and 90 s gives 1.5 + 0.5 = 2 → "2
    // minutes".
    if (sec >= 60) {
      min = (int)((sec / 60d) + .5);
      return min + " minute" + plural(min);
    }
    // getDownloadTimeSec returns 0 only when the measured speed is not positive and at least 1
    // otherwise, so "N/A" means there was no usable speed.
    return sec >= 1 ? "< 1 minute" : "N/A";
  }

/**
 * Estimates the time (in seconds) required to download the given file,
 * based upon the results of the connection speed test.
 *
 * <b>However, the connection speed test must be run before calling this
 * method, or else an exception will occur.</b>
 *
 * @param file  the full path of the file to analyze
 * @return the estimated download time in seconds
 */
  public int getDownloadTimeSec(String file) {
    // The file must exist before its byte length is used; the edition and speed checks follow in
    // the long overload.
    File f = new File(file);
    if (!f.exists()) {
      throw new BrowserHawkException("The file '" + file + "' does not "
        + "exist");
    }
    return getDownloadTimeSec(f.length());
  }

/**
 * Estimates the time (in seconds) required to download the file, based upon
 * the results of the connection speed test.
 *
 * <b>However, the connection speed test must be run before calling this
 * method, or else an exception will occur.</b>
 * @param size  the size of the download in bytes
 * @return the estimated download time in seconds
 */
  public int getDownloadTimeSec(long size) {
    checkDownloadTimeLicense();

    // A null mask skips this requirement, and the estimate then uses whatever speed value the
    // field holds.
    if (mask != null && !mask.contains("connectionspeed")) {
      throw new BrowserHawkException("You must run a connection speed test "
        + "prior to calling this method.");
    }

    // The measured speed is used as the divisor of the bit count, so the quotient is read directly
    // as seconds.
    int connSpeedBPS = getConnectionSpeed();

    // A zero or negative speed returns 0 instead of dividing, which getDownloadTimeDesc turns into
    // "N/A".
    if (connSpeedBPS <= 0) {
      return 0;
    }

    double sz = size;
    // The arithmetic is done in double, so multiplying a large long size by 8 cannot overflow.
    double bytes = 8*sz;
    //number of bits divided by the speed gives the time in seconds
    double download = bytes/connSpeedBPS;

    //allow bit rounding to occur up, but don't allow download time of 0 sec,
    //which is impossible
    if (download < 1) {
      // Any non-empty estimate is raised to at least one second. For example, 10 bytes at 512000
      // gives 80/512000, which becomes 1 and returns (int)1.5 = 1.
      download = 1;
    }

    // Rounds half up; 1,000,000 bytes at 512000 gives 8,000,000 / 512000 = 15.625, which returns
    // 16. Java's double-to-int cast caps very large results at Integer.MAX_VALUE.
    return (int)(download + 0.5);
  }

  private String plural(int val) {
    // Only exactly 1 is singular, so 0 prints as "0 minutes".
    return val == 1 ? "" : "s";
  }

  public int getPluginCustom() {
    return pluginCustom;
  }

  public int getSSLKeySize() {
    return sslKeySize;
  }

  public boolean getSSLEnabled() {
    return sslEnabled;
  }

  public boolean getImagesEnabled() {
    return imagesEnabled;
  }

  public java.lang.String getOpenPorts() {
    return openPorts;
  }

  public boolean getFirewall() {
    return firewall;
  }

  public java.lang.String getServicePack() {
    return servicePack;
  }

  public int getConnectionLatency() {
    return connectionLatency;
  }

  public int getConnectionSpeed() {
    // This value is the divisor for getDownloadTimeSec; zero or negative values make the estimate
    // 0.
    return connectionSpeed;
  }

  public boolean getPersistentCookies() {
    return persistentCookies;
  }

  public boolean getSessionCookies() {
    return sessionCookies;
  }

  public java.lang.String getReferrer() {
    return referrer;
  }

  public long getBrowserDateTimeMs() {
    return browserDateTimeMs;
  }

  public java.lang.String getPluginAcrobatVerEx() {
    return pluginAcrobatVerEx;
  }

  public java.lang.String getNetMeetingBuild() {
    return netMeetingBuild;
  }

  public String getPluginNetMeetingBuild() {
    // Reads the same field as getNetMeetingBuild, matching the two constants that share one bit.
    // The export table uses only the unprefixed getter.
    return netMeetingBuild;
  }

  public java.lang.String getPluginRealPlayerBuild() {
    return pluginRealPlayerBuild;
  }

  public java.lang.String getPluginQuickTimeVerEx() {
    return pluginQuickTimeVerEx;
  }

  public java.lang.String getJavaVendor() {
    return javaVendor;
  }

  public java.lang.String getPluginJavaVer() {
    return pluginJavaVer;
  }

  public java.lang.String getBrowserDateTime() {
    return browserDateTime;
  }

  public java.lang.String getMSJVMBuild() {
    return msJVMBuild;
  }

  public java.lang.String getLangUser() {
    return langUser;
  }

  public java.lang.String getLangSystem() {
    return langSystem;
  }

  public boolean getFontSmoothing() {
    return fontSmoothing;
  }

  public java.lang.String getBrowserBuild() {
    return browserBuild;
  }

  public double getTimeZoneDiff() {
    return timeZoneDiff;
  }

  public java.lang.String getJavaScriptBuild() {
    return javaScriptBuild;
  }

  public java.lang.String getVBScriptBuild() {
    return vbScriptBuild;
  }

  public int getTextSize() {
    return textSize;
  }

  public int getMSXML() {
    return msXML;
  }

  public java.lang.String getJavaVersion() {
    return javaVersion;
  }

  public int getPluginMapguide() {
    return pluginMapguide;
  }

  public int getPluginAuthorware() {
    return pluginAuthorware;
  }

  public int getPluginViewpoint() {
    return pluginViewpoint;
  }

  public int getPluginCitrix() {
    return pluginCitrix;
  }

  public int getPluginCrystalReports() {
    return pluginCrystalReports;
  }

  public int getPluginSVGViewer() {
    return pluginSVGViewer;
  }

  public int getPluginIPIXViewer() {
    return pluginIPIXViewer;
  }

  public boolean getVBScriptEnabled() {
    return vbScriptEnabled;
  }

  public boolean getActiveXEnabled() {
    return activeXEnabled;
  }

  public int getColorDepth() {
    return colorDepth;
  }

  public java.lang.String getConnectionType() {
    return connectionType;
  }

  public java.lang.String getPluginMediaPlayerVerEx() {
    return pluginMediaPlayerVerEx;
  }

  public int getPluginMediaPlayer() {
    return pluginMediaPlayer;
  }

  public int getPluginRealPlayer() {
    return pluginRealPlayer;
  }

  public int getPluginAcrobat() {
    return pluginAcrobat;
  }

  public int getPluginQuickTime() {
    return pluginQuickTime;
  }

  public java.lang.String getPluginDirectorVerEx() {
    return pluginDirectorVerEx;
  }

  public int getPluginDirector() {
    return pluginDirector;
  }

  public java.lang.String getPluginFlashVerEx() {
    return pluginFlashVerEx;
  }

  public int getPluginFlash() {
    return pluginFlash;
  }

  public int getWidthAvail() {
    return widthAvail;
  }

  public int getWidth() {
    return width;
  }

  public int getHeightAvail() {
    return heightAvail;
  }

  public int getHeight() {
    return height;
  }

  public boolean getJavaEnabled() {
    return javaEnabled;
  }

  public boolean getJavaScriptEnabled() {
    return javaScriptEnabled;
  }

  /**
   * Translates the given property name for this capture.
   *
   * @param name the name to translate
   * @return the translated name
   * @see PropertyTranslator#translate
   */
  public String translate(String name) {
    // Passes this capture to PropertyTranslator, so the translation can depend on the values
    // stored here. writeXMLElements calls it with each entry's translation key.
    return PropertyTranslator.translate(name, this);
  }

  PropertyHashSet getPropertyHashSet() {
    // Returns the live set, not a copy, so changes through it alter what the exporters write.
    return mask;
  }

  void setPropertyMask(PropertyHashSet theMask) {
    // Replaces the set reference. The exporters read the field on every call, so the new mask
    // applies to the next export.
    mask = theMask;
  }

  BrowserInfo getBrowserInfo() {
    return info;
  }

  public ExtendedBrowserInfo(BrowserInfo info) {
    // Each instance starts with its own set, so clones are the only instances that share a mask
    // object.
    mask = new PropertyHashSet();
    // Numeric properties start at -1 instead of Java's default 0. Of these markers, only
    // containerVersion's is tested here, by getContainerVersion; fields not listed keep 0, false
    // or null.
    colorDepth = -1;
    pluginMediaPlayer = -1;
    pluginRealPlayer = -1;
    pluginAcrobat = -1;
    pluginQuickTime = -1;
    pluginDirector = -1;
    pluginFlash = -1;
    widthAvail = -1;
    width = -1;
    heightAvail = -1;
    height = -1;
    textSize = -1;
    msXML = -1;
    pluginMapguide = -1;
    pluginAuthorware = -1;
    pluginViewpoint = -1;
    pluginCitrix = -1;
    pluginCrystalReports = -1;
    pluginSVGViewer = -1;
    pluginIPIXViewer = -1;
    containerVersion = -1d;
    // Starts at -99.0 instead of 0, and getTimeZoneDiff returns it unchanged until setTimeZoneDiff
    // replaces it.
    timeZoneDiff = -99.0d;
    this.info = info;
  }

  static {
    // Static initializers run in textual order, so UNSUPPORTED already exists when its flag is set
    // here, before any caller can serialize it.
    UNSUPPORTED.iAmUnsupportedSingleton = true;

    //XML element name, mask key and optional translation key per property
    // highsecurity is always output regardless of the mask
    xml.put("activexenabled", new String[] {
      "ActiveXEnabled", "activexenabled",
      "activexenabled" });

    // The put order does not matter, because every exporter sorts the keys before writing.
    xml.put("broadband", new String[] {
      "Broadband", "broadband",
      "broadband" });

    xml.put("browserbuild", new String[] {
      "BrowserBuild", "browserbuild",
      "browserbuild" });

    xml.put("browserdatetime", new String[] {
      "BrowserDateTime", "browserdatetime",
      "browserdatetime" });

    xml.put("browserdatetimems", new String[] {
      "BrowserDateTimeMs", "browserdatetimems",
      "browserdatetimems" });

    xml.put("colordepth", new String[] {
      "ColorDepth", "colordepth",
      "colordepth" });

    xml.put("connectionspeed", new String[] {
      "ConnectionSpeed", "connectionspeed",
      "connectionspeed" });

    xml.put("connectionlatency", new String[] {
      "ConnectionLatency", "connectionlatency",
      "connectionlatency" });

    xml.put("connectiontype", new String[] {
      "ConnectionType", "connectiontype",
      "connectiontype" });

    xml.put("containerbrowser", new String[] {
      "ContainerBrowser", "containerbrowser",
      "containerbrowser" });

    // Exported through getContainerFullversion, so the output shows the value from info when this
    // object holds none.
    xml.put("containerfullversion", new String[] {
      "ContainerFullversion", "containerfullversion",
      "containerfullversion" });

    xml.put("containerversion", new String[] {
      "ContainerVersion", "containerversion",
      "containerversion" });

    xml.put("displayxdpiactual", new String[] {
      "DisplayXDPIActual", "displayxdpiactual",
      "displayxdpiactual" });

    xml.put("displayxdpilogical", new String[] {
      "DisplayXDPILogical", "displayxdpilogical",
      "displayxdpilogical" });

    xml.put("displayydpiactual", new String[] {
      "DisplayYDPIActual", "displayydpiactual",
      "displayydpiactual" });

    xml.put("displayydpilogical", new String[] {
      "DisplayYDPILogical", "displayydpilogical",
      "displayydpilogical" });

    xml.put("firewall", new String[] {
      "Firewall", "firewall",
      "firewall" });

    // Exported through the joined-string getter, so JSON and XML receive "A,B" text rather than an
    // array.
    xml.put("fontsinstalled", new String[] {
      "FontsInstalled", "fontsinstalled",
      "fontsinstalled" });

    xml.put("fontsmoothing", new String[] {
      "FontSmoothing", "fontsmoothing",
      "fontsmoothing" });

    // This entry has only two elements, so its XML element never gets a translated attribute; the
    // same holds for every other two-element row.
    xml.put("height", new String[] {
      "Height", "height" });

    xml.put("heightavail", new String[] {
      "HeightAvail", "heightavail" });

    // Its mask key is matched with equalsIgnoreCase in every exporter, which lets this row pass
    // even when the mask lacks it.
    xml.put("highsecurity", new String[] {
      "HighSecurity", "highsecurity",
      "highsecurity" });

    xml.put("imagesenabled", new String[] {
      "ImagesEnabled", "imagesenabled",
      "imagesenabled" });

    xml.put("javaenabled", new String[] {
      "JavaEnabled", "javaenabled",
      "javaenabled" });

    xml.put("javascriptbuild", new String[] {
      "JavaScriptBuild", "javascriptbuild",
      "javascriptbuild" });

    xml.put("javascriptenabled", new String[] {
      "JavaScriptEnabled", "javascriptenabled" });

    xml.put("javavendor", new String[] {
      "JavaVendor", "javavendor",
      "javavendor" });

    xml.put("javaversion", new String[] {
      "JavaVersion", "javaversion",
      "javaversion" });

    xml.put("langsystem", new String[] {
      "LangSystem", "langsystem",
      "langsystem" });

    xml.put("languser", new String[] {
      "LangUser", "languser",
      "languser" });

    xml.put("msjvmbuild", new String[] {
      "MSJVMBuild", "msjvmbuild",
      "msjvmbuild" });

    xml.put("msxml", new String[] {
      "MSXML", "msxml",
      "msxml" });

    // The suffix makes exports call getNetMeetingBuild, so the element is named NetMeetingBuild
    // without a Plugin_ prefix.
    xml.put("netmeetingbuild", new String[] {
      "NetMeetingBuild", "netmeetingbuild",
      "netmeetingbuild" });

    xml.put("openports", new String[] {
      "OpenPorts", "openports",
      "openports" });

    // The raw comma list is exported as is; the registered names and isOpenWebResource play no
    // part in exports.
    xml.put("openwebresources", new String[] {
      "OpenWebResources", "openwebresources",
      "openwebresources" });

    xml.put("osarch", new String[] {
      "OSArch", "osarch",
      "osarch" });

    xml.put("osname", new String[] {
      "OSName", "osname",
      "osname" });

    xml.put("osversion", new String[] {
      "OSVersion", "osversion",
      "osversion" });

    xml.put("persistentcookies", new String[] {
      "PersistentCookies", "persistentcookies" });

    // Plugin rows use a mask key with an underscore after "plugin", while the sort key has none,
    // so the mask must hold the underscored form for these rows to be written.
    xml.put("pluginacrobat", new String[] {
      "PluginAcrobat", "plugin_acrobat",
      "plugin_acrobat" });

    xml.put("pluginacrobatverex", new String[] {
      "PluginAcrobatVerEx", "plugin_acrobatverex" });

    xml.put("pluginauthorware", new String[] {
      "PluginAuthorware", "plugin_authorware",
      "plugin_authorware" });

    xml.put("plugincitrix", new String[] {
      "PluginCitrix", "plugin_citrix",
      "plugin_citrix" });

    xml.put("plugincrystalreports", new String[] {
      "PluginCrystalReports", "plugin_crystalreports",
      "plugin_crystalreports" });

    xml.put("plugincustom", new String[] {
      "PluginCustom", "plugin_custom",
      "plugin_custom" });

    xml.put("plugindirector", new String[] {
      "PluginDirector", "plugin_director",
      "plugin_director" });

    xml.put("plugindirectorverex", new String[] {
      "PluginDirectorVerEx", "plugin_directorverex" });

    xml.put("pluginflash", new String[] {
      "PluginFlash", "plugin_flash",
      "plugin_flash" });

    xml.put("pluginflashverex", new String[] {
      "PluginFlashVerEx", "plugin_flashverex" });

    xml.put("pluginflip4mac", new String[] {
      "PluginFlip4Mac", "plugin_flip4mac",
      "plugin_flip4mac" });

    xml.put("pluginipixviewer", new String[] {
      "PluginIPIXViewer", "plugin_ipixviewer",
      "plugin_ipixviewer" });

    xml.put("pluginjavaver", new String[] {
      "PluginJavaVer", "plugin_javaver",
      "plugin_javaver" });

    xml.put("pluginmapguide", new String[] {
      "PluginMapguide", "plugin_mapguide",
      "plugin_mapguide" });

    xml.put("pluginmediaplayer", new String[] {
      "PluginMediaPlayer", "plugin_mediaplayer",
      "plugin_mediaplayer" });

    xml.put("pluginmediaplayerverex", new String[] {
      "PluginMediaPlayerVerEx", "plugin_mediaplayerverex" });

    xml.put("pluginquicktime", new String[] {
      "PluginQuickTime", "plugin_quicktime",
      "plugin_quicktime" });

    xml.put("pluginquicktimeverex", new String[] {
      "PluginQuickTimeVerEx", "plugin_quicktimeverex" });

    xml.put("pluginrealplayer", new String[] {
      "PluginRealPlayer", "plugin_realplayer",
      "plugin_realplayer" });

    xml.put("pluginrealplayerbuild", new String[] {
      "PluginRealPlayerBuild", "plugin_realplayerbuild" });

    xml.put("pluginsvgviewer", new String[] {
      "PluginSVGViewer", "plugin_svgviewer",
      "plugin_svgviewer" });

    xml.put("pluginviewpoint", new String[] {
      "PluginViewpoint", "plugin_viewpoint",
      "plugin_viewpoint" });

    xml.put("popupsblocked", new String[] {
      "PopupsBlocked", "popupsblocked",
      "popupsblocked" });

    xml.put("referrer", new String[] {
      "Referrer", "referrer" });

    xml.put("servicepack", new String[] {
      "ServicePack", "servicepack",
      "servicepack" });

    xml.put("sessioncookies", new String[] {
      "SessionCookies", "sessioncookies" });

    xml.put("sslenabled", new String[] {
      "SSLEnabled", "sslenabled",
      "sslenabled" });

    xml.put("sslkeysize", new String[] {
      "SSLKeySize", "sslkeysize",
      "sslkeysize" });

    xml.put("textsize", new String[] {
      "TextSize", "textsize",
      "textsize" });

    xml.put("timezonediff", new String[] {
      "TimeZoneDiff", "timezonediff",
      "timezonediff" });

    xml.put("vbscriptbuild", new String[] {
      "VBScriptBuild", "vbscriptbuild",
      "vbscriptbuild" });

    xml.put("vbscriptenabled", new String[] {
      "VBScriptEnabled", "vbscriptenabled",
      "vbscriptenabled" });

    xml.put("width", new String[] {
      "Width", "width" });

    xml.put("widthavail", new String[] {
      "WidthAvail", "widthavail" });

    // The rows from here on were added after the alphabetical block, and the export sort still
    // places them in alphabetical position.
    xml.put("pluginsilverlight", new String[] {
      "PluginSilverlight", "plugin_silverlight",
      "plugin_silverlight" });

    // Unlike the other VerEx rows, which have two elements, this one carries a translation key and
    // can get a translated attribute.
    xml.put("pluginsilverlightverex", new String[] {
      "PluginSilverlightVerEx", "plugin_silverlightverex",
      "plugin_silverlightverex" });

    xml.put("uploadconnectionspeed", new String[] {
      "UploadConnectionSpeed", "uploadconnectionspeed",
      "uploadconnectionspeed" });

    xml.put("uploadconnectionlatency", new String[] {
      "UploadConnectionLatency", "uploadconnectionlatency",
      "uploadconnectionlatency" });

    xml.put("osbitsize", new String[] {
      "OSBitSize", "osbitsize",
      "osbitsize" });

    xml.put("pluginflashblocked", new String[] {
      "PluginFlashBlocked", "plugin_flashblocked",
      "plugin_flashblocked" });

    xml.put("browserbitsize", new String[] {
      "BrowserBitSize", "browserbitsize",
      "browserbitsize" });

    // Exported through getOSDetails, so a description built from the name and version appears even
    // when no details were ever stored.
    xml.put("osdetails", new String[] {
      "OSDetails", "osdetails",
      "osdetails" });

    xml.put("iecompatibilitymode", new String[] {
      "IECompatibilityMode", "iecompatibilitymode",
      "iecompatibilitymode" });

    xml.put("windowsui", new String[] {
      "WindowsUI", "windowsui",
      "windowsui" });

    xml.put("webstorageenabled", new String[] {
      "WebStorageEnabled", "webstorageenabled",
      "webstorageenabled" });

    xml.put("microphone", new String[] {
      "Microphone", "microphone",
      "microphone" });

    xml.put("microphonepermission", new String[] {
      "MicrophonePermission", "microphonepermission",
      "microphonepermission" });

    xml.put("webcam", new String[] {
      "Webcam", "webcam",
      "webcam" });

    xml.put("webcampermission", new String[] {
      "WebcamPermission", "webcampermission",
      "webcampermission" });

    xml.put("speakers", new String[] {
      "Speakers", "speakers",
      "speakers" });

    // getMethod matches the suffix case-sensitively, so "IPAddrLocal" must keep exactly the
    // capitalization of its getter for this row to export.
    xml.put("ipaddrlocal", new String[] {
      "IPAddrLocal", "ipaddrlocal",
      "ipaddrlocal" });
  }
}
