/*
 * Wraps a ToolNBar in a JScrollPane and sets the bar's tooltip to the base name of the tile under
 * the mouse. Hit-testing uses the tile positions and heights stored on each Par, shifted by
 * canvas.ty.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ToolNPanel extends JPanel implements MouseMotionListener {
	JScrollBar vert;
	public ToolNBar canvas;
	JScrollPane scrollpane;
	Dimension preferredSize;
	GuiMain gui;
	int inset_gap = 2;

	public ToolNPanel(final GuiMain gui) {
		this.gui = gui;
		// The preferred width is one tile slot, img_Tile_w + tool_rsv; the height comes from
		// dp.nh.
		preferredSize = new Dimension(gui.evo.img_Tile_w + gui.tool_rsv, gui.dp.nh);
		canvas = new ToolNBar(gui, preferredSize);
		canvas.setToolTipText("ToolPanel");
		canvas.addMouseMotionListener(this);
		scrollpane=new JScrollPane();
		scrollpane.setViewportView(canvas);
		add(scrollpane);
		validate();
	}

	/**
	 * Returns the first matching index, or -1 if none matches. Positioned tiles never match. The
	 * left and top edges are exclusive and the right and bottom edges inclusive: with x 5 and tw
	 * 120, p.x 5 misses and p.x 125 hits.
	 */
	public int getTileItem(final Point p, final JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if ((!jobO.p[n].gi.isPositioned())
					&& (jobO.p[n].group < 0 || jobO.p[n].gi.isMaster) && p.x > jobO.p[n].getTileXPos() // left
					&& p.x <= jobO.p[n].getTileXPos() + jobO.p[n].tw // right
					&& p.y + canvas.ty > jobO.p[n].getTileYPos() // top
					&& p.y + canvas.ty <= jobO.p[n].getTileYPos() + jobO.p[n].getTH()) // bottom
			{ // item found
				return n;
			}
		}
		return -1;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		// Without a job or a hit, the previous tooltip text stays.
		if (jobO == null) {
			return;
		}
		int no = getTileItem(p, jobO);
		if (no < 0) {
			return;
		}
		canvas.setToolTipText(Converter.getBaseName(jobO.p[no].images));
	}

}
