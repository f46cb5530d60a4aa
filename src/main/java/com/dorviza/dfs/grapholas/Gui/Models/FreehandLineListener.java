/*
 * Interactive editor for a list of line segments (pw.model.lines) drawn over an image. A press
 * picks a node or line, a drag draws green previews, and a release commits the action of the mode
 * number from pw.model.getWhat(): moving lines, adding polygon segments, adding cut lines, window
 * selection or drawing a rectangle. Polygons and rectangles are not separate objects; each is a
 * run of consecutive VLines whose start equals the previous line's end within tolerance, found by
 * walking backward and forward through the vector. The press, drag and release handlers share
 * state through selectedNode, selSide, drag_start and nodeDragged, so a release only commits what
 * a preceding press selected and a drag flagged. Before most edits the whole line list and the
 * four cut gaps are deep-copied for a single-level undo, and static helpers classify runs and
 * compute bounding boxes.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnterPosition;
import com.dorviza.dfs.grapholas.Gui.FreehandTool;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Tools.ClipToViewPort;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Line;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Holds the selection and drag state for one FreehandTool. Several handlers take the tool as a
 * parameter, and mousePressed also stores it in pw, which the non-handler methods read.
 */
public class FreehandLineListener {
	/**
	 * drag_start is the cursor position of the last press in screen pixels; drag_off is the screen
	 * offset from the picked line's start to that press.
	 */
	Point drag_start,drag_off;
  /**
   * selectedNode is the index in pw.model.lines of the line picked on press (-1 for none). selSide
   * tells whether its start node (0), end node (1) or the line itself (2) was hit. selectedLine is
   * the line under the cursor while hovering, set by mouseMoved.
   */
  public int selectedNode,selectedLine,selSide;
  /**
   * Indices of lines highlighted as a group, filled by window selection or by picking a rect or
   * auto-contour in mode 2; drawLines paints them green.
   */
  public Vector<Integer> selection=new Vector<Integer>();
  /**
   * Set by mouseDragged once a preview was drawn, and cleared by mouseReleased after it commits
   * the move; without it a plain click moves nothing in modes 2 and 4.
   */
  boolean nodeDragged;
  /**
   * Distance within which two endpoints count as the same point when chaining lines into a run;
   * static, so it is shared by all instances and the static helpers.
   */
  public static double tolerance=0.1;
  /**
   * The polygon segment being drawn in mode 8: its start is fixed and mouseMoved keeps updating
   * its end until the next click commits it.
   */
  VLine actual=null;
  FreehandTool pw;
  /**
   * Single-level undo snapshot: a deep copy of the line list plus the left, right, top and bottom
   * gaps in that order, valid while hasUndo is true.
   */
  Vector<VLine> undoL;
  double undoGaps[];
  boolean hasUndo=false;
  /**
   * Gates continuing or closing an existing FREE or POLYGON run in mode 8.
   */
  boolean polygon=true;//draw closed polygons only
  /**
   * Screen rectangle of the last window drag, stored by mouseDragged in modes 12, 15 and 16.
   */
  IBox contourW;
  /**
   * Pen codes read through VLine.getPen(); they decide how a line is hit-tested, dragged, drawn
   * and deleted.
   */
  public static int FREE=0, FIXED=1,POLYGON=2,RECT=3,TOPKONTOUR=4,AUTOKONTOUR=10,CUTRECT=5;
  /**
   * Positions returned by identifyType: first node of an open run, inner node, last node, or any
   * node of a run whose last end meets its first start.
   */
  public static final int FIRST=0,MIDDLE=1,END=2,CLOSED=3;
  
  public FreehandLineListener(FreehandTool pw){
	  this.pw=pw;
  }

	/**
	 * Converts the press to image coordinates, hit-tests nodes and lines, and records the pick for
	 * the later drag and release. Both tests run before any branch, so selectExistingLine's update
	 * of every VLine.selected flag happens on each press, right presses included.
	 */
	public void mousePressed(Point pn, Graphics2D g2,boolean left,FreehandTool pw) {//left without shift or control
	  DPoint gp=pw.model.getImageposFromCursor(pn);
	  this.pw=pw;
	  int what=pw.model.getWhat();
	  // Selection is cleared on every press; only the mode 2 branch below refills it.
	  selection=new Vector<Integer>();//clear selection
    int r[]=selectExistingPoint(gp,pw);
    int s=r[0];//node selection
    int l=selectExistingLine(gp,pw);//line selection
    if(left){
     drag_start=pn;
     // A node hit takes precedence over a line hit. selSide 2 marks a line pick; 0 and 1 mark the
     // start or end node.
     if(s>=0){
      selectedNode=s;
      selSide=r[1];
      System.out.println("Result: select Node:"+selectedNode);
     }else if(l>=0){
      selectedNode=l;
      selSide=2;
      System.out.println("Result: select line:"+selectedNode);
     }else{
    	 selectedNode=-1;
     }
     // The pick is adjusted by pen. In mode 2 a rect, cut-rect or auto-contour selects its whole
     // run so drawLines highlights it. In mode 4 an auto-contour or cut-rect pick is dropped, so
     // those cannot be moved there.
     if(selectedNode>=0){
        VLine tmp=pw.model.lines.elementAt(selectedNode);
        if(tmp.getPen()==AUTOKONTOUR || tmp.getPen()==RECT || tmp.getPen()==CUTRECT){//auto-contour selected/selectedCut
          if(what==2){
        	  selection=new Vector<Integer>();
        	  selection.addAll(getPolygon(selectedNode));
          }else if(what==4 && (tmp.getPen()==AUTOKONTOUR || tmp.getPen()==CUTRECT)){
        	  selectedNode=-1;//ignore auto-contour/cut-rect nodes
          }
        }
        // Offset from the cursor to the picked line's start in screen pixels; for example, a start
        // at (120,80) and a press at (125,83) give (-5,-3).
        Point ph=pw.model.getCursorPosFromImagepos(new DPoint(tmp.start.getX(),tmp.start.getY()));
        drag_off=new Point(ph.x-pn.x,ph.y-pn.y);
     }
        // Window modes 16, 12 and 15 use drag_start as one corner of the rectangle drawn in
        // mouseDragged and built in getWindow.
        if(what==16 || what==12 || what==15){
          drag_start=pn; //drag window
        }
     }else{//right mouse, copy/move
       // A right press records drag_start but changes no selection; mouseReleased then cancels
       // drawing or edits a fixed line.
       drag_start=pn;
     }
  }
  
