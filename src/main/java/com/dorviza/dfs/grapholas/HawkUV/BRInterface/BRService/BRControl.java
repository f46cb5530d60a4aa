package com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService;

/**
 * This class is a high level control of the Service, and can be easily used by
 * a GUI app
 */
public class BRControl implements BRListener {

    public static final int CMD_END = 1; //remove or stops the service or just a process and does nothing)
    public static final int CMD_RESTART = 2; //Restarts theService
    public static final int CMD_STOP = 3; // Stops the Service,
    public static final int CMD_DIAGNOSE = 4; //Starts the diagnose mode
    public static final int CMD_KALTSTART = 5; // Stops Servire and restarts the recorder
    public static final int CMD_WARMSTART = 6; // Tristarts the recoder, only
    public static final int CMD_SERVICEMODE = 7; // Stops evything to do some manuel actions
    public static final int CMD_STATUS = 10; // Gets the Status

    public static final int CMD_GETVERSION = 11; // gets the actual vesion from the Service

    public static final int STS_NEWDRIVE = 100;
    public static final int STS_DRIVEREMOVED = 100;
    public static final int STS_START_PHASE0 = 20; // requested Start
    public static final int STS_START_PHASE1 = 30; // Recorder is started
    public static final int STS_START_PHASE2 = 40;
    public static final int STS_FIRMWARE_UPDATE = 80;
    public static final int STS_WIN_RESTART = 95;
    public static final int STS_SHUTDOWN = 96;
    public static final int STS_DIAGNOSE = 97; //(Recorder im diagnose modus
    public static final int STS_SERVICE = 98; //(Recorder im service modus
    public static final int STS_RUN = 99; //(Recorder ist startbereit)

    public enum STATE {

        NOTCONNECTED, CONNECTED, INIT, RUN
    };

    /**
     * Written from the reader thread through GetMessage and read by callers on other threads.
     */
    private volatile STATE Status = STATE.NOTCONNECTED;
    private final BRReader Network;
    private final int Timeout;
    private boolean Debug;

    public BRControl(String address, int timeout_ms, boolean debug) {
        Timeout = timeout_ms;
        Debug = debug;
        // Fixed service port. The listener is added before the reader thread starts, so no
        // connection message is missed.
        Network = new BRReader(address, 4002, debug);
        Network.addMessageListener(this);
        Network.start();
    }

    /**
     * Maps service status codes to STATE. Start phases 0 to 2 all become INIT, and any other code
     * leaves the state unchanged.
     */
    @Override
    public void GetMessage(BRMessage g) {
        switch (g.Command) {
            case STS_START_PHASE0:
            case STS_START_PHASE1:
            case STS_START_PHASE2:
                Status = STATE.INIT;
                break;
            case STS_RUN:
                Status = STATE.RUN;
                break;
            case BRMessage.STS_CONNECTED:
                 Status = STATE.CONNECTED;
                 break;
            case BRMessage.STS_NOTCONNECTED: //notconnected
               Status = STATE.NOTCONNECTED;
                 break;
        }
        if(Debug){
            System.out.println(String.format("BRControl recieved: %s\n",g.Text));
        }
    }

    /**
     *
     * @param command internal command
     * @return true if command was send, else false not connectet;
     */
    public boolean sendCommand(int command) {
        // Waits up to Timeout ms, polling every 100 ms, for a connection. The command is sent even
        // if the wait runs out. The return value is the connection state after sending, not proof
        // of delivery.
        long current = System.currentTimeMillis();
        while (!Network.isConnected() && System.currentTimeMillis() - current < Timeout) {
            Wait(100);
        }
        Network.sendMessage(new BRMessage(command));
        return Network.isConnected();
    }

    public STATE getStatus() {
        return Status;
    }

    public boolean isConnected() {
        return Network.isConnected();
    }

    public void stop() {
        Network.Halt();
    }

    /**
     * Interruptions are ignored, so the wait always runs its full time.
     */
    private void Wait(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }
}
