/*
 * Handles the replies of a JDF job server for the GUI, each arriving as a gotSTS_* or gotERR_*
 * callback from JdfServerCom. An accepted version reply requests the job list. The list reply
 * rebuilds remoteImages, and later state replies add, update or remove single entries by key.
 * Changes are mirrored into the GUI's tree and table models through ImageElement objects built
 * from each entry's URL. Cancel requests are answered with CMD_CANCEL_ACK, after asking the user
 * when the image is already loaded into the current job.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.JDF.CDIListObject;
import com.dorviza.dfs.grapholas.JDF.JdfServerCom;
import com.dorviza.dfs.grapholas.JDF.QListObject;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.net.InetAddress;
import java.util.Vector;

public class PPServerCom extends JdfServerCom {
 GuiMain gui = null;
 /**
  * Server entries keyed by JDFListObject.key; null until the first list reply or NEW state, and
  * rebuilt from scratch by every list reply.
  */
 Vector<JDFListObject> remoteImages=null; 

 /*-------------------------------------------------------------------*/
 /*---------------- Constructor --------------------------------------*/
 /*-------------------------------------------------------------------*/

 public PPServerCom(GuiMain gui) {
  this.gui = gui;
 }

 /*-------------------------------------------------------------------*/
 /*---------------------- Methoden drefinieren -----------------------*/
 /*-------------------------------------------------------------------*/

 private void print(String info) {
  System.out.println(info);
 }

 public void connectionLost() {
  print("PPServerCom: Error Connection lost on ");
 }
 @Override
 public void connectionLost(String ip) {
  print("PPServerCom: Error Connection lost on "+ip);
  // Unlike the no-argument variant, this one also tells the GUI which server address was lost.
  gui.jdfConnectionLost(ip);
 }

 @Override
 public void connectionFailed(String ip) {
  print("PPServerCom: Error Connection failed");
 }

 /**
  * The error callbacks below only log; none of them changes GUI state.
  */
 @Override
 public void gotERR_NOTFOUND() {
  print("JdfServerCom: Error ERR_NOTFOUND");
 }

 @Override
 public void gotERR_AGAIN() {
  print("JdfServerCom: Error ERR_AGAIN");
 }

 @Override
 public void gotERR_INVAL() {
  print("JdfServerCom: Error ERR_INVAL");
 }

 @Override
 public void gotERR_PAR() {
  print("JdfServerCom: Error ERR_PAR");
 }


 public void gotERR_PERM(int cmd) {
  print("JdfServerCom: Error ERR_PERM cmd=" + cmd);
 }

 @Override
 public void gotERR_DEADLOCK() {
  print("JdfServerCom: Error ERR_DEADLOCK");
 }

 @Override
 public void gotERR_SYS(int cmd) {
  print("JdfServerCom: Error ERR_SYS cmd=" + cmd);
 }

 @Override
 public void gotERR_FAULT(int cmd) {
  print("JdfServerCom: Error ERR_FAULT cmd=" + cmd);
 }

 @Override
 public void gotERR_NOTSUP() {
  print("JdfServerCom: Error ERR_NOTSUP");
 }
 /**
  * Splits a dotted version on '.' and parses the first two parts as major and minor with
  * Converter.getInt, passing 0 as its second argument. For "3.12.1" the array is {3, 12, 0}, the
  * third slot keeping its default. Any exception is swallowed, and the array is returned as far as
  * it was filled.
  */
 private int[] getServerVersion(String gv) {
  int ret[] = null;

  try {
   String tmp[] = Utils.getSeparatedValuesS(gv, '.');
   ret = new int[tmp.length];
   ret[0] = Converter.getInt(tmp[0], 0);
   ret[1] = Converter.getInt(tmp[1], 0);
  } catch (Exception e) {}
  return ret;
 }

 @Override
 public void gotSTS_VERSION(Object[] o, ReadObject obj) {
  // o[2] carries the server's version string.
  String ver = (String)o[2];
  int s[] = getServerVersion(ver);
  print("JdfServerCom: serverOs=" + ver);
  boolean ok = false;
  // Accepts a greater major, or an equal major with an equal or greater minor. With a required
  // 2.5, servers 2.7 and 3.0 pass, while 2.4 and 1.9 fail.
  if (s[0] > GetSystemPath.cdidServerVersion[0]
    || (s[0] == GetSystemPath.cdidServerVersion[0] && s[1] >= GetSystemPath.cdidServerVersion[1])) {
   ok = true;
  }
  // The jdfServerConnected flag lets only the first accepted version reply request the job list;
  // later accepted replies change nothing.
  if (ok == true && !gui.jdfServerConnected) {
   gui.jdfServerConnected = true;
   gui.gebc.sendCommand(Cdid_Commands.CMD_LIST, " ");
  }
  else if(ok == false){
   // A version below the minimum shows an alarm with the server address, the server's version and
   // the required version.
   String txt[] = new String[4];
   txt[0] = gui.evo.blang.getMessage(664) +" ("+gui.evo.def.server_ip+")";
   txt[1] = gui.evo.blang.getMessage(665) + ver;
   txt[2] = gui.evo.blang.getMessage(666) + GetSystemPath.cdidServerVersion[0] + "." + GetSystemPath.cdidServerVersion[1];
   new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
  }

 }


 @Override
 public void gotSTS_STATE(Object[] o) {
  // A reply without a key is ignored.
  if (o[1] == null) {
   return;
  }
  // Fields used are o[1] key, o[3] state, o[4] host, o[6] attributes, o[7] priority, o[8] due
  // value and o[9] a bit mask of what changed.
  String key = (String)o[1];
  String state = (String)o[3];
  String host = (String)o[4];
  String name = null;
  try {
   InetAddress niadr = InetAddress.getLocalHost();
   name = niadr.getHostAddress();
  }
  catch (Exception e) {}
  JDFListObject jlo;
  // A loopback host is replaced by this machine's address, matching the local address that
  // gotSTS_JDFLIST and resetImages compare hosts against.
  if (host != null && host.equalsIgnoreCase("127.0.0.1")) {
   host = name;
  }
  print("JdfServerCom: -----------> gotSTS_STATE state=" + state);
  try {
   int n = getJDFListObjectIndexByKey(key);
   jlo = null;
   if (n >= 0) {
    jlo = remoteImages.elementAt(n);
   }
   // Bit 1 means the state changed, 2 priority, 4 due and 8 attributes. Several bits can be set at
   // once, so mf = 6 updates priority and due but leaves the state.
   int mf = ( ( Integer)o[9]).intValue();
   if ( (mf & 1) > 0) {
    if (state.equalsIgnoreCase("New")) {
     // A NEW state creates or replaces the entry and returns at once, so the other mask bits are
     // not applied to it.
     jlo = doNewObject(o);
     return;
    }
    else if (state.equalsIgnoreCase("REMOVE")) {
     // An entry still in NEW state also has its image taken out of the tree and table; an entry in
     // any other state is only dropped from the list. An unknown key does nothing.
     if (jlo != null) {
      if (jlo.state.equalsIgnoreCase("NEW")) {
       ImageElement ie = getImageElementFromUrl(jlo);
       if (ie != null) {
        gui.jdfsm.jsp.data.removeFromDataModel(ie);
        gui.jdfsm.jsp.updateTree();
        if (gui.jdftable != null) {
         gui.jdftable.model.data.removeFromDataModel(ie);
         gui.jdftable.updateTable();
        }
       }
      }
      remoteImages.removeElementAt(n);
     }
    }
    else if (state.equalsIgnoreCase("MERGE")) {
     // MERGE stores the state and, when one is given, the claiming host.
     if (jlo != null) {
      jlo.state = state;
      if (host != null) {
       jlo.host = host;
      }
      remoteImages.setElementAt(jlo, n);
      doStateChange(jlo);
     }
    }
    else if (state.equalsIgnoreCase("CANREQ")) {
     // cancelRequest decides by the entry's current state and may remove it; an unknown key gives
     // a null entry, which it ignores.
     cancelRequest(jlo, n);
    }
    else {
     // Any other state is stored as is and pushed to the table.
     if (jlo != null) {
      jlo.state = state;
      remoteImages.setElementAt(jlo, n);
      doStateChange(jlo);
     }
    }
   }
   // The priority, due and attribute updates each refresh the table row on their own.
   if ( (mf & 2) > 0) {
    jlo.setPrio( ( ( Integer)o[7]).intValue());
    doStateChange(jlo);
   }
   if ( (mf & 4) > 0) {
    jlo.setDue((String)o[8]);
    doStateChange(jlo);
   }
   if ( (mf & 8) > 0) {
    jlo.setAttrs((String)o[6]);
    doStateChange(jlo);
   }

   // After all updates the table is redrawn once more.
   ImageElement ie = getImageElementFromUrl(jlo);
   if(ie != null && gui.jdftable != null){
    gui.jdftable.updateTable();
   }
  }
  catch(Exception ex){
		   // Any exception thrown while handling is printed, and the rest of the reply is skipped.
		   ex.printStackTrace();
		  }
 }

 /**
  * Builds an entry from the reply, replacing an entry with the same key in place or else appending
  * it. It then adds or refreshes the entry's image in both the tree and table models.
  */
 private JDFListObject doNewObject(Object[] o) {
  JDFListObject jlo = new JDFListObject(o);
  if (remoteImages == null) {
   remoteImages = new Vector<JDFListObject>();
  }
  int index = getJDFListObjectIndexByKey(jlo.key);
  if (index < 0) {
   remoteImages.addElement(jlo);
  }
  else {
   remoteImages.setElementAt(jlo, index);
  }
  ImageElement ie = getImageElementFromUrl(jlo);
  if (ie != null) {
   gui.jdfsm.jsp.data.updateDataModel(ie);
   if (gui.jdftable != null) {
    gui.jdftable.model.data.updateDataModel(ie);
    gui.jdftable.updateTable();
   }
  }
  return jlo;
 }

 /**
  * Only the table is touched. The element gets the updated entry; a NEW entry updates its row,
  * while any other state removes the row. Returns the same entry.
  */
 private JDFListObject doStateChange(JDFListObject jlo) {
  ImageElement ie = getImageElementFromUrl(jlo);
  if (ie != null) {
   if (gui.jdftable != null) {
    ie.setJDFObject(jlo);
    if (!jlo.state.equalsIgnoreCase("NEW")) {
     gui.jdftable.model.data.removeFromDataModel(ie);
    }
    else {
     gui.jdftable.model.data.updateDataModel(ie);
    }
    gui.jdftable.updateTable();
   }
  }
  return jlo;
 }


 @Override
 public void gotSTS_STATEHOST(Object[] o) {
  print("JdfServerCom: gotSTS_STATEHOST");
 }

 @Override
 public void gotSTS_STATEJOB(Object[] o) {
  print("JdfServerCom: gotSTS_STATEJOB");
 }

 @Override
 public void gotSTS_JDFJOBCOUNT(Object[] o) {
  print("JdfServerCom: gotSTS_JOBCOUNT");
 }

 @Override
 public void gotSTS_EMPTY(Object[] o) {
  print("JdfServerCom: gotSTS_EMPTY");
 }

 public void gotSTS_JDFJOB() {
  print("JdfServerCom: gotSTS_JDFJOB");
 }
 @Override
 public void gotSTS_CDILIST(CDIListObject[] res) {
  for (int n = 0; n < res.length; n++) {
   print("JdfServerCom: gotSTS_CDILIST " + res[n]);
  }
 }
 @Override
 public void gotSTS_QLIST(QListObject[] res) {
  for (int n = 0; n < res.length; n++) {
   print("JdfServerCom: gotSTS_QLIST " + res[n]);
  }
 }

 @Override
 public void gotSTS_JDFLIST(JDFListObject[] lobs) {
  // Replaces the whole list with the server's entries, in the server's order.
  remoteImages = new Vector<JDFListObject>();
  Vector knownFiles=new Vector();
  String name = null;
  try {
   InetAddress niadr = InetAddress.getLocalHost();
   name = niadr.getHostAddress();
  }
  catch (Exception e) {}
  for (int n = 0; n < lobs.length; n++) {
   print("JdfServerCom: gotSTS_JDFLIST " + lobs[n] + " state=" + lobs[n].state);
   remoteImages.addElement(lobs[n]);
   if (lobs[n].state.equalsIgnoreCase("new") == true) {
    lobs[n].url = decodeUrl(lobs[n].url);
    String tmp = lobs[n].url.toLowerCase();
    if (tmp.startsWith("file:") || tmp.startsWith("xftp://.") || tmp.startsWith("http://")) {
     ImageElement ie = getImageElementFromUrl(lobs[n]);
     if (ie != null) {
      knownFiles.addElement(ie);
     }
    }
   }
   else if (lobs[n].state.equalsIgnoreCase("MERGE") == true) {
    // A MERGE entry claimed by this machine's address is handed back: the server is told to set it
    // to NEW with an empty host.
    boolean reset = false;
    if (lobs[n].host != null && name != null) {
     if (name.equalsIgnoreCase(lobs[n].host) == true) {
      reset = true;
     }
    }
    if (reset == true) {
     gui.gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + lobs[n].key + " STATE=NEW HOST= " );
    }
   }
   else if (lobs[n].state.equalsIgnoreCase("CANREQ") == true) {
    // CANREQ entries are answered at once through cancelRequest.
    cancelRequest(lobs[n], n);
   }

  }
  try{
   // The table model is replaced only when at least one row was found, so an empty or unmatched
   // list leaves the table as it was; exceptions here are swallowed.
   if (knownFiles.size() >0) {
    if( gui.jdftable != null) {
     gui.jdftable.model.setDataModel(knownFiles);
    }
   }
  }catch(Exception e){}
 }
 /**
  * Hands back to the server, as NEW, each MERGE entry claimed by this machine's address whose id
  * is also among the images of the current job. The host is sent unchanged.
  */
 public void resetImages() {
  String name = null;
  try {
   InetAddress niadr = InetAddress.getLocalHost();
   name = niadr.getHostAddress();
  }
  catch (Exception e) {}
  if (remoteImages != null) {
   JobObject jobO = gui.am.getActualJobObjectAndSetUI();
   for (int n = 0; n < remoteImages.size(); n++) {
    JDFListObject o = remoteImages.elementAt(n);
    if (o != null) {
     boolean reset = false;
     if (o.host != null && name != null) {
      if (name.equalsIgnoreCase(o.host) == true && o.state.equalsIgnoreCase("MERGE")) {
        boolean isInMerger = isInMerger(jobO,o.id);
        reset = isInMerger;
      }
     }
     if (reset == true) {
      gui.gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + o.key + " STATE=NEW HOST="+o.host);
     }
    }
   }
  }
 }

 /**
  * Compares cdid_id, ignoring case, against the first NumberOfImages images of the job; a null id
  * never matches.
  */
 private boolean isInMerger(JobObject jobO, String cdid_id){
  if(cdid_id == null)
   return false;

  for(int n=0;n<jobO.NumberOfImages;n++){
   if(jobO.p[n].cdid_id != null && jobO.p[n].cdid_id.equalsIgnoreCase(cdid_id))
    return true;
  }
  return false;
 }


 /**
  * Falls back to the raw string when the decoder returns null.
  */
 private String decodeUrl(String u){
  UrlCoder uc = new UrlCoder();
  String tmp = uc.urlDecode(u);
  if (tmp == null) {
   tmp = u;
  }
  return tmp;
 }

 @Override
 public void gotSTS_JDFIPLIST(IPListObject[] res) {
  for (int n = 0; n < res.length; n++) {
   print("JdfServerCom: gotSTS_IPLIST " + res[n]);
  }
 }
 /**
  * Linear, case-sensitive search that returns the first match. Returns -1 when the list is null or
  * the key is absent.
  */
 public int getJDFListObjectIndexByKey(String key){
  int res=-1;
  if(remoteImages == null){
   return res;
  }
  for(int n=0;n<remoteImages.size();n++){
   JDFListObject jlo = remoteImages.elementAt(n);
   if(jlo.key.equals(key)){
    return n;
   }
  }
  return res;
 }


 public JDFListObject getJDFListObjectByKey(String key){
  int index=getJDFListObjectIndexByKey(key);
  JDFListObject ret = null;
  if(index >= 0){
   ret = remoteImages.elementAt(index);
  }
  return ret;
 }
