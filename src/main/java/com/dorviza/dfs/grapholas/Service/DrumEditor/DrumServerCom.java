/*
 * Handles parsed server replies for the drum editor. Each overridden ReceiveEvents callback reads
 * and writes state on the shared DrumTool (pending flags, evo, model) and sometimes sends
 * follow-up requests through tool.sgh. Pending flags set elsewhere tell gotOK and gotERR_BUSY
 * which request a bare reply belongs to. gotSTS_VERSION finishes the connection, and
 * gotSTS_GLOBAL_PAR loads global machine values. gotSTS_DrumInfo applies a single drum attribute
 * to the current entry and model, and gotSTS_DrumLIST rebuilds the drum or reference list and
 * re-enables the tool.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Drumattr;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

/**
 * Keeps no state of its own beyond the tool reference, so every effect of a reply lands on the
 * tool, its evo object or its model.
 */
public class DrumServerCom extends ReceiveEvents
{
 DrumTool tool;

 public DrumServerCom(DrumTool tool)
 {
          this.tool = tool;
 }

 @Override
 public void gotERR_NOJOB(int cmd)
 {
         tool.print("DrumServerCom: Error ERR_NOJOB=" + cmd);
 }

 /**
  * The pending circumference flag is not cleared here, and the model is handed evo's drum again
  * through setDrum after the alarm is shown.
  */
 @Override
 public void gotERR_BUSY(int cmd)
 {
         tool.print("DrumServerCom: Error ERR_BUSY=" + cmd);
         if (tool.pendingCirc)
         {
              new Alarmbox(tool.evo, tool, "It is not possible to change the circumference !", Alarmbox.ALARM);
              tool.model.setDrum(tool.evo);
         }
 }

 @Override
 public void gotERR_LOADJOB(Object []values)
 {
         String err_id = (String)values[0];

         tool.print("DrumServerCom: got expected answer: ERR_LOADJOB:" + err_id);
 }

