/*
 * A Gson exclusion strategy that judges fields by their annotation alone and keeps every class
 * whole.
 */
package com.dorviza.dfs.grapholas.framework.serializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves out every field marked with {@link Exclude}.
 */
public class GsonExclusionAnnotationStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(Exclude.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		// Returning false means no class is left out as a whole, so only single fields are
		// filtered.
		return false;
	}
}
