/*
 * Builds the fixed-size language, unit and clock settings screen on a coordinate grid: the row and
 * col arrays hold positions in layout units that the setAndAdd helpers pass to the model for
 * conversion to bounds. Two drop-down tables, for languages and units, sit directly below their
 * selector buttons, start hidden and hide themselves again when they lose focus. stateChanged
 * handles a pick from either table: a unit pick updates, announces and saves the default unit, and
 * a language pick is handed to the options model. setDateString replaces the placeholder date
 * text.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkJobTable;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkTableDesprictor;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_LanguageUi extends JPanel implements  StateChangeListener
{
	private static final long serialVersionUID = 978548542323644221L;
	HawkUv_Model model;
	public HawkJobTable language;
	public HawkJobTable myUnits;

	HawkButton backBT;
	HawkButton okBt;
	HawkButton setClock; 
	HawkButton selLang;
	HawkButton selUnit;
	
	HawkToggleButton showClk;
	public MyComboPanel mcb;
	public JLabel tabLa;
	JLabel actualDate;

	/**
	 * Vertical grid of the six screen rows; for example the language and unit selectors sit on
	 * row[2] = 13.0 and row[3] = 17.0.
	 */
	double row[] = { 7.5,10.0,13.0,17.0,21.0,24.5};
	/**
	 * Horizontal grid: col[0] centres the back button, col[1] starts the labels and col[2] starts
	 * the controls; widths come from differences, such as col[2] - col[1] = 11.0.
	 */
	double col[] = { 4.5,10.0,21.0,24.0,33.0};
	
	public Hawk_LanguageUi(HawkUv_Model model, StateChangeListener li)
	{
		super();
		setLayout(null);
		this.model = model;

		// Set Dimension
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		
		Font normal = new Font(model.lf.prefTitleFont.getName(),Font.PLAIN,model.lf.prefTitleFont.getSize());
		Font bold = new Font(normal.getFontName(),Font.BOLD,normal.getSize());
		Font pagetitle = model.lf.manualTaskFontBold;
		
		double w = col[2]-col[1];
		double h = 2.0;
		String s = model.g.evo.blang.getText(56);
		// Removes the last three characters of the text; the text must be at least three
		// characters long or substring throws.
		s = s.substring(0, s.length() -3);
		tabLa = new JLabel(s);
		tabLa.setFont(pagetitle);
		// Centred vertically on row[0]: y = 7.5 - 1.0 = 6.5, with width 11.0.
		setAndAdd(tabLa,col[1],row[0] - h/2.0,w,h);

		w = 6.0;
		h = 6.0;
		// Centred on the grid point (col[0], row[0]): a 6 x 6 box whose corner is at (1.5, 4.5).
		DBox btCell = new DBox(col[0] - w/2.0, row[0] - h/2.0 ,w,h);
		backBT = new HawkButton(model.langBack,model.lf);
		backBT.enaBG = model.lf.displayBg;
		setAndAdd(backBT,btCell);
		
		w = col[2]-col[1];
		h = 2.0;
		JLabel gen = new JLabel(model.g.evo.blang.getText(1258));
		gen.setFont(bold);
		setAndAdd(gen,col[1],row[1],w,h);

		h = 2.0;
		btCell = new DBox(col[1],row[2],w ,h);
		JLabel langLa = new JLabel(model.g.evo.blang.getText(16));
		langLa.setFont(normal);
		setAndAdd(langLa,btCell);	 	 
		// Select a language
		w = 20.0;
		h = 3.0;
		// Shifted up half a unit so the centre of the 3-unit button, 12.5 + 1.5 = 14.0, matches
		// the centre of the 2-unit label at row[2].
		btCell = new DBox(col[2],row[2]-0.5 ,w ,h);
		selLang = new HawkButton(model.selLang,model.lf);
		selLang.enaBG = model.lf.tableBg;
		selLang.fg = model.lf.tableFgJobName;
		selLang.setFont(bold);
		selLang.orientation = 1;
		selLang.order = 1;
		selLang.border = 1;
		setAndAdd(selLang,btCell);

		String t = model.g.evo.blang.getText(16);
		// Drops the final character to form the table title.
		t = t.substring(0, t.length() - 1);
		// The table's top is the bottom edge of selLang: 13.0 - 0.5 + 3.0 = 15.5, so the list
		// opens directly under its button.
		DPoint pos = new DPoint(col[2],row[2]-0.5+h);
		Dimension rowD = new Dimension((int)w,model.lf.tableRow.height-1);
		Dimension bodyD = new Dimension((int)w,26);
		// A head height of 0 gives the list no header row.
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos,rowD.width,bodyD.height,0,rowD.height,t);
		language = new HawkJobTable(model.lf,tdes,model.lf.fonts);
		language.setBounds(language.bounds.getX().intValue(),language.bounds.getY().intValue(),language.bounds.getWidth().intValue(),language.bounds.getHeight().intValue());
		language.addFocusListener(this);
		add(language);
		// Starts hidden; the focus listener below hides it again whenever it loses focus.
		language.setVisible(false);

		language.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
				
			}
			@Override
			public void focusLost(FocusEvent arg0) {
				language.setVisible(false);
				System.out.println("Language Focus Lost");	
			}
		});

		
		h = 2.0;
		btCell = new DBox(col[1],row[3],w ,h);
		JLabel unLa = new JLabel(model.g.evo.blang.getText(17));
		unLa.setFont(normal);
		setAndAdd(unLa,btCell);
		// Select a unit
		h = 3.0;
		w = 20.0;
		btCell = new DBox(col[2],row[3]-0.5 ,w ,h);
		selUnit = new HawkButton(model.selUni,model.lf);
		selUnit.enaBG = model.lf.tableBg;
		selUnit.fg = model.lf.tableFgJobName;
		selUnit.setFont(bold);
		selUnit.orientation = 1;
		selUnit.order = 1;
		selUnit.border = 1;
		setAndAdd(selUnit,btCell);
		 
		// Only the body height is kept from the look-and-feel's unit table; the row width is
		// replaced by the selector width of 20 and the head height by 0 below.
		rowD = model.lf.uCDITableRow;
		bodyD = model.lf.unitCDITableBody;
		Dimension headD = model.lf.uCDITableHead;
		
		
		// Placed under selUnit in the same way: 17.0 - 0.5 + 3.0 = 19.5.
		pos = new DPoint(col[2],row[3]-0.5+h);
		rowD = new Dimension((int)w,rowD.height);
		headD = new Dimension((int)w,0);
		HawkTableDesprictor udes = new HawkTableDesprictor(pos,rowD.width,bodyD.height,headD.height,rowD.height,model.g.evo.blang.getText(1203));
		myUnits = new HawkJobTable(model.lf,udes,model.lf.fonts);
		myUnits.setBounds(myUnits.bounds.getX().intValue(),myUnits.bounds.getY().intValue(),myUnits.bounds.getWidth().intValue(),myUnits.bounds.getHeight().intValue());
		myUnits.addFocusListener(this);
		add(myUnits);
		myUnits.setVisible(false);
		
		myUnits.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
				System.out.println("Focus Gained");
				
			}
			@Override
			public void focusLost(FocusEvent arg0) {
				myUnits.setVisible(false);
				System.out.println("Focus Lost");	
			}
		});

		JLabel stLa = new JLabel(model.g.evo.blang.getText(1251));
		stLa.setFont(normal);
		w = col[2]-col[1];
		h = 2.0;
		
		setAndAdd(stLa,col[1],row[4],w,h);

		actualDate = new JLabel("some date");
		actualDate.setFont(normal);
		// The date label spans from the controls column to the clock button: 33.0 - 21.0 = 12.0
		// units, and setClock starts at col[4].
		w = col[4]-col[2]; 
		h = 2.0;
		setAndAdd(actualDate,col[2],row[4],w,h);
		
		setClock = new HawkButton(model.LangSetClk,model.lf);
		setClock.setFont(bold);
		w = 8.0;
		h = 3.0;
		setAndAdd(setClock,col[4],row[4]-0.5,w,h);

		w = 18.0;
		h = 2.0;
		JLabel sLa = new JLabel(model.g.evo.blang.getText(1245));
		sLa.setFont(bold);
		// The label starts at col[3] = 24.0, just right of the toggle, which covers 21.0 to 23.0.
		setAndAdd(sLa,col[3],row[5],w,h);
		
		w = 2.0;
		h = 2.0;
		showClk = new HawkToggleButton(model.showCk,model.lf);
		showClk.enaBG=model.lf.buttonEnaBGcolor;
		// The toggle's initial state mirrors the stored showClock default.
		showClk.setSelected(model.g.def.showClock);
		setAndAdd(showClk,col[2],row[5],w,h);
		
		this.addFocusListener(li);
	}
	
	public void setDateString(String s){
		actualDate.setText(s);
	}
	
	/**
	 * Both helpers forward to the model with this panel as parent, so the conversion from layout
	 * units to bounds lives in the model.
	 */
	public void setAndAdd(Component co,double x,double y,double w,double h){
		model.setAndAdd(this, co, x, y, w, h);
	}
	
	public void setAndAdd(Component co,DBox btCell){
		model.setAndAdd(this, co, btCell);
	}
	
	public void addFocusListener(StateChangeListener li){
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		// draw BG
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width,d.height);
	} 

	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o = e.getSource();
		if(o == myUnits)
		{
			// The list is hidden before the pick is processed.
			myUnits.setVisible(false);
			int sel = myUnits.getSelectedRow();
			// The current unit counts as the row 0 choice only when its text equals "mm", ignoring
			// case.
			boolean oldUnit = (model.g.evo.def.unit.equalsIgnoreCase("mm"));
			boolean newUnit = (sel == 0);
			// Example: with unit "mm" and row 1 selected, oldUnit is true, newUnit false and
			// change true, so the alarm below is raised; picking row 0 while the unit is "mm"
			// raises none.
			boolean change = (oldUnit != newUnit);
			// set new unit
			model.g.evo.def.unit = (sel == 0) ? model.g.evo.blang.getText(3) : model.g.evo.blang.getText(4);
			
			model.selUni.setLabelText(model.g.evo.def.unit);
			if(change)
			{
				// Only the first of the three message slots is filled.
				String[] txt = new String[3];
				txt[0] = model.g.evo.blang.getMessage(936);
				model.g.Alarm(txt,1,null,true);
			}
			// The new unit is already set in memory; a failed save is only logged, so the
			// in-memory value stays changed.
			if(!model.g.evo.def.saveDef(model.g.evo.User).isOk())
			{
				model.g.evo.log.writeLog("Exposer not save default settings !");
			}
		}
		else if(o == language) 
		{
			language.setVisible(false);
			// The selected row is not read here; the options model receives the whole model to
			// apply the new language.
			model.options_model.selectNewLanguage(model);
		}
	}
}
