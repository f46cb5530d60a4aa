/*
 * Builds a small panel from a LabelPanelModel: one combo, two checkboxes and one button, each made
 * from the model entry at the same index. The checkboxes sit on top, the combo in a bordered
 * centre and the button at the bottom.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.LabelPanelModel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LabelPanelUi extends JPanel{
	MyComboPanel mcp[];
	MyCheckBox mcb[];
	MyButton mbt[];
	public LabelPanelUi(LabelPanelModel ldm){
		setLayout(new BorderLayout());
		// The model arrays cm, sm and bm need at least 1, 2 and 1 entries.
		mcp = new MyComboPanel[1];
		for (int i = 0; i < mcp.length; i++) {
			mcp[i] = new MyComboPanel(ldm.cm[i]);
		}
		mcb = new MyCheckBox[2];
		for (int i = 0; i < mcb.length; i++) {
			mcb[i] = new MyCheckBox(ldm.sm[i]);
		}
		mbt = new MyButton[1];
		for (int i = 0; i < mbt.length; i++) {
			mbt[i] = new MyButton(ldm.bm[i]);
		}
		
		doMyLayout(ldm);
	}
	private void doMyLayout(LabelPanelModel ldm){
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		// A 1-pixel black line is drawn outside a 5-pixel empty inset, so the combo keeps clear of
		// the line.
		centerPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black,1),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		centerPanel.add(mcp[0]);
		JPanel bp = new JPanel();
		bp.setLayout(new BorderLayout());
		// A JPanel defaults to FlowLayout, so the button keeps its preferred size instead of
		// stretching across the South region.
		JPanel epref = new JPanel();
		epref.add(mbt[0]);

		bp.add("South",epref);
		
		JPanel topPanel = new JPanel();
		topPanel.add(mcb[0]);
		topPanel.add(mcb[1]);
		
		this.add(BorderLayout.NORTH, topPanel);
		this.add(BorderLayout.CENTER, centerPanel);
		this.add(BorderLayout.SOUTH, bp);
	}
	
}
