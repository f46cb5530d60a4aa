/*
 * Builds a Swing side panel of tool controls whose widgets each wrap a sub-model taken from a
 * FreehandModell. The constructor creates all widgets once from the model's arrays. doMyLayout
 * must then be called to place a subset of them in a JGoodies FormLayout, with model.mode choosing
 * the arrangement: 2 picks getBagPanel, 0 getLinePanel, 1 getDrillPanel, and any other value
 * getMicrocrossPanel. getStatusBar puts the seven status labels into a separate bar, so the layout
 * methods and the status bar share the widget arrays filled by the constructor.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyDropToggleButton;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandModell;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * The widget arrays are public and indexed like the model arrays they wrap, so outside code can
 * reach a control as, for example, mbt[5] for model.bm[5].
 */
public class FreehandUi extends JPanel {

    public MyButton mbt[];
    public MyRadioGroup mrg;
    public DimensionTextPanel dtp[];
    Dimension minSize;
    public MyToggleButton tgb[];
    public MyToggleButton loc[];
    public MyCheckBox mcb[];
    public MyDropToggleButton mdb[];
    public JLabel size;
    public JLabel position;
    public JLabel status[];

    int gap = 2;
    /**
     * Defines seven columns: an 8dlu margin, three pref-sized columns (2, 4, 6) split by gap-dlu
     * spacers, and a 10dlu right margin. With gap = 2 this is "8dlu, pref, 2dlu, pref, 2dlu, pref,
     * 10dlu". Widgets sit in columns 2, 4 or 6, and a span of 6 from column 2 reaches through the
     * right margin. gap is read when the field is initialised, so changing it later does not
     * change col.
     */
    String col = "8dlu, pref, " + gap + "dlu, pref, " + gap + "dlu, pref, 10dlu";

    /**
     * Creates widgets only and lays nothing out. It indexes model.bm and model.dm up to 9,
     * model.tog up to 7 and model.dbm/dtb at 0, so shorter model arrays throw
     * ArrayIndexOutOfBoundsException here.
     */
    public FreehandUi(final FreehandModell model) {
        int borderLength = 4;
        setBorder(BorderFactory.createEmptyBorder(borderLength, borderLength, borderLength, borderLength));

        mrg = new MyRadioGroup(model.rm);
        mrg.setVerticalOrientation();


        // Every radio button of the group gets a width of 36, and the -1 height is passed to GLF
        // as given.
        for (int i = 0; i < mrg.rb.length; i++) {
            GLF.setComponentSizeForToolbar(mrg.rb[i], new Dimension(36, -1));
        }

        // All ten buttons first get the 36 width. Buttons 0, 1 and 7 are then resized to bd (80 x
        // 20), and that later call is applied last. These three are the buttons the layouts place
        // across the full width.
        mbt = new MyButton[10];
        Dimension bd = new Dimension(80, 20);
        for (int i = 0; i < 10; i++) {
            mbt[i] = new MyButton(model.bm[i]);
            GLF.setComponentSizeForToolbar(mbt[i], new Dimension(36, -1));

            if (i == 7 || i == 0 || i == 1)
                GLF.setButtonSizeForToolbar(mbt[i], bd);
        }


        mdb = new MyDropToggleButton[1];
        for (int i = 0; i < 1; i++) {
            mdb[i] = new MyDropToggleButton(model.dbm[i], model.dtb[i]);
        }
        // The single drop toggle button is switched to radio behaviour after construction.
        mdb[0].setRadio(true);

        int minLength = 4;
        // The colour is taken from this panel's background at construction time, so later
        // background changes are not passed on to the labels.
        Color gray = this.getBackground();
        Border line = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        Border empty = BorderFactory.createEmptyBorder(minLength, minLength, minLength, minLength);
        Border bottomLineEmpty = BorderFactory.createCompoundBorder(line, empty);

        // Each of the seven labels starts with a run of spaces, so its preferred size, which
        // JLabel derives from its text, is already nonzero before real text is set. Labels 2 and 3
        // also get a width of 100.
        status = new JLabel[7];
        for (int i = 0; i < 7; i++) {
            status[i] = new JLabel("                       ", SwingConstants.LEFT);
            status[i].setBorder(bottomLineEmpty);
            status[i].setBackground(gray);
            if (i == 2 || i == 3)
                GLF.setComponentSizeForToolbar(status[i], new Dimension(100, -1));
        }


        dtp = new DimensionTextPanel[10];
        for (int i = 0; i < 10; i++) {
            dtp[i] = new DimensionTextPanel(model.dm[i]);
        }

        // Both labels start with the unlock icon. getMicrocrossPanel places them between the loc
        // toggles.
        size = new JLabel(model.unlockIcon);
        position = new JLabel(model.unlockIcon);


        // Eight toggles, one per model.tog entry, each 36 wide.
        loc = new MyToggleButton[8];
        for (int i = 0; i < 8; i++) {
            loc[i] = new MyToggleButton(model.tog[i]);
            GLF.setComponentSizeForToolbar(loc[i], new Dimension(36, -1));
        }

        // In mode 3 the selected icon of loc[6] is the back icon, and in every other mode it is
        // the short-line icon, while loc[7] always gets the fixed icon.
        if (model.mode == 3) {
            loc[6].setSelectedIcon(model.backIcon);
        } else {
            loc[6].setSelectedIcon(model.shortLineIcon);
        }

        loc[7].setSelectedIcon(model.fixedIcon);

    }


