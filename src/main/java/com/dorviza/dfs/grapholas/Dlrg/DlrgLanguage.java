/*
 * Loads the language-dependent texts into a 200-element array, choosing the resource file from a
 * language constant.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SyntaxErrorException;

public class DlrgLanguage  {
/*  	
    reads resource files with language dependent texts
 */

    static final  int DEUTSCH = 0,  ENGLISH = 1,  FRENCH = 2,  DUTCH = 3;
  	String[] text = new String[200];
    
    public DlrgLanguage() {
     
           }
   

 /**
  * Maps 1 and 2 to themselves, 3 to 4 and any other code to 0.
  */
 public int getLanguageCode(int code) {
     int langu = 0;
                switch (code) {
                    case 1:
                        langu = 1;
                        break;
                    case 2:
                        langu = 2;
                        break;
                    case 3:
                        langu = 4;
                        break;
                    default:
                        langu = 0;
                        break;
                }
       return langu;
   }
   
   /**
    * Unknown language values fall back to the German file; a SyntaxErrorException is printed and
    * gives false, otherwise the loader's own result is returned.
    */
   public boolean readLanguage (int language) {
		String lang = "Deutsch.txt";
		switch (language) {
		case ENGLISH:
			lang = "English.txt";
			break;
		case FRENCH:
			lang = "French.txt";
			break;
		case DUTCH:
			lang = "Dutch.txt";
			break;
		default:
			lang = "Deutsch.txt";
			break;
		}
       		// laden der sprachdatei
                String charset = "UTF-8";
		try {     
                    return ReadText.loadLanguageFile(true, null, lang, charset, text);
                    
		}
		catch (SyntaxErrorException ex) {
			System.out.println(ex);
		}
           return  false;
   }// end readLanguage
  
   
    
    
}
