/*
 * Runs a cut filter over the pen lines of a plot device and shows its input and output in a Swing
 * panel scaled to an 800 by 800 area. The data constructors keep the lines whose pen equals
 * originalPen and derive a board box and a core box inside it. They pass both boxes to
 * CutFilter.doCombine and hand its result to the device. paintComponent then draws the core, the
 * board outline, the input lines in grey and the result lines coloured by pen. filterCut,
 * checkError, schnittPunkt and the correct methods form a separate splitter that breaks a line at
 * its first crossing with an earlier line, and they rely on evo and on the core field that
 * filterCut sets. main loads a .cgf or acm file, runs the filter and shows the panel.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.io.DebugAcm;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Holds the device, the filtered input, the filter output, and the box and zoom state that
 * findZoom computes for painting.
 */
public class CutFilterTest extends JPanel {
  /**
   * Fixed pixel size reported by getMinimumSize and getPreferredSize; findZoom fits the drawing
   * into it.
   */
  Dimension dim = new Dimension(800, 800);
  private static final long serialVersionUID = 17866L;
  Dimension minSize;
  Dimension usable;
  /**
   * Blends every stroke and fill at 55 percent opacity over what is already drawn, so overlapping
   * input and result lines stay visible.
   */
  AlphaComposite composite;
  /**
   * Smallest box around the input line endpoints and the board box, in plot units; getCanvasPoint
   * measures pixels from its origin.
   */
  DBox pbounds;
  /**
   * Scale from plot units to pixels, recomputed by findZoom on each paint.
   */
  double zooM;
  Point panelOffset;
  /**
   * Height in pixels of the scaled pbounds, used by getCanvasPoint to flip y.
   */
  int rh;
  /**
   * Input lines whose pen equals originalPen; they are drawn grey.
   */
  Vector<VLine> data;
  /**
   * Lines returned by CutFilter, or null if the filter threw on the first init.
   */
  Vector<VLine> result;
  VirtualPlotDevice vplo;
  EnvironmentObject evo;
  String path;
  String file;

  DBox core = null;
  DBox bounds = null;
  /**
   * Grid step for geq and leq: both values are truncated to whole multiples of 0.01 before they
   * are compared.
   */
  double kbres = 0.01;

  public int originalPen = 23;
  
  /**
   * Adds the given lines to the device's tool list before init reads that list back, so the tool
   * lines whose pen equals pen take part. Non-null core and plate boxes are used as given.
   */
  public CutFilterTest (EnvironmentObject evo, VirtualPlotDevice vplo, Vector data, DBox core, DBox plate, int pen) {
    this.evo = evo;
    this.vplo = vplo;
    this.vplo.addTool(data, true);
    originalPen = pen;
    
    minSize = dim;
    float alpha = 0.55f;
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    
    init(core, plate);
  }

  /**
   * Works on the device's existing tool list; a null device is replaced by the two-line case from
   * getTestData. dirPath and fileName are kept only to name the filtered output.
   */
  public CutFilterTest (EnvironmentObject evo, VirtualPlotDevice vplo, String dirPath,
                        String fileName, int pen) {
    this.evo = evo;
    this.vplo = vplo;
    originalPen=pen;
    if (vplo==null) this.vplo = getTestData(originalPen);
    path = dirPath;
    file = fileName;
    
    minSize = dim;
    float alpha = 0.55f;
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    
    init(null,null);
  }

  /**
   * Leaves device, data and boxes unset; filterCut and checkError can run in this state, as they
   * need only evo and set bounds and core themselves.
   */
  public CutFilterTest (EnvironmentObject evo) {
    this.evo = evo;
  }

  /**
   * Builds a device with one line from (700,1100) left to (400,1100) and one from (450,1100) down
   * to (450,800), which cross at (450,1100). Its bounding box then runs from the origin to the
   * maximum corner of the tool's bounds.
   */
  private VirtualPlotDevice getTestData(int pen) {
    VirtualPlotDevice vplo = new VirtualPlotDevice();
    Vector<VLine> v = new Vector<VLine>();
    v.addElement(new VLine(new DPoint (700.0, 1100.0), new DPoint(400.0, 1100.0), pen, 0, 0, -1));
    v.addElement(new VLine(new DPoint (450.0, 1100.0), new DPoint(450.0, 800.0), pen, 0, 0, -1));
    vplo.addTool(v, false);
    DBox bounds = vplo.getBoundsFromTool();
    vplo.setBoundingBox(new DBox(0, 0, bounds.getMaxX().doubleValue(), bounds.getMaxY().doubleValue()));
    return vplo;
  }

