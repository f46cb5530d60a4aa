/*
 * Works out where the plate premounting holes sit across a strip of paper, and turns those holes
 * into cut geometry. getHoles first tries the hole offsets read from templateFile through
 * getTemplateHoles and findHoles. Otherwise it lays out one center hole plus side holes spaced
 * repeatlength apart to each side. Both paths return the holes sorted by center X. vRCreate turns
 * each hole into a closed outline of rounded corners and straight edges, while vCreate emits
 * straight edges only. init must run first, since every position comes from the fields it sets,
 * and output x values are kept inside the span from startpos to startpos+paperWidth.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/** This class calculates the pattern for the plate premounting holes
 *
 */

public class PreMountPattern {
    double paperWidth;
    /**
     * The center y of every hole is bottompos+bottomgap, and each hole reaches half its height
     * above and below it.
     */
    double bottompos;
    double height;
    double bottomgap;
    /**
     * The margin that side holes must keep inside each paper edge. The usable width for the
     * computed layout is paperWidth minus twice this value.
     */
    double sidegap;
    /**
     * The distance between neighbouring hole centers in the computed layout.
     */
    double repeatlength;
    /**
     * The width of each side hole. The center hole is always a height by height square.
     */
    double sideholewidth;
    /**
     * The x of the paper's left edge. The paper spans startpos to startpos+paperWidth, and both
     * border checks use this span.
     */
    double startpos=0;
    double inc;
    String templateFile;
    KongsBerg kb;

    public PreMountPattern(KongsBerg kb,double inc){
        this.kb=kb;
        this.inc=inc;
    }

    public PreMountPattern(){
    }

    /**
     * Stores the layout and must be called before getHoles, vRCreate or vCreate. A null file makes
     * getHoles use the computed layout only.
     */
    public void init(double paperWidth,
                     double bottompos,
                     double height,
                     double bottomgap,
                     double sidegap,
                     double repeatlength,
                     double sideholewidth,
                     double startpos,
                     String file){
        this.paperWidth=paperWidth;
        this.bottompos=bottompos;
        this.height=height;
        this.bottomgap=bottomgap;
        this.sidegap=sidegap;
        this.repeatlength=repeatlength;
        this.sideholewidth=sideholewidth;
        this.startpos=startpos;
        this.templateFile=file;
    }

