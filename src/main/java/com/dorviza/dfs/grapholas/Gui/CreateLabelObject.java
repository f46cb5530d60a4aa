package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.io.CropLen;
import com.dorviza.dfs.grapholas.Gui.io.RegisterLabel;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.framework.convert.Pixel2Mm;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.PlateIdPlacer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.Convert2PlateIDPropsText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;

/**
* This class calculates the label inside a cut-frame.
*/
public class CreateLabelObject
{
    Area2DD da;
    Box2DD clip;
    PlateIDPropertiesText pidP;
    Par p;
    LenFont lf;
    Orientation orientation;
    double innerFrame=0.0;
    private double mfh;
    private double globalImageDistance;
    
	int fs=16;
	String homePath=null;
	boolean mergeFT=false;

	public CreateLabelObject(Par p,LenFont lf,PlateIDPropertiesText pidP,
	        double innerFrame,int fs,boolean mergeFT,double mfh,double globalImageDistance)
	{
	    this.fs=fs;
	    this.mergeFT=mergeFT;
	    this.mfh=mfh;
	    this.globalImageDistance=globalImageDistance;
	    this.homePath=homePath;
	    this.pidP=pidP;
	    this.innerFrame=innerFrame;
	    // Rotation is switched off while the clip is read, and the caller's flag is restored at
	    // the end, so p.gi is left as it was found.
	    boolean rot=p.gi.getRotation();
	    
	    p.gi.setRotation(false); //calculate labels always without rotation, rotation is only for output there
		orientation=(p.getLabelOrientation() ? Orientation.LEFT : Orientation.TOP);
		
		Point2D<Double> s=p.gi.getClipStart();
		Point2D<Double> e=p.gi.getClipEnd();
		// da is the clip size: start (10,20) and end (110,70) give 100 x 50.
		da=new Area2DD(e.getX()-s.getX(),e.getY()-s.getY());
		clip=new Box2DD(s.getX(),s.getY(),da.getWidth(),da.getHeight());
		this.p=p;
		this.lf=lf;
		
		p.gi.setRotation(rot);
	}
    
/**
* setting the label of the object
* @param ob the label object to fill
* @param core the real data area
* @param idx the index of the object
* @returns: the label object without any text or image in pixels;
*/
	public LabelObject setLabel(LabelObject ob,Box2DD core,int idx)
	{
		//get the data from the actual object
		String text=p.getLabelText();
		boolean ok=true;
		boolean rot=p.gi.getRotation();
		ob.error=false;
		// Stays the current font height unless the placer returns a text box, when the corrected
		// frame replaces it.
		double frame=lf.getActualFontHeight();
		
		// if the original core is not given . calculate it. Without one the label is disabled and
		// the standard label below is used, as when the placer finds no text box.
		if (ob.getEnabled() && core==null)
		{
		    core=findInnerCore(p,clip);
		    if (core==null)
		    {
		        ob.error=true;
		        ob.setEnabled(false);
		    }
		}
		if (ob.getEnabled())
		{
		    // The core is stored on ob because the following lines read it back through
		    // ob.getCore().
		    ob.setCore(core);
           
			//rebuild the cutframe
			Box2DD inner=new Box2DD(ob.getCore().getX(),ob.getCore().getY(),ob.getCore().getWidth(),ob.getCore().getHeight());
			Area2DD outer=new Area2DD(da.getWidth(),da.getHeight());
			
            //offset by inner data
			double v_x=inner.getX()-clip.getX();
			double v_y=inner.getY()-clip.getY();
			
			inner.setX(v_x);
			inner.setY(v_y);
			if (rot)
			{
				inner.setY(v_y);
				// Mirrors x against the unrotated outer width, since outer is swapped only below:
				// width 100, v_x 15 and core width 30 give 55.
				inner.setX(outer.getWidth()-(v_x+inner.getWidth()));
				inner.setWidth(ob.getCore().getHeight()); //does rotate the core
				inner.setHeight(ob.getCore().getWidth());
				outer.setWidth(da.getHeight());
				outer.setHeight(da.getWidth());
			}
			
			//create fs
			PlateIdFontSizeDefault nfs=PlateIdFontSizeDefault.getNearestDefaultSizeForDotSize(fs);
			this.lf.jlf.setActualFHeight(nfs.getMMSize());
			
			// This fills pidP, so it must run before pidP is serialized and before PlateIdPlacer
			// reads it.
			Convert2PlateIDPropsText.convert(pidP, outer, inner,
		                this.innerFrame ,this.lf.jlf.getActualFHeight(),
		                p.gi.getHorRes(),p.gi.getVertRes(),
		                p.getLabelOrientation(),text);

			boolean doPrettyPrint=false;
			JsonSerializer ser=new JsonSerializer(doPrettyPrint);			
			p.jsonString=ser.serializeObject(pidP);		
		
			Box2D<Double> box=null;
			PlateIdPlacer pl=new PlateIdPlacer(pidP);
			
			//PlateIdPlacer feeds on plateidprops whos label is rotated if the original is rotated
			//=> so dont wonder about the results

			ElementText et=pl.getResult();
		
			//TODO: here the log should be created where the pidP data is stored

			if (et!=null)
			{
				
				Box2D<Integer> pix=et.getBox2D();
				p.jsonResult=ser.serializeObject(pix);
				
				// The placer box is in pixels and is converted with the horizontal resolution
				// only.
				box=Pixel2Mm.convertPixelToMM(pix,p.gi.getHorRes());
				
				ob.setRenderedTextBox(box);
				GFrame imgDist=p.gi.getImageDistance(false);

				PIDPositionObject ppo=RegisterLabel.correctPIDPosition(box, outer, imgDist, pidP.orientation,this.mergeFT,this.mfh,this.globalImageDistance,rot);				
				box=ppo.getBox(); //this is the resulting corrected box
				// From here the corrected box and frame replace the raw placer result.
				frame=ppo.getFrame();
				p.gi.setImageDistance(imgDist);

			}
			
			else
			{
				 // With no placed text the object is disabled, so the standard-label branch below
				 // fills it in during this same call.
				 ob.error=true;
				 ob.setEnabled(false);
			}
			ob.setRenderedTextBox(box);
			ob.setFrame(Math.abs(frame));
        }
		
		
		// Reached both by objects disabled on entry and by those disabled when placement failed.
		if (!ob.getEnabled())
		{
		    //create a minimal sensefull label text
		    this.lf.jlf.setActualFHeight(ob.getStandartFS());
		    Box2D<Double> box=setStandardLabel(text,rot,clip,this.getImageFrame(p));
		    //correct for the rotation
		    if (this.orientation==Orientation.TOP && !this.mergeFT)
		    {
		    }
		    else
		    {
		        // Only a top label with mergeFT and no rotation is moved down by mfh; all other
		        // cases keep the standard box.
		        if (this.orientation==Orientation.TOP && !rot)
		        {
		            box.setY(box.getY()+this.mfh); //without rotation => on top side
		        }
		    }

		    System.out.println("Idx="+idx+" Box, standart ="+box);


		    ob.setRenderedTextBox(box);
		    ob.setFrame(frame);
		}
		
		return ob;
	}
	private GFrame getImageFrame(Par p)
	{
	    GFrame img_frame = p.gi.getImageDistance();
	    // A new GFrame is built so that setStandardLabel can change its top frame without writing
	    // into p.gi.
	    return new GFrame(img_frame.getFrame(0),img_frame.getFrame(2),img_frame.getFrame(1), img_frame.getFrame(3)); //org-order is always left,top,bottom,right
	}
	/**
	 * Builds a label box relative to the image's top-left corner from the core and fs, and
	 * restores the previous font height before returning.
	 */
	private Box2D<Double> setFakeLabel(String text,LabelObject ob,boolean rot,Box2D<Double> clip,int fs)
	{
	      //create a minimal sensefull label text

	      // we make a copy because we dont have anything else and have to rotate back
	      Box2D<Double> cl=new Box2D<Double>(clip.getX(),clip.getY(),clip.getWidth(),clip.getHeight());
	      Box2D<Double> core=new Box2D<Double>(ob.getCore().getX(),ob.getCore().getY(),ob.getCore().getWidth(),ob.getCore().getHeight());
	      
	      // the outer size of the image
	      double imageW=clip.getWidth();
	      double imageH=clip.getHeight();
	      core.setX(ob.getCore().getX()-cl.getX());
          core.setY(ob.getCore().getY()-cl.getY());
          cl.setX(0.0);
          cl.setY(0.0);
	      if (rot)
	      {
	          double tmp=core.getX();	          
	          core.setX(core.getY());	          
	          core.setY(imageW-tmp-core.getWidth());
	          
	          tmp=core.getWidth();
	          core.setWidth(core.getHeight());
              core.setHeight(tmp);
	          imageW=clip.getHeight();
              imageH=clip.getWidth();
	      }

	      double ofs=lf.getActualFontHeight();
	      PlateIdFontSizeDefault nfs=PlateIdFontSizeDefault.getNearestDefaultSizeForDotSize(fs);
	      this.lf.jlf.setActualFHeight(nfs.getMMSize());
	      
	      double length=this.lf.getRealStringLength(text);
	      double height=this.lf.getActualFontHeight();
	      double w,h,x,y;
	     
	      if (orientation==Orientation.TOP)
	      {
	          w=length;
              h=height;
              
	          Area2D<Double> a=RegisterLabel.getAlignmentOffset(imageW,w,pidP.frameInPixel,pidP.vertAlign);
	          
	          x=a.getWidth();
	          w=a.getHeight();
	          y=imageH;	 //TODO??   I wanted relative to 0, not abs image
	          
	      }
	      else
	      {
              w=height;
              h=length;
              Area2D<Double> a=RegisterLabel.getAlignmentOffset(imageH,h,pidP.frameInPixel,pidP.vertAlign);
                      
              y=a.getWidth();
              h=a.getHeight();
              x=0.0;
	      }
	      
	      lf.jlf.setActualFHeight(ofs);
	      
	      //prelabel contains relative coordinates to the image left/top
	      return new Box2D<Double>(x,y,w,h);
	}

