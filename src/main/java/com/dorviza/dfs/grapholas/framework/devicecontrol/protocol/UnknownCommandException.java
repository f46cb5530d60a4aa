package com.dorviza.dfs.grapholas.framework.devicecontrol.protocol;

/**
 * This exception is thrown when a send UDM protocol message contains an unknown command id.
 */
public class UnknownCommandException  extends Exception {
    
    private static final long serialVersionUID = 1L;
    private final int code ;
    
    public UnknownCommandException (int code) {
        super("Command code is unknown:"+code);
        this.code=code;
    }
    
    /**
     * Protected, so the code can be read only from this package and from subclasses.
     */
    protected int getCode() { return code;}

}
