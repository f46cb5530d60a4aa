/*
 * Builds a fixed-size preferences panel with absolute positions: labels, a language selector and a
 * unit selector that each sit above a drop-down table, a system-date row with a set-clock button,
 * and three toggle buttons whose starting states come from model.g.def. Each widget gets its place
 * from the row/col grids plus a local width and height, and model.setAndAdd places it. Both tables
 * start hidden and hide again when they lose focus. When one of them fires a state change,
 * stateChanged hides it and applies the choice: a unit choice updates and saves the defaults, and
 * a language choice goes to options_model.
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

public class Hawk_PreferencesUI extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 978548542323644221L;
	/**
	 * Shared model that supplies the look-and-feel (lf), the texts, the button models and the
	 * default settings read and written below.
	 */
	HawkUv_Model model;	
	/**
	 * Drop-down tables, created hidden; they are public so code outside this panel can fill and
	 * show them.
	 */
	public HawkJobTable language;
	public HawkJobTable myUnits;

	HawkButton backBT,okBt, setClock, selUnit;
	public HawkButton selLang;
	HawkToggleButton showClk,showFormat,showRelief;
	public MyComboPanel mcb; 
	public JLabel tabLa,actualDate,fLa;
	
	// layout grid
	double row[] = {7.5,10,13, 17,  21,24.5, 28,  31.5};
	/**
	 * Column positions, in the same units as row: col[0] is the center of the back button, col[1]
	 * starts the labels, col[2] starts the buttons, values and toggles, col[3] starts the toggle
	 * captions and col[4] holds the set-clock button.
	 */
	double col[] = {4.5,10, 21, 24, 33};
	
	public Hawk_PreferencesUI(HawkUv_Model model,StateChangeListener li){
		setLayout(null);
		this.model=model;
		
		Dimension d = new Dimension(HawkLandF.dim.width,HawkLandF.dim.height);

		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		Font normal = new Font(model.lf.prefTitleFont.getName(), Font.PLAIN, model.lf.prefTitleFont.getSize());
		Font bold = new Font(normal.getFontName(), Font.BOLD, normal.getSize());
		String fname = model.lf.getFontName(model.g.evo.langCode, model.g.prop.fontName);
		Font boldLang = new Font(fname, Font.BOLD, normal.getSize());
		Font pagetitle = model.lf.manualTaskFontBold;
		
		 // buttonW is the width shared by both selector buttons and the tables that open under
		 // them.
		 double buttonW=20, w;
		 double h;
		 
		 w= col[2]-col[1];
		 h=2;
		 String s= model.g.evo.blang.getText(56);
		 // Drops the last three characters of text 56 to make the page title; a text shorter than
		 // three characters would throw StringIndexOutOfBoundsException.
		 s= s.substring(0,s.length()-3);
		 tabLa = new JLabel(s);
		 
		 tabLa.setFont(pagetitle);
		 setAndAdd(tabLa,col[1], row[0]-h/2, w, h);		 
		 
		 w=6;
		 h=6;
		 // Centers the 6x6 back button on (col[0], row[0]) by subtracting half the size: x = 4.5 -
		 // 3 = 1.5 and y = 7.5 - 3 = 4.5.
		 DBox btCell = new DBox(col[0]-w/2, row[0]-h/2, w, h);
		 backBT = new HawkButton(model.langBack,model.lf);
		 backBT.enaBG = model.lf.displayBg;
		 setAndAdd(backBT,btCell);	
		   w= col[2]-col[1];
			h=2;	  
		 JLabel gen = new JLabel(model.g.evo.blang.getText(1258));
		 gen.setFont(bold);
		 setAndAdd(gen,col[1],row[1],w,h);
		 
		 // lang
		 h=2;
		 btCell = new DBox(col[1], row[2],w,h);
		 JLabel langLa = new JLabel(model.g.evo.blang.getText(16));
		 langLa.setFont(normal);
		 setAndAdd(langLa,btCell);
		// buttons		
		 h=3;
		 w=  buttonW;	
		 // The button starts half a unit above the label row and is 3 high, so it straddles the
		 // 2-high label; here y = 13 - 0.5 = 12.5.
		 btCell = new DBox(col[2],row[2]-0.5, w,h); 
		 selLang = new HawkButton(model.selLang, model.lf);
			selLang.enaBG = model.lf.tableBg;		
			selLang.fg = model.lf.tableFgJobName;
			// boldLang uses the font that lf picks for the current language code, so the language
			// name on this button renders in a suitable font.
			selLang.setFont(boldLang);  
			selLang.orientation =1;
			selLang.order=1;
			selLang.border = 1;
		setAndAdd(selLang,btCell);	
		
		String t= model.g.evo.blang.getText(16);	
		t= t.substring(0,t.length()-1);
		// The table origin is directly under the selector button: 12.5 + 3 = 15.5.
		DPoint pos = new DPoint(col[2],row[2]-0.5+h);		
		// Rows are as wide as the button (20) and one pixel shorter than lf.tableRow; the body
		// height is fixed at 26.
		Dimension rowD = new Dimension( (int)w, model.lf.tableRow.height-1);
		Dimension bodyD = new Dimension( (int)w, 26);
		
// ---------------------------lang table
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos,rowD.width,bodyD.height,0,rowD.height,t);
			language = new HawkJobTable(model.lf,tdes,model.lf.fonts);
			// The table works out its own bounds from the descriptor, and with a null layout they
			// must be copied into the Swing bounds by hand.
			language.setBounds(language.bounds.getX().intValue(), language.bounds.getY().intValue(), language.bounds.getWidth().intValue(), language.bounds.getHeight().intValue());		
			// Passes this panel to the table's addFocusListener overload; stateChanged then
			// matches the table as the event source.
			language.addFocusListener(this);
		add(language);
		language.setVisible(false);
		language.addFocusListener(new FocusListener() {			
			@Override
			public void focusLost(FocusEvent arg0) {
				language.setVisible(false);							
			}			
			@Override
			public void focusGained(FocusEvent arg0) {				
			}
		});
		// units
		h=2;
		btCell = new DBox(col[1], row[3],w,h);
		JLabel unLa = new JLabel(model.g.evo.blang.getText(17));
		unLa.setFont(normal);
		setAndAdd(unLa,btCell);	
		
		h=3;
		 w=  buttonW;	
		 btCell = new DBox(col[2],row[3]-0.5, w,h); 
		 selUnit = new HawkButton(model.selUni, model.lf);			
		 selUnit.enaBG = model.lf.tableBg;		
		 selUnit.fg = model.lf.tableFgJobName;
		 selUnit.setFont(bold);  
		 selUnit.orientation =1;
		 selUnit.order=1;
		 selUnit.border = 1;
		 setAndAdd(selUnit,btCell);	
		 
			// Only the heights of these lf dimensions are kept; the width is forced to the button
			// width and the header height to 0 just below.
			rowD = model.lf.uCDITableRow;
			bodyD = model.lf.unitCDITableBody;
			Dimension headD = model.lf.uCDITableHead;	
			 pos = new DPoint(col[2],row[3]-0.5+h);			
			rowD = new Dimension( (int)w, rowD.height);
			headD = new Dimension( (int)w, 0);
