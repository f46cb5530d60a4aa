/*
 * Declares the calls a merge client implements: three return a boolean, two a String, and close
 * returns nothing.
 */
package com.dorviza.dfs.grapholas.Gui;

public interface MergeClientInterface
{
	public boolean loadCDIProperties(String s);
	public boolean loadJobProperties(String s);
	public String autoArrangeImages();
	public String createJob();
	public void close();
	public boolean start(String name,String path,String s);
}
