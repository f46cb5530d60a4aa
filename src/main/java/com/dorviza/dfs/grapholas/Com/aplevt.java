/*
 * Defines integer codes that other code shares: command numbers, back-exposure subcommands, event
 * numbers, error numbers, event classes, state-flag bits, and mode and plate states. All members
 * are compile-time constants, so there is no state and no call order. Each group is bounded by a
 * VMIN/VMAX pair, and most members are chained by +1 from the one before. Where a group skips
 * values, a *_SKIPCOUNT constant sits beside a literal start value, and that literal equals the
 * previous code plus the count; nothing computes one from the other, so the two must be kept in
 * step by hand.
 */
package com.dorviza.dfs.grapholas.Com;

/**
 * Only public static final int fields with constant initializers, so Java inlines the values into
 * the classes that use them, and changing a number here needs those classes recompiled too.
 */
public class aplevt {

    /**
     * 145 is one above the highest command, APLX_BACKEXP_ERRINFO (144), so 100 <= code < 145
     * covers every command, though 105-109, 112-114, 140 and 142 fall inside the range without a
     * name.
     */
    public static final int APLCMD_TABLE_VMIN = 100;
    public static final int APLCMD_TABLE_VMAX = 145;

    /**
     * The chain starts as a skip of 100 from zero, so APLX_GET_STATE is 100 and the next four
     * lines run 101 through 104 (APLX_SET_SINGLESTEP).
     */
    public static final int APLX_GET_STATE_SKIPCOUNT = 100;
    public static final int APLX_GET_STATE = (APLX_GET_STATE_SKIPCOUNT);
    public static final int APLX_SET_MODE = (APLX_GET_STATE + 1);
    public static final int APLX_GET_ERROR = (APLX_SET_MODE + 1);
    public static final int APLX_GET_TRAY = (APLX_GET_ERROR + 1);
    public static final int APLX_SET_SINGLESTEP = (APLX_GET_TRAY + 1);

    /**
     * The start literal matches the previous code plus the skip count: 104 + 6 = 110, which leaves
     * 105-109 unnamed.
     */
    public static final int APLX_INIT_SKIPCOUNT = (0x06);
    public static final int APLX_INIT = (110);
    public static final int APLX_ABORT = (APLX_INIT + 1);

    /**
     * 111 (APLX_ABORT) + 4 = 115.
     */
    public static final int APLX_LOAD_SKIPCOUNT = (0x04); /* 115 */
    /**
     * The run climbs by one per line to APLX_WINGAIROFF at 139; inserting a constant anywhere in
     * it shifts everything after it, and only one free value (140) lies before the literal 141, so
     * a second insertion would make two commands share 141.
     */
    public static final int APLX_LOAD = (115);
    public static final int APLX_UNLOAD = (APLX_LOAD + 1);
    public static final int APLX_CONTINUE = (APLX_UNLOAD + 1);
    public static final int APLX_BUV_CLAMP = (APLX_CONTINUE + 1);
    public static final int APLX_EJECT = (APLX_BUV_CLAMP + 1);
    public static final int APLX_REMOVED = (APLX_EJECT + 1);
    public static final int APLX_INIT_ETRAY = (APLX_REMOVED + 1);
    public static final int APLX_COVERWAIT = (APLX_INIT_ETRAY + 1);
    public static final int APLX_SET_LOCKS = (APLX_COVERWAIT + 1);
    public static final int APLX_GET_LOCKS = (APLX_SET_LOCKS + 1);
    public static final int APLX_LOAD_READY = (APLX_GET_LOCKS + 1);
    public static final int APLX_BUV_REGISTER = (APLX_LOAD_READY + 1);
    public static final int APLX_BUV_AIROP = (APLX_BUV_REGISTER + 1);
    public static final int APLX_BUV_LOCKCDI = (APLX_BUV_AIROP + 1);
    public static final int APLX_BUV_SERVOPOS = (APLX_BUV_LOCKCDI + 1);
    public static final int APLX_READ_INPUTS = (APLX_BUV_SERVOPOS + 1);
    public static final int APLX_SET_OUTPUT = (APLX_READ_INPUTS + 1);
    public static final int APLX_BUV_DEFPOS = (APLX_SET_OUTPUT + 1);
    public static final int APLX_BUV_COVERB = (APLX_BUV_DEFPOS + 1);
    public static final int APLX_VACON = (APLX_BUV_COVERB + 1);
    public static final int APLX_LOADCRYSTAL = (APLX_VACON + 1);
    public static final int APLX_UNLOADCRYSTAL = (APLX_LOADCRYSTAL + 1);
    public static final int APLX_VACOFF = (APLX_UNLOADCRYSTAL + 1);
    public static final int APLX_WINGAIRON = (APLX_VACOFF + 1);
    public static final int APLX_WINGAIROFF = (APLX_WINGAIRON + 1);

