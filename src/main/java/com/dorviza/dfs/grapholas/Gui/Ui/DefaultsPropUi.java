/*
 * Lays out a tabbed settings panel from a DefaultsPropModel, with the tab pane on top and two
 * model buttons below. The constructor copies the model's stagSO flag before building the tabs,
 * because the merge and path tabs receive it and it also decides whether the plugin tab is shown.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.DefaultsPropModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DefaultsPropUi extends JPanel{

	MyButton[] myb;
	JTabbedPane tabb;
	
	public XLUI kbu;
	MergePropUi mpu;
	PluginEditUi peui;
	public PatchPathesUi pau;
	boolean stagSO;
	public DefaultsPropUi(DefaultsPropModel dpm){
		this.setLayout(new BorderLayout());
		myb = new MyButton[2];
		for(int i=0;i<myb.length; i++){
			myb[i] = new MyButton(dpm.sm[i]);
		}
		stagSO = dpm.stagSO;
		doMyLayout(dpm);
	}
	
	public void setTabbs(DefaultsPropModel dpm){
		tabb = new JTabbedPane(JTabbedPane.TOP);
		tabb.removeAll();
		
		mpu = new MergePropUi(dpm.mdm, stagSO);
		tabb.add(dpm.propMergeTitel, mpu);

		pau = new PatchPathesUi(dpm.padm, dpm.hasPPOption, dpm.hasKongsberg, dpm.isPPStandalone, dpm.hasTiffOption,
								dpm.hasMicro, stagSO);
		tabb.add(dpm.propPathTitel, pau);
		
		peui = new PluginEditUi(dpm.pem);
		// The plugin tab appears only outside stagSO mode, when XL cut is present together with
		// centre lines or micro crosses. peui is built either way.
		if(!stagSO && dpm.evo.hasXLCut && (dpm.evo.hasCenterLines || dpm.evo.hasMicroCross)){
			tabb.add(dpm.propFreeTitel, peui);	
		}
	}
	
	private void doMyLayout(DefaultsPropModel dpm){
		setTabbs(dpm);
		JPanel pb = new JPanel();
		pb.add(myb[0]);
		pb.add(myb[1]);
		this.add(BorderLayout.NORTH, tabb);
		this.add(BorderLayout.SOUTH, pb);
	}
}
