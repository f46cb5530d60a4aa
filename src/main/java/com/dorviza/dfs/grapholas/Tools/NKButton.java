package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

/**
 * Image button that is either a push button or a switch (style bit SWITCH). A switch keeps its
 * state between clicks; getState gives it, already changed when the mouse listeners of the caller
 * get the release. Pressed and switched-on buttons show a lowered border and the second image, if
 * one is given.
 */
public class NKButton extends JToggleButton
{
	/**
	 * Style bit for a switch; without it the button springs back after each click.
	 */
	public static final int SWITCH = 16;

	protected int style;
	private Boolean down;

	public NKButton(Component parent, GLF glf, Image im, int style)
	{
		this(parent, glf, im, null, style);
	}

	/**
	 * @param im   the image of the button at rest (a switch that is off)
	 * @param imon the image while pressed (a switch that is on), null for the same image
	 */
	public NKButton(Component parent, GLF glf, Image im, Image imon, int style)
	{
		this.style = style;
		init();
		if (im != null)
			setIcon(new ImageIcon(im));
		if (imon != null) {
			setSelectedIcon(new ImageIcon(imon));
			setPressedIcon(new ImageIcon(imon));
		}
	}

	/**
	 * Text button.
	 */
	public NKButton(Component parent, GLF glf, Font font, String text, int style)
	{
		super(text);
		this.style = style;
		init();
		setFont(font);
	}

	private void init()
	{
		// A push button gets a model that does not keep the selection.
		if ((style & SWITCH) == 0)
			setModel(new DefaultButtonModel());
		setFocusPainted(false);
		setContentAreaFilled(false);
		setOpaque(true);
		getModel().addChangeListener(e -> setBevel());
		setBevel();
	}

	private void setBevel()
	{
		boolean d = getModel().isPressed() || isSelected();
		if (down != null && down == d)
			return;
		down = d;
		setBorder(BorderFactory.createBevelBorder(d ? BevelBorder.LOWERED : BevelBorder.RAISED));
	}

	public boolean getState()
	{
		return isSelected();
	}

	public void setState(boolean b)
	{
		setSelected(b);
	}

	/**
	 * Switches the button off.
	 */
	public void resetButton()
	{
		setSelected(false);
	}

	public void setEnable(boolean en)
	{
		setEnabled(en);
	}

	public void NsetBackground(Color c)
	{
		setBackground(c);
	}
}
