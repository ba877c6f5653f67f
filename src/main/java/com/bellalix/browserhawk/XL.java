/*
 * Serves as the base for XML data loaders. loadFromDisk opens a resource, parses it into a DOM
 * document and passes the root element with a cache object to the subclass's load. getElementText
 * is the shared helper for reading a tag's value.
 */
package com.bellalix.browserhawk;

import com.ibm.xml.parser.Parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class XL {

   abstract void load(Element root, Object cache) throws XmlLoadException;
   
   /**
    * Returns only the first direct text child, so <a>x<b/>y</a> gives "x"; an element without text
    * gives an empty string.
    */
   String getElementText(Element section) throws XmlLoadException {
      NodeList list = section.getChildNodes();
      int n = list.getLength();
      for (int i=0; i<n; i++) {
         Node c = list.item(i);
         if (c instanceof Text) {
            return c.getNodeValue();
         }
      }
      return "";
   }
   
   /**
    * Names ending in ".xml", in any case, are parsed as they are. Any other file is read through
    * SizedInputStream with its length. The stream is closed whether or not parsing and loading succeed.
    */
   public void loadFromDisk(ResourceLocator dataFile, Object cache) throws XmlLoadException {
      InputStream is = null;
      try {
         if (dataFile.getName().toLowerCase().endsWith(".xml")) {
            try {
               is = dataFile.getInputStream();
            } catch (IOException ioe) {
               throw new XmlLoadException(ioe.getMessage());
            }
         } else {
            // Other files are wrapped in SizedInputStream with the resource's length; a missing
            // file and other read errors give different messages.
            try {
               is = dataFile.getInputStream();
               is = new SizedInputStream(is, dataFile.length());
            } catch (FileNotFoundException e) {
               throw new XmlLoadException("BDD data file " + dataFile.getName() + " not found");
            } catch (IOException e) {
               throw new XmlLoadException("BDD data file " + dataFile.getName() + " corrupt");
            }
         }
         Parser p = new Parser(dataFile.getName());
         Document document = p.readStream(is);
         Element root = document.getDocumentElement();
         // load runs while the stream is still open; the finally block closes it afterwards and
         // ignores a failed close.
         load(root, cache);
      } finally {
         try {
            if (is != null) is.close();
         } catch (IOException ioe2) {
            // Not much we can do
         }
      }
   }
}
