/*
 * DOM CDATA section node built on TextNode: it reports the CDATA node name and type code, compares
 * with other CDATA nodes by their character data alone, and clones itself through its factory.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassthroughException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

public class CDataSection extends TextNode
  implements CDATASection
{
  public String getNodeName()
  {
    return "#cdata-section";
  }
  
  public short getNodeType()
  {
    return 4;
  }
  
  /**
   * The deep flag is ignored; any node implementing CDATASection with equal data counts as equal,
   * even one of another class.
   */
  public synchronized boolean equals(Node paramNode, boolean paramBoolean)
  {
    try {
      if (paramNode == null)
        return false;
      if (!(paramNode instanceof CDATASection))
        return false;
      CDATASection localCDATASection = (CDATASection)paramNode;
      return getData().equals(localCDATASection.getData());
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  public synchronized Object clone()
  {
    try {
      checkFactory();
      CDataSection localCDataSection = (CDataSection)factory.createCDATASection(getText());
      // The copy is given this node's factory, so it can be cloned the same way.
      localCDataSection.setFactory(getFactory());
      return localCDataSection;
    } catch (PassthroughException localPassthroughException) {
      throw localPassthroughException;
    }
  }
  
  public CDataSection(String paramString)
  {
    super(paramString);
  }
}
