/*
 * Parses the key=value text lines of a server reply into Object arrays, and translates between
 * numeric command codes and their names. Each check method builds a table of key names and type
 * letters and passes it with the reply lines to assignKeyValues. That method splits every line
 * with getKey, matches keys ignoring case and converts values through getValue, stopping at a null
 * entry or a line beginning with "End". The result is parallel to the key table, so a caller reads
 * a field by its row index and finds null for a key the reply lacks. The constructor picks one of
 * two static command tables by type; translateCode and getCode look names up in it, and
 * translateExitCode maps exit codes to entries of a caller-supplied text array.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

public class ServerCommand {

	/**
	 * When true, debug() echoes messages to standard output; it is set only in the constructor.
	 */
	private boolean debug = false;
	/**
	 * Command table chosen by the constructor; column 0 of each row is the name that translateCode
	 * returns and getCode searches. The field holds a reference to the static table, so both share
	 * one array.
	 */
	private String [][]thecom;
	/**
	 * Also selects which CMD_MIN/CMD_MAX bounds translateCode and getCode use; any nonzero value
	 * selects the cdid table.
	 */
	private int type = 0; // 0=gravd cmds, 1=cdid cmds

	/**
	 * Exit codes that translateExitCode maps to message indexes; as final ints with constant
	 * initializers they can serve as case labels even though they are instance fields.
	 */
	public final int EXIT_SUCCESS	=		0;	// succ
	public final int EXIT_ILLEGAL =			1;	// illegal usage
	public final int EXIT_INCOMPLETE =		3;	// incomplete
	public final int EXIT_WRITE	=			4;	// write-error
	public final int EXIT_READ =			5;	// read-error 
	public final int EXIT_FILE =			6;	// open/create-error
	public final int EXIT_MEMORY =			7;	// not enough memory
	public final int EXIT_FILTER =			8;	// filter error
	public final int EXIT_BREAK =			9;	// break
	public final int EXIT_SCANNER	=		11;	// scanner not available
	public final int EXIT_OUTPUT	=		12;	// output stopped

	/**
	 * Type letters for the second column of a key table; getValue and assignKeyValues test them
	 * with startsWith, so a type string only needs to begin with one of them.
	 */
	public final String INT_K = "I";			// Integer 
	public final String DOUBLE_K = "D";			// Double
	public final String STRING_K = "S";			// String
	/**
	 * Holds a leading space, so a type string matches it only when it begins with that space; the
	 * key tables here pass this constant itself, which does.
	 */
	public final String BOOL_K = " B";			// boolean
	/**
	 * A key of this type yields Boolean true whenever its line appears, whatever follows the '=';
	 * when the line is absent the slot stays null, not false.
	 */
	public final String SINGLEVALUE_K = "J";	// single key (e.g. exist)
	public final String DARRAY_K = "A";			// double-array 

	// stop reasons
	public static final int JOBDONE_STOP = 0;
	public static final int RUN_INTERLOCK_STOP = 2;
	public static final int STOP_CMD = 3;
	public static final int RED_STOP = 4;
	public static final int INTERLOCK_STOP = 5;
	public static final int CANCEL_STOP = 6;
	/**
	 * FOCUS_ES_STOP and ANY_ES_STOP share the value 7, so a received stop reason cannot tell them
	 * apart and a switch may list only one of them.
	 */
	public static final int FOCUS_ES_STOP = 7;
	public static final int ANY_ES_STOP = 7;
	public static final int DRIVE_EXPOS_ERR_STOP = 8;
	public static final int MOTOR_EINVAL = 9;
	public static final int MOTOR_SYNC_FAULT = 10;
	public static final int STOP_ESERVO = 11;
	public static final int STOP_ELASER = 12;
	public static final int STOP_ESHUTTER = 13;
	public static final int STOP_CLAMPING = 14;
	public static final int MOTSTOP_VETOED = 15;
	public static final int MOTSTOP_START_REFUSED = 16;
	public static final int MOTSTOP_EPLL = 17;
	public static final int MOTSTOP_NOTCAL = 18;
	public static final int MOTSTOP_SPEEDLIMIT = 19;
	public static final int MOTSTOP_BADENC = 20;
	
	/**
	 * Uses the gravd command table (type 0).
	 */
	public ServerCommand(boolean deb){
		this(deb, 0);
	}
	
	/**
	 * type 0 selects Gravd_Commands.thecom and every other value selects Cdid_Commands.thecom;
	 * translateCode and getCode later branch on the same field.
	 */
	public ServerCommand(boolean deb, int type){
		debug = deb;
		this.type = type;
		if (type == 0)
			thecom = Gravd_Commands.thecom;
		else
			thecom = Cdid_Commands.thecom;

	}
	
	/**
	 * Splits one reply line at its first '=' into {key, value}. The key is cut from a lowercased
	 * copy while the value keeps its case, so "ID=Job7" gives {"id", "Job7"}. A line starting with
	 * '=' gives a null key, which assignKeyValues never matches; a line without '=' gives the
	 * whole lowercased line as key and a null value, so "Busy" gives {"busy", null}. Surrounding
	 * whitespace is trimmed first, and in must not be null.
	 */
	public String [] getKey(String in){

		String [] out = new String[2];
		in = in.trim();
		// Keeps the trimmed text before lowercasing, so the value part is cut from the original
		// case using the index found in the lowercased copy.
		String tmp = in;
		in = in.toLowerCase();
		int i = in.indexOf('=');
		if (i > 0){
			out[0]= in.substring(0, i);
			out[1] = tmp.substring(i+1, tmp.length());
		}
		else if (i==0){
			out[0]=null;
			out[1] = tmp.substring(1, tmp.length());
		}
		else
			out[0]= in;

		return out;
	}

	
	/**
	 * Prints only when the debug flag is set, prefixing each message with the class name.
	 */
	private void debug(String in){
		if (debug)
			System.out.println("ServerCommand."+in);
	}
	
	/**
	 * Returns the job id carried by a line already split with getKey, and may overwrite pair[1]. A
	 * key starting with "id" keeps its value; a bare word without '=' becomes the id itself, in
	 * lowercase; any other key=value line yields null. For example "job7" gives "job7", "id=Job7"
	 * gives "Job7" and "qpos=3" gives null. Any key that merely begins with "id", such as "idle",
	 * counts as an id key.
	 */
	private String getIdFromPair(String [] pair){
		// case sensitive
		if (!pair[0].startsWith("id")){
			if (pair[1]==null){
				pair[1] = pair[0];
			}
			else 
				pair[1] = null;
		}
		debug("getIdFromPair() id="+pair[1]);
		return pair[1];
	}
	
	/**
	 * Converts a raw value according to the first letters of its type code. Null or empty input
	 * gives null for every type. INT_K and DOUBLE_K go through Converter with 0 as the second
	 * argument, BOOL_K through Converter.checkState, DARRAY_K yields a double array, and any other
	 * type, STRING_K included, returns the string unchanged.
	 */
	private Object getValue(String in, String type){
		if (in == null || in.length() <= 0)
			return null;
		if (type.startsWith(INT_K))
			return new Integer(Converter.getInt(in, 0));
		else if (type.startsWith(DOUBLE_K))
			return new Double(Converter.getDouble(in, 0));
		else if (type.startsWith(BOOL_K))
			return Converter.checkState(in);
		else if (type.startsWith(DARRAY_K)){
			// Splits on commas and converts each part in turn, so the array has one element per
			// part that ReadText returns.
			String [] svs = ReadText.getSeparatedValues(in, ',');
			double [] res = new double[svs.length];
			for (int n=0;n<svs.length;n++){
				res[n] = Converter.getDouble(svs[n], 0);
			}
			return res;
		}
		else
			return in;
		
	}
	
	/**
	 * Scans the reply from its first line.
	 */
	private Object [] assignKeyValues(String [] res, String [][]key){
		return assignKeyValues(res, key, 0);
	}

	/**
	 * Fills an array parallel to the key table: slot m receives the value of the line whose key
	 * equals key[m][0], ignoring case. Lines are read from index until the end of the array, the
	 * first null entry or a line starting with "End". A key repeated in the reply is overwritten,
	 * so the last occurrence wins; keys absent from the reply, and table rows without a name, stay
	 * null. Lines whose key matches nothing are ignored.
	 */
	private Object [] assignKeyValues(String [] res, String [][]key, int index){
		Object [] o = new Object[key.length];
		String []pair = new String[2];
		// A null entry ends the reply just like the array end, so a partly filled buffer can be
		// passed.
		for (int n=index;n<res.length && res[n]!=null;n++){
			// Only the capitalised form is tested, so a line like "end=1" is parsed as a key,
			// while "End" or "EndOfList" stops the scan before its key is compared.
			if (res[n].startsWith("End"))
				break;
			pair = getKey(res[n]);
			for (int m=0;m<key.length;m++){
				// pair[0] is null for a line beginning with '='; comparing against a null table
				// name returns false, which is why unused rows in the key tables are harmless.
				if (pair[0]!=null && pair[0].equalsIgnoreCase(key[m][0])){
					try{
						// key[m][1] must be set for a named row; otherwise startsWith throws and
						// the catch below leaves the slot null.
						if (key[m][1].startsWith(SINGLEVALUE_K))
							o[m] = true;
						else
							o[m] = getValue(pair[1], key[m][1]);
					}catch(NullPointerException e){
						o[m] = null;
					}
				} 
			}
		}
		return o;
	}
	
	/**
	 * Parses id, qpos, qstate and pri, returned in that order as String, Integer, String, Integer.
	 * When no "id=" line exists, the first line goes through getIdFromPair, so a reply beginning
	 * with a bare word uses that word as the id; res must then hold at least one element.
	 */
	public Object [] checkID(String [] res){

		// Rows are filled out of order below, but each ends up with a name and a type: id/S,
		// qpos/I, qstate/S, pri/I.
		String [][] key = new String[4][2];
		key[0][0]="id";key[3][0]="pri";
		key[0][1]=STRING_K;key[1][1]=INT_K;
		key[2][1]=STRING_K;key[3][1]=INT_K;

		key[1][0]="qpos";
		key[2][0]="qstate";
		Object []o = assignKeyValues(res, key);
		// Fallback for replies that carry the id as a plain first token instead of an id= pair;
		// o[0] may still be null afterwards.
		if (o[0] == null){
			String [] pair = getKey(res[0]);
			String id = getIdFromPair(pair);
			o[0] = id;
		}
		return o;
	}
	
	/**
	 * Classifies the first reply line: a key starting with "reason" and a value beginning with
	 * "fault", "nomctl" or "exit", case ignored, gives 0, 1 or 2. Any other reply also gives 0, so
	 * 0 alone does not prove a fault reason. When the key starts with "reason" the line must
	 * contain '=', since the value is lowercased without a null check.
	 */
	public int checkErrFault(String [] res){
		String []pair= getKey(res[0]);
		int i = 0;
		if (pair[0].startsWith("reason")){
			 
			 pair[1]=pair[1].toLowerCase();
			 if (pair[1].startsWith("fault")){
				 i = 0;
			 }
			 else if (pair[1].startsWith("nomctl")){
				 i = 1;
			 }
			 else if (pair[1].startsWith("exit")){
				 i = 2;
			 }

		}

		return i;
	}
	
	/**
	 * Returns {id, exit} from a two-line reply: the id from the first line via getIdFromPair, and
	 * an Integer from a second line whose key starts with "ldexit", defaulting to 0. res must hold
	 * at least two elements, because lines are read by position, not searched by key.
	 */
	public Object [] checkErrLoadfail(String [] res){
		String []pair= getKey(res[0]);
		
		String id = getIdFromPair(pair);
		int exit = 0;
		pair= getKey(res[1]);
		if (pair[0].startsWith("ldexit")){
			 exit = Converter.getInt(pair[1], 0);
		}
		Object [] o = new Object[2];
		o[0] = id;
		o[1] = new Integer(exit);

		return o;
	}

	/**
	 * Returns one slot holding the axis number as an Integer, or null when the reply has no axis
	 * line.
	 */
	public Object [] checkPosDone(String [] res){
		String [][] key = new String[1][2];
		key[0][0]="axis";
		key[0][1]=INT_K;

		return assignKeyValues(res, key);
	}


	/**
	 * Slot 0 holds depth and slot 1 step, both as Doubles.
	 */
	public Object [] checkStsDepth(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="depth"; key[0][1]=DOUBLE_K;
		key[1][0]="step"; key[1][1]=DOUBLE_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Three Integer slots in the order mask, emask, smask.
	 */
	public Object [] checkStsLasermask(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="mask"; key[0][1]=INT_K;
		key[1][0]="emask"; key[1][1]=INT_K;
		key[2][0]="smask"; key[2][1]=INT_K;
		return assignKeyValues(res, key);
	}

	/**
	 * type stays a String, while event and info are parsed as Integers.
	 */
	public Object [] checkMEVENT(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="type"; key[0][1]=STRING_K;
		key[1][0]="event"; key[1][1]=INT_K;
		key[2][0]="info"; key[2][1]=INT_K;

		return assignKeyValues(res, key);
	}


	/**
	 * Slot order is type as Integer, mode as String, offset as Double.
	 */
	public Object [] checkPosResStart(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="type"; key[0][1]=INT_K;
		key[1][0]="mode"; key[1][1]=STRING_K;
		key[2][0]="offset"; key[2][1]=DOUBLE_K;
		
		
		return assignKeyValues(res, key);
	}

	
	/**
	 * checkStsBEAMCFG reads the same two keys, since matching ignores case, but returns a
	 * four-slot array.
	 */
	public Object [] checkStsBeamcfg(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="beams"; key[0][1]=INT_K;
		key[1][0]="advbc"; key[1][1]=INT_K;

		return assignKeyValues(res, key);
	}

	/**
	 * Returns 13 slots; balance and phase stay strings, and noList matches a lowercase reply key
	 * because the comparison ignores case.
	 */
	public Object [] checkStsList(String [] res){
		String [][] key = new String[13][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="url"; key[1][1]=STRING_K;
		key[2][0]="owner"; key[2][1]=STRING_K;
		key[3][0]="qid"; key[3][1]=STRING_K;
		key[4][0]="beams"; key[4][1]=INT_K;
		key[5][0]="reload"; key[5][1]=INT_K;
		key[6][0]="weave"; key[6][1]=INT_K;
		key[7][0]="jitter"; key[7][1]=INT_K;
		key[8][0]="balance"; key[8][1]=STRING_K;
		key[9][0]="phase"; key[9][1]=STRING_K;
		key[10][0]="pri"; key[10][1]=INT_K;
		key[11][0]="noList"; key[11][1]=INT_K;
		key[12][0]="mode"; key[12][1]=INT_K;

		return assignKeyValues(res, key);
	}

	/**
	 * Extended listing with 24 slots; upper-case names such as BALANCE match because getKey
	 * lowercases keys and the comparison ignores case. Callers index the result by these row
	 * numbers, so inserting a row shifts every later slot.
	 */
	public Object []check50StsList(String [] res){
		String [][] key = new String[24][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="url"; key[1][1]=STRING_K;
		key[2][0]="owner"; key[2][1]=STRING_K;
		key[3][0]="qid"; key[3][1]=STRING_K;
		key[4][0]="qpos"; key[4][1]=INT_K;
		key[5][0]="qbase"; key[5][1]=INT_K;
		key[6][0]="beams"; key[6][1]=INT_K;
		key[7][0]="reload"; key[7][1]=INT_K;
		key[8][0]="weave"; key[8][1]=INT_K;
		key[9][0]="BALANCE"; key[9][1]=STRING_K;
		key[10][0]="PHASE"; key[10][1]=STRING_K;
		key[11][0]="pri"; key[11][1]=INT_K;
		key[12][0]="EFLAGS"; key[12][1]=INT_K;
		key[13][0]="ESTS"; key[13][1]=INT_K;
		key[14][0]="MODE"; key[14][1]=INT_K;
		key[15][0]="rcnt"; key[15][1]=INT_K;
		key[16][0]="FSIZE"; key[16][1]=INT_K;
		key[17][0]="FLAGS"; key[17][1]=INT_K;
		key[18][0]="noList"; key[18][1]=INT_K;
		key[19][0]="JOBSIZE"; key[19][1]=DOUBLE_K;
		key[20][0]="ESTTIME"; key[20][1]=INT_K;
		key[21][0]="CIRCUM"; key[21][1]=DOUBLE_K;
		key[22][0]="CNT"; key[22][1]=INT_K;
		key[23][0]="PLATE"; key[23][1]=STRING_K;
		
		return assignKeyValues(res, key);
	}

	/**
	 * si comes first as an Integer; the other values are Doubles except WORKFLOW, PAR_PLANE_ID,
	 * PAR_OPTS and ATTRCNT, which are Integers.
	 */
	public Object [] checkSIReply(String [] res){
		String [][] key = new String[11][2];
		key[0][0]="si"; key[0][1]=INT_K;
		key[1][0]="RPM"; key[1][1]=DOUBLE_K;
		key[2][0]="ADV"; key[2][1]=DOUBLE_K;
		key[3][0]="SIZE"; key[3][1]=DOUBLE_K;
		key[4][0]="FOCUS"; key[4][1]=DOUBLE_K;
		key[5][0]="POWER"; key[5][1]=DOUBLE_K;

		key[6][0]="HEIGHT"; key[6][1]=DOUBLE_K;
		key[7][0]="WORKFLOW"; key[7][1]=INT_K;
		key[8][0]="PAR_PLANE_ID"; key[8][1]=INT_K;
		key[9][0]="PAR_OPTS"; key[9][1]=INT_K;
		key[10][0]="ATTRCNT"; key[10][1]=INT_K;
		
		return assignKeyValues(res, key);
	}

	/**
	 * Every slot except ai keeps the raw string, including PAR_PLANE_ID, which checkSIReply parses
	 * as an Integer.
	 */
	public Object [] checkAIReply(String [] res){
		String [][] key = new String[10][2];
		key[0][0]="ai"; key[0][1]=INT_K;
		key[1][0]="PAR_SOURCE_NAME"; key[1][1]=STRING_K;
		key[2][0]="PAR_SOURCE_KEY"; key[2][1]=STRING_K;
		key[3][0]="PAR_SOURCE_CDIDID"; key[3][1]=STRING_K;
		key[4][0]="PAR_SOURCE_OFFSET"; key[4][1]=STRING_K;
		key[5][0]="PAR_SOURCE_CLIPBOUNDS"; key[5][1]=STRING_K;
		key[6][0]="PAR_SOURCE_BOUNDS"; key[6][1]=STRING_K;

		key[7][0]="PAR_SOURCE_ROTATE"; key[7][1]=STRING_K;
		key[8][0]="PAR_PLANE_ID"; key[8][1]=STRING_K;
		key[9][0]="PAR_SOURCE_SDUEDATE"; key[9][1]=STRING_K;
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * The array has four rows but only two are named, so slots 2 and 3 are always null.
	 */
	public Object [] checkStsBEAMCFG(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="BEAMS"; key[0][1]=INT_K;
		key[1][0]="ADVBC"; key[1][1]=INT_K;
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * Five Integer job counters in the order njobs, nrun, nrdy, nld, nwait.
	 */
	public Object [] checkStsJobcount(String [] res){
		String [][] key = new String[5][2];
		key[0][0]="njobs"; key[0][1]=INT_K;
		key[1][0]="nrun"; key[1][1]=INT_K;
		key[2][0]="nrdy"; key[2][1]=INT_K;
		key[3][0]="nld";  key[3][1]=INT_K;
		key[4][0]="nwait"; key[4][1]=INT_K;

		return assignKeyValues(res, key);
	}

	/**
	 * A removed-job reply is parsed with the same id fields, reusing checkID and its first-line
	 * fallback.
	 */
	public Object [] checkStsJobremoved(String [] res){
		return checkID(res);
	}

	/**
	 * dur, idle, pre and post stay strings; only exit becomes an Integer.
	 */
	public Object [] checkStsJob(String [] res){
		String [][] key = new String[6][2];

		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="exit";  key[1][1]=INT_K;
		key[2][0]="dur"; key[2][1]=STRING_K;
		key[3][0]="idle"; key[3][1]=STRING_K;
		key[4][0]="pre"; key[4][1]=STRING_K;
		key[5][0]="post"; key[5][1]=STRING_K;
		
		return assignKeyValues(res, key);
	}

	/**
	 * cnt advances after each row, so the last row needs no increment; self is a single-value key
	 * and master goes through the boolean conversion.
	 */
	public Object [] checkStsIPLIST(String [] res){
		
		String [][] key = new String[9][2];
		int cnt = 0;
		key[cnt][0]="ip"; key[cnt][1]=STRING_K; cnt++;
		key[cnt][0]="master"; key[cnt][1]=BOOL_K; cnt++;
		key[cnt][0]="flags"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="self"; key[cnt][1]=SINGLEVALUE_K; cnt++;
		key[cnt][0]="up"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="idl"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="i"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="o"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="bc"; key[cnt][1]=INT_K; 
		
		return assignKeyValues(res, key);
	}

	/**
	 * Five slots q, k, l, notfound, sn; l and notfound become Integers.
	 */
	public Object [] checkSTSBData(String [] res){
		
		String [][] key = new String[5][2];
		key[0][0]="q"; key[0][1]=STRING_K; 
		key[1][0]="k"; key[1][1]=STRING_K; 
		key[2][0]="l"; key[2][1]=INT_K; 
		key[3][0]="notfound"; key[3][1]=INT_K; 
		key[4][0]="sn"; key[4][1]=STRING_K; 
		
		return assignKeyValues(res, key);
	}

	/**
	 * Uses the same first four keys as checkStsIPLIST, so slots 0 to 3 line up between the two
	 * results.
	 */
	public Object [] checkJDFStsIPLIST(String [] res){
		
		String [][] key = new String[4][2];
		int cnt = 0;
		key[cnt][0]="ip"; key[cnt][1]=STRING_K; cnt++;
		key[cnt][0]="master"; key[cnt][1]=BOOL_K; cnt++;
		key[cnt][0]="flags"; key[cnt][1]=INT_K; cnt++;
		key[cnt][0]="self"; key[cnt][1]=SINGLEVALUE_K;
		
		return assignKeyValues(res, key);
	}
	

	/**
	 * track as an Integer and positions a0 to a2 as Doubles.
	 */
	public Object [] checkStsMctlstop(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="track"; key[0][1]=INT_K;
		key[1][0]="a0"; key[1][1]=DOUBLE_K;
		key[2][0]="a1"; key[2][1]=DOUBLE_K; 
		key[3][0]="a2"; key[3][1]=DOUBLE_K; 

		return assignKeyValues(res, key);
	}

	/**
	 * Ten slots: focus and pos stay strings, a0 to a2 and their error values are Doubles, time and
	 * eflags Integers.
	 */
	public Object [] checkStsRunack(String [] res){
		String [][] key = new String[10][2];
		key[0][0]="focus"; key[0][1]=STRING_K;
		key[1][0]="a0"; key[1][1]=DOUBLE_K;	key[2][0]="a1"; key[2][1]=DOUBLE_K;	key[3][0]="a2"; key[3][1]=DOUBLE_K;	
		key[4][0]="a0err"; key[4][1]=DOUBLE_K;	key[5][0]="a1err"; key[5][1]=DOUBLE_K;	key[6][0]="a2err"; key[6][1]=DOUBLE_K;	
		key[7][0]="pos"; key[7][1]=STRING_K;	key[8][0]="time"; key[8][1]=INT_K;	key[9][0]="eflags"; key[9][1]=INT_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * Short progress form with five slots; checkStsMProgress and checkStsAProgress put a0 to a2
	 * and pro between temp and il, so il sits at index 4 here and index 8 there.
	 */
	public Object [] checkStsIProgress(String [] res){
		String [][] key = new String[5][2];
		key[0][0]="rvec"; key[0][1]=INT_K;
		key[1][0]="power"; key[1][1]=DOUBLE_K;
		key[2][0]="vacuum"; key[2][1]=DOUBLE_K;
		key[3][0]="temp"; key[3][1]=DOUBLE_K;
		key[4][0]="il"; key[4][1]=INT_K;
			
		return assignKeyValues(res, key);
	}

	/**
	 * checkStsAProgress builds the same nine-row table, so both return identical layouts.
	 */
	public Object [] checkStsMProgress(String [] res){
		String [][] key = new String[9][2];
		key[0][0]="rvec"; key[0][1]=INT_K;
		key[1][0]="power"; key[1][1]=DOUBLE_K;
		key[2][0]="vacuum"; key[2][1]=DOUBLE_K;
		key[3][0]="temp"; key[3][1]=DOUBLE_K;
		key[4][0]="a0"; key[4][1]=DOUBLE_K;
		key[5][0]="a1"; key[5][1]=DOUBLE_K;
		key[6][0]="a2"; key[6][1]=DOUBLE_K;
		key[7][0]="pro"; key[7][1]=INT_K;
		key[8][0]="il"; key[8][1]=INT_K;
			
		return assignKeyValues(res, key);
	}

	/**
	 * Same nine-slot layout as checkStsMProgress.
	 */
	public Object [] checkStsAProgress(String [] res){
		String [][] key = new String[9][2];
		key[0][0]="rvec"; key[0][1]=INT_K;
		key[1][0]="power"; key[1][1]=DOUBLE_K;
		key[2][0]="vacuum"; key[2][1]=DOUBLE_K;
		key[3][0]="temp"; key[3][1]=DOUBLE_K;
		key[4][0]="a0"; key[4][1]=DOUBLE_K;
		key[5][0]="a1"; key[5][1]=DOUBLE_K;
		key[6][0]="a2"; key[6][1]=DOUBLE_K;
		key[7][0]="pro"; key[7][1]=INT_K;
		key[8][0]="il"; key[8][1]=INT_K;
			
		return assignKeyValues(res, key);
	}

	/**
	 * ax, done and flags become Integers; pos becomes a Double.
	 */
	public Object [] checkStsMctlposition(String [] res){
	
		String [][] key = new String[4][2];
		key[0][0]="ax"; key[0][1]=INT_K;
		key[1][0]="pos"; key[1][1]=DOUBLE_K;
		key[2][0]="done"; key[2][1]=INT_K;
		key[3][0]="flags"; key[3][1]=INT_K;
				
		return assignKeyValues(res, key);
	}
	
	/**
	 * 22 slots of parameters; callers rely on these row numbers, for example slot 19 holds PDBFMT
	 * as a Double.
	 */
	public Object [] checkStsGlobalPar(String [] res){
		String [][] key = new String[22][2];
		key[0][0]="focus"; key[0][1]=DOUBLE_K;
		key[1][0]="maxpower"; key[1][1]=DOUBLE_K;
		key[2][0]="inputs"; key[2][1]=INT_K;
		key[3][0]="outputs"; key[3][1]=INT_K;
		key[4][0]="lastcirc"; key[4][1]=DOUBLE_K;
		key[5][0]="yoffset"; key[5][1]=DOUBLE_K;
		key[6][0]="beams"; key[6][1]=INT_K;
		key[7][0]="lasermask"; key[7][1]=INT_K;
		key[8][0]="afposition"; key[8][1]=DOUBLE_K;
		key[9][0]="reload"; key[9][1]=INT_K;
		key[10][0]="weave"; key[10][1]=INT_K;
		key[11][0]="jitter"; key[11][1]=INT_K;
		key[12][0]="balance"; key[12][1]=STRING_K;
		key[13][0]="phase"; key[13][1]=STRING_K;
		key[14][0]="lockcirc"; key[14][1]=INT_K;
		key[15][0]="defcon"; key[15][1]=INT_K;
		key[16][0]="drumid"; key[16][1]=INT_K;
		key[17][0]="hdflexo"; key[17][1]=INT_K;
		key[18][0]="powerfail"; key[18][1]=INT_K;
		key[19][0]="PDBFMT"; key[19][1]=DOUBLE_K;
		key[20][0]="secuId"; key[20][1]=INT_K;
		key[21][0]="defocus"; key[21][1]=DOUBLE_K;
				
		return assignKeyValues(res, key);
	}
	
	/**
	 * run is a single-value key: slot 1 is Boolean true when a run line appears and null
	 * otherwise, never false.
	 */
	public Object [] checkStsMctlstate(String [] res){
		String [][] key = new String[5][2];
		key[0][0]="stop"; key[0][1]=INT_K;
		key[1][0]="run"; key[1][1]=SINGLEVALUE_K;
		key[2][0]="ilm"; key[2][1]=STRING_K;
		key[3][0]="esm"; key[3][1]=STRING_K;
		key[4][0]="ilmod"; key[4][1]=INT_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Seven slots; ref, max and res are Doubles, the rest Integers.
	 */
	public Object [] checkStsAxisinfo(String [] res){
		String [][] key = new String[7][2];
		key[0][0]="ax"; key[0][1]=INT_K;
		key[1][0]="ref"; key[1][1]=DOUBLE_K;
		key[2][0]="cal"; key[2][1]=INT_K;
		key[3][0]="virtual"; key[3][1]=INT_K;
		key[4][0]="done"; key[4][1]=INT_K;
		key[5][0]="max"; key[5][1]=DOUBLE_K;
		key[6][0]="res"; key[6][1]=DOUBLE_K;
				
		return assignKeyValues(res, key);
	}
	
	/**
	 * Both masks are kept as Strings when present, but a missing mask is replaced by the Integer
	 * 0xb8, so callers must accept either type in slots 0 and 1.
	 */
	public Object [] checkStsMaskinfo(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="runmask"; key[0][1]=STRING_K;
		key[1][0]="startmask"; key[1][1]=STRING_K;
		Object [] o = assignKeyValues(res, key);
		// filling with fallback value 
		if (o[0]==null)
			o[0]=new Integer(0xb8);
		if (o[1]==null)
			o[1]=new Integer(0xb8);
				
		return o;
	}

	/**
	 * spoolsz stays a string; no numeric conversion happens.
	 */
	public Object [] checkStsDisk(String [] res){
		String [][] key = new String[1][2];
		key[0][0]="spoolsz"; key[0][1]=STRING_K;

		return assignKeyValues(res, key);
	}
	
	/**
	 * rpm, adv, size, focus, power, height and jobheight use DARRAY_K and become double arrays,
	 * one element per comma-separated part; jobsize and circum are single Doubles.
	 */
	public Object [] checkStsJobsize(String [] res){
		String [][] key = new String[13][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="jobsize"; key[1][1]=DOUBLE_K;
		key[2][0]="cnt"; key[2][1]=INT_K;
		key[3][0]="rpm"; key[3][1]=DARRAY_K;
		key[4][0]="adv"; key[4][1]=DARRAY_K;
		key[5][0]="size"; key[5][1]=DARRAY_K;
		key[6][0]="esttime"; key[6][1]=INT_K;
		key[7][0]="focus"; key[7][1]=DARRAY_K;
		key[8][0]="circum"; key[8][1]=DOUBLE_K;
		key[9][0]="power"; key[9][1]=DARRAY_K;
		key[10][0]="plate"; key[10][1]=STRING_K;
		key[11][0]="height"; key[11][1]=DARRAY_K;
		key[12][0]="jobheight"; key[12][1]=DARRAY_K;
		

		return assignKeyValues(res, key);
	}

	/**
	 * Six slots; id, attr and elt are Integers, type, name and value stay strings.
	 */
	public Object [] checkStsDrumInfo(String [] res){
		String [][] key = new String[6][2];
		key[0][0]="id"; key[0][1]=INT_K;
		key[1][0]="type"; key[1][1]=STRING_K;
		key[2][0]="name"; key[2][1]=STRING_K;
		key[3][0]="attr"; key[3][1]=INT_K;
		key[4][0]="elt"; key[4][1]=INT_K;
		key[5][0]="value"; key[5][1]=STRING_K;

		return assignKeyValues(res, key);
	}

	/**
	 * 14 slots; speedtab, speedcc, speedco and clamp stay strings, empty and predef become
	 * Integers.
	 */
	public Object [] checkStsDrumList(String [] res){
		String [][] key = new String[14][2];
		key[0][0]="id"; key[0][1]=INT_K;
		key[1][0]="name"; key[1][1]=STRING_K;
		key[2][0]="flags"; key[2][1]=INT_K;
		key[3][0]="circ"; key[3][1]=DOUBLE_K;
		key[4][0]="height"; key[4][1]=DOUBLE_K;
		key[5][0]="length"; key[5][1]=DOUBLE_K;

		key[6][0]="speedtab"; key[6][1]=STRING_K;
		key[7][0]="speedcc"; key[7][1]=STRING_K;
		key[8][0]="speedco"; key[8][1]=STRING_K;
		key[9][0]="empty"; key[9][1]=INT_K;
		key[10][0]="predef"; key[10][1]=INT_K;
		key[11][0]="offset"; key[11][1]=DOUBLE_K;
		key[12][0]="clamp"; key[12][1]=STRING_K;
		key[13][0]="autoOffset"; key[13][1]=DOUBLE_K;
		

		return assignKeyValues(res, key);
	}

	/**
	 * dpi stays a string; adv, bc and mode become Integers.
	 */
	public Object [] checkStsMaxPowerNew(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="adv"; key[0][1]=INT_K;
		key[1][0]="bc"; key[1][1]=INT_K;	
		key[2][0]="dpi"; key[2][1]=STRING_K;
		key[3][0]="mode"; key[3][1]=INT_K;
		
		return assignKeyValues(res, key);
	}

	/**
	 * Five slots; only NAME stays a string.
	 */
	public Object [] checkStsProfile(String [] res){
		String [][] key = new String[5][2];
		key[0][0]="PROFILES"; key[0][1]=INT_K;
		key[1][0]="NOPROFILE"; key[1][1]=INT_K;	
		key[2][0]="NOLIST"; key[2][1]=INT_K;	
		key[3][0]="FLAGS"; key[3][1]=INT_K;	
		key[4][0]="NAME"; key[4][1]=STRING_K;	
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * end is a single-value key, but a line starting with capital "End" stops the scan in
	 * assignKeyValues before it can match, so slot 5 is set only by lines such as "end" or
	 * "end=...".
	 */
	public Object [] checkStsPlateList(String [] res){
		String [][] key = new String[9][2];
		key[0][0]="name"; key[0][1]=STRING_K;
		key[1][0]="val"; key[1][1]=DOUBLE_K;	
		key[2][0]="speed"; key[2][1]=DOUBLE_K;	
		key[3][0]="ui1"; key[3][1]=DOUBLE_K;	
		key[4][0]="ui2"; key[4][1]=DOUBLE_K;	
		key[5][0]="end"; key[5][1]=SINGLEVALUE_K;	
		key[6][0]="ui3"; key[6][1]=DOUBLE_K;	
		key[7][0]="ui4"; key[7][1]=DOUBLE_K;	
		key[8][0]="ui5"; key[8][1]=DOUBLE_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * Eleven slots; overdue, refdate, when, iv and dur stay strings.
	 */
	public Object [] checkMaintInfoList(String [] res){
		String [][] key = new String[11][2];
		// for parsing 
		int idx = 0;
		// Each line names row idx, then idx++ sets that same row's type before moving on, because
		// the postfix increment yields the old index.
		key[idx][0]="type"; key[idx++][1]=STRING_K;
		key[idx][0]="up"; key[idx++][1]=INT_K;
		key[idx][0]="level"; key[idx++][1]=INT_K;
		key[idx][0]="overdue"; key[idx++][1]=STRING_K;
		key[idx][0]="count"; key[idx++][1]=INT_K;
		key[idx][0]="base"; key[idx++][1]=INT_K;
		key[idx][0]="refdate"; key[idx++][1]=STRING_K;
		key[idx][0]="when"; key[idx++][1]=STRING_K;
		key[idx][0]="iv"; key[idx++][1]=STRING_K;
		key[idx][0]="dur"; key[idx++][1]=STRING_K;
		key[idx][0]="flags"; key[idx++][1]=INT_K;

		return assignKeyValues(res, key);	
	}
	
	/**
	 * Builds 40 keys from the names of a fresh PlateElement, so its names array must hold at least
	 * 40 entries and its order decides the slot layout. Every row from 0 to 39 gets a name and a
	 * type, although rows 23 to 25 are assigned after row 34. Slot 5 is a single-value key, slots
	 * 0, 9, 18, 25 and 35 stay strings, slots 10, 17 and 19 become Integers and the rest Doubles.
	 */
	public Object [] check415StsPlateList(String [] res){
		PlateElement pe = new PlateElement();
		String [][] key = new String[40][2];

		key[0][0]=pe.names[0];
		key[1][0]=pe.names[1];
		key[2][0]=pe.names[2];
		key[3][0]=pe.names[3];
		key[4][0]=pe.names[4];
		key[5][0]=pe.names[5];
		key[6][0]=pe.names[6];
		key[7][0]=pe.names[7];
		key[8][0]=pe.names[8];
		key[9][0]=pe.names[9];
		key[10][0]=pe.names[10];
		key[11][0]=pe.names[11];
		key[12][0]=pe.names[12];
		key[13][0]=pe.names[13];
		key[14][0]=pe.names[14];
		key[15][0]=pe.names[15];
		key[16][0]=pe.names[16];
		key[17][0]=pe.names[17];
		key[18][0]=pe.names[18];
		key[19][0]=pe.names[19];
		key[20][0]=pe.names[20];
		key[21][0]=pe.names[21];
		key[22][0]=pe.names[22];
		key[26][0]=pe.names[26];
		key[27][0]=pe.names[27];
		key[28][0]=pe.names[28];
		key[29][0]=pe.names[29];
		key[30][0]=pe.names[30];
		key[31][0]=pe.names[31];
		key[32][0]=pe.names[32];
		key[33][0]=pe.names[33];
		key[34][0]=pe.names[34];
		key[23][0]=pe.names[23];
		key[24][0]=pe.names[24];
		key[25][0]=pe.names[25];
		key[35][0]=pe.names[35];
		key[36][0]=pe.names[36];
		key[37][0]=pe.names[37];
		key[38][0]=pe.names[38];
		key[39][0]=pe.names[39];
		
		key[0][1]=STRING_K;
		key[1][1]=DOUBLE_K;
		key[2][1]=DOUBLE_K;
		key[3][1]=DOUBLE_K;
		key[4][1]=DOUBLE_K;
		key[5][1]=SINGLEVALUE_K;
		key[6][1]=DOUBLE_K;
		key[7][1]=DOUBLE_K;
		key[8][1]=DOUBLE_K;
		key[9][1]=STRING_K;
		key[10][1]=INT_K;
		key[11][1]=DOUBLE_K;
		key[12][1]=DOUBLE_K;
		key[13][1]=DOUBLE_K;
		key[14][1]=DOUBLE_K;
		key[15][1]=DOUBLE_K;
		key[16][1]=DOUBLE_K;
		key[17][1]=INT_K;
		key[18][1]=STRING_K;
		key[19][1]=INT_K;
		key[20][1]=DOUBLE_K;
		key[21][1]=DOUBLE_K;
		key[22][1]=DOUBLE_K;
		key[26][1]=DOUBLE_K;
		key[27][1]=DOUBLE_K;
		key[28][1]=DOUBLE_K;
		key[29][1]=DOUBLE_K;
		key[30][1]=DOUBLE_K;
		key[31][1]=DOUBLE_K;
		key[32][1]=DOUBLE_K;
		key[33][1]=DOUBLE_K;
		key[34][1]=DOUBLE_K;
		key[23][1]=DOUBLE_K;
		key[24][1]=DOUBLE_K;
		key[25][1]=STRING_K;
		key[35][1]=STRING_K;
		key[36][1]=DOUBLE_K;
		key[37][1]=DOUBLE_K;
		key[38][1]=DOUBLE_K;
		key[39][1]=DOUBLE_K;
		
		return assignKeyValues(res, key);
		
	}
	
	/**
	 * MODID, ADC and EVENT become Integers; the other six slots stay strings.
	 */
	public Object [] checkStsModList(String [] res){
		String [][] key = new String[9][2];
		key[0][0]="MODID"; key[0][1]=INT_K;
		key[1][0]="INP"; key[1][1]=STRING_K;	
		key[2][0]="OUT"; key[2][1]=STRING_K;	
		key[3][0]="ADC"; key[3][1]=INT_K;	
		key[4][0]="EVENT"; key[4][1]=INT_K;	
		key[5][0]="NAME"; key[5][1]=STRING_K;	
		key[6][0]="il"; key[6][1]=STRING_K;	
		key[7][0]="es"; key[7][1]=STRING_K;	
		key[8][0]="btn"; key[8][1]=STRING_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * MODID, STATE and p0 to p3, all as Integers.
	 */
	public Object [] checkMODINFO(String [] res){
		String [][] key = new String[6][2];
		key[0][0]="MODID"; key[0][1]=INT_K;
		key[1][0]="STATE"; key[1][1]=INT_K;	
		key[2][0]="p0"; key[2][1]=INT_K;	
		key[3][0]="p1"; key[3][1]=INT_K;	
		key[4][0]="p2"; key[4][1]=INT_K;	
		key[5][0]="p3"; key[5][1]=INT_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * type as a String, level as an Integer.
	 */
	public Object [] checkStsMaint(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="type"; key[0][1]=STRING_K;
		key[1][0]="level"; key[1][1]=INT_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Six Integer counters in the order up, laser, lastsys, lastlaser, ivsys, ivlaser.
	 */
	public Object [] checkStsMaintinfo(String [] res){
		String [][] key = new String[6][2];
		key[0][0]="up"; key[0][1]=INT_K;
		key[1][0]="laser"; key[1][1]=INT_K;
		key[2][0]="lastsys"; key[2][1]=INT_K;
		key[3][0]="lastlaser"; key[3][1]=INT_K;
		key[4][0]="ivsys"; key[4][1]=INT_K;
		key[5][0]="ivlaser"; key[5][1]=INT_K;
		
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * One slot holding the plate name.
	 */
	public Object [] checkStsRmPlate(String [] res){
		String [][] key = new String[1][2];
		key[0][0]="name"; key[0][1]=STRING_K;
		return assignKeyValues(res, key);
	}
	
	/**
	 * Same fields as checkStsPlateList without end, so from ui3 onwards each slot number is one
	 * lower than there.
	 */
	public Object [] checkStsAddPlate(String [] res){
		String [][] key = new String[8][2];
		key[0][0]="name"; key[0][1]=STRING_K;
		key[1][0]="val"; key[1][1]=DOUBLE_K;	
		key[2][0]="speed"; key[2][1]=DOUBLE_K;	
		key[3][0]="ui1"; key[3][1]=DOUBLE_K;	
		key[4][0]="ui2"; key[4][1]=DOUBLE_K;	
		key[5][0]="ui3"; key[5][1]=DOUBLE_K;	
		key[6][0]="ui4"; key[6][1]=DOUBLE_K;	
		key[7][0]="ui5"; key[7][1]=DOUBLE_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * Row 1 has a type but no name, so slot 1 is always null and only power is parsed.
	 */
	public Object [] checkStsLowPower(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="power"; key[0][1]=DOUBLE_K;
		key[1][1]=DOUBLE_K;
		return assignKeyValues(res, key);
	}

	/**
	 * id stays a string, fmark and qpos become Integers, mbps and pct Doubles.
	 */
	public Object [] checkStsLoadProgress(String [] res){
		String [][] key = new String[5][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="mbps"; key[1][1]=DOUBLE_K;
		key[2][0]="fmark"; key[2][1]=INT_K;
		key[3][0]="qpos"; key[3][1]=INT_K;	
		key[4][0]="pct"; key[4][1]=DOUBLE_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * Both name and val stay strings; any conversion is left to the caller.
	 */
	public Object [] checkStsRcValue(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="name"; key[0][1]=STRING_K;
		key[1][0]="val"; key[1][1]=STRING_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * Three string slots: version, os, grapholas.
	 */
	public Object [] checkStsVersion(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="version"; key[0][1]=STRING_K;
		key[1][0]="os"; key[1][1]=STRING_K;	
		key[2][0]="grapholas"; key[2][1]=STRING_K;	
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * Returns the first raw line unparsed; res must hold at least one element.
	 */
	public String checkStsText(String [] res){
		
		return res[0];
	}

	/**
	 * vacuum, power and temp as Doubles in that order, whereas the progress parsers put power
	 * before vacuum.
	 */
	public Object [] checkStsAdcValue(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="vacuum"; key[0][1]=DOUBLE_K;
		key[1][0]="power"; key[1][1]=DOUBLE_K;	
		key[2][0]="temp"; key[2][1]=DOUBLE_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * idx and val as Integers.
	 */
	public Object [] checkStsInputs(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="idx"; key[0][1]=INT_K;
		key[1][0]="val"; key[1][1]=INT_K;
		
		return assignKeyValues(res, key);
	}
	
	/**
	 * laser, il and cur, all as Integers.
	 */
	public Object [] checkStsLaser(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="laser"; key[0][1]=INT_K;
		key[1][0]="il"; key[1][1]=INT_K;	
		key[2][0]="cur"; key[2][1]=INT_K;	
		
		return assignKeyValues(res, key);
	}

	/**
	 * buttons and optics as Integers.
	 */
	public Object [] checkStsPortbits(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="buttons"; key[0][1]=INT_K;
		key[1][0]="optics"; key[1][1]=INT_K;
		
		return assignKeyValues(res, key);
	}

	/**
	 * 22 slots; vacuum, semipl, fautohome, autofocus and secuflex use the boolean conversion, and
	 * axmax.0 to axmax.2 keep their dots as part of the key, since getKey splits only at '='.
	 */
	public Object [] checkStsMachInfo(String [] res){
		String [][] key = new String[22][2];
		key[0][0]="mctype"; key[0][1]=INT_K;
		key[1][0]="mcver"; key[1][1]=STRING_K;
		key[2][0]="axis_mask"; key[2][1]=INT_K;

		key[3][0]="lasers"; key[3][1]=INT_K;
		key[4][0]="vacuum"; key[4][1]=BOOL_K;
		key[5][0]="semipl"; key[5][1]=BOOL_K;
		key[6][0]="adcmax"; key[6][1]=INT_K;
		key[7][0]="fautohome"; key[7][1]=BOOL_K;
		key[8][0]="qmax"; key[8][1]=INT_K;
		key[9][0]="laser_operation_mode"; key[9][1]=INT_K;

		key[10][0]="axmax.0"; key[10][1]=DOUBLE_K;
		key[11][0]="axmax.1"; key[11][1]=DOUBLE_K;
		key[12][0]="axmax.2"; key[12][1]=DOUBLE_K;
		key[13][0]="autofocus"; key[13][1]=BOOL_K;
		key[14][0]="secuflex"; key[14][1]=BOOL_K;
		key[15][0]="all_lasil_bits"; key[15][1]=INT_K;
		key[16][0]="initbusy"; key[16][1]=INT_K;
		key[17][0]="mcflags"; key[17][1]=INT_K;
		key[18][0]="ilsz"; key[18][1]=INT_K;
		key[19][0]="essz"; key[19][1]=INT_K;
		key[20][0]="btnsz"; key[20][1]=INT_K;
		key[21][0]="hdlp"; key[21][1]=INT_K;

		return assignKeyValues(res, key);
	}
	
	/**
	 * Ten slots; only pri and mf become Integers.
	 */
	public Object [] checkJDFState(String [] res){
		String [][] key = new String[10][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="key"; key[1][1]=STRING_K;
		key[2][0]="url"; key[2][1]=STRING_K;
		key[3][0]="state"; key[3][1]=STRING_K;
		key[4][0]="host"; key[4][1]=STRING_K;
		key[5][0]="qid"; key[5][1]=STRING_K;
		key[6][0]="attrs"; key[6][1]=STRING_K;
		key[7][0]="pri"; key[7][1]=INT_K;
		key[8][0]="due"; key[8][1]=STRING_K;
		key[9][0]="mf"; key[9][1]=INT_K;

		return assignKeyValues(res, key);
	}

	/**
	 * Reads only the type key; every other line is ignored.
	 */
	public Object [] checkEMPTY(String [] res){
		String [][] key = new String[1][2];
		key[0][1]=STRING_K;
		key[0][0]="type";
		return assignKeyValues(res, key);
	}

	/**
	 * host and state as strings.
	 */
	public Object [] checkJDFStateHost(String [] res){
		String [][] key = new String[2][2];
		key[0][0]="host"; key[0][1]=STRING_K;
		key[1][0]="state"; key[1][1]=STRING_K;
		return assignKeyValues(res, key);
	}

	/**
	 * host, id and state as strings.
	 */
	public Object [] checkJDFStateJob(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="host"; key[0][1]=STRING_K;
		key[1][0]="id"; key[1][1]=STRING_K;
		key[2][0]="state"; key[2][1]=STRING_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Single slot njobs as an Integer; checkStsJobcount reads the same key plus four more.
	 */
	public Object [] checkJOBCOUNT(String [] res){
		String [][] key = new String[1][2];
		key[0][1]=INT_K;
		key[0][0]="njobs";
		return assignKeyValues(res, key);
	}
	
	/**
	 * id and key stay strings, exit becomes an Integer.
	 */
	public Object [] checkJDFJOB(String [] res){
		String [][] key = new String[3][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="exit"; key[1][1]=INT_K;
		key[2][0]="key"; key[2][1]=STRING_K;
		return assignKeyValues(res, key);
	}
	
	/**
	 * f is the only Integer slot.
	 */
	public Object [] checkStsCDILIST(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="ip"; key[0][1]=STRING_K;
		key[1][0]="name"; key[1][1]=STRING_K;
		key[2][0]="f"; key[2][1]=INT_K;
		key[3][0]="state"; key[3][1]=STRING_K;
		return assignKeyValues(res, key);
	}

	/**
	 * icnt is the only Integer slot.
	 */
	public Object [] checkStsQLIST(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="ip"; key[0][1]=STRING_K;
		key[1][0]="id"; key[1][1]=STRING_K;
		key[2][0]="state"; key[2][1]=STRING_K;
		key[3][0]="icnt"; key[3][1]=INT_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Four rows, two named: MAXPOWER and ADVBEAMS become double arrays, and slots 2 and 3 are
	 * always null.
	 */
	public Object [] checkStsMaxpower(String [] res){
		String [][] key = new String[4][2];
		key[0][0]="MAXPOWER"; key[0][1]=DARRAY_K;
		key[1][0]="ADVBEAMS"; key[1][1]=DARRAY_K;
		return assignKeyValues(res, key);
	}

	/**
	 * Same keys as the first nine rows of checkJDFState, so slots 0 to 8 line up; mf is absent
	 * here.
	 */
	public Object [] checkStsJDFLIST(String [] res){
		String [][] key = new String[9][2];
		key[0][0]="id"; key[0][1]=STRING_K;
		key[1][0]="key"; key[1][1]=STRING_K;
		key[2][0]="url"; key[2][1]=STRING_K;
		key[3][0]="state"; key[3][1]=STRING_K;
		key[4][0]="host"; key[4][1]=STRING_K;
		key[5][0]="qid"; key[5][1]=STRING_K;
		key[6][0]="attrs"; key[6][1]=STRING_K;
		key[7][0]="pri"; key[7][1]=INT_K;
		key[8][0]="due"; key[8][1]=STRING_K;

		return assignKeyValues(res, key);
	}

	
	/**
	 * Turns a command code into its name. ReadServer.TIMEOUT and ReadServer.CLOSED are tested
	 * first and return fixed names; any other code must lie in [CMD_MIN, CMD_MAX) of the table
	 * chosen by type, otherwise a text such as "Unknown Command code=99" is returned rather than
	 * null.
	 */
	public String translateCode(int code){
		// special code for java internals
		String wert = null; 
		if (code == ReadServer.TIMEOUT)
			return "TIMEOUT";
		else if (code == ReadServer.CLOSED)
			return "CLOSED";
		if (type == 0){
			// gravd commands
			if (code < Gravd_Commands.CMD_MAX && code >=Gravd_Commands.CMD_MIN)
				wert = thecom[code][0];
			else
				wert = "Unknown Command code="+code;
		}
		else{
			// cdid commands!
			if (code < Cdid_Commands.CMD_MAX && code >=Cdid_Commands.CMD_MIN)
				wert = thecom[code][0];
			else
				wert = "Unknown Command code="+code;
		}
		
		return wert;
	}
	
	/**
	 * Inverse of translateCode: compares the name case-sensitively with column 0 of each row from
	 * CMD_MIN up to CMD_MAX-1 and returns the first matching index. An unknown name returns 0, and
	 * code must not be null.
	 */
	public int getCode(String code){
		if (code.equals("TIMEOUT"))
			return ReadServer.TIMEOUT;
		else if (code.equals("CLOSED"))
			return ReadServer.CLOSED;
		if (type == 0){
			for (int n=Gravd_Commands.CMD_MIN;n<Gravd_Commands.CMD_MAX;n++){
				if (code.equals(thecom[n][0]))
					return n;

			}
		}
		else{
			for (int n=Cdid_Commands.CMD_MIN;n<Cdid_Commands.CMD_MAX;n++){
				if (code.equals(thecom[n][0]))
					return n;

			}
		
		}
		
		return 0;
	}
	
	/**
	 * Maps an exit code to an entry of the caller's message array, for example EXIT_WRITE (4) to
	 * text[44]. EXIT_SUCCESS and every unlisted code return null, so null does not separate
	 * success from an unknown code. text needs at least 53 entries for EXIT_OUTPUT; text[42] and
	 * text[50] are not read here.
	 */
	public String translateExitCode(int code, String []text){

		switch (code){
			case EXIT_SUCCESS: return null;
			case EXIT_ILLEGAL: return text[41];
			case EXIT_INCOMPLETE: return text[43];
			case EXIT_WRITE: return text[44];
			case EXIT_READ: return text[45];
			case EXIT_FILE: return text[46];
			case EXIT_MEMORY: return text[47];
			case EXIT_FILTER: return text[48];
			case EXIT_BREAK: return text[49];
			case EXIT_SCANNER: return text[51];
			case EXIT_OUTPUT: return text[52];

		}
		return null;
		
	}

}
