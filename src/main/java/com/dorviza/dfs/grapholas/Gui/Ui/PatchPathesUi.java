/*
 * Shows directory pickers and check boxes backed by a PathDataModel, with the constructor flags
 * choosing which sections appear. The constructor wraps the model entries in components first,
 * then getAlternateUI places their parts on a JGoodies form added at the top of the panel. When
 * stagSO is true, only the mcb box and the stag section are shown. Otherwise hasPPOption, hasMicro
 * and isPPStandalone decide which of the other sections are shown.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Gui.Models.PathDataModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PatchPathesUi extends JPanel {
	DirSelectionPanel[] dsp;
	MyCheckBox mcb;
	MyCheckBox tgb;
	public DirSelectionPanel hdsp;
	public DirSelectionPanel stag;
	
	boolean hasPPOption;
	boolean hasKongsberg;
	boolean isPPStandalone;
	boolean hasTiffOption;
	boolean hasMicro;
	boolean stagSO;
	
	public PatchPathesUi(PathDataModel pdm, boolean hasPPOption, boolean hasKongsberg, boolean isPPStandalone, boolean hasTiffOption, boolean hasMicro, boolean stagSO){
		this.stagSO= stagSO;
		setLayout(new BorderLayout());
		this.hasKongsberg = hasKongsberg;
		this.hasPPOption = hasPPOption;
		this.isPPStandalone = isPPStandalone;
		this.hasTiffOption = hasTiffOption;
		this.hasMicro = hasMicro;
		// pdm.pm must hold at least three entries, or this loop throws
		// ArrayIndexOutOfBoundsException.
		dsp = new DirSelectionPanel[3];
		for(int x=0; x<3;x++){
			dsp[x] = new DirSelectionPanel(pdm.pm[x]);
		}
		mcb = new MyCheckBox(pdm.cb);
		tgb = new MyCheckBox(pdm.tb);
		hdsp = new DirSelectionPanel(pdm.hpm);
		stag = new DirSelectionPanel(pdm.stag);
		// Runs only after every flag and component is set, because getAlternateUI reads both.
		add("North", getAlternateUI(pdm));
	}
	
	private JComponent getAlternateUI(PathDataModel pdm)	{
	
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,120dlu,3dlu,pref,3dlu, pref",
				"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 10dlu,p, 3dlu,p, 10dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		// Odd rows hold content and even rows are gaps, so each step adds 2. Every block except
		// the first moves y before placing. With hasPPOption true, stagSO false, hasMicro true and
		// isPPStandalone false, the rows used are 1, 3, 5, 7, 9, 11 and 13. With stagSO true, row
		// 1 stays empty and mcb, the separator and stag land on rows 3, 5 and 7.
		int y = 1; 
		
		if (hasPPOption==true && stagSO== false)	{
			builder.addSeparator(pdm.basicString,cc.xyw(1,y,9)); 
			y= y+2; 
			builder.add(dsp[2].la,cc.xy(3,y)); builder.add(dsp[2].ptf, cc.xy(5,y)); builder.add(dsp[2].browse, cc.xy(7,y)); 
			y= y+2;
			builder.add(tgb, cc.xyw(5,y,4)); 
			if (hasMicro)	{
				y= y+2; 
				builder.addSeparator(pdm.microString,cc.xyw(1,y,9)); y= y+2;
				builder.add(dsp[1].la, cc.xy(3,y)); builder.add(dsp[1].ptf, cc.xy(5,y)); builder.add(dsp[1].browse, cc.xy(7,y));
			} 
		}
		
		if (isPPStandalone==false && stagSO== false)	{
			y= y+2; 
			builder.addSeparator(pdm.hpm.getDialogText(),cc.xyw(1,y,9)); 
			y= y+2;
			builder.add(hdsp.la, cc.xy(3,y)); builder.add(hdsp.ptf, cc.xy(5,y)); builder.add(hdsp.browse, cc.xy(7,y)); 
		}
		
		
		if (this.stagSO== true)	{
			y= y+2; 
			builder.add(mcb,cc.xy(5, y));
			y= y+2;
			builder.addSeparator(pdm.stag.getDialogText(),cc.xyw(1,y,9)); 
			y= y+2;
			builder.add(stag.la, cc.xy(3,y)); builder.add(stag.ptf, cc.xy(5,y)); builder.add(stag.browse, cc.xy(7,y)); 
		}
		
		
		return builder.getPanel();
	}
	
}
