/*
 * Keeps a set of lowercase browser property names that accepts only names from a fixed legal list,
 * and expands group names such as "screensize" into their member properties. Static initializers
 * fill the legal list first, then build the groups and the restricted list from it;
 * defineCompleteGroup adds the "complete" group later, on request. Callers fill the set from
 * comma, space or tab separated strings, or from a long bitmask that bitmaskToPropertyList turns
 * into such a string. Each token then goes through add or remove, which reject unknown names with
 * an IllegalArgumentException listing every accepted name.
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

/**
 * Members are stored only through add, which lowercases and checks each name, so every stored
 * element is a legal base property; a group name is never stored itself, only its members are.
 */
class PropertyHashSet extends HashSet
{
    /**
     * Base property names, all lowercase; lookups against it must lowercase their input first, as
     * add, remove and isLegalProperty do.
     */
    private static HashSet legalProperties = new HashSet();
    /**
     * Maps a group name to the List of base properties it stands for; add and remove expand a
     * group through this map instead of storing its name.
     */
    private static HashMap propertyGroups = new HashMap();
    /**
     * Properties left out of the "complete" group unless defineCompleteGroup is called with type
     * 3; it is package-visible, so it can be changed before that call.
     */
    static HashSet restrictedProperties = new HashSet();

    /**
     * Checks only base properties, not group names, so isLegalProperty("screensize") is false even
     * though add("screensize") succeeds.
     */
    static boolean isLegalProperty(String property)
    {
	return legalProperties.contains(property.toLowerCase());
    }

    /**
     * Returns a plain HashSet, not a PropertyHashSet, holding the members of this set that the
     * argument also holds; the members are legal names, so a PropertyHashSet argument will not
     * throw from its contains.
     */
    public HashSet intersection(HashSet set)
    {
	HashSet temp = new HashSet();

	Iterator it = this.iterator();
	while (it.hasNext())
	    {
		Object obj = it.next();
		if (set.contains(obj))
		    temp.add(obj);
	    }

	return temp;
    }

    /**
     * Unlike add, the argument is not lowercased here, so "Plugin_Flash" is neither found nor
     * listed as legal, and it throws.
     */
    public boolean contains(Object obj)
    {
	if(super.contains(obj))
	{
	    return true;
	}
	else
	{
	    // A name that is legal or a group answers false instead of throwing; a group name always
	    // lands here, because groups are stored as their members.
	    if (!(legalProperties.contains(obj)) && !(propertyGroups.containsKey(obj)))
		{
		    throw new IllegalArgumentException("Invalid call to PropertyHashSet contains with: '"+obj+"'");
		} // if block
	    else
	    {
		return false;
	    }

	} // if-else block
    }
    
