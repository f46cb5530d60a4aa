package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * opens a socket to a remote host and opens / closes and initializes all 
 * threads needed to communicate with a remote JDF API on another host.
 */
public class JConnection
{
    /**
     * Values stored in status. openSocket sets ALIVE, NOROUTETOHOST or REFUSED, and
     * closeConnection sets REFUSED.
     */
    public static final int ALIVE        = 0;
    public static final int PERMISSION   =3;
    public static final int NOROUTETOHOST=1;
    public static final int REFUSED      =2;
    public static final int UNKNOWN      =-1;

    public  String id;
    NetSocket  socket;
    InfoListener infoListener;
    JDFRead reader;
    JDFSend sender;
    public String who=null;

    /**
     * Starts at 0, which equals ALIVE, until openSocket, setStatus or closeConnection changes it.
     */
    int status;
    int port;
    int timeout;
    
    
    boolean debug = false;


    /**
     * Constructor
     *
     * @param id ip address of computer to connect
     * @param port portnumber to connect with
     * @param infoListener a listener for any incoming JDF message
     * @param debug if true various messages are printed
     */
    public JConnection(String id,int port, InfoListener infoListener,boolean debug)
    {
        this.id = id;
        this.port = port;

        socket = null;
        reader = null;
        this.infoListener = infoListener;
        sender = null;
        this.debug = debug;
    }

    /**
     * starts a connection to a host: system calls a socket and opens 
     * threads to read and write data to  a host 
     *
     * @param timeout is the timeout for reading data from socket
     * @param firstCommand is a command which will be sent, if socket is establiched
     *
     */
    public boolean init(int timeout,int firstCommand, int commandTimeOut)
    {

        // Only proceeds when the status is ALIVE and no reader exists yet. A second call creates
        // no further threads and just reports the status.
        if(status!=JConnection.ALIVE || reader !=null)return status==JConnection.ALIVE;
        
        // Reader and sender share the one socket opened by openSocket.
        reader = new JDFRead(socket, id,infoListener,debug); 
        sender = new JDFSend(socket, id,debug,infoListener,commandTimeOut); 

        // A firstCommand of zero or less means no initial command is queued.
        if(firstCommand>0)
        {
            sender.setFirstCommand(new SendJDFObject(this,firstCommand,""));
        }
        // first the sender then the reader !
        sender.addTimeoutNotify(reader);
        // The sender is handed to the reader as its ReadJNotify. The reader asks it for the last
        // sent request whenever a non-broadcast reply completes.
        reader.start(sender);       

        return status==JConnection.ALIVE;
    }


    /**
     * open a socket to a remotehost and does all necessary initializations.
     * result can be expected to be 0 if connection is successfull
     *
     * @param timeout specifies a timeout in milliseconds before a 
     *        connection attempt stops
     */
    public boolean openSocket(int timeout)
    {
    // One timestamp is taken at the start, so every log line of this attempt carries the same
    // time.
    long now =new Date().getTime();

    SimpleDateFormat formatter=new SimpleDateFormat ("dd MMM HH:mm:ss");
    String timestamp=formatter.format(new Date(now));

        // Reset to ALIVE before the attempt. Each catch below overwrites it, so ALIVE at the end
        // means the socket was opened.
        status=JConnection.ALIVE;

        try 
        {
            /// the following statements should be executed on a thread
            /// because the timeout delay is sometimes very long if
            /// the other host is not able to accept TCPIP connections !!

            if(debug)
            {
                System.out.println("Connection.connectToServer() : do the connection to "+id+" at "+port+
                        " timeout="+timeout);
            }

            socket=new NetSocket(id,port,timeout);
            // who keeps the remote host address as resolved by the opened socket.
            who = socket.getInetAddress().getHostAddress();
        } 
        catch (NetException ne) 
        {
            status=JConnection.REFUSED;
            System.out.println("Connection.connectToServer() : "+timestamp+
                    " NetException Test the connection to "+id+
                    " exit="+status);
        }
        catch(NoRouteToHostException noRoute) 
        {
            // NoRouteToHostException is an IOException, so its catch has to stay ahead of the
            // IOException catch to be reached.
            System.out.println("Connection.connectToServer() : "+timestamp+
                    " NoRouteToHostException Test the connection to "+id+
                    " exit="+NOROUTETOHOST);
            status=NOROUTETOHOST;
        }
        catch(java.io.IOException ioe) 
        {
                System.out.println("Connection.connectToServer() : "+timestamp+
                        " IOException Test the connection to "+id+
                        " exit="+REFUSED);
            status=REFUSED;
        }
        catch(Exception ee) 
        {
                System.out.println("Connection.connectToServer() : "+timestamp+
                        " Exception Test the connection"+
                        " exit="+REFUSED);
            status=REFUSED;
        }
        System.out.println("Connection.connectToServer() : "+timestamp+
                " final connection to "+id+
                " exit="+status);
        // True only if none of the catches above ran.
        return status==ALIVE;
    }


    /**
     * returns the id of a connection (ip address or id)
     *
     * @return ip address or id to which this connection is connected
     */
    public String getId()
    {
        return id;
    }

    /**
     * send command with string parameters to a server
     *
     * @param cd is the command code 
     * @param what is a string parameter to be sent
     * @return true if the message is incorporated in internal queue
     */
    public boolean sendInfo(int cd,String what)
    {
        // Returns false without queuing while there is no sender, that is before init or after
        // closeConnection.
        SendJDFObject o = new SendJDFObject(this,cd,what);

        if (sender != null)
        {
            sender.postObject(o);
            return true;
        }
        else return false;
    }

    /**
     * deliver the assigned ip address of the connection or null
     *
     * @return the ip address
     */
    public String getInetAddress()
    {
        if (socket != null) 
            return socket.getRemoteHostAdress();
        else 
            return null;
    }



    /**
     * deliver the status of a connection
     *
     * @return the status, possible values are ALIVE, NOROUTETOHOST, REFUSED.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * set status of a connection
     *
     * @param status the new status of the connection
     */
    public void setStatus(int status)
    {
        this.status = status;    
    }


    /**
     * deliver the current socket (net access object)
     * 
     * @return the NetSocket of this connection
     */
    public NetSocket getSocket()
    {
        return socket;
    }


    /**
     * close any thread
     */
    public void closeConnection()
    {
        
            try
            {
                // The sender is closed first. A null reader makes reader.stop() throw, which is
                // swallowed here, and the fields below are still reset.
                if (sender != null)
                { 
                    sender.closeConnect();
                }
                    reader.stop(); // dont wait for it
                
            }catch(Exception e) {}
        

        reader = null;
        sender = null;
        // REFUSED after closing makes init refuse to start new threads until openSocket or
        // setStatus sets ALIVE again.
        status = REFUSED;
        
    }
}
