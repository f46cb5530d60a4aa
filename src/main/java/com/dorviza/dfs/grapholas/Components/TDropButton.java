/*
 * A button that opens a popup menu just below itself. Its icon combines an item image with a
 * drop-down arrow to the right of it. Menu items come from Actions. setSelectedIndex copies a
 * chosen item's icon, and its text or tooltip, onto the button. TBDropDownIcon reads the outer
 * `arrowicon` and `iPopupIconOffset`, so the arrow must be set before any such icon is built.
 */
package com.dorviza.dfs.grapholas.Components;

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
import javax.swing.SwingConstants;

public class TDropButton extends JButton {

	/**
	 * `arrowicon` must be non-null, since every TBDropDownIcon reads its size. `iPopupIconOffset`
	 * is used both as the icon-to-arrow gap and as the icon-to-text gap.
	 */
	private ImageIcon arrowicon = null;
	private int iPopupIconOffset = 2;
	private Icon iStandardIcon;
	private JPopupMenu iPopup;
	private boolean iIsTextVisible;

	public TDropButton(ImageIcon icon, ImageIcon arrow, String tooltip) {
		this(icon, arrow, tooltip, null);
	}

	public TDropButton(	ImageIcon icon, ImageIcon arrow, String tooltip, String text) {
		this(icon, arrow, tooltip, text, false);
	}

	public TDropButton(ImageIcon icon, ImageIcon arrow, String tooltip, String text, boolean iconOnRight) {
		super();
		
		arrowicon = arrow;

		setRolloverEnabled(true);
		// setAction configures the button's text and icon from the Action, so the icon and text
		// are set after it to avoid being overwritten.
		setAction(new PopupAction());
		if (iconOnRight)
			setHorizontalTextPosition(SwingConstants.LEADING);
		iStandardIcon = new TBDropDownIcon(icon);
		// Text starts visible only when a text was given.
		iIsTextVisible = text != null;
		setIcon(iStandardIcon);
		setText(text);
		setIconTextGap(iPopupIconOffset);
		setToolTipText(tooltip);
		setMargin(new Insets(2, 2, 2, 2));
		iPopup = new JPopupMenu();
	}
	
	protected class PopupAction extends AbstractAction {
		public PopupAction() {
		}

		public void actionPerformed(ActionEvent evt) {
			// Showing at y equal to the button's height places the menu directly under the
			// button's left edge.
			iPopup.show(TDropButton.this, 0, getHeight());
		}
	}

	/**
	 * Separators count as items here, as they do for every index-based method of this class.
	 */
	public int getPopupItemCount() {
		if (iPopup == null) {
			return 0;
		} else {
			return iPopup.getComponentCount();
		}
	}

	public Component getPopupItem(int index) {
		if (iPopup == null) {
			return null;
		} else {
			return iPopup.getComponent(index);
		}

	}

	public void setTextVisible(boolean b) {
		iIsTextVisible = b;
	}

	public boolean isTextVisible() {
		return iIsTextVisible;
	}


	/**
	 * Indexes that point at a separator are ignored. The item's icon must be an ImageIcon or null,
	 * and null gives an arrow-only icon. With text visible, the button takes the item's text and
	 * tooltip. Otherwise the item's text becomes only the tooltip.
	 */
	public void setSelectedIndex(int index) {
		Component comp = iPopup.getComponent(index);
		if (comp instanceof JMenuItem) {
			JMenuItem item = (JMenuItem) comp;
			String name = item.getText();
			iStandardIcon = new TBDropDownIcon((ImageIcon)item.getIcon());
			setIcon(iStandardIcon);
			System.out.println("TDropButton iIsTextVisible=" + iIsTextVisible);
			if (iIsTextVisible) {
				String itemToolTip = item.getToolTipText();
				setText(name);
				setToolTipText(itemToolTip);
			} else {
				setToolTipText(name);
			}
		}
		
	}

	/**
	 * Replaces every item. Their tooltips are cleared, so setSelectedIndex later copies a null
	 * tooltip when text is visible.
	 */
	public void SetActions(Action[] actions) {
		// remove all pop up items
		iPopup.removeAll();
		for (int i = 0; i < actions.length; i++) {
			JMenuItem mi = new JMenuItem(actions[i]);
			mi.setToolTipText(null);
			iPopup.add(mi);
		}
	}
	public void removeAllItems(){
		iPopup.removeAll();
	}
	
	public void InsertItem(Action ac, int index) {
		iPopup.insert(ac, index);
	}
	public void InsertSeparator(int index) {
		iPopup.insert(new JSeparator(), index);
	}

	public void RemoveItem(int index) {
		iPopup.remove(index);
	}

	public void RemoveItem(JMenuItem item) {
		iPopup.remove(item);
	}

	
	public class TBDropDownIcon extends ImageIcon {
    private ImageIcon _imageIcon;

    /** Constructor */
    public TBDropDownIcon(ImageIcon imageIcon) {
        super();
        _imageIcon = imageIcon;
        init();
    }

    /**
     * Builds a transparent canvas wide enough for the image, the gap and the arrow, with the image
     * drawn at the origin. Example: a 16x16 image, a 7x4 arrow and a gap of 2 give a 25x16 canvas,
     * and the arrow is later painted at x+18, y+6.
     */
    protected void init() {
        int newWidth = arrowicon.getIconWidth();
        int newHeight = arrowicon.getIconHeight();

        if (_imageIcon != null) {
            newWidth += iPopupIconOffset + _imageIcon.getIconWidth();
            newHeight = Math.max(_imageIcon.getIconHeight(), newHeight);
        }
        // BufferedImage rejects non-positive sizes, so a zero or negative height becomes 4.
        if (newHeight <= 0) {
            newHeight = 4;
        }
        BufferedImage mergedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

        // draw the icon image on the new image; the arrow is painted in paintIcon
        if (_imageIcon != null) {
            Graphics2D g2 = mergedImage.createGraphics();
            
            g2.drawImage(_imageIcon.getImage(), null, null);
            g2.dispose();
        }
        setImage(mergedImage);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        super.paintIcon(c, g, x, y);
        int xOffset = x;
        int yOffset = y;

        if (_imageIcon != null) {
            xOffset += iPopupIconOffset + _imageIcon.getIconWidth();
            yOffset += (_imageIcon.getIconHeight() - arrowicon.getIconHeight()) / 2;
        } else {
        	// Without an item image, the arrow is drawn half its own height below y.
        	yOffset += arrowicon.getIconHeight() / 2;
        }
        g.drawImage(arrowicon.getImage(), xOffset, yOffset, super.getImageObserver());
        xoff = xOffset;
    }
	}
	
	/**
	 * Holds the x at which the arrow was last painted.
	 */
	int xoff=0;
}
