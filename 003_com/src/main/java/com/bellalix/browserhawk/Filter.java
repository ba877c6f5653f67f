/*
 * Holds the settings of one filter: its type, condition, data field, priority, and the property
 * and value it sets. setProperty stores the name only after passing it through
 * BrowserHawk.normalizePropertyName, so getProperty returns the normalized form. toString finds
 * the getters by reflection and prints each one's name and value, then the runtime class of the
 * first typed value.
 */
package com.bellalix.browserhawk;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
   Data bean that holds a single filter: its type, condition, data field,
   priority, and the property and value it sets when it matches.
 */
public final class Filter implements Serializable {
    
  ////////////
  // data
  private String dataField,
      type,
      valueToSet,
      condition,
      property;
  /**
   * Stored as given by the setter; toString looks only at element 0.
   */
  private Object[] typedValueToSet;
  /**
   * FilterCache sorts higher values first, and equal values keep their load order.
   */
  private int priority;
    
  // setters/getters  
  public void setTypedValueToSet( Object[] tvs) { typedValueToSet = tvs; }
  public void setDataField( String s) { dataField = s; }
  public void setType( String s) { type = s; }
	public void setValueToSet( String s) { valueToSet = s; }
  public void setCondition( String s) { condition = s; }
	public void setProperty( String s) { property = BrowserHawk.normalizePropertyName(s); }
  public void setPriority(int i) { priority = i; }
    
  public Object[] getTypedValueToSet() {return typedValueToSet;}
  public String getDataField() {return dataField;}
  public String getType() {return type;}
	public String getValueToSet() {return valueToSet;}
  public String getCondition() {return condition;}
	public String getProperty() {return property;}
  public int getPriority() {return priority;}
    
  

  ////////////
  // toString: lists the values of all getters via reflection
  public String toString()
  {
    StringBuffer out = new StringBuffer();
    // getDeclaredMethods returns no inherited methods and has no set order, so the order of lines
    // in the output may vary.
    Method[] methods = this.getClass().getDeclaredMethods();
    for (int i=0; i < methods.length; i++)
    {
      if (methods[i].getName().startsWith("get"))
      {
        out.append(methods[i].getName() + ": ");
        try {
          // Getters take no arguments; if a call fails, the error is logged and the output keeps
          // the name with no value after it.
          out.append(methods[i].invoke(this, null) + "\n");
        }
        catch (Exception iaEX) { Logger.log(iaEX); }
      }
    }

    // Guards against a null or empty array before reading element 0.
    if (typedValueToSet != null && typedValueToSet.length > 0)
      out.append("Typed value: " + typedValueToSet[0].getClass());

    return out.toString();
  }


}
