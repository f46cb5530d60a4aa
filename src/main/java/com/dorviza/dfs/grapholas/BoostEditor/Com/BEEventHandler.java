/*
 * Turns each server reply, a ReadObject, into a call on a ReceiveEvents listener. gotInfo traces
 * the reply, splits its first result line on spaces, and chooses a path by reply code: OK, closed
 * and timeout replies go straight to the listener, status codes go to checkStatusCodes, and
 * everything else goes to checkErrorCodes. The status path parses fields through ServerCommand.
 * Multi-line replies for IP, plate, model, drum and profile lists are converted line by line into
 * an array of model objects, and the listener gets the whole array in one call. The
 * EnvironmentObject's is415 flag chooses the parser for added-plate replies.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Com;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

public class BEEventHandler extends Gravd_Commands {

    ReceiveEvents rel;
    ServerCommand sc;
    boolean debug = false;
    String runId;
    String jobId;
    String readyId;
    String loadId;
    String remId;
    String reorderId, doneID, failId, errorId;
    EnvironmentObject evo;

    public BEEventHandler(ReceiveEvents rel, boolean debug, EnvironmentObject evo) {
        this.rel = rel;
        sc = new ServerCommand(debug, 0);
        this.debug = debug;
        this.evo = evo;
    }

    @SuppressWarnings("null")
    public void gotInfo(ReadObject obj) {

        // Stays -1 when the reply carries no originating send object; gotOK then receives -1.
        int sendCode = -1;

        if (obj.getSendObj() != null) {
            sendCode = obj.getSendObj().code;
        }

        if (debug) {
            if (obj.getSendObj() != null) {
            }
            for (int n = 0; n < obj.getResult().size(); n++) {
                String line = obj.getResult().elementAt(n);
                System.out.println("UVEventHandler.gotInfo() raw data line " + n + " " + line);
            }
        }

        // This assumes at least one result line, since elementAt on an empty Vector throws.
        String line = obj.getResult().elementAt(0);
        // When the first line is null, this one-element array holding null is what the single-line
        // status parsers receive.
        String[] in = new String[1];

        if (line != null) {
            in = ReadText.getSeparatedValues(line, ' ');
        }

        // Progress reports are left out of the console trace; every other reply is printed with
        // its translated code.
        if (obj.getCode() != STS_MPROGRESS && obj.getCode() != STS_IPROGRESS) {
            System.out.println("->" + sc.translateCode(obj.getCode()) + " " + line);
        }

        // 200: OK, 20000: connection closed, 10000: timeout,
        // 300 and above: status codes, below: error codes
        if (obj.getCode() == OK) {
            rel.gotOK(sendCode);
        } else if (obj.getCode() == ReadServer.CLOSED) {
            String ip = obj.getResult().elementAt(0);
            System.out.println("UVEventHandler.gotInfo() CLOSED ip=" + ip);
            rel.connectionLost(ip);
        } else if (obj.getCode() == ReadServer.TIMEOUT) {
            String ip = obj.getResult().elementAt(0);
            System.out.println("UVEventHandler.gotInfo() TIMEOUT ip=" + ip);
            rel.connectionFailed(ip);
        } else if (obj.getCode() >= 300) {
            checkStatusCodes(obj, in);
        } else {
            checkErrorCodes(obj, in);
        }
    }

    /**
     * Codes with no matching case fall through the switch and produce no listener call. Most
     * handlers get only the originating command code (-1 when there is none). ERR_PERM gets the
     * whole reply object, and the deadlock and 213 handlers get no arguments.
     */
    private void checkErrorCodes(ReadObject obj, String[] in) {
        int cmdO = -1;

        if (obj.getSendObj() != null) {
            cmdO = obj.getSendObj().code;
        }

        switch (obj.getCode()) {
            /**
             * Invalid function call
             */
            case ERR_INVAL:
                rel.gotERR_INVAL(cmdO);
                break;
            /**
             * A parameter is invalid
             */
            case ERR_PAR:
                rel.gotERR_PAR(cmdO);
                break;
            /**
             * No permission for an operation
             */
            case ERR_PERM:
                rel.gotERR_PERM(obj);
                break;
            /**
             * Operation would cause a deadlock
             */

            case ERR_DEADLOCK:
                rel.gotERR_DEADLOCK();
                break;
            /**
             * A system call failed
             */

            case ERR_SYS:
                rel.gotERR_SYS(cmdO);
                break;
            /**
             * Machine reported error
             */

            case ERR_FAULT:
                rel.gotERR_FAULT(cmdO);
                break;
            /**
             * Machine connection broken
             */
            case 213:
                rel.gotERR_NOMCTL();
                break;
        }

    }

    @SuppressWarnings({"unchecked", "null"})
    private void checkStatusCodes(ReadObject obj, String[] in) {
        Object[] o = null;
        boolean broad = obj.isBroadcast();
        Vector lobs = null;
        String line;
        String nin[];
        Vector res = obj.getResult();

        switch (obj.getCode()) {
            /**
             * Version information
             */
            case STS_VERSION:
                o = sc.checkStsVersion(in);
                rel.gotSTS_VERSION(o, obj);
                break;

            /*
             * List of server IPs
             */
            case STS_IPLIST:
                // Each result line becomes one IPListObject, in reply order.
                lobs = new Vector();
                for (int ind = 0; ind < res.size(); ind++) {
                    line = (String) res.elementAt(ind);
                    nin = ReadText.getSeparatedValues(line, ' ');
                    o = sc.checkStsIPLIST(nin);
                    IPListObject lo = new IPListObject(o);
                    lobs.addElement(lo);
                }
                IPListObject irlo[] = new IPListObject[lobs.size()];
                lobs.copyInto(irlo);
                rel.gotSTS_JDFIPLIST(irlo);
                break;
            /**
             * Controller is set
             */
            case STS_MCTLPOSITION:
                o = sc.checkStsMctlposition(in);
                rel.gotSTS_MCTLPOSITION(o);
                break;
            /**
             * Positioning is done
             */
            case STS_POSDONE:
                o = sc.checkPosDone(in);
                rel.gotSTS_POSDONE(o);
                break;

            /**
             * Information about axes
             */
            case STS_AXISINFO:
                o = sc.checkStsAxisinfo(in);
                rel.gotSTS_AXISINFO(o);
                break;

            /*
             * List of plates
             */
            case STS_LISTPLATE:
                lobs = new Vector();
                for (int ind = 0; ind < res.size(); ind++) {
                    line = (String) res.elementAt(ind);
                    nin = ReadText.getSeparatedValues(line, ' ');
                    // The plate list always uses the 415 parser, whatever evo.is415 says, unlike
                    // the added-plate case below.
                    o = sc.check415StsPlateList(nin);
                    PlateElement lo = new PlateElement(o);
                    lobs.addElement(lo);
                }
                PlateElement rlo[] = new PlateElement[lobs.size()];
                lobs.copyInto(rlo);
                rel.gotSTS_PlateLIST(rlo);
                break;
            /**
             * Plate has been removed
             */
            case STS_RMPLATE:
                o = sc.checkStsRmPlate(in);
                rel.gotSTS_RMPLATE(o);
                break;

            /**
             * Plate has been added
             */
            case STS_ADDPLATE:
                // A single added-plate line is parsed with the older or the 415 field layout,
                // chosen by the environment flag.
                if (!evo.is415) {
                    o = sc.checkStsPlateList(in);
                } else {
                    o = sc.check415StsPlateList(in);
                }
                rel.gotSTS_ADDPLATE(o);
                break;
            /**
             * RC <name> is included with value <value>
             */
            case STS_RCVALUE:
                o = sc.checkStsRcValue(in);
                rel.gotSTS_RCVALUE(o, broad);
                break;
            /**
             * Imaging progress
             */
            case STS_IPROGRESS:
                o = sc.checkStsIProgress(in);
                rel.gotSTS_IPROGRESS(o);
                break;
            /**
             * A progress report on an alignment operation
             */
            case STS_APROGRESS:
                // Alignment progress is parsed with the same ServerCommand method as registration
                // progress and only goes to a different listener call.
                o = sc.checkStsMProgress(in);
                rel.gotSTS_APROGRESS(o);
                break;
            /**
             * A progress report on a registration action
             */
            case STS_MPROGRESS:
                o = sc.checkStsMProgress(in);
                rel.gotSTS_MPROGRESS(o);
                break;

            /**
             * Model file information
             */
            case STS_MODINFO:
                o = sc.checkMODINFO(in);
                rel.gotSTS_MODINFO(o, broad);
                break;

            // The parsed event fields and the broadcast flag go to the listener together.
            case STS_MEVENT:
                o = sc.checkMEVENT(in);
                rel.gotSTS_MEVENT(o, broad);
                break;

            /*
             * List of models
             */
            case STS_MODLIST:
                lobs = new Vector();
                for (int ind = 0; ind < res.size(); ind++) {
                    line = (String) res.elementAt(ind);
                    nin = ReadText.getSeparatedValues(line, ' ');
                    o = sc.checkStsModList(nin);
                    ModListObject lo = new ModListObject(o);
                    lobs.addElement(lo);
                }
                ModListObject mlo[] = new ModListObject[lobs.size()];
                lobs.copyInto(mlo);
                rel.gotSTS_MODLIST(mlo);

                break;

            /*
             * List of drums; a null list is reported if an entry is invalid
             */
            case STS_DRUMLIST:
                // abort goes to 1 when a parsed line has a non-null tenth field. For example, with
                // three lines where the second sets o[9], the loop stops at ind 1, the entry built
                // from the first line is discarded, and drlo stays null.
                lobs = new Vector();
                int abort = 0;
                for (int ind = 0; ind < res.size(); ind++) {
                    line = (String) res.elementAt(ind);
                    nin = ReadText.getSeparatedValues(line, ' ');
                    o = sc.checkStsDrumList(nin);
                    if (o[9] != null) {
                        abort = 1;
                        break;
                    }
                    DrumListObject lo = new DrumListObject(o);
                    lobs.addElement(lo);
                }
                DrumListObject drlo[] = null;
                if (abort == 0) {
                    drlo = new DrumListObject[lobs.size()];
                    lobs.copyInto(drlo);
                }
                rel.gotSTS_DrumLIST(drlo);
                break;

            /*
             * List of profiles
             */
            case STS_PROFILE:
                // Built the same way as the other lists, but with a typed Vector, so no cast is
                // needed when copying into the array.
                Vector<ProfileObject> pfs = new Vector<ProfileObject>();
                for (int ind = 0; ind < res.size(); ind++) {
                    line = (String) res.elementAt(ind);
                    nin = ReadText.getSeparatedValues(line, ' ');
                    o = sc.checkStsProfile(nin);
                    ProfileObject po = new ProfileObject(o);
                    pfs.addElement(po);
                }
                ProfileObject prlo[] = new ProfileObject[pfs.size()];
                pfs.copyInto(prlo);
                rel.gotSTS_Profile(prlo);
                break;

        }
    }
}
