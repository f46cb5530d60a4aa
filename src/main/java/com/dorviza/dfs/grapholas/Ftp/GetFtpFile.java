/*
 * Copies one file from an FTP directory into a local directory, optionally deleting the remote
 * copy afterwards. getFile drives the steps in order: openDir logs in and changes into the remote
 * directory, a directory dialog picks the destination when none is given, doWork checks the name
 * and transfers the file, and finishWork closes the connection. Failures leave error true and a
 * message in errorinfo, which the getters expose.
 */
package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

public class GetFtpFile
{
    /**
     * When true, the remote file is deleted after a successful transfer.
     */
    public boolean move=false; //move !!!
    public boolean load=false;
    /**
     * As a getFile argument, true means newPath is already the destination; the field becomes true
     * once the dialog supplies one.
     */
    public boolean loadAn=false;
    public boolean error=false;
    public String errorinfo=null;
    private FtpObject ft;
    private JFrame g;
    private String newPath;
    private String newName;
    private String sFile;
    private long filesize=0;
    private static final int NETWORKRATE=500000;
    public String CustomPath;
    private String SystemPath;
    EnvironmentObject evo;

    ProgressInterface pi=null;

    public GetFtpFile()
    {
    }

    public GetFtpFile(EnvironmentObject evo,JFrame dw,ProgressInterface pi,String SystemPath,
                      Language blang,boolean move)
    {
        this(evo,dw,pi,SystemPath,blang,move,true);
    }

    //load flag load or UPLOAD
    public GetFtpFile(EnvironmentObject evo,JFrame dw,ProgressInterface pi,String SystemPath,
                      Language blang,boolean move,boolean load)
    {
        this.evo=evo;
        this.move=move;
        this.load=load;
        this.pi=pi;
        g=dw;
        this.SystemPath=SystemPath;
    }

    public String getCustomPath()
    {
        return(CustomPath);
    }

    public String getNewName()
    {
        return(newName);
    }

    public String getNewPath()
    {
        return(newPath);
    }


    public boolean getError()
    {
        return(error);
    }

    public String getErrorInfo()
    {
        return(errorinfo);
    }

    public boolean getLoadAn()
    {
        return(loadAn);
    }

    //try to open and login to the given ftpDir !
    //  returns true if that is NOT possible, false otherwise
    public boolean openDir(String sDir,int netTimeOut,Vector drives)
    {
        // Returns true on failure, the reverse of a success flag; errorinfo then holds the
        // FtpObject's message.
        errorinfo=null;
        ft=new FtpObject(sDir,drives,netTimeOut,0);
        if (ft.error)
        {
            errorinfo=ft.getErrorInfo();
            return(true);
        }
        if (!ft.loginAndSetDir())
        {
            errorinfo=ft.getErrorInfo();
            return(true);
        }
        return(false);
    }

    public void getFile(String sDir,GFileObject gfo,String newPath,int netTimeOut,Vector drives,
                        boolean loadAn,String lenPath)
    {
        error=false;
        error=openDir(sDir,netTimeOut,drives);
        if (error) return;
        sFile=gfo.getFilename();
        // if no destination is given, ask for it with a directory dialog
        if (!loadAn)
        {
            int n=0;
            String lenpath=lenPath;
            if (lenpath.startsWith("ftp://"))
                for(n=0; n<drives.size(); n++,n++)
                {
                    NetTbl.Drive d=(NetTbl.Drive)drives.elementAt(n);
                    if (!d.getLocalPath().startsWith("ftp://"))
                    {
                        lenpath=d.getLocalPath();
                        break;
                    }
                }
            String dDir="";
            GFileDialog gfd=new GFileDialog(evo,g,SystemPath,evo.blang.getText(203),
                                            GFileDialog.GETDIR,false,false,false); //save dialog
            gfd.setTimeout(netTimeOut);
            gfd.setFilename("");
            // If the start directory cannot be set, the dialog's root is tried before giving up
            // and closing the connection.
            if (!gfd.setDirectory(lenpath))
            {
                lenpath=gfd.getRoot();
                if (!gfd.setDirectory(lenpath))
                {
                    errorinfo="Not possible to change into directory:"+lenpath;
                    error=true;
                    ft.closeConnect();
                    return;
                }
            }
            gfd.addFilter("*.len");
            gfd.selectFilter("*.len");
            gfd.setVisible(true);
            dDir=gfd.getDirectory();
            if (dDir==null || dDir.startsWith("ftp://"))
            {
                error=true;
                ft.closeConnect();
                errorinfo="Illegal desination dir:"+dDir;
                return;
            }
            CustomPath=(dDir);
            System.out.println("GetFtpFile: set destination dir for FTP="+dDir);
            newPath=dDir;
            this.loadAn=true;
        }
        //now copy file to newPath directory
        File di=new File(newPath);
        //create the directory if it is missing
        if (!di.exists() || !di.isDirectory())
            di.mkdir();
        CustomPath=newPath;

        newName=sFile;
        this.newPath=newPath;
        filesize=gfo.getFilesize();
        // finishWork runs whether or not doWork set error, so the connection is closed in both
        // cases.
        doWork();
        finishWork();
    }

    public String getDestPath() { return(newPath); }

    public void doWork()
    {
        System.out.println("GetFtpFile.doWork() filesize="+filesize);
        // The remote name is checked before it is joined to the local path, so a name with
        // separators or ".." is refused.
        if (!isPlainFileName(newName))
        {
            error=true;
            errorinfo="Illegal file name:"+newName;
            return;
        }
        // The destination is plain concatenation, so newPath must end with a separator: "/in/"
        // plus "a.txt" gives "/in/a.txt", while "/in" would give "/ina.txt". ft.getFile returning
        // false marks an error.
        error=!ft.getFile(sFile,newPath+newName,filesize,pi);
        if (error)
            errorinfo="run() Error:"+ft.getErrorInfo();
        if (move && !error)
        {
            String wert;
            // On VMS the name gets ".*" appended before it is passed to delete.
            if (ft.getSysType()==FtpObject.VMS)
                wert=(sFile+".*");
            else
                wert=sFile;
            if (!ft.delete(wert))
                System.out.println("Can not delete the file:"+sFile+wert);
        }
    }

    public void finishWork()
    {
        ft.closeConnect();
    }

    //a name that denotes a single entry directly inside the destination directory
    private static boolean isPlainFileName(String name)
    {
        if (name==null || name.length()==0 || name.equals(".") || name.equals(".."))
            return(false);
        if (name.indexOf('/')>=0 || name.indexOf('\\')>=0)
            return(false);
        // A name passes only if File keeps it whole as its last element, as "report.len" does.
        return(new File(name).getName().equals(name));
    }
}
