/*
 * Groups a WBXML and an XML payload, each with a start string, size and data.
 */
package com.welveza.eng.parser;

class XDMTndsData {

	String m_szWbxmlDataStart;
	int nWbxmlDataSize;
	String m_szWbxmlData;

	String m_szXMLDataStart;
	int nXMLDataSize;
	String m_szXMLData;

}
