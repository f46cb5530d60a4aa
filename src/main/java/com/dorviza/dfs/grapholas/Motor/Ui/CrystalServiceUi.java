/*
 * Builds the service page as a fixed-size panel that hides its option buttons behind a PIN entry
 * overlay until service access is unlocked. The constructor creates the PinUi, a heading label, a
 * back button and five option buttons, placing each from look-and-feel cell boxes. Entered codes
 * arrive through the PinUi listener in doCheckPincode, which updates the model's unlocked flag and
 * the overlay. setVisability reads that flag, shows either the overlay or the option buttons, and
 * is called once at the end of construction.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.HawkUV.Ui.PinUi;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalServiceUi extends JPanel implements StateChangeListener
{
    private static final long serialVersionUID = 8972348732334L;

    ExposeModel model;
    /**
     * Five option buttons, one for each of the first five state models in options_model.sbt,
     * visible only while service is unlocked.
     */
    public HawkButton[] bts;
    HawkButton backBT;
    public JLabel tabLa;
    /**
     * PIN entry overlay covering this panel while service access is locked.
     */
    PinUi pui;

    public CrystalServiceUi(ExposeModel model)
    {
	this.model = model;
	setLayout(null);
	// A copy of HawkLandF.dim is used for size, minimum and preferred size, so the panel reports
	// one fixed size and later changes to the shared dimension do not reach it.
	Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
	setSize(d);
	setMinimumSize(d);
	setPreferredSize(d);
	// The pin listener passes the entered string carried in miscS straight to doCheckPincode.
	pui = new PinUi(this, model.hlf.servicePin, model.hlf, model.md.evo, 0);
	pui.addPinListener(new ValueChangeListener()
	{
	    @Override
	    public void valueChanged(ValueChangeEvent e)
	    {
		doCheckPincode(e.miscS);
	    }
	});
	HawkUv_LF lf = model.options_model.lf;
	tabLa = new JLabel(model.md.evo.blang.getText(944));
	tabLa.setFont(lf.manualTaskFontBold);
	// lf.getBounds turns the look-and-feel cell values into a box; intValue then truncates each
	// value for Swing's integer bounds.
	IBox lb = lf.getBounds(lf.tableLabel.getX().doubleValue(), lf.tableLabel.getY().doubleValue(), lf.tableLabel.getWidth().doubleValue(), lf.tableLabel
		.getHeight().doubleValue());
	tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(), lb.getWidth().intValue(), lb.getHeight().intValue());
	add(tabLa);
	DBox btCell = lf.manageBackBT;
	backBT = new HawkButton(model.svcBack, lf);
	backBT.enaBG = lf.displayBg;
	backBT.bounds = lf.getBounds(btCell.getX().doubleValue(), btCell.getY().doubleValue(), btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
	backBT.setBounds(backBT.bounds.getX().intValue(), backBT.bounds.getY().intValue(), backBT.bounds.getWidth().intValue(), backBT.bounds.getHeight()
		.intValue());
	add(backBT);
	// options_model.sbt must hold at least five entries, or this loop throws
	// ArrayIndexOutOfBoundsException.
	bts = new HawkButton[5];
	for (int i = 0; i < 5; i++)
	{
	    bts[i] = new HawkButton(model.options_model.sbt[i], lf);
	    bts[i].setFont(lf.manualTaskFont);
	}
	btCell = lf.optionsOptBT;
	double x = btCell.getX().doubleValue();
	double y = btCell.getY().doubleValue();
	// four buttons in the first row, the fifth one below the first
	bts[0].bounds = lf.getBounds(x, y,btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
	// Each step moves right by one cell width plus a 2-unit gap; with a cell at x 10 and width 20
	// the four buttons start at 10, 32, 54 and 76, and the fifth goes back to 10 and one cell
	// height plus 2 lower.
	x += btCell.getWidth().doubleValue() + 2.0;
	bts[1].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
	x += btCell.getWidth().doubleValue() + 2.0;
	bts[2].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
	x += btCell.getWidth().doubleValue() + 2.0;
	bts[3].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());
	x = btCell.getX().doubleValue();
	y += btCell.getHeight().doubleValue() + 2.0;
	bts[4].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(), btCell.getHeight().doubleValue());

	for (int i = 0; i < bts.length; i++)
	{
	    // Only buttons that received bounds are sized and added to the panel.
	    if (bts[i].bounds != null)
	    {
		bts[i].setBounds(bts[i].bounds.getX().intValue(), bts[i].bounds.getY().intValue(), bts[i].bounds.getWidth().intValue(), bts[i].bounds.getHeight()
			.intValue());
		add(bts[i]);
	    }
	}
	// Initial visibility follows whatever unlock state the model already holds.
	setVisability();
    }

    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	Dimension d = HawkLandF.dim;
	// The whole fixed area is filled with displayBg after the default painting.
	g.setColor(model.hlf.displayBg);
	g.fillRect(0, 0, d.width, d.height);
    }

    /**
     * A code that matches the fixed service code marks the model unlocked, clears the error flag
     * and hides the overlay; any other code sets the error flag, clears the typed digits and keeps
     * the overlay shown for another try.
     */
    private void doCheckPincode(String pin)
    {
	String p = pin;
	if (p.equals("6553"))
	{
	    model.setServiceUnlocked(true);
	    pui.incorrectPin = false;
	    pui.setVisability(false);
	}
	else
	{
	    pui.incorrectPin = true;
	    pui.pinS = "";
	    pui.setVisability(true);
	}
    }

    /**
     * The overlay and the option buttons are shown exclusively from model.serviceUnlocked; the
     * label and back button are not changed here.
     */
    public void setVisability()
    {
	boolean unlocked = model.serviceUnlocked;
	pui.setVisability(!unlocked);
	for (int i = 0; i < bts.length; i++)
	{
	    bts[i].setVisible(unlocked);
	}
	repaint();
    }

    @Override
    public void stateChanged(StateChangeEvent e)
    {
    }
}
