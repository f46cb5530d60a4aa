package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkIntDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkJobTable;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkTableDesprictor;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * This JPanel shows the display used to manage plates. The following items are shown, a task info area, two Dim Displays for Thickness 
 * and Relief of the plate, a table for storing plate records with action buttons, IntDisplays for program and batch number,
 * plate format buttons and the PinEntry display. This class also hides certain buttons based on the password
 * entered.
 *
 */

public class Hawk_ManagePlates extends JPanel
{
	/**
	 * Layout grid shared by the widgets below: row holds the Y positions and col the X positions
	 * handed to setAndAdd and lf.getBounds.
	 */
	private static final long serialVersionUID = 8726432432424L;
        /** A reference of the HawkUv_Model. */
	HawkUv_Model model;
        
	/** Display area for the task information that comes along with the JobTable. */
	HawkTaskArea info;
       
        /** A HawkDimensionDisplay reference. */
	public HawkDimensionDisplay thickness;
        
        /** A HawkDimensionDisplay reference. */
	public HawkDimensionDisplay relief;
        
        /** A referance for the Intdisplay used to display and modify various int fields. */
	public HawkIntDisplay program, batchNo;
	
        /** A reference for the pin entry panel. */
	PinUi pui;
        
        /** JLabels for the thickness, relief, program and batch displays. */
	JLabel la1,la2,la3,la5;
        
        /** A reference for the Plate Format buttons. */
	PlateFormatButtons pfb;
        
        /** A array of references for the various HawkButtons used across the display. */
        HawkButton[] bts, tbts;
        
        /** A reference for the various HawkButtons used across the display. */
	HawkButton infoB;
        
        /** Declaration of the plates table */
	public HawkJobTable table;
	
        /** A flag to observe whether the unit is millimeter. */
	boolean mm = true;
        
        /** An array of the Y - levels of the various table items. */
	double[] row = {7.5,   3.0,  6.0,  9.0,  12.0, 14.0,  20.0,   25.0};
        
        /** An array of the X - levels of the various table items. */
	double[] col = {4.5,   9.0,  36.0, 39.0, 54.0, 52.0,  62.0,   64.0};
	boolean cancel;

        /**
         * @param model The Controller Model containing references to all other objects in the program. We use this in this class as well to locate
         * references of various subprogram components.
         * @param li The focus listener to be attched to the various objects of HawkButton type so that we get the mouse receipt indicator
         * on an when requested.
         */
	
	public Hawk_ManagePlates(HawkUv_Model model, StateChangeListener li)
	{
		setLayout(null);
		this.model = model;
		// A separate copy, so resizing this panel never alters the shared HawkLandF.dim.
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		mm = model.g.def.unit.equalsIgnoreCase("mm");
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		pui = new PinUi(this, new DPoint(model.lf.pinLB.getX().doubleValue(), model.lf.pinLB.getY().doubleValue()), model.lf,
		    		model.g.evo, 0);
		pui.addPinListener(new ValueChangeListener(){public void valueChanged(ValueChangeEvent e)
					{doCheckPincode(e.miscS);}});
		
		pfb = new PlateFormatButtons(this,model.lf,model.globalFormatButtons);


		DPoint pos =  new DPoint(col[1], row[3]);	
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos, model.lf.mmTableRow.width,
		                    model.lf.mmTableBody.height, model.lf.mmTableHead.height,
		                    		model.lf.mmTableRow.height, model.g.evo.blang.getText(1092));
		table =  new HawkJobTable(model.lf, tdes, model.lf.fonts);
		table.mode = 1;
		table.showInvalid = false;
		table.setBounds(table.bounds.getX().intValue(), table.bounds.getY().intValue(), table.bounds.getWidth().intValue(), table.bounds.getHeight().intValue());
		table.addFocusListener(model.g.uih);
		ResetTableListener rtl = new ResetTableListener();
		table.addResetListener(rtl);
		add(table);
		info = new HawkTaskArea(model.lf, model.lf.manInfoArea, model.lf.manualTaskFont, 5, model.lf.tableBg, false);


