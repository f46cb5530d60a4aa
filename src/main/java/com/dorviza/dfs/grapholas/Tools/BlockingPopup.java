/*
 * Shows a borderless, non-modal dialog with a blinking warning icon on the left and one label per
 * text line on the right, placed near the middle of the owner frame. The constructor builds the
 * panel, then positions and packs the dialog. It then starts a java.util.Timer whose Blink task
 * toggles the icon each second through the shared vis flag. The optional button ends the program
 * through the owner's doQuit when the owner is a GuiMain, and otherwise with System.exit(1).
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class BlockingPopup extends JDialog{
	Object parent;
	Image[] im;
	String[] images = {"warn.gif"};
	String button = null;
	JLabel icon;
	Timer timer;
	boolean vis = true;
	private static final long serialVersionUID = 97866773L;
	
	public BlockingPopup(Object owner, String title, String button, String [] text){
		// The owner is cast to JFrame here and below, so it must be a JFrame or null; false makes
		// the dialog non-modal.
		super((JFrame) owner,false);
		this.button = button;
		setTitle(title);
		parent = owner;
		im = Converter.loadResourceImages((Frame)parent, images);
		icon = new JLabel(new ImageIcon(im[0]));
		setUndecorated(true);
		getContentPane().add(getPanel(text));
		// Fallback position, used when the owner's screen location can't be read, such as when
		// getLocationOnScreen throws because the owner isn't showing.
		Point loc = new Point(500,100);
		try{
			Point p = ((JFrame)owner).getLocationOnScreen();
			Dimension d = ((JFrame)owner).getSize();
			Point center = new Point(p.x+(d.width/2),p.y+(d.height/2));
			// Offsets the top-left corner from the owner's centre: for an owner at (100,100) sized
			// 800x600, the centre is (500,400) and the dialog goes to (280,340).
			loc.x = center.x-220;
			loc.y = center.y-60;
		}
		catch(Exception e){}
		setLocation(loc.x,loc.y);
		pack();
		timer = new Timer();
		// First toggle after one second, then one every second, on the timer's own thread.
		timer.schedule(new Blink(), 1000, 1000);
		setVisible(true);
	}
	
	private JComponent getPanel(String[] text) {
		int maxR = text.length;
		int n;
		String rs = "";
		for(n = 0; n < maxR; n ++){
			// Each text line gets a preferred-height row and a 2dlu gap row, so three lines give
			// "p, 2dlu,p, 2dlu,p, 2dlu" and the labels sit in rows 1, 3 and 5.
			rs += "p, 2dlu";
			if(n < maxR-1)
				rs+=",";
		}
		FormLayout layout = null;
		layout = new FormLayout(
				"R:pref, 10dlu, L:pref",
				rs);

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		for (n = 0; n < maxR; n ++) {
			// Column 3 is the left-aligned column; column 1 stays empty because the icon goes into
			// the outer panel instead.
			builder.add(new JLabel(text[n]), cc.xy(3, row));
			row+=2;
		}
		JComponent co = builder.getPanel();
		JPanel pa = new JPanel();
		pa.setLayout(new BorderLayout());
		pa.add("West", icon);
		pa.add("East", co);
		JButton bt = null;
		if(button!= null)
		{
			bt = new JButton(button);
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					if(parent instanceof GuiMain)
						((GuiMain)parent).doQuit();
					else
						System.exit(1);
				}
			});
		}
		if(bt != null){
			JPanel pb = new JPanel();
			pb.add(bt);
			pa.add("South", pb);
		}
		int gap = 30;
		// A 1-pixel black line around 30 pixels of empty padding on each side.
		Border bdr = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createEmptyBorder(gap, gap, gap,
				gap));
		pa.setBorder(bdr);
		return pa;
	}

	class Blink extends TimerTask
	{
		public void run(){
			// Flips the shared flag, so the icon is shown and hidden on alternate ticks.
			vis = !vis;
			icon.setVisible(vis);
		}
	}
	
	public static void main(String[] args) {
		JFrame j = new JFrame();
		String[] tT = {"1.Zeile ist kurz", "2. Zeile ist auch kurz", "", "4.Zeile  ist laaaaaaaaaaaaaang"};
		new BlockingPopup(j,"test window", "Quit",tT);
	}
	
	
}
