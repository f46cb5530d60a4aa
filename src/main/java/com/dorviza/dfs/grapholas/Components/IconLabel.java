/*
 * Shows a LabelModel as a JLabel with its icon and HTML text built from the model's row array,
 * rebuilt whenever a state or value event arrives.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;

public class IconLabel extends JLabel implements ValueChangeListener, StateChangeListener
{

	private static final long serialVersionUID = 9789845454L;

	public IconLabel(LabelModel model)
	{
		// The placeholder text stays until setContend first runs; the constructor registers for
		// the model's state events only.
		super("Test");
		this.model = model;
		model.addStateListener(this);
	}

	public void setContend()
	{
		// row[0] becomes the first line; when row[1] is not null, row[1] through row[3] are added
		// as one table row, so row then needs at least four entries.
		String s = new String("<html>" + model.row[0] + "<BR>");
		if (model.row[1] != null)
		{
			s += "<tr><td>" + model.row[1] + "</td><td>" + model.row[2] + "</td><td>" + model.row[3] + "</td>";
			s += "</tr>";
		}
		s += "</html>";
		setText(s);
		setIcon(model.getIcon());
	}

	public void stateChanged(StateChangeEvent e)
	{
		setContend();

	}
	

	@Override
	public void valueChanged(ValueChangeEvent e)
	{
		setContend();
	}

	public void addChangeListener(ValueChangeListener l)
	{
		// Listeners are only stored in listenerArray here.
		listenerArray.addElement(l);
	}

	LabelModel model;
	public JLabel la;
	public ArrayList<LabelModel> models;
	Color bg;
	public Object parent;
	protected Vector listenerArray = new Vector();
	public IBox bounds;

}
