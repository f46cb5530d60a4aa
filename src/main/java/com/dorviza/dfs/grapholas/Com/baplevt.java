/*
 * Defines integer codes for a machine's servos, event classes, operating modes, events and
 * per-servo positions. Each group has a VMIN/VMAX pair and a String array indexed by the code. A
 * code c is valid when VMIN <= c < VMAX, and its name is the array element at c. In every group
 * VMAX equals the array length. The event table has gaps filled with null, so an in-range lookup
 * can still return null. All members are static, so no instance is needed.
 */
package com.dorviza.dfs.grapholas.Com;

public class baplevt {

    public static final int BAPL_SERVO_NAMES_VMIN = 0;
    /**
     * VMAX is exclusive: servo ids run 0..4, so a check of id < 5 keeps a lookup inside the
     * five-element Bapl_Servo_Names_Values.
     */
    public static final int BAPL_SERVO_NAMES_VMAX = 5;
    /**
     * SID values index Bapl_Servo_Names_Values, e.g. BAPL_SID_PHLIFT (2) selects "PHlift"; each
     * also lines up with an ESERVO_ event code, which is 40 plus the SID.
     */
    public static final int BAPL_SID_TRAY = 0;
    public static final int BAPL_SID_PHH = 1;
    public static final int BAPL_SID_PHLIFT = 2;
    public static final int BAPL_SID_PHJAW = 3;
    public static final int BAPL_SID_TDOOR = 4;
    /**
     * Entry order must follow the SID values; inserting a name anywhere but the end shifts every
     * later lookup, and a new servo also needs BAPL_SERVO_NAMES_VMAX raised to the new length.
     */
    public static final String[] Bapl_Servo_Names_Values = {
        "Tray",
        "PHH",
        "PHlift",
        "PHjaw",
        "Trapdoor",
    };

    public static final int BAPL_EVCLASS_VMIN = 0;
    /**
     * Exclusive bound: classes 0..4 match the five names in Bapl_Evclass_Names.
     */
    public static final int BAPL_EVCLASS_VMAX = 5;
    public static final int BAPL_CLASS_FIN = 0;
    public static final int BAPL_CLASS_NOTIFY = 1;
    public static final int BAPL_CLASS_WAIT = 2;
    public static final int BAPL_CLASS_CDI = 3;
    public static final int BAPL_CLASS_CDIWAIT = 4;
    public static final String[] Bapl_Evclass_Names = {
        "FIN",
        "NOTIFY",
        "WAIT",
        "CDI",
        "CDIWAIT",
    };

    public static final int BAPL_MODES_VMIN = 0;
    /**
     * Exclusive bound over 0..6; NOP sits at 0, so a zero mode value names "NOP".
     */
    public static final int BAPL_MODES_VMAX = 7;
    public static final int BAPL_MODE_NOP = 0;
    public static final int BAPL_MODE_TRAYOUT = 1;
    public static final int BAPL_MODE_TRAYWORK = 2;
    public static final int BAPL_MODE_UNLOAD = 3;
    public static final int BAPL_MODE_LOAD = 4;
    public static final int BAPL_MODE_INIT = 5;
    public static final int BAPL_MODE_SERVICE = 6;
    public static final String[] Bapl_Modes_Names = {
        "NOP",
        "TRAYOUT",
        "TRAYWORK",
        "UNLOAD",
        "LOAD",
        "INIT",
        "SERVICE",
    };

