/*
 * Dispatches server replies, each held in a ReadObject, to a ReceiveEvents listener. gotInfo drops
 * broadcasts and splits the first result line on spaces. It then routes by code: OK, closed and
 * timeout have their own callbacks, codes of 300 and above go to checkStatusCodes, and the rest go
 * to checkErrorCodes. Status replies are parsed by a ServerCommand helper into object arrays;
 * multi-line replies are turned into arrays of list objects, one per line. Error replies are
 * forwarded with the code of the command that caused them, or -1 when no sent command is attached.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

/**
 * Extending Gravd_Commands lets the OK, ERR_ and STS_ names be used here without qualification.
 */
public class DrumEventHandler extends Gravd_Commands {


         ReceiveEvents rel;
         ServerCommand sc;
         boolean debug=false;
         String runId;
         String jobId;
         String ready_Id;
         String load_Id;
         String rem_Id;
         String reorder_Id;
         String doneID;
         String fail_Id;
         String errorId;


         public DrumEventHandler(ReceiveEvents rel,boolean debug)  {
                this.rel=rel;
                sc=new ServerCommand(debug,1);
                this.debug=debug;
         }



         public void gotInfo(ReadObject obj) {
            if(obj.getSendObj() != null) {
            }
            // Check, if this is a broadcast without actual interest -> ignore.
            if(obj.isBroadcast()==true) {
               return;
            }

            System.out.println("DrumEventHandler.gotInfo() code="+obj.getCode());


            if(debug==true) {
                if(obj.getSendObj() != null) {
                }
               for(int n=0;n<obj.getResult().size();n++) {
                  String line=obj.getResult().elementAt(n);
                  System.out.println("DrumEventHandler.gotInfo() raw data line "+n+" "+line);
               }
            }
            // The result must hold at least one line; on an empty Vector, elementAt(0) throws
            // ArrayIndexOutOfBoundsException.
            String line=obj.getResult().elementAt(0);
            // If the first line is null, in stays a one-element array whose only entry is null,
            // and that array is what the status and error handlers receive.
            String in[]=new String[1];
            if(line!=null) {
                in=ReadText.getSeparatedValues(line,' ');
            }

            // If this passes, this is a command answer and not an event.
            if(obj.getCode()==OK) {
                   System.out.println("DrumEventHandler OK ");
                   rel.gotOK(obj.getCode());
            } else if(obj.getCode()==ReadServer.CLOSED) {
                   String ip=obj.getResult().elementAt(0);
                   System.out.println("DrumEventHandler.gotInfo() CLOSED ip="+ip);
                   rel.connectionLost(ip);
            } else if(obj.getCode()==ReadServer.TIMEOUT) {
                   String ip=obj.getResult().elementAt(0);
                   System.out.println("DrumEventHandler.gotInfo() TIMEOUT ip="+ip);
                   rel.connectionFailed(ip);
            } else if(obj.getCode()>=300) {
                   checkStatusCodes(obj,in);
            } else {
                   // Every other code, that is below 300 and not matched above, is treated as an
                   // error reply.
                   checkErrorCodes(obj,in);
            }
         }



         private void checkErrorCodes(ReadObject obj,String in[]) {
                   // Stays -1 when the reply carries no sent command, so the listener gets -1 for
                   // unsolicited errors.
                   int cmd_o=-1;
                   if(obj.getSendObj()!=null) {
                      cmd_o=obj.getSendObj().code;
                   }
                   switch(obj.getCode()) {
                     case ERR_BUSY:
                          rel.gotERR_BUSY(cmd_o);
                          break;
                     case ERR_INVAL:
                          rel.gotERR_INVAL(cmd_o);
                          break;
                     case ERR_PAR:
                          rel.gotERR_PAR(cmd_o);
                          break;
                     case ERR_PERM:
                          // Unlike the others, the permission error passes the whole ReadObject,
                          // and the deadlock error passes nothing.
                          rel.gotERR_PERM(obj);
                          break;
                     case ERR_DEADLOCK:
                          rel.gotERR_DEADLOCK();
                          break;
                     case ERR_SYS:
                          rel.gotERR_SYS(cmd_o);
                          break;
                    case ERR_FAULT:
                          rel.gotERR_FAULT(cmd_o);
                          break;
                    // The literal 213 is matched directly and forwarded to gotERR_NOMCTL.
                    case 213:
                          rel.gotERR_NOMCTL();
                          break;
                     // Error codes that are not listed are dropped without any callback.
                     default:
                          break;
                    }

         }





