/*
 * Holds the application's fixed file names, extensions, identifiers and numeric settings as static
 * constants, plus a per-instance snapshot of environment values read from Java system properties.
 * The constructor reads home, user, print state, OS name, class path and the GrapholasUi,
 * GRAPHOLASTOP and UIDATA directories, picks mouse button masks from the OS name, and loads
 * customer and serial values from lib/.bslstate under the GRAPHOLASTOP directory. getPathes must
 * run afterwards to set the System directory path and look up the host name. Until then
 * getSystemPath returns null and getHost returns "Unknown". Static helpers classify image files by
 * extension, copy files, report the IP address and check the Java and product versions.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.event.InputEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Each instance reads the system properties on its own, so its values reflect the properties as
 * they were when it was constructed.
 */
public class GetSystemPath {

	public static final String ESKOName="Esko";
	/**
	 * Public, static and not final, so any caller can change this two-element array and every
	 * reader sees the change.
	 */
	public static int[] cdidServerVersion = { 12, 0 };
	public static final String[] xlVers={"XL-Guide 6063"};
	public static final double BoostProtocolVersion = 19.1;
	public String build="- Build ";
	public double gversion=10.3;
	public static final int safetyStartMask    = 0x18;
	public static final int standartStartMask  = 0xB8;

	public static final int DlrgsafetyStartMask    = 0x08;
        public static final int DlrgstandartStartMask  = 0x29;

	public static final boolean v4_0=true;

	/**
	 * A static field that is not final, so it works as a process-wide switch that any code can
	 * change.
	 */
	public static boolean SUPPORTNATIVETIF=true;
	
	public static final String DLRGSETDIR="set";
	public static String FLATBEAMTABLE="FlatTop";
	public static final int punishWait=30000;
	public static final int failedDelayTime=120000;
	public static final int VersionCode=767345031;
	public static final String localHost="127.0.0.1";
	public static final int gravdPort=5542;
	public static final String DLRG_EXT=".set";
	
	/**
	 * laser_on sets the low eight bits and laser_off clears all bits; both are mutable statics.
	 */
	public static int laser_on=0x000000FF;
	public static int laser_off=0x00000000;

	public static String frameString = "cut-frame:";
	public static final boolean noLastGap=true;
	

	
	/**
	 * Language codes run consecutively from 0 to 8.
	 */
	public static final int C_GERMAN   = 0x00;
	public static final int C_ENGLISH  = 0x01;
	public static final int C_FRENCH   = 0x02;
	public static final int C_SPANISH  = 0x03;
	public static final int C_DUTCH	   = 0x04;
	public static final int C_ITALIAN  = 0x05;
	public static final int C_JAPAN	   = 0x06;
	public static final int C_CHINESE  = 0x07;
	public static final int C_TCHINESE = 0x08;

	public static final String BIT_GERMAN   = "BitDeutsch.txt";
	public static final String BIT_ENGLISH  = "BitEnglish.txt";
	public static final String BIT_FRENCH   = "BitFrench.txt";
	public static final String BIT_SPANISH  = "BitSpanish.txt";
	public static final String BIT_DUTCH	= "BitHol.txt";
	public static final String DL_DEUTSCH= "Deutsch.txt";
	public static final String DL_ENGLISH= "English.txt";

	public static final String XFTP="xftp://.";
	public static final String HTTP="http://";

	public static final String BUVPROPFILE="buv.prop";
	public static final String BUVDEFFILE="buv.def";

	public static final String LEDUVPROPFILE="xps.prop";
	public static final String LEDUVDEFFILE="xps.def";
	public static final String UVSERVERPROPFILE="xps_Server.prop";

	public static final String LOADFAILLOG="loadfail.txt";

	public static final String LOCALIDENTIFIER="file:/";
	public static final String FTPIDENTIFIER="ftp://";
	public static final String FTPDEFAULTUSER="anonymous";
	public static final String FTPDEFAULTPW="xxx";

	public static final String USERCOLORDATABASE="user.col";

	public static final String HOTFOLDERPROPFILE="hotfolder";
	public static final String HOTFOLDERPROPFILEEXT=".hot";
	public static final String JOBCTRL="_job.ctrl";

	public static final int    SLEEP=2000;
	
	public static final String PREMOUNTSUPPORT="premount_support.ini";
	public static final String DEFFILE=".gui.def";
	public static final String AEXWFS="AE-WFS";
	public static final String IPCLOG="ipc.log";
	public static final String IPCPRESET="ipc_preset.xml";
	
