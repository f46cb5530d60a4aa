package com.dorviza.dfs.grapholas.Ftp;

/**
 * Transfer types. Access to them like this: FTPTransferType.BINARY.
 */
public class FTPTransferType {

    private static String cvsId =
   "$Id: FTPTransferType.java,v 1.3 2001/10/09 20:54:08 devuser Exp $";

    /** Ascii Transfers */
    public static final FTPTransferType ASCII = new FTPTransferType();

    /** Binary transfers */
    public static final FTPTransferType BINARY = new FTPTransferType();

    static String ASCII_CHAR = "A";
    static String BINARY_CHAR ="I";
    /** make constructor private */
    private FTPTransferType() {
    }
}
