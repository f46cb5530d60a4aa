/*
 * Command-line tool that changes or queries one entry in the user's .gui.def or .gui.prop file.
 * main reads the flags, loads the chosen settings, passes the entry to their checkKey and saves
 * them. getKey splits name=value for the .gui.prop path. Any failure shows a usage dialog before
 * the process exits.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.framework.result.EGOperationResultSimple;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Change
	{

	public Change()
	{
	}

	/**
	 * The key is the text before the first '=', and the value runs to the first following tab,
	 * else '#', else the end. Example: "Speed=200\t#x" gives {"Speed","200"}. Without '=' the key
	 * is the whole line and the value is null.
	 */
	public static String[] getKey(String line)
	{
		int ii,q;
		String res0,res1;
		String[] res;
				
		//Split and find entry:
		res1=null;
		res0=line;
		q=res0.indexOf('=');
		if (q>=0)
		{
			ii=res0.indexOf('\t', q+1);
			// Only a tab or '#' after the '=' counts.
			if (ii<=0) ii=res0.indexOf('#', q+1);
			if (ii<=0) ii=res0.length();
			res1=res0.substring(q+1,ii);
			res0=res0.substring(0,q);
		}
				
		res=new String[2];
		res[0]=res0;
		res[1]=res1;
		return res;
	}
	
	public static void main(String[] args)
		{
		boolean error,query;
		int who;
		Properties dProp;
		String line,Home,User,file,errorInfo;
		EnvironmentObject evo;
	
		evo=new EnvironmentObject(null);
		evo.init();
		
		error=false;
		who=0;
		query=false;
		errorInfo="";
		line="";
		
		try
			{
			// -d selects .gui.def (the default), -p selects .gui.prop and -q queries; any other
			// argument is the entry, and the last one wins.
			for (int n=0;n<args.length;n++)
				{
				if (args[n]!=null)
					{
						if (args[n].startsWith("-d")) who=0;
					else
					if (args[n].startsWith("-p")) 
						{
						who=1;
						}
					else
						if (args[n].startsWith("-q")) query=true;
					else
						{
						line=args[n];
						}
					}
				}
			}
		catch(ArrayIndexOutOfBoundsException ex)
			{
			}
		
		Home=evo.gsp.getHome();
		User=evo.gsp.getUser();
		file="";
		if (error==false)
			{
			if (who==0)
				{
				EGOperationResultSimple res;
				
				
				file=Home+File.separator+".gui.def";
				res=evo.def.loadDef(file, null, 0,evo.allowDFSExplorer);
				// A missing file is created by the save below; one that exists but could not be
				// read is not overwritten with the defaults.
				error=res.hasError() && new File(file).exists();
				errorInfo=res.getMesg();
				try
					{
					if (evo.def.checkKey(line,evo.allowDFSExplorer)==false)
						{
						error=true;
						errorInfo="Unknown Key :"+line;
						}
					else
					if (error==false)
						{
						evo.def.defFile=file;
						EGOperationResultSimple result=evo.def.saveDef(User);
						error=result.hasError();
						errorInfo=result.getMesg(); 
						}
					}
				catch(Exception ex)
					{
					error=true;
					errorInfo="Unable to read the file!";
					}
				}
			else
				if (who==1)
					{
					dProp=new Properties(Home,User,File.separator);
					file=dProp.PropPath+".gui.prop";
					String k[];
					try
						{
						k=getKey(line);
						// A query only checks the key, passing a null value, and never saves.
						if (query==false)
							{
							if (dProp.checkKey(k[0],k[1],false)==false)
								{
								error=true;
								errorInfo="Unknown Key :"+line;
								}
							else
								{
								// The message is set even on success, but it is shown only when
								// error is true.
								error=dProp.SaveProperties()==false;
								errorInfo="Could not Save property file:.gui.prop";
								}
							}
						else
							{
							if (dProp.checkKey(k[0],null,true)==false)
								{
								error=true;
								errorInfo="Unknown Key :"+line;
								}
							}
						}
					catch(Exception pex)
						{
						error=true;
						errorInfo="Exception in changing the Properties...";
						pex.printStackTrace();
						}
					}
			}
		if (error)
			{
			JFrame f;
			String text[]=new String[10];
			int index;
				
			// A visible empty frame serves as the dialog's parent and is disposed afterwards.
			f=new JFrame();
			f.setVisible(true);
		
			index=0;
			text[index++]="Line=|"+line+"| tried on file |"+file+"|";
			text[index++]="Error: "+errorInfo;
			text[index++]=" ";
			text[index++]="Usage: ";
			text[index++]="Command : change [-d;-p] [name]=[value]";
			text[index++]="Options : -d ; for .gui.def";
			text[index++]="Options : -p ; for .gui.prop";
			text[index++]="Options : -q ; for query of a value";
			text[index++]="Options : name=value ; for the changed entry in the file";
			text[index++]="Example: change -d Language=1";
			JOptionPane.showMessageDialog(f,text);
			f.dispose();
			}
		// Exits with status 0 whether or not an error occurred.
		System.exit(0);
		}

}
