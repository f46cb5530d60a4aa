/*
 * Lays out and paints one two-row table entry made of a first-line text, three second-line texts
 * (left, center, right) and up to four icons at the left and right ends of each row. init splits
 * bounds into a 2x5 grid of boxes: column 0 holds left icons, columns 1 to 3 hold text, and column
 * 4 holds right icons. It must run again whenever icon sizes change. Each paint refits the
 * second-row text boxes to the measured texts before drawing. The static drawAString helper, also
 * called by the display panels, wraps, clips or shrinks text to fit a box.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.BoxPrintObject;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.ImageIcon;

public class HawkJobCell {
	
	/**
	 * Indexes into text: the single first-line string and the three second-line strings.
	 */
	public static final int FIRSTLINE = 0;
	public static final int SECONDLINE_LEFT = 1;
	public static final int SECONDLINE_CENTER = 2;
	public static final int SECONDLINE_RIGHT = 3;
	
	/**
	 * Indexes into icons and iconSize; max is the number of icon slots.
	 */
	public static final int FIRSTLEFT = 0;
	public static final int FIRSTRIGHT = 1;
	public static final int SECONDLEFT = 2;
	public static final int SECONDRIGHT = 3;
	public static final int max = 4;
	/**
	 * These values match the grid columns of cells: 0 for the left icon, 1 to 3 for text, 4 for
	 * the right icon.
	 */
	public static final int ICONLEFT = 0;
	public static final int TLEFT = 1;
	public static final int TCENTER = 2;
	public static final int TRIGHT = 3;
	public static final int ICONRIGHT = 4;
	
	/**
	 * Orientation for drawAString: CENTER and RIGHT reposition each line, while LEFT, BLOCK and
	 * any other value keep the start at cell x plus gap.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int BLOCK = 3;
	
	/**
	 * Overflow modes for drawAString: CLIP cuts the text to width, and SHRINK first tries a
	 * smaller font.
	 */
	public static final int CLIP = 0;
	public static final int SHRINK = 1;
	

	private String[] text;
	private ImageIcon[] icons;
	public IBox bounds;
	Font f;
	public Font f2;
	Color bg, bg2, fg, fg2, selBG;
	private boolean selected = false;
	private int textWidth;
	/**
	 * Indexed by row first, then by column 0 to 4.
	 */
	private IBox[][] cells = new IBox[2][5];
	int[] yTextPos;
	int[] rowHeight;
	private Point[] iconSize;
	int iconS = 0;
	int row;
	int gap = 0;
	public IBox all;
	HawkLandF hlf;

	public HawkJobCell(IBox bounds, HawkLandF hlf, Font[] fonts,
		String[] t, ImageIcon[] i, int row){
		this.bounds = bounds; this.row = row;
		f = fonts[0]; f2 = fonts[1];
		bg = hlf.tableBg;
		bg2 = hlf.tableBg2;
		selBG = hlf.tableSelBGColor;
		fg = hlf.tableFgJobName;
		fg2 = hlf.tableFgPlate;
		this.hlf = hlf;
		// setData must run before init, because init measures the icons it stores.
		setData(t, i);
		init();
	}
	
	public boolean isInComponent(Point p){
		return all.isInBox(p);
	}

	public void setSelected(boolean b){
		selected = b;
	}

	public boolean isSelected(){ return selected; }

	/**
	 * Index 0 to 3; the whole grid is rebuilt because the icon's width sets its column.
	 */
	public void setIcon(ImageIcon i, int index){
		icons[index] = i;
		init();
	}

	private void init(){
		iconSize = new Point[4];
		yTextPos = new int[2];
		rowHeight = new int[2];
		// Spans the full bounds width from x=0 and serves both hit testing and the background
		// fill.
		all = new IBox(0, bounds.getY(),
			bounds.getWidth(), bounds.getHeight());
		// Height is split in two with the odd pixel going to the second row, then each row loses
		// topFrame: height 41 with topFrame 2 gives 18 and 19.
		rowHeight[0] = bounds.getHeight()/2;
		rowHeight[1] = bounds.getHeight()-rowHeight[0];
		rowHeight[0] -= hlf.topFrame;
		rowHeight[1] -= hlf.topFrame;
		for(int n = 0; n < 4; n++){
			iconSize[n] = getIconsSize(n);
		}
		int lg = hlf.getSizeX(hlf.tableLeftIconGap);
		int rg = hlf.getSizeX(hlf.tableRightMinGap);
		// When either right icon exists, the gap before the right icon column uses the left icon
		// gap instead of the right minimum gap.
		int riconG = rg;
		int rightIconSize = getRightIconSize();
		if(rightIconSize > 0){
			riconG = lg; 
		}
		textWidth = bounds.getWidth() - lg - rg;
		// Second-row thirds start equal and the right one takes the remainder, so textWidth 100
		// gives 33, 33 and 34; get2ndRowSizes reshapes them on each paint.
		int left = textWidth / 3;
		int center = left;
		int right = textWidth - left - center;
		int y = bounds.getY()+hlf.topFrame;
		cells[0][0] = new IBox(0, y, lg, rowHeight[0]);
		cells[0][1] = new IBox(cells[0][0].getMaxX(), y, textWidth, rowHeight[0]);
		int x = cells[0][1].getMaxX() + riconG;
		cells[0][4] = new IBox(x, y, iconSize[1].x, rowHeight[0]);
		
		int ypos = cells[0][0].getMaxY();
		x = cells[0][0].getX();
		cells[1][0] = new IBox(x, ypos, iconSize[2].x, rowHeight[0]);
		cells[1][1] = new IBox(cells[0][1].getX(), ypos, left, rowHeight[1]);
		cells[1][2] = new IBox(cells[1][1].getMaxX(), ypos, center, rowHeight[1]);
		cells[1][3] = new IBox(cells[1][2].getMaxX(), ypos, right, rowHeight[1]);
		x = cells[0][4].getX();
		cells[1][4] = new IBox(x, ypos, iconSize[3].x, rowHeight[1]);
	}

	// Sizes the second-row cells to their texts, spreading the free width between them
	private void get2ndRowSizes(Graphics2D g, Font f, String[] s){
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int totalNeeded = fm.stringWidth(text[SECONDLINE_LEFT]+text[SECONDLINE_CENTER]+text[SECONDLINE_RIGHT]);
		int available = cells[0][1].getWidth();
		int gap = 0;
		if(available < totalNeeded){
			gap = 0;
		} else {
			// Half the spare width pads each of the left and center cells: available 200 and a
			// combined width of 120 give gap 40, so texts of 40 and 30 get cells of 80 and 70.
			gap = (available-totalNeeded)/2;
		}
		int x = cells[0][1].getX();
		int len = fm.stringWidth(text[SECONDLINE_LEFT]);
		cells[1][1].setWidth(len+gap);
		x += cells[1][1].getWidth();
		cells[1][2].setX(x);
		len = fm.stringWidth(text[SECONDLINE_CENTER]);
		cells[1][2].setWidth(len+gap);
		x += cells[1][2].getWidth();
		cells[1][3].setX(x);
		len = fm.stringWidth(text[SECONDLINE_RIGHT]);
		// The right cell takes what remains up to the end of the first row's text area, which is
		// 50 in the example above.
		len = cells[0][1].getMaxX()-cells[1][2].getMaxX();
		cells[1][3].setWidth(len);
	}

	public void paintComponent(Graphics g){
		paintComponent(g, null);
	}

	public void paintComponent(Graphics g, Font font){
		Font used = f2;
		if(font != null) used = font;
		// Odd row numbers use bg and even ones bg2, so row 3 gives bg and row 4 gives bg2;
		// selection overrides both.
		boolean even = row % 2 > 0;
		Graphics2D g2 = hlf.getGraphics2D(g);
		if(!selected){
			g2.setColor(even?bg:bg2);
		} else {
			g2.setColor(selBG);
		}
		g2.fillRect(all.getX(),all.getY(),all.getWidth(),all.getHeight());
		// This local row picks the grid row and hides the field that drives the striping above.
		int row = 0;
		// Text: 1st row, 1st column
		g2.setColor(fg);
		drawAString(g2, used, cells[row][1], text[FIRSTLINE], LEFT, gap);
		g2.setColor(fg2);
		row = 1;
		
		// The second-row boxes are refit with the paint font, since the text widths depend on it.
		get2ndRowSizes(g2, used, text);
		drawAString(g2, used, cells[row][1], text[SECONDLINE_LEFT], LEFT, gap);
		drawAString(g2, used, cells[row][2], text[SECONDLINE_CENTER], CENTER, gap);
		drawAString(g2, used, cells[row][3], text[SECONDLINE_RIGHT], RIGHT, gap);
		int idx = FIRSTLEFT;
		row = 0;
		if(icons[idx] != null){
			drawAnIcon(g2, icons[idx], cells[row][0], iconSize[idx]);
		}
		idx = FIRSTRIGHT;
		if(icons[idx] != null){
			drawAnIcon(g2, icons[idx], cells[row][4], iconSize[idx]);
		}
		idx = SECONDLEFT;
		row = 1;
		if(icons[idx] != null){
			drawAnIcon(g2, icons[idx], cells[row][0], iconSize[idx]);
		}
		idx = SECONDRIGHT;
		if(icons[idx] != null){
			drawAnIcon(g2, icons[idx], cells[row][4], iconSize[idx]);
		}
	}

	public static void drawAnIcon(Graphics2D g, ImageIcon i, IBox cell, Point size){
		// Centered by half the spare space: a 20-pixel box with a 16-pixel icon starts 2 pixels
		// in, and a larger icon gets a negative offset and overhangs evenly.
		int x = cell.getX()+ (cell.getWidth()-size.x)/2;
		int y = cell.getY()+ (cell.getHeight()-size.y)/2;
		g.drawImage(i.getImage(),x,y,null);
	}

	public static void drawAString(Graphics2D g,Font f,IBox cell, String text, int orientation, int gap){
		// Defaults to CLIP for text that does not fit.
		drawAString(g, f, cell, text, orientation, gap, CLIP);
	}

	public static void drawAString(Graphics2D g, Font f, IBox cell, String text, int orientation, int gap, int mode){
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int fh = fm.getHeight();
		int len = fm.stringWidth(text);
		String[] lines = new String[1];
		lines[0] = text;
		// gap is reserved only at the left; text wider than the width minus gap is wrapped into
		// lines by Printf.
		int safeW = cell.getWidth()-gap;
		if(len > safeW){
			// Wrap into several lines
			int iconW = 0;
			BoxPrintObject b = new Printf().createTextLines(text,safeW, fm.getFont(), iconW);
			lines = b.lines;
		}

		int lf = 0;
		int x = cell.getX()+gap;
		// Baseline for one vertically centered line: a box at y 10 of height 20, with font height
		// 15 and ascent 12, gives 10 + 2 + 12 = 24.
		int y = cell.getY() + (cell.getHeight()-fh)/2 + fm.getAscent();
		int ygap = fm.getDescent();
		// Block height adds one descent below the lines; if it exceeds the box, a single clipped
		// or shrunk line is drawn instead.
		int th = fh * lines.length + ygap;
		if(th > cell.getHeight()){ // need to clip
			int iconW = 0;
			lines = new String[1];
			if(mode==CLIP){
				lines[0] = new Printf().clipText(text,safeW, fm.getFont(), iconW);
			} else {
				Font f1 = adaptFont(g, f, cell, text, gap);
				if(f1 != null){
					// adaptFont leaves the smaller font set on g, so fresh metrics are fetched for
					// the alignment below; on null the original font is set back before clipping.
					lines[0]=text; fm=g.getFontMetrics();
				} else {
					g.setFont(f);
					lines[0] = new Printf().clipText(text,safeW, fm.getFont(), iconW);
				}
			}
		}
		if(lines.length > 1){
			// Several lines are centered as a block and stepped by font height plus descent.
			y = cell.getY() + (cell.getHeight()-th)/2 + fm.getAscent();
			lf = fh+ygap;
		}
		for(int n = 0; n < lines.length; n++){
			// Null or empty lines draw nothing and do not advance y.
			if(lines[n] == null) continue;
			if(lines[n].length() <= 0) continue;
			len = fm.stringWidth(lines[n]);
			switch(orientation){
				// CENTER and RIGHT ignore gap; RIGHT aligns the end of each line with the box's
				// right edge.
				case(CENTER): x = cell.getX()+(cell.getWidth()-len)/2; break;
				case(RIGHT):  x = cell.getMaxX()-len; break;
				default: break;
			}
			g.drawString(lines[n], x, y);
			y+=lf;
		}
	}

	/**
	 * A null slot gives 0 by 0, so its icon box collapses to zero width.
	 */
	public Point getIconsSize(int i){
		Point ret = new Point(0,0);
		if(icons[i] != null){
			ret = new Point(icons[i].getIconWidth(),
				icons[i].getIconHeight());
		}
		return ret;
	}
	
	/**
	 * Width of the wider right icon, or 0 when neither exists.
	 */
	private int getRightIconSize(){
		int s = 0;
		if(iconSize[1].x > 0){
			s = iconSize[1].x;
		}
		if(iconSize[3].x > 0){
			s = Math.max(s, iconSize[3].x);
		}
		return s;
	}
	
	/**
	 * Null texts become "" so that measuring never sees null. Entries missing from a shorter text
	 * array become "", and entries missing from a shorter or null icon array become null.
	 */
	public void setData(String[] t, ImageIcon[] i){
		try{
		text = new String[4];
		icons = new ImageIcon[4];
		for(int n = 0; n < 4; n++){
			if(n < t.length && t[n] != null){
				text[n] = t[n];
			} else {
				text[n] = "";
			}
			if(i != null && n < i.length && i[n] != null){
				icons[n] = i[n];
			} else {
				icons[n] = null;
			}
		}
		
		} catch(Exception e){
		}
	}
	
	/**
	 * Shrinks a plain-style font one point at a time until the text fits the width minus gap,
	 * without checking height. It returns null both when the text already fits at the given size
	 * and when no size of 8 or more fits. For example, a 12-point text 130 wide in a 100-wide box
	 * tries 11, then 10, and so on down to the first size that fits.
	 */
	public static Font adaptFont(Graphics g, Font font, 
		IBox cell, String text, int gap){
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int w = cell.getWidth() - gap;
		int len = fm.stringWidth(text);
		int fs = font.getSize();
		boolean tooLong = len > w;
		Font f = null;
		while(tooLong){
			fs--;
			// Stops before trying 7 points, and g still holds the last font tried.
			if(fs < 8) return null;
			f = new Font(font.getName(),0,fs);
			g.setFont(f);
			fm = g.getFontMetrics();
			len = fm.stringWidth(text);
			tooLong = len > w;
		}
		return f;
	}
}
