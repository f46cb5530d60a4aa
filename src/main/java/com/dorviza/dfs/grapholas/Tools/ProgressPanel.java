/*
 * Draws a job's progress as either a segmented ring with the remaining time in its centre or a
 * horizontal bar with the job name and the remaining time above and below it. Set turns a
 * per-mille value into the filled fraction prz and the remaining seconds, then repaints, and
 * paintComponent picks drawOval or drawBar from showCircleDesign. After done() or error(), the
 * shared static timer fires a repaint every 1000 or 500 ms, and each paint flips blink so the
 * background alternates. Fonts are fitted lazily on the first paint after construction or
 * ChangeLayout, through the firstTime and textChanged flags. addNotify and removeNotify attach and
 * detach this panel's repaint listener on the shared timer.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;
import javax.swing.Timer;




public class ProgressPanel extends JPanel {
	private Font TIMEFONT;
	private Font JOBFONT;
	private static Font HELPFONT;

	/**
	 * The timer is static, so all panels share it. Each displayed panel adds its repaint listener
	 * and removes it when it leaves the display. Starting or stopping it affects every panel.
	 */
	private final static Timer TClock = new javax.swing.Timer(1000, null);

	/**
	 * Margin in pixels between the panel edge and the ring or bar; the ring's inner hole is inset
	 * by 6 * space.
	 */
	private int space = 20;

	private int linethickness = 20;
	private int seconds = 0;
	private int runtime = 100;
	/**
	 * Filled fraction from 0.0 to 1.0, set by Set as Prozent / 1000 and forced to 1 once the panel
	 * is done.
	 */
	private double prz = 0.0;

	private String TIME = "00:00:00";
	private String JOB = "";

	/**
	 * When true, the next paint refits TIMEFONT and its offsets; textChanged does the same for
	 * JOBFONT in bar mode.
	 */
	private boolean firstTime = true;
	private boolean textChanged = true;
	private boolean showCircleDesign = true;
	private boolean done = false;
	/**
	 * Toggled on every paint once done, so the background swaps colour on each timer tick.
	 */
	private boolean blink = true;
	private boolean bError = false;

	private int panelWidth, panelHeight;

	private int timeposX, timeposY, jobposX, jobposY;

	private Color cFront = new Color(170, 194, 44);
	private Color cBack = new Color(36, 61, 81);
	private Color cGrey = new Color(255, 255, 255);
	private Color cErr = new Color(200, 50, 50);

	/**
	 * Keeps the starting value of cBack, because the blink logic overwrites cBack itself.
	 */
	private Color cBackground;
	private Color cForeground;
	
	private String Fontname = "Ariel";

	IBox buttonBox = null;

	private final ActionListener clockListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ProgressPanel.this.repaint();

		}
	};

	/**
	 * Set(0) makes prz 0 and the remaining seconds equal to runtime. HELPFONT is static, so each
	 * construction replaces it for all panels.
	 */
	public ProgressPanel(String Jobname, int runtime, boolean useCircleDesign) {
		this.showCircleDesign = useCircleDesign;
		this.TIME = getTimeString(seconds);
		setDoubleBuffered(true);
		this.JOB = Jobname;
		this.runtime = runtime;
		cBackground = cBack;
		cForeground = cFront;
		HELPFONT = new Font(Fontname, Font.BOLD, 18);

		Set(0);
		// Stops the shared timer only while no panel has a listener registered on it yet.
		if (TClock.getActionListeners().length == 0)
			TClock.stop();
	}

	public void addNotify() {
		super.addNotify();
		// Removing first keeps the listener from being registered twice if the panel is added
		// again.
		TClock.removeActionListener(clockListener);
		TClock.addActionListener(clockListener);
		// A panel that finished before it was shown restarts the timer so that blinking resumes.
		if (done)
			TClock.start();
	}

	public void removeNotify() {
		TClock.removeActionListener(clockListener);
		super.removeNotify();
	}

	/**
	 * Below 60 seconds this shows whole seconds; otherwise it shows minutes rounded half up, so 75
	 * gives "1 min" and 90 gives "2 min".
	 */
	private String getTimeString(int restseconds) {
		String text = "";
		if (restseconds < 60)
			text += restseconds + " sec";
		else {
			double r = restseconds / (double) 60;
			text += (int) (r + 0.5) + " min";
		}
		return text;
	}

	/**
	 * Prozent is in tenths of a percent. With runtime 100, Set(250) gives prz 0.25 and 75 seconds
	 * left. Once done, the value is ignored and prz stays 1.
	 */
	public void Set(int Prozent) {
		if (done == false) {
			prz = Prozent / (double) 1000;
			seconds = (int) (runtime - (prz * runtime));
			TIME = getTimeString(seconds);
			repaint();
		} else
			prz = 1;

	}

	/**
	 * Grows the bold font one point at a time and returns the first size at which the text reaches
	 * either maxWidth or maxHeight. It also leaves that font set on g. If maxWidth or maxHeight is
	 * 0 or less, the loop never runs and size 1 is returned.
	 */
	private Font GetMaxFont(Graphics g, String text, int maxWidth, int maxHeight) {
		int size = 1;
		int stringwidth = 0;
		int stringheight = 0;
		Font schrift = new Font(Fontname, Font.BOLD, size);

		while (stringwidth < maxWidth && stringheight < maxHeight) {
			schrift = new Font(Fontname, Font.BOLD, size);
			g.setFont(schrift);
			stringwidth = g.getFontMetrics().stringWidth(text);
			stringheight = g.getFontMetrics().getHeight();
			size++;
		}
		return schrift;
	}

	/**
	 * Forces both fonts to be refitted on the next paint, because the two designs use different
	 * areas and offsets.
	 */
	public void ChangeLayout() {
		this.showCircleDesign = !this.showCircleDesign;
		firstTime = true;
		textChanged = true;
	}

	public void done() {
		this.prz = 1;
		this.done = true;
		// TIME keeps the seconds from the last Set, since Set no longer updates them after done.
		TIME = getTimeString(seconds);
		TClock.setDelay(1000);
		TClock.start();
	}

	/**
	 * Same as done(), but the timer runs at 500 ms and the blink uses the error colour.
	 */
	public void error() {
		this.prz = 1;
		this.done = true;
		this.bError = true;
		TIME = getTimeString(seconds);
		TClock.setDelay(500);
		TClock.start();
	}

	protected void paintComponent(Graphics g) {
		TIME = getTimeString(seconds);
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		if (this.showCircleDesign == true)
			drawOval(g2d);
		else
			drawBar(g2d);

	}
	
	private void drawOval(Graphics2D g2d) {
		panelWidth = this.getWidth();
		panelHeight = this.getHeight();

		// The ring shows the highlight colour while blink is true and cBackground while it is
		// false. drawBar uses the reverse order.
		if (done == true) {
			if (blink == true) {
				if (this.bError == true)
					this.cBack = this.cErr;
				else
					cBack = cForeground;
			} else
				cBack = cBackground;

			blink = !blink;
		}

		g2d.setBackground(cBack);
		g2d.clearRect(0, 0, panelWidth, panelHeight);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(cGrey);
		g2d.fillOval(space, space, panelWidth - space - space, panelHeight - space - space);
		g2d.setColor(cFront);
		// The arc starts at 12 o'clock and its extent is the unfilled part, drawn
		// counter-clockwise. At prz 0.25 it covers 270 degrees, and at prz 1 it disappears.
		g2d.fill(new Arc2D.Double(space, space, panelWidth - space - space, panelHeight - space - space, 90, 360 - (prz * 360), Arc2D.PIE));
		g2d.setColor(cBack);
		// Eight 5-degree wedges in the background colour, centred on multiples of 45 degrees, cut
		// the disc into segments. The one-pixel enlargement lets them cover the anti-aliased edge.
		for (int i = 0; i < 8; i++)
			g2d.fillArc(space - 1, space - 1, panelWidth - space - space + 2, panelHeight - space - space + 2, (int) ((i * 360) / 8 - 2.5), 5);
		g2d.setColor(cBack);
		// Covers the centre with the background colour so that only a ring remains.
		g2d.fillOval(6 * space, 6 * space, panelWidth - (12 * space), panelHeight - (12 * space));
		g2d.setColor(cGrey);
		// The time font is fitted once to the TIME current at that moment. Each panel keeps its
		// own TIMEFONT.
		if (firstTime == true) {
			TIMEFONT = GetMaxFont(g2d, TIME, panelWidth - space, panelHeight / 3);
			g2d.setFont(TIMEFONT);
			timeposX = g2d.getFontMetrics().stringWidth(TIME) / 2;
			// Moves the baseline down by 0.4 of the ascent so the digits sit near the vertical
			// centre.
			timeposY = (g2d.getFontMetrics().getAscent()) * 10 / 25;
			firstTime = false;
		}
		g2d.setFont(TIMEFONT);
		g2d.drawString(TIME, panelWidth / 2 - timeposX, panelHeight / 2 + timeposY);

		g2d.setColor(cFront);
		g2d.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		// Rebuilt on every paint so it follows the current panel size: a 30 by 30 box 50 pixels in
		// from the bottom-right corner, with a red X drawn inside.
		buttonBox = new IBox(panelWidth - 50, panelHeight - 50, 30, 30);
		g2d.drawRoundRect(buttonBox.getX().intValue(), buttonBox.getY().intValue(), buttonBox.getWidth().intValue(), buttonBox.getHeight().intValue(), 5, 5);
		g2d.setColor(Color.red);
		g2d.setFont(HELPFONT);
		g2d.drawString("X", panelWidth - 45, panelHeight - 30);

	}

	private void drawBar(Graphics2D g2d) {
		panelWidth = this.getWidth();
		panelHeight = this.getHeight();

		if (done == true) {
			if (blink == true)
				this.cBack = cBackground;
			else if (this.bError == true)
				this.cBack = this.cErr;
			else
				cBack = cForeground;
			// Once done, the foreground is switched to white permanently, so the lines and the
			// fill lose their green colour.
			cFront = cGrey;
			blink = !blink;
		}

		g2d.setBackground(cBack);
		g2d.clearRect(0, 0, panelWidth, panelHeight);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(cGrey);
		if (textChanged == true) {
			// The job name is fitted to the width inside both margins and to a third of the
			// height, and it is drawn at 85% of the height.
			JOBFONT = GetMaxFont(g2d, JOB, panelWidth - space - space, panelHeight / 3);
			g2d.setFont(JOBFONT);
			jobposX = g2d.getFontMetrics().stringWidth(JOB) / 2;
			jobposY = g2d.getFontMetrics().getDescent();
			textChanged = false;
		}
		g2d.setFont(JOBFONT);
		g2d.drawString(JOB, panelWidth / 2 - jobposX, (int) (panelHeight * 0.85 + jobposY));

		if (firstTime == true) {
			TIMEFONT = GetMaxFont(g2d, TIME, panelWidth - space, panelHeight / 3);
			g2d.setFont(TIMEFONT);
			timeposX = g2d.getFontMetrics().stringWidth(TIME) / 2;
			timeposY = (g2d.getFontMetrics().getDescent());
			firstTime = false;
		}
		g2d.setFont(TIMEFONT);
		g2d.drawString(TIME, panelWidth / 2 - timeposX, (int) (panelHeight * 0.2 + timeposY));
		// The track's thickness is a third of the height less linethickness. At a height of 150 it
		// is 30 pixels.
		g2d.setStroke(new BasicStroke(panelHeight / 3 - linethickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		g2d.drawLine(space, panelHeight / 2, space + (panelWidth - space - space), panelHeight / 2);
		g2d.setColor(cFront);
		g2d.setStroke(new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		g2d.drawLine(space, panelHeight / 3, panelWidth - space, panelHeight / 3);
		g2d.drawLine(space, (panelHeight / 3) * 2, panelWidth - space, (panelHeight / 3) * 2);
		// The fill length is prz times the inner width. With a width of 440 and prz 0.5, it runs
		// from x 20 to x 220.
		if (prz > 0) {
			g2d.setColor(cFront);
			g2d.setStroke(new BasicStroke(panelHeight / 3 - linethickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			g2d.drawLine(space, (panelHeight) / 2, space + (int) (prz * (panelWidth - space - space)), panelHeight / 2);
		}

		g2d.setColor(cFront);
		g2d.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		buttonBox = new IBox(panelWidth - 50, panelHeight - 50, 30, 30);
		g2d.drawRoundRect(buttonBox.getX().intValue(), buttonBox.getY().intValue(), buttonBox.getWidth().intValue(), buttonBox.getHeight().intValue(), 10, 10);
		g2d.setColor(Color.red);
		g2d.setFont(HELPFONT);
		g2d.drawString("X", panelWidth - 45, panelHeight - 30);

	}

}
