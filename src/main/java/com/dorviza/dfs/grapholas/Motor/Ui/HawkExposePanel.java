/*
 * Builds the exposure panel: a header strip with the title and the auto and force-auto toggle
 * buttons on the right, and an ExposeCardPanel below it that switches between auto, manual and run
 * views. The constructor sizes everything from the look-and-feel boxes in model.hlf, and setLayout
 * creates the task areas for imaging, remaining time, XPS and washer text. The setters route
 * progress, time and action text into the run card or these areas. The state setters write AutoOn
 * and ForceAutoOn into model.md.mdef, so the shared settings and the button icons and labels stay
 * in step.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.CrystalProgressBar;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkJobCell;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Motor.Models.ProgressTask;
import com.dorviza.dfs.grapholas.Motor.Models.SingleProgressTask;
import com.dorviza.dfs.grapholas.Motor.Models.UserTaskArea;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HawkExposePanel extends JPanel {

	private static final long serialVersionUID = 98654544566L;

	ExposeModel model;
	
	HawkLandF lf;

	public JLabel la1, la2;

	public Dimension size = null;

	public IBox bounds, head;

	public boolean selected = false, showProgress, enabled = true;

	public HawkButton auto, fullAuto;

	public HawkTaskArea foot, imageLabel, xps, washer;

	public ProgressTask pTask;

	public SingleProgressTask sTask;

	public CrystalProgressBar cbar;

	public HawkJobCell uvInfo;

	HawkToggleButton tbt,tbt2;

	private ExposeCardPanel card;

	Timer heartbeat;

	String title="";
	
	public HawkExposePanel(ExposeModel model,String title) {

		setLayout(null);
		this.title=title;

		this.model = model;
		
		lf=model.hlf;
		
		// Panel bounds come from the look-and-feel expose area; head spans the full width at the
		// header height and is reused by paintComponent to fill and title the header strip.
		bounds = model.hlf.getBounds(lf.exposePanel.getX().intValue(),
				lf.exposePanel.getY().intValue(),
				lf.exposePanel.getWidth().intValue(), lf.exposePanel.getHeight()
						.intValue());
		head = lf.getMBounds(0, 0, lf.exposePanel.getWidth().intValue(), lf.exposePanelHeadder.height);

		setBounds(bounds.getX().intValue(), bounds.getY().intValue(), bounds.getWidth().intValue(),
				bounds.getHeight().intValue()-2);

		// setLayout must run before imageLabel.setText below, because it is what creates
		// imageLabel, foot, xps and washer.
		setLayout();
		

		pTask = new ProgressTask(model.isCrystal,model.md);

		imageLabel.setText("Imaging");
		
			card = new ExposeCardPanel(model,this);

			IBox ib = lf.getMBounds(0, lf.exposePanelHeadder.height
					, lf.exposePanel.getWidth().intValue(),
					lf.exposePanel.getHeight().intValue() - lf.exposePanelHeadder.height);
			
			// The card area starts under the header, shifted one pixel right and one pixel up, and
			// is narrowed by three pixels and shortened by two.
			card.setBounds(ib.getX().intValue()+1,
					ib.getY().intValue()-1,
					ib.getWidth().intValue()-3,
					ib.getHeight().intValue()-2);

			add(card);


		auto = new HawkButton(model.autobt,model.hlf);
		auto.setFont(model.hlf.exposerHeadderFont);
		auto.orientation=1;

		auto.fg= model.hlf.exposePanelHeadFGColor;
		
		auto.disBG = lf.tableBgHeadder;
		auto.enaBG = lf.tableBgHeadder;

		
		auto.fillComplete = true;

		
		
		// The width is measured over both state texts, on and off, via getStringLength; the icon
		// width and a 50-unit margin are then added, and getCellX turns the result into the cell
		// units that getMBounds expects.
		int len=model.getStringLength(model.hlf.exposerHeadderFont,
				model.md.evo.blang.getText(1231),
				model.md.evo.blang.getText(1232));
		
				len+=model.autobt.getIcon().getIconWidth();		
		len+=50;

		double cw = model.hlf.getCellX(len);
		// Right-aligns auto: its left edge is the panel width minus its own width, and autoX keeps
		// that edge.
		double cx = lf.exposePanel.getWidth().intValue()-cw;

		IBox bd = model.hlf.getMBounds(cx, 0, cw, 3);

		autoX = bd.getX().intValue();

		auto.setBounds(bd.getX().intValue(), bd.getY().intValue()+1,
				bd.getWidth().intValue()-1, bd.getHeight().intValue());
		add(auto);
		setAutoState(model.md.mdef.AutoOn);
		
		
		fullAuto  = new HawkButton(model.forceAuto,model.hlf);
		fullAuto.setFont(model.hlf.exposerHeadderFont);
		fullAuto.orientation=1;

		fullAuto.fg= model.hlf.exposePanelHeadFGColor;
		
		fullAuto.disBG = lf.tableBgHeadder;
		fullAuto.enaBG = lf.tableBgHeadder;

		
		fullAuto.fillComplete = true;

	
		
		  len=model.getStringLength(model.hlf.exposerHeadderFont,
				model.md.evo.blang.getText(1285),
				model.md.evo.blang.getText(1286));
		
				len+=model.forceAuto.getIcon().getIconWidth();		
		len+=50;

		  cw = model.hlf.getCellX(len);
		 // fullAuto is placed two of its own widths in from the right edge, to the left of auto.
		 cx = lf.exposePanel.getWidth().intValue()-2*cw;

		  bd = model.hlf.getMBounds(cx, 0, cw, 3);

	
		fullAuto.setBounds(bd.getX().intValue(), bd.getY().intValue()+1,
				bd.getWidth().intValue()-1, bd.getHeight().intValue());
		
		
		// fullAuto is only added when the properties allow all plates for XPS, but its state is
		// still applied, so ForceAutoOn and the shared label are set either way.
		if(model.md.mProps.allowAllPlatesForXPS) add(fullAuto);
		setFullAutoState(model.md.mdef.ForceAutoOn);
		
		

		this.model.uta = new UserTaskArea(model);

		// The first card follows the stored AutoOn flag, which setAutoState has just written.
		card.switchToCard( model.md.mdef.AutoOn?ExposeCardPanel.AUTO:ExposeCardPanel.MANUAL);

	
	
		repaint();

	}

	/**
	 * Left edge of the auto button in pixels, recorded by the constructor.
	 */
	int autoX=0;

	public void switchToCard(int c) {

		card.switchToCard(c);

	}

	/**
	 * Each accessor casts a fixed slot of card.cards, so the card panel must hold these UI types
	 * at the RUN, AUTO and MANUAL indexes or a ClassCastException follows.
	 */
	public CrystalRun_Ui getRunUi() {
		return (CrystalRun_Ui) card.cards[ExposeCardPanel.RUN];
	}

	public CrystalAuto_Ui getAutoUi() {
		return (CrystalAuto_Ui) card.cards[ExposeCardPanel.AUTO];
	}

	public CrystalManual_Ui getManualUi() {
		return (CrystalManual_Ui) card.cards[ExposeCardPanel.MANUAL];
	}
	
	public void setAutoState(boolean b) {
		
		// The flag is written to the shared defaults first and the icon and label are then chosen
		// from it, so the button shows what is stored.
		model.md.mdef.AutoOn = b;
		auto.setIcon(model.md.mdef.AutoOn?model.hlf.gv_3:model.hlf.gv_4);
		model.autobt.setLabelText(model.md.mdef.AutoOn?model.md.evo.blang.getText(1231):
			model.md.evo.blang.getText(1232));
	}
	
	public void setFullAutoState(boolean b) {
		
		model.md.mdef.ForceAutoOn = b;
		// The icon pair depends on whether the force-auto model is enabled, so the disabled look
		// is chosen here rather than by the button.
		if(model.forceAuto.isEnabled()){
		
		fullAuto.setIcon(model.md.mdef.ForceAutoOn?model.hlf.gv_3:model.hlf.gv_4);
		}
		else{
			fullAuto.setIcon(model.md.mdef.ForceAutoOn?model.hlf.gv_5:model.hlf.gv_6);
		}
		model.forceAuto.setLabelText(model.md.mdef.ForceAutoOn?model.md.evo.blang.getText(1285):
			model.md.evo.blang.getText(1286));
	}
		

	/**
	 * Takes a StateChangeListener and discards it; no listener is registered.
	 */
	public void addFocusListener(StateChangeListener li) {

		
	}

	public void setValue(int percent) {


		// Progress is drawn on the run card's progress bar through pTask, and percent is passed on
		// unchanged.
		pTask.setProgressPercent(getRunUi().progress, percent);
		
		repaint();

	}

	public void setVisability() {

		boolean idle = model.getMStatus() == 0;

		boolean idlestate = !model.autoBusy();
		idlestate &= !model.md.crystalAutoInProgress&&!model.md.semiAutoInProgress;
		boolean lock = model.getMStatus() == 3;

		if(lock&&idlestate) idle=true;
		else idle &= idlestate;

		if (model.isCrystal) {

			
			CrystalRun_Ui ui=model.md.ui.getExposeUi().expose.getRunUi();
			
			// Status 2 is treated as paused; the run UI is reached through the model's global UI
			// path rather than the local card.
			boolean pause = model.getMStatus() == 2;
			ui.setVisability(pause);

		}
		

		// auto is shown when a capl exists or testCapl is set; fullAuto also needs pconnected, so
		// it can be hidden while auto is visible.
		boolean hasCapl=   model.md.capl!=null||model.md.mProps.testCapl;

		boolean vis=hasCapl;

		auto.setVisible(  vis);

		fullAuto.setVisible( vis&&model.md.pconnected);

		repaint();

	}

	public void showProgress(boolean b) {
		
		showProgress=b;
		
		setVisability();
		
	}

	public void setRemainingTimeString(String s) {

		CrystalRun_Ui ui = getRunUi();

		ui.time.setText(s);

	}
	
	public void setTimeString(String s) {
		setTimeString(s,null);
	}

	public void setTimeString(String s,String value) {
		
		String st=s;
		
		Printf pr=new Printf();
		
		// When value is given, Printf.print substitutes it into s; the result is then passed
		// through printHtml before it goes on the run card's action label, and the one-argument
		// form passes null and skips the substitution.
		if(value!=null) st=pr.print(s, new String[] { value });

		CrystalRun_Ui ui = getRunUi();
		ui.action.setText(pr.printHtml(st));

	}

	public void setActionLabel(String s,String value) {
		
		
		String st=s;
		Printf pr=new Printf();
		if(value!=null) st=pr.print(s, new String[] { value });
		
		
		imageLabel.setText(pr.printHtml(st));

	}
	

	public void setActionLabel(String s) {

		// Unlike the two-argument form, this sets the text raw, with no Printf substitution or
		// HTML conversion.
		imageLabel.setText(s);
		
	}

	public void setStringPainted(boolean b) {

		foot.isStringPainted = b;
		repaint();

	}

	public void enableJobBar(boolean b) {

		getRunUi().progress.setEnabled(b);

	}

	/**
	 * Creates the task areas and the job cell that the rest of the class writes into; none of them
	 * is added to the panel here.
	 */
	private void setLayout() {

		// use double values for these cords, you have no resolution for that
		// small values.

		double w = model.hlf.exposePanel.getWidth().intValue();

		double eCol1 = 0;
		double eCol2 = model.hlf.eCol1W;

		double x = eCol1;
		double y = model.hlf.exposePanelLoadArea.getY().doubleValue();
		double h = model.hlf.exposePanelLoadArea.getHeight().doubleValue();

		// imageLabel sits in the second column at the load-area position and height, eCol2W wide.
		imageLabel = new HawkTaskArea(model.hlf, new DBox(eCol2, y, model.hlf.eCol2W,
				h), model.hlf.exposerTaskFont, true);

		imageLabel.orientation=1;
		y += model.hlf.egap + h;
		
		y += model.hlf.egap + h+0.2;
		h = model.hlf.exposePanelProgressArea.getHeight().doubleValue();

		foot = new HawkTaskArea(model.hlf, model.hlf.exposePanelRTimeArea,
				model.hlf.exposerRemainingFont, true);

		// HawkJobCell gets four-slot text and icon arrays; only text slot 1, which is empty, and
		// icon slot 3 are filled, and the rest stay null.
		String[] t=new String[4];

		t[1]="";

		ImageIcon[] i=new ImageIcon[4];

		i[3]=lf.justI[1];

		IBox bnds = model.hlf.getMBounds(0, 31.5,
				model.hlf.exposePanel.getWidth().intValue()-3,
				2);
		uvInfo = new HawkJobCell(bnds,lf,
				lf.cfonts, t,i, 1);

		xps=new HawkTaskArea(model.hlf, model.hlf.exposeXPSTaskArea,
		model.hlf.exposerTaskFont, true);

		washer=new HawkTaskArea(model.hlf, model.hlf.exposeWasherTaskArea,
		model.hlf.exposerTaskFont, true);

		y = model.hlf.exposePanelButtonAreaPosition.height;

		 
		double sbtW = model.hlf.exposeStartButton.width+3;

		x = (w - sbtW) / 2;
		
		x = 4.5;
		
		y = 23;
		

		bnds = model.hlf.getMBounds(x, y, 2, 2);
	}

	public void setWasherState(String text){

		washer.setText("Washer: "+text);

		repaint();
	}

	
	private String actualText="";

	public void updateXPSState(){

		// The XPS line joins the model's xpsStatus with the last text given to setUVData, so
		// either update rewrites the whole line.
		xps.setText("XPS:"+model.xpsStatus+". "+actualText);
		
		repaint();
	}

	public void updatePHState(){

		// Only re-enables the start button through the model; no other state is read.
		model.enableStartButton(true);

	}

	public void setUVData(String text) {


		actualText=text;
		
		updateXPSState();
		
	}

	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		
		g.setColor(lf.exposePanelBGColor);
		
		int h=bounds.getHeight().intValue();

		g.setColor(lf.egOutLine);
		// The outline covers the full bounds, and the header fill sits inside it, one pixel in
		// from the top and left edges.
		g.drawRect(0, 0, bounds.getWidth().intValue()-1, h - 1);

		g.setColor(lf.tableBgHeadder);
		g.fillRect(1, 1, head.getWidth().intValue()-2, head
				.getHeight().intValue()-1);
		
		g.setColor(lf.exposePanelHeadFGColor);
		g.setFont(lf.exposerHeadderFont);
		Graphics2D g2 = lf.getGraphics2D(g);

		// The title is drawn with a 30-pixel left inset inside the header box.
		int gap=30;
		IBox ib = new IBox(head.getX().intValue() + gap, head.getY().intValue(),
				head.getWidth().intValue() - gap,
		head.getHeight().intValue());
		
		HawkJobCell.drawAString(g2, lf.exposerHeadderFont, ib, title, 0, 0);

	}

}
