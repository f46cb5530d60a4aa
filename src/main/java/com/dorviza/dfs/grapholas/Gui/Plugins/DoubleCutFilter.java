/*
 * Rewrites lists of axis-aligned Line segments where one segment runs over another. filterForGaps
 * turns the stretch of a drawn line that a pen-up move also travels into a MOVE piece. filterLines
 * marks drawn lines that are fully redrawn as skipped, and turns partial redraws into MOVE pieces.
 * Both walk the vector with an index that is not advanced after a split, so the entry at that
 * index is checked again against the changed list. Both find overlaps through
 * partiallyCoveredByOthers and getCoveredPart. DispPanel and main draw a test list before and
 * after filterForGaps, one band above the other.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Line;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

//========================================================
// This filter operates on Lines
public class DoubleCutFilter
{
  /**
   * Shared by every DispPanel as both its minimum and preferred size; panels hold this same
   * object, not a copy.
   */
  Dimension dim = new Dimension(800, 500);

  public DoubleCutFilter()
  {
  }
  
  //====================================================
  // Where a gap (pen up) line runs along a cutting line,
  // the shared part of the cutting line is replaced by a
  // mode 2 line. A split line is examined again.
  public Vector filterForGaps(Vector lines, int tolerance)
  {
    // n only advances when nothing was split; after a split the entry now at n is examined again.
    int n = 0;
    
    while(n < lines.size()) {
      Line l = (Line) lines.elementAt(n);
      if(l.isUp()) {
        // common.tmp holds the index of the first other down line that overlaps l, or common is
        // null when there is none.
        iVector common = partiallyCoveredByOthers(lines, n, tolerance);
        if(common != null) {
          Line other0 = (Line) lines.elementAt(common.tmp);
          // Copies the start Point so that moving other.start below does not alter other0's point.
          Line other = new Line(new Point(other0.start.x, other0.start.y), other0.width, other0.height, other0.mode, other0.pen);

          // Whole coverage means the overlap reaches l's full length on its axis, e.g. l.width -30
          // with common.w 30.
          boolean coveredWhole = false;
          if(l.height != 0 && common.h >= Math.abs(l.height))
            coveredWhole = true;
          else if(l.width != 0 && common.w >= Math.abs(l.width))
            coveredWhole = true;

          // gap mode
          Line gapmode = new Line(0, 0, 0, 0, Line.MOVE, l.pen);

          if(common.first || coveredWhole) {
            int ww = other.width;
            int hh = other.height;
            boolean inY = false;

            // inY is true for a horizontal other, and then offpos keeps only its x part.
            if(other.width != 0)
              inY = true;

            Point offpos = new Point(0, 0);

            if(coveredWhole) {
              // the gap line lies completely on the other line
              boolean negv = (l.width < 0 || l.height < 0);
              boolean negvA = (other.width < 0 || other.height < 0);
              // When l and other run in opposite directions, the shared part begins, seen from
              // other's start, at l's end; otherwise it begins at l's start.
              if(negv != negvA) {
                offpos = new Point(l.getXEnd() - other.start.x, l.getYEnd() - other.start.y);
              }
              else {
                offpos = new Point(l.start.x - other.start.x, l.start.y - other.start.y);
              }

              if(inY)
                offpos.y = 0;
              else
                offpos.x = 0;

              // gapmode becomes a CUT piece from other's start up to the shared part. E.g. other
              // at x 0 with width 100 and l at x 30 with width 20, same direction: offpos (30,0)
              // gives a CUT of width 30.
              gapmode = new Line(other.start.x, other.start.y, offpos.x, offpos.y, Line.CUT, other.pen);
            }

            // o1 is the MOVE piece over the shared part, taking its size from common.w and
            // common.h times common.sign. In the example with sign 1 it starts at x 30 with width
            // 20.
            Line o1 = new Line(other.start.x + gapmode.width, other.start.y + gapmode.height, common.w * common.sign, common.h * common.sign, Line.MOVE, other.pen);

            // other is cut down to what lies after the CUT and MOVE pieces. In the example it
            // starts at 50 with width 100-50=50.
            other.start.x = other.start.x + o1.width + gapmode.width;
            other.start.y = other.start.y + o1.height + gapmode.height;
            other.width = ww - (o1.width + gapmode.width);
            other.height = hh - (o1.height + gapmode.height);

            // replace the other line by its pieces
            int currPos = common.tmp;

            if(coveredWhole) {
              // A leading CUT no longer than tolerance on both axes is dropped, and o1 alone takes
              // other's slot.
              if(Math.abs(gapmode.width) <= tolerance && Math.abs(gapmode.height) <= tolerance) {
                o1.objectNr = l.objectNr;
                lines.setElementAt(o1, currPos);
              }
              else {
                lines.setElementAt(gapmode, currPos);
                currPos++;
                o1.objectNr = l.objectNr;
                lines.insertElementAt(o1, currPos);
              }
            }
            else {
              o1.objectNr = l.objectNr;
              lines.setElementAt(o1, currPos);
            }

            // The remainder is kept only if it is longer than tolerance on at least one axis.
            if(Math.abs(other.width) > tolerance || Math.abs(other.height) > tolerance) {
              lines.insertElementAt(other, currPos + 1);
            }
          }
          else {
            // The shared part lies at other's end, so other is shortened by it and a MOVE piece
            // covering it is inserted right after.
            int ww = other.width;
            int hh = other.height;
            other.width = ww - common.w * common.sign;
            other.height = hh - common.h * common.sign;
            Line o1 = new Line(other.start.x + other.width, other.start.y + other.height, common.w * common.sign, common.h * common.sign, Line.MOVE, other.pen);
            lines.setElementAt(other, common.tmp);
            o1.objectNr = l.objectNr;
            lines.insertElementAt(o1, common.tmp + 1);
          }

          // Skips n++ so the entry now at n is examined again.
          continue;
        }
      }
      n++;
    }
    return lines;
  }

  //==========================================================================
  // Remove all lines with parts that are drawn a second time
  // by another line. In other words: it replaces drawn lines 
  // which are partially drawn again by gaps.
  // 
  // Two implementation loops:
  //   1) A single line is fully covered by another line. 
  //      In this case, skip bit is set to indicate deletion of line
  //   2) A single line is partially covered by another line.
  //      In this case, the line is replaced by two new lines: 
  //      a line with no cutting mode (works like a gap) and one with cutting mode
  public Vector filterLines(Vector lines, int tolerance)
  {
    int n;
    // The new Vector holds the same Line objects, so setSkip and objectNr changes reach the
    // caller's lines.
    Vector lines1 = new Vector();
    for(n = 0; n < lines.size(); n++) {
      Line l = (Line) lines.elementAt(n);

      if(l.isDown()) {
        // Fully covered down lines are flagged but stay in the list.
        if(coveredByOthers(lines, n, tolerance)) {
          l.setSkip();
        }
      }
      lines1.addElement(l);
    }

    lines = lines1;

    int i = 0;
    while(i < lines.size()) {
      Line l = (Line) lines.elementAt(i);

      if(l.isDown()) {
        iVector common = partiallyCoveredByOthers(lines, i, tolerance);
        if(common != null) {
          Line other = (Line) lines.elementAt(common.tmp);
          // other takes l's objectNr before the split, so both resulting pieces carry it.
          other.objectNr = l.objectNr;

          // The shared part is at other's start: a MOVE piece over it, then the rest in other's
          // mode.
          if(common.first) {
            int ww = other.width;
            int hh = other.height;

            Line o1 = new Line(other.start.x, other.start.y, common.w * common.sign, common.h * common.sign, Line.MOVE, other.pen);
            Line o2 = new Line(other.start.x + o1.width, other.start.y + o1.height, ww - o1.width, hh - o1.height, other.mode, other.pen);
            o1.objectNr = other.objectNr;
            lines.setElementAt(o1, common.tmp);
            o2.objectNr = other.objectNr;
            lines.insertElementAt(o2, common.tmp + 1);
          }
          else {
            // The shared part is at other's end: the rest first in other's mode, then the MOVE
            // piece.
            int ww = other.width;
            int hh = other.height;

            Line o1 = new Line(other.start.x, other.start.y, ww - common.w * common.sign, hh - common.h * common.sign, other.mode, other.pen);
            o1.objectNr = other.objectNr;
            Line o2 = new Line(other.start.x + o1.width, other.start.y + o1.height, common.w * common.sign, common.h * common.sign, Line.MOVE, other.pen);
            o2.objectNr = other.objectNr;

            lines.setElementAt(o1, common.tmp);
            lines.insertElementAt(o2, common.tmp + 1);
          }
          // i is not advanced, so index i is checked again after the split.
          continue;
        }
      }
      i++;
    }

    return lines;
  }

  //==================================
  private iVector partiallyCoveredByOthers(Vector lines, int nr, int tolerance)
  {
    Line l = (Line) lines.elementAt(nr);

    // Returns the first overlapping down line in list order, with its index in tmp; returns null
    // if no other down line overlaps.
    iVector common = null;
    for(int n = 0; n < lines.size(); n++) {
      Line c = (Line) lines.elementAt(n);
      if(n != nr && c.isDown()) {
        if((common = getCoveredPart(l, c, tolerance)) != null) {
          common.tmp = n;
          break;
        }
      }
    }
    return common;
  }

  //==================================
  private boolean coveredByOthers(Vector lines, int nr, int tolerance)
  {
    int n;
    Line l = (Line) lines.elementAt(nr);
    // Length along the line's axis; the height is used whenever it is nonzero.
    int lli = Math.abs(l.width);
    if(l.height != 0)
      lli = Math.abs(l.height);
    // One bit per unit of l from its lower end on, so overlaps that coincide are counted once.
    int low = Math.min(l.start.x, l.getXEnd()) + Math.min(l.start.y, l.getYEnd());
    BitSet coverd = new BitSet(lli);
    for(n = 0; n < lines.size(); n++) {
      Line c = (Line) lines.elementAt(n);
      if(n != nr && c.isDown()) {
        iVector common;
        if((common = getCoveredPart(l, c, tolerance)) != null) {
          coverd.set(common.x + common.y - low, common.x + common.y - low + common.w + common.h);
        }
      }
    }
    // E.g. l from x 10 with width 20 needs 20 covered units; two overlaps of 10 units each
    // covering different units return true. A zero-length line gives lli 0, so it always counts as
    // covered.
    if(coverd.cardinality() >= lli)
      return true;
    return false;
  }

  //================================================
  // Calculate the 2D overlap of two lines
  private iVector getCoveredPart(Line l, Line c, int tolerance)
  {
    // only handle overlaps of two horizontal lines or two vertical lines
    if(l.width != 0 && c.width == 0)
      return null;
    if(l.height != 0 && c.height == 0)
      return null;
    // Rejects diagonal lines, and a horizontal line paired with a vertical one.
    if(l.height != 0 && l.width != 0 || c.height != 0 && c.width != 0)
      return null;

    iVector vA = new iVector(l.start.x, l.start.y, l.width, l.height);
    iVector vB = new iVector(c.start.x, c.start.y, c.width, c.height);
    // Negative extents are normalized on both vectors before findCommon compares them with the
    // tolerance.
    if(vA.w < 0 || vA.h < 0)
      vA.normalize();
    if(vB.w < 0 || vB.h < 0)
      vB.normalize();

    return vA.findCommon(vB, tolerance);
  }

  //===========================================================================
  class DispPanel extends JPanel 
  {
    private static final long serialVersionUID = 17865L;

    /**
     * Draws the original lines in data and the filtered lines in fgaps in two bands.
     */
    Dimension minSize;
    /**
     * 55 percent alpha with SRC_OVER lets overlapping strokes show through each other.
     */
    AlphaComposite composite;

    /**
     * pbounds, zooM and panelOffset are recomputed by findZoom on every paint.
     */
    IBox pbounds;
    double zooM;
    Point panelOffset;

    Vector<Line> data;
    Vector<Line> fgaps;
    Vector<Line> result;

    //=====================================
    public DispPanel(Vector v)
    {
      data = v;
      minSize = dim;
      float alpha = 0.55f;
      composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    }

    @Override
    public Dimension getMinimumSize()
    {
      return minSize;
    }

    @Override
    public Dimension getPreferredSize()
    {
      return getMinimumSize();
    }

    /**
     * Bounding box over both endpoints of every line. With an empty vector the sentinels remain,
     * giving a box with negative width and height.
     */
    private IBox getPBounds()
    {
      if(data == null)
        return null;

      int xmin, xmax, ymin, ymax;
      int n;
      xmin = ymin = 100000000;
      xmax = ymax = -100000000;

      for(n = 0; n < data.size(); n++) {
        Line l = data.elementAt(n);
        Point b = l.start;
        if(b.x < xmin)
          xmin = b.x;
        if(b.x > xmax)
          xmax = b.x;
        if(b.y < ymin)
          ymin = b.y;
        if(b.y > ymax)
          ymax = b.y;

        b = new Point(l.getXEnd(), l.getYEnd());
        if(b.x < xmin)
          xmin = b.x;
        if(b.x > xmax)
          xmax = b.x;
        if(b.y < ymin)
          ymin = b.y;
        if(b.y > ymax)
          ymax = b.y;
      }

      return new IBox(xmin, ymin, xmax - xmin, ymax - ymin);
    }

    /**
     * Fits the width first and falls back to the height if the result is too tall. E.g. bounds
     * 400x100 in 800x500 give zoom 2 and a scaled height of 200, which fits, so panelOffset is
     * (0,150).
     */
    private double findZoom()
    {
        int delta=0;
        pbounds = getPBounds();
        System.out.println("pbounds="+pbounds);
        if(pbounds == null) return 1.0;
        int image_w=pbounds.getWidth().intValue();
        int image_h=pbounds.getHeight().intValue()+delta;
        double zoom=minSize.width/(double)image_w;
        int ylen=(int)(zoom*image_h+0.5);
        if(ylen>minSize.height) zoom=minSize.height/(double)image_h;
        int rw=(int)(image_w*zoom+0.5);
        int rh=(int)(image_h*zoom+0.5);
        panelOffset=new Point((minSize.width-rw)/2,(minSize.height-rh)/2);
        System.out.println("zoom="+zoom);
        return zoom;
    }

    private Point getCanvasPoint(Point p)
    {
        return getCanvasPoint(p.x,p.y);
    }

    /**
     * Scales from the box origin and flips y so larger y is drawn higher; it needs findZoom to
     * have set pbounds, zooM and panelOffset first.
     */
    private Point getCanvasPoint(int x, int y)
    {
        int px=(int)((x-pbounds.getX().intValue())*zooM+0.5);
        int dy=y-pbounds.getY().intValue();
        
        int py=minSize.height-(int)(dy*zooM+0.5);
        return new Point(panelOffset.x+px,py-panelOffset.y);
    }

    /**
     * pbounds is set here, but paintComponent recomputes it through findZoom anyway.
     */
    public void setData(Vector v)
    {
      data = v;
      pbounds = getPBounds();
      repaint();
    }

    @Override
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      g.setColor(Color.white);
      g.fillRect(0, 0, minSize.width, minSize.height);

      Graphics2D g2 = (Graphics2D) g;
      g2.setComposite(composite);
      
      int dy = 40;
      // The zoom comes from data only, so fgaps is mapped into the same frame as the original
      // lines.
      zooM=findZoom();

      if(data != null) {
        int n, max = data.size();
        for(n = 0; n < max; n++) {
          Line l = data.elementAt(n);
          int dist = 0;

          // MOVE lines are not drawn; modes other than CUT are green and lifted 2 pixels so they
          // stay visible next to cuts.
          if(l.mode != Line.MOVE) {
        	  g.setColor(l.mode == Line.CUT ? Color.blue : Color.green);

            Point bp = getCanvasPoint(l.getXEnd(),l.getYEnd());
            Point pos = getCanvasPoint(l.start.x,l.start.y);
            
            int d = (l.mode == Line.CUT ? 0 : -2);
            
            g.drawLine(dist + pos.x, d + pos.y+dy, dist + bp.x, d + bp.y+dy);
          }
        }
      }
      // The filtered lines are drawn 40 pixels below the original band.
      dy = dy + 40;
      if(fgaps != null) {
        int n, max = fgaps.size();
        int dist=0;
        for(n = 0; n < max; n++) {
          Line l = fgaps.elementAt(n);
          if(l.mode != Line.MOVE) {
        	  g.setColor(l.mode == Line.CUT ? Color.gray : Color.green);
            int d = (l.mode == Line.CUT ? 0 : -2);
            
            Point bp = getCanvasPoint(l.getXEnd(),l.getYEnd());
            Point pos = getCanvasPoint(l.start.x,l.start.y);
            
            g.drawLine(pos.x+dist, pos.y + d+dy, bp.x + dist, bp.y + d+dy);
          }
        }
      }
    }

  }

  /**
   * DispPanel is an inner class, so each panel belongs to this filter and uses its dim.
   */
  public DispPanel getPanel(Vector v)
  {
    return new DispPanel(v);
  }

  //=======================================
  public Vector getTestData()
  {
    // Two long horizontal segments at y 458.2 overlap between x 216.6 and 220.8, each followed by
    // a 1-unit segment.
    Vector v = new Vector();
    v.addElement(new VLine(new DPoint(216.6, 458.2), new DPoint(432.2, 458.2), 11, 0, 0, -1));
    v.addElement(new VLine(new DPoint(432.2, 458.2), new DPoint(433.2, 458.2), -1, 0, 0, -1));

    v.addElement(new VLine(new DPoint(220.8, 458.2), new DPoint(72.2, 458.2), 11, 0, 0, -1));
    v.addElement(new VLine(new DPoint(72.2, 458.2), new DPoint(71.2, 458.2), -1, 0, 0, -1));
    v.addElement(new VLine(new DPoint(0.0, 1.0), new DPoint(0.0, 0.0), 1, 0, 0, -1));

    return v;
  }

  //========================================
  public static void main(String[] args)
  {
    AcmCutting acm = new AcmCutting();
    DoubleCutFilter filter = new DoubleCutFilter();

    // Built twice, because filterForGaps edits both the vector it is given and its Line objects,
    // and returns that same vector; the copy in orig stays unfiltered for display.
    Vector test = filter.getTestData();
    test = acm.toLines(test, 0.01, 0.04);
    Vector orig = filter.getTestData();
    orig = acm.toLines(orig, 0.01, 0.04);
    // Overlaps are matched with a tolerance of 4 units.
    Vector fgaps = filter.filterForGaps(test, 4);

    DispPanel disp = filter.getPanel(orig);
    disp.fgaps = fgaps;

    JFrame frame = new JFrame();

    frame.setTitle("DoubleCutFilter using Lines");
    frame.getContentPane().add(disp);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);

  }

}
