/*
 * Builds an options panel on a null layout, placing every label, button, toggle, table and value
 * display by turning grid coordinates from the row and col arrays into pixel bounds through the
 * look-and-feel's getBounds. Two hidden tables, one for units and one for language, sit under
 * their buttons and hide again when they lose focus. stateChanged handles events from either
 * table: it applies the chosen unit and saves the defaults, or it switches the language. Numeric
 * displays take input through a modal on-screen keyboard. Each keyboard listener writes the typed
 * string into the options model, and pixel boost values are also copied into one of two field sets
 * in mdef.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDoubleDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkIntDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalOptionsUi extends JPanel implements StateChangeListener{

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	public HawkButton[] bts;
	HawkToggleButton[] tbt;

	public HawkJobTable myUnits, language;
	public HawkDimensionDisplay lpos, spos;
	HawkDoubleDisplay[] dd;
	HawkIntDisplay[] di;
	HawkButton backBT;

	public JLabel tabLa, langLa, posLa, timLa;
	public JLabel actualDate, actualStepTest;
boolean cancel;
	/**
	 * Layout units, not pixels. Controls 3 units high start half a unit above a row so they centre
	 * on that row's 2-high label. For example, the language button at row[2]-0.5 = 12.5 spans 12.5
	 * to 15.5, and its label spans 13 to 15; both centre on 14.
	 */
	double[] row = { 7.5, 10, 13, 17, 21, 24.5, 28, 31, 35, 39 };
	double[] col = { 4.5, 10, 20,23, 30, 43.5, 54.5,56, 59 };

	public CrystalOptionsUi(ExposeModel model) {
		this.model = model;
		// Because the layout is null, no child shows up unless it is given explicit bounds.
		// setAndAdd does this at once for most components, and the push buttons get theirs in the
		// loop at the end of the constructor.
		setLayout(null);
		 Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		 
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		HawkUv_LF lf = model.options_model.lf;
		Font normal = new Font(lf.prefTitleFont.getName(), Font.PLAIN,
				lf.prefTitleFont.getSize());

		Font bold = new Font(normal.getFontName(), Font.BOLD, normal.getSize());

		
		String fname= lf.getFontName(model.md.evo.langCode,lf.prefTitleFont.getName());
		final Font boldLang = new Font(fname, Font.BOLD, normal.getSize());

		Font pagetitle = lf.manualTaskFontBold;

		// Only slots 0 and 2 are filled in this constructor, so slot 1 stays null.
		tbt = new HawkToggleButton[3];
		
		int index=2;
		tbt[index]= new HawkToggleButton(model.options_model.tbt[index], lf);
		
		// A button is added to the panel only if its bounds field is non-null when the final loop
		// runs. Indexes 0, 1 and 2 get bounds below, and index 3 gets none in this constructor.
		bts = new HawkButton[4];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = new HawkButton(model.options_model.pbt[i], lf);
			bts[i].setFont(bold);
		}
		// The title starts at col[1] = 10 and runs to 77, so it is 67 units wide.
		double w = 77.0 - col[1], h = 2.0;
		// top output:
		String s = model.md.evo.blang.getText(56);
		// strip the last three characters
		s = s.substring(0, s.length() - 3);
		// The substring above throws StringIndexOutOfBoundsException if text 56 has fewer than
		// three characters.
		tabLa = new JLabel(s);
		tabLa.setFont(pagetitle);
		
		setAndAdd(tabLa, col[1], row[0] - h / 2.0, w, h);

		
		w = 6.0;
		h = 6.0;
		// A 6 by 6 cell centred on (col[0], row[0]) spans 1.5 to 7.5 across and 4.5 to 10.5 down.
		DBox btCell=new DBox(col[0] - w / 2.0, row[0] - h / 2.0, w, h);
		backBT = new HawkButton(model.optiBack, lf);
		backBT.enaBG = 	lf.displayBg;
		setAndAdd(backBT, btCell);

		w = col[2] - col[1];
		h = 2.0;
		JLabel gen = new JLabel(model.md.evo.blang.getText(1258));
		gen.setFont(bold);
		setAndAdd(gen, col[1], row[1], w, h);

		h = 2.0;
		btCell= new DBox(col[1], row[2], w, h);
		langLa = new JLabel(model.md.evo.blang.getText(16));
		langLa.setFont(normal);
		setAndAdd(langLa,btCell);

		// language button
		h = 3.0;
		w = 18.0;
		 btCell= new DBox(col[2], row[2] - 0.5, w, h);
		index = 0;
		bts[index].enaBG = lf.tableBg;
		bts[index].fg = lf.tableFgJobName;
		bts[index].setFont(boldLang);
		bts[index].orientation = 1;
		bts[index].order = 1;
		bts[index].border = 1;
		// The bounds are only stored here; setBounds and add happen in the final loop, after all
		// button bounds are known.
		bts[index].bounds = lf.getBounds(btCell.getX(), btCell.getY(),
				btCell.getWidth(), btCell.getHeight());

		 s = model.md.evo.blang.getText(16);
		// The table title is text 16 without its last character, so that text must not be empty.
		s = s.substring(0, s.length() - 1);
		 // The table opens directly under the language button, at y = row[2] - 0.5 + 3 = 15.5.
		 DPoint pos = new DPoint(col[2], row[2] - 0.5 + h);

		 Dimension rowD = new Dimension((int) w, model.hlf.tableRow.height - 1);
		 // The body height is fixed at 26 and the row height is one less than hlf.tableRow, so the
		 // number of visible rows depends on that row height.
		 Dimension bodyD = new Dimension((int) w, 13 * 2);

		HawkTableDesprictor tdes = new HawkTableDesprictor(pos,
				rowD.width, bodyD.height, 0, rowD.height, s);
		language = new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);

		

		// The table works out its own bounds from the descriptor, and those bounds are copied to
		// the Swing component here.
		language
				.setBounds(language.bounds.getX(), language.bounds.getY(),
						language.bounds.getWidth(), language.bounds.getHeight());
		
		language.addFocusListener(this);
		
		add(language);
		// The table stays hidden until something shows it. Losing focus hides it again, and so
		// does a handled selection in stateChanged.
		language.setVisible(false);

		language.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				language.setVisible(false);
				System.out.println("Language Focus Lost");
			}});
		// units
		h = 2.0;
		btCell= new DBox(col[1], row[3], w, h);
		langLa = new JLabel(model.md.evo.blang.getText(17));
		langLa.setFont(normal);
		setAndAdd(langLa, btCell);

		// button units
		h = 3.0;
		w = 18.0;
		 btCell= new DBox(col[2], row[3] - 0.5, w, h);

		// Index 2 is the units button, and it shares the 18 by 3 cell geometry of the language
		// button one row lower.
		index =  2;
		bts[index].enaBG = lf.tableBg;
		bts[index].fg = lf.tableFgJobName;
		bts[index].setFont(bold);
		bts[index].orientation = 1;
		bts[index].order = 1;
		bts[index].border = 1;
		bts[index].bounds = lf.getBounds(btCell.getX(), btCell.getY(),
				btCell.getWidth(), btCell.getHeight());

		 rowD = lf.uCDITableRow;
		 bodyD = lf.unitCDITableBody;
		 Dimension headD = lf.uCDITableHead;
		 pos = new DPoint(col[2], row[3] - 0.5 + h);
		 rowD = new Dimension((int) w, rowD.height);
		 // A head height of zero gives the units table no header, and the row width is forced to
		 // the 18-unit button width.
		 headD = new Dimension((int) w, 0);

		tdes = new HawkTableDesprictor(pos, rowD.width,
				bodyD.height, headD.height, rowD.height,
				model.md.evo.blang.getText(1203));
		myUnits = new HawkJobTable(lf, tdes, model.hlf.cfonts);

		myUnits
				.setBounds(myUnits.bounds.getX(), myUnits.bounds.getY(),
						myUnits.bounds.getWidth(), myUnits.bounds.getHeight());

		myUnits.addFocusListener(this);
		add(myUnits);
		myUnits.setVisible(false);
		myUnits.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
				System.out.println("Focus Gained");
			}

			@Override
			public void focusLost(FocusEvent e) {
				myUnits.setVisible(false);
				System.out.println("Focus Lost");
			}
			});

		// The position heading spans from col[5] = 43.5 to col[8] + 11 = 70, which is 26.5 units.
		w = col[8] + 11.0 - col[5];
		h = 2.0;
		 btCell= new DBox(col[5], row[1], w, h);
		posLa = new JLabel(model.md.evo.blang.getText(1257));
		posLa.setFont(bold);
		setAndAdd(posLa, btCell);

		
		index = 0; // the toggle
		tbt[index] = new HawkToggleButton(model.options_model.tbt[index],
				lf);
		tbt[index].getOffIcon();
		w = 16.0;
		h = 2.0;
		
		double x =col[7];
		double x1 =col[8];
		// The toggle sits at col[7] = 56, and its label starts at col[8] = 59 on the same row. The
		// toggle's size comes from prefAHTog rather than from layout units.
		setAndAdd(tbt[0], x, row[3], model.hlf.prefAHTog.getWidth(),
				model.hlf.prefAHTog.getHeight());
		JLabel aLa = new JLabel(model.md.evo.blang.getText(1250));
		aLa.setFont(bold);
		setAndAdd(aLa, x1, row[3],w+2, h);

		 index = 0;
		w = col[8] - col[5];
		h = 2.0;
		lpos = new HawkDimensionDisplay(model.options_model.dm[index], lf);
		 btCell= lf.prefLTf;
		JLabel la1 = new JLabel(model.options_model.dm[index].getLabelText(),JLabel.LEFT);
		la1.setFont(normal);
		setAndAdd(la1, col[5],row[2],w,h);
		
		
		ImageIcon[] justI  = model.hlf.justI;
		JLabel la2 = new JLabel(justI[11],JLabel.LEFT);
		h =3.0;
		w =11;
		// The lpos display runs from col[8] = 59 for 11 units, so its right edge matches the
		// heading's right edge at 70.
		setAndAdd(lpos,col[8],row[2]-0.5,w,h);

		w = 77.0 - col[5];
		h = 2.0;
		 la2 = new JLabel(model.md.evo.blang.getText(1253),JLabel.LEFT);
		la2.setFont(bold);
		setAndAdd(la2, col[5],row[6],w,h);

		w = col[7]- col[5];
		h = 2.0;
		index = 1;
		spos = new HawkDimensionDisplay(model.options_model.dm[index], lf);
	    la2 = new JLabel(model.options_model.dm[index].getLabelText(),JLabel.LEFT);
		la2.setFont(normal);
		setAndAdd(la2, col[5],row[7],w,h);
		h =3.0;
		w =11;
		setAndAdd(spos, col[8],row[7]-0.5,w,h);
		
		JLabel stLa = new JLabel(model.md.evo.blang.getText(1251));
		stLa.setFont(normal);
		w=col[2]-col[1];
		h=2.0;
		setAndAdd(stLa,col[1],row[4],w, h);	
			
		// The date label starts with fixed text that setDateString replaces.
		actualDate=new JLabel("some date");
		actualDate.setFont(normal);
		w=col[4]-col[2];
		h=2.0;
		setAndAdd(actualDate,col[2],row[4],w, h);	
		
		index = 1;
		w = 8.0;
		h = 3.0;
		 index =1;
			// Button 1 is an 8 by 3 cell at (30, 20.5), directly right of the date label, which
			// spans col[2] to col[4] (20 to 30).
			bts[index].bounds = lf.getBounds(col[4], row[4]-0.5,
					w, h);
		
		 w=col[5]-col[3];
		h=2.0; 
		 stLa = new JLabel(model.md.evo.blang.getText(1245),JLabel.LEFT);
			stLa.setFont(bold);
			// The width is col[5] - col[3] + 10 = 43.5 - 23 + 10 = 30.5.
			setAndAdd(stLa,col[3],row[5],w+10,h);	
		w=2.0;
		h=2.0;
		tbt[2].enaBG = model.hlf.buttonEnaBGcolor;
		// The clock toggle starts in the state given by mdef.showClock.
		tbt[2].setSelected(model.md.mdef.showClock);
		setAndAdd(tbt[2], col[2], row[5], w, h);
		
		// step test settings
		w=col[4]-col[1];
		h=2.0;
		 la2 = new JLabel( "Pixel Boost "+model.md.evo.blang.getText(901),JLabel.LEFT);
		la2.setFont(bold);
		setAndAdd(la2, col[1],row[6],w, h);
		
		// dd[i] shows tm[i], but its listener writes by constant (STEPTESTSTART, STEPTESTSTEP).
		// Those constants must point at the same entries for the shown value and the stored value
		// to agree.
		dd =  new HawkDoubleDisplay[2];
		for (int i =0;i<dd.length;i++){
			dd[i] = new HawkDoubleDisplay(model.options_model.tm[i], lf);
		}
		
		index =0;
		 la2 = new JLabel(model.options_model.tm[index].getLabelText()+":",JLabel.LEFT);
		 w=col[2]-col[1];
		setAndAdd(la2, col[1],row[7],w, h);

		w = 18;
		h =3.0;
		
		setAndAdd(dd[index], col[2],row[7]-0.5, w, h);	
		index =1;
		la2 = new JLabel(model.options_model.tm[index].getLabelText()+":",JLabel.LEFT);
		 w=col[2]-col[1];
				h=2.0;
		setAndAdd(la2, col[1],row[8],w, h);

		w = 18;
		h =3.0;
		setAndAdd(dd[index], col[2],row[8]-0.5, w, h);	
		
		
		// di[0] shows itm[0], and its listener writes itm[PBAMOUNT].
		di =  new HawkIntDisplay[1];
		for (int i =0;i<di.length;i++){
			di[i] = new HawkIntDisplay(model.options_model.itm[i], lf);
		}
		index =0;
		 w=col[2]-col[1];
		h=2.0;
		la2 = new JLabel(model.options_model.itm[index].getLabelText()+":",JLabel.LEFT);
		setAndAdd(la2, col[1],row[9],w, h);
		
		 w=18.0;
			h=3.0;
		setAndAdd(di[index], col[2],row[9]-0.5,w, h);	
		
		// This applies the bounds stored on each button and adds it; a button with null bounds is
		// never added.
		for (index = 0; index < bts.length; index++) {
			if (bts[index].bounds != null) {
				bts[index].setBounds(bts[index].bounds.getX(),
						bts[index].bounds.getY(),
						bts[index].bounds.getWidth(),
						bts[index].bounds.getHeight());
				add(bts[index]);
			}
		}
		// The listeners reference lpos, spos, dd and di, so this call must come after all of them
		// are built.
		addKeyListeners();

	}
	/**
	 * The constructor must have run first, because actualDate is created there.
	 */
	public void setDateString(String s){
		actualDate.setText(s);
	}
	// init the string for step test lines
	public void setStepTestString(){
		 String s = model.md.evo.blang.getText(1256);
		String t ="";
		String[] values = new String[2];
		int index =0;
		values[0]= ("" + model.md.model.options_model.itm[index].getValue());
		 index =0;
		 values[1]= model.md.model.options_model.tm[index].getModelValueAsString();
		t= (new Printf()).print(s, values );
		if(actualStepTest != null)
		actualStepTest.setText(t);
	}
	/**
	 * Each listener opens the keyboard through doEnterValue, takes its text, and stores it in the
	 * matching options model entry.
	 */
	private void addKeyListeners(){
		
		lpos.addKeyboardListener(new StateChangeListener(){

			@Override
			public void stateChanged(StateChangeEvent e) {
				String s= doEnterValue(false);
			ExposeModel model = 
				CrystalOptionsUi.this.model;
			// The typed string is read in the dimension's current unit, so entering a value never
			// changes the unit.
			model.options_model.dm[CrystalOptions_Model.LASERPOSITION].setValue(s, model.options_model.dm[CrystalOptions_Model.LASERPOSITION].getUnit());
			model.options_model.dm[CrystalOptions_Model.LASERPOSITION].getModelValue();
				
				
			}});
	spos.addKeyboardListener(new StateChangeListener(){

			@Override
			public void stateChanged(StateChangeEvent e) {
				String s= doEnterValue(false);
				ExposeModel model = 
					CrystalOptionsUi.this.model;
				model.options_model.dm[CrystalOptions_Model.STARTPOSITION].setValue(s, model.options_model.dm[CrystalOptions_Model.STARTPOSITION].getUnit());
				model.options_model.dm[CrystalOptions_Model.STARTPOSITION].getModelValue(); 
			}});
		dd[0].addKeyboardListener(new StateChangeListener(){

			@Override
			public void stateChanged(StateChangeEvent e) {
				ExposeModel model = 
					CrystalOptionsUi.this.model;
				String s = doEnterValue(false);
				
				// When POWER_ALTTAB_LOOKUP_STRICT is false the value goes to the plain mdef field;
				// when it is true it goes to the field ending in 2. The other field of the pair
				// keeps its old value.
				model.options_model.tm[CrystalOptions_Model.STEPTESTSTART].setValue(s);
				// set the value into the model!
				if(!model.md.POWER_ALTTAB_LOOKUP_STRICT){
				model.md.mdef.powerbal_singlepixel_start = model.options_model.tm[CrystalOptions_Model.STEPTESTSTART].getModelValue();
				}else{
					model.md.mdef.powerbal_singlepixel_start2 = model.options_model.tm[CrystalOptions_Model.STEPTESTSTART].getModelValue();
				}
			}});
		dd[1].addKeyboardListener(new StateChangeListener(){

			@Override
			public void stateChanged(StateChangeEvent e) {
				String s= doEnterValue(false);
				ExposeModel model = 
					CrystalOptionsUi.this.model;
				model.options_model.tm[CrystalOptions_Model.STEPTESTSTEP].setValue(s);
				// set the value into the model!
				if(!model.md.POWER_ALTTAB_LOOKUP_STRICT){
					model.md.mdef.powerbal_singlepixel_step = model.options_model.tm[CrystalOptions_Model.STEPTESTSTEP].getModelValue();
				}else{
					model.md.mdef.powerbal_singlepixel_step2 = model.options_model.tm[CrystalOptions_Model.STEPTESTSTEP].getModelValue();
				}
			}});
		di[0].addKeyboardListener(new StateChangeListener(){

			@Override
			public void stateChanged(StateChangeEvent e) {
				// Passing true selects keyboard mode 3 instead of 2 for whole-number input.
				String s= doEnterValue(true);// true == Int display!!
				ExposeModel model = 
					CrystalOptionsUi.this.model;
				model.options_model.itm[CrystalOptions_Model.PBAMOUNT].setValue(s);
				// set the value into the model!
				
				if(!model.md.POWER_ALTTAB_LOOKUP_STRICT){
					model.md.mdef.powerbal_singlepixel_amount = model.options_model.itm[CrystalOptions_Model.PBAMOUNT].getModelValue();
				}else{
					model.md.mdef.powerbal_singlepixel_amount2 = model.options_model.itm[CrystalOptions_Model.PBAMOUNT].getModelValue();
				}
			repaint();
				
				
			}});
	}
	/**
	 * Converts a DBox in layout units to pixels through the overload below.
	 */
	private void setAndAdd(Component co,DBox d){
		setAndAdd(
				co,
			d.getX(),d.getY(),d.getWidth(),d.getHeight());
	}
	private void setAndAdd(Component co ,double x,double y,double w, double h){
		 // Grid units are converted with model.hlf's getBounds, so this overload places the
		 // component, sizes it, and adds it in one step.
		 IBox bnds = model.hlf.getBounds(
					x,y,w,h);
		
		co.setBounds(bnds.getX(), bnds.getY(), bnds.getWidth(),
				bnds.getHeight());
		add(co);
		
	}
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		
		 Dimension d = HawkLandF.dim;
			// The whole HawkLandF.dim area is filled with displayBg after the superclass paint, so
			// this fill sets the panel's background regardless of the Swing background property.
			g.setColor(model.hlf.displayBg);
			g.fillRect(0, 0, d.width, d.height);

		g.setFont(new Font("Helvetica", Font.PLAIN, 10));

	}
	/**
	 * Builds a fresh undecorated numeric keyboard 350 pixels wide and centred in HawkLandF.dim.
	 * For example, a width of 1024 gives x = (1024 - 350) / 2 = 337. It returns the keyboard's
	 * text after openIt returns, and the keyboard is disposed on every call.
	 */
	private String doEnterValue(boolean isInt) {
		int bt_width = 150;
		int bt_height = 70;
		cancel = false;
	
		JavaKeyboard kb = new JavaKeyboard(null, "Enter Position", "", isInt ? 3 : 2 ,true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width,bt_height);
		kb.setButtonLook(false,Color.white);
	
		kb.setNumeric(true);
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
		kb.setPanelWidth(350);
		kb.setPosition(((HawkLandF.dim.width-350) /2), 
				((HawkLandF.dim.height-kb.getPreferredSize().height)/2) );
				kb.dock =false;
				kb.openIt();
				String val = kb.getText();
				kb.dispose();
				kb= null;
	return val;
	}
	@Override
	public void stateChanged(StateChangeEvent e) {
		// Only events whose source is the units table or the language table do anything; any other
		// source is ignored.
		Object o = e.getSource();
		if(o ==myUnits){
			myUnits.setVisible(false);
				MotorDialog md= model.md;
				int sel = myUnits.getSelectedRow();
				// change is worked out before the unit is overwritten. It is true when the current
				// unit is "mm" and row 1 is chosen, because true != false. It is false when "mm"
				// stays selected as row 0.
				boolean change =  md.evo.def.unit.equalsIgnoreCase("mm") !=	(sel==0);
				
				// Row 0 maps to text 3 and any other row maps to text 4. The unit button label is
				// then updated to match.
				md.evo.def.unit = (sel==0?md.evo.blang.getText(3):md.evo.blang.getText(4));
				model.options_model.pbt[CrystalOptions_Model.CHANGEUNIT].setLabelText(md.evo.def.unit);
				if(change){
					// Only txt[0] is filled; the other two entries are left null.
					String[] txt = new String[3];
					txt[0]= md.evo.blang.getMessage(936);
					md.Alarm(txt,Alarmbox.MESSAGE,
							null);
				}
				// The defaults are saved on every unit selection, even when nothing changed, and a
				// failed save is only logged.
				if(!md.evo.def.saveDef(md.evo.User).isOk()){
					md.evo.log.writeLog("GuiMain:Can not save default settings !");
	
				}
				
			}
		else if(o==language){
			language.setVisible(false);
			// The table is hidden before the options model switches the language.
			model.options_model.selectNewLanguage();
		}
		
		}

}
