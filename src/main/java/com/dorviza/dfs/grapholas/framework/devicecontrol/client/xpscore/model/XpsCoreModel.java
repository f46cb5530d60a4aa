/*
 * Holds the last known XPS core data in change-notifying fields and relays device operations.
 * Feeder setters write the fields and consumer getters read them. A state machine can subscribe to
 * all six fields at once. Operation calls go to a function runner set from outside. Without a
 * runner they return OBJECTISNULL, except abort, which does nothing. Some setters derive a
 * follow-up error: an ERROR core state or an UNKNOWN type also sets the error field.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.base.LeftRight;
import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XpsTyp;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ErrorField;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldListChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.SMModelChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PlateFormats;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvStepTestParameter;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.util.EnumSet;

public class XpsCoreModel extends ModelBase<XpsCoreDataTyp> implements
		XpsCoreModelFeeder, XpsCoreModelConsumer {

	private static final String LOADINGAREANAME = "TableState";
	private static final String TYPNAME = "XpsTyp";
	private static final String ERRORNAME = "Error";
	private static final String VERSIONNAME = "Version";
	private static final String STATENAME = "State";
	private static final String JOBTIMINGNAME = "JobTime";

	/**
	 * Reset values are the unknown loading state, the unknown type, no version and the unknown
	 * core state.
	 */
	private XpsCoreDataField<PlateLoadingAreaState> plateState = new XpsCoreDataField<PlateLoadingAreaState>(LOADINGAREANAME, XpsCoreDataTyp.PLATESTATE, PlateLoadingAreaState.UNNOWN);
	private XpsCoreDataField<UdmJobTiming> jobTiming ;
	private XpsCoreDataField<XpsTyp> typ = new XpsCoreDataField<XpsTyp>(TYPNAME, XpsCoreDataTyp.XPSTYP, XpsTyp.UNKNOWN);
	/**
	 * The error field is built without an explicit reset value, unlike the other fields.
	 */
	private ErrorField<XpsCoreDataTyp> xpsError = new ErrorField<XpsCoreDataTyp>(ERRORNAME, XpsCoreDataTyp.ERROR);
	private XpsCoreDataField<EGSimpleVersion> coreVersion = new XpsCoreDataField<EGSimpleVersion>(VERSIONNAME, XpsCoreDataTyp.COREVERSION, EGSimpleVersion.NOVERSION);
	private XpsCoreDataField<XPSCoreStates> coreState = new XpsCoreDataField<XPSCoreStates>(STATENAME, XpsCoreDataTyp.CORESTATE, XPSCoreStates.UNKNOWN);

	/**
	 * Target of the device operations; while it is null, every operation except doAbort returns
	 * OBJECTISNULL.
	 */
	private XpsCoreModelFunctions functionRunner;

	public XpsCoreModel() {
		jobTiming = new XpsCoreDataField<UdmJobTiming>(JOBTIMINGNAME, XpsCoreDataTyp.JOBTIME, UdmJobTiming.NOTIMING);
		// Field initializers have already run, so resetAll sees every field constructed, including
		// jobTiming.
		resetAll();
		
	}
	
	@SuppressWarnings("unchecked")
	public boolean registerSM4ModelChanges(StateMachine<?, ?> sm) {
		boolean res = true;
		SMModelChangeListener<?> smListener = new SMModelChangeListener<>(
				sm);

		res &= plateState.addChangeListener((FieldChangeListener<PlateLoadingAreaState>) smListener);

		res &= jobTiming.addChangeListener((FieldChangeListener<UdmJobTiming>) smListener);
		
		res &= typ.addChangeListener((FieldChangeListener<XpsTyp>) smListener);

		res &= xpsError.addChangeListener((FieldChangeListener<UdmError>) smListener);

		res &= coreVersion.addChangeListener((FieldChangeListener<EGSimpleVersion>) smListener);

		res &= coreState.addChangeListener((FieldChangeListener<XPSCoreStates>) smListener);
		
		return res;
	}
	
	@Override
	public XPSCoreStates getState() {
		return coreState.getData();
	}

	@Override
	public PlateLoadingAreaState getPlateLoadingAreaState() {
		return plateState.getData();
	}

	@Override
	public XpsTyp getType() {
		return typ.getData();
	}

	@Override
	public UdmError getError() {
		return xpsError.getData();
	}

	@Override
	public EGSimpleVersion getVersion() {
		return coreVersion.getData();
	}

	@Override
	public UdmError doReset() {
		if (functionRunner != null) {
			// the core's error ends with its reset
			xpsError.reset();
			return functionRunner.doReset();
		} else {
			return Errors.OBJECTISNULL.getUdmError("functionRunner is null");
		}
	}

	@Override
	public void doAbort() {
		if (functionRunner != null) {
			functionRunner.doAbort();
		}
	}

	@Override
	public UdmError moveHeadSide(LeftRight side) {
		if (functionRunner != null) {
			return functionRunner.moveHeadSide(side);
		} else {
			return Errors.OBJECTISNULL.getUdmError("functionRunner is null");
		}
	}

	@Override
	public UdmError doExpose(XpsUvParameter param) {
		if (functionRunner != null) {
			return functionRunner.doExpose(param);
		}
		else {
			return Errors.OBJECTISNULL.getUdmError("functionRunner is null");
		}
	}

	@Override
	public UdmError doExposeStepTest(XpsUvStepTestParameter param) {
		if (functionRunner != null) {
			return functionRunner.doExposeStepTest(param);
		}
		else {
			return Errors.OBJECTISNULL.getUdmError("functionRunner is null");
		}
	}

	@Override
	public EnumSet<PlateFormats> getSupportedFormats() {
		EnumSet<PlateFormats> res = EnumSet.noneOf(PlateFormats.class);
		// For example, XPS5080 gives all three formats, XPS4835 gives only FORMAT4835, and UNKNOWN
		// gives an empty set plus a warning.
		switch (typ.getData()) {
		case XPS4260:
			res.add(PlateFormats.FORMAT4260);
			break;
		case XPS4835:
			res.add(PlateFormats.FORMAT4835);
			break;
		case XPS5080:
			// the large device also handles the smaller formats
			res.add(PlateFormats.FORMAT5080);
			res.add(PlateFormats.FORMAT4260);
			res.add(PlateFormats.FORMAT4835);
			break;
		default:
			logWARN("XPS type not known!Type is:"+typ.getData().name());
			break;
		}
		return res;
	}

	@Override
	public synchronized UdmError setState(XPSCoreStates state) {
		UdmError res = coreState.setData(state);
		if (coreState.getData() == XPSCoreStates.ERROR) {
			setError(Errors.CORE_ONERROR.getUdmError("XPS Core is on ERROR"));
		}
		return res;
	}

	@Override
	public UdmError setPlateLoadingAreaState(
			PlateLoadingAreaState state) {
		return plateState.setData(state);
	}

	@Override
	public UdmError setType(XpsTyp newTyp) {
		// The result of setting the type is not passed on; SUCCESS is returned even when
		// UNKNOWNTYPE is also recorded.
		typ.setData(newTyp);
		if (typ.getData() == XpsTyp.UNKNOWN) {
			setError(Errors.UNKNOWNTYPE.getUdmError());
		}
		return UdmError.SUCCESS;
	}

	@Override
	public UdmError setError(UdmError error) {
		return xpsError.setData(error);
	}

	@Override
	public UdmError setVersion(EGSimpleVersion version) {
		return coreVersion.setData(version);
	}

	/**
	 * Passing null makes the operations fall back to OBJECTISNULL.
	 */
	public void setFunctionRunner(XpsCoreModelFunctions fRunner) {
		this.functionRunner = fRunner;
	}

	public XpsCoreModelFunctions getFunctionRunner(){
		return this.functionRunner;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		builder.append("[");
		builder.append("typ=");
		builder.append(typ);
		builder.append(", ");
		builder.append("coreState=");
		builder.append(coreState);
		builder.append(", ");
		builder.append("xpsError=");
		builder.append(xpsError);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public UdmError isModelReady() {
		// This is checked before the runner, so a model whose state was never set reports
		// UNEXPECTEDSTATE even when a runner exists; otherwise readiness is whatever the runner
		// reports.
		if (getState() == XPSCoreStates.UNKNOWN) {
			return Errors.UNEXPECTEDSTATE.getUdmError("XPS core state not read yet");
		}
		if (functionRunner != null) {
			return functionRunner.isModelReady();
		}
		return Errors.OBJECTISNULL.getUdmError("functionRunner is null");
	}

	@Override
	public void onDebugChangedOn() {
		// unused
	}

	@Override
	public void onDebugChangedOff() {
		// unused
	}

	@Override
	public UdmError setJobTiming(UdmJobTiming timing) {
		return jobTiming.setData(timing);
	}

	@Override
	public UdmJobTiming getJobTiming() {
		return jobTiming.getData();
	}
	
	@Override
	public UdmError updateJobTiming(int secondsLeft) {
		// For example, with NOTIMING held, updateJobTiming(120) stores a new timing of 120
		// seconds. A later updateJobTiming(90) sets 90 on that same object in place, without going
		// through setJobTiming. The comparison is by identity with the NOTIMING constant, and the
		// result is NOERROR on both paths.
		UdmError res = UdmError.NOERROR;
		UdmJobTiming actTiming = getJobTiming();
		
		if(actTiming != UdmJobTiming.NOTIMING){
			actTiming.setSecondsLeft(secondsLeft);
			logINFO("JobTiming updated: " + actTiming);
		}else{
			setJobTiming(new UdmJobTiming(secondsLeft));
		}
		return res;
	}

	/**
	 * Lets callers watch the plate state or the job timing on their own, apart from
	 * registerSM4ModelChanges.
	 */
	public boolean addPlateStateListener(FieldListChangeListener<PlateLoadingAreaState> l){
			return this.plateState.addChangeListener(l);
	}

	public boolean addJobTimingListener(FieldListChangeListener<UdmJobTiming> l){
		return this.jobTiming.addChangeListener(l);
	}
}
