/*
 * Holds, for each base image, the patches placed on it and the registration-mark pairs of each
 * patch, and converts that tree to and from a key=value text file named at construction.
 * setPatchInfo fills baseImages from a job's Par entries, writeViewControl writes the tree out and
 * readRmParameterFile rebuilds it from such a file. baseImages must be filled by one of the two
 * before writing, or the write fails and returns false. The inner BaseImage class owns a Vector of
 * Patch, and each Patch owns a Vector of RegPair plus its geometry.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A class to demonstrate a parameterfile for phasecorrection
 * To setup the file some information of a job e.g. jobO,indexs are needed.
 */
public class PatchInfo {
	boolean utf=true;
	String filename;
	/**
	 * Vector of BaseImage; replaced by each call to setPatchInfo or readRmParameterFile.
	 */
	public Vector baseImages;
	
	/**
	 * constructor
	 * @param file
	 */
	public PatchInfo(String file){
		
		super();
		filename=file;
		
	}
	/**
	 * setting all baseimages with the relevant informations to create a new parameterfile
	 */
	public void setPatchInfo(JobObject jobO,Vector indexs){
		int n,q,a;
		BaseImage bi;
		Patch pt;
		Par p;
		RegPair rp;
		
		baseImages=new Vector();
		// Each element of indexs is an int[] of indices into jobO.p; one group becomes one
		// BaseImage named from the basepath plus basefile of its first Par.
		for(n=0;n<indexs.size();n++){
			int idx[]=(int[])indexs.elementAt(n);
			 bi=new BaseImage(jobO.p[idx[0]].basepath+jobO.p[idx[0]].basefile);
			for(q=0;q<idx.length;q++){
			    p=jobO.p[idx[q]];
			    pt=new Patch();
			    pt.image=p.images;
			    
			    // Master entries take the group box; the others take their patch x, the y
			    // converted by getYPatchpos, and their image size.
			    if(p.gi.isMaster){
			    	pt.dim=new DBox( p.group_x,p.group_y, p.group_width, p.group_height);
			       } else {
			  	 pt.dim=new DBox( p.getPatchXPosition()    , getYPatchpos(p),p.gi.getImageWidth(), p.gi.getImageHeight() );
			       }
			    
			    // The same RegPair objects are shared with the Par, so later changes to them show
			    // in both.
			    for(a=0;a<p.regp.size();a++){
			      rp=(RegPair)p.regp.elementAt(a);
					pt.pairs.addElement(rp);
			    }
			    bi.patches.addElement(pt);
			}
			baseImages.addElement(bi);
		}
	}
		
	
	//----------------------------------------------------------------------------------------
	
	/**
	 *  The parameter file written displays all registration markers
	 *   with the relevant informations of one patch for each baseimage
	 *  e.g.in phase view control file for rm-positioning
	 */
	public boolean writeViewControl(){
		File fdes;
		PrintWriter prs;
		int n,q,nq,a;
		BaseImage bi;
		Patch pt;
		RegisterMark rm;
		RegPair rp;
		
		fdes=new File(filename);
		System.out.println("PatchInfo.writeViewControl() file="+filename);
		try {
			prs=EnvironmentObject.getPrintWriter(fdes,utf);
			prs.println("# View control file for rm-positioning");

			// Writes an image= block per BaseImage and, per patch, its geometry, then a
			// RegPair=index line per pair followed by its non-null marks; Register_filename comes
			// first in each mark block because the reader opens a new mark on that key.
			for(n=0;n<baseImages.size();n++){
				bi=(BaseImage)baseImages.elementAt(n);
				prs.println("image="+bi.name);
				for(q=0;q<bi.patches.size();q++){
					pt=(Patch)bi.patches.elementAt(q);
					prs.println("#-----------------");
					prs.println("patch="+pt.image);
					prs.println("xa="+pt.dim.getX());
					prs.println("ya="+pt.dim.getY());
					prs.println("w="+pt.dim.getWidth());
					prs.println("h="+pt.dim.getHeight());
					
					for(a=0;a<pt.pairs.size();a++){
						rp=(RegPair)pt.pairs.elementAt(a);
						prs.println("RegPair="+a);
						for(nq=0;nq<rp.getSize();nq++){
							rm=rp.getMarkAt(nq);
							if(rm!=null){
				
				
								prs.println("Register_filename="+rm.filename);
								prs.println("Register_flavor="+rm.flavor);
								prs.println("Register_text="+rm.getText());
								prs.println("Register_orig_x="+rm.getOrig_X());
								prs.println("Register_orig_y="+rm.getOrig_Y());
								prs.println("Register_separation_name="+rm.separation_name);
								prs.println("Register_number="+rm.getNumber());
								prs.println("Register_colorLetter="+rm.colorLetter);
								prs.println("Register_hasLabel="+rm.hasLabel);
								prs.println("Register_dummy="+rm.dummy);
								prs.println("Register_vert="+rm.vert);
								prs.println("Register_size_x="+rm.getXSize());
								prs.println("Register_size_y="+rm.getYSize());
								prs.println("#-----");	
				
							}
						}
					}
				
				}
				prs.println("#---------------#");
			}
			prs.close();
			return true;
		} catch (Exception e) {
			System.out.println("SaveJob: "+e);
			return false;
		}	
	}
	
	
		
	
	
