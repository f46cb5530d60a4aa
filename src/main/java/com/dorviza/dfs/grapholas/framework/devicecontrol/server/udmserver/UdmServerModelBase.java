package com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.SMModelChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineEventListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceModelServer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFuncInterface;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The Class UDMServerModelBase.
 *
 * @param <Context> the generic type
 */
public abstract class UdmServerModelBase<Context extends UdmServerContext> extends Debuggable
        implements
        PropertyChangeListener,
        UdmDeviceModelFuncInterface,
        StateMachineEventListener<UdmState, Context>
{
    /**
     * Taken once at construction from VersionInfo. It is never updated afterwards.
     */
    private final EGSimpleVersion version;
    
    /** The statemachine. */
    protected StateMachine<UdmState, Context> sm;
    
    /** The udm server model. */
    protected UdmDeviceModelServer udmServerModel = new UdmDeviceModelServer(this);
    
    /** The plate stages that already carry the state machine change listener. */
    private Object plateStagesListened;
    
    /**
     * Instantiates a new UDM server model base.
     *
     * @param name the name
     * @param settings the settings
     * @param cntxt the cntxt
     */
    public UdmServerModelBase(String name, UdmServerSettings settings, Context cntxt)
    {
        super(DebugClass.STATEMACHINE);
        // Any model already in the context is replaced with this instance's server model. This
        // happens before the context goes to the state machine, so states see this model.
        cntxt.setModel(udmServerModel);
        // The device model is named as the server model; its product and type stay unknown.
        udmServerModel.setDeviceInfo(new UdmDeviceInfo(name, UdmDeviceInfo.UNKNOWN.getProductName(), UdmDeviceInfo.UNKNOWN.getTyp()));
        // The state machine is named name + "_SM" and uses the state machine settings from the
        // server settings.
        sm = new StateMachine<>(name + "_SM", settings.getSmSets());
        sm.setContext(cntxt);
        
        sm.addPropertyChangeListener(this); // register the statemachine to take care of change events
        // Registered for state machine events as well as property changes, since this class
        // implements both listener interfaces.
        sm.addEventListener(this);
        
        udmServerModel.registerStateMachine4Changes(sm);
        
        version = VersionInfo.getUiVersion();
        // With debug already on at construction, debugChangedOn runs here, during construction,
        // before any subclass constructor body.
        if (isOnDebug())
        {
            debugChangedOn();
        }
    }
    
    /**
     * start the model.
     *
     * @return true, if successful
     */
    public abstract boolean startModel();
    
    /**
     * stop the model.
     *
     * @return true, if successful
     */
    public abstract boolean stopModel();
    
    /**
     * Gets the statemachine, so its possible, to register
     * event listeners and or debug the statemachine.
     *
     * @return the SM
     */
    public StateMachine<UdmState, Context> getSm()
    {
        
        return sm;
    }
    
    /**
     * Gets the context.
     *
     * @return the context
     */
    public Context getContext()
    {
        return sm.getContext();
    }
    
    /**
     * (non-Javadoc).
     *
     * @see com.dorviza.dfs.grapholas.framework.debug.Debuggable#onDebugChangedOn()
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDebugChangedOn()
    {
        // Stored under "PROPCHANGELOGGER" so that onDebugChangedOff can find and remove this same
        // logger instance. The key strings in both methods must match.
        DebugPropertyChangeLogger dbgChangeLog = new DebugPropertyChangeLogger(Constants.DEFAULTPROPERTYCHANGELOGSIZE, LogBase.LogLevel.DEBUGLOW);
        addDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME, dbgChangeLog);
        sm.addPropertyChangeListener(dbgChangeLog);
        
        onDebugChangedOn(dbgChangeLog);
    }
    
    /**
     * Add extra ondebugchangedon actions.
     *
     * @param propChangeLogger the prop change logger
     */
    @SuppressWarnings("unchecked")
    abstract protected void onDebugChangedOn(final DebugPropertyChangeLogger propChangeLogger);
    
    /**
     * (non-Javadoc).
     *
     * @see com.dorviza.dfs.grapholas.framework.debug.Debuggable#onDebugChangedOff()
     */
    @Override
    public void onDebugChangedOff()
    {
        // Looks up the logger by the key used in onDebugChangedOn. If debug was never switched on,
        // this object may be absent.
        PropertyChangeListener obj = (PropertyChangeListener) getDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME);
        sm.removePropertyChangeListener(obj);
        
        onDebugChangedOff(obj);
    }
    
    /**
     * Add extra ondebugchangedoff actions.
     */
    @SuppressWarnings("unchecked")
    abstract protected void onDebugChangedOff(final PropertyChangeListener propChangeLogger);
    
    /**
     * Start server model.
     *
     * @return true, if successful
     */
    public boolean startServerModel()
    {
        // startModel runs before the machine is set running. Its result does not stop setRun, so
        // the machine runs even when startModel returns false.
        boolean res = true;
        res &= startModel();
        // The servers set their plate stages after construction: a job put on a stage, and each
        // step of it, wakes the state machine.
        if (plateStagesListened != udmServerModel.getPlateStages())
        {
            udmServerModel.getPlateStages().addChangeListener(new SMModelChangeListener<PlateStage>(sm));
            plateStagesListened = udmServerModel.getPlateStages();
        }
        sm.setRun();
        
        return res;
    }
    
    /**
     * Stop server model.
     *
     * @return true, if successful
     */
    public boolean stopServerModel()
    {
        // stopModel runs first, and the machine is stopped whatever stopModel returns.
        boolean res = true;
        res &= stopModel();
        sm.setStop();
        
        return res;
    }
    
    /**
     * (non-Javadoc).
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void propertyChange(PropertyChangeEvent chgEvent)
    {
        logDEBUG("Received change event!");
        // Events fired by the state machine itself are skipped. This stops its own changes from
        // marking it changed again. Events from any other source flag the machine as changed.
        if (chgEvent.getSource() != sm)
        {
            sm.setChanged();
        }
        else if ("state".equals(chgEvent.getPropertyName()))
        {
            // The model shows the state machine's state to the clients.
            udmServerModel.setActualState(sm.getCurrentState());
        }
        
    }
    
    /**
     * Gets the version.
     *
     * @return the version
     */
    public EGSimpleVersion getVersion()
    {
        return version;
    }
    
    /**
     * (non-Javadoc).
     *
     * @see com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFuncInterface#runCommand(
     *UdmCommands)
     */
    @SuppressWarnings("unchecked")
    @Override
    public UdmError runCommand(UdmCommands cmd)
    {
        // PAUSE, RESUME and STOP only change the machine's run state and return SUCCESS. RESET
        // returns whatever doReset gives. Any other command is logged and answered with
        // NOTIMPLEMENTED.
        UdmError res = UdmError.SUCCESS;
        
        switch (cmd)
        {
            case PAUSE:
                sm.setPause();
                break;
            case RESET:
                res = doReset();
                break;
            case RESUME:
                sm.setRun();
                break;
            case STOP:
                sm.setStop();
                break;
            default:
                String str = "Unknown UdmCommand received:" + cmd;
                logERROR(str);
                res = Errors.NOTIMPLEMENTED.getUdmError(str);
        
        }
        
        return res;
    }
    
    /**
     * Do the reset action for the associated hardware (mostly by sending the statemachine into resetState).
     *
     * @return the UDM error if something went wrong (or UdmError.NOERROR if nothing went wrong.)
     */
    abstract protected UdmError doReset();
    
    /**
     * Returns the UdmModel deliverer so all necessary information in consume or function mode could be added to the outside world.
     *
     * @return the UDM model for consuming the interface
     */
    public UdmDeviceModelConsumerInterface getModel()
    {
        return udmServerModel;
    }

	@Override
	public UdmError requestControl(ConnectionIdentification id, boolean force) {
		
		return null;
	}

	@Override
	public UdmError runJob(UdmJobInterface job, UniqueID id) {
		
        // An id that matches no stage gives UNKNOWNPLATESTAGE with that id. Otherwise the result
        // of the stage's setJob is returned as is.
        PlateStage stage = udmServerModel.getPlateStages().findStage(id);
        if (stage == null)
        {
            return Errors.UNKNOWNPLATESTAGE.getUdmError("Did not find a plate stage with ID:" + id.getId());
        }
        
        return stage.setJob(job);
	}
    
}
