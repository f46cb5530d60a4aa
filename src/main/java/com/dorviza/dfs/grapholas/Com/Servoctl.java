package com.dorviza.dfs.grapholas.Com;

/**
 * Integer codes for servo commands, data types, registers, state flags, errors and events. Each
 * group is bounded by VMIN and VMAX values; VMAX is one past the last listed code.
 */
public class Servoctl {

	// easier getter and setter for register user values
	public int getSliceServoRegUser(int v)
	{
		// Maps a register number to its user slot. For example, 6 gives 0 and 9 gives 3. Anything
		// outside 6 to 9 gives -1.
		if (v >= SERVO_REG_USER_MIN && v < SERVO_REG_USER_MAX) {
			v -= SERVO_REG_USER_MIN;
		}
		else {
			v = -1;
		}

		return v;
	}

	public int setSliceServoRegUser(int n)
	{

		// Inverse of getSliceServoRegUser. Slot 0 to 3 gives register 6 to 9, so slot 2 gives 8.
		// Other values throw.
		if (n < 0 || 	n >= SERVO_REG_USER_MAX - SERVO_REG_USER_MIN) {
			throw new IllegalArgumentException();
		}

		return n + SERVO_REG_USER_MIN;
	}

	/*
	** Commands
	*/
	public static final int SERVO_CMDS_VMIN = 0;
	/**
	 * The last numbered command is 42. The register codes 48 and 49 below also lie under this
	 * bound of 50.
	 */
	public static final int SERVO_CMDS_VMAX = 50;

	public static final int SERVO_IDLE = 0;
	public static final int SERVO_SET_RPM = 1;
	public static final int SERVO_WAIT = 2;
	public static final int SERVO_CANCEL_WAIT = 3;
	public static final int SERVO_SET_MAXRPM = 4;
	public static final int SERVO_GET_MAXRPM = 5;
	public static final int SERVO_SET_POWER = 6;
	public static final int SERVO_SET_NOPOWERDOWN = 7;
	public static final int SERVO_SET_MODE = 8;
	public static final int SERVO_GET_STATE = 9;
	public static final int SERVO_GET_ERRNO = 10;
	public static final int SERVO_GET_INFO = 11;
	public static final int SERVO_ABORT = 12;
	public static final int SERVO_TRIP_RESET = 13;
	public static final int SERVO_SETREF = 14;
	public static final int SERVO_SET_STDBYTIME = 15;
	public static final int SERVO_GET_STDBYTIME = 16;
	public static final int SERVO_GET_TYPE = 17;
	public static final int SERVO_LOCKDRUM = 18;
	public static final int SERVO_ABORT_FLUSH = 19;
	public static final int SERVO_SET_MVSPEED = 20;
	public static final int SERVO_GET_MVSPEED = 21;
	public static final int SERVO_POS_GOTO = 22;
	public static final int SERVO_SYNC_START = 23;
	public static final int SERVO_SYNC_STOP = 24;
	public static final int SERVO_APOS_GOTO = 25;
	public static final int SERVO_REF_START = 26;
	public static final int SERVO_START_SLEEP = 27;
	public static final int SERVO_CAL_TOIDX = 28;
	public static final int SERVO_POS_GOTOREG = 29;
	public static final int SERVO_QUERY_POSREG = 30;
	public static final int SERVO_STOP_SLEEP = 31;
	public static final int SERVO_SELECT_PAR = 32;
	public static final int SERVO_GET_PARSET = 33;
	public static final int SERVO_LATCH_POSITION = 34;
	public static final int SERVO_GET_SLAVE = 35;
	public static final int SERVO_SYNC_UPDATE = 36;
	public static final int SERVO_SET_OFFSET = 37;
	public static final int SERVO_GET_OFFSET = 38;
	public static final int SERVO_SET_CURRENT = 39;
	public static final int SERVO_GET_CURRENT = 40;
	public static final int SERVO_SET_GROUPID = 41;
	public static final int SERVO_GET_GROUPID = 42;

	public static final int SERVO_REGISTER_INPUT_SKIPCOUNT=6;
	public static final int SERVO_REGISTER_INPUT=(48);	/* uses 4 bits */
	public static final int SERVO_REGISTER_OUTPORT=(49);	/* uses 10 bits */

	/*
	** SERVO_SET_STDBYTIME, SERVO_GET_STDBYTIME data types
	*/
	public static final int SERVO_STDBY_TYPES_VMIN = 0;
	/**
	 * SERVO_STDBY_RSV99 (99) is the last value below this bound.
	 */
	public static final int SERVO_STDBY_TYPES_VMAX = 100;

	public static final int SERVO_STDBY_INIFINITE	=0;
	public static final int SERVO_STDBY_NORMAL =1;
	public static final int SERVO_STDBY_RSV99_SKIPCOUNT=98;
	public static final int SERVO_STDBY_RSV99=99;	/* Note that no clock is started here */