 /**
  * The reply carries no hint of which request it answers, so the pending flags are tested in fixed
  * order: delete, circumference, offset, auto offset, type. Only the first flag found set is
  * handled and cleared; a later flag that is also set waits for another OK.
  */
 @Override
 public void gotOK(int code)
 {
        if (tool.pendingDelete)
        {
                tool.pendingDelete=false;
                // After a deletion the whole list is requested again, and its answer arrives in
                // gotSTS_DrumLIST.
                tool.requestList();
        }
        else if (tool.pendingCirc)
        {
                tool.print("Circumference was sucessfully changed !");

                tool.pendingCirc = false;
                tool.changingCirc = false;
                tool.forceCircSend = false;
                // Reads the new circumference back from the server; the answer comes through
                // gotSTS_DrumInfo, which updates the entry and dm[0].
                tool.sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=get-drum-attr ID=" + tool.evo.drumId+" ATTR=35");

                // Global parameters are sent only when the edited drum is the default drum set in
                // gotSTS_GLOBAL_PAR. The first message unlocks and passes the sent value as
                // lastcirc, then the second restores evo's lock state.
                if (tool.drumId == tool.evo.drumId)
                {
                        tool.sgh.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " LOCKCIRC=0 lastcirc=" + tool.circSend);
                        tool.sgh.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " LOCKCIRC="+(tool.evo.lockCircumference?1:0));
                }
        }
        else if (tool.pendingOffset)
        {
                tool.print("Offset was sucessfully changed !");

                tool.pendingOffset = false;
                tool.sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=get-drum-attr ID=" + tool.evo.drumId+" ATTR=37");
        }
        else if (tool.pendingAutoOffset)
        {
                tool.print("AutoOffset was sucessfully changed !");

                tool.pendingAutoOffset = false;
                tool.sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=get-drum-attr ID=" + tool.evo.drumId+" ATTR=" + tool.AUTOATTR);

        }
        else if (tool.pendingType)
        {
                // A type change is not read back from the server; tool.type is written straight
                // into the local drum entry.
                tool.pendingType = false;

                DrumEntry de = tool.evo.ps.getDrumElement(tool.evo.drumId);
                de.setDrumType(tool.type);
                tool.evo.ps.setDrumElement(de, tool.evo.drumId);
        }
 }

 @Override
 public void gotSTS_VERSION(Object[] values, ReadObject obj)
 {
             tool.serverOs = (String)values[1];
             tool.print("DrumServerCom: serverOs=" + tool.serverOs);

             // The connection is finalized only after the version reply has stored the server OS
             // taken from values[1].
             tool.finalizeConnection();
 }

 /**
  * Reads fixed positions of the values array, where null means the field was absent. An absent
  * field keeps the old tool value, except lastCircumference, which then becomes 0 while oldCirc
  * keeps its previous value.
  */
 @Override
 public void gotSTS_GLOBAL_PAR(Object []values)
 {
           // circumference
           double tmc = 0;
           if (values[4] != null)
           {
                tmc = ((Double)values[4]).doubleValue();

                tool.oldCirc = tmc;
           }

           tool.lastCircumference = tmc;

           // maximum power
           if (values[1] != null)
           {
                   tool.evo.maxPower = ((Double)values[1]).doubleValue();
           }

           // circumference lock
           int lockC = 0;
           if (values[14] != null)
           {
                lockC = ((Integer)values[14]).intValue();

                tool.evo.lockCircumference = lockC>0;
           }

           // flags, bit 0x4 forces sending the circumference
           if (values[15] != null)
           {
                // Example: defcon 6 has bit 0x4 set, so forceCircSend becomes true; defcon 3 makes
                // it false. A value of 0 or below leaves forceCircSend unchanged.
                int defcon = ((Integer)values[15]).intValue();

                if (defcon > 0 )
                {
                    tool.forceCircSend = (defcon & 0x4) > 0;
                }
           }

           // default drum
           if (values[16] != null)
           {
                // Both ids are set to the same drum; gotOK later compares them to decide whether
                // global parameters follow a circumference change.
                tool.evo.drumId = ((Integer)values[16]).intValue();
                tool.drumId = tool.evo.drumId;
                tool.print("Default drum =" + tool.evo.drumId);
           }
 }

 @Override
 public void gotSTS_DrumInfo(Object[] values)
 {
           // values[0] is the drum id, values[3] the attribute number and values[5] the value
           // text; without an id the reply is ignored.
           int id = -1;

           if (values[0] != null)
           {
                   id = ((Integer)values[0]).intValue();

                   System.out.println("gotSTS_DrumInfo() id=" + id);
                   // While a new drum is pending, this reply is taken as its creation answer: the
                   // list is requested and the new id becomes evo's current drum.
                   if (tool.pendingNewDrum)
                   {
                          tool.pendingNewDrum = false;

                          tool.requestList();
                          tool.evo.drumId = id;
                   }
                   else if (values[3] != null)
                   {
                          int attr = ((Integer)values[3]).intValue();

                          double val;

                          // The entry of the current drum is fetched before the id checks; replies
                          // for any other drum fall through every branch and change nothing.
                          DrumEntry de = tool.evo.ps.getDrumElement(tool.evo.drumId);

                          // attribute 35: circumference, 37: offset
                          if (attr == Drumattr.MOTDA_CIRC && id == tool.evo.drumId)
                          {
                                 if (values[5] != null)
                                 {
                                         String s = (String)values[5];
                                         // The model's current value is the second argument to
                                         // Converter.getDouble. The drum entry is always updated,
                                         // but the model only when the value differs.
                                         val = Converter.getDouble(s, tool.model.dm[0].getModelValue());

                                         de.setCircumference(val);

                                         if (tool.model.dm[0].getModelValue() != val)
                                         {
                                                 System.out.println("gotSTS_DrumInfo() now set Circumference in Model!");

                                                 // ignoreEvents is set only for the duration of
                                                 // setValue and reset right after it, so the model
                                                 // sees the flag raised while taking the server
                                                 // value.
                                                 tool.model.ignoreEvents = true;
                                                 tool.model.dm[0].setValue(val, true);
                                                 tool.model.ignoreEvents = false;
                                         }
                                 }
                          }
                          else if (attr == Drumattr.MOTDA_OFFSET && id == tool.evo.drumId)
                          {
                                 if (values[5] != null)
                                 {
                                         String s = (String)values[5];
                                         // Same pattern as the circumference branch, using dm[1]
                                         // for the offset.
                                         val = Converter.getDouble(s, tool.model.dm[1].getModelValue());

                                         de.setOffset(val);

                                         if (tool.model.dm[1].getModelValue() != val)
                                         {
                                                 System.out.println("gotSTS_DrumInfo() now set Offset in Model!");

                                                 tool.model.ignoreEvents = true;
                                                 tool.model.dm[1].setValue(val, true);
                                                 tool.model.ignoreEvents = false;
                                         }
                                 }
                          }
                          else if (attr == tool.AUTOATTR && id == tool.evo.drumId)
                          {
                                 if (values[5] != null)
                                 {
                                         String s = (String)values[5];
                                         // Same pattern again, using dm[2] and the tool's AUTOATTR
                                         // attribute number.
                                         val = Converter.getDouble(s, tool.model.dm[2].getModelValue());

                                         de.setAutoOffset(val);

                                         if (tool.model.dm[2].getModelValue() != val)
                                         {
                                                 System.out.println("gotSTS_DrumInfo() now set AUTOSTARTPOS in Model!");

                                                 tool.model.ignoreEvents = true;
                                                 tool.model.dm[2].setValue(val, true);
                                                 tool.model.ignoreEvents = false;
                                         }
                                 }
                          }
                   }
           }
 }

 @Override
 public void gotERR_INVAL(int cmd)
 {
        // check, if it is the ERR_INVAL answer to a drum request (132)
        if (cmd == Gravd_Commands.CMD_DRUMCMD)
        {
                 // Only errors for the drum command disable drum support; errors for other
                 // commands are ignored here.
                 unsupportedDrum();
        }

 }

 @Override
 public void gotERR_PAR(int cmd)
 {
        // check, if it is the ERR_PAR answer to a drum request (132)
        if (cmd == Gravd_Commands.CMD_DRUMCMD)
        {
                 unsupportedDrum();
        }
 }

 private void unsupportedDrum()
 {
   System.out.println("Drum list not supported !!!!");
   // gotSTS_DrumLIST sets this flag again, to true only when a non-empty drum list arrives.
   tool.evo.providesDrumParameter = false;
 }

 @Override
 public void gotSTS_DrumLIST(DrumListObject[] res)
 {
         int ind;

         Vector v = new Vector();
         
         boolean reflist = false;

         if (res != null)
         {
              System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!! len=" + res.length);
              for (ind=0; ind<res.length; ind++)
              {
                 // The id passed as -1 is replaced a few lines later by setId with the server's
                 // id.
                 DrumEntry de = new DrumEntry(res[ind].name, res[ind].xsize, res[ind].ysize, -1);

                 // Is this a "reflist" (so no drums, but refScreens)?
                 reflist |= res[ind].refObject;

                 de.setCircumference(res[ind].circumference);
                 de.setOffset(res[ind].offset);
                 de.setAutoOffset(res[ind].autoOffset);
                 de.setDrumType(res[ind].type);
                 de.setId(res[ind].id);

                 System.out.println("gotSTS_DrumLIST() type=" + de.getDrumType() + " " + DrumEntry.translateType(de.getDrumType()));

                 System.out.println("gotSTS_DrumLIST() de=" + de + " xsize=" + de.getXsize() + " ysize=" + de.getYsize());

                 // Speed list 0 is always passed in, since digestSpeedEntry returns the entry
                 // unchanged for null; lists 1 and 2 follow under their own checks.
                 de = digestSpeedEntry(0, de, res[ind].speedvals);

                 if (res[ind].speedvals_cc != null)
                 {
                        de = digestSpeedEntry(1, de, res[ind].speedvals_cc);
                 }

                 if (res[ind].speedvals_co != null)
                 {
                        de = digestSpeedEntry(2, de, res[ind].speedvals_co);
                 }
                 v.addElement(de);
              }
         }
         else
         {
                 System.out.println("gotSTS_DrumLIST() CAUTION: Server responded with an empty drum-list!");
         }

         // With a null reply, v stays empty and reflist false, so the drum list is cleared and
         // providesDrumParameter becomes false.
         if (!reflist)
         {
                 tool.evo.ps.setDrumlist(v);
                 
                 // drumId is treated as an index into the new list. Example: with 3 drums and
                 // drumId 5 it is reset to 0, while 2 is kept.
                 if (tool.evo.drumId >= v.size())
                 {
                       tool.evo.drumId = 0;
                 }

                 tool.evo.providesDrumParameter = (tool.evo.ps.getDrumListSize() > 0);
                 tool.print("STS_DRUMLIST g.evo.providesDrumParameter=" + tool.evo.providesDrumParameter);

                 tool.model.setDrums(tool.evo);
         }
         else
         {
                 tool.model.setRefDrums(tool.evo, v);
         }

         // Enabling and the visibility update run for drum lists and reference lists alike.
         tool.setEnabled(true);
         tool.model.setEnable(tool.evo);

         tool.setVisability();
 }

 /**
  * Example: "100,fast,2.5/50,slow,4" adds (who, 2.5, 100, "fast") and (who, 4, 50, "slow"). The
  * time is taken from the third field but passed first, and entries with fewer than three fields
  * are skipped.
  */
 private DrumEntry digestSpeedEntry(int who, DrumEntry de, String line)
 {
               if (line == null) return de;

               // entries separated by '/', each entry "speed,name,time"
               String entries[] = ReadText.getSeparatedValues(line, '/');

               for (int n=0; n<entries.length; n++)
               {
                   String vars[] = ReadText.getSeparatedValues(entries[n], ',');

                   if (vars.length>2)
                   {
                       // Both numbers use 0 as the second argument to Converter.getDouble.
                       double time  = Converter.getDouble(vars[2], 0);
                       double speed = Converter.getDouble(vars[0], 0);

                       de.addSpeedEntry(who, time, speed, vars[1]);
                   }
               }

               return de;
 }
}
