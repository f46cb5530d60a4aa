/*
 * Raised while decoding when a mandatory Param key is absent from the incoming message;
 * getParamName returns that key.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

public class MandatoryParamException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String paramName;
	
	public MandatoryParamException(String paramName)
	{
		super("Mandatory parameter:"+paramName+" was not set");
		this.paramName = paramName;
	}
	
	public String getParamName()
	{
		return paramName;
	}
}