    /**
     * Turns each set bit into its property name, joined by commas, for addProperty, removeProperty
     * and setProperties to tokenize; for example 0x401 (bits 0x1 and 0x400) gives
     * "plugin_flash,referrer", and 0 gives an empty string.
     */
    static String bitmaskToPropertyList(long properties)
    {
	StringBuffer list = new StringBuffer(1024);

	if ((properties & 0x1L) != 0) list.append("plugin_flash,");
	if ((properties & 0x2L) != 0) list.append("plugin_director,");
	if ((properties & 0x4L) != 0) list.append("plugin_mediaplayer,");
	if ((properties & 0x8L) != 0) list.append("plugin_realplayer,");
	if ((properties & 0x10L) != 0) list.append("plugin_quicktime,");
	if ((properties & 0x20L) != 0) list.append("plugin_acrobat,");
	if ((properties & 0x40L) != 0) list.append("plugin_flashverex,");
	if ((properties & 0x80L) != 0) list.append("vbscriptenabled,"); 
	if ((properties & 0x100L) != 0) list.append("activexenabled,");
	if ((properties & 0x200L) != 0) list.append("vbscriptbuild,");
	if ((properties & 0x400L) != 0) list.append("referrer,");
	if ((properties & 0x800L) != 0) list.append("javaenabled,");
	// Bit 0x4000 stands for both cookie properties and is tested before 0x1000 and 0x2000; if
	// those are set too, the names repeat in the string, which the set absorbs.
	if ((properties & 0x4000L) != 0) list.append("sessioncookies,persistentcookies,");
	if ((properties & 0x1000L) != 0) list.append("sessioncookies,");
	if ((properties & 0x2000L) != 0) list.append("persistentcookies,");
	if ((properties & 0x8000L) != 0) list.append("plugin_directorverex,");
	if ((properties & 0x10000L) != 0) list.append("plugin_mediaplayerverex,");
	if ((properties & 0x20000L) != 0) list.append("colordepth,");
	if ((properties & 0x40000L) != 0) list.append("connectiontype,");
	if ((properties & 0x80000L) != 0) list.append("height,");
	if ((properties & 0x100000L) != 0) list.append("width,");
	if ((properties & 0x200000L) != 0) list.append("heightavail,");
	if ((properties & 0x400000L) != 0) list.append("widthavail,");
	if ((properties & 0x800000L) != 0) list.append("plugin_ipixviewer,");
	if ((properties & 0x1000000L) != 0) list.append("javascriptenabled,");
	if ((properties & 0x2000000L) != 0) list.append("plugin_svgviewer,");
	if ((properties & 0x4000000L) != 0) list.append("plugin_crystalreports,");
	if ((properties & 0x8000000L) != 0) list.append("plugin_viewpoint,");
	if ((properties & 0x10000000L) != 0) list.append("plugin_authorware,");
	if ((properties & 0x20000000L) != 0) list.append("plugin_mapguide,");
	if ((properties & 0x40000000L) != 0) list.append("plugin_citrix,");
	if ((properties & 0x80000000L) != 0) list.append("javaversion,");
	if ((properties & 0x100000000L) != 0) list.append("msxml,");
	if ((properties & 0x200000000L) != 0) list.append("textsize,");
	if ((properties & 0x400000000L) != 0) list.append("javascriptbuild,");
	if ((properties & 0x800000000L) != 0) list.append("timezonediff,");
	if ((properties & 0x1000000000L) != 0) list.append("browserdatetime,");
	if ((properties & 0x2000000000L) != 0) list.append("browserbuild,");
	if ((properties & 0x4000000000L) != 0) list.append("fontsmoothing,");
	if ((properties & 0x8000000000L) != 0) list.append("langsystem,");
	if ((properties & 0x10000000000L) != 0) list.append("languser,");
	if ((properties & 0x20000000000L) != 0) list.append("msjvmbuild,");
	if ((properties & 0x40000000000L) != 0) list.append("plugin_javaver,");
	if ((properties & 0x80000000000L) != 0) list.append("javavendor,");
	if ((properties & 0x100000000000L) != 0) list.append("plugin_quicktimeverex,");
	if ((properties & 0x200000000000L) != 0) list.append("plugin_realplayerbuild,");
	if ((properties & 0x400000000000L) != 0) list.append("netmeetingbuild,");
	if ((properties & 0x800000000000L) != 0) list.append("plugin_acrobatverex,");
	if ((properties & 0x1000000000000L) != 0) list.append("browserdatetimems,");
	if ((properties & 0x2000000000000L) != 0) list.append("connectionspeed,");
	if ((properties & 0x4000000000000L) != 0) list.append("servicepack,");
	if ((properties & 0x8000000000000L) != 0) list.append("firewall,");
	if ((properties & 0x10000000000000L) != 0) list.append("openports,");
	if ((properties & 0x20000000000000L) != 0) list.append("imagesenabled,");
	if ((properties & 0x40000000000000L) != 0) list.append("sslenabled,");
	if ((properties & 0x80000000000000L) != 0) list.append("sslkeysize,");
	if ((properties & 0x100000000000000L) != 0) list.append("plugin_custom,");
	if ((properties & 0x200000000000000L) != 0) list.append("popupsblocked,");
	// Bits above 0x400000000000000 map to nothing and are ignored, and some legal properties, such
	// as osname or connectionlatency, have no bit at all.
	if ((properties & 0x400000000000000L) != 0) list.append("fontsinstalled,");

	// Trim off the trailing comma
	if (list.length() > 0)
	{
	    // Only trims when something was appended, so a zero mask returns "" rather than failing on
	    // a negative length.
	    list.setLength(list.length()-1);
	}

	return list.toString();
    }

