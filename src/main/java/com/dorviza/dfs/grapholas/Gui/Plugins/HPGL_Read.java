/*
 * Parses HPGL plotter text into a VirtualPlotDevice of scaled line and arc elements. Each text
 * line is split into semicolon-separated commands. PU/PD and PA/PR switch the pen-down and
 * absolute flags. Coordinate pairs after them move the current position and, while the pen is
 * down, add a VLine. AA/AR add a VArc. getVLine, addVArc and extendBox share min and max, which
 * give the bounding box that convert stores as element 0 of tooldata. Position, pen and mode carry
 * over from one command and line to the next, and init must run before convert because it creates
 * tooldata.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Point;
import java.util.Vector;

/**
 * Class to read a HPGL file and create a VirtualPlotDevice object.
 */
public class HPGL_Read {
    
      EnvironmentObject evo;
      /**
       * Pen number given to every new element: 9 from the constructor, then replaced by init and
       * by SP commands.
       */
      int actualPen;
      /**
       * Output list: element 0 is kept for the bounding box, the rest are VLine and VArc objects
       * in the order read.
       */
      Vector tooldata;
      String hpglfile;
      boolean stop=false;
      DPoint min, max;
      /**
       * actual is the current pen position in raw plotter units, updated by setPosition and
       * addVArc.
       */
      Point actual, origin;
      /**
       * Raw plotter units per output unit on each axis; with scale 1, 400 raw units become 10.0.
       */
      int scaleX=40, scaleY=40;
      double scale=1;
      /**
       * Set by PA, cleared by PR; decides whether coordinate pairs replace or offset the current
       * position.
       */
      boolean absolute=true;
      /**
       * Set by PD and cleared by PU; coordinate pairs produce lines only while it is true.
       */
      boolean down=false;
      
      /**
       * When true, convert emits the elements in reverse order and keeps the bounding box first.
       */
      boolean reverse=false;
      
      /**
      * Konstruktor, setzt initial referenz auf das korrekte environmentobjekt
      */
      public HPGL_Read(EnvironmentObject evo){
          
      this.evo=evo;
          actualPen=9;
          
      }
      
      /**
       * hpglfile is path and file joined directly, so path needs its own trailing separator.
       */
      public void init(String path,String file,double scale,boolean reverse,int pen) {
    
          stop=false;
           tooldata=new Vector();
      
           hpglfile=path+file;
           this.scale=scale;
           this.reverse=reverse;
           actualPen=pen;
          
      }
      
      
      /**
       * Resets for lines passed straight to convert(Vector); scale, reverse and pen keep their
       * earlier values.
       */
      public void init() {
    
        stop=false;
        tooldata=new Vector();
      
        hpglfile=null;
        down=false;
      
      }
      
      public VirtualPlotDevice convert() {
          
          String charset="ASCII";
          

          // Reads the file as ASCII text, one Vector element per line, and parses it with
          // convert(Vector).
          Vector raw= Utils.readTextFile(hpglfile,charset,false);
          return convert(raw);
      
      }  
      
      public VirtualPlotDevice convert(Vector raw) {
      
        VirtualPlotDevice plo=null;
      
        // An empty input yields null rather than an empty device.
        if (raw.size()<=0) return plo;
          
          // These start values make the first coordinate replace both extremes; if no element is
          // emitted, the box keeps them, giving x 1000000 and width -2000000.
          min=new DPoint( 1000000.0,1000000.0);
          max=new  DPoint(-1000000.0,-1000000.0);
          
          
          plo=new VirtualPlotDevice();
          
          plo.init(null);
          
          DBox bb=new  DBox(0.0,0.0,0.0,0.0);
          // Placeholder so that geometry starts at index 1; it is overwritten with the real box
          // after parsing.
          tooldata.addElement(bb);
    
          for (int n=0;n<raw.size();n++) {
          
            String tmp= (String)raw.elementAt(n);
            
            
            parseCodeLine(tmp);
              
            
            
            if (stop) break;
          
          
          }
          
          // The corner is min and the size is max minus min; min (2,3) and max (12,8) give width
          // 10 and height 5.
          bb=new  DBox(min.getX(),min.getY(),max.getX()-min.getX(),max.getY()-min.getY());
          
          plo.setBoundingBox(bb);
          System.out.println("-------------- AcmToVD.convert() bb="+bb);
          
          plo.setToolOffset(new DPoint(0.0,0.0));
          plo.setToolScale(new  DPoint(1.0,1.0));
          
          
          tooldata.setElementAt(bb,0);
          
          // Copies from the last element down to index 1, so the drawing order flips while the box
          // stays at index 0.
          if (reverse) {
          
            Vector res=new Vector();
            res.addElement(bb);
          
              for (int n=tooldata.size()-1;n>=1;n--) {
                  res.addElement(tooldata.elementAt(n));      
              }
          
          tooldata=res;
          
          }
          
          plo.writeValueVector(tooldata);
          plo.setBoundingBox(bb);
       
       return plo;
         
      
      } 
      
      
      /**
       * Strips one leading PA, PR, PU or PD, sets the matching flag and returns the rest with one
       * trailing semicolon removed. It returns null when no prefix matches. The caller repeats it,
       * so "PDPA100,0" sets down and absolute and leaves "100,0".
       */
      private String checkSingleCommands(String tmp) {
      
        String rest=null;
      
        if (tmp.startsWith("PA")) {
              absolute=true;
              String u=tmp.substring(2,tmp.length());
              rest=trimLine(u);
          } else  if (tmp.startsWith("PR")) {
              absolute=false;
              String u=tmp.substring(2,tmp.length());
              rest=trimLine(u);
          } else if (tmp.startsWith("PU")) {
              String u=tmp.substring(2,tmp.length());
              rest=trimLine(u);
              down=false;
          } else if (tmp.startsWith("PD")) {
              String u=tmp.substring(2,tmp.length());
              rest=trimLine(u);
              down=true;
          }
      
      return rest;
      
      }
      
