/*
 * A Swing window that stands in for the backstage end of the CDID: it connects a
 * GrapholasEventBrokerClient to the given host on the default port and shows the job list in
 * MyTable. Every received message goes from MyListener to a GrapholasEventParser, which calls back
 * into MyHandler. Button clicks in actionPerformed become text commands keyed by a job's KEY: add,
 * list, delete, cancel, set state, set values and set priority. The job list lives in the shared
 * data vector, which MyHandler replaces or edits as replies arrive, and the table's selRow picks
 * the job a command applies to. The busy and connected flags gate input, so the buttons handled by
 * setEnable stay off until the first message arrives.
 */
package com.dorviza.dfs.grapholas.CDIDTest;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.JDF.CDIDParameters;
import com.dorviza.dfs.grapholas.JDF.GrapholasEventBrokerClient;
import com.dorviza.dfs.grapholas.JDF.GrapholasEventParser;
import com.dorviza.dfs.grapholas.JDF.GrapholasMessageListener;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

/**
* JDF Dummy is a tool to simulate the backstage end of the CDID.
*  I.e. it connects to the CDID Server  (GrapholasEventBroker on port 5544) and register as
* a JDF client. The CDID will then send JDF-Events in the upstream. 
* This Dummy is able to add new jobs (with Images), modify the jobs, setting the state of a job,
* deleting jobs, ...
* To run the dummy you need to specify the IP of the host where the GrapholasEventBroker is running.
* The default IP is 127.0.0.1. It can be specified via command line. 
 */



