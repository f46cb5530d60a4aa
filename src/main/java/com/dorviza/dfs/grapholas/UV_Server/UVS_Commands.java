package com.dorviza.dfs.grapholas.UV_Server;

public class UVS_Commands {

	public final static int		VER_MAJOR = 1;
	public final static int		VER_MINOR = 0;

	/**
	 * Default port number, used when no other port is configured.
	 */
	public final static int		DEFPORT   = 5549;

	/**
	 * Nothing shown reads this bound.
	 */
	public final static int	CMDS_VMIN = 100;		// Lowest command id
	/**
	 * This is the row count of thecom, not a command id. Any new opcode at or above this value
	 * needs a larger table before it can be stored there.
	 */
	public final static int	CMDS_VMAX = 406;		// Size of the command table

	/**
	 * Ids 200 and 3xx are status replies, 21x are errors, and 1xx are commands sent to the server.
	 */
	public final static int	STS_UVS_OK				 = 200; // Positive reply
	public final static int	STS_UVS_VERSION			 = 300; // Server version report
	public final static int	STS_UVS_PLATEINFO		 = 304;
	public final static int	STS_UVS_PLATERM			 = 305; // Plate have been removed
																// in running job
	public final static int	STS_UVS_JOBTIME			 = 306; // Information about lamp hours
	public final static int	STS_UVS_PLATEADD		 = 307;
	public final static int	STS_VN_STATUS			 = 308; // Status information
	public final static int	STS_VN_ID				 = 309; // SW Version
	public final static int	STS_UVS_EXPOSEDONE		 = 310;
	public final static int	STS_UVS_PHDONE			 = 311;
	public final static int	STS_UVS_PLATEWASREMOVED	 = 313;
	public final static int	STS_VN_LOADING			 = 312;
	public final static int	STS_UVS_XPSSTATE		 = 314;
	public final static int	STS_UVS_PHSTATE			 = 315;
	public final static int	STS_UVS_CONNECTIONLOST	 = 316;
	public final static int	STS_UVS_CONNECTION		 = 318;
	public final static int	STS_UVS_LOGINFO			 = 395;
	public final static int	STS_UVS_LISTCLIENT		 = 317;
	public final static int	STS_UVS_GETPLATESTATE	 = 319;
	public final static int	STS_UVS_LOCKXPS			 = 320;
	public final static int	STS_VN_LISTCHANGE		 = 324;
	public final static int	STS_CUTTABLE_STATE		 = 321;
	public final static int	STS_CUTTABLE_IPCSTATE	 = 322;
	public final static int STS_CUTTABLE_JOBNAME	 = 323;
	public final static int	STS_UVS_PLATE_LIST		 = 330; // Detailed information about the plates in the exposure units
	public final static int	STS_UVS_XPS				 = 331; // Returns a list of XPS-files in the specified directory on
																// UVS
	public final static int STS_UVS_JOBSTATE         = 332;

	public final static int	ERR_VN_PARAM			 = 210; // wrong parameter sent with command, dont say direction
	public final static int	ERR_VN_LOADFAIL			 = 211; // Fail to load plate to phs

	public final static int	ERR_XPS_EXPOSE			 = 213; // Expose request for an XPS file did either elnarbar
																// or videojet
	public final static int	ERR_UVS_PHBUSY			 = 212; // Server busy loading/unloading/exposing

