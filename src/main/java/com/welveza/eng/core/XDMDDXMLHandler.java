/*
 * Collects the text of known download descriptor elements into one data set while a SAX parser
 * walks the document. startElement raises the flag for a recognised local name, and characters
 * appends incoming text to the field of the raised flag. endElement lowers that flag again. The
 * data set is created once per handler and is never reset, so one handler instance should serve
 * exactly one parse. Reusing it would append new text onto earlier values.
 */
package com.welveza.eng.core;

import com.welveza.interfaces.XFOTADDInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XDMDDXMLHandler extends DefaultHandler implements XFOTADDInterface {
	// --------------------------------------------------------------------------//
	// To parse related to the SyncML Download Descriptor

	private boolean in_ddversion = false;
	private boolean in_name = false;
	private boolean in_type = false;
	private boolean in_description = false;
	private boolean in_objecturi = false;
	private boolean in_size = false;
	private boolean in_notifyuri = false;
	private boolean in_installparam = false;
	private boolean in_vendor = false;
	private boolean in_nextURL = false;
	private boolean in_infoURL = false;
	private boolean in_iconURI = false;

	/**
	 * The single data set filled during the parse. An element absent from the document leaves its
	 * field at its initial value.
	 */
	private XDMDDXMLDataSet DownloadDescriptorDataSet = new XDMDDXMLDataSet();

	/**
	 * Matches on local name only, so szLocalName must be filled, which needs a namespace-aware
	 * parser. Unrecognised elements change no flag.
	 */
	public void startElement(String szNameSpacesURI, String szLocalName, String szQualifiedName, Attributes atts) throws SAXException {

		if ("DDVersion".equals(szLocalName)) {
			in_ddversion = true;
		} else if ("name".equals(szLocalName)) {
			in_name = true;
		} else if ("type".equals(szLocalName)) {
			in_type = true;
		} else if ("description".equals(szLocalName)) {
			in_description = true;
		} else if ("objectURI".equals(szLocalName)) {
			in_objecturi = true;
		} else if ("size".equals(szLocalName)) {
			in_size = true;
		} else if ("installNotifyURI".equals(szLocalName)) {
			in_notifyuri = true;
		} else if ("installParam".equals(szLocalName)) {
			in_installparam = true;
		} else if ("vendor".equals(szLocalName)) {
			in_vendor = true;
		} else if ("nextURL".equals(szLocalName)) {
			in_nextURL = true;
		} else if ("infoURL".equals(szLocalName)) {
			in_infoURL = true;
		} else if ("iconURI".equals(szLocalName)) {
			in_iconURI = true;
		}
	}

	/**
	 * Lowering the flag here stops text that follows the closing tag from being appended, such as
	 * whitespace between elements.
	 */
	public void endElement(String szNameSpaceURL, String szLocalName, String szQualifiedName) throws SAXException {

		if ("DDVersion".equals(szLocalName)) {
			in_ddversion = false;
		} else if ("name".equals(szLocalName)) {
			in_name = false;
		} else if ("type".equals(szLocalName)) {
			in_type = false;
		} else if ("description".equals(szLocalName)) {
			in_description = false;
		} else if ("objectURI".equals(szLocalName)) {
			in_objecturi = false;
		} else if ("size".equals(szLocalName)) {
			in_size = false;
		} else if ("installNotifyURI".equals(szLocalName)) {
			in_notifyuri = false;
		} else if ("installParam".equals(szLocalName)) {
			in_installparam = false;
		} else if ("vendor".equals(szLocalName)) {
			in_vendor = false;
		} else if ("nextURL".equals(szLocalName)) {
			in_nextURL = false;
		} else if ("infoURL".equals(szLocalName)) {
			in_infoURL = false;
		} else if ("iconURI".equals(szLocalName)) {
			in_iconURI = false;
		}
	}

	/**
	 * SAX may split one element's text over several calls, hence += instead of assignment; for
	 * example, "12" then "34" makes size "1234". The flags are tested in a fixed order, so if two
	 * are raised at once, only the first in this chain gets the text.
	 */
	public void characters(char[] ch, int start, int length) {

		if (in_ddversion) {
			DownloadDescriptorDataSet.m_szDDVersion += new String(ch, start, length);

		} else if (in_name) {
			DownloadDescriptorDataSet.m_szName += new String(ch, start, length);

		} else if (in_type) {
			DownloadDescriptorDataSet.m_szType += new String(ch, start, length);

		} else if (in_description) {
			DownloadDescriptorDataSet.m_szDescription += new String(ch, start, length);

		} else if (in_objecturi) {
			DownloadDescriptorDataSet.m_szObjectURI += new String(ch, start, length);

		} else if (in_size) {
			DownloadDescriptorDataSet.m_szSize += new String(ch, start, length);

		} else if (in_notifyuri) {
			DownloadDescriptorDataSet.m_szInstallNotifyURI += new String(ch, start, length);

		} else if (in_installparam) {
			DownloadDescriptorDataSet.m_szInstallParam += new String(ch, start, length);

		} else if (in_vendor) {
			DownloadDescriptorDataSet.m_szVendor += new String(ch, start, length);

		} else if (in_nextURL) {
			DownloadDescriptorDataSet.m_szNextURL += new String(ch, start, length);

		} else if (in_infoURL) {
			DownloadDescriptorDataSet.m_szInfoURL += new String(ch, start, length);
		} else if (in_iconURI) {
			DownloadDescriptorDataSet.m_szIconURI += new String(ch, start, length);
		}
	}

	public void startDocument() throws SAXException {
		// Start document
	}

	public void endDocument() throws SAXException {
		// End document
	}

	/**
	 * Returns the instance the handler fills, so call it only after the parse has returned.
	 */
	public XDMDDXMLDataSet xdmDDXMLGetParsedData() {
		return DownloadDescriptorDataSet;
	}

}
