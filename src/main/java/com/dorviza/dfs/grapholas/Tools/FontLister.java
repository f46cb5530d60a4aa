/*
 * Standalone program that shows a FontPicker of 15-point fonts that can display letters and prints
 * each selected font name to standard output.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class FontLister {
	static FontPicker pick;

	public static void main(String[] args) {
		JFrame f = new JFrame("Fontlist");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pick = new FontPicker(15, true);

		f.add(pick);
		f.pack();
		f.setVisible(true);

		pick.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				String fName = (String) pick.getSelectedItem();
				System.out.println(fName);
			}
		});
	}

}
