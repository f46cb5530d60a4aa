/*
 * Simulated command handler. Each input line is a three-digit command code, one separator
 * character and parameters. The reply is a Vector of canned lines built from the fixed machine
 * values held in the fields. A null input gives the greeting banner, and input starting with bye
 * gives Bye, which the connection thread takes as the end of the session.
 */
package com.dorviza.dfs.grapholas.Net;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerCommand;

import java.util.Vector;

public class GravurdProtokoll
{
  int actualCommand = 0;
  String client_name=null;
  boolean debug=false;

  /**
   * Fixed values returned by the single-value query and by the global parameter reply.
   */
  double focushome=420.0,lastcirc=1085.67,maxdrehzahl=2000.0,maxgravpos=3500.0;
  double maxpower=29.0;
  int maxbeams=2;
  double maxplateth=5.0;
  int ui_maxres=2504
  ,ui_minres=1024;

  double focus_offset=-6.0;

  ServerCommand sc = new ServerCommand(debug);

  public GravurdProtokoll(){

  }

 public Vector processInput(String theInput)
  {
	 String tmp=null,par=null;
	 Vector theOutput = new Vector();

    if( theInput==null  )
    {
          theOutput.addElement("GravurdServer V1.0 Alpha");
          return theOutput;
    }
	if( theInput.startsWith("bye") )
    {
          theOutput.addElement("Bye");
          return theOutput;
    }

		 // Inputs of four characters or fewer leave tmp null, so parseInt throws and they fall to
		 // the default case with the whole input as par. For example, 123 NAME=X gives command 123
		 // and par NAME=X, while hello world gives command 0.
		 if(theInput.length() >4)
		 tmp = theInput.substring(0,3);

         System.out.println("Got input="+theInput+" first part="+tmp);

		 try {
		   actualCommand = Integer.parseInt(tmp);
           par =theInput.substring(4,theInput.length());
 		 }
         catch (NumberFormatException e)
         {
      	    actualCommand=0;
	    	par =theInput; 
	     }

	 System.out.println("actualCommand="+actualCommand+" par="+par);
	 switch (actualCommand) {
         case Gravd_Commands.CMD_ADD: //select file
		     theOutput.addElement("300 0001-3345-0001");
			 // Only one leading space is removed, and the file name is only logged.
			 if(par.startsWith(" ")) par = par.substring(1,par.length()); //remove leading space
			 System.out.println("Now try to ftp this file over:"+par);
         break;

		 case Gravd_Commands.CMD_PLATELIST: //status
		 theOutput.addElement("325 NAME=DPS45 VAL=1.14 SPEED=1900 UI1=25.0");
		 break;

		 case Gravd_Commands.CMD_GLOBAL_PAR: //get offset values
		 theOutput.addElement("326 FOCUS="+focus_offset+" LASTCIRC="+lastcirc+" MAXPOWER="+maxpower);
         break;

		 case Gravd_Commands.CMD_RCVALUE: //single get

		 String na = getName(par);
		 // Names match by prefix. An unmatched name is answered as an unknown command.
		 if(na.startsWith("FOCUSHOME"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+focushome);
		 else if(na.startsWith("MAXDREHZAHL"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+maxdrehzahl);
		 else if( na.startsWith("MAXBEAMS") ) {
 			 System.out.println("Maxbeams detected!");
	 	 theOutput.addElement("330 NAME="+na+" VAL="+maxbeams);
		 }
		 else if(na.startsWith("MAXPLATETH"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+maxplateth);
		 else if(na.startsWith("UI_MAXRES"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+ui_maxres);
		 else if(na.startsWith("UI_MINRES"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+ui_minres);
		 else if(na.startsWith("MAXGRAVPOS"))
	 	 theOutput.addElement("330 NAME="+na+" VAL="+maxgravpos);
		 else
		 theOutput.addElement("Unknown Command:"+par);
    	 break;

         case Gravd_Commands.CMD_SETNAME: //init session
	 	   // Stored for the session; the reply is the OK code as a decimal string.
	 	   client_name=getName(par);
		   theOutput.addElement(Integer.toString(Gravd_Commands.OK));  
		   break;
 
         default: 
		 theOutput.addElement("Unknown Command:"+par);
    }
    System.out.println("GuiServer:Received:"+sc.translateCode(actualCommand)+" "+par+
     						" Answered:"+theOutput.toString() );
	return theOutput;
  }

  /**
   * Returns the text after the first NAME=, for example MAXBEAMS from X NAME=MAXBEAMS, or the
   * whole input when NAME= is absent.
   */
  private String getName(String in) {
	int n=in.indexOf("NAME=");
    if(n>=0) return in.substring(n+5,in.length());
	else return in;
  }
}
