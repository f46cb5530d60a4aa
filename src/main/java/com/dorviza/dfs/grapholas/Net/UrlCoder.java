package com.dorviza.dfs.grapholas.Net;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

public class UrlCoder 
{
 public UrlCoder()
 {
 }

 public String urlEncode ( String prot, String path)
 {
  return urlEncode ( prot, "", 0, path );
 }

  public String urlEncode ( String prot, String host, int port, String path)
 {
  String out = null;
  try
  {
   out = prot + "://"; 
   out += host;
   if ( port > 0 )
   {
    out += (":" + port + "/");
   }
   else
   {
    out += "/";
   }
   String drive = getDrive ( path );
   if ( drive != null )
   {
    // Drops the whole drive prefix, such as "d|".
    int index = path.indexOf(drive);
    if ( index >= 0 )
    {
     path = path.substring(index+drive.length(), path.length());
     if ( path.startsWith ("/"))
     {
      path = path.substring(1,path.length());
     }
    }
   }
   if ( drive != null ) 
   {
    out += ( drive + "/" );
   }
   
   out += myEncode( path.startsWith ("/") ? path.substring(1) : path );
  }
  catch ( Exception ex)
  {
   // Any exception, such as a null path, makes the result null.
   out = null; 
  }
  return out;
 }
 
  public String urlDecode ( String u )
 {
  String out = null;
  try
  {
   URL url = new URL(u); // initialize with encoded url
   String prot = url.getProtocol(); // get the protocol from url; may be ftp or file
   String host = url.getHost();
   int port = url.getPort();
   String path = url.getPath(); // get the encoded path
   out = prot + ":";
   if ( host.length() > 0 )  out += ( "//" + host );
   // getPort() returns -1 when the URL has no port.
   if ( port >= 0 ) out += ( ":" + port );
   out += "/";
   out += ( myDecode( path ));
  }
  catch ( Exception ex)
  {
   out = null; 
  }
  return out;
 }


/**
 * Describes the protocol correct base name. This means the drive name will be
 * used as return subdirectory and slashes are used instead of | char because
 * url downloads don't accept it
 * @param path with drivename to analyze
 * @return String the protocol correct download directory name without host
 */
 
 public String toUrlForm(String path)
 {
  // return a form that is allowed in url building
   String tmp = path.replace ( ':', '|');
   // Example on Windows: "d:\files\x" becomes "d|/files/x". Where the separator is already '/',
   // this changes nothing.
   tmp = tmp.replace ( File.separatorChar, '/' );
   return tmp;
 }
 
 public String myEncode ( String in )
 {
  // The path must not start with '/'. A leading separator stops the split, and the whole string is
  // encoded with its slashes as %2F.
  String[]res = getSeparatedValues ( in, '/' );
  String out = "";
  for ( int n = 0; n < res.length; n++ )
  {
   res[n] = doEncode(res[n]);
   out += res[n];
   if ( n < res.length -1) out +="/";
  }
  return out;
 }
 
 
 public String myDecode ( String in )
 {
  if ( in.startsWith ( "/" )) // handle / in filenames right
  {
   in = in.substring ( 1,in.length());
  }
  String[]res = getSeparatedValues ( in, '/' );
  String out = "";
  for ( int n = 0; n < res.length; n++ )
  {
   res[n] = doDecode(res[n]);
   out += res[n];
   if ( n < res.length -1) out +="/";
  }
  return out;
 }


 /**
  * Encodes the Double.toString form, for example 5.0 becomes "5.0".
  */
 public String doEncode ( double in )
 {
  String wert = ""+in;
  return doEncode ( wert );
 }
 
 public String doEncode ( String in )
 {
  // URLEncoder writes spaces as '+'. A null input returns null.
  try
  {
   in = URLEncoder.encode ( in, "UTF-8" );
  }
  catch (Exception ex)
  {
   in= null;
  }
  return in;
 }
 
 public String doDecode ( String in )
 {
  try
  {
   in = URLDecoder.decode ( in, "UTF-8" );
  }
  catch (Exception ex)
  {
   in= null;
  }
  return in;
 }

/**
 * Returns the drive part up to and including the | char of the given url string
 * @param in String to extract drive name out of
 * @return String being only the drive info d| of d|/my/files/
 */

 public String getDrive ( String in )
 {
  String out = null;
  int index = in.indexOf ( "|" );
  // index>0, so a '|' in the first position is not a drive.
  if ( index>0 )
  {
   out = in.substring ( 0, index+1 );
  }
  return out;
 }

 /**
  * Gets values separated by sepchar
  * (very useful for Url compilations)
  * @param line line to analyze
  * @param sepchar character to separate between array values,
  *        can be e.g. ; when analyzing CSV lists
  * @return Array of string containing all fields separated by the separation character sepchar
  */
 
 public String[] getSeparatedValues(String line, int sepchar)
 {
  Vector res = new Vector();
 
  int index = line.indexOf(sepchar); // there is more than one value
  // Splitting stops at a separator in position 0. Example: "a//b" gives ["a","/b"]. Segments are
  // trimmed, and a trailing separator adds no empty field.
  while (index > 0) // if an index was found, simply move info to another
  // string, shorten orig
  {
   res.addElement(line.substring(0, index).trim());
   line = line.substring(index + 1, line.length());
   index = line.indexOf(sepchar);
  }
  if (line.length() > 0)
  {
   res.addElement(line.trim());
  }
  String[] t = new String[res.size()];
  res.toArray(t);
  return t;
 }
 

}
