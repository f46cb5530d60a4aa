/*
 * Sends commands to the server one at a time over a NetSocket. postObject hands a SendObject to a
 * GrapholasQueue, which calls back consume. consume then calls initSend, which acquires sem,
 * starts the watchdog, stamps the time and records the command as last, and finally sendInfo
 * writes the line. getAndClearLast stops the watchdog and releases sem so the next command can
 * proceed. If the watchdog fires first, WatchTask either resends last or reports a TIMEOUT through
 * the TimeoutNotify.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.QueueListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

public class Send implements ReadNotify,QueueListener
{
    /**
     * This host string is the only element of the TIMEOUT message built in
     * addTimeoutConnectionMessage.
     */
    private String ip;

    NetSocket            soc    = null;
    /**
     * Holds the text of the last IOException from sendInfo or closeConnect, returned by getError;
     * it stays null until one occurs.
     */
    String               res;

    boolean              debug  = false;

    Semaphore            sem;

    GrapholasQueue       gq;
    JWatchDog            watchd;
    int                  sendTimeout  = 2000;   // <= 0 disables the watchdog

    /**
     * The command waiting for its reply: set by initSend, resent by WatchTask, and cleared by
     * getAndClearLast.
     */
    private SendObject       last = null;
    ServerCommand               sc;
    private TimeoutNotify ton = null;

    /**
     * This text appears only in the final watchdog timeout message.
     */
    public String        misc = "";
    int           queue = 0;

    boolean              retry = false;
    /**
     * Counts resends of the current command; consume resets it to 0, so each new command gets its
     * own retry allowance.
     */
    int retryCount = 0;


    public Send(NetSocket soc, String ip, InfoListener sil, int sendTimeout)
    {
        this(soc, ip, false, true, sil, sendTimeout);
    }


    public Send(NetSocket so, String ip, boolean debug, boolean retry,
                InfoListener sil, int sendTimeout)
    {
        this.debug = debug;
        sc         = new ServerCommand(true);
        gq         = new GrapholasQueue(0);
        // Registering as listener is what routes posted objects to consume.
        gq.addQueueListener(this);
        this.retry = retry;

        this.sendTimeout = sendTimeout;
        soc              = so;
        this.ip          = ip;
        sem              = new Semaphore(1);
        // The watchdog is built even when sendTimeout is 0 or less; initSend just skips starting
        // it then.
        watchd = new JWatchDog(sendTimeout, new WatchTask());
    }


    public NetSocket getSocket()
    {
        return soc;
    }


    public void addTimeoutNotify(TimeoutNotify t)
    {
        ton = t;
    }


    public void setFirstCommand(SendObject so)
    {
        // This registers so as pending and starts the watchdog, but writes nothing to the socket
        // and leaves retryCount as it was.
        initSend(so);
    }


    public String getError()
    {
        return res;
    }


    /**
     * This Methods sends Data to the connected "Server"-Process
     *
     * @param code   +/-NUMBER
     * @param value  pass-string
     * @return false if writing failed
     */
    private boolean sendInfo(int code,String value)
    {
        String tmp = "";

        try
        {
            DataOutputStream os = soc.getWriter();

            if (os != null)
            {
                if (debug == true)
                {
                    System.out.println("#### " + "                    " +
                                       "MySend (raw) : code=" + code +
                                       " value=" + value);
                }

                // A negative code adds no number, so code 12 with "abc" gives "12 abc\r\n", code
                // -1 with "abc" gives " abc\r\n", and code 5 with a null value gives "5\r\n".
                if (code >= 0)
                {
                    tmp = tmp + Integer.toString(code);
                }

                if (value != null)
                {
                    tmp = tmp + " " + value;
                }

                tmp = tmp + "\r\n";
                os.writeBytes(tmp);
            }

            // A null writer also reaches this line, so true means no exception occurred, not that
            // bytes were written.
            return true;
        }
        catch (IOException e)
        {
            System.out.println("MySend: catched IOException: " + e);
            res = e.toString();
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Closes the SOCKET.
     */
    public void closeConnect()
    {
        try
        {
            soc.close();
        }
        catch (IOException e)
        {
            res = e.toString();
            System.out.println("MySend: IOException: " + e);
        }
    }


    private synchronized SendObject getLast()
    {
        return last;
    }


    /**
     * get the object and clear the watchdog
     * @return SendObject
     */
    public synchronized SendObject getAndClearLast()
    {
        SendObject sobj;
        sobj = last;
        last = null;
        // Stopping the watchdog before releasing sem keeps a late WatchTask from resending a
        // command whose reply has already arrived.
        if (watchd != null)
            watchd.stop();
        sem.release();
        return sobj;
    }


    /**
     * clear the watchdog
     */
    public synchronized void clearWatchdog()
    {
        if (watchd != null)
            watchd.stop();
    }


    private synchronized void setLast(SendObject l)
    {
        last = l;
    }


    public void postObject(SendObject so)
    {
        gq.postObject(so);
    }


    public void consume(Object o)        // method CONSUME of the QueueListener Interface
    {
        // Reset before initSend so the watchdog started there counts retries from zero for this
        // command.
        retryCount = 0;
        SendObject ev = (SendObject) o;
        initSend(ev);

        if (debug == true)
        {
            System.out.println("MySend().dispatchEvent() code=" + ev.code +
                               " text=" + ev.message);
        }

        sendInfo(ev.code, ev.message);
    }


    protected void initSend(SendObject ev)
    {
        // Pairs with sem.release in getAndClearLast, so a new command is not started until the
        // previous one has been cleared.
        sem.acquire();

        if (sendTimeout > 0)
            try
            {
                watchd.start();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        // Stamped after the watchdog starts; WatchTask stamps it again on each resend.
        ev.setTime(new Date().getTime());
        setLast(ev);
    }


    class WatchTask extends TimerTask
    {

        public void run()
        {
            int command = -1;
            if (last != null)
                command = last.code;
            // Trace: retryCount starts at 0 and each resend increments it, so resends happen while
            // it is 0 to 5, six in all, and the seventh expiry goes to the else branch.
            if (retry && (retryCount <= 5))
            {
                SendObject x = getLast();
                retryCount++;
                System.out.println(">>>>>>>>>>>>>>>>>>>> Watchdog Time's up! retry: " + x.code);
                // With retry on, the pending command is sent again while its permit stays held.
                watchd.stop();
                try
                {
                    watchd.start();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                x.setTime(new Date().getTime());
                sendInfo(x.code, x.message);
            }
            else
            {
                System.out.println("##### Watchdog Time's up! " + misc +
                                   " tried:" + command + " sendTimeout=" + sendTimeout);
                watchd.stop();

                addTimeoutConnectionMessage();
            }
        }
    }


    private void addTimeoutConnectionMessage()
    {
        // The vector carries only ip, so a receiver of the TIMEOUT can tell which host timed out.
        Vector res = new Vector<>();
        res.addElement(ip);

        ReadObject re = new ReadObject(soc, ReadServer.TIMEOUT, res, false, this);

        // addTimeoutNotify must have supplied ton before a timeout without retries can be reported
        // here.
        ton.addTimeout(re);
    }


}
