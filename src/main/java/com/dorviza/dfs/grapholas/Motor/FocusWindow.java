/*
 * Runs a non-modal focus-adjustment dialog for a MotorDialog. Construction saves the current focus
 * power and speed, builds a FocusModel and its FocusUi, selects mode 0 and listens to the model.
 * valueChanged dispatches on the event source. The toggles switch modes, and the speed and power
 * fields are clamped through md.model and written to both md.mdef and md.model. The other fields
 * are copied into the model. bm[0] starts the focus run and bm[1] restores the saved settings. The
 * model's ignoreEvents flag is raised whenever this code sets values itself, so the resulting
 * events are dropped.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.FocusModel;
import com.dorviza.dfs.grapholas.Motor.Ui.FocusUi;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dialog holding the parameters for adjusting a plate's focus.
 */
public class FocusWindow extends JDialog implements ValueChangeListener {
	private static final long serialVersionUID = 18975243243L;
	MotorDialog md;
	FocusModel model;
	public FocusUi ui;
	boolean open = false;
	/**
	 * Restored by the bm[1] branch of valueChanged.
	 */
	private double powerBackup=0., speedBackup=0.;

	public FocusWindow(MotorDialog md) {
        super(md, md.evo.blang.getText(185), false);
		 open = true; this.md = md;
		 powerBackup = md.mdef.getFocusPower();
		 speedBackup = md.mdef.getFocusSpeed();
		 model = new FocusModel(md);
		 ui = new FocusUi(model);
		 // Runs before the listener is added; selectMode also raises ignoreEvents itself.
		 selectMode( 0 );		// default mode
		 model.addChangeListener(this);
		 setContentPane(ui);
		 model.setEnabled(true);
		 model.dm[ 0 ].setEditable( false);
		 pack();
		 // Requires pack() first. md.getLocationOnScreen throws IllegalComponentStateException if
		 // md is not showing, and nothing catches it here.
		 setMyLocation();
		 setVisible(true);
	}// cons
	
	/** window location
	 */
	private void setMyLocation (){
		int w = getSize().width, h = getSize().height, 
			pw = md.getSize().width, ph = md.getSize().height, 	// parent's width/height
			px = md.getLocationOnScreen().x, py = md.getLocationOnScreen().y;	// parent's location

		super.setLocation ( px + (pw-w)/2 , py + (ph-h)/2	);
	}// end of setMyLocation

	/** the main finalizer for automatic finish and manual quit
	  */
	public void doQuit() {
		// The window is only hidden, not disposed.
		open = false;
		md.finishWork();
		setVisible( false);
	} //doQuit
	
	public void selectMode ( int mode){
		// Raised so that the toggle changes below are ignored by valueChanged; a mode outside 0 to
		// 2 changes no toggle but still sets fMode and the visibility.
		model.ignoreEvents = true;
		model.expertOn = false;
		switch (mode) {
		case 0: model.tgm[0].setValue(true);
			model.tgm[1].setSelected( false);
			model.tgm[2].setSelected( false);
			break;
		case 1: model.expertOn = true;
			model.tgm[0].setSelected(false);
			model.tgm[1].setSelected( true);
			model.tgm[2].setSelected( false);
			break;
		case 2: model.tgm[0].setSelected( false);
			model.tgm[1].setSelected( false);
			model.tgm[2].setSelected( true);
			break;
		}
		md.fMode = mode;
		ui.setVisability( mode);
		model.ignoreEvents = false;
	}// selectMode
	
	@Override
	public void valueChanged(ValueChangeEvent e) {
		if (model.ignoreEvents) return;
		Object o = e.getSource();
		if ( o==model.ptm ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
			selectAPlate (node, true);
			validate();
			pack();
		} else if ( o==model.tgm[0]){
			selectMode( 0);
		} else if ( o==model.tgm[2]){
			selectMode( 2);
		} else if ( o==model.tgm[1]){
			selectMode( 1);
		} else if ( o==model.tm[0] ){
			// The previous flag is saved and restored, not reset to false, so this branch also
			// works when ignoreEvents is already raised.
			boolean i = model.ignoreEvents;
			model.ignoreEvents = true;
			double s = md.model.limitFocusSpeed ( model.tm[0].getModelValue(), model.umfang);
			model.tm[0].setValue( s);
			md.mdef.setFocusSpeed( s);
			md.model.setFocusSpeed (s);
			model.setAdvanceAxialMinMax();
			model.ignoreEvents = i;
		} else if ( o==model.tm[1] ){
			boolean i = model.ignoreEvents;
			model.ignoreEvents = true;
			double p = md.model.limitFocusPower ( model.tm[1].getModelValue(), model.umfang);
			model.tm[1].setValue(p);
			md.mdef.setFocusPower(p);
			md.model.setFocusPower(p);
			model.ignoreEvents = i;
		} else if ( o==model.dm[4]){
			model.advance_axial = model.dm[4].getModelValue();
			model.setSpeedMinmax(); 
		} else if ( o==model.dm[5]){
			model.advance_focus = model.dm[5].getModelValue();
		} else if ( o==model.dm[0]){
			model.umfang = model.dm[0].getModelValue();
		} else if ( o==model.dm[1]){
			model.focus_offset = model.dm[1].getModelValue();
		} else if ( o==model.dm[2]){
			model.umf_start = model.dm[2].getModelValue();
		} else if ( o==model.dm[3]){
			model.fheight = model.dm[3].getModelValue();
		} else if ( o==model.sm[0]){
			model.partial = model.sm[0].getModelValue();
		} else if ( o==model.im[0]){
			model.tracks = model.im[0].getModelValue();
		} else if ( o==model.bm[0]){
			// The power is clamped again before starting. For example, if mdef holds 80 and
			// limitFocusPower returns 60, old != 60, so nothing starts and the field shows 60; a
			// second press finds 60 == 60 and starts.
			md.mdef.tracks = md.tracks = model.tracks;
				boolean i = model.ignoreEvents;
				model.ignoreEvents = true;
				double old = md.mdef.getFocusPower();
				double p = md.model.limitFocusPower ( model.tm[1].getModelValue(), model.umfang);
				model.tm[1].setValue(p);
				md.mdef.setFocusPower(p);
				model.ignoreEvents = i;
				// start only if the power was not limited
				if( old == md.mdef.getFocusPower()){
					model.doStart(); doQuit();
				}// if
		} else if ( o==model.bm[1]){
			// Cancels the run: it flags the next search, turns off searching and puts back the
			// power and speed saved in the constructor.
			md.nextSearch = true;
			md.setDoSearch( false);
			md.mdef.setFocusPower(powerBackup);
			md.model.setFocusPower(powerBackup);
			md.mdef.setFocusSpeed(speedBackup);
			md.model.setFocusSpeed(speedBackup);
			doQuit();
		}
	}// valueChanged

	/** gets a new selection from plate tree and displays it, maybe the settings
	  */
	public void selectAPlate (DefaultMutableTreeNode node, boolean usePlatePeri) {
		// get node from selected item
		if (node==null) return;
		PlateElement pe = model.ptm.getPlateFromNode( node);
		// Nodes that map to no plate are ignored.
		if (pe == null) {
			return;
		} // if
		model.updatePlateDisplay( pe);
		model.selectAPlate (pe);
		model.setEnabled(true);
    } // end of selectAPlate

}// focusWindow
