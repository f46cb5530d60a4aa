package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid;

import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;

/**
 * Text plate ID settings. The font may stay null until convert fills it.
 */
public class PlateIDPropertiesText extends PlateIdProperties {
	public String text;
	public EgFont font;

	/**
	 * Constructor
	 */
	public PlateIDPropertiesText(){
		// Empty
	}
	
	/**
	 * Init the font.
	 * @param font Font to use
	 */
	public PlateIDPropertiesText(EgFont font){
		this.font = font;
	}
}