  /**
   * Commits the action of the current mode at the release point. ignoreEvents is raised for the
   * duration and lowered on both exit paths, and the cut rectangle is rebuilt only after that,
   * when a cut-rect edge was moved.
   */
  public void mouseReleased(Point pp, boolean left,FreehandTool pw) {//left without shift
	  pw.model.ignoreEvents=true;
	  DPoint pn=pw.model.getImageposFromCursor(pp);
	  // The release point is snapped before any mode uses it, so new cut lines and polygon points
	  // land on corrected positions.
	  pn=pw.comp.correctDNodePosition(pn);
	  int what=pw.model.getWhat();
      // A right release cancels an in-progress polygon segment and, in mode 4, opens a dialog to
      // type the exact position of the hovered FIXED line.
      if(!left){//right
        System.out.println("Right mouse released !");
        if(actual!=null){
          actual=null;//cancel
          drag_start=null;
        }
	    // selectedLine comes from mouseMoved hovering, not from the press.
	    if(what==4&& selectedLine>=0){//fixed line select
	    	VLine sel=pw.model.lines.elementAt(selectedLine);//was selected above
		    if(sel.getPen()==FIXED){
			  // A line whose start and end y are equal is horizontal, so only y is edited;
			  // otherwise x is. The local double named actual hides the field of the same name
			  // inside this block.
			  boolean hor=sel.start.getY()==sel.end.getY();
			  // Bounds span the whole image and are passed to the dialog together with the current
			  // coordinate.
			  DBox bounds=new DBox(0,0,pw.p.gi.getImageWidth(),pw.p.gi.getImageHeight());
			  double actual=0;
			  if(hor) actual=sel.start.getY(); else actual=sel.start.getX();
		      EnterPosition ep=new EnterPosition(pw.fframe,pw.evo,pp, actual,bounds,hor);
		      ep.setVisible(true);
			  // The value is read from ep.model.actual right after setVisible, and the line is
			  // rewritten with it whether or not it changed.
			  actual=ep.model.actual;
		      if(hor){
  				sel.start.setY(actual);
  				sel.end.setY(actual);
		      }else{
  		      	sel.start.setX(actual);
  		      	sel.end.setX(actual);
		      }
		      pw.model.lines.setElementAt(sel, selectedLine);
		    }
	    }
	    pw.model.ignoreEvents=false;
	    return;
      }
      // Set when a cut-rect edge is moved in mode 2, so addCutRect runs after ignoreEvents is
      // lowered.
      boolean updateCutRect=false;
      if(what==4){
    	  // Mode 4 repeats the translation that mouseDragged previewed and now writes it back. dx
    	  // and dy are press minus release, so subtracting them adds the cursor movement: dragging
    	  // from x=10 to x=14 gives dx=-4 and moves x by +4.
    	  if(nodeDragged){//moving a node
    		  saveUndoInfo();
    		  VLine sel=pw.model.lines.elementAt(selectedNode);//was selected above
    		  DPoint start=new DPoint(sel.start.getX(),sel.start.getY());
    		  DPoint end=new DPoint(sel.end.getX(),sel.end.getY());
    		  // drag_start is in screen pixels and is converted now, so the offset uses the
    		  // current view mapping.
    		  DPoint dstart=pw.model.getImageposFromCursor(drag_start);
    		  
    		  double dx=dstart.getX()-pn.getX();
    		  double dy=dstart.getY()-pn.getY();
    		  // A FIXED line with nonzero width is treated as horizontal and can move only in y,
    		  // and a vertical one only in x, so a cut line keeps its full span across the image.
    		  boolean hor=sel.getWidth()>0;
    		  if(sel.getPen()==FIXED){
    			  if(hor){
    				  start.setY(start.getY()-dy);
    				  end.setY(end.getY()-dy);
    			  }else{
    				  start.setX(start.getX()-dx);
    				  end.setX(end.getX()-dx);
    			  }
    		  }else{
    			  start.setX(start.getX()-dx);
    			  start.setY(start.getY()-dy);
    			  end.setX(end.getX()-dx);
    			  end.setY(end.getY()-dy);
    		  }
    		  // Lines of other pens are snapped and replaced one at a time, and the new VLine
    		  // carries over only the pen. Polygons and rects move as a whole run from its first
    		  // to its last index, so their shared endpoints stay joined.
    		  if(sel.getPen()!=POLYGON && sel.getPen()!=RECT){//just change
    			  start=pw.comp.correctDNodePosition(start);
    			  end=pw.comp.correctDNodePosition(end);
    			  pw.model.lines.setElementAt(new VLine(start,end,sel.getPen(),0,6,-1),selectedNode);
    		  }else{//move ALL points
    			  int firstIndex=getFirstElementOfAPolygon(selectedNode,this.pw.model.lines);
    			  int lastIndex=getLastElementOfAPolygon(selectedNode,this.pw.model.lines);
    			  for(int n=firstIndex;n<=lastIndex;n++){
    				  sel=pw.model.lines.elementAt(n);
    				  start=new DPoint(sel.start.getX(),sel.start.getY());
    				  end=new DPoint(sel.end.getX(),sel.end.getY());
    				  start.setX(start.getX()-dx);
      			      start.setY(start.getY()-dy);
      			      end.setX(end.getX()-dx);
      			      end.setY(end.getY()-dy);
      			      start=pw.comp.correctDNodePosition(start);
      			      end=pw.comp.correctDNodePosition(end);
    				  pw.model.lines.setElementAt(new VLine(start,end,sel.getPen(),0,6,-1),n);
    			  }
    		  }
    		  nodeDragged=false;
    	  }
      }else if(what==2){
          System.out.println("FreehandLineListener.mouseReleased() nodeDragged="+nodeDragged+" selection="+selection);
        if(nodeDragged){//moving all points
          saveUndoInfo();
          VLine sel=pw.model.lines.elementAt(selectedNode);//was selected above
          DPoint dstart=pw.model.getImageposFromCursor(drag_start);
		  double dx=dstart.getX()-pn.getX();
		  double dy=dstart.getY()-pn.getY();
		  double w=pw.p.gi.getImageWidth();
		  double h=pw.p.gi.getImageHeight();

		  if(sel.getPen()==RECT || sel.getPen()==CUTRECT){
		    // getRectPoints returns the four edges in left, top, right, bottom order, with each
		    // line's index stored in its pen slot, which is read back here to know where to write.
		    VLine l[]=getRectPoints(selectedNode,dx,dy);
            for(int n=0;n<l.length;n++){
              int s=l[n].getPen();
		      sel=pw.model.lines.elementAt(s);//was selected above
		      pw.model.lines.setElementAt(new VLine(l[n].start,l[n].end,sel.getPen(),0,6,-1),s);
              // For a cut-rect, the new edge position becomes a gap from the image border. Left
              // and bottom are the coordinates themselves; top and right are measured from the
              // height and width, so in an 800-wide image a right edge at x=750 gives a right gap
              // of 50.
              if(sel.getPen()==CUTRECT){
                updateCutRect|=true;
			  double v;
                switch(n){
                  case 0://left
                     v=l[n].start.getX();
                     pw.def.left=v;
                     // dm[6] to dm[9] hold the left, right, top and bottom gaps, the same order
                     // useUndoInfo restores.
                     pw.model.dm[6].setValue(v, true);
                  break;
                  case 1://top
                     v=h-l[n].start.getY();
                     pw.def.top=v;
                     pw.model.dm[8].setValue(v, true);
                  break;
                  case 2://right
                     v= w-l[n].start.getX();
                     pw.def.right=v;
                     pw.model.dm[7].setValue(v, true);
                  break;
                  case 3://bottom
                     v=l[n].start.getY();
                     pw.def.bottom=v;
                     pw.model.dm[9].setValue(v, true);
                  break;
                }
              }
            }
          }
		  // getMovedPoints also runs for rects and may move selectedNode and selSide to the last
		  // line; its results are applied only for other pens.
		  VLine l[]=getMovedPoints(selectedNode,dx,dy);

		  // result[0] is the moved line itself, present only for a node pick; result[1] is the
		  // neighbour sharing the moved endpoint.
		  if(sel.getPen()!=RECT && sel.getPen()!=CUTRECT && l[0]!=null){//just change
            int s=l[0].getPen();
		    sel=pw.model.lines.elementAt(s);//was selected above
		    pw.model.lines.setElementAt(new VLine(l[0].start,l[0].end,sel.getPen(),0,6,-1),s);
		  }
		  // sel here is the line re-read just above when that branch ran, otherwise the originally
		  // picked line.
		  if(sel.getPen()==POLYGON && l[1]!=null){//just change
            int s=l[1].getPen();
		    sel=pw.model.lines.elementAt(s);//was selected above
		    pw.model.lines.setElementAt(new VLine(l[1].start,l[1].end,sel.getPen(),0,6,-1),s);
	      }

          // The drag flag is cleared for dragged lines (selSide 2) and nodes alike.
          nodeDragged=false;
        }
      }else if(what==8){//add polygon point
	     // With nothing hit, the first click opens a segment at the click point. Each later click
	     // appends it and starts the next one from its end, so consecutive segments chain into one
	     // run.
	     if(selectedNode<0){
            if(actual==null){
		       actual=new VLine(pn,null,POLYGON,0,6,-1);
            }else { // set from point to new start
		       saveUndoInfo();
		       pw.model.lines.addElement(actual);
               actual=new VLine(actual.end,null,POLYGON,0,6,-1);
            }
         }else{
          VLine l=pw.model.lines.elementAt(selectedNode);
          // Clicking the last node of an open FREE or POLYGON run continues from its end; clicking
          // its first node ends the open segment at the run's first start and appends it.
          if((l.getPen()==FREE||l.getPen()==POLYGON)&&polygon){
			    int type=identifyType(selectedNode,selSide,this.pw.model.lines);
				if(type==END){//add 
            	  actual=new VLine(l.end,null,POLYGON,0,6,-1);
				}else if(type==FIRST){//add line and done
	              if(actual!=null){
	            	  saveUndoInfo();
	            	  int first=getFirstElementOfAPolygon(selectedNode,this.pw.model.lines);
	            	  // The closing segment ends at the run's first start, an existing point,
	            	  // rather than at the click position.
	            	  VLine li=pw.model.lines.elementAt(first);
				      actual.end=li.start;
				      pw.model.lines.addElement(actual);
				      actual=null;
				    }else{
				      System.out.println("Not allowed to at at the start of a polygon !");
				    }
				}
          }
        }
      }else if(what==10){
         // Adds a vertical FIXED cut line across the full image height at the release x, only when
         // the press hit nothing; it becomes the selected line.
         if(selectedNode<0){
           saveUndoInfo();
           VLine l=new VLine(new DPoint(pn.getX(),0),new DPoint(pn.getX(),pw.p.gi.getImageHeight()),FIXED,0,6,-1);
           pw.model.lines.addElement(l);//cut line
           selectedNode=pw.model.lines.size()-1;
         }
      }else if(what==11){
         // Adds a horizontal FIXED cut line across the full image width at the release y, only
         // when the press hit nothing.
         if(selectedNode<0){
           saveUndoInfo();
           VLine l=new VLine(new DPoint(0,pn.getY()),new DPoint(pw.p.gi.getImageWidth(),pn.getY()),FIXED,0,6,-1);
           pw.model.lines.addElement(l);//cut line
           selectedNode=pw.model.lines.size()-1;
         }
      }else if(what==12){
          // Window select: a line is taken only when both its endpoints lie inside the dragged
          // box.
          DBox window=getWindow(pn);
          selection=new Vector<Integer>();
          selectedNode=-1;//clear
		  for(int n=0;n<pw.model.lines.size();n++){
		    VLine v=pw.model.lines.elementAt(n);
            if(window.isInBox(v.start) && window.isInBox(v.end)){//inside rect
              selection.addElement(new Integer(n));
            }
		  }
          //replace all auto-nodes by first polygon node
          Vector<Integer> auto=new Vector<Integer>();
          Vector<Integer> rects=new Vector<Integer>();
          Vector<Integer> others=new Vector<Integer>();
          
		  // Rect, cut-rect and auto-contour hits are reduced to the first index of their run, kept
		  // once each, and expanded to the whole run below, so touching part of a rect selects all
		  // four edges. others receives every hit that is not a rect or cut-rect edge,
		  // auto-contour hits included.
		  for(int n=0;n<selection.size();n++){
            int s=selection.elementAt(n).intValue();
		    VLine v=pw.model.lines.elementAt(s);
		    if(v.getPen()==AUTOKONTOUR){
		    	int ak=getFirstElementOfAPolygon(s,pw.model.lines);
                Integer it=new Integer(ak);
		    	if(!auto.contains(it)) auto.addElement(it);
		    	System.out.println("first auto node="+ak);
		    }
		    if(v.getPen()==RECT || v.getPen()==CUTRECT){
		    	int ak=getFirstElementOfAPolygon(s,pw.model.lines);
                Integer it=new Integer(ak);
		    	if(!rects.contains(it)) rects.addElement(it);
		    	System.out.println("first rects node="+ak);
		    }else    	others.addElement(new Integer(s));
	      }
		  
		  selection=new Vector<Integer>();//new selection
		  selection.addAll(others);
      	  for(int n=0;n<auto.size();n++){
      	    int sp=auto.elementAt(n).intValue();
      		selection.addAll(getPolygon(sp));
      	  }
      	  for(int n=0;n<rects.size();n++){
        	    int sp=rects.elementAt(n).intValue();
        		selection.addAll(getPolygon(sp));
        	  }
	      pw.repaint();
      }else if(what==15){
	        DBox window=getWindow(pn);
	        // Adds a RECT as four chained edges in the order left, top, right, bottom. Each edge
	        // starts where the previous one ends and the last ends at the first start, so the run
	        // is closed; getRectPoints and addCutRect depend on this order, and the edge called
	        // top lies at maxY.
	        pw.model.lines.addElement(new VLine(new DPoint(window.getX(),window.getY()),new DPoint(window.getX(),window.getMaxY()),RECT,0,6,-1));//left
	        pw.model.lines.addElement(new VLine(new DPoint(window.getX(),window.getMaxY()),new DPoint(window.getMaxX(),window.getMaxY()),RECT,0,6,-1));//top
	        pw.model.lines.addElement(new VLine(new DPoint(window.getMaxX(),window.getMaxY()),new DPoint(window.getMaxX(),window.getY()),RECT,0,6,-1));//right
	        pw.model.lines.addElement(new VLine(new DPoint(window.getMaxX(),window.getY()),new DPoint(window.getX(),window.getY()),RECT,0,6,-1));//bottom
     }else if(what==14 && !pw.contourBusy){
           pw.doFollowContour(pn);
     }
	pw.model.ignoreEvents=false;
    // addCutRect may replace pw.model.lines, so it runs after the edits above are finished.
    if(updateCutRect){
      addCutRect();
    }
  }

