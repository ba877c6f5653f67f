/*
 * Loads browser data from a parsed XML tree whose root must be <BrowserInfo>. Each BrowserTemplate
 * child becomes a BrowserInfoTemplate whose properties are set by reflection from its child tags,
 * and the template is stored in the cache under its matchString. Afterwards each BDDInfo child
 * sets the data version and date. These are held in static fields of BrowserInfoTemplate and
 * shared by every template.
 */
package com.bellalix.browserhawk;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBL extends XL {

   /**
    * Tags match case-insensitively and other tags are ignored; a repeated tag or section
    * overwrites the earlier value.
    */
   void readBddFields(Element section) throws XmlLoadException {
      NodeList list = section.getChildNodes();
      int n = list.getLength();
      for (int i=0; i<n; i++) {
         if ((list.item(i) instanceof Element)) {
            Element ce = (Element) list.item(i);
            ce.normalize();
            String tag = ce.getNodeName();
            String val = getElementText(ce);
            if (tag.toLowerCase().equals("bddversion")) {
               BrowserInfoTemplate.bddVersion = val;
            } else if (tag.toLowerCase().equals("bdddate")) {
               BrowserInfoTemplate.bddDate = val;
            }
         }
      }
   }
   
   void readBddSection(Element root) throws XmlLoadException {
      // The root check is case-insensitive, and only direct children named BDDInfo are read.
      if (!root.getNodeName().equalsIgnoreCase("BrowserInfo")) {
         throw new XmlLoadException("Initial tag must be <BrowserInfo>");
      }
      NodeList list = root.getChildNodes();
      int n = list.getLength();
      for (int i=0; i<n; i++) {
         Node c = list.item(i);
         if (c instanceof Element && c.getNodeName().equalsIgnoreCase("BDDInfo")) {
            readBddFields((Element) c);
         }
      }
   }

   /**
    * Each child tag other than matchString is set as a template property of that name. Any
    * property failure aborts the load as an XmlLoadException.
    */
   void readBrowserTemplate(Element section, DiskCache browserTemplates) throws XmlLoadException {
      BrowserInfoTemplate val = new BrowserInfoTemplate();
      Attr a = section.getAttributeNode("name");
      // The name attribute is used only in the missing-matchString error message.
      String browserName = a != null ? a.getValue() : "UNKNOWN";
      String mstring = null;
      NodeList list = section.getChildNodes();
      int n = list.getLength();
      try {
         for (int i=0; i<n; i++) {
            if ((list.item(i) instanceof Element)) {
               Element ce = (Element) list.item(i);
               ce.normalize();
               String tag = ce.getNodeName();
               String val2 = getElementText(ce);
               if (tag.toLowerCase().equals("matchstring")) {
                  // An empty matchString is stored as "*".
                  mstring = val2.equals("") ? "*" : val2;
               } else {
                  BeanPropertyAccessor.setProperty(val, tag, val2);
               }
            }
         }
      } catch (PropertyException pe) {
         // The first failing property stops the whole load; templates already put into the cache
         // are not removed here.
         throw new XmlLoadException("Could not load browser data: " + pe.getMessage());
      }
      // The check runs after all children are read, so matchString may appear in any position.
      if (mstring == null) throw new XmlLoadException("Missing matchString property for browser " + browserName);
      browserTemplates.put(mstring, val);
   }

   void readBrowserTemplates(Element root, DiskCache browserTemplates) throws XmlLoadException {
      if (!root.getNodeName().equalsIgnoreCase("BrowserInfo")) {
         throw new XmlLoadException("Initial tag must be <BrowserInfo>");
      }
      NodeList list = root.getChildNodes();
      int n = list.getLength();
      for (int i=0; i<n; i++) {
         Node c = list.item(i);
         // Only direct BrowserTemplate children are read, in document order.
         if (c instanceof Element && c.getNodeName().equalsIgnoreCase("BrowserTemplate")) {
            readBrowserTemplate((Element) c, browserTemplates);
         }
      }
   }
   
   /**
    * Templates are read before the BDD section. The cache must be a DiskCache.
    */
   public void load(Element root, Object cache) throws XmlLoadException {
      readBrowserTemplates(root, (DiskCache) cache);
      readBddSection(root);
   }
   
}
