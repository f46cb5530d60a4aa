/*
 * Loads a screening quality table and named ABS beam tables from key=value text lines, then works
 * out which beam counts suit a job's resolution, linecount and screen angle. The quality table is
 * parsed into a tree held in quality: Optik, then Resolution, then Beams, then LinecountSet, then
 * LPI ranges. Each ABS table load appends one entry to btables, which is later found by name. Beam
 * selection takes the nearest table resolution and scales its LPI ranges to the requested
 * resolution. It then keeps the allowed beams that are valid for every linecount. Lookups report
 * through errorCode and the resultPrint message list, which later calls overwrite, so callers read
 * both right after the call.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Every loaded table and the status of the latest call live in instance fields. Methods overwrite
 * these fields without synchronization, so results depend on the order of calls on one instance.
 */
public class Quality {
	
	/**
	 * Passed to EnvironmentObject.getPrintWriter when printTestTable writes its file.
	 */
	public boolean utf = true;

  /**
   * A requested linecount above this value is not looked up in the table. getPossibleBeams instead
   * offers beams 1 up to the linecount minus this value, so 10006 gives beams 1..6.
   */
  public static final double TESTLINECOUNT=10000.0;
  /**
   * Upper bound on the beams offered for such a test linecount: 10300 would give 1..300 but is cut
   * to 1..200.
   */
  public static final int MAXTESTBEAMS=200;		                

  /**
   * Codes are stored in errorCode or returned as an int. NOERROR (0) is the only success value,
   * and loadABSBeamTableFromVector compares the load result with 0 directly.
   */
  public static final int NOERROR=0,      // no error
		                  NOSIMPLETABLE=1, // no simple beam table for Beam=1
		                  NOTABLE=2;     // No beam table at all

  /**
   * getBeam sets ASSIGNLINECOUNT when no allowed beam fits every linecount. checkABSBeamTable
   * returns OLDBEAMTABLE whenever simple_error already holds that code.
   */
  public static final int NOPOSSIBLEBEAMS=3, // No beam qualifys (used)
			                  ASSIGNLINECOUNT=4, // No beam qualifys
			                  ASSIGNBEAM=5,      // Requested beam not found in table
                        NOOPTIK=6,         // No target optik resolution set found
                        NOTABLEOPTIK=7,    // No target optik setting found
			                  NORESADV=8,        // ResolutionBeam is empty
                        NOVALIDRESADV=9,   // No target resolution set found
    		              NOQUALITYTABLE=10, // No quality table found
			                  FAULTYQUALITYTABLE=11, // Illegal quality table
                        NOBEAMFORJOB=12,       
			                  NORESBEAMFORIMAGE=13,// Illegal qualitytable, no valid resolution beam found
                        OLDBEAMTABLE=14; // Old beam table format
                        
                        
  
  /**
   * Each key is compared, ignoring case, with the key part that ReadText.getKey returns for a
   * table line. SEIDENT is instead tested as a case-sensitive prefix. OPTICCODE is read only by
   * the old-format and test-table loaders.
   */
  public static final String OPTICCODE="Optikcode",
  	                         BEAMS="Beams",
  	                         SADVBEAMS="AdvBEAMS", // Simple beamtable
  	                         DEFRESOLUTIONSET="defResolutionSet",
  	                         RESOLUTION="Resolution",
  	                         ANGLE="Angle",
  	                         LPI="LPI",
  	                         MAXBEAMS="Maxbeams",
  	                         RESULTINGBEAM="resultingBeam",
  	                         PHASE="Phase",
  	                         BALANCE="Balance",
  	                         CORR="corr",
  	                         ADVBEAMS="ADV_BEAMS",
  	                         RELOAD="Reload",
                             WEAVE="Weave",
                             JITTER="Jitter",
                             NOLINECOUNT="NoLinecountBeamselection",
                             BEAMTABLESEL="BeamtableSelection",
                             EXCLUDEBEAM="ExcludeBeamType",
                             /* SystemErrorLines */
  	                         SE_RESOLUTION="SE_Resolution",
                             SE_BEAM="SE_Beam",
                             SE_ANGLE="SE_Angle",
                             SE_LINECOUNT="SE_Linecount",
                             SE_THRESHOLD="SE_Threshold",
                             SE_CUSTOMER="SE_Customer",
                             SE_COMMENT="SE_Comment",
                             SE_AUTHOR="SE_Author",
                             /*SystemErrorLinesidentifier*/
                             SEIDENT="SE_";

  // log levels
  public static final int NOLOG=0,LOG=1,
                             MORELOG=2;
  	                         
  	                             
  /**
   * tablefile is the quality table path chosen by the constructor in modes 0 and 1.
   */
  String tablefile,simple_table_file;

  public String test_table_file;
  
  public String Test_Table_result_file;
 
  //test variables
  final boolean dotest=false;
  /**
   * quality holds the Optik list of the quality table, and btables holds one Vector per loaded ABS
   * beam table. testV holds the Optik list read by loadTestTable, and seLines the raw SE_ lines
   * kept by the loaders.
   */
  private Vector quality=null,btables=null,testV=null,seLines;
  /**
   * Filled by getAllBeamsForLinecount with one TestJobObject per linecount. getBeam and
   * getPossibleBeamsForLinecount put a new Vector here first, which is needed because that method
   * appends without creating it.
   */
  private Vector selcBeams;
  
  /**
   * Set only by the constructor and loadScreenTableFromVector, from their load and check of the
   * quality table.
   */
  public boolean error=false;
  /**
   * simple_error keeps the last result of loadABSBeamTableFromVector. errorCode is the code of the
   * latest lookup or load.
   */
  public int simple_error=0,errorCode=NOERROR;
  /**
   * Readable lines describing the latest load, check or selection. Most methods replace it with a
   * new Vector, so older messages are lost. getBeams, getBeamByRes and getPossibleBeams append to
   * whatever list is current.
   */
  Vector resultPrint;
  /**
   * Snapshot of the parser state when a quality table line throws, kept for inspection after a
   * failed load. E_line holds the line that failed.
   */
  Resolution E_res=null;
  Optik E_optk=null;
  Beams E_beams=null;
  LinecountSet E_lset=null;
  String E_line=null;
  String beamtable_base_name, table_extension;
  /**
   * When true, getOptik returns the first Optik whatever beam count is asked for. The constructor
   * sets it to the opposite of old.
   */
  boolean useOneOptik=true;
  
  /**
   * Same as Quality(mode,false), so getOptik always answers with the first Optik.
   */
  public Quality(int mode) {
    this(mode,false);   
  }
  
  /**
   * Mode 0 loads and checks the quality table and resets simple_error, and mode 1 only loads and
   * checks the table. Mode 2 only resets simple_error, and mode 3 resets simple_error and returns
   * at once. Other modes only set up the paths.
   */
  public Quality(int mode,boolean old) {  
		    
    useOneOptik=!old;  
    String GrapholasTop,tmptable,parpath;
    GetSystemPath gsp=new GetSystemPath(null);
    GrapholasTop=gsp.getGrapholasTop();
    errorCode=Quality.NOERROR;
    // Base name that ResTable.getFullName combines with table_extension to build the file name of
    // each resolution range's beam table.
    beamtable_base_name=Converter.getBaseName("abs_beamtable.qual");
    table_extension=".qual";
    
    test_table_file=gsp.getHome()+File.separator+"abs_beamtest.txt";
    Test_Table_result_file=gsp.getHome()+File.separator+"abs_beamtest_result.txt";
    
    resultPrint=new Vector();
            
    if((mode==0)|(mode==1)) {  
      parpath=gsp.Home+File.separator+".par"+File.separator;
      tmptable="table.qual";
      String libdir=GrapholasTop+File.separator+"lib"+File.separator;
      // Converter.getAlternateFiles chooses among the user's .par/table.qual and the
      // abs_screentable.qual candidates. A null result is treated as a missing quality table.
      tablefile=Converter.getAlternateFiles(parpath,tmptable,"abs_screentable.qual",libdir+"abs_screentable.qual");
      if (tablefile!=null) {
        error=!loadQualityTable(tablefile);
        // The structure is checked only after a successful parse, so a parse failure keeps the
        // errorCode the loader set.
        if(!error)error=!checkQualityTable();
      }
      else {
	    errorCode=NOQUALITYTABLE;
	    error=true;
	  }      
    }
    if((mode==0)|(mode==2)){
    	simple_error=0; 		
    }
    if(mode==3) {
       simple_error=0;
       return;     
    }
   
    if((!error)&(dotest)){
      int beam=-1; 
      Vector posb=new Vector();
      posb.addElement(new Integer(1));
      posb.addElement(new Integer(2));
      posb.addElement(new Integer(4));
      posb.addElement(new Integer(5));
      posb.addElement(new Integer(6));
	  posb.addElement(new Integer(8));
	
      Vector linec=new Vector();
      linec.addElement(new Double(110.0));
      linec.addElement(new Double(105.0));
      linec.addElement(new Double(133.4));
      beam=getBeam(8,2100,posb,linec,true);
      resultPrint.addElement("Used Beam:"+beam);
      printVector(resultPrint); 
    }
    
    /*
     * TEST
     */
    if((!error)&(dotest)) {
    	double resolution;
    	for(resolution=1970;resolution<3050;resolution+=40) {
    	  getBeams(8,resolution,120,37.5,true,Quality.NOLOG);
    	}
    }
  }
   
  
  /**
   * Lines starting with # are dropped, then the rest is parsed and checked as the constructor
   * does, and error is updated. loadQualityTable starts a new quality Vector, so any earlier table
   * is replaced.
   */
  public void loadScreenTableFromVector(String o[]) {
      Vector v=new Vector();
      for(int n=0;n<o.length;n++)
      if(!o[n].startsWith("#"))v.addElement(o[n]);
      error=!loadQualityTable(v);
      if(!error)error=!checkQualityTable();
  }
  
