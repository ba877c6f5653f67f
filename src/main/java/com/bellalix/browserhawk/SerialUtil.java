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
 * Utilities for working with serialized data
 */
public class SerialUtil {

  /**
   * Returns the child text of a node w/o escaping.
   * @param node The node whose child text to get.
   * @return The child text w/o escaping.
   */
  static String getChildText(Node node) {
      // Only direct TEXT_NODE children are joined, so CDATA sections and text inside nested
      // elements are left out. The node must be an Element. With no text children the result is
      // "".
      StringBuffer message;
      try {
          message = new StringBuffer();
          NodeList nodes = ((Element)node).getChildNodes();
          int numNodes = nodes.getLength();
          for (int ii = 0; ii < numNodes; ii++) {
              Node xonode = nodes.item(ii);
              int nodeType = xonode.getNodeType();
              if (nodeType == Node.TEXT_NODE) {
                  message.append(xonode.getNodeValue());
              }
          }
      } catch (ProbeRuntimeException e) {throw e;}
      return message.toString();
  }

  /**
   * Returns the result of serializing the provided node.  Strips leading
   * and trailing XML tags.
   * @param node The node to serialize.
   * @return The string representation of the node.
   */
  static String getUnescapedInner(Node node) {
      try {
          int type = node.getNodeType();
          if (type != Node.ELEMENT_NODE) {
              throw new BrowserHawkException("Message element was not an " +
                      "element: " + node + ": " + type);
          }
          String serializedNode = serializeNode(node);
          // The inner markup lies between the end of the start tag and the start of the end tag.
          // For "<m>a &lt; b</m>" it is "a &lt; b", unescaped below to "a < b". For an empty
          // "<m/>", firstPos is 3 and lastPos is 0, so the result is "". Child elements stay in
          // the text as markup.
          int firstPos = serializedNode.indexOf('>');
          int lastPos = serializedNode.lastIndexOf('<');
          String value = "";
          if (firstPos + 1 <= lastPos) {
              value = serializedNode.substring(firstPos + 1, lastPos);
              value = BrowserHawk.replaceText(value, "&quot;", "\"");
              value = BrowserHawk.replaceText(value, "&apos;", "\'");
              value = BrowserHawk.replaceText(value, "&lt;",   "<");
              value = BrowserHawk.replaceText(value, "&gt;",   ">");
              value = BrowserHawk.replaceText(value, "&amp;", "&");
          }
          return value;
      } catch (ProbeRuntimeException e) {throw e;}
  }

  /**
   * @param node Node to be serialized to a string.
   * @return The String result of the serialization.
   */
  private static String serializeNode(Node node) {
      try {
          try {
              StringWriter out = new StringWriter();
              Transformer nodeTransformer = TransformerFactory.newInstance()
                      .newTransformer();
              // The XML declaration is left out so that the first '>' in the output ends the
              // element's start tag, which getUnescapedInner relies on.
              nodeTransformer.setOutputProperty(
                      OutputKeys.OMIT_XML_DECLARATION, "yes");
              nodeTransformer.transform(new DOMSource(node),
                                        new StreamResult(out));
              return out.toString();
          } catch (TransformerException ex) {
              // Only the message is kept; the TransformerException itself is not attached.
              throw new BrowserHawkException(ex.getMessage());
          }
      } catch (ProbeRuntimeException e) {throw e;}
  }

  /**
   * The file name's extension, in any case, picks the format. readObjectFile must see the same
   * extension to read the file back.
   */
  static void writeObjectFile(File file, Object object)
	throws IOException
	{
		// Non-.ser files are written through a SizedOutputStream carrying the serialized length
		if (!file.getName().toLowerCase().endsWith(".ser"))
		{
        FileOutputStream objectOutputStream = null;
	      try
	      {
	      	objectOutputStream = null;

	      	// Serializing into memory first gives the byte count before the file is opened. If
	      	// writeObject fails, an existing file is left untruncated.
	      	ByteArrayOutputStream os = new ByteArrayOutputStream();
	      	ObjectOutputStream out = new ObjectOutputStream(os);
	      	out.writeObject(object);
	      	out.close();
	      	int size = os.size();

	    	objectOutputStream = new FileOutputStream(file);

	    	os.writeTo(new SizedOutputStream(objectOutputStream, size));
	      }
	      finally
	      {
	      	// Close failures are ignored so they cannot replace an exception thrown by the write.
	      	if (objectOutputStream != null)
	    	  {
	    		try
	    		{
	          	objectOutputStream.close();
	    		}
	    	    catch (IOException e)
	    	    {
	    	    	// ignore
	    	    }
	    	  }
	      }
		}
		else
		{
			ObjectOutputStream objectOutputStream = null;
	      try
	      {
	      	objectOutputStream = null;
	    	objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(
	          new FileOutputStream(file)));
	    	objectOutputStream.writeObject(object);
	      }
	      finally
	      {
	    	  if (objectOutputStream != null)
	    	  {
	    		try
	    		{
	          	objectOutputStream.close();
	    		}
	    	    catch (IOException e)
	    	    {
	    	    	// ignore
	    	    }
	    	  }
	      }
		}
	}

	/**
	 * Reads a file written by writeObjectFile, choosing the format by the same case-insensitive
	 * ".ser" check.
	 */
	static Object readObjectFile(File file)
	throws ClassNotFoundException, IOException
	{
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
	      try
	      {
	      	objectInputStream = null;

			if (file.getName().toLowerCase().endsWith(".ser"))
			{
				fileInputStream = new FileInputStream(file);
				objectInputStream = new ObjectInputStream (new BufferedInputStream(fileInputStream));
			}
			else
			{
				FileInputStream is = new FileInputStream(file);
				fileInputStream = is;
				// For non-.ser files, SizedInputStream receives the whole file length as its size.
				SizedInputStream sis = new SizedInputStream(is, file.length());
				objectInputStream = new ObjectInputStream(sis);
			}
			Object result = objectInputStream.readObject();

			return result;
	      }
	      finally
	      {
	      	if (objectInputStream != null)
	    	  {
	    		try
	    		{
	          		objectInputStream.close();
	    		}
	    	    catch (IOException e)
	    	    {
	    	    	// ignore
	    	    }
	    	  }
	    	  else if (fileInputStream != null)
	    	  {
	    		try
	    		{
	          		fileInputStream.close();
	    		}
	    	    catch (IOException e)
	    	    {
	    	    	// ignore
	    	    }
	    	  }
	      }
	}
}
