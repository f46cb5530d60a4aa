/*
 * Gathers a machine's start-up configuration. getValues sends a fixed series of queries through
 * sendCMD, and the matching gotSTS_ and gotERR_ callbacks store each reply in public fields. Later
 * handlers depend on earlier ones: machineType from gotSTS_MACHINF drives isDLRG, the mask
 * defaults in gotSTS_MASKINFO and the axis choice in gotSTS_AXISINFO. File replies are routed by
 * the askForScreenTable and askForBeamTable flags. A screen table triggers a chain of beam-table
 * requests walked through requestBeamtables and rbIndex. The reply for axis 0 ends initialisation
 * by clearing m.initPending and posting an INITDONE event.
 */
package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Canports;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Date;
import java.util.Vector;

public class InitMachine
{
	/**
	 * Machine used to send commands, write logs and post events; it is also handed to rc in the
	 * constructor.
	 */
	Machine m;
	public RcValues rc;
	
	/**
	 * Counts commands sent through sendCMD; getValues resets it to zero before sending its series.
	 */
	public int cnt=0;
	/**
	 * Set just before a file request is sent, so that gotSTS_FILEDATA can tell which kind of file
	 * the reply answers.
	 */
	public boolean	askForScreenTable;
	public boolean	askForBeamTable;
	public boolean	hasCamera;
	public boolean	cam_query;
	public boolean	askForMod;
	public boolean	uv_servo;
	public boolean	hasXFocus;
	public boolean	plateLoader;
	public int pl_eventId;
	public int pl_modId;
	public int uscan_eventId;
	public int uscan_modId;
	public int apl_eventId;
	public int apl_modId;
	public boolean	APL;
	public boolean	automatic;
	public boolean	semi;
	public boolean	cover;
	public boolean	cantilever;
	public boolean	hasUV;
	public int semi_eventId;
	public int semi_modId;
	public int cover_eventId;
	public int cover_modId;
	public int canti_eventId;
	public int canti_modId;
	public int uvIl_s;
	public int uvIl_e;
	public int uv_eventId;
	public int uv_modId;
	public int uvservo_eventId;
	public int uvservo_modId;
	public int cam_eventId;
	public int cam_modId;
	public int xap_id;
	public int xapl_mod;
	
	/**
	 * Position in requestBeamtables of the beam table being requested; it moves on only after a
	 * table loads without error.
	 */
	public int rbIndex=0;
	public Vector	requestBeamtables=null;
	public Vector beamconfig=null;
	public Vector drumlist = null;
	public int machineType;
	public int	numberOfLasers;
	public int	laser_modus;
	public int	laserValidBitMask;
	public int	isBusy;
	public int	ilsz;
	public int	essz;
	public int	btnsz;
	/**
	 * Sized numberOfLasers+1 in gotSTS_MACHINF, except on DLRG machines, where they are not
	 * allocated there.
	 */
	public int[] m_interlocks;
	public int[] cur_interlocks;
	public boolean serialEBOX;
	public boolean showVacuum;
	public boolean	autofocus;
	public boolean	secuflex;
	public boolean	hasSLOCK;
	public boolean	hasAPL_CC;
	public boolean	doInitBusy;
	public double maxAcross,maxCirc;
	public Quality quality=null;
	public boolean noScreentable;
	public boolean noSimpletable;
	public boolean noScreenEcode;
	public boolean lockCircumference;
	public boolean hasHD;
	/**
	 * Indexed by beam count, holding the advb value reported for that count; entries with no
	 * report stay 0.
	 */
	public int[] bcfg;
	public int drumId;
	public int laserMask=0;
	public int laserEnableMask=0;
	public int runMask;
	public int[] ilm;
	public int[] esm;
	public int startMask;
	public boolean hasDrumList;
	public boolean unsupportedDrum;
	/**
	 * gotSTS_MASKINFO only ever sets these to true; nothing in this class clears them.
	 */
	public boolean falseInterruptMask;
	public boolean nonStandartInterruptMask;
	public double lastCircumference;
	public double maxPower;
	public double acrossVirtPos;
	public double engrAxisRes;
	public double maxFocus;
	public double focusRes;
	public boolean acrossCal;
	public boolean acrossIsVirt;
	public boolean focusCal;
	public DPoint[] powerTabMaxBeams;
	public Plates plates;
	public Jobs jobs;

