/*
 * Builds a device settings form from a DeviceManagerModel. The constructor wraps the model's path,
 * button, text, combo, label, checkbox and dimension models in components, and doFormLayout places
 * them in a JGoodies form. The form has an optional host section, followed by an image output
 * section and a closing button row. setVisability decides from the model's scanning state whether
 * the progress bar or the scan combo shows; it runs at layout time and can be called again later.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyLabel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceManagerModel;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DeviceManagerUI extends JPanel{
	
	private static final long serialVersionUID = 19874L;
	
	public MyButton[] mbt;
	public TextInputPanel[] mtf;
	MyComboPanel[] mcp;
	public MyLabel[] lab;
	MyCheckBox[] mcb;
	DimensionTextPanel[] dim;
	DirSelectionPanel[] dsp;
	
	public DeviceManagerUI(DeviceManagerModel gdm){
		// Every button is passed to GLF.setButtonSizeForToolbar with this same 80 by 20 size.
		Dimension si = new Dimension(80,20);
		dsp = new DirSelectionPanel[1];
		for(int i=0; i<dsp.length; i++){
			// A null path model leaves dsp[i] null. doFormLayout reads dsp[0] directly, so pm[0]
			// must be non-null.
			if(gdm.pm[i]!=null){
				dsp[i] = new DirSelectionPanel(gdm.pm[i]);				
				gdm.pm[i].addStateListener(dsp[i]);
			}
		}
		mbt = new MyButton[11];
		for(int i=0; i<mbt.length; i++){
			mbt[i] = new MyButton(gdm.bm[i]);
			GLF.setButtonSizeForToolbar(mbt[i], si);
		}
		mtf = new TextInputPanel[2];
		for(int i=0; i<mtf.length; i++){
			mtf[i] = new TextInputPanel(gdm.tm[i]);
		}
		mcp = new MyComboPanel[4];
		for(int i=0; i<mcp.length; i++){
			mcp[i] = new MyComboPanel(gdm.cm[i]);
		}
		// The label, checkbox and dimension counts come from the model, while the other arrays
		// have fixed sizes, so the model's arrays must be at least that long.
		lab = new MyLabel[gdm.lMax];
		for(int i=0; i<lab.length; i++){
			lab[i] = new MyLabel(gdm.lm[i]);
		}
		mcb = new MyCheckBox[gdm.cMax];
		for(int i=0; i<mcb.length; i++){
			mcb[i] = new MyCheckBox(gdm.sm[i]);
		}
		dim = new DimensionTextPanel[gdm.dMax];
		for(int i=0; i<dim.length; i++){
			dim[i] = new DimensionTextPanel(gdm.dm[i]);
		}

		// The host display label starts hidden even where the host section places it.
		lab[gdm.HOSTDISP].setVisible(false);
		this.add("North", doFormLayout(gdm));
	}
	
	
	
	private JComponent  doFormLayout(DeviceManagerModel gdm){
		// There are eight columns: label, gap, right-aligned field, gap, unit or wide field, gap,
		// side button and a trailing gap. The 17 row pairs give 34 rows.
		FormLayout layout = new FormLayout(
				"left:pref,3dlu,r:pref,3dlu,l:pref, 5dlu, pref,5dlu",
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 15dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 15dlu," +
				"p, 15dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu," +
				"p, 5dlu");
		
		PanelBuilder builder = new PanelBuilder( layout);
		builder.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();
		
		int row = 1;
		// the host section is left out for suite 7
		if(gdm.gui.evo.suiteNo!=7){
			builder.addSeparator(gdm.hostLabel, cc.xyw(1, row, 8));
			row+=2;
			builder.add(mcp[0].la, cc.xy(1, row));
			builder.add(mcp[0].combo, cc.xyw(3, row, 5));
			row+=2;
			builder.add(mbt[4], cc.xy(1, row));
			builder.add(lab[gdm.HOSTDISP], cc.xyw(3, row, 5));
			row+=2;
			builder.add(mtf[1].la, cc.xy(1, row));
			builder.add(mtf[1].ptf, cc.xyw(3, row, 2));
			
			if(gdm.evo.dProp.allowNetworkScan){
				row +=2;
				builder.add(mbt[9], cc.xy(1, row));
				// progress bar and combo share the cell; setVisability shows one of them
				builder.add(gdm.bar, cc.xyw(3, row, 5));
				builder.add(mcp[3].combo, cc.xyw(3, row, 5));
			}
			row+=2;
			builder.add(mbt[5], cc.xy(1, row));
			
			builder.add(mbt[3], cc.xy(7, row));
			builder.add(mbt[0], cc.xy(3, row));
			
			
			row+=2;
		}
		
		
		
		
		
		builder.addSeparator(gdm.tifLabel, cc.xyw(1, row, 8));
		row+=2;
		builder.add(mcp[1].la, cc.xy(1, row));
		builder.add(mcp[1].combo, cc.xyw(3, row, 2));
		builder.add(mbt[8], cc.xy(7, row));
		row+=2;
		builder.add(dim[gdm.WIDTH].la, cc.xy(1, row));
		builder.add(dim[gdm.WIDTH].ptf, cc.xy(3, row));
		builder.add(dim[gdm.WIDTH].uni, cc.xy(5, row));
		row+=2;
		builder.add(dim[gdm.HEIGHT].la, cc.xy(1, row));
		builder.add(dim[gdm.HEIGHT].ptf, cc.xy(3, row));
		builder.add(dim[gdm.HEIGHT].uni, cc.xy(5, row));
		row+=2;
		builder.add(dsp[0].la, cc.xy(1, row));
		builder.add(dsp[0].ptf, cc.xyw(3, row, 5));
		row+=2;
		builder.add(dsp[0].browse, cc.xy(1, row));
		row+=2;
		builder.add(mcp[2].la, cc.xy(1, row));
		builder.add(mcp[2].combo, cc.xyw(3, row, 2));
		builder.add(mcb[gdm.MIRRORTIF], cc.xy(7, row));
		row+=2;
		builder.add(mtf[0].la, cc.xy(1, row));
		builder.add(mtf[0].ptf, cc.xyw(3, row, 2));
		row+=2;
		builder.add(mbt[7], cc.xy(1, row));
		builder.add(mcb[gdm.NEGATIVE], cc.xy(7, row));
		row+=2;
		// A separator with an empty title divides the image settings from the final button row.
		builder.addSeparator("", cc.xyw(1, row, 8));
		row+=2;
		builder.add(mbt[2], cc.xy(3, row));
		
		setVisability(gdm);
		return builder.getPanel();
	}
	
	/**
	 * Only one of the two shows in the shared cell: the bar while scanning, the combo otherwise.
	 * Both calls run even when allowNetworkScan kept them out of the layout.
	 */
	public void setVisability(DeviceManagerModel gdm){
		gdm.bar.setVisible(gdm.getScanning());
		mcp[3].combo.setVisible(!gdm.getScanning());
	}
	
}