	public static final String LICFILE=".gui.lic";
	public static final String CIRCFILE=".circ.def";
	public static final String PSZFILE="plate.siz";
	public static final String CDIPSZFILE="cdi_plate.siz";
	public static final String MOTORDEFFILE=".motor.def";
	public static final String INTERLOCKDEFFILE=".interlock.def";
	public static final String HISTFILE=".gui.sav";
	public static final String HTMEXT=".htm";
	public static final String LIBDIR="lib";
	public static final String PARDIR=".par";
	public static final String CROPFILE="cropmark.len";
	public static final String CROPFILE_H="line.len";
	public static final String CROPFILE_V="line_v.len";
	public static final String DCROPFILE_H="dotted.len";
	public static final String DCROPFILE_V="dotted_v.len";
	public static final String SCALEFILE="scale.len";
	public static final String SCALEFILE1="scale1.len";
	public static final String UA0FILE="ua0.len";
	public static final String CENTERMARK="center_mark.len";
	public static final String CENTERMARKR="center_mark_rot.len";

	public static final String TMPLENNAME="zero_search_image";
	public static final String ESKOSPECIAL="_esko_special";

	public static final String VBLENFONT_1800="LenFont_1800_5mm.len";
	public static final String VBLENFONT_2100="LenFont_2100_5mm.len";
	public static final String VBLENFONT_2540="LenFont_2540_5mm.len";
	
	public static final String LENFONT_1800="LenFont_1800.len";
	public static final String LENFONT_2100="LenFont_2100.len";
	public static final String LENFONT_2540="LenFont_2540.len";

	public static final String BLENFONT_1800="LenFont_1800_B.len";
	public static final String BLENFONT_2100="LenFont_2100_B.len";
	public static final String BLENFONT_2540="LenFont_2540_B.len";

	public static final String MLENFONT_1800="LenFont_1800_M.len";
	public static final String MLENFONT_2100="LenFont_2100_M.len";
	public static final String MLENFONT_2540="LenFont_2540_M.len";

	public static final String MILENFONT_1800="LenFont_1800_Mi.len";
	public static final String MILENFONT_2100="LenFont_2100_Mi.len";
	public static final String MILENFONT_2540="LenFont_2540_Mi.len";
	
	public static final String RMVIEWFILE=".rmview.sav";
	public static final String BITFILE=".bitblt.sav";
	public static final String BBITFILE=".bblt.sav";
	public static final String BITDEFFILE=".bit.def";

	public static final String MERGEIDENT="_cdi";
	public static final String FLEXMERGEIDENT="_flm";
	public static final String PREVIEWIDENT="_pre";
	public static final String HQTIDENT="_hqt";
	public static final String CDIEXT=".cdi";
	public static final String JOBEXT=".par";
	public static final String LENEXT=".len";
	public static final double lenxVersion=18.00;
	public static final String LENXEXT=".lenx";
	public static final String GRAPHOLASIMAGEIDENTIFIER=".Grapholas Image";
	public static final String FREEHANDTPLDIR="FTPL";
	public static final String FREEHANDTPLEXT=".tpl";
	public static final String PATCHEXT=".inf";
	public static final String PPTEMPDIR="pptemp";
	public static final String PATCHMARCOFLEXEXT=".dhm";
	public static final String AVFLEXOLOGICEXT=".mom";
	public static final String EPSEXT=".eps";
	public static final String PATCHBASEIDENTIFIER="_pbase";
	public static final String TEMPLATEIDENTIFIER="_cdi.tmpl";
	public static final String GSTAGIDENTIFIER=".gsc";
	public static final String PPWFIDENTIFIER=".pwf";
	public static final String XLWFIDENTIFIER=".xwf";
	public static final String IMASKIDENTIFIER=".msk";
	public static final String DEVFIDENTIFIER=".dvf";
	public static final String DEVNAME="Devices";
	public static final String KONGSBERGEXT=".acm";

	public static final String ISCRIPTEXT=".cgf";
	public static final String ISCRIPZIP=".dfscut";

	public static final String TEMPLATEDIR="Template";
	public static final String RASTERDIR="Rasterlib";

	public static final String CF2EXT=".cf2";
	public static final String CFFEXT=".cff";
	public static final String TIFEXT=".tif";
	public static final String TIFFEXT=".tiff";
	public static final String JDFEXT=".jdf";
	public static final String JDFPLATEEXT=".jdfplt";
	
