/*
 * Queues incoming client messages and hands them, one at a time and in arrival order, to every
 * registered listener on the thread that runs this object. Producers call publish, which adds
 * under the queue's monitor and notifies. run drains the queue, then waits on that same monitor
 * for at most 100 ms before it checks again. stop ends the loop and empties the listener list, so
 * messages still queued are not delivered.
 */
package com.dorviza.dfs.grapholas.Com;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GDMessageDispatcher implements Runnable {

    private volatile boolean Running = true;
    private final ConcurrentLinkedQueue<GDMessageWithClient> Incoming = new ConcurrentLinkedQueue<>();
    /**
     * Copy-on-write, so listeners can be added or removed while run iterates over a snapshot.
     */
    protected CopyOnWriteArrayList<GDListener> MessageListeners = new CopyOnWriteArrayList<>();
    private static final long SENDTIMEERROR = 1000;
    private static final int MESSAGECOUNTWARNING = 10;
    private static final int MESSAGECOUNTERROR = 1000;
    private final boolean Debug;

    public GDMessageDispatcher(boolean debug) {
        this.Debug = debug;
    }

    @Override
    public void run() {

        GDMessageWithClient m;
        while (Running) {

            // Checking Running here lets stop cut a long drain short after the current message.
            while (!Incoming.isEmpty() && Running) {
                m = Incoming.poll();
                if (m == null) {
                    break;
                }

                // The time is taken once per message, so the slow-send warning covers delivery to
                // all listeners together.
                long sendtime = System.currentTimeMillis();

                for (GDListener l : MessageListeners) {

                    if (l != null) {
                        l.getGDMessage(m);
                    }
                }
                
                //Berechne Sendezeit
                if (System.currentTimeMillis() - sendtime > SENDTIMEERROR) {
                    Logger.getLogger(GDMessageDispatcher.class.toString()).log(Level.SEVERE, "Dispatcher sending is slow");
                }
            }
            synchronized (Incoming) {

                /*
                //Leere Schloss und warte eine bestimmte Zeit auf neue Daten. 
                //
                //This method causes the current thread 
                //(referred to here as T) to place itself in the wait set 
                //for this object and then to relinquish any and all 
                //synchronization claims on this object. 
                */
                try {
                    // The 100 ms bound means a notify that arrives before this wait starts only
                    // delays the next message; it is not lost.
                    Incoming.wait(100);
                } catch (InterruptedException ex) {
                    // An interrupt is only logged, and the loop keeps running until Running is
                    // false.
                    Logger.getLogger(GDMessageDispatcher.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } // End of while
        MessageListeners.clear();
        if (Debug) {
            System.out.println("GDMessageDispatcher exit");
        }
    }

    public void clear() {
        Incoming.clear();
    }

    public void stop() {
        // Listeners are cleared before the flag drops, so a message being drained now reaches no
        // further listener.
        MessageListeners.clear();
        Running = false;
        synchronized (Incoming) {
            Incoming.notify();
        }
    }

    public void publish(GDMessageWithClient m) {

        synchronized (Incoming) {
            Incoming.add(m);
            int size = Incoming.size();
            // The equality test warns once, as the queue reaches 10 entries. With 1000 queued, the
            // next add makes the size 1001 and clears all of them, the new one included.
            if (size == MESSAGECOUNTWARNING) {
                Logger.getLogger(GDMessageDispatcher.class.toString()).log(Level.WARNING, "Message queue filling up");
            }
            if (size > MESSAGECOUNTERROR) {
                Logger.getLogger(GDMessageDispatcher.class.toString()).log(Level.SEVERE, "Message queue filled up. Clearing queue");
                Incoming.clear();
            }
            if (!Running) {
                Logger.getLogger(GDMessageDispatcher.class.toString()).log(Level.SEVERE, "Can not publish during idle");
            }
            Incoming.notify();
        }
    }

    
    public void addGDMessageListener(GDListener listener) {
        MessageListeners.add(listener);
    }
    
    public void removeGDMessageListener(GDListener listener){
        MessageListeners.remove(listener);
    }
}