  /**
   * Indices of the whole run containing line, from its first to its last element inclusive.
   */
  private Vector<Integer> getPolygon(int line){
  	  int sp=getFirstElementOfAPolygon(line,pw.model.lines);
  	  Vector<Integer> auto=new Vector<Integer>();
  	  int ep=getLastElementOfAPolygon(sp,pw.model.lines);
  	  for(int i=sp;i<=ep;i++) auto.addElement(new Integer(i));
  	  return auto;
  }

  /**
   * Returns a new vector of every line except indices s through e. pw.model.lines itself is not
   * modified, and the VLine objects are shared, not copied.
   */
  public Vector<VLine> cutPolygon(int s,int e){//e included
  	  Vector<VLine> auto=new Vector<VLine>();
  	  for(int i=0;i<pw.model.lines.size();i++){
  		  if(i<s || i>e) auto.addElement(pw.model.lines.elementAt(i));
  	  }
  	  return auto;
  }

  /**
   * Inclusive first and last index of the run containing selNode, returned as the x and y of a
   * Point.
   */
  public Point getAutoKontourPoints(int selNode){//gets a range to delete
	  int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
	  int lastIndex=getLastElementOfAPolygon(selNode,pw.model.lines);
	  return new Point(firstIndex,lastIndex);
  }

  public static int identifyType(int index,int side,Vector <VLine> lines){//on which side
	  double tolerance=0.1;
	  int firstIndex=getFirstElementOfAPolygon(index,lines);
	  int lastIndex=getLastElementOfAPolygon(index,lines);
	  int res=-1;//unknown
      VLine f=lines.elementAt(firstIndex);
      VLine e=lines.elementAt(lastIndex);
      if(f.start.equals(e.end,tolerance)){
    	  res=CLOSED;
      }else{
	      if(index==firstIndex && side==0){
	    	  res=FIRST;
	      }else if(index==lastIndex && side==1){
	    	  res=END;
	      }else res=MIDDLE;
      }
      return res;
  }

  /**
   * Finds the line joined to one side of line index. Side 0 checks the previous line's end and
   * returns -1 when it does not match. Any other side checks the next line's start and, with no
   * match, falls back to the first line of the run, which in a closed run is the line whose start
   * meets the last end.
   */
  public static int getNeighbourOfAPolygon(int index,int side,Vector <VLine> lines){//on which side
	  VLine v=lines.elementAt(index);
	  int n=index;
	  int res=-1;//none
	  if(side==0){
		  if(--n>=0){
			  VLine vl=lines.elementAt(n);
			  if(vl.end.equals(v.start,tolerance)) res=n;
		  }
	  }else{
		  if(++n<lines.size()){
			  VLine vl=lines.elementAt(n);
			  if(vl.start.equals(v.end,tolerance)) res=n;
		  }
		  if(res<0){//autoclose
		   res=getFirstElementOfAPolygon(index,lines);
		  }
	  }
      return res;
  }

