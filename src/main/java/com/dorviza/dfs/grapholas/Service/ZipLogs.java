/*
 * Packs program files into a timestamped zip archive behind a progress dialog, and lists or
 * extracts zip archives. startZip opens a ProgressWork with this object as its ProgressInterface.
 * doWork, one of those callbacks, picks the job by mode: mode 0 gathers lib/.bslstate, the run
 * folder and each profile's run folder under the install top and zips them into that top folder,
 * while mode 1 zips the paths in files. createZip walks the list, recursing through folders via
 * addDirectory, filtering with isValid and writing each file with addAFile, while updateWork moves
 * the bar. backupBsl calls setPathes first, which supplies the sourcePrefix and fullZip that
 * addAFile uses.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Bewaeltigung des ZIP-Modes
 */
public class ZipLogs implements ProgressInterface
{
	JButton logs;
	JButton joblogs;
	JButton quit;
	JButton saveC;
	JButton loadC;
	JProgressBar progressBar;
	JFrame dw;
	/**
	 * Set to a message by createZip, addAFile and extractAllZip on an I/O failure; never cleared
	 * on success.
	 */
	public String errorinfo;
	/**
	 * Install top folder plus a separator; doWork passes it as the mode 0 target.
	 */
	public String CustomPath;
	public ProgressWork pw;
	String[] logfiles;
	String[] txt;
	String[] jobLogFiles;
	String[] configFiles;
    public String sourceFolder;
    public String targetPath;
    /**
     * Parent folder of sourceFolder with a trailing separator, stripped from the front of each
     * entry path.
     */
    public String sourcePrefix;
    public String fullpath;
    public String backupName;
    public String fullZip;    
    /**
     * Number of files written by addAFile, reset at the start of each createZip.
     */
    int filecount;
    /**
     * Paths zipped in mode 1; must be filled, along with fullpath, before backupDebug runs.
     */
    public Vector<String> files;   
    public int mode = 0;    // 0 = BSL-Environment, 1= Debug
    EnvironmentObject evo;
    
	public ZipLogs()
	{
	}

	public ZipLogs(JFrame dw, EnvironmentObject evo)
	{
		this.evo = evo;
	    this.dw = dw;
	    String Home = evo.gsp.getGrapholasTop();
	    CustomPath = Home + File.separator;
	    backupName = "AutoBackup_[";       
        setBackupName(backupName);
	}

	/**
	 * Sets backupName to s followed by the current time as day_month_year_hour-minute-second, a
	 * closing bracket and .zip; the month abbreviation follows the default locale. Call it before
	 * setPathes, which copies backupName into fullZip.
	 */
	public void setBackupName(String s) {
		SimpleDateFormat          datef;
	    long millis = new java.util.Date().getTime();
        datef = new SimpleDateFormat("dd_MMM_yy_HH-mm-ss");
        this.backupName = s;
        String wert = datef.format(new java.util.Date(millis));
        backupName += wert + "]";
        backupName+=".zip";	
	}
	public void startZip() {
		pw = new ProgressWork(dw, this, evo.glf, 1);
	    pw.init(false, 0, 100, evo.blang.getText(592), evo.blang.getText(419), null);
	    try {
	    	pw.startWork();
	    } catch (Exception ex) {
	    	System.out.println("Failed !");
	    }	
	}
	
	/**
	 * Normalises both paths to end in a separator and derives sourcePrefix; e.g. bslroot "/opt/gr"
	 * gives sourceFolder "/opt/gr/" and sourcePrefix "/opt/". If the trimmed source has no
	 * separator, sourcePrefix keeps its previous value.
	 */
	public void setPathes(String bslroot, String target) {
    	sourceFolder = bslroot;	
    	targetPath = target;
    	if (!sourceFolder.endsWith(File.separator))
    		sourceFolder+=File.separator;
    	if (!targetPath.endsWith(File.separator))
    		targetPath+=File.separator;
        String tmp = sourceFolder;
        if (tmp.endsWith(File.separator))
        	tmp = tmp.substring(0,tmp.length()-1);
        int i = tmp.lastIndexOf(File.separator);
        if (i >= 0) {
        	sourcePrefix = tmp.substring(0, i+1);
        } 
        fullpath = targetPath;
        fullZip = fullpath+backupName; 	
	}
	
