package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Color;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * Class to store relevant information on a single flow. There is one of this instances per flow in the job.
 * 
 */
public class SubImageInfo {

	/**
	 * The identifyer for the primary key of the subimage
	 */
	public static final String KEY		= "SOURCE_KEY";

	/**
	 * The identifyer for the human readable name of the subimage
	 */
	public static final String NAME		= "SOURCE_NAME";

	/**
	 * The identifyer for the cardid of the subimage
	 */
	public static final String CDIDID	= "SOURCE_CDIDID";

	/**
	 * The identifyer for the image bounds of the subimage
	 */
	public static final String CLIPBOUNDS	= "SOURCE_CLIPBOUNDS";

	/**
	 * The identifyer for the frame bounds of the subimage
	 */
	public static final String BOUNDS	= "SOURCE_BOUNDS";

	/**
	 * The identifyer for the rotation of the subimage
	 */
	public static final String ROTATE	= "SOURCE_ROTATE";

	/**
	 * The identifyer for the offset of the subimage
	 */
	public static final String OFFSET	= "SOURCE_OFFSET";

	/**
	 * The identifyer for the linecount of the subimage
	 */
	public static final String LINECOUNT	= "SOURCE_LINECOUNT";

	/**
	 * The identifyer for the position value of the subimage
	 */
	public static final String POSITION	= "SOURCE_POSITION";

	/**
	 * The identifyer for the drumname of the subimage
	 */
	public static final String DRUMNAME	= "SOURCE_DRUMNAME";

	/**
	 * The identifyer for the colorcode of the subimage
	 */
	public static final String COLORCODE	= "SOURCE_COLORCODE";

	/**
	 * The identifyer for the calulated DueDate
	 */
	public static final String SDUEDATE	= "SOURCE_DUEDATE";

	/**
	 * The identifyer for hotfolder XMP embedded information
	 */
	public static final String UI_PREFIX	= "# @UI >";

	/**
	 * The human readable name of the subimage
	 */
	public String name;

	/**
	 * The colorcode of the subimage
	 */
	public String color;

	/**
	 * The color representing the colorcode
	 */
	public Color col;

	/**
	 * The primary key of the subimage
	 */
	public String key;

	/**
	 * The cardid of the subimage
	 */
	public String cdidid;

	/**
	 * The imagebounds of the subimage. The offset of the imagebounds against the boundsbox marks where the clip is centered
	 */
	public DBox imagebounds;

	/**
	 * The Boundsbox of the subimage
	 */
	public DBox bounds;

	/**
	 * The offset of the subimage. The offset of the imagebounds against the boundsbox marks where the clip is centered
	 */
	public DPoint offset;

	/**
	 * The number of repeats in y of the string. Currently 1.
	 */
	int			yrepeats	= 1;

	/**
	 * The number of repeats in x of the string. Currently 1.
	 */
	int			xrepeats	= 1;

	/**
	 * does the clipbounds need a rotation of 90 degree, if the stringbounds are at an angle of 90 or 270 degree?
	 */
	public boolean	isRotated;

	/**
	 * The calculated printing duedate
	 */
	long		dueDate;

	/**
	 * Exclusive index of the subimage inside the image backside list
	 */
	public int ai;

	/**
	 * The string object created if this subimage is converted into a flow
	 */
	public LineCount[]	lcs			= null;

	/**
	 * constructor for a subimage with bounds
	 * @param name
	 * @param bounds
	 */
	public SubImageInfo (String name, DBox bounds) {
		this.name = name;
		this.bounds = bounds;
	}

	/**
	 * constuctor simulating the parsing of a string-array in the switch command
	 * @param obj line-arrays
	 */
	public SubImageInfo (Object[] obj) {
		// The array position selects the field: 0 is ai, 1 name, 2 key, 3 cdidid, 4 offset, 5
		// image bounds, 6 bounds, 7 rotation and 9 due date. Index 8 and anything past 9 are
		// ignored. Null entries are skipped and leave the field at its default.
		for (int n = 0; n < obj.length; n++) {
			Object hs = obj[n];
			if (hs != null) {
				// Non-String entries decode to the empty string, so a non-String name, key or
				// cdidid is stored as "".
				String z = "";
				if (hs instanceof String) {

					try {
						// Values are URL-encoded, so "%2C" decodes to a comma and "+" to a space.
						// A decode failure gives "" instead of aborting the remaining entries.
						z = URLDecoder.decode ((String) hs, "UTF-8");
					} catch (Exception e) {
						z = "";
					}
				}

				switch (n) {
				case 0:
					// Entry 0 must be an Integer; a String there throws ClassCastException.
					ai = (Integer) hs;
					break;
				case 1:
					name = z;
					break;
				case 2:
					key = z;
					break;
				case 3:
					cdidid = z;
					break;
				case 4: {
					String[] r = ReadText.getSeparatedValues (z, ',');
					// The offset is always created. With fewer than two values it stays (0,0), and
					// values past the second are ignored. For example "12.5,3" gives (12.5, 3.0).
					offset = new DPoint (0.0, 0.0);
					if (r != null && (r.length > 1)) {
						offset.setX (Converter.getDouble (r[0], 0.0f));
						offset.setY (Converter.getDouble (r[1], 0.0f));
					}

				}
					break;
				case 5: {
					String[] r = ReadText.getSeparatedValues (z, ',');
					// Four values x,y,width,height are needed; otherwise the box stays all zero.
					imagebounds = new DBox (0.0, 0.0, 0.0, 0.0);
					if (r != null && (r.length > 3)) {
						imagebounds.setX (Converter.getDouble (r[0], 0.0f));
						imagebounds.setY (Converter.getDouble (r[1], 0.0f));
						imagebounds.setWidth (Converter.getDouble (r[2], 0.0f));
						imagebounds.setHeight (Converter.getDouble (r[3], 0.0f));
					}

				}
					break;
				case 6: {
					String[] r = ReadText.getSeparatedValues (z, ',');
					// Same rule as the image bounds: fewer than four values leave a zero box.
					bounds = new DBox (0.0, 0.0, 0.0, 0.0);
					if (r != null && (r.length > 3)) {
						bounds.setX (Converter.getDouble (r[0], 0.0f));
						bounds.setY (Converter.getDouble (r[1], 0.0f));
						bounds.setWidth (Converter.getDouble (r[2], 0.0f));
						bounds.setHeight (Converter.getDouble (r[3], 0.0f));
					}

				}
					break;
				case 7:
					//rotation angle
					isRotated = z.equalsIgnoreCase ("Rotated");
					break;
				case 9: {
					//duedate for job
					dueDate = Converter.getLong (z, 0);
				}
					break;

				default:
					break;
				}
			}

		}
	}

