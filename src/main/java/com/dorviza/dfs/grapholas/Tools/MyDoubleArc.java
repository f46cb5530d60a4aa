/*
 * Builds Arc2D arcs in screen coordinates in two ways. One constructor takes start and end points
 * with a centre offset and draws the arc at once. The other takes start and end angles in degrees
 * with a turn direction and does not draw.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class MyDoubleArc extends Arc2D.Double
{
private static final long serialVersionUID = 1L;
static final double RadDeg=180.0 / Math.PI;
static final double DegRad=Math.PI / 180.0;
public static final int COUNTERWISE=0;
public static final int CLOCKWISE=1;
private double aExt;
private double aP1;
private double aP2;
private double radius;
private double CenX;
private double CenY;


public MyDoubleArc(Graphics2D g2, double x1, double y1,double x2, double y2,double ix, double jy, int iTurn)
    {
    CenX=x1+ix;
    CenY=y1+jy;

    radius=Math.sqrt(ix*ix+jy*jy);

    aP2=angle(x2-CenX, (-y2+CenY)); // Endpunkt des Bogens

    if((x1==x2)&(y1==y2))
        {
        return;
        }

    setArcByCenter(CenX, CenY,radius,aP1,aExt,OPEN);

    // setAngles always runs counterclockwise from its first point, so swapping the endpoints
    // yields the clockwise arc.
    if(iTurn==CLOCKWISE) setAngles(x2, y2, x1, y1);
    else setAngles(x1, y1, x2, y2);

    g2.draw((Arc2D.Double)this);
    }

 public MyDoubleArc(Graphics2D g2,double Cx, double Cy, double A1,double A2, double radius,int iTurn)
     {
     aP1=A1;aP2=A2;
     CenX=Cx;CenY=Cy;

     if(iTurn==CLOCKWISE)
         {
         // Clockwise extents are negative, so 30 to 90 gives 60-360 = -300, while counterclockwise
         // 300 to 30 gives 360-300+30 = 90.
         if(aP1<aP2) aExt=(aP2-aP1)-360.0;
         else aExt=aP2-aP1;
         }
     else
         {
         if(aP1>aP2) aExt=360.0-aP1+aP2;
         else aExt=aP2-aP1;
         }

     setArcByCenter(Cx, Cy,radius,aP1,aExt,OPEN);
     }

public double angle(double x, double y)
{
double dBack=Math.atan2(y,x)*RadDeg;

return(dBack%360);
}


}
