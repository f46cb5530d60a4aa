package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;

public class ButtonLook {
	
	/**
	 * Height is forced to exactly GLF.PREF_HEIGHT and width to at least GLF.PREF_WIDTH. Setting
	 * preferred, minimum and maximum pins that size in layouts that honour them.
	 */
	public static void propertiesButtonForToolbar(AbstractButton button, GLF aGlf)
	{	
		button.setVerticalTextPosition(button.BOTTOM);
		button.setHorizontalTextPosition(button.CENTER);
		
		button.setMargin(new Insets(2,2,2,2));
		
		//Make all toolbar buttons the same size
		Dimension dim = button.getPreferredSize();
		//Adjust to fit the icons
		if (dim.height != GLF.PREF_HEIGHT)
		{
			dim.height=GLF.PREF_HEIGHT;				
		}
		if (dim.width < GLF.PREF_WIDTH)
		{
			dim.width=GLF.PREF_WIDTH;	
		}
		
		button.setPreferredSize(dim);
		button.setMinimumSize(dim);
		button.setMaximumSize(dim);
						
		//Remove Focusability	
		button.setFocusable(false);
	}//Properties button after creation
}
