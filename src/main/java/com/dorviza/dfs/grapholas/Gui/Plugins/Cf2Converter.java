/*
 * Converts a CF2 drawing file into a vector whose first entry is the page bounding box, followed
 * by VLine and VArc objects, and can also write EPS and ACM plot files from it. readCf2 turns
 * every text line into a CF2Object. It sorts line, arc and call records into the main program or
 * into named macros bounded by sub and end lines, and it records the ll/ur page corners and the
 * unit setting. addMakros then expands each call through addElement with the call's offset,
 * rotation and mirror factors, and addProgram adds the main program's own lines and arcs. The mm
 * flag and the tll/tur extents are shared state, written while parsing and while elements are
 * created.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.util.Vector;

public class Cf2Converter {

	/**
	 * Set by getValsFromString to the first comma-separated field of the line it last split;
	 * findBoundingBox reads it right after each split.
	 */
	String key;
	/**
	 * Position in the line vector of the last ur line seen by findBoundingBox.
	 */
	int index = 0;

	/**
	 * Record type codes stored in CF2Object.type; INVALID marks unknown keys and lines with too
	 * few fields for their key.
	 */
	public final int INVALID = -1;
	public final int LINE = 0;
	public final int ARC = 1;
	public final int CALL = 2;
	public final int SUB = 3;
	public final int END = 4;
	public final int UR = 5;
	public final int LL = 6;
	public final int MAIN = 7;
	public final int INCH = 8;
	public final int MM = 9;

	/**
	 * Filled by readCf2: main holds the records that follow a main line, makros the Makro blocks
	 * between sub and end.
	 */
	Vector main;
	Vector makros;
	
	DBox bounds;
	
	/**
	 * Number of call records in the main program; zero lets convertCf2 skip macro expansion.
	 */
	int macrocalls;
	EnvironmentObject evo;

	/**
	 * Switched by ui and um lines during readCf2, and read again by addElement afterwards.
	 */
	boolean mm = true; // by default pagecoordinates are in mm
	
	/**
	 * Running lower-left and upper-right extents of the emitted elements, reset to +/-10E9 before
	 * any element is added so that the first point replaces both.
	 */
	DPoint tll;
	DPoint tur;

	/**
	 * Reads infile as non-UTF text, parses it and returns the box followed by the elements; with
	 * mode 1 it also writes the EPS and ACM files next to the input. Throws
	 * InvalidTransformException when a main-program call is both rotated and mirrored.
	 */
	public Vector convertCf2(String infile, int mode, int mirr, EnvironmentObject evo) throws InvalidTransformException {
		boolean utf = false;
		Vector res = ReadText.readTextFile(infile,utf);

		DBox bb = null;
		this.evo = evo;
		// first read all lines into objects...
		bb = readCf2(res);
		
		// proces objects and build the polygon list
		Vector values = new Vector();
		values.addElement(bb);

		tll = new DPoint(10E9, 10E9);
		tur = new DPoint(-10E9, -10E9);
		
		// Macro expansions are added before the main program's own lines and arcs, so they come
		// first after the box.
		if (macrocalls <=0) {
			values = addProgram(main, values);
		} else {
			values = addMakros(main, values);
			values = addProgram(main, values);
		}
		
		// write plot file;
		if (mode == 1) {
			writeEpsFile(infile, values, mirr, 0);
		}
		
		return values;
	}

	/**
	 * Adds each line and arc of in with zero shift, no rotation and mirror factors of 1; call
	 * records are skipped because addMakros handles them.
	 */
	private Vector addProgram(Vector in, Vector out) {
		DPoint shift = new DPoint(0, 0);
		
		for (int n = 0; n < in.size(); n++) {
			CF2Object cf = (CF2Object)in.elementAt(n);
			if (cf.type == LINE || cf.type == ARC) {
				addElement(cf,out,shift,0, 1,1);
			}
		}
		return out;
	}

	/**
	 * Scales inches to millimetres, e.g. (1, 2) becomes (25.4, 50.8); null passes through, as with
	 * a line's absent center.
	 */
	private DPoint convertToMM(DPoint in) {
		if (in==null)
			return in;
		return new DPoint((in.getX()*25.4),(in.getY()*25.4));
	}
	
	/**
	 * Places one CF2 line or arc in four steps: convert to mm if needed, multiply each axis by its
	 * mirror factor, rotate about the origin, then offset by sh. For example, with xmir -1, rot 90
	 * and sh (10, 0), start (2, 3) becomes (-2, 3), then (-3, -2), then (7, -2). Rotation values
	 * other than 90, 270 and -90 leave the point unrotated. The final points also widen tll/tur.
	 */
	private void addElement(CF2Object cf, Vector out, DPoint sh, int rot, double xmir, double ymir) {

		double xc = 0, yc = 0;

		DPoint shift = new DPoint(sh.getX(),sh.getY());
		DPoint startMM = cf.start, endMM = cf.end, centerMM = cf.center;
		// Reads mm as it stands after the whole file was parsed, so the last "ui"/"um" line
		// decides. The object's own points stay as read, since a macro's elements serve each call.
		if (!mm) {
			shift = convertToMM(sh);
			startMM = convertToMM(cf.start);
			endMM = convertToMM(cf.end);
			centerMM = convertToMM(cf.center);
		}
		
		double x = startMM.getX();
		double y = startMM.getY();
		double xe = endMM.getX();
		double ye = endMM.getY();
		
		if (cf.center != null) {
			xc = centerMM.getX();
			yc = centerMM.getY();
		}
		
		// A factor of -1 flips the axis and 1 keeps it; any other value scales the coordinate.
		x = xmir*startMM.getX();
		xe = xmir*endMM.getX();
		if (cf.center!=null){
			xc = xmir*centerMM.getX();
		}

		y = ymir*y;
		ye = ymir*ye;
		if (cf.center != null) {
		    yc = ymir*yc;
		}

		// One mirrored axis reverses the arc's turning sense and two cancel out, so this flag
		// flips the arc direction below.
		boolean mirr = xmir < 0 ^ ymir < 0;
		
		// Quarter turns swap the axes: 270 or -90 maps (x, y) to (y, -x), and 90 maps it to (-y,
		// x).
		if (rot == 270 || rot == -90) {
			double t = x;
			x = y;
			y = -t;
			t = xe;
			xe = ye;
			ye = -t;
			if (cf.center != null) {
				t = xc;
				xc = yc;
				yc = -t;
			}
		} else if (rot == 90) {
			double t = x;
			x = -y;
			y = t;
			t = xe;
			xe = -ye;
			ye = t;
			if (cf.center != null) {
				t = xc;
				xc = -yc;
				yc = t;
			}
		}
		
		switch (cf.type) {
		case LINE:
			// convert the path
			VLine o = null;
			DPoint start = new DPoint(x+shift.getX(),y+shift.getY());
			DPoint end = new DPoint(xe+shift.getX(),ye+shift.getY());
            
			o = new VLine(start,end,9,0,0,-1);
			out.addElement(o);
			this.tll = this.checkLL(tll,start);
			this.tll =this.checkLL(tll,end);
			this.tur =this.checkUR(tur,start);
			this.tur = this.checkUR(tur,end);
			break;
		case ARC:
			// A negative flag4, the arc record's eleventh field, sets dir.
			boolean dir = cf.flag4 < 0;
			if (mirr) dir = !dir;
			start = new DPoint(x+shift.getX(),y+shift.getY());
			end = new DPoint(xe+shift.getX(),ye+shift.getY());
			VArc oa = new VArc(start,end,new DPoint(xc+shift.getX(),yc+shift.getY()),dir,9,0,-1);
			out.addElement(oa);
			this.tll = this.checkLL(tll,start);
			this.tll =this.checkLL(tll,end);
			this.tur =this.checkUR(tur,start);
			this.tur = this.checkUR(tur,end);
		default:
			break;
		}
	}
	
	/**
	 * Expands every call record of in; records of other types are ignored here.
	 */
	private Vector addMakros(Vector in, Vector out) {
		for (int n = 0; n < in.size(); n++) {
			CF2Object cf = (CF2Object)in.elementAt(n);
			if (cf.type == CALL) {
				addAMakro(cf,out);
			}
		}		
		return out;
	}

	/**
	 * Emits each element of the named macro, using the call's start point as offset together with
	 * its angle and mirror factors; a call to an unknown macro adds nothing.
	 */
	private void addAMakro(CF2Object cf, Vector out) {
		Makro m = this.getMakroByName(cf.name);
		if (m != null) {
			for (int n = 0; n < m.elements.size(); n++) {
				CF2Object mcf = (CF2Object)m.elements.elementAt(n);
				addElement(mcf,out,cf.start,cf.angle,cf.mirr.getX(),cf.mirr.getY());
			}
		}
	}

	/**
	 * Case-insensitive lookup that returns the first macro with that name, or null.
	 */
	private Makro getMakroByName(String name) {
		Makro m = null;
		for (int n = 0; n < this.makros.size();n++) {
			m = (Makro)makros.elementAt(n);
			if (m.name.equalsIgnoreCase(name))
				return m;
		}
		return null;
	}

	/**
	 * Parses the lines in order as a small state machine: main starts the main program, sub starts
	 * a macro, and end closes either one. Lines, arcs and calls outside both states are dropped,
	 * as are INVALID lines. Returns the box from ll to ur; for example, ll (0, 0) and ur (300,
	 * 200) give width 300 and height 200, and a missing corner stays (0, 0).
	 */
	private DBox readCf2(Vector res)
			throws InvalidTransformException {
		main = new Vector();
		makros = new Vector();

		boolean mainp = false;
		boolean sub = false;
		
		DPoint ll = new DPoint(0,0);
		DPoint ur = new DPoint(0,0);

		Makro m = null;
		
		// Reset so that a second convertCf2 on the same instance does not count the previous
		// file's calls.
		macrocalls = 0;
		for (int n = 0; n < res.size(); n++) {
			CF2Object cf = new CF2Object((String) res.elementAt(n));
			
			if (cf.type== LL) {
				ll = cf.start;
				// Converted with the unit in force at this line, so a ui line must come before ll
				// and ur to affect them.
				if (!mm) {
					ll = convertToMM(ll);
				}
			} else if (cf.type == UR) {
				ur = cf.start;
				if (!mm) {
					ur = convertToMM(ur);
				}
			} else if (cf.type== INCH) {
				this.mm = false;
			} else if (cf.type== MM) {
				this.mm = true;
			} else if (cf.type == MAIN) {
				mainp = true;
			} else if (cf.type == CALL || cf.type == LINE || cf.type == ARC) {
				if (mainp) {
					main.addElement(cf);
					// A call that is rotated and also has a negative mirror factor is rejected;
					// rotation alone or mirroring alone is accepted.
					if (cf.angle != 0) {
						if (cf.mirr.getX() <0 || cf.mirr.getY() < 0) {
							throw new InvalidTransformException("Invalid translation");
						}
					}
					if (cf.type == CALL) {
						this.macrocalls++;
					}
				} else if (sub) {
					m.elements.addElement(cf);
				}
			} else if (cf.type == SUB) {
				mainp = false;
				sub = true;
				// m is null only outside a block, so a sub line inside an open block keeps
				// collecting into the earlier macro under its first name.
				if (m == null) {
					m = new Makro(cf.name);
				}
			} else if (cf.type == END) {
				if (sub) {
					makros.addElement(m);
					m = null;
				}
				sub = false;
				mainp = false;
			}
		}
		return new DBox (ll.getX(),ll.getY(),ur.getX()-ll.getX(),ur.getY()-ll.getY());
	}

	
	/**
	 * Lowers ll in place to include p and returns the same object; checkUR raises ur the same way.
	 */
	private DPoint checkLL(DPoint ll, DPoint p) {
		if (p.getX() < ll.getX())
			ll.setX(p.getX());
		if (p.getY() < ll.getY())
			ll.setY(p.getY());
		return ll;
	}

	private DPoint checkUR(DPoint ur, DPoint p) {
		if (p.getX() > ur.getX())
			ur.setX(p.getX());
		if (p.getY() > ur.getY())
			ur.setY(p.getY());
		return ur;
	}

	/**
	 * Writes <base>_ps.eps in the input's directory, using the box in res[0] as the header, then
	 * passes the same vector through a VirtualPlotDevice and VDToAcm to write the .acm file.
	 * Returns false when res has at most three entries (the box plus two elements), when the
	 * environment cannot be created or when the EPS file cannot be opened; otherwise it returns
	 * true, whatever the ACM step reports.
	 */
	public boolean writeEpsFile(String infile, Vector res, int mirr, int font) {
		if (res == null || res.size() <= 3) {
			return false;
		}
		DBox bb = (DBox) res.elementAt(0);
		String outfile = infile;
		outfile = Converter.getFileName(outfile);
		outfile = Converter.getBaseName(outfile) + "_ps.eps";
		outfile = Converter.getPath(infile) + File.separator + outfile;
		EPS ep = null;
		// convertCf2 supplies evo; a direct call with null builds and initialises one here.
		if (evo==null) {
			try {
				evo = new EnvironmentObject(null);
				evo.init();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		ep = new EPS(evo, outfile, font, "Times", false);
		try {
			ep.openWrite();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		ep.doHeadder(bb);
		ep.writeValueVector(res, mirr);
		ep.doClose();

		// Write a VirtualPlotDevice file.
		
		VirtualPlotDevice vplo = new VirtualPlotDevice();
		
		vplo.init("");
		vplo.setShift(new DPoint(0, 0), new DPoint(1, 1));
		vplo.setFontSize(10.0);
		vplo.setToolScale(new DPoint(1.0, 0.95));
		vplo.setBoundingBox(bb);
		vplo.setMirrorFlag(0);
		
		vplo.writeValueVector(res);
		
		VDToAcm vdm = new VDToAcm();
		boolean singleACMfiles = false;
		
		Vector vds = new Vector();
		vds.addElement(vplo);
		String path = Converter.getPath(infile);
		String name = Converter.getFileName(infile) + ".acm"; 
		vdm.init(evo, 0,vds,path + name,singleACMfiles,0.01,false,false,false);
		if(vdm.convert(false, false, false)) {
			System.out.println("Can not save the ACM-plot control file! " + path + name);
		}
		return true;
	}

	/**
	 * Find the boundig box given by the "ll" and "ur" lines of a CF2 file
	 * 
	 * @param res
	 *            Vector, the lines of the file
	 * @return DBox
	 */
	private DBox findBoundingBox(Vector res) {
		DBox bb = new DBox(0, 0, 0, 0);
		Object[] vals;
		for (int i = 0; i < res.size(); i++) {
			vals = getValsFromString(res.elementAt(i).toString());
			// ll must come before ur, since width and height are taken relative to the x and y
			// already set; with no ll or ur lines the box stays all zero.
			if (key.equalsIgnoreCase("ll")) {
				bb.setX(((Double) vals[0]).doubleValue());
				bb.setY(new Double(((Double) vals[1]).doubleValue()));
			} else if (key.equalsIgnoreCase("ur")) {
				bb.setWidth(new Double(((Double) vals[0]).doubleValue()
						- bb.getX()));
				bb.setHeight(new Double(((Double) vals[1]).doubleValue()
						- bb.getY()));
				index = i;
			}
		}
		return bb;
	}

	/**
	 * Splits a comma separated line. The first element is stored in key,
	 * the following elements are returned as Doubles, except the name of a
	 * "c" or "sub" line, which is returned as String.
	 * 
	 * @param in
	 *            String
	 * @return Object[]
	 */
	private Object[] getValsFromString(String in) {
		Object elements[] = Converter.sepStringByChar(in, ",");
		key = elements[0].toString();
		// One slot per field, but only the fields after the key are filled, so the last slot stays
		// null; e.g. "c,pin,1,2" gives key "c" and ["pin", 1.0, 2.0, null].
		Object[] vals = new Object[elements.length];
		for (int n = 1; n < elements.length; n++) {
			if (!key.equalsIgnoreCase("c") && !key.equalsIgnoreCase("sub")
					|| n != 1) {
				vals[n - 1] = new Double(Converter.getDouble(elements[n]
						.toString(), 0));
			} else {
				vals[n - 1] = elements[n].toString();
			}
		}
		return vals;
	}

	/**
	 * One parsed CF2 record, whose first field picks the type and the layout of the rest. l has
	 * three ints, start, end and two ints; a adds a center and a third trailing int; c has a name,
	 * start, angle and mirror factors; ll and ur have one point; sub has a name.
	 */
	class CF2Object {
		int type = INVALID;
		String name;
		
		int flag1;
		int flag2;
		int flag3;
		int flag4;
		int flag5;
		int flag6;
		
		DPoint start;
		DPoint end;
		DPoint center;
		DPoint mirr;
		int angle;
		
		public CF2Object(String line) {
			Object elements[] = Converter.sepStringByChar(line, ",");
			String key = (String) elements[0];
			try {
				if (key.equalsIgnoreCase("l")) {
					type = LINE;
					flag1 = Converter.getInt(elements[1].toString(), 0);
					flag2 = Converter.getInt(elements[2].toString(), 0);
					flag3 = Converter.getInt(elements[3].toString(), 0);
					start = new DPoint(Converter.getDouble(elements[4].toString(),0.0),
							Converter.getDouble(elements[5].toString(),0.0));
					end = new DPoint(Converter.getDouble(elements[6].toString(),0.0),
							Converter.getDouble(elements[7].toString(),0.0));
					flag4 = Converter.getInt(elements[8].toString(), 0);
					flag5 = Converter.getInt(elements[9].toString(), 0);
				} else if (key.equalsIgnoreCase("a")) {
					type = ARC;
					flag1 = Converter.getInt(elements[1].toString(), 0);
					flag2 = Converter.getInt(elements[2].toString(), 0);
					flag3 = Converter.getInt(elements[3].toString(), 0);
					start = new DPoint(Converter.getDouble(elements[4].toString(),0.0),
							Converter.getDouble(elements[5].toString(),0.0));
					end = new DPoint(Converter.getDouble(elements[6].toString(),0.0),
							Converter.getDouble(elements[7].toString(),0.0));
					center = new DPoint(Converter.getDouble(elements[8].toString(),0.0),
							Converter.getDouble(elements[9].toString(),0.0));
					flag4 = Converter.getInt(elements[10].toString(), 0);
					flag5 = Converter.getInt(elements[11].toString(), 0);
					flag6 = Converter.getInt(elements[12].toString(), 0);
				} else if (key.equalsIgnoreCase("c")) {
					type = CALL;
					name = elements[1].toString();
					start = new DPoint(Converter.getDouble(elements[2].toString(),0.0),
							Converter.getDouble(elements[3].toString(),0.0));
					angle = Converter.getInt(elements[4].toString(), 0);
					mirr = new DPoint(Converter.getDouble(elements[5].toString(),0.0),
							Converter.getDouble(elements[6].toString(),0.0));
				} else if (key.equalsIgnoreCase("ll")) {
					type = LL;
					start = new DPoint(Converter.getDouble(elements[1].toString(),0.0),
							Converter.getDouble(elements[2].toString(),0.0));
				} else if (key.equalsIgnoreCase("ur")) {
					type = UR;
					start = new DPoint(Converter.getDouble(elements[1].toString(),0.0),
							Converter.getDouble(elements[2].toString(),0.0));
				} else if (key.equalsIgnoreCase("end")) {
					type = END;
				} else if (key.equalsIgnoreCase("sub")) {
					type = SUB;
					name = elements[1].toString();
				} else if (key.equalsIgnoreCase("main")) {
					type = MAIN;
				} else if (key.equalsIgnoreCase("ui")) {
					type = INCH;
				} else if (key.equalsIgnoreCase("um")) {
					type = MM;
				}
			} catch (Exception ex) {
				type = INVALID;
			}
		}
	}
	
	/**
	 * Named list of records from one sub block, replayed by addAMakro for every call.
	 */
	class Makro {
		public Vector elements = new Vector();
		public String name;
		public DPoint ur;
		public DPoint ll;
		
		public Makro(String name) {
			this.name = name;
		}
	}
	
	 /**
	  * Stand-alone run on a fixed file with mode 1, so the EPS and ACM files are written; a
	  * rotated and mirrored call prints a message instead.
	  */
	 public static void main(String args[]){
		String infile = "D:\\files\\platepatcher\\1107869-2_CAD.cf2";
			try {EnvironmentObject evo = new EnvironmentObject(null);
			evo.init();
			new Cf2Converter().convertCf2(infile, 1, 0, evo);
		} catch (InvalidTransformException ex) {
				System.out.println(
					"It is not allowed to mirror and rotate a subroutine in CF2 for Grapholas.");
			}
		}
	
}
