/*
 * Maps configuration codes to their text names. Each group has int codes starting at 0 and a _SIZE
 * constant equal to the number of codes. Every group except the class group also has a String
 * array indexed by code. A code c is valid when 0 <= c < SIZE, and its name is the element at c;
 * in the other direction, a name's code is the index where it occurs. The constants are static but
 * the arrays are instance fields, so names are read through a cdi_cfgnames object.
 */
package com.dorviza.dfs.grapholas.Com;

/**
 * Each new cdi_cfgnames gets its own set of the name arrays, since they are non-static fields with
 * initializers.
 */
public class cdi_cfgnames {

    /**
     * The size equals the entry count of Cdi_Type_Name_Values (14), so type codes run 0..13 and
     * any code at or above 14 has no name.
     */
    public static final int CDI_TYPE_NAME_SIZE = 14;
    /**
     * Uninstall sits at 0, so a zero type code reads as "Uninstall".
     */
    public static final int CDI_TYPE_UNINSTALL = 0;
    public static final int CDI_TYPE_ADVANCE = 1;
    public static final int CDI_TYPE_CLASSIC = 2;
    public static final int CDI_TYPE_COMPACT = 3;
    public static final int CDI_TYPE_SPARK = 4;
    public static final int CDI_TYPE_SPARK2120 = 5;
    public static final int CDI_TYPE_SPARKXT = 6;
    public static final int CDI_TYPE_SPARK4260 = 7;
    public static final int CDI_TYPE_FLEXO = 8;
    public static final int CDI_TYPE_PANTOGRAPH = 9;
    public static final int CDI_TYPE_PLATEPREP = 10;
    public static final int CDI_TYPE_FLEXMERGE = 11;
    public static final int CDI_TYPE_VIEW = 12;
    public static final int CDI_TYPE_DEMO = 13;
    /**
     * The order must track the CDI_TYPE_ values, e.g. CDI_TYPE_SPARKXT (6) selects "SparkXT".
     */
    public String[] Cdi_Type_Name_Values = {
        "Uninstall",
        "Advance",
        "Classic",
        "Compact",
        "Spark",
        "Spark2120",
        "SparkXT",
        "Spark4260",
        "Flexo",
        "Pantograph",
        "PlatePrep",
        "FlexMerge",
        "View",
        "Demo",
    };

    /**
     * Three class codes 0..2 with no name array; the size serves only as the exclusive bound.
     */
    public static final int CDI_CLASS_INFO_SIZE = 3;
    public static final int CDI_CLASS_NONE = 0;
    public static final int CDI_CLASS_MACHINE = 1;
    public static final int CDI_CLASS_OTHER = 2;

    public static final int CFG_LASER_NAME_SIZE = 6;
    public static final int CDI_LASER_NONE = 0;
    public static final int CDI_LASER_SPECTRON = 1;
    public static final int CDI_LASER_IPG_RS232 = 2;
    public static final int CDI_LASER_IPG_CANBUS = 3;
    /**
     * CDI_LASER_IPG_DUMB (4) reads as "ipg-analog" in Cfg_Laser_Name_Values, so the configured
     * text and the constant name differ for this entry.
     */
    public static final int CDI_LASER_IPG_DUMB = 4;
    public static final int CDI_LASER_CO2_KSERIES = 5;
    public String[] Cfg_Laser_Name_Values = {
        "none",
        "spectron",
        "ipg-rs232",
        "ipg-canbus",
        "ipg-analog",
        "co2-kseries",
    };

    /**
     * Eight optic codes 0..7; here, as in the laser, RF, sensor, AOM and DDS groups, code 0 is
     * "none".
     */
    public static final int CFG_OPTIC_NAME_SIZE = 8;
    public static final int CDI_OPTIC_NONE = 0;
    public static final int CDI_OPTIC_SINGLE = 1;
    public static final int CDI_OPTIC_TWIN = 2;
    public static final int CDI_OPTIC_PBEAM = 3;
    public static final int CDI_OPTIC_LFOLD = 4;
    public static final int CDI_OPTIC_TFOLD = 5;
    public static final int CDI_OPTIC_ZFOLD = 6;
    public static final int CDI_OPTIC_COAX = 7;
    public String[] Cfg_Optic_Name_Values = {
        "none",
        "single",
        "twin",
        "powerbeam",
        "L-fold",
        "T-fold",
        "Z-fold",
        "coax",
    };

    public static final int CFG_RF_NAME_SIZE = 5;
    public static final int CDI_RF_NONE = 0;
    public static final int CDI_RF_INTRA = 1;
    public static final int CDI_RF_LANDWEHR = 2;
    public static final int CDI_RF_MICOM = 3;
    public static final int CDI_RF_ISOMET = 4;
    public String[] Cfg_Rf_Name_Values = {
        "none",
        "intra-action",
        "landwehr",
        "micom",
        "isomet",
    };

    public static final int CFG_SENSOR_NAME_SIZE = 6;
    public static final int CDI_SENSOR_NONE = 0;
    public static final int CDI_SENSOR_SOLAR = 1;
    public static final int CDI_SENSOR_SI = 2;
    public static final int CDI_SENSOR_GE = 3;
    public static final int CDI_SENSOR_MOLECTRON = 4;
    public static final int CDI_SENSOR_PELTIER = 5;
    public String[] Cfg_Sensor_Name_Values = {
        "none",
        "solar",
        "si-diode",
        "ge-diode",
        "molectron",
        "peltier",
    };

