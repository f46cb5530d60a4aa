/*
 * Adds to JComboBox a way to clear the remembered previous selection.
 */
package com.dorviza.dfs.grapholas.Components;

import java.util.Vector;

import javax.swing.JComboBox;

public class GJComboBox extends JComboBox
{
	private static final long serialVersionUID = 16465L;

  public GJComboBox(String[] comboListItems)
  {
    super(comboListItems);
  }

  public GJComboBox(Vector comboListItems)
  {
    super(comboListItems);
  }

  
	/**
	 * With the reminder null, JComboBox fires no deselection event for the old item on the next
	 * selection change.
	 */
	public void resetSelectedItemReminder() {
		System.out.println("GJComboBox resetSelectedItemReminder()");
		selectedItemReminder = null;
	}

}
