/*
 * A modal dialog for editing the print settings held in the parent view's vdef: 300 or 600 DPI,
 * mirroring, printing the name, and a "don't show again" flag. Each checkbox change is written
 * straight into vdef by itemStateChanged. setValues then re-reads vdef to resync every box, while
 * the changeing flag makes the listener ignore the events those updates fire. The constructor
 * builds the panel, packs, centres the dialog on the parent and shows it, blocking until OK or
 * Cancel disposes it. Afterwards the cancel field tells the caller which button closed it, though
 * vdef already holds any changes.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PrintPropDialog extends JDialog implements ActionListener, ItemListener {
	
    /**
     * Parent size, used by relocate to centre the dialog.
     */
    int parent_w,parent_h;
    /**
     * Parent's top-left corner on screen.
     */
    int x,y;

	ScreenView parent;
	/**
	 * True while the code itself sets checkbox states, so itemStateChanged returns early instead
	 * of treating them as user input.
	 */
	boolean changeing;

    JCheckBox mirr;
    JCheckBox res1;
    JCheckBox res2;
    JCheckBox doname;
    JCheckBox showAgain;

    JButton ok;
    JButton canc;
    
    /**
     * When mode is 1, the mirror and name boxes are disabled.
     */
    int mode;

    GLF glf;

    /**
     * Starts true, so closing the window by its frame also reports a cancel; only OK sets it
     * false.
     */
    boolean cancel = true;

    public PrintPropDialog( ScreenView parent, String s, int mode) {
        super(parent, s, true);
        this.mode = mode;
        glf = parent.evo.glf;
        this.parent = parent;
        JPanel pane = new JPanel();
        pane.setBackground(glf.bg);
        pane.add(getPanel(parent));

        Point p;
	// getLocationOnScreen throws when the parent is not showing; the fallback centres on a 600x400
	// area at the screen origin instead.
	try {
	       p = parent.getLocationOnScreen();
               parent_w = parent.getSize().width;
               parent_h = parent.getSize().height;
	} catch ( IllegalComponentStateException e) {
		p = new Point(0,0);
		parent_w = 600;
		parent_h = 400;
	}
        x = p.x;
        y = p.y;

	this.setIconImage( parent.icon);
        this.setTitle(s);
        this.getContentPane().add( "Center", pane);
        this.pack();
        ok.requestFocus();

        // Runs after pack so getSize returns the real dialog size.
        relocate();
        // The dialog is modal, so this call returns only after the dialog is hidden or disposed.
        this.setVisible(true);
    }

    public JPanel getPanel( ScreenView parent) {
        changeing = true;
        JPanel p = new JPanel();
        p.setBackground(glf.bg);
        p.setLayout( new GridLayout(4,1));

	JBorderPanel p1 = new JBorderPanel();
        p1.setBackground(glf.bg);
	FlowLayout fl = new FlowLayout();
        fl.setVgap( 0);
	p1.setLayout( fl);
	p1.setText( parent.evo.blang.getText(421));
	// The two DPI boxes are not in a ButtonGroup; they act as a pair because any event on either
	// one sets the resolution and setValues reselects exactly one box. Clicking the box that is
	// already checked re-selects it.
	res1 =  new JCheckBox("300 DPI");
	res1.setBackground(glf.bg);
	res1.addItemListener(this);
	p1.add( res1);
	res2 =  new JCheckBox("600 DPI");
	res2.setBackground(glf.bg);
	res2.addItemListener(this);
	p1.add( res2);
	p.add( p1);

	JPanel p2 = new JPanel();
        p2.setBackground(glf.bg);

	mirr =  new JCheckBox(parent.evo.blang.getText( 97));
	mirr.setBackground(glf.bg);
	mirr.addItemListener(this);
	p2.add( mirr);
	mirr.setEnabled(mode!=1);

	doname =  new JCheckBox(parent.evo.blang.getText( 439));
	doname.setBackground(glf.bg);
	doname.addItemListener(this);
	p2.add( doname);

	p.add( p2);
	doname.setEnabled(mode!=1);

	showAgain =  new JCheckBox( parent.evo.blang.getText(440));
	showAgain.setBackground(glf.bg);
        showAgain.addItemListener( this);
	p.add( showAgain);

        JPanel p3 = new JPanel();
        p3.setBackground( glf.bg);

        ok = new JButton(parent.evo.blang.getText(18));
        ok.setBackground( glf.bg);

        canc = new JButton(parent.evo.blang.getText(19));
        canc.setBackground( glf.bg);

        ok.addActionListener( this);
        canc.addActionListener( this);

        p3.add( ok);
        p3.add( canc);
        p.add( p3);

	// Loads the initial checkbox states from vdef.
	setValues();

        changeing = false;
        return p;
    }

    public void itemStateChanged( ItemEvent ev) {
       if ( changeing) return;
       Object source = ev.getItemSelectable();
       int state = ev.getStateChange();
       if ( source == mirr) {
            parent.vdef.mirrored = (state == ItemEvent.SELECTED);
       } else if (source == res1) {
	    parent.vdef.printresolution = 300;
       } else if (source == res2) {
	    parent.vdef.printresolution = 600;
       } else if (source == doname) {
	    parent.vdef.printName = ( state == ItemEvent.SELECTED);
       } else if (source == showAgain) { 
	    parent.vdef.notShowDialog = (state == ItemEvent.SELECTED);
       }

       // Resyncs all boxes, e.g. clicking 600 DPI clears the 300 DPI box.
       setValues();
    }
    /**
     * Any resolution other than 300 shows as 600 DPI.
     */
    public void setValues() {
       changeing = true;

       mirr.setSelected( parent.vdef.mirrored);
       if ( parent.vdef.printresolution == 300) {
          res1.setSelected(true);
          res2.setSelected(false);
       } else {
          res2.setSelected(true);
          res1.setSelected(false);
       }
       doname.setSelected( parent.vdef.printName);
       showAgain.setSelected( parent.vdef.notShowDialog);

       changeing = false;
    }

    public void actionPerformed( ActionEvent ev) {
        Object o = ev.getSource();
        changeing = true;
	if ( o == ok) {
	    cancel = false;
	    dispose();
	} else if ( o == canc) {
	    cancel = true;
	    dispose();
	}
       changeing = false;
    }

    /**
     * Centres on the parent, e.g. a 600x400 parent at (0,0) and a 200x100 dialog give (200,150); a
     * dialog larger than the parent gets negative offsets.
     */
    public void relocate() {
        Dimension d = this.getSize();
        int q = parent_w - d.width;
        int r = parent_h - d.height;
        super.setLocation( x+q/2,y+r/2);
        this.pack();
    }
}
