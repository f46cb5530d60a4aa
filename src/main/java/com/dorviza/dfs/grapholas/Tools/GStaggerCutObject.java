/*
 * Holds the settings of a staggered cut and reads and writes them as key=value text. The settings
 * are heights, west and east band edges and gaps, crop limits and shrink, plus lists of stagger
 * points and cut lines. createSaveVector (used by saveAsFile) and createTag write the same keys,
 * but only the first adds imageSize. loadFromFile and readTag both pass lines to readInfo, which
 * rebuilds the lists and overwrites any field whose key it finds. clone fills new vectors with
 * clones of each point and line, and clones bounds.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;

import java.io.StringReader;
import java.util.Vector;

public class GStaggerCutObject implements Cloneable{
	public double stagHeight, stagHeight2;
    public double stagShrink = 0;
	public Vector<SPoint> stagLines;
	public Vector<RLine> cutLines;
	public boolean lineEnd;	
	public double westLeft, westRight;
	public double westOGap, westIGap;
	/**
	 * -1 means the east band is unset; hasBands and hasRightMargin test for a value above -1.
	 */
	public double eastLeft = -1, eastRight = -1;
	public double eastOGap, eastIGap;
	/**
	 * -1 means no crop limit on that side, as tested in hasStagCropInfo.
	 */
	public double stagCropW = -1, stagCropE = -1;
	DBox bounds;

	public GStaggerCutObject(){}
	
	@Override
	public GStaggerCutObject clone() throws CloneNotSupportedException{
		// super.clone copies only references, so the lists and bounds are replaced below to keep
		// the copy from sharing them; imageSize stays shared.
		GStaggerCutObject copy = (GStaggerCutObject) super.clone();
		if (stagLines!=null) {
			copy.stagLines = new Vector<SPoint>();
			for (SPoint p: stagLines)
				copy.stagLines.addElement(p.clone());
		}
		if (cutLines!=null) {
			copy.cutLines = new Vector<RLine>();
			for (RLine r: cutLines)
				copy.cutLines.addElement(r.clone());
		}
		copy.bounds = bounds==null ? null : bounds.clone();
		return copy; 
	}
	
	public boolean saveAsFile(String path,String file, DPoint imageSize){
		// createSaveVector reads imageSize without a null check, so it must be set before that
		// call.
		this.imageSize=imageSize;
		Vector<String> lines=createSaveVector();
		String charset="ASCII";
		// path and file are joined as-is, so path must already end with a separator.
		return Utils.save(path+file,charset,lines);
	}

	
	public Vector<String> createSaveVector(){
		Vector<String> lines = new Vector<String>();
		lines.addElement("stagHeight="+stagHeight);
		lines.addElement("stagHeight2="+stagHeight2);
		lines.addElement("westLeft="+westLeft);
		lines.addElement("westRight="+westRight);
		lines.addElement("westOGap="+westOGap);
		lines.addElement("westIGap="+westIGap);
		lines.addElement("eastLeft="+eastLeft);
		lines.addElement("eastRight="+eastRight);
		lines.addElement("eastOGap="+eastOGap);
		lines.addElement("eastIGap="+eastIGap);	
		lines.addElement("stagCropW="+stagCropW);
		lines.addElement("stagCropE="+stagCropE);
		lines.addElement("lineEnd="+lineEnd);
        lines.addElement("stagShrink="+stagShrink);
        lines.addElement("imageSize.x=" + imageSize.getX());
        lines.addElement("imageSize.y=" + imageSize.getY());
        // Each point is written as x, y, state and type; readInfo uses the state field to tell
        // stored bottom points from old top-only data.
        if (stagLines!=null)
				for(int n=0;n<stagLines.size();n++){
					SPoint p = stagLines.elementAt(n);
					lines.addElement("stagPoint="
							+p.getX()+","
							+p.getY()+","
							+p.state+", "
							+p.type);
				}
			if (cutLines!=null)
				for(int n=0;n<cutLines.size();n++){
					RLine p = cutLines.elementAt(n);
					// Eight numbers per cut line: x, y, width and height of the first mark's box,
					// then of the second.
					lines.addElement("cutLine="
							+p.mark1.box.getX()+","
							+p.mark1.box.getY()+","							
							+p.mark1.box.getWidth()+","
							+p.mark1.box.getHeight()+","
							+p.mark2.box.getX()+","
							+p.mark2.box.getY()+","							
							+p.mark2.box.getWidth()+","
							+p.mark2.box.getHeight()+"");
				}
		return lines;
	}

	/**
	 * Set by saveAsFile, or by readInfo when imageSize.x or imageSize.y keys appear; a tag from
	 * createTag carries neither key.
	 */
	public DPoint imageSize= null;
	
	public boolean loadFromFile(String path,String file){
		String charset="ASCII";
		Vector raw=Utils.readTextFile(path+file,charset,true);
		return readInfo(raw);
	}


	/**
	 * Builds the same keys as createSaveVector except imageSize, ending each entry with a newline,
	 * and stores the text under a fixed tag name with size set to its character count.
	 */
	public LenTag createTag(LenTag lt){

		String res="stagHeight="+stagHeight+"\n";
		res+="stagHeight2="+stagHeight2+"\n";
		res+="westLeft="+westLeft+"\n";
		res+="westRight="+westRight+"\n";
		res+="westOGap="+westOGap+"\n";
		res+="westIGap="+westIGap+"\n";
		res+="eastLeft="+eastLeft+"\n";
		res+="eastRight="+eastRight+"\n";
		res+="eastOGap="+eastOGap+"\n";
		res+="eastIGap="+eastIGap+"\n";	
		res+="stagCropW="+stagCropW+"\n";
		res+="stagCropE="+stagCropE+"\n";
		res+="lineEnd="+lineEnd+"\n";
        res+="stagShrink="+stagShrink+"\n";
        if (stagLines!=null)
				for(int n=0;n<stagLines.size();n++){
					SPoint p = stagLines.elementAt(n);
					res+="stagPoint="
							+p.getX()+","
							+p.getY()+","
							+p.state+","
							+p.type+"";
					res+="\n";
				}
			if (cutLines!=null)
				for(int n=0;n<cutLines.size();n++){
					RLine p = cutLines.elementAt(n);
					res+="cutLine="
							+p.mark1.box.getX()+","
							+p.mark1.box.getY()+","							
							+p.mark1.box.getWidth()+","
							+p.mark1.box.getHeight()+","
							+p.mark2.box.getX()+","
							+p.mark2.box.getY()+","							
							+p.mark2.box.getWidth()+","
							+p.mark2.box.getHeight()+"";
					res+="\n";
				}
		lt.name="_BSL_SOGSTAGGER";
		lt.size=res.length();
		char[] chars=res.toCharArray();
		lt.info = new byte[chars.length];
		// Each char is cast to a byte, keeping only its low 8 bits, so size and info length stay
		// equal.
		for (int n=0; n<chars.length; n++)
			lt.info[n]=(byte)chars[n];
		return lt;
	}

	public boolean readTag(LenTag lt){
		String tmp = new String(lt.info);
		// Entries in the tag text may be separated by spaces as well as newlines; splitIntoLines
		// breaks them apart.
		Vector lines = splitIntoLines(tmp);
		return readInfo(lines);	
	}
	
	/**
	 * Both lists are reset, but scalar fields missing from the input keep their current values.
	 * Keys match case-insensitively, and unknown keys are ignored. The result is true only if at
	 * least one stagger point was read, counting derived bottoms.
	 */
	private boolean readInfo(Vector lines){
		stagLines = new Vector<SPoint>();		
		cutLines = new Vector<RLine>();		
		boolean newFormat = false;
		for (int n=0; n<lines.size(); n++){
			String tmp=(String)lines.elementAt(n);
			// A position above 0 requires a non-empty key; lines without '=', or starting with it,
			// are skipped.
			if (tmp.indexOf('=')>0){
				String []val = Utils.getSeparatedValuesS(tmp,'=');
				if (val[0].equalsIgnoreCase("stagHeight"))
					stagHeight = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("stagCropW"))
					stagCropW = Converter.getDouble(val[1],-1);	
				else if (val[0].equalsIgnoreCase("stagCropE"))
					stagCropE = Converter.getDouble(val[1],-1);							
				else if (val[0].equalsIgnoreCase("westLeft"))
					westLeft = Converter.getDouble(val[1],-1);
				else if (val[0].equalsIgnoreCase("westRight"))
					westRight = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("westOGap"))
					westOGap = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("westIGap"))
					westIGap = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("eastLeft"))
					eastLeft = Converter.getDouble(val[1],-1);
				else if (val[0].equalsIgnoreCase("eastRight"))
					eastRight = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("eastOGap"))
					eastOGap = Converter.getDouble(val[1],0);
				else if (val[0].equalsIgnoreCase("eastIGap"))
					eastIGap = Converter.getDouble(val[1],0);				
				else if (val[0].equalsIgnoreCase("stagHeight2"))
					stagHeight2 = Converter.getDouble(val[1],0);		
                else if (val[0].equalsIgnoreCase("stagShrink"))
                    stagShrink = Converter.getDouble(val[1], 0);
	
				else if (val[0].equalsIgnoreCase("lineEnd"))
					lineEnd = Converter.checkState(val[1]);
				else if (val[0].equalsIgnoreCase("imageSize.x")){
					if (imageSize == null) imageSize = new DPoint(0, 0);
					imageSize.setX(Converter.getDouble(val[1], 0));
				}
				else if (val[0].equalsIgnoreCase("imageSize.y")){
					if (imageSize == null) imageSize = new DPoint(0, 0);
					imageSize.setY(Converter.getDouble(val[1], 0));
				}
				else if (val[0].equalsIgnoreCase("stagPoint")){
					String []pts=Utils.getSeparatedValuesS(val[1],',');
						SPoint pt = new SPoint(Converter.getDouble(pts[0],0),
								Converter.getDouble(pts[1],0),true);					
					// One point with a false state is enough to treat the input as holding
					// explicit bottom points, which stops the derivation below.
					if (pts.length>2){
						pt.state = Converter.checkState(pts[2]);
						if (pt.state==false) newFormat=true;
					}
					if (pts.length>3)
						pt.type = Converter.getInt(pts[3],1);	
					stagLines.addElement(pt);
				}
				else if (val[0].equalsIgnoreCase("cutLine")){
					String []pts=Utils.getSeparatedValuesS(val[1],',');
					System.out.println("GStaggerCutObject() val[1]="+val[1]);
					// A cut line that fails to build, for example one with fewer than eight
					// values, is printed and skipped; the rest of the input is still read.
					try{						
						VCMark mk1 = new VCMark(new DBox(Converter.getDouble(pts[0],0),
								Converter.getDouble(pts[1],0),
								Converter.getDouble(pts[2],0),
								Converter.getDouble(pts[3],0)),6);
						VCMark mk2= new VCMark(new DBox(Converter.getDouble(pts[4],0),
								Converter.getDouble(pts[5],0),
								Converter.getDouble(pts[6],0),
								Converter.getDouble(pts[7],0)),6);			
						// The line starts from the first mark, and the second mark is then added
						// to it.
						RLine rl = new RLine(mk1,0.04);
						rl.addMark(mk2);
						cutLines.addElement(rl);
					}catch(Exception ex){ex.printStackTrace();}
				}			
			}
		}
		// old format only stores top points; derive the bottom ones from the stagger height
		if (!newFormat){
			// Example: with stagHeight 20, top point (10, 50) gets bottom point (10, 30) with
			// state false. All bottoms are appended after all tops.
			Vector<SPoint> bot = new Vector<SPoint>();
			for (int n=0; n<stagLines.size(); n++){
				SPoint pt = stagLines.elementAt(n);
				bot.addElement(new SPoint(pt.getX(),pt.getY()-stagHeight,false));
			}
			for (int n=0; n<bot.size(); n++)
				stagLines.addElement(bot.elementAt(n));
		}
			
		return stagLines.size()>0;
	}
	
	public boolean hasBands(){
		// Any value above -1, including 0, counts as set; -1 is both the field default and the
		// parse-failure default for westLeft and eastLeft.
		return eastLeft>-1 || westLeft>-1;
	}
	
	public boolean hasStagCropInfo(){
		return stagCropW>-1 || stagCropE>-1;
	}
	
	public boolean hasRightMargin(){
		return eastLeft>-1;
	}

	/**
	 * Example: "stagHeight=5 lineEnd=true" yields two entries. A line with no '=' is kept whole,
	 * while any line containing '=' is split at every space.
	 */
	private Vector splitIntoLines(String in){
		StringReader sr = new StringReader(in);
		Vector raw = new Utils().readTextFile(sr, false);
		Vector res = new Vector();
		for (int n=0; n<raw.size(); n++){
			String tmp = (String) raw.elementAt(n);
			int index = tmp.indexOf('=');
			if (index>=0){
				String []parts = Utils.getSeparatedValuesS(tmp,' ');
				for (int i=0;i<parts.length; i++)
					res.addElement(parts[i]);
			}else
				res.addElement(tmp);
		}
		return res;
	}


	@Override
	public String toString() {
		return "Grapholas Staggered Cut";
	}


}
