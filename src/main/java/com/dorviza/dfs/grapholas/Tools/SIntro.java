package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;

public class SIntro extends Window {
	int w = 500;
	int h = 190;
	String text;
	final int oneSpace = 6;

	public SIntro(Frame owner, String vtext, Image bimage) {
		this(owner, null, vtext, null, bimage, null, true);
	}

	public SIntro(Frame owner, String tit, String vtext, String copyright,
			Image bimage, Image i_logo, boolean showLogo) {
		super(owner);
		Label title, ver, dummy;
		if (tit == null)
			tit = "GrapholasNT";
		if (copyright == null)
			copyright = "(c) Copyright Acme Imaging. All rights reserved.";

		Color esko_blue = new Color(0, 61, 71);

		int imageHeight = bimage.getHeight(this);
		// The picture height is added to the 190-pixel base so the text rows keep their room.
		h += imageHeight;
		int imageWidth = bimage.getWidth(this);
		int lw = 0;
		int lh = 0;
		if (i_logo == null) {
			// Without a caller logo a bundled GIF is loaded; its width is needed even when
			// showLogo is false, because the logo filler is computed anyway.
			i_logo = Converter.loadResourceImage(this, "esko_logo_03.gif");
		}
		lh = i_logo.getHeight(this);
		lw = i_logo.getWidth(this);
		if (showLogo)
			h += lh;

		BorderPanel pane = new BorderPanel();
		pane.setLayout(new BorderLayout());
		Color back = Color.white;
		pane.setBackground(back);

		Panel top = new Panel();
		top.setBackground(back);
		BorderLayout bl1 = new BorderLayout();
		bl1.setVgap(oneSpace);
		top.setLayout(bl1);
		title = new Label(tit, Label.CENTER);
		title.setFont(new Font("Helvetica", Font.BOLD, 38));
		title.setForeground(esko_blue);
		top.add("Center", title);
		ver = new Label(vtext, Label.CENTER);
		ver.setFont(new Font("Helvetica", Font.PLAIN, 20));
		ver.setForeground(Color.black);
		top.add("South", ver);
		pane.add("North", top);

		Panel cent = new Panel();
		cent.setBackground(back);
		cent.setLayout(new BorderLayout());
		// The West filler pushes the picture right by half the spare width. For a 300-pixel-wide
		// picture, (500 - 300) / 2 = 100, and getFiller(100) yields 18 spaces.
		dummy = new Label(getFiller((w - imageWidth) / 2));
		dummy.setFont(new Font("Helvetica", Font.PLAIN, 16));
		cent.add("West", dummy);
		ImagePanel picture = new ImagePanel(bimage);
		picture.setBackground(back);
		cent.add("Center", picture);
		dummy = new Label(" ");
		dummy.setFont(new Font("Helvetica", Font.PLAIN, 16));
		cent.add("South", dummy);
		pane.add("Center", cent);

		Panel bot = new Panel();
		bot.setBackground(back);
		BorderLayout bl = new BorderLayout();
		bl.setVgap(8);
		bot.setLayout(bl);
		dummy = new Label(getFiller((w - lw) / 2));
		dummy.setFont(new Font("Helvetica", Font.PLAIN, 16));
		if (showLogo)
			bot.add("West", dummy);
		ImagePanel log = new ImagePanel(i_logo);
		if (showLogo)
			bot.add("Center", log);
		Label copy = new Label(copyright, Label.CENTER);
		copy.setFont(new Font("Helvetica", Font.PLAIN, 9));
		copy.setForeground(Color.black);
		bot.add("South", copy);
		pane.add("South", bot);

		add(pane);
		validate();
		// The wait cursor is set on the window, the panel and the picture so it shows wherever the
		// pointer rests.
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(cursor);
		pane.setCursor(cursor);
		if (picture != null)
			picture.setCursor(cursor);

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		// Centres the window using the computed w and h; pack then sizes it from getPreferredSize,
		// which returns the same w by h.
		super.setLocation((d.width - w) / 2, (d.height - h) / 2);
		pack();
		setVisible(true);
	}

	private String getFiller(int pixel) {
		// Assumes about 6 pixels per space and returns pixel / 6 + 2 spaces, so 100 pixels gives
		// 18; a negative width of -6 or less gives an empty string.
		int cnt = pixel / 6 + 1;
		String filler = "";
		for (int n = 0; n <= cnt; n++)
			filler += " ";
		return filler;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(w, h);
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

}
