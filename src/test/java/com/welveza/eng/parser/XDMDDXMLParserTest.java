package com.welveza.eng.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import com.welveza.eng.core.XDMDDXMLDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.nio.charset.StandardCharsets;

/**
 * A download descriptor becomes its data set; a malformed one is refused, an empty one gives
 * nothing, and an external entity is never loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class XDMDDXMLParserTest {

    private static XDMDDXMLDataSet parse(String xml) throws Exception {
        return new XDMDDXMLParser().xdmDDXMLParserDownloadDescriptor(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void descriptorIsParsedAndMalformedOneRefused() throws Exception {
        XDMDDXMLDataSet dataSet = parse("<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\"><DDVersion>2.0</DDVersion>"
                + "<name>SM-R800 R800XXU2</name><size>1024</size><type>application/octet-stream</type>"
                + "<objectURI>http://localhost/firmware</objectURI><installNotifyURI>http://localhost/report</installNotifyURI>"
                + "<description>fixes &amp; more</description><vendor>stand-in</vendor></media>");
        assertEquals("2.0", dataSet.m_szDDVersion);
        assertEquals("1024", dataSet.m_szSize);
        assertEquals("http://localhost/firmware", dataSet.m_szObjectURI);
        assertEquals("http://localhost/report", dataSet.m_szInstallNotifyURI);
        assertEquals("fixes & more", dataSet.m_szDescription);

        try {
            parse("<media><size>1024</media>");
            fail("malformed descriptor accepted");
        } catch (SAXException expected) {
        }
        assertNull(new XDMDDXMLParser().xdmDDXMLParserDownloadDescriptor(new byte[0]));
    }

    @Test
    public void externalEntityIsNotLoaded() throws Exception {
        XDMDDXMLDataSet dataSet = parse("<?xml version=\"1.0\"?><!DOCTYPE media [<!ENTITY secret SYSTEM \"file:///etc/hostname\">]>"
                + "<media><description>&secret;</description><size>1</size></media>");
        assertEquals("", dataSet.m_szDescription);
        assertEquals("1", dataSet.m_szSize);
    }
}
