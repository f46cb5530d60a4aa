/*
 * Starts a test server on port 5549 and answers each client event it gets: a welcome on connect, a
 * broadcast on disconnect, an echo otherwise.
 */
package com.dorviza.dfs.grapholas.Com;

public class GravDServerTest implements GDListener{
    static GravdServer Server;
    
    public static void main(String[] args) throws InterruptedException{
        

        Server=new GravdServer("TestServer",5549,true);
        Server.addMessageListener(new GravDServerTest());
        Server.start();
        // the server thread is a daemon: serve until it stops
        Server.join();
    }
    
    @Override
    public void getGDMessage(GDMessageWithClient g) {
        switch (g.getNumber()) {
            case GDMessage.CMD_NOTCONNECTED:
                Server.sendBroadcast("101 Client disconnected "+g.getClient().getAdress());
                break;
            case GDMessage.CMD_CONNECTED:
                //Send it back          
                g.answer("100 WELCOME");
                break;
            default:
                //Send it back
                g.answer("100 REC="+g.getText().get(0).replace(" ", "_"));
                break;
        }
    }   
}
