package com.dorviza.dfs.grapholas.framework.network.egprotocol;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

/**
 * Base Class of each protocol message.
 * 
 */
public class EgProtocolBase extends LogBase {
    // ==========================================================================
    // SETTINGS
    // ==========================================================================
    /** Endstring to mark end of command. */
    public static final String CMDENDSIGN = "\r\n";

    // ==========================================================================
    // MEMBER
    // ==========================================================================
    /** Requested and send command. */
    private final int cmd;

    // ==========================================================================
    // CONSTRUCTOR
    // ==========================================================================
    public EgProtocolBase(int commandCode) {
        this.cmd = commandCode;
    }

    // ==========================================================================
    // METHODS
    // ==========================================================================
    public int getCommand() {
        return cmd;
    }

    @Override
    public String toString() {
        // Example: code 120 gives "EgProtocolBase[120]".
        return this.getClass().getSimpleName() + "[" + cmd + "]";
    }

    /**
     * Converts the protocol object into a string... so to send via
     * Messagehandler.
     * 
     * @return String command.
     */
    public String toProtocol() {
        // Wire form is the decimal code plus CMDENDSIGN, e.g. code 120 gives "120\r\n".
        // EgProtocolParameter relies on this terminator to insert its parameters.
        return "" + cmd + CMDENDSIGN;
    }
}
