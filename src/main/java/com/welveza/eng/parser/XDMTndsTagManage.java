/*
 * Holds a 30-slot array of tag IDs and an integer index starting at zero.
 */
package com.welveza.eng.parser;

import com.welveza.eng.core.XDMXml;

class XDMTndsTagManage implements XDMXml {
	
	int[] eTagID;
	int nTagSP;
	
	public XDMTndsTagManage() {
		eTagID = new int[30];
		nTagSP = 0;
	}
}
