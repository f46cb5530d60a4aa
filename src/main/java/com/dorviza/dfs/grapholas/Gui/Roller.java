/*
 * Builds a non-modal dialog around a tabbed pane whose tabs depend on the device properties: with
 * Cdi_Plate set it creates the type, frame, length, repeat and raster panels but adds only the
 * raster tab, otherwise it adds the length tab alone. Each tab's position is kept in an index
 * field, so switchToCard can select a tab by its component and setStrings can retitle it.
 * setActual and setValues push a JobObject into the panels while events are locked on the main
 * GUI. setEnable gates the panels on manual mode, standalone mode and image count, and the window
 * title shows the connected host or device and the selected hot folder.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Roller extends JDialog {
	String title;
	GuiMain gui;
	int no;
	boolean State = false;
	/**
	 * busy is true while the constructor builds the dialog and false once it has been packed.
	 */
	boolean tmp, busy;
	public JTabbedPane tbp;
	public DrumPlatePanel dpp;
	private int rIndex, fIndex, lIndex, repIndex, rastIndex, pTIndex, ct_index, jt_index;
	public TypePanel pTPanel;
	public LenDisp lend;
	public RepeatPanel repPanel = null;
	public RasterPanel rastPanel = null;
	public FrameLabel flPanel = null;
	public JDFDisplay jdf_disp;

	public Roller(JFrame dw, String text) {
		// The owner must be a GuiMain because it is cast below; false makes the dialog non-modal.
		super(dw, false);
		busy = true;
		gui = (GuiMain) dw;
		gui.am.getActualJobObjectAndSetUI();
		// Places the dialog at the main window's configured position, shifted by the roller
		// offset.
		super.setLocation(gui.evo.def.Guilocx + gui.evo.def.Rlocx, gui.evo.def.Guilocy + gui.evo.def.Rlocy);
		title = text;

		try {
			Image icon = Converter.loadResourceImage(dw, gui.evo.glf.merger);
			setIconImage(icon);
		} catch (Exception e) {
			// A failure to load the icon is logged and the dialog is still built.
			gui.evo.log.writeLog("Can not set the Icon image");
			e.printStackTrace();
		}
		// The helper is tied to this dialog and stored on the GUI; its last argument is the
		// inverse of the aHelp setting.
		gui.rhelp = new Helper(this, gui.evo.glf, gui.evo.def.aHelpDelay, !gui.evo.def.aHelp);
		JPanel pane = new JPanel();
		System.out.println("Backgroundcolor=0x" + Integer.toHexString(pane.getBackground().getRGB()));
		if (gui.evo.glf.setColors) {
			pane.setBackground(gui.evo.glf.bg);
			pane.setForeground(gui.evo.glf.fg);
		}
		pane.setLayout(new BorderLayout());
		tbp = new JTabbedPane(JTabbedPane.TOP);
		dpp = new DrumPlatePanel(gui);
		// Each added tab's index field takes the running counter before it increments. An index field
		// that is never assigned keeps 0 and so points at the first tab.
		int index = 0;
		rIndex = index;

		if (this.gui.evo.dProp.Cdi_Plate) {
			pTPanel = new TypePanel(gui);
			flPanel = new FrameLabel(gui);
			lend = new LenDisp(gui);
			repPanel = new RepeatPanel(gui);
			if (gui.jdftable != null) {
			}
			rastPanel = new RasterPanel(gui, gui.evo.glf.tbg);
			// The raster tab is added only when its panel was built without error and raster
			// support is on, but the panel's colours are still set below even when no tab is
			// added.
			if (!rastPanel.error) {
				if (gui.evo.dProp.Raster) {
					tbp.addTab(gui.evo.blang.getText(329), rastPanel);
					rastIndex = index++;
				}
			}
			if (gui.evo.glf.setColors) {
				rastPanel.setBackground(gui.evo.glf.bg);
				rastPanel.setForeground(gui.evo.glf.fg);
			}
		} else {
			lend = new LenDisp(gui);
			// index is 0 here, so lIndex is 0 and the length tab is tab 0, the same position
			// rIndex holds.
			lIndex = index++;
			tbp.addTab(gui.evo.blang.getText(152), lend.getUI());
			tbp.validate();
			int n = 0;
			try {
				// The loop covers the tabs just added, one in this branch; an exception stops it,
				// and the message reports the position that failed.
				for (n = 0; n < index; n++) {
					tbp.setBackgroundAt(n, gui.evo.glf.bg);
				} // for
			} catch (Exception e) {
				System.out.println("Roller: cannot set background for index=" + n);
			}
		} // else
		pane.add(BorderLayout.NORTH, tbp);
		getContentPane().add(pane);
		WindowAdapter wl = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			}

			public void windowOpened(WindowEvent ev) {
				// Opening the dialog disables the GUI's shoRoller control; closing does nothing
				// here.
				gui.shoRoller.setEnabled(false);
			}

		};
		addWindowListener(wl);
		setHostDisplay();
		pack();
		busy = false;
	}

	public void setRTitle(String host) {
		String ti = title;
		// Without a connection, the host passed in is replaced by localized text 484.
		if (!gui.evo.connectionEstablished) host = gui.evo.blang.getText(484);
		// With TIFF output selected, text 577 replaces the host part. For example, base "R", host
		// "press1" and hot folder "hf" give "R   <314> press1  >hf<".
		if (!gui.evo.def.getMOutTiffSelected())
			ti += "   " + gui.evo.blang.getText(314) + " " + host;
		else
			ti += "   " + gui.evo.blang.getText(577);
		if (gui.am.hasOneValid()) ti += "  >" + gui.am.getSelectedHotFolder() + "<";

		setTitle(ti);
	}

	/*
	 * Object p : component whose tab is selected
	 */
	public void switchToCard(Object p) {
		// A component that matches no branch selects tab 0.
		int index = 0;
		if (p == dpp)
			index = rIndex;
		else if (p == pTPanel)
			index = pTIndex;
		else if (p == flPanel)
			index = fIndex;
		else if (p == lend)
			index = lIndex;
		else if (p == repPanel)
			index = repIndex;
		else if (p == rastPanel)
			index = rastIndex;
		else if (p == jdf_disp.ui) {
			index = ct_index;
		} else if (p == gui.jdftable) {
			index = jt_index;
		}
		tbp.setSelectedIndex(index);
	} // void switchToCard(Object p)

	public void enableChildren(boolean b, JobObject jobO) {
		dpp.setEnabled(b);
	}

	public void setEnable(boolean st, JobObject jobO) {
		// Nothing is enabled unless the GUI is in manual mode.
		st &= gui.isManual;
		boolean ppStandalone = gui.isPPStandalone();
		// The length, repeat and raster panels also need at least one image in the job; the null
		// checks cover panels that exist only in the Cdi_Plate branch.
		boolean hasImages = jobO.NumberOfImages > 0;
		if (dpp != null) dpp.setEnabled(st & !ppStandalone);
		if (pTPanel != null) pTPanel.setEnabled(st & !ppStandalone);
		if (flPanel != null) flPanel.setEnabled(st & !ppStandalone);
		if (lend != null) lend.setEnabled(st & !ppStandalone & hasImages);
		if (repPanel != null) repPanel.setEnabled(st & !ppStandalone & hasImages);
		if (rastPanel != null) rastPanel.setEnabled(st & !ppStandalone & hasImages);
		if (gui.jdfsm != null) gui.jdfsm.jsp.setEnabled(st & !ppStandalone);
	}

	public void setActual(JobObject jobO) {
		// The previous lock state is restored rather than cleared, so a caller that had already
		// locked events stays locked; setValues nests the same way.
		boolean oldVal = gui.isLocked();
		gui.lockEvents(true);
		setValues(jobO);
		gui.setEnable(true, jobO);
		dpp.setValues(jobO);
		if (repPanel != null) repPanel.model.setValues(jobO);
		if (flPanel != null) {
			flPanel.model.setValues(jobO);
			flPanel.lpm.setValues(jobO);
		}
		if (rastPanel != null) rastPanel.setValues(jobO);
		setEnable(true, jobO);
		gui.lockEvents(oldVal);
	}

	public void setStrings() {
		if (gui.evo.dProp.Cdi_Plate) {
			pTPanel.setStrings();
			setTitleIfTab(rIndex, dpp, gui.evo.blang.getText(141));
			setTitleIfTab(fIndex, flPanel, gui.evo.blang.getText(145));
			setTitleIfTab(repIndex, repPanel, gui.evo.blang.getText(33));
			setTitleIfTab(rastIndex, rastPanel, gui.evo.blang.getText(329));
		} else
			tbp.setTitleAt(rIndex, gui.evo.blang.getText(152));
		dpp.setStrings();
	} // void setStrings()

	private void setTitleIfTab(int i, Object c, String s) {
		// The range and component checks skip an index that is out of range or that, still
		// defaulting to 0, belongs to another panel.
		if (i < tbp.getTabCount() && tbp.getComponentAt(i) == c) tbp.setTitleAt(i, s);
	}

	public void setUnitLabel() {
		dpp.setUnitLabel();
	}

	public void setValues(JobObject jobO) {
		boolean oldVal = gui.isLocked();
		gui.lockEvents(true);
		dpp.setValues(jobO);
		if (pTPanel != null) pTPanel.setValues(jobO);
		setHostDisplay();
		gui.lockEvents(oldVal);
	} // void setValues()

	public void setHostDisplay() {
		try {
      // Each lookup has its own try, so a failure in one does not skip the other. If both indices
      // are valid, the device name is set second and ends up in the title; an exception leaves the
      // title as it was.
      if (gui.evo.getCdiIndex() >= 0) {
        MergeConnection mc = gui.evo.getSelectedMergeConnection();
        setRTitle(mc.address);
      }
		} catch (Exception e) {
    }
    try {
			if (gui.evo.getDevIndex() >= 0) {
				DeviceObject mc = gui.evo.devices.elementAt(gui.evo.getDevIndex());
				setRTitle(mc.deviceName);
			}

		} catch (Exception e) {
    }
  } // void setHostDisplay()

	public void setImageNr(int nr, JobObject jobO) {
		// The image number is not used; the whole job is reloaded.
		setValues(jobO);
	}

	private boolean getMState() {
		return State;
	} /* getMState */
} // class Roller extends JDialog
