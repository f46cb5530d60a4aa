/*
 * Shows a modal dialog with a scaled page preview on top and a table of the placed images below,
 * keeping hover, table selection and the red highlight in step. CompPanel fits the preview into a
 * fixed 1024 by 500 canvas and, on each paint, rebuilds the box array of hit rectangles in canvas
 * pixels. Mouse moves over the canvas test those rectangles and select the matching table row,
 * while clicks in the table set selIndex and repaint. A daemon thread waits for the environment to
 * finish loading the preview image and then swaps it in; closing goes through doQuit, which also
 * stops that thread.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ShowPreView extends JDialog {

	private static final long serialVersionUID = 875326454545L;
	EnvironmentObject evo;
	BSLPreviewObject preO;
	BSLPreviewInfo preInfo;
	CompPanel cp;

	/**
	 * Hit rectangles in canvas pixels, one per preInfo.imgs entry, rebuilt by every CompPanel
	 * paint; it is null until the first paint, which is why the hover handler skips hit-testing
	 * until then.
	 */
	SIBox[] box = null;
	/**
	 * Index into preInfo.imgs of the highlighted box, or -1 for none; written by hover, table
	 * clicks and setSelectedRow, and read by the painter.
	 */
	int selIndex = -1;

	JTable infoT;
	Dimension minSize = new Dimension(800, 500);
	JFrame cd;

	Jobs.Job j = null;
	/**
	 * Volatile because the watcher thread reads it while the event thread sets it in doQuit.
	 */
	volatile boolean stop = false;

	/**
	 * Canvas size in pixels; the constructor copies these into minSize, which CompPanel reports as
	 * its fixed size and the table uses for its viewport width.
	 */
	final int PRINTABLE_Y = 500;
	final int PRINTABLE_X = 1024;

	public ShowPreView(JFrame cd, EnvironmentObject evo, LenHead lh) {
		// Passes no job, so the toolbar gets no job labels.
		this(cd, evo, null, lh.preInfo, lh.preview);
	}

	public ShowPreView(JFrame cd, EnvironmentObject evo, Jobs.Job j, BSLPreviewInfo preI, BSLPreviewObject preO) {

		super(cd, evo.blang.getText(797), true);
		this.evo = evo;
		this.j = j;
		this.cd = cd;
		this.preInfo = preI;
		this.preO = preO;

		minSize = new Dimension(PRINTABLE_X, PRINTABLE_Y);

		// Window closing is routed to doQuit instead of the default action, so the watcher's stop
		// flag is set before disposal.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				AWTEvent event = ev;
				if (event.getID() == WindowEvent.WINDOW_CLOSING) {
					doQuit();
				}
			}
		});

		setLocation(20, 10);

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		cp = new CompPanel();
		pane.add("North", cp);
		pane.add("Center", getInfoPanel());

		setContentPane(pane);
		pack();

		cp.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				// Reset first so that a pointer outside all boxes clears the tooltip below.
				selIndex = -1;
				for (int n = 0; n < preInfo.imgs.length; n++) {
					if (box == null) {
						continue;
					}
					// Bounds are inclusive on both edges, and when boxes overlap the lowest index
					// that contains the point wins.
					if (p.x >= box[n].getX() && p.x <= box[n].getMaxX()) {
						if (p.y >= box[n].getY() && p.y <= box[n].getMaxY()) {
							selIndex = n;
							cp.setToolTipText(Converter.getBaseName(preInfo.imgs[n].name) + "  , " + formatValueWithUnit(preInfo.imgs[n].getWidth()) + ", "
									+ formatValueWithUnit(preInfo.imgs[n].getHeight()));
							setSelectedRow(n);
							break;
						}
					}
				}
				if (selIndex < 0) {
					cp.setToolTipText("");
				}
			}
		});

		// Runs on a background thread and polls every 200 ms until evo.previewImageLoading clears. It
		// then takes evo.preObj as the preview on the event thread, replacing the one passed in, and repaints.
		Thread loadWatcher = new Thread(new Runnable() {
			public void run() {
				
				System.out.println("Check if pre-view is ready");
				// doQuit also sets stop, so closing the dialog ends this loop within one 200 ms
				// sleep even if loading never finishes.
				while (!stop) {
					if (checkIfImageWasLoaded()) {
						System.out.println("preview is loaded!");
						stop = true;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Assigning on the event thread keeps the swap ordered with
								// paintComponent, which reads preO.
								ShowPreView.this.preO = evo.preObj;
								repaint();
							}
						});
					}
				}
			}
		});
		loadWatcher.setDaemon(true);
		loadWatcher.start();
	}

	/**
	 * Blocks the caller for 200 ms, ignoring any interrupt, then reports whether
	 * evo.previewImageLoading has cleared; this sleep paces the watcher loop.
	 */
	public boolean checkIfImageWasLoaded() {
		try {
			Thread.sleep(200);
		} catch (Exception ex) {
		}
		;
		return !evo.previewImageLoading;
	}

	// ----------------------- Info Table
	// ---------------------------------------------
	private JPanel getInfoPanel() {

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		InfoModel m = new InfoModel();
		// Let the user scroll by placing the table in a scroll pane.
		infoT = new JTable(m);
		initColumnSizes(infoT, m);
		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(minSize.width, 150));
		try {
			// If the owner frame is not a MotorDialog the cast throws, the exception is swallowed
			// and the default row height stays.
			MotorDialog md = (MotorDialog) cd;
			if (md.mProps.isCrystal) {
				infoT.setRowHeight(30);
			}
		} catch (Exception ex) {
		}

		JScrollPane scrollPane = new JScrollPane(infoT);

		ListMouseListener lma = new ListMouseListener(infoT);
		infoT.addMouseListener(lma);
		p.add("North", scrollPane);

		JButton bt = new JButton(Converter.getIcon(cd, evo.glf.print));
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utils.printDisplay(cd, evo, ShowPreView.this);
			}
		});

		// bt was just constructed, so this is true and the toolbar is always added.
		boolean tooltip = (bt != null) | (preInfo.xlwf != null) | (preInfo.tpl != null);
		if (tooltip) {
			int gap = 2;
			Border bdr = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(gap, gap, gap, gap));

			JToolBar pa = evo.glf.EG_TToolbar();
			pa.add(bt);

			// The text "null" in any letter case is treated like a missing value, so no label
			// appears for it.
			if ((preInfo.xlwf != null) && (!preInfo.xlwf.equalsIgnoreCase("null"))) {
				JLabel la = new JLabel(evo.blang.getText(609) + ": " + preInfo.xlwf);
				la.setBorder(bdr);
				pa.add(la);
			}
			if ((preInfo.tpl != null) && (!preInfo.tpl.equalsIgnoreCase("null"))) {
				JLabel la = new JLabel(evo.blang.getText(305) + " " + preInfo.tpl);
				la.setBorder(bdr);
				pa.add(la);
			}

			if (j != null) {
				// wert first holds the current time as day, month name, year, hours and minutes.
				SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm");
				long millis = new Date().getTime();
				String wert = datef.format(new Date(millis));

				JLabel la2 = new JLabel(j.pe.name);
				la2.setBorder(bdr);
				pa.add(la2);

				JLabel la5 = new JLabel(j.thickness + "mm");
				la5.setBorder(bdr);
				pa.add(la5);

				JLabel la3 = new JLabel(j.getDrum_Name());
				la3.setBorder(bdr);
				pa.add(la3);

				// If the local host name cannot be resolved, that label is left out and the rest
				// of the toolbar is still built.
				try {
					JLabel la6 = new JLabel(InetAddress.getLocalHost().getHostName());
					la6.setBorder(bdr);
					pa.add(la6);
				} catch (Exception ex) {
				}

				JLabel la4 = new JLabel(wert);
				la4.setBorder(bdr);
				pa.add(la4);

				// With a positive plate width, wert is replaced by width x height converted from
				// mm to the display unit; otherwise la7 shows the time string a second time.
				if (j.plateWidth_display > 0) {
					double w = Converter.mmToUnit(j.plateWidth_display, evo.def.unit);
					double h = Converter.mmToUnit(j.plateHeight_display, evo.def.unit);
					wert = Converter.formatDouble(w, evo.def.Displaydigits, 1) + "x" + Converter.formatDouble(h, evo.def.Displaydigits, 1) + evo.def.unit;
				}
				JLabel la7 = new JLabel(wert);
				la7.setBorder(bdr);
				pa.add(la7);
			}
			p.add("South", pa);

		}
		return p;
	}

	// -------------------------------------------------------------------
	public String formatUValue(double v) {
		// Converts a mm value to evo.def.unit and formats it with evo.def.Displaydigits, without
		// appending the unit.
		double d = Converter.mmToUnit(v, evo.def.unit);
		return Converter.formatDouble(d, evo.def.Displaydigits, 1);
	}

	public String formatValueWithUnit(double v) {
		return formatUValue(v) + evo.def.unit;
	}

	// ------------------------- INFO
	// Tabelle---------------------------------------
	// ------------------------------------------------------------------------------------
	class InfoModel extends AbstractTableModel {
		private static final long serialVersionUID = 963452L;
		Vector lcinfo;

		public InfoModel() {
			super();
		}

		/**
		 * One row per placed image; columns hold position, size, dpi and name in the order shared
		 * by getValueAt and getColumnName.
		 */
		public int getRowCount() {
			return preInfo.imgs.length;
		}

		public int getColumnCount() {
			return 6;
		}

		public Object getValueAt(int row, int col) {
			String val = "";
			SDBox lc = preInfo.imgs[row];
			if (col == 0) {
				val = formatUValue(lc.getX().doubleValue());
			} else if (col == 1) {
				val = formatUValue(lc.getY().doubleValue());
			} else if (col == 2) {
				val = formatUValue(lc.getWidth().doubleValue());
			} else if (col == 3) {
				val = formatUValue(lc.getHeight().doubleValue());
			} else if (col == 4) {
				val = "";
				// A dpi of zero or less leaves the cell empty rather than showing a number.
				if (preInfo.dpi > 0) {
					val += preInfo.dpi;
				}
			} else if (col == 5) {
				String name = "";
				try {
					// The name is URL-decoded as UTF-8; if decoding fails, the name falls back to
					// the empty string before the base name is taken.
					name = URLDecoder.decode(lc.name, "UTF-8");
				} catch (Exception e) {
				}
				;
				val = Converter.getBaseName(name);
			}
			return val;
		}

		public String getColumnName(int column) {
			String ret = "Test";
			String sX = strip(evo.blang.getText(798)), sY = strip(evo.blang.getText(799)), sW = strip(evo.blang.getText(139)), sH = strip(evo.blang.getText(138)), sN = strip(evo.blang
					.getText(233)), sR = strip(evo.blang.getText(421));
			// sR has already been through strip, so this removes a second trailing colon, turning
			// "abc::" into "abc".
			if (sR.endsWith(":")) {
				sR = sR.substring(0, sR.length() - 1);
			}

			if (column == 0) {
				ret = sX + "[" + evo.def.unit + "]";
			} else if (column == 1) {
				ret = sY + "[" + evo.def.unit + "]";
			} else if (column == 2) {
				ret = sW + "[" + evo.def.unit + "]";
			} else if (column == 3) {
				ret = sH + "[" + evo.def.unit + "]";
			} else if (column == 4) {
				ret = sR + "[" + evo.blang.getText(366) + "]";
			} else if (column == 5) {
				ret = sN;
			}
			return ret;
		}

		private String strip(String i) {
			if (i.endsWith(":")) {
				i = i.substring(0, i.length() - 1);
			}
			return i;
		}
	}

	class ListMouseListener extends MouseAdapter {

		JTable tableView;

		public ListMouseListener(JTable tableView) {
			this.tableView = tableView;
		}

		public void mousePressed(MouseEvent e) {

			TableColumnModel columnModel = tableView.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			tableView.convertColumnIndexToModel(viewColumn);
			// rowAtPoint gives -1 below the last row, which clears the canvas highlight; the
			// table's own selection is left to JTable.
			selIndex = tableView.rowAtPoint(e.getPoint());
			cp.repaint();
		}
	}

	public void initColumnSizes(JTable table, AbstractTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;

		for (int i = 0; i < model.getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);

			// Each column's width is measured by rendering a sample number through the column's
			// default renderer, so columns fit a value of that magnitude.
			comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table, Converter.formatDouble(3099.788), false, false, 0, i);

			if (i == 0) {
				((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
			} else {
				((JLabel) comp).setHorizontalAlignment(JLabel.LEFT);
			}
			cellWidth = comp.getPreferredSize().width;
			// headerWidth stays 0, so columns 0 to 4 take the measured sample width and the name
			// column gets a fixed 180 pixels.
			if (i < 5) {
				column.setPreferredWidth(Math.max(headerWidth, cellWidth));
			} else {
				column.setPreferredWidth(Math.max(headerWidth, 180));
			}
		}
	}

	public void setSelectedRow(int row) {
		// Called from the hover handler so the table row follows the box under the pointer;
		// repainting the canvas draws the red frame.
		infoT.getSelectionModel().setSelectionInterval(row, row);
		selIndex = row;
		cp.repaint();
	}

	// ------------------------------------------------------------------------------------
	class CompPanel extends JPanel {

		/**
		 * Rectangle of the scaled preview inside the canvas, set by setScale at the start of each
		 * paint.
		 */
		IBox image;
		double scale;
		int frame = 5;
		private static final long serialVersionUID = 9874553623L;

		public void paintComponent(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				// Allocated fresh on each paint so its length matches preInfo.imgs; the loop below
				// fills every entry.
				box = new SIBox[preInfo.imgs.length];

				setScale();
				int w = minSize.width, h = minSize.height;
				g2.setColor(Color.lightGray);
				g2.fillRect(0, 0, w, h);

				g2.setColor(Color.blue);

				// The preview is drawn into an off-screen image of the scaled size first, then
				// placed at the centring offset; without preO.image a "Loading..." text is shown
				// there instead.
				BufferedImage buffImg = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D gbi = buffImg.createGraphics();

				if ((preO != null) && (preO.image != null)) {
					gbi.drawImage(preO.image, 0, 0, image.getWidth(), image.getHeight(), this);
				} else {
					gbi.setColor(Color.black);
					gbi.drawString("Loading...", image.getWidth() / 2, image.getHeight() / 2);
				}

				g2.drawImage(buffImg, image.getX(), image.getY(), this);

				for (int n = 0; n < preInfo.imgs.length; n++) {
					SDBox b = preInfo.imgs[n];

					// Box values go through preInfo.getPixel and the preview offsets, and y is
					// flipped from bottom-up to top-down by subtracting the box's top edge (y plus
					// height) from preInfo.height.
					IBox a = new IBox(preInfo.getPixel(b.getX()) + preInfo.xoff, preInfo.yoff + preInfo.height - preInfo.getPixel(b.getY()) - preInfo.getPixel(b.getHeight()),
							preInfo.getPixel(b.getWidth()), preInfo.getPixel(b.getHeight()));

					// Then scaled like the preview image, each value rounded to the nearest pixel
					// by scaleToCanvas.
					IBox db = new IBox(scaleToCanvas(a.getX()), scaleToCanvas(a.getY()), scaleToCanvas(a.getWidth()), scaleToCanvas(a.getHeight()));

					if (n == selIndex) {
						g2.setColor(Color.red);
						g2.drawRect(image.getX() + db.getX(), image.getY() + db.getY(), db.getWidth(), db.getHeight());
					}
					// Stored in canvas coordinates including the image offset, which is what the
					// hover handler compares mouse points against.
					box[n] = new SIBox(b.name, image.getX() + db.getX(), image.getY() + db.getY(), db.getWidth(), db.getHeight());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public Dimension getMinimumSize() {
			return minSize;
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		/**
		 * Fits the image inside the canvas minus a 5-pixel frame per side, keeping its aspect
		 * ratio, and centres it. With the 1024x500 canvas and the 400x600 fallback, usable is
		 * 1014x490, scale is 490/600 ≈ 0.817, width 327 fits, so image becomes x 348, y 5,
		 * 327x490.
		 */
		private void setScale() {
			Dimension display = getMinimumSize();
			Dimension imSize = new Dimension(400, 600);
			if (preO != null) {
				imSize = preO.getImageDimension();
			}
			DPoint usable = new DPoint(display.width - frame - frame, display.height - frame - frame);

			// Fit the height first; if the resulting width overflows, fit the width instead.
			scale = usable.getY() / imSize.height;
			double w = scale * imSize.width;
			if (w > usable.getX()) {
				scale = usable.getX() / imSize.width;
			}

			int wi = scaleToCanvas(imSize.width), hi = scaleToCanvas(imSize.height), xoff = (display.width - wi) / 2, yoff = (display.height - hi) / 2;

			image = new IBox(xoff, yoff, wi, hi);
		}

		public int scaleToCanvas(double x) {
			// Adding 0.5 before the cast rounds non-negative values to the nearest pixel, so 326.7
			// becomes 327.
			return (int) (x * scale + 0.5);
		}
	}

	public void doQuit() {
		System.out.println("doQuit()");
		// Setting stop before dispose lets the watcher thread exit on its next pass.
		stop = true;
		dispose();
	}

}
