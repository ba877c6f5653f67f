/*
 * Base class for loaders that parse an XML resource with the IBM XML parser and pass its root
 * element to the subclass's load, along with the caller's cache object unchanged. loadFromDisk
 * opens the stream, parses it, dispatches the root and then closes the stream. Every failure along
 * that path is reported as an XmlLoadException.
 */
package com.bellalix.browserhawk;

import com.ibm.xml.parser.Parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class XmlLoader {
    /**
     * Returns the value of the first Text child only, so callers normalize the element first; an
     * element with no text child yields "".
     */
    String getElementText(Element lElement) throws XmlLoadException { try {
        NodeList propNodelist = lElement.getChildNodes();
        Node propNode;

        for ( int i = 0; i < propNodelist.getLength(); i++ ) {
            if ( (propNode = propNodelist.item(i)) instanceof Text )
                return propNode.getNodeValue();
        }

        return "";
    } catch (BrowserHawkException e) { throw e; }}

    abstract void load(Element lElement, Object cacheHandler) throws XmlLoadException;

    public void loadFromDisk(ResourceLocator file, Object Handler) throws XmlLoadException { try {
        InputStream stream = null;
        Parser xmlParser;

        try {
            // A name ending in .xml, in any case, is read directly; any other name is wrapped in a
            // SizedInputStream given file.length().
            if (file.getName().toLowerCase().endsWith(".xml")) {
                try {
                    stream = file.getInputStream();
                } catch (IOException resx) {
                    throw new XmlLoadException(resx.getMessage());
                }
            }
            else {
                try {
                    InputStream bddClassStream = file.getInputStream();
                    stream = new SizedInputStream(bddClassStream, file.length());
                } catch (FileNotFoundException e) {
                    throw new XmlLoadException("BDD data file " + file.getName() + " not found");
                } catch (IOException e) {
                    throw new XmlLoadException("BDD data file " + file.getName() + " corrupt");
                }
            }
            try {
                xmlParser = new Parser(file.getName());
                load(xmlParser.readStream(stream).getDocumentElement(), Handler);
            } catch (Throwable e) {
                throw new XmlLoadException("BDD data file " + file.getName() + " corrupt: " + e.getMessage());
            } finally {
                try {
                    // Close errors are ignored so they cannot replace the result or exception of
                    // the load.
                    if (stream != null) stream.close();
                } catch (IOException e) { }
            }
        } catch (BrowserHawkException e) { throw e; }
    } catch (BrowserHawkException e) { throw e; }}
}
