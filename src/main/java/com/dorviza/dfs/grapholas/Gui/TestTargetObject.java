/*
 * Holds an image file name, the dpi folder containing it and that folder's dpi; getTarget joins
 * folder and name.
 */
package com.dorviza.dfs.grapholas.Gui;

import java.io.File;

public class TestTargetObject {
	private String name, dir;
	private int dpi;
		
	public TestTargetObject (String dir, String filename, int dpi){
		name = filename;
		this.dir = dir;
		this.dpi = dpi;
	}
	
	public String getName () {
		return name;
	}
	
	public String getTarget (){
		return dir+File.separator+name;
	}
	
	public int getDpi(){
		return dpi;
	}
}
