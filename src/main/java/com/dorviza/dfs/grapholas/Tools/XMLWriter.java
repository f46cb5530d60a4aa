package com.dorviza.dfs.grapholas.Tools;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLWriter {
    /**
     * The outputproperty to use for indention of XML output.
     */
    private static final String INDENTAMOUNT_KEY =
        "{http://xml.apache.org/xslt}indent-amount";

    /**
     * Sets the output format of the given transformer.
     *
     * @param t the transformer to configure.
     */
    public static void setXMLOutputFormat(Transformer t) {
        // Set to UTF-8 encoding.
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Indent.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        // Indent four spaces.
        t.setOutputProperty(INDENTAMOUNT_KEY, "4");
    }
    
    /* Write a Document to an XML File.*/
    public static void writeDocumentToXml(Document document, String path) throws TransformerConfigurationException, TransformerException {
        DOMSource domSource = new DOMSource(document);        
        File fileOutput = new File(path);
        StreamResult streamResult = new StreamResult(fileOutput);
        // newTransformer() without a stylesheet does an identity copy, so the DOM is written as it
        // is. An existing file at path is overwritten.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer serializer = tf.newTransformer();
        setXMLOutputFormat(serializer);        
        serializer.transform(domSource, streamResult);        
    }   
    
}
