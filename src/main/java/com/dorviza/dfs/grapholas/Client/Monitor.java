/*
 * Shows a server connection in a window: a status lamp, a hold indicator and a tab panel with one
 * MonitorCard per hot folder listing loaded and sent images. The constructor resolves host
 * settings, loads the images, builds the UI and calls connectToHost, which starts a thread running
 * run. While status is not 0, run tries every ten seconds to connect; on success it pairs a
 * ServerSend for commands with a ServerRead that feeds MonitorProtokoll. That object writes
 * status, hold, reason, hotfolders and connectedServer back into this frame and calls its card
 * methods, so these fields are shared between threads and painting.
 */
package com.dorviza.dfs.grapholas.Client;

import com.dorviza.dfs.grapholas.Com.Monitor_Commands;
import com.dorviza.dfs.grapholas.Com.ServerRead;
import com.dorviza.dfs.grapholas.Com.ServerSend;
import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.KarteiPanel;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.JFrame;

public class Monitor extends JFrame implements Runnable, MouseListener {
  Window wi;
  int w=200;
  int h=100;
  Color fg, bg, he;
  int x, y, fontsize=12;
  
  Thread waitingThread = null;
  Label la;
  TextField tf;
  Button ok, cancel, neu;
  ImCanvas tr;
  HoldCanvas hd;
  Panel pane;
  GLF glf;
  List lis;
  /**
   * Order matters: ImCanvas picks index 0, 1 or 2 by status and HoldCanvas uses index 4, both
   * reading con, which is loaded from these names.
   */
  String c_images[] = {"DConnect.gif","Connect.gif", "YConnect.gif", "Mback.gif", "Interl.gif", "redlamp_off.gif"};
  String images[];
  Image con[];
  boolean child = false;
  String hostIp, ClassPath;
  int port, timeout;
  String CONFIGFILE = "monitor.prop";
  ServerSend sers;
  ServerRead sr;
  MonitorProtokoll prot = null;
  MonitorLanguage blang;
  MonitorUtils mut;
  KarteiPanel tbp;
  int status = 2;  // 2=deadConnection, 0=good Connection, 1=problems
  boolean hold = false;
  /**
   * cards holds one MonitorCard per hotfolders name at the same index, which setCards sets up and
   * getCard relies on; reason holds the lines shown when the hold indicator is clicked.
   */
  Vector reason, hotfolders, cards;
  String connectedServer = null;
  String localHost = null;
  
  
  /**
   * With hostIp null, host, port and timeout all come from monitor.prop, replacing the passed port
   * and timeout; a failed load, or no images, calls doQuit.
   */
  public Monitor(String hostIp, int port, int timeout, URL base) {
    ClassPath=System.getProperty("java.class.path");
    glf = new GLF(fontsize,"Batang");
    mut = new MonitorUtils();
    hotfolders = new Vector();
    if (base != null)
      child=true;
    else
      child = false;
    if (hostIp == null) {
      if (!mut.loadProp(CONFIGFILE)) {
          System.out.println("Monitor() Error, not possible to load Property file!");
          doQuit();
      }
      else {
        hostIp = mut.hostIp;
        port = mut.port;
        timeout = mut.timeout;
      }
    }
    blang = new MonitorLanguage();
    this.hostIp = hostIp;
    this.port = port;
    this.timeout = timeout;
    
    con = mut.loadResourceImages(this, c_images, base);
    if (con == null) {
        System.out.println("Monitor() no images loaded error");
        doQuit();
    }
    
    try {
      localHost = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      localHost = "Unknown";
    }
    
    
    prot = new MonitorProtokoll(this);
    System.out.println("Monitor images are loaded, build UI:");
    Color bg = Color.lightGray;
    setBackground(bg);
    Color fg = Color.black;
    setForeground(fg);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pane=new Panel();
    pane.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 0;
    c.gridheight=1;
    int min=2;
    c.insets= new Insets(min,0,0,0);
    int row=0;
    Panel pa = new Panel();
    
    c.gridx=0;
    c.gridy=row;
    tr = new ImCanvas(con);
    gridbag.setConstraints(pa, c);
    pa.add(tr);
    
    c.gridx=1;
    c.gridy=row;
    hd = new HoldCanvas(con, bg);
    pa.add(hd);
    hd.addMouseListener(this);
    
    pane.add(pa);
    row++;
    
    c.gridheight=0;
    c.gridx=0;
    c.gridy=row;
    tbp = new KarteiPanel();
    gridbag.setConstraints(tbp, c);
    // hotfolders is still empty here, so no cards exist yet; they appear when the server answers
    // the CMD_HOTFOLDER request sent from run.
    setCards();
    pane.add(tbp);
    
        
    addWindowListener(new MDListener());
    getContentPane().add(pane);
         
    System.out.println("Monitor() host=" + hostIp + " port=" + port + " timeout=" + timeout );
    
    validate();
    connectToHost();     
  }
  
