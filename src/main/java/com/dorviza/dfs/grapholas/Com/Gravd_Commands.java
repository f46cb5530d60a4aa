/*
 * Defines integer constants and one shared lookup table that maps each code to three strings: its
 * constant name, a lowercase keyword, and a parameter template. The numbers fall into fixed bands:
 * type values 0–74, command codes 100–199, OK and error codes 200–232, and status codes 300–373.
 * The table is a static field, but only the instance constructor fills it. Code must construct a
 * Gravd_Commands before reading thecom, or every cell is still null. No other state or call order
 * is involved.
 */
package com.dorviza.dfs.grapholas.Com;

/**
 * Everything declared here is static. The only reason to create an instance is the side effect of
 * its constructor, which writes the static thecom table. Each new instance rewrites the same cells
 * with the same strings, so constructing several is harmless.
 */
public class Gravd_Commands {
    /**
     * VER_MAJOR and VER_MINOR are separate ints, 5 and 0. Any code that joins them into one
     * version value does so itself, not here.
     */
    public final static int VER_MAJOR = 5;
    public final static int VER_MINOR = 0;
    /**
     * DEFPORT is 5542, which lies inside the 0–65535 range that TCP and UDP port numbers allow.
     */
    public final static int DEFPORT = 5542;
    /**
     * VMIN and VMAX bound the GRAVD_CTYPE_* values. Every type constant below lies from 0 to 74,
     * so each one satisfies VMIN <= value < VMAX as well as value <= VMAX.
     */
    public static final int GRAVD_CMD_TYPES_VMIN = 0;
    public static final int GRAVD_CMD_TYPES_VMAX = 75;
    /**
     * GRAVD_CTYPE_UNDEF shares the value 0 with GRAVD_CMD_TYPES_VMIN, WAIT and ENGRAVER. A bare 0
     * therefore cannot tell which group it came from.
     */
    public static final int GRAVD_CTYPE_UNDEF = 0;
    public static final int GRAVD_CTYPE_ERROR = 1;
    /**
     * Each *_SKIPCOUNT constant in this class equals its code minus the code declared just before
     * it. Here GRAVD_CTYPE_ERROR is 1, and 1 + 15 gives GRAVD_CTYPE_STSENV = 16. Types 2 to 15
     * have no constant.
     */
    public static final int GRAVD_CTYPE_STSENV_SKIPCOUNT = 15;
    /**
     * The STS types from STSENV to STSDIRECT (16–26) each sit exactly 48 below the plain type with
     * the same suffix. For example, STSENV 16 + 48 = ENV 64, and STSDIRECT 26 + 48 = DIRECT 74.
     */
    public static final int GRAVD_CTYPE_STSENV = 16;
    public static final int GRAVD_CTYPE_STSCLIENT = 17;
    public static final int GRAVD_CTYPE_STSDATA = 18;
    public static final int GRAVD_CTYPE_STSPLATE = 19;
    public static final int GRAVD_CTYPE_STSQUEUE = 20;
    public static final int GRAVD_CTYPE_STSJOB = 21;
    public static final int GRAVD_CTYPE_STSMCTL = 22;
    public static final int GRAVD_CTYPE_STSLCD = 23;
    public static final int GRAVD_CTYPE_STSPOS = 24;
    public static final int GRAVD_CTYPE_STSPRO = 25;
    public static final int GRAVD_CTYPE_STSDIRECT = 26;
    /**
     * GRAVD_CTYPE_STSLDPRO (27) has no plain counterpart: 27 + 48 = 75, which is
     * GRAVD_CMD_TYPES_VMAX itself, and no type constant takes that value.
     */
    public static final int GRAVD_CTYPE_STSLDPRO = 27;
    /**
     * GRAVD_CTYPE_STSLDPRO is 27, and 27 + 37 = 64 = GRAVD_CTYPE_ENV. Types 28 to 63 have no
     * constant.
     */
    public static final int GRAVD_CTYPE_ENV_SKIPCOUNT = 37;
    public static final int GRAVD_CTYPE_ENV = 64;
    public static final int GRAVD_CTYPE_CLIENT = 65;
    public static final int GRAVD_CTYPE_DATA = 66;
    public static final int GRAVD_CTYPE_PLATE = 67;
    public static final int GRAVD_CTYPE_QUEUE = 68;
    public static final int GRAVD_CTYPE_JOB = 69;
    public static final int GRAVD_CTYPE_MCTL = 70;
    public static final int GRAVD_CTYPE_LCD = 71;
    public static final int GRAVD_CTYPE_POS = 72;
    public static final int GRAVD_CTYPE_PRO = 73;
    public static final int GRAVD_CTYPE_DIRECT = 74;
    /**
     * CMD_MAX also sets the row count of thecom, so it caps every code the constructor may write.
     * The highest code, STS_LISTCONF at 373, fits within rows 0–374. Adding a code at 375 or above
     * without raising CMD_MAX makes the constructor throw ArrayIndexOutOfBoundsException.
     */
    public static final int CMD_MIN = 100;
    public static final int CMD_MAX = 375;
    /**
     * The values WAIT through POSWAIT run 0–6, one apart. They are plain ints, not an enum, so
     * nothing limits a variable holding them to this range.
     */
    public final static int WAIT = 0;
    public final static int LOADING = 1;
    public final static int LOADFAIL = 2;
    public final static int READY = 3;
    public final static int RUN = 4;
    public final static int DONE = 5;
    public final static int POSWAIT = 6;
    /**
     * ENGRAVER, SCANNER and FOCUS reuse 0–2, the same values as WAIT, LOADING and LOADFAIL. Any
     * switch or map keyed on these ints must know beforehand which group it holds.
     */
    public final static int ENGRAVER = 0;
    public final static int SCANNER = 1;
    public final static int FOCUS = 2;
    /**
     * CMD_ADD_SKIPCOUNT counts from 0: 0 + 100 = CMD_ADD. Because it has the same value as
     * CMD_ADD, using both as case labels in one switch is a duplicate-label compile error.
     */
    public static final int CMD_ADD_SKIPCOUNT = 100;
    public static final int CMD_ADD = 100;
    /**
     * The command codes from CMD_ADD to CMD_LISTCONF run without gaps from 100 to 147, each one
     * above the last.
     */
    public static final int CMD_DELETE = 101;
    public static final int CMD_REORDER = 102;
    public static final int CMD_NEXT = 103;
    public static final int CMD_RETRY = 104;
    public static final int CMD_LIST = 105;
    public static final int CMD_JOBCOUNT = 106;
    public static final int CMD_GETCURRENT = 107;
    public static final int CMD_VERSION = 108;
    public static final int CMD_FORCE = 109;
    public static final int CMD_IPLIST = 110;
    public static final int CMD_ROCLIENT = 111;
    public static final int CMD_JOBDEBUG = 112;
    public static final int CMD_MASKINFO = 113;
    public static final int CMD_SETATTR = 114;
    public static final int CMD_PLATELIST = 115;
    public static final int CMD_ADDPLATE = 116;
    public static final int CMD_RMPLATE = 117;
    public static final int CMD_GLOBAL_PAR = 118;
    public static final int CMD_RCVALUE = 119;
    public static final int CMD_SETNAME = 120;
    public static final int CMD_SETRCVALUE = 121;
    public static final int CMD_SERVER_STAT = 122;
    public static final int CMD_DISK = 123;
    public static final int CMD_MAINTINFO = 124;
    public static final int CMD_NOTIFY = 125;
    public static final int CMD_GETFILE = 126;
    public static final int CMD_GETMACHINF = 127;
    public static final int CMD_GETPOWER = 128;
    public static final int CMD_MCTLGNAME = 129;
    public static final int CMD_MCTLGETVAL = 130;
    public static final int CMD_MCTLSETVAL = 131;
    public static final int CMD_DRUMCMD = 132;
    public static final int CMD_STORE_FOFFSET = 133;
    public static final int CMD_GENCODER = 134;
    public static final int CMD_QUERYIO = 135;
    public static final int CMD_SETOUTPUT = 136;
    public static final int CMD_GET_LENTAG = 137;
    public static final int CMD_GETBTN = 138;
    public static final int CMD_SET_JOBFLAG = 139;
    public static final int CMD_GET_JOBFLAG = 140;
    public static final int CMD_SET_MODATTR = 141;
    public static final int CMD_GET_MODATTR = 142;
    public static final int CMD_GETRESTART = 143;
    public static final int CMD_SETRESTART = 144;
    public static final int CMD_GET_PROFILE = 145;
    public static final int CMD_SET_PROFILE = 146;
    public static final int CMD_LISTCONF = 147;
    /**
     * CMD_LISTCONF is 147, and 147 + 11 = 158 = CMD_DISC. No constant takes 148 to 157, so those
     * table rows keep all three cells null.
     */
    public static final int CMD_DISC_SKIPCOUNT = 11;
    public static final int CMD_DISC = 158;
    public static final int CMD_SHUTDOWN = 159;
    /**
     * CMD_SHUTDOWN is 159, and 159 + 1 = 160 = CMD_RUN. A skip count of 1 marks a new group that
     * follows on with no gap in the numbers.
     */
    public static final int CMD_RUN_SKIPCOUNT = 1;
    /**
     * CMD_RUN to CMD_SETPOSREG run without gaps from 160 to 199, which fills the command band up
     * to just below OK.
     */
    public static final int CMD_RUN = 160;
    public static final int CMD_SUSPEND = 161;
    public static final int CMD_CONT = 162;
    public static final int CMD_CANCEL = 163;
    public static final int CMD_INFO = 164;
    public static final int CMD_GETPOS = 165;
    public static final int CMD_GETREF = 166;
    public static final int CMD_SETPOS = 167;
    public static final int CMD_GETIL = 168;
    public static final int CMD_GETES = 169;
    public static final int CMD_TELL = 170;
    public static final int CMD_RECAL = 171;
    public static final int CMD_SETREF = 172;
    public static final int CMD_JOBSIZE = 173;
    public static final int CMD_ADC_VALUES = 174;
    public static final int CMD_RAWOUTPUT = 175;
    public static final int CMD_RAWINPUT = 176;
    public static final int CMD_LASERSTS = 177;
    public static final int CMD_SETPORTS = 178;
    public static final int CMD_PROGRESS = 179;
    public static final int CMD_WORKFOCUS = 180;
    public static final int CMD_LCDBUTTON = 181;
    public static final int CMD_ADCRATE = 182;
    public static final int CMD_ADC_GETVAL = 183;
    public static final int CMD_SETDEPTH = 184;
    public static final int CMD_GETDEPTH = 185;
    public static final int CMD_SETLASERMASK = 186;
    public static final int CMD_GETLASERMASK = 187;
    public static final int CMD_MODID = 188;
    public static final int CMD_MODCMD = 189;
    public static final int CMD_SETSTEPS = 190;
    public static final int CMD_GETPORTBITS = 191;
    public static final int CMD_MODLIST = 192;
    public static final int CMD_LASER_SUBCMD = 193;
    public static final int CMD_JOBPAR = 194;
    public static final int CMD_SETPRI = 195;
    public static final int CMD_HOLDJOB = 196;
    public static final int CMD_GETBEAMCFG = 197;
    public static final int CMD_FORCETOP = 198;
    public static final int CMD_SETPOSREG = 199;
    /**
     * CMD_SETPOSREG is 199, and 199 + 1 = 200 = OK. OK opens the reply band, and error codes
     * continue from 201.
     */
    public static final int OK_SKIPCOUNT = 1;
    public static final int OK = 200;
    /**
     * ERR_NOJOB through ERR_REDIRECT take 201 to 207 without gaps.
     */
    public static final int ERR_NOJOB = 201;
    public static final int ERR_BUSY = 202;
    public static final int ERR_INVAL = 203;
    public static final int ERR_PAR = 204;
    public static final int ERR_PERM = 205;
    public static final int ERR_REFUSED = 206;
    public static final int ERR_REDIRECT = 207;
    /**
     * ERR_REDIRECT is 207, and 207 + 3 = 210 = ERR_DEADLOCK. Codes 208 and 209 have no constant or
     * table entry.
     */
    public static final int ERR_DEADLOCK_SKIPCOUNT = 3;
    public static final int ERR_DEADLOCK = 210;
    public static final int ERR_SYS = 211;
    public static final int ERR_FAULT = 212;
    public static final int ERR_NOTSUP = 213;
    public static final int ERR_EMPTY = 214;
    /**
     * ERR_EMPTY is 214, and 214 + 6 = 220 = ERR_NOMCTL. Codes 215 to 219 stay empty, and the
     * ERR_MCTL* group fills 220 to 226.
     */
    public static final int ERR_NOMCTL_SKIPCOUNT = 6;
    public static final int ERR_NOMCTL = 220;
    public static final int ERR_MCTLFAILED = 221;
    public static final int ERR_MCTLDCFAULT = 222;
    public static final int ERR_MCTLUNKNOWN = 223;
    public static final int ERR_MCTLCANCEL = 224;
    public static final int ERR_MCTLRESET = 225;
    public static final int ERR_MCTLPARAM = 226;
    /**
     * ERR_MCTLPARAM is 226, and 226 + 4 = 230 = ERR_LOADJOB. Codes 227 to 229 have no constant.
     */
    public static final int ERR_LOADJOB_SKIPCOUNT = 4;
    public static final int ERR_LOADJOB = 230;
    public static final int ERR_JOBFAILED = 231;
    public static final int ERR_PLATESVC = 232;
    /**
     * ERR_PLATESVC is 232, and 232 + 68 = 300 = STS_ID. The whole range 233–299 has no constant,
     * so its rows in thecom remain null.
     */
    public static final int STS_ID_SKIPCOUNT = 68;
    public static final int STS_ID = 300;
    public static final int STS_READY = 301;
    public static final int STS_RUN = 302;
    public static final int STS_LIST = 303;
    public static final int STS_JOBCOUNT = 304;
    public static final int STS_VERSION = 305;
    public static final int STS_LOADING = 306;
    public static final int STS_IPLIST = 307;
    public static final int STS_TEXT = 308;
    public static final int STS_FILEDATA = 309;
    /**
     * STS_FILEDATA is 309, and 309 + 1 = 310 = STS_MCTLSTART. The count of 1 starts a new group
     * with no numeric gap.
     */
    public static final int STS_MCTLSTART_SKIPCOUNT = 1;
    public static final int STS_MCTLSTART = 310;
    public static final int STS_MCTLSTOP = 311;
    public static final int STS_MCTLPOSITION = 312;
    public static final int STS_MCTLSTATE = 313;
    public static final int STS_POSDONE = 314;
    public static final int STS_AXISINFO = 315;
    /**
     * STS_AXISINFO is 315, and 315 + 5 = 320 = STS_JOBDONE. Codes 316 to 319 have no constant.
     */
    public static final int STS_JOBDONE_SKIPCOUNT = 5;
    /**
     * From STS_JOBDONE the status codes run without gaps from 320 up to STS_LISTCONF at 373.
     */
    public static final int STS_JOBDONE = 320;
    public static final int STS_JOB = 321;
    public static final int STS_MASKINFO = 322;
    public static final int STS_JOBSIZE = 323;
    public static final int STS_JOBREMOVED = 324;
    public static final int STS_LISTPLATE = 325;
    public static final int STS_GLOBAL_PAR = 326;
    public static final int STS_REORDER = 327;
    public static final int STS_RMPLATE = 328;
    public static final int STS_ADDPLATE = 329;
    public static final int STS_RCVALUE = 330;
    public static final int STS_ADCVALUES = 331;
    public static final int STS_INPUTS = 332;
    public static final int STS_RUNACK = 333;
    public static final int STS_SERVER = 334;
    public static final int STS_LDRETRY = 335;
    public static final int STS_DISK = 336;
    public static final int STS_MAINT = 337;
    public static final int STS_MAINTINFO = 338;
    public static final int STS_LASER = 339;
    public static final int STS_IPROGRESS = 340;
    public static final int STS_APROGRESS = 341;
    public static final int STS_MPROGRESS = 342;
    public static final int STS_LOWPOWER = 343;
    public static final int STS_NOTIFY = 344;
    public static final int STS_ADCGETVAL = 345;
    public static final int STS_DEPTH = 346;
    public static final int STS_LASERMASK = 347;
    public static final int STS_MODINFO = 348;
    public static final int STS_MEVENT = 349;
    public static final int STS_STEPS = 350;
    public static final int STS_MACHINF = 351;
    public static final int STS_PORTBITS = 352;
    public static final int STS_MODNAME = 353;
    public static final int STS_MODLIST = 354;
    public static final int STS_LASERINFO = 355;
    public static final int STS_HOLD = 356;
    public static final int STS_BEAMCFG = 357;
    public static final int STS_MAXPOWER = 358;
    public static final int STS_MCTLGNAME = 359;
    public static final int STS_MCTLVALUE = 360;
    public static final int STS_DRUMINFO = 361;
    public static final int STS_DRUMNLIST = 362;
    public static final int STS_DRUMLIST = 363;
    public static final int STS_GENCODER = 364;
    public static final int STS_PININFO = 365;
    public static final int STS_BDATA = 366;
    public static final int STS_JOBFLAG = 367;
    public static final int STS_LOADPROGRESS = 368;
    public static final int STS_MODATTR = 369;
    public static final int STS_POSRESTART = 370;
    public static final int STS_POSREG = 371;
    public static final int STS_PROFILE = 372;
    /**
     * STS_LISTCONF, at 373, is the highest code in the class. With CMD_MAX at 375, one more status
     * code at 374 still fits in thecom; a second one would not.
     */
    public static final int STS_LISTCONF = 373;