    /**
     * Builds the exception text used by add and remove, listing base properties and group names in
     * sorted order; "complete" shows up only once defineCompleteGroup has run.
     */
    private static String invalidPropertyMessage(String inProp)
    {
	StringBuffer msg = new StringBuffer(1024);
	msg.append("Property '");
	msg.append(inProp);
	msg.append("' is not a legal property; legal properties are: ");
	ArrayList list = new ArrayList(legalProperties);
	list.addAll(propertyGroups.keySet());  // Include all property groups
	Collections.sort(list); // Sort for easier reading
	for (String s : (ArrayList<String>) list)
  	{
	    msg.append(s);
	    msg.append(", ");
	}
	// The legal list is never empty, so at least one ", " was appended and removing two characters
	// is always in range.
	msg.setLength(msg.length()-2); // trim trailing ", "

	return msg.toString();
    }
    
    /**
     * Overridden so each element goes through this class's add and is checked, lowercased and
     * group-expanded; an unknown element throws partway, leaving the earlier elements added.
     */
    public boolean addAll(Collection coll)
    {
	for (Object obj : coll)
	    {
		this.add(obj);
	    } // end of for (Object obj : coll)

	return true; //  Arguably, we should test the return value of each add?
    }

    /**
     * Mirrors add: the name is lowercased, a base property is removed directly, and a group
     * removes all its members; a name that is neither throws.
     */
    public boolean remove(Object object)
    {
	String inProp = (String)object;

	String prop = inProp.toLowerCase();

	if (legalProperties.contains(prop))
	{
	    return super.remove(prop);
	}
	else
	{
	    List list = (List) propertyGroups.get(prop);
	    if (list != null)
	    {
		// Delegates to the inherited removeAll with the group's member list; its boolean tells
		// whether anything was removed.
		return this.removeAll(list);
	    }
	}

	throw new IllegalArgumentException(invalidPropertyMessage(inProp));
    }
    
    /**
     * The cast means a non-String element fails with ClassCastException before any check; a group
     * such as "cookie_both" adds "sessioncookies" and "persistentcookies" through addAll.
     */
    public boolean add(Object object)
    {
	String inProp = (String)object;
	String prop = inProp.toLowerCase();

	if (legalProperties.contains(prop))
	{
	    // The lowercased form is what gets stored, so "Height" and "height" become the same
	    // element.
	    return super.add(prop);
	}
	else
	{
	    List list = (List) propertyGroups.get(prop);
	    if (list != null)
	    {
		// Group lists hold only base properties, so this recursion goes one level deep.
		return this.addAll(list);
	    }
	}

	throw new IllegalArgumentException(invalidPropertyMessage(inProp));
    }

    /**
     * Removes every property whose bit is set in the mask, by way of the comma-separated string.
     */
    public boolean removeProperty(long bitmask)
    {
  	String properties = bitmaskToPropertyList(bitmask);
	return removeProperties(properties);
    }
    
    /**
     * Replaces the whole set with the properties named by the mask; a zero mask just clears it.
     */
    public boolean setProperties(long bitmask)
    {
	String properties = bitmaskToPropertyList(bitmask);
	return setProperties(properties);
    }

    public boolean addProperty(long bitmask)
    {
	String properties = bitmaskToPropertyList(bitmask);
	return addProperties(properties);
    }

    /**
     * Always returns true, whether or not anything was removed; an unknown token throws and stops
     * the loop, leaving earlier removals done.
     */
    public boolean removeProperties(String comma_separated_list)
    {
	// Commas, spaces and tabs all separate tokens, so "width, height" and "width height" give the
	// same two names, and empty tokens are skipped.
	StringTokenizer tokens = new StringTokenizer(comma_separated_list, ", \t");

	while (tokens.hasMoreTokens())
	{
	    this.removeProperty(tokens.nextToken());
	} // while

	return true;
    }

    public boolean removeProperty(String property)
    {
	return this.remove(property);
    }

    public boolean setProperties(String comma_separated_list)
    {
	// The set is cleared first, so if a later token is unknown and throws, the set is left holding
	// only the tokens before it.
	this.clear();
	this.addProperties(comma_separated_list);
	return true;  
    }

