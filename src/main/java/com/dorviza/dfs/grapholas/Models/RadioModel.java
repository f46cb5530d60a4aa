/*
 * Holds the state of a set of choices: the selected index as an int, one label per choice (text or
 * icon), a per-choice enabled flag, and optional tooltip and icon texts. The constructor enables
 * each choice whose label is non-empty and counts those choices for size(). setValue notifies
 * value listeners, while setLabel and setEnabled notify state listeners. Both kinds of listener
 * are also called once when they register, so a control can pick up the current state at once.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.Vector;

import javax.swing.ImageIcon;

public class RadioModel implements ValueModel
{
	/**
	 * Selected index; it is not checked against labels, so any int can be stored.
	 */
	private int val;
	private String[] text = null;
	private String[] iconText = null;
	Object[] labels;
	/**
	 * Parallel to labels: entry n tells whether choice n is enabled.
	 */
	boolean[] enabledState;
	private String laText = null;
	private int size = 0;

	protected Vector listenerArray = new Vector();
	protected Vector enableListenerArray = new Vector();

	public RadioModel(int val, String laText, Object[] labels)
	{
		this.val = val;
		this.laText = laText;
		this.labels = labels;
		enabledState = new boolean[labels.length];
		int cnt = 0;
		// Example: labels {"A", "", null} give enabledState {true, false, false} and size 1,
		// because empty text and null labels fail isValid.
		for (int n = 0; n < labels.length; n++)
		{
			if (isValid(n))
			{
				cnt++;
				enabledState[n] = true;
			}
		}
		size = cnt;
	}

	public void setIconText(String[] s)
	{
		iconText = s;
	}

	public String getIconTextAt(int n)
	{
		String res = "";
		// Any failure, such as iconText being null or n being out of range, is swallowed and
		// leaves the empty-string default.
		try
		{
			res = iconText[n];
		} catch (Exception e)
		{
		}
		return res;
	}

	public boolean hasIconText()
	{
		return iconText != null && iconText.length > 0;
	}

	/**
	 * A String label counts only when it has at least one character; any other element counts when
	 * it is non-null, after a cast that requires an ImageIcon.
	 */
	private boolean isValid(int n)
	{
		boolean valid = false;
		if (labels[n] instanceof String)
		{
			if (labels[n] != null)
			{
				valid = ((String) labels[n]).length() > 0;
			}
		} else
			valid = (ImageIcon) labels[n] != null;
		return (valid);
	}

	public int size()
	{
		return size;
	}

	public void setToolTipText(String[] t)
	{
		text = t;
	}

	public String getToolTipText(int index)
	{
		if (text != null && index >= 0 && index < text.length)
		{
			return (text[index]);
		} else
			return null;
	}

	public void setLabelText(String t)
	{
		laText = t;
	}

	public String getLabelText()
	{
		return laText;
	}

	public Object[] getLabels()
	{
		return labels;
	}

	public Object getLabel(int index)
	{
		if (index >= 0 && index < labels.length)
			return labels[index];
		else
			return null;
	}

	public void setLabel(Object l, int index)
	{
		if (index >= 0 && index < labels.length)
		{
			labels[index] = l;
			fireEnableStateChanged(false);
		}
	}

	public int getSelectedIndex()
	{
		return val;
	}

	public Object getValue()
	{
		return new Integer(val);
	}

	/**
	 * The cast and unboxing require an Integer; null or another type throws before val changes, so
	 * no listener is notified.
	 */
	public void setValue(Object v) throws IllegalArgumentException
	{
		val = ((Integer) v).intValue();
		fireStateChanged();
	}

	public void setEnabled(boolean b, int sel)
	{
		enabledState[sel] = b;
		fireEnableStateChanged(false);
	}

	public boolean isEnabled(int sel)
	{
		return enabledState[sel];
	}

	/**
	 * True if at least one choice is enabled; false when every flag is off or there are no labels.
	 */
	public boolean isEnabled()
	{
		boolean b = false;
		for (int n = 0; n < labels.length; n++)
			b |= (enabledState[n]);
		return b;
	}

	public String toString()
	{
		return (new Integer(val).toString());
	}

	public void addChangeListener(ValueChangeListener l)
	{
		listenerArray.addElement(l);
		// The new listener is called immediately so its control shows the current selection.
		l.valueChanged(new ValueChangeEvent(this));
	}

	public void fireStateChanged()
	{
		for (int i = 0; i < listenerArray.size(); i++)
		{
			ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
			l.valueChanged(new ValueChangeEvent(this));
		}
	}

	public void addStateListener(StateChangeListener l)
	{
		enableListenerArray.addElement(l);
		l.stateChanged(new StateChangeEvent(this));
	}

	/**
	 * The flag is not passed on; each listener gets a fresh StateChangeEvent whose b stays false.
	 */
	public void fireEnableStateChanged(boolean b)
	{
		for (int i = 0; i < enableListenerArray.size(); i++)
		{
			StateChangeListener l = (StateChangeListener) enableListenerArray.elementAt(i);
			l.stateChanged(new StateChangeEvent(this));
		}
	}

	public void addModifiedListener(ValueModifiedListener l)
	{
	}

	public void fireModified(Object item, int index)
	{
	}
}
