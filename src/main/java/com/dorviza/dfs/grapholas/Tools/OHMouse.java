/*
 * Shows and hides help text through a Helper in response to mouse events. Entering a component
 * requests help just below the component, and a press other than a plain left click requests it
 * near the pointer. A plain left click, a release or an exit stops it.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class OHMouse extends MouseAdapter {

	String text;
	Helper hp;
	String txt;
	int left_Button, right_Button;

	public OHMouse(Helper h, String tx) {
		hp = h;
		txt = tx;
		left_Button = new GetSystemPath().getLeftButtonMask();
		right_Button = new GetSystemPath().getRightButtonMask();
	}

	public void setText(String t) {
		txt = t;
	}

	public void mousePressed(MouseEvent e) {
		if (hp == null)
			return;
		hp.setDelay(1);
		// A left press without the right button dismisses help, while a right press or a press of
		// both buttons shows it.
		if ((e.getModifiers() & left_Button) > 0 && (e.getModifiers() & right_Button) == 0) {
			hp.stopHelp();
		} else {

			if (txt != null) {
				Point p = e.getPoint();
				// A click at (10,20) on a component at screen (100,200) puts the help at
				// (115,225).
				p.x += 5;
				p.y += 5;

				ComponentEvent co = (ComponentEvent) e;
				Component comp = co.getComponent();
				Point po = comp.getLocationOnScreen();
				hp.setDelay(0);
				hp.requestHelp("   " + txt, po.x + p.x, po.y + p.y);
				hp.setHelp();

			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (hp != null) {
			hp.setDelay(1);
			hp.stopHelp();
		}
	}

	public void mouseEntered(MouseEvent e) {
		if (hp != null) {
			hp.stopHelp();
			if (txt != null) {
				try {
					ComponentEvent co = (ComponentEvent) e;
					Component comp = co.getComponent();

					// This throws IllegalComponentStateException if the component isn't showing,
					// which is caught so no help is requested.
					Point p = comp.getLocationOnScreen();

					Dimension di = comp.getSize();

					int cx = p.x + 2;
					int cy = p.y + di.height + 2;
					hp.requestHelp(txt, cx, cy);
				} catch (IllegalComponentStateException e1) {
				}
			}
		}
	}

	public void mouseExited(MouseEvent e) {
		if (hp != null) {
			hp.stopHelp();
		}
	}

}
