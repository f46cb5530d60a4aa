package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Net.NetSocket;

/**
 * routes selected grapholas commands to a server specified by ip/port address and distributes
 * broadcasted events and errors of this command channel to registered users
 */
public class GrapholasEventBrokerClient implements InfoListener
{
    /**
     * Created in the constructor but not connected until start() is called.
     */
    JdfConnection connection;

    /**
     * Passed as the first argument of JdfConnection, ahead of the ip and port given by the caller.
     */
    String ServerID = "127.0.0.1";
    String SystemPath, Home, User, serverOs;
    String jobid;
    String ip;
    int port;
    int selectIndex = 0;

    public int timeout;
    GrapholasMessageListener listener;
    

    boolean debug=false;

    /**
     * default constructor
     *
     * @param ip the ip number of the server to receive all messages
     * @param port the port number where the server will listen the messages
     */
    public GrapholasEventBrokerClient(String ip,int port)
    {

        this.ip=ip;
        this.port=port;
        connection = new JdfConnection(ServerID,this.ip,this.port,debug);
    }

    

    /**
     * add every type of listener (currently there are only one available)
     * All registered event listeners will be informed for every broadcasted
     * events
     *
     * @param ev see GrapholasMessageListener
     */
    public void addEventListener(GrapholasMessageListener ev)
    {
    // Only one listener is kept; a second call replaces the first one.
    listener=ev;
    }	

    /**
     * This method must be called after registering the events listener, 
     * if the events listener is registered  after this call, some events 
     * may be lost.
     *
     * @return true if no connection problem arises
     */

    public boolean start()
    {
        boolean res=true;

        // The public timeout field is read only here, so it must be set before start(). Later
        // changes have no effect on this connection.
        connection.timeout=timeout;
        if(!connection.connectHost(this)) 
        { 
            res=false; 
            // A failed connect is reported to the connection as lost, the same path as a dropped
            // link.
            lostConnection();
        }
        return res;		
    }

    /**
     * check if the connection is established
     *
     * @return true if server is connected and ready to receive commands
     */
    public boolean isConnected()
    {
        return connection.isConnected();
    }
    

    /**
     * notify command string to a command ... if necessary
     *
     * @param code a command code as defined in Cdid_Command
     * @param s a command string as specified in grapholas Guid'
     * @return true if the message has been sent
     */



    public boolean sendCommand(int code, String s) 
    {
        ServerCommand serverCommand;

        // This ServerCommand only turns the numeric code into readable text for the log.
        serverCommand=new ServerCommand(false, 1);

        if(debug)
        {
            System.out.println("sendCommand() "+serverCommand.translateCode(code)+","+s);
        }
        // This line prints on every call, whether debug is set or not.
        System.out.println("----> sendCommand() "+serverCommand.translateCode(code)+","+s);		
        String par = s;

        // The return value is whatever sendInfo reports; the command is not retried here.
        return connection.sendInfo(code,par);
    }



    /**
     * result of a command, or events of type ReadObject will be notified asynchronous
     * from some internal thread
     *
     * @param    in information arrived
     */
    public void gotInfo(ReadObject in)
    {
        try
        {
            // The bare numeric code is the fallback text if translating the code throws.
            String sendC = ""+in.getCode();
            try
            {
                ServerCommand serverCommand;
                serverCommand=new ServerCommand(false, 1);
                sendC = "code="+in.getCode()+"="+serverCommand.translateCode(in.getCode());
            }catch(Exception e)
            {
            }
            // If no listener was registered, listener is null. The NullPointerException is caught
            // below, so the event is dropped with only a stack trace.
            System.out.println("--> "+Thread.currentThread().getName()+":forwarding event to listener "+listener.getClass().getName()+" ReadObject ="+sendC);
            // Any exception from the listener is caught and printed, so it never reaches the
            // thread that delivered the event.
            listener.whenDataArrived(in);
            System.out.println("--> "+Thread.currentThread().getName()+":event was processed "+listener.getClass().getName()+" ReadObject ="+sendC);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    

	/**
     * a connection to the specified address was lost
     */
    public void lostConnection()
    {
        connection.connectionLost();
    }

    /**
     * a connection to the specified ip address does not react
     *
     * @param    obj is the socket of the connection that leads to a timeout
     * @param        ip id the numeric ip of the server that does not react
     */
    public void connectionTimeout(NetSocket obj,String ip)
    {
    }

    
    
    

    /**
     * convenient method, creates parser and gives him all knowledge needed
     * to deliver replies as well as processed status and error information
     *
     * @return a complete setuped GrapholasEventParser
     */
    public GrapholasEventParser makeGrapholasEventParser()
    {
        // The parser shares this client's connection rather than opening its own.
        return new GrapholasEventParser(connection,debug);
    }
}
