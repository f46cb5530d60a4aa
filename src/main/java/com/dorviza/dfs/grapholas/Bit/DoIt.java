/*
 * Holds the settings for up to MAX input images in parallel arrays indexed by image slot, together
 * with the settings for one output image. Slot imageNr is the one being edited, and NumberOfImages
 * counts the slots in use. createJobfile writes all used slots and the output block into a text
 * job file and returns the matching command flags. execute passes that job file to StepIt and
 * returns its error state. getImageArea computes the bounding box of one slot, including its
 * repeats, into imagespace.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

public class DoIt {
	
	Bitblt 	bit;
/*
 * Info of images
 */	
	boolean		compression=false;
	/**
	 * Capacity of every per-image array; any slot index of MAX or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int MAX=100;
	
	/**
	 * Both start at -1; the constructor sets imageNr to 0, but NumberOfImages stays -1 until other
	 * code sets it.
	 */
	int 		imageNr=-1;
	int 		NumberOfImages=-1;
	int     	restype=1;
	boolean  	typeflag;
	/**
	 * Ten raster-operation names at fixed indices 0..9, filled in by the constructor.
	 */
	String[] 	ropstr=new String[10];
	
	
										// MAX Images
	String[] 	inames=new String[MAX];
	String[] 	ipath=new String[MAX];
	double[][]	Imagesize=new double[MAX][2];	// size of images in mm
	double[][]	Imageres=new double[MAX][2];	// resolution of image
	int[] 		Imagetype=new int[MAX];
	/**
	 * Per slot: xmin, ymin, xmax, ymax in that order, written by checkRepeats.
	 */
	double[][] 	imagespace=new double[MAX][4];
/*
 * Transformation data
 */	
	int[] 		layer=new int[MAX]; 
	int[] 		level=new int[MAX];
	/**
	 * Repeat counts; a count of 0 or less is treated as 1 when the area is computed.
	 */
	int[]		xRep=new int[MAX];					// number of repeats
	boolean[][] uxVec=new boolean[MAX][2];
	double[][]  xVector=new double[MAX][2];			// for non repeats use x=y=0
	int[]		yRep=new int[MAX];
	boolean[][] uyVec=new boolean[MAX][2];
	double[][]  yVector=new double[MAX][2];
	
	String[] 	color=new String[MAX];
	String[]	rop=new String[MAX];
	double[][] 	offset=new double[MAX][2];
	boolean[]	ifoff=new boolean[MAX];
	
	boolean[]	areaX=new boolean[MAX];
	boolean[]	areaY=new boolean[MAX];
	
	boolean[]	mirrorX=new boolean[MAX];
	boolean[]	mirrorY=new boolean[MAX];
	
	boolean[]	centerX=new boolean[MAX];
	boolean[]	centerY=new boolean[MAX];
	
	boolean[]	izoom=new boolean[MAX];
	double[][]	zoom = new double[MAX][2];
	
	boolean[]	stopinfo=new boolean[MAX];
	
	boolean[]	clip=new boolean[MAX];
	double[]	clipXa=new double[MAX];
	double[]	clipYa=new double[MAX];
	double[]	clipXe=new double[MAX];
	double[]	clipYe=new double[MAX];	
/*
 *  Data for BitBlt run for OutputFile
 */
	double		sizeX;
	double 		sizeY;
	double		offsetX;
	double		offsetY;
	String 		oColor;
	int			obg;
	int			ftype;
	String		fFlavor="len";
	double		resX;
	double		resY;
	int			resXtype;
	int			resYtype;
	
