/*
 * Builds an HTML report of the pixel boost values as a list of text lines that accumulates in the
 * public vector. printHtmlInfo writes a style block, a state line and a host address line, then a
 * table with one header row and one row per plate element, showing the element's boost or a
 * brand-wide fallback.
 */
package com.dorviza.dfs.grapholas.BoostEditor;

import com.dorviza.dfs.grapholas.BoostEditor.Models.Boost;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostEditModel;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class PrintHtml {

	/**
	 * Holds each generated line in order; nothing here clears it, so a second printHtmlInfo call
	 * appends another document after the first.
	 */
	public Vector<String> v = new Vector<String>();

	public void printHtmlInfo(BoostEditModel bm, Vector<PlateElement> v,
			boolean modified) {
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = (new Date()).getTime();
		datef.format(new Date(millis));


		int padding = 3;
		int cellspacing = 1;
		int border = 1;

		doPrint("<HTML>");
		doPrint("<style>");
		doPrint("body {font-family:Arial; font-size:12px; background:#ffffff;}");
		doPrint("table {font-family:Arial; font-size:12px; background:#888888;}");
		// The mask 0x00ffffff drops the alpha byte so only the RGB part becomes the header colour.
		doPrint("th {background:#"
				+ Integer.toHexString(GLF.esko_green.getRGB() & 0x00ffffff)
				+ ";}");
		doPrint("tr {background:#ffffff;}");
		doPrint("</style>");

		doPrint("<BODY>");

		String sti = bm.evo.gsp.getBSLStateInfo();
		doPrint("<H2><b>" + sti + "</b><BR>");
		
		String cdi = MergeConnection.getHostAdress("127.0.0.1");

		doPrint("<H2><b>IP: " + cdi + "</b><BR>");
		doPrint("<dl>");
		doPrint("<dt> <b>Pixel Boost:</b>");
		doPrint("<dd>");
		doPrint("<table border=" + border + " cellpadding=" + padding
				+ " cellspacing=" + cellspacing + ">");

		doPrint("<tr>");
		doPrint(getOneHeadderItem("Name", "left"));
		doPrint(getOneHeadderItem("Brand", "left"));
		doPrint(getOneHeadderItem("Family", "left"));
		doPrint(getOneHeadderItem("Microscreen", "left"));
		doPrint(getOneHeadderItem("Groovy", "left"));

		for (int z = 0; z < v.size(); z++) {
			PlateElement pe = v.elementAt(z);
			// Tries the element's own default boost first, then falls back to the default brand
			// boost.
			Boost b = bm.getDefault(pe);
			if (b == null)
				b = bm.getDefaultBrand();
			// Null brand or family prints as an empty cell rather than the text null.
			String brand = (pe.brand == null) ? "" : pe.brand;
			String family = (pe.family == null) ? "" : pe.family;
			// With neither boost found the row is skipped, so the table can have fewer rows than
			// the list has elements.
			if (b != null)
				doPrint(getOneLine(StringEscapeUtils.escapeHtml(pe.name),
						StringEscapeUtils.escapeHtml(brand),
						StringEscapeUtils.escapeHtml(family), Converter.formatDouble(b.singlePower), Converter.formatDouble(b.groovePower)));
		}

		doPrint("</table>");
		doPrint("<dd>");

		doPrint("</BODY> </HTML>");
	}

	private void doPrint(String s) {
		v.addElement(s);
	}

	private String getOneHeadderItem(String val, String align) {

		return "<th><div align=" + align + ">" + val + "</th>";
	}

	/**
	 * Builds one table row with five cells.
	 */
	private String getOneLine(String name, String value, String val1,
			String val2, String val3) {
		// Cells follow the header order; text is inserted as given, so callers escape names
		// beforehand.
		return "<tr><td>" + name + "</td> <td>" + value + "</td> <td>" + val1
				+ "</td> <td>" + val2 + "</td><td>" + val3 + "</td></tr>";
	}

}
