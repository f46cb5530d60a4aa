/*
 * Approximates a VArc by a chain of cubic Bézier pieces (BArc), each spanning at most a quarter
 * turn. createArc(VArc) makes start and end relative to the centre, gets their angles from
 * getAngle, and the second createArc splits the sweep in the direction given by b, building each
 * piece around the origin with getBezier. The pieces are then shifted back by the centre and the
 * last end is snapped to the arc's exact end point.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class ArcToBezier {
    
    //==================================================
    //				    public parts
    //==================================================
    public Vector<BArc> createArc(VArc arc){
        
        // The radius is taken from the start; the end is assumed to lie on the same circle.
        double radius = getRadius(arc.start, arc.center);
        DPoint angles = getAngles(arc.start, arc.center, arc.end, radius);
        DPoint s = new DPoint(arc.start.getX() - arc.center.getX(), arc.start.getY() - arc.center.getY());
        DPoint e = new DPoint(arc.end.getX() - arc.center.getX(), arc.end.getY() - arc.center.getY());
        
        // Start and end are relative to the centre, so the pieces are built around the origin.
        Vector<BArc> v = this.createArc(s, e, radius, angles.getX(), angles.getY(), arc.b, arc.pen, arc.origin);
        
        //translate by center
        DPoint shift = new DPoint(arc.center.getX(), arc.center.getY());
        
        // Each point is replaced by a new shifted DPoint.
        for(int n = 0; n < v.size(); n++){
            BArc b = v.elementAt(n);
            b.start = new DPoint(b.start.getX() + shift.getX(), b.start.getY() + shift.getY());
            b.end = new DPoint(b.end.getX() + shift.getX(), b.end.getY() + shift.getY());
            b.b1 = new DPoint(b.b1.getX() + shift.getX(), b.b1.getY() + shift.getY());
            b.b2 = new DPoint(b.b2.getX() + shift.getX(), b.b2.getY() + shift.getY());
        }
        
        //correct end point
        if (!v.isEmpty()) {
            // The last end gets the exact arc end, hiding rounding from the chained sine and
            // cosine steps; it is a DPoint made in the loop above, so arc.end itself is not
            // shared.
            v.lastElement().end.setX(arc.end.getX());
            v.lastElement().end.setY(arc.end.getY());
        }
        
        return v;
    }//============= createArc ================

    /**
     * A remaining sweep at or below this ends the loop, so a remainder smaller than 1E-05 rad
     * yields no piece.
     */
    private static double EPSILON = 1.0E-05;
    /**
     * Creates linear array of BArc elements (couple quadrants)
     * @param ps Original start point in coordinates associated with center
     * @param radius Radius
     * @param startAngle in radians
     * @param endAngle in radians
     * @param b Direction
     */
    public Vector<BArc> createArc(DPoint ps, DPoint pe, double radius, double startAngle, double endAngle, boolean b, int pen, int origin){
        double twoPI = 2 * Math.PI;
        // Java % keeps the sign of the dividend; angles from getAngle already lie in [0, 2π).
        startAngle = startAngle % twoPI;
        endAngle = endAngle % twoPI;
        
    
        Vector<BArc> ret = new Vector<BArc>();
        double piOverTwo = (Math.PI / 2f);
        double a1;
        double a2;

        // b true means clockwise: angles decrease and the sweep is start minus end, wrapped to be
        // positive. Example: start 0, end π/2 gives one piece counter-clockwise but three
        // clockwise, 0 to -π/2, -π/2 to -π and -π to -3π/2. Equal angles give a sweep of 0 and an
        // empty result.
        int sgn = b ? -1 : 1;
            a1 = startAngle;

            // break the requested sweep into 90 degree max angles
            double diff = startAngle - endAngle;
            if (sgn < 0) {
                if (diff < 0) {
                    diff += twoPI;
                }
            } else {
                diff = endAngle - startAngle;
                if (diff < 0) {
                    diff += twoPI;
                }
            }

            double totalAngle = Math.min(twoPI, Math.abs(diff));
            while ((totalAngle) > EPSILON) {
                a2 = a1 + sgn * Math.min(totalAngle, piOverTwo);
                // The start of each piece is the end of the one before.
                BArc ar = getBezier(new DPoint(ps.getX(), ps.getY()), radius, a1, a2, b, pen,  origin);
                ret.addElement(ar);
                totalAngle -= Math.abs(a2 - a1);
                a1 = a2;
                ps = new DPoint(ar.end.getX(), ar.end.getY());
            }
        
        return ret;        
    }//=============== createArc =====================
    
    
    public DPoint getAngles(DPoint s, DPoint c, DPoint e, double radius){
        DPoint pt = new DPoint(s.getX() - c.getX(), s.getY() - c.getY());
        double a1 = getAngle(pt, radius);
        //a2
        DPoint pt2 = new DPoint(e.getX() - c.getX(), e.getY() - c.getY());
        double a2 = getAngle(pt2, radius);        
                
        return new DPoint(a1, a2);
        
    }//================== getAngles =============================
    
    /**
     * Angle of p around the origin in [0, 2π), built from atan by quadrant; (0, 0) gives 0.
     * Example: (1, -1) gives -π/4 + 2π = 7π/4, and (-1, -1) gives π/4 + π = 5π/4.
     */
    public double getAngle(DPoint p, double radius){
        double a = 0.0d;
        if(p.getX() == 0  &&  p.getY() == 0){
            return 0.0d;
        }
            
        if(p.getX() == 0){
            if(p.getY() >= 0){
                a = Math.PI / 2.0d;
            } else {
                a = (Math.PI * 3.0)/2.0d;
            }                
        } else if(p.getY() == 0){
            if(p.getX() >= 0){
                a = 0.0d;
            } else {
                a = Math.PI;
            }                
        } else if(p.getX() >= 0){
            if(p.getY() >= 0){
                a = Math.atan((double)p.getY()/(double)p.getX());
            } else {                
                a = Math.atan((double)p.getY()/(double)p.getX());
                if(a < 0){
                    a = 2 * Math.PI + a;
                }
            }            
        } else {
            if(p.getY() >= 0){
                a = Math.atan((double)p.getY()/(double)p.getX());
                if(a <= 0){
                    a = Math.PI + a;
                }
            } else {                
                a = Math.atan((double)p.getY()/(double)p.getX());
                a = Math.PI + a;
            }   
        }
        
        return a;
    }//==================== getAngle =====================
        
 /*
 * Bezier segment of the arc from angle a1 to a2 (radians)
 * with radius r around the origin
 */
