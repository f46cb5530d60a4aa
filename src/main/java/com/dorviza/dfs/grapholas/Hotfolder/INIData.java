/*
 * Buffers INI text as an ordered list of lines. The add methods append "key=value" lines or
 * "[section]" headers. The Get methods scan linearly for a section header, then for the first line
 * in that section that starts with the key. Anything missing yields the caller's default.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.util.Vector;

/**
 * Kleine Klasse um INIfile zwischen zu speichern
 */
public class INIData {
   /**
    * The lines in write order; section lookup depends on this order.
    */
   private Vector<String> Lines = new Vector(50);

   public void add(String sKey, String sValue){
      Lines.add(sKey + "=" + sValue);
   }
   /**
    * Stores the line count under the key, then one numbered key per line. For example, "a\nb"
    * gives Descr=2, Descr0=a and Descr1=b. split drops trailing empty pieces, so "a\n" is stored
    * as a single line.
    */
   public void addMultiline(String sKey, String sValue){
      String[] Zeilen = sValue.split("\n");
      add(sKey,Zeilen.length);
      
      for (int i = 0 ; i < Zeilen.length;i++){
        add( sKey+Integer.toString(i), Zeilen[i]); 
      }
   }
   public void add(String sKey, int iValue){
      Lines.add(sKey + "=" +Integer.toString(iValue));
   }
   public void add(String sKey, double dValue){
      Lines.add(sKey + "="+ Double.toString(dValue));
   }
   public void add(String sKey, boolean bValue){
      if ( bValue ){
         Lines.add(sKey+"=TRUE");
      }
      else{
         Lines.add(sKey+"=FALSE");
      }    
   }
   public void add(String sIn){
      Lines.add(sIn);
   }
   /**
    * Appends the other buffer's lines in their order.
    */
   public void add(INIData sIn){  
      for (String s: sIn.GetSaveData()){
		   Lines.add(s);
      }
   }
   public void addSection(String sIn){
      Lines.add("[" + sIn + "]");
   }
   /**
    * Returns the live vector, so adding to the result changes this buffer.
    */
   public Vector<String> GetSaveData(){
      return Lines;
   }
   /**
    * Returns the text after the first '=' of the first line in the section that begins with the
    * key. A line whose key merely starts with sKey also matches. The method returns null if the
    * section is absent, or if the next "[" header or the end is reached first.
    */
   private String GetKeyValue(String sSection,final String sKey){
      String sBack = null;
      boolean bSectionfound = false;
      for ( int i=0; i<Lines.size();i++){
         if (bSectionfound){
            if ( Lines.get(i).startsWith("[")){
               return sBack;
            }
            if ( Lines.get(i).startsWith(sKey) ){
               sBack = Lines.get(i).substring(Lines.get(i).indexOf('=')+1);
               return sBack;
            }
         }
         else{
            bSectionfound = Lines.get(i).startsWith("["+sSection+"]");
         }
      }
      return sBack;
   }
   public String GetString(String sSection, final String sKey,String sDefault){
      String sBack = GetKeyValue(sSection,sKey);
      if (sBack == null){
         sBack = sDefault;
      }
      return sBack;
  }
   public int GetInt(String sSection, final String sKey,int iDefault){
      String sBack = GetKeyValue(sSection,sKey);
      int iBack;
      if (sBack == null){
         iBack = iDefault;
      }
      else{
         // A value that is not an integer throws NumberFormatException instead of using the
         // default.
         iBack = Integer.parseInt(sBack);
      }
      return iBack;
   }
   public double GetDouble(String sSection, final String sKey, double dDefault){
      String sBack = GetKeyValue(sSection,sKey);
      double dBack;
      if (sBack == null){
         dBack = dDefault;
      }
      else{
          dBack = Double.parseDouble(sBack);
      }
      return dBack;
   }
   public boolean GetBoolean(String sSection, final String sKey, boolean bDefault){
      String sBack = GetKeyValue(sSection,sKey);
      boolean bBack;
      if(sBack == null){
         bBack = bDefault;
      }
      else{
         // Only "TRUE" in any letter case reads as true; any other value present reads as false.
         bBack = sBack.equalsIgnoreCase("TRUE");
      }
      return bBack;
   }
   /**
    * Reads the count, then joins the numbered lines with a newline after each one. So "a\nb", once
    * stored, reads back as "a\nb\n".
    */
   public String GetMultiLine(String sSection,String sKey, String sDefault){
      int iCount = GetInt(sSection,sKey,0);
      String sBack ="";
      for (int i=0; i < iCount; i++){
         sBack = sBack + GetString(sSection,sKey+Integer.toString(i),"") +"\n";
      }
      return sBack;
   }
}
