/*
 * Reads a raster file's size, resolution and type plus its list of named tags through ImageInfo,
 * and turns the recognized tags into typed objects such as line-count info, an XMP-derived scale
 * and ink color, transformation, stagger, CAD layers, preview and misc data. The constructor picks
 * readNativeHeadder or readNativeTiffHeadder from the file name; both fill the geometry fields
 * first and then read tags, because later parsing uses advance and yres. The write methods only
 * edit the in-memory Tags vector, and writeAllTags stores them back to the file. readHeadder is a
 * separate path that parses a fixed 256-byte header from a local or FTP file.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Ftp.FtpObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class LenHead {
    /**
     * readHeadder sets its error result when the byteorder word read from the header differs from
     * this value.
     */
    public final int BSL_BOMAGIC = 305419896;
    public final int BSL_BOORDER = 2018915346;
    public final double DEFAULTAREA = 100.0D;
    public final boolean USENATIVEMETHOD = true;
    public static final boolean USEOLDSCALE = true;
    /**
     * Tag matching in this class compares against string literals with the same text, not against
     * these constants, so changing a constant alone does not change which tags are recognized.
     */
    public static final String SCREENINFO = "_BSL_RIPINFO0";
    public static final String XMPTAG = "_BSL_XMP";
    public static final String STAGGERTAG = "_BSL_STAGGER";
    public static final String GSTAGGERTAG = "_BSL_GSTAGGER";
    public static final String SOGSTAGGERTAG = "_BSL_SOGSTAGGER";
    public static final String GPATCHINFO = "_BSL_PATCHINFO";
    public static final String GFREEINFO = "_BSL_FREEINFO";
    public static final String TRANSFORMATION = "_BSL_TRANSFORMATION";
    public static final String NEWSTAGGERTAG = "_BSL_STAGGEREDCUT";
    public static final String CADTAG = "_BSL_CAD_";
    public static final String BSLCHG = "_BSL_CHIST";
    public static final String BSLPREVIEW = "_BSL_PREVIEW";
    public static final String BSLPREINFO = "_BSL_PREINFO";
    public static final String BSLMISCTAG = "_BSL_MISC";
    public static final String GSTORYTAG = "_BSL_STORY";
    public final boolean TESTMODE = false;
    /**
     * Set by the constructor: true when the file is missing or the chosen header reader reports
     * failure.
     */
    public boolean error;
    public boolean isFtp = false;
    public int nlines;
    public float advance;
    public float xsize;
    public float ysize;
    /**
     * After reading, this holds only the remainder of the ImageInfo type divided by 16; the
     * quotient decides compressed.
     */
    public int type;
    public int ydots;
    public int flags;
    public float yres;
    public int byteorder;
    public int infooff;
    public int ninfo;
    /**
     * Set from the XMP scanlinedirection value in getScaleFromXmp; convertTagBytesArrays treats an
     * odd value as rotated and then leaves the rip scale unswapped.
     */
    public int scanLine;
    public boolean compressed;
    String date = null;
    public boolean pc_byteorder = false;
    /**
     * Vector of LineCount, filled from the _BSL_RIPINFO0 tag on the native path or from the XMP
     * screen lines on the TIFF path.
     */
    public Vector lcinfo;
    /**
     * Only set through setRipScale, which stores a new DPoint built from the given coordinates, or
     * null.
     */
    private DPoint ripScale = null;
    public Color xmpColor = null;
    public String xmpFDotshape = null;
    public String inkName = null;
    /**
     * Comma-separated unsigned decimal byte values built by readHash; it stays null when GetHash
     * returns nothing.
     */
    private String hash;
    public StaggerCutObject stco;
    public TransformationObject trans;
    public GStaggerCutObject gstco;
    public PatcherTagObject pto;
    public FreeTagObject fto;
    public BSLTransformationObject bsltrans = null;
    public BSLPreviewObject preview = null;
    public BSLPreviewInfo preInfo = null;
    public BSLMiscObject misc = null;
    public LenTag story;
    /**
     * Raw _BSL_CAD_ tags gathered during the tag loop; they are decrypted into cadChannels only
     * after the loop, once tkey is known.
     */
    private Vector<CADTagObject> cadData;
    public Vector<CADTagObject> cadChannels;
    public String path;
    public String file;
    Vector tbl;
    /**
     * In-memory tag list; every write method edits it, and only writeAllTags sends it to the file.
     */
    public Vector<LenTag> Tags;
    /**
     * Passed to ImageInfo.OpenFile; the field starts at 1, but the path constructors overwrite it
     * with rw, which is 0 unless the four-argument form is used.
     */
    private int mode = 1;
    private long mil;
    /**
     * Key text taken from the _BSL_TRANSFORMATION tag with its trailing zero bytes stripped, or
     * set by writeTransformationInfo; the stagger and CAD tags are decrypted with it.
     */
    public String tkey;
    public String xmpDate;
    public String uniqueId = null;

    /**
     * Leaves Tags null, so methods that loop over Tags without a null check throw until a reader
     * runs or one of the write methods that creates Tags is called.
     */
    public LenHead() {

    }

    public LenHead(String sPath, Vector tbl) {
        this(sPath, null, tbl, 0);
    }

    public LenHead(String sPath, String sFile, Vector tbl) {
        this(sPath, sFile, tbl, 0);
    }

    /**
     * Splits a combined path, sets the fields, and reads the file header and tags; the outcome is
     * stored in error instead of being thrown.
     */
    public LenHead(String sPath, String sFile, Vector tbl, int rw) {
        // With no file name, sPath is split at its last separator; for example "/data/job/a.len"
        // gives path "/data/job" and file "a.len", and a name without any separator gives path ""
        // and the whole string as the file.
        if (sFile == null) {
            // Separators are normalized only to find the split index; replace keeps the length the
            // same, so that index is also valid for the original sPath used in the substrings.
            String tmp = sPath.replace(File.separatorChar, '/');
            int n = tmp.lastIndexOf("/");
            if (n >= 0) {
                tmp = sPath.substring(n + 1, sPath.length());
                sPath = sPath.substring(0, n);
            } else {
                tmp = sPath;
                sPath = "";
            }
            sFile = tmp;
        }

        this.mode = rw;
        this.path = sPath;
        this.file = sFile;
        this.tbl = tbl;
        File fd = new File(sPath, sFile);
        // On a missing file, error is set and no header field is read, so every geometry field
        // keeps its default.
        if (!fd.exists()) {
            System.out.println("LenHead: File does not exist:" + sPath + ", " + sFile);
            this.error = true;
            return;
        }
        this.mil = fd.lastModified();
        // xmpDate comes from the creation time, while date and mil come from the last-modified
        // time.
        this.xmpDate = getCreationDate(fd);
        Date time = new Date(this.mil);
        // The pattern uses the default locale, so the month abbreviation in date depends on it.
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        this.date = datef.format(time);
        // Files that isLenFile accepts are read with readNativeHeadder, which runs the full tag
        // conversion; all other files go through readNativeTiffHeadder, which only looks at XMP
        // tags.
        boolean isLen = GetSystemPath.isLenFile(sFile);
        if (isLen & true) {
            this.error = readNativeHeadder(sPath, sFile);
        } else {
            this.error = this.readNativeTiffHeadder(sPath, sFile);
        }
        if ((this.error) && ((sPath + sFile).equalsIgnoreCase("D:\\files\\CDTEST10_K.tif"))) {
            Converter.doBreak();
        }
        // The readers add a trailing separator only to their own parameter copy, so path keeps the
        // form without a trailing separator.
        this.path = sPath;
        this.file = sFile;
    }

    /**
     * Falls back to the last-modified time whenever the file attributes cannot be read.
     */
    private String getCreationDate(File file) {
        Path filePath = file.toPath();
        BasicFileAttributes attributes = null;
        try {
            attributes = Files.readAttributes(filePath, BasicFileAttributes.class);
        } catch (IOException ex) {
            System.out.println("Exception geting file attributes: " + ex.getMessage());
            return getXMPDate(file.lastModified());
        }

        long milliseconds = attributes.creationTime().to(TimeUnit.MILLISECONDS);

        return getXMPDate(milliseconds);
    }

    /**
     * Builds a date part with pattern yyyy-MM-dd, then "T", then a time with its offset from
     * HH:mm:ssXXX, using the default time zone.
     */
    private String getXMPDate(long mil) {
        Date time = new Date(mil);
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat date2 = new SimpleDateFormat("HH:mm:ssXXX");

        return datef.format(time) + "T" + date2.format(time);
    }

    public String getHash() {
        return this.hash;
    }

    /**
     * Returns true on failure, matching the meaning of the error field, and otherwise returns the
     * result of convertTagBytesArrays.
     */
    public boolean readNativeHeadder(String sPath, String sFile) {
        ImageInfo imf = new ImageInfo();
        int res = 0;
        this.compressed = false;
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        String pathfile = sPath + sFile;
        res = imf.getinfo(pathfile);
        // A negative getinfo result stops the read before any field or tag is touched.
        if (res < 0) {
            return true;
        }
        this.nlines = imf.getNLines();
        this.ydots = imf.getYDots();
        this.advance = (float) imf.getHRes();
        this.yres = (float) imf.getVRes();
        this.xsize = (float) imf.getImageWidth();
        this.ysize = (float) imf.getImageHeight();
        this.type = imf.getType();
        // Integer division happens before the widening, so f is a whole number; for example type
        // 35 gives f 2 and r 3, so compressed is set and type becomes 3, while type 20 gives f 1
        // and is not marked compressed.
        double f = this.type / 16;
        double r = this.type - (int) f * 16;
        if (f > 1.0D) {
            this.compressed = true;
        }
        this.type = ((int) r);

        // If the file cannot be opened, Tags stays empty and the conversion below still runs with
        // no tags.
        int fd = imf.OpenFile(pathfile, this.mode);
        int rt = -1;
        this.stco = null;
        this.Tags = new Vector();
        if (fd >= 0) {
            readHash(fd, imf);
            int cnt = imf.GetTagCount(fd);
            for (int n = 0; n < cnt; n++) {
                // Each entry has the form "size:name"; for example "120:_BSL_XMP" yields a
                // 120-byte buffer for the tag _BSL_XMP, while entries starting with "!" are
                // reported and skipped.
                String s = imf.GetLentagInfo(fd, n);
                if (s.startsWith("!")) {
                    System.out.println("GetLentagInfo error !");
                } else {
                    int index = s.indexOf(":");
                    if (index >= 0) {
                        LenTag lt = new LenTag();
                        lt.name = s.substring(index + 1, s.length());
                        lt.size = Converter.getInt(s.substring(0, index), 0);
                        // Tags with a size of zero, a negative size or a non-numeric size are left
                        // out of Tags.
                        if (lt.size > 0) {
                            lt.info = new byte[lt.size];
                            // The return code is only printed; the tag is added with its buffer
                            // even when the read reports an error.
                            rt = imf.GetLentag(fd, lt.name, lt.info, lt.size);
                            System.out.println("GetLenTag retCode=" + rt);
                            this.Tags.addElement(lt);
                        }
                    }
                }
            }
            imf.CloseFile(fd);
        }
        return convertTagBytesArrays();
    }

    /**
     * Dispatches each tag by case-insensitive name, and a later tag with the same name replaces
     * the earlier result. Tag order matters: _BSL_STAGGER sets trans to its own object, so
     * whichever of it and _BSL_TRANSFORMATION comes last decides trans. Always returns false.
     */
    public boolean convertTagBytesArrays() {
        byte[] newstaggerdata = null;

        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            String lcase = lt.name.toLowerCase();
            if (lt.name.equalsIgnoreCase("_BSL_RIPINFO0")) {
                this.lcinfo = getLCfromTag(lt);
            } else if (lt.name.equalsIgnoreCase("_BSL_XMP")) {
                // getScaleFromXmp also sets scanLine, xmpColor, xmpFDotshape and inkName, and sets
                // uniqueId from plateid only when no id is set yet.
                setRipScale(getScaleFromXmp(lt));
            } else if (lt.name.equalsIgnoreCase("_BSL_CHIST")) {
                if (lt.info.length > 0) {
                    this.bsltrans = new BSLTransformationObject();
                    this.bsltrans.init(new String(lt.info), this.xsize, this.ysize, this.advance, this.yres);
                }
            } else if (lt.name.equalsIgnoreCase("_BSL_MISC")) {
                if (lt.info.length > 0) {
                    this.misc = new BSLMiscObject();
                    this.misc.init(new String(lt.info));
                    // The misc id overwrites any id taken earlier from XMP, and if misc comes
                    // first the XMP plateid is ignored, so a misc id wins in either order.
                    if (this.misc.uniqueId != null) {
                        this.uniqueId = this.misc.uniqueId;
                    }
                }
            } else if (lt.name.equalsIgnoreCase("_BSL_STORY")) {
                if (lt.info.length > 0) {
                    this.story = lt;
                }
            } else if (lt.name.equalsIgnoreCase("_BSL_STAGGER")) {
                this.stco = new StaggerCutObject(lt, this.advance, this.yres);
                if (this.stco != null) {
                    // A stagger object whose acm list has fewer than 5 entries is dropped; a null
                    // acm keeps it at this point.
                    if ((this.stco.acm != null) && (this.stco.acm.size() < 5)) {
                        this.stco = null;
                    } else {
                        this.trans = this.stco;
                    }
                }
            } else if (lt.name.equalsIgnoreCase("_BSL_TRANSFORMATION")) {
                // The key text is kept for the decryption steps after the loop.
                this.tkey = correctKey(lt.info);
                this.trans = new TransformationObject();
                this.trans.init(new String(lt.info), this.advance, this.yres);
            } else if (lt.name.equalsIgnoreCase("_BSL_STAGGEREDCUT")) {
                // Only remembered here, because the key from _BSL_TRANSFORMATION may appear later
                // in the list.
                newstaggerdata = lt.info;
            } else if ((lt.name.equalsIgnoreCase("_BSL_GSTAGGER")) || (lt.name.equalsIgnoreCase("_BSL_SOGSTAGGER"))) {
                this.gstco = new GStaggerCutObject();
                this.gstco.readTag(lt);
            } else if (lt.name.equalsIgnoreCase("_BSL_PATCHINFO")) {
                this.pto = new PatcherTagObject();
                this.pto.readTag(lt);
            } else if (lt.name.equalsIgnoreCase("_BSL_PREVIEW")) {
                this.preview = new BSLPreviewObject();
                this.preview.init(lt.info);
            } else if (lt.name.equalsIgnoreCase("_BSL_PREINFO")) {
                this.preInfo = new BSLPreviewInfo();
                this.preInfo.init(lt);
            } else if (lt.name.equalsIgnoreCase("_BSL_FREEINFO")) {
                this.fto = new FreeTagObject();
                this.fto.readTag(lt);
            } else if (lcase.startsWith("_BSL_CAD_".toLowerCase())) {
                if (this.cadData == null) {
                    this.cadData = new Vector();
                }
                CADTagObject cto = new CADTagObject(lt);
                this.cadData.addElement(cto);
            }
        }
        // Needs both the encrypted tag and a key; without a key, any stco built from _BSL_STAGGER
        // above stays as it is.
        if ((newstaggerdata != null) && (this.tkey != null)) {
            Crypt cr = new Crypt(this.tkey);
            byte[] dec = cr.decrypt(newstaggerdata);
            // ISO-8859-1 maps each decrypted byte to exactly one char, so no byte is lost or
            // merged while turning the data into text.
            this.stco = new StaggerCutObject(new String(dec, StandardCharsets.ISO_8859_1), this.advance, this.yres);
            if (this.stco != null) {
                // The decrypted object is kept only when acm exists and holds at least 5 entries,
                // and is then linked to the current trans.
                if ((this.stco.acm == null) || (this.stco.acm.size() < 5)) {
                    this.stco = null;
                } else {
                    this.stco.setTransformation(this.trans);
                }
            } else {
                this.stco = null;
            }
        }
        // Each CAD tag is decrypted, parsed and linked to trans; its name is copied to tagname and
        // the raw tag reference dropped, and cadChannels stays null when no key exists.
        if ((this.cadData != null) && (this.cadData.size() > 0) && (this.tkey != null)) {
            Crypt cr = new Crypt(this.tkey);

            this.cadChannels = new Vector();
            for (int n = 0; n < this.cadData.size(); n++) {
                CADTagObject cto = this.cadData.elementAt(n);
                byte[] dec = cr.decrypt(cto.tag.info);
                cto.read(dec);
                cto.setTransformation(this.trans);
                cto.tagname = cto.tag.name;
                cto.tag = null;
                this.cadChannels.addElement(cto);
            }
        }
        // With bsltrans entries, the scale is corrected by bsltrans; otherwise an unrotated scan
        // swaps X and Y, so an XMP scale (0.98, 1.02) becomes (1.02, 0.98) when scanLine is 0 and
        // stays as it is when scanLine is 1.
        boolean rot = this.scanLine % 2 > 0;
        if ((this.bsltrans != null) && (this.bsltrans.t.size() > 0)) {
            setRipScale(this.bsltrans.correctScale(getRipScale()));
        } else if ((getRipScale() != null) && (!rot)) {
            DPoint r = getRipScale();
            setRipScale(new DPoint(r.getY().doubleValue(), r.getX().doubleValue()));
        }
        return false;
    }

    /**
     * Returns the text before the trailing zero bytes, decoded with the default charset; for
     * example bytes 'a', 'b', 0, 0 give "ab".
     */
    public String correctKey(byte[] b) {
        // strip trailing zero bytes
        int n = b.length - 1;
        while (n >= 0 && b[n] == 0) {
            n--;
        }
        return new String(b, 0, n + 1);
    }

    /**
     * Prints exactly the first 20 bytes, so the array must hold at least 20 of them.
     */
    public void printBytes(byte[] b) {
        int max = 20;
        for (int n = 0; n < max; n++) {
            System.out.print(b[n] + ", ");
        }
    }

    /**
     * Replaces the last tag named _BSL_GSTAGGER or _BSL_SOGSTAGGER, since the loop does not break,
     * by passing it to sto.createTag; otherwise a tag built from a fresh LenTag is appended. Only
     * Tags changes.
     */
    public boolean writeGStaggeredCutInfo(GStaggerCutObject sto) {
        if (sto == null) {
            return false;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if ((lt.name.equalsIgnoreCase("_BSL_GSTAGGER")) || (lt.name.equalsIgnoreCase("_BSL_SOGSTAGGER"))) {
                existingIndex = n;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = sto.createTag(glt);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = sto.createTag(glt);
            this.Tags.addElement(glt);
        }
        return true;
    }

    /**
     * A null or empty list returns false and leaves Tags untouched.
     */
    public boolean writeXMPInfo(Vector<String> v) {
        if ((v != null) && (v.size() > 0)) {
            int existingIndex = -1;
            for (int n = 0; n < this.Tags.size(); n++) {
                LenTag lt = this.Tags.elementAt(n);
                if ((lt.name.equalsIgnoreCase("_BSL_XMP")) || (lt.name.equalsIgnoreCase("_BSL_XMP"))) {
                    existingIndex = n;
                }
            }
            LenTag glt = new LenTag();
            if (existingIndex >= 0) {
                glt = this.Tags.elementAt(existingIndex);
                // The existing tag is not handed to createTag; it is replaced by a tag built
                // entirely from v.
                glt = createTag(v, "_BSL_XMP");
                this.Tags.setElementAt(glt, existingIndex);
            } else {
                glt = createTag(v, "_BSL_XMP");
                this.Tags.addElement(glt);
            }
            return true;
        }
        return false;
    }

    /**
     * Joins the lines, adding "\n" after each one except for _BSL_XMP, and replaces the first
     * "NONBREAKINGSPACE" marker with three fixed bytes. Each char is then cut to its low 8 bits;
     * for example lines "a" and "b" under another name give the 4 bytes "a\nb\n".
     */
    public LenTag createTag(Vector<String> v, String tag) {
        String res = "";
        for (int n = 0; n < v.size(); n++) {
            if (tag.equalsIgnoreCase("_BSL_XMP")) {
                res = res + v.elementAt(n);
            } else {
                res = res + v.elementAt(n) + "\n";
            }
        }

        LenTag lt = new LenTag();
        lt.name = tag;
        lt.size = res.length();

        char[] c = res.toCharArray();
        byte[] b = {-17, -69, -65};
        int idx = res.indexOf("NONBREAKINGSPACE");
        int index;
        if (idx >= 0) {
            String part1 = res.substring(0, idx);
            // The 16 skipped chars are the length of the marker text, so part2 starts right after
            // it.
            String part2 = res.substring(idx + 16, res.length());
            char[] c1 = part1.toCharArray();
            char[] c2 = part2.toCharArray();
            c = new char[c1.length + c2.length + 3];
            index = 0;
            for (int n = 0; n < c1.length; n++) {
                c[(index++)] = c1[n];
            }
            // Casting the negative bytes to char and back to byte at the end gives the same three
            // byte values again.
            c[(index++)] = ((char) b[0]);
            c[(index++)] = ((char) b[1]);
            c[(index++)] = ((char) b[2]);
            for (int n = 0; n < c2.length; n++) {
                c[(index++)] = c2[n];
            }
        }
        // The size set at the start counts the text before marker replacement; it is replaced here
        // by the final length.
        lt.size = c.length;
        lt.info = new byte[c.length];
        for (int n = 0; n < c.length; n++) {
            lt.info[n] = ((byte) c[n]);
        }
        return lt;
    }

    /**
     * sto must not be null even though only info is checked; the last _BSL_STAGGEREDCUT tag is
     * replaced, otherwise a new tag is appended.
     */
    public boolean writeStaggeredCutInfo(byte[] info, StaggerCutObject sto) {
        if (info == null) {
            return false;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase("_BSL_STAGGEREDCUT")) {
                existingIndex = n;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = sto.createTag(glt, info);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = sto.createTag(glt, info);
            this.Tags.addElement(glt);
        }
        return true;
    }

    /**
     * Looks for the first tag whose name matches cto.tagname ignoring case; an existing tag is
     * rebuilt with tkey, a new one with the single-argument createTag, which gets no key.
     */
    public boolean writeCadLayerInfo(CADTagObject cto) {
        if (cto == null) {
            return false;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase(cto.tagname)) {
                existingIndex = n;
                break;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = cto.createTag(glt, this.tkey);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = cto.createTag(glt);
            this.Tags.addElement(glt);
        }
        return true;
    }

    /**
     * Replaces the first _BSL_STAGGER or _BSL_STAGGEREDCUT tag using tkey, or appends one built
     * without the key.
     */
    public boolean writePlatoStaggerInfo(StaggerCutObject cto) {
        if (cto == null) {
            return false;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if ((lt.name.equalsIgnoreCase("_BSL_STAGGER")) || (lt.name.equalsIgnoreCase("_BSL_STAGGEREDCUT"))) {
                existingIndex = n;
                break;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = cto.createTag(glt, this.tkey);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = cto.createTag(glt);
            this.Tags.addElement(glt);
        }
        return true;
    }

    /**
     * Replaces the first _BSL_TRANSFORMATION tag or appends one, and returns its bytes. tkey
     * becomes those bytes as-is, not passed through correctKey, so call this before the CAD or
     * stagger writers that should use the new key.
     */
    public byte[] writeTransformationInfo(TransformationObject to) {
        if (to == null) {
            return null;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase("_BSL_TRANSFORMATION")) {
                existingIndex = n;
                break;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = to.createTag(glt);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = to.createTag(glt);
            this.Tags.addElement(glt);
        }
        this.tkey = new String(glt.info);
        return glt.info;
    }

    /**
     * Replaces the last _BSL_MISC tag or appends one; the misc and uniqueId fields are not
     * updated.
     */
    public byte[] writeMiscInfo(BSLMiscObject to) {
        if (to == null) {
            return null;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase("_BSL_MISC")) {
                existingIndex = n;
            }
        }
        LenTag glt = new LenTag();
        if (existingIndex >= 0) {
            glt = this.Tags.elementAt(existingIndex);
            glt = to.createTag(glt);
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            glt = to.createTag(glt);
            this.Tags.addElement(glt);
        }
        return glt.info;
    }

    /**
     * Stores the given tag object itself in place of the last _BSL_STORY tag or appends it;
     * returns null when Tags has not been created, and leaves the story field unchanged.
     */
    public byte[] writeStoryInfo(LenTag to) {
        if ((to == null) || (this.Tags == null)) {
            return null;
        }
        int existingIndex = -1;
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase("_BSL_STORY")) {
                existingIndex = n;
            }
        }
        LenTag glt = to;
        if (existingIndex >= 0) {
            this.Tags.setElementAt(glt, existingIndex);
        } else {
            this.Tags.addElement(glt);
        }
        return glt.info;
    }

    /**
     * Creates Tags when needed and replaces the first _BSL_PATCHINFO tag or appends one.
     * Exceptions are printed, and true is still returned for any non-null argument.
     */
    public boolean writePatcherInfo(PatcherTagObject pto) {
        if (pto == null) {
            return false;
        }
        try {
            int existingIndex = -1;
            if (this.Tags != null) {
                for (int n = 0; n < this.Tags.size(); n++) {
                    LenTag lt = this.Tags.elementAt(n);
                    if (lt.name.equalsIgnoreCase("_BSL_PATCHINFO")) {
                        existingIndex = n;
                        break;
                    }
                }
            } else {
                this.Tags = new Vector();
            }
            LenTag glt = new LenTag();
            if (existingIndex >= 0) {
                glt = this.Tags.elementAt(existingIndex);
                glt = pto.createTag(glt);
                this.Tags.setElementAt(glt, existingIndex);
            } else {
                glt = pto.createTag(glt);
                this.Tags.addElement(glt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Same flow as writePatcherInfo for the first _BSL_PREINFO tag; true is returned even if
     * createTag throws.
     */
    public boolean writePreInfo(BSLPreviewInfo pto) {
        if (pto == null) {
            return false;
        }
        try {
            int existingIndex = -1;
            if (this.Tags != null) {
                for (int n = 0; n < this.Tags.size(); n++) {
                    LenTag lt = this.Tags.elementAt(n);
                    if (lt.name.equalsIgnoreCase("_BSL_PREINFO")) {
                        existingIndex = n;
                        break;
                    }
                }
            } else {
                this.Tags = new Vector();
            }
            LenTag glt = new LenTag();
            if (existingIndex >= 0) {
                glt = this.Tags.elementAt(existingIndex);
                glt = pto.createTag(glt);
                this.Tags.setElementAt(glt, existingIndex);
            } else {
                glt = pto.createTag(glt);
                this.Tags.addElement(glt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces the last _BSL_PREVIEW tag or appends one, with the image encoded by pto.createTag
     * in the given format; true is returned even when that throws.
     */
    public boolean writePreviewObject(BSLPreviewObject pto, BufferedImage bufImage, String formatName) {
        if (pto == null) {
            return false;
        }
        try {
            int existingIndex = -1;
            if (this.Tags != null) {
                for (int n = 0; n < this.Tags.size(); n++) {
                    LenTag lt = this.Tags.elementAt(n);
                    if (lt.name.equalsIgnoreCase("_BSL_PREVIEW")) {
                        existingIndex = n;
                    }
                }
            } else {
                this.Tags = new Vector();
            }
            LenTag glt = new LenTag();
            if (existingIndex >= 0) {
                glt = this.Tags.elementAt(existingIndex);
                glt = pto.createTag(glt, bufImage, formatName);
                this.Tags.setElementAt(glt, existingIndex);
            } else {
                glt = pto.createTag(glt, bufImage, formatName);
                this.Tags.addElement(glt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces the last _BSL_FREEINFO tag or appends one; exceptions are printed and true is still
     * returned.
     */
    public boolean writeFreeInfo(FreeTagObject fto) {
        if (fto == null) {
            return false;
        }
        try {
            int existingIndex = -1;
            if (this.Tags != null) {
                for (int n = 0; n < this.Tags.size(); n++) {
                    LenTag lt = this.Tags.elementAt(n);
                    if (lt.name.equalsIgnoreCase("_BSL_FREEINFO")) {
                        existingIndex = n;
                    }
                }
            } else {
                this.Tags = new Vector();
            }
            LenTag glt = new LenTag();
            if (existingIndex >= 0) {
                glt = this.Tags.elementAt(existingIndex);
                glt = fto.createTag(glt);
                this.Tags.setElementAt(glt, existingIndex);
            } else {
                glt = fto.createTag(glt);
                this.Tags.addElement(glt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private void writeToFile(String in) {
        // path is joined to the base name without a separator, so the output lands in path only
        // when path already ends with one.
        String strFilePath = this.path + Converter.getBaseName(this.file);
        strFilePath = strFilePath + "_xmp.txt";
        try {
            FileOutputStream fos = new FileOutputStream(strFilePath);

            String strContent = in;

            // The text is written with the platform default charset.
            fos.write(strContent.getBytes());
            fos.close();

        } catch (FileNotFoundException ex) {
            System.out.println("FileNotFoundException : " + ex);
        } catch (IOException ioe) {
            System.out.println("IOException : " + ioe);
        }
    }

    /**
     * Searches the whole tag text for the first occurrence of each key. The hdist value becomes Y
     * and the vdist value becomes X, with a missing or unparsable value counting as 1.0; for
     * example hdist 1.02 and vdist 0.98 give (0.98, 1.02). The scale is dropped when either part
     * exceeds 2.0.
     */
    private DPoint getScaleFromXmp(LenTag lt) {
        String tmp = new String(lt.info);
        DPoint res = null;
        String vd = null;
        String hd = null;
        String vs = null;
        String hs = null;
        String t = getValueAtKey(tmp, "<egGr:scanlinedirection>");
        this.scanLine = 0;
        if (t != null) {
            this.scanLine = Converter.getInt(t, 0);
        }
        t = getValueAtKey(tmp, "<egGr:hdist>");
        if (t != null) {
            vd = t;
        }
        t = getValueAtKey(tmp, "<egGr:vdist>");
        if (t != null) {
            hd = t;
        }
        t = getValueAtKey(tmp, "<egGr:hscale>");
        if (t != null) {
            vs = t;
        }
        t = getValueAtKey(tmp, "<egGr:vscale>");
        if (t != null) {
            hs = t;
        }
        double dvd = getValue(vd);
        double dhd = getValue(hd);
        getValue(vs);
        getValue(hs);
        res = new DPoint(dhd, dvd);
        try {
            if ((res.getX().doubleValue() > 2.0D) || (res.getY().doubleValue() > 2.0D)) {
                res = null;
            }
        } catch (Exception ex) {
            res = null;
        }

        String Sr = getValueAtKey(tmp, "<egInk:r>");
        String Sg = getValueAtKey(tmp, "<egInk:g>");
        String Sb = getValueAtKey(tmp, "<egInk:b>");
        this.xmpColor = null;
        // The ink color is set only when all three channels are present; each fraction is scaled
        // to 0..255.
        if ((Sr != null) && (Sg != null) && (Sb != null)) {
            int r = getInkChannel(Sr);
            int g = getInkChannel(Sg);
            int b = getInkChannel(Sb);
            this.xmpColor = new Color(r, g, b);
        }
        String val = getValueAtKey(tmp, "<egPlate:plateid>");
        // The plate id only fills an empty uniqueId, so an id set earlier from _BSL_MISC is kept.
        if ((val != null) && (this.uniqueId == null)) {
            this.uniqueId = val;
        }
        val = getValueAtKey(tmp, "<egScreen:dotname>");
        if (val != null) {
            this.xmpFDotshape = val;
        }
        val = getValueAtKey(tmp, "<egInk:name>");
        if (val != null) {
            this.inkName = val;
        }
        return res;
    }

    /**
     * Returns 1.0 for null and otherwise parses the text with 1.0 as the fallback; a trailing "."
     * gets a "0" added, so "1." reads as 1.0.
     */
    private double getValue(String s) {
        double ret = 1.0D;
        if (s != null) {
            if (s.endsWith(".")) {
                s = s + "0";
            }
            ret = Converter.getDouble(s, ret);
        }
        return ret;
    }

    /**
     * Turns a 0..1 fraction into a channel value rounded half up; for example ".5" becomes "0.5"
     * and then 128, negative results are clamped to 0, and values above 1 give more than 255,
     * which the Color constructor rejects.
     */
    private int getInkChannel(String i) {
        if (i.startsWith(".")) {
            i = "0" + i;
        } else if (i.endsWith("0.")) {
            i = i + "0";
        }
        double c = Converter.getDouble(i, 0.0D);
        int r = (int) (c * 255.0D + 0.5D);
        if (r < 0) {
            r = 0;
        }
        return r;
    }

    /**
     * Splits the text into lines with Utils.readTextFile on a StringReader.
     */
    private Vector<String> splitIntoLines(String in) {
        StringReader sr = new StringReader(in);
        return new Utils().readTextFile(sr, false);
    }

    /**
     * Opening elements matched by plain indexOf; a value is read from the end of the key up to the
     * next "</".
     */
    final String FREQ = "<egScreen:frequency>";
    final String ANGLE = "<egScreen:angle>";
    final String DOTSHAPE = "<egScreen:dotshape>";
    final String HDIST = "<egGr:hdist>";
    final String VDIST = "<egGr:vdist>";
    final String HSCALE = "<egGr:hscale>";
    final String VSCALE = "<egGr:vscale>";
    final String HSIZE = "<egGr:hsize>";
    final String VSIZE = "<egGr:vsize>";
    final String UNIQUEID = "<egPlate:plateid>";
    final String FDOTSHAPE = "<egScreen:dotname>";
    final String INKNAME = "<egInk:name>";
    final String METADATE = "<xmp:MetadataDate>";
    final String MODIFYDATE = "<xmp:ModifyDate>";
    final String INKGROUP = "<egGr:inks>";
    final String VRES = "<egGr:vresolution>";
    final String HRES = "<egGr:hresolution>";

    /**
     * Walks the XMP text line by line. Each frequency line starts a new LineCount and hands the
     * previous one to addLcs, so angle and dotshape lines belong to the screen last opened; an
     * angle or dotshape line before any frequency line meets a null tlc and throws.
     */
    public void readXMPTag(LenTag lt) {
        String tmp = new String(lt.info);
        Vector v = splitIntoLines(tmp);
        String hd = null;
        String vd = null;
        String hs = null;
        String vs = null;
        LineCount tlc = null;
        Vector<LineCount> lcs = new Vector();
        // count is never changed, so every LineCount made here gets count 1.
        int count = 1;
        for (int n = 0; n < v.size(); n++) {
            String l = (String) v.elementAt(n);
            String val = getValueAtKey(l, "<egGr:hdist>");
            if (val != null) {
                hd = val;
            }
            val = getValueAtKey(l, "<egGr:vdist>");
            if (val != null) {
                vd = val;
            }
            val = getValueAtKey(l, "<egGr:hscale>");
            if (val != null) {
                hs = val;
            }
            val = getValueAtKey(l, "<egGr:vscale>");
            if (val != null) {
                vs = val;
            }
            val = getValueAtKey(l, "<egScreen:frequency>");
            if (val != null) {
                System.out.println("New raster:" + l + " = " + val);
                if (tlc != null) {
                    addLcs(lcs, tlc);
                }
                tlc = new LineCount();
                tlc.lc = getDouble(val, 0.0D);
                tlc.area = 100.0D;
                tlc.count = count;
            }
            val = getValueAtKey(l, "<egScreen:angle>");
            if (val != null) {
                double ang = getDouble(val, 0.0D);
                // Angles are folded to 0..90, for example -105 becomes 105 and then 15.
                if (ang < 0.0D) {
                    ang *= -1.0D;
                }
                tlc.angle = (ang % 90.0D);
            }
            val = getValueAtKey(l, "<egScreen:dotshape>");
            if (val != null) {
                tlc.dotshape = val;
            }
            val = getValueAtKey(l, "<egPlate:plateid>");
            if (val != null) {
                // Unlike getScaleFromXmp, a plate id here always overwrites uniqueId.
                this.uniqueId = val;
            }
        }
        if (tlc != null) {
            addLcs(lcs, tlc);
        }
        // lcinfo is replaced even when no screen was found, leaving an empty vector.
        this.lcinfo = lcs;
        // The rip scale is changed only when both distances exist; here X comes from hdist and Y
        // from vdist, and a part above 2.0 clears the scale.
        if ((vd == null) || (hd == null)) {
            return;
        }
        DPoint res = new DPoint(getDouble(hd, 1.0D), getDouble(vd, 1.0D));
        try {
            if ((res.getX().doubleValue() > 2.0D) || (res.getY().doubleValue() > 2.0D)) {
                res = null;
            }
        } catch (Exception ex) {
            res = null;
        }

        setRipScale(res);
    }

    /**
     * Decodes the tag as UTF-8 and inserts missing vsize, hsize, vresolution and hresolution lines
     * before the inks line. It then rewrites the size values and both dates with the current time,
     * and rebuilds lt only when a key was found. Any exception returns false with lt left
     * unchanged.
     */
    public boolean modifyXMPTag(LenTag lt, DPoint size, DPoint res) {
        try {
            System.out.println("modifyXMPTag lt.size() =" + lt.size);
            String tmp = new String(lt.info, "UTF-8");
            Vector v = splitIntoLines(tmp);
            String s = "";
            boolean change = false;

            SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat mdyFormats = new SimpleDateFormat("HH:mm:ssXXX");
            long millis = new Date().getTime();
            String wert = mdyFormat.format(new Date(millis)) + "T" + mdyFormats.format(new Date(millis));

            // Each insertion goes before the first inks line, so the inserted lines end up in the
            // order vsize, hsize, vresolution, hresolution. vsize gets size X and hsize gets size
            // Y.
            v = insertAt(v, "<egGr:vsize>", "<egGr:inks>", "\t\t\t<egGr:vsize>" + size.getX() + "</egGr:vsize>");
            v = insertAt(v, "<egGr:hsize>", "<egGr:inks>", "\t\t\t<egGr:hsize>" + size.getY() + "</egGr:hsize>");
            v = insertAt(v, "<egGr:vresolution>", "<egGr:inks>", "\t\t\t<egGr:vresolution>" + res.getX() + "</egGr:vresolution>");
            v = insertAt(v, "<egGr:hresolution>", "<egGr:inks>", "\t\t\t<egGr:hresolution>" + res.getY() + "</egGr:hresolution>");

            for (int n = 0; n < v.size(); n++) {
                String l = (String) v.elementAt(n);
                String val = getValueAtKey(l, "<egGr:hsize>");
                if (val != null) {
                    // setValueAtKey returns null when no "</" follows the key; the next lookup on
                    // that null line then throws, and the method returns false.
                    l = setValueAtKey(l, "<egGr:hsize>", "" + size.getY());
                    change = true;
                }
                val = getValueAtKey(l, "<egGr:vsize>");
                if (val != null) {
                    l = setValueAtKey(l, "<egGr:vsize>", "" + size.getX());
                    change = true;
                }
                val = getValueAtKey(l, "<xmp:MetadataDate>");
                if (val != null) {
                    l = setValueAtKey(l, "<xmp:MetadataDate>", wert);
                    change = true;
                }
                val = getValueAtKey(l, "<xmp:ModifyDate>");
                if (val != null) {
                    l = setValueAtKey(l, "<xmp:ModifyDate>", wert);
                    change = true;
                }
                // Every line, changed or not, is joined with "\n", so the original line endings
                // are replaced.
                s = s + l + "\n";
            }
            if (change) {
                lt.info = s.getBytes("UTF-8");
                lt.size = lt.info.length;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Leaves v unchanged when key already appears in any line or when skey appears in none;
     * otherwise inserts val just before the first line containing skey. The same vector is changed
     * and returned.
     */
    private Vector insertAt(Vector v, String key, String skey, String val) {
        boolean found = false;
        for (int n = 0; n < v.size(); n++) {
            String l = (String) v.elementAt(n);
            int s = l.indexOf(key);
            if (s >= 0) {
                found = true;
                break;
            }
        }
        if (found) {
            return v;
        }
        for (int n = 0; n < v.size(); n++) {
            String l = (String) v.elementAt(n);
            int s = l.indexOf(skey);
            if (s >= 0) {
                v.insertElementAt(val, n);
                return v;
            }
        }
        return v;
    }

    /**
     * Byte-level variant that leaves the rest of the raw bytes unchanged; here hsize gets size X
     * and vsize gets size Y, the reverse of modifyXMPTag. All four keys must be present, because a
     * missing key makes the helper return null and the next call then throws.
     */
    public boolean modifyXMPTagB(LenTag lt, DPoint size) {
        SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mdyFormats = new SimpleDateFormat("HH:mm:ssXXX");
        long millis = new Date().getTime();
        String wert = mdyFormat.format(new Date(millis)) + "T" + mdyFormats.format(new Date(millis));
        byte[] res = SearchAndReplaceInByteArray(lt.info, "<egGr:hsize>", "" + size.getX());
        res = SearchAndReplaceInByteArray(res, "<egGr:vsize>", "" + size.getY());
        res = SearchAndReplaceInByteArray(res, "<xmp:MetadataDate>", wert);
        res = SearchAndReplaceInByteArray(res, "<xmp:ModifyDate>", wert);
        lt.info = res;
        lt.size = lt.info.length;
        return true;
    }

    /**
     * Replaces the bytes between the end of the first key match and the next "</" after it;
     * returns null when the key is not found.
     */
    private byte[] SearchAndReplaceInByteArray(byte[] raw, String key, String val) {
        byte[] k = getBytes(key);
        byte[] v = getBytes(val);
        int idx = findBytes(raw, k, 0);
        byte[] res = null;
        if (idx >= 0) {
            idx += k.length;
            byte[] end = getBytes("</");
            int e = findBytes(raw, end, idx);
            res = getNewBytes(raw, v, idx, e);
        }
        return res;
    }

    /**
     * Prints bytes s up to e-1 as text in the default charset.
     */
    private void debugBytes(byte[] raw, int s, int e) {
        byte[] r = new byte[e - s];
        int idx = 0;
        for (int n = s; n < e; n++) {
            r[(idx++)] = raw[n];
        }
        String tmp = new String(r);
        System.out.println("tmp=" + tmp);
    }

    /**
     * Keeps raw[0..s), then val, then raw[e..end); for example a 10-byte raw with s 3, e 5 and a
     * 3-byte val gives 3 + 3 + 5 = 11 bytes.
     */
    private byte[] getNewBytes(byte[] raw, byte[] val, int s, int e) {
        int newLength = s + val.length + (raw.length - e);
        byte[] res = new byte[newLength];
        for (int n = 0; n < s; n++) {
            res[n] = raw[n];
        }
        int idx = s;
        for (int i = 0; i < val.length; i++) {
            res[(idx++)] = val[i];
        }
        for (int n = e; n < raw.length; n++) {
            res[(idx++)] = raw[n];
        }
        return res;
    }

    /**
     * Compares byte by byte from start, remembering where a run of matching bytes began and
     * starting over on a mismatch; the loop stops once the whole key has matched.
     */
    private int findBytes(byte[] raw, byte[] key, int start) {
        int kptr = 0;
        int idx = -1;
        for (int n = start; n < raw.length; n++) {
            byte b = raw[n];
            if (b == key[kptr]) {
                if (idx < 0) {
                    idx = n;
                }
                kptr++;
                if (kptr >= key.length) {
                    break;
                }
            } else {
                kptr = 0;
                idx = -1;
            }
        }
        return idx;
    }

    /**
     * Keeps only the low 8 bits of each char and uses no charset, so it matches text stored as
     * single bytes.
     */
    private byte[] getBytes(String s) {
        char[] k = s.toCharArray();
        byte[] b = new byte[k.length];
        for (int n = 0; n < k.length; n++) {
            b[n] = ((byte) k[n]);
        }
        return b;
    }

    /**
     * Starts at (1, 1) and writes each of hs, vs, hd and vd into Y in that order when it differs
     * from 1 and is at most 2, so later ones overwrite earlier ones. When more than one qualifies
     * and hd does too, Y ends as hd; X stays 1. For example hs 0.99 and vd 1.01 give (1, 1.01).
     */
    public static DPoint getScale(double hd, double vd, double hs, double vs) {
        double h = 1.0D;
        double v = 1.0D;
        DPoint res = new DPoint(h, v);
        int cnt = 0;
        if ((hs != 1.0D) && (hs <= 2.0D)) {
            res.setY(hs);
            cnt++;
        }
        if ((vs != 1.0D) && (vs <= 2.0D)) {
            res.setY(vs);
            cnt++;
        }
        if ((hd != 1.0D) && (hd <= 2.0D)) {
            res.setY(hd);
            cnt++;
        }
        if ((vd != 1.0D) && (vd <= 2.0D)) {
            res.setY(vd);
            cnt++;
        }
        if ((cnt > 1) && (hd != 1.0D) && (hd <= 2.0D)) {
            res.setY(hd);
        }
        return res;
    }

    /**
     * Merges an entry equal to an existing one by adding its area, so two identical screens of
     * area 100 end as one entry with area 200; otherwise appends tlc.
     */
    private Vector<LineCount> addLcs(Vector<LineCount> lcs, LineCount tlc) {
        for (int n = 0; n < lcs.size(); n++) {
            LineCount a = lcs.elementAt(n);
            if (isEqualLinecountEntry(a, tlc)) {
                a.area += tlc.area;
                lcs.setElementAt(a, n);
                return lcs;
            }
        }
        lcs.addElement(tlc);
        return lcs;
    }

    /**
     * lc and angle must match exactly and dotshape ignoring case; fdotshape is compared only when
     * both entries have a non-empty one. Both entries need non-null dotshape and fdotshape.
     */
    private boolean isEqualLinecountEntry(LineCount a, LineCount b) {
        boolean r = (a.angle == b.angle) && (a.dotshape.equalsIgnoreCase(b.dotshape)) && (a.lc == b.lc);
        if ((a.fdotshape.length() > 0) && (b.fdotshape.length() > 0)) {
            r &= a.fdotshape.equalsIgnoreCase(b.fdotshape);
        }
        return r;
    }

    /**
     * A trailing "." gets a "0" added before parsing; in must not be null, and every caller checks
     * that first.
     */
    private double getDouble(String in, double def) {
        if (in.endsWith(".")) {
            in = in + "0";
        }
        return Converter.getDouble(in, def);
    }

    /**
     * Returns the text from the end of key up to the first "</" after the key's start; for example
     * "<egGr:hdist>1.02</egGr:hdist>" with key "<egGr:hdist>" gives "1.02". Returns null when
     * either part is missing.
     */
    private String getValueAtKey(String in, String key) {
        String res = null;
        int s = in.indexOf(key);
        if (s >= 0) {
            int e = in.indexOf("</", s + 1);
            if (e > 0) {
                res = in.substring(s + key.length(), e);
            }
        }
        return res;
    }

    /**
     * Keeps everything up to the end of key and from the next "</" on, with val between them;
     * returns null when the key or the closing part is missing.
     */
    private String setValueAtKey(String in, String key, String val) {
        String res = null;
        int s = in.indexOf(key);
        if (s >= 0) {
            String part1 = in.substring(0, s + key.length());
            int e = in.indexOf("</", s + 1);
            if (e > 0) {
                String part2 = in.substring(e, in.length());
                res = part1 + val + part2;
            }
        }
        return res;
    }

    public Vector getLCfromTag(LenTag lt) {
        return getLinecounts(new String(lt.info));
    }

    /**
     * Writes enabled entries only, as "COUNT=n" followed by LC, A and optional S, F (URL-encoded),
     * AREA and COV fields, with AREA and COV only when above 1. One enabled entry with lc 150.0
     * and angle 45.0 and nothing else gives "COUNT=1 LC=150.0 A=45.0". Returns null when v is
     * empty or has no enabled entry.
     */
    public LenTag getTagFromLinecount(Vector v) {
        if (v.size() < 1) {
            return null;
        }
        LenTag lt = new LenTag();
        lt.name = "_BSL_RIPINFO0";
        int cnt = 0;
        for (int n = 0; n < v.size(); n++) {
            LineCount lc = (LineCount) v.elementAt(n);
            if (lc.ena) {
                cnt++;
            }
        }
        boolean hasInfo = false;
        String info = "COUNT=" + cnt;
        for (int n = 0; n < v.size(); n++) {
            LineCount lc = (LineCount) v.elementAt(n);
            if (lc.ena) {
                info = info + " LC=" + lc.lc + " A=" + lc.angle;
                if (lc.dotshape.length() > 0) {
                    info = info + " S=" + lc.dotshape;
                }
                if (lc.fdotshape.length() > 0) {
                    try {
                        String s = URLEncoder.encode(lc.fdotshape, "UTF-8");
                        info = info + " F=" + s;
                    } catch (Exception e) {
                    }
                }
                if (lc.area > 1.0D) {
                    info = info + " AREA=" + lc.area;
                }
                if (lc.cov > 1.0D) {
                    info = info + " COV=" + lc.cov;
                }
                hasInfo = true;
            }
        }
        if (!hasInfo) {
            lt = null;
        } else {
            int orig = info.length();
            if (orig > 0) {
                // size is the text length before nine spaces are appended, so the buffer is longer
                // than size and writeAllTags writes only size bytes.
                lt.size = orig;
                info = info + "         ";
                lt.info = info.getBytes();
            } else {
                lt = null;
            }
        }
        return lt;
    }

    /**
     * Deletes each tag named in Tags from the file and stops at the first failure; tags deleted
     * before that failure stay deleted.
     */
    public boolean deleteAllTags(String pathfile) {
        ImageInfo imf = new ImageInfo();
        int fd = imf.OpenFile(pathfile, this.mode);
        if (fd >= 0) {
            for (int n = 0; n < this.Tags.size(); n++) {
                LenTag lt = this.Tags.elementAt(n);
                if (imf.DeleteLentag(fd, lt.name) < 0) {
                    System.out.println("deleteAllTags() error deleting this tag !");
                    imf.CloseFile(fd);
                    return false;
                }
            }
            imf.CloseFile(fd);
            return true;
        }
        return false;
    }

    /**
     * Matches the prefix case-sensitively, unlike the case-insensitive matching used when reading.
     */
    public Vector<String> getAllCadTags() {
        Vector<String> res = new Vector();
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.startsWith("_BSL_CAD_")) {
                res.addElement(lt.name);
            }
        }
        return res;
    }

    /**
     * For each name, builds a new LenHead with mode 1, which reads the whole file again, and
     * deletes through it; it keeps going after a failure and returns the AND of all results. This
     * object's Tags is not changed.
     */
    public boolean deleteTags(Vector<String> list) {
        boolean isOK = true;
        for (int n = 0; n < list.size(); n++) {
            LenHead lh1 = new LenHead(this.path, this.file, this.tbl, 1);
            isOK &= lh1.deleteTag(this.path, this.file, list.elementAt(n));
        }
        return isOK;
    }

    /**
     * Opens the file with this object's mode; returns false when opening or deleting fails.
     */
    public boolean deleteTag(String path, String file, String TagName) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String pathfile = path + file;
        int rt = -1;
        ImageInfo imf = new ImageInfo();
        int fd = imf.OpenFile(pathfile, this.mode);
        if (fd >= 0) {
            rt = imf.DeleteLentag(fd, TagName);
            if (rt < 0) {
                System.out.println("Not possible to delete Tag:" + TagName + " from file " + path + file);
                imf.CloseFile(fd);
                return false;
            }
            imf.CloseFile(fd);
            return true;
        }
        return false;
    }

    /**
     * Stops at the first failed deletion and returns false; names deleted before it stay deleted.
     */
    public boolean deleteTag(String path, String file, String[] TagName) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String pathfile = path + file;
        int rt = -1;
        ImageInfo imf = new ImageInfo();
        int fd = imf.OpenFile(pathfile, this.mode);
        if (fd >= 0) {
            for (int n = 0; n < TagName.length; n++) {
                rt = imf.DeleteLentag(fd, TagName[n]);
                if (rt < 0) {
                    System.out.println("Not possible to delete Tag:" + TagName[n] + " from file " + path + file);
                    imf.CloseFile(fd);
                    return false;
                }
            }
            imf.CloseFile(fd);
            return true;
        }
        return false;
    }

    /**
     * Writes every entry of Tags using lt.size as the length and stops at the first failure, after
     * the earlier tags are already written. Tags absent from the vector are not removed from the
     * file.
     */
    public boolean writeAllTags(String path, String file) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String pathfile = path + file;
        ImageInfo imf = new ImageInfo();
        int fd = imf.OpenFile(pathfile, this.mode);
        if (fd >= 0) {
            int cnt = this.Tags.size();
            for (int n = 0; n < cnt; n++) {
                LenTag lt = this.Tags.elementAt(n);
                int rt = imf.SetLentag(fd, lt.name, lt.info, lt.size);
                if (rt < 0) {
                    System.out.println("writeTag: error at index=" + n);
                    imf.CloseFile(fd);
                    return false;
                }
            }
            imf.CloseFile(fd);
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive name match returning the first hit, unlike the write methods, which
     * ignore case.
     */
    public LenTag getByName(String name) {
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equals(name)) {
                return lt;
            }
        }
        return null;
    }

    public int getIndexByName(String name) {
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equals(name)) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Changes only an existing tag, encoding the text with the platform default charset; returns
     * false when the name is absent.
     */
    public boolean setByName(String name, String info) {
        int index = getIndexByName(name);
        if (index >= 0) {
            LenTag lt = this.Tags.elementAt(index);
            lt.info = info.getBytes();
            lt.size = lt.info.length;
            this.Tags.setElementAt(lt, index);
            return true;
        }
        return false;
    }

    public boolean setByName(String name, byte[] info) {
        int index = getIndexByName(name);
        if (index >= 0) {
            LenTag lt = this.Tags.elementAt(index);
            lt.info = info;
            lt.size = lt.info.length;
            this.Tags.setElementAt(lt, index);
            return true;
        }
        return false;
    }

    /**
     * Reads entries until GetLentagInfo returns one starting with "!", then parses any _BSL_XMP
     * tag for line counts and scale. The constructor stores the return value in error.
     */
    public boolean readNativeTiffHeadder(String sPath, String sFile) {
        // Header fields are filled the same way as in readNativeHeadder, including the split of
        // type into a compressed flag and a remainder.
        ImageInfo imf = new ImageInfo();
        int res = 0;
        this.compressed = false;
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        res = imf.getinfo(sPath + sFile);
        if (res < 0) {
            System.out.println("LenHead().readNativeHeadder()Not possible to read tif-headder!");
            return true;
        }
        this.nlines = imf.getNLines();
        this.ydots = imf.getYDots();
        this.advance = (float) imf.getHRes();
        this.yres = (float) imf.getVRes();
        this.xsize = (float) imf.getImageWidth();
        this.ysize = (float) imf.getImageHeight();
        this.type = imf.getType();
        double f = this.type / 16;
        double r = this.type - (int) f * 16;
        if (f > 1.0D) {
            this.compressed = true;
        }
        this.type = ((int) r);

        this.Tags = new Vector();
        int fd = imf.OpenFile(sPath + sFile, this.mode);
        if (fd >= 0) {
            readHash(fd, imf);
            // There is no tag count here; the index grows until an entry starts with "!", and
            // entries without a colon or with a size of zero or less are skipped.
            int n = 0;
            while (n >= 0) {
                String s = imf.GetLentagInfo(fd, n);
                if (s.startsWith("!")) {
                    break;
                }
                int index = s.indexOf(":");
                if (index >= 0) {
                    LenTag lt = new LenTag();
                    lt.name = s.substring(index + 1, s.length());
                    lt.size = Converter.getInt(s.substring(0, index), 0);
                    if (lt.size > 0) {
                        lt.info = new byte[lt.size];
                        imf.GetLentag(fd, lt.name, lt.info, lt.size);
                        this.Tags.addElement(lt);
                    }
                }
                n++;
            }
            imf.CloseFile(fd);
        }
        // On this path only XMP tags are parsed, so lcinfo comes from XMP screens, the stagger,
        // transformation and CAD fields stay unset, and the rip scale is never swapped.
        for (int n = 0; n < this.Tags.size(); n++) {
            LenTag lt = this.Tags.elementAt(n);
            if (lt.name.equalsIgnoreCase("_BSL_XMP")) {
                readXMPTag(lt);
            }
        }
        return false;
    }

    /**
     * Reads up to 16 bytes and writes them as unsigned decimals joined by commas; for example
     * bytes 10 and -1 give "10,255". A result of zero or less leaves hash unchanged.
     */
    private void readHash(int fd, ImageInfo imf) {
        int hs = 16;
        byte[] hb = new byte[hs];
        int val = imf.GetHash(fd, hb, hs);
        if (val > 0) {
            this.hash = "";
            for (int n = 0; n < val; n++) {
                this.hash = (this.hash + new Integer(hb[n] & 0xFF).toString());
                if (n < val - 1) {
                    this.hash += ",";
                }
            }
        }
    }

    /**
     * Splits each line on spaces into KEY=VALUE tokens. COUNT sets the count for later LC entries,
     * and each LC starts a new LineCount; A, S, F, COV and AREA change the current entry, so they
     * must follow an LC. For example "COUNT=2 LC=150 A=-45 LC=120 A=15" gives (150, 45) and (120,
     * 15), both with count 2.
     */
    private Vector getLinecounts(String tmp) {
        StringReader sr = new StringReader(tmp);
        Vector raw = ReadText.readTextFile(sr, true);
        int count = 0;
        Vector result = new Vector();
        LineCount lc = null;
        double cov = 1.0D;
        double area = 10000.0D;
        for (int n = 0; n < raw.size(); n++) {
            String[] res = ReadText.getSeparatedValues(raw.elementAt(n).toString(), 32);
            for (int q = 0; q < res.length; q++) {
                String[] key = ReadText.getKey(res[q]);
                if (key != null) {
                    if (key[0].equalsIgnoreCase("COUNT")) {
                        count = Converter.getInt(key[1], 0);
                    } else if (key[0].equalsIgnoreCase("LC")) {
                        if (lc != null) {
                            result.addElement(lc);
                        }
                        lc = new LineCount();
                        String s  = key[1].trim();
                        // Everything except digits and dots is removed, so "150lpi" is read as
                        // 150.0.
                        String digits = s.replaceAll("[^0-9.]", "");
                        lc.lc = Converter.getDouble(digits, 0.0D);
                        lc.area = 100.0D;
                        lc.count = count;
                    } else if (key[0].equalsIgnoreCase("A")) {
                        double ang = Converter.getDouble(key[1], 0.0D);
                        if (ang < 0.0D) {
                            ang *= -1.0D;
                        }
                        lc.angle = (ang % 90.0D);
                    } else if (key[0].equalsIgnoreCase("S")) {
                        lc.dotshape = key[1];
                    } else if (key[0].equalsIgnoreCase("F")) {
                        try {
                            lc.fdotshape = URLDecoder.decode(key[1], "UTF-8");
                        } catch (Exception ex) {
                            lc.fdotshape = key[1];
                        }
                    } else if (key[0].equalsIgnoreCase("COV")) {
                        cov = Converter.getDouble(key[1], 1.0D);
                        lc.cov = cov;
                    } else if (key[0].equalsIgnoreCase("AREA")) {
                        area = getAreaInfo(key[1]);
                        lc.area = area;
                    }
                }
            }
            if ((lc != null & false)) {
                lc.area = (area * cov * 0.01D);
            }
        }
        if (lc != null) {
            result.addElement(lc);
        }
        return result;
    }

    /**
     * Needs at least four comma-separated integers, otherwise 100 is returned; non-numeric parts
     * count as 0. Width is the first x difference times advance and height the y difference
     * divided by yres; for example "0,0,100,200" with advance 0.5 and yres 2 gives 50 * 100 =
     * 5000.
     */
    private double getAreaInfo(String in) {
        in = in.trim();
        Object[] ar = Converter.sepStringByChar(in, ",");
        if (ar.length < 4) {
            return 100.0D;
        }
        int[] ar_inf = new int[ar.length];
        for (int z = 0; z < ar.length; z++) {
            ar_inf[z] = Converter.getInt(ar[z].toString(), 0);
        }
        double xdim = Math.abs(ar_inf[2] - ar_inf[0]);
        xdim *= this.advance;
        double ydim = Math.abs(ar_inf[3] - ar_inf[1]);
        ydim /= this.yres;
        return xdim * ydim;
    }

    /**
     * Separate from the constructor and returns true on failure without setting the error field.
     * It loads 256 bytes over FTP or from a local path, decides the byte order, and reads 17
     * four-byte words in order, skipping the words that hold unused values.
     */
    public boolean readHeadder(String sPath, String sFile, Vector tbl) {
        boolean error = false;
        byte[] headder = new byte[256];
        int n = 0;
        if (sPath.startsWith("ftp://")) {
            if (tbl == null) {
                error = true;
                System.out.println("No Nettbl !");
                return error;
            }
            FtpObject ft = new FtpObject(sPath, tbl, 2000, 0);
            if (!ft.loginAndSetDir()) {
                error = true;
                return error;
            }
            // An FTP read shorter than 20 bytes makes the byte-19 check below throw and report an
            // error.
            headder = ft.getBytes(sFile, headder.length);
            ft.closeConnect();
        } else {
            DataInputStream dis = null;
            this.isFtp = false;
            new NetTbl();
            sPath = NetTbl.toLocalPath(sPath);
            if (sPath == null) {
                error = true;
                return error;
            }
            File da = new File(sPath, sFile);
            if (da.exists()) {
                try {
                    dis = new DataInputStream(new FileInputStream(da));
                } catch (FileNotFoundException e) {
                    System.out.println("LenHead: " + e);
                    error = true;
                    return error;
                }
            }
            // A local file that does not exist leaves dis null; the NullPointerException handler
            // then reports an error. A read of fewer than 256 bytes is also an error.
            try {
                n = dis.read(headder);
                if (n != 256) {
                    throw new IOException();
                }
                dis.close();
            } catch (IOException e) {
                try {
                    dis.close();
                } catch (IOException ce) {
                }

                System.out.println("LenHead: " + e);
                error = true;
                return error;
            } catch (NullPointerException ex) {
                ex.printStackTrace();

                System.out.println("LenHead: " + ex);
                error = true;
                return error;
            }
        }
        DataInputStream dis;
        try {
            // Byte 19 is the last byte of the fifth word, type, in big-endian order; a value other
            // than 1, 2 or 3 there means the header is stored the other way round, so every word
            // is reversed and pc_byteorder is set.
            Byte b = new Byte(headder[19]);
            n = b.intValue();
            this.pc_byteorder = true;
            if ((n != 1) && (n != 2) && (n != 3)) {
                headder = swapBytes(headder);
            } else {
                this.pc_byteorder = false;
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
            error = true;
            return error;
        }
        try {
            dis = new DataInputStream(new ByteArrayInputStream(headder));
            this.nlines = dis.readInt();
            this.advance = dis.readFloat();
            this.xsize = dis.readFloat();
            this.ysize = dis.readFloat();

            this.type = dis.readInt();
            this.ydots = dis.readInt();

            float tmp = dis.readFloat();
            this.flags = dis.readInt();
            tmp = dis.readFloat();
            tmp = dis.readFloat();
            int t = dis.readInt();
            t = dis.readInt();
            tmp = dis.readFloat();
            this.yres = dis.readFloat();
            // byteorder is the fifteenth word, at offset 56; the rest of the 256 bytes after ninfo
            // is not read.
            this.byteorder = dis.readInt();
            this.infooff = dis.readInt();
            this.ninfo = dis.readInt();
            dis.close();
        } catch (IOException e) {
            System.out.println("LenHead: " + e);
            error = true;
            return error;
        }
        if (this.byteorder != BSL_BOMAGIC) {
            System.out.println("wrong byteorder, please convert file first !");
            System.out.println("Read: xsize=" + this.xsize + " ysize=" + this.ysize + " advance=" + this.advance);
            error = true;
        }
        return error;
    }

    /**
     * Reverses each group of 4 bytes in place, for example 1, 2, 3, 4 becomes 4, 3, 2, 1; the
     * length must be a multiple of 4, which holds for the 256-byte header.
     */
    public byte[] swapBytes(byte[] headder) {
        byte tmp;
        int n = 0;
        while (n < headder.length) {
            tmp = headder[n];
            headder[n] = headder[(n + 3)];
            headder[(n + 3)] = tmp;
            tmp = headder[(n + 1)];
            headder[(n + 1)] = headder[(n + 2)];
            headder[(n + 2)] = tmp;

            n += 4;
        }
        return headder;
    }

    public boolean getError() {
        return this.error;
    }

    public double getXsize() {
        return this.xsize;
    }

    public double getYsize() {
        return this.ysize;
    }

    public double getAdvance() {
        return this.advance;
    }

    public double getYres() {
        return this.yres;
    }

    public int getFlag() {
        return this.flags;
    }

    public int getType() {
        return this.type;
    }

    public int getNLines() {
        return this.nlines;
    }

    public int getYDots() {
        return this.ydots;
    }

    public boolean isPcOrdering() {
        return this.pc_byteorder;
    }

    public String getDate() {
        return this.date;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public LineCount getNewLineCount() {
        return new LineCount();
    }

    private Vector getLcinfo() {
        return this.lcinfo;
    }

    public Vector getLcinfo(double lc_tolerance, double ang_tolerance) {
        return getLcinfo(lc_tolerance, ang_tolerance, 0.0D);
    }

    /**
     * Keeps entries with lc of at least 1 and area above area_limit, skipping any whose lc and
     * angle are both strictly within tolerance of an entry already kept, so the first one wins.
     * With both tolerances 1.0, entries (150, 45), (150.5, 45.3) and (150, 15) keep the first and
     * third. A tolerance of 0 never merges.
     */
    public Vector getLcinfo(double lc_tolerance, double ang_tolerance, double area_limit) {
        Vector result = new Vector();
        if (this.lcinfo == null) {
            return result;
        }
        for (int n = 0; n < this.lcinfo.size(); n++) {
            LineCount lc = (LineCount) this.lcinfo.elementAt(n);
            if ((lc.lc >= 1.0D) && (lc.area > area_limit)) {
                if (!isElementOf(result, lc, lc_tolerance, ang_tolerance)) {
                    result.addElement(lc);
                }
            }
        }
        return result;
    }

    private boolean isElementOf(Vector base, LineCount lc, double lc_tolerance, double ang_tolerance) {
        for (int n = 0; n < base.size(); n++) {
            LineCount tmp = (LineCount) base.elementAt(n);
            double diff = Math.abs(tmp.lc - lc.lc);
            if (diff < lc_tolerance) {
                diff = Math.abs(tmp.angle - lc.angle);
                if (diff < ang_tolerance) {
                    return true;
                }
            }
        }
        return false;
    }

    public LenTag getLenTag() {
        return new LenTag();
    }

    public void setRipScale(double x, double y) {
        setRipScale(new DPoint(x, y));
    }

    /**
     * Stores a new DPoint built from p's coordinates, so later changes to p do not affect the
     * stored scale; null clears it.
     */
    public void setRipScale(DPoint p) {
        if (p != null) {
            this.ripScale = new DPoint(p.getX().doubleValue(), p.getY().doubleValue());
        } else {
            this.ripScale = null;
        }
    }

    public DPoint getRipScale() {
        return this.ripScale;
    }
}