    /**
     * 139 + 2 = 141.
     */
    public static final int APLX_BACKEXP_CMD_SKIPCOUNT = (0x02); /* 141 */
    public static final int APLX_BACKEXP_CMD = (141);

    /**
     * 141 + 2 = 143, and APLX_BACKEXP_ERRINFO follows at 144.
     */
    public static final int APLX_BACKEXP_INFO_SKIPCOUNT = (0x02); /* 143 */
    public static final int APLX_BACKEXP_INFO = (143);
    public static final int APLX_BACKEXP_ERRINFO = (APLX_BACKEXP_INFO + 1);

    /**
     * A separate numbering from 0, so these values overlap event and class codes; 43 is one past
     * APLX_BECMD_REREF (42).
     */
    public static final int APL_BECMD_TABLE_VMIN = (0x00);
    public static final int APL_BECMD_TABLE_VMAX = (43);

    public static final int APLX_BECMD_DISABLE = (APL_BECMD_TABLE_VMIN + 0);
    public static final int APLX_BECMD_ENABLE = (APLX_BECMD_DISABLE + 1);
    public static final int APLX_BECMD_EXPOSE = (APLX_BECMD_ENABLE + 1);
    public static final int APLX_BECMD_ABORT = (APLX_BECMD_EXPOSE + 1);
    public static final int APLX_BECMD_ONTIME = (APLX_BECMD_ABORT + 1);

    /**
     * A skip of 36 from APLX_BECMD_ONTIME (4) gives 40, leaving 5-39 unnamed.
     */
    public static final int APLX_BECMD_XCHG_SKIPCOUNT = (36);
    public static final int APLX_BECMD_XCHG = (40);

    /**
     * 40 + 2 = 42.
     */
    public static final int APLX_BECMD_REREF_SKIPCOUNT = (0x02);
    public static final int APLX_BECMD_REREF = (42);

    /**
     * 102 is one past APL_EVT_CRYSTAL_EMPTY (101); events 100 and 101 share values with
     * APLX_GET_STATE and APLX_SET_MODE, so an event and a command can't be told apart by value
     * alone.
     */
    public static final int APLEVT_LIST_VMIN = (0);
    public static final int APLEVT_LIST_VMAX = (102);

    public static final int APL_EVT_SUCCESS = APLEVT_LIST_VMIN + 0;
    public static final int APL_EVT_EINIT = APL_EVT_SUCCESS + 1;

    /**
     * 1 (APL_EVT_EINIT) + 9 = 10; the run then reaches APL_EVT_ECONFIG at 15.
     */
    public static final int APL_EVT_EPLATELENGTH_SKIPCOUNT = 0x09;
    public static final int APL_EVT_EPLATELENGTH = 10;
    public static final int APL_EVT_EBUSY = APL_EVT_EPLATELENGTH + 1;
    public static final int APL_EVT_EROTATION = APL_EVT_EBUSY + 1;
    public static final int APL_EVT_ENOCLAMP = APL_EVT_EROTATION + 1;
    public static final int APL_EVT_EAGAIN = APL_EVT_ENOCLAMP + 1;
    public static final int APL_EVT_ECONFIG = APL_EVT_EAGAIN + 1;


