/*
 * Holds one directory-listing entry (name, size, directory flag, date text, change state, lookup
 * key) and fills its job name, ink name and extension from the file name through `Converter`.
 * Setting the name through `setFilename` recomputes those three fields. Sorting follows the
 * receiving object's `byDate` flag: it orders by `millis` when set and by case-insensitive file
 * name otherwise.
 */
package com.dorviza.dfs.grapholas.Tools;

 public class GFileObject implements Comparable{
       public String filename;
       public long filesize;
       public boolean isDir;
       public String date;
       /**
        * Starts at 1, and no method in this class changes it.
        */
       public int repCount=1;
       public int isChanging;
       public String jobname;
       public String ink;
       public String extension;
       public boolean byDate;
       public long millis;
       public JDFListObject jlo;
       private String key, id;
       /**
        * Gives a null name, size -1 and empty date text, so the three derived fields come from
        * `Converter` given null.
        */
       public GFileObject(){
           this(null, -1, false, "");
       }
       public GFileObject(String n, long s, boolean d, String dat){
           this(n,s,d,dat,0,0,false);
       }
       public GFileObject(String n, long s, boolean d, String dat, long mil, boolean ordByDate){
           this(n,s,d,dat,0,mil,ordByDate);
       }
 /**
  * Every other constructor ends here, with `isChanging` 0 unless given.
  */
 public GFileObject(String n, long s, boolean d, String dat, int ic,long mil, boolean ordByDate){
           filename=n;
           filesize=s;
           isDir=d;
           date=dat;
           isChanging=ic;
           jobname=Converter.getJobName(filename);
           ink=Converter.getInkName(filename);
           extension=Converter.getFileType(filename);
           jlo=null;
           millis=mil;
           byDate=ordByDate;
       }
       public String getFilename(){return filename;}
       public long getFilesize(){return filesize;}
       public boolean getType(){return isDir;}
       public String getDate(){return date;}
       public int getIsChanging(){return isChanging;}
       public void setIsChanging(int is){isChanging=is;}
       public int getRepeatCount(){return repCount;}
       /**
        * Keeps `jobname`, `ink` and `extension` consistent with the new name.
        */
       public void setFilename(String s){filename=s;jobname=Converter.getJobName(filename);
       ink=Converter.getInkName(filename);extension=Converter.getFileType(filename);}
       public void setKey(String key, String id){this.key=key;this.id=id;}
       public String[] getKey(){String [] r=new String[2];r[0]=key;r[1]=id;return r;}
       public String getJKey(){return key;}
       public String getJID(){return id;}
       public String toString(){return filename;}
       /**
        * The argument must be a `GFileObject`, or the cast throws `ClassCastException`. By date,
        * millis 100 against 200 gives -1 and equal values give 0. By name, both file names must be
        * non-null.
        */
       public int compareTo(Object m){
           if ( byDate ){
               long u=((GFileObject)m).millis;
               return (millis<u) ? -1 : ((millis==u) ? 0 : 1);
           }else{
               String t1=filename.toLowerCase();
               String t2=((GFileObject)m).filename.toLowerCase();
               return t1.compareTo(t2);
           }
       }
}
