/*
 * Event carrying only its source, with five integer code constants from 1 to 5 for an illegal
 * character, an error, a warning, required input and required confirmation.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class ErrorEvent extends EventObject {

    public static final int ILLEGALCHAR = 0x01;
    public static final int ERROROCURRED = 0x02;

    public static final int WARNING = 0x03;
    public static final int INPUTREQUIRED = 0x04;
    public static final int CONFIRMATIONREQUIRED = 0x05;

    public ErrorEvent(Object source) {
        super(source);
    }

    public Object getSource() {
        return source;
    }
}