	//---------------------------------------------------------------------
	
	/**
	 * Read the parameterfile of RegisterMarks
	 * a set with parameters can be defined in patch, or as an independent value
	 * e.g. xa, ya
	 */
	public boolean readRmParameterFile(){
		int n,z,q,a;
		String tmp;
	
		String[] pair={"",""};
		Vector raw,regv;
		Patch pt=null;
		RegisterMark rm=null;
		regv=new Vector();
		RegPair regp=null;
		BaseImage bi=null;
		
		// A null result from the reader ends the method with false before baseImages is replaced.
		raw=ReadText.readTextFile(filename,true,utf);
		if(raw==null){
			System.out.println("Empty file !");
			return false;
		}	
		baseImages=new Vector();
		
		
		try{ 
			// The loop keeps the open BaseImage bi, Patch pt, RegisterMark rm and the marks regv
			// collected for the current pair; image, patch and RegPair keys close what is open,
			// the Register_ keys fill rm, and lines with any other key are skipped.
			for(n=0;n<raw.size();n++){
				tmp=raw.elementAt(n).toString();
				pair=ReadText.getKey(tmp);
				
				if(pair[0].equalsIgnoreCase("image")){
					//image
					
					if(rm !=null) {
						System.out.println(" at n="+n+" found a new RegisterMark entry and add this existing old one:"+rm);
						regv.addElement(rm);
						rm=null;
					}
					// A pair is built only from the first two collected marks as left and right; a
					// third or later mark in the same pair is dropped.
					if(regv.size()>0){
						regp=new RegPair(null,null);
						regp.setLeft((RegisterMark)regv.elementAt(0));//the first one
						if(regv.size()>1) regp.setRight((RegisterMark)regv.elementAt(1)); //the second one
						pt.pairs.addElement(regp);
								
					}
							regv=new Vector();
					if(pt!=null) bi.patches.addElement(pt);//patches =Vector
					pt=null;
					if(bi!=null) baseImages.addElement(bi);//baseImages=Vector
					bi=new BaseImage(pair[1]);
					
					
				} else
				if(pair[0].equalsIgnoreCase("patch")){
					//Patch
					if(rm !=null) {
						System.out.println(" at n="+n+" found a new RegisterMark entry and add this existing old one:"+rm);
						regv.addElement(rm);
						rm=null;
					}
					if(regv.size()>0){
						regp=new RegPair(null,null);
						regp.setLeft((RegisterMark)regv.elementAt(0));
						if(regv.size()>1) regp.setRight((RegisterMark)regv.elementAt(1));
						pt.pairs.addElement(regp);			
					}
					regv=new Vector();
					
					if(pt!=null) bi.patches.addElement(pt);
					pt=new Patch();
					pt.image=pair[1];
					
				  
				} else
				if(pair[0].equalsIgnoreCase("xa")){
					// xa, ya, w and h set the geometry of the open patch, with unparsable values
					// becoming 0.
					pt.dim.setX(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("ya")){
					pt.dim.setY(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("w")){
					pt.dim.setWidth(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("h")){
					pt.dim.setHeight(Converter.getDouble(pair[1],0d));
					
				} else
				if(pair[0].equalsIgnoreCase("Register_filename")){
					//Rm entry
					if(rm !=null) {
						// A new Register_filename pushes the previous mark into the current pair,
						// so every mark block must start with this key.
						System.out.println(" at n="+n+" found a new RegisterMark entry and add this existing old one:"+rm);
						regv.addElement(rm);
					}
					rm=new RegisterMark(pair[1],0d,0d,new DPoint(0d,0d),0);
					
					
				} else
				if(pair[0].equalsIgnoreCase("RegPair")){
						// Example with the writer's output: RegPair=0, two mark blocks, RegPair=1,
						// one mark block, then an image line give pair 0 with left and right set
						// and pair 1 with only a left mark.
						if(rm !=null) {						
							System.out.println("n="+n+" found a new RegisterMark entry and add this existing old one:"+rm);
							regv.addElement(rm);
							rm=null;
						}
						if(regv.size()>0){
							regp=new RegPair(null,null);
							regp.setLeft((RegisterMark)regv.elementAt(0));
							if(regv.size()>1) regp.setRight((RegisterMark)regv.elementAt(1));
							pt.pairs.addElement(regp);
						}
						regv=new Vector();
				} else
				if(pair[0].equalsIgnoreCase("Register_text")){
					rm.setText(pair[1]);
				} else
				if(pair[0].equalsIgnoreCase("Register_flavor")){
					rm.flavor=Converter.getInt(pair[1],0);
				} else
				if(pair[0].equalsIgnoreCase("Register_orig_x")){
					rm.setOrig_X(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("Register_orig_y")){
					rm.setOrig_Y(Converter.getDouble(pair[1],0d));							
				} else
				if(pair[0].equalsIgnoreCase("Register_size_x")){
					rm.setXSize(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("Register_size_y")){
					rm.setYSize(Converter.getDouble(pair[1],0d));
				} else
				if(pair[0].equalsIgnoreCase("Register_separation_name")){
					rm.separation_name=pair[1];
				} else
				if(pair[0].equalsIgnoreCase("Register_number")){
					rm.setNumber(Converter.getInt(pair[1],0));
				} else
				if(pair[0].equalsIgnoreCase("Register_colorLetter")){
					rm.colorLetter=pair[1];
				} else
				if(pair[0].equalsIgnoreCase("Register_hasLabel")){
					rm.setHasLabel(Converter.checkState(pair[1]));
				} else
				if(pair[0].equalsIgnoreCase("Register_dummy")){
					rm.dummy=Converter.checkState(pair[1]);
					
				} else
				if(pair[0].equalsIgnoreCase("Register_vert")){
					rm.vert=Converter.checkState(pair[1]);
				} 
			}
		} catch (Exception e){
			// A key arriving before the image, patch or mark it needs throws, e.g. Register_text
			// before any Register_filename, and the read returns false with baseImages only partly
			// filled.
			e.printStackTrace();
			return false;
		}
		
		// Flushes the last open mark, pair, patch and image, since no later key is left to close
		// them.
		if(rm !=null) {
			
			System.out.println("Finalize found a new RegisterMark entry and add this existing old one:"+rm);
			regv.addElement(rm);
			rm=null;
		}
		
		if(regv.size()>0){
			regp=new RegPair(null,null);
			regp.setLeft((RegisterMark)regv.elementAt(0));
			if(regv.size()>1) regp.setRight((RegisterMark)regv.elementAt(1));
			pt.pairs.addElement(regp);
		}
		
		regv=new Vector();
		if(pt!=null){
			bi.patches.addElement(pt);
			pt=null;
		}
		if(bi!=null) baseImages.addElement(bi);
		
		// Prints the parsed tree to standard output for inspection.
		System.out.println("RegisterInfo;");
		for(z=0;z<baseImages.size();z++){
			bi=(BaseImage)baseImages.elementAt(z);
			System.out.println("BaseImage="+bi.name);
			System.out.println("has "+bi.patches.size()+" patches:");
			for(q=0;q<bi.patches.size();q++){
				pt=(Patch)bi.patches.elementAt(q);
				System.out.println("Patch dim="+pt.dim+" number of RegPairs="+pt.pairs.size());
				for(a=0;a<pt.pairs.size();a++){
					regp=(RegPair)pt.pairs.elementAt(a);
					System.out.println("   "+regp);
				}
			}
		}
		return true;
	}
	
	
	
	//---------------------------------------------------------------------
	
	/**
	 * returns the position of the patch in y
	 * @param p
	 */
	public double getYPatchpos(Par p){
		double y_st;
		// An unrotated Par's y is counted from the other edge: base_h minus patch y minus image
		// height, e.g. 1000-100-200 gives 700; a rotated Par's y is returned unchanged.
		if(!p.showRotated()){
			y_st=p.base_h-p.getPatchYPosition()-p.gi.getImageHeight();
		} else {
			y_st=p.getPatchYPosition();
		}
		return y_st;
	}
	
	/**
	 * Class Patch{} 
	 * Contains all registration marker information
	 */
	public class Patch{
		
		public Vector pairs; // Vector of RegPair
		public DBox dim; //geometry of the patch
		public String image; //filename of the patch
		public IBox p_dim; //picture dimension
		public Patch() {
			// Starts with an empty pair list and a zero box, so the reader's xa, ya, w and h keys
			// can set each side in any order.
			pairs=new Vector();//RegPair
			dim=new DBox(0d,0d,0d,0d);//Geometry of the patch
			p_dim=new IBox(0,0,0,0);
		}
		
	}
	
	/**
	 * Class BaseImage{} 
	 * Contains all patches for corresponding picture
	 */
	public class BaseImage {
		
		public String name; //name of the iamge
		public Vector patches; //Vector of patches
		
		public BaseImage (String name){
			super();
			// The name is the image path as given, from a Par's base path plus file or from an
			// image= line.
			this.name=name;
			patches=new Vector();
		}	
	}
	

}
