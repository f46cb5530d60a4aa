package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Toolbar button that opens a popup menu below itself when clicked. Its icon is the given image
 * with a pull-down arrow painted to the right of it.
 */
public class BG_TDropButton2 extends JButton {

	private ImageIcon arrowicon = null;
	
	public BG_TDropButton2(ImageIcon icon, String tooltip)
	{
		this(icon, tooltip, null);
	}
	public BG_TDropButton2(ImageIcon icon, String tooltip, String text) 
	{
		this(icon, tooltip, text, false);
	}
	public BG_TDropButton2(ImageIcon icon, String tooltip, String text, boolean iconOnRight) 
	{
		// The arrow must be loaded before the drop-down icon is built below, because that icon's
		// init() sizes its image from the arrow.
		arrowicon = Converter.getIcon(this, "pulldownarrow.png");
				
		setRolloverEnabled(true);
		// setAction resets the text, icon and tooltip from the action, so those are set after this
		// call, not before.
		setAction(new PopupAction());
		
		// allign the icon on the right side of the text.
		if (iconOnRight)
		{
			setHorizontalTextPosition(LEADING);
		}
		
		iStandardIcon = new TBDropDownIcon(icon);
		
		//Text is only set when text is turned on.
	   iIsTextVisible = text != null;
		
		setIcon(iStandardIcon);
		setText(text);	
		// This is the same offset TBDropDownIcon leaves between the image and the arrow.
		setIconTextGap(iPopupIconOffset);
		
		//Set the tooltip
		setToolTipText(tooltip);
        
        //2 pixels around the toolbar icon (same as all other buttons)
		setMargin(new Insets(2,2,2,2));
		iPopup = new JPopupMenu();
	}
	
	protected class PopupAction extends AbstractAction {

		public PopupAction() {
		}

		public void actionPerformed(ActionEvent actionEvent) {
			// getHeight is the button's own height, so the popup opens at the button's bottom-left
			// corner.
			iPopup.show(BG_TDropButton2.this, 0, getHeight());
		}
	}
	
	/**
	 * The backing image is only the source image on a transparent canvas wide enough for the
	 * arrow. The arrow is drawn in paintIcon. Example: a 24x24 image with an 8x4 arrow gives
	 * 8+6+24 = 38 wide and 24 high.
	 */
	@SuppressWarnings("serial")
	public class TBDropDownIcon extends ImageIcon {
	
		private ImageIcon _imageIcon;
	
		public TBDropDownIcon(ImageIcon imageIcon) {
			_imageIcon = imageIcon;
	
			init();
		}
	
		protected void init() {
			int newWidth = arrowicon.getIconWidth();
			int newHeight = arrowicon.getIconHeight();
	
			if (_imageIcon != null) {
				newWidth = newWidth + iPopupIconOffset
						+ _imageIcon.getIconWidth();
				newHeight = Math.max(_imageIcon.getIconHeight(), newHeight);
			}
	
			// avoid an image with no height
			if (newHeight <= 0)
			{
				newHeight = 4;
			}
			
			BufferedImage mergedImage = new BufferedImage(newWidth, newHeight,
					BufferedImage.TYPE_INT_ARGB);
			
			if (_imageIcon != null) {
				Graphics2D g2 = mergedImage.createGraphics();
				g2.drawImage(_imageIcon.getImage(), null, null);
				g2.dispose();
			}
		
			setImage(mergedImage);
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
	
			//draw the image
			int xOffset = x;
			int yOffset = y;
	
			if (_imageIcon != null) {
				xOffset = xOffset + iPopupIconOffset
						+ _imageIcon.getIconWidth();
	
				// This centres the arrow against the image: a 24-high image and a 4-high arrow
				// give y+10. With no image, the arrow moves down by half its own height.
				yOffset = yOffset
						+ ((_imageIcon.getIconHeight() - arrowicon.getIconHeight()) / 2);
			} else
				yOffset = yOffset + (arrowicon.getIconHeight() / 2);
	
			// Drawn after super.paintIcon so the arrow lies on top of the merged image.
			g.drawImage(arrowicon.getImage(), xOffset, yOffset, super.getImageObserver());
		}		
	}
	
	/**
	 * Get the number of popup items
	 * @return number of popup items 
	 */
	public int getPopupItemCount()
	{
		if (iPopup == null)
		{
			return 0;
		}
		
		return iPopup.getComponentCount();
	}
	
	/**
	 * Get a popup item component.
	 * @param aIndex which index to get 
	 * @return component for index, NULL.
	 */
    public Component getPopupItem(int aIndex)
    {
    	if (iPopup == null)
    	{
    		return null;
    	}

    	// Separators count as items. An index out of range throws from getComponent.
    	return iPopup.getComponent(aIndex);
    }	
    
	/**
	 * Set the selected index 
	 * @param aIndex which popup item to set. 
	 */
	public void setSelectedIndex(int aIndex)
	{
		Component component = iPopup.getComponent(aIndex);
		
		if (component instanceof JMenuItem)
		{
			JMenuItem item = (JMenuItem) component;

			String name = item.getText();
			
			
			// The item's icon must be an ImageIcon or null. A null icon gives an arrow-only icon.
			iStandardIcon = new TBDropDownIcon((ImageIcon)item.getIcon());
			setIcon(iStandardIcon);
		
			//Only set text info if Text is turned on.
			// ALWAYS set the tooltiptext.
			if(iIsTextVisible)
			{
				String itemToolTip = item.getToolTipText();
				setText(name);
				setToolTipText(itemToolTip);			
			}
			else
			{
				setToolTipText(name);		
			}	
		}
	}
	
	/**
	 * This method will set the pulldownactions similar to setactions
	 * QUITE DIFFERENT FROM THE NORMAL METHOD TO REMOVE AND ADD ITEMS.
	 * @param actions 
	 */
	public void SetActions(Action[] actions)
	{
		// This replaces every item, including separators.
		iPopup.removeAll();
		
		for (int i = 0; i < actions.length; ++i)
		{
			iPopup.add(actions[i]);			
		}
	}
	
	public void InsertItem(Action ac, int index)
	{
		iPopup.insert(ac, index);
	}	
	
	
	public void InsertSeparator(int index)
	{
		JSeparator separator = new JSeparator();
		iPopup.insert(separator,index);
	}
	
	public void RemoveItem(int index)
	{
		iPopup.remove(index);
	}
	
	public void RemoveItem(JMenuItem item)
	{
		iPopup.remove(item);
	}
	
	private Icon iStandardIcon;
	private int iPopupIconOffset = 6;
	private JPopupMenu iPopup;
    private boolean iIsTextVisible;
}
