/*
 * Defines integer codes for the UV device protocol, index constants for several state and event
 * kinds with matching name tables, and a command table. Each name array is indexed directly by the
 * int constants declared just above it, so each constant's value is its position in the array. The
 * constructor fills the shared static table thecom with a name, a lower-case name and a parameter
 * syntax string for each command code it knows. translateCode maps a code to a name through its
 * own switch and never reads thecom. Codes in that switch that are not declared here are inherited
 * through NetCommands.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

/**
 * Everything here is static except the constructor, and constructing an instance is what fills
 * thecom, so code reading thecom before any UV_Commands is created sees null entries.
 */
public class UV_Commands extends NetCommands {	/**
     *  Structure to store the UVD commands
     */
	public final static int VER_MAJOR = 1;
	public final static int VER_MINOR = 0;

	public final static int DEFPORT = 5545;

/**
 * BUVD_CMDS_VMAX equals the length of thecom, so valid row indices run from 0 to 405 and a code of
 * 406 would throw ArrayIndexOutOfBoundsException. BUVD_CMDS_VMIN is the base that translateCode
 * adds offsets to, e.g. 100+53 = 153 for CMD_EXPOSE.
 */
public final static int BUVD_CMDS_VMIN         = 100;
public final static int BUVD_CMDS_VMAX         = 406;	

public final static int BUVD_PING_SKIPCOUNT 	= 100;
public final static int BUVD_EXIT          = 199;
public final static int BUVD_SERVERSHUTDOWN= 198;
public final static int BUVD_OK_SKIPCOUNT    = 0;
public final static int BUVD_OK                = 200;

public final static int BUVD_STS_VERSION_SKIPCOUNT   = 88;
public final static int BUVD_STS_PLATE_LIST    = 330;

/**
 * BUV_EVMASK_VMAX equals the number of BUV_ETYPE constants and the length of Buv_Evmask_Names, so
 * it is an exclusive bound: valid types run from 0 to 7.
 */
public final static int BUV_EVMASK_VMIN = 0;
public final static int BUV_EVMASK_VMAX  = 8;
	
/**
 * Each BUV_ETYPE value is the index of its name in Buv_Evmask_Names, e.g. BUV_ETYPE_COOLER = 3
 * gives "COOLER".
 */
public final static int BUV_ETYPE_SYSTEM 	    = 0;
public final static int BUV_ETYPE_UV 		    = 1;
public final static int BUV_ETYPE_MOTOR 	     = 2;
public final static int BUV_ETYPE_COOLER        = 3;
public final static int BUV_ETYPE_CDI 	    = 4;
public final static int BUV_ETYPE_PH 	     = 5;
public final static int BUV_ETYPE_SAFETY        = 6;
public final static int BUV_ETYPE_MAINTENANCE   = 7;

public final static int UV_ERROR_COOLER_NONE = 0;
public final static int UV_ERROR_COOLER_INTERLOCK_TEMP = 1;
public final static int UV_ERROR_COOLER_INTERLOCK_COND = 2;
public final static int UV_ERROR_COOLER_INTERLOCK_FLOW = 3;
public final static int UV_ERROR_COOLER_INTERLOCK_LEVEL = 4;
public final static int UV_ERROR_COOLER_INTERLOCK_UNKNW = 5;


/**
 * Values 0 to 10 index Buv_Expose_State_Names, which has 11 entries in the same order;
 * BUV_EXPOSE_TESTFAIL = 10 is the last valid index.
 */
public final static int BUV_EXPOSE_SETUP       =  0;
public final static int BUV_EXPOSE_OFF         =  1;
public final static int BUV_EXPOSE_ON          =  2;
public final static int BUV_EXPOSE_FINISH      =  3;
public final static int BUV_EXPOSE_ERROR       =  4;
public final static int BUV_EXPOSE_REJECT      =  5;
public final static int BUV_EXPOSE_HOMING      =  6;
public final static int BUV_EXPOSE_HOMED       =  7;
public final static int BUV_EXPOSE_TRACK       =  8;
public final static int BUV_EXPOSE_TESTOK      =  9;
public final static int BUV_EXPOSE_TESTFAIL    = 10;

/**
 * Indexing with a value outside 0 to 7 throws ArrayIndexOutOfBoundsException rather than giving a
 * default name, so callers must check the range against BUV_EVMASK_VMIN and BUV_EVMASK_VMAX first.
 */
public static final String[] Buv_Evmask_Names =new String[]{
	"SYSTEM",
	"UV",
	"MOTOR",
	"COOLER",
	"CDI", 
	"PH", 
	"SAFETY",
	"MAINTENANCE"
};

public static final String[] Buv_Expose_State_Names =new String[]{
	"SETUP",
	"OFF",
	"ON",
	"FINISH",
	"ERROR",
	"REJECT",
	"HOMING",
	"HOMED",
	"TRACK",
	"TESTOK",
	"TESTFAIL"
};

/**
 * Values 0 to 6 index Buv_Safety_State_Names, so a new constant needs a string at the same
 * position, or later names shift.
 */
public final static int BUV_SAFETY_SVC          = 0;
public final static int BUV_SAFETY_COVER        = 1;
public final static int BUV_SAFETY_ENCLOSURE    = 2;
public final static int BUV_SAFETY_UVDRIVE      = 3;
public final static int BUV_SAFETY_CONNECT      = 4;
public final static int BUV_SAFETY_COVERLOCK    = 5;
public final static int BUV_SAFETY_COVEREXTRA   = 6;

public static final String[] Buv_Safety_State_Names =new String[]{
    "SVC"      ,
    "COVER"    ,
    "ENCLOSURE",
    "UVDRIVE"  ,
    "CONNECT"  ,
    "COVERLOCK",
    "COVEREXTRA"
};


/**
 * BUV_SERVO_STATE_VMAX (7) equals the number of servo constants and the length of
 * Buv_Servo_State_Names, so 6 (MAXPOS) is the largest valid index.
 */
public final static int BUV_SERVO_STATE_VMIN     = 0;
public final static int BUV_SERVO_STATE_VMAX     = 7;

public final static int BUV_SERVO_FINISH         = 0;
public final static int BUV_SERVO_NOPOS          = 1;
public final static int BUV_SERVO_ERROR          = 2;
public final static int BUV_SERVO_MEASURE_FINISH = 3;
public final static int BUV_SERVO_MEASURE_EUV    = 4;
public final static int BUV_SERVO_MEASURE_ESERVO = 5;
public final static int BUV_SERVO_MAXPOS         = 6;

public static final String[] Buv_Servo_State_Names =new String[]{
    "FINISH",
    "NOPOS",
    "ERROR",
    "MEASURE_FINISH",
    "MEASURE_EUV",
    "MEASURE_ESERVO",
    "MAXPOS"
};


/**
 * Values 0 to 10 index Buv_State_Names, whose names keep the MAINSTATE_ prefix, e.g.
 * MAINSTATE_EXPOSE = 3 gives "MAINSTATE_EXPOSE".
 */
public final static int MAINSTATE_MAINON          =   0;
public final static int MAINSTATE_HOME            =   1;
public final static int MAINSTATE_IDLE            =   2;
public final static int MAINSTATE_EXPOSE          =   3;
public final static int MAINSTATE_EXPOSETEST      =   4;
public final static int MAINSTATE_SHUTDOWN        =   5;
public final static int MAINSTATE_STOPALL         =   6;
public final static int MAINSTATE_RESET           =   7;
public final static int MAINSTATE_ERROR           =   8;
public final static int MAINSTATE_WARMUP          =   9;
public final static int MAINSTATE_MOVECMD         =  10;

/**
 * stateMax equals the length of Buv_State_Names, so a valid main state satisfies 0 <= state <
 * stateMax.
 */
public final static int stateMax                =  11;

public static final String[] Buv_State_Names =new String[]{
"MAINSTATE_MAINON",
"MAINSTATE_HOME",
"MAINSTATE_IDLE",
"MAINSTATE_EXPOSE",
"MAINSTATE_EXPOSETEST",
"MAINSTATE_SHUTDOWN",
"MAINSTATE_STOPALL",
"MAINSTATE_RESET",
"MAINSTATE_ERROR",
"MAINSTATE_WARMUP",
"MAINSTATE_MOVECMD"};

/**
 * These values index gloNames, but the strings there are not always the constant names: MAXLENGTH
 * = 4 gives "MAXUVPOS", and HEAD_NR0POWERFACTPRZ = 7 gives "HEAD_NR0.POWERFACTPRZ" with a dot.
 */
public final static int MAXPLATELENGTH      =   0;
public final static int HEADWIDTH_MAIN      =   1;
public final static int HEADOFFSET          =   2;
public final static int IDLESPEED           =   3;
public final static int MAXLENGTH           =   4;
public final static int PLATEDETECTOFF      =   5;
public final static int UVPREHEATTIME       =   6;
public final static int HEAD_NR0POWERFACTPRZ =  7; 
public final static int HEAD_NR1POWERFACTPRZ =  8;
public final static int HEAD_NR2POWERFACTPRZ =  9;

/**
 * gloMax equals the length of gloNames and is one past the last index, HEAD_NR2POWERFACTPRZ = 9.
 */
public final static int gloMax              = 10;

public static final String[] gloNames =new String[]{
"MAXPLATELENGTH",
"HEADWIDTH_MAIN",
"HEADOFFSET",
"IDLESPEED",
"MAXUVPOS",
"PLATEDETECTOFF",
"UVPREHEATTIME",
"HEAD_NR0.POWERFACTPRZ",
"HEAD_NR1.POWERFACTPRZ",
"HEAD_NR2.POWERFACTPRZ"};

/**
 * Rows are indexed by command code. Column 0 holds the upper-case name, column 1 the lower-case
 * name and column 2 the parameter syntax. The field is static and shared by all instances, and
 * rows the constructor never writes stay null, e.g. all three columns of thecom[103].
 */
public static String[][] thecom = new String[406][3];