	public static final String JDFNEW="jdfnew";
	public static final String JDFSTART="jdfstart";
	public static final String GROEXT=".gro";
	public static final String GIFEXT=".gif";
	public static final String TICKETFILE="tct.tct";
	public static final String FILIEXT=".fili";

	public static final String NETFILE=".gui.net";

	public static final String GLOGNAME=".gui.log";
	public static final String WLOGNAME="work.log";
	public static final String PPLOGEXT=".log";


	public static final String STATLOGNAME="jobInfo.txt";

	public static final String ROTATE_ID="_rot";
	public static final String ACROP_ID="_acrop";
	public static final String VCUT_ID="_vcut";
	public static final String XMIRROR_ID="_xmir";
	public static final String YMIRROR_ID="_ymir";
	public static final String INVERT_ID="_inv";
	public static final String ID_180="_r18";



	public static final String FOCLOG=".focus.log";
	public static String HOSTLIST=".host.lst";
	public static final String MERGEICON="merger.gif";
	public static final String EXPOSEICON="exposer.gif";
	public static final String CONNECTICON="cs.gif";
	public static final String VIEWICON="viewi.gif";
	public static final String LOGBOOKICON="logclosei.gif";
	public static final String EXPOSEID="HP516!";

	public static final String PROJECTFILE=".bslstate";
 	public static final String SAVEFILE=".motor.sav";
	public static final String LOGNAME=".mot.log";
	public static final String PLATELOADERFILENAME=".plates.def";
	public static final String APLFILENAME=".aplplates.def";
	public static final String LOGDIR="mergelog";
	public static final String XMLDIR="xml";
	public static final String PROTNAME=".bitp";
 	public static final String PW="werner!";
 	public static final String PWS="enable";
 	public static final String BITICON="bitblt.gif";
 	public static final String PROTFILE=".bit.prot";
 	public static final String STEPFILE=".bitblt.bb";

 	public static final String WEEKENDOFFKEY="o554dfsxx";
 	public static final String AUTOPLACERKEY="o6778sbhj";
 	public static final String ROTATEKEY	="o98746gdd";
 	public static final String BITBLTKEY	="olaf4hjd9";
 	public static final String SLEEVEKEY	="sksu683kj";
 	public static final String TEXPORTKEY	="kljh7843g";
 	public static final String TIMPORTKEY	="kskjjhu6d";
 	public static final String IMANIKEY	="lkjs84nhz";
 	public static final String RASTERKEY	="ok87fz3gh";
 	public static final String PLATEPATCHERKEY	="9kjjhas87";
 	public static final String FLEXMERGEKEY	="9087h7654";
 	public static final String PPID="UZ7Fdc";
 	public static final String PROTOCOLL="bslsvc";
 	

	public static final String BITJOBEXT=".job";
	public static final String NCOPTION="-nc";

	public static final int THUMBPIXEL=512;
	public static final int MOTORSTATUSHEIGHT=45;

	public static final double CELLSIZE=50.0;
	public static final String TABLEEXTENSION=".qual";
	public static final String SIMPLENAME="simple_table.qual";
	public static final String BEAMTABLE="abs_beamtable.qual";
	public static final String TABLENAME="table.qual";
	public static final String SCREENTABLE="abs_screentable.qual";
	public static final String BEAMTESTNAME="abs_beamtest.txt";
	public static final String BEAMTESTRESULTNAME="abs_beamtest_result.txt";
	public static final String MERGEID="hGd725";

	public static final String SETUPF=".gui.set";
	public static final String SETUPPW=".gui.bin";
	public static final String SECFI="syst.inf";
	public static final String CNTFI="ids.bin";

	/**
	 * Filled by the constructor from system properties; SystemPath stays null until getPathes
	 * runs.
	 */
	String Home;
	String User;
	String Host;
	String SystemPath;
	String ClassPath;
	String GrapholasUi;
	/**
	 * Kept exactly as read from GRAPHOLASTOP; getGrapholasTop adds the trailing separator on each
	 * call instead.
	 */
	private final String grapholasTop;
	
	String UiData;
	String Print;
	/**
	 * Null when the BSL_SYSTYPE property is not set.
	 */
	public String sysType=null;

	String OsName;
	/**
	 * Set once by the constructor according to the OS name and returned by getLeftButtonMask and
	 * getRightButtonMask.
	 */
	public int left_Button_Mask;
	public int right_Button_Mask;

