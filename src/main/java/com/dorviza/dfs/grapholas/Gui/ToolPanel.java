/*
 * Puts a ToolBar beside its own vertical JScrollBar and keeps the two in sync. A scrollbar change
 * sets canvas.ty and calls canvas.mach. resizeVert runs on every update: it recomputes the scroll
 * range from getTotalHeight and clamps ty. Mouse moves set the canvas tooltip through getTileItem.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ToolPanel extends JPanel implements AdjustmentListener, MouseMotionListener {
	JScrollBar	 	vert;
	public ToolBar	canvas;
	Dimension	 	imageSize;
	GuiMain		 	gui;
	int inset_gap=2; // gap between scrollbar & image

	public ToolPanel(final GuiMain gui) {
		this.gui=gui;
		canvas=new ToolBar(gui,new Dimension(gui.evo.img_Tile_w+gui.tool_rsv,gui.dp.nh));
		vert=new JScrollBar(JScrollBar.VERTICAL);
		vert.addAdjustmentListener(this);
		// background
		if (this.gui.evo.glf.setColors) {
			setBackground(this.gui.evo.glf.bg);
			vert.setBackground(this.gui.evo.glf.bg);
		}

		// Only the height of imageSize is used, and resizeVert resets it from the canvas.
		imageSize=new Dimension(600,320);
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		setLayout(gridbag);

		// Both cells get weightx 1 and fill BOTH, so extra width is split between the canvas and
		// the scrollbar.
		c.fill=GridBagConstraints.BOTH;
		c.weightx=1;
		c.weighty=1;
		c.gridwidth=1;
		c.gridheight=1;

		// The canvas has no right inset and the scrollbar no left inset, so the two sit directly
		// side by side.
		c.insets=new Insets(inset_gap,inset_gap,inset_gap,0);
		c.gridx=0;c.gridy=0;
		gridbag.setConstraints(canvas,c);
		add(canvas);

		c.insets=new Insets(inset_gap,0,inset_gap,inset_gap);
		c.gridx=1;c.gridy=0;
		gridbag.setConstraints(vert,c);
		add(vert);

		validate();
		vert.setEnabled(true);
		resizeVert();
	}

	public void resizeVert() {
		int canvasHeight=canvas.getSize().height;
		imageSize.height=canvas.getTotalHeight();
		// scroll_b is updated with the scrollbar width even when the canvas has no height yet.
		gui.scroll_b=vert.getSize().width;
		if (canvasHeight<=0) {
			return;
		}

		// keep the scroll offset inside the total tile height
		if (canvas.ty+canvasHeight>imageSize.height) {
			int newty=imageSize.height-canvasHeight;
			if (newty<0) {
				newty=0;
			}
			canvas.ty=newty;
		}
		// Both the visible extent and the page step are 90% of the canvas height; for a 300-pixel
		// canvas that is 270.
		vert.setValues(canvas.ty,(int)(canvasHeight*0.9),0,imageSize.height);
		vert.setBlockIncrement((int)(canvasHeight*0.9)); // page up/down step
	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		update(g);
	}

	@Override
	public void update(final Graphics g) {
		int w=getSize().width;
		int h=getSize().height;
		g.setColor(gui.evo.glf.bg);
		g.fill3DRect(0,0,w,h,true);
		// Every repaint of the panel also repaints the canvas and recomputes the scroll range.
		canvas.repaint();
		resizeVert();
	}

	public int getTileItem(final Point p, final JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if ((!jobO.p[n].gi.isPositioned())
					&& (jobO.p[n].group < 0 || jobO.p[n].gi.isMaster) && 
					p.x > jobO.p[n].getTileXPos() // left
					&& p.x <= jobO.p[n].getTileXPos()+jobO.p[n].tw // right
					&& p.y+canvas.ty > jobO.p[n].getTileYPos() // top
					&& p.y + canvas.ty <= jobO.p[n].getTileYPos()+jobO.p[n].getTH()) // bottom
				{ // item found
				return n;
			}
		}
		return -1;
	}

	// ------ Interface ----
	@Override
	public void adjustmentValueChanged(final AdjustmentEvent e) {
		// The new ty takes effect at once through mach, which draws nothing unless gui.isMerger()
		// is true.
		if (e.getSource()==vert) {
			canvas.ty=e.getValue();
			canvas.mach();
		}
	}
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p=e.getPoint();
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		int no=getTileItem(p,jobO);
		if (no<0) {
			return;
		}
		canvas.setToolTipText(Converter.getBaseName(jobO.p[no].images));
	}
}