  public static int getLastElementOfAPolygon(int index,Vector <VLine> lines){
	  VLine v=lines.elementAt(index);
	  int lastIndex=index;
	  int n=index;
	  n++;
	  DPoint actual=v.end;
	  boolean found=false;
      for(;n<lines.size() && !found;n++){
		  VLine vl=lines.elementAt(n);
		  boolean beLongs=vl.start.equals(actual,tolerance);
		  if(beLongs){
			  actual=vl.end;
			  lastIndex=n;
		  }else found=true;
	  }
      return lastIndex;
  }
    /**
     * Mirror of getLastElementOfAPolygon: walks backward while each line's end meets the following
     * line's start, and returns the earliest index reached.
     */
    public static int getFirstElementOfAPolygon(int index,Vector <VLine> lines){
  	  VLine v=lines.elementAt(index);
  	  DPoint actual=v.start;
  	  int n=index;
  	  int firstIndex=index;
  	  boolean found=false;
        for(n--;n>=0 && !found;n--){
  		  VLine vl=lines.elementAt(n);
  		  boolean beLongs=vl.end.equals(actual,tolerance);
  		  if(beLongs){
  			  actual=vl.start;
  			  firstIndex=n;
  		  }else found=true;
  	  }
        return firstIndex;
    }
    
    /**
     * Normalizes the drag into a box of nonnegative size by swapping coordinates between the press
     * point and pn, which is modified in place. A press at (50,20) and a release at (10,40) give
     * the box (10,20,40,20).
     */
    public DBox getWindow(DPoint pn){
	      DPoint dstart=pw.model.getImageposFromCursor(drag_start);
	      if(dstart.getX()>pn.getX()){//exchange x
	        double tmp=pn.getX();
	        pn.setX(dstart.getX());
	        dstart.setX(tmp);
	      }
	      if(dstart.getY()>pn.getY()){//exchange y
	        double tmp=pn.getY();
	        pn.setY(dstart.getY());
	        dstart.setY(tmp);
	      }
		  return new DBox(dstart.getX(),dstart.getY(),pn.getX()-dstart.getX(),pn.getY()-dstart.getY());
    }
	/**
	 * Draws a preview of the pending move on g2 without touching the line list, and sets
	 * nodeDragged so mouseReleased commits the same move. Offsets are measured from drag_start on
	 * each event, so every preview shows the total displacement since the press. Only the left
	 * button acts.
	 */
	public void mouseDragged(MouseEvent e,IBox viewPort,boolean left,Graphics2D g2,FreehandTool pw) {
		if(!left) return;
		Point pp=e.getPoint();
		DPoint pn=pw.model.getImageposFromCursor(pp);
		// Screen corner of the press, kept for the ruler and the rubber-band rectangle.
		int x=drag_start.x;//the old position
		int y=drag_start.y;
		int what=pw.model.getWhat();
		if(what!=16 && what!=12 && what!=15){//redraw line!
	        if(selectedNode>=0){
				DPoint dstart=pw.model.getImageposFromCursor(drag_start);
				VLine sel=pw.model.lines.elementAt(selectedNode);//was selected above
			    DPoint start=new DPoint(sel.start.getX(),sel.start.getY());
			    DPoint end=new DPoint(sel.end.getX(),sel.end.getY());
				double dx=dstart.getX()-pn.getX();
				double dy=dstart.getY()-pn.getY();
				if(what==4){
				      boolean hor=sel.getWidth()>0;
				      if(sel.getPen()==FIXED){
    		    	    if(hor){
				    	  start.setY(start.getY()-dy);
				    	  end.setY(end.getY()-dy);
				    	}else{
				    	  start.setX(start.getX()-dx);
				    	  end.setX(end.getX()-dx);
				    	}
    		          }else{
			  		    start.setX(start.getX()-dx);
 					    start.setY(start.getY()-dy);
    					end.setX(end.getX()-dx);
    					end.setY(end.getY()-dy);
    		           }
				      // An auto-contour line is not previewed in mode 4 and nodeDragged stays
				      // false, so releasing does not move it.
				      if(sel.getPen()!=POLYGON && sel.getPen()!=RECT){//move single line
				        if(sel.getPen()!=AUTOKONTOUR){
     				      Point lst=pw.model.getCursorPosFromImagepos(start);
     				      Point ost=pw.model.getCursorPosFromImagepos(end);
					      Line dl=new Line(ost,lst,sel.getPen());
					      drawLine(g2,dl,selectedNode,true,pw.comp.viewPort);//selectedNode green!
				          nodeDragged=true;
				        }
                      }else{//move ALL points
    			        int firstIndex=getFirstElementOfAPolygon(selectedNode,this.pw.model.lines);
    			        int lastIndex=getLastElementOfAPolygon(selectedNode,this.pw.model.lines);
    			        for(int n=firstIndex;n<=lastIndex;n++){
    				     sel=pw.model.lines.elementAt(n);
    				     start=new DPoint(sel.start.getX(),sel.start.getY());
    				     end=new DPoint(sel.end.getX(),sel.end.getY());
    				     start.setX(start.getX()-dx);
      			         start.setY(start.getY()-dy);
      			         end.setX(end.getX()-dx);
      			         end.setY(end.getY()-dy);
     					 Point lst=pw.model.getCursorPosFromImagepos(start);
     					 Point ost=pw.model.getCursorPosFromImagepos(end);
					     Line dl=new Line(ost,lst,sel.getPen());
					     drawLine(g2,dl,n,true,pw.comp.viewPort);//selectedNode green!
				         nodeDragged=true;
    			        }
    		          }
				      // With ctrl held, a ruler from the press point to the cursor is drawn as
				      // well.
				      if(pw.mgk.ctrl) pw.comp.doRuler(g2,new Point(x,y),pp,e,1);
				}else if(what==2){//all points
				    // Mode 2 previews with the same helpers the release uses, getRectPoints and
				    // getMovedPoints, so the preview matches the committed result. Both helpers
				    // may rewrite selectedNode and selSide when the first node of a closed run is
				    // picked.
				    if(sel.getPen()==RECT || sel.getPen()==CUTRECT){//move rect points specially
				      VLine l[]=getRectPoints(selectedNode,dx,dy);
				      for(int n=0;n<l.length;n++){
    		  	        Point lst=pw.model.getCursorPosFromImagepos(l[n].start);
                        Point ost=pw.model.getCursorPosFromImagepos(l[n].end);
					    Line dl=new Line(ost,lst,sel.getPen());
					    drawLine(g2,dl,l[n].getPen(),true,pw.comp.viewPort);//selectedNode green!
				      }
                    }
				    VLine[] l=getMovedPoints(selectedNode,dx,dy);
				    if(sel.getPen()==POLYGON && l[1]!=null){
				      VLine nel=pw.model.lines.elementAt(l[1].getPen());
					  Point lst=pw.model.getCursorPosFromImagepos(l[1].start);
					  Point ost=pw.model.getCursorPosFromImagepos(l[1].end);
					  Line ndl=new Line(ost,lst,nel.getPen());
					  drawLine(g2,ndl,l[1].getPen(),true,pw.comp.viewPort);//selectedNode green!
				    }
				    if(sel.getPen()!=RECT && sel.getPen()!=CUTRECT && l[0]!=null){
				      Point lst=pw.model.getCursorPosFromImagepos(l[0].start);
				      Point ost=pw.model.getCursorPosFromImagepos(l[0].end);
					  Line dl=new Line(ost,lst,sel.getPen());
					  drawLine(g2,dl,l[0].getPen(),true,pw.comp.viewPort);//selectedNode green!
				    }
				    // After a press hit, selSide is 0, 1 or 2, so this branch runs for node and
				    // line picks alike.
				    if(selSide<=2){
				      if(pw.mgk.ctrl) pw.comp.doRuler(g2,new Point(x,y),pp,e,1);
				      nodeDragged=true;
				    }
				}
	        }
        }
        // Window modes draw a rubber-band rectangle normalized to its upper-left corner and
        // remember it in contourW; a drag from (50,20) to (10,40) draws at (10,20) with size 40 by
        // 20.
        if(what==16 || what==12 || what==15){
        	g2.setColor(Color.black);
		    if(x>pp.x) x=pp.x;//upper left
		    if(y>pp.y) y=pp.y;
		    int w=Math.abs(pp.x-drag_start.x);
		    int h=Math.abs(pp.y-drag_start.y);
        	g2.drawRect(x,y,w,h);
        	contourW=new IBox(x,y,w,h);
        }
      // The status bar follows the cursor during every drag, whatever the mode.
      updateStatus(pn);
	}
	
