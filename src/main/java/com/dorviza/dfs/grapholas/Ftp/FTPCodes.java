package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Tools.Converter;

/**
 * FTPCode class transforms response code to meaningful string.
 *
 */

public class FTPCodes {

//////////////
// Codes Tables
//////////////

String[] codes_1 = new String[51];
/**
 * Each table is indexed by the last two digits of the code, so its size bounds the highest code it
 * can hold: codes_1 reaches 150, codes_2 reaches 258, the others reach 354, 454 and 554.
 */
String[] codes_2 = new String[59];
String[] codes_3 = new String[55];
String[] codes_4 = new String[55];
String[] codes_5 = new String[55];

/**
 * Indexed by the hundreds digit, so slot 0 stays null and only 1 to 5 are filled.
 */
String[] category = new String[6];


/**
 * Constructor
 *
 */

public FTPCodes()
{
	category[1]="100 Series Codes:"
		+"The requested action is being initiated, expect another reply before proceeding with a new command.";
	codes_1[10]="Restart marker reply.";
	codes_1[20]="Service ready in nnn minutes.";
	codes_1[25]="Data connection already open, transfer starting.";
	codes_1[50]="File status okay, about to open data connection.";

	category[2]="200 Series Codes: The requested action has been successfully completed.";
	codes_2[0]="Command okay.";
	codes_2[2]="Command not implemented, superfluous at this site.";
	codes_2[11]="System status, or system help reply.";
	codes_2[12]="Directory status.";
	codes_2[13]="File status.";
	codes_2[14]="Help message.";
	codes_2[15]="NAME system type. (Where NAME is an official system name from the list in the Assigned Numbers document.)";
	codes_2[20]="Service ready for new user.";
	codes_2[21]="Service closing control connection. Logged out if appropriate.";
	codes_2[25]="Data connection open; no transfer in progress.";
	codes_2[26]="Closing data connection. Requested file action successful (for example, file transfer or file abort).";
	codes_2[27]="Entering Passive Mode";
	codes_2[30]="User logged in, proceed.";
	codes_2[50]="Requested file action okay, completed.";
	codes_2[57]="PATHNAME created.";

	category[3]="300 Series Codes: The command has been accepted, but the requested action is being held in abeyance, pending receipt of further information.";
	codes_3[31]="User name okay, need password.";
	codes_3[32]="Need account for login.";
	codes_3[50]="Requested file action pending further information.";

	category[4]="400 Series Codes: The command was not accepted and the requested action did not take place, but the error condition is temporary and the action may be requested again.";
	codes_4[21]="Service not available, closing control connection. This may be a reply to any command if the service knows it must shut down.";
	codes_4[25]="Can't open data connection.";
	codes_4[26]="Connection closed; transfer aborted.";
	codes_4[50]="Requested file action not taken. File unavailable (e.g., file busy).";
	codes_4[51]="Requested action aborted: local error in processing.";
	codes_4[52]="Requested action not taken. Insufficient storage space in system.";

	category[5]="500 Series Codes: The command was not accepted and the requested action did not take place.";
	codes_5[0]="Syntax error, command unrecognized. This may include errors such as command line too long.";
	codes_5[1]="Syntax error in parameters or arguments.";
	codes_5[2]="Command not implemented.";
	codes_5[3]="Bad sequence of commands.";
	codes_5[4]="Command not implemented for that parameter.";
	codes_5[30]="Not logged in.";
	codes_5[32]="Need account for storing files.";
	codes_5[50]="Requested action not taken. File unavailable (e.g., file not found, no access).";
	codes_5[52]="Requested file action aborted. Exceeded storage allocation (for current directory or dataset).";
	codes_5[53]="Requested action not taken. File name not allowed.";
}


/////////////
// public part
/////////////


/**
 * Return the string corresponding to the Response Code number.
 * @param in -> the string corresponding to a single number.
 * @return the texte corresponding to the number code.
 */

public String translateCode(String in)
{
	int code=Converter.getInt(in,0);
	return translateCode(code);
}


/**
 * Return the explaination string corresponding to a response code.
 * @param in -> the number of the response code.
 * @return the texte corresponding to the number code.
 */

public String translateCode(int in)
{
	String res=null;
	// Example: 226 reads codes_2[26]. Below 100 the index is negative, 600 and above land in
	// codes_5 past its end, and gaps inside a table are null. All three end as "Unknown Code".
	try
	{
		// get the string from the corresponding code table.
		if (in<200) res=codes_1[in-100];
		else if (in<300) res=codes_2[in-200];
		else if (in<400) res=codes_3[in-300];
		else if (in<500) res=codes_4[in-400];
		else res=codes_5[in-500];
	}
	catch(Exception e)
	{
		res=null;
	}
	// The result always starts with the number, as in "226=Closing data connection..." or
	// "999=Unknown Code".
	if (res==null) res=in+"=Unknown Code";
	else res=in+"="+res;
	return res;
}


/**
 * Return the family meaning string corresponding to a response code.
 * @param in -> the number of the response code.
 * @return the texte explaining the family of the number code.
 */

public String getCategory(String in)
{	
	int code=Converter.getInt(in,0);
	return getCategory(code);
}



/**
 * Return the family meaning string corresponding to a response code.
 * @param in -> the number of the response code.
 * @return the texte explaining the family of the number code.
 */

public String getCategory(int in)
{	
	String res=null;
	// Integer division keeps the hundreds digit, e.g. 421 gives 4. Codes from 0 to 99 hit the
	// empty slot 0, and 600 and above fall past the end.
	int index=in/100;
	try
	{
		res=category[index];
	}
	catch(Exception e)
	{
		res=null;
	}
	// A known category is returned without the "code=" prefix that translateCode adds.
	if (res==null) res=in+"=Unknown Category";
	return res;
}


}
