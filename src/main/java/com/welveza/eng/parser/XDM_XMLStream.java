/*
 * Pairs an XML text string with a separate integer size field.
 */
package com.welveza.eng.parser;

class XDM_XMLStream {
	
	String m_szData;
	int size;
}
