/*
 * Handles the main window's file and job operations. It loads images, copies files between local,
 * FTP and HTTP locations, and auto-crops images through an external command. It also saves and
 * loads job files, reorders and deletes the Par image entries of a JobObject, and reads and writes
 * host lists and small text configuration files. Most methods receive the frame, EnvironmentObject
 * and JobObject as arguments, and several leave failure text in the shared errorinfo or etxt
 * fields for the caller to show in an Alarmbox. startJob passes its work to the inner JobStart,
 * which runs StartJob inside a ProgressWork dialog or directly and then restores the GUI.
 * deleteEntry returns its new image count through the public maxN field, which
 * doRemoveAllPositioned reads right after the call.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.BoostEditor.URIEncoder;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Ftp.FtpObject;
import com.dorviza.dfs.grapholas.Ftp.GetFtpFile;
import com.dorviza.dfs.grapholas.Ftp.PutFtpFile;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.AutoP;
import com.dorviza.dfs.grapholas.Gui.Plugins.Cf2Converter;
import com.dorviza.dfs.grapholas.Gui.Plugins.FDebug;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Gui.io.LoadJob;
import com.dorviza.dfs.grapholas.Gui.io.StartJob;
import com.dorviza.dfs.grapholas.Gui.io.StartObject;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.CopyFileLocally;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.HotFolderProperty;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Results of a call are kept in instance fields (errorinfo, etxt, targetPath, maxN, gui), so each
 * value stays readable only until the next call of the same kind overwrites it.
 */
public class MainMethods {


    // Bits

    // Start Job

    public final static int LOCAL = 1;  // local start

    /**
     * LOCAL, CONVERT, CDIJOB and the TARGET and PPPREVIEW values below are distinct powers of two,
     * so several can be OR-ed into one int and tested with &.
     */
    public final static int CONVERT = 2; // also start the convert procedure
    public final static int CDIJOB = 4;


    public final static int TARGETLEN = 8;
    public final static int TARGETTIF = 16;
    public final static int TARGETGRO = 32;
    public final static int TARGETTIFCONV = 64;
    public final static int PPPREVIEW = 1024;
    public final static int PPPREVIEWWITHIMAGES = 2048;


    // copyOneFile

    public final static int NOERROR = 0;
    /**
     * Result codes for copy and save. saveJobfile returns NOERROR, ILLEGALFILE or SAVEFAILED, and
     * on its early exits it returns plain 0 and 1, which equal NOERROR and USERABORT.
     */
    public final static int USERABORT = 1;
    public final static int FILEEXISTS = 2;
    public final static int ILLEGALFILE = 3;
    public final static int SAVEFAILED = 4;

    /**
     * Destination path reported by the last successful FTP upload or local copy in saveAFile. The
     * same value is also written to evo.TmpPath.
     */
    String targetPath = "";
    /**
     * Text of the last copy or crop error. saveAFile fills it from the copier, and doCopyOneFile
     * shows it and then sets it to null. A failed save that leaves it null means the user declined
     * an overwrite, so no second alarm appears.
     */
    String errorinfo = "";
    /**
     * Alarm lines filled by renameLocalFile and renameFtpFile. renameAFile shows them only when
     * etxt[0] is non-null, which is why a declined overwrite sets etxt[0] to null: it keeps the
     * failure silent.
     */
    String[] etxt = new String[4];


    /**
     * Parent window of every Alarmbox shown here. Only loadJob assigns it; until then it keeps
     * Java's default of null.
     */
    GuiMain gui;
    JobObject actualjob;
    FixedSet fs;

    boolean useSavedJob;
    public int send;
    /**
     * Out-value of deleteEntry: the number of Par entries left after the last delete.
     */
    public int maxN;


    FDebug fd;

    ProgressWork sw;

    /**
     * Full job path passed to the most recent loadJob call.
     */
    String path;
    String key;

    // read and load  the picture

    public void doLoad(JFrame parnt, String bfile, EnvironmentObject evo,
                       UpdateInterface ui, JobObject jobO, boolean noProgress, boolean ignore) {

        try {
            boolean isPP = false;
            boolean multi = true;
            // Single-image loading (multi false) is used only when both evo.stagSO and
            // evo.SOloadJob are set.
            if (evo.stagSO && evo.SOloadJob) multi = false;
            LoadImage li = new LoadImage(parnt, evo, ui, jobO, ignore, multi, noProgress);
            // Only a GuiMain parent gives evo.mo a fresh load object before the start; with any
            // other frame evo.mo keeps its earlier value.
            if (parnt instanceof GuiMain) {
                evo.mo = ((GuiMain) parnt).muh.createLoadObject(jobO);
            }

            // A given bfile is split into directory and name and passed as a one-element
            // GFileObject array with size 0. A null bfile starts LoadImage with no directory and
            // no files.
            if (bfile != null) {
                String dir = Converter.getPath(bfile);
                GFileObject[] gfo = new GFileObject[1];
                gfo[0] = new GFileObject(Converter.getFileName(bfile), 0L, false, " ");
                li.doStart(dir, gfo, null, false, isPP, false);
            } else {
                li.doStart(null, null, null, false, isPP, false);
            }
        } catch (Exception e) {
            // Any exception from building or starting LoadImage is printed and shown to the user
            // as its toString text, so none leaves this method.
            e.printStackTrace();
            JOptionPane.showMessageDialog(parnt, String.valueOf(e));


        }
    }

    public static String replaceSpaceChar(String in) {
        // Only the plain space character is replaced; tabs and other whitespace stay. Example: "my
        // file.tif" becomes "my_file.tif".
        return in.replace(' ', '_');
    }

    private boolean hasSpaceChar(String in) {
        return in.indexOf(' ') > -1;
    }

