/*
 * Extends Connection with a sendInfo that wraps code, message and client id in a SendObject and
 * posts it to the connection's sender.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.Send;
import com.dorviza.dfs.grapholas.Com.SendObject;

public class ClientConnection extends Connection {

    public ClientConnection(String id, int portNr, InfoListener sil, boolean debug, boolean retry) {
        super(id, portNr, sil, debug, retry);
    }


    public boolean sendInfo(int code, String mess, String clientId) {

        SendObject so = new SendObject(this, code, mess, clientId);
        print("Connection.Send: "+code+" mess="+mess+" client="+clientId);
        Send sers = getSers();
        boolean ok = false;
        // Returns false when no sender exists. True means the object was posted, not that it was
        // delivered.
        if (sers != null) {
            sers.misc = "UV-Server to B&R connection";
            ok = true;
            sers.postObject(so);
        }
        return ok;
    }

}
