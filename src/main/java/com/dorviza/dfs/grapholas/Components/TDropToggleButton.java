/*
 * A toggle button that shows an icon joined to a drop-down arrow and opens a popup menu of actions
 * below itself. The constructor wraps the given icon in a TBDropDownIcon, which builds a
 * transparent image wide enough for icon, gap and arrow, then paints the arrow on top and stores
 * its x position in xoff. A mouse-motion listener keeps the last pointer position, and PopupAction
 * opens the menu only when that position is unknown or right of xoff. setSelectedIndex copies a
 * popup item's icon and text or tooltip onto the button.
 */
package com.dorviza.dfs.grapholas.Components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public  class TDropToggleButton extends JToggleButton
{

	/**
	 * Arrow image painted right of the main icon; TBDropDownIcon reads its size, so it must be
	 * non-null.
	 */
	private ImageIcon arrowicon=null;

	/**
	 * Pixel gap between main icon and arrow, also used as the icon-text gap.
	 */
	private int iPopupIconOffset = 2;
	private Icon iStandardIcon;

	private JPopupMenu   iPopup;
	private boolean iIsTextVisible;
	/**
	 * Last pointer position over the button; null until the mouse first moves over it.
	 */
	private Point mousePos = null;
	/**
	 * x where the arrow was last painted, written by TBDropDownIcon.paintIcon and read by
	 * PopupAction.
	 */
	int xoff=0;
	/**
	 * Background captured at construction, used to fill behind the arrow while selected.
	 */
	Color back;
    public TDropToggleButton(ImageIcon icon,ImageIcon arrow,String tooltip )
	{
		this(icon,arrow,tooltip,null);
	}

	public TDropToggleButton(ImageIcon icon,ImageIcon arrow,String tooltip,String text)
	{
		this(icon,arrow,tooltip,text,false);
	}
	
	public TDropToggleButton(ImageIcon icon,ImageIcon arrow,String tooltip,String text,boolean iconOnRight)
	{
		arrowicon=arrow;
		setRolloverEnabled(true);
		// setAction configures text and icon from the action, so icon and text are set after it to
		// avoid being reset by PopupAction's empty properties.
		setAction(new PopupAction());
		if (iconOnRight ){
			setHorizontalTextPosition(SwingConstants.LEADING);
		}
		iStandardIcon= new TBDropDownIcon(icon);
		iIsTextVisible = text != null;
		setIcon(iStandardIcon);
		setText(text);
		setIconTextGap(iPopupIconOffset);
    	setToolTipText(tooltip);
    	setMargin( new Insets(2, 2, 2, 2) );
    	back= getBackground();
    	iPopup= new JPopupMenu();
    	// Drags update the position too, so the click test uses where the button was released.
    	this.addMouseMotionListener(new MouseAdapter(){
    		public void mouseMoved(MouseEvent e) {
    			mousePos = e.getPoint();
        	}
    		public void mouseDragged(MouseEvent e) {
    			mousePos = e.getPoint();
        	}
    	});
	}
	
	protected class PopupAction extends AbstractAction
	{
		public PopupAction()
		{
		}
	
		public void actionPerformed(ActionEvent actionEvent)
		{
	
			// Example: a 16-px icon painted at x=4 with gap 2 gives xoff=22, so a click at x=10
			// only toggles, while x=25 also shows the menu at the button's lower-left corner.
			if (mousePos == null || mousePos.x>xoff){
	    		iPopup.show(TDropToggleButton.this,0, getHeight());
	    	}
		}
	}
	
	public int getPopupItemCount() {
		if (iPopup==null)
			return 0;
		return iPopup.getComponentCount();
	}
	
	public Component getPopupItem(int index) {
		if (iPopup==null)
			return null;
		return iPopup.getComponent(index);
	}
	
	
	
	/**
	 * Only sets the flag; the current text stays until the next setSelectedIndex.
	 */
	public   void setTextVisible(boolean textVisible) {
		iIsTextVisible = textVisible;
	}
	
	public   boolean isTextVisible() {
		return iIsTextVisible;
	}
	
    /**
     * Components that are not JMenuItems, such as separators, are ignored; the item's icon must be
     * an ImageIcon or null, and null leaves an arrow-only icon.
     */
    public   void setSelectedIndex(int index) {
        	Component comp= iPopup.getComponent(index);
        	if (comp instanceof JMenuItem) {
        		JMenuItem item = (JMenuItem)comp;
        		String name=item.getText();
        		iStandardIcon= new TBDropDownIcon((ImageIcon)item.getIcon());
        		setIcon(iStandardIcon);
        		System.out.println("TDropButton iIsTextVisible="+iIsTextVisible);
        		// With text shown, the item text becomes the label and its tooltip the button
        		// tooltip; otherwise the item text becomes the tooltip.
        		if (iIsTextVisible) {
                     String itemToolTip = item.getToolTipText();
                     setText(name);
                     setToolTipText(itemToolTip);
        		}
                else { // only the tooltip should change
          		   setToolTipText(name);
                }
        	}
        }
	
	
	 /**
	  * Replaces all items, clearing each item's tooltip.
	  */
	 public   void SetActions(Action[] actions) {
		 iPopup.removeAll();
		 for (int i=0;i<actions.length;i++) {
			 JMenuItem mi = new JMenuItem(actions[i]) ;
			 mi.setToolTipText(null);
			 iPopup.add(mi);
		 }
	 }
	 
	 public void removeAllItems() {
		 iPopup.removeAll();
	 }
	
	 public   void InsertItem(Action ac,int index) {
			iPopup.insert(ac,index);
	 }
	 
	 public   void InsertSeparator(int index) {
			iPopup.insert(new JSeparator(),index);
	 }
	 public   void RemoveItem(int index) {
			iPopup.remove(index);
	 }
	 public   void RemoveItem(JMenuItem item) {
			iPopup.remove(item);
	 }
	 
	public   class TBDropDownIcon extends ImageIcon
	{

	      private ImageIcon _imageIcon;
	    

	      public TBDropDownIcon(ImageIcon imageIcon)
	      {
	    	_imageIcon=imageIcon;
	        init();
	      }

	      /**
	       * Example: an 8x4 arrow and 16x16 icon give a 26x16 image; with no icon it is 8x4, and a
	       * non-positive height becomes 4. Only the main icon is drawn into the image, at its
	       * top-left.
	       */
	      protected void init()
	      {
	    	int  newWidth= arrowicon.getIconWidth();
	    	int  newHeight= arrowicon.getIconHeight();
	        if (_imageIcon!=null){
	           newWidth =  newWidth+(iPopupIconOffset +_imageIcon.getIconWidth());
	           newHeight=Math.max(_imageIcon.getIconHeight(),newHeight);
	        }
	        if (newHeight<=0)
	        	newHeight=4;
	       
	        
	        BufferedImage mergedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

	        if (_imageIcon!=null){
	            Graphics2D g2 = mergedImage.createGraphics();
	            g2.drawImage( _imageIcon.getImage(), null, null);
	            g2.dispose();
	        }
	        setImage(mergedImage);
	      }
	    
	      @Override
	      public void paintIcon(Component c, Graphics g, int x, int y)
	      {
	        super.paintIcon(c, g, x, y);
	     
	        // The arrow sits right after the icon and gap, vertically centred on it: (16-4)/2 = 6
	        // px down; with no icon it moves down half the arrow height.
	        int xOffset = x;
	        int yOffset =  y;
	        if (_imageIcon!=null){
	            xOffset += iPopupIconOffset +_imageIcon.getIconWidth();
	            yOffset +=(_imageIcon.getIconHeight()-arrowicon.getIconHeight())/2;
		    }
	      
	        else
	        	yOffset +=arrowicon.getIconHeight()/2;
	        	

	        // While selected, the arrow's column is filled with the saved background before
	        // drawing.
	        if (isSelected()){
	        	g.setColor(back);
		      	 g.fillRect(xOffset, yOffset,arrowicon.getIconWidth(),
		      			 _imageIcon!=null ? _imageIcon.getIconHeight() : arrowicon.getIconHeight());
		  
	        }
	        g.drawImage(arrowicon.getImage(), xOffset, yOffset, super.getImageObserver());
	        xoff=xOffset;
	       
	       }
	    
	    public void paint(Graphics g,JComponent c){
	    	System.out.println("Paint!");
	    }
	    }
	  
	
	
	
	
}
