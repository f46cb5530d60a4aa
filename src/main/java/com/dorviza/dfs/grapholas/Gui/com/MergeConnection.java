package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.MCL.Machine;
import com.dorviza.dfs.grapholas.MCL.MachineListener;
import com.dorviza.dfs.grapholas.Models.StateModel;

import java.awt.Frame;
import java.net.InetAddress;

/** this class include all connection objects */
public class MergeConnection
{
    private String aliasName = ""; // It's only an alias name. This name should be used for showing the machine name!

    public String errorinfo;
    Frame parent = null;

    public int max;
    public int timeout = 1000;
    public int sendTimeout = 3000;
    public String address;
    public int port;
    boolean debug = false;
    boolean enableRetry = false;
    public int semiId;
    public int semiModId;
    public boolean semiBusy;
    public boolean semiAuto;
    private boolean askForBoostTable = false;
    String User;
    int gVersion = 10;
    double maxUiVersion = 10.1;
    boolean disableCheck = true;
	public boolean hasPremount;

    public Connection host;
    public Machine m = null;

    /**
     * Passing a MachineListener selects Machine mode, where every call delegates to m; with a null
     * listener the class drives its own Connection in host, created only by connectHost.
     */
    public MergeConnection( MachineListener ml, String machine, int port, boolean d, boolean enableRetry, String alias )
    {
        this.debug           = d;
        this.enableRetry     = enableRetry;
        this.errorinfo       = null; 
        this.address         = machine;
        this.aliasName       = alias;
        this.port            = port;
        if ( ml!=null ) m = new Machine( machine, port, null, null, ml );
    }

    public String getErrorInfo()
    {
        return errorinfo;
    }

    public void setAlias( String name )
    {
        this.aliasName = name;
    }
    
    public String getAliasName()
    {
        return this.aliasName;
    }

    /**
     * Only the socket mode connection is closed and dropped; a Machine is left as it is.
     */
    public void connectionLost()
    {
        if ( m==null && host!=null )
        {
            this.host.closeConnection();
            this.host = null;
        }
    }
    
    /**
     * Needs a live socket mode connection, because host is used without a null check.
     */
    public InetAddress getHostINetAdress()
    {
        return host.getSocket().getInetAddress();
    }

    public void init( String User, int gVersion, double maxUiVersion, boolean disableCheck, boolean pm )
    {
        this.User = User;
        this.gVersion = gVersion;
        this.maxUiVersion = maxUiVersion;
        this.disableCheck = disableCheck;
        this.hasPremount = pm;
    }

    public static String getHostName( String ip )
    {
        InetAddress iAddress = null;
        String hostName = null;
        try
        {
            if (ip.equalsIgnoreCase("127.0.0.1"))
            {
                iAddress = InetAddress.getLocalHost();
            } 
            else
            {
                iAddress = InetAddress.getByName(ip);
            }
            hostName = (iAddress.getHostName());
        } 
        catch (Exception e)
        {
        }
        return hostName;
    }

    /**
     * In socket mode this opens the socket, then runs the handshake with code 108. In Machine mode
     * it uses the values stored by init, so init must be called first. The passed timeouts are
     * kept for later calls.
     */
    public boolean connectHost( InfoListener sil, int timeout, int sendTimeout )
    {
        this.timeout = timeout;
        this.sendTimeout = sendTimeout;
        boolean found = false;
        if ( m==null )
        {
            host = new Connection( address, port, sil, debug, enableRetry );
            found = host.openSocket( this.timeout );
            if ( found )
            {
                if ( debug ) System.out.println("MergeConnection.setHosts() final: connectedCDI=" + address + " found=" + found );
                found = host.init( this.timeout, 108, this.sendTimeout );
            }
            else
                errorinfo = this.checkError( host.getStatus() );
        }
        else
        {
            m.init( User, gVersion, maxUiVersion, disableCheck, hasPremount );
            m.connectHost();
            found = m.found;
        }
        return found;
    }

    public static String getHostAdress( String who )
    {
        String name = "";
        InetAddress niadr = null;
        try
        {
            niadr = InetAddress.getByName( who );
            if ( who.startsWith( "127.0.0.1" ) )
                niadr = InetAddress.getLocalHost();
            name = niadr.getHostAddress();
        }
        catch ( Exception e ){}
        return name;
    }

    /**
     * In socket mode, 2 is returned before connectHost has run or after connectionLost; checkError
     * treats 2 as an inactive server.
     */
    public int getStatus()
    {
        if ( m==null )
        {
            if ( host==null ) return 2;
            return host.getStatus();
        }
        return m.sgh.getStatus();
    }

