/*
 * An AWT status panel that shows the image name, the mouse position, a distance and polar values
 * in two rows of labels. The labels start with a dash placeholder and are updated through setters.
 * The setters take lengths in millimetres, convert them to the panel's unit and format them with
 * the configured digit count, while the angle is formatted as given. The text array is read at
 * fixed positions 18, 22, 23, 24 and 26, so it needs at least 27 entries.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class DisplayPanel extends Panel {

	 Label pos,pis,la,name;
	 private Label mouse_x,mouse_y;
	 private Label dist_x,dist_y;
	 Label polar;
	 private Label pol_ang,pol_rad;
	 Label mess,lau,lau1,lau2,lau3;

	 String unit=null;
	 int digits;
	 String dummy="---------";
	 boolean plus;		// one more post colon digit for units other than text[18]

	 public DisplayPanel(String[] text,String unit,int Displaydigits) {
		this(text,unit,Displaydigits,null);
	 }


	 public DisplayPanel(String[] text,String unit,int Displaydigits,String fname) {
 	    super();
 		this.unit=unit;
 		digits=Displaydigits;
 		// Only the unit equal to text[18] is shown without the extra digit; unit must not be null
 		// here.
 		if(this.unit.equals(text[18])) plus=false;
 		else plus=true;

		// Row 0 holds the title at column 0, the name across columns 1-2, then the position
		// caption, x, y and unit at columns 4-7; row 1 holds the distance caption, x, y and unit
		// at columns 0-3 and the polar caption, angle, radius and unit at 4-7.
		GridBagLayout gbg = new GridBagLayout();
		GridBagConstraints co = new GridBagConstraints();
		setLayout(gbg);
		co.fill = GridBagConstraints.NONE;                      /*   box is not filled */
		co.weightx = 1;
		co.weighty = 1;
		co.gridwidth = 1;
		co.gridheight = 1;
		co.gridx = 0;
		co.gridy = 0;
		la = new Label(text[26],Label.RIGHT);
		gbg.setConstraints(la,co);
		add(la);
		co.gridx = 1;
		co.gridy = 0;
		co.gridwidth = 2;
		if(fname==null)
		 name = new Label(" No image is loaded !",Label.LEFT);
		else
		 name = new Label(fname,Label.LEFT);

		gbg.setConstraints(name,co);
		add(name);
		// Reset so that every later label takes a single cell.
		co.gridwidth = 1;


		co.gridx = 4;
		co.gridy = 0;
		pos = new Label(text[22],Label.LEFT);
		gbg.setConstraints(pos,co);
		add(pos);


		co.gridx = 5;
		co.gridy = 0;
		mouse_x = new Label(dummy,Label.LEFT);
		gbg.setConstraints(mouse_x,co);
		add(mouse_x);

		co.gridx = 6;
		co.gridy = 0;
		mouse_y = new Label(dummy,Label.LEFT);
		gbg.setConstraints(mouse_y,co);
		add(mouse_y);

		co.gridx = 7;
		co.gridy = 0;
		lau = new Label(unit,Label.LEFT);
		gbg.setConstraints(lau,co);
		add(lau);

                     // __________________________________________________________________________________
		co.gridx = 0;
		co.gridy = 1;
		pis = new Label(text[23],Label.LEFT);
		gbg.setConstraints(pis,co);
		add(pis);


		co.gridx = 1;
		co.gridy = 1;
		dist_x = new Label(dummy,Label.LEFT);
		gbg.setConstraints(dist_x,co);
		add(dist_x);



		co.gridx = 2;
		co.gridy = 1;
		dist_y = new Label(dummy,Label.LEFT);
		gbg.setConstraints(dist_y,co);
		add(dist_y);


		co.gridx = 3;
		co.gridy = 1;
		lau1 = new Label(unit,Label.LEFT);
		gbg.setConstraints(lau1,co);
		add(lau1);

		co.gridx = 4;
		co.gridy = 1;
		polar = new Label(text[24],Label.LEFT);
		gbg.setConstraints(polar,co);
		add(polar);



		co.gridx = 5;
		co.gridy = 1;
		pol_ang = new Label(dummy,Label.LEFT);
		gbg.setConstraints(pol_ang,co);
		add(pol_ang);


		co.gridx = 6;
		co.gridy = 1;
		pol_rad = new Label(dummy,Label.LEFT);
		gbg.setConstraints(pol_rad,co);
		add(pol_rad);


		co.gridx = 7;
		co.gridy = 1;
		lau2 = new Label(unit,Label.LEFT);
		gbg.setConstraints(lau2,co);
		add(lau2);

	 }

	/**
	 * p is the number of digits after the point, raised by one locally when plus is set; p=3 with
	 * a unit other than text[18] formats with 4.
	 */
	public void setMouseX(double pos,int p) {

		pos=Converter.mmToUnit(pos, unit);
		if(plus) p++;
        mouse_x.setText(Converter.formatDouble(pos,digits,p));
    }
	public void setMouseY(double pos,int p) {
		if(plus) p++;
		pos=Converter.mmToUnit(pos, unit);
		mouse_y.setText(Converter.formatDouble(pos,digits,p));
	}
	public void setDistX(double pos,int p) {
		if(plus) p++;
		pos=Converter.mmToUnit(pos, unit);
		dist_x.setText(Converter.formatDouble(pos,digits,p));
	}
	public void setDistY(double pos,int p) {
		if(plus) p++;
		pos=Converter.mmToUnit(pos, unit);
		dist_y.setText(Converter.formatDouble(pos,digits,p));
	}
	/**
	 * The angle gets neither a unit conversion nor the extra digit.
	 */
	public void setAng(double pos,int p) {
		pol_ang.setText(Converter.formatDouble(pos,digits,p));
	}
	public void setRad(double pos,int p) {
		if(plus) p++;
		pos=Converter.mmToUnit(pos, unit);
		pol_rad.setText(Converter.formatDouble(pos,digits,p));
	}

}
