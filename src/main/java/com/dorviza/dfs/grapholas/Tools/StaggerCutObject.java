/*
 * Holds a staggered-cut transformation read from key=value text and writes it back as a
 * _BSL_STAGGEREDCUT tag. The text constructor parses shifts, scales, distortions, rotation and
 * mirror, converting the two shifts with the given resolutions and negating them, while lines
 * without a key go to acm. createTag with a key reverses those conversions, appends the acm lines
 * and encrypts the bytes when a key is given.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class StaggerCutObject extends TransformationObject {

	// The resolutions the shifts were converted with, so createTag can write them back.
	private float xres, yres;

	public StaggerCutObject() {
	}

	public StaggerCutObject(LenTag lt, float xres, float yres) {
		// Tag bytes are decoded as ISO-8859-1, one char per byte, matching the char-to-byte cast
		// used when writing.
		this(new String(lt.info, StandardCharsets.ISO_8859_1), xres, yres);
	}

	public StaggerCutObject(String tmp, float xres, float yres) {
		this.xres = xres;
		this.yres = yres;
		Vector v = splitIntoLines(tmp);
		acm = new Vector();
		for (int n = 0; n < v.size(); n++) {
			tmp = (String) v.elementAt(n);
			// Requires '=' after at least one character; a line without one or starting with it is
			// kept verbatim in acm, and keyed lines with unknown keys are dropped.
			if (tmp.indexOf('=') > 0) {
				String[] val = Utils.getSeparatedValuesS(tmp, '=');
				if (val[0].equalsIgnoreCase("VSHFT")) {
					// For example VSHFT=10 with xres 0.5 gives vshift -5.0, and createTag writes
					// round(5.0 / 0.5) = 10 back.
					vshift = -1.0 * Converter.getInt(val[1], 0) * xres;
				} else if (val[0].equalsIgnoreCase("HSHFT")) {
					hshift = -1.0 * Converter.getInt(val[1], 0) / yres;
				} else if (val[0].equalsIgnoreCase("VSCAL")) {
					vscale = Converter.getDouble(val[1], 1.0);
				} else if (val[0].equalsIgnoreCase("HSCAL")) {
					hscale = Converter.getDouble(val[1], 1.0);
				} else if (val[0].equalsIgnoreCase("VDIST")) {
					vdistortion = Converter.getDouble(val[1], 1.0);
				} else if (val[0].equalsIgnoreCase("HDIST")) {
					hdistortion = Converter.getDouble(val[1], 1.0);
				} else if (val[0].equalsIgnoreCase("ROT")) {
					rot = Converter.getInt(val[1], 0);
				} else if (val[0].equalsIgnoreCase("MIRROR")) {
					mirror = Converter.getInt(val[1], 0);
				}
			} else {
				acm.addElement(tmp);
			}
		}
	}

	public StaggerCutObject clone() throws CloneNotSupportedException {
		return (StaggerCutObject) super.clone();
	}

	public LenTag createTag(LenTag lt, byte[] info) {
		lt.name = "_BSL_STAGGEREDCUT";
		lt.size = info.length;
		lt.info = info;
		return lt;
	}

	/**
	 * Writes the shift fields back in the tag's units, undoing the sign change and resolution
	 * conversion of reading, followed by the acm lines.
	 */
	public LenTag createTag(LenTag lt, String key) {
		lt.name = "_BSL_STAGGEREDCUT";
		Crypt cr = new Crypt(key);
		String res = "";

		res += "VSHFT=" + Math.round(-vshift / xres) + "\n";
		res += "HSHFT=" + Math.round(-hshift * yres) + "\n";
		res += "VSCAL=" + vscale + "\n";
		res += "HSCAL=" + hscale + "\n";
		res += "VDIST=" + vdistortion + "\n";
		res += "HDIST=" + hdistortion + "\n";
		res += "ROT=" + rot + "\n";
		res += "MIRROR=" + mirror + "\n";

		if ((acm != null) && (acm.size() > 0)) {
			for (int n = 0; n < acm.size(); n++) {
				res += acm.elementAt(n) + "\n";
			}
		}

		// size is the length of the plain text, taken before any encryption.
		lt.size = res.length();
		char[] c = res.toCharArray();
		byte[] data = new byte[c.length];
		for (int n = 0; n < c.length; n++) {
			// The cast keeps only the low 8 bits of each char.
			data[n] = (byte) c[n];
		}
		if (key != null) {
			lt.info = cr.encrypt(data);
		} else {
			lt.info = data;
		}
		return lt;
	}

	public String toString() {
		return "shift=" + vshift + ", " + hshift + " Scale=" + vscale + ", " + hscale + " rot=" + rot + " mirror=" + mirror + " distortion=" + vdistortion + ", "
				+ hdistortion + " acm-file-size()=" + acm.size();
	}
}
