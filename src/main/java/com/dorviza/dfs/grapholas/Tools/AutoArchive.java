/*
 * Moves old files from one folder into a dated zip in that same folder and deletes the originals
 * that went in. checkToArchive decides whether a run is due, init stores the filter, path and
 * type, and archive lists the folder with this object as its FilenameFilter. doZip then runs
 * doWork through a SwingWorker while the active flag is set. createZip writes the entries through
 * addAFile and addDirectory and collects each copied original in zipped. It deletes those only
 * after the zip is closed. State such as list, path, filter, filecount and zipped carries over
 * from one step to the next, so the steps have to run in this order.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AutoArchive implements FilenameFilter {
    /**
     * A file is archived only when its age in whole days is greater than this.
     */
    public int ageOfActivation =
            60; // days
    public int archiveInterval = 30; // days (1=daily;  =7 weekly,= 30 , monthly (if 0: each monday)

    private Vector<String> filter = null;
    private String path = null;
    private String type;
    /**
     * Number of files accepted by the current listing; accept takes no more files once it reaches
     * 65535, and init resets it.
     */
    private long filecount;


    /**
     * Set to a message on I/O failures and never cleared, so it shows the latest failure.
     */
    public String errorinfo ="";
    /**
     * Day number, counted in days since 1970, of the last run that checkToArchive started; a
     * caller can pass it back later as last.
     */
    public int daydone=0;
    SwingWorker worker;
    String[] list;
    /**
     * Read and written only through the synchronized accessors, because the background work
     * changes it while other code polls it.
     */
    boolean active =false;
    // Originals already in the zip; deleted only once the zip is closed.
    private Vector<File> zipped = new Vector<File>();

    public AutoArchive(int ageOfActivation,    // keep older files as days in working directory
                       int archiveInterval) { // archive each n days
      this.ageOfActivation = ageOfActivation;
      this.archiveInterval = archiveInterval;
    }

    /**
     * last is a day number of the same kind as daydone. The result is false when a run is still
     * active, the interval is negative, fewer than archiveInterval days have passed or today is
     * not Monday. True means the zip work was started, not that it has finished.
     */
    public boolean checkToArchive(int last, Vector<String> f, String path, String type) { // archive each interval  in days (1=daily; 7 = weekly)
      if(getActive()) return false;
      if(archiveInterval <0) return false; // negative: disabled
      long millis = new Date().getTime();
      // Whole days since 1970 from the millisecond clock, for example 1,700,000,000,000 ms gives
      // 1,700,000,000 s, then 472222 h, then 19675 days.
      int day = (int) ((millis / 1000) / 3600 /24) ; // # days since 1970 (yy* 365)
      // With last 19645 and day 19675, diff is 30, which passes an interval of 30. An interval of
      // 0 lets any Monday through.
      int diff =day-last;
      if(diff <archiveInterval) return false;

      GregorianCalendar dat= new GregorianCalendar();
      dat.setTimeInMillis(millis);
      int dy =dat.get(Calendar.DAY_OF_WEEK);
      if(dy !=Calendar.MONDAY) return false;

      // archive reads path, so init has to run first.
      init(last,f,path,type);
      try {
        // archive either returns 0 or throws; a thrown exception returns false and leaves daydone
        // unchanged.
        if (archive() < 0) {
          // there was an error
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
      daydone =day;
      return true;
    }
    public synchronized void setActive(boolean b){
      active =b;
    }
    public synchronized boolean getActive(){
      return active;
    }
        /**
         * here the default values can be overwritten
         * @param last int
         * @param f Vector
         * @param path String
         * @param type String
         */

    private void init(int last, Vector<String> f, String path, String type) {// archive each n days to monday
        filter = f;
        this.path = path;
        this.type = type;
        filecount =0;
        if(!this.path.endsWith(File.separator)) this.path +=File.separator;
    }

    /**
     * Throws if the path is unset or does not exist. A zip is made only when more than one entry
     * matches, so a single old file is left in place.
     */
    public int archive() throws Exception {
        if (this.path == null) throw new Exception("No path defined!");

        File fi = new File(this.path);
        if (!fi.exists()) throw new Exception(
                "Path not existing !" + this.path);
        // list calls accept for each entry, which also counts the accepted files in filecount.
        list = fi.list(this);
        if(list.length>1) {
          doZip();
        }
        return 0;// all OK;
      }

    private void doZip() {
      worker = new SwingWorker() {
        public Object construct() {
          return doWork();
        }
        public void finished() {
          setActive(false);
        }
      };
        // The flag is set before the worker starts, so checkToArchive and any polling loop see the
        // run as busy at once.
        setActive(true);
        worker.start();
      }

      public boolean doWork() {
        setActive(true);
        SimpleDateFormat datef = new SimpleDateFormat("yyyy_MM_dd");
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));
        // The name is today's date as year_month_day followed by type and ".zip"; a type of
        // "_html" gives a name ending in "_html.zip".
        String name = wert + this.type + ".zip";
        name = Converter.findNewName(this.path, name);
        name = this.path + name;
        if (!createZip(list, name)) return false;
        return true;

      }

        /**
         * Refuses to overwrite an existing zip. zipped is cleared first, so only files taken into
         * this zip are deleted.
         */
        public boolean createZip( String[] filenames, String outname) {
            File fi = new File(outname);
            if (fi.exists()) {
                System.out.println("AA.createZip() error: File "+outname+  " exists");
                return false;
            }
            final int BUFFER = 1024;
            byte[] buf = new byte[BUFFER];
            boolean added = true;
            zipped.clear();
            try {
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outname));
                String name;
                for (int i = 0; i < filenames.length; i++) {
                    name = filenames[i];
                    File fdes = new File(path+name);
                    if (fdes.isDirectory()) {
                      if(!addDirectory(out, fdes,name,filenames,buf)) {
                        System.out.println("AA.createZip() error adding folder "+name);
                        // The first failing entry stops the loop. The zip is still closed and the
                        // method returns false.
                        added = false;
                        break;
                      }
                    }
                    else {
                        if(!addAFile(out, fdes,"",name,buf)) {
                            System.out.println("AA.createZip() error adding file "+name);
                            added = false;
                            break;
                        }
                    }
                }
                out.close();
                // Originals are deleted only once the zip is closed. Files inside a subfolder
                // enter zipped before the folder does, so the folder is already empty when its
                // turn comes. An IOException skips this step and every original stays.
                for (File f : zipped) {
                  if(!f.delete() && f.isDirectory()) System.out.println("AA.addDirectory() error removing this directory:"+f.getName());
                }
            }
            catch (IOException e) {
                errorinfo = "Unable to create file:" + outname;
                return false;
            }
            return added;
        }

    /**
     * Looks only at the folders directly inside fdes whose name matches, ignoring case,
     * Converter.getBaseName of an entry in the listing. Each file in such a folder goes in as
     * name/subfolder/file. Loose files in fdes are not added here.
     */
    private boolean addDirectory(ZipOutputStream out, File fdes, String name, String[] parents, byte[] buf) {
      boolean ok = false;

        String[] subfolders = fdes.list();
        for(int n=0; n<subfolders.length; n++) {
          File fi = new File(path + name + File.separator + subfolders[n]);
          if (fi.isDirectory() && hasParent(subfolders[n], parents)) {
            String[] files = fi.list();
            String rsubfolder =name + File.separator + subfolders[n] + File.separator;
            for (int i = 0; i < files.length; i++) {
              File f = new File(path+rsubfolder +files[i]);
                if(!addAFile(out, f,rsubfolder,files[i],buf)) {
                  System.out.println("AA.addDirectory() error adding file "+files[i]);
                      break;
                  }
            }
            // The subfolder goes into zipped after its files, so it is deleted last.
            zipped.add(fi);
          }
        }
        ok = true;
        return ok;
    }

    private boolean hasParent(String in, String[] parents) {
        boolean ok = false;

        String tmp = null;
        for (int n = 0; n < parents.length; n++) {
            tmp = Converter.getBaseName(parents[n]);
            if (tmp.equalsIgnoreCase(in)) {
                ok = true;
                break;
            }
        }
        return ok;
    }

        /**
         * subs is the relative folder prefix, empty for top-level files. The entry is named
         * subs+name and keeps the file's modification time. A file that no longer exists is
         * skipped and counts as success. On an I/O error the input is closed and the file stays
         * out of zipped, so it is not deleted.
         */
        private boolean addAFile(ZipOutputStream out, File fdes,String subs,String name,byte[] buf){
            FileInputStream in = null;
            boolean ok = false;
            boolean fake = false;
            if (fdes.exists()) {
                try {
                    if (!fake) {
                        in = new FileInputStream(path + subs + name);
                        String entryFile = subs + name;
                        ZipEntry entry = new ZipEntry(entryFile);
                        File elementFile = new File(path + entryFile);
                        long datum = elementFile.lastModified();
                        entry.setTime(datum);
                        out.putNextEntry(entry);
                        int len;
                        while ( (len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        // The original is deleted only after the whole zip was closed.
                        zipped.add(fdes);
                    }
                }
                catch (IOException e) {
                    errorinfo = "Unable to add file:" + name;
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (IOException e2) {
                        }
                    }
                    return ok;
                }
            }
            ok = true;
            return ok;
     }

    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param    dir    the directory in which the file was found.
     * @param    s   the name of the file.
     * @return  <code>true</code> if and only if the name should be
     * included in the file list; <code>false</code> otherwise.
     */
    public boolean accept (File dir, String s) {
        // Files pass when their name matches the filter, they are older than ageOfActivation and
        // fewer than 65535 files have been taken. Non-files pass on the filter alone, with no age
        // test.
        boolean ok = false;
        File f = new File(dir.getPath(), s);
        if(f.isFile()) {
          if (checkFilter(s) && f.exists()) {
            long date =f.lastModified()/1000/3600;
            long now= (new Date().getTime())/1000/3600;
            // With ageOfActivation 60, a file changed 1476 hours ago is 61 days old and is taken;
            // at 1460 hours it is 60 days old and is left, since the test needs strictly more than
            // 60.
            int diff = (int)(now-date)/24;
            ok =( (diff ) > ageOfActivation) & filecount<65535;
            if(ok) {
              filecount++;
            }
          }
        }
        else {
           ok = f.exists()&checkFilter(s);
        }
        return ok;
    }
    private boolean checkFilter(String s) {
        boolean ok = false;
        String fi = null;
        // Only the file name is lowercased, so filter entries must be lowercase: "Page.HTM"
        // matches ".htm", and a folder named "images" matches the entry "images".
        String cp = s.toLowerCase(); // shotname lowercase
        for (int n = 0; n < this.filter.size(); n++) {
            fi = this.filter.elementAt(n);
            if (cp.endsWith(fi)) {
                ok = true;
                break;
            }
        }
        return ok;
    }

     /**
      * Manual run with an interval of 0, so it archives on any Monday. The loop waits while the
      * background zip is active; on other days it ends at once.
      */
     public static void main(String[] argv) {
       EnvironmentObject evo = new EnvironmentObject(null);
       evo.init();
       int age = 900;
       int intervall = 0;

       GregorianCalendar dat= new GregorianCalendar();
       long millis = new Date().getTime();
       dat.setTimeInMillis(millis);
       dat.get(Calendar.DAY_OF_WEEK);

       AutoArchive aa =new AutoArchive(age,  intervall);
       String aPath = "d:\\files\\output\\html\\";
       Vector<String> filter= new Vector<String>();
       filter.add(".htm");filter.add(".xml");filter.add(".jpg");filter.add("images");
       aa.checkToArchive(evo.def.archiveDay, filter, aPath, "_html");
       while(aa.getActive()){
       try {
         Thread.sleep(100);
       }
       catch (InterruptedException ex1) {
       }
       }
    }

}
