/*
 * Loads the native mdbj library the first time the class is initialized, using a Windows-specific
 * library name on Windows, and exposes its functions as native methods.
 */
package com.dorviza.dfs.grapholas.Tools;

public class JMDB
{
	static
	{
		try
		{
			// A load failure is only printed, so the class still initializes, and calls to its
			// native methods then throw UnsatisfiedLinkError.
			if(System.getProperty("os.name").startsWith("Windows"))
			{
				System.loadLibrary("libmdbj");
			}
			else
			{
				System.loadLibrary("mdbj");
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	//mdb functions.
	
	public native int nCreateDummyMDB(String job, int width, int height, int res, int flags);
	public native int nAddBB(int mdb, int x, int y, int length, int height, int flags);
	public native int[] nMerge(int mdb);
	public native int nSetAppropriateHeight(int mdb, int height);
	public native int nFreeMDB(int mdb, String path);
	public native int test(int i);
}
