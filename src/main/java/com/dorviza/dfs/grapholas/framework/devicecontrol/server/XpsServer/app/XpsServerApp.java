/*
 * Entry point for the XPS server process. main builds the app with the local log server and the
 * app name as log file name, then passes the command-line arguments to startUp. init turns
 * this.settings into an XpsServerModel from its XPS control settings and UDM settings.
 * getDefaultConfig returns settings built with default values. The debug and end hooks do nothing
 * here.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.app;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.Constants;
import picocli.CommandLine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsServerModel;
import com.dorviza.dfs.grapholas.framework.network.Domain;

@CommandLine.Command(name = "XPSServerApplication")
public class XpsServerApp extends UdmServerAppBase<XpsServerModel, XpsServerSettings>
{

    public static final String NAME = "XPSServerApplication";
    public static final String UDMSERVERNAME = "XPSUDMServer";

    public XpsServerApp(Domain logServer, String logFile)
    {
        super(NAME,VersionInfo.getXpsVersion() , logServer, logFile);
    }

    @Override
    public boolean init()
    {
        boolean res = true;
        try
        {
            // Any exception while building the model is logged and turned into a false return
            // rather than thrown, so the caller sees init fail without an exception.
            this.model = new XpsServerModel(this.settings.getXpsSrvCtrlSettings(), this.settings.getUdmSets());
        } catch (Exception e)
        {
            logERROR("Error on initialization!", e);
            res = false;
        }
        return res;
    }

    @Override
    public void endApp()
    {
    }

    @Override
    public void onDebugChangedOn()
    {
    }

   
    @Override
    public void onDebugChangedOff()
    {
    }

    /** 
     * Main method used to run this application 
     */
    public static void main(String[] args)
    {
        XpsServerApp xpsServer = new XpsServerApp(Constants.LOCALLOGSERVER, NAME);
        xpsServer.startUp(args);
    }

    @Override
    public XpsServerSettings getDefaultConfig()
    {
        return new XpsServerSettings();
    }

}