    /**
     * Emits eight elements per hole, in this order: bottom-left arc, left line, top-left arc, top
     * line, top-right arc, right line, bottom-right arc, bottom line. Each element starts where
     * the one before it ends, so the outline closes, and each arc center sits radius inside a
     * corner. The returned Vector mixes VArc and VLine entries.
     */
    public Vector vRCreate(int pen,boolean Third,double radius){
        MountHole[] m=getHoles(Third);
        Vector l=new Vector();
        boolean neg=true;
        int wf=-1;

        for(int n=0;n<m.length;n++){
            MountHole ho=m[n];
            // bounds is the hole rectangle. Its lower left corner is the center minus half the
            // size, so a 6.3 by 6.3 hole centered at (500,10.5) starts at (496.85,7.35).
            DBox bounds=new DBox(ho.center.getX().doubleValue()-ho.dim.getX().doubleValue()/2d,
                                 ho.center.getY().doubleValue()-ho.dim.getY().doubleValue()/2d,
                                 ho.dim.getX().doubleValue(),
                                 ho.dim.getY().doubleValue()
                                 );
            // left bottom arc
            DPoint s=new DPoint(bounds.getX().doubleValue()+radius,
                                bounds.getY().doubleValue()
                                );
            // With that hole and radius 1, the first arc runs from (497.85,7.35) to (496.85,8.35)
            // around the corner point (497.85,8.35).
            DPoint e=new DPoint(bounds.getX().doubleValue(),
                                bounds.getY().doubleValue()+radius
                                );
            DPoint c=new DPoint(s.getX().doubleValue(),
                                e.getY().doubleValue()
                                );
             // Arc points on both sides of the hole are checked against the left border only.
             s.setX(checkXMinBorder(s.getX().doubleValue()));
             e.setX(checkXMinBorder(e.getX().doubleValue()));

                                l.addElement( new VArc(new DPoint(s.getX().doubleValue(),
                                                                  s.getY().doubleValue()),
                                                                  new DPoint(e.getX().doubleValue(),
                                                                             e.getY().doubleValue()
                                                                  ),
                                                                  new DPoint(c.getX().doubleValue(),
                                                                             c.getY().doubleValue()
                                                                  ),
                                                                  neg,"Premount Hole (left, Bottom)",pen,7,wf
                                              )
                              );
           // left line
           DPoint p=new DPoint(e.getX().doubleValue(),
                               e.getY().doubleValue()
                               );
           DPoint end=new DPoint(e.getX().doubleValue(),
                                 bounds.getMaxY().doubleValue()-radius
                                 );
            // Line starts are held at or right of the left edge and line ends at or left of the
            // right edge, except the bottom line, which runs right to left and has its end held
            // at or right of the left edge. The next arc starts from this clamped end.
            p.setX(checkXMinBorder(p.getX().doubleValue()));
            end.setX(checkXMaxBorder(end.getX().doubleValue()));

            l.addElement(new VLine(p,
                                   (new DPoint(end.getX().doubleValue(),
                                               end.getY().doubleValue()
                                              )
                                   ),
                                   "Premount Hole (left)",pen,7,wf));
            //left top arc
            s=new DPoint(end.getX().doubleValue(),
                         end.getY().doubleValue()
                         );
            e=new DPoint(bounds.getX().doubleValue()+radius,
                         bounds.getMaxY().doubleValue()
                         );
            c=new DPoint(e.getX().doubleValue(),
                         s.getY().doubleValue()
                         );
            s.setX(checkXMinBorder(s.getX().doubleValue()));
            e.setX(checkXMinBorder(e.getX().doubleValue()));

            l.addElement(new VArc(new DPoint(s.getX().doubleValue(),
                                             s.getY().doubleValue()),
                                             (new DPoint(e.getX().doubleValue(),
                                                         e.getY().doubleValue()
                                                        )
                                             ),
                                             (new DPoint(c.getX().doubleValue(),
                                                        c.getY().doubleValue()
                ) ),neg,"Premount Hole (left, Top)",pen,7,wf));
            //Top line left to right
            p=new DPoint(e.getX().doubleValue(),
                         e.getY().doubleValue());
            // The top line stops radius short of the right edge, where the top-right arc takes
            // over.
            end=new DPoint(bounds.getMaxX().doubleValue()-radius,
                           e.getY().doubleValue()
                           );
            p.setX(checkXMinBorder(p.getX().doubleValue()));
            end.setX(checkXMaxBorder(end.getX().doubleValue()));

            l.addElement(new VLine(p,
                                   new DPoint(end.getX().doubleValue(),
                                              end.getY().doubleValue()
                                              ),
                                   "Premount Hole (Top)",pen,7,wf));
            //right top arc
            s=new DPoint(end.getX().doubleValue(),
                         end.getY().doubleValue()
                         );
            e=new DPoint(bounds.getMaxX().doubleValue(),
                         bounds.getMaxY().doubleValue()-radius
                         );
            c=new DPoint(s.getX().doubleValue(),
                         e.getY().doubleValue());

            s.setX(checkXMinBorder(s.getX().doubleValue()));
            e.setX(checkXMinBorder(e.getX().doubleValue()));

            l.addElement(new VArc(new DPoint(s.getX().doubleValue(),
                                             s.getY().doubleValue()
                                             ),
                                             (new DPoint(e.getX().doubleValue(),
                                                         e.getY().doubleValue()
                                                        )
                                             ),
                                             (new DPoint(c.getX().doubleValue(),
                                                         c.getY().doubleValue()
                                             ) ),
                                             neg,"Premount Hole (right, Top)",pen,7,wf)
                                             );
            //Right line
            p=new DPoint(e.getX().doubleValue(),
                         e.getY().doubleValue()
                         );
            end=new DPoint(bounds.getMaxX().doubleValue(),
                           bounds.getY().doubleValue()+radius
                           );
            p.setX(checkXMinBorder(p.getX().doubleValue()));
            end.setX(checkXMaxBorder(end.getX().doubleValue()));

            l.addElement(new VLine(p,
                         new DPoint(end.getX().doubleValue(),
                                    end.getY().doubleValue()
                                   ),
                                   "Premount Hole (Right)",pen,7,wf));
            //Right to bottom arc
            s=new DPoint(end.getX().doubleValue(),
                         end.getY().doubleValue()
                         );
            e=new DPoint(bounds.getMaxX().doubleValue()-radius,
                         bounds.getY().doubleValue()
                         );
            c=new   DPoint(e.getX().doubleValue(),
                           s.getY().doubleValue()
                           );
            s.setX(checkXMinBorder(s.getX().doubleValue()));
            e.setX(checkXMinBorder(e.getX().doubleValue()));

            l.addElement(new VArc(new DPoint(s.getX().doubleValue(),
                                             s.getY().doubleValue()
                                             ),
                                             (new DPoint(e.getX().doubleValue(),
                                                         e.getY().doubleValue()
                                                        )
                                             ),
                                             (new DPoint(c.getX().doubleValue(),
                                                         c.getY().doubleValue()
                                              ) ), neg,"Premount Hole (right, Bottom)",pen,7,wf)
                                             );
            //Bottom line
            p=new DPoint(e.getX().doubleValue(),
                         e.getY().doubleValue()
                         );
            end=new DPoint(bounds.getX().doubleValue()+radius,
                           bounds.getY().doubleValue()
                           );
            p.setX(checkXMinBorder(p.getX().doubleValue()));
            end.setX(checkXMinBorder(end.getX().doubleValue()));

            l.addElement(new VLine(p,
                                   new DPoint(end.getX().doubleValue(),
                                              end.getY().doubleValue()
                                              ),
                                   "Premount Hole (Bottom)",pen,7,    wf));
        }
        return l;
    }

