/*
 * Builds the Swing controls of the patcher tool panel from an EskoPatcherModel and decides which
 * of them the current device shows. The constructor wraps each sub-model of the EskoPatcherModel
 * in a view component, stored by index in the arrays. getToolPanel sets epm.allowCut, lays those
 * components out with getnewToolPanel, and then applies setCreationVisibility, which reads
 * gui.evo.def.ppDevice. getnewToolPanel creates st and scroll, so updateCreationPanel needs it to
 * have run first, and setCreationPanel only swaps the new table into view once it has.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValDisplay;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.JToggleImageButton;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Patcher.SelectionTable;
import com.dorviza.dfs.grapholas.Gui.Patcher.SepObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * EskoPatcherUi bestuurt de assets van de patcher.
 */
public class EskoPatcherUi {

    JPanel emptyGroup;
    public JPanel job;
    JPanel process;
    public MyButton mbt[];
    public MyCheckBox mcb[];
    MyComboPanel mco[];
    public DimensionTextPanel dtp[];
    MyRadioGroup mrg[];
    DoubleValTextPanel dtvp[];
    DoubleValDisplay dvd[];
    public MyToggleButton mtb[];
    JComponent sepCo;

    JPanel pane;
    public SelectionTable st;
    public SelectionTable st2;
    JScrollPane scroll;
    GuiMain gui;
    JToggleImageButton[] toggleButtons;
    public TextInputPanel tip;

