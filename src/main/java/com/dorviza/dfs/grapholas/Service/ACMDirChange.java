/*
 * Reads a plot file into a VirtualPlotDevice, classifies the line segments of one pen as left,
 * right, top or bottom border lines, turns top and bottom segments to run in the requested X
 * direction and writes the result to a new file. main runs the needed order: read fills vd,
 * identifyAndChange marks and rewrites vd.tool, save writes it. The segment field mode carries the
 * classification between steps: 0 is treated as unmarked, 1 left, 2 right, 3 top, 4 bottom.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class ACMDirChange {
  EnvironmentObject evo; // holds all important program infos

  String path;

  String file;

  public boolean topLR = false;

  public boolean bottomLR = false;

  /**
   * Pen number selecting the segments to reorder; the default 10 is replaced by the constructor
   * argument.
   */
  int pen = 10;

  /**
   * Set by read(); identifying and saving work on it, so read must come first.
   */
  VirtualPlotDevice vd;

  /**
   * Constructor
   * 
   * @param evo {@linkplain EnvironmentObject} with the application data
   * @param path (fromgiven &lt;name&gt;)
   * @param file (from given &lt;name&gt;)
   * @param t - if top-lines shall run left to right
   * @param b - if bottom-lines shall run left to right
   * @param pen - pen of the lines to change
   */
  public ACMDirChange(EnvironmentObject evo, String path, String file,
      boolean t, boolean b, int pen) {
    this.file = file;
    this.path = path;
    this.evo = evo;
    topLR = t;
    bottomLR = b;
    this.pen = pen;
  }

  /**
   * read the given Infile into an virtualdevice
   */
  public void read() {
    AcmToVD atd = new AcmToVD(evo);
    atd.init(path, file);
    vd = atd.convert();
    System.out.println("bb=" + vd.getBoundsFromTool() + " vd.tool="
        + vd.tool.size());
  }

  /**
   * save the virtualdevice to disk
   */
  public void save() {
    VDToAcm vdm = new VDToAcm();
    boolean singleACMfiles = false;
    Vector vds = new Vector();
    vds.addElement(vd);
    int font = 0;
    // Output goes to the input directory under the input's base name plus _changed.acm.
    String acm = Converter.getBaseName(file) + "_changed.acm";
    evo.def.setCutMylar(true);
    vdm.setFunFormat(true);
    vdm.init(evo, font, vds, path + acm, singleACMfiles, evo.dProp.xlIncrement,
        false, false, false);
    // A true result from convert is reported as a failure to write.
    if (vdm.convert(false, false, false))
      System.out.println("Can not save the ACM-plot control file! " + path
          + acm);
    else
      System.out.println(path + acm + " was written !");
  }

  /**
   * gives Vector of Linesegments that are at the left/right border
   * 
   * @param left
   * @return Vector result
   */
  private Vector<VLine> getVert(boolean left) {
    Vector<VLine> res = new Vector<VLine>();
    // Modes 1 and 2 are set on left and right edge segments in identifyAndChange.
    int mode = left?1:2;
    
     for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
          if (l.mode == mode)
            res.addElement(l);
        }
      }
    }
     return res;
  }
    
  /**
   * Collects the top or bottom lines of the pen and reverses those that do
   * not run in the requested direction
   * 
   * @param top
   * @param lr
   * @return
   */
  private Vector<VLine> doChange(boolean top, boolean lr) {
    // Mode 3 is set on the top run and mode 4 on the bottom run by the marking methods.
    int mode = top ? 3 : 4;
    Vector<VLine> res = new Vector<VLine>();
    for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
          if (l.mode == mode){
            boolean isLR = isLeftRight(l);
            // Reverses a segment whose direction differs from lr: with lr true, start (10,5) and
            // end (3,5) become start (3,5) and end (10,5). The segment object is changed in place,
            // so vd.tool sees the change too.
            if ((isLR && !lr)||(!isLR && lr)){
              Point2DD s = new Point2DD(l.start.getX(), l.start.getY());
              l.start = new DPoint(l.end.getX(), l.end.getY());
              l.end = new DPoint(s.getX(), s.getY());
            }
            res.addElement(l);
          }
        }
      }
    }
    return res;
  }
  
  /**
   * check if a Lineelement is directed in the accending X direction
   * @param v
   * @return
   */
  private boolean isLeftRight(VLine v){
    // Equal X counts as not left to right, so a segment with equal X at both ends is swapped
    // whenever lr is true.
    return v.start.getX()<v.end.getX();  
  }
  
  /**
   * Hauptroutine
   * 
   * @param vd
   */
  private void identifyAndChange(VirtualPlotDevice vd) {
    // Vertical pen segments whose start X lies within 1.0 of the box's left or right edge get mode
    // 1 or 2; with the box spanning X 0 to 100, start X 0.6 gives 1 and 99.5 gives 2. In a box at
    // most 2.0 wide both tests can hold and the right edge wins.
    DBox bb = vd.getBoundsFromTool();
    double lrTolerance = 1.0;
    // identify Left & Rightlines by the BB
    for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen && l.isVertical()) {
          double diff = l.start.getX() - bb.getX();
          if (Math.abs(diff) <= lrTolerance) {
            l.mode = 1;
          }
          diff = l.start.getX() - bb.getMaxX();
          if (Math.abs(diff) <= lrTolerance) {
            l.mode = 2;
          }
        }
      }
    }

    // identify horizontal Lines, depending on Left/right
    int idx = findHorizLineElement(true);
    // Marks one contiguous run of top segments, then one of bottom segments; edge segments marked
    // above are non-zero and are passed over.
    markHorLine(true, idx);
    idx = findHorizLineElement(false);
    markHorLine(false, idx);
      
    // get the Individual Lines
    Vector<VLine> top = doChange(true,topLR);
    Vector<VLine> bot = doChange(false,bottomLR);
    Vector<VLine> left = getVert(true);
    Vector<VLine> right = getVert(false);
    Vector<VLine> vl = new Vector<VLine>();
    
    // make a new collection of elements
    for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() != pen) vd.addElement(o);
        else vl.addElement(l);
      } else
        vd.addElement(o);
    }
    
    // Each run is sorted by start X in its own direction, so after the flip the run also proceeds
    // in order along X.
    sort(top,topLR);
    sort(bot,bottomLR);
    
    // The tool list becomes the left segments, then top, right and bottom, in that order.
    vd.tool = left;
    vd.tool.addAll(top);
    vd.tool.addAll(right);
    vd.tool.addAll(bot);
  }
  
  // sort the vectors by start X, ascending if lr, else descending
  private Vector<VLine> sort(Vector<VLine> l, boolean lr){
    if (lr)
      Collections.sort(l, new Comparator() {
        public int compare(Object o1, Object o2) {
          VLine t = (VLine) o2;
          VLine q = (VLine) o1;
          double diff = q.start.getX() - t.start.getX();
          // Differences are scaled by 100 and cut to int, so start X values less than 0.01 apart
          // compare as equal; 5.0 against 5.004 gives (int)(-0.4) = 0.
          return (int) (diff * 100);
        }
      });
    else
      Collections.sort(l, new Comparator() {
        public int compare(Object o1, Object o2) {
          VLine t = (VLine) o2;
          VLine q = (VLine) o1;
          double diff = t.start.getX() - q.start.getX();
          return (int) (diff * 100);
        }
      });
    
    return l;
  }

  /**
   * Mark Horizontal Lines that are at the top or bottom of a image
   * 
   * @param top
   * @param index
   */
  public void markHorizontalLine(boolean top, int index) {
    // Marks every unmarked pen segment from index to the end whose start is on the requested side,
    // with no stop at a mismatch; index must not be negative.
    DBox bb = vd.getBoundsFromTool();
    double center = bb.getY() + bb.getHeight() / 2.0;
    for (int n = index; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
        if (l.mode == 0) {
          if (top) {
            if (l.start.getY() > center)
              l.mode = 3;
          } else if (l.start.getY() <= center)
            l.mode = 4;
        }
        }
      }
    }
  }

  /**
   * Mark Horizontal Lines that are at the top or bottom of a image
   * 
   * @param top
   * @param index
   */
  public void markHorLine(boolean top, int index) {
    DBox bb = vd.getBoundsFromTool();
    double center = bb.getY() + bb.getHeight() / 2.0;
    // The run grows from the first matching segment in both directions; forward marks that segment
    // first, so backward passes over it as already marked.
    int idx = findHorizLineElement(top);
    markForward(top, idx, center);
    markBackward(top, idx, center);
  }

  private void markForward(boolean top, int index, double center) {
    int f = -1;
    // Marks unmarked pen segments on the requested side and stops at the first unmarked pen
    // segment on the other side; other pens and marked segments do not stop it, and index -1 runs
    // no step. With centre 50 and top: elements 4 and 5 start at Y 80 and 90, 6 has mode 1, 7
    // starts at Y 20, so 4 and 5 get mode 3 and the walk stops at 7.
    for (int n = index; n >= 0 && n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
        if (l.mode == 0) {
          if (top) {
            if (l.start.getY() > center) {
              l.mode = 3;
              f = n;
            } else
              break;
          } else if (l.start.getY() <= center) {
            l.mode = 4;
            f = n;
          } else
            break;
        }
        }
      }
    }
    System.out.println("Mark forward until " + f + " top=" + top);
  }

  private void markBackward(boolean top, int index, double center) {
    int f = -1;
    // Same rule walking toward index 0; a start of -1 skips the loop.
    for (int n = index; n >= 0; n--) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
        if (l.mode == 0) {
          if (top) {
            if (l.start.getY() > center) {
              l.mode = 3;
              f = n;
            } else
              break;
          } else if (l.start.getY() <= center) {
            l.mode = 4;
            f = n;
          } else
            break;
        }
      }
    }
  }
  System.out.println("Mark backward until " + f + " top=" + top);
}

  /**
   * Finde die erste Line die anfaengt eine Horizontale linie zu sein
   * @param top
   * @return
   */
  private int findHorizLineElement(boolean top) {
    int r = -1;
    DBox bb = vd.getBoundsFromTool();
    // Top means start Y above the box's mid height: box Y 0 and height 100 give 50, and a start Y
    // of exactly 50 counts as bottom.
    double center = bb.getY() + bb.getHeight() / 2.0;
    for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() == pen){
        // Returns the index of the first unmarked pen segment on the requested side, or -1 when
        // there is none.
        if (l.mode == 0) {
          if (top) {
            if (l.start.getY() > center) {
              r = n;
              break;
            }
          } else if (l.start.getY() <= center) {
            r = n;
            break;
          }
        }
      }
    }
  }
    return r;
  }
  
  /**
   * Finde den Beginn einer Horizontalen
   * @param top
   * @param leftstart
   * @return
   */
  public int findHorizontalLine(boolean top, boolean leftstart){
    double lrTolerance = 1.0;
    DBox bb = vd.getBoundsFromTool();
    double center = bb.getY() + bb.getHeight() / 2.0;
    int r = -1;
    // Like findHorizLineElement, but the start X must also lie within 1.0 of the box's left edge
    // when leftstart is true, or its right edge otherwise; -1 when nothing matches.
    for (int n = 0; n < vd.tool.size(); n++) {
      Object o = vd.tool.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() != pen)
          continue;
        if (l.mode == 0) {
          if (leftstart) {
            double diff = l.start.getX() - bb.getX();
            if (Math.abs(diff) <= lrTolerance) {
              if (top) {
                if (l.start.getY() > center) {
                  r = n;
                  break;
                }
              } else if (l.start.getY() <= center) {
                r = n;
                break;
              }
            } // end if left
          }else{
            double diff = l.start.getX() - bb.getMaxX();
            if (Math.abs(diff) <= lrTolerance) {
              if (top) {
                if (l.start.getY() > center) {
                  r = n;
                  break;
                }
              } else if (l.start.getY() <= center) {
                r = n;
                break;
              }
            }   
          } // end else right
        }
      }
    }
    return r;
  }

  public static void main(String[] argv) {
    EnvironmentObject evo = new EnvironmentObject(null);
    evo.init();
    String path = "";
    String f = "input.plt";
    boolean topLR = false;
    boolean bottomLR = false;
    int pen = 10;
    if ((argv != null)) {
      // An exception ends the option loop; options already read are kept and the rest stay at
      // their defaults.
      try {
        // Each option carries its value right after its two-letter prefix, trimmed, in the same
        // argument: -i the input file, -t and -b with lr for left-to-right top or bottom lines, -p
        // the pen; other arguments are ignored.
        for (int n = 0; n < argv.length; n++) {
          String tmp = argv[n];
          if (tmp == null)
            continue;
          if (tmp.startsWith("-i")) {
            String st = tmp.substring(2, tmp.length()).trim();
            path = Converter.getPath(st);
            f = Converter.getFileName(st);
          }else if(tmp.startsWith("-t")) {
            String st = tmp.substring(2, tmp.length()).trim();
            if (st.equalsIgnoreCase("lr")) topLR=true;
          }else if(tmp.startsWith("-b")) {
            String st = tmp.substring(2, tmp.length()).trim();
            if (st.equalsIgnoreCase("lr")) bottomLR=true;
          }else if(tmp.startsWith("-p")) {
            String st = tmp.substring(2, tmp.length()).trim();
             pen=Converter.getInt(st, 10);
          }

        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }

    // Runs the steps in their needed order, then ends the JVM.
    ACMDirChange ad = new ACMDirChange(evo,path,f,topLR,bottomLR,pen);
    ad.read();
    ad.identifyAndChange(ad.vd);
    ad.save();

    System.exit(0);
  }
}
