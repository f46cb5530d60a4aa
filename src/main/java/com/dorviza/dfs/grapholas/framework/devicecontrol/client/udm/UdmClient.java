/*
 * Client for a UDM device server: it talks JSON over a string socket, feeds each received answer
 * into a client-side device model, and answers queries and commands by delegating to that model. A
 * ClientRunner loop, on its own thread or on the caller's, connects first. On every update
 * interval it then tracks the connection state, pings after a quiet period, refreshes the model
 * when auto-update is on, and drains queued property change events to listeners. Events handed to
 * propertyChange wait in a concurrent queue until that loop forwards them, so listeners hear them
 * on the loop thread. The call order is create, register listeners, start the client, then
 * stopClient.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.Client;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.protocol.UDMProtocol;
import com.dorviza.dfs.grapholas.framework.devicecontrol.protocol.UdmJsonProtocol;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceModelClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFuncInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.util.UdmClientModelUpdater;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmMessageError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmMessageSender;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmPingRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.network.CommandQueue;
import com.dorviza.dfs.grapholas.framework.network.Connectable;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.RespondError;
import com.dorviza.dfs.grapholas.framework.network.StringSocketClient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UdmClient extends Client<UdmState, UdmMessageBase> implements UdmDeviceModelConsumerInterface,
        UdmDeviceModelFuncInterface, PropertyChangeListener, UdmMessageSender {

    /**
     * Client-side copy of the device state; received answers execute against it, and the query and
     * command methods delegate to it.
     */
    private UdmDeviceModelClient model;
    private UdmClientSettings settings;
    /**
     * Non-null while a start call has claimed the client; stopClient clears it so the client can
     * be started again.
     */
    private ClientRunner clRunner;
    /**
     * Filled by propertyChange from any thread and drained only by the runner loop.
     */
    private Queue<PropertyChangeEvent> propChnageEvents;
    /**
     * Holds the listeners added through addPropertyChangeListener; errorOnCommand fires on it at
     * once, every other event is fired from the runner loop.
     */
    private PropertyChangeSupport change;
    /**
     * Connection state seen on the last loop pass; it is compared with the current state so that
     * "connected" fires only on a change.
     */
    boolean lastIsConnected;
    /**
     * Time of the last received answer; it stays null until one arrives, which keeps pings off
     * until then.
     */
    private LocalDateTime lastDataRecv;

    private UdmClient(String name, UdmClientSettings settings, UDMProtocol protocol, Connectable con) {
            // The command queue is built from the settings' queue settings and the protocol's
            // object mediator.
            super(name, new CommandQueue<>(settings.getCmdQueueSets(), protocol.getObjectMediator()), con);

        this.settings = settings;
        change = new PropertyChangeSupport(this);
        propChnageEvents = new ConcurrentLinkedQueue<PropertyChangeEvent>();
        model = new UdmDeviceModelClient(this);
        lastIsConnected = false;

    }

    /**
     * Creates a ready to use Client for the UDM device
     * @param name of the client
     * @param settings Settings for the Client-Object
     * @return UdmClient object
     * @throws UnknownHostException
     * @throws IOException
     */
    public static UdmClient create(String name, UdmClientSettings settings) throws UnknownHostException, IOException {
        // Protocol and socket are built per client; the socket gets the server address, the socket
        // settings and the JSON protocol's client message mediator.
        UDMProtocol protocol = new UdmJsonProtocol();
        StringSocketClient strSocket = new StringSocketClient(settings.getServerUrl(), protocol.getClientMsgMediator(),
                settings.getSocketSettings());
        return new UdmClient(name, settings, protocol, strSocket);
    }


    @Override
    public boolean errorOnCommand(MessageContainer<UdmMessageBase> mesg, RespondError err) {
        // Fires on the calling thread, bypassing the event queue; with a null old value the event
        // is always delivered.
        change.firePropertyChange("ErrorOnCommand", null, new UdmMessageError(mesg.getMessage(), err));
        return true;
    }

    /*
     * Executes the received message
     */
    @Override
    public boolean commandDataReceived(MessageContainer<UdmMessageBase> cmdData) {
        try {
            // A message that is not an UdmMessageAnswer throws here and lands in the catch, so the
            // method returns false without touching lastDataRecv.
            UdmMessageAnswer mb = (UdmMessageAnswer) cmdData.getMessage();
            lastDataRecv = LocalDateTime.now();
            // Success means the answer's execution on the model reported no error.
            return !mb.execute(model, cmdData.getConnId(), cmdData.getRespondChannel()).hasError();
        } catch (Exception e) {
            // Any exception, from the cast or from execution, is logged and reported as false.
            logERROR("Error on command data received!Message was:" + cmdData + "!", e);
        }
        return false;
    }

    @Override
    public UdmError runCommand(UdmCommands cmd) {
        return model.runCommand(cmd);
    }

    @Override
    public UdmError runJob(UdmJobInterface job, UniqueID plateStageId) {
        return model.runJob(job, plateStageId);
    }

    @Override
    public UdmVersionInfo getVersionInfo() {
        return model.getVersionInfo();
    }

    @Override
    public UdmDeviceInfo getDeviceInfo() {
        return model.getDeviceInfo();
    }

    @Override
    public UdmFeatureList getFeatures() {
        return model.getFeatures();
    }


    @Override
    public UdmJobList getJobList() {
        return model.getJobList();
    }

    @Override
    public UdmError addJob2List(UdmJobInterface job) {
        return model.addJob2ListSrv(job);
    }

    @Override
    public UdmError removeJobFromList(UdmJobKey key) {
        return model.removeJobFromListSrv(key);
    }

    @Override
    public void clearJobList() {
       model.clearJobList();
    }

    

    @Override
    public UdmError getError() {
        return model.getError();
    }

    @Override
    public InputRequestList getOpenRequests() {
        return model.getOpenRequests();
    }

    @Override
    public UdmState getActualState() {
        return model.getActualState();
    }

    /**
     * Starts new thread with the client code
     * @return True if client started, False otherwise
     */
    public boolean startClientThread() {
        // Only one runner at a time: a second start while one exists is refused with a warning.
        if (clRunner == null) {
            clRunner = new ClientRunner(this);
            Thread thread = new Thread(clRunner, "UDMClient");
            thread.start();
            return true;
        }
        logWARN("Client cannot be started. It seems there's already an instance running");
        return false;
    }

    /**
     * Starts the client in the calling thread
     */
    public void startClient() {
        if (clRunner == null) {
            clRunner = new ClientRunner(this);
            // Runs the loop on the caller's thread and returns only when it ends; clRunner stays
            // set afterwards, so starting again needs stopClient first.
            clRunner.run();

        } else {
            logWARN("Client cannot be started. It seems there's already an instance running");
        }
    }

    /**
     * Stops the thread with the client run-loop 
     */
    public void stopClient() {
        if (clRunner != null) {
            // Only sets the flag; the loop notices it after its current sleep, up to one update
            // interval later, and then disconnects in its finally block. Because clRunner is
            // cleared, a new start is allowed even while the old loop is still finishing.
            clRunner.doExit();
            clRunner = null;
        }
    }

    /**
     * Runs the client loop and shares lastIsConnected, the event queue and the model with the
     * outer client.
     */
    private class ClientRunner implements Runnable {

        private UdmClient clnt;
        /**
         * Volatile so that a stop set from another thread is seen by the loop thread.
         */
        private volatile boolean doExit;

        public ClientRunner(UdmClient client) {
            clnt = client;
            doExit = false;
        }

        @Override
        public void run() {
            try {
                // Connects once before looping; if connect throws, the run ends through the catch
                // and finally.
                clnt.getCoreConn().connect();
                while (!doExit) {
                    updateConnectState();
                    if (lastIsConnected) {
                        check4ModelRefresh();
                    }
                    forwardChangeEvents();
                    // Sleeps for the update interval in milliseconds, read anew on each pass; an
                    // interrupt here ends the loop through the catch.
                    Thread.sleep(settings.getUpdateInterval());
                }
            } catch (Exception e) {
                logERROR("Exception on client:" + clnt.getName() + "!", e);
            } finally {
                clnt.getCoreConn().disConnect();
            }

        }

        private void check4ModelRefresh() {
            if (clnt.settings.getAutoUpdatetSets().isEnable()) {
                // A new updater is made on each pass from the current auto-update settings.
                UdmClientModelUpdater updater = new UdmClientModelUpdater(clnt, clnt.settings.getAutoUpdatetSets());
                updater.check4ModelRefresh(model);
            }
        }

        private void forwardChangeEvents() {
            while (!propChnageEvents.isEmpty()) {
                // Each queued event is re-fired on this thread, oldest first;
                // PropertyChangeSupport skips events whose old and new values are equal and
                // non-null.
                change.firePropertyChange(propChnageEvents.poll());
            }
        }

        /**
         * Stops the loop in Runnable()
         */
        public synchronized void doExit() {
            doExit = true;
        }
    }

    private void updateConnectState() {
        boolean actual = isConnected();
        // Send a ping if no data has been received for the configured interval
        if (lastDataRecv != null && actual && LocalDateTimeUtils.getSecondsBetw(lastDataRecv, LocalDateTime.now()) >= settings.getNoRxPingInterval()) {
            sendCommand(new UdmPingRequest(), ConnectionIdentification.getUnknownId());
            logDEBUGLOW("Send ping request after " + settings.getNoRxPingInterval() + " seconds no rx-data.");
        }
        // The first pass with a live connection reports false to true, since the field starts
        // false.
        if (lastIsConnected != actual) {
            change.firePropertyChange("connected", lastIsConnected, actual);
        }
        lastIsConnected = actual;
    }

    @Override
    public UdmError sendCommand(UdmMessageBase mesg, ConnectionIdentification id) {
        // Nothing is queued while disconnected; the caller gets a not-connected error carrying the
        // message text.
        if (getCoreConn().isConnected()) {
            return cmdQueue.sendCommand(mesg, id);
        } else {
            String debug = "Cannot send message. Client is not connected!Mesg:" + mesg;
            logDEBUGHIGH(debug);
            return Errors.NOTCONNECTEDERR.getUdmError(debug);
        }
    }

    @Override
    public boolean isConnected() {
        return getCoreConn().isConnected();
    }


    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        // Re-wraps the event with this client as its source and queues it; listeners get it only
        // when the runner loop next drains the queue, so events pile up while no loop runs.
        PropertyChangeEvent newEv = new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        propChnageEvents.add(newEv);
    }

    /**
     * Add Listener to get notified onDataChanges
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        change.addPropertyChangeListener(l);
    }

    /**
     * Removes Listener
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        change.removePropertyChangeListener(l);
    }

    public UdmError requestControl(boolean force) {
        return requestControl(null, force);
    }
    

    @Override
    public UdmError requestControl(ConnectionIdentification id, boolean force) {
        return model.requestControl(id, force);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(UdmClient.class.getSimpleName());
        builder.append(" [VersionInfo=");
        builder.append(getVersionInfo());
        builder.append(",DeviceInfo=");
        builder.append(getDeviceInfo());
        builder.append("]");
        return builder.toString();
    }

    @Override
    protected boolean errorOnCmd(MessageContainer<UdmMessageBase> mesg, RespondError err) {
        // Returns false without looking at the message; errorOnCommand and commandDataReceived do
        // the handling.
        return false;
    }

    @Override
    protected boolean cmdDataRx(MessageContainer<UdmMessageBase> cmdData) {
        return false;
    }


	@Override
	public PlateStageList getPlateStages() {
		return model.getPlateStages();
	}

}
