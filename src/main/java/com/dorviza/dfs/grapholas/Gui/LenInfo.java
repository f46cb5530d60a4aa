/*
 * Builds and shows a borderless info window, owned by the GUI frame, that lists the properties of
 * one record `p`: names, sizes, resolution, line counts, beam numbers, scale, unique id, stagger,
 * pre-mount, patch and label state. The constructor fills fixed-index DisplayModel slots in `dm`,
 * plus separate `lcnt` and `beams` arrays, and counts the filled entries to build the FormLayout
 * row spec. It then lays out label, value and unit cells under a wrapped file-name header, sizes
 * the window, and clamps its position inside the parent box with relocate. findLines and
 * clipToLength wrap text by pixel width.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyDisplay;
import com.dorviza.dfs.grapholas.Gui.io.DoBeamSelection;
import com.dorviza.dfs.grapholas.Models.BoxPrintObject;
import com.dorviza.dfs.grapholas.Models.DisplayModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

/**
 * LenInfo zeigt Infos ueber Films an
 **/

public class LenInfo extends JWindow implements ActionListener {



	/**
	 * Slot indices into dm. Rows are emitted in ascending index order, so these numbers set the
	 * display order, and each must stay below max, the array length.
	 */
	public int SHORTNAME = 0, DATE = 1, WIDTH = 2, HEIGHT = 3;
	public int CWIDTH = 4, CHEIGHT = 5, KEY = 6, RES = 7,YRES=8,TESTFORM=9,HASPID=10,LINEWORK=11;
	public int SCALEY=12,GSTAGGER=13,STAGGER=14,PREMOUNT=15,PATCH=16,UNIQUEID=17;
	public int max=18;
	/**
	 * Cap on line-count rows. When there are more counts, a single "..." row is added after the
	 * first ten.
	 */
	int MAXLINECOUNTS=10;

	
	Window wi;
	int w = 200, h = 50;
	Color he;
	int x, y;
	IBox parnt = null;

	Font font;
	int xgap = 5, min = 2, ygap = 5;
	String dummy = "                 ";

	int left_Button, right_Button;

	DisplayModel[] dm;
	DisplayModel[] lcnt;
	DisplayModel[] beams;
	EnvironmentObject evo;

	/**
	 * Same as the full constructor, with template mode off and a plate of one space.
	 */
	public LenInfo(GuiMain gui, Par p, Point po, IBox parnt) {
		this(gui, p, po, parnt, false, " ");
	}

