/*
 * Creates, saves and loads bitblt job files whose settings all live in the shared Bitblt.dot
 * object. loadJob resets the job with newJob and then reads the .job file line by line. The "#
 * Programmcall" comment line supplies global flags, and other lines are split into space-separated
 * words that go one by one to parseCommand. parseCommand fills per-image arrays at
 * Bitblt.dot.imageNr, advances to the next image on each file path and switches from input to
 * output settings on "=="; its boolean result carries that mode from word to word.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JobBitblt {
	
	Bitblt bit;
	ReadText rtxt;
	FileNames fna;

	public JobBitblt(Bitblt bit) {
		this.bit=bit;
		
		fna=new FileNames();
	}
	
	/**
	 * Output defaults and per-image defaults are restored, then the count and index become -1 and
	 * the job file and directory are cleared, so a second call skips the loop.
	 */
	public void newJob() {
		Bitblt.dot.setOutDefault();
		if (Bitblt.dot.NumberOfImages>0) {
			for (int i=0;i<Bitblt.dot.NumberOfImages;i++) {
				Bitblt.dot.setDefault(i);
			}
		}
		Bitblt.dot.NumberOfImages=-1;
		Bitblt.dot.imageNr=-1;
		Bitblt.dot.jFile=null;
		Bitblt.dot.jPath=null;
	}

	/**
	 * Returns the stored name or null. The extension cut off by stripExt is replaced by ".job",
	 * and empty arguments, a rejected name or a failed createJobfile return null with jFile and
	 * jPath unchanged.
	 */
	public String saveJob(String sDir,String sFile) {
		if (sDir.length()==0 || sFile.length()==0)
			return null;
		String wert=fna.stripExt(sFile,'.');
		if (wert==null) {
			return null;
		}
		sFile=wert+".job";
		wert=Bitblt.dot.createJobfile(sDir,sFile);
		if (wert==null) {
			System.out.println("Can not save job.");
			return null;
		}
		Bitblt.dot.jFile=sFile;
		Bitblt.dot.jPath=sDir;
		return sFile;
	}
	
	/**
	 * Arguments are file first, then directory, the reverse of saveJob. Returns the .job name
	 * read, or null when an argument is empty, the name is rejected, or the file is missing or
	 * cannot be opened.
	 */
	public String loadJob(String sFile, String sDir) {
		boolean ii=true;
		String sLine=" ";
		String wert=null;
		String right=null;
		String left=null;
		boolean p=bit.dProp.enablePrint;

	    if (sDir.length()==0 || sFile.length()==0) {
	      return null;
	    }
		wert=fna.stripExt(sFile,'.');
		if (wert==null) {
		  return null;
		}
		sFile=wert.concat(".job");
    File fdes = new File(sDir,sFile);
    if (!fdes.exists()) {
    	System.out.println("Can not Load job, jobfile does not exist !");
    	return null;
    }
    ii=true;
    // newJob sets imageNr to -1, so imageNr is set to 0 afterwards so that the first image's
    // settings land at index 0.
    newJob();
    Bitblt.dot.imageNr=0;
    Bitblt.dot.NumberOfImages=-1;
    DataInputStream dis=null;
    try {
    	dis=new DataInputStream(new FileInputStream(fdes));
    	while (sLine != null) {
    		sLine=rtxt.readLine(dis,'\n');
    		// text after '#' is a comment; only the program call line is evaluated there
    		if ((right=FileNames.getRight(sLine,'#')) != null) {
    			// The check needs exactly one space after '#'. After '=' the text up to the first
    			// space is skipped and each remaining word is tested as a flag; -M and -p take the
    			// next word as their value, so "-M 512" sets Memo and Memosize 512.
    			if (right.startsWith(" Programmcall")) {
    				wert=FileNames.getRight(right,'=');
    				wert=FileNames.getRight(wert,' ');
    				if (p) System.out.print("Mode:bitblt ");
    				while (wert!=null) {
    					right=FileNames.getRight(wert,' ');
    					left=FileNames.getLeft(wert,' ');
    					if (left.startsWith("-r")) {
    						Bitblt.dot.rest=true;
    						if (p) System.out.print(" -r");
    					} else if (left.startsWith("-z")) {
    						Bitblt.dot.compr=true;
    						if (p) System.out.print(" -z");
    					} else if (left.startsWith("-v")) {
    						Bitblt.dot.verb=true;
    						if (p) System.out.print(" -v");
    					} else if (left.startsWith("-M")) {
    						Bitblt.dot.Memo=true;
    						wert=FileNames.getLeft(right,' ');
    						Bitblt.dot.Memosize=Integer.parseInt(wert);
    						if (p) System.out.print(" -M "+Bitblt.dot.Memosize);
    					} else if (left.startsWith("-p")) {
    						Bitblt.dot.prot=true;
    						Bitblt.dot.protokoll=FileNames.getLeft(right,' '); 
    						if (p) System.out.print(" -p "+Bitblt.dot.protokoll);
    					}
    					wert=right;
    				}
    				if (p) System.out.println("");
    			} 
    		} else {
    			// The part before '#' is split at spaces, and ii is passed along so that a "=="
    			// switch holds for all later words and lines.
    			if ((left=FileNames.getLeft(sLine,'#')) != null) {
    				wert=left;
    				while (wert!=null) {
    					right=FileNames.getRight(wert,' ');
    					left=FileNames.getLeft(wert,' ');
    					ii=parseCommand(left,ii,p);
    					wert=right;
    				}
    			}
    		}
        } // while

    } catch(FileNotFoundException e) {
    	System.out.println("loadJob: "+e);
    	return null;
    } finally {
    	if (dis!=null) try { dis.close(); } catch (IOException e) { }
    }
    Bitblt.dot.jFile=sFile;
    Bitblt.dot.jPath=sDir;
    // Each image path advanced imageNr by one, so after parsing it equals the number of images
    // read.
    Bitblt.dot.NumberOfImages=Bitblt.dot.imageNr;
    return sFile;
  }
	
	/**
	 * The first matching key prefix wins. An image's settings must precede its path, because the
	 * path moves imageNr on: "color=invert mirror=X d/a.bmp" sets color[0] and mirrorX[0], names
	 * image 0 and leaves imageNr at 1.
	 */
	public boolean parseCommand(String command, boolean ii, boolean p) {
		String right=null;
		String wert;
		String t;
		int no=Bitblt.dot.imageNr;
		if (command==null) return ii;
	    right=FileNames.getRight(command,'=');
	    if (ii) { // input file
	    	if (command.startsWith("color")) {
	    		Bitblt.dot.color[no]=right;
	    		if (p) System.out.println(" color["+no+"]="+Bitblt.dot.color[no]);
	    	} else if (command.startsWith("offset")) {
	    		wert=right;
	    		// Pairs are written "x:y"; an offset other than 0:0 also sets ifoff.
	    		Bitblt.dot.offset[no][0]= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.offset[no][1]= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (Bitblt.dot.offset[no][0] !=0 || Bitblt.dot.offset[no][1] !=0)
	    			Bitblt.dot.ifoff[no]=true;
	    		if (p) System.out.println(" offset["+no+"]="+Bitblt.dot.offset[no][0]+","+Bitblt.dot.offset[no][1]);
	    	} else if (command.startsWith("layer")) {
	    		Bitblt.dot.layer[no]=Integer.parseInt(right);
	    		if (p) System.out.println(" layer["+no+"]="+Bitblt.dot.layer[no]);
	    	} else if (command.startsWith("level")) {
	    		Bitblt.dot.level[no]=Integer.parseInt(right);
	    		if (p) System.out.println(" level["+no+"]="+Bitblt.dot.level[no]);
	    	} else if (command.startsWith("rop")) {
	    		Bitblt.dot.rop[no]=right;
	    		if (p) System.out.println(" rop["+no+"]="+Bitblt.dot.rop[no]);
	    	} else if (command.startsWith("zoom")) {
	    		wert=right;
	    		Bitblt.dot.zoom[no][0]= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.zoom[no][1]= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		// izoom is set only when a factor differs from 1, e.g. "zoom=2:1".
	    		if (Bitblt.dot.zoom[no][0] !=1 || Bitblt.dot.zoom[no][1] !=1)
	    			Bitblt.dot.izoom[no]=true;
	    		if (p) System.out.println(" zoom["+no+"]="+Bitblt.dot.zoom[no][0]+","+Bitblt.dot.zoom[no][1]);
	    	} else if (command.startsWith("area")) {
	    		// area, mirror and center only set the flag for X or Y; other values change
	    		// nothing, and nothing here clears them.
	    		if (right.equals("X")) Bitblt.dot.areaX[no]=true;
	    		else if (right.equals("Y")) Bitblt.dot.areaY[no]=true;
	    		if (p) System.out.println(" areaX["+no+"],Y="+Bitblt.dot.areaX[no]+","+Bitblt.dot.areaY[no]);
	    	} else if (command.startsWith("mirror")) {
	    		if (right.equals("X")) Bitblt.dot.mirrorX[no]=true;
	    		else if (right.equals("Y")) Bitblt.dot.mirrorY[no]=true;
	    		if (p) System.out.println(" mirrorX["+no+"],Y="+Bitblt.dot.mirrorX[no]+","+Bitblt.dot.mirrorY[no]);
	    	} else if (command.startsWith("center")) {
	    		if (right.equals("X")) Bitblt.dot.centerX[no]=true;
	    		else if (right.equals("Y")) Bitblt.dot.centerY[no]=true;
	    		if (p) System.out.println(" centerX["+no+"],Y="+Bitblt.dot.centerX[no]+","+Bitblt.dot.centerY[no]);
	    	} else if (command.startsWith("stopinfo")) {
	    		if (right.equals("+")) Bitblt.dot.stopinfo[no]=true;
	    		else if (right.equals("-")) Bitblt.dot.stopinfo[no]=false;
	    		if (p) System.out.println(" stopinfo["+no+"]="+Bitblt.dot.stopinfo[no]);
	    	} else if (command.startsWith("xrepeat")) {
	    		// Reads "count:dx:dy", so "xrepeat=3:10:0" gives xRep 3 and xVector (10, 0).
	    		Bitblt.dot.xRep[no]=Integer.parseInt(FileNames.getLeft(right,':'));
	    		wert=FileNames.getRight(right,':') ;
	    		Bitblt.dot.xVector[no][0]= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.xVector[no][1]= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" xRep="+Bitblt.dot.xRep[no]+" xVector["+no+"]="+Bitblt.dot.xVector[no][0]+","+Bitblt.dot.xVector[no][1]);
	    	} else if (command.startsWith("yrepeat")) {
	    		Bitblt.dot.yRep[no]=Integer.parseInt(FileNames.getLeft(right,':'));
	    		wert=FileNames.getRight(right,':') ;
	    		Bitblt.dot.yVector[no][0]= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.yVector[no][1]= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" yRep="+Bitblt.dot.yRep[no]+" yVector["+no+"]="+Bitblt.dot.yVector[no][0]+","+Bitblt.dot.yVector[no][1]);
	    	} else if (command.startsWith("clip")) {
	    		// Reads "xa:ya:xe:ye" by peeling off one ':' field at a time.
	    		Bitblt.dot.clip[no]=true;
	    		Bitblt.dot.clipXa[no]=Double.valueOf(FileNames.getLeft(right,':')).doubleValue();
	    		wert=FileNames.getRight(right,':');
	    		Bitblt.dot.clipYa[no]=Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		wert=FileNames.getRight(wert,':');
	    		Bitblt.dot.clipXe[no]=Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.clipYe[no]=Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" clipa["+no+"]="+Bitblt.dot.clipXa[no]+","+Bitblt.dot.clipYa[no]+" clipe["+no+"]="+Bitblt.dot.clipXe[no]+","+Bitblt.dot.clipYe[no]);
	    	} else if (right==null && GetSystemPath.isLenFile(command)) {
	    		int chr=bit.Separator.charAt(0);
	    		String sDir=fna.stripExt(command,chr).concat(bit.Separator);
	    		String sFile=fna.stripBase(command,chr);
	    		Bitblt.dot.inames[no]=sFile;
	    		Bitblt.dot.ipath[no]=sDir;
	    		if (p) System.out.println(" Path["+no+"]="+Bitblt.dot.ipath[no]+" File["+no+"]="+Bitblt.dot.inames[no]);
	    		Bitblt.dot.uxVec[no][0]=true;
	    		Bitblt.dot.uxVec[no][1]=true;
	    		Bitblt.dot.uyVec[no][0]=true;
	    		Bitblt.dot.uyVec[no][1]=true;
	    		Bitblt.dot.imageNr=++no;
	    	} else if (command.startsWith("==")) {
	    		ii=false;
	    		if (p) System.out.println("  Now Output:");
	    	}
	    } else {  // output file
	    	if (command.startsWith("size")) {
	    		wert=right;
	    		Bitblt.dot.sizeX= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.sizeY= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" out size ="+Bitblt.dot.sizeX+","+Bitblt.dot.sizeY);
	    	} else if (command.startsWith("offset")) {
	    		wert=right;
	    		Bitblt.dot.offsetX= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.offsetY= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" out offset ="+Bitblt.dot.offsetX+","+Bitblt.dot.offsetY);
	    	} else if (command.startsWith("res")) {
	    		wert=right;
	    		Bitblt.dot.resX= Double.valueOf(FileNames.getLeft(wert,':')).doubleValue();
	    		Bitblt.dot.resY= Double.valueOf(FileNames.getRight(wert,':')).doubleValue();
	    		if (p) System.out.println(" out res ="+Bitblt.dot.resX+","+Bitblt.dot.resY);
	    	} else if (command.startsWith("color")) {
	    		Bitblt.dot.oColor=right;
	    		if (p) System.out.println(" out color="+Bitblt.dot.oColor);
	    	} else if (command.startsWith("bg")) {
	    		Bitblt.dot.obg=Integer.parseInt(right);
	    		if (p) System.out.println(" out bg="+Bitblt.dot.obg);
	    	} else if (command.startsWith("type")) {
	    		// Reads "flavor:number"; numbers of 65 or more are reduced by 64, so "type=x:66"
	    		// stores ftype 2 and fFlavor "x".
	    		t=FileNames.getRight(right,':');
	    		System.out.println("command="+command+" right="+right+" t="+t+" left="+FileNames.getLeft(right,':'));
	        	Bitblt.dot.ftype=Integer.parseInt(t);
	        	if (Bitblt.dot.ftype>=65) Bitblt.dot.ftype-=64;
	        	Bitblt.dot.typeflag=true;
	        	Bitblt.dot.fFlavor=FileNames.getLeft(right,':');
	    		if (p) System.out.println(" out type="+Bitblt.dot.ftype);
	    	} else if (right==null && GetSystemPath.isLenFile(command)) {
	    		int chr=bit.Separator.charAt(0);
	    		String sDir=fna.stripExt(command,chr).concat(bit.Separator);
	    		String sFile=fna.stripBase(command,chr);
	    		Bitblt.dot.oFile=sFile;
	    		Bitblt.dot.oPath=sDir;
	    		if (p) System.out.println(" Out Path ="+Bitblt.dot.oPath+" Out File="+Bitblt.dot.oFile);
	    	}
	    }
	    return ii;
	}
	
}