    /**
     * Renames target/name on disk to its space-free form and returns the new name. A name without
     * spaces comes back unchanged, with no disk access. If a file with the new name exists, it is
     * deleted first, so "a b.tif" replaces an existing "a_b.tif". If renameTo fails, an alarm is
     * shown and null is returned.
     */
    private String removeSpaceChar(JFrame parnt, EnvironmentObject evo,
                                   GFileObject gfo, String target) {


        String name = gfo.getFilename();

        if (hasSpaceChar(name)) {
            File orig = new File(target, name);
            name = replaceSpaceChar(name);
            File dest = new File(target, name);
            // The destination is cleared first because File.renameTo can fail when the destination
            // already exists, depending on the platform.
            if (dest.exists())
                dest.delete();
            if (!orig.renameTo(dest)) name = null;

            if (name == null) {
                String txt[];
                txt = new String[2];
                txt[0] = target + File.separator + gfo.getFilename()
                        + " " + evo.blang.getMessage(266);
                // errorinfo holds whatever an earlier step left there; this method does not set
                // it.
                txt[1] = errorinfo;
                Alarmbox al = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);

            }

        }
        return name;

    }

    /**
     * Runs the external "croplen -m" command through NilsC.cscj to find the content frame of
     * path+file, and returns it as a DBox of start and end corners. It returns null on a header
     * read error, on a reply starting with "!", or on a reply without a four-value frame line. In
     * mode 0 an output file is named as well; in mode 1 -N and a -F frame built from the image
     * window are added. rot swaps the axes of the frame sent and of the frame read back.
     */
    public DBox doAutoClip(int mode, String path, String file, EnvironmentObject evo, boolean rot) {

        DBox clips = null;
        boolean isTIF = Converter.isImageType(file, ".tif");


        // The header supplies the pixel size that the window and the margin-to-corner conversion
        // below both need. Without it the method stops, leaving a message in errorinfo and
        // returning null.
        LenHead lh = new LenHead(path, file, evo.drives);
        if (lh.getError()) {
            if (evo.log != null)
                evo.log.writeLog("MainMethods.doAutoClip(): Can not read headder from:" + path + file);
            errorinfo = evo.blang.getMessage(45) + path + file;
            return clips;
        }

        DBox window = new DBox(0.0, 0.0, lh.getXsize(), lh.getYsize());

        String command = "croplen -m";

        // now set an other crop-frame

        if (mode == 1) {
            // l and b come from the window origin, and r and t are the distances from the window's
            // maximum corner to the image edge. The frame is therefore sent as four margins, in
            // the same l:b:r:t order that is parsed back from the reply. With rot set the order
            // rotates to t:l:b:r.
            double l = window.getX().doubleValue();
            double b = window.getY().doubleValue();
            double r = lh.getXsize() - window.getMaxX().doubleValue();
            double t = lh.getYsize() - window.getMaxY().doubleValue();

            DBox frames = new DBox(l, b, r, t);
            if (rot) frames = new DBox(t, l, b, r);


            command += " -N" + " -F " + frames.getX() + ":" + frames.getY() + ":" + frames.getWidth() + ":" + frames.getHeight();
        }


        if (isTIF & false) // let us assume, that the clipframe is already mirrored.
        {
            if (evo.tiff_xmirr)
                command += " -MX";
            if (evo.tiff_ymirr)
                command += " -MY";
        }

        String inputfile = path + file;
        // The input path is quoted so a path with spaces reaches the command as one argument.
        String param = "-i\"" + inputfile + "\"";


// now set the destfile


        if (mode == 0) {
            String base = Converter.getBaseName(file);
            String fType = Converter.getFileType(file);
            String acr = "_acrop";
            if (evo.dProp.aCropExtension != null) acr = evo.dProp.aCropExtension;
            String tmp = path + base + acr + fType;

            param += " -o\"" + tmp + "\"";
        }


        System.out.println("ACROP: Command =" + command + " params=" + param);
        String rt = null;
        rt = new NilsC(null).cscj(command, param);
        System.out.println(" rt=" + rt);

        // A reply starting with "!" counts as a command failure: an alarm names the input file and
        // clips stays null.
        if (rt.startsWith("!")) {
            String txt[] = new String[3];
            txt[0] = evo.blang.getMessage(393);
            txt[1] = inputfile;
            Alarmbox nosave = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);

        } else {

            // Only replies that contain GetSystemPath.frameString are parsed. The extracted line
            // must split on ':' into exactly four values; otherwise clips stays null, and values
            // that do not parse count as 0.0.
            int n = rt.indexOf(GetSystemPath.frameString);
            if (n >= 0) {
                rt = getCropLine(rt);
                if (rt == null) return clips;
                String[] vals = Utils.getSeparatedValuesS(rt, ':');
                if (vals.length == 4) {
                    double l = Converter.getDouble(vals[0], 0.0);
                    double b = Converter.getDouble(vals[1], 0.0);
                    double r = Converter.getDouble(vals[2], 0.0);
                    double t = Converter.getDouble(vals[3], 0.0);
                    double xa, ya, xe, ye;
                    // Margins become corners. Unrotated, start is (l,b) and end is (xsize-r,
                    // ysize-t); for example, a 1000x800 image with reply 10:20:30:40 gives start
                    // (10,20) and end (970,760). Rotated, start is (b,r) and end is (ysize-t,
                    // xsize-l).
                    if (!rot) {
                        xa = l;
                        ya = b;
                        xe = lh.getXsize() - r;
                        ye = lh.getYsize() - t;
                    } else {
                        xa = b;
                        ya = r;
                        xe = lh.getYsize() - t;
                        ye = lh.getXsize() - l;
                    }

                    clips = new DBox(xa, ya, xe, ye);
                }


            }
        }

        return clips;
    }

    /**
     * Splits the reply on newlines and returns the text that follows the frame marker, up to the
     * end of its line. If several lines contain the marker, the last one wins; if none does, null
     * is returned.
     */
    public static String getCropLine(String rt) {

        String ret = null;
        String[] vals = Utils.getSeparatedValuesS(rt, '\n');

        for (int n = 0; n < vals.length; n++) {
            int ind = vals[n].indexOf(GetSystemPath.frameString);
            if (ind >= 0) {
                ret = vals[n].substring(ind + GetSystemPath.frameString.length(), vals[n].length());
            }
        }


        return ret;
    }

    /**
     * Copies one file, or one local directory, from sourcePath to target. It returns the file's
     * name at the target (spaces replaced if requested), or null on failure, refusal or duplicate.
     * FTP-to-local goes through copyAFile, local-to-local and local-to-FTP through saveAFile, and
     * FTP-to-FTP is refused with an alarm. ignore skips the overwrite prompt. isLoadedInMerge
     * makes a single-file or same-directory request show the duplicate warning and return null
     * without copying.
     */
    public String doCopyOneFile(JFrame parnt, EnvironmentObject evo, ProgressInterface pi,
                                JobObject jobO, String sourcePath, GFileObject gfo, String target, boolean ignore, boolean replaceSpaceChar,
                                boolean noProgress, boolean isLoadedInMerge) {

        File fi = new File(sourcePath, gfo.getFilename());
        boolean isDir = fi.isDirectory();
        String name = gfo.getFilename();


        // In virtual mode a missing source is reported only through errorinfo, with no alarm, and
        // null is returned.
        if (evo.isVirtual() && !fi.exists()) {
            name = null;
            errorinfo = fi.getName() + " does not exist.";
            return name;
        }

        // When source and target are the same directory (ignoring case), nothing is copied. The
        // file is only renamed in place if spaces must be removed, and a merge load gets the
        // duplicate warning and null.
        if (sourcePath.equalsIgnoreCase(target)) {
            if (replaceSpaceChar)
                name = removeSpaceChar(parnt, evo, gfo, target);
            if (isLoadedInMerge) {
                doDuplicateWarning(evo, gfo, target);
                return null;
            }
            return name;
        }


        boolean sourceIsFtp = sourcePath.startsWith("ftp://");
        boolean targetIsFtp = target.startsWith("ftp://");
        if (sourceIsFtp && !targetIsFtp) {
            System.out.println("doCopyOneFile() This is a ftp download !");
            // copyAFile returns true on success, the opposite of saveAFile, which returns true on
            // error.
            if (!copyAFile(parnt, evo, pi, jobO, sourcePath, gfo, target, ignore, noProgress))
                name = null;
            if (name != null)
                if (replaceSpaceChar)
                    name = removeSpaceChar(parnt, evo, gfo, target);

        } else if (!sourceIsFtp) // source is local
        {

            // A local directory is copied one level deep into target/name: plain files are copied
            // and subdirectories are skipped. A target directory that already exists is reused.
            if (isDir && !targetIsFtp) {
                File targ = new File(target, name);
                boolean ok = targ.exists();
                if (!ok) ok = targ.mkdirs();
                if (ok) {
                    String[] list = fi.list();
                    // sourcePath and target are joined to the name by plain concatenation, so both
                    // are expected to end with a separator.
                    String sPath = sourcePath + name;
                    if (!sPath.endsWith(File.separator)) sPath += File.separator;
                    for (int n = 0; n < list.length; n++) {
                        File f = new File(sPath, list[n]);
                        if (f.isFile()) {
                            String sTarg = target + name;
                            if (!sTarg.endsWith(File.separator)) sTarg += File.separator;
                            GFileObject gf = new GFileObject(list[n], f.length(), false, null);
                            // When a file fails with error text, an alarm is shown and the method
                            // returns at once with name still set. A failure with errorinfo null
                            // (an overwrite declined) is passed over, and the loop goes on.
                            if (saveAFile(parnt, evo, pi, sPath, gf, sTarg, ignore, noProgress, isLoadedInMerge)) {
                                System.out.println("doCopyOneFile() error on file:" + sPath + File.separator + gf.getFilename());
                                if (errorinfo != null) {
                                    Converter.doBreak();
                                    String[] txt = new String[3];
                                    txt[0] = evo.blang.getMessage(292);
                                    txt[1] = sPath + File.separator + gf.getFilename();
                                    txt[2] = errorinfo;
                                    Alarmbox s = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
                                    errorinfo = null;
                                    return name;
                                }
                            }
                        }
                    }


                    // With file move enabled, the source directory is deleted after the loop.
                    // File.delete removes only empty directories, so if any entry remains the
                    // delete fails and an alarm is shown.
                    if (evo.getFileMove())
                        if (!fi.delete()) {
                            String txt[] = new String[3];
                            txt[0] = "Not possible to delete the source directory:" + fi.getPath();
                            Alarmbox nosave = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
                        }
                }

            } else {
                if (isLoadedInMerge) {
                    doDuplicateWarning(evo, gfo, target);
                    return null;
                }

                // saveAFile returns true on failure. name then becomes null, and the alarm appears
                // only when errorinfo holds text.
                if (saveAFile(parnt, evo, pi, sourcePath, gfo, target, ignore, noProgress, isLoadedInMerge)) {
                    name = null;
                    System.out.println("doCopyOneFile() error on file:" + sourcePath + File.separator + gfo.getFilename());
                    if (errorinfo != null) {
                        String[] txt = new String[3];
                        txt[0] = evo.blang.getMessage(292);
                        txt[1] = sourcePath + File.separator + gfo.getFilename();
                        txt[2] = errorinfo;
                        Alarmbox s = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
                        errorinfo = null;
                    }
                } else {
                    if (replaceSpaceChar)
                        name = removeSpaceChar(parnt, evo, gfo, target);
                }
            }
        } else {
            String txt[] = new String[2];
            txt[0] = sourcePath + " " + evo.blang.getMessage(103);
            Alarmbox s = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
            name = null;

        }
        return name;
    }

    /**
     * Shows an HTML alarm built from message texts 809-812, 968 and 969, the file name, the target
     * and the bundled Copy-File.png image. It clears errorinfo and always returns true, so
     * saveAFile can return the result directly as its error flag.
     */
    private boolean doDuplicateWarning(EnvironmentObject evo, GFileObject gfo, String targetP) {
        String msg = "<HTML><BODY><P>";
        msg += evo.blang.getMessage(809) + "<BR>";
        msg += evo.blang.getMessage(810) + " " + gfo.getFilename() + "<BR>";
        URL url = Converter.getResourceURL("Copy-File.png");
        String txta[] = new String[1];
        msg += evo.blang.getMessage(811) + " " + targetP + "<BR>";
        msg += evo.blang.getMessage(812) + "<BR><BR>";
        msg += evo.blang.getMessage(968) + "<BR>";
        msg += evo.blang.getMessage(969) + "<BR>";

        msg += " <img src=\"" + url + "\" alt=\"Image\" >";
        msg += "</P></BODY></HTML>";
        txta[0] = msg;
        Alarmbox al = new Alarmbox(evo, gui, txta, Alarmbox.ALARM);
        errorinfo = null;
        return true;
    }

    private boolean saveAFile(JFrame parnt, EnvironmentObject evo, ProgressInterface pi, String sDir, GFileObject gfo, String targetPath, boolean ignore, boolean noProgress, boolean isLoadedInMerge) {

        boolean error = false;

        String sFile = gfo.getFilename();
        boolean useURI = false;


        boolean targetIsFtp = targetPath.startsWith("ftp://");
        boolean sourceIsHTTP = sDir.startsWith("http://");

        // when we have an hpil - uri or a virtual device
        // we do not convert the dir - no file io pil was needed.


        NetTbl ntbl = new NetTbl();
        // Paths with a network authority stay URIs (useURI) for the copier; all others are mapped
        // to a local path by NetTbl.toLocalPath.
        if (ntbl.hasAuthority(sDir)) {
            useURI = true;

        } else {
            sDir = NetTbl.toLocalPath(sDir);
        }

        if (sDir != null && sFile != null && targetPath != null) {

            // target is ftp


            if (targetIsFtp) {

                PutFtpFile gff = new PutFtpFile(evo.glf,
                        parnt, pi, evo.SystemPath, evo.blang, evo.getFileMove());
                gff.putFile(sDir, gfo, targetPath, evo.dProp.netTimeout, evo.drives, useURI, ignore);

                // The assignment inside the condition stores the uploader's error flag in error,
                // which is then returned.
                if (error = gff.getError()) {
                    errorinfo = gff.getErrorInfo();
                    return error;
                }

                evo.TmpPath = this.targetPath = gff.getDestPath();
            } else {
                // now copy this file
                if (sourceIsHTTP) {

                    // The download URL is the directory part of sDir (trailing separator removed
                    // first, separators switched for Converter.getPath and then back to '/')
                    // joined with the URI-encoded file name, so spaces and similar characters are
                    // encoded.
                    if (sDir.endsWith(File.separator)) sDir = sDir.substring(0, sDir.length() - 1);

                    String tmp = sDir.replace('/', File.separatorChar);
                    String source_pa = Converter.getPath(tmp);
                    source_pa = source_pa.replace(File.separatorChar, '/');
                    String source_file = gfo.filename;
                    source_file = URIEncoder.encodeURI(source_file);
                    sDir = source_pa + source_file;


                    BufferedInputStream in = null;
                    BufferedOutputStream bout = null;
                    try {
                        URL u = new URL(sDir);
                        String file = gfo.getFilename();
                        in = new BufferedInputStream(u.openStream());
                        FileOutputStream fos = new FileOutputStream(targetPath + file);
                        bout = new BufferedOutputStream(fos, 1024);
                        byte[] data = new byte[1024];
                        int x = 0;
                        while ((x = in.read(data, 0, 1024)) >= 0) {
                            bout.write(data, 0, x);
                        }

                        bout.close();
                        in.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            if (bout != null) bout.close();
                        } catch (Exception e) {
                        }
                        try {
                            if (in != null) in.close();
                        } catch (Exception e) {
                        }
                        errorinfo = "Not possible to do http-file-transfer";
                        return true;
                    }

                } else { // no FTP and no HTTP: it is local

                    File ta = new File(targetPath, gfo.getFilename());


                    // Overwrite check for local copies, skipped when ignore is set. Outside a
                    // merge, and unless evo.dProp.ignoreOverwrite is set, the user must confirm; a
                    // cancel returns true with errorinfo null, so no second alarm appears. In a
                    // merge an existing target gives the duplicate warning and true. With
                    // ignoreOverwrite and no merge, the file is replaced without asking.
                    if (!ignore && ta.exists()) {
                        String txt[] = new String[8];

                        {
                            String msg = "<HTML><BODY><P>";
                            msg += evo.blang.getMessage(809) + "<BR>";
                            msg += evo.blang.getMessage(810) + " " + gfo.getFilename() + "<BR>";
                            URL url = Converter.getResourceURL("Copy-File.png");
                            String txta[] = new String[1];
                            if (!isLoadedInMerge && !evo.dProp.ignoreOverwrite) {

                                msg += evo.blang.getMessage(811) + " " + targetPath + "<BR>";
                                msg += evo.blang.getMessage(231) + "<BR><BR>";
                                msg += evo.blang.getMessage(968) + "<BR>";
                                msg += evo.blang.getMessage(969) + "<BR>";

                                msg += " <img src=\"" + url + "\" alt=\"Image\" height=\"250\" width=\"300\">";
                                msg += "</P></BODY></HTML>";
                                txta[0] = msg;

                                Alarmbox al = new Alarmbox(evo, gui, txta, Alarmbox.CONFIRMATION);

                                if (!al.OK) {
                                    errorinfo = null;
                                    return true;
                                }
                            } else if (isLoadedInMerge) {
                                return doDuplicateWarning(evo, gfo, targetPath);
                            }
                        }
                    }


                    // An existing target is deleted before copying, including when ignore skipped
                    // the prompt.
                    if (ta.exists()) ta.delete();


                    CopyFileLocally cfl = new CopyFileLocally(parnt, evo.glf, pi, evo.SystemPath, evo.blang, evo.getFileMove(), noProgress);
                    cfl.copyFile(sDir, gfo, targetPath, evo.drives, useURI);

                    if (error = cfl.getError()) {
                        errorinfo = cfl.getErrorInfo();
                        return error;
                    }

                    evo.TmpPath = this.targetPath = cfl.getDestPath();

                }

            }
            return error;

        }
        return error;
    }


    /**
     * Overload with ignore false, so an existing target prompts unless evo.dProp.ignoreOverwrite
     * is set.
     */
    private boolean copyAFile(JFrame parnt, EnvironmentObject evo, ProgressInterface pi,
                              JobObject jobO, String sDir, GFileObject gfo,
                              String targetPath, boolean noProgress) {

        return copyAFile(parnt, evo, pi, jobO, sDir, gfo, targetPath, false, noProgress);
    }

    /**
     * Downloads one file over FTP with GetFtpFile and returns true on success. It returns false
     * when the user declines an overwrite, when the download fails (after an alarm), or when sDir
     * or the file name is null. The first step writes to evo.log without a null check, so evo.log
     * must be set. On success it stores the loader's loadAn and destination path in evo.
     */
    private boolean copyAFile(JFrame parnt, EnvironmentObject evo, ProgressInterface pi,
                              JobObject jobO, String sDir, GFileObject gfo,
                              String targetPath, boolean ignore, boolean noProgress) {


        String sFile = gfo.getFilename();

        if (sDir != null && sFile != null) {

            evo.log.writeLog(" MainMethods.copyAFile() Source = sDir=" + sDir + " sFile=" + sFile
                    + " noProgress=" + noProgress);


            File ta = new File(targetPath, sFile);
            if (ta.exists() && !ignore && !evo.dProp.ignoreOverwrite) {

                String txt[] = new String[2];
                txt[0] = evo.blang.getMessage(230) + " " + targetPath;
                txt[1] = evo.blang.getMessage(231);
                Alarmbox al = new Alarmbox(evo, gui, txt, Alarmbox.CONFIRMATION);
                if (!al.OK) return false;
            }

            GetFtpFile gff = new GetFtpFile(evo,
                    parnt, pi, evo.SystemPath, evo.blang, evo.getFileMove(), false);
            // jobO.lenPath is read here, so jobO must be non-null.
            gff.getFile(sDir, gfo, targetPath, evo.dProp.netTimeout, evo.drives, true, jobO.lenPath);

            if (gff.getError()) {
                String txt[] = new String[2];
                txt[0] = sDir + sFile + " " + evo.blang.getMessage(70);
                txt[1] = gff.getErrorInfo();

                Alarmbox s = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);

                return false;
            }

            evo.loadAn = gff.getLoadAn();

            evo.TmpPath = gff.getDestPath();
            return true;
        }
        return false;
    }


    public void doBackup(GuiMain g) {

    }
