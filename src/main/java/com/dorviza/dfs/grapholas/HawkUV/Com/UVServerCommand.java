/*
 * Parses the "key=value" reply lines of a UV server into typed values, and maps numeric command
 * and exit codes to text. Each check method builds a table of key names and type identifiers and
 * passes it, with the lines, to assignKeyValues. That method splits every line with getKey,
 * matches key names without regard to case, and converts values through getValue into Integer,
 * Double, a Converter result, double[] or String. Results come back by position in the order of
 * the key table, with null for keys that are absent. translateCode and getCode look names up in
 * the table the constructor takes from UV_Commands.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

public class UVServerCommand
{
  

/**
 * When true, debug() prints trace lines to standard output, prefixed with "ServerCommand.".
 */
private boolean debug=false;
/**
 * Command table indexed by command code; column 0 holds the command name read by translateCode and
 * getCode.
 */
private String[][] thecom;


	// Exit Values	

	public final int EXIT_SUCCESS=0;
	/**
	 * Exit codes: translateExitCode maps each of these to entry code+40 of the text table it is
	 * given.
	 */
	public final int EXIT_ILLEGAL=1;
	public final int EXIT_INCOMPLETE=3; //Job not complete !

	public final int EXIT_WRITE=4;
	public final int EXIT_READ=5;
	public final int EXIT_FILE=6;
	public final int EXIT_MEMORY=7;
	public final int EXIT_FILTER=8;
	public final int EXIT_BREAK=9;
	
	public final int EXIT_SCANNER=11;

	public final int EXIT_OUTPUT=12;

	// key identifiers

	public final String INT_K="I";
	/**
	 * Type identifiers are tested with startsWith against column 1 of a key table, so only their
	 * leading characters matter.
	 */
	public final String DOUBLE_K="D";
	public final String STRING_K="S";
	/**
	 * This identifier begins with a space, so only a type string with the same leading space
	 * selects the boolean conversion.
	 */
	public final String BOOL_K=" B";
	/**
	 * A key of this type is stored as Boolean true whenever its key appears, and its value text is
	 * ignored.
	 */
	public final String SINGLEVALUE_K="J";	
	public final String DARRAY_K="A";
	


	public static final int JOBDONE_STOP = 0;
	/** 
	 * stop run , interlock
	 * parameter:X cat: reason, X Y: position
	 */
	public static final int RUN_INTERLOCK_STOP = 2;


	/** 
	 * regular command stop : "stop"
	 */
	public static final int STOP_CMD = 3;

	public static final int RED_STOP = 4;
	public static final int INTERLOCK_STOP= 5;

	public static final int CANCEL_STOP = 6;
	/** 
	 * Focus mesurement failed
	 */
	public static final int FOCUS_ES_STOP = 7;
	/** 
	 * More than MAX_EMERG_STOP emergency stops signaled
	 */
	public static final int ANY_ES_STOP =7;
	/** 
	 * drive, expose failed
	 */
	public static final int DRIVE_EXPOS_ERR_STOP = 8;   
	/** 
	 * motor  Error  einval   
	 */
	public static final int MOTOR_EINVAL = 9;

	public static final int MOTOR_SYNC_FAULT = 10;

	/** 
	 *  Emergency stop pressed
	 */
	public static final int STOP_ESERVO = 11;

	/** 
	 *  Emergency stop pressed , laser error
	 */
	public static final int STOP_ELASER = 12;

	/** 
	 *  Emergency stop pressed , shutter problem, plate type not correct
	 */
	public static final int STOP_ESHUTTER = 13;

	/** 
	 *  Emergency stop pressed , plate clamping failed
	 */
	public static final int STOP_CLAMPING = 14;


	/** 
	 * all plattfom moduls
	 * parameter:-
	 */
	public static final int STOP_MODUL = 16;


// constructor
	
  public UVServerCommand(boolean deb)
  {
  debug=deb;
  
  // Assigns a reference, so this instance shares the UV_Commands array rather than holding its own
  // copy.
  thecom=UV_Commands.thecom;

  
  }
  