    public EskoPatcherUi(GuiMain gui, EskoPatcherModel epm) {
        this.gui = gui;
        
        tip = new TextInputPanel(epm.tim);
        // Each model array must hold at least as many entries as the size used here (3 toggles, 17
        // buttons, 5 check boxes, 2 combos, 1 dimension field, 2 value fields, 2 displays), or
        // these loops throw ArrayIndexOutOfBoundsException.
        mtb = new MyToggleButton[3];
        for (int i = 0; i < mtb.length; i++) {
            mtb[i] = new MyToggleButton(epm.tgm[i]);
        }
        mbt = new MyButton[17];
        Dimension dim = new Dimension(45, -1);
        for (int i = 0; i < mbt.length; i++) {
            mbt[i] = new MyButton(epm.bm[i]);
            // Buttons 0 to 3 form the top button row in getnewToolPanel and get the fixed width of
            // 45; all later buttons get the toolbar button properties instead.
            if (i > 3) {
                GLF.propertiesButtonForToolbar(mbt[i], 1);
            } else {
                GLF.setComponentSizeForToolbar(mbt[i], dim);
            }
        }
        mcb = new MyCheckBox[5];
        for (int i = 0; i < mcb.length; i++) {
            mcb[i] = new MyCheckBox(epm.ptbm.cbm[i]);
            GLF.propertiesButtonForToolbar(mcb[i], 1);
        }

        mco = new MyComboPanel[2];
        for (int i = 0; i < mco.length; i++) {
            mco[i] = new MyComboPanel(epm.ptbm.cm[i]);
        }

        dtp = new DimensionTextPanel[1];
        for (int i = 0; i < dtp.length; i++) {
            dtp[i] = new DimensionTextPanel(epm.ptbm.dm[i]);
        }
        dtvp = new DoubleValTextPanel[2];
        for (int i = 0; i < dtvp.length; i++) {
            dtvp[i] = new DoubleValTextPanel(epm.dvm[i]);
            dtvp[i].setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        dvd = new DoubleValDisplay[2];
        for (int i = 0; i < dvd.length; i++) {
            dvd[i] = new DoubleValDisplay(epm.dvdm[i]);
            dvd[i].setAlignmentX(Component.LEFT_ALIGNMENT);
        }

    }

    public JPanel getToolPanel(EskoPatcherModel epm) {

        // getnewToolPanel reads allowCut to decide whether mtb[2] is placed, so it must be set
        // before the panel is built; it is false only for PREMOUNT and MOUNTCUT.
        epm.allowCut = (gui.evo.def.ppDevice != EskoPatcherModel.PREMOUNT && gui.evo.def.ppDevice != EskoPatcherModel.MOUNTCUT);

        toggleButtons = new JToggleImageButton[2];
        // pane and job are replaced on every call, so components laid out by an earlier call move
        // to the new panel.
        pane = new JPanel();

        job = getnewToolPanel(epm);


        pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
        pane.add(job);

        setCreationVisibility(epm, epm.mode == 0);
        
        return pane;
    }

    /**
     * Reloads the separation table, sets its height to 100 in mode 0 and 70 otherwise, and points
     * the job object at the selected separation's image index. It uses st, so getnewToolPanel must
     * have run, or this throws NullPointerException.
     */
    public void updateCreationPanel(EskoPatcherModel epm) {
        epm.updateSeparationTableModel();
        epm.tabelModel.updateTable();
        int h = (epm.mode == 0) ? 100 : 70;
        st.setTHeight(h);

        if (epm.ptbm.jobO != null) {
            SepObject so = epm.tabelModel.getElement();
            if (so != null) {
                epm.ptbm.jobO.setImageNr(so.index);
            }
        }
        // validate and repaint gui.ep so the changed table height is laid out again.
        gui.ep.validate(); 
        gui.ep.repaint(); 

    }

    /**
     * Shows or hides controls by device type. For example, PLOT with cut mylar off gives hasScale
     * and hasMount true and mylarsize false, so both value rows show and mbt[14] hides. HOLES in
     * table mode 0 hides mbt[12] and shows mtb[0].
     */
    public void setCreationVisibility(EskoPatcherModel epm, boolean b) {
        boolean isMountCut = (gui.evo.def.ppDevice == EskoPatcherModel.MOUNTCUT);
      
        boolean  hasScale = (gui.evo.def.ppDevice == EskoPatcherModel.PLOT || gui.evo.def.ppDevice == EskoPatcherModel.BIFEBI 
                || gui.evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC || gui.evo.def.ppDevice == EskoPatcherModel.FAMM || isMountCut);
        boolean hasMount = (gui.evo.def.ppDevice == EskoPatcherModel.PLOT & !gui.evo.def.getCutMylar());        
        boolean vis = !isMountCut;

        dtvp[0].la.setVisible(hasScale);
        dtvp[0].ptf.setVisible(hasScale);
        dtvp[0].uni.setVisible(hasScale);
        dtvp[1].la.setVisible(hasMount);
        dtvp[1].ptf.setVisible(hasMount);
        dtvp[1].uni.setVisible(hasMount);
        
        boolean mylarsize=isMountCut||(gui.evo.def.ppDevice == EskoPatcherModel.PLOT || gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT|| gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
        mylarsize=mylarsize&gui.evo.def.getCutMylar();
        mbt[14].setVisible(mylarsize);
        
        boolean hasAddmark=(epm.tableMode == 0)&& (gui.evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC ||
                gui.evo.def.ppDevice == EskoPatcherModel.FAMM  || gui.evo.def.ppDevice == EskoPatcherModel.PLOT || 
                gui.evo.def.ppDevice == EskoPatcherModel.BIFEBI  || gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
        boolean addHole=(gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
        
        mbt[12].setVisible(hasAddmark&&!addHole);
        mtb[0].setVisible(hasAddmark&&addHole);


        // The dimension field is hidden only on MOUNTCUT devices.
        dtp[0].la.setVisible(vis);
        dtp[0].ptf.setVisible(vis);

    }
    /**
     * Odd rows of the row spec are "p" content rows and even rows are gaps, so r starts at 1 and
     * steps by 2. Columns 2 and 4 hold content, and separators span all six columns. The spec
     * defines 74 rows. The non-MOUNTCUT path reaches row 59, and on MOUNTCUT the skipped blocks
     * move later content up, so it lands on different gap sizes.
     */
    public JPanel getnewToolPanel(EskoPatcherModel epm) {

        JPanel tool = new JPanel();
        FormLayout layout = null;
        String lastBeforeSep = "10dlu";
        String firstAfterSep = "5dlu";

        layout = new FormLayout(
                "8dlu, l:pref, 2dlu,l:pref,4dlu, 10dlu",
                "p, 1dlu, p, 7dlu, p, " + lastBeforeSep + ",p, "
                        + firstAfterSep
                        + ", p, 1dlu, p, 3dlu, p, 1dlu, p, 3dlu, p, "
                        + lastBeforeSep + ",p, " + firstAfterSep
                        + ", p, 1dlu, p, 1dlu, p, 1dlu, p, 1dlu, p, 1dlu, p,1dlu, p, "
                        + lastBeforeSep + ",p, " + firstAfterSep +
                        ", p, 3dlu, p, 0dlu, p, 3dlu, p, 2dlu, p, 2dlu,p"
                        + ", 2dlu,p, 1dlu, p, 1dlu, p, 1dlu, p, 1dlu,p"
                        + ", 1dlu, p, 1dlu,p, 1dlu, p, 1dlu, p, 2dlu, p, "
                        + lastBeforeSep + ",p, " + firstAfterSep + ", p, 10dlu, p, " + lastBeforeSep);

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        int r = 1;

        builder.add(mco[1].la, cc.xy(2, r));
        r += 2;
        builder.add(mco[1].combo, cc.xy(2, r));
        r += 2;

        JPanel p1 = new JPanel();
        p1.add(mbt[0]);
        p1.add(mbt[1]);
        p1.add(mbt[2]);
        // mbt[3] is placed only when the definition allows adding a cut; it is still sized in the
        // constructor either way.
        if (epm.gui.evo.def.allowAddCut) {
            p1.add(mbt[3]);
        }
        builder.add(p1, cc.xy(2, r));

        r += 2;
        builder.addSeparator("", cc.xyw(1, r, 6));
        r += 2;

        builder.add(dtp[0].la, cc.xy(2, r));
        r += 2;
        builder.add(dtp[0].ptf, cc.xy(2, r));
        r += 2;

        builder.add(mco[0].la, cc.xy(2, r));
        r += 2;
        builder.add(mco[0].combo, cc.xy(2, r));
        r += 2;
        // The separation table model must exist before the SelectionTable is built on epm.
        epm.createSeparationTableModel();
        st = new SelectionTable(gui, epm);

        scroll = new JScrollPane(st);
        Dimension d;
        // Table mode 3 gets a shorter scroll area of 80 pixels instead of 100.
        if (epm.tableMode == 3) {
            d = new Dimension(250, 80);
        } else {
            d = new Dimension(250, 100);
        }

        scroll.setSize(d);
        scroll.setMinimumSize(d);
        scroll.setPreferredSize(d);
        // The table spans columns 2 to 6, wider than the single-column rows.
        builder.add(scroll, cc.xyw(2, r,5));
        r += 2;

        builder.addSeparator("", cc.xyw(1, r, 6));
        r += 2;

        JPanel p3 = new JPanel();
        p3.add(mtb[1]);
        p3.add(mbt[4]);
        if (epm.allowCut) {
            p3.add(mtb[2]);
        }
        builder.add(p3, cc.xy(2, r));
        r += 2;
        
        // On MOUNTCUT the p4 and p44 rows and check boxes 1, 3 and 2 are left out, so those
        // components are constructed but never placed.
        boolean isMountCut = (gui.evo.def.ppDevice == EskoPatcherModel.MOUNTCUT);
        if (!isMountCut) {
            JPanel p4 = new JPanel();
            p4.add(mbt[12]);
            p4.add(mtb[0]);
           
            

            p4.add(mbt[8]);
            p4.add(mbt[7]);
          
            builder.add(p4, cc.xy(2, r));
            r += 2;
            JPanel p44 = new JPanel();
            p44.add(mbt[13]);
            p44.add(mbt[16]);
            p44.add(mbt[15]);
            builder.add(p44, cc.xy(2, r));
            r += 2;
        }
        JPanel np = new JPanel();
        if (!isMountCut) {
            np.add(mcb[1]);
        }
        np.add(mcb[4]);

        builder.add(np, cc.xy(2, r));
        r += 2;

        builder.add(mcb[0], cc.xy(2, r));
        r += 2;
        builder.add(tip.la, cc.xy(2, r));
        r += 2;
        builder.add(tip.ptf, cc.xyw(2, r, 3));
        r += 2;
        builder.addSeparator("", cc.xyw(1, r, 6));
        r += 2;

        builder.add(dtvp[0].la, cc.xy(2, r));
        r += 2;
        builder.add(dtvp[0].ptf, cc.xy(2, r));
        r += 2;
        // The unit label sits in column 4 but on its own row below the field, because r advances
        // after the field.
        builder.add(dtvp[0].uni, cc.xy(4, r));
        r += 2;
        builder.add(dtvp[1].la, cc.xy(2, r));
        r += 2;
        builder.add(dtvp[1].ptf, cc.xy(2, r));
        r += 2;
        builder.add(dtvp[1].uni, cc.xy(4, r));
        r += 2;
        builder.add( mbt[14], cc.xy(2, r));
        r += 2;

        if (!isMountCut) {
            builder.add(mcb[3], cc.xy(2, r));
            r += 2;
            builder.add(mcb[2], cc.xy(2, r));
            r += 2;
        }
       
        
        builder.addSeparator("", cc.xyw(1, r, 6));
        r += 2;
        // mbt[10] is also added by getProcessPanel. Swing gives a component one parent, so
        // whichever panel adds it last holds it.
        builder.add( mbt[9], cc.xy( 2, r ) );
        r += 2;
        builder.add( mbt[10], cc.xy( 2, r ) );
        
        JComponent co = builder.getPanel();
        tool.add(co);
 


        return tool;
    }
    /**
     * Rebuilds the table model and a fresh SelectionTable. The new table is shown only if the
     * scroll pane already exists; st is replaced either way.
     */
    public void setCreationPanel(EskoPatcherModel epm){
    	
        epm.createSeparationTableModel();       
        st = new SelectionTable(gui, epm);
        if(scroll!=null)scroll.setViewportView(st);
    }

    public JPanel getProcessPanel(EskoPatcherModel epm) {

        JPanel pane = new JPanel();

        pane.add(mbt[10]);

        return pane;
    }

    /**
     * A height of -1 keeps the preferred height, and the width can only grow. For example, a
     * preferred 30x20 with dim 45x-1 becomes 45x20, which is then fixed as preferred, minimum and
     * maximum size.
     */
    public void setLabelSize(JTextField l, Dimension dim) {
        Dimension pref = l.getPreferredSize();
        if (dim.height != -1) {
            if (pref.height != dim.height) {
                pref.height = dim.height;
            }
        }
        if (pref.width < dim.width) {
            pref.width = dim.width;
        }
        l.setPreferredSize(pref);
        l.setMinimumSize(pref);
        l.setMaximumSize(pref);

    }
    /**
     * Stores the button at toggleButtons[id], so id must be 0 or 1, and getToolPanel must have
     * created that array first.
     */
    private JPanel createButton(String name, int id,boolean state, JComponent c[]) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBackground(Color.gray);
        JToggleImageButton jToggleImageButton = new JToggleImageButton(state, null,c);
        toggleButtons[id] = jToggleImageButton;
        jToggleImageButton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
            }
        });
        panel.add(jToggleImageButton);
        JLabel label = new JLabel(name);

        label.setForeground(Color.white);
        label.setMaximumSize(new Dimension(2000, 15));
        panel.add(label);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }
}
