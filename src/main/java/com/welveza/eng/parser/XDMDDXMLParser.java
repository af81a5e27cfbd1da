/*
 * Parses a download descriptor given as bytes, using a namespace-aware SAX reader fed into an
 * XDMDDXMLHandler, and returns the filled data set. Null or empty input skips parsing and yields
 * null. Errors in parser setup, in the parse and in reading the input propagate to the caller as
 * the declared exceptions.
 */
package com.welveza.eng.parser;

import com.welveza.eng.core.XDMDDXMLDataSet;
import com.welveza.eng.core.XDMDDXMLHandler;
import com.welveza.interfaces.XDMDefInterface;
import com.sec.android.fotaprovider.common.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XDMDDXMLParser implements XDMDefInterface {

	public XDMDDXMLParser() {
		super();
	}

	public XDMDDXMLDataSet xdmDDXMLParserDownloadDescriptor(byte[] pDump) throws ParserConfigurationException, SAXException, IOException {

		Log.I("");
		XDMDDXMLDataSet parsedDataSet = null;
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		InputSource pInputXMLSource;

		spf = SAXParserFactory.newInstance();
		// the handler matches elements by local name, which a parser reports only with namespaces on
		spf.setNamespaceAware(true);
		sp = spf.newSAXParser();
		xr = sp.getXMLReader();

		// A fresh handler on each call keeps text from separate descriptors from piling into one
		// data set.
		XDMDDXMLHandler ddXmlHandler = new XDMDDXMLHandler();
		xr.setContentHandler(ddXmlHandler);
		// External entities of the descriptor are never loaded
		xr.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// A null or zero-length dump is not parsed, so parsedDataSet stays null and null is
		// returned.
		if (pDump != null && pDump.length != 0) {
			ByteArrayInputStream pXMLStream = new ByteArrayInputStream(pDump);
			pInputXMLSource = new InputSource(pXMLStream);
			xr.parse(pInputXMLSource);

			parsedDataSet = ddXmlHandler.xdmDDXMLGetParsedData();
			try {
				Log.H(parsedDataSet.m_szDescription);
				Log.H(parsedDataSet.m_szVendor);
			} catch (NullPointerException e) {
			    Log.E(e.toString());
			}
			Log.I("Parsing DownloadDescriptor is Complete");
		}
		return parsedDataSet;
	}
}
