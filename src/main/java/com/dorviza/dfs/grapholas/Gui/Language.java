/*
 * Loads the GUI texts for one language into three string tables (main texts, messages and online
 * help), plus a table of IPC channel names, from files named by each language's iso code. The
 * constructor first loads the language in row 1 of isoExt, then loads the selected language into
 * the same arrays, so entries the selected files lack keep row 1's text. Load failures never
 * throw; they set an error flag that getError reports. syntaxCheck rereads every language's files
 * from a given folder and compares their entry counts with row 1's.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SyntaxErrorException;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.util.Vector;

public class Language {
    /**
     * Capacity of t, mess and ohelp; a getter index at or above it throws
     * ArrayIndexOutOfBoundsException.
     */
    final int MAXSTRINGS = 1400;
    private String[] t;
    private String []mess;
    private String []ohelp;
    private String []ipc;
    private String[][]names;
    private boolean errorFlag = false;
    int VersionCode;


    /**
     *  This is the constructor for each language. if you change the file structure,
     *  you must adapt the exeption checks. (see syntaxCheck())
     *
     *  MAXSTRINGS has to be big enough !! ...otherwise we have a problem!
     * @param language This is the No. of the language in isoExt
     * @param isoExt language information where the first entry of each row is the iso-code
     */
    public Language(int language, String[][]isoExt){
        // Delegates with a fixed version code.
        this(language, isoExt, 767345031);
    }

    public Language(int language, String[][]isoExt, int cod){
        VersionCode = cod;
        // An index outside isoExt sets the error flag and returns before any array is created, so
        // t, mess, ohelp, ipc and names all stay null.
        if (language < 0 || language >= isoExt.length) {  //invalid
            setErrorFlag();
            return;
        }

        String path, sysPath;
        GetSystemPath gsp = new GetSystemPath();
        path = gsp.getSystemDir();
        sysPath = path;
        path += "Gui/";

        String charset = "UTF-8";
        // Define the arrays
        t = new String[MAXSTRINGS];
        mess = new String[MAXSTRINGS];
        ohelp = new String[MAXSTRINGS];
        ipc = new String[50];

        // Placeholders go in first, so an index that no loaded file sets still returns text such
        // as "Undefined String 42" instead of null; ipc gets no placeholders.
        for(int n=0;n<t.length; n++)
            t[n] = "Undefined String "+n;
        for(int n=0;n<mess.length; n++)
            mess[n] = "Undefined String "+n;
        for(int n=0;n<ohelp.length; n++)
            ohelp[n] = "Undefined String "+n;

        // Create Filenames
        names = new String[isoExt.length][3];
        // Column 0 is the main file, 1 the message file and 2 the help file; iso code "de" gives
        // "Gui_Main_de.txt", "Gui_Message_de.txt" and "Gui_Help_de.txt".
        for(int n=0;n<isoExt.length; n++)
            names[n][0] = "Gui_Main_"+isoExt[n][0]+".txt";

        for(int n=0;n<isoExt.length; n++)
            names[n][1] = "Gui_Message_"+isoExt[n][0]+".txt";

        for(int n=0;n<isoExt.length; n++)
            names[n][2] = "Gui_Help_"+isoExt[n][0]+".txt";

        // default language
        int defl = 1;
        // Row 1 is the fallback language, so isoExt needs at least two rows.
        String defLang = names[defl][0];
        String defMLang= names[defl][1];
        String defHLang = names[defl][2];
        String ipcChannels = "IPCChannels.txt";  //always the same!

        //---  Read Default Language ----
        boolean fromJar = true;
        try {
            // fromJar is true, so these texts come from the jar under the system directory plus
            // "Gui/".
            if (!ReadText.loadLanguageFile(fromJar, path, defLang, charset, t)) {
                setErrorFlag();
            }

            // Slots 3 and 4 are overwritten after each main file load, so these unit names stay
            // fixed whatever the files contain.
            t[3] = "mm";      /* Automatisch */
            t[4] = "inch";      /* Automatisch */
        } catch (SyntaxErrorException ex) {
            setErrorFlag();
            System.out.println(ex);
        }
        // Each file has its own try, so a syntax error in one file only prints and flags it and
        // the remaining files still load.
        try{
            if(!ReadText.loadLanguageFile(fromJar, path, defMLang, charset, mess))
                setErrorFlag();
        }
        catch(SyntaxErrorException ex){
            setErrorFlag();
            System.out.println(ex);
        }
        try{
            if(!ReadText.loadLanguageFile(fromJar, path, defHLang, charset, ohelp))   //OnlineHelp
                setErrorFlag();
        }
        catch(SyntaxErrorException ex){
            setErrorFlag();
            System.out.println(ex);
        }
        try{
            // IPC channel names are read once, from the system directory itself rather than
            // "Gui/", and do not depend on the language.
            if(!ReadText.loadLanguageFile(fromJar, sysPath, ipcChannels, charset, ipc))   // Box Channels
                setErrorFlag();
        }
        catch(SyntaxErrorException ex){
            setErrorFlag();
            System.out.println(ex);
        }

        //---  Read selected Language ----
        try {
            // The selected language is loaded into the same arrays after the default; when
            // language is 1, the default files are simply read a second time.
            if (!ReadText.loadLanguageFile(fromJar, path, names[language][0], charset, t)) {
                setErrorFlag();
            }
            t[3] = "mm";      /* Automatisch */
            t[4] = "inch";      /* Automatisch */
        } catch (SyntaxErrorException ex) {
            setErrorFlag();
            System.out.println(ex);
        }
        try{
            if(!ReadText.loadLanguageFile(fromJar, path, names[language][1], charset, mess))
                setErrorFlag();
        }
        catch(SyntaxErrorException ex){
            setErrorFlag();
            System.out.println(ex);
        }
        try{
            if(!ReadText.loadLanguageFile(fromJar, path, names[language][2], charset, ohelp))   //OnlineHelp
                setErrorFlag();
        }
        catch(SyntaxErrorException ex){
            setErrorFlag();
            System.out.println(ex);
        }

    }

    /**
     * Reads every language file again from path, not from the jar, into arrays of its own, so the
     * getters keep their texts, and compares each file's size with language 1. Returns true when
     * any error was found; the result is also shown in an Alarmbox.
     */
    public boolean syntaxCheck(String path, String[][]isoExt) {

        // The separator is appended so that path plus a file name forms a full file path.
        if (!path.endsWith(File.separator))
            path += File.separator;
        String charset = "UTF-8";
        boolean e = false;
        Vector<String> errors = new Vector<String>();
        Vector<String> log = new Vector<String>();
        log.addElement("File Folder: " + path + "( when null using system default path )");
        log.addElement("Readable Files:");
        boolean readError = false;
        boolean fromJar = false;
        String[] t = new String[MAXSTRINGS], mess = new String[MAXSTRINGS], ohelp = new String[MAXSTRINGS];

        //---- read all language files and look if they are the same size ----
        int len = isoExt.length;
        // A count stays 0 for a file that fails to read, so that file is also reported with a
        // wrong size unless row 1's file failed too.
        int[][] rsizes = new int[len][3];

        for (int language = 0; language < isoExt.length; language++) {

            String name = names[language][0];
            try {
                // The array is cleared before each read, so entries counts only what this file
                // set.
                readError = !ReadText.loadLanguageFile(fromJar, path, name, charset, clear(t));
                if (readError)
                    errors.addElement("Read Error on file: " + name);
                else {
                    rsizes[language][0] = entries(t);
                    log.addElement(name);
                }

                name = names[language][1];
                readError = !ReadText.loadLanguageFile(fromJar, path, name, charset, clear(mess));
                if (readError)
                    errors.addElement("Read Error on file: " + name);
                else {
                    rsizes[language][1] = entries(mess);
                    log.addElement(name);
                }

                name = names[language][2];
                readError = !ReadText.loadLanguageFile(fromJar, path, name, charset, clear(ohelp));
                if (readError)
                    errors.addElement("Read Error on file: " + name);
                else {
                    rsizes[language][2] = entries(ohelp);
                    log.addElement(name);
                }
            }
            catch (SyntaxErrorException ex) {
                // name holds the file being read when the exception was raised. The remaining
                // files of that language are skipped and keep a count of 0.
                ex.file = name;
                errors.addElement(ex.toString());
                System.out.println(ex);
            }
        }
        for (int n = 0; n < isoExt.length; n++) {
            // Example: if row 1's main file has 900 entries and row 0's has 897, the message ends
            // "(897 instead of 900)".
            if(n == 1) continue;   //we dont check the standard language!
            if (rsizes[n][0] != rsizes[1][0])
                errors.addElement("File " + names[n][0] + " has a wrong size. (" + rsizes[n][0] +" instead of " + rsizes[1][0] + ")");
            if (rsizes[n][1] != rsizes[1][1])
                errors.addElement("File " + names[n][1] + " has a wrong size. (" + rsizes[n][1] +" instead of " + rsizes[1][1] + ")");
            if (rsizes[n][2] != rsizes[1][2])
                errors.addElement("File "+names[n][2] +" has a wrong size. (" + rsizes[n][2] +" instead of " + rsizes[1][2] + ")");
        }

        if (errors.size() > 0) {
            errors.insertElementAt("Files with Error:", 0);  //insert an title
            log.addAll(errors);
            e = true;
        }
        String[] txt = new String[log.size()];
        log.copyInto(txt);
        // The log, which always lists the readable files, is shown at alarm level when errors
        // exist and at message level otherwise.
        new Alarmbox(null,null,txt, errors.size() > 0 ? Alarmbox.ALARM: Alarmbox.MESSAGE);
        return e;
    }

    /**
     * Returns the same array, so the call can sit inline as a read target.
     */
    private static String[] clear(String[] a) {
        java.util.Arrays.fill(a, null);
        return a;
    }

    /**
     * The number of entries a file read into a cleared array has set.
     */
    private static int entries(String[] a) {
        int n = 0;
        for (String s : a)
            if (s != null)
                n++;
        return n;
    }

    public boolean getError(){
        return errorFlag;
    }

    public String getHelp(int nr){
        return ohelp[nr];
    }

    public String getMessage(int nr){
        return mess[nr];
    }

    /**
     * Returns the internal array itself, so a caller's changes alter what getMessage returns.
     */
    public String[]getMessages(){
        return mess;
    }

    public String getText(int nr){
        return t[nr];
    }

    public String getIPC(int nr){
        return ipc[nr];
    }

    private void setErrorFlag(){
        errorFlag = true;
    }

    public String getCopyRightInformation(){
        return getText(1)+" "+
                VersionInfo.getCopyrightDuration()+" "+
                "Example Corp"+". "+
                getText(330)  ;
    }

}