// ------------------------unit table
			HawkTableDesprictor udes = new HawkTableDesprictor(pos,rowD.width,bodyD.height,headD.height,rowD.height,model.g.evo.blang.getText(1203));
			myUnits = new HawkJobTable(model.lf,udes,model.lf.fonts);
			myUnits.setBounds(myUnits.bounds.getX().intValue(), myUnits.bounds.getY().intValue(), myUnits.bounds.getWidth().intValue(), myUnits.bounds.getHeight().intValue());
			myUnits.addFocusListener(this);
		add(myUnits);	
		myUnits.setVisible(false);
		myUnits.addFocusListener(new FocusListener() {			
			@Override
			public void focusLost(FocusEvent arg0) {
				myUnits.setVisible(false);	
				System.out.println("Focus Lost");
			}			
			@Override
			public void focusGained(FocusEvent arg0) {		
				System.out.println("Focus Gained");
			}
		});
		
		// system time		
		JLabel stLa = new JLabel(model.g.evo.blang.getText(1251));
		stLa.setFont(normal);
		w=  col[2]-col[1];
		h=2;
		setAndAdd(stLa,col[1],row[4],w,h);		
		
		// Placeholder text until setDateString supplies the real date.
		actualDate = new JLabel("some date");
		actualDate.setFont(normal);
		w= col[4]-col[2];
		h=2;
		setAndAdd(actualDate,col[2],row[4],w,h);
		
		setClock = new HawkButton(model.LangSetClk, model.lf);
		setClock.setFont(bold);
		w=  8;
		h=3;		
		setAndAdd(setClock,col[4],row[4]-0.5,w,h);	
		// show clock
		 w=45;
		 h=2;
		 JLabel sLa = new JLabel(model.g.evo.blang.getText(1245));
		 sLa.setFont(bold);
		 
		setAndAdd(sLa,col[3],row[5],w,h);
		 w=2;
		 h=2;
		showClk = new HawkToggleButton(model.showCk,model.lf);
		showClk.enaBG = model.lf.buttonEnaBGcolor;
		// Each toggle starts from the saved default it stands for.
		showClk.setSelected(model.g.def.showClock);
		setAndAdd(showClk,col[2],row[5],w,h);
		// file formats
		w=18;
		 h=2;
		 fLa = new JLabel(model.g.evo.blang.getText(1272));
		 fLa.setFont(bold);
		 
		setAndAdd(fLa,col[3],row[6],w,h);
		
		 w=2;
		 h=2;
		showFormat = new HawkToggleButton(model.showFmt,model.lf);
		showFormat.enaBG = model.lf.buttonEnaBGcolor;
		showFormat.setSelected(model.g.def.showFormat);
		setAndAdd(showFormat,col[2],row[6],w,h);
		
		 w=45;
		 h=2;
		 JLabel rLa = new JLabel(model.g.evo.blang.getText(1303));
		 rLa.setFont(bold);		 
		setAndAdd(rLa,col[3],row[7],w,h);
		
		 w=2;
		 h=2;
		showRelief = new HawkToggleButton(model.enableReliefInput,model.lf);
		showRelief.enaBG = model.lf.buttonEnaBGcolor;
		showRelief.setSelected(model.g.def.changeReliefOnMainCard);
		setAndAdd(showRelief,col[2],row[7],w,h);
		
		// Resolves to the empty StateChangeListener overload of addFocusListener in this class,
		// not to Component.addFocusListener.
		addFocusListener(li);
	}
	public void setDateString(String s){
		actualDate.setText(s);
	}
	/**
	 * Both setAndAdd overloads hand placement to the model, with this panel as the parent.
	 */
	public void setAndAdd(Component co,double x, double y,double w,double h){
		model.setAndAdd(this, co, x, y, w, h);
	}
	public void setAndAdd(Component co,DBox btCell){
		model.setAndAdd(this, co, btCell);
	}
	/**
	 * Takes a StateChangeListener and does nothing with it.
	 */
	public void addFocusListener(StateChangeListener li) {
	}
	/**
	 * Besides filling the background, this shows or hides the file-format caption and toggle on
	 * every repaint, so a change to model.plateFormatsNotPossible takes effect at the next
	 * repaint.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0,d.width, d.height);
		fLa.setVisible(!model.plateFormatsNotPossible);
		showFormat.setVisible(!model.plateFormatsNotPossible);
	}
	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o = e.getSource();		
		if(o==myUnits){ // unit
			myUnits.setVisible(false);
			int sel =myUnits.getSelectedRow();
			// The stored unit counts as mm only if it equals "mm", ignoring case, and table row 0
			// is treated as mm; for example, stored "mm" with row 1 selected gives true != false,
			// so change is true and the alarm is raised.
			boolean oldUnit = model.g.def.unit.equalsIgnoreCase("mm");
			boolean newUnit = sel==0;
			boolean change = oldUnit!=newUnit;
			// Stores localized text 3 for row 0 and text 4 for any other row, and mirrors it on
			// the selector button's label.
			model.g.def.unit = sel==0?model.g.evo.blang.getText(3):model.g.evo.blang.getText(4);
			model.selUni.setLabelText(model.g.def.unit);
			if(change) {
				// Only the first of the three message slots is filled.
				String[] txt = new String[3];
				txt[0]=model.g.evo.blang.getMessage(936);
				model.g.Alarm(txt, 1, null, true);				
			}
			// Defaults are saved after every unit selection, whether or not the unit changed; a
			// false return is only logged.
			if(!model.g.def.saveDef(model.g.defFile,model.g.evo.User)) model.g.evo.log.writeLog("Exposer not save default settings !");
		} else if(o ==language){ // language 
			language.setVisible(false);
			model.options_model.selectNewLanguage(model);			
		}		
	}	
}
