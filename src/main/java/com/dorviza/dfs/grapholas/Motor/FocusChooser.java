package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The FocusChooser is part of the MotorInterface and lets the user choose
 * between auto and manual focus mode; the choice is kept in fmode.
 */
public class FocusChooser extends JDialog implements ActionListener {
	/**
	 * fmode stays false when the dialog is closed through the window frame, the same result as
	 * choosing manual.
	 */
	String  title;
	int 	parent_w;
	int 	parent_h;
	Point 	p;
	MotorDialog parent;
	JButton auto, manual;
	boolean fmode = false;
	
	public FocusChooser(MotorDialog dw) {
		// Modal: setVisible(true) at the end of the constructor blocks until a button is pressed,
		// so callers can read fmode right after construction.
		super(dw, dw.evo.blang.getText(436), true);
		parent = dw; setFont(new Font("Courier", Font.PLAIN, 12));
		parent = dw; JPanel pane = getPanel();
		getContentPane().add(pane);
		pack();
		try {
			p = dw.getLocationOnScreen();
			parent_w = dw.getSize().width;
			parent_h = dw.getSize().height;
		} catch (IllegalComponentStateException e){
			// Fallback when the parent is not showing: center within a 600 by 400 area at the
			// screen origin.
			p = new Point (0,0);
			parent_w = 600;
			parent_h = 400;
		}
		relocate();
		setVisible(true);
	} // end of FocusChooser

	private JPanel getPanel (){
		JBorderPanel pane = new JBorderPanel(parent.evo.blang.getText(436));
		if (parent.evo.glf.setColors){
			pane.setBackground(parent.evo.glf.bg);
			pane.setForeground(parent.evo.glf.fg);
		}
		auto = new JButton(parent.evo.blang.getText(437));
		pane.add(auto);
		manual = new JButton(parent.evo.blang.getText(438));
		pane.add(manual);
		
		auto.addActionListener(this);
		manual.addActionListener(this);

		return pane;
	} // end of getPanel
		
	private void relocate(){
		// pack again so the size used for centering is current.
		pack();
		int w = getSize().width, h = getSize().height, 
			q = parent_w - w,
			r = parent_h - h;
		super.setLocation(p.x + (q/2), p.y + (r/2));
	} // end of relocate
    
    /**
     * doQuit is a convenience routine: it closes the Focus window.
     */
    private void doQuit(){
        setVisible(false);
        dispose();
    } // end of doQuit

    /**
     * Handles button actions: auto sets fmode to true, manual sets it to
     * false; both close the dialog.
     * @param ev the ActionEvent from calling button
     */
    public void actionPerformed (ActionEvent ev) {
       Object o = ev.getSource();
       if (o == auto ){
	     fmode = true;
	     doQuit();
       } else
       if (o == manual){
	     fmode = false;
	     doQuit();
       }
    } // end of actionPerformed
} // end of FocusChooser class