    public static final int CFG_AOM_NAME_SIZE = 3;
    public static final int CDI_AOM_NONE = 0;
    public static final int CDI_AOM_INTRA = 1;
    public static final int CDI_AOM_CT = 2;
    public String[] Cfg_Aom_Name_Values = {
        "none",
        "intra-action",
        "crystal-tech",
    };

    /**
     * Four DDS codes: CDI_DDS_DDS8 (2) reads as "dds" and CDI_DDS_DDS28 (3) as "stratix".
     */
    public static final int CFG_DDS_NAME_SIZE = 4;
    public static final int CDI_DDS_NONE = 0;
    public static final int CDI_DDS_LANDWEHR = 1;
    public static final int CDI_DDS_DDS8 = 2;
    public static final int CDI_DDS_DDS28 = 3;
    public String[] Cfg_Dds_Name_Values = {
        "none",
        "landwehr",
        "dds",
        "stratix",
    };

    /**
     * Seventeen option codes 0..16 with lower-case, hyphenated names such as "power-fixed-right"
     * for CDI_OPTION_POWER_RIGHT (11). Several names differ from their constant, e.g.
     * CDI_OPTION_SAPL (14) is "semi-loader".
     */
    public static final int CDI_OPTION_NAME_SIZE = 17;
    public static final int CDI_OPTION_EASYCLAMP = 0;
    public static final int CDI_OPTION_MBMIRROR = 1;
    public static final int CDI_OPTION_MACHEMUL = 2;
    public static final int CDI_OPTION_GFOCUS = 3;
    public static final int CDI_OPTION_SFOCUS = 4;
    public static final int CDI_OPTION_GFIFO = 5;
    public static final int CDI_OPTION_SFIFO = 6;
    public static final int CDI_OPTION_MCTL = 7;
    public static final int CDI_OPTION_EBOX = 8;
    public static final int CDI_OPTION_MO = 9;
    public static final int CDI_OPTION_MAXSCAN = 10;
    public static final int CDI_OPTION_POWER_RIGHT = 11;
    public static final int CDI_OPTION_AUTOFOCUS = 12;
    public static final int CDI_OPTION_SECUFLEX = 13;
    public static final int CDI_OPTION_SAPL = 14;
    public static final int CDI_OPTION_EC3 = 15;
    public static final int CDI_OPTION_TIFFYMIRROR = 16;
    public String[] Cdi_Option_Name_Values = {
        "easyclamp",
        "optic-mirrored",
        "machine-emulated",
        "gfocus",
        "sfocus",
        "gfifo",
        "sfifo",
        "mctl",
        "ebox",
        "mo",
        "maxscan",
        "power-fixed-right",
        "autofocus",
        "secuflex",
        "semi-loader",
        "easy-clamp3",
        "tiff-ymirror",
    };

    /**
     * Two keyword classes: system at 0 and productivity at 1.
     */
    public static final int KW_CLASS_NAME_SIZE = 2;
    public static final int CDI_KW_CLASS_SYSTEM = 0;
    public static final int CDI_KW_CLASS_PRODUCTIVITY = 1;
    public String[] Kw_Class_Name_Values = {
        "system",
        "productivity",
    };

    /**
     * Keyword codes 0..26 index Kw_List_Values; KW_LIST_SIZE must grow with the array when a
     * keyword is added.
     */
    public static final int KW_LIST_SIZE = 27;
    public static final int CDI_KW_ALIAS = 0;
    public static final int CDI_KW_INHERIT = 1;
    public static final int CDI_KW_LASER = 2;
    public static final int CDI_KW_OPTIC = 3;
    public static final int CDI_KW_RF = 4;
    public static final int CDI_KW_AOM = 5;
    public static final int CDI_KW_SENSOR = 6;
    public static final int CDI_KW_DDS = 7;
    public static final int CDI_KW_F0 = 8;
    public static final int CDI_KW_DF = 9;
    public static final int CDI_KW_DE = 10;
    public static final int CDI_KW_VISIBLE = 11;
    public static final int CDI_KW_BASESPEED = 12;
    public static final int CDI_KW_SYSDPI = 13;
    public static final int CDI_KW_SEPDPI = 14;
    public static final int CDI_KW_SERVOSPEED = 15;
    public static final int CDI_KW_SYSSPEED = 16;
    public static final int CDI_KW_SPINTIMEOUT = 17;
    public static final int CDI_KW_MAXBEAMS = 18;
    public static final int CDI_KW_FIXPLL = 19;
    public static final int CDI_KW_CLASS = 20;
    public static final int CDI_KW_IGNORE_SUBCLASS = 21;
    /**
     * The default- keywords 22..26 mirror the device keywords laser, optic, rf, aom and dds at
     * 2..5 and 7; sensor has no default keyword.
     */
    public static final int CDI_KW_DEFLASER = 22;
    public static final int CDI_KW_DEFOPTIC = 23;
    public static final int CDI_KW_DEFRF = 24;
    public static final int CDI_KW_DEFAOM = 25;
    public static final int CDI_KW_DEFDDS = 26;
    /**
     * Entries are the literal keyword spellings, e.g. CDI_KW_FIXPLL (19) is "force-pll" and
     * CDI_KW_BASESPEED (12) is "base-speed".
     */
    public String[] Kw_List_Values = {
        "alias",
        "inherit",
        "laser",
        "optic",
        "rf",
        "aom",
        "sensor",
        "dds",
        "f0",
        "df",
        "de",
        "visible",
        "base-speed",
        "sys-dpi",
        "sep-dpi",
        "servo-speed",
        "sys-speed",
        "spin-timeout",
        "maxbeams",
        "force-pll",
        "class",
        "ignore-subclass",
        "default-laser",
        "default-optic",
        "default-rf",
        "default-aom",
        "default-dds",
    };

}
