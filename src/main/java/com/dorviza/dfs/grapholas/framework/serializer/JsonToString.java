package com.dorviza.dfs.grapholas.framework.serializer;

/**
 * toString output is "[SimpleName]:" followed by pretty-printed JSON. A new serializer is built on
 * every call.
 */
public class JsonToString{
//Makes any class that uses this as baseclass printable as Json Object

	@Override
	public String toString() {
		JsonSerializer json = new JsonSerializer(true);
		return "[" + getClass().getSimpleName() + "]:" + json.serializeObject(this);
	}
	
}