	/**
	 * Quality is built with argument 3, and rc gets the same machine as this object.
	 */
	public InitMachine(Machine m) {
		this.m = m;
		rc = new RcValues(m);
		quality = new Quality(3);
	}
	
	/**
	 * Every outgoing command goes through here so that cnt reflects the number sent.
	 */
	public void sendCMD(int code,String param) {
		cnt++;
		m.sendInfo(code,param);
	}


	/**
	 * Each name is tested against the branches in order and only the first match is applied. A
	 * module counts as present only when both its eventId and modId are non-negative. Only
	 * askForMod, uv_servo and hasXFocus are reset at the start, so flags and ids set by an earlier
	 * list stay unless a module of the same name reappears.
	 */
	public void gotSTS_MODLIST(ModListObject[] res) {
		int id,mod;
		int modId=-1;
		askForMod=false;
		uv_servo=false;
		hasXFocus=false;
		for (int ind=0;ind<res.length;ind++) {
			System.out.println("STS_MODLIST name="+res[ind].name+" modId="+res[ind].modId+" eventId="+res[ind].eventId);
			// Lower-casing once makes the startsWith and endsWith tests case-insensitive, in line
			// with the equalsIgnoreCase branches.
			String n_s = res[ind].name.toLowerCase();
			if( n_s.startsWith("ploada") ) {
				pl_eventId=res[ind].eventId;
				pl_modId=res[ind].modId;
				plateLoader= (res[ind].eventId >=0) & (res[ind].modId>=0);
			} else if( n_s.startsWith("xfocus") ) {
				hasXFocus=true;
			} else if (n_s.equalsIgnoreCase("uscan.0")) {
				id=res[ind].eventId;
				mod=res[ind].modId;
				if ((id>=0) & (mod>=0)) {
					System.out.println("STS_MODLIST UScan id="+id+" mod="+mod);
					uscan_eventId=id;
					uscan_modId=mod;
				}
			} else if( n_s.equalsIgnoreCase("apl.0") ) {
				System.out.println("STS_MODLIST -----------> APL Identified ! modid="+modId);
				apl_eventId=res[ind].eventId;
				apl_modId=res[ind].modId;
				APL= (res[ind].eventId >=0) & (res[ind].modId>=0);
				// Finding apl.0 always switches automatic off, whether or not its ids are valid.
				automatic=false;
			} else if (n_s.equalsIgnoreCase("xapl.0")) {
				xap_id=res[ind].eventId;
				xapl_mod=res[ind].modId;
			} else if( n_s.equalsIgnoreCase("sapl.0") ) {
				id=res[ind].eventId;
				mod=res[ind].modId;
				if ((id>=0) & (mod>=0)) {
					System.out.println("STS_MODLIST Semi APL id="+id+" mod="+mod);
					semi_eventId=id;
					semi_modId=mod;
					semi=true;
				}
			} else if (n_s.equalsIgnoreCase("cover.0")) {
				id=res[ind].eventId;
				mod=res[ind].modId;
				if ((id>=0) & (mod>=0)) {
					System.out.println("STS_MODLIST Cover id="+id+" mod="+mod);
					cover_eventId=id;
					cover_modId=mod;
					cover=true;
				}
			} else if( n_s.startsWith("slock") ) {
				canti_eventId=res[ind].eventId;
				canti_modId=res[ind].modId;
				cantilever= (res[ind].eventId >=0) & (res[ind].modId>=0);
			} else if( n_s.startsWith("cuv.0") ) {
				// The interlock range defaults to 0..0 and is taken from ilpt only when that array
				// has at least two entries.
				uvIl_e=0;
				uvIl_s=0;
				if ((res[ind].ilpt!=null) && (res[ind].ilpt.length>1)) {
					uvIl_s=res[ind].ilpt[0];
					uvIl_e=res[ind].ilpt[1];
				}
				uv_eventId=res[ind].eventId;
				uv_modId=res[ind].modId;
				hasUV= (res[ind].eventId >=0) & (res[ind].modId>=0);
			} else if(n_s.endsWith("servo.1") ) {
				uvservo_eventId=res[ind].eventId;
				uvservo_modId=res[ind].modId;
				uv_servo= (res[ind].eventId >=0) & (res[ind].modId>=0);
			} else if( n_s.startsWith("vipcam.0") ) {
				cam_eventId=res[ind].eventId;
				cam_modId=res[ind].modId;
				hasCamera= (res[ind].eventId >=0) & (res[ind].modId>=0);
			}
		}
	}

