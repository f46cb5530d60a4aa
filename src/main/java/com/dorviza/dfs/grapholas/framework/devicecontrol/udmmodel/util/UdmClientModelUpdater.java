/*
 * Decides, for each data field of a model, whether to ask the device for fresh data, and sends the
 * matching request through the shared sender. A field is requested when it was never set, or when
 * both its last request and its last update are older than the interval for its priority. That
 * interval comes from the settings object. A field is marked requested only after a send without
 * error, so a failed send is retried on the next call.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.util;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataField;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataFieldList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataUpdatePrio;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmMessageSender;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;

public class UdmClientModelUpdater extends LogBase
{
	/**
	 * Can be replaced through the setter. The timing checks read it on each call and need it
	 * non-null once a field has a recorded request or update.
	 */
	private UdmClientModelUpdaterSets updaterSettings;
	private final UdmMessageSender sender;
	
	public UdmClientModelUpdater(UdmMessageSender sender,UdmClientModelUpdaterSets updaterSettings)
	{
		this.sender=sender;
		setUpdaterSettings(updaterSettings);
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean check4ModelRefresh(ModelBase<UdmModelDataType> model)
	{
		boolean res=false;
		ModelDataFieldList<?> models=ModelDataFieldList.getDataModelsFromObj(model);
		for (ModelDataField<?,?> mdl:models)
		{
			// A field that reports not set is requested on every call, skipping both timing
			// checks.
			if (needsUpdateRequest(mdl)||!mdl.wasSet())
			{
				// res turns true even if the send then fails, so the result means a request was
				// due, not that one was delivered.
				res=true;
				@SuppressWarnings("unchecked")
				UdmMessageRequest request=((UdmModelDataType) mdl.getType()).getRequest();
				ConnectionIdentification conId=ConnectionIdentification.getUnknownId();
				if (!sender.sendCommand(request,conId).hasError())
				{
					logDEBUGLOW("Update for:"+mdl);
					((ModelDataField)mdl).setRequested();
				} else
				{
					logWARN("Could not update model:"+model);
				}
			}
		}
		return res;
	}
	
	private boolean needsUpdateRequest(ModelDataField<?,?> field)
	{
		long lastUpdateRequestMS=field.getMsSincelasUpdateRequest();
		boolean outdatedRequest=false;
		
		UdmModelDataUpdatePrio prio=((UdmModelDataType)field.getType()).getUpdPrio();
		if (lastUpdateRequestMS==ModelDataField.UNDEFINEDLASTUPDATE)
		{
			outdatedRequest=true;
		} else
		{
			// Throttles repeat requests. With HIGHPRIO and the default 5000 ms, a request sent
			// 6000 ms ago passes here, and needsUpdate then decides on the age of the data.
			outdatedRequest=(lastUpdateRequestMS>=updaterSettings.getUpdateMSForType(prio));
		}
		
		return (outdatedRequest&&needsUpdate(field));
	}
	
	
	private boolean needsUpdate(ModelDataField<?,?> field)
	{
		long lastUpdateMS=field.getMsSincelasUpdate();
		boolean outdatedData=false;
		
		UdmModelDataUpdatePrio prio=((UdmModelDataType)field.getType()).getUpdPrio();
		
		// STATIC data is refreshed only while it is missing or never updated, and its interval is
		// not used here. needsUpdateRequest still applies that interval to requests.
		if (prio==UdmModelDataUpdatePrio.STATIC)
		{
			if ((field.getData()==null)||(lastUpdateMS==ModelDataField.UNDEFINEDLASTUPDATE))
			{
				outdatedData=true;
			} else
			{
				outdatedData=false;
			}
		} else
		{
			if (lastUpdateMS==ModelDataField.UNDEFINEDLASTUPDATE)
			{
				outdatedData=true;
			} else
			{
				outdatedData=(lastUpdateMS>=updaterSettings.getUpdateMSForType(prio));
			}
		}
		return outdatedData;
	}


	public UdmClientModelUpdaterSets getUpdaterSettings()
	{
		return updaterSettings;
	}


	public void setUpdaterSettings(UdmClientModelUpdaterSets updaterSettings)
	{
		this.updaterSettings = updaterSettings;
	}
	
	
}
