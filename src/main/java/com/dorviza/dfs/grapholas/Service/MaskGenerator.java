/*
 * Builds a 1-bit mask of a `.len` image with a border added around it, by chaining external tools
 * (bitblt, lenramp, contour.exe) through NilsC.cscj. Each tool result starting with "!" is treated
 * as failure. init must run first to store the parameters and resolve the export path. convert
 * then resamples into temporary files in the input's directory, grows the image in steps and
 * writes the mask to the export path. Method is fixed at 3 in convert, so only that branch
 * executes.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.io.File;

public class MaskGenerator  {
	String pathfile = null;
	String exportPath = null;
	String jobName = null;
	/**
	 * border is in millimetres and targetRes in dots per inch. convert divides by 25.4 to turn
	 * them into ramp tracks and into dots per mm.
	 */
	double border = 10;
	double targetRes = 600;
	boolean pos = true;
	boolean mirr = false;
	boolean outTif = false;
	boolean invertInput = false;
	/**
	 * init sets it to 0,0. resample and the final bitblt calls add it to the border offsets.
	 */
	Point2DD offset;
	
	/**
	 * Temporary names in the input file's directory: ofile holds the resampled image, lrFile is
	 * the base of numbered intermediates `lrFile_N.len`, and altTemp holds the first pass of the
	 * two-step output.
	 */
	String ofile = "EG_mask_resa1232.len";
	String lrFile = "EG_mask_lr1232";
	String altTemp = "EG_mask_ALT1232.len";
	/**
	 * init replaces the default with encodeTifCompression(maskCompression,1). It is used as
	 * "type=tif:<value>" only for TIF output.
	 */
	public int tifCompression = 0x31;
	ProgressInterface pif = null;
	
	/**
	 * public void setProgressInterface(ProgressInterface pif)
	 * @param pif
	 */
	public void setProgressInterface(ProgressInterface pif) {
		this.pif = pif;
	}
	
	/**
	 * public boolean init - Init of the converter class
	 * @param pathfile
	 * @param jobName
	 * @param exportPath
	 * @param border
	 * @param targetRes
	 * @param pos
	 * @param outTif
	 */
	public boolean init(String pathfile, String jobName, String exportPath, double border, double targetRes, boolean pos, boolean outTif, boolean mirr, int maskCompression, boolean invertInput) {
		this.pathfile = pathfile;
		this.invertInput = invertInput;
		this.jobName = jobName;
		this.border = border;
		this.targetRes = targetRes;
		this.pos = pos;
		this.outTif = outTif;
		this.mirr = mirr;
		this.tifCompression = EnvironmentObject.encodeTifCompression(maskCompression,1); 
		offset = new Point2DD(0,0);
		// Returns false for a null or empty pathfile without setting exportPath. An empty
		// exportPath falls back to the input's directory, and a separator is appended so file
		// names can be concatenated directly.
		if ((pathfile != null) && (pathfile.length() > 0)) {
			if ((exportPath == null) || (exportPath.length() <= 0)) {
				exportPath = Converter.getPath(pathfile);
			}
			if (exportPath.endsWith(File.separator) == false) {
				exportPath = exportPath + File.separator;
			}
			System.out.println("exportPath="+exportPath);
			this.exportPath = exportPath;
			return true;
		}
		return false;
	}
		
	/**
	 * public int convert - creates the mask file
	 * @return 1 on success, 0 on failure
	 */
	public int convert() {
		int progress = 0;
		int ok=1;
	
		String path = Converter.getPath(pathfile);
		String file = Converter.getFileName(pathfile);
		LenHead lh = new LenHead(path,file,null,0);
		if (lh.getError() == true) {
			System.out.println("len file not accessable "+pathfile);
			return 0;
		}
		int noTracks = 31;
		// Border width in pixel tracks, rounded: border 10 mm at 600 dpi gives 10*600/25.4 =
		// 236.2, plus 0.5, so 236. Method 3 recomputes it from the remaining border.
		int neededTracks = (int)((border*targetRes)/25.4 + 0.5);
			
		// Only methods 0 and 2 resample at res, where one track spans border/31 mm: border 10
		// gives 0.3226 mm, so res is about 78.7 dpi.
		double onepix = border / noTracks;
		double res = 25.4 / onepix;
		Area2DD size = new Area2DD(lh.getXsize(),lh.getYsize());
		String old = "",command, params,rt;
			
			command = "lenramp ";
			params = "";
			rt = null;
			int Method = 3;
			
			if (Method == 0) {
				if (!this.resample(path, file, size, res,invertInput)) {
					System.out.println("Not possible to create resampled file at res="+res+" DPI "+pathfile);
					return 0;
				}
				params = "\""+path+ofile+"\" \""+path+lrFile+"\" "+noTracks+" "+10;
				rt = new NilsC(null).cscj(command, params);
				if (rt.startsWith("!")) {
					System.out.println("Not possible to create expanded file for border="+border+" [mm] "+path+ofile);
					return 0;
				}
				old = lrFile;
				
				
			} else if (Method == 1) {
				if (!this.resample(path, file, size, this.targetRes,invertInput)) {
					System.out.println("Not possible to create resampled file at res="+res+" DPI "+pathfile);
					return 0;
				}
				int track_cnt = 0;
				int cnt = 0;
				old = ofile;
				String lfile = lrFile+"_"+cnt+".len";
				// Method 1 applies lenramp in chunks of at most noTracks, converting each
				// intermediate to 1 bit and renaming it over the previous file.
				while (track_cnt < neededTracks) {
				cnt++;
				int left = neededTracks - track_cnt;
				int tracks = left;
					if (left > noTracks) {
					tracks = noTracks;
				}
				params = "\""+path+old+"\" \""+path+lfile+"\" "+tracks+" "+10;
				rt = new NilsC(null).cscj(command, params);
				if (rt.startsWith("!")) {
					System.out.println("Not possible to create expanded file for border="+border+" [mm] "+path+ofile);
					return 0;
				}
				old = lfile;
				lfile = lrFile+"_"+cnt+".len";
				track_cnt += tracks;
				if (track_cnt < neededTracks) {
				// bitblt == type=1
				params = "";
				params += "\""+path+old+"\" ";
				params += "== ";
				params += " type=1 ";
				params += "\""+path+lfile+"\" ";
				rt = new NilsC(null).cscj("bitblt ", params);
				if (rt.startsWith("!")) {
					System.out.println(params);
					System.out.println("Not possible to create 1 bit file from "+path+old);
					return 0;
				}
				File s = new File(path+lfile);
				File t = new File(path+old);
				t.delete();
				s.renameTo(t);
					}
				}
			} else if (Method == 2) {
				if (!this.resample(path, file, size, res,invertInput)) {
					System.out.println("Not possible to create resampled file at res="+res+" DPI "+pathfile);
					return 0;
				}
				command = "contour.exe ";
				params = "-r"+border+" -s \""+path+ofile+"\" \""+path+lrFile+"\"";
				System.out.println(params);
				rt = new NilsC(null).cscj(command, params);
				if (rt.startsWith("!")) {
					System.out.println("Not possible to create expanded file for border="+border+" [mm] "+path+ofile);
					return 0;
				}
				old = lrFile;
				
			} else if (Method == 3) {
				if (!this.resample(path, file, size, this.targetRes,invertInput)) {
					System.out.println("Not possible to create resampled file at res="+res+" DPI "+pathfile);
					return 0;
				}
				// size now matches the padded canvas written by resample (offset is 0): 100x50 mm
				// with border 10 becomes 120x70. The final bitblt crops to this size.
				size.setWidth(size.getWidth()+2*border);
				size.setHeight(size.getHeight()+2*border);
				
				progress = 10;
				if (pif != null) pif.updateWork(progress);
				double sqRamp = 1.0;
				// sqRamp is the smaller of 1.0 mm and border.
				if (border < sqRamp) sqRamp = border; 
				int track_cnt = 0;
				int cnt = 0;
				old = ofile;
				String lfile = lrFile+"_"+cnt+".len";
			// create sq ramp file
				cnt++;
				String sqcommand = "contour.exe ";
				// contour.exe grows the resampled image by sqRamp mm into `lrFile_0.len`. cnt is
				// already 1, so the next intermediate is `lrFile_1.len`.
				params = "-r"+sqRamp+" \""+path+old+"\" \""+path+lfile+"\"";
				System.out.println(params);
				rt = new NilsC(null).cscj(sqcommand, params);
				if (rt.startsWith("!")) {
					System.out.println("Not possible to create expanded file for border="+sqRamp+" [mm] "+path+ofile);
					return 0;
				}
				old = lfile;
				
			// we need far more then noTracks				
				// analyse what is missing at border.
				lfile = lrFile+"_"+cnt+".len";
				double restBorder = border - sqRamp;
				if (pif != null) pif.updateWork(20);
				
				// Remaining border in tracks: border 10 and sqRamp 1 leave 9 mm, and at 600 dpi
				// 9*600/25.4 = 212.6, plus 0.5, gives 213. A border of 1 mm or less leaves 0,
				// which skips the conversion and the loop.
				neededTracks = (int)((restBorder*targetRes)/25.4 + 0.5);
				if (neededTracks > 0) {
					// bitblt == type=1
					
					params = "";
					params += "\""+path+old+"\" ";
					params += "== ";
					params += " type=1 ";
					params += "\""+path+lfile+"\" ";
					// Converts the contour output to 1 bit, then deletes the source and renames
					// the result to the source's name, so old still names the current image.
					rt = new NilsC(null).cscj("bitblt ", params);
					if (rt.startsWith("!")) {
					System.out.println(params);
					System.out.println("Not possible to create 1 bit file from "+path+old);
					return 0;
					}
					File s = new File(path+lfile);
					File t = new File(path+old);
					t.delete();
					s.renameTo(t);
					progress = 22;
					if (pif != null) pif.updateWork(progress);
				}	
				// With 213 tracks, loops = ceil(213/31) = 7, max = 90-22 = 68, and pstep is about
				// 9.71. The int cast adds 9 per pass, so progress reaches 85. With 0 tracks, loops
				// is 0, but the loop never runs and pstep goes unused.
				double loops = Math.ceil((double) neededTracks / noTracks);
				double max = 90.0 - progress;
				double pstep = max / loops;
				
				while (track_cnt < neededTracks) {
					cnt++;
					int left = neededTracks - track_cnt;
					int tracks = left;
					// Each pass ramps at most 31 tracks, so 213 becomes six passes of 31 (186) and
					// a last pass of 27.
					if (left > noTracks) {
						tracks = noTracks;
					}
				
					params = "\""+path+old+"\" \""+path+lfile+"\" "+tracks+" "+10;
					rt = new NilsC(null).cscj(command, params);
					if (rt.startsWith("!")) {
						System.out.println("Not possible to create expanded file for border="+border+" [mm] "+path+ofile);
						return 0;
					}
					old = lfile;
					lfile = lrFile+"_"+cnt+".len";
					track_cnt += tracks;
					// Only intermediate passes are converted to 1 bit here. The last lenramp
					// output stays as old, and the final bitblt with type=1 produces the 1-bit
					// result.
					if (track_cnt < neededTracks) {
						// bitblt == type=1
						params = "";
						params += "\""+path+old+"\" ";
						params += "== ";
						params += " type=1 ";
						params += "\""+path+lfile+"\" ";
						rt = new NilsC(null).cscj("bitblt ", params);
						if (rt.startsWith("!")) {
							System.out.println(params);
							System.out.println("Not possible to create 1 bit file from "+path+old);
							return 0;
						}
						File s = new File(path+lfile);
						File t = new File(path+old);
						t.delete();
						s.renameTo(t);
					}
					progress += (int)pstep;
					if (pif != null) pif.updateWork(progress);
				}
			}			
			// Now make result
			boolean specialOut = pos == false || outTif;
			// The `.len` result is named from jobName plus "_mask". The TIF branch renames it from
			// the input file name instead.
			String outfile = Converter.getBaseName(jobName);
			String ext = ".len";
			outfile += "_mask"+ext;
	
			// Dots per mm for the output: 600 dpi gives 600/25.4, about 23.62.
			double mmres = targetRes / 25.4;
			if (specialOut == false) { // positive len format out
	
				params = "";
				if (mirr == true) params += "mirror=X ";
				params += "\""+path+old+"\" ";
				params += "== ";
				params += "offset="+offset.getX()+":"+offset.getY()+" size="+size.getWidth()+":"+size.getHeight()+" type=1 ";
				params += "res="+mmres+":"+mmres+" \""+this.exportPath+outfile+"\"";
				rt = new NilsC(null).cscj("bitblt ", params);
				if (rt.startsWith("!")) {
					System.out.println(params);
					System.out.println("Not possible to create resulting 1 bit file from "+path+old);
					return 0;
				}
				System.out.println("Resulting file created:"+this.exportPath+outfile);
			} else {
			
				params = "";
				params += "\""+path+old+"\" ";
				params += "== ";
				params += "offset="+offset.getX()+":"+offset.getY()+" size="+size.getWidth()+":"+size.getHeight()+" type=1 ";
				// The first pass only crops the image to size as 1 bit. The second pass below adds
				// mirroring, inversion and the TIF type while writing to the export path.
				params += "\""+path+altTemp+"\"";
				rt = new NilsC(null).cscj("bitblt ", params);
				if (rt.startsWith("!")) {
					System.out.println(params);
					System.out.println("Not possible to create resulting 1 bit file from "+path+old);
					return 0;
				}
				progress = 92;
				if (pif != null) pif.updateWork(progress);

			//from temp file make result file
				params = "";
				if (mirr == true) params += "mirror=X ";
				if (pos == false) params += "color=invert ";
				params += "\""+path+altTemp+"\" ";
				params += "== ";
				if (outTif == true) {
					outfile = Converter.getBaseName(file);
				// .tif out
					ext = ".tif";
					outfile += "_mask"+ext;
					params += "type=tif:"+this.tifCompression+" ";
				}
				params += "res="+mmres+":"+mmres+" \""+this.exportPath+outfile+"\"";
				rt = new NilsC(null).cscj("bitblt ", params);
				System.out.println(params);
				if (rt.startsWith("!")) {
					System.out.println("Not possible to create negative from "+path+old);
					return 0;
				}
				System.out.println("Resulting file created:"+this.exportPath+outfile);
			}
		// Every failure has already returned 0, so reaching here yields 1.
		return ok;
	}
	
	/**
	 * public boolean resample(String path, String file, Area2DD size, double resampleTo, boolean invert)
	 * @param path
	 * @param file
	 * @param size
	 * @param resampleTo
	 * @param invert
	 * @return
	 */
	public boolean resample(String path, String file, Area2DD size, double resampleTo, boolean invert) {
		String pfile = path+file;
		String command = "bitblt ";	
		// Converts dpi to dots per mm: 600 gives about 23.62.
		double res = resampleTo / 25.4;
		Point2DD resolution = new Point2DD(res, res);
		
		// The canvas grows by border plus offset on each side: 100x50 mm with border 10 and zero
		// offset gives 120x70.
		Area2DD nSize = new Area2DD(size.getWidth()+2*offset.getX()+2*border,size.getHeight()+2*offset.getY()+2*border);
		
		String param="";
		if (invert == true) param += "color=invert ";
		// The input is placed at border+offset, so it sits inside the padding. The output always
		// goes to path+ofile, overwriting any earlier resample.
		param += "offset="+(border+offset.getX())+":"+(border+offset.getY())+" \""+pfile+"\" == res="+resolution.getX()+":"+resolution.getY()+" offset=0.0:0.0 size="+nSize.getWidth()+":"+nSize.getHeight()+" \""+path+ofile+"\"";
	
		String rt = new NilsC(null).cscj(command,param);
		
		// A null or "!"-prefixed tool result counts as failure.
		if (rt != null && rt.startsWith("!") == false) return true;
		return false;
	}
	// ==== Args handling -iFilename -o
	/**
	 * public static void main(String[] args) 
	 * @param args[] 
	 */
	public static void main(String[] args) {
		String name = null;
		String epath = null;
		boolean abort = false;
		boolean pos = true;
		boolean tif = false;
		boolean mirr = false;
		double dpi = 0;
		double border = 0;
		// --- General ---
		for (int n = 0; n < args.length; n++) {
			if (args[n] != null && args.length > 0) {
				System.out.println("arg="+args[n]);
				String tmp = args[n].trim();
				if (tmp.startsWith("-i")) name = tmp.substring(2,tmp.length());
				else if (tmp.startsWith("-o"))  epath = tmp.substring(2,tmp.length());
				else if (tmp.startsWith("-r"))  { tmp = tmp.substring(2,tmp.length()); dpi = Converter.getDouble(tmp,4000); }
				else if (tmp.startsWith("-b"))  { tmp = tmp.substring(2,tmp.length()); border = Converter.getDouble(tmp,12.7); }
				else if (tmp.startsWith("-?") || tmp.startsWith("?")) {
					System.out.println("Usage: ");
					System.out.println("MicroCell -iName.txt -bBorder -rDPI [-n -t -m -oExportpath] ");
					System.out.println("-n = Negative out");
					System.out.println("-t = Tif out");
					System.out.println("-m = Mirror (in X)");
					abort = true;
				} else if (tmp.startsWith("-n")) pos = false;
				else if (tmp.startsWith("-t")) tif = true;
				else if (tmp.startsWith("-m")) mirr = true;
			}
		} 
		int state = 0;
		// Exit status is 1 when no -i was given or help was requested. Otherwise it is convert's 1
		// or 0, or 0 when init rejects the input.
		if (name != null && abort == false) {
	
				MaskGenerator lb = new MaskGenerator();
				// The input is the pathfile and its file name the jobName, with mask compression 4
				// and no input inversion fixed. Without -r or -b, dpi and border stay 0.
				if (lb.init(name, Converter.getFileName(name), epath, border, dpi, pos, tif, mirr, 4, false)) {
					state = lb.convert();
				}
		} else state = 1;
		System.out.println("Mask Generator Exit !!");
		System.exit(state);
	}	// ==== main === of Mask Generator class

}
