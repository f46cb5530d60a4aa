/*
 * Converts virtual plot devices into i-script cutter files with a .cgf extension, building each
 * file as text lines through addElement. The convert entry point writes either one file per
 * device, each possibly followed by auxiliary premount cut files, or one combined file.
 * convertForPlateCut writes one plate cutter file with its clip boxes turned to the cutter's
 * orientation. Output coordinates pass through setOutShift and getFIncs, so the shift and scale
 * set just before each block decide where it lands. Objects are grouped per pen channel, turned
 * into cutter objects and written, with the channels named in a "last" list written after all
 * others.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.MediaSizes;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.ISCLayerObject;
import com.dorviza.dfs.grapholas.Gui.IScriptMap;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlotDevice;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.EpsFont;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writer state such as prs, actualLayer, position, the output shift and the registration extents
 * lives in fields, so each conversion call uses them in turn.
 */
public class VDToIScript extends VDToAcm {

	/**
	 * Extents of the registration mark positions, widened by checkBounds; starting at plus and
	 * minus 1e10 lets the first point set both bounds.
	 */
	double xmin=1e10;
	double xmax=-1e10;

	double ymin=1e10;
	double ymax=-1e10;

	/**
	 * Choose which IScriptMap layer table getISC uses for a pen; a mode other than these three
	 * gives no layer.
	 */
	public static final int BACK=0;
	public static final int FRONT=1;
	public static final int PLATEPATCHER=2;
	int mode=BACK;
	IScriptMap ism;
	/**
	 * Layer name most recently selected; doLine, doArc and doDrillHole append it to move lines and
	 * #DFS_MOVE comments.
	 */
	String actualLayer="Cut";
	/**
	 * Media size and plate height from the drum entry; they stay null and 0 in the tiff workflow
	 * or when no drum matches, and then convertForPlateCut skips the media-based offset.
	 */
	MediaSizes mSize;
	double plateHeight;

	private boolean tiffWorkflow;
	EnvironmentObject evo;


	/**
	 * Passes no drum name, so the drum lookup gets null.
	 */
	public VDToIScript(int mode,boolean tiffWorkflow,EnvironmentObject evo)
	{
		this(mode,null,tiffWorkflow,evo);
	}

	public VDToIScript(int mode,String drumName,boolean tiffWorkflow,EnvironmentObject evo)
	{
		this.evo=evo;
		this.mode=mode;
		ism=new IScriptMap(evo);
		this.tiffWorkflow=tiffWorkflow;
		if(!tiffWorkflow)
		{
			//Find DrumElement to get drum size.
			DrumEntry de=evo.ps.getDrumElement(drumName);
			if(de!=null)
			{
				// The media size is picked by the drum circumference, and the plate height is the
				// drum entry's Y size.
				mSize=MediaSizes.getByCircumference(de.getCircumference());
				plateHeight=de.getYsize();

			}
		}
	}

	/**
	 * Returns true when nothing is written (no devices or no path) or when any per-device
	 * conversion reports an error, and false when every file was written. Single or drill output
	 * gives one file per device; otherwise convertMulti merges all devices into one file.
	 */
	@Override
	public boolean convert(boolean drill,boolean optimize,boolean isPremount,boolean doMylar)
	{
		this.drill = drill;
		if(vds!=null&&vds.size()>0)
		{
			if(path==null) return true;

			boolean err=false;
			if(single||drill)
			{
				for(int n=0;n<vds.size();n++)
				{
					VirtualPlotDevice vplo=(VirtualPlotDevice)vds.elementAt(n);
					System.out.println("------> Convert single n="+n);
					System.out.println("toolOffset(1)="+vplo.getToolOffset()+" Toolscale="+vplo.getToolScale().getX()+", "+vplo.getToolScale().getY());
					boolean aux=false;
					// Each device is converted as a main file with aux false, so it may add its
					// own premount cut files.
					err|=convertSingle(vplo,optimize,aux,isPremount,doMylar);
					System.out.println("toolOffset(2)="+vplo.getToolOffset()+" Toolscale="+vplo.getToolScale().getX()+", "+vplo.getToolScale().getY());

				}
			}
			else {
				
				err=convertMulti(optimize,isPremount,doMylar);
			}
			return err;
		}
		return true;
	}

