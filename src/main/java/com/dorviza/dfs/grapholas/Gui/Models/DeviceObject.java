/*
 * Reads and writes a list of output device settings kept as key=value lines. load passes each line
 * of the file to checkKey, which starts a new DeviceObject whenever it meets a deviceName key and
 * fills that object's fields from the keys that follow; the last device is added once the lines
 * run out. save writes the same keys for every device, each followed by a tab and a comment, so a
 * saved file loads back into equal values. The obj field is the device under construction, shared
 * between load and checkKey and cleared at the start of each load.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class DeviceObject {
	public boolean negative = false;
	public boolean mirrorTif = false;
	private double width;
	private double height;
	public String outputPath = null;
	public int compression;
	public String deviceName;
	public String printMethod;
	private boolean utf = true;
	/**
	 * Device currently being filled by checkKey; it is added to the result only when the next
	 * deviceName key or the end of the file is reached.
	 */
	private DeviceObject obj;

	public DeviceObject() {
		// default constructor
	}

	public DeviceObject(String name) {
		// Starts with zero width and height, no output path or print method and compression 0, so
		// such a device fails isValid until its size is set.
		this(name, 0, 0, null, null, 0);
	}

	public DeviceObject(String name, double width, double height,
			String outputPath, String printMethod, int comp) {
		deviceName = name;
		setWidth(width);
		setHeight(height);
		this.outputPath = outputPath;
		compression = comp;
		this.printMethod = printMethod;
	}

	public Vector<DeviceObject> load(String path, String file) {
		Vector<DeviceObject> devs = null;
		obj = null;
		// path and file are joined by plain string concatenation, so path must already end with a
		// separator.
		Vector<String> raw = Utils.readTextFile(path + file, "UTF-8", true);
		if (raw != null && raw.size() > 0) {
			String line;
			for (int n = 0; n < raw.size(); n++) {
				line = raw.elementAt(n);
				devs = checkKey(devs, line);
			}
			// obj can only be set after a deviceName line has created devs, so devs is not null
			// here.
			if (obj != null)
				devs.addElement(obj);
		} else
			System.out.println("Can not load DeviceFile, File does not exist ! "
					+ file);

		// Null when the file is missing or empty or holds no deviceName line.
		return devs;
	}

	private Vector<DeviceObject> checkKey(Vector<DeviceObject> dev, String line) {
		int sep = line.indexOf('=');
		if (sep >= 0) {
			// The value ends at the first tab, else at '#', else at line end. save() writes a tab
			// before each comment, so "width=210.5\t\t# Plate width" reads back as "210.5". Only a
			// tab or '#' after the '=' counts.
			int end = line.indexOf((char) 9, sep + 1);
			if (end <= 0)
				end = line.indexOf('#', sep + 1);
			if (end <= 0)
				end = line.length();

			String rawValue = line.substring(sep + 1, end);
			// From here line holds only the key, which is compared below without regard to case.
			line = line.substring(0, sep);
			String value = rawValue.trim();

			if (line.equalsIgnoreCase("deviceName")) {
				if (dev == null)
					dev = new Vector<DeviceObject>();

				// A new deviceName closes the previous device, so devices come back in file order.
				if (obj != null)
					dev.addElement(obj);
				obj = new DeviceObject(value);
			} else if (line.equalsIgnoreCase("printMethod")) {
				obj.printMethod = value;
				// save writes a null print method as the text "null", so that text and an empty
				// value both map back to null.
				if (obj.printMethod.equalsIgnoreCase("null")
						|| obj.printMethod.length() < 1)
					obj.printMethod = null;
			} else if (line.equalsIgnoreCase("negative"))
				obj.negative = Converter.checkState(value);
			else if (line.equalsIgnoreCase("mirrorTif"))
				obj.mirrorTif = Converter.checkState(value);
			else if (line.equalsIgnoreCase("width"))
				obj.setWidth(Converter.getDouble(value, 0));
			else if (line.equalsIgnoreCase("height"))
				obj.setHeight(Converter.getDouble(value, 0));
			else if (line.equalsIgnoreCase("compression"))
				obj.compression = Converter.getInt(value, 0);
			else if (line.equalsIgnoreCase("outputPath"))
				obj.outputPath = value.equals("null") ? null : value;
		}
		return dev;
	}

	public boolean isValid(DeviceObject dev) {
		boolean ret = true;
		// Width must be above 1 while height need only reach 1; for example 210 by 1 passes but 1
		// by 297 fails.
		if (dev.getWidth() <= 1 || dev.getHeight() < 1)
			ret = false;

		return ret;
	}

	public boolean save(Vector<DeviceObject> dev, String path, String file) {
		System.out.println("DeviceObject path=" + path + " file=" + file);
		File target = new File(path, file);
		// Nothing is written unless the name ends in .dvf, and the method then reports false.
		if (!file.endsWith(".dvf"))
			return false;

		boolean ok = true;
		try {
			PrintWriter prs = EnvironmentObject.getPrintWriter(target, utf);
			prs.println("#----------------------------------------------------------------------#");
			prs.println("# Grapholas Device Save File.");
			prs.println("# ");
			prs.println("#----------------------------------------------------------------------#");
			for (int n = 0; n < dev.size(); n++) {
				DeviceObject obj = dev.elementAt(n);
				// An invalid device is still written, but the method then returns false.
				if (!isValid(obj))
					ok = false;
				prs.println("deviceName=" + obj.deviceName + "\t\t# Device name");
				prs.println("width=" + obj.getWidth() + "\t\t# Plate width");
				prs.println("height=" + obj.getHeight() + "\t\t# Plate height");
				prs.println("compression=" + obj.compression
						+ "\t\t# Compression");
				prs.println("outputPath=" + obj.outputPath
						+ "\t\t# output Path");
				prs.println("negative=" + obj.negative
						+ "\t\t# negative output");
				prs.println("mirrorTif=" + obj.mirrorTif
						+ "\t\t# mirror Tif output (NX mode)");
				prs.println("printMethod=" + obj.printMethod
						+ "\t\t# Printing Method");
			}
			prs.close();
			// checkError flushes the writer and reports any earlier write failure, since
			// PrintWriter does not throw on write errors.
			return ok && !prs.checkError();
		} catch (Exception e) {
			System.out.println("Save(): " + e);
			return false;
		}
	}

	@Override
	public String toString() {
		return deviceName;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

}
