/*
 * Manages an Exposer's link to its server. initConnection connects on the AWT event thread, and on
 * success it starts a periodic ping timer and a watchdog whose task raises an alarm. Incoming
 * messages reach gotInfo because this object is passed as the listener to connectHost, and they
 * are forwarded to evH. restartConnection and restartWatchDog rebuild these pieces, and all of
 * them share state through flags and fields on the Exposer.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.JWatchDog;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVConnection;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVEventHandler;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVServerCom;

import java.awt.EventQueue;
import java.util.Timer;
import java.util.TimerTask;

public class BUVDServerClient implements InfoListener {

    Exposer g;
    public UVServerCom lsc;
    public UVEventHandler evH;
    /**
     * Must be assigned before initConnection runs, because the queued task dereferences it; evH
     * must likewise be set before any message arrives.
     */
    public UVConnection sgh;

    public BUVDServerClient(Exposer g) {
        this.g = g;
    }

    public void connectXPS() {

    }

    public void restartConnection() {
        // Locks the exposer, then waits four seconds so that a reconnect starts only if the link
        // is still down; an interrupt just ends the wait early.
        g.modelh.doLockExposer();
        try {
            Thread.sleep(4000);
        } catch (InterruptedException ex) {
        }
        if (!g.connected) {
            g.evo.writeLog("Exposer.restartConnection().");
            initConnection();

        }
    }

    /**
     * Here we try to establish the connection to the XPS Server.
     */
    public void initConnection() {
        if (g.connected) {
            return;
        }
        // The attempt runs later on the event thread, so initConnection returns before g.connected
        // changes.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                sgh.sleep = 1;
                System.out.println("XPS_UI Try to connect the xps kernel at " + sgh.address + "@" + sgh.port);
                boolean conn = sgh.connectHost(BUVDServerClient.this, g.prop.timeout, 0);
                if (!conn) {
                    g.connected = false;
                    g.doFailedConnection(0);
                    g.doQuit();
                } else {
                    g.connected = true;
                    g.usc.startPSConnect();
                    long intervall = 10000;
                    if (g.doPing) {
                        g.heartbeat = new Timer();
                        g.heartbeat.schedule(new HTimer(), intervall, intervall);
                    }
                    // With intervall at 10000 ms, the watchdog gets 10000*2/3 = 6666 ms, shorter
                    // than the ping period.
                    g.watchd = new JWatchDog((int) (intervall * 2 / 3), new WatchTask());
                }

            }
        });
    }

    class HTimer extends TimerTask {

        @Override
        public void run() {
            g.sendInfo(NetCommands.CMD_PING, "", g.evo, "CMD_PING");
            // Exceptions are caught here because one escaping a TimerTask would stop the heartbeat
            // Timer's thread.
            try {
                g.watchd.start();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    class WatchTask extends TimerTask {

        @Override
        public void run() {
            // The alarm is suppressed while a dialog is open or while watchdog checking is off.
            if (!g.dialogOpen && g.doWatchDog) {
                g.evo.writeLog("Watchdog Time's up!");
                String[] txt = {g.evo.blang.getMessage(861), g.evo.blang.getMessage(749), null};
                String[] bts = {g.evo.blang.getText(18), };
                g.Alarm(txt,0,null,true);
            }
        }
    }

    public void restartWatchDog(long intervall) {
        g.watchd = new JWatchDog((int) (intervall * 2 / 3), new WatchTask());
        if (g.doPing) {
            // The old timer is cancelled so that only one ping schedule runs at a time.
            if (g.heartbeat != null) {
                g.heartbeat.cancel();
            }
            g.heartbeat = new Timer();
            g.heartbeat.schedule(new HTimer(), intervall, intervall);
        }
    }

    @Override
    public void gotInfo(ReadObject obj) {
        // Messages are dropped once the connection has been refused.
        if (!g.connectionRefused) evH.gotInfo(obj);

    }

}
