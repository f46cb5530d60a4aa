/*
 * Assembles the main exposure screen: two job tables, a row of three action buttons, the exposure
 * panel, a menu bar and arrow icons, all placed by absolute bounds from model.hlf. setLayout fills
 * the table descriptors, buttons and arrows, which the constructor then positions and adds. Row
 * selections in the tables become a selected job index on the model. A daemon timer calls
 * model.blink at the blink interval; it starts in the constructor, is cancelled in removeNotify
 * and is recreated in addNotify.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkArrowIcons;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

public class HawkExposeUi extends JPanel implements StateChangeListener,ValueChangeListener
{
	private static final long serialVersionUID = 89725878732334L;

	ExposeModel model;

	public HawkJobTable[] tables;

	public HawkButton hjbts[];
	
	public HawkExposePanel expose;
	
	public HawkArrowIcons[] arrows;

	public CrystalMenuBar menu;

	HawkTableDesprictor tdes[];

	Object focusObject = null;
	Timer dtimer;

	public HawkExposeUi(ExposeModel model) {

		this.model = model;

		model.md.setValues();
		
		setLayout(null);
		
		tables = new HawkJobTable[3];

		setLayout();

		// the last table slot is left unused
		for (int f = 0; f < 3 - 1; f++) {

			// Each table is built from its descriptor, so setLayout must have filled tdes first;
			// this panel listens for both focus and row selection, which drives valueChanged.
			tables[f] = new HawkJobTable(model.hlf, tdes[f], model.hlf.cfonts);

			tables[f].setBounds(tables[f].bounds.getX().intValue(),
					tables[f].bounds.getY().intValue(),
					tables[f].bounds.getWidth().intValue(),
					tables[f].bounds.getHeight().intValue());

			tables[f].addFocusListener(this);
			tables[f].addRowSelectionListener(this);

			add(tables[f]);

		}

		menu=new CrystalMenuBar(model.md.ui.cui.menu,model.hlf,model.mbt,
				model.mlm,model.md.mdef.showClock,model.md.mdef.h24,this);
		
		int buttonY=39;
		
		// The three buttons share the table width plus 2 evenly; for example, a tableRow width of
		// 58 gives btw 20, so the buttons start at x 2, 22 and 42.
		double 	btw = (model.hlf.tableRow.width+2)/3.0;
		
		
		double x=2;
		
		for (int f = 0; f < 3; f++) {
		
			IBox ib = model.hlf.getBounds(x, buttonY, btw, model.hlf.buttons.getY()
					.doubleValue());
		
			// The same bounds are also stored in the button's own bounds field.
			hjbts[f].bounds = new IBox(ib.getX().intValue(),
					ib.getY().intValue(), ib.getWidth().intValue(),
					ib.getHeight().intValue()) ;
		
			hjbts[f].setBounds(ib.getX().intValue(), ib.getY().intValue(),
					ib.getWidth().intValue(), ib.getHeight().intValue());
			
				hjbts[f].addFocusListener(this);
		
			add(hjbts[f]);
		
			x += btw;
			
		}

		hjbts[1].isRightbt=true;
		
		expose = new HawkExposePanel(model,model.md.evo.blang.getText(1201));

		add(expose);

		// Every arrow gets its bounds, but only index 0 is added to the panel.
		for (int f = 0; f < arrows.length; f++) {

			arrows[f].setBounds(arrows[f].bounds.getX().intValue(), arrows[f].bounds.getY()
					.intValue(), arrows[f].bounds.getWidth().intValue(),
					arrows[f].bounds.getHeight().intValue());

			if (f < 1) {

				add(arrows[f]);

			}

		}

		// Daemon timer, so blinking does not keep the JVM alive; Animate.run executes on the timer
		// thread, not the Swing event thread.
		dtimer = new Timer(true);

		int intervall = model.hlf.blinkTime;

		dtimer.schedule(new Animate(), intervall, intervall);

		menu.hmenu[0].setSelected(true);

	}

	private void setLayout() {

		tdes = new HawkTableDesprictor[3];

		
		int w=(model.hlf.tableRow.width+2);
		
		tdes[0] = new HawkTableDesprictor(new DPoint(2,14),
				w,
				model.hlf.jobMTableBody.height, model.hlf.tableHead.height,
				model.hlf.tableRow.height, model.md.evo.blang.getText(1199));

	
		
		tdes[1] = new HawkTableDesprictor(new DPoint(2,5),
				w,
				model.hlf.nextTableBody.height, model.hlf.tableHead.height,
				model.hlf.tableRow.height, model.md.evo.blang.getText(1238));

		hjbts = new HawkButton[3];

		for (int f = 0; f < 3; f++) {

			hjbts[f] = new HawkButton(model.ajbts[f], model.hlf);
			hjbts[f].vg = 7;
			
			hjbts[f].setFont(model.hlf.actionBtFont);
		}

		arrows = new HawkArrowIcons[model.aMax];

		for (int f = 0; f < model.aMax; f++) {

			arrows[f] = new HawkArrowIcons(model.arrows[f], model.hlf);

		}

		double x=tdes[0].pos.getX().doubleValue()+(w-model.hlf.arrow.width)/2.0;

		arrows[model.TODONEXT].setBnds(x, 12.5, model.hlf.arrow.width,
				model.hlf.arrow.height);

		arrows[model.NEXTCDI].setBnds(30, 5, model.hlf.arrow.width,
				model.hlf.arrow.height);

	}

	public void stateChanged(StateChangeEvent e) {


	}
	
	public void valueChanged(ValueChangeEvent e) {

		Object o = e.getSource();

		// Rows of table 0 map to job index sel+1 and rows of table 1 to sel, so row 0 gives 1 and
		// 0 respectively; job enabling is switched on whatever the source.
		if (o == tables[0]) {

			int sel = tables[0].getSelectedRow();
			model.setSelectedJobIndex(sel + 1);

		} else if (o == tables[1]) {

			int sel = tables[1].getSelectedRow();
			model.setSelectedJobIndex(sel);

		}

		model.setJobEnable(true);

	}

	class Animate extends TimerTask {
		public void run() {
			model.blink();
		}
	}


	@Override
	public void addNotify() {
		super.addNotify();
		// The constructor already starts a timer, so one is only created here after removeNotify
		// has cancelled and cleared it.
		if (dtimer == null) {
			dtimer = new Timer(true);
			dtimer.schedule(new Animate(), model.hlf.blinkTime, model.hlf.blinkTime);
		}
	}

	@Override
	public void removeNotify() {
		if (dtimer != null) {
			dtimer.cancel();
			dtimer = null;
		}
		super.removeNotify();
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// Fills the whole static display dimension, not just this panel's size, with the display
		// background.
		Dimension d=HawkLandF.dim;
		g.setColor(model.hlf.displayBg);
			g.fillRect(0, 0, d.width, d.height);
		
	}

}