      private void parseCodeLine(String in) {
               
           // Splits "PU0,0;PD400,0" into separate commands; empty pieces, such as after a final
           // semicolon, are skipped below.
           Object[] li=Converter.sepStringByChar(in,";");
      
        
              
              
            for (int n=0;n<li.length;n++) {
              
          
                String tmp= (String)li[n];
            
                
                String rest="";
                String r="";
                
                if (tmp.length()<=0) continue;
                
                // The SC and IP parameters are read but not used; rest stays empty, so no
                // coordinates follow.
                if (tmp.startsWith("SC")) {
                  
                  String u=tmp.substring(2,tmp.length());
                  u=trimLine(u);
                  
                  rest="";
                  
                } else if (tmp.startsWith("IP")) {
                  
                  String u=tmp.substring(2,tmp.length());
                  u=trimLine(u);
                  rest="";
                  
                } else if (tmp.startsWith("SP")) {
                  
                  String u=tmp.substring(2,tmp.length());
                  u=trimLine(u);
                  // Non-numeric pen text falls back to 0 through getInt's default.
                  actualPen=Converter.getInt(u,0);
                  
                } else if (tmp.startsWith("AA")) {
                 
                  String u=tmp.substring(2,tmp.length());
                  u=trimLine(u);
                  // AA takes an absolute centre x, y and a sweep angle in degrees.
                  int[] pars=getIntPars(u);
                  tooldata.addElement(addVArc(pars[0],pars[1],pars[2]));
                } else if (tmp.startsWith("AR")) {
                 
                  String u=tmp.substring(2,tmp.length());
                  u=trimLine(u);
                  int[] pars=getIntPars(u);
                  // AR gives the centre relative to the current position.
                  tooldata.addElement(addVArc(actual.x+pars[0],actual.y+pars[1],pars[2]));
                } else {
                   
                  // An unknown command returns null at once, which leaves rest empty, so the
                  // command is ignored.
                  r=checkSingleCommands(tmp); 
                  
                  while (r!=null) {
                    rest=r;
                    r=checkSingleCommands(rest);
                  
                  }
              
                }
              
                if (rest.length()<=0) {
                  
                } else {

                    String sep=" ";
               
                    // Coordinates are split by commas, or by spaces when the text has no comma.
                    int index=rest.indexOf(",");
                    
                    if (index>=0) sep=",";
                      
                    
                    Object[] pars=Converter.sepStringByChar(rest,sep);
                
                    
                    int i=0;
                    while(i < pars.length) {
                  
                          try {
                            int x=Converter.getInt((String)pars[i],0);
                            // With an odd count the missing y index throws, and the catch ends the
                            // loop, dropping the unpaired value.
                            int y=Converter.getInt((String)pars[i+1],0);
                      
                            Point dp=new  Point(x,y);
                      
                            if (down) { 
                              // The line must be built before setPosition, because getVLine takes
                              // the old position as its start and, in relative mode, as the base
                              // of its end.
                              tooldata.addElement(getVLine(actual,dp));
                              }
                              
                            setPosition(new Point(dp.x,dp.y));
                              
                            i+=2;
                      
                          } catch (Exception ex) {break;}
                  } //eof while
                
                }
            }
      
      } 
      
      
      /**
       * Splits on commas and converts each piece, with unparsable text becoming 0; the result has
       * one entry per piece.
       */
      public int[] getIntPars(String in) {
      
          
              Object[] pars=Converter.sepStringByChar(in,",");
            
                  int[] ret=new int[pars.length];   
                  
                  int i=0;
                  while(i < pars.length) {
                  
                  try {
                      ret[i]=Converter.getInt((String)pars[i],0);
                  
                      i++;
                  } catch (Exception ex) {break;}
                    
                  }
          
      return ret;
      
      }
      
