/*
 * Shows a ProcessBar in a dialog centred on the parent frame. The bar advances by itself on a
 * background thread in fixed steps, or is pushed by updateProgress, updateBar and an inner
 * file-size poller. A positive duration starts the timed run from the constructor; otherwise the
 * bar jumps straight to 99. run() sleeps timeconstant seconds, adds diff to percent while holding
 * the pbar lock, and refreshes whenever the bar has moved at least one point. At 100, or on a stop
 * request, it enables the bar and clears proThread, which ends the loop. stop() ends both the
 * timed thread and the file poller.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ProgressWindow extends JDialog implements Runnable, ProgressCallbackListener {

    Window wi;
    /**
     * Each loop checks that it is still this thread; setting the field to null ends run() after
     * its current sleep.
     */
    private volatile Thread proThread = null;
    int x, y, parent_w, parent_h, fonth, pah, paw, textHeight;
    final int DefFont = 12;
    int dauer;
    int intervall;
    int timeZone = 0;
    ProcessBar pbar;
    GLF glf;
    final int LIMIT = 0;
    Dimension size;
    /**
     * Guards updateProgress so that a call arriving while another is still running is dropped
     * rather than queued.
     */
    public volatile boolean isBusy = false;
    lookitup look;

    public ProgressWindow(JFrame dw, GLF glf, String tit, int duration, int intervall) {
        this(dw, glf, tit, duration, intervall, true);
    }

    public ProgressWindow(JFrame dw, GLF glf, String tit, int duration, int intervall, boolean con) {
        super(dw, tit, con);
        this.dauer = duration;
        this.intervall = intervall;
        timeZone = 0;
        this.glf = glf;
        Point p;
        try {
            // A parent that is not on screen throws here, so the dialog falls back to the screen
            // origin and an assumed 600 by 400 parent.
            p = dw.getLocationOnScreen();
            parent_w = dw.getSize().width;
            parent_h = dw.getSize().height;
        } catch (IllegalComponentStateException e) {
            p = new Point(0, 0);
            parent_w = 600;
            parent_h = 400;
        }
        x = p.x;
        y = p.y;
        super.setLocation(x, y);
        JPanel pane = new JPanel();
        pbar = new ProcessBar(timeZone, glf, this);
        pbar.validate();
        pane.add(pbar);
        getContentPane().add(pane);
        setTitle(tit);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {

                // Whichever branch runs, the final dispose() closes the dialog.
                if (ProgressWindow.this.dauer > 0) {
                    if (ProgressWindow.this.pbar.getPercentDone() > 99.9) {
                        dispose();
                    }
                } else if (ProgressWindow.this.dauer <= 0) {
                    dispose();
                }
                dispose();
            }
        });
        relocate();
        pbar.setEnable(false);
        pbar.setValues();
        startProgress();
    }

    public java.awt.Dimension getMinimumSize() {
        return size;
    }

    public java.awt.Dimension getPreferredSize() {
        return getMinimumSize();
    }

    /**
     * The size is the bar's minimum plus 10 by 30 pixels for the frame. The dialog's top-left
     * corner is moved by half the size difference so that it sits centred on the parent.
     */
    public void relocate() {
        if (pbar != null) {
            int w = pbar.getMinimumSize().width + 10;
            int h = pbar.getMinimumSize().height + 30;
            size = new Dimension(w, h);
            int q = parent_w - w;
            int r = parent_h - h;
            super.setLocation(x + q / 2, y + r / 2);
        }
        pack();
    }

    public void quitProgress() {
        if (pbar != null) {
            if (dauer > 0) {
                // requestToStop makes the running thread set percent to 100 and stop on its next
                // tick.
                pbar.requestToStop = true;
                pbar.resetBar();
            }
        }
        setVisible(false);
        dispose();
    }

    public void setFinishTime() {
        pbar.setFinishTime();
    }

    public void updateProgress(double val) {
        // The check-and-set of isBusy is under the lock; the reset at the end is not, and relies
        // on the field being volatile.
        synchronized (this) {
            if (isBusy == true) {
                return;
            }
            isBusy = true;
        }
        pbar.updateBar(val);
        if (isVisible() == true) {
            pack();
        }
        isBusy = false;
    }

    public void startProgress() {
        if (dauer > 0) {
            startBar(dauer, intervall);
        } else {
            // Without a duration there is no timed advance, and getPercentDone reports 100.
            pbar.updateBar(99);
        }
    }

    public double getPercentDone() {
        if (dauer > 0) {
            return pbar.getPercentDone();
        }
        return 100d;
    }

    public void stopProgress() {
        if (pbar != null) {
            if (dauer > 0) {
                if (pbar.timer != null) {
                    pbar.timer.cancel();
                }
                stop();
            }
        }
    }

    public void continueProgress() {
        if (pbar != null) {
            if (dauer > 0) {
                start();
            }
        }
    }

    public void startBar(int timesec, int interval) {
        if (timesec <= 0) {
            timesec = 2;
        }
        pbar.resetBar();
        // The division is done on ints before 0.5 is added, so the 0.5 is lost. timesec 10 and
        // interval 3 give 3 steps of about 33.3 percent each. An interval of 0 throws
        // ArithmeticException.
        int tmp = (int) (0.5 + (timesec / interval));
        if (tmp <= 0) {
            tmp = 2;
        }
        pbar.diff = 100.0 / tmp;
        pbar.timeconstant = interval;
        pbar.gesamtZeit = timesec;
        pbar.setValues();
        start();
    }

    public void refresh() {
        pbar.setValues();
        pbar.ca.repaint();
        relocate();
    }

    public void start() {
        // A Thread can be started only once. A repeat call while proThread is set throws
        // IllegalThreadStateException, which is swallowed here, so only the reset and refresh take
        // effect. After stop() clears the field, a new thread is created.
        if (proThread == null) {
            proThread = new Thread(this, " ProgressWindow");
        }
        pbar.requestToStop = false;
        pbar.updateBar(pbar.percent);
        try {
            proThread.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        proThread = null;
        if (look != null) {
            look.stop();
        }
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        // The & evaluates both operands. percent is read without the pbar lock here, while it is
        // updated under that lock below.
        while ((proThread == thisThread) & (pbar.percent < 100)) {
            try {
                Thread.sleep(1000 * pbar.timeconstant);
            } catch (InterruptedException e) { }
            synchronized (pbar) {
            pbar.percent = pbar.percent + pbar.diff;
            if ((pbar.percent >= 100) || (pbar.requestToStop == true)) {
                pbar.percent = 100;
                if (look != null) {
                    look.stop();
                }
                // old is the percent at the last refresh, and it drives the one-point threshold
                // below.
                pbar.old = 98;
                pbar.setValues();
                pbar.setEnable(true);
                stop();
            } else if (pbar.percent - pbar.old >= 1) {
                pbar.setValues();
                pbar.old = pbar.percent;
            }
            }
            pack();
        }
    }

    class lookitup implements Runnable {

        Thread update = null;
        int delay;
        long total;
        File f;

        public lookitup(int sekunden, long total, File datei) {
            delay = sekunden;
            f = datei;
            this.total = total;
        }

        public void start() {
            if (this != null) {
                // Halts the timed advance so that only the file size drives the bar while this
                // poller runs.
                stopProgress();
            }
            try {
                if (update == null) {
                    update = new Thread(this, " update thread");
                }
                if (update != null) {
                    update.start();
                }
            } catch (IllegalThreadStateException ex) {
                update = new Thread(this, " update thread");
                update.start();
            }
        }

        public void stop() {
            if (pbar != null) {
                if (dauer > 0) {
                    pbar.setEnable(true);
                }
            }
            update = null;
        }

        @SuppressWarnings("static-access")
        public void run() {
            Thread thisThread = Thread.currentThread();
            while (update == thisThread) {
                try {
                    if (update != null) {
                        Thread.currentThread().sleep(delay * 1000);
                    } else {
                        System.out.println("Error: Thread is null !");
                    }
                } catch (InterruptedException e) { }
                long done = f.length();
                // The bar shows the file's length as a share of total. At a total of 2000 and a
                // length of 1500, it shows 75. At 99 or more it is capped at 99 and polling ends.
                double percent = 100d * done / total;
                if (percent >= 99) {
                    updateProgress(99);
                    stop();
                } else {
                    updateProgress(percent);
                }
            }
        }
    }

    @Override
    public void updateBar(double val) {
        // External values are capped at 99. Reaching 99 also ends the timed thread and the file
        // poller.
        if (val >= 99) {
            updateProgress(99);
            stop();
        } else {
            updateProgress(val);
        }
    }

    public void setIndeterminate(boolean b, String t) {
        pbar.setIndeterminate(b, t);
    }
}
