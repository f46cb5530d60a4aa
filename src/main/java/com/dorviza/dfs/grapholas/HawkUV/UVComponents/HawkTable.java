/*
 * Draws a scrollable table from a HawkTableModel. The header row is painted straight onto the
 * panel. On each paint, all body rows are first drawn into an off-screen image, and a slice of it
 * starting at yPos is copied into the body area. Dragging and the mouse wheel change yPos. A press
 * and release without a drag picks the row under the pointer, stores it in selIndex, and notifies
 * row-selection listeners and then focus listeners. Column 2 is drawn as a status icon plus a date
 * instead of text.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkJobCell;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

public class HawkTable extends JPanel
{
private static final long serialVersionUID = 985449762435322L;
/**
 * Off-screen image holding every body row in body-relative coordinates; it is rebuilt on each
 * paint that has rows.
 */
BufferedImage table;
/**
 * Vertical scroll offset in pixels into the table image; the mouse handlers clamp it at 0 and
 * paintComponent clamps the far end.
 */
public int yPos=0;
/**
 * Value of yPos at the last press, so a drag offset is measured from the press instead of
 * accumulating.
 */
public int old;
public int mode=0;
/**
 * Selected row index, or -1 for none.
 */
private int selIndex=-1;
public boolean enabled=true;
/**
 * Set by a drag or a wheel turn so the following release is not taken as a click; every release
 * resets it, so a release right after a wheel turn also selects nothing.
 */
private boolean wasDrag=false;
private Point startPoint=null;
/**
 * Listeners are stored untyped; the fire methods cast them to ValueChangeListener or
 * StateChangeListener.
 */
protected Vector selectionListenerArray=new Vector();
protected Vector focusListenerArray=new Vector();
HawkTableModel model;
Color bg;
Color bg2;
Color selBG;
Font fonts[];


public HawkTable(HawkTableModel model,Font fonts[])
{
super();
setLayout(null);
this.model=model;
this.fonts=fonts;
// Row colours are read once here, not on each paint.
bg=model.lf.tableBg;
bg2=model.lf.tableBg2;
selBG=model.lf.tableSelBGColor;
addMouseListener(new MouseListener()
{
public void mousePressed(MouseEvent e)
{
	if (!enabled) return;

    // Store the press point and the current offset together; mouseDragged needs both.
    startPoint=e.getPoint();
    old=yPos;
    repaint();
} 
public void mouseClicked(MouseEvent e)
{
} 
public void mouseEntered(MouseEvent e)
{
} 
public void mouseExited(MouseEvent e)
{
} 
public void mouseReleased(MouseEvent e)
{
	if (!enabled) return;

    startPoint=null;
	if (!wasDrag)
	{
		Point p=e.getPoint();
		// Only releases inside the body area can select; header clicks are ignored.
		if (p.y>=model.body.getY().intValue() && p.y<model.body.getMaxY().intValue())
		{
			// Adding the scroll offset turns a panel y into the model's cell coordinates, e.g. a
			// click at y 50 with yPos 40 tests cells against 90.
			p.y+=yPos;
			selIndex=getSelectedRow(p);
			if (selIndex>=0)
			{
				fireRowSelected(selIndex);
				fireFocusChanged(true);
				repaint();
			}
		}
	}
	wasDrag=false;
} 
});
addMouseMotionListener(new MouseMotionListener()
{
public void mouseDragged(MouseEvent e)
{
	if (!enabled) return;

	if (startPoint!=null)
	{
		// Dragging down 20 px from old 100 gives yPos 80, which reveals earlier rows.
		int moved=e.getPoint().y-startPoint.y;
		yPos=old-moved;
		if (yPos<0) yPos=0;
		wasDrag=true;
		repaint();
	}
} 
public void mouseMoved(MouseEvent e)
{
}
});
addMouseWheelListener(new MouseWheelListener()
{
public void mouseWheelMoved(MouseWheelEvent e)
{
	if (!enabled) return;

	// For example, rotation 2 with a wheelIncrement of 10 scrolls 20 px further down.
	yPos+=e.getWheelRotation()*model.lf.wheelIncrement;
	if (yPos<0) yPos=0;
	wasDrag=true;
	repaint();
}
});
}