  /**
   * Needs vplo and evo set first, because it reads the tool list and evo.dProp; it fills data,
   * bounds, core and result, which paintComponent draws.
   */
  public void init(DBox core, DBox plate) {
    Vector v = vplo.getTool();
    data = new Vector<VLine>();

    for (int n=0; n<v.size(); n++) {
      // copy only real data (not the outlines)
      Object o = v.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine)o;
        if (l.getPen()==originalPen) data.addElement(l);
      }
    }

    // Without a plate, the board is the device box grown by one unit in each size; for example,
    // 700 by 1100 becomes 701 by 1101.
    if (plate==null) {
      bounds = vplo.getBoundingBox();
      bounds.setWidth(new Double(bounds.getWidth().doubleValue()+1));
      bounds.setHeight(new Double(bounds.getHeight().doubleValue()+1));
    }
    else bounds = plate;

    // With no core given, CutFilter gets a 0.001-square box whose corner sits at the centre of
    // bounds. A side of bounds shorter than twice xlSafeFrame moves that corner coordinate to the
    // centre and sets that side to zero.
    if (core==null) {
      this.core = new DBox(bounds.getX().doubleValue()+evo.dProp.xlSafeFrame,
                           bounds.getY().doubleValue()+evo.dProp.xlSafeFrame,
                           bounds.getWidth().doubleValue()-2*evo.dProp.xlSafeFrame,
                           bounds.getHeight().doubleValue()-2*evo.dProp.xlSafeFrame);
      this.core = new DBox (bounds.getX().doubleValue()+bounds.getWidth().doubleValue()/2, 
                            bounds.getY().doubleValue()+bounds.getHeight().doubleValue()/2, 
                            0.001, 0.001);
      if (bounds.getWidth().doubleValue() < 2*evo.dProp.xlSafeFrame) {
        this.core.setX(new Double (bounds.getX().doubleValue()+bounds.getWidth().doubleValue()/2));
        this.core.setWidth(new Integer (0));
      }
      if (bounds.getHeight().doubleValue() < 2*evo.dProp.xlSafeFrame) {
        this.core.setY(new Double (bounds.getY().doubleValue()+bounds.getHeight().doubleValue()/2));
        this.core.setHeight(new Integer (0));
      }
    }
    else this.core = core;

    boolean ignoreZones = true;

    System.out.println ("bounds="+bounds);
    System.out.println ("Core="+this.core);

    // A failing doCombine only prints its stack trace, so result keeps its earlier value and
    // paintComponent skips it when that is null.
    CutFilter cf = new CutFilter (bounds, this.core, evo.dProp.centerTolerance, 
                                  evo.dProp.slopeError, ignoreZones);
    try {
      result = cf.doCombine(data);
      vplo.addTool(result, false);
    } catch (Exception ex) {ex.printStackTrace();}

    String name = Converter.getBaseName(file);
    name+="_filtered.acm";

    if ((path!=null) & false) {
      evo.debugAcm(path, name, vplo);
    }

  }

  /**
   * Rebuilds v in order: element 0 is copied, and each later line is replaced by the pieces
   * checkError returns after testing it against everything already in the output, including
   * earlier pieces. v must hold at least one element, because element 0 is read without a check.
   */
  public Vector filterCut(Vector v, DBox bounds) {
    // Pen of the first VLine in v; it stays -1 when v holds none, and every output line gets this
    // pen at the end.
    int actualPen=-1;
    Object o;

    for (int i=0; i<v.size();i++) {
      o = v.elementAt(i);
      if (o instanceof VLine) {
        VLine l = (VLine)o;
        actualPen = l.getPen();
        break;
      }
    }

    Vector cut = new Vector();

    this.bounds = bounds;
    // The core is the board inset by xlSafeFrame on each side; for example, x 0, width 10 and a
    // frame of 3 give x 3 and width 4. A width under twice the frame, such as 5, collapses the
    // core to x 2.5 with width 0, and height is handled the same way.
    core = new DBox(bounds.getX().doubleValue()+evo.dProp.xlSafeFrame,
                    bounds.getY().doubleValue()+evo.dProp.xlSafeFrame,
                    bounds.getWidth().doubleValue()-2*evo.dProp.xlSafeFrame,
                    bounds.getHeight().doubleValue()-2*evo.dProp.xlSafeFrame);
    if (bounds.getWidth().doubleValue() < 2*evo.dProp.xlSafeFrame) {
      core.setX(new Double (bounds.getX().doubleValue()+bounds.getWidth().doubleValue()/2));
      core.setWidth(new Integer (0));
    }
    if (bounds.getHeight().doubleValue() < 2*evo.dProp.xlSafeFrame) {
      core.setY(new Double (bounds.getY().doubleValue()+bounds.getHeight().doubleValue()/2));
      core.setHeight(new Integer (0));
    }
    System.out.println ("bounds="+bounds);
    System.out.println ("Core="+core);

    o = v.elementAt(0);
    cut.addElement(o);
    
    for (int n=1; n<v.size();n++) {
      o = v.elementAt(n);
    	
      if (o instanceof VLine) {
        VLine t = (VLine)o;
        cut.addAll(checkError(t, cut, bounds));
        }
      else {
        // non-line elements are taken over unchanged
        cut.addElement(o);
      }
    }

    // Set pen
    for (int i=0; i<cut.size(); i++) {
      o = cut.elementAt(i);
      if (o instanceof VLine) {
        VLine l = (VLine)o;
        // This overwrites pen 10, which checkError gives to corrected lines, so every returned
        // line carries actualPen.
        if (l.getPen()!=actualPen) l.setPen(actualPen);
      }
    }

    return cut;
  }

