/*
 * Default placer that sets an element's position from its orientation alone, using the size of the
 * content's image passed at construction. BOTTOM lands at y 0 and TOP at the far end of y, while
 * LEFT and RIGHT both sit at the far end of y. Unknown orientations are logged and treated as TOP.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;

public class OrientationPlacer extends LogBase implements Placer{

	protected ContentDefinition cnt;
	
	public OrientationPlacer(ContentDefinition contentDef){
		this.cnt = contentDef;
	}
	
	public void placeElement(Element el) {
		int x = 0, y=0;
		
		switch (el.getOrientation()) {
		case BOTTOM:
			// The expand offset is applied only for BOTTOM and LEFT here, moving the element to
			// negative coordinates.
			y -= el.getExpand();
			break;
		case LEFT:
			x -= el.getExpand();
			y = (cnt.getImage().getHeight() - el.getWidth());
			break;
		case RIGHT:
			x =( cnt.getImage().getWidth() - el.getHeight());
			y = (cnt.getImage().getHeight() - el.getWidth());
			break;
		default:
			logDEBUG("Unknown Orientation: " + el.getOrientation() + ". Using TOP as default. ");
			// falls through to TOP
		case TOP:
			y = (cnt.getImage().getHeight() - el.getHeight());
			break;
		}
		
		logDEBUGLOW("X is:" + x + " Y is:" + y + " O: " + el.getOrientation());
		
		el.setPosition(new Point2DI(x,y));
	}
}