    public static final int BAPL_EVTS_VMIN = 0;
    /**
     * Exclusive bound: codes 0..93 are in range, but only 0..14, 40..44, 50..55 and 80..93 are
     * defined.
     */
    public static final int BAPL_EVTS_VMAX = 94;
    public static final int BAPL_EVT_OK = 0;
    public static final int BAPL_EVT_EILLSEQ = 1;
    public static final int BAPL_EVT_ECMD = 2;
    public static final int BAPL_EVT_ENOMEM = 3;
    public static final int BAPL_EVT_EABORT = 4;
    public static final int BAPL_EVT_ESYS = 5;
    public static final int BAPL_EVT_EINVAL = 6;
    public static final int BAPL_EVT_EDOOR = 7;
    public static final int BAPL_EVT_EVACUUM = 8;
    public static final int BAPL_EVT_EDOWN = 9;
    public static final int BAPL_EVT_ENOPLATE = 10;
    public static final int BAPL_EVT_ETRAY_OPEN = 11;
    public static final int BAPL_EVT_EINIT = 12;
    public static final int BAPL_EVT_EBUSY = 13;
    public static final int BAPL_EVT_ENOCDI = 14;
    /**
     * ESERVO_ codes equal 40 plus the servo's SID, so BAPL_SID_PHJAW (3) pairs with 43 and either
     * value can be derived from the other by adding or subtracting 40.
     */
    public static final int BAPL_EVT_ESERVO_TRAY = 40;
    public static final int BAPL_EVT_ESERVO_PHH = 41;
    public static final int BAPL_EVT_ESERVO_PHLIFT = 42;
    public static final int BAPL_EVT_ESERVO_PHJAW = 43;
    public static final int BAPL_EVT_ESERVO_TDOOR = 44;
    /**
     * This block is 50..55, separated from the servo errors by the unused codes 45..49.
     */
    public static final int BAPL_EVT_STARTED = 50;
    public static final int BAPL_EVT_STEPWAIT = 51;
    public static final int BAPL_EVT_STEPENABLE = 52;
    public static final int BAPL_EVT_STEPDISABLE = 53;
    public static final int BAPL_EVT_CONTINUE = 54;
    public static final int BAPL_EVT_INITDONE = 55;
    /**
     * This block is 80..93; 93 is the highest code, one below BAPL_EVTS_VMAX.
     */
    public static final int BAPL_EVT_CDILOCK = 80;
    public static final int BAPL_EVT_CDICLAMP_OPEN = 81;
    public static final int BAPL_EVT_CDICLAMP_HALFOPEN = 82;
    public static final int BAPL_EVT_CDICLAMP_CLOSE = 83;
    public static final int BAPL_EVT_CDICLAMP_HALFCLOSE = 84;
    public static final int BAPL_EVT_CDIDRUM_TOP = 85;
    public static final int BAPL_EVT_CDIDRUM_WAIT = 86;
    public static final int BAPL_EVT_CDIUNLOCK = 87;
    public static final int BAPL_EVT_CDIABORT = 88;
    public static final int BAPL_EVT_CDILOAD = 89;
    public static final int BAPL_EVT_CDIDRUM_EISYNC = 90;
    public static final int BAPL_EVT_CDIDRUM_DISYNC = 91;
    public static final int BAPL_EVT_CDIDRUM_SLEEP = 92;
    public static final int BAPL_EVT_CDICLAMP_VARPOS = 93;
    /**
     * Indexed directly by event code, with null at every unused code to keep entries aligned:
     * element 42 is "ESERVO_PHLIFT", element 20 is null. Code that formats an event must handle
     * null as well as check the code against BAPL_EVTS_VMAX. A new code inside a gap replaces the
     * matching null rather than being inserted.
     */
    public static final String[] Bapl_Evts_Names = {
        "OK",
        "EILLSEQ",
        "ECMD",
        "ENOMEM",
        "EABORT",
        "ESYS",
        "EINVAL",
        "EDOOR",
        "EVACUUM",
        "EDOWN",
        "ENOPLATE",
        "ETRAY_OPEN",
        "EINIT",
        "EBUSY",
        "ENOCDI",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "ESERVO_TRAY",
        "ESERVO_PHH",
        "ESERVO_PHLIFT",
        "ESERVO_PHJAW",
        "ESERVO_TDOOR",
        null,
        null,
        null,
        null,
        null,
        "STARTED",
        "STEPWAIT",
        "STEPENABLE",
        "STEPDISABLE",
        "CONTINUE",
        "INITDONE",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "CDILOCK",
        "CDICLAMP_OPEN",
        "CDICLAMP_HALFOPEN",
        "CDICLAMP_CLOSE",
        "CDICLAMP_HALFCLOSE",
        "CDIDRUM_TOP",
        "CDIDRUM_WAIT",
        "CDIUNLOCK",
        "CDIABORT",
        "CDILOAD",
        "CDIDRUM_EISYNC",
        "CDIDRUM_DISYNC",
        "CDIDRUM_SLEEP",
        "CDICLAMP_VARPOS",
    };

    public static final int BAPL_TRAYPOS_VMIN = 0;
    public static final int BAPL_TRAYPOS_VMAX = 3;
    public static final int BAPL_TRAYPOS_IDLE = 0;
    public static final int BAPL_TRAYPOS_DOOR = 1;
    public static final int BAPL_TRAYPOS_EJECT = 2;
    /**
     * The strings use an APL_ prefix rather than the BAPL_ prefix of the Java constants, so text
     * comparisons against these names must use the APL_ form.
     */
    public static final String[] Bapl_Traypos_Names = {
        "APL_TRAYPOS_IDLE",
        "APL_TRAYPOS_DOOR",
        "APL_TRAYPOS_EJECT",
    };

