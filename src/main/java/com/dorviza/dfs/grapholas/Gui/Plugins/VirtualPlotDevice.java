/*
 * Keeps three element lists for one plot device: data, filled by the do* helpers through
 * addElement; common, filled by the cdo* helpers; and tool, which holds tool geometry. The tool
 * transforms (shift, scale, mirror, rotate) come in two forms. The one-argument forms work against
 * the stored bounding box bb. The forms that take a DBox work against that box and return the box
 * after the step. convertToolToGrapholas chains these steps to move tool geometry into the working
 * frame, and convertToolToPlato runs them in reverse order with negated shifts and reciprocal
 * factors. writeValueVector rebuilds tool from a vector headed by a DBox, applying mirrorFlag as
 * it goes. init must run before any method that touches the element vectors, because it creates
 * them.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.BAction;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.TransformationObject;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class VirtualPlotDevice implements Cloneable
{
	/**
	 * Kind codes kept as plain int constants, numbered 0 to 7 in declaration order.
	 */
	public static final int UNKNOWN=0x00;
	public static final int DRILL=0x01;
	public static final int GSTAGGER=0x02;
	public static final int PSTAGGER=0x03;
	public static final int CSTAGGER=0x04;
	public static final int PLATECUT=0x05;
	public static final int FREEHAND=0x06;
	public static final int PREMOUNTPATTERN=0x07;


	/**
	 * getHolesFromData and getAllExceptHolesFromData split this list by whether each element is a
	 * VDrillHole.
	 */
	protected Vector data; // plot elements (VLine, VArc, VRect, VCMark, VText, ...)
	/**
	 * writeValueVector, addTool and mirrorTool(int,DBox) replace this vector outright, while the
	 * other tool transforms change its elements in place.
	 */
	public Vector tool; // tool elements (VLine, VArc, BArc, VRect, VText, VDrillHole, ...)
	protected Vector common; // shared elements (VArrow, VRect, VText)

	/**
	 * Created lazily by addComment, so getComments returns null until addComment or setComments
	 * has run.
	 */
	private Vector<String> comments;

	protected String name="VirtualDevice";

	private int imageNo;
	
	private String inkname="";
	private String sepname="";
	private String jobname="";
	private String colorCode="";


	/**
	 * doMirror tests bit value 1 for x and bit value 2 for y, so a value of 3 mirrors both axes.
	 */
	private int mirrorFlag; // bit 1 = mirror x coordinates, bit 2 = mirror y coordinates

	private int flavor=0;
	
	
	/**
	 * init sets shift to (0,0) and scale to (1,1); setShift replaces both together.
	 */
	private DPoint shift;
	private DPoint scale;
		
	/**
	 * The one-argument tool transforms read this box, and some of them rewrite it. It must be set,
	 * for example through setBoundingBox, before clipTool, rotateTool(double), setToolPen or
	 * mirrorTool(int) is called.
	 */
	private DBox bb;	
	private DBox mylarBox=null;
	private DBox jobBox=null;
	
	public DBox core;
	
	/**
	 * The setters for these three points store fresh copies, so changing the caller's DPoint later
	 * leaves them alone.
	 */
	private DPoint toolOffset;
	private DPoint toolShift;
	private DPoint toolScale;	


	public DPoint RDBLL;
	public DPoint RDBUL;
	public DPoint RDBLR;
	public DPoint RDBUR;


	private int fontType=0;
	private double fontsize=12;

	private DBox originalCadBox;

	
	
	//Tool / Virtual Tool
	public boolean doMylarPlot=true;
	
	//CAD
	public boolean usesCadData=false;
	//RM or Int
	public boolean RMToInt=false;
	

	/**
	 * setOffsetV calls Converter.doBreak when given null and then stores the null anyway.
	 */
	private DPoint[] offsetV=null;
	
	private double foff;
	private double plateThickness=0.1;
	
	
	
	
	
	/**
	 * Leaves data, tool and common null, so init has to run before addElement, getDebugInfo or any
	 * tool transform.
	 */
	public VirtualPlotDevice()
	{
		jobBox=null;
	}

	
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the same data, tool and common
	 * vectors and the same DBox and DPoint objects as this device.
	 */
	public VirtualPlotDevice clone() throws CloneNotSupportedException 
	{
		return (VirtualPlotDevice)super.clone();
	}


	/**
	 * Resets shift, scale and the three tool points to identity values and replaces the three
	 * element vectors with empty ones, discarding earlier elements.
	 */
	public void init(String file)
	{
		shift=new DPoint(0.0,0.0);
		scale=new DPoint(1.0,1.0);
		toolOffset=new DPoint(0.0,0.0);
		toolShift=new DPoint(0.0,0.0);
		toolScale=new DPoint(1.0,1.0);
		data=new Vector();
		tool=new Vector();
		common=new Vector();
	}

	/**
	 * Joins path and file by plain concatenation, so path must end with a separator. Any exception
	 * from opening or writing is caught and dropped, so on failure the file is missing or partial
	 * and nothing is reported.
	 */
	public void saveInfo(String path,String file)
	{

		// write debug-infofile
		File fdes=new File(path+file);
		try
		{
			boolean utf=false;
			PrintWriter prs=EnvironmentObject.getPrintWriter(fdes,utf);

			// Writes one line per entry, in the order getDebugInfo builds them.
			Vector db=getDebugInfo();
			for (int i=0;i<db.size();i++) 
			{
				prs.println(db.elementAt(i));
			}
			prs.close();
		}
		catch(Exception e) {}
	}
	
	public void setOriginalCadBox(DBox d)
	{
		originalCadBox=d;
	}
	public DBox getOriginalCadBox()
	{
		return originalCadBox;
	}

	
	
	/**
	 * Each element contributes its own toString line, grouped under the data, tool and common
	 * headings. It fails on a device whose vectors init has not created.
	 */
	public Vector getDebugInfo()
	{
		// for logging
		Vector v=new Vector();
		v.addElement("###################################################################");
		v.addElement("Debug-info of VirtualPlotDevice");
		v.addElement("job="+jobname+" sep="+sepname);
		v.addElement("shift="+shift+" scale="+scale);
		v.addElement("toolScale="+toolScale+" toolOffset="+toolOffset);
		v.addElement("FontSize="+fontsize+" fontType="+fontType);

		v.addElement("------");
		v.addElement("DATA=");
		for(int n=0;n<data.size();n++)
		{
			v.addElement(data.elementAt(n).toString());
		}
		v.addElement("--------------------");
		v.addElement("Tool (cf2)=");
		for(int n=0;n<tool.size();n++)
		{
			v.addElement(tool.elementAt(n).toString());
		}
		v.addElement("--------------------");
		v.addElement("Common (cf2)=");
		for(int n=0;n<common.size();n++)
		{
			v.addElement(common.elementAt(n).toString());
		}
		v.addElement("---------------------------------------------------------------------");
		return v;
	}



	public void setShift(DPoint shift,DPoint scale)
	{
		this.shift=shift;
		this.scale=scale;
	}
	public void setPlateThickness(double v)
	{
		plateThickness=v;
	}
	public double getPlateThickness()
	{
		return plateThickness;
	}
	public void setFoff(double v)
	{
		foff=v;
	}
	public double getFoff()
	{
		return foff;
	}
	public void setJobBox(DBox v)
	{
		jobBox=v;
	}
	public DBox getJobBox()
	{
		return jobBox;
	}
	public void setMylarBox(DBox v)
	{
		mylarBox=v;
	}
	public DBox getMylarBox()
	{
		return mylarBox;
	}

	/**
	 * Scales first and then adds the shift: val 10, shift 5, scale 2 gives 25. shiftScaleTool
	 * works the other way, adding first, so the same inputs give (10+5)*2 = 30.
	 */
	public double shiftAndScale(double val,double shift,double scale)
	{
		return (shift+val*scale);
	}

	public void addElement(Object element)
	{
		data.addElement(element);
	}
	
	/**
	 * Prints the bounds found in tool and returns the stored bb; neither tool nor bb is changed.
	 */
	public DBox normalizeTool()
	{
		DBox bnds=getBoundsFromTool();
		System.out.println("normalizeTool bnds="+bnds);
		
		return bb;
	}
	/**
	 * The starting extremes assume coordinates within plus or minus 1,000,000. A VLine adds both
	 * endpoints; a VArc or VText adds only its start point, and other element types are skipped.
	 * For example, a line from (0,0) to (10,5) plus a text at (20,2) gives the box (0,0,20,5).
	 * With no usable elements, the result is x=1e6, y=1e6 and width and height of -2e6.
	 */
	public static DBox findBoundsFromVector(Vector v)
	{
		double xmin=1000000;
		double xmax=-1000000;
		double ymin=1000000;
		double ymax=-1000000;
		
		for(int n=0;n<v.size();n++)
		{
			Object o=v.elementAt(n);
			DPoint start=null;
			DPoint end=null;
			if(o instanceof VLine)
			{
				VLine line=(VLine)v.elementAt(n);
				start=line.start;
				end=line.end;
			}
			else
			if(o instanceof VArc)
			{
				VArc line=(VArc)v.elementAt(n);
				start=line.start;
				end=line.start;
			}
			else
			if(o instanceof VText)
			{
				VText line=(VText)v.elementAt(n);
				start=line.start;
				end=line.start;
			}
			if(start!=null)
			{
				if(start.getX().doubleValue()<xmin) xmin=start.getX().doubleValue();
				if(start.getX().doubleValue()>xmax) xmax=start.getX().doubleValue();
				if(start.getY().doubleValue()<ymin) ymin=start.getY().doubleValue();
				if(start.getY().doubleValue()>ymax) ymax=start.getY().doubleValue();
				if(end.getX().doubleValue()<xmin) xmin=end.getX().doubleValue();
				if(end.getX().doubleValue()>xmax) xmax=end.getX().doubleValue();
				if(end.getY().doubleValue()<ymin) ymin=end.getY().doubleValue();
				if(end.getY().doubleValue()>ymax) ymax=end.getY().doubleValue();
			}
		}
		return new DBox(xmin,ymin,xmax-xmin,ymax-ymin);
	}

	/**
	 * Returns null when tool is null or empty, instead of the sentinel box that
	 * findBoundsFromVector would give.
	 */
	public DBox getBoundsFromTool()
	{
		if(tool!=null&&tool.size()>0)
		{
			return findBoundsFromVector(tool);
		}
		else return null;
	}
	/**
	 * Replays the image-edit steps in t.t, one nested vector of BAction at a time, on the tool
	 * geometry. After each step, acmBounds becomes an origin-anchored box with the size that step
	 * produced. Mirror, rotate and crop steps change tool in place through the bounds-taking
	 * transforms. The return value is the final image size after all the steps.
	 */
	public DBox doBslTransformation(EnvironmentObject evo,BSLTransformationObject t)
	{
		DPoint original=new DPoint(t.imageSize.getX().doubleValue(),t.imageSize.getY().doubleValue());
		// bounds of the image (origin at zero)
		DBox acmBounds=new DBox(0,0,original.getX(),original.getY());

		DBox[] b=t.findOriginalSize();	
		
		boolean dbg=false;
		if(dbg)
		{
			System.out.println("Image-size="+t.imageSize);
			System.out.println("b[0] ="+b[0]);
			System.out.println("b[1] ="+b[1]);
		}
		// original means after crop 
		acmBounds=b[0];
		
		DPoint scale=new DPoint(1,1);
		
		DPoint sh=null;
		for(int n=0;n<t.t.size();n++)
		{
			Vector v=t.t.elementAt(n);
			
			for(int i=0;i<v.size();i++)
			{
				BAction ba=(BAction)v.elementAt(i);
				
				// Acts as the default result, so any command other than the three handled keeps
				// the current size.
				DBox tmp=new DBox(0,0,acmBounds.getWidth(),acmBounds.getHeight());
				
				switch(ba.command)
				{
					case BAction.MIRROR: // mirror
					{
						if(dbg) System.out.println("doBslTransformation() step "+n+" <Mirror> acmBounds="+acmBounds);

						int m=ba.getMirrorFlags();
						boolean X=(m&BAction.XMIRR)>0;
						boolean Y=(m&BAction.YMIRR)>0;

						// When both flags are set, both mirrors run against the same acmBounds.
						// mirrorTool returns its bounds argument unchanged, so tmp ends up equal
						// to acmBounds either way.
						if(X) tmp=mirrorTool(0,acmBounds);
						if(Y) tmp=mirrorTool(1,acmBounds);
						break;
					}
					case BAction.ROTATE: // rotate
					{
						if(dbg) System.out.println("doBslTransformation() step "+n+" <Rotate> acmBounds="+acmBounds);
						int r=ba.getRotateAngle();

						// A step of 90 calls rotateTool(-90), which takes the clockwise branch of
						// rotatePoint. Both directions swap width and height: a 300x200 box comes
						// back as 200x300.
						if(r==90)
						{
							tmp=rotateTool(-90,acmBounds);
						}
						else
						if(r==-90||r==270)
						{
							tmp=rotateTool(90,acmBounds);
						}
						else
						if(r==180)
						{
							// Mirroring about both axes in turn gives a 180-degree turn about the
							// centre of the box, and the size stays the same.
							tmp=mirrorTool(1,acmBounds);
							tmp=mirrorTool(0,acmBounds);
						}

						break;
					}
					case BAction.CROP: // crop
					{
						if(dbg) System.out.println("doBslTransformation() step "+n+" <Crop> acmBounds="+acmBounds);

						double[] d=ba.getCrop();

						// The crop offsets are negated to bring the cropped corner to the origin.
						// With a crop of (50,20), a point at (60,30) moves to (10,10).
						sh=new DPoint(-d[0],-d[1]);
						tmp=shiftScaleTool(sh,scale,acmBounds);						
						break;
					}
					default:
						break;
				}
				// The origin is reset to zero so that the next step mirrors and rotates about the
				// new image frame.
				acmBounds=new DBox(0,0,tmp.getWidth(),tmp.getHeight());
				
			}
		}

		return (acmBounds);

	}
	
	


	
	/**
	 * First works out the media size. It starts from the raw bitmap size, or from the original
	 * size that bsl reports when bsl has steps. It then divides by the distortion, swaps the axes
	 * for quarter turns, divides by the scale, and swaps back. The tool is then shifted,
	 * distorted, rotated, mirrored, scaled and finally turned a quarter turn counter-clockwise,
	 * and the bounds after the last step are returned.
	 */
	public DBox convertToolToGrapholas(EnvironmentObject evo,DPoint iSize, TransformationObject t,BSLTransformationObject bsl)
	{
		int rot=t.rot;

		boolean debugSteps=false;
		boolean doPrint=false;

		double w=iSize.getX();
		double h=iSize.getY();
	
		
		
		if(bsl!=null&&bsl.t.size()>0)
		{
			
			DBox b[]=bsl.findOriginalSize();
			w=b[0].getWidth();
			h=b[0].getHeight();
		}
		 
		 if(debugSteps) System.out.println("(1) Width="+w+" Height="+h);
		
		// (1) raw size of bitmap, no distortion
		// (2) distortion
		w/=t.vdistortion;
		// Width is divided by the vertical distortion and height by the horizontal one. For
		// example, 1000x500 with vdistortion 2 and hdistortion 1 becomes 500x500.
		h/=t.hdistortion;

		if(debugSteps) System.out.println("(2) Width="+w+" Height="+h);

		// rotate width/height
		if(rot!=0)
		{
			// Only quarter turns swap the axes; 180 keeps them as they are.
			if(rot!=180)
			{
				double tmp=w;
				w=h;
				h=tmp;
			}
			if(debugSteps) System.out.println("(3) Width="+w+" Height="+h);
		}

		// scale
		w/=t.vscale;
		h/=t.hscale;
		if(debugSteps) System.out.println("(4) Width="+w+" Height="+h);

		// rotate back after scaling
		double tmp=w;
		// This swap runs for every rotation. With rot 0, vscale 1 and hscale 2, a 1000x500 size
		// becomes 1000x250 and then 250x1000.
		w=h;
		h=tmp;
		if(debugSteps) System.out.println("(5) Mediabox Width="+w+" Height="+h); 

		DBox acmBounds=new DBox(0,0,w,h);
		DPoint scale=new DPoint(1,1);


		DPoint sh=null;
		// The shift is applied with unit scale, so the returned box keeps the size w by h.
		sh=new DPoint(t.hshift,t.vshift);
		acmBounds=shiftScaleTool(sh,scale,acmBounds);
		if(doPrint) System.out.println("1. shift="+sh);
		if(debugSteps) System.out.println("acmBounds 1="+acmBounds);
		if(debugSteps) evo.debugAcm("myacm_cad_1.acm",this);
		
		
		// scale distortion
		
		DPoint dist=null;
		// For 0 and 180 the horizontal distortion goes to x. Quarter turns swap the pair, because
		// the axes were swapped.
		if(rot==0||rot==180)
		{
			dist=new DPoint(t.hdistortion,t.vdistortion);
			if(doPrint) System.out.println("2. Distortion: rot="+rot+" use h, v dist="+dist);
		}
		else
		{
			dist=new DPoint(t.vdistortion,t.hdistortion);
			if(doPrint) System.out.println("2. Distortion: rot="+rot+" use v, h dist="+dist);
		}			
		acmBounds=scaleTool(dist,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_cad_2.acm",this);
		
		
		// rotation
		if(rot!=0)
		{
			if(rot==90)
			{
				if(doPrint) System.out.println("3. Rotate 90°");
				acmBounds=rotateTool(90,acmBounds);
			}
			// The -90 and 270 cases also call rotateTool(90), the same direction as 90. The else
			// branch mirrors about both axes, a 180-degree turn, and runs whenever rot is neither
			// -90 nor 270.
			if(rot==-90||rot==270)
			{
				if(doPrint) System.out.println("3. Rotate -90° or 270° (actually do 90°)");
				acmBounds=rotateTool(90,acmBounds);
			}
			else
			{
				if(doPrint) System.out.println("3. Rotate 180°");
				
				acmBounds=mirrorTool(1,acmBounds); // along x axis
				acmBounds=mirrorTool(0,acmBounds); // along y axis
			}
		}
		if(debugSteps) evo.debugAcm("myacm_cad_3.acm",this);
		
		// Any positive t.mirror flips x within the current bounds.
		if(t.mirror>0)
		{
			if(doPrint) System.out.println("4. Mirror along scanline");
			acmBounds=mirrorTool(0,acmBounds); // along y axis
		}
		if(debugSteps) evo.debugAcm("myacm_cad_4.acm",this);
		
		 // SCALE
		 
		 DPoint dscale=null;
		 // Scale factors are paired with the axes in the same way as the distortion factors above.
		 if(rot==0||rot==180)
		 {
		 	dscale=new DPoint(t.hscale,t.vscale);
		 	if(doPrint) System.out.println("5. Scale: rot="+rot+" use h, v scale="+dscale);
		}
		else
		{
			dscale=new DPoint(t.vscale,t.hscale);
		 	if(doPrint) System.out.println("5. Scale: rot="+rot+" use v, h scale="+dscale);
		}
		
		acmBounds=scaleTool(dscale,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_cad_5.acm",this);
		

		if(debugSteps) System.out.println("VirtualPlotDevice bb="+bb+" acmBounds="+acmBounds);

		if(doPrint) System.out.println("6. rotate to Grapholas 90°");
		// This final quarter turn counter-clockwise swaps the width and height of the returned
		// bounds.
		acmBounds=rotateTool(90,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_cad_6.acm",this);

		return acmBounds;
	}




	/**
	 * Undoes convertToolToGrapholas step by step in reverse order: quarter turn back, reciprocal
	 * scale, mirror, rotation with -90, reciprocal distortion, then the negated shift. evo must be
	 * non-null, since debugAcm is called after every step. It returns the live tool vector, not
	 * the final bounds.
	 */
	public Vector convertToolToPlato(EnvironmentObject evo, DBox acmBounds, TransformationObject t, BSLTransformationObject bsl)
	{
		
		int rot=t.rot;

		boolean debugSteps=true;
		boolean doPrint=false;

		if(doPrint) System.out.println("1. rotate to Grapholas 90°");
		acmBounds=rotateTool(-90,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_plato_1.acm",this);

		// scale down 
		
		 DPoint dscale=null;
		 if(rot==0||rot==180)
		 {
		 	dscale=new DPoint(t.hscale,t.vscale);
		 	if(doPrint) System.out.println("5. Scale: rot="+rot+" use h, v scale="+dscale);
		}
		else
		{
			dscale=new DPoint(t.vscale,t.hscale);
		 	if(doPrint) System.out.println("5. Scale: rot="+rot+" use v, h scale="+dscale);
		}
		// Uses reciprocals to undo the earlier scaling. A scale factor of zero gives an infinite
		// factor under double arithmetic.
		dscale=new DPoint(1.0/dscale.getX(),1.0/dscale.getY());
		acmBounds=scaleTool(dscale,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_plato_2.acm",this);

		// Mirroring is its own inverse, so the forward call is repeated unchanged.
		if(t.mirror>0)
		{
			if(doPrint) System.out.println("4. Mirror along scanline");
			acmBounds=mirrorTool(0,acmBounds); // along y axis
		}
		if(debugSteps) evo.debugAcm("myacm_plato_3.acm",this);


		if(rot!=0)
		{
			
			if(rot==90)
			{
				if(doPrint) System.out.println("3. Rotate 90°");
				acmBounds=rotateTool(-90,acmBounds);
			}
			if(rot==-90||rot==270)
			{
				if(doPrint) System.out.println("3. Rotate -90° or 270° (actually do -90°)");
				acmBounds=rotateTool(-90,acmBounds);
			}
			else
			{
				if(doPrint) System.out.println("3. Rotate 180°");
				
				acmBounds=mirrorTool(1,acmBounds); // along x axis
				acmBounds=mirrorTool(0,acmBounds); // along y axis
			}
		}
		if(debugSteps) evo.debugAcm("myacm_plato_4.acm",this);

		
		DPoint dist=null;
		if(rot==0||rot==180)
		{
			dist=new DPoint(t.hdistortion,t.vdistortion);
			if(doPrint) System.out.println("2. Distortion: rot="+rot+" use h, v dist="+dist);
		}
		else
		{
			dist=new DPoint(t.vdistortion,t.hdistortion);
			if(doPrint) System.out.println("2. Distortion: rot="+rot+" use v, h dist="+dist);
		}	
		// Reciprocal distortion reverses the distortion scaling done in the forward path.
		dist=new DPoint(1.0/dist.getX(),1.0/dist.getY());
		acmBounds=scaleTool(dist,acmBounds);
		if(debugSteps) evo.debugAcm("myacm_plato_5.acm",this);


		DPoint sh=null;
		// The shift is negated to cancel the first shift that the forward path applied.
		sh=new DPoint(-t.hshift,-t.vshift);
		// Uses unit scale as the multiplier after the shift, as convertToolToGrapholas does.
		acmBounds=shiftScaleTool(sh,new DPoint(1,1),acmBounds);
		if(debugSteps) evo.debugAcm("myacm_plato_6.acm",this);

		return tool;
	}
	
	
	
	
	
	/**
	 * Moves only VLine endpoints by minus clipS, changing the existing point objects, and moves
	 * the origin of bb by the same amount while keeping its size. Other element types keep their
	 * coordinates.
	 */
	public void clipTool(DPoint clipS)
	{
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start.setX(m.start.getX()-clipS.getX());	
				m.start.setY(m.start.getY()-clipS.getY());

				m.end.setX(m.end.getX()-clipS.getX());	
				m.end.setY(m.end.getY()-clipS.getY());

				tool.setElementAt((Object)m,n);
			}	
		}
		DBox b=new DBox(bb.getX()-clipS.getX(),bb.getY()-clipS.getY(),bb.getWidth(),bb.getHeight());
		bb=b;
	}
	/**
	 * Only an angle of exactly 90 takes the counter-clockwise branch of rotatePoint; any other
	 * value rotates clockwise. Points turn within bb, and afterwards bb keeps its origin but has
	 * its width and height swapped.
	 */
	public void rotateTool(double angle)
	{
		// rotate 90 
		// x2=cos(alpha)*x - sin(alpha)*y
		// y2=sin(alpha)*x + cos(alpha)*y


		boolean ccw=false;
		if(angle==90) ccw=true;

		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=rotatePoint(m.start,bb,ccw);
				m.end=rotatePoint(m.end,bb,ccw);
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=rotatePoint(m.start,bb,ccw);
				m.end=rotatePoint(m.end,bb,ccw);
				m.center=rotatePoint(m.center,bb,ccw);
				tool.setElementAt((Object)m,n);
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=rotatePoint(m.start,bb,ccw);
				m.end=rotatePoint(m.end,bb,ccw);
				m.b1=rotatePoint(m.b1,bb,ccw);
				m.b2=rotatePoint(m.b2,bb,ccw);
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				DPoint st=rotatePoint(new DPoint(m.box.getX(),m.box.getY()),bb,ccw);	
			
				m.box.setX(st.getX());
				m.box.setY(st.getY());
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VText)
			{
				VText m=(VText)o;

				DPoint delta=new DPoint(0,0);
				double tw=0.0;
				try
				{
					// If end is null, the exception is caught and tw stays 0. end is then created
					// at the start point further down.
					tw=Math.abs(m.start.getX()-m.end.getX());
				}
				catch(Exception e) {}

				// compute angle and shift by the text width
				if(m.ang==0.0)
				{
					delta.setX(-tw);
					m.ang=270.0;
				}
				else if(m.ang==90.0)
				{
					delta.setX(-tw);
					m.ang=0.0;

				}
				else if(m.ang==180.0)
				{
					delta.setX(-tw);
					m.ang=90.0;
				}
				else if(m.ang==270.0)
				{
					if(m.orientation>=3)
						delta.setX(-tw);
					else delta.setX(-tw);

					m.ang=180.0;
				}
				m.start.setX(m.start.getX()+delta.getX());
				m.start.setY(m.start.getY()+delta.getY());

				if(m.end==null) m.end=new DPoint(m.start.getX(),m.start.getY());
				m.end.setX(m.end.getX()+delta.getX());
				m.end.setY(m.end.getY()+delta.getY());



				DPoint s=rotatePoint(m.start,bb,ccw);
				DPoint e=rotatePoint(m.end,bb,ccw);
				


				// After rotation, the x and y values of the two rotated points are recombined, so
				// that start takes the x of s and the y of e, and end takes the opposite pair.
				m.start=new DPoint(s.getX(),e.getY());
				m.end=new DPoint(e.getX(),s.getY());
							
				tool.setElementAt((Object)m,n);
			}

		}
		DBox b=new DBox(bb.getX(),bb.getY(),bb.getHeight(),bb.getWidth());
		bb=b;
	}


	/**
	 * Sets the pen on the five handled element types and leaves other types alone. bb is replaced
	 * by a copy with the same values.
	 */
	public void setToolPen(int pen)
	{
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;
				m.setPen(pen);
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;
				m.setPen(pen);
				tool.setElementAt((Object)m,n);
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;
				m.pen=pen;
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				m.pen=pen;
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VText)
			{
				VText m=(VText)o;
				m.pen=pen;
				tool.setElementAt((Object)m,n);
			}

		}
		DBox b=new DBox(bb.getX(),bb.getY(),bb.getWidth(),bb.getHeight());
		bb=b;
	}
	
	/**
	 * Multiplies every coordinate of lines and arcs by scale and rebuilds bb from the results. For
	 * a VLine both endpoints update the minimum and the maximum. For arcs only the start point
	 * updates the minimum, and only the end and centre, or b1 and b2, update the maximum. If tool
	 * holds none of these types, bb becomes the sentinel box at 1e6 with size -2e6.
	 */
	public void scaleTool(DPoint scale)
	{
		DPoint min=new DPoint(1000000,1000000);
		DPoint max=new DPoint(-1000000,-1000000);
		
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				tool.setElementAt((Object)m,n);

				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
					if(m.start.getX()>max.getX()) max.setX(m.start.getX());
					if(m.start.getY()>max.getY()) max.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()<min.getX()) min.setX(m.end.getX());
					if(m.end.getY()<min.getY()) min.setY(m.end.getY());
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}

			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				m.center=new DPoint(m.center.getX()*scale.getX(),m.center.getY()*scale.getY());
				tool.setElementAt((Object)m,n);


				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}
				if(m.center!=null)
				{
				
					if(m.center.getX()>max.getX()) max.setX(m.center.getX());
					if(m.center.getY()>max.getY()) max.setY(m.center.getY());
				}
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				m.b1=new DPoint(m.b1.getX()*scale.getX(),m.b1.getY()*scale.getY());
				m.b2=new DPoint(m.b2.getX()*scale.getX(),m.b2.getY()*scale.getY());

				tool.setElementAt((Object)m,n);

				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}
				if(m.b1!=null)
				{

					if(m.b1.getX()>max.getX()) max.setX(m.b1.getX());
					if(m.b1.getY()>max.getY()) max.setY(m.b1.getY());
				}
				if(m.b2!=null)
				{

					if(m.b2.getX()>max.getX()) max.setX(m.b2.getX());
					if(m.b2.getY()>max.getY()) max.setY(m.b2.getY());
				}

			}

		}	
		DBox b=new DBox(min.getX(),min.getY(),max.getX()-min.getX(),max.getY()-min.getY());
		bb=b;
	}



	/**
	 * Each coordinate becomes (p + shift) * scale. With shift (5,0) and scale (2,1), the point
	 * (10,3) becomes (30,3). bb is rebuilt with the same min and max rules as scaleTool(DPoint).
	 */
	public void shiftScaleTool(DPoint shift,DPoint scale)
	{
		DPoint min=new DPoint(1000000,1000000);
		DPoint max=new DPoint(-1000000,-1000000);

		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				tool.setElementAt((Object)m,n);

				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
					if(m.start.getX()>max.getX()) max.setX(m.start.getX());
					if(m.start.getY()>max.getY()) max.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()<min.getX()) min.setX(m.end.getX());
					if(m.end.getY()<min.getY()) min.setY(m.end.getY());
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}

			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				m.center=new DPoint((m.center.getX()+shift.getX())*scale.getX(),(m.center.getY()+shift.getY())*scale.getY());
				tool.setElementAt((Object)m,n);


				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}
				if(m.center!=null)
				{
				
					if(m.center.getX()>max.getX()) max.setX(m.center.getX());
					if(m.center.getY()>max.getY()) max.setY(m.center.getY());
				}
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				m.b1=new DPoint((m.b1.getX()+shift.getX())*scale.getX(),(m.b1.getY()+shift.getY())*scale.getY());
				m.b2=new DPoint((m.b2.getX()+shift.getX())*scale.getX(),(m.b2.getY()+shift.getY())*scale.getY());

				tool.setElementAt((Object)m,n);

				if(m.start!=null)
				{
					if(m.start.getX()<min.getX()) min.setX(m.start.getX());
					if(m.start.getY()<min.getY()) min.setY(m.start.getY());
				}
				if(m.end!=null)
				{
					if(m.end.getX()>max.getX()) max.setX(m.end.getX());
					if(m.end.getY()>max.getY()) max.setY(m.end.getY());
				}
				if(m.b1!=null)
				{

					if(m.b1.getX()>max.getX()) max.setX(m.b1.getX());
					if(m.b1.getY()>max.getY()) max.setY(m.b1.getY());
				}
				if(m.b2!=null)
				{

					if(m.b2.getX()>max.getX()) max.setX(m.b2.getX());
					if(m.b2.getY()>max.getY()) max.setY(m.b2.getY());
				}


			}

		}	
		DBox b=new DBox(min.getX(),min.getY(),max.getX()-min.getX(),max.getY()-min.getY());
		bb=b;
	}

	/**
	 * w equal to 0 mirrors x and any other value mirrors y, both within bb and in place. mi is
	 * always 1 or 2, so every arc has its direction flag toggled. bb itself does not change, and
	 * texts and drill holes are left as they are.
	 */
	public void mirrorTool(int w)
	{
		
		int mi=0;
		if(w==0) mi=1; /* mirror vertical (X) */
		else mi=2; /* mirror horizontal (Y) */


		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=doMirror(mi,m.start,bb);
				m.end=doMirror(mi,m.end,bb);

				

				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=doMirror(mi,m.start,bb);
				m.end=doMirror(mi,m.end,bb);
				m.center=doMirror(mi,m.center,bb);
				tool.setElementAt((Object)m,n);

				if(mi>0) m.b=!m.b; /* mirror direction */
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=doMirror(mi,m.start,bb);
				m.end=doMirror(mi,m.end,bb);
				
				m.b1=doMirror(mi,m.b1,bb);
				m.b2=doMirror(mi,m.b2,bb);

				tool.setElementAt((Object)m,n);

				if(mi>0) m.b=!m.b; /* mirror direction */
			}
		}

	}	
	
	/**
	 * Returns a new vector of mirrored clones and leaves the input as it was. Elements that are
	 * not VLine are left out, and a line whose clone throws is also left out.
	 */
	public Vector<VLine> mirrorPolygon(int w,Vector<VLine> v,DBox bounds)
	{
		Vector<VLine> res=new Vector<VLine>();
		
		int mi=0;
		if(w==0) mi=1; /* mirror vertical (X) */
		else mi=2; /* mirror horizontal (Y) */
		
		for(int n=0;n<v.size();n++)
		{
			Object o=v.elementAt(n);
			if(o instanceof VLine)
			{
				VLine l=(VLine)o;
				try
				{
					VLine m=l.clone();
					m.start=doMirror(mi,m.start,bounds);
					m.end=doMirror(mi,m.end,bounds);
					res.addElement(m);
				}
				catch(Exception e) {}
			}
		}
	
		return res;
	}
	/**
	 * Builds a new vector of mirrored clones and then makes it the tool vector. Element types not
	 * handled here are carried over as the same objects, and an element whose clone throws is left
	 * out. The bounds are returned unchanged, so callers can chain it with the other transforms.
	 */
	public DBox mirrorTool(int w,DBox bounds)
	{
		Vector res=new Vector();
		int mi=0;
		if(w==0) mi=1; /* mirror vertical (X) */
		else mi=2; /* mirror horizontal (Y) */

		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine l=(VLine)o;

				try
				{
					VLine m=l.clone();
					m.start=doMirror(mi,m.start,bounds);
					m.end=doMirror(mi,m.end,bounds);

					res.addElement(m);
				}
				catch(Exception e) {}
			}
			else
			if(o instanceof VArc)
			{
				VArc a=(VArc)o;

				try
				{
					VArc m=a.clone();
					m.start=doMirror(mi,m.start,bounds);
					m.end=doMirror(mi,m.end,bounds);
					m.center=doMirror(mi,m.center,bounds);

					if(mi>0) m.b=!m.b; /* mirror direction */
					res.addElement(m);
				}
				catch(Exception e) {}
			}	
			else
			if(o instanceof BArc)
			{
				BArc b=(BArc)o;
				try
				{

					BArc m=b.clone();
					m.start=doMirror(mi,m.start,bounds);
					m.end=doMirror(mi,m.end,bounds);
					
					m.b1=doMirror(mi,m.b1,bounds);
					m.b2=doMirror(mi,m.b2,bounds);

					if(mi>0) m.b=!m.b; /* mirror direction */
					res.addElement(m);
				}
				catch(Exception e) {}
			}
			else
			if(o instanceof VText)
			{
				VText t=(VText)o;
				try
				{
					VText m=t.clone();
					DPoint s=doMirror(mi,m.start,bounds);
					if(m.end!=null)
					{
						DPoint e=doMirror(mi,m.end,bounds);

						// The mirrored x values, or y values for w other than 0, are swapped back
						// so that start stays on the smaller side. With bounds (0,0,100,50) and w
						// 0, a text from (10,5) to (30,15) mirrors to s (90,5) and e (70,15), and
						// is stored as (70,5) to (90,15).
						if(w==0) // mirror to left/right
						{
							m.start=new DPoint(e.getX(),s.getY());
							m.end=new DPoint(s.getX(),e.getY());
						}
						else // bottom up
						{
							m.start=new DPoint(s.getX(),e.getY());
							m.end=new DPoint(e.getX(),s.getY());
						}
					}
					else m.start=new DPoint(s.getX(),s.getY());
					res.addElement(m);
				}
				catch(Exception e) {}
			}
			else
			if(o instanceof VDrillHole)
			{
				VDrillHole h=(VDrillHole)o;
				try
				{
					VDrillHole m=h.clone();
					// Only the corner point of the box is mirrored; its width and height are kept.
					DPoint st=doMirror(mi,new DPoint(m.box.getX(),m.box.getY()),bounds);	
					m.box.setX(st.getX());
					m.box.setY(st.getY());
					res.addElement(m);
				}
				catch(Exception e) {}
			}
			else
			res.addElement(o);
		}
		tool=res;
		return bounds;
	}	



	
	/**
	 * Returns true only if every VLine endpoint lies inside bounds, edges included. Other element
	 * types are not checked, and an empty tool gives true. The first point outside returns false
	 * at once.
	 */
	public boolean plotFits(DBox bounds)
	{
		boolean ret=false;
		
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				
				if(	m.start.getX()<bounds.getX()||
					m.start.getX()>bounds.getMaxX()||
					m.start.getY()<bounds.getY()||
					m.start.getY()>bounds.getMaxY()
				) return ret;

				
				if(	m.end.getX()<bounds.getX()|| 
					m.end.getX()>bounds.getMaxX()|| 
					m.end.getY()<bounds.getY()||
					m.end.getY()>bounds.getMaxY()
				) return ret;
			}
		}
		return true;		
	}
	
	
	
	/**
	 * Uses the same point rotation and angle rule as rotateTool(double), but against the bounds
	 * passed in, and bb is not touched. Rectangles keep their corner and swap their width and
	 * height. Texts are not changed here. The returned box keeps the origin and swaps the sizes,
	 * so (0,0,300,200) becomes (0,0,200,300).
	 */
	public DBox rotateTool(double angle,DBox bounds)
	{
		// rotate 90 
		// x2=cos(alpha)*x - sin(alpha)*y
		// y2=sin(alpha)*x + cos(alpha)*y


		boolean ccw=false;
		if(angle==90) ccw=true;

		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=rotatePoint(m.start,bounds,ccw);
				m.end=rotatePoint(m.end,bounds,ccw);
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=rotatePoint(m.start,bounds,ccw);
				m.end=rotatePoint(m.end,bounds,ccw);
				m.center=rotatePoint(m.center,bounds,ccw);
				tool.setElementAt((Object)m,n);
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=rotatePoint(m.start,bounds,ccw);
				m.end=rotatePoint(m.end,bounds,ccw);
				m.b1=rotatePoint(m.b1,bounds,ccw);
				m.b2=rotatePoint(m.b2,bounds,ccw);
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VRect)
			{
				VRect m=(VRect)o;

				
				VRect vr=new VRect(	new DBox(m.box.getX(),m.box.getY(),m.box.getHeight(),m.box.getWidth()),
														m.label,m.pen);
				
				tool.setElementAt((Object)vr,n);
			}	
			else
			if(o instanceof VPosRect)
			{
				VRect m=(VRect)o;


				VRect vr=new VRect(	new DBox(m.box.getX(),m.box.getY(),m.box.getHeight(),m.box.getWidth()),
														m.label,m.pen);
				
				tool.setElementAt((Object)vr,n);
			}	

				else
			if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				DPoint st=rotatePoint(new DPoint(m.box.getX(),m.box.getY()),bounds,ccw);	
			
				m.box.setX(st.getX());
				m.box.setY(st.getY());
				tool.setElementAt((Object)m,n);
			}

		}

		return new DBox(bounds.getX(),bounds.getY(),bounds.getHeight(),bounds.getWidth());
	}
	
	
	

	/**
	 * Scales the coordinates of lines and arcs, and also the whole bounds box, origin included.
	 * Other element types are left as they are. For example, bounds (10,20,300,200) with scale
	 * (2,0.5) becomes (20,10,600,100).
	 */
	public DBox scaleTool(DPoint scale,DBox bounds)
	{
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				m.center=new DPoint(m.center.getX()*scale.getX(),m.center.getY()*scale.getY());
				tool.setElementAt((Object)m,n);
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=new DPoint(m.start.getX()*scale.getX(),m.start.getY()*scale.getY());
				m.end=new DPoint(m.end.getX()*scale.getX(),m.end.getY()*scale.getY());
				m.b1=new DPoint(m.b1.getX()*scale.getX(),m.b1.getY()*scale.getY());
				m.b2=new DPoint(m.b2.getX()*scale.getX(),m.b2.getY()*scale.getY());
				tool.setElementAt((Object)m,n);
			}
		}

		DBox b=new DBox(bounds.getX()*scale.getX(),bounds.getY()*scale.getY(),
												bounds.getWidth()*scale.getX(),bounds.getHeight()*scale.getY());
		return b;
	}

	// shift + scale

	public DBox shiftScaleTool(DPoint shift,DPoint scale,DBox bounds)
	{
		for(int n=0;n<tool.size();n++)
		{
			Object o=tool.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;

				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				tool.setElementAt((Object)m,n);
			}
			else
			if(o instanceof VArc)
			{
				VArc m=(VArc)o;

				
				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				m.center=new DPoint((m.center.getX()+shift.getX())*scale.getX(),(m.center.getY()+shift.getY())*scale.getY());

				tool.setElementAt((Object)m,n);
			}	
			else
			if(o instanceof BArc)
			{
				BArc m=(BArc)o;

				m.start=new DPoint((m.start.getX()+shift.getX())*scale.getX(),(m.start.getY()+shift.getY())*scale.getY());
				m.end=new DPoint((m.end.getX()+shift.getX())*scale.getX(),(m.end.getY()+shift.getY())*scale.getY());
				m.b1=new DPoint((m.b1.getX()+shift.getX())*scale.getX(),(m.b1.getY()+shift.getY())*scale.getY());
				m.b2=new DPoint((m.b2.getX()+shift.getX())*scale.getX(),(m.b2.getY()+shift.getY())*scale.getY());
				tool.setElementAt((Object)m,n);
			}
		}

		// The returned box is only scaled: the shift moves the tool but not the box. With scale
		// (1,1), as in the crop and shift steps, the caller gets the same box back.
		DBox b=new DBox(bounds.getX()*scale.getX(),bounds.getY()*scale.getY(),
												bounds.getWidth()*scale.getX(),bounds.getHeight()*scale.getY());
		return b;
	}
	
	
	
	/**
	 * Each do* helper wraps its arguments in one element and appends it to data. Each cdo* helper
	 * appends to common instead.
	 */
	public void doArc(DPoint d, DPoint e,DPoint c,boolean b,String label,int pen,int orig,int wf)
	{
		VArc o=new VArc(d,e,c,b,label,pen,orig,wf);
		addElement((Object)o);
	}
	public void doArrow(DPoint pos,double h,double rot,String label,int pen,int misc)
	{
		VArrow o=new VArrow(pos,h,rot,label,pen,misc);
		addElement((Object)o);
	}
	public void cdoArrow(DPoint pos,double h,double rot,String label,int pen,int misc)
	{
		VArrow o=new VArrow(pos,h,rot,label,pen,misc);
		common.addElement((Object)o);
	}

	public void doCMark(DBox bb,String label,int pen)
	{
		VCMark o=new VCMark(bb,label,pen);
		addElement((Object)o);
	}
	public void doDrillHole(DBox bb,String label,int pen)
	{
		VDrillHole o=new VDrillHole(bb,label,pen);
		addElement((Object)o);
	}
	public void doLine(DPoint sp, DPoint ep,String label,int pen,int orig,int wf)
	{
		VLine o=new VLine(sp,ep,label,pen,orig,wf);
		addElement((Object)o);
	}
	public void cdoRect(DBox bb,String label,int pen)
	{
		VRect o=new VRect(bb,label,pen);
		common.addElement((Object)o);
	}
	public void doRect(DBox bb,String label,int pen)
	{
		VRect o=new VRect(bb,label,pen);
		addElement((Object)o);
	}

	/**
	 * Draws eight data lines, two along the edges at each corner, each len long and pointing into
	 * the box. For bb (0,0,100,50) and len 5, the corner at (0,0) gets (0,5)-(0,0) and
	 * (0,0)-(5,0).
	 */
	public void doRectPositionMarker(DBox bb,double len,String label,int pen)
	{
		double x=bb.getX();
		double y=bb.getY();

		addElement((Object)new VLine(new DPoint(x,y+len),new DPoint(x,y),label,pen,0,-1));
		addElement((Object)new VLine(new DPoint(x,y),new DPoint(x+len,y),label,pen,0,-1));

		x=bb.getMaxX();
		y=bb.getY();
		addElement((Object)new VLine(new DPoint(x-len,y),new DPoint(x,y),label,pen,0,-1));
		addElement((Object)new VLine(new DPoint(x,y),new DPoint(x,y+len),label,pen,0,-1));

		x=bb.getMaxX();
		y=bb.getMaxY();
		addElement((Object)new VLine(new DPoint(x,y-len),new DPoint(x,y),label,pen,0,-1));
		addElement((Object)new VLine(new DPoint(x,y),new DPoint(x-len,y),label,pen,0,-1));

		x=bb.getX();
		y=bb.getMaxY();
		addElement((Object)new VLine(new DPoint(x+len,y),new DPoint(x,y),label,pen,0,-1));
		addElement((Object)new VLine(new DPoint(x,y),new DPoint(x,y-len),label,pen,0,-1));
	}

	public void doPosRect(DBox bb,double len,String label,int pen)
	{
		VPosRect o=new VPosRect(bb,len,label,pen);
		addElement((Object)o);
	}
	public void doCrossRect(DBox bb,String label,int pen)
	{
		VCrossRect o=new VCrossRect(bb,label,pen);
		addElement((Object)o);
	}
	public void doText(String text,double fs,double ang,DPoint p,int ch,String label,int font,int orientation)
	{
		// Same as the longer overload, with both mirror flags false.
		doText(text, fs, ang, p, ch, label, false, false, font, orientation);
		

	}
	public void doText(String text,double fs,double ang,DPoint p,int ch,String label,boolean mx,boolean my,int font,int orientation) 
	{
		// fs is passed for both size arguments of VText.
		VText o=new VText(text,fs,fs,ang,p,label,ch,font,orientation);

		o.xmirr=mx;
		o.ymirr=my;
		addElement((Object)o);

	}


	public void cdoText(String text,double fs,double ang,DPoint p,int ch,String label,int font,int orientation)
	{
		VText o=new VText(text,fs,fs,ang,p,label,ch,font,orientation);
		common.addElement((Object)o);
	}
	
	
	

	/**
	 * Element 0 of res must be a DBox; the result starts with a copy that has x swapped with y and
	 * width swapped with height. Every later element is treated as a VLine or else cast to VArc,
	 * so any other type throws a ClassCastException. Points are rotated against the original box,
	 * not the swapped one.
	 */
	public Vector rotateValueVector(Vector res,boolean r90)
	{
		Vector rot=new Vector();
		DBox dim=(DBox)res.elementAt(0);

		System.out.println("Eps.rotateValueVector() res.size()="+res.size()+" dim="+dim);

		DBox rdim=new DBox( 
				dim.getY(),
				dim.getX(),
				dim.getHeight(),
				dim.getWidth());
		rot.addElement((Object)rdim);

		for(int i=1;i<res.size();i++)
		{
			Object ob=res.elementAt(i);
			if(ob instanceof VLine)
			{
				VLine vl=(VLine)ob;
				DPoint start=vl.start;
				start=rotatePoint(start,dim,r90);

				DPoint end=vl.end;
				end=rotatePoint(end,dim,r90);
				rot.addElement((Object)new VLine(start,end,vl.getPen(),vl.mode,vl.origin,vl.workflow));
			}
			else
			{
				VArc va=(VArc)ob;
				DPoint start=va.start;
				start=rotatePoint(start,dim,r90);

				DPoint end=va.end;
				end=rotatePoint(end,dim,r90);

				DPoint center=va.center;
				center=rotatePoint(center,dim,r90);

				rot.addElement((Object)new VArc(start,end,center,va.b,va.pen,va.origin,va.workflow));
			}
		}
		return rot;
	}

	/**
	 * Counter-clockwise maps (x,y) to (H + 2*y0 - y, x), and clockwise maps it to (y, W + 2*x0 -
	 * x). With dim (0,0,300,200), the point (10,20) goes to (180,10) counter-clockwise or to
	 * (20,290) clockwise.
	 */
	private DPoint rotatePoint(DPoint p,DBox dim,boolean a)
	{
		if(a)
		{
			return new DPoint(dim.getHeight()+2*dim.getY()-p.getY(),p.getX());
		}
		else
		{
			return new DPoint(p.getY(),dim.getWidth()+2*dim.getX()-p.getX());
		}
	}

	/**
	 * A null or empty d returns early and leaves tool as it is; otherwise tool is replaced.
	 * Element 0 must be the DBox used as the mirror frame. Each later element is rebuilt as a new
	 * tool element, with every point passed through doMirror whenever mirrorFlag is non-zero.
	 * Element types not handled below are dropped.
	 */
	public void writeValueVector(Vector d)
	{
		if(d==null) return;
		if(d.size()<1) return;
		DBox dim=(DBox)d.elementAt(0);

		tool=new Vector();
		for(int n=1;n<d.size();n++)
		{
			Object o=d.elementAt(n);
			if(o instanceof VLine)
			{
				VLine vl=(VLine)o;
				doLine(vl,dim);
			}
			else
			if(o instanceof VCenterCross)
			{
				VCenterCross vcc=(VCenterCross)o;
				VLine vl=vcc.vert;
				// A centre cross adds its vertical and horizontal lines as two separate tool lines
				// and skips whichever one is null.
				if(vl!=null) doLine(vl,dim);
				VLine hvl=vcc.hor;
				if(hvl!=null) doLine(hvl,dim);
			}
			else
			if(o instanceof VMergeRect)
			{
				VMergeRect vl=(VMergeRect)o;
				DPoint start=new DPoint(vl.box.getX(),vl.box.getY());
				// Both corners are mirrored, and the new box is built from the mirrored start and
				// end.
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);
				
				DPoint end=new DPoint(vl.box.getMaxX(),vl.box.getMaxY());
				if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);

				vl=new VMergeRect(new DBox(start.getX(),start.getY(),end.getX()-start.getX(),end.getY()-start.getY()),
						vl.isPatch,vl.isUndercut,vl.rotated,vl.label,vl.pen);
				tool.addElement((Object)vl);
			}
			else
			if(o instanceof VMergePolygon)
			{
				VMergePolygon vl=(VMergePolygon)o;
				if(mirrorFlag!=0)
				{
					// Polygons use mirrorPolygon once per set bit, because doMirror does not
					// handle them here.
					if((mirrorFlag&1)>0) vl.v=mirrorPolygon(0,vl.v,dim);
					if((mirrorFlag&2)>0) vl.v=mirrorPolygon(1,vl.v,dim);
				}
				
				tool.addElement((Object)vl);
			}
			else
			if(o instanceof VRect)
			{
				VRect vl=(VRect)o;
				DPoint start=new DPoint(vl.box.getX(),vl.box.getY());
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);
				
				DPoint end=new DPoint(vl.box.getMaxX(),vl.box.getMaxY());
				if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);
				vl=new VRect(new DBox(start.getX(),start.getY(),end.getX()-start.getX(),end.getY()-start.getY()),vl.label,vl.pen);
				tool.addElement((Object)vl);
			}
			else
			if(o instanceof VDrillHole)
			{
				VDrillHole vl=(VDrillHole)o;
				DPoint start=new DPoint(vl.box.getX(),vl.box.getY());
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);
				
				DPoint end=new DPoint(vl.box.getMaxX(),vl.box.getMaxY());
				if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);
				// The original label is dropped in favour of a fixed one.
				vl=new VDrillHole(new DBox(start.getX(),start.getY(),end.getX()-start.getX(),end.getY()-start.getY()),"Drill Hole",vl.pen);
				tool.addElement((Object)vl);
			}
			else
			if(o instanceof VArc)
			{
				VArc va=(VArc)o;

				int orig=va.origin;
				DPoint start=va.start;
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);

				DPoint end=va.end;
				if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);

				DPoint center=va.center;
				if(mirrorFlag!=0) center=doMirror(mirrorFlag,center,dim);

				boolean b=va.b;
				// The direction flips only for a single-axis mirror. Mirroring both axes, flag 3,
				// is a 180-degree turn, which keeps the direction of travel.
				if(mirrorFlag==1||mirrorFlag==2) b=!b; /* mirror direction */

				va=new VArc(start,end,center,b,va.pen,orig,va.workflow);
				tool.addElement((Object)va);
			}
			else
			if(o instanceof BArc)
			{
				BArc va=(BArc)o;

				String label=va.label;
				DPoint start=va.start;
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);

				DPoint end=va.end;
				if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);

				DPoint b1=va.b1;
				if(mirrorFlag!=0) b1=doMirror(mirrorFlag,b1,dim);
				DPoint b2=va.b2;
				if(mirrorFlag!=0) b2=doMirror(mirrorFlag,b2,dim);

				boolean b=va.b;
				if(mirrorFlag==1||mirrorFlag==2) b=!b; /* mirror direction */

				va=new BArc(start,end,b1,b2,b,va.pen,va.origin);
				va.label=label;
				tool.addElement((Object)va);
			}
			else
			if(o instanceof VText)
			{
				VText vt=(VText)o;

				DPoint start=vt.start;
				if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);

				VText v=new VText(vt.text,vt.fs,vt.fw,vt.ang,start,vt.pen,vt.font,vt.orientation);
				v.xmirr=vt.xmirr;
				v.ymirr=vt.ymirr;
				DPoint end=vt.end;
				// end is mirrored only when present, so a text without an end keeps a null end.
				if(mirrorFlag!=0&&end!=null) end=doMirror(mirrorFlag,end,dim);
				v.end=end;

				tool.addElement((Object)v);
			}
		}
		
	}

	/**
	 * Copies the pen, mode, origin and workflow onto a new line labelled as a tool line, mirrored
	 * by mirrorFlag, and appends it to tool.
	 */
	private void doLine(VLine vl, DBox dim)
	{
		DPoint start=vl.start;
		int orig=vl.origin;

		if(mirrorFlag!=0) start=doMirror(mirrorFlag,start,dim);

		DPoint end=vl.end;
		if(mirrorFlag!=0) end=doMirror(mirrorFlag,end,dim);
		int wf=vl.workflow;
		vl=new VLine(start,end,"Tool Line",vl.getPen(),vl.mode,orig,wf);
		vl.workflow=wf;

		tool.addElement((Object)vl);
	}

	/**
	 * Reflects a point across the centre of dim on each axis whose bit is set: x' = maxX - (x -
	 * minX). With dim (10,0,100,50), maxX is 110, so x=20 becomes 100.
	 */
	private DPoint doMirror(int mirr,DPoint in,DBox dim)
	{
		double x=in.getX();
		double y=in.getY();
		if((mirr&1)>0)
		{
			double tmp=x-dim.getX();
			x=dim.getMaxX()-tmp;
		}
		if((mirr&2)>0)
		{
			double tmp=y-dim.getY();
			y=dim.getMaxY()-tmp;
		}
		return new DPoint(x,y);
	}


		
		


	public String getName()
	{
		return name;
	}
	public DPoint getScale()
	{
		return scale;
	}
	public DPoint getShift()
	{
		return shift;
	}

	public void setFontSize(double f)
	{ 
		fontsize=f;
	}
	public double getFontSize()
	{ 
		return fontsize;
	}
	public void setFontType(int b)
	{ 
		fontType=b;
	}
	public void setToolShift(DPoint d)
	{ 
		// Stores a copy, so the caller can reuse its DPoint.
		toolShift=new DPoint(d.getX().doubleValue(),d.getY().doubleValue());
	}
	public DPoint getToolShift()
	{ 
		return toolShift;
	}
	public void setToolScale(DPoint d)
	{ 
		toolScale=new DPoint(d.getX().doubleValue(),d.getY().doubleValue());
	}
	public DPoint getToolScale()
	{ 
		return toolScale;
	}
	public void setToolOffset(DPoint d)
	{ 
		toolOffset=new DPoint(d.getX().doubleValue(),d.getY().doubleValue());
	}
	public DPoint getToolOffset()
	{ 
		return toolOffset;
	}
	
	
	
	
	
	public void setImageNr(int n)
	{
		imageNo=n;
	}
	
	public int getImageNr()
	{
		return imageNo;
	}

	public void setFlavor(int n)
	{
		flavor=n;
	}
	
	public int getFlavor()
	{
		return flavor;
	}
	
	public void setColorCode(String s)
	{
		colorCode=s;
	}
	public String getColorCode()
	{
		return colorCode;
	}		
	public void setSepname(String s)
	{
		sepname=s;
	}
	public String getSepname()
	{
		return sepname;
	}
	
	

		
	public void setJobname(String s)
	{
		jobname=s;
	}
		
	public String getJobname()
	{
		return jobname;
	}		

	
	
	public void setInkname(String s)
	{
		inkname=s;
	}
	
	public void setMirrorFlag(int b)
	{
		this.mirrorFlag=b;
	}
	
	public int getMirrorFlag()
	{
		return mirrorFlag;
	}

	
	public void setBoundingBox(DBox bb)
	{
		// Stores a copy of the box, so later changes to the argument do not reach bb.
		this.bb=new DBox(bb.getX().doubleValue(),bb.getY().doubleValue(),bb.getWidth().doubleValue(),bb.getHeight().doubleValue());
	}
	public DBox getBoundingBox()
	{
		return bb;
	}
	
	
	
	
	/**
	 * Returns the live vector, so changes made by the caller alter this device's data.
	 */
	public  Vector getData()
	{
		return data;
	}
	/**
	 * Together with getAllExceptHolesFromData, splits data into drill holes and everything else.
	 * Both return new vectors that hold the same element objects.
	 */
	public  Vector getHolesFromData()
	{
		Vector res=new Vector();
		
		for(int n=0;n<data.size();n++)
		{
			Object o=data.elementAt(n);
			if(o instanceof VDrillHole)
			{
				res.addElement(o);
			}
		}
		return res;
	}
	public  Vector getAllExceptHolesFromData()
	{
		Vector res=new Vector();
		
		for(int n=0;n<data.size();n++)
		{
			Object o=data.elementAt(n);
			if(!(o instanceof VDrillHole))
			{
				res.addElement(o);
			}
		}
		return res;
	}
	
	public  Vector getTool()
	{
		return tool;
	}
	/**
	 * Replaces tool with rebuilt lines, which keep their selected flag and mode. Arcs are added
	 * only when includeArcs is true. Drill holes get a new box with the same values, and texts are
	 * added as the same objects. Every other element type is dropped.
	 */
	public void addTool(Vector v,boolean includeArcs)
	{
		tool=new Vector();
		for(int n=0;n<v.size();n++)
		{
			Object o=v.elementAt(n);
			if(o instanceof VLine)
			{
				VLine m=(VLine)o;
				VLine l=new VLine(m.start,m.end,m.getPen(),m.mode,m.origin,m.workflow);
				l.selected=m.selected;
				l.mode=m.mode;
				tool.addElement((Object)l);
			}
			else
			if(includeArcs&&o instanceof VArc)
			{
				VArc m=(VArc)o;
				VArc l=new VArc(m.start,m.end,m.center,m.b,m.pen,m.origin,m.workflow);
				tool.addElement((Object)l);
			}
			else 
			if(includeArcs&&o instanceof BArc)
			{
				BArc m=(BArc)o;
				BArc l=new BArc(m.start,m.end,m.b1,m.b2,m.b,m.pen,m.origin);
				tool.addElement((Object)l);
			}
			else 
			if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				VDrillHole l=new VDrillHole(new DBox(m.box.getX(),m.box.getY(),m.box.getWidth(),m.box.getHeight()),m.pen);
				tool.addElement((Object)l);
			}
			else 
			if(o instanceof VText)
			{
				VText vt=(VText)o;
				tool.addElement((Object)vt);
			}
		}
	}
	public Vector getCommon()
	{
		return common;
	}

	public void addComment(String s)
	{
		// The vector is created on first use.
		if(comments==null) comments=new Vector<String>();
		comments.addElement(s);
	}

	public void setComments(Vector<String> c)
	{
		comments=c;
	}


	public Vector<String> getComments()
	{
		return comments;
	}
	
	
	/**
	 * Reflects x against bounds.x only: bounds (100,·) maps (30,5) to (70,5).
	 */
	public DPoint mirrorX(DPoint p,DPoint bounds)
	{
		return new DPoint(bounds.getX().doubleValue()-p.getX().doubleValue(),p.getY().doubleValue());
	}

	public DBox mirrorX(DBox p,DPoint bounds)
	{
		// Subtracts the width as well, so the far edge of the box becomes the new near edge.
		// Bounds x 100 with a box at x 10 and width 20 gives x 70.
		return new DBox(
			bounds.getX().doubleValue()-p.getX().doubleValue()-p.getWidth().doubleValue(),p.getY().doubleValue(),
			p.getWidth().doubleValue(),p.getHeight().doubleValue());
	}

	public DBox mirrorY(DBox p,DPoint bounds)
	{
		// Does for y what mirrorX does for x, using the height.
		return new DBox(
			p.getX().doubleValue(),
			bounds.getY().doubleValue()-p.getY().doubleValue()-p.getHeight().doubleValue(),
			p.getWidth().doubleValue(),p.getHeight().doubleValue());
	}

	/**
	 * The new x is the old y, and the new y is bounds.x minus the far x edge; width and height are
	 * swapped. Bounds x 100 and box (10,20,30,40) give (20,60,40,30).
	 */
	public DBox rotate90(DBox p,DPoint bounds)
	{
		DBox r=new DBox(p.getY(),bounds.getX()-p.getX()-p.getWidth(),0,0);
		r.setWidth(p.getHeight());
		r.setHeight(p.getWidth());
		return r;
	}



	public DPoint[] getOffsetV()
	{
		return offsetV;
	}
	public void setOffsetV(DPoint[] offsetV)
	{
		if(offsetV==null) Converter.doBreak();
		this.offsetV=offsetV;
	}
	
}
