/*
 * Shows a start screen card in an undecorated dialog owned by a frame, positioned at a given
 * point. replacePane swaps the card for a new CrystalStartCard inside the same dialog, and type
 * records which kind of start screen is currently shown.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.StartScreenTypes;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CrystalStartScreenUI extends JDialog
{
    private static final long serialVersionUID = 986787339783L;

    private StartScreenTypes type = StartScreenTypes.UNKNOWN;

    /**
     * The dialog is undecorated, and pack sizes it to the card it holds.
     */
    public CrystalStartScreenUI(JFrame frame, HawkUv_LF lookFeel, boolean modal, EGVersion version, String[] txt, StateModel[] buttons, Point2DI pt, int delay,
	    StartScreenTypes type, boolean debug)
    {
	super(frame, modal);
	this.type = type;
	setUndecorated(true);
	CrystalStartCard pane = new CrystalStartCard(lookFeel, version, txt, buttons, delay, debug);
	getContentPane().add(pane);
	setLocation(debug, pt);
	pack();
    }
    
    public StartScreenTypes getStartScreenType()
    {
	return type;
    }

    /**
     * All previous content is removed before the new card is added; revalidate and repaint make
     * the change show while the dialog stays open.
     */
    public void replacePane(HawkUv_LF lookFeel, boolean modal, EGVersion version, String[] txt, StateModel[] buttons, int delay, StartScreenTypes type,
	    boolean debug)
    {
	this.type = type;
	CrystalStartCard pane = new CrystalStartCard(lookFeel, version, txt, buttons, delay, debug);
	//remove previous screen panel
	JPanel contentPane = (JPanel)getContentPane();
	contentPane.removeAll();
	contentPane.add(pane);
	contentPane.revalidate();
	contentPane.repaint();
    }
    
    private void setLocation(boolean debug, Point2DI pt)
    {
	int x = pt.getX().intValue();
	int y = pt.getY().intValue();
	// In debug mode the dialog is placed 30 pixels lower than the requested point.
	if (debug) y += 30;
	setLocation(x, y);
    }
}
