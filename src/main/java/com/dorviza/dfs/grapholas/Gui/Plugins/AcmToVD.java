/*
 * Converts plot control text, read from a file or given as a vector of lines, into a
 * VirtualPlotDevice holding lines, arcs and texts in millimetres. Every line beginning with % is
 * kept as a header and may set the unit, workflow, material, thickness or corner values; all other
 * lines go to parseCodeLine. That method splits a line into letter/value pairs through
 * getCommandsFromLine and getCodeValue, updates modal state (pen, D state, G mode, position,
 * offset) kept in fields across lines, and appends VLine, VArc and VText objects to tooldata while
 * growing the min/max box. init must run before convert, since it creates kb and tooldata.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Point;
import java.util.Vector;

public class AcmToVD {
    /**
     * Supplies the command letters that parseCodeLine compares with; each init creates a new one.
     */
    KongsBerg kb;
    private String acmfile;
    /**
     * When false, getMMValue treats units as inches and multiplies by 25.4; set by the %INCM and
     * %INCI or %INCIN headers.
     */
    private boolean mm = true;
    /**
     * True only when the %FLT header value is x, in either case.
     */
    private boolean flutex = true;
    /**
     * Size of one coordinate unit and the factor in getMMValue; replaced by the value of a %INC
     * header.
     */
    private double inc = 0.01;
    /**
     * Set true by M37 and false by M36.
     */
    private boolean absolute = true;
    /**
     * Set by M0 or M2 and checked by convert after each line; init clears it.
     */
    private boolean stop = false;
    private String creator;
    private String designer;
    private String comment;
    private Vector<String> allHeader= null;

    private Point offset = new Point(0, 0);
    /**
     * Modal interpolation mode: 1 linear, 2 clockwise arc, 3 counter-clockwise arc; an arc move
     * sets it back to 1.
     */
    private int actualG = 1;
    /**
     * Modal state; in linear mode the value 2 only moves the position, any other value draws.
     */
    private int actualD = 2;
    /**
     * Pen given to each new line and arc.
     */
    private int actualPen = -1;
    /**
     * Previous position in raw units, the start of the next segment and the anchor for text.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int actualX = 0;
    private int actualY = 0;
    /**
     * Arc centre offset from the segment start, in raw units.
     */
    private int actualI = 0;
    private int actualJ = 0;
    private int actualRotation = 0;
    private int actualHeight = 0;
    private String actualText = "";

    //Properties
    private String matInfo = null;
    /**
     * Stays -1 until a %HDR THICKNESS line sets it.
     */
    private double thickness = -1;
    /**
     * Pen numbers in order of first use, each listed once.
     */
    public Vector<Integer> order; // Pen
    /**
     * Bounding box corners in millimetres, reset by each convert and grown by includeInBox.
     */
    DPoint min;
    DPoint max;
    
    EnvironmentObject evo;
    
    
    
    //--- Result variables ---
    private Vector tooldata;
    /**
     * When true, T commands create no VText.
     */
    public boolean suppressText = false;
    //==========================================
    //          public methods
    //==========================================
    public AcmToVD(EnvironmentObject evo){
        
        this.evo = evo;
        // Pen 9 is used until a P command selects another.
        this.actualPen = 9;
        
    }//============= AcmToVD ========================
    
    /************************
     *
     * This method should be called
     * before convert();
     *
     * @param path
     * @param file
     ************************/
    public void init(String path, String file){
        // A new command table and an empty tooldata, so output of an earlier run is not carried
        // over; position, offset, unit, pen, D state and workflow fields keep their old values.
        this.kb = new KongsBerg();
        stop = false;
        this.tooldata = new Vector<Object>();
        // Plain concatenation, so the path must end with a separator.
        this.acmfile = path + file;
        
    }//init =========================================
    
    /**
     * Prepares for convert(Vector) with lines supplied by the caller; no file name is set.
     */
    public void init(){
        this.kb = new KongsBerg();
        stop = false;
        this.tooldata = new Vector<Object>();
        this.acmfile = null;
        
    }//init =========================================
    
    /*****************************************************
     *
     * This method can be called after init(path, file);
     *
     *****************************************************/
    public VirtualPlotDevice convert(){
        String charset = "ASCII";
        // Every line is read as ASCII and handed to convert(Vector).
        Vector <String> raw = Utils.readTextFile(acmfile, charset, false);
        
        return convert(raw);
    }//====convert ========================
    
    /**
     * The % lines of the last conversion that had input; null until then.
     */
    public Vector<String> getHeadderInfo(){
        
        return this.allHeader;
        
    }//======================= getHeadderInfo ===============
    
    /**
     * Workflow number set by a %%C workflow header and stamped on each VLine and VArc; -1 when
     * none is active.
     */
    private int actualWorkflow = -1;
    
    /*************************************************
     *
     * convert
     *
     * @param raw
     ************************************************/
    public VirtualPlotDevice convert(Vector raw){
        
        // Stays null, and no field is reset, when raw is null or empty.
        VirtualPlotDevice plo = null;
        if(raw != null && raw.size() > 0){
            // Sentinels: the first drawn point lowers min and raises max. With
            // no geometry the box keeps them, giving a width of -2E06.
            this.min = new DPoint(1E06, 1E06);
            this.max = new DPoint(-1E06, -1E06);
            
            
            plo = new VirtualPlotDevice();
            plo.init(null);
            
            // Placeholder at index 0, replaced by the final box once all lines are read.
            DBox bb = new DBox(0.0, 0.0, 0.0, 0.0);
            tooldata.addElement(bb);
            
            // Pens, headers and G mode restart per conversion; the other modal fields keep their
            // values.
            this.order = new Vector<Integer>(); // pens
            this.allHeader= new Vector<String>();
            actualG = 1;
            
            for(int n = 0; n < raw.size(); n++){
                // raw must hold Strings; any other element fails this cast.
                String tmp = (String)raw.elementAt(n);
                
                // Every % line is kept, whichever branch below parses it.
                if(tmp.startsWith("%")){
                    this.allHeader.addElement(tmp);
                }
                
                if(tmp.startsWith("%%C")){
                    // Example: "%%C workflow 3" leaves " 3" after the keyword, trimmed to 3, while
                    // "%%C workflow End" sets -1; a %%C line without the keyword stores its
                    // remaining text as creator.
                    int idx = tmp.indexOf("workflow");
                    if(idx >= 0){
                        String wf = tmp.substring(idx + 8, tmp.length());
                        idx = wf.indexOf("End");
                        if(idx < 0){
                            this.actualWorkflow = Converter.getInt(wf.trim(), 0);
                        } else {
                            this.actualWorkflow = -1;
                        }
                    } else {
                        creator = tmp.substring(3, tmp.length());
                    }
                } else if(tmp.startsWith("%HDR DESIGNER")){
                    // The text after the 13-character key, untrimmed.
                    designer = tmp.substring(13, tmp.length());
                } else if(tmp.startsWith("%INC")){
                    // Lowercased so the unit letter matches in any case. Example: "%INCM0.01"
                    // gives mm and 0.01; "%INCI0.001" gives inches, so X1000 becomes 25.4 mm. A
                    // %INC line with another letter after INC leaves mm alone and parses the
                    // default text 0.01.
                    String t = tmp.toLowerCase();
                    String s = "0.01";
                    if(t.startsWith("%incm")){
                        mm = true;
                        s = t.substring(5, t.length());
                    } else if(t.startsWith("%incin")){
                        mm = false;
                        s = t.substring(6, t.length());
                    } else if(t.startsWith("%inci")){
                        mm = false;
                        s = t.substring(5, t.length());
                    }
                    inc = Converter.getDouble(s, inc);
                } else if(tmp.startsWith("%FLT")){
                    String u = tmp.substring(4, tmp.length());
                    u = u.trim();
                    flutex = u.equalsIgnoreCase("x");
                } else if(tmp.startsWith("%MAT")){
                    String u = tmp.substring(4, tmp.length());
                    u = u.trim();
                    this.matInfo = u;
                } else if(tmp.startsWith("%HDR THICKNESS")){
                    // Text after the 14-character key, trimmed; 0.0 is the fallback passed to
                    // Converter.getDouble.
                    String u =  tmp.substring(14, tmp.length()).trim();
                    this.thickness = Converter.getDouble(u, 0.0);
                } else if(tmp.startsWith("%HDR RDB")){
                    // The corner tag is the two lowercase letters right after RDB, and the values
                    // start one character later. Example: "%HDR RDBll 100 200" sets RDBLL to (100,
                    // 200).
                    String u =  tmp.substring(8, tmp.length());
                    String d =  tmp.substring(11, tmp.length());
                    try {
                        // Values are split on character 32, the space; an exception such as too
                        // few values is dropped and the corner stays unchanged.
                        String[] val = Utils.getSeparatedValuesS(d, 32);
                        double x = Converter.getDouble(val[0], 0.0);
                        double y = Converter.getDouble(val[1], 0.0);
                        if(u.startsWith("ll")){
                            plo.RDBLL = new DPoint(x, y);
                        } else if(u.startsWith("lr")){
                            plo.RDBLR = new DPoint(x, y);
                        } else if(u.startsWith("ul")){
                            plo.RDBUL = new DPoint(x, y);
                        } else if(u.startsWith("ur")){
                            plo.RDBUR = new DPoint(x, y);
                        }
                    } catch(Exception ee){
                        //Probably not all info is available
                    }
                } else if(tmp.startsWith("%") || tmp.startsWith("%%")){
                    this.comment = tmp;
                } else{
                    // Each non-% line is treated as code.
                    parseCodeLine(tmp, plo);
                }
            
                // The line carrying M0 or M2 is still fully processed; later lines are skipped.
                if(stop){
                    break;
                }
            }//for
            
            // min and max grow from start points, end points and arc extremes.
            bb = new DBox(min.getX(), min.getY(), max.getX() - min.getX(), max.getY() - min.getY());
            // Offset zero and scale one: the device receives coordinates already in millimetres.
            plo.setBoundingBox(bb);
            System.out.println("-------------- AcmToVD.convert() bb=" + bb);
            plo.setToolOffset(new DPoint(0.0, 0.0));
            plo.setToolScale(new DPoint(1.0, 1.0));
            // The first element written is the final box, followed by the drawing objects in file
            // order.
            tooldata.setElementAt(bb, 0);
            plo.writeValueVector(tooldata);
            
            plo.setBoundingBox(bb);
        }
        
        return plo;
    }//========================= convert =====================
    
    /**
     * Returns the header lines that do not start with the given key
     * @param dhr 
     * @param key
     */
    public Vector<String> removeRegisterInfo(Vector<String> dhr, String key){
        
        // Case-sensitive prefix filter into a new vector; dhr is not changed. Example: key "%MAT"
        // turns ["%MAT steel", "%FLT x"] into ["%FLT x"].
        Vector<String> res = new Vector<String>();
        
        for(int n = 0; n < dhr.size(); n++){
            String t = dhr.elementAt(n);
            if(!t.startsWith(key)){
                res.addElement(t);
            }
        }
        
        return res;
    }//========================= removeRegisterInfo ===============
    
    public static boolean isHeadderLine(String tmp){
        // True for every line beginning with %, since the plain "%" test covers the others.
        return tmp.startsWith("%%C") || tmp.startsWith("%HDR DESIGNER") ||
               tmp.startsWith("%INC") || tmp.startsWith("%FLT")||
               tmp.startsWith("%") || tmp.startsWith("%%");
        
    }//================ isHeadderLine ===============
    
    /**
     * Removes the stop codes M0 and M2
     *
     */
    public static String removeStopCode(String tmp){
        // replaceAll removes every occurrence anywhere in the line: "G1X5M2" becomes "G1X5", and
        // "M20" becomes "0".
        tmp = tmp.replaceAll("M0", "");
        tmp = tmp.replaceAll("M2", "");
        
        return tmp;
        
    }//================ removeStopCode ===============
    
    private void parseCodeLine(String in, VirtualPlotDevice plo){
        
        // Letter/value pairs in line order; a letter may occur more than once, and the last value
        // then wins for modal fields.
        Vector commands = getCommandsFromLine(in);
        int m = -1;
        int commandType = -1;
        boolean newD = false;
        boolean newM = false;
        boolean newT = false;
        boolean newCoords = false;
        boolean newControl = false;
        DPoint start = null;
        DPoint end = null;
        
        for(int n = 0; n < commands.size(); n++){
            Pair p = (Pair)commands.elementAt(n);
            // Line numbers are read but ignored.
            if(p.command.equalsIgnoreCase(kb.LINENUMBER)){ //Start counting
                
            } else if(p.command.equalsIgnoreCase(kb.STATE)){  //Tool selection /state selection
                this.actualD = p.getInteger();
                newD = true;
                commandType = 2;
            } else if(p.command.equalsIgnoreCase(kb.PEN)){ //Pen selection
                int ap = p.getInteger();
                // Integer objects compare by value in indexOf, so each pen is added once.
                Integer o = new Integer(ap);
                if(order.indexOf(o) < 0){
                    order.addElement(o);
                }
                actualPen = ap;
            } else if(p.command.equalsIgnoreCase(kb.X)){
                this.actualX = p.getInteger();
                newCoords = true;
            } else if(p.command.equalsIgnoreCase(kb.Y)){
                this.actualY = p.getInteger();
                newCoords = true;
            } else if(p.command.equalsIgnoreCase(kb.I)){
                this.actualI = p.getInteger();
                newCoords = true;
            } else if(p.command.equalsIgnoreCase(kb.J)){
                this.actualJ = p.getInteger();
                newCoords = true;
            } else if(p.command.equalsIgnoreCase(kb.LINESTYLE)){ //Line-interpolation code
                // G stays in force for later lines until another G or an arc move changes it.
                this.actualG = p.getInteger();
                commandType = 1;
            } else if(p.command.equalsIgnoreCase(kb.MAKRO)){ //Machine-stop
                m = p.getInteger();
                newM = true;
                commandType = 0;
            } else if(p.command.equalsIgnoreCase(kb.ROTATE)){ //Rotation
                this.actualRotation = p.getInteger();
            } else if(p.command.equalsIgnoreCase(kb.HEIGHT)){
                this.actualHeight = p.getInteger();
            } else if(p.command.equalsIgnoreCase("T") && p.value.length() > 0){
                this.actualText = p.value;
                commandType = 3;
                newT = true;
            }
        }//for
        
        // Only the last M on a line is acted on, because m is overwritten.
        if(newM){  //Executed with controling parameters only
            //Once per line only
            if(m == 59){ //Set temporary origin
                // Uses the position before this line's coordinates, since lastX is updated only at
                // the end of the method.
                this.offset = new Point(lastX, lastY);
            } else if(m == 37){ //Select cartesian coordinate system
                this.absolute = true;
            } else if(m == 36){ //Select polar coordinate system
                this.absolute = false;
            } else if(m == 0 || m == 2){ //M0 and M2: stop
                this.stop = true;
            }
        }
        
        // The text is anchored at the previous position and gets the raw R value as its angle; fs
        // is passed for both size arguments.
        if(newT && !suppressText){
            // The height is scaled, then truncated. Example: H400 at 0.01 mm gives fs 4.
            int fs = (int)getMMValue(this.actualHeight, 0);
            double ang = this.actualRotation;
            start = new DPoint(getMMValue(this.lastX, offset.x), getMMValue(this.lastY, offset.y));
            int font = 0;
            VText vt = new VText(this.actualText, fs, fs, ang, start, 9, font, 0);
            tooldata.addElement (vt);
        }
        
        if(newCoords){
            //This is shape, not move
            switch(this.actualG){
            case 1: { //Linear interpolation
                // State 2 only moves, so no segment is made and nothing enters the box.
                if(actualD == 2){
                    this.lastX = this.actualX;
                    this.lastY = this.actualY;
                } else {
                    start = new DPoint(getMMValue(this.lastX, offset.x), getMMValue(this.lastY, offset.y));
                    end = new DPoint(getMMValue(this.actualX, offset.x), getMMValue(this.actualY, offset.y));
                    VLine o = new VLine(start, end, this.actualPen, 0, 0, actualWorkflow);
                    
                    // A segment from and to the origin is not stored, yet (0, 0) still enters the
                    // box below.
                    if(!(o.start.getX() == 0 && o.start.getY() == 0 && o.end.getX() == 0 && o.end.getY() == 0))
                        tooldata.addElement (o);
                }
            }
                break;
            // Arcs are drawn whatever the D state. Example: from raw (0, 0) with I500 J0 at 0.01
            // mm, the centre lies 5 mm right of the start.
            case 2: { //Arc interpolation cw
                start = new DPoint(getMMValue(lastX, offset.x), getMMValue(lastY, offset.y));
                end = new DPoint(getMMValue(actualX, offset.x), getMMValue(actualY, offset.y));
                DPoint center = new DPoint(start.getX() + getMMValue(this.actualI, 0), start.getY() + getMMValue(this.actualJ, 0));
                VArc o = new VArc(start, end, center, true, this.actualPen, 0, actualWorkflow);
                tooldata.addElement (o);
                // Adds the axis extremes of the arc; its end points enter the box after the
                // switch.
                includeArcInBox(start, end, center, true);
                // The arc mode lasts one move; the next coordinates are linear unless G is given
                // again.
                this.actualG = 1;
            }
                break;
            case 3: { //Arc interpolation ccw
                start = new DPoint(getMMValue(lastX, offset.x), getMMValue(lastY, offset.y));
                end = new DPoint(getMMValue(actualX, offset.x), getMMValue(actualY, offset.y));
                DPoint center = new DPoint(start.getX() + getMMValue(this.actualI, 0), start.getY() + getMMValue(this.actualJ, 0));
                VArc o = new VArc(start, end, center, false, this.actualPen, 0, actualWorkflow);
                tooldata.addElement(o);
                includeArcInBox(start, end, center, false);
                this.actualG = 1;
            }
                break;
            }//switch
            
        }//====================  newCoords =============================
        // Updated on every line, so a line without coordinates keeps the old position.
        this.lastX = this.actualX;
        this.lastY = this.actualY;
        
        // Text anchors and drawn end points grow the box; plain moves do not.
        if(start != null){
            includeInBox(start);
        }
        if(end != null){
            includeInBox(end);
        }
        
        
    }//========================== parseCodeLine =============

    /**
     * Widens min and max to contain p; with the sentinels from convert, the first point sets both
     * corners.
     */
    private void includeInBox(DPoint p){
        min.setX(Math.min(min.getX(), p.getX()));
        min.setY(Math.min(min.getY(), p.getY()));
        max.setX(Math.max(max.getX(), p.getX()));
        max.setY(Math.max(max.getY(), p.getY()));
    }

    /**
     * The radius comes from the start point only.
     */
    private void includeArcInBox(DPoint start, DPoint end, DPoint center, boolean cw){
        double r = Math.hypot(start.getX() - center.getX(), start.getY() - center.getY());
        double a0 = Math.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double a1 = Math.atan2(end.getY() - center.getY(), end.getX() - center.getX());
        // Swapping makes the sweep run counter-clockwise from a0 to a1 in both directions; a sweep
        // of zero becomes a full turn, so equal start and end mean a full circle.
        if(cw){
            double t = a0; a0 = a1; a1 = t;
        }
        double sweep = a1 - a0;
        if(sweep <= 0){
            sweep += 2 * Math.PI;
        }
        // Each axis direction of 0, 90, 180 and 270 degrees is added when its counter-clockwise
        // distance from a0, folded into [0, 2π), lies within the sweep. Example: centre (0, 0),
        // start (1, 0), end (0, 1): counter-clockwise the sweep is π/2 and only (1, 0) and (0, 1)
        // qualify; clockwise the sweep is 3π/2 and all four extremes are added.
        for(int k = 0; k < 4; k++){
            double a = k * Math.PI / 2;
            double d = a - a0;
            d -= Math.floor(d / (2 * Math.PI)) * 2 * Math.PI;
            if(d <= sweep){
                includeInBox(new DPoint(center.getX() + r * Math.cos(a), center.getY() + r * Math.sin(a)));
            }
        }
    }

    /**
     * Raw units plus offset, times the increment, in millimetres. Example: v 12093, off 0, inc
     * 0.01 gives 120.93; in inch mode the result is 25.4 times larger.
     */
    public double getMMValue(int v, int off){
        double res = (off + v) * this.inc;
        if(!this.mm){
            res *= 25.4;
        }
        return res;
    }//======================= getMMValue =============
    
     /**
      * Takes pairs from the front until the line is used up. Example: "R0H400TA00" gives R 0, H
      * 400 and T A00.
      */
     private static Vector getCommandsFromLine(String in){
        Vector v = new Vector();
        
        while(in.length() > 0){
            Pair p = getCodeValue(in);
            if(p == null){
                break;
            }
            // cutIndex counts from the command letter, so it skips letter and value. Example:
            // "G1X12093" gives G with value 1 and cutIndex 2, leaving "X12093".
            if(p.cutIndex > 0){
                in = in.substring(p.cutIndex, in.length());
            }
            v.addElement(p);
        }
        
        return v;
    }//=============== getCommandsFromLine ======================
    /*************************************************
     *
     * Returns the first command of the line with its value
     * and the index where the rest of the line starts
     * @param in
     *************************************************/
    private static Pair getCodeValue(String in){
        // The command is always the first character; a letter followed directly by another letter
        // takes the rest of the line as its value, since findFirstLetter then returns 0 and the
        // else branch runs.
        Pair p = new Pair();
        
        int index = 1;
        // Only an uppercase T takes the whole rest; a lowercase t ends at the next letter, though
        // parseCodeLine still treats it as text.
        if(in.startsWith("T")){
            p.command = "T";
            p.value = in.substring(1, in.length());
            p.cutIndex = in.length();
            return p;
        } else {
            String t = in.substring(0, index);
            p.command = t;
            in = in.substring(index, in.length());
            index = findFirstLetter(in);
            if(index > 0){
                p.value = in.substring(0, index);
                // The +1 accounts for the command letter removed above.
                p.cutIndex = index + 1;
                in = in.substring(index, in.length());
                
            } else {
                p.value = in;
                // Equals the length of the whole remaining line, so the caller's loop ends.
                p.cutIndex = in.length() + 1;
            }
        }//if
        
        return p;
        
    }//============= getCodeValue =======================

    /**
     * Index of the first digit or sign, or -1 when there is none.
     */
    private int findFirstDigit( String in){
        for(int n = 0; n < in.length(); n++){
            char ch = in.charAt(n);
            if(Character.isDigit(ch) || ch == '-' || ch == '+'){
                return n;
            }
        }
        return -1;
    }//============= findFirstDigit ========================
    
    /**
     * Character.isLetter also accepts non-ASCII letters; -1 when there is none.
     */
    private static int findFirstLetter(String in){

        for(int n = 0; n < in.length(); n++){
            if(Character.isLetter(in.charAt(n))){
                return n;
            }
        }
        
        return -1;
        
    }//============= findFirstLetter ========================
    
    /**
     * mode picks between converting a file and writing it back through VDToAcm, or feeding sample
     * lines straight to parseCodeLine.
     */
    public static void main(String[] argv){
        
        EnvironmentObject evo = new EnvironmentObject(null);
        evo.init();
        
        AcmToVD cl = new AcmToVD(evo);
        
        int mode = 0;
        if(mode == 0){
            String path = "D:\\files\\mount\\";
            cl.init(path, "179252_Test_1_PP.acm");
            VirtualPlotDevice vd = cl.convert();
            
            VDToAcm vdm = new VDToAcm();
            boolean singleACMfiles = false;
            Vector vds = new Vector();
            vds.addElement((Object)vd);
            int font = 0;
            vdm.init(evo, font, vds, path + "myacm.acm", singleACMfiles, evo.dProp.xlIncrement, false,
                    false, false);
            
            if(vdm.convert(false, false, false)){
                evo.log.writeLog("Can not save the ACM-plot control file! " + path);
            }
        } else {
            cl.init(" ", " ");
            String[] data = {"M37", "%INCM0.01", "P3", "D2", "G1X12093Y33029",
                             "D1", "G1X12093Y32529", "X11843Y31965D2",
                             "R0H400TA00", "D2"};
            for(int n = 0; n < data.length; n++){
                cl.parseCodeLine(data[n], null);
            }
        }
        
        
    }//=================== main =====================
    
}//======================== AcmToVD ================
