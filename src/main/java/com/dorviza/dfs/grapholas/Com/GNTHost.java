/*
 * Keeps a list of remote hosts (Cdi), each with an address, a port, a status code and a check-box
 * menu item, and manages connections to them. testHost opens a socket with a timeout and records
 * status 0, 1 or 2. When a host first comes up, testAndSaveCdi starts a ServerSend and ServerRead
 * pair on that socket. Lookups by id and the duplicate check compare resolved raw IP bytes, so a
 * name and its address find the same entry. The selection methods leave at most one menu item
 * checked and set each item's font by status. Most methods lock this object, so a running test
 * blocks other callers until its socket timeout.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 * Multitasking host
 * Internal handler
 */
public class GNTHost {
	
    /**
     * Raw Vector of Cdi; every access casts, and setHostAt replaces elements in place.
     */
    private Vector hosts;
    public final String LOCALID="127.0.0.1";
    /**
     * When true, sendInfo clears the host's pending command right after each send.
     */
    public boolean instantClear=false;
    /**
     * Passed to every ServerSend and ServerRead created here.
     */
    int type=0;
    /**
     * Copied into each Cdi when it is built, so a later change leaves existing hosts on their old
     * port.
     */
    public int portNr=Gravd_Commands.DEFPORT;
    
    //Constructor
    public GNTHost(){
            hosts=new Vector();
    }
    //Constructor
    public GNTHost(int type){
            hosts=new Vector();
            this.type=type;
    }
    
    
    
    public int getHostSize(){
            return hosts.size();
    }
    
    public void setPort(String p){
        int portNr=-1;
        // Integer.decode also accepts hex and octal prefixes, so "0x1F90" gives 8080. Text that
        // does not parse leaves -1, which setPort(int) turns into the default.
        try{portNr=Integer.decode(p).intValue();}catch(Exception e){}
        setPort(portNr);
    }
    public void setPort(int p){
        // Zero and negative values fall back to DEFPORT.
        if(p>0)this.portNr=p;else this.portNr=Gravd_Commands.DEFPORT;
    }
    

    public Cdi getHostAtId(String id){
        Cdi gh;
        Cdi resgh=null;
        // If id does not resolve, rawid is null, compByteArray rejects every entry, and null is
        // returned.
        byte[] rawid=getRawIP(id);
        for(int i=0;i<hosts.size();i++){
            gh=(Cdi)hosts.elementAt(i);
            //Check with raw ip
            byte[] ghid=getRawIP(gh.id);
            // The first entry whose resolved address equals id's wins. Each stored id is resolved
            // again on every call.
            if(compByteArray(rawid, ghid)){resgh=gh;break;}
        }
        return resgh;
    }
    
    public boolean compareIDs(String id,String cid){
        byte[] rawid=getRawIP(id);
        byte[] ghid=getRawIP(cid);
        return compByteArray(rawid, ghid);
        
    }
    
    public synchronized Cdi getHostAt(int index){
            return (Cdi)hosts.elementAt(index);
    }
    
    public synchronized void setHostAt(Cdi gh,int index){
            hosts.setElementAt(gh,index);
    }
    
    //More dynamic
    public synchronized void setHostAt(Cdi gh){
        // Cdi does not override equals, so gh must be the very object held in the list.
        int selected_index=hosts.indexOf(gh);
        hosts.setElementAt(gh,selected_index);
    }
    
    public synchronized String getIdAt(int index){
        Cdi gh=(Cdi)hosts.elementAt(index);
        return gh.id;
    }


    //More dynamic
    public synchronized String getHostAddressAt(int index){
        //Look in Cdi 
        Cdi gh=(Cdi)hosts.elementAt(index);
        String ip=gh.getInetAddress();
        // Before a socket exists, the stored id is used as the address.
        if(ip==null){ip=gh.id;}
        return ip;
    }

    //More dynamic
    public synchronized int getIndexAt(String id){
        Cdi gh=getHostAtId(id);
        // If no host matches, gh is null and indexOf gives -1.
        return hosts.indexOf(gh);
    }
    public synchronized int getStatusAt(int index){
        Cdi gh=(Cdi)hosts.elementAt(index);
        return gh.status;
    }
    public synchronized int getStatusAt(String id){
        Cdi gh=getHostAtId(id);
        return gh.status;
    }

