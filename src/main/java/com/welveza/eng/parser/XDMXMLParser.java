/*
 * Runs a whole SAX parse of an XML string inside the constructor, sending content, DTD and error
 * events to the given handler. Building the object is therefore its entire use, and results are
 * read back from the handler afterwards. The string is encoded with the platform default charset
 * before parsing. Any exception is logged and swallowed, including a parse error or a null xml, so
 * a caller can only tell failure apart through the handler's own state.
 */
package com.welveza.eng.parser;

import com.welveza.interfaces.XDMDefInterface;
import com.sec.android.fotaprovider.common.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XDMXMLParser implements XDMDefInterface {

    /**
     * Parses the given XML with the DefaultHandler
     */
    public XDMXMLParser(DefaultHandler handler, String xml) {
        InputStream is = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            factory.setValidating(false);
            is = new ByteArrayInputStream(xml.toString().getBytes(Charset.defaultCharset()));
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            reader.setDTDHandler(handler);
            // The handler decides which reported errors stop the parse; anything it throws ends up
            // in the catch below.
            reader.setErrorHandler(handler);
            // External entities are never loaded
            reader.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.parse(new InputSource(is));

        } catch (Exception e) {
            Log.E(e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            	Log.E(e.toString());
            }
        }
    }
}
