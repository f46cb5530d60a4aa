/*
 * Loads view settings from .view.prop in the given home directory. Pdefault sets the defaults
 * first, and each key=value entry read by ReadText then overrides its matching field. Keys are
 * matched without regard to case and unknown keys are ignored. When the file yields no entries,
 * the defaults stay and deflt is set.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

/**
 * This is to handle a view property file
 *
 */
public class VProperties {
    public boolean utf=true;

    String PropFile,PropPath,User;
	String Separator,Home;
    ReadText rtxt;
	boolean deflt=false;
	boolean doFileNameMatch=false;
	boolean overlay;
	int language=1;
	boolean useGrapholasFileHandler=false;
	String papersize;

public VProperties(String hom,String usr,String sep) {
        int i,n;
    	Home=hom;
    	User=usr;
    	Separator=sep;
		// Pdefault runs before reading, so a key missing from the file keeps the Pdefault value,
		// which replaces the field initializer (doFileNameMatch becomes true).
		Pdefault();
		PropFile=".view.prop";
		PropPath=Home+Separator;
		// The path is Home+Separator+".view.prop", with '=' splitting key from value.
		rtxt=new ReadText(PropPath+PropFile,'=',utf);
        if((n=rtxt.getSum())<=0) {
	        System.out.println("Can not read property file :"+PropPath+PropFile+". Properties set to Default !");
	        deflt=true;
	        return;
        }
        String[][] result; 
        result=rtxt.getResult();
        // A key that appears twice takes its last value; Converter.getInt gets 1 as the fallback
        // argument for Language.
        for (i=0;i<n;i++) {
	        try {
	            if(result[i][0].equalsIgnoreCase("overlay"))
	            		overlay=Converter.checkState(result[i][1]);
	            else if(result[i][0].equalsIgnoreCase("Language"))
	            		language=Converter.getInt(result[i][1],1);
	            else if(result[i][0].equalsIgnoreCase("useGrapholasFileHandler"))
						useGrapholasFileHandler=Converter.checkState(result[i][1]);
	            else if(result[i][0].equalsIgnoreCase("papersize"))
						papersize=result[i][1];
	            else if(result[i][0].equalsIgnoreCase("doFileNameMatch"))
						doFileNameMatch=Converter.checkState(result[i][1]);
	        }catch(ArrayIndexOutOfBoundsException e) {
	            // A row too short for its index stops reading the remaining rows; values already
	            // read are kept.
	            break;
	        }
        }
	
	    rtxt=null;	// for garbage collect
}
    public void Pdefault() {
		overlay=true;
		language=1;
        useGrapholasFileHandler=false;
		papersize="a4";
		doFileNameMatch=true;
}
}
