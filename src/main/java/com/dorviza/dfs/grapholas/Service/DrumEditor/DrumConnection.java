/*
 * Wraps one Connection to a fixed host address and port. connectHost must run first, because it
 * creates the Connection that sendInfo, getConnection and connectionLost use; until then host is
 * null. connectHost opens the socket with the given timeout; on failure it turns the Connection's
 * status into a message through checkError, kept for getErrorInfo, and on success it runs an init
 * with the version command. getMachineParams then sends a fixed series of requests over that
 * connection.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Frame;

public class DrumConnection {
        String connectedCDI=null;
        String errorinfo;
        Frame parent=null;
        int max;
        /**
         * These defaults are replaced by the values passed to connectHost.
         */
        int timeout=1000;
        int sendTimeout=3000;
        String address;
        int port;
        boolean debug=false;
        /**
         * Null until connectHost runs, so connectionLost, sendInfo and getMachineParams need
         * connectHost to have been called before them.
         */
        Connection host;
        public DrumConnection(String machine,int port,boolean d) {
           
           	debug=d;
           	errorinfo=null;
      	    address=machine;
      	    this.port=port;
 	}


        public String getErrorInfo() {
        	return errorinfo;
        }
        public Connection getConnection() {
                return host;
        }


       

        public void connectionLost() {
        	host.closeConnection();
        }

       
        /**
         * Each call builds a new Connection with the given listener. It returns false with
         * errorinfo set when the socket cannot be opened; otherwise it returns the result of the
         * init step.
         */
        public boolean connectHost(InfoListener sil,int timeout,int sendTimeout) {
                  this.timeout=timeout;
                  this.sendTimeout=sendTimeout;
                  host=new Connection(address,port,sil,debug,false);
                  boolean found=host.openSocket(this.timeout);
                if(found==false) {
            	 // For example, status 2 gives "The server on this host is not active:" followed
            	 // by the address.
            	 errorinfo=checkError(host.getStatus());
                } else {
        	    if(debug==true) {
        	    	System.out.println("JdfConnection.setHosts() final: connectedCDI="+address+" found="+found);
        	    }
                    // From here found is true only if the socket opened and the init handshake
                    // also succeeded.
                    found=host.init(this.timeout,Gravd_Commands.CMD_VERSION,this.sendTimeout);
                }
                return found;
        }


        /**
         * Returns true whatever happens on the Connection.
         */
        public boolean sendInfo(int cmd,String param) {
                System.out.println("sendInfo cmd="+cmd+" param="+param);
                host.sendInfo(cmd,param);
                return true;
        }




        /**
         * Exits 1 and 2 return their own message, any other nonzero exit the generic one, and 0
         * an empty string.
         */
        public String checkError(int exit) {
                String error="";
                if(exit==1) {
                   error="Not possible to connect to host: "+address;
                } else if(exit==2) {
                   error="The server on this host is not active:"+address;
                } else if(exit!=0) {
                   error="JdfConnection.connectHost() unable to connect this host!";
                }
                return error;
        }



        /**
         * The drum fields of evo are reset to "no drum" (flag false, id -1) before the requests go
         * out. With User "op", the name request carries " NAME=op.GUI". The method always returns
         * true.
         */
        public boolean getMachineParams( EnvironmentObject evo) {

              evo.providesDrumParameter=false;
              evo.drumId=-1;
              sendInfo(Gravd_Commands.CMD_SETNAME," NAME="+evo.User+".GUI");
              sendInfo(Gravd_Commands.CMD_GLOBAL_PAR," ");
              sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=list-drum");
              sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=list-known-drum");
              return true;
        }
 }
