/*
 * Shows a modal settings dialog whose controls come from a SettingsModel drawn by a SettingsUi,
 * and reacts to every control change through one listener. Each change is dispatched by comparing
 * the event source with the model's button, checkbox and dimension entries. Some handlers keep
 * linked checkboxes consistent, run a password dialog, or mark the model as edited. OK stores the
 * values before hiding the dialog. main builds an environment, shows the dialog, then saves the
 * user's defaults.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.SettingsModel;
import com.dorviza.dfs.grapholas.Gui.Ui.SettingsUi;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings({ "serial"})

/**
The settings with a JDialog extension
*/

public class Settings extends JDialog implements ValueChangeListener {
	JPanel pane;
    EnvironmentObject evo;
    SettingsModel model;
    SettingsUi ui;
	JFrame dw;

	/**
	The constructor
	@param dw the desktop frame
	@param evo the environmant object
	*/

	public Settings(JFrame dw, EnvironmentObject evo ) {
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks until OK
		// or Cancel hides it.
		super(dw, true);
		this.dw=dw;

		setTitle(evo.blang.getText(867));
		this.evo=evo;

		model=new SettingsModel(evo);
		ui=new SettingsUi(model);
		// Registering before display lets every control change reach valueChanged.
		model.addChangeListener(this);
		getContentPane().add(ui);
		ui.setToolTipText(evo.blang.getText(56));
		pack();

		this.evo.setNewLocation(dw, this);
		setVisible(true);
	}	
	
	/**
	The value changes of all buttons, checkboxes and combo boxes
	@param ev the event
	*/
	
	public void valueChanged(ValueChangeEvent ev) {
		Object o =ev.getSource();
		
		if (o==model.sm[SettingsModel.OK]) {
			model.storeValues();
			setVisible(false);
		} else if (o==model.sm[SettingsModel.CANCEL]) {
			setVisible(false);
		} else if (o==model.sm[SettingsModel.UNLOCK]) {
			PWDialog pd=new PWDialog(dw,  evo, model.pw, PWDialog.ENTERPW); //password needed
			// The unlock state and password are read back from the password dialog after it is
			// constructed, then lock() reapplies them to the controls.
			model.unlocked = pd.unlocked;
			model.pw=pd.pw;
			model.lock();
		} else if (o==model.cm[SettingsModel.ALLOWLENTICULAR]) {
			boolean b = model.cm[SettingsModel.ALLOWLENTICULAR].getModelValue();
			// Turning lenticular on forces image manipulation on.
			if (b) model.cm[SettingsModel.IMAGEMANIPULATION].setValue(new Boolean(true));
			
		} else if (o==model.cm[SettingsModel.IMAGEMANIPULATION]) {

			boolean b = model.cm[SettingsModel.IMAGEMANIPULATION].getModelValue();
			// Turning image manipulation off also turns lenticular off, so the two handlers keep
			// lenticular from staying on alone.
			if (!b) model.cm[SettingsModel.ALLOWLENTICULAR].setValue(new Boolean(false));
			
		} else if (o==model.sm[SettingsModel.ENTERPW]) {
			int mode=PWDialog.CHANGEPW;
			// With no password stored yet, the dialog asks for a first password instead of a
			// change.
			if (model.pw ==null) { 	//no password now
				mode=PWDialog.FIRSTPW;
			}
			PWDialog pd=new PWDialog(dw,  evo, model.pw, mode);
			model.unlocked = pd.unlocked;
			model.pw=pd.pw;
			// The button label shows whether a password now exists, in both the model and the
			// visible button.
			String text=model.pw ==null? evo.blang.getText(870): evo.blang.getText(871);
			model.sm[SettingsModel.ENTERPW].setLabelText(text);
			ui.myb[SettingsModel.ENTERPW].setText(text);
			model.lock();
		} else if (o==model.cm[SettingsModel.TEMPLATE]) {
			boolean b = model.cm[SettingsModel.TEMPLATE].getModelValue();
			// The template sub-options are usable only while the template checkbox is ticked.
			model.cm[SettingsModel.TEMPLATEEDIT].setEnabled(b);
			model.cm[SettingsModel.TEMPLATEONLY].setEnabled(b);
		} else if (o==model.cm[SettingsModel.ALWAYSINSIDE]||o==model.cm[SettingsModel.ALLOWTEXTCLIP]||o==model.dm[SettingsModel.INTERNALFRAME]) {
			model.editedPlateId=true;
		}
	}

	private void checkImages(EnvironmentObject evo) {
		String path="L:\\Workspace10.2\\Grapholasnt\\src\\System\\";
		Vector<String> raw=Utils.readTextFile(evo.Home+File.separator+"Images.txt", null, true);
		Vector<String> images=new Vector<String>();
		for (int n=0; n<raw.size(); n++) {
			String line=raw.elementAt(n);
			// A line such as img = "a.gif"; yields the name a.gif after the quotes and trailing
			// semicolon are stripped.
			String[] t=Utils.getSeparatedValuesS(line.trim(), '=');
			if (t!=null&&t.length>1) {
				String tmp=t[1].trim();
				tmp=tmp.replaceAll("\"","");
				if (tmp.endsWith(";")) tmp=tmp.substring(0, tmp.length()-1);
				images.addElement(tmp);
			}
		}
		File fi=new File(path);
		String[] list=fi.list();
		for (int n=0; n<list.length; n++) {
			String t=list[n];
			if (t.endsWith(".gif")||t.endsWith(".png")) {
				File f=new File(path, list[n]);
				// Only gif or png files smaller than 3000 bytes that are not listed are deleted.
				if (f.length()<3000&&!images.contains(t)) {
					System.out.println("Delete Image:"+t );
					f.delete();
				}
			}
		}
	}

	public static void main(String args[]) {
		String root=null;
		try {
			// With no arguments, args[0] throws and root stays null.
			if (args[0]!=null) root=args[0];
		} catch (ArrayIndexOutOfBoundsException e) {}
		try {
			EnvironmentObject evo= new EnvironmentObject(root);
		    evo.init();
			JFrame f=new JFrame();
  			new Settings(f, evo);
			// Runs only after the modal dialog has closed.
			evo.def.saveDef(evo.User);
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
