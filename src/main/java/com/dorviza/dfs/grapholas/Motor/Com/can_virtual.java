package com.dorviza.dfs.grapholas.Motor.Com;

/**
 * Command and input bit codes for virtual CAN messages. The values must stay in step with the
 * device, so existing numbers must not be renumbered or reused.
 */
public class can_virtual {
	/*
	 * Absicherung gegen mehrfache Includes dieser Datei
	 */
	static public final int _CAN_VIRTUAL_H_ =1;


	/**
	 * *********************************************
	 * ISL Input Message Backdoor für HH74 zur direkten Uebertragung der
	 * Hardwaremaskenpolarisationen in DWORD.
	 ******************************************************************************
	 */
	/*
	 * INPUTS descibed in dwIn[0] sind die Hardwaremaskenpolarisation mit 
	 * den direkten Eingängeneines Sollcan Objektes, durch Veroderung mit 
	 * den enstrechenden VINP_... Bits. Der Eingang ADVANCE_FAULT kippt die Maschine,
	 * die Funktionen im Fehlerfall werden zur Zeit noch nicht ausgeführt.
	 */
	public static final int CAN_VIRTUAL_INPUTS=		1;

	/**
	 * Input bits are ORed into one word. The fault bits sit in the low byte and the interlocks in
	 * the second byte, so advance fault plus vacuum interlock gives 0x0101.
	 */
	public static final int VINP_ADVANCE_FAULT=		0x0001;
	public static final int VINP_FOCUS_FAULT=		 0x0002;
		public static final int VINP_VACUUM_IL=			0x0100;
		public static final int VINP_DRUMCHG_IL=			0x0200;

	/*
		* get rpm count of latest measurement in 1/10 rpm
	*/
	public static final int VCMD_GETLASTRPM=					0;

	/*
	* Message waits for a synchronisation signal always operating
	*/
	public static final int VCMD_WAITSYNC=					1;

	 /*
	 * get momentary soll rev counter and soll angle .
	 */
	public static final int VCMD_GETREVCOUNT =			2;
	
	/*
	 * returns momentary angle
	 */
	public static final int VCMD_GETANGLE =				3;
	
	 /*
	 * start phase locked loop rpm control under all operating aspects
	 */
	public static final int VCMD_PLL_START =				4;
	
	/*
	* stop phase locked loop rpm control under all operating aspects
	*/
	public static final int VCMD_PLL_STOP=					5;
	
	/*
	* get info about  lock status, at least 100 rev counter 
	*/
	public static final int VCMD_PLL_GETINFO=			6;
	
	/*
	* set rpm faktor that the jitter must not exceed
	*/
	public static final int VCMD_PLL_MAXERR=				7;
	
	/*
	* set rpm value on which phase enddevice regulates on
	*/
	public static final int VCMD_PLL_SETREF=				8;

	/*
	* enable or disable PLL regulators according to 2 Bitfield UCHARS
	* @param DWORD DWIn[0] <br> 		 
	*		0=PLL_MACHCONTROL<br>
	*		1=PLL_SOLLCONTROL<br>
	*		2=PLL_LUETCONTROL<br>
	*		3 - 7 : reserved <br>
	*		8 group number Bit 8-15 of DWIN[0] has to be set to 0xA5 for sopas !!!
	* @param WORD AWIN[0] <br>
	* 		Bit Field of group VINP_ADVANCE_FAULT etc.<br>
	* 		Bit 8 - 15 of AWIn must be =VCMD_PLL_SETCTRL<br>
	**/
	 public static final int VCMD_PLL_ENABLE=				9;

	/*
	* This order wants DWORD
	* DWIn[0].b1 & Bit7 = 1=Start Pump ; 0= Stop
	* DWIn[0].Bit 8-15 	= 0xAA, must be set or order will be ignored
	*
	* !ptional see switching regulations to pump control.
	*/
	public static final int VCMD_VACUUM_START=			10;
	
	/**
	 * Stop uses its own command code, next to VCMD_VACUUM_START.
	 */
	public static final int VCMD_VACUUM_STOP=			 11;
	
	/*
	* This order takes a UCHAR!
	* Bit 0 = limited move to lay level
	* Bit 1 = advance vacuum
	* Bit 2 = advance no vacuum
	* Bit 3 = full speed with  vacuum
	* Bit 4 = full speed with no vacuum
	* Bit 5 = limited move to lay level <slow> but do not advance
	*
	* Level control  is sold by th manufacturer Sensopart and controlles output bit
	* advance vacuum low =0 with jumper from output bit value =1.
	*/
	public static final int VCMD_VACUUM_MODE=				12;
	
	/*
	 * function switches to switches to door lock relais
	 * Bit 0 = lock open = 0 closed = 1
	 * This function is obsolenced by use of modern door lock system.
	 */
	public static final int VCMD_DOORLOCK=					13;

	/*
	 * DWORD [0] value
	 * =0 means calibrierung modus normal, does only calibrate when profile alters
	 * =1 means auto modus, self calculating which mode is necessary
	 * =2 means forced calibrierung mode for  manual, service calibrations
	 */
	public static final int VCMD_CALENC_START=				14;

	/*
	 * function cancles aktual calibrierung without status check
	 */
	public static final int VCMD_CALENC_CANCEL=				15;
	
	/*
	 * function sendet message when a pending calibrierung is finished
	 */
	public static final int VCMD_CALENC_WAIT=				16;

	/*
	 *  service scan toll to get actual hard- software offset value of encoder crossing
	 * DWORD in DWOUT[0+1]
	 * PLL error value at for allowed lock 
	 * must never be set to 0
	 */
	public static final int VCMD_CALENC_FORCED=			17;
	
	/*
	 * return offset values to soll drive
	 * DWORD in DWIN[0] after asking.
	 */
	 public static final int VCMD_GETENC_OFFSET=			18;
	
	/*
	  * offset value writes offset value in any mode
	 * DWORD in DWIN[0] before asking!
	 */
	public static final int  VCMD_SETENC_OFFSET=			19;

	/*
	 * return offset values to soll drive
	 * DWORD in DWIN[0] 	state
	 *				DWIN[1]	point time
	 * possible values:
	 * 	UNLOCK_OPEN 	1 used closed
	 * 	UNLOCK_CLOSE 	2 used open
	 * 	UNLOCK_UNDEF 	3unused
	 * 	UNLOCK_OPENING 4  used 
	 * 	UNLOCK_CLOSING 6 
	 * 	UNLOCK_PUFFER 	also close phase
	 * 	UNLOCK_MAINT	 7	if value 5sec. lock opens, holds open, no switching
	 * 	UNLOCK_WITHLOAD  8	while unloading, do nor open at all
	 */
	 public static final int VCMD_DOORINFO=					20;

	/*
	 * order a manual open of a lock phase for 5 seconds
	 */
	public static final int VCMD_DOOROPEN=					21;

	/*
	 * Information of vacuum state
	 */
	public static final int VCMD_VACSTATE=	22;

/*
 * calibrate mode values
 */
public static final int CALENC_MODE_NORMAL=0;
/**
 * These match the DWORD values listed for VCMD_CALENC_START: 0 normal, 1 auto, 2 forced.
 */
public static final int CALENC_MODE_AUTO=1;
public static final int CALENC_MODE_FORCE=2;
 
}
