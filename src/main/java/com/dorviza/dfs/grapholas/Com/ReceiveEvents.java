/*
 * Default callbacks for replies from the server. Every handler either does nothing (the two gotOK
 * overloads) or prints one fixed line to standard output without using its arguments. The class is
 * abstract but declares no abstract method, so a subclass overrides only the callbacks it needs
 * and the rest just log. Many message kinds have several overloads. In some pairs the printed text
 * marks one overload as "old method", and some overloads take raw field arrays or vectors while
 * others take typed list objects. Nothing here chooses between overloads; whoever holds the
 * handler calls the one it wants.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.JDF.CDIListObject;
import com.dorviza.dfs.grapholas.JDF.QListObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;

import java.util.Vector;

/**
 * Default handlers for messages received from the server.
 * Each handler only reports that it is not implemented;
 * subclasses override the ones they need.
 */
public abstract class ReceiveEvents
{

    /**
     * Called if a +OK message is received.
     * @param cookieID :: the ID for the asynhronous action
     * @param gh       :: connection the message belongs to
     */
    public void gotOK(int cookieID,GNTHost.Cdi gh)
    {
    }

    /**
     * Called if a +OK message is received.
     * @param cookieID :: the ID for the asynhronous action
     */
    public void gotOK(int cookieID)
    {
    }

    /**
     * Only the host string arrives, and the default does not print it, so an unhandled loss of
     * connection leaves no record of which host went away.
     */
    public void connectionLost(String host)
    {
        System.out.println("connectionLost not implemented...");
    }

    /**
     * This follows the same pattern as connectionLost: the host is ignored, so a subclass must
     * override this to react to a failed connection attempt.
     */
    public void connectionFailed(String host)
    {
        System.out.println("connectionFailed not implemented...");
    }

    public void passThrough(ReadObject read,int cookieID)
    {
        // Neither the ReadObject nor the cookie is read, so only an override can see what a
        // pass-through message carried.
        System.out.println("passThrough not implemented...");
    }

    /**
     * Version info received from the server.
     *
     * @param fields version fields
     * @param read   received object
     */
    public void gotSTS_VERSION(Object[] fields, ReadObject read)
    {
        // Neither fields nor read is looked at, so the printed line is the same whatever version
        // data arrives.
        System.out.println("STS_VERSION Not implemented...");
    }

    public void gotSTS_ConfLIST(Vector<?> res)
    {
        // The printed tag is STS_LISTCONF rather than the method name, which matters when
        // searching the console for this handler.
        System.out.println("STS_LISTCONF  Not implemented...");
    }

    public void gotSTS_PlateLIST(PlateElement[] res)
    {
        // The plate array is not read, so a null, empty or full array all give the same output;
        // the "1" in the text is part of the fixed string.
        System.out.println("STS_LISTPLATE 1 Not implemented...");
    }

    public void gotSTS_Profile(ProfileObject[] prlo)
    {
        System.out.println("STS_Profile  Not implemented...");
    }


    public void gotSTS_DrumLIST(DrumListObject[] res)
    {
        System.out.println("STS_DrumLIST Not implemented...");
    }

    public void gotSTS_BData(Object[] fields,Vector<?> res)
    {
        // The default ignores both the header fields and the data vector.
        System.out.println("STS_BData Not implemented...");
    }


    public void gotSTS_DrumInfo(Object[] fields)
    {
        System.out.println("STS_DrumInfo Not implemented...");
    }

    public void globalError(int errornum)
    {
        // The error number is not printed, so different global errors produce identical lines
        // unless this is overridden.
        System.out.println("globalError Not implemented...");
    }


    public void gotSTS_DEPTH(Object[] fields)
    {
        System.out.println("STS_DEPTH Not implemented...");
    }

    public void gotSTS_LASERMASK(Object[] fields)
    {
        System.out.println("STS_LASERMASK Not implemented...");
    }

    public void gotSTS_LASER(Object[] fields)
    {
        System.out.println("STS_LASER Not implemented...");
    }

    public void gotSTS_PORTBITS(Object[] fields)
    {
        System.out.println("STS_PORTBITS Not implemented...");
    }

    public void gotSTS_INPUTS(Object[] fields)
    {
        System.out.println("STS_INPUTS Not implemented...");
    }

    public void gotSTS_MAXPOWER(Object[] fields)
    {
        System.out.println("STS_MAXPOWER Not implemented...");
    }