		bts = new HawkButton[1];
		int i=0;
		double w = 6, h = 6;
		DBox btCell = model.lf.manageKeyBT;
		btCell =  new DBox(col[0] - w / 2, row[0] - h / 2, w, h);
		
		bts[i] = new HawkButton(model.manage_model.obt[i], model.lf);
		bts[i].enaBG = model.lf.displayBg;
		bts[i].bounds = model.lf.getBounds(btCell.getX().doubleValue(), btCell.getY().doubleValue(),
	                btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
			
			
		for (i = 0; i < 1; i++)
		{
			bts[i].setBounds(bts[i].bounds.getX().intValue(), bts[i].bounds.getY().intValue() ,
			    bts[i].bounds.getWidth().intValue(), bts[i].bounds.getHeight().intValue());
			add(bts[i]);
		}		
		
		
		DBox abtCell = model.lf.actionBT;

		double x = col[2];
		double y = row[4];
		double gap =  2;
		tbts = new HawkButton[3];
		for (i = 0; i < 3; i++)
		{
			tbts[i] = new HawkButton(model.manage_model.bt[i], model.lf);
			tbts[i].disBG=model.lf.tableBgHeadder;
			model.setAndAdd(this, tbts[i], x, y, abtCell.getWidth().doubleValue(),abtCell.getHeight().doubleValue());
			// The action buttons stack downward. For example, a cell 4 high starting at row[4] =
			// 12 places them at 12, 18 and 24.
			y += abtCell.getHeight().doubleValue() + gap;
		} 

		double ygap = 5;
		h = 3;
		w = 8;
		y = row[5];
		double hy = y - h;
		la2 = new JLabel(model.manage_model.thDm.getLabelText(), JLabel.LEFT); 
		la2.setFont(model.lf.manualTaskFont);
		model.setAndAdd(this, la2, col[4], hy, 15, h);
		la1 = new JLabel(model.manage_model.dm.getLabelText(), JLabel.LEFT); 
		la1.setFont(model.lf.manualTaskFont);
		model.setAndAdd(this, la1, col[7], hy, 15, h);
		x = col[4];
		thickness = new HawkDimensionDisplay(model.manage_model.thDm, model.lf);
		thickness.bg = Color.lightGray;
		model.setAndAdd(this, thickness, x, y, w, h);
		relief = new HawkDimensionDisplay(model.manage_model.dm, model.lf);

		x = col[7];
		model.setAndAdd(this, relief, x, y, w, h);
		relief.addKeyboardListener(new ReliefListener());
		x = x + w + 1;
		w = 3;
		infoB = new HawkButton(model.manage_model.reliefInfo,model.lf);
		infoB.enaBG = model.lf.displayBg;
		model.setAndAdd(this, infoB, x, y, w, h);
		
		y = y + ygap;
		y = row[6];
		x = col[4] ;
		program = new HawkIntDisplay(model.manage_model.prog, model.lf);
		
		btCell = model.lf.focusLabel;
		la3 = new JLabel(model.manage_model.prog.getLabelText(), JLabel.LEFT); 
		la3.setFont(model.lf.manualTaskFont);
		model.setAndAdd(this, la3, x, y - h, 15, h);
		w = 8;
		model.setAndAdd(this, program, x, y, w, h);

		// Requests from the program display open the numeric keyboard and write the entry into the
		// plate selected in the table. A null return means the entry was cancelled, and negative
		// entries are ignored.
		program.addKeyboardListener(new StateChangeListener()
		{
			public void stateChanged(StateChangeEvent e)
			{
				String s = doEnterValue(model.g.evo.blang.getText(1226), "");
				if (s != null)
				{
					int mv = Converter.getInt(s, 0);
					if (mv >= 0)
					{
						Object ob = table.getSelectedObject();
						UvPlateElement pe = (UvPlateElement) ob;
						if (pe != null)
						{
							int backup = pe.program;
							pe.program = mv;
							// Accepted range is 0 to 99999998 inclusive, the same bounds quoted in
							// the alarm text below. On failure the plate's previous program number
							// is restored, so the plate is left unchanged.
							boolean ok = (pe.program >= 0 && pe.program < 99999999);
							if (ok)
										model.g.doAddPlate(pe);
							else
										
							{
								String[] txt = new String[1];
								String[] values = new String[3];
								values[0] = new Integer(0).toString();
								values[1] = new Integer(99999998).toString();
								Printf pr = new Printf();
								txt[0] = pr.print(model.g.evo.blang.getMessage(1149), values);
								model.g.Alarm(txt, 0, null, true);
								mv = backup;
								pe.program = mv;// backup value back
							}
						}
						// The display is set to the accepted value, or to the restored one when
						// the alarm fired.
						model.manage_model.prog.setValue(mv);
					}
				}
			}// state changed
		});



		y = row[6];
		x = col[7];
		batchNo = new HawkIntDisplay(model.manage_model.batch, model.lf);
		batchNo.setBg(Color.lightGray);
		batchNo.border = 0;
		batchNo.arc = 0;
		btCell = model.lf.focusLabel;
		la5 = new JLabel(model.manage_model.batch.getLabelText(), JLabel.LEFT); 
		la5.setFont(model.lf.manualTaskFont);
		w= 15;
		model.setAndAdd(this, la5, x, y - h, w, h);
		w = 8;
		model.setAndAdd(this, batchNo, x, y, w, h);
		// This is called after tbts is filled, and the visibility calls that follow need every
		// widget created above.
		addFocusListener(li);
		setBatchVisablity(false);
		setVisability();
		
	}