    /**
     * 15 + 3 = 18; the run ends at APL_EVT_ETRAY_TIMEOUT (24).
     */
    public static final int APL_EVT_EVACUUM_SKIPCOUNT = 0x03;
    public static final int APL_EVT_EVACUUM = 18;
    public static final int APL_EVT_EAIR = APL_EVT_EVACUUM + 1;
    public static final int APL_EVT_ELOADLOCK = APL_EVT_EAIR + 1;
    public static final int APL_EVT_EUNLOADLOCK = APL_EVT_ELOADLOCK + 1;
    public static final int APL_EVT_EUNLOADHOLD = APL_EVT_EUNLOADLOCK + 1;
    public static final int APL_EVT_EUNLOADCLAMP = APL_EVT_EUNLOADHOLD + 1;
    public static final int APL_EVT_ETRAY_TIMEOUT = APL_EVT_EUNLOADCLAMP + 1;

    /**
     * 24 + 2 = 26, leaving 25 unnamed; the run ends at APL_EVT_EBE_TOUT (38).
     */
    public static final int APL_EVT_TRAYEMPTY_SKIPCOUNT = 0x02;
    public static final int APL_EVT_TRAYEMPTY = 26;
    public static final int APL_EVT_EDRUMVACUUM = APL_EVT_TRAYEMPTY + 1;
    public static final int APL_EVT_ESHUTTER = APL_EVT_EDRUMVACUUM + 1;
    public static final int APL_EVT_ECOVEROPEN = APL_EVT_ESHUTTER + 1;
    public static final int APL_EVT_ELOADVACUUM = APL_EVT_ECOVEROPEN + 1;
    public static final int APL_EVT_EBACKDOOR = APL_EVT_ELOADVACUUM + 1;
    public static final int APL_EVT_EPLATELOST = APL_EVT_EBACKDOOR + 1;
    public static final int APL_EVT_EPDOWNTOUT = APL_EVT_EPLATELOST + 1;
    public static final int APL_EVT_EBE_CAL = APL_EVT_EPDOWNTOUT + 1;
    public static final int APL_EVT_EBE_TEMP = APL_EVT_EBE_CAL + 1;
    public static final int APL_EVT_ETRAY_DOOR = APL_EVT_EBE_TEMP + 1;
    public static final int APL_EVT_EBE_UNIT = APL_EVT_ETRAY_DOOR + 1;
    public static final int APL_EVT_EBE_TOUT = APL_EVT_EBE_UNIT + 1;

    /**
     * A literal with no skip count, one above APL_EVT_EBE_TOUT (38); a chained event added after
     * APL_EVT_EBE_TOUT would also come out as 39 and collide with this one.
     */
    public static final int APL_EVT_CAPL_MAIN_OPEN = 39;

    /**
     * 39 + 11 = 50.
     */
    public static final int APL_EVT_MODE_MANUAL_SKIPCOUNT = 0x0b;
    public static final int APL_EVT_MODE_MANUAL = 50;
    /**
     * These event values 50-52 are a different number set from APL_MODE_MANUAL, APL_MODE_SEMI and
     * APL_MODE_AUTO further down (0-2); the two sets differ by 50.
     */
    public static final int APL_EVT_MODE_SEMI = APL_EVT_MODE_MANUAL + 1;
    public static final int APL_EVT_MODE_AUTO = APL_EVT_MODE_SEMI + 1;