	public final static int	CMD_UVS_PLATEINFO		 = 121; // Request about plate in Grapholas
	public final static int	CMD_UVS_PLATERM			 = 122; // Removes a plate from Grapholas
	public final static int	CMD_UVS_PLATEADD		 = 123; // Adds a plate to Grapholas
	public final static int	CMD_UVS_JOBTIME			 = 124; // Reqest Information about lamp hours
	public final static int	CMD_UVS_EXPOSE			 = 153; // Start exposure
	public final static int	CMD_UVS_GETXPSSTATE		 = 125; // Request information about running exposures
	public final static int	CMD_UVS_SETPLATESTATE	 = 126; // Set new state of being online/offline for a plate in
																// Grapholas
	public final static int	CMD_UVS_GETPLATESTATE	 = 127; // Request about plate state
	public final static int	CMD_UVS_LOCKXPS			 = 128; // Request about plate is locked and why, if so
	public final static int	CMD_UVS_XPS				 = 133; // Returns a list of XPS-files in the specified directory on
																// UVS
	public final static int	CMD_VN_LOADPLATE		 = 134; // Load a plate onto a slat
	public final static int	CMD_VN_GETSTATUS		 = 135; // Returns status information of the units (Elnarbar
																// firmware)
	public final static int	CMD_VN_RESET			 = 136; // Reset all positioning units
	public final static int	CMD_VN_ACKKNOWLEGDE_LISTCHANGE= 142; // Acknowledge error-free change over
	public final static int	CMD_UVS_TABLECUT		 = 154; // Start table cutting
	public final static int	CMD_UVS_SERVERSHUTDOWN	 = 198; // Shut down server
	public final static int	CMD_UVS_LISTCLIENTS		 = 137; // Request list of active remote clients
	public final static int	CMD_UVS_IDENTIFY_CLIENT	 = 139; // Request client type to perform health counterchecks
	public final static int	CMD_UVS_GETJOBSTATE		 = 140; // Request information, whether job is running and loaded
																// to load plate info and status shared memories
	public final static int  CMD_TABLE_GETSTATUS	 = 141; // Returns status and state of cuttable

	public final static String	JOBID = "jobID";
	public final static String	PLATE = "plate";
	public final static String	JOBNAME = "jobName";