	/**
	 * Keyboard requests from the relief display edit the relief of the plate selected in the
	 * table.
	 */
	class ReliefListener implements StateChangeListener
	{
		int n = 0;

		public ReliefListener() {}

		public void stateChanged(StateChangeEvent e)	{
			Hawk_ManagePlates mp = Hawk_ManagePlates.this;
			Object ob = mp.table.getSelectedObject();
			UvPlateElement pe = (UvPlateElement) ob;
			selectPlateFromTable(pe);
		}
	}
	
	/**
	 * Edits the relief of the plate's format for the currently chosen plate format. Nothing
	 * happens when no plate is selected or the plate has no such format.
	 */
	private void selectPlateFromTable(UvPlateElement pe)
	{
		PlateFormat pf = null;
		if (pe != null)
		{
			String format = model.chosenPlateFormat;
			pf = pe.getPlateFormat(format);
		}
		if (pf == null)
			return;
		double rel = pf.getRelief();
		boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
		double s1 = Converter.mmToUnit(rel, model.g.def.unit);
		// For units other than mm the value is shown and typed scaled by 1000 and divided back
		// afterwards. For example, a converted relief of 0.025 is shown as 25.000.
		if (!mm)
			s1 *= 1000;
		String f = Converter.formatDouble(s1, 8, 3);
		String s = doEnterValue(model.g.evo.blang.getText(1143), f);
		if (s != null)
		{
			double mv = Converter.getDouble(s, 0.0);
			if (!mm)
				mv /= 1000;
			double d = Converter.UnitTomm(mv, model.g.def.unit);
			// A converted result of exactly 0.0 is ignored and leaves the stored relief untouched.
			if (d != 0.0)
			{
				if (pe != null && pf != null)
				{
					double backup = pf.getRelief();
					// The relief is written before it is validated, so the invalid branch must put
					// the backup back.
					pf.setRelief(d);
					boolean ok = pf.validRelief(d);
					if (ok)
					{
						model.g.doAddPlate(pe);
						model.manage_model.setInfoString(pe);
					} else
					{
						DPoint p = pf.getMinMaxFloor();
						// The limits are thickness minus each floor value. For example, thickness
						// 1.7 with floor X 0.3 gives min 1.4. Max goes into values[0] and min into
						// values[1], matching the placeholder order of message 979.
						double min = pf.getThickness() - p.getX().doubleValue();
						double max = pf.getThickness() - p.getY().doubleValue();
						String[] txt = new String[5];
						int cnt = 0;
						txt[cnt++] = model.g.evo.blang.getMessage(978);
						String[] values = new String[3];
						values[1] = model.g.toString(min, false);
						values[0] = model.g.toString(max, true);
						Printf pr = new Printf();
						txt[cnt++] = pr.print(model.g.evo.blang.getMessage(979), values);
						model.g.Alarm(txt, 0, null, true);
						d = backup;
						pf.setRelief(d);
					}
				}
				model.manage_model.dm.setValue(d, true);
			}
		}
	}

