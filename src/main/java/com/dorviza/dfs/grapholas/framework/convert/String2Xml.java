package com.dorviza.dfs.grapholas.framework.convert;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Helper class to get an XML document from a string.
 *
 */
public class String2Xml {

    private String2Xml() {
    }

    /**
     * Parses the text (read as ISO-8859-1, like the file it comes from).
     *
     * @param input
     *            XML text
     * @return the parsed document
     * @throws IOException
     *             also when the text is no well-formed XML
     */
    public static Document convertString2XmlDoc(String input) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(String2InputStream.convert(input));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Could not parse XML!", e);
        }
    }
}
