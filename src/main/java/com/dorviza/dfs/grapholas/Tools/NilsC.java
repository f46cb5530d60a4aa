/*
 * Binds to a native library, picking its name by whether the OS name starts with Windows, and
 * passes progress values to a listener if one was given.
 */
package com.dorviza.dfs.grapholas.Tools;

public class NilsC {
	ProgressCallbackListener pcl;
	
	static {
    	if (System.getProperty("os.name").startsWith("Windows")) {
    		System.loadLibrary("libcnils");
    	} else {
    		System.loadLibrary("cnils");
    	}
    }
	
	public NilsC(ProgressCallbackListener p) {
		pcl=p;
	}
	
	public native String cscj(String cmykStr, String cmodString);
	public native String xyz(int set);
	
	public void callback(double perc) {
		System.out.println("NilsC.callback() start of Method.");
		if (pcl!=null) pcl.updateBar(perc);
	}
}
