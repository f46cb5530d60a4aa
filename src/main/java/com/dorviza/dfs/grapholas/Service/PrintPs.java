/*
 * Reads an HTML job file from a fixed path into an HTMLDocument and passes it to DocumentRenderer
 * for printing; if reading fails, it prints the stack trace and stops before printing.
 */
package com.dorviza.dfs.grapholas.Service;

import java.io.FileReader;
import java.io.Reader;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Reads an HTML job info file and prints it with the DocumentRenderer.
 */
public class PrintPs {

	public static void main(String[] args) {
		HTMLDocument HTMLDoc = null;
		try (Reader in = new FileReader("c:\\users\\jdoe\\jobInfo.html")) {

			HTMLEditorKit editorKit = new HTMLEditorKit();
			HTMLDoc = (HTMLDocument) editorKit.createDefaultDocument();
			// Makes the editor kit ignore a charset meta tag, so read does not abort when the file
			// declares a charset.
			HTMLDoc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			editorKit.read(in, HTMLDoc, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		DocumentRenderer dr = new DocumentRenderer(0.8);

		dr.print(HTMLDoc);
	}

}
