/*
 * Receives parsed broker replies as callbacks, being a JdfServerCom registered with the parser in
 * MyDummy, and applies them to MyDummy's shared data vector and table. A full list reply replaces
 * the vector, and an empty reply to a LIST command clears it. State messages add, update or remove
 * the one entry whose key matches, driven by a bit mask. After changes it redraws the table and
 * runs setEnable again; a lost or failed connection is logged and Converter.doBreak is called.
 */
package com.dorviza.dfs.grapholas.CDIDTest;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.JDF.JdfServerCom;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

import java.util.Vector;

public class MyHandler extends JdfServerCom {

MyDummy md;
//------------------------------------------------------------------------------
public MyHandler(MyDummy g) {
//------------------------------------------------------------------------------
this.md=g;
}
//------------------------------------------------------------------------------
private void print(String info) {
//------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
public int getInt(String in,int def) {
//------------------------------------------------------------------------------
try {
// Integer.decode also takes 0x hex and leading-zero octal, so "010" gives 8; null or text it
// cannot parse returns def.
return Integer.decode(in).intValue();
}catch (Exception e) {
return def;
}
}
//-----------------------------------------------------------------
public void gotSTS_EMPTY(Object [] o) {
//-----------------------------------------------------------------
print("JdfServerCom: gotSTS_EMPTY type="+o[0]);
// o[0] carries the command code as text; only an empty reply to LIST clears the list.
if (o[0]!=null) {
// look for the command, which creates the empty response 
int cmd=getInt((String)o[0],0);
if (cmd==Cdid_Commands.CMD_LIST) {
  md.data=new Vector();
  // Clearing the selection lets setEnable turn off the row-dependent buttons.
  md.mtb.selRow=-1;
  md.mtb.updateTable();
  md.setEnable(true);
}

}
}
//-----------------------------------------------------------------
public void connectionLost(String ip) {
//-----------------------------------------------------------------
System.out.println("MyHandler: Error Connection lost");
Converter.doBreak();
}
//-----------------------------------------------------------------
public void connectionFailed(String ip) {
//-----------------------------------------------------------------
System.out.println("MyHandler: Error Connection failed");
Converter.doBreak();
}
//-----------------------------------------------------------------
public void gotSTS_STATE(Object [] o) {
//-----------------------------------------------------------------
if (o[1]==null)return;	
// Array layout used below: [1] key, [3] state, [4] host, [5] qid, [6] attributes, [7] priority,
// [8] due, [9] an Integer bit mask.
String key=(String)o[1];
String state=(String)o[3];
print("MyHandler: gotSTS_STATE key="+key+" state="+state);
JDFListObject jlo=null;
int index=getJDFListObjectByKey(key);
if (index>=0) jlo=(JDFListObject)md.data.elementAt(index);
	
try {
// Mask bits are 1 for state, 2 for priority, 4 for due and 8 for attributes; several can be set
// together, so mf = 5 applies both the state and the due time.
int mf=((Integer)o[9]).intValue();
System.out.println("mf="+mf);
if ((mf&1)>0) { 
	
	
	
if (state.equalsIgnoreCase("New")) {
	// NEW with an unknown key appends an entry built from the whole message; with a known key only
	// its state changes.
	if (jlo==null) {
	print("MyHandler: gotSTS_STATE a new Image was added!");
	jlo=new JDFListObject(o);
	print("MyHandler: new jlo="+jlo);
	md.data.addElement(jlo);
	index=md.data.size()-1;
	} else {
	print("MyHandler: gotSTS_STATE a known Image changed to NEW !");
	jlo.state=state;
	md.data.setElementAt(jlo,index);	
	}
	
} else if (state.equalsIgnoreCase("REMOVE")) {
	// A REMOVE for an unknown key changes nothing; otherwise the entry goes, and while deleteAll
	// is set the chain started by Delete All goes on.
	if (index>=0) {
	md.data.removeElementAt(index);
	if (md.data.size()<=0) md.mtb.selRow=-1;
	if (md.deleteAll) {
		if (md.data.size()>0) {
		JDFListObject jl=(JDFListObject)md.data.firstElement();
		md.gebc.sendCommand(Cdid_Commands.CMD_DELETE,"KEY="+jl.key);
		}else md.deleteAll=false;
	}
	}
} else if (state.equalsIgnoreCase("MERGE")) {
	print("MyHandler: Merge state !");
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("CDI")) {
	print("MyHandler: CDI state !");
	jlo.state=state;
	jlo.host=(String)o[4];
	jlo.qid=(String)o[5];
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("RUN")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("DONE")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("FIN")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("ERROR")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("BAD")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("CANCEL")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
} else if (state.equalsIgnoreCase("CANREQ")) {
	jlo.state=state;
	md.data.setElementAt(jlo,index);
}
md.mtb.updateTable();
} // mf
if ((mf&2)>0) { 
	jlo.setPrio(((Integer)o[7]).intValue());
	md.data.setElementAt(jlo,index);
	md.mtb.updateTable();
}
if ((mf&4)>0) { 
	jlo.setDue((String)o[8]);
	md.data.setElementAt(jlo,index);
	md.mtb.updateTable();
}
if ((mf&8)>0) { 
	jlo.setAttrs((String)o[6]);
	md.data.setElementAt(jlo,index);
	md.mtb.updateTable();
}
		
} catch (Exception e) {
// Any failure here, such as a key not in the list leaving jlo null, is logged and the table
// redrawn with whatever was applied before it.
System.out.println("MyHandler: Error gotSTS_STATE key="+key+" state="+state+" "+e);
md.mtb.updateTable();
}
md.setEnable(true);
}
//-----------------------------------------------------------------
public void gotSTS_JDFLIST(JDFListObject [] lobs) {
//-----------------------------------------------------------------
md.data=new Vector();
Vector tmp=new Vector();
int n;
  for (n=0;n<lobs.length;n++) { 
	  print("MyHandler: gotSTS_LIST "+lobs[n]);
	  md.data.addElement(lobs[n]);
  }
  md.mtb.updateTable();
  md.setEnable(true); 	
}
	
//-----------------------------------------------------------------
public int getJDFListObjectByKey(String key) {
//-----------------------------------------------------------------
int res=-1;
try {
int n;
for (n=0;n<md.data.size();n++) {
	JDFListObject jlo=(JDFListObject)md.data.elementAt(n);
	if (jlo.key.equals(key)) return n;
}
}catch(Exception e) {		
}
return res; // jlo not found !
}


	

}
