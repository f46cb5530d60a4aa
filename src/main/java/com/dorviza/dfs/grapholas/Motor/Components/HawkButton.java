package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
	This is the Imager Drawn Button/toggle,
	There is text, image and orientation.
*/

public class HawkButton extends JPanel implements ValueChangeListener,StateChangeListener
	{
	/**
	 * Orientation and order constants share the values 0 and 1, so orientation, order and mode
	 * must each be compared only with their own constants.
	 */
	private static final long serialVersionUID = 98608678724365442L;
	/** text, icon orientation (vertical) */
	public static final int VERTICAL=0;
    	/** text, icon orientation  (horizontal)*/
	public static final int HORIZONTAL=1;
    	/** text, icon arrangement (icon text)*/
	public static final int ICONTEXT=0;
    	/** text, icon arrangement (text icon)*/
	public static final int TEXTICON=1;
	
	/** horizontal gap passed to the text drawing*/
	int hGap=20;
	/** Model for this element*/
	public StateModel dm;
    ImageIcon i;

    /** Text label, null if not used*/
    String text=null;  

	
	/** 
		gap from the left edge in horizontal orientation
	*/ 
	int tg=16;
	
	/** text justification (left, center,right)<DL>
			<DT>0</DT><DD>Left</DD>
			<DT>1</DT><DD>Center</DD>
			<DT>2</DT><DD>Right</DD>
		</DL>
	*/
	public int mode=0;
	public boolean noBorder=false;
	boolean selected=false;
	boolean enabled=true;
	boolean press=false;
	
	/** If true, the current border will be to the right of the element*/
	public boolean isRightbt=false;
	/** If true, the element fill be filled in whole, not leaving a pixel line around it.*/
	public boolean fillComplete=false;
	
	HawkLandF lf;
	Point iconSize;
	/** Font to use for text.*/
	Font font;
    protected Vector focusListenerArray = new Vector();
	/**
	 * Default background color when enabled
	 */
	public Color enaBG=null;
	/**
	 * Default background color when disabled
	 */
	public Color disBG;
	/**
	 * Default foreground (text) color when enabled
	 */
	public Color fg;
	/**
	 * Default border color 
	 */
	public Color borderCol;
	/** Area of the element, the bounds*/
	public IBox bounds=null;
	/** Border, 1 or 0 only*/
	public int border=0;
	
	int delay=80;
	
	/** Vertical gap in screen pixels between icon and text area
	*/
	public int vg=0;
	/**
		Orientation,
		 <UL>
			<LI>0 =Vertical (up and down)</LI>
			<LI>1 =Horizontal  (side by side)</LI>
		</UL>
	 */
	public int orientation=VERTICAL;
	
	/**SETS arrangement
	<UL>
	<LI>1 = Text first then icon</LI>
	<LI>0 = Icon first then text</LI>
	</UL>
*/
	public int order=ICONTEXT;
	
	private boolean showBorder=false;
	public HawkButton(StateModel dm,HawkLandF lf)
		{
		// Null layout: the button has no child components, and setInfoBounds places icon and text
		// from getSize() itself.
		setLayout(null);
		this.lf=lf;
		fg=this.lf.buttonEnaFGColor;
		enaBG=this.lf.buttonEnaBGcolor;
		disBG=this.lf.buttonDisBGcolor;
		this.borderCol=this.lf.tableBgHeadder;
		this.dm=dm;
		if (dm.getIcon() != null) setIcon((ImageIcon)dm.getIcon());
		if (dm.getLabelText() != null) text=dm.getLabelText();
                // Registered on the model for both value and state events, so model changes
                // repaint this button without the caller doing anything.
                dm.addChangeListener(this);
		dm.addStateListener(this);
		addMouseListener(new MouseAdapter()
			{
			public void mousePressed(MouseEvent e)
				{
				if (!enabled)return;
				repaint();
				}
			public void mouseReleased(MouseEvent e)
				{
				if (!enabled)return;
				// Focus listeners are told after the model has been given the value, so they see
				// the updated model.
				press=false;
				changeVal();
				fireFocusChanged(true);
				}
			
			public void mouseClicked(MouseEvent e)
				{
				}
			public void mouseMoved(MouseEvent e)
				{

				}
			public void mouseEntered(MouseEvent e)
				{
				if (!enabled) return;
				// Only touch pad devices get the pressed look, set on enter and cleared on exit or
				// release; mousePressed just repaints.
				if (HawkButton.this.lf.TouchPadDevice)
					{
					press=true;
					repaint();
					}
				}
			public void mouseExited(MouseEvent e)
				{
				if (!enabled) return;
				if (HawkButton.this.lf.TouchPadDevice)
					{
					press=false;
					repaint();
					}
				}
			});
		
		
		
		}
 		/**
			Sets showBorder flag.
			If true, a white outline is drawn
			around the button.
			@param b If true show border is set.
		*/
	public void setShowBorder(boolean b)
	{
		this.showBorder=b;
	}
	
	public void setHGap(int g)
		{
		hGap=g;
		}
	/**
	 * Sets the Font for the button to use
	 * @param f Font to use
	 */
	public void setFont(Font f)
		{
		font=f;
		}
	/**
	 * Returns the inactive icon of the model.
	 * @return the inactive icon
	 * 
	 */
	public ImageIcon getInactiveIcon()
		{
		return dm.getInacativeIcon();
		}
	IBox bnds;
	IBox ibnds;
	IBox tbnds;
	
	private void setInfoBounds(Graphics g)
		{
		Dimension size=this.getSize();
		IBox buttonBnds=new IBox(0,0,size.width, size.height);
		bnds=buttonBnds;
		// With no icon or no text, the icon and text areas both cover the whole button.
		if (i ==null || (this.text == null ||this.text.length()<=0) )
			{
			ibnds=tbnds=bnds;
			return;// we got nothing left to do.
			}
		int ih=i.getIconHeight();
		int tw, th;
		double tp;
		int bth;
		int bw;
		int iw=i.getIconWidth();
		int ts;
		int ch;
		
			
		// Text height comes from the font field used to draw the text, or from the Graphics font
		// when no font is set.
		FontMetrics fm=font != null ? g.getFontMetrics(font) : g.getFontMetrics();
		th=fm.getHeight();
		ch=buttonBnds.getHeight().intValue()/2;
		bw=buttonBnds.getWidth().intValue()-2*tg;
		if (order==ICONTEXT)//Icon text
			{
			// The icon gets a share of the height in the ratio ih:(ih+th). For example, ih=32,
			// th=16 and height 60 give ch=40, leaving 20 for the text.
			tp=(double)ih*buttonBnds.getHeight().intValue()/(ih+th);
			ch=(int)(tp+.5);
			if (orientation==VERTICAL)
                {
                ibnds=new IBox(buttonBnds.getX().intValue(),0,buttonBnds.getWidth().intValue(), ch);
                
                bth=buttonBnds.getHeight().intValue()-ch;
                tbnds=new IBox(buttonBnds.getX().intValue(),ch,buttonBnds.getWidth().intValue(), bth);
                // vg grows both areas toward each other, so they overlap by vg pixels: with ch=40
                // and vg=4 the icon spans 0..44 and the text spans 36..60.
                ibnds.setHeight(ibnds.getHeight().intValue()+vg);
                tbnds.setY(tbnds.getY().intValue()-vg);
                tbnds.setHeight(tbnds.getHeight().intValue()+vg);
                }
			else
				if (orientation==HORIZONTAL)
					{
					ibnds=new IBox(buttonBnds.getX().intValue()+tg,0,
						iw,buttonBnds.getHeight().intValue());
					ts=tg+iw;
					// bw leaves tg on both sides. For example, width 200, tg=16 and iw=32 give
					// text at x=48 with width 136, ending at 184.
					tbnds=new IBox(buttonBnds.getX().intValue()+ts, 0,bw-iw,buttonBnds.getHeight().intValue());
					}
			}
		else// text icon
			{
			// In text-first order the text gets the th:(ih+th) share, and vg is not applied.
			tp=(double)th*buttonBnds.getHeight().intValue()/(ih+th);
			ch=(int)(tp+.5);
			if (orientation==VERTICAL)
				{
					tbnds=new IBox(buttonBnds.getX().intValue(),0,buttonBnds.getWidth().intValue(), ch);
					
					bth=buttonBnds.getHeight().intValue()-ch;
					ibnds=new IBox(buttonBnds.getX().intValue(),ch,buttonBnds.getWidth().intValue(), bth);
				}
			else
				if (orientation==HORIZONTAL)
					{
						tw=bw-iw;
					tbnds=new IBox(buttonBnds.getX().intValue()+tg,0,tw,buttonBnds.getHeight().intValue());
					ts=tg+tw;
					
					ibnds=new IBox(buttonBnds.getX().intValue()+ts, 0,iw,buttonBnds.getHeight().intValue());
					}
			}
		}
		
	
	public void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		// Recomputed on every paint, since both the size and the font metrics can change between
		// paints.
		setInfoBounds(g); //Computes the icon and text areas
		ImageIcon ic=i;
		if (! noBorder)
			{
			g.setColor(lf.egOutLine);
			int w=bnds.getWidth().intValue();
			int h=bnds.getHeight().intValue()-1;
			// Left and bottom outline lines are drawn only when there is no icon.
			if (ic==null)
				{
				g.drawLine(0, 0, 0, h);
				g.drawLine(0, h, w,h);
				}
			if (showBorder)
				{
					g.setColor(Color.white);
					g.drawRect(0, 0, w-1, h);
					}

			else
				{
				if (isRightbt)
					g.drawLine(w-1, 0, w-1,h);
				}
			}
			
		Color 
		b=enaBG,fgg;
			fgg=fg;
		
		// Disabled follows dm.isEnabled(), not the enabled field. Pressed and disabled share the
		// dimmed fill and the tinted icon.
		if (!dm.isEnabled() || press)
			{
			b=disBG;
			// Without text the foreground matches the fill.
			if (text == null)
				fgg=disBG;
			if (ic!=null)
				{
			
				ic=new ImageIcon(this.makeOffImage(ic.getImage()));
				}
			}	
		// The fill is drawn after the outline, so outline pixels survive only where the fill
		// rectangle leaves them uncovered, except the white border, which is drawn again after it.
		g.setColor(b);
		if (isRightbt)
			g.fillRect(1, 0, bnds.getWidth().intValue()-2, bnds.getHeight().intValue()-1);
		else
			{
			if (fillComplete)	
				g.fillRect(0, 0, bnds.getWidth().intValue(), bnds.getHeight().intValue());
			else
				g.fillRect(1,0,bnds.getWidth().intValue()-1,bnds.getHeight().intValue()-1);
		
			}	
		if (!noBorder && showBorder)
			{
			g.setColor(Color.white);
			g.drawRect(0, 0, bnds.getWidth().intValue()-1, bnds.getHeight().intValue()-1);
			}
		g.setColor(fgg);
		Graphics2D g2=this.lf.getGraphics2D(g);
		// Text is drawn only after setFont has been given a font.
		if (this.text != null && this.font != null)
			{
			HawkJobCell.drawAString(g2,this.font,this.tbnds,this.text,1,this.hGap,mode);
			}
		if (ic != null)
			{
			HawkJobCell.drawAnIcon(g2,ic,ibnds,iconSize);			
			}
		}
		/**
		 * Requires a non-null icon, because its size is read at once.
		 */
		public void setIcon(ImageIcon i) 
			{
			this.i=i;
			iconSize=new Point(i.getIconWidth(),i.getIconHeight());
			repaint();	
			}
		private void changeVal()
			{
			try
				{
				
				// Sends the current selection, which only setSelected changes; valueChanged calls
				// it with the model state. Exceptions from the model are printed and swallowed, so
				// focus listeners still fire.
				dm.setValue(new Boolean(isSelected()));				
				}
			catch (Exception ex)
				{
				ex.printStackTrace();
				}
			}
		 /**
		  * Only sets the flag checked by the mouse handlers; the painted disabled look follows
		  * dm.isEnabled().
		  */
		 public void setEnabled(boolean b)
		 	{
		 	enabled=b;
		 	repaint();
		 	}
		  public boolean isSelected()
			{
			return selected;
			}
		 public  void setSelected(boolean b)
		 	{
		 	selected=b;
		 	}
		public void setText(String t)
			{
			text=t;
			}
			
	public void stateChanged(StateChangeEvent e)	
		{
		StateModel sm=(StateModel)e.getSource();
		boolean b=sm.isEnabled();
		setText(sm.getLabelText()) ;
		setEnabled(b) ;
		
		}
	/**
		Updates the selection and, if both icons are set, the shown icon.
	*/
		public void valueChanged(ValueChangeEvent e)
			{
			Object o;
			o=e.getSource();
			StateModel sm=(StateModel)o;
			boolean b=sm.getState();
			setSelected(b);
			if (sm.getIcon() != null && sm.getOffIcon() !=null)
				setIcon(b ? (ImageIcon)sm.getIcon():(ImageIcon) sm.getOffIcon());
			repaint();
			}
		public  void addChangeListener(ValueChangeListener l)
			{
			dm.addChangeListener(l);
			}	
		 
		/**
		 * Overloads rather than overrides JComponent.addFocusListener, because the parameter type
		 * differs.
		 */
		public  void addFocusListener(StateChangeListener l)
			{
			if (l== null)System.out.println("Null added!");
			focusListenerArray.addElement(l);
			}
           /** Send a stateChanged() event to all the listeners.*/
           public  void fireFocusChanged(boolean b)
           	{
           	for (int i=0;i<focusListenerArray.size();i++) 
           		{
           		// A new event is created for each listener, carrying b in its b field.
           		StateChangeEvent ev=new StateChangeEvent(this);
           		ev.b=b;
           		StateChangeListener l = (StateChangeListener)focusListenerArray.elementAt(i);
           		l.stateChanged(ev);
           		}
           	}
	private Image makeOffImage(Image i)
	{
		Image iOff=createImage(new FilteredImageSource(i.getSource(),
			new TintFilter(Color.black, 1 ,2)));
		
		return iOff;
	}
}
