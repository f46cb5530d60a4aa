/*
 * Opens a window with one button, and each click posts a numbered custom event ("TestNr.0",
 * "TestNr.1", …) to an AWTEventQueue instance. The counter advances on every click, so every event
 * carries a distinct text.
 */
package com.dorviza.dfs.grapholas.Com;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

//class QueueTest
public class QueueTest extends JFrame implements ActionListener {
	
	JButton			bt	= new JButton("Fire");
	AWTEventQueue meq;
	int				counter;
	
	public QueueTest() {
		bt.addActionListener(this);
		getContentPane().add(bt);
		
		meq = new AWTEventQueue();
		
		counter = 0;
		pack();
		setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		String t = "TestNr." + counter;
		counter++;
		MyAWTEvent ev = new MyAWTEvent(this, t);
		meq.postEvent(ev);
	}
	
	//class MyAWTEvent
	public class MyAWTEvent extends AWTEvent {
		
		String text;
		
		public MyAWTEvent(Object source, String text) {
			// The event id 1001 is also the one ReadObject uses.
			super(source, 1001);
			this.text = text;
		}
		
		public String getText() { return text; }
	}

	public static void main(String[] args) {
		new QueueTest();
	}
}