    /** Returns the outline lines of all holes
     * */
     public Vector vCreate(int pen,boolean Third){
        // Draws each hole as a plain rectangle with no corner arcs. All top edges come first, then
        // all bottom edges, then the side edges.
        MountHole[] m=getHoles(Third);
        Vector<VLine> l=new Vector<VLine>();
        // Top and bottom y for every hole come from the first hole, which matches getHoles, where
        // all holes share ypos and height. At least one hole is needed for m[0] to exist.
        double ypos=m[0].center.getY().doubleValue()+m[0].dim.getY().doubleValue()/2d; //Top line
        double xend=0;
        int wf=-1;
        //Top
        for(int n=0;n<m.length;n++){
            DPoint p=new DPoint(m[n].center.getX().doubleValue()-m[n].dim.getX().doubleValue()/2d,ypos);
            xend=p.getX().doubleValue()+m[n].dim.getX().doubleValue();

            // Horizontal edges are clipped to the paper span, so a hole that crosses a border ends
            // at that border.
            p.setX(checkXMinBorder(p.getX().doubleValue()));
            xend=checkXMaxBorder(xend);

            l.addElement(new VLine(p,
                                   new DPoint(xend,ypos),
                                   "Premount Hole (Top)",
                                   pen,7,wf)
            );
        }
        //Bottom
        ypos=m[0].center.getY().doubleValue()-m[0].dim.getY().doubleValue()/2d; //Bottom line
        for(int n=0;n<m.length;n++){
            DPoint p=new DPoint(m[n].center.getX().doubleValue()-m[n].dim.getX().doubleValue()/2d,ypos);
            xend=p.getX().doubleValue()+m[n].dim.getX().doubleValue();

            p.setX(checkXMinBorder(p.getX().doubleValue()));
            xend=checkXMaxBorder(xend);

            l.addElement(new VLine(p,
                                   new DPoint(xend,ypos),
                                   "Premount Hole (Bottom)",
                                   pen,7,wf));
        }
        //Left&Right

        ypos=m[0].center.getY().doubleValue()+m[0].dim.getY().doubleValue()/2d; //Top line
        // Each side edge starts at the top y and runs down by its hole's height.
        for(int n=0;n<m.length;n++){
            DPoint p=(new DPoint(m[n].center.getX().doubleValue()-m[n].dim.getX().doubleValue()/2d,ypos));
            // A side edge is added only when it lies strictly inside the paper span. An edge on or
            // past a border is dropped rather than clamped, which leaves that hole open on that
            // side.
            if(p.getX().doubleValue()>startpos){
                l.addElement(new VLine(p,(new DPoint(p.getX().doubleValue(),ypos-m[n].dim.getY().doubleValue())),
                                       "Premount Hole (left)",pen,7,wf));
            }

            p=(new DPoint(m[n].center.getX().doubleValue()+m[n].dim.getX().doubleValue()/2d,ypos));
            if(p.getX().doubleValue()<(paperWidth+startpos)){
                l.addElement(new VLine(p,(new DPoint(p.getX().doubleValue(),ypos-m[n].dim.getY().doubleValue())),
                                                                         "Premount Hole (left)",pen,7,wf));
            }
        }
        return l;
    }

    /**
     * Raises x to startpos when it lies left of it. With startpos 0, an x of -3.2 becomes 0.
     */
    private double checkXMinBorder(double x){
        if(x<startpos)x=startpos;
        return x;
    }

    /**
     * Lowers x to startpos+paperWidth. With paperWidth 1000 and startpos 0, an x of 1003 becomes
     * 1000.
     */
    private double checkXMaxBorder(double x){
        if(x>(paperWidth+startpos)){
            x=paperWidth+startpos;
        }
        return x;
    }

