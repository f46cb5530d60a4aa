package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Implements FtpUpdateListener so it can pass itself to transfers as the progress callback.
 */
public class FtpObject implements FtpUpdateListener
{
    boolean debug=false;
    /**
     * Character set used to URL-encode user names, passwords and paths; null or NONE disables
     * encoding, and encodeChar or decodeChar reset it to null when the charset is rejected.
     */
    public String charcoding=null;
    //selects the client: 1 = FTPClient, 0 = FtpMyClient
    public static final int FTP_CLIENT = 1;
    //types for sys_type
    public static final int UNKNOWN = 0;
    public static final int UNIX = 1;
    public static final int VMS = 2;
    public static final int WINDOWS = 3;
    public static final int WIN2K = 4;
    
    public static final int NOERROR = 0;
    public static final int NOHOST = 1;
    public static final int ILLEGALDIR = 2;
    public static final int ILLEGALUSER = 3;
    
    FtpMyClient ftp;
    FTPClient ftpc;
    public int timeout;
    public int prot;
    
    String errormessage;
    boolean error;
    String loginame;
    String passwd;
    /**
     * Control port, replaced in the constructor when the URL names an explicit port.
     */
    int port = 21;
    
    String host;
    String h_path;
    /**
     * Directory most recently accepted by setDir, after any VMS translation; used in listing error
     * text.
     */
    String lastDir;
    /**
     * One of the system type constants, set by login from the server's system reply; stays 0
     * (UNKNOWN) until then.
     */
    int sys_type;
    
    
    //for Progress-Bar
    private ProgressInterface pi = null;
    /**
     * Expected byte count of the current transfer, the denominator for updatePBar percentages.
     */
    private long filesize;
    double oldpercent;
    
    public FtpObject()  //dummy for decodeChar
    {
        
    }
    /**
     * Parses the target URL once; on failure it only sets error and errormessage, so callers must
     * check getError (loginAndSetDir does) before connecting.
     */
    public FtpObject(String dir, Vector tbl, int timeout, int prot)
    {
        System.out.println("FtpObject() FTP_CLIENT="+FTP_CLIENT);
        this.timeout = timeout;
        this.prot    = prot;
        URL ur = getURL(dir, tbl);
        
        if (ur == null)
        {
            errormessage = "FTP host not found!";
            error = true;
        }
        else
        {
            host = ur.getHost();
            h_path = ur.getFile();
            //overwrite default-port 21 if set explicitly
            int po = ur.getPort();
            if(po > 0) port = po;
            
            //non-default port: encode names as UTF-8
            if(port != 21) charcoding = "UTF-8";
        }
        
    }
    
    /**
     * Runs the fixed order connect, login, change directory; any failing step prints the message,
     * tries to close the connection and returns false, so a true result means the session is
     * positioned at the login path.
     */
    public boolean loginAndSetDir()
    {
        if(getError())
        {
            System.out.println(getErrorInfo());
            closeConnect();
            return false;
        }
        
        if(!connectHost())
        {
            System.out.println(getErrorInfo());
            closeConnect();
            return false;
        }
        
        if(!login())
        {
            System.out.println(getErrorInfo());
            closeConnect();
            return false;
        }
        
        if(!setDir())
        {
            errormessage = "SetDir " + this.getErrorInfo();
            System.out.println("FtpObject.loginAndSetDir() can not set dir " + h_path);
            System.out.println(getErrorInfo());
            closeConnect();
            return false;
        }
        return true;
    }
    
    public String getErrorInfo()
    {
        return errormessage;
    }
    
    public boolean getError()
    {
        return error;
    }
    
    /**
     * Returns the selected client's errorCode, or 0 when the FTPClient was never created.
     */
    public int getErrorCode()
    {
        int c= 0;
        switch (FTP_CLIENT)
        {
            case 0:
                c = ftp.errorCode;
                break;
            case 1:
                if(ftpc != null)
                    c = ftpc.errorCode;
                break;
        }
        return c;
    }
    
    public String getHost()
    {
        return host;
    }
    
    public String getLoginPath()
    {
        return h_path;
    }
    
    public int getSysType()
    {
        return sys_type;
    }
    
    public boolean connectHost()
    {
        return connectHost(host);
    }
    