	/**
	 * Filled from lib/.bslstate by setBslStateVars; stays null when the file or the key is
	 * missing.
	 */
	String BSL_IUSER = null;
	
	public String BSL_PROJECT = null;
	
	/**
	 * No method in this class assigns it, so getPathes and getError return its initial false.
	 */
	private boolean error = false;

	/**
	 * Shared by getPathes, which joins it with the platform separator, and getSystemDir, which
	 * joins it with forward slashes.
	 */
	private static final String SYSTEMDIR = "System";

	/**
	 * Passes a null root, so Home keeps the value of the HOME property.
	 */
	public GetSystemPath() {
		this(null);
	}
	
	/**
	 * A non-null myRoot replaces the HOME property as Home; every other value still comes from
	 * system properties.
	 */
	public GetSystemPath(String myRoot) {
		Home = System.getProperty("HOME");
		sysType=System.getProperty("BSL_SYSTYPE");
		if (myRoot!=null)
		  Home=myRoot;
		GrapholasUi = System.getProperty("GrapholasUi");
		grapholasTop = System.getProperty("GRAPHOLASTOP");

		UiData = System.getProperty("UIDATA");
		// Makes UIDATA end in the platform separator, e.g. /data/ui becomes /data/ui/ on Unix; a
		// null UIDATA stays null.
		if (UiData != null && ! UiData.endsWith(File.separator))
			UiData += File.separator;

		ClassPath = System.getProperty("java.class.path");
		String verIdentifier = "GrapholasNT.jar";
		new File(GrapholasUi, verIdentifier);
		// Must come after grapholasTop is assigned, because setBslStateVars builds its path from
		// getGrapholasTop.
		setBslStateVars ();
		User = System.getProperty("user.name");
		Print = System.getProperty("PRINT");
	    // Lower-cased so the prefix tests below match values such as "Windows 10" or "Linux".
	    OsName=System.getProperty("os.name").toLowerCase();
		// Placeholder until getPathes finds the real host name.
		Host="Unknown";
		// Windows and Linux get the AWT masks for buttons 1 and 3; any other OS gets the literal
		// values 0 and 2.
		if (OsName.startsWith("windows")) {
		 left_Button_Mask=InputEvent.BUTTON1_MASK;
		 right_Button_Mask=InputEvent.BUTTON3_MASK;
		}
		else if (OsName.startsWith("linux")) {
		 left_Button_Mask=InputEvent.BUTTON1_MASK;
		 right_Button_Mask=InputEvent.BUTTON3_MASK;
		}
		else {
		 left_Button_Mask=0;
		 right_Button_Mask=2;
		}
	}

	/**
	 * Builds a label from the values loaded from .bslstate, e.g. user A1 and project 42 give
	 * "Customer: A1 Serial: 42". With only the user set the result ends in a space, and with
	 * neither set it is empty.
	 */
	public String getBSLStateInfo () {
	  String t = "";
	  if (BSL_IUSER != null)
		  t += "Customer: " + BSL_IUSER + " ";
	  if (BSL_PROJECT != null)
		  t += "Serial: " + BSL_PROJECT;
	  return t;
	}
	
	// reads BSL_IUSER / BSL_PROJECT from the key=value lines of lib/.bslstate
	private void setBslStateVars () {
	  try
	  {
		// getGrapholasTop already adds the separator when it returns a value. If GRAPHOLASTOP is
		// unset it returns null, endsWith throws, and the empty catch leaves both fields null; a
		// missing file is ignored in the same way.
		String rp = getGrapholasTop();
		if (! rp.endsWith(File.separator))
		  rp += File.separator;
		String spath = rp + "lib" + File.separator + PROJECTFILE;
		// Lines are read as ASCII and each one is then split at '='.
		Vector<String> sraw = Utils.readTextFile(spath, "ASCII", true);
		for (int n = 0; n < sraw.size(); n++) {
  		  // Only entries that split into at least two parts are used. Keys match
  		  // case-insensitively, and a later line with the same key overwrites an earlier one.
  		  String []t = Utils.getSeparatedValuesS(sraw.elementAt(n), '=');
		  if (t != null && t.length > 1) {
			if (t[0].equalsIgnoreCase("BSL_IUSER"))
				BSL_IUSER = t[1];
			else if (t[0].equalsIgnoreCase("BSL_PROJECT"))
			  BSL_PROJECT = t[1];
		  }
		}
	  }
	  catch (Exception error) {
	  }
	}

