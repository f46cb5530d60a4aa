/*
 * Answers one line of the remote text protocol at a time with a Vector of reply lines. A null
 * input yields the greeting and input starting with "bye" yields "bye". Anything else is split
 * into a three-digit command code and its parameters, then dispatched by code to fixed replies
 * built from the settings fields below. Each call logs the request and the answer to standard
 * output.
 */
package com.dorviza.dfs.grapholas.Net;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerCommand;

import java.util.Vector;

public class RemoteProtokoll 
{
 // defining settings for remote server here
 int actualCommand = 0;
 String client_name = null;
 boolean debug = false;
 
 /**
  * Fixed values reported to clients; doubles print with a decimal point, so focushome appears as
  * 420.0.
  */
 double focushome = 420;
 double lastcirc = 1085.67;
 double maxdrehzahl = 2000;
 double maxgravpos = 3500.0;
 double maxpower = 29;
 int    maxbeams = 2;
 double maxplateth= 5.0;
 int ui_maxres    = 2504;
 int ui_minres    = 1024;

 double focus_offset = -6.0;
 
 ServerCommand sc = new ServerCommand(debug); // translates codes to names

 public RemoteProtokoll()
 {
 }
 
 public Vector processInput(String theInput) 
 {
  String tmp = null;
  String par = null;
  Vector theOutput = new Vector();

         
  if (theInput == null)
  {
   theOutput.addElement("RemoteServer V1.0 Alpha");
   return (theOutput);
  }

  if (theInput.startsWith ("bye"))
  {
   theOutput.addElement("bye");
   return (theOutput);
  }

  // Inputs of four characters or fewer leave tmp null, so parseInt throws and the catch below
  // treats the whole input as parameters with command 0.
  if ( theInput.length() > 4)
  {
   tmp = theInput.substring(0,3); // get first three contents of the input = command
  }
  System.out.println ("Got input=" + theInput + " first part=" + tmp);
  try
  {
   actualCommand = Integer.parseInt(tmp);
   // Skips the separator at index 3: "325 NAME=X" gives par "NAME=X".
   par = theInput.substring ( 4, theInput.length()); // get all remaining data after
  }
  catch (NumberFormatException e)
  {
   actualCommand = 0;
   par = theInput;
  }
  System.out.println ("actualCommand=" + actualCommand + " par=" + par );
   
  switch (actualCommand)
  {
   case Gravd_Commands.CMD_ADD: // LOAD FILES, DOWNLOAD FROM SERVER, FORMAT IS:
             // <kommandozahl> <filefilter> <command> <name>,<size>,<date/time>,<hex-checksum>
    theOutput.addElement ( "300 0001-3345-0001" );
    // Drops only one leading space.
    if ( par.startsWith (" ")) par = par.substring ( 1, par.length() );
    System.out.println ( "Now try to ftp this file over:" + par );
   break;
   

   case Gravd_Commands.CMD_PLATELIST:
    theOutput.addElement ( "325 NAME=DPS45 VAL=1.14 SPEED=1900 UI1=25.0" );
   break;

   case Gravd_Commands.CMD_GLOBAL_PAR:
    // With the defaults this reads "326 FOCUS=-6.0 LASTCIRC=1085.67 MAXPOWER=29.0".
    theOutput.addElement ( "326 FOCUS=" + focus_offset + " LASTCIRC=" + lastcirc + " MAXPOWER=" + maxpower );
   break;
   
   case Gravd_Commands.CMD_RCVALUE:
    // Names are matched by prefix: par "NAME=MAXBEAMS" gives "330 NAME=MAXBEAMS VAL=2", and an
    // unknown name leaves the reply empty.
    String na = getName ( par );
    if ( na.startsWith ("FOCUSHOME") )
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + focushome );
    }
    else if ( na.startsWith ("MAXDREHZAHL") )
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + maxdrehzahl );
    }
    else if ( na.startsWith ("MAXBEAMS") )
    {
     System.out.println ( "Maxbeams detected!");
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + maxbeams );
    }
    else if ( na.startsWith ("MAXPLATETH") )
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + maxplateth );
    }
    else if ( na.startsWith ("UI_MAXRES") ) 
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + ui_maxres );
    }
    else if ( na.startsWith ("UI_MINRES") ) 
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + ui_minres );
    }
    else if ( na.startsWith ("MAXGRAVPOS") )
    {
     theOutput.addElement ( "330 NAME=" + na +" VAL=" + maxgravpos );
    }
   break;

   case Gravd_Commands.CMD_SETNAME:
    client_name = getName(par);
    // The reply is the numeric OK code as decimal text.
    theOutput.addElement ( Integer.toString ( Gravd_Commands.OK ));
   break;

   default: 
    theOutput.addElement ("Unknown Command:" + par);
    break;
  }
  
  System.out.println ( "RemoteServer:Received:" + sc.translateCode ( actualCommand ) + " " + par + " Answered:" + theOutput.toString());
  
  return (theOutput);
 }

/**
 * Returns the value of NAME= name part in remote message
 * @param in remote command to extract filename from
 * @return String filename extracted, or original in string when not found
 */

 private String getName ( String in )
 {
  // Everything after "NAME=" is kept, including any later fields: "A NAME=B C" gives "B C".
  int n = in.indexOf ( "NAME=" );
  if ( n >= 0 )
  {
   return in.substring ( n+5, in.length());
  }
  return in;
 }
  
} // RemoteProtokoll