/**
 * Besides blocking mouse handling, disabling makes the header fill with tableBg instead of
 * tableBgHeadder.
 */
public void setEnable(boolean b)
{
	enabled=b;
	repaint();
}


public void setSelectedRow(int s)
{
	selIndex=s;
	repaint();
}


/**
 * Returns null when nothing is selected or the index is out of range, because getDataByRow yields
 * null there.
 */
public Object getSelectedObject()
{
	Object o=null;
	try {
		o=model.getDataByRow(selIndex);
	}catch(Exception e) {}
	return(o);
}


public int getSelectedRow()
{
	return(selIndex);
}


/**
 * Tests only column 0, since init gives all cells in a row the same y and height; returns the
 * first row whose [y, maxY) contains p.y, or -1.
 */
private int getSelectedRow(Point p)
{
	int ret=-1;
	int rows=model.getRows();
	int col=0;
	for(int row=0;row<rows;row++)
	{
		IBox c=model.getCell(row,col);
		if (p.y>=c.getY().intValue() && p.y<c.getMaxY().intValue())
		{
			ret=row;
			break;
		}
	}
	return(ret);
}


public void paintComponent(Graphics g)
{
	super.paintComponent(g);
	//headder
	g.setFont(model.lf.tableHeadder);
	g.setColor(enabled ? model.lf.tableBgHeadder: model.lf.tableBg);
	g.fillRect(1,1,model.headder.getWidth().intValue()-2,model.headder.getHeight().intValue());
	g.setColor(model.lf.tableFgHeadder);
	Graphics2D g2a=model.lf.getGraphics2D(g);
	int rows=model.getRows();
	int cols=model.getCols();
	for(int col=0;col<cols;col++)
	{
		IBox c=model.getHeadderCell(col);
		String text=model.colsS[col];
		HawkJobCell.drawAString(g2a,model.lf.tableHeadder,c,text,1,0);
	}
	//rows
	int gap=15;
	// With no rows, neither the body nor the outline is drawn.
	if (rows>0)
	{
		int tableH=model.body.getHeight().intValue();
		table=new BufferedImage(model.total.getWidth().intValue(),tableH, BufferedImage.TYPE_INT_RGB);
		try {
			Graphics gg=table.createGraphics();
			Graphics2D g2=model.lf.getGraphics2D(gg);
			gg.setFont(fonts[0]);
			for(int row=0;row<model.getRows();row++)
			{
				boolean selected=selIndex==row;
				// Rows 1, 3, 5… get bg and rows 0, 2, 4… get bg2.
				boolean even=(row%2)>0;
				for(int col=0;col<cols;col++)
				{
					if (!selected) g2.setColor(even ? bg : bg2);
					else g2.setColor(selBG);
					IBox c=model.getCell(row,col);
					// Shifts the cell up by the body's top so the first row lands at image y 0.
					IBox dc=new IBox(c.getX().intValue(),c.getY().intValue()-model.body.getY().intValue(),c.getWidth().intValue(),c.getHeight().intValue()); 
					g2.fillRect(dc.getX().intValue(),dc.getY().intValue(),dc.getWidth().intValue(),dc.getHeight().intValue());
					g2.setColor(model.lf.tableFgJobName);
					// Column 2 holds the String[2] {validity text, step date} from
					// HawkTableModel.getValueAt, or null.
					if (col!=2)
					{
						String text=(String)model.getValueAt(row,col);
						HawkJobCell.drawAString(g2,fonts[0],dc,text,0,gap);
					}else{ 
						Object o=model.getValueAt(row,col);
						if (o!=null)
						{
							String r[]=(String[])o;
							String date=null;
							boolean valid=r[0].equalsIgnoreCase("true");
							// The date is only parsed when longer than one character; a
							// non-positive result leaves date null, so the cell stays blank.
							if (r[1]!=null && r[1].length()>1)
							{
								int time=Converter.getInt(r[1],0);
								if (time>0) date=MaintenanceObject.getDate(time);
							}
							if (date!=null)
							{
								int idx=0;
								if (!valid) idx=1;
								Dimension iconsize=model.idim[idx];
								// The icon box is the icon width plus 20 px; the date text takes
								// the rest of the cell width.
								int iw=iconsize.width+20;
								IBox ib=new IBox(dc.getX().intValue(),dc.getY().intValue(),iw,dc.getHeight().intValue()); 
								IBox it=new IBox(ib.getMaxX().intValue(),dc.getY().intValue(),dc.getWidth().intValue()-iw,dc.getHeight().intValue()); 
								HawkJobCell.drawAnIcon(g2,model.icons[idx],ib,new Point(iconsize.width,iconsize.height));
								HawkJobCell.drawAString(g2,fonts[0],it,date,0,0);
							}
						}
					}
				}
			}
			g2.setColor(model.lf.egOutLine);
			// One separator line at each column's left edge, running to the bottom of the body
			// box.
			for(int col=0;col<cols;col++)
			{
				IBox c=model.getHeadderCell(col);
				g2.drawLine(c.getX().intValue(),c.getY().intValue(),c.getX().intValue(),model.body.getMaxY().intValue());
			}
			gg.dispose();
		}catch(Exception e) {}
		//viewport
		int hMin=model.total.getHeight().intValue()-model.headder.getHeight().intValue();
		int h=model.total.getHeight().intValue()-2;
		int hEnd=yPos+h;
		if (hEnd>tableH) h=tableH-yPos;
		if (tableH<hMin)
		{
			yPos=0;
			h=tableH;
		}
		else if (yPos+hMin>=tableH)
		{
			yPos=tableH-hMin;
			h=hMin;
		}
		// Starts at x 1 and is 2 px narrower, leaving room for the outline drawn next.
		BufferedImage disp=table.getSubimage(1,yPos,model.total.getWidth().intValue()-2,h);
		g.drawImage(disp,1,model.body.getY().intValue(),null);
		g.setColor(model.lf.egOutLine);
		g.drawRect(model.headder.getX().intValue(),model.headder.getY().intValue(),model.total.getWidth().intValue()-1,model.total.getHeight().intValue()-1);
	}
}


