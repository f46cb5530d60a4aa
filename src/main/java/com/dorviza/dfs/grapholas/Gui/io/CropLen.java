/*
 * Auto-crops a len file inside a window by running the external croplen command through NilsC. The
 * window is turned into four margins measured from the image edges, and the tool's reported
 * margins are turned back into a box. Rotation is handled by cycling the margin order both ways.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

/**
 * Crop a len-file and get back the crop-values from the cropped file
 */
public class CropLen {
	private String path;
	private String file;

	public CropLen(String path, String file) {
		this.path = path;
		this.file = file;
	}

	public Box2DD execute(Box2DD window, Area2DD dim, boolean rot) throws Exception {
		return doAutoClip(path + file, window, dim, rot);
	}

	public Box2DD doAutoClip(String file, Box2DD window, Area2DD imageDim, boolean rot) {
		Box2DD ret = null;
		String command = "croplen -m";
		// margins of the window: left, bottom, right, top
		double l = window.getX(), b = window.getY(), r =imageDim.getWidth().doubleValue() -  window.getMaxX(), t =imageDim.getHeight().doubleValue() -  window.getMaxY();
		// Box2DD only holds four margins here, not a box. For example, a window 10..90 by 5..45 on
		// a 100x50 image gives 10, 5, 10, 5.
		Box2DD frames =new Box2DD(l, b, r, t);
		// For a rotated image the margins are passed as top, left, bottom, right.
		if (rot)frames = new Box2DD(t, l, b, r);
		
		command += " -N -F " + frames.getX() + ":" + frames.getY() + ":"
				+ frames.getWidth() + ":" + frames.getHeight();
		String inputfile = file, param = "-i\"" + inputfile + "\"";
		System.out.println("ACROP: Command =" + command + " params=" + param);
		String rt = null;
		rt = new NilsC(null).cscj(command, param);
		System.out.println(" rt=" + rt);
		// Output starting with "!" or lacking the frame string yields null.
		if (!rt.startsWith("!")) {
			int n = rt.indexOf(GetSystemPath.frameString);
			if (n >= 0) {
				rt = MainMethods.getCropLine(rt);
				String vals[] = Utils.getSeparatedValuesS(rt, ':');
				if (vals.length == 4) {
					l = Converter.getDouble(vals[0], 0);
					b = Converter.getDouble(vals[1], 0);
					r = Converter.getDouble(vals[2], 0);
					t = Converter.getDouble(vals[3], 0);

					double xa,ya,xe,ye;
					// Reverses the margin mapping: unrotated, left/bottom give the origin;
					// rotated, bottom/right do.
					if (!rot) {
						xa = l;
						ya = b;
						xe = imageDim.getWidth().doubleValue() - r;
						ye = imageDim.getHeight().doubleValue() - t;
					} else {
						xa = b;
						ya = r;
						xe = imageDim.getWidth().doubleValue() - t;
						ye = imageDim.getHeight().doubleValue() - l;
					}

					// An inverted result box is rejected as null.
					if (xa > xe || ya > ye)
						ret = null;
					else 	ret = new Box2DD(xa, ya, xe, ye);
				}
			}
		}
		return ret;
	}
}
