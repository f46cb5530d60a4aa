/*
 * Provides a full-screen panel for picking plate formats, with a back button, a title, an OK
 * button, a painted directive text and a row of format toggle buttons bound to the chooser model's
 * button models. After construction a caller prepares it for one task. addFormats offers formats
 * the plate does not define (cm.mode 0), setRemovableFormats offers formats it does define
 * (cm.mode 1), and setVerifyChoiceUi hides all formats and shows a message naming the plate
 * (cm.mode 1). Each of them clears every format selection while model.ignoreEvents is raised and
 * sets the title, directive and OK label for its task.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Models.PlateFormatChooserModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlateFormatChooserUi extends JPanel{

	private static final long serialVersionUID = 87264324555424L;
	HawkUv_Model model;
	HawkButton back;
	HawkButton ok;
	public HawkToggleButton[] formats;
	JLabel title;
	HawkTaskArea directive;
	PlateFormatChooserModel cm;
	/******************************************************************
	 * row position definitions
	 ******************************************************************/
	double[] row= { 7.5, 6, 18, 
	            40, 9, 14, 
				19, 25};

	/********************************************************************
	 * column position definitions
	 *******************************************************************/
	double[] col = { 4.5, 11, 21, 
	            36, 39, 50, 
	            52, 62, 64};
	
	/**
	 * The row and col arrays give positions in the look-and-feel's units, which lf.getBounds turns
	 * into integer bounds; only some of their entries are used below.
	 */
	public PlateFormatChooserUi(HawkUv_Model model, PlateFormatChooserModel cm){
		super();
		
		// With a null layout every child needs explicit bounds, and the panel takes the full
		// HawkLandF.dim size.
		this.setLayout(null);
		this.cm=cm;
		this.model=model;
		Dimension d=new Dimension(HawkLandF.dim.width,HawkLandF.dim.height);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		
		// create back button
		double w = 6;
		double h = 6;
		// Back is centred on (col[0], row[0]), hence the half-width and half-height offsets; ok
		// below is centred the same way on (col[3], row[3]).
		double x = col[0];
		double y = row[0];
		back = new HawkButton(cm.obt, model.lf);
		back.enaBG = model.lf.displayBg;
		IBox b = model.lf.getBounds(x - w / 2, y - h / 2, w, h);
		back.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		this.add(back);
		
		// create title label
		x = col[1];
		y = row[1];
		w = 36;
		h = 3;
		this.title = new JLabel(model.g.evo.blang.getText(1268));
		this.title.setFont(model.lf.manualTaskFont);
		this.model.setAndAdd(this,this.title, x, y, w, h);
		
		w = 6;
		h = 3;
		x = col[3];
		y = row[3];
		ok = new HawkButton(cm.okBt, model.lf);
		ok.disBG = Color.lightGray;
		b = model.lf.getBounds(x - w / 2.0, y - h / 2.0, w, h);
		ok.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		this.add(ok);
		
		x = col[2];
		y = row[2];
		w = 36;
		h = 3;
		// The directive box ends 2 units above row[2], since its top is y - h - 2. It is never
		// added as a child, so paintComponent draws it.
		directive=new HawkTaskArea(model.lf,new DBox(x,y-h-2,w,h),model.lf.manualTaskFont,1,model.lf.manualPanelBGColor,false);

			
		formats = new HawkToggleButton[this.cm.formatButtons.length];
		w=10;
		h=3;
		// Format buttons start at (col[2], row[2]) and step w + 2 = 12 units: 21, 33, 45 and so
		// on.
		for (int i = 0; i < model.globalFormatButtons.length; i++) {
			b=model.lf.getBounds(x, y, w, h);
			formats[i]=new HawkToggleButton(this.cm.formatButtons[i],model.lf);
			formats[i].setBounds(b.getX(),b.getY(),b.getWidth(),b.getHeight());
			formats[i].enaBG=model.lf.buttonEnaBGcolor;
			formats[i].disBG=Color.gray;
			this.add(formats[i]);
			Converter.doBreak();
			formats[i].setSelected(false);
			x=x+w+2;
		}
		
		
		
		
	}
	public boolean setVerifyChoiceUi(UvPlateElement pe){
		cm.selectedPlate = pe;
    	cm.mode=1;

		this.title.setText(model.g.evo.blang.getText(1273));
		cm.okBt.setLabelText(model.g.evo.blang.getText(136));
		String mess=model.g.evo.blang.getText(1274);
		String[] argu=new String[1];
		argu[0]=pe.name;
		// The localized text is passed to Printf with the plate name as its one argument.
		mess=(new Printf()).print(mess,argu);
		directive.setText(mess);
		
    	// ignoreEvents covers only the clearing loop, so the deselections happen while it is
    	// raised.
    	model.ignoreEvents=true;
    	for (int i = 0; i < this.cm.formatButtons.length; i++) {
    		formats[i].setVisible(false);
    		this.cm.formatButtons[i].setSelected(false);
		}
    	model.ignoreEvents=false;
    	// Always returns true.
    	return true;
	}
	public boolean setRemovableFormats(UvPlateElement pe) {
		cm.selectedPlate = pe;
    	cm.mode=1;

		this.title.setText(model.g.evo.blang.getText(1270));
		cm.okBt.setLabelText(model.g.evo.blang.getText(136));
		directive.setText(model.g.evo.blang.getText(1271) + " " + pe.name);
		
    	model.ignoreEvents=true;
    	for (int i = 0; i < this.cm.formatButtons.length; i++) {
    		formats[i].setVisible(false);
    		this.cm.formatButtons[i].setSelected(false);
		}
    	model.ignoreEvents=false;
    	// Shows the first possibleFormats.length buttons, enabled only where the plate defines the
    	// button's label text, so only existing formats can be picked; needs at least that many
    	// format buttons.
    	for (int i = 0; i < model.possibleFormats.length; i++) {
    		formats[i].setVisible(true);
    		if (pe.isDefined(this.cm.formatButtons[i].getLabelText())){
    			this.cm.formatButtons[i].setEnabled(true);
    		} else this.cm.formatButtons[i].setEnabled(false);
		}
    	
    	return true;
	}
	public boolean addFormats(UvPlateElement pe) {
		Vector<String> v=new Vector<String>();
		
		// Mode 0 marks adding, where the other two set-up methods use 1.
		cm.mode=0;
		model.ignoreEvents=true;
		this.title.setText(model.g.evo.blang.getText(1268));
		this.directive.setText(model.g.evo.blang.getText(1271) + " " + pe.name);
		cm.okBt.setLabelText(model.g.evo.blang.getText(344));
		for (int i = 0; i < this.cm.formatButtons.length; i++) {
    		formats[i].setVisible(false);
    		this.cm.formatButtons[i].setSelected(false);
		}
    	model.ignoreEvents=false;
    	// Enables the formats the plate does not yet define; e.g. with three possible formats of
    	// which one is defined, two buttons are enabled and v holds two names.
    	for (int i = 0; i < model.possibleFormats.length; i++) {
    		formats[i].setVisible(true);
    		if (!pe.isDefined(model.possibleFormats[i])){
    			v.addElement(model.possibleFormats[i]);
    			this.cm.formatButtons[i].setEnabled(true);
    		}else this.cm.formatButtons[i].setEnabled(false);
		}
    	// v serves only as a count: false means every possible format is already defined, leaving
    	// nothing to add.
    	if (v.size()>0) return true;
    	else return false;
	}
	/**
	 * Fills the whole panel with displayBg, then draws the directive text on top, because the
	 * directive is painted here rather than as a child.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Dimension d=HawkLandF.dim;
        g.setColor(model.lf.displayBg);
        g.fillRect(0, 0, d.width,d.height);
		directive.paintComponent(g);
		
	}

}
