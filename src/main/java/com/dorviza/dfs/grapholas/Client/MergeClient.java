package com.dorviza.dfs.grapholas.Client;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.net.MalformedURLException;
import java.net.URL;

public class MergeClient extends Applet {
  int frameNumber = 1; 
  String windowClass, buttonText, windowTitle; 
  int requestedWidth = 0, requestedHeight = 0; 
  Button button;
  private volatile Thread windowThread; 
  Label label;
  boolean pleaseCreate = false;
  
  String  Host, Port, Timeout;
  int port, timeout;

  public void init() {
     windowClass = getParameter("WINDOWCLASS"); 
     if (windowClass == null)
       windowClass = "TestWindow"; 
     
     Host = getParameter("Host");
     if (Host == null)
         Host = "127.0.0.1";
     Port = getParameter("Port");
        if (Port == null)
         Port = "4444";     
     Timeout = getParameter("Timeout");
     if (Timeout == null)
         Timeout = "";
     // Converter.getInt is given 4444 and 0 as fallbacks; the default timeout reaches it as an
     // empty string after trim.
     port = Converter.getInt(Port.trim(), 4444);
     timeout = Converter.getInt(Timeout.trim(), 0);
       

     String apath = getParameter("apath");
     URL base = getCodeBase();
     System.out.println("MergeClient().init() base=" + base);
     if (apath != null) {
        try {
           // For apath "img" and a code base ending in "/classes/", base becomes
           // ".../classes/img/"; the trailing slash makes resources resolve inside that directory.
           // A malformed result falls back to the plain code base.
           base = new URL(base.toString() + apath + "/");
        }
        catch(MalformedURLException mex) {
           mex.printStackTrace();
           base = getCodeBase();
        }
     }
     System.out.println("MergeClient().init() modified =" + base);
     Frame window = null;
     
       try {
         // A non-null base makes the Monitor a child window, so closing it disposes the frame
         // instead of ending the process.
         window = new Monitor(Host, port, timeout, base);
       } catch (Exception e) {
         System.out.println(e.toString() +
                            "\n1 Couldn't create instance of class Monitor");
         return;
       }

       window.pack();
       if (requestedWidth > 0 | requestedHeight > 0) {
         window.setSize(300, 200);
       }
       window.setVisible(true);
  }  
}
