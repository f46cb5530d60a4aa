package com.dorviza.dfs.grapholas.Com;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task once when it has not been stopped within the timeout after start. start arms it
 * anew each time, also while it runs, and after it has fired.
 */
public class JWatchDog
{
    private int timeout;
    private TimerTask task;
    private Timer timer;
    private TimerTask armed;

    /**
     * @param timeout milliseconds from start to the task
     * @param task    what runs when the time is up; it may call stop or start itself
     */
    public JWatchDog(int timeout, TimerTask task)
    {
        this.timeout = timeout;
        this.task = task;
    }

    public synchronized void start()
    {
        stop();
        if (timer == null)
            timer = new Timer("JWatchDog", true);
        // A TimerTask runs on one schedule only, so each start schedules a new one around task.
        armed = new TimerTask()
        {
            public void run()
            {
                synchronized (JWatchDog.this)
                {
                    if (armed != this)
                        return;
                    armed = null;
                }
                task.run();
            }
        };
        timer.schedule(armed, timeout);
    }

    public synchronized void stop()
    {
        if (armed != null)
            armed.cancel();
        armed = null;
    }
}
