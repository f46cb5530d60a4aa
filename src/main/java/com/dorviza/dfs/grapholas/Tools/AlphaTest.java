package com.dorviza.dfs.grapholas.Tools;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/*
 * Uses a timer to step a test Screensaver through its progress,
 * then marks it done, closes it and exits.
 */
public class AlphaTest {
 /**
  * The constructor sets both the initial delay and the delay to 1000. setDelay(6000) changes only
  * the delay, so the first tick comes after 1 s and later ticks every 6 s.
  */
 private static final Timer timer = new Timer(1000, null);
 private static Screensaver f;
 private static final int joblength= 600;

 public static void main(String[] args) {
  timer.setDelay(6000);
    // The Timer fires on the event thread after this queued task has run, so f is already set at
    // the first tick.
    EventQueue.invokeLater(new Runnable() {
     public void run() {
       f = new Screensaver("Testjob", joblength, false, null);
     }
   });
  timer.addActionListener(new ActionListener() {
   private int prz = 0;
    public void actionPerformed(ActionEvent e) {
       f.set(prz);
       prz++;
        // done is called on every tick after 101, close after 150, and exit after 200 ticks,
        // roughly 20 minutes.
        if(prz>101) f.done();
        if(prz>150) f.close();
        if(prz>200) System.exit(0);
    }
   });
   timer.start();
 }
}