	/**
	 * Reads a positional reply in which each index has a fixed meaning. Index 20 is read
	 * unconditionally, so the array must have at least 21 slots. Some null entries set a default
	 * (machineType 0, one laser, showVacuum true), while others leave the field unchanged.
	 */
	public void gotSTS_MACHINF(Object[] o) {
		String ver;
		if (o[0]!=null) machineType=((Integer)o[0]).intValue();
		else machineType=0;
		if (o[1]!=null) {
			ver = ((String) o[1]);
			// The EBOX is treated as serial when the version string starts with "0".
			serialEBOX = ver.startsWith("0");
		} else {
			serialEBOX = false;
		}
		if (o[2]!=null) {
			((Integer)o[2]).intValue();
		}
		if (o[3]!=null) numberOfLasers=((Integer)o[3]).intValue(); else numberOfLasers=1;
		// Depends on machineType having been assigned a few lines above, because isDLRG reads it.
		if (!isDLRG()) {
			// One slot more than the laser count; for example, two lasers give arrays of length 3.
			m_interlocks=new int[numberOfLasers+1];
			cur_interlocks=new int[numberOfLasers+1];
		}
		if (o[4]!=null) showVacuum=((Boolean)o[4]).booleanValue(); else showVacuum=true;
		if (o[5]!=null) plateLoader=((Boolean)o[5]).booleanValue();
		if (o[6]!=null) {
			((Integer)o[6]).intValue();
		}
		if (o[8]!=null) {
		}
		if (o[9]!=null) laser_modus=((Integer)o[9]).intValue(); else laser_modus=0;
		if (o[10]!=null) {
			maxAcross=((Double)o[10]).doubleValue();
		}
		if (o[12]!=null) {
			// The reported value is multiplied by pi; for example, 200.0 gives a maxCirc of about
			// 628.3.
			maxCirc=Math.PI*((Double)o[12]).doubleValue();
		}
		if (o[13]!=null) {
			try {
				// Any failure while converting the state leaves autofocus false rather than
				// aborting the rest of the reply.
				autofocus=Converter.checkState(((Integer)o[13]).toString());
			} catch (Exception e) {
				autofocus=false;
			}
		}
		if (o[14]!=null) {
			try {
				secuflex=Converter.checkState(((Integer)o[14]).toString());
			} catch (Exception e) {
				secuflex=false;
			}
		}
		if (o[15]!=null) {
			laserValidBitMask=((Integer)o[15]).intValue();
		}
		// Single bits of one flag word: bit 0x4000 sets hasSLOCK and bit 0x8000 sets hasAPL_CC.
		if( o[17]!=null ) {
			int fl = ((Integer)o[17]).intValue();
			hasSLOCK=(fl&0x4000)>0;
			hasAPL_CC=(fl&0x8000)>0;
		}
		if( o[16]!=null ) {
			// doInitBusy marks that a busy value was reported at all, whatever that value is.
			doInitBusy=true;
			isBusy=((Integer)o[16]).intValue();
		}
		if( o[18]!=null ) ilsz=((Integer)o[18]).intValue();
		if( o[19]!=null ) essz=((Integer)o[19]).intValue();
		if( o[20]!=null ) btnsz=((Integer)o[20]).intValue();
		System.out.println("gotSTS_MACHINF read!");
	}
	
	//-------------------------STS_FILEDATA--------------------------------------

