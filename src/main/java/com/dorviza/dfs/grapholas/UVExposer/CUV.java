/*
 * Defines the integer command codes for the UV exposer interface, the bit masks for the status
 * word that a CUV_GET_MODE reply carries, and the bit masks for the version word. translateCommand
 * turns a command code back into its constant's name as text. The class holds only constants and
 * that static lookup, so it keeps no state.
 */
package com.dorviza.dfs.grapholas.UVExposer;

/**
 * The UV Exposer com-interface 
 */ 
public class CUV {
    
    /**
     * Regular command codes run from 0 through 27 with no gaps. Each one has a case in
     * translateCommand, so a new code also needs a case there or it will read as "Unknown".
     */
    public static final int CUV_GET_MODE=0;
    public static final int CUV_SET_ENABLE=1;
    public static final int CUV_SET_INHIBIT=2;
    public static final int CUV_RESET_HOURS=3;
    public static final int CUV_SET_EXPOSE=4;    // set exposing mode
    public static final int CUV_RESET_ERROR=5;  
    public static final int CUV_ABORT=6;
    public static final int CUV_SET_EXPAR=7;    // set parameter    
    public static final int CUV_GET_EXPAR=8;    // get parameter
    public static final int CUV_GET_PROGRESS=9;
    public static final int CUV_GET_POWER=10;
    public static final int CUV_SET_REFPOWER=11;
    public static final int CUV_SET_WORKCURRENT=12;
    public static final int CUV_ACK_ERROR=13;
    public static final int CUV_GET_ALIGNMENT=14;
    public static final int CUV_START_TEACHIN=15;
    public static final int CUV_GET_TEACHIN=16;
    public static final int CUV_GET_ONTIME=17;
    public static final int CUV_GET_VERSION=18;
    public static final int CUV_SET_SKIP=19;
    public static final int CUV_GET_APPERTURE_WIDTH=20;
    public static final int CUV_SET_EXPTIME=21;
    public static final int CUV_GET_EXPTIME=22;
    public static final int CUV_GET_EMITTER_CONF=23;
    public static final int CUV_GET_SUPPLY=24;
    public static final int CUV_EXPOSE_SA_SETUP=25;
    public static final int CUV_EXPOSE_SA_RUN=26;
    public static final int CUV_EXPOSE_SA_REZERO=27;

    /**
     * System commands start at 100, apart from the regular range, so the two ranges can grow
     * without clashing.
     */
    public static final int CUV_SET_ERRORLED=100;	
    public static final int CUV_GET_ADCINFO=101;	
    public static final int CUV_GET_ADCID=102;	
  
    
    // status bits returned by a CUV_GET_MODE
    public final static int CUV_STATE_ENABLE=0x1;  // exposer on
    /**
     * Each status constant is a distinct single bit, so several can be set at once and each is
     * tested with (mode & CUV_STATE_X) != 0. For example, a mode of 0x9 means CUV_STATE_ENABLE
     * (0x1) and CUV_STATE_HWEN (0x8) are both set.
     */
    public final static int CUV_STATE_INHIBIT=0x2;  // exposer inhibited
    public final static int CUV_STATE_WAITING=0x4;  // exposer cooldown
    public final static int CUV_STATE_HWEN=0x8;  // hardware enable present
    public final static int CUV_STATE_EXPOSE=0x10;  // exposer on
    public final static int CUV_STATE_BUSY=0x20;  // exposer busy
    public final static int CUV_STATE_OPERATING=0x40;  // waiting for hwen
    public final static int CUV_STATE_DIDEXP=0x80;  //  did an exposure
    public final static int CUV_STATE_READY=0x100;  //less warm ??
    public final static int CUV_STATE_ACTIVE=0x200;  // warm ??
    public final static int CUV_STATE_EXPTIME=0x400;  // exposure timeout
    public final static int CUV_STATE_FLUSHING=0x800;
    public final static int CUV_STATE_MEASURE=0x1000;  //  Measuring ontime
    public final static int CUV_STATE_HOMING=0x2000;  //  Finding home position
    public final static int CUV_STATE_ERROR=0x4000;  //  Non recoverable error
    public final static int CUV_STATE_TRIGGER=0x8000; 
    /**
     * Bits from 0x10000 upward go beyond 16 bits, so the whole status word needs an int.
     */
    public final static int CUV_STATE_THREAD=0x10000;  // TestLings present
    public final static int CUV_STATE_QUICKTEST=0x20000;  // QuickTest
    public final static int CUV_STATE_RUN=0x40000; 
    public final static int CUV_STATE_SA=0x80000; 