    public Vector<Vector<PowerElement>> gotSTS_MAXPOWERNEW(Vector<PowerElement> res)
    {
        // This is the only handler here that returns a result, and the default result is null, so
        // any caller using the value gets null when no subclass overrides it.
        System.out.println("STS_MAXPOWERNEW Not implemented...");
        return null;
    }

    public void gotSTS_ADCVALUES(Object[] fields)
    {
        System.out.println("STS_ADCVALUES Not implemented...");
    }

    /**
     * here the runID is delivered.
     *
     * @param runID runID
     * @param clientId clientId
     */
    public void gotSTS_RUN(String runID,GNTHost.Cdi clientId)
    {
        // This Cdi overload prints "old method", while the single-argument overload prints plain
        // STS_RUN; that difference is the only way to tell them apart in the log.
        System.out.println("STS_RUN old method Not implemented...");
    }

    /**
     * here the runID is delivered.
     *
     * @param runID runID
     */
    public void gotSTS_RUN(String runID)
    {
        System.out.println("STS_RUN Not implemented...");
    }

    public void gotSTS_REORDER(String jobID)
    {
        // Both STS_REORDER overloads print the same line, so the console cannot show whether the
        // job-id form or the field-array form ran.
        System.out.println("STS_REORDER Not implemented...");
    }

    public void gotSTS_REORDER(Object[] fields)
    {
        System.out.println("STS_REORDER Not implemented...");
    }

    public void gotSTS_JOBCOUNT(Object[] fields)
    {
        System.out.println("STS_JOBCOUNT Not implemented...");
    }

    public void gotSTS_POSRESTART(Object[] fields,boolean broadcast)
    {
        // The broadcast flag is accepted but not used by the default.
        System.out.println("STS_POSRESTART Not implemented...");
    }

    public void gotSTS_TEXT(Vector<?> res)
    {
        System.out.println("STS_TEXT Not implemented...");
    }

    public void gotSTS_LOADING(String jobid)
    {
        System.out.println("STS_LOADING Not implemented...");
    }

    public void gotSTS_MCTLSTART()
    {
        // The no-argument overload and the String overload of gotSTS_MCTLSTART print identical
        // text.
        System.out.println("STS_MCTLSTART Not implemented...");
    }

    public void gotSTS_LoadProgress(Object[] fields)
    {
        System.out.println("STS_LOADPROGRESS method Not implemented...");
    }

    /**
     * host list was changed
     *
     * @param fields host data
     */
    public void gotSTS_IPLIST(Object[] fields)
    {
        System.out.println("STS_IPLIST old method Not implemented...");
    }

    /**
     * host list was changed
     *
     * @param host host list
     */
    public void gotSTS_IPLIST(IPListObject[] host)
    {
        // The dashed prefix sets this IPListObject[] overload's output apart from the Object[]
        // overload above.
        System.out.println("-------------------- STS_IPLIST Not implemented...");
    }

    public void gotSTS_MCTLSTART(String s)
    {
        System.out.println("STS_MCTLSTART Not implemented...");
    }


    public void gotSTS_RUNACK(Object[] fields)
    {
        System.out.println("STS_RUNACK Not implemented...");
    }

    public void gotSTS_BEAMCFG(Vector<?> beamCfg)
    {
        // This Vector overload prints "old method"; the BeamCFGObject[] overload prints plain
        // STS_BEAMCFG.
        System.out.println("STS_BEAMCFG old method Not implemented...");
    }

    public void gotSTS_BEAMCFG(BeamCFGObject[] beams)
    {
        System.out.println("STS_BEAMCFG Not implemented...");
    }

    public void gotSTS_MCTLSTOP(Object[] fields)
    {
        System.out.println("STS_MCTLSTOP Not implemented...");
    }

    public void gotSTS_IPROGRESS(Object[] fields)
    {
        System.out.println("STS_IPROGRESS Not implemented...");
    }

    public void gotSTS_MPROGRESS(Object[] fields)
    {
        System.out.println("STS_MPROGRESS Not implemented...");
    }

    public void gotSTS_APROGRESS(Object[] fields)
    {
        System.out.println("STS_APROGRESS Not implemented...");
    }

    public void gotSTS_MCTLPOSITION(Object[] fields)
    {
        System.out.println("STS_MCTLPOSITION Not implemented...");
    }

