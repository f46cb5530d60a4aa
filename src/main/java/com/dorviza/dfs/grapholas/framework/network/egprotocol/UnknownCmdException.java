/*
 * Checked exception holding, as a string, the command that could not be mapped;
 * StateEnumInterface.getCommandCodeFromClass declares it for unknown command classes.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol;

/**
 * Exception: if an unknown command has been used.
 * 
 */
public class UnknownCmdException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String unknownCommand;

    public UnknownCmdException(String command) {
        super("The command:" + command + " is unknown!");
        this.unknownCommand = command;
    }

    public String getUnknownCommand() {
        return unknownCommand;
    }
}
