/*
 * Runtime class marker that AppProperty requires for save and load, and that lets its field walk
 * continue into a superclass.
 */
package com.dorviza.dfs.grapholas.framework.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface PropertySet {
	String name() default "undefined";

	String help() default "";
}
