/*
 * Loads filters from a parsed XML tree whose root must be <BrowserInfo>. Each Filter child becomes
 * a Filter whose bean properties are set from its child tags, and the filter is appended to the
 * FilterCache. A valueToSet other than "*" is also converted to a typed value array.
 */
package com.bellalix.browserhawk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XFL extends XL {

   /**
    * The type comes from the BrowserInfoTemplate property named by the filter's property field, so
    * that tag must come before valueToSet in the element; when no type is found nothing is set.
    */
   private void setTypedProperty(Filter target, String property, String value) throws PropertyException {
      Object[] newvalue = null;
      Class type = BeanPropertyAccessor.getPropertyType(BrowserInfoTemplate.class, target.getProperty());
      if (type == null) return;
      Object[] typedValue = BeanPropertyAccessor.getTypedValueArray(value, type);
      newvalue = new Object[] {typedValue};
      BeanPropertyAccessor.setProperty(target, property, newvalue);
   }
  
   void readFilter(Element section, FilterCache filters) throws XmlLoadException {
      Filter val = new Filter();
      NodeList list = section.getChildNodes();
      int n = list.getLength();
      try {
         for (int i=0; i<n; i++) {
            if ((list.item(i) instanceof Element)) {
               Element ce = (Element) list.item(i);
               ce.normalize();
               String tag = ce.getNodeName();
               String val2 = getElementText(ce);
               BeanPropertyAccessor.setProperty(val, tag, val2);
               if ("valueToSet".equalsIgnoreCase(tag) && !val2.equals("*")) {
                  setTypedProperty(val, "typedValueToSet", val2);
               }
            }
         }
      } catch (PropertyException pe) {
         // A property failure stops the load; filters already added are not removed here.
         throw new XmlLoadException("Could not load filter data: " + pe.getMessage());
      }
      filters.addElement(val);
   }
   
   void readFilters(Element root, FilterCache filters) throws XmlLoadException {
      if (!root.getNodeName().equalsIgnoreCase("BrowserInfo")) {
         throw new XmlLoadException("Initial tag must be <BrowserInfo>");
      }
      NodeList list = root.getChildNodes();
      int n = list.getLength();
      for (int i=0; i<n; i++) {
         Node cn = list.item(i);
         if (cn instanceof Element && cn.getNodeName().equalsIgnoreCase("Filter")) {
            readFilter((Element) cn, filters);
         }
      }
   }
   
   public void load(Element root, Object cache) throws XmlLoadException {
      FilterCache filters = (FilterCache) cache;
      readFilters(root, filters);
   }
   
}