    /**
     * 52 + 5 = 57; the chain runs on through APL_EVT_BUV_AIR at 69.
     */
    public static final int APL_EVT_BUV_COVERB_SKIPCOUNT = 0x05;
    public static final int APL_EVT_BUV_COVERB = 57;
    public static final int APL_EVT_BUV_COVERBFAIL = APL_EVT_BUV_COVERB + 1;
    public static final int APL_EVT_STARTED = APL_EVT_BUV_COVERBFAIL + 1;
    public static final int APL_EVT_BUV_POSFAIL = APL_EVT_STARTED + 1;
    public static final int APL_EVT_BUV_STARTPOS = APL_EVT_BUV_POSFAIL + 1;
    public static final int APL_EVT_BUV_POSDONE = APL_EVT_BUV_STARTPOS + 1;

    /**
     * The blank line above does not restart the chain: this continues from APL_EVT_BUV_POSDONE
     * (62) as 63.
     */
    public static final int APL_EVT_BUV_CLAMPFAIL = APL_EVT_BUV_POSDONE + 1;
    public static final int APL_EVT_BUV_CLAMPMV = APL_EVT_BUV_CLAMPFAIL + 1;
    public static final int APL_EVT_BUV_LOCKED = APL_EVT_BUV_CLAMPMV + 1;
    public static final int APL_EVT_BUV_LOCKFAIL = APL_EVT_BUV_LOCKED + 1;
    public static final int APL_EVT_BUV_LOCKTO = APL_EVT_BUV_LOCKFAIL + 1;
    public static final int APL_EVT_BUV_RELEASED = APL_EVT_BUV_LOCKTO + 1;
    public static final int APL_EVT_BUV_AIR = APL_EVT_BUV_RELEASED + 1;

    /**
     * A skip count of 1 means no gap: 69 + 1 = 70, directly after APL_EVT_BUV_AIR.
     */
    public static final int APL_EVT_WARMUP_DONE_SKIPCOUNT = 0x01;
    public static final int APL_EVT_WARMUP_DONE = 70;

    public static final int APL_EVT_BE_ETIMEOUT = APL_EVT_WARMUP_DONE + 1;
    public static final int APL_EVT_STATE_CHANGED = APL_EVT_BE_ETIMEOUT + 1;
    public static final int APL_EVT_BE_DONE = APL_EVT_STATE_CHANGED + 1;
    public static final int APL_EVT_REQUEST_UNLOAD = APL_EVT_BE_DONE + 1;

    /**
     * 74 (APL_EVT_REQUEST_UNLOAD) + 6 = 80.
     */
    public static final int APL_EVT_TRAYFULL_SKIPCOUNT = 0x06;
    public static final int APL_EVT_TRAYFULL = 80;
    public static final int APL_EVT_TRAYOUT = APL_EVT_TRAYFULL + 1;

    public static final int APL_EVT_TRAYMANUAL = APL_EVT_TRAYOUT + 1;
    public static final int APL_EVT_PLATE_LOADED = APL_EVT_TRAYMANUAL + 1;
    public static final int APL_EVT_PLATE_UNLOADED = APL_EVT_PLATE_LOADED + 1;
    public static final int APL_EVT_PLATE_UNDEFINED = APL_EVT_PLATE_UNLOADED + 1;

    /**
     * 85 + 3 = 88; the chain then ends at APL_EVT_CRYSTAL_EMPTY (101).
     */
    public static final int APL_EVT_SINGLESTEP_SKIPCOUNT = 0x03;
    public static final int APL_EVT_SINGLESTEP = 88;
    public static final int APL_EVT_DOORMANUAL = APL_EVT_SINGLESTEP + 1;
    public static final int APL_EVT_BE_ATTACHED = APL_EVT_DOORMANUAL + 1;
    public static final int APL_EVT_BE_DETACHED = APL_EVT_BE_ATTACHED + 1;
    public static final int APL_EVT_BE_START = APL_EVT_BE_DETACHED + 1;
    public static final int APL_EVT_BE_STOP = APL_EVT_BE_START + 1;
    public static final int APL_EVT_PLATEOK = APL_EVT_BE_STOP + 1;
    public static final int APL_EVT_PLATEBAD = APL_EVT_PLATEOK + 1;
    public static final int APL_EVT_JAMSTOP = APL_EVT_PLATEBAD + 1;
    public static final int APL_EVT_PLATEJAM = APL_EVT_JAMSTOP + 1;
    public static final int APL_EVT_EBE_LOWPOWER = APL_EVT_PLATEJAM + 1;
    public static final int APL_EVT_ABORTED = APL_EVT_EBE_LOWPOWER + 1;
    public static final int APL_EVT_CRYSTAL_ERROR = APL_EVT_ABORTED + 1;
    public static final int APL_EVT_CRYSTAL_EMPTY = APL_EVT_CRYSTAL_ERROR + 1;

