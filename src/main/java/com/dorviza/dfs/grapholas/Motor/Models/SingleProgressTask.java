/*
 * Drives a time-based progress bar and a remaining-time label. setTotalTime has to be set before
 * startProgressBar, which starts a worker thread that adds step seconds to timeDone after each
 * sleep. On each tick the worker updates the label and a percentage capped at 98. It stops when
 * timeDone reaches totalTime or active turns false, and then calls zoneDone, which triggers
 * simulated load or unload actions for zones 1 and 3. The worker reads and updates the shared
 * timing state under this object's lock.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Motor.Components.HawkProgressArea;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

import javax.swing.JLabel;

public class SingleProgressTask
{

   //display only time for progress bar
   MotorDialog md;

   boolean active;

   double totalTime = 0;

   /**
    * This is both the sleep interval and the amount added to timeDone on each tick.
    */
   int step = 2;//in seconds

   int zone;

   Thread currentWorker;

   double timeDone = 0;

   // Components

   HawkProgressArea bar;

   JLabel imageTime;

   public SingleProgressTask(MotorDialog md, HawkProgressArea bar, JLabel imageTime)
   {
      this.md = md;
      this.bar = bar;
      this.imageTime = imageTime;
      this.bar.reset();
   }

   public void reset()
   {
      // Restarts the count at 1 second rather than 0, which matches startProgressBar.
      this.timeDone = 1;
      active = false;

      bar.reset();
   }

   public void setActive(boolean b)
   {
      active = b;
   }


   public void setTotalTime(double imagingTime)
   {
      this.totalTime = imagingTime;
   }

   /**
    * Returns a percentage of totalTime capped at 98; with totalTime 100, a time of 51 gives 51,
    * and 99 gives 98.
    */
   public void setProgress(double time)
   {

      double val = ((time / totalTime) * 100);
      if (val > 98)
      {
         val = 98;
      }

      if (bar != null)
      {
         bar.setValue((int) val);
      }

   }

   /**
    * Each call starts a new thread. active is checked only after each sleep, so stopping takes up
    * to step seconds. zoneDone runs even after a stop. A newer call ends the previous worker
    * without running its zoneDone.
    */
   public synchronized void startProgressBar(int zone)
   {
      this.zone = zone;
      final int workerZone = zone;

      // Starting at 1 means that with totalTime 10 the ticks are 3, 5, 7, 9 and 11; at 11, rest is
      // -1, so the bar is set to 98 and the loop ends.
      timeDone = 1;

      bar.resetRadar();
      bar.setValue(0);
      active = true;

      Thread worker = new Thread()
      {
         @Override
         public void run()
         {

            double rest = totalTime;

            bar.setEnabled(true);

            while (timeDone < totalTime)
            {
               try
               {
                  Thread.sleep(step * 1000);
               } catch (InterruptedException ie)
               {
               }
               synchronized (SingleProgressTask.this)
               {
                  // A worker replaced by a newer call returns here silently.
                  if (currentWorker != this) return;
                  if (!active) break;

                  timeDone += step;
                  rest = (totalTime - timeDone);
               }
               System.out.println("totalTime=" + totalTime + " timeDone=" + timeDone + " rest=" + rest);
               if (rest < 0)
               {
                  rest = 0;
                  bar.setValue(98);

                  break;
               }
               // Remaining seconds are rounded to the nearest second, so 4.6 becomes 5.
               imageTime.setText(ExposeModel.getRemainingTimeString(md.model.isCrystal, "", (int) (rest + 0.5)));

               setProgress(timeDone);

            }
            // Runs on the worker thread, not the Swing event thread.
            zoneDone(workerZone);
         }
      };

      currentWorker = worker;
      worker.start();

   }


   /**
    * Only zones 1 and 3 do anything, and only while one of the simulate flags is set.
    */
   public void zoneDone(int zone)
   {
      switch (zone)
      {

         case 1 ->
         {
            // load plate; only acted on when simulating
            if (md.mProps.simulateCrystalAuto || md.mProps.simulateSemi)
            {
               System.out.println("Load was done!");

               md.sc.doLoadPlateAction();
            }


         }
         case 3 ->
         {
            // unload plate; only acted on when simulating
            if (md.mProps.simulateCrystalAuto || md.mProps.simulateSemi)
            {
               System.out.println("Un-Load was done!");

               md.sc.doUnLoadPlateAction();
            }


         }
         default ->
         {
         }

      }
   }

}
