/*
 * Drum constants, versioned 1.2: flag masks, clamp ids and keyword ids. Each flag appears twice,
 * as a mask DRUMF_X and as a bit index DRUMF_X_BIT, with DRUMF_X always equal to 1 << DRUMF_X_BIT,
 * for bits 0 to 8. Each group has a VMIN/VMAX pair: flags 0 to 9, clamps 0 to 5 and keywords 0 to
 * 21. In every group VMAX is one above the highest id or bit index defined.
 */
package com.dorviza.dfs.grapholas.Com;

public class Drumtypes {
	  public static final int VER_MAJOR     = 1;
  	  public static final int VER_MINOR     = 2;

  	  public static final int DRUM_FLAGS_VMIN    = 0;
  	  public static final int DRUM_FLAGS_VMAX    = 9;

  	  /**
  	   * Masks can be combined with |; for example VACUUM|PREMOUNT is 1+64=65, and
  	   * DrumEntry.translateType turns that into "Vacuum Drum, Premount".
  	   */
  	  public static final int DRUMF_VACUUM       = 1 << 0;
  	  public static final int DRUMF_MAGNET       = 1 << 1;
  	  public static final int DRUMF_SLEEVE       = 1 << 2;
  	  public static final int DRUMF_SURVAC 		 = 1 << 3;
  	  public static final int DRUMF_SPOS_HSEARCH  = 1 << 4;
  	  public static final int DRUMF_SPOS_VSCAN    = 1 << 5;
  	  public static final int DRUMF_PREMOUNT     = 1 << 6;
  	  public static final int DRUMF_USE_OFFSET   = 1 << 7;
  	  public static final int DRUMF_USE_AUTOPOS  = 1 << 8;

  	  /**
  	   * Bit positions for code that shifts or tests single bits; each must stay equal to the shift
  	   * used in the matching mask above.
  	   */
  	  public static final int DRUMF_VACUUM_BIT     = 0;
  	  public static final int DRUMF_MAGNET_BIT     = 1;
  	  public static final int DRUMF_SLEEVE_BIT     = 2;
  	  public static final int DRUMF_SURVAC_BIT 		 = 3;
  	  public static final int DRUMF_SPOS_HSEARCH_BIT  = 4;
  	  public static final int DRUMF_SPOS_VSCAN_BIT    = 5;
  	  public static final int DRUMF_PREMOUNT_BIT   = 6;
  	  public static final int DRUMF_USE_OFFSET_BIT = 7;
  	  public static final int DRUMF_USE_AUTOPOS_BIT  = 8;

  	  public static final int CLAMPS_VMIN          = 0;
  	  public static final int CLAMPS_VMAX          = 5;

  	  /**
  	   * Clamp ids run 0 to 4, one below CLAMPS_VMAX. DCLAMP_EC2B, at 4, comes after DCLAMP_EC3
  	   * rather than next to EC2.
  	   */
  	  public static final int DCLAMP_NONE        = 0;
  	  public static final int DCLAMP_EC1         = 1;
  	  public static final int DCLAMP_EC2         = 2;
  	  public static final int DCLAMP_EC3         = 3;
  	  public static final int DCLAMP_EC2B        = 4;

  	  public static final int DRUMKW_LIST_VMIN       = 0;
  	  public static final int DRUMKW_LIST_VMAX       = 21;

  	  /**
  	   * Keyword ids are consecutive from REF at 0 to KG at 20, one below DRUMKW_LIST_VMAX.
  	   */
  	  public static final int DRUMKW_REF             = 0;
  	  public static final int DRUMKW_CLAMP           = 1;
  	  public static final int DRUMKW_LENGTH          = 2;
  	  public static final int DRUMKW_WIDTH           = 3;
  	  public static final int DRUMKW_CIRC            = 4;
  	  public static final int DRUMKW_OFFSET          = 5;
  	  public static final int DRUMKW_USER_OFFSET     = 6;
  	  public static final int DRUMKW_AUTO_OFFSET     = 7;
  	  public static final int DRUMKW_TORQUE          = 8;
  	  public static final int DRUMKW_SPEED           = 9;         /* maxspeed */
  	  public static final int DRUMKW_SPEEDCC         = 10;
  	  public static final int DRUMKW_SPEEDCO         = 11;
  	  public static final int DRUMKW_CLHEIGHT        = 12;
  	  public static final int DRUMKW_CLYPOS          = 13;
  	  public static final int DRUMKW_REGISTER        = 14;
  	  public static final int DRUMKW_VGROUP          = 15;
  	  public static final int DRUMKW_ENCODER_OFFSET  = 16;
  	  public static final int DRUMKW_ENCODER_MARK    = 17;
  	  public static final int DRUMKW_CTIME           = 18;
  	  public static final int DRUMKW_MTIME           = 19;
  	  public static final int DRUMKW_KG              = 20;
 }
