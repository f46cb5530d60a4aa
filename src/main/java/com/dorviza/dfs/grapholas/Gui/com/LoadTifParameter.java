package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the TIFF device parameters of an automated merge job. Each element that holds a
 * deviceName gives one output device, with the keys of the device file (see DeviceObject):
 * width, height, compression, outputPath, negative, mirrorTif and printMethod. The devices replace
 * evo.devices and the first one is selected.
 */
public class LoadTifParameter {

	public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
	GuiMain gui;

	public LoadTifParameter(GuiMain gui) {
		this.gui = gui;
	}

	/**
	 * Returns false with LOADCDIPAR when the document holds no device.
	 */
	public boolean examineXML(Document doc) {
		Vector<DeviceObject> devs = new Vector<DeviceObject>();
		NodeList names = doc.getElementsByTagName("deviceName");
		for (int n = 0; n < names.getLength(); n++) {
			Element dev = (Element) names.item(n).getParentNode();
			DeviceObject obj = new DeviceObject(names.item(n).getTextContent().trim());
			obj.setWidth(Converter.getDouble(getValue(dev, "width"), 0));
			obj.setHeight(Converter.getDouble(getValue(dev, "height"), 0));
			obj.compression = Converter.getInt(getValue(dev, "compression"), 0);
			obj.outputPath = getValue(dev, "outputPath");
			obj.negative = Converter.checkState(getValue(dev, "negative"));
			obj.mirrorTif = Converter.checkState(getValue(dev, "mirrorTif"));
			String pm = getValue(dev, "printMethod");
			// as in the device file, "null" or nothing means no print method
			obj.printMethod = (pm == null || pm.length() < 1 || pm.equalsIgnoreCase("null")) ? null : pm;
			devs.addElement(obj);
		}
		if (devs.size() < 1) {
			errorcode = MergeClientErrorCodes.LOADCDIPAR;
			return false;
		}
		gui.evo.devices = devs;
		gui.evo.setDevIndex(0);
		return true;
	}

	private String getValue(Element el, String tag) {
		NodeList nl = el.getElementsByTagName(tag);
		if (nl.getLength() < 1)
			return null;
		return nl.item(0).getTextContent().trim();
	}
}
