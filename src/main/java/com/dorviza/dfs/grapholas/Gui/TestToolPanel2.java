/*
 * Shows a plain Swing frame with a JXCollapsiblePane that a borderless, underlined button toggles.
 * The coll field holds the collapsed state. The button's listener flips coll and forces the pane's
 * height to 0 or 100 pixels, so the BoxLayout column gives it no room while collapsed. Closing the
 * window exits the JVM.
 */
package com.dorviza.dfs.grapholas.Gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXCollapsiblePane;

public class TestToolPanel2 extends JFrame {


	private static final long serialVersionUID = 1643634L;

	EnvironmentObject evo=null;
	JPanel pane;
	public TestToolPanel2 (EnvironmentObject e){
		evo=e;
		
		addWindowListener (new WindowAdapter() {
    		public void windowClosing (WindowEvent e) {
    			setVisible (false);
    			dispose();
    			System.exit (0);
    		}
    	});

		example3();
		
		pack();
		setVisible (true);
	}

	/**
	 * Holds the collapsed state; it starts true to match the initial setCollapsed call.
	 */
	boolean coll=true;
	JXCollapsiblePane top;
	private void example3 ()
	{
		top = new JXCollapsiblePane();
		 
		top.add(new JLabel("some random label"));
		top.add(new JLabel("and another"));
		
		top.setCollapsed(true);
		 
		JPanel pane = new JPanel();
	    pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
	    pane.add(new JLabel("kjkljjkhjksfda"));
		pane.add(top);
	    pane.add(new JScrollPane(new JTable(50, 4)));
	    
	     // The HTML label makes the button text appear underlined.
	     String buttonText = new String("<html><u>Toggle</u></html>");
	    
    	top.setCollapsed(coll);
	    
	    final JButton bt=new JButton(buttonText);
	    bt.setContentAreaFilled (false);
	    // Setting the size, preferred size and maximum size keeps the button at 80x30 both in pack
	    // and under BoxLayout.
	    Dimension btSize = new Dimension(80, 30);
	    bt.setSize (btSize);
	    bt.setPreferredSize (btSize);
	    bt.setMaximumSize (btSize);
	    bt.setBorderPainted(false);
	    pane.add(bt);
	    bt.addActionListener (new ActionListener() {
	      public void actionPerformed (final ActionEvent e) {
	    	coll=!coll;
	    	top.setCollapsed(coll);
	    	// shrink the pane to zero height while collapsed
	    	Dimension d = new Dimension (top.getSize ().width, top.isCollapsed()?0:100);
	    	top.setSize (d);
	    	top.setPreferredSize (d);
	    	top.setMaximumSize (d);
	    	top.setMinimumSize (d);
	      }
	     
	    });
	    setContentPane(pane);
	    
		
	}


    public  static void main (String argv[]) {
    	EnvironmentObject evo = new EnvironmentObject (null);
    	evo.init ();
    	new TestToolPanel2 (evo);
    }
}
