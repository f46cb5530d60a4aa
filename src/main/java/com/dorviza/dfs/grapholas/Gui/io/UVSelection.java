package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import javax.swing.JFrame;

public class UVSelection {

	public static final int ABORT = -1;
	public static final int ROUND= 0;
	public static final int FLAT = 1;
	public static final int JUSTFLAT = 2;
	public static final int HDLETTER = 3;
	public static final int PIXELP = 4;
	public static final int PLAIN = 5;
	public static final int HAWK = 6;
	public static final int SPEED = 7;
	public static final int SPEEDUV = 8;
	public static final int ILLEGAL = 9;


	EnvironmentObject evo;
	JFrame parnt;
	public UVSelection (EnvironmentObject evo, JFrame parnt) {
		this.evo = evo;
		this.parnt = parnt;
	}

	public int findPlane (StartObject so) {
		//each row holds the text id of the button and the workflow it selects
		int [][]buttons = new int [10][2];
		// idx counts the filled rows, and the order of the checks below fixes the button order in
		// the dialog.
		int idx = 0;
		boolean plainButton = so.hawk || so.jft || so.ft || so.rt || so.externalFlat|| so.speed || so.speedUV;
		// Plain is offered only when showStandard is set and at least one other workflow is
		// enabled; hdLetter alone does not count.
		plainButton = plainButton & so.showStandard;
		if (plainButton) {
			buttons[idx][0] = 1036;
			buttons[idx++][1] = PLAIN;
		}
		if (so.rt) {
			buttons[idx][0] = 860;
			buttons[idx++][1] = ROUND;
		}
		if (so.ft) {
			buttons[idx][0] = 861;
			buttons[idx++][1] = FLAT;
		}
		if (so.hawk) {
			buttons[idx][0] = 1059;
			buttons[idx++][1] = HAWK;
		}
		if (so.externalFlat) {
			buttons[idx][0] = 882;
			buttons[idx++][1] = PIXELP;
		} 
		if (so.speed) {
			buttons[idx][0] = 1275;
			buttons[idx++][1] = SPEED;
		}
		if (so.speedUV) {
			buttons[idx][0] = 1282;
			buttons[idx++][1] = SPEEDUV;
		}
		if (so.jft) {
			buttons[idx][0] = 990;
			buttons[idx++][1] = JUSTFLAT;
		}
		if (so.hdLetter) {
			buttons[idx][0] = 1019;
			buttons[idx++][1] = HDLETTER;
		}

		//just Return something if all that was on offer was plain or the whole process does not make sense
		if (idx==1)return buttons[0][1];
		//add Abort 
		buttons[idx][0]=128;
		buttons[idx++][1]=ABORT;
		String []txt = new String[1];
		txt[0] = evo.blang.getMessage(651);
		String []options = new String[idx];

		for (int n = 0; n < idx; n++) {
			options[n] = evo.blang.getText (buttons[n][0]);
		}
		// Only Abort remains here, which means no workflow flag was set. externalFlat is then
		// false, so PLAIN is returned.
		if (options.length<=1) return (so.externalFlat)?PIXELP:PLAIN;
		Alarmbox al = new Alarmbox(evo,parnt,txt, Alarmbox.CONFIRMATION,  options);
		int w=al.OKbt;
		// The pressed button index is used as a row index, so options must stay in the same order
		// as buttons.
		return buttons[w][1];
	}


	/**
	 * Provides the actual for debugging used uv workflow
	 * @param wf currently used workflowCount as index by JobObject
	 * @return  the string representation of the current uv workflow
	 */
	public static String decodeWorkflow(int wf){
		// ABORT, ILLEGAL and any unlisted value give "Unknown".
		String res = "Unknown";
		switch (wf){
		case ROUND: res="Round";break;
		case FLAT: res="Flat"; break;
		case JUSTFLAT: res="Just Flat";break;
		case HDLETTER: res="HD Letterpress";break;
		case PIXELP: res="Pixel+";break;
		case PLAIN: res="Plain";break;
		case HAWK: res="Crystal";break;
		case SPEED: res="Speed";break;
		case SPEEDUV: res="Speed UV";break;

		}
		return res;
	}


}
