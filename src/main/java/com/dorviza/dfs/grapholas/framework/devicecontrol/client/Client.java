/*
 * Base for clients that send typed messages through a CommandQueue over a Connectable and drive a
 * StateMachine of ClientStates. The constructor registers the client as a queue listener, opens
 * the connection and starts the state machine in ClientStateInit. Queue callbacks hand each
 * message to the subclass and then mark the state machine changed. Sending through sendCommand is
 * refused with NOTCONNECTEDERR while the connection is down. The on* hooks call every registered
 * ClientEventHandler and report the first error.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.states.ClientStateInit;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.states.ClientStates;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineSettings;
import com.dorviza.dfs.grapholas.framework.network.CommandQueue;
import com.dorviza.dfs.grapholas.framework.network.CommandQueueListener;
import com.dorviza.dfs.grapholas.framework.network.ConnectState;
import com.dorviza.dfs.grapholas.framework.network.Connectable;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondError;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

public abstract class Client<StateEnum extends Enum<StateEnum>, TCmdBase extends MessageBase>
        extends LogBase
        implements CommandQueueListener<TCmdBase>, MessageContainerSender<TCmdBase> {
    private final String name;
    protected final LogBase logger;
    private final EGSimpleVersion version;
    protected CommandQueue<TCmdBase> cmdQueue;
    private final Connectable coreConn;
    protected StateMachine<ClientStates, ClientContext> stateMachine;


    /**
     * Handlers called by onInit, onRun, onError and onReset.
     */
    private EgList<ClientEventHandler> eventHandler=new EgList<>();

    /**
     * The steps run in a fixed order: the listener is registered and the connection opened before
     * the state machine starts, so the ClientContext built from this client already sees its queue
     * and connection. Subclass fields are not yet initialised while this constructor runs, as Java
     * runs the superclass constructor first.
     */
    public Client(String name, CommandQueue<TCmdBase> cmdQueue, Connectable con) {
        this.name = name;
        this.cmdQueue = cmdQueue;
        this.cmdQueue.registerListener(this);
        this.logger = new LogBase(this.getClass());
        this.coreConn = con;
        this.coreConn.connect();
        this.version = VersionInfo.getUiVersion();
        this.initStateMachine();

    }

    /**
     * The machine is named after the client plus "_SM" and gets a ClientContext that refers back
     * to this client. It is put into ClientStateInit before setRun, so it starts from that state.
     */
    private void initStateMachine()
    {
        StateMachineSettings settings=new StateMachineSettings();
        this.stateMachine=new StateMachine<ClientStates, ClientContext>(this.name+"_SM", settings);
        this.stateMachine.setContext(new ClientContext(this));
        stateMachine.changeState(new ClientStateInit());
        stateMachine.setRun();

    }

    public StateMachine<ClientStates, ClientContext> getSM(){return this.stateMachine;}



    /**
     * A null connection counts as disconnected.
     */
    public boolean isConnected() {
        if (this.coreConn == null) return false;
        else return this.coreConn.isConnected();
    }

    public EGSimpleVersion getVersion() {
        return version;
    }

    /**
     * reset the client's command queue
     */
    public void resetClient() {
        this.cmdQueue.reset();
        logger.logDEBUGHIGH("Client [" + this.name + "] resetted");
    }

    /**
     * Unlike sendCommand, this skips the connection check and queues the command for the given
     * connection id directly.
     */
    public UdmError sendCmdAnswer(TCmdBase cmd, ConnectionIdentification connId) {

        return this.cmdQueue.sendCommand(cmd, connId);
    }

    /**
     * Addresses the unknown connection id and goes through the connection-checked sendCommand.
     */
    public UdmError sendCmd(TCmdBase cmd) {
        return sendCommand(cmd, ConnectionIdentification.getUnknownId());
    }


    @Override
    public UdmError sendCommand(TCmdBase cmd, ConnectionIdentification id) {
        // When disconnected the command is not queued, and the returned error text carries the
        // command and the id.
        if (isConnected()) {
            return this.cmdQueue.sendCommand(cmd, id);
        } else {
            this.logDEBUGLOW("Cannot send command! Client is not connected. Cmd:" + cmd + " ClientID:" + id);
            return Errors.NOTCONNECTEDERR.getUdmError("Client is not connected." + "Cmd:" + cmd + ",id:" + id);
        }
    }

    /**
     * Same connection check as sendCommand, addressed to the broadcast id.
     */
    public UdmError broadcastCmd(TCmdBase cmd) {
        return sendCommand(cmd, ConnectionIdentification.getBroadcastId());
    }

    /**
     * Closing only resets the command queue; coreConn is not touched here.
     */
    public void close() {
        this.resetClient();
    }


    public ConnectState getConnectedState() {
        if (isConnected()) {
            return ConnectState.CONNECTED;
        } else {
            return ConnectState.DISCONNECTED;
        }
    }


    public boolean registerEventHandler(ClientEventHandler eh)
    {
        return this.eventHandler.add(eh);
    }
    public boolean unregisterEventHandler(ClientEventHandler eh)
    {
        return this.eventHandler.remove(eh);
    }

    public String getName() {
        return name;
    }

    public Connectable getCoreConn() {
        return coreConn;
    }

    @Override
    public String toString() {
        return this.name + " V:" + this.version.getVersionStringShort();
    }

    /**
     * The subclass handles the error first, then the state machine is marked changed whatever the
     * subclass returned. The subclass result is passed back unchanged.
     */
    @Override
    public boolean errorOnCommand(MessageContainer<TCmdBase> mesg, RespondError err) {
        boolean res=errorOnCmd(mesg,err);
        this.stateMachine.setChanged();
        return res;
    }

    /**
     * Same order as errorOnCommand: the subclass consumes the data, then the state machine is
     * marked changed.
     */
    @Override
    public boolean commandDataReceived(MessageContainer<TCmdBase> cmdData) {
        boolean res=cmdDataRx(cmdData);
        this.stateMachine.setChanged();
        return res;
    }

    protected abstract boolean errorOnCmd(MessageContainer<TCmdBase> mesg, RespondError err);
    protected abstract boolean cmdDataRx(MessageContainer<TCmdBase> cmdData);

    /**
     * Every handler is called even after a failure, and only the first non-NOERROR result is kept.
     * For example, handlers returning NOERROR, E1 and E2 give E1. With no handlers the result is
     * NOERROR. Results are compared by reference against UdmError.NOERROR.
     */
    public UdmError onInit()
    {
        UdmError res=UdmError.NOERROR;
        for (ClientEventHandler eh:this.eventHandler)
        {
            UdmError actres=eh.onInit();
            if (actres!=UdmError.NOERROR&&res==UdmError.NOERROR)
            {
                res=actres;
            }
        }
        return res;
    }
    /**
     * Same first-error aggregation as onInit, over each handler's onRun.
     */
    public UdmError onRun()
    {
        UdmError res=UdmError.NOERROR;
        for (ClientEventHandler eh:this.eventHandler)
        {
            UdmError actres=eh.onRun();
            if (actres!=UdmError.NOERROR&&res==UdmError.NOERROR)
            {
                res=actres;
            }
        }
        return res;
    }
    /**
     * Same first-error aggregation as onInit, over each handler's onError.
     */
    public UdmError onError()
    {
        UdmError res=UdmError.NOERROR;
        for (ClientEventHandler eh:this.eventHandler)
        {
            UdmError actres=eh.onError();
            if (actres!=UdmError.NOERROR&&res==UdmError.NOERROR)
            {
                res=actres;
            }
        }
        return res;
    }
    /**
     * Same first-error aggregation as onInit, over each handler's onReset.
     */
    public UdmError onReset()
    {
        UdmError res=UdmError.NOERROR;
        for (ClientEventHandler eh:this.eventHandler)
        {
            UdmError actres=eh.onReset();
            if (actres!=UdmError.NOERROR&&res==UdmError.NOERROR)
            {
                res=actres;
            }
        }
        return res;
    }


}
