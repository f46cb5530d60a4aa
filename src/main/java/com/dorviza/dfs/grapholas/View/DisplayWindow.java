/*
 * A non-modal dialog owned by a ScreenView that shows cursor measurements, image file details,
 * line-count results and a legend of image layers with toggle buttons. The constructor builds the
 * labels and fields first and then nests them into panels. The parent pushes numbers in through
 * the setters, which pad each value to a fixed width before its unit. Layer toggles and the
 * All/None/B/W buttons set parent.modifier to 6 and call parent.displayImage(). The isChanging
 * flag keeps item events raised by this code from redrawing again. Moving the window writes its
 * position into parent.vdef, which the constructor reads back to place the next dialog.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.MyToggleButton;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 *
 *  This is a class for displaying
 *  position of cursor in the
 *  Image-Frame
 *
 **/
public class DisplayWindow extends JDialog
    implements ComponentListener, ItemListener, ActionListener{

    /**
     * formatFilename cuts longer names to 29 characters plus '~', so a shown name is never longer
     * than 30.
     */
    public final int MAXTITLELENGTH = 30;
    /**
     * values is sized at twice this count, but setUIComponents creates only indices 0 to 7, and
     * those are the only ones the setters use.
     */
    public final int DISPLAYENTRYS = 7;
    /**
     * Because this is true, every `parent.isReg | allowPanPanel` test passes whatever isReg holds,
     * so the pan panel is always built, updated and stopped.
     */
    public final boolean allowPanPanel = true;
    String title;
    ScreenView parent, msv;
    OHMouse ohmouse;
    SimpleDateFormat datef, dateg;
    /**
     * titles and cvalues share indices: titles[8..13] label cvalues[8..13], while titles[0..7]
     * label values[0..7]; cvalues[0..7] stay null.
     */
    JLabel titles[];
    JLabel filename, cvalues[];
    JTextField values[];
    JTextArea lcinf;
    JScrollPane lcp;
    MyToggleButton cb[];
    JButton all, none;
    public JToggleButton bwb;
    JPanel contentPane, colorPanel;
    PanPanel panpanel;
    JPanel combo;
    Font font;
    /**
     * Shown in the filename label when the constructor gets a null name.
     */
    String dummy = " No image is loaded !";
    String f_name = null;
    /**
     * Filled with dashes in the constructor and used as the placeholder text for empty or disabled
     * value fields.
     */
    String empty="";
    /**
     * Target width for formatString: the number of digits plus the length of the unit.
     */
    int len;
    /**
     * True while this class changes toggle states itself, so that itemStateChanged ignores the
     * events this raises.
     */
    boolean isChanging = false;

    /**
     * The order matters: font and empty must exist before setUIComponents creates fields and
     * labels that use them, and getPanel needs those arrays. Placement comes from the location
     * saved by componentMoved.
     */
    public DisplayWindow(ScreenView dw, String text, String name){
        super(dw, text, false);
        title = text;
        datef = new SimpleDateFormat("dd MMM yy");
        dateg = new SimpleDateFormat("HH:mm:ss");
        font = new Font("Courier", Font.PLAIN, 12);
        setFont(font);
        msv = dw;
        parent = dw;
        // Example: with 5 digits and unit "mm", empty becomes seven dashes and len is 7.
        for(int n=0;n<parent.vdef.digits+parent.vdef.unit.length();n++) empty+="-";
        len=empty.length();
        if(name != null)  f_name = name;
        setUIComponents();
        contentPane =  getPanel();
        getContentPane().add(contentPane);
        pack();
        super.setLocation(dw.vdef.wlocx, dw.vdef.wlocy);
        addComponentListener(this);
    }
    private void setUIComponents(){
        // Titles come in pairs, so getCPanel can put titles[2i] and titles[2i+1] in one bordered
        // block.
        titles = new JLabel[14];
        int pos = JLabel.RIGHT;
        String ys = "      y:";
        titles[0] = new JLabel("Pos.  x:", pos);
        titles[1] = new JLabel(ys, pos);
        titles[2] = new JLabel("Diff. x:", pos);
        titles[3] = new JLabel(ys, pos);
        titles[4] = new JLabel("Dist . :", pos);
        titles[5] = new JLabel("Angle  :", pos);
        titles[6] = new JLabel("Screen :", pos);
        titles[7] = new JLabel("Screen :", pos);
        titles[8] = new JLabel("Width  :", pos);
        titles[9] = new JLabel("Height :", pos);
        titles[10] = new JLabel("Res.   :", pos);
        titles[11] = new JLabel("Size   :", pos);
        titles[12] = new JLabel("Day    :", pos);
        titles[13] = new JLabel("Time   :", pos);
        for(int n=0;n<titles.length;n++) titles[n].setFont(font);
        values = new JTextField[DISPLAYENTRYS*2];
        values[0] = getVObject();
        values[1] = getVObject();
        values[2] = getVObject();
        values[3] = getVObject();
        values[4] = getVObject();
        values[5] = getVObject();
        values[6] = getVObject();
        values[7] = getVObject();
        cvalues = new JLabel[14];
        cvalues[8] = getCVObject();
        cvalues[9] = getCVObject();
        cvalues[10] = getCVObject();
        cvalues[11] = getCVObject();
        cvalues[12] = getCVObject();
        cvalues[13] = getCVObject();
    }
    /**
     * Builds a read-only, 12-column field with the shared font and the parent's background colour.
     */
    public JTextField getVObject(){
        JTextField t= new JTextField(12);
        t.setFont(font);
        t.setBackground(parent.evo.glf.bg);
        t.setEditable(false);
        return t;
    }
    /**
     * New labels start as the dash placeholder, so their width matches the padded values that
     * replace it.
     */
    public JLabel getCVObject(){
        JLabel la= new JLabel(empty, JLabel.LEFT);
        la.setFont(font);
        return la;
    }
    /**
     *  get a panel containing all of infos
     *  to the cursor position
     */
    private JPanel getPanel(){
        // Builds the layout: filename label at the top, cursor and file data plus the pan panel in
        // the centre, and the layer legend at the bottom only when layers exist.
        JPanel pane = new JPanel();
        pane.setBackground(parent.evo.glf.bg);
        pane.setForeground(parent.evo.glf.fg);
        pane.setLayout(new BorderLayout());
        String tmp = f_name;
        if(tmp==null)  tmp = dummy;
        filename = new JLabel(tmp, JLabel.LEFT);
        // The hover handler starts with f_name, which may be null; setFilename gives it the real
        // name later.
        ohmouse = new OHMouse(parent.hp, f_name);
        filename.addMouseListener(ohmouse);
        pane.add("North", filename);
        combo = new JPanel();
        combo.setBackground(parent.evo.glf.bg);
        combo.setLayout(new BorderLayout());
        combo.add("North", getCPanel());
        // Must run before getColorPanel below, because each legend row puts cb[row] into the
        // layout.
        setLayerButton();
        panpanel = new PanPanel(parent);
        panpanel.setBackground(parent.evo.glf.bg);

        if(parent.isReg | allowPanPanel) combo.add("South", panpanel);
        pane.add("Center", combo);


        colorPanel = getColorPanel();
        colorPanel.setBackground(parent.evo.glf.bg);
        if(parent.gfo.length>0)pane.add("South",colorPanel);
        return pane;
    }
    /**
     * Passes the current image to the pan panel, which exists because allowPanPanel is true.
     */
    public void updatePanPanel(Image im, ZImage dim){
        if(parent.isReg | allowPanPanel) panpanel.setImage(im, dim);
    }
    /**
     * Cancels the pan panel's timer.
     */
    public void stopTimer(){
        if(parent.isReg | allowPanPanel)  panpanel.timer.cancel();
    }
    /**
     * Rebuilds the legend from the current b_val percentages and toggle states and packs the
     * dialog to its new size. The cb buttons are reused and not recreated, so they must still
     * match parent.gfo in count.
     */
    public void updateColorPanel(){
        contentPane.remove(colorPanel);
        colorPanel = getColorPanel();
        if(parent.gfo.length>0)contentPane.add("South",colorPanel);
        pack();
    }
    /**
     * Builds one row per layer: a short base name of at most 25 characters, then the layer
     * percentage and its toggle button. An average row follows when more than one toggle is on,
     * and a button row when there is more than one layer. An exception in the row loop is
     * swallowed, so the panel keeps the rows built so far.
     */
    private JPanel getColorPanel(){
        JBorderPanel pane = new JBorderPanel();
        pane.setBackground(parent.evo.glf.bg);
        pane.setForeground(parent.evo.glf.fg);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        int row=0;
        pane.setLayout(gridbag);
        FlowLayout fl = new FlowLayout();
        fl.setVgap(0);
        try{
            // allperc adds b_val for every row, and count counts only rows whose toggle is on.
            // Example: two checked layers at 10 and 30 give an average of 20.00%.
            double allperc = 0, count = 0;
            for(row=0;row<parent.gfo.length;row++){
                String basename = Converter.getBaseName(parent.gfo[row].getFilename());
                basename = Converter.getShortName(basename, 25);
                String perc = Converter.formatDouble(parent.b_val[row],5,2)+"%";
                allperc += parent.b_val[row];
                if(cb[row].getState())   count++;
                // The full filename and percentage, shown by the hover handlers on both cells of
                // the row.
                String text = parent.gfo[row].getFilename()+" "+perc;
                JLabel l1 = new JLabel(basename, JLabel.LEFT);
                l1.setBackground(parent.evo.glf.bg);
                JLabel l2 = new JLabel(perc, JLabel.LEFT);
                l2.setBackground(parent.evo.glf.bg);

                c.gridwidth = 1;
                c.gridx = 0;
                c.gridy = row;
                c.anchor = GridBagConstraints.WEST;
                gridbag.setConstraints(l1, c);
                pane.add(l1);

                // The second column holds the percentage and the toggle. FlowLayout fl is shared
                // by all rows and has no vertical gap, so rows stay tight.
                JPanel p = new JPanel();
                p.setBackground(parent.evo.glf.bg);
                p.setLayout(fl);
                p.add(l2);
                p.add(cb[row]);

                c.gridx = 1;
                c.gridy = row;
                c.anchor = GridBagConstraints.EAST;
                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                gridbag.setConstraints(p, c);
                pane.add(p);

                l1.addMouseListener(new OHMouse(parent.hp,text));
                p.addMouseListener(new OHMouse(parent.hp,text));
            }
            /**
             *  if more than one layer is checked then
             *  also display the average percentage
             */
            if(count>1){
                // After the loop, row equals the number of layers, so the average sits just below
                // the last layer row.
                JLabel l1 = new JLabel("Average:", JLabel.LEFT);

                c.gridwidth = 1;
                c.gridx = 0;
                c.gridy = row;
                c.anchor = GridBagConstraints.WEST;
                gridbag.setConstraints(l1, c);
                pane.add(l1);

                JPanel p = new JPanel();
                p.setLayout(fl);
                p.setBackground(parent.evo.glf.bg);
                String perc = Converter.formatDouble(allperc/count,5,2)+"%";
                JLabel l2 = new JLabel(perc, JLabel.LEFT);
                p.add(l2);

                c.gridx = 1;
                c.gridy = row;
                c.anchor = GridBagConstraints.EAST;
                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                gridbag.setConstraints(p, c);
                pane.add(p);

                // Moves the button row below the average row.
                row++;
            }
        } catch(Exception e){}

        try{
        // New All, None and B/W buttons are made on each rebuild, and the listeners are added to
        // the new objects.
        if(parent.gfo.length > 1){
            c.gridx = 0;
            c.gridy = row;
            c.anchor = GridBagConstraints.CENTER;
            c.gridwidth = GridBagConstraints.REMAINDER;
            JPanel bP = new JPanel();
            bP.setBackground(parent.evo.glf.bg);

            all = new JButton(parent.evo.blang.getText(433));
            all.setFont(font);
            all.setBackground(parent.evo.glf.btbg);
            bP.add(all);
            none = new JButton(parent.evo.blang.getText(434));
            none.setFont(font);
            none.setBackground(parent.evo.glf.btbg);
            bP.add(none);

            bwb = new JToggleButton("B/W");
            bwb.setFont(font);
            bwb.setBackground(parent.evo.glf.btbg);
            bP.add(bwb);

            all.setFocusPainted(false);
            none.setFocusPainted(false);
            bwb.setFocusPainted(false);
            // The state is set before the item listener is added, so setting it here does not
            // trigger a redraw.
            bwb.setSelected(parent.seeAsBW);

            all.addActionListener(this);
            none.addActionListener(this);
            bwb.addItemListener(this);

            gridbag.setConstraints(bP, c);
            pane.add(bP);
        }
        } catch(Exception ex){ex.printStackTrace();}

        return pane;
    }
    /**
     * Creates one toggle button per layer, showing the layer's colour, and returns early when
     * there are no layers.
     */
    public void setLayerButton(){
         if(parent.gfo == null) return;
         cb = new MyToggleButton[parent.gfo.length];
         parent.getButtonImage(parent.buttonSize.width, parent.buttonSize.height, 0x10303030);
         for(int row=0;row<parent.gfo.length;row++){
                 // ORing in the alpha bits makes the colour opaque in the parent's own list, e.g.
                 // 0x00ff0000 becomes 0xffff0000.
                 parent.colorList[row] |=0xff000000;
                 Image im = parent.getButtonImage(parent.buttonSize.width, parent.buttonSize.height, parent.colorList[row]);
                 cb[row]  = new MyToggleButton("", im, im);
                 // The button is enabled so that itemStateChanged accepts events from it.
                 cb[row].setEnable(true);
                 cb[row].setBackground(parent.evo.glf.bg);
                 cb[row].addItemListener(this);
         }
    }
   @Override
   public void itemStateChanged(ItemEvent e){
        if(isChanging)  return;
        Object o = e.getSource();
        int state = e.getStateChange();
        if(parent.gfo.length>1){
            for(int row=0;row<parent.gfo.length;row++){
                // The non-short-circuit & still checks isEnable, so a disabled button's event
                // changes nothing.
                if(o==cb[row] & cb[row].isEnable()){
                     boolean b = (state==ItemEvent.SELECTED)?true:false;
                     cb[row].setState(b);
                     parent.modifier = 6;
                     parent.displayImage();
                }
            }
        }
        if(o==bwb){
            isChanging = true;
            parent.seeAsBW = bwb.isSelected();
            parent.modifier = 6;
            parent.displayImage();
            isChanging = false;
        }
   }
   @Override
   public void actionPerformed(ActionEvent ev){
      Object o = ev.getSource();
      isChanging = true;
      if(o == all){
          for(int row=0;row<parent.gfo.length;row++){
                cb[row].setState(true);
          }
          parent.modifier = 6;
          parent.displayImage();
          all.setEnabled(false);
          none.setEnabled(true);
      } else if(o == none){
          for(int row=0;row<parent.gfo.length;row++){
                cb[row].setState(false);
          }
          parent.modifier = 6;
          parent.displayImage();
          all.setEnabled(true);
          none.setEnabled(false);
      }
      isChanging = false;
   }
    private JPanel getCPanel(){
        // os and win are used only in the console message below.
        String os = parent.evo.Os.toLowerCase();
        boolean win = os.startsWith("win");
        System.out.println("getCPanel() Os="+parent.evo.Os+" win="+win);
        JPanel pane = new JPanel();
        pane.setBackground(parent.evo.glf.bg);
        pane.setLayout(new BorderLayout());

        JPanel pn = new JPanel();
        pn.setBackground(parent.evo.glf.bg);
        GridLayout fl = new GridLayout(0,1);
        fl.setVgap(0);
        pn.setLayout(fl);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
 	    c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        JBorderPanel numb[] = new JBorderPanel[DISPLAYENTRYS];
        // Four blocks of two title/value rows: position, difference, distance with angle, and the
        // two screen values filled by setLPCM and setLPI.
        for(int i=0;i<4;i++){
            numb[i] = new JBorderPanel();
            numb[i].setBackground(parent.evo.glf.bg);
            numb[i].setLayout(gridbag);
            numb[i].setGap(0);

            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(titles[i*2], c);
            numb[i].add(titles[i*2]);
            c.gridx++;
            c.anchor = GridBagConstraints.EAST;
            gridbag.setConstraints(values[i*2], c);
            numb[i].add(values[i*2]);

            c.gridx++;
            c.gridwidth = 1;
            c.gridx = 0;
            c.gridy = 1;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(titles[i*2+1], c);
            numb[i].add(titles[i*2+1]);

            c.gridx++;
            c.anchor = GridBagConstraints.EAST;
            gridbag.setConstraints(values[i*2+1], c);
            numb[i].add(values[i*2+1]);
            pn.add(numb[i]);
        }
        // ab hier nur 2 spalten
        JBorderPanel cv = new JBorderPanel();
        cv.setBackground(parent.evo.glf.bg);
        cv.setLayout(gridbag);
        // The six file-data rows go down one per gridy step, with the title in column 0 and the
        // value in column 1.
        c.gridy = 0;
        for(int i=8;i<14;i++){
            c.gridx = 0;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(titles[i], c);
            cv.add(titles[i]);
            c.gridx++;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(cvalues[i], c);
            cv.add(cvalues[i]);
            c.gridy++;
        }
        pane.add("North",pn);
        pane.add("Center", cv);
        pane.add("South",getLinecountDisplay());
        return pane;
    }
    public JScrollPane getLinecountDisplay(){
        // A three-row, 20-column area whose text and scroll pane are kept for setLinecountInfo,
        // which fills or hides them.
        lcinf = new JTextArea(3, 20);
        lcinf.setBackground(parent.evo.glf.bg);
        lcinf.setFont(font);
        lcp = new JScrollPane(lcinf);
        lcp.setBackground(parent.evo.glf.bg);
        return lcp;
    }
    public void setEnable(boolean st){
    }
    public void setStrings(){
    }
    public void setUnitLabel(){
    }
    public void setValues(){
    }
    @Override
    public void componentMoved(ComponentEvent e){
        try{
            Point p = e.getComponent().getLocationOnScreen();

            parent.vdef.wlocx = p.x;
            parent.vdef.wlocy = p.y;
        }catch(Exception e1){}
    }
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }
    /**
     * The label shows the shortened name and the hover handler gets the full one. fn must not be
     * null, because formatFilename reads its length.
     */
    public void setFilename(String fn){
        filename.setText(formatFilename(fn));
        f_name = fn;
        ohmouse.setText(f_name);
        pack();
    }
    public void setMouseX(double pos){
        // formatUValue converts the value on the parent side, and formatString pads it to len
        // before the unit.
        values[0].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setMouseY(double pos){
        values[1].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setDistX(double pos){
        values[2].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setDistY(double pos){
        values[3].setText(formatString(parent.formatUValue(pos),parent.vdef.unit));
    }
    public void setRad(double pos){
        values[4].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setAng(double pos){
        // Angles skip formatUValue because they take no length unit.
        String wert = Converter.formatDouble(pos,parent.vdef.digits, 2);
        values[5].setText(formatString(wert, "°"));
    }
    public void setLPCM(double pos){
        String wert = Converter.formatDouble(pos, parent.vdef.digits, 2);
        values[6].setText(formatString(wert, "l/cm"));
    }
    public void setLPI(double pos){
        String wert = Converter.formatDouble(pos, parent.vdef.digits, 2);
        values[7].setText(formatString(wert, "LPI"));
    }
    public void setEnabledLPCM(boolean b){
        // Disabling blanks the field to dashes. Enabling does nothing, so the next setLPCM call
        // fills it.
        if(!b)values[6].setText(empty);
    }
    public void setEnabledLPI(boolean b){
        if(!b)values[7].setText(empty);
    }
    public void setWidth(double pos){
        cvalues[8].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setHeight(double pos){
        cvalues[9].setText(formatString(parent.formatUValue(pos), parent.vdef.unit));
    }
    public void setRes(double pos){
        // Takes pos as pixel size in millimetres and divides it into 25.4 mm per inch: pos 0.0847
        // gives about 300 PPI. A pos of 0 gives Infinity.
        double d = 25.4/pos;
        String wert = Converter.formatDouble(d, parent.vdef.digits,2);
        cvalues[10].setText(formatString(wert, "PPI"));
    }
    /*
     *  set the filesize info
     *  size - size of the file in bytes
     */
    public void setFilesize(long size){
        // Uses decimal units and truncates. 25,400,000 bytes gives 25400 kB, which reaches the
        // 20000 limit and shows as "25 mB"; 15,000,000 bytes shows as "15000 kB".
        int kbyte = (int)(size/1000);
        int mbyte = kbyte/1000;
        if(kbyte >= 20000)
                cvalues[11].setText(formatString(Integer.toString(mbyte), "mB"));
        else
                cvalues[11].setText(formatString(Integer.toString(kbyte), "kB"));
    }
    public void setDay(String pos){
        cvalues[12].setText(pos);
    }
    public void setTime(String pos){
        cvalues[13].setText(pos);
    }
    public void setFileInfo(String sPath, String sFile){
        // File.length and lastModified return 0 for a missing file, so size 0 and the epoch date
        // are shown. setFilename comes last, so its pack sees every updated label.
        File fi = new File(sPath, sFile);
        setFilesize(fi.length());
        long mil = fi.lastModified();
        Date time = new Date(mil);
        setDay(datef.format(time));
        setTime(dateg.format(time));
        setFilename(sFile);
    }
     public void setLinecountInfo(Vector v){
        // The text is cleared first because the loop appends. A null vector hides the scroll pane.
        lcinf.selectAll();
        lcinf.replaceSelection("");
        if(v != null){
            lcp.setVisible(true);
            String tmp="";
            LineCount lco;
            for(int n=0; n<v.size(); n++){
                lco = (LineCount)v.elementAt(n);
                tmp = Converter.formatDouble(lco.lc, 8, 1)+"[LPI], ";
                tmp += Converter.formatDouble(lco.angle, 8, 1)+"°, ";
                tmp += lco.dotshape;
                // Writes one line per entry as "lines[LPI], angle°, dot shape", with no newline
                // after the last entry.
                if(n<v.size()-1) tmp+="\n";
                lcinf.append(tmp);
            }
        } else{
            lcp.setVisible(false);
        }
    }
    /**
     * Puts spaces between the value and the unit so the total length equals len; values that are
     * too long are not cut. Example: len 7, "12.5" and "mm" give diff 1 and "12.5 mm".
     */
    private String formatString(String in, String unit){
        String res = in;
        int il = in.length();
        int ul = unit.length();
        int diff = len-il-ul;
        if(diff>0){
            for(int n=0;n<diff;n++){
                res += " ";
            }
        }
        res += unit;
        return res;
    }
    /**
     * Example: a 35-character name becomes its first 29 characters followed by '~'.
     */
    private String formatFilename(String in){
        String res = in;
        if(in.length()>MAXTITLELENGTH){
            res = in.substring(0, MAXTITLELENGTH-1);
            res += '~';
        }
        return res;
    }
}
