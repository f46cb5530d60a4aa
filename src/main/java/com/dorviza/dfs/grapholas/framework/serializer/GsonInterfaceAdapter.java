package com.dorviza.dfs.grapholas.framework.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.time.LocalDateTime;

/**
 * Lets Gson write and read objects declared by an interface or base class: the JSON holds the
 * concrete class name next to the object's data, e.g. {"CLASSNAME":"a.b.Job","DATA":{...}}.
 * The data goes through a Gson of its own, because the context would hand a subclass back to this
 * adapter when it is registered for a whole hierarchy.
 */
public class GsonInterfaceAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

	private static final String CLASSNAME = "CLASSNAME";
	private static final String DATA = "DATA";

	private final Gson dataGson = new GsonBuilder().setExclusionStrategies(new GsonExclusionAnnotationStrategy())
			.registerTypeAdapter(LocalDateTime.class, new GsonLocalDateTimeAdapter().nullSafe())
			.setFieldNamingStrategy(GsonInterfaceAdapter::fieldName).create();

	/**
	 * A field that hides a field of a superclass is written under its class name, e.g.
	 * "UdmJobClient.timing", so that both are kept.
	 */
	private static String fieldName(Field f) {
		for (Class<?> c = f.getDeclaringClass().getSuperclass(); c != null; c = c.getSuperclass()) {
			for (Field hidden : c.getDeclaredFields()) {
				if (hidden.getName().equals(f.getName()) && !Modifier.isStatic(hidden.getModifiers())) {
					return f.getDeclaringClass().getSimpleName() + "." + f.getName();
				}
			}
		}
		return f.getName();
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		obj.addProperty(CLASSNAME, src.getClass().getName());
		obj.add(DATA, dataGson.toJsonTree(src));
		return obj;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		String className = obj.get(CLASSNAME).getAsString();
		try {
			Class<?> clazz = Class.forName(className, false, GsonInterfaceAdapter.class.getClassLoader());
			return dataGson.fromJson(obj.get(DATA), clazz);
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("Unknown class:" + className + "!", e);
		}
	}
}
