/*
 * Non-modal dialog, centred on the motor dialog, that edits an SRModel and reacts to its change
 * events: picking a plate refreshes the display, the circumference and partial fields copy their
 * values into the model, and the two buttons either start the model or mark it cancelled before
 * hiding the dialog.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.SRModel;
import com.dorviza.dfs.grapholas.Motor.Ui.SRUi;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

public class StepRotationWindow extends JDialog implements ValueChangeListener
{
private static final long serialVersionUID = 18975243243L;
MotorDialog md;
SRModel model;
public SRUi ui;
boolean open=false;

public StepRotationWindow(MotorDialog md)
	{
	super(md,md.evo.blang.getText(185),false);
	open=true;
	this.md=md;
	model=new SRModel(this.md,this);
	ui=new SRUi(model);
	model.addChangeListener(this);
	setContentPane(ui);
	model.setEnabled(true);
	// The circumference field is read-only, so umfang changes only through plate selection.
	model.dm[ 0].setEditable(false);
	pack();
	setMyLocation();
	setVisible(true);
	}



/**
 * Centres on the parent, e.g. parent width 800 and dialog width 400 put the left edge 200 right of
 * the parent.
 */
private void setMyLocation() {
	 int w=getSize().width,h=getSize().height;
	 int pw=md.getSize().width,ph=md.getSize().height;
	 int px=md.getLocationOnScreen().x,py=md.getLocationOnScreen().y;
	super.setLocation( px + (pw - w) / 2, py + (ph - h) / 2);
	}


/**
 * Only hides the dialog; it is not disposed.
 */
public void doQuit()    {open=false;  setVisible(false);  }

public void valueChanged(ValueChangeEvent e) {
	// Lets the model make its own changes without triggering these handlers.
	if(model.ignoreEvents) return;
	Object o=e.getSource();
	if(o==model.ptm) {
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)model.ptm.getValue();
			selectAPlate(node,true);
			validate(); pack(); }
	else if (o==model.dm[ 0]) model.umfang=model.dm[ 0].getModelValue();
	else if (o==model.sm[ 0]) model.partial=model.sm[ 0].getModelValue();
	else if (o==model.bm[ 0]) {    model.doStart(); doQuit();  }
	else if (o==model.bm[ 1]) {    model.cancel =true; doQuit();  }
}




/**
 * Does nothing for a null node or a node without a plate.
 */
public void selectAPlate(DefaultMutableTreeNode node,boolean usePlatePeri)
{
if(node==null) return;
PlateElement pe=model.ptm.getPlateFromNode(node);
if (pe==null) return;
model.updatePlateDisplay(pe);
model.selectAPlate(pe);
model.setEnabled(true);
}



}
