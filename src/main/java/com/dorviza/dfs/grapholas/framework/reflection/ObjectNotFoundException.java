/*
 * Checked exception for an address that does not resolve to an object; it keeps the address and
 * puts it in the message.
 */
package com.dorviza.dfs.grapholas.framework.reflection;

public class ObjectNotFoundException extends Exception
{
	private final String	adress;
	private static final long	serialVersionUID	= 1L;

	public ObjectNotFoundException(String adress)
	{
		super("Object not found at adress:" + adress);
		this.adress = adress;
	}

	public String getAdress()
	{
		return this.adress;
	}

}
