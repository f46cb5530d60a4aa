/*
 * Builds a fixed-size, absolutely laid out panel for editing a plate: a plate table, a column of
 * action buttons, value displays for thickness, energy, microscreen and groovy, and three toggle
 * buttons, each bound to an element of model.plateModel. Positions are in layout cell units,
 * mostly taken from the row and col arrays, and are turned into pixels by model.hlf.getBounds or
 * model.setAndAdd. Tapping an editable value display opens a numeric on-screen keyboard through
 * doEnterValue, and a non-null result goes to the matching plateModel setter. An event whose
 * source is the table makes the selected PlateElement the model's actual plate and refreshes the
 * displays.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDoubleDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkIntDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalPlateEditModel;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalPlateEditUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8726432432424L;
	ExposeModel model;
	
	HawkButton[] bts;
	/**
	 * Action buttons bound to model.plateModel.bt; only indices 0 to 3 are filled, and tbts[4]
	 * stays null.
	 */
	HawkButton[] tbts;
	HawkButton backBT;
	HawkButton infoB;
	public HawkJobTable table;
	
	public HawkDimensionDisplay thickness;
	public HawkDimensionDisplay relief;
	public HawkIntDisplay program;

	public HawkIntDisplay batchNo;
	public HawkDoubleDisplay microscreen;
	public HawkDoubleDisplay groovy;
	public HawkDoubleDisplay energ;

	public HawkToggleButton[] tbt;

	HawkTaskArea info;

	JLabel la3;

	JLabel la2;

	JLabel la4;

	JLabel la1;

	JLabel la5;

	/**
	 * True when the machine's unit definition is "mm", compared ignoring case; set once in the
	 * constructor.
	 */
	boolean mm = true;

	HawkUv_LF lf;

	// layout grid lines in layout cell units
	double[] row = {7.5, 3,6,6,12,17.5,20,31.5,30,37};
	/**
	 * Entries are picked by index, not by order, since the values are not ascending (row[1]=3
	 * follows row[0]=7.5, col[5]=49 follows col[4]=52).
	 */
	double[] col = {4.5,9,36,39,52,49,62,64,67};
	
	boolean cancel;
	
	public CrystalPlateEditUi(ExposeModel model){
		setLayout(null);
		this.model = model;
		lf = model.options_model.lf;
		Dimension d = new Dimension (HawkLandF.dim.width,HawkLandF.dim.height);
		mm = model.md.evo.def.unit.equalsIgnoreCase("mm");
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		DBox infoArea = new DBox(col[5],row[9],25,4);
		info = new HawkTaskArea(lf,infoArea,lf.manualTaskFont,5, lf.tableBg, false);


		DBox btCell = lf.manageBackBT;
		backBT = new HawkButton(model.editBack,lf);
		backBT.enaBG = lf.displayBg;
		this.setAndAdd(backBT, btCell);

		// initInputListeners attaches to the displays that initInputComponents creates, so it must
		// run after it or it would dereference null fields.
		initTable();
		initButtons();
		initInputComponents();
		initCheckBoxes();
		initInputListeners(); // open the keyboard dialogs
		addFocusListener(this);
		setVisability();
	}



	/**
	 * Each listener first checks that its plateModel element is editable, then asks for a value
	 * under a localized title; a null result leaves the model untouched, and any other string goes
	 * to the setter as text.
	 */
	private void initInputListeners() {

		thickness.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {
				
				if(!model.plateModel.thDm.isEditable()) return;

				String s =doEnterValue(model.md.evo.blang.getText(1212), "");
				if(s != null) {
					model.plateModel.setThickness(s);
				}

			}

		});




		microscreen.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {

				if(!model.plateModel.mscreen.isEditable()) return;

				String s =doEnterValue(model.md.evo.blang.getText(957) + ":", "");
				if(s != null) {
					model.plateModel.setMicroScreen(s);
					
				}

			}

		});


		groovy.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {
				if(!model.plateModel.groovy.isEditable()) return;

				String s =doEnterValue(model.md.evo.blang.getText(958) + ":", "");
				if(s != null) {
					model.plateModel.setGroovy(s);
				}

				
			}

		});
		energ.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {
				if(!model.plateModel.energy.isEditable()) return;

				String s =doEnterValue(model.md.evo.blang.getText(487) + ":", "");
				if(s != null) {
					model.plateModel.setEnergy(s);
				}

			}

		});
	}


	/**
	 * Places three toggle buttons sized from model.hlf.prefAHTog, each with a 12 by 3 cell label
	 * set half a cell higher than the toggle.
	 */
	private void initCheckBoxes() {
		double x= col[7];
		double x1= col[8];
		double y = row[6];
		int h= 3;
		int w = 10;
		int index = 0;

		y = row[7];
		x= col[5];
		x1= col[4];
		
		tbt = new HawkToggleButton[3];


		// Toggle 0 sits at col[5], row[7], that is (49, 31.5), with its label at col[4]=52, y 31;
		// toggle 1 below uses the same columns at row[5]=17.5.
		index = 0;
		tbt[index] = new HawkToggleButton(model.plateModel.tbt[index], lf);
		tbt[index].getOffIcon();
		setAndAdd(tbt[index], x, y, model.hlf.prefAHTog.getWidth(), model.hlf.prefAHTog.getHeight());
		JLabel aLa = new JLabel(model.md.evo.blang.getText(995));
		setAndAdd(aLa, x1, y-.5, w+2, h);

		x= col[5];
		x1= col[4];
		y = row[5];

		index =1;
		tbt[index] = new HawkToggleButton(model.plateModel.tbt[index], lf);
		tbt[index].getOffIcon();
		setAndAdd(tbt[index], x, y, model.hlf.prefAHTog.getWidth(), model.hlf.prefAHTog.getHeight());
		JLabel pLa = new JLabel(model.md.evo.blang.getText(882));
		setAndAdd(pLa, x1, y-.5, w+2, h);

		y = row[7];
		x= col[7];
		x1= col[8];
		index = 2;
		tbt[index] = new HawkToggleButton(model.plateModel.tbt[index], lf);
		tbt[index].getOffIcon();
		setAndAdd(tbt[index], x, y, model.hlf.prefAHTog.getWidth(), model.hlf.prefAHTog.getHeight());
		JLabel sLa = new JLabel(model.md.evo.blang.getText(1275));
		setAndAdd(sLa, x1, y-.5, w+2, h);
		
		// the speed mode toggle is only shown if the machine supports it
		boolean canDoSpeedMode = model.md.evo.canDoSpeedMode();
		
		sLa.setVisible(canDoSpeedMode);
		tbt[index].setVisible(canDoSpeedMode);
		
	}

	/**
	 * Creates the labelled value displays for thickness, energy, microscreen and groovy.
	 */
	private void initInputComponents() {
		double ygap = 5d;
		int h= 3;
		int lh=2;
		int w = 10;

		double btHeight = lf.actionBT.getHeight().doubleValue();
		// Aligns each display's bottom with the bottom of the first action button, which
		// initButtons places at row[2]; with a 6 cell button, y = 6 + 6 - 3 = 9 and the label
		// above starts at hy = 7.
		double y= row[2] + btHeight - h;
		double hy = y-lh;
		double x = col[5];
		hy = y-lh;
		la2 = new JLabel(model.plateModel.thDm.getLabelText(), 2);
		la2.setFont(lf.manualTaskFont);
		model.setAndAdd(this,la2, x, hy, 15,lh);
		thickness = new HawkDimensionDisplay(model.plateModel.thDm,lf);
		thickness.bg= Color.lightGray;
		thickness.setFont(lf.manualTaskFont);
		model.setAndAdd(this,thickness, x, y, w,h);

		x = col[7];
		la3 = new JLabel(model.plateModel.energy.getLabelText(), 2);
		la3.setFont(lf.manualTaskFont);
		model.setAndAdd(this, la3, x, hy, 15,lh);
		energ = new HawkDoubleDisplay(model.plateModel.energy,lf);
		energ.setBackground(Color.lightGray);
		energ.setFont(lf.manualTaskFont);
		model.setAndAdd(this, energ, x, y, w,h);

		// blang - mscreen
		h= 3;
		// The second pair is aligned the same way against row[6]=20: with a 6 cell button, y = 23
		// and hy = 21.
		y = row[6] + btHeight - h;
		x = col[5];
		hy = y-lh;
		la3 = new JLabel(model.plateModel.mscreen.getLabelText(), 2);
		la3.setFont(lf.manualTaskFont);
		model.setAndAdd(this, la3, x, hy, 15,lh);

		microscreen = new HawkDoubleDisplay(model.plateModel.mscreen,lf);
		microscreen.setBackground(Color.lightGray);
		microscreen.setFont(lf.manualTaskFont);
		model.setAndAdd(this, microscreen, x, y, w,h);

		x = col[7];
		la4 = new JLabel(model.plateModel.groovy.getLabelText(), 2);
		la4.setFont(lf.manualTaskFont);
		model.setAndAdd(this, la4, x, hy, 15,lh);

		groovy = new HawkDoubleDisplay(model.plateModel.groovy,lf);
		groovy.setBackground(Color.lightGray);
		groovy.setFont(lf.manualTaskFont);
		model.setAndAdd(this, groovy, x, y, w,h);
	}



	/**
	 * Stacks four buttons down from col[2], row[2] = (36, 6), each step being the action button
	 * height plus a 2 cell gap; with a 6 cell button the tops fall at y 6, 14, 22 and 30.
	 */
	private void initButtons() {
		double x, y;
		DBox abtCell = lf.actionBT;
		x = col[2];
		y= row[2];	
		double gap  = 2;
		tbts = new HawkButton[5];
		for(int i =0; i < 5;i++) {
			if(i ==4) {
				// no button is placed for index 4
				continue;
			}

			tbts[i] = new HawkButton(model.plateModel.bt[i], lf);
			tbts[i].disBG = lf.tableBgHeadder;
			model.setAndAdd(this, tbts[i], x, y, abtCell.getWidth(), abtCell.getHeight());
			y += abtCell.getHeight()+gap;
		}
	}

	/**
	 * Builds the plate table at col[1], row[3] = (9, 6) from the look-and-feel table metrics, with
	 * the body 4 units taller than lf.mmTableBody, registers this panel with it and repaints the
	 * panel whenever the table is reset.
	 */
	private void initTable() {
	    DPoint pos = new DPoint(col[1], row[3]);
	    HawkTableDesprictor tdes = new HawkTableDesprictor(pos,lf.mmTableRow.width,lf.mmTableBody.height+4,
	    		lf.mmTableHead.height,lf.mmTableRow.height, model.md.evo.blang.getText(1092));
	    table = new HawkJobTable(lf,tdes,lf.getFonts());
	    table.mode = 5;
	    table.showInvalid = false;
	    table.setBounds(table.bounds.getX().intValue(),table.bounds.getY().intValue(),
	    		table.bounds.getWidth().intValue(), table.bounds.getHeight().intValue());
	    table.addFocusListener(this);
	   
	    ResetTableListener rtl = new ResetTableListener();
	    table.addResetListener(rtl);
	    add(table);
	  }

	
	class ResetTableListener implements StateChangeListener{

		@Override
		public void stateChanged(StateChangeEvent e) {
			setVisability();	
		}
		
	}


	
	private void selectPlateFromTable(PlateElement pe) {
	}

	/**
	 * Converts a box in cell units to pixels through model.hlf.getBounds, truncates each value
	 * with intValue and adds the component; with the null layout these bounds are kept as set.
	 */
	private void setAndAdd(Component co, double x, double y, double w, double h) {
		IBox bnds = model.hlf.getBounds(x, y, w, h);
		co.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(),
				bnds.getHeight().intValue());
		add(co);
	}

	private void setAndAdd(Component co, DBox box) {
		IBox bnds = model.hlf.getBounds(box.getX().doubleValue(), box.getY().doubleValue(),
				box.getWidth().doubleValue(), box.getHeight().doubleValue());
		co.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(),
				bnds.getHeight().intValue());
		add(co);
	}

	public void setInfoString(String s) {
		info.setText(s);
		
	}

	/**
	 * Shows an undecorated numeric keyboard, reads its text once openIt returns, disposes the
	 * dialog and returns that text; def is the initial text, and callers treat null as no value
	 * entered.
	 */
	public String doEnterValue(String title, String def) {
		int bt_width = 150;
		int bt_height = 70;
		cancel = false;
		JavaKeyboard kb = new JavaKeyboard(null, title, def, 2,true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		kb.clearOnFirstKey();
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
		kb.setPanelWidth(350);
		// Centres the keyboard horizontally on the 350 pixel panel width set above; on a 1280
		// pixel wide screen x is (1280 - 350) / 2 = 465.
		kb.setPosition((HawkLandF.dim.width-350)/2,(HawkLandF.dim.height-kb.getPreferredSize().height)/2);
		kb.dock = false;
		kb.openIt();
		String val = kb.getText();
		kb.dispose();
		kb = null;
		return val;

	}

	public void setBatchVisablity(boolean b) {
		batchNo.setVisible(b);
		la5.setVisible(b);
	}







	public void setVisability() {
		repaint();

	}






	/**
	 * Case-insensitive linear search returning the first matching index, or -1 when nothing
	 * matches or all is empty; a null name never matches, while a null element in all throws.
	 * Example: "MM" in {"inch", "mm"} gives 1.
	 */
	public int getIndex(String name, String[] all) {
		int idx = -1;
		for(int n= 0; n < all.length; n++){
			if(all[n].equalsIgnoreCase(name)){
				idx = n;
				break;
			}

		}
		return idx;
	}

	public void addFocusListener(StateChangeListener listener) {
	}

	/**
	 * Fills the whole screen-sized area with the display background; when the static
	 * CrystalPlateEditModel.showGrid flag is set it also draws a debug overlay of 77 by 43 red
	 * cells, cell numbers along the left and bottom edges, and a labelled blue line for each row
	 * and col entry.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(lf.displayBg);
		g.fillRect(0, 0, d.width,d.height);
		if(CrystalPlateEditModel.showGrid){
			for(int r = 0; r < 77; r++) {
				for( int c = 0; c < 43;c++){
					g.setColor(Color.red);
					// r is the horizontal cell index and c the vertical one, matching the x, y
					// order of getBounds; null or zero-width boxes are skipped.
					IBox b = lf.getBounds(r, c, 1, 1);
					if(b != null){
						if(b.getWidth().intValue() >0){
							g.drawRect(b.getX().intValue(), b.getY().intValue(), b.getWidth().intValue(), b.getHeight().intValue());
							if(c == 42 && r > 0){
								g.setColor(Color.black);
								g.drawString(""+r, b.getX().intValue()+2, b.getY().intValue()+15);
							}
							if(r == 0) {
								g.setColor(Color.black);
								g.drawString(""+c, b.getX().intValue()+2, b.getY().intValue()+15);
							}
						}
					}
				}
			}

			Color lc = Color.blue;
			for(int r = 0; r < row.length; r++){
				IBox b = lf.getBounds(0,row[r],77,1);
				g.setColor(lc);
				g.drawLine(b.getX().intValue(), b.getY().intValue(), b.getX().intValue()+b.getWidth().intValue(), b.getY().intValue());
				g.setColor(Color.black);
				g.drawString("row "+r, b.getX().intValue()+20, b.getY().intValue()+15);
			}
			for(int r = 0; r < col.length; r++){
				IBox b = lf.getBounds(col[r], 0, 1,43);
				g.setColor(lc);
				g.drawLine(b.getX().intValue(), 0, b.getX().intValue(), b.getHeight().intValue());
				g.setColor(Color.black);
				g.drawString("col "+r, b.getX().intValue()+2, b.getMaxY().intValue()-25);
			}

		}
	}


	/**
	 * Only events from the table are handled; the selected object is cast to PlateElement, so the
	 * table must hold PlateElement rows, and the model is then enabled and its display values
	 * refreshed.
	 */
	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o = e.getSource();
		if(o == this.table) {
			table.getSelectedRow();
			model.plateModel.setActualPe((PlateElement)table.getSelectedObject());
			model.plateModel.setEnable(true);
			model.plateModel.setDisplayValues();
			return;
		}
		
		
	}

}