	/**
	 * Inclusive index range of the run containing selNode when that line is a RECT or CUTRECT,
	 * otherwise null.
	 */
	public Point getRectAt(int selNode){
	  Point result=null;
	  VLine first=pw.model.lines.elementAt(selNode);
	  if(first.getPen()==RECT){
	    int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
	    int lastIndex=getLastElementOfAPolygon(selNode,pw.model.lines);
	    result=new Point(firstIndex,lastIndex);
	   }else if(first.getPen()==CUTRECT){
	     int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
	     int lastIndex=getLastElementOfAPolygon(selNode,pw.model.lines);
	     result=new Point(firstIndex,lastIndex);
       }
	  return result;
    }
	/**
	 * Rebuilds the CUTRECT run from the four gaps in pw.def. The box starts at (left, bottom) and
	 * is the width minus left and right wide and the height minus top and bottom high. With a 100
	 * by 80 image and gaps left 10, right 5, top 4, bottom 6, it spans x from 10 to 95 and y from
	 * 6 to 76.
	 */
	public void addCutRect(){
		double w=pw.p.gi.getImageWidth();
		double h=pw.p.gi.getImageHeight();
        DBox imagedim=new DBox(0,0,w,h);
		System.out.println("left="+pw.def.left+" right="+pw.def.right+" top="+pw.def.top+" bottom="+pw.def.bottom);
        DBox area=new DBox(imagedim.getX()+pw.def.left,imagedim.getY()+pw.def.bottom,(imagedim.getWidth()-pw.def.left-pw.def.right),(imagedim.getHeight()-pw.def.top-pw.def.bottom));
		System.out.println("Image="+imagedim);
        System.out.println("rect-Area="+area);
		DBox rect=new DBox(area.getX(),area.getY(),area.getWidth(),area.getHeight());
		// findCutRect returns the last CUTRECT index or -1, and resets every line's selected flag
		// along the way.
		int selNode=findCutRect(pw);
		Vector<VLine> v=new Vector<VLine>();
		v.addElement(new VLine(new DPoint(rect.getX(),rect.getY()),new DPoint(rect.getX(),rect.getMaxY()),CUTRECT,0,6,-1));
		v.addElement(new VLine(new DPoint(rect.getX(),rect.getMaxY()),new DPoint(rect.getMaxX(),rect.getMaxY()),CUTRECT,0,6,-1));
		v.addElement(new VLine(new DPoint(rect.getMaxX(),rect.getMaxY()),new DPoint(rect.getMaxX(),rect.getY()),CUTRECT,0,6,-1));
		v.addElement(new VLine(new DPoint(rect.getMaxX(),rect.getY()),new DPoint(rect.getX(),rect.getY()),CUTRECT,0,6,-1));
		boolean empty=(pw.def.left==0 && pw.def.right==0 && pw.def.top==0&& pw.def.bottom==0);
        // With no cut-rect yet, four new edges are appended in the same left, top, right, bottom
        // order as a drawn rect. With one present, all-zero gaps remove every CUTRECT line and
        // pw.model.lines becomes a new vector; otherwise the four edges from the run's first index
        // are overwritten in place.
        if(selNode<0){//none found
            if(!empty)pw.model.lines.addAll(v);//add 4 lines
        }else{
          // Overwriting in place requires the run to hold four lines starting at firstIndex.
          int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
        	if(empty){//delete all cutrects
        		Vector<VLine> mykeep=new Vector<VLine>();
        		for(int n=0;n<pw.model.lines.size();n++){
        			VLine li=pw.model.lines.elementAt(n);
        			if(li.getPen()!=CUTRECT) mykeep.addElement(li);
        		}
        		pw.model.lines=new Vector<VLine>();//new
        		pw.model.lines.addAll(mykeep);
            }else{
                VLine li,nl;
                for(int n=0;n<4;n++){
        	      li=v.elementAt(n);
        	      nl=new VLine(new DPoint(li.start.getX(),li.start.getY()),new DPoint(li.end.getX(),li.end.getY()),CUTRECT,0,6,-1);
                  pw.model.lines.setElementAt(nl,firstIndex+n);
                }
          }
        }
	}