    /**
     * Errors start at 10000, clear of every other group here; 10032 is one past APLX_ERROR_FINGER
     * (10031).
     */
    public static final int APLXERR_LIST_VMIN = 10000;
    public static final int APLXERR_LIST_VMAX = 10032;

    /**
     * 0 + 10000 = 10000, the same as APLXERR_LIST_VMIN.
     */
    public static final int APLX_ERROR_OFFLINE_SKIPCOUNT = 10000;
    public static final int APLX_ERROR_OFFLINE = 10000;

    /**
     * Chained from APLXERR_LIST_VMIN rather than APLX_ERROR_OFFLINE; both are 10000, so this gives
     * 10001, but changing one without the other would break the sequence.
     */
    public static final int APLX_ERROR_PARAMETER = APLXERR_LIST_VMIN + 1;
    public static final int APLX_ERROR_BADCMD = APLX_ERROR_PARAMETER + 1;

    /**
     * 10002 + 2 = 10004, leaving 10003 unnamed.
     */
    public static final int APLX_ERROR_MODE_SKIPCOUNT = 0x02;
    public static final int APLX_ERROR_MODE = 10004;
    public static final int APLX_ERROR_NOPLATE = APLX_ERROR_MODE + 1;
    public static final int APLX_ERROR_NOWAIT = APLX_ERROR_NOPLATE + 1;
    public static final int APLX_ERROR_BADFOCUS = APLX_ERROR_NOWAIT + 1;
    public static final int APLX_ERROR_INTERLOCK = APLX_ERROR_BADFOCUS + 1;
    public static final int APLX_ERROR_JAM = APLX_ERROR_INTERLOCK + 1;
    public static final int APLX_ERROR_DRUMSERVO = APLX_ERROR_JAM + 1;
    public static final int APLX_ERROR_SYS = APLX_ERROR_DRUMSERVO + 1;

    /**
     * The blank line doesn't break the chain: APLX_ERROR_SYS is 10011, so this is 10012.
     */
    public static final int APLX_ERROR_PLATENR = APLX_ERROR_SYS + 1;
    public static final int APLX_ERROR_PLATENE = APLX_ERROR_PLATENR + 1;
    public static final int APLX_ERROR_POD = APLX_ERROR_PLATENE + 1;
    public static final int APLX_ERROR_COVER = APLX_ERROR_POD + 1;
    public static final int APLX_ERROR_ENCODER = APLX_ERROR_COVER + 1;
    public static final int APLX_ERROR_THICKNESS = APLX_ERROR_ENCODER + 1;
    public static final int APLX_ERROR_BADREG = APLX_ERROR_THICKNESS + 1;
    public static final int APLX_ERROR_NOSUP = APLX_ERROR_BADREG + 1;
    public static final int APLX_ERROR_CLAMP = APLX_ERROR_NOSUP + 1;
    public static final int APLX_ERROR_PLATEHOLD = APLX_ERROR_CLAMP + 1;
    public static final int APLX_ERROR_PHH_SERVO = APLX_ERROR_PLATEHOLD + 1;
    public static final int APLX_ERROR_ETRAY_SERVO = APLX_ERROR_PHH_SERVO + 1;
    public static final int APLX_ERROR_NOETRAY = APLX_ERROR_ETRAY_SERVO + 1;
    public static final int APLX_ERROR_MSERVO = APLX_ERROR_NOETRAY + 1;
    public static final int APLX_ERROR_CONFIG = APLX_ERROR_MSERVO + 1;
    public static final int APLX_ERROR_FAULT = APLX_ERROR_CONFIG + 1;
    public static final int APLX_ERROR_WIDTH = APLX_ERROR_FAULT + 1;
    public static final int APLX_ERROR_INDEX = APLX_ERROR_WIDTH + 1;
    public static final int APLX_ERROR_COVERB = APLX_ERROR_INDEX + 1;
    public static final int APLX_ERROR_FINGER = APLX_ERROR_COVERB + 1;

