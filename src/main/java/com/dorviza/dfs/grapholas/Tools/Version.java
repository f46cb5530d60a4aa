/*
 * Reads version data from a ver.inc file of KEY=value lines in a given directory and exposes
 * major, minor, patch level, date, time and extra text through getters. The constructor ignores
 * its argument and sets nothing, so initCoreVersion must run before the getters return anything
 * but zeros and empty strings.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.File;

public class Version {
boolean valid =false;
 int major = 0;
 int minor = 0;
int p_level = 0;
String date ="";
String time ="";
String extra="";
 public Version(boolean init)
{
}
 public void initCoreVersion(String path)
{
// Load the version file
 String PropFile = "ver.inc";
 String PropPath = path + File.separator;
 boolean utf = true;

 ReadText rtxt = new ReadText(PropPath + PropFile, '=', utf);
 // A file yielding no entries is treated like an unreadable one: valid stays false and every value
 // keeps its default.
 if (rtxt.getSum() <= 0) {
  System.out.println
  ("Can not read Version file :" + PropPath + PropFile +
  ". Properties set to Default !");
  valid=false;
  return;
  }
  // Process the values read from the file
  String[][] result = rtxt.getResult();
  valid = true;
  int i = 0;
  try {
  for (i = 0; i < result.length; i++) {
  String tmp = result[i][0].toUpperCase();
  String res = result[i][1].trim();
  // Keys are upper-cased and matched by prefix, and a later matching row overwrites an earlier
  // one.
  if(tmp.startsWith("VER_MAJOR")) {
   major = Converter.getInt(res, 0);
  } 
  else if (tmp.startsWith("VER_MINOR")) {
   minor = Converter.getInt(res, 0);
  }
  else if (tmp.startsWith("VER_PATCHLEVEL")) {
  p_level = Converter.getInt(res, 0);
   }
   else if (tmp.startsWith("VER_DATE")) {
   date = formatDate(res);
   }
   else if (tmp.startsWith("VER_EXTRA")) {
   extra = res; extra = extra.replace('"',' ');
    }
   else if (tmp.startsWith("VER_TIME")) {
   time = formatTime(res);
   }
  }
 }  catch(ArrayIndexOutOfBoundsException e){;}
  catch(NullPointerException ne){;}
  rtxt =null; 
}
 /**
  * Needs at least six characters and inserts slashes after the fourth and sixth, e.g. "12345678"
  * becomes "1234/56/78".
  */
 private String formatDate(String in)
 {
   String res = in.substring(0,4)+"/";
           res += in.substring(4,6)+"/";
           res += in.substring(6,in.length());
           return res;
 }
 /**
  * Needs at least four characters, e.g. "123456" becomes "12:34:56".
  */
 private String formatTime(String in)
 {
  String res = in.substring(0,2)+":";
           res += in.substring(2,4)+":";
           res += in.substring(4,in.length());
           return res;
 }
 public int getMajor()
 {
  return major;
 }
 public int getMinor()
 {
  return minor;
 }
 public int getLevel()
 {
  return p_level;
 }
 public String getDate()
 {
  return date;
 }
 public String getTime()
 {
  return time;
 }
 public boolean isValid()
 {
  return valid;
 }
 public String getExtra(){
  return extra;
}
}