    public static final int BAPL_PHHPOS_VMIN = 0;
    /**
     * Exclusive bound over 0..14, matching the 15 entries of Bapl_Phhpos_Names; e.g.
     * BAPL_PHHPOS_PLATEUP (9) gives "APL_PHHPOS_PLATEUP".
     */
    public static final int BAPL_PHHPOS_VMAX = 15;
    public static final int BAPL_PHHPOS_IDLE = 0;
    public static final int BAPL_PHHPOS_DRUM = 1;
    public static final int BAPL_PHHPOS_DRUM_SOFFSET = 2;
    public static final int BAPL_PHHPOS_CLAMP = 3;
    public static final int BAPL_PHHPOS_RETENSION = 4;
    public static final int BAPL_PHHPOS_DRUMSYNC = 5;
    public static final int BAPL_PHHPOS_PLATEDROP = 6;
    public static final int BAPL_PHHPOS_LOWERTRAY = 7;
    public static final int BAPL_PHHPOS_LOWERTRAY_TEST = 8;
    public static final int BAPL_PHHPOS_PLATEUP = 9;
    public static final int BAPL_PHHPOS_CDIFEED = 10;
    public static final int BAPL_PHHPOS_CDIFEED_SOFFSET = 11;
    public static final int BAPL_PHHPOS_LOADREADY = 12;
    public static final int BAPL_PHHPOS_LOADFINISH = 13;
    public static final int BAPL_PHHPOS_SALIGN = 14;
    public static final String[] Bapl_Phhpos_Names = {
        "APL_PHHPOS_IDLE",
        "APL_PHHPOS_DRUM",
        "APL_PHHPOS_DRUM_SOFFSET",
        "APL_PHHPOS_CLAMP",
        "APL_PHHPOS_RETENSION",
        "APL_PHHPOS_DRUMSYNC",
        "APL_PHHPOS_PLATEDROP",
        "APL_PHHPOS_LOWERTRAY",
        "APL_PHHPOS_LOWERTRAY_TEST",
        "APL_PHHPOS_PLATEUP",
        "APL_PHHPOS_CDIFEED",
        "APL_PHHPOS_CDIFEED_SOFFSET",
        "APL_PHHPOS_LOADREADY",
        "APL_PHHPOS_LOADFINISH",
        "APL_PHHPOS_SALIGN",
    };

    public static final int BAPL_PHLIFTPOS_VMIN = 0;
    /**
     * Exclusive bound over the 13 lift positions 0..12.
     */
    public static final int BAPL_PHLIFTPOS_VMAX = 13;
    public static final int BAPL_PHLIFTPOS_IDLE = 0;
    public static final int BAPL_PHLIFTPOS_DRUM_PREFETCH = 1;
    public static final int BAPL_PHLIFTPOS_DRUM_FETCH = 2;
    public static final int BAPL_PHLIFTPOS_DRUM_SOFFSET = 3;
    public static final int BAPL_PHLIFTPOS_TRAY_SOFFSET = 4;
    public static final int BAPL_PHLIFTPOS_DRUMLIFT = 5;
    public static final int BAPL_PHLIFTPOS_TRAY_PREFETCH = 6;
    public static final int BAPL_PHLIFTPOS_TRAY_FETCH = 7;
    public static final int BAPL_PHLIFTPOS_PLATEUP = 8;
    public static final int BAPL_PHLIFTPOS_DROP = 9;
    public static final int BAPL_PHLIFTPOS_DROPCDI = 10;
    public static final int BAPL_PHLIFTPOS_HOVER = 11;
    public static final int BAPL_PHLIFTPOS_HOVER_OFFSET = 12;
    public static final String[] Bapl_Phliftpos_Names = {
        "APL_PHLIFTPOS_IDLE",
        "APL_PHLIFTPOS_DRUM_PREFETCH",
        "APL_PHLIFTPOS_DRUM_FETCH",
        "APL_PHLIFTPOS_DRUM_SOFFSET",
        "APL_PHLIFTPOS_TRAY_SOFFSET",
        "APL_PHLIFTPOS_DRUMLIFT",
        "APL_PHLIFTPOS_TRAY_PREFETCH",
        "APL_PHLIFTPOS_TRAY_FETCH",
        "APL_PHLIFTPOS_PLATEUP",
        "APL_PHLIFTPOS_DROP",
        "APL_PHLIFTPOS_DROPCDI",
        "APL_PHLIFTPOS_HOVER",
        "APL_PHLIFTPOS_HOVER_OFFSET",
    };

    public static final int BAPL_PHJAWPOS_VMIN = 0;
    /**
     * Exclusive bound over jaw positions 0..3.
     */
    public static final int BAPL_PHJAWPOS_VMAX = 4;
    public static final int BAPL_PHJAWPOS_IDLE = 0;
    public static final int BAPL_PHJAWPOS_STRAIGHT = 1;
    public static final int BAPL_PHJAWPOS_DRUM = 2;
    public static final int BAPL_PHJAWPOS_UNLOAD = 3;
    public static final String[] Bapl_Phjawpos_Names = {
        "APL_PHJAWPOS_IDLE",
        "APL_PHJAWPOS_STRAIGHT",
        "APL_PHJAWPOS_DRUM",
        "APL_PHJAWPOS_UNLOAD",
    };

    public static final int BAPL_TDOORPOS_VMIN = 0;
    /**
     * Exclusive bound over two positions, with CLOSE at 0, so a zero value names
     * "APL_TDOORPOS_CLOSE".
     */
    public static final int BAPL_TDOORPOS_VMAX = 2;
    public static final int BAPL_TDOORPOS_CLOSE = 0;
    public static final int BAPL_TDOORPOS_OPEN = 1;
    public static final String[] Bapl_Tdoorpos_Names = {
        "APL_TDOORPOS_CLOSE",
        "APL_TDOORPOS_OPEN",
    };

}
