/*
 * Holds the text of each download descriptor element as a plain string. Every field starts empty,
 * so a handler can append parsed text straight onto it.
 */
package com.welveza.eng.core;

public class XDMDDXMLDataSet {

	public String m_szName = "";
	public String m_szSize = "";
	public String m_szDDVersion = "";
	public String m_szObjectURI = "";
	public String m_szType = "";
	public String m_szVendor = "";
	public String m_szDescription = "";
	public String m_szInstallNotifyURI = "";
	public String m_szInstallParam = "";
	public String m_szNextURL = "";
	public String m_szInfoURL = "";
	public String m_szIconURI = "";
}
