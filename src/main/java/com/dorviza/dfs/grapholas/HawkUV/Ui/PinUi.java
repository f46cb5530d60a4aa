/*
 * Builds an on-screen PIN pad on the parent panel, placing each part with absolute bounds. It has
 * four digit slots with a message label above them, a 3-by-3 grid of keys 1 to 9, a 0 key and a
 * wide remove key beneath, and a save key beside the slots. The inner PinModel listens to every
 * key model, edits the shared string pinS, and then redraws the slots through setPinDigits. In
 * mode 0 the slots show selected or deselected icons, and listeners get the PIN as soon as four
 * digits are typed. In mode 1 the slots show the typed digits, and listeners are told only when
 * save is pressed.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PinUi {
	PinModel model;
	HawkButton[] bts;
	JLabel pin;
	JLabel[] pins;
	HawkLandF lf;
	public DPoint pinPos;
	/**
	 * Listeners registered through addPinListener; firePinChanged calls them in order of
	 * registration.
	 */
	protected Vector pinListenerArray = new Vector();
	/**
	 * Digits typed so far, from zero up to PINCNT characters; edited by the key handler and read
	 * by setPinDigits.
	 */
	public String pinS = "";
	/**
	 * While true, setVisability shows the message label; the next digit key press clears it.
	 */
	public boolean incorrectPin=false;
	EnvironmentObject evo;
	public int mode=0;

	public PinUi( JPanel parent, DPoint pinPos, HawkLandF lf, EnvironmentObject evo, int mode) {
		this.pinPos=pinPos;
		this.lf = lf;
		this.evo=evo;
		// Must come after lf and evo are set, since PinModel's constructor reads both through the
		// enclosing instance.
		model = new PinModel();
		this.mode=mode;

		double gap = 1;
		DPoint bpos = this.pinPos;
		int xpos = 0;

		pins = new JLabel[model.PINCNT];
		// keybox refers to lf.pinLB itself, not a copy, so setX and setY move that shared box too;
		// the slot row sits 2 gap units above pinPos.
		DBox keybox = lf.pinLB;
		keybox.setX(bpos.getX());
		keybox.setY(bpos.getY() - 2 * gap);
		double orgX = keybox.getX();
		double orgY = keybox.getY();
		for (int i = 0; i < model.PINCNT; i++) {
			ImageIcon ik=this.model.pin[i].getInacativeIcon();
			
			if (this.mode==0) {
				pins[i] = new JLabel(ik);
				pins[i].setBackground(lf.egDispBG);
			} else {
				pins[i]=new JLabel(" ",JLabel.CENTER);
				pins[i].setFont(lf.exposerTimerFont);
				pins[i].setBackground(Color.white);
				pins[i].setBorder(BorderFactory.createLineBorder(Color.black, 1));
			}
			IBox abox = lf.getBounds(orgX, orgY, keybox.getWidth(), keybox.getHeight());
			// Each slot is one keybox wide with one gap between slots, so four slots span 4 widths
			// plus 3 gaps.
			orgX += keybox.getWidth() + gap;
			pins[i].setBounds(abox.getX(), abox.getY(), abox.getWidth(), abox.getHeight());
			parent.add(pins[i]);
		}

		// put pin message above pin digits
		{
			this.pin = new JLabel(evo.blang.getMessage(857));
			this.pin.setFont(lf.exposerTimerFont);

			double x = keybox.getX();
			// The message label goes another 2 gap units higher, 4 above pinPos.
			double y = keybox.getY() - 2 * gap;
			IBox lb = lf.getBounds(x, y, lf.pinMessage.getWidth(), lf.pinMessage.getHeight());
			this.pin.setBounds(lb.getX(), lb.getY(), lb.getWidth(), lb.getHeight());
			parent.add(this.pin);
		}
		bts = new HawkButton[model.pMax];
		DBox buttonbox = lf.manageKeyBT;
		buttonbox.setX(bpos.getX());
		buttonbox.setY(bpos.getY());

		orgX = buttonbox.getX();
		orgY = buttonbox.getY();
		gap = 1;

		double trdPos = 0.0;
		for (int i = 0; i < model.pMax; i++) {
			bts[i] = new HawkButton(model.obt[i], lf);
			bts[i].setFont(lf.manualTaskFont);

			// Keys 1 to 9 fill a 3-by-3 grid row by row; xpos counts columns, and after the third
			// column y moves down a row and x returns to the left edge. trdPos is x after two
			// keys, the left edge of the third column, which is the same in every row.
			if (i > 0 && i < 10) {
				bts[i].bounds = lf.getBounds(orgX, orgY, buttonbox.getWidth(), buttonbox.getHeight());
				orgX = orgX + buttonbox.getWidth() + gap;
				xpos++;
				if (xpos == 2)
					trdPos = orgX;
				if (xpos >= 3) {
					xpos = 0;
					orgY += buttonbox.getHeight() + gap;
					orgX = buttonbox.getX();
				}
			}
		}
		// After key 9 the loop has reset x and moved to a fourth row, so 0 lands under key 1.
		bts[0].bounds = lf.getBounds(orgX, orgY, buttonbox.getWidth(), buttonbox.getHeight());

		orgX = orgX + buttonbox.getWidth() + gap;
		// Remove is two widths plus one gap wide, so its right edge lines up with the third
		// column: x0 + w + gap + 2w + gap = x0 + 3w + 2gap.
		bts[model.REMOVE].bounds = lf.getBounds(orgX, orgY, 2 * buttonbox.getWidth() + gap, buttonbox.getHeight());

		orgX = trdPos;
		orgY = keybox.getY();
		// Save starts at the third column's x, and its height of twice the message height is
		// centred on the top edge of the slot row.
		bts[model.SAVE].bounds = lf.getBounds(orgX, orgY - lf.pinMessage.getHeight(), 2 * buttonbox.getWidth(),
				2 * lf.pinMessage.getHeight());
		bts[model.SAVE].disBG=lf.tableBgHeadder;

		// set boundaries HawkButtons
		for (int i = 0; i < model.pMax; i++) {
			bts[i].setBounds(bts[i].bounds.getX(), bts[i].bounds.getY(), bts[i].bounds.getWidth(), bts[i].bounds.getHeight());
			parent.add(bts[i]);
		}
		// Save stays disabled until four digits are entered.
		model.obt[model.SAVE].setEnabled(false);
		parent.repaint();
	}

	public class PinModel implements ValueChangeListener {
		/**
		 * Indexes 0 to 9 are the digit keys, whose misc value is the digit itself; REMOVE and SAVE
		 * follow, giving pMax key models.
		 */
		public final int ZERO = 0;
		public final int ONE = 1;
		public final int TWO = 2;
		public final int THREE = 3;
		public final int FOUR = 4;
		public final int FIVE = 5;
		public final int SIX = 6;
		public final int SEVEN = 7;
		public final int EIGHT = 8;
		public final int NINE = 9;
		public final int REMOVE = 10;
		public final int SAVE = 11;
		public final int pMax = 12;
		public final int PINCNT=4;

		public StateModel[] obt;
		public StateModel[] pin;
		public PinModel() {
			obt = new StateModel[pMax];

			for (int i = 0; i <= 9; i++) {
				obt[i] = new StateModel(false, "" + i);
				obt[i].setMisc(i);
			}
			obt[REMOVE] = new StateModel(false, evo.blang.getText(136));
			obt[SAVE] = new StateModel(false, evo.blang.getText(22));
			pin = new StateModel[PINCNT];
			
			for (int i = 0; i < PINCNT; i++) {
				// Slot models carry the selected icon, with deselected as the inactive icon that
				// the constructor shows first in mode 0.
				pin[i]=new StateModel(false, lf.selected);
				pin[i].setInactiveIcon(lf.deselected);
			}
			addChangeListener(this);
		}

		public void addChangeListener(ValueChangeListener li) {
			for (int i = 0; i < pMax; i++) {
				obt[i].addChangeListener(this);
			}
		}

		@Override
		public void valueChanged(ValueChangeEvent e) {
			Object o = e.getSource();
			for (int i = 0; i < obt.length; i++) {
				if (o == obt[i]) {
					if (i == REMOVE) {
						// Remove drops the last digit, does nothing on an empty PIN, and disables
						// save because fewer than four digits then remain.
						if (pinS.length() > 0)
							pinS = pinS.substring(0, pinS.length() - 1);
						obt[SAVE].setEnabled(false);
					} else if (i == SAVE) {
						// In mode 0 listeners were already told when the fourth digit arrived, so
						// save notifies only in mode 1.
						if (mode==1)
							firePinChanged(pinS);
					} else {
						try {
							if (incorrectPin) {
								incorrectPin = false;
								// incorrectPin is cleared first, so this call hides the message
								// label while showing the keys.
								setVisability(true);
							}
							String str = "" + obt[i].getMisc();
							// Digits past the fourth are dropped, but the length check below still
							// passes: with pinS "1234", pressing 5 leaves it unchanged and in mode
							// 0 notifies listeners again with "1234".
							if (pinS.length() < PINCNT)
								pinS += str;
							if (pinS.length() == PINCNT) {
								
								if (mode==0)
									firePinChanged(pinS);
								obt[SAVE].setEnabled(true);
							} else {
								obt[SAVE].setEnabled(false);
							}
						} catch (Exception ee) {
						}
					}
				}

			}
			// Runs after every key event, so the slots always mirror pinS.
			setPinDigits();

		}
	}

	/**
	 * Slot i counts as filled when i is below the length of pinS; e.g. "12" fills slots 0 and 1
	 * and clears 2 and 3, as icons in mode 0 or as characters otherwise.
	 */
	public void setPinDigits() {
		for (int i = 0; i < pins.length; i++) {
			if (this.mode==0) {
				if (i < pinS.length()) {
					pins[i].setIcon(lf.selected);
				} else {
					pins[i].setIcon(lf.deselected);
				}
			} else {
				if (i < pinS.length()) {
					String str="" + pinS.charAt(i);
					pins[i].setText(str);
				} else {
					pins[i].setText(" ");
				}
			}
		}
	}

	/**
	 * Shows or hides the whole pad; the message label appears only while incorrectPin is set, and
	 * the line after the loop keeps save hidden unless mode is 1.
	 */
	public void setVisability(boolean b) {
		pin.setVisible(incorrectPin&&b);
		for (int i = 0; i < model.pMax; i++) {
			bts[i].setVisible(b);
		}
		bts[model.SAVE].setVisible(b&&this.mode==1);
		for (int i = 0; i < model.PINCNT; i++) {
			pins[i].setVisible(b);			
		}
		setPinDigits();
	}

	
	/**
	 * Builds a fresh event for each listener with this PinUi as source and the PIN in miscS; a
	 * listener added twice is called twice.
	 */
	public void firePinChanged(String pin){
    	// pin status has changed, inform listeners of this change
	    for (int i = 0; i < pinListenerArray.size(); i++) {
	      ValueChangeEvent ev = new ValueChangeEvent(this);   
	      ev.miscS=pin;
	      ValueChangeListener listener = (ValueChangeListener)pinListenerArray.elementAt(i);
	      listener.valueChanged(ev);
	    }
    }
    
    
    public void addPinListener(ValueChangeListener l) {
    	pinListenerArray.addElement(l);
    }
}
