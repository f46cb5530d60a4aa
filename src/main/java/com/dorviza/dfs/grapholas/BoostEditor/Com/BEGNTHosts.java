/*
 * Adapts GNTHost's indexed host table for the editor, with connectedCDI as the key shared by every
 * method. setHosts reads the server id from the parent's environment properties, registers and
 * tests it, then tests every other host in the table. connectHost reads the stored status for that
 * id, and only when it is zero sends the name, MAXBEAMS and global-parameter requests. sendInfo
 * sends one command to the same host by looking up its index.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Com;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;

public class BEGNTHosts extends GNTHost
{

    String connectedCDI = null;
    String errorinfo;
    BoostEdit parent;
    int timeout = 1000;


    public BEGNTHosts(BoostEdit parent)
    {
        super();
        this.parent = parent;
        errorinfo = null;
    }

    public String getConnectedCDI()
    {
        return connectedCDI;
    }

    public void setConnectedCDI(String c)
    {
        connectedCDI = c;
    }

    public String getErrorInfo()
    {
        return errorinfo;
    }

    /**
     * The loop starts at index 0 and skips only the selected host, so every other registered host
     * is tested too. The result comes from the first host's test alone; the other tests do not
     * change it.
     */
    public boolean setHosts(String Home, ServerInfoListener sil)
    {
        int n = 0;
        int selectedIndex = -1;
        connectedCDI = parent.evo.dProp.ServerID;

        addNewHost(connectedCDI, 0, sil);
        boolean found = testAndSaveCdi(connectedCDI, timeout, true);

        selectedIndex = getIndexAt(connectedCDI);
        for (int i = n; i < getHostSize(); i++)
        {
            if (selectedIndex != i)
               testAndSaveCdi(i, timeout);
        }
        System.out.println("UVGNTHosts.setHosts() final: connectedCDI=" + connectedCDI + " found=" + found);
        return found;
    }

    /**
     * Any exception from the indexed send becomes false rather than reaching the caller.
     */
    public boolean sendInfo(int cmd, String param)
    {
        int index = getIndexAt(connectedCDI);
        boolean ok = true;
        try {
           ok = sendInfo(index, cmd, param);
        }
        catch (Exception e)
        {
             ok = false;
        }
        return ok;
    }



    /**
     * Status 1 and 2 set specific error texts. Any other nonzero status returns false but leaves
     * errorinfo as it was, which may still be null. Exceptions from the three sends are caught and
     * ignored, so once the status is zero the result is true.
     */
    public boolean connectHost(boolean initial, String User)
    {
        int exit = getStatusAt(connectedCDI);
        if (exit == 1)
        {
           errorinfo = "Not possible to connect to host: "+connectedCDI;
        } else
        {
            if (exit == 2)
              errorinfo = "The server on this host is not active:"+connectedCDI;
        }
        if (exit != 0)
        {
           System.out.println("UVGNTHosts.connectHost() unable to connect this host!");
           return false;
        }
        try {
           int index = getIndexAt(connectedCDI);
           sendInfo(index, Gravd_Commands.CMD_SETNAME, " NAME="+User+".GUI");
           sendInfo(index, Gravd_Commands.CMD_RCVALUE, " NAME=MAXBEAMS");
           sendInfo(index, Gravd_Commands.CMD_GLOBAL_PAR, " ");
        }
        catch(Exception e){}
        return true;
    }
}
