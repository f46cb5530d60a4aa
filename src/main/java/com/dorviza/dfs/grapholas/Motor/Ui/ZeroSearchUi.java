/*
 * Shows a zero-search form for a ZeroSearchModel. The constructor wraps model.dm, tm, tim and bm
 * entries in panels and buttons, builds a FormLayout grid whose fourth row depends on model.mode,
 * and places it at NORTH. After layout, the text fields of mtf, dvtp and dtp[0] are made
 * read-only. When mode is 2 and model.md.model.isCrystal is set, keyboard listeners on dtp[2] and
 * dtp[3] open an on-screen numeric keyboard. The typed value is converted to mm and written into
 * dm[2] or dm[3].
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.ZeroSearchModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ZeroSearchUi extends JPanel {

	public TextInputPanel tip;
	DimensionTextPanel dtp[];
	DoubleValTextPanel dvtp[];
	TextInputPanel mtf[];
	MyButton [] myb;
	JComponent panel;
	/**
	 * Kept as a field because tpListener reads model.dm and model.md.evo long after construction.
	 */
	ZeroSearchModel model;
	
	public ZeroSearchUi(ZeroSearchModel md){

		model = md;
		
		setLayout(new BorderLayout());
		
		dtp = new DimensionTextPanel[4];
		for(int n=0; n < 4; n++){
			dtp[n] = new DimensionTextPanel(model.dm[n]);
		}
		
		dvtp = new DoubleValTextPanel[2];
		for(int n=0; n < 2; n++){
			dvtp[n] = new DoubleValTextPanel(model.tm[n]);
		}
		
		mtf = new TextInputPanel[2];
		for(int n=0; n < 2; n++){
			mtf[n] = new TextInputPanel(model.tim[n]);
		}
		
		// Buttons
		myb = new MyButton[2];
		for(int n=0; n < 2; n++){
			myb[n] = new MyButton(model.bm[n]);
		}
		
		
		// Layout must come before the setEditable calls because those calls touch the same panels
		// placed here.
		panel = doFormLayout(md);

		add(BorderLayout.NORTH, panel);
		
		dtp[0].ptf.setEditable(false);
		
		mtf[0].ptf.setEditable(false);
		mtf[1].ptf.setEditable(false);
		
		dvtp[1].ptf.setEditable(false);
		dvtp[0].ptf.setEditable(false);
		
	}
	
	
	private JComponent doFormLayout(ZeroSearchModel model){

		// Twelve columns; the trailing 20dlu column lets the wide fields in rows 1 and 3 span past
		// column 11.
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 20dlu", 
				"p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		layout.setColumnGroups(new int[][] {{5,10}});

		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		
		int row = 1;
		
		// 1. row

		builder.add(mtf[0].la, cc.xy(3, row));
		// Spans eight columns, 5 through 12.
		builder.add(mtf[0].ptf, cc.xyw(5, row, 8));	
		
		// 2. row
		
		row += 2;
		
		builder.add(dtp[0].la, cc.xy(3, row));
		builder.add(dtp[0].ptf, cc.xy(5, row));	
		builder.add(dtp[0].uni, cc.xy(6, row));
		builder.add(mtf[1].la, cc.xy(8, row));
		builder.add(mtf[1].ptf, cc.xyw(10, row, 3));

		// 3. row
		
		row += 2;
		
		builder.add(dvtp[1].la, cc.xy(3, row));
		builder.add(dvtp[1].ptf, cc.xy(5, row));	
		builder.add(dvtp[1].uni, cc.xy(6, row));
		builder.add(dvtp[0].la, cc.xy(8, row));
		builder.add(dvtp[0].ptf, cc.xy(10, row));	
		builder.add(dvtp[0].uni, cc.xy(11, row));
		
		// 4. row
		
		row += 2;
		
		// With mode 0, rows 1, 3, 5 and 7 are filled, so the separator lands on row 9 and the
		// buttons on row 11. With mode 2 the layout is the same, but row 7 holds dtp[2] and
		// dtp[3]. With any other mode, row 7 takes the separator and the buttons move to row 9.
		if(model.mode == 0){
			builder.add(dtp[1].la, cc.xy(3, row));
			builder.add(dtp[1].ptf, cc.xy(5, row));	
			builder.add(dtp[1].uni, cc.xy(6, row));
			
			// 5. row
			
			row += 2;		
	
		}
		else if(model.mode == 2){
			builder.add(dtp[2].la, cc.xy(3, row));
			builder.add(dtp[2].ptf, cc.xy(5, row));	
			builder.add(dtp[2].uni, cc.xy(6, row));
			builder.add(dtp[3].la, cc.xy(8, row));
			builder.add(dtp[3].ptf, cc.xy(10, row));	
			builder.add(dtp[3].uni, cc.xy(11, row));
			
			// 5. row
			
			row += 2;
			
			// Keyboard entry is wired only in crystal mode; otherwise dtp[2] and dtp[3] are edited
			// directly.
			if(model.md.model.isCrystal){
			
				l = new tpListener(0);
				dtp[2].addKeyboardListener(l);
				
				lb = new tpListener(1);
				dtp[3].addKeyboardListener(lb);				
				
			}
		}
		
		builder.addSeparator(" ", cc.xyw(1, row, 11));

		row += 2;
		
		builder.add(myb[0], cc.xy(5, row));
		builder.add(myb[1], cc.xy(10, row));
		
		return builder.getPanel();
		
	}
	
	tpListener l, lb;
	
	/**
	 * On a keyboard event, opens a numeric keyboard and stores the result in dm[2] (field 0) or
	 * dm[3] (any other field).
	 */
	class tpListener implements StateChangeListener{
		
		/**
		 * Holds the field index passed to the constructor, not model.mode.
		 */
		int mode = 0;
		boolean cancel;

		public tpListener(int field){
			super();
			mode = field;
		}
		
		public void stateChanged(StateChangeEvent e) {

			EnvironmentObject evo = model.md.evo;
					
			// Title text id 103 is for field 0 and 102 for field 1.
			String s = doEnterValue(mode == 0?evo.blang.getText(103):evo.blang.getText(102));
			
			if(s != null){
				// Text that does not parse yields 0.0, which the zero check below then drops.
				double mv = Converter.getDouble(s, 0.0);
				
				// Converts from the unit in evo.def.unit to mm; for example, in mm a typed "12.5"
				// stays 12.5.
				double d = Converter.UnitTomm(mv, evo.def.unit);  // mm
				
				// Zero is never stored, so entering 0 leaves the dimension unchanged.
				if(d != 0){
					DimensionModel[] dm = model.dm;
					if(mode == 0)
						dm[2].setValue(d, true);
					else
						dm[3].setValue(d, true);
				}
				
			}
		}
	
		
		public String doEnterValue(String title){
			
			int bt_width = 150;
			int bt_height = 70;

			cancel = false;
			JavaKeyboard kb = new JavaKeyboard(null, title, "", 2, true);
			kb.setUndecorated(true);
			kb.showQuitButton = true;
			kb.setButtonSize(bt_width, bt_height);
			kb.setButtonLook(false, Color.white);
			kb.setNumeric(true);
			((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
			kb.setPanelWidth(350);
			// Centres the 350-wide keyboard; for a screen width of 1024, x = (1024 - 350)/2 = 337.
			kb.setPosition((HawkLandF.dim.width - 350)/2, (HawkLandF.dim.height - kb.getPreferredSize().height)/2);
			kb.dock = false;
			kb.openIt();

			// The text is read only after openIt returns; a null result is skipped by the check in
			// stateChanged.
			String val = kb.getText();
			kb.dispose();
			kb = null;

			return val;
			
		}	
		
	}
}
