/*
 * Base for servers that own one JDK HttpServer bound to a Domain. A subclass creates the server in
 * initServer. startServer runs initServer only when no server exists, registers a JVM shutdown
 * hook and starts the server. stopServer stops it at once and clears the field, so isServerRunning
 * turns false and a later startServer can initialize again.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.sun.net.httpserver.HttpServer;

public abstract class HttpServerBase extends Debuggable {
	private final Domain dom;
	protected HttpServer server;
	
	public HttpServerBase(DebugClass debugClass, Domain dom) {
		super(debugClass);
		this.dom = dom;
	}
	
	public abstract boolean initServer();
	
	public boolean startServer() {
		if (getServer()==null) {
			try {
				// initServer is expected to assign server before returning true, because start()
				// is called on that field next.
				if (!initServer()) return false;
				this.logINFO("Start Server:" + dom);
				// Every successful start adds another hook. Hooks from earlier starts stay
				// registered, and they do nothing while server is null.
				Runtime.getRuntime().addShutdownHook(new Thread(new ServerShutdownHook()));
				server.start();
				return true;
			} catch (Exception e) {
				this.logERROR("Excpetion on server start:" + dom + "!",e);
				return false;
			}
		} else {
			this.logERROR("Cannot start server. Server seems to be already running!" + dom );
			return false;
		}
	}
	
	public boolean stopServer() {
		if (this.server!=null) {
			// A delay of 0 stops the server without waiting for open exchanges to finish.
			this.getServer().stop(0);
			this.logINFO("Stop Server:" + dom );
			this.server=null;
			return true;
		} else {
			this.logINFO("Stop Server not working. Server is not running:" + dom );
			return false;
		}
		
	}
	

    private class ServerShutdownHook implements Runnable {
    	@Override
        public void run() {
           // Reads the field when the JVM exits, so it stops whichever server is current.
           if (getServer()!=null) getServer().stop(0);
            
        }
    }

	public boolean isServerRunning() {
		return server!=null;
	}


	public Domain getDomain() {
		return dom;
	}

	public HttpServer getServer() {
		return server;
	}
}
