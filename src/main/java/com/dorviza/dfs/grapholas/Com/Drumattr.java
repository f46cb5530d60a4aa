/*
 * Integer ids for drum attributes. A low block, 0 to 5, runs from ENUM to MAXRPM, and a second
 * block, 31 to 57, runs from CONFIG to AUTOOFFSET with no gaps. Several N-prefixed ids sit
 * directly before their partner: NSPEED/SPEED, NREG/REG, NSPEEDCC/SPEEDCC, NSPEEDCO/SPEEDCO and
 * NVGROUP/VGROUP. VER_MAJOR and VER_MINOR give this table's version as 1.1, and
 * MOTDA_NAMES_VMIN/VMAX bound the names at 0 and 33.
 */
package com.dorviza.dfs.grapholas.Com;

public class Drumattr {
	
  	  public static final int VER_MAJOR     = 1;
  	  public static final int VER_MINOR     = 1;

  	  public static final int MOTDA_NAMES_VMIN       = 0;
  	  public static final int MOTDA_NAMES_VMAX       = 33;

  	  public static final int MOTDA_ENUM             = 0;
  	  public static final int MOTDA_EDIT_BEGIN       = 1;
  	  public static final int MOTDA_EDIT_END         = 2;
  	  public static final int MOTDA_CURSPEED         = 3;
  	  public static final int MOTDA_REGNUM           = 4;
  	  public static final int MOTDA_MAXRPM           = 5;

  	  public static final int MOTDA_CONFIG 					 = 31;
  	  public static final int MOTDA_FLAGS 						 = 32;
  	  public static final int MOTDA_CLAMP 						 = 33;
  	  public static final int MOTDA_TORQUE 					   = 34;
  	  public static final int MOTDA_CIRC 						   = 35;
  	  public static final int MOTDA_LENGTH 						 = 36;

  	  public static final int MOTDA_OFFSET 						 = 37;
  	  public static final int MOTDA_CHEIGHT 					   = 38;
  	  public static final int MOTDA_CYPOS 						 = 39;
  	  public static final int MOTDA_NSPEED 						 = 40;
  	  public static final int MOTDA_SPEED 						   = 41;
  	  public static final int MOTDA_NREG 							 = 42;
  	  public static final int MOTDA_REG 							   = 43;
  	  public static final int MOTDA_NSPEEDCC 					 = 44;
  	  public static final int MOTDA_SPEEDCC 								  = 45;
  	  public static final int MOTDA_NSPEEDCO 								  = 46;
  	  public static final int MOTDA_SPEEDCO 					 = 47;
  	  public static final int MOTDA_ENCODEROFFSET = 48;
  	  public static final int MOTDA_CTIME 						 = 49;
  	  public static final int MOTDA_MTIME 						 = 50;
  	  public static final int MOTDA_MAXLENGTH 				 = 51;
  	  public static final int MOTDA_USEROFFSET 		 		 = 52;
  	  public static final int MOTDA_GETREF 						 = 53; // PC Get Drum Reference possible
  	  public static final int MOTDA_ENCODERMARK  = 54;
  	  public static final int MOTDA_NVGROUP  	 = 55;
  	  public static final int MOTDA_VGROUP   	 = 56;
  	  public static final int MOTDA_AUTOOFFSET 	 = 57;
}
