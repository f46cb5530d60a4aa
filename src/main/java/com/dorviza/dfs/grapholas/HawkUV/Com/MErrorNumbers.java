/*
 * Numeric error codes, grouped by the module that reports them. Each module has an offset
 * constant, spaced 100 apart, with 1000 and above used for the PH modules. Only the SAFETY codes
 * are written as their offset plus a step. Since that offset is 0, they come out as 1 to 6. Every
 * other group repeats small numbers starting at 1, so a code alone does not show its module. It
 * must be read together with its offset or its context.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

public class MErrorNumbers {

  /**
   * These offsets separate the module ranges. A code from one module stays below the next offset
   * only while it is under 100.
   */
  public static final int ERRNO_OFFSET_SAFETY = 0;
  public static final int ERRNO_OFFSET_UVMAIN = 100;
  public static final int ERRNO_OFFSET_UVLIGHT = 200;
  public static final int ERRNO_OFFSET_UVMOTOR = 300;
  public static final int ERRNO_OFFSET_UVNET = 400;
  public static final int ERRNO_OFFSET_LOGGING = 500;
  public static final int ERRNO_OFFSET_KERNEL = 600;
  public static final int ERRNO_OFFSET_PHMAIN = 1000;
  public static final int ERRNO_OFFSET_PHMOTOR = 1100;
  public static final int ERRNO_OFFSET_PHNET = 1200;

  public static final int ERRNO_SAFETY_SAFETYNOK =
    ERRNO_OFFSET_SAFETY + 1; /* safety input is not ok */
  public static final int ERRNO_SAFETY_COVER =
    ERRNO_OFFSET_SAFETY + 2;           /* cover is open */
  public static final int ERRNO_SAFETY_UVSTICKY =
    ERRNO_OFFSET_SAFETY + 3;          /* uv module blocked */
  public static final int ERRNO_SAFETY_MAINSTICKY = ERRNO_OFFSET_SAFETY + 4;
  public static final int ERRNO_SAFETY_EMERGENCYSTOP =
    ERRNO_OFFSET_SAFETY + 5; /* cover was opened during expose */
  public static final int ERRNO_SAFETY_STICKY =
    ERRNO_OFFSET_SAFETY + 6;         /* safety switch defect */

  /**
   * Written without ERRNO_OFFSET_UVMAIN, so these values are 1 to 4, not 101 to 104.
   */
  public static final int ERRNO_UVMAIN_STATETIMOUT = 1;
  public static final int ERRNO_UVMAIN_RETRYEXHAUST = 2;
  public static final int ERRNO_UVMAIN_NOUVCAL = 3;
  public static final int ERRNO_UVMAIN_JOBBOUNDSEXCEED =
    4;

  public static final int ERRNO_UVLIGHT_HEADTIMEOUT = 1;
  public static final int ERRNO_UVLIGHT_COOLERTIMEOUT =
    2;
  public static final int ERRNO_UVLIGHT_CANHW = 3;
  public static final int ERRNO_UVLIGHT_COOLERINTLOCK =
    4;
  public static final int ERRNO_UVLIGHT_HEADOUTOFBOUNDS =
    5;
  public static final int ERRNO_UVLIGHT_NODEID = 6;
  public static final int ERRNO_UVLIGHT_NORELAYK1 = 7;

  /**
   * The cooler-interlock and monitor codes jump to 20 and 30, leaving room after the basic UV
   * light codes 1 to 7.
   */
  public static final int ERRNO_UVLIGHT_COOLERINT_TEMP =
    20;
  public static final int ERRNO_UVLIGHT_COOLERINT_COND =
    21;
  public static final int ERRNO_UVLIGHT_COOLERINT_FLOW =
    22;
  public static final int ERRNO_UVLIGHT_COOLERINT_LEVEL =
    23;
  public static final int ERRNO_UVLIGHT_COOLERINT_UNKNW =
    24;
  public static final int ERRNO_UVLIGHT_COOLERINT_ALL =
    25;

  public static final int ERRNO_UVLIGHT_MON_UNKWN = 30;
  public static final int ERRNO_UVLIGHT_MON_UIN = 31;
  public static final int ERRNO_UVLIGHT_MON_ULED = 32;

  /**
   * The UV motor and PH motor groups use the same numbers 1 to 5 for matching faults. PH motor
   * adds YDIFF at 6, where UV motor has ACCLIMIT.
   */
  public static final int ERRNO_UVMOTOR_POSLIMIT = 1;
  public static final int ERRNO_UVMOTOR_SPEEDLIMIT = 2;
  public static final int ERRNO_UVMOTOR_NOTHOMED = 3;
  public static final int ERRNO_UVMOTOR_BRONERROR = 4;
  public static final int ERRNO_UVMOTOR_RETRYEXHAUST =
    5;
  public static final int ERRNO_UVMOTOR_ACCLIMIT = 6;

  /**
   * Logging and kernel codes are again raw values starting at 1, with no offset added.
   */
  public static final int ERRNO_LOG_FIFONOTCREATED = 1;
  public static final int ERRNO_LOG_FIFONOTREAD = 2;
  public static final int ERRNO_LOG_PORTNOTOPENED = 3;
  public static final int ERRNO_LOG_PORTNOTCONNECT = 4;
  public static final int ERRNO_LOG_NOTSENT = 5;
  public static final int ERRNO_LOG_NOCLOSE = 6;

  public static final int ERRNO_KERNEL_PERMEMCRC = 1;

  public static final int ERRNO_PHMAIN_STATETIMEOUT = 1;
  public static final int ERRNO_PHMAIN_PLATELOST = 2;
  public static final int ERRNO_PHMAIN_PLATENOTGRAB = 3;
  public static final int ERRNO_PHMAIN_PLATENOTFOUND = 4;

  public static final int ERRNO_PHMOTOR_POSLIMIT = 1;
  public static final int ERRNO_PHMOTOR_SPEEDLIMIT = 2;
  public static final int ERRNO_PHMOTOR_NOTHOMED = 3;
  public static final int ERRNO_PHMOTOR_BRONERROR = 4;
  public static final int ERRNO_PHMOTOR_RETRYEXHAUST =
    5;
  public static final int ERRNO_PHMOTOR_YDIFF = 6;

}
