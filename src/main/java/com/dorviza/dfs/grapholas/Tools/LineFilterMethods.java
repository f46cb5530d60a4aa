/*
 * Filters polylines of DPoint or SPoint, and sequences of VLine, into new Vectors. lineGlaettung
 * and lineSGlaettung smooth a line by pulling each interior point toward the chord of its
 * neighbours through doRubberband. The vector reductions slide a four-point window and let doGlat
 * decide whether the two middle points can go. The nik reductions first drop consecutive
 * duplicates with removeDouble or removeSDouble, then keep only points where the direction turns,
 * or drifts, beyond a limit. doOvercutCorrection splits a line that the next line folds back over.
 * The S variants run the same steps on SPoint, which the casts treat as a DPoint.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLineTools;

import java.util.Vector;

public class LineFilterMethods
{

   public LineFilterMethods()
   {
   }

   /**
    * Works very well on curves, but should not be applied on route sections (stitch,ramp,jump)
    *
    * @param in Input vector
    * @param radius radius of curve
    * @param limit max. shift of a centre point
    * @return the smoothed points
    */
   public Vector<DPoint> lineGlaettung(Vector<DPoint> in,double radius,double limit)
   {
      DPoint s,c,e,ctrans;

      Vector<DPoint> res = new Vector<DPoint>();

      // firstElement throws NoSuchElementException on empty input. A single point is added twice,
      // as first and as last, and with two points both pass through unchanged.
      res.addElement(in.firstElement());

      // Each interior point is smoothed against its original neighbours in `in`, not against the
      // already moved predecessor, so one shift does not propagate along the line.
      for(int n=1;n<in.size()-1;n++)
      {
         s=in.elementAt(n-1);
         c=in.elementAt(n);
         e=in.elementAt(n+1);

         ctrans=doRubberband(
            new DPoint(s.getX().doubleValue(),s.getY().doubleValue()),
            new DPoint(c.getX().doubleValue(),c.getY().doubleValue()),
            new DPoint(e.getX().doubleValue(),e.getY().doubleValue()),
            radius, limit, n);
         res.addElement(new DPoint(ctrans.getX().doubleValue(),ctrans.getY().doubleValue()));
      }

      res.addElement(in.lastElement());
      return res;
   }
   /**
    * Works very well on curves, but should not be applied on route sections (stitch,ramp,jump)
    *
    * @param in Input vector
    * @param radius radius of curve
    * @param limit max. shift of a centre point
    * @return the smoothed points
    */
   public Vector<SPoint> lineSGlaettung(Vector<SPoint> in,double radius,double limit)
   {
      DPoint s,c,e,ctrans;
      SPoint sc;

      Vector<SPoint> res = new Vector<SPoint>();

      res.addElement(in.firstElement());

      for(int n=1;n<in.size()-1;n++)
      {
         s=(DPoint)in.elementAt(n-1);
         c=(DPoint)in.elementAt(n);
         // sc keeps the centre's state and type so the new SPoint carries them; only the
         // coordinates come from doRubberband.
         sc=in.elementAt(n);
         e=(DPoint)in.elementAt(n+1);

         ctrans=doRubberband(
            s,c,e,radius, limit, n);
         res.addElement(new SPoint(ctrans.getX().doubleValue(),ctrans.getY().doubleValue(),sc.state,sc.type));
      }

      res.addElement(in.lastElement());
      return res;
   }

   /**
    * Combination of reduction and lineGlaettung
    *
    * @param in
    * @param dimension
    * @param range
    * @param limit
    */
   public Vector<DPoint> lineVectorReduction(Vector<DPoint> in,double dimension,double range,double limit)
   {
      DPoint s,c1,c2,e;

      Vector<DPoint> res = new Vector<DPoint>();

      res.addElement(in.firstElement());

      int cnt=0;
      // The window s,c1,c2,e covers in[cnt..cnt+3], and max = size-3 keeps cnt+3 in range. With
      // three or fewer points the loop never runs and the tail loop appends the rest.
      int max=in.size()-3;

      boolean correct=false;

      // in[cnt] is always the last point already appended to res, which is why the tail loop
      // pre-increments cnt before appending.
      while(cnt<max)
      {
         s =in.elementAt(cnt  );
         c1=in.elementAt(cnt+1);
         c2=in.elementAt(cnt+2);
         e =in.elementAt(cnt+3);

         correct=doGlat(s,c1,c2,e,dimension,range,limit,cnt);

         // Example with five points p0..p4 (max 2): if doGlat accepts at cnt 0, p3 is added, cnt
         // becomes 3 and the loop ends, and the tail adds p4, giving p0,p3,p4. If it rejects, p1
         // is added, cnt becomes 1 and the window p1..p4 is tested next.
         if(correct)
         {
            res.addElement(e);
            cnt+=3;
         }
         else
         {
            res.addElement(c1);
            cnt++;
         }
      }

      // The points after cnt, which have not been taken yet, are appended to close the
      // list.
      for(cnt++;cnt<in.size();cnt++)
         res.addElement(in.elementAt(cnt));
      return res;
   }

   /**
    * Combination of reduction and lineGlaettung
    *
    * @param in
    * @param dimension
    * @param range
    * @param limit
    */
   public Vector<SPoint> lineSVectorReduction(Vector<SPoint> in,double dimension,double range,double limit)
   {
      SPoint s,c1,c2,e;

      Vector<SPoint> res = new Vector<SPoint>();

      res.addElement(in.firstElement());

      int cnt=0;
      int max=in.size()-3;

      boolean correct=false;

      // This is the same window walk as lineVectorReduction. The SPoints go to doGlat as DPoints,
      // and kept points are the input objects themselves, so their state and type stay intact.
      while(cnt<max)
      {
         s =in.elementAt(cnt  );
         c1=in.elementAt(cnt+1);
         c2=in.elementAt(cnt+2);
         e =in.elementAt(cnt+3);

         correct=doGlat(s,c1,c2,e,dimension,range,limit,cnt);

         if(correct)
         {
            res.addElement(e);
            cnt+=3;
         }
         else
         {
            res.addElement(c1);
            cnt++;
         }
      }

      for(cnt++;cnt<in.size();cnt++)
         res.addElement(in.elementAt(cnt));
      return res;
   }

   /**
    * Corrects double cutting on same track
    * @param v lines to check
    * @param angle max. angle [degrees]
    * @param radius min. length of a line to be split
    * @param tol tolerance
    * @return the corrected lines
    */
   public Vector<VLine> doOvercutCorrection(Vector<VLine> v,double angle,double radius,double tol)
   {
      VLineTools vlt = new VLineTools(tol);

      double rad = angle *Math.PI/180.0;
      Object o1,o2;
      DPoint center;
      VLine a,b;

      Vector res= new Vector();

      // Only the first element of each adjacent pair can be replaced; b is examined as o1 in the
      // next pass. The last element is appended unchanged after the loop, and lastElement throws
      // on an empty v.
      for(int n=0;n<v.size()-1;n++)
      {
         o1=v.elementAt(n);
         o2=v.elementAt(n+1);

         if(o1 instanceof VLine && o2 instanceof VLine)
         {
            a=(VLine) o1;
            b=(VLine) o2;

            if(a.end.equals(b.start,tol))
            {
               // The angle is taken at the joint a.end, between a.start and b.end. The split
               // happens only when that angle is below the limit in absolute value, meaning b
               // turns back tightly onto a, and a is at least radius long.
               double ang=vlt.getAngle(a.start, a.end, b.end);
               double length=a.length();
               if(length>=radius &&
                  Math.abs(ang)<rad
                  )
               {

                  // a is replaced by two lines, one from its start and one from its end, both
                  // ending at its midpoint. The midpoint lies half the length from a.start along
                  // the direction given by getSin and getCos; for example, a of length 10 gets a
                  // centre 5 units from a.start. Pen, mode, origin and workflow are copied to both
                  // lines.
                  double sin=a.getSin(length);
                  double cos=a.getCos(length);
                  double half=length/2.0;
                  double dy=sin*half;
                  double dx=cos*half;

                  center=new DPoint(a.start.getX().doubleValue()+dx,a.start.getY().doubleValue()+dy);
                  res.addElement(new VLine(a.start,center,a.getPen(),a.mode,a.origin,a.workflow));
                  res.addElement(new VLine(a.end  ,center,a.getPen(),a.mode,a.origin,a.workflow));
               }
               else
               {
                  // angle beyond maximum, so leave it as it is.
                  res.addElement(a);
               }
            }
            else
            {
               res.addElement(o1);
            }
         }
         else
         {
            res.addElement(o1);
         }
      }
      res.addElement(v.lastElement());
      return res;
   }

   public Vector<SPoint> nik2SReduktion(Vector<SPoint> i,double diffAngle)
   {
      SPoint s,c1,e;
      double diff=0.0;
      double error;

      VLineTools vlt = new VLineTools(0.0);
      // Consecutive duplicates are removed first, and fewer than four remaining points are
      // returned unreduced.
      Vector<SPoint> in=removeSDouble(i);

      if(in.size()<4)
         return in;

      Vector<SPoint> res = new Vector<SPoint>();
      SPoint f=in.firstElement();

      res.addElement(f);

      s=new SPoint(f.getX().doubleValue(),f.getY().doubleValue(),true);
      c1=new SPoint((in.elementAt(1)).getX().doubleValue(),(in.elementAt(1)).getY().doubleValue(),(in.elementAt(1)).state);

      error=0.0;

      double angle;
      for(int n=2;n<in.size();n++)
      {
         e=in.elementAt(n);

         angle=vlt.getAngle(s,c1,e);

         // diff is the angle shifted by π toward zero. error sums these signed values since the
         // last kept point.
         if(angle>0.0)
            diff=angle-Math.PI;
         else
            diff=angle+Math.PI;

         error+=diff;

         // Example with diffAngle 0.1 and three bends whose diff is 0.04 each: no single diff
         // exceeds 0.1, but error reaches 0.12 at the third, so that centre point is kept. Diffs
         // of alternating sign cancel in error.
         if( (Math.abs(diff)>diffAngle) || (Math.abs(error)>diffAngle) )
         {
            res.addElement(c1);
            error=0.0;
         }
         // s and c1 advance whether or not c1 was kept, so each angle is measured between original
         // neighbours.
         s=new SPoint(c1.getX().doubleValue(),c1.getY().doubleValue(),c1.state);
         c1=new SPoint(e.getX().doubleValue(),e.getY().doubleValue(),e.state);
      }
      res.addElement(in.lastElement());
      return res;
   }

   /**
    * Drops only points exactly equal to their immediate predecessor in the input, with no
    * tolerance; repeats further apart stay. The first point is a fresh copy, later ones are the
    * input objects, and an empty input throws.
    */
   public Vector<DPoint> removeDouble(Vector<DPoint> i)
   {
      DPoint e,f;
      Vector<DPoint> in=new Vector<DPoint>();
      f=new DPoint((i.firstElement()).getX().doubleValue(),(i.firstElement()).getY().doubleValue());
      in.addElement(f);
      for(int n=1;n<i.size();n++)
      {
         e=i.elementAt(n);
         if(f.getX().doubleValue()!=e.getX().doubleValue() || f.getY().doubleValue()!=e.getY().doubleValue())
            in.addElement(e);
         f=new DPoint(e.getX().doubleValue(),e.getY().doubleValue());
      }
      return in;
   }

   /**
    * This is the same duplicate filter as removeDouble; the copied first point keeps its state.
    */
   public Vector<SPoint> removeSDouble(Vector<SPoint> i)
   {
      SPoint e,f;
      Vector<SPoint> in=new Vector<SPoint>();
      f=new SPoint((i.firstElement()).getX().doubleValue(),(i.firstElement()).getY().doubleValue(),(i.firstElement()).state);
      in.addElement(f);
      for(int n=1;n<i.size();n++)
      {
         e=i.elementAt(n);
         if(f.getX().doubleValue()!=e.getX().doubleValue() || f.getY().doubleValue()!=e.getY().doubleValue())
            in.addElement(e);
         f=new SPoint(e.getX().doubleValue(),e.getY().doubleValue(),e.state);
      }
      return in;
   }

   /**
    * This is the same angle reduction as nik2SReduktion, applied to plain DPoints.
    */
   public Vector<DPoint> nik2Reduktion(Vector<DPoint> i,double diffAngle)
   {
      DPoint s,c1,e;
      double diff=0.0;
      double error;

      VLineTools vlt = new VLineTools(0.0);
      Vector<DPoint> in=removeDouble(i);

      if(in.size()<4)
         return in;

      Vector<DPoint> res = new Vector<DPoint>();
      DPoint f=in.firstElement();

      res.addElement(f);

      s =new DPoint(f.getX().doubleValue(),f.getY().doubleValue());
      c1=new DPoint((in.elementAt(1)).getX().doubleValue(),(in.elementAt(1)).getY().doubleValue());

      error=0.0;

      double angle;
      for(int n=2;n<in.size();n++)
      {
         e=in.elementAt(n);

         angle=vlt.getAngle(s,c1,e);

         if(angle>0.0)
            diff=angle-Math.PI;
         else
            diff=angle+Math.PI;

         error+=diff;

         if( (Math.abs(diff)>diffAngle) || (Math.abs(error)>diffAngle) )
         {
            res.addElement(c1);
            error=0.0;
         }
         s=new DPoint(c1.getX().doubleValue(),c1.getY().doubleValue());
         c1=new DPoint(e.getX().doubleValue(),e.getY().doubleValue());
      }
      res.addElement(in.lastElement());
      return res;
   }

   /**
    * Extends nik2Reduktion with a chord test. chain gathers the points since the last kept
    * startNode. When a new point e passes the angle test, each chain point is compared with the
    * point at the same distance from startNode on the line from startNode to e. A deviation above
    * tol keeps that chain point and restarts the walk from it.
    */
   public Vector<DPoint> nik3Reduktion(Vector<DPoint> i,double diffAngle,double tol,int origin)
   {
      DPoint s,c1,e;
      double diff=0.0;
      double error;
      DPoint startNode, centerNode;
      boolean fault;
      Vector<DPoint> chain;

      VLineTools vlt = new VLineTools(0.0);
      Vector<DPoint> in=removeDouble(i);

      if(in.size()<4)
         return in;

      Vector<DPoint> res = new Vector<DPoint>();
      DPoint f=in.firstElement();

      res.addElement(f);

      s =new DPoint(f.getX().doubleValue(),f.getY().doubleValue())    ;
      s.misc=0;
      c1=new DPoint((in.elementAt(1)).getX().doubleValue(),(in.elementAt(1)).getY().doubleValue());
      c1.misc=1;
      try
      {
         error=0.0;

         double angle;
         int n=2;
         startNode = s.clone();
         centerNode = c1.clone();

         chain = new Vector<DPoint>();
         chain.addElement(centerNode);
         while(n<in.size())
         {
            e=in.elementAt(n);
            // misc records each point's index in `in` so that a restart can set n back. These are
            // the caller's objects, except the first point.
            e.misc=n;
            angle=vlt.getAngle(s, c1, e);

            if(angle>0.0)
               diff=angle-Math.PI;
            else
               diff=angle+Math.PI;

            error+=diff;

            if( (Math.abs(diff)>diffAngle) || (Math.abs(error)>diffAngle) )
            {
               res.addElement(c1);
               error=0.0;

               chain = new Vector<DPoint>();
               startNode = c1.clone();
               centerNode = e.clone();
               chain.addElement(centerNode);
            }
            else
            {
               VLine l=new VLine(startNode, e, 1, 0, origin, -1);
               l.setLine();

               fault=false;

               for(int q=0;q<chain.size();q++)
               {
                  centerNode=chain.elementAt(q);

                  VLine ls=new VLine(startNode, centerNode, 1, 0, origin, -1);
                  ls.setLine();
                  double length=ls.length();
                  // err is how far centerNode lies from where it would be on the straight line
                  // from startNode to e.
                  DPoint p=l.getPointOnLine(length);

                  double err=p.distance(centerNode);
                  if(err>tol)
                  {
                     res.addElement(centerNode);
                     error=0.0;

                     c1   = (centerNode).clone();
                     // If the deviating point is not the last in chain, e becomes its chain
                     // successor and n jumps to that successor's index, so the walk resumes just
                     // past it once s, c1 and n advance below. If it is the last, e and n stay as
                     // they are.
                     if(q<chain.size()-1)
                        e = chain.elementAt(q+1);
                     // continue with the point following the deviating one
                     n=e.misc;

                     chain = new Vector<DPoint>();
                     startNode = c1.clone();
                     centerNode = e.clone();
                     chain.addElement(centerNode);

                     fault=true;
                     break;
                  }
               }
               if(!fault)
                  chain.addElement(e);
            }

            s=c1.clone();
            c1=e.clone();
            n++;
         }
         res.addElement(in.lastElement());
      }
      catch(Exception ex){}
      // An exception inside the walk is caught and ends it. res is then returned as built so far,
      // without the last input point.
      return res;
   }

   /* sub routines */
   public boolean doGlat(DPoint s,DPoint c1,DPoint c2,DPoint e,double dimension,double range,double limit,int n)
   {
      // Allows c1 and c2 to be dropped when the chord s-e is shorter than dimension and both joint
      // angles exceed range in absolute value. Beyond that, either the sum of the two angles must
      // be below limit in absolute value, so the turns nearly cancel, or the chord and the path
      // length must both be below smallDim. Example: with range 2.5 and limit 0.2, angles 2.8 and
      // -2.9 sum to -0.1, so it returns true.
      boolean ok=false;

      double smallDim=0.25;

      /* Euclidean distance between start and end point */
      double bx=((e).getX().doubleValue()-(s).getX().doubleValue());
      double by=((e).getY().doubleValue()-(s).getY().doubleValue());

      double lb=Math.sqrt(bx*bx+by*by);
      // sum is the path length s-c1-c2-e, used only by the smallDim fallback.
      double sum=getLength(s,c1)+getLength(c1,c2)+getLength(c2,e);

      if(lb<dimension)
      {
         DPoint ang=getAngles(s,c1,c2,e);
         if(Math.abs(ang.getX().doubleValue())>range &&
            Math.abs(ang.getY().doubleValue())>range)
         {
            ok=(Math.abs(ang.getX().doubleValue()+ang.getY().doubleValue()))<limit;
            if(!ok)
            {
               ok|=lb<smallDim && sum<smallDim;
            }
         }
      }

      return ok;
   }

   private double getLength(DPoint a, DPoint b)
   {
      double dx=a.getX().doubleValue()-b.getX().doubleValue();
      double dy=a.getY().doubleValue()-b.getY().doubleValue();

      return Math.sqrt(dx*dx+dy*dy);
   }

   /**
    * x holds the angle at c1 (between s and c2), and y holds the angle at c2 (between c1 and e).
    */
   public DPoint getAngles(DPoint s,DPoint c1,DPoint c2,DPoint e)
   {
      VLineTools v = new VLineTools(0.0);

      DPoint res=new DPoint(0.0,0.0);
      res.setX(v.getAngle(s,c1,c2));
      res.setY(v.getAngle(c1,c2,e));
      return res;
   }

   /**
    * Moves c halfway toward the chord s-e: it transforms c into a frame set by s and the chord's
    * angle, halves the y offset and transforms back. c is returned as an unchanged copy when the
    * joint angle is below 60 degrees, when s equals e (lb would be zero), or when the halved
    * offset exceeds limit. Example: for c lying 2 units off the chord, shift is 1, so with limit 1
    * or more c ends 1 unit off.
    */
   public DPoint doRubberband(DPoint s,DPoint c,DPoint e,double radius,double limit,int n)
   {
      VLineTools v = new VLineTools(0.0);

      double bx = (e.getX().doubleValue()- s.getX().doubleValue());
      double by = (e.getY().doubleValue()- s.getY().doubleValue());

      double lb=Math.sqrt(bx*bx+by*by);

      double errorAngle = 60.0;
      double eAng = errorAngle * Math.PI/180.0;

      double ea=v.getAngle(s,c,e);

      boolean deny = ((Math.abs(ea))<eAng);   /* Excludes sharp bends */

      deny|=bx==0.0 && by==0.0; /* s & e identical */

      if(deny)
      {
         return new DPoint(c.getX().doubleValue(),c.getY().doubleValue());
      }

      /*
       * Rotate the centre point into the coordinate system of the line s-e.
       */
      double sb=Math.asin(by/lb);
      // asin yields only -90 to 90 degrees, so the sign is flipped when bx<0. The same sb feeds
      // both the forward and the reverse transform.
      if(bx<0.0)
         sb=-sb;

      DPoint pc = v.doTransform(new DPoint(c.getX().doubleValue(),c.getY().doubleValue()),s,sb);

      // Halving y moves the point half the way to the chord, while x along the chord is kept.
      double shift=pc.getY().doubleValue()/2.0;

      deny= (Math.abs(shift)>limit); /* Excludes shifting beyond the limit */
      if(deny)
      {
         return new DPoint(c.getX().doubleValue(),c.getY().doubleValue());
      }

      DPoint center=new DPoint(pc.getX().doubleValue(),pc.getY().doubleValue()/2.0);

      return v.doReverseTransform(center,s,sb);
   }

}