private BArc getBezier(DPoint ps, double r, double a1, double a2, boolean b, int pen, int origin){
    // a is half the signed step; the piece is built symmetric about the x axis from -a to a, then
    // turned by a1 + a into its place.
    double a = (a2 - a1)/2.0d;

    DPoint p4 = new DPoint(r * Math.cos(a), r * Math.sin(a));
    DPoint pe = new DPoint(r * Math.cos(a2), r * Math.sin(a2));
    DPoint p1 = new DPoint(p4.getX(), -p4.getY());
    double k = 0.551915024494;
    // The control arm length is f * r, where f is four thirds of tan(a / 2).
    double f = (4.0d / 3.0d) * Math.tan(a / 2.0d);
    // Example for a quarter turn from 0 with r 1: a is π/4, f is about 0.5523, p2 is about
    // (1.0976, -0.3166), and turning by π/4 gives b1 of about (1, 0.5523).
    DPoint p2 = new DPoint( p1.getX() + f * p4.getY(), p1.getY() + f * p4.getX());
    DPoint p3 = new DPoint(p2.getX(), -p2.getY());
    
    double ar = a + a1;
                                                     
    double cos_ar = Math.cos(ar); 
    double sin_ar = Math.sin(ar);
                                                                                 
    // Only the control points are rotated; the start is the given ps and the end comes straight
    // from a2.
    DPoint b1 = new DPoint( p2.getX() * cos_ar - p2.getY() * sin_ar, 
                            p2.getX() * sin_ar + p2.getY( ) * cos_ar );
    DPoint b2 = new DPoint( p3.getX( ) * cos_ar - p3.getY( ) * sin_ar, 
                            p3.getX( ) * sin_ar + p3.getY( ) * cos_ar );    
    return new BArc(ps, pe, b1, b2, b, pen, origin);
}//================== getBezier =======================
    
/**
 * Distance between p and c.
 */
public double getRadius(DPoint p, DPoint c){
    double dx = c.getX() - p.getX();
    double dy = c.getY() - p.getY();
    return pythagoras(dx, dy);
}//================== getRadius =====================

    private double pythagoras(double a, double b){
        return Math.sqrt(a * a + b * b);
    }//=========== pythagoras =====================
    
}//========================= ArcToBezier =====================
