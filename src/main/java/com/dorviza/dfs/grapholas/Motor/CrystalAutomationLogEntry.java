/*
 * Holds one automation log record of fourteen text columns and converts it to and from a single
 * line. toString writes every column with the separator in front of it, printing null columns as
 * empty text. fromString splits such a line and rebuilds the record only if exactly fourteen
 * columns come out; otherwise it returns null. The column order in toString, the parameters of the
 * full constructor and the cols indices in fromString must stay in step.
 */
package com.dorviza.dfs.grapholas.Motor;

/**
 * A log entry for CrystalAutomation, written as separator-prefixed columns.
 */
public class CrystalAutomationLogEntry {

	private String device		;
	private String message		;
	private String command		;
	private String jobId		;
	private String plate		;
	private String comLine		;
	private String errorText	;
	private String jobname      ;
	private String plateState   ;
	private String opCode       ;
	private String ilm          ;
	private String esm          ;
	private String evtCode      ;
	private String errNo        ;
	
	private static final String SEPARATOR=";";
	/**
	 * Column count; a parsed line yields one part more because of the leading separator.
	 */
	private static final int NROFLOGELEMENTS=14;
	
	public CrystalAutomationLogEntry(String device, String message, String command, String plate,String jobname, String comLine, String jobId, String errorText,
			String plateState, String evtCode, String opCode, String ilm, String esm, String errNo)
	{
		super();
		this.device = device;
		this.message = message;
		this.command = command;
		this.jobId = jobId;
		this.plate = plate;
		this.comLine = comLine;
		this.errorText = errorText;
		this.jobname = jobname;
		this.plateState = plateState;
		this.opCode = opCode;
		this.ilm = ilm;
		this.esm = esm;
		this.evtCode = evtCode;
		this.errNo = errNo;
		
	}

	/**
	 * The shorter constructors pass null for every column they do not take, and those columns
	 * print as empty text.
	 */
	public CrystalAutomationLogEntry(String dev, String msg, String cmd, String plate, String jobname, String comLine, String jobId, String errorText)
	{
		this( dev,  msg,  cmd,  plate,  jobname,  comLine,  jobId,  errorText,null, null, null, null, null, null);
		
	}

	public CrystalAutomationLogEntry(String dev, String msg)
	{
		this( dev,  msg, null, null, null, null, null, null);
		
	}

	public CrystalAutomationLogEntry(String dev, String msg,String cmd)
	{
		this( dev,  msg, cmd, null, null, null, null, null);
		
	}

	public CrystalAutomationLogEntry(String dev, String msg,String cmd, String comLine)
	{
		this( dev,  msg, cmd, null, null, comLine, null, null);
		
	}
	
	/**
	 * Takes plate, jobname and jobId, unlike the four-argument form, which takes command and
	 * comLine.
	 */
	public CrystalAutomationLogEntry(String dev, String msg,  String plate, String jobname,String jobId)
	{
		this( dev,  msg, null, plate, jobname, null, jobId, null);
		
	}
	
	
	
	/**
	 * With device "D", message "M" and the other columns null, this gives ";D;M;;;;;;;;;;;;",
	 * which has fourteen separators in all.
	 */
	public String toString(String separator)
	{

		String r="";
		
		r+=separator+getDevice()     ; 
		r+=separator+getMessage()    ; 
		r+=separator+getCommand()    ; 
		r+=separator+getPlate()  ; 
		r+=separator+getJobname()    ; 
		r+=separator+getComLine()    ; 
		r+=separator+getJobId()   ; 
		r+=separator+getErrorText() ;
		r+=separator+getPlateState() ;
		r+=separator+getEvtCode() ;
		r+=separator+getOpCode() ;
		r+=separator+getIlm() ;
		r+=separator+getEsm() ;
		r+=separator+getErrNo() ;
		
		return r;
	}
	
	public String toString()
	{
		return toString(SEPARATOR);
	}

	
	public static CrystalAutomationLogEntry fromString(String logEntry, String separator)
	{
		CrystalAutomationLogEntry res=null;

		// A line without the leading separator gets one added, so both forms split into the same
		// columns.
		if (!logEntry.startsWith(separator))
			logEntry=separator+logEntry;
		
		// split treats the separator as a regular expression. A column that itself contains the
		// separator adds a part, so the count check fails and null is returned.
		String[] cols=logEntry.split(separator, -2); // keep trailing empty columns
		
		// The parts after the empty part at index 0 map in order onto the full constructor; parsed
		// columns are empty strings, never null.
		if (cols.length== NROFLOGELEMENTS+1 )
			{
			
			  res=new CrystalAutomationLogEntry(cols[1],cols[2],cols[3],cols[4],cols[5],cols[6],cols[7],cols[8],cols[9],cols[10],cols[11],cols[12],cols[13],cols[14]);
			}
		
		
		return res;
		
	}
	
	public static CrystalAutomationLogEntry fromString(String logEntry)
	{
		return fromString(logEntry,SEPARATOR);
	}


	/**
	 * Each getter returns empty text for a null field, so toString never writes the word null.
	 */
	public String getDevice()
	{
		return device!=null?device:"";
	}

	public void setDevice(String device)
	{
		this.device = device;
	}

	public String getMessage()
	{
		return message!=null?message:"";
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getCommand()
	{
		return command!=null?command:"";
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String getJobId()
	{
		return jobId!=null?jobId:"";
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public String getPlate()
	{
		return plate!=null?plate:"";
	}

	public void setPlate(String plate)
	{
		this.plate = plate;
	}

	public String getComLine()
	{
		return comLine!=null?comLine:"";
	}

	public void setComLine(String comLine)
	{
		this.comLine = comLine;
	}

	public String getErrorText()
	{
		return errorText!=null?errorText:"";
	}

	public void setErrorText(String errorText)
	{
		this.errorText = errorText;
	}

	public String getJobname()
	{
		return jobname!=null?jobname:"";
	}

	public void setJobname(String jobname)
	{
		this.jobname = jobname;
	}

	public String getPlateState()
	{
		return plateState !=null?plateState :"";
	
	}

	public void setPlateState(String plateState)
	{
		this.plateState  = plateState;
	}

	public String getOpCode()
	{
		return opCode!=null?opCode:"";
	}

	public void setOpCode(String opCode)
	{
		this.opCode = opCode;
	}

	public String getIlm()
	{
		return ilm !=null?ilm :"";
	
	}

	public void setIlm(String ilm )
	{
		this.ilm  = ilm ;
	}

	public String getEsm()
	{
		return esm!=null?esm:"";
	}

	public void setEsm(String esm)
	{
		this.esm = esm;
	}

	public String getEvtCode()
	{
		return evtCode !=null?evtCode :"";
	
	}

	public void setEvtCode(String evtCode )
	{
		this.evtCode  = evtCode ;
	}

	public String getErrNo()
	{
		return errNo!=null?errNo:"";
	}

	public void setErrNo(String errNo)
	{
		this.errNo = errNo;
	}

	public static String getDefaultSeparator()
	{
		return SEPARATOR;
	}
	
	
}
