/*
 * Converts objects to JSON text or files and back with Gson. The constructor sets up the builder
 * with optional pretty printing, the annotation-based exclusion strategy and a null-safe
 * LocalDateTime adapter. The Gson instance is built from it on the first string call and then
 * reused, and the file methods go through FileUtil and delegate to the string methods.
 */
package com.dorviza.dfs.grapholas.framework.serializer;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;

public class JsonSerializer extends LogBase implements ObjectSerializer{

	private GsonBuilder gsonBuilder;
	private Gson gson;
	
	public JsonSerializer(boolean doPrettyPrint) {
		initBuilder(doPrettyPrint);
	}
	
	public JsonSerializer() {
		this(false);
	}
	
	/**
	 * Changes to the returned builder only take effect if made before the first serialize or
	 * deserialize call, because createGson builds Gson just once.
	 */
	public GsonBuilder getBuilder() {
		return gsonBuilder;
	}
	
	@Override
	public boolean serializeObject(Object obj, File path) {
		String json = serializeObject(obj);
		return FileUtil.writeFile(path,json);
	}

	@Override
	public <T> T deserializeObject(File path, Class<T> classOfT) {
		String json;
		try {
			json = FileUtil.readFile(path);
			return deserializeObject(json, classOfT);
		} catch (IOException e) {
			// Only read failures are caught here; a JsonSyntaxException from parsing still
			// propagates to the caller.
			logDEBUG("Could not read object from file:" + path + "!" ,e);
		}
		return null;
	}
	
	  

	@Override
	public String serializeObject(Object obj) {
		createGson();
		return gson.toJson(obj);
	}

	private void initBuilder(boolean doPrettyPrint) {
		gsonBuilder = new GsonBuilder();
		if (doPrettyPrint) {
			gsonBuilder.setPrettyPrinting();
		}
		gsonBuilder.setExclusionStrategies(new GsonExclusionAnnotationStrategy());
		gsonBuilder.registerTypeAdapter(LocalDateTime.class, new GsonLocalDateTimeAdapter().nullSafe());
		
	}

	private void createGson() {
		if (gson == null) {
			gson = gsonBuilder.create();
		}
	}
	


	@Override
	public <T> T deserializeObject(String serialized, Class<T> classOfT) throws JsonSyntaxException {
		createGson();
		return gson.fromJson(serialized, classOfT);
	}


}
