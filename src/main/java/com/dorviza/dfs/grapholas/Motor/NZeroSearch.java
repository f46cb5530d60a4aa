/*
 * Modal dialog, centred on the MotorDialog, that sets up a zero search through a ZeroSearchModel
 * and its ZeroSearchUi. The constructor seeds offset and speed from machine settings, registers
 * itself as the model's listener and shows the dialog. valueChanged then caches field edits. On
 * the start button it either sends a computed encoder angle (mode 2) or stores the offset and
 * creates a zero-search job from the first queued job.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.ZeroSearchModel;
import com.dorviza.dfs.grapholas.Motor.Ui.ZeroSearchUi;

import javax.swing.JDialog;

public class NZeroSearch extends JDialog implements ValueChangeListener {
	private static final long serialVersionUID = 8L;
	
	ZeroSearchModel zsm;
	ZeroSearchUi  zsui;

	public double offset;
	public double start;
	public double stop;
	public double speed;
	
	MotorDialog dw;

	public NZeroSearch(MotorDialog dw, int mode) {
		super(dw, "ZeroSearch", true);
		
		this.dw = dw;
		zsm = new ZeroSearchModel(dw, mode);
		
		// On a model error the dialog is left unbuilt and is never shown.
		if( zsm.error ) {
			return;
		}
			
		setTitle(zsm.title);	
		zsui = new ZeroSearchUi(zsm);		
		zsm.setEnabled(true);
		
		offset = zsm.md.mdef.shiftOffset;
		speed  = zsm.md.evo.getMachineMaxRpm(0);
		
		zsm.addChangeListener(this);
		getContentPane().add(zsui);
	
		pack();
		
		setMyLocation();
		// Being modal, this blocks until valueChanged hides the dialog.
		setVisible(true);
	}
	
	private void setMyLocation() {
		int w = getSize().width;
		int h = getSize().height;

		int pw = dw.getSize().width;
		int ph = dw.getSize().height;

		int px = dw.getLocationOnScreen().x;
		int py = dw.getLocationOnScreen().y;

		// Must follow pack so getSize is real. A parent at (100,50) sized 800x600 and a 400x200
		// dialog place it at (300,250).
		super.setLocation(px + (pw - w) / 2, py + (ph - h) / 2);
	}

	
	public void valueChanged(ValueChangeEvent e) {
		System.out.println("DrumPlatePanel().valueChanged() ignoreEvents=" + zsm.ignoreEvents);
		if( zsm.ignoreEvents ) return;
				
		Object o = e.getSource();
		
		// bm: 0 = start button, 1 = escape button
		if( o == zsm.bm[0] ) {
			if(zsm.mode == 2) {
				System.out.println("Now Calculate uao ! start="+start + " stop=" + stop);
				
				double circ = zsm.md.evo.ps.getDrumElement(zsm.md.evo.drumId).getCircumference();
				System.out.println("Now Calculate uao: circ="+circ);
				
				// Reduces to (|stop| - start)/2. Start 10 and stop -30 give 30 - 20 = 10, and a
				// 1000 circumference turns that into 3.6 degrees. Fields never edited stay 0.0.
				double delta = Math.abs(stop) - (start+Math.abs(stop))/(double)2;
				System.out.println("Now Calculate uao: delta="+delta);

				double diffAngle = (delta*360)/circ;
				System.out.println("diffAngle ="+diffAngle);
								
				zsm.md.sendInfo(Gravd_Commands.CMD_GENCODER, " Angle=" + diffAngle);
				
			} else {
				System.out.println("Before the Zerosearch, set the new Parameter as default values !");				
				
				// The offset reaches mdef only here; leaving with escape keeps the old value.
				zsm.md.mdef.shiftOffset = offset;
				
				Jobs.Job j = zsm.md.model.jobs.firstElement();
				
				String outfile = zsm.createImageFile(j.getAdv());
				// createImageFile has given its message when it returns null
				if( outfile == null || !zsm.createJob(outfile) ) {
					System.out.println("-------------> NOT POSSIBLE TO CREATE ZEROSEARCH-JOB !!!");				
				}
			}
			setVisible(false);
		}
		else if( o == zsm.bm[1] ) {
			setVisible(false);
		} 
		
		// dm: 0 = speed, 1 = position, 2 = start, 3 = stop
		else if( o == zsm.dm[1] ) {
			offset = zsm.dm[1].getModelValue();
		}
		else if( o == zsm.dm[0] ) {
			speed = zsm.dm[0].getModelValue();
		}
		else if( o == zsm.dm[2] ) {
			start = zsm.dm[2].getModelValue();
		}
		else if( o == zsm.dm[3] ) {
			stop = zsm.dm[3].getModelValue();
		}
	}		
}
