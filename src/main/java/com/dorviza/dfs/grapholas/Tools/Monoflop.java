/*
 * Shows an OnlineHelp window near the mouse position of a given event after a delay. start fixes
 * the screen point and starts one thread, and run sleeps delay milliseconds once. It then shows
 * the text unless stop cleared the thread in the meantime.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

public class Monoflop implements Runnable {
    OnlineHelp w;

    String t;
    int delay;

    int cx, cy;
    volatile Thread Monothread = null;
    MouseEvent e;

    public Monoflop(MouseEvent ev, OnlineHelp oh, String text, int d)
    {
    w=oh;
    t=text;
    delay=d;
    e=ev;
    }

public void start()
{
if(Monothread==null)
    {
    Point m=e.getPoint();
    ComponentEvent co=e;

    Point p = co.getComponent().getLocationOnScreen();

    // The screen point is the component's screen origin plus the event offset; the window is later
    // placed 2 px right of it and 22 px below.
    cx=p.x+m.x;cy=p.y+m.y;
    Monothread = new Thread(this,"Monoflop");
    Monothread.start();
    }
}
public void run()
    {
    Thread thisThread = Thread.currentThread();
    boolean flg=true;
    while(Monothread==thisThread&(flg==true))
        {
        try {Thread.sleep(delay);}
        catch(InterruptedException e){}
        if(Monothread==thisThread&&t!=null)
            {
            w.setLocation(cx+2,cy+22);
            w.setHelp(t);
            w.setVisible(true);
            }
        flg=false;
        if(Monothread==thisThread) Monothread = null;
        }
    }

public void stop()
    {
    if(w.isVisible()) w.dispose();
    Monothread = null;
    }

}