	/**
	 * Computes, without writing anything, the four edges of the rect containing selNode after its
	 * picked edge is dragged by (-dx,-dy) across its length. The two adjacent edges have their
	 * touching endpoint moved to match, and the opposite edge is unchanged. Each result's pen slot
	 * holds that line's index in pw.model.lines, and the method relies on the run being four lines
	 * in left, top, right, bottom order.
	 */
	public VLine[] getRectPoints(int selNode,double dx,double dy){//move rect
      VLine result[]=new VLine[4];
	  int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
	  int lastIndex=getLastElementOfAPolygon(selNode,pw.model.lines);
	  // The first node of the left edge is the same point as the bottom edge's end, so it is
	  // remapped to that end, changing selectedNode and selSide as a side effect.
	  boolean firstNode=firstIndex==selNode && selSide==0;
  	  if(firstNode){
  		selNode=lastIndex;selectedNode=lastIndex;selSide=1;
  	  }
      // rectSide 0 to 3 is the edge's position in the run: left, top, right or bottom. Any other
      // value leaves all four entries null.
      int rectSide=selNode-firstIndex;
      VLine left,right,top,bottom;
      int r=0;
      DPoint start,end,rs,re,ls,le,ts,te,bs,be;
      switch(rectSide){
        // The left edge moves only in x. For example, a left edge at x=10 dragged with dx=-3 goes
        // to x=13, and the bottom edge's end and the top edge's start follow to x=13.
        case 0://left side selected
	        r=0;
      		left=pw.model.lines.elementAt(firstIndex+r);//left
		    start=new DPoint(left.start.getX(),left.start.getY());
		    end=new DPoint(left.end.getX(),left.end.getY());
		    start.setX(start.getX()-dx);
		    end.setX(end.getX()-dx);
			result[r]=new VLine(start,end,firstIndex+r,0,6,-1);

	        r=3;
		    bottom=pw.model.lines.elementAt(firstIndex+r);//bottom
		    bs=new DPoint(bottom.start.getX(),bottom.start.getY());
		    be=new DPoint(bottom.end.getX(),bottom.end.getY());
		    be.setX(start.getX());
			result[r]=new VLine(bs,be,firstIndex+r,0,6,-1);

	        r=1;
		    top=pw.model.lines.elementAt(firstIndex+r);//top
		    ts=new DPoint(top.start.getX(),top.start.getY());
		    te=new DPoint(top.end.getX(),top.end.getY());
		    ts.setX(end.getX());
			result[r]=new VLine(ts,te,firstIndex+r,0,6,-1);

	        r=2;
		    right=pw.model.lines.elementAt(firstIndex+r);//right
	        result[r]=new VLine(right.start,right.end,firstIndex+r,0,6,-1);

          break;
        // The top edge moves only in y; the right edge's start and the left edge's end follow it.
        case 1:

	        r=1;
		    top=pw.model.lines.elementAt(firstIndex+r);//top
		    start=new DPoint(top.start.getX(),top.start.getY());
		    end=new DPoint(top.end.getX(),top.end.getY());
		    start.setY(start.getY()-dy);
		    end.setY(end.getY()-dy);
	        result[r]=new VLine(start,end,firstIndex+r,0,6,-1);//top

	        r=2;
		    right=pw.model.lines.elementAt(firstIndex+r);//right
		    rs=new DPoint(right.start.getX(),right.start.getY());
		    re=new DPoint(right.end.getX(),right.end.getY());
		    rs.setY(start.getY());
		    result[r]=new VLine(rs,re,firstIndex+r,0,6,-1);//right

	        r=0;
		    left=pw.model.lines.elementAt(firstIndex+r);//left
		    ls=new DPoint(left.start.getX(),left.start.getY());
		    le=new DPoint(left.end.getX(),left.end.getY());
		    le.setY(end.getY());
	        result[r]=new VLine(ls,le,firstIndex+r,0,6,-1);//left

	        r=3;
		    bottom=pw.model.lines.elementAt(firstIndex+r);//bottom
	        result[r]=new VLine(bottom.start,bottom.end,firstIndex+r,0,6,-1);//bottom

          break;
        // The right edge moves only in x; the bottom edge's start and the top edge's end follow
        // it.
        case 2:
	        r=2;
		    right=pw.model.lines.elementAt(firstIndex+r);//right
		    start=new DPoint(right.start.getX(),right.start.getY());
		    end=new DPoint(right.end.getX(),right.end.getY());
		    start.setX(start.getX()-dx);
		    end.setX(end.getX()-dx);
	        result[r]=new VLine(start,end,firstIndex+r,0,6,-1);

	        r=3;
		    bottom=pw.model.lines.elementAt(firstIndex+r);//bottom
		    bs=new DPoint(bottom.start.getX(),bottom.start.getY());
		    be=new DPoint(bottom.end.getX(),bottom.end.getY());
		    bs.setX(end.getX());
	        result[r]=new VLine(bs,be,firstIndex+r,0,6,-1);

	        r=1;
		    top=pw.model.lines.elementAt(firstIndex+r);//top
		    ts=new DPoint(top.start.getX(),top.start.getY());
		    te=new DPoint(top.end.getX(),top.end.getY());
		    te.setX(start.getX());
	        result[r]=new VLine(ts,te,firstIndex+r,0,6,-1);

	        r=0;
		    left=pw.model.lines.elementAt(firstIndex+r);//left
	        result[r]=new VLine(left.start,left.end,firstIndex+r,0,6,-1);

          break;
        // The bottom edge moves only in y; the right edge's end and the left edge's start follow
        // it.
        case 3:
	        r=3;
		    bottom=pw.model.lines.elementAt(firstIndex+r);//bottom
		    start=new DPoint(bottom.start.getX(),bottom.start.getY());
		    end=new DPoint(bottom.end.getX(),bottom.end.getY());
		    start.setY(start.getY()-dy);
		    end.setY(end.getY()-dy);
	        result[r]=new VLine(start,end,firstIndex+r,0,6,-1);

	        r=2;
		    right=pw.model.lines.elementAt(firstIndex+r);//right
		    rs=new DPoint(right.start.getX(),right.start.getY());
		    re=new DPoint(right.end.getX(),right.end.getY());
		    re.setY(start.getY());
	        result[r]=new VLine(rs,re,firstIndex+r,0,6,-1);

	        r=0;
		    left=pw.model.lines.elementAt(firstIndex+r);//left
		    ls=new DPoint(left.start.getX(),left.start.getY());
		    le=new DPoint(left.end.getX(),left.end.getY());
		    ls.setY(end.getY());
	        result[r]=new VLine(ls,le,firstIndex+r,0,6,-1);

	        r=1;
		    top=pw.model.lines.elementAt(firstIndex+r);//top
	        result[r]=new VLine(top.start,top.end,firstIndex+r,0,6,-1);

	      break;
  	  }
	  return result;
    }

    /**
     * Computes, without writing anything, the move of one polygon node. The picked line's start
     * (side 0) or end (side 1) is shifted by (-dx,-dy) and passed through correctLineDragPosition
     * with the line's other end. For a POLYGON line whose picked node is shared, the neighbouring
     * line's touching endpoint is set to the same point. result[0] is the picked line and
     * result[1] the neighbour, each with its index in the pen slot; entries 2 and 3 are never
     * filled.
     */
    public VLine[] getMovedPoints(int selNode,double dx,double dy){//move 1+2 by neighbourhood
      VLine result[]=new VLine[4];
	  int firstIndex=getFirstElementOfAPolygon(selNode,pw.model.lines);
	  int lastIndex=getLastElementOfAPolygon(selNode,pw.model.lines);
	  int type=identifyType(selNode,selSide,pw.model.lines);
	  boolean firstNode=firstIndex==selNode && selSide==0;
	  boolean lastNode=lastIndex==selNode && selSide==1;

	  // The first node of a closed run is the same point as the last line's end. The pick is moved
	  // there, fields included, so getNeighbourOfAPolygon reaches the first line through its
	  // wrap-around.
	  if(type==CLOSED && firstNode){
  		selNode=lastIndex;selectedNode=lastIndex;selSide=1;
  	  }
	  VLine sel=pw.model.lines.elementAt(selNode);
      DPoint start=new DPoint(sel.start.getX(),sel.start.getY());
      DPoint end=new DPoint(sel.end.getX(),sel.end.getY());
      boolean sSel=selSide==0;
      int nei=-1;
	  // The open ends of an open run have no neighbour to drag along.
	  boolean doBoth=type==CLOSED || (!firstNode && !lastNode);
      if(sel.getPen()==POLYGON && doBoth)
      	nei=getNeighbourOfAPolygon(selNode,selSide,pw.model.lines);

      // For a line pick (selSide 2), the end point is the one shifted, but result[0] stays null
      // below.
      if(sSel){
		  start.setX(start.getX()-dx);
	      start.setY(start.getY()-dy);
	      start=pw.comp.correctLineDragPosition(start,end);
	  }else{
		  end.setX(end.getX()-dx);
	      end.setY(end.getY()-dy);
	      end=pw.comp.correctLineDragPosition(end,start);
      }
      
      if(nei>=0){
    	  VLine nel=pw.model.lines.elementAt(nei);
          DPoint nstart=new DPoint(nel.start.getX(),nel.start.getY());
          DPoint nend=new DPoint(nel.end.getX(),nel.end.getY());
          if(sSel){
    	    nend.setX(start.getX());
    	    nend.setY(start.getY());
          }else{
    	    nstart.setX(end.getX());
    	    nstart.setY(end.getY());
          }
    	  result[1]=new VLine(nstart,nend,nei,0,6,-1);
      }
	  if(selSide<2){
  	    result[0]=new VLine(start,end,selNode,0,6,-1);
      }
      return result;
  }
	