    public void gotSTS_MCTLSTATE(Object[] fields)
    {
        System.out.println("STS_MCTLSTATE Not implemented...");
    }

    public void gotSTS_POSDONE(GNTHost.Cdi clientId)
    {
        // Of the three STS_POSDONE overloads, only this client-id one says "old method"; the
        // no-argument and field-array forms print the same line.
        System.out.println("STS_POSDONE old method Not implemented...");
    }

    public void gotSTS_POSDONE()
    {
        System.out.println("STS_POSDONE Not implemented...");
    }

    public void gotSTS_POSDONE(Object[] fields)
    {
        System.out.println("STS_POSDONE Not implemented...");
    }

    public void gotSTS_AXISINFO(Object[] fields)
    {
        System.out.println("STS_AXISINFO Not implemented...");
    }

    public void gotSTS_JOBDONE(String jobName,byte[] clientId)
    {
        // Here the client id arrives as raw bytes instead of the GNTHost.Cdi used by other
        // overloads; the default ignores it.
        System.out.println("STS_JOBDONE old method Not implemented...");
    }

    public void gotSTS_JOBDONE(String jobName)
    {
        System.out.println("STS_JOBDONE Not implemented...");
    }

    public void gotSTS_FILEDATA(Vector<?> res)
    {
        System.out.println("STS_FILEDATA Not implemented...");
    }

    public void gotSTS_JOB(Object[] fields,GNTHost.Cdi clientId)
    {
        // The Cdi form prints "old method"; the fields-only overload prints plain STS_JOB.
        System.out.println("STS_JOB old method Not implemented...");
    }

    public void gotSTS_JOB(Object[] fields)
    {
        System.out.println("STS_JOB Not implemented...");
    }

    public void gotSTS_JOBSIZE(Object[] fields)
    {
        System.out.println("STS_JOBSIZE Not implemented...");
    }


    public void gotSTS_MAINT(Object[] fields)
    {
        System.out.println("STS_MAINT Not implemented...");
    }

    public void gotSTS_MAINTINFO(Vector<?> fields)
    {
        System.out.println("STS_MAINTINFO Not implemented...");
    }

    public void gotSTS_MAINTINFO(Object[] fields)
    {
        // This Object[] overload has its own printed text, so it can be told apart from the Vector
        // overload of gotSTS_MAINTINFO.
        System.out.println("STS_MAINTINFO old method (not a list reply...) Not implemented...");
    }

    public void gotSTS_MASKINFO(Object[] fields)
    {
        System.out.println("STS_MASKINFO Not implemented...");
    }

    public void gotSTS_DISK(Object[] fields)
    {
        System.out.println("STS_DISK Not implemented...");
    }

    public void doFinalJobexit()
    {
        // It takes no arguments and is not named after a message tag; the default only logs.
        System.out.println("doFinalJobexit Not implemented...");
    }

    public void gotSTS_ID(String id,GNTHost.Cdi id_depr)
    {
        // Of the four STS_ID overloads, only this Cdi one prints "old method"; the other three
        // print the same line, so their output cannot be told apart.
        System.out.println("STS_ID old method Not implemented...");
    }

    public void gotSTS_ID(String id,boolean broad)
    {
        System.out.println("STS_ID Not implemented...");
    }

    public void gotSTS_ID(Object[] fields,boolean broad)
    {
        System.out.println("STS_ID Not implemented...");
    }

    public void gotSTS_ID(String jobName,boolean doXcom,String mrID)
    {
        System.out.println("STS_ID Not implemented...");
    }

    public void gotSTS_LIST(Vector<?> listOfJobs)
    {
        // The three STS_LIST overloads print the numbers 1, 2 and 3 so each can be identified; the
        // third also receives an activation cookie, which is not printed.
        System.out.println("STS_LIST 1 Not implemented...");
    }

    public void gotSTS_LIST(JListObject[] listOfJobs)
    {
        System.out.println("STS_LIST 2 Not implemented...");
    }

    public void gotSTS_LIST(JListObject[] listOfJobs,int activationCookie)
    {
        System.out.println("STS_LIST 3 Not implemented...");
    }


    /**
     * List of all actual allocated modules is available...
     *
     * @param pl Vector of Object[]
     */
    public void gotSTS_MODLIST(Vector<?> pl)
    {
        System.out.println("STS_MODLIST old method Not implemented...");
    }


