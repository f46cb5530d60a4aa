/*
 * Reads a stored licence key from a property file and checks it with MyFormat, using the
 * modification time of a second file in the same home directory as a check date. The two public
 * check methods differ only in which feature number they ask MyFormat about. When a check fails,
 * checkNNN can ask the user to register, open a Licence dialog and save the new key back into the
 * same property file. All messages come from a Language object built from the language table.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Gui.Licence;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
* Check a product for its validity
* 
*/
public class FPLic
{

String Home,name,defname;
boolean utf=true;
long dte;
Language blang;
protected String newline = "\n";
	
public String[][] isoExt = new String[][] {
  					{"DE","German"},
  					{"EN","English"},
  					{"FR","French"},
  					{"ES","Spanish"},
  					{"NL","Dutch"},
  					{"IT","Italian"},
                	{"JA","Japanese"},
                	{"ZH-Hans","Simplified Chinese"},
                	{"ZH-Hant","Traditional Chinese"}
 };

public FPLic(String[][] sExt, String path, String name, String defname)
{
	// A null table keeps the built-in default list; any other table replaces it before Language is
	// built from it.
	if(sExt !=null)
		isoExt = sExt;
	
	Home = path;
	this.name = name;
	this.defname = defname;
	
	blang = new Language(1,isoExt);
}
/**
* Check the license, offering registration if it is invalid.
* 
*/
public boolean checkLicense()
{
	return checkLicense(true);
}

/**
* Check viewer license for validity.
* @see MyFormat for error codes.
* @return boolean : true if valid.
*/
public boolean checkLicense(boolean doRegister)
{
	
	// The property file is re-read on every check, so a key saved by checkNNN is seen on the next
	// call.
	PropertyFile props = new PropertyFile(Home+File.separator,name,utf);
	
	String lnce = props.getProperty("licence");
	
	// dte is 0 when the date file is missing; the same dte is later handed to the Licence dialog.
	File fdes = new File(Home+File.separator+defname);
	if(fdes.exists())
		dte = fdes.lastModified();
	else
		dte = 0L;
	
	boolean isV16 = MyFormat.isV16(lnce);
	MyFormat myf = new MyFormat(isV16);
		
	// -1 stays when verifyLicense throws, which makes the check below fail.
	int verify=-1;
	try
	{
		verify = myf.verifyLicense(lnce,dte);
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	boolean ok = myf.isEnabled(2);
	
	// Passes only if the feature is enabled and the status is 0 or above 1. For example, status 1
	// or -1 fails and goes on to checkNNN.
	ok&= verify==0 |verify>1;
	
	if(!ok)
		ok = checkNNN(verify, myf, doRegister);
	
	return ok;	
}

/**
 * Same steps as checkLicense(boolean), but asks MyFormat about feature 33 instead of 2.
 */
public boolean checkHFLicense(boolean doRegister)
{
	
	PropertyFile props = new PropertyFile(Home+File.separator,name,utf);
	
	String lnce = props.getProperty("licence");
	
	File fdes = new File(Home+File.separator+defname);
	if(fdes.exists())
		dte = fdes.lastModified();
	else
		dte = 0L;
	
	boolean isV16 = MyFormat.isV16(lnce);
	MyFormat myf = new MyFormat(isV16);
		
	int verify=-1;
	try
	{
		verify = myf.verifyLicense(lnce,dte);
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	boolean ok = myf.isEnabled(33);
	
	ok&= verify==0 |verify>1;
	
	if(!ok)
		ok = checkNNN(verify, myf, doRegister);
	
	return ok;	
}

/**
* Make a license checking procedure and add the licence to the property file.
* 
*/
private boolean checkNNN(int status, MyFormat myf, boolean doRegister)
{
	
	PropertyFile props = new PropertyFile(Home+File.separator,name,utf);
	String[][] lfile = null;


	boolean isReg = false;
	if(doRegister)
	{

		String txt = blang.getMessage(166);
		
		// Status 1 swaps the opening message for a different one; the registration question is
		// appended either way.
		if(status==1)
			txt = blang.getMessage(268);
		
		txt+= newline+blang.getMessage(167);
			
		// The pane returns the index of the chosen button, so 1 means "No". Any other return opens
		// the licence dialog.
		if(doConfirmationPane(txt)==1)
		{
			isReg=false;
		}
		else
		{
			JFrame fr = new JFrame();
			Licence lic = new Licence(fr,blang,dte,2);
			if(lic.getLicence()!=null)
			{
				// Only row 0 is filled: the "licence" key and the entered value.
				lfile = new String[2][2];
			
				lfile[0][0] = "licence";
				lfile[0][1] = lic.getLicence();
				// A failed save shows an error and reports the product as unregistered.
				if(!props.Save(lfile))
				{
					txt = blang.getMessage(206);
		
					doMessagePane(txt);
					isReg=false;
				}
				else
					isReg = true;
			}
			else
				isReg=false;
		}
	}
	return isReg;
}

private int doConfirmationPane(String text)
{
	Object[] options = {"Yes","No"};
	JFrame fr = new JFrame();
	return JOptionPane.showOptionDialog(fr,
		text,"Confirmation Box",JOptionPane.YES_NO_CANCEL_OPTION,
		JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
}

private int doMessagePane(String text)
{
	Object[] options = {"OK"};
	JFrame fr = new JFrame();
	return JOptionPane.showOptionDialog(fr,
		text,"Message Box",JOptionPane.DEFAULT_OPTION,
		JOptionPane.ERROR_MESSAGE,null,options,options[0]);
}
public static void main(String[] args)
{
	
	String[][] sExt = new String[][] {
					{"DE","German"},
					{"EN","English"},
					{"FR","French"},
					{"ES","Spanish"},
					{"NL","Dutch"},
					{"IT","Italian"},
		                	{"JA","Japanese"},
		                	{"ZH-Hans","Simplified Chinese"},
		                	{"ZH-Hant","Traditional Chinese"}
	 };

	
	// Runs a check that offers registration and prints the result.
	FPLic fpl = new FPLic(sExt, "c:\\bsl\\run\\",".gui.lic",".gui.def");
	boolean ok = fpl.checkLicense();
	
	System.out.println("Viewer License is valid ="+ok);
	System.exit(0);
	
}

}
