/*
 * Brings up the link to the UV server in steps that share state through the Exposer g.
 * waitForUVServertoBeAlive checks the host and, if it is down, polls it on a timer. Once it
 * answers, UVServerIsAlive builds the plate-server objects, and connectTheUVServer opens the
 * connection on the AWT event thread. The flags hostAlive, pconnected and pconnectionRefused on g
 * carry progress between these steps. Incoming info passes through PlateInfoListener to the event
 * handler.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateServerCom;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVConnection;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_EventHandler;

import java.awt.EventQueue;
import java.util.Timer;
import java.util.TimerTask;

public class UVServerClient {

    public UVConnection pgh;
    public PlateServerCom psc;
    public UVS_EventHandler pvH;
    public PlateInfoListener pLi;

    Exposer g;
    String plateServerIP;
    int plateServerPort;

    public UVServerClient(Exposer g) {
        this.g = g;
        plateServerIP = g.uvServerIp;
        plateServerPort = g.plateServerPort;
    }

    public void waitForUVServertoBeAlive() {
        g.modelh.doLockExposer();
        g.evo.writeLog("1st check if the UVServer is alive!");
        g.hostAlive = Exposer.hostAvailabilityCheck(plateServerIP, plateServerPort);
        g.modelh.updateState();
        if (!g.hostAlive) {
            g.htimer = new Timer();
            // A successful check only sets hostAlive, and the next tick starts the connection.
            // With a failed tick at 1 ms and a success at 3002 ms, UVServerIsAlive runs at 6003 ms
            // on the timer thread and cancels this timer.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (g.intro != null) {
                        g.intro.setVisible(false);
                    }
                    g.evo.writeLog("Now try again to reach the UVServer:" + plateServerIP);
                    if (!g.hostAlive) {
                        g.hostAlive = Exposer.hostAvailabilityCheck(plateServerIP, plateServerPort);
                    } else {
                        UVServerIsAlive();
                    }
                }
            };
            g.htimer.schedule(task, 1, 3001);
        } else {
            UVServerIsAlive();
        }
    }

    public void startPSConnect() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                UVServerIsAlive();
            }
        });
    }

    private void UVServerIsAlive() {
        if (g.intro != null) {
            g.intro.setVisible(false);
        }
        // Stops the polling timer so later ticks do not build a second set of connection objects.
        if (g.htimer != null) {
            g.htimer.cancel();
        }
        //EventHandlers and Connections
        psc = new PlateServerCom(g);
        pvH = new UVS_EventHandler(psc, false, g.showWatchDogMessage, g.evo);
        boolean debugCom = false;
        pgh = new UVConnection(g.uvServerIp, g.plateServerPort, debugCom, g.showWatchDogMessage);
        pgh.caller = "XPS connecting to UVServer";
        pLi = new PlateInfoListener();
        // Both flags are cleared so connectTheUVServer does not return early and incoming info is
        // not dropped.
        g.pconnected = false;
        g.pconnectionRefused = false;
        connectTheUVServer();
    }

    public void restartPlateConnection() {
        g.modelh.doLockExposer();
        try {
            // Blocks the calling thread for ten seconds before checking; an interrupt only
            // shortens the wait.
            Thread.sleep(10000);
        } catch (InterruptedException ex) {
        }
        if (!g.pconnected) {
            g.evo.writeLog("Exposer.restartPlateConnection().");
            connectTheUVServer();
        }

    }

    /**
     * Reports online only when the connection opens and its first line is non-null and longer than
     * ten characters. Any exception gives false, after closing the socket if it was opened.
     */
    public static boolean isOnline(String plateServerIP, int plateServerPort) {
        boolean b = true;
        NetSocket ss = null;
        try {
            ss = new NetSocket(plateServerIP, plateServerPort, 300);
            String line = ss.readLine();
            boolean answer = (line != null && line.length() > 10);
            b &= answer;
            ss.close();
        } catch (Exception e) {
            b = false;
            if (ss != null) {
                try {
                    ss.close();
                } catch (Exception ce) {
                }
            }
        }
        return b;
    }

    public void connectTheUVServer() {
        // Needs UVServerIsAlive to have run first, because it creates the pgh and pLi used below.
        if (g.pconnected) {
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                pgh.sleep = 1;// for connect
                System.out.println("Try to connect the Plate Server");
                boolean conn = pgh.connectHost(pLi, 0, g.prop.timeout);
                // On failure pconnected stays false, so restartPlateConnection can try again.
                if (conn == false) {
                    g.connected = false;
                } else {
                    if (g.evo.log != null) {
                        g.evo.log.writeLog("XPS: ################## PlateServer connected! ##################");
                    }
                    g.pconnected = true;
                    g.modelh.updateState();
                }
            }
        });
    }

    class PlateInfoListener implements InfoListener {

        @Override
        public void gotInfo(ReadObject obj) {
            // Info is dropped while the connection is marked refused.
            if (!g.pconnectionRefused) {
                pvH.gotInfo(obj);
            }
        }

    }
}
