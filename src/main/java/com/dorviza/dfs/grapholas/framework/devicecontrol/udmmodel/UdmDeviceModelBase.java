/*
 * Holds the observable state of one device (jobs, open input requests, plate stages, features,
 * error, current state and device info) and implements the full device-model interface on top of
 * it. Single values live in typed data fields and collections live in list objects; both accept
 * change listeners, and registerStateMachine4Changes hooks one listener into all of them so that
 * edits mark a state machine as changed. Setters report problems as a returned UdmError instead of
 * throwing, with NOERROR or SUCCESS on success. The client and server subclasses add command and
 * job execution for their side.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldListChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataField;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataFieldList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.SMModelChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFullInterface;

import java.beans.PropertyChangeSupport;

public abstract class UdmDeviceModelBase extends ModelBase<UdmModelDataType> implements UdmDeviceModelFullInterface {

	/**
	 * The list fields can be swapped by their setters. A listener added through
	 * registerStateMachine4Changes stays on the object that was present at that time, not on a
	 * later replacement.
	 */
	protected UdmJobList jobList;
	protected InputRequestList openRequests;
	protected PlateStageList plateStages;
	/**
	 * features is not among the sources that registerStateMachine4Changes observes, so changing it
	 * notifies no state machine.
	 */
	protected UdmFeatureList features;
	protected final UdmErrorField error;
	protected final UdmModelDataField<UdmState> actualState;
	protected final UdmModelDataField<UdmDeviceInfo> info;
	protected PropertyChangeSupport change = new PropertyChangeSupport(this);	
	
	public UdmDeviceModelBase(UdmFeatureList features, UdmJobList jobList, UdmDeviceInfo info){
		// Null lists are replaced by empty ones, so the getters do not return null straight after
		// construction; the setters later accept whatever they are given.
		this.features = features != null ? features : new UdmFeatureList();
		this.jobList = jobList != null ? jobList : new UdmJobList();
		this.info = new UdmModelDataField<UdmDeviceInfo>(UdmModelDataType.DEVICEINFO, info);
		this.error = new UdmErrorField();
		// The current state starts as UNKNOWN, which is also the reset value passed to the field.
		this.actualState = new UdmModelDataField<UdmState>(UdmModelDataType.ACTSTATE, UdmState.UNKNOWN);
		this.openRequests = new InputRequestList();
		this.plateStages = new PlateStageList();
		// Runs after every field above is assigned, and marks each data field that
		// getUdmDataModels collects from this object as outdated.
		this.setAllModelsOutdated();
	}
	
	public UdmDeviceModelBase(UdmDeviceInfo info){
		this(new UdmFeatureList(), new UdmJobList(), info);
	}
	
	public UdmDeviceModelBase(){
		this(UdmDeviceInfo.UNKNOWN);
	}
	
	
	public boolean registerStateMachine4Changes(StateMachine<?, ?> sm){
		boolean res = true;
		// A single listener instance serves all six sources and is cast to each listener type they
		// expect, so SMModelChangeListener has to implement both the field and the field-list
		// listener interfaces, or these casts throw ClassCastException.
		SMModelChangeListener<?> changeListener = new SMModelChangeListener<>(sm);
		// The &= operator does not short-circuit, so every registration is attempted even after
		// one fails. The result is true only if all six calls return true.
		res &= this.jobList.addChangeListener((FieldListChangeListener<UdmJobInterface>)changeListener);
		res &= this.openRequests.addChangeListener((FieldListChangeListener<InputRequestBase<?>>)changeListener);
		res &= this.plateStages.addChangeListener((FieldListChangeListener<PlateStage>)changeListener);
		res &= this.error.addChangeListener((FieldChangeListener<UdmError>)changeListener);
		res &= this.actualState.addChangeListener((FieldChangeListener<UdmState>)changeListener);
		res &= this.info.addChangeListener((FieldChangeListener<UdmDeviceInfo>)changeListener);
		return res;
	}
		
	@Override
	public UdmError setVersionInfo(UdmVersionInfo info) {
		return Errors.NOTALLOWED.getUdmError("setVersion is not allowed on server");
	}
	
	@Override
	public UdmError setActualState(UdmState state) {
		// The comparison is by reference, which for enum values means the same constant. Setting
		// the same state again returns NOCHANGEERR and skips setData, so the field is not written.
		if (actualState.getData() != state){
			actualState.setData(state);			
			return UdmError.NOERROR;
		} else {
			return Errors.NOCHANGEERR.getUdmError("state is already:"+state);
		}
	}

	@Override
	public UdmError setDeviceInfo(UdmDeviceInfo info) {
		return this.info.setData(info);
	}

	@Override
	public UdmError setFeatures(UdmFeatureList featList) {
		this.features = featList;
		return UdmError.NOERROR;
	}

	@Override
	public UdmError setError(UdmError error) {
		return this.error.setData(error);
	}

	@Override
	public UdmError setOpenRequests(InputRequestList list) {
		this.openRequests = list;
		return UdmError.NOERROR;
	}
	
	@Override
	public UdmError addOpenRequest(InputRequestBase<?> request) {
		// Returns SUCCESS rather than NOERROR, and does so whatever addRequest does.
		this.openRequests.addRequest(request);
		return UdmError.SUCCESS;
	}	

	@Override
	public UdmError setHasControl(boolean val) {
		return Errors.NOTIMPLEMENTED.getUdmError("Not implemented on server side");
	}
	
	@Override
	public UdmDeviceInfo getDeviceInfo() {
		return info.getData();
	}

	@Override
	public UdmFeatureList getFeatures() {
		return features;
	}

	@Override
	public UdmJobList getJobList() {
		return jobList;
	}
	
	@Override
	public UdmError setJobList(UdmJobList jobList) {
		this.jobList = jobList;
		return UdmError.SUCCESS;
	}


	@Override
	public UdmError addJob2List(UdmJobInterface job) {
		// A false return from jobList.add becomes an ADDJOBERR error that carries the job's text.
		if (jobList.add(job)){
			return UdmError.NOERROR;
		} else {
			return Errors.ADDJOBERR.getUdmError("Job is:"+job);
		}
	}

	@Override
	public UdmError removeJobFromList(UdmJobKey key) {
		if (jobList.remove(key)){
			return UdmError.NOERROR;
		} else {
			return Errors.REMOVEJOBERR.getUdmError("Job is:"+key);
		}
	}
	
	@Override
	public void clearJobList() {
		// Clears the local list directly; the client subclass overrides this to send a command
		// instead.
		jobList.removeAll();		
	}

	@Override
	public UdmError getError() {
		return error.getData();
	}
	
	@Override
	public InputRequestList getOpenRequests() {
		return openRequests;
	}
	
	
	@Override
	public PlateStageList getPlateStages() {
		return plateStages;
	}

	@Override
	public UdmError setPlateStages(PlateStageList stages) {
		this.plateStages = stages;		
		return UdmError.SUCCESS;
	}

	@Override
	public UdmState getActualState() {
		return actualState.getData();
	}

	public ModelDataFieldList<?> getUdmDataModels(){
		return ModelDataFieldList.getDataModelsFromObj(this);
	}
	
	public void setAllModelsOutdated(){
		ModelDataFieldList<?> models = getUdmDataModels();
		for (ModelDataField<?,?> model : models){
			model.setOutdated();
		}
	}
	
	protected void resetError(){
		// Puts the error field back to its reset value; the server subclass calls this after a
		// command runs without error.
		this.error.reset();
	}
	
}
