/*
 * Holds one parsed filter rule: the request field or type it applies to, the match condition, the
 * target property with its priority, and the value to set in raw and typed form. The property is
 * stored normalized, and toString dumps every getter by reflection.
 */
package com.bellalix.browserhawk;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Encapsulates all parsed filter information extracted
 * from the filter data file.
 */
public final class Filter implements Serializable
{
	/**
	 * Raw value text from the data file; in the document's FilterManager a value of "*" means copy
	 * the matched request value instead of the typed value.
	 */
	private String valueToSet;
	private String dataField;
	private String type;
	private String condition;
	private String property;
	private int priority;
	/**
	 * Passed whole to PropertyUtils.setProperty when a filter matches; toString reports only the
	 * class of its first element.
	 */
	private Object[] typedValueToSet;

	
	// accessors
	public void setTypedValueToSet(Object[] value){this.typedValueToSet = value;}
	public void setDataField(String value){this.dataField = value;}
	public void setType(String value){this.type = value;}
	public void setValueToSet(String value){this.valueToSet = value;}
	public void setCondition(String value){this.condition = value;}
	/**
	 * The property is kept in the form returned by BrowserHawk.normalizePropertyName, not as passed in.
	 */
	public void setProperty(String value){this.property = BrowserHawk.normalizePropertyName(value);}
	public void setPriority(int value){this.priority = value;}
	public Object[] getTypedValueToSet(){return typedValueToSet;}
	public String getDataField(){return dataField;}
	public String getType(){return type;}
	public String getValueToSet(){return valueToSet;}
	public String getCondition(){return condition;}
	public String getProperty(){return property;}
	public int getPriority(){return priority;}

	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		// getDeclaredMethods returns no particular order, so the order of getter lines in the
		// output can vary between runs.
		Method[] methods = this.getClass().getDeclaredMethods();
		for(int i = 0; i < methods.length; ++i){
			// only print out the accessors
			if(!methods[i].getName().startsWith("get")){
				continue;
			}
			buff.append(methods[i].getName() + ": ");
			try{
				// The null argument array is accepted for these zero-argument getters; if the call
				// throws, the name has already been appended but no value or newline follows it.
				buff.append(methods[i].invoke(this, null) + "\n");
			}catch(Exception e){
				ErrorLog.log(e);
			}
		}

		// Guarding against null and length zero avoids an exception when no typed value was set; a
		// null first element would still throw here.
		if(typedValueToSet != null && typedValueToSet.length > 0){
			buff.append("Typed value: " + typedValueToSet[0].getClass());
		}
		
		return buff.toString();
	}//toString
}