    public int getIncs(double in,double inc){
        // Converts a length into a whole number of inc steps, rounding half away from zero, and
        // uses the inc argument rather than the field. For example, 1.27 with inc 0.5 gives
        // 2.54+0.5 = 3.04, so 3, and -1.27 gives -3.04, so -3.
        double tmp=in/inc;
        if(tmp<0)tmp-=0.5; else tmp+=0.5;
       return (int)tmp;
   }

   /** Number of side holes that fit on each side of the center hole
    **/
   private int getHoleCount(double ylen,double distance){
       // ylen is the usable width and distance the spacing. There are no side holes unless ylen
       // exceeds two spacings, and otherwise the count is half the width over the spacing,
       // truncated. With the main values, 1000-2*50 = 900 and 450/216 = 2.08, giving 2 holes per
       // side at 68, 284, 716 and 932 around the center at 500.
       int avcnt=0;
       double space=ylen/2d;

       if(ylen<=(2*distance)){
           avcnt=0;
       }else{
           double var=space/distance;
           avcnt=(int)var;
       }
       return avcnt;
   }

   // template data
   public MountHole[] getTemplateHoles(){
        // Returns null when the file cannot be loaded or yields no entries, which sends getHoles
        // to the computed layout. Otherwise it returns an array that may be empty.
        Vector<String> raw=Utils.loadSystemTextFile(templateFile,"ASCII",true);
        Vector<DPoint> p=raw==null?null:findHoles(raw);
        if(p==null || p.size()<=0)return null;

        Vector<MountHole> v=new Vector<MountHole>();
        double ypos=bottompos+bottomgap;
        // Template x values are offsets from the paper center. centerPos and both borders are
        // absolute positions, and each border lies sidegap inside its paper edge.
        double centerPos=(paperWidth/2d)+startpos;
        double leftBorder=(centerPos-(paperWidth/2d))+sidegap;
        double rightBorder=(centerPos+(paperWidth/2d))-sidegap;

        for(int n=0;n<p.size();n++){
            MountHole mh=null;
            DPoint pt=p.elementAt(n); // y: 0 side hole, 1 center hole
            double xpos=(centerPos+pt.getX().doubleValue());

            double left=xpos-sideholewidth/2d;
            double right=xpos+sideholewidth/2d;
            System.out.println("paperWidth="+paperWidth+" xpos="+xpos+
                               " leftBorder="+leftBorder+" rightBorder="+rightBorder);

            // Center holes are kept whatever the borders. A side hole is kept only when its whole
            // width, xpos plus or minus half of sideholewidth, lies between the borders.
            if(pt.getY().doubleValue()==1){
                mh=new MountHole(new DPoint(xpos,ypos),
                                 new DPoint(height,height));
            }else{
                if(left>=leftBorder && right<=rightBorder){
                    mh=new MountHole(new DPoint(xpos,ypos),
                                     new DPoint(sideholewidth,height));
                }
            }
            if(mh!=null)v.addElement(mh);
        }
        // The sort is needed here because template entries keep file order, which need not run
        // from left to right.
        sort(v);
        MountHole[] m=new MountHole[v.size()];
        v.copyInto(m);
        return m;
   }

   public Vector<DPoint> findHoles(Vector<String> raw){
       // Reads pmHole= lines as side hole offsets with y 0 and CenterHole= lines as center hole
       // offsets with y 1, keeping file order and ignoring all other lines. The cut positions 7
       // and 11 are the lengths of the two prefixes.
       Vector<DPoint> t=new Vector<DPoint>();
       for(int n=0;n<raw.size();n++){
           String line=raw.elementAt(n);
           if(line.startsWith("pmHole=")){
               line=line.substring(7,line.length()).trim();
               // A value equal to the -1000000 default passed to Converter.getDouble is not added,
               // so an entry that comes back as that default leaves no hole.
               double d=Converter.getDouble(line,-1000000);
               if(d!=-1000000){
                   t.addElement(new DPoint(d,0));
               }
           }else
           if(line.startsWith("CenterHole=")){
               line=line.substring(11,line.length()).trim();
               double d=Converter.getDouble(line,-1000000);
               if(d!=-1000000){
                   t.addElement(new DPoint(d,1));
               }
           }
       }
       return t;
   }

