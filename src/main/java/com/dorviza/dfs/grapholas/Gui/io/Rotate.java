/*
 * Rotates a len or tif image by an angle with the external rotate_tiled command and writes the
 * result next to the input as <base>_rot<extension>. doRotate fills the fields that doRot reads
 * (input, output, angle, file type), so it must run first; afterwards a null outputfile signals
 * failure. The rotation runs either directly or on a background thread with a ProgressWindow,
 * while a Swing timer raises an estimated percentage through the ProgressInterface. After a
 * successful rotation of a len file, the registration mark boxes, label positions and hole boxes
 * stored in its header tags are remapped for a quarter turn and written back.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.Timer;

public class Rotate implements Runnable, ActionListener {
	
		Window wi;
		ProgressWindow pw;
		Timer timer;
		/**
		 * Volatile because run compares it against the current thread to decide whether to keep
		 * looping, and stop clears it from another path.
		 */
		private volatile Thread rotateThread;

        public final int tsize = 650;
        int w = 300;
        int h = 150;
        Color fg, bg;
        int x, y, parent_w, parent_h;
        Label la, la1;
        Button bt, bt1;
        Font fon;
        int fonth;
        GridBagLayout gridbag;
        GridBagConstraints c;
        Color tbg;
        public String inputfile;
        public String outputfile;
        public String angle;
        /**
         * Estimated duration for the ProgressWindow: megabytes of input times timeFactor, at least
         * 2.
         */
        double timeFactor;
        int dau;
        long millis;
        boolean convertFirst;
        boolean tiff_xmirr, tiff_ymirr;
        boolean flg;
        boolean requestToStop;
        public int filetype;
    	EnvironmentObject evo;
    	JFrame parnt;
    	ProgressInterface pif;
    	/**
    	 * Percent added per timer tick and the running total, set by setTimer.
    	 */
    	double step, percent;
    	boolean noProgress;
    	boolean isPP = false;
        


        public Rotate(ProgressInterface pif,JFrame parnt, 
        		EnvironmentObject evo, String tit, boolean noProgress,
        		boolean isPP) {
        	this.evo = evo;
        	this.parnt = parnt;
        	requestToStop=false;
        	this.pif=pif;
        	this.noProgress=noProgress;
    		this.tiff_xmirr = evo.tiff_xmirr;
    		this.tiff_ymirr = evo.tiff_ymirr;
    		this.isPP = isPP;
        }


        public void doRotate(String lenfile) {
        	// The default angle is "90".
        	doRotate( lenfile, "90");
        }
        
        public void doRotate(String lenfile, String angle) {
        	
        	boolean isTif = Converter.isImageType(lenfile, ".tif");
        	// A tif file with y-mirroring enabled is not rotated; outputfile is cleared to report
        	// that.
        	if (evo.tiff_ymirr && isTif) {
        		System.out.println ("Rotate tiff with ymirr enabled !");
        		outputfile=null;
        		return;
        	}
        	
		   inputfile = lenfile;
		   outputfile = splitString(inputfile);
		   this.angle=angle;
		   // With convertFirst false, doRot reads the input file directly and skips the native
		   // byte-order conversion.
		   convertFirst = false;
		   LenHead lh = new LenHead(lenfile, null);
		   convertFirst=false;
		   filetype = lh.getType();
		   long total_size=0;
           millis = (new Date()).getTime();
		   File fil = new File(inputfile);
		   if (fil.exists()) 
			   total_size = fil.length();

		   double leng = (double)total_size/1000000;
		   pw = null;
		   timeFactor = 15.0;

		   if (leng > 0 | true) { 
			   System.out.println("leng="+leng+" now start doControlledUpdate()");
			   // Example: a 4,000,000-byte file gives leng 4.0 and dau 60; a tiny file is raised
			   // to 2.
			   dau = (int)(leng*timeFactor);
		       
			   if (dau < 2)
				   dau = 2;

			   System.out.println("timeFactor=" + timeFactor + " Dau =" + dau);
			   pw = new ProgressWindow(parnt, evo.glf, 
						evo.blang.getText(274) + " "+outputfile, dau, 2);
			   File of = new File(inputfile);
		   }

		   // With noProgress the rotation runs synchronously on the calling thread.
		   if (!noProgress) {
			   start();
			   if (pw != null)
				   pw.setVisible(true);
			   else {
				   try {
					   Thread.sleep(3000);
				   } catch (InterruptedException e) {}
			   }
		   }
		   else {
			   doRot(isPP);
		   }
		   
		   // A missing output file after the attempt raises an alarm and clears outputfile.
		   File f = new File(outputfile);
		   if (!f.exists()) {
			   String[] txt = new String[2];
				 txt[0] = evo.blang.getMessage(110) + " " + outputfile;
				 new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
				 outputfile=null;
		   }

       }

	    public static String splitString (String in){
	    	String Path  = Converter.getPath(in);
	    	String sFile = Converter.getFileName(in);
	    	String base = Converter.getBaseName(sFile);
	    	String extension = Converter.getFileType(sFile);
	    	System.out.println("Rotate: Path=" + Path + " sFile=" + sFile + " base=" + base + " extension=" +extension);
	    	
	    	// Example: base "plate" and extension ".len" give "plate_rot.len" in the input's
	    	// directory.
	    	return Path + base +"_rot" + extension;
	    }
    
	    
	    /**
	     * Builds the -O argument: "len:" or "tif:" followed by the file type with the compression
	     * mode encoded into it. Any extension not starting with ".len" is treated as tif, and a
	     * name with no dot after the first character is matched as a whole.
	     */
	    public String getOutputType(String in, int filetype, boolean isPP) {
	    	 
	    	 int n = in.lastIndexOf(".");
	    	 String tmp = in;
	    	 String res = "";
	    	 boolean compress = false;

	    	 if (n > 0)
	    		 tmp = in.substring(n, in.length());
	    	 
	    	 tmp = tmp.toLowerCase();
	    	 int mode = 0;
	    	 if (tmp.startsWith(".len")) {
	    		 res = "len:";
	    		 filetype += evo.encodeLenCompression(mode);
	    	 }
	    	 else {
	    		 mode = EnvironmentObject.encodeTifCompression(mode, evo.getTifCompression(isPP));
	    		 res="tif:";
	    		 filetype = EnvironmentObject.encodeTifCompression(mode, filetype);
	    	 }
	    	 
	    	 res+=Integer.toString(filetype);
	    	 
	    	 return res;
	     }

		/**
		 * The thread object is created once; if starting it throws IllegalThreadStateException,
		 * start is called again.
		 */
		public void start() {
			System.out.println("Rotate.start() beginn creating output file with rotate.");
		    try {
		      if (rotateThread == null) {
		        rotateThread = new Thread(this, " create rotated output File");
		      }
		         
		      if (rotateThread != null)
		         	rotateThread.start();
		    }
		    catch (IllegalThreadStateException ex) {
		         start ();
		    }
		 }
		    
		 /**
		  * Clearing rotateThread makes the run loop's identity check fail, which ends it.
		  */
		 public void stop() {
		        stopT();
		        if (pw != null)
		        	pw.quitProgress();
		        rotateThread = null;
		  }

		 public void run() {
		      Thread thisThread = Thread.currentThread();
		      flg = true;
		      // doRot clears flg and calls stop, so the loop body runs once.
		      while ((rotateThread == thisThread) & flg)  {
		          doRot(isPP);
		      }
		 }
		 
		 private void doRot(boolean isPP) {
			String newin=inputfile;
			boolean err = false;
			File tmpfile = null;
	    	// Optional conversion to native byte order into a temporary ".X" file, which is
	    	// deleted at the end.
	    	if (convertFirst) {
	    		System.out.println("here we have to convert first to pc-byteordering !");
	    		newin=inputfile +".X";
				String ton = new NilsC(null).cscj("lentonative ","\"" + inputfile + "\" \"" + newin + "\"");
				// A result starting with "!" marks a failed external command.
				if (ton.startsWith("!")) {
					String[] txt = new String[2];
					 txt[0] = evo.blang.getMessage(110);
					new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
					err=true;
				}
				else 
					tmpfile = new File(newin);
	    	}
	    	
    		String tmpname = outputfile + "Tlen";
			if (! err) {
				String o_file=getOutputType(outputfile,filetype, isPP);
		        File fi = new File(inputfile);
		        // Progress is estimated at 2.5 MB per second of input size.
		        setTimer(2.5, fi.length());
		        String command="rotate_tiled ";
		        command += " -i";
		        System.out.println("ROTATE: Command ="+command+"\"" + newin+ "\" -o\"" + outputfile + "\" -a" +angle +" -O"+o_file);
				String rt = new NilsC(pw).cscj(command,"\"" + newin+ "\" -o\"" + outputfile + "\" -a" +angle +" -O"+o_file);
				File tf = new File(tmpname);
				tf.delete();
				System.out.println("rotate rt="+rt);
				
				// Null or a "!" result counts as failure: an alarm is shown and any partial output
				// file is deleted.
				if (rt!=null && !rt.startsWith("!")) {
					// The elapsed time is only measured when the estimate was above the 2-second
					// minimum.
					if (dau > 2)
						millis = (new Date()).getTime()-millis;
					
				    String path = Converter.getPath(outputfile); 
				    String file = Converter.getFileName(outputfile);
				    
		           /** rotate positions in file **/
				    boolean isLen = Converter.getFileType(outputfile, true).equals(".len");
					
					if (isLen) {

						// Reads the header tags back from the rotated output file.
						LenHead lh = new LenHead(path, file, evo.drives, 1);

						if  (lh.pto != null) {
							// Each box (x, y, w, h) becomes (y, H - x, h, w); example: with H
							// 1000, (100, 200, 10, 20) becomes (200, 900, 20, 10).
							DBox bounds = new DBox(0,0, lh.getXsize(), lh.getYsize());
							for (int q=0; q < lh.pto.marks.size(); q++) {
								DBox pos = lh.pto.marks.elementAt(q);
								pos = new DBox(pos.getY(), bounds.getHeight() - pos.getX(), 
										pos.getHeight(), pos.getWidth());
								lh.pto.marks.setElementAt(pos, q);
							}

							/** rotate the text labels, which also changes the info, position **/
							RmLabel pos;
							/**
							 * Rotating the Indication Texts in a PlatePatcher can be a
							 * trouble, if the text depends on the Blue marks not on the magenta.
							 * Also if depending on the processing program the texts has to be
							 * inserted correctly. 
							 * Anyway this is only relevant for the front side.
							 **/
							boolean doRotText = isPP || (!isPP && !lh.pto.frontReg);
							// Labels are turned for patcher files, or for other files whose
							// registration is not on the front.
							if (doRotText) {
								for (int q=0; q < lh.pto.rlabels.size(); q++) {
									pos = lh.pto.rlabels.elementAt(q);
									// Example: with H 1000, a label at (50, 300) with w 80 and h
									// 20 moves to (300, 870), and w and h are swapped.
									double x = pos.lab_x;
									pos.lab_x = pos.lab_y;
									pos.lab_y = bounds.getHeight() - x - pos.w;

									double h = pos.h;
									pos.h = pos.w;
									pos.w = h;
									// A quarter turn turns a horizontal label vertical and a vertical one horizontal.
									pos.vert = !pos.vert;
									lh.pto.rlabels.setElementAt(pos, q);
								}
							}
							lh.writePatcherInfo(lh.pto);
							// A failed tag write is only printed; the rotated image is kept.
							if (!lh.writeAllTags(lh.path, lh.file))
								System.out.println("Rotate() Not possible to store the tags !");
						}
						
						/** now rotate the holes information in the lenfile **/
						if  (lh.fto != null) {
							// Hole boxes use the same quarter-turn mapping as the registration
							// marks.
							DBox bounds = new DBox(0,0, lh.getXsize(), lh.getYsize());
							DBox pos;
							for (int q=0; q < lh.fto.holes.size(); q++) {
								pos = lh.fto.holes.elementAt(q);
								pos = new DBox(pos.getY(), bounds.getHeight() - pos.getX(), pos.getHeight(), pos.getWidth());
								lh.fto.holes.setElementAt(pos, q);
							}
							
							lh.writeFreeInfo(lh.fto);
							if (!lh.writeAllTags(lh.path, lh.file))
								System.out.println("Rotate() Not possible to store the tags !");
						}
					}
				}
				else {
					String[] txt = new String[2];
					 txt[0] = evo.blang.getMessage(110);
					new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
				    File of = new File(outputfile);
				    if (of.exists()) 
				    	of.delete();
				}
			}
			if (tmpfile != null)
				tmpfile.delete();
				    
		   // Clearing flg ends the run loop; stop is called on the synchronous path too, to stop
		   // the timer and close the progress window.
		   flg=false;
		   stop();
	}

		private void setTimer(double rate, long size) {
			// Example: 10,000,000 bytes give 10 MB, 4 seconds, 8 ticks of 500 ms and a step of
			// 12.5 percent. Below 2 MB the step count is 0 and no timer starts.
			int megabytes = (int)(size / 1000000);
        	double duration = megabytes / rate; // seconds
        	int interval = 500;
		    int steps = (int)(duration * 1000 / interval); // interval
		    step = 100.0 / (double)steps;
        	percent = 0;
			requestToStop = false;
			if (pif != null && steps > 0) {
				timer = new Timer(interval, this);
				timer.start();
			}			
		}
	    

		public void actionPerformed(ActionEvent e) {
			// Capped at 99, so the timer alone never shows completion.
			percent += step;
			if (percent > 99) {
				percent = 99;
			}
			if (! requestToStop)
			  setBar((int)(percent));
		}

		private void stopT() {
			// Stops any tick that is already queued from updating the bar after the rotation ends.
			requestToStop=true;
			if (timer != null) {
				timer.stop();
				timer = null;
			}
		}
		
		
		private void setBar(int v) {
			if (pif != null)
				pif.updateWork(v);
			
		}
	

}
