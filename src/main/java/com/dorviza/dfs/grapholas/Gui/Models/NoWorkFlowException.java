package com.dorviza.dfs.grapholas.Gui.Models;

/**
 * A dummy exception
 *@core
 */

public class NoWorkFlowException extends Exception{
    /**
     * Carries only a message text, with no further state.
     */
    public NoWorkFlowException(String s){
        super(s);
    }
}
