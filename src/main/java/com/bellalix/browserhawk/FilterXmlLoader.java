/*
 * Reads Filter elements under a <BrowserInfo> root into Filter objects and appends them to a
 * FilterCache. Each child element of a Filter sets the property of the same name as a string. For
 * valueToSet, unless it is "*", the text is also converted to the type of the BrowserInfoTemplate
 * property that the filter names, and stored as typedValueToSet. Any property error aborts with an
 * XmlLoadException, and filters added before it stay in the cache.
 */
package com.bellalix.browserhawk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterXmlLoader extends XmlLoader {
    private void setTypedProperty(Filter filter, String propName, String propVal) throws PropertyException { try {
        // The type comes from whatever filter.getProperty() holds at this moment, so it depends on
        // which child elements were set before valueToSet. A null type skips the typed value
        // silently.
        Class typeClass = PropertyUtils.getPropertyType(BrowserInfoTemplate.class, filter.getProperty());
        if (typeClass == null) return;

        Object[] valObj = PropertyUtils.getTypedValueArray(propVal, typeClass);
        PropertyUtils.setProperty( filter, propName, new Object[] { valObj } );
    } catch (BrowserHawkException e) { throw e; }}

    void loadFilter(Element lElement, FilterCache filterCache) throws XmlLoadException { try {
        Element filterElement;

        Filter filter = new Filter();

        NodeList filterElementList = lElement.getChildNodes();

        try {
            for ( int i = 0, filterElementCount = filterElementList.getLength(); i < filterElementCount; i++ ) {
                if ( !(filterElementList.item(i) instanceof Element) ) continue;

                filterElement = (Element)(filterElementList.item(i));
                filterElement.normalize();

                String propName = filterElement.getNodeName();
                String propVal  = getElementText( filterElement );

                PropertyUtils.setProperty( filter, propName, propVal );

                // Also store the value converted to the type of the filtered property
                if ( "valueToSet".equalsIgnoreCase(propName) && !propVal.equals("*") )
                    setTypedProperty( filter, "typedValueToSet", propVal );
            }
        } catch ( PropertyException e ) {
            throw new XmlLoadException("Could not load filter data: " + e.getMessage());
        }

        // The filter is added only after all of its children have been set, so a failing filter is
        // never cached.
        filterCache.addElement(filter);
    } catch (BrowserHawkException e) { throw e; }}

    void loadFilters(Element lElement, FilterCache filterCache) throws XmlLoadException { try {
        Node filterNode;
        NodeList filterList;
        int j, filterCount;

        if ( !lElement.getNodeName().equalsIgnoreCase("BrowserInfo") )
            throw new XmlLoadException("Initial tag must be <BrowserInfo>");

        filterList = lElement.getChildNodes();
        filterCount = filterList.getLength();

        for ( j = 0; j < filterCount; j++ ) {
            if ( !((filterNode = filterList.item(j)) instanceof Element) ) continue;

            if ( filterNode.getNodeName().equalsIgnoreCase("Filter") )
                loadFilter((Element)filterNode, filterCache);
        }
    } catch (BrowserHawkException e) { throw e; }}

    public void load(Element loadElement, Object cacheHandler) throws XmlLoadException { try {
        loadFilters(loadElement, (FilterCache)cacheHandler);
    } catch (BrowserHawkException e) { throw e; }}
}