	/**
	 * With a segment open, moves its end to the corrected cursor position and draws it as a black
	 * rubber band; that end is what the next mode 8 click commits. Otherwise, in modes 4, 8, 10
	 * and 11, highlights the node or line under the cursor and records it in selectedLine and
	 * selSide, and the right-button fixed-line edit reads selectedLine.
	 */
	public void mouseMoved(MouseEvent e,boolean left,Graphics2D g2,FreehandTool pw) {
		if(!left) return;
		Point pp=e.getPoint();

		DPoint pn=pw.model.getImageposFromCursor(pp);
		if(actual!=null){ // draw new line
			Point p1=pw.model.getCursorPosFromImagepos(actual.start);
			DPoint pt=pw.comp.correctLineDragPosition(pn,actual.start);
			actual.end=new DPoint(pt.getX(),pt.getY());
			Point p2=pw.model.getCursorPosFromImagepos(actual.end);
        	g2.setColor(Color.black);
			g2.drawLine(p1.x,p1.y,p2.x,p2.y);
		}else{
          int what=pw.model.rm.getSelectedIndex();
		  if(what==8 || what==4 || what==11 || what==10){
			int sel=-1;
			int r[]=selectExistingPoint(pn,pw);
			int s=r[0];//node selection
			selSide=r[1];
		    sel=s;
		    if(sel<0){
		      sel=selectExistingLine(pn,pw);
		      selSide=2;
		    }
            if(sel>=0){
                VLine v=this.pw.model.lines.elementAt(sel);
                // Auto-contour lines are not highlighted and leave selectedLine unchanged.
                if(v.getPen()!=AUTOKONTOUR){
	  		      Point lst=pw.model.getCursorPosFromImagepos(v.start);
	    		  Point ost=pw.model.getCursorPosFromImagepos(v.end);
				  Line dl=new Line(ost,lst,v.getPen());
				  drawLine(g2,dl,sel,(sel>=0),pw.comp.viewPort);
	    	      selectedLine=sel;
	    	    }
              }else selectedLine=-1;
          }
      }
      updateStatus(pn);
	}
    /**
     * Shows the cursor's image coordinates in status fields 2 and 3, formatted in the evo unit; a
     * null position leaves them as they were.
     */
    private void updateStatus(DPoint p){
      if(p!=null){//pointer is in pixmap
       pw.ui.status[2].setText("x: "+pw.evo.formatUValue(p.getX())+" "+pw.evo.def.unit);	
       pw.ui.status[3].setText("y: "+pw.evo.formatUValue(p.getY())+" "+pw.evo.def.unit);
      }
    }
	/**
	 * Hit-tests endpoints in screen pixels. A node is hit when both its x and y differ from the
	 * cursor by less than pw.height, which is a square around it. Lines are scanned in order,
	 * start before end, and the first hit returns {index, 0 or 1}. FIXED and AUTOKONTOUR lines are
	 * skipped, and no hit or a null list returns {-1,-1}. For example, with pw.height 8 and a node
	 * at (100,50), a cursor at (105,57) hits and one at (108,50) does not.
	 */
	public int[] selectExistingPoint(DPoint pt,FreehandTool pw){
	  Point p1=pw.model.getCursorPosFromImagepos(pt);
	  int ret[]=new int[2];
	  ret[0]=-1;ret[1]=-1;
	  if(pw.model.lines==null) return ret;
	  for(int n=0;n<pw.model.lines.size();n++){
		  VLine tmp=pw.model.lines.elementAt(n);
          if(tmp.getPen()!=FIXED && tmp.getPen()!=AUTOKONTOUR){//skip fixed and auto-contour lines
	        Point pp=pw.model.getCursorPosFromImagepos(tmp.start);
	        int diff=Math.abs(pp.x-p1.x);
	        if(diff<pw.height){
		       diff=Math.abs(pp.y-p1.y);
		       if(diff<pw.height){
		         ret[0]=n;ret[1]=0;
		         return ret;
	  	        }
	          }
		      Point ppe=pw.model.getCursorPosFromImagepos(tmp.end);
		     diff=Math.abs(ppe.x-p1.x);
		     if(diff<pw.height){
		       diff=Math.abs(ppe.y-p1.y);
		       if(diff<pw.height){
		         ret[0]=n;ret[1]=1;
		         return ret;
	        	}
	          }
          }
	  }
	  return ret;
	}
    /**
     * Returns the index of the last CUTRECT line, or -1, after calling setLine on each VLine and
     * marking exactly the CUTRECT lines as selected.
     */
    public int findCutRect(FreehandTool pw){
      int sel=-1;
 	  for(int n=0;n<pw.model.lines.size();n++){
  		Object o=pw.model.lines.elementAt(n);
  		if(o instanceof VLine){
  		    VLine m=(VLine)o;
  		    m.setLine();
            if(m.getPen()==CUTRECT){
              sel=n;
              m.selected=true;
            }else m.selected=false;
	  	  }
  	  }
      return sel;
    }
	/**
	 * Returns the first line for which isOnLine accepts pn with tolerance 1 in image coordinates,
	 * or -1. setLine is called on every VLine and every selected flag is cleared, except on the
	 * returned line, where it is set.
	 */
	public int selectExistingLine(DPoint pn,FreehandTool pw){
     int sel=-1;
     double tolerance=1;
	 for(int n=0;n<pw.model.lines.size();n++){
	  Object o=pw.model.lines.elementAt(n);
	  if(o instanceof VLine){
	      VLine m=(VLine)o;
	  	  m.setLine();
       if(m.isOnLine(pn,tolerance)&&sel==-1){
         sel=n;
         m.selected=true;
       }else m.selected=false;
	  }
	}
    return sel;
}

	/**
	 * Paints every line, green when it is selectedNode or in selection and red otherwise, with
	 * circles at its endpoints unless it is FIXED.
	 */
	public void drawLines(Graphics2D g2,IBox viewPort){
		if(pw.model.lines!=null){
		  for(int n=0;n<pw.model.lines.size();n++){

			VLine v=pw.model.lines.elementAt(n);
			int pen=v.getPen();

 		    Point lst=pw.model.getCursorPosFromImagepos(v.start);
 		    Point ost=pw.model.getCursorPosFromImagepos(v.end);
			Line dl=new Line(ost,lst,pen);
            boolean isInSelection=selection.contains(new Integer(n));
			drawLine(g2,dl,n,(selectedNode==n||isInSelection),viewPort);
		  }
		 }
	 }
	 
	/**
	 * Draws a node marker of diameter pw.height centred on ost, filled yellow with a green outline
	 * when selected and a blue one otherwise. Nodes outside the viewport are not drawn at all.
	 */
	private void drawCircle(Graphics2D g2,Point ost,IBox viewPort,int node,boolean selected){
       Point center=new Point(ost.x-pw.height/2,ost.y-pw.height/2);
       if((ost.x)<viewPort.getX().intValue() || ost.x>viewPort.getMaxX().intValue() || ost.y<viewPort.getY().intValue()||ost.y>viewPort.getMaxY().intValue()){
	         return;
	   }
	   boolean sel=selectedNode==node;
       sel=selected;
       g2.setColor(Color.yellow);
       g2.fillArc(center.x,center.y,pw.height,pw.height,0,360);
 	   g2.setColor(sel?Color.green:Color.blue);
       g2.drawArc(center.x,center.y,pw.height,pw.height,0,360);
	}
	/**
	 * The segment is clipped to the viewport, and nothing is drawn when clipping returns null. The
	 * node circles use the unclipped endpoints, so an end outside the view shows no marker. The
	 * stroke is widened only when the line thickness exceeds 1.
	 */
	private void drawLine(Graphics2D g2,Line dl,int n,boolean sel,IBox viewPort){
	        ClipToViewPort cvp=new ClipToViewPort(viewPort);
	        Line l=cvp.clipLE(dl);
	        if(l!=null){
 		        g2.setColor(sel?Color.green:Color.red);
				if(pw.model.evo.dProp.line_thickness>1) g2.setStroke(new BasicStroke(pw.model.evo.dProp.line_thickness));
                g2.drawLine(l.start.x,l.start.y,l.getXEnd(),l.getYEnd());
       
		 	    if(l.pen!=FIXED){
		          drawCircle(g2,new Point(dl.getXEnd(),dl.getYEnd()),viewPort,n,sel);
                  drawCircle(g2,new Point(dl.start.x,dl.start.y),viewPort,n,sel);
	            }
            }
	}
    /**
     * Overwrites the previous snapshot, so only the last edit can be undone. Lines are copied
     * point by point, so later in-place edits do not reach the snapshot.
     */
    public void saveUndoInfo(){//save actual lines to undo lines-vector
        undoL=new Vector<VLine>();
        if(pw.model.lines==null)undoL=null;
        else for(int n=0;n<pw.model.lines.size();n++){
                VLine d=pw.model.lines.elementAt(n);
                undoL.addElement(new VLine(new DPoint(d.start.getX(),d.start.getY()),new DPoint(d.end.getX(),d.end.getY()),d.getPen(),0,6,-1));
            }// end of for ()
            undoGaps=new double[4];
            undoGaps[0]=pw.def.left;
            undoGaps[1]=pw.def.right;
            undoGaps[2]=pw.def.top;
            undoGaps[3]=pw.def.bottom;
            hasUndo=true;
     }
     /**
      * Replaces pw.model.lines with fresh copies so the snapshot stays intact, pushes the saved
      * gaps to dm[6] to dm[9], then disables undo until the next save; a second call does nothing.
      */
     public void useUndoInfo(){
        if(!hasUndo) return;
        pw.model.lines=new Vector<VLine>();//back
	    for(int n=0;n<undoL.size();n++){
		   VLine d=undoL.elementAt(n);
  	       pw.model.lines.addElement(new VLine(new DPoint(d.start.getX(),d.start.getY()),new DPoint(d.end.getX(),d.end.getY()),d.getPen(),0,6,-1));
	     }// end of for ()
	     pw.model.dm[6].setValue(undoGaps[0], true);
	     pw.model.dm[7].setValue(undoGaps[1], true);
	     pw.model.dm[8].setValue(undoGaps[2], true);
	     pw.model.dm[9].setValue(undoGaps[3], true);
        hasUndo=false;
     }