	/**
	 * After a table reset the buttons are re-enabled and visibility is reapplied for the current
	 * unlock state.
	 */
	class ResetTableListener implements StateChangeListener
	{
		public void stateChanged(StateChangeEvent e)
		{
			model.manage_model.setEnable(true);
			setVisability();
		}
	}


	public void setInfoString(String s)
	{
		this.info.setText(s);
		repaint();
	}

	/**
	 * Shows the numeric keyboard and returns the entered value.
	 * 
	 * @param title the keyboard title
	 * @param def the default value
	 * @return the entered text
	 */
	public String doEnterValue(String title, String def)
	{
		int bt_width = 150, bt_height = 70;
		cancel = false;
		// The panel is 350 wide, so the position below centres it horizontally on the screen.
		// Callers treat a null text result as cancel.
		JavaKeyboard kb = new JavaKeyboard(null, title, def, 2, true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width,bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true); // numeric touch value
		kb.clearOnFirstKey();
		// Setup the border

		{
			((JPanel) kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black,1));
		}	

		kb.setPanelWidth(350);
		kb.setPosition((HawkLandF.dim.width - 350) / 2, 
				(HawkLandF.dim.height - kb.getPreferredSize().height) / 2);
		
		kb.dock = false;
		kb.openIt();
		String val = kb.getText();
		kb.dispose();
		kb = null;
		return val;
	}
	
	/**
	 * Either the master pin or the configured password unlocks service mode and hides the pin
	 * panel. Any other pin clears the user unlock, empties the entered pin and keeps the pin panel
	 * shown. A null pin throws here.
	 */
	private void doCheckPincode(String pin)
	{

		String p  = pin;
		if (p.equals(model.g.def.masterPin) || p.equals(model.g.def.pw))
		{
			// service password
			model.setServiceUnlocked(true);
			pui.incorrectPin = false;
			pui.setVisability(false);
		} else
		{
			model.userUnlocked = false;
			pui.incorrectPin = true;
			pui.pinS = "";
			pui.setVisability(true);
		}

	}
	public void setBatchVisablity(boolean b)
	{
		batchNo.setVisible(b);
		la5.setVisible(b);
	}


	/**
	 * The pin panel is shown exactly when neither service nor user is unlocked. The table action
	 * buttons follow the opposite state, and the program display appears only when hasViaNord is
	 * set. This needs pui, pfb, tbts, program and la3 to be built first.
	 */
	public void setVisability()
	{
		boolean unlocked = model.serviceUnlocked || model.userUnlocked;
		boolean showF = model.g.def.showFormat;
		pui.setVisability(!unlocked);
		pfb.setVisability(showF);
		for (int i = 0; i < 3; i++)
		{
			boolean u = (unlocked);
			tbts[i].setVisible(u);
		}

		program.setVisible(model.hasViaNord);
		la3.setVisible(model.hasViaNord);
		repaint();
	}
	
	
	/**
	 * Returns the first case-insensitive match, or -1 when none is found. A null entry in all
	 * throws.
	 */
	public int getIndex(String name, String[] all)
	{
		int idx = -1;
		for (int n = 0; n < all.length; n++)
		{
			if (all[n].equalsIgnoreCase(name))
			{
				idx = n;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * This overload takes a StateChangeListener and attaches it only to the three table action
	 * buttons, so tbts must already exist when it is called.
	 */
	public void addFocusListener(StateChangeListener li)
	{
		for (int i = 0; i < 3; i++)
		{
			tbts[i].addFocusListener(li);
		}
		
	}

	/**
	 * The info area is never added as a child, so it is painted here directly on top of the
	 * full-screen background fill.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0,0, d.width, d.height);
		info.paintComponent(g);
	}

}
