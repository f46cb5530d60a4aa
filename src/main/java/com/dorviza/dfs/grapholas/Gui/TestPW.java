/*
 * Opens a demo window that drives ProgressWork through the ProgressInterface callbacks. The timer
 * flag selects timed mode or external-update mode when init is called. doWork then loops in 50 ms
 * steps, checking the abort flag that doAbort sets.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TestPW extends JFrame implements ProgressInterface
{
   ProgressWork sw;
   boolean abort=false;
   /**
    * Run length in milliseconds. doWork divides it by its 50 ms tick, giving 360 ticks, about 18
    * seconds.
    */
   int time = 18000;
   boolean timer = true;

   public TestPW()
   {
      super("Enhanced Progress Monitor Demo");
      setSize(400,300);
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

      GLF glf = new GLF(12,"Batang");
      sw= new ProgressWork(this,this,glf,1);

      // Timer mode passes the run length to init. External mode passes 0 and relies on updateWork
      // calls from doWork.
      if (timer)  sw.init(true,time,100,
         "ProgressMonitor","Testing Timer-Mode...", "Abort");
      else        sw.init(false,0,100,
         "ProgressMonitor","Testing External Update-Mode...","Abort");

      try
      {
         abort=false;
         sw.startWork();
      }
      catch (Exception ex) {System.out.println("Failed !");}

      setVisible(true);
   }


   public void updateWork(int v)
   {
      sw.setValue(v);
      // Pushes the same value through both setValue variants of ProgressWork.
      sw.setValue(v,1);
   }

   public void doWork()
   {
      int test=0;
      int dur = time/50;
      double step=0;
      double  count=0;
      // In timer mode step stays 0 and no updates are sent. Otherwise each tick adds 100/360,
      // about 0.28, so count reaches 100 on the last tick.
      if (!timer) {step=100.0 / dur; count=0;}

      // Stops early once doAbort has set abort.
      while (test <dur && !abort)
      {
         try{Thread.sleep(50);}
         catch (InterruptedException e) {}
         test++;
         count += step;
         if (!timer)
            updateWork((int)count);
      }
   }

   public void doAbort()
   {
      System.out.println("TestPW.doAbort()");
      abort=true;
   }

   public void finishWork()
   {
      System.out.println("TestPW Cleanup the process...");
   }


   public static void main(String[] args)
   {
     new TestPW();
   }

   @Override
   public void selectSecondBar(String note)
   {
   }

   @Override
   public void resetSecondBar()
   {
   }
}
