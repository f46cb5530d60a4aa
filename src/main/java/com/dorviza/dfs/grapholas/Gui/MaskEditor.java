/*
 * Modal dialog that shows a MaskEditUI over a MaskEditModel and listens for value changes from the
 * model, copying each changed control's value into the matching model field. The first button
 * model stores the values and hides the dialog, the second hides it without storing, and closing
 * the window also only hides it. Because the dialog is modal, the setVisible call at the end of
 * the constructor blocks until the dialog is hidden.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.MaskEditModel;
import com.dorviza.dfs.grapholas.Gui.Ui.MaskEditUI;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MaskEditor extends JDialog implements ValueChangeListener {
	
	public GuiMain gui;
	JPanel pane;
	MaskEditModel model;
	MaskEditUI ui;
	JFrame parnt;
	public PathModel pm;
	
	public MaskEditor(GuiMain gui) {
		super(gui,	gui.evo.blang.getText(890), true);
		this.parnt = gui;
		this.gui = gui;
		model = new MaskEditModel(gui);
		ui = new MaskEditUI(model);
		model.addChangeListener(this);
		pane = ui;
		getContentPane().add(pane);
		// Together with the listener below, closing keeps the dialog alive so that it can be shown
		// again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent	ev) {
				if(ev.getID() == WindowEvent.WINDOW_CLOSING) {
					// only hide the dialog, do not dispose it
					setVisible(false);
				}
			}
		});
		pack();
		gui.evo.setNewLocation(parnt,	this);
		setVisible(true);
	}


	@Override
	public void valueChanged(ValueChangeEvent ev) {
		// ignoreEvents is raised while the path is rewritten below, so the change that setValue
		// fires is not handled a second time.
		if(model.ignoreEvents) return;
		Object o = ev.getSource();
		if(o == model.bm[0]) {
			model.storeValues();
			setVisible(false);
		} else if	(	o == model.bm[1]) {
			setVisible(false);
		} else if	(	o == model.pm) {
			model.ignoreEvents = true;
			String g =	(String) model.pm.getValue();
			String outpath =	"Output" + File.separator;
			String defp =	gui.evo.def.uidata + outpath +"mask" + File.separator;
			// The entered path is checked against a default mask folder under uidata/Output/mask/.
			g = gui.evo.checkAndGenerate(g, defp);
			model.pm.setValue(g);
			model.s_path = g;
			model.ignoreEvents = false;
		} else if	(	o == model.sm[0]) {
			model.b_tif = model.sm[0].getModelValue();
			// The TIFF mode combo only applies while the TIFF option is selected.
			model.cm[0].setEnabled(model.b_tif);
		} else if	(	o == model.sm[1]) {
			model.b_neg = model.sm[1].getModelValue();
		} else if	(	o == model.sm[2]) {
			model.b_mirr = model.sm[2].getModelValue();
		} else if	(	o == model.cm[0]) {
			model.tif_mode = model.cm[0].getSelectedIndex();
		} else if	(	o == model.frame) {
			model.d_frame = model.frame.getModelValue();
		}else if	(	o == model.res) {
			model.d_res = model.res.getModelValue();
		}
	} 

}
