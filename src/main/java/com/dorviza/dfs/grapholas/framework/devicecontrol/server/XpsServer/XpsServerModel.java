/*
 * Builds a UDM server model around an XPS core connection. The constructor hands the base a
 * context with no client. init then creates an XpsCoreModel and an XPSCoreFeeder for the
 * configured core address, links the two both ways and stores the model in the context. It also
 * sets up one plate stage with its job-time, plate-state and timing listeners. Events from the
 * feeder's client state machine are forwarded into this model's state machine. startModel moves
 * that machine into the start-up state, doReset moves it through onReset into the reset state, and
 * stopModel closes the feeder.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.states.ClientStates;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XPSCoreFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateLoadUnloadProcessStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job.XpsExposeJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.listener.XpsPlateStateListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.listener.XpsTimingListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states.XpsStateReset;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states.XpsStateStartUp;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.util.XpsJobTimeProvider;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.SmEvent2SmForwarder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.UnknownHostException;

public class XpsServerModel extends UdmServerModelBase<XpsContext> {

    public static final String XPSPLATESTAGENAME = "XPSTABLE";
    private static final String NAME = "XPS Server";
    private XPSCoreFeeder xpsClient;
    private final XpsServerModelSettings settings;

    public XpsServerModel(XpsServerModelSettings settings, UdmServerSettings udmSettings)
	    throws UnknownHostException, IOException {
	// The client is null here because the core model exists only once init runs.
	super(NAME, udmSettings, new XpsContext(null));
	this.settings = settings;
	// An UnknownHostException or IOException from creating the client propagates out of the
	// constructor, so no instance is returned.
	init();
    }

    public boolean init() throws UnknownHostException, IOException {
	XpsCoreModel model = new XpsCoreModel();
	xpsClient = XPSCoreFeeder.createClient(model, settings.getXpsCoreClientUrl(), settings.getClientSocketSettings());
	// The model reports its changes to the feeder's state machine, and the feeder runs the model's
	// functions.
	model.registerSM4ModelChanges(xpsClient.getSM());
	model.setFunctionRunner(xpsClient);
	getContext().setClient(model);

	// Runs after the context has its client and before the job is placed, since the job code reads
	// the stage list built here.
	initUdmServerModel(model);
	DOINGDEBUG();
	return true;
    }

    private void DOINGDEBUG() {
	EgList<XpsUvParameter> exposes = new EgList<>();
	exposes.add(new XpsUvParameter("TESTEXPOSE1", 2.5, 5.0, 200.0, 12.0, 1, 0, false));

	// Adds one job named MyFirstExpose with a single parameter set to the job list, then assigns
	// it to the first plate stage. That stage exists only because initUdmServerModel ran first.
	XpsExposeJob job = new XpsExposeJob("MyFirstExpose", exposes);
	udmServerModel.addJob2List(job);

	PlateStage xpsTable = udmServerModel.getPlateStages().getList().get(0);
	xpsTable.setJob(job);
    }

    private void initUdmServerModel(XpsCoreModel model) {
	PlateStageList stages = new PlateStageList();
	PlateStage xpsStage = new PlateLoadUnloadProcessStage(XPSPLATESTAGENAME);
	stages.add(xpsStage);
	udmServerModel.setPlateStages(stages);

	// Subscribed to the job list before any job is added, with access to the feeder.
	XpsJobTimeProvider jobTimeprovider = new XpsJobTimeProvider(xpsClient);
	udmServerModel.getJobList().addChangeListener(jobTimeprovider);

	// Both listeners are bound to the single XPSTABLE stage, so the core model's plate-state and
	// timing updates land on it.
	XpsPlateStateListener xpsPSListen = new XpsPlateStateListener(xpsStage);
	model.addPlateStateListener(xpsPSListen);

	XpsTimingListener xpstimingListener = new XpsTimingListener(xpsStage);
	model.addJobTimingListener(xpstimingListener);

	// Client state-machine events from the feeder are forwarded into this model's own state
	// machine.
	SmEvent2SmForwarder<ClientStates, ClientContext> sm2sm = new SmEvent2SmForwarder<ClientStates, ClientContext>(
		getSm());
	xpsClient.getSM().addEventListener(sm2sm);

    }

    @Override
    public boolean startModel() {
	try {
	    // Returns true once the state change is requested; an exception during the change is
	    // logged and gives false.
	    sm.changeState(new XpsStateStartUp());
	    return true;
	} catch (Exception e) {
	    logERROR("Error on startModel!", e);
	    return false;
	}
    }

    @Override
    public boolean stopModel() {
	// Closes the core feeder and always reports success.
	xpsClient.close();
	return true;
    }

    @Override
    protected void onDebugChangedOff(PropertyChangeListener obj) {

    }

    @Override
    protected void onDebugChangedOn(DebugPropertyChangeLogger dbgChangeLog) {

    }

    @Override
    public UdmVersionInfo getVersionInfo() {
	// Pairs the core version reported by the feeder with the UI version of this application.
	EGSimpleVersion coreVersion = xpsClient.getVersion();
	EGSimpleVersion serverVersion = VersionInfo.getUiVersion();
	return new UdmVersionInfo(coreVersion, serverVersion);
    }

    @Override
    protected UdmError doReset() {
	// The state machine's reset calls onReset: the reset state resets the core and waits for IDLE.
	sm.reset();
	return UdmError.SUCCESS;
    }

    @Override
    public void onReset(StateMachine<UdmState, XpsContext> sm) {
	sm.changeState(new XpsStateReset());
    }

    @Override
    public void beforeSMRun(StateMachine<UdmState, XpsContext> sm) {

    }

    @Override
    public void afterSMRun(StateMachine<UdmState, XpsContext> sm) {

    }

}