public void fireRowSelected(int row)
{
	for(int i=0;i<selectionListenerArray.size();i++)
	{	
		// Each listener gets its own event, with the row in misc.
		ValueChangeEvent ev=new ValueChangeEvent(this);
		ev.misc=row;
		ValueChangeListener l=(ValueChangeListener)selectionListenerArray.elementAt(i);
		l.valueChanged(ev);
	}
}


public void addRowSelectionListener(ValueChangeListener l)
{
	selectionListenerArray.addElement(l);
}




/**
 * Overloads JPanel.addFocusListener with a StateChangeListener; these listeners are only reached
 * through fireFocusChanged.
 */
public void addFocusListener(StateChangeListener l)
{
	focusListenerArray.addElement(l);
}


public void fireFocusChanged(boolean gained)
{
	for(int i=0;i<focusListenerArray.size();i++)
	{	
		StateChangeEvent ev=new StateChangeEvent(this);
		ev.b=gained;
		StateChangeListener  l=(StateChangeListener)focusListenerArray.elementAt(i);
		l.stateChanged(ev);
	}
}


/**
 * Clears and repaints only when a row was selected; no listener is notified.
 */
public void focusLost()
{
	if (selIndex>=0)
	{
		selIndex=-1;
		repaint();
	}
}


public void resetSelection()
{
	// No repaint here, so the old highlight stays until the next paint.
	selIndex=-1;
}


}