    /**
     * For the FTPClient branch a constructor exception is stored as its text in errormessage and
     * false is returned; a successful call replaces any previous ftpc.
     */
    public boolean connectHost(String host)
    {
        switch (FTP_CLIENT)
        {
            case 0:
                ftp = new FtpMyClient(timeout,prot);
                if(!ftp.openSocket(host))
                {
                    errormessage = "FtpObject.connectHost() ftp.openSocket() failed !";
                    return false;
                }
                break;
            case 1:
                try
                {
                    System.out.println("Now try FTPClient with:" + host +", " + port);
                    ftpc = new FTPClient(host, port, timeout);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    return false;
                }
        }
        return true;
    }
    
    public boolean login()
    {
        return login(loginame, passwd);
    }
    
    /**
     * Null or empty credentials fall back to anonymous login with a placeholder password.
     */
    public boolean login(String user, String passwd)
    {
        if(user==null || user.equals("")) user="anonymous";
        if(passwd==null || passwd.equals("")) passwd="xxx";
        
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.login(user, passwd))
                {
                    errormessage = "FtpObject.login() login failed !";
                    return false;
                }
                break;
            case 1:
                try
                {
                    System.out.println("Login with "+ user + ", ****");
                    ftpc.setTimeout(timeout);
                    // Credentials pass through encodeChar, so with UTF-8 coding a name like "a b"
                    // is sent as "a+b".
                    ftpc.login(encodeChar(user), encodeChar(passwd));
                    // Passive mode is chosen after login and before any listing or transfer.
                    ftpc.setConnectMode(FTPConnectMode.PASV); //set passive mode
                    // sys_type must be known from here on because setDir and listDir branch on it.
                    sys_type = getSystemType(ftpc.system());
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    e.printStackTrace();
                    return false;
                }
        }
        return true;
    }
    
    public boolean setDir()
    {
        return setDir(h_path);
    }
    
    /**
     * Only a successful change updates lastDir; a failure leaves the previous value and puts the
     * exception text in errormessage.
     */
    public boolean setDir(String dir)
    {
        
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.setDir(dir))
                {
                    errormessage = "FtpObject.setDir() can not set dir " + dir;
                    return false;
                }
                break;
            case 1:
                try
                {
                    if(sys_type == FtpObject.VMS)
                    {
                        // VMS servers need the bracket form, so the slash path is translated
                        // before encoding.
                        dir = translateToVmsDir(dir);
                    }
                    String d = encodeChar(dir);
                    System.out.println("FtpObject.setDir() dir="+dir+" d="+d);
                    ftpc.chdir(d);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                
        }
        lastDir = dir;
        return true;
    }
    
    /**
     * Builds a VMS device and directory spec: the first segment becomes the device and the rest
     * become dot-separated directories. Example: "/disk/a/b" gives "disk:[" then "disk:[a." then
     * "disk:[a.b.", the last character is dropped and "]" appended, giving "disk:[a.b]"; a single
     * segment "disk" yields "disk:]". The path needs at least one non-empty segment, since an
     * empty tmp makes the final substring throw.
     */
    public String translateToVmsDir(String path)
    {
        String tmp="";
        //remove slash at begin of the path
        if(path.startsWith("/")) path = path.substring(1, path.length());
        String[] subs = new FtpParser().splitString(path, '/');
        int z=0;
        try
        {
            for(z=0; z<subs.length; z++)
            {
                if(subs[z].length()>0)
                {
                    if(debug)System.out.println("FtpObject :go to:"+subs[z]);
                    if(z==0) tmp = subs[z]+ ":[";
                    else     tmp += subs[z] + ".";
                }
            }
        }
        catch(NullPointerException e)
        {
            //ignore null entries from splitString
        }
        //replace last charakter (last "." has to be replaced by "]"
        //or if no slashs in path we had to replace last "[" by "]"
        tmp = tmp.substring(0,tmp.length()-1);
        path = tmp + "]";
        System.out.println("VMS-Path ="+ path);
        return path;
    }
    
    /**
     * The FTPClient branch ignores the argument and lists the current directory, so call setDir
     * first; the raw lines are parsed according to sys_type and charcoding. Returns null with
     * errormessage set on failure.
     */
    public FTPListObject[] listDir(String v)
    {
        FTPListObject[] data=null;
        switch (FTP_CLIENT)
        {
            case 0:
                try
                {
                    data = ftp.listDir(v);
                    
                }
                catch (NullPointerException ex)
                {
                    ex.printStackTrace();
                    errormessage = "FtpObject.setDir() can not list directory " + lastDir;
                    return null;
                }
                break;
            case 1:
                String[]  listings=null;
                try
                {
                    listings = ftpc.dir("",true);
                    data = parseRawListing(listings, sys_type, charcoding);
                }
                catch (Exception e)
                {
                    errormessage = e.toString();
                    
                    return null;
                }
                break;
        }
        return data;
    }
    
    public boolean delete(String file)
    {
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.delete(file))
                {
                    errormessage = "FtpObject.setDir() can not delete this file: " + file;
                    return false;
                }
                break;
            case 1:
                try
                {
                    ftpc.delete(file);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                break;
        }
        return true;
    }
    
    public boolean renameTo(String name_old, String name_new)
    {
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.renameTo(name_old, name_new))
                {
                    errormessage = "FtpObject.setDir() can not rename: " + name_old
                    + " to " + name_new;
                    return false;
                }
                break;
            case 1:
                try
                {
                    ftpc.rename(name_old, name_new);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                break;
        }
        return true;
    }
    
    /**
     * Ends the session; failures are reported as false with the exception text rather than thrown.
     */
    public boolean closeConnect()
    {
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.closeConnect())
                {
                    errormessage = "FtpObject.closeConnect() can not close the connection.";
                    return false;
                }
                break;
            case 1:
                try
                {
                    ftpc.quit();
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                break;
        }
        return true;
    }
    
    /*
     * character encoding/decoding for filenames with special characters
     */
    protected String encodeChar(String s)
    {
        // URL-encodes with the configured charset, for example a space becomes "+" and non-ASCII
        // characters become %XX byte escapes; a rejected charset clears charcoding, so all later
        // calls return their input unchanged.
        if((charcoding == null) || (charcoding.equals("NONE")))
            return s;
        
        try
        {
            return URLEncoder.encode(s, charcoding);
        }
        catch(IllegalArgumentException e)
        {
            charcoding = null;
            return s;
        }
        catch(UnsupportedEncodingException e)
        {
            charcoding = null;
            return s;
        }
        
    }
    
    protected String decodeChar(String s)
    {
        // Inverse of encodeChar with the same fallback: a rejected charset or a malformed % escape
        // clears charcoding and returns the input as given.
        if((charcoding == null)|| (charcoding.equals("NONE")))
            return s;
        
        try
        {
            return URLDecoder.decode(s,  charcoding );
        }
        catch(IllegalArgumentException e)
        {
            charcoding = null;
            return s;
        }
        catch(UnsupportedEncodingException e)
        {
            charcoding = null;
            return s;
        }
    }
    
    /**
     * Stores filesize and the progress sink before the transfer, because the client calls back
     * into updatePBar on this object. The FTPClient branch passes outpath and the unencoded name
     * f2.
     */
    public boolean getFile(String f, String outpath, long filesize, ProgressInterface pi)
    {
        oldpercent = 0;
        this.filesize = filesize;
        this.pi = pi;
        String file = f;
        String f2 = f;
        try
        {
            file = URLEncoder.encode(f, charcoding);
        }
        catch(Exception e){};
        
        switch (FTP_CLIENT) 
        {
            case 0:
                if(!ftp.getFile(file, outpath, this))
                {
                    errormessage = "FtpObject.getFile() can not get the file:" + file;
                    return false;
                }
                break;
            case 1:
                try
                {
                    // The transfer runs in BINARY mode, and the type is set back to ASCII after a
                    // successful transfer so later commands see ASCII mode.
                    ftpc.setType(FTPTransferType.BINARY);
                    ftpc.get(outpath, f2, this);
                    ftpc.setType(FTPTransferType.ASCII);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                break;
        }
        return true;
    }
    
    public boolean putFile(File fdes, String outpath)
    {
        return putFile(fdes, outpath, null);
    }
    
    /**
     * Validates the local file before touching the connection: null, missing or zero-length files
     * return false with an explanation, so empty files are never uploaded. The length is kept in
     * filesize for progress scaling.
     */
    public boolean putFile(File fdes, String outpath, ProgressInterface pi)
    {
        oldpercent=0;
        errormessage = "";
        this.pi = pi;
        if(fdes == null)
        {
            errormessage = errormessage +
            "The file Object to this files does not exist !";
            System.out.println("FtpObject.putFile() " + errormessage);
            return false;
        }
        
        if(!fdes.exists())
        {
            errormessage = errormessage + "The file tried to put does not exist !" + fdes.getName() ;
            return false;
        }
        
        filesize = fdes.length();
        
        if(filesize <= 0)
        {
            errormessage = errormessage +
            "This file is empty:" + fdes.getName() + " length=" + filesize;
            return false;
        }
        switch (FTP_CLIENT)
        {
            case 0:
                if(!ftp.putFile(fdes, outpath, this))
                {
                    errormessage = "FtpObject.getFile() can not get the file:" + fdes.getName();
                    return false;
                }
                break;
            case 1:
                try
                {
                    ftpc.setType(FTPTransferType.BINARY);
                    ftpc.put(fdes, outpath, false, this);
                    ftpc.setType(FTPTransferType.ASCII);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return false;
                }
                break;
        }
        
        return true;
    }
    
    /**
     * Fetches remote content in BINARY mode through the selected client; returns null with
     * errormessage set on failure.
     */
    public byte[] getBytes(String sFile, int length)
    {
        byte[] result=null;
        switch (FTP_CLIENT)
        {
            case 0:
                result = ftp.getBytes(sFile, length);
                if((result == null) || (result.length<=0))
                {
                    errormessage = "FtpObject.getBytes() can not read the bytes"
                    +" from file:" + sFile;
                    return null;
                }
                break;
            case 1:
                try
                {
                    ftpc.setType(FTPTransferType.BINARY);
                    result = ftpc.get(sFile, length);
                    ftpc.setType(FTPTransferType.ASCII);
                }
                catch(Exception e)
                {
                    errormessage = e.toString();
                    
                    return null;
                }
                break;
        }
        return result;
        
    }
    /*
     *Check if file exists in the working dir
     *Call connectHost() and login() in advance
     */
    public boolean exists(String sFile)
    {
        // Matches only non-directory entries, by case-insensitive name, in the current directory;
        // a failed listing counts as not found.
        boolean exists = false;
        FTPListObject[] data;
        if((data=listDir(null)) != null)
        {
            for (int n = 0; n < data.length; n++)
            {
                if ( !data[n].dir)
                {
                    if (data[n].name.equalsIgnoreCase(sFile))
                    {
                        exists = true;
                        break;
                    }
                }
            }
        }
        return exists;
    }
    
    /**
     * Maps the server's system reply to a type constant by its lowercase prefix; anything
     * unrecognised defaults to UNIX, so this never returns UNKNOWN. For Windows the text after the
     * last "version" decides: "Windows_NT version 5.0" trims to "5.0" and gives WIN2K, while
     * version 4.0 or no version gives WINDOWS. A null reply throws.
     */
    public static int getSystemType(String in)
    {
        int type = FtpObject.UNIX ; // default value
        String lastLine = in.toLowerCase();
        if(lastLine.startsWith("vms"))
        {
            type = FtpObject.VMS;
        }
        else if(lastLine.startsWith("unix"))
        {
            type = FtpObject.UNIX;
        }
        
        else if(lastLine.startsWith("windows"))
        {
            int n=lastLine.lastIndexOf("version");
            if(n > 0)
            {
                String ver = lastLine.substring(n+7,lastLine.length());
                ver=ver.trim();
                if(ver.startsWith("5"))
                {
                    type = FtpObject.WIN2K;
                }
                else
                {
                    type = FtpObject.WINDOWS;
                }
            }
            else
            {
                type = FtpObject.WINDOWS;
            }
        }
        return type;
    }
    
    @Override
    public void updatePBar(long bytes)
    {
        // Without a positive size no percentage can be formed, so progress is skipped. Example:
        // 512 bytes of 2048 gives 25.0 and pi receives 25.
        if( filesize  <=  0)
        {
            return;
        }
        double percent = 100.0*bytes/filesize;
        if(pi != null) pi.updateWork((int)percent);
        
    }
    
    public URL getURL(String dir, Vector tbl)
    {
        URL ur=null;
        String ftpPath=null;
        
        if(dir.startsWith("ftp://") && tbl.size()>0 )
        {
            String path = null;
            String ftpath = null;
            NetTbl.Drive drive;
            new NetTbl ();
            drive = NetTbl.getLocalDrive(tbl, dir);
            
            if(drive == null)
            {
                
                return null;
            }
            
            else
            {
                new NetTbl ();
                path = NetTbl.getSubDirs(drive, dir, true);
                ftpath = drive.getNetPath();
                
                if(debug) System.out.println("FtpObject.getURL(): subdirs="+path+" extracted from dir="+dir);
                if((drive!=null))
                {
                    loginame = drive.getLoginName();
                    passwd = drive.getPassWord();
                }
                else
                {
                    loginame = null;
                    passwd = null;
                }
            }
            try
            {
                ftpPath = ftpath + path;
                
                ur = new URL(ftpPath);
            }
            catch(MalformedURLException me)
            {
                System.out.println("Ftp: MalformedURLException:" + me);
                ur = null;
                error = true;
                errormessage = "Exception" + me.toString();
                return ur;
            }
            
            if(debug)
                System.out.println("FtpObject.getURL(): try URL ur=|"+ur
                +"| host="+ur.getHost()+" user="+loginame+" passwd=****");
        }
        return ur;
    }
    
    /**
     * Chooses the parser by system type. For Windows types the first line is tested with isUnix,
     * because such servers may send Unix style lines; an empty listing is treated as UNIX. Unknown
     * types produce one entry per raw line with only the name set.
     */
    public static FTPListObject[] parseRawListing(String[] data,
    int type, String charcoding)
    {
        FTPListObject[] lis=null;
        if(type == FtpObject.VMS)
        {
            lis = new FtpParser().parseVMSList(data);
        }
        else if(type == FtpObject.UNIX ||
                type == FtpObject.WINDOWS ||
                type == FtpObject.WIN2K)
        {
            //a Windows server may still send a Unix style listing
            if(type == FtpObject.UNIX || data.length == 0 || isUnix(data[0]))
            {
                type = FtpObject.UNIX;
            }
            else
            {
                type = FtpObject.WINDOWS;
            }
            
            if(type == FtpObject.UNIX)
            {
                lis = new FtpParser().parseUNIXList(data, charcoding);
            }
            
            else if(type == FtpObject.WINDOWS)
            {
                lis = new FtpParser().parseDOSList(data);
            }
        }
        else
        {
            System.out.println("Ftp.listDir() Unknown System code: "+type);
            lis = new FTPListObject[data.length];
            for(int n=0; n<data.length; n++)
            {
                lis[n] = new FTPListObject();
                lis[n].name = data[n];
            }
        }
        
        return lis;
    }
    
    
    /**
     * Recognises a Unix ls line by its file type character and by the first space sitting at index
     * 10, right after the ten-character mode field, as in "drwxr-xr-x 2 ...". The line must be
     * non-empty, since charAt(0) is read first.
     */
    private static boolean isUnix(String in)
    {
        in = in.toLowerCase();
        char c = in.charAt(0);
        int n=in.indexOf(' ');
        
        if((c!='d')&&(c!='l')&&(c!='s')&&(c!='p')&&(c!='c')&&(c!='b')&&(c!='-')|| n !=10)
        {
            return false;
        }
        
        else
        {
            return true;
        }
    }
    
    /**
     * Prints the encodeChar and decodeChar round trip and the direct URLEncoder round trip for a
     * name with a non-ASCII character; with the no-argument constructor charcoding is null, so
     * encodeChar and decodeChar return the name unchanged.
     */
    public static void main(String[] args)
    {
        String name="1024_d\u00e4me cyan.len";
        FtpObject f = new FtpObject();
        try
        {
            String tmp = f.decodeChar(name);
            
            tmp = f.encodeChar(name);
            System.out.println(name+" -> encodeChar() ="+tmp+" decodeChar()="
            +f.decodeChar(tmp));
            
            tmp = java.net.URLEncoder.encode(name, f.charcoding);
            System.out.println(name+" -> UrlEncoder() ="+tmp+
            " UrlDecoder()="+ URLDecoder.decode(tmp,f.charcoding));
        }
        catch(Exception e){}
    }
    
    
}
