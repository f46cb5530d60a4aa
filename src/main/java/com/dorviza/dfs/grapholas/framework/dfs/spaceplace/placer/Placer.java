package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer;

import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;

/**
 * The result is written into the element's position. Nothing is returned.
 */
public interface Placer {
	/**
	 * Do the placing of a given element defined in the orientation of the element
	 * This might be the top left, the bottom left or wherever.
	 * Be aware that there will be no shift to the next free space. This will be clipped 
	 * inside your element or partly eaten by other elements.
	 * @param el
	 */
	public void placeElement(Element el);
}
