/*
 * Computes an element's position inside the content area from its orientation and its alignment
 * value, then stores it on the element. Orientation picks the edge, the expand offset moves the
 * element past that edge, and the alignment value sets where it sits along the edge. Unknown
 * orientations are logged and handled as TOP.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;

public class OrientationAlignPlacer extends OrientationPlacer{

	public OrientationAlignPlacer(ContentDefinition contentDef) {
		super(contentDef);
	}
	
	/**
	 * Overrides the base placer, which ignores alignment and reads sizes from the content's image
	 * rather than from the content itself.
	 */
	public void placeElement(Element el){
		int x = 0, y =0;

		switch (el.getOrientation()) {
			case BOTTOM:
				y -= el.getExpand();
				switch (el.getVAlign()) {
					case CENTER:
						// Integer halves: content width 101 and element width 31 give 50 - 15 =
						// 35.
						x = (cnt.getWidth() / 2 - el.getWidth()/2);
						break;
					case RIGHT:
						x = (cnt.getWidth() - el.getWidth());
						break;
					case LEFT: // NOSONAR
					case MODULE: // NOSONAR
					default:
						break;
				}
				break;
			case LEFT:
				x -= el.getExpand();
				switch (el.getVAlign()) {
				case CENTER:
					// Side edges use the element's width as its extent along y, so centering
					// subtracts half the width, not half the height.
					y = (cnt.getHeight() / 2 - el.getWidth()/2);
					break;
				case RIGHT:
					y = (cnt.getHeight() - el.getWidth());
					break;
				case LEFT: // NOSONAR
				case MODULE:// NOSONAR
				default:
					break;
				}
				break;
			case RIGHT:
				x = cnt.getWidth() - el.getHeight() + el.getExpand();
				switch (el.getVAlign()) {
				case CENTER:
					y = (cnt.getHeight() / 2 - el.getWidth()/2);
					break;
				case RIGHT:
					break;
				case LEFT: // NOSONAR
				case MODULE: // NOSONAR
				default:
					// In this branch an alignment of RIGHT keeps y at 0, while LEFT, MODULE and
					// any other value place the element at the far end of y.
					y = (cnt.getHeight() - el.getWidth());
					break;
				}
				break;
			default:
				logDEBUG("Unknown Orientation: " + el.getOrientation() + ". Using TOP as default. ");
				// falls through to TOP
			case TOP:
				// With content height 80, element height 10 and expand 2, y is 80 - 10 + 2 = 72.
				y = cnt.getHeight() - el.getHeight() + el.getExpand();
				switch (el.getVAlign()) {
				case CENTER:
					x = (cnt.getWidth() / 2 - el.getWidth()/2);
					break;
				case RIGHT:
					x = (cnt.getWidth() - el.getWidth());
					break;
				case LEFT: // NOSONAR
				case MODULE: // NOSONAR
				default:
					break;
				}
		}
		logDEBUGLOW("X is:" + x + " Y is:" + y + " O:" + el.getOrientation() + " VA:" + el.getVAlign());
		
		el.setPosition(new Point2DI(x, y));
	}
}
