/*
 * Renames one file inside a remote FTP directory: it logs in at sDir, checks that sFile exists,
 * renames it and closes the connection. The outcome goes into error and errorinfo, which each call
 * resets first.
 */
package com.dorviza.dfs.grapholas.Ftp;

import java.util.Vector;

public class RenameFtpFile {

  public boolean error;
  public String errorinfo;
  private FtpObject ft;

  public boolean getError() { return error; }
  public String getErrorInfo() { return errorinfo; }

  public void renameFile(String sDir, String sFile, String newName, int netTimeOut, Vector drives) {
    error=false;
    errorinfo=null;
    ft = new FtpObject(sDir, drives, netTimeOut, 0);
    if (!ft.loginAndSetDir()) {
      errorinfo = ft.getErrorInfo();
      error = true;
      return;
    }
    if (!ft.exists(sFile)) {
      errorinfo = "This file does not exist: " + sDir + sFile;
      error = true;
      ft.closeConnect();
      return;
    }
    error = !ft.renameTo(sFile, newName);
    if (error) errorinfo="RenameFtpFile Error:"+ft.getErrorInfo();
    ft.closeConnect();
  }

}
