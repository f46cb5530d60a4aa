/*
 * Checked exception that keeps the rejected input; EgProtocolParameter.findKeys throws it when a
 * parameter line cannot be split or decoded.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol;

public class InvalidStringException extends Exception {
    private static final long serialVersionUID = 1L;

    private String invalidString;

    public InvalidStringException(String invalidStr) {
        super("The string is invalid: " + invalidStr);
        invalidString = invalidStr;
    }

    public String getString() {
        return invalidString;
    }
}
