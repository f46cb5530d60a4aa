/*
 * Contract for writing an object to a string or file and reading it back as an instance of a given
 * class.
 */
package com.dorviza.dfs.grapholas.framework.serializer;

import java.io.File;

public interface ObjectSerializer {

	public boolean serializeObject(Object obj, File path);
	public <T> T deserializeObject(File path, Class<T> classOfT);
	
	public  String serializeObject(Object obj);
	public <T> T deserializeObject(String s, Class<T> classOfT);
	
}
