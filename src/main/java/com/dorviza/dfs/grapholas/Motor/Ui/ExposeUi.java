/*
 * Builds and holds the Swing widgets for an exposure control screen from an ExposeModel. The
 * constructor creates arrays of buttons, toggle buttons, labels, combo panels and one dimension
 * text panel, each from the model's matching array. createHawkPanel fills a fixed array of card
 * panels indexed by the int constants, installs cui as the content pane, shows the expose card and
 * starts a java.util.Timer that refreshes the clock text every minute; switchToCard then shows
 * cards by index. createPanel instead stacks a box-layout screen from the helper methods, while
 * the inner TPPanel places the same widgets at absolute positions read from lay.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.CardPanel;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyLabel;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.HawkUV.Ui.SetClock_Ui;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Motor.Models.PositionObject;
import com.dorviza.dfs.grapholas.Motor.Models.TPLayout;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXCollapsiblePane;

public class ExposeUi extends CardPanel {
	
		public MyButton myb[];
		public MyToggleButton mtb[];

		public MyLabel mla[];
		public MyLabel jla[];
		public MyComboPanel combo[];
		public JXCollapsiblePane bot;
		public JXCollapsiblePane prog;
		DimensionTextPanel dtp[];
		ExposeModel model;
		public JTextField tf1;
		public JTextField tf2;
		TPLayout lay;

		/**
		 * Each constant is an index into cards and a case in switchToCard.
		 */
		public static final int EXPOSE = 0;
		public static final int MACHINESTATE = 1;
		public static final int TOOLS = 2;
		public static final int SERVICE = 3;
		public static final int FOCUSSEARCH = 4;
		public static final int PLATESELECTION = 5;
		public static final int ADVANCEDFOCUS = 6;
		public static final int FOCUSSELECTION = 7;
		public static final int FOCUSDENSITYSELECTION = 8;
		public static final int PREFERENCES = 9;
		public static final int LANGUAGESELECTION = 10;
		public static final int BOOSTEDITOR = 11;
		public static final int BOOSTSELECT = 12;
		public static final int AUTOTOOL = 13;
		public static final int SETCLOCK = 14;
		public static final int PLATEEDITOR = 15;
		public static final int ADDPLATE = 16;
		
		/**
		 * Length of cards; it must stay one more than the highest index above (16), or the
		 * matching slot assignment throws ArrayIndexOutOfBoundsException.
		 */
		public static final int MAXCards = 17;
		
		public JPanel[] cards;
		
		/**
		 * Created in the constructor but only scheduled in createHawkPanel.
		 */
		Timer clT;

		public CDI_UI cui;

		private static final long serialVersionUID = 9876497864343243L;

		public ExposeUi(ExposeModel model) {
			this.model = model;
			// Only one panel, built from model.dm[0]; when that model is not editable its text
			// field takes model.md's background.
			dtp = new DimensionTextPanel[1];
			for (int i = 0; i < 1; i++) {
				dtp[i] = new DimensionTextPanel(model.dm[i]);
				if (!model.dm[i].isEditable()) {
					dtp[i].ptf.setBackground(model.md.getBackground());
				}
			}
			
			clT = new Timer();
			// tf1 and tf2 are read-only, borderless and use the window background, so they show as
			// plain text rather than input boxes.
			tf1 = new JTextField("", 10);
			tf2 = new JTextField("", 10);
			tf1.setEditable(false);
			tf1.setBorder(BorderFactory.createEmptyBorder());
			tf1.setBackground(model.md.getBackground());
			
			tf2.setEditable(false);
			tf2.setBorder(BorderFactory.createEmptyBorder());
			tf2.setBackground(model.md.getBackground());
			
			
			// combo[1] is shown in doNewTopPanel only when showDefocus is set; combo[0] is always
			// added there but hidden.
			combo = new MyComboPanel[2];
			for (int i = 0; i < 2; i++) {
				combo[i] = new MyComboPanel(model.cm[i]);
			}

			mtb = new MyToggleButton[1];
			for (int i = 0; i < 1; i++) {
				mtb[i] = new MyToggleButton(model.tm[i]);
				mtb[i].setContentAreaFilled(false);
			}

			// pbt is 30x30 for toolbar icons, pbb is 90x25 for text buttons and pbm is 50x50 for
			// the large start, stop and cancel style buttons.
			Dimension pbt = new Dimension(30, 30);
			Dimension pbb = new Dimension(90, 25);
			Dimension pbm = new Dimension(50, 50);

			// model.bm must hold at least 17 entries. Index 16 fails the first test because of i
			// != 16 and falls into the large-icon branch.
			myb = new MyButton[17];
			for (int i = 0; i < 17; i++) {
				myb[i] = new MyButton(model.bm[i]);
				// toolbar icon buttons from index 7 on, large icon buttons 3..5 and 16, plain text buttons otherwise
				if (i >= 7 && i != 16) {
					myb[i].setContentAreaFilled(false);
					myb[i].setFocusPainted(false);
					myb[i].setBorderPainted(false);
					// The cast requires any model icon to be an ImageIcon; a null icon just leaves
					// no pressed image.
					ImageIcon icon = (ImageIcon) (model.bm[i].getIcon());
					if (icon != null) {
						myb[i].setPressedImage(icon.getImage());
					}
					if (i == 7) {
						// Index 7 gets a 60x30 slot, twice the width of the other toolbar icons.
						GLF.setComponentSizeForToolbar(myb[i], new Dimension(60,pbt.height));
					} else {
						GLF.setComponentSizeForToolbar(myb[i], pbt);
					}
				}else if (i==3 || i==4 || i==5 || i==16){
					GLF.setComponentSizeForToolbar(myb[i], pbm);
					myb[i].setContentAreaFilled(false);
					myb[i].setFocusPainted(false);
					myb[i].setBorderPainted(false);
					ImageIcon icon = (ImageIcon) (model.bm[i].getIcon());
					if (icon != null) {
						myb[i].setPressedImage(icon.getImage());
					}
				} else if(i==0 || i==1 || i==2 || i==6){
					GLF.setComponentSizeForToolbar(myb[i], pbb);
				}
			}

			// Captions 2, 3, 4 and 10 sit under buttons 3, 4, 5 and 16 in getMachineButtons, so
			// they get a fixed 100x25 centred slot.
			mla = new MyLabel[11];
			for (int i = 0; i < 11; i++) {
				mla[i] = new MyLabel(model.lm[i]);
				if(i==2 || i==3 
						|| i==4 || i==10){
					GLF.setComponentSizeForToolbar(mla[i], new Dimension(100, pbb.height));
					mla[i].setHorizontalAlignment(SwingConstants.CENTER);
				}
			}
			
			jla = new MyLabel[8];
			for (int i = 0; i < 8; i++) {
				jla[i] = new MyLabel(model.jl[i]);
			}
		}

		/**
		 * Both strings are formatted from the same millisecond value so the short time and full
		 * date always agree. With h24 false, 14:05 gives "02:05 PM" in an English locale; with h24
		 * true it gives "14:05". Runs directly from createHawkPanel and from CTimer, and needs the
		 * expose and preferences cards to exist.
		 */
		public void setClock() {
			Date d = new Date();
			long time = d.getTime();
			SimpleDateFormat datef = null;
			SimpleDateFormat dd = null;

			if (!model.md.mdef.h24) {
				datef = new SimpleDateFormat("hh:mm a");
				dd = new SimpleDateFormat("MM/dd/yy hh:mm a");
			} else {
				datef = new SimpleDateFormat("HH:mm");
				dd = new SimpleDateFormat("MM/dd/yy HH:mm");
			}
			String t = datef.format(new Date(time));
			String s = dd.format(new Date(time));
			getExposeUi().menu.setTime(t);
			getOptionsUi().setDateString(s);
		}

		/**
		 * Does nothing unless crystalShowPosition is set; any exception, such as cards not yet
		 * built, is caught and the update is dropped.
		 */
		public void setAxPos(String t) {
			if(!model.md.mProps.crystalShowPosition)
				return;
		    
			try{
				getExposeUi().menu.setPosition(t);
			}catch(Exception e){
				
			}
		}
		
		/**
		 * Same as setAxPos but with no property check.
		 */
		public void setVacuum(String t) {
			try{
				getExposeUi().menu.setVacuum(t);
			}catch(Exception e){
				
			}
		}

		/**
		 * Each typed getter casts its slot; before createHawkPanel cards is null and these throw
		 * NullPointerException.
		 */
		public HawkExposeUi getExposeUi(){
			return (HawkExposeUi)cards[EXPOSE];
		}
		
		public CrystalBoostEditUi getCrystalBoostEditUi(){
			return (CrystalBoostEditUi)cards[BOOSTEDITOR];
		}
		
		public CrystalPlateEditUi getCrystalPlateEditUi(){
			return (CrystalPlateEditUi)cards[PLATEEDITOR];
		}
		
		public CrystalAddPlateUi getCrystalAddPlateUi(){
			return (CrystalAddPlateUi)cards[ADDPLATE];
		}
		
		public AutoToolUi getAutoToolUi(){
			return (AutoToolUi)cards[AUTOTOOL];
		}
		
		public SetClock_Ui getClockUi(){
			return (SetClock_Ui)cards[SETCLOCK];
		}
		
		public BoostSelectionUi getBoostSelectionUi(){
			return (BoostSelectionUi)cards[BOOSTSELECT];
		}
		
		public CrystalLanguageSelectionUi getLanguageSelectionUi(){
			return (CrystalLanguageSelectionUi)cards[LANGUAGESELECTION];
		}
		
		public CrystalPlateSelectionUi getPlateSelectionUi(){
			return (CrystalPlateSelectionUi)cards[PLATESELECTION];
		}
		
		public CrystalAdvancedFocusUi getAdvanvedFocusUi(){
			return (CrystalAdvancedFocusUi)cards[ADVANCEDFOCUS];
		}
		
		public CrystalFocusSelectionUi getFocusSelectionUi(){
			return (CrystalFocusSelectionUi)cards[FOCUSSELECTION];
		}
		
		/**
		 * Reaches through the expose card's expose panel; any failure on the way returns null, so
		 * callers must check for null.
		 */
		public CrystalManual_Ui getManualUi(){
			try {
				HawkExposeUi u = (HawkExposeUi)cards[EXPOSE];
				HawkExposePanel uc = u.expose;
				return uc.getManualUi();
			} catch (Exception e) {
				return null;
			}
		}
		
		public CrystalFocusDensitySelectionUi getFocusDensitySelectionUi(){
			return (CrystalFocusDensitySelectionUi)cards[FOCUSDENSITYSELECTION];
		}
		
		public HawkToolsUi getToolsUi(){
			return (HawkToolsUi)cards[TOOLS];
		}
		public CrystalMachineUi getMachineUi(){
			return (CrystalMachineUi)cards[MACHINESTATE];
		}
		
		public CrystalServiceUi getServiceUi(){
			return (CrystalServiceUi)cards[SERVICE];
		}
		
		public CrystalOptionsUi getOptionsUi(){
			return (CrystalOptionsUi)cards[PREFERENCES];
		}
		
		public CrystalFocusUi getFocusUi(){
			return (CrystalFocusUi)cards[FOCUSSEARCH];
		}

		/**
		 * Sets ignoreEvents before any card is built. Every one of the 17 slots is filled before
		 * setContentPane and showCard, and setClock needs the expose and preferences cards, so the
		 * clock calls must stay after the slot assignments.
		 */
		public void createHawkPanel() {
			model.md.ignoreEvents = true;
			// Copies HawkLandF.dim so later changes to the expose card's size do not touch the
			// shared dimension.
			Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);

			cui = new CDI_UI(model);
			cards = new JPanel[MAXCards];
			
			
			
			cards[EXPOSE] = new HawkExposeUi(model);
			HawkExposeUi hui = getExposeUi();
			// The expose card registers itself as focus listener on its own expose panel.
			hui.expose.addFocusListener(hui);
			hui.setSize(d);
			hui.setMinimumSize(d);
			hui.setPreferredSize(d);
			cards[TOOLS] = new HawkToolsUi(model);
			HawkToolsUi htu = getToolsUi();
			
			cards[SERVICE] = new CrystalServiceUi(model);
			cards[FOCUSSEARCH] = new CrystalFocusUi(model);

			cards[PLATESELECTION] = new CrystalPlateSelectionUi(model);
			cards[ADVANCEDFOCUS] = new CrystalAdvancedFocusUi(model);
			cards[FOCUSSELECTION] = new CrystalFocusSelectionUi(model);
			cards[FOCUSDENSITYSELECTION] = new CrystalFocusDensitySelectionUi(model);
			cards[PREFERENCES] = new CrystalOptionsUi(model);
			cards[MACHINESTATE] = new CrystalMachineUi(model);
			cards[LANGUAGESELECTION] = new CrystalLanguageSelectionUi(model);
			cards[BOOSTEDITOR] = new CrystalBoostEditUi(model);
			cards[BOOSTSELECT] = new BoostSelectionUi(model);
			cards[AUTOTOOL] = new AutoToolUi(model);
			cards[SETCLOCK] = new SetClock_Ui(model.clkBack, model.clkSet, model.amPm, model.md.evo.blang,model.hlf);
			cards[PLATEEDITOR] = new CrystalPlateEditUi(model);
			cards[ADDPLATE] = new CrystalAddPlateUi(model);
			
			
			model.md.setContentPane(cui);
			
			showCard(cards[EXPOSE]);
			htu.setTitleString(model.md.evo.blang.getText(1151));
			model.showMaintenance(false);
			
			model.options_model.tbt[CrystalOptions_Model.AUTOHOME].setSelected(model.md.mdef.getAutoHome());
			model.options_model.tbt[CrystalOptions_Model.TIMESTAMP].setSelected(model.md.mdef.doTimestamp);
			model.setString("Test Time 12:34!");
			setClock();
			// Delay 0 and period 60 * 1000 = 60000 ms: runs once at once on the timer thread, then
			// once a minute.
			clT.schedule(new CTimer(), 0, 60 * 1000);
			model.setXPSState(model.md.mdef.AutoOn);
		}

		
		public void resetMousePosition(){
		}

		/**
		 * Each case shows cards[card]; only SETCLOCK does extra work, refreshing the clock
		 * editor's time before it appears. An index outside 0..16 matches no case, so nothing
		 * changes except the repaint.
		 */
		public void switchToCard(int card) {
			resetMousePosition();
			
			
			
			switch (card) {
			case EXPOSE:
				showCard(cards[card]);
				break;
			case TOOLS:
				showCard(cards[card]);
				break;
			case MACHINESTATE:
				showCard(cards[card]);
				break;
			case SERVICE:
				showCard(cards[card]);
				break;
			case FOCUSSEARCH:
				showCard(cards[card]);
				break;
				
			case PLATESELECTION:
				showCard(cards[card]);
				break;
			case ADVANCEDFOCUS:
				showCard(cards[card]);
				break;
			case FOCUSSELECTION:
				showCard(cards[card]);
				break;
			case FOCUSDENSITYSELECTION:
				showCard(cards[card]);
				break;
			case PREFERENCES:
				showCard(cards[card]);
				break;

			case LANGUAGESELECTION:
				showCard(cards[card]);
				break;
				
			case BOOSTEDITOR:
				showCard(cards[card]);
				break;
			case BOOSTSELECT:
				showCard(cards[card]);
				break;
			case AUTOTOOL:
				showCard(cards[card]);
				break;
			case SETCLOCK:
				SetClock_Ui ui = getClockUi();
				ui.updateTime();
				showCard(cards[card]);
				break;
			case PLATEEDITOR:
				showCard(cards[card]);
				break;
			case ADDPLATE:
				showCard(cards[card]);
				break;
			
			}
			
			
			repaint();
		}

		/**
		 * setProgressPanel must run before prog is added below, since it creates prog. The
		 * sections are stacked top to bottom: motor status, pressure and axis, progress, job
		 * display, machine buttons, status bar, each separated by 5 px struts and separators.
		 */
		public void createPanel() {
			model.md.ignoreEvents = true;

			JPanel pane = new JPanel();
			setProgressPanel(model);
			pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));

			pane.add(doNewTopPanel());
			pane.add(Box.createVerticalStrut(5));
			pane.add(new JSeparator(SwingConstants.HORIZONTAL));

			pane.add(Box.createVerticalStrut(5));
			pane.add(getPressureAndAxisPanel(model));
			pane.add(Box.createVerticalStrut(5));
			pane.add(new JSeparator(SwingConstants.HORIZONTAL));

			pane.add(Box.createVerticalStrut(5));
			pane.add(prog);
			pane.add(Box.createVerticalStrut(5));
			pane.add(getJobDisplay(model));
			pane.add(Box.createVerticalStrut(5));

			pane.add(new JSeparator(SwingConstants.HORIZONTAL));

			pane.add(Box.createVerticalStrut(5));

			// A non-master view gets no start, stop or cancel buttons and has its menu disabled
			// instead.
			if (model.md.master) {
				pane.add(getMachineButtons(model));
			} else {
				model.md.menuEnable(false);
			}

			pane.add(new JSeparator(SwingConstants.HORIZONTAL));
			pane.add(buildStatusUi());

			model.md.getContentPane().add(pane);
		}

		/**
		 * Each button sits above its caption in a BorderLayout cell. The extra load button and its
		 * caption appear only when sapl is non-null and semiCanLoad is set.
		 */
		public JComponent getMachineButtons(ExposeModel model) {
			JPanel pane = new JPanel();
			JPanel sta = new JPanel();
			JPanel sto = new JPanel();
			JPanel can = new JPanel();
			JPanel sts = new JPanel();
			sts.setLayout(new BorderLayout());
			sta.setLayout(new BorderLayout());
			sto.setLayout(new BorderLayout());
			can.setLayout(new BorderLayout());
			
			if(this.model.md.sapl!=null && model.md.mProps.semiCanLoad){
				sts.add(BorderLayout.NORTH, myb[16]);
				sts.add(BorderLayout.SOUTH, mla[10]);
			}
			
			sta.add(BorderLayout.NORTH, myb[3]);
			sta.add(BorderLayout.SOUTH, mla[2]);

			sto.add(BorderLayout.NORTH, myb[4]);
			sto.add(BorderLayout.SOUTH, mla[3]);

			can.add(BorderLayout.NORTH, myb[5]);
			can.add(BorderLayout.SOUTH, mla[4]);

			pane.add(sts);
			pane.add(sta);
			pane.add(sto);
			pane.add(can);
			return pane;
		}

		/**
		 * Replaces prog on each call with a new collapsible pane wrapping the shared progress bar.
		 */
		public void setProgressPanel(ExposeModel model) {
			prog = new JXCollapsiblePane();
			prog.add(model.md.progressBar);
		}

		/**
		 * The outer empty border of 4 px surrounds a lowered bevel; the glue pushes mla[7] to the
		 * right end while mla[5] and mla[6] stay left. setStatusBar runs after the labels are
		 * placed.
		 */
		public JComponent buildStatusUi() {
			int gap = 4;
			Border bdr = BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(gap, gap, gap, gap), BorderFactory
					.createBevelBorder(BevelBorder.LOWERED));
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.add(mla[5]);
			mla[5].setBorder(bdr);
			p.add(Box.createHorizontalStrut(5));
			p.add(mla[6]);
			mla[6].setBorder(bdr);
			p.add(Box.createHorizontalStrut(5));
			p.add(Box.createGlue());
			p.add(mla[7]);
			mla[7].setBorder(bdr);
			model.setStatusBar();

			return p;
		}

		/**
		 * Uses a null layout, so every child is sized and placed by setBounds from positions in
		 * lay.
		 */
		class TPPanel extends JPanel {
			private static final long serialVersionUID = 897254232334L;

			public TPPanel(ExposeModel model) {
				setLayout(null);
				// The DLRG variant shows only the motor status icons; everything else is laid out
				// absolutely below.
				if (model.md.isDLRG()) {
					add(getMotorStatus(model));
				} else {
					int h = 30;
					int frame = 5;
					int y = (lay.statusDim.h - h) / 2;
					PositionObject sm = lay.menuBar;
					model.md.mb.setBounds(sm.x, sm.y, sm.w, sm.h);
					add(model.md.mb);
					JComponent c[] = new JComponent[9];
					c[0] = myb[7];
					c[1] = myb[12];
					c[2] = myb[8];
					c[3] = myb[10];
					c[4] = myb[9];
					c[5] = myb[13];
					c[6] = myb[11];
					c[7] = myb[14];
					c[8] = myb[15];
					PositionObject s = lay.statusIcon;
					int x = s.x;
					// Icons advance by frame + s.w; with s.x = 10 and s.w = 30 they land at 10,
					// 45, 80 and so on. The order matches getMotorStatus.
					for (int n = 0; n < c.length; n++) {
						c[n].setBounds(x, s.y, s.w, s.h);
						add(c[n]);
						x += frame + s.w;
					}

					JComponent dc = combo[0].combo;
					JComponent dla = combo[0].la;
					s = lay.drumPos;
					dc.setBounds(s.x, s.y, s.w, s.h);
					// The caption is raised by la_offset.h above its combo; the visibility changes
					// are wrapped in ignoreEvents so they fire no model updates.
					dla.setBounds(s.x, s.y - lay.la_offset.h, s.w, s.h);
					model.md.ignoreEvents = true;
					combo[0].la.setVisible(false);
					combo[0].combo.setVisible(false);
					model.md.ignoreEvents = false;
					JComponent aa = myb[0];
					JComponent ala = mla[9];
					JComponent aItf = dtp[0].ptf;
					s = lay.targetPos;
					aItf.setBounds(s.x, s.y, s.w, s.h);
					add(aItf);
					// The target caption sits la_offset.h above the field and is 50 px wider than
					// it.
					ala.setBounds(s.x, s.y - lay.la_offset.h, s.w + 50, s.h);
					add(ala);
					x = s.x + s.w + 2 * frame;
					// This second assignment is the one used: the home button starts 3 * frame =
					// 15 px right of the target field and, with y below, 10 px above it.
					x = s.x + s.w + 3 * frame;
					y = s.y - 2 * frame;
					s = lay.homePos;
					aa.setBounds(x, y, s.w, s.h);
					add(aa);
					s = lay.jobTable;
					model.jjp.setBounds(s.x, s.y, s.w, s.h);

					add(model.jjp);
					s = lay.jobButtons;
					myb[2].setBorder(BorderFactory
							.createLineBorder(Color.black));
					myb[2].setBounds(s.x, s.y, s.w, s.h);
					add(myb[2]);
					// Job buttons stack downward, each 2 * frame + s.h below the previous one.
					y = s.y + 2 * frame + s.h;
					myb[1].setBounds(s.x, y, s.w, s.h);
					add(myb[1]);
					y += 2 * frame + s.h;
					myb[6].setBounds(s.x, y, s.w, s.h);
					add(myb[6]);
					// Start, stop and cancel are placed in a row separated by startGap.w, and only
					// in the master view.
					if (model.md.master) {
						s = lay.startButton;
						myb[3].setBounds(s.x, s.y, s.w, s.h);
						add(myb[3]);
						PositionObject g = lay.startGap;
						x = s.x + s.w + g.w;
						myb[4].setBounds(x, s.y, s.w, s.h);
						add(myb[4]);
						x += s.w + g.w;
						myb[5].setBounds(x, s.y, s.w, s.h);
						add(myb[5]);
					}
					s = lay.progressBar;
					model.md.progressBar.setBounds(s.x, s.y, s.w, s.h);
					add(model.md.progressBar);
				}

				// statusBar runs after the main layout so the status row is added last.
				statusBar();
				model.md.setValues();
			}
			
			/**
			 * The first label goes at statusPos; the value labels then run right from statusRight,
			 * each advancing by frame + s.w, with a 25 px direction icon placed just left of the x
			 * and y value labels and the circle value label.
			 */
			private void statusBar(){
				int frame = 5;
				PositionObject s = lay.statusPos;
				Font f = model.md.globalFont;
				// Keeps the style of the global font but forces Helvetica at 14 pt.
				Font ft = new Font("Helvetica", f.getStyle(), 14);
				jla[0].la.setFont(ft);
				jla[0].la.setBounds(s.x, s.y, s.w, s.h);
				add(jla[0].la);
				s = lay.statusRight;
				int x = s.x;
				ImageIcon icon = Converter.getIcon(model.md, model.md.evo.glf.mtb_xdir);
				jla[5].la.setBounds(x, s.y, s.w, s.h);
				jla[5].la.setFont(ft);
				add(jla[5].la);
				JLabel wic = new JLabel(icon);
				int ic_off = 25;
				wic.setBounds(x - ic_off, s.y, ic_off, s.h);
				add(wic);
				x += frame + s.w;
				jla[6].la.setBounds(x, s.y, s.w, s.h);
				jla[6].la.setFont(ft);
				add(jla[6].la);
				icon = Converter.getIcon(model.md, model.md.evo.glf.mtb_ydir);
				JLabel hic = new JLabel(icon);
				hic.setBounds(x - ic_off, s.y, ic_off, s.h);
				add(hic);
				x += frame + s.w;
				jla[3].la.setBounds(x, s.y, s.w, s.h);
				add(jla[3].la);
				jla[3].la.setFont(ft);
				icon = Converter.getIcon(model.md, model.md.evo.glf.mtb_circ);
				JLabel cic = new JLabel(icon);
				cic.setBounds(x - ic_off, s.y, ic_off, s.h);
				add(cic);
				x += frame + s.w;

				jla[7].la.setFont(ft);
				jla[7].la.setBounds(x, s.y, s.w, s.h);
				add(jla[7].la);
				x += frame + s.w;
				mla[0].la.setFont(ft);
				mla[0].la.setBounds(x, s.y, s.w, s.h);
				add(mla[0].la);
				
			}

			/**
			 * Draws only when model.back is set: a white area statusDim.w - 2 * frame wide, a
			 * black rule 5 px above the status row, then the image scaled to the same width and
			 * statusDim.h - frame high, which covers the top of the white area.
			 */
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (model.back != null) {
					int w = lay.statusDim.w - 2 * lay.frame;
					int hi = lay.myDisplay.height - lay.frame;
					g.setColor(Color.white);
					g.fillRect(0, 0, w, hi);
					PositionObject s = lay.statusPos;
					g.setColor(Color.black);
					int gap = 5;
					g.drawLine(0, s.y - gap, w, s.y - gap);
					int h = lay.statusDim.h - lay.frame;
					g.drawImage(model.back, 0, 0, w, h, this);
				}
			}
		}

		/**
		 * In the non-DLRG case motor status goes west and combos east; the defocus combo joins
		 * only when showDefocus is set, and combo[0] is added but hidden under ignoreEvents.
		 * setValues runs once the widgets exist.
		 */
		private JComponent doNewTopPanel() {
			JPanel p = new JPanel();
			if (model.md.isDLRG()) {
				p.add(getMotorStatus(model));
			} else {
				p.setLayout(new BorderLayout());
				p.add(BorderLayout.WEST, getMotorStatus(model));
				JPanel combos = new JPanel();
				JPanel defo = new JPanel();
				defo.add(combo[1].la);
				defo.add(combo[1].combo);

				JPanel cp = new JPanel();
				cp.add(combo[0].la);
				cp.add(combo[0].combo);
				if (model.md.mProps.showDefocus) {
					combos.add(defo);
				}
				combos.add(cp);

				p.add(BorderLayout.EAST, combos);
				model.md.ignoreEvents = true;
				combo[0].la.setVisible(false);
				combo[0].combo.setVisible(false);
				model.md.ignoreEvents = false;
			}

			model.md.setValues();
			return p;
		}

		public JComponent getMotorStatus(ExposeModel model) {
			JPanel p = new JPanel();
				p.add(myb[7]);
				p.add(myb[12]);
				p.add(myb[8]);
				p.add(myb[10]);
				p.add(myb[9]);
				p.add(myb[13]);
				p.add(myb[11]);
				p.add(myb[14]);
				p.add(myb[15]);
			return p;
		}

		private JComponent getCJobInfo(ExposeModel model) {
			int gap = 1;
			// Nine columns: each caption goes in column 2 or 6 and its value in 4 or 8, with a
			// 60dlu spacer between the pairs; rows alternate pref height and 1dlu gaps.
			FormLayout layout = new FormLayout(
					"5dlu, right:pref,5dlu,left:pref,60dlu,right:pref,5dlu,l:pref,3dlu", "p, " + gap
							+ "dlu, p, " + gap + "dlu, p, " + gap + "dlu");
			// Grouping columns 2 and 6 gives both caption columns the same width so the pairs line
			// up.
			layout.setColumnGroups(new int[][] { { 2, 6 } });

			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;

			builder.add(jla[5], cc.xy(2, row));
			builder.add(jla[5].la, cc.xy(4, row));
			builder.add(jla[6], cc.xy(6, row));
			builder.add(jla[6].la, cc.xy(8, row));

			row += 2;
			builder.add(jla[1], cc.xy(2, row));
			builder.add(jla[1].la, cc.xy(4, row));
			builder.add(jla[2], cc.xy(6, row));
			builder.add(jla[2].la, cc.xy(8, row));

			row += 2;
			builder.add(jla[3], cc.xy(2, row));
			builder.add(jla[3].la, cc.xy(4, row));
			builder.add(jla[4], cc.xy(6, row));
			builder.add(jla[4].la, cc.xy(8, row));

			return builder.getPanel();
		}

		/**
		 * A header with jla[0] and the toggle button sits above bot, which holds the compact job
		 * info; bot is replaced on every call.
		 */
		public JComponent getCollJobInfo(ExposeModel model) {
			JPanel pane = new JPanel();
			pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
			JPanel tl = new JPanel();
			tl.setLayout(new BorderLayout());
			JPanel j = new JPanel();
			j.add(jla[0]);
			j.add(jla[0].la);
			tl.add(BorderLayout.WEST, j);
			tl.add(BorderLayout.EAST, mtb[0]);

			bot = new JXCollapsiblePane();
			bot.add(getCJobInfo(model));
			pane.add(tl);
			pane.add(bot);
			return pane;
		}

		/**
		 * With showSpeed the layout has four content rows (1, 3, 5, 7) and the speed pair takes
		 * row 5; without it there are three and the last pair moves up to row 5.
		 */
		public JComponent getJobInfo(ExposeModel model) {
			int gap = 1;
			boolean showSpeed = model.md.evo.dProp.doSpeedPowerWarning;
			FormLayout layout = new FormLayout(
					"5dlu, right:pref,5dlu,left:pref,60dlu,right:pref,5dlu,l:pref,3dlu", "p, " + gap
							+ "dlu, p, " + gap + "dlu, p, " + gap + "dlu, p, " + gap + "dlu");
			if (!showSpeed) {
				layout = new FormLayout(
						"5dlu, right:pref,5dlu,left:pref,60dlu,right:pref,5dlu,l:pref,3dlu", "p, "
								+ gap + "dlu, p, " + gap + "dlu, p, " + gap + "dlu");
			}
			layout.setColumnGroups(new int[][] { { 2, 6 } });

			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;

			builder.add(jla[0], cc.xy(2, row));
			// The first value spans five columns, 4 through 8, so a long entry can run across both
			// pair columns.
			builder.add(jla[0].la, cc.xyw(4, row, 5));

			row += 2;
			builder.add(jla[5], cc.xy(2, row));
			builder.add(jla[5].la, cc.xy(4, row));
			builder.add(jla[6], cc.xy(6, row));
			builder.add(jla[6].la, cc.xy(8, row));

			row += 2;
			if (showSpeed) {
				builder.add(jla[1], cc.xy(2, row));
				builder.add(jla[1].la, cc.xy(4, row));
				builder.add(jla[2], cc.xy(6, row));
				builder.add(jla[2].la, cc.xy(8, row));
				row += 2;
			}

			builder.add(jla[3], cc.xy(2, row));
			builder.add(jla[3].la, cc.xy(4, row));
			builder.add(jla[4], cc.xy(6, row));
			builder.add(jla[4].la, cc.xy(8, row));

			return builder.getPanel();
		}
		
		

		/**
		 * Job table on the west, the three job buttons stacked east with 5 px gaps, and below
		 * either the collapsible or the fixed job info, chosen by collabsible.
		 */
		public JComponent getJobDisplay(ExposeModel model) {

			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());

			p.add(BorderLayout.WEST, model.jjp);

			JPanel bt = new JPanel();
			bt.setLayout(new BoxLayout(bt, BoxLayout.PAGE_AXIS));

			bt.add(myb[2]);

			bt.add(Box.createVerticalStrut(5));
			bt.add(myb[1]);

			bt.add(Box.createVerticalStrut(5));
			bt.add(myb[6]);
			bt.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 6));
			p.add(BorderLayout.EAST, bt);

			if (model.md.collabsible)
				p.add(BorderLayout.SOUTH, getCollJobInfo(model));
			else {
				p.add(BorderLayout.SOUTH, getJobInfo(model));
			}
			return p;
		}

		/**
		 * A null entry leaves visibility unchanged. Visibility follows the lowest bit of the drum
		 * type: type 3 gives 3 & 1 = 1, shown; type 2 gives 0, hidden.
		 */
		public void setPressureVisibility(DrumEntry de) {
			if (de == null)
				return;
			boolean vis = (de.getDrumType() & 1) > 0;

			model.lm[0].setVisible(vis);
			tf2.setVisible(vis);
			model.lm[1].setVisible(vis);
		}

		public JComponent getPressureAndAxisPanel(ExposeModel model) {
			FormLayout layout = new FormLayout(
					"5dlu, right:pref,5dlu,left:pref, 5dlu, pref, 75dlu,right:pref,5dlu,l:pref, 3dlu, pref, 3dlu",
					"p, 5dlu, p, 5dlu");
			layout.setColumnGroups(new int[][] { { 2, 10 } });

			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;

			if (!model.md.isDLRG()) {
				// The pressure row is added only outside DLRG and when vacuum is shown or a UV
				// module id is set; mla[0].la and tf2 are both given cell (4, 1).
				if(model.md.showVacuum || model.md.mOh.uv_modId>=0){
					builder.add(mla[0], cc.xy(2, row)); 
					builder.add(mla[0].la, cc.xy(4, row));
					builder.add(tf2, cc.xy(4, row));
					builder.add(mla[1], cc.xy(6, row)); 
				}
			}
			// The home button is added on row 1 whether or not the pressure row is shown.
			builder.add(myb[0], cc.xy(10, row));

			// Row 3 holds the axis caption and position field, then the target caption, field and
			// unit in columns 8, 10 and 12.
			row += 2;
			builder.add(mla[8], cc.xy(2, row));
			builder.add(tf1, cc.xy(4, row));
			builder.add(dtp[0].la, cc.xy(8, row));
			builder.add(dtp[0].ptf, cc.xy(10, row));
			builder.add(dtp[0].uni, cc.xy(12, row));

			return builder.getPanel();
		}

		/**
		 * A flow-layout pressure row: caption, unit label and value, padded on the east by a blank
		 * label.
		 */
		public JComponent getPressurePanel(ExposeModel model) {
			JPanel pane = new JPanel();
			pane.setLayout(new BorderLayout());
			JPanel p = new JPanel();
			p.add(mla[0]);
			p.add(mla[1]);
			p.add(mla[0].la);
			pane.add(BorderLayout.WEST, p);
			pane.add(BorderLayout.EAST, new JLabel(" "));
			return pane;
		}

		/**
		 * A flow-layout axis row with the current position on the west and the target field, unit
		 * and home button on the east.
		 */
		public JComponent getAxisPanel(ExposeModel model) {
			JPanel pane = new JPanel();
			pane.setLayout(new BorderLayout());
			JPanel ap = new JPanel();
			ap.add(mla[8]);
			ap.add(tf1);
			pane.add(BorderLayout.WEST, ap);

			JPanel pp = new JPanel();
			pp.add(dtp[0].la);
			pp.add(dtp[0].ptf);
			pp.add(dtp[0].uni);
			pp.add(myb[0]);
			pane.add(BorderLayout.EAST, pp);
			return pane;
		}

		/**
		 * Runs on the Timer's own thread once per period set in createHawkPanel, refreshing both
		 * clock strings.
		 */
		class CTimer extends TimerTask {

			@Override
			public void run() {
				setClock();
			}

		}

}