    public boolean addProperties(String comma_separated_list)
    {
	StringTokenizer tokens = new StringTokenizer(comma_separated_list, ", \t");

	while (tokens.hasMoreTokens())
	{
	    this.add(tokens.nextToken());
	} // while

	return true;
    }

    public boolean addProperty(String property)
    {
	return this.add(property);
    }

    /**
     * Compares against the "all" group, which leaves out the properties excluded by
     * isExcludedFromAll, so those need not be present for a true result.
     */
    boolean containsAllProperties()
    {
	return this.containsAll((List)propertyGroups.get("all"));
    }

    /**
     * Goes through this class's contains, so an element that is neither a legal property nor a
     * group name throws instead of being skipped.
     */
    boolean containsAnyProperty(Collection collection)
    {
	for (Object obj : collection)
	{
	    if (this.contains(obj))
	    {
		return true;
	    }
	} // end of for (Object obj : collection)

	return false;
    }

    /**
     * Parses the list with the same tokenizing as addProperties, so an unknown name makes the
     * constructor throw.
     */
    PropertyHashSet(String list)
    {
	super();
	this.addProperties(list);
    }

    PropertyHashSet()
    {
	super();
	// Do nothing
    }

    /**
     * Builds the "complete" group from every base property, leaving out restrictedProperties
     * unless type is 3; until this is called, add("complete") throws, and each call replaces the
     * earlier group.
     */
    static void defineCompleteGroup(int type)
    {
	List completePropertyGroup = new ArrayList();
	boolean useAll = (type == 3); // Does the user want all properties including usually excluded "restricted" properties?
	
	// Reads restrictedProperties as it is at call time, so changes made to it afterwards do not
	// reach the group.
	for (String property : (HashSet<String>) legalProperties) // The legal property list contains all base properties
	{
	    if (useAll)
	    {
		completePropertyGroup.add(property);
	    }
	    else
	    {
		if (! restrictedProperties.contains(property))
		{
		    completePropertyGroup.add(property);
		}
	    } 
	}

	// Now add the list we have constructed (legalProperties +/- the restricted ones) to the list of property groups
	propertyGroups.put("complete", completePropertyGroup);
    }

    // Base properties; filled before the property groups are built from them
    static // static initializer for legalProperties
    {
	legalProperties.add("plugin_flash"); 
	legalProperties.add("plugin_director"); 
	legalProperties.add("plugin_mediaplayer"); 
	legalProperties.add("plugin_realplayer"); 
	legalProperties.add("plugin_quicktime"); 
	legalProperties.add("plugin_acrobat"); 
	legalProperties.add("plugin_flashverex"); 
	legalProperties.add("vbscriptenabled");
	legalProperties.add("activexenabled");
	legalProperties.add("vbscriptbuild"); 
	legalProperties.add("referrer"); 
	legalProperties.add("javaenabled");
	legalProperties.add("sessioncookies");
	legalProperties.add("persistentcookies");
	legalProperties.add("plugin_directorverex"); 
	legalProperties.add("plugin_mediaplayerverex"); 
	legalProperties.add("colordepth"); 
	legalProperties.add("connectiontype"); 
	legalProperties.add("height"); 
	legalProperties.add("width"); 
	legalProperties.add("heightavail"); 
	legalProperties.add("widthavail"); 
	legalProperties.add("plugin_ipixviewer"); 
	legalProperties.add("javascriptenabled");
	legalProperties.add("plugin_svgviewer"); 
	legalProperties.add("plugin_crystalreports"); 
	legalProperties.add("plugin_viewpoint"); 
	legalProperties.add("plugin_authorware"); 
	legalProperties.add("plugin_mapguide"); 
	legalProperties.add("plugin_citrix"); 
	legalProperties.add("javaversion"); 
	legalProperties.add("msxml"); 
	legalProperties.add("textsize"); 
	legalProperties.add("javascriptbuild"); 
	legalProperties.add("timezonediff"); 
	legalProperties.add("browserdatetime"); 
	legalProperties.add("browserbuild"); 
	legalProperties.add("fontsmoothing"); 
	legalProperties.add("langsystem"); 
	legalProperties.add("languser"); 
	legalProperties.add("msjvmbuild");
	legalProperties.add("plugin_javaver"); 
	legalProperties.add("javavendor");
	legalProperties.add("plugin_quicktimeverex"); 
	legalProperties.add("plugin_realplayerbuild"); 
	legalProperties.add("netmeetingbuild"); 
	legalProperties.add("plugin_acrobatverex"); 
	legalProperties.add("browserdatetimems"); 
	legalProperties.add("connectionspeed"); 
	legalProperties.add("connectionlatency");
	legalProperties.add("servicepack");
	legalProperties.add("firewall");
	legalProperties.add("openports");
	legalProperties.add("imagesenabled");
	legalProperties.add("sslenabled");
	legalProperties.add("sslkeysize");
 	legalProperties.add("plugin_custom");
 	legalProperties.add("popupsblocked");
	legalProperties.add("fontsinstalled");
	legalProperties.add("osname");
	legalProperties.add("osversion");
	legalProperties.add("osarch");

	legalProperties.add("containerbrowser");
	legalProperties.add("containerversion");
	legalProperties.add("containerfullversion");

	legalProperties.add("displayxdpiactual");
	legalProperties.add("displayydpiactual");
	legalProperties.add("displayxdpilogical");
	legalProperties.add("displayydpilogical");
	legalProperties.add("broadband");
	legalProperties.add("plugin_flip4mac");
	legalProperties.add("plugin_silverlight");
	legalProperties.add("plugin_silverlightverex");

	legalProperties.add("uploadconnectionspeed");
	legalProperties.add("uploadconnectionlatency");
    }

