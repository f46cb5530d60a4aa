/*
 * Symbolic bit positions for a controller's status and output words, grouped by word, each group
 * with a size constant giving its bit count. For the groups from CPORT through CLAS the indexes
 * run from 0 to size minus one without gaps, so a loop from 0 below the size constant visits each
 * named bit once.
 */
package com.dorviza.dfs.grapholas.Com;

//********************************************************************************************
// ChimeOS Symbolic Port Names
//********************************************************************************************
public class Canports {

    // CMD_ACTIVATE MCTL_OUTPUTS data bits

    public static final int MCTL_OUTBITS_SIZE = 16;
    /**
     * Bit indexes 0 to 15 of the MCTL_OUTPUTS word fill MCTL_OUTBITS_SIZE exactly; as a mask,
     * CPORT_GREEN gives 1 << 10 = 1024.
     */
    public static final int CPORT_MAINS = 0;        // Z10
    public static final int CPORT_RSV_1 = 1;        // Z15 
    public static final int CPORT_LENZE = 2;        // Z11
    public static final int CPORT_BERGER = 3;       // Z5
    public static final int CPORT_AIR = 4;          // X4
    public static final int CPORT_EXHAUST = 5;      // X2
    public static final int CPORT_ROLLER_IN = 6;    // X7 
    public static final int CPORT_ROLLER_OUT = 7;   // X8
    public static final int CPORT_VACPUMP = 8;      // X9
    public static final int CPORT_VACVALVE = 9;     // X10
    public static final int CPORT_GREEN = 10;       // Z1
    public static final int CPORT_RED = 11;         // Z2
    public static final int CPORT_COVERLOCK = 12;   // X5
    public static final int CPORT_RSV_13 = 13;      // CRPM1 en
    public static final int CPORT_AUX0 = 14;
    public static final int CPORT_AUX1 = 15;

// ControllerState ClockSource,   ILOCKS, 20 bits
    public static final int MCTL_INTERLOCKS_SIZE = 20;
    /**
     * Interlock positions 0 to 19 cover MCTL_INTERLOCKS_SIZE; positions 14 to 16 are reserved and
     * named only as such, but still count toward the size.
     */
    public static final int CLOCK_ECHILLER = 0;    // Z6
    public static final int CLOCK_EAIR = 1;        // Z7
    public static final int CLOCK_EEXTRACT = 2;    // Z4
    public static final int CLOCK_ECOVER = 3;      // Z9
    public static final int CLOCK_EVACUUM = 4;     // Z16
    public static final int CLOCK_EMOTOR = 5;      // from Lenze
    public static final int CLOCK_EPLL = 6;        // Z14
    public static final int CLOCK_ELASER = 7;      // Z13
    public static final int CLOCK_ESAFETY = 8;     // -
    public static final int CLOCK_ESERVICE = 9;
    public static final int CLOCK_EVACUUMPUMP = 10;
    public static final int CLOCK_EOPTICS = 11;
    public static final int CLOCK_EMODULEVETO = 12;
    public static final int CLOCK_EFLOW = 13;      // Z6
    public static final int CLOCK_RSV_14 = 14;
    public static final int CLOCK_RSV_15 = 15;
    public static final int CLOCK_RSV_16 = 16;
    /**
     * CLOCK_EROTATION, CLOCK_ECOVERLOCK and CLOCK_ESHUTTER take the top three positions, 17 to 19,
     * above the reserved block.
     */
    public static final int CLOCK_EROTATION = 17;
    public static final int CLOCK_ECOVERLOCK = 18; // Z17 spare
    public static final int CLOCK_ESHUTTER = 19;

// ControllerState Limits: Limits
    public static final int MCTL_LIMITS_SIZE = 12;
    /**
     * Limit positions 0 to 11 fill MCTL_LIMITS_SIZE. The MIN/MAX order is not uniform: focus and
     * grav put MIN first, while scan, AX4 and AX3 put MAX first, so a pair cannot be found as base
     * and base+1 by one rule.
     */
    public static final int CLIM_FOCUS_MIN = 0;
    public static final int CLIM_FOCUS_MAX = 1;
    public static final int CLIM_GRAV_MIN = 2;
    public static final int CLIM_GRAV_MAX = 3;
    public static final int CLIM_SCAN_MAX = 4;
    public static final int CLIM_SCAN_MIN = 5;
    public static final int CLIM_LIGHTBARRIER = 6;
    public static final int CLIM_VARMAX = 7;	    // variable limit(LaserControl->CyclLimitT)
    public static final int CLIM_AX4_MAX = 8;       // loader
    public static final int CLIM_AX4_MIN = 9;       // loader
    public static final int CLIM_AX3_MAX = 10;      // loader
    public static final int CLIM_AX3_MIN = 11;      // loader