	/**
	 * Writes one device's file and, for a main file, up to two auxiliary premount cut files by
	 * calling itself with aux set. Auxiliary calls skip that block, so the recursion stops after
	 * one level. Returns true on an exception in this file, otherwise the OR of the auxiliary
	 * results.
	 */
	private boolean convertSingle(VirtualPlotDevice vplo,boolean optimize,boolean aux,boolean isPremount,boolean doMylar) 
	{
		String filename=getACMName(vplo);
		// boundingBox holds the frame size written into the header; zeroshift moves the bounding
		// box origin to the output origin.
		boundingBox=new DPoint(vplo.getBoundingBox().getWidth(),vplo.getBoundingBox().getHeight());
		DPoint zeroshift=new DPoint(vplo.getBoundingBox().getX(),vplo.getBoundingBox().getY());

		prs=openACM(path,filename);
		System.out.println("convertSingle() path="+path+" file="+filename+ " doMylar="+doMylar);
		int[] last;
		boolean doTool=false;
		boolean doPremountPattern=false;
		try
		{
			// The header is written with no zero shift, and the body afterwards with zeroshift.
			setOutShift(vplo.getShift(),vplo.getScale(),null);
			// Post-cut registration marks are only wanted for auxiliary files of a premount job.
			boolean doPostCut=isPremount&aux;
			doHeadder(prs,vplo,doMylar,doPostCut,null);

			// last lists the channels written after all others, in order: 14 then 1 for cut files,
			// 13 then 1 for drill files. Only cut files get the separation name comment.
			if(!drill)
			{
				doTool=true;
				last=new int[2];
				last[0]=14;
				last[1]=1;
				addElement(IScriptMap.COMMENT+vplo.getSepname());
			}
			else
			{
				doTool=true;
				last=new int[2];
				last[0]=13;
				last[1]=1;

			}
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
			DPoint off=vplo.getToolOffset();
			DBox cadBox=vplo.getOriginalCadBox();
			// With grip-top, the tool offset is mirrored inside the mylar sheet. Example: offset
			// (3,5), mylar at (-10,-10) sized 600x500, CAD box 300x200; y becomes
			// 500-(5+20)-200=275 and x becomes (600-10)-10-3-300=277. evo keeps the mylar box,
			// which translateIPc checks before shifting objects.
			if(vplo.getMylarBox()!=null&&cadBox!=null) {
				double h=cadBox.getHeight();
				evo.actualMylarSize=vplo.getMylarBox();
				evo.plotOffset=vplo.getToolOffset();
				DBox mylar=vplo.getMylarBox();
				double H=mylar.getHeight();
				if(evo.def.gripTop&&evo.actualMylarSize!=null) {
					double yo=off.getY()+2*Math.abs(mylar.getY());
					off.setY(H-yo-h);
					double w=cadBox.getWidth();
					double W=mylar.getWidth()+mylar.getX();
					off.setX(W-Math.abs(mylar.getX())-off.getX()-w);
					vplo.setToolOffset(off);
				}
			}

			
			PlotDevice pdev=new PlotDevice(evo);
			// The tool is written only when the device asks for a mylar plot.
			doTool&=vplo.doMylarPlot;
			// Only a main premount file with the plot option enabled and a tool to write gets the
			// first-cut tool.
			boolean doPostCutPlot= (!aux)&&evo.def.doPMPlot&&isPremount&&doTool;
			// Copy of the tool list, put back below because doFirstCut replaces vplo.tool for this
			// file only.
			Vector tool=new Vector();

			for(int n=0;n<vplo.getTool().size();n++)
			{
				tool.addElement(vplo.getTool().elementAt(n));
			}


			if(doPostCutPlot)
			{
				off=vplo.getToolOffset();
				DPoint offset=new DPoint(off.getX(),off.getY());
				offset.setY(offset.getY()+vplo.getFoff());
				DPoint scale=vplo.getToolScale();
				vplo.tool=pdev.doFirstCut(vplo.getTool(),vplo.getData(),offset,scale);
			}

			if(doTool)
			{
				writeTool(vplo,optimize);
			}
			// writeTool leaves a shift that includes the tool offset and tool scale, so the data
			// shift is set again before doData and again before doCommon.
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
			doPremountPattern=doData(vplo);
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);

			doCommon(vplo);

			// Writes text then data channels, and clears both arrays for the next file.
			outPutObjects(last,doPremountPattern,vplo.getBoundingBox(),optimize,isPremount);

			doClose();
			// Pen blocks are reordered only in auxiliary files with bevel cut first set, and only
			// after the file has been closed.
			if(aux&&evo.dProp.premountBevelCutFirst)
			{
				reorderPens(path,filename);
			}
			vplo.tool=tool;
			DPoint fontMetric=new DPoint(evo.getPatcherFont().getActualFontWidth(),evo.getPatcherFont().getActualFontHeight());
			int font=3;
			DBox mylar=vplo.getMylarBox();
			double myOffx=0;
			// Mylar X is saved here and restored after the first auxiliary file, so the second one
			// starts from the same X.
			if(mylar!=null) {
				myOffx=mylar.getX();
			}
			VirtualPlotDevice vp=null;
			boolean auxErr=false;
			DBox jobBox=vplo.getJobBox(); 
			// The first auxiliary file needs a job box and no shrink; the second needs either one.
			// With a job box and no shrink both are written, with shrink only the second.
			// Auxiliary files never get a mylar section.
			if(!aux&&jobBox!=null&&!evo.def.doPMShrink)
			{
				vp=pdev.generatePremountCutFile(vplo,true, fontMetric.getY(),font);
				boolean isAux=true;
				auxErr|=convertSingle(vp,false,isAux,isPremount,false); // we pass false to doMylar
			} 
			mylar=vplo.getMylarBox();
			if(mylar!=null) {
				mylar.setX(myOffx);
			}
			
			//Create the auxiliary cut file only when a job box exists or shrink is requested
			if(!aux&&(jobBox!=null||evo.def.doPMShrink))
			{
				vp=pdev.generatePremountCutFile(vplo,false, fontMetric.getY(),font);
				boolean isAux=true;
				auxErr|=convertSingle(vp,false,isAux,isPremount,false); // we pass false to doMylar
			}
			// The main file is recorded after any auxiliary files it spawned.
			writtenFiles.addElement(path+filename);
			return auxErr;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(prs!=null) prs.close();
		}
		return true;
	}

	/**
	 * Merges all devices into one file named after the first device. Header, tool offset and tool
	 * come from the first device, data from every device in order, and doCommon, the final shift
	 * and the bounds from the last one. Returns false on success and true if an exception
	 * occurred.
	 */
	private boolean convertMulti(boolean optimize,boolean isPremount,boolean doMylar) 
	{
		VirtualPlotDevice vplo=(VirtualPlotDevice)vds.elementAt(0);
		boundingBox=new DPoint(vplo.getBoundingBox().getWidth(),vplo.getBoundingBox().getHeight());
		DPoint zeroshift=new DPoint(vplo.getBoundingBox().getX(),vplo.getBoundingBox().getY());
		String filename=getACMName(vplo);
		prs=openACM(path,filename);

		// Channel 14 and then channel 1 are written after all others.
		int[] last={14,1};

		boolean doPremountPattern=false;
		try
		{
			setOutShift(vplo.getShift(),vplo.getScale(),null);
			doHeadder(prs,vplo,doMylar,false,null);
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
			DPoint off=vplo.getToolOffset();
			DBox cadBox=vplo.getOriginalCadBox();
			// Same grip-top mirroring of the tool offset as in convertSingle.
			if(vplo.getMylarBox()!=null&&cadBox!=null) {
				double h=cadBox.getHeight();
				DBox mylar=vplo.getMylarBox();
				evo.actualMylarSize=vplo.getMylarBox();
				evo.plotOffset=vplo.getToolOffset();
				double H=mylar.getHeight();
				if(evo.def.gripTop&&evo.actualMylarSize!=null) {
					double yo=off.getY()+2*Math.abs(mylar.getY());
					off.setY(H-yo-h);
					double w=cadBox.getWidth();
					double W=mylar.getWidth()+mylar.getX();
					off.setX(W-Math.abs(mylar.getX())-off.getX()-w);
					vplo.setToolOffset(off);					
				}

			}
			if(vplo.doMylarPlot)
			{
				writeTool(vplo,optimize);
			}
			
			for(int n=0;n<vds.size();n++)
			{
				vplo=(VirtualPlotDevice)vds.elementAt(n);

				setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
				// The premount pattern flag is set if any device's data asks for it.
				doPremountPattern|=doData(vplo);
			}
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
			doCommon(vplo);
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);

			outPutObjects(last,doPremountPattern,vplo.getBoundingBox(),optimize,isPremount);

			doClose();
			writtenFiles.addElement(path+filename);

			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(prs!=null) prs.close();
			System.out.println("Not possible to write .acm file on "+path+filename);
		}
		return true;
	}

	/**
	 * Cleared by convertForPlateCut; together with the MOUNTCUT device it makes doRegistration
	 * write raw mark positions.
	 */
	boolean isPP=true;
	/**
	 * Corner codes for addRegistration: lower-left, upper-left, upper-right and lower-right.
	 */
	public static final int SW=0;
	public static final int NW=1;
	public static final int NE=2;
	public static final int SE=3;

	/**
	 * Writes one plate cutter file for a device. Clip boxes are kept only when useClips is set,
	 * and are then rotated and mirrored into cutter orientation. The output origin comes from the
	 * tool bounds less any mermaidOffset. Returns false on success and true on exception; the XL
	 * offset swapped for rotation is put back in every case.
	 */
	@Override
	public boolean convertForPlateCut(VirtualPlotDevice vplo,Vector<DBox> cp,boolean optimize,boolean isPremount,boolean doMylar,boolean useClips)
	{
		this.useClips=useClips;
		isPP=false; 
		if(!useClips) cp=null;
		clips=cp;
		String filename=getACMName(vplo);
		// An empty device name means path already holds the full file name, so it is split here
		// into folder and file name.
		if(filename.length()<=0)
		{
			filename=Converter.getFileName(path);
			path=Converter.getPath(path);
		}
		if(tiffWorkflow) {
			
		}
		
		// The origin is taken from the tool bounds, not the bounding box, so the cut geometry
		// starts at the output origin.
		DBox bnds=vplo.getBoundsFromTool();

		boundingBox=new DPoint(vplo.getBoundingBox().getWidth(),vplo.getBoundingBox().getHeight());
		DPoint zeroshift=new DPoint(bnds.getX(),bnds.getY());
		//Offset for the Mermaid plate cutter
		Point2D<Double> mermaidOffset=null;
		// Example in the media case: media height 1000, plate height 800, first offset point
		// (4,5), X offset 20 gives mermaidOffset (24,105), which is subtracted from zeroshift.
		// doHeadder gets the same offset, and addRegistration adds it back to each mark.
		if(vplo.getOffsetV()!=null)
		{
			System.out.println("botleft="+vplo.getOffsetV()[0]);
			Point2D<Double> first= new Point2D<Double>(vplo.getOffsetV()[0].getX(),vplo.getOffsetV()[0].getY());
		
			if(!tiffWorkflow&&mSize!=null&&mSize!=MediaSizes.MEDIA_UNKNOWN)
			{
				double x=zeroshift.getX();
				double y=zeroshift.getY();
				mermaidOffset=new Point2D<Double>(evo.dProp.getMermaidXOffset(),(mSize.getHeight()-plateHeight)/2);
				mermaidOffset.setY(mermaidOffset.getY()+first.getY());
				mermaidOffset.setX(mermaidOffset.getX()+first.getX());
				y-=mermaidOffset.getY();
				x-=mermaidOffset.getX();
				zeroshift=new DPoint(x,y);				
			}
			else if(tiffWorkflow) {
				double x=zeroshift.getX();
				double y=zeroshift.getY();
				mermaidOffset=new Point2D<Double>(evo.dProp.getMermaidXOffset(),evo.dProp.getMermaidXOffset());
				
				mermaidOffset.setY(mermaidOffset.getY()+first.getY());
				mermaidOffset.setX(mermaidOffset.getX()+first.getX());
				y-=mermaidOffset.getY();
				x-=mermaidOffset.getX();
				zeroshift=new DPoint(x,y);				
			}
		}
		boolean mirrX=evo.def.kong_mirrorX;
		boolean mirrY=evo.def.kong_mirrorY;

		// Rotation maps a clip (x,y,w,h) to (y, H-x-w, h, w), where H is the bounding box height.
		// Example: H=100 turns (10,20,30,5) into (20,60,5,30). A requested X mirror then becomes a
		// Y mirror.
		if(evo.def.kong_rotate&&clips!=null)
		{
			Vector<DBox> mb=new Vector<DBox>();
			//Rotate the clip boxes by 90 degrees, swapping width and height
			for(int n=0;n<clips.size();n++)
			{
				DBox t=clips.elementAt(n);
				System.out.println("t="+t);
				DBox mt=null;
				mt=new DBox(t.getY(),boundingBox.getY()-t.getX()-t.getWidth(),t.getHeight(),t.getWidth());
				System.out.println("mt="+mt);
				mb.addElement(mt);
			}
			clips=mb;
			if(mirrX) {
				mirrX=false;
				mirrY=true;
			}
		}
		//Organize objects to fit Cutter
		if((mirrX||mirrY)&&clips!=null)
		{
			Vector<DBox> mb=new Vector<DBox>();
			for(int n=0;n<clips.size();n++)
			{
				DBox t=clips.elementAt(n);
				DBox mt=null;
				if(mirrY)
				{
					mt=new DBox(t.getX(),boundingBox.getY()-t.getY()-t.getHeight(),t.getWidth(),t.getHeight());
				}
				else if(mirrX)
				{
					mt=new DBox(boundingBox.getX()-t.getX()-t.getWidth(),t.getY(),t.getWidth(),t.getHeight());
				}
				mb.addElement(mt);
			}
			clips=mb;
		}
		boolean debug=false;
		if(clips!=null&debug)
		{
			for(int n=0;n<clips.size();n++)
			{
				DBox t=clips.elementAt(n);
				System.out.println("t="+t);
				int mpen=12;
				int origin=0;
				vplo.tool.addElement(new VLine(new DPoint(t.getX(),t.getY()),new DPoint(t.getX(),t.getMaxY()),mpen,0,origin,-1));
				vplo.tool.addElement(new VLine(new DPoint(t.getX(),t.getMaxY()),new DPoint(t.getMaxX(),t.getMaxY()),mpen,0,origin,-1));
				vplo.tool.addElement(new VLine(new DPoint(t.getMaxX(),t.getMaxY()),new DPoint(t.getMaxX(),t.getY()),mpen,0,origin,-1));
				vplo.tool.addElement(new VLine(new DPoint(t.getMaxX(),t.getY()),new DPoint(t.getX(),t.getY()),mpen,0,origin,-1));
			}			
		}

		prs=openACM(path,filename);
		System.out.println("convertForPlateCut() path="+path+" file="+filename);
		System.out.println("Shift="+vplo.getShift()+" scale="+vplo.getScale());
		System.out.println("Zeroshift="+zeroshift);

		boolean doPremountPattern=false;
		// Under kong_rotate the stored XL offset is swapped for this call and set back afterwards.
		DPoint xo=null;
		if(evo.getXlOffset()!=null&&evo.def.kong_rotate) {
			xo=evo.getXlOffset();
			//Flip
			double x=xo.getX();
			double y=xo.getY();
			evo.setXlOffset(new DPoint(y,x));
		}
		try
		{
			setOutShift(vplo.getShift(),vplo.getScale(),null);
			doHeadder(prs,vplo,doMylar,false,mermaidOffset);
			// Default order of the channels written last; a set order list replaces it entirely.
			int[] last={13,10,9,11,22,1};
			if(order!=null)
			{
				last=new int[order.size()];
				for(int n=0;n<order.size();n++)
				{
					last[n]=order.elementAt(n).intValue();
				}
			}
			// Fills the channel arrays from the tool before they are written.
			splitToolByChanels(vplo);
			setOutShift(vplo.getShift(),vplo.getScale(),zeroshift);
			outPutObjects(last,doPremountPattern,getBounds(vplo),optimize,isPremount);

			doClose();
			writtenFiles.addElement(path+filename);
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(prs!=null) prs.close();
		}
		finally
		{
			if(xo!=null) evo.setXlOffset(xo);
		}
		return true;
	}

	@Override
	public void doClose()
	{
		prs.close();
	}

	/**
	 * Writes text before data, then resets both to 33 empty slots (channels 0 to 32) so the next
	 * file starts empty.
	 */
	private void outPutObjects(int[] last,boolean doPremountPattern,DBox bounds,boolean optimize,boolean isPremount) throws Exception
	{
		writeElements(text,last,false,bounds,optimize,isPremount);
		writeElements(data,last,doPremountPattern,bounds,optimize,isPremount);
		text=new Vector[33];
		data=new Vector[33];
	}

	/**
	 * Multi-device files are named after the job and single ones after the separation. A non-empty
	 * name gets .cgf unless it already ends with it, and an empty name stays empty. The name is
	 * also stored in evo.ppacmName.
	 */
	@Override
	public String getACMName(VirtualPlotDevice vplo)
	{
		String name=null;
		if(!single) {
			name=vplo.getJobname();
		}else {
			name=vplo.getSepname();
		}
		if(name.length()>0)
		{
			if (!name.endsWith(".cgf")) name+=".cgf";
		}
		evo.ppacmName=name;
		return name;
	}


	/**
	 * Returns a copy, so callers can shrink it without changing the device's box.
	 */
	private DBox getBounds(VirtualPlotDevice vplo)
	{
		DBox bb=vplo.getBoundingBox();
		return new DBox(bb.getX(),bb.getY(),bb.getWidth(),bb.getHeight());
	}

	/**
	 * Places a mark relative to corner o of the bounding box, shrunk by twice finalFrame in width
	 * and height with its origin kept. The mark is the corner minus p. Example: bounds
	 * (0,0,100,50), finalFrame 5, NE, p (2,3) gives corner (90,40) and mark (88,37). Extents
	 * record the mark before mermaidOffset is added, and an unknown o writes nothing.
	 */
	private void addRegistration(DPoint p,int o,VirtualPlotDevice vplo, Point2D<Double> mermaidOffset) throws Exception
	{
		DPoint pos=null;
		DBox bounds=getBounds(vplo);
		bounds.setWidth(bounds.getWidth()-2*evo.def.finalFrame);
		bounds.setHeight(bounds.getHeight()-2*evo.def.finalFrame);
		switch(o)
		{
		case SW:
			System.out.println("Lower Left p="+p);
			pos=new DPoint(bounds.getX()-p.getX(),bounds.getY()-p.getY());
			break;
		case NW:
			pos=new DPoint(bounds.getX()-p.getX(),bounds.getMaxY()-p.getY());
			break;
		case NE:
			pos=new DPoint(bounds.getMaxX()-p.getX(),bounds.getMaxY()-p.getY());
			break;
		case SE:
			pos=new DPoint(bounds.getMaxX()-p.getX(),bounds.getY()-p.getY());
			break;

		}
		if(pos!=null) {
			checkBounds(pos);
			if(mermaidOffset!=null)
			{
				double x=pos.getX();
				double y=pos.getY();
				x+=mermaidOffset.getX();
				y+=mermaidOffset.getY();
				pos=new DPoint(x,y);
			}
			String s=IScriptMap.REGMARK+" "+getPosString(pos)+", Regmark";
			addElement(s);
		}

	}

	/**
	 * Widens the extents to include p; a null point is ignored.
	 */
	public void checkBounds(DPoint p)
	{
		if(p!=null)
		{
			if(p.getX()<xmin) xmin=p.getX();
			if(p.getX()>xmax) xmax=p.getX();
			if(p.getY()<ymin) ymin=p.getY();
			if(p.getY()>ymax) ymax=p.getY();
		}
	}

	/**
	 * Emits p as it stands, with no corner, frame or extents applied.
	 */
	private void addMCRegistration(DPoint p,int o) throws Exception
	{
		DPoint pos=p;
		if(pos!=null) {
			String s=IScriptMap.REGMARK+" "+getPosString(pos)+", Regmark";
			addElement(s);
		}
	}


	//Writes the registration marks of the cutter
	private void doRegistration(PrintWriter prs,VirtualPlotDevice vplo,boolean doPostCut, Point2D<Double> mermaidOffset) throws Exception
	{
		// isRdbll becomes true only in the offset vector and fallback branches; the RDB corner
		// branch leaves it false.
		isRdbll=false;
		boolean point4=true;
		// Marks come from the first source present: the offset vector, then the RDB corner points,
		// then a fallback used only when simple is off.
		if(vplo.getOffsetV()!=null)
		{
			DPoint nw=null;
			DPoint ne=null;

			// Offset vector points are turned into output coordinates with getFIncs before being
			// placed. Slots 2 and 3 are read only when slot 2 is set.
			DPoint first=new DPoint(getFIncs(vplo.getOffsetV()[0].getX(),true),getFIncs(vplo.getOffsetV()[0].getY(),false));
			DPoint second=new DPoint(getFIncs(vplo.getOffsetV()[1].getX(),true),getFIncs(vplo.getOffsetV()[1].getY(),false));
			if(vplo.getOffsetV()[2]!=null) {
				nw=new DPoint(getFIncs(vplo.getOffsetV()[2].getX(),true),getFIncs(vplo.getOffsetV()[2].getY(),false));
				ne=new DPoint(getFIncs(vplo.getOffsetV()[3].getX(),true),getFIncs(vplo.getOffsetV()[3].getY(),false));
			}
			//Here we mirror the registration points to fit the cutter
			boolean horizontalAlignment=!evo.def.getVertical_Alignment();
			horizontalAlignment&=(!evo.isPP);
			if(horizontalAlignment)
			{
				//Horizontal alignment
				if(kong_mirrorX)
				{
					DPoint tmp=new DPoint(first.getX(),first.getY());
					first=new DPoint(-second.getX(),second.getY());
					second=new DPoint(-tmp.getX(),tmp.getY());	
					if(nw!=null) {
						tmp=new DPoint(nw.getX(),nw.getY());
						nw=new DPoint(-ne.getX(),ne.getY());
						ne=new DPoint(-tmp.getX(),tmp.getY());
					}

				}
				// Rotation swaps each pair and maps (x,y) to (y,-x).
				if(kong_rotate)
				{
					DPoint tmp=new DPoint(first.getX(),first.getY());
					first=new DPoint(second.getY(),-second.getX());
					second=new DPoint(tmp.getY(),-tmp.getX());
					if(evo.def.bothSides) {
						tmp=new DPoint(nw.getX(),nw.getY());
						nw=new DPoint(ne.getY(),-ne.getX());
						ne=new DPoint(tmp.getY(),-tmp.getX());
					}
				}
				if(premountChildren) {
					//Premount children put all registration points at the offset origin
					first=new DPoint(0,0);
					second=new DPoint(0,0);
					nw=new DPoint(0,0);
					ne=new DPoint(0,0);
				}
				
				// Without rotation, first goes to SW and second to SE; with rotation, second goes
				// to NW. The extra pair uses NW and NE, or NE and SE when rotated.
				addRegistration(first,0,vplo,mermaidOffset);
				if(!evo.def.kong_rotate) {
					addRegistration(second,3,vplo,mermaidOffset);
				}else {
					addRegistration(second,1,vplo,mermaidOffset);
				}
				if(evo.def.bothSides) {
					if(!evo.def.kong_rotate) {
						addRegistration(nw,1,vplo,mermaidOffset);
						if(point4) addRegistration(ne,2,vplo,mermaidOffset);

					}else {

						addRegistration(ne,2,vplo,mermaidOffset);
						if(point4) addRegistration(nw,3,vplo,mermaidOffset);

					}

				}
			}
			else
			{
				// A Y mirror swaps each pair and negates Y.
				if(evo.def.kong_mirrorY)
				{
					DPoint tmp=new DPoint(first.getX(),first.getY());
					first=new DPoint(second.getX(),-second.getY());
					second=new DPoint(tmp.getX(),-tmp.getY());	
					if(nw!=null) {
						tmp=new DPoint(nw.getX(),nw.getY());
						nw=new DPoint(ne.getX(),-ne.getY());
						ne=new DPoint(tmp.getX(),-tmp.getY());						
					}
				}
				if(premountChildren) {
					//Premount children put all registration points at the offset origin
					first=new DPoint(0,0);
					second=new DPoint(0,0);
					nw=new DPoint(0,0);
					ne=new DPoint(0,0);
				}
				
				// A mount-cut device on a patcher file gets raw points through addMCRegistration;
				// otherwise marks are placed relative to the corners.
				boolean isMountCut=(evo.def.ppDevice==EskoPatcherModel.MOUNTCUT)&&isPP;
				if(!isMountCut)
				{
					addRegistration(first,SW,vplo,mermaidOffset);
					addRegistration(second,NW,vplo,mermaidOffset);
					if(evo.def.bothSides) {
						addRegistration(nw,SE,vplo,mermaidOffset);
						if(point4) addRegistration(ne,NE,vplo,mermaidOffset);
						
					}
				}
				else
				{
					addMCRegistration(first,SW);
					addMCRegistration(second,NW);
					if(evo.def.bothSides) {
						addMCRegistration(nw,SE);
						if(point4)addMCRegistration(ne,NE);
					}
				}
			}
			isRdbll=true;
		}
		else if(vplo.RDBLL!=null||vplo.RDBUR!=null)
		{
			// Each RDB point, scaled by xlIncrement, is subtracted from its bounding box corner.
			// Any exception, such as one from a missing corner point, silently stops the remaining
			// marks; marks already added stay.
			if(vplo.RMToInt)
			{
				DBox bounds=vplo.getBoundingBox();

				try
				{
					DPoint ref=new DPoint(bounds.getX(),bounds.getY());
					DPoint pos=new DPoint(vplo.RDBLL.getX()*evo.dProp.xlIncrement,vplo.RDBLL.getY()*evo.dProp.xlIncrement);
					addCRm(ref,pos);
					ref=new DPoint(bounds.getX(),bounds.getMaxY());
					pos=new DPoint(vplo.RDBUL.getX()*evo.dProp.xlIncrement,vplo.RDBUL.getY()*evo.dProp.xlIncrement);
					addCRm(ref,pos);
					ref=new DPoint(bounds.getMaxX(),bounds.getY());
					pos=new DPoint(vplo.RDBLR.getX()*evo.dProp.xlIncrement,vplo.RDBLR.getY()*evo.dProp.xlIncrement);
					addCRm(ref,pos);
					ref=new DPoint(bounds.getMaxX(),bounds.getMaxY());
					pos=new DPoint(vplo.RDBUR.getX()*evo.dProp.xlIncrement,vplo.RDBUR.getY()*evo.dProp.xlIncrement);
					addCRm(ref,pos);
				}
				catch(Exception e){
					//Ignore
				}
			}
			else 				
			{
				// Each corner point present is placed at its own corner, in the order LL, LR, UL,
				// UR.
				if(vplo.RDBLL!=null)
				{
					addRegistration(vplo.RDBLL,0,vplo, mermaidOffset);
				}
				if(vplo.RDBLR!=null)
				{
					addRegistration(vplo.RDBLR,3,vplo, mermaidOffset);
				}
				if(vplo.RDBUL!=null)
				{
					addRegistration(vplo.RDBUL,1,vplo, mermaidOffset);
				}
				if(vplo.RDBUR!=null)
				{
					addRegistration(vplo.RDBUR,2,vplo, mermaidOffset);
				}
			}
		}
		else if(!simple)
		{
			// The fallback writes marks only for post-cut files: two at x 0, at y 0 and at the
			// frame-shrunk height.
			DBox bounds=getBounds(vplo);
			bounds.setWidth(bounds.getWidth()-2*evo.def.finalFrame);
			bounds.setHeight(bounds.getHeight()-2*evo.def.finalFrame);
			double x=0;
			if(doPostCut)
			{
					x=0;
					String s=IScriptMap.REGMARK+" "+getPosString(new DPoint(x,0))+", Regmark";
					addElement(s);
					s=IScriptMap.REGMARK+" "+getPosString(new DPoint(x,bounds.getHeight()))+", Regmark";
					addElement(s);
			}
			isRdbll=true;
		}
	}

	/**
	 * The mark lies at ref minus p.
	 */
	private void addCRm(DPoint ref, DPoint p) throws Exception
	{
		DPoint pos=new DPoint(ref.getX()-p.getX(),ref.getY()-p.getY());
		String s=IScriptMap.REGMARK+" "+getPosString(pos)+", Regmark";
		addElement(s);

	}


	/**
	 * Width and height of the registration extents; with no mark recorded, both are 2e10.
	 */
	public DPoint getDimension(){
		return new DPoint(Math.abs(xmax-xmin),Math.abs(ymax-ymin));
	}

	/**
	 * A custom header in myHeadder replaces the whole header, registration marks included.
	 * Otherwise lines follow in a fixed order: format line, core, offset, version, device
	 * comments, bounds, designer, application, CLEAR, UNITS, and then registration unless
	 * setFunFormat is set.
	 */
	private void doHeadder(PrintWriter prs,VirtualPlotDevice vplo,boolean doMylar,boolean doPostCut,Point2D<Double> mermaidOffset) throws Exception
	{
		if(myHeadder!=null)
		{
			for(int n=0;n<myHeadder.size();n++)
			{
				addElement(myHeadder.elementAt(n));
			}
			return;
		}
		addElement("%i-script,2.0");
		if(vplo.core!=null)
		{
			addElement("//"+"%%C "+"GCORE "+vplo.core.getX()+" "+vplo.core.getY()+" "+vplo.core.getWidth()+" "+vplo.core.getHeight());
		}

		//Record mylar offset in Acm file
		if(evo.getXlOffset() != null) {
			// The XL offset is written if present, else the negated debug mylar offset; with
			// neither, no GOFFSET line is written.
			addElement(IScriptMap.COMMENT+" GOFFSET "+evo.getXlOffset().getX()+" "+evo.getXlOffset().getY());
		}
		else if(evo.debugMylarOffset!=null) {
			addElement(IScriptMap.COMMENT+" GOFFSET "+-evo.debugMylarOffset.getX()+" "+-evo.debugMylarOffset.getY());			
		}


		//DFS version
		addElement(IScriptMap.COMMENT+" Created by DFS version="+VersionInfo.getUiVersion().getVersionStringShort());

		Vector<String> comments=vplo.getComments();
		if(comments!=null)
		{
			for(int n=0;n<comments.size();n++)
			{
				addElement(IScriptMap.COMMENT+" "+comments.elementAt(n));
			}
		}

		DPoint b=boundingBox;
		//Write the bounding box into the cgf file
		addElement(IScriptMap.COMMENT+" #DFS_Bounds="+b.getX()+","+b.getY());

		if(!setFunFormat) {
		addElement(IScriptMap.COMMENT+" %HDR DESIGNER DFS "+VersionInfo.getUiVersion().getVersionStringShort());
		}
		else
		{
			addElement(IScriptMap.COMMENT+("% HDR DESIGNER HPGL_Read converter "+VersionInfo.getUiVersion().getVersionStringShort()));
		}
		if(!setFunFormat&&!simple)
		{
			if(doMylar) addElement(IScriptMap.COMMENT+" %HDR APPLICATION CtPMylar");
			else addElement(IScriptMap.COMMENT+" %HDR APPLICATION CtPFlexo");
		}
		addElement(IScriptMap.CLEAR);
		addElement(IScriptMap.UNITS);

		if(!setFunFormat) doRegistration(prs, vplo, doPostCut, mermaidOffset);
	}


	/**
	 * Writes the tool path shifted by the device shift plus the tool offset and scaled by the tool
	 * scale. The layer comes from the first element. Afterwards vplo.tool is replaced with a copy
	 * taken before optimizing, so the device keeps the elements as they were.
	 */
	@Override
	public void writeTool(VirtualPlotDevice vplo,boolean optimize) throws Exception
	{
		DPoint shift=vplo.getShift();
		DPoint off=vplo.getToolOffset();

		DPoint zeroshift=new DPoint(vplo.getBoundingBox().getX(),vplo.getBoundingBox().getY());
		setOutShift(new DPoint(shift.getX()+off.getX(),shift.getY()+off.getY()),vplo.getToolScale(),zeroshift);

		Vector v=vplo.getTool(),backup=new Vector();
		for(int n=0;n<v.size();n++){
			backup.addElement(v.elementAt(n));
		}
		vplo.getTool();

		if(optimize)
		{
			v=optimizeCut(v,true);
		}

		if(v.size()>0)
		{
			Object o=v.firstElement();
			ISCLayerObject layer=getISC(o);
			if(o!=null)
			{
				actualLayer=layer.layerName;
			}
			writeElements(v,false,false);
		}
		vplo.tool=backup;
	}

	/**
	 * Looks up the layer for the object's pen in the table chosen by mode; returns null for any
	 * other mode.
	 */
	private ISCLayerObject getISC(Object o)
	{
		int pen=getPen(o);
		ISCLayerObject layer=null;
		switch(mode)
		{
		case BACK:
			layer=ism.getBackLayer(pen);
			break;
		case FRONT:
			layer=ism.getFrontLayer(pen);
			break;
		case PLATEPATCHER:
			layer=ism.getPatcherLayer(pen);
			break;
		}
		return layer;
	}


	/**
	 * Turns one channel's objects into cutter objects, shifting them in place for grip-top. That
	 * shift applies only to pens 2 to 6 with a mylar size set. Arrows instead lose the mylar X
	 * whenever grip-top, a mylar size and useSchnitt hold. Zero-radius arcs are dropped. If no
	 * object matched a case, the input vector itself is returned, so a list of only zero-radius
	 * arcs comes back unchanged.
	 */
	public Vector translateIPc(Vector in,boolean doPremountPattern,int pen) {
		Vector res=new Vector();
		boolean found=false;
		boolean topG=evo.def.gripTop&&evo.actualMylarSize!=null;
		boolean pens4=(pen==4||pen==5||pen==2||pen==3||pen==6)&&evo.actualMylarSize!=null;
		for(int n=0;n<in.size();n++)
		{
			Object o=in.elementAt(n);
			topG=evo.def.gripTop&&pens4;

			//Translate object For Acm file to scissor objects 
			if(o instanceof VArrow)
			{
				VArrow m=(VArrow)o;
				if(evo.def.gripTop&&evo.actualMylarSize!=null&&evo.def.useSchnitt) {
					//Remove offset from top
					m.start.setX(m.start.getX()-evo.actualMylarSize.getX());
				}
				res=translateArrow(res,m,doPremountPattern);
				found=true;
			}
			else if(o instanceof VCMark)
			{
				VCMark m=(VCMark)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				res=translateCMark(res,m);
				found=true;
			}
			else if(o instanceof VCrossRect)
			{
				VCrossRect m=(VCrossRect)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				res=translateCrossRect(res,m);
				found=true;
			}
			else if(o instanceof VPosRect)
			{
				VPosRect m=(VPosRect)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				res=translatePosRect(res,m);
				found=true;
			}
			else if(o instanceof VMergeRect)
			{
				VMergeRect m=(VMergeRect)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				res=translateMergeRect(res,m);
				found=true;
			}
			else if(o instanceof VMergePolygon)
			{
				VMergePolygon m=(VMergePolygon)o;
				res=translateMergePolygon(res,m);
				found=true;
			}
			else if(o instanceof VRect)
			{
				VRect m=(VRect)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				res=translateRect(res,m);
				found=true;
			}
			else  if(o instanceof VText)
			{
				VText m=(VText)o;
				if(topG)	
				{
					m.start=shiftForGripperTop(m.start.getX(),m.start.getY());
				}
				res.addElement(m);
				found=true;
			}
			else  if(o instanceof VLine)
			{
				VLine m=(VLine)o;
				if(topG)	
				{
					m.start=shiftForGripperTop(m.start.getX(),m.start.getY());
					m.end=shiftForGripperTop(m.end.getX(),m.end.getY());
				}
				res.addElement(m);
				found=true;
			}
			else  if(o instanceof VArc)
			{
				VArc m=(VArc)o;
				//Skip arcs with zero radius
				double r=getRadius(m.start,m.center);
				if(r>0)
				{
					if(topG)	
					{
						m.start=shiftForGripperTop(m.start.getX(),m.start.getY());
						m.end=shiftForGripperTop(m.end.getX(),m.end.getY());
						m.center=shiftForGripperTop(m.center.getX(),m.center.getY());
					}
					res.addElement(m);
					found=true;
				}
			}
			else if(o instanceof BArc)
			{
				BArc m=(BArc)o;
				if(topG)	
				{
					m.start=shiftForGripperTop(m.start.getX(),m.start.getY());
					m.end=shiftForGripperTop(m.end.getX(),m.end.getY());
					m.b1=shiftForGripperTop(m.b1.getX(),m.b1.getY());
					m.b2=shiftForGripperTop(m.b2.getX(),m.b2.getY());						
				}

				res.addElement(m);
				found=true;
			}
			else if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				if(topG)	
				{
					m.box=shiftForGripperTop(m.box);
				}
				if(!debug)
				{
					res.addElement(m);
				}
				else
				{
					//In debug mode draw the hole as a square
					int mpen=12;
					double siz=evo.dProp.hole;
					double siz2=evo.dProp.hole/2.0;
					DBox sq=new DBox(m.box.getX()-siz2,m.box.getY()-siz2,siz,siz);
					int origin=0;
					res.addElement(new VLine(new DPoint(sq.getX(),sq.getY()),new DPoint(sq.getMaxX(),sq.getY()),mpen,0,origin,-1));
					res.addElement(new VLine(new DPoint(sq.getMaxX(),sq.getY()),new DPoint(sq.getMaxX(),sq.getMaxY()),mpen,0,origin,-1));
					res.addElement(new VLine(new DPoint(sq.getMaxX(),sq.getMaxY()),new DPoint(sq.getX(),sq.getMaxY()),mpen,0,origin,-1));
					res.addElement(new VLine(new DPoint(sq.getX(),sq.getMaxY()),new DPoint(sq.getX(),sq.getY()),mpen,0,origin,-1));
				}
			}
		}
		if(!found) res=in;
		return res;
	}
	
	/**
	 * Distance from point to centre, used to drop zero-radius arcs.
	 */
	@Override
	public double getRadius(DPoint p,DPoint c)
	{
		double dx=c.getX()-p.getX();
		double dy=c.getY()-p.getY();
		return pythagoras(dx,dy);
	}
	
	@Override
	public double pythagoras(double a, double b)
	{
		return Math.sqrt(a*a+b*b);
	}
	
	/**
	 * Runs three passes: translate every channel, write channels not in last in index order, then
	 * write the last channels in list order with forced moves. Example: last {13,1} writes
	 * channels 0, 2 to 12 and 14 to 32, then 13, then 1.
	 */
	private void writeElements(Vector[] w,int[] last,boolean doPremountPattern,DBox bounds,boolean optimize,boolean isPremount) throws Exception
	{
		//Translate physical dimensions to cutter schnittkanten and schnittmarks 
		for(int q=0;q<w.length;q++)
		{
				if(w[q]!=null)
				{
					w[q]=translateIPc(w[q],doPremountPattern,q);
				}
		}
		for(int q=0;q<w.length;q++)
		{
			if(w[q]!=null)
			{
				Vector v=w[q];
				if(!isInArray(q,last))
				{
					if(optimize&&optimizable(q))
					{
						v=optimizeCut(w[q],allowDirChange(q));
					}

					if(v.size()>0)
					{
						Object o=v.elementAt(0);
						ISCLayerObject layer=getISC(o);
						if(layer!=null)
						{
							actualLayer=layer.layerName;
						}

						writeElements(v,doPremountPattern,false);
					}
				}
			}

		}
		for(int n=0;n<last.length;n++)
		{
			int q=last[n];
			if(w[q]!=null)
			{
				Vector v=w[q];
				if(optimize&&optimizable(q))
				{
					v=optimizeCut(w[q],allowDirChange(q));
				}
				if(v.size()>0)
				{
					Object o=v.elementAt(0);
					ISCLayerObject layer=getISC(o);
					if(layer!=null)
					{
						actualLayer=layer.layerName;
					}		
					// The channel comes from the layer of the first element.
					int pen=layer.channel;

					// The cut filter runs only with knife 0, the filter enabled, a file that is
					// not premount and no final frame; it then handles channels 11 and 22.
					boolean doFilter=knife==0&evo.def.enableAcmFilter&!isPremount&evo.def.finalFrame<=0;
					if((pen==11||pen==22)&doFilter)
					{
						CutFilterTest cft=new CutFilterTest(evo);
						Vector<VLine> res=cft.filterCut(v,bounds);
						writeElements(res,doPremountPattern,true);
					}
					else
					{
						writeElements(v,doPremountPattern,true);
					}
				}
			}
		}
	}

	/**
	 * For each object, sets actualLayer to that object's layer, then writes it by type. forceMove
	 * makes every line start with a move even when the pen is already at its start.
	 */
	private void writeElements(Vector v,boolean doPremountPattern,boolean forceMove) throws Exception
	{

		for(int n=0;n<v.size();n++)
		{
			Object o=v.elementAt(n);
			ISCLayerObject layer=getISC(o);
			if(o!=null)
			{

				String lay=layer.layerName;
				if(lay==null||actualLayer==null){
					System.out.println("pen="+((VLine)o).getPen());
					Converter.doBreak();
				}
				if(!lay.equalsIgnoreCase(actualLayer))
				{
					actualLayer=lay;
				}
			}


			if(o instanceof VArc)
			{
				doArc((VArc)o,true,true);
			}
			else if(o instanceof BArc)
			{
				doBArc((BArc)o);
			}
			else if(o instanceof VLine)
			{
				VLine m=(VLine)o;
				boolean b=false;
				doLine(m.start,m.end,m.getPen(),b,forceMove);
			}
			else if(o instanceof VDrillHole)
			{
				VDrillHole m=(VDrillHole)o;
				doDrillHole(m.box);
			}
			else if(o instanceof VText)
			{
				VText m=(VText)o;

				//Convert text to outlines when a font is set
				int fontType=m.font;
				// Font 0 goes to doText, which writes nothing, so text appears only when it has a
				// font.
				boolean pathes=fontType!=0;
				//Convert to Lines
				if(pathes)
				{
					int font=fontType;	
					int fonth=(int)(m.fs+0.5);
					EpsFont epf=new EpsFont(evo,fonth,font,evo.dProp.upper);
					epf.setFontsize(m.fw,m.fs);
					int mode=0;
					if(m.ang!=0) mode++;
					if(m.xmirr) mode+=2;
					if(m.ymirr) mode+=4;
					Vector<VLine> lines=epf.printString(m);
					//Clip the text lines to the cutter viewports
					if(clips!=null) {
						ClipViewPorts cvp=new ClipViewPorts(clips,evo.dProp.xlIncrement/2.0);
						lines=cvp.cut(lines);
					}
					for(int i=0;i<lines.size();i++)
					{		
						VLine vl=lines.elementAt(i);
						doLine(vl.start,vl.end,vl.getPen(), false);
					}
				}
				else
				{
					doText((VText)o);
				}
			}
			else
			{
				System.out.println("Unknown Object "+o);
			}
		}

	}

	/**
	 * Cuts a circle centred at the box's x,y with radius half the box height, as two half arcs:
	 * top to bottom, then back to the top. The first writes the #DFS_Drill comment, and the second
	 * ends with #DFS_EndCommand. Example: a box at (50,20) with height 6 runs from (50,23) through
	 * (50,17).
	 */
	@Override
	public void doDrillHole(DBox box) throws Exception
	{
		DPoint start=new DPoint(box.getX(),box.getY()+box.getHeight()/2);
		DPoint end=new DPoint(box.getX(),box.getY()-box.getHeight()/2);
		String co=IScriptMap.COMMENT+" #DFS_MOVE="+13+", "+this.actualLayer;
		addElement(co);
		String move=IScriptMap.MOVETO+" "+getPosString(start)+","+IScriptMap.OPEN+", "+this.actualLayer;
		addElement(move);
		DPoint center=new DPoint(box.getX(),box.getY());
		VArc ar=new VArc(start,end,center,true,13,1,-1);
		ar.label="DrillHole";
		doArc(ar,true,false);
		//Second half
		ar=new VArc(end,new DPoint(box.getX(),box.getY()+box.getHeight()/2),center,true,13,1,-1);
		doArc(ar,false,true);
		position=new DPoint(start.getX(),start.getY());

	}

	public void doLine(DPoint start,DPoint end,int pen,boolean prot) throws Exception
	{
		doLine(start,end,pen,prot,false);
	}

	/**
	 * Emits a #DFS_MOVE comment and a MOVETO when the pen is not at start or a move is forced. A
	 * zero-length segment only moves, and the position ends at end.
	 */
	public void doLine(DPoint start,DPoint end,int pen,boolean prot,boolean forceMove) throws Exception
	{
		{			
			int x=0;
			int y=0;
			if(prot)
			{
				System.out.println("shift="+outshift+" scale="+outscale.getX()+", "+outscale.getY());
			}
			if(!position.equals(start)||forceMove)
			{
				String co=IScriptMap.COMMENT+" #DFS_MOVE="+pen+", "+this.actualLayer;
				addElement(co);
				String move=IScriptMap.MOVETO+" "+getPosString(start)+","+IScriptMap.OPEN+", "+this.actualLayer;
				addElement(move);
				if(prot)
				{
					System.out.println("Line:(1) start="+start+" -> x="+x+" y="+y);
				}
			}

			if(!start.equals(end))
			{
				String s=IScriptMap.LINETO+" "+getPosString(end)+","+IScriptMap.CORNER;
				addElement(s);
			}
			position=new DPoint(end.getX(),end.getY());
			if(prot)
			{
				System.out.println("Line:(2) end="+end+" -> x="+x+" y="+y);
			}
		}
	}


	/**
	 * Splits the arc into Bezier pieces, each written as two control points and a corner end
	 * point. When first is set, a comment in output coordinates (Drill for pen 13, Arc otherwise)
	 * and any needed move come first. When last is set, #DFS_EndCommand follows. The position ends
	 * at the arc end.
	 */
	public void doArc(VArc m,boolean first,boolean last) throws Exception
	{
		ArcToBezier ab=new ArcToBezier();
		Vector<BArc> v=ab.createArc(m);
		if(first)
		{
			//Add the #DFS_Drill or #DFS_Arc comment to the output file
			DPoint s=new DPoint(getFIncs(m.start.getX(),true),getFIncs(m.start.getY(),false));
			DPoint e=new DPoint(getFIncs(m.end.getX(),true),getFIncs(m.end.getY(),false));
			DPoint c=new DPoint(getFIncs(m.center.getX(),true),getFIncs(m.center.getY(),false));
			if(m.pen==13)
			{
				String co=IScriptMap.COMMENT+" #DFS_Drill="+s.getX()+","+s.getY()+","+e.getX()+","+e.getY()+","+c.getX()+","+c.getY()+","+m.b+","+m.pen;
				addElement(co);
			}
			else
			{
				String co=IScriptMap.COMMENT+" #DFS_Arc="+s.getX()+","+s.getY()+","+e.getX()+","+e.getY()+","+c.getX()+","+c.getY()+","+m.b+","+m.pen;
				addElement(co);
			}
		}
		if(!position.equals(m.start)&&first)
		{
			String co=IScriptMap.COMMENT+" #DFS_MOVE="+m.pen+", "+this.actualLayer;
			addElement(co);
			String move=IScriptMap.MOVETO+" "+getPosString(m.start)+","+IScriptMap.OPEN+", "+this.actualLayer;
			addElement(move);
		}
		for(int n=0;n<v.size();n++)
		{
			BArc b=v.elementAt(n);
			String s=IScriptMap.LINETO+" "+getPosString(b.b1)+","+IScriptMap.BEZIER;
			addElement(s);
			s=IScriptMap.LINETO+" "+getPosString(b.b2)+","+IScriptMap.BEZIER;
			addElement(s);

			s=IScriptMap.LINETO+" "+getPosString(b.end)+","+IScriptMap.CORNER;
			addElement(s);
		}
		if(last)
		{
			//Close the arc command
			String c=IScriptMap.COMMENT+" #DFS_EndCommand";
			addElement(c);
		}
		position=new DPoint(m.end.getX(),m.end.getY());
	}

	/**
	 * Writes one Bezier piece as two control points and a corner end point, with no move and no
	 * position update.
	 */
	public void doBArc(BArc b) throws Exception
	{
		String s=IScriptMap.LINETO+" "+getPosString(b.b1)+","+IScriptMap.BEZIER;
		addElement(s);
		s=IScriptMap.LINETO+" "+getPosString(b.b2)+","+IScriptMap.BEZIER;
		addElement(s);
		s=IScriptMap.LINETO+" "+getPosString(b.end)+","+IScriptMap.CORNER;
		addElement(s);
	}

	//Do not do text
	@Override
	public void doText(VText m) throws Exception{
	}

	/**
	 * Each axis passes through getFIncs and then Converter.formatDouble.
	 */
	public String getPosString(DPoint pos)
	{
		return " "+Converter.formatDouble(getFIncs(pos.getX(),true),8,3)+", "+Converter.formatDouble(getFIncs(pos.getY(),false),8,3);
	}

	/**
	 * Scales first, then shifts, so the shift is in output units. Example: val 3, shift 10, scale
	 * 2 gives 16.
	 */
	@Override
	public double shiftAndScale(double val,double shift,double scale)
	{
		return shift+val*scale;
	}


	/**
	 * The x flag selects which axis of outshift and outscale is used.
	 */
	public double getFIncs(double in,boolean x)
	{
		double val;
		if(x) val=shiftAndScale(in,outshift.getX(),outscale.getX());
		else val=shiftAndScale(in,outshift.getY(),outscale.getY());
		return val;
	}


	//Reorders the pen blocks of a .cgf file: pens 16 and 9 first, then the others, pen 1 last.
	@Override
	public void reorderPens(String path,String filename) {
		// Splits the file at each "// #DFS_MOVE=" line into a header and per-pen blocks. It then
		// saves over the same file in this order: header, pen 16, pen 9, pens 2 to 31, pen 32, pen
		// 1. Pens must lie in 1 to 32 to fit the 33 slots. Nothing is saved when the read gives
		// null or no lines.
		String in=path+filename;
		if(!filename.endsWith(".cgf")) return;
		Vector raw=Utils.readTextFile(in, "ASCII", false);
		Vector<String> headder=new Vector<String>();
		if(raw!=null&&raw.size()>0) {
			Vector<Vector>[] result=new Vector[33];
			String line;
			Vector elements=new Vector<Vector<String>>();
			int pen=0;
			int idx=0;

			for(int n=0;n<raw.size();n++) {
				line=(String)raw.elementAt(n);
				//Look for #DFS_MOVE
				if(line.startsWith("// #DFS_MOVE=")) {
					if(idx>0) {
						if(result[idx]==null) {
							result[idx]=new Vector<Vector>();
						}
						if(elements!=null) {
							result[idx].addElement(elements);
						}
					}
					elements=new Vector<Vector<String>>();
					//Extract the pen number
					String t=line.substring(13,line.length());
					int si=t.indexOf(',');
					if(si>0) {
						t=t.substring(0,si);
						pen=Converter.getInt(t,0);
						if(pen>0) {
							elements.addElement(line);
							idx=pen;
						}
					}
				}
				else {
					if(idx==0){
						headder.addElement(line);
					}
					else {
						elements.addElement(line);						
					}
				}
			}
			//Flush last
			if(idx>0) {
				if(result[idx]==null) 
				{
					result[idx]=new Vector<Vector>();
				}
				if(elements!=null)
				{
					result[idx].addElement(elements);
				}
			}

			Vector<String> nAcm=new Vector<String>();
			if(headder!=null)
			{
				nAcm.addAll(headder);
			}
			if(result[16]!=null)
			{
				nAcm=addAllElements(nAcm,result[16]);
			}
			if(result[9]!=null)
			{
				nAcm=addAllElements(nAcm,result[9]);
			}
			for(int n=2;n<32;n++) {
				if(n!=16&&n!=9&&result[n]!=null) {
					nAcm=addAllElements(nAcm,result[n]);
				}
			}
			nAcm=addAllElements(nAcm,result[32]);
			if(result[1]!=null) {
				nAcm=addAllElements(nAcm,result[1]);
			}

			//Save
			Utils.save(in, "ASCII", nAcm);			
		}
	}
	/**
	 * Appends every block in order; a null list leaves result unchanged.
	 */
	private Vector addAllElements(Vector<String> result,Vector all) {
		if(all==null) return result;
		for(int n=0;n<all.size();n++) {
			Vector v=(Vector)all.elementAt(n);
			result.addAll(v);
		}
		return result;
	}

}
