package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid;

import java.awt.Font;

import com.dorviza.dfs.grapholas.framework.convert.Pixel2Mm;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;

/**
 * Convert the values to DFS-Plateid-values 
 *
 */
public class Convert2PlateIDPropsText {
	
	private static final String FALLBACKFONTPID = "NotoSans-Regular";
	
	private Convert2PlateIDPropsText() {
		// Util-Class
	}

	/**
	 * Use this to convert the values
	 * @param pidP
	 * @param outer
	 * @param inner
	 * @param innerFrame 
	 * @param fontSize 
	 * @param yRes 
	 * @param xRes 
	 * @param labelLeft
	 * @param text
	 */
	public static void convert(PlateIDPropertiesText pidP, Area2DD outer,
			Box2DD inner, double innerFrame, double fontSize, double yRes, double xRes, boolean labelLeft, String text) {
		// The font size and the frame width are converted with the x resolution only. The y
		// resolution affects only the two areas.
		int fsInPixel = Pixel2Mm.mmToPixel(fontSize, xRes);
		
		// A missing font is created with the fallback face in bold. An existing font keeps its
		// face and style and only gets the new size.
		if(pidP.font == null){
			pidP.font = new EgFont(FALLBACKFONTPID, fsInPixel, Font.BOLD);
		}
		pidP.font.setSize(fsInPixel);
		// Only LEFT or TOP can come out of this conversion.
		pidP.orientation = labelLeft? Orientation.LEFT: Orientation.TOP;
		pidP.imageArea = Pixel2Mm.convertMMToPixel(outer, xRes, yRes);
		pidP.contentArea = Pixel2Mm.convertMMToPixel(inner, xRes, yRes);
		pidP.frameInPixel = Pixel2Mm.mmToPixel(innerFrame, xRes);
		pidP.text = text;
	}

}