    //Sets the status at the menu element
    public synchronized JCheckBoxMenuItem setMenuItemAt(int index,Font font,Color bg,ItemListener il, boolean sel){
            Cdi gh=(Cdi)hosts.elementAt(index);
            // A new item labelled with the id is built on each call. setStatus then makes it bold
            // or italic according to the stored status.
            gh.mi=new JCheckBoxMenuItem(gh.id);
            gh.mi.setBackground(bg);
            gh.mi.setFont(font);
            gh.mi.addItemListener(il);
            gh.mi.setState(sel);
            gh.setStatus();
            setHostAt(gh,index);
            return gh.mi;
    }
    
    //Set the chosen menu item
    public synchronized void setSelectedMenuItem(String id){
        Cdi gh=null;
        for(int n=0;n<hosts.size();n++){
            gh=(Cdi)hosts.elementAt(n);
            // Checks the item whose id equals id exactly and unchecks all others.
            setMenuItemStatus(n,id.equals(gh.id));
        }
    }
    
    public synchronized void setMenuItemStatus(int index,boolean sel){
            Cdi gh=(Cdi)hosts.elementAt(index);
            gh.mi.setState(sel);
            gh.setStatus();
            setHostAt(gh,index);
    }
    
    public Cdi identifyCDIByObject(Object o){
        Cdi res=null;
        Cdi gh;
        for(int n=0;n<hosts.size();n++){
            gh=getHostAt(n);
            // Matched by reference to the menu item, such as the source an ItemListener receives.
            if(o==gh.mi){
                res=gh;break;
            }
        }
        return res;
    }
    
    
    /**
     * Select the chosen at item
     * Test CDI
     * and save as selected id 
     * @param o the menu item of the host
     * @return true, if CDI online
     * Every test uses the test host
     * Attention! In separe thread you got thread lock! 
     */
    public synchronized boolean selectAndTestHost(Object o,String old,int timeout){
        Cdi gh=identifyCDIByObject(o);
        if(gh!=null){
            return selectAndTestHost(gh.id,old,timeout);
        }
        return false;
    }

    /**
     * Select the chosen at item
     * Test CDI
     * and save as selected id 
     * @param newID
     * @return true, if CDI online
     * Every test uses the test host
     */
    public synchronized boolean selectAndTestHost(String newID,String old,int timeout){
            String connectedCDI="Undefined";
            boolean ok=false;
            Cdi gh=null;
            int connectedIndex=-1;

            // Every item is unchecked first, and if newID matches more than one entry, the last
            // one is tested. Every host must already have a menu item from setMenuItemAt.
            for(int n=0;n<hosts.size();n++){
                gh=getHostAt(n);
                if(newID.equals(gh.id)){connectedCDI=gh.id;connectedIndex=n;
                    System.out.println("GNTHost.selectAndTestHost() this is the host we try:"+gh.id);
                }
                gh.mi.setState(false);
                setHostAt(gh,n);
            }
            if(connectedIndex>=0){
                System.out.println("GNTHost.selectAndTestHost() Hier nun verbinde den neuen Host "+connectedCDI+" !!!!!!!!!!!!!!!!!!!!!!!!!");
                // testAndSaveCdi looks the id up again by raw IP, not by the string match above.
                ok=testAndSaveCdi(connectedCDI,timeout);
            }

            // If the test fails, all items stay unchecked.
            if(ok){setSelectedHost(connectedCDI);}
            return ok;
    }

    /**
     * 
     * @param id check this id and select the menu item
     * return the new id found or null
     */
    public String setSelectedHost(String id){
        String newSelected=null;
        // An unknown id gives -1, so no item is checked and null is returned.
        int index=getIndexAt(id);
        for(int n=0;n<getHostSize();n++){
            Cdi gh=getHostAt(n);
            setMenuItemStatus(n, index==n);
            if(index==n){newSelected=gh.id;}
        }
        return newSelected;
    }
    
    /**
     * Send command to an index of host
     * use the ServerSend class
     */
    public synchronized boolean sendInfo(int index,int cmd, String par)throws Exception{
            Cdi gh=(Cdi)hosts.elementAt(index);
            boolean b=false;
            try{
                // Any exception is printed and replaced by a new bare Exception, so false comes
                // back only from ServerSend itself.
                b= gh.sers.sendInfo(cmd,par);
                if(instantClear){gh.sers.clearCommand();}
            }
            catch(Exception e){System.out.println("Unable to send command (catched) exception");b=false;
            
                throw new Exception();
            }
            return b;
    }
    /**
     * Active one connection
     */
    public synchronized void activate(int index, boolean b){
            Cdi gh=(Cdi)hosts.elementAt(index);
            // The timeout is cleared only when enabling, before activation.
            if(b){gh.sers.clearTimeout();}
            gh.sers.activate(b);
    }
    
