/*
 * Shows a small undecorated popup near the mouse while the right button is held over a component,
 * in addition to or instead of the standard Swing tooltip. The constructor registers this object
 * as the component's mouse listener. mousePressed builds a new MyJWindow through showTip, and
 * mouseReleased hides it through disposeTip. The popup's content is read from text, mode, colName
 * and rowData when the window is built, so setText or setInfo must run before the press.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;



public class MyJToolTip implements MouseListener
{
 	String 		text;		
 	String[]	colName;
 	String[][]	rowData;
	int 		maxXScreen;
	int 		maxYScreen;
 	int 		leftButton;
 	int 		rightButton;
	int			mode;
 	MyJWindow 	myjw;
 	JFrame 		parent;
 	/**
 	 * Sample values whose text length sets each table column's width in mode 2; setTableStyle
 	 * replaces them. Only the first min(column count, length) columns are sized.
 	 */
 	public Object[] 	longValues		=
 								{"magenta_kjhkj"	,new Double(22005.677)
												,new Double(22005.677)
												,new Double(22005.677)
												,new Double(22005.677)
												,new Double(22005.677)
												,new Double(22005.677)
												,new Double(22005.677)		};
 	public String[]		columnNames		= 		{ "Ink", "Width", "Height" };


    Color 		bg,dbg,fg;
    Font 		font;
	public boolean ignore = false;
	public boolean force;

	public MyJToolTip(JFrame dw,Dimension screen,JComponent component,String text)
	{	
		this(dw,screen,component,text,true);
	}

	public MyJToolTip(JFrame dw,Dimension screen,JComponent component,String text,boolean show)
	{	
		this.text 			= text;
		parent				= dw;
		GetSystemPath gsp	= new GetSystemPath(null);
		leftButton			= gsp.getLeftButtonMask();
		rightButton			= gsp.getRightButtonMask();
		this.maxXScreen 	= screen.width;
		this.maxYScreen 	= screen.height;
		this.bg 			= (Color)UIManager.get("ToolTip.background");
		this.font			= (Font)UIManager.get("ToolTip.font");
		this.fg 			= (Color)UIManager.get("ToolTip.foreground");
		this.dbg 			= darker(bg);
		if(show)
		component.setToolTipText(text);
		component.addMouseListener(this);
	}

	public void setIgnore(boolean i)
	{
		ignore = i;
	}

	public void showTip(MouseEvent e)
	{	
		showTip(e,false);
	}
	
	public void showTip(MouseEvent e,boolean force)
	{	
		int button_now 		= e.getModifiers();
		this.force = force;
		// The popup opens only when text has at least two characters, even in table mode, and
		// either the right-button mask bit is set or force is true.
		if(text != null && text.length() > 1 && (((button_now & rightButton) > 0) || force ))
		{	
			Point p;
			p 		= e.getPoint();
			// Offsets the popup 10 px right and 5 px down from the pointer, then adds the
			// component's screen origin: a press at (40,20) on a component at (300,200) gives
			// (350,225) before clamping.
			p.x 	+= 10;
			p.y 	+= 5;
			ComponentEvent co	= (ComponentEvent)e;
			Component comp		= co.getComponent();
			Point po 			= comp.getLocationOnScreen();
			myjw 				= new MyJWindow(parent);
			myjw.x 	= po.x + p.x;
			myjw.y 	= po.y + p.y;
			myjw.relocate();
			myjw.setVisible(true);
		}
	}

	public void disposeTip(MouseEvent e)
	{	
		int button_now 		= e.getModifiers();
		// Closes only when the release event still carries the right-button bit; other releases
		// leave the popup open.
		if( (myjw!=null)  &&  (((button_now & rightButton) > 0) )) 
		{	
			myjw.setVisible(false);
			myjw.t = null;
			myjw.dispose();
		}
	}

	
	public void disposeTip()
	{	
		if(myjw!=null)  
		{	
			myjw.setVisible(false);
			myjw.t = null;
			myjw.dispose();
		}
	}
	public void setTableStyle(Object[] o,String[] names)					
	{
		this.longValues = o;
		this.columnNames = names;
	}

	public void setText(String text)					
	{
		this.setText(text,0);
	}
	
	public void setText(String text,int mode)					
	{
		this.text 			= text;
		this.mode			= mode;
	}

	public void setInfo(String[] colName,String[][] rowData,int mode)					
	{
		this.colName 		= colName;
		this.rowData 		= rowData;
		this.mode			= mode;
	}

	/**
	 * Scales each RGB channel by 0.8 and truncates, so (255,255,225) becomes (204,204,180); the
	 * result is opaque.
	 */
	public Color darker(Color bg)
	{
		int red 	= bg.getRed();
		int green 	= bg.getGreen();
		int blue 	= bg.getBlue();
		double fk	= 0.8;
		return new Color((int)(red*fk),(int)(green*fk),(int)(blue*fk));
	}

	public String getText()
	{
		return text;
	}
	
	public void mouseReleased(MouseEvent e)
	{ 	
		if(ignore) return;
		disposeTip(e);
	}

	public void mousePressed(MouseEvent e)
	{
		// force keeps its value from the last showTip call, so after a forced show every press is
		// skipped until showTip(e,false) is called from elsewhere.
		if(ignore | force) return;
		showTip(e);
	}
			
	public void mouseEntered(MouseEvent e) 
	{ 		
	}	
			
	public void mouseExited(MouseEvent e) 
	{	
	}	

	public void mouseClicked(MouseEvent e) 
	{ 
	}
	class  MyJWindow extends JWindow
	{
		JLabel 			la;
		JTextArea 		textArea;
		JTable 			t;
		int				x,y;
		JPanel 			pane					= new JPanel();

		public MyJWindow(JFrame dw)
		{	
			super(dw);
			pane.setBorder(LineBorder.createBlackLineBorder());
			pane.setBackground(bg);
			
			// mode selects the content: 0 is a JLabel, 1 a multi-line JTextArea, 2 a JTable with a
			// separately placed header.
			switch(mode)
			{
				case 0: la 		= new JLabel(text);
						// falls through to the label setup
				default:
						la.setForeground(fg);
						la.setFont(font);
						la.setBackground(bg);
						pane.add(la);
						break;
				case 1: textArea= new JTextArea(text);
						textArea.setForeground(fg);
						textArea.setFont(font);
						textArea.setBackground(bg);
						pane.add(textArea);
						break;
				// Needs rowData and colName from setInfo. initColumnSizes also indexes longValues
				// and colName for each column it sizes.
				case 2:	t 		= new JTable(rowData,colName);
						initColumnSizes(t,t.getModel());
						t.setForeground(fg);
						t.setBackground(bg);

						Font tfo 				= new Font(font.getName(),Font.PLAIN,10);
						t.tableChanged(new TableModelEvent(t.getModel()));
						pane.setLayout(new BorderLayout());
						JTableHeader th			= t.getTableHeader();
						th.setFont(tfo);
						int red 				= bg.getRed();
						int green 				= bg.getGreen();
						int blue 				= bg.getBlue();
						double fk				= 0.8;
						Color dbg				= new Color((int)(red*fk),(int)(green*fk),(int)(blue*fk));
						th.setBackground(dbg);
						// A JTable outside a JScrollPane shows no header of its own, so the header
						// is added above it; "First" is BorderLayout.PAGE_START.
						pane.add(th,"First");
						pane.add(t,"Center");
						break;
						
			}
			this.setContentPane(pane);
			this.pack();
		}


		/**
		 * For each sized column, the longer of the longValues entry as text and colName[i] is
		 * rendered with the column's default renderer, and that width becomes the preferred width.
		 * headerWidth stays 0, so the cell width is what gets set. The cast needs a JLabel
		 * renderer, as DefaultTableCellRenderer is.
		 */
		public void initColumnSizes(JTable table,TableModel model)
		{
			TableColumn 	column 		= null;
			Component 		comp 		= null;
			int headerWidth 			= 0; 
			int cellWidth      			= 0; 
			String tmp					= null;
      
			for (int i = 0; i < Math.min(table.getColumnCount(), longValues.length); i++) 
			{
        		column 		= table.getColumnModel().getColumn(i);
				tmp 		=""+longValues[i];
				if(tmp.length()<colName[i].length()) tmp = colName[i];
        		comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table, tmp, false, false, 0, i);
				((JLabel)comp).setHorizontalAlignment(SwingConstants.LEFT);
        		cellWidth 	= comp.getPreferredSize().width;
        		column.setPreferredWidth(Math.max(headerWidth, cellWidth));
				
			}
		}

		/**
		 * Packs to learn the final size, raises negative x and y to 0, then pulls the window back
		 * so its right and bottom edges fit. With maxXScreen 1280 and width 300, x 1100 becomes
		 * 980. A window larger than the screen can end at a negative coordinate, because the edge
		 * check runs last.
		 */
		private void relocate()
		{
			this.pack();
			int w = this.getSize().width;
			int h = this.getSize().height;
		
			if(x < 0) x = 0;
			if(y < 0) y = 0;
		
			if(x+w > maxXScreen) x = maxXScreen - w;
			if(y+h > maxYScreen) y = maxYScreen - h;
		
			super.setLocation(x,y);
		}
	}
}
