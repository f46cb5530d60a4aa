/*
 * Forwards posted objects to a queue listener, but only in LINKQUEUE mode; in any other mode both
 * calls do nothing. EVENTQUEUE and JQUEUE both equal 2.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Tools.EGBlockingQueue;
import com.dorviza.dfs.grapholas.Tools.QueueListener;

public class GrapholasQueue{
    public static final int LINKQUEUE=0;
    public static final int EVENTQUEUE=2;
    public static final int JQUEUE=2;

    EGBlockingQueue myq;
    private int mode=LINKQUEUE;
    public GrapholasQueue(int mode){
        this.mode=mode;
    }
    public void addQueueListener(QueueListener ql){
    	 if(mode==LINKQUEUE){
             // Each call builds a fresh queue, so only the listener from the latest call receives
             // posts.
             myq=new EGBlockingQueue();
             myq.setQueueListener(ql);
    	 }

    	
    }

    	public void postObject(Object obj){
    		if(mode==LINKQUEUE){
    		myq.postObject(obj);	
    		}
    		
    	
    	}
    	
    	
    	
    }
