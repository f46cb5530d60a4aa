/*
 * Numeric codes for a network protocol, grouped into ranges by hundreds. The 100s are general
 * requests and 199 is shutdown. The 200s are a generic OK and error replies, and the 300s are
 * status replies that carry data. From 400 on are command blocks for PH, TS and UV head functions,
 * each bounded by FIRST and LAST markers. A code's range shows its kind, so a new code should go
 * into the block that fits it.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

public class NetCommands {
  public static final int NETCOMMANDS     = 1;

  /**
   * General requests share the 100 to 199 range.
   */
  public static final int CMD_PING        = 100;
  public static final int CMD_VERSION     = 101;
  public static final int CMD_JOBTIME     = 102;

  public static final int CMD_UV_GET     = 105;
  public static final int CMD_GLOBAL      = 107;
  public static final int CMD_GLOBAL_TYPE = 108;

  public static final int CMD_STATE     = 118;
  public static final int CMD_MAINT     = 119;
  public static final int CMD_PLATESTATE= 120;
  public static final int CMD_HEADPOSLR= 143;
  public static final int CMD_EXPOSE    = 153;
  public static final int CMD_RESET     = 154;
  public static final int CMD_STEPTEST  = 155;
  public static final int CMD_UVCALIBRATE  = 156;
  public static final int CMD_ABORT     = 160;

  public static final int CMD_SHUTDOWN    = 199;

  /**
   * STS_OK and the ERR_ codes form the 200 block, used as plain replies to a request.
   */
  public static final int STS_OK          = 200;

  public static final int ERR_CMD         = 201;
  public static final int ERR_PARAM       = 202;
  public static final int ERR_SYS         = 206;
  public static final int ERR_UVBUSY      = 207;
  public static final int ERR_PHBUSY      = 208;
  public static final int ERR_BAD_CONFIG  = 209;
  public static final int ERR_SPEEDLIMIT  = 210;
  public static final int ERR_EMPTY       = 211;


  /**
   * Status replies that carry data sit in the 300 block. Several mirror a request, such as
   * CMD_GLOBAL 107 and STS_GLOBAL 308.
   */
  public static final int STS_VERSION     = 300;
  public static final int STS_STATE       = 301;
  public static final int STS_PING        = 302;
  public static final int STS_MAINT       = 303;

  public static final int STS_UVPARAMETER = 306;
  public static final int STS_GLOBAL      = 308;
  public static final int STS_GLOBAL_TYPE = 309;
  public static final int STS_JOBTIME     = 310;

  public static final int STS_PLATE       = 320;
  public static final int STS_PHPLATESIZE = 330;

  public static final int STS_MERROR      = 370;
  public static final int STS_MEVENT      = 380;
  public static final int STS_PHSTATE     = 381;
  public static final int STS_MESS_ADC    = 382;

  public static final int STS_PHGLOBAL = 383;
  public static final int STS_PHGLOBAL_TYPE = 384;

  public static final int STS_HEAD_SCANNODES = 385;
  public static final int STS_HEAD_LINEPOWER = 386;
  public static final int STS_HEAD_LINEPOWERSET = 387;

  public static final int STS_TSGLOBAL      = 388;
  public static final int STS_TSGLOBAL_TYPE = 389;

  public static final int STS_HEAD_BALANCE     = 390;
  public static final int STS_HEAD_BALANCESET  = 391;

  public static final int STS_INLN_GETPWR      = 392;
  public static final int STS_LOGINFO = 395;

  /**
   * PHCOMMANDS_FIRST 400 and PHCOMMANDS_LAST 459 bound the PH block. The real commands run from
   * 401 to 421, so 422 to 459 are free.
   */
  public static final int PHCOMMANDS_FIRST = 400;  /* only used internally */
  public static final int CMD_PHLOADCDI   = 401;
  public static final int CMD_PHUNLOADCDI = 402;
  public static final int CMD_PHLOADUV    = 403;
  public static final int CMD_PHRESET     = 404;
  public static final int CMD_PHABORT     = 405;
  public static final int CMD_PHSTATE     = 406;
  public static final int CMD_PHGLOBAL    = 407;
  public static final int CMD_PHGLOBAL_TYPE  = 408;
  public static final int CMD_PHLOAD2POSTPROC = 409;
  public static final int CMD_PHPLATESIZE = 410;
  public static final int CMD_PHCALIBRATE = 420;
  public static final int CMD_PHCALIBRATEDONE = 421;
  public static final int PHCOMMANDS_LAST  = 459; /* only used internally */

  /**
   * TSCOMMANDS_FIRST equals CMD_TSSTARTMEAS at 460, so a range check must include the lower bound.
   */
  public static final int TSCOMMANDS_FIRST =460; /* only used internally */
  public static final int CMD_TSSTARTMEAS  =460;
  public static final int CMD_TSCALIBRATE  =461;
  public static final int CMD_TSRESET      =462;
  public static final int CMD_TSABORT      =463;
  public static final int CMD_TSSETHEAD    =464;
  public static final int CMD_TSGLOBAL     =465;
  public static final int CMD_TSGLOBAL_TYPE=466;
  public static final int TSCOMMANDS_LAST  =469; /* only used internally */
  /**
   * UVCOMMANDS_FIRST equals CMD_SCAN_NODES at 470. The UV block directly follows TSCOMMANDS_LAST
   * 469.
   */
  public static final int UVCOMMANDS_FIRST  = 470;
  public static final int CMD_SCAN_NODES     = 470;
  public static final int CMD_SET_NODE       = 471;
  public static final int CMD_SET_LINEPOWER  = 472;
  public static final int CMD_GET_LINEPOWER  = 473;
  public static final int CMD_RESTART_UVHEAD = 474;
  public static final int CMD_SET_BALANCE    = 475;
  public static final int CMD_GET_BALANCE    = 476;
  public static final int CMD_UVHEAD_ON      = 477;
  public static final int CMD_FORCE_COOLER_ON= 478;
  public static final int CMD_INLN_GETPWR    = 479;

  public static final int CMD_COOLER         = 480;
  /**
   * UVCOMMANDS_LAST is 481, one above CMD_COOLER 480, so 481 itself is not an assigned command.
   */
  public static final int UVCOMMANDS_LAST    = 481;


  public NetCommands() {
  }
}
