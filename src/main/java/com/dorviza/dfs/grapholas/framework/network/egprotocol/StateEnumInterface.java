package com.dorviza.dfs.grapholas.framework.network.egprotocol;

/**
 * Interface which describes the commands of a component.
 * 
 */
public interface StateEnumInterface<T> {

    /**
     * Method which returns the command code.
     */
    public abstract int getCommandCode();
    
    /**
     * Returns the bind class to the command.
     */
    public Class<? extends T> getCommandClass();

    /**
     * Returns the command code for an specific command class.
     * @throws UnknownCmdException 
     */
    public int getCommandCodeFromClass(Class<? extends T> commandClass ) throws UnknownCmdException;

    /**
     * Returns the command class for a command code.
     * @throws UnknownCmdCodeException 
     */
    public Class<? extends T> getClassFromCommandCode(int commandCode) throws UnknownCmdCodeException;
}