    /**
     * Five classes, 0-4; 5 is one past APL_CLASS_BUTTON.
     */
    public static final int APLEVT_CLASS_VMIN = (0);
    public static final int APLEVT_CLASS_VMAX = (5);

    public static final int APL_CLASS_DONE = (APLEVT_CLASS_VMIN + 0);
    public static final int APL_CLASS_NOTIFY = (APL_CLASS_DONE + 1);
    public static final int APL_CLASS_WAIT = (APL_CLASS_NOTIFY + 1);
    public static final int APL_CLASS_BE_NOTIFY = (APL_CLASS_WAIT + 1);
    public static final int APL_CLASS_BUTTON = (APL_CLASS_BE_NOTIFY + 1);

    /**
     * These bounds count bit positions, not values: bits 0 to 17 are used and 18 is the count. The
     * highest flag, APL_FLAG_AUTOMODE = 1 << 17 = 131072, sits well below the int sign bit, and
     * all 18 flags together make (1 << 18) - 1 = 262143.
     */
    public static final int APLSTATE_BITS_VMIN = (0);
    public static final int APLSTATE_BITS_VMAX = (18);

    /**
     * Each mask is a single bit, so several can be OR-ed into one state word and tested with
     * (state & mask) != 0; for example, APL_FLAG_READY | APL_FLAG_BUSY = 1 | 4 = 5, and 5 &
     * APL_FLAG_ERROR is 0.
     */
    public static final int APL_FLAG_READY = (1 << (APLSTATE_BITS_VMIN + 0));
    public static final int APL_FLAG_ERROR = (1 << (APLSTATE_BITS_VMIN + 1));

    public static final int APL_FLAG_BUSY = (1 << (APLSTATE_BITS_VMIN + 2));
    public static final int APL_FLAG_UVKNOWN = (1 << (APLSTATE_BITS_VMIN + 3));
    public static final int APL_FLAG_NEEDINIT = (1 << (APLSTATE_BITS_VMIN + 4));
    public static final int APL_FLAG_ETRAYBAD = (1 << (APLSTATE_BITS_VMIN + 5));
    public static final int APL_FLAG_SVC = (1 << (APLSTATE_BITS_VMIN + 6));
    public static final int APL_FLAG_WCONT = (1 << (APLSTATE_BITS_VMIN + 7));
    public static final int APL_FLAG_LOADING = (1 << (APLSTATE_BITS_VMIN + 8));
    public static final int APL_FLAG_UNLOADING = (1 << (APLSTATE_BITS_VMIN + 9));
    public static final int APL_FLAG_SINGLESTEP = (1 << (APLSTATE_BITS_VMIN + 10));
    public static final int APL_FLAG_EXPOSING = (1 << (APLSTATE_BITS_VMIN + 11));
    public static final int APL_FLAG_ABORTING = (1 << (APLSTATE_BITS_VMIN + 12));
    public static final int APL_FLAG_INITRUN = (1 << (APLSTATE_BITS_VMIN + 13));
    public static final int APL_FLAG_UVBE = (1 << (APLSTATE_BITS_VMIN + 14));
    public static final int APL_FLAG_EJECTING = (1 << (APLSTATE_BITS_VMIN + 15));
    public static final int APL_FLAG_CONFIG_ERR = (1 << (APLSTATE_BITS_VMIN + 16));
    public static final int APL_FLAG_AUTOMODE = (1 << (APLSTATE_BITS_VMIN + 17));

