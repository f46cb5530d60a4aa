/*
 * Holds one profile entry read from a positional values array, decoding its URL-encoded name as
 * UTF-8, and builds a check-box menu item for it that is selected when bit 0 of flags is set.
 */
package com.dorviza.dfs.grapholas.Models;

import java.awt.event.ActionListener;
import java.net.URLDecoder;

import javax.swing.JCheckBoxMenuItem;

public class ProfileObject {
	public boolean hasProfiles;
	public boolean hasList;
	public int numberOfProfiles;
	public int flags;

	public String profileName;

	public JCheckBoxMenuItem mi;

	public ProfileObject(Object[] values) {
		if (values[0]!=null) numberOfProfiles  = (Integer) values[0];
		// Both of these flags are inverted: a zero or negative value means true.
		if (values[1]!=null) hasProfiles       = ((Integer) values[1]) <= 0 ; 
		if (values[2]!=null) hasList           = ((Integer) values[2]) <= 0 ;
		if (values[3]!=null) flags             = (Integer) values[3];
		if (values[4]!=null) {
			String encodedName   = (String)  values[4];
			try {
			// If decoding fails, the name is set to null.
			profileName = URLDecoder.decode(encodedName,"UTF-8");
			} catch (Exception ex) {
				profileName=null;
			}
			
		}
	}
	
	public JCheckBoxMenuItem createMenu (ActionListener listener) {
		
		mi = new JCheckBoxMenuItem(profileName);
		if (isActive()) mi.setSelected(true);
		mi.addActionListener(listener);
		return mi;
		
	}
	
	public boolean isActive () {
		return (flags & 1) > 0;
	}
	
	
}
