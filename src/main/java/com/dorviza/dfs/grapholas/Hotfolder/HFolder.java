/*
 * Holds the settings of one hotfolder and moves them between three forms. GetSaveData and
 * InitFromSaveData write and read an INI section named by the folder's index. GetCMDData renders a
 * "src { ... }" block for the command file. SaveJDF writes the Info data to CONF/JDFInfo.txt under
 * the input path. iFiletype indexes TypeName and TypeList together.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.io.File;
import java.net.MalformedURLException;

public class HFolder {
   public String sName = "";
   public String sInPath = "";
   public String sOutPath = "";
   public boolean bDelErr = false;
   public int iFiletype =  GRAPHOLASFILE;
   public JDFInfo Info = new JDFInfo();
   public FilterList FListe = new FilterList();
   public String Descr = "";
 
   static final int LENFILE = 0;
   static final int TIFFILE = 1;
   static final  int GRAPHOLASFILE = 2;
   static final String OKDIR = "OK";
   static final String ERRDIR = "ERROR";
   static final String  OUTDIR = "OUTPUT";
   static final String CONFDIR = "CONF";
   /**
    * TypeName and TypeList are parallel arrays indexed by iFiletype. ExtList is indexed instead by
    * FListe.GetOutputFormat().
    */
   static final String TypeName[] = {"len file","tif / tiff file","Grapholas files"};
   static final String TypeList[] = {".len",".tif;.tiff",".len;.tif;.tiff"};
   static final String ExtList[] = {".len",".tif","%src"}; 
   
   public HFolder(){
      
   }
   /**
    * Strings are shared because they are immutable. Info and FListe are rebuilt through their own
    * constructors from the source's objects rather than sharing the references.
    */
   public HFolder(HFolder hf){
      this.sName = hf.sName;
      this.sInPath = hf.sInPath;
      this.sOutPath = hf.sOutPath;
      this.bDelErr = hf.bDelErr;
      this.iFiletype = hf.iFiletype;
      this.Info = new JDFInfo(hf.Info);
      this.FListe = new FilterList(hf.FListe);
      this.Descr = hf.Descr;
   }
   
   /**
    * i must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
    */
   public String GetFileTypeName(int i){
      return TypeName[i];
   }
   /**
    * Writes the section "[i]" with keys that InitFromSaveData reads back under the same names. The
    * Info and FListe lines are appended after them.
    */
   public INIData GetSaveData(int i){
      INIData vBack = new INIData();
      vBack.addSection(Integer.toString(i));
      vBack.add("Name",sName);
      vBack.add("InPath",sInPath);
      vBack.add("OutPath",sOutPath);
      vBack.add("DeleteFiles",bDelErr);
      vBack.add("Filetype",iFiletype);
      vBack.addMultiline("Descr",Descr);
      vBack.add(Info.GetSaveData());
      vBack.add(FListe.GetSaveData());
      return vBack;
   }
   
   /**
    * Missing keys fall back to empty text, false, or GRAPHOLASFILE for the file type.
    */
   public void InitFromSaveData(INIData INI, int i){
      String sNum = Integer.toString(i);
      sName = INI.GetString(sNum, "Name","");
      sInPath = INI.GetString(sNum, "InPath","");
      sOutPath = INI.GetString(sNum, "OutPath","");
      bDelErr = INI.GetBoolean(sNum, "DeleteFiles",false);
      iFiletype = INI.GetInt(sNum, "Filetype",HFolder.GRAPHOLASFILE);
      Descr = INI.GetMultiLine(sNum,"Descr","");
      Info.InitFromSaveData(INI, i);
      FListe.InitFromSaveData(INI, i);
   }
   
   
   /**
    * Spaces in the name become underscores, so "My folder" is written as "My_folder". The okfolder
    * line appears only when bDelErr is set. The source is written as a file URL, while the
    * destination is written as a raw path.
    */
   public INIData GetCMDData(){
      INIData vBack = new INIData();
      vBack.add("");
      vBack.add("");
      vBack.add("src {");
      vBack.add("  name",sName.replace(' ', '_'));
      if ( bDelErr) vBack.add("  okfolder","OK");  
      vBack.add("  src",PathToURL(sInPath));
      vBack.add("  dst",sOutPath);
      vBack.add("  action {");
      vBack.add("    name",TypeName[iFiletype]);
      vBack.add("    srcext",TypeList[iFiletype]);
      vBack.add("    dstext",ExtList[FListe.GetOutputFormat()]);
      
      vBack.add(FListe.GetCMDData(iFiletype));
      
      vBack.add("    }");
      vBack.add("}");
      
      return vBack;
   }

   /**
    * Converts the path to a file URL and strips a trailing slash. For an existing directory
    * "/data/in", toURI gives "file:/data/in/" and the result is "file:/data/in". A
    * MalformedURLException yields an empty result.
    */
   private String PathToURL(String sIn) {
       String sBack;
       try {
         sBack = new File(sIn).toURI().toURL().toString();
       } catch (MalformedURLException ex) {
           sBack = "";
       }
       if ( sBack.length()>0){
          if ( sBack.charAt(sBack.length()-1) == '/'){
             sBack = sBack.substring(0, sBack.length()-1);
          } 
       }
       return sBack;
   }
   
   /**
    * Creates the CONF subfolder if it is missing and ignores whether mkdirs succeeded, then writes
    * Info's save data to JDFInfo.txt in UTF-8.
    */
   public void SaveJDF(){
      String sConfPath = sInPath + File.separator + CONFDIR ;
      File fConf = new File(sConfPath);
      if(!fConf.exists()){
         fConf.mkdirs();
      }
      
      INIRead iniOut = new INIRead(sConfPath + File.separator + "JDFInfo.txt","UTF-8");
      iniOut.AddData(Info.GetSaveData());
      iniOut.WriteINI();
 
   }
   
}