    public void closeCdi(Cdi gh){
        try{
            // Errors while closing are ignored, so the host always ends marked down (status 2) and
            // unchecked.
            gh.sers.closeConnect();
            gh.sr.stop();
        }
        catch(Exception e){}
        gh.sr=null;
        gh.sers=null;
        // Set directly because setStatus stores a status only when a menu item exists.
        gh.status=2;
        gh.setStatus();
        if(gh.mi!=null)gh.mi.setState(false);
        //Save in the vector
        int index=hosts.indexOf(gh);
        setHostAt(gh, index);
        
    }
    
    public synchronized void connectionLost(NetSocket so){
        // Maps the dropped socket back to its host through the same raw-IP comparison.
        String lostID=so.getRemoteHostAdress();
        System.out.println("GNTHost.connectionLost(): id="+lostID);
        Cdi gh=getHostAtId(lostID);
        closeCdi(gh);
    }
    
    public void doBreak(){
        Toolkit tool=Toolkit.getDefaultToolkit();
        tool.beep();
        Converter.doBreak();
    }
    
    public synchronized void addHost(Cdi gh){
        //IP alias for the local host
        byte[] nraw;
        if(gh.id.equals(LOCALID)){nraw=getLocalRawIP();}
        //End IP alias
        else{nraw=getRawIP(gh.id);}
        // An id that does not resolve never matches, so it is always added.
        if(!isDuplicate(nraw)){
            hosts.addElement(gh);
        }
    }
    
    public synchronized boolean testAndSaveCdi(int index,int timeout){
        Cdi gh=getHostAt(index);
        return testAndSaveCdi(gh,timeout);
    }
    
    public synchronized boolean testAndSaveCdi(String id,int timeout){
        return testAndSaveCdi(id,timeout,false);
    }
    
    public synchronized boolean testAndSaveCdi(String id,int timeout,boolean d){
        Cdi gh=getHostAtId(id);
        return testAndSaveCdi(gh,timeout,d);
    }
    
    public boolean testAndSaveCdi(Cdi gh,int timeout){
        return testAndSaveCdi(gh,timeout,false);
    }
    
    public boolean testAndSaveCdi(Cdi gh,int timeout,boolean debug){
        gh=testHost(gh,timeout);
        if(gh==null)return false;
        //Open the connection to the host
        if(gh.status==0 && gh.sr==null){
            // Runs only the first time a host comes up. A host that already has a reader keeps its
            // sender and reader.
            gh.sers=new ServerSend(gh.socket,debug,type);
            gh.sr=new ServerRead(gh.socket,gh.sil,debug,type);
            gh.sr.start();
            try{

                gh.sers.stopTimer();
                if(type==0){
                }        
            }
            catch(Exception e){System.out.println("Unable to send command exception");e.printStackTrace();}

        }

        // Restyles the menu item and writes gh back. Returns true only when the test left status
        // 0.
        gh.setStatus();
        setHostAt(gh);
        return gh.status==0;
    }
    
    public Cdi testHost(Cdi gh){
        // The default timeout is 3000 ms.
        return testHost(gh,3000); //Normaler Wert 
    }
    
    public Cdi testHost(Cdi gh,int timeout){
        long millis=new java.util.Date().getTime();
        SimpleDateFormat datef=new SimpleDateFormat("dd MMM HH:mm:ss");
        String wert=datef.format(new java.util.Date(millis));

        try{
            System.out.println("GNTHost.testHost() : Test the connection to " + gh.id+" at "+gh.port+" timeout="+timeout);

                NetSocket so=new NetSocket(gh.id,gh.port,timeout); 
                // who records the numeric address the socket reached.
                gh.who=so.getInetAddress().getHostAddress();
                // A host with a running reader keeps its open socket; the test socket is closed.
                if(gh.sr==null)gh.socket=so; else so.close();
        }

        catch(NetException ne){
            gh.status=2;
            System.out.println("GNTHost.testHost() : "+wert+" Test the connection to " + gh.id+ " exit="+gh.status);
            return gh;
        }
        catch(NoRouteToHostException re){
            System.out.println("GNTHost.testHost() : "+wert+" Test the connection to " + gh.id+ " exit=1");
            gh.status=1;
            return gh;
        }
        catch(IOException ioe){
            System.out.println("GNTHost.testHost() : "+wert+" Test the connection to " + gh.id+" exit=2");
            gh.status=2;
            return gh;
        }
        catch(Exception ee){
            // Any other exception leaves the status at its previous value.
            System.out.println("GNTHost.testHost() : "+wert+" Test the connection exit=1");
            return gh;
        }

        System.out.println("GNTHost.testHost() : "+wert+" Living connection to " + gh.id+ " exit=0");
        gh.status=0;
        return gh;
    }


