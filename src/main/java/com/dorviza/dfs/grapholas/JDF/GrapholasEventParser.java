package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;

/**
 * receives arrived grapholas events and converts them in easier analyzable object class
 */
public class GrapholasEventParser
{
    JDFEventHandler eventHandler;
    ReceiveEvents   receiveEvents;
    JdfConnection        connection;

    boolean debug=false;


    /**
     * constructor, debug output is switched off
     *
     * @param connection the connection to the participating servers
     */
    public GrapholasEventParser(JdfConnection connection)
    {
    this(connection,false);
    }


    /**
     * constructor
     *
     * @param connection is a connection which provides connection to all 
     * participating servers, the provided connections must be initialized 
     * previously
     */
    public GrapholasEventParser(JdfConnection connection,boolean debug)
    {
        this.connection=connection;
        this.debug=debug;
    }

    /** 
     * This method must be called, if all listeners are setup, 
     * to accept now Grapholas Events, a call to this message 
     * will also setup data structures in order to parse any arrived event
     */
    public void start()
    {
        // The handler takes the listener present at this moment, so addEventListener must be
        // called first. A listener added later never reaches this handler.
        eventHandler= new JDFEventHandler(receiveEvents,debug);
    }

    /**
     * add every type of listener (currently there only one available)
     * All registered event listeners will be informed for every broadcasted
     * events
     *
     * @param    ev see ReceiveEvents
     */
    public void addEventListener(ReceiveEvents ev)
    {
        // Only one listener is kept; a new call replaces the previous one.
        receiveEvents=ev;
    }	


    /** 
     * This method must be called with any arrived event
     */
    public void consumeEvent(ReadObject event)
    {
        // eventHandler is only created by start(), so calling this before start() throws
        // NullPointerException.
        eventHandler.gotInfo(event);
    }
}
