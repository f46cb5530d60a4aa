/*
 * Builds a horizontal clip panel from a ClipModel. The constructor creates 20 buttons and 9
 * dimension panels from m.bm and m.dm, then adds three sub-panels left to right in the JPanel's
 * default FlowLayout: dimension fields, a grid of buttons, and the exit buttons. Each sub-panel is
 * a small JGoodies form whose odd rows hold components and whose even rows are gaps. Layout
 * happens inside the constructor, so callers need no separate layout call.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.ClipModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class ClipUi extends JPanel {
  public MyButton[] mbt;
  DimensionTextPanel[] dtp;
  Dimension minSize;

  public ClipUi(ClipModel m) {
    // Same derivation as in ClipToolUi: right border minus 15 by minimum height minus bottom
    // border.
    minSize = new Dimension(m.cd.rightBorder - 15,
        m.cd.minSize.height - m.cd.bottomBorder);

    mbt = new MyButton[20];
    
    for (int i = 0; i < 20; i++) {
    	mbt[i] = new MyButton(m.bm[i]);
  	}
    
    dtp = new DimensionTextPanel[9]; // Dimension Text Panel
    for (int i = 0; i < 9; i++) {
    	dtp[i] = new DimensionTextPanel(m.dm[i]);
  	}

    // The sub-panels are built only after both arrays are filled, because each of them reads mbt
    // and dtp.
    add(doTextLayout(m));
    add(doZoomPanel(m));
    add(doExitPanel(m));
      
  }

  /**
   * Puts dimension panels 0 and 1 side by side on row 1 and panels 2 and 3 on row 3, with a button
   * in column 11 of each row. It then frames the form in a 1-pixel black line with a 2-pixel inner
   * gap.
   */
  private JComponent doTextLayout(ClipModel m) {
    // Attention: we are entering the ugly world of jgoodies forms
    // cc.xyw( spalte, zeile, #merge );
    // PB.addSeparator(String, CC <- hält xywh);
    FormLayout layout = null;

    layout = new FormLayout("R:pref,3dlu,pref,pref,15dlu,R:pref,3dlu,pref,pref, 15dlu, pref, 3dlu, pref, 10dlu"

        , "p, 5dlu,p");
    // Grouping columns 3 and 8 gives both field columns the width of the wider one, so the two
    // label-field pairs line up.
    layout.setColumnGroups(new int[][] { { 3, 8 } });

    PanelBuilder PB = new PanelBuilder(layout);
    PB.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    int row = 1;

    PB.add(dtp[0].la, cc.xy(1, row));
    PB.add(dtp[0].ptf, cc.xy(3, row));
    PB.add(dtp[0].uni, cc.xy(4, row));

    PB.add(dtp[1].la, cc.xy(6, row));
    PB.add(dtp[1].ptf, cc.xy(8, row));
    PB.add(dtp[1].uni, cc.xy(9, row));

    PB.add(mbt[4], cc.xy(11, row));

    row += 2;

    PB.add(dtp[2].la, cc.xy(1, row));
    PB.add(dtp[2].ptf, cc.xy(3, row));
    PB.add(dtp[2].uni, cc.xy(4, row));

    PB.add(dtp[3].la, cc.xy(6, row));
    PB.add(dtp[3].ptf, cc.xy(8, row));
    PB.add(dtp[3].uni, cc.xy(9, row));

    PB.add(mbt[10], cc.xy(11, row)); // menubutton

    JComponent co = PB.getPanel();

    int gap = 2;
    Border bdr = BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.black, 1),
        BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    co.setBorder(bdr);

    return co;
    
  }

  private JComponent doZoomPanel(ClipModel m) {
    // Attention: we are entering the ugly world of jgoodies forms
    // cc.xyw( spalte, zeile, #merge );
    // PB.addSeparator(String, CC <- hält xywh);
    FormLayout layout = null;

    layout = new FormLayout(
        "pref, 8dlu, pref, 8dlu, pref, 8dlu, pref, 8dlu, pref, 8dlu"

        , "p, 5dlu,p");
    // Column 1 holds nothing, but because it is grouped with column 3 it takes the width of
    // mbt[5], which leaves a button-wide blank column at the left.
    layout.setColumnGroups(new int[][] { { 1, 3 } });

    PanelBuilder PB = new PanelBuilder(layout);
    PB.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    int row = 1;

    // The buttons form a staggered grid, with row 1 using columns 3 and 7 and row 3 using columns
    // 5, 7 and 9, separated by 8dlu gap columns.
    PB.add(mbt[5], cc.xy(3, row));
    PB.add(mbt[8], cc.xy(7, row));

    row += 2;

    PB.add(mbt[6], cc.xy(5, row));
    PB.add(mbt[9], cc.xy(7, row));
    PB.add(mbt[7], cc.xy(9, row));

    JComponent co = PB.getPanel();

    int gap = 4;
    Border bdr = BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.black, 1),
        BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    co.setBorder(bdr);

    return co;
    
  }

  private JComponent doExitPanel(ClipModel m) {
    // Attention: we are entering the ugly world of jgoodies forms
    // cc.xyw( spalte, zeile, #merge );
    // PB.addSeparator(String, CC <- hält xywh);
    FormLayout layout = null;

    layout = new FormLayout("pref, 15dlu"

        , "p, 5dlu,p");
    PanelBuilder PB = new PanelBuilder(layout);
    PB.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    int row = 1;

    // As in the other forms, mbt[1] goes below mbt[0] only when m.evo.stagSO is false.
    PB.add(mbt[0], cc.xy(1, row)); // menubutton
    row += 2;
    if(!m.evo.stagSO)
      PB.add(mbt[1], cc.xy(1, row));

    return PB.getPanel();

  }

}
