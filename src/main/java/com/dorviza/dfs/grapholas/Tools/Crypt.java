package com.dorviza.dfs.grapholas.Tools;

/*
 * Utility class to encrypt / decrypt arrays of bytes
 * This version is based on an exclusive OR operation with the key
 * derived from the password. It is not a secure method and should
 * not be used for valuable data.
 */
public class Crypt
{
	private byte[] password=null;

	public Crypt(String pass)
	{try {
	      password 	= pass.getBytes();
	      }
	 catch (Exception ex) {password=null;}
	}
	
	public byte[] encrypt(byte rawData[]) 
	{byte[] result=null;
	byte[] key = null;
	 if(password==null || password.length==0) return result;
	 if(rawData==null) return result;
	 int length = rawData.length;
	 if (length<=0) return result; 
	 key = getKey(length);	
	 result = crypt(rawData,key);
	 return result;
	 }
	public byte[] decrypt(byte[] rawData)
	{return encrypt(rawData);
	}
	private byte[] crypt(byte in[],byte[] key)
	{byte[] result = new byte[in.length];
	 int n=0;
	
	 for(n=0;n<in.length;n++) 
		 {
		  result[n] = (byte)(in[n] ^ key[n]);
		 }
	 return result;
	}
	
	public byte[] getKey(int length)
	{byte[] key= new byte[length];
	 int n=0;
    
	 for(n=0;n<length;n++) key[n] = password[password.length-n%password.length-1];

	 return key;
	}
	
    public static void main(String args[])
    {
    	String text = "Demo text, just as an example of what can be done";
    	String pass = "This is a password";
 
    	 try { //If error, then defaults are used
		 if (args[0]!=null) text = args[0];
	     if (args[1]!=null) pass = args[1];
    	    } catch (ArrayIndexOutOfBoundsException e){}

    	 try {
    	      byte[] rawData = text.getBytes();
    	      Crypt cr = new Crypt(pass);
    	      System.out.println("Text to encrypt= "+text);
    	      System.out.println("Password= "+pass);
    	    
    	      byte[] encr = cr.encrypt(rawData);
    	      System.out.println("Encrypted:"+new String(encr));
    	      byte[] decr = cr.decrypt(encr);
    	      System.out.println("Decrypted:"+new String(decr));
    	     } catch (ArrayIndexOutOfBoundsException e)
    	            {System.out.println("Usage: Crypt data password");}
    	
    } //main
    
    /**
    * Converts a string to a byte array
    **/
    public byte[] getArray(String text)
    {char[] chars = text.toCharArray();
     byte[] bytes = new byte[chars.length];
     int n;
     for(n=0;n<chars.length;n++)
    	 bytes[n] = (byte)chars[n];
    return bytes;
    }
 
    /**
    * Returns true if the 2 arrays are identical
    **/
    public boolean compare(byte[] first,byte[] second)
    {boolean ok=true;
    if (first.length != second.length) return false;

    for(int n=0;n<first.length;n++)
    if (first[n]!= second[n]) {System.out.println("Error char at"+n);
    	                       ok=false;
    	                       break;
    	}
    return ok;
    }
} //class Crypt