/*
 * Command window data
 */
	String		oPath=null;
	String 		oFile=null;
	String      jPath=null;
	String      jFile=null;
	String		protokoll;
	boolean 	prot;
	boolean 	verb;
	boolean     rest;
	boolean     compr;
	boolean		Memo;
	String		command_string;
	long 		total_size;
	String		ROP;
	int			Memosize;

	/**
	 * ROP must be read from bt.dProp before the setDefault loop, because setDefault copies it into
	 * rop[i]; if the order were swapped, every slot would get null.
	 */
	public DoIt(Bitblt bt) {
		bit=bt;
		ROP=bt.dProp.ROP;
		ropstr[0]="overlay";
		ropstr[1]="replace";
		ropstr[2]="fill";
		ropstr[3]="window";
		ropstr[4]="transparent";
		ropstr[5]="xor";
		ropstr[6]="or";
		ropstr[7]="and";
		ropstr[8]="geq";
		ropstr[9]="leq";
		
		for(int i=0;i<MAX;i++) {
			setDefault(i);
		}
		imageNr=0;
		setOutDefault();
	}
	
	public void setOutDefault() {
		sizeX=0.0;
		sizeY=0.0;
		offsetX=0.0;
		offsetY=0.0;
		oColor="normal";
		obg=255;
		ftype=3;
		typeflag=false;
		resX=1.0;
		resY=1.0;
		resXtype=0;
		resYtype=0;
		oPath=null;
		oFile=null;
		protokoll=null;
		prot=false;
		verb=false;
		rest=false;
		compr=false;
		Memo=false;
		Memosize=20;
	}
	
	/**
	 * Resets only the transformation fields of slot i. File name, path, size, resolution, type and
	 * imagespace keep their old values.
	 */
	public void setDefault(int i) {
		layer[i]=0;
		level[i]=255;
		xRep[i]=1;
		xVector[i][0]=0.0;
		xVector[i][1]=0.0;
		uxVec[i][0]=false;
		uxVec[i][1]=false;
		yRep[i]=1;
		yVector[i][0]=0.0;
		yVector[i][1]=0.0;
		uyVec[i][0]=false;
		uyVec[i][1]=false;
		offset[i][0]=0.0;
		offset[i][1]=0.0;
		color[i]="normal";
		rop[i]=ROP;		
		ifoff[i]=false;
		areaX[i]=false;
		areaY[i]=false;
		mirrorX[i]=false;
		mirrorY[i]=false;
		centerX[i]=false;
		centerY[i]=false;
		izoom[i]=false;
		zoom[i][0]=1.0;
		zoom[i][1]=1.0;
		stopinfo[i]=false;
		clip[i]=false;
		clipXa[i]=0.0;
		clipYa[i]=0.0;
		clipXe[i]=0.0;
		clipYe[i]=0.0;
	}
	/**
	 * Removes slot imageNr by moving every later slot down one place and resetting the last one.
	 * Example: with 3 images and imageNr=1, the calls are copyPar(0,0) and copyPar(1,2), then
	 * setDefault(2); the count becomes 2 and imageNr becomes 0. With one image, slot 0 is reset
	 * and imageNr is clamped from -1 to 0.
	 */
	public void deleteEntry() {
		int n=0;
		if(NumberOfImages==1) {
			setDefault(n);
		}
		else {
			for(int i=0;i<NumberOfImages;i++) {
				if(i!=imageNr) {
					copyPar(n,i);
					n++;
				}
			}
			setDefault(NumberOfImages-1);
		}
		NumberOfImages--;
		if(--imageNr<0) imageNr=0;
	}
	/**
	 * Copies slot n into slot i. In deleteEntry n is never less than i, so no source slot is
	 * overwritten before it is read.
	 */
	private void copyPar(int i,int n) {
			layer[i]=layer[n]; 
			level[i]=level[n];
			xRep[i]=xRep[n];					// number of repeats
			xVector[i][0]=xVector[n][0];			// for non repeats use x=y=0
			xVector[i][1]=xVector[n][1];
			uxVec[i][0]=uxVec[n][0];
			uxVec[i][1]=uxVec[n][1];
			yRep[i]=yRep[n];
			yVector[i][0]=yVector[n][0];
			yVector[i][1]=yVector[n][1];
			uyVec[i][0]=uyVec[n][0];
			uyVec[i][1]=uyVec[n][1];
			offset[i][0]=offset[n][0];
			offset[i][1]=offset[n][1];
			color[i]=color[n];
			rop[i]=rop[n];		
			ifoff[i]=ifoff[n];
			areaX[i]=areaX[n];
			areaY[i]=areaY[n];
			mirrorX[i]=mirrorX[n];
			mirrorY[i]=mirrorY[n];
			centerX[i]=centerX[n];
			centerY[i]=centerY[n];
			izoom[i]=izoom[n];
			zoom[i][0]=zoom[n][0];
			zoom[i][1]=zoom[n][1];
			stopinfo[i]=stopinfo[n];
			clip[i]=clip[n];
			clipXa[i]=clipXa[n];
			clipYa[i]=clipYa[n];
			clipXe[i]=clipXe[n];
			clipYe[i]=clipYe[n];
			inames[i]=inames[n];
			ipath[i]=ipath[n];		
			Imagesize[i][0]=Imagesize[n][0];	
			Imagesize[i][1]=Imagesize[n][1];	
			Imageres[i][0]=Imageres[n][0];		
			Imageres[i][1]=Imageres[n][1];
			Imagetype[i]=Imagetype[n];
			imagespace[i][0]=imagespace[n][0];
			imagespace[i][1]=imagespace[n][1];
	}
    /**
     * Returns the bitblt command prefix (optional -r, -z, -v, -p, -M flags, ending in -f), or null
     * if either name is empty or writing fails. The file holds a '#' header, one block per image,
     * a "==" separator and the output block. As side effects it rewrites oFile's extension and
     * recomputes total_size.
     */
    public String createJobfile(String sDir,String sFile) {
    	String wert;
    	String filetyp,oType;
    	
    	if((sFile.length()>0) && (sDir.length()>0)) {
    		Date datum=new Date();
    		wert="bitblt ";
    		if(rest) wert=wert+"-r ";
    		if(compr)wert=wert+"-z ";
    		if(verb) wert=wert+"-v ";
    		if(prot) wert=wert+"-p "+protokoll+" ";
    		if(Memo) wert=wert+"-M "+Integer.toString(Memosize)+" ";
    		
    		wert=wert+"-f";
    		total_size=0;
    		File fdes=new File(sDir,sFile);
			PrintWriter prs=null;
			try {
				boolean utf=true;
				prs=EnvironmentObject.getPrintWriter(fdes, utf);
				prs.println("# Bitblt control File from Grapholasnt, GUI, Bitblt.");
				prs.println("# written: "+datum);
				prs.println("# File was generated by user "+bit.User);
				prs.println("# Programmcall="+wert);
				// The image count comes from the shared static instance Bitblt.dot, not from this
				// object's NumberOfImages field.
				for(int i=0;i<Bitblt.dot.NumberOfImages;i++) {
					prs.print("color="+color[i]);
					prs.println(" offset="+offset[i][0]+":"+offset[i][1]);
					prs.print("rop="+rop[i]);
					System.out.println("Save rop:"+rop[i]);
					prs.print(" level="+level[i]);
					prs.println(" layer="+layer[i]);
					prs.println("xrepeat="+xRep[i]+":"+xVector[i][0]+":"+xVector[i][1]);
					prs.println("yrepeat="+yRep[i]+":"+yVector[i][0]+":"+yVector[i][1]);
					// The X and Y flags of each pair share one line, which is ended only if at
					// least one flag is set.
					if(areaX[i]) prs.print("area=X ");
					if(areaY[i]) prs.print("area=Y ");
					if(areaX[i] || areaY[i]) prs.println("");
					if(mirrorX[i]) prs.print("mirror=X ");
					if(mirrorY[i]) prs.print("mirror=Y ");
					if(mirrorX[i] || mirrorY[i]) prs.println("");
					if(centerX[i]) prs.print("center=X ");
					if(centerY[i]) prs.print("center=Y ");
					if(centerX[i] || centerY[i]) prs.println("");
					if(izoom[i]) {
						prs.println("zoom="+zoom[i][0]+":"+zoom[i][1]);
					}
					if(stopinfo[i]) prs.println("stopinfo=+");
					// Clip bounds are always written, whether or not clip[i] is set.
					prs.println("clip="+clipXa[i]+":"+clipYa[i]+":"+clipXe[i]+":"+clipYe[i]);
					File fil=new File(ipath[i]+inames[i]);
					if(fil.exists())
						total_size+=fil.length()*xRep[i]*yRep[i];
					prs.println(ipath[i]+inames[i]);
				}
				prs.println("==");
				prs.println("offset="+offsetX+":"+offsetY);
				prs.println("size="+sizeX+":"+sizeY);
				prs.println("res="+resX+":"+resY);
				prs.println("color="+oColor+" bg="+obg);
				filetyp="len:";
				// Any extension on oFile is replaced by .tif when fFlavor starts with "tif", and
				// by .len otherwise.
				oType=Converter.getBaseName(oFile);
				boolean tiff=false;
				System.out.println("DoIt() fFlavor="+fFlavor+" GetSystemPath.TIFEXT="+".tif");
				if(fFlavor.startsWith("tif"))
					tiff=true;
				if(tiff) {
					filetyp="tif:";
					oFile=oType+".tif";
				}
				else {
					oFile=oType+".len";
				}
				int ntype=ftype;
				// Adds 64 to the type code for compression or TIFF. For example, ftype 3 with TIFF
				// gives "type=tif:67" and without either gives "type=len:3".
				if(compression | tiff) ntype=ntype+64;
				filetyp=filetyp+Integer.toString(ntype);
				System.out.println("DoIt() tiff="+tiff+" fType="+filetyp);
				prs.println("type="+filetyp);
				if(oPath!=null) prs.print(oPath);
				if(oFile!=null) prs.print(oFile);		// filename is generated here
				prs.print("\n");

				prs.close();
	        }
	    catch(Exception ex)
	    {
	        System.out.println("SaveProperties: "+ex);
	        return null;
	    }
	    finally {
	        if(prs!=null) prs.close();
	    }
    	}
    	else {
    		return null;
    	}
		return wert;
	}
		
	/**
	 * The job file is always ".bitblt.bb" in Properties.PropPath. The output path given to StepIt
	 * uses the oFile that createJobfile has just rewritten, so the two calls must stay in this
	 * order.
	 */
	public boolean execute() {		
		command_string=createJobfile(Properties.PropPath,".bitblt.bb");
		if(command_string == null) {
			System.out.println("execute: can not generate output Image");
			return false;
		}
		StepIt ste=new StepIt(bit,command_string,Properties.PropPath+".bitblt.bb",oPath+oFile,total_size);
		return ste.getError();
	}
	/**
	 * Computes the box for the x-repeat vector first. If there are y repeats, it saves that box,
	 * computes the box for the y-repeat vector and merges the two, so imagespace holds their
	 * union.
	 */
	public void getImageArea(int no) {
		checkRepeats(xRep[no],xVector[no][0],xVector[no][1],no);
		if(yRep[no]>1) {
			double xa=imagespace[no][0];
			double ya=imagespace[no][1];
			double xe=imagespace[no][2];
			double ye=imagespace[no][3];
			checkRepeats(yRep[no],yVector[no][0],yVector[no][1],no);
			if(xa<imagespace[no][0]) imagespace[no][0]=xa;
			if(ya<imagespace[no][1]) imagespace[no][1]=ya;
			if(xe>imagespace[no][2]) imagespace[no][2]=xe;
			if(ye>imagespace[no][3]) imagespace[no][3]=ye;
		}
	}
	/**
	 * Writes the min/max box of slot nr for one repeat vector (xv, yv), starting from the slot
	 * offset. In "Image" mode the far edge is offset plus vector times (reps-1) plus the zoomed
	 * image size. For example, offset x 10, xv 5, reps 3, width 20 and zoom 1 give xmax 40. In any
	 * other mode, a non-zero vector gives offset plus vector times reps, and a zero vector gives
	 * the zoomed size measured from 0.
	 */
	private void checkRepeats(int reps,double xv,double yv,int nr) {
		double xmin=offset[nr][0];
		double ymin=offset[nr][1];
		double xmax, ymax,tmp;
		int i;
		if(reps<=0) reps=1;
		if(xv<0) i=-1;
		else     i=1;
		if(bit.bitdef.WindowMode.equals("Image")) {
			xmax	=	xmin+i*xv*(reps-1);
			if(!clip[nr]) {
				xmax	+=	i*Imagesize[nr][0]*zoom[nr][0];
			}
			else {
				tmp=clipXe[nr]-clipXa[nr];
				// With clipping on, the clip width replaces the image width only when it is not
				// larger than the image.
				if(Imagesize[nr][0]<tmp)
					xmax	+=	i*Imagesize[nr][0]*zoom[nr][0];
				else
					xmax	+=	i*tmp*zoom[nr][0];
			}
		}
		else {
			if(xv!=0.0)
				xmax	=	xmin+i*xv*reps;
			else {
				if(!clip[nr]) {
					xmax	=	i*Imagesize[nr][0]*zoom[nr][0];
				}
				else {
					tmp=clipXe[nr]-clipXa[nr];
					if(Imagesize[nr][0]<tmp)
						xmax	=	i*Imagesize[nr][0]*zoom[nr][0];
					else
						xmax	=	i*tmp*zoom[nr][0];
				}
			}
		}
		if(yv<0) i=-1;
		else     i=1;
		if(bit.bitdef.WindowMode.equals("Image")) {
			ymax	=	ymin+i*yv*(reps-1);
			if(!clip[nr]) {
				ymax	+=	i*Imagesize[nr][1]*zoom[nr][1];
			}
			else {
				tmp=clipYe[nr]-clipYa[nr];
				if(Imagesize[nr][1]<tmp)
					ymax	+=	i*Imagesize[nr][1]*zoom[nr][1];
				else
					ymax	+=	i*tmp*zoom[nr][1];
			}
		}
		else {
			if(yv!=0.0)
				ymax	=	ymin +i*yv*reps;
			else {
				if(!clip[nr]) {
					ymax	=	i*Imagesize[nr][1]*zoom[nr][1];
				}
				else {
					tmp=clipYe[nr]-clipYa[nr];
					if(Imagesize[nr][1]<tmp)
						ymax	=	i*Imagesize[nr][1]*zoom[nr][1];
					else
						ymax	=	i*tmp*zoom[nr][1];
				}
			}
		}
		// Swaps the ends so that min ≤ max before storing; a negative extent can otherwise put max
		// below min.
		tmp=xmin;
		if( xmin>xmax) {
			tmp=xmin;xmin=xmax;xmax=tmp;
		}
		tmp=ymin;
		if( ymin>ymax) {
			tmp=ymin;ymin=ymax;ymax=tmp;
		}
		
		imagespace[nr][0]=xmin;
		imagespace[nr][1]=ymin;
		imagespace[nr][2]=xmax;
		imagespace[nr][3]=ymax;
	}

	

}
