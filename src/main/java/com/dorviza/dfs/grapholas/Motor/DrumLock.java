/*
 * Shows a modal progress dialog that locks the drum by driving a servo, then unlocks it when the
 * user closes the dialog. The constructor builds the UI and calls startLock, which hands this
 * dialog to a ProgressWork as its ProgressInterface. doWork puts the dialog into a wait state and
 * runs lockDrum, which sends a pservo command with the lock angle taken from the parent
 * MotorDialog's properties. The OK button stays disabled until that attempt ends. OK or closing
 * the window then sends the unlock command and disposes the dialog.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DrumLock extends JDialog implements ProgressInterface {

    /**
     * Must be a MotorDialog, because lockDrum casts it to one to read the lock angle.
     */
    JFrame parnt;
    JPanel pane;
    JButton ok;
    JProgressBar bar;
    ProgressWork sw;
    EnvironmentObject evo;

    public DrumLock(JFrame f, EnvironmentObject evo) {
        // The dialog is modal, so setVisible(true) at the end of the constructor blocks until
        // doQuit disposes it.
        super(f, evo.blang.getText(841) + "...", true);
        parnt = f;
        this.evo = evo;
        bar = new JProgressBar(0, 100);
        bar.setValue(0);
        bar.setStringPainted(true);
        bar.setString(evo.blang.getText(841) + "...");
        ok = new JButton(evo.blang.getText(18));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The result of unlockDrum is ignored, so the dialog closes even if the unlock
                // fails.
                unlockDrum();
                doQuit();
            }
        });
        // Closing through the window frame also sends the unlock command before doQuit, the same
        // as OK.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WDListener());
        setUi();
        pack();
        // The argument is ignored and the dialog is centred over parnt; pack() must run first so
        // the dialog's size is known.
        setNewLocation(new Point(0, 0));
        // The lock is started before setVisible because the modal setVisible blocks the
        // constructor.
        startLock();
        setVisible(true);
    } // end of constructor

    private void setUi() {
        // com.jgoodies.forms.layout
        FormLayout layout = new FormLayout(
                "R:pref, 20dlu",
                "p, 15dlu,p, 5dlu, p, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        int row = 1;
        // --------------------------------------
        builder.add(bar, cc.xy(1, row));
        // --------------------------------------
        row += 2;
        builder.add(new JLabel(evo.blang.getMessage(610)), cc.xy(1, row));

        pane = new JPanel();
        pane.setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p.add(ok);
        // Enabled again only at the end of lockDrum, whether or not the lock succeeded.
        ok.setEnabled(false);

        pane.add("North", builder.getPanel());
        pane.add("South", p);
        getContentPane().add(pane);
    }

    private boolean lockDrum() {
        boolean ok = true;
        // Throws ClassCastException if the parent frame is not a MotorDialog.
        MotorDialog m = (MotorDialog) parnt;
        System.out.println("Now locking Drum...");
        String ton = "";
        String t = "";
        boolean test = false;
        if (test) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
        }
        try {
            // The string t is built only for logging and for the error message; the actual call
            // passes the program name and its arguments separately. For example, lockAngle 90
            // gives " -d1 -c -p 90:3:10.0".
            t = "pservo -d1 -c -p " + m.mProps.lockAngle + ":3:10.0";
            System.out.println(t);
            ton = new NilsC(null).cscj("pservo", " -d1 -c -p " + m.mProps.lockAngle + ":3:" + "10.0");
            System.out.println("retur values=" + ton);
            // A null reply counts as success, because ok stays true; only a reply starting with
            // "!" or an exception counts as failure.
            if (ton != null) ok = !ton.startsWith("!");
        } // try
        catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        if (!ok) { // error !
            bar.setIndeterminate(false);
            // On failure the bar stops spinning and shows 50, and message 612 reports the command
            // and the reply, which is "" if cscj threw.
            bar.setValue(50);
            String txt[] = new String[2];

            txt[0] = evo.blang.getMessage(612) + " \n" + t + " = " + ton;
            JOptionPane.showMessageDialog(m, txt[0]);
        } // if
        // doWork ignores the returned flag; only the message box reports failure.
        this.ok.setEnabled(true);
        return ok;
    } // end of lockDrum

    private boolean unlockDrum() {
        boolean ok = true;
        System.out.println("Now un-locking Drum...");
        try {
            String ton = new NilsC(null).cscj("pservo", " -S");
            System.out.println("retval=" + ton);
            // The same rule as lockDrum applies: null means success and a leading "!" means
            // failure.
            if (ton != null) ok = !ton.startsWith("!");
        } // try
        catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    } // end of unlockDrum

    public void setNewLocation(Point pp) {
        int parent_w, parent_h;
        Point p = new Point(0, 0);
        try {
            // Throws IllegalComponentStateException when the parent is not showing, and p then
            // stays at (0,0). For example, a parent of 800x600 at (100,50) and a dialog of 300x150
            // give (350,275).
            p = parnt.getLocationOnScreen();
            parent_w = parnt.getSize().width;
            parent_h = parnt.getSize().height;
            p.x += (parent_w - this.getSize().width) / 2;
            p.y += (parent_h - this.getSize().height) / 2;
        } catch (IllegalComponentStateException ic) {
        }

        int x = p.x;
        int y = p.y;
        super.setLocation(x, y);
    }// end of setNewLocation

    // ####################################################
    class WDListener extends WindowAdapter {
        public void windowClosing(WindowEvent ev) {
            if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
                // Closing through the window frame also sends the unlock command before doQuit,
                // the same as OK.
                unlockDrum();
                doQuit();
            }
        }
    }

    public void doQuit() {
        System.out.println("doQuit()");
        dispose();
    }

    /**
     * starts the locking work through a ProgressWork
     */
    public void startLock() {
        sw = new ProgressWork(parnt, this, evo.glf, 1);
        sw.init(false, 0, 100, evo.blang.getText(592), evo.blang.getText(419), null);
        try {
            // If startWork throws, doWork never runs and OK stays disabled, so only closing the
            // window ends the dialog.
            sw.startWork(); // starts doWork here..
        } catch (Exception ex) {
            System.out.println("Failed !");
        }
    }

    /*
    ##
    ## since we are a ProgressInterface........
    ##
     */

    public void doWork() {
        System.out.println("DoWork!");
        updateWork(20);
        // The bar spins and the cursor waits while the servo command runs.
        bar.setIndeterminate(true);
        this.getContentPane().setEnabled(false);
        Cursor cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        this.getContentPane().setCursor(cu);
        pane.setCursor(cu);
        lockDrum();
    } // end of doWork

    /**
     * the ProgressInterfaces method to re-enable any disabled GUI-Elements
     */
    public void finishWork() {
        System.out.println("finishWork!");
        this.getContentPane().setEnabled(true);
        Cursor cu = Cursor.getDefaultCursor();
        this.getContentPane().setCursor(cu);
        pane.setCursor(cu);
        bar.setIndeterminate(false);
        // The progress bar is hidden completely once the work ends.
        bar.setVisible(false);
    } // end of... finishWork

    // ============= leere routinen ===================
    public void updateWork(int i) {
    } // end of updateWork

    public void doAbort() {
    } // end of doAbort

    public void resetSecondBar() {}

    public void selectSecondBar(String txt) {}
} // end of DrumLock
