/*
 * Pairs an integer error code with message lines, stored as given.
 */
package com.dorviza.dfs.grapholas.Models;

public class ErrorObject {

    public int errorCode;
    String[] message;


    public ErrorObject(int ecode, String[] message) {
        this.errorCode = ecode;
        this.message = message;
    }

}
