/*
 * Manages a list of hosts through GNTHost, with one current host named by the ServerID from the
 * properties. setHosts adds that host, tests it, then tests every other registered host. sendInfo
 * and connectHost both reach the current host by looking up its index by name. connectHost checks
 * the stored status of that host and, only when the status is 0, sends the name, MAXBEAMS and
 * global parameter requests.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Properties;

import javax.swing.JFrame;

 public class DrumGNTHosts extends GNTHost {
       Properties dProp;
       String connectedCDI=null;
       String errorinfo;
       int timeout=1000;
       JFrame parent;

      public DrumGNTHosts(JFrame parent, EnvironmentObject evo) {
           dProp=evo.dProp;
           this.parent=parent;
           errorinfo=null;
      }

      public String getConnectedCDI() {
         return connectedCDI;
      }
      public void setConnectedCDI(String c) {
        connectedCDI=c;
      }

      public String getErrorInfo() {
         return errorinfo;
      }

      /**
       * n is 0, so the loop visits every index and skips only the current host. The return value
       * reflects only the test of the current host.
       */
      public boolean setHosts(String Home,ServerInfoListener sil) {
            int n=0;
            int selected_index=-1;
            connectedCDI=dProp.ServerID;
            addNewHost(connectedCDI,0,sil);

            boolean found=testAndSaveCdi(connectedCDI,timeout,true);
            selected_index=getIndexAt(connectedCDI);
            for(int i=n;i<getHostSize();i++) {  // Test the remaining hosts
               if(selected_index!=i) {
                 testAndSaveCdi(i,timeout);
               }
            }
            System.out.println("LapGNTHosts.setHosts() final: connectedCDI="+connectedCDI+" found="+found);
            return found;
      }


      /**
       * Any exception thrown while sending is turned into a false return.
       */
      public boolean sendInfo(int cmd,String param) {
        int index=getIndexAt(connectedCDI);
        boolean ok=true;
        try {
          ok=sendInfo(index,cmd,param);
        } catch(Exception e){ok=false;}
        return ok;
      }



      public boolean connectHost(boolean initial,String User) {
            int exit=getStatusAt(connectedCDI);
            // Statuses 1 and 2 set their own message; any other nonzero status returns false and
            // leaves errorinfo as it was.
            if(exit==1) {
               errorinfo="Not possible to connect to host: "+connectedCDI;
            } else if(exit==2) {
               errorinfo="The server on this host is not active:"+connectedCDI;
            }
            if(exit!=0) {
               System.out.println("LapGNTHosts.connectHost() unable to connect this host!");
               return false;
            }
            try {
             int index=getIndexAt(connectedCDI);
             sendInfo(index,Gravd_Commands.CMD_SETNAME," NAME="+User+".GUI");
             sendInfo(index,Gravd_Commands.CMD_RCVALUE," NAME=MAXBEAMS");
             sendInfo(index,Gravd_Commands.CMD_GLOBAL_PAR," ");
             
            } catch(Exception e){}
            return true;
      }

}
