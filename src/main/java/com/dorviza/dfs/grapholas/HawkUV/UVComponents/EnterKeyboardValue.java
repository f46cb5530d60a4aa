/*
 * Opens a borderless numeric on-screen keyboard with 150x70 keys, centred on the HawkLandF.dim
 * area, and reads the typed text once openIt returns. The keyboard is then disposed and the text
 * is returned. Any exception from JavaKeyboard goes to the caller.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class EnterKeyboardValue {
	
	static public String doEnterValue(String title, String def) throws Exception {
		int bt_width=150, bt_height=70;
		JavaKeyboard kb=new JavaKeyboard(null, title, def, 2,true);
		
		kb.setUndecorated(true);
		kb.showQuitButton=true;
		
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		kb.clearOnFirstKey();
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));

		kb.setPanelWidth(350);
		// The x value centres the 350 px panel width. On a 1024 px wide area it is (1024-350)/2 =
		// 337.
		kb.setPosition((HawkLandF.dim.width-350)/2, (HawkLandF.dim.height-kb.getPreferredSize().height)/2);
		kb.dock=false;
		kb.openIt();
		String val=kb.getText();
		kb.dispose();
		kb=null;
		return val;
	}

}