public class MyDummy extends JFrame implements ActionListener {
	
/**
 * Connection to the broker; every command leaves through its sendCommand, and its listener
 * MyListener forwards each incoming message to gep.
 */
GrapholasEventBrokerClient gebc;
/**
 * Parser made by gebc that turns raw messages into MyHandler callbacks; it is started before gebc,
 * whose received messages are passed to it.
 */
GrapholasEventParser gep;
JButton add,list,del,cancel,ptype,addInfo;
JButton setMerge;
JButton setNEW;
JButton clearAll;
JButton clearUndef;
JButton addScript;
Dimension fsize;
/**
 * Folder the file chooser opens in; the HOME system property replaces it when set, and so does the
 * parent folder of the last file picked.
 */
String CustomPath="c:\\";
JComboBox cb;
MyTable mtb;
/**
 * Job list of JDFListObject entries, indexed by the table's selRow; MyHandler replaces or edits it
 * as replies arrive, and it stays null until the first list reply.
 */
Vector data;
/**
 * Lines of the script file loaded by openScriptFile.
 */
Vector<String> cmds;
/**
 * True until the constructor finishes and while setData runs; actionPerformed ignores every click
 * while it is set.
 */
public boolean busy=true;
/**
 * Set by MyListener on the first received message; until then setEnable keeps the gated buttons
 * off and the title shows no address.
 */
public boolean connected=false;
/**
 * Set by Delete All; while true, MyHandler deletes the new first entry after each REMOVE and
 * clears the flag once the list is empty.
 */
public boolean deleteAll=false;
/**
 * True while a script is loaded and the script button reads Stop Script.
 */
public boolean scripting;
private String mip="";
/**
 * Last number put into an add key, so keys keep rising even when the clock has not moved.
 */
private long lastKeyNbr=0;

//--------------------------------------------------------------------------------------
public MyDummy(String mip) {
//--------------------------------------------------------------------------------------
String Home=System.getProperty("HOME");
if (Home!=null)CustomPath=Home;


this.mip=mip;

	
JLabel la=new JLabel("JDF Dummy");
	
JPanel pane=new JPanel();
pane.setLayout(new BorderLayout());
pane.add("North",la);

JPanel p=new JPanel();

add=new JButton("Add");p.add(add);add.setToolTipText("Add an image to the queue in CDID");add.addActionListener(this);

list=new JButton("List");list.setToolTipText("List all image in the CDID queue");
p.add(list);list.addActionListener(this);

ptype = new JButton("Write extended JDF Parameters");  
ptype.setToolTipText("Set the Plate Type to dps45");
ptype.addActionListener(this);


clearAll = new JButton("Delete All");  
clearAll.setToolTipText("Remove all Images from Queue");
clearAll.addActionListener(this);

clearUndef = new JButton("Delete Undef");  
clearUndef.setToolTipText("Remove all undefined Images from Queue");
clearUndef.addActionListener(this);

addInfo=new JButton("Add JobInfo");addInfo.setToolTipText("Select job-properties");addInfo.addActionListener(this);

setMerge=new JButton("Set Merge");setMerge.setToolTipText("Set the 'Merge' state for this image");setMerge.addActionListener(this);

setNEW=new JButton("Set NEW");setNEW.setToolTipText("Set the 'NEW' state for this image");setNEW.addActionListener(this);

addScript=new JButton("Do Script");addScript.setToolTipText("Load a script file and exeute the commands in there");addScript.addActionListener(this);

mtb=new MyTable(this);
// Goes into the same North region as the label, so under BorderLayout the table takes the label's
// place.
pane.add("North",mtb);

del=new JButton("Delete");p.add(del); p.add(clearAll); p.add(clearUndef);del.setToolTipText("Delete an image from the queue in CDID");del.addActionListener(this);

cancel=new JButton("Cancel");p.add(cancel);cancel.setToolTipText("Cancel an image which is stored in the CDID queue");cancel.addActionListener(this);
p.add(addInfo);

p.add(setMerge);
p.add(setNEW);
pane.add("Center",p);

getContentPane().add(pane);

//------------------------------------
	
addWindowListener(new WindowAdapter() {
public void windowClosing(WindowEvent e) {
// Closing the window ends the whole process, not just the frame.
System.exit(0);}});
	


pack();

//------------------------------------------------------------------
gebc=new GrapholasEventBrokerClient(mip,Cdid_Commands.DEFPORT);
MyHandler jsc=new MyHandler(this); 
gep=gebc.makeGrapholasEventParser();
gep.addEventListener(jsc);
gep.start();

MyListener myl=new MyListener();
gebc.addEventListener(myl);
gebc.start();
// First list request, so the table fills as soon as the broker answers.
gebc.sendCommand(Cdid_Commands.CMD_LIST,"");
setTitleText();
// With connected still false, this call turns the gated buttons off; MyListener turns them on once
// data arrives.
setEnable(true);
// Clicks are accepted from here on.
busy=false;
}
//--------------------------------------------------------------------------------------
private void setTitleText() {
//--------------------------------------------------------------------------------------
String  txt="JDF V1.0 Simulate the Backstage end of the CDID Server";
if (connected) {
  txt+=" ip="+mip;
}
super.setTitle(txt);	
}

//--------------------------------------------------------------------------------------
public void setEnable(boolean b) {
//--------------------------------------------------------------------------------------
list.setEnabled(connected & b);
add.setEnabled(connected & b);
boolean validLine=(mtb.selRow>=0)?true:false;
cancel.setEnabled(connected & b &validLine);
del.setEnabled(connected & b &validLine);
clearAll.setEnabled(connected & b &validLine);
clearUndef.setEnabled(connected & b &validLine);
addScript.setEnabled(connected & b  );
ptype.setEnabled(connected & b &  validLine);
mtb.table.setEnabled(connected & b);
}
//--------------------------------------------------------------------------------------
public void setData(Vector dt) {
//--------------------------------------------------------------------------------------
busy=true;
// Swapped under busy so that clicks made during the table rebuild are ignored.
data=dt;
mtb.updateTable();
busy=false;
pack();
}
	
//--------------------------------------------------------------------------------------
public void actionPerformed(ActionEvent ev) {
//--------------------------------------------------------------------------------------
if (busy) return;
Object o=ev.getSource();
if (o==add) {
	
	// Multi-select chooser; it returns null when cancelled, and then nothing is sent.
	String path[]=askForFile();
	if (path!=null) {
	UrlCoder uc=new UrlCoder();
	int n;
	for (n=0;n<path.length;n++) {
	// Each path is put in URL form and then encoded by UrlCoder as the value named file before it
	// goes into the ADD command.
	String tmp=uc.toUrlForm(path[n]);
	tmp=uc.urlEncode("file",tmp);
	long millis=new Date().getTime();
	// The clock value is used as the number, raised above the last one handed out so that files
	// of one batch and separate adds within the same millisecond still get different numbers.
	long i=Math.max(millis,lastKeyNbr+1);
	lastKeyNbr=i;
	// The key wraps the number, for example CPU_@1001@_nbr. If two files are added in the
	// millisecond 1000 after lastKeyNbr 999, the first gets max(1000, 1000) = 1000 and the second
	// gets max(1000, 1001) = 1001.
	String key="CPU_@"+i+"@_nbr";
	
	gebc.sendCommand(Cdid_Commands.CMD_ADD,"URL="+tmp+" KEY="+key);
	}
  }
}else if (o==list) { 
// Asks for the whole list again; the reply reaches MyHandler.gotSTS_JDFLIST, which rebuilds data.
gebc.sendCommand(Cdid_Commands.CMD_LIST," ");
}else if (o==del) { 
  try {
  // When no row is selected (selRow -1) or data is still null, this throws and the empty catch
  // sends nothing.
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  gebc.sendCommand(Cdid_Commands.CMD_DELETE,"KEY="+jlo.key);
  }catch (Exception e) {
  }
} else if (o==clearAll) { 
  try {
  // Only the first delete is sent here; MyHandler carries on with the next first entry each time a
  // REMOVE comes back. On an empty list, firstElement throws after deleteAll has been set false,
  // so nothing is sent.
  deleteAll=(data.size()>0);
  JDFListObject jlo=(JDFListObject)data.firstElement();
  gebc.sendCommand(Cdid_Commands.CMD_DELETE,"KEY="+jlo.key);
  }catch (Exception e) {
  }
} else if (o==clearUndef) { 
  try {
  int n;
  // One delete is sent for each entry in state undef without waiting for replies; the entries
  // leave data only when MyHandler receives each REMOVE.
  for (n = 0; n < data.size(); n++) {
   JDFListObject jlo = (JDFListObject) data.elementAt(n);
   if (jlo.state.equalsIgnoreCase("undef")) {
      gebc.sendCommand(Cdid_Commands.CMD_DELETE, "KEY=" + jlo.key);
   }
  }

  }catch (Exception e) {
  }
}else if (o==addScript) { 
  // The same button toggles: it loads a script when none is running and stops it otherwise.
  if (!scripting) {
  String[] path = askForFile();
  try {
   // A cancelled chooser returns null, so path[0] throws into the catch and no script starts; an
   // unreadable or empty file also leaves scripting false.
   if (path[0] !=null && openScriptFile(path[0])) {
        scripting = true;
        addScript.setText("Stop Script");
        SwingWorker worker = new javax.swing.SwingWorker<String, Void>() {
          
            @Override
            protected String doInBackground() {
                return null;
            }

           
            @Override
            protected void done() {
            }
        };
       worker.execute(); 
  }
  } catch (Exception  e) {
  }
  } else { 
    // Stopping only resets the flag and the button text.
    addScript.setText("Do Script");
    scripting = false;
  }
} else if (o==cancel) { 
  try {
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  gebc.sendCommand(Cdid_Commands.CMD_CANCEL,"KEY="+jlo.key);
  }catch (Exception e) {
  }
} else if (o==ptype) { 
  try {
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  // A null AddJob makes sendDummyJDFInfo use its built-in default values.
  sendDummyJDFInfo(jlo,null);
  }catch (Exception e) {
  }
} else if (o==addInfo) { 
  try {
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  // The job-parameter dialog; its values are sent only when aj.ok is true.
  AddJob aj=new AddJob(this,jlo,"Enter Job parameter",100,100);
  if (aj.ok) sendDummyJDFInfo(jlo,aj);
  }catch (Exception ex) {
  ex.printStackTrace();
  }
}else if (o==setMerge) { 
  try {
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  sendMergeState(jlo);
  }catch (Exception e) {
  }
}else if (o==setNEW) { 
  try {
  JDFListObject jlo=(JDFListObject)data.elementAt(mtb.selRow);
  sendNewState(jlo);
  }catch (Exception e) {
  }
}



}
//--------------------------------------------------------------ScriptMember-------------------------------------
public boolean openScriptFile(String f) {
//--------------------------------------------------------------------------------------
Vector<String> raw = Utils.readTextFile(f,"Ascii",false);
if (raw == null) return false;
this.cmds = raw;    
return cmds.size() > 0;
}

//--------------------------------------------------------------------------------------
public String urlEncode(String in) {
//--------------------------------------------------------------------------------------
String value="";
try {
  // Form encoding in UTF-8, so spaces become plus signs: "2551.181 3401.574" goes out as
  // 2551.181+3401.574. On failure the result is an empty string.
  value= URLEncoder.encode(in, "UTF-8");
}catch (Exception e) {
 
}
return value;
}
//--------------------------------------------------------------------------------------
private void sendMergeState(JDFListObject jlo) {
//--------------------------------------------------------------------------------------
gebc.sendCommand(Cdid_Commands.CMD_SETSTATE,"KEY="+jlo.key+" STATE=MERGE");
}
//--------------------------------------------------------------------------------------
private void sendErrorState(JDFListObject jlo) {
//--------------------------------------------------------------------------------------
gebc.sendCommand(Cdid_Commands.CMD_SETSTATE,"KEY="+jlo.key+" STATE=ERROR");
}
//--------------------------------------------------------------------------------------
private void sendNewState(JDFListObject jlo) {
//--------------------------------------------------------------------------------------
gebc.sendCommand(Cdid_Commands.CMD_SETSTATE,"KEY="+jlo.key+" STATE=NEW");
}
//--------------------------------------------------------------------------------------
private void sendDummyJDFInfo(JDFListObject jlo,AddJob aj) {
//--------------------------------------------------------------------------------------
String sP="";

// Sends one SETVAL for each parameter, then a SETPRI with priority and due time, then a LIST so
// the table shows the result. Fields with a dialog value take it from aj, and the others are
// fixed.
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.MEDIATYPE+" VALUE="+urlEncode("Plate"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATETECHNOLOGY+" VALUE="+urlEncode("FlexoDigitalThermal"));

sP="Dupont";
if (aj != null) sP = aj.manufacto;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.MANUFACTERER+" VALUE="+urlEncode(sP));

sP="DPS45";
if (aj != null) sP = aj.ptype;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.BRAND+" VALUE="+urlEncode(sP));

