/*
 * Lays out and paints a block of text lines inside a cell rectangle that the look-and-feel maps to
 * pixels. setText wraps a string into lines, either through Printf.paintIntoBox or by shrinking
 * the font until the lines fit. init then stacks one IBox per line down from the top.
 * paintComponent fills the background and hands each line to drawAString, which splits it into
 * words and markers for an icon and for bold start and end, measures them, and places them by
 * orientation. paintComponent reads bounds and lineBounds, which only init sets.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.BoxPrintObject;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class HawkTaskArea {
    /**
     * Overwritten with the line count by both setText(String[]) and init.
     */
    int maxLines = 4;
    public IBox bounds;
    HawkLandF lf;
    /**
     * The three markers are matched case-insensitively in drawObject and getLength; the icon
     * marker draws lf.justI[1].
     */
    public final static String iconIdent = "<UVIcon>";
    public final static String boldIdent = "<B>";
    public final static String boldEndIdent = "</B>";
    String[] lines;
    IBox[] lineBounds;
    DBox cellBounds;
    public Font usedFont;
    public Font defFont;
    int icongap = 0;
    /**
     * A negative value draws every line left aligned; any other value is passed to drawAString for
     * every line.
     */
    public int orientation = -1;
    public int lineGap = 5;
    public int horGap = 8;
    /**
     * Chooses lf.getMBounds when true and lf.getBounds when false in getBnds.
     */
    public boolean absolute = true;
    private int LineMax = 4;
    /**
     * The image exists only to supply a Graphics for font metrics in getFontHeight.
     */
    BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics big = bi.createGraphics();
    Color bg;
    public boolean isStringPainted = true;

    public HawkTaskArea(HawkLandF lf, DBox cellBounds, Font font, boolean absolute) {
        this (lf, cellBounds, font, 4, lf.exposePanelBGColor, absolute);      
    }

    public HawkTaskArea(HawkLandF lf, DBox cellBounds, Font font, int nrLines, Color bg, boolean absolute){
        this.bg = bg;
        this.cellBounds = cellBounds;
        defFont = font;
        // Starts as a plain version of defFont at the same size, whatever style defFont has.
        usedFont = new Font (defFont.getName(), Font.PLAIN, defFont.getSize());
        this.lf = lf;
        this.absolute = absolute;
    }

    public void setText(String [] s){
        // Takes the lines as given, with no wrapping or fitting.
        maxLines = s.length;
        lines = s;
        init();
    }

    public void setLineGap(int l){
        lineGap = l;
    }

    /**
     * Recomputed on every setText and init, so a changed cellBounds takes effect on the next call.
     */
    public void getBnds(){
        DBox c = cellBounds;

        if (absolute)
            bounds = lf.getMBounds(c.getX().doubleValue(), c.getY().doubleValue(),
                    c.getWidth().doubleValue(),
                    c.getHeight().doubleValue());
        else
            bounds = lf.getBounds(c.getX().doubleValue(), c.getY().doubleValue(),
                    c.getWidth().doubleValue(),
                    c.getHeight().doubleValue());
    }


    /**
     * Each line box starts horGap in from both sides and is one font height tall, beginning
     * lf.taskTopGap below the top. For example, with y 100, a top gap of 4 and a font height of
     * 15, the lines start at 104, 119 and 134.
     */
    private void init(){
        maxLines = lines.length;
        lineBounds = new IBox[maxLines];
        getBnds();
        int ch = getFontHeight();
        int y = bounds.getY().intValue() + lf.taskTopGap;
        int x = bounds.getX().intValue() + horGap;
        int w = bounds.getWidth().intValue() - 2*horGap;
        for (int n = 0; n < maxLines; n++){lineBounds[n] = new IBox (x, y, w, ch); y+= ch;}
    }

    public void setText (String s){
        setText (s, true);

    }
    public void setText (String s, boolean method) {
        boolean found = false;
        int fs = defFont.getSize();
        Printf pr = new Printf();
        // The icon width is reserved so that wrapping leaves room wherever an icon marker appears.
        int icw = lf.justI[1].getIconWidth() + icongap;
        getBnds();
        int w = bounds.getWidth().intValue();
        w -= 2 * horGap;
        int h = bounds.getHeight().intValue();
        boolean newMethod = method;
        if (newMethod) {
            
            BoxPrintObject b = pr.paintIntoBox(s, w, h, defFont, icw);
            // A null result leaves one empty line and returns before init, so lineBounds are not
            // rebuilt.
            if (b == null){
                lines = new String[1];
                lines[0] = "";
                usedFont = defFont;
                return;
            }
            lines = b.lines;
            usedFont = b.usedFont;
        }
        else {
            // shrink the font until all lines fit into the box height
            int lineHeight = 0;
            // Each pass builds a plain font at size fs, wraps the text and tests whether it fits.
            // The loop stops when the lines fit or when fs drops below lf.MINFONTSIZE, which
            // leaves the smallest size tried in use.
            while (!found) {
                usedFont = new Font(defFont.getName(),
                        Font.PLAIN, fs);
                BoxPrintObject b = pr.createTextLines(s, w, usedFont, icw);
                lines = b.lines;
                lineHeight = getFontHeight();

                found = checkHeight(lines, h, lineHeight);
                if (!found) {
                    fs--;
                    if (fs < lf.MINFONTSIZE) {
                        found = true;
                    }

                }

            }
            // Integer division gives the number of whole lines that fit, for example a height of
            // 60 with a line height of 15 gives 4. Extra lines are cut off, and the last kept line
            // loses its final three characters to "...", so "abcdefgh" becomes "abcde...".
            LineMax = h / lineHeight;
            if (lines.length > LineMax) {
                try {
                    String[] tmp = new String[LineMax];
                    for (int n = 0; n < LineMax; n++) {
                        tmp[n] = lines[n];
                    }
                    String last = tmp[LineMax - 1];
                    tmp[LineMax - 1] = last.substring(0, last.length() - 3) + "...";
                    lines = tmp;
                } catch (Exception ex) {
                    System.out.println ("S=" + s);
                    Converter.doBreak();
                    lines = new String[1];
                    lines[0] = "";
                }
            }
        }

        init();

    }

    /** Line height: ascent plus descent plus a gap of the descent. */
    private int getFontHeight(){
        // As a side effect, lineGap is reset to the descent, which overrides setLineGap. For
        // example, an ascent of 12 and a descent of 3 give a line height of 18.
        int h = 12;
        big.setFont (usedFont);
        FontMetrics fm = big.getFontMetrics();
        lineGap = fm.getDescent();
        h = fm.getAscent() + fm.getDescent() + lineGap;
        return h;
    }

    private boolean checkHeight(String [] lines, int height, int lineHeight) {

        boolean ok = false;
        // Integer division, so only whole lines count.
        int max = height / lineHeight;

        if (lines.length <= max) {
            ok = true;
        }
        return ok;
    }


    public void paintComponent (Graphics g){
        g.setColor (bg);
        try {
            // The fill is inset by one pixel on every side. Any exception, such as a null bounds
            // before setText has run, is swallowed and the text is skipped.
            g.fillRect(bounds.getX().intValue() + 1, bounds.getY().intValue() + 1, bounds.getWidth()
                    .intValue() - 2, bounds.getHeight().intValue() - 2);
            g.setColor(lf.exposePanelFGColor);
            Graphics2D g2 = lf.getGraphics2D(g);
            if (lines != null && isStringPainted) {

                for (int n = 0; n < lines.length; n++) {
                    if (lines[n] != null) {
                        if (orientation < 0)
                            drawAString(g2, usedFont, lineBounds[n], lines[n], n < lines.length - 1 ? 0 : 0);
                        else {
                            drawAString(g2, usedFont, lineBounds[n], lines[n], orientation);
                        }
                    }
                }
            }
        }
        catch (Exception e){}

    }


    /**
     * Orientation: 0 left, 1 center, 2 right, 3 justify.
     */
    public void drawAString(Graphics2D g, Font f, IBox cell, String text, int orientation) {
        // The line is split into tokens, with justify splitting when orientation is 3. getLength
        // gives the total width, and the spare width decides x. For example, in a 200-wide cell
        // with a length of 140, centre moves x by 30, right starts at maxX minus 140, and justify
        // passes 60 as diff.
        Font bold = new Font(f.getName(), Font.BOLD, f.getSize());
        g.setFont(f);
        g.setColor (lf.exposePanelFGColor);
        String[] o = Printf.splitLine(text, orientation == 3);
        ImageIcon ic = lf.justI[1];
        int icw = ic.getIconWidth() + icongap;
        int ich = ic.getIconHeight();

        int len = getLength(o, g, f, bold, icw);
        int diff = 0;
        int x = cell.getX().intValue();
        switch (orientation) {
            case 1:
                x += (cell.getWidth().intValue() - len) / 2;
                break;
            case 2:
                x = cell.getMaxX().intValue() - len;
                break;
            case 3:
                x = cell.getX().intValue();
                diff = cell.getWidth().intValue() - len;
                break;
        }
        drawObject(o, g, new IBox(x, cell.getY().intValue(), cell.getWidth().intValue(), cell.getHeight().intValue()), f,
                bold, ic, icw, ich, diff);
    }

    /**
     * Counts only tokens that do not start with "<", so the markers get no justify gaps.
     */
    private int getWordLength(String[] o){
        int cnt = 0;
        if (o != null)
            for (int n = 0; n < o.length; n++)
                if (!o[n].startsWith("<")) cnt++;
        return cnt;
    }

    private void drawObject(String[] o, Graphics g1, IBox cell, Font f, Font bold, ImageIcon ic, int icw, int ich, int diff) {
        int x = cell.getX().intValue();
        g1.setFont (f);
        int wl = getWordLength(o);
        // extra spacing per word, scaled by 10
        int q = 0;
        // Spacing applies only with more than two words. For example, a diff of 60 over 4 words
        // gives q 200, so 20 pixels are added after every token, icons included.
        if (wl > 2) {
            q = 10 * diff / (wl - 1); }
        if (o != null) {
            for (int n = 0; n < o.length; n++) {
                g1.setColor (lf.exposePanelFGColor);
                int a = q / 10;
                if (o[n].equalsIgnoreCase(iconIdent)) {
                    int iy = cell.getY().intValue() + (cell.getHeight().intValue() - ich) / 2;
                    g1.drawImage(ic.getImage(), x, iy, null);
                    x += (icw + a);
                }
                else if (o[n].equalsIgnoreCase(boldIdent)) {
                    g1.setFont(bold);
                }
                else if (o[n].equalsIgnoreCase(boldEndIdent)) {
                    g1.setFont(f);
                }
                else {
                    String s = o[n];

                    FontMetrics fm = g1.getFontMetrics();
                    int fh = fm.getHeight();
                    // Centres the font height in the cell, then adds the ascent to get the
                    // baseline.
                    int y = cell.getY().intValue() + ((cell.getHeight().intValue() - fh)/2) + fm.getAscent();
                    int len = fm.stringWidth(s);
                    // When justifying, each word except the last is drawn with a trailing space,
                    // and the last word is placed flush against the right edge.
                    if (diff > 0) {
                        if (n < o.length - 1) s = s + " ";
                        else
                            x = cell.getMaxX().intValue() - len;
                    }

                    g1.drawString(s, x, y);
                    x += len + a;

                }
            }
        }

    }



    /**
     * Bold markers switch g's font so that bold words are measured with bold metrics. g keeps
     * whichever font was set last.
     */
    private int getLength (String [] o, Graphics g, Font f, Font bold, int icw){
        int len = 0;
        g.setFont (f);
        if (o != null) 		for (int n = 0; n < o.length; n++){
            if (o[n].equalsIgnoreCase (HawkTaskArea.iconIdent))
                len += icw;
            else if (o[n].equalsIgnoreCase (HawkTaskArea.boldIdent))
                g.setFont (bold);
            else if (o[n].equalsIgnoreCase (HawkTaskArea.boldEndIdent))
                g.setFont (f);
            else {
                String s = o[n];
                FontMetrics fm = g.getFontMetrics();
                len += fm.stringWidth(s);
            }}
        return len;
    }
}