/*-------------------------------------------------------------------*/
/*---------- JDFListObject bzw. Key auf ImageElement ändern --------*/
/*-------------------------------------------------------------------*/

 public ImageElement getImageElementFromUrl(JDFListObject jlo){
  ImageElement ret=null;
  String url = decodeUrl(jlo.url);
  String key = jlo.key;
  String id = jlo.id;
  String tmp=url.toLowerCase();
  String path = url;
  if( !(tmp.startsWith("xftp://.") || tmp.startsWith("http://")) ) {
   NetTbl ntbl=new NetTbl();
   path=ntbl.toLocalPath(url);
  }
  ret = new ImageElement(path,gui.evo.def.server_ip, jlo.batchid, jlo.jobname, jlo.ink, jlo.plateDimension);
  ret.key = key;
  ret.Id = id;
  ret.host = jlo.host;
  ret.setJDFObject(jlo);
  return ret;
 }

 /**
  * A NEW entry is removed from the tree, table and list, and the cancel is accepted. For MERGE or
  * CANREQ, the current job is searched for an unpatched image with the same key, ignoring case. If
  * none is found, the cancel is accepted at once. Otherwise the user confirms: OK accepts and
  * deletes that image from the job, while declining answers CANCEL=0. A null entry does nothing.
  */
 private void cancelRequest(JDFListObject jlo, int n) {
  if(jlo != null) {

   String Url = decodeUrl(jlo.url);

   if(jlo.state.equalsIgnoreCase("NEW")){
    ImageElement ie = getImageElementFromUrl(jlo);
    if( ie != null) {
     gui.jdfsm.jsp.data.removeFromDataModel(ie);
     if (gui.jdftable != null) {
      gui.jdftable.model.data.removeFromDataModel(ie);
      gui.jdftable.updateTable();
     }
     gui.jdfsm.jsp.updateTree();
     // n must be the entry's current index in remoteImages.
     remoteImages.removeElementAt(n);     // remove entry from List
     gui.gebc.sendCommand(Cdid_Commands.CMD_CANCEL_ACK,"KEY="+jlo.key+" CANCEL=1");

    }

   }
   else if(jlo.state.equalsIgnoreCase("MERGE") || jlo.state.equalsIgnoreCase("CANREQ")){
    JobObject jobO = gui.am.getActualJobObjectAndSetUI();
    boolean isLoaded = false;
    int imageIndex = -1;
    for(int i=0;i<jobO.NumberOfImages;i++) {
     if(jobO.p[i].key != null && !jobO.p[i].isPatched) {
      if(jobO.p[i].key.equalsIgnoreCase(jlo.key)) {
       isLoaded = true;
       imageIndex = i;
       break;
      }
     }
    }
    if(isLoaded == false) {
     gui.gebc.sendCommand(Cdid_Commands.CMD_CANCEL_ACK,"KEY="+jlo.key+" CANCEL=1");
     return;
    }
    String txt[] = new String[4];
    txt[0] = gui.evo.blang.getMessage(358);
    txt[1] = Url;
    txt[2] = gui.evo.blang.getMessage(359);

    Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
    if(al.OK == true) {
     gui.gebc.sendCommand(Cdid_Commands.CMD_CANCEL_ACK, "KEY=" + jlo.key + " CANCEL=1");
     jobO.setImageNr(imageIndex);
     gui.smn.deleteOneEntry(jobO);
    }
    else {
     gui.gebc.sendCommand(Cdid_Commands.CMD_CANCEL_ACK,"KEY="+jlo.key+" CANCEL=0");
    }
   }
  }
 }
}