	/*
	** SERVO_SET_MODE data types
	*/
	public static final int SERVO_OPMODES_VMIN = 0;
	/**
	 * Valid operating modes are 0 to 3.
	 */
	public static final int SERVO_OPMODES_VMAX = 4;

	public static final int SERVO_OPM_STD =0;
	public static final int SERVO_OPM_ENC_CW=1;
	public static final int SERVO_OPM_ENC_CCW=2;
	public static final int SERVO_OPM_ENC=3;

	/*
	** SERVO_CALIBRATE_ENCODER data types
	*/
	public static final int SERVO_CALMODES_VMIN = 0;
	/**
	 * Valid calibration modes are 0 to 2.
	 */
	public static final int SERVO_CALMODES_VMAX = 3;

	public static final int SERVO_OPM_CAL_STD=0;
	public static final int SERVO_OPM_CAL_USER=1;
	public static final int SERVO_OPM_CAL_CURRENT=2;

	/*
	** SERVO_GET_INFO, SERVO_SET_TYPE types
	*/
	public static final int SERVO_TYPES_VMIN = 0;
	/**
	 * Valid servo types are 0 to 7.
	 */
	public static final int SERVO_TYPES_VMAX = 8;

	public static final int SERVO_TYPE_LENZE=0;
	public static final int SERVO_TYPE_BAUMUELLER=1;
	public static final int SERVO_TYPE_LUST=2;
	public static final int SERVO_TYPE_ILCA=3;
	public static final int SERVO_TYPE_MDRIVE=4;
	public static final int SERVO_TYPE_NANOTEC=5;
	public static final int SERVO_TYPE_VIRTUAL=6;
	public static final int SERVO_TYPE_LENZE550=7;

	/*
	** Modes
	*/
	public static final int SERVO_MODES_VMIN = 0;
	/**
	 * Valid modes are 0 to 5; SERVO_MODE_HOLD is the last.
	 */
	public static final int SERVO_MODES_VMAX = 6;

	public static final int SERVO_MODE_RPM=0;		/* rotate at desired rpm */
	public static final int SERVO_MODE_POS=1;		/* goto absolute position */
	public static final int SERVO_MODE_APOS=2;	/* goto absolute ref position */
	public static final int SERVO_MODE_MANUAL=3;	/* rotate at manual speed */
	public static final int SERVO_MODE_HOMING=4;	/* definition during vascal */
	public static final int SERVO_MODE_HOLD=5;	/* hold/brake at rpm=0 */

	/**
	 * reference for SERVO_MODE_MAN_x speed
	 */
	public static final int SERVO_SPEED_TYPES_VMIN = 0;
	/**
	 * Valid speed types are 0 to 5.
	 */
	public static final int SERVO_SPEED_TYPES_VMAX = 6;

	public static final int SERVO_SPEED_POS=0;		/* position servo loop */
	public static final int SERVO_SPEED_GEARNOM=1;	/* gear, nominal ratio */
	public static final int SERVO_SPEED_GEARDENOM=2;	/* gear, complete denominator */
	public static final int SERVO_SPEED_MANUAL=3;	/* fds specified speed rpm */
	public static final int SERVO_SPEED_CAL=4;		/* fds specified speed rpm */
	public static final int SERVO_SPEED_CAL_SLOW=5;	/* fds specified speed rpm */

	/**
	** Registers
	**
	** Record geometry 	= SERVO_REG_MAX + 1
	 * Registerliste in the slice server
	 */
	public static final int SERVO_REG_TYPES_VMIN = 0;
	/**
	 * Registers are 0 to 9. This bound equals SERVO_REG_USER_MAX.
	 */
	public static final int SERVO_REG_TYPES_VMAX = 10;

	public static final int SERVO_REG_CUR=0;		/* current position */
	public static final int SERVO_REG_HOME=1;		/* home position */
	public static final int SERVO_REG_MAX=2;		/* machine boundary position */
	public static final int SERVO_REG_POSABORT=3;	/* uses SERVO_IDLE as ref position */
	public static final int SERVO_REG_IPBASE=4;	/* interpole base position */
	public static final int SERVO_REG_IPEND=5;	/* interpole end position */

	/**
	 * User registers are 6 to 9. SERVO_REG_USER_MAX (10) is exclusive, which matches the checks in
	 * the getter and setter above.
	 */
	public static final int SERVO_REG_USER=6;		/* temporary registers */
	public static final int SERVO_REG_USER_MIN=6;
	public static final int SERVO_REG_USER_0 = 6;
	public static final int SERVO_REG_USER_1 = 7;
	public static final int SERVO_REG_USER_2 = 8;
	public static final int SERVO_REG_USER_3 = 9;
	public static final int SERVO_REG_USER_MAX = 10;


	/*
	** SERVO_GET_STATE data types
	** these are bit flags that are combined into one state value
	*/
	public static final int SERVO_STS_VMIN=0;
	public static final int SERVO_STS_VMAX=(0x0009);

