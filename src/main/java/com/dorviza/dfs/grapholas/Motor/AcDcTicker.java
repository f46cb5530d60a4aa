/*
 * Runs a background loop that, every intervall milliseconds, asks the MotorDialog to send an
 * ADC-values request unless serialEBOX is set, and a raw-input request for index 0 while exclusive
 * is set. startTicker records the interval and start launches the thread; stop ends the loop on
 * its next pass.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;

public class AcDcTicker implements Runnable {
    volatile Thread ticThread = null;
    MotorDialog md;
    int intervall;

    public AcDcTicker(MotorDialog md) {
        this.md = md;
    }

    public void startTicker(int intervall) {
        this.intervall = intervall;
        this.start();
    }

    public void start() {

        if (ticThread == null) {
            ticThread = new Thread(this, "ACDCTICKER");
        }

        try {
            ticThread.start();
        } catch (IllegalThreadStateException e) {
            System.out.println("ACDCTICKER: Exception " + e);
            this.stop();
            if (ticThread == null) {
                ticThread = new Thread(this, "ACDCTICKER");
            }
            this.start();
        }
    }

    public void stop() {
        ticThread = null;
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        // The loop ends once stop or a restart replaces ticThread, so an old thread exits after
        // its current sleep.
        while (thisThread == ticThread) {
            try {
                Thread.sleep(intervall);
            } catch (InterruptedException e) {
                ;
            }
            if (!md.serialEBOX) {
                md.sendInfo(Gravd_Commands.CMD_ADC_VALUES, null);
            }
            if (md.exclusive) {
                md.sendInfo(Gravd_Commands.CMD_RAWINPUT, "IDX=0");
            }
        }
    }
}
