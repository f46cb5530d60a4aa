package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

	/**
		This is a imager Drawn display class
		it can display a label or a dimension
	*/
public class HawkDataDisplay extends JPanel
{
private static final long serialVersionUID = 987089787L;
	Object model;
	LabelModel lm;
	DimensionModel dm;
	HawkLandF lf;
	boolean isEditable=false;
    public boolean includeLabel=false;//for dimension, true if you need the label 
    
    /**<DL>
    	<DT>
    		0
    	</DT>
    	<DD>
    		Vertical.
    	</DD>
    	<DT>
    		1
    	</DT>
    	<DD>
    		Horyzontal
    	</DD>
    	</DL>
    	
    */
    public int orientation=1; 
    /**
    	If 1 we will draw a border around the Panel.
    	Default is none (0)
    */
    public int border=0;
    /**
    	This is the arc of the border curves.
    	@Default is 20. 0 is desabling the border curve.
    */
    public int arc=20;
    /* background color for thie display.*/
    public Color sbg;
    	/**
		provides a place to store a list of other objects (clients)
		that will be notified when this display gets the focus
		*/
       protected Vector focusListenerArray = new Vector();
       protected Vector keyboardListenerArray = new Vector();
	/**
	 * The model should be a LabelModel or a DimensionModel. Any other type gets no repaint
	 * listener, counts as disabled and not editable, and displays an empty string.
	 */
	public HawkDataDisplay(Object dm, HawkLandF lf)
		{
		this.lf=lf;
		sbg=this.lf.displayBg;
		model=dm;
		if (model instanceof LabelModel)
		{
			this.lm=(LabelModel)model;
			this.lm.addStateListener(new StateChangeListener()
			{
				public void stateChanged(StateChangeEvent e)
				{
					repaint();
				}
			});
		}
		else
			if (model instanceof DimensionModel)
			{
				this.dm=(DimensionModel)model;
				this.dm.addStateListener(new StateChangeListener(){
			public void stateChanged(StateChangeEvent e)
			{
				repaint();
			}
		});
			}
		addMouseListener(new MouseListener()
			{
			public void mousePressed(MouseEvent e)
				{
				if (!modelIsEnabled())return;
				repaint();
				}
			public void mouseReleased(MouseEvent e)
				{
				if (!modelIsEnabled())return;
				
				// Keyboard listeners are told before focus listeners, and only when the model is
				// enabled.
				fireRequestKeyboard();
				fireFocusChanged(true);
				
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
			});
		
		}
		public boolean modelIsEnabled()
			{
			boolean ok=false;
			if (model instanceof LabelModel)
			{
			
				ok=((LabelModel)model).isEnabled();
			}
			else
			 	if (model instanceof DimensionModel)
					ok=((DimensionModel)model).isEnabled();
				return ok;
			}
		/**
			@returns true if the model is Editable
		*/
	public boolean modelIsEditable()
		{
		boolean ok=false;
			if (model instanceof LabelModel)
			{
				ok=((LabelModel)model).isEditable;
			}
			else
			 	if (model instanceof DimensionModel)
					ok=((DimensionModel)model).isEditable();
				return ok;
		}
		
	public void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		Dimension si=this.getSize();
		g.setColor(this.sbg);
		g.fillRect(0,0,si.width,si.height);
		
		int lw=1;
		boolean arcs=arc>0;
	
		// The cell is inset by one pixel. For a 100x30 panel the cell is (1,1,97,27), the outline
		// (1,1,96,26) and the bordered fill (2,2,94,24).
		IBox cell=new IBox(1,1,si.width-3,si.height-3);
		int a;
		if (this.border > 0)
			{
			g.setColor(lf.egOutLine);
			
			if (arcs)
				g.drawRoundRect(cell.getX().intValue(),cell.getY().intValue(),cell.getWidth().intValue()-1,cell.getHeight().intValue()-1,arc,arc);
			else
				g.drawRect(cell.getX().intValue(),cell.getY().intValue(),cell.getWidth().intValue()-1,cell.getHeight().intValue()-1);
			}
			// A disabled model uses tableBg2 whatever its editability.
			Color bg = modelIsEditable()?lf.white:this.sbg;
			g.setColor(modelIsEnabled()?bg:lf.tableBg2);
		if (this.border>0)
				{
				// The inner arc is reduced by the line width so the fill stays inside the outline
				// curve.
				a=arc-lw;
				if (arcs)
					g.fillRoundRect(cell.getX().intValue()+lw,cell.getY().intValue()+lw,cell.getWidth().intValue()-2*lw-lw,cell.getHeight().intValue()-2*lw-lw,a,a);
				else
					g.fillRect(cell.getX().intValue()+lw,cell.getY().intValue()+lw,cell.getWidth().intValue()-2*lw-lw,cell.getHeight().intValue()-2*lw-lw);
				}
		else
			{
				g.fillRect(cell.getX().intValue(),cell.getY().intValue(),cell.getWidth().intValue(),cell.getHeight().intValue());	
			}
		String s;
		s=getDisplayValue();
		g.setColor(modelIsEnabled()?lf.exposePanelFGColor:lf.exposePanelHeadBGColor);
		Graphics2D g2=lf.getGraphics2D(g);
		HawkJobCell.drawAString(g2,lf.exposerTaskFont,cell,s,orientation,0);
		}
	/**
	       provides a way to add listeners to 'this'
	       */
       public  void addKeyboardListener(StateChangeListener l)
		{
		keyboardListenerArray.addElement(l);
		}
	
       /* fireRequestKeyboard
	   * Send a stateChanged() event to all the keyboard listeners.
       */
       public  void fireRequestKeyboard()
           	{
           	for (int i=0;i<keyboardListenerArray.size();i++)
           	  {	
			StateChangeEvent ev=new StateChangeEvent(this);
           		StateChangeListener l = (StateChangeListener)keyboardListenerArray.elementAt(i);
           		l.stateChanged(ev);
           		}
           	}
	/**
	       provides a way to add a ChangeListener to 'this'
	       */
       public  void addFocusListener(StateChangeListener l)
		{
		focusListenerArray.addElement(l);
		}
	
       /** Send a stateChanged() event to all the listeners.*/
       public  void fireFocusChanged(boolean b)
           	{
           	for (int i=0;i<focusListenerArray.size();i++) 
           		{
           		StateChangeEvent ev=new StateChangeEvent(this);
           		ev.b=b;
           		StateChangeListener l = (StateChangeListener)focusListenerArray.elementAt(i);
           		l.stateChanged(ev);
           		}
           	}
	/**
	This will get call to get the display value.
	@return The string wanted.
		
	*/
    public String getDisplayValue()
		{
		String ret="";
		if (model instanceof LabelModel)
		{
			LabelModel lm=(LabelModel)model;
			// String concatenation turns a null value into the text "null".
			ret+=(lm.getValue());
		}
		else 
			if (model instanceof DimensionModel)
			{
				// The label comes from the dm field, which the constructor sets only for a
				// DimensionModel, and is followed by one space.
				if (this.includeLabel)
					ret=this.dm.getLabelText()+" ";
				DimensionModel dm=(DimensionModel)model;
				ret+=(dm.toString());
			}
		return ret;
		}
	
}