	/**
	 * Each call writes the same constant strings into the same static rows, so constructing more
	 * instances repeats the work without changing the values written.
	 */
	public UV_Commands() {
		super();
		
/* Fill in the command information */

thecom[100][0]="PING";
thecom[100][1]="ping";
thecom[100][2]="-[DATA=<Z>]";

thecom[118][0]="STATE";
thecom[118][1]="state";
thecom[118][2]="";

thecom[119][0]="MAINT";
thecom[119][1]="maint";
thecom[119][2]="";

thecom[120][0]="CMD_PLATE";
thecom[120][1]="plate";
thecom[120][2]="";


thecom[101][0]="VERSION";
thecom[101][1]="version";
thecom[101][2]="-";

thecom[107][0]="GLOBAL";
thecom[107][1]="global";
thecom[107][2]="-[CDI0_IP=<S>] [MINSPEED=<f>] [CONTIME=<f>] [SP=<f>] [MP=<f>] "+
"[POS=<f>] [MAXSPEED=<f>] [PLATEMASTER=<i>] [PLATEPOLICY=<i>] [MAXPOS=<f>]";

thecom[153][0]="EXPOSE";
thecom[153][1]="expose";
thecom[153][2]="-[PLATE=<Z>] [UVTIME=<f>] [UVPOWER=<f>] [HEIGHT=<f>] [MODE=<S>] [PC=<i>]";

// Row 154 is assigned again further down, and the last write stands, so after construction
// thecom[154] holds "CMD_RESET", "cmd_reset" and "" instead of these values; rows 160 and 120 are
// likewise replaced by their later assignments.
thecom[154][0]="RESET";
thecom[154][1]="reset";
thecom[154][2]="-[UNIT=<S>]";

thecom[160][0]="ABORT";
thecom[160][1]="abort";
thecom[160][2]="-";

thecom[199][0]="EXIT";
thecom[199][1]="exit";
thecom[199][2]="-[SHUTDOWN=<i>] [UPDATE=<i>] [FILENAME=<s>]";

thecom[200][0]="OK";
thecom[200][1]="ok";
thecom[200][2]="-CMD=<i>";

thecom[201][0]="ERR_CMD";
thecom[201][1]="err_cmd";
thecom[201][2]="-CMD=<i>";
         
thecom[202][0]="ERR_PARAM";
thecom[202][1]="err_param";
thecom[202][2]="-CMD=<i>";

thecom[206][0]="ERR_SYS";
thecom[206][1]="err_sys";
thecom[206][2]="-CMD=<i>";

thecom[207][0]="ERR_UVBUSY";
thecom[207][1]="err_uvbusy";
thecom[207][2]="-CMD=<i>";

thecom[209][0]="ERR_BAD_CONFIG";
thecom[209][1]="err_bad_config";
thecom[209][2]="-";

thecom[210][0]="ERR_SPEEDLIMIT";
thecom[210][1]="err_speedlimit";
thecom[210][2]="-";

thecom[300][0]="STS_VERSION";
thecom[300][1]="sts_version";
thecom[300][2]="-version=<S> os=<S> grapholas=<S> [init=<i>]";

// Column 1 here is "state", the same as row 118, and row 303 shares "maint" with row 119, so the
// lower-case column does not pick out a single row.
thecom[301][0]="STS_STATE";
thecom[301][1]="state";
thecom[301][2]="-[STATE=<S>]";

thecom[302][0]="STS_PING";
thecom[302][1]="sts_ping";
thecom[302][2]="-[DATA=<Z>]";

thecom[330][0]="STS_PLATE_LIST";
thecom[330][1]="sts_plate_list";
thecom[330][2]="-NAME=<Z> UVB_T=<f> UVB_E=<f>";

// The literals are joined with + into one stored syntax string.
thecom[308][0]="STS_GLOBAL";
thecom[308][1]="sts_global";
thecom[308][2]="-CDI0_IP=<S> [CDI0_STATE=<S>] [CDI0_CIRC=<f>] MINSPEED=<f> HEAD=<f>"+
" EXTRA=<f> CONTIME=<f> SP=<f> MP=<f> POS=<f> [PLATEMASTER=<i>] [PLATEPOLICY=<i>]"+
" MAXHEIGHT=<f> [MAXLENGTH=<f>] [MAXPOS=<f>] [MAXSPEED=<f>] [MAXPOWER=<f>] [UV=<i>] [APL=<i>]"+
" [SIM=<i>] [RPLATE=<i>]";

thecom[303][0]="STS_MAINT";
thecom[303][1]="maint";
thecom[303][2]="";

thecom[380][0]="STS_MEVENT";
thecom[380][1]="sts_mevent";
thecom[380][2]="-TYPE=<S> [INFO=<S>] [EVENT=<i>]";

thecom[401][0]="CMD_PHLOADCDI";
thecom[401][1]="phloadcdi";
thecom[401][2]="";

thecom[402][0]="CMD_PHUNLOADCDI";
thecom[402][1]="phunloadcdi";
thecom[402][2]="";

thecom[403][0]="CMD_PHLOADUV";
thecom[403][1]="phloaduv";
thecom[403][2]="";

thecom[154][0]="CMD_RESET";
thecom[154][1]="cmd_reset";
thecom[154][2]="";

thecom[160][0]="CMD_ABORT";
thecom[160][1]="cmd_abort";
thecom[160][2]="";

thecom[120][0]="CMD_PLATESTATE";
thecom[120][1]="cmd_plate";
thecom[120][2]="";

thecom[155][0]="CMD_STEPTEST";
thecom[155][1]="cmd_steptest";
thecom[155][2]="";

thecom[102][0]="CMD_JOBTIME";
thecom[102][1]="cmd_jobtime";
thecom[102][2]="";

thecom[310][0]="STS_JOBTIME";
thecom[310][1]="sts_jobtime";
thecom[310][2]="";

thecom[395][0]="STS_LOGINFO";
thecom[395][1]="sts_loginfo";
thecom[395][2]="";

thecom[370][0]="STS_MERROR";
thecom[370][1]="sts_merror";
thecom[370][2]="";

thecom[320][0]="STS_PLATE";
thecom[320][1]="sts_plate";
thecom[320][2]="";
}
    
