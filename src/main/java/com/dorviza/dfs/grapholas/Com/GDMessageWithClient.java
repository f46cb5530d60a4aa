/*
 * Pairs a GDMessage with the client connection it belongs to, so a listener can reply on that same
 * connection. Replies go through the client's sendCommand. Without a client, a warning is logged
 * and false is returned.
 */
package com.dorviza.dfs.grapholas.Com;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GDMessageWithClient extends GDMessage {
    private GravdClient Client;

    public GDMessageWithClient(GravdClient client, int number, ArrayList<String> text) {
        super(number, text);
        this.Client = client;
    }
    
    public GDMessageWithClient(GravdClient client, int number, String text) {
        super(number, text);
        this.Client = client;
    }
    
    public GDMessageWithClient(GravdClient client) {
        this.Client = client;
    }

    public GDMessageWithClient(GravdClient client, int num) {
        super(num);
        this.Client = client;
    }
    
    public synchronized boolean answerOK(){
        // The reply is a message numbered 200, sent in the protocol text that toProtocoll builds.
        GDMessage m=new GDMessage(200);
        return answer(m);
    }
    
    /**
     * This locks the message object, so two threads replying to the same message send one after
     * the other.
     */
    public synchronized boolean answer(GDMessage g){
        String message=g.toProtocoll();
        if(Client!=null) return Client.sendCommand(message);
        Logger.getLogger(GDMessageWithClient.class.toString()).log(Level.WARNING, "Can not answer client(null)  ");

        return false;
    }
    
    public synchronized boolean answer(String message){
        if(Client!=null) return Client.sendCommand(message);
        Logger.getLogger(GDMessageWithClient.class.toString()).log(Level.WARNING, "Can not answer client(null)  ");
        return false;
    }
    
    public GravdClient getClient(){
        return this.Client;
    }
    
    public void setClient(GravdClient client) {
        this.Client = client;
    }
}