String bid ="";

if (aj != null) bid = aj.jobId;

gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.BATCHID+" VALUE="+urlEncode(bid));

String jn="";

if (aj != null) jn = aj.jobName;

gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.JOBNAME+" VALUE="+urlEncode(jn));

String in="";
if (aj != null) in = aj.inkName;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.INK+" VALUE="+urlEncode(in));

String thickness = "1.143";
if (aj != null) thickness = ""+aj.thickness;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.THICKNESS+" VALUE="+urlEncode(thickness));

String  reso = "2540.0";
if (aj != null) reso = ""+aj.resolution;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.RESOLUTION+" VALUE="+urlEncode(reso));

String rel ="500";
if (aj != null) rel= aj.relief;
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.RELIEFTHICKNESS+" VALUE="+urlEncode(rel));

gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.DIMENSION+" VALUE="+urlEncode("2551.181 3401.574"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.SLEEVEINTERLOCK+" VALUE="+urlEncode("Type0"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATEJOBID+" VALUE="+urlEncode("1230067.cdi"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATEUSEDAREA+" VALUE="+urlEncode("12345.34"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATETOTALUSEDAREA+" VALUE="+urlEncode("66000000012.0"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATETOTALAREA+" VALUE="+urlEncode("76565879878.8"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATEEXPOSINGTIME+" VALUE="+urlEncode("345"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.PLATEENERGY+" VALUE="+urlEncode("56"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.MODIFIED+" VALUE="+urlEncode("cropped rotated"));
gebc.sendCommand(Cdid_Commands.CMD_SETVAL,"KEY="+jlo.key+" NAME="+CDIDParameters.OPERATIONS+" VALUE="+urlEncode("Autocrop rotate"));



// Setting Prio and Due dummy
int priority=4;
// Due time is now plus 3600 * 1000 ms, which is one hour.
long millis=new Date().getTime()+3600*1000; // plus 1 hour
// The pattern gives eight date digits, then the RFC 822 zone offset such as +0100, then six time
// digits, with no separators.
SimpleDateFormat datef = new SimpleDateFormat("yyyyMMddZHHmmss");
String due=datef.format(new Date(millis));
// send new Prio and due
gebc.sendCommand(Cdid_Commands.CMD_SETPRI,"KEY="+jlo.key+" PRI="+priority+" DUE="+due);

gebc.sendCommand(Cdid_Commands.CMD_LIST," ");
}


//--------------------------------------------------------------------------------------
public String[] askForFile() {
//--------------------------------------------------------------------------------------
JFileChooser fc = new JFileChooser();
 
File cdir=new File(CustomPath);
fc.setCurrentDirectory(cdir);  
fc.setMultiSelectionEnabled(true);
ImageFilter cf=new ImageFilter(); 
fc.setFileFilter(cf);

int returnVal = fc.showOpenDialog(this);

if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file[] = fc.getSelectedFiles();
      String res[] = new String[file.length];
      int fl;
      for (fl = 0; fl < file.length; fl++) {
      String path = file[fl].getParent();
      // Set again for each file, so the last file's folder is where the next chooser opens.
      this.CustomPath = path;
      String filename = file[fl].getName();
      // Adds a separator only when the parent does not already end in one, as a root folder does.
      if (!path.endsWith(File.separator))
        path += File.separator;
      path += filename;
      res[fl] = path;
    } 
    return res;
  }
  else return null;
}
//--------------------------------------------------------------------------------------
public class ImageFilter extends FileFilter {
//--------------------------------------------------------------------------------------
public boolean accept(File f) { 
// Folders always pass, so the user can browse into them; files pass only when Converter accepts
// the name as an image.
if (f.isDirectory()) return true; 
String name=f.getName();
return Converter.isValidImage(name);
}
public String getDescription() { return "Just Grapholas Images"; }      
}

//--------------------------------------------------------------------------------------
class MyListener implements GrapholasMessageListener {
//--------------------------------------------------------------------------------------
public MyListener() {}
/**
 * The first message of any kind marks the link as up, turns the buttons on and adds the address to
 * the title; every message is then passed to the parser.
 */
public void whenDataArrived(ReadObject obj) {
if (!connected) {
connected=true;
setEnable(true);
setTitleText();
}
gep.consumeEvent(obj);	
}
}
//--------------------------------------------------------------------------------------
public static void main(String args[]) {
MyDummy frame=null;
String ip = "127.0.0.1";
//---------------------------------------------
try {
// With no argument, args[0] throws, and the catch keeps the default 127.0.0.1.
if (args[0]!=null) {
  ip = args[0]; 
  System.out.println("Ip from command line ="+ip);
}  
}catch (ArrayIndexOutOfBoundsException e) {
} 
//---------------------------------------------

try {
// Any exception while building or showing the frame is printed, shown in a dialog and ends the
// process.
frame=new MyDummy(ip);
frame.pack();
frame.setVisible(true);
} catch(Exception e) { 
System.out.println("Catched Exception in Main.");
e.printStackTrace();
System.out.println("Force System.exit() now !");
if (frame!=null) {
JOptionPane.showMessageDialog(frame,"Catched Exception in Main.\n"+e.toString());
frame.dispose(); 
} else {
// Without a frame, a temporary visible frame serves as the parent for the error dialog.
JFrame f=new JFrame();
f.setVisible(true);
JOptionPane.showMessageDialog(f,"Catched Exception in Main.\n"+e.toString());
f.dispose();
}
System.exit(0);
}
}
	
}
