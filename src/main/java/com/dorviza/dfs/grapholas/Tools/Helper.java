/*
 * Shows a small window with one line of help text after a delay, driven by a polling background
 * thread. requestHelp stores the text and position and arms a request. run wakes every 330 ms,
 * counts delay down, then has the Swing event thread call setHelp, which places the window and
 * marks it shown. stopHelp hides the window and cancels the request.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class Helper extends JWindow implements Runnable {

  Label la;
  volatile boolean show;
  /**
   * Multiplier for reload when a request arrives; setHelp sets it to 0, so the next request shows
   * on the next tick unless setDelay changes it.
   */
  int vac;
  int x,y;
  String htext;
  private int delay;
  private volatile boolean request;
  private final int DELAY = 6;
  private final int SLEEP = 330;
  int reload;
  int maxXScreen;
  int maxYScreen;
  Window w;

  private volatile Thread Hth = null;
  JPanel pane;

  public Helper(Dialog dw, GLF glf) {
    // Constructors without a noThread argument pass true, so no thread runs until start is called.
    this(dw,glf,-1,true);
  }

  public Helper(Dialog dw, GLF glf,int d) {
    this(dw,glf,d,true);
  }

  public Helper(Frame dw, GLF glf) {
    this(dw,glf,-1,true);
  }

  public Helper(Frame dw, GLF glf,int d) {
    this(dw,glf,d,true);
  }


  public Helper(Dialog dw, GLF glf,int d, boolean noThread) {
    super(dw);
    init(glf,d,noThread);
  }

  public Helper(Frame dw, GLF glf,int d, boolean noThread) {
    super((Window)dw);
    init(glf,d,noThread);
  }

  public void init(GLF glf,int d, boolean noThread) {
    Toolkit tool=Toolkit.getDefaultToolkit() ;
    Dimension di=tool.getScreenSize();
    maxXScreen=di.width;
    maxYScreen=di.height;
    setFont(glf.getLFont());
    pane=new JPanel();
    pane.setBackground(glf.tooltipBg);
    pane.setForeground(glf.fg);
    la=new Label("---------------------");
    pane.add(la);
    getContentPane().add(pane);
    pack();
    request=false;
    show=false;
    if(d <= 0)
      reload=DELAY;
    else
      reload=d;
    delay=reload;
    vac=1;
    if(noThread==false) start();
    w=this;
  }

  public void setReload(int d) {
    if(d <= 0)
      reload=DELAY;
    else
      reload=d;
  }
  
  // keeps the help window inside the screen bounds
  private void relocate() {
    pack();
    int w   = getSize().width;
    int h   = getSize().height;
    if(x<0) x=0;
    if(y<0) y=0;
    // Clamps the window inside the screen, e.g. x 1900 with width 100 on a 1920-wide screen
    // becomes 1820.
    if(x+w > maxXScreen) x=maxXScreen-w;
    if(y+h > maxYScreen) y=maxYScreen-h;
    super.setLocation(x,y);
  }

      public  void setHelp() {
	if(htext==null)
	  return;
        pane.remove(la);
        la.setText(htext);
        pane.add(la);
	try {
	  relocate();
	  w.setVisible(true);
	}
	catch(Exception e) {
	  System.out.println("Exception:"+e);
	}

	show=true;
	vac=0;
  }

      public  void stopHelp() {
        w.setVisible(false);
	show=false;
        request=false;
  }

  public void requestHelp(String text,int xx,int yy) {
    if(text==null)
      return;
    htext=text;
    x=xx;
    y=yy;
    request=true;
    // With reload 6 and vac 1 the window appears after about six 330 ms ticks, roughly two
    // seconds; with vac 0 it appears on the next tick.
    delay=vac*reload;
  }

  public void setDelay(int v) {
    vac=v;
  }
  

  public void start()
  {
    // Starts a thread only if none is set, so repeated calls do not start a second one.
    if(Hth==null) {
      Hth = new Thread(this,"Helper");
      Hth.start();
    }
    else
      return;
  }


  public void run ()
  {
    Thread thisThread=Thread.currentThread();
    while(Hth==thisThread)
    {
      try
      {
        Thread.sleep(SLEEP);
      }
      catch (InterruptedException e) {}
      if(request==true) {
	if(show==false) {
	   delay--;
	   // delay keeps falling below zero, so a new call may be queued on each tick until show
	   // becomes true.
	   if(delay<=0) {
             SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                 // Checked again on the event thread, because stopHelp or an earlier queued call
                 // may have changed the state since the loop's check.
                 if(request==true && show==false) setHelp();
               }
             });
          }
        }
      }
    }
  }

  public void stop()
  {
    // The loop ends after its current sleep once Hth no longer matches its thread; start can then
    // create a new one.
    Hth=null;
  }
}