  /**
   * Builds a fresh cards vector with one card per folder name, adds each to the tab panel under
   * its name, then packs so the frame fits the new content.
   */
  public void setCards() {
     cards = new Vector();
     for (int n=0; n < hotfolders.size(); n++) {
         MonitorCard mc = new MonitorCard(hotfolders.elementAt(n).toString());
         cards.addElement(mc);
         tbp.add(mc.name, mc);
     }
     validate();
     tbp.validate();
     pack();
  }
  
  /**
   * Matches the name case-insensitively in hotfolders and returns the card at that same index, or
   * null for an unknown name.
   */
  public MonitorCard getCard(String name) {
      for (int index=0; index  < hotfolders.size(); index++) {
          if (hotfolders.elementAt(index).toString().equalsIgnoreCase(name))
              return (MonitorCard)cards.elementAt(index);
      }
      return null;
  }
  
  /**
   * Stores the card in the slot of the first case-insensitive name match and reports whether one
   * existed; a card from getCard lands in its own slot.
   */
  public boolean setCardAt(MonitorCard mc) {
      for (int index=0; index  < cards.size(); index++) {
          MonitorCard mcc =  (MonitorCard)cards.elementAt(index);
          if (mcc.name.equalsIgnoreCase(mc.name)) {
              cards.setElementAt(mc, index);
              return true;
          }                
      }
      return false;
  }
  
  public void selectCard(String name) {
      for (int index=0; index  < hotfolders.size(); index++) {
          if (hotfolders.elementAt(index).toString().equalsIgnoreCase(name)) 
              tbp.changeCard(index);
      }
  }
  
  /**
   * An unknown folder name is ignored here and in the three methods below.
   */
  public void addLoadImage(String name, String im) {
     MonitorCard mc = getCard(name);
     if (mc != null) {
       mc.addLoadImage(im);
       setCardAt(mc);
     }
  }

  public void addSentImage(String name, String im) {
     MonitorCard mc =getCard(name);
     if (mc != null) {
       mc.addSentImage(im);
       setCardAt(mc);
     }
  }
  
  public void removeLoadImage(String name, String im) {
     MonitorCard mc = getCard(name);
     if (mc != null) {
       mc.removeLoadImage(im);
       setCardAt(mc);
     }
  }

  public void removeAllImages(String name) {
     MonitorCard mc = getCard(name);
     if (mc != null) {
       mc.removeAllImages();
       setCardAt(mc);
     }
  }

  
  public void connectToHost() {
    status=2;
    start();
  }
  
  /**
   * Records the outcome in status and repaints the lamp: 1 for NoRouteToHostException, 2 for any
   * other IOException or NetException, 0 on success. Returns null on failure, so callers check
   * both status and the socket.
   */
  public NetSocket testHost(String ip, int port, int timeout) {
          
      NetSocket socket=null;
      try {
        socket =new NetSocket(ip, port, timeout);
      }
      catch (NoRouteToHostException re) {
         System.out.println("Monitor.testHost() : Test the connection to " + ip +  " exit=1");
        status=1;
        tr.repaint();
        return socket;
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
        System.out.println("Monitor.testHost() : Test the connection to " + ip +  " exit=2");
        status=2;
        tr.repaint();
        return socket;
      }
      catch (NetException ne) {
        ne.printStackTrace();
        System.out.println("Monitor.testHost() : Test the connection to " + ip +  " exit=2");
        status=2;
        tr.repaint();
        return socket;
      }
      status=0;
      tr.repaint();
   return socket;
  }
    
  public void dsetTitle() {
      String wert = blang.t[0];
      if (connectedServer != null)
          wert += "     >" + connectedServer + "<";
      super.setTitle(wert);
  }
  
  /**
   * Stops the polling thread first, then closes just this frame when opened by the applet, or ends
   * the process when standalone.
   */
  public void doQuit() {
    stop();
    if (child)
       dispose();
    else
       System.exit(0);
  }
  
  
  class MDListener extends WindowAdapter {
    public void windowClosing(WindowEvent ev) {
       AWTEvent event =ev;
       if (event.getID() == WindowEvent.WINDOW_CLOSING)
	       doQuit();
    } 
  }//end MDListener

