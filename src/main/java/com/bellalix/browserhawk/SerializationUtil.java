package com.bellalix.browserhawk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class to read and write java Serializable objects to files,
 * and to extract text from xml dom nodes.
 */
public
class SerializationUtil {
   
    /**
     * Returns the concatenated values of the direct text children of the element.
     */
    static
    String getDirectText(Node node) {
        // The node must be an Element. Only direct TEXT_NODE children count, so text inside child
        // elements or CDATA sections is left out. A node with no text children gives an empty
        // string.
        StringBuffer sb = new StringBuffer();
        NodeList nodelist = ((Element)node).getChildNodes();
        int z = nodelist.getLength();
        for ( int i = 0; i < z; ++i ) {
            Node child = nodelist.item(i);        
            if(child.getNodeType() == Node.TEXT_NODE)
                sb.append(child.getNodeValue());
        }
        return sb.toString();
    }

    /**
     * Returns the inner xml of the element, with the basic xml entities decoded.
     */
    static
    String getDecodedInnerXml(Node node) {
        // Any node type other than an element is rejected with a BrowserHawkException.
        if(node.getNodeType() != node.ELEMENT_NODE)
            throw new BrowserHawkException("Message element was not an element: " +
                node + ": " + node.getNodeType());
        // Get the string representation of the node
        String nodeText = SerializationUtil.serializeNode(node);
        // The serialized form begins with the element's start tag and ends with its end tag. The
        // text between the first '>' and the last '<' is therefore the inner XML.
        int xmlStart = nodeText.indexOf('>');
        int xmlEnd = nodeText.lastIndexOf('<');
        // A self-closing element such as <m/> has its only '>' after its only '<', which gives an
        // empty string.
        if ((xmlStart + 1) > xmlEnd)
            return "";
        // This is the text without the enclosing tags
        nodeText = nodeText.substring(xmlStart + 1, xmlEnd);
        // Only these five named entities are turned back into characters here.
        nodeText = BrowserHawk.replaceText(nodeText, "&quot;", "\"");
        nodeText = BrowserHawk.replaceText(nodeText, "&apos;", "'");
        nodeText = BrowserHawk.replaceText(nodeText, "&lt;", "<");
        nodeText = BrowserHawk.replaceText(nodeText, "&gt;", ">");
        nodeText = BrowserHawk.replaceText(nodeText, "&amp;", "&");
    	return nodeText;
    }
    
    /**
     * Returns a string that represents the XML of the node and its children.
     * Throws a BrowserHawkException if the node cannot be transformed.
     */
    private static
    String serializeNode(Node node) {
        String errorText = "";
        try {
            StringWriter xmlSW = new StringWriter();
            TransformerFactory transformerFactory 
                = TransformerFactory.newInstance();

            // The declaration must be left out because getDecodedInnerXml takes the first '>' as
            // the end of the element's start tag.
            Transformer transformer = transformerFactory.newTransformer();            
            // Leave out the <?xml ...?> declaration
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            
            DOMSource src = new DOMSource(node);
            transformer.transform(src, new StreamResult(xmlSW));
            return xmlSW.toString();
        } catch (TransformerException e) {
            errorText = e.getMessage();
        }
        // Reached only when transform fails. The transformer's message becomes the exception
        // message.
        throw new BrowserHawkException( errorText );
    }
    
    /**
     * The file name picks the format. A .ser name in any case gets a plain object stream; any
     * other name gets a SizedOutputStream given the byte count. readFromFile applies the same
     * rule, so a file must be read back under the same extension.
     */
    static
    void writeToFile(File fl, Object obj) throws IOException {
        ObjectOutputStream oos = null;
        if (fl.getName().toLowerCase().endsWith(".ser")) {
            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fl)));
                oos.writeObject(obj);
            } finally {
                // Close failures are ignored, while a failure from writeObject still propagates.
                if (oos != null) {
                    try {
                        oos.close();
                    }
                    catch(IOException ioe) {}
                }
            }
        }
        else { // the only other choice -- object written through a SizedOutputStream
            FileOutputStream fos = null;
            try {
                // The object is serialized to memory first, because SizedOutputStream needs the
                // total length before any byte is written.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                oos.close();
                int len = baos.size();
                fos = new FileOutputStream(fl);
                SizedOutputStream sos = new SizedOutputStream(fos, len);
                baos.writeTo(sos);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch(IOException ioe) {}
                }
            }
        }
    }
    
    /**
     * Reading an object from a Serialized file
     */
    static
    Object readFromFile(File fl) throws ClassNotFoundException, IOException {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            if (fl.getName().toLowerCase().endsWith(".ser")) {
                fis = new FileInputStream(fl);
                ois = new ObjectInputStream(new BufferedInputStream(fis));
            } else { // read through a SizedInputStream
                fis = new FileInputStream(fl);
                // The length comes from the file itself, to match the byte count written by
                // writeToFile.
                SizedInputStream sis = new SizedInputStream(fis, fl.length());
                ois = new ObjectInputStream(sis);
            }
            return ois.readObject();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ioe) {}
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {}
            }
        }
    }
}