         private void checkStatusCodes(ReadObject obj,String in[]) {
                    Object o[]=null;
                    if(obj.getSendObj() != null) {
                    }
                    Vector lobs=null;
                    // Single-line statuses use only the tokens of the first line (in), while the
                    // list statuses below parse every line of res.
                    Vector res=obj.getResult();
                    switch(obj.getCode()) {
                         case STS_LIST: {
                            // Job list: one entry per result line
                            lobs=new Vector();
                            // Each result line becomes one JListObject, so three result lines
                            // produce an array of length 3 for gotSTS_LIST.
                            for(int ind=0;ind<res.size();ind++) {
                                String line=(String)res.elementAt(ind);
                                System.out.println("STS_LIST : line="+line);
                                String nin[]=ReadText.getSeparatedValues(line,' ');
                                o=sc.checkStsJDFLIST(nin);
                                JListObject lo=new JListObject(o);
                                lobs.addElement(lo);
                            }
                            JListObject rlo[]=new JListObject[lobs.size()];
                            lobs.copyInto(rlo);
                            rel.gotSTS_LIST(rlo);
                            break;
                         }
                         case STS_JOBCOUNT:
                            o=sc.checkJOBCOUNT(in);
                            // The listener receives the raw split tokens, not the parsed array.
                            rel.gotSTS_JOBCOUNT(in);
                            break;
                         case STS_VERSION:
                            o=sc.checkStsVersion(in);
                            // The version callback gets both the parsed array and the ReadObject
                            // itself.
                            rel.gotSTS_VERSION(o,obj);
                            break;
                         case STS_IPLIST: {
                            // IP list: one entry per result line
                            lobs=new Vector();
                            // Built the same way as the job list: one IPListObject per result
                            // line, passed on as an array.
                            for(int ind=0;ind<res.size();ind++) {
                                String line=(String)res.elementAt(ind);
                                String nin[]=ReadText.getSeparatedValues(line,' ');
                                o=sc.checkStsIPLIST(nin);
                                IPListObject lo=new IPListObject(o);
                                lobs.addElement(lo);
                            }
                            IPListObject irlo[]=new IPListObject[lobs.size()];
                            lobs.copyInto(irlo);
                            rel.gotSTS_JDFIPLIST(irlo);
                            break;
                         }
                         case STS_JOB:
                            o=sc.checkJDFJOB(in);
                            rel.gotSTS_JDFJOB(o);
                            break;
                         case STS_GLOBAL_PAR:
                            o=sc.checkStsGlobalPar(in);
                            rel.gotSTS_GLOBAL_PAR(o);
                            break;
                         case STS_DRUMINFO:
                            o=sc.checkStsDrumInfo(in);
                            rel.gotSTS_DrumInfo(o);
                            break;
                         case STS_DRUMLIST: {
                            lobs=new Vector();
                            boolean abort=false;
                            for(int ind=0;ind<res.size();ind++) {
                                String line=(String)res.elementAt(ind);
                                String nin[]=ReadText.getSeparatedValues(line,' ');
                                o=sc.checkStsDrumList(nin);
                                // checkStsDrumList must return at least ten elements. A non-null
                                // tenth element stops the loop, and the remaining lines are not
                                // parsed.
                                if(o[9] != null) {
                                	abort=true;
                                	break;
                                }
                                DrumListObject lo=new DrumListObject(o);
                                lobs.addElement(lo);
                            }
                            DrumListObject drlo[]=null;
                            if(abort==false) {
	                        	drlo=new DrumListObject[lobs.size()];
	                            lobs.copyInto(drlo);
                            }
                            // The listener gets null when parsing stopped early, and otherwise an
                            // array with one DrumListObject for every line.
                            rel.gotSTS_DrumLIST(drlo);
                            break;
                         }

                         // Status codes that are not listed are ignored.
                         default:
		            break;

                    }
         }

}