    public void addNewHost(String id,int exit,ServerInfoListener sil){
        // addHost may drop the new entry as a duplicate.
        addHost(new Cdi(id,exit,sil));
    }	

    public Cdi getANewHost(String id,int exit,ServerInfoListener sil){
        return new Cdi(id,exit,sil);
    }	

    public synchronized void removeHostAt(int index){
            hosts.removeElementAt(index);
    }

    public void closeAll(){
        System.out.println("GNTHost close all connections");
        Cdi gh=null;
        for(int i=0;i<hosts.size();i++){
            gh=getHostAt(i);
            // Only hosts with status 0 are closed, and each needs a sender and a reader. Status
            // and menu items are left unchanged.
            if(gh.status==0){
                gh.sers.closeConnect();
                gh.sr.stop();
                gh.sr=null;
                gh.sers=null;
            }
        }
    }
    public byte[] getRawIP(String hostname){
        byte[] nraw = null;
        try {
                InetAddress niadr = InetAddress.getByName(hostname);
                nraw=niadr.getAddress();
        } catch (UnknownHostException e) {
                nraw = null;
        }
        return nraw;
    }

        private byte[] getLocalRawIP(){
                byte[] local_raw = null;
                try {
                    
                        local_raw=InetAddress.getLocalHost().getAddress();
                } catch (UnknownHostException e) {
                        local_raw=null;
                }
                return local_raw;
        }



        public boolean isDuplicate(byte[] nraw){
                byte[] raw=null;
                byte[] local_raw=getLocalRawIP();
                String tmp;
                for(int n=0;n<getHostSize();n++){
                        tmp=getIdAt(n);
                        //IP alias for the local host
                        if(tmp.equals(LOCALID))
                                raw=local_raw;
                        else{
                                raw=getRawIP(tmp);
                        }
                        try{
                                // A null raw address on either side counts as no match.
                                if(compByteArray(raw,nraw))return true;
                        }catch(Exception e){}
                }
                return false;
        }



    private boolean compByteArray(byte[] a, byte[] b){
        // Arrays of different length, such as an IPv4 and an IPv6 address, never match.
        if(a==null || b==null)return false;
        if(a.length!=b.length)return false;
        for(int q=0;q<a.length;q++){
            try{
                if(a[q]!=b[q])return false;
            }
            catch(ArrayIndexOutOfBoundsException e){return false;}
        }
        return true;
    }  

    /**
     * A non-static inner class, so its constructor can read the enclosing GNTHost's current port.
     */
    public class Cdi{
        public String id;	//IP Adress of the device
        int status;	        //0 = running 1= no route 2= down
        int port;		//Port Number = Grapthos Port
        NetSocket socket;	
        ServerInfoListener sil;
        ServerRead sr;
        ServerSend sers;
        JCheckBoxMenuItem mi;
        /**
         * Set by testHost to the address the socket connected to.
         */
        String who=null;

        public Cdi(String id,int exit,ServerInfoListener sil){
            this.id=id;
            status=exit;
            mi=null;
            //Get stored port
            port=GNTHost.this.portNr; 
            socket=null;
            sr=null;
            this.sil=sil;
            sers=null;
        }

        public String getId(){return id;}

        //Forwards
        public void clearCommand(){sers.clearCommand();}
        public int getCommand(){
            if(sers!=null){
                return sers.getCommand();
            }
            else{return 0;}
        }
        public void stopTimer(){if(sers!=null)sers.stopTimer();}

        /**
         * Failures are printed, not thrown, so the caller cannot tell whether the send worked.
         */
        public void sendInfo(int code,String mess){
            try{
                sers.sendInfo(code,mess);
            }
            catch(Exception e){System.out.println("Unable to send command exception");e.printStackTrace();}
        }




        public void setStatus(){setStatus(status);}
        public int getStatus(){return status;}
        public void setStatus(int status){
            // Without a menu item, the new status is not stored either.
            if(mi==null)return; //Dont set nothing
            this.status=status;
            Font font;
            Font fo=mi.getFont();

            //Wenn online bold
            if(this.status==0){font=new Font(fo.getName(),Font.BOLD,fo.getSize());}
            else{font=new Font(fo.getName(),Font.ITALIC,fo.getSize());}
            //End font set
            mi.setFont(font);
        }
        public String getInetAddress(){
            if(socket!=null){
                return socket.getRemoteHostAdress();
            }
            else return null;
        }

    }// end class Cdi

}
