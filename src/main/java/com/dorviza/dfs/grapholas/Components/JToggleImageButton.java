/*
 * Provides a flat toggle button that shows the look and feel's tree collapsed icon when off and
 * its expanded icon when on, with a gray selected fill through a Metal UI. The three-argument
 * constructor gives it an array of components that are visible only while the button is selected,
 * so it works as a disclosure header. Every setSelected call reapplies that visibility, and clicks
 * also validate the parent so the layout reflows.
 */
package com.dorviza.dfs.grapholas.Components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class JToggleImageButton extends JToggleButton {

    private static final long serialVersionUID = 986L;
    /**
     * Serves both as the UI's select color and as the button background.
     */
    static final Color bgColor;

    /**
     * Overriding getSelectColor makes the selected and pressed fill bgColor under any look and
     * feel.
     */
    final ButtonUI ppToggleButtonUI = new MetalToggleButtonUI() {
        protected Color getSelectColor() {
            return bgColor;
        }
    };

    /**
     * These icons are shared by every instance, so each new button overwrites them for all.
     */
    static ImageIcon imageExpanded = null;
    static ImageIcon imageCollapsed = null;
    JComponent ownedComponents[];

    static {
        bgColor = Color.gray;
    }

    public JToggleImageButton() {
        this(false);
    }

    public JToggleImageButton(boolean selected) {
        setSelected(selected);
        setMargin(new Insets(0, 0, 0, 0));
        setFocusable(false);
        setBorderPainted(false);
        setFocusPainted(false);

        // The shared static icons are reloaded from the current look and feel on every
        // construction. An icon that is not an ImageIcon is painted into an image first.
        imageExpanded = toImageIcon(UIManager.getIcon("Tree.expandedIcon"), this);
        imageCollapsed = toImageIcon(UIManager.getIcon("Tree.collapsedIcon"), this);
        setIcon(imageCollapsed);
        setSelectedIcon(imageExpanded);
        setUI(ppToggleButtonUI);
        setBackground(bgColor);

    }

    public JToggleImageButton(boolean selected, String text, JComponent c[]) {
        this(selected);
        ownedComponents = c;
        setHorizontalAlignment(LEFT);
        setText(text);
        setToolTipText(text);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                changeVisibleState();
                // Validating the parent lets the layout give room to or reclaim room from the
                // components just shown or hidden.
                getParent().validate();
            }
        });
        // The setSelected call in this(selected) ran before ownedComponents was set, so the
        // initial visibility is applied here.
        changeVisibleState();
    }

    /**
     * Returns null for null and an ImageIcon as is; any other icon is painted into an ARGB image
     * at least 1 by 1 pixel, so a zero-sized icon still yields a valid image.
     */
    static ImageIcon toImageIcon(Icon icon, Component c) {
        if (icon == null || icon instanceof ImageIcon)
            return (ImageIcon) icon;
        BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.createGraphics();
        icon.paintIcon(c, g, 0, 0);
        g.dispose();
        return new ImageIcon(img);
    }

    // the owned components are shown only while the button is selected
    private void changeVisibleState() {
        if (ownedComponents != null) {
            for (int i = 0; i < ownedComponents.length; i++)
                ownedComponents[i].setVisible(isSelected());
        }
    }

    /**
     * Overridden so that selection changes made in code, not only clicks, update the owned
     * components.
     */
    public void setSelected(boolean whatever) {
        super.setSelected(whatever);
        changeVisibleState();
    }

}
