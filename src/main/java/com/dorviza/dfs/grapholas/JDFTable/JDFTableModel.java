/*
 * Serves jobs and their images to a JTable as rows: one row per job, or a header row plus one row
 * per image for an expanded job that holds more than one image. createFilteredList sorts
 * data.allJobs by the current sort column. It keeps only the jobs that pass the name prefix filter
 * and the all-New state check, and the availability check while that toggle is on. Every row
 * lookup walks data.filteredList and adds up getJobRowCount for each job to map a row number to a
 * job or an image. getValueAt takes cell text from the first image's JDF object and reports status
 * as a Point of two flags, which the cell renderer turns into one of four icons prebuilt in defI.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.DTree.DataModel;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class JDFTableModel extends AbstractTableModel {
    
    /**
     * Model column indices read by getValueAt; ListMouseListener treats column 0 as the expand and
     * collapse toggle.
     */
    public static final int EXPAND        =0; 
    public static final int JOBNAME    =1; 
    public static final int INK   =2;
    public static final int PLATE    =3;
    public static final int DPI         =4;
    public static final int STATUS         =5;
    /**
     * Indices into bm and im for the three buttons; bMax is the length of both arrays, so a new
     * button needs an index below it and an icon in loadImages.
     */
    public  final int LOAD    =0;
    public  final int LOADALL    =1;
    public  final int RESETFILTER    =2;
    public  final int bMax    =3;
    /**
     * Index into sm, tim and otim for the show available toggle; tMax is their length.
     */
    public  final int SHOWAVAILABLE    =0;
    public  final int tMax    =1;
    /**
     * Index into tm for the text filter field; tfMax is its length.
     */
    public  final int TEXTFILTER    =0;
    public  final int tfMax    =1;
    public  StateModel[] bm;
    public  StateModel[] sm;
    public  TextInputModel[] tm;
    public  ImageIcon[] im;
    public  ImageIcon[] tim;
    /**
     * otim holds the icon passed to setOffIcon of the toggle, tim the one passed to its
     * constructor.
     */
    public  ImageIcon[] otim;
    public DataModel data;
    private boolean DEBUG = false;
    public boolean sorted=false;
    public boolean ignoreEvents=false;
    Object columnNames[];
    ImageIcon[] icons;
    /**
     * One sort direction flag per model column; toggleDir flips it and createFilteredList reads
     * it.
     */
    boolean[] sDir;
    /**
     * Column used each time the list is rebuilt through createFilteredList(); starts at JOBNAME.
     */
    int columnToSortBy=JOBNAME;
    public EnvironmentObject evo;
    /**
     * Name prefix filter; null behaves like an empty prefix and keeps every name.
     */
    private String filter=null;
    /**
     * Four status icons indexed by getIndex(ok, known), filled once by setStatusLabels in the
     * constructor.
     */
    private ImageIcon[] defI=null;
  
    GuiMain gui;
    /**
     * State codes produced by decodeState; only SNEW lets a job through createFilteredList and
     * counts as ok in the status.
     */
    public static final int SNEW         = 0; 
    public static final int REMOVE    = 1; 
    public static final int MERGE   = 2;
    public static final int CDI    = 3;
    public static final int RUN         = 4;
    public static final int DONE         = 5;
    public static final int FIN         = 6; 
    public static final int ERROR    = 7; 
    public static final int BAD   = 8;
    public static final int CANCEL    = 9;
    public static final int CANREQ    = 10;
    
     /**
     * public Constructor - creates the model with its button, toggle and text filter models
     * and the prebuilt status icons.
     * @param gui the main window
     * @param columnNames the column names
     * @param icons the status icons (ok, not ok, unknown plate type)
     */
     public JDFTableModel(GuiMain gui,Object[] columnNames, ImageIcon[] icons) {
         this.gui= gui;
         evo=gui.evo;
         this.icons=icons;
         this.columnNames = columnNames;
         Vector dummy=new Vector();
         // Starts with an empty data set; getRowCount checks filteredList for null, so rows appear
         // only once a filtered list is built.
         data = new DataModel(dummy); 
         sDir=new boolean[this.columnNames.length];
         System.out.println( "JDFTableModel created ! columns="+columnNames.length);
         sorted=false;
         // Must run before the state models below are created, since they take their icons from
         // im, tim and otim.
         loadImages();
         bm=new StateModel[bMax];
         sm=new StateModel[tMax];
         tm=new TextInputModel[tfMax];
         
         int index=LOAD;
         bm[index]=new  StateModel(false,im[index]);
         bm[index].setToolTipText(evo.blang.getHelp(486));
         index=LOADALL;
         bm[index]=new  StateModel(false,im[index]);
         bm[index].setToolTipText(evo.blang.getHelp(487));
         index=RESETFILTER;
         bm[index]=new  StateModel(false,im[index]);
         bm[index].setToolTipText(evo.blang.getHelp(488));
         
         index=SHOWAVAILABLE;
         sm[index]=new  StateModel(false,tim[index]);
         // The toggle starts off, so createFilteredList does not filter by availability until the
         // user turns it on.
         sm[index].setValue(new Boolean(false));
         sm[index].setOffIcon(otim[index]);
         sm[index].setToolTipText(evo.blang.getHelp(489));
         
         index=TEXTFILTER;
         tm[index]=new TextInputModel("",evo.blang.getText(385)+":");
         tm[index].setToolTipText(evo.blang.getHelp(490));
         tm[index].useImage=true;
         // Builds all four status icons now, which needs icons to hold at least three entries,
         // indices 0 to 2.
         setStatusLabels();
    }
    
    /**
     * adds a ValueChangeListener for all Buttons and Textfields
     * @param vcl the ValueChangeListener
     */
    public void addChangeListener(ValueChangeListener vcl){
        bm[LOADALL].addChangeListener(vcl);
        bm[LOAD].addChangeListener(vcl);
        bm[RESETFILTER].addChangeListener(vcl);
        sm[SHOWAVAILABLE].addChangeListener(vcl);
        tm[TEXTFILTER].addChangeListener(vcl);
    }
    
    /**
     * loads the icons of the buttons and of the show available toggle
     */
    private void loadImages(){
        
        // Sized by the same max constants as bm and sm, so each index constant picks the icon of
        // its own control.
        im=new ImageIcon[bMax];
        int index=LOAD;
        im[index]=Converter.getIcon(gui,evo.glf.mtb_load);
        index=LOADALL;
        im[index]=Converter.getIcon(gui,evo.glf.d_new);
        index=RESETFILTER;
        im[index]=Converter.getIcon(gui,evo.glf.d_refresh);
        tim=new ImageIcon[tMax];
        index=SHOWAVAILABLE;
        tim[index]=Converter.getIcon(gui,evo.glf.normalNode);
        otim=new ImageIcon[tMax];
        otim[index]=Converter.getIcon(gui,evo.glf.okNode);
    }
    
    /**
     * Reapplies the stored filter and rebuilds the list, for example after the toggle or the data
     * changed.
     */
    public void setFilter(){
        setFilter(filter);
    }
    public void setFilter(String filter){
        this.filter=filter;
        updateTable();
    }
    public void setDataModel(Vector ima){
        // The refresh is handed to gui.jdftable rather than to this model's updateTable.
        data = new DataModel(ima); 
        gui.jdftable.updateTable();
    }
    
    /**
     * returns the column count
     * @return int the columnCount
     */
    public int getColumnCount() {
        return columnNames.length;
    }
    
    /**
     * returns an ImageElement of the data set
     * @param key the image key
     * @return the ImageElement
     * allJobs may contain ImageElements directly or in jobs
     * 
     */
    public ImageElement getImageByKey(String key){
        // Searches allJobs, not the filtered list, so jobs hidden by the filter are found too;
        // keys are compared ignoring case, the first match wins and a null key throws.
        for (int n=0;n<data.allJobs.size();n++){
            Object o= data.allJobs.elementAt(n);
            if (o instanceof JobElement){
                JobElement je=(JobElement)o;
                for (int i=0;i<je.size();i++){
                    ImageElement ie=je.elementAt(i);
                    if (key.equalsIgnoreCase(ie.key))
                        return ie;
                }
            } else {
                ImageElement ie=(ImageElement)o;
                if (key.equalsIgnoreCase(ie.key))
                    return ie;
            }
        }
        return null;
    }
    
    /**
     * returns the row count
     * @return int the rowCount
     */
    public int getRowCount() {
        // Sums getJobRowCount over the filtered jobs; jobs holding 1, 3 (expanded) and 3
        // (collapsed) images give 1+4+1 = 6 rows. An entry that is not a JobElement fails the cast
        // and is skipped by the catch.
        int s=0;
            if (data!=null && data.filteredList!=null){
                for (int n=0;n<data.filteredList.size();n++){
                    try {
                        JobElement je=(JobElement)data.filteredList.elementAt(n);
                        s+=getJobRowCount(je);
                    } catch (Exception e){};
                }
            }
        return s;
    }
    
    /**
     * returns the column name of the column index column
     * @param column the index of the column
     * @return String the column name
     */
    public String getColumnName(int column) {
        return columnNames[column].toString();
    }    
    
    /**
     * updates the row of a given index
     * @param index the row index
     */
    public void updateTableRow(int index){
        fireTableRowsUpdated(index, index);
    }
    
    /**
     * updates the Tableview with all changes done
     */
    public void updateTable(){
        // The list must be rebuilt before firing, because the row count and every row lookup read
        // data.filteredList.
        createFilteredList();
        fireTableDataChanged();
    }
    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.
     */
    public Class getColumnClass(int c) {
        // The class comes from row 0, so it follows the data: with no rows getValueAt returns a
        // String, while the STATUS column gives Point once rows exist.
        Object o=getValueAt(0, c);
        if (o==null)
            o=new String("null");
        return o.getClass();
    }

    public void setValueAt(Object value, int row, int col) {
        // Nothing is stored; the call is only logged.
        System.out.println("MyTableModel().setValueAt() value="+value+" row="+row +" col="+col);
        if (DEBUG) {
            System.out.println("Setting value at " + row + "," + col
                               + " to " + value
                               + " (an instance of "
                               + value.getClass() + ")");
        }
        
        if (DEBUG) {
            System.out.println("New value of data:");
            printDebugData();
        }
    }
    
    /**
     * Walks the filtered jobs keeping s, the rows taken by earlier jobs, until a job's row span
     * covers row. For a one-image job A followed by an expanded three-image job B, row 3 gives idx
     * 2 in B and returns B's image at index 1. Rows past the end return null.
     */
    public Object getImageAtRow(int row){
        int s=0;
        for (int n=0;n<data.filteredList.size();n++){
         JobElement je=(JobElement)data.filteredList.elementAt(n);
         int idx=row-s;
         int jsize=getJobRowCount(je);
         if (idx<jsize){
            boolean expanded=je.expanded;
             // A job's first row is the job itself; collapsed and single-image jobs have no other
             // row.
             if (jsize==1 || !expanded || idx==0)  
                return je;
             idx--;
             return je.elementAt(idx);
         }
         s+=jsize;
        }
        return null;
    }
    /**
     * Same walk as getImageAtRow, but it returns the job's position in filteredList, so the header
     * and image rows of one job all give the same number; -1 past the last row.
     */
    public int getJobNr(int row){
        int s=0;
        for (int n=0;n<data.filteredList.size();n++){
         JobElement je=(JobElement)data.filteredList.elementAt(n);
         int idx=row-s;
         int jsize=getJobRowCount(je);
         if (idx<jsize){
            boolean expanded=je.expanded;
             if (jsize==1 || !expanded || idx==0)
                return n;
             idx--;
             return n;
         }
         s+=jsize;
        }
        return -1;
    }

     /**
      * An expanded job with more than one image takes one header row plus one per image, so 3
      * images give 4 rows; every other job, an empty one included, takes one row.
      */
     private int getJobRowCount(JobElement je) {
        int s=0;
        if (je.size()==1){
                  s++;    
        } else {
            if (je.expanded) {
                 s+=je.size()+1;
            } else if (!je.expanded){
                  s++;
            }
        }
        return s;
    }
    /**
     * returns the Object at a given table position
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     * @param row the row
     * @param col the column
     * @return the object stored
     */
    public Object getValueAt(int row, int col) {
        // A single space is returned for rows past getRowCount, for an empty data set and for rows
        // without an image.
        Object o = new String(" ");
        String jobname,ink,plate,dpi;
        // getRowCount walks the whole filtered list again on every cell request.
        if (data.size()>0 && row<getRowCount()){
            Object ob=getImageAtRow(row);
            JobElement je=null;
            ImageElement ie=null;
            jobname="";ink="";plate="";dpi="";
            JDFListObject jlo=null;
            boolean[] state=new boolean[2];
             // Job rows take plate and resolution from the job's first image only.
             if (ob instanceof JobElement){
                je=(JobElement)ob;
                ie=je.firstElement();
                jlo=ie.getJDFObject();
                jobname=je.jobname;
                plate=jlo.brand;
                dpi=Converter.formatDouble(jlo.resolution,8,2);
                // A collapsed multi-image job shows its image count, e.g. "3", and a single-image
                // job shows its image's ink. The header of an expanded multi-image job leaves ink
                // empty because its image rows list the inks.
                if (!je.expanded && je.size()>1)
                    ink=""+je.size();
                else if (!je.expanded && je.size()==1)
                    ink=ie.inkname;
                else if (je.expanded && je.size()==1)
                    ink=ie.inkname;
                // For a job row the state is judged over all its images, but fit and plate type
                // come from the first image only.
                state=getStatus(ie,je);
            } else {
                // Image rows fill only ink and status; job name, plate and resolution stay empty.
                ie=(ImageElement)ob;
                if (ie!=null){
                    jlo=ie.getJDFObject();
                    ink=ie.inkname;
                    state=getStatus(ie,null);
                }
            }
            if (ie==null)
                return o;
            switch (col){
                // "+" or "-" marks a job that can be expanded or collapsed; single-image jobs and
                // image rows show nothing.
                case EXPAND:
                    if (je!=null){
                        if (je.size()>1){
                            o=je.expanded?"-":"+";
                        }
                        else
                            o="";
                    } else
                        o="";
                    break;
                case JOBNAME:
                    o=jobname;
                    break;
                case INK:
                    o=ink;
                    break;
                case PLATE:
                    o=plate;
                    break;
                case DPI:
                    o=dpi;
                    break;
                case STATUS:
                    // x is the ok flag and y the known plate flag, each 1 or 0; the renderer turns
                    // the pair into a defI icon through getStatusIcon(int,int).
                    o=new Point(state[0]?1:0,state[1]?1:0);
                    break;
                default:
                    break;
            }
            return o;
        }else
            return o;
    } 
    
    private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();
        
        for (int i=0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) {
                System.out.print("  " + getValueAt(i, j));
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
    
    
    
    /**
     * Only flips the stored direction; nothing is re-sorted until createFilteredList runs again.
     */
    public  void toggleDir(int col){
        boolean dir=sDir[col];
        sorted=true;
        dir=(dir)?false:true;
        sDir[col]=dir;
    }
    public void createFilteredList(){
        createFilteredList(columnToSortBy,false);
    }
    /**
     * sorts all jobs by the given column and keeps only the jobs whose name starts with
     * the current filter text, whose images all have the state New and, if the show available
     * toggle is on, which fit to the current job.
     * @param col the index of the column to sort by
     * @param toggledir not used, the sort order stored for the column is taken as it is
     */
    private void createFilteredList(int col,boolean toggledir ){
        boolean dir=false;
        dir=sDir[col];
        if (toggledir & false){
            sorted=true;
            dir=(dir)?false:true;
            sDir[col]=dir;
        }
        this.columnToSortBy=col;
        // Sort receives every job, so sorting happens before filtering and the kept jobs stay in
        // sorted order.
        Sort s=new Sort(data.allJobs,col,dir);
        data.filteredList=new Vector();
        String mF="";
        // Lowercased so the prefix test ignores case; an empty mF makes startsWith true for every
        // name.
        if (filter!=null)
            mF=filter.toLowerCase();
        System.out.println("mf=|"+mF+"|");
        for (int n=0;n<s.arr.length;n++){
            Object o=s.arr[n];
            boolean ok=false;
            // Only JobElement entries with a non-null name can pass; loose ImageElement entries in
            // allJobs never reach the table.
            if (o instanceof JobElement){
                JobElement je=(JobElement)o;
                if (je.jobname!=null){
                    String tmp=je.jobname.toLowerCase();
                    // ObjectOK is evaluated for every job but changes the result only while the
                    // show available toggle is on.
                    boolean state=gui.jdftable.ObjectOK(o);
                    ok=tmp.startsWith(mF);
                    ok&=isOKState(je);
                    if (sm[SHOWAVAILABLE].getModelValue())
                        ok&=state;
                }
            }
            if (ok)
                data.filteredList.addElement(s.arr[n]);
        }
    }
    /**
     * Any exception from evo.imageFitsToJob counts as not fitting.
     */
    public boolean imageOK(ImageElement ie){
        boolean ok=false;
        try {
            ok=evo.imageFitsToJob(ie);
        } catch (Exception e){
        }
        return ok;
    }
    
    /**
     * True only if every image decodes to SNEW; an image whose JDF object or state is missing or
     * unknown gives -1 and makes it false. An empty job yields true.
     */
    public boolean isOKState(JobElement je){
        boolean ok=true;
        for (int n=0;n<je.size();n++){
              ImageElement ie=je.elementAt(n);
              int state=-1;
              try {
                    state=decodeState(ie.getJDFObject().state);
               } catch (Exception e){};
              ok&=state==SNEW;
        }
        return ok;
    }
    private void setStatusLabels(){
        // Prebuilds every (ok, known) pair so rendering only looks icons up.
        setStatusIcon(false,false);
        setStatusIcon(true,false);
        setStatusIcon(false,true);
        setStatusIcon(true,true);
    }
    
    public int getIndex(boolean ok,boolean known){
        // ok adds 1 and known adds 2: (false,false)=0, (true,false)=1, (false,true)=2,
        // (true,true)=3.
        int i=ok?1:0;
        return i+(known?2:0);
    }
  
    public ImageIcon getStatusIcon(int ok,int known){
        // Only the value 1 counts as true, matching the 1 or 0 Point coordinates from getValueAt.
        int index=getIndex(ok==1,known==1);
        return defI[index];
    }
    private void setStatusIcon(boolean ok,boolean known){
        int index=getIndex(ok,known);
        if (defI==null)
            defI=new ImageIcon[4];
        ImageIcon icon=null;
        int w=0;
        int h=0;
        int gap=2;
        // The width always leaves room for the status icon and the plate icon with a 2 pixel gap
        // after each, so 16 pixel icons give 16+2+16+2 = 36; the height follows icons[0].
        w+=icons[0].getIconWidth()+gap;
        h+=icons[0].getIconHeight();
        w+=icons[2].getIconWidth()+gap;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color (0x00000000, true));
        g.fillRect(0, 0, w, h);
        int x=0;
        // icons[0] when ok, icons[1] otherwise; icons[2] is drawn only for an unknown plate type,
        // so a known plate leaves the right part transparent.
        g.drawImage(icons[ok?0:1].getImage(), x, 0, null);
        x+=icons[ok?0:1].getIconWidth()+gap;
        if (!known){
            g.drawImage(icons[2].getImage(), x, 0, null);
            x+=icons[2].getIconWidth()+gap;
        }
        icon=new ImageIcon(image);
        defI[index]=icon;
    }
    /**
     * Builds a new icon from live state with the same layout as setStatusIcon instead of looking
     * it up in defI; any exception is printed and null is returned.
     */
    public ImageIcon getStatusIcon(ImageElement ie,JobElement je){
        ImageIcon icon=null;
        try {
            int state=-1;
            if (je!=null){
                if (!isOKState(je)){
                    state=-1;
                } else {
                    state=SNEW;
                }
            } else {
                try {
                    state=decodeState(ie.getJDFObject().state);
                } catch (Exception e){};
            }
            
            // ok needs both: the image fits the current job and the state is New.
            boolean ok=imageOK(ie) && state==SNEW;
            int w=0;
            int h=0;
            int gap=2;
            w+=icons[0].getIconWidth()+gap;
            h+=icons[0].getIconHeight();
            boolean known=evo.imageHasKnownPlateType(ie);
            w+=icons[2].getIconWidth()+gap;
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color (0x00000000, true));
            g.fillRect(0, 0, w, h);
            int x=0;
            g.drawImage(icons[ok?0:1].getImage(), x, 0, null);
            x+=icons[ok?0:1].getIconWidth()+gap;
            if (!known){
                g.drawImage(icons[2].getImage(), x, 0, null);
                x+=icons[2].getIconWidth()+gap;
            }
            icon=new ImageIcon(image);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return icon;
    }
    
    /**
     * Returns {ok, known}; state is judged over all images for a job row and from the image's own
     * state otherwise. If anything throws before the flags are set, both stay false.
     */
    public boolean[] getStatus(ImageElement ie,JobElement je){
        boolean[] res=new boolean[2];
        try {
            int state=-1;
            if (je!=null){
                if (!isOKState(je)){
                    state=-1;
                } else {
                    state=SNEW;
                }
            } else {
                try {
                    state=decodeState(ie.getJDFObject().state);
                } catch (Exception e){};
            }
            boolean ok=imageOK(ie) && state==SNEW;
            boolean known=evo.imageHasKnownPlateType(ie);
            res[0]=ok;
            res[1]=known;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }
    
    public int decodeState(String state){
        // Names are matched case-insensitively. Unknown names leave -1, which matches no state
        // code. A null state throws.
        int res=-1;
        if (state.equalsIgnoreCase("New"))
           res=SNEW;
        else if (state.equalsIgnoreCase("REMOVE"))
           res=REMOVE;
        else if (state.equalsIgnoreCase("MERGE"))
           res=MERGE;
        else if (state.equalsIgnoreCase("CDI"))
           res=CDI;
        else if (state.equalsIgnoreCase("RUN"))
           res=RUN;
        else if (state.equalsIgnoreCase("DONE"))
           res=DONE;
        else if (state.equalsIgnoreCase("FIN"))
           res=FIN;
        else if (state.equalsIgnoreCase("ERROR"))
           res=ERROR;
        else if (state.equalsIgnoreCase("BAD"))
           res=BAD;
        else if (state.equalsIgnoreCase("CANCEL"))
           res=CANCEL;
        else if (state.equalsIgnoreCase("CANREQ"))
           res=CANREQ;
        return res;
    }
    
    
}
