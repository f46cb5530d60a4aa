/*
 * Holds one URL and either shows it in the system's default browser through java.awt.Desktop or
 * reads it line by line over a URLConnection. The constructor and open(String) replace the stored
 * URL, and open(), readPage() and checkIfOnline() then act on it. Failures are printed and
 * reported as false or null, not thrown.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class OpenBrowser 
{
	URL url=null;

	public OpenBrowser(String u) throws MalformedURLException
	{
	    url=new URL(u);
	}// end of constructor.

	/**
	 * The new URL also becomes the one later readPage() calls use; a malformed site leaves the
	 * previous URL in place and returns false.
	 */
	public boolean open(String site)
	{
		try 
		{
			url = new URL(site);
		} 
		catch (MalformedURLException ex) 
		{			
			ex.printStackTrace();
			return false;
		}
		return open();
	}
	
	/**
	 * Returns false when the URL cannot become a URI or browse fails with an IOException; other
	 * runtime exceptions from Desktop reach the caller.
	 */
	public boolean open()
	{
		boolean ok=true;
		try
		{
		    Desktop.getDesktop().browse(url.toURI());
		}
		catch (URISyntaxException e1)
		{
		    e1.printStackTrace();
		    ok=false;
		}
	    catch (IOException e1)
	    {
	       e1.printStackTrace();
		   ok=false;
        }
	    return ok;
	}
	
	/**
	 * Counts as online when the stored URL could be opened and read to its end, even if the page
	 * is empty.
	 */
	public boolean checkIfOnline()
	{
		Vector<String> res=readPage();
		return res!=null;
	}
	
	public Vector<String> readPage()
	{
		return readPage(url);
	}
	
	public Vector<String> readPage(String addr)
	{
		String address=addr;
		URL url;
		try 
		{
			url = new URL(addr);
			address=fixAddress(addr);
			System.out.println("Utils.readPage() base address="+address+" host="+url.getHost()+" protokoll="+url.getProtocol()+" ref="+url.getRef());
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return null;
		}				
		return readPage(url);
	}
	
	public Vector<String> readPage(URL u)
    {	 
    	  BufferedReader in=null;
    	  Vector<String> pagecontent=null;
    	  try
    	  {
    		  URLConnection urc = u.openConnection();
    		  in = new BufferedReader(new InputStreamReader(urc.getInputStream()));
    		  pagecontent=new Vector<String> ();    	   
    		  String inputLine;
    		  // readLine strips line terminators, so each element is one line without its newline.
    		  while ((inputLine = in.readLine()) != null) 
    			  pagecontent.addElement(inputLine);
    	   }
    	   catch (FileNotFoundException ex)
    	   {
    	     ex.printStackTrace();
    		return null;
    	   }
    	   catch (IOException e)
    	   {
			 e.printStackTrace();
			 if (in!=null)
			 {
				 try { in.close(); } catch (IOException e2) { e2.printStackTrace(); }
			 }
			 return null;
    	    }
    	   try
    	   {
    	     if (in!=null)
    	    	 in.close();	  
    	     return pagecontent;
    	    }
    	    catch (IOException e)
    	     {
			  e.printStackTrace();
			  return null;
    		 }
    }
    
    public String fixAddress(String addr)
    {
		int z=addr.lastIndexOf("/");
		String address=addr;
		if (z>0)
			address=addr.substring(0,z);
		else
			address=addr;
		if (!address.endsWith("/"))
			address+="/";
		return address;
	}
	
}
