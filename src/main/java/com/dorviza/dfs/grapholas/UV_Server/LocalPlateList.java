package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Service.ExportPlates;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The plate data bases of the UV server, both in the lib folder under the Grapholas top folder:
 * ReleasedPlates.db2, the released (default) plates, and UserPlates.db2, the plates that users
 * have added or changed. Both are text files of plate lines in the protocol form of
 * UvPlateElement, stored encrypted the way Service/ExportPlates writes them. The version of a
 * data base is given in a line "platedb=version"; lines starting with # are comments.
 * A plain (not encrypted) user list is read as well; the server then saves it encrypted.
 */
public class LocalPlateList {

	public static final String LIBDIR = "lib";
	public static final String DEFAULTLIST = "ReleasedPlates.db2";
	public static final String USERLIST = "UserPlates.db2";
	public static final String USAGEFILE = "PlateUsage.txt";

	/** the server whose plate lists are filled; null when only the defaults are read */
	UVServer uvs;
	public String listPath;
	public String defaultListPath;
	public double dbVersion = 0;
	/** the versions of the default and the user data base, as text */
	public String[] version = { "0", "0" };
	/** the plates of the default data base, as read by getDefaultPlateList */
	public Vector<UvPlateElement> temps;

	public LocalPlateList(UVServer uvs) {
		this.uvs = uvs;
	}

	/**
	 * Sets the paths below top and reads the version of the default data base. Returns false when
	 * the default data base does not exist.
	 */
	public boolean init(String top) {
		String lib = Converter.checkDir(top) + LIBDIR + File.separator;
		defaultListPath = lib + DEFAULTLIST;
		listPath = lib + USERLIST;
		if (!new File(defaultListPath).isFile())
			return false;
		Vector<String> v = readList(defaultListPath);
		dbVersion = getVersion(v);
		version[0] = Double.toString(dbVersion);
		return true;
	}

	/**
	 * Reads the default plates into temps and, for the server, into its plateDefaults.
	 */
	public void getDefaultPlateList() {
		temps = toPlates(readList(defaultListPath));
		if (uvs != null) {
			uvs.plateDefaults.clear();
			for (int n = 0; n < temps.size(); n++)
				uvs.plateDefaults.addElement(temps.elementAt(n), true);
		}
	}

	/**
	 * Fills the server's plate list: the default plates first, then the user plates, which
	 * replace default plates of the same name.
	 */
	public void getPlateList() {
		if (uvs == null)
			return;
		if (temps == null)
			getDefaultPlateList();
		Vector<String> v = readList(listPath);
		version[1] = Double.toString(getVersion(v));
		uvs.plates.clear();
		for (int n = 0; n < temps.size(); n++)
			uvs.plates.addElement(temps.elementAt(n), true);
		Vector<UvPlateElement> user = toPlates(v);
		for (int n = 0; n < user.size(); n++)
			uvs.plates.addElement(user.elementAt(n), false);
		uvs.plates.sort();
	}

	/**
	 * True when the user data base exists as a plain text file.
	 */
	public boolean isUserDBBNotEncrypted() {
		return isPlain(listPath);
	}

	/**
	 * Writes the user plates, that is every plate of the server list that is not a default plate
	 * with the same line, encrypted to the user data base.
	 */
	public synchronized boolean savePlateList() {
		if (uvs == null)
			return false;
		Vector<String> lines = new Vector<String>();
		lines.addElement("platedb=" + version[1]);
		for (int n = 0; n < uvs.plates.size(); n++) {
			UvPlateElement pe = uvs.plates.elementAt(n);
			String line = pe.toProtocoll(0);
			if (line == null)
				continue;
			UvPlateElement de = uvs.plateDefaults.elementAt(pe.name);
			if (de == null || !line.equals(de.toProtocoll(0)))
				lines.addElement(line);
		}
		String tmp = listPath + ".txt";
		if (!writeLines(tmp, lines, false))
			return false;
		new File(listPath).delete();
		new ExportPlates().createFile(tmp, new File(listPath).getName());
		new File(tmp).delete();
		return new File(listPath).isFile();
	}