/**
 * convert string pair to value pair
 * 
 * @param s - key-pair which is seperated
 * @return - value pair: lower-case key and value
 */
public String[] getKey(String s)
  {
  String[] out=new String[2];

  String tmp;
  
  // Trimming before indexOf keeps surrounding blanks out of both the key and the value.
  s=s.trim();
  // tmp keeps the original case: only the key is lowercased and the value keeps its case. For
  // example " Plate=Test " gives {"plate","Test"}.
  tmp=s;
  s=s.toLowerCase();
  int i=s.indexOf('=');



  // Works on the trimmed text only; a later '=' stays part of the value, so "a=b=c" gives
  // {"a","b=c"}.
  if (i>0)
    {
    out[0]=s.substring(0,i);
    String val=tmp.substring(i+1,tmp.length());
    out[1]=val;
    }
   else if (i==0) // no key, value only
    {
    // A leading '=' gives a null key, and assignKeyValues never matches a null key.
    out[0]=null;
    out[1]=tmp.substring(1,tmp.length());
    }
   else
     {
     // A line without '=' becomes a bare key with a null value, which is enough for SINGLEVALUE_K
     // keys.
     out[0]=s;
     }


  return out;
  }

 private void debug(String in)
      {
      if (debug)
          {
          System.out.println("ServerCommand."+in);
          }
      }
 /**
  * Changes the pair in place: if the key does not start with "id", a bare key ({"x",null}) becomes
  * its own id and any value is dropped. An "id..." key keeps its value.
  */
 private String getIdFromPair(String[] pair)
     {
     if (!pair[0].startsWith("id"))
             {
             if (pair[1]==null) // first one
               {
               pair[1]=pair[0];
               }
            else
               {
               pair[1]=null;
               }
             }
         debug("getIdFromPair() id="+pair[1]);

  return pair[1];
     }
 
 
private Object getValue(String in,String type)
 {
  
// Null or empty text returns null, so the slot for that key stays null.
if (in!=null && in.length()>0)
  {  
// The tests run in order integer, double, boolean, array; any other type returns the raw string.
if (type.startsWith(INT_K))
	{	
	return new Integer(Converter.getInt(in,0));
  	}
   else if (type.startsWith(DOUBLE_K))
	{	
	return new Double(Converter.getDouble(in,0.0));
  	}
   else if (type.startsWith(BOOL_K))
   	{
   	return Converter.checkState(in);
   	}
   else if (type.startsWith(DARRAY_K))
            {
            // Array values are comma separated, so "1.5,2,3" becomes {1.5,2.0,3.0}.
            String[] svs=ReadText.getSeparatedValues(in,',');
            double[] res=new double[svs.length];
            for(int n=0;n<svs.length;n++)
                {
                res[n]=Converter.getDouble(svs[n],0.0);
                }
            return res;
            }

   else
	{
  	return in;
	}
  }	

return null;
 }
 
  
/**
 * assign key values to class and order
 *
 * @param res - results
 * @param key - key-value-type pair
 * @return - object with values which must cased to suitable type
 */
private Object[] assignKeyValues(String[] res, String[][] key)
    {
    // Starts reading at the first line.
    return assignKeyValues(res, key, 0);
    }

/**
 * assign key values to class and order
 *
 * @param res - results
 * @param key - key-value-type pair
 * @param index - start index in results
 * @return - object with values which must cased to suitable type
 */