    /**
     * The flag is set before sending and stays set even when sending fails; only
     * resetAskForBoostTable clears it.
     */
    public boolean getBoostValues()
    {
        String query = "plate-parameter.ref";
        askForBoostTable = true;
        try
        {
            return sendInfo( 126, " NAME=" + query );
        }
        catch ( Exception e ){ return false; }
    }

    public boolean getAskForBoostTable()
    {
        return askForBoostTable;
    }

    public void resetAskForBoostTable()
    {
        askForBoostTable = false;
    }

    public boolean getScreenTable( GuiMain gui )
    {
        String query = "abs_screentable.qual:table.qual";
        System.out.println("------------------- MergeConnection.getScreenTable(1) Now try to load " + query );
        gui.askForScreenTable = true;
        try
        {
            return sendInfo( 126, " NAME=" + query );
        }
        catch ( Exception e ){ return false; }
    }

    public boolean getABeamTable( GuiMain gui, String query )
    {
        if ( query==null ) query = "abs_beamtable.qual";
        System.out.println("------------------- MergeConnection.getABeamTable(2) Now try to load " + query );
        gui.askForBeamTable = true;
        try
        {
            return sendInfo( 126, " NAME=" + query );
        }
        catch ( Exception e ){ return false; }
    }

    /**
     * In Machine mode nothing is sent and true is returned. Otherwise the GUI state is reset
     * before the requests go out. The results of sendInfo are ignored, so false comes only from a
     * failed screen table request.
     */
    public boolean getMachineParams( GuiMain gui, String user )
    {
        if ( m!=null ) return true;
        if ( gui!=null )
        {
            StateModel[] sm = gui.rol.dpp.model.sm;
            sm[0].setValue(false);
            gui.evo.resetConnectionParameter();
            gui.boost = null;
        }
        // request the machine parameters from the server
        this.sendInfo( 192, null );
        this.sendInfo( 119, " NAME=BSL_SYSINFO_ID" );
        this.sendInfo( 119, " NAME=SERVICEMODE" );
        this.sendInfo( 119, " NAME=MAXBEAMS_DPI" );
        this.sendInfo( 119, " NAME=MAX_ADVBEAMS_DPI" );
        this.sendInfo( 119, " NAME=MAX_ADVBEAMS" );
        this.sendInfo( 119, " NAME=PRODUCTIVITYBEAM_DPI" );
        this.sendInfo( 119, " NAME=CMD_GETPOWER" );
        this.sendInfo( 119, " NAME=INTERJOB_SPIN" );
        this.sendInfo( 119, " NAME=MAXBEAMS" );
        this.sendInfo( 119, " NAME=ENABLE_BEAM_SELECTION" );
        this.sendInfo( 119, " NAME=UI_START_TOFFSET" );
        this.sendInfo( 119, " NAME=UI_BATCH_TOFFSET" );
        this.sendInfo( 119, " NAME=UI_FINISH_TOFFSET" );
        this.sendInfo( 119, " NAME=UI_DRUM_ACCELERATION" );
        this.sendInfo( 119, " NAME=UI_DRUM_DECELLERATION" );
        this.sendInfo( 119, " NAME=UI_FRAMES" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_BOOSTMCLEN" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_BOOSTMC" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_BOOSTMGLEN" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_BOOSTMG" );
        this.sendInfo( 119, " NAME=UI_INVERT_ENGRAVING" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_ADVBEAMS" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_LENGTH_FACTOR" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_ADVBEAMS_DPI" );
        this.sendInfo( 119, " NAME=SINGLE_PIXEL_INIT_SEPRES" );
        this.sendInfo( 119, " NAME=SELECT_BEAMTABLE_UV2" );
        this.sendInfo( 119, " NAME=XPS_enabled" );
        this.sendInfo( 119, " NAME=MAX_ADVBEAMS_DPI_SPEED" );
        this.sendInfo( 119, " NAME=SELECT_BEAMTABLE_SPEED" );
        this.sendInfo( 119, " NAME=PRODUCTIVITYBEAM_DPI_SPEED" );
        this.sendInfo( 119, " NAME=UI_MINRES_SPEED" );
        this.sendInfo( 119, " NAME=UI_MAXRES_SPEED" );
        this.sendInfo( 127, null );
        this.sendInfo( 120, " NAME=" + user + ".GUI" );
        this.sendInfo( 123, null );
        // Without a GUI the screen table request is skipped and the remaining requests are still
        // sent.
        if ( gui!=null )
            if ( !this.getScreenTable( gui ) ) return false;
        this.sendInfo( 197, "" );    
        this.sendInfo( 114, "PROGRESS=ON" );
        this.sendInfo( 119, " NAME=SKIPOFFCOLOR" );
        this.sendInfo( 119, " NAME=MAXDREHZAHL" );
        this.sendInfo( 119, " NAME=MAXGRAVPOS" );
        this.sendInfo( 119, " NAME=POWER_VALUES" );
        this.sendInfo( 119, " NAME=LENTICULAR_ADVBEAMS" );
        this.sendInfo( 119, " NAME=PWRSET_USE_SINGLETAB" );
        this.sendInfo( 119, " NAME=PRODUCTIVITYBEAM" );
        this.sendInfo( 119, " NAME=FOCUSHOME" );
        this.sendInfo( 119, " NAME=MAXPLATETH" );
        this.sendInfo( 119, " NAME=UI_MAXRES" );
        this.sendInfo( 119, " NAME=UI_MINRES" );
        this.sendInfo( 119, " NAME=AOM_RISETIME" );
        this.sendInfo( 119, " NAME=MAX_ADVSTEPPER_FREQ" );
        this.sendInfo( 119, " NAME=GSTEP" );
        this.sendInfo( 119, " NAME=UI_ENERGY_LIMIT" );
        this.sendInfo( 119, " NAME=FIRSTSTEP_AS_OFFSET" );
        this.sendInfo( 119, " NAME=FIRSTSTEP_MAX" );
        this.sendInfo( 119, " NAME=REVERT_IMAGE_OUTPUT" );
        this.sendInfo( 119, " NAME=VACUUM_DYNAMIC" );
        this.sendInfo( 119, " NAME=PARTIAL_PLATE_RPM" );
        this.sendInfo( 119, " NAME=PARTIAL_PLATE_RPM_2" );
        this.sendInfo( 119, " NAME=Gui_OptikCode" );
        this.sendInfo( 119, " NAME=UI_ENHANCERES" );
        this.sendInfo( 119, " NAME=UI_MINENHANCERES" );
        this.sendInfo( 119, " NAME=UI_MAXENHANCERES" );
        this.sendInfo( 119, " NAME=UI_DOENHANCEBEAMS" );
        this.sendInfo( 119, " NAME=UI_ENHANCEBEAMS" );
        this.sendInfo( 119, " NAME=PRODUCTIVITY" );
        this.sendInfo( 119, " NAME=PRODUCTIVITY_UV2" );
        this.sendInfo( 119, " NAME=PRODUCTIVITY_UV2_SLEEVE" );
        this.sendInfo( 118, " " );
        this.sendInfo( 106, "" );
        this.sendInfo( 128, "" );
        this.sendInfo( 147, " " );
        this.sendInfo( 115, " " );
        this.sendInfo( 105, " " );
        this.sendInfo( 119, " NAME=Gui_simpleOptik" );
        this.sendInfo( 119, " NAME=APL_PLATE_LENGTH_MIN" );
		this.sendInfo( 119, " NAME=APL_PLATE_LENGTH_MAX" );
		this.sendInfo( 119, " NAME=AOM_RISETIME" );
        this.sendInfo( 132, " MODE=list-drum" );
        return true;
    }

    /**
     * In socket mode this returns false without sending when no connection exists.
     */
    public boolean sendInfo( int cmd, String param )
    {
        if ( m==null )
        {
            if ( host!=null )
                return host.sendInfo( cmd, param );
            else
                return false;
        }
        return m.sendInfo( cmd, param );
    }

    /**
     * The return value is always "" in Machine mode and for exit 0; in socket mode exits 1 and 2
     * return their own message, any other non-zero exit the generic one.
     */
    public String checkError( int exit )
    {
        String error = "";
        if ( m==null )
        {
            if ( exit==1 ) error = "Not possible to connect to host: " + this.address;
            else if ( exit==2 ) error = "The server on this host is not active:" + this.address;
            else if ( exit!=0 ) error = "MergeConnection.connectHost() unable to connect this host!";
        }
        else
            m.sgh.checkError( exit );
        return error;
    }

    public boolean isLocalHost()
    {
      String serverHostID = address;  // Name or IP

      try
      {
        InetAddress addr = InetAddress.getByName( serverHostID );
        serverHostID = addr.getHostAddress();  // Normize IP 
      }
      catch ( Exception e ){}

      return serverHostID.equals( "127.0.0.1" );
    }

    @Override
    public String toString()
    {
        return this.address;
    }
}
