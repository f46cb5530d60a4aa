/*
 * Shows a SwingX frame demonstrating a collapsible pane. The constructor makes closing the window
 * exit the JVM, builds the content with example3, then packs and shows the frame. example1 and
 * example2 build similar layouts directly on the frame's content pane. initLayout assembles three
 * GCollapsiblePane sections, using icon names from evo.glf, into the pane field.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.GCollapsiblePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class TestToolPanel extends JXFrame {


	private static final long serialVersionUID = 1643634L;

	EnvironmentObject evo=null;
	JXPanel pane;
	public TestToolPanel (EnvironmentObject e){
		evo=e;
		
		// Closing the window ends the whole JVM, not only this frame.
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
	private void example1 ()
	{
		final JXCollapsiblePane top = new JXCollapsiblePane()
		{
		};
		top.add(new JLabel("some random label"));
		top.add(new JLabel("and another"));
		// The button is bound to the pane's "toggle" action, so each click flips the collapsed
		// state.
		top.add(new JButton(top.getActionMap().get("toggle")));

		top.setCollapsed(true);
	    // BoxLayout ignores constraint objects, so the BorderLayout constants passed to add below
	    // have no effect and components simply stack in the order they are added.
	    setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		add(top, BorderLayout.NORTH);
	    add(new JScrollPane(new JXTable(50, 4)));
	    add(new JButton(top.getActionMap().get("toggle")), BorderLayout.SOUTH);
	}
	private void example2 ()
	{
		JXCollapsiblePane top = new JXCollapsiblePane();
		top.add(new JLabel("some random label"));
		top.add(new JLabel("and another"));
		
		/* JXCollapsiblePane defines an "toggle" action, 
		 * add the necessary triggers to guarantee that the Action is
		 * triggered. Will accept KeyStrokes, instances of Action (in 
		 * this case, the action is bound to a button), Strings or 
		 * Integers
		 */
		top.add(new JButton(top.getActionMap().get("toggle")));

		top.setCollapsed(true);
	    setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
	    add(new JLabel("kjkljjkhjksfda"), BorderLayout.NORTH);
		add(top, BorderLayout.CENTER);
	    add(new JScrollPane(new JXTable(50, 4)));
	    add(new JButton(top.getActionMap().get("toggle")), BorderLayout.SOUTH);
	}
	private void example3 ()
	{
		JXCollapsiblePane top = new JXCollapsiblePane();
		top.add(new JLabel("some random label"));
		top.add(new JLabel("and another"));
		
		/* JXCollapsiblePane defines an "toggle" action, 
		 * add the necessary triggers to guarantee that the Action is
		 * triggered. Will accept KeyStrokes, instances of Action (in 
		 * this case, the action is bound to a button), Strings or 
		 * Integers
		 */
		top.add(new JButton(top.getActionMap().get("toggle")));

		top.setCollapsed(true);
		 
		// This local pane hides the pane field.
		JXPanel pane = new JXPanel();
	    pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
	    pane.add(new JLabel("kjkljjkhjksfda"));
		pane.add(top);
	    pane.add(new JScrollPane(new JXTable(50, 4)));

	    // Under BoxLayout the SOUTH constraint is ignored, and the button is placed last in the
	    // column.
	    pane.add(new JButton(top.getActionMap().get("toggle")), BorderLayout.SOUTH);
	    
		
		// Replaces the frame's whole content, so this panel is all the frame shows.
		setContentPane(pane);
	}

	/**
	 * Builds into the pane field: a gray 800x400 area in the centre and, on the east side, a
	 * vertical column holding the second, first and third sections in that order.
	 */
	private void initLayout () {

		pane = new JXPanel();
		pane.setLayout (new BorderLayout());
		JXPanel tool = new JXPanel ();
		tool.setLayout(new BoxLayout (tool, BoxLayout.Y_AXIS));

		JScrollPane scroll = new JScrollPane (new JTree());

		// Pane 1
		String[] icons = new String[]{
				evo.glf.a_crop, evo.glf.a_crop_o
		};

		GCollapsiblePane tp=new GCollapsiblePane (icons);
		tp.getContentPane().add(new JLabel("test"));

		// Pane 2
		GCollapsiblePane tp2 =new GCollapsiblePane (icons);
		tp2.getContentPane().add(new JLabel("test2"));
		tp2.getContentPane().add(scroll);
		// Fixes the tree's scroll area at 100x80 in the second section's layout.
		scroll.setPreferredSize (new Dimension (100, 80));

		// Pane 3
		GCollapsiblePane tp3 =new GCollapsiblePane (icons);

		JTextArea ta = new JTextArea();
		ta.setSize (80,120);
		tp3.getContentPane().add(ta);

		// Add all
		tool.add(tp2);
		tool.add(tp);
		tool.add(tp3);

		JXPanel content = new JXPanel ();
		content.setBackground (Color.gray);
		content.setPreferredSize (new Dimension(800, 400));
		pane.add("Center",content);
		pane.add("East",tool);
		
	}
    /**
     * The environment is initialized before the frame is built.
     */
    public static void main (String argv[]) {
    	EnvironmentObject evo = new EnvironmentObject (null);
    	evo.init ();
    	new TestToolPanel (evo);
    }
}