      /**
       * Relative mode adds the offset: position (100,0) plus a relative (50,20) gives (150,20).
       */
      public void setPosition(Point p) {
      
        if (absolute) actual= new  Point(p.x,p.y);
            else actual= new  Point(actual.x+p.x,actual.y+p.y);
      
      }
      
      /**
       * Scales both ends by scale/scaleX and scale/scaleY, extends min and max, and tags the line
       * with the current pen. In relative mode b is an offset, so the end is actual plus b; at
       * scale 1, start (400,0) with offset (400,0) gives 10.0 to 20.0.
       */
      public VLine getVLine(Point a,Point b) {
      
          double sx=(scale*a.x)/scaleX;
          double sy=(scale*a.y)/scaleY;
          double ex=(scale*b.x)/scaleX;
          double ey=(scale*b.y)/scaleY;
          
          if (!absolute) {
            ex=(scale*(actual.x+b.x))/scaleX;
            ey=(scale*(actual.y+b.y))/scaleY;
          
          }
          
          
            if (Math.min(sx,ex) < min.getX()) min.setX(Math.min(sx,ex));
            if (Math.min(sy,ey) < min.getY()) min.setY(Math.min(sy,ey));
            
            if (Math.max(sx,ex) > max.getX()) max.setX(Math.max(sx,ex));
            if (Math.max(sy,ey) > max.getY()) max.setY(Math.max(sy,ey));
                  
            return new VLine(new DPoint(sx,sy),new DPoint(ex,ey),actualPen,0,0,-1);
     
      } 
      
   
      /**
       * Rotates the start about the centre by the angle to get the end point. At scale 1, actual
       * (400,0), centre (0,0) and angle 90 give start (10,0), end (0,10) and radius 10.
       */
      public VArc addVArc(int x, int y, int angle) {
          
          double sx=(scale*actual.x)/scaleX;
          double sy=(scale*actual.y)/scaleY;
          double cx=(scale*x)/scaleX;
          double cy=(scale*y)/scaleY;
          
          
          double beta= (angle*Math.PI)/180;
          
          
          
          double xe=(sx-cx)*Math.cos(beta) -(sy-cy)*Math.sin(beta) +cx;
	  double ye=(sx-cx)*Math.sin(beta) +(sy-cy)*Math.cos(beta) +cy;
       
          
          double r=Math.sqrt((sx-cx)*(sx-cx)+(sy-cy)*(sy-cy));
          double a0=Math.atan2(sy-cy,sx-cx);
          extendBox(sx,sy);
          extendBox(xe,ye);
          for (int q=0;q<4;q++) {
            // For each axis direction q (0°, 90°, 180°, 270°), t is the sweep needed from the
            // start angle a0 to reach it, measured in the arc's own turning direction. Only
            // directions within the sweep widen the box. In the 90° example q=0 gives t=0 and q=1
            // gives π/2, so (10,0) and (0,10) are added.
            double t=(angle>=0 ? q*Math.PI/2-a0 : a0-q*Math.PI/2)%(2*Math.PI);
            if (t<0) t+=2*Math.PI;
            if (t<=Math.abs(beta)) extendBox(cx+r*Math.cos(q*Math.PI/2),cy+r*Math.sin(q*Math.PI/2));
          }
          
          // The direction flag is true exactly for negative angles.
          VArc arc=new VArc(new DPoint(sx,sy),new DPoint(xe,ye),new DPoint(cx,cy),(angle<0),actualPen,0,-1);
          
          // Converts the end back to raw units, rounding to the nearest value: 10.0 with scale 1
          // gives 400.
          actual=new Point((int)Math.round(xe*scaleX/scale),(int)Math.round(ye*scaleY/scale));
          
          return arc;
      
      }
      
    
       /**
        * Widens min and max so that they include one scaled point.
        */
       private void extendBox(double x,double y) {
          if (x < min.getX()) min.setX(x);
          if (y < min.getY()) min.setY(y);
          if (x > max.getX()) max.setX(x);
          if (y > max.getY()) max.setY(y);
       }
      
       /**
        * Trims whitespace and removes at most one trailing semicolon.
        */
       private String trimLine(String u) {
          
        u=u.trim();    
            
        if (u.endsWith(";")) u=u.substring(0,u.length()-1);
        
       
          return u;
       }
      

}
