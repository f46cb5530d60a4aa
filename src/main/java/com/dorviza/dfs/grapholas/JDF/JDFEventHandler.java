package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.net.URLDecoder;
import java.util.Vector;

/**
 * internal use, handle / transform events send from a host to client,
 * sends converted events to the listener specified in constructor
 */
public class JDFEventHandler extends Cdid_Commands
{
    private ReceiveEvents receiveEvents;
    private ServerCommand serverCommand;


    private boolean debug=false;

    public JDFEventHandler(ReceiveEvents receiveEvents,boolean debug) 
    { 
        this.receiveEvents=receiveEvents;
        // This ServerCommand turns codes into names for the log and checks the split values of
        // each status reply.
        serverCommand=new ServerCommand(debug, 1);
        this.debug=debug;
    }



    /**
     * this method is only visible in package, called automatically if a JDF 
     * information was received, on new incoming information, this method is
     * call asynchronously
     */
    public void gotInfo(ReadObject readObj)
    {
        // s stays null when the first line is null or cannot be parsed; the handlers below receive
        // it as it is.
        String[] s=null;

        if(readObj.getSendObj()!=null)
        {

        }
        // Now start parsing any received JDF task

        if(debug)
        {
            String sendC = "Unknown";
            if(readObj.getSendObj()!=null)
            {
                sendC=serverCommand.translateCode(readObj.getSendObj().code);
            }
            System.out.println("JDFEventHandler.gotInfo() code="+readObj.getCode()+
                " "+serverCommand.translateCode(readObj.getCode())+
                " time needed="+readObj.getTime()+
                " send was:"+sendC
                );

            
            // dump the strings ...
            String line;
            for(int i=0; i < readObj.getResult().size(); i++)
            {
                line=readObj.getResult().elementAt(i);
                System.out.println("JDFEventHandler.gotInfo() raw data line "+i+" "+line);
            }
        }
        
        String line="";

        try
        {
            // An empty result makes elementAt(0) throw. The catch below then leaves s null and
            // line empty.
            if(readObj.getResult().elementAt(0)!=null)
            {
                line=readObj.getResult().elementAt(0);
                // values are separated by blanks (32)
                s=ReadText.getSeparatedValues(line,32);
            
                // Splitting on raw blanks comes before decoding, so an encoded blank inside a
                // value does not split it. For example, "a+b c" gives "a+b","c" and then "a
                // b","c".
                s=decodeAll(s);
            }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        

        // ############### Server Status Codes (OK, STATE Group) ###################################


        if(readObj.getCode()==OK)
        {
            // nothing to do with OK
        	System.out.println("JDFEventHandler OK ");
        }
        else
        if(readObj.getCode()==JDFRead.CLOSED)  // connection closed
        {
            // For a CLOSED message built by JDFRead, the first line is the ip of the lost host,
            // passed undecoded.
            receiveEvents.connectionLost(line);
        }
        else
        if(readObj.getCode()==JDFRead.TIMEOUT)  // connection failed
        {
            receiveEvents.connectionFailed(line);
        }
        else
        if(readObj.getCode()>=300)    // accept only transactions related to STATE 
        {
            checkStatusCodes(readObj,s);
        }

        // ############### Server Error Codes (ERR_ Group) ###################################
        else
        {
            // Every code below 300 except 200 lands here. A code with no matching case, such as -1
            // for an unparsable line, is ignored.
            checkErrorCodes(readObj,s);
        }
    }	


    

    /**
     * decode a grapholas transport encoded value, any value is encoded, blanks can appear in strings
     *
     * @return the initial string
     */
    public String[] decodeAll(String s[])
    {
        int i;
        // The array is decoded in place and the same array is returned.
        for(i=0;i<s.length;i++)
        s[i]=doDecode(s[i]);

        return s;
    }

    /**
     * decode a grapholas transport encoded value, any value is encoded, blanks can appear in strings
     *
     * @return the initial string, or null if it cannot be decoded
     */
    public String doDecode(String s)
    {

        try
        {
            // '+' becomes a blank and %XX sequences are read as UTF-8 bytes. A malformed sequence
            // makes this return null, so decoded arrays can hold null entries.
            s=URLDecoder.decode(s,"UTF-8");
        }
        catch(Exception ex)
        {
        	s=null;
        }

        return s;
    }





    
    /**
     * checks back code class and calls calculated information to registered
     */
    private void checkErrorCodes(ReadObject obj,String s[])
    {
        // -1 stands for no matching request, as with broadcasts or replies that found no sent
        // object.
        int cmd=-1;

        if(obj.getSendObj()!=null)
        {
            cmd=obj.getSendObj().code;
        }

        // ############### Server Error Codes (ERR_ Group) ###################################

        switch(obj.getCode())
        {
        // Depending on the error, the callback receives the request code, the whole ReadObject or
        // nothing.
        case ERR_NOTFOUND:
            receiveEvents.gotERR_NOTFOUND();
            break;
        case ERR_AGAIN:
            receiveEvents.gotERR_AGAIN();
            break;
        case ERR_INVAL:
            receiveEvents.gotERR_INVAL(cmd);
            break;
        case ERR_PAR:
            receiveEvents.gotERR_PAR(cmd);
            break;
        case ERR_PERM:
            receiveEvents.gotERR_PERM(obj);
            break;
        case ERR_STATE:
            receiveEvents.gotERR_STATE(obj);
            break;
        case ERR_DEADLOCK:
            receiveEvents.gotERR_DEADLOCK();
            break;
        case ERR_SYS:
            receiveEvents.gotERR_SYS(cmd);
            break;
        case ERR_FAULT:
            receiveEvents.gotERR_FAULT(cmd);
            break;
        case 213:  // ERR_NOMCTL
            receiveEvents.gotERR_NOMCTL();
            break;
        }
    }


    /**
     * checks back code class and calls calculated information to registered
     */
    private void checkStatusCodes(ReadObject obj,String s[])
    {	
        Object res[]=null;

        if(obj.getSendObj()!=null)
        {

        }

        Vector lobs=null;
        JDFListObject lo;
        JDFListObject rlo[];

        QListObject qrlo[];
        CDIListObject crlo[];
        IPListObject irlo[];
        String line;

        
        // s holds only the decoded first line, while resa holds every line of a multi-line reply.
        Vector<?> resa = obj.getResult();

        // ############### Server Status Codes (STATE Group) goes here !!                  ###########################

        switch(obj.getCode())
        {

        
        // ####################### Status Key : STATE ##############################################
        // The STATE Command, values have already been converted !



        case STS_STATE:
            // The single-line STATE replies use s, already split and decoded from the first line.
            res=serverCommand.checkJDFState(s);
            receiveEvents.gotSTS_STATE(res);
            break;
            

        case STS_STATEHOST:
            
            res=serverCommand.checkJDFStateHost(s);
            receiveEvents.gotSTS_STATEHOST(res);
            break;
            


        case STS_STATEJOB:
            
            res=serverCommand.checkJDFStateJob(s);
            receiveEvents.gotSTS_STATEJOB(res);
            break;
            


        // ####################### Status Key : DATA  ###########################################################

        // DATA Command

        case STS_LIST:  // STS_JDFLIST
            lobs=new Vector();

            // List replies produce one entry per result line, each split again on blanks.
            for(int i=0;i<resa.size();i++)
            {
                line=(String)resa.elementAt(i);

                s=ReadText.getSeparatedValues(line,32);
                // Only this list decodes its values; the IP, CDI and queue lists below use the
                // split values undecoded.
                s=decodeAll(s);

                res=serverCommand.checkStsJDFLIST(s);
                lo=new JDFListObject(res);

                lobs.addElement(lo);
            }

            // An empty result yields a zero-length array rather than null.
            rlo=new JDFListObject[lobs.size()];
            lobs.copyInto(rlo);

            receiveEvents.gotSTS_JDFLIST(rlo);
            break;
            


        case STS_JOBCOUNT:  // STS_JDFJOBCOUNT
            res=serverCommand.checkJOBCOUNT(s);
            receiveEvents.gotSTS_JDFJOBCOUNT(res);
            break;
            


        case STS_VERSION:
            res=serverCommand.checkStsVersion(s);
            receiveEvents.gotSTS_VERSION(res,obj);
            break;
            



        case STS_IPLIST:  // STS_JDFIPLIST
            lobs=new Vector();

            for(int i=0;i<resa.size();i++)
            {
                line=(String)resa.elementAt(i);
                s=ReadText.getSeparatedValues(line,32);

                res=serverCommand.checkJDFStsIPLIST(s);
                IPListObject ilo=new IPListObject(res);

                lobs.addElement(ilo);
            }

            irlo=new IPListObject[lobs.size()];
            lobs.copyInto(irlo);
            receiveEvents.gotSTS_JDFIPLIST(irlo);


            break;

        

        case STS_EMPTY:
            res=serverCommand.checkEMPTY(s);
            receiveEvents.gotSTS_EMPTY(res);

            break;
            


        // CDI Status Commands

        case STS_JOB:  // STS_JDFJOB
            res=serverCommand.checkJDFJOB(s);
            receiveEvents.gotSTS_JDFJOB(res);
            break;
            


        case STS_CDILIST:
            lobs=new Vector();

            for(int i=0;i<resa.size();i++)
            {
                line=(String)resa.elementAt(i);
                s=ReadText.getSeparatedValues(line,32);

                res=serverCommand.checkStsCDILIST(s);
                // The checked array is read by position: ip, server name, server state, then f as
                // an Integer.
                CDIListObject lo1=new CDIListObject(res);

                lobs.addElement(lo1);
            }

            crlo=new CDIListObject[lobs.size()];
            lobs.copyInto(crlo);
            receiveEvents.gotSTS_CDILIST(crlo);

            break;
            


        case STS_QLIST:
            lobs=new Vector();

            for(int i=0;i<resa.size();i++)
            {
                line=(String)resa.elementAt(i);
                s=ReadText.getSeparatedValues(line,32);

                res=serverCommand.checkStsQLIST(s);

                QListObject ql=new QListObject(res);

                lobs.addElement(ql);
            }

            qrlo=new QListObject[lobs.size()];
            lobs.copyInto(qrlo);
            receiveEvents.gotSTS_QLIST(qrlo);
            break;
        }
    }	
}
