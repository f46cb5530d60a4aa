/*
 * Implements an FTP client that sends text commands over a control connection and reads coded
 * replies, using passive-mode data connections for listings and file transfers. sendCommand writes
 * one command line and hands the reply to readMulti, which checks the reply code's leading digits
 * and leaves the reply lines in the shared data field and the outcome in error and errormessage.
 * Each transfer first sets the transfer type, then openDataPort sends PASV, parses host and port
 * from the reply and opens datasoc. After that, the LIST, NLST, RETR or STOR command runs, the
 * data socket is read or written and closed, and the final reply is read from the control
 * connection. openSocket must come before login, and login sets the static system type that setDir
 * and listDir depend on.
 */
package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public class FtpMyClient
{

    /**
     * Set by most failure paths, and cleared at the start of every sendCommand, so it describes
     * the latest failure.
     */
    String errormessage = null;
    /**
     * Only openSocket sets this, to 1 on NoRouteToHostException; nothing else changes it from 0.
     */
    int    errorCode    = 0;
    /**
     * Control port used by openSocket.
     */
    public final int     port         = 21;
    public final boolean debug        = false;
    public final boolean dbg          = false;
    public final boolean prot         = false;
    public final boolean sim          = false;
    public final int     SIMTYPE      = 1;

    /**
     * Running totals for the current transfer, reset at its start and raised after each chunk so a
     * listener can show progress.
     */
    public long          bytesRead;
    public long          bytesWritten;

    /**
     * Static, so the system type from the last getSystemType call is shared by every instance;
     * setDir and listDir read it.
     */
    protected static int type;

    /**
     * When true, listDir skips reading the final control reply; getSystemType resets it to false.
     */
    public boolean ignoreFinal = false;

    /**
     * Static credentials: login sets user, and getURL sets loginame and passwd from the matched
     * drive entry.
     */
    protected static String user = null;
    protected static String loginame = null;
    protected static String passwd   = null;

    private DataOutputStream os;

    private NetSocket soc = null;
    private NetSocket datasoc;

    /**
     * Lines of the most recent reply from sendCommand, or of a listing read from the data socket;
     * openDataPort and getSystemType read its last line.
     */
    private String[]  data;
    private String    datahost;
    private int       dataport;
    /**
     * Used as the data-socket read timeout once a transfer has started, and tripled as the connect
     * timeout for both sockets.
     */
    private int       timeout;
    /**
     * When true, listDir saves each raw listing to prot.txt under the directory named by the HOME
     * property.
     */
    private boolean   doProtokoll;
    InputStream       istr;
    
    FTPCodes ftpc = new FTPCodes();

    /**
     * Reset at the start of sendCommand and readMulti, so it reflects only the latest exchange
     * unless a caller merges an earlier result back in.
     */
    boolean error;
    
    public FtpMyClient()
    {
	// A protocol value of -1 leaves listing logging off.
	this(0, -1);
    }
    
    public FtpMyClient(int timeout)
    {
	this(timeout, -1);
    }    

    public FtpMyClient(int timeout, int protocol)
    {	
	this.timeout = timeout;
	errorCode = 0;
	doProtokoll = false;
	// Only protocol 1 turns logging on; -1 and every other value leave it off.
	if(protocol != -1) doProtokoll = (protocol == 1);
    }

    public boolean openSocket(String id)
    {
	try
	{
	    // Connect timeout is three times the configured value, e.g. 10 gives 30.
	    int tim = 3*timeout;
	    soc = new NetSocket(id, port, tim);
	    os = new DataOutputStream(soc.getOutputStream());
	} 
	catch(NoRouteToHostException re)
	{
	    System.out.println("NoRouteToHostException: " + re);
	    re.printStackTrace();
	    errorCode = 1;
	    errormessage = re.toString();
	    return false;
	}
	catch(MalformedURLException me)
	{
	    System.out.println("MalformedURLException: " + me);
	    errormessage = me.toString();
	    return false;
	}
	catch(IOException ioe)
	{
	    ioe.printStackTrace();
	    errormessage = ioe.toString();
	    System.out.println("IOException: " + ioe);
	    return false;
	}
	catch(NetException noe)
	{
	    noe.printStackTrace();
	    errormessage = noe.toString();
	    System.out.println("NetException: " + noe);
	    return false;
	}
    
	// Reads the server greeting, which must start with "2"; the lines are discarded and only the
	// error flag decides the result.
	readMulti(soc, false, "2");
	return !error;
    }

    public boolean login(String user, String passwd)
    {
	// sendCommand returns true on failure, so each check below exits early. USER needs a 3xx reply
	// (password wanted), PASS a 2xx.
	FtpMyClient.user = user;
	if(sendCommand("user", user, "3"))
	{
	    System.out.println("Ftp.login user error!"); 
	    return false;
	}
	if(sendCommand("pass", passwd, "2"))
	{
	    System.out.println("Ftp.login passwd error!");
	    return false;
	}
	// Fills the static type used by setDir and listDir; its result is not checked, so login
	// returns true once the password is accepted.
	getSystemType();
	return true;
    }

    public boolean setMode(String mode) 
    {
	// "a" and "i" are the values passed by the listing and binary transfer methods.
	if(sendCommand("type", mode, "2")) return false;
	return true;
    }

    public boolean delete(String name)
    {
	if(sendCommand("dele", name, "2")) return false;
	return true;
    }

    public boolean renameTo(String o_name, String new_name)
    {
	// RNFR must get a 3xx intermediate reply before RNTO is sent.
	if(sendCommand("RNFR", o_name, "3")) return false;
	if(sendCommand("RNTO", new_name, "2")) return false;
	return true;
    }

    public int getSystemType()
    {
	ignoreFinal = false;
	// On failure the previously stored static type is returned unchanged.
	if(sendCommand("syst", null, "2")) return type;
	int l = data.length;
	// The last reply line, with its code already stripped by readMulti, is lowercased before
	// FtpObject maps it to a type constant.
	String lastLine = data[l - 1].toLowerCase();
	type = FtpObject.getSystemType(lastLine);
	return type;
    }

    /** Change to Directory directoryname */
    public boolean setDir(String path)
    {
	// For VMS the slash path is rebuilt: if "/disk/dir/sub" splits into disk, dir, sub, tmp grows
	// to "disk:[dir.sub." and becomes "disk:[dir.sub]". Empty segments are skipped.
	String tmp = "";
	// type 2 needs the path as "first:[second.third]"
	if(type == FtpObject.VMS)
	{
	    if(path.startsWith("/")) path = path.substring(1,path.length());
	    String[] subs = splitString(path, '/');
	    int z = 0;
	    try
	    {
		for(z=0; z < subs.length; z++)
		{
		    if(subs[z].length() > 0) 
		    {
			if(z == 0)  tmp = subs[z] + ":[";
			else tmp = tmp + subs[z] + ".";
		    }
		}
	    }
	    catch(NullPointerException e) { }
	    // Drops the trailing "." added after the last segment.
	    if(tmp.length() > 0) tmp = tmp.substring(0,tmp.length()-1);
	    path = tmp + "]";
	    if(sendCommand("cwd", path, "2")) return false;
	}
	else if(type == FtpObject.UNIX || type == FtpObject.WINDOWS)
	{
	    // Other system types send the path unchanged.
	    if(sendCommand("cwd", path, "2")) return false;
	}
	else
	{
	    if(sendCommand("cwd", path, "2")) return false;
	}
	return true;
    }

    /** List files in path path*/ 
    public FTPListObject[] listDir(String path)
    {	
	BufferedReader das = null;
	String hom = System.getProperty("HOME");
	// A listing needs ASCII mode and a fresh passive data connection before LIST; LIST must get a
	// 1xx preliminary reply.
	if(!setMode("a")) return null;
	listData();
	if(!openDataPort()) return null;
	// An empty path becomes null, so sendCommand sends LIST without an argument.
	if(path != null && path.equals("")) path = null;
	System.out.println("ftp.listDir() now do the list command:path=" + path);
	// The data socket opened above is closed here, so a refused command does not leave it open.
	if(sendCommand("list", path, "1")) { closeDataSoc(); return null; }

	try
	{
	    // With data set to true, readMulti keeps every line until the server closes the data
	    // connection, without any code check.
	    data = readMulti(datasoc, true, "2");
	    datasoc.close();
	    
	}
	catch (IOException e)
	{
	     System.out.println("ftp.datasoc close: IOException: " + e);
	}
	datasoc = null;
	
	if(data.length < 1) 
	{
	    // Even an empty listing still consumes the final transfer reply, so the next command's
	    // reply is not read in its place.
	    if(!ignoreFinal) readMulti(soc, false, "2");
	    return null;
	}
	else
	{
	    if(doProtokoll) saveProtokol((hom + File.separator + "prot.txt"), data);  
	}
	String charcoding = "UTF-8";
	// Parsed using the system type from getSystemType and UTF-8.
	FTPListObject[] lis = FtpObject.parseRawListing(data, type, charcoding);
	if(!ignoreFinal) readMulti(soc, false, "2");
	return lis;
    }
    
    /**  writes the given protocol lines to a file */
    public boolean saveProtokol(String path, String[] lines)
    {
	File fdes = new File(path);
	int n = 0;
	PrintWriter prs;
	try {
	    boolean utf = true;	      
	    // The writer comes from EnvironmentObject with the UTF flag set; any exception makes the
	    // method return false.
	    prs = EnvironmentObject.getPrintWriter(fdes, utf);
	    for(n=0; n< lines.length; n++) prs.println(lines[n]);
	    prs.close(); 
	} 
	catch (Exception e) {
	    System.out.println("SaveProtokol: " + e);
	    return false;
	}
	return true;
    }
    
    /**  loads an ftp - protokoll from a file */
    public String[] loadProtokol(String path)
    {
	File fdes = new File(path);
	if(!fdes.exists())
	{
	    System.out.println("Can not load simulated Protokol file (" + path + "), File does not exist !");
	    return null;
	}
	    
	// Reads the file line by line with the platform default charset, keeping line order; a missing
	// file or read error gives null.
	Vector v = new Vector();
	BufferedReader br;
	try {
	    br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
	} catch (FileNotFoundException e) {
	    System.out.println("Exception " + e);
	    return null;
	}
	try {
	    String line;	  
	    while ((line = br.readLine()) != null) { 
		v.addElement(line);
	    }	
	    br.close();
	} catch (IOException e) {
	    System.out.println("loadProtokol() in Ftp.java : " + e);
	    return null;
	}
	String[] res = new String[v.size()];
	v.copyInto(res);
	return res;
    }

    /** List files in path path (only the names are returned) */
    public String[] nlistDir(String path)
    {
	// Same sequence as listDir but without parsing or logging; the data-socket lines are returned
	// as they arrived.
	if(!setMode("a")) return null;
	if(!openDataPort()) return null;
	if(path != null && path.equals("")) path = null;
	if(sendCommand("nlst", path, "1")) { closeDataSoc(); return null; }

	try
	{
	    data = readMulti(datasoc, true, "2");
	    datasoc.close();
	}
	catch (IOException e)
	{
	    System.out.println("ftp.datasoc close: IOException: " + e);
	}
	datasoc = null;
	// The final reply is read and discarded; data still holds the listing because this result is
	// not assigned to it.
	readMulti(soc, false, "2");
	return data;
    }

    /** the binary-ftp-putfile method. */
    public boolean putFile(File fdes, String outname)
    {
	return putFile(fdes, outname, null);
    }
    /** the binary-ftp-putfile method. */
    public boolean putFile(File fdes, String outname, FtpUpdateListener ful)
    {
	// Cleared so the early-exit messages below are appended to an empty string.
	errormessage="";
	error = false;
	if(!setMode("i")) 
	{
	    errormessage += "Can not switch to binary mode.";
	    return false;
	}
	if(!openDataPort()) 
	{
	    errormessage += "Unable to open a Socket to the ftp-host !"; 
	    return false;
	}
	if(sendCommand("stor", outname, "1")) 
	{
	    errormessage += "Unable to initialize data output to ftp-host!";
	    closeDataSoc();
	    return false;
	}
	DataOutputStream dos=null;
	FileInputStream fis=null;
	int buffersize = 16384;
	byte[] buf = new byte[buffersize];
	boolean done = false;
	bytesWritten=0;
	try
	{
	    dos = datasoc.getWriter();
	    fis = new FileInputStream(fdes);
	    // Loops until the file read returns -1 or an error is set.
	    while(!error && !done)
	    {  
		int n = fis.read(buf, 0, buffersize);
		if(n == -1) done = true;
		else
		{
		    // True while the bytes written so far do not exceed this chunk, e.g. 0 <= 16384 for
		    // the first chunk and 16384 <= 16384 for a second full one; from the third full chunk
		    // on it is false.
		    if(bytesWritten <= n) datasoc.setTimeout(timeout);  
		    dos.write(buf, 0, n);
		    bytesWritten+=n;
		    // The listener receives the running total after each chunk.
		    if(ful != null && bytesWritten > 0) ful.updatePBar(bytesWritten);
		}
	    }
	}
	catch(InterruptedIOException iie)
	{
	    System.out.println("Ftp.putFile() Exception:" + iie);
	    errormessage = "Ftp.putFile() Exception:" + iie + " Timeout on data port !";
	    error = true;
	}
	catch(EOFException e)
	{
	    // An EOFException does not set error, so the transfer still counts as successful.
	    System.out.println("Ftp.putFile(): Exception" + e);
	}
	catch(IOException ex)
	{
	    error = true;
	    System.out.println("Ftp.putFile(): Exception" + ex);
	    errormessage = "Ftp.putFile(): Exception" + ex;
	}
	try {
	    if(fis != null) fis.close();
	    // Closing the data socket tells the server the upload has ended, so it must happen before
	    // the final reply is awaited.
	    datasoc.close();
	}
	catch (IOException e)
	{
	    error = true;
	    System.out.println("ftp.datasoc close: IOException: " + e);
	    errormessage = "ftp.datasoc close: IOException: " + e;
	}
	datasoc=null;
	// readMulti resets error, so the transfer outcome is saved first and merged back; otherwise a
	// good final reply would hide a failed upload.
	boolean failed = error;
	readMulti(soc, false, "2");
	error = error || failed;
	// Returns false when the transfer or closing failed, as the early exits above do, which leave
	// the reason in errormessage.
	return !error;
    }

    /** the binary-ftp-getfile method. */
    public boolean getFile(String file, String outpath)
    {
	return getFile(file, outpath, null);
    }

    /** the binary-ftp-getfile method. */
    public boolean getFile(String file, String outpath, FtpUpdateListener ful)
    {
	int buffersize = 16384;
	byte[] buf = new byte[buffersize];
	error = false;
	if(!setMode("i")) 
	{
	    errormessage += "Can not switch to binary mode.";
	    return false;
	}
	if(!openDataPort()) 
	{
	    errormessage += "Unable to open a Socket to the ftp-host !"; 
	    return false;
	}
	if(sendCommand("retr", file, "1")) 
	{
	    errormessage += "Unable to initialize Ftp-read !";
	    closeDataSoc();
	    return false;
	}
	DataInputStream dis = null;
	FileOutputStream fos = null;
	boolean done = false;
	bytesRead=0;
	try
	{
	    dis = new DataInputStream(datasoc.getInputStream());
	    // The local file is only opened for writing after the server has accepted RETR.
	    fos = new FileOutputStream(new File(outpath));
	    while(!error && !done)
	    {  
		int n = dis.read(buf, 0, buffersize);
		if(n == -1) done = true;
		else
		{
		    bytesRead+=n;
		    // bytesRead equals n only after the first chunk, e.g. 1000 <= 1000, then 17384 <=
		    // 16384 is false, so the timeout is set once.
		    if(bytesRead <= n) datasoc.setTimeout(timeout);  
		    fos.write(buf, 0, n);
		    if(ful != null && bytesRead > 0) ful.updatePBar(bytesRead);
		}
	    }
	}
	catch(InterruptedIOException iie)
	{
	    System.out.println("Ftp.getFile() Exception:" + iie);
	    errormessage = "Ftp.getFile() Exception:" + iie + " Timeout on data port !";
	    error = true;
	}
	catch(EOFException e)
	{
	    System.out.println("Ftp.getFile(): Exception" + e);
	}
	catch(IOException ex)
	{
	    error = true;
	    System.out.println("Ftp.getFile(): Exception" + ex);
	    errormessage = "Ftp.getFile(): Exception" + ex;
	}
	try {
	    if(dis != null) dis.close();
	    if(fos != null) fos.close();
	    datasoc.close();
	}
	catch (IOException e)
	{
	    error = true;
	    System.out.println("ftp.datasoc close: IOException: " + e);
	    errormessage = "ftp.datasoc close: IOException: " + e;
	}
	datasoc=null;
	// Same merge as in putFile, so a failed download is not hidden by a good final reply.
	boolean failed = error;
	readMulti(soc, false, "2");
	error = error || failed;
	// Returns false on failure, as putFile does.
	return !error;
    }
    
    public long getFilesizeRead()
    {
	// Bytes received by the most recent getFile call.
	return bytesRead;
    }
   
    /** the binary-ftp-getfile = readbytes method. */
    public byte[] getBytes(String file, int len)
    {
	// Returns a buffer of exactly len bytes, zero-filled past what arrived; setup failures return
	// a 1-byte array instead.
	byte[] buf = new byte[len];
	error = false;
	if(!setMode("i")) return new byte[1];
	if(!openDataPort()) return new byte[1];
	if(sendCommand("retr", file, "1")) { closeDataSoc(); return new byte[1]; }
	DataInputStream dis = null;
	boolean done = false;
	int read = 0;
	try
	{
	    dis = new DataInputStream(datasoc.getInputStream());
	    while(!error && !done)
	    {  
		// Each read fills only the space left, e.g. with len 100 and 60 bytes read, the next call
		// asks for 40.
		int n = dis.read(buf,read,len-read);
		if(n != -1) read += n;
		// Reading stops at end of stream or once len bytes are in, without reading the rest of the
		// file.
		if(n != -1 && read < len)
		{
		    if(read <= n) datasoc.setTimeout(timeout);
		}
		else done = true;
	    }
	}
	catch(InterruptedIOException iie)
	{
	    System.out.println("Ftp.getFile() Exception:" + iie);
	    errormessage = "Ftp.getFile() Exception:" + iie + " Timeout on data port !";
	    error = true;
	}
	catch(EOFException e)
	{
	    System.out.println("GetFtpFile.getFile: Exception" + e);
	}
	catch(IOException ex)
	{
	    error = true;
	    System.out.println("GetFtpFile.getFile: Exception" + ex);
	    errormessage = "GetFtpFile.getFile: Exception" + ex;
	}
	try
	{
	    dis.close();
	    datasoc.close();
	}
	catch (IOException e)
	{
	    System.out.println("ftp.datasoc close: IOException: " + e);
	    errormessage = "ftp.datasoc close: IOException: " + e;
	    // A close failure returns a 1-byte array before the final control reply is read.
	    return new byte[1];
	}
	datasoc=null;
	readMulti(soc, false, "2");
	return buf;
    }

    /** Change to Upper Directory */
    public boolean upOneDir()
    {
	if(sendCommand("cdup", null, "2")) return false;
	return true;
    }

    public boolean deleteFile(String file)    
    {
	if(sendCommand("dele", file, "2")) return false;
	return true;
    }

    /**
     * Has an empty body, so the calls in listDir and openDataPort have no effect.
     */
    public void listData(){}

    private void closeDataSoc()
    {
	try
	{
	    // Close failures are only printed; the field is cleared either way.
	    if(datasoc != null) datasoc.close();
	}
	catch (IOException e)
	{
	    System.out.println("ftp.datasoc close: IOException: " + e);
	}
	datasoc = null;
    }
	
    private boolean openDataPort()
    {
	// The PASV reply's last line carries the address; readMulti has already removed its reply
	// code, so that code is not among the numbers counted below.
	if(sendCommand("pasv", null, "2")) return false;
	listData();
	if(data == null) return false;
	int l = data.length;
	if(l <= 0) return false;
	String lastLine = data[l - 1];
	listData();
	try
	{
	    StreamTokenizer stk = new StreamTokenizer(new StringReader(lastLine));
	    stk.eolIsSignificant(true);
	    stk.ordinaryChar(',');
	    // Commas become separate tokens and digit runs become numbers; word tokens are skipped.
	    stk.parseNumbers();
	    int v,ind;
	    datahost = "";
	    int n = 0;
	    while((v=stk.nextToken()) != StreamTokenizer.TT_EOF)
	    {
		if(v == StreamTokenizer.TT_NUMBER)
		{
		    ind = (int)stk.nval;
		    // The first four numbers form the host joined by dots, and the fifth and sixth form
		    // the port: for numbers 19 and 137 the port is 256*19+137 = 5001. Numbers after the
		    // sixth are counted but not used.
		    if(n<3)       datahost += Integer.toString(ind) + ".";
		    else if(n<4)  datahost += Integer.toString(ind);
		    else if(n==4) dataport = 256*ind;
		    else if(n==5) dataport += ind;
		    n++;
		}
	    }
	}
	catch(IOException e)
	{
	    System.out.println("Ftp.openDataport: " + e);
	    return false;
	}
	System.out.println("Datahost=" + datahost + " port=" + dataport);
	try
	{
	    // Opens the data connection with three times the timeout.
	    datasoc = new NetSocket(datahost, dataport, 3*timeout);
	    return true;
	}
	catch(MalformedURLException me)
	{
	    System.out.println("MalformedURLException: " + me);
	    error = true;
	    return false;
	}
	catch(IOException ioe)
	{
	    System.out.println("Ftp.openDataPort() IOException: datahost=" + datahost + ", port=" + dataport);
	    ioe.printStackTrace();
	    error = true;
	    return false;
	}
	catch(Exception ue)
	{
	    System.out.println("Ftp.openDataPort() Exception: datahost=" + datahost + ", port=" + dataport + " " + ue);
	    error = true;
	    return false;
	}
    }

    private BufferedReader getReader(Socket so)
    {
	// Returns null for a null socket or when the stream cannot be obtained; the raw stream is also
	// kept in istr.
	if(so == null) return null;
	BufferedReader dis = null;
	InputStreamReader isr = null;
	try
	{
	    istr = so.getInputStream();
	    isr = new InputStreamReader(istr);
	    dis = new BufferedReader(isr);
	} 
	catch(ConnectException ce)
	{
	    System.out.println("Ftp.getReader(): ConnectException: " + ce);    
	} 
	catch(IOException ioe)
	{
	    System.out.println("Ftp: IOException: " + ioe);
	}
	catch(NullPointerException ne)
	{
	    System.out.println("Ftp.getReader():");
	    ne.printStackTrace();
	}
	return dis;
    }

    /**
     * Writes "code message" or just "code", ending with CRLF, then reads the reply with retcode as
     * the required prefix. Returns true on failure, e.g. sendCommand("cwd", "/pub", "2") fails
     * unless the reply starts with "2". If os is null, nothing is sent but a reply is still read.
     */
    private boolean sendCommand(String code, String message, String retcode)
    {
	error = false;
	errormessage = "";
	try
	{
	    if(os != null) 
	    {
		if(message == null) os.writeBytes(code);
		else  os.writeBytes(code + " " + message);
		os.writeBytes("\r\n");
	    }
	} 
	catch(IOException e)
	{
	    System.out.println("Ftp.SendCommand: IOException: " + e);
	    error = true;
	    errormessage = "Exception" + e.toString();
	    return true;
	}
	data = readMulti(soc , false, retcode);
	
	return error;
    }

    private String[] readMulti(NetSocket nsoc, boolean data, String retcode)
    {
	String[] result;
	boolean more = true;
	error = false;
	String in = null;
	String tmp = "";
	// A null socket gives null, not an empty array.
	if(nsoc == null) return null;
	Vector input = new Vector();
	while(more)
	{
	    try
	    {
		in = nsoc.readLine();
		if(in != null) 
		{
		    if(!data)
		    {
			int len = in.length();
			// A control reply line is the three-digit code plus a separator. A '-' as the fourth
			// character marks a multi-line reply that continues until a line with a space there.
			// Only the text after these four characters is kept; inner lines of a multi-line
			// reply carry no code and are kept whole.
			String head = (len >= 4) ? in.substring(0,4) : in;
			// Example: "211-Features", " MDTM", "211 End" gives tmp "211-" and then the inner line
			// is kept whole and skipped via continue. The closing line resets tmp to "211 " and is
			// checked, giving ["Features", " MDTM", "End"].
			if(tmp.endsWith("-") && !in.startsWith(tmp.substring(0, tmp.length()-1) + " "))
			{
			    input.addElement(in);
			    continue;
			}
			tmp = head;
			// retcode is a prefix, so "2" accepts any 2xx code. The first and closing code lines
			// are checked, and a mismatch sets error while the rest of the reply is still read.
			if(!tmp.startsWith(retcode))
			{
			    error = true;
			    errormessage = "Errorcode from FTP-Server: " + ftpc.translateCode(in);
			}
			in = in.substring(Math.min(4,len),len);
			
		    }
		    input.addElement(in);
		    // Reading continues while the latest code line has '-' as its fourth character; on the
		    // data socket it continues until readLine returns null.
		    if(tmp.endsWith("-") && !data) more = true;
		    else if(!data) more = false;
		}
		else more = false;
	    }
	    catch(InterruptedIOException iie)
	    {
		System.out.println("read command: InterruptedIOException: " + iie);
		errormessage = "Timeout on command port !";
		more=false;
		error = true;
	    }
	    catch(IOException ioe)
	    {
		System.out.println("read:IOException: " + ioe);
		more=false; 
		error = true;
		errormessage = "Exception" + ioe.toString();
	    }
	    catch(NullPointerException ne)
	    {
		// This path stops reading without setting error.
		errormessage = "No DataInputStream on connection to Host available!";
		more=false;
	    }
	}
	// An empty array results when no line was read.
	result = new String[input.size()];
	input.copyInto(result);
	return result;
    }

    public String getErrorInfo()
    {
	return errormessage;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public boolean getError()
    {
	// Reflects the latest exchange, apart from the merges in putFile and getFile.
	return error;
    }

    public boolean closeConnect()
    {
	try
	{
	    System.out.println("ftp.closeConnect() doBreak()");
	    if(os != null) {os.close();}
	    // A null control socket raises NullPointerException here, which makes the method return
	    // false.
	    soc.close();
	    if(datasoc != null) {datasoc.close();}
	}
	catch (IOException e)
	{
	    System.out.println("ftp.close: IOException: " + e);
	    return false;
	}
	catch (NullPointerException ex)
	{
	    System.out.println("ftp.close: NullPointerException: " + ex);
	    return false;
	}
	return true;
    }
    
    public String[] splitString(String in, char sep)
    {
	// Delegates to a new FtpParser on each call.
	return (new FtpParser()).splitString(in, sep);
    }
    
    public URL getURL(String dir, Vector tbl)  
    { 
	URL ur = null;
	String ftpPath = null;
	if(dir.startsWith("ftp://") && tbl.size() > 0)
	{
	    String path = null;
	    String ftpath = null;
	    // With no matching drive, the static credentials are cleared and null is returned.
	    NetTbl.Drive drive = (new NetTbl()).getLocalDrive(tbl, dir);
	    if(drive == null)
	    {
		loginame = null;
		passwd = null;
		return null;
	    }
	    path = (new NetTbl()).getSubDirs(drive, dir,true);					
	    ftpath = drive.getNetPath(); 
	    if(drive != null)
	    {
		loginame = drive.getLoginName();
		passwd = drive.getPassWord();
	    }
	    else
	    {
		loginame = null;
		passwd = null;
	    }
	    try
	    {
		// The drive's network path and the resolved subdirectories are joined as is; a malformed
		// result sets error and returns null.
		ftpPath = ftpath + path;
		ur = new URL(ftpPath);
	    }
	    catch(MalformedURLException me)
	    {
		System.out.println("Ftp: MalformedURLException:" + me);
		ur = null;
		error = true;
		errormessage = "Exception" + me.toString();
	    }
	}
	return ur;
    }

}