  /**
   * Table names match case-insensitively against the first Optik of each entry. No tables, or
   * reaching an empty entry, gives null. A name not loaded (or null) gives the last table, which
   * the exposer's jobs without a table name take (StepRotation, ZeroSearchModel).
   */
  private Vector getUsedTable(String name) {
    Vector res=null;
    if (btables==null) return null;
    if (btables.size()<=0) return null;
    for(int n=0;n<btables.size();n++) {
      res=(Vector)btables.elementAt(n);
      // An empty entry, which loadABSBeamTable appends for a file with no ADV_BEAMS line, stops
      // the search before any table loaded after it.
      if ((res==null)||(res.size()<=0)) return null;
      Optik optk=(Optik)res.elementAt(0);
      if(optk.name.equalsIgnoreCase(name)) return res;
    }
    return res;       
  }  
  
  /**
   * Checks a plain list of Integer beam counts instead of a loaded table. The first entry equal to
   * beams qualifies only if it is also at most maxbeam, and the result is a new Beamset with
   * correction 1.0. Example: bms [2,4,8] with beams 4 and maxbeam 6 gives adv_beams 4, while beams
   * 8 gives null with ASSIGNBEAM.
   */
  public Beamset getSimpleBeam(int beams,int maxbeam,String table,Vector bms) {
    errorCode=Quality.NOERROR;
    resultPrint=new Vector();
    if (bms==null) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("No Beam Table loaded.");
      return null;  
    }    
    if (bms.size()<=0) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("Beam Table is empty.");
      return null;
    }
    Beamset bs;
    Integer in;
    for (int n=0;n<bms.size();n++) {
      in=(Integer)bms.elementAt(n);
      int i=in.intValue();
      if((i==beams)&&(i<=maxbeam)){
        bs=new Beamset();
        bs.adv_beams=beams;
        bs.tablename=table;
        bs.correction=1.0;
        return bs;
      }      
    }
    errorCode=Quality.ASSIGNBEAM;
    resultPrint.addElement("Beam Table: beam ("+beams+") not found.");
    return null;
  } 
  
  
  /**
   * The flat table name skips the lookup and returns a newly built Beamset, leaving resultPrint
   * untouched. Any other name goes through getUsedTable, so an unknown name still searches the
   * last loaded table.
   */
  public Beamset getSimpleBeam(int beams,int maxbeam,String table) {
    errorCode=Quality.NOERROR;
    if((table!=null)&&(table.equalsIgnoreCase(GetSystemPath.FLATBEAMTABLE))){
      Beamset bs=new Beamset();
      bs.adv_beams=beams;
      bs.tablename=table;
      bs.correction=1.0;
      return bs; 
    } 
    resultPrint=new Vector();  
    Vector simple=getUsedTable(table);
    if (simple==null) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("No Beam Table loaded.");
      return null;  
    }    
    if (simple.size()<=0) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("Beam Table is empty.");
      return null;
    }
    Optik optk=null;
    for(int n=0;n<simple.size();n++) {
      optk=(Optik)simple.elementAt(n);
      // If no Optik matches, the loop ends on the last Optik and the beam search below runs in it.
      // optk is null here only for a null entry.
      if(optk.MaxBeams==maxbeam) break; // Optik for this machine found
    }    
    if (optk==null) {
      resultPrint.addElement("Beam Table: optik ("+maxbeam+") not found.");
      errorCode=Quality.NOOPTIK;
      return null;
    }
    Beamset bs=null;
    // Returns the stored Beamset object itself, so changes made by the caller alter the loaded
    // table.
    for(int n=0;n<optk.size();n++) {
      bs=(Beamset)optk.elementAt(n);
      if(bs.adv_beams==beams)return bs;
    }
    errorCode=Quality.ASSIGNBEAM;
    resultPrint.addElement("Beam Table: beam ("+beams+") not found.");
    return null;
  }
  
  
  /**
   * Collects the adv_beams of the chosen Optik's Beamsets in table order and stops at the first
   * one whose total beam exceeds maxbeam. Example: (adv 2, beam 2), (adv 4, beam 5), (adv 6, beam
   * 9) with maxbeam 8 give [2,4].
   */
  public int[] getAllPossibleSimpleBeams(int maxbeam,String table) {
    errorCode=Quality.NOERROR;
    resultPrint=new Vector();
    Vector simple=getUsedTable(table);    
    if (simple==null) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("No Beam Table loaded.");
      return null;  
    }    
    if (simple.size()<=0) {
      errorCode=Quality.NOSIMPLETABLE;
      resultPrint.addElement("Beam Table is empty.");
      return null;
    }
    Optik optk=null;
    for(int n=0;n<simple.size();n++) {
      optk=(Optik)simple.elementAt(n);
      if(optk.MaxBeams==maxbeam) break; // Optik for this machine found
    }    
    if (optk==null) {
      errorCode=Quality.NOOPTIK;
      resultPrint.addElement("Beam Table: optik ("+maxbeam+") not found.");
      return null;
    }
    Beamset bs=null;
    Vector r=new Vector();
    for(int n=0;n<optk.size();n++) {
      bs=(Beamset)optk.elementAt(n);
      // Entries after the first one above maxbeam are never examined, even if they would fit.
      if(bs.beam>maxbeam)break;
      r.addElement(new Integer(bs.adv_beams));
    }
    int []result=new int[r.size()];
    for(int n=0;n<r.size();n++) {
      result[n]=((Integer)r.elementAt(n)).intValue();
    }
    // An empty Optik still returns an empty array, and NOPOSSIBLEBEAMS is the only sign of it.
    if(optk.size()<=0) {
      errorCode=Quality.NOPOSSIBLEBEAMS;
    }
    return result;
  }
  
  // intersection of all vectors in v, based on the largest one
  public Vector schnittMenge(Vector v) {
    Vector bms;
    int max=-1,index=0;
    // The strict > keeps the first of several equally large vectors as master, which fixes the
    // order of the result. A null element or one that is not a Vector makes the whole call return
    // null.
    for(int n=0;n<v.size();n++) {
      try {
        bms=(Vector)v.elementAt(n);
        if(bms.size()>max) {
          max=bms.size();
          index=n;
        }
      }
      catch(Exception e){return null;}
    }
    return findCommonElements((Vector)v.elementAt(index),v);
  }
  
  /**
   * Keeps each master element, in master order, that every vector in elements contains by
   * equals(); duplicates in master stay duplicated. A non-Vector element counts as containing
   * nothing, which empties the result. Example: master [1,2,4,8] with elements
   * [[1,2,4,8],[2,4,5],[4,8,2]] gives [2,4].
   */
  public Vector findCommonElements(Vector master,Vector elements) {
    
    Object o;
    boolean contain=true;
    Vector tmpv,result=new Vector();
        
    for(int q=0;q<master.size();q++) {
      o=master.elementAt(q);
      contain=true;
      for(int n=0;n<elements.size();n++) {
        try{
          tmpv=(Vector)elements.elementAt(n);
          contain&= tmpv.contains(o);
        } catch(Exception e) {contain=false;} 
      }
      if(contain)result.addElement(o);
    }
    return result;
  }
  
  /**
   * True only when an Exclude exists for this plate and lists this beam number. A plate with no
   * entry excludes nothing.
   */
  private boolean isExcluded(Integer i,Vector excludes,String plate) {
	  boolean excluded=false;
	  int b=i.intValue();
	  Exclude ex=getExcludeByPlate(plate,excludes);
	  if(ex==null)return excluded;
	  for(int q=0;q<ex.beams.length;q++) {
	    if(b==ex.beams[q])return true;
	  }
	  return excluded;
  }
  
  /**
   * Returns the first Exclude whose plateType equals plate, ignoring case. A null plate matches
   * none, because equalsIgnoreCase(null) is false.
   */
  private Exclude getExcludeByPlate(String plate,Vector excludes) {
    
    Exclude ex;
    for(int n=0;n<excludes.size();n++) {
      ex=(Exclude)excludes.elementAt(n);
      if(ex.plateType.equalsIgnoreCase(plate))return ex;
    }
    return null;
  }
  
    /**
     *  Returns the beams of possibleBeams that are not excluded for the
     *  plate type and are valid for all given linecounts.
     */
  public Vector getPossibleBeamsForLinecount(int maxBeams,double resolution,Vector possibleBeams,
                                             Vector linecount,boolean verboseOn,int doLog,String plate) {  
    errorCode=Quality.NOERROR;
    selcBeams=new Vector();
    if((possibleBeams==null)||(linecount==null)) {
      errorCode=Quality.NOPOSSIBLEBEAMS;
      return null;
    }      
    if((possibleBeams.size()<=0)||(linecount.size()<=0)) {
      errorCode=Quality.NOPOSSIBLEBEAMS;
      return null;
    }
    // remove beams excluded for this plate type
    Vector fposBeams=new Vector();
    // Exclusions come from the Optik that getOptik picks, so with useOneOptik they are the first
    // Optik's list.
    Optik optk=getOptik(maxBeams);
    Object o;
    for(int n=0;n<possibleBeams.size();n++) {
      o=possibleBeams.elementAt(n);
      if(!isExcluded((Integer)o,optk.excludeBeamsForPlateType,plate))fposBeams.addElement(o);
    }
    if(fposBeams.size()<=0){errorCode=Quality.NOPOSSIBLEBEAMS;return null;}
    // Only with logging does resultPrint start afresh with a header. Otherwise the per-linecount
    // lines below are appended to the existing list.
    if(doLog>Quality.NOLOG) {
      resultPrint=new Vector();
      String tmp="Find beam for optik="+maxBeams+" at resolution="+Converter.formatDouble(resolution)+" DPI";
      resultPrint.addElement(tmp);
      tmp="Possible Beams for CDI =";
      for(int q=0;q<fposBeams.size();q++) {
        int b=((Integer)fposBeams.elementAt(q)).intValue();
        tmp=tmp+b+", ";
      }
      resultPrint.addElement(tmp);
      Exclude ex=getExcludeByPlate(plate,optk.excludeBeamsForPlateType);
      if(ex!=null){
        tmp=ex.toString(); 
        resultPrint.addElement(tmp);
      }
    } 
    
    // Null is passed on as is. The only code set on that path is NOTABLEOPTIK, from getBeams.
    Vector beams=getAllBeamsForLinecount(maxBeams,resolution,linecount,verboseOn,doLog);
    if(beams==null)return null;
    
    // beams holds one list per linecount in the same order, so index q pairs each list with its
    // LineCount for the message.
    for(int q=0;q<beams.size();q++) {
          
      LineCount rs=(LineCount)linecount.elementAt(q);
      String tmp=rs.lc+" LPI, "+rs.angle+" \u00b0"+ " angle Resolution "+Converter.formatDouble(resolution)+" DPI -> working beams=";
      Vector ve=(Vector)beams.elementAt(q);
      if(ve.size()<=0) {
        tmp=tmp+" No valid beam(s) found !";
	  }
      else {
        for(int r=0;r<ve.size();r++) {
          Integer b= (Integer)ve.elementAt(r);
          int i=b.intValue();
          tmp=tmp+i+", ";
        }
      }
      
      resultPrint.addElement(tmp);
      
    }
    
    // The filtered allowed beams are the master, so the result keeps the caller's order. Example:
    // allowed [2,4,8] with 8 excluded and linecount lists [2,4] and [4] give [4].
    return findCommonElements(fposBeams,beams);
  }
  
  /**
   * For each LineCount in order, looks up the beams valid at its angle and records the pair in
   * selcBeams, which must already be a Vector. An angle of -1.0 is checked at 82, 37 and 67
   * degrees, and only beams valid at all three are kept. Returns one list per linecount, or null
   * at the first linecount whose lookup failed.
   */
  public Vector getAllBeamsForLinecount(int maxBeams,double resolution,Vector linecount,boolean verboseOn,int doLog) {
    
    Vector beams=new Vector();
    Vector bms=null,btmp=new Vector();
    for(int n=0;n<linecount.size();n++) {
      LineCount rs=(LineCount)linecount.elementAt(n);
      if(rs.angle==-1.0) {
        btmp=new Vector();
        bms=getBeams(maxBeams,resolution,rs.lc,82.0,verboseOn,doLog);
        if(bms!=null)btmp.addElement(bms);
        bms=getBeams(maxBeams,resolution,rs.lc,37.0,verboseOn,doLog);
        if(bms!=null)btmp.addElement(bms);
        bms=getBeams(maxBeams,resolution,rs.lc,67.0,verboseOn,doLog);
        if(bms!=null)btmp.addElement(bms);
        // If all three lookups were null, bms still holds the last null and the method returns
        // null below.
        if(btmp.size()>0) bms=schnittMenge(btmp);
      }
      else bms=getBeams(maxBeams,resolution,rs.lc,rs.angle,verboseOn,doLog);
      
      if(bms==null)return null;
      
      TestJobObject tjo=new TestJobObject();
      tjo.angle=rs.angle;
      tjo.linecount=rs.lc;
      tjo.beams=bms;
      selcBeams.addElement(tjo);
      
      beams.addElement(bms);
      if(verboseOn)System.out.println("Quality.getBeam() maxBeams="+maxBeams+" add a valid beam for this linecount:"+bms);
    }
    return beams;
    
  }
  
   /**
     *  Returns the last beam of possibleBeams that is valid for all given
     *  linecounts, or -1 if none qualifies.
     */
  public int getBeam(int maxBeams,double resolution,Vector possibleBeams,
                                             Vector linecount,boolean verboseOn) {  
    errorCode=Quality.NOERROR;
    // The argument is overridden, so this method never prints to the console.
    verboseOn=false;
    selcBeams=new Vector();
    if((possibleBeams==null)||(linecount==null)) {
      errorCode=Quality.NOPOSSIBLEBEAMS;
      return -1;
    }      
    if((possibleBeams.size()<=0)||(linecount.size()<=0)) {
      errorCode=Quality.NOPOSSIBLEBEAMS;
      return -1;
    } 
    Vector beams=getAllBeamsForLinecount(maxBeams,resolution,linecount,verboseOn,Quality.NOLOG);
    if(beams==null)return -1;
    Vector result=findCommonElements(possibleBeams,beams);
    if(result==null)return -1;
    
    int beam,value=-1;
    beam=-1;
    if(result.size()>0) {
      // Picks the last common beam in possibleBeams order. With possibleBeams [1,2,4,5,6,8] and
      // common beams [2,4,8] the result is 8.
      value=((Integer)result.elementAt(result.size()-1)).intValue();
      beam=value;
    }      
    else {
      errorCode=Quality.ASSIGNLINECOUNT;
      if(verboseOn)System.out.println("Quality.getBeam() sorry no beam qualifys !!");
    }
    
    // resultPrint is rebuilt after selection, so it describes this call whether or not a beam was
    // found.
    resultPrint=new Vector();
    String tmp="Find beam for optik="+maxBeams+" at resolution="+Converter.formatDouble(resolution)+" DPI";
    resultPrint.addElement(tmp);
    tmp="Possible Beams for CDI =";
    for(int q=0;q<possibleBeams.size();q++) {
      int b=((Integer)possibleBeams.elementAt(q)).intValue();
      tmp=tmp+b+", ";
    }
    resultPrint.addElement(tmp);
    for(int q=0;q<beams.size();q++) {
          
      LineCount rs=(LineCount)linecount.elementAt(q);
      tmp=rs.lc+" LPI, "+rs.angle+" \u00b0"+ " angle Resolution "+Converter.formatDouble(resolution)+" DPI -> working beams=";
      Vector ve=(Vector)beams.elementAt(q);
      if(ve.size()<=0) {
        tmp=tmp+" No valid beam(s) found !";
	  }
      else {
        for(int r=0;r<ve.size();r++) {
          int b= ((Integer)ve.elementAt(r)).intValue();
          tmp=tmp+b+", ";
        }
      }
      
      resultPrint.addElement(tmp);
      
    }
    
    return beam;
  }
 
  
  
  /**
   * Chooses the Optik for maxBeams and its Resolution nearest the requested one, then leaves range
   * matching to getPossibleBeams. A missing Optik adds a message and returns null with
   * NOTABLEOPTIK.
   */
  public Vector getBeams(int maxBeams,double resolution,double  linecount,
                         double angle,boolean verboseOn,int doLog) {
    
    Optik optk=getOptik(maxBeams);
    if (optk==null) {
      System.out.println("getBeams() optik is null !");
      Converter.doBreak();
      resultPrint.addElement("Beam Table: optik ("+maxBeams+") not found.");
      errorCode=Quality.NOTABLEOPTIK;
      return null;
    }
    Resolution res=getResolution(optk,resolution);
    if(verboseOn) System.out.println("---- getBeams() maxBeams="+maxBeams+" resolution="+Converter.formatDouble(resolution)+" linecount="+linecount+" res="+res.dpi+" -------");
    return getPossibleBeams(maxBeams,res,resolution,linecount,angle,verboseOn,doLog);
  
  }
  
  /**
   * Picks the LinecountSet whose angle pair holds the value nearest to angle. Each set offers two
   * angles, X and Y, and its distance is the smaller of the two. The strict comparison keeps the
   * earlier set on ties, and an empty beams gives null. Example: sets (15,75) and (45,45) with
   * angle 70 have distances 5 and 25, so the first set wins.
   */
  public LinecountSet findClosestAngle(Beams beams, double angle) {
    
    LinecountSet lset=null,bestset=null;    
    double minDiff=100000.0,di1,di2,ang=0.0;    
    for(int z=0;z<beams.size();z++) {
          lset=(LinecountSet)beams.elementAt(z);          
          di1=Math.abs(lset.angle.getX()-angle);
          di2=Math.abs(lset.angle.getY()-angle);          
          if((di1<minDiff)||(di2<minDiff)) {
            // find best result
            if(di1<di2) {
              minDiff=di1;
              ang=lset.angle.getX();
            }
            else {
              minDiff=di2;
              ang=lset.angle.getY();
            }
            bestset=(LinecountSet)beams.elementAt(z);
            
          }
          
    }    
    return bestset;
  }
  
  /**
   * Returns the beam numbers of res, up to maxBeams, that have an LPI range containing linecount.
   * The ranges come from the set with the closest angle, scaled by resolution/res.dpi. A beam
   * appears once per matching range. Null or empty res gives null.
   */
  public Vector getPossibleBeams(int maxBeams,Resolution res,double resolution,
    double linecount,double angle,boolean verboseOn,int doLog) {
     
    if(res==null)return null;
    if(res.size()<=0)return null;
    
    double q=1.0;
    
    Vector pbeams=new Vector();
    Beams beams;
    LinecountSet lset;
    
    if(verboseOn) System.out.println("getPossibleBeams() res.size()="+res.size());
    
    // linecounts above TESTLINECOUNT select beams 1..(linecount-TESTLINECOUNT)
    boolean testlinecount=(linecount>Quality.TESTLINECOUNT);
    if(testlinecount) {
      // Rounds to the nearest integer: 10005.6 gives 5.6+0.5, which truncates to 6.
      int max=(int)(linecount-Quality.TESTLINECOUNT+0.5);
      if(max>Quality.MAXTESTBEAMS)max=Quality.MAXTESTBEAMS;
      for(int m=1;m<=max;m++)pbeams.addElement(new Integer(m));
    }
    else {
        
      for(int m=0;m<res.size();m++) {
        beams=(Beams)res.elementAt(m);
        // Beams above maxBeams are never offered, whatever their LPI ranges.
        if(beams.beam<=maxBeams) {
          if(verboseOn) System.out.println("---------- New lset:"+beams.beam+" -------------------");
          lset=findClosestAngle(beams,angle);
          if(doLog>Quality.LOG) {
            resultPrint.addElement(lset.toString());
	      }
          // scale the table linecount ranges to the requested resolution
          q=resolution/res.dpi;
          if(verboseOn) System.out.println("---------- New lset:"+lset.angle+" q="+Converter.formatDouble(q)+" -------------------");
          for(int n=0;n<lset.size();n++) {
            DPoint lp=(DPoint)lset.elementAt(n);
            // Scaling a copy keeps the table's stored ranges unchanged between calls.
            DPoint lpi=new DPoint(lp.getX(),lp.getY());
            if(verboseOn) System.out.print("lpi="+lpi+" resolution="+Converter.formatDouble(resolution)+" q="+Converter.formatDouble(q)+" Res-Object="+res.dpi);
            // Both bounds round half up to whole LPI, and both ends are inclusive in the test
            // below. Example: table dpi 2400, resolution 2540 and range 100-150 give q about
            // 1.0583. The range becomes 106-159, so a linecount of 155 qualifies.
            lpi.setX((double)(int)((lpi.getX()*q)+0.5));
            lpi.setY((double)(int)((lpi.getY()*q)+0.5));
            if(verboseOn) System.out.println(" linecount="+linecount+" Interpolated lpi="+lpi);
            if((linecount>=lpi.getX())&&(linecount<=lpi.getY())){  
              if(verboseOn) System.out.println("getPossibleBeams() addvalidBeam:"+beams.beam);
              pbeams.addElement(new Integer(beams.beam));
            }
          }
        }
      }
    }
    return pbeams;    
  }
  
  
  
  /**
   * Selection used when no linecount applies. Takes the noLpiInfoRes entry whose resolution is
   * nearest the request (the first on ties), keeps its beams up to maxBeams and intersects them
   * with possibleBeams. Example: entries 2400:[4,8] and 2540:[2,6,12] with request 2500, maxBeams
   * 8 and possible [2,4,6]. Entry 2540 is 40 away, its beams become [2,6], and the result is
   * [2,6].
   */
  public int[] getBeamByRes(int maxBeams,double resolution,Vector possibleBeams) {
    
    errorCode=Quality.NOERROR;
    if(possibleBeams==null){errorCode=Quality.NOPOSSIBLEBEAMS;return null;}
    if(possibleBeams.size()<=0){errorCode=Quality.NOPOSSIBLEBEAMS;return null;}
    Optik optk=getOptik(maxBeams);
    if (optk==null) {
      resultPrint.addElement("Beam Table: optik ("+maxBeams+") not found.");
      errorCode=Quality.NOTABLEOPTIK;
      return null;
    }
    if(optk.noLpiInfoRes==null) {errorCode=Quality.NORESADV;return null;}
    if(optk.noLpiInfoRes.size()<=0){errorCode=Quality.NORESADV;return null;}
    double minDiff=100000.0,diff;
    ResBeam selRb=null,rb;
    for(int n=0;n<optk.noLpiInfoRes.size();n++) {
      rb=(ResBeam)optk.noLpiInfoRes.elementAt(n);
      diff=Math.abs(resolution-rb.resolution);
      if(diff<minDiff) {
        selRb=rb;
        minDiff=diff;
      }
    }
    // selRb stays null only when every entry is at least 100000 DPI away, because minDiff starts
    // there.
    if(selRb==null) {errorCode=Quality.NOVALIDRESADV;return null;}
    Vector resbeams=new Vector();
   
    for(int n=0;n<selRb.beams.length;n++) {
      if(selRb.beams[n]<=maxBeams)resbeams.addElement(new Integer(selRb.beams[n]));
    }
    Vector all=new Vector();
    all.addElement(resbeams);
    all.addElement(possibleBeams); 
    // schnittMenge uses the larger of the two lists as master, so the result order follows that
    // list.
    Vector res=schnittMenge(all);
    
    if(res.size()>0) {
      int result[]=new int[res.size()];
      String tmp="Get Beam by res: at res="+Converter.formatDouble(selRb.resolution)+" image-resolution="+Converter.formatDouble(resolution);
      for(int n=0;n<res.size();n++) {
        result[n]=((Integer)res.elementAt(n)).intValue();
    	tmp=tmp+result[n]+" ";
      }
      resultPrint.addElement(tmp);
      return result;      
    } 
    
    // With nothing in common, resultPrint is left unchanged and the method returns null with
    // ASSIGNBEAM.
    errorCode=Quality.ASSIGNBEAM;
    return null;  // no matching beam found
  }
 
  
  /**
   * Copies the first Optik's BeamtableSelection entries into an array in file order. Returns null
   * when the first Optik has none.
   */
  public ResTable[] getBeamTables() {
    Optik optk=(Optik)quality.elementAt(0); // based on first optiksetting
    if(optk==null)return null;
    if(optk.tableSelection==null)return null;
    if(optk.tableSelection.size()<=0)return null;
    ResTable[] res=new ResTable[optk.tableSelection.size()];
    optk.tableSelection.copyInto(res);
    return res;
  }
  
  
  /**
   * Side effect: btables is replaced with an empty Vector, dropping every ABS beam table loaded so
   * far, before a blank ResTable is returned.
   */
  public ResTable getNewResTable() {
    btables=new Vector();
    return new ResTable();
  }
  
  /**
   * Finds the nearest Resolution by dpi, keeping the first one on ties. The search starts from the
   * first element, so a non-empty Optik always yields a Resolution. Example: dpi 2000, 2400 and
   * 2540 with request 2200 give 2000, since both 2000 and 2400 are 200 away and the first is kept.
   */
  public Resolution getResolution(Optik optk,double resolution) {
    
    if(optk==null)return null;
    if(optk.size()<=0)return null;
    double diff,min=100000.0;
    Resolution res,result=(Resolution)optk.elementAt(0);
    
    for(int m=0;m<optk.size();m++) {
      res=(Resolution)optk.elementAt(m);
      diff=Math.abs(res.dpi-resolution);
      if(diff<min) {
        min=diff;
        result=res;
      }
    }
    return result;
  }
  
  /**
   * With useOneOptik the first Optik is returned for any maxbeams; otherwise the first whose
   * MaxBeams equals maxbeams. The new-format loader builds a single Optik whose MaxBeams is the
   * largest Beams value, while the old-format loader builds one Optik per Optikcode line.
   */
  public Optik getOptik(int maxbeams) {
    
    if(quality==null)return null;
    Optik optk=null;
    
    for(int n=0;n<quality.size();n++) {
      optk=(Optik)quality.elementAt(n);
      if(useOneOptik&&(n==0)) return optk;
      if(optk.MaxBeams==maxbeams)return optk;
    }
    System.out.println("getOptik() not found !, return null!");
    return null;
  }
  
  
  /**
   * Dumps the quality tree to standard output: each Optik, then each Resolution, Beams block and
   * LinecountSet.
   */
  public void printTable() {
    
    if(quality==null)return;
    LinecountSet lset=null;
    Resolution res=null;
    Optik optk=null;
    
    for(int n=0;n<quality.size();n++) {
      optk=(Optik)quality.elementAt(n);
      System.out.println("----------Optik="+optk.MaxBeams+"--------------------");
      for(int m=0;m<optk.size();m++) {
        res=(Resolution)optk.elementAt(m);
        System.out.println("----Resolution="+Converter.formatDouble(res.dpi)+"-------");
        for(int z=0;z<res.size();z++) {
          Beams beams=(Beams)res.elementAt(z);
          System.out.println("----BEAMS="+beams.beam+" --------------");
          for(int q=0;q<beams.size();q++) {
            lset=(LinecountSet)beams.elementAt(q);
            System.out.println(lset.toString());
          }
        }
      }
    }
  } 
    

  
  /**
   * Validates the loaded quality tree and stops at the first violation, leaving messages in
   * resultPrint. noLpiInfoRes beams must lie in 1..MaxBeams, and Resolution dpi values must rise
   * strictly. Beams numbers must rise strictly within each Resolution, and each LPI range needs
   * its upper bound at or above its lower one. errorCode is not changed.
   */
  public boolean checkQualityTable() { 
    
    resultPrint=new Vector();
        
    if(quality==null) {resultPrint.addElement("Quality Table read-error");System.out.println("Table read-error");return false;}
    if(quality.size()<=0) {resultPrint.addElement("Empty Quality Table, no Optik setting found");System.out.println("Empty Table, no Optik setting found");return false;}
    
    int myOptik=0;
    double myRes=0;
    int myBeams=0;
    LinecountSet lset=null;
    Beams beams=null;
    Resolution res=null;
    Optik optk=null;
    double reso=0;
    
    ResBeam rb;
    
    for(int n=0;n<quality.size();n++) {
      
      optk=(Optik)quality.elementAt(n);      
      myOptik=optk.MaxBeams; 
      
      myRes=0;  
      
      reso=0.0;
      
      if(optk.noLpiInfoRes!=null) {
        
        for(int z=0;z<optk.noLpiInfoRes.size();z++) {
          rb = (ResBeam)optk.noLpiInfoRes.elementAt(z);
          // rb.beam is the entry's largest beam, because the loader sorts the beams and takes the
          // last. This test therefore bounds all of them from above.
          if((rb.beam>myOptik)||(rb.beam<1)) {
            resultPrint.addElement("Optik="+myOptik+" "+"noLpiInfoRes="+Converter.formatDouble(rb.resolution)+"[DPI] beam="+rb.beam+" beam > maxBeams !");
            return false;
          }
        }
      }
      
      for(int m=0;m<optk.size();m++) {
        
        double oldres=reso;
        
        res=(Resolution)optk.elementAt(m);
        reso=res.dpi;
        myRes = res.dpi;
        // reso starts at 0 for each Optik, so a first dpi of 0 or less also fails this check.
        if(oldres>=reso) {resultPrint.addElement("Optik="+myOptik+" "+"Resolution="+Converter.formatDouble(myRes));System.out.println("Optik="+myOptik+" "+"Resolution="+Converter.formatDouble(myRes));resultPrint.addElement("Resolution is not in ascending order !");System.out.println("Resolution is not in ascending order !");return false;}
        myBeams=0;
        
        int beam=0,oldbeam;
        
        for(int q=0;q<res.size();q++) {
          
          beams=(Beams)res.elementAt(q);
          
          oldbeam=beam;
          
          myBeams=beams.beam;
          beam=beams.beam;
          
          // beam starts at 0 for each Resolution, so a first Beams value below 1 fails too.
          // Example: Beams 2, 4, 4 fails at the second 4.
          if(oldbeam>=beam) {
            resultPrint.addElement("Optik="+optk.MaxBeams+" "+"Resolution="+Converter.formatDouble(myRes)+" Beams="+myBeams);
             System.out.println("Optik="+optk.MaxBeams+" "+"Resolution="+Converter.formatDouble(myRes)+" Beams="+myBeams);
            resultPrint.addElement("Beams are not in ascending order !");
            System.out.println("Beams are not in ascending order !");
            return false;
          }
          
          for(int z=0;z<beams.size();z++) {
            
            lset=(LinecountSet)beams.elementAt(z);
            for(int r=0;r<lset.size();r++) {
              DPoint p=(DPoint)lset.elementAt(r);
              
              if(p.getY()<p.getX()) {
                resultPrint.addElement("Optik="+optk.MaxBeams+" "+"Resolution="+Converter.formatDouble(myRes)+" Beams="+myBeams);
                resultPrint.addElement("LPI area is invalid ! LPI="+p.getX()+"-"+p.getY());
                System.out.println("LPI area is invalid ! LPI="+p.getX()+"-"+p.getY());
                return false;
              }
            }
          }
          
        }
      }
    }
    
    return true;
  }
  
  /**
   * Validates the ABS beam table found by name through getUsedTable, so an unknown name checks the
   * last table, and returns the first error code. adv_beams must rise strictly above 0 and be no
   * larger than beam. adv_beams plus reload, jitter and weave, each counted only above -1, must
   * equal beam. Balance or phase lists with more than one value need exactly beam entries.
   */
  public int checkABSBeamTable(String name) { 
    
    resultPrint=new Vector();
    
    String errorString="Old beamtable format, unable to load with this program version!";
        
    // An OLDBEAMTABLE result already stored in simple_error is reported without looking at any
    // table.
    if(simple_error==Quality.OLDBEAMTABLE) {
      System.out.println("loadABSBeamTable() error:"+errorString);
      resultPrint.addElement(errorString);
      return Quality.OLDBEAMTABLE;
    }        
    Vector simple=getUsedTable(name);
    if(simple==null) {resultPrint.addElement("Abs Beam Table read-error");System.out.println("Abs Beam Table read-error");return Quality.NOSIMPLETABLE;}
    if(simple.size()<=0) {resultPrint.addElement("Empty Table, no abs beam setting found");System.out.println("Empty Table, no abs beam setting found");return Quality.NOSIMPLETABLE;}
    
   
    int myBeams=0;
    Beamset bs;
    int oldbeam;
    Optik optk;
    for(int q=0;q<simple.size();q++) {
      optk=(Optik)simple.elementAt(q);
      myBeams=0;
      for(int n=0;n<optk.size();n++) {
      
        bs=(Beamset)optk.elementAt(n);
        oldbeam=myBeams;
        myBeams=bs.adv_beams;
        int beam=0;
        // Example: adv_beams 6, reload 1, jitter -1 and weave 1 give 6+1+1 = 8, so beam must be 8.
        if(bs.reload>-1)beam+=bs.reload;
        if(bs.jitter>-1)beam+=bs.jitter;
        if(bs.weave>-1)beam+=bs.weave;
        // check ascending order
        if (oldbeam>=myBeams) {
          resultPrint.addElement("At Optik="+optk.MaxBeams+" beams="+bs.adv_beams+" Beams are not in ascending order !");
          return Quality.FAULTYQUALITYTABLE;
        }
        // Check code
        if (myBeams>bs.beam) {
          resultPrint.addElement("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") are larger than number of used beams: used="+bs.beam);
          System.out.println("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") are larger than number of used beams: used="+bs.beam);
          return Quality.FAULTYQUALITYTABLE;
        }
        if(myBeams+beam!=bs.beam) {
          resultPrint.addElement("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong number of beams !");
          System.out.println("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong number of beams !");
          return Quality.FAULTYQUALITYTABLE;
        }
        // A single balance or phase value is accepted whatever beam is.
        if((bs.balance!=null)&&(bs.balance.length>1)&&(bs.beam!=bs.balance.length)) {
          resultPrint.addElement("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong balance setting !");
          System.out.println("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong balance setting !");
          return Quality.FAULTYQUALITYTABLE;
        }
        if((bs.phase!=null)&&(bs.phase.length>1)&&(bs.beam!=bs.phase.length)) {
          resultPrint.addElement("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong phase setting !");
          System.out.println("At Optik="+optk.MaxBeams+" advbeams ("+bs.adv_beams+") using wrong phase setting !");
          return Quality.FAULTYQUALITYTABLE;
        }
      
      }
    }
    return Quality.NOERROR;
  
  }
  
  private boolean loadQualityTable(String file) {
    
    Vector raw=ReadText.readTextFile(file,true);
    return loadQualityTable(raw);   
  }
  
    
  /**
   * Parses new-format lines into one Optik, appended to a fresh quality Vector; earlier quality
   * and seLines content is discarded. Resolution, Beams (or AdvBEAMS), Angle and LPI lines nest in
   * that order, and each opening line first attaches the pending child blocks to their parents.
   * Any exception, such as an Angle line before any Beams line, ends with FAULTYQUALITYTABLE. The
   * failing context is then left in resultPrint and the E_ fields.
   */
  public boolean loadQualityTable(Vector raw) {
	    
    //check for null pointer 
    
    if(raw==null) {errorCode=NOQUALITYTABLE;return false;}
	    
    // Separators for the beam lists on defResolutionSet lines: space, comma or semicolon.
    char [] sepchar=new char[3];
    sepchar[0]=' ';
    sepchar[1]=',';
    sepchar[2]=';';
	    
    String [] pair=new String[2],pv,pbs,area;
    String tmp=null;
    LinecountSet lset=null;
    Resolution res=null;
    Optik optk=null;
    Beams beams=null;
    ResBeam rb;
    ResTable reT;
    DPoint p;
    
	quality = new Vector();
	seLines=new Vector();	    
	 boolean debug=false;     
	 // MaxBeams starts at -10 so the first Beams line raises it. After parsing it holds the
	 // largest beam number in the file.
	 optk=new Optik();
	 optk.noLpiInfoRes=new Vector();
	 optk.tableSelection=new Vector();
     optk.excludeBeamsForPlateType=new Vector();
	 optk.MaxBeams=-10;
	 
     try {
        
        for(int n=0;n<raw.size();n++) {
          
          tmp=raw.elementAt(n).toString();
          pair=ReadText.getKey(tmp);
          if(debug)System.out.println("line="+tmp);
          if(pair!=null) {
        	  if(debug)System.out.println("key="+pair[0]+" value="+pair[1]);
            
            // Lines with an SE_ key are stored verbatim and take no other part in parsing.
            if (pair[0].startsWith(Quality.SEIDENT)) {
              // System Error Line
              seLines.addElement(tmp);              
            }
            else if(pair[0].equalsIgnoreCase(Quality.EXCLUDEBEAM)) {              
              // value format: PlateType:beam,beam,...
              pv=ReadText.getKey(pair[1],':');
              Exclude ex=new Exclude();
              ex.plateType=pv[0];
              pbs=ReadText.getSeparatedValues(pv[1],',');
              ex.beams=new int[pbs.length];
              for(int q=0;q<pbs.length;q++)ex.beams[q]=Converter.getInt(pbs[q],0);
              optk.excludeBeamsForPlateType.addElement(ex);
              System.out.println("loadQualityTable() exclude="+ex);
            }
        
            else if((pair[0].equalsIgnoreCase(Quality.DEFRESOLUTIONSET))||(pair[0].equalsIgnoreCase(Quality.NOLINECOUNT))) {
              // value format: resolution:beam,beam,...
              if(optk.noLpiInfoRes!=null) {
                rb=new ResBeam();
                // Example: value 2540:8,4;6 gives resolution 2540, beams sorted to [4,6,8] and
                // beam 8.
                pv=ReadText.getKey(pair[1],':');
                rb.resolution=Converter.getDouble(pv[0],0.0);
                pbs=ReadText.getSeparatedValues(pv[1],sepchar);
                rb.beams=new int[pbs.length];
                for(int zz=0;zz<pbs.length;zz++)rb.beams[zz]=Converter.getInt(pbs[zz],-1);
                // Sorting puts the largest beam last so rb.beam can take it, and checkQualityTable
                // later bounds that value by MaxBeams.
                new QSort().sort(rb.beams);
                rb.beam=rb.beams[rb.beams.length-1];
                for(int zz=0;zz<rb.beams.length;zz++) {
                  // Any beam below 1 rejects the table, with a message but no errorCode change.
                  if(rb.beams[zz]<1) {
                    resultPrint.addElement("Line="+tmp);
                    resultPrint.addElement("Illegal adv_beam for Resolution setting !");
                    return false;
                  }
                }
                optk.noLpiInfoRes.addElement(rb);
              }
            } 
            else if(pair[0].equalsIgnoreCase(Quality.BEAMTABLESEL)) {
              // Value format is lo-hi:prefix. Example: 2000-2600:hr gives the resolution range
              // (2000,2600) and a file name built by ResTable.getFullName.
              reT=new ResTable();
              pv=ReadText.getKey(pair[1],':');
              area=ReadText.getKey(pv[0],'-');
              reT.resolution=new DPoint(Converter.getDouble(area[0],0.0),Converter.getDouble(area[1],0.0));
              reT.prefix=pv[1];
              reT.fullname=reT.getFullName(pv[1]);
              optk.tableSelection.addElement(reT);
            }
            else if(pair[0].equalsIgnoreCase(Quality.RESOLUTION)) {
              // Closing order matters: the open LinecountSet goes into its Beams, that Beams into
              // the current Resolution, and that Resolution into the Optik, all before a new
              // Resolution starts.
              if(lset!=null) {beams.addElement(lset);if(debug)System.out.println("(2) Add to beams="+beams.beam+" ->"+lset);lset=null;}
              if(beams!=null) {res.addElement(beams);if(debug)System.out.println("(2) Add to res="+res.dpi+" ->"+lset);beams=null;}
              if(res!=null) {optk.addElement(res);if(debug)System.out.println("Add to optik="+optk.MaxBeams+" res="+res.dpi+" res.size="+res.size());}
              res=new Resolution();
              res.dpi=Converter.getDouble(pair[1],0.0);
            }
            else if((pair[0].equalsIgnoreCase(Quality.BEAMS))|(pair[0].equalsIgnoreCase(Quality.SADVBEAMS))){
            // reading target beams                            
              if(lset!=null) {beams.addElement(lset);lset=null;if(debug)System.out.println("Add to beams="+beams.beam+" ->"+lset);}
              // The previous Beams is added to the current Resolution before a new one begins; the
              // open LinecountSet was attached just above.
              if(beams!=null) {res.addElement(beams);if(debug)System.out.println("Add to optik="+optk.MaxBeams+" res="+res.dpi+" res.size="+res.size());}
              beams=new Beams();
              beams.beam=Converter.getInt(pair[1],-1);
              // find MAX beams
              if(optk.MaxBeams<beams.beam)optk.MaxBeams=beams.beam;  
            }
            else if(pair[0].equalsIgnoreCase(Quality.ANGLE)) {
              if(lset!=null) {beams.addElement(lset);if(debug)System.out.println("(4) Add to beams="+beams.beam+" ->"+lset);lset=null;}
              lset=new LinecountSet();
              // The Angle value is one or two numbers split at a comma. A single value gives the
              // same angle for X and Y, so 45 gives (45,45).
              lset.angle=getArea(pair[1],',');
            }
            else if(pair[0].equalsIgnoreCase(Quality.LPI)) {
              // The LPI value lo-hi becomes a DPoint range. A single value of -1 makes getArea
              // return null, and the line is skipped. An LPI line before any Angle line throws and
              // fails the load.
              p=getArea(pair[1],'-');
              if(p!=null) {
            	lset.addElement(p); 
            	if(debug)System.out.println("add lpi="+p);
              }                    
            }
            
          }
        }
           
      }
      catch(Exception e) {
          if(debug)System.out.println("Fault: lset="+lset+" beams="+beams+" beam="+beams.beam+" res="+res+" optk="+optk+" MaxBeams="+optk.MaxBeams);
          errorCode=FAULTYQUALITYTABLE;
          // Keeps the parser objects as they were at the failing line, so callers can see how far
          // parsing got.
          E_res=res;E_optk=optk;E_beams=beams;E_lset=lset;E_line=tmp;
                                
      	  String errorString=tmp;
      	  resultPrint.addElement("Line="+errorString);
      	  errorString="";
          if(optk!=null)errorString+="At optik="+optk.MaxBeams;
          if(res!=null)errorString+=" res="+res.dpi;
          if(beams!=null)errorString+=" beam="+beams.beam;
          if(errorString.length()>0)resultPrint.addElement(errorString);
          errorString="";
          if(beams!=null)errorString+=beams;
          if(errorString.length()>0)resultPrint.addElement(errorString);
          errorString="";
          if(lset!=null)errorString+="lset="+lset;
          if(errorString.length()>0)resultPrint.addElement(errorString);
       	  return false;
      }
      // Attaches the still-open Angle block with its Beams and Resolution. The Optik itself is
      // appended on every successful parse.
      if(lset!=null) {
      	beams.addElement(lset);
      	res.addElement(beams);
    	optk.addElement(res);
      }
      quality.addElement(optk);
     
      return true;
      
    }
  
    private boolean loadOldQualityTable(String file) {
        
        Vector raw=ReadText.readTextFile(file,true);
        return loadQualityTable(raw);   
      }
      
        
    /**
     * Parses old-format lines, where each Optikcode line starts a new Optik with that MaxBeams, so
     * quality may end up with several Optiks. defResolutionSet takes a single resolution:beam
     * pair. Beams lines do not change MaxBeams, and exclude and BeamtableSelection keys are not
     * read.
     */
    public boolean loadOldQualityTable(Vector raw) {
      
       
        //check for null pointer 
      
        if(raw==null) {errorCode=NOQUALITYTABLE;return false;}
    	    
        
        String [] pair=new String[2];
        String tmp=null;
        LinecountSet lset=null;
        Resolution res=null;
        Optik optk=null;
        Beams beams=null;
        ResBeam rb;
        DPoint p;
        
    	quality = new Vector();
    	seLines=new Vector();	       
    	 boolean debug=false;
         
         try {
            
            for(int n=0;n<raw.size();n++) {
              
              tmp=raw.elementAt(n).toString();
              pair=ReadText.getKey(tmp);
              if(debug)System.out.println("line="+tmp);
              if(pair!=null) {
            	  if(debug)System.out.println("key="+pair[0]+" value="+pair[1]);
                
                if (pair[0].startsWith(Quality.SEIDENT)) {
                  // System Error Line
                  seLines.addElement(tmp);              
                }
                
                else if(pair[0].equalsIgnoreCase(Quality.OPTICCODE)) {
                  // new Optik is found
                  
                   if(res!=null) {
                    // A new Optikcode line closes the whole open chain of LinecountSet, Beams and
                    // Resolution into the previous Optik before that Optik is appended.
                    if(lset!=null) {
                      beams.addElement(lset);lset=null;
                      if(debug)System.out.println("(3)Add to beams="+beams.beam+" ->"+lset);
                    }
                    if(beams!=null) {
                      res.addElement(beams);beams=null;
                      if(debug)System.out.println("(3)Add to res="+res.dpi+" ->"+beams);
                    }
                    optk.addElement(res);
                    if(debug)System.out.println("(3) Add to optik="+optk.MaxBeams+" res="+res.dpi+" res.size="+res.size());
                    res=null;
                  }
                  // On the first Optikcode line optk is still null, so nothing is appended.
                  if(optk!=null) {
                    quality.addElement(optk);
                    if(debug)System.out.println("------Add Optik to result:"+optk.MaxBeams);
                  }
                   optk=new Optik();
                   optk.noLpiInfoRes=new Vector();
                   optk.tableSelection=new Vector();
                   optk.MaxBeams=Converter.getInt(pair[1],1);
                  
                }
                
                else if(pair[0].equalsIgnoreCase(Quality.DEFRESOLUTIONSET)) {
                    // value format: resolution:beam
                    if(optk.noLpiInfoRes!=null) {
                      rb=new ResBeam();
                      // Example: 2540:8 gives resolution 2540 and beam 8, which is also stored as
                      // a one-element beams array.
                      DPoint pr=getArea(pair[1],':');
                      rb.resolution=pr.getX();
                      rb.beam=pr.getY().intValue();
                      rb.beams=new int[1];rb.beams[0]=rb.beam;
                      optk.noLpiInfoRes.addElement(rb);
                    }
                    
                    
                }   
                           
                else if(pair[0].equalsIgnoreCase(Quality.RESOLUTION)) {
                  if(lset!=null) {beams.addElement(lset);if(debug)System.out.println("(2) Add to beams="+beams.beam+" ->"+lset);lset=null;}
                  if(beams!=null) {res.addElement(beams);if(debug)System.out.println("(2) Add to res="+res.dpi+" ->"+lset);beams=null;}
                  if(res!=null) {optk.addElement(res);if(debug)System.out.println("Add to optik="+optk.MaxBeams+" res="+res.dpi+" res.size="+res.size());}
                  res=new Resolution();
                  res.dpi=Converter.getDouble(pair[1],0.0);
                }
                
                else if((pair[0].equalsIgnoreCase(Quality.BEAMS))|(pair[0].equalsIgnoreCase(Quality.SADVBEAMS))){
                  if(lset!=null) {beams.addElement(lset);lset=null;if(debug)System.out.println("Add to beams="+beams.beam+" ->"+lset);}
                  if(beams!=null) {res.addElement(beams);if(debug)System.out.println("Add to optik="+optk.MaxBeams+" res="+res.dpi+" res.size="+res.size());}
                  beams=new Beams();
                  beams.beam=Converter.getInt(pair[1],-1);
                }
                
                else if(pair[0].equalsIgnoreCase(Quality.ANGLE)) {
                  if(lset!=null) {beams.addElement(lset);if(debug)System.out.println("(4) Add to beams="+beams.beam+" ->"+lset);lset=null;}
                  lset=new LinecountSet();
                  lset.angle=getArea(pair[1],',');
                }
                
                else if(pair[0].equalsIgnoreCase(Quality.LPI)) {
                  p=getArea(pair[1],'-');
                  if(p!=null) {
                	lset.addElement(p);
                	if(debug)System.out.println("add lpi="+p);
                  }                    
                }
            }
          }
               
          }
          catch(Exception e) {
              if(debug)System.out.println("Fault: lset="+lset+" beams="+beams+" beam="+beams.beam+" res="+res+" optk="+optk+" MaxBeams="+optk.MaxBeams);
              errorCode=FAULTYQUALITYTABLE;
              E_res=res;E_optk=optk;E_beams=beams;E_lset=lset;E_line=tmp;
                                    
          	  String errorString=tmp;
          	  resultPrint.addElement("Line="+errorString);
          	  errorString="";
              if(optk!=null)errorString+="At optik="+optk.MaxBeams;
              if(res!=null)errorString+=" res="+res.dpi;
              if(beams!=null)errorString+=" beam="+beams.beam;
              if(errorString.length()>0)resultPrint.addElement(errorString);
              errorString="";
              if(beams!=null)errorString+=beams;
              if(errorString.length()>0)resultPrint.addElement(errorString);
              errorString="";
              if(lset!=null)errorString+="lset="+lset;
              if(errorString.length()>0)resultPrint.addElement(errorString);
           	  return false;
          }
          if(lset!=null) {
          	beams.addElement(lset);
          	res.addElement(beams);
        	optk.addElement(res);
        	quality.addElement(optk);
          }
          return true;
          
        }
  
    
    /**
     * Drops # lines, then loads the rest as ABS beam table name, appending to btables. The table
     * is checked only if loading returned NOERROR. The check looks tables up by name, so an
     * earlier table with the same name is the one checked. simple_error and the return value both
     * hold the resulting code.
     */
    public int loadABSBeamTableFromVector(String o[],String name,DPoint tres) {
      Vector v=new Vector();
      int n;
      for(n=0;n<o.length;n++) {      
		if(!o[n].startsWith("#")) v.addElement(o[n]);
	  }
      if((simple_error=loadABSBeamTable(v,name,tres))==0) {
        simple_error=checkABSBeamTable(name);
      }
      return simple_error;
    }
      
  private int loadABSBeamTable(String file,String name,DPoint tres) {
    
      Vector raw=ReadText.readTextFile(file,true);
      return loadABSBeamTable(raw,name,tres);
  }
    
      
  /**
   * Builds one Optik named name that holds Beamsets in file order, and appends a Vector containing
   * it to btables. Every call appends, so loading a name twice leaves two entries and getUsedTable
   * finds the first. ADV_BEAMS starts a Beamset and other keys fill the current one. A key before
   * the first ADV_BEAMS therefore throws and returns FAULTYQUALITYTABLE.
   */
  private int loadABSBeamTable(Vector raw,String name,DPoint tres) {
  
    //check for null pointer 
    
    if(raw==null)return Quality.FAULTYQUALITYTABLE;
    try {
      String [] pair=new String[2],bal;
      Beamset bs=null;
      Optik optk=null;
      
      // Created on first use so that successive loads accumulate tables.
      if(btables==null) btables=new Vector();
      Vector simple=new Vector();
      
      char[] seps=new char[3];
      seps[0]=' ';
      seps[1]=',';
      seps[2]=';';
      optk=new Optik();
      optk.name=name;
      optk.beamTableResArea=tres;
     
      for(int n=0;n<raw.size();n++) {
        String tmp=(String)raw.elementAt(n);
        pair=ReadText.getKey(tmp);
        if(pair!=null) {
          if(pair[0].equalsIgnoreCase(Quality.ADVBEAMS)) {
              // The previous Beamset is stored only when the next ADV_BEAMS line starts; the last
              // one is stored after the loop.
              if(bs!=null)optk.addElement(bs);
              bs=new Beamset();
              bs.adv_beams=Converter.getInt(pair[1],1);
              bs.tablename=name;
          }
          else if(pair[0].equalsIgnoreCase(Quality.RELOAD))bs.reload=Converter.getInt(pair[1],-1);
          else if(pair[0].equalsIgnoreCase(Quality.BEAMS))bs.beam=Converter.getInt(pair[1],1);
          else if(pair[0].equalsIgnoreCase(Quality.WEAVE))bs.weave=Converter.getInt(pair[1],-1);
          else if(pair[0].equalsIgnoreCase(Quality.JITTER))bs.jitter=Converter.getInt(pair[1],-1);
          else if(pair[0].equalsIgnoreCase(Quality.CORR))bs.correction=Converter.getDouble(pair[1],1.0);
          else if(pair[0].equalsIgnoreCase(Quality.BALANCE)){
              // Balance and Phase lists split on space, comma or semicolon, and checkABSBeamTable
              // later compares their length with beam.
              bal=ReadText.getSeparatedValues(pair[1],seps);
              bs.balance=new double[bal.length];
              for(int a=0;a<bal.length;a++){bs.balance[a]=Converter.getDouble(bal[a],100.0);}
          }
          else if(pair[0].equalsIgnoreCase(Quality.PHASE)){
              bal=ReadText.getSeparatedValues(pair[1],seps);
              bs.phase=new double[bal.length];
              for(int a=0;a<bal.length;a++){bs.phase[a]=Converter.getDouble(bal[a],100.0);}
          }
        }
        
      }
      // With no ADV_BEAMS line, the appended entry is an empty Vector. That empty entry stops
      // getUsedTable's search for tables loaded after it.
      if(bs!=null) {
        optk.addElement(bs);
        simple.addElement(optk);
      }
      btables.addElement(simple);
      return Quality.NOERROR;
    }
    catch(Exception ex){return Quality.FAULTYQUALITYTABLE;}
  }
  
  
  /**
   * Reads a beam test file into testV as Optiks holding Resolutions that hold ResultBeam jobs;
   * each job lists LinecountAngleSet lines. Optikcode, Resolution and resultingBeam lines open new
   * levels, while LPI lines add to the current job and create one if needed. Jobs without LPI
   * lines are dropped. A parse exception prints its stack trace and returns false.
   */
  public boolean loadTestTable(String file) {
   
    Vector raw=ReadText.readTextFile(file,true);
    if(raw==null) {
      System.out.println("Empty testfile !");
      return false;
    }
    String [] pair=new String[2];
    String tmp;
    LinecountAngleSet lset=null;
    ResultBeam rbeam=null;
    Resolution res=null;
    Optik optk=null;
    
    testV=new Vector();
       
    try {
      for(int n=0;n<raw.size();n++) {
        tmp=raw.elementAt(n).toString();
        pair=ReadText.getKey(tmp);
        if(pair!=null) {
          if(pair[0].equalsIgnoreCase(Quality.OPTICCODE)) {
            // new Optik is found
            if(res!=null) {
              lset=null;
              if((rbeam!=null)&&(rbeam.size()>0)) {
                res.addElement(rbeam);
                rbeam=null;
              }
              optk.addElement(res);
              res=null;
            }
            if(optk!=null)testV.addElement(optk);
            optk=new Optik();
            optk.MaxBeams=Converter.getInt(pair[1],1);
          }
          else if(pair[0].equalsIgnoreCase(Quality.RESOLUTION)) {
            lset=null;
            if((rbeam!=null)&&(rbeam.size()>0)) {
              res.addElement(rbeam);
              rbeam=null;
            }
            if(res!=null)optk.addElement(res);
            res=new Resolution();
            res.dpi=Converter.getDouble(pair[1],0.0);
          }
          
          else if(pair[0].equalsIgnoreCase(Quality.RESULTINGBEAM)) {
            if((res!=null)&&(rbeam!=null)&&(rbeam.size()>0))res.addElement(rbeam);
            rbeam=new ResultBeam();
            lset=null;
          }
          
          else if(pair[0].equalsIgnoreCase(Quality.LPI)) {
            lset=setTestObject(pair[1]);
            if(rbeam==null) rbeam=new ResultBeam();
            rbeam.addElement(lset);
          }
          
        }
      }
    }
    
    catch(Exception e) {e.printStackTrace();return false;}
    // Attaches the last job and Resolution. A file without any Resolution line adds nothing to
    // testV, even if it has an Optikcode line.
    if(res!=null) {
      if((rbeam!=null)&&(rbeam.size()>0))res.addElement(rbeam);
      optk.addElement(res);
      testV.addElement(optk);
    }
    return true;
  }
  
  
  /**
   * Writes testV to a text file that starts with a timestamp, the cdiHost text and the
   * possibleBeams text. Each job follows with its LPI lines, the beams selected per linecount and
   * its resultingBeam. The writer is closed on both the normal and the exception path, and any
   * exception returns false.
   */
  public boolean printTestTable(String file,String possibleBeams,String cdiHost) {
    
    SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    long millis = (new Date()).getTime();
    String wert = datef.format(new Date(millis));    
    File fdes = new File(file);
    PrintWriter prs=null;
    try {
      prs=EnvironmentObject.getPrintWriter(fdes,utf);
      prs.println("##########################################");
	  prs.println("# LPI Beam Test-table.\t\t\t #");
	  prs.println("# "+wert+"\tc = line.charAt(0);\t \t#");
	  prs.println("# "+cdiHost+"\t\t \t\t#");
	  prs.println("#\t\t\t\t\t #");
   	  prs.println("##########################################");
	  prs.println("#");
      LinecountAngleSet lset=null;
      ResultBeam rbeam=null;
      Resolution res=null;
      System.out.println("(1) new Rbeam !");
      Optik optk=null;      
      prs.println("#### Possible Beams from machine="+possibleBeams+" ####");
      for(int n=0;n<testV.size();n++) {
        optk=(Optik)testV.elementAt(n);
        prs.println("#################################################");
  	    prs.println("# Optikcode "+optk.MaxBeams+"\t\t\t\t#");
  	    prs.println("#########c = line.charAt(0);########################################");
  	    prs.println("Optikcode="+optk.MaxBeams);
  	    System.out.println("----------Optik="+optk.MaxBeams+"--------------------");
        for(int m=0;m<optk.size();m++) {
          res=(Resolution)optk.elementAt(m);
          prs.println("################## Resolution "+Converter.formatDouble(res.dpi)+" ############");
          prs.println("Resolution="+Converter.formatDouble(res.dpi));
          for(int p=0;p<res.size();p++) {
            rbeam=(ResultBeam)res.elementAt(p);
              prs.println("#----- One Job: --------");
              for(int q=0;q<rbeam.size();q++) {
	            lset=(LinecountAngleSet)rbeam.elementAt(q);
	            prs.println(lset.toString());
              }
              TestJobObject tjo;
              // Each job's selectedBeams must be set before printing. A null list ends the write
              // through the exception path, which returns false.
              for(int b=0;b<rbeam.selectedBeams.size();b++) {
                tjo=(TestJobObject)rbeam.selectedBeams.elementAt(b);
                prs.println("# For lpi="+tjo.linecount+" angle="+tjo.angle+" beams="+tjo.beams);
              }
              prs.println("ResultingBeam="+rbeam.resultingBeam);
          }
        }
      }
      prs.close();
    }
    catch(Exception e) {if(prs!=null)prs.close();System.out.println("SaveJob: "+e);return false;}
    return true;
  }
  
  /**
   * Parses "lc angle=a,b,..." without regard to case. The text before "angle=" is the linecount
   * and the comma-separated values after it are the angles. Example: "133 Angle=15,75" gives
   * linecount 133 and angles [15,75]. Without "angle=" the result keeps linecount 0 and null
   * angles, and an exception gives null.
   */
  private LinecountAngleSet setTestObject(String in) {
    try {
      LinecountAngleSet lset=new LinecountAngleSet(); 
      String tmp=in.toLowerCase();
      String [] angs;
      int n=tmp.indexOf("angle=");
      if(n>-1) {
        tmp=in.substring(0,n).trim();     
        lset.linecount=Converter.getDouble(tmp,0.0);  
        tmp=in.substring(n+6,in.length());
        angs=ReadText.getSeparatedValues(tmp,',');
        lset.angles=new double[angs.length];
        for(n=0;n<angs.length;n++){lset.angles[n]=Converter.getDouble(angs[n],0.0);}  
        }
        return lset;
      }
      catch (Exception e) {return null;}
    }
  
   
  /**
   * One test job: its linecount lines as elements, plus the beam finally chosen (-1 until set) and
   * the per-linecount selections.
   */
  public class ResultBeam extends Vector {
	private static final long serialVersionUID = 6505518130173128500L;
	public int resultingBeam=-1;
    public Vector selectedBeams=null; 
  }
  
  /**
   * One test line: a linecount with every screen angle it must be checked at.
   */
  public class LinecountAngleSet {
    public double linecount,angles[];
    @Override
	public String toString() {
      // Prints LPI= and ANGLE= followed by the numbers as Converter.formatDouble renders them,
      // separated by commas. Null angles print Invalid.
      String r="LPI="+Converter.formatDouble(linecount)+" ANGLE=";
      try {
        for(int n=0;n<angles.length;n++) {
        	r+=Converter.formatDouble(angles[n]);
    	  if(n<angles.length-1)r+=", ";
        }
      }
      catch(Exception e){r+="Invalid";}
      return r;
    }  
  }
   
  /**
   * Links one linecount and angle with the list of beams found valid for it.
   */
  public class TestJobObject { 
	public double linecount,angle;
	Vector beams;
  }
  
  /**
   * Splits val at the first sep into a lo/hi DPoint, trimming both parts. With no separator, or
   * one at index 0, the whole value is both X and Y, and a value of -1 gives null. Examples:
   * "100-150" with '-' gives (100,150), and "45" gives (45,45).
   */
  private DPoint getArea(String val,int sep) {
    DPoint p=null;
    
    int n=val.indexOf(sep);
    p=new DPoint();
    if(n<=0) {p.setY(Converter.getDouble(val,-1.0));p.setX(p.getY());if(p.getX()==-1.0){return null;} }
    else {
      p.setX(Converter.getDouble(val.substring(0,n).trim(),0.0));
      p.setY(Converter.getDouble(val.substring(n+1,val.length()).trim(),0.0));
    } 
    return p;      
  }
  
  /**
   * Holds Resolution entries when built from a quality table and Beamset entries when built from
   * an ABS beam table. getOptik matches MaxBeams and getUsedTable matches name.
   */
  public class Optik extends Vector {
	private static final long serialVersionUID = -2513877256505616802L;
	public int MaxBeams; 
    public Vector noLpiInfoRes; // resolution to beam settings used when no linecount selection is possible
    /**
     * Exclude entries, one per plate type; only the new-format loader fills this list.
     */
    public Vector excludeBeamsForPlateType;
    /**
     * ResTable entries read from BeamtableSelection lines, handed out by getBeamTables.
     */
    public Vector tableSelection;
    public String name="";
    /**
     * Resolution range passed with an ABS beam table load.
     */
    DPoint beamTableResArea;
  }

  /**
   * One table resolution with its Beams blocks. After checkQualityTable passes, these are in
   * rising dpi order.
   */
  public class Resolution extends Vector {
	private static final long serialVersionUID = -7541645864015632407L;
	public double dpi;  
  }

  /**
   * One beam count with its LinecountSets, one per angle pair.
   */
  public class Beams extends Vector {
	private static final long serialVersionUID = -6990373581257341080L;
	int beam;
  }

  /**
   * LPI ranges (DPoint lo/hi) valid for a beam count at the screen angles in angle; both angles
   * count when matching.
   */
  public class LinecountSet extends Vector {
	private static final long serialVersionUID = -3039002697379982250L;
	DPoint angle;
    
    @Override
	public String toString() {
      // Example: angle (15,75) with ranges 100-150 and 160-180 prints Angle=15.0, 75.0
      // LC=100.0-150.0; LC=160.0-180.0.
      String tmp="Angle="+angle.getX()+", "+angle.getY()+" ";
      for(int n=0;n<size();n++) {
	     DPoint lc=(DPoint)elementAt(n);
	     tmp+="LC="+lc.getX()+"-"+lc.getY();
         if(n<size()-1)tmp+="; ";
	  }
      return tmp;
    }
  }
  
  /**
   * A resolution with the beams usable there when no linecount selection is possible. beams is
   * sorted and beam is its largest value.
   */
  public class ResBeam extends Vector {
	private static final long serialVersionUID = 685136453689849967L;
	public double resolution;
	public int beam;
	public int optik=0;
	public int [] beams;
  }
  
  /**
   * A resolution range and the beam table file it selects.
   */
  public class ResTable {
    public DPoint resolution;
    public String prefix;
    public String fullname;
    public String getFullName(String pre) {
      // Example: prefix hr gives beamtable_base_name, then _hr, then table_extension, i.e.
      // <base>_hr.qual.
      return beamtable_base_name+"_"+pre+table_extension;
    }
  }
  
  /**
   * Beamset is a non-static inner class, so creating one needs an enclosing Quality instance; this
   * method supplies it.
   */
  public Beamset getNewBeamsetInstance() {
    return new Beamset(); 
  }
  
  /**
   * One ABS beam setting: adv_beams and the total beam count beam, which must equal adv_beams plus
   * the reload, weave and jitter beams. It also holds per-beam balance and phase lists and a
   * correction factor.
   */
  public class Beamset {
    
    public int adv_beams;
    public int beam;
    public int reload;
    public int weave;
    public int jitter;
    public double [] balance; 
    public double [] phase; 
    public double correction;
    public String tablename="";
   
    @Override
	public String toString() {  
      String res="adv_beams="+adv_beams+" beam="+beam+
      " reload="+reload+" weave="+weave+" jitter="+jitter;
      return res;
    }  
  }
    
    
  public class RipLinecount extends Vector {
	private static final long serialVersionUID = 1981066204189773655L;
	public double res;    
  }
  
  /**
   * Beam numbers that must not be used for one plate type.
   */
  public class Exclude {
    public String plateType;
    int [] beams;
    @Override
	public String toString() {
      String ex="Exclude plate="+plateType+" excluded Beams=";
      for(int n=0;n<beams.length;n++){
    	ex+=beams[n];
    	if(n<beams.length-1)ex+=", ";
      }
      return ex;
    }  
  }

  public class NoLinecount {
    int optik;
    double res;
    int beam;
  }
  
  /**
   * Console check of getBeams for optik 16 at 70 degrees. It covers resolutions 2010, 2310, 2610
   * and 2910 DPI and linecounts 65 to 145 LPI in steps of 20.
   */
  public void doTest() {
    int maxBeams = 16;
    for (double resolution = 2010; resolution < 3000; resolution+=300) {
      System.out.println("----- Next resolution:"+resolution+"[DPI]---------");
      double angle=70;
      for (double linecount = 65; linecount < 160; linecount+=20) {
        Vector posBeam=getBeams(maxBeams,resolution,linecount,angle,true, Quality.NOLOG);
        System.out.print("linecount="+linecount+"[LPI]");
        int beam;
        for(int n=0;n<posBeam.size();n++) {
          beam=((Integer)posBeam.elementAt(n)).intValue();
          if (beam>0) {
            System.out.print(" beams="+beam);    
          }
          else System.out.print(" Illegal value");
        }
        System.out.println("");
      }
    }
  }
  
  private void printVector(Vector v) {
    for(int n=0;n<v.size();n++) {
      System.out.println(v.elementAt(n).toString());
    }
  }
  
  /**
   * Copies resultPrint into result starting at index and returns the next free index, so several
   * Quality objects can fill one array in turn. result must have room for every line.
   */
  public int printVector(String result[],int index) {
    for(int n=0;n<resultPrint.size();n++) {
      result[index++]=resultPrint.elementAt(n).toString();
    }
    return index;
  }
    
  /**
   * Writes each resultPrint line to log; nothing is written when log is null.
   */
  public void printVector(LogFile log){
    if(resultPrint!=null) {
      for(int n=0;n<resultPrint.size();n++) {
        if(log!=null)log.writeLog(resultPrint.elementAt(n).toString());
      }
    } 
  }

/**
 * These getters return the live Vectors, so callers see, and can change, the loaded tables.
 */
public Vector getQuality() {
	return quality;
}

public Vector getBtables() {
	return btables;
}

public Vector getTestV() {
	return testV;
}

public Vector getSeLines() {
	return seLines;
}

/**
 * Holds the TestJobObjects of the latest getBeam or getPossibleBeamsForLinecount call.
 */
public Vector getSelcBeams() {
	return selcBeams;
}
  
}
