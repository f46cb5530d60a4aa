/*
 * Base for the XPS server states: before each concrete state runs, runState points xpsTable at the
 * first plate stage of the context's model and then delegates to runStateXps. errorCheck moves the
 * machine to XpsStateError and returns the client's error when the client reports one, otherwise
 * it returns NOERROR.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.udm.UdmStateBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public abstract class XpsStateBase extends UdmStateBase<XpsContext> {

	protected PlateStage xpsTable; 
	
	public XpsStateBase(UdmState state, boolean enableErrorCheck) {
		super(state, enableErrorCheck);
	}
	
	@Override
	public UdmError errorCheck(StateMachine<UdmState, XpsContext> sm) {
		UdmError err = UdmError.NOERROR;
	
		if (sm.getContext().getClient().getError().hasError()) { 
			this.logERROR("Error on client");
			err = sm.getContext().getClient().getError();
			sm.changeState(new XpsStateError());
		}
		
		return err;
		
	}

	@Override
	public void runState(StateMachine<UdmState, XpsContext> sm) {
		// update table pointer from the model on every run
		PlateStageList stageList = sm.getContext().getModel().getPlateStages();
		// Only the first plate stage is used, so the model must hold at least one; subclasses read
		// xpsTable inside runStateXps and rely on it being set here first.
		xpsTable = stageList.getList().get(0);
		
		runStateXps(sm);
	}
	
	protected abstract void runStateXps(StateMachine<UdmState, XpsContext> sm);


}
