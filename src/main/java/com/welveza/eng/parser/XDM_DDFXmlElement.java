/*
 * Carries one DDF XML element's text fields, plus its format, scope and ACL as integers.
 */
package com.welveza.eng.parser;

class XDM_DDFXmlElement {

	String m_szDDFName;
	String m_szVerNo;
	String m_szTag;
	String m_szName;
	String m_szTStamp;
	String m_szTitle;
	String m_szPath;
	String m_szType;
	String m_szMIME;
	String m_szSize;
	int format;
	int scope;
	int acl;
	String m_szData;
}
