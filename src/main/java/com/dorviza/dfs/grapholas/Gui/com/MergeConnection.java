/*
 * Connects the GUI to one server in one of two modes, chosen once by the constructor: with a
 * MachineListener every call is forwarded to a Machine object, and without one the class opens its
 * own Connection socket. Each request, status and error call branches on whether m is null. In
 * Machine mode, init must run before connectHost, because connectHost passes the stored user and
 * version values to Machine.init. After connecting, getMachineParams sends the fixed batch of
 * startup requests. The table loaders set a GUI or local flag before they ask for a file.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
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
    /**
     * Set from the constructor's alias argument and replaced by setAlias.
     */
    private String aliasName = ""; // It's only an alias name. This name should be used for showing the machine name!

    /**
     * Null until connectHost fails to open the socket in socket mode, then it holds the checkError
     * text for the connection status.
     */
    public String errorinfo;
    Frame parent = null;

    public int max;
    /**
     * Both timeouts are replaced by the values passed to connectHost, which hands them to
     * openSocket and Connection.init in socket mode only.
     */
    public int timeout = 1000;
    public int sendTimeout = 3000;
    public String address;
    public int port;
    /**
     * Used only in socket mode: passed to the Connection, and debug also gates a trace line in
     * connectHost.
     */
    boolean debug = false;
    boolean enableRetry = false;
    public int semiId;
    public int semiModId;
    public boolean semiBusy;
    public boolean semiAuto;
    /**
     * Set by getBoostValues before the file request goes out; only resetAskForBoostTable clears
     * it, so it stays true even if the send fails.
     */
    private boolean askForBoostTable = false;
    /**
     * Stored by init and read only by connectHost in Machine mode, which forwards them to
     * Machine.init.
     */
    String User;
    int gVersion = 10;
    double maxUiVersion = 10.1;
    boolean disableCheck = true;
	public boolean hasPremount;

    /**
     * The socket-mode connection: null until connectHost runs without a Machine, and set back to
     * null by connectionLost.
     */
    public Connection host;
    /**
     * Non-null only when the constructor received a MachineListener; this class never reassigns
     * it, so the mode stays the same for the object's lifetime.
     */
    public Machine m = null;

    /**
     * Opens no connection: socket mode waits for connectHost, and the Machine is only built here,
     * with address and port and two null arguments.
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
     * Only socket mode is torn down here; in Machine mode nothing happens. Afterwards getStatus
     * returns 2 and sendInfo returns false until connectHost runs again.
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
     * Reads the socket of host, so it needs socket mode and a prior connectHost that has not been
     * followed by connectionLost.
     */
    public InetAddress getHostINetAdress()
    {
        return host.getSocket().getInetAddress();
    }

    /**
     * Only stores values; they take effect at the next connectHost, and only in Machine mode.
     */
    public void init( String User, int gVersion, double maxUiVersion, boolean disableCheck, boolean pm )
    {
        this.User = User;
        this.gVersion = gVersion;
        this.maxUiVersion = maxUiVersion;
        this.disableCheck = disableCheck;
        this.hasPremount = pm;
    }

    /**
     * The loopback address is replaced by the local host so that the machine's own name comes
     * back. Any failure, including a null ip, is swallowed and yields null.
     */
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
     * Socket mode builds a new Connection on every call, then opens it with the timeout. Machine
     * mode ignores both timeouts beyond storing them and reports m.found after m.connectHost.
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
                // found is overwritten by the CMD_VERSION handshake result, so an open socket
                // whose handshake fails still returns false.
                found = host.init( this.timeout, Gravd_Commands.CMD_VERSION, this.sendTimeout );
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
     * In socket mode, code 2 with no connection is the same code that checkError turns into the
     * "server not active" message. Machine mode reads the status from m.sgh.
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
     * The flag is raised before sending so that whoever handles the reply can tell it is the boost
     * table. A thrown exception becomes false, but the flag stays set.
     */
    public boolean getBoostValues()
    {
        String query = "plate-parameter.ref";
        askForBoostTable = true;
        try
        {
            return sendInfo( Gravd_Commands.CMD_GETFILE, " NAME=" + query );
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

    /**
     * Same pattern as getBoostValues, but the flag lives on the GUI and is never cleared here.
     */
    public boolean getScreenTable( GuiMain gui )
    {
        String query = "abs_screentable.qual:table.qual";
        System.out.println("------------------- MergeConnection.getScreenTable(1) Now try to load " + query );
        gui.askForScreenTable = true;
        try
        {
            return sendInfo( Gravd_Commands.CMD_GETFILE, " NAME=" + query );
        }
        catch ( Exception e ){ return false; }
    }

    /**
     * A null query falls back to the default beam table name; gui.askForBeamTable is set before
     * the request either way.
     */
    public boolean getABeamTable( GuiMain gui, String query )
    {
        if ( query==null ) query = "abs_beamtable.qual";
        System.out.println("------------------- MergeConnection.getABeamTable(2) Now try to load " + query );
        gui.askForBeamTable = true;
        try
        {
            return sendInfo( Gravd_Commands.CMD_GETFILE, " NAME=" + query );
        }
        catch ( Exception e ){ return false; }
    }

    /**
     * Machine mode returns true at once and sends nothing. Otherwise a non-null gui has its
     * connection state cleared first (first state model false, evo parameters reset, boost
     * dropped), so old values do not mix with the replies.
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
        this.sendInfo( Gravd_Commands.CMD_MODLIST, null );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=BSL_SYSINFO_ID" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SERVICEMODE" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAXBEAMS_DPI" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAX_ADVBEAMS_DPI" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAX_ADVBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITYBEAM_DPI" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=CMD_GETPOWER" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=INTERJOB_SPIN" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAXBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=ENABLE_BEAM_SELECTION" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_START_TOFFSET" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_BATCH_TOFFSET" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_FINISH_TOFFSET" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_DRUM_ACCELERATION" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_DRUM_DECELLERATION" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_FRAMES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_BOOSTMCLEN" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_BOOSTMC" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_BOOSTMGLEN" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_BOOSTMG" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_INVERT_ENGRAVING" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_ADVBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_LENGTH_FACTOR" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_ADVBEAMS_DPI" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SINGLE_PIXEL_INIT_SEPRES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SELECT_BEAMTABLE_UV2" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=XPS_enabled" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAX_ADVBEAMS_DPI_SPEED" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SELECT_BEAMTABLE_SPEED" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITYBEAM_DPI_SPEED" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MINRES_SPEED" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MAXRES_SPEED" );
        this.sendInfo( Gravd_Commands.CMD_GETMACHINF, null );
        // Registers this client under the user name with ".GUI" appended, e.g. user "op" gives "
        // NAME=op.GUI".
        this.sendInfo( Gravd_Commands.CMD_SETNAME, " NAME=" + user + ".GUI" );
        this.sendInfo( Gravd_Commands.CMD_DISK, null );
        // Only the screen-table request can abort the batch: if it fails, the requests below are
        // never sent and false is returned. With gui null this step is skipped.
        if ( gui!=null )
            if ( !this.getScreenTable( gui ) ) return false;
        this.sendInfo( Gravd_Commands.CMD_GETBEAMCFG, "" );    
        this.sendInfo( Gravd_Commands.CMD_SETATTR, "PROGRESS=ON" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=SKIPOFFCOLOR" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAXDREHZAHL" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAXGRAVPOS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=POWER_VALUES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=LENTICULAR_ADVBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PWRSET_USE_SINGLETAB" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITYBEAM" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=FOCUSHOME" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAXPLATETH" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MAXRES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MINRES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=AOM_RISETIME" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=MAX_ADVSTEPPER_FREQ" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=GSTEP" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_ENERGY_LIMIT" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=FIRSTSTEP_AS_OFFSET" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=FIRSTSTEP_MAX" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=REVERT_IMAGE_OUTPUT" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=VACUUM_DYNAMIC" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PARTIAL_PLATE_RPM" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PARTIAL_PLATE_RPM_2" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=Gui_OptikCode" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_ENHANCERES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MINENHANCERES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_MAXENHANCERES" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_DOENHANCEBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=UI_ENHANCEBEAMS" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITY" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITY_UV2" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=PRODUCTIVITY_UV2_SLEEVE" );
        this.sendInfo( Gravd_Commands.CMD_GLOBAL_PAR, " " );
        this.sendInfo( Gravd_Commands.CMD_JOBCOUNT, "" );
        this.sendInfo( Gravd_Commands.CMD_GETPOWER, "" );
        this.sendInfo( Gravd_Commands.CMD_LISTCONF, " " );
        this.sendInfo( Gravd_Commands.CMD_PLATELIST, " " );
        this.sendInfo( Gravd_Commands.CMD_LIST, " " );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=Gui_simpleOptik" );
        this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=APL_PLATE_LENGTH_MIN" );
		this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=APL_PLATE_LENGTH_MAX" );
		this.sendInfo( Gravd_Commands.CMD_RCVALUE, " NAME=AOM_RISETIME" );
        // Reaching this line always yields true, whatever the individual sends returned.
        this.sendInfo( Gravd_Commands.CMD_DRUMCMD, " MODE=list-drum" );
        return true;
    }

    /**
     * In socket mode a call made before connectHost or after connectionLost is dropped and returns
     * false.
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
            // Exits 1 and 2 append this.address to their message; the exit-2 message has no space
            // after its colon.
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
        // Returns the constructor's address rather than the alias, so any list that renders this
        // object shows the raw host string.
        return this.address;
    }
}