    /**
     * thecom is indexed directly by code. Row n holds the strings for code n: column 0 is the
     * constant name, column 1 the keyword, and column 2 the parameter template. The
     * two-dimensional allocation builds every inner array up front. As a result, a code with no
     * entry, such as 0, 150 or 250, yields null strings rather than a null row, and indexing those
     * cells does not throw NullPointerException.
     */
    public static String[][] thecom = new String[CMD_MAX][3];

    /**
     * The constructor writes rows in ascending code order, three assignments per code. It
     * overwrites rather than checks, so running it again leaves the same contents. Each index is a
     * constant declared above, so a new code needs both a constant and three matching assignments
     * here. Without the assignments, its row stays null.
     */
    public Gravd_Commands() {
        // For CMD_* rows, column 1 is the constant name with the "CMD_" prefix removed, in lower
        // case. "CMD_ADD" becomes "add", and "CMD_GET_LENTAG" becomes "get_lentag".
        thecom[CMD_ADD][0] = "CMD_ADD";
        thecom[CMD_ADD][1] = "add";
        // Every column-2 string in this table starts with one character from q, a, m, s or -,
        // followed straight away by the parameter list. The list is space-separated NAME=<tag>
        // items, with some items in square brackets, the usual notation for optional ones. Here
        // "q" is followed by the one bracket-free item "url=<S>" and then nine bracketed items.
        thecom[CMD_ADD][2] = "qurl=<S> [pri=<i>] [adel=<i>] [beams=<i>] [reload=<i>] [weave=<i>] [jitter=<i>] [balance=<S>] [phase=<S>] [mode=<i>]";

        thecom[CMD_DELETE][0] = "CMD_DELETE";
        thecom[CMD_DELETE][1] = "delete";
        thecom[CMD_DELETE][2] = "qid=<S>";

        thecom[CMD_REORDER][0] = "CMD_REORDER";
        thecom[CMD_REORDER][1] = "reorder";
        // Parameter names keep the case written in each row, and the table never normalises it.
        // CMD_DELETE writes "id" while CMD_REORDER writes "ID" and "POS". After the prefix
        // character is removed, this row starts with "ID=<S>".
        thecom[CMD_REORDER][2] = "qID=<S> [POS=<S>]";

        thecom[CMD_NEXT][0] = "CMD_NEXT";
        thecom[CMD_NEXT][1] = "next";
        // The prefix letter joins directly onto a bracket, with no space. Splitting on spaces
        // without first removing the first character would yield "q[state=<S>]" as a single item.
        thecom[CMD_NEXT][2] = "q[state=<S>]";

        thecom[CMD_RETRY][0] = "CMD_RETRY";
        thecom[CMD_RETRY][1] = "retry";
        thecom[CMD_RETRY][2] = "q[id=<S>]";

        thecom[CMD_LIST][0] = "CMD_LIST";
        thecom[CMD_LIST][1] = "list";
        thecom[CMD_LIST][2] = "q[FLAGS=<S>]";

        thecom[CMD_JOBCOUNT][0] = "CMD_JOBCOUNT";
        thecom[CMD_JOBCOUNT][1] = "jobcount";
        // A template that is only the prefix character, such as "q" here, "a" for CMD_IPLIST or
        // "m" for CMD_SUSPEND, lists no parameters.
        thecom[CMD_JOBCOUNT][2] = "q";

        thecom[CMD_GETCURRENT][0] = "CMD_GETCURRENT";
        thecom[CMD_GETCURRENT][1] = "getcurrent";
        thecom[CMD_GETCURRENT][2] = "q[id=<S>] [flags=<S>]";

        thecom[CMD_VERSION][0] = "CMD_VERSION";
        thecom[CMD_VERSION][1] = "version";
        // The "-" prefix takes the place of a letter. Removing the first character still leaves
        // "[cliver=<S>]", just as it does for lettered rows.
        thecom[CMD_VERSION][2] = "-[cliver=<S>]";

        thecom[CMD_FORCE][0] = "CMD_FORCE";
        thecom[CMD_FORCE][1] = "force";
        thecom[CMD_FORCE][2] = "q";

        thecom[CMD_IPLIST][0] = "CMD_IPLIST";
        thecom[CMD_IPLIST][1] = "iplist";
        thecom[CMD_IPLIST][2] = "a";

        thecom[CMD_ROCLIENT][0] = "CMD_ROCLIENT";
        thecom[CMD_ROCLIENT][1] = "roclient";
        thecom[CMD_ROCLIENT][2] = "-[attr=<S>]";

        thecom[CMD_JOBDEBUG][0] = "CMD_JOBDEBUG";
        thecom[CMD_JOBDEBUG][1] = "jobdebug";
        thecom[CMD_JOBDEBUG][2] = "q[id=<S>]";

        thecom[CMD_MASKINFO][0] = "CMD_MASKINFO";
        thecom[CMD_MASKINFO][1] = "maskinfo";
        thecom[CMD_MASKINFO][2] = "a";

        thecom[CMD_SETATTR][0] = "CMD_SETATTR";
        thecom[CMD_SETATTR][1] = "setattr";
        // The <b> tag appears only in this row, on all six of its items. The other tags in the
        // table are <S>, <s>, <i>, <f>, <x>, <d>, <i32>, <u32> and <v>.
        thecom[CMD_SETATTR][2] = "-[master=<b>] [bcast=<b>] [exclusive=<b>] [progress=<b>] [qlock=<b>] [jobctl=<b>]";

        thecom[CMD_PLATELIST][0] = "CMD_PLATELIST";
        thecom[CMD_PLATELIST][1] = "platelist";
        thecom[CMD_PLATELIST][2] = "a";

        thecom[CMD_ADDPLATE][0] = "CMD_ADDPLATE";
        thecom[CMD_ADDPLATE][1] = "addplate";
        thecom[CMD_ADDPLATE][2] = "aNAME=<S>";

        thecom[CMD_RMPLATE][0] = "CMD_RMPLATE";
        thecom[CMD_RMPLATE][1] = "rmplate";
        thecom[CMD_RMPLATE][2] = "aNAME=<S>";

        thecom[CMD_GLOBAL_PAR][0] = "CMD_GLOBAL_PAR";
        thecom[CMD_GLOBAL_PAR][1] = "global_par";
        thecom[CMD_GLOBAL_PAR][2] = "a[beams=<i>] [focus=<f>] [defocus=<f>] [lastcirc=<f>] [yoffset=<f>] [lockcirc=<i>] [reload=<i>] [weave=<i>] [balance=<S>]";

        thecom[CMD_RCVALUE][0] = "CMD_RCVALUE";
        thecom[CMD_RCVALUE][1] = "rcvalue";
        thecom[CMD_RCVALUE][2] = "aNAME=<S>";

        thecom[CMD_SETNAME][0] = "CMD_SETNAME";
        thecom[CMD_SETNAME][1] = "setname";
        thecom[CMD_SETNAME][2] = "-[name=<S>]";

        thecom[CMD_SETRCVALUE][0] = "CMD_SETRCVALUE";
        thecom[CMD_SETRCVALUE][1] = "setrcvalue";
        thecom[CMD_SETRCVALUE][2] = "aNAME=<S> VALUE=<S>";

        thecom[CMD_SERVER_STAT][0] = "CMD_SERVER_STAT";
        thecom[CMD_SERVER_STAT][1] = "server_stat";
        thecom[CMD_SERVER_STAT][2] = "a[mode=<S>]";

        thecom[CMD_DISK][0] = "CMD_DISK";
        thecom[CMD_DISK][1] = "disk";
        thecom[CMD_DISK][2] = "q";

        thecom[CMD_MAINTINFO][0] = "CMD_MAINTINFO";
        thecom[CMD_MAINTINFO][1] = "maintinfo";
        thecom[CMD_MAINTINFO][2] = "a";

        thecom[CMD_NOTIFY][0] = "CMD_NOTIFY";
        thecom[CMD_NOTIFY][1] = "notify";
        thecom[CMD_NOTIFY][2] = "-[type=<S>]";

        thecom[CMD_GETFILE][0] = "CMD_GETFILE";
        thecom[CMD_GETFILE][1] = "getfile";
        thecom[CMD_GETFILE][2] = "qname=<S>";

        thecom[CMD_GETMACHINF][0] = "CMD_GETMACHINF";
        thecom[CMD_GETMACHINF][1] = "getmachinf";
        thecom[CMD_GETMACHINF][2] = "m";

        thecom[CMD_GETPOWER][0] = "CMD_GETPOWER";
        thecom[CMD_GETPOWER][1] = "getpower";
        thecom[CMD_GETPOWER][2] = "m";

        thecom[CMD_MCTLGNAME][0] = "CMD_MCTLGNAME";
        thecom[CMD_MCTLGNAME][1] = "mctlgname";
        // Reading this template requires removing the first character. "mid=<i>" is prefix "m"
        // plus the item "id=<i>". The same holds for "mname=<S>" in the next two rows.
        thecom[CMD_MCTLGNAME][2] = "mid=<i>";

        thecom[CMD_MCTLGETVAL][0] = "CMD_MCTLGETVAL";
        thecom[CMD_MCTLGETVAL][1] = "mctlgetval";
        thecom[CMD_MCTLGETVAL][2] = "mname=<S>";

        thecom[CMD_MCTLSETVAL][0] = "CMD_MCTLSETVAL";
        thecom[CMD_MCTLSETVAL][1] = "mctlsetval";
        thecom[CMD_MCTLSETVAL][2] = "mname=<S> val=<S>";

        thecom[CMD_DRUMCMD][0] = "CMD_DRUMCMD";
        thecom[CMD_DRUMCMD][1] = "drumcmd";
        thecom[CMD_DRUMCMD][2] = "mMODE=<S>";

        thecom[CMD_STORE_FOFFSET][0] = "CMD_STORE_FOFFSET";
        thecom[CMD_STORE_FOFFSET][1] = "store_foffset";
        thecom[CMD_STORE_FOFFSET][2] = "mOFFSET=<f> POS=<f>";

        thecom[CMD_GENCODER][0] = "CMD_GENCODER";
        thecom[CMD_GENCODER][1] = "gencoder";
        thecom[CMD_GENCODER][2] = "m[ANGLE=<f>]";

        thecom[CMD_QUERYIO][0] = "CMD_QUERYIO";
        thecom[CMD_QUERYIO][1] = "queryio";
        thecom[CMD_QUERYIO][2] = "mMODE=<i>";

        thecom[CMD_SETOUTPUT][0] = "CMD_SETOUTPUT";
        thecom[CMD_SETOUTPUT][1] = "setoutput";
        thecom[CMD_SETOUTPUT][2] = "mCLASS=<i> GROUPID=<i> PINID=<i> VALUE=<i>";

        thecom[CMD_GET_LENTAG][0] = "CMD_GET_LENTAG";
        thecom[CMD_GET_LENTAG][1] = "get_lentag";
        thecom[CMD_GET_LENTAG][2] = "qFILE=<S> TAG=<S> [SN=<S>]";

        thecom[CMD_GETBTN][0] = "CMD_GETBTN";
        thecom[CMD_GETBTN][1] = "getbtn";
        thecom[CMD_GETBTN][2] = "m[TYPE=<i>]";

        thecom[CMD_SET_JOBFLAG][0] = "CMD_SET_JOBFLAG";
        thecom[CMD_SET_JOBFLAG][1] = "set_jobflag";
        thecom[CMD_SET_JOBFLAG][2] = "qID=<S> NAME=<S> VALUE=<S>";

        thecom[CMD_GET_JOBFLAG][0] = "CMD_GET_JOBFLAG";
        thecom[CMD_GET_JOBFLAG][1] = "get_jobflag";
        thecom[CMD_GET_JOBFLAG][2] = "qID=<S>";

        thecom[CMD_SET_MODATTR][0] = "CMD_SET_MODATTR";
        thecom[CMD_SET_MODATTR][1] = "set_modattr";
        // A bracketed item can sit between required ones: ELT is bracketed here, but VALUE after
        // it is not. Code that treats only trailing items as optional would misread this row.
        thecom[CMD_SET_MODATTR][2] = "mID=<i> ATTR=<S> [ELT=<i>] VALUE=<S>";

        thecom[CMD_GET_MODATTR][0] = "CMD_GET_MODATTR";
        thecom[CMD_GET_MODATTR][1] = "get_modattr";
        thecom[CMD_GET_MODATTR][2] = "mID=<i> ATTR=<S> [ELT=<i>]";

        thecom[CMD_GETRESTART][0] = "CMD_GETRESTART";
        thecom[CMD_GETRESTART][1] = "getrestart";
        thecom[CMD_GETRESTART][2] = "m[TYPE=<i>]";

        thecom[CMD_SETRESTART][0] = "CMD_SETRESTART";
        thecom[CMD_SETRESTART][1] = "setrestart";
        thecom[CMD_SETRESTART][2] = "m[TYPE=<i>] MODE=<S> [OFFSET=<f>]";

        thecom[CMD_GET_PROFILE][0] = "CMD_GET_PROFILE";
        thecom[CMD_GET_PROFILE][1] = "get_profile";
        // The "s" prefix appears only in CMD_GET_PROFILE, CMD_SET_PROFILE, CMD_LISTCONF and
        // CMD_SHUTDOWN. Lowercase <s> and uppercase <S> are both used as tags across the table and
        // are kept distinct.
        thecom[CMD_GET_PROFILE][2] = "s[list=<i>]";

        thecom[CMD_SET_PROFILE][0] = "CMD_SET_PROFILE";
        thecom[CMD_SET_PROFILE][1] = "set_profile";
        thecom[CMD_SET_PROFILE][2] = "s[name=<s>]";

        thecom[CMD_LISTCONF][0] = "CMD_LISTCONF";
        thecom[CMD_LISTCONF][1] = "listconf";
        thecom[CMD_LISTCONF][2] = "s[match=<s>]";

        thecom[CMD_DISC][0] = "CMD_DISC";
        thecom[CMD_DISC][1] = "disc";
        // CMD_DISC's template is "-" alone: the non-letter prefix with no parameters. Removing the
        // first character leaves an empty string.
        thecom[CMD_DISC][2] = "-";

        thecom[CMD_SHUTDOWN][0] = "CMD_SHUTDOWN";
        thecom[CMD_SHUTDOWN][1] = "shutdown";
        thecom[CMD_SHUTDOWN][2] = "s[motor=<i>]";

        thecom[CMD_RUN][0] = "CMD_RUN";
        thecom[CMD_RUN][1] = "run";
        thecom[CMD_RUN][2] = "m[id=<S>]";

        thecom[CMD_SUSPEND][0] = "CMD_SUSPEND";
        thecom[CMD_SUSPEND][1] = "suspend";
        thecom[CMD_SUSPEND][2] = "m";

        thecom[CMD_CONT][0] = "CMD_CONT";
        thecom[CMD_CONT][1] = "cont";
        thecom[CMD_CONT][2] = "m";

        thecom[CMD_CANCEL][0] = "CMD_CANCEL";
        thecom[CMD_CANCEL][1] = "cancel";
        thecom[CMD_CANCEL][2] = "m[type=<S>]";

        thecom[CMD_INFO][0] = "CMD_INFO";
        thecom[CMD_INFO][1] = "info";
        thecom[CMD_INFO][2] = "m[NAME=<S>]";

        thecom[CMD_GETPOS][0] = "CMD_GETPOS";
        thecom[CMD_GETPOS][1] = "getpos";
        thecom[CMD_GETPOS][2] = "mAX=<i> [REG=<S>]";

        thecom[CMD_GETREF][0] = "CMD_GETREF";
        thecom[CMD_GETREF][1] = "getref";
        thecom[CMD_GETREF][2] = "mAX=<i>";

        thecom[CMD_SETPOS][0] = "CMD_SETPOS";
        thecom[CMD_SETPOS][1] = "setpos";
        thecom[CMD_SETPOS][2] = "mAX=<i> [POS=<S>] [OFFSET=<f>] [SPEED=<f>]";

        thecom[CMD_GETIL][0] = "CMD_GETIL";
        thecom[CMD_GETIL][1] = "getil";
        thecom[CMD_GETIL][2] = "m[TYPE=<i>]";

        thecom[CMD_GETES][0] = "CMD_GETES";
        thecom[CMD_GETES][1] = "getes";
        thecom[CMD_GETES][2] = "m[TYPE=<i>]";

        thecom[CMD_TELL][0] = "CMD_TELL";
        thecom[CMD_TELL][1] = "tell";
        thecom[CMD_TELL][2] = "m";

        thecom[CMD_RECAL][0] = "CMD_RECAL";
        thecom[CMD_RECAL][1] = "recal";
        thecom[CMD_RECAL][2] = "mAX=<i>";

        thecom[CMD_SETREF][0] = "CMD_SETREF";
        thecom[CMD_SETREF][1] = "setref";
        thecom[CMD_SETREF][2] = "mAX=<i> [POS=<f>] [RESET=<i>]";

        thecom[CMD_JOBSIZE][0] = "CMD_JOBSIZE";
        thecom[CMD_JOBSIZE][1] = "jobsize";
        thecom[CMD_JOBSIZE][2] = "mid=<s> [flags=<s>]";

        thecom[CMD_ADC_VALUES][0] = "CMD_ADC_VALUES";
        thecom[CMD_ADC_VALUES][1] = "adc_values";
        thecom[CMD_ADC_VALUES][2] = "m[raw=<i>]";

        thecom[CMD_RAWOUTPUT][0] = "CMD_RAWOUTPUT";
        thecom[CMD_RAWOUTPUT][1] = "rawoutput";
        thecom[CMD_RAWOUTPUT][2] = "mIDX=<i> MASK=<i> OP=<i>";

        thecom[CMD_RAWINPUT][0] = "CMD_RAWINPUT";
        thecom[CMD_RAWINPUT][1] = "rawinput";
        thecom[CMD_RAWINPUT][2] = "mIDX=<i>";

        thecom[CMD_LASERSTS][0] = "CMD_LASERSTS";
        thecom[CMD_LASERSTS][1] = "lasersts";
        thecom[CMD_LASERSTS][2] = "m[ID=<i>]";

        thecom[CMD_SETPORTS][0] = "CMD_SETPORTS";
        thecom[CMD_SETPORTS][1] = "setports";
        thecom[CMD_SETPORTS][2] = "mPORTS=<i> OP=<i>";

        thecom[CMD_PROGRESS][0] = "CMD_PROGRESS";
        thecom[CMD_PROGRESS][1] = "progress";
        thecom[CMD_PROGRESS][2] = "m";

        thecom[CMD_WORKFOCUS][0] = "CMD_WORKFOCUS";
        thecom[CMD_WORKFOCUS][1] = "workfocus";
        thecom[CMD_WORKFOCUS][2] = "m";

        thecom[CMD_LCDBUTTON][0] = "CMD_LCDBUTTON";
        thecom[CMD_LCDBUTTON][1] = "lcdbutton";
        thecom[CMD_LCDBUTTON][2] = "mID=<i> VAL=<i>";

        thecom[CMD_ADCRATE][0] = "CMD_ADCRATE";
        thecom[CMD_ADCRATE][1] = "adcrate";
        thecom[CMD_ADCRATE][2] = "mID=<i> RATE=<i>";

        thecom[CMD_ADC_GETVAL][0] = "CMD_ADC_GETVAL";
        thecom[CMD_ADC_GETVAL][1] = "adc_getval";
        thecom[CMD_ADC_GETVAL][2] = "mID=<i>";

        thecom[CMD_SETDEPTH][0] = "CMD_SETDEPTH";
        thecom[CMD_SETDEPTH][1] = "setdepth";
        thecom[CMD_SETDEPTH][2] = "mDEPTH=<f> STEP=<f>";

        thecom[CMD_GETDEPTH][0] = "CMD_GETDEPTH";
        thecom[CMD_GETDEPTH][1] = "getdepth";
        thecom[CMD_GETDEPTH][2] = "m";

        thecom[CMD_SETLASERMASK][0] = "CMD_SETLASERMASK";
        thecom[CMD_SETLASERMASK][1] = "setlasermask";
        thecom[CMD_SETLASERMASK][2] = "mMASK=<i> [EMASK=<i>]";

        thecom[CMD_GETLASERMASK][0] = "CMD_GETLASERMASK";
        thecom[CMD_GETLASERMASK][1] = "getlasermask";
        thecom[CMD_GETLASERMASK][2] = "m";

        thecom[CMD_MODID][0] = "CMD_MODID";
        thecom[CMD_MODID][1] = "modid";
        thecom[CMD_MODID][2] = "mNAME=<S>";

        thecom[CMD_MODCMD][0] = "CMD_MODCMD";
        thecom[CMD_MODCMD][1] = "modcmd";
        thecom[CMD_MODCMD][2] = "mMODID=<i> CMD=<i> [P0=<i>]";

        thecom[CMD_SETSTEPS][0] = "CMD_SETSTEPS";
        thecom[CMD_SETSTEPS][1] = "setsteps";
        thecom[CMD_SETSTEPS][2] = "mSTEPS=<i>";

        thecom[CMD_GETPORTBITS][0] = "CMD_GETPORTBITS";
        thecom[CMD_GETPORTBITS][1] = "getportbits";
        thecom[CMD_GETPORTBITS][2] = "m";

        thecom[CMD_MODLIST][0] = "CMD_MODLIST";
        thecom[CMD_MODLIST][1] = "modlist";
        thecom[CMD_MODLIST][2] = "m";

        thecom[CMD_LASER_SUBCMD][0] = "CMD_LASER_SUBCMD";
        thecom[CMD_LASER_SUBCMD][1] = "laser_subcmd";
        thecom[CMD_LASER_SUBCMD][2] = "mlasid=<i> cmd=<i> [p0=<i>] [p1=<i>] [p2=<i>] [p3=<i>]";

        thecom[CMD_JOBPAR][0] = "CMD_JOBPAR";
        thecom[CMD_JOBPAR][1] = "jobpar";
        thecom[CMD_JOBPAR][2] = "q[id=<s>]";

        thecom[CMD_SETPRI][0] = "CMD_SETPRI";
        thecom[CMD_SETPRI][1] = "setpri";
        thecom[CMD_SETPRI][2] = "qID=<S> [PRI=<i>]";

        thecom[CMD_HOLDJOB][0] = "CMD_HOLDJOB";
        thecom[CMD_HOLDJOB][1] = "holdjob";
        thecom[CMD_HOLDJOB][2] = "qID=<S>";

        thecom[CMD_GETBEAMCFG][0] = "CMD_GETBEAMCFG";
        thecom[CMD_GETBEAMCFG][1] = "getbeamcfg";
        thecom[CMD_GETBEAMCFG][2] = "m[sort=<s>]";

        thecom[CMD_FORCETOP][0] = "CMD_FORCETOP";
        thecom[CMD_FORCETOP][1] = "forcetop";
        thecom[CMD_FORCETOP][2] = "qid=<s>";

        thecom[CMD_SETPOSREG][0] = "CMD_SETPOSREG";
        thecom[CMD_SETPOSREG][1] = "setposreg";
        // "max=<i>" is prefix "m" plus item "ax=<i>", the same item that other rows write as "AX"
        // in "mAX=<i>", only in lower case. Reading the first three characters as a name gives
        // "max", which is a different string.
        thecom[CMD_SETPOSREG][2] = "max=<i> REG=<S> [OFFSET=<f>]";

        // OK, ERR_* and STS_* rows differ from CMD_* rows: column 1 is the whole constant name in
        // lower case, prefix included. "OK" becomes "ok", and "ERR_NOJOB" becomes "err_nojob".
        // Every OK and ERR_* template starts with "-".
        thecom[OK][0] = "OK";
        thecom[OK][1] = "ok";
        thecom[OK][2] = "-";

        thecom[ERR_NOJOB][0] = "ERR_NOJOB";
        thecom[ERR_NOJOB][1] = "err_nojob";
        thecom[ERR_NOJOB][2] = "-";

        thecom[ERR_BUSY][0] = "ERR_BUSY";
        thecom[ERR_BUSY][1] = "err_busy";
        thecom[ERR_BUSY][2] = "-";

        thecom[ERR_INVAL][0] = "ERR_INVAL";
        thecom[ERR_INVAL][1] = "err_inval";
        thecom[ERR_INVAL][2] = "-";

        thecom[ERR_PAR][0] = "ERR_PAR";
        thecom[ERR_PAR][1] = "err_par";
        thecom[ERR_PAR][2] = "-";

        thecom[ERR_PERM][0] = "ERR_PERM";
        thecom[ERR_PERM][1] = "err_perm";
        // ERR_PERM is one of the few error rows whose template carries a parameter after the "-"
        // prefix, here an optional MASTER.
        thecom[ERR_PERM][2] = "-[MASTER=<S>]";

        thecom[ERR_REFUSED][0] = "ERR_REFUSED";
        thecom[ERR_REFUSED][1] = "err_refused";
        thecom[ERR_REFUSED][2] = "-";

        thecom[ERR_REDIRECT][0] = "ERR_REDIRECT";
        thecom[ERR_REDIRECT][1] = "err_redirect";
        // ERR_REDIRECT lists two items with no brackets, TYPE and SERVER, unlike most error rows,
        // which have none.
        thecom[ERR_REDIRECT][2] = "-TYPE=<i> SERVER=<S>";

        thecom[ERR_DEADLOCK][0] = "ERR_DEADLOCK";
        thecom[ERR_DEADLOCK][1] = "err_deadlock";
        thecom[ERR_DEADLOCK][2] = "-";

        thecom[ERR_SYS][0] = "ERR_SYS";
        thecom[ERR_SYS][1] = "err_sys";
        thecom[ERR_SYS][2] = "-";

        thecom[ERR_FAULT][0] = "ERR_FAULT";
        thecom[ERR_FAULT][1] = "err_fault";
        // ERR_FAULT's template lists the single item REASON, which has no brackets.
        thecom[ERR_FAULT][2] = "-REASON=<S>";

        thecom[ERR_NOTSUP][0] = "ERR_NOTSUP";
        thecom[ERR_NOTSUP][1] = "err_notsup";
        thecom[ERR_NOTSUP][2] = "-";

        thecom[ERR_EMPTY][0] = "ERR_EMPTY";
        thecom[ERR_EMPTY][1] = "err_empty";
        thecom[ERR_EMPTY][2] = "-";

        thecom[ERR_NOMCTL][0] = "ERR_NOMCTL";
        thecom[ERR_NOMCTL][1] = "err_nomctl";
        thecom[ERR_NOMCTL][2] = "-";

        thecom[ERR_MCTLFAILED][0] = "ERR_MCTLFAILED";
        thecom[ERR_MCTLFAILED][1] = "err_mctlfailed";
        thecom[ERR_MCTLFAILED][2] = "-";

        thecom[ERR_MCTLDCFAULT][0] = "ERR_MCTLDCFAULT";
        thecom[ERR_MCTLDCFAULT][1] = "err_mctldcfault";
        thecom[ERR_MCTLDCFAULT][2] = "-";

        thecom[ERR_MCTLUNKNOWN][0] = "ERR_MCTLUNKNOWN";
        thecom[ERR_MCTLUNKNOWN][1] = "err_mctlunknown";
        thecom[ERR_MCTLUNKNOWN][2] = "-";

        thecom[ERR_MCTLCANCEL][0] = "ERR_MCTLCANCEL";
        thecom[ERR_MCTLCANCEL][1] = "err_mctlcancel";
        thecom[ERR_MCTLCANCEL][2] = "-";

        thecom[ERR_MCTLRESET][0] = "ERR_MCTLRESET";
        thecom[ERR_MCTLRESET][1] = "err_mctlreset";
        thecom[ERR_MCTLRESET][2] = "-";

        thecom[ERR_MCTLPARAM][0] = "ERR_MCTLPARAM";
        thecom[ERR_MCTLPARAM][1] = "err_mctlparam";
        thecom[ERR_MCTLPARAM][2] = "-";

        thecom[ERR_LOADJOB][0] = "ERR_LOADJOB";
        thecom[ERR_LOADJOB][1] = "err_loadjob";
        // The item LDEXIT, with no brackets, comes after three bracketed items. Only the ID and
        // LDEXIT positions are unbracketed here.
        thecom[ERR_LOADJOB][2] = "-ID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>] LDEXIT=<i>";

        thecom[ERR_JOBFAILED][0] = "ERR_JOBFAILED";
        thecom[ERR_JOBFAILED][1] = "err_jobfailed";
        thecom[ERR_JOBFAILED][2] = "-ID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>]";

        thecom[ERR_PLATESVC][0] = "ERR_PLATESVC";
        thecom[ERR_PLATESVC][1] = "err_platesvc";
        thecom[ERR_PLATESVC][2] = "-";

        // For status rows, column 1 keeps the "sts_" prefix: "STS_ID" becomes "sts_id".
        thecom[STS_ID][0] = "STS_ID";
        thecom[STS_ID][1] = "sts_id";
        thecom[STS_ID][2] = "qID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>]";

        thecom[STS_READY][0] = "STS_READY";
        thecom[STS_READY][1] = "sts_ready";
        thecom[STS_READY][2] = "qID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>] [JATTR=<s>]";

        thecom[STS_RUN][0] = "STS_RUN";
        thecom[STS_RUN][1] = "sts_run";
        thecom[STS_RUN][2] = "mID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>]";

        thecom[STS_LIST][0] = "STS_LIST";
        thecom[STS_LIST][1] = "sts_list";
        // This row holds both "qID" and a later "QID". After the prefix "q" is removed, the first
        // item is "ID", which differs from "QID". Comparing names before removing the prefix would
        // make the two look the same.
        thecom[STS_LIST][2] = "qID=<s> URL=<s> OWNER=<s> QID=<s> [BEAMS=<i>] [RELOAD=<i>] [WEAVE=<i>] [BALANCE=<s>] [PHASE=<s>] [PRI=<i>] [EFLAGS=<i>] [ESTS=<i>] [RCNT=<i>]";

        thecom[STS_JOBCOUNT][0] = "STS_JOBCOUNT";
        thecom[STS_JOBCOUNT][1] = "sts_jobcount";
        thecom[STS_JOBCOUNT][2] = "qNJOBS=<i> NRUN=<i> NRDY=<i> NLD=<i> NWAIT=<i> [NHOLD=<i>]";

        thecom[STS_VERSION][0] = "STS_VERSION";
        thecom[STS_VERSION][1] = "sts_version";
        thecom[STS_VERSION][2] = "-VERSION=<S> OS=<S> GRAPHOLAS=<S>";

        thecom[STS_LOADING][0] = "STS_LOADING";
        thecom[STS_LOADING][1] = "sts_loading";
        thecom[STS_LOADING][2] = "qID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>]";

        thecom[STS_IPLIST][0] = "STS_IPLIST";
        thecom[STS_IPLIST][1] = "sts_iplist";
        thecom[STS_IPLIST][2] = "aIP=<S> MASTER=<S> FLAGS=<i> [AUTHF=<i>] [CLIVER=<S>] [PDBFMT=<S>] [ADCS=<i>] [SELF=<i>] [SFLAGS=<S>]";

        thecom[STS_TEXT][0] = "STS_TEXT";
        thecom[STS_TEXT][1] = "sts_text";
        // The item's name is the single character "-", wrapped in brackets as "[-=<S>]".
        // STS_FILEDATA uses the same form. It is an ordinary name and not a prefix, because the
        // prefix here is the leading "q".
        thecom[STS_TEXT][2] = "q[-=<S>]";

        thecom[STS_FILEDATA][0] = "STS_FILEDATA";
        thecom[STS_FILEDATA][1] = "sts_filedata";
        thecom[STS_FILEDATA][2] = "q[-=<S>]";

        thecom[STS_MCTLSTART][0] = "STS_MCTLSTART";
        thecom[STS_MCTLSTART][1] = "sts_mctlstart";
        thecom[STS_MCTLSTART][2] = "m[ID=<S>]";

        thecom[STS_MCTLSTOP][0] = "STS_MCTLSTOP";
        thecom[STS_MCTLSTOP][1] = "sts_mctlstop";
        thecom[STS_MCTLSTOP][2] = "m[TRACK=<i>] [A0=<f>] [A2=<f>] [ID=<S>]";

        thecom[STS_MCTLPOSITION][0] = "STS_MCTLPOSITION";
        thecom[STS_MCTLPOSITION][1] = "sts_mctlposition";
        // The <x> tag appears only here, in STS_POSREG and in STS_PROFILE, each time on an item
        // named FLAGS.
        thecom[STS_MCTLPOSITION][2] = "mAX=<i> POS=<f> DONE=<i> FLAGS=<x>";

        thecom[STS_MCTLSTATE][0] = "STS_MCTLSTATE";
        thecom[STS_MCTLSTATE][1] = "sts_mctlstate";
        // The <v> tag appears in this row alone, on the RUN item. No other template uses it.
        thecom[STS_MCTLSTATE][2] = "m[STOP=<i>] [ILM=<S>] [ESM=<S>] [ILMOD=<i>] [RUN=<v>] [ID=<S>]";

        thecom[STS_POSDONE][0] = "STS_POSDONE";
        thecom[STS_POSDONE][1] = "sts_posdone";
        thecom[STS_POSDONE][2] = "mAXIS=<i> [MODE=<S>]";

        thecom[STS_AXISINFO][0] = "STS_AXISINFO";
        thecom[STS_AXISINFO][1] = "sts_axisinfo";
        thecom[STS_AXISINFO][2] = "mAX=<i> REF=<f> CAL=<i> VIRTUAL=<i> DONE=<i> MAX=<f> RES=<f>";

        thecom[STS_JOBDONE][0] = "STS_JOBDONE";
        thecom[STS_JOBDONE][1] = "sts_jobdone";
        thecom[STS_JOBDONE][2] = "mID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>]";

        thecom[STS_JOB][0] = "STS_JOB";
        thecom[STS_JOB][1] = "sts_job";
        thecom[STS_JOB][2] = "qID=<s> EXIT=<i> DUR=<i> IDLE=<i> PRE=<i> [QTIME=<i>] [RCNT=<i>] [QID=<s>]";

        thecom[STS_MASKINFO][0] = "STS_MASKINFO";
        thecom[STS_MASKINFO][1] = "sts_maskinfo";
        thecom[STS_MASKINFO][2] = "-RUNMASK=<S> STARTMASK=<S>";

        thecom[STS_JOBSIZE][0] = "STS_JOBSIZE";
        thecom[STS_JOBSIZE][1] = "sts_jobsize";
        // This is the longest template. Its required items stop at CNT, and every item after that
        // is bracketed, including the PAR_SOURCE_* names with several underscores.
        thecom[STS_JOBSIZE][2] = "mID=<s> JOBSIZE=<f> ESTTIME=<i> CIRCUM=<f> CNT=<i> [PLATE=<s>] [SI=<i>] [RPM=<f>] [ADV=<f>] [SIZE=<f>] [FOCUS=<f>] [POWER=<f>] [HEIGHT=<f>] [WORKFLOW=<i>] [PAR_PLANE_ID=<i>] [PAR_OPTS=<i>] [ATTRCNT=<i>] [AI=<i>] [PAR_SOURCE_NAME=<s>] [PAR_SOURCE_KEY=<s>] [PAR_SOURCE_CDIDID=<s>] [PAR_SOURCE_OFFSET=<s>] [PAR_SOURCE_CLIPBOUNDS=<s>] [PAR_SOURCE_BOUNDS=<s>] [PAR_SOURCE_ROTATE=<s>]";

        thecom[STS_JOBREMOVED][0] = "STS_JOBREMOVED";
        thecom[STS_JOBREMOVED][1] = "sts_jobremoved";
        thecom[STS_JOBREMOVED][2] = "qID=<s> [ESTS=<i>]";

        thecom[STS_LISTPLATE][0] = "STS_LISTPLATE";
        thecom[STS_LISTPLATE][1] = "sts_listplate";
        thecom[STS_LISTPLATE][2] = "aNAME=<S> [BRAND=<S>] [FAMILY=<S>] [FLAGS=<i>] [JOBTYPE=<i>] [THICKNESS=<f>] [WIDTH=<f>] [HEIGHT=<f>] [SPEED=<f>] [POWER=<f>] [ENERGY=<f>] [DIST=<f>] [PERI=<f>] [UVM_T=<f>] [UVM_E=<f>] [UVM_R=<f>] [UVM_N=<f>] [UVB_T=<f>] [UVB_E=<f>] [BASE=<S>] [CTIME=<i>] [MTIME=<i>]";

        thecom[STS_GLOBAL_PAR][0] = "STS_GLOBAL_PAR";
        thecom[STS_GLOBAL_PAR][1] = "sts_global_par";
        thecom[STS_GLOBAL_PAR][2] = "mfocus=<f> [MAXPOWER=<f>] [INPUTS=<i>] [OUTPUTS=<i>] [DEFCON=<i>] [DRUMID=<i>] [PDBFMT=<S>]";

        thecom[STS_REORDER][0] = "STS_REORDER";
        thecom[STS_REORDER][1] = "sts_reorder";
        thecom[STS_REORDER][2] = "qID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>] [PRI=<i>]";

        thecom[STS_RMPLATE][0] = "STS_RMPLATE";
        thecom[STS_RMPLATE][1] = "sts_rmplate";
        thecom[STS_RMPLATE][2] = "aNAME=<S>";

        thecom[STS_ADDPLATE][0] = "STS_ADDPLATE";
        thecom[STS_ADDPLATE][1] = "sts_addplate";
        thecom[STS_ADDPLATE][2] = "aNAME=<S>";

        thecom[STS_RCVALUE][0] = "STS_RCVALUE";
        thecom[STS_RCVALUE][1] = "sts_rcvalue";
        thecom[STS_RCVALUE][2] = "aNAME=<S> [VAL=<S>] [NOTDEF=<i>]";

        thecom[STS_ADCVALUES][0] = "STS_ADCVALUES";
        thecom[STS_ADCVALUES][1] = "sts_adcvalues";
        thecom[STS_ADCVALUES][2] = "m[VACUUM=<f>] [POWER=<f>] [TEMP=<f>]";

        thecom[STS_INPUTS][0] = "STS_INPUTS";
        thecom[STS_INPUTS][1] = "sts_inputs";
        thecom[STS_INPUTS][2] = "mIDX=<i> VAL=<i>";

        thecom[STS_RUNACK][0] = "STS_RUNACK";
        thecom[STS_RUNACK][1] = "sts_runack";
        thecom[STS_RUNACK][2] = "m[A0=<f>] [A2=<f>] [FOCUS=<S>] [A2ERR=<f>]";

        thecom[STS_SERVER][0] = "STS_SERVER";
        thecom[STS_SERVER][1] = "sts_server";
        // STS_SERVER's template is just "a", with no parameters, in contrast to STS_IPLIST, which
        // has an "a" prefix followed by a long list.
        thecom[STS_SERVER][2] = "a";

        thecom[STS_LDRETRY][0] = "STS_LDRETRY";
        thecom[STS_LDRETRY][1] = "sts_ldretry";
        thecom[STS_LDRETRY][2] = "qid=<S>";

        thecom[STS_DISK][0] = "STS_DISK";
        thecom[STS_DISK][1] = "sts_disk";
        thecom[STS_DISK][2] = "qSPOOLSZ=<i> [LIMIT=<i>]";

        thecom[STS_MAINT][0] = "STS_MAINT";
        thecom[STS_MAINT][1] = "sts_maint";
        thecom[STS_MAINT][2] = "aTYPE=<s> LEVEL=<i32>";

        thecom[STS_MAINTINFO][0] = "STS_MAINTINFO";
        thecom[STS_MAINTINFO][1] = "sts_maintinfo";
        // The <i32> and <u32> tags appear only in STS_MAINT and STS_MAINTINFO. <u32> is used once,
        // on FLAGS in this row.
        thecom[STS_MAINTINFO][2] = "aTYPE=<s> UP=<i32> LEVEL=<i32> [DUE=<s>] [OVERDUE=<s>] FLAGS=<u32> COUNT=<i32> BASE=<i32> REFDATE=<s> WHEN=<s> IV=<s> DUR=<s>";

        thecom[STS_LASER][0] = "STS_LASER";
        thecom[STS_LASER][1] = "sts_laser";
        thecom[STS_LASER][2] = "mLASER=<i> IL=<i> CUR=<i>";

        thecom[STS_IPROGRESS][0] = "STS_IPROGRESS";
        thecom[STS_IPROGRESS][1] = "sts_iprogress";
        thecom[STS_IPROGRESS][2] = "mRVEC=<i> PRO=<i> VE=<i> [POWER=<f>] [VACUUM=<f>] [TEMP=<f>]";

        thecom[STS_APROGRESS][0] = "STS_APROGRESS";
        thecom[STS_APROGRESS][1] = "sts_aprogress";
        thecom[STS_APROGRESS][2] = "mRVEC=<i> PRO=<i> VE=<i> [POWER=<f>] [VACUUM=<f>] [TEMP=<f>] [A0=<f>] [A2=<f>]";

        thecom[STS_MPROGRESS][0] = "STS_MPROGRESS";
        thecom[STS_MPROGRESS][1] = "sts_mprogress";
        thecom[STS_MPROGRESS][2] = "mRVEC=<i> PRO=<i> VE=<i> [POWER=<f>] [VACUUM=<f>] [TEMP=<f>] [A0=<f>] [A2=<f>]";

        thecom[STS_LOWPOWER][0] = "STS_LOWPOWER";
        thecom[STS_LOWPOWER][1] = "sts_lowpower";
        thecom[STS_LOWPOWER][2] = "mPOWER=<f>";

        thecom[STS_NOTIFY][0] = "STS_NOTIFY";
        thecom[STS_NOTIFY][1] = "sts_notify";
        thecom[STS_NOTIFY][2] = "a[PLATES=<i>] [RCFILE=<i>] [GLOBAL=<i>] [META=<i>]";

        thecom[STS_ADCGETVAL][0] = "STS_ADCGETVAL";
        thecom[STS_ADCGETVAL][1] = "sts_adcgetval";
        thecom[STS_ADCGETVAL][2] = "mID=<i> VAL=<i>";

        thecom[STS_DEPTH][0] = "STS_DEPTH";
        thecom[STS_DEPTH][1] = "sts_depth";
        thecom[STS_DEPTH][2] = "mDEPTH=<f> STEP=<f>";

        thecom[STS_LASERMASK][0] = "STS_LASERMASK";
        thecom[STS_LASERMASK][1] = "sts_lasermask";
        thecom[STS_LASERMASK][2] = "mMASK=<i> EMASK=<i> SMASK=<i>";

        thecom[STS_MODINFO][0] = "STS_MODINFO";
        thecom[STS_MODINFO][1] = "sts_modinfo";
        thecom[STS_MODINFO][2] = "mMODID=<i> CMD=<i> STATE=<i> [P0=<i>] [P1=<i>] [P2=<i>] [P3=<i>]";

        thecom[STS_MEVENT][0] = "STS_MEVENT";
        thecom[STS_MEVENT][1] = "sts_mevent";
        thecom[STS_MEVENT][2] = "aTYPE=<S> [EVENT=<i>] [INFO=<i>]";

        thecom[STS_STEPS][0] = "STS_STEPS";
        thecom[STS_STEPS][1] = "sts_steps";
        thecom[STS_STEPS][2] = "mSTEPS=<i>";

        thecom[STS_MACHINF][0] = "STS_MACHINF";
        thecom[STS_MACHINF][1] = "sts_machinf";
        // Item names may contain a dot: "AXMAX.0" and "AXMAX.2" are whole names. Splitting item
        // names on "." would break them.
        thecom[STS_MACHINF][2] = "mMCTYPE=<i> MCVER=<i> AXIS_MASK=<i> LASERS=<i> VACUUM=<i> SEMIPL=<i> ADCMAX=<i> FAUTOHOME=<i> QMAX=<i> LASER_OPERATION_MODE=<i> AUTOFOCUS=<i> SECUFLEX=<i> [AXMAX.0=<f>] [AXMAX.2=<f>] ALL_IL_BITS=<i> ALL_LASIL_BITS=<i> INITBUSY=<i> MCFLAGS=<i> ILSZ=<i> ESSZ=<i> BTNSZ=<i>";

        thecom[STS_PORTBITS][0] = "STS_PORTBITS";
        thecom[STS_PORTBITS][1] = "sts_portbits";
        thecom[STS_PORTBITS][2] = "mBUTTONS=<i> OPTICS=<i>";

        thecom[STS_MODNAME][0] = "STS_MODNAME";
        thecom[STS_MODNAME][1] = "sts_modname";
        thecom[STS_MODNAME][2] = "mNAME=<S> MODID=<i> PCNT=<i>";

        thecom[STS_MODLIST][0] = "STS_MODLIST";
        thecom[STS_MODLIST][1] = "sts_modlist";
        thecom[STS_MODLIST][2] = "mMODID=<i> INP=<S> OUT=<S> IL=<S> ES=<S> BTN=<S> ADC=<S> EVENT=<i> NAME=<S>";

        thecom[STS_LASERINFO][0] = "STS_LASERINFO";
        thecom[STS_LASERINFO][1] = "sts_laserinfo";
        thecom[STS_LASERINFO][2] = "mLASID=<i> REQ=<i> STATE=<i> [P0=<i>] [P1=<i>] [P2=<i>] [P3=<i>]";

        thecom[STS_HOLD][0] = "STS_HOLD";
        thecom[STS_HOLD][1] = "sts_hold";
        thecom[STS_HOLD][2] = "mID=<s> [QPOS=<i>] [QBASE=<i>] [QSTATE=<s>] [ESTS=<i>] [RCNT=<i>]";

        thecom[STS_BEAMCFG][0] = "STS_BEAMCFG";
        thecom[STS_BEAMCFG][1] = "sts_beamcfg";
        thecom[STS_BEAMCFG][2] = "mBEAMS=<i> ADVBC=<i>";

        thecom[STS_MAXPOWER][0] = "STS_MAXPOWER";
        thecom[STS_MAXPOWER][1] = "sts_maxpower";
        thecom[STS_MAXPOWER][2] = "m[MODE=<i>] ADV=<i> BC=<i> NR=<i> DPI=<S>";

        thecom[STS_MCTLGNAME][0] = "STS_MCTLGNAME";
        thecom[STS_MCTLGNAME][1] = "sts_mctlgname";
        thecom[STS_MCTLGNAME][2] = "mID=<S> NAME=<S>";

        thecom[STS_MCTLVALUE][0] = "STS_MCTLVALUE";
        thecom[STS_MCTLVALUE][1] = "sts_mctlvalue";
        thecom[STS_MCTLVALUE][2] = "mNAME=<S> VALUE=<S>";

        thecom[STS_DRUMINFO][0] = "STS_DRUMINFO";
        thecom[STS_DRUMINFO][1] = "sts_druminfo";
        thecom[STS_DRUMINFO][2] = "mTYPE=<S>";

        thecom[STS_DRUMNLIST][0] = "STS_DRUMNLIST";
        thecom[STS_DRUMNLIST][1] = "sts_drumnlist";
        thecom[STS_DRUMNLIST][2] = "m[PREDEF=<i>] TYPE=<i> ID=<i> NAME=<S>";

        thecom[STS_DRUMLIST][0] = "STS_DRUMLIST";
        thecom[STS_DRUMLIST][1] = "sts_drumlist";
        thecom[STS_DRUMLIST][2] = "m[PREDEF=<i>] ID=<i> NAME=<S> FLAGS=<i> CIRC=<f> HEIGHT=<f> LENGTH=<f> SPEEDTAB=<S>";

        thecom[STS_GENCODER][0] = "STS_GENCODER";
        thecom[STS_GENCODER][1] = "sts_gencoder";
        thecom[STS_GENCODER][2] = "mANGLE=<f>";

        thecom[STS_PININFO][0] = "STS_PININFO";
        thecom[STS_PININFO][1] = "sts_pininfo";
        // The <d> tag appears only here, in STS_BDATA and in STS_LOADPROGRESS.
        thecom[STS_PININFO][2] = "m[GROUP=<S>] [UNIT=<d>] [PIN=<S>] [DIR=<d>] [VALUE=<i>]";

        thecom[STS_BDATA][0] = "STS_BDATA";
        thecom[STS_BDATA][1] = "sts_bdata";
        thecom[STS_BDATA][2] = "qL=<d> [Q=<s>] [K=<s>] [SN=<s>] [NOTFOUND=<d>]";

        thecom[STS_JOBFLAG][0] = "STS_JOBFLAG";
        thecom[STS_JOBFLAG][1] = "sts_jobflag";
        thecom[STS_JOBFLAG][2] = "qID=<S> JATTR=<S>";

        thecom[STS_LOADPROGRESS][0] = "STS_LOADPROGRESS";
        thecom[STS_LOADPROGRESS][1] = "sts_loadprogress";
        thecom[STS_LOADPROGRESS][2] = "qID=<s> MBPS=<f> [PCT=<f>] [FMARK=<d>] [QPOS=<d>] [QBASE=<d>]";

        thecom[STS_MODATTR][0] = "STS_MODATTR";
        thecom[STS_MODATTR][1] = "sts_modattr";
        thecom[STS_MODATTR][2] = "mID=<i> ATTR=<i> ELT=<i> VALUE=<s>";

        thecom[STS_POSRESTART][0] = "STS_POSRESTART";
        thecom[STS_POSRESTART][1] = "sts_posrestart";
        thecom[STS_POSRESTART][2] = "mTYPE=<i> MODE=<s> OFFSET=<f>";

        thecom[STS_POSREG][0] = "STS_POSREG";
        thecom[STS_POSREG][1] = "sts_posreg";
        thecom[STS_POSREG][2] = "mAX=<i> REG=<s> POS=<f> FLAGS=<x>";

        thecom[STS_PROFILE][0] = "STS_PROFILE";
        thecom[STS_PROFILE][1] = "sts_profile";
        thecom[STS_PROFILE][2] = "-[PROFILES=<i>] [NOPROFILE=<i>] [NOLIST=<i>] [NAME=<S>] [FLAGS=<x>]";

        thecom[STS_LISTCONF][0] = "STS_LISTCONF";
        thecom[STS_LISTCONF][1] = "sts_listconf";
        // STS_LISTCONF at 373 is the last row written. Row 374 stays null, and it is the only row
        // still free below CMD_MAX.
        thecom[STS_LISTCONF][2] = "-[NAME=<s>] [VALUE=<S>]";

    }


}
