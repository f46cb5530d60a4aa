/*
 * A 300 by 300 frame holding one Quit button whose click disposes of the window.
 */
package com.dorviza.dfs.grapholas.Client;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestWindow extends Frame implements ActionListener {
    
    public TestWindow() {
	super();
	setSize(300,300);
	
	Button bt=new Button("Quit");
	add(bt);
	// The frame itself listens, so actionPerformed handles the button.
	bt.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e) {
	dispose();
    }
    
    
}