// start - process


    public void displayJobInfo(JobObject jobO) {
        // Debug dump to standard output of the file names and rotation of the first NumberOfImages
        // Par entries.
        System.out.println(">>>>>>>>>>>>>>>>>> JobDebug Info <<<<<<<<<<<<<<<<<<<<<<<<<");
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            System.out.println("JobObject=" + jobO + " Index=" + n + " Image=" + jobO.p[n].images
                    + " rot=" + jobO.p[n].gi.getRotation()

            );

        }
        System.out.println(">>>>>>>>>>>>>>>>>> JobDebug DONE <<<<<<<<<<<<<<<<<<<<<<<<<");
    }

    public void startJob(GuiMain g, JobObject ajob, FixedSet fst, boolean useSavedJobo,
                         int[] sendo, int optimize) {

        // Whether this returns before the job ends depends on evo.aeMode, as JobStart.doStart
        // shows.
        JobStart js = new JobStart(g, ajob, fst, useSavedJobo, sendo, optimize);

        js.doStart();
    }


    // even plates can start a real job
    class JobStart implements ProgressInterface {
        /**
         * JobStart is the ProgressInterface callback given to ProgressWork. doWork runs the job,
         * finishWork restores the GUI, and the bar methods forward progress to the dialog when
         * there is one. Its fields shadow the outer fields of the same names.
         */
        ProgressWork sw;
        JobObject actualjob;

        GuiMain gui;
        FixedSet fs;
        boolean useSavedJob;
        int[] send;
        int optimize;
        StartObject so;

        public JobStart(GuiMain g, JobObject ajob, FixedSet fst, boolean useSavedJobo, int[] sendo, int optimize) {
            gui = g;
            actualjob = ajob;
            fs = fst;
            useSavedJob = useSavedJobo;
            send = sendo;
            this.optimize = optimize;
            // so is created once, filled in doWork, and then replaced there by the StartObject
            // that StartJob.doStart returns.
            so = new StartObject();
        }

        /**
         * aeMode 0 and 3 hand this object to a ProgressWork dialog with range 0-100. Every other
         * mode calls doWork and then finishWork directly on the current thread.
         */
        private void doStart() {
            // modes 0 and 3 run the job with a progress dialog
            if (gui.evo.aeMode == 0
                    || gui.evo.aeMode == 3) {
                sw = new ProgressWork(gui, this, gui.evo.glf, 2);
                sw.init(false, 0, 100, gui.evo.blang.getText(592), gui.evo.blang.getText(602), null);

                try {
                    sw.startWork();
                } catch (Exception ex) {
                    System.out.println("Failed !");
                }

            } else {
                doWork();
                System.out.println("Jobstarted...");
                finishWork();
            }
        }

        @Override
        public void doWork() {


            // Inputs stay locked until finishWork clears the flag.
            gui.lockAllInputs = true;
            boolean isPP = false;

            // CDI pixel data is filled into actualjob before StartJob is built from the GUI parts.
            gui.dp.getCdiPixels(actualjob);
            StartJob sj = new StartJob(gui, gui.msc, gui.evo, gui, gui.am, isPP, this);

            so.actualjob = actualjob;
            so.useSavedJob = useSavedJob;
            so.host = gui.mtb.model.getConnectedDevice();
            so.send = send;
            so.firstPass = true;
            so.optimize = optimize;

            // A job name is suggested only in debugStripes or batch mode. Batch uses
            // batchModeJobName, or else the base name of selectedXLWF + "_" + plate name + "_" +
            // image distance. Virtual mode uses batchModeJobName even when it is null. Any other
            // case gets "001_testJob". Example: base B, plate P and distance D give "B_P_D".
            if (gui.evo.debugStripes | gui.evo.batch) {
                boolean virtual = gui.evo.isVirtual();
                if (gui.evo.batch) {

                    if (gui.evo.batchModeJobName != null) {
                        so.suggestedName = gui.evo.batchModeJobName;
                    } else {
                        so.suggestedName = Converter.getBaseName(gui.evo.def.selectedXLWF);
                        so.suggestedName += "_" + actualjob.getPlateName();
                        so.suggestedName += "_" + actualjob.getImageDistance();
                    }

                } else if (virtual) {
                    so.suggestedName = gui.evo.batchModeJobName;
                } else {
                    so.suggestedName = "001_testJob";
                }

            }
            // The enclosing space is recomputed from the current job before StartJob runs.
            gui.evo.enclosingSpace = DispMethods.findPartialPlateSize(actualjob, gui.evo);
            try {

                // The XML state is written before the start; a failure is ignored, so the job
                // still starts.
                gui.evH.writeXML(gui.evo.xmlDir);
            } catch (Exception e) {

            }

            PlateIdBase pidO = new PlateIdBase();
            // The returned StartObject replaces so. When its error flag is set, the GUI is
            // notified through fireStateChanged(1).
            so = sj.doStart(so, gui.mtb.model.pidResolutions, gui.evo.def.pIdP, pidO);
            if (so.error)
                gui.fireStateChanged(1);


            sj = null;

        }

        @Override
        public void finishWork() {
            // Unlocks input, resets and refreshes the UI with the current job object, drops the
            // dialog reference, and then calls gui.nextCommand.
            gui.lockAllInputs = false;
            gui.setToNormal(gui, gui.am.getActualJobObjectAndSetUI());
            gui.refreshUI(gui.am.getActualJobObjectAndSetUI());
            sw = null;
            gui.nextCommand();
        }

        @Override
        public void doAbort() {
        }

        @Override
        public void updateWork(int v) {

            // sw is null when the job ran without a dialog, so progress calls are ignored then.
            if (sw != null) sw.setValue(v);

        }

        @Override
        public void selectSecondBar(String note) {
            System.out.println("MM.JobStart.selectSecondBar() note=" + note);
            if (sw != null)
                sw.setSelectedBar(1, note);

        }

        @Override
        public void resetSecondBar() {
            if (sw != null) {
                sw.resetBar(1);
                sw.setSelectedBar(0);
            }
        }


    }


    //----------------------

    public boolean renameAFile(JFrame parnt, EnvironmentObject evo, String targetDir, String oldname, String newname, boolean remove) {

        boolean ok = true;
        if (targetDir.startsWith("ftp://")) {
            if (!renameFtpFile(parnt, evo, targetDir, oldname, newname, remove)) {
                if (etxt[0] != null) {
                    Alarmbox s = new Alarmbox(evo, gui, etxt, Alarmbox.ALARM);
                }
                ok = false;
            }

        } else {

            if (!renameLocalFile(parnt, evo, targetDir, oldname, newname, remove)) {
                if (etxt[0] != null) {
                    Alarmbox s = new Alarmbox(evo, gui, etxt, Alarmbox.ALARM);
                }
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Returns false when oldname is missing, when the user declines replacing newname, or when
     * newname cannot be deleted or renameTo fails. With ignoreOverwrite set, both the prompt and
     * the delete are skipped, so renameTo runs with newname still in place. With remove set, any
     * failure, a declined prompt included, deletes the source file.
     */
    private boolean renameLocalFile(JFrame parnt, EnvironmentObject evo, String targetDir, String oldname, String newname, boolean remove) {

        boolean ok;
        File sf = new File(targetDir, oldname);
        if (!sf.exists()) {
            etxt[0] = "This file does not exist: " + targetDir + oldname;
            return false;
        }

        ok = true;
        File nf = new File(targetDir, newname);
        if (nf.exists() && !evo.dProp.ignoreOverwrite) {

            String txt[] = new String[2];
            txt[0] = evo.blang.getMessage(230) + " " + targetDir;
            txt[1] = evo.blang.getMessage(231);
            Alarmbox al = new Alarmbox(evo, gui, txt, Alarmbox.CONFIRMATION);
            if (!al.OK) {
                etxt[0] = null;
                ok = false;
            }
            else {
                if (!nf.delete()) {
                    etxt[0] = evo.blang.getMessage(265) + ": " + newname;
                    etxt[1] = null;
                    ok = false;
                }

            }
        }

        if (ok)
            if (!sf.renameTo(nf)) {
                etxt[0] = evo.blang.getMessage(266) + ": " + newname;
                etxt[1] = null;
                ok = false;

            }

        if (!ok && remove)
            sf.delete();

        return ok;
    }

    /**
     * Follows the same steps as renameLocalFile over one FtpObject session: log in and enter
     * targetDir, check oldname, confirm and delete an existing newname, rename, and with remove
     * set delete oldname on failure. Every return path closes the connection first.
     */
    private boolean renameFtpFile(JFrame parnt, EnvironmentObject evo, String targetDir, String oldname, String newname, boolean remove) {


        FtpObject ft = new FtpObject(targetDir, evo.drives, evo.dProp.netTimeout, 0);
        String[] txt = new String[2];


        if (!ft.loginAndSetDir()) {
            etxt[0] = ft.getErrorInfo() + " " + targetDir + newname;
            ft.closeConnect();
            return false;
        }

        if (!ft.exists(oldname)) {
            etxt[0] = "This file does not exist: " + targetDir + oldname;
            ft.closeConnect();
            return false;
        }

        boolean ok = true;
        if (ft.exists(newname) && !evo.dProp.ignoreOverwrite) {

            txt[0] = evo.blang.getMessage(230) + ": " + targetDir;
            txt[1] = evo.blang.getMessage(231);
            Alarmbox al = new Alarmbox(evo, gui, txt, Alarmbox.CONFIRMATION);
            if (al.OK) {
                if (!ft.delete(newname)) {
                    System.out.println("MainMethods.renameFtpFile() Not possible to delete the file !");
                    etxt[0] = evo.blang.getMessage(265) + ": " + newname;
                    etxt[1] = null;
                    ok = false;
                }

            } else {
                etxt[0] = null;
                ok = false;
            }

        }


        if (ok)
            if (!ft.renameTo(oldname, newname)) {
                etxt[0] = ft.getErrorInfo();
                etxt[1] = null;
                ok = false;
            }

        if (!ok && remove)
            ft.delete(oldname);


        ft.closeConnect();
        return ok;

    }


    /**
     * Deletes every plain file in dir whose Converter.getBaseName value equals that of file, and
     * returns false if any of those deletes fails. When file is an absolute path under dir, its
     * relative directory part is moved onto dir, so files in that subdirectory are the ones
     * matched.
     */
    public static boolean deleteAllBaseFiles(String dir, String file) {
        // Both arguments use the platform separator from here on, so the prefix test compares like
        // with like.
        dir = dir.replace('/', File.separatorChar);
        file = file.replace('/', File.separatorChar);

        if (file.startsWith(dir)) // then we have an absolute path of the mut-ed file
        {
            file = file.substring(dir.length(), file.length());
            dir += Converter.getPath(file);
            file = Converter.getFileName(file);
        }

        File fdes = new File(dir);

        String[] list = fdes.list();
        boolean ok = true;

        String base = Converter.getBaseName(file);

        for (int i = 0; i < list.length; i++) {
            File sf = new File(dir, list[i]);
            if (sf.isFile()) {
                String tmp = Converter.getBaseName(list[i]);
                if (tmp.equals(base)) {
                    sf = new File(dir, list[i]);
                    if (sf.exists()) {
                        if (!sf.delete()) {
                            System.out.println("Sorry, unable to delete " + sf.getName());
                            ok = false;
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Shows a save dialog and returns {directory, file name}. It returns null only when neither
     * the job's custom path nor the dialog root can be entered. The file name is null when nothing
     * is chosen; otherwise spaces become '_', and a name not ending in the active filter (.par,
     * .cdi or _cdi.tmpl) is replaced by its base name plus that filter.
     */
    public String[] askForJobName(JFrame parnt, EnvironmentObject evo, JobObject jobO, boolean tpl, String display, String useSuggestion) {

        // Mode starts at 16 and gains 0x40 when file name matching is on, 0x80 when the FTP
        // protocol setting is on, and 0x200 for templates; GFileDialog interprets these bits.
        int gfMode = 16;
        if (evo.dProp.getDoFileNameMatch()) gfMode |= 0x40;
        if (evo.dProp.getFTPProtokoll()) gfMode |= 0x80;
        if (tpl) gfMode |= 0x200;
        GFileDialog gfd = new GFileDialog(evo, parnt, evo.SystemPath,
                evo.blang.getText(212), gfMode, evo.dProp.alwaysCopy, evo.dProp.alwaysMove, display, false);
        gfd.setTimeout(evo.dProp.netTimeout);

        String filter = ".par";

        if (!tpl) {
            String sDir = jobO.getCustomPath();
            // If the custom path cannot be set, the dialog root is tried. If that fails too, the
            // drive is logged and null is returned, which saveJobfile treats as a cancel and
            // answers with 1.
            if (!gfd.setDirectory(sDir)) {
                System.out.println("MM.saveJobfile() can not set the Path:" + sDir);
                String tmjp = gfd.getRoot();
                System.out.println("MainMethods.saveJobfile() workdir root=tmjp=" + tmjp);
                if (!gfd.setDirectory(tmjp)) {
                    evo.log.writeLog(" GuiMain : Drive: " + tmjp + " not accesible!");
                    return null;
                }
            }

            String sname = jobO.jFile;
            // An unnamed job falls back to useSuggestion. With autoname on, getJobName replaces
            // either one.
            if (sname == null) sname = useSuggestion;
            gfd.setFilename(sname);

            if (!evo.dProp.Cdi_Plate) {
                gfd.addFilter("*.par");
                gfd.selectFilter("*.par");
            } else {
                gfd.addFilter("*.cdi");
                gfd.selectFilter("*.cdi");
                filter = ".cdi";
            }
            if (evo.dProp.autoname) {
                String sFile = getJobName(jobO);
                gfd.setFilename(sFile);
            }

        } else {
            // Templates always start in the template drive with the _cdi.tmpl filter, whatever
            // path the job has.
            String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
            gfd.setDirectory(tpath);
            gfd.addFilter("*_cdi.tmpl");
            gfd.selectFilter("*_cdi.tmpl");
            filter = "_cdi.tmpl";
        }


        if (evo.def != null) gfd.setDefaults(evo.def.matchC);


        gfd.setVisible(true);

        String sDir = gfd.getDirectory();
        if (evo.def != null) evo.def.matchC = gfd.getMatchCase();


        String sFile;
        GFileObject[] gfo;
        if ((gfo = gfd.getFile()) != null) {
            sFile = gfo[0].getFilename();

            if (sFile != null) {
                sFile = sFile.replace(' ', '_');
                if (sFile != null)
                    if (!sFile.endsWith(filter))
                        sFile = Converter.getBaseName(sFile) + filter;

                evo.log.writeLog("Gui:SaveJob filename=" + sFile);
            }
        } else
            sFile = null;
        gfd.dispose();

        String[] res = new String[2];
        res[0] = sDir;
        res[1] = sFile;
        return res;

    }

    // 1: job found in the kong protocol, 2: job found as htm protocol
    private int jobExists(EnvironmentObject evo, String sFile) {

        // Returns 0 at once when overwriting jobs is allowed. With the kong protocol active, a job
        // counts as existing (1) if base.acm is in kongTarget, or in IScript mode if IScriptLog
        // lists it. If that finds nothing and checkForHTM is set, an existing base.htm in the HTML
        // path gives 2.
        int res = 0;
        if (evo.dProp.allowOverwriteOfJobs) return res;

        String cbase = Converter.getBaseName(sFile);
        if (evo.def.getKongActive()) {
            if (evo.def.IScript == false) {
                File acm = new File(evo.def.kongTarget, cbase + ".acm");


                res = (acm.exists()) ? 1 : 0;

            } else {
                IScriptLog lg = new IScriptLog(evo);
                if (lg.isInLog(cbase))
                    res = 1;
            }

        }

        if (res == 0 && evo.dProp.checkForHTM) {
            File hmf = new File(evo.def.getHtmlPath(true), cbase + ".htm");

            res = (hmf.exists()) ? 2 : 0;
        }

        return res;
    }


    public int saveJobfile(JFrame parnt, EnvironmentObject evo, UpdateInterface ui,
                           JobObject jobO, Hotfolder hotf, String file, boolean tpl,
                           int batchno, StartObject so, boolean fake) {
        // Short form: no display text, no suggestion, hotfolder redirection allowed, not a
        // pp-save.
        return saveJobfile(parnt, evo, ui, jobO, hotf, file, tpl, null, null, false, false, batchno, so, fake);
    }


    public int saveJobfile(JFrame parnt, EnvironmentObject evo, UpdateInterface ui,
                           JobObject jobO, Hotfolder hotf, String file, boolean tpl,
                           String display, int batchno, StartObject so, boolean fake) {
        // Same as the short form, plus a display text for the name dialog.
        return saveJobfile(parnt, evo, ui, jobO, hotf, file, tpl, display, null, false, false, batchno, so, fake);
    }

    /**
     * Saves jobO once per hotfolder list entry through HandlePar.saveJob and reports the outcome
     * to ui.jobSaved. It returns 0 without saving when there are no images, 1 when the name dialog
     * fails, ILLEGALFILE for a null or empty directory or name, SAVEFAILED when any saveJob
     * returns null, and NOERROR otherwise. When both path and file are non-null, jobO.jPath and
     * jobO.jFile are used without asking.
     */
    public int saveJobfile(JFrame parnt, EnvironmentObject evo, UpdateInterface ui,
                           JobObject jobO, Hotfolder hotf, String file, boolean tpl,
                           String display, String useSuggestion, boolean noHot, boolean pp, int batchno, StartObject so, boolean fake) {


        String sDir = null;
        String sFile = null;

        String path = jobO.jPath; // the job working directory

        // do not save if no images

        if (jobO.NumberOfImages <= 0)
            return 0;


        // For templates, path becomes the template drive (created if absent). It only feeds the
        // null test below, because sDir is still taken from jobO.jPath.
        if (tpl) {
            path = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
            File ts = new File(path);
            if (!ts.exists()) ts.mkdir();
        }

        if (path != null && file != null) {
            sDir = jobO.jPath;
            sFile = jobO.jFile;

        } else {

            int ret = 1;

            // Asks again until jobExists gives 0. A hit in the kong protocol (1) always forces a
            // new name; an HTML protocol hit (2) forces one only when job renaming is disabled. A
            // pp-save accepts the first answer without checking.
            while (ret != 0) {

                String[] res = askForJobName(parnt, evo, jobO, tpl, display, useSuggestion);
                if (res == null) return 1;

                sDir = res[0];
                sFile = res[1];

                if (pp) break; // no existence check for a pp-save


                ret = jobExists(evo, sFile);
                if (ret != 0) {
                    String[] txt = new String[3];


                    if (ret == 1) {
                        txt[0] = evo.blang.getMessage(437);
                        Alarmbox nosave = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
                        continue;
                    }
                    if (ret == 2) {
                        if (!evo.dProp.enableJobRename) {

                            txt[0] = evo.blang.getMessage(417);
                            Alarmbox nosave = new Alarmbox(evo, gui, txt, Alarmbox.ALARM);
                            continue;
                        } else ret = 0;
                    }
                }
            }
        }

// we have a named job
        // now save the the hotf vector

        if (hotf.getHLSize() > 1 && !noHot) {
            sDir = evo.UiData; // the screen file - it is relativ to user
        }

        if (sDir != null && sFile != null) {
            if (sDir.length() > 0 && sFile.length() > 0) {

                // save last job for start job
                if (!tpl) {
                    // Non-template saves record the directory as the job's working path, and in
                    // CDI mode also as its custom path, so later saves and starts use it.
                    if (jobO.getCDIMode()) jobO.setCustomPath(sDir);
                    jobO.jPath = sDir;
                }
                jobO.jFile = sFile;

                boolean ok = true;

                int hl_size = hotf.getHLSize();

                HandlePar job = new HandlePar(ui, parnt, evo);

                // One save per hotfolder entry. The first writes the file, later ones set sap.add,
                // and the final one sets sap.last. Example: three entries give add false,true,true
                // and last false,false,true.
                for (int hotindex = 0; hotindex < hl_size; hotindex++) {

                    HandlePar.SaveParams sap = job.makeSaveParams();
                    // defaults -- changed later
                    sap.secuflex = evo.dProp.enhanceRes;
                    sap.cdi = evo.dProp.Cdi_Plate;

                    sap.revertOutput = evo.revertOutput;
                    sap.serverRunsLocal = evo.serverRunsLocal;
                    sap.tpl = tpl;
                    sap.add = (hotindex != 0);
                    sap.last = (hotindex == hl_size - 1);
                    sap.enableFilm = evo.enableFilm;
                    sap.clamp = evo.clamp;
                    sap.useBeamSelectionProtokoll = evo.useBeamSelectionProtokoll;


                    sap.disableUV = false;
                    sap.disableBEUV = false;
                    sap.rawPar = false;
                    // setLaserColor refreshes evo.laserOnCol from hasTifOut and the job just
                    // before it is copied into the parameters.
                    evo.setLaserColor(evo.hasTifOut, jobO);
                    sap.laserOnCol = evo.laserOnCol;
                    sap.selected = hotf.getHLIndex();
                    sap.machineType = evo.machineType;
                    sap.partialPlateRpm = evo.partialPlateRpm;
                    sap.singeTabBeam = 8;
                    sap.productivityBeam = 0;

                    sap.user = evo.User;
                    sap.Reversion = VersionInfo.getMajorVerString();
                    sap.sDir = sDir;
                    sap.sFile = sFile;
                    sap.snap = evo.dProp.snap_threshold;
                    sap.maxRpm = -1.0;


                    sap.powerValues = null;
                    // Speed, UV and frame settings come from the StartObject only when one is
                    // given; otherwise they keep the values from makeSaveParams.
                    if (so != null) {
                        sap.suppressUv = so.noUv;
                        sap.rt = so.rt;
                        sap.ft = so.ft;
                        sap.jft = so.jft;
                        sap.externalFlat = so.externalFlat;
                        sap.forcePlane = so.forcePlane;

                        sap.speed = so.speed;
                        sap.speedUV = so.speedUV;
                    }
                    // Bit 0x40 of drumType marks a premount drum. In that case the mylar, tape and
                    // support items from the defaults are copied into the job, so they are written
                    // to the file.
                    boolean ispremount = (jobO.drumType & 0x40) > 0;
                    if (ispremount) {  // take the item list
                        jobO.mylarItem = evo.def.mylarItem;
                        jobO.tapeItem = evo.def.tapeItem; // just take them, so the info is also written to the file
                        jobO.supportItem = evo.def.supportItem;

                    }


                    sap.bs = null;

                    CalcObject co = new CalcObject();
                    co.batch = batchno;


                    // saveJob returns the name it actually wrote, which replaces sFile for later
                    // entries and for the report. A null stops the loop and marks the save as
                    // failed.
                    if ((sFile = job.saveJob(evo.ps, evo.drives, jobO, sap, co)) == null) {
                        ok = false;
                        break;
                    }

                    evo.uiwidth = job.uiwidth;
                    evo.uiheight = job.uiheight;

                }
                try {
                    // A result equal to this fixed default file name is reported as a failure.
                    // Exceptions from jobSaved are swallowed, so the return code still reflects
                    // the save.
                    if (sFile != null && sFile.equalsIgnoreCase("GrapholasDefaultSaveFile_876hdfss.cdi"))
                        ok = false;
                    ui.jobSaved(jobO, ok, tpl, pp, sDir + sFile);
                } catch (Exception e) {


                }

                if (!ok) return SAVEFAILED;
                else return NOERROR;
            } else return ILLEGALFILE;
        } else return ILLEGALFILE;
    }

    public void loadJobN(GuiMain g, String item) {
        // hpa.getItem(String) gives the index, where -1 means not listed. The entry's stored
        // string is then fetched by that index and loaded.
        int i = g.hpa.getItem(item);
        if (i == -1)
            return;
        loadJob(g, g.hpa.getItem(i));
    }

    public void loadJob(GuiMain g, String sDir, String sFile) {
        // The directory and name are joined; the name alone is used when there is no directory.
        if (sDir == null && sFile != null)
            loadJob(g, sFile);
        else if (sDir == null)
            loadJob(g, null);
        else
            loadJob(g, sDir + sFile);
    }

    /**
     * Sets gui and path as side effects, gives focus back to the drawing panel, stores the current
     * drum in evo.def.oldDrum, and hands p to LoadJob. synchronized keeps two threads from running
     * this method on one instance at the same time.
     */
    private synchronized void loadJob(GuiMain g, String p) {

        gui = g;

        path = p;

        g.dp.requestFocus();

        // store the actual drum selection
        JobObject jobO = g.am.getActualJobObjectAndSetUI();
        g.evo.def.oldDrum = g.evo.getSelectedDrum(jobO);
        LoadJob lj = new LoadJob(g.ppssc, g.gebc, g.am, g, g.evo, g);
        lj.startToLoad(p);
    }


// remove all loaded entrys from hotf - 

    public void doRemoveAllPositioned(UpdateInterface ui, Hotfolder hotf, JobObject jobO, boolean isPP, int mode, EnvironmentObject evo) {
        // Collects the indexes of positioned images, skipping test stripes (testStripe 1) when
        // aeMode is 3. It tells the UI which entries go, compacts jobO.p through deleteEntry, and
        // reads the new count from maxN. finalizeAfterImageDelete runs even when nothing was
        // removed.
        Vector pos = new Vector();
        int n;
        boolean b = (evo.aeMode == 3);
        for (n = 0; n < jobO.NumberOfImages; n++) {
            boolean preserveTestForm = jobO.p[n].testStripe == 1 && b;
            if (jobO.p[n].gi.isPositioned() && !preserveTestForm)
                pos.addElement(new Integer(n));


        }

        if (pos.size() > 0) {

            int[] posi = new int[pos.size()];
            for (n = 0; n < pos.size(); n++) posi[n] = ((Integer) pos.elementAt(n)).intValue();

            // 2. Flush the UI

            ui.removeNotifyJDF(jobO, posi, mode);

            jobO.p = deleteEntry(hotf, jobO.p, posi, jobO.NumberOfImages, jobO.getImageDistance(), isPP);
            // maxN was set by the deleteEntry call just above, so these two lines must stay in
            // this order.
            jobO.NumberOfImages = maxN;
        }
        jobO = finalizeAfterImageDelete(ui, jobO);

    }

    /**
     * Makes the last image the current one (0 when empty). When no images remain, the job is reset
     * to defaults, View follows whether a template exists, and slot 0 gets a fresh default Par
     * that keeps the earlier RPM and laser power.
     */
    public JobObject finalizeAfterImageDelete(UpdateInterface ui, JobObject jobO) {

        jobO.setImageNr(jobO.NumberOfImages - 1);
        if (jobO.getImageNr() < 0) jobO.setImageNr(0);

        // Speed and power are read before the reset so they survive it.
        double speed = jobO.p[jobO.getImageNr()].engraveRPM;
        double power = jobO.p[jobO.getImageNr()].laserPower;

        if (jobO.NumberOfImages <= 0) {
            jobO.NumberOfImages = 0;
            if (jobO.template == null) jobO.View = false;
            else jobO.View = true;

            jobO.clearEdit();
            jobO.p[jobO.getImageNr()] = new Par();
            jobO.p[jobO.getImageNr()].Pdefault();
            jobO.setToThisdefault();
            jobO.p[jobO.getImageNr()].laserPower = power;
            jobO.p[jobO.getImageNr()].engraveRPM = speed;
        }


        ui.refreshUI(jobO);
        return jobO;
    }

    /**
     * Compacts the Par array after removing the entries listed in nos_r. Entries with testStripe
     * == 1 are never removed, even when listed. If every listed index is a test stripe, p comes
     * back untouched and maxN is set to max. Otherwise maxN is set to the new count,
     * which doRemoveAllPositioned reads back.
     */
    public Par[] deleteEntry(Hotfolder hotf, Par[] p, int[] nos_r, int max, double img_dist, boolean isPP) {

        // The hotfolder's current element must be an AutoLoad. The final frame and kong borders
        // below are written through al.jobO, not through p.
        AutoLoad al = ((AutoLoad) hotf.getActualElement());

        Vector s;
        Vector<Integer> keepInList = new Vector<Integer>();
        // prescan the nos_r array for test stripes

        for (int q = 0; q < nos_r.length; q++) {
            int no = nos_r[q];
            if (p[no].testStripe != 1)
                keepInList.addElement(no);
        }

        if (keepInList.size() <= 0) {
            maxN = max;
            return p;
        }
        int[] nos = new int[keepInList.size()];
        for (int q = 0; q < keepInList.size(); q++) {
            nos[q] = keepInList.elementAt(q);
        }


        // Listed entries are flushed and their images set to null. The compaction pass uses images
        // == null as its drop marker, so an entry whose images was already null is dropped too.
        for (int q = 0; q < nos.length; q++) {
            int no = nos[q];
            p[no].flushImages();
            p[no].images = null;
        }


        s = new Vector();

        // copy all valid par-entrys to the begining of the par[] array
        // and invalidate the array end

        for (int q = 0; q < max; q++) {
            if (p[q].images != null)
                s.addElement(p[q]);
        }

        // Survivors are copied to the front in their previous order with copyPar, and the slots
        // after them are reset to defaults with the given image distance. Example: max 5, removing
        // 1 and 3 leaves entries 0, 2, 4 in slots 0-2 and resets slots 3 and 4.
        for (int q = 0; q < s.size(); q++) {
            Par rp = (Par) s.elementAt(q);
            p[q] = p[q].copyPar(rp);
        }

        // and flush the rest

        for (int q = s.size(); q < max; q++) {
            p[q].Pdefault();
            p[q].gi.setImageDistance(img_dist);
        }

        // The last surviving entry (index 0 if none survive) gets its final frame set again and
        // its kong frame borders recomputed; pp jobs get zero borders.
        max = s.size();
        int no = max - 1;
        if (no < 0) no = 0;

        al.jobO.p[no].gi.setFinalFrame(al.jobO.p[no].gi.getFinalFrame());
        double nx, ny;
        if (isPP) {
            ny = nx = 0.0;
        } else {
            nx = al.jobO.getKongFrame(al.jobO.knifeType, al.jobO.plate_t, false, no);
            ny = al.jobO.getKongFrame(al.jobO.knifeType, al.jobO.plate_t, true, no);
        }

        al.jobO.p[no].gi.setKBLR(nx);
        al.jobO.p[no].gi.setKBTB(ny);

        maxN = max;
        return p;

    }

    /**
     * Moves the entry at imageNr so it sits directly behind the entry that was at slot n (n = -1
     * means the front), shifts the entries in between by one, and returns its new index. Nothing
     * moves when it is already there or n is out of range. Example with ABCDE: n=0, imageNr=3
     * gives ADBCE and returns 1; n=3, imageNr=0 gives BCDAE and returns 3.
     */
    public int insertEntry(Par[] p, int n, int imageNr, int max) {

        if (n == imageNr || imageNr == n + 1 || n >= max || n < -1)
            return imageNr;

        if (n < imageNr) {
            Par pa = p[n + 1];
            p[n + 1] = p[imageNr];
            for (int i = n + 2; i <= imageNr; i++) {
                Par t = p[i];
                p[i] = pa;
                pa = t;
            }
            imageNr = n + 1;
        } else {
            Par pa = p[n];
            p[n] = p[imageNr];
            for (int i = n - 1; i >= imageNr; i--) {
                Par t = p[i];
                p[i] = pa;
                pa = t;
            }
            imageNr = n;
        }

        return imageNr;
    }

    public int exchangeEntry(Par[] p, int n, int imageNr, int max) {

        // Swaps slots n and imageNr and returns n, the moved entry's new index. An out-of-range n,
        // or n equal to imageNr, leaves the array unchanged. imageNr itself is not range-checked.
        if (n == imageNr || n >= max || n < 0)
            return imageNr;

        Par pa = p[n];
        p[n] = p[imageNr];
        p[imageNr] = pa;
        imageNr = n;

        return imageNr;
    }


// here we split the requestet taskorder
// and load the right data

    public static String[] splitString(String in) {

        String[] res = new String[2];
        res[0] = Converter.getPath(in);
        res[1] = Converter.getFileName(in);
        return res;
    }
    // separate methods

    public String selectRasterfile(GuiMain gui) {


        // Opens a .len file dialog at the GUI's raster drive and returns only the chosen file
        // name, without its directory, or null when nothing is chosen. Mode 1 gains 0x40 and 0x80
        // from the same settings as in askForJobName, and 0x400 always.
        int gfMode = 1; // read-len-File

        if (gui.evo.dProp.getDoFileNameMatch()) gfMode |= 0x40;
        if (gui.evo.dProp.getFTPProtokoll()) gfMode |= 0x80;

        gfMode |= 0x400;


        GFileDialog gfd = new GFileDialog(gui.evo, gui, gui.evo.SystemPath,
                gui.evo.blang.getText(28), gfMode, gui.evo.dProp.alwaysCopy, gui.evo.dProp.alwaysMove, false);
        gfd.setTimeout(gui.evo.dProp.netTimeout);

        // now set the last used path


        String tpath = gui.getRasterDrive();
        gfd.setDirectory(tpath);
        gfd.addFilter("*.len");
        gfd.selectFilter("*.len");


        gfd.setVisible(true);
        String sFile = null;
        GFileObject[] gfo;

        if ((gfo = gfd.getFile()) != null) {
            sFile = gfo[0].getFilename();

        }
        gfd.dispose();

        return sFile;


    }

    public String getJobName(JobObject jobO) {

        // Builds a name from the current time, then for each positioned image appends the first
        // three and last three characters of its base name (the whole base name when it has three
        // characters or fewer), and cuts the result to 30 characters. Example: "photograph" adds
        // "phoaph", "ab" adds "ab", and "abcd" adds "abcbcd".
        int sub = 3;
        int max = 30;
        // MMM is the month abbreviation in the default locale. At 14:07:09 on the 5th of March in
        // an English locale, the prefix is "05Mar14_07_09_".
        SimpleDateFormat datef = new SimpleDateFormat("ddMMMHH_mm_ss_");

        long millis = (new Date()).getTime();

        String wert = datef.format(new Date(millis));

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            if (jobO.p[n].gi.isPositioned()) {
                String base = Converter.getBaseName(jobO.p[n].images);
                // if too long, cut in the middle
                int l = base.length();
                int q = sub;
                if (q > l) q = l;
                String tmp = base.substring(0, q);
                if (l > sub) {
                    tmp += base.substring(l - 3, l);
                }
                wert += tmp;
            }
        }

        if (wert.length() > max)
            wert = wert.substring(0, max);
        return wert;
    }


    /**
     * Returns null when p+name does not exist or does not end in _cdi.tmpl (case-insensitive). A
     * template is loaded into a job sized to the maximum image count; each loaded image's
     * unclipped size is then set to its clip width and height.
     */
    public JobObject loadTemplate(HandlePar job, JFrame parnt, EnvironmentObject evo, String p, String name) {


        // test if file (mit komplett link) exists

        String path = p + name;

        File f = new File(path);
        if (!f.exists())
            return null;

        // only CDi templates are loaded


        String tmp = (p + name).toLowerCase();
        JobObject jobO = null;

        if (tmp.endsWith("_cdi.tmpl")) {
            jobO = new JobObject(evo.dProp.getMaxImages());
            jobO.setToThisdefault(); // so we get a maximum number of embedded files
            jobO = job.loadJob(jobO, p + name, true, 0);
            // The count comes from the loaded current image index: index 2 gives three images.
            jobO.NumberOfImages = jobO.getImageNr() + 1;
            for (int n = 0; n < jobO.NumberOfImages; n++)
                jobO.p[n].gi.setUnclippedImageDimension(jobO.p[n].gi.getClipWidth(), jobO.p[n].gi.getClipHeight());
            jobO.jFile = name;
            jobO.jPath = p;

            System.out.println("MainMethods.loadTemplate() Template=" + p + name + " number of images=" + jobO.NumberOfImages);
            System.out.println("MainMethods.loadTemplate() jobO.plate_fgac=" + jobO.plate_fgac + " jobO.plate_fgec=" + jobO.plate_fgec);

        }

        return jobO;
    }

    public void printRegInfo(JobObject jobO) {


        // Debug output of every register pair of each image that has any.
        System.out.println("-->MM.printRegInfo()");
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            if (jobO.p[n].regp.size() > 0) {
                System.out.println("-->MM " + jobO.p[n].images);
                for (int z = 0; z < jobO.p[n].regp.size(); z++) {
                    RegPair rp = (RegPair) jobO.p[n].regp.elementAt(z);
                    RegisterMark rm = rp.getMarkAt(z);
                    int tp = rp.getNumber(0);
                    System.out.println("--> col=" + rp.getColorLetter(0) + " pair_nr=" + rp.pair_nr + " LRM_nr=" + tp + " coll=" + rp.isCollision(0) + ", " + rp.isCollision(1) + " x=" + rm.getOrig_X());
                }
            }
        }
    }


    // conversion-function proxy


    public Vector convertCf2(String infile, int mode, int mirr, EnvironmentObject evo) throws InvalidTransformException {


        // InvalidTransformException from the converter passes to the caller unchanged.
        return new Cf2Converter().convertCf2(infile, mode, mirr, evo);
    }


    public void doAutoplacement(GuiMain gui, JobObject jobO,
                                boolean manual, boolean auto, HotFolderProperty hot,
                                boolean tmp, double oldfill) {
        // Overload without placement bounds.
        doAutoplacement(gui, jobO, manual, null, auto, hot, tmp, oldfill);
    }

    public void doAutoplacement(GuiMain gui, JobObject jobO, boolean manual, DBox bnds,
                                boolean auto, HotFolderProperty hot, boolean tmp, double oldfill) {

        // The GUI enters its wait state, and an AutoP is then constructed; the object is not kept.
        gui.setToWait(gui, jobO);
        AutoP ap = new AutoP(gui, jobO, manual, bnds, auto, hot, tmp, oldfill);

    }

    /**
     * Lists names, not paths, in jdfTmpDir: those ending in .jdfplt when mode is true, or in .jdf
     * when it is false. A null directory or one shorter than two characters gives an empty Vector.
     * File.list returns null for a missing directory; the resulting exception is caught, so the
     * Vector stays empty.
     */
    public static Vector getAllJPFPltFiles(String jdfTmpDir, boolean mode)


    {
        String[] liste;
        String dir = jdfTmpDir;

        Vector res = new Vector();
        File fdes;
        if (dir == null || dir.length() < 2)
            return res;
        try {
            fdes = new File(dir);


            liste = fdes.list();


            for (int a = 0; a < liste.length; a++) {
                if (mode) {
                    if (liste[a].endsWith(".jdfplt"))
                        res.addElement(liste[a]);
                } else if (liste[a].endsWith(".jdf"))
                    res.addElement(liste[a]);
            }

        } catch (Exception e) {

        }
        return res;

    }


    private boolean isInVector(Vector v, String element) {

        // Case-insensitive match on each element's toString; stops at the first match.
        boolean flg = false;
        for (int n = 0; n < v.size(); n++) {
            String tmp = v.elementAt(n).toString();
            if (tmp.equalsIgnoreCase(element)) {

                flg = true;
                break;
            }
        }
        return flg;
    }

    /**
     * Rewrites every line of view.bat in path that starts with "set VLANG=" to carry the language
     * code for code, keeps all other lines, and writes the file back in UTF mode. It returns false
     * when writing fails.
     */
    public boolean editView(String path, int code) {
        // read file view.bat
        // edit line set VLANG=/lang=DE

        String sFile = "view.bat";
        String PropPath = path;
        if (!PropPath.endsWith(File.separator)) PropPath += File.separator;
        Vector raw = ReadText.readTextFile(PropPath + sFile, false);
        for (int n = 0; n < raw.size(); n++) {
            String tmp = (String) raw.elementAt(n);
            if (tmp.startsWith("set VLANG=")) {
                tmp = "set VLANG=/lang=" + getLangCode(code);
                raw.setElementAt(tmp, n);
            }
        }

        // now write the mew vector

        File fdes = new File(PropPath + sFile);

        try {
            boolean utf = true;
            java.io.PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
            for (int n = 0; n < raw.size(); n++) {
                prs.println((String) raw.elementAt(n));
            }
            prs.close();
            return true;
        } catch (Exception e) {
            System.out.println("MainMethods.editView : " + e);
            return false;
        }

    }

    private String getLangCode(int c) {
        // 0 maps to DE, 2 to FR, 3 to ES and 5 to IT; every other code, 1 and 4 included, maps to
        // EN.
        String res = "EN";
        switch (c) {
            case 0:
                res = "DE";
                break;
            case 2:
                res = "FR";
                break;
            case 5:
                res = "IT";
                break;
            case 3:
                res = "ES";
                break;
            default:
                res = "EN";
                break;

        }
        return res;
    }


    /**
     * Writes path + HOSTLIST as lines of the form address=port:gravd[:alias] between two comment
     * lines, adding the alias only when it is non-empty. Example: address hostA, port 5000 and
     * alias lab give "hostA=5000:gravd:lab". On any exception, mess and the error are shown and
     * false is returned.
     */
    public boolean saveServers(JFrame parent, String path, String mess, Vector mcs) {

        int n = 0;

        File fdes = new File(path +
                GetSystemPath.HOSTLIST);
        try {
            boolean utf = true;
            java.io.PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
            prs.println("# List of Cdi Hosts.");
            prs.println("# entrys like : servername=port or ipaddress=port");
            for (n = 0; n < mcs.size(); n++) {
                MergeConnection mc = (MergeConnection) mcs.elementAt(n);
                String wert = mc.address;
                String par = mc.port + ":" + "gravd";
                if (mc.getAliasName() != null && mc.getAliasName().length() > 0)
                    par += ":" + mc.getAliasName();


                prs.println(wert + "=" + par);
            }
            prs.println("# end of the list");
            prs.close();
        } catch (Exception e) {
            System.out.println("saveServers: " + e);
            e.printStackTrace();
            String[] txt = new String[2];
            txt[0] = mess;
            txt[1] = String.valueOf(e);
            JOptionPane.showMessageDialog(parent, txt[0] + "\n" + txt[1]);
            return false;
        }
        return true;
    }


    public Vector<GServer> getServers(EnvironmentObject evo, String path) {

        // init the server stuff
        String serverFile = GetSystemPath.HOSTLIST;
        String PropPath = path;
        if (!PropPath.endsWith(File.separator)) PropPath += File.separator;
        // The list is read with '=' as separator. An unreadable file only prints a message; the
        // count n is then not positive, and the conversion returns an empty Vector.
        ReadText rtxt = new ReadText(PropPath + serverFile, '=', true);
        int n;
        if ((n = rtxt.getSum()) <= 0) {
            System.out.println("Can not read server list  file :" + PropPath + serverFile);
        }
        String[][] result = rtxt.getResult();
        rtxt = null;

        return getServers(evo, result, n);


    }

    /**
     * Each row whose key is non-null and does not start with # becomes a GServer named by the key.
     * The value, split on ':', gives the port (DEFPORT as fallback for getInt), the protocol and
     * the alias, which reverses the saveServers format. Example: "hostA=5000:gravd:lab" gives port
     * 5000, protocol gravd and alias lab.
     */
    public Vector<GServer> getServers(EnvironmentObject evo, String[][] result, int n) {

        Vector<GServer> hsts = new Vector<GServer>();

        for (int i = 0; i < n; i++) {


            if (result[i][0] != null && !result[i][0].startsWith("#")) {

                String line = result[i][1];
                String[] val = ReadText.getSeparatedValues(line, ':');
                GServer g = new GServer(result[i][0]);


                if (val.length > 0)
                    g.setPort(Converter.getInt(val[0], Gravd_Commands.DEFPORT));
                if (val.length > 1)
                    g.setProtocol(val[1]);
                if (val.length > 2)
                    g.setAlias(val[2]);

                if (g != null)
                    hsts.addElement(g);

            }
        }

        return hsts;


    }


    /**
     * Resolves both names and compares their raw address bytes, so a host name matches its own IP
     * literal. When either name does not resolve, it falls back to a case-insensitive string
     * compare. InetAddress.getByName may do a DNS lookup and block.
     */
    public boolean compareIDs(String id, String cid) {

        byte[] rawid = getRawIP(id);
        byte[] ghid = getRawIP(cid);
        boolean ret = false;
        if (rawid != null && ghid != null)
            ret = compByteArray(rawid, ghid);
        else // try casrt compare
            if (id.equalsIgnoreCase(cid))
                ret = true;
            else
                ret = false;

        return ret;
    }


    /**
     * Returns the address bytes, 4 for IPv4 or 16 for IPv6, or null when the name cannot be
     * resolved.
     */
    public byte[] getRawIP(String hostname) {

        byte[] nraw = null;
        try {
            InetAddress niadr = InetAddress.getByName(hostname);
            nraw = niadr.getAddress();
        } catch (UnknownHostException e) {
            nraw = null;
        }
        return nraw;
    }

    private byte[] getLocalRawIP() {

        byte[] local_raw = null;
        try {
            local_raw = InetAddress.getLocalHost().getAddress();

        } catch (UnknownHostException e) {
            local_raw = null;
        }
        return local_raw;
    }

    public boolean isDuplicate(String a, Vector hosts) {
        // True when a matches the address of any MergeConnection in hosts according to compareIDs;
        // the search stops at the first match.
        boolean isDup = false;
        for (int n = 0; n < hosts.size(); n++) {
            MergeConnection mc = (MergeConnection) hosts.elementAt(n);
            isDup = compareIDs(a, mc.address);
            if (isDup) break;
        }

        return isDup;
    }


    /**
     * Byte-by-byte equality. A null array or different lengths give false, so an IPv4 address
     * never equals an IPv6 address.
     */
    private boolean compByteArray(byte[] a, byte[] b) {
        if (a == null || b == null) return false;
        if (a.length != b.length) return false;

        for (int q = 0; q < a.length; q++) {

            try {
                if (a[q] != b[q]) return false;
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles .cdi jobs only. It collects the job file and every NAME= image it references, copies
     * each into the job's custom path with overwrite prompts off, and then rewrites the copied job
     * file so its NAME= entries use the target names. It returns false if listing, any copy or the
     * rewrite fails.
     */
    public boolean copyJobIntoWorkDir(JFrame parnt, EnvironmentObject evo, String path,
                                      String job, JobObject jobO, boolean copy, boolean noProgress) {
        boolean ok = false;
        if (!job.endsWith(".cdi")) return ok;

        String workDir = jobO.getCustomPath();

        Vector files = new Vector();
        try {
            files = getAllImagesFromPar(path, job, workDir);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ok;
        }


        for (int n = 0; n < files.size(); n++) {
            String[] tmp = (String[]) files.elementAt(n);
            GFileObject gfo = new GFileObject(Converter.getFileName(tmp[0]), 0L, false, " ");

            ProgressInterface pi = null;
            boolean noWarning = true;
            boolean isLoadedInMerge = false;

            // Each file is copied from its own directory into the work directory, with ignore true
            // and no space replacement.
            String tm = doCopyOneFile(parnt, evo, pi, jobO, Converter.getPath(tmp[0]), gfo, workDir, noWarning, false, noProgress, isLoadedInMerge);
            if (tm == null) return ok;

        }
        try {
            ok = correctCDiFile(files, workDir); // rewrite NAME= entrys according the order of the filelist
        } catch (Exception e) {

        }
        return ok;
    }


    /**
     * Element 0 of files is the job file itself, whose copy in workDir is read. The k-th NAME=
     * line is replaced by "NAME=" plus the target name of element k, which relies on
     * getAllImagesFromPar having listed images in file order. It throws FileNotFoundException when
     * the list holds no image or the file cannot be read.
     */
    private boolean correctCDiFile(Vector files, String workDir) throws Exception {
        boolean ok = false;
        if (!workDir.endsWith(File.separator))
            workDir += File.separator;


        int index = 0;

        if (files == null || files.size() <= 1) throw new FileNotFoundException();
        String[] names = (String[]) files.elementAt(index); // index = 0

        String cdifile = workDir + names[1]; // names[1] is file without abs path
        Vector lines = ReadText.readTextFile(cdifile, false);
        if (lines == null) throw new FileNotFoundException();


        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            if (line.startsWith("NAME=")) {

                index++;
                names = (String[]) files.elementAt(index);

                String tmp = "NAME=" + names[1];
                lines.setElementAt(tmp, n);
            }
        }
        try {
            java.io.PrintWriter prs = EnvironmentObject.getPrintWriter(new File(cdifile), true);
            for (int n = 0; n < lines.size(); n++) {
                prs.println((String) lines.elementAt(n));
            }
            prs.close();

        } catch (Exception e) {
            System.out.println("SaveProperties: " + e);
            return ok;
        }

        ok = true;
        return ok;
    }

    /**
     * Returns {canonical source path, target-relative name} pairs: first the job file, then one
     * per NAME= line in file order. identifySourceTarget throws for any missing referenced file,
     * which aborts the whole list.
     */
    private Vector getAllImagesFromPar(String path, String file, String workDir) throws Exception {

        // read bar-file
        if (!path.endsWith(File.separator))
            path += File.separator;
        Vector lines = ReadText.readTextFile(path + file, true);
        if (lines == null) throw new FileNotFoundException();


        Vector res = new Vector();

        if (!workDir.endsWith(File.separator))
            workDir += File.separator;

        String[] names = new String[2];

        // this file
        res.addElement(identifySourceTarget(path, file, workDir));


        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            if (line.startsWith("NAME=")) {
                String[] val = ReadText.getSeparatedValues(line, '=');
                names = identifySourceTarget(path, val[1], workDir);
                res.addElement(names);

            }
        }
        return res;
    }

    /**
     * A bare name lives in path. A name whose first segment is empty or contains ':' is absolute,
     * and only its file name is kept as the target, so C:\img\a.tif on Windows targets a.tif. A
     * relative name with a pptemp segment is read from path/pptemp and targets pptemp/name. Any
     * other relative name is used as given. The target's parent directory under workDir is
     * created.
     */
    private String[] identifySourceTarget(String path, String file, String workDir) throws Exception {

        String[] pths = ReadText.getSeparatedValues(file, File.separatorChar);
        String sPath = path;
        String sFile = file;
        String[] names = new String[2];
        names[1] = file;

        if (pths.length == 1) {
            sPath = path;
            sFile = pths[0];
            names[1] = sFile;

        } else if (pths[0].length() == 0 || pths[0].indexOf(":") >= 0) {
            sPath = Converter.getPath(file);
            sFile = Converter.getFileName(file);
            names[1] = sFile;
            // file abs

        } else {
            boolean ppt = false;
            for (int i = 0; i < pths.length; i++)
                if (pths[i].equalsIgnoreCase("pptemp")) {
                    ppt = true;
                    break;
                }
            if (ppt) // file is ppfile
            {
                sFile = Converter.getFileName(file);
                sPath = path + "pptemp" + File.separator; //  append pp-tempdir
                names[1] = "pptemp" + File.separator + sFile;
            }
        }

        File f = new File(sPath, sFile);
        if (!f.exists()) {
            System.out.println("File " + sPath + sFile + " does not exist!");
            throw new FileNotFoundException();
        }
        names[0] = f.getCanonicalPath(); //source

        File fd = new File(workDir + names[1]);
        String tp = Converter.getPath(fd.getCanonicalPath());
        fd = new File(tp);
        if (!fd.exists()) fd.mkdirs();
        return names;
    }


    public static boolean regExists(Vector v, String def) {
        // Case-insensitive test of whether def is one of the String elements of v.
        for (int n = 0; n < v.size(); n++) {
            String t = (String) v.elementAt(n);
            if (t.equalsIgnoreCase(def))
                return true;
        }
        return false;
    }

    /**
     * Lists plain files in lib: with mode false, names starting with reg_ except those starting
     * with reg_kong2.len; with mode true, names starting with PID_reg_. lib is joined to each name
     * by concatenation, so it must end with a separator for isFile to test the right path.
     */
    public static Vector getAllRegfiles(String lib, boolean mode) {

        File fi = new File(lib);
        String[] li = fi.list();
        Vector res = new Vector();
        for (int i = 0; i < li.length; i++) {
            File ef = new File(lib + li[i]);

            if (!mode && ef.isFile() && li[i].startsWith("reg_") && !li[i].startsWith("reg_kong2.len"))
                res.addElement(li[i]);
            else
            if (mode && ef.isFile() && li[i].startsWith("PID_reg_"))
                res.addElement(li[i]);
        }
        return res;
    }

    /**
     * Drops the first 4 characters (mode false) or 8 characters (mode true) by length, without
     * checking the prefix, then takes the base name. Example: "reg_abc.len" is cut to "abc.len"
     * before getBaseName. Shorter strings throw StringIndexOutOfBoundsException.
     */
    public static String getRegmarkDisplayName(String s, boolean mode) {

        String r = s;

        if (!mode)
            r = s.substring(4, s.length()); // remove lead "reg_
        else
            r = s.substring(8, s.length());
        r = Converter.getBaseName(r);

        return r;
    }

    /**
     * Builds the file name from a display name. Example: "abc" gives "reg_abc.len" with mode false
     * and "PID_reg_abc.lenx" with mode true, the reverse of getRegmarkDisplayName.
     */
    public static String getRegMarkRealName(String s, boolean mode) {
        String r = s;
        if (!mode)
            r = "reg_" + s + ".len";  // add reg_abc.len
        else
            r = "PID_reg_" + s + ".lenx";
        return r;
    }


}
