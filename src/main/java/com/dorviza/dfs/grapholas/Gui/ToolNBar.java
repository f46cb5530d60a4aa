/*
 * A vertical JToolBar that shows the job's tiles as JLabel icons instead of painting them. File
 * drop, the drop target and the key listener are set up the same way as in ToolBar. setLabels
 * replaces all child components with one label per image. getTotalHeight uses the same slot-height
 * formula as ToolBar.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.DTree.CDropTargetListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class ToolNBar extends JToolBar  {
	Image image;
	FontMetrics fm = null;
	int tx = 0, ty = 0;
	int tool_x = 5; // left space
	int fr_space = 4; // default separation y between normal image bar and ToolBarImages;
	Dimension preferredSize;
	GuiMain gui;
	CDropTargetListener cdtl;
	int img_h;
	Image offImage;
	Image hourg;
	Font norm;
	JLabel label[] = null;

	public ToolNBar(final GuiMain gui, final Dimension prefSize) {
		this.preferredSize = prefSize;
		this.gui = gui;
		// The FileDrop handler is added only when gui.jdfsm is null. The DropTarget below is
		// always installed.
		boolean doFiledrop = (gui.jdfsm == null) ? true : false;
		if (doFiledrop) {
			new com.dorviza.dfs.grapholas.Tools.FileDrop(null, this, gui);
		}
		setOrientation(JToolBar.VERTICAL);
		norm = gui.evo.glf.getSFont();
		setFont(norm);

		// ------ hour glass ------
		hourg = Converter.loadResourceImage(this, "hourg.gif");
		// ------key listener --------
		addKeyListener(this.gui.dp.mdl);

		// ------ drop site ----------
		cdtl = new CDropTargetListener(this, this.gui, gui);
		DropTarget dropTarget = new DropTarget(this, cdtl);
		// set default drop action (able to copy/move)
		dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
	}
	/**
	 * Makes one label for every image, hidden and grouped ones included, unlike ToolBar's filter.
	 * All labels are built before removeAll, so an exception while building them leaves the old
	 * children in place; the catch block discards it.
	 */
	public void setLabels(JobObject jobO) {
		try {
		label=new JLabel[jobO.NumberOfImages];
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			label[n]=new JLabel(new ImageIcon(jobO.p[n].getTileImage()));
		}
		removeAll();
		for (int n = 0; n < label.length; n++) {
			add(label[n]);
		}
		} catch(Exception e) {}
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(10, 10);
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * The same calculation as ToolBar.getTotalHeight. It stores TH on each visible Par and returns
	 * 0 while fm is null.
	 */
	public int getTotalHeight() {
		if (fm == null) {
			return 0;
		}
		int fonth = fm.getHeight();
		int height = 0;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		if (jobO == null) {
			return 10;
		}
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (((jobO.p[n].group < 0) | jobO.p[n].gi.isMaster) & !jobO.p[n].isHidden) {
				jobO.p[n].setTH(jobO.p[n].getTileHeight() + fonth + gui.tool_yrsv);
				height += jobO.p[n].getTH();
			}
		}
		height += 2 * fr_space;
		return height;
	}

}
