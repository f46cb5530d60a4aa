/*
 * Offsets a polyline sideways by a fixed distance, cuts out loops that the offset creates, and
 * chamfers sharp corners, with a Swing panel to view the result. shrinkStagLines sorts typed
 * points into left, center and right groups and moves the center run's end points vertically by s.
 * It moves each interior vertex by s through shrink, then scans the shifted polyline in mline with
 * checkCrossing and Line for self-intersections and replaces each loop by its crossing point. The
 * fields data, mline and cross are shared state: shrink reads data, and checkCrossing reads mline
 * and writes cross, so data must be filled before shrink runs and mline before checkCrossing.
 * checkAngle and correctAngle find corners whose interior angle from getGamma is at most a limit.
 * main feeds a hard-coded test polyline through one of these paths, stores the input and output in
 * data and moved, and DispPanel draws both.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Shrink
{
   /**
    * Input polyline points; shrink reads the neighbours data[n-1], data[n] and data[n+1], and
    * DispPanel draws this line in blue and in red.
    */
   DPoint[]       data;
   /**
    * Result points that DispPanel draws in green; main fills it from the returned vector, and null
    * entries are skipped when drawing.
    */
   DPoint[]       moved;
   /**
    * Shifted polyline walked by getLine and checkCrossing; shrinkStagLines stores absolute points
    * here, while oldshrinkStagLines stores per-point offsets.
    */
   DPoint[]       mline;
   Dimension     dim   = new Dimension(800, 500);
   /**
    * Last intersection computed by checkCrossing; it is only meaningful right after that method
    * returns an index of zero or more.
    */
   DPoint         cross;

   // function to check if a point equal to p (within tol) is already in 
   // the vector raw. Returns true in this case, false otherwise
   public boolean isDouble(Vector<SPoint> raw, SPoint p, double tol)
   {
      // Linear scan, so grouping n points costs on the order of n squared comparisons; the first
      // match within tol ends the search.
      for (int n = 0; n < raw.size(); n++)
      {
         SPoint e = raw.elementAt(n);
         if (e.isEqual(p, tol))
            return true;
      }
      return false;
   }

   // function to correct stag lines without creating suspicious line crossings
   // parameters are:
   // raw:     vector of SPoint; contains the coordinates of the staggered
   //          lines, split by their type into left, inner and right points
   // s        shrinking distance
   // tol      tolerance to compare double values
   public Vector<SPoint> shrinkStagLines(Vector<SPoint> raw, double s, double tol)
   {
      // With fewer than two points there is nothing to shift, and the same vector object is
      // returned unchanged.
      if (raw.size() < 2)
         return raw;
      // insert all stagger line coordinates into separate vectors according
      // to their type
      Vector<SPoint> left = new Vector<SPoint>();
      Vector<SPoint> in = new Vector<SPoint>();
      Vector<SPoint> right = new Vector<SPoint>();
      // Points of any other type are dropped, and near-duplicates within tol are dropped per
      // group, so only the first point of each cluster survives, in input order.
      for (int n = 0; n < raw.size(); n++)
      {
         SPoint t = raw.elementAt(n);
         switch (t.type)
         {
            case SPoint.LEFT:
               if (!isDouble(left, t, tol))
                  left.addElement(t);
               break;
            case SPoint.CENTER:
               if (!isDouble(in, t, tol))
                  in.addElement(t);
               break;
            case SPoint.RIGHT:
               if (!isDouble(right, t, tol))
                  right.addElement(t);
               break;
         }

      }
      // move the starting points of the remaining lines
      boolean dir = false;
      // dir is fixed to false, so up is 1 and the end points move by +s in y.
      double up = dir ? -1 : 1;
      Vector<SPoint> res = new Vector<SPoint>();
      // The steps below expect at least two distinct CENTER points. setY changes the caller's
      // point object itself, because in holds the same references as raw; res receives a copy.
      SPoint e = in.elementAt(0);
      e.setY(e.getY() + up * s);
      res.addElement(new SPoint(e.getX(), e.getY(), e.state));

      // shrink the whole line by calculating a result line.
      data = new DPoint[in.size()];
      for (int i = 0; i < in.size(); i++)
      {
         // data[0] is the start point already moved by s above, so shrink at n = 1 measures its
         // incoming segment from the shifted start.
         data[i] = (DPoint)in.elementAt(i);
      }
      mline = new DPoint[data.length];
      // Both ends are copied as they are, and only interior vertices are offset; mline's first and
      // last entries are the same objects as the CENTER end points.
      mline[0] = data[0];
      int n;
      for (n = 1; n < data.length - 1; n++)
      {
         // shrink returns data[n] displaced by exactly s in a direction set by the corner's two
         // segments; the result is copied into a fresh DPoint.
         DPoint tmp = shrink(n, s, dir);
         mline[n] = new DPoint(tmp.getX(), tmp.getY());
      }
      mline[n] = data[n];

      // now detect crosspoints of the result plot line
      cross = new DPoint(0, 0);
      int cindex = -1;
      // For each segment mline[n-1]..mline[n], checkCrossing looks for a later, non-adjacent
      // segment that it intersects. On a hit with segment mline[i-1]..mline[i] it returns i-1, and
      // the loop's n++ then resumes at mline[i], so the points mline[n] through mline[i-1] are
      // replaced by the single crossing point. Example: segment 2 hitting segment 5 emits the
      // crossing, then continues with mline[5].
      for (n = 1; n < mline.length - 1; n++)
      {
         cindex = checkCrossing(n);
         if (cindex >= 0)
         {
            res.addElement(new SPoint(cross.getX(), cross.getY(), e.state));
            n = cindex;
         }
         else
         {
            res.addElement(new SPoint(mline[n].getX(), mline[n].getY(), e.state));
         }
      }
      // move the ending points of the remaining lines and write this to
      // the output
      e = in.elementAt(n);
      e.setY(e.getY() + up * s);
      res.addElement(new SPoint(e.getX(), e.getY(), e.state));
      // Output order is the LEFT group, then the shifted CENTER line, then the RIGHT group; the
      // side groups pass through unmoved.
      Vector<SPoint> r = new Vector<SPoint>();
      r.addAll(left);
      r.addAll(res);
      r.addAll(right);
      return r;
   }

   // function to correct stag lines without creating suspicious line crossings
   // parameters are:
   // in:      vector of SPoint; contains the coordinates of the staggered line
   // s        shrinking distance
   public Vector<SPoint> oldshrinkStagLines(Vector<SPoint> in, double s)
   {
   
      // move the starting points of the remaining lines
      boolean dir = false;
      double up = dir ? -1 : 1;
      Vector<SPoint> res = new Vector<SPoint>();
      SPoint e = in.elementAt(0);
      e.setY(e.getY() + up * s);
      res.addElement(new SPoint(e.getX(), e.getY(), e.state));

      // shrink the whole line by calculating a difference line.
      // elements at 0 (start) and last element (end) have to added 
      // to the result
      mline = new DPoint[in.size()];
      // Unlike shrinkStagLines, mline here holds each interior point's offset from data, not the
      // shifted point itself, and its last entry stays null.
      data = new DPoint[in.size()];
      for (int i = 0; i < in.size(); i++)
         data[i] = (DPoint)in.elementAt(i);
      // the start point is already moved, so its offset is zero
      mline[0] = new DPoint(0, 0);

      int n;
      for (n = 1; n < data.length - 1; n++)
      {
         DPoint tmp = shrink(n, s, dir);
         // Offset equals the shifted point minus the original; it is added back to data[n] when no
         // crossing is found.
         mline[n] = new DPoint(tmp.getX() - data[n].getX(), tmp.getY() - data[n].getY());
      }

      // now detect crosspoints of the result plot line
      cross = new DPoint(0, 0);
      int cindex = -1;
      for (n = 1; n < data.length - 1; n++)
      {
         cindex = checkCrossing(n);
         if (cindex >= 0)
         {
            res.addElement(new SPoint(cross.getX(), cross.getY(), e.state));
            n = cindex;
         }
         else
         {
            res.addElement(new SPoint(data[n].getX() + mline[n].getX(),
                     data[n].getY() + mline[n].getY(), e.state));
         }
      }

      // move the ending points of the remaining lines and write this to
      // the output
      e = in.elementAt(n);
      e.setY(e.getY() + up * s);
      res.addElement(new SPoint(e.getX(), e.getY(), e.state));

      // now check for suspicius crossings inside the plotline and eliminate them by adding
      // an intersection point in the line
      Vector<SPoint> r = new Vector<SPoint>();

      // Second pass: when a point's x lies left of the previous res point's x, the last kept point
      // is replaced by one at the midpoint x with the current y. Example: previous x 10 and
      // current (6, 40) give (8, 40) in place of the last kept point.
      e = res.elementAt(0);
      r.addElement(e);

      boolean crossing = false;
      for (n = 1; n < res.size() - 1; n++)
      {
         SPoint t = res.elementAt(n);
         if (t.getX() < e.getX())
         {
            e = new SPoint(t.getX() + (e.getX() - t.getX()) / 2, t.getY(), t.state);
            r.setElementAt(e, r.size() - 1);
            crossing = true;
         }
         else
            r.addElement(t);

         e = new SPoint(t.getX(), t.getY(), t.state);
      }
      // The first and last points of res are kept as they are.
      r.addElement(res.elementAt(res.size() - 1));
      return r;
   }

   /**
    * Tests segment n (mline[n-1]..mline[n]) against segments i = n+2 up to mline.length-2; segment
    * n+1, which shares mline[n], is skipped, and the segment ending at the last point is not
    * included. Returns i-1 for the first hit, with the point left in cross, or -1.
    */
   private int checkCrossing(int n)
   {
      Line a = getLine(n);
      for (int i = n + 2; i < mline.length - 1; i++)
      {
         Line b = getLine(i);
         cross = a.getCrossing(b);
         if (a.doCross(cross, b))
            return i - 1;
      }
      return -1;

   }

   /**
    * Segment n runs from mline[n-1] to mline[n], so n must be at least 1.
    */
   private Line getLine(int n)
   {
      return new Line(mline[n - 1], mline[n]);
   }

   /**
    * Prints the intersection of two lines built from slope and intercept. Through (50,30) and
    * (120,100): m = 1, n = -20. Through (140,50) and (20,80): m = -0.25, n = 85. This gives x =
    * 105 / 1.25 = 84 and y = 64.
    */
   public void lTest()
   {
      DPoint a = new DPoint(50, 30);
      DPoint b = new DPoint(120, 100);
      DPoint va = new DPoint(b.getX() - a.getX(), b.getY() - a.getY());

      Line l1 = new Line();
      l1.m = getM(va);
      l1.n = a.getY() - l1.m * a.getX();

      DPoint c = new DPoint(140, 50);
      DPoint d = new DPoint(20, 80);
      DPoint vb = new DPoint(d.getX() - c.getX(), d.getY() - c.getY());

      Line l2 = new Line();
      l2.m = getM(vb);
      l2.n = c.getY() - l2.m * c.getX();
      System.out.println("l1=" + l1);
      System.out.println("l2=" + l2);

      DPoint cross = l1.getCrossing(l2);
      System.out.println("Crossing: =" + cross);

   }

   /**
    * Walks each interior vertex pb with its predecessor pa and successor pc. Returns true at the
    * first vertex where pc.state is set, the interior angle from getGamma is at most fa degrees,
    * and both adjacent segments are at least fr long; otherwise returns false. Example: fa = 90
    * matches a right-angle corner, whose angle is pi/2.
    */
   public boolean checkAngle(Vector<SPoint> in, double fa, double fr)
   {
      // fa is given in degrees, while getGamma works in radians.
      double fg = fa * Math.PI / 180;
      SPoint pa = in.elementAt(0);
      double g = 0;
      Vector<SPoint> res = new Vector<SPoint>();
      res.addElement(pa);
      if (in.size() < 2)
         return false;

      int n;
      for (n = 1; n < in.size() - 1; n++)
      {
         SPoint pb = in.elementAt(n);
         SPoint pc = in.elementAt(n + 1);
         DPoint a = new DPoint(pb.getX() - pa.getX(), pb.getY() - pa.getY());
         DPoint b = new DPoint(pc.getX() - pb.getX(), pc.getY() - pb.getY());

         // if pc.state is false skip all other operations
         if (pc.state)
         {
            g = getGamma(a, b);
            if (g <= fg)
            {
               double la = getLength(a);
               double lb = getLength(b);
               if (la >= fr && lb >= fr)
                  return true;
            }
         }
         pa = new SPoint(pb.getX(), pb.getY(), pb.state);
      }
      pa = in.elementAt(n);
      return false;
   }

   /**
    * Returns a new polyline in which each qualifying sharp corner is cut, replacing the vertex by
    * two points at distance frad before and after it along its two segments. A corner qualifies
    * under the same angle test as in checkAngle. Both segments must be at least 2 * frad long,
    * which leaves room for a cut of frad from each end of a segment.
    */
   public Vector<SPoint> correctAngle(Vector<SPoint> in, double fa, double frad)
   {
      double fg = fa * Math.PI / 180;
      SPoint pa = in.elementAt(0);
      double g = 0;
      Vector<SPoint> res = new Vector<SPoint>();
      res.addElement(pa);
      // A one-point input returns just that point; elementAt(0) above needs at least one point.
      if (in.size() < 2)
         return res;
      double limit = frad * 2;

      int n;
      for (n = 1; n < in.size() - 1; n++)
      {
         SPoint pb = in.elementAt(n);
         SPoint pc = in.elementAt(n + 1);

         double fr = frad;
         DPoint a = new DPoint(pb.getX() - pa.getX(), pb.getY() - pa.getY());
         DPoint b = new DPoint(pc.getX() - pb.getX(), pc.getY() - pb.getY());

         if (pc.state)
         {
            g = getGamma(a, b);
            if (g <= fg)
            {
               double la = getLength(a);
               double lb = getLength(b);
               if (la >= limit && lb >= limit)
               {
                  // Example: pa (0,0), pb (0,20), pc (20,20) and frad 5 form a right angle with la
                  // = lb = 20. bs = (0,15) lies 15 along a, bs2 = (5,20) lies 5 along b, and these
                  // two points replace (0,20).
                  double ls = la - fr;
                  DPoint bs = new DPoint(pa.getX() + ls * a.getX() / la,
                        pa.getY() + ls * a.getY() / la);
                  ls = fr;
                  DPoint bs2 = new DPoint(pb.getX() + ls * b.getX() / lb,
                        pb.getY() + ls * b.getY() / lb);
                  // Both cut points take pb's state.
                  res.addElement(new SPoint(bs.getX(), bs.getY(), pb.state));
                  res.addElement(new SPoint(bs2.getX(), bs2.getY(), pb.state));
               }
               else
                  res.addElement(pb);
            }
            else
               res.addElement(pb);
         }
         else
            res.addElement(pb);
         // pa is the original pb, not a cut point, so every corner is measured on the input
         // geometry.
         pa = new SPoint(pb.getX(), pb.getY(), pb.state);
      }
      // The last input point is appended unchanged.
      pa = in.elementAt(n);
      res.addElement(pa);
      return res;
   }

   // helper functions

   public double getLength(DPoint p)
   {
      return Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY());
   }

   public double getSQLength(DPoint p)
   {
      return p.getX() * p.getX() + p.getY() * p.getY();
   }

   /**
    * Applies the law of cosines to a, b and their sum c: q = (|a|^2 + |b|^2 - |c|^2) / (2|a||b|)
    * is the cosine of the interior angle at the joint. A straight continuation gives pi, a right
    * turn pi/2, and a full reversal 0. Example: a = (1,0) and b = (1,0) give c = (2,0) and q = (1
    * + 1 - 4) / 2 = -1, so the angle is pi.
    */
   public double getGamma(DPoint a, DPoint b)
   {
      DPoint c = new DPoint(a.getX() + b.getX(), a.getY() + b.getY());
      double z = getSQLength(a) + getSQLength(b) - getSQLength(c);
      double n = 2 * getLength(a) * getLength(b);
      double q = z / n;
      double diff = 1 + q;
      double res;
      // Near q = -1, rounding can push q just below -1, where Math.acos returns NaN, so the
      // straight case is set to pi directly. A zero-length a or b turns q into 0/0, and the result
      // is NaN.
      if (Math.abs(diff) < 0.001)
         res = Math.PI;
      else
         res = Math.acos(q);
      return res;
   }

   /**
    * Slope y/x. A vertical vector gets -1e9 when y is negative and 1e9 otherwise, including for
    * the zero vector, so Line can still build a slope-intercept form.
    */
   public double getM(DPoint p)
   {
      double res = 0;
      if (p.getX() == 0)
      {
         if (p.getY() < 0)
            res = -1e9;
         else
            res = 1e9;
      }
      else
         res = p.getY() / p.getX();
      return res;
   }

   /**
    * Returns data[n] moved by distance s. Because both neighbours are read, n must satisfy 1 <= n
    * <= data.length - 2. down = true negates both offset components.
    */
   public DPoint shrink(int n, double s, boolean down)
   {
      if (n == 5)
         System.out.println("Test");
      double up = down ? -1 : 1;
      DPoint a = new DPoint(data[n].getX() - data[n - 1].getX(), data[n].getY()
            - data[n - 1].getY());
      DPoint b = new DPoint(data[n + 1].getX() - data[n].getX(), data[n + 1].getY()
            - data[n].getY());

      // find angles:
      // angle between a and b
      double g = getGamma(a, b);
      double ma = getM(a);
      double mb = getM(b);

      // now check the four possiblities:
      double beta = Math.abs(Math.asin(a.getY() / getLength(a)));
      double alpha = 0;
      double xsign = 1;
      if (a.getY() >= 0)
      {
         if (mb < ma)
            alpha = beta + g / 2;
         else
         {
            alpha = g / 2 - beta;
            xsign = -1;
         }
      }
      else
      {
         if (mb > ma)
         {
            alpha = beta + g / 2;
            xsign = -1;
         }
         else
            alpha = g / 2 - beta;
      }
      double zeta;
      double y;
      double x;
      // Both branches give an offset of length s, because its components are s times the cosine
      // and the sine of one angle zeta. Example: (0,0), (10,0), (20,0) with s = 5 give g = pi,
      // beta = 0, alpha = pi/2 and xsign = -1; the else branch then has zeta = 0, so the point
      // becomes (10,5).
      if (alpha < Math.PI / 2)
      {
         zeta = Math.PI / 2 - alpha;
         y = up * s * Math.cos(zeta);
         x = up * xsign * s * Math.sin(zeta);
      }
      else
      {
         zeta = alpha - Math.PI / 2;
         y = up * s * Math.cos(zeta);
         x = up * (-1) * xsign * s * Math.sin(zeta);
      }
      return (new DPoint(data[n].getX() + x, data[n].getY() + y));
   }

   /**
    * The panel is an inner instance that draws this object's data and moved arrays, so both must
    * be set before it paints.
    */
   public DispPanel getPanel()
   {
      return new DispPanel();
   }

   /**
    * Hard-coded polylines used as input for main; every point is created with state true.
    */
   public Vector<SPoint> test()
   {
      Vector<SPoint> res = new Vector<SPoint>();
      res.add(new SPoint(0, 300, true));
      res.add(new SPoint(30, 310, true));
      res.add(new SPoint(60, 350, true));
      res.add(new SPoint(100, 310, true));
      res.add(new SPoint(120, 260, true));
      res.add(new SPoint(150, 210, true));
      res.add(new SPoint(160, 310, true));
      res.add(new SPoint(200, 360, true));
      res.add(new SPoint(210, 380, true));
      res.add(new SPoint(250, 380, true));
      res.add(new SPoint(290, 390, true));
      res.add(new SPoint(290, 450, true));
      res.add(new SPoint(350, 450, true));
      res.add(new SPoint(350, 390, true));
      return res;
   }

   public Vector<SPoint> test1()
   {
      Vector<SPoint> res = new Vector<SPoint>();
      // data is allocated with five empty slots, one per point below, but none are filled here.
      data = new DPoint[5];
      res.add(new SPoint(0, 20, true));
      res.add(new SPoint(20, 30, true));
      res.add(new SPoint(50, 60, true));
      res.add(new SPoint(90, 80, true));
      res.add(new SPoint(120, 85, true));
      return res;
   }

   public Vector<SPoint> test2()
   {
      Vector<SPoint> res = new Vector<SPoint>();
      res.add(new SPoint(200, 220, true));
      res.add(new SPoint(250, 180, true));
      res.add(new SPoint(260, 180, true));
      res.add(new SPoint(260, 120, true));
      res.add(new SPoint(270, 120, true));
      res.add(new SPoint(270, 180, true));
      res.add(new SPoint(300, 180, true));
      res.add(new SPoint(350, 280, true));
      res.add(new SPoint(400, 280, true));
      return res;
   }

   public Vector<SPoint> test5()
   {
      Vector<SPoint> res = new Vector<SPoint>();
      res.add(new SPoint(0, 200, true));
      res.add(new SPoint(5, 205, true));
      res.add(new SPoint(10, 200, true));
      res.add(new SPoint(15, 180, true));
      res.add(new SPoint(20, 150, true));
      res.add(new SPoint(25, 190, true));
      res.add(new SPoint(30, 190, true));
      res.add(new SPoint(35, 200, true));
      res.add(new SPoint(40, 260, true));
      res.add(new SPoint(45, 210, true));

      Vector<SPoint> v = new Vector<SPoint>();
      // Scales every coordinate by f = 2 and keeps each state; for example, (5,205) becomes
      // (10,410).
      double f = 2;
      for (int n = 0; n < res.size(); n++)
      {
         SPoint p = res.elementAt(n);
         v.addElement(new SPoint(p.getX() * f, p.getY() * f, p.state));
      }
      return v;
   }

   public Vector<SPoint> test4()
   {
      Vector<SPoint> res = new Vector<SPoint>();
      res.add(new SPoint(0, 200, true));
      res.add(new SPoint(10, 200, true));
      res.add(new SPoint(15, 180, true));
      res.add(new SPoint(20, 150, true));
      res.add(new SPoint(25, 190, true));
      res.add(new SPoint(30, 190, true));
      res.add(new SPoint(35, 200, true));
      res.add(new SPoint(40, 260, true));
      res.add(new SPoint(45, 210, true));
      res.add(new SPoint(50, 200, true));
      res.add(new SPoint(55, 160, true));
      res.add(new SPoint(60, 120, true));
      res.add(new SPoint(65, 120, true));
      res.add(new SPoint(70, 130, true));
      res.add(new SPoint(75, 150, true));
      res.add(new SPoint(80, 200, true));
      res.add(new SPoint(150, 200, true));
      res.add(new SPoint(200, 220, true));
      res.add(new SPoint(250, 180, true));
      res.add(new SPoint(265, 180, true));
      res.add(new SPoint(265, 120, true));
      res.add(new SPoint(270, 120, true));
      res.add(new SPoint(270, 180, true));
      res.add(new SPoint(300, 200, true));
      res.add(new SPoint(350, 280, true));
      res.add(new SPoint(400, 280, true));
      return res;
   }

   public Vector test3()
   {
      Vector res = new Vector();
      res.add(new SPoint(0, 71.82143678160918, true));
      res.add(new SPoint(71.81223172504245, 64.3736146398977, true));
      res.add(new SPoint(72.21223172504246, 64.36961463989775, true));
      res.add(new SPoint(72.61223172504246, 64.36561463989773, true));
      res.add(new SPoint(129.51470974879874, 16.2087931034483, true));
      return res;
   }

   public Vector test7()
   {
      Vector res = new Vector();
      res.add(new SPoint(0, 401.54915091870004, true));
      res.add(new SPoint(163.88013696693818, 369.79355120378165, true));
      res.add(new SPoint(163.92247914317443, 369.79698678054206, true));
      res.add(new SPoint(215.91495908803208, 386.4087730971753, true));
      res.add(new SPoint(430, 400, true));
      res.add(new SPoint(433.2030029296875, 402.2074282152881, true));
      return res;
   }

   /**
    * Stepped line with vertical rises at x 40 and x 70, built from the heights h1, h and h2; main
    * uses it on the angle correction path.
    */
   public Vector<SPoint> test8()
   {
      double h1 = 400;
      Vector<SPoint> res = new Vector<SPoint>();
      res.add(new SPoint(30, h1, true));
      res.add(new SPoint(40, h1, true));
      double h = 406;
      res.add(new SPoint(40, h, true));
      res.add(new SPoint(50, h, true));
      double x2 = 60;
      res.add(new SPoint(x2, h1, true));
      res.add(new SPoint(x2 + 10, h1, true));
      double h2 = 415;
      res.add(new SPoint(x2 + 10, h2, true));
      res.add(new SPoint(x2 + 20, h2 - 5, true));
      return res;
   }

   /**
    * Line with vertical jumps at x 350, at 370 and near 415; main uses it on the shrink path.
    */
   public Vector test9()
   {
      Vector res = new Vector();
      res.add(new SPoint(321, 569, true));
      res.add(new SPoint(350, 569, true));
      res.add(new SPoint(350, 600, true));
      res.add(new SPoint(370, 600, true));
      res.add(new SPoint(370, 518, true));
      res.add(new SPoint(415, 518, true));
      res.add(new SPoint(414, 570, true));
      res.add(new SPoint(480, 570, true));
      return res;
   }
   
   /**
    * Returns how many marks fit in half the image height after a border gap of 7 and half of rh,
    * at one mark per 200 units; masterPlotSep forces zero. Example: ylen 1000 and rh 20 give space
    * 500 - 7 - 10 = 483, so (int)(483 / 200) = 2 marks. The recomputed ylen, here 483 / 2 - 2 *
    * (20 + 7) = 187.5, only appears in the printed output.
    */
   public static int getAvMarks(double rh, double ylen, boolean masterPlotSep)
   {
      double bordergap = 7;
      double rg_size = rh;
      double oneUnit = rg_size;
      double yt = ylen / 2;
      double space = yt - bordergap - (rg_size / 2);
      int avcnt = 0;
      double distance = 200;
      System.out.print("imageheight=" + ylen + " vert-distance=" + distance);
      boolean old = true;

      if (old)
      {
         // first calc number of avmarks
         avcnt = (int)(space / distance);
         if(masterPlotSep)
        	 avcnt = 0;
         if (avcnt > 0)
         {
            // if we have avmarks we recalculate ylen
            ylen = space / avcnt - 2 * (oneUnit + bordergap);
         }
      }
      else
      {

         if (ylen <= distance)
         {
            avcnt = 0;
         }
         else if (ylen <= 2 * distance)
            avcnt = 1;
         else
         {
            avcnt = 1 + (int)(space / distance);
            if(masterPlotSep)
          	 avcnt = 0;
            if (avcnt > 0)
            {
               // if we have avmarks we recalculate ylen
               ylen = space / avcnt - 2 * (oneUnit + bordergap);
            }
         }
         if(masterPlotSep)
        	 avcnt = 0;
         if (avcnt > 0)
         {
            // if we have avmarks we recalculate ylen
            ylen = space / avcnt - 2 * (oneUnit + bordergap);
         }

      }
      System.out.println(" ylen=" + ylen + " cnt=" + avcnt);
      return avcnt;
   }

   /**
    * Runs one path on hard-coded data and shows the result. testAngleCorrection selects either
    * correctAngle on test8 or shrinkStagLines on test9 with s = 5 and tol = 0.01.
    */
   public static void main(String args[])
   {

      Shrink pl = new Shrink();
      boolean testAngleCorrection = false;
      Vector<SPoint> d;
      if (testAngleCorrection)
      {
         Vector<SPoint> in = pl.test8();
         // DispPanel draws data, so it is filled here; shrinkStagLines replaces it with its own
         // CENTER points, while correctAngle leaves it as set.
         pl.data = new DPoint[in.size()];
         for (int n = 0; n < in.size(); n++)
            pl.data[n] = (DPoint)in.elementAt(n);
         d = pl.correctAngle(in, 90, 5);
      }
      else
      {
         Vector<SPoint> in = pl.test9();
         pl.data = new DPoint[in.size()];
         for (int n = 0; n < in.size(); n++)
            pl.data[n] = (DPoint) in.elementAt(n);
         d = pl.shrinkStagLines( in, 5, 0.01);
      }
      // The result vector is copied into moved, which the panel draws as the green line.
      pl.moved = new DPoint[d.size()];
      for (int n = 0; n < d.size(); n++)
         pl.moved[n] = (DPoint) d.elementAt(n);

      JFrame f = new JFrame();
      f.setTitle("Shrink Test");
      f.getContentPane().add(pl.getPanel());
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.pack();
      f.setVisible(true);

   }

   /**
    * Draws data and moved at a fitted scale: the input line in place in blue, the same line
    * shifted down in red, and the moved points in green over that lower copy.
    */
   class DispPanel extends JPanel
   {
      private static final long   serialVersionUID = 17865L;

      Dimension                  minSize;
      AlphaComposite              composite;
      double                     delta             = 20;
      DBox                       pbounds;
      double                     zooM;
      Point                      panelOffset;

      public DispPanel()
      {
         super();
         minSize = dim;
         // Alpha 0.55 with SRC_OVER lets overlapping strokes show through each other.
         float alpha = 0.55f;
         composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

      }

      public Dimension getMinimumSize()
      {
         return minSize;
      }

      public Dimension getPreferredSize()
      {
         return getMinimumSize();
      }

      /**
       * Bounding box of data only; the moved points are not included.
       */
      private DBox getPBounds()
      {
         int max = data.length;
         double xmin = 1000000;
         double xmax = -1000000;
         double ymin = 1000000;
         double ymax = -1000000;
         for (int n = 0; n < max; n++)
         {
            DPoint b = data[n];
            if (b.getX() < (xmin))
               xmin = b.getX();
            if (b.getX() > xmax)
               xmax = b.getX();
            if (b.getY() < ymin)
               ymin = b.getY();
            if (b.getY() > ymax)
               ymax = b.getY();
         }
         return new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
      }

      private double findZoom()
      {
         pbounds = getPBounds();
         System.out.println("pbounds=" + pbounds);
         double image_w = pbounds.getWidth();
         // Leaves room for two copies of the line stacked one above the other, with a gap of
         // delta.
         double image_h = 2 * pbounds.getHeight() + delta;
         // Zoom first fits the width and switches to fitting the height when that would overflow;
         // panelOffset centres the result. Example: a 159 by 82 box gives image_h 184, and 800 /
         // 159 would make it about 926 high, so zoom becomes 500 / 184, about 2.72, and the
         // 432-wide drawing starts 184 in from the left.
         double zoom = minSize.width / image_w;
         int ylen = (int)(zoom * image_h + 0.5);
         if (ylen > minSize.height) zoom = minSize.height / image_h;
         int rw = (int)(image_w * zoom + 0.5);
         int rh = (int)(image_h * zoom + 0.5);
         panelOffset = new Point((minSize.width - rw) / 2, (minSize.height - rh) / 2);
         System.out.println("zoom=" + zoom);
         // Lowers the box origin by one copy plus delta, so the lower copy drawn at y - dist maps
         // inside the panel. getPBounds builds a fresh box on each call, so this shift does not
         // add up over repaints.
         pbounds.setY(pbounds.getY() - (delta + pbounds.getHeight()));
         return zoom;

      }

      private Point getCanvasPoint(DPoint p)
      {
         return getCanvasPoint(p.getX(), p.getY());
      }

      private Point getCanvasPoint(double x, double y)
      {
         int px = (int)((x - pbounds.getX()) * zooM + 0.5);
         // Screen y grows downward, so y is flipped against the panel height.
         int py = minSize.height - (int)((y - pbounds.getY()) * zooM + 0.5);
         System.out.println("minSize=" + minSize + " x,y=" + x + ", " + y + " p=" + px
               + ", " + py);
         return new Point(panelOffset.x + px, panelOffset.y + py);
      }

      public void paintComponent(Graphics g)
      {
         super.paintComponent(g);
         g.setColor(Color.white);
         g.fillRect(0, 0, minSize.width, minSize.height);
         Graphics2D g2 = (Graphics2D)g;
         g2.setComposite(composite);
         int max = data.length;
         int n;
         // Zoom and bounds are recomputed on every paint.
         zooM = findZoom();
         double dist = pbounds.getHeight() + 5;
         for (n = 1; n < max; n++)
         {
            g.setColor(Color.blue);

            // draw original line
            Point bp = getCanvasPoint(data[n].getX(), data[n].getY());
            Point pos = getCanvasPoint(data[n - 1].getX(), data[n - 1].getY());
            g.drawLine(pos.x, pos.y, bp.x, bp.y);

            // draw original line again, offset below
            g.setColor(Color.red);
            bp = getCanvasPoint(data[n].getX(), data[n].getY() - dist);
            pos = getCanvasPoint(data[n - 1].getX(), data[n - 1].getY() - dist);

            g.drawLine(pos.x, pos.y, bp.x, bp.y);

         }

         // draw moved line
         max = moved.length;
         DPoint b;
         Point bp, pos;
         int d = 4;
         int d2 = d / 2;
         for (n = 1; n < max; n++)
         {
            g.setColor(Color.green);
            b = moved[n];
            // Null result points are skipped, and each drawn segment gets a black circle of
            // diameter d at its start point.
            if (b == null)
            {
               continue;
            }
            if (n > 1)
            {
               bp = getCanvasPoint(b.getX(), b.getY() - dist);
               pos = getCanvasPoint(moved[n - 1].getX(), moved[n - 1].getY() - dist);
               g.drawLine(pos.x, pos.y, bp.x, bp.y);
               g.setColor(Color.black);
               g.drawArc(pos.x - d2, pos.y - d2, d, d, 0, 360);
            }

         }

      }

      /**
       * Fixed-scale variant of paintComponent: coordinates are truncated to int, scaled by 5,
       * flipped in y against the panel height and shifted by doff, and off lowers the red and
       * green copies.
       */
      public void paintComponentN(Graphics g)
      {

         super.paintComponent(g);
         g.setColor(Color.white);
         g.fillRect(0, 0, minSize.width, minSize.height);
         Graphics2D g2 = (Graphics2D)g;
         g2.setComposite(composite);
         int max = data.length;
         int n;
         int off = 110;
         int zoom = 5;
         int doff = -200;
         for (n = 1; n < max; n++)
         {
            g.setColor(Color.blue);

            // draw original line
            DPoint b = data[n];
            int y = minSize.height - b.getY().intValue();
            int posx = data[n - 1].getX().intValue();
            int posy = minSize.height - data[n - 1].getY().intValue();
            g.drawLine(posx * zoom, posy * zoom + doff, data[n].getX().intValue() * zoom,
                  y * zoom + doff);

            // draw original line again, offset below
            g.setColor(Color.red);
            g.drawLine(data[n - 1].getX().intValue() * zoom, (minSize.height - data[n - 1].getY().intValue())
                  * zoom + off + doff, data[n].getX().intValue() * zoom, y * zoom + off
                  + doff);

         }

         // draw moved line
         max = moved.length;
         DPoint b;
         int d = 4;
         int d2 = d / 2;
         for (n = 1; n < max; n++)
         {
            g.setColor(Color.green);
            b = moved[n];
            if (b == null)
            {
               continue;
            }
            if (n > 1)
            {
               int posx = moved[n - 1].getX().intValue() * zoom;
               int posy = (minSize.height - moved[n - 1].getY().intValue()) * zoom + off;

               int y = (minSize.height - b.getY().intValue()) * zoom;
               g.drawLine(posx, posy + doff, b.getX().intValue() * zoom, y + off + doff);
               g.setColor(Color.black);
               g.drawArc(posx - d2, posy - d2 + doff, d, d, 0, 360);
            }

         }

      }

   }

   /**
    * Segment with a slope-intercept form (m, n) used for intersecting, and a sorted bounding range
    * xa..xe, ya..ye used to check that an intersection lies on both segments.
    */
   class Line
   {
      double m;
      double n;
      DPoint start;
      DPoint end;
      DPoint v;
      double xa;
      double xe;
      double ya;
      double ye;
      double t;

      public Line()
      {

      }

      public Line(DPoint start, DPoint end)
      {
         this.start = start;
         this.end = end;
         v = new DPoint(end.getX() - start.getX(), end.getY() - start.getY());
         m = getM(v);
         // The intercept is taken through the end point; for a vertical segment m is plus or minus
         // 1e9, which makes the line a very steep one through that point.
         n = end.getY() - m * end.getX();
         xa = this.start.getX();
         xe = this.end.getX();
         ya = this.start.getY();
         ye = this.end.getY();
         // Sorting the bounds makes doCross independent of the segment's direction.
         if (xe < xa)
         {
            t = xa;
            xa = xe;
            xe = t;
         }
         if (ye < ya)
         {
            t = ya;
            ya = ye;
            ye = t;
         }

      }

      public double getY(double x)
      {
         return m * x + n;
      }

      public DPoint getCrossing(Line b)
      {
         // Parallel lines divide by zero here, giving an infinite or NaN x, which fails the range
         // checks in doCross.
         double x = (b.n - n) / (m - b.m);
         double y = m * x + n;
         return new DPoint(x, y);
      }

      public boolean doCross(DPoint cross, Line b)
      {
         // Ranges are half-open: a point on a lower bound counts and one on an upper bound does
         // not, for both x and y of both segments.
         return cross.getX() >= xa && cross.getX() < xe && cross.getY() >= ya
               && cross.getY() < ye && cross.getX() >= b.xa && cross.getX() < b.xe
               && cross.getY() >= b.ya && cross.getY() < b.ye;
      }

      public String toString()
      {
         return "Line xa=" + xa + " xe=" + xe + " ya=" + ya + " ye=" + ye + " m=" + m
               + " n=" + n;
      }
   };

}
