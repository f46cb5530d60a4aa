/*
 * Numbers the machine system types and aliases, with Mctl_Systypes_Names indexed by system type.
 * VMAX (20) is both the array length and the exclusive bound. Codes 11, 14 and 15 are unused and
 * hold null, so a lookup must check for null as well as range.
 */
package com.dorviza.dfs.grapholas.Com;

public class mctypes {

    public static final int MCTL_SYSTYPES_VMIN = 0;
    public static final int MCTL_SYSTYPES_VMAX = 20;
    public static final int M_CDI = 0;
    public static final int M_SPARK = 1;
    public static final int M_SPARKXT = 2;
    public static final int M_ADVANCE = 3;
    public static final int M_SPARK4260 = 4;
    public static final int M_COMPACT = 5;
    public static final int M_CLASSIC = 6;
    public static final int M_SPARK2120 = 7;
    public static final int M_SPARK5080 = 8;
    public static final int M_CRYSTAL5080 = 9;
    public static final int M_CRYSTAL4835 = 10;
    /**
     * This is not a type code but the jump from M_CRYSTAL4835 (10) to M_CLASSIC_R (12), which
     * leaves 11 empty; its value 2 also equals M_SPARKXT.
     */
    public static final int M_CLASSIC_R_SKIPCOUNT = 2;
    public static final int M_CLASSIC_R = 12;
    public static final int M_CRYSTAL4260 = 13;
    /**
     * This is the jump from M_CRYSTAL4260 (13) to M_DLRG (16), leaving 14 and 15 as null slots.
     */
    public static final int M_DLRG_SKIPCOUNT = 3;
    public static final int M_DLRG = 16;
    public static final int M_COAX = 17;
    public static final int M_CO2_SPARK = 18;
    public static final int M_BUV = 19;
    public static final String[] Mctl_Systypes_Names = {
        "CDI",
        "SPARK",
        "SPARKXT",
        "ADVANCE",
        "SPARK4260",
        "COMPACT",
        "CLASSIC",
        "SPARK2120",
        "SPARK5080",
        "CRYSTAL5080",
        "CRYSTAL4835",
        null,
        "CLASSIC_R",
        "CRYSTAL4260",
        null,
        null,
        "DLRG",
        "COAX",
        "CO2_SPARK",
        "BUV",
    };

    public static final int MCTL_SYSALIAS_VMIN = 0;
    public static final int MCTL_SYSALIAS_VMAX = 4;
    public static final int M_ALIASADVANCE5080 = 0;
    public static final int M_ALIASCOMPACT4835 = 1;
    public static final int M_ALIASSPARK4835 = 2;
    public static final int M_ALIASSPARK2530 = 3;

}