	/**
	 * Sets SystemPath to the GrapholasUi directory plus System and a separator, e.g. /opt/ui gives
	 * /opt/ui/System/, then looks up the local host name. An unknown host leaves Host at
	 * "Unknown". Returns the error field.
	 */
	public boolean getPathes()
	{
		String StartPath=System.getProperty("user.dir")+File.separator;
        String JavaVer=System.getProperty("java.version");
		SystemPath=GrapholasUi+File.separator+SYSTEMDIR+File.separator;
		try {
			InetAddress iadr=InetAddress.getLocalHost();
			Host=iadr.getHostName();
		}
		catch(UnknownHostException e) {
         }
		return(error);
	}

	public String getLocalHostDefaultString() {
		return(localHost);

	}

	public int getLeftButtonMask() {
		return(left_Button_Mask);
	}

	public int getRightButtonMask() {
		return(right_Button_Mask);
	}

	public String getSystemPath() {
		return(SystemPath);
	}
	
	public String getUidata() {
		return UiData;
	}

	public String getGrapholasUi() {
		return(GrapholasUi);
	}

	public String getOsName() {
		return(OsName);
	}

	/**
	 * Adds the separator on each call rather than storing it, e.g. /opt/top becomes /opt/top/;
	 * returns null when GRAPHOLASTOP was not set.
	 */
	public String getGrapholasTop() {
		if (grapholasTop == null)
			return null;
		if (! grapholasTop.endsWith(File.separator))
			return grapholasTop + File.separator;
		return grapholasTop;
	}
	
	public String getUser() {
		return(User);
	}
	
	public String getHome() {
		return Home;
	}

	public String getHost() {
	  return(Host);
	}

	/**
	 * Looks up the local host on each call and returns its textual address, or null if anything in
	 * the lookup throws.
	 */
	public static String getIpAddress() {
	  try {
			InetAddress iadr = InetAddress.getLocalHost();
			return iadr.getHostAddress();
	  }
	  catch (Exception error) {
	  }
	  return null;
	}

	public String getPrintState() {
		return(Print);
	}

	public String getClassPath() {
		return(ClassPath);
	}

	public boolean getError() {
		return error;
	}

	/**
	 * Uses forward slashes on every platform, giving "com/dorviza/dfs/grapholas/System/".
	 */
	public static String getSystemDir() {
	  return "com/dorviza/dfs/grapholas/" + SYSTEMDIR + "/";
	}

	/**
	 * Copies in to out through an 8 KB buffer. Returns true when the copy failed and false on
	 * success. Opening out with FileOutputStream creates or truncates it.
	 */
	public static boolean copyFile(File in,File out) {
		byte[] buf = new byte[8192];
		boolean error=false;
		FileInputStream dis = null;
		FileOutputStream fos= null;
		boolean done=false;
		try {
		        dis=new FileInputStream(in);
			fos=new FileOutputStream(out);
			// Runs until read returns -1; an exception leaves the loop through the catch blocks,
			// since the local error flag is only set there.
			while(error==false && done==false) {
			  int n=dis.read(buf,0,8192);
			  if(n==-1)
			    done=true;
			  else {
			    fos.write(buf,0,n);
			  }
			}
		}
		catch(EOFException e) {
		   // EOFException is caught before the general IOException, so it is only logged and does
		   // not mark the copy as failed.
		   System.out.println("GetSystempath.copyFile: Exception"+e);
		}
		catch(IOException ex) {
		   error =true;
		   System.out.println("GetSystempath.copyFile: Exception"+ex);
	    }
		// Closes both streams whether or not the copy failed. The null checks cover a stream that
		// never opened, and a failed close also makes the result true.
		try {if (fos != null) fos.close(); if (dis != null) dis.close();}
		catch(IOException e)
		  {error=true;System.out.println("file.close: IOException: "+e);}
		return(error);
	}