   /** Returns a array of holes ....
   */
   public MountHole[] getHoles(boolean Third){
       // A template that yields any entry is used even when all its side holes fall outside the
       // borders. Only a null result falls back to the computed layout.
       if(templateFile!=null){
           MountHole[] m1=getTemplateHoles();
           if(m1!=null)return m1;
           System.out.println("Error in template file:"+templateFile+" using old method instead!");
       }

       Vector<MountHole> v=new Vector<MountHole>();
       // The computed layout counts side holes from the width left after both side gaps.
       double eff_width=(paperWidth-(2d*sidegap));
       int cnt=getHoleCount(eff_width,repeatlength);
       double ypos=bottompos+bottomgap;
       double centerPos=(paperWidth/2d)+startpos;
       //center cut out
       MountHole mh=new MountHole(new DPoint(centerPos,ypos),
                                  new DPoint(height,height));
       v.addElement(mh);

       // When Third is set, only the center cut-out is produced.
       if(!Third){
           double dx=repeatlength;
           double xpos=0;
           for(int n=0;n<cnt;n++){
               // Side holes come in mirrored pairs n+1 spacings left and right of the center, so
               // the list is out of order until sort(m) runs.
               double x=(n+1)*dx;
               xpos=(centerPos-x);

               mh=new MountHole(new DPoint(xpos,ypos),new DPoint(sideholewidth,height));
               v.addElement(mh);

               xpos=(centerPos+x);
               mh=new MountHole(new DPoint(xpos,ypos),new DPoint(sideholewidth,height));
               v.addElement(mh);
           }
       }

       MountHole[] m=new MountHole[v.size()];
       v.copyInto(m);
       sort(m);
       return m;
   }

   /**
    * Orders the holes by center X with a stable list sort. The int cast truncates the difference,
    * so centers less than one unit apart, e.g. 0.7, compare equal and keep their order.
    */
   public void sort(Vector<MountHole> holes){
        Collections.sort(holes,new Comparator(){
            public int compare(Object o1,Object o2){
               MountHole m1=(MountHole)o1;
               MountHole m2=(MountHole)o2;
               return (int)(m1.center.getX().doubleValue()-m2.center.getX().doubleValue());
           }
        });
   }


    /**
     * Sorts arr in place by center X between lo0 and hi0 inclusive. It partitions around the
     * middle element and then recurses on both parts, and a range whose hi0 is not above lo0 is
     * left as it is.
     */
    public void quickSort(MountHole[] arr, int lo0, int hi0){
        int lo = lo0;
        int hi = hi0;
        MountHole mid;
        if (hi0 > lo0) {
          mid = arr[(lo0 + hi0) / 2];
          while (lo <= hi) {
            // The index bounds stop each scan at the ends of the range. A key equal to the middle
            // one halts both scans, so those entries get swapped and the partition keeps moving.
            while ( (lo < hi0) &&
                    (arr[lo].center.getX().doubleValue() < mid.center.getX().doubleValue()) ) {
              ++lo;
            }
            while ( (hi > lo0) &&
                    (arr[hi].center.getX().doubleValue() > mid.center.getX().doubleValue())
                  ) {
              --hi;
            }
            if (lo <= hi) {
              swap(arr, lo, hi);
              ++lo;
              --hi;
            }
          }
          // After partitioning, hi ends left of lo, and the parts lo0..hi and lo..hi0 are sorted
          // separately.
          if (lo0 < hi) {
            quickSort(arr, lo0, hi); // Recursively sort lower list part
          }
          if (lo < hi0) {
            quickSort(arr, lo, hi0); //Recursively sort upper list part
          }
        }
    }

    private void swap(MountHole[] arr, int i, int j){
        MountHole T;
        T = arr[i];
        arr[i] = arr[j];
        arr[j] = T;
    }

    public void sort(MountHole[] arr){
        // For an empty array this passes hi0 = -1, so quickSort does nothing.
        quickSort(arr,0,arr.length-1);
    }


/**
* Holds a holes(s) data
**/
public class MountHole{
        /**
         * center is the hole midpoint, and dim holds the width in X and the height in Y. Edges are
         * found as center plus or minus half of dim.
         */
        public DPoint center;
        DPoint dim;

        public MountHole(DPoint pos,DPoint dim){
            this.center=pos;
            this.dim=dim;
        }

        public String toString(){
            return "MountHole pos="+center.getX()+", "+center.getY()+" w="+dim.getX()+" h="+dim.getY();
        }
}

public static void main(String[] p){
    // Builds a pattern with sample values and computes the holes from pm_version1.cfg, falling
    // back to the computed layout if that file yields nothing.
    PreMountPattern pl =new PreMountPattern(null,0.01);
    pl.init(1000,0,6.3,10.5,50,216,10,0,"pm_version1.cfg");

    pl.getHoles(false);
}

}
