/*
 * Stand-alone test frame for a touch-panel screen built with a HawkLandF look-and-feel object: a
 * gray menu strip across the top and a CardPanel below it, where two menu buttons switch between
 * two labelled cards.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Components.CardPanel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TouchPanelTest extends JFrame {

	HawkLandF lf;
	private static final long serialVersionUID = 7870833388L;

	public TouchPanelTest() {
		super();
		setTitle("TouchPanelTest");
		// Created before MyContentPane, whose constructor reads lf.
		lf=new HawkLandF("mm",1);
		MyContentPane pa = new MyContentPane();
		getContentPane().add(pa);
		// 3 is JFrame.EXIT_ON_CLOSE, so closing the frame ends the program.
		setDefaultCloseOperation(3);
		pack();
		setVisible(true);

	}
	public class MyContentPane extends JPanel {

		private static final long serialVersionUID = 736965882594480405L;
		Dimension size = new Dimension(1366, 768);
		JPanel menu;
		 CardPanel content;
		public JPanel[] cards;
		int MAXCards = 2;
		
		public MyContentPane() {
			super();
			// The initial 1366x768 is replaced by HawkLandF.dim, which sets the panel size.
			size=HawkLandF.dim;
			setSize(size);
			setMinimumSize(size);
			setPreferredSize(size);
			// With a null layout every child is placed by setBounds, so the menu and content
			// rectangles must tile the panel themselves.
			setLayout(null); 
			
			
			menu= new JPanel(); // a menu 
			// The menu height comes from the look-and-feel scaling; the content area gets the
			// remaining height, for example 768 minus the menu height.
			int hmenu = lf.getSizeY(lf.menuButtons.height);
			Dimension md = new Dimension(size.width, hmenu);
			menu.setBounds(0, 0, md.width, md.height);
			menu.setBackground(Color.gray);
			add(menu);
			
			Dimension d =new Dimension(HawkLandF.dim.width,HawkLandF.dim.height-hmenu);
			
			content= new CardPanel();
			content.setBounds(0, hmenu, d.width, d.height);
			add(content);

			cards = new JPanel[MAXCards];
			cards[0] = new JPanel(); 
			cards[0].setSize(d);;  
			cards[0].setMinimumSize(d);
			cards[0].setPreferredSize(d);
			cards[1] = new JPanel();
			cards[1].setSize(d);
			cards[1].setMinimumSize(d);
			cards[1].setPreferredSize(d);

			cards[0].add(new JLabel("Card1"));
			cards[1].add(new JLabel("Card2"));
			
			// Card 2 is shown first; each button then selects its card by reference.
			content.showCard(cards[1]);
			
			JButton bt=new JButton("1");
			bt.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					content.showCard(cards[0]);
				}
			});
			menu.add(bt);
			bt=new JButton("2");
			bt.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					content.showCard(cards[1]);
				}
			});
			menu.add(bt);
			
		}
	}

	public static void main(String[] args){
	
		new TouchPanelTest();
	}
}
