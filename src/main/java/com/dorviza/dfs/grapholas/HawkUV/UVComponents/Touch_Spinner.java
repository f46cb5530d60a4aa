/*
 * Builds a touch-sized integer spinner panel with a caption and unit label on top, a value display
 * below them, and up/down buttons to the right of the value. Every child is placed by converting
 * layout units to pixels through the look-and-feel's getMBounds. Each button's StateModel reports
 * back to valueChanged, which steps the value, updates the display and notifies the registered
 * listeners. setValue and setInternalValue change the value without notifying anyone.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Touch_Spinner extends JPanel implements ValueChangeListener{
	private static final long serialVersionUID = 5770715599675186110L;

	HawkButton up;
	HawkButton down;
	
	StateModel su;
	StateModel sd;
	
	JLabel la;
	JLabel v;
	JLabel uni;
	
	Dimension dim;
	HawkUv_LF lf;
	
	/**
	 * Pixel origin of the button column, which is the top-right corner of the value cell;
	 * paintComponent draws the horizontal divider at sep_y and the vertical one at sep_x-1.
	 */
	int sep_x;
	int sep_y;
	
	int val;
	/**
	 * Only valueChanged uses this range, for wrap-around; setValue does not check it.
	 */
	int min=0;
	int max=100;
	
	protected Vector<ValueChangeListener> listenerArray       = new Vector<ValueChangeListener>();

	public Touch_Spinner(HawkUv_LF lf, DPoint dim, int val, String label, Font lF, Font vF) {
		super();

		this.setLayout(null);
		this.lf = lf;
		
		this.val=val;
		
		IBox bnds = lf.getMBounds(0, 0, dim.getX(), dim.getY());
		this.dim = new Dimension(bnds.getWidth(),bnds.getHeight());
		

		la = new JLabel(label, SwingConstants.LEFT);
		la.setFont(lF);
		v = new JLabel(""+val, SwingConstants.CENTER);
		v.setFont(vF);
		uni = new JLabel("", SwingConstants.LEFT);
		uni.setFont(lF);
		
		double uni_w=3;
		double gap = 0.2;
		
		double x=0;
		double y=0;
		
		
		double lh = 2;
		
		double bt_w = 6.1;
		double bt_h = 2.5;
		
		// the top label
		double la_e = dim.getX()-gap-uni_w;
		DBox bx = new DBox(x+gap,y,la_e,2);
		this.setAndAdd(lf, this, la, bx);

		// and the unit
		bx = new DBox(la_e,y,uni_w,2);
		this.setAndAdd(lf, this, uni, bx);
		
		y+=lh;
		
		// and the value display
		double vw = dim.getX()-bt_w;
		// The value cell fills the height below the lh-unit label row and the width left of the
		// bt_w-unit button column, so a 20x6 spinner gets a 13.9x4 cell at (0,2).
		double vh = dim.getY()-lh;
		bx = new DBox(x,y,vw,vh);
		this.setAndAdd(lf, this, v, bx);
		
		x+=vw;
		// Only the x and y of these bounds are kept; the width and height are not used.
		IBox bd = lf.getMBounds(x, y, bx.getWidth(), bx.getHeight());
		
		sep_x=bd.getX();
		sep_y=bd.getY();
		
		// the up/down buttons right of the value display
		
		y+=gap;
		
		su = new StateModel(false,  lf.a_up);
		up = new HawkButton(su,lf);
		up.enaBG=lf.exposePanelBGColor;
		up.noBorder=true;
		up.fillComplete=true;
		
		sd = new StateModel(false,  lf.a_down);
		down = new HawkButton(sd,lf);
		down.enaBG=lf.exposePanelBGColor;
		down.noBorder=true;
		down.fillComplete=true;
		
		DBox btCell = new DBox(x,y,bt_w-gap,bt_h);
		this.setAndAdd(lf, this, up, btCell);
		
		// btCell can be reused because setAndAdd turns its numbers into pixel bounds right away,
		// so moving it down leaves the up button where it is.
		btCell.setY(dim.getY()-gap-bt_h);
		this.setAndAdd(lf, this, down, btCell);
		
		su.addChangeListener(this);
		sd.addChangeListener(this);
	}
	
	public void setUniLabel(String t){
		uni.setText(t);
	}
	
	public void setMinMax(int min, int max){
		this.min=min;
		this.max=max;		
	}
	
	
	public int getValue(){
		return val;
	}
	
	public void setValue(int v){
		val=v;
		this.v.setText(""+val);
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setColor(lf.exposePanelBGColor);
		// Uses the size fixed in the constructor rather than the component's current size.
		g.fillRect(0, 0, dim.width, dim.height);
		g.setColor(lf.egOutLine);
		g.drawRect(0, 0, dim.width-1, dim.height-1);
		
		g.drawLine(0, sep_y, dim.width-1, sep_y);
		g.drawLine(sep_x-1, sep_y, sep_x-1, dim.height-1);
		
		
	}

	
	public void setAndAdd(HawkUv_LF lf, JPanel p, Component co, double x, double y, double w, double h){
		IBox bnds = lf.getMBounds(x, y, w,h);
		co.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight());
		p.add(co);
	}
	
	public void setAndAdd(HawkUv_LF lf, JPanel p, Component co, DBox btCell){
		this.setAndAdd(lf, p, co, btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight());
	}
	
	@Override
	public void valueChanged(ValueChangeEvent e) {
		Object o = e.getSource();
		int v = val;
		// step the value, wrapping around at the limits
		if (o==su){
			v++;
			// With min 0 and max 100, up at 100 gives 0 and down at 0 gives 100; an event from any
			// other source keeps the value but still fires the listeners.
			if (v>max)v=min;
		} else if (o==sd) {
			v--;
			if (v<min)v=max;
		}
		setInternalValue(v);
		
		fireStateChanged();
	}
	
	public void setInternalValue (int v){
		val=v;
		this.v.setText(""+v);
	}

    public void addChangeListener(ValueChangeListener l)
    {
        listenerArray.addElement(l);
    }

    public void fireStateChanged()
    {
    	for (int i=0;i<listenerArray.size();i++){
    		ValueChangeListener l = listenerArray.elementAt(i);
            // Each listener gets a new event whose source is this spinner, not the button's
            // StateModel.
            l.valueChanged(new ValueChangeEvent(this));    		
    	}
    }	
}