/**
 * 
 * @param actual	the actual VLine
 * @param cut		A vector with all previous vlines
 * @param bounds 	the bounds of the board 
 * @return
 */
  
	public Vector<VLine> checkError(VLine actual, Vector cut, DBox bounds) {
		// Finds the first line in cut that actual crosses and decides from that crossing alone;
		// lines later in cut are not examined.
		Vector<VLine> ret = new Vector<VLine>();
		int newPen =10;
		boolean wasAdded = false;
		DPoint s;
		
		for (int n = 0; n < cut.size(); n++) {
			Object o = cut.elementAt(n);
			if (o instanceof VLine) {
				VLine l = (VLine) o;
				
				// Schnittpunkt zwischen actual und vorhandenen
				s = schnittPunkt(actual, l);
				
				if (s != null) {
					// Only axis-aligned lines are corrected: a non-zero width with zero height
					// counts as horizontal, and a non-zero height with zero width as vertical.
					boolean hor = actual.getWidth() != 0;
					boolean vert = actual.getHeight() != 0;
					
					// error in both directions, needs to check again
					if ( hor && vert) {
						ret.addElement(actual);
					} else if (hor) {
						// relevant X position is where the Schnittpunkt is and the end of the actual one
						// check only end because the start was already checked
						boolean xdir = actual.start.getX().doubleValue() <= actual.end.getX().doubleValue();
						// Correction happens only when actual runs past the crossing, in its own
						// direction, by more than its tolerance. For example, a line from x 100 to
						// 300 crossing at x 250 with tolerance 1 overshoots by 50 and is split.
						if ( 	xdir && largerThan(actual.end.getX().doubleValue(), s.getX().doubleValue(), actual.tolerance) ||
								!xdir && smallerThan(actual.end.getX().doubleValue(), s.getX().doubleValue(), actual.tolerance)) {
							// added because its outside of tolerance
							ret = correctHorizontal(actual, ret, xdir, newPen);
						} else {
							// just add
							ret.addElement(actual);
						}
						
					} else {
						// vertical then
						boolean ydir = actual.start.getY().doubleValue() <= actual.end.getY().doubleValue();
						// For the test data, the vertical line from y 1100 down to 800 crosses at
						// y 1100, and smallerThan(800, 1100, tol) holds for any tolerance below
						// 300, so correctVertical handles it.
						if ( 	ydir && largerThan(actual.end.getY().doubleValue(), s.getY().doubleValue(), actual.tolerance) ||
								!ydir && smallerThan( actual.end.getY().doubleValue(), s.getY().doubleValue(), actual.tolerance)) {
							// added because its outside of tolerance
							ret = correctVertical(actual, ret, ydir, newPen);
						} else {
							ret.addElement(actual);
						}
					
					}
					// One outcome per call: the break stops at the first crossing, and wasAdded
					// keeps the fallback below from adding actual a second time.
					wasAdded = true;
					break;
					
				}
			}

		}
		// A line that crosses nothing, or a cut without lines, yields actual as the only element.
		if (!wasAdded) {
			ret.addElement(actual);
		}
		
		return ret;
	}
 

	/**
	 * Shorthand to handle tolerance
	 * checks if a is smaller than b - tolerance
	 * @param a
	 * @param b
	 * @param tolerance
	 * @return
	 */
	private boolean smallerThan(double a, double b, double tolerance) {
		// Example: a=800, b=1100 and tolerance 1 give diff 300, so the result is true; equal
		// values, or a gap within tolerance, give false.
		double diff = b-a;
		return diff > tolerance;
		
	}
	
	
	/**
	 * Shorthand to handle tolerance
	 * checks if a is larger than b + tolerance
	 * @param a
	 * @param b
	 * @param tolerance
	 * @return
	 */
	private boolean largerThan(double a, double b, double tolerance) {
		// Example: a=300, b=250 and tolerance 1 give diff 50, so the result is true.
		double diff = a-b;
		return diff > tolerance;
	}


	/**
	 * splits the line with a gap, either at the core border or in the middle
	 * 
	 * @param actual
	 * @param ret
	 * @param xdir
	 * @param newPen
	 * @return
	 */
	private Vector<VLine> correctHorizontal(VLine actual, Vector<VLine> ret, boolean xdir, int newPen) {
		// hp is the split offset along x from start.x; zero means the line is copied whole with
		// newPen.
		VLine l1=null, l2=null;
		double hp  =0;
		// both ends on the same side of the core border: split in the middle
		if ((inHorCore(actual.start) & inHorCore(actual.end)) || (!inHorCore(actual.start) & !inHorCore(actual.end))) {
			// Example: a width of 200 gives hp 100, a split at the midpoint.
			hp = actual.getWidth()/2;
		} else if ( xdir ) {
			if (!inHorCore(actual.end)) {
				hp = core.getMaxX().doubleValue()- actual.start.getX().doubleValue();
				if (hp< 0) {
					hp = 0;
				}
			} else if (!inHorCore(actual.start)){
				hp = core.getX().doubleValue()- actual.start.getX().doubleValue();
				if (hp< 0) {
					hp = 0;
				}
			}
		} else {
			// Right-to-left lines mirror this, with hp clamped to zero or below.
			if (!inHorCore(actual.end)) {
				hp = core.getX().doubleValue()- actual.start.getX().doubleValue();
				if (hp> 0) {
					hp = 0;
				}
			} else if (!inHorCore(actual.start)){
				hp = core.getMaxX().doubleValue()- actual.start.getX().doubleValue();
				if (hp> 0) {
					hp = 0;
				}
			}
		}
		
		if (hp!=0) {
			double gap = 0;
			// Creates a gap, only if the half part if larger than two times the cutgap, else leave it
			if (Math.abs(hp)>2*evo.def.cutGap) {
				// The gap's sign is opposite to hp's, so it is cut from the end of the first
				// piece. With start 100, hp 100 and cutGap 5, l1 runs from 195 back to 100 and l2
				// from 200 to the end, leaving 195 to 200 empty. When |hp| is at most twice
				// cutGap, gap stays 0 and the pieces touch.
				gap=evo.def.cutGap;
				if (hp>0) {
					gap=-evo.def.cutGap;
				}
			}
			// l1 runs from the gap edge back toward start, so its direction is reversed relative
			// to actual.
			l1=new VLine  (new DPoint(actual.start.getX().doubleValue()+hp+gap, actual.start.getY().doubleValue()), 
							new DPoint(actual.start.getX().doubleValue(),actual.start.getY().doubleValue()),
							newPen, 0,0,actual.workflow);
			l2 = new VLine (new DPoint(actual.start.getX().doubleValue()+hp, actual.start.getY().doubleValue()), 
								new DPoint(actual.end.getX().doubleValue(),actual.end.getY().doubleValue()),
							newPen, 0,0,actual.workflow);
			ret.addElement(l1);
			ret.addElement(l2);
		} else {
			l1=new VLine  (new DPoint(actual.start.getX().doubleValue(), actual.start.getY().doubleValue()), 
					new DPoint(actual.end.getX().doubleValue(),actual.end.getY().doubleValue()),
					newPen, 0,0,actual.workflow);
			ret.addElement(l1);
		}

		return ret;
	}
	

	/**
	 * Hopefully rounding errors don't get into the way
	 * @param p
	 * @return
	 */
	private boolean inHorCore(DPoint p) {
		// Tests only x against the core's x range, with both sides truncated to the kbres grid, so
		// a point nearly 0.01 past maxX still counts as inside.
		return geq(p.getX().doubleValue(), core.getX().doubleValue()) && leq(p.getX().doubleValue(), core.getMaxX().doubleValue());
	}
	
	/**
	 * Same test on y against the core's y range; correctVertical uses it.
	 */
	private boolean inVertCore(DPoint p) {
		return geq(p.getY().doubleValue(), core.getY().doubleValue()) && leq(p.getY().doubleValue(), core.getMaxY().doubleValue());
	}

	/**
	 * Mirrors correctHorizontal on the y axis. hp is the split offset from start.y, taken as half
	 * the height or the distance to the core's y edge, and gap is cut from the end of the first
	 * piece.
	 */
	private Vector<VLine> correctVertical(VLine actual, Vector<VLine> ret, boolean ydir, int newPen) {
		VLine l1=null,l2=null;
		double hp =0;
		// both ends on the same side of the core border: split in the middle

		if ((inVertCore(actual.start) & inVertCore(actual.end)) || (!inVertCore(actual.start) & !inVertCore(actual.end))) {
			hp = actual.getHeight()/2;
		} else if(ydir) {
			if (!inVertCore(actual.end)) {
				hp = core.getMaxY().doubleValue() - actual.start.getY().doubleValue();
				if (hp<0) {
					hp=0;
				}
			} else if (!inVertCore(actual.start)){
				hp = core.getY().doubleValue() - actual.start.getY().doubleValue();
				if (hp<0) {
					hp=0;
				}
			}
		} else {
			if (!inVertCore(actual.end)) {
				hp = core.getY().doubleValue() - actual.start.getY().doubleValue();
				if (hp>0) {
					hp=0;
				}
			} else if (!inVertCore(actual.start)){
				hp = core.getMaxY().doubleValue() - actual.start.getY().doubleValue();
				if (hp>0) {
					hp=0;
				}
			}
			
		}
		if (hp!=0) {
			
			double gap = 0;
			// Creates a gap, only if the half part if larger than two times the cutgap, else leave it
			if (Math.abs(hp)>2*evo.def.cutGap) {
				gap=evo.def.cutGap;
				if (hp>0) {
					gap=-evo.def.cutGap;
				}
			}
			l1 = new VLine (new DPoint(actual.start.getX().doubleValue(), actual.start.getY().doubleValue()+hp+gap), 
							new DPoint(actual.start.getX().doubleValue(),actual.start.getY().doubleValue()),
							newPen, 0,0, actual.workflow);
			l2 = new VLine (new DPoint(actual.start.getX().doubleValue(), actual.start.getY().doubleValue()+hp), 
					new DPoint(actual.end.getX().doubleValue(),actual.end.getY().doubleValue()),
					newPen, 0,0, actual.workflow);
			ret.addElement(l1);
			ret.addElement(l2);
		} else {
			l1=new VLine  (new DPoint(actual.start.getX().doubleValue(), actual.start.getY().doubleValue()), 
					new DPoint(actual.end.getX().doubleValue(),actual.end.getY().doubleValue()),
					newPen, 0,0,actual.workflow);
			ret.addElement(l1);
			
		}
		return ret;
	}
	/**
	 * Computes linear function with y = mx + n
	 *  m = (y2-y1)/(x2-x1)
	 *  n = y1 - mx1
	 *  
	 *  m1 * x +n1 = m2 * x + n2
	 * 
	 * =>
	 * x = (n2-n1) / (m1-m2)
	 * 
	 * => y = m1*x +n1
	 * @param l1
	 * @param l2
	 * @return the intersection or null otherwise
	 */
	public DPoint schnittPunkt(VLine l1, VLine l2) {
		
		// Slope, 1e10 stands in for vertical lines
		double m1 = 1e10;
		// l1Hor and l2Hor mean non-vertical, which includes sloped lines; only a pair with exactly
		// one vertical line is intersected.
		boolean l1Hor = false;
		boolean l2Hor = false;
		
			if(l1.getWidth()!=0) {
				m1 = (l1.end.getY().doubleValue()-l1.start.getY().doubleValue() ) / ( l1.end.getX().doubleValue()-l1.start.getX().doubleValue());
				l1Hor =true;
			}
		
		double m2 = 1e10;
		if(l2.getWidth()!=0) {
			m2 = (l2.end.getY().doubleValue()-l2.start.getY().doubleValue() ) / ( l2.end.getX().doubleValue()-l2.start.getX().doubleValue());
			l2Hor =true;
		}
		
		boolean ok = false;
		DPoint ret = null;

		if (l1Hor!=l2Hor) {
			// lines of the same orientation are not checked for intersection
			
			
			double l1y = l1.start.getY().doubleValue();
			double l2y = l2.start.getY().doubleValue();
			// The 1e10 slope of the vertical line makes its n huge, so the solved x lands on that
			// line's x. For example, l1 from (700,1100) to (400,1100) and a vertical l2 at x 450
			// give n1 1100, n2 1100-4.5e12, x 450 and y 1100.
			double n1 = l1y - m1*l1.start.getX().doubleValue();
			double n2 = l2y - m2*l2.start.getX().doubleValue();
			double x = (n2-n1) / (m1-m2);
			double y = m1*x+n1;
			
			ret = new DPoint(x,y);
			
			// Both coordinates of the crossing must lie within the segments, inclusive on the
			// kbres grid. In the example, y 1100 lies in 800..1100 on l2 and x 450 lies in
			// 400..700 on l1, so the point is returned.
			if (!l2Hor) {
				// l2 vertical: check the y value on l2 and the x value on l1
				boolean ydir = l2.start.getY().doubleValue()<= l2.end.getY().doubleValue();
				boolean xdir = l1.start.getX().doubleValue()<= l1.end.getX().doubleValue();
				
				if (ydir) {
					ok = (geq(ret.getY().doubleValue(), l2.start.getY().doubleValue()) & leq(ret.getY().doubleValue(), l2.end.getY().doubleValue()) );
				} else {
					ok = (geq(ret.getY().doubleValue(), l2.end.getY().doubleValue()) & leq(ret.getY().doubleValue(), l2.start.getY().doubleValue()) );
				}
				boolean xok=false;
				if (xdir) {
					xok = (geq(ret.getX().doubleValue(), l1.start.getX().doubleValue()) & leq(ret.getX().doubleValue(), l1.end.getX().doubleValue()) );
				} else {
					xok = (geq(ret.getX().doubleValue(), l1.end.getX().doubleValue()) & leq(ret.getX().doubleValue(), l1.start.getX().doubleValue()) );
				}
				ok&=xok;
				
			} else {
				// l2 horizontal: check the x value on l2 and the y value on l1
				boolean ydir = l2.start.getX().doubleValue()<= l2.end.getX().doubleValue();
				boolean xdir = l1.start.getY().doubleValue()<= l1.end.getY().doubleValue();
				if (ydir) {
					ok = (geq(ret.getX().doubleValue(), l2.start.getX().doubleValue()) & leq(ret.getX().doubleValue(), l2.end.getX().doubleValue()) );
				} else {
					ok = (geq(ret.getX().doubleValue(), l2.end.getX().doubleValue()) & leq(ret.getX().doubleValue(), l2.start.getX().doubleValue()) );
				}
				
				boolean xok=false;
				if (xdir) {
					xok = (geq(ret.getY().doubleValue(), l1.start.getY().doubleValue()) & leq(ret.getY().doubleValue(), l1.end.getY().doubleValue()) );
				} else {
					xok = (geq(ret.getY().doubleValue(), l1.end.getY().doubleValue()) & leq(ret.getY().doubleValue(), l1.start.getY().doubleValue()) );
				}
				ok&=xok;
			}
			
		}
		
		
		// Null means the crossing lies outside a segment, or both lines are vertical, or neither
		// is.
		return (ok?ret:null);
	}
	
	
	
	
	/**
	 * Truncates both values toward zero in kbres steps, so 1.004 and 1.0 both become 100 and count
	 * as equal. Values beyond about 21 million clamp to the int range.
	 */
	public boolean geq (double a, double b) {
		int ia = (int)(a/kbres);
		int ib = (int)(b/kbres);
		return (ia>=ib);
	}
	
	/**
	 * Uses the same grid as geq, so a pair within one 0.01 step satisfies both.
	 */
	public boolean leq (double a, double b) {
		int ia = (int)(a/kbres);
		int ib = (int)(b/kbres);
		return (ia<=ib);
	}

  @Override
  public Dimension getMinimumSize () {
    return minSize;
  }

  @Override
  public Dimension getPreferredSize () {
    return getMinimumSize();
  }

  /**
   * Returns null without data; otherwise it returns the smallest box around every endpoint of data
   * and both corners of bounds, which must already be set.
   */
  private DBox getPBounds () {
    if (data==null) return null;
    int max = data.size();
    double xmin=1000000;
    double xmax=-1000000;
    double ymin=1000000;
    double ymax=-1000000;
    for (int n=0; n<max; n++) {
      VLine l = data.elementAt(n);
      DPoint b = l.start;
      if (b.getX().doubleValue()<xmin) xmin=b.getX().doubleValue();
      if (b.getX().doubleValue()>xmax) xmax=b.getX().doubleValue();
      if (b.getY().doubleValue()<ymin) ymin=b.getY().doubleValue();
      if (b.getY().doubleValue()>ymax) ymax=b.getY().doubleValue();
      b = l.end;
      if (b.getX().doubleValue()<xmin) xmin=b.getX().doubleValue();
      if (b.getX().doubleValue()>xmax) xmax=b.getX().doubleValue();
      if (b.getY().doubleValue()<ymin) ymin=b.getY().doubleValue();
      if (b.getY().doubleValue()>ymax) ymax=b.getY().doubleValue();
    }

    if (bounds.getX().doubleValue()<xmin) xmin=bounds.getX().doubleValue();
    if (bounds.getX().doubleValue()>xmax) xmax=bounds.getX().doubleValue();
    if (bounds.getY().doubleValue()<ymin) ymin=bounds.getY().doubleValue();
    if (bounds.getY().doubleValue()>ymax) ymax=bounds.getY().doubleValue();
    DPoint b = new DPoint(bounds.getMaxX().doubleValue(),bounds.getMaxY().doubleValue());
    if (b.getX().doubleValue()<xmin) xmin=b.getX().doubleValue();
    if (b.getX().doubleValue()>xmax) xmax=b.getX().doubleValue();
    if (b.getY().doubleValue()<ymin) ymin=b.getY().doubleValue();
    if (b.getY().doubleValue()>ymax) ymax=b.getY().doubleValue();
    return new DBox (xmin, ymin, xmax-xmin, ymax-ymin);
  }

  /**
   * Fits pbounds into the panel less a 10-pixel frame, fitting the width first and switching to
   * the height when the scaled height exceeds the room. Example: a 300 by 600 box gives zoom
   * 780/300 = 2.6 and a height of 1560, so zoom becomes 780/600 = 1.3, with rh 780 and panelOffset
   * (205, 10), which centres the drawing.
   */
  private double findZoom () {
    int delta = 0;
    pbounds = getPBounds();
    System.out.println ("pbounds="+pbounds);
    int frame = 10;
    usable = new Dimension(minSize.width-2*frame, minSize.height-2*frame);
    if (pbounds==null) return 1.0;
    double image_w = pbounds.getWidth().doubleValue();
    double image_h = pbounds.getHeight().doubleValue() + delta;

    double zoom = usable.width / image_w;
    int ylen = (int)(zoom*image_h+0.5);
    if (ylen>usable.height) zoom = usable.height / image_h;

    int rw = (int)(image_w*zoom+0.5);
    rh = (int)(image_h*zoom+0.5);

    panelOffset = new Point((minSize.width-rw)/2, (minSize.height-rh)/2);

    System.out.println ("zoom="+zoom);
    return zoom;
  }

  private Point getCanvasPoint (DPoint p) {
    return getCanvasPoint (p.getX().doubleValue(), p.getY().doubleValue());
  }

  private Point getCanvasPoint (double x, double y) {
    // x is measured from the left edge of pbounds and rounded to the nearest pixel by adding 0.5
    // before truncating.
    int px = (int)((x-pbounds.getX().doubleValue())*zooM+0.5);
    // Y is flipped so larger y values appear higher on screen. This needs pbounds, rh and
    // panelOffset from findZoom, which paintComponent calls first.
    int py = rh-(int)((y-pbounds.getY().doubleValue())*zooM+0.5);
    return new Point (panelOffset.x+px, panelOffset.y+py);
  }

  /**
   * Replaces the drawn input and recomputes pbounds; bounds must already be set, because
   * getPBounds reads it.
   */
  public void setData (Vector v) {
    data = v;
    pbounds = getPBounds();
    repaint();
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    // Fills the fixed 800-pixel area white, whatever the current panel size.
    g.setColor(Color.white);
    g.fillRect(0,0,minSize.width, minSize.height);
    
    Graphics2D g2 = (Graphics2D) g;
    g2.setComposite(composite);
    
    // Zoom and offsets are recomputed on every paint from the current data and bounds.
    zooM = findZoom();
    int dy = 0;

    // Because y is flipped, the core's minimum corner maps to its bottom-left pixel and its
    // maximum corner to its top-right pixel, so the rectangle starts at ce.y and has height ca.y -
    // ce.y.
    Point ca = getCanvasPoint (core.getX().doubleValue(), core.getY().doubleValue());
    Point ce = getCanvasPoint (core.getMaxX().doubleValue(), core.getMaxY().doubleValue());
    g2.setColor(Color.yellow);
    g2.fillRect(ca.x,ce.y,ce.x-ca.x,ca.y-ce.y);

    ca = getCanvasPoint (bounds.getX().doubleValue(), bounds.getY().doubleValue());
    ce = getCanvasPoint (bounds.getMaxX().doubleValue(), bounds.getMaxY().doubleValue());
    g2.setColor(Color.black);
    g2.drawLine(ca.x, ca.y, ce.x, ca.y);
    g2.drawLine(ca.x, ca.y, ca.x, ce.y);
    g2.drawLine(ce.x, ca.y, ce.x, ce.y);
    g2.drawLine(ca.x, ce.y, ce.x, ce.y);

    if (data!=null) {
      int max = data.size();
      for (int n=0; n<max; n++) {
        VLine l = data.elementAt(n);
        g2.setColor(Color.gray);
        Point bp = getCanvasPoint (l.end.getX().doubleValue(), l.end.getY().doubleValue());
        Point pos = getCanvasPoint (l.start.getX().doubleValue(), l.start.getY().doubleValue());
        drawVLine(g2, pos, bp, dy);
      }
    }
    if (result!=null) {
      int max = result.size();
      for (int n=0; n<max; n++) {
        VLine l = result.elementAt(n);
        // Pen 10, the pen checkError gives to corrected lines, is drawn red; lines still on
        // originalPen are green, and any other pen is blue.
        if (l.getPen()==10) g2.setColor(Color.red);
        else if (l.getPen()==originalPen) g2.setColor(Color.green);
        else g2.setColor(Color.blue);
        Point bp = getCanvasPoint (l.end.getX().doubleValue(), l.end.getY().doubleValue());
        Point pos = getCanvasPoint (l.start.getX().doubleValue(), l.start.getY().doubleValue());
        drawVLine(g2, pos, bp, dy);
      }
    }

  }

  /**
   * Draws the segment shifted down by dy pixels, a three-pixel arrowhead at the end point bp and a
   * four-pixel square at the start point pos, on the side of pos the line runs toward. Lines whose
   * pixel rows differ, sloped ones included, take the vertical branch.
   */
  public void drawVLine (Graphics g2, Point pos, Point bp, int dy) {
    boolean posi;
    g2.drawLine (pos.x, pos.y+dy, bp.x, bp.y+dy);

    boolean hor = bp.y-pos.y == 0;
    int ad=3;
    int fd=2;

    if (hor) {
      posi = bp.x>pos.x;
      if (posi) {
        g2.drawLine(bp.x-ad, bp.y+dy-ad, bp.x, bp.y+dy);
        g2.drawLine(bp.x-ad, bp.y+dy+ad, bp.x, bp.y+dy);
        g2.fillRect(pos.x, pos.y-fd, 2*fd, 2*fd);
      }
      else {
        g2.drawLine(bp.x+ad, bp.y+dy-ad, bp.x, bp.y+dy);
        g2.drawLine(bp.x+ad, bp.y+dy+ad, bp.x, bp.y+dy);
        g2.fillRect(pos.x-2*fd, pos.y-fd, 2*fd, 2*fd);
      }
    }
    else  {
      posi = bp.y>pos.y;
      if (posi) {
        g2.drawLine(bp.x-ad, bp.y+dy-ad, bp.x, bp.y+dy);
        g2.drawLine(bp.x+ad, bp.y+dy-ad, bp.x, bp.y+dy);
        g2.fillRect(pos.x-fd, pos.y, 2*fd, 2*fd);
      }
      else {
        g2.drawLine(bp.x-ad, bp.y+dy+ad, bp.x, bp.y+dy);
        g2.drawLine(bp.x+ad, bp.y+dy+ad, bp.x, bp.y+dy);
        g2.fillRect(pos.x-fd, pos.y-2*fd, 2*fd, 2*fd);
      }
    }
  }

  /**
   * Needs a working environment: a positive init result shows an error dialog and exits. The file
   * comes from the first argument, or from a fixed path when no argument is given.
   */
  public static void main(String[] args) {
    EnvironmentObject evo = new EnvironmentObject(null);
    if (evo.init() > 0) {
      JFrame f = new JFrame();
      f.setVisible(true);
      String[] text = new String[1];
      text[0] =
          "Fatal Error, Grapholas Environment can not be created !";
      JOptionPane.showMessageDialog(f, text);
      f.dispose();
      System.exit(0);
    }
    String file = null;
    try {
      if (args[0] != null) file = args[0];
    } catch (ArrayIndexOutOfBoundsException e) {
      file = "D:\\files\\Problematcondig\\filer_debug.acm";
    }
    if (file == null) {
      System.out.println("Usage : CutFilterTest path+file");
      System.exit(1);
    }
    String path = Converter.getPath(file);
    file = Converter.getFileName(file);

    VirtualPlotDevice vplo = null;
    // Files ending in .cgf are read through IPCToVD with the FRONT side, and any other file is
    // read as an acm file.
    if (file.endsWith(".cgf")) {
      IPCToVD atv = new IPCToVD(evo, VDToIScript.FRONT);
      atv.init(path, file);
      vplo = atv.convert();
    } else {
      AcmToVD atv = new AcmToVD(evo);
      atv.init(path, file);
      vplo = atv.convert();
    }

    if (vplo != null) {
      Vector v = vplo.getTool();
      for (int n=0; n<v.size(); n++) {
        Object o = v.elementAt(n);
        if (o instanceof VLine) {
          VLine l = (VLine)o;
          // Every line gets pen 23, the pen passed below as originalPen, so init's pen filter
          // keeps all of them.
          l.setPen(23);
        }
      }

      JFrame f = new JFrame();

      CutFilterTest disp = new CutFilterTest(evo, vplo, path, file, 23);
      // The constructor has already run the filter; the device's tool list is replaced by its
      // result before being written out and opened in DebugAcm.
      vplo.tool=disp.result;
      evo.debugAcm("D:\\files\\Problematcondig\\", "contour_filtered.acm", vplo);
      evo.debugName = "contour_filtered.acm";
      new DebugAcm(f, evo, "D:\\files\\Problematcondig\\", false);
      f.setTitle("CutFilterTest for acm files");
      f.getContentPane().add(disp);
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.pack();
      f.setVisible(true);
    }

  }
}
