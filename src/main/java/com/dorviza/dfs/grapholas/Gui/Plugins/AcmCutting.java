/*
 * Builds cutter tool paths as vectors of VLine and VArc segments for rectangles, rectangles with
 * trimmed corners and pre-made polygons on a sheet of given size, leaving short uncut gaps in the
 * cuts. The full constructor fixes the sheet bounds, an inner core inset by xlSafeFrame and nine
 * zones around it. The outline methods walk each edge and hand it to getLine, either directly or
 * through doOptimizedLine and generateLine, which place the gap by how near each end lies to the
 * sheet edge. getLine lays out gaps from cutGap, safeDistance, cutGapRepeat and the mode, and
 * marks gap segments with pen -1. Separate passes split, gap or filter existing line lists and
 * convert them to and from whole-step Line objects.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Line;

import java.util.Vector;

public class AcmCutting {

    // mode constants
    public final int ATEND = 0, ATSTART = 1, NONE = 2; // cutgap constants
    /**
     * Zero makes getLine emit every edge as one uncut line.
     */
    double cutGap = 0.0;                                // length of the uncut gap
    /**
     * Corner trim sizes for cutOneImageDiagonal, x along the horizontal edges and y along the
     * vertical ones; the full constructor forces y to x when arcs are used.
     */
    DPoint diag = null;
    /**
     * Set by the full constructor at origin 0,0, so a coordinate equals its distance from the low
     * sheet edge, which generateLine relies on when comparing startValue with xlSafeFrame.
     */
    public DBox bounds = null;                          // bounds of the system
    /**
     * bounds shrunk by xlSafeFrame on every side; width and height clamp at zero when the frame is
     * wider than half the sheet.
     */
    public DBox core;                                   // inner bounds
    boolean ccw;                                        // orientation of cuts
    double xlSafeFrame;                                 // frame around bounds
    /**
     * Passed as the mode argument of getLine by every outline method: 0 gives a plain gap at one
     * end, 1 one gap safeDistance in from an end, larger values also repeat gaps along the edge.
     */
    int cutMode = ATEND;                                // where to place the cuts
    double safeDistance = 5.0;                          // distance before cut start and behind cut end
    /**
     * Also the spacing of repeated gaps in addCutRepeats and the running length after which
     * insertCutGaps places a gap.
     */
    double cutGapRepeat = 50.0;                         // max length of cut before next cut must created
    double centerTolerance;                             // maxmin difference from bounds center (90 deg cut lines)
    /**
     * Read only by insertGapAt as the pen of its gap segment; getLine and getOne use -1 for
     * theirs.
     */
    int gapP = -1;                                      // option to cut gaps with a different pen (cutgap output)
    int origin = 2;                                     // ident where the cuts belongs too
    boolean useArc;                                     // in diag mode use an arc to cut the corners
    /**
     * Nine boxes built by the full constructor: index 0 is the core, 1 to 8 the frame pieces
     * clockwise from north-west; getEdge's switch uses the same numbering.
     */
    DBox zones[];

    /**
     * Leaves bounds, core, zones and diag null, so only methods that never read them, such as
     * splitLines, deleteMoveLines or the conversions, can be used.
     */
    public AcmCutting() {
    }

    /**
     * bnds is the sheet size; everything set here is shared by all outline methods, so one
     * instance serves one sheet and one set of cut options.
     */
    public AcmCutting(DPoint bnds, boolean useArc, double cutGap, DPoint diag, boolean ccw, double xlSafeFrame, int cutMode,
                      double cutGapRepeat, double safeDistance) {

        this.cutGap = cutGap;
        this.useArc = useArc;
        this.cutGapRepeat = cutGapRepeat;
        this.diag = diag;
        // In arc mode the corners are quarter circles, so both trim sizes are made equal; diag
        // refers to the caller's object, so the caller's point changes too.
        if (useArc && diag != null) {
            this.diag.setY(this.diag.getX());
        }
        this.ccw = ccw;
        this.bounds = new DBox(0.0, 0.0, bnds.getX(), bnds.getY());
        this.xlSafeFrame = xlSafeFrame;
        this.cutMode = cutMode;
        this.safeDistance = safeDistance;
        // Core width is the sheet width minus the frame on both sides: width 100 with frame 10
        // gives 80, while frame 60 would give -20, clamped to 0.
        double w = bounds.getWidth() - (2 * xlSafeFrame);
        if (w < 0.0) {
            w = 0.0;
        }
        double h = bounds.getHeight() - (2 * xlSafeFrame);
        if (h < 0.0) {
            h = 0.0;
        }
        this.core = new DBox(bounds.getX() + xlSafeFrame, bounds.getY() + xlSafeFrame, w, h);
        this.centerTolerance = 0.1;                                                    // 0.1mm tolerance from center 90 or 270 deg
        // create array of the 9 zones
        this.zones = new DBox[9];
        // middle
        zones[0] = new DBox(core.getX(), core.getY(), core.getWidth(), core.getHeight());
        // north-west
        h = bounds.getMaxY() - core.getMaxY();
        // With a 100 by 80 sheet and frame 10 the core is (10,10,80,60) and the zones are NW
        // (0,70,10,10), N (10,70,80,10), NE (90,70,10,10), E (90,10,10,60), SE (90,0,10,10), S
        // (10,0,80,10), SW (0,0,10,10), W (0,10,10,60); north is the high-y side.
        zones[1] = new DBox(bounds.getX(), core.getMaxY(), core.getX() - bounds.getX(), h);
        // north
        zones[2] = new DBox(core.getX(), core.getMaxY(), core.getWidth(), h);
        // north-east
        w = bounds.getMaxX() - core.getMaxX();
        // w now holds the right strip width while h still holds the top strip height, so the order
        // of these reassignments matters.
        zones[3] = new DBox(core.getMaxX(), core.getMaxY(), w, h);
        // east
        zones[4] = new DBox(core.getMaxX(), core.getY(), w, core.getHeight());
        // south-east
        h = core.getY() - bounds.getY();
        // h switches to the bottom strip height, shared by the three south zones.
        zones[5] = new DBox(core.getMaxX(), bounds.getY(), w, h);
        // south
        zones[6] = new DBox(core.getX(), bounds.getY(), core.getWidth(), h);
        // south-west
        w = core.getX() - bounds.getX();
        // w switches to the left strip width for the last two zones.
        zones[7] = new DBox(bounds.getX(), bounds.getY(), w, h);
        // west
        zones[8] = new DBox(bounds.getX(), core.getY(), w, core.getHeight());
    }

    /**
     * Sets only the gap lengths, enough for insertCutGaps and getLine; the outline methods would
     * meet null bounds and core.
     */
    public AcmCutting(double cutGap, double cutGapRepeat) {
        this.cutGap = cutGap;
        this.cutGapRepeat = cutGapRepeat;
    }

    // split every down line that is not a cut line in half
    public Vector splitLines(Vector lines) {
        // Down VLines whose mode is not 1 are replaced by the two halves from
        // VLineTools.splitInHalf; every other entry, including non-VLine objects, is copied in
        // order.
        Vector res = new Vector();
        VLineTools vlt = new VLineTools(0.01);
        for (int n = 0; n < lines.size(); n++) {
            Object o = lines.elementAt(n);
            if (o instanceof VLine) {
                VLine l = (VLine) o;
                if (l.isDown() && (l.mode != 1)) {
                    res.addAll(vlt.splitInHalf(l));
                } else {
                    res.addElement(l);
                }
            } else {
                res.addElement(o);
            }
        }
        return res;
    }

    // insert gaps into the lines, forcing a cut when the distance milled > cutRepeat
    // or when a steep forward angle follows
    public Vector<VLine> insertCutGaps(Vector<VLine> lines,double angle) {
        // sum is the length cut since the last gap; each line either adds to it or, once it would
        // pass cutGapRepeat, gets a gap where the total reaches cutGapRepeat.
        Vector<VLine> res=new Vector<VLine>();
        double minLength=cutGap;
        double rad=(angle * Math.PI) / 180.0;
        VLineTools vlt=new VLineTools(0.01);
        double sum=0.0;
        // The last element is never examined but appended unchanged after the loop, so it never
        // receives a gap; an empty input makes lastElement throw NoSuchElementException.
        for(int n=0;n<lines.size()-1;n++) {
                Object o=lines.elementAt(n);
                if(o instanceof VLine) {
                        VLine l=(VLine)o;
                        VLine b=null;
                        if(n<lines.size()-1) b=lines.elementAt(n+1);
                        double length=l.length();
                        // look for steep forward angles
                        if(b!=null && vlt.isConnected(l,b)) {
                                // VLineTools.getAngle is taken at the corner l.start, l.end, b.end
                                // and compared with the threshold converted to radians above; a
                                // smaller value counts as a steep angle.
                                double ang=vlt.getAngle(l.start,l.end,b.end);
                                if(Math.abs(ang)<rad) {
                                    // This makes the running total reach cutGapRepeat exactly at
                                    // this line's end, so the next long-enough line gets its gap
                                    // at position 0; with repeat 50 and length 20 sum becomes 30,
                                    // then 50. A 60-long line clamps sum to 0 and its gap lands at
                                    // 50.
                                    sum=cutGapRepeat-length;
                                    if(sum<0.0) sum=0.0;
                                    System.out.println("n="+n+" ang="+(ang*180.0)/Math.PI+" steep angle, add cut!");
                                }
                        }
                        // Lines shorter than cutGap cannot hold a gap, so they only add to sum.
                        if(length>=minLength) {
                                // test length to next gap
                                double nextEnd=sum+length;
                                // diff is the room left before cutGapRepeat after this line; a
                                // negative value is the overshoot.
                                double diff=cutGapRepeat-nextEnd;
                                // force gap now!
                                if(sum>cutGapRepeat) {
                                   diff=-length;
                                   System.out.println("Force gap now!");
                                }
                                // insert a gap
                                if(diff<0.0) {
                                        // The gap starts where the total reaches cutGapRepeat:
                                        // repeat 50, sum 30 and length 40 give diff -20 and a gap
                                        // at 20, and the 20 after it become the new sum.
                                        double gapPosition=length+diff;
                                        if(gapPosition<0.0) gapPosition=0.0;
                                        Vector<VLine> r=insertGapAt(l,gapPosition,length);
                                        res.addAll(r);
                                        sum=-1.0*diff;
                                }
                                else {
                                    res.addElement(l);
                                    sum+=length;
                                }
                        }
                        else {
                            res.addElement(l);
                            sum+=length;
                        }
                }
        }
        res.addElement(lines.lastElement());
        return res;
	}

	// splits one line
	private Vector<VLine> insertGapAt(VLine l,double pos,double r) {
		// Returns the line as a cut segment, a gap of cutGap with pen gapP and, if anything is
		// left, a final cut, all along the line's direction with r as its length; every piece gets
		// mode 0.
		Vector<VLine> res=new Vector<VLine>();
		DPoint s=l.start;
		double sin=l.getSin(r);
		double cos=l.getCos(r);
		int gapPen=this.gapP;
		// if needed, adjust next cutgap
		double cgap=cutGap;
		// still left distance > cutgap
		if((pos+cgap)>r) {
                    // cutgap is larger then rest, brake line at a different point
			double d=(pos+cgap)-r;
                        // A gap that would run past the end is moved back to end at the line end:
                        // r 10, cutGap 3, pos 8 gives pos 7 and a gap from 7 to 10. A line shorter
                        // than cutGap becomes one gap over its whole length.
                        double npos=pos-d;
			if(npos<0.0) {
                            npos=0.0;
                            cgap=r;
                        }
			pos=npos;
                }
		// angle from center to startpoint of gap
		DPoint ex=new DPoint(cos*pos,sin*pos);
		DPoint ep=new DPoint(s.getX()+ex.getX(),s.getY()+ex.getY());
		// When pos is 0 this first segment has zero length but is still added.
		res.addElement(new VLine(s,ep,l.getPen(),0,l.origin,l.workflow));
		s=new DPoint(ep.getX(),ep.getY());
		// angle from center of gap to endpoint
		double d=pos+cgap;
		ex=new DPoint(cos*d,sin*d);
		ep=new DPoint(l.start.getX()+ex.getX(),l.start.getY()+ex.getY());
		res.addElement(new VLine(s,ep,gapPen,0,l.origin,l.workflow));
		// put end rest of line
		if((pos+cgap)<r) {
			s=new DPoint(ep.getX(),ep.getY());
			// The tail ends at l.end itself rather than a computed point, so the pieces finish
			// exactly where the input line did.
			res.addElement(new VLine(s,l.end,l.getPen(),0,l.origin,l.workflow));
		}
		return res;
	}

	// BEVEL ---------------------------------------------

	// helper functions
	public Vector getLine(Vector v,DPoint start,DPoint end,int pen,int cmode,int mode,int split) {
            // Appends one edge to v and returns v. cmode 0 puts the gap toward end, 1 toward
            // start, other values drop the end gap; mode 0 gives a plain gap, 1 one gap
            // safeDistance in from the end, larger values repeated gaps; split goes on the cut
            // segments.
            int wf=-1;
            // With no gap length the edge stays one cut line with split 0.
            if(cutGap==0.0) {
                v.addElement(new VLine(start,end,pen,0,origin,wf));
                return v;
            }
            double radius=getRadius(start,end);
            double sin=getSin(start,end,radius);
            double cos=getCos(start,end,radius);
            double safeDist=0.0;
            if(mode>0) safeDist=safeDistance;
            // Edges too short for a gap plus the safe distance stay one cut line; a zero-length
            // edge lands here whenever cutGap is positive, before its NaN direction is used.
            if(radius<(cutGap+safeDist)) {
                v.addElement(new VLine(start,end,pen,split,origin,wf));
                return v;
            }
	    // normal mode next to or mid of line
            if(mode==0) {
                // cut midleft
                radius=radius-cutGap;
                double dy=sin*radius;
                double dx=cos*radius;
                if(cmode==0) {
                    DPoint alternateEnd=new DPoint(start.getX()+dx,start.getY()+dy);
                    v.addElement(new VLine(start,alternateEnd,pen,split,origin,wf));
                    v.addElement(new VLine(alternateEnd,end,-1,0,origin,wf));
                }
                // cut new start at the end
                else if(cmode==1) {
                    DPoint alternateStart=new DPoint(end.getX()-dx,end.getY()-dy);
                    v.addElement(new VLine(new DPoint(start.getX(),start.getY()),alternateStart,-1,0,origin,wf));
                    v.addElement(new VLine(alternateStart,end,pen,split,origin,wf));
                }
                else v.addElement(new VLine(start,end,pen,split,origin,wf));
            }
            // bevel left
            else {
                // Bevel modes keep a cut of safeDistance between gap and edge end: edge 100, safe
                // 5, gap 2 give cut 0 to 93, gap 93 to 95, cut 95 to 100 for cmode 0, and cut 0 to
                // 5, gap 5 to 7, cut 7 to 100 for cmode 1.
                double r1=(radius-safeDist);
                // -- safeDistance from corner
                DPoint d1=new DPoint((cos*r1),(sin*r1));
                double r2=((radius-safeDist)-cutGap);
                // safeDistance+cutgap
                DPoint d2=new DPoint((cos*r2),(sin*r2));
                if(cmode==0) {
                    DPoint aEnd=new DPoint(start.getX()+d2.getX(),start.getY()+d2.getY());
                    // -- first safe line
                    if(mode==1) v.addElement(new VLine(start,aEnd,pen,split,origin,wf));
                    // -- repeat safe line back
                    else v=addCutRepeats(v,start,aEnd,r2,sin,cos,cmode,pen,split);
                    // -- no cut to next
                    DPoint aEnd2=new DPoint(start.getX()+d1.getX(),start.getY()+d1.getY());
                    v.addElement(new VLine(aEnd,aEnd2,-1,0,origin,wf));
                    // -- last safe line
                    v.addElement(new VLine(aEnd2,end,pen,split,origin,wf));
                }
                // cut new start at the end -- safeline at the end
                else if(cmode==1) {
                    // aEnd lies safeDistance from start, aEnd2 safeDistance plus cutGap from it.
                    DPoint aEnd=new DPoint(end.getX()-d1.getX(),end.getY()-d1.getY());
                    v.addElement(new VLine(new DPoint(start.getX(),start.getY()),aEnd,pen,split,origin,wf));
                    DPoint aEnd2=new DPoint(end.getX()-d2.getX(),end.getY()-d2.getY());
                    v.addElement(new VLine(aEnd,aEnd2,-1,0,origin,wf));
                    // -- last safe line
                    if(mode==1) v.addElement(new VLine(aEnd2,end,pen,split,origin,wf));
                    // -- repeat safe line till end
                    else 	v=addCutRepeats(v,aEnd2,end,r2,sin,cos,cmode,pen,split);
                }
                else {
                    if(mode==1) v.addElement(new VLine(start,end,pen,split,origin,wf));
                    // repeat safe line
                    else v=addCutRepeats(v,start,end,radius,sin,cos,cmode,pen,split);
                }
            }
            return v;
	}

	/**
	 * A part shorter than cutGapRepeat stays one cut from start to end; a longer one becomes
	 * floor(radius/cutGapRepeat) pieces, all but the last exactly cutGapRepeat long and the last
	 * taking the remainder, each built by getOne from start, sin and cos. Radius 130 with repeat
	 * 50 gives pieces of 50 and 80.
	 */
	private Vector addCutRepeats(Vector in,DPoint start,DPoint end,double radius,double sin,double cos,int cmode,int pen,int split) {
            int wf=-1;
            if(radius<cutGapRepeat) {
                in.addElement(new VLine(start,end,pen,0,origin,wf));
            }
            else {
                DPoint s=new DPoint(start.getX(),start.getY());
                int cnt=(int)(radius/cutGapRepeat);
                double done=0.0;
                for(int n=0;n<cnt-1;n++) {
                    in=getOne(in,cutGapRepeat,s,sin,cos,pen,split);
                    // Each piece starts at the end of the last segment getOne appended, so the
                    // pieces chain without breaks.
                    VLine last=(VLine)in.lastElement();
                    s=new DPoint(last.end.getX(),last.end.getY());
                    done+=cutGapRepeat;
                }
                // add rest down line
                in=getOne(in,(radius-done),s,sin,cos,pen,split);
            }
            return in;
	}

	/**
	 * Appends a w-long stretch as cut w/3, gap cutGap, then cut for the rest: w 60 with gap 2
	 * gives 20, 2 and 38; only the final cut carries split.
	 */
	private Vector getOne(Vector in,double w,DPoint s,double sin,double cos,int pen,int split) {
            double rs=w/3.0;
            double d=rs;
            int gapPen=-1;
            int wf=-1;
            // first down
            DPoint ex=new DPoint(cos*rs,sin*rs);
            DPoint ep=new DPoint(s.getX()+ex.getX(),s.getY()+ex.getY());
            in.addElement(new VLine(s,ep,pen,0,origin,wf));
            s=new DPoint(ep.getX(),ep.getY());
            rs=cutGap;
            d+=rs;
            // first nodown
            ex=new DPoint(cos*rs,sin*rs);
            ep=new DPoint(s.getX()+ex.getX(),s.getY()+ex.getY());
            in.addElement(new VLine(s,ep,gapPen,0,origin,wf));
            s=new DPoint(ep.getX(),ep.getY());
            rs=w-d;
            // second down
            ex=new DPoint(cos*rs,sin*rs);
            ep=new DPoint(s.getX()+ex.getX(),s.getY()+ex.getY());
            in.addElement(new VLine(s,ep,pen,split,origin,wf));
            return in;
	}

	// line RO
	public Vector cutOnePolygon(Vector li,VMergePolygon poly) {
            // The polygon's lines are relative to poly.box and are moved into sheet coordinates in
            // place, so they stay shifted afterwards and a second call would shift them again; the
            // same objects are then appended to li.
            Vector lines=new Vector();
            for(int n=0;n<poly.v.size();n++) {
                VLine vl=poly.v.elementAt(n);
                vl.start.setX(vl.start.getX()+poly.box.getX());
                vl.end.setX(vl.end.getX()+poly.box.getX());
                vl.start.setY(vl.start.getY()+poly.box.getY());
                vl.end.setY(vl.end.getY()+poly.box.getY());
            }
            lines.addAll(poly.v);
            li.addAll(lines);
            return li;
	}

	// image RO
	public Vector cutOneImage(Vector li,VMergeRect ro) {
            // Traces the four edges as one chain, each edge starting where the last ended and
            // getting its gap toward its end; without ccw the corners run (x,y), (x,maxY),
            // (maxX,maxY), (maxX,y), with ccw (x,y), (maxX,y), (maxX,maxY), (x,maxY), both closing
            // at (x,y).
            DBox box=ro.box;
            int split=0;
            int pen=ro.pen;
            DPoint pos=new DPoint(box.getX(),box.getY());
            Vector lines=new Vector();
            if(!this.ccw) {
                DPoint end=new DPoint(box.getX(),box.getMaxY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getMaxX(),box.getMaxY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getMaxX(),box.getY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getX(),box.getY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
            }
            else {
                DPoint end=new DPoint(box.getMaxX(),box.getY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getMaxX(),box.getMaxY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getX(),box.getMaxY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
                pos=new DPoint(end.getX(),end.getY());
                end=new DPoint(box.getX(),box.getY());
                lines=getLine(lines,pos,end,pen,0,this.cutMode,split);
			}
			li.addAll(lines);
			return li;
	}

    // image RO for greater then 90 degrees
    public Vector cutOneUndercutImage(Vector li,VMergeRect ro) {
        DBox box=ro.box;
        int split=0;
        int pen=ro.pen;
        // not needed when other position in chain
        int uPen=24;
        DPoint pos=new DPoint(box.getX(),box.getY());
        Vector lines=new Vector();
        boolean rot=ro.rotated;
        // The local ccw is fixed true and hides the field, so the corners run (x,maxY), (x,y),
        // (maxX,y), (maxX,maxY) and back whatever the instance setting.
        boolean ccw=true;
        if(ccw) {
            pos=new DPoint(box.getX(),box.getMaxY());
            DPoint end=new DPoint(box.getX(),box.getY());
            // Pens alternate by edge: when ro.rotated the two vertical edges use uPen and the
            // horizontal ones ro.pen, otherwise the other way round.
            lines=getLine(lines,pos,end,(rot?uPen:pen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getMaxX(),box.getY());
            lines=getLine(lines,pos,end,(rot?pen:uPen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getMaxX(),box.getMaxY());
            lines=getLine(lines,pos,end,(rot?uPen:pen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getX(),box.getMaxY());
            lines=getLine(lines,pos,end,(rot?pen:uPen),0,this.cutMode,split);
        }
        else {
            DPoint end=new DPoint(box.getX(),box.getMaxY());
            lines=getLine(lines,pos,end,(rot?uPen:pen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getMaxX(),box.getMaxY());
            lines=getLine(lines,pos,end,(rot?pen:uPen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getMaxX(),box.getY());
            lines=getLine(lines,pos,end,(rot?uPen:pen),0,this.cutMode,split);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(box.getX(),box.getY());
            lines=getLine(lines,pos,end,(rot?pen:uPen),0,this.cutMode,split);
        }
        li.addAll(lines);
        return li;
    }

    // box outline RO set cutgap>0.0 when using bevel length, otherwise zero
    public Vector cutOneImageBox(VMergeRect r) {
        // Each edge goes through doOptimizedLine; the y and maxX edges are passed forward, the
        // maxY and x edges with dir false, which makes doOptimizedLine swap them so s holds the
        // smaller coordinate.
        Vector<VLine> res=new Vector<VLine>();
        DPoint start=new DPoint(r.box.getX(),r.box.getY());
        DPoint end=new DPoint(r.box.getMaxX(),r.box.getY());
        // direction, if true forward
        boolean dir=true;
        // left top corner
        res=doOptimizedLine(res,true,start,end,r.pen,dir);
        start=new DPoint(r.box.getMaxX(),r.box.getY());
        end=new DPoint(r.box.getMaxX(),r.box.getMaxY());
        // direction, if true forward
        res=doOptimizedLine(res,false,start,end,r.pen,dir);
        // right top corner
        start=new DPoint(r.box.getMaxX(),r.box.getMaxY());
        end=new DPoint(r.box.getX(),r.box.getMaxY());
        dir=false;
        // direction, if true forward
        res=doOptimizedLine(res,true,start,end,r.pen,dir);
        // right bottom corner
        start=new DPoint(r.box.getX(),r.box.getMaxY());
        end=new DPoint(r.box.getX(),r.box.getY());
        // direction, if true forward
        res=doOptimizedLine(res,false,start,end,r.pen,dir);
        return res;
    }

	/**
	 * Outlines the box with trimmed corners through (x,y+dy), (x+dx,y), (maxX-dx,y), (maxX,y+dy),
	 * (maxX,maxY-dy), (maxX-dx,maxY), (x+dx,maxY), (x,maxY-dy) and back, dx and dy being the diag
	 * values; corners are arcs when useArc is set, and straight edges use getLine with bevel,
	 * doOptimizedLine without. diag must be non-null.
	 */
	public Vector cutOneImageDiagonal(VMergeRect r,boolean bevel) {
            Vector res=new Vector();
            DPoint pos;
            boolean dir=true;
            int wf=-1;
            // Straight lengths left between corners: height 100 with dy 10 leaves 80 for each
            // vertical edge.
            double vertheight=r.box.getHeight()-(2.0*diag.getY());
            double horwidth=r.box.getWidth()-(2.0*diag.getX());
            DPoint start=new DPoint(r.box.getX(),r.box.getY()+diag.getY());
            DPoint end=new DPoint(r.box.getX()+diag.getX(),r.box.getY());
            // The first centre uses diag x on both axes, which matches dy once useArc has made
            // them equal.
            DPoint center=new DPoint(r.box.getX()+diag.getX(),r.box.getY()+diag.getX());
            if(useArc) {
                VArc arc=new VArc(start,end,center,false,r.pen,origin,wf);
                if(bevel) {
                    res.addElement(arc);
                }
                else {
                    // Only this first corner arc is passed through doOptimizedArc; the other three
                    // are added as built.
                    res.addElement(doOptimizedArc(arc));
                }
            }
            else {
                res.addElement(new VLine(start,end,r.pen,0,origin,wf));
            }
            // right top corner
            // line
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getX()+horwidth+diag.getX(),r.box.getY());
            if(bevel) res=getLine(res,pos,end,r.pen,0,this.cutMode,0);
            else {
                res=doOptimizedLine(res,true,pos,end,r.pen,dir);
            }
            // end corner is the new start
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getMaxX(),r.box.getY()+diag.getY());
            // The centre takes x from the edge end and y from the corner end, the inner corner of
            // the dx by dy square.
            center=new DPoint(pos.getX(),end.getY());
            if(useArc) res.addElement(new VArc(pos,end,center,false,r.pen,origin,wf));
            else res.addElement(new VLine(pos,end,r.pen,0,origin,wf));
            // left bottom corner
            // line
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getMaxX(),(r.box.getY()+diag.getY()+vertheight));
            if(bevel) res=getLine(res,pos,end,r.pen,0,this.cutMode,0);
            else res=doOptimizedLine(res,false,pos,end,r.pen,dir);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getMaxX()-diag.getX(),r.box.getMaxY());
            center=new DPoint(end.getX(),pos.getY());
            if(useArc) res.addElement(new VArc(pos,end,center,false,r.pen,origin,wf));
            else res.addElement(new VLine(pos,end,r.pen,0,origin,wf));
            // From here the edges run toward lower coordinates, so dir false lets doOptimizedLine
            // swap them to ascending order.
            dir=false;
            // right bottom corner
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getX()+diag.getX(),r.box.getMaxY());
            if(bevel) res=getLine(res,pos,end,r.pen,0,this.cutMode,0);
            else res=doOptimizedLine(res,true,pos,end,r.pen,dir);
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getX(),r.box.getMaxY()-diag.getY());
            center=new DPoint(pos.getX(),end.getY());
            if(useArc) res.addElement(new VArc(pos,end,center,false,r.pen,origin,wf));
            else res.addElement(new VLine(pos,end,r.pen,0,origin,wf));
            // all done, do the last line bottom left corner
            pos=new DPoint(end.getX(),end.getY());
            end=new DPoint(r.box.getX(),r.box.getY()+diag.getY());
            if(bevel) res=getLine(res,pos,end,r.pen,0,this.cutMode,0);
            else res=doOptimizedLine(res,false,pos,end,r.pen,dir);
            return res;
        }

    /**
     * Swaps start and end when dir is false so s comes first along the axis, then measures diffa
     * from the sheet's low edge to s and diffe from e to the high edge and passes them, the
     * midpoint and both orderings of the ends to generateLine.
     */
    public Vector doOptimizedLine(Vector lines,boolean hor,DPoint start,DPoint end,int pen,boolean dir) {

        DPoint s=new DPoint(start.getX(),start.getY());
	DPoint e=new DPoint(end.getX(),end.getY());
        int mode=this.cutMode;
	if(!dir) {
            s=new DPoint(end.getX(),end.getY());
            e=new DPoint(start.getX(),start.getY());
	}
	DPoint center;
	double startValue;
	double endValue;
	double maxValue;
	// relatives to safeframe from begin/end of lines and ttop/bottom
	double diffa,diffe;
	// hor line
	if(hor) {
            diffa=(s.getX()-this.bounds.getX());
            diffe=(bounds.getMaxX()-e.getX());
            // with bevel, so all lines from startpoint safeFrame to end
            double length=e.getX()-s.getX();
            center=new DPoint(s.getX()+(length/2.0),s.getY());
            startValue=s.getX();
            endValue=e.getX();
            // maxValue is where the frame begins on the high side: a sheet 100 wide with frame 10
            // gives 90.
            maxValue=this.bounds.getMaxX()-this.xlSafeFrame;
	}
	// vertical line
	else {
            diffa=(s.getY()-this.bounds.getY());
            diffe=(bounds.getMaxY()-e.getY());
            // with bevel, so all lines from startpoint safeFrame to end
            double length=e.getY()-s.getY();
            center=new DPoint(s.getX(),s.getY()+(length/2.0));
            startValue=s.getY();
            endValue=e.getY();
            maxValue=this.bounds.getMaxY()-this.xlSafeFrame;
	}
	lines=generateLine(lines,dir,diffa,diffe,startValue,endValue,maxValue,start,end,s,e,center,pen,mode);
	return lines;
    }

    /**
     * Leaves the arc alone when its start lies in the core, calls reverseDir when only its end
     * does, and when both ends lie outside the core calls it if the start is nearer its sheet edge
     * than the end is.
     */
    public VArc doOptimizedArc(VArc a) {
        boolean bs=core.isInBox(a.start);
        boolean be=core.isInBox(a.end);
        // cw, ccw?
        if(!bs) {
            if(be) a.reverseDir();
            // both not in the core
            else {
                int s_zone=getZone(a.start);
                int e_zone=getZone(a.end);
                DPoint ds=getEdge(a.start,s_zone);
                DPoint de=getEdge(a.end,e_zone);
                // Each end's distance is the smaller of its two edge distances; axes getEdge
                // leaves unset hold its large placeholder and lose this comparison.
                double dsm=ds.getY();
                if(ds.getX()<=ds.getY()) dsm=ds.getX();
                double dem=de.getY();
                if(de.getX()<=de.getY()) dem=de.getX();
                if(dsm<dem) a.reverseDir();
            }
        }
        return a;
    }

    // returns zones index, or -1 when not found (can ontly happen due to design error)
    private int getZone(DPoint p) {
        // Zones are tried in index order and the first match wins, so the core at index 0 takes
        // precedence.
        for(int n=0;n<zones.length;n++) {
            if(zones[n].isInBox(p.getX(),p.getY(),true)) return n;
        }
        return -1;
    }

    // index=position in array box
    private DPoint getEdge(DPoint p,int zone) {
        // Axes a zone does not touch keep the 100000000 placeholder so the minimum in
        // doOptimizedArc picks a set one; in the north zone only y is set, to maxY minus p.y,
        // while zone 0 or -1 leaves both at the placeholder.
        DPoint d=new DPoint(100000000.0,100000000.0);
        switch(zone) {
            // north-west
            case 1:
                d.setX(p.getX()-bounds.getX());
                d.setY(bounds.getMaxY()-p.getY());
                break;
            // north
            case 2:
                d.setY(bounds.getMaxY()-p.getY());
                break;
            // north-east
            case 3:
                d.setX(bounds.getMaxX()-p.getX());
                d.setY(bounds.getMaxY()-p.getY());
                break;
            // east
            case 4:
                d.setX(bounds.getMaxX()-p.getX());
                break;
            // south-east
            case 5:
                d.setX(bounds.getMaxX()-p.getX());
                d.setY(p.getY()-bounds.getY());
                break;
            // south
            case 6:
                d.setY(p.getY()-bounds.getY());
                break;
            // south-west
            case 7:
                d.setX(p.getX()-bounds.getX());
                d.setY(p.getY()-bounds.getY());
                break;
            // west
            case 8:
                d.setX(p.getX()-bounds.getX());
        }
        return d;
    }

	/**
	 * Places the gap by where the ends fall: inside the core, both ends in the frame, only s in
	 * the frame, where the edge runs from e back to s with its gap toward e when dir is true and
	 * toward s otherwise, or else from s to e with its gap toward e when dir is true and toward s
	 * otherwise.
	 */
	private Vector generateLine(Vector lines,boolean dir,double diffa,double diffe,double startValue,double endValue,double maxValue,DPoint start,DPoint end,DPoint s,DPoint e,DPoint center,int pen,int mode) {
		// when core lies, or with forward and outside, draw directly with mode without line splitting
		if(startValue>xlSafeFrame && (endValue<=maxValue)) {
                    // startValue > xlSafeFrame equals diffa > xlSafeFrame because bounds start at
                    // 0; the edge keeps its given direction and gets its gap toward end.
                    lines=getLine(lines,start,end,pen,0,this.cutMode,0);
                }
		// only draw to core and go back when only beginneed outside
		else if(diffa < xlSafeFrame) {
                    // from beginside to outer end
                    if(diffe < xlSafeFrame) {
			// Both ends lie in the frame, so the edge is cut from its midpoint out to each end
			// with split 1; with dir true the half to s gets no end gap and the half to e a gap
			// toward e, dir false swaps them. Sheet 100, frame 10, edge from x 5 to 95 splits at
			// 50.
			int non=2;
			lines=getLine(lines,center,s,pen,(dir?non:0),this.cutMode,1);
			lines=getLine(lines,center,e,pen,(dir?0:non),this.cutMode,1);
                    }
                    else lines=getLine(lines,e,s,pen,(dir?1:0),this.cutMode,0);
		}
		// always forward draw till end of line
		else lines=getLine(lines,s,e,pen,(dir?0:1),this.cutMode,0);
		return lines;
	}

	// math routines

	public int getIncs(double in,double inc) {
		// Rounds in/inc to the nearest whole step, halves away from zero: 1.26 with inc 0.1 gives
		// 12.6+0.5, truncated to 13, and -1.26 gives -13.
		double tmp=(in/inc);
		if(tmp<0.0) tmp-=0.5;
		else tmp+=0.5;
		return (int)tmp;
	}

	// returns int from double
	public Vector toLines(Vector vl,double inc,double tolerance) {
		// Each element must be a VLine; it becomes a Line in whole inc steps of its start, width
		// and height, PENUP for pens below 0 and CUT otherwise.
		Vector res=new Vector();
		for(int n=0;n<vl.size();n++) {
			VLine v=(VLine)vl.elementAt(n);
			Line lnew=new Line(getIncs(v.start.getX(),inc),getIncs(v.start.getY(),inc),getIncs(v.getWidth(),inc),getIncs(v.getHeight(),inc),(v.getPen()>=0?Line.CUT:Line.PENUP),v.getPen());
			res.addElement(lnew);
		}
		return res;
	}

	// converts the down lines back to VLines
	public Vector toVLines(Vector cuts,double inc) {
		// Only down Lines come back, scaled by inc, so moves are dropped and coordinates keep only
		// the inc grid: 12.346 with inc 0.01 becomes 1235 steps and returns as 12.35.
		Vector res=new Vector();
		for(int n=0;n<cuts.size();n++) {
                    Line v=(Line)cuts.elementAt(n);
                    if(v.isDown()) {
                        double sx=(double)(v.start.x)*inc;
                        double sy=(double)(v.start.y)*inc;
                        double ex=(double)(v.getXEnd())*inc;
                        double ey=(double)(v.getYEnd())*inc;
                        VLine l=new VLine(new DPoint(sx,sy),new DPoint(ex,ey),v.pen,0,origin,-1);
                        res.addElement(l);
                    }
                }
                return res;
        }

	public Vector deleteMoveLines(Vector lines) {
            // Drops VLines that are not down; entries that are not VLines are kept in their order.
            Vector res=new Vector();
            for(int z=0;z<lines.size();z++) {
                Object o=lines.elementAt(z);
                if(o instanceof VLine) {
                    VLine l=(VLine)o;
                    if(l.isDown()) res.addElement(l);
                }
                else res.addElement(o);
            }
            return res;
	}

	// --------- math stuff -----------------------------------------
	private double pythagoras(double a,double b) {
            return Math.sqrt((a*a)+(b*b));
	}

	/**
	 * Euclidean edge length, used by getLine as the radius for the direction components.
	 */
	private double getRadius(DPoint first,DPoint second) {
            double dx=(second.getX()-first.getX());
            double dy=(second.getY()-first.getY());
            return pythagoras(dx,dy);
	}

	/**
	 * Direction component along y; a zero r gives NaN, which getLine avoids through its short-edge
	 * return when cutGap is positive.
	 */
	public double getSin(DPoint first,DPoint second,double r) {
            double dy=(second.getY()-first.getY());
            return (dy/r);
	}

	public double getCos(DPoint first,DPoint second,double r) {
            double dx=(second.getX()-first.getX());
            return (dx/r);
	}
}
