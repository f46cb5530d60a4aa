/*
 * Holds the settings of a free tag (hole boxes, mark lines, plain lines, margins, flags and
 * optional tile boxes) and turns them into text of key=value lines and back. saveAsFile writes
 * that text to a file, and createTag packs it into a LenTag's byte array. loadFromFile and readTag
 * both hand their lines to the one parser readInfo, which rebuilds the four lists from scratch;
 * readTag first runs splitIntoLines so that pairs sharing a line are separated. clone deep-copies
 * the three drawing lists, and getBoundsFromVLines measures the plain lines while skipping chosen
 * pens.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

//####################################
//# Aufbewahrungsort von Daten
//# fuer den FreeTag 
//####################################

public class FreeTagObject implements Cloneable{
    /**
     * Values for the mode field. Mode is written and read back as a plain integer, so these
     * numbers must stay stable for saved files and tags to load the same way.
     */
    public static final int UNDEFINED=0;
    public static final int DRILLHOLES=1;
    public static final int BAGSOLUTION=2;
    public static final int REGSOLUTION=3;
    public static final int LINEEDITOR=4;
    /**
     * Seeds the minimum and maximum in getBoundsFromVLines. Because the comparisons are strict, a
     * coordinate of 1000000 or more never lowers the seeded minimum.
     */
    public static final double INVALIDPOSITION=1000000.;

    
    /**
     * The constructor creates only this list. lines, vline and centers stay null until readInfo
     * runs or a caller assigns them.
     */
    public Vector<DBox> holes;    // Aufhaengelochpositionen
    /**
     * Each RLine is stored as its mark1 to mark4 boxes, and readInfo rebuilds one RLine for each
     * mark1 key.
     */
    public Vector<RLine> lines;         // Farbmarken
    public Vector<VLine> vline;         // Einfache Linien
    public double bleedx=0., bleedy=0.; // anschnitt
    public double rm_width, rm_height;   //Breite Registrierungssystem (Marken)
    public double crossgap=1.; // Abstand Kreuzmitte - Crossins
    public double scale=1.; // Skalierungsfaktor
    public int mode=UNDEFINED; // Modus
    public int mountDevice=0; //Montagegeraet
    public int penMode=1;
    /**
     * The five boxes clip to patchSize are only written when lines holds at least one entry. When
     * a key is absent, readInfo leaves the current box as it is.
     */
    public DBox clip = null; // Beschnittbereich für Tilemodus
    public DBox resSize = null; // Ausgabegroesse fuer Tilemodus
    public DBox lockCenter = null; // Montagebereich im Tiles-Modus
    public DBox innerSize = null; // Innere Layoutgroesse
    public DBox patchSize = null; // Groesse des Patchkeils
    public DPoint imageDim; // Breite Bildelement
    public String parent;  // Elternlayout bei Doppelseiten
    /**
     * Written as centers=x,y and read back in order. Input that holds only centers makes readInfo
     * return false.
     */
    public Vector<DPoint> centers; // Kreuzmarken Zentren
    public boolean lockVert, lockHor; // Sperrung Zusammendruck
    public boolean fixedRM;    // Fixe Registrierungsmarken
    public boolean protectImage; // BEWAHRE LAYOUT
    public boolean fixVertTop, fixVertBottom; // SEITE GRADE- SEITE UNGERADE
    public boolean fixHorLeft, fixHorRight; // SEITE LINKS - SEITE RECHTS
    public boolean doLenMarks=false;
    public double microsize=0.;
    public double left=0, right=0, top=0, bottom=0; //Aussenmasse


    /**
     * lines and vline start out null, so getBoundsFromVLines needs vline to be set before it is
     * called.
     */
    public FreeTagObject() 
    {
       holes = new Vector<DBox>();
    }

    /**
     * super.clone copies every field by reference, so the scalars, the boxes clip to patchSize,
     * imageDim, parent and the centers vector are shared with the copy. Only holes, lines and
     * vline are rebuilt from element clones, so editing the shapes of one object leaves the other
     * unchanged.
     */
    @Override
    public FreeTagObject clone() throws CloneNotSupportedException {
        FreeTagObject o = (FreeTagObject)super.clone();
        
        // A null list stays null in the copy, because super.clone already copied the null
        // reference.
        if(holes!=null)
        {
            o.holes=new Vector<DBox>();
            for(int n=0;n<holes.size();n++)
                o.holes.addElement(holes.elementAt(n).clone());                
        }
        
        if(lines!=null)
        {
            o.lines=new Vector<RLine>();
            for(int n=0;n<lines.size();n++)
                o.lines.addElement(lines.elementAt(n).clone());                 
        }
        
        if(vline!=null)
        {
            o.vline=new Vector<VLine>();
            for(int n=0;n<vline.size();n++)
                o.vline.addElement(vline.elementAt(n).clone());  
        }
        return o;
    }
    
   

    /**
     * Writes one key=value line per setting in ASCII. path and file are joined without a
     * separator, so path must end with one. A null imageDim is left out. A null parent is
     * written as "parent=null" and is read back as the string "null".
     */
    public boolean saveAsFile(String path, String file) {
        // Lines are collected in a fixed order: settings and flags, then imageDim, hole marks,
        // centers and vline, then tile boxes and mark lines. readInfo matches keys by name, so the
        // order only matters within each mark1 to mark4 group.
        Vector<String> d= new Vector<String>();
        d.addElement("mode="+mode);
        d.addElement("penMode="+penMode);
        d.addElement("mountDevice="+mountDevice);
        d.addElement("parent="+parent);
        d.addElement("scale="+scale);
        d.addElement("bleedx="+bleedx);
        d.addElement("bleedy="+bleedy);
        d.addElement("microsize="+microsize);
        d.addElement("left="+left);
        d.addElement("right="+right);
        d.addElement("top="+top);
        d.addElement("bottom="+bottom);
        d.addElement("crossgap="+crossgap);
        d.addElement("rm_width="+rm_width);
        d.addElement("rm_height="+rm_height);
        d.addElement("lockVert="+lockVert);
        d.addElement("lockHor="+lockHor);
        d.addElement("fixedRM="+fixedRM);
        d.addElement("protectImage="+protectImage);
        d.addElement("fixVertTop="+fixVertTop);
        d.addElement("fixVertBottom="+fixVertBottom);
        d.addElement("fixHorRight="+fixHorRight);
        d.addElement("fixHorLeft="+fixHorLeft);
        d.addElement("doLenMarks="+doLenMarks);
        // imageDim is written only when it is set.
        if(imageDim!=null)
            d.addElement("imageDim="+imageDim.getX()+","+imageDim.getY());
        
        // Holes are written under the key marks, which readInfo maps back to holes and not to the
        // mark1 to mark4 keys of lines.
        if(holes!=null)
            for(int n=0;n<holes.size();n++)
            {
                DBox p=holes.elementAt(n);
                d.addElement("marks="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight());
            }
        
        if(centers!=null)
            for(int n=0;n<centers.size();n++)
            {
                DPoint p=centers.elementAt(n);
                d.addElement("centers="+p.getX()+","+p.getY());
            }
        
        
        if(vline!=null)
            for(int n=0;n<vline.size();n++)
            {
                VLine v=vline.elementAt(n);
                // Five values: start x and y, end x and y, and the pen. For example,
                // vline=0.0,0.0,10.0,5.0,2 is read back with pen 2.
                d.addElement("vline="+v.start.getX()+","+v.start.getY()+","+
                             v.end.getX()+","+v.end.getY()+","+v.getPen());
            }
        // The tile boxes sit inside this test, so they are saved only when at least one mark line
        // exists.
        if(lines!=null && lines.size()>0)
        {
            RLine p=lines.firstElement();
            
            if(clip!=null)
                d.addElement("clip="+clip.getX()+","+clip.getY()+","+
                        clip.getWidth()+","+clip.getHeight());
            
            if(resSize!=null)
                d.addElement("resSize="+resSize.getX()+","+resSize.getY()+","+
                        resSize.getWidth()+","+resSize.getHeight());
            
            if(lockCenter!=null)
                d.addElement("lockCenter="+lockCenter.getX()+","+lockCenter.getY()+","+
                        lockCenter.getWidth()+","+lockCenter.getHeight());
            
            if(innerSize!=null)
                d.addElement("innerSize="+innerSize.getX()+","+innerSize.getY()+","+
                        innerSize.getWidth()+","+innerSize.getHeight());
            
            if(patchSize!=null)
                d.addElement("patchSize="+patchSize.getX()+","+patchSize.getY()+","+
                        patchSize.getWidth()+","+patchSize.getHeight());
            
            
            // Each RLine writes its non-null marks in order from mark1 to mark4. readInfo starts a
            // new RLine at every mark1, so a line needs mark1 set for its other marks to load into
            // their own RLine.
            for(int n=0;n<lines.size();n++)
            {
                p=lines.elementAt(n);
                if(p.mark1!=null)
                    d.addElement("mark1="+p.mark1.box.getX()+","+p.mark1.box.getY()+","+
                                 p.mark1.box.getWidth()+","+p.mark1.box.getHeight());
                if(p.mark2!=null)
                    d.addElement("mark2="+p.mark2.box.getX()+","+p.mark2.box.getY()+","+
                                 p.mark2.box.getWidth()+","+p.mark2.box.getHeight());
                if(p.mark3!=null)
                    d.addElement("mark3="+p.mark3.box.getX()+","+p.mark3.box.getY()+","+
                                 p.mark3.box.getWidth()+","+p.mark3.box.getHeight());
                if(p.mark4!=null)
                    d.addElement("mark4="+p.mark4.box.getX()+","+p.mark4.box.getY()+","+
                                 p.mark4.box.getWidth()+","+p.mark4.box.getHeight());
            }
        }
       // The joined path and the charset name go to Utils.save, and its boolean result is returned
       // unchanged.
       String charset="ASCII";        
       return Utils.save(path+file, charset, d);
    }
    
   
    /**
     * Unlike saveAsFile, new File(path, file) inserts the separator itself, so path need not end
     * with one.
     */
    public boolean loadFromFile(String path, String file) {
        File f = new File(path,file);
        return loadFromFile(f);
    }

    public boolean loadFromFile(File file) {
        String charset="ASCII";        
        Vector raw=Utils.readTextFile(file, charset,true);
        // File lines go to readInfo without splitIntoLines, so each line read from a file is taken
        // as one entry.
        return readInfo(raw);
    }

    /**
     * Builds the same key=value text as saveAsFile but groups it differently. mode and the shape
     * lists are always written, the margins only when vline is set, and every other setting only
     * when lines is non-empty. The result goes into the given lt under the name _BSL_FREEINFO, and
     * lt is returned.
     */
    public LenTag createTag(LenTag lt) 
    {
     String res=null;
     res="";
     res += "mode="+mode+"\n";
     
     if(holes!=null)
        for(int n=0;n<holes.size();n++)
        {
            DBox p=holes.elementAt(n);
            res += "marks="+p.getX()+","+p.getY()+","+p.getWidth()+","+p.getHeight()+"\n";
        }  
     if(centers!=null)
         for(int n=0;n<centers.size();n++)
         { 
             DPoint p=centers.elementAt(n);
             res += "centers="+p.getX()+","+p.getY()+"\n";
         }
     if(vline!=null)
        {
           for(int n=0;n<vline.size();n++)
           {
                VLine va=vline.elementAt(n);
                res +="vline="+va.start.getX()+","+va.start.getY()+","+
                              va.end.getX()+","+va.end.getY()+","+va.getPen()+"\n";   
           }
        
           // The margins sit inside the vline test. A tag built without a vline list carries no
           // left, right, top or bottom, so readTag keeps the object's previous values for them.
           res +="left="+left+"\n"+"right="+right+"\n"+"top="+top+"\n"+"bottom="+bottom+"\n";
        }
        
     // The settings from bleedx to the tile boxes are written only in this branch. A tag with no
     // mark lines carries only mode, shapes and margins.
     if(lines!=null && lines.size()>0)
     {
       RLine p=lines.firstElement();
       res += "bleedx="+bleedx+"\n";
       res += "bleedy="+bleedy+"\n";
       res += "microsize="+microsize+"\n";   
       res += "crossgap="+crossgap+"\n";
       res += "rm_width="+rm_width+"\n";
       res += "rm_height="+rm_height+"\n";
       res += "penMode="+penMode+"\n"; 
       res += "parent="+parent+"\n";
       res += "lockVert="+lockVert+"\n";
       res += "lockHor="+lockHor+"\n";
       res += "fixedRM="+fixedRM+"\n";
       res += "protectImage="+protectImage+"\n";
       res += "fixVertTop="+fixVertTop+"\n";
       res += "fixVertBottom="+fixVertBottom+"\n";
       res += "fixHorRight="+fixHorRight+"\n";
       res += "fixHorLeft="+fixHorLeft+"\n";
       res += "doLenMarks="+doLenMarks+"\n"; 
       res += "mountDevice="+mountDevice+"\n"; 
       res += "scale="+scale+"\n";  
       // imageDim is read without a null check, so it must be set whenever lines is non-empty.
       res += "imageDim="+imageDim.getX()+","+imageDim.getY()+"\n";  
       
       if(clip!=null)
           res += "clip="+clip.getX()+","+clip.getY()+","+
                          clip.getWidth()+","+clip.getHeight()+"\n";
       if(resSize!=null)
           res += "resSize="+resSize.getX()+","+resSize.getY()+","+
                          resSize.getWidth()+","+resSize.getHeight()+"\n";
       
       if(lockCenter!=null)
           res += "lockCenter="+lockCenter.getX()+","+lockCenter.getY()+","+
                          lockCenter.getWidth()+","+lockCenter.getHeight()+"\n";
       if(innerSize!=null)
           res += "innerSize="+innerSize.getX()+","+innerSize.getY()+","+
                          innerSize.getWidth()+","+innerSize.getHeight()+"\n";
       
       if(patchSize!=null)
           res += "patchSize="+patchSize.getX()+","+patchSize.getY()+","+
                          patchSize.getWidth()+","+patchSize.getHeight()+"\n";
       
       for(int n=0;n<lines.size();n++)
       {
            p=lines.elementAt(n); 
            if(p.mark1!=null)
            res += "mark1="+p.mark1.box.getX()+","+p.mark1.box.getY()+","+
                            p.mark1.box.getWidth()+","+p.mark1.box.getHeight()+"\n";
            if(p.mark2!=null)
            res += "mark2="+p.mark2.box.getX()+","+p.mark2.box.getY()+","+
                            p.mark2.box.getWidth()+","+p.mark2.box.getHeight()+"\n";
            if(p.mark3!=null)
            res += "mark3="+p.mark3.box.getX()+","+p.mark3.box.getY()+","+
                            p.mark3.box.getWidth()+","+p.mark3.box.getHeight()+"\n";
            if(p.mark4!=null)
            res += "mark4="+p.mark4.box.getX()+","+p.mark4.box.getY()+","+
                            p.mark4.box.getWidth()+","+p.mark4.box.getHeight()+"\n";   
       }
     }  
     lt.name="_BSL_FREEINFO";
     // size equals the byte count, because each char below becomes exactly one byte.
     lt.size=res.length();
     char c[]=res.toCharArray();
     lt.info = new byte[c.length];
     for(int n=0;n<c.length;n++)
         lt.info[n]=(byte)c[n];
     return lt;
    }

    /**
     * Decodes lt.info as ISO-8859-1, one char per byte as createTag writes it, then parses it like
     * a file.
     */
    public boolean readTag(LenTag lt) 
    {
      String tmp = new String(lt.info, StandardCharsets.ISO_8859_1);
      // splitIntoLines separates pairs that share one line. readInfo on its own would treat such a
      // line as a single entry.
      Vector v = splitIntoLines(tmp);
      return readInfo(v);
    }

    /**
     * Resets the four lists, then applies each entry whose '=' is not its first character. Keys
     * match without regard to case, and unknown keys are ignored. Scalars, flags and boxes that
     * are absent keep their current values, so a reload does not clear them. Returns true only if
     * at least one hole, mark line or vline was read.
     */
    private boolean readInfo(Vector v) 
    {
        holes = new Vector<DBox>();
        centers = new Vector<DPoint>();
        lines = new Vector<RLine>();
        vline = new Vector<VLine>();
        // l holds the RLine being built. It is added to lines only when the next mark1 arrives or
        // after the loop ends.
        RLine l=null;
        VLine vl=null;
        
        for(int n=0;n<v.size();n++)
        {
            String tmp = (String)v.elementAt(n);
            // indexOf greater than 0 skips lines without '=' and lines that start with it, such as
            // "=5".
            if(tmp.indexOf('=')>0)
            {
                // The key ends up in val[0] and its value text in val[1]. Each branch below reads
                // val[1] only after its key has matched.
                String val[] = Utils.getSeparatedValuesS(tmp, '=');
                if(val[0].equalsIgnoreCase("marks"))
                {   
                    // Four comma-separated values, x, y, width and height, in the order saveAsFile
                    // writes them.
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DBox pt = new DBox(Converter.getDouble(pts[0], 0.),
                                                      Converter.getDouble(pts[1], 0.),
                                                      Converter.getDouble(pts[2], 0.),
                                                      Converter.getDouble(pts[3], 0.));
                    holes.addElement(pt);
                }
                else if(val[0].equalsIgnoreCase("centers"))
                 { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DPoint pt = new DPoint(Converter.getDouble(pts[0], 0.),
                                           Converter.getDouble(pts[1], 0.));
                    centers.addElement(pt);
                }
                
                else if(val[0].equalsIgnoreCase("imageDim"))
                { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DPoint p = new DPoint(Converter.getDouble(pts[0], 0.),
                                           Converter.getDouble(pts[1], 0.));
                    imageDim=p;
                }    
                else if(val[0].equalsIgnoreCase("lockCenter"))
                { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DBox p = new DBox(Converter.getDouble(pts[0], 0.),
                                      Converter.getDouble(pts[1], 0.),
                                      Converter.getDouble(pts[2], 0.),
                                      Converter.getDouble(pts[3], 0.));
                    lockCenter=p;
                }
                else if(val[0].equalsIgnoreCase("innerSize"))
                { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DBox p = new DBox(Converter.getDouble(pts[0], 0.),
                                      Converter.getDouble(pts[1], 0.),
                                      Converter.getDouble(pts[2], 0.),
                                      Converter.getDouble(pts[3], 0.));
                    innerSize=p;
                }
                else if(val[0].equalsIgnoreCase("patchSize"))
                { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    DBox p = new DBox(Converter.getDouble(pts[0], 0.),
                                      Converter.getDouble(pts[1], 0.),
                                      Converter.getDouble(pts[2], 0.),
                                      Converter.getDouble(pts[3], 0.));
                    patchSize=p;
                }
                
                else if(val[0].equalsIgnoreCase("bleedx"))
                          bleedx = Converter.getDouble(val[1], 0.); 
                
                else if(val[0].equalsIgnoreCase("rm_height"))
                          rm_height = Converter.getDouble(val[1], 0.); 
                
                 else if(val[0].equalsIgnoreCase("rm_width"))
                          rm_width = Converter.getDouble(val[1], 0.); 
                
                 else if(val[0].equalsIgnoreCase("bleedy"))
                          bleedy = Converter.getDouble(val[1], 0.); 
                
                 else if(val[0].equalsIgnoreCase("microsize"))
                          microsize = Converter.getDouble(val[1], 0.); 
                
                else if(val[0].equalsIgnoreCase("left"))
                          left = Converter.getDouble(val[1], 0.); 
                 else if(val[0].equalsIgnoreCase("right"))
                          right = Converter.getDouble(val[1], 0.); 
                 else if(val[0].equalsIgnoreCase("top"))
                          top = Converter.getDouble(val[1], 0.); 
                 else if(val[0].equalsIgnoreCase("bottom"))
                          bottom = Converter.getDouble(val[1], 0.); 
                 
                 else if(val[0].equalsIgnoreCase("crossgap"))
                          crossgap = Converter.getDouble(val[1], 0.); 
                 
                else if(val[0].equalsIgnoreCase("scale"))
                         scale = Converter.getDouble(val[1], 1.); 
                
                else if(val[0].equalsIgnoreCase("lockVert"))
                       lockVert = Converter.checkState(val[1]);
                
                else if(val[0].equalsIgnoreCase("fixedRM"))
                       fixedRM = Converter.checkState(val[1]);
                
                else if(val[0].equalsIgnoreCase("protectImage"))
                       protectImage = Converter.checkState(val[1]);
                
                 else if(val[0].equalsIgnoreCase("lockHor"))
                      lockHor = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("fixHorLeft"))
                      fixHorLeft = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("fixHorRight"))
                      fixHorRight = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("fixVertBottom"))
                      fixVertBottom = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("fixVertTop"))
                      fixVertTop = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("doLenMarks"))
                      doLenMarks = Converter.checkState(val[1]);
                else if(val[0].equalsIgnoreCase("mode"))
                     mode=Converter.getInt(val[1], 0);
                else if(val[0].equalsIgnoreCase("mountDevice"))
                     mountDevice=Converter.getInt(val[1], 0);
                else if(val[0].equalsIgnoreCase("penMode"))
                     penMode=Converter.getInt(val[1], 0);
                else if(val[0].equalsIgnoreCase("parent"))
                    parent=val[1];
                else if(val[0].equalsIgnoreCase("clip"))
                 { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    clip = new DBox(Converter.getDouble(pts[0], 0.),
                                      Converter.getDouble(pts[1], 0.),
                                      Converter.getDouble(pts[2], 0.),
                                      Converter.getDouble(pts[3], 0.));
                }
                else if(val[0].equalsIgnoreCase("resSize"))
                 { 
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    resSize = new DBox(Converter.getDouble(pts[0], 0.),
                                      Converter.getDouble(pts[1], 0.),
                                      Converter.getDouble(pts[2], 0.),
                                      Converter.getDouble(pts[3], 0.));
                }    
                else if(val[0].equalsIgnoreCase("vline"))
                {
                    String pts[] = Utils.getSeparatedValuesS(val[1],',');
                    // The fifth value becomes the pen. The three trailing arguments are the same
                    // constants for every line read.
                    vl= new VLine(new DPoint(Converter.getDouble(pts[0], 0.),Converter.getDouble(pts[1], 0.)),
                                  new DPoint(Converter.getDouble(pts[2], 0.),Converter.getDouble(pts[3], 0.)),
                                  Converter.getInt(pts[4], 1), 
                                  0, 
                                  6, 
                                  -1);
                    vline.addElement(vl);
                }
                else if(val[0].equalsIgnoreCase("mark1"))
                  {
                      // A new mark1 closes the previous RLine. mark2 to mark4 always go to the
                      // latest RLine, so they must follow a mark1; otherwise l is still null.
                      if(l!=null)
                      {
                          if(lines==null) lines=new Vector<RLine>(); 
                          lines.addElement(l);
                      }
                      String pts[] = Utils.getSeparatedValuesS(val[1],',');
                      DBox pt = new DBox(Converter.getDouble(pts[0], 0.),
                                                      Converter.getDouble(pts[1], 0.),
                                                      Converter.getDouble(pts[2], 0.),
                                                      Converter.getDouble(pts[3], 0.));
                      VCMark mk= new VCMark(pt,6);
                      l = new RLine(mk,5.);
                  }
                  else if(val[0].equalsIgnoreCase("mark2"))
                  { 
                      String pts[] = Utils.getSeparatedValuesS(val[1],',');
                      DBox pt = new DBox(Converter.getDouble(pts[0], 0.),
                                                      Converter.getDouble(pts[1], 0.),
                                                      Converter.getDouble(pts[2], 0.),
                                                      Converter.getDouble(pts[3], 0.));
                      VCMark mk= new VCMark(pt,6);
                      // mark2 is added through addMark, while mark3 and mark4 are assigned to the
                      // fields directly.
                      l.addMark(mk);
                  }
                  else if(val[0].equalsIgnoreCase("mark3"))
                  { 
                      String pts[] = Utils.getSeparatedValuesS(val[1],',');
                      DBox pt = new DBox(Converter.getDouble(pts[0], 0.),
                                                      Converter.getDouble(pts[1], 0.),
                                                      Converter.getDouble(pts[2], 0.),
                                                      Converter.getDouble(pts[3], 0.));
                      VCMark mk= new VCMark(pt,6);
                      l.mark3 = mk;
                  }
                  else if(val[0].equalsIgnoreCase("mark4"))
                  { 
                      String pts[] = Utils.getSeparatedValuesS(val[1],',');
                      DBox pt = new DBox(Converter.getDouble(pts[0], 0.),
                                                      Converter.getDouble(pts[1], 0.),
                                                      Converter.getDouble(pts[2], 0.),
                                                      Converter.getDouble(pts[3], 0.));
                      VCMark mk= new VCMark(pt,6);
                      l.mark4 = mk;
                   }     
            }
        }   
        // Adds the last RLine, which no later mark1 has closed.
        if(l!=null)
        {
             if(lines==null) lines=new Vector<RLine>(); 
             lines.addElement(l);
        }
        // The non-short-circuit | gives the same result as || here, since all three operands are
        // size checks. For example, input holding only centers=1,2 returns false even though
        // centers now holds one point.
        return ((holes.size()>0)|(lines.size()>0)|(vline.size()>0));
    }

    /**
     * Splits text on line breaks. Any line containing '=' is also split at the spaces before a
     * further key=, so "a=1 b=2" becomes two entries and a parent name with a space stays whole.
     */
    private Vector splitIntoLines(String in) 
    {
       StringReader sr = new StringReader(in);
       Vector raw=new Utils().readTextFile(sr,false);
       Vector res = new Vector();
       for(int n=0;n<raw.size();n++)
       {
           String tmp = (String)raw.elementAt(n);
           int index = tmp.indexOf('=');
           // Any line with '=' anywhere, even at index 0, goes through the split. Lines without
           // '=' pass through unchanged.
           if(index>=0)
           {
                // The split point is a run of spaces that is followed by a token free of spaces
                // and '=', then by '='. For example, "parent=Page 2 mode=3" splits only before
                // mode=, giving "parent=Page 2" and "mode=3", because "2" is followed by a space
                // and not by '='.
                String r[]=tmp.split(" +(?=[^ =]+=)");
                for(int i=0;i<r.length;i++)
                    res.addElement(r[i]);
           }
           else res.addElement(tmp);
       }
       return res;
    }

    /**
     * Returns the smallest box around both endpoints of every vline whose pen is not in
     * excludeChannels. For example, lines (0,0)-(10,5) and (2,8)-(4,1) give DBox(0,0,10,8). If no
     * line qualifies, the seeds remain and the result is DBox(1000000,1000000,-2000000,-2000000),
     * with a negative size. vline and excludeChannels must not be null.
     */
    public DBox getBoundsFromVLines(int excludeChannels[])
    {
       double xmin=INVALIDPOSITION, xmax=-INVALIDPOSITION, ymin=INVALIDPOSITION, ymax=-INVALIDPOSITION;
       
       for(int n=0;n<vline.size();n++)
       {
           VLine line=vline.elementAt(n);
           DPoint start=null;
           DPoint end=null;
           start=line.start; end=line.end;
           
           // Only start is checked for null; end is read whenever start is present.
           if(start!=null && respectPen(line.getPen(),excludeChannels))
           {
                if(start.getX()<xmin) xmin=start.getX();
                if(start.getX()>xmax) xmax=start.getX();
                if(start.getY()<ymin) ymin=start.getY();
                if(start.getY()>ymax) ymax=start.getY();
                
                if(end.getX()<xmin) xmin=end.getX();
                if(end.getX()>xmax) xmax=end.getX();
                if(end.getY()<ymin) ymin=end.getY();
                if(end.getY()>ymax) ymax=end.getY();      
           }
       }
       return new DBox(xmin, ymin, xmax-xmin, ymax-ymin);
    }

    /**
     * Linear scan over exclude. An empty array accepts every pen.
     */
    private boolean respectPen(int pen, int[] exclude) {
        boolean ok=true;
        for(int n=0;n<exclude.length;n++)
        {
            if(pen==exclude[n]) return false;
        }
        return ok;
    }

    /**
     * A fixed label that does not depend on any field.
     */
    @Override
    public String toString() {
        return "Grapholas Free Info";
    }
     
}
