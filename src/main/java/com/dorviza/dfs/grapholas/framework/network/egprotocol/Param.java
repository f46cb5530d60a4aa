package com.dorviza.dfs.grapholas.framework.network.egprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which marks a protocol parameter; allowed on types and fields.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface Param {

    /**
     * Name of the parameter in the protocol.
     */
    public String protName() default "";

    /**
     * Describes if this parameter is necessary
     * for the command and must be set so to get
     * a valid protocol message.
     */
    public boolean isMandatory() default true;
}
