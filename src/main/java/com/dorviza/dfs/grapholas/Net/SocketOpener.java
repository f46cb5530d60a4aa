package com.dorviza.dfs.grapholas.Net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;

/**
 * class SocketOpener shows how to call methods
 * timed out (e.g. socket existence) without blocking. Creates
 * a socket with timeout
 */
public class SocketOpener implements Runnable {
    /**
     * run() loops only while this refers to the running thread. stop() clears it.
     */
    Thread soThread = null;

    SocketFactory socketFactory;

    long timeout; // in milliseconds

    Socket socket;

    IOException ioexception;

    // Convenience class that specifies a method for creating a Socket. Subclass
    // it and define the makeSocket() method to return a created socket.
    abstract static class SocketFactory {
        abstract Socket makeSocket() throws IOException;
    }

    /**
     * Each constructor connects at once and throws if no socket arrives within the timeout.
     */
    public SocketOpener(final String host, final int port, final int timeout) throws IOException {
        this.timeout = timeout;
        // Define the socket factory to specify that the socket should be
        // created by calling "new Socket(host, port)"
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException {
                return new Socket(host, port);
            }
        };
        openSocket();
    }

    public SocketOpener(final InetAddress address, final int port, final int timeout) throws IOException {
        this.timeout = timeout;
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException {
                return new Socket(address, port);
            }
        };
        openSocket();
    }

    public SocketOpener(final String host, final int port, final InetAddress localAddr, final int localPort,
            final int timeout) throws IOException {
        this.timeout = timeout;
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException {
                return new Socket(host, port, localAddr, localPort);
            }
        };
        openSocket();
    }

    public SocketOpener(final InetAddress address, final int port, final InetAddress localAddr, final int localPort,
            final int timeout) throws IOException {
        this.timeout = timeout;
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException {
                return new Socket(address, port, localAddr, localPort);
            }
        };
        openSocket();
    }

    // Convenience methods to open a socket and throw an exception if it times
    // out
    void openSocket() throws IOException {
        // Clears results so a previous attempt cannot be reported.
        socket = null;
        ioexception = null;
        boolean interrupted = false;
        // The lock is taken before the thread starts. run() cannot store and notify until wait()
        // releases it, so the notify cannot be lost.
        synchronized (this) {
            start(); // start the thread that tries to open a socket. Run() will
            // be executed
            try // wait the given time or notify called by socket opener thread
            {
                // A timeout of 0 waits until notify. An interrupt ends the wait early and is
                // reported as an interruption.
                wait(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                interrupted = true;
            }
            // Does not end a connect that is still blocked. A socket that arrives later is closed
            // by run(), because this call has already thrown.
            stop();
        }
        // A connect error takes priority over the timeout report.
        if (ioexception != null)
            throw ioexception;
        if (socket == null && interrupted)
            throw new InterruptedIOException("Interrupted while opening socket");
        if (socket == null)
            throw new NoRouteToHostException("Operation timed out");
    }

    // Get the created Socket. If not null, the operation was successful.
    public Socket getSocket() {
        return socket;
    }

    // These methods implement Runnable so that the socket open operation
    // can be performed in another thread.
    public void start() {
        try {
            if (soThread == null) {
                soThread = new Thread(this, " get a socket"); // make the thread
                // A daemon thread, so a connect hung past the timeout does not keep the JVM alive.
                soThread.setDaemon(true); // setDeamon true if only this trh is still
                // running, application will be finished by
                // the JVM
            }
            if (soThread != null)
                soThread.start(); // start the thread - see run()
        } catch (IllegalThreadStateException ex) {
            start();
        }
    }

    public void stop() {
        soThread = null;
    }

    public void run() {
        // This is the body of the thread: just create the socket.
        // Store it in the socket field for the waiting thread to pick up.
        // In case of an IO error, store the exception in the ioexception
        // field instead. Before storing, always obtain the lock.
        // If the field is successfully set, wake up the waiting thread.
        Thread thisThread = Thread.currentThread();
        boolean flg = true;
        // Non-short-circuit &. The body runs once, because flg is cleared after the first attempt.
        while (soThread == thisThread & flg) { // leave run() if flg is false
            // Locals shadow the fields, so results are published only under the lock.
            Socket socket = null;
            IOException ioexception = null;
            try {
                socket = socketFactory.makeSocket(); // no exception = socket.open ok
            } catch (IOException e) {
                ioexception = e; // no socket - ioexception store it
            }
            synchronized (this) {
                try {
                    if (soThread != thisThread) {
                        // openSocket() has given up, so nobody will collect the socket.
                        if (socket != null)
                            socket.close();
                    } else {
                    this.socket = socket;
                    this.ioexception = ioexception;
                    // Wakes openSocket() while it is still waiting.
                    notify(); // notify one thread calling wait()
                    }
                } catch (Exception ex) {
                    System.out.println("Catched exception:" + ex);
                }
                flg = false; // leave run()
            }
        }
    }
} // class