private Object[] assignKeyValues(String[] res, String[][] key, int index)
    {
    int n, m;
    // Slot m of the result belongs to key[m]. A key that never appears leaves its slot null.
    Object[] o=new Object[key.length];

    String[] pair=new String[2];

// traverse command arrays

	

for (n=index;n<res.length && res[n]!=null && !res[n].startsWith("End");n++)
    {
                    // The enclosing loop stops at the first null line or at a line starting with
                    // "End" (case-sensitive on the raw text), so lines after the trailer are never
                    // read.
                    pair=getKey(res[n]);
                    for (m=0;m<key.length;m++)
                        {
                        // The key from getKey is lowercased while table names such as "BUILD" are
                        // not, so the case-insensitive compare is needed. A repeated key
                        // overwrites the earlier value.
                        if (pair[0]!=null && pair[0].equalsIgnoreCase(key[m][0]))
                                {
				try
				{
                                // Type strings in column 1 are read only when the name matches, so
                                // a table row whose name is null is skipped.
                                if (key[m][1].startsWith(SINGLEVALUE_K))
                                    {
                                    o[m]=true;
                                    }
                                else
                                    {
                                    o[m]=getValue(pair[1], key[m][1]);
                                    }
				}
				catch(NullPointerException npe)
				  {
				  // A NullPointerException during conversion leaves this slot null instead of
				  // ending the parse.
				  o[m]=null;
                                  }
                                }
                        }
    }
	
		
return o;	
    }

/**
 * gets connected Versions 
 *
 * @param a - input array
 *        - returns the following
 *            0 - version
 *            1 - os
 *            2 - grapholas
 *            3 - init
 *            4 - BUILD
 *            5 - REVISION
 *            6 - plateVersion
 *            7 - product
 *
 */
public Object[] checkStsVersion(String[] a)
    {
    // create key pairs
    String[][] key=new String[8][2];
    // Example: {"version=2.1","BUILD=42","End"} gives o[0]="2.1" and o[4]=Integer 42, with every
    // other slot null.
    key[0][0]="version";key[0][1]=STRING_K;
    key[1][0]="os";key[1][1]=STRING_K;
    key[2][0]="grapholas";key[2][1]=STRING_K;
    
    // init and BUILD are converted to Integer; the other six fields stay strings.
    key[3][0]="init";key[3][1]=INT_K;
    key[4][0]="BUILD";key[4][1]=INT_K;
    key[5][0]="REVISION";key[5][1]=STRING_K;
    key[6][0]="plateVersion";key[6][1]=STRING_K;
    key[7][0]="product";key[7][1]=STRING_K;
    
    	
    return assignKeyValues(a,key);
    }




public Object[] checkStsIPLIST(String[] a)
    {
    // create key pairs
    String[][] key=new String[4][2];
    key[0][0]="ip";key[0][1]=STRING_K;
    key[1][0]="cliver";key[1][1]=STRING_K;
    key[2][0]="evmask";key[2][1]=STRING_K;
    // self is converted through Converter.checkState because its type is BOOL_K.
    key[3][0]="self";key[3][1]=BOOL_K;

    return assignKeyValues(a,key);
    }


public Object[] checkSTSPlate(String[] a)
    {
    // create key pairs
    String[][] key=new String[1][2];
    // The result has one slot, which holds the plate state as an Integer.
    key[0][0]="state";key[0][1]=INT_K;        
    	
    return assignKeyValues(a,key);
    }


/**
 *  plate=Test
 *  esttime=1048
 *  length=1800
 */
public Object[] checkStsJobtime(String[] a)
    {
    // create key pairs
    String[][] key=new String[3][2];
    // Per the example above, "esttime=1048" gives o[1]=Integer 1048.
    key[0][0]="plate";key[0][1]=STRING_K;
    key[1][0]="esttime";key[1][1]=INT_K;
    key[2][0]="length";key[2][1]=INT_K;
    
    return assignKeyValues(a,key);
    }
    