	/**
	 * Places the fallback label relative to the image's left/top: below the image for TOP, at x=0
	 * for LEFT, with a fixed frame of 1.
	 */
	private Box2D<Double> setStandardLabel(String text,boolean rot,Box2D<Double> clip,GFrame iFrame)
	{

	      // the outer size of the image
	      double imageW=clip.getWidth();
	      double imageH=clip.getHeight();
	      if (rot)
	      {
	          imageW=clip.getHeight();
              imageH=clip.getWidth();
	      }

	      double length=this.lf.getRealStringLength(text);
	      double height=this.lf.getActualFontHeight();
	      double w,h,x,y=0.0;
	      int frame=1;
	      double textHeight=frame+height;
	      
	      // Includes the side frames: an image 100 wide with frames 5 and 5 gives 110.
	      double totalImageWidth=imageW+iFrame.getFrame(1,false)+iFrame.getFrame(3,false);
	      double totalImageHeight=imageH+iFrame.getFrame(0,false)+iFrame.getFrame(2,false);
	      
	      if (orientation==Orientation.TOP)
	      {
	          w=length;
              h=height;
              Area2D<Double> a=RegisterLabel.getAlignmentOffset(totalImageWidth,w,frame,pidP.vertAlign);
              
	          x=a.getWidth();
	          w=a.getHeight();
	          double topFrame=iFrame.getFrame(0,false);
	          // Without a global image distance a larger top frame is cut to textHeight, so the
	          // shift at the next check then adds nothing.
	          if (topFrame>textHeight && this.globalImageDistance==0.0)
	          {
	              // if the user did specify a t=b=r=l, that is at minimum we have to move the core and the whole label to the top.
	              // look at the horizontal label, the part "if (topFrame>height && height>0) y=topFrame"
	              // cause the y of the standard frame is actually the top of the text that leaves room to give it to the bottom
	              topFrame=textHeight;
	              iFrame.setFrame(0,false,topFrame); // make the label-frame the same as the text-frame=1mm
	          }
	          
	          if (topFrame>textHeight && textHeight>0.0)
	          {
	              // Top frame 6 and textHeight 4 give a shift of 2.
	              y+=(topFrame-textHeight); // clip needs still space from the upper frame=dont move it all to 0, so that the image is still visible
	          }
	          
	          // Image height 50 and bottom frame 3 add 53.
	          y+=(imageH+iFrame.getFrame(2)); //move label to the botttom
	          	      
	      }
	      else
	      {
           w=height;
           h=length;
           Area2D<Double> a=RegisterLabel.getAlignmentOffset(totalImageHeight,h,frame,pidP.vertAlign);

           y=a.getWidth();
           h=a.getHeight();
           x=0.0;
	          
	          
	      }
	      
	      //prelabel contains relative coordinates to the image left/top
	      return new Box2D<Double>(x,y,w,h);
	}
	
	
/**
* uses CropLen to find the inner core of our object
* 
* @param p: the Par object to work with
* @param clip: the clip area of the image
* @outpar: the inner core that we found
* */
	
	public static Box2DD findInnerCore(Par p,Box2DD clip)
	{
	    boolean rot=p.gi.getRotation();
	    // CropLen runs with rotation off, and the caller's flag is put back before returning.
	    p.gi.setRotation(false);
	    String path=p.ipath; //where it is
	    String file=p.images; //file name
	    CropLen cl=new CropLen(path,file);

	    Box2D<Double> inner=null;
	    try 
	    {
	    	//send the size of the image
	        inner=cl.execute(clip, new Area2DD(p.gi.getImageWidth(),p.gi.getImageHeight()),false);
	    } catch (Exception e) 
	    {
	    }
	    p.gi.setRotation(rot);
	    // null when croplen failed or found nothing
	    if (inner==null) return null;

	    // The width and height of the crop result are taken as right and bottom edges: (10,20) and
	    // (110,70) give 100 x 50.
	    Box2DD result=new Box2DD(inner.getX(),inner.getY(),
	            inner.getWidth()-inner.getX(),inner.getHeight()-inner.getY());
	    
	    return result;
	}
	public Orientation getOrientation()
	{
	    return this.orientation;
	}
	public void setOrientation(Orientation o)
	{
	    this.orientation=o;
	}
}
