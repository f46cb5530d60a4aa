/*
 * Lays out a start screen card on the CrystalPane grid: a multi-line centred text, a version line,
 * and a row of buttons built from state models. The card's height is extended by the menu height,
 * and its background is the look-and-feel's start screen image. The first button is treated as the
 * service button, placed at the bottom left, and it is the one hidden until an optional delay in
 * seconds has passed. Every other button is centred horizontally around the grid centre.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Ui.base.CrystalPane;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CrystalStartCard extends CrystalPane
{
	private static final long serialVersionUID = 6737654L;
	private static final int TEXTLABELHEIGHT = 20;
	private static final int TEXTLABELWIDTH = 30;
	private static final String TEXTLINEENDING = "<br>";
	private static final String VERSIONPREFIX = "Version ";
	private static final int DEFAULTBUTTONTXTSIZE = 22;
	private static final int DEFAULTTEXTSIZE = 24;
	private static final String DEFAULTSTARTSCREENFONT = "Helvetica";
	private static final int SERVICE = 0;

	private static final Color VERSIONFG = new Color(180, 180, 180);

	/**
	 * Positions in grid units; ROW[0] is the text top, ROW[1] the button row and ROW[3] the bottom
	 * line for the version and the service button.
	 */
	private static final Double[] ROW = { 17.0, 32.0, 32.0, 39.5 };
	private static final Double[] COL = { 2.5, 24.0, 30.0, 34.0 };
	private static final int GAP = 2;

	private HawkButton[] bts;
	private JLabel version;
	private JLabel text;

	public CrystalStartCard(HawkUv_LF lf, EGVersion version, String[] txt, StateModel[] buttons, int delay, boolean showGrid)
	{
		super(lf, showGrid);
		addCol(COL);
		addCol(ROW);
		Dimension dim = getDim();
		// The card is made taller by the menu height hmenu of the look-and-feel.
		dim.height += getLookAndFeel().hmenu;
		setSize(dim);
		Font buttonFont = new Font(DEFAULTSTARTSCREENFONT, Font.PLAIN, DEFAULTBUTTONTXTSIZE);
		setVersionLabel(version, buttonFont);
		setTextLabel(txt);
		setButtons(buttons, buttonFont);
		// With no delay the first button is shown at once; with a positive delay it starts hidden.
		showAbortButton(delay <= 0);
		if (delay > 0)
		{
			ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
			// invokeLater moves the visibility change onto the Swing event thread.
			Runnable task1 = () -> SwingUtilities.invokeLater(() -> showAbortButton(true));
			// After shutdown the already scheduled task still runs under the executor's default
			// policy, and then the single thread ends.
			executorService.schedule(task1, delay, TimeUnit.SECONDS);
			executorService.shutdown();
		}
	}

	/**
	 * Only bts[0] is toggled, which is the button at index SERVICE; the guard covers a null or
	 * empty button array.
	 */
	private void showAbortButton(boolean b)
	{
		if (bts != null && bts.length > 0)
			bts[0].setVisible(b);
	}

	private void setButtons(StateModel[] buttons, Font buttonFont)
	{
		if (buttons != null)
		{
			double centerX = getGridCenter().getX();
			bts = new HawkButton[buttons.length];
			double x = COL[3];
			double y = ROW[1];
			double h = 3;
			double w = 8;
			// The first button is excluded from the centred row; for 3 buttons, 2 are centred with
			// total width 2*8 + 1*2 = 18, so the row starts 9 units left of the grid centre.
			int numberOfCenterButtons = buttons.length - 1;
			double totalButtonWidth = numberOfCenterButtons * w + (numberOfCenterButtons - 1) * GAP;
			double btXStart = centerX - totalButtonWidth / 2.0;
			x = btXStart;
			for (int n = 0; n < buttons.length; n++)
			{
				bts[n] = new HawkButton(buttons[n], getLookAndFeel());
				bts[n].setFont(buttonFont);
				if (n == SERVICE)
				{
					// The service button sits at the bottom left and is drawn transparent with
					// white text and a border.
					DBox btCell = new DBox(this.COL[0], this.ROW[3], w, h);
					bts[n].setForeground(Color.white);
					bts[n].enaBG = new Color(0, 0, 0, 0);
					bts[n].setOpaque(false);
					bts[n].setShowBorder(true);
					setAndAdd(bts[n], btCell);
				} else
				{
					DBox btCell = new DBox(x, y, w, h);
					btCell.setX(x);
					btCell.setY(y);
					setAndAdd(bts[n], btCell);
					// The next centred button starts one button width plus GAP further right.
					x += w + GAP;
				}
			}
		}
	}

	private String stripHTMLInfo(String in)
	{
		String[] tmp = Utils.getSeparatedValuesS(in, '<');
		String res = in;
		for (String s : tmp)
		{
			if (!s.endsWith(">"))
				res = s;
		}
		return res;
	}

	private void setVersionLabel(EGVersion version, Font buttonFont)
	{
		if (version != null)
		{
			// The version label spans the full 77-unit width and is shown in light grey with the
			// button font.
			String sVersion = VERSIONPREFIX + version.getVersionStringShort();
			this.version = new JLabel(sVersion, JLabel.CENTER);
			this.version.setForeground(VERSIONFG);
			this.version.setFont(buttonFont);
			int w = 77;
			int h = 2;
			DBox btCell = new DBox(0, ROW[3], w, h);
			setAndAdd(this.version, btCell);
		}
	}

	private void setTextLabel(String[] txt)
	{
		double centerX = 38.5;
		Font textFont = new Font(DEFAULTSTARTSCREENFONT, Font.PLAIN, DEFAULTTEXTSIZE);
		if (txt != null)
		{
			
			// Each non-null line is followed by two HTML line breaks, so lines are separated by a
			// blank line inside a centred HTML label.
			String tmp = "<html><center>";
			for (int n = 0; n < txt.length; n++)
				if (txt[n] != null)
					tmp += txt[n] + TEXTLINEENDING + TEXTLINEENDING;
			tmp += "</center></html>";
			int w = 77;
			int h = TEXTLABELHEIGHT;
			DBox btCell = new DBox(0, ROW[0], w, h);
			this.text = new JLabel(tmp, JLabel.CENTER);
			this.text.setFont(textFont);
			text.setBackground(Color.yellow);
			text.setForeground(Color.white);
			this.setAndAdd(text, btCell);
		}
	}

	@Override
	public void paintClassComponent(Graphics g)
	{
		// The background image is drawn at the origin without scaling.
		g.drawImage(getLookAndFeel().crystalStartScreen.getImage(), 0, 0, null);
	}

}
