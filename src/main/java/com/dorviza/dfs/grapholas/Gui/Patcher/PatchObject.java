/*
 * Holds one patch's geometry, paper box, ink and register marks. When asked, the constructor
 * divides every coordinate by a per-axis scale. The constructor copies fb into famBox and builds
 * va from the carrier x offset and the mylar y value. With doScale set, patch, cutDim and famBox
 * are replaced by scaled copies, and each register mark in regp is rewritten.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class PatchObject
{
 public 	 DBox patch;
 public 	 Vector regp;
 public 	 String ink;
 public  	 String sepColor;
 public 	 DPoint cutDim;
 public 	 DBox paper;
 public 	 String fileName=null;
 DBox famBox=null;
 int no;
 Par p;
 boolean doTranform90;
 DPoint va; 
 public PatchObject(Par p,boolean doTranform90,DBox patch, DPoint cutDim,DBox paper,Vector regp,String ink,String sepColor,int no, boolean doScale, DPoint scale, DBox fb)
 {
  this.patch=patch;
  // This is a copy, so scaling famBox never changes the caller's fb.
  famBox = new DBox(fb.getX().doubleValue(),fb.getY().doubleValue(),fb.getWidth().doubleValue(),fb.getHeight().doubleValue());
  this.regp=regp;
  this.ink=ink;
  this.no=no;
  this.paper=paper;
  this.sepColor=sepColor;
  this.cutDim=cutDim;
  this.p=p;
  va=new DPoint(p.getCarrier_xoff(),p.mylarSize.getY().doubleValue());
  this.doTranform90=doTranform90;
  if (doScale) doScale(scale);
 }

 /**
  * X values and widths are divided by scale.x, and Y values and heights by scale.y. A scale of (2,
  * 4) turns patch (10, 20, 100, 80) into (5, 5, 50, 20). A zero component gives infinite or NaN
  * values, since these are double divisions.
  */
 private void doScale(DPoint scale)
 {
  patch= new DBox(patch.getX().doubleValue()/scale.getX().doubleValue(),
		  	      patch.getY().doubleValue()/scale.getY().doubleValue(),
		  	      patch.getWidth().doubleValue()/scale.getX().doubleValue(),
		  	      patch.getHeight().doubleValue()/scale.getY().doubleValue());
  cutDim = new DPoint(cutDim.getX().doubleValue()/scale.getX().doubleValue(),cutDim.getY().doubleValue()/scale.getY().doubleValue());
  // va is scaled only when the carrier y offset is at or above the mylar y value.
  if(p.getCarrier_yoff()>=p.mylarSize.getY().doubleValue()){
	va = new DPoint(va.getX().doubleValue()/scale.getX().doubleValue(),va.getY().doubleValue()/scale.getY().doubleValue());
  }
  
  famBox = new DBox(famBox.getX().doubleValue()/scale.getX().doubleValue(),
		  	    famBox.getY().doubleValue()/scale.getY().doubleValue(),
  				famBox.getWidth().doubleValue()/scale.getX().doubleValue(),
  				famBox.getHeight().doubleValue()/scale.getY().doubleValue());
  // Each mark is divided and written back with setMarkAt, and the pair is stored into the same
  // Vector the caller passed in.
  for (int n=0;n<regp.size();n++)
  {
   RegPair rp=  (RegPair )regp.elementAt(n);
   for(int i=0;i<rp.getSize();i++)
   {
	RegisterMark rm = rp.getMarkAt(i);
	rm.setOrig_X(rm.getOrig_X()/scale.getX().doubleValue());
	rm.setOrig_Y(rm.getOrig_Y()/scale.getY().doubleValue());
	rp.setMarkAt(rm,i);
   }
   regp.setElementAt(rp,n);
  }
 }
}
