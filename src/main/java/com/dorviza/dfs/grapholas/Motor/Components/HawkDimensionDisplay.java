package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

	/**
		This is a imager Drawn display class
		it displays a dimension
	*/
public class HawkDimensionDisplay extends JPanel
{
private static final long serialVersionUID = 987089787L;
	DimensionModel dm;
	HawkLandF lf;
    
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
    	
    */
    public int border=0;
    /**
    	This is the arc of the border curves.
    	@Default is 20. 0 is desabling the border curve.
    */
    public int arc=20;
    /**
    	Background color for this display.
    	Set to HawkLandF.displayBg when this is built.
    */
    public Color bg=Color.white;
    /* background color for thie display when disabled.*/
    public Color disBG ;
    /* background color for thie display when editable.*/
    public Color bgEdit=Color.white;
    private Color fg;
    private Color disFG;
    	/**
		provides a place to store a list of other objects (clients)
		that will be notified when this display gets the focus
		*/
       protected Vector focusListenerArray = new Vector();
       private Font font,kursiv;
       
       protected Vector keyboardListenerArray = new Vector();
       
	/**
	 * The model must be non-null, since a listener is added to it at once.
	 */
	public HawkDimensionDisplay(DimensionModel dm, HawkLandF lf)
		{
		this.lf=lf;
		bg=lf.displayBg;
		disBG=lf.bright;
		this.dm=dm;
		this.dm.addStateListener(new StateChangeListener(){
			public void stateChanged(StateChangeEvent e)
			{
				repaint();
			}
		});
			
		addMouseListener(new MouseListener()
			{
			public void mousePressed(MouseEvent e)
				{
				// This reads the constructor parameter, which is the same object as this.dm.
				if (!dm.isEnabled())return;
				repaint();
				}
			public void mouseReleased(MouseEvent e)
				{
				if (!dm.isEnabled())return;
				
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
		// Called last, after lf is assigned; paint needs both font and kursiv.
		setFont(lf.exposerTaskFont);
		}
		
		public void setFGColor(Color c)
			{
		
			fg=c;
			// The disabled foreground is a fixed grey set only here, so fg and disFG stay null
			// until setFGColor is called.
			disFG=new Color(0xC1C1C1);
			}
		public void setFont(Font f)
			{
			this.font=	f;
			// The italic variant keeps the same font name and size and is used while the model is
			// disabled.
			kursiv=new Font(f.getFontName(),	Font.ITALIC,f.getSize());
			}
	public void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		int lw=1;
		Dimension si=this.getSize();
		g.setColor(lf.displayBg);
		g.fillRect(0,0,si.width,si.height);
		
		IBox cell=new IBox(1,1,si.width-3,si.height-3);
		boolean arcs=arc>0;
		int a;
		if (this.border > 0)
			{
			g.setColor(lf.egOutLine);
			if (arcs)
				g.drawRoundRect(cell.getX().intValue(),cell.getY().intValue(),cell.getWidth().intValue()-1,cell.getHeight().intValue()-1,arc,arc);
			else
				g.drawRect(cell.getX().intValue(),cell.getY().intValue(),cell.getWidth().intValue()-1,cell.getHeight().intValue()-1);
			}
	
		// Later checks override earlier ones: disabled beats invalid (red), and invalid beats
		// editable.
		Color b=dm.isEditable()?bgEdit:this.bg;
		b=dm.getValueIsValid()?b:Color.red;
		b=dm.isEnabled()?b:disBG;
		g.setColor(b);		
		if (this.border>0)
				{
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
		s=dm.toString();
		// A disabled display shows no text, only the disabled fill.
		if (!	dm.isEnabled())s="";
		g.setColor(dm.isEnabled()?lf.exposePanelFGColor:lf.exposePanelHeadBGColor);
		Graphics2D g2=lf.getGraphics2D(g);
		// This color replaces the one set on g just above for the text drawn here.
		g2.setColor(dm.isEnabled()?fg:disFG);
		HawkJobCell.drawAString(g2,dm.isEnabled()?font:kursiv,cell,s,orientation,0);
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
		// Overloads JComponent.addFocusListener because the parameter type differs; null is not
		// checked.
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
	
	
}