public Object[] checkStsMError(String[] a)
    {
    // create key pairs
    String[][] key=new String[2][2];
    key[0][0]="errStr";key[0][1]=STRING_K;
    key[1][0]="errId";key[1][1]=INT_K;
        
    	
    return assignKeyValues(a,key);
    }
    	
    public Object[] checkStsPHState(String[] a)
        {
        // create key pairs
        String[][] key=new String[1][2];
        key[0][0]="state";key[0][1]=STRING_K;
                
            
        return assignKeyValues(a,key);
        }
        

    public Object[] checkStsAddPlate(String[] a)
        {
        // create key pairs
        String[][] key=new String[3][2];
        
        key[0][0]="name";key[0][1]=STRING_K;
        // uvb_t and uvb_e are parsed as Double values.
        key[1][0]="uvb_t";key[1][1]=DOUBLE_K;
        key[2][0]="uvb_e";key[2][1]=DOUBLE_K;

        return assignKeyValues(a,key);
        }
        
    
    public Object[] checkStsUvParameter(String[] a)
        {
        // create key pairs
        String[][] key=new String[3][2];
        
        key[0][0]="plate";key[0][1]=STRING_K;
        key[1][0]="uvtime";key[1][1]=DOUBLE_K;
        key[2][0]="uvpower";key[2][1]=DOUBLE_K;

        return assignKeyValues(a,key);
        }

    public Object[] checkStsEvent(String[] a)
        {
        // create key pairs
        String[][] key=new String[2][2];
        
        key[0][0]="name";key[0][1]=STRING_K;
        // The enabled slot holds the Converter.checkState result for its text.
        key[1][0]="enabled";key[1][1]=BOOL_K;
        

        return assignKeyValues(a,key);
        }    
        
    public Object[] checkSTSMaint(String[] a)
        {
        // create key pairs
        String[][] key=new String[10][2];
        
        // All ten maintenance fields come back as Integer, in this table order.
        key[0][0]="SYSTEM_PRZALERT";key[0][1]=INT_K;
        key[1][0]="SYSTEM_PRZWARN";key[1][1]=INT_K;
        key[2][0]="SYSTEM_MAXCOUNTER";key[2][1]=INT_K;
        key[3][0]="SYSTEM_MAXINTERVAL";key[3][1]=INT_K;
        key[4][0]="SYSTEM_COUNTER";key[4][1]=INT_K;
        key[5][0]="SYSTEM_INTERVAL";key[5][1]=INT_K;
        key[6][0]="SYSTEM_LEVEL";key[6][1]=INT_K;
        key[7][0]="UV_PRZALERT";key[7][1]=INT_K;
        key[8][0]="UV_PRZWARN";key[8][1]=INT_K;
        key[9][0]="SYSTEM_ACTVAL";key[9][1]=INT_K;

        return assignKeyValues(a,key);
        }    


        
      public Object[] checkStsGlobal(String[] a)
          {
          // create key pairs
          String[][] key=new String[10][2];
        
          // Key names come from UV_Commands.gloNames by index; slot 5 stays a string, slot 6 is an
          // Integer and the rest are Double. The order of these assignments does not matter
          // because each writes its own row.
          key[0][0]=UV_Commands.gloNames[0];key[0][1]=DOUBLE_K;
          key[1][0]=UV_Commands.gloNames[1];key[1][1]=DOUBLE_K;
          key[2][0]=UV_Commands.gloNames[2];key[2][1]=DOUBLE_K;
          key[3][0]=UV_Commands.gloNames[3];key[3][1]=DOUBLE_K;
          key[4][0]=UV_Commands.gloNames[4];key[4][1]=DOUBLE_K;
         
          key[6][0]=UV_Commands.gloNames[6];key[6][1]=INT_K;
          
          key[5][0]=UV_Commands.gloNames[5];key[5][1]=STRING_K;

          key[7][0]=UV_Commands.gloNames[7];key[7][1]=DOUBLE_K;
          key[8][0]=UV_Commands.gloNames[8];key[8][1]=DOUBLE_K;
          key[9][0]=UV_Commands.gloNames[9];key[9][1]=DOUBLE_K;
          
          
          return assignKeyValues(a,key);
          }  
          
            public Object[] checkStsState(String[] a)
                {
                // create key pairs
                String[][] key=new String[3][2];
                
                // The table has three rows but only row 0 has a name. equalsIgnoreCase(null) is
                // false, so slots 1 and 2 always come back null.
                key[0][0]="STATE";key[0][1]=STRING_K;
                

                return assignKeyValues(a,key);
                }
                
                public Object[] checkStsExpose(String[] a)
                    {
                    // create key pairs
                    String[][] key=new String[3][2];
                    
                    // ON, TIME and TRAY all come back as Integer values.
                    key[0][0]="ON";key[0][1]=INT_K;
                    key[1][0]="TIME";key[1][1]=INT_K;
                    key[2][0]="TRAY";key[2][1]=INT_K;

                    return assignKeyValues(a,key);
                    }
                    
                    public Object[] checkStsMEvent(String[] a)
                        {
                        // create key pairs
                        String[][] key=new String[5][2];
                        
                        key[0][0]="TYPE";key[0][1]=STRING_K;
                        key[1][0]="INFO";key[1][1]=STRING_K;
                        key[2][0]="EVENT";key[2][1]=INT_K;
                        key[3][0]="ERROR";key[3][1]=INT_K;
                        key[4][0]="NAN";key[4][1]=STRING_K;
                        
                        
                       // Runs the normal key match first; slot 4 then gets replaced below.
                       Object[] o= assignKeyValues(a,key);
                       String r="";
                       // Unlike assignKeyValues, this join goes over every entry, including those
                       // after an "End" line.
                       for(int n=0;n<a.length;n++)
                           {
                           r+=a[n];
                           if (n<a.length-1)
                               {
                               r+=";";
                               }
                           }
                       
                        // Slot 4 holds all input lines joined by ";", so {"TYPE=x","EVENT=3"}
                        // gives "TYPE=x;EVENT=3".
                        o[4]=r;

                        return o;                        
                        }
                                