  /**
   * Scans lib/ver.inc under the GRAPHOLASTOP directory and builds text from its patch-level and
   * extra lines. Returns an empty string when the file can't be read.
   */
  public String getPatchVersion()
  {
    String sFile="ver.inc";
    String tmp;
    Vector raw=ReadText.readTextFile(getGrapholasTop()+"lib"+File.separator+sFile,false);
	String res="";
	int n,i,pv;

    if(raw == null) return(res);
    for(n=0;n < raw.size();n++)
    {
      tmp=(String)raw.elementAt(n);
	  // A VER_PATCHLEVEL line replaces the result, while a VER_EXTRA line appends to it. Line
	  // order therefore matters: extra text that comes before a positive patch level is discarded.
	  if(tmp.startsWith("VER_PATCHLEVEL"))
	  {
	    // indexOf above zero requires a key before '='. For example, "VER_PATCHLEVEL = 3" yields
	    // "- Patch 3 ", while a level that parses to 0 or less leaves the result unchanged.
	    if((i=tmp.indexOf("=")) > 0)
		{
		  tmp=tmp.substring(i+1,tmp.length()).trim();
		  pv=Converter.getInt(tmp,0);
		  if(pv > 0)
		    res="- Patch "+tmp+" ";
		}
 	  }
	  else
	    if(tmp.startsWith("VER_EXTRA"))
	    {
	    if((i=tmp.indexOf("=")) > 0)
		{
		  String rtmp="";
		  try
		  {
		    tmp=tmp.substring(i+1,tmp.length()).trim();
		    // Drops the first and last characters, so a quoted beta becomes beta and is appended
		    // as " beta ". A value shorter than two characters makes substring throw, which leaves
		    // rtmp empty, so two spaces are appended.
		    rtmp=tmp.substring(1,tmp.length()-1);
		  }
		  catch(Exception e) {}
 	      res=res+" "+rtmp+" ";
		}
	    }

    }
    return(res);
  }

   /**
    * Parses the text before the first '.' of the major version string: "16.1" gives 16 and true,
    * "15.2" gives false, and a string with no dot gives false.
    */
   public boolean isV16andAbove()
   {
     String v=VersionInfo.getMajorVerString();
     int n=v.indexOf('.');
     boolean isV16=false;
     int ma=0;
     if(n>=0){
       ma=Converter.getInt(v.substring(0,n),0);
       if(ma>15) {
         isV16=true;
         ma=ma-16;
       }
     }
     return(isV16);
   }

  /**
   * Case-insensitive suffix test for .len, .lenx, .tif and .tiff, so IMG.TIF gives true. .lenx
   * needs its own test because it does not end in .len.
   */
  public static boolean isGrapholasImage(String s) {
  	String t = s.toLowerCase();
    if (t.endsWith(LENEXT) || t.endsWith(LENXEXT) ||
    	t.endsWith(TIFFEXT) || t.endsWith(TIFEXT))
      return true;
    return false;
  }

  public static boolean isLenFile(String s) {
  	String t = s.toLowerCase();
    if (t.endsWith(LENEXT) || t.endsWith(LENXEXT))
      return true;
    return false;
  }

  /**
   * For a match, returns the lower-case constant rather than the caller's spelling, so a.LENX
   * gives .lenx; anything else gives ".Unknown".
   */
  public static String getLenExtension(String in){
   String t=in.toLowerCase();
   if(t.endsWith(LENEXT)) return(LENEXT);
   if(t.endsWith(LENXEXT)) return(LENXEXT);
   return(".Unknown");
  }
  
  /**
   * Returns VersionInfo's verdict. When it is false, an Alarmbox is first created on a new JFrame
   * with a message naming the required and installed Java versions.
   */
  public static boolean isSufficentJavaVersion() {
  	boolean b = VersionInfo.isJavaVersionOk();
  	if (! b) {
      JFrame f = new JFrame();
      String [] txt = new String [4];
      txt[0] = "Serious Malfunction !";
      txt[1] = "The installed java runtime (jre) does not work with this Software !";
      txt[2] = "Grapholas: required = " +
               VersionInfo.getReqestedJavaVersion().getVersionString() +
      		   ", installed = " +
      		   EGVersionFactory.getRuntimeVersion().getVersionString();
      Alarmbox a = 
      	new Alarmbox (null, f, txt, 0);
	}
  	return b;
  }   
  
  /**
   * Matches by prefix against the lower-cased type from Converter.getFileType, not by suffix; the
   * single | runs all four tests.
   */
  public static boolean isImageFiletype(String file)
  {
  	String ext=Converter.getFileType(file);
  	ext=ext.toLowerCase();
  	return (
      ext.startsWith(LENEXT) |
      ext.startsWith(LENXEXT) |
      ext.startsWith(TIFEXT) |
      ext.startsWith(TIFFEXT)
    );  	
  }

}