	/**
	 * Each flag equals 1 shifted left by its _BIT constant. For example, SERVO_ST_SYNC is 0x0100,
	 * which is 1 << 8. Test a flag with (state & SERVO_ST_FAULT) != 0, and keep both tables in
	 * step.
	 */
	public static final int SERVO_ST_HOMED=(0x0001); 	/* True if drum was homed/calibrated */
	public static final int SERVO_ST_LOCKDRUM=(0x0002); /* True if drum is locked (brake engaged) */
	public static final int SERVO_ST_STDBY=(0x0004);	/* True if no activity for too long */
	public static final int SERVO_ST_RUN=(0x0008);	/* True if servo is moving */
	public static final int SERVO_ST_FAULT=(0x0010);	/* True if servo is in fault state */
	public static final int SERVO_ST_SPINWAIT=(0x0020);/* True if servo is waiting for pulse */
	public static final int SERVO_ST_LOSTLOCK=(0x0040);/* True if servo is not locked on master */
	public static final int SERVO_ST_DISABLED=(0x0080);/* True if servo is disabled */
	public static final int SERVO_ST_SYNC=(0x0100);	/* True if servo is sync'ed to E1 */

	public static final int SERVO_ST_HOMED_BIT=(0);
	public static final int SERVO_ST_LOCKDRUM_BIT=(1);
	public static final int SERVO_ST_STDBY_BIT=(2);
	public static final int SERVO_ST_RUN_BIT=(3);
	public static final int SERVO_ST_FAULT_BIT=(4);
	public static final int SERVO_ST_SPINWAIT_BIT=(5);
	public static final int SERVO_ST_LOSTLOCK_BIT=(6);
	public static final int SERVO_ST_DISABLED_BIT=(7);
	public static final int SERVO_ST_SYNC_BIT=(8);

	/*
	** Error codes
	*/
	public static final int SERVO_ERRS_VMIN =0;
	/**
	 * One past E_SERVO_CONFIG (21).
	 */
	public static final int SERVO_ERRS_VMAX =(22);

	public static final int E_SERVO_OK	=(0);	/* successful */
	public static final int E_SERVO_OFFLINE	=(1);	/* I/O on servo failed */
	public static final int E_SERVO_STATE	=(2);	/* wrong servo state for this cmd */
	public static final int E_SERVO_PARAM	=(3);	/* wrong parameter(s) */
	public static final int E_SERVO_BUSY	=(4);	/* servo busy (and refused cmd) */
	public static final int E_SERVO_TIMEOUT	=(5);	/* IPC timeout occurred */
	public static final int E_SERVO_CMD	=(6);	/* command not supported */
	public static final int E_SERVO_POS	=(7);	/* error moving to given position */
	public static final int E_SERVO_TRIP	=(8);	/* servo tripped */
	public static final int E_SERVO_ABORT	=(9);	/* motion aborted/cancelled */
	public static final int E_SERVO_FAULT	=(10);	/* servo in fault state */
	public static final int E_SERVO_INTERLOCK =(11);/* interlock disabled */
	public static final int E_SERVO_REF	=(12);	/* reference/homing command failed */
	public static final int E_SERVO_SEQ	=(13);	/* wrong sequence of pos commands */
	public static final int E_SERVO_SYS	=(14);	/* some (potentially fatal) system error */
	public static final int E_SERVO_LIMIT_MIN=(15);/* mechanical Error- min switch */
	public static final int E_SERVO_LIMIT_MAX=(16);/* mechanical Error- max switch */
	public static final int E_SERVO_SAFETY	=(17);/* safety device tripped */
	public static final int E_SERVO_SPEED	=(18);/* demanded RPM out of range */
	public static final int E_SERVO_SYNC	=(19);/* error in Sync, cancelled Sync */
	public static final int E_SERVO_FLAGS	=(20);/* invalid flags parameter */
	public static final int E_SERVO_CONFIG  =(21);

	/*
	** 100 series: async events.
	** These are sent to servo objects who have registered with the
	** SERVO_SET_EVENT command.
	*/

	public static final int SERVO_EVT_TYPES_VMIN = 100;
	/**
	 * Event codes are 100 to 107, one past SERVO_EVT_SYNC.
	 */
	public static final int SERVO_EVT_TYPES_VMAX = 108;

	public static final int SERVO_EVT_SPINUP_SKIPCOUNT=100;
	public static final int SERVO_EVT_SPINUP=(100);		/* servo has come on line */
	public static final int SERVO_EVT_SPINDOWN=(101);	/* servo has left line */
	public static final int SERVO_EVT_POS=(102);		/* requested position achieved */
	public static final int SERVO_EVT_HOMING=(103);	/* servo has been referenced */
	public static final int SERVO_EVT_ADMIN=(104);	/* servo commandmode changed */
	public static final int SERVO_EVT_RESET=(105);		/* servo has been reset */
	public static final int SERVO_EVT_ABORT=(106);	/* servo's operation was aborted */
	public static final int SERVO_EVT_SYNC=(107); 	/* servo sync has finished */

}
