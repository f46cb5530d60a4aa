package com.dorviza.dfs.grapholas.Com;

/**
 * Counting semaphore whose acquire waits without being interruptible, so callers need no catch.
 */
public class Semaphore extends java.util.concurrent.Semaphore
{
    private static final long serialVersionUID = 1L;

    public Semaphore(int permits)
    {
        super(permits);
    }

    /**
     * Waits for a permit and takes it.
     */
    @Override
    public void acquire()
    {
        acquireUninterruptibly();
    }
}
