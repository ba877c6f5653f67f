/*
 * Turns a parsed <BrowserInfo> DOM tree into browser templates and BDD metadata. The load method
 * first walks the root's children for BrowserTemplate elements. For each one it builds a
 * BrowserInfoTemplate, setting one property per child element, and stores it in the DiskCache
 * keyed by its matchString. It then walks the same root again for BDDInfo elements and copies
 * their bddVersion and bddDate into static fields of BrowserInfoTemplate, so each load replaces
 * the values left by an earlier one. Element names are compared case-insensitively, and
 * non-element children such as whitespace text are skipped.
 */
package com.bellalix.browserhawk;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrowserInfoXmlLoader extends XmlLoader {
    /**
     * Only children named bddversion or bdddate, in any case, are copied; other children are
     * ignored, and a repeated child overwrites the value set before it.
     */
    void loadBddInfo(Element lElement) throws XmlLoadException { try {
        String        propName, propVal;
        NodeList      elementList = lElement.getChildNodes();
        Element       infoElement;
        int           i, elementCount;

        // Loop over all the BDDInfo sub-elements (just the bddVersion and bddDate)
        elementCount = elementList.getLength();

        for ( i = 0; i < elementCount; i++ ) {

            if ( !(elementList.item(i) instanceof Element) )
                // If not an element, ignore it.
                continue;

            infoElement = (Element)(elementList.item(i));
            // normalize merges adjacent text nodes so that getElementText, which returns only the
            // first Text child, sees the whole value.
            infoElement.normalize();

            // Parse out this property
            propName = infoElement.getNodeName();
            propVal  = getElementText( infoElement );

            if ( propName.toLowerCase().equals("bddversion") )
                BrowserInfoTemplate.bddVersion = propVal;
            else if ( propName.toLowerCase().equals("bdddate") )
                BrowserInfoTemplate.bddDate = propVal;
        }
    } catch (BrowserHawkException e) { throw e; }}

    void loadBddSection(Element lElement) throws XmlLoadException { try {
        Element       infoElement;
        NodeList      elementList;
        Node          infoNode;
        int           i, elementCount;

        // The root check runs before any BDDInfo child is read, so a wrong root fails without
        // touching the static fields.
        if ( !lElement.getNodeName().equalsIgnoreCase("BrowserInfo") )
            throw new XmlLoadException("Initial tag must be <BrowserInfo>");

        elementList = lElement.getChildNodes();
        elementCount = elementList.getLength();

        // Loop over all the BrowserInfo sub-elements looking for BDDInfo
        for ( i = 0; i < elementCount; i++ ) {
            if ( !((infoNode = elementList.item(i)) instanceof Element) )
                // If not an element, ignore it.
                continue;

            if ( infoNode.getNodeName().equalsIgnoreCase("BDDInfo") ) {
                 infoElement = (Element)(infoNode);
                 loadBddInfo( infoElement );
            }
        }
    } catch (BrowserHawkException e) { throw e; }}

    /**
     * Every child except matchString goes through PropertyUtils.setProperty by its element name,
     * and a PropertyException is rethrown as XmlLoadException. An empty matchString becomes "*"
     * and a missing one fails the load. Because put happens only after the loop, a template that
     * fails never reaches the cache.
     */
    void loadBrowserTemplate(Element lElement, DiskCache browserInfos) throws XmlLoadException { try {
        Element aboutElement;
        BrowserInfoTemplate template = new BrowserInfoTemplate();

        Attr nameAttr = lElement.getAttributeNode("name");
        // browserName is used only in the missing-matchString error message.
        String browserName = (nameAttr != null) ? nameAttr.getValue() : "UNKNOWN";
        String matchString = null;

        NodeList elementList = lElement.getChildNodes();

        try {
            int i, elementCount = elementList.getLength();
            for ( i = 0; i < elementCount; i++ ) {
                if ( !(elementList.item(i) instanceof Element) )
                    continue;

                aboutElement = (Element)(elementList.item(i));
                aboutElement.normalize();

                String propName = aboutElement.getNodeName();
                String propVal  = getElementText( aboutElement );

                // The name is lowercased before comparing, so MatchString and MATCHSTRING both
                // match; if the element repeats, the last value is used.
                if ( propName.toLowerCase().equals("matchstring") ) {
                    if ( propVal.equals("") )
                        propVal = "*";
                    matchString = propVal;
                } else {
                    PropertyUtils.setProperty( template, propName, propVal);
                }
            }
        } catch ( PropertyException e ) {
            throw new XmlLoadException("Could not load browser data: " + e.getMessage());
        }

        if ( matchString == null )
            throw new XmlLoadException("Missing matchString property for browser " + browserName);

        browserInfos.put(matchString, template);
    } catch (BrowserHawkException e) { throw e; }}

    /**
     * Templates are loaded in document order, and the first failing template stops the loop,
     * leaving the templates before it already in the cache.
     */
    void loadBrowserTemplates(Element lElement, DiskCache browserInfos) throws XmlLoadException { try {
        NodeList browserList;
        Node browserNode;
        int i, browserCount;

        if ( !lElement.getNodeName().equalsIgnoreCase("BrowserInfo") )
            throw new XmlLoadException("Initial tag must be <BrowserInfo>");

        browserList = lElement.getChildNodes();
        browserCount = browserList.getLength();

        for ( i = 0; i < browserCount; i++ ) {
            // Get the next element.
            if ( !((browserNode = browserList.item(i)) instanceof Element) )
                continue;

            // Verify that it is a Browser element.
            if ( browserNode.getNodeName().equalsIgnoreCase("BrowserTemplate") )
                // Main load routine for the template
                loadBrowserTemplate( (Element)browserNode, browserInfos);
        }
    } catch (BrowserHawkException e) { throw e; }}

    /**
     * Templates are loaded before the BDD info, and both read the same root. cacheHandler must be
     * a DiskCache, or the cast throws ClassCastException.
     */
    public void load(Element loadElement, Object cacheHandler) throws XmlLoadException {
        try {
            loadBrowserTemplates(loadElement, (DiskCache)cacheHandler);
        } catch (BrowserHawkException e) { throw e; }
        // Runs only after every template has loaded, because any template failure has already
        // thrown.
        loadBddSection(loadElement);
    }
}
