/*
 * Uploads one local file to a remote FTP directory through FtpObject, optionally asking before it
 * overwrites and deleting the local source when it acts as a move. putFile logs in at the
 * destination and checks for an existing remote file. It then resolves the local file from a plain
 * directory or a URI, and calls doWork to upload and finishWork to close the connection. Outcomes
 * are reported through error and errorinfo, which each putFile call resets first.
 */
package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;

import java.awt.Frame;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.swing.JFrame;

public class PutFtpFile {

  public boolean move;
  public boolean error;
  public String errorinfo;

  private FtpObject fto;
  private Frame frame;
  private String newPath;
  private String newName;
  private String sFile;
  public String CustomPath;

  private File inputFile = null;

  public String sDir;

  Language blang; 
  
  ProgressInterface pi = null;
  
  // Frame is used as the owner of the overwrite confirmation dialog
  public PutFtpFile(GLF glf, Frame frame, ProgressInterface pi, String SystemPath, Language blang,  boolean move) {

    this.blang=blang;
    this.move = move;
    this.glf = glf;
    this.frame = frame;
    this.pi = pi;

  }

  public String getCustomPath() { return CustomPath; }
  public String getNewName() { return newName; }
  public String getNewPath() { return newPath; }
  public boolean getError() { return error; }
  public String getErrorInfo() { return errorinfo; }

  /**
   * Returns true whenever nothing was uploaded or the upload failed, and false only after a
   * successful upload.
   */
  public boolean putFile(String sDir, GFileObject gfo, String newPath, int netTimeOut, Vector drives, boolean useURI, boolean noWarning) {
    
    error = false;
    sFile = gfo.getFilename();
    this.sDir = sDir;
    errorinfo = null;
    System.out.println("PutFtpFile.putFile() sDir="+sDir+" sFile="+sFile+" newPath="+newPath);
    fto = new FtpObject(newPath, drives, netTimeOut, 0);
    // On a failed login the method returns without calling finishWork.
    if (!fto.loginAndSetDir()) {
      errorinfo = fto.getErrorInfo();
      error = true;
      return true;
    }
    // Ask before overwriting an existing remote file unless warnings are suppressed
    if (!noWarning && fto.exists(sFile) ) {
      String[] txt = new String[2];
      txt[0] = blang.getMessage(230) + " " + newPath + sFile;
      txt[1] = blang.getMessage(231);
      Alarmbox al = new Alarmbox(null, (JFrame)frame, txt, Alarmbox.CONFIRMATION);
      if (!al.OK) {
        // A declined overwrite sets error with a null errorinfo, which lets callers tell a user
        // cancel apart from a real failure.
        errorinfo = null;
        error = true;
        finishWork();
        return true;
      }
    }
    File di=null;
    if (!useURI) { di = new File(this.sDir, sFile); }
    else {
      try {
        URI ur = new URI(this.sDir + sFile);
        di = new File("\\\\" + ur.getHost() + ur.getPath());
      } catch (URISyntaxException e) {
        e.printStackTrace();
        errorinfo= "File URL is not accessable";
        error=true;
        finishWork();
        return error;
      }
    }
    if (!di.exists()) {
      errorinfo = "File to save is not accessable";
      error=true;
      finishWork();
      return true;
    }
    // These are the values that getCustomPath, getNewName and getNewPath return to the caller.
    CustomPath=newPath;
    newName = sFile;
    this.newPath=newPath;
    di.length();
    inputFile = di;
    doWork();
    finishWork();
    return error;
  }

  public String getDestPath() { return newPath; }
  GLF glf = null;
  /**
   * Relies on putFile having already logged fto in and set inputFile. The source is deleted only
   * after a successful upload, and a failed delete is only logged, so error stays false.
   */
  public void doWork() {

    error = !fto.putFile(inputFile, newName, pi);
    if (error) { errorinfo = "PutFtpFile().run() Error:" + fto.getErrorInfo(); }
    if (move) { // Delete the source file if it is a move operation
      if (!error) {
        if (!inputFile.delete()) System.out.println("Can not delete the file:" + sDir + File.separator + sFile);
      }
    }
    
  }

  /**
   * putFile calls this on every path after a successful login.
   */
  public void finishWork () {
    fto.closeConnect();
  }
}
