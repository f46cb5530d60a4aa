/*
 * Carries one outgoing command: its code, message text, an optional client id and the send time
 * stamped by Send. It is an AWTEvent with id 1001; the two-argument constructor sets code to -1,
 * so Send writes no numeric prefix for it.
 */
package com.dorviza.dfs.grapholas.Com;

import java.awt.AWTEvent;

public class SendObject extends AWTEvent
{

    public int           code;
    public String        message;
    public String        clientId = null;
    public Object        source;
    public long          sendTime;

    public SendObject(Object source, String message)
    {
        this(source,-1,message);
    }


    public SendObject(Object source, int code, String message)
    {
        this(source, code, message ,null);
    }


    public SendObject(Object source, int code, String message ,String clientId)
    {
        super(source, 1001);
        this.source  = source;
        this.code    = code;
        this.message = message;
        this.clientId = clientId;
    }


    public void setTime(long t)
    {
        sendTime = t;
    }


}
