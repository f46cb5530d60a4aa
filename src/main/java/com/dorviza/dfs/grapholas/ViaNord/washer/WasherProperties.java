/*
 * Loads washer connection settings from an INI file in a given directory and exposes them through
 * getters. read must run first, because until then every field holds its Java default (null, false
 * or 0). Only the address and the register-sending flag can be changed afterwards through setters.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

import com.dorviza.dfs.grapholas.ViaNord.utils.INIData;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WasherProperties {
   private INIData Ini;

   //CONNECTION
   private String Address;
   private boolean Debug;
   private int Polltime;
   private int AnswerTimeout;
   private boolean SendRegister;
   private int Startreg;
   private int Regcount;
   private File HomeDir;

   public void read(File homedir,String ininame) throws IOException {
      HomeDir = homedir;
      Ini = new INIData();
      // Joins the directory's absolute path and the file name, so "/opt/washer" with "washer.ini"
      // gives "/opt/washer/washer.ini".
      String inipath = HomeDir.getAbsolutePath() + File.separator + ininame;
      Logger.getLogger(WasherProperties.class.getName()).log(Level.INFO, "Read configuration from " + inipath);
      // If the file cannot be read, no setting is assigned and an IOException is thrown, but
      // HomeDir and Ini have already been replaced.
      if (Ini.read(new File(inipath))) {

         // Every key comes from section CONNECTION, and a missing key takes the default shown,
         // such as 31 for REGCOUNT.
         Address = Ini.getString("CONNECTION", "ADDRESS", "127.0.0.1");
         Debug = Ini.getBoolean("CONNECTION", "DEBUG", false);
         Polltime = Ini.getInt("CONNECTION", "POLLTIME", 1000);
         AnswerTimeout = Ini.getInt("CONNECTION", "ANSWERTIMEOUT", 4000);
         SendRegister = Ini.getBoolean("CONNECTION", "SENDREGISTER", false);
         Startreg = Ini.getInt("CONNECTION", "STARTREG", 0);
         Regcount = Ini.getInt("CONNECTION", "REGCOUNT", 31);

         if(Debug) Logger.getLogger(WasherProperties.class.getName()).log(Level.INFO, "AsahiWasher DEBUG IS ON");

      } else {
         throw new IOException("WasherPropierties: can not open " + inipath);
      }
   }

   public String getAddress() {
      return Address;
   }

   public boolean isDebug() {
      return Debug;
   }

   public int getPolltime() {
      return Polltime;
   }

   public int getAnswerTimeout() {
      return AnswerTimeout;
   }

   public boolean isSendRegister() {
      return SendRegister;
   }

   public int getStartreg() {
      return Startreg;
   }

   public int getRegcount() {
      return Regcount;
   }

   public File getHomeDir() {
      return HomeDir;
   }
   public void setSendRegister(boolean SendRegister) {
      this.SendRegister = SendRegister;
   }
   public void setAddress(String Address) {
      this.Address = Address;
   }
}
