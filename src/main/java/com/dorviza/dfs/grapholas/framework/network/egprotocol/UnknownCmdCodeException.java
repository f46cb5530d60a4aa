/*
 * Checked exception carrying the integer command code that could not be mapped, as declared by
 * StateEnumInterface.getClassFromCommandCode; the code is appended to the message text.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol;

/**
 * Exception: if an unknown command code has been used.
 * 
 */
public class UnknownCmdCodeException extends Exception {

    private static final long serialVersionUID = -2702683762868244275L;

    private final int unknownCode;

    public UnknownCmdCodeException(int code) {
        super("Unknown CommandCode:" + code);
        this.unknownCode = code;
    }

    public int getUnknownCode() {
        return unknownCode;
    }
}
