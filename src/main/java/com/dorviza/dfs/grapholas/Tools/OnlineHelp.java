/*
 * Frame-owned dialog showing one label of text in black on a yellowish background, sized to fit by
 * pack.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

public class OnlineHelp extends Dialog {

	Font font = new Font("Helvetica", Font.PLAIN, 14);
	/**
	 * Static, so setHelp on any instance edits the label of the most recently constructed dialog.
	 */
	static Label la;
	static Color bg;
	static Color fg;

	public OnlineHelp(Frame dw, String text, int x, int y) {
		super(dw);

		this.setFont(font);
		bg = new Color(0xe0e000);
		this.setBackground(bg);
		fg = Color.black;
		this.setForeground(fg);
		la = new Label(text);

		this.add(la);
		pack();
	}

	public void setHelp(String text) {
		la.setText(text);
		pack();
	}

}