    /**
     * Each _BIT value is the shift of the matching mask, so a mask always equals 1 << its _BIT
     * value; for example, APL_FLAG_EXPOSING_BIT is 11 and APL_FLAG_EXPOSING is 2048. Keeping that
     * pairing for a new flag means adding both constants with the same shift and raising
     * APLSTATE_BITS_VMAX.
     */
    public static final int APL_FLAG_READY_BIT = (APLSTATE_BITS_VMIN + 0);
    public static final int APL_FLAG_ERROR_BIT = (APLSTATE_BITS_VMIN + 1);
    /**
     * With the position form, one flag can be read as (state >> APL_FLAG_BUSY_BIT) & 1, which
     * gives 1 for state 5.
     */
    public static final int APL_FLAG_BUSY_BIT = (APLSTATE_BITS_VMIN + 2);
    public static final int APL_FLAG_UVKNOWN_BIT = (APLSTATE_BITS_VMIN + 3);
    public static final int APL_FLAG_NEEDINIT_BIT = (APLSTATE_BITS_VMIN + 4);
    public static final int APL_FLAG_ETRAYBAD_BIT = (APLSTATE_BITS_VMIN + 5);
    public static final int APL_FLAG_SVC_BIT = (APLSTATE_BITS_VMIN + 6);
    public static final int APL_FLAG_WCONT_BIT = (APLSTATE_BITS_VMIN + 7);

    public static final int APL_FLAG_LOADING_BIT = (APLSTATE_BITS_VMIN + 8);
    public static final int APL_FLAG_UNLOADING_BIT = (APLSTATE_BITS_VMIN + 9);
    public static final int APL_FLAG_SINGLESTEP_BIT = (APLSTATE_BITS_VMIN + 10);
    public static final int APL_FLAG_EXPOSING_BIT = (APLSTATE_BITS_VMIN + 11);
    public static final int APL_FLAG_ABORTING_BIT = (APLSTATE_BITS_VMIN + 12);

    public static final int APL_FLAG_INITRUN_BIT = (APLSTATE_BITS_VMIN + 13);
    public static final int APL_FLAG_UVBE_BIT = (APLSTATE_BITS_VMIN + 14);
    public static final int APL_FLAG_EJECTING_BIT = (APLSTATE_BITS_VMIN + 15);
    public static final int APL_FLAG_CONFIG_ERR_BIT = (APLSTATE_BITS_VMIN + 16);
    public static final int APL_FLAG_AUTOMODE_BIT = (APLSTATE_BITS_VMIN + 17);

    /**
     * Three modes, 0-2; 3 is one past APL_MODE_AUTO.
     */
    public static final int APL_MODE_STATES_VMIN = (0x00);
    public static final int APL_MODE_STATES_VMAX = (3);

    public static final int APL_MODE_MANUAL = (APL_MODE_STATES_VMIN + 0x00);
    public static final int APL_MODE_SEMI = (APL_MODE_MANUAL + 0x01);
    public static final int APL_MODE_AUTO = (APL_MODE_SEMI + 0x01);
    /**
     * Plate states begin again at 0, so APL_PLATE_UNDEF, APL_PLATE_UNLOAD and APL_PLATE_LOAD share
     * the values 0-2 with the modes above; 3 is one past APL_PLATE_LOAD.
     */
    public static final int APL_PLATE_STATES_VMIN = (0x00);
    public static final int APL_PLATE_STATES_VMAX = (3);

    public static final int APL_PLATE_UNDEF = (APL_PLATE_STATES_VMIN + 0x00);
    public static final int APL_PLATE_UNLOAD = (APL_PLATE_UNDEF + 0x01);
    public static final int APL_PLATE_LOAD = (APL_PLATE_UNLOAD + 0x01);
}
