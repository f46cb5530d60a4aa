package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * AddImageMethod keeps the order that placed the largest area over its calls of placeImages.
 */
public class AddImageMethodTest {

	@Test
	public void anOrderThatPlacesLessKeepsTheBestOrder() {
		// image 0 is wider than the plate, image 1 fits
		AddImageMethod m = new AddImageMethod(100, 100, 0, 0, new double[] { 200, 50 }, new double[] { 50, 50 },
				new double[2], new double[2], new boolean[2]);
		m.placeImages(new int[] { 1 }, false);
		m.placeImages(new int[] { 0 }, false);
		assertArrayEquals(new int[] { 1 }, m.place);
	}
}