/**
 * get string of text from error code
 *        
 * @param code -  error code
 * @return string with error text
 */
  public String translateCode(int code) 
    {
    // The negative check runs before the TIMEOUT and CLOSED comparisons, so any negative code
    // returns "".
    if (code<0) return "";
    String wert=null;
    if (code==ReadServer.TIMEOUT) return "TIMEOUT";
    if (code==ReadServer.CLOSED) return "CLOSED";
            
    // Only codes in [BUVD_CMDS_VMIN, BUVD_CMDS_VMAX) index thecom; others return a readable
    // "Unknown Command code=N".
    if (code>=UV_Commands.BUVD_CMDS_VMAX||code<UV_Commands.BUVD_CMDS_VMIN) wert="Unknown Command code="+code;
    else wert=thecom[code][0];
    return wert;
    }

    public int getCode(String code)
        {
        // The reverse of translateCode: special names first, then a linear, case-sensitive scan
        // over the same index range.
        if (code.equals("TIMEOUT")) return ReadServer.TIMEOUT;
        if (code.equals("CLOSED")) return ReadServer.CLOSED;
        for (int n=UV_Commands.BUVD_CMDS_VMIN;n<UV_Commands.BUVD_CMDS_VMAX;n++) {
            if (code.equals(thecom[n][0])) {
                return n;
            }
        }
        // A name that is not found returns 0.
        return 0;
        }
        
      public String translateExitCode(int code, String[] text)
      {
      // Each case returns text[code+40]: EXIT_ILLEGAL 1 reads text[41] and EXIT_OUTPUT 12 reads
      // text[52], so text needs at least 53 entries. EXIT_SUCCESS and any unlisted code return
      // null.
      switch(code)
          {
          case EXIT_ILLEGAL: return text[41];
          case  EXIT_INCOMPLETE: return text[43];
          case EXIT_WRITE: return text[44];
          case  EXIT_READ: return text[45];
          case EXIT_FILE: return text[46];
          case EXIT_MEMORY: return text[47];
          case EXIT_FILTER: return text[48];
          case EXIT_BREAK: return text[49];
          case EXIT_SCANNER: return text[51];
          case EXIT_OUTPUT: return text[52];
          default: return null; 
          } 
    }
        
}
