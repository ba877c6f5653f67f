/*
 * Value holder for an element name that may be inserted, with a required flag; the int constructor
 * instead makes an error entry that carries a position.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassthroughException;

public class InsertableElement {

	@Override
	public String toString() {
		StringBuffer sb;
		try {
			// Only error entries print their position, e.g. position 3 gives InsertableElement["
			// *ERROR* ", true, 3].
			if (" *ERROR* ".equals(elementName)) {
				sb = new StringBuffer("InsertableElement[\"").append(elementName).append("\", ").append(required)
						.append(", ").append(position).append("]");
			} else {
				sb = new StringBuffer("InsertableElement[\"").append(elementName).append("\", ").append(required)
						.append("]");
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return sb.toString();
	}

	/**
	 * Named entries keep position at -1.
	 */
	public InsertableElement(String pName, boolean bRequired) {
		position = -1;
		elementName = pName;
		required = bRequired;
		position = -1;
	}

	public InsertableElement(String pName) {
		this(pName, false);
	}

	public InsertableElement(int pPosition) {
		position = -1;
		elementName = " *ERROR* ";
		required = true;
		position = pPosition;
	}

	public String elementName;
	public boolean required;
	public int position;
}
