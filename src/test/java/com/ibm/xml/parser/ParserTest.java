package com.ibm.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ParserTest {

    private static Document parse(String xml) {
        return new Parser("x.xml").readStream(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void readStreamGivesTreeAsLoadersReadIt() {
        Document doc = parse("<?xml version=\"1.0\"?>\n<!DOCTYPE BrowserInfo SYSTEM \"http://127.0.0.1:9/none.dtd\">\n"
                + "<BrowserInfo>\n <BrowserTemplate name=\"IE 6\">\n  <!-- c -->\n"
                + "  <matchString>MSIE 6.0 &amp; <![CDATA[<x>]]> NT</matchString>\n"
                + "  <Browser>IE</Browser>\n </BrowserTemplate>\n</BrowserInfo>\n");
        Element root = doc.getDocumentElement();
        assertEquals("BrowserInfo", root.getNodeName());
        Element template = (Element) root.getElementsByTagName("BrowserTemplate").item(0);
        assertEquals("IE 6", template.getAttributeNode("name").getValue());
        Element match = (Element) template.getElementsByTagName("matchString").item(0);
        match.normalize();
        NodeList kids = match.getChildNodes();
        assertEquals(1, kids.getLength());
        assertTrue(kids.item(0) instanceof Text);
        assertEquals("MSIE 6.0 & <x> NT", kids.item(0).getNodeValue());
    }

    @Test
    public void ebcdicStreamReadsThroughReaderToEnd() throws Exception {
        // "Hi!" in CP037
        byte[] ebcdic = {(byte) 0xC8, (byte) 0x89, (byte) 0x5A};
        for (InputStream in : new InputStream[] {new EbcdicToAsciiInputStream(new ByteArrayInputStream(ebcdic)),
                new uc(new ByteArrayInputStream(ebcdic))}) {
            Reader r = new InputStreamReader(in, "US-ASCII");
            char[] buf = new char[8];
            assertEquals(3, r.read(buf));
            assertEquals("Hi!", new String(buf, 0, 3));
            assertEquals(-1, r.read());
        }
    }
}
