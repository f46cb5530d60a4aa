/*
 * Builds a panel with a gray header holding a toggle button and, below it, a JXCollapsiblePane
 * body that callers fill through getContentPane. The button is driven by a StateModel that carries
 * the close icon and uses the open icon as its off icon. Each value change of that model runs the
 * body's toggle action, which collapses or expands the body at once because animation is turned
 * off.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXCollapsiblePane;

public class GCollapsiblePane extends JPanel implements ValueChangeListener
{

	public GCollapsiblePane()
	{
		this(null);
	}

	public GCollapsiblePane(String[] icons)
	{
		boolean box = false;
		if (box)
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}
		else
		{
			setLayout(new BorderLayout());
		}
		// A given array must hold the open icon at index 0 and the close icon at index 1; without
		// one, the look-and-feel's tree expanded and collapsed icons are used.
		if (icons != null)
		{
			open = Converter.getIcon(this, icons[0]);
			close = Converter.getIcon(this, icons[1]);
		}
		else
		{
			close = JToggleImageButton.toImageIcon(UIManager.getIcon("Tree.expandedIcon"), this);
			open = JToggleImageButton.toImageIcon(UIManager.getIcon("Tree.collapsedIcon"), this);
		}
		// The model starts from mini, which is true, with the close icon as its main icon.
		sm = new StateModel(mini, close);
		sm.setOffIcon(open);
		sm.setToolTipText("Click to open/close this Panel");
		mtb = new MyToggleButton(sm);
		mtb.setAlignmentX(Component.LEFT_ALIGNMENT);
		mtb.addChangeListener(this);
		headder = new JPanel();
		headder.setLayout(new BoxLayout(headder, BoxLayout.X_AXIS));
		headder.setBackground(Color.gray);
		headder.setForeground(Color.white);
		body = new JXCollapsiblePane();
		body.setAnimated(false);
		body.setLayout(new BorderLayout());
		headder.add(mtb);
		if (!box)
		{
			add("North", headder);
			add("South", body);
		}
		else
		{
			add(headder);
			add(body);
		}
	}

	public void valueChanged(ValueChangeEvent e)
	{
		Object o = e.getSource();
		// Only events whose source is the button's own model act here; the toggle flips the body
		// on every such event, whatever state value the model reports.
		if (o == sm)
		{
			mini = sm.getState();
			Action toggleAction = body.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION);
			toggleAction.actionPerformed(new ActionEvent(e.getSource(), e.hashCode(), "Toggle"));
		}
	}

	public JPanel getContentPane()
	{
		return body;
	}

	/**
	 * Copied from the button model's state on each toggle.
	 */
	boolean mini = true;
	JPanel headder;
	JXCollapsiblePane body;
	MyToggleButton mtb;
	StateModel sm;
	public ImageIcon open;
	public ImageIcon close;
}
