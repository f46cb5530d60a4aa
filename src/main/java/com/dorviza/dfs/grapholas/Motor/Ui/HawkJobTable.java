/*
 * Shows a scrollable, single-selection list in a fixed-size panel: a header strip with a centered
 * title, then a body in which each element of the Vector given to setData becomes a HawkJobCell.
 * On every paint, all rows are drawn into an off-screen image, and the slice starting at yPos is
 * copied below the header. Scrolling is therefore only a change of yPos followed by repaint. Mouse
 * drags and the wheel move yPos, while a release without a drag picks the row under the pointer,
 * marks it and notifies the row-selection and focus listeners. resetSelection clears the mark and
 * notifies the reset listeners.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkJobCell;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HawkJobTable extends JPanel {
	private static final long serialVersionUID = 985444985322L;
	HawkLandF lf;
	public Dimension size = null;
	public IBox bounds;
	BufferedImage table;
	/**
	 * Pixel offset of the top of the visible slice inside the row image; the mouse handlers keep
	 * it at 0 or above, and paintComponent clamps it from above.
	 */
	public int yPos = 0;
	/**
	 * yPos captured at mouse press, so a drag computes its new offset from where it started
	 * instead of adding up each motion event.
	 */
	public int old;
	/**
	 * Bit flags read in setData: 1 hides the time column of UvPlateElement rows, 2 hides the brand
	 * column, and 4 shows the base column of PlateElement rows.
	 */
	public int mode = 0;
	/**
	 * When false, setData leaves out the red icon for plate formats whose exposable() is above
	 * zero.
	 */
	public boolean showInvalid=true;
	private IBox head=null;
	private IBox body=null;
	
	int nrXCells;  // number of mBox's (medium sized GUI-cells) wide
	int nrRowCells; // number of mBox's high for the rows and header
	public String headder; // the Headder (optional)
	/**
	 * -1 means no row is selected.
	 */
	private int selIndexRow = -1;
	public boolean enabled = true;
	/**
	 * Set by a drag or a wheel move and cleared on release, so the release that ends a scroll does
	 * not also select a row.
	 */
	private boolean wasDrag = false;
	private Point startPoint = null;
	protected Vector<ValueChangeListener> selectionListenerArray = new Vector<ValueChangeListener>();
	protected Vector<StateChangeListener> focusListenerArray = new Vector<StateChangeListener>();
	protected Vector<StateChangeListener> resetListenerArray = new Vector<StateChangeListener>();
	Vector <Object> data; // our copy of the data passed in
	private HawkJobCell[] rows; // instances of objects for every row in data (cell with 'operators')
	// scrolling arrows top and bottom
	Polygon down = null;
	Polygon up = null;
	Font[] fonts;
	/**
	 * Turned on by setData once any String element is seen and never turned off in this class;
	 * paintComponent then picks fonts per row.
	 */
	boolean languageMode = false;
	
	
	/**
	 * Reads the grid sizes from the descriptor and derives the head and body boxes from lf's
	 * medium cells. The panel size spans the head width and reaches down to the body's bottom
	 * edge, and both arrow polygons are computed once here in panel coordinates.
	 */
	public HawkJobTable(HawkLandF lf, HawkTableDesprictor des, Font[] fonts) {
		setLayout(null);
		this.fonts = fonts;
		this.nrXCells=des.nrXCells;
		this.nrRowCells=des.nrRowCells;
		this.headder=des.headder;
		this.lf=lf;
		head = lf.getMBounds(0,0,nrXCells, des.nrHeadderCells);
		body = lf.getMBounds(0,des.nrHeadderCells, nrXCells, des.nrBodyCells);
		size = new Dimension(head.getWidth().intValue(), body.getMaxY().intValue());
		this.bounds=lf.getBounds(des.pos.getX().doubleValue(),des.pos.getY().doubleValue(),nrXCells,des.nrBodyCells+des.nrHeadderCells);
		// set up the up and down arrow for scrolling
		int ah = 16;
		int aw = 12;
		// arrow pointing down
		int ay = bounds.getHeight().intValue()-2; // point at bottom
		int ax = bounds.getWidth().intValue()/2; // center
		// Seven points outline the arrow: the tip, two barb ends and a shaft reaching 2*ah from
		// the tip. With ah=16 and aw=12, the head is 24 px wide and 16 high, and the shaft is 6 px
		// wide and 16 high.
		int[] x = { ax, ax-aw, ax-aw/4, ax-aw/4, ax+aw/4, ax+aw/4, ax+aw};
		int[] y = { ay, ay-ah, ay-ah, ay-2*ah, ay-2*ah, ay-ah, ay-ah};
		down = new Polygon(x, y, x.length);
		// arrow pointing up
		ay = head.getMaxY().intValue()+2; // right below header
		int[] px = { ax, ax-aw, ax-aw/4, ax-aw/4, ax+aw/4, ax+aw/4, ax+aw};
		// The same outline mirrored, with the tip just below the header and the shaft pointing
		// downward.
		int[] py = { ay, ay+ah, ay+ah, ay+2*ah, ay+2*ah, ay+ah, ay+ah};
		up = new Polygon(px, py, px.length);
		this.addMouseListener(new MouseListener () {
			// scrolling
			@Override
			public void mousePressed(MouseEvent e) {
				if (!enabled)
					return;
				startPoint = e.getPoint();
				// The yPos at press time is the base that mouseDragged subtracts the pointer
				// movement from.
				old=yPos;
				repaint();
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!enabled)
					return;
				startPoint = null;
				// A click on the header, or a release that ends a drag, selects nothing.
				if (!wasDrag && e.getY() >= head.getMaxY().intValue()) {
					Point p = e.getPoint();
					p.y+=yPos-head.getHeight().intValue(); // add what is scrolled off-screen, minus header height
					// Example: with a header 40 high, yPos 100 and a click at y 90, the table y is
					// 150, which lies in the row at index 2 when each row is 60 high.
					selIndexRow = getSelectedRow(p);
					if (selIndexRow >= 0) {
						// select only the clicked row
						for (int n=0; n<rows.length; n++) {
							rows[n].setSelected((n==selIndexRow));
						}
						fireRowSelected(selIndexRow);
						// After a selection, listeners get the row index first and then a
						// focus-gained event.
						fireFocusChanged(true);
						repaint();
					}
				}
				wasDrag = false;
			}

			@Override
			public void mouseClicked(MouseEvent e) {}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}
			
		});
		addMouseMotionListener(new MouseMotionListener () {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (!enabled)
					return;
				if (startPoint != null) {
					int moved = e.getPoint().y - startPoint.y;
					// Dragging the pointer down (moved > 0) lowers yPos and so shows earlier rows;
					// only the lower bound is enforced here.
					yPos = old-moved;
					if (yPos < 0) yPos=0;
					wasDrag = true;
					repaint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {}		
		});
		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each wheel notch moves the view by lf.wheelIncrement pixels, and positive
				// rotation scrolls toward later rows. Setting wasDrag makes the next release skip
				// selection.
				yPos+=(e.getWheelRotation()*lf.wheelIncrement);
				if (yPos < 0) 
					yPos = 0;
				wasDrag = true;
				repaint();
			}
		});
	}

	public void setEnable( boolean b) {
		this.enabled=b;
		repaint();
	}
	
	/**
	 * Marks only row s and fires no listeners. If rows is null or s is out of range, the catch
	 * absorbs the failure, selIndexRow still becomes s, and no row stays marked.
	 */
	public void setSelectedRow(int s) {
		selIndexRow = s;
		try {
			for (int n=0; n<rows.length; n++) 
				rows[n].setSelected(false);
			rows[selIndexRow].setSelected(true);
			repaint();
		}catch (Exception e) {}
	}
	
	public int getSelectedRow() {
		return selIndexRow;
	}
	
	public int getRowCount() {
		int res=0;
		if (data!=null)
			res = data.size();
		return res;
	}
	
	/**
	 * Returns null when nothing is selected or data is null, because elementAt then throws and the
	 * catch leaves o unset.
	 */
	public Object getSelectedObject() {
		Object o = null;
		try {
			o = data.elementAt(selIndexRow);
		} catch (Exception e) {}
		return o;
	}
	
	/**
	 * Replaces the selected element in data only. The row cells are built in setData, so the
	 * display keeps the old text until setData runs again.
	 */
	public void setSelectedObject(Object o) {
		try {
			data.setElementAt(o,selIndexRow);
		} catch (Exception e) {}
	}
	
	/**
	 * Returns the index of the first row whose cell contains p, or -1. p must already be in
	 * table-image coordinates.
	 */
	private int getSelectedRow(Point p) {
		int n, ret;
		ret=-1;
		if (rows != null) {
			for (n=0; n<rows.length; n++) {
				if (rows[n].isInComponent(p)) {
					ret=n;
					break;
				}
			}
		}		
		return ret;
	}
	
	public void setData(Vector data) {
		setData(data, null);
	}
	
	/**
	 * set new data and build a cell for every row
	 */
	@SuppressWarnings("unchecked")
	public void setData (Vector data, String format) {
		// The Vector is kept by reference, so setSelectedObject later writes into the caller's
		// Vector.
		this.data = data;
		// create a few rectangles for our columns
		IBox oneCell = lf.getMBounds(0,0,nrXCells,nrRowCells);
		// Rows are stacked from y 0 in table-image coordinates, each one cell height tall and as
		// wide as the body.
		IBox bnds = new IBox(0,0,body.getWidth().intValue(),head.getHeight().intValue()); // reuse for every line (button)
		// A null or empty Vector clears the rows and leaves selIndexRow as it was.
		if (data == null || data.size() == 0) {
			rows = null;
			repaint();
		}
		else {
			rows  = new HawkJobCell[data.size()];
			bnds.setHeight(oneCell.getHeight());
			// loop over the data-Vector
			for (int n=0; n<data.size(); n++) {
				// get the object from the Vector
				Object ob = this.data.elementAt(n);
				// Job rows hold the display name, the plate name, the plate width with its unit
				// and the estimated time. Times of 60 seconds or more are shown as whole minutes
				// by integer division (estTime 150 gives "2 min"), shorter ones in seconds.
				if (ob instanceof Jobs.Job) { // normal situation list in jobselect
					Jobs.Job j = (Jobs.Job) ob;
					String[] t = new String[4];
					t[0] = Converter.getJobNameForDisplay(j.getFile());
					t[1] = j.getPlateName();
					t[2] = lf.formatValueWithUnit(j.plateWidth_display, 1);
					String tim = j.estTime/60+" min";
					if (j.estTime < 60)
						tim = j.estTime+" sec";
					t[3] = tim;

					ImageIcon[] i = new ImageIcon[4];
					// Icon slots 0 and 2 are filled from lf.justI depending on the job; unused
					// slots stay null.
					if (j.getIconVisible(1))
						i[0] = lf.justI[1];
					if (j.aeID) 
						i[2] = lf.justI[5];
					rows[n] = new HawkJobCell(bnds, lf, fonts, t, i, n);
					bnds.setY(bnds.getY().intValue() + oneCell.getHeight().intValue());
				}
				else if (ob instanceof UvPlateElement) { // plate/setup/plugin selection
					UvPlateElement pe = (UvPlateElement) ob;
					String[] t = new String[4];
					boolean inhibitTime = (mode&1)>0;
					boolean inhibitBrand = (mode&2)>0;
					t[0] = pe.name;
					if (!inhibitBrand)
						t[1] = pe.brand;
					t[2] = ""; 
					// time
					if (format==null)
						format = "Default";
					PlateFormat pf = pe.getPlateFormat(format);
					ImageIcon[] i = new ImageIcon[4];
					// Without a matching plate format, the time column and the icon stay empty.
					if(pf!=null){
						int time = pf.getJobTime();
						String tim = formatTimeString(time);
						if (!inhibitTime)
							t[3] = tim;
						if(pf.exposable()>0)
							if(showInvalid)
								i[0] = lf.red_Icon;	
					}
					rows[n] = new HawkJobCell(bnds, lf, fonts, t, i, n);
					bnds.setY(bnds.getY().intValue() + oneCell.getHeight().intValue());
				}
				else if (ob instanceof PlateElement) { // new plateselection - no plugin selection
					// basically the same as plate selection
					PlateElement pe = (PlateElement) ob;
					String[] t = new String[4];
					boolean inhibitBrand = (mode&2)>0;
					boolean showBase = (mode&4)>0;
					t[0] = pe.name;
					if (!inhibitBrand) {
						t[1] = pe.brand;
					}
					if (showBase) {
						t[2] = pe.base;
					} else
						t[2] = "";
					ImageIcon[] i = new ImageIcon[4];
					rows[n] = new HawkJobCell(bnds, lf, fonts, t, i, n);
					bnds.setY(bnds.getY().intValue() + oneCell.getHeight().intValue());
				}
				else if (ob instanceof String) { // language selection - Asian chars
					String s = (String) ob;
					String[] t = new String[4];
					t[0] = s;
					// String rows fill only the first column.
					languageMode|=true;
					t[2] = "";
					ImageIcon[] i = new ImageIcon[4];
					rows[n] = new HawkJobCell(bnds, lf, fonts, t, i, n);
					bnds.setY(bnds.getY().intValue() + oneCell.getHeight().intValue());
				}
			}
			// New data always drops the old selection, and reset listeners fire if the old index
			// fits the new row count.
			resetSelection();
			repaint();
		}
	}
	
	/**
	 * Above 60 seconds, the time is rounded to the nearest minute (150 gives 2.5, rounded to "3
	 * min"). 60 or less stays in seconds ("60 sec").
	 */
	private String formatTimeString(int t){
		int sec = 0;
		int min = 0;
		if(t>60){
			double q = ((double) t)	/ 60.0;
			min = (int) (q + 0.5);
		}else{
			sec=t;
		}
		
		String r = "";
		if(min > 0){
			r += min  + " min";
		}else{
			r += sec + " sec";
		}
		
		return r;
	}

	/**
	 * Scrolls only when the row's top lies below the panel height, placing yPos half a panel past
	 * the overflow. For example, height 400 and row top 600 give yPos 200 + 200 = 400. Rows
	 * already in range leave yPos unchanged.
	 */
	public void scrollToSelectedRow(int sel) {
		int ypos=rows[sel].all.getY().intValue();
		if (ypos>bounds.getHeight()) {
			int half = bounds.getHeight().intValue()/2;
			int diff = ypos-bounds.getHeight().intValue();
			this.yPos = half+diff;
			repaint();
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The header is drawn on every paint, even with no rows, and its background color shows
		// whether the table is enabled.
		g.setFont(lf.tableHeadder);
		// cover background - then header will be over this one
		g.setColor(enabled?lf.tableBgHeadder:lf.tableBg);
		g.fillRect(1,1,head.getWidth().intValue()-2,head.getHeight().intValue());
		g.setColor(lf.tableFgHeadder);
		Graphics2D g2a = lf.getGraphics2D(g);
		HawkJobCell.drawAString(g2a,lf.tableHeadder, head, headder, HawkJobCell.CENTER, 0);
		if (rows == null) 
			return; // nothing to paint
		if (rows.length > 0) {
			int tableH=4;
			try {
				// The table height assumes every row is as tall as the first, and the image is
				// rebuilt on each paint.
				tableH=rows.length*rows[0].bounds.getHeight().intValue();
				table = new BufferedImage(bounds.getWidth().intValue(),tableH,BufferedImage.TYPE_INT_RGB);
				Graphics gg = table.createGraphics();
				gg.setFont(lf.tableJobName);
				for (int n=0; n<rows.length; n++) {
					//Code to paint in different fonts dependent on text language
					if(n>6 && languageMode)
						rows[n].paintComponent(gg,selectFont(lf.tableJobName,n));
					else
						rows[n].paintComponent(gg);
				}
				gg.dispose();
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// hMin is the body height below the header, and h is the slice height. With a panel
			// height of 400 and a header of 40, hMin is 360. A 300-high table resets yPos to 0 and
			// shows all 300 px, while a 1000-high table at yPos 700 is pulled back to yPos 640
			// with a 360-high slice, so the last row sits at the bottom.
			boolean canScrollDown=true, canScrollUp=true;
			int hMin=bounds.getHeight().intValue()-head.getHeight().intValue();
			int h=bounds.getHeight().intValue()-2;
			int hEnd=yPos+h;
			if(hEnd>tableH)
				h=tableH-yPos;
			if (tableH<hMin) {
				yPos=0;
				h=tableH;
				canScrollDown=false;
			}
			else if (yPos+hMin>=tableH-1) {
				yPos=tableH-hMin;
				h=hMin;
				canScrollDown=false;
			}
			// The up arrow appears only once the view has moved more than one pixel from the top.
			if (yPos>1)
				canScrollUp=true;
			else
				canScrollUp=false;
			// The slice skips the first and last pixel columns, so it fits inside the outline
			// drawn afterward.
			BufferedImage disp = table.getSubimage(1,yPos,bounds.getWidth().intValue()-2,h);
			g.drawImage(disp,1,head.getMaxY().intValue(),null);
			g.setColor(Color.gray);
			// draw the scrolling arrows if needed
			if (canScrollUp)
				g.drawPolygon(up);
			if (canScrollDown)
				g.drawPolygon(down);
			g.setColor(lf.egOutLine);
			g.drawRect(head.getX().intValue(),head.getY().intValue(),bounds.getWidth().intValue()-1,bounds.getHeight().intValue()-1);
		}
	}
	
	/**
	 * @param f  : default Font
	 * @param n : cellCode to identify string
	 * @return a font with the style and size of f, family chosen by n
	 */
	private Font selectFont(Font f, int n){
		// Indexes 7 to 9 and 10 get the families named in the switch, and any other index gets
		// Verdana.
		String fname = "Verdana"; //Default

		switch(n){
		case 7:
		case 8:
		case 9:
			fname = "MingLiU"; // Chinese font
			break;
		case 10:
			fname = "Batang"; // Korean font
			break;
		default:
			break;
		}

		int style = f.getStyle();
		int size = f.getSize();
		return new Font(fname, style, size);

		
	}
	
	/**
	 * fire/propagate an event after a row has been selected
	 * @param row
	 */
	public void fireRowSelected(int row) {
		// Each listener gets its own event, whose misc field holds the row index.
		for (int i = 0; i < selectionListenerArray.size(); i++) {
			ValueChangeEvent ev = new ValueChangeEvent(this);
			ev.misc=row;
			ValueChangeListener l = selectionListenerArray.elementAt(i);
			l.valueChanged(ev);
		}
	}
	
	public void addRowSelectionListener(ValueChangeListener l) {
		selectionListenerArray.addElement(l);
	}
	
	public void addResetListener(StateChangeListener l) {
		resetListenerArray.addElement(l);
	}

	public void addFocusListener(StateChangeListener l) {
		focusListenerArray.addElement(l);
	}
	
	/**
	 * fire the event when the focus has changed
	 * @param gained (true or false)
	 */
	public void fireFocusChanged(boolean gained) {
		// Each listener gets its own event, with b carrying whether focus was gained.
		for (int i = 0; i < focusListenerArray.size(); i++) {
			StateChangeEvent ev = new StateChangeEvent(this);
			ev.b=gained;
			StateChangeListener l = focusListenerArray.elementAt(i);
			l.stateChanged(ev);
		}
	}

	/**
	 * fire the reset event when selection is removed - clear items elsewhere maybe
	 */
	public void fireResetSelection() {
		for (int i = 0; i < resetListenerArray.size(); i++) {
			StateChangeEvent ev = new StateChangeEvent(this);
			StateChangeListener l = resetListenerArray.elementAt(i);
			l.stateChanged(ev);
		}
	}
	
	/**
	 * method to be signalled when the focus drops (e.g. if another dialog was opened
	 */
	public void focusLost() {
		// Only a current selection is cleared, so reset listeners hear nothing when no row was
		// selected.
		if (selIndexRow >= 0)
			resetSelection();
	}

	public void resetSelection() {
		// test to see if index still within data, since toolbar and right panel might still contain obsolete data/selection
		if ((rows != null) && (selIndexRow >= 0) && (selIndexRow < rows.length)) {
			rows[selIndexRow].setSelected(false);
			// The index is cleared before listeners fire, so they see getSelectedRow() return -1.
			selIndexRow = -1;
			repaint();
			fireResetSelection();
		}
	}
}