  public void mousePressed(MouseEvent e) {}
  /**
   * Only a release on the hold indicator while hold is set opens a message box listing reason;
   * with reason null or empty nothing happens.
   */
  public void mouseReleased(MouseEvent e) {
      Object o = e.getSource();
      if ((o == hd) && hold) {
        if (reason != null && reason.size() > 0) {
            String txt[] = new String[reason.size()];
            for (int no=0; no < reason.size(); no++)
                txt[no] = reason.elementAt(no).toString();
            new Alarmbox(null,this, txt, Alarmbox.MESSAGE);
        }
      }
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  
  class ImCanvas extends Canvas {
    Image ims[];
    
    public ImCanvas(Image ims[]) {
       this.ims = ims;
       setSize(this.ims[0].getWidth(this), this.ims[0].getHeight(this));
    }
    
    public void paint(Graphics g) {
       update(g);
    }
    
    /**
     * status 0 draws con[1], 2 draws con[0], and any other value, such as 1 after a lost
     * connection, draws con[2].
     */
    public void update(Graphics g) {
      if (status==0) {
        g.drawImage(ims[1], 0,0, this);
      } else {
         if (status==2) {
            g.drawImage(ims[0], 0,0, this);
         } else {
            g.drawImage(ims[2], 0,0, this);
         }
      }
    }
  }
  
  class HoldCanvas extends Canvas {
    Image ims[];
    Color bg;
    
    public HoldCanvas(Image ims[],Color bg) {
       this.bg = bg;
       this.ims = ims;
       setSize(this.ims[4].getWidth(this), this.ims[4].getHeight(this));
       System.out.println("Monitor.HoldCanvas() size of Canvas=" + getSize());
    }
    
    public void paint(Graphics g) {
       update(g);
    }
    
    /**
     * While hold is not set the indicator is filled with the background color, so it looks empty.
     */
    public void update(Graphics g) {
      System.out.println("HoldCanvas.update() hold=" + hold);
      if (hold) {
        g.drawImage(ims[4], 0,0, this);
      }  else {
        g.setColor(bg);
        g.fillRect(0, 0, getSize().width, getSize().height);
      }
    }
  }

  

/**
 * A thread already started throws IllegalThreadStateException; stop then discards it, a new thread
 * is made and start runs again with it.
 */
public void start() {
    System.out.println("Monitor.start()");

    if(waitingThread == null) {
        waitingThread=new Thread(this, "Connect to Server");
        }
    try {
       System.out.println("Monitor.start() try to start the waitingThread:");
        waitingThread.start();
    }catch (java.lang.IllegalThreadStateException e) {
        System.out.println(": waitingThread Exception " + e);
        stop();

        if(waitingThread == null) {
         waitingThread=new Thread(this, "Connect to Server");
        }
        start();
    } 
    System.out.println("Monitor.start() end of Method");
}

public void stop() {
   System.out.println("Monitor.stop()");
    if(waitingThread != null) {
        waitingThread.stop();
        waitingThread=null;
        System.out.println("waitingThread():this.stop() killed waitingThread=" + waitingThread);
    }
}

/**
 * Loops forever in ten-second steps; once status is 0 it only idles until something, such as
 * lostConnection setting 1, makes it reconnect.
 */
public void run() { 
    System.out.println("Monitor.run() status =" + status);
    NetSocket so;
    while(true) {
        if (status != 0) {
            //test the connection in 10 sec.
            so=testHost(hostIp, port, timeout);
            System.out.println("Monitor.run() tested this.hostIp status=" + status);
            if (status == 0 && so != null) {
               //there exist a good Conntection to the Server
               sers = new ServerSend(so);
               sr =new ServerRead(so, prot);
               sr.start();
               try {
                  // Registers under the local host name, then asks for the hot folder list whose
                  // answer builds the cards; a send failure is only logged and status stays 0.
                  sers.sendInfo(Monitor_Commands.CMD_REGISTER, localHost);
                  sers.sendInfo(Monitor_Commands.CMD_HOTFOLDER, " ");
               }
               catch (Exception e) {
                   System.out.println("Monitor.run() unable to send command");
               }
               hd.repaint();
           }
        }
        try {
         Thread.sleep(10000);
        } catch (InterruptedException e) {} 
    }
}



  /**
   * Reads key=value arguments with case-insensitive keys. For "port=5000 timeout=250", port
   * becomes 5000 and timeout 250, but host stays null, so the constructor reads monitor.prop and
   * its values replace both.
   */
  public static void main(String args[]) {
    String host=null;
    int port=4444, timeout=1000;
    
    try {
      // The loop has no length bound; it ends when args[n] runs past the array and the
      // ArrayIndexOutOfBoundsException below is caught.
      for (int n=0; args[n] != null; n++) {
        if (args[n] != null) {
          int q = args[n].indexOf("=");
          // q > 0 needs a non-empty key, so "=5000" and arguments without '=' are skipped.
          if (q > 0) {
            String key = args[n].substring(0,q);
            String value = args[n].substring(q+1,args[n].length());
            if (key.equalsIgnoreCase("host")) {
              host = value;
            } else {
              if (key.equalsIgnoreCase("port")) {
                port = Converter.getInt(value,port);
              } else {
                 if (key.equalsIgnoreCase("timeout")) {
                    timeout=Converter.getInt(value,1000);
                 }// End else if
              }// End else if
            }// End else
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {}
    
    Monitor lb = new Monitor(host, port, timeout, null);
    lb.child=false;
    lb.pack();
    lb.setVisible(true);
   
  }
  
}
