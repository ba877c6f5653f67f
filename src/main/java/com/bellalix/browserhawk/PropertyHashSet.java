/*
 * Keeps a set of browser property names drawn from a fixed vocabulary and stores them in
 * lowercase. add and remove take either a single property or a group name, case-insensitively, and
 * expand a group into its members; any other name throws IllegalArgumentException with a message
 * listing every legal name. The list and bitmask methods all end in add and remove: bitmasks
 * become comma lists through bitsToPropertyNames, and lists are split into tokens. Vocabulary,
 * groups and the restricted set are static and shared by all instances, and the "complete" group
 * exists only after populateCompleteGroup has run.
 */
package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

class PropertyHashSet
  extends HashSet
{
  /**
   * The vocabulary of single properties, all lowercase; add tests the lowercased argument against
   * it, so no other string ever enters the set.
   */
  private static HashSet allProperties = new HashSet();
  /**
   * Maps a group name to its member list. The lists are fixed-size, or shared ("all" and
   * "plugin_all" are the same object), and the code here only reads them; populateCompleteGroup
   * puts in a new "complete" list rather than editing one. No group name is also a property name,
   * so add and remove never have to choose between the two.
   */
  private static HashMap propertyGroups = new HashMap();
  /**
   * Package-visible; populateCompleteGroup leaves these names out of "complete" unless the caps
   * level is 3. They play no part in building "all".
   */
  static HashSet restrictedProperties = new HashSet();

  static
  {
    allProperties.add("plugin_flash");
    allProperties.add("plugin_director");
    allProperties.add("plugin_mediaplayer");
    allProperties.add("plugin_realplayer");
    allProperties.add("plugin_quicktime");
    allProperties.add("plugin_acrobat");
    allProperties.add("plugin_flashverex");
    allProperties.add("vbscriptenabled");
    allProperties.add("activexenabled");
    allProperties.add("vbscriptbuild");
    allProperties.add("referrer");
    allProperties.add("javaenabled");
    allProperties.add("sessioncookies");
    allProperties.add("persistentcookies");
    allProperties.add("plugin_directorverex");
    allProperties.add("plugin_mediaplayerverex");
    allProperties.add("colordepth");
    allProperties.add("connectiontype");
    allProperties.add("height");
    allProperties.add("width");
    allProperties.add("heightavail");
    allProperties.add("widthavail");
    allProperties.add("plugin_ipixviewer");
    allProperties.add("javascriptenabled");
    allProperties.add("plugin_svgviewer");
    allProperties.add("plugin_crystalreports");
    allProperties.add("plugin_viewpoint");
    allProperties.add("plugin_authorware");
    allProperties.add("plugin_mapguide");
    allProperties.add("plugin_citrix");
    allProperties.add("javaversion");
    allProperties.add("msxml");
    allProperties.add("textsize");
    allProperties.add("javascriptbuild");
    allProperties.add("timezonediff");
    allProperties.add("browserdatetime");
    allProperties.add("browserbuild");
    allProperties.add("fontsmoothing");
    allProperties.add("langsystem");
    allProperties.add("languser");
    allProperties.add("msjvmbuild");
    allProperties.add("plugin_javaver");
    allProperties.add("javavendor");
    allProperties.add("plugin_quicktimeverex");
    allProperties.add("plugin_realplayerbuild");
    allProperties.add("netmeetingbuild");
    allProperties.add("plugin_acrobatverex");
    allProperties.add("browserdatetimems");
    allProperties.add("connectionspeed");
    allProperties.add("connectionlatency");
    allProperties.add("servicepack");
    allProperties.add("firewall");
    allProperties.add("openports");
    allProperties.add("imagesenabled");
    allProperties.add("sslenabled");
    allProperties.add("sslkeysize");
    allProperties.add("plugin_custom");
    allProperties.add("popupsblocked");
    allProperties.add("fontsinstalled");
    allProperties.add("osname");
    allProperties.add("osversion");
    allProperties.add("osarch");
    allProperties.add("containerbrowser");
    allProperties.add("containerversion");
    allProperties.add("containerfullversion");
    allProperties.add("displayxdpiactual");
    allProperties.add("displayydpiactual");
    allProperties.add("displayxdpilogical");
    allProperties.add("displayydpilogical");
    allProperties.add("broadband");
    allProperties.add("plugin_flip4mac");
    allProperties.add("plugin_silverlight");
    allProperties.add("plugin_silverlightverex");
    allProperties.add("uploadconnectionspeed");
    allProperties.add("uploadconnectionlatency");
    allProperties.add("osbitsize");
    allProperties.add("plugin_flashblocked");
    allProperties.add("browserbitsize");
    allProperties.add("osdetails");
    allProperties.add("iecompatibilitymode");
    allProperties.add("windowsui");
    allProperties.add("webstorageenabled");
    allProperties.add("openwebresources");
    allProperties.add("microphone");
    allProperties.add("microphonepermission");
    allProperties.add("webcam");
    allProperties.add("webcampermission");
    allProperties.add("speakers");
    allProperties.add("ipaddrlocal");

    // The "all" group drops only the names that isUnsupportedProperty lists, so restricted names
    // such as osname stay in it. The list takes the set's iteration order, which carries no
    // meaning here.
    List<String> all = new ArrayList<String>();
    for (String propertyName : (HashSet<String>)allProperties)
    {
      if (!isUnsupportedProperty(propertyName))
        all.add(propertyName);
    }
    propertyGroups.put("all", all);
    propertyGroups.put("plugin_all", all);
    // Every member is a single property name, so expanding a group goes one level deep. "referer"
    // maps to the "referrer" spelling, and cookie_both and cookiesenabled have the same members.
    propertyGroups.put("screensize", Arrays.asList(new String[] { "width", "height" }));
    propertyGroups.put("browsersize", Arrays.asList(new String[] { "widthavail", "heightavail" }));
    propertyGroups.put("plugin_default", Arrays.asList(new String[] { "plugin_flash", "plugin_director" }));
    propertyGroups.put("plugin_netmeetingbuild", Arrays.asList(new String[] { "netmeetingbuild" }));
    propertyGroups.put("cookie_sess", Arrays.asList(new String[] { "sessioncookies" }));
    propertyGroups.put("cookie_perm", Arrays.asList(new String[] { "persistentcookies" }));
    propertyGroups.put("cookie_both", Arrays.asList(new String[] { "sessioncookies", "persistentcookies" }));
    propertyGroups.put("cookiesenabled", Arrays.asList(new String[] { "sessioncookies", "persistentcookies" }));
    propertyGroups.put("referer", Arrays.asList(new String[] { "referrer" }));
    propertyGroups.put("highsecurity", Arrays.asList(new String[] { "javascriptenabled" }));
    restrictedProperties.add("activexenabled");
    restrictedProperties.add("vbscriptenabled");
    restrictedProperties.add("plugin_javaver");
    restrictedProperties.add("plugin_ipixviewer");
    restrictedProperties.add("plugin_crystalreports");
    restrictedProperties.add("plugin_citrix");
    restrictedProperties.add("plugin_mapguide");
    restrictedProperties.add("javaversion");
    restrictedProperties.add("javavendor");
    restrictedProperties.add("msxml");
    restrictedProperties.add("textsize");
    restrictedProperties.add("browserbuild");
    restrictedProperties.add("vbscriptbuild");
    restrictedProperties.add("javascriptbuild");
    restrictedProperties.add("netmeetingbuild");
    restrictedProperties.add("msjvmbuild");
    restrictedProperties.add("servicepack");
    restrictedProperties.add("firewall");
    restrictedProperties.add("openports");
    restrictedProperties.add("sslenabled");
    restrictedProperties.add("sslkeysize");
    restrictedProperties.add("plugin_custom");
    restrictedProperties.add("popupsblocked");
    restrictedProperties.add("fontsinstalled");
    restrictedProperties.add("osname");
    restrictedProperties.add("osversion");
    restrictedProperties.add("osarch");
    restrictedProperties.add("uploadconnectionspeed");
    restrictedProperties.add("uploadconnectionlatency");
    restrictedProperties.add("osbitsize");
    restrictedProperties.add("browserbitsize");
    restrictedProperties.add("osdetails");
    restrictedProperties.add("iecompatibilitymode");
    restrictedProperties.add("windowsui");
    restrictedProperties.add("webstorageenabled");
    restrictedProperties.add("openwebresources");
    restrictedProperties.add("microphone");
    restrictedProperties.add("microphonepermission");
    restrictedProperties.add("webcam");
    restrictedProperties.add("webcampermission");
    restrictedProperties.add("speakers");
    restrictedProperties.add("ipaddrlocal");
  }

  /**
   * Matches single properties only, so a group name such as "screensize" gives false. The name is
   * lowercased first, and null throws NullPointerException.
   */
  static boolean isLegalProperty(final String propertyName)
  {
    return allProperties.contains(propertyName.toLowerCase());
  }

  /**
   * Returns a plain HashSet, so the result does no name checking. Each element is tested with
   * other.contains; elements here are always legal lowercase names, so a PropertyHashSet passed as
   * other answers without throwing.
   */
  public HashSet intersection(final HashSet other)
  {
    HashSet returnedSet = new HashSet();
    Iterator iter = iterator();
    while (iter.hasNext())
    {
      Object current = iter.next();
      if (other.contains(current))
        returnedSet.add(current);
    }
    return returnedSet;
  }

  // Asking for a name that is neither a property nor a group is an error.
  public boolean contains(final Object object)
  {
    // Unlike add, the argument is not lowercased, so "Height" throws while "height" works. A group
    // name returns false even when all its members are present, because a group is stored only as
    // its members. Inherited containsAll also goes through this method.
    if (super.contains(object))
      return true;
    if (!allProperties.contains(object) && !propertyGroups.containsKey(object))
      throw new IllegalArgumentException("Invalid call to PropertyHashSet contains with: '" + object + "'");
    return false;
  }

  /**
   * Each set bit maps to one property name, or to two for COOKIEBOTH; the names are
   * comma-separated. For example, 5 gives "plugin_flash,plugin_mediaplayer". Bits above
   * FONTSINSTALLED are ignored, and some properties, such as connectionlatency, have no bit.
   * COOKIEBOTH together with COOKIESESS repeats sessioncookies, which the set absorbs.
   */
  static String bitsToPropertyNames(final long bits)
  {
    StringBuffer buffer = new StringBuffer(1024);
    if ((bits & ExtendedBrowserInfo.PLUGIN_FLASH) != 0L)
      buffer.append("plugin_flash,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_DIRECTOR) != 0L)
      buffer.append("plugin_director,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_MEDIAPLAYER) != 0L)
      buffer.append("plugin_mediaplayer,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_REALPLAYER) != 0L)
      buffer.append("plugin_realplayer,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_QUICKTIME) != 0L)
      buffer.append("plugin_quicktime,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_ACROBAT) != 0L)
      buffer.append("plugin_acrobat,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_FLASHVEREX) != 0L)
      buffer.append("plugin_flashverex,");
    if ((bits & ExtendedBrowserInfo.VBSCRIPTENABLED) != 0L)
      buffer.append("vbscriptenabled,");
    if ((bits & ExtendedBrowserInfo.ACTIVEXENABLED) != 0L)
      buffer.append("activexenabled,");
    if ((bits & ExtendedBrowserInfo.VBSCRIPTBUILD) != 0L)
      buffer.append("vbscriptbuild,");
    if ((bits & ExtendedBrowserInfo.REFERRER) != 0L)
      buffer.append("referrer,");
    if ((bits & ExtendedBrowserInfo.JAVAENABLED) != 0L)
      buffer.append("javaenabled,");
    if ((bits & ExtendedBrowserInfo.COOKIEBOTH) != 0L)
      buffer.append("sessioncookies,persistentcookies,");
    if ((bits & ExtendedBrowserInfo.COOKIESESS) != 0L)
      buffer.append("sessioncookies,");
    if ((bits & ExtendedBrowserInfo.COOKIEPERM) != 0L)
      buffer.append("persistentcookies,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_DIRECTORVEREX) != 0L)
      buffer.append("plugin_directorverex,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_MEDIAPLAYERVEREX) != 0L)
      buffer.append("plugin_mediaplayerverex,");
    if ((bits & ExtendedBrowserInfo.COLORDEPTH) != 0L)
      buffer.append("colordepth,");
    if ((bits & ExtendedBrowserInfo.CONNECTIONTYPE) != 0L)
      buffer.append("connectiontype,");
    if ((bits & ExtendedBrowserInfo.HEIGHT) != 0L)
      buffer.append("height,");
    if ((bits & ExtendedBrowserInfo.WIDTH) != 0L)
      buffer.append("width,");
    if ((bits & ExtendedBrowserInfo.HEIGHTAVAIL) != 0L)
      buffer.append("heightavail,");
    if ((bits & ExtendedBrowserInfo.WIDTHAVAIL) != 0L)
      buffer.append("widthavail,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_IPIXVIEWER) != 0L)
      buffer.append("plugin_ipixviewer,");
    if ((bits & ExtendedBrowserInfo.JAVASCRIPTENABLED) != 0L)
      buffer.append("javascriptenabled,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_SVGVIEWER) != 0L)
      buffer.append("plugin_svgviewer,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_CRYSTALREPORTS) != 0L)
      buffer.append("plugin_crystalreports,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_VIEWPOINT) != 0L)
      buffer.append("plugin_viewpoint,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_AUTHORWARE) != 0L)
      buffer.append("plugin_authorware,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_MAPGUIDE) != 0L)
      buffer.append("plugin_mapguide,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_CITRIX) != 0L)
      buffer.append("plugin_citrix,");
    if ((bits & ExtendedBrowserInfo.JAVAVERSION) != 0L)
      buffer.append("javaversion,");
    if ((bits & ExtendedBrowserInfo.MSXML) != 0L)
      buffer.append("msxml,");
    if ((bits & ExtendedBrowserInfo.TEXTSIZE) != 0L)
      buffer.append("textsize,");
    if ((bits & ExtendedBrowserInfo.JAVASCRIPTBUILD) != 0L)
      buffer.append("javascriptbuild,");
    if ((bits & ExtendedBrowserInfo.TIMEZONEDIFF) != 0L)
      buffer.append("timezonediff,");
    if ((bits & ExtendedBrowserInfo.BROWSERDATETIME) != 0L)
      buffer.append("browserdatetime,");
    if ((bits & ExtendedBrowserInfo.BROWSERBUILD) != 0L)
      buffer.append("browserbuild,");
    if ((bits & ExtendedBrowserInfo.FONTSMOOTHING) != 0L)
      buffer.append("fontsmoothing,");
    if ((bits & ExtendedBrowserInfo.LANGSYSTEM) != 0L)
      buffer.append("langsystem,");
    if ((bits & ExtendedBrowserInfo.LANGUSER) != 0L)
      buffer.append("languser,");
    if ((bits & ExtendedBrowserInfo.MSJVMBUILD) != 0L)
      buffer.append("msjvmbuild,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_JAVAVER) != 0L)
      buffer.append("plugin_javaver,");
    if ((bits & ExtendedBrowserInfo.JAVAVENDOR) != 0L)
      buffer.append("javavendor,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_QUICKTIMEVEREX) != 0L)
      buffer.append("plugin_quicktimeverex,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_REALPLAYERBUILD) != 0L)
      buffer.append("plugin_realplayerbuild,");
    if ((bits & ExtendedBrowserInfo.NETMEETINGBUILD) != 0L)
      buffer.append("netmeetingbuild,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_ACROBATVEREX) != 0L)
      buffer.append("plugin_acrobatverex,");
    if ((bits & ExtendedBrowserInfo.BROWSERDATETIMEMS) != 0L)
      buffer.append("browserdatetimems,");
    if ((bits & ExtendedBrowserInfo.CONNECTIONSPEED) != 0L)
      buffer.append("connectionspeed,");
    if ((bits & ExtendedBrowserInfo.SERVICEPACK) != 0L)
      buffer.append("servicepack,");
    if ((bits & ExtendedBrowserInfo.FIREWALL) != 0L)
      buffer.append("firewall,");
    if ((bits & ExtendedBrowserInfo.OPENPORTS) != 0L)
      buffer.append("openports,");
    if ((bits & ExtendedBrowserInfo.IMAGESENABLED) != 0L)
      buffer.append("imagesenabled,");
    if ((bits & ExtendedBrowserInfo.SSLENABLED) != 0L)
      buffer.append("sslenabled,");
    if ((bits & ExtendedBrowserInfo.SSLKEYSIZE) != 0L)
      buffer.append("sslkeysize,");
    if ((bits & ExtendedBrowserInfo.PLUGIN_CUSTOM) != 0L)
      buffer.append("plugin_custom,");
    if ((bits & ExtendedBrowserInfo.POPUPSBLOCKED) != 0L)
      buffer.append("popupsblocked,");
    if ((bits & ExtendedBrowserInfo.FONTSINSTALLED) != 0L)
      buffer.append("fontsinstalled,");
    // Trims the final comma. A mask with no known bit set, such as 0, yields "", which the list
    // methods treat as an empty list.
    if (buffer.length() > 0)
      buffer.setLength(buffer.length() - 1);
    return buffer.toString();
  }

  /**
   * Lists every property and group name in sorted order, each followed by ", ", then cuts the last
   * separator. The vocabulary is never empty, so the cut always removes a separator. "complete"
   * appears only once populateCompleteGroup has run.
   */
  private static String buildIllegalPropertyMessage(final String invalidProperty)
  {
    StringBuffer buffer = new StringBuffer(1024);
    buffer.append("Property '");
    buffer.append(invalidProperty);
    buffer.append("' is not a legal property; ");
    buffer.append("legal properties are: ");
    ArrayList list = new ArrayList(allProperties);
    list.addAll(propertyGroups.keySet());
    Collections.sort(list);
    for (String name : (ArrayList<String>)list)
    {
      buffer.append(name);
      buffer.append(", ");
    }
    buffer.setLength(buffer.length() - 2);
    return buffer.toString();
  }

  /**
   * Sends each element through add, so group names expand and an illegal name throws partway,
   * leaving earlier elements added. Returns true even when nothing changed, which is also what add
   * reports for any group.
   */
  public boolean addAll(final Collection c)
  {
    for (Object property : c)
      add(property);
    return true;
  }

  /**
   * A non-String argument fails the cast with ClassCastException before any check. A single
   * property returns whether it was present. A group goes to inherited removeAll, which reports
   * whether any member was removed and may call back into this method with each lowercase member.
   */
  public boolean remove(final Object o)
  {
    String propertyName = (String)o;
    String lowerCase = propertyName.toLowerCase();
    if (allProperties.contains(lowerCase)) {
      return super.remove(lowerCase);
    }
    else {
      List group = (List)propertyGroups.get(lowerCase);
      if (group != null) {
        return removeAll(group);
      }
    }
    throw new IllegalArgumentException(buildIllegalPropertyMessage(propertyName));
  }

  /**
   * A single property returns whether it was new; a group returns true from addAll. Only the
   * lowercased form is stored, so "Width" and "width" are the same entry.
   */
  public boolean add(final Object o)
  {
    String propertyName = (String)o;
    String lowerCase = propertyName.toLowerCase();
    if (allProperties.contains(lowerCase)) {
      return super.add(lowerCase);
    }
    List group = (List)propertyGroups.get(lowerCase);
    if (group != null) {
      return addAll(group);
    }
    throw new IllegalArgumentException(buildIllegalPropertyMessage(propertyName));
  }
  /**
   * The bitmask forms decode the mask to a comma list and reuse the string methods. A mask of 0
   * changes nothing for add and remove, but it empties the set through setProperties, which clears
   * first.
   */
  public boolean removeProperty(final long bitmask) { return removeProperties(bitsToPropertyNames(bitmask)); }

  public boolean setProperties(final long bitmask)
  {
    return setProperties(bitsToPropertyNames(bitmask));
  }

  public boolean addProperty(final long bitmask) { return addProperties(bitsToPropertyNames(bitmask)); }

  /**
   * Splits on commas, spaces and tabs, so "width, height" and "width,,height" give the same two
   * tokens. Names are removed in order, so when an illegal one throws, the earlier ones are
   * already gone. Always returns true.
   */
  public boolean removeProperties(final String propertyList)
  {
    StringTokenizer st = new StringTokenizer(propertyList, ", \t");
    while (st.hasMoreTokens())
      removeProperty(st.nextToken());
    return true;
  }

  public boolean removeProperty(final String propertyName) { return remove(propertyName); }

  /**
   * Clears before parsing, so a list with an illegal name leaves only the names before it, and an
   * empty list leaves the set empty.
   */
  public boolean setProperties(final String propertyList)
  {
    clear();
    return addProperties(propertyList);
  }

  /**
   * Tokenizes the same way as removeProperties. Earlier tokens stay added if a later one throws,
   * and the result is true whether or not anything changed.
   */
  public boolean addProperties(final String propertyList)
  {
    StringTokenizer st = new StringTokenizer(propertyList, ", \t");
    while (st.hasMoreTokens())
      add(st.nextToken());
    return true;
  }
  public boolean addProperty(final String propertyName) { return add(propertyName); }

  /**
   * True once every name in the "all" group is present; names outside that group, such as
   * connectionspeed, need not be.
   */
  boolean containsAllProperties()
  {
    List allSet = (List)propertyGroups.get("all");
    return containsAll(allSet);
  }

  /**
   * Each element goes through contains, so a group name counts as absent and an unknown or
   * mixed-case name throws instead of returning false. An empty collection gives false.
   */
  boolean containsAnyProperty(final Collection collection)
  {
    for (Object collection1 : collection)
    {
      if (contains(collection1))
        return true;
    }
    return false;
  }

  /**
   * An illegal name in the list makes the constructor throw IllegalArgumentException.
   */
  PropertyHashSet(final String propertyList) {
    addProperties(propertyList);
  }

  PropertyHashSet()
  {
  }

  /**
   * Rebuilds the shared "complete" group from the whole vocabulary: excluded names are always
   * dropped, and restricted names are kept only when capsLevel is 3. For example, osname appears
   * at level 3 but not at 2, openports appears at neither, and connectionspeed appears at both
   * even though "all" lacks it. Sets that already added "complete" keep their members; only later
   * adds see the new list.
   */
  static void populateCompleteGroup(int capsLevel)
  {
    List completeList = new ArrayList();
    boolean highCapsLevel = capsLevel == 3;
    for (String propertyName : (HashSet<String>)allProperties)
    {
      if (!isExcludedProperty(propertyName))
      {
        if (highCapsLevel) {
          completeList.add(propertyName);
        }
        else
        {
          if (!restrictedProperties.contains(propertyName))
            completeList.add(propertyName);
        }
      }
    }
    propertyGroups.put("complete", completeList);
  }
  /**
   * Ten names are excluded, and each is also in isUnsupportedProperty, which adds six more.
   * Comparisons are exact, so callers pass names from the lowercase vocabulary.
   */
  private static boolean isExcludedProperty(final String propertyName) {
    if ((propertyName.equals("openports")) || (propertyName.equals("plugin_custom")) || (propertyName.equals("fontsinstalled")) || (propertyName.equals("openwebresources")) || (propertyName.equals("microphone")) || (propertyName.equals("microphonepermission")) || (propertyName.equals("webcam")) || (propertyName.equals("webcampermission")) || (propertyName.equals("speakers")) || (propertyName.equals("ipaddrlocal")))
    {
      return true;
    }
    return false;
  }

  /**
   * Sixteen names, all left out of "all". The six that isExcludedProperty lacks (connectionspeed,
   * connectionlatency, uploadconnectionspeed, uploadconnectionlatency, plugin_javaver and
   * popupsblocked) can still enter "complete", the restricted ones only at level 3.
   */
  private static boolean isUnsupportedProperty(final String propertyName)
  {
    if ((propertyName.equals("connectionspeed")) || (propertyName.equals("connectionlatency")) || (propertyName.equals("uploadconnectionspeed")) || (propertyName.equals("uploadconnectionlatency")) || (propertyName.equals("openports")) || (propertyName.equals("plugin_custom")) || (propertyName.equals("plugin_javaver")) || (propertyName.equals("popupsblocked")) || (propertyName.equals("fontsinstalled")) || (propertyName.equals("openwebresources")) || (propertyName.equals("microphone")) || (propertyName.equals("microphonepermission")) || (propertyName.equals("webcam")) || (propertyName.equals("webcampermission")) || (propertyName.equals("speakers")) || (propertyName.equals("ipaddrlocal")))
    {
      return true;
    }
    return false;
  }
}