	 /**
	     *  Translates the command (integer value) into a name
	     */
	    public static String translateCode ( int c) {
		// Starts as "Unknown", so any code without a case, including negative values and gaps such
		// as 103, returns that string. The switch does not touch thecom, so it works before any
		// instance exists.
		String ret="Unknown";
		switch (c) {
		// Case labels must be distinct compile-time constants, so an offset or inherited code
		// equal to another label stops the class compiling; e.g. BUVD_CMDS_VMIN+53 is 153 and no
		// inherited label may also be 153.
		case BUVD_CMDS_VMIN:
		    ret="CMD_PING";
		    break;
		case BUVD_CMDS_VMIN+1:
		    ret="CMD_VERSION";
		    break;
		case BUVD_CMDS_VMIN+2:
		    ret="CMD_JOBTIME";
		    break;
		case BUVD_CMDS_VMIN+5:
		    ret="CMD_UV_GET";
		    break;
		case BUVD_CMDS_VMIN+7:
		    ret="CMD_GLOBAL";
		    break;
		case BUVD_CMDS_VMIN+8:
		    ret="CMD_GLOBAL_TYPE";
		    break;
		case BUVD_CMDS_VMIN+18:
		    ret="CMD_STATE"; 
		    break; 
		case BUVD_CMDS_VMIN+19:
		    ret="CMD_MAINT";
		    break;
		case BUVD_CMDS_VMIN+20:
		    ret="CMD_PLATESTATE";
		    break;
		case BUVD_CMDS_VMIN+53:
		    ret="CMD_EXPOSE";
		    break;
		case BUVD_CMDS_VMIN+54:
		    ret="CMD_RESET";
		    break;
		case BUVD_CMDS_VMIN+55:
		    ret="CMD_STEPTEST";
		    break;
		case BUVD_CMDS_VMIN+56:
		    ret="CMD_UVCALIBRATE";
		    break;
		case BUVD_CMDS_VMIN+60:
		    ret="CMD_ABORT";
		    break;
		// BUVD_EXIT (199) is reported as "CMD_SHUTDOWN" here, though thecom[199][0] reads "EXIT".
		case BUVD_EXIT:
		    ret="CMD_SHUTDOWN";
		    break;
		case BUVD_OK:
		    ret="STS_OK";
		    break;
		case BUVD_OK+1:
		    ret="ERR_CMD";
		    break;
		case BUVD_OK+2:
		    ret="ERR_PARAM";
		    break;
		// ERR_SYS and the other unqualified STS_ and CMD_ labels are inherited constants whose
		// values are set outside this class, and each must differ from nearby offsets such as
		// BUVD_OK+2 = 202.
		case ERR_SYS:
		    ret="ERR_SYS";
		    break;
		case BUVD_OK+7:
		    ret="ERR_UVBUSY";
		    break;
		case BUVD_OK+9:
		    ret="ERR_BAD_CONFIG";
		    break;
		// BUVD_OK+8 (208) comes after BUVD_OK+9 in the source, but case order does not change the
		// result because the switch jumps straight to the matching label.
		case BUVD_OK+8:
		    ret="ERR_PHBUSY";
		    break;
		case BUVD_OK+10:
		    ret="ERR_SPEEDLIMIT";
		    break;
		case STS_VERSION:
		    ret="STS_VERSION";
		    break;
		case BUVD_OK+11:
		    ret="ERR_EMPTY";
		    break;
		case STS_STATE:
		    ret="STS_STATE";
		    break;
		case STS_PING:
		    ret="STS_PING";
		    break;
		case STS_UVPARAMETER:
		    ret="STS_UVPARAMETER";
		    break;
		case STS_MAINT:
		    ret="STS_MAINT";
		    break;
		case STS_GLOBAL:
		    ret="STS_GLOBAL";
		    break;
		case STS_GLOBAL_TYPE:
		    ret="STS_GLOBAL_TYPE";
		    break;
		case STS_JOBTIME:
		    ret="STS_JOBTIME";
		    break;
		case STS_PLATE:
		    ret="STS_PLATE";
		    break;
		// Code 330 returns "STS_PHPLATESIZE" here, while thecom[330][0] is "STS_PLATE_LIST", so
		// the two lookups name this code differently.
		case BUVD_STS_PLATE_LIST:
		    ret="STS_PHPLATESIZE";
		    break;
		case STS_MERROR:
		    ret="STS_MERROR";
		    break;
		case STS_MEVENT:
		    ret="STS_MEVENT";
		    break;
		case STS_PHSTATE:
		    ret="STS_PHSTATE";
		    break;
		case STS_MESS_ADC:
		    ret="STS_MESS_ADC";
		    break;
		case STS_PHGLOBAL:
		    ret="STS_PHGLOBAL";
		    break;
		case STS_PHGLOBAL_TYPE:
		    ret="STS_PHGLOBAL_TYPE";
		    break;
		case STS_HEAD_SCANNODES:
		    ret="STS_HEAD_SCANNODES";
		    break;
		case STS_HEAD_LINEPOWER:
		    ret="STS_HEAD_LINEPOWER";
		    break;
		case STS_HEAD_LINEPOWERSET:
		    ret="STS_HEAD_LINEPOWERSET";
		    break;
		case STS_TSGLOBAL:
		    ret="STS_TSGLOBAL";
		break;
		case STS_TSGLOBAL_TYPE:
		    ret="STS_TSGLOBAL_TYPE";
		    break;
		case STS_HEAD_BALANCE:
		    ret="STS_HEAD_BALANCE";
		    break;
		case STS_HEAD_BALANCESET:
		    ret="STS_HEAD_BALANCESET";
		    break;
		case STS_INLN_GETPWR:
		    ret="STS_INLN_GETPWR";
		break;
		case STS_LOGINFO:
		    ret="STS_LOGINFO";
		    break;
		case CMD_PHLOADCDI:
		    ret="CMD_PHLOADCDI";
		    break;
		case CMD_PHUNLOADCDI:
		    ret="CMD_PHUNLOADCDI";
		    break;
		case CMD_PHLOADUV:
		    ret="CMD_PHLOADUV";
		    break;
		case CMD_PHRESET:
		    ret="CMD_PHRESET";
		    break;
		case CMD_PHABORT:
		    ret="CMD_PHABORT";
		    break;
		case CMD_PHSTATE:
		    ret="CMD_PHSTATE";
		    break;
		case CMD_PHGLOBAL:
		    ret="CMD_PHGLOBAL";
		    break;
		case CMD_PHGLOBAL_TYPE:
		    ret="CMD_PHGLOBAL_TYPE";
		    break;
		case CMD_PHLOAD2POSTPROC:
		    ret="CMD_PHLOAD2POSTPROC";
		    break;
		case CMD_PHPLATESIZE:
		    ret="CMD_PHPLATESIZE";
		    break;
		case CMD_PHCALIBRATE:
		    ret="CMD_PHCALIBRATE";
		    break;
		case CMD_PHCALIBRATEDONE:
		    ret="CMD_PHCALIBRATEDONE";
		    break;
		// Unmatched codes keep the initial "Unknown", and every case assigns a string literal, so
		// the method never returns null.
		default:
		    break;
		}
		return ret;
    }
}