	/**
	 * Everything, including setVisible, happens here. With templ true, the line-count, beam,
	 * testform and linework rows are skipped.
	 */
	public LenInfo(GuiMain gui, Par p, Point po, IBox parnt, boolean templ,
			String plate) {
		super(gui);

		this.evo = gui.evo;

		this.parnt = parnt;
		xgap = 10;
		ygap = 6;
		min = 2;

		x = po.x;
		y = po.y;

		font = evo.glf.getCFont();

		dm = new DisplayModel[max];
		String format = "######.###";
		int PWIDTH = 350;
		int index = 0;
		if (p.shortName != null) {	

			index = SHORTNAME;
			dm[index] = new DisplayModel(p.shortName, "XL-Cut Name: ", null);
		}
		index = DATE;
		if (p.iDate != null) {
			dm[index] = new DisplayModel(p.iDate, null, null);
		}
		index = WIDTH;
		dm[index] = new DisplayModel(Double.valueOf(p.gi.getImageWidth()), gui.evo.blang.getText(24), gui.evo.def.unit);
		dm[index].setDezimalFormatUnit(format);

		index = HEIGHT;
		dm[index] = new DisplayModel(Double.valueOf(p.gi.getImageHeight()), gui.evo.blang.getText(25), gui.evo.def.unit);
		dm[index].setDezimalFormatUnit(format);

		// The clip rows CWIDTH and CHEIGHT appear only when the clip size differs from the image
		// size in either dimension.
		boolean clipped=(p.gi.getClipWidth() != p.gi.getImageWidth()
		|| p.gi.getClipHeight() != p.gi.getImageHeight());

		if (clipped) {
			index = CWIDTH;
			dm[index] = new DisplayModel(Double.valueOf(p.gi.getClipWidth()), gui.evo.blang.getText(48), gui.evo.def.unit);
			dm[index].setDezimalFormatUnit(format);

			index = CHEIGHT;
			dm[index] = new DisplayModel(Double.valueOf(p.gi.getClipHeight()), gui.evo.blang.getText(49), gui.evo.def.unit);
			dm[index].setDezimalFormatUnit(format);

		}
		// The key is shown only when it is longer than one character and is not the literal text
		// "null" in any case.
		if (p.key != null && p.key.length() > 1
				&& !p.key.equalsIgnoreCase("null")) {
			index = KEY;
			dm[index] = new DisplayModel(p.key, gui.evo.blang.getText(530), null);
		}

		index = RES;
		// Shown as 25.4 divided by the horizontal resolution, so a resolution of 2540 displays as
		// 0.01.
		dm[index] = new DisplayModel(Double.valueOf(25.4 / p.getHorRes()), gui.evo.blang.getText(421), gui.evo.blang.getText(366));
		dm[index].setDezimalFormat(format);

		// The vertical counterpart is only added in service mode.
		if (gui.evo.serviceMode) {
			index = YRES;
			dm[index] = new DisplayModel(Double.valueOf(25.4 / p.getVertRes()), gui.evo.blang.getText(352), gui.evo.blang.getText(366));
			dm[index].setDezimalFormatUnit(format);
		}
		String ls = "";

		// Finde maximale Stringlaenge
		for (int n = 0; n < dm.length; n++) {
			if (dm[n] != null && dm[n].getLabelText().length() > ls.length())
				ls = dm[n].getLabelText();
		}

		FontMetrics fm = getFontMetrics(font);
		// The label column width is the pixel width of the longest label plus 30. The beam text is
		// later wrapped to PWIDTH minus this value.
		int left = fm.stringWidth(ls) + 30; // size +space
		String sTemp = "";
		try {

			// zeige Linecount Info, wenn info im File und gescannt
			boolean display = (p.getLPIs() != null);
			if (display)
				display = (p.getLPIs().length > 0);

			// Line counts are listed when the LPI array is non-empty or imageHasLCInfo is set. If
			// the array is null while the flag is set, reading val.length throws, and the catch
			// below clears the flag.
			display |= p.imageHasLCInfo;
			if (display &&!templ) {
				LineCount[] val = p.getLPIs();
				// One extra slot holds the "..." row. With 12 counts, indices 0 to 9 are filled
				// and "..." goes into index 12, since n equals val.length after the loop.
				lcnt = new DisplayModel[val.length + 1];
				int n = 0;
				for (n = 0; n < val.length; n++) {
					if (n < MAXLINECOUNTS) {
						// Each row reads "count LPI, angle°, dotshape", with both numbers passed
						// through Converter.formatDouble(…, 8, 1).
						sTemp = Converter.formatDouble(val[n].lc, 8, 1)
								+ " LPI, "
								+ Converter.formatDouble(val[n].angle, 8, 1)
								+ "\u00b0, " + val[n].dotshape;
						lcnt[n] = new DisplayModel(sTemp, "Linecount:", null);

					}

				}
				if (val.length > MAXLINECOUNTS) {
					lcnt[n] = new DisplayModel("...", "Linecount:", null);
				}
			}
		} // try
		catch (Exception e) {
			e.printStackTrace();
			p.imageHasLCInfo = false;
		}
		try {

			boolean isLinework = DoBeamSelection.isLineWork(p);

			boolean manualAeMerge = gui.evo.aeMode==3;


			
			
			// Beamnummern ermitteln

			if (!isLinework && !p.isTestform && !templ) {

				Vector bms = DoBeamSelection.getBeamsForOneImage(evo, p,
						gui.evo.quality, gui.evo.maxBeams, 0, plate);

				// Fallback when no beams were found and resolution switching is on. The maximum
				// beam count and beam table are derived from 25.4/horizontal resolution. If
				// getBeamByRes returns null, a single -1 entry is added instead.
				if ((bms == null || bms.size() == 0) && gui.evo.dProp.doResSwitch) {

					bms = new Vector();
					double min_res_x = p.getHorRes();

					int max = gui.evo.selectMaxbeamsByRes(gui.evo.maxBeams,
							25.4 / p.getHorRes());
					Vector pbs = gui.evo.selectBeamtableByRes(
							25.4 / min_res_x, max);
					int[] bmres = gui.evo.quality.getBeamByRes(
							gui.evo.maxBeams, 25.4 / min_res_x, pbs);

					if (bmres != null) {
						for (int n = 0; n < bmres.length; n++) {
							bms.addElement(new Integer(bmres[n]));
						}
					} else {
						bms.addElement(new Integer(-1));
					}
				}

				sTemp = "";
				String beamLine = "";

				// The beam line needs a non-empty beam list, the ABS_ShowStripeInfo flag and
				// doBeamSelection(false).
				if (bms != null && !bms.isEmpty() && gui.evo.dProp.ABS_ShowStripeInfo
						&& gui.evo.doBeamSelection(false)) {

					// mb is the highest beam number shown. If it is negative and flat mode is not
					// allowed, the last listed beam becomes the limit, so [2, 4, 6] with mb = -1
					// gives "2, 4, 6".
					int mb = evo.selectADVBeamsByRes(gui.evo.maxBeams,
							p.getHorRes());

					if (mb < 0 && !evo.machineVersionAllowsFlat) {
						mb = ((Integer) bms.lastElement()).intValue();
					}

					for (int n = 0; n < bms.size(); n++) {

						int b = ((Integer) bms.elementAt(n)).intValue();

						if (b <= mb) {
							sTemp += ((Integer) bms.elementAt(n)).intValue();
							sTemp += ", ";

							beamLine += ((Integer) bms.elementAt(n)).intValue();
							beamLine += ", ";

						}
					}

					// Strips the trailing separator left by the loop.
					if (beamLine.endsWith(", ")) {
						beamLine = beamLine.substring(0, beamLine.length() - 2);
					}

					Printf pr = new Printf();

					// Wraps the beam text to 350 minus the label width. The first line carries the
					// label, and continuation lines have none.
					BoxPrintObject b = pr.createTextLines(beamLine, PWIDTH
							- left, font, 10);

					if (b.lines.length > 0) {
						beams = new DisplayModel[b.lines.length];

						for (int n = 0; n < b.lines.length; n++) {
							if (n == 0)
								beams[n] = new DisplayModel(b.lines[n],
										gui.evo.blang.getText(470), null);
							else
								beams[n] = new DisplayModel(b.lines[n], null,
										null);
						}
					}

				}


			}
			//testform
			else if (p.isTestform && !templ) {
				index = this.TESTFORM;
				dm[index] = new DisplayModel(gui.evo.blang.getText(478), null, null);

			}
			// line work batch
			else if (gui.evo.dProp.ABS_ShowStripeInfo
					&& gui.evo.doBeamSelection(false) && !templ) {

				index=LINEWORK;
				dm[index] = new DisplayModel(gui.evo.blang.getText(828), null, null);
				
			}
			
			DPoint ripS = p.getRipScale();
			if (ripS!=null) {
				// zeige Strecken Deltakorrektur
					index=SCALEY;
					sTemp = gui.evo.formatValue(ripS.getX()
								.doubleValue()
								* 100.0)
								+ ", "
								+ gui.evo.formatValue(ripS.getY()
										.doubleValue() * 100.0);
					// Only the Y component is displayed, times 100 with a "%" unit, so 1.002
					// appears as 100.2.
					dm[index] = new DisplayModel(Double.valueOf(ripS.getY().doubleValue()
							* 100.0), gui.evo.blang.getText(488), "%");
					dm[index].setDezimalFormat(format);

				}
			
			// Barcode Info anzeigen
			String unique = p.uniqueId;

			// The unique id is read from the header at ipath + images only when `p` has none and
			// aeMode is not 3. If the header reports an error, unique stays null and no row is
			// added.
			boolean readLog=unique == null && !manualAeMerge;
			
			if (readLog) {
				LenHead lh = new LenHead(p.ipath + p.images, null);

				if (!lh.getError()) {
					unique = lh.uniqueId;
				}
			}
			if (unique != null) {
				index=UNIQUEID;
				// The label text depends on evo.hasSec.
				String text = evo.hasSec ? evo.blang.getText(1033)
						: evo.blang.getText(946);
				dm[index] = new DisplayModel(unique, text, null);
			}

			
			// zeige Staggered Info

			boolean hasStagEditInfo=gui.evo.hasStagEditInfo(p);
			
			boolean extStaggeredCut=gui.evo.extStaggeredCut(p,hasStagEditInfo);
			
			
			// G-stagger info takes precedence. Extended stagger is only shown when there is no
			// stagger edit info.
			if (hasStagEditInfo) {
				index=GSTAGGER;
				dm[index] = new DisplayModel(gui.evo.blang.getText(827), null, null);

			} else if (extStaggeredCut) {
				index=STAGGER;
				dm[index] = new DisplayModel(gui.evo.blang.getText(672), null, null);

			}
			
			// zeige Pre-Mounted Info
			
			boolean patched=p.gi.pto!=null;
			boolean isPreMountMother=p.isPreMountMother();
			boolean isPreMountChild=p.isPreMountChild();
			
			// Pre-mount takes precedence over patch. A mother appends text 825 and a child appends
			// 824.
			if (isPreMountMother || isPreMountChild) {
				String text = gui.evo.blang.getText(823);
				if (isPreMountMother)
					text += " " + gui.evo.blang.getText(825);
				else if (isPreMountChild)
					text += " " + gui.evo.blang.getText(824);
				
				index=PREMOUNT;
				dm[index] = new DisplayModel(text, null, null);

			} else if (patched) {
				index=PATCH;

				int dev = p.gi.pto.ppDev;

				dm[index] = new DisplayModel(gui.evo.getSelectedDeviceString(dev),
						gui.evo.blang.getText(826) + ":", null);

			}

		} // try
		catch (Exception e) {
			e.printStackTrace();
			p.imageHasLCInfo = false;
		}
		


		// The width changes to 650 after the beam wrap used 350. The new value drives the header
		// wrap and the final window width.
		PWIDTH = 650;

		// zeige Label Info, wenn gesetzt
		boolean pid = false;
		// The label row appears only when a label object exists and is enabled.
		if (p.getLabelObject() != null) {
			pid = p.getLabelObject().getEnabled();

		}

		if (pid) {
			index = HASPID;

			dm[index] = new DisplayModel(gui.evo.blang.getText(1291), null, null);
		}

		// Display
		MyDisplay[] md = new MyDisplay[max];

		// md shares its indices with dm, so md[n] is non-null exactly where dm[n] is.
		for (int n = 0; n < md.length; n++) {
			if (dm[n] != null)
				md[n] = new MyDisplay(dm[n]);
		}

		// cnt counts the layout rows needed: filled dm slots, up to ten line-count entries, and
		// all beam lines.
		int cnt = 0;
		for (int n = 0; n < dm.length; n++) {
			if (dm[n] != null)
				cnt++;
		}

		// addiere Linecount und Beammodels
		if (lcnt != null) {
			int lMax = lcnt.length;
			if (lMax > MAXLINECOUNTS) {
				lMax = MAXLINECOUNTS;
			}
			for (int n = 0; n < lMax; n++) {
				if (lcnt[n] != null)
					cnt++;
			}
		}
		if (beams != null) {
			int lMax = beams.length;
			for (int n = 0; n < lMax; n++) {
				if (beams[n] != null)
					cnt++;
			}
		}

		
		
		// The header is the images value plus rotation and group suffixes (group only when ≥ 0),
		// wrapped to 625 pixels.
		String wert = p.images;
		if (p.gi.getRotation()) {
			wert += " ,rotated";
		}
		if (p.group>=0) {
			wert+=" ,group="+p.group;
		}
			
		String[] slines = findLines(wert, fm, PWIDTH - 25);
		int lines = slines.length;

		String rows = "";
		
		// Three extra entries cover the separator row and leave spare rows.
		cnt += 3;
		
		// Each entry adds a preferred-height row and a 3dlu gap, which is why row advances by 2.
		// For cnt = 2 the spec is "p, 3dlu,p, 3dlu".
		for (int n = 0; n < cnt; n++) {
			rows += "p, 3dlu";
			if (n < cnt - 1)
				rows += ",";
		}
		

		
		// Column 1 holds labels, column 3 values and column 5 units. Rows with only a value span
		// columns 3 to 6.
		FormLayout layout = new FormLayout(
				"left:pref,10dlu,L:pref,5dlu,pref,60dlu", rows);

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		int row = 1;
		int cw = 6;
		JPanel top = new JPanel();
		top.setLayout(new GridLayout(lines, 1));
		for (int n = 0; n < lines; n++) {
			top.add(new JLabel(slines[n]));
		}

		// The separator takes row 1 across all six columns, so content starts at row 3.
		builder.addSeparator("", cc.xyw(1, row, cw));
		row += 2;

		for (int n = 0; n < dm.length; n++) {

			if (dm[n] != null) {
				// Entries with neither label nor unit take the full value span. Others place the
				// label, value and unit in their own columns.
				boolean justVal=(md[n].la==null && md[n].uni==null);
				if (justVal) {		
					builder.add(md[n], cc.xyw(3, row, 4));
				} else {
					
					if (md[n].la!=null) 
						builder.add(md[n].la, cc.xy(1, row));
					builder.add(md[n], cc.xy(3, row));
					if (md[n].uni!=null) 
						builder.add(md[n].uni, cc.xy(5, row));
				}
				row += 2;
			}
		}

		// Beam lines follow the dm rows and precede the line counts. Only lines that have a label,
		// which is the first, put something in column 1.
		if (beams != null) {
			MyDisplay[] bea = new MyDisplay[beams.length];
			for (int n = 0; n < beams.length; n++) {
				if (beams[n] != null)
					bea[n] = new MyDisplay(beams[n]);
			}

			for (int n = 0; n < beams.length; n++) {
				if (bea[n] != null) {
					if (bea[n].la!=null) 
					builder.add(bea[n].la,cc.xy(1, row));
					builder.add(bea[n], cc.xyw(3, row, 4));
					row += 2;
				}
			}
		}

		if (lcnt != null) {
			MyDisplay[] lmd = new MyDisplay[lcnt.length];
			for (int n = 0; n < lmd.length; n++) {
				if (lcnt[n] != null)
					lmd[n] = new MyDisplay(lcnt[n]);
			}
			for (int n = 0; n < lcnt.length; n++) {
				if (lcnt[n] != null) {
					
					// Only the first line-count row shows its label, so the following rows read as
					// continuations.
					if (n == 0) {
						if (lmd[n].la!=null) 
							builder.add(lmd[n].la, cc.xy(1, row));
					}
					builder.add(lmd[n], cc.xyw(3, row, 4));
					if (lmd[n].uni!=null) 
						builder.add(lmd[n].uni, cc.xy(5, row));
					row += 2;
				}
			}
		}

		
		Border bdr=BorderFactory.createLineBorder(Color.black, 1);
		
		JComponent c = builder.getPanel();
		JPanel pa = new JPanel();
		pa.setBorder(bdr);
		pa.setLayout(new BorderLayout());
		// The wrapped header sits north and the form panel south, inside a one-pixel black border.
		pa.add(BorderLayout.NORTH, top);
		pa.add(BorderLayout.SOUTH, c);

		getContentPane().add(pa);

		validate();
		
		// The width is fixed at PWIDTH (650) and the height comes from the validated preferred
		// size. Setting the preferred size keeps pack() in relocate from changing it.
		Dimension d = new Dimension(PWIDTH, getPreferredSize().height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		relocate();
		setVisible(true);
	}

	public 	void setEnable(boolean st) {}

	public void setValues() {
		setEnable(true);

	}

	/**
	 * Packs the window, then moves it left or up so its right and bottom edges stay within the
	 * parent box's getMaxX/getMaxY. For example, x = 900 with w = 650 and a limit of 1280 becomes
	 * x = 630.
	 */
	private void relocate() {

		pack();
		w = getSize().width;
		h = getSize().height;

		int maxXScreen, maxYScreen;
		Dimension d = evo.screenSize;
		maxXScreen = d.width;
		maxYScreen = d.height;

		maxXScreen = parnt.getMaxX().intValue();
		maxYScreen = parnt.getMaxY().intValue();

		if (x + w > maxXScreen) {
			x = maxXScreen - w;
		}
		if (y + h > maxYScreen) {
			y = maxYScreen - h;
		}
		super.setLocation(x, y);

	}

	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * Greedy wrap. While the remaining text is wider than wi, the fitting prefix is added and
	 * wrapping continues on the rest. A text that fits, or one for which clipToLength finds no
	 * split, is added whole and ends the loop.
	 */
	public String[] findLines(String wert, FontMetrics fm, int wi) {
		Vector res = new Vector();

		int l;
		boolean clip = true;
		while (clip) {

			l = fm.stringWidth(wert);

			if (l > wi) {

				String[] sr = clipToLength(wert, fm, wi);

				if (sr[0] != null) { // in Zeile passend
					res.addElement(sr[0]);
					wert = sr[1];

				} else { // nicht in eine Zeile passend, es wird die Originalzeile
					// abgefuellt
					res.addElement(wert);
					clip = false;
				}
			} else {
				res.addElement(wert);
				clip = false;
			}
		}

		String[] ret = new String[res.size()];
		res.copyInto(ret);

		return ret;
	}

	// Line to big to fit into widht
	private String[] clipToLength(String wert, FontMetrics fm, int wi) {

		String[] res = new String[2];
		// res[0]=null, wenn in eine Zeile passend

		int w = fm.stringWidth(wert);

		int len = wert.length();
		String tmp;

		for (int n = 1; n <= len; n++) {
			tmp = wert.substring(0, n);

			w = fm.stringWidth(tmp);
			if (w > wi) {
				res[0] = wert.substring(0, n - 1);
				res[1] = wert.substring(n - 1, wert.length());
				break;
			}
		}

		return res;
	}

	/**
	 * Event.WINDOW_DESTROY has the same id as WindowEvent.WINDOW_CLOSING, so this check passes for
	 * closing events and leads to dispose.
	 */
	class MDListener extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {

			AWTEvent event = ev;
			if (event.getID() == Event.WINDOW_DESTROY) {
				doQuitWithInquire();

			}
		}
	}

	/**
	 * Delegates directly to doQuit without asking anything.
	 */
	private void doQuitWithInquire() {
		doQuit();
	}

	private void doQuit() {

		super.dispose();
	}
}
