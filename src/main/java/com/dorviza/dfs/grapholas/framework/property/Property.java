package com.dorviza.dfs.grapholas.framework.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Property {
	String help() default "undefined";

	// Passed as text by AppProperty.setDefault. Fields declared without it receive "undefined".
	String deflt() default "undefined";

	String specialSet() default "";

	String specialGet() default "";

	/**
	 * Name under which the property is saved; the field name is used when
	 * empty
	 */
	String saveAs() default "";

}
