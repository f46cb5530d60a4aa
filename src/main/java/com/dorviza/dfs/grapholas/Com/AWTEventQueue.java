/*
 * Event queue whose dispatch only logs each event and its text, then sleeps, without forwarding
 * events to components.
 */
package com.dorviza.dfs.grapholas.Com;

import java.awt.AWTEvent;
import java.awt.EventQueue;

public class AWTEventQueue extends EventQueue {

        protected void dispatchEvent(AWTEvent event) {
            System.out.println(AWTEventQueue.class.getName()+"():"+event);
            QueueTest.MyAWTEvent ev=(QueueTest.MyAWTEvent)event;
            System.out.println(AWTEventQueue.class.getName()+"(): text="+ev.getText());
            
            int w=(int)(1000*Math.random());
            // w is 0 to 999, so each dispatch pauses 1000 to 1999 ms.
            try { Thread.sleep(1000+w); } catch(InterruptedException e) {}
        }

        
    }
