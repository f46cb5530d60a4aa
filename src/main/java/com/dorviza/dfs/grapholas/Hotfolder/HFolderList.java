/*
 * Keeps an ordered list of HFolder entries and persists it. Read loads entries from the file named
 * by Main.Prefs.sSave. Save writes the preferences, the folder count and one numbered section per
 * folder, saves each folder's JDF file, and then regenerates the command file. A folder's section
 * number is its position in the list, so Read restores the order that Save wrote.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class HFolderList {

   private ArrayList<HFolder> HFolders;
   public HFolderList(){
      HFolders = new ArrayList(10);
   }

   
   /**
    * An index outside the list is ignored rather than throwing.
    */
   public void remove(int i){
	   if ( i >-1 && i < HFolders.size()){
		   HFolders.remove(i);
	   }
   }
   public void add(HFolder h){
	   HFolders.add(h);
   }
   
   /**
    * Shifts later entries up; an index below 0 or above the size throws IndexOutOfBoundsException.
    */
   public void addAt(HFolder h, int index){
	   HFolders.add(index, h);
   }
   
   public HFolder get(int i){
      return HFolders.get(i);
   }
   public int GetSize(){
      return HFolders.size();
   }
   
   /**
    * Builds one row per folder, holding its name, its input path and its file-type name.
    */
   public Vector<Vector>  GetNames(){
      Vector<Vector> list = new Vector();
      for (HFolder h : HFolders) {
         Vector<String> v = new Vector();
         v.add(h.sName);
         v.add(h.sInPath);
         v.add(h.GetFileTypeName(h.iFiletype));
         list.add(v);
      }
      return list;
   }

   public void Save(){
      // Writes nothing when the list is empty, so the saved file and the command file keep their
      // earlier contents.
      if ( HFolders.size() > 0){
         INIRead iniOut = new INIRead(Main.Prefs.sSave);
         //Füge neue Daten hinzu
         iniOut.AddData(Main.Prefs.GetSaveData());
         iniOut.AddData(GetSaveData());
         for ( int i = 0;i <HFolders.size(); i++){  
            iniOut.AddData(HFolders.get(i).GetSaveData(i));
            HFolders.get(i).SaveJDF();
         }

         iniOut.WriteINI();
         SaveCommand();
      }
   }
   
   /**
    * Reads HotfolderCount from the HOTFOLDER section and builds that many folders from sections
    * "[0]" onward. They are appended to the current list, which is not cleared first.
    */
   public void Read(){
      int iFolders = 0;
      File fIn = new File(Main.Prefs.sSave);
      if ( fIn.exists()){
         INIRead iniIn = new INIRead(Main.Prefs.sSave);
         iniIn.ReadINI();
         iFolders =iniIn.GetINIData().GetInt("HOTFOLDER", "HotfolderCount", 0);
         for (int i=0; i < iFolders; i++ ){
            HFolder h = new HFolder();
            h.InitFromSaveData(iniIn.GetINIData(), i);
            HFolders.add(h);
         }
      }
   }
   public INIData GetSaveData(){
      INIData vBack = new INIData();
      vBack.addSection("HOTFOLDER");
      vBack.add("HotfolderCount",HFolders.size());
      return vBack;
   }
    
   public void SaveCommand(){
      // Creates the command file's parent folders before writing, so a new location works on first
      // save.
      new File(Main.Prefs.sCommand).getAbsoluteFile().getParentFile().mkdirs();
      INIRead iniCMD = new INIRead(Main.Prefs.sCommand,"UTF-8");
      iniCMD.AddData(GetCMDData());
      for (HFolder h : HFolders) {
         iniCMD.AddData(h.GetCMDData());
      }
      iniCMD.WriteINI();
   }
   
   /**
    * Fixed header of common defaults written before the folder blocks; lines starting with # are
    * written as comments.
    */
   private INIData GetCMDData(){
      INIData vBack = new INIData();
      
      vBack.add("# Created with " + Main.Prefs.sAppName + " "+ Main.Prefs.sVersion);
      vBack.add("");
      vBack.add("# common defaults");
      vBack.add("poll = 30");
      vBack.add("#maxact = 0");
      vBack.add("minsize = 50");
      vBack.add("#flags = 0\t\t# 1=mtime, 2=case sensitive, 4=persist, 8=over");
      vBack.add("#retry = 3\t\t# max #of retries (on error)");
      vBack.add("#ptimeout = 300\t# persistent timeout");
      vBack.add("#okfolder = OK        # subfolder for processed input files");
      vBack.add("badfolder = ERROR\t# subfolder for errornous input files");
      vBack.add("maxdelay=21600\t# delay time 6h");
      return vBack;
   }
   
}
