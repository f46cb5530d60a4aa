/*
 * Paints a vertical strip of the current job's image tiles, each with a file name, status letters
 * and an hourglass while converting, and accepts dropped files. Painting goes from paintComponent
 * to update, which either copies the cached offImage or calls mach to rebuild it. mach draws into
 * a separate tool image whose height comes from getTotalHeight, then copies it shifted by tx and
 * ty, which ToolPanel sets from its scrollbar. drawToolBar writes each tile's position, slot width
 * and height back into the job's Par entries, and ToolPanel's hit-testing reads those values. No
 * painting happens unless gui.isMerger() is true.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.DTree.CDropTargetListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JPanel;

public class ToolBar extends JPanel {
	Image image;
	FontMetrics fm = null;
	int tx = 0, ty = 0;
	int tool_x = 5;// left space
	int fr_space = 4; // default separation y between normal image bar and ToolBarImages;
	Dimension preferredSize;
	GuiMain gui;
	CDropTargetListener cdtl;
	int img_h;
	Image offImage;
	Image hourg;
	Font norm;

	public ToolBar(GuiMain gui, Dimension prefSize) {
		this.preferredSize = prefSize;
		this.gui = gui;
		// The FileDrop handler is registered only when gui.jdfsm is null. The DropTarget below is
		// installed in every case.
		boolean doFiledrop = gui.jdfsm == null;
		if (doFiledrop) {
			new com.dorviza.dfs.grapholas.Tools.FileDrop(null, this, gui);
		}
		norm = gui.evo.glf.getSFont();
		setFont(norm);
		if (gui.evo.glf.setColors) {
			setBackground(gui.evo.glf.bg);
		}
		// ------ hour glass ------
		hourg = Converter.loadResourceImage(this, gui.evo.glf.hourg);
		// ------key listener --------
		addKeyListener(this.gui.dp.mdl);

		// ------ drop site ----------
		cdtl = new CDropTargetListener(this, this.gui, gui);
		DropTarget dropTarget = new DropTarget(this, cdtl);
		// set default drop action (able to copy/move)
		dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(10, 10);
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	@Override
	public void paintComponent(final Graphics g) {
		if (gui.isMerger() == false) {
			return;
		}
		super.paintComponent(g);
		// offImage is never cleared in this class. Once mach has built it, later paints reuse it
		// until mach runs again, for example from ToolPanel's scrollbar.
		update(g);
	}

	@Override
	public void update(Graphics g) {
		if (gui.isMerger() == false) {
			return;
		}
		if (offImage != null) {
			g.drawImage(offImage, 0, 0, this);
		} else {
			mach();
		}
	}

	/**
	 * mach rebuilds offImage at the current panel size and draws it straight to the screen through
	 * getGraphics. Any exception is swallowed, and the finally block still disposes all three
	 * Graphics objects.
	 */
	public void mach() {
		if (gui.isMerger() == false) {
			return;
		}
		Graphics g = null, off = null, toolGraphics = null;
		try {
			// Match toolimage pixels to imageTiles pixels
			g = getGraphics();
			int w = getSize().width;
			int h = getSize().height;
			offImage = createImage(w, h);
			off = offImage.getGraphics();
			off.setColor(gui.pane.getBackground());
			off.fillRect(0, 0, w, h);

			// tool image
			fm = g.getFontMetrics();
			img_h = getTotalHeight();
			Image toolImage = createImage(w, img_h);
			toolGraphics = toolImage.getGraphics();
			toolGraphics.setColor(gui.evo.glf.bg);
			toolGraphics.fill3DRect(0, 0, w - 1, img_h - 1, true);

			JobObject jobO = gui.am.getActualJobObjectAndSetUI();
			if (jobO.NumberOfImages > 0) {
				drawToolBar(toolGraphics, fm);
				// The negative translation scrolls the strip. With ty=120, the tool-image row at
				// y=120 appears at the top of the panel.
				off.translate(-tx, -ty);
				off.drawImage(toolImage, 0, 0, this.getBackground(), this);
			}
			g.drawImage(offImage, 0, 0, this);
		} catch (Exception e) {
		} finally {
			if (toolGraphics != null) {
				toolGraphics.dispose();
			}
			if (off != null) {
				off.dispose();
			}
			if (g != null) {
				g.dispose();
			}
		}
	}

	/**
	 * Sums the slot height TH of each visible tile and adds fr_space above and below. A tile is
	 * visible when it is ungrouped (group < 0) or a group master, and not hidden. For example, two
	 * tiles 80 high with font height 12 and tool_yrsv 10 give 102 each, so the total is 204 + 8 =
	 * 212. As a side effect, TH is stored on each Par. Returns 0 before font metrics exist and 10
	 * when there is no job.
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
			// The non-short-circuit | and & evaluate both sides, but on booleans the result is the
			// same as with || and &&.
			if (((jobO.p[n].group < 0) | jobO.p[n].gi.isMaster) & !jobO.p[n].isHidden) {
				jobO.p[n].setTH(jobO.p[n].getTileHeight() + fonth + gui.tool_yrsv);
				height += jobO.p[n].getTH();
			}
		}
		height += 2 * fr_space;
		return height;
	}

	/**
	 * Stacks the tiles downward starting at y=fr_space and advances y by each tile's TH. x stays
	 * at tool_x for every tile.
	 */
	private void drawToolBar(Graphics gra, FontMetrics f) {
		int x = tool_x, y = fr_space;
		Graphics2D g2 = (Graphics2D) gra;
		if (gui.evo.langCode == 10) {
			g2.setFont(gui.evo.glf.getFont());
		}
		g2.setStroke(new BasicStroke(gui.evo.dProp.Merge_line_thickness));
		int fonth = f.getHeight();
		int yoff = gui.tool_yrsv / 2;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		try {
			for (int n = 0; n < jobO.NumberOfImages; n++) {
				if ((jobO.p[n].gi.isMaster | (jobO.p[n].group < 0)) & !jobO.p[n].isHidden) {
					// set tilePosition
					// tile_w simply = fixed tile width !
					jobO.p[n].setTilePos(x, y);
					// Every slot gets the same fixed width, img_Tile_w + tool_rsv. xoff then
					// centres the actual tile image inside that slot.
					jobO.p[n].tw = gui.evo.img_Tile_w + gui.tool_rsv;
					// center x pos of image
					int xoff = (jobO.p[n].tw - jobO.p[n].getTileWidth()) / 2;
					Par pa = jobO.p[n];
					Image i = null;
					// ..image
					i = jobO.p[n].getTileImage();
					// This local tw is the slot width minus both left margins. It is used for the
					// border box and as the limit for the file-name width.
					int tw = jobO.p[n].tw - 2 * x;
					int th = jobO.p[n].getTH() - 1;
					// ..borders
					if (!jobO.p[n].gi.isPositioned() && !jobO.p[n].isHidden) { // normal image
						// draw forceOut (box without image)
						if (pa.forceOut == 1) {
							g2.setColor(new Color(180, 245, 180));
							g2.fillRect(x, y, tw, th - 1);
						}
						// border marker
						if (gui.dp.mdl.isInList(n) == false) {
							g2.setColor(gui.evo.glf.posbg);
						} else {
							g2.setColor(gui.evo.glf.selcol);
						}
						g2.drawRect(x, y, tw, th - 1);
					} else { // positioned image, take fake image
						g2.setColor(gui.evo.glf.posbg);
						g2.fillRect(x, y, tw, jobO.p[n].getTH());
						i = jobO.p[n].getOffTileImage();
					}
					// ..draw real image
					if (i != null) {
						g2.drawImage(i, xoff, y + yoff, this);
					}
					// ...draw hour glass while converting
					if (jobO.p[n].converting) {
						int wid = hourg.getWidth(gui);
						int hig = hourg.getHeight(gui);
						int loadx = jobO.p[n].tw / 2 - wid / 2;
						int loady = y + jobO.p[n].getTH() / 2 - hig / 2;
						g2.drawImage(hourg, loadx, loady, this);
					}

					// ..slug dings like F=forceOut, T=testStripe
					boolean showHint = pa.gi.getRotation() || pa.forceOut == 1 || pa.testStripe == 1 || pa.isOnHold;
					if (showHint) {
						String text = "";
						if (pa.gi.getRotation()) {
							text += "R";
						}
						if (pa.forceOut == 1) {
							text += "F";
						}
						if (pa.testStripe == 1) {
							text += "T";
						}
						if (pa.isOnHold) {
							text += "H";
						}

						g2.setColor(Color.blue);
						int rotx = 8;
						int roty = y + fonth;
						roty -= 3;
						g2.drawString(text, rotx, roty);
					}
					// ..draw Patched info
					if (jobO.p[n].isPatched) {
						g2.setColor(Color.green);
						String text = "P";
						int fontw = f.stringWidth(text);
						int rotx = (jobO.p[n].tw - fontw) / 2;
						int roty = y + fonth;
						g2.drawString(text, rotx, roty);
					}

					// ..draw file name
					g2.setColor(gui.evo.glf.fg);
					String text = null; // text under tile
					text = jobO.p[n].images;
					// The name is cut at ".len" only when that text appears after position 0.
					int p = text.indexOf(".len");
					if (p > 0) {
						text = text.substring(0, p);
					}
					int fontw = f.stringWidth(text);
					// count to minimum image width
					int maxw = tw;
					// Long names are shortened in proportion to the overflow. With maxw 100, fontw
					// 150 and a 30-character name, perc is about 0.667, so p=20 and 18 characters
					// are kept, drawn at xoff 0.
					if (fontw > maxw) {
						// xceeded textlength
						// workaround: cut text
						double perc = (double) maxw / fontw;
						p = (int) (text.length() * perc);
						text = text.substring(0, p - 2);
						fontw = f.stringWidth(text);
						xoff = 0;
					} else {
						xoff = (jobO.p[n].tw - fontw - 2 * x) / 2;
					}

					// write
					y += jobO.p[n].getTH();
					if (xoff < 0) {
						xoff = 0;
					}
					g2.drawString(text, x + xoff, y - yoff);
				}
			}
		} catch (Exception ex) {
			// An exception stops the remaining tiles but keeps those already drawn.
			System.out.println("drawToolBar() catched:");
			ex.printStackTrace();
		}
	}

}
