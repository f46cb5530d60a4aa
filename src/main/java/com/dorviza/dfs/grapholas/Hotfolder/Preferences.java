/*
 * Keeps application settings: paths taken from the HOME and GRAPHOLASTOP system properties, the
 * measuring unit, and the version and name. It converts values between millimetres and the chosen
 * unit and exports the unit index to a COMMON section.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

/**
 * Application preferences: paths, measuring unit, version and name.
 * */
public class Preferences
{
	public String sBSLRun;
	public String sBSL;
	public String sUnit="mm";
	private int iUnit=0;
	private String[] Units={"mm","inch"};
	public String sSave="";
	public String sCommand="";
	public String sSep="";	
	public String sVersion="12.0";
	public String sAppName="Hotfolder+";
	
	public Preferences()
	{
		sUnit=Units[iUnit];
		sBSLRun=System.getProperty("HOME");
		sBSL=System.getProperty("GRAPHOLASTOP");
		sSep=System.getProperty("file.separator");
		// When HOME is not set, sSave and sCommand stay empty.
		if(sBSLRun!=null)
		{
			sSave=sBSLRun+sSep+"hotfolder.dat";
			sCommand=sBSLRun+sSep+".par"+sSep+"hotfolder.cfg";
		}
	}

	public double GetValueInMM(String sIn)
	{
		double dBack=Double.parseDouble(sIn);
		// For example, "2" in inches gives 50.8 mm.
		if(iUnit==1)	//inches
			dBack*=25.4;
		return dBack;
	}
	
	public String GetValueInUnit(double dIn)
	{
		String sBack="";
		// For example, 25.4 mm is shown as "1.0" in inches.
		if(iUnit==1)	//inches
			sBack=Double.toString(dIn/25.4);
		else
			sBack=Double.toString(dIn);
		
		return sBack;
	}

	public INIData GetSaveData()
	{
		INIData vBack=new INIData();
		vBack.addSection("COMMON");
		// Saves the index, 0 for mm or 1 for inch, rather than the unit's name.
		vBack.add("Unit",iUnit);
		return vBack;
	}
	
	
}
