package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the device parameter file of an automated merge job (CDI_Parameter.xml, written by
 * MergeEventHandler.writeXML from the machine server's replies) and hands each saved reply to the
 * event handler of the merger, as if the machine had just sent it. The screen table
 * (abs_screentable.qual next to the file) goes the same way as a file data reply.
 */
public class LoadCDIParameter {

	public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
	GuiMain gui;

	public LoadCDIParameter(GuiMain gui) {
		this.gui = gui;
	}

	/**
	 * Returns false with LOADCDIPAR when the file cannot be read, LOADSCREENTABLE when the screen
	 * table beside it is missing.
	 */
	public boolean init(String file) {
		Document doc = null;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		} catch (Exception ex) {
			doc = null;
		}
		if (doc == null || !examineXML(doc)) {
			errorcode = MergeClientErrorCodes.LOADCDIPAR;
			return false;
		}
		Vector<String> st = Utils.readTextFile(Converter.getPath(file) + GetSystemPath.SCREENTABLE, "UTF-8", false);
		if (st == null || st.size() < 1) {
			errorcode = MergeClientErrorCodes.LOADSCREENTABLE;
			return false;
		}
		gotSTS_FILEDATA(st);
		return true;
	}

	/**
	 * Replays the replies in the order the merger asks for them at connection: version, machine
	 * info, global parameters, module list, maximum powers, RC values and the drum.
	 */
	public boolean examineXML(Document doc) {
		Element root = doc.getDocumentElement();
		if (root == null)
			return false;
		String ver = getValue(root, "CMD_VERSION");
		if (ver == null || ver.length() < 1)
			return false;
		replay(Gravd_Commands.STS_VERSION, one(ver));
		replay(Gravd_Commands.STS_MACHINF, one(getValue(root, "CMD_GETMACHINF")));
		replay(Gravd_Commands.STS_GLOBAL_PAR, one(getValue(root, "CMD_GLOBAL_PAR")));
		replay(Gravd_Commands.STS_MODLIST, getValues(root, "CMD_MODLIST", "Modlist"));
		replay(Gravd_Commands.STS_MAXPOWER, getValues(root, "CMD_GETPOWER", "Maxpower"));
		Vector<String> rcs = getValues(root, "CMD_RCVALUE", "Rcvalue");
		for (int n = 0; rcs != null && n < rcs.size(); n++)
			replay(Gravd_Commands.STS_RCVALUE, one(rcs.elementAt(n)));
		replay(Gravd_Commands.STS_DRUMLIST, one(getValue(root, "CMD_DRUMCMD")));
		return true;
	}

	public void gotSTS_FILEDATA(Vector<String> res) {
		if (res == null || res.size() < 1) {
			errorcode = MergeClientErrorCodes.LOADSCREENTABLE;
			return;
		}
		gui.msc.gotSTS_FILEDATA(res);
	}

	/** A reply that was not saved (null or empty) is not replayed. */
	private void replay(int code, Vector<String> lines) {
		if (lines == null || lines.size() < 1)
			return;
		gui.evH.gotInfo(new ReadObject(null, code, lines, false, gui));
	}

	private Vector<String> one(String line) {
		if (line == null || line.length() < 1)
			return null;
		Vector<String> v = new Vector<String>();
		v.addElement(line);
		return v;
	}

	private String getValue(Element root, String tag) {
		NodeList nl = root.getElementsByTagName(tag);
		if (nl.getLength() < 1)
			return null;
		return nl.item(0).getTextContent();
	}

	private Vector<String> getValues(Element root, String tag, String item) {
		NodeList nl = root.getElementsByTagName(tag);
		if (nl.getLength() < 1)
			return null;
		Vector<String> v = new Vector<String>();
		NodeList items = ((Element) nl.item(0)).getElementsByTagName(item);
		for (int n = 0; n < items.getLength(); n++) {
			Node nd = items.item(n);
			v.addElement(nd.getTextContent());
		}
		return v;
	}
}
