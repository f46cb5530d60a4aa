/*
 * Raised while encoding when a mandatory Param field holds null; getParamName returns that field's
 * protocol key.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

public class MissingParameterException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String paramName;
	
	public MissingParameterException(String paramName)
	{
		super("Parameter "+paramName+" is missing/null");
		this.paramName = paramName;
	}
	
	public String getParamName()
	{
		return paramName;
	}
}
