/*
 * Raised while decoding when ReflectionTools cannot set a Param field from its text; keeps both
 * the key and the rejected raw value for reporting.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

public class ParamSetException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String paramName;
	private final String paramValue;
	
	public ParamSetException(String paramName, String paramValue)
	{
		super("Canot set parameter:" + paramName+" to value:"+paramValue);
		this.paramName = paramName;
		this.paramValue = paramValue;
		
	}
	
	public String getParamName()
	{
		return paramName;
	}
	
	public String getParamValue()
	{
		return paramValue;
	}
}
