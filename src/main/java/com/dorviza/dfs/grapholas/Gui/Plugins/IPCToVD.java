/*
 * Converts a line-oriented contour file into a VirtualPlotDevice. convert sorts each line into one
 * of four kinds. Comments tagged " #DFS_" set a pending arc or label. Register-mark lines collect
 * points, MoveTo and LineTo lines go to parseCodeLine, and all other lines are kept in allHeader.
 * parseCodeLine tracks the current position and min/max: a bezier-tagged LineTo buffers its point
 * in points, and a corner-tagged one calls addObject, which emits a VLine, a VArc or a BArc into
 * tooldata. Finally the bounding box fills tooldata element 0, and setRegmarks turns the marks
 * into increment offsets from the box corners.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.IScriptMap;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

public class IPCToVD {
    
      KongsBerg kb;
    
      private String ipcfile;
      
      private boolean stop=false;
      
      private String creator;
      private String designer;

      /**
       * this is the comment line
       */
      private String comment;

      /**
       * all header lines here
       */
      private Vector<String> allHeader=null;
      
      
      /**
       * Pen for new elements, taken from the layer field of MoveTo lines.
       */
      private int actualPen=-1;
      /**
       * Label from the latest " #DFS_" comment that is neither an arc nor a bounds tag; it goes to
       * the next BArc and is cleared by addObject.
       */
      private String actualComment=null;
     
      /**
       * Whole " #DFS_Arc" comment waiting for the next curved segment; addObject uses it and then
       * clears it.
       */
      private String actualArc=null;
      
      
      /**
       * Current position in file coordinates, used as the start of the next element.
       */
      private double actualX=0;
      private double actualY=0;
      
      private String actualText="";
      
      private String matInfo=null;
      private double thickness=-1;
      
      
      public Vector<Integer> order;
      
      /**
       * Running extent of MoveTo and LineTo points, reset by each convert.
       */
      DPoint min;
      DPoint max;
      
      EnvironmentObject evo;
      
      /**
       * Element 0 is kept for the bounding box, followed by the emitted elements in file order.
       */
      private Vector tooldata;
      
      
       /**
        * Becomes true once any " #DFS_" comment is read and stays true for the run; after that,
        * buffered bezier points without an arc comment produce no element.
        */
       private boolean isDFSIPC=false;
       
       
       /**
        * Selects which IScriptMap pen table getPen uses: VDToIScript.BACK, FRONT or PLATEPATCHER.
        */
       int mode;
       
       IScriptMap ism;
       /** to combine bezier lines */
       Vector<DPoint> points;
       
      /** 
       * very simple read of the .ipc files for closed objects which can be converted to plodata objects
       * 
       */  
      public IPCToVD(EnvironmentObject evo,int mode) {
          
      this.evo=evo;
          actualPen=9;
          this.mode=mode;
        
          ism=new IScriptMap(evo);
          
      }
      
      /**
       * ipcfile is path plus file, so path must end with a separator; init must run before
       * convert, which appends to tooldata.
       */
      public void init(String path,String file) {
    
        kb=new KongsBerg();
        stop=false;
        tooldata=new Vector();
      
        ipcfile=path+file;
      
      }
      
      public void init() {
    
        kb=new KongsBerg();
        stop=false;
        tooldata=new Vector();
      
        ipcfile=null;
      }
      
      
      public VirtualPlotDevice convert() {
          
          String charset="UTF-8";
          

          // Read as UTF-8, one element per line; a null result from the reader is reported and
          // returns null.
          Vector raw= Utils.readTextFile(ipcfile,charset,false);
          
          if (raw==null) {
              System.out.println("Error reading file "+ipcfile);
              return null;
          }
          return convert(raw);
      }    

      
      /**
       * Header lines gathered by the last convert, or null before the first one.
       */
      public Vector<String> getHeadderInfo() {
      return allHeader;
      }
      
     
      
      public VirtualPlotDevice convert(Vector raw) {
      
        VirtualPlotDevice plo=null;
      
        if (raw==null) {
            System.out.println("Source file was not read!");
            return plo;
        }
        // Empty input returns null rather than an empty device.
        if (raw.size()<=0) return plo;
          
          // The first point replaces these start values; with no MoveTo or LineTo point, the box
          // keeps them.
          min=new DPoint( 1000000.0,1000000.0);
          max=new  DPoint(-1000000.0,-1000000.0);
          
          
          plo=new VirtualPlotDevice();
          plo.init(null);
          
          DBox bb=new  DBox(0.0,0.0,0.0,0.0);
          // Placeholder that is replaced by the real box after parsing.
          tooldata.addElement(bb);
    
    
          order=new Vector<Integer>();
          
          allHeader=new  Vector<String>();
          points=new Vector<DPoint>();
          
          Vector<DPoint> regmarks=new  Vector<DPoint>();
          
          for (int n=0;n<raw.size();n++) {
          
            String tmp= (String)raw.elementAt(n);
            
            //comments in DFS ipc files
            
            if (tmp.startsWith(IScriptMap.COMMENT)) {
                
                comment=tmp;
                
                String cl=tmp.substring(IScriptMap.COMMENT.length(),tmp.length());
                
                // Only comment text starting with " #DFS_", leading space included, marks a DFS
                // file. Arc tags wait for the next curve, bounds tags go to the header, and any
                // other tag becomes the label.
                if (cl.startsWith(" #DFS_")) {
                
                  isDFSIPC|=true;
                    
                    if (cl.startsWith(" #DFS_Arc")) {
                      actualArc = cl;    
                    } else
                    if (cl.startsWith(" #DFS_Bounds")) {
                    allHeader.addElement(tmp);
                    } else {
                      actualComment = cl;
                    }
                    
                } else {
                    allHeader.addElement(tmp);
                }
                
            } else
            
            if (tmp.startsWith(IScriptMap.REGMARK))  {
                String u=tmp.substring(IScriptMap.REGMARK.length(),tmp.length());
                String d=u.trim();
                
                try {
                  
                // Expects "x,y"; a line with fewer than two values throws, and the empty catch
                // skips it.
                String[] val=Utils.getSeparatedValuesS(d,(int)',');
                  
                  double x=Converter.getDouble(val[0].trim(), 0.0);
                  double y=Converter.getDouble(val[1].trim(), 0.0);
                  
                  regmarks.addElement(new DPoint(x,y));
                  
                } catch (Exception e) {}
            } else
            
            if (tmp.startsWith("MoveTo")|| tmp.startsWith("LineTo")) {
                //code lines
                parseCodeLine(tmp,plo);
            } else {
                // Every other line, blank ones included, is kept as header text.
                allHeader.addElement(tmp);
            }
            
            if (stop) break;
          }
          
          // Built from min and max: min (5,5) and max (105,55) give width 100 and height 50.
          bb=new  DBox(min.getX(),min.getY(),max.getX()-min.getX(),max.getY()-min.getY());
          
          plo.setBoundingBox(bb);
          System.out.println("-------------- AcmToVD.convert() bb="+bb);
          
          plo.setToolOffset(new DPoint(0.0,0.0));
          plo.setToolScale(new  DPoint(1.0,1.0));
          
          
          tooldata.setElementAt(bb,0);
          
          plo.writeValueVector(tooldata);
          plo.setBoundingBox(bb);
       
          // Must come after setBoundingBox, because the register offsets are measured from the box
          // corners.
          setRegmarks(plo,regmarks);
          
       return plo;
         
      
      }

      
      /**
       * Needs at least two marks. Exactly four means marks on both sides; any other count uses
       * only the first two. If the first two marks' x values differ by less than 0.1, the layout
       * counts as vertical. The first mark is always measured from the (minX,minY) corner.
       */
      private void setRegmarks(VirtualPlotDevice plo,Vector<DPoint> regmarks) {
          
        if (regmarks==null) return;
        if (regmarks.size()<2) return;
          
          boolean bothSides=false;
          
          if (regmarks.size()==4) bothSides=true;
          
          
          DPoint first=regmarks.firstElement();
          DPoint second=regmarks.elementAt(1);
          
          double diff=Math.abs(first.getX()-second.getX());
          
           boolean vert=(diff<0.1);
          
           DBox bounds = plo.getBoundingBox();
          
           double inc=evo.dProp.xlIncrement;
           
            plo.RDBLL= getIncs(new DPoint(bounds.getX(),bounds.getY()),first,inc);
            
          
            if (!bothSides) {
                if (vert) {
                    // With a vertical pair the second mark is measured from (minX,maxY); otherwise
                    // it is measured from (maxX,minY).
                    DPoint ref=new DPoint(bounds.getX(),bounds.getMaxY());
                plo.RDBUL= getIncs(ref,second,inc);
                } else {
                    DPoint ref=new DPoint(bounds.getMaxX(),bounds.getY());
                plo.RDBLR= getIncs(ref,second,inc);
                }
            } else {
                //upper/lower or left/right position
                DPoint third=regmarks.elementAt(2);
                DPoint fourth=regmarks.elementAt(3);
                
                 // In the vertical layout the second, third and fourth marks use (minX,maxY),
                 // (maxX,minY) and (maxX,maxY); the horizontal layout swaps the corners of the
                 // second and third marks.
                 if (vert) {
                    DPoint ref=new DPoint(bounds.getX(),bounds.getMaxY());
                plo.RDBUL= getIncs(ref,second,inc);
                
                ref=new DPoint(bounds.getMaxX(),bounds.getY());
                plo.RDBLR= getIncs(ref,third,inc);
                
                ref=new DPoint(bounds.getMaxX(),bounds.getMaxY());
                plo.RDBUR= getIncs(ref,fourth,inc);
                
                } else {
                    
                    DPoint ref=new DPoint(bounds.getMaxX(),bounds.getY());
                plo.RDBLR= getIncs(ref,second,inc);
                
                ref=new DPoint(bounds.getX(),bounds.getMaxY());
                plo.RDBUL= getIncs(ref,third,inc);
                
                ref=new DPoint(bounds.getMaxX(),bounds.getMaxY());
                plo.RDBUR= getIncs(ref,fourth,inc);
                    
                }
                
              
            }
      
      }
      
      /**
       * Reference minus mark in units of inc, plus 0.5 per axis: reference (100,0), mark (90,-5)
       * and inc 0.5 give (20.5,10.5).
       */
      private DPoint getIncs(DPoint ref,DPoint rm,double inc) {
          
       double rx=(ref.getX()-rm.getX())/inc;
       double ry=(ref.getY()-rm.getY())/inc;
       
      return new  DPoint(rx+0.5,ry+0.5);
      
      }
      
      /**
       * Returns a new vector without the lines that start with key; the input is left unchanged.
       */
      public Vector<String> removeRegisterInfo(Vector<String> dhr,String key) {
          
      
          Vector<String> res=new Vector<String>();
          
          for (int n=0;n<dhr.size();n++) {
              String t=dhr.elementAt(n);
              if (!t.startsWith(key)) res.addElement(t);
          }
          
      
          return res;
          
      }
      
      /**
       * The "%" test alone covers every other prefix listed, so any line starting with '%' counts
       * as a header.
       */
      public static boolean isHeadderLine(String tmp) {
      
          return tmp.startsWith("%%C")|| tmp.startsWith("%HDR DESIGNER")||tmp.startsWith("%INC")
                  ||tmp.startsWith("%FLT")||tmp.startsWith("%")||tmp.startsWith("%%");
      
      }
      
      /**
       * replaceAll treats the codes as regular expressions and removes them anywhere in the text:
       * "X10M2" becomes "X10" and "AM20" becomes "A0".
       */
      public static String removeStopCode(String tmp) {
          
        tmp=tmp.replaceAll("M0","");
        tmp=tmp.replaceAll("M2","");
        
        return tmp;
      
      }
      
      /**
       * sometimes lines have an extra information at the end like CORNER or COURVE
       */
      private void parseLineCommand(DPoint p,String s) {
        
          // A bezier point only joins the buffer, with misc 1; a corner point, with misc 0, ends
          // the segment and emits it. Points with any other tag just move the current position.
          if (s.equalsIgnoreCase(IScriptMap.BEZIER)) {
                  
                p.misc=1;
                points.addElement(p);
          } else 
          if (s.equalsIgnoreCase(IScriptMap.CORNER)) {
                  
                p.misc=0;
               addObject(p);
          }  
          
      }
      
      
     /**
      * Builds one element from the current position to p. With buffered points it uses the pending
      * arc comment if there is one; otherwise, outside DFS files, it builds a BArc whose controls
      * are the first two buffered points. It then clears the buffer and label. With no buffered
      * points it emits a VLine. Elements whose start and end both lie at (0,0) are dropped, and p
      * becomes the current position.
      */
     private void addObject(DPoint p) {
              VLine o=null;
              if (points.size()>0) {
                  
                  if (actualArc!=null) {
                      //add VirtualArc
                    
                      VArc o1=getVArc(actualArc);
                       if (o1.start.getX()!=0 || o1.start.getY()!=0||
                       o1.end.getX()!=0||o1.end.getY()!=0)
                                        tooldata.addElement(o1);
                      actualArc=null;
                  } else {
                      
                
                if (!isDFSIPC) {
                boolean clockwise=true;
                
                BArc o1=new BArc(new DPoint(actualX,actualY),p,points.elementAt(0),points.elementAt(1),clockwise,actualPen,0);
                o1.label=actualComment;
                
               if (o1.start.getX()!=0 || o1.start.getY()!=0||
                       o1.end.getX()!=0||o1.end.getY()!=0)
                                        tooldata.addElement(o1);
                }
                  }
                
                
                actualComment=null;
                points=new Vector<DPoint>();
                
              } else {
                o=new VLine(new DPoint(actualX,actualY),p,actualPen,0,0,-1);
                
                 if (o.start.getX()!=0 || o.start.getY()!=0||
                       o.end.getX()!=0||o.end.getY()!=0)
                                        tooldata.addElement(o);
              }
             
                actualX=p.getX();
                actualY=p.getY();
      
          }
      
          
          
          /**
           * Builds a VArc from a #DFS_Arc comment line.
           */
          private VArc getVArc(String l) {
                                     
                          // Skips 10 characters, the 9-character " #DFS_Arc" tag and one more. It
                          // then reads eight comma-separated values: start x,y, end x,y, centre
                          // x,y, direction flag and pen. Unparsable numbers become 0.
                          String s=l.substring(10,l.length());
                          
                          String[] v=ReadText.getSeparatedValues(s,',');
                          
                          DPoint start=new  DPoint(Converter.getDouble(v[0],0.0),Converter.getDouble(v[1],0.0));
                          DPoint end=new  DPoint(Converter.getDouble(v[2],0.0),Converter.getDouble(v[3],0.0));
                      
                          DPoint center=new  DPoint(Converter.getDouble(v[4],0.0),Converter.getDouble(v[5],0.0));
                          
                          boolean dir=Converter.checkState(v[6]);
                         
                          int pen=Converter.getInt(v[7],0);
                          
                          return  new VArc(start,end,center,dir,pen,0,-1);
                          
          }
          
          
      /**
       * A MoveTo may carry a layer name in its third or fourth field, and that layer sets the pen.
       */
      private void parseCodeLine(String in,VirtualPlotDevice plo) {
        
        DPoint start=null;
        
        if (in.startsWith(IScriptMap.MOVETO)) {
          
          String s=in.substring(IScriptMap.MOVETO.length(),in.length());
                       
          String[] parts=ReadText.getSeparatedValues(s,',');
          
          if (parts==null) return;
          
          if (parts.length>1) {
              
           start=new DPoint(Converter.getDouble(parts[0].trim(),0.0),Converter.getDouble(parts[1].trim(),0.0));
           actualX=start.getX();
           actualY=start.getY();
           
           if (parts.length>2) {
               String layer=parts[2];
               int pen=getPen(layer);
               
               // If the third field maps to no pen, the fourth is tried; the result, even -1,
               // becomes the current pen.
               if (pen<0 && parts.length>3) {
                   layer=parts[3];
                   pen=getPen(layer);
               }
               
                actualPen=pen;
           }
          }
         
        } else if (in.startsWith(IScriptMap.LINETO)) {
          
          String s=in.substring(IScriptMap.LINETO.length(),in.length());
          
          String[] parts=ReadText.getSeparatedValues(s,',');
          
           if (parts==null) return;
           
           if (parts.length>1) {
              
           start=new DPoint(Converter.getDouble(parts[0].trim(),0.0),
                            Converter.getDouble(parts[1].trim(),0.0));
           
           
           String type="";
           if (parts.length>2 && parts[2]!=null) {
               
                type=parts[2];
                // Must run before actualX and actualY change, because addObject takes them as the
                // start of the new element.
                parseLineCommand(start,type);
           
           }
           actualX=start.getX();
           actualY=start.getY();
           
          }
        } else if (in.startsWith(IScriptMap.SELECTLAYER)) {
          String  s=in.substring(IScriptMap.SELECTLAYER.length(),in.length());
          
          String[] parts=ReadText.getSeparatedValues(s,',');
          
          if (parts==null) return;
          
          if (parts.length>0) {
           String layer=parts[0];
           int pen=getPen(layer);
           
           actualPen=pen;
           
          }
        }
        
        
        if (start!=null) {
          //just update the boundingbox:
          if (start.getX()<min.getX()) min.setX(start.getX());
          if (start.getY()<min.getY()) min.setY(start.getY());
          
          if (start.getX()>max.getX()) max.setX(start.getX());
          if (start.getY()>max.getY()) max.setY(start.getY());
        }
        
      }
      
      /**
       * Strips one leading space left by the comma split, then looks up the layer in the pen table
       * chosen by mode; any other mode leaves -1.
       */
      public int getPen(String layer) {
          
          // remove the leading space
          if (layer.startsWith(" ")) layer=layer.substring(1,layer.length());
          
          int pen=-1;
          switch (mode) {
              
              case VDToIScript.BACK:
                  
                  pen=ism.getBackPen(layer);
                  break;
              case VDToIScript.FRONT:
                  
                  pen=ism.getFrontPen(layer);
                  break;
              case VDToIScript.PLATEPATCHER:
                  
                  pen=ism.getPPatcherPen(layer);
                  break;
                  
          }
          return pen;
      }
      
      /**
       * Demonstration entry: converts one file with the front pen table and writes the result as
       * an ACM file in the same folder through VDToAcm.
       */
      public static void main(String[] argv) {
      
          EnvironmentObject evo=new EnvironmentObject(null);
          evo.init();
          
          IPCToVD cl=new IPCToVD(evo,VDToIScript.FRONT);
      
          int mode=0; 
          if (mode==0) {
          
              String path="D:\\files\\";
              
              cl.init(path,"95779-LGCF-PC_1797_embedded_diecut.icr");
              
        
              VirtualPlotDevice vd=cl.convert();
        
         VDToAcm vdm= new  VDToAcm();
         
         boolean singleACMfiles=false;
          
         Vector vds=new  Vector();
         vds.addElement(vd);
        
         int font=0;
         vdm.init(evo,font,vds,path+"myacm.acm",singleACMfiles,evo.dProp.xlIncrement,false,false,false);
         if (vdm.convert(false,false,false)) evo.log.writeLog("Can not save the ACM-plot control file! "+path);
      
          
          
          }
  
      }
      
      
      
      
}
