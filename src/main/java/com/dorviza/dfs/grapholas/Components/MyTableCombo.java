/*
 * Pops up a given JTable in a borderless 500 by 300 window below a button labelled Queue. Each
 * click toggles the popup, and the open flag records whether it counts as shown. Each opening
 * disposes the previous window and builds a new one around the table. The window hides when it
 * loses focus or is deactivated, and a value change also closes it.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class MyTableCombo extends JButton implements ActionListener,
ComponentListener,ValueChangeListener,ModelChangedListener {
private static final long serialVersionUID = 96432L;

JFrame parnt;
MyFrame w;
/**
 * Set while the popup is being built and while modelChanged runs, so a model change that arrives
 * meanwhile is skipped.
 */
boolean ignore;
JTable table;
boolean open=false;

public MyTableCombo(JFrame parnt,JTable table)
	{
	super("Queue",Converter.getIcon(parnt,"m_pulldown.gif"));
	this.parnt=parnt;
	this.table=table;
	setToolTipText(table.getToolTipText());
	setHorizontalTextPosition(SwingConstants.LEFT);
	setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	addActionListener(this);
	}
	
public void actionPerformed(ActionEvent e)
	{
	// A click while open only hides the window; a new one is built on the next opening.
	if(open) setInvisible();
	else
		{
		ignore=true;
		if(w!=null)w.dispose();
		w=new MyFrame();
		setWLocation();
		JScrollPane scrollpane=new JScrollPane(table);
	        scrollpane.setViewportView(table);
		w.setContentPane(scrollpane);
	        table.setBorder(BorderFactory.createLineBorder(Color.black));	
		setVisibleOn();
		ignore=false;
		}
	}
	
public void valueChanged(ValueChangeEvent e)
	{displaySelectedItem(); setInvisible();}
	
private void updateThis()
	{
	}
public void displaySelectedItem()
{
}

public void modelChanged(ModelChangeEvent e)
	{if(ignore)return;
	ignore=true;
	updateThis();
	ignore=false;}

public void setVisibleOn(){open=true;w.setVisible(true);}
public void setInvisible(){open=false;if(w!=null)w.setVisible(false);}
private void hideOnDeactivate()
	{
	// A press on this button leaves open set so that the click that follows closes the window.
	if(w!=null&&getMousePosition()!=null)w.setVisible(false);
	else setInvisible();
	}
	
public void setWLocation()
	{
	// Places the window just below the button and moves it left so it ends at the screen's right
	// edge. Example: a button at x 1700 on a 1920-pixel screen gives an end of 2200, more than
	// 1920, so x becomes 1420.
	Point eloc=getLocationOnScreen();
	Dimension d=new Dimension(500,300);
	int endofWindow=eloc.x+d.width;
	Dimension di= Toolkit.getDefaultToolkit().getScreenSize();
	if(endofWindow>di.width)eloc.x=di.width-d.width;
	w.setBounds(eloc.x,eloc.y+getSize().height,d.width,d.height);
	}

public void componentHidden(ComponentEvent e){}
/**
 * Keeps an existing popup under the button when the button moves.
 */
public void componentMoved(ComponentEvent e){if(w!=null)setWLocation();}
public void componentResized(ComponentEvent e){}
public void componentShown(ComponentEvent e){}

class MyFrame extends JFrame{

public MyFrame()
	{ super();
	// Has no title bar or frame borders and reuses the parent frame's icon.
	setUndecorated(true);
	setIconImage(parnt.getIconImage());	
	addFocusListener(new FocusListener()
		{
		public void focusLost(FocusEvent ev){hideOnDeactivate();}
		public void focusGained(FocusEvent ev){}});
	// Deactivation hides the window and resets open so the next click opens the window again,
	// unless the pointer is on the button, whose click then closes it.
	addWindowListener(new WindowAdapter ()
		{ public void windowDeactivated(WindowEvent e)
			{
	 		System.out.println(
			    "WindowListener method called: windowDeactivated.");
	 		hideOnDeactivate();
			}
		});

	}//end frame constructor
	}//end MyFrame class

}//end Create Table combo
