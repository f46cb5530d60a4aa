/*
 * Shows prioritised, timed status messages in a Swing label, with a ring-buffer queue for messages
 * that must wait. setMessage decides, under the object lock, whether a message replaces the
 * current one through a pending request or goes into the queue. A background thread, started on
 * first use, wakes every 500 ms. When the display time runs out, it either shows the pending
 * request or hides the label and shows the next queued entry. Label changes are posted to the
 * event thread, and the queue and state fields are changed only while holding the object monitor.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.event.ComponentAdapter;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class Message extends ComponentAdapter implements Runnable {

    /**
     * Priority of the message on display, or -1 while the label is hidden; a value of 0 locks the
     * display so that later messages are queued.
     */
    private int old = -1;
    private JLabel Msgs;
    private Color mfg1, mfg2;
    private int Delay = 1;
    /**
     * Half-second ticks left before the thread next shows or hides; setting it to 0 makes the
     * thread act on the next tick.
     */
    private int Tcount = 1; // Zeit bis zum Monoflop setzten des Labels

    String me;
    private boolean erase = false;
    /**
     * Queue capacity; the constructor lowers it to 1 when flg is false, so only the newest queued
     * message is kept.
     */
    private int QSIZE = 20;

    private String hist[] = new String[QSIZE];
    private int prio[] = new int[QSIZE];
    private int dely[] = new int[QSIZE];
    private int wpoint, rpoint;
    private boolean empty, full;
    private boolean requestToDisplay = false;
    private String txt;
    private int aDly, aPrio;

    private volatile Thread Mth = null;

    public Message(JLabel p) {
        this(p, Color.red, true, true);
    }

    public Message(JLabel p, Color ac) {
        this(p, ac, true, true);
    }

    public Message(JLabel p, Color ac, boolean flg, boolean era) {
        Msgs = p;
        mfg1 = Msgs.getForeground(); // Werte merken
        mfg2 = ac;
        wpoint = 0;
        rpoint = 0;
        empty = true;
        erase = era;
        full = false;
        if (!flg)
            QSIZE = 1;

    }

    // in = auszugebende Nachricht
    // p = Priorität ab 0. Kleinere oder gleiche Werte verdrängen die aktuelle Nachricht,
    //     größere werden in die Warteschlange geschrieben.
    // Bei 0 wird die Nachricht sofort angezeigt und, falls erase gesetzt ist,
    // die Warteschlange gelöscht.
    // p < 2 wird in der Hervorhebungsfarbe angezeigt.
    // delay = Anzeigedauer der Nachricht in Sekunden.

    public synchronized void setMessage(String in, int p, int delay) {
        if (p < 0)
            p = 0;
        // While a priority-0 message is shown, every other message waits in the queue and any
        // pending request not yet shown is dropped.
        if ((old == 0)) { // Nachricht mit Prio 0 wird angezeigt

            writeQueue(in, p, delay);
            requestToDisplay = false;
            return;
        }
        // Because p is at least 0, p <= old never holds while the display is empty (old is -1), so
        // that case reaches the final branch unless p is 0.
        if (((old != 0) && (p <= old)) || (p == 0)) // Nachrichten mit Prio 0 haben max. Priorität
        {
            if ((p == 0) && erase) // Nachricht löschen
            {
                wpoint = 0; // Schreibzeiger
                rpoint = 0; // Lesezeiger
                empty = true; // Warteschlange löschen
            }

            txt = in;
            aDly = delay;
            aPrio = p;
            requestToDisplay = true;
            Tcount = 0; // Bei 0 muss die Darstellung auf jeden Fall angezeigt werden
            if (Mth == null)
                start();
            return;
        }

        if ((old != -1) && (old != 0)) {
            writeQueue(in, p, delay);

            requestToDisplay = false;
            return;
        }
        Tcount = 0;

        txt = in;
        aDly = delay;
        aPrio = p;
        requestToDisplay = true;
        if (Mth == null)
            start();
    }

    private void displayMessage(String in, int p, int delay) {
        SwingUtilities.invokeLater(() -> {
            Msgs.setText(in);
            Msgs.setVisible(true);
            Msgs.setForeground((p < 2) ? mfg2 : mfg1);
        });
        me = in;
        old = p;
        if (p >= 0)
            Delay = delay;
    }

    private void writeQueue(String in, int p, int delay) {
        prio[wpoint] = p;
        dely[wpoint] = delay;
        hist[wpoint] = in;

        // When the write index catches up with the read index, the read index moves on and the
        // oldest entry is dropped, so with QSIZE 20 at most 19 messages wait.
        if (++wpoint >= QSIZE)
            wpoint = 0;
        if (wpoint == rpoint) // Überlauf
        {
            full = true;
            if (++rpoint >= QSIZE)
                rpoint = 0;
        }
        empty = false;
    }

    private void readQueue() {
        if (!empty) {
            displayMessage(hist[rpoint], prio[rpoint], dely[rpoint]);
            if (++rpoint >= QSIZE)
                rpoint = 0;
            if (rpoint == wpoint)
                empty = true;

            full = false;
        }
    }

    public void start() {
        if (Mth == null)
            Mth = new Thread(this);
        Mth.start();
    }

    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        while (Mth == thisThread) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            synchronized (this) {
                if (--Tcount <= 0) {
                    if (requestToDisplay) {
                        displayMessage(txt, aPrio, aDly); // Bei Grstart nicht verzögert
                        requestToDisplay = false;
                    } else {
                        SwingUtilities.invokeLater(() -> Msgs.setVisible(false));
                        old = -1;
                        me = null;
                        readQueue();
                    }
                    // Delay is in seconds and ticks are 500 ms, so a delay of 3 gives 6 ticks
                    // before the next show or hide.
                    Tcount = 2 * Delay;
                }
            }

        }
    }

    public void stop() {
        Mth = null;
    }
}