    /**
     * List of all actual allocated modules is available...
     *
     * @param pl module list
     */
    public void gotSTS_MODLIST(ModListObject[] pl)
    {
        System.out.println("STS_MODLIST Not implemented...");
    }


    public void gotSTS_MODINFO(Object[] fields,boolean broad)
    {
        System.out.println("STS_MODINFO Not implemented...");
    }

    public void gotSTS_MEVENT(Object[] fields,boolean broad)
    {
        System.out.println("STS_MEVENT Not implemented...");
    }

    public void gotSTS_GLOBAL_PAR(Object[] fields)
    {
        System.out.println("STS_GLOBAL_PAR Not implemented...");
    }

    public void gotSTS_READY(String jobid,byte[] text,
                             byte[] jobdata)
    {
        // The old variant carries text and job data as byte[]; the newer one takes an int activationCookie.
        System.out.println("STS_READY old method Not implemented...");
    }

    public void gotSTS_HOLD(String jobid)
    {
        // The job id is not printed, so holds on different jobs produce identical lines.
        System.out.println("STS_HOLD Not implemented...");
    }

    public void gotSTS_READY(String jobid,int activationCookie)
    {
        // The activation cookie is not printed; an override is needed to link this reply to its
        // asynchronous action.
        System.out.println("STS_READY Not implemented...");
    }

    public void gotSTS_JOBREMOVED(String jobid,byte[] cdi)
    {
        // The byte[] cdi overload logs "old method"; the one-argument form logs plain
        // STS_JOBREMOVED.
        System.out.println("STS_JOBREMOVED old method Not implemented...");
    }

    public void gotSTS_JOBREMOVED(String jobid)
    {
        System.out.println("STS_JOBREMOVED Not implemented...");
    }

    public void gotSTS_RCVALUE(Object[] fields,boolean broad)
    {
        // The broad flag is not printed, so both values of broad produce the same line.
        System.out.println("STS_RCVALUE Not implemented...");
    }

    public void gotSTS_RMPLATE(Object[] res,boolean broad)
    {
        // STS_RMPLATE and STS_ADDPLATE each have a broad-flag overload and a plain one, and each
        // pair prints the same line, so the output does not show which form was called.
        System.out.println("STS_RMPLATE Not implemented...");
    }

    public void gotSTS_ADDPLATE(Object[] res,boolean broad)
    {
        System.out.println("STS_ADDPLATE Not implemented...");
    }

    public void gotSTS_RMPLATE(Object[] res)
    {
        System.out.println("STS_RMPLATE Not implemented...");
    }

    public void gotSTS_ADDPLATE(Object[] res_x)
    {
        System.out.println("STS_ADDPLATE Not implemented...");
    }

    public void gotSTS_LOWPOWER(Object[] res_x)
    {
        System.out.println("STS_LOWPOWER Not implemented...");
    }

    public void gotSTS_MACHINF(Object[] res)
    {
        // Handlers from here through gotSTS_JDFIPLIST put a row of dashes before their text, which
        // sets them apart from the earlier handlers in the console.
        System.out.println("-------------------- STS_MACHINF Not implemented...");
    }

    public void gotSTS_STATE(Object[] res)
    {
        System.out.println("-------------------- STS_STATE Not implemented...");
    }

    public void gotSTS_STATEHOST(Object[] res)
    {
        System.out.println("-------------------- STS_STATEHOST Not implemented...");
    }

    public void gotSTS_STATEJOB(Object[] res)
    {
        System.out.println("-------------------- STS_STATEJOB Not implemented...");
    }

    public void gotSTS_JDFJOBCOUNT(Object[] res)
    {
        // The text says STS_JOBCOUNT, the same tag gotSTS_JOBCOUNT prints; only the dashed prefix
        // separates the two.
        System.out.println("-------------------- STS_JOBCOUNT Not implemented...");
    }

    public void gotSTS_JDFJOB(Object[] res)
    {
        System.out.println("-------------------- STS_JDFJOB Not implemented...");
    }

    public void gotSTS_EMPTY(Object[] res)
    {
        System.out.println("-------------------- STS_EMPTY Not implemented...");
    }


    public void gotSTS_CDILIST(CDIListObject[] res)
    {
        System.out.println("-------------------- STS_CDILIST Not implemented...");
    }

    public void gotSTS_QLIST(QListObject[] res)
    {
        System.out.println("-------------------- STS_QLIST Not implemented...");
    }

