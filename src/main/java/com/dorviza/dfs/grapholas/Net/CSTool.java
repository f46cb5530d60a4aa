/*
 * Splits a byte stream that arrives in arbitrary chunks into LF-terminated lines. Each chunk is
 * stripped of carriage returns, and complete lines are returned without their LF. Any trailing
 * partial line is kept in readBuffer and prefixed to the next chunk, so chunks must be passed in
 * stream order.
 */
package com.dorviza.dfs.grapholas.Net;

import java.util.Vector;

public class CSTool
{
    private byte[] readBuffer = null;
	public CSTool()
    {
	}

    /**
     * Example: with a and b buffered and the chunk c, CR, LF, d, e, filtering leaves c, LF, d, e.
     * The LF at index 1 yields the line abc, and d, e stay buffered. A chunk without any LF only
     * extends the buffer and gives an empty Vector.
     */
    public Vector digestBuffer( byte[] buffer, int len )
    {
       buffer=filterBuffer( buffer,len );
       len = buffer.length;

        int eol=len;
        eol=isEndOfLine( buffer );

        Vector bufs = new Vector();

        if (eol < 0)
        {
           readBuffer = addBuffers( buffer, len );
        }
        else
        {
          byte[] tmp=null;

          // split off every complete line; the remainder stays buffered
          while( (eol=isEndOfLine( buffer ))>-1)
          {
             readBuffer = addBuffers( buffer, eol );
             bufs.addElement( readBuffer);
             // Cleared so the next line does not get this line's bytes prepended.
             readBuffer=null;
             eol++;
             int diff = len -eol;
             if( diff>0 )
             {
                tmp = new byte[diff];
                System.arraycopy(buffer,eol,tmp, 0, diff );
                len=diff;
                buffer=tmp;
             }
             else buffer=null;
          }
          readBuffer = buffer;
        }
        return bufs;
    }

    /**
     * Joins the buffered bytes and the first len bytes of buffer into a new array; readBuffer is
     * not cleared here.
     */
    public byte[] addBuffers( byte[] buffer, int len )
    {
        byte[] bf;
        if( readBuffer!=null )
        {
            int newlen = readBuffer.length + len;
            bf = new byte[newlen];
            System.arraycopy( readBuffer, 0, bf, 0, readBuffer.length );
            System.arraycopy( buffer, 0, bf, readBuffer.length, len );
        }
        else
        {
            bf = new byte[len];
            System.arraycopy( buffer, 0, bf, 0, len );
        }
        return bf;
    }


 	private int isEndOfLine(byte[] b)
 	{
 		int n =-1;

 		if(b == null) return n;

 		try
           {
 			  n = isCharByte(b,b.length,(byte)0x0a);
 		   } catch (Exception ex) { return n; };

           return n;
    }

 	private int isCharByte(byte[] b,int len, byte bt) throws Exception {
 	 int n = -1;

 	  for (int i=0;i<len;i++)
 	   {
 		 byte tmp = b[i];
 		 if(tmp == bt) {
 		  return i;
 		  }
 	 }
 	 return n;
 	}


	/**
	 * Removes one CR per pass by copying the bytes around it into an array one shorter; for
	 * example a, CR, b becomes a, b. The result is a new array even when nothing is removed.
	 */
	public byte[] filterBuffer(byte[] buffer, int len) {
			byte[] tmp;
			try
           {
			 int n;
			 // strip all carriage returns
			 if(isCharByte(buffer,len,(byte)0x0d) != -1)
			 {
			  while((n = isCharByte(buffer,len,(byte)0x0d)) != -1)
			    {
				  tmp = new byte[len-1];
				  System.arraycopy(buffer,0,tmp, 0, n);
				  len=len-n-1;
					System.arraycopy(buffer,n+1,tmp,n, len);
				   buffer=tmp;
				   len = buffer.length;
               }
   		     }
			 else
             {
   			   tmp = new byte[len];
			   System.arraycopy(buffer,0,tmp, 0, len);
			   buffer = tmp;
   		     };

          } catch (Exception ex) { return null; };
		  return buffer;
    }

    public void tPrint(byte[] copy)
    {
        if(copy == null) return;

        for (int i = 0; i < copy.length; i++)
        {
            System.out.print("0x" + Integer.toHexString(copy[i]) + ", ");
        }
        System.out.println("");
    }

}