	/**
	 * Maps a numeric opcode back to its constant name for display. Any value not listed, including
	 * negatives and 0, yields "Unknown".
	 */
	public static String translateOpCode(int opc) {
		String ret = "Unknown";
		// Two equal labels would stop the class compiling, so every id must stay unique.
		switch (opc) {
			case STS_UVS_OK:
				ret = "STS_UVS_OK";
				break;
			case STS_UVS_VERSION:
				ret = "STS_UVS_VERSION";
				break;
			case STS_UVS_PLATEINFO:
				ret = "STS_UVS_PLATEINFO";
				break;
			case STS_UVS_PLATERM:
				ret = "STS_UVS_PLATERM";
				break;
			case STS_UVS_JOBTIME:
				ret = "STS_UVS_JOBTIME";
				break;
			case STS_UVS_PLATEADD:
				ret = "STS_UVS_PLATEADD";
				break;
			case STS_VN_STATUS:
				ret = "STS_VN_STATUS";
				break;
			case STS_VN_ID:
				ret = "STS_VN_ID";
				break;
			case STS_UVS_EXPOSEDONE:
				ret = "STS_UVS_EXPOSEDONE";
				break;
			case STS_UVS_PHDONE:
				ret = "STS_UVS_PHDONE";
				break;
			case STS_VN_LOADING:
				ret = "STS_VN_LOADING";
				break;
			case STS_UVS_PLATEWASREMOVED:
				ret = "STS_UVS_PLATEWASREMOVED";
				break;
			case STS_UVS_XPSSTATE:
				ret = "STS_UVS_XPSSTATE";
				break;
			case STS_UVS_PHSTATE:
				ret = "STS_UVS_PHSTATE";
				break;
			case STS_UVS_CONNECTIONLOST:
				ret = "STS_UVS_CONNECTIONLOST";
				break;
			case STS_UVS_LISTCLIENT:
				ret = "STS_UVS_LISTCLIENT";
				break;
			case STS_UVS_CONNECTION:
				ret = "STS_UVS_CONNECTION";
				break;
			case STS_UVS_GETPLATESTATE:
				ret = "STS_UVS_GETPLATESTATE";
				break;
			case STS_UVS_LOCKXPS:
				ret = "STS_UVS_LOCKXPS";
				break;
			case STS_CUTTABLE_STATE:
				ret = "STS_CUTTABLE_STATE";
				break;
			case STS_CUTTABLE_IPCSTATE:
				ret = "STS_CUTTABLE_IPCSTATE";
				break;
			case STS_CUTTABLE_JOBNAME:
				ret = "STS_CUTTABLE_JOBNAME";
				break;
			case STS_VN_LISTCHANGE:
				ret = "STS_VN_LISTCHANGE";
				break;
			case STS_UVS_PLATE_LIST:
				ret = "STS_UVS_PLATE_LIST";
				break;
			case STS_UVS_XPS:
				ret = "STS_UVS_XPS";
				break;
			case STS_UVS_JOBSTATE:
				ret = "STS_UVS_JOBSTATE";
				break;
			case STS_UVS_LOGINFO:
				ret = "STS_UVS_LOGINFO";
				break;
			case ERR_VN_PARAM:
				ret = "ERR_VN_PARAM";
				break;
			case ERR_VN_LOADFAIL:
				ret = "ERR_VN_LOADFAIL";
				break;
			case ERR_UVS_PHBUSY:
				ret = "ERR_UVS_PHBUSY";
				break;
			case ERR_XPS_EXPOSE:
				ret = "ERR_XPS_EXPOSE";
				break;
			case CMD_UVS_PLATEINFO:
				ret = "CMD_UVS_PLATEINFO";
				break;
			case CMD_UVS_PLATERM:
				ret = "CMD_UVS_PLATERM";
				break;
			case CMD_UVS_PLATEADD:
				ret = "CMD_UVS_PLATEADD";
				break;
			case CMD_UVS_JOBTIME:
				ret = "CMD_UVS_JOBTIME";
				break;
			case CMD_UVS_EXPOSE:
				ret = "CMD_UVS_EXPOSE";
				break;
			case CMD_UVS_GETXPSSTATE:
				ret = "CMD_UVS_GETXPSSTATE";
				break;
			case CMD_UVS_SETPLATESTATE:
				ret = "CMD_UVS_SETPLATESTATE";
				break;
			case CMD_UVS_GETPLATESTATE:
				ret = "CMD_UVS_GETPLATESTATE";
				break;
			case CMD_UVS_LOCKXPS:
				ret = "CMD_UVS_LOCKXPS";
				break;
			case CMD_UVS_XPS:
				ret = "CMD_UVS_XPS";
				break;
			case CMD_VN_LOADPLATE:
				ret = "CMD_VN_LOADPLATE";
				break;
			case CMD_VN_GETSTATUS:
				ret = "CMD_VN_GETSTATUS";
				break;
			case CMD_VN_RESET:
				ret = "CMD_VN_RESET";
				break;
			case CMD_VN_ACKKNOWLEGDE_LISTCHANGE:
				ret = "CMD_VN_ACKKNOWLEGDE_LISTCHANGE";
				break;
			case CMD_UVS_TABLECUT:
				ret = "CMD_UVS_TABLECUT";
				break;
			case CMD_UVS_SERVERSHUTDOWN:
				ret = "CMD_UVS_SERVERSHUTDOWN";
				break;
			case CMD_UVS_LISTCLIENTS:
				ret = "CMD_UVS_LISTCLIENTS";
				break;
			case CMD_UVS_IDENTIFY_CLIENT:
				ret = "CMD_UVS_IDENTIFY_CLIENT";
				break;
			case CMD_UVS_GETJOBSTATE:
				ret = "CMD_UVS_GETJOBSTATE";
				break;
			case CMD_TABLE_GETSTATUS:
				ret = "CMD_TABLE_GETSTATUS";
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * Rows are indexed directly by opcode value, so the table is sized CMDS_VMAX (406) and the
	 * largest id stored, STS_UVS_LOGINFO at 395, still fits. An id of 406 or more would throw
	 * ArrayIndexOutOfBoundsException. Rows that are never filled, including all below 100, stay
	 * null in every column.
	 */
	public static String[][] thecom = new String[CMDS_VMAX][3];

	/**
	 * Fills the shared static table rather than anything per instance. Until one UVS_Commands has
	 * been constructed, every row is null. Each further construction rewrites the same rows with
	 * the same strings.
	 */
	public UVS_Commands() {

		// Column 0 holds the constant's name, column 1 the same name in lower case, and column 2
		// the argument syntax, which is empty when none is given. Only some opcodes get a row
		// here.
		thecom[CMD_UVS_PLATEADD][0] = "CMD_UVS_PLATEADD";
		thecom[CMD_UVS_PLATEADD][1] = "cmd_uvs_plateadd";
		thecom[CMD_UVS_PLATEADD][2] = "";
		thecom[CMD_UVS_PLATERM][0] = "CMD_UVS_PLATERM";
		thecom[CMD_UVS_PLATERM][1] = "cmd_uvs_platerm";
		thecom[CMD_UVS_PLATERM][2] = "";
		thecom[CMD_UVS_PLATEINFO][0] = "CMD_UVS_PLATEINFO";
		thecom[CMD_UVS_PLATEINFO][1] = "cmd_uvs_plateinfo";
		thecom[CMD_UVS_PLATEINFO][2] = "";
		thecom[STS_UVS_PLATEINFO][0] = "STS_UVS_PLATEINFO";
		thecom[STS_UVS_PLATEINFO][1] = "sts_uvs_plateinfo";
		thecom[STS_UVS_PLATEINFO][2] = "";
		thecom[STS_UVS_VERSION][0] = "STS_UVS_VERSION";
		thecom[STS_UVS_VERSION][1] = "sts_uvs_version";
		// This is the only row with an argument syntax. <S> marks a string value, <i> an integer,
		// and [..] an optional part.
		thecom[STS_UVS_VERSION][2] = "-version=<S> os=<S> grapholas=<S> [init=<i>]";
		thecom[STS_UVS_OK][0] = "STS_UVS_OK";
		thecom[STS_UVS_OK][1] = "sts_uvs_ok";
		thecom[STS_UVS_OK][2] = "";
		thecom[STS_UVS_PLATERM][0] = "STS_UVS_PLATERM";
		thecom[STS_UVS_PLATERM][1] = "sts_uvs_platerm";
		thecom[STS_UVS_PLATERM][2] = "";
		thecom[STS_UVS_PLATEADD][0] = "STS_UVS_PLATEADD";
		thecom[STS_UVS_PLATEADD][1] = "sts_uvs_plateadd";
		thecom[STS_UVS_PLATEADD][2] = "";
		thecom[STS_UVS_LOGINFO][0] = "STS_UVS_LOGINFO";
		thecom[STS_UVS_LOGINFO][1] = "sts_uvs_loginfo";
		thecom[STS_UVS_LOGINFO][2] = "";
		thecom[STS_UVS_PLATE_LIST][0] = "STS_UVS_PLATE_LIST";
		thecom[STS_UVS_PLATE_LIST][1] = "sts_uvs_plate_list";
		thecom[STS_UVS_PLATE_LIST][2] = "";
		thecom[CMD_UVS_XPS][0] = "CMD_UVS_XPS";
		thecom[CMD_UVS_XPS][1] = "cmd_uvs_xps";
		thecom[CMD_UVS_XPS][2] = "";
		thecom[STS_UVS_XPS][0] = "STS_UVS_XPS";
		thecom[STS_UVS_XPS][1] = "sts_uvs_xps";
		thecom[STS_UVS_XPS][2] = "";
		thecom[CMD_UVS_EXPOSE][0] = "CMD_UVS_EXPOSE";
		thecom[CMD_UVS_EXPOSE][1] = "cmd_uvs_expose";
		thecom[CMD_UVS_EXPOSE][2] = "";

	} // End constructor

} // End class