	public void gotSTS_FILEDATA(Vector res) {
		// The try wraps the whole loop, so the first non-String element stops the copy and any
		// later lines are dropped.
		System.out.println("----------> STS_FILEDATA (0) :"+new Date().getTime()+" res.size()="+res.size());
		Vector v = new Vector();
		String tmpS;
		try {
			for (int ind=0;ind<res.size();ind++) {
				tmpS=(String)res.elementAt(ind);
				v.addElement(tmpS);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);

		int which = 0;		 // 0=unknown 1=beam table 2=new screen table 3=old screen table
		int ind;
		// The first line starting with one of the three markers decides the file kind. When no
		// marker is found, which stays 0 and the reply is ignored.
		for (ind=0;ind<lines.length;ind++) {
			if (lines[ind].startsWith("ADV_BEAMS")) {
				which=1;
				System.out.println("STS_FILEDATA: which="+which+" Beam table");
				break;
			}
			if (lines[ind].startsWith("Optikcode")) {
				which=3;
				System.out.println("STS_FILEDATA: which="+which+" Old Screen Table");
				break;
			}
			if (lines[ind].startsWith("NoLinecountBeamselection")) {
				which=2;
				System.out.println("STS_FILEDATA: which="+which+" New Screen Table");
				break;
			}
		}
		System.out.println("STS_FILEDATA: which="+which);
		if (which==1) {
			// A beam table arriving while a screen table was requested means the machine has no
			// screen table. In that case both "no screen" flags are set and the request is closed.
			if (askForScreenTable) {
				noScreentable=true;
				noScreenEcode=true;
				askForScreenTable=false;
			} else if (askForBeamTable) {
				Quality.ResTable rt = (Quality.ResTable)requestBeamtables.elementAt(rbIndex);
				System.out.println("----------> STS_FILEDATA (0) : Just read "+lines.length+" lines from "+rt.fullname);
				int err=quality.loadABSBeamTableFromVector(lines,rt.fullname,rt.resolution);
				// On a load error only noSimpletable is set. askForBeamTable stays true and
				// rbIndex is not advanced, so the chain stops here.
				if (err != 0) {
					noSimpletable=true;
				} else {
					askForBeamTable=false;
					System.out.println("----------> STS_FILEDATA (0) : Beamtable read sucessfully !!!!");
					int[] bms = quality.getAllPossibleSimpleBeams(rc.maxBeams,rt.fullname);
					Vector pb = new Vector();
					for (int nn=0;nn<bms.length;nn++) pb.addElement(new Integer(bms[nn]));
					System.out.println("BeamTable pb="+pb.size()+" requestBeamtables.size() ="+requestBeamtables.size());
					quality.printVector(m.log);
					// Replaced by every successful load, so at the end of the chain it holds the
					// beams of the last table read.
					beamconfig = pb;
					rbIndex++;
					System.out.println("rbIndex="+rbIndex);
					// The next table is requested only after this one loaded. For example, three
					// entries take three request and reply round trips.
					if (rbIndex<requestBeamtables.size()) {
						rt = (Quality.ResTable)requestBeamtables.elementAt(rbIndex);
						getABeamTable(rt.fullname);
					}
				}
			}
		} else if (which==2) {
			// The request list always starts with abs_beamtable.qual (with no resolution),
			// followed by every table the screen table names, and the chain then starts at index
			// 0.
			boolean err=quality.loadQualityTable(v);
			System.out.println("this.quality.errorCode="+err);
			noScreentable=true;
			// Equivalent to !err, so noScreenEcode is true exactly when loadQualityTable returned
			// false.
			noScreenEcode= !err ? true:false;
			askForScreenTable=false;
			requestBeamtables = new Vector();
			Quality.ResTable rt = quality.getNewResTable();
			rt.resolution=null;
			rt.fullname="abs_beamtable.qual";
			requestBeamtables.addElement(rt);
			Quality.ResTable[] tbl = quality.getBeamTables();
			if (tbl!=null) {
				for (int nn=0;nn<tbl.length;nn++) requestBeamtables.addElement(tbl[nn]);
			}
			for (int nn=0;nn<requestBeamtables.size();nn++) {
				rt = (Quality.ResTable)requestBeamtables.elementAt(nn);
				System.out.println("Beamtable "+rt.resolution+" , "+rt.fullname);
			}
			rbIndex=0;
			rt = (Quality.ResTable)requestBeamtables.elementAt(rbIndex);
			getABeamTable(rt.fullname);
		} else if (which==3) {																// old 
			// The old table format adds no tables of its own, so only the default beam table is
			// requested.
			boolean err=quality.loadOldQualityTable(v);
			noScreentable=true;
			noScreenEcode= !err ? true:false;
			askForScreenTable=false;
			requestBeamtables = new Vector();
			Quality.ResTable rt = quality.getNewResTable();
			rt.resolution=null;
			rt.fullname="abs_beamtable.qual";
			requestBeamtables.addElement(rt);
			rbIndex=0;
			rt = (Quality.ResTable)requestBeamtables.elementAt(rbIndex);
			getABeamTable(rt.fullname);
		}
	}

	//------------------ sts_beamcfg-----------------------
	public void gotSTS_BEAMCFG(BeamCFGObject[] res) { 
		// Two passes are made: the first finds the largest beam count to size bcfg and the second
		// fills it. For example, counts 1 and 4 give length 5, with slots 0, 2 and 3 left at 0.
		// Entries with -1 are skipped, and for a duplicate count the later entry wins.
		int maxcnt=0;
		for (int ind=0;ind<res.length;ind++) {
			if ((res[ind].beams==-1) || (res[ind].advb==-1)) continue;
			int bms = res[ind].beams;
			if (bms>maxcnt) maxcnt=bms;
		}
		bcfg = new int[maxcnt+1];
		for (int ind=0;ind<res.length;ind++) {
			if ((res[ind].beams==-1) || (res[ind].advb==-1)) continue;
			int bms = res[ind].beams;
			int advb = res[ind].advb;
			bcfg[bms]=advb;
		}
	}

	/**
	 * lastCircumference falls back to 0.0 and hasDrumList to false when their entries are missing.
	 * maxPower, lockCircumference and hasHD keep their old values in that case.
	 */
	public void gotSTS_GLOBAL_PAR(Object[] o) {
		double tmc=0.0;
		if (o[4]!=null) tmc=((Double)o[4]).doubleValue();
		lastCircumference=tmc;
		
		if (o[1]!=null) maxPower=((Double)o[1]).doubleValue();
		
		int lockC=0;
		if (o[14]!=null) {
			lockC=((Integer)o[14]).intValue();
			lockCircumference=(lockC>0);
		}
		hasDrumList=false;
		if (o[16]!=null) {
			drumId =((Integer)o[16]).intValue();
			// A negative drum id is reported as having no drum list.
			hasDrumList=(drumId>=0);
		}
		if (o[17]!=null) 
		hasHD = ((Integer)o[17]).intValue()>0;
		
	}

	/**
	 * Builds (beams, power) points pairwise from the two arrays; the length comes from the power
	 * array, so the beam array must be at least as long. The table is rebuilt only when both
	 * arrays are present.
	 */
	public void gotSTS_MAXPOWER(Object[] o) {
		if( (o[0]!=null ) && (o[1]!=null) ) {
			double[] mp = ((double[])o[0]);
			double[] bp = ((double[])o[1]);
			powerTabMaxBeams = new DPoint[mp.length];
			for( int n=0; n<mp.length;n++) {
				powerTabMaxBeams[n] = new DPoint(bp[n],mp[n]);
                m.writeLog("MergeServerCom: powertab-maxpower values ="+powerTabMaxBeams[n]);
			}
		}
	}

	/**
	 * Starts from a fresh, empty Plates collection on each reply. It keeps only entries that have
	 * a name and a non-negative thickness, then sorts the result.
	 */
	public void gotSTS_PlateLIST(PlateElement[] res) {
		System.out.println("STS_LISTPLATE 415="+m.getis415()+" !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		plates = new Plates();
		plates.removeAllElements();
		for (int ind=0;ind<res.length;ind++) {
			String name = res[ind].name;
			int type = res[ind].type;
			if (type==0) if (res[ind].thickness<=0.0) type=1; else type=2;
			System.out.println("dsi.gotSTS_PlateLIST() "+res[ind]);
			if ((name!=null) && (res[ind].thickness>=0.0)) {
				plates.addPElement(res[ind]);
			} else {
				System.out.println("STS_LISTPLATE element ignored"+name);
			}
		}
		plates.sort(plates);
	}

	public void gotSTS_LIST(JListObject[] res,int cmd_o) {
		String jobid;
		Jobs.Job j;
		if (true) {
		Vector exposeJobs=new Vector();

		// The program's job list, handed on before the start-up queries, is kept. Only known ids
		// that carry a url are updated.
		if (jobs==null) jobs = new Jobs(null,null,null);
		// Each reported id is looked up in the held job list. An unknown id, or one without a url,
		// is only logged.
		for (int ind=0;ind<res.length;ind++) {
			jobid=res[ind].id;
			j = jobs.elementAt(jobid);
			if ((res[ind].url!=null) && (j!=null)) {
				j.setUrl(res[ind].url);
				j.setByUrl(res[ind].url);
				m.writeLog("Sts_List: job "+j.getUrl()+" eingereiht. id="+j.getId());
				jobs.setElementAt(j,jobid);
			} else {
				m.writeLog("Sts_List: "+jobid+" not loaded into Merge !");
				exposeJobs.addElement(jobid);
			}
		}
		}
	}

	/**
	 * The line is split on separator 47 ('/') into entries, and each entry is split on 44 (',')
	 * into speed, label and third value. For example, "1.5,A,2.0/3.0,B,4.0" adds two entries. An
	 * entry with fewer than three fields is skipped.
	 */
	private DrumEntry digestSpeedEntry(int who,DrumEntry de,String line) {
		String[] nin=ReadText.getSeparatedValues(line,47);
		for (int n=0;n<nin.length;n++) {
			String[] vars=ReadText.getSeparatedValues(nin[n],44);
			if (vars.length<3) continue;
			// Unreadable numbers fall back to 0.0. The third field is passed before the first,
			// with the label last.
			double t=Converter.getDouble(vars[2],0.0);
			double s=Converter.getDouble(vars[0],0.0);
			if (vars.length>0) de.addSpeedEntry(who,t,s,vars[1]);
		}
		return de;
	}
	
	/**
	 * Rebuilds drumlist from scratch on each reply, and a null reply leaves it empty. An exception
	 * while building one drum prints its stack trace and skips only that drum. The base speed
	 * string is always digested, as list 0; the cc and co strings are optional and go to lists 1
	 * and 2.
	 */
	public void gotSTS_DrumLIST(DrumListObject[] res) {
		boolean is415=false;
		System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		drumlist = new Vector();
		DrumEntry de;
		if (res!=null) {
			for (int ind=0;ind<res.length;ind++) {
				try {
					// The last constructor argument is given as -1.0; circumference is set
					// separately just after.
					de=new DrumEntry(res[ind].name,res[ind].xsize,res[ind].ysize,-1.0);
					de.setCircumference(res[ind].circumference);
					if (is415&(res[ind].type==DrumEntry.VACUUMDRUM)) res[ind].type|=DrumEntry.PREMOUNT;
					de.setDrumType(res[ind].type);
					de.setId(res[ind].id);
					de=this.digestSpeedEntry(0,de,res[ind].speedvals);
					if (res[ind].speedvals_cc!=null) de=digestSpeedEntry(1,de,res[ind].speedvals_cc);
					if (res[ind].speedvals_co!=null) de=digestSpeedEntry(2,de,res[ind].speedvals_co);
					
					// drums with the 0x40 type bit are only listed when premount is available
					if ((de.getDrumType() &DrumEntry.PREMOUNT)>0) {
						if (m.hasPremount) {
							drumlist.addElement(de);
						}
					} else  drumlist.addElement(de);
						
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	//----------------------------------------------------------

	public boolean isCo2Machine() {
		return ((machineType==mctypes.M_COAX)|(machineType==mctypes.M_CO2_SPARK));
	}
	
	public boolean isDLRG() {
		return machineType==mctypes.M_DLRG;
	}

	public void gotSTS_PORTBITS(Object[] o) {
		int optics=0;
		if (o[0]!=null) {
		}
		if (o[1]!=null) {
			optics= ((Integer)o[1]).intValue();
		}
		if (isCo2Machine()) {
		}
	}

	/**
	 * Each mask is updated only when its entry is present, so a missing entry keeps the earlier
	 * value.
	 */
	public void gotSTS_LASERMASK(Object[] o) {
		int msk;
		if (o[0]!=null) {
			msk = ((Integer)o[0]).intValue();
			System.out.println("sts_LASERMASK: lasermask="+msk);
			laserMask=msk;
		}
		if (o[1]!=null) {
			msk= ((Integer)o[1]).intValue();
			System.out.println("sts_LASERMASK: laser-enable-mask=" + msk);
			laserEnableMask=msk;
		}
	}
	
	/**
	 * Both entries are comma-separated number lists; the first number becomes runMask or
	 * startMask. With more than one number, all of them, the first included, are also copied into
	 * ilm or esm. Each value is parsed as a long and cut to its low 32 bits, so "4294967295"
	 * becomes -1.
	 */
	public void gotSTS_MASKINFO(Object[] o) {
		int standardMask;
		int safeMask;
		int msk;
		int n;
		System.out.println("o[0]="+o[0]);
		System.out.println("o[1]="+o[1]);
		String[] mask = Utils.getSeparatedValuesS((String)o[0],44);
		runMask=(int)(Converter.getLong(mask[0],0)&0xffffffffL);
		if (mask.length>1) {
			ilm=new int[mask.length];
			for (n=0;n<mask.length;n++) {
				if (n==0) runMask=(int)(Converter.getLong(mask[0],0)&0xffffffffL);
				ilm[n]=(int)(Converter.getLong(mask[n],0)&0xffffffffL);
			}
		}

		mask = Utils.getSeparatedValuesS((String)o[1],44);
		startMask=(int)(Converter.getLong(mask[0],0)&0xffffffffL);
		if (mask.length>1) {
			esm=new int[mask.length];
			for (n=0;n<mask.length;n++) {
				if (n==0) startMask=(int)(Converter.getLong(mask[0],0)&0xffffffffL);
				esm[n]=(int)(Converter.getLong(mask[n],0)&0xffffffffL);
			}
		}

		// The expected masks differ by machine type: 8 and 41 for DLRG, 24 and 184 for the others.
		msk=0;
		if (machineType==mctypes.M_DLRG) {				// machineType ist oben im gotSTS_MACHINF() gesetzt worden...
			safeMask=8;
			standardMask=41;
		} else {
			safeMask=24;
			standardMask=184;
		}
		m.writeLog("STS_MASKINFO: standardMask(orig)=0x"+Integer.toHexString(standardMask));

		// Clears bit 16 from the expected and start masks. For a non-DLRG machine, 184 becomes 168
		// and 24 becomes 8; the DLRG values 41 and 8 lack that bit and stay the same.
		if ((showVacuum==false)|(rc.enableFilm)) {
			msk=16;
			safeMask&=~msk;
			standardMask&=~msk;
			startMask&=~msk;
		}
		m.writeLog("STS_MASKINFO: md.enableFilm="+rc.enableFilm+"  Canports.CLOCK_EVACUUM="+Integer.toHexString(Canports.CLOCK_EVACUUM));
		m.writeLog("Runmask=0x"+Integer.toHexString(runMask)+", startMask=0x"+Integer.toHexString(startMask));
		m.writeLog("msk=0x"+Integer.toHexString(msk)+" safeMask=0x"+Integer.toHexString(safeMask)+" standardMask=0x"+Integer.toHexString(standardMask));

		// Flags a run mask that is missing any expected bit; for example, safeMask 24 with runMask
		// 8 gives 8, which is not 24, so the flag is set.
		if ((safeMask&runMask)!=safeMask) falseInterruptMask=true;
		if ((standardMask&runMask)!=standardMask) nonStandartInterruptMask=true;
	}

	/**
	 * All entries are read unconditionally, so a null entry throws. Axis 0 closes initialisation:
	 * it clears m.initPending and posts INITDONE. Axis 2 updates the focus values only on machines
	 * other than DLRG.
	 */
	public void gotSTS_AXISINFO(Object[] o) {
		double ai_ref, ai_res, max_w;
		boolean ai_cal,ai_virt;
		int ai_ax;
		boolean ai_done;

		ai_ax = ((Integer)o[0]).intValue();
		max_w = ((Double)o[5]).doubleValue();
		ai_ref = ((Double)o[1]).doubleValue();
		ai_res = ((Double)o[6]).doubleValue();
		ai_cal = (((Integer)o[2]).intValue()==1);
		ai_virt = (((Integer)o[3]).intValue()==1);
		ai_done = (((Integer)o[4]).intValue()==1);

		if( ai_ax==0 ) {
			maxAcross=max_w;
			acrossCal=ai_cal;
			acrossIsVirt=ai_virt;
			acrossVirtPos=ai_ref;
			m.writeLog("sts_axisinfo: acrossCal:"+acrossCal+" acrossIsVirt="+acrossIsVirt);
			engrAxisRes=ai_res;
			m.initPending=false;
			ComEvent e = new ComEvent(m.myHost,Events.CONNECTION_EVENT,Events.INITDONE,null);
			m.lsc.addComEvent(e);
		} else if ( ((machineType!=mctypes.M_DLRG)) & (ai_ax==2)) {
			maxFocus=max_w;
			focusRes=ai_res;
			focusCal=ai_cal;
		}
	}

	/**
	 * A rejected drum command marks the drum as unsupported; errors for any other command are
	 * ignored here.
	 */
	public void gotERR_INVAL(int cmd_o) {
		if (cmd_o==Gravd_Commands.CMD_DRUMCMD) {
			unsupportedDrum=true;
		}
	}

	public void gotERR_PAR(int cmd_o) {
		if (cmd_o==Gravd_Commands.CMD_DRUMCMD) {
			unsupportedDrum=true;
		}
	}

	/**
	 * Only a busy drum command is passed on, as a SERVICES_BUSY error event; other busy replies
	 * are just logged.
	 */
	public void gotERR_BUSY(int cmd) {
		m.log.writeLog("MachineServerCom: Error ERR_BUSY="+cmd);
		if (cmd==Gravd_Commands.CMD_DRUMCMD) {
			ComEvent e = new ComEvent(m.myHost,Events.ERROR_EVENT,Events.SERVICES_BUSY,null);
			m.lsc.addComEvent(e);
		}
	}

	/**
	 * The reference query for axis 0 is sent last, because its reply is what posts INITDONE. The
	 * user name for SETNAME comes from the machine passed in, not from the field m.
	 */
	public void getValues(Machine m) {
		cnt=0;
		String query;
		sendCMD(Gravd_Commands.CMD_MODLIST,null);
		sendCMD(Gravd_Commands.CMD_GETMACHINF,null);
		sendCMD(Gravd_Commands.CMD_SETNAME," NAME="+m.User+".GUI");
		
		if (!this.getScreenTable()) {
		}
		
		sendCMD(Gravd_Commands.CMD_GETBEAMCFG,"");
		sendCMD(Gravd_Commands.CMD_GLOBAL_PAR," ");
		sendCMD(Gravd_Commands.CMD_GETPOWER,"");

		sendCMD(Gravd_Commands.CMD_PLATELIST," ");
		sendCMD(Gravd_Commands.CMD_LIST," ");
		sendCMD(Gravd_Commands.CMD_DRUMCMD," MODE=list-drum");
		sendCMD(Gravd_Commands.CMD_GETPORTBITS,"");
		
		{
			sendCMD(Gravd_Commands.CMD_GETLASERMASK,"");
		}

		query="abs_beamtable.qual:simple_table.qual";
		// Sets askForBeamTable, so a later beam-table reply goes to the beam-table branch of
		// gotSTS_FILEDATA.
		getABeamTable(query);

		// Axis 2 is queried only for machines other than DLRG, matching the axis check in
		// gotSTS_AXISINFO.
		if (!this.isDLRG()) { 
			sendCMD(Gravd_Commands.CMD_GETREF," "+Integer.toString(2));
		}
		sendCMD(Gravd_Commands.CMD_GETREF," "+Integer.toString(0)+"");
		
	}

	/**
	 * The flag is set before sending so that the reply can be matched. The method returns false
	 * only if sendCMD throws.
	 */
	public boolean getScreenTable() { 
		String query="abs_screentable.qual:table.qual";
		System.out.println("------------------- InitMachine.getScreenTable(1) Now try to load "+query);
		askForScreenTable=true;
		try {
			sendCMD(Gravd_Commands.CMD_GETFILE, " NAME="+query);
			return true;
		} catch (Exception e) { 
				return false;
		}
	}

	public boolean getABeamTable(String query) {
		// A null query falls back to the default beam table name.
		if(query==null) query = "abs_beamtable.qual";
		System.out.println("------------------- InitMachine.getABeamTable(2) Now try to load "+query);
		askForBeamTable=true;
		try {
			sendCMD(Gravd_Commands.CMD_GETFILE, " NAME="+query);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