    // IP local buttons 19 bits:
    public static final int MCTL_BUTTONS_SIZE = 19;
    /**
     * Button positions 0 to 18 fill MCTL_BUTTONS_SIZE; the manual jog buttons sit at 9 through 13
     * for TURBO, ADV_DN, ADV_UP, FCS_DN and FCS_UP.
     */
    public static final int BUTTON_REDSTOP=0;
    public static final int BUTTON_COVEROPEN=1;
    public static final int BUTTON_RSV2=2;
    public static final int BUTTON_VACUUM_STOP=3;
    public static final int BUTTON_VACUUM_START=4;
    public static final int BUTTON_VACUUM_START2=5;
    public static final int BUTTON_VACUUM_TEST=6;
    public static final int BUTTON_MANUAL_FWD = 7;
    public static final int BUTTON_MANUAL_BCK = 8;
    public static final int BUTTON_MANUAL_TURBO = 9;
    public static final int BUTTON_MANUAL_ADV_DN = 10;
    public static final int BUTTON_MANUAL_ADV_UP = 11;
    public static final int BUTTON_MANUAL_FCS_DN = 12;
    public static final int BUTTON_MANUAL_FCS_UP = 13;
    public static final int BUTTON_AUX_START=14;
    public static final int BUTTON_AUX_STOP=15;
    public static final int BUTTON_GREENSTART=16;
    public static final int BUTTON_ROLLER_IN=17;
    public static final int BUTTON_ROLLER_OUT=18;

// MCTL_DRVFB 13 bits
    public static final int MCTL_DRVFB_SIZE = 13;
    /**
     * Drive feedback positions 0 to 7 repeat the CLIM names and values, so DRVFB_SCAN_MAX equals
     * CLIM_SCAN_MAX at 4; positions 8 to 12 mirror the manual jog buttons one place lower, e.g.
     * DRVFB_MANUAL_TURBO 8 against BUTTON_MANUAL_TURBO 9.
     */
    public static final int DRVFB_FOCUS_MIN = 0;
    public static final int DRVFB_FOCUS_MAX = 1;
    public static final int DRVFB_GRAV_MIN = 2;
    public static final int DRVFB_GRAV_MAX = 3;
    public static final int DRVFB_SCAN_MAX = 4;
    public static final int DRVFB_SCAN_MIN = 5;
    public static final int DRVFB_LIGHTBARRIER = 6;
    public static final int DRVFB_VARMAX = 7;
    public static final int DRVFB_MANUAL_TURBO = 8;
    public static final int DRVFB_MANUAL_ADV_DN = 9;
    public static final int DRVFB_MANUAL_ADV_UP = 10;
    public static final int DRVFB_MANUAL_FCS_DN = 11;
    public static final int DRVFB_MANUAL_FCS_UP = 12;

// ControllerState OPTICS:  4 bits
    public static final int MCTL_OPTICBITS_SIZE = 4;
    /**
     * Mirror positions A to D are 0 to 3, the four bits of MCTL_OPTICBITS_SIZE.
     */
    public static final int COPTIC_MIRROR_A = 0;
    public static final int COPTIC_MIRROR_B = 1;
    public static final int COPTIC_MIRROR_C = 2;
    public static final int COPTIC_MIRROR_D = 3;

// ControllerState LaserOutputs
    public static final int MCTL_LASEROUT_SIZE = 3;
    /**
     * Laser output positions 0 to 2 fill MCTL_LASEROUT_SIZE.
     */
    public static final int CLOUT_MAINS = 0;
    public static final int CLOUT_ONLINE = 1;
    public static final int CLOUT_SHUTTER = 2;

// ControllerState LaserButtons
    public static final int  MCTL_LASERBUTTON_SIZE = 2;
    /**
     * The laser button set has two positions, 0 and 1, matching MCTL_LASERBUTTON_SIZE.
     */
    public static final int CLBUTTON_SHUTTER_OPEN = 0;  // Not Used!
    public static final int CLBUTTON_SHUTTER_FB = 1;

// ControllerState LaserInterlocks 15 bits 
    public static final int MCTL_LASERIL_SIZE = 15;
    /**
     * Laser interlock positions 0 to 14 fill MCTL_LASERIL_SIZE; CLAS_CHILLER at 14 is the highest,
     * so a mask of all of them is (1 << 15) - 1 = 32767.
     */
    public static final int CLAS_FAULT = 0;
    public static final int CLAS_FLOW = 1;
    public static final int CLAS_TEMP = 2;
    public static final int CLAS_COVER = 3;
    public static final int CLAS_BEAMDUMP = 4;
    public static final int CLAS_DUTYLIMIT = 5;
    public static final int CLAS_VSWRLIMIT = 6;
    public static final int CLAS_BACKREF = 7;
    public static final int CLAS_DISABLED = 8;
    public static final int CLAS_EOL = 9;
    public static final int CLAS_PWRLIMIT = 10;
    public static final int CLAS_SHUTTER = 11;
    public static final int CLAS_AOMTEMP = 12;
    public static final int CLAS_AOMFLOW = 13;
    public static final int CLAS_CHILLER = 14;

//  UV Laser interlocks for Light121
    public static final int UV_SIZE = 15;
    /**
     * UV interlock positions 0 to 14 match UV_SIZE, a 15-entry range from UV_COOLDOWN to UV_SERVO.
     */
    public static final int UV_COOLDOWN = 0;
    public static final int UV_COVERLOCK = 1;
    public static final int UV_FOCUSSERVO = 2;
    public static final int UV_NOTREADY = 3;
    public static final int UV_NOTEXPOSING = 4;
    public static final int UV_CHILLER = 5;
    public static final int UV_OVERHEAT = 6;
    public static final int UV_POWERSUPPLY = 7;
    public static final int UV_SENSOR = 8;
    public static final int UV_HEXLEVEL = 9;
    public static final int UV_HEXOVERHEAT = 10;
    public static final int UV_HEXFLOW = 11;
    public static final int UV_UVFOCUS = 12;
    public static final int UV_TRIGGERWAIT = 13;
    public static final int UV_SERVO = 14;

    public static final int UV_SERVOPOS = 15;
    public static final int UV_CURTAIN = 16;

    public static final int UV_H = 33;




    
}