    /**
     * Runs after the block above because static initializers run in textual order, and the "all"
     * group is built by iterating the already filled legal list.
     */
    static
    {
	// Now create the property groups entries

	// Build the "all" group from the base properties, leaving out those excluded from it
	List allPropertyGroup = new ArrayList();

	// The list follows HashSet iteration order, so the order of the "all" group is not fixed.
	for (String property : (HashSet<String>) legalProperties) // The legal property list contains all base properties
	{
	    if (! isExcludedFromAll(property))
	    {
		allPropertyGroup.add(property); // Include all base properties
	    }
	}

	// Register the constructed list as the "all" group
	propertyGroups.put("all", allPropertyGroup);

	// Create the rest of the property groups..

	propertyGroups.put("plugin_all", allPropertyGroup); 

  	// Arrays.asList gives fixed-size lists, so these groups cannot be grown in place.
  	propertyGroups.put("screensize", Arrays.asList(new String[] {"width", "height"})); 
  	propertyGroups.put("browsersize", Arrays.asList(new String[] {"widthavail", "heightavail"})); 
  	propertyGroups.put("plugin_default", Arrays.asList(new String[] {"plugin_flash", "plugin_director"})); 
  	propertyGroups.put("plugin_netmeetingbuild", Arrays.asList(new String[] {"netmeetingbuild"})); 
  	propertyGroups.put("cookie_sess", Arrays.asList(new String[] {"sessioncookies"})); 
  	propertyGroups.put("cookie_perm", Arrays.asList(new String[] {"persistentcookies"})); 
  	propertyGroups.put("cookie_both", Arrays.asList(new String[] {"sessioncookies", "persistentcookies"})); 
  	propertyGroups.put("cookiesenabled", Arrays.asList(new String[] {"sessioncookies", "persistentcookies"})); 
  	propertyGroups.put("referer", Arrays.asList(new String[] {"referrer"})); 
  	propertyGroups.put("highsecurity", Arrays.asList(new String[] {"javascriptenabled"})); 

	// Restricted properties, left out of the "complete" group unless all properties are requested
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
    } // Static initializer

    /**
     * Differs from restrictedProperties: for example connectionspeed is left out of "all" but kept
     * in "complete", while activexenabled is in "all" but left out of "complete".
     */
    private static boolean isExcludedFromAll(String property)
    {
	// Properties that are not part of "All"
	if  (property.equals("connectionspeed") || property.equals("connectionlatency") || property.equals("uploadconnectionspeed") || property.equals("uploadconnectionlatency") ||
	    property.equals("openports") ||  property.equals("plugin_custom") || property.equals("plugin_javaver") ||
	    property.equals("popupsblocked") ||  property.equals("fontsinstalled"))
	{
	    return true;
	}

	return false;
    }
}
