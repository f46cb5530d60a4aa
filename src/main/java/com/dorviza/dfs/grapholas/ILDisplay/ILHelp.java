/*
 * Builds and opens an HTML help page for one interlock ID. The constructor fixes a scratch folder
 * "ILHelp" under the temp directory and a classpath prefix "HtmlHelp/" under the system path.
 * ShowHelp empties the scratch folder, feeds the first help text that HTMLHelp accepts into
 * help.htm, copies the referenced pictures and fixed assets beside it, and opens the page.
 * ILDisplay.trans must be set before ShowHelp runs.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import com.dorviza.dfs.grapholas.HTMLHelp.HTMLHelp;
import com.dorviza.dfs.grapholas.HTMLHelp.myText;
import com.dorviza.dfs.grapholas.HTMLHelp.picList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generates the dialog that displays the help information
 * @see HTMLHelp
 * @see ILDisplay, ILList
 */

public class ILHelp
{
	private String targetDir;
	private String zipFile;
	private HTMLHelp helper;
	private String HelpFile;
	String[][] sExt;
        
    public ILHelp(String[][] sExt, String working,String path,String tmpDir)
	{
        targetDir=tmpDir+File.separator+"ILHelp";
        zipFile=path;
        this.sExt=sExt;
        zipFile= zipFile+"HtmlHelp/";
        HelpFile= targetDir + File.separator + "help.htm";
        helper= new HTMLHelp(HelpFile);
	}
    
	public  boolean ShowHelp(String sID)
	{
        // start with an empty target directory
        deleteDirectory(new File(targetDir));
        // mkdirs recreates the folder that deleteDirectory just removed, together with any missing
        // parents.
        if(!new File(targetDir).exists()){
            new File(targetDir).mkdirs();
        }
        // Texts are tried in this order: language-specific, English, the generic no-help text in
        // the language, then the generic one in English. For example, ID CLAS_FAULT first tries
        // CLAS_FAULT_<extension>.txt and then CLAS_FAULT_en.txt.
        boolean bBack=helper.Make(sID,ExtractText(sID+"_"+ILDisplay.trans.GetExtension(sExt)+".txt"),ILDisplay.trans.Get("INTERLOCK") +" "+ILDisplay.trans.Get("HILFE"));
        if (!bBack) bBack=helper.Make(sID,ExtractText(sID+"_en.txt"),"INTERLOCK Help");
        if (!bBack) bBack=helper.Make(sID,ExtractText("NO_HELP_"+ILDisplay.trans.GetExtension(sExt)+".txt"),ILDisplay.trans.Get("INTERLOCK") +" "+ILDisplay.trans.Get("HILFE"));
        if (!bBack) bBack=helper.Make(sID,ExtractText("NO_HELP_en.txt"),ILDisplay.trans.Get("INTERLOCK") +" "+ILDisplay.trans.Get("HILFE"));
        // Assets are copied only when some text was accepted; the picture names come from the page
        // just generated.
        if(bBack)
        {  
            picList pictures = helper.GetPictures();
            for(String s: pictures.liste)
            {
                ExtractFile(s);
            }
            ExtractFile("company.jpg");
            ExtractFile("stylesheet.css");

            StartDocument(HelpFile);
        }
        
        return bBack;
	}

    /**
     * Copies the classpath resource prefix+sFile byte for byte into the scratch folder. It logs
     * and returns false if the output file cannot be opened or if any read, write or close fails.
     */
    private boolean ExtractFile(String sFile)
    {
        boolean res=true;
        OutputStream out = null;
        try {
            out = new FileOutputStream(targetDir + File.separator + sFile );
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ILHelp.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        String resourcePath=zipFile + sFile;
        InputStream resourceStream = ClassLoader.getSystemResourceAsStream( resourcePath );
        BufferedInputStream bufferedIn = new BufferedInputStream(resourceStream);
        byte[] buffer = new byte[8192];
        int len;
        try {
            while((len = bufferedIn.read(buffer)) >= 0) {
               out.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            Logger.getLogger(ILHelp.class.getName()).log(Level.SEVERE, null, ex);
            res= false;
        }

        try {
            out.close();
            bufferedIn.close();
            if (resourceStream != null) {
                resourceStream.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(ILHelp.class.getName()).log(Level.SEVERE, null, ex);
            res= false;
        }
        return res;
    }

	/**
	 * Reads a UTF-8 text resource line by line into a myText; a missing resource yields an empty
	 * one rather than null.
	 */
	private myText ExtractText(String sFile)
	{
		myText result= new myText();
		String resourcePath=zipFile + sFile;
		InputStream resourceStream= ClassLoader.getSystemResourceAsStream( resourcePath );
		try
		{
			if(resourceStream != null)
			{	
				InputStreamReader in = new InputStreamReader(resourceStream,"UTF-8");

				Scanner scan = new Scanner(in);

				while (scan.hasNextLine())
				{
					String line = scan.nextLine();
					result.lines.add(line);
				}
				scan.close();
				in.close();
			}
		} catch (IOException ex) {
			Logger.getLogger(ILHelp.class.getName()).log(Level.SEVERE, null, ex);
		}
        
        return result;
	}
	public static void StartDocument(String fIn)
	{
		try
		{
			// Hands the file to the Windows shell. start takes its first quoted argument as a
			// window title, so the empty "" fills that slot and fIn is the file that gets opened.
			Runtime.getRuntime().exec(new String[]{"cmd", "/C", "start", "\"\"", fIn});
		} catch (IOException ex) {
			Logger.getLogger(ILHelp.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	/**
	 * Deletes the folder's contents recursively and then the folder itself. Returns false if dir
	 * is missing or is not a directory; otherwise returns whether the final delete succeeded.
	 */
	public static boolean deleteDirectory(File dir) 
	{
	    if( dir.exists() && dir.isDirectory() ) 
	    {
	      String[] files = dir.list();
	      int len = files.length; 
	      for(int i=0; i< len; i++) 
	      {
	        File f = new File(dir, files[i]);
	        if(f.isDirectory()) 
	        {
	          deleteDirectory(f);
	        } else {
	          f.delete();
	        }
	      }
	    }
	    else return false;
	    // The directory is now empty so delete it
	    return dir.delete();
	}
}