    public void gotSTS_JDFLIST(JDFListObject[] res)
    {
        // The printed tag is STS_LIST, not STS_JDFLIST.
        System.out.println("-------------------- STS_LIST Not implemented...");
    }

    public void gotSTS_JDFIPLIST(IPListObject[] res)
    {
        // This prints exactly the same line as the IPListObject[] overload of gotSTS_IPLIST, so
        // the two cannot be told apart from output alone.
        System.out.println("-------------------- STS_IPLIST Not implemented...");
    }

    public void gotERR_NOJOB(int activationCookie)
    {
        // These ERR handlers receive the activation cookie of the failed request, but the defaults
        // do not print it.
        System.out.println("ERR_NOJOB Not implemented...");
    }

    public void gotERR_REFUSED(int activationCookie)
    {
        System.out.println("ERR_REFUSED Not implemented...");
    }

    public void gotERR_BUSY(int activationCookie)
    {
        System.out.println("ERR_BUSY Not implemented...");
    }

    public void gotERR_LOADJOB(Object[] res)
    {
        // Unlike its neighbours, this handler gets a field array instead of a cookie.
        System.out.println("ERR_LOADJOB Not implemented...");
    }

    public void gotERR_INVAL(int activationCookie)
    {
        System.out.println("ERR_INVAL Not implemented...");
    }


    public void gotERR_NOTSUP(int activationCookie)
    {
        System.out.println("ERR_NOTSUP Not implemented...");
    }

    public void gotERR_PAR(int activationCookie)
    {
        System.out.println("ERR_PAR Not implemented...");
    }

    /**
     * SERVER received comand, which is not allowed in
     * the current state.
     *
     * @param info error data
     */
    public void gotERR_STATE(ReadObject info)
    {
        // The ReadObject holding the error data is not read.
        System.out.println("ERR_STATE Not implemented...");
    }

    /**
     * SERVER refused a command that needs a permission this client does not have.
     *
     * @param info the refused command
     */
    public void gotERR_PERM(ReadObject info)
    {
        System.out.println("ERR_PERM Not implemented...");
    }

    public void gotERR_DEADLOCK()
    {

        // No cookie or data arrives, so an override learns only that this error occurred.
        System.out.println("ERR_DEADLOCK Not implemented...");
    }

    public void gotERR_SYS(int activationCookie)
    {
        System.out.println("ERR_SYS Not implemented...");
    }

    public void gotERR_FAULT(int fault)
    {
        // fault is an error code rather than a cookie, and it is likewise not printed.
        System.out.println("ERR_FAULT Not implemented...");
    }

    public void gotERR_NOMCTL()
    {
        // Among the MCTL errors, only gotERR_MCTLFAILED carries a cookie; this one and the four
        // argument-free handlers after it carry nothing.
        System.out.println("ERR_NOMCTL Not implemented...");
    }

    public void gotERR_MCTLFAILED(int activationCookie)
    {
        System.out.println("ERR_MCTLFAILED Not implemented...");
    }


    public void gotERR_MCTLDCFAULT()
    {
        System.out.println("ERR_MCTLDCFAULT Not implemented...");
    }

    public void gotERR_MCTLUNKNOWN()
    {
        System.out.println("ERR_MCTLUNKNOWN Not implemented...");
    }

    public void gotERR_MCTLCANCEL()
    {
        System.out.println("ERR_MCTLCANCEL Not implemented...");
    }

    public void gotERR_MCTLRESET()
    {
        System.out.println("ERR_MCTLRESET Not implemented...");
    }

    /**
     * FATAL E R R O R
     *
     * @param jobid name
     */
    public void gotERR_JOBFAILED(String jobid)
    {
        System.out.println("ERR_JOBFAILED Not implemented...");
    }

    public void gotERR_JOBFAILED(String jobid,byte[] cdi)
    {
        // Both ERR_JOBFAILED overloads print identical text, and this one ignores its byte[] cdi
        // argument.
        System.out.println("ERR_JOBFAILED Not implemented...");
    }


    public void gotERR_NOTFOUND()
    {
        // Like the other argument-free errors, these two give a subclass nothing but the fact that
        // the reply arrived.
        System.out.println("ERR_NOTFOUND Not implemented...");
    }

    public void gotERR_AGAIN()
    {
        System.out.println("ERR_AGAIN Not implemented...");
    }
}
