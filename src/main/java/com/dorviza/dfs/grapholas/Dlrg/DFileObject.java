package com.dorviza.dfs.grapholas.Dlrg;

/**
 * Holds a file name split into a base name, a single trailing digit and an extension, and builds
 * related names from those parts.
 */
public class DFileObject {	
	String basename;  // root
    String extension; // extension
    int nr;          // integer number
    
    public DFileObject() {
        
    }
    
    /** ************************************************************************
     *   setName() eines File nach Muster von NAME + NUMMER + EXTENSION.
     *  zerlegt den Namen in lokale Elemente, die Nummer ist die Ziffer vor der Extension.
     */
    public boolean setName(String name) {
    if(name == null)
        return false;
    // The last dot marks the extension. A result of i <= 0 rejects names with no dot and names
    // that start with one.
    int i = name.lastIndexOf(".");
    if(i <= 0 )
        return false;
    extension = name.substring(i,name.length());
    // Only the one character before the dot is the number: "job3.len" gives basename "job", nr 3
    // and ".len", while "job12.len" gives basename "job1" and nr 2.
    basename = name.substring(0,i-1);
    String no = name.substring(i-1,i);
    try {
        // If that character is not a digit, decode throws and false is returned, but basename and
        // extension have already been overwritten.
        nr = Integer.decode(no);
    }  catch(Exception e) {
        return false;
       }
    return true;
    }
	/* setName () **************************************************************
	*  liest File-Struktur in Elemente auf und setzt danach die Nummer auf no
	* 
	*/
    public boolean setName(String name,int no) {
    if(name == null)
        return false;
    int i = name.lastIndexOf(".");
    if(i <= 0 )
        return false;
    extension = name.substring(i,name.length());
    basename = name.substring(0,i-1);
    String nom = name.substring(i-1,i);
    try {
        // The character before the dot must still parse, even though nr is replaced by no right
        // after.
        nr = Integer.decode(nom);
       } catch(Exception e) { 
        return false;
         }
    nr = no;
  
    return true;
    }
   /**
    * public String getName() fügt lokale Elemente zum String zusammen
    * 
    */ 
    public String getName() {
            // With setName("job3.len", 12) this gives "job12.len", which setName would split again
            // as "job1" and 2.
            return basename + nr + extension;
       }
/*--------------TempName------------------------------------------------------
*/        
   public String getTempName() {
       return basename + "Temp"+ nr + extension;
       }
    
/*-------------TmpName--------------------------------------------------------
**/
public String getTmpName() {
       return basename + "Tmp"+ nr + extension;
       }
/*-----------getXName()-------------------------------------------
*/
public String getXName() {
    return basename+ "X"+ nr + extension;
}
/*------------getPName()----------------------------
*/
public String getPName() {
    return basename + "P"+ nr + extension;
}
// ---------------getDisplayName()-----------------------------------------------
public String getDisplayName() {
    // Returns a fixed name that does not depend on the parsed parts.
    return ".dsp.x";
}
// ---------------getRealDisplayName()-----------------------------------------------
public String getRealDisplayName() {
    return ".rdisp.len";
}
/*-------------genOutName()----------------------------------------------------
 *  setzt abhängig von pflag und der Länge des Basisnamens ein  "Q" bzw. "_" vor dessen Nummernerweiterung.
 *  Basisnamen länger als 6 Zeichen werden auf 5 Zeichen gekürzt.
 * 
 */
public String genOutName(boolean pflag) {
    String wert="";
    if(!pflag) 
      wert =  basename + "Q"+ nr + extension;
     else {
          int len = basename.length();
          // Only base names of 7 or more characters are cut, to 5: "abcdefg" with nr 3 and ".len"
          // gives "abcde_3.len". A 6-character base is kept whole.
          if( len> 6) {
              wert = basename.substring(0,5);
              wert = wert + "_"+ nr + extension;
                      }
           else wert =  basename + "_"+ nr + extension;
           } 
       return wert;
    }
}
