// Stand-in for the shipped parser's com.ibm.xml.parser.Parser, whose body (XmlParser) needs
// internals no file holds. Hands on to the JDK's XML parser (javax.xml) with the members the
// callers use. External DTDs and entities are not loaded, so no network is touched.
package com.ibm.xml.parser;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Parser {

    private String name;

    public Parser(String name) {
        this.name = name;
    }

    /**
     * Like the shipped parser, the first error ends the parse without throwing: it (or a read
     * error) is reported on System.err and the tree built so far is returned (no root element if
     * the error came first). CDATA sections and references come back merged into the Text.
     */
    public Document readStream(InputStream stream) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setErrorHandler(new DefaultHandler());
            try {
                TransformerFactory.newInstance().newTransformer()
                        .transform(new SAXSource(reader, new InputSource(stream)), new DOMResult(doc));
            } catch (javax.xml.transform.TransformerException e) {
                System.err.println(name + ": " + e.getMessage());
            }
            return doc;
        } catch (Exception e) {
            throw new IllegalStateException("XML parser setup failed: " + e);
        }
    }
}
