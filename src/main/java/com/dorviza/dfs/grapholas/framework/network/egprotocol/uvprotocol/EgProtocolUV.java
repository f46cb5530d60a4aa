/*
 * Converts between raw text messages and EgMessageUV objects in both directions. Decoding parses
 * the text into an EgProtocolParameter, looks up the message class by its numeric command, builds
 * an instance and copies key values into its Param-annotated fields. Encoding reads the command
 * code and those same fields back into keys. Both directions use each field's protName as the key,
 * so one annotation governs both. The connection id passes through unchanged, and the direction is
 * set to INBOUND or OUTBOUND.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerDirection;
import com.dorviza.dfs.grapholas.framework.network.Protocol;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgProtocolParameter;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class EgProtocolUV extends Protocol<MessageBaseString, EgMessageUV>
{

	@Override
	public MessageContainer<EgMessageUV> clientMsg2MsgObject(MessageContainer<MessageBaseString> mesgStr) throws Exception
	{
		EgProtocolParameter prot = EgProtocolParameter.getProtocolFromString(mesgStr.getMessage().getMessage());
		// ABORT serves only as a receiver; the lookup scans all constants and throws
		// UnknownCmdCodeException for an unlisted code.
		Class<? extends EgMessageUV> clazz = EgCommandsUV.ABORT.getClassFromCommandCode(prot.getCommand());
		// Needs an accessible no-arg constructor on the message class; fields not filled from keys
		// keep whatever that constructor left in them.
		EgMessageUV uvCmd = clazz.newInstance();
		uvCmd = fillParamter2ClassInstance(uvCmd, prot.getKeys());

		return new MessageContainer<EgMessageUV>(uvCmd, mesgStr.getConnId(), MessageContainerDirection.INBOUND);
	}

	@Override
	public MessageContainer<MessageBaseString> MsgObject2ClientMsg(MessageContainer<EgMessageUV> mesg) throws Exception
	{
		EgMessageUV mesgBase = mesg.getMessage();
		int cmdCode = mesgBase.getCommand().getCommandCode();
		EgProtocolParameter egProt = new EgProtocolParameter(cmdCode);

		// Keys are gathered only when ReflectionTools reports the Param annotation for the message
		// class; otherwise no keys are set on egProt.
		if(ReflectionTools.checkIfAnnotationSet(mesgBase.getClass(), Param.class))
		{
			HashMap<String, String> params = getParameter(mesgBase);
			egProt.setKeys(params);
		}

		MessageBaseString tmp = new MessageBaseString(egProt.toProtocol(), RespondType.UNKNOWN);
		return new MessageContainer<MessageBaseString>(tmp, mesg.getConnId(), MessageContainerDirection.OUTBOUND);
	}

	/**
	 * A null field is left out of the result unless it is mandatory, in which case
	 * MissingParameterException names its key; every other value is written with toString.
	 */
	private HashMap<String, String> getParameter(EgMessageUV cmd) throws MissingParameterException, IllegalArgumentException, IllegalAccessException
	{
		HashMap<String, String> res = new HashMap<>();

		for(Field fld : ReflectionTools.getFieldsWithAnnotation(cmd, Param.class))
		{
			String paramName = fld.getAnnotation(Param.class).protName();
			boolean changedAccess = false;
			boolean isMandatory = fld.getAnnotation(Param.class).isMandatory();

			// Access is relaxed only for the read and then put back, so a field that started
			// inaccessible ends that way.
			if(!fld.isAccessible())// did not have access => change access temporarily
			{
				fld.setAccessible(true);
				changedAccess = true;
			}

			Object valueObj = fld.get(cmd); // the real object from the field

			if(valueObj == null)
			{
				if(isMandatory)
					throw new MissingParameterException(paramName);
			}
			else
			{
				String paramValue = valueObj.toString();
				res.put(paramName, paramValue);
			}

			if(changedAccess)
				fld.setAccessible(false);
		}

		return res;
	}

	/**
	 * Removes matched entries from the map it was given, so the entries that remain are keys no
	 * field asked for. Example: keys {PLATE=A, UVTIME=30} on a class whose only Param field has
	 * protName PLATE set that field, remove PLATE, and log UVTIME=30 as extra. A value that
	 * setFieldByString rejects throws ParamSetException, and an absent mandatory key throws
	 * MandatoryParamException.
	 */
	private EgMessageUV fillParamter2ClassInstance(EgMessageUV uvCmd, HashMap<String, String> keys) throws ParamSetException, MandatoryParamException
	{

		for(Field fld : ReflectionTools.getFieldsWithAnnotation(uvCmd, Param.class))
		{
			String paramName = fld.getAnnotation(Param.class).protName();
			String paramValue = keys.get(paramName);

			if(paramValue != null)
			{
				if(ReflectionTools.setFieldByString(uvCmd, fld, paramValue))
				{
					keys.remove(paramName);
				}

				else
					throw new ParamSetException(paramName, paramValue);
			}
			else
			// if a mandatory param is not set then throw
			{
				if(fld.getAnnotation(Param.class).isMandatory())
					throw new MandatoryParamException(paramName);
			}
		}

		if(!keys.isEmpty())
		{
			for(Map.Entry<String, String> entry : keys.entrySet())
			{
				logDEBUGLOW("extra parameter found in message: " + entry.getKey() + "=" + entry.getValue() + " CMD:" + uvCmd);
			}
		}

		return uvCmd;
	}

}