    /**
     * Call this once after construction. Each call adds another strut-panel-strut group to the
     * vertical BoxLayout, so a second call would stack a second panel under the first.
     */
    public void doMyLayout(FreehandModell model) {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.add(Box.createVerticalStrut(5));
        this.add(addComponents(model));
        this.add(Box.createVerticalStrut(5));


        // Hiding status[1] only acts on the label itself, so it holds whether getStatusBar runs
        // before or after this call.
        if (model.mode == 0)
            status[1].setVisible(false);
    }


    /**
     * Modes are checked in the order 2, 0, 1. Every other value, including 3, falls through to the
     * microcross panel.
     */
    private JComponent addComponents(FreehandModell model) {
        if (model.mode == 2) {
            return getBagPanel(model);
        } else if (model.mode == 0) {
            return getLinePanel(model);
        } else if (model.mode == 1) {
            return getDrillPanel(model);
        } else return getMicrocrossPanel(model);
    }


    /**
     * In every builder the row spec alternates a "p" component row with a dlu gap row, so line
     * starts at 1 and steps by 2 to land only on component rows. The strings must define at least
     * as many rows as the last line used. Here they give 4+4+8+18+8+4+6 = 52 rows, and the last
     * component lands on row 49.
     */
    private JComponent getLinePanel(FreehandModell model) {
        String zoomSep = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String select = "p, " + 5 + "dlu, p, " + 5 + "dlu," +
                "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String create = "p, " + 5 + "dlu, p, " + 5 + "dlu,";

        String autotools = "p, " + 1 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 5 + "dlu, p, " + 5 + "dlu, ";

        String gaps = "p, " + 1 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 1 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 1 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 1 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 5 + "dlu, ";


        String saveRuler = "p, " + 10 + "dlu, p, " + 10 + "dlu,";
        String apply = "p, " + 5 + "dlu, p, " + 5 + "dlu, p, " + 5 + "dlu";


        FormLayout layout = new FormLayout(col,
                zoomSep + create + autotools + gaps + select + saveRuler + apply);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        int line = 1;

        builder.add(mrg.rb[0], cc.xy(2, line));
        builder.add(mbt[5], cc.xy(4, line));
        line += 2;


        // Separators span six columns from column 2, so they run through the right margin.
        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mrg.rb[10], cc.xy(2, line));
        builder.add(mrg.rb[11], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // This label spans all six columns, while the other dimension labels span four. Each text
        // field covers columns 2–5 and leaves column 6 for its unit label.
        builder.add(dtp[4].la, cc.xyw(2, line, 6));
        line += 2;
        builder.add(dtp[4].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[4].uni, cc.xy(6, line));
        line += 2;

        builder.add(mrg.rb[14], cc.xy(2, line));
        builder.add(mbt[9], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(dtp[6].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[6].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[6].uni, cc.xy(6, line));
        line += 2;
        builder.add(dtp[7].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[7].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[7].uni, cc.xy(6, line));
        line += 2;
        builder.add(dtp[8].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[8].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[8].uni, cc.xy(6, line));
        line += 2;
        builder.add(dtp[9].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[9].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[9].uni, cc.xy(6, line));
        line += 2;


        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;


        // rb[2] and rb[4] share a row, and rb[12] sits alone on the next one.
        builder.add(mrg.rb[2], cc.xy(2, line));


        builder.add(mrg.rb[4], cc.xy(4, line));
        line += 2;

        builder.add(mrg.rb[12], cc.xy(2, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[3], cc.xy(2, line));
        builder.add(mbt[2], cc.xy(4, line));
        line += 2;
        builder.add(mrg.rb[9], cc.xy(2, line));
        builder.add(mbt[6], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;


        // mbt[0] and mbt[1] always close the panel, and mbt[1] moves up by two rows whenever
        // mbt[7] is not added.
        builder.add(mbt[0], cc.xyw(2, line, 6));
        line += 2;

        // the left operand is constant false, so this button is never added here
        if (false & !model.child) {
            builder.add(mbt[7], cc.xyw(2, line, 6));
            line += 2;
        }

        builder.add(mbt[1], cc.xyw(2, line, 6));


        return builder.getPanel();
    }




    /**
     * The rows total 4+4+6+4+10+6 = 34. When mbt[7] is present, mbt[1] lands on row 33, the last
     * "p" row, and otherwise on row 31.
     */
    private JComponent getDrillPanel(FreehandModell model) {
        String zoomSep = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String select = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String addRemove = "p, " + 5 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 5 + "dlu,";

        String side = "p," + 1 + "dlu,p," + 5 + "dlu, " +
                "p, " + 1 + "dlu,p, " + 10 + "dlu, p, " + 10 + "dlu,";

        String saveRuler = "p, " + 5 + "dlu, p, " + 5 + "dlu, ";

        String apply = "p, " + 5 + "dlu, p, " + 5 + "dlu, p, " + 5 + "dlu";



        FormLayout layout = new FormLayout(col,
                zoomSep + select + addRemove + saveRuler + side + apply);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        int line = 1;

        builder.add(mrg.rb[0], cc.xy(2, line));
        builder.add(mbt[5], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // Unlike the line panel, this panel starts with mbt[8] beside rb[2], then rb[3] beside
        // rb[1].
        builder.add(mbt[8], cc.xy(2, line));
        builder.add(mrg.rb[2], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mrg.rb[3], cc.xy(2, line));
        builder.add(mrg.rb[1], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[3], cc.xy(2, line));
        builder.add(mbt[2], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mrg.rb[9], cc.xy(2, line));
        builder.add(mbt[6], cc.xy(4, line));
        line += 2;

        // dtp[0] and dtp[1] each take two rows: the label first, then the text field with its unit
        // in column 6.
        builder.add(dtp[0].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[0].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[0].uni, cc.xy(6, line));
        line += 2;

        builder.add(dtp[1].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[1].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[1].uni, cc.xy(6, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[0], cc.xyw(2, line, 6));
        line += 2;

        // mbt[7] is placed only when the model is not a child. In a child model mbt[1] takes row
        // 31 instead.
        if (!model.child) {
            builder.add(mbt[7], cc.xyw(2, line, 6));
            line += 2;

        }


        builder.add(mbt[1], cc.xyw(2, line, 6));


        return builder.getPanel();
    }



    /**
     * The rows total 4+4+4+14+4+4+5+9 = 48, and the last component sits on row 47.
     */
    private JComponent getMicrocrossPanel(FreehandModell model) {
        String zoomSep = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String select = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String side = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String gaps = "p, " + 1 + "dlu, p, " + 5 + "dlu," +
                "p, " + 1 + "dlu, p, " + 5 + "dlu," +
                "p, " + 1 + "dlu, p, " + 5 + "dlu," +
                "p, " + 5 + "dlu,";

        String group = "p, " + 5 + "dlu, p, " + 5 + "dlu, ";
        String localCoord = "p, " + 5 + "dlu, p, " + 5 + "dlu, ";
        // This block ends on a "p" row, so the next block must begin with a gap row to keep
        // component rows on odd indices.
        String fixMark = "p, " + gap + "dlu, p, " + gap + "dlu, " +
                "p,";

        // The leading 10dlu row is that gap. The following 10dlu row adds extra space between the
        // closing separator and mbt[0].
        String photoAP = "10dlu, p, " + 10 + "dlu, p, " + 5 + "dlu, " +
                "p, " + 5 + "dlu, p, " + 5 + "dlu";
        FormLayout layout = new FormLayout(col,
                zoomSep + select + side + gaps + group + localCoord + fixMark + photoAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        int line = 1;

        builder.add(mrg.rb[0], cc.xy(2, line));
        builder.add(mbt[5], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[8], cc.xy(2, line));
        builder.add(mrg.rb[2], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[3], cc.xy(2, line));
        builder.add(mbt[2], cc.xy(4, line));
        line += 2;

        builder.add(mrg.rb[9], cc.xy(2, line));
        builder.add(mbt[6], cc.xy(4, line));
        line += 2;

        builder.add(dtp[2].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[2].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[2].uni, cc.xy(6, line));
        line += 2;

        builder.add(dtp[3].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[3].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[3].uni, cc.xy(6, line));
        line += 2;

        builder.add(dtp[5].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[5].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[5].uni, cc.xy(6, line));
        line += 2;



        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // loc[6] and loc[7] share a row, and their selected icons were set in the constructor.
        builder.add(loc[6], cc.xy(2, line));
        builder.add(loc[7], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // loc[1] and loc[0] sit on either side of the size label in columns 2 and 6.
        builder.add(loc[1], cc.xy(2, line));
        builder.add(size, cc.xy(4, line));
        builder.add(loc[0], cc.xy(6, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // loc[3] above, loc[2] and loc[4] on either side, and loc[5] below form a plus shape
        // around the position label in column 4.
        builder.add(loc[3], cc.xy(4, line));
        line += 2;

        builder.add(loc[2], cc.xy(2, line));
        builder.add(position, cc.xy(4, line));
        builder.add(loc[4], cc.xy(6, line));
        line += 2;

        builder.add(loc[5], cc.xy(4, line));
        line += 2;
        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[0], cc.xyw(2, line, 6));
        line += 2;

        // Both operands are plain booleans, so the non-short-circuit & gives the same result as
        // &&. Because mode 3 is routed here, mbt[7] is left out in mode 3 and in child models. Any
        // other mode that reaches this panel shows it.
        if (model.mode != 3 & !model.child) {
            builder.add(mbt[7], cc.xyw(2, line, 6));
            line += 2;
        }


        builder.add(mbt[1], cc.xyw(2, line, 6));


        return builder.getPanel();
    }



    /**
     * The rows total 4+4+6+10+4+6 = 34, and the last component sits on row 31. This panel places
     * only loc[6] from the toggle set and never places mbt[7].
     */
    private JComponent getBagPanel(FreehandModell model) {
        String zoomSep = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String select = "p, " + 5 + "dlu, p, " + 5 + "dlu,";
        String addRemove = "p, " + 5 + "dlu, p, " + 5 + "dlu, p," + 5 +
                "dlu,";

        String side = "p, " + 1 + "dlu, p, " + 5 + "dlu," +
                "p, " + 1 + "dlu, p, " + 5 + "dlu, p, " + 5 + "dlu,";

        String saveRuler = "p, " + 10 + "dlu, p, " + 10 + "dlu,";

        String apply = "p, " + 5 + "dlu, p, " + 5 + "dlu, p, " + 5 + "dlu";


        FormLayout layout = new FormLayout(col,
                zoomSep + select + addRemove + side + saveRuler + apply);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        int line = 1;

        builder.add(mrg.rb[0], cc.xy(2, line));
        builder.add(mbt[5], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[8], cc.xy(2, line));
        builder.add(mrg.rb[2], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[3], cc.xy(2, line));
        builder.add(mbt[2], cc.xy(4, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mrg.rb[9], cc.xy(2, line));
        builder.add(mbt[6], cc.xy(4, line));
        line += 2;

        builder.add(dtp[2].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[2].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[2].uni, cc.xy(6, line));
        line += 2;

        builder.add(dtp[3].la, cc.xyw(2, line, 4));
        line += 2;
        builder.add(dtp[3].ptf, cc.xyw(2, line, 4));
        builder.add(dtp[3].uni, cc.xy(6, line));
        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        // Column 4 of this row stays empty, and the next separator follows after the usual two-row
        // step.
        builder.add(loc[6], cc.xy(2, line));

        line += 2;

        builder.addSeparator("", cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[0], cc.xyw(2, line, 6));
        line += 2;

        builder.add(mbt[1], cc.xyw(2, line, 6));


        return builder.getPanel();
    }


    /**
     * Each call builds a new bar. Swing gives a component only one parent, so calling this again
     * moves the labels into the newest bar.
     */
    public JPanel getStatusBar(FreehandModell model) {
        JPanel statusBar = new JPanel();
        statusBar.setLayout(new BorderLayout());

        JPanel left = new JPanel();
        // The loop stops at 5, so labels 0–5 go to the left panel, which lays them out in a row
        // with JPanel's default FlowLayout. Label 6 is handled separately below.
        for (int i = 0; i < 7 - 1; i++) {
            left.add(status[i]);
        }


        statusBar.add(BorderLayout.WEST, left);

        JPanel right = new JPanel();
        // status[6] is placed at the east edge but hidden, so it takes no space until it is made
        // visible.
        right.add(status[6]);
        status[6].setVisible(false);
        statusBar.add(BorderLayout.EAST, right);


        return statusBar;
    }


}
