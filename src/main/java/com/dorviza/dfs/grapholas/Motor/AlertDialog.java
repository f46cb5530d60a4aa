/*
 * Shows a modal, undecorated dialog holding an AlertPanel with a title, text lines and one button
 * per label, placed at the parent frame's screen origin. The dialog is modal and made visible in
 * the constructor, so construction blocks until a button hides it. valueChanged then records which
 * button was pressed, treats button 0 as OK and notifies listeners registered through
 * addStateListener. After that, callers read getSelBtn and getOk.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.HawkUV.UVComponents.AlertPanel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AlertDialog extends JDialog implements StateChangeListener, ValueChangeListener {

    AlertPanel ap;
    private int selBtn;
    private int who;
    private boolean okSelected = false;
    protected Vector enableListenerArray = new Vector();
    private static final long serialVersionUID = 9867877321L;

    //
//*************************************************************************
// Konstruktor
//*************************************************************************
//
    public AlertDialog(JFrame e, HawkLandF lf, String title, String[] button, String[] text, int who, boolean debug) {
        // Modal owner: setVisible(true) at the end of the constructor does not return until the
        // dialog is hidden.
        super(e, true);
        super.setUndecorated(true);
        setBackground(new Color(0, 0, 0, 0));
        this.who = who;

        ap = new AlertPanel(lf, title, button, text, who, debug);

        for (int n = 0; n < ap.bt.length; n++) {
            ap.bt[n].addChangeListener(this);
        }

        // Falls back to the screen origin if the parent's screen position can't be read; in debug
        // mode it shifts 8 pixels right and 30 down, e.g. a parent at (100, 50) gives (108, 80).
        Point loc = new Point(0, 0);
        try {
            Point p = e.getLocationOnScreen();
            loc.x = p.x;
            loc.y = p.y;
            if (debug) {
                loc.x += 8;
                loc.y += 26 + 4;
            }
        } catch (Exception e1) {
        }

        setLocation(loc.x, loc.y);


        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(ap);
        pack();
        setVisible(true);
    }

    public void removeListeners() {
        enableListenerArray.clear();
    }

    public boolean getOk() {
        return okSelected;
    }

    public int getSelBtn() {
        return selBtn;
    }

    public void stateChanged(StateChangeEvent e) {
        selBtn = ap.getSelBtn();
        setVisible(false);
    }

    public void addStateListener(StateChangeListener l) {
        enableListenerArray.addElement(l);
    }

    /**
     * Each listener gets its own event carrying the caller's id in misc and the button index in
     * misc2.
     */
    public void fireStateChanged(int bt, int who) {
        for (int i = 0; i < enableListenerArray.size(); i++) {
            StateChangeListener l = (StateChangeListener) enableListenerArray.elementAt(i);
            StateChangeEvent ev = new StateChangeEvent(this);
            ev.misc = who;
            ev.misc2 = bt;
            l.stateChanged(ev);
        }
    }

    public void closeApp() {
        if (ap != null) {
            ap = null;
        }
        removeListeners();
        dispose();
    }


    /**
     * Matches the event source against the panel's buttons by identity, and only index 0 counts as
     * OK: with labels {OK, Cancel}, pressing Cancel gives selBtn 1 and getOk false. Hiding the
     * dialog afterwards releases the blocked constructor.
     */
    public void valueChanged(ValueChangeEvent e) {

        for (int n = 0; n < ap.bt.length; n++) {
            if (e.getSource() == ap.bt[n]) {
                selBtn = n;
                ap.OK = (n == 0);
                okSelected = ap.OK;
                fireStateChanged(selBtn, who);
                LogBase.staticLog(LogBase.LogLevel.INFO, "Button " + n + " pressed", this.getClass());
            }
        }
        setVisible(false);
    }


    public static void main(String[] args) {
        JFrame j = new JFrame();
        String[] tT = {"1.Zeile ist kurz", "2. Zeile ist auch kurz", "", "4.Zeile  ist laaaaaaaaaaaaaang und noch vieelllll mehr lkjgsdljksfd  sdhsfdöljhsfdöhsfdjjksfdhsdjkhjöksdhjöksdhjk Ende"};
        String[] text = {"OK", "Cancel"};
        HawkLandF lf = new HawkLandF("mm", 1);
        lf.setDimForUipane();
        new AlertDialog(j, lf, "test window", text, tT, 0, true);
        System.out.println("Dialog ended!");
    }
}
