/*
 * Reports DOM feature support: only the "XML" feature, matched case-insensitively, is claimed, and
 * only for a null version or exactly "1.0".
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import org.w3c.dom.DOMImplementation;

final class DOMImplementationImpl  implements DOMImplementation{
    public boolean hasFeature(String feature, String version){
	    try
	    {
		if ( !(feature.equalsIgnoreCase("XML")) ){
			return false;
		}
		if (version == null){
			return true;
		}
		return version.equals("1.0");
	    } catch (PassThroughException ptEx) {
		throw ptEx;
	 	}    
	}//hasFeature()
}