    // Version definitions
    public final static int CUV_VERSION_MASK=0xffff;
    /**
     * Feature flags start just above CUV_VERSION_MASK, so the low 16 bits hold the version number
     * and the higher bits hold features. For example, 0x30005 & 0xffff gives version 5, and its
     * bits 0x10000 and 0x20000 mark SERVO and FOCUS.
     */
    public final static int CUV_FEATURE_SERVO=0x10000;
    public final static int CUV_FEATURE_FOCUS=0x20000;
    public final static int CUV_FEATURE_FIXED=0x40000;
    public final static int CUV_FEATURE_CURTAIN=0x80000;
    public final static int CUV_FEATURE_SETSPEED=0x100000;
    public final static int CUV_FEATURE_CURTAIN_DUMMY=0x200000;
    public final static int CUV_FEATURE_NTRIGGER=0x400000;

    
    /**
     * Translates a command code to a pseudo name
     */
    static public String translateCommand(int command){
        // This default is what comes back for any code without a case, such as 28, 99 or a
        // negative value.
        String res="Unknown";

        // A switch can use these constants as case labels because they are compile-time static
        // final ints. The order of the cases has no effect on the result.
        switch(command)
        { 
        case CUV_GET_MODE: res="CUV_GET_MODE"; break;
        case CUV_SET_ENABLE: res="CUV_SET_ENABLE"; break;
        case CUV_SET_INHIBIT: res= "CUV_SET_INHIBIT"; break;
        case CUV_RESET_HOURS: res= "CUV_RESET_HOURS"; break;
        case CUV_SET_EXPOSE: res= "CUV_SET_EXPOSE"; break;
        case CUV_RESET_ERROR: res= "CUV_RESET_ERROR"; break;
        case CUV_ABORT: res= "CUV_ABORT"; break;
        case CUV_SET_EXPAR: res= "CUV_SET_EXPAR"; break;
        case CUV_GET_EXPAR: res= "CUV_GET_EXPAR"; break;
        case CUV_GET_PROGRESS: res= "CUV_GET_PROGRESS"; break;
        case CUV_GET_POWER: res= "CUV_GET_POWER"; break;
        case CUV_SET_REFPOWER: res= "CUV_SET_REFPOWER"; break;
        case CUV_SET_WORKCURRENT: res= "CUV_SET_WORKCURRENT"; break;
        case CUV_ACK_ERROR: res= "CUV_ACK_ERROR"; break;
        case CUV_GET_ALIGNMENT: res= "CUV_GET_ALIGNMENT"; break;
        case CUV_START_TEACHIN: res= "CUV_START_TEACHIN"; break;
        case CUV_GET_TEACHIN: res= "CUV_GET_TEACHIN"; break;
        case CUV_GET_ONTIME: res= "CUV_GET_ONTIME"; break;
        case CUV_GET_VERSION: res= "CUV_GET_VERSION"; break;
        case CUV_SET_SKIP: res= "CUV_SET_SKIP"; break;
        case CUV_GET_APPERTURE_WIDTH: res= "CUV_GET_APPERTURE_WIDTH"; break;
        case CUV_SET_EXPTIME: res= "CUV_SET_EXPTIME"; break;
        case CUV_GET_EXPTIME: res= "CUV_GET_EXPTIME"; break;
        case CUV_GET_SUPPLY: res= "CUV_GET_SUPPLY"; break;
        case CUV_GET_EMITTER_CONF: res= "CUV_GET_EMITTER_CONF"; break;
        case CUV_EXPOSE_SA_SETUP: res="CUV_EXPOSE_SA_SETUP"; break;
        case CUV_EXPOSE_SA_RUN: res="CUV_EXPOSE_SA_RUN"; break;
        case CUV_EXPOSE_SA_REZERO: res="CUV_EXPOSE_SA_REZERO"; break;
        
        // System commands
        case CUV_SET_ERRORLED: res= "CUV_SET_ERRORLED"; break;
        case CUV_GET_ADCINFO: res= "CUV_GET_ADCINFO"; break;
        case CUV_GET_ADCID: res= "CUV_GET_ADCID"; break;
        }
        return res;
    }
    
}