     /**
      * Removes a whole rect, auto-contour run or closed polygon when the line belongs to one, and
      * only the single line otherwise, including open polygons and cut-rect lines. selectedNode is
      * reset only in the whole-run case.
      */
     public void deleteNode(int node){//delete all contourline points
	      VLine l=pw.model.lines.elementAt(node);
	      Point range=null;
	      int type=0;
	      if(l.getPen()==POLYGON){
	    	  // The node side comes from the selSide field, although a closed run is CLOSED for
	    	  // any side.
	    	  type=identifyType(node,selSide,pw.model.lines);
	      }
          if(l.getPen()==RECT){//delete whole rect
        	  // getRectPoints with zero offsets is used only for its index range: entries 0 and 3
        	  // carry the first and fourth line's indices in their pen slot. It may also rewrite
        	  // selectedNode and selSide.
        	  VLine li[]=getRectPoints(node,0, 0);
        	  range=new Point(li[0].getPen(),li[3].getPen());
	      }else if(l.getPen()==AUTOKONTOUR){
            range=getAutoKontourPoints(node);
		  }else if(l.getPen()==POLYGON && type==CLOSED){//closed polygon selected
        	  int firstIndex=getFirstElementOfAPolygon(node,pw.model.lines);
        	  int lastIndex=getLastElementOfAPolygon(node,pw.model.lines);
        	  range=new Point(firstIndex,lastIndex);
		  }
          if(range!=null){//copy all except
          	Vector<VLine> v=new Vector<VLine>();
        	  for(int n=0;n<pw.model.lines.size();n++){
        		  if(n<range.x || n>range.y) 
        			  v.addElement(pw.model.lines.elementAt(n));
        	  }
        	  pw.model.lines=v;//changed list
        	  selectedNode=-1;//reset
          }else {
		      pw.model.lines.removeElementAt(node);
          }
     }


     /**
      * Returns true when every POLYGON run is closed and at least one exists, or when there is no
      * POLYGON run but some auto-contour, rect or cut-rect line; otherwise false. For example, one
      * closed polygon gives true, any open polygon gives false, a rect alone gives true, and an
      * empty vector gives false.
      */
     public static boolean cutLinesOnly(Vector<VLine> v){
    	 boolean auto=false;
    	 for(int n=0;n<v.size();n++){
    		 VLine l=v.elementAt(n);
    		 if(l.getPen()==AUTOKONTOUR) {
    			 auto=true;
    			 break;
    		 }
    	 }
    	 boolean rect=false;
    	 for(int n=0;n<v.size();n++){
    		 VLine l=v.elementAt(n);
    		 if(l.getPen()==RECT || l.getPen()==CUTRECT) {
    			 rect=true;
    			 break;
    		 }
    	 }
    	 boolean cut=true;
    	 boolean ignore=false;
    	 int ty[]=getPolygonTypes(v);
    	 if(ty==null){
    		 ignore=true;
    		 cut=false;
    	 }else{
    	   for(int n=0;n<ty.length;n++) cut&=(ty[n]==CLOSED);
    	 }
    	 boolean res=false;
    	         auto|=rect;//combine both
    				if(auto&ignore) res=true;//ignore NO contour
    				else if(auto) res=cut;
    				else {
    					res=cut;
    				}
         			return res;
     }
     /**
      * Scans run by run. Each run starts at the next POLYGON line at or after the previous run's
      * end, and its type is identifyType of its start with side 0. Returns null rather than an
      * empty array when there is no run.
      */
     public static int[] getPolygonTypes(Vector<VLine> v){
      	 int start=getPolygonStart(v,0);
      	 Vector<Integer> res=new Vector<Integer>();
      	 while(start>=0){
      		 int end=getLastElementOfAPolygon(start,v);
      		 int type=identifyType(start,0,v);
      		 res.addElement(new Integer(type));
      		 start=getPolygonStart(v,end+1);
      	 }
      	 int ret[]=null;
      	 if(res.size()>0){
      		 ret=new int[res.size()];
      		 for(int n=0;n<res.size();n++) ret[n]=res.elementAt(n).intValue();
      	 }
      	 return ret;
     }
     /**
      * First index at or after index that holds a POLYGON line, or -1.
      */
     public static int getPolygonStart(Vector<VLine> vline,int index){
      	 int res=-1;
      	 if(index<vline.size()){//line exists
      	  for(int n=index;n<vline.size();n++){
      	   VLine l=vline.elementAt(n);
      	   if(l.getPen()==POLYGON){
   		        res=n;
   		        break;
      	   }
      	  }
      	 }
         return res;
     }

     /**
      * Bounding box of each RECT or CUTRECT run in list order, or null when there is none.
      */
     public static DBox[] getAllRects(Vector<VLine> v){
         int ss[]=getAllRectangleStartPos(v);
    	 if(ss==null) return null;//no contour at all
    	 DBox res[]=null;
    	 if(ss.length>0){
    	   res=new DBox[ss.length];
    	   for(int n=0;n<ss.length;n++){
    		 int start=ss[n];
    		 int end=getLastElementOfAPolygon(start,v);
    		 res[n]=getBox(start,end,v);
    	   }
    	 }
    	 return res;
     }
     
     /**
      * Axis-aligned bounds over both endpoints of lines start through end inclusive, returned as
      * x, y, width and height. Any coordinate inside the range of 1e6 either side of zero replaces
      * the starting extremes.
      */
     public static DBox getBox(int start,int end,Vector<VLine> v){
    	 double xa=1e6,ya=1e6,xe=-1e6,ye=-1e6;
		 for(int i=start;i<=end;i++){
    	  VLine l=v.elementAt(i);
    	  if(l.start.getX()<xa) xa=l.start.getX();
    	  if(l.start.getY()<ya) ya=l.start.getY();
    	  if(l.end.getX()<xa) xa=l.end.getX();
    	  if(l.end.getY()<ya) ya=l.end.getY();
    	  if(l.end.getX()>xe) xe=l.end.getX();
    	  if(l.end.getY()>ye) ye=l.end.getY();
    	  if(l.start.getX()>xe) xe=l.start.getX();
    	  if(l.start.getY()>ye) ye=l.start.getY();
 	     }
         return new DBox(xa,ya,xe-xa,ye-ya);
     }

     
     /**
      * Start index of each RECT or CUTRECT run. The search resumes after each run's last element,
      * so each run is reported once; returns null when there is none.
      */
     public static int[] getAllRectangleStartPos(Vector<VLine> v){//get positions for start
    	 int start=getRectStart(v,0);
      	 Vector<Integer> res=new Vector<Integer>();
      	 int end;
      	 while(start>=0){
      		 end=getLastElementOfAPolygon(start,v);
      		 res.addElement(new Integer(start));
      		 start=getRectStart(v,end+1);
      	 }
      	 int ret[]=null;
      	 if(res.size()>0){
      		 ret=new int[res.size()];
      		 for(int n=0;n<res.size();n++) ret[n]=res.elementAt(n).intValue();
      	 }
      	 return ret;
     }
     /**
      * First index at or after index that holds a RECT or CUTRECT line, or -1.
      */
     public static int getRectStart(Vector<VLine> vline,int index){
      	 int res=-1;
      	 if(index<vline.size()){//line exists
      	  for(int n=index;n<vline.size();n++){
      	   VLine l=vline.elementAt(n);
      	   if(l.getPen()==RECT || l.getPen()==CUTRECT){
   		        res=n;
   		        break;
      	   }
      	  }
      	 }
         return res;
     }
}