	/**
	 * Zips the paths in files into fullpath+backupName without the differential check; always
	 * returns true, so errors only show in errorinfo.
	 */
	public boolean backupDebug() {
		String[] li = new String[files.size()];
		files.copyInto(li);
		createZip(li,fullpath,backupName,false);
		return true;
	}
    /**
     * Returns true whatever createZip reports; failures only show in errorinfo.
     */
    public boolean backupBsl(String bslr,String targ) {
    	setPathes(bslr,targ);
        Vector<String> source = new Vector<String>();
        source.addElement(sourceFolder+"lib"+File.separator+".bslstate");
        source.addAll(getRunDir(sourceFolder));
		String profiles = sourceFolder + "profiles"+File.separator;
		File fi = new File(profiles);
		if (fi.exists()) {
			String[] list = fi.list();
			for (int n=0; n< list.length;n++) {
				File f = new File(profiles+list[n]);
				if (f.isDirectory()) {
					source.addAll(getRunDir(profiles+list[n]+File.separator));
				}
			}
		}
		String[] li = new String[source.size()];
		source.copyInto(li);
		createZip(li,fullpath,backupName,false);
		return true;
	}
    public Vector<String> getRunDir(String s) {
    	Vector<String> source = new Vector<String>();
        source.addElement(s+"run"+File.separator);
        return source;
    }
    /**
     * opath must end in a separator because the archive is created at opath+outname; the folder is
     * created first if missing. The bar starts at 20 and gains 20 per listed path, capped at 90,
     * so three paths give 40, 60 and 80. An IOException while opening or closing the archive sets
     * errorinfo and returns false.
     */
    public boolean createZip(String[] filenames,String opath, String outname, boolean differential)
    {    
    	boolean ok = true;  	 
       	// Create output directory if not existing !
       	//-------------------------------------------
    	File fi = new File(opath);
    	fi.mkdirs();
		byte[] buf = new byte[1024];
		filecount=0;
        try 
        {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(opath+outname));
            int pr = 20;
            updateWork(pr);
            
            for (int n=0;n<filenames.length;n++)
            {
            	fi = new File(filenames[n]);
            	if (fi.isDirectory()) {
            		ok = addDirectory(out,fi,buf,differential);
            	} else {
                	String p = Converter.getPath(filenames[n]);
                	String file = Converter.getFileName(filenames[n]);
                	addAFile(out,p,file,buf,differential);
            	}
            	pr+=20;
            	if (pr > 90)
            		pr = 90;
                updateWork(pr);
            }
            out.close();
        } 
        catch (IOException e) 
        {
        	errorinfo = "Unable to create file:"+outname;
			return false;
        }    	
		return ok;
    }

    /**
     * Rejects folders named mergelog and .log files whose name starts with merger or exposer, all
     * ignoring case; e.g. Merger_1.log is skipped, merger.txt is kept.
     */
    private boolean isValid(File f) {
    	boolean res = true;
    	String name = f.getName().toLowerCase();
    	if (f.isDirectory()) {
    		res = name.equalsIgnoreCase("mergelog") ? false:true;
    	} else {
    		String extension = Converter.getFileType(name);
    		if (extension.equalsIgnoreCase(".log") 
    			&& (name.startsWith("merger") 
    				|| name.startsWith("exposer")))
    		{
    			res = false;
    		}	
    	}
    	return res;
    }
    /**
     * Adds every accepted file below fdes, recursing into subfolders, and stops at the first file
     * or subfolder that fails, returning false.
     */
    private boolean addDirectory(ZipOutputStream out,File fdes,byte[] buf,boolean differential)
    {
    	boolean ok = true;
    	String path = fdes.getPath();
    	if (!path.endsWith(File.separator))
    		path+=File.separator;
    	String[] subfolders = fdes.list();
    	boolean valid = true;
    	for (int n=0;n<subfolders.length;n++) { 
    		File fi = new File(path+subfolders[n]);
    		valid = isValid(fi);
    		if (!valid)
    			continue;
    		if (valid && fi.isDirectory()) {
    			if (addDirectory(out,fi,buf,differential) == false) {
    				ok = false;
    				break;
    			}
    		} else {
	    		if (valid) {
	    			if (addAFile(out,path,subfolders[n],buf,differential) == false)
	    			{
	    				System.out.println("AA.createZip() error adding file "+path+subfolders[n]);
	    				ok = false;
	    				break;
	    			}
	    		}
    		}
    	}
    	return ok;
    }
    
    /**
     * The entry name is path+name with everything up to and including the first occurrence of
     * sourcePrefix removed, so with sourcePrefix "/opt/" the file "/opt/gr/run/a.txt" becomes
     * "gr/run/a.txt". Mode 1 uses the bare file name, and a repeated name there makes putNextEntry
     * throw a ZipException, which returns false. sourcePrefix must be non-null for indexOf.
     */
    private boolean addAFile(ZipOutputStream out, String path, String name,byte[] buf,boolean differential) 
    {
        int len;
        FileInputStream in = null;
    	boolean ok = false;
    	boolean fake = false;
        try 
        {
        	if (fake == false) {
        		String entryFile = name;
             String rPath = path;
             int i = rPath.indexOf(sourcePrefix);
             if (i >= 0) {
             	rPath = rPath.substring(i+sourcePrefix.length(), rPath.length());
             }
             
             // Check the files to be added
             // or have changed inbetween
             //----------------------------
             boolean addIt = true;
             File elementFile = new File(path+entryFile);
             // In differential mode a file is skipped when fullZip already has an entry under the
             // same name with equal size and modification time. A missing archive, a missing entry
             // (getEntry returns null, so getSize throws) or any other error falls through to
             // adding the file.
             if (differential == true) { 		 
            	 
                 File testf = new File(fullZip);
                 if (testf != null && testf.exists() && testf.length() > 0) {
	                 try {
		                 ZipFile zipFile = new ZipFile(fullZip);
		                 try {
		                 ZipEntry ozi = zipFile.getEntry(rPath+entryFile);
		                 
		                 // Get infos from the zip current entry
		                 //=====================================
		                 long zs = ozi.getSize();
		                 long fs = elementFile.length();
		                 long zti = ozi.getTime();
		                 long fti = elementFile.lastModified();
		                 
		                 // when everything matches, don't add the file
		                 //--------------------------------------------
		                 if (zs == fs && zti==fti) {
		                	 addIt = false;
		                 }
		                 } finally {
	                	 zipFile.close();
		                 }
                	} catch(Exception ex) {
             			/* empty */
             			}
                 }
             }
             if (addIt == true) {
		        in = new FileInputStream(path+name);
		        ZipEntry entry = null;
		        if (mode == 0)  { 
		            entry = new ZipEntry(rPath+entryFile);
		        } else {
		        	entry = new ZipEntry(entryFile);
		        }
		        // Stores the file's own modification time so a later differential run can compare
		        // it.
		        entry.setTime(elementFile.lastModified());
		        out.putNextEntry(entry);
		        while ((len = in.read(buf)) > 0) 
		            out.write(buf, 0, len);
		       	in.close();
		       	filecount++;
             }
        	}
        } 
        catch (IOException e) 
        {
        	errorinfo = "Unable to add file:"+path+name;
        	e.printStackTrace();
        	if (in != null) {
        		try { in.close(); } catch (IOException ex) { /* empty */ }
        	}
        	return false;
        }    	
        ok = true;
        return ok;
    }
    /**
     * Returns the entry names in archive order as Strings, or null when the archive cannot be
     * opened or read.
     */
    public Vector listZipContent(String filename) {
    	Vector list = new Vector();
        try 
	    {	    	
	        ZipFile zf = new ZipFile(filename);
	        Enumeration entries = zf.entries();
	        while (entries.hasMoreElements()) {
	            String zipEntryName = ((ZipEntry) entries.nextElement()).getName();
	            list.add(zipEntryName);
	        }
	        zf.close();
        } catch (IOException e) {
        	return null;
        }
        return list;
    }
    /**
     * Extracts every entry of zipfile relative to the current working directory, replacing
     * existing files and creating parent folders. On an IOException both streams are closed,
     * errorinfo names the entry being handled and false is returned; entries written before stay
     * on disk.
     */
    public boolean extractAllZip(String zipfile)
    {
    	String zipEntryName = "";
    	ZipInputStream zin = null;
    	OutputStream out = null;
        try 
	    {
	           int len;
	           zin = new ZipInputStream(new FileInputStream(zipfile));
	           String baseDir = new File(".").getCanonicalPath() + File.separator;
	           ZipEntry entry;
	           while((entry = zin.getNextEntry()) != null) {
	        	   zipEntryName = entry.getName();
	        	   System.out.println("extractAllZip() name="+zipEntryName);
	        	   File f = new File(zipEntryName);
	        	   // skip entries that would be written outside the working directory
	        	   if (!f.getCanonicalPath().startsWith(baseDir)) {
	        		   continue;
	        	   }
	        	   if (f.exists()) {
	        		   f.delete();
	        	   } 
	        	   if (f.getParentFile() != null) {
	        		   f.getParentFile().mkdirs();
	        	   }
	               out = new FileOutputStream(entry.getName());
	               byte[] buf = new byte[1024];
	               while ((len = zin.read(buf)) > 0) 
	               	out.write(buf, 0, len);
	               out.close();
	           }
	           zin.close();
        } 
	    catch (IOException e) 
	    {
	    	System.out.println("Unable to write file:"+zipEntryName);
	    	errorinfo = "Unable to write file:"+zipEntryName;
	    	if (out != null) {
	    		try { out.close(); } catch (IOException ex) { /* empty */ }
	    	}
	    	if (zin != null) {
	    		try { zin.close(); } catch (IOException ex) { /* empty */ }
	    	}
			return false;
	    }    	
		return true;
	}
    
	public void doQuit()
	{
	}
	/**
	 * Shows text in a modal dialog with a single OK button and returns the chosen option's index,
	 * or -1 when the dialog is closed.
	 */
	private int doMessagePane(String text)
  	{
  		Object[] options = { "OK" };
  		return JOptionPane.showOptionDialog(dw, 
  								text,"Message Box",				                      
  								JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,	
  								null, options, options[0]);
  	}
	
	public void doWork() {
		if (mode == 0)  { 
				backupBsl(evo.gsp.getGrapholasTop(),CustomPath);
		} else {
				backupDebug();
					
		}
	}
	/**
	 * Only mode 1 tells the user where the archive was written.
	 */
	public void finishWork() {
		if (mode == 1) {
			doMessagePane(evo.blang.getMessage(734)+" "+fullZip);
		}	
		doQuit();
	}
	public void doAbort() {
	}		
	
	/**
	 * Does nothing when pw is null, e.g. when createZip runs without startZip.
	 */
	public void updateWork(int v) {
		if (pw != null)
			pw.setValue(v);
	}	
	public void selectSecondBar(String note) {
	}
	public void resetSecondBar() {		
	}
}
