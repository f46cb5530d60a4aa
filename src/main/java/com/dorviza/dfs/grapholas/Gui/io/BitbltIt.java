/*
 * Runs one image-file operation on an input file (mirror, invert, auto-crop, clip, seam, len/TIFF
 * conversion, plate-area search, GRO conversion, single GIF preview or 180° rotation), chosen by
 * mode, mostly by building a command line for NilsC.cscj. The constructor stores the settings;
 * doStart then derives the output name with splitString. It runs doWork either on a background
 * thread behind a ProgressWindow or directly, and always ends in finalizeIt. doWork leaves the
 * tool's reply in the shared field rt, and finalizeIt reads it to decide between success and an
 * alarm. Some modes also drive a Swing timer that pushes an estimated percentage to the
 * ProgressInterface.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Service.XMPToRipInfo;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.Timer;

public class BitbltIt implements Runnable, ActionListener {
	ProgressWindow pw;
	Timer		   timer;
	private volatile Thread		 bitbltItThread;
	int w=300;
	int h=150;
	Color fg;
	Color bg;
	int x,y;
	GuiMain gui=null;
	public Image img=null;
	JFrame parent;
	EnvironmentObject evo;
	Language blang;
	public String inputfile;
	public String outputfile;
	public String basefile;
	public String aCropExtension;
	/**
	 * Seconds of expected work per megabyte of input, used by doStart to size the progress
	 * window's duration.
	 */
	double		   timeFactor;
	/**
	 * For VCUT the first four entries are the clip rectangle, and doSeam reads indices 0 to 8. The
	 * constructor also passes entries 0 to 2 to setClearance. When no clips are given, entry 0 is
	 * set to -1.
	 */
	double[]	   clips=new double[4];
	int			   dau;
	long		   millis;
	public boolean convertFirst;
	public boolean error;
	public boolean doNegFilm;
	public int	   tifcomp;
	public int	   mode;
	public double Xclearance,Yclearance,find_radius;
	public String rt;
	public boolean	ignore=false;
	public boolean	forcePlotGif=false;
	public boolean	noProgress;
	long	   total_size;
	/**
	 * Operation codes 0 to 14 select the branch in splitString and doWork; any other value falls
	 * through to the invert default in both.
	 */
	public static final int	  XMIR=0;
	public static final int	  YMIR=1;
	public static final int	  INV=2;
	public static final int	  ACROP=3;
	public static final int	  VCUT=4;
	public static final int	  SEAM=5;
	public static final int	  TIFFLEN=6;
	public static final int	  LENTIFF=7;
	public static final int	  PLATEPATCHER=8;
	public static final int	  PATCHBASE=9;
	public static final int TIFGRO5	=10;
	public static final int TIFGRO6 =11;
	public static final int SINGLEGIF	   =12;
	public static final int PLATEPATCHERAREA=13;
	public static final int ROTATE180=14;
	/**
	 * Flag added on top of a mode code, e.g. 128+6=134 means TIFFLEN with ignore set; the
	 * constructor strips it before storing mode.
	 */
	public static final int	  IGNORETIFFERROR=128;
	/**
	 * After TIFFLEN, holds the names of the numbered part files found by finalizeIt; getVSize
	 * reports their count.
	 */
	Vector	   v;
	String Home;
	String GTop;
	boolean tiff_xmirr,tiff_ymirr;	
	boolean isPP;
	/**
	 * Percentage added per timer tick and the running total, both reset by setTimer.
	 */
	double	   step;
	double	   percent;
	ProgressInterface pi=null;
	DBox	   patchArea;
	public BitbltIt() {
	}
	public BitbltIt(JFrame dw,EnvironmentObject evo, ProgressInterface pi, String lenfile, int mode, double[] clips, int tifcomp,boolean forcePlotGif,boolean noProgress,boolean isPP) {
		this.isPP=isPP;
		// Strips the flag so that every later comparison sees a plain operation code.
		if(mode>=IGNORETIFFERROR) {
			ignore=true;
			mode-=IGNORETIFFERROR;
		}
		this.pi=pi;
		this.evo=evo;
		this.noProgress=noProgress;
		this.forcePlotGif=forcePlotGif;
		tiff_xmirr=evo.tiff_xmirr;
		tiff_ymirr=evo.tiff_ymirr;
		this.mode=mode;
		error=false;
		this.tifcomp=tifcomp;
		inputfile=lenfile;
		// If reading the defaults or properties throws, negative-film handling is off and
		// splitString falls back to the "_acrop" suffix.
		try {
			doNegFilm=this.evo.def.PPImportsNegFiles;
			aCropExtension = this.evo.dProp.aCropExtension;
		}catch(Exception e) {
			gui=null;
			doNegFilm=false;
			aCropExtension=null;
		}
		parent = dw;
		blang=evo.blang;
		Home=evo.gsp.getHome();
		GTop=evo.gsp.getGrapholasTop();
		v = new Vector();
		// Without the converter executable the constructor returns early, leaving outputfile null
		// and skipping the clip and clearance setup.
		if(mode==TIFGRO5 || mode ==TIFGRO6 ) {
			File fg = new File(GTop+"\\Ui\\gro\\tifwraptask5.exe");
			if(!fg.exists()) {
				String[] txt=new String[3];
				txt[0]="Fatal error: No GRO Converter installed !";
				new Alarmbox(evo,parent,txt,Alarmbox.ALARM);
				outputfile=null;
				return;
			}
		}
		if(clips!=null) {
			this.clips=clips;
			setClearance(clips[0],clips[1],clips[2]);
		}
		else this.clips[0]=-1;
		convertFirst=false;
	}
	public void doStart() {
		outputfile = splitString(inputfile,mode);
		System.out.println("outputfile=" + outputfile + " inputfile=" + inputfile);
		total_size = 0;
		File fil = new File(inputfile);
		if(fil.exists()) total_size=fil.length();
		// Input size in megabytes; with timeFactor 15, a 10 MB file gives dau=150, and anything
		// under about 0.13 MB is raised to the minimum of 2.
		double leng = (double)total_size/1000000.0;
		pw = null;
		timeFactor=15;
		if(!noProgress) {
			dau = (int)(leng*timeFactor);
			if(dau<2) dau=2;
			pw = new ProgressWindow(parent, evo.glf, blang.getText(274)+" "+outputfile, dau, 2);
			// start launches doWork on a worker thread; the worker's stop calls quitProgress on
			// the window when the work ends.
			start();
			pw.setVisible(true);
		}
		else doWork();
		// Runs on both paths, after pw.setVisible returns or directly after doWork.
		finalizeIt();
	}
	/**
	 * Estimates the tool's run time from size and throughput rate (MB per second) and splits it
	 * into 0.5 s ticks. Example: 30 MB at 0.75 gives 40 s, 80 ticks and 1.25% per tick. Under 1
	 * MB, megabytes is 0, so steps is 0 and no timer starts.
	 */
	private void setTimer(double rate,long size) {
		int megabytes=(int)(size/1000000);
		double duration=megabytes/rate;    // seconds
		int interval=500;									  // 0.5 sec.
		int steps=(int)(duration*(double)1000/(double)interval);
		step=(double)100/(double)steps;
		percent=0;
		if(pi!=null && steps>0) {
			timer=new Timer(interval,this);
			timer.start();
		}
	}
	private void stopT() {
		if(timer!=null) {
			timer.stop();
			timer=null;
		}
	}
	public void actionPerformed(ActionEvent e) {
		percent+=step;
		// Capped at 99 so an estimate that runs short never shows completion before the tool
		// returns.
		if(percent>(double)99) percent=99;
		setBar((int)percent);
	}
	private void setBar(int v) {
		if(pi!=null) pi.updateWork(v);
	}
	/**
	 * Success means rt is non-null and does not start with "!"; any other value shows message 111,
	 * sets error and deletes any partial output. Afterwards, a missing output file nulls
	 * outputfile, which is what getOutputfile callers see as failure.
	 */
	private void finalizeIt() {
		if(rt!=null && !rt.startsWith("!")) {
			if(dau>2) millis = (new Date()).getTime() - millis;
			// TIFFLEN may split its result into base.0.len, base.1.len, ...; names are collected
			// from 0 upward and stop at the first missing index.
			if(mode==BitbltIt.TIFFLEN) {
				String base=outputfile;
				int m = outputfile.lastIndexOf(".len");
				if(m>0) base = outputfile.substring(0,m);
				int a=0;
				File f = new File(base+"."+Integer.toString(a)+".len");
				v = new Vector();
				while(f.exists()) {
					v.addElement(f.getName());
					a++;
					f = new File(base+"."+Integer.toString(a)+".len");
				}
				// Shows only the text from "warning" up to the next newline; if no newline
				// follows, the whole reply is shown.
				int n=rt.indexOf("warning");
				String mess=rt;
				if(n>=0) {
					a=rt.indexOf("\n",n);
					if(a>0) mess=rt.substring(n,a);
					String[] txt=new String[2];
					txt[0]=blang.getMessage(214);
					txt[1]=mess;
					if(gui!=null)
						new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
					else
						new Alarmbox(evo,parent,txt,Alarmbox.ALARM);
				}
			}
		}
		else {
			String[] txt=new String[2];
			txt[0]=blang.getMessage(111);
			if(gui != null)
				new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
			else
				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			error=true;
			File of = new File(outputfile);
			if(of.exists()) of.delete();
		}
		File f = new File(outputfile);
		if(!f.exists()) {
			// For TIFFLEN, numbered parts count as output even when the plain .len name does not
			// exist.
			if(mode==BitbltIt.TIFFLEN && v.size()>0) return;
			String[] txt=new String[2];
			if(mode==BitbltIt.TIFFLEN) txt[0]=blang.getMessage(213);
			else txt[0]=blang.getMessage(215);
			txt[1]=outputfile;
			if(gui != null)
				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			else
				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			outputfile=null;
		}
	}
	public void setClearance(double Xclearance,double Yclearance,double find_radius) {
		this.Xclearance=Xclearance;
		this.Yclearance=Yclearance;
		this.find_radius=find_radius;
	}
	public String getOutputfile() {
		return outputfile;
	}
	public void setPatchArea(DBox area) {
		patchArea=area;
	}
	public int getVSize() {
		return v.size();
	}
	/**
	 * Builds the output path from directory, base name and extension per mode; e.g. PLATEPATCHER
	 * on a.tif yields a_000.len and sets basefile to the path without the extension. PATCHBASE
	 * returns the input itself, and SINGLEGIF's name is replaced in doWork by the preview's own
	 * path.
	 */
	private String splitString(String in, int mod) {
		String Path = Converter.getPath(in);
		String sFile = Converter.getFileName(in);
		String fname = Converter.getBaseName(sFile);
		String fType = Converter.getFileType(sFile);
		String tmp = Path+fname;
		switch (mod) {
		case XMIR:
			tmp=tmp+"_xmir"+fType;
			break;
		case YMIR:
			tmp=tmp+"_ymir"+fType;
			break;
		case ACROP:
			String acr = "_acrop";
			if(aCropExtension != null) acr = aCropExtension;
			tmp=tmp+acr+fType;
			break;
		case VCUT:
			int n = getLatestMember(Path,fname,fType);
			tmp=tmp+"_vcut"+Integer.toString(n)+fType;
			break;
		case SEAM:
			tmp=tmp+"_seam_"+fType;
			break;
		case TIFFLEN:
			tmp=tmp+".len";
			break;
		case LENTIFF:
			tmp=tmp+".tif";
			break;
		case PLATEPATCHER:
			basefile=Path+fname;
			if(fType.equalsIgnoreCase(".tif")) fType=".len";
			tmp=tmp+"_000"+fType;
			break;
		case PATCHBASE:
			basefile=Path+fname;
			tmp=in;
			break;
		case PLATEPATCHERAREA:
			basefile=Path+fname;
			if(fType.equalsIgnoreCase(".tif")) fType=".len";
			tmp=tmp+"_000"+fType;
			break;
		case TIFGRO5:
		case TIFGRO6:
			tmp=tmp+".gro";
			break;
		case SINGLEGIF:
			tmp=Path+fname+".gif";
			break;
		case ROTATE180:
			tmp=tmp+"_r18"+fType;
			break;
		default:
			tmp=tmp+"_inv"+fType;
		}
		return tmp;
	}
	/**
	 * Scans the directory for files starting with name, strips the extension and parses the number
	 * after "_vcut". It returns the highest number plus one. Example: a_vcut0.len and a_vcut3.len
	 * give 4, and no match gives 0. A non-numeric suffix parses to -1 and never raises the
	 * maximum.
	 */
	public int getLatestMember(String path, String name, String fType) {
		File f = new File(path);
		String[] list = f.list();
		int index=-1;
		String num="";
		for(int n=0;n<list.length;n++) {
			String tmp=list[n];
			File g = new File(path, tmp);
			if(g.isFile()) {
				if(tmp.startsWith(name)) {    /* test basename only */
					int i=tmp.lastIndexOf(fType);
					if(i>0) tmp=tmp.substring(0,i);
					if((i=tmp.indexOf("_vcut"))>=0) {
						num=tmp.substring(i+"_vcut".length(),tmp.length());
						i=Converter.getInt(num,-1);
						if(i>index) index=i;
					}
				}
			}
		}
		index++;			 /* new file is latest member + 1 */
		return index;
	}
	/**
	 * The local rt hides the field; it is copied to this.rt only when the optional pre-conversion
	 * succeeded. After a failed pre-conversion the field keeps its earlier value.
	 */
	private void doWork() {
		String newin = inputfile;
		String rt=null;
		boolean err = false;
		File tmpfile=null;	
		boolean isTIF=Converter.isImageType(outputfile, ".tif");	
		// The native copy inputfile+".X" becomes the command input and is deleted at the end of
		// doWork.
		if (convertFirst) {
			newin = inputfile+".X";
			String ton = new NilsC(null).cscj("lentonative ", "\"" + inputfile + "\" \""+newin+"\"");
			if(ton.startsWith("!")) {
				String[] txt=new String[2];
				txt[0]=blang.getMessage(110);
				if (gui!=null) 
					new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
				else
					new Alarmbox(evo,parent,txt,Alarmbox.ALARM);
				err = true;
			}
			else
				tmpfile=new File(newin);
		}
		String command="";
		if(!err) {
			switch (mode) {
			case XMIR:
				command = "bitblt ";
				if (isTIF & false) {
					if(!tiff_xmirr) command += " mirror=X ";
					if(tiff_ymirr) command += " mirror=Y ";
				}
				else
					command += " mirror=X ";
				// Argument form is "in" == "out"; bitblt options go in the first argument.
				rt = new NilsC(pw).cscj(command + "", "\"" + newin + "\" == \"" + outputfile + "\"");
				break;
			case YMIR:
				command = "bitblt ";
				if (isTIF & false) {
					if (tiff_xmirr) command += " mirror=X ";
					if (!tiff_ymirr) command += " mirror=Y ";
				}
				else
					command += " mirror=Y ";
				rt = new NilsC(pw).cscj(command + "", "\"" + newin + "\" == \"" + outputfile + "\"");
				break;
			case ACROP:
				File fi = new File(newin);
				setTimer(0.75,fi.length());
				command="croplen -m";
				if(isTIF & false) {
					if(tiff_xmirr) command+=" -MX";
					if(tiff_ymirr) command+=" -MY";
				}
				rt=new NilsC(pw).cscj(command+"","-i\""+newin+"\" -o\""+outputfile+"\"");
				break;
			case VCUT:
				rt=doVcut(clips,newin,outputfile,isTIF);
				break;
			case SEAM:
				rt=doSeam(clips,newin,outputfile,isTIF);
				break;
			// The len: type code comes from the input header. On a reply without "!",
			// XMPToRipInfo.convert post-processes the written file.
			case TIFFLEN:
				boolean toTif = false;
				String fType;
				fType = getImageType(newin,toTif);
				if(fType!=null) {
					String tmp = "bitblt ";
					command = "\"" + newin + "\" == type="+fType+" \"" + outputfile + "\"";
					rt = new NilsC(pw).cscj(tmp,command );
					System.out.println("Bitbltit: lentotif rt=|"+rt+"|");
					if(!rt.startsWith("!")) {
						XMPToRipInfo.convert(outputfile);
					}
				}
				else
					rt="!error";
				break;
			case LENTIFF:
				toTif = true;
				fType = getImageType(newin,toTif);
				if(fType!=null) {
					String tmp = "bitblt ";
					String tmpFile=null;
					// With X mirroring set, the input is first mirrored into a temporary file in
					// its own directory, which then becomes the input. If that step fails, the
					// case ends with the error reply in rt.
					if(tiff_xmirr) {
						command=" mirror=X ";
						String path = Converter.getPath(newin);
						tmpFile=path+"le55nmirror55tmp3872.len";
						command += "\"" + newin + "\" ==  \"" + tmpFile + "\"";
						System.out.println("MIRROR in X: " + tmp+command);
						rt = new NilsC(pw).cscj(tmp, command);
						if(rt.startsWith("!")) {
							System.out.println("Error creating the mirrored .len file !");
							break;
						}
						newin=tmpFile;
					}
					command = "";
					// A second mirror=X is added by a separate setting: getTifMir for ordinary use
					// and pp_nxtifmir when isPP is set.
					if((!isPP && (this.evo.def.getTifMir())) || (isPP && evo.def.pp_nxtifmir))
						command += "mirror=X \"" + newin + "\" == type="+fType+" \"" + outputfile + "\"";
					else
						command += "\"" + newin + "\" == type="+fType+" \"" + outputfile + "\"";
					System.out.println("Bitblt: lentiff: "+tmp+command);
					rt = new NilsC(pw).cscj(tmp,command );
					System.out.println("Bitbltit: lentotif rt=|"+rt+"|");
					if(tmpFile!=null) {
						File tfi = new File(tmpFile);
						tfi.delete();
					}
				}
				else
					rt="!error";
				boolean workaround=false;
				if(rt!=null & workaround) {
					if(!rt.startsWith("!")) rt="ok";
				}
				break;
			// The area search runs on inputfile rather than newin and writes under basefile with
			// the X/Y clearances from setClearance.
			case PLATEPATCHER:
				fi = new File(inputfile);
				setTimer(3.5,fi.length());
				String tmp = "findarea ";
				if(doNegFilm) tmp+="-e ";
				tmp +="-x"+Xclearance+" -y"+Yclearance+" -O\""+basefile+"\"";
				rt=new NilsC(pw).cscj(tmp,"\""+inputfile+"\"");
				break;
			case PLATEPATCHERAREA:
				fi = new File(inputfile);
				setTimer(3.5,fi.length());
				tmp = "findarea ";
				if(doNegFilm) tmp+="-e ";
				// patchArea must be set through setPatchArea before doStart in this mode.
				tmp +=" -A"+patchArea.getX()+":"+patchArea.getY()+" -E"+patchArea.getMaxX()+":"+patchArea.getMaxY();
				tmp +=" -x"+Xclearance+" -y"+Yclearance+" -O\""+basefile+"\"";
				rt=new NilsC(pw).cscj(tmp,"\""+inputfile+"\"");
				break;
			case PATCHBASE:
				fi = new File(inputfile);
				setTimer(3.5,fi.length());
				// The base search uses fixed 900 clearances and passes basefile with -I instead of
				// -O.
				double def_y = 900.0;
				double def_x = 900.0;
				tmp = "findarea ";
				if(doNegFilm) tmp+="-e ";
				tmp +="-x"+def_x+" -y"+def_y+" -I\""+basefile+"\"";
				rt=new NilsC(pw).cscj(tmp,"\""+inputfile+"\"");
				break;
			// If the ticket cannot be written, rt stays null and finalizeIt reports failure.
			case TIFGRO5:
			case TIFGRO6:
				rt=null;
				tmp = GTop+"\\Ui\\gro\\";
				if(mode==TIFGRO5)
					tmp+="tifwraptask5.exe ";
				else
					tmp+="tifwraptask.exe ";	
				String tct = createTicket(newin,Home);
				if(tct != null) {
					tct="--ticket="+tct;
					rt=new NilsC(pw).cscj(tmp,tct);
				}
				break;
			case SINGLEGIF:
				fi = new File(inputfile);
				setTimer(0.75,fi.length());
				// Renders the image in-process instead of calling a tool; rt=" " marks success,
				// and enhancePlot is raised to at least 1.
				LenImage lei = new LenImage(parent, evo, null,  0.0, null, 0, 1,false);
				int en=evo.dProp.enhancePlot;
				if(en<1) en=1;
				img = lei.getOneImage(inputfile,-1.0,en,forcePlotGif);
				rt=" ";
				outputfile=lei.len_Path;
				break;
			case ROTATE180:
				command = "bitblt ";
				// A 180° rotation is done as a mirror in both axes.
				command += " mirror=XY ";
				rt = new NilsC(pw).cscj(command+"","\"" + newin + "\" == \"" + outputfile + "\"");
				break;
			default:
				command = "bitblt color=invert ";
				if(isTIF & false) {
					if(tiff_xmirr) command+=" mirror=X ";
					if(tiff_ymirr) command+=" mirror=Y ";
				}
				rt=new NilsC(pw).cscj(command+"","\""+newin+"\" == \""+outputfile+"\"");
				break;
			}
			// Stops the progress timer once the command has returned, whatever the mode.
			stopT();
			this.rt=rt;
		}
		if(tmpfile!=null) {
			tmpfile.delete();
		}
	}
	/**
	 * Reads the len header; an unreadable header returns null, which the callers turn into
	 * "!error". Otherwise it returns "tif:" or "len:" plus the compression code derived from the
	 * header type, tif using tifcomp.
	 */
	public String getImageType(String in,boolean isTiffType) {
		String fType="tif:";
		LenHead lh=new LenHead(in,new Vector());
		if(lh.getError()) {
			System.out.println("Bitbltit.getTifType(): Can not read headder from:"+in);
			return null;
		}
		int max_type = lh.getType(); 
		System.out.println("File-type="+max_type+" tifcomp="+tifcomp);
		if(isTiffType) fType="tif:";
		else fType="len:";
		int t_mod=0;
		if(evo.log!=null) {
			evo.log.writeLog("########## Bitbltit Compression: ################");
		}
		if(isTiffType) 
			t_mod=getTifCompression(tifcomp,max_type);
		else
			t_mod=evo.encodeLenCompression(max_type);
		fType+=Integer.toString(t_mod);
		return fType;
	}
	private int getTifCompression(int tifcomp,int ftype) {
		return EnvironmentObject.encodeTifCompression(this.tifcomp, ftype);
	}
	/**
	 * The thread object is created only once; stop clears the reference so a later start creates a
	 * new one.
	 */
	public void start() {
		try {
			if (bitbltItThread == null) {
				bitbltItThread = new Thread(this," create rotated output File");
			}
			if (bitbltItThread != null) {
				bitbltItThread.start();
			}
		}
		catch(IllegalThreadStateException ex) {
			this.start();
		}
	}
	/**
	 * Closes the progress window and clears the thread reference; run checks that reference.
	 */
	public void stop() {
		if(pw!=null) pw.quitProgress();
		bitbltItThread = null;
	}
	/**
	 * The loop body runs at most once, and only while this thread is still the registered worker.
	 */
	public void run() {
		Thread thisThread = Thread.currentThread();
		boolean flg = true;
		while (bitbltItThread == thisThread & flg) {
			doWork();
			stop();
			flg = false;
		}
	}
	public void setGui(GuiMain gui) {
		this.gui = gui;
	}
	public designDim getNewDesignDim() {
		return new designDim();
	}
	/**
	 * Clips the rectangle given by the first four clip values; the whole command goes in the first
	 * argument and the second is empty.
	 */
	private String doVcut(double[] clips,String in,String name,boolean isTIF) {
		String command="bitblt ";
		if(isTIF) {
			if (tiff_xmirr) command += " mirror=X";
			if (tiff_ymirr) command += " mirror=Y";
		}
		command += " clip="+clips[0]+":"+clips[1]+":"+clips[2]+":"+clips[3]+" ";
		command += "\""+in+"\" == \""+name+"\"";
		return new NilsC(pw).cscj(command+"","");
	}
	/**
	 * clips[4] encodes the direction: 10 or more sets hor and is reduced by 10 in place, and a
	 * positive remainder sets rot. Equal flags give a vertical repeat, otherwise horizontal.
	 * Example vertical: clips 0..3 = 10,110,50,200 give offset 10:150 and size 100:100, with clips
	 * 5..8 as the source clip.
	 */
	private String doSeam(double[] clips,String in,String name,boolean isTIF) {
		String tmp="";
/*------- calculation of x-Offset, Y-Offset and clip -----------------------------------------------------------------*/
		boolean hor=false;
		if(clips[4]>=10) {
			hor=true;
			clips[4]-=10;
		}
		boolean rot=clips[4]>0;
		if((!rot & !hor) || rot & hor) {			// vertikal repeat
			tmp=" yrepeat=2";
			tmp +=" clip="+clips[5]+":"+clips[6]+":"+clips[7]+":"+clips[8];
			tmp +=" \""+in+"\"";
			tmp +=" == offset="+clips[0]+":"+(clips[3]-clips[2])+" size="+(clips[1]-clips[0])+":"+clips[2]*2;
		}
		if((!rot & hor)||(rot & !hor)) {			// horizontal repeat
			tmp=" xrepeat=2";
			tmp +=" clip="+clips[5]+":"+clips[6]+":"+clips[7]+":"+clips[8];
			tmp +=" \""+in+"\"";
			tmp +=" == offset="+(clips[3]-clips[2])+":"+clips[0]+" size="+clips[2]*2+":"+(clips[1]-clips[0]);
		}
		tmp+=" \""+outputfile+"\"";
		String command="bitblt ";
		if(isTIF) {
			if (tiff_xmirr) command += " mirror=X";
			if (tiff_ymirr) command += " mirror=Y";
		}
		return new NilsC(pw).cscj(command+"", tmp);
	}
	private String createTicket(String newin, String path) {
		if(!path.endsWith(File.separator)) path+=File.separator;
		String ticket=path+"tct.tct";
		File fdes = new File(ticket);
		NetTbl tbl=new NetTbl();
		NetTbl.Drive dr=NetTbl.getLocalDrive(evo.drives, newin);
		String infilepath=tbl.getNetPath(evo.drives, newin);
		if(infilepath.startsWith("file:/"))
			infilepath=infilepath.substring("file:/".length(),infilepath.length());
		String Host = null;
		String ho=NetTbl.getIpAddress(dr);
		try {
			InetAddress iadr=InetAddress.getByName(ho);
			Host=iadr.getHostName();
		}
		catch(UnknownHostException ue) {
			return null;
		}		
		if(!Host.endsWith("/"))
			Host=Host+"/";
		String url="file://"+Host+infilepath;
		int n=url.indexOf("|");
		String tmp=url.substring(0,n);
		String tmp1=url.substring(n+1,url.length());
		url=tmp+"%24"+tmp1;
		try {
			boolean utf = false;
			// The ticket names the task and the single input URL with Debug=1; gro_version=5 is
			// added only for TIFGRO5.
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,utf);
			prs.println("AT_TTicket {");
			prs.println("  [TASK] = BG_TDict {");
			if(this.mode==TIFGRO5)
				prs.println("    [ \"Name\" ] = \"tifwraptask5\"");
			else
				prs.println("    [ \"Name\" ] = \"tifwraptask\"");
			prs.println("  }");
			prs.println("  [INPUTS] = BG_TArray {");
			prs.println("    [0] = BG_TURL { \""+url+"\" }");
			prs.println("  }");
			prs.println("  [PARAMETERS] = BG_TDict {");
			prs.println("    [ \"Debug\"] = 1");
			if(this.mode==TIFGRO5)
				prs.println("    [ \"gro_version\"] = 5");
			prs.println("  }");
			prs.println("}");
			prs.close();
			return ticket;
		}
		catch(Exception e) {
			System.out.println("Bitbltit.createTicket() file: catched:"+e.toString());
			e.printStackTrace();
			return null;
		}			
	}
	public designDim getDesignDim() {
		return new designDim();
	}
	/**
	 * Parses "P(x,y)" and "W(w,h)" from a tool reply. Example: "ok P(10.5,20) W(300,400)" gives
	 * x=10.5, y=20, w=300, h=400. Returns null if "P(" is missing or at index 0, or if parsing
	 * throws.
	 */
	public designDim getDesignDim(String rt) {
		try {
			designDim dd = new designDim();
			int n=rt.indexOf("P(");
			if(n<=0) return null;
			String tmp=rt.substring(n+2,rt.length());
			int q=tmp.indexOf(")");
			String t=tmp.substring(0,q);
			n = t.indexOf(",");
			String val=t.substring(0,n);
			dd.x=Converter.getDouble(val,-1.0);
			val=t.substring(n+1,t.length());
			dd.y=Converter.getDouble(val,-1.0);
			tmp=tmp.substring(q+1,tmp.length());
			q=tmp.indexOf("W(");
			t=tmp.substring(q+2,tmp.length());
			n=t.indexOf(",");
			val=t.substring(0,n);
			dd.w=Converter.getDouble(val,-1.0);
			q = t.indexOf(")");
			val=t.substring(n+1,q);
			dd.h=Converter.getDouble(val,-1.0);
			return dd;
		}
		catch(Exception e) {
			return null;
		}
	}
	/**
	 * Plain holder for position and size, filled by getDesignDim(String); its fields are
	 * package-visible.
	 */
	public static class designDim {
		double x;
		double y;
		double w;
		double h;
	}
}
