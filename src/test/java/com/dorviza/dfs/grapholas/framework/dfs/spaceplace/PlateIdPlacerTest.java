package com.dorviza.dfs.grapholas.framework.dfs.spaceplace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import org.junit.Test;

/**
 * PlateIdPlacer as PlateIdPlacerTool runs it on a plate-ID text: the text is placed beside the
 * content area of the image.
 */
public class PlateIdPlacerTest {

	@Test
	public void aShortTextIsPlacedWholeOrNotAtAll() {
		assertArrayEquals(new String[] {"AB"}, place("AB", new Box2DI(0, 0, 300, 200)).getText());
		// the content covers the whole image: no place is left, and none with the text left out
		assertNull(place("AB", new Box2DI(0, 0, 400, 300)));
	}

	@Test
	public void clippingNeverLeavesTheTextOut() {
		assertNull(place("AB", new Box2DI(0, 0, 400, 300), true));
	}

	private static ElementText place(String text, Box2DI contentArea) {
		return place(text, contentArea, false);
	}

	private static ElementText place(String text, Box2DI contentArea, boolean allowToClip) {
		PlateIDPropertiesText pid = new PlateIDPropertiesText(new EgFont("Dialog", 40, 0));
		pid.text = text;
		pid.allowToClip = allowToClip;
		pid.imageArea = new Area2DI(400, 300);
		pid.contentArea = contentArea;
		return new PlateIdPlacer(pid).getResult();
	}
}
