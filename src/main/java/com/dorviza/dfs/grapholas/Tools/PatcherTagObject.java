/*
 * Holds the settings of one patch job and turns them into key=value text and back. saveAsFile
 * writes the text to a file, and createTag packs the same text into a LenTag. Both loadFromFile
 * and readTag pass the lines to readInfo, which fills the fields. Once readInfo meets a UI-Version
 * key, each later line holding '=' goes to a new WFTemplate. getAllBoxes and getPatchBounds work
 * out the rectangles covered by the job text, labels and marks.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.io.RmLabel;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class PatcherTagObject implements Cloneable
{
	/**
	 * The x and y of each mark are its centre; getAllBoxes subtracts half the width and height to
	 * get the corner.
	 */
	public Vector<DBox> marks;
	public Vector<RmLabel> rlabels;
	public String jobBasename, separationName, regLetter;
	//Patch job label to globally identify the Grapholas patch job
	private String patchJobLabel = null;
	public boolean jobNameOrientation = false;
	/**
	 * saveAsFile and createTag read indexes 0 to 3, so a non-null array needs at least four
	 * entries; readInfo sizes it to the number of comma-separated values it finds.
	 */
	public int[] uiVersion = null; // version of the associated UI
	public int regNumber, ppDev, plotDevice;
	public double filmgap, xpos, ypos;
	public String jobname;
	public boolean frontText, frontReg;
	public double txpos, typos, fs_x, fs_y;
	public int fontIndex;
	public boolean rotText;
	public int fontType=4;
	public boolean doPlot=false; //Plot job to output Device
	public boolean postCut=false; //Cut paper after plotting in pm
	public double cutCoord=-1; //Coord to calculate cut position
	public double pmMother_leftGap; //From left mother border to patch start
	public double pmMother_bottomGap; //From bottom mother border to patch start
	public WFTemplate wf=null;
	/**
	 * Stays null until addPidArea or setPidAreas. readInfo resets marks and rlabels but not this
	 * vector, so areas parsed from its input are appended to any already held.
	 */
	private Vector<Box2D<Double>> pidAreas; //Receive a collection of PID areas
		
	@Override
	public PatcherTagObject clone() throws CloneNotSupportedException {
		return (PatcherTagObject)super.clone();
	}
	
	/**
	 * Writes one line per scalar field, then one line per mark, label and PID area, then the
	 * template lines. The template lines come last because readInfo sends every later '=' line to
	 * the template. A null string field is written as the text "null". Returns the result of
	 * Utils.save.
	 */
	public boolean saveAsFile(String path, String file)
	{
		Vector<String> d=new Vector<String>();
		d.addElement("jobBasename="+jobBasename);
		d.addElement("separationName="+separationName);
		d.addElement("regLetter="+regLetter);
		d.addElement("patchJobLabel="+getPatchJobLabel());
		d.addElement("regNumber="+regNumber);
		d.addElement("ppDev="+ppDev);
		d.addElement("plotDevice="+plotDevice);
		d.addElement("filmgap="+filmgap);
		d.addElement("xpos="+xpos);
		d.addElement("ypos="+ypos);
		d.addElement("jobname="+jobname);
		d.addElement("frontText="+frontText);
		d.addElement("frontReg="+frontReg);
		d.addElement("rotText="+rotText);
		d.addElement("jobNameOrientation="+jobNameOrientation);
		d.addElement("fontType="+fontType);
		d.addElement("doPlot="+doPlot);
		d.addElement("postCut="+postCut);
		d.addElement("txpos="+txpos);
		d.addElement("typos="+typos);
		d.addElement("fs_x="+fs_x);
		d.addElement("fs_y="+fs_y);
		d.addElement("fontIndex="+fontIndex);
		d.addElement("cutCoord="+cutCoord);
		d.addElement("pmMother_leftGap="+pmMother_leftGap);
		d.addElement("pmMother_bottomGap="+pmMother_bottomGap);
		if(uiVersion!=null)
			d.addElement("uiVersion="+uiVersion[0]+","+uiVersion[1]+","+uiVersion[2]+","+uiVersion[3]);
		if(marks!=null)
			for(int n=0;n<marks.size();n++)
			{
				DBox p=marks.elementAt(n);
				d.addElement("marks="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight());
			}
		if(rlabels!=null)
			for(int n=0;n<rlabels.size();n++)
			{
				RmLabel p=rlabels.elementAt(n);
				d.addElement("rlabel="+p.lab_x+","+p.lab_y+","+p.w+","+p.h+","+p.label+","+p.vert);
			}
		if(pidAreas!=null)
			for(int n=0;n<pidAreas.size();n++)
			{
				Box2D<Double> p=pidAreas.elementAt(n);
				d.addElement("pidAreas="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight());
			}
		if(wf!=null)
		{
			Vector<String> v=wf.toStringVector(false);
			if(v!=null)
				d.addAll(v);
		}
		String charset="ASCII";
		// path and file are joined with no separator, so path must already end with one;
		// loadFromFile reads with the same ASCII charset.
		return Utils.save(path+file,charset,d);
	}
	
	public boolean loadFromFile(String path, String file)
	{
		String charset="ASCII";
		// Reads lines from path+file and returns readInfo's result, which is true only if at least
		// one marks line was found.
		Vector raw=new Utils().readTextFile(path+file,charset,true);
		return readInfo(raw);
	}
	
	/**
	 * Builds the same lines as saveAsFile, each ending in "\n", and stores them in lt under the
	 * name "_BSL_PATCHINFO". The same lt is filled and returned.
	 */
	public LenTag createTag(LenTag lt) {
		String res="jobBasename="+jobBasename+"\n";
		res+="separationName="+separationName+"\n";
		res+="regLetter="+regLetter+"\n";
		res+="patchJobLabel="+getPatchJobLabel()+"\n";
		res+="regNumber="+regNumber+"\n";
		res+="ppDev="+ppDev+"\n";
		res+="plotDevice="+plotDevice+"\n";
		res+="filmgap="+filmgap+"\n";
		res+="xpos="+xpos+"\n";
		res+="ypos="+ypos+"\n";
		res+="jobname="+jobname+"\n";
		res+="frontText="+frontText+"\n";
		res+="frontReg="+frontReg+"\n";
		res+="rotText="+rotText+"\n";
		res+="jobNameOrientation="+jobNameOrientation+"\n";
		res+="fontType="+fontType+"\n";
		res+="doPlot="+doPlot+"\n";
		res+="postCut="+postCut+"\n";
		res+="txpos="+txpos+"\n";
		res+="typos="+typos+"\n";
		res+="fs_x="+fs_x+"\n";
		res+="fs_y="+fs_y+"\n";
		res+="fontIndex="+fontIndex+"\n";
		res+="cutCoord="+cutCoord+"\n";
		res+="pmMother_leftGap="+pmMother_leftGap+"\n";
		res+="pmMother_bottomGap="+pmMother_bottomGap+"\n";
		if(uiVersion!=null)
			res+="uiVersion="+uiVersion[0]+","+uiVersion[1]+","+uiVersion[2]+","+uiVersion[3]+"\n";
		if(marks!=null)
			for(int n=0;n<marks.size();n++)
			{
				DBox p=marks.elementAt(n);
				res+="marks="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight()+"\n";
			}
		if(rlabels!=null)
			for(int n=0;n<rlabels.size();n++)
			{
				RmLabel p=rlabels.elementAt(n);
				res+="rlabel="+p.lab_x+","+p.lab_y+","+p.w+","+p.h+","+p.label+","+p.vert+"\n";
			}
		if(pidAreas!=null)
			for(int n=0;n<pidAreas.size();n++)
			{
				Box2D<Double> p=pidAreas.elementAt(n);
				res+="pidAreas="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight()+"\n";
			}
		if(wf!=null)
		{
			Vector<String> v=wf.toStringVector(false);
			if(v!=null)
				for(int n=0;n<v.size();n++)
					res+=v.elementAt(n)+"\n";
		}
		lt.name="_BSL_PATCHINFO";
		// Counts chars, which equals info.length because each char becomes one byte.
		lt.size=res.length();
		char[] c=res.toCharArray();
		lt.info=new byte[c.length];
		for(int n=0;n<c.length;n++)
			lt.info[n]=(byte)c[n];
		return lt;
	}
	
	public boolean readTag(LenTag lt) {
		// Decodes as ISO-8859-1, one char per byte, as createTag writes it.
		String tmp=new String(lt.info, StandardCharsets.ISO_8859_1);
		Vector v=splitIntoLines(tmp);
		// Fills the fields through readInfo and returns its result.
		return readInfo(v);
	}
	
	/**
	 * Keys are matched case-insensitively, and unknown keys are ignored. Returns true only if at
	 * least one marks line was read.
	 */
	private boolean readInfo(Vector v) {
		marks=new Vector();
		rlabels=new Vector();
		boolean second=false;
		for(int n=0;n<v.size();n++)
		{
			String tmp=(String)v.elementAt(n);
			// Skips lines with no '=' and lines that start with '=', since there is no key before
			// it.
			if(tmp.indexOf('=')>0)
			{
				String[] val=Utils.getSeparatedValuesS(tmp,'=');
				// second stays false until a UI-Version key is read; after that, lines are no
				// longer matched to fields here.
				if(!second) {
					if(val[0].equalsIgnoreCase("jobBasename")) 
						jobBasename=val[1];
					else if(val[0].equalsIgnoreCase("separationName")) 
						separationName=val[1];
					else if(val[0].equalsIgnoreCase("regLetter")) 
						regLetter=val[1];
					else if(val[0].equalsIgnoreCase("patchJobLabel")) 
						setPatchJobLabel(val[1]);
					else if(val[0].equalsIgnoreCase("regNumber")) 
						regNumber=Converter.getInt(val[1],0);
					else if(val[0].equalsIgnoreCase("ppDev")) 
						ppDev=Converter.getInt(val[1],0);
					else if(val[0].equalsIgnoreCase("plotDevice")) 
						plotDevice=Converter.getInt(val[1],0);
					else if(val[0].equalsIgnoreCase("filmgap")) 
						filmgap=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("xpos")) 
						xpos=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("ypos")) 
						ypos=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("uiVersion")) {
						String[] t=Utils.getSeparatedValuesS(val[1],',');
						if(t!=null) {
							// "1,2,3,4" gives {1,2,3,4}; a list with fewer than four values gives
							// a shorter array.
							uiVersion=new int[t.length];
							for(int i=0;i<t.length;i++)
								uiVersion[i]=Converter.getInt(t[i],0);
						}
					}
					else if(val[0].equalsIgnoreCase("typos")) 
						typos=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("fs_x")) 
						fs_x=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("fontIndex")) 
						fontIndex=Converter.getInt(val[1],0);
					else if(val[0].equalsIgnoreCase("fs_y")) 
						fs_y=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("txpos")) 
						txpos=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("cutCoord")) 
						cutCoord=Converter.getDouble(val[1],0d);
					else if(val[0].equalsIgnoreCase("pmMother_bottomGap"))
						pmMother_bottomGap=Converter.getDouble(val[1], 0d);
					else if(val[0].equalsIgnoreCase("pmMother_leftGap"))
						pmMother_leftGap=Converter.getDouble(val[1], 0d);
					else if(val[0].equalsIgnoreCase("jobname")) {
						if(val.length>1)
							jobname=val[1]; 
						else
							jobname=null;
						// Turns the text "null" that saving writes for a null jobname back into
						// null; the other string fields keep the text "null".
						if(jobname==null || jobname.equalsIgnoreCase("null"))
							jobname=null;
					}
					else if(val[0].equalsIgnoreCase("frontText"))
						frontText=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("frontReg"))
						frontReg=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("rotText"))
						rotText=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("jobNameOrientation"))
						jobNameOrientation=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("fontType")) 
						fontType=Converter.getInt(val[1],4);
					else if(val[0].equalsIgnoreCase("doPlot"))
						doPlot=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("postCut"))
						postCut=Converter.checkState(val[1]);
					else if(val[0].equalsIgnoreCase("marks")) {
						String[] pts=Utils.getSeparatedValuesS(val[1],',');
						// x and y are parsed first, so a line with only two values still adds a
						// mark: the missing width or height throws, the exception is swallowed,
						// and the size stays 0.
						DBox pt=new DBox(Converter.getDouble(pts[0],0d),Converter.getDouble(pts[1],0d),0d,0d);
						try {
							pt.setWidth(Converter.getDouble(pts[2],0d));
							pt.setHeight(Converter.getDouble(pts[3],0d));
						}
						catch (Exception e) {}
						marks.addElement(pt);
					}
					else if(val[0].equalsIgnoreCase("rlabel")) {
						// Keeping empty elements keeps an empty label text in slot 4. Lines with
						// fewer than six values are dropped.
						String[] pts=Utils.getSeparatedValuesAllowEmptyElements(val[1],',');
						if(pts.length>=6) {
							boolean vert=Converter.checkState(pts[5]);
							String txt=pts[4];
							DPoint lab=new DPoint(Converter.getDouble(pts[0],0d),Converter.getDouble(pts[1],0d));
							// The anchor point is not stored in the text, so it comes back as
							// (0,0).
							RmLabel l=new RmLabel(new DPoint(0d,0d),lab,txt,vert);
							l.w=Converter.getDouble(pts[2],0d);
							l.h=Converter.getDouble(pts[3],0d);
							rlabels.addElement(l);
						}
					}
					else if(val[0].equalsIgnoreCase("pidAreas")) {
						String[] pts=Utils.getSeparatedValuesAllowEmptyElements(val[1],',');
						if(pts.length>=4) {
							Point2D<Double> lab=new DPoint(Converter.getDouble(pts[0],0d),Converter.getDouble(pts[1],0d));
							Box2D<Double> l=new Box2D<Double>(lab.getX(),lab.getY(),0.0,0.0);
							l.setWidth(Converter.getDouble(pts[2],0d));
							l.setHeight(Converter.getDouble(pts[3],0d));
							addPidArea(l);
						}
					}
					else if(val[0].equalsIgnoreCase("UI-Version")) {
						// Starts the template section, and the value becomes the template version.
						// Every later line holding '=' is passed whole to wf.checkKey.
						wf=new WFTemplate();
						wf.version=val[1];
						second=true;
					}
				}
				else
					wf.checkKey(null,tmp,false);
			}
		}
		// "marks=10,20,4,2" alone gives one mark and true; input with no marks line gives false.
		return marks.size()>0;
	}
	
	/**
	 * Lines holding '=' are split again at the spaces before a further key=, so several pairs may
	 * share one line; "jobname=A B" stays whole, "xpos=1 ypos=2" gives two pairs.
	 */
	private Vector<String> splitIntoLines(String in) {
		StringReader sr=new StringReader(in);
		Vector<String> raw=new Utils().readTextFile(sr,false);
		Vector<String> res=new Vector<String>();
		for(int n=0;n<raw.size();n++) {
			String tmp=raw.elementAt(n);
			int index=tmp.indexOf('=');
			if(index>=0) {
				// Splits at runs of spaces followed by a run of characters with no space or '='
				// and then '='.
				String[] r=tmp.split(" +(?=[^ =]+=)");
				for(int i=0;i<r.length;i++)
					res.addElement(r[i]);
			}
			else
				res.addElement(tmp);
		}
		return res;
	}	
	
	/**
	 * With respectSetting, the text box depends on frontText and the labels and marks depend on
	 * frontReg; false includes them all. The text is the patch job label when it is non-empty and
	 * not "null", otherwise jobname.
	 */
	public Vector<DBox> getAllBoxes(boolean respectSetting)
	{
		Vector<DBox> ret=new Vector<DBox>();
		boolean b=true;
		// A ppDev of 2 leaves out the label boxes but still adds the marks.
		boolean drill=(ppDev==2);
		if(respectSetting)
			b&=frontText;
		if(b)
		{
			//Use the patch job label for the jobname, fall back to the jobname field
			String text=null;
			//First check for the patch job label
			if(getPatchJobLabel()!=null && getPatchJobLabel().length()>0 && !getPatchJobLabel().equalsIgnoreCase("null"))
				text=getPatchJobLabel();
			//If patch job label is not found, try to retrieve the jobname information
			if(text==null)
				text=jobname;
			if(text!=null)
			{
				// For the text "AB12" with fs_x 2 and fs_y 3, the box is 8 wide and 3 high;
				// rotText swaps this to 3 by 8.
				double w=text.length()*fs_x;
				double h=fs_y;
				if(rotText)
				{
					w=fs_y;
					h=text.length()*fs_x;
				}
				ret.addElement(new DBox(txpos,typos,w,h));
			}
		}
		b=true;
		if(respectSetting)
			b&=frontReg;
		if(b)
		{
			if(!drill)
				if(rlabels!=null)
					for(int n=0;n<rlabels.size();n++)
					{
						RmLabel l=rlabels.elementAt(n);
						ret.addElement(new DBox(l.lab_x,l.lab_y,l.w,l.h));
					}
			if(marks!=null)
				for(int n=0;n<marks.size();n++)
				{
					DBox l=marks.elementAt(n);
					// Converts centre to corner: a mark at (10,10) with size 4x2 gives the box
					// (8,9,4,2).
					ret.addElement(new DBox(l.getX()-l.getWidth()/2d,l.getY()-l.getHeight()/2d,l.getWidth(),l.getHeight()));
				}
		}
		return ret;
	}
	
	public DBox getPatchBounds()
	{
		// Includes every element, whatever frontText and frontReg say.
		Vector<DBox> el=getAllBoxes(false);
		//width/height hold the max coordinates while collecting
		DBox bounds=new DBox(1e6d,1e6d,-1e6d,-1e6d);
		for(int n=0;n<el.size();n++)
			bounds=checkBounds(bounds,el.elementAt(n));
		// Turns the maxima into a size: boxes (0,0,5,5) and (10,2,3,3) give maxX 13 and maxY 5, so
		// the result is (0,0,13,5).
		return new DBox(bounds.getX(),bounds.getY(),bounds.getWidth()-bounds.getX(),bounds.getHeight()-bounds.getY());
	}
	
	private DBox checkBounds(DBox bounds,DBox element)
	{
		if(element.getX()<bounds.getX())
			bounds.setX(element.getX());
		if(element.getY()<bounds.getY())
			bounds.setY(element.getY());
		if(element.getMaxX()>bounds.getWidth())
			bounds.setWidth(element.getMaxX());
		if(element.getMaxY()>bounds.getHeight())
			bounds.setHeight(element.getMaxY());
		return bounds;
	}

	/**
	 * Parses the text after the last space: "x 1.4.2-13" gives {1,4,2,13}, and without "-13" the
	 * last slot stays 0. Returns null when there is no space after index 0 or when parsing throws.
	 */
	public int[] readVersion(String v) {
		int[] res=null;
		try {
			int idx=v.lastIndexOf(' ');
			if (idx>0) {
				String s=v.substring(idx+1,v.length());
				String[] t=Utils.getSeparatedValuesS(s,'.');
				res=new int[t.length+1]; //one more because of minor version
				for(int n=0;n<t.length;n++) {
					if(n<2) //0-major, 1-minor
						res[n]=Converter.getInt(t[n],0);
					else { //get server (2) and beta (3), e.g. v0.9.2-13 (v0.9 && server=2 && beta=13)
						String[] h=Utils.getSeparatedValuesS(t[n],'-');
						res[n]=Converter.getInt(h[0],0);
						if(h.length>1)
							res[n+1]=Converter.getInt(h[1],0);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Catched exception:");
			ex.printStackTrace();
			res=null;
		}
		return res;
	}

	public boolean checkVersion(String v) {
		readVersion(v);
		//TODO check the version
		return false;
	}

	//Returns version informations to store in PPObject or compare with information stored into the PatcherTagObject
	public String getVersionString() {
		String e="";
		if(uiVersion!=null)	{
			try	{
				e+="   V "+uiVersion[0]+"."+uiVersion[1]+"."+uiVersion[2];
			}
			catch (Exception ex) {
				e+="   V ?";
			}
		}
		else {
			e+="   V ?";
		}
		return e;
	}

	public Vector<Box2D<Double>> getPidAreas() {
		// Returns the vector itself, not a copy, and may return null.
		return pidAreas;
	}

	public void setPidAreas(Vector<Box2D<Double>> v) {
		pidAreas=v;
	}

	public void addPidArea(Box2D<Double> b) {
		// Creates the vector on first use, so callers need not call setPidAreas first.
		if(pidAreas==null)
			pidAreas=new Vector<Box2D<Double>>();
		pidAreas.addElement(b);
	}

	public boolean hasPID() {
		return pidAreas!=null && pidAreas.size()>0;
	}
	
	@Override
	public String toString() {
		return "Grapholas Patch Info";
	}

	/**
	 * @return the patch job label
	 */
	public String getPatchJobLabel() {
		return patchJobLabel;
	}

	/**
	 * @param patchJobLabel the patch job label to set
	 */
	public void setPatchJobLabel(String patchJobLabel) {
		this.patchJobLabel = patchJobLabel;
	}
}
