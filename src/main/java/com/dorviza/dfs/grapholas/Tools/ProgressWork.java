/*
 * Runs a ProgressInterface's doWork on its own thread while a MyProgressMonitor shows up to two
 * bars. init must be called before startWork, which otherwise throws. startWork also starts the
 * monitor's timer in timed mode. When doWork returns, stop() calls finishWork, closes the monitor
 * and drops both references. Abort requests are passed to the ProgressInterface, and setValue
 * throttles updates for each bar separately.
 */
package com.dorviza.dfs.grapholas.Tools;

import javax.swing.JFrame;

public class ProgressWork implements Runnable, AbortInterface {

    ProgressInterface pi;
    MyProgressMonitor mpm;
    /**
     * Created once in the constructor; Thread.start succeeds only once, so each instance runs its
     * work a single time.
     */
    Thread doWork = null;
    GLF glf;
    JFrame parent;
    int no;
    boolean mode = false;
    public int selectedBar = 0;
    /**
     * Last value forwarded for bar 0; old2 holds the same for bar 1. init resets both to 0.
     */
    public int old1;
    public int old2;

    public ProgressWork(JFrame parent, ProgressInterface pi, GLF glf, int no) {
        this.pi = pi;
        this.glf = glf;
        this.no = no;
        this.parent = parent;
        doWork = new Thread(this);
    }

    public void init(boolean mode, int time, int interval, String tit, String messg, String abortMessage) {
        old1 = 0;
        old2 = 0;
        this.mode = mode;
        mpm = new MyProgressMonitor(parent, this, glf, time, interval,
                mode, tit, messg, abortMessage, no);
    }

    public void setIndeterminate(boolean b) {
        mpm.setIndeterminate(b);
    }

    public void toFront() {
        mpm.toFront();
    }

    public void setNote(String note) {
        if (mpm != null) {
            mpm.setNote(note);
        }
    }

    public void changeTime(int time) {
        mpm.changeTime(time);
    }

    public void startWork() throws Exception {
        if (mpm == null) {
            throw new Exception("Not initialised Exception, run init() first!");
        }
        if (mode) {
            mpm.startTimer();
        }
        doWork.start();
    }

    public void stop() {
        pi.finishWork();
        if (mpm != null) {
            mpm.close();
        }
        doWork = null;
        mpm = null;
    }

    public void run() {
        pi.doWork();
        stop();
    }

    public void doAbort() {
        pi.doAbort();
    }

    public void resetBar(int w) {
        setSelectedBar(w);
        setValue(0);
    }

    public void setSelectedBar(int w) {
        setSelectedBar(w, null);
    }

    /**
     * The index is clamped to 0 or 1, and forced to 0 when fewer than two bars were requested. A
     * null note is still passed on to setNote.
     */
    public void setSelectedBar(int w, String note) {
        if (w < 0) {
            w = 0;
        }
        if (w > 1) {
            w = 1;
        }
        if (no < 2) {
            w = 0;
        }
        selectedBar = w;
        setNote(note);

    }

    public int getSelectedBarIndex() {
        return selectedBar;
    }

    public void setValue(int n) {
        setValue(n, selectedBar);
    }

    /**
     * A value is forwarded only when it rises by more than 3: from 0, a value of 3 is skipped and
     * 4 is sent. A value of 0 is always forwarded, so a reset restarts either bar.
     */
    public void setValue(int v, int who) {
        // Values are dropped when no monitor exists and when who is anything other than 0 or 1.
        if (mpm != null) {
            if (who == 0) {
                int diff = v - old1;
                if ((diff > 3) | (v == 0)) {
                    old1 = v;
                    mpm.setValue(v, who);
                }
            } else if (who == 1) {
                int diff = v - old2;
                if ((diff > 3) | (v == 0)) {
                    old2 = v;
                    mpm.setValue(v, who);
                }
            }
        }
    }
}
