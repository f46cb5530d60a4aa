/*
 * A non-modal debugging dialog, owned by a MotorDialog, that shows motor command traffic. Each
 * received status code is queued in the left list until a reply removes the oldest entry, while
 * the right list logs sent commands and replies with a timestamp. A state-machine panel mirrors
 * the owner's ids, axis, status and positioning lamps whenever updateStateMachine is called. The
 * Stop, Go and Slow buttons set the halt and langsam flags: halt parks the thread calling put in a
 * sleep loop, and langsam delays each reply in get by two seconds.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Tools.BorderPanel;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class QueueDebug extends Dialog implements ActionListener {

    Color bg,  fg, tbg, bbg1, bbg2, xbg,  ybg;//background,foreground
    int no;
    MotorDialog md;
    Font font;
    Label la, la1, la2, st1, st2, st3, st4, st5, st6, st7, st8, st9, st10, st11, axis, f_id, p_id, r_id, rem_id, stopId, mStatus;
    List ta, ta1;
    LampCanvas ca2, ca1, ca;
    Button stop, go, slow, clear;
    /**
     * Written by the button handlers on the AWT event thread and read by whichever thread calls
     * put and get, hence volatile.
     */
    volatile boolean halt = false, langsam = false;
    String la_text = "Queue. Last:";
    GregorianCalendar greg;
    SimpleDateFormat datef;
    long startmillis;
    /**
     * Placeholder shown when a value is absent; its padded width also reserves label space before
     * pack.
     */
    String dummy = "                        .";
    /**
     * Holds the "olamp_on.gif" image at index 0 and "olamp_off.gif" at index 1, as loaded in the
     * constructor; getStateMachine needs it filled before building the lamps.
     */
    Image[] im;

    public QueueDebug(Frame dw, String text) {
        super(dw, text, false);
        // The owner must be a MotorDialog, otherwise this cast throws ClassCastException; md
        // supplies the colours, ids and code translations used throughout.
        md = (MotorDialog) dw;

        String[] images = {"olamp_on.gif", "olamp_off.gif"};
        // Loaded before getStateMachine runs, because each LampCanvas takes its size from these
        // images.
        im = Converter.loadResourceImages(this, images);
        super.setLocation(0, 10);
        font = new Font("Helvetica", Font.PLAIN, 10);
        halt = false;
        langsam = false;
        int row = 0, ygap = 2;
        greg = new GregorianCalendar();
        datef = new SimpleDateFormat("HH:mm:ss");
        BorderPanel pane = new BorderPanel();
        pane.setFont(font);
        pane.setLayout(new BorderLayout());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // for background
        bg = new Color(md.mProps.Motbgcol);
        fg = new Color(md.mProps.Motfgcol);
        tbg = new Color(md.mProps.Mottbgcol);
        bbg1 = new Color(md.mProps.Mokcol);
        bbg2 = new Color(md.mProps.Mcancol);
        xbg = tbg;
        Panel top = new Panel();
        top.setBackground(bg);
        top.setForeground(fg);
        top.setLayout(gridbag);
        // base value   
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        int xgap = 5;
        c.gridx = 0;
        c.gridy = row;
        la2 = new Label(la_text, Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(la2, c);
        top.add(la2);
        row++;
        c.gridx = 0;
        c.gridy = row;
        // The trailing padding widens the label at pack time; get later replaces the text with the
        // last answered code.
        la = new Label("                           .", Label.LEFT);// num may be changed
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(la, c);
        top.add(la);
        c.anchor = GridBagConstraints.NORTH;
        c.gridx = 0;
        c.gridy = row + 1;
        // The pending queue: put appends one entry per received code and get removes the oldest.
        ta = new List(15, false);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(ta, c);
        top.add(ta);
        c.gridx = 1;
        c.gridy = row;
        la1 = new Label("Communication:                         .", Label.LEFT);// num may be changed
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(la1, c);
        top.add(la1);
        c.gridx = 1;
        c.gridy = row + 1;
        ta1 = new List(40, false);
        // The long seed line makes the initial log width roomy enough for timestamped entries.
        ta1.add("Communication:                                                          |");
        // REMAINDER lets the log take the rest of the grid, so it spans the rows added below it.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(ta1, c);
        top.add(ta1);

        Panel bts = new Panel();
        row += 2;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        BorderPanel pa = getStateMachine();
        pa.setFont(font);
        gridbag.setConstraints(pa, c);
        top.add(pa);
        stop = new Button("Stop");
        c.insets = new Insets(ygap, 0, 0, xgap);
        bts.add(stop);
        stop.addActionListener(this);
        go = new Button("Go");
        bts.add(go);
        go.addActionListener(this);
        slow = new Button("Slow");
        bts.add(slow);
        slow.addActionListener(this);
        // bts is added again to the South of pane a few lines later, and an AWT component has only
        // one parent, so it ends up only in South.
        top.add(bts);
        clear = new Button("Clear");
        bts.add(clear);
        clear.addActionListener(this);
        pane.add("North", top);
        pane.add("South", bts);
        add(pane);

        pack();

        // Sets the initial button states while both flags are false: Go disabled, Stop and Slow
        // enabled.
        setValues();
        startmillis = new Date().getTime();
    }

    /**
     * Builds rows of a caption label next to a value label, each value starting as dummy, followed
     * by a row of positioning lamps; it also reassigns the bg and xbg fields.
     */
    public BorderPanel getStateMachine() {
        BorderPanel pane = new BorderPanel();
        pane.setFont(font);
        pane.setText("State Machine:");

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // This second font call overrides the one made just above.
        pane.setFont(md.mProps.font);
        bg = new Color(md.mProps.Motbgcol);
        pane.setBackground(bg);					// background of Motor Dialog
        pane.setForeground(fg);
        xbg = tbg;
        pane.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        int xgap = 5;
        int ygap = 2;
        int row = 0;
        c.gridx = 0;
        c.gridy = row;
        st7 = new Label("Status     :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st7, c);
        pane.add(st7);
        c.gridx = 1;
        c.gridy = row;
        mStatus = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(mStatus, c);
        pane.add(mStatus);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st1 = new Label("RunId      :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st1, c);
        pane.add(st1);
        c.gridx = 1;
        c.gridy = row;
        r_id = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(r_id, c);
        pane.add(r_id);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st4 = new Label("RemoveId   :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st4, c);
        pane.add(st4);
        c.gridx = 1;
        c.gridy = row;
        rem_id = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(rem_id, c);
        pane.add(rem_id);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st2 = new Label("FocusId    :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st2, c);
        pane.add(st2);
        c.gridx = 1;
        c.gridy = row;
        f_id = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(f_id, c);
        pane.add(f_id);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st3 = new Label("PowerId    :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st3, c);
        pane.add(st3);
        c.gridx = 1;
        c.gridy = row;
        p_id = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(p_id, c);
        pane.add(p_id);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st6 = new Label("StopCode   :", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st6, c);
        pane.add(st6);
        c.gridx = 1;
        c.gridy = row;
        stopId = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(stopId, c);
        pane.add(stopId);
        row++;
        c.gridx = 0;
        c.gridy = row;
        st5 = new Label("Actual Axis:", Label.LEFT);
        c.insets = new Insets(ygap, 0, 0, xgap);
        gridbag.setConstraints(st5, c);
        pane.add(st5);
        c.gridx = 1;
        c.gridy = row;
        axis = new Label(dummy, Label.LEFT);
        c.insets = new Insets(0, 0, 0, xgap);
        gridbag.setConstraints(axis, c);
        pane.add(axis);
        row++;
        c.gridx = 0;
        c.gridy = row;
        // ca and the panel ap are both placed at gridx 0 in the same last row, and ap spans the
        // remaining columns.
        ca = new LampCanvas(im[1], im[0]);
        gridbag.setConstraints(ca, c);
        pane.add(ca);
        Panel ap = new Panel();
        ap.setFont(font);
        c.gridx = 0;
        c.gridy = row;
        st10 = new Label("Moving: Focus");
        c.insets = new Insets(0, 0, 0, xgap);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(ap, c);
        ap.add(st10);
        // The arguments are swapped against the parameter names, so with update's inverted test a
        // true state shows the on image and false shows the off image.
        ca1 = new LampCanvas(im[1], im[0]);
        ap.add(ca1);
        st9 = new Label("     Across");
        ap.add(st9);
        ca2 = new LampCanvas(im[1], im[0]);
        ap.add(ca2);
        pane.add(ap);
        return pane;
    }

    /**
     * Copies the owner's current values into the value labels, showing dummy for anything unset:
     * null ids, a stopID of zero or less, a negative axis or a negative model status.
     */
    public void updateStateMachine() {
        // Strings
        if (md.focusId != null) {
            f_id.setText(md.focusId);
        } else {
            f_id.setText(dummy);
        }
        if (md.getRunId() != null) {
            r_id.setText(md.getRunId());
        } else {
            r_id.setText(dummy);
        }
        if (md.powerId != null) {
            p_id.setText(md.powerId);
        } else {
            p_id.setText(dummy);
        }
        if (md.removeId != null) {
            rem_id.setText(md.removeId);
        } else {
            rem_id.setText(dummy);
        }
        if (md.stopID > 0) {
            stopId.setText(Integer.toString(md.stopID));
        } else {
            stopId.setText(dummy);
        }
        if (md.actualAxis >= 0) {
            // A non-negative axis that matches none of the three known commands is shown as
            // "Invalid" instead of being blanked.
            switch (md.actualAxis) {
                case Gravd_Commands.ENGRAVER:
                    axis.setText("ENGRAVER");
                    break;
                case Gravd_Commands.SCANNER:
                    axis.setText("SCANNER");
                    break;
                case Gravd_Commands.FOCUS:
                    axis.setText("FOCUS");
                    break;
                default:
                    axis.setText("Invalid");
            }
        } else {
            axis.setText(dummy);
        }
        if (md.model.getMStatus() >= 0) {
            mStatus.setText(md.translateMStatus(md.model.getMStatus()));
        } else {
            mStatus.setText(dummy);
        }
        // The Across lamp follows the ENGRAVER axis and the Focus lamp follows the FOCUS axis.
        ca2.setState(md.getPositioning(Gravd_Commands.ENGRAVER));	// Across
        ca1.setState(md.getPositioning(Gravd_Commands.FOCUS));	// Focus
    }

    /**
     * Pauses the next call to put exactly as the Stop button does, and refreshes the button
     * states.
     */
    public void setStopped() {
        halt = true;
        setValues();
    }

    /**
     * ADC values and progress statuses are dropped here and in get, so they neither queue nor
     * pause, and the queue stays aligned with the replies.
     */
    public void put(ReadObject m) {
        int c = m.getCode();
        if (c == Gravd_Commands.STS_ADCVALUES) {
            return;
        }
        if (c == Gravd_Commands.STS_IPROGRESS || c == Gravd_Commands.STS_APROGRESS) {
            return;
        }
        ta.add(md.eeh.translateCode(c));
        // wait until go
        while (halt) {
            try { Thread.sleep(100); } catch (InterruptedException ex) { }
        }
    }

    /**
     * Logs an outgoing command with a ">" prefix followed by its parameter; ADC value requests are
     * skipped to keep the log readable.
     */
    public void putSended(int code, String param) {
        if (code == Gravd_Commands.CMD_ADC_VALUES) {
            return;
        }
        addComItem(">" + md.eeh.translateCode(code) + ", " + param);
    }

    public void get(ReadObject m) {
        int c = m.getCode();
        if (c == Gravd_Commands.STS_ADCVALUES || c == Gravd_Commands.STS_IPROGRESS || c == Gravd_Commands.STS_APROGRESS) {
            return;
        }
        // slow mode: delay each reply
        if (langsam) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }
        }
        // The text is "<" plus the translated code, then each non-null result cell except "End",
        // each followed by a space; for example, a result of [[1, "End"], [null, "x"]] gives
        // "<NAME 1 x ".
        String tmp = "<" + md.eeh.translateCode(c) + " ";
        Vector p = m.getResult();
        for (int n = 0; n < p.size(); n++) {
            Vector line = (Vector) p.elementAt(n);
            for (int z = 0; z < line.size(); z++) {
                Object o = line.elementAt(z);
                if (o == null) {
                } else if (o.toString().equals("End")) {
                } else {
                    tmp += (o.toString() + " ");
                }
            }
        }
        addComItem(tmp);
        // Each reply dequeues only the oldest entry; when the queue is empty, la keeps its
        // previous text.
        if (ta.getItemCount() > 0) {
            ta.remove(0);
            la.setText(md.eeh.translateCode(c));
        }
    }

    /**
     * Prefixes the entry with local time as HH:mm:ss plus tenths of a second; for example, millis
     * ending in 12345 gives m ending in 12, i = 345 and i/100 = 3, so the prefix ends ",3".
     */
    private void addComItem(String tmp) {
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));
        long m = millis / 1000;
        int i = (int) (((millis - m * 1000)));
        wert += ("," + Integer.toString(i / 100));
        ta1.add(wert + tmp);
        int count = ta1.getItemCount();
        // Scrolls the list so that the newest entry is visible.
        ta1.makeVisible(count - 1);	// last entry
    }

    public void setStrings() {
        // Overwrites the last-code label with localized text number 218.
        la.setText(md.evo.blang.getText(218));
    }

    public void setUnitLabel() {
    }

    /**
     * Go is enabled while paused or slowed, Stop only while running, and Slow only when not
     * already slowed; after pressing Slow, Go and Stop are enabled and Slow is disabled.
     */
    public void setValues() {
        go.setEnabled(halt | langsam);
        stop.setEnabled(!halt);
        slow.setEnabled(!langsam);
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == stop) {
            halt = true;
        } else if (ev.getSource() == go) {
            // Go clears both the pause and the slow mode at once.
            halt = false;
            langsam = false;
        } else if (ev.getSource() == slow) {
            langsam = true;
        } else if (ev.getSource() == clear) {
            // Clears only the communication log; the pending queue in ta is kept.
            ta1.removeAll();
        }
        setValues();
    }

    /**
     * LampCanvas 
     */
    class LampCanvas extends Canvas {

        Image on, off;
        int w, h;
        boolean state;

        /**
         * The lamp's size is fixed from the first image's dimensions at construction.
         */
        public LampCanvas(Image o, Image of) {
            on = o;
            off = of;
            state = false;
            w = o.getWidth(this);
            h = o.getHeight(this);
            setSize(w, h);
        }

        /**
         * Stores the new state and calls repaint, which draws the matching image.
         */
        public void setState(boolean st) {
            state = st;
            repaint();
        }

        public void paint(Graphics g) {
            // Delegating to update means painting never clears the background, because update is
            // overridden below.
            update(g);
        }

        public void update(Graphics g) {
            // A false state draws the image held in on, and true draws off.
            if (!state) {
                g.drawImage(on, 0, 0, this);
            } else {
                g.drawImage(off, 0, 0, this);
            }
        }
    }

    /**
     * Diese Klasse realisiert die WindowAdapter - Aufraeume-Prozedur
     */
    class WDListener extends WindowAdapter {

        /**
         * Clears halt first so a thread parked in put resumes, then hides the dialog.
         */
        public void windowClosing(WindowEvent ev) {
            halt = false;
            if (WindowEvent.WINDOW_CLOSING == ev.getID()) {
                setVisible(false);
            }
        }

        public void windowIconified(WindowEvent ev) {
        }
    }
}
