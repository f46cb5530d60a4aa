/*
 * Builds the controls of a clip tool side panel from the shared ClipModel and arranges them in one
 * of two vertical JGoodies forms. The constructor wraps the model's button, dimension, radio and
 * toggle models in view components. doMyLayout must then be called to place them, choosing the
 * crop form or the stag form from m.stagMode. In both forms odd rows hold components and even rows
 * are gaps, so each placement advances row by 2. getStatusBar separately arranges the status
 * labels made in the constructor into a bar.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Gui.ClipDialog;
import com.dorviza.dfs.grapholas.Gui.Models.ClipModel;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class ClipToolUi extends JPanel {
  public MyButton[] mbt;
  public MyRadioGroup mrg;
  public DimensionTextPanel[] dtp;
  /**
   * Width is the dialog's right border minus 15 and height is its minimum height minus its bottom
   * border; for example, rightBorder 215 gives a width of 200.
   */
  Dimension minSize;
  MyToggleButton[] tgb;
  public JLabel[] status;

  public ClipToolUi(ClipModel m, ClipDialog.Overview ov) {
    minSize = new Dimension(m.cd.rightBorder - 15,
        m.cd.minSize.height - m.cd.bottomBorder);
    int pad = 4;
    setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

    mrg = new MyRadioGroup(m.rm);
    mrg.setVerticalOrientation();

    mbt = new MyButton[20];
    Dimension dim1 = new Dimension(80, 20);

    // m.bm must hold at least 20 models, or this loop throws ArrayIndexOutOfBoundsException; the
    // same applies to m.dm with 9 models and m.tgm with 1.
    for (int i = 0; i < 20; i++) {
      mbt[i] = new MyButton(m.bm[i]);
      // Buttons 0, 1 and 12 get the 80x20 toolbar size; these are the buttons the forms place
      // across the full five-column span.
      if(i==12) GLF.setButtonSizeForToolbar(mbt[i], dim1 );
      if(i==0 || i==1) GLF.setButtonSizeForToolbar(mbt[i], dim1 );
    }

    dtp = new DimensionTextPanel[9]; // Dimension Text Panel
    for (int i = 0; i < 9; i++) {
      dtp[i] = new DimensionTextPanel(m.dm[i]);
    }
    
    
    int gap = 4;
    Color bg = this.getBackground();
    Border bdr = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
        BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    status = new JLabel[7];
    for (int i = 0; i < 7; i++) {
      // The run of spaces gives each label a nonzero preferred width before any status text is
      // set.
      status[i] = new JLabel("                       ", SwingConstants.LEFT);
      status[i].setBorder(bdr);
      status[i].setBackground(bg);
    }

    tgb = new MyToggleButton[1];
    for (int i = 0; i < 1; i++) {
			tgb[i] = new MyToggleButton(m.tgm[i]);
		}
	}

	/**
	 * Must run after the constructor, because it only places components created there; nothing is
	 * removed first, so each call adds another set of children.
	 */
	public void doMyLayout(ClipModel m, ClipDialog.Overview ov) {
    
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));



    boolean stagmode = m.stagMode;
    
    Dimension dim = new Dimension(30, 30);
    // Setting preferred, minimum, maximum and current size together keeps mbt[19] at 30x30,
    // whichever of them the enclosing layout reads.
    mbt[19].setPreferredSize(dim);
    mbt[19].setMinimumSize(dim);
    mbt[19].setMaximumSize(dim);
    mbt[19].setSize(dim);

    JPanel p = new JPanel();
    p.add(ov);
    p.add(mbt[19]);

    add(p);

    // The crop form has fewer rows than the stag form (28 row specs against 60), so it gets a
    // 260-pixel strut below it while the stag form gets only 5 pixels.
    if (!stagmode)
      add(addCropComponents(m));

    if (stagmode) {
			add(addStagComponents(m));
			add(Box.createVerticalStrut(5));
		}else{
      add(Box.createVerticalStrut(260));
    }
      
    
  }

  /**
   * Places dimension panels 0-3 as label-over-field pairs, then radio buttons and buttons two to a
   * row in columns 2 and 4, then the full-width buttons 0 and 1.
   */
  private JComponent addCropComponents(ClipModel m) {
    // Attention: we are entering the ugly world of jgoodies forms
    // cc.xyw( spalte, zeile, #merge );
    // PB.addSeparator(String, CC <- hält xywh);
    FormLayout layout = null;

    // On small screens a trailing 8dlu column 6 is added; nothing is placed in it, so it acts as a
    // right margin. The 28 row specs cover content rows 1 to 27.
    if (m.cd.smallScreen) {

      layout = new FormLayout("8dlu, c:pref, 4dlu,c:pref, pref, 8dlu",
          "p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 15dlu,"
              +
          "p, 5dlu, p, 5dlu, p, 5dlu, p, 20dlu,"+
        "p, 5dlu, p, 2dlu");
    }else{

      layout = new FormLayout("8dlu, c:pref, 4dlu,c:pref, pref", // col
          "p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 15dlu,"
              +
          "p, 5dlu, p, 5dlu, p, 5dlu, p, 20dlu,"+
        "p, 5dlu, p, 2dlu");
      }
    
    PanelBuilder PB = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    int row = 1;

    // The label spans all five columns, and on the next content row the field takes columns 1-4
    // with the unit in column 5. The 1dlu gap keeps each label close to its field, while 5dlu
    // separates one pair from the next.
    PB.add(dtp[0].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[0].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[0].uni, cc.xy(5, row));

    row += 2;
    PB.add(dtp[1].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[1].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[1].uni, cc.xy(5, row));


    row += 2;
    PB.add(dtp[2].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[2].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[2].uni, cc.xy(5, row));
    row += 2;

    PB.add(dtp[3].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[3].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[3].uni, cc.xy(5, row));
    row += 2;

    // Row 17 follows the 15dlu gap at row 16, which separates the text fields from the choice
    // controls.
    PB.add(mrg.rb[0], cc.xy(2, row)); // radiopanel
    PB.add(mbt[5], cc.xy(4, row));
    row += 2;

    PB.add(mrg.rb[8], cc.xy(2, row)); // radiopanel
    PB.add(mrg.rb[10], cc.xy(4, row));
    row += 2;


    PB.add(mbt[10], cc.xy(2, row));
    PB.add(mbt[2], cc.xy(4, row));
    row += 2;

    PB.add(mbt[4], cc.xy(4, row));
    row += 2;


    // Row 25 follows the 20dlu gap at row 24.
    PB.add(mbt[0], cc.xyw(1, row, 5)); // menubutton
    row += 2;
    // When m.evo.stagSO is set, mbt[1] is left out and row 27 holds nothing.
    if(!m.evo.stagSO)
    PB.add(mbt[1], cc.xyw(1, row, 5));


    return PB.getPanel();
  }



  /**
   * The rows that are filled depend on m.hasVideoDrill, m.hasSplitView, m.allowWideWeb and
   * m.doHorCutline, so row is advanced conditionally. With every flag set, the last content row is
   * 59, which fits in the 60 row specs.
   */
  private JComponent addStagComponents(ClipModel m) {
    // Attention: we are entering the ugly world of jgoodies forms
    // cc.xyw( spalte, zeile, #merge );
    // PB.addSeparator(String, CC <- hält xywh);
    FormLayout layout = null;
    if(m.cd.smallScreen){
      layout = new FormLayout(
        "8dlu, c:pref, 4dlu,c:pref, pref, 8dlu",
        "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu,"
        +"p, 5dlu, p, 5dlu, p, 5dlu,p, 5dlu, p, 5dlu, p, 5dlu,p, 5dlu,"
        +"p, 5dlu,p, 5dlu,p, 5dlu, p, 5dlu, p, 5dlu,"
        +"p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 15dlu," 
        +"p, 2dlu, p, 2dlu, p, 2dlu");        
    }else{
      layout = new FormLayout(
        "8dlu, c:pref, 4dlu,c:pref, pref", // col
        "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu,"
        +"p, 5dlu, p, 5dlu, p, 5dlu,p, 5dlu, p, 5dlu, p, 5dlu,p, 5dlu,"
        +"p, 5dlu,p, 5dlu,p, 5dlu, p, 5dlu, p, 5dlu,"
        +"p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 15dlu," 
        +"p, 2dlu, p, 2dlu, p, 2dlu");      
    }
   
    PanelBuilder PB = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    int row = 1;

    PB.add(mrg.rb[0], cc.xy(2, row)); // radiopanel
    PB.add(mbt[5], cc.xy(4, row));
    row += 2;

    if (m.hasVideoDrill) {
      PB.add(mbt[18], cc.xy(2, row));
    }
    
    // Only the split-view toggle advances the row; with hasSplitView false, the separator below
    // goes on row 3.
    if (m.hasSplitView) {
      PB.add(tgb[0], cc.xy(4, row));
      row +=2;
    }
    PB.addSeparator("",cc.xyw(2, row, 3));
    row+=2;

    PB.add(mrg.rb[2], cc.xy(2, row)); // radiopanel
    PB.add(mrg.rb[4], cc.xy(4, row));
    row += 2;

    PB.add(mrg.rb[3], cc.xy(2, row)); // radiopanel
    PB.add(mrg.rb[1], cc.xy(4, row));
    row += 2;

    PB.add(mrg.rb[11], cc.xy(2, row));
    PB.add(mrg.rb[10], cc.xy(4, row));
    row += 2;
    PB.addSeparator("",cc.xyw(2, row, 3));
    row+=2;

    PB.add(mrg.rb[5], cc.xy(2, row)); // radiopanel
    PB.add(mrg.rb[6], cc.xy(4, row));

    row += 2;
    PB.add(mrg.rb[7], cc.xy(2, row)); // radiopanel
    PB.add(mrg.rb[14], cc.xy(4, row));
    row += 2;

    PB.add(mbt[15], cc.xy(2, row));
    PB.add(mbt[17], cc.xy(4, row));
    row += 2;

    PB.add(mbt[14], cc.xy(2, row));
    PB.add(mbt[13], cc.xy(4, row));
    row += 2;


    PB.addSeparator("",cc.xyw(2, row, 3));

    if (m.allowWideWeb) {
			row += 2;
			PB.add(mrg.rb[12], cc.xy(2, row));
			PB.add(mbt[16], cc.xy(4, row));
			
      // doHorCutline only has an effect when allowWideWeb is set, because its radio button is
      // placed inside this branch.
      if (m.doHorCutline) {
        row += 2;
        PB.add(mrg.rb[13], cc.xy(2, row));
      }
      row += 2;
      PB.addSeparator("",cc.xyw(2, row, 3));
    }

    row += 2;
    PB.add(mbt[3], cc.xy(2, row)); // menubutton
    PB.add(mbt[2], cc.xy(4, row));

    row += 2;
    PB.add(mrg.rb[9], cc.xy(2, row));
    PB.add(mbt[11], cc.xy(4, row));


    row += 2;
    PB.addSeparator("",cc.xyw(2, row, 3));


    row += 2;
    PB.add(dtp[4].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[4].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[4].uni, cc.xy(5, row));

    row += 2;
    PB.add(dtp[5].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[5].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[5].uni, cc.xy(5, row));

    row += 2;
    PB.add(dtp[6].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[6].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[6].uni, cc.xy(5, row));
    row += 2;


    // Together with the advance above, this leaves one content row empty between dtp[6]'s field
    // and dtp[8]'s label.
    row += 2;
    PB.add(dtp[8].la, cc.xyw(1, row, 5));
    row += 2;
    PB.add(dtp[8].ptf, cc.xyw(1, row, 4));
    PB.add(dtp[8].uni, cc.xy(5, row));
    row += 2;
    PB.add(mbt[12], cc.xyw(1, row, 5)); // menubutton
    row += 2;
    PB.add(mbt[0], cc.xyw(1, row, 5));
    row += 2;
    if(!m.evo.stagSO)
    PB.add(mbt[1], cc.xyw(1, row, 5));

    return PB.getPanel();
  }

  /**
   * Each call places the labels in new panels, and a Swing component has one parent at a time, so
   * the labels move out of any earlier bar. The left JPanel uses its default FlowLayout, so its
   * labels line up in a row.
   */
  public JPanel getStatusBar(ClipModel m) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		JPanel left = new JPanel();
		// The bound 7 - 1 = 6 sends indices 0-5 to the left panel and keeps index 6 for the right
		// side.
		for (int i = 0; i < 7 - 1; i++) {
			left.add(status[i]);
		}
		p.add(BorderLayout.WEST, left);

		// the last status label sits on the right and starts hidden
		JPanel right = new JPanel();
		right.add(status[6]);
		status[6].setVisible(false);
		p.add(BorderLayout.EAST, right);
		return p;
	}
}