	/**
	 * Adds or replaces a plate in the server list and saves the user data base.
	 */
	public void savePlate(UvPlateElement pe) {
		if (uvs == null || pe == null || pe.name == null)
			return;
		uvs.plates.addElement(pe, false);
		uvs.plates.sort();
		savePlateList();
	}

	/**
	 * Removes a plate from the server list and saves the user data base.
	 */
	public void removePlate(String name) {
		if (uvs == null)
			return;
		if (uvs.plates.remove(name))
			savePlateList();
	}

	public UvPlateElement getPlateByName(String name) {
		if (uvs == null || name == null)
			return null;
		return uvs.plates.elementAt(name);
	}

	/**
	 * Adds the seconds a client has used the plate in the given format to the usage file, one line
	 * "name;format;seconds" for each plate and format.
	 */
	public synchronized void addTime(String name, int time, String format) {
		if (name == null || listPath == null)
			return;
		String path = Converter.getPath(listPath) + USAGEFILE;
		Vector<String> v = Utils.readTextFile(path, "UTF-8", false);
		if (v == null)
			v = new Vector<String>();
		String key = name + ";" + format + ";";
		boolean found = false;
		for (int n = 0; n < v.size(); n++) {
			String l = v.elementAt(n);
			if (l.startsWith(key)) {
				int sum = Converter.getInt(l.substring(key.length()), 0) + time;
				v.setElementAt(key + sum, n);
				found = true;
				break;
			}
		}
		if (!found)
			v.addElement(key + time);
		writeLines(path, v, false);
	}

	/**
	 * Reads the lines of a data base, decrypting it first unless it is the plain user list. Returns
	 * an empty list when the file is missing or cannot be read.
	 */
	Vector<String> readList(String path) {
		Vector<String> v = null;
		File f = new File(path);
		if (f.isFile()) {
			if (path.equals(listPath) && isUserDBBNotEncrypted()) {
				v = Utils.readTextFile(f, "UTF-8", false);
			} else {
				String dir = Converter.getPath(path);
				String tmp = f.getName() + ".tmp";
				ExportPlates.getFile(path, dir, tmp);
				File t = new File(dir, tmp);
				v = Utils.readTextFile(t, "UTF-8", false);
				t.delete();
			}
		}
		return v == null ? new Vector<String>() : v;
	}

	/**
	 * A data base is plain text when its first line is a version or comment line or a plate line.
	 */
	static boolean isPlain(String path) {
		File f = new File(path);
		if (!f.isFile())
			return false;
		Vector<String> v = Utils.readTextFile(f, "UTF-8", false);
		if (v == null || v.isEmpty())
			return false;
		String first = v.elementAt(0).trim().toLowerCase();
		return first.startsWith("platedb=") || first.startsWith("#") || first.startsWith("name=");
	}

	static double getVersion(Vector<String> v) {
		double ver = 0;
		for (int n = 0; n < v.size(); n++) {
			String l = v.elementAt(n).trim().toLowerCase();
			if (l.startsWith("platedb="))
				ver = Converter.getDouble(l.substring(8), 0);
		}
		return ver;
	}

	static Vector<UvPlateElement> toPlates(Vector<String> v) {
		Vector<UvPlateElement> res = new Vector<UvPlateElement>();
		UvPlateElement parser = new UvPlateElement();
		for (int n = 0; n < v.size(); n++) {
			String l = v.elementAt(n).trim();
			if (l.length() == 0 || l.startsWith("#") || l.toLowerCase().startsWith("platedb="))
				continue;
			UvPlateElement pe = parser.fromProtocoll(l);
			if (pe != null && pe.name != null)
				res.addElement(pe);
		}
		return res;
	}

	static boolean writeLines(String path, Vector<String> lines, boolean append) {
		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8"));
			for (int n = 0; n < lines.size(); n++)
				pw.println(lines.elementAt(n));
			pw.close();
			return !pw.checkError();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
