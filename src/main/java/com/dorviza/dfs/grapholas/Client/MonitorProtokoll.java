/*
 * Turns server messages into updates of the Monitor window. gotInfo receives a code and a Vector
 * of rows, each row itself a Vector, and getLineN reads single cells from it. Some codes only
 * print a message; the others change parent fields or call its card methods, and lostConnection
 * sets status so the polling thread reconnects.
 */
package com.dorviza.dfs.grapholas.Client;

import com.dorviza.dfs.grapholas.Com.Monitor_Commands;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;
import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.util.Vector;

/** handles the messages the server sends to the Monitor
 */
public class MonitorProtokoll implements ServerInfoListener {
  Monitor parent;
  Monitor_Commands mc;

  public MonitorProtokoll(Monitor parent) {
    this.parent = parent;
    mc = new Monitor_Commands();
  }

  /**
   * Status 1 draws the problem lamp and, being non-zero, makes Monitor.run try a new connection on
   * its next pass.
   */
  public void lostConnection(NetSocket so) {
    System.out.println("MonitorProtokoll.lostConnection() Connection to Server is lost");
    parent.status=1;
    parent.tr.repaint();
  }
  
  public void setMessage(String mess) {
    System.out.println(mess);
  }
  
  public void gotInfo(NetSocket so, int code, Vector res, boolean broad) {
    // Any exception while handling a message, such as an empty res failing the log line's
    // elementAt(0), ends that message's handling without leaving this method.
    try {
    System.out.println("MonitorProtokoll.gotInfo() code=" + code + "=" + 
        Monitor_Commands.translateCode(code) + " val=" + res.elementAt(0).toString());
    Object o;
    String wert;
    switch (code) {
            
      case Monitor_Commands.STS_SHUTDOWN : {
        o=getLineN(0,0,res);
        if (o !=null) {
            setMessage("Shutdown "+o.toString());
        }
        break;                  
      }
      case Monitor_Commands.STS_MANUAL : {
        o=getLineN(0,0,res);
        if (o !=null) {
            setMessage("Set Manual "+o.toString());
        } 
        break;                  
      }
      case Monitor_Commands.STS_HOLD : {
        o=getLineN(0,0,res);
        parent.hold=true;
        parent.hd.repaint();
        if (o !=null) {
            setMessage("Set to HOLD "+o.toString());
        }
        break;                  
      }
      case Monitor_Commands.STS_RELEASE : {
        o=getLineN(0,0,res);
        parent.hold=false;
        parent.hd.repaint();
        if (o !=null) {
            setMessage("Continue");
        }
        break;                  
      }
      case Monitor_Commands.STS_TEXT : {
        int i=0;
        o=getLineN(i++,0,res);
        // Replaces the previous reason list, reading column 0 of rows 0, 1, 2... until a row is
        // missing and skipping lines that start with "null".
        parent.reason= new Vector();
        while (o != null) {
          if (o !=null && !o.toString().startsWith("null")) {
            setMessage("Text= "+o.toString());
            parent.reason.addElement(o.toString());
          }
          o=getLineN(i++,0,res);
        }
        break;
      }
     case Monitor_Commands.STS_SWITCHTO : {
        o=getLineN(0,0,res);
        if (o !=null) {
           setMessage("SWITCHTO= "+ o.toString());
        }
        break;
      }
      case Monitor_Commands.STS_HOTINFO : {
          o=getLineN(0,0,res);
          int i=1;
          // Row 0 column 0 names the folder; image names follow in columns 1 onward of the same
          // row until a column is missing.
          String name = o.toString();
          setMessage("STS_HOTINFO " + name);
          for (o=getLineN(0,i++,res); o != null; o=getLineN(0,i++,res)) {
              if (o != null) {
                setMessage("image="+o.toString());
                parent.addLoadImage(name, o.toString());
              }
          }
          break;
      }


       case Monitor_Commands.STS_HOTFOLDER : {
        o=getLineN(0,0,res);
        int i=1;
        // Column 0 holds a count that is only logged; the names in columns 1 onward rebuild the
        // cards before CMD_HOTINFO is sent.
        parent.hotfolders = new Vector();
        setMessage("STS_HOTFOLDER no="+o.toString());
        for (o=getLineN(0,i++,res); o != null; o=getLineN(0,i++,res)) {
          if (o !=null) {
           setMessage("Name="+o.toString());
           parent.hotfolders.addElement(o.toString());
          }
        }
        parent.setCards();
       // query for more infos
        parent.sers.sendInfo(Monitor_Commands.CMD_HOTINFO,"");
        break;
      }
      case Monitor_Commands.STS_IMAGELOADED : {
        // Row 0 holds the folder name in column 0 and the image name in column 1; without an image
        // name nothing changes.
        wert = getLineN(0, 0, res).toString();
        o=getLineN(0,1,res);
        if (o != null) {
          setMessage("Image loaded from"+ wert +  " image=" + o.toString());
          parent.addLoadImage(wert, o.toString());
        }
        break;
      }
      case Monitor_Commands.STS_IMAGEREMOVED : {
        wert = getLineN(0, 0, res).toString();
        o=getLineN(0,1,res);
        if (o != null) {
          setMessage("Image removed from"+ wert +  " image=" + o.toString());
          parent.removeLoadImage(wert, o.toString());
        }
        break;
      }
      case Monitor_Commands.STS_IMAGESENT : {
        wert = getLineN(0, 0, res).toString();
        o=getLineN(0,1,res);
        if (o != null) {
          setMessage("Image sent from "+ wert + " image=" + o.toString());
          parent.addSentImage(wert, o.toString());
        }
        break;
      }
      case Monitor_Commands.STS_JOBLOADED : {
        o=getLineN(0,0,res);
        if (o !=null)
          setMessage("Job loaded  "+o.toString());
        break;
      }
      case Monitor_Commands.STS_JOBSENT : {
        wert = getLineN(0,0,res).toString();
        o=getLineN(0,1,res);
        if (o !=null) {
          setMessage("Job sent from "+o.toString());
          parent.addSentImage(wert, o.toString());
        }
        break;
      }
      case Monitor_Commands.STS_NEWJOB : {
        wert = getLineN(0, 0, res).toString();
        if (wert != null) {
          setMessage("New Job from " + wert);
          parent.removeAllImages(wert);
        }
        break;
      }
      
      case Monitor_Commands.ERR_LOADJOB : {
        o=getLineN(0,0,res);
        if (o !=null)
          setMessage("Error loading Job "+o.toString());
        break;
      }
      case Monitor_Commands.ERR_LOADIMAGE : {
        o=getLineN(0,0,res);
        if (o !=null)
          setMessage("Error loading Image "+o.toString());
        break;
      }
      case Monitor_Commands.ERR_SENDJOB : {
        o=getLineN(0,0,res);
        if (o !=null)
          setMessage("Error sending Job "+o.toString());
        break;
      }
      case Monitor_Commands.STS_VERSION : {
        // The server name comes from column 1 of row 0 and goes into the window title.
        o=getLineN(0,1,res);
        if (o !=null) {
           parent.connectedServer = o.toString();
           parent.dsetTitle();
        }
        break;
      }
    }
    } catch (Exception e) {}
  }// eof GotInfo
 
  /**
   * Returns res[n][m], or null when either index is out of range.
   */
  private Object getLineN(int n, int m, Vector res)  {
    Object o;
    try {
      o=res.elementAt(n);
      Vector v = (Vector)o;
      o=v.elementAt(m);
    } catch (ArrayIndexOutOfBoundsException e) {
        o = null;
    }
   return o;
  }

}