	/**
	 * creates a string-array reprensation of this instance
	 * @param n index
	 * @return string-array
	 */
	public Vector<String> print (int n) {
		// Each entry reads "IDENT=n:value". For example, name "A" with n=2 gives
		// "SOURCE_NAME=2:A". ai, the repeat counts and a false rotation are never written.
		Vector<String> retz = new Vector<String> ();
		// The literal text "null", in any case, counts as missing and is not written.
		if (name != null && !name.equalsIgnoreCase ("null")) retz.addElement (NAME + "=" + n + ":" + name);
		if (key != null && !key.equalsIgnoreCase ("null")) retz.addElement (KEY + "=" + n + ":" + key);
		if (cdidid != null && !cdidid.equalsIgnoreCase ("null")) retz.addElement (CDIDID + "=" + n + ":" + cdidid);
		if (imagebounds != null) retz.addElement (CLIPBOUNDS + "=" + n + ":" + imagebounds.getX () + "," + imagebounds.getY () + ","
				+ imagebounds.getWidth () + "," + imagebounds.getHeight ());
		if (offset != null) retz.addElement (OFFSET + "=" + n + ":" + offset.getX () + "," + offset.getY ());
		if (bounds != null) retz.addElement (BOUNDS + "=" + n + ":" + bounds.getX () + "," + bounds.getY () + "," + bounds.getWidth ()
				+ "," + bounds.getHeight ());
		// A rotated subimage is always written with the angle 90.0.
		if (isRotated) retz.addElement (ROTATE + "=" + n + ":" + 90.0);
		// The due date is always written, even when it is 0.
		retz.addElement (SDUEDATE + "=" + n + ":" + dueDate);
		if (lcs != null) {
			String lz = "";
			for (int i = 0; i < lcs.length; i++) {
				// Linecounts are joined with ";" and there is no trailing separator, so two
				// entries give "Linecount=..;Linecount=..".
				lz += getLCString (lcs[i]);
				if (i < lcs.length - 1) lz += ";";
			}
			retz.addElement (LINECOUNT + "=" + n + ":" + lz);
		}
		if (color != null) {
			//add colcode too
			String s = COLORCODE + "=" + n + ":" + color;
			// The RGB values follow the color code after ";". For example, "code;255,0,0".
			if (col != null) s += ";" + col.getRed () + "," + col.getGreen () + "," + col.getBlue ();
			retz.addElement (s);
		}
		return retz;
	}

	/**
	 * Creates the string reprensation of the single linecount object
	 * @param l linecount object to be parsed
	 * @return Location-String
	 */
	public String getLCString (LineCount l) {
		String z = "";
		// l must not be null, since its fields are read directly.
		z += ("Linecount=" + l.lc + ",angle=" + l.angle + ",dotshape=" + l.dotshape);
		return z;
	}

	/**
	 * Provides the UI prefix string.
	 * @param in string to check
	 * @return true if string starts with the UI prefix.
	 */
	public static boolean isUIPrefix (String in) {
		// The match is case-sensitive and must start at the first character. in must not be null.
		return in.startsWith (UI_PREFIX);
	}

	/**
	 * Provides the Linecount string.
	 * @param in string to check
	 * @return true if string starts with{@link #LINECOUNT}.
	 */
	public static boolean isLinecount (String in) {
		return in.startsWith (LINECOUNT);
	}

	/**
	 * Provides the Position string.
	 * @param in string to check
	 * @return true if string starts with{@link #POSITION}.
	 */
	public static boolean isPosition (String in) {
		return in.startsWith (POSITION);
	}

	/**
	 * Provides the Drumname string.
	 * @param in string to check
	 * @return true if string starts with{@link #DRUMNAME},
	 */
	public static boolean isDrumName (String in) {
		return in.startsWith (DRUMNAME);
	}

	/**
	 * Prints the boundsbox in a string-array representation
	 * @return string-array
	 */
	public String printBounds () {
		// Unlike print, this writes no index, and it returns "" when there are no bounds.
		if (bounds != null) return BOUNDS + "=" + bounds.getX () + "," + bounds.getY () + "," + bounds.getWidth () + ","
				+ bounds.getHeight ();
		return "";
	}
}
