/*
 * Maps each kind of device model data to three things: the request message that asks for it, the
 * answer message that carries it, and the priority that sets how often it is refreshed. getRequest
 * creates a new request through the request class's public no-argument constructor. getAnswer
 * wraps a data object in a new answer through a public constructor that takes a request and the
 * data's type, and it passes no request. Both log a warning and return null when reflective
 * construction fails.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmDeviceInfoAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmDeviceInfoRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmErrorAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmErrorRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmFeatureAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmFeatureRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListAnswerClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListRequestClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmOpenRequestsAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmOpenRequestsRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmStateAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmStateRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmVersionAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmVersionRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public enum UdmModelDataType
{
	VERSION(UdmVersionRequest.class,UdmVersionAnswer.class,UdmModelDataUpdatePrio.STATIC),
	ACTSTATE(UdmStateRequest.class, UdmStateAnswer.class,UdmModelDataUpdatePrio.HIGHPRIO),
	FEATURES(UdmFeatureRequest.class,UdmFeatureAnswer.class,UdmModelDataUpdatePrio.STATIC),
	ERROR(UdmErrorRequest.class,UdmErrorAnswer.class,UdmModelDataUpdatePrio.MIDPRIO),
	DEVICEINFO(UdmDeviceInfoRequest.class, UdmDeviceInfoAnswer.class,UdmModelDataUpdatePrio.STATIC),
	/**
	 * PLATESTAGE uses the client job list message classes, so its request and answer differ from
	 * those of JOBLIST below.
	 */
	PLATESTAGE(UdmJobListRequestClient.class, UdmJobListAnswerClient.class,UdmModelDataUpdatePrio.HIGHPRIO),
	INPUTREQUESTS(UdmOpenRequestsRequest.class, UdmOpenRequestsAnswer.class,UdmModelDataUpdatePrio.MIDPRIO),
	JOBLIST(UdmJobListRequest.class,UdmJobListAnswer.class,UdmModelDataUpdatePrio.LOWPRIO);
	
	private final UdmModelDataUpdatePrio updPrio;
	/**
	 * Must have a public constructor without arguments, because getRequest looks it up with
	 * getConstructor.
	 */
	private final Class<? extends UdmMessageRequest> requestClass;
	/**
	 * Must have a public constructor whose parameters are UdmMessageRequest followed by the data
	 * type chosen in getAnswer.
	 */
	private final Class<? extends UdmMessageAnswer> updateClass;
	
	private UdmModelDataType(Class<? extends UdmMessageRequest> reqClass,Class<? extends UdmMessageAnswer> updtClass,UdmModelDataUpdatePrio updPrio) 
	{
		this.updPrio=updPrio;
		this.requestClass=reqClass;
		this.updateClass=updtClass;
	}

	public UdmModelDataUpdatePrio getUpdPrio() 
	{
		return updPrio;
	}
	
	public Class<? extends UdmMessageRequest> getRequestClass()
	{
		return requestClass;
	}
	
	/**
	 * Returns a new request on each call. Any exception from lookup or construction, including one
	 * thrown inside the constructor itself, ends in a warning and null.
	 */
	public UdmMessageRequest getRequest()
	{

		try
		{
			Constructor<? extends UdmMessageRequest> ctor=requestClass.getConstructor();
			return ctor.newInstance();
		} catch (Exception e)
		{
			LogBase.staticLog(LogBase.LogLevel.WARNING,"Unable to create Instance of:"+requestClass.getSimpleName()+"!",e,UdmModelDataType.class);
			return null;
		}
	}
	
	
	/**
	 * data must not be null: its getClass call throws NullPointerException, and the catch list
	 * does not include that exception.
	 */
	public UdmMessageAnswer getAnswer(Object data)
	{
			try
			{
				Class<?> dataClass=data.getClass();
				// isMemberClass is true for both static nested and inner classes, so data of class
				// Outer.Part, for example, is matched against a constructor taking Outer.
				if (dataClass.isMemberClass())
				{
					//This is a member class - take the enclosing class, which has to be the class 
					//implementing the data
					dataClass=dataClass.getEnclosingClass();
				}
				// This check runs after the enclosing-class step and overrides it, so data for
				// which ReflectionTools reports UdmJobInterface is matched against a constructor
				// taking UdmJobInterface.
				if (ReflectionTools.isInterfacePresent(data, UdmJobInterface.class))
				{
					dataClass=  UdmJobInterface.class;
				}
				// getConstructor needs an exact parameter match. A constructor declared for a
				// supertype of dataClass, other than the UdmJobInterface case, is not found, and
				// the method then returns null.
				Constructor<? extends UdmMessageAnswer> ctor=updateClass.getConstructor(UdmMessageRequest.class,dataClass);
				return  ctor.newInstance(null,data);
			} catch (NoSuchMethodException|InstantiationException|IllegalAccessException|IllegalArgumentException|InvocationTargetException|SecurityException e)
			{
				LogBase.staticLog(LogBase.LogLevel.WARNING,"Unable to create Instance of:"+updateClass.getSimpleName(),e,this);
				return null;
			}
	}
}
