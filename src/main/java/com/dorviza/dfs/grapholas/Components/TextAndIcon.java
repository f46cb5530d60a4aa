/*
 * Holds a label with main, unselected and two disabled icon variants, and picks one from its
 * selected and enabled flags.
 */
package com.dorviza.dfs.grapholas.Components;

import javax.swing.Icon;

public class TextAndIcon {
	public String text;
	public Icon icon;
	public Icon unselecetd;
	public Icon sel_disabled;
	public Icon unsel_disabled;
	public boolean isSelected = false;
	public boolean isEnabled = true;
	
	public TextAndIcon(String text, Icon onicon) {
		this(text, onicon, null);
	}
	
	public TextAndIcon(String text, Icon onicon, Icon officon){
		this.text = text;
		this.icon = onicon;
		this.unselecetd = officon;
		sel_disabled = null;
	}

	public void setUnselectedIcon (Icon s) {
		unselecetd = s;
	}
	
	public void setDisabledIcons (Icon s, Icon us) {
		sel_disabled = s;
		unsel_disabled = us;
	};
	
	public void setSelected (boolean s) {
		isSelected = s;
		
	}
	public void setEnabled (boolean e) {
		
		isEnabled = e;
	}

	/**
	 * Returns null whenever the main icon is null. Disabled variants apply only when sel_disabled
	 * is set and the item is disabled; e.g. unselected and disabled then gives unsel_disabled,
	 * which may itself be null.
	 */
	public Icon getIcon () {
		Icon result = null;
		if (icon == null) return result;
		boolean showDisabled = (sel_disabled != null && !isEnabled);
		if (isSelected) {
			result = showDisabled?sel_disabled:icon;
		} else {
			result = showDisabled?unsel_disabled:unselecetd;
		}
		return result;
		
		
	}
}
