/*
 * Prints how UrlCoder encodes and decodes three sample paths, one with a drive prefix and two with
 * a host, and also holds its own static encoding helpers.
 */
package com.dorviza.dfs.grapholas.Net;

import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.net.URLEncoder;

public class urltest 
{
 public static void main ( String[] args) throws Exception
 {
  try
  {
   String prot = "file:/";
   String u = "d|/files/dame 1 \u00fc.len";
   
   UrlCoder uc = new UrlCoder();
   
   u = uc.urlEncode ( "file", "d|/files/\u00f6megatest mit .len" );
   System.out.println ("UrlCoder encoded: " + u );
   System.out.println ("UrlCoder decoded: " + uc.urlDecode(u));
   System.out.println ("---------------");



   u = uc.urlEncode ( "file", "fileserver.example", 5544, "files/test file.len" );
   System.out.println ("UrlCoder encoded: " + u );
   System.out.println ("UrlCoder decoded: " + uc.urlDecode(u));
   System.out.println ("---------------");
   
   u = uc.urlEncode ( "ftp", "fileserver.example", 0, "d/files/test file.len" );
   System.out.println ("UrlCoder encoded: " + u );
   System.out.println ("UrlCoder decoded: " + uc.urlDecode(u));
   
  }
  catch ( Exception ex )
  {
   ex.printStackTrace();
  }
 }


 public static String myEncode ( String in )
 {
  String[]res = ReadText.getSeparatedValues ( in, '/' );
  String out = "";
  for ( int n = 0; n < res.length; n++ )
  {
   System.out.print( "myEncode() res[n]=" + res[n] );
   res[n] = doEncode(res[n]);
   System.out.println( " -> " + res[n] );
   // Unlike UrlCoder.myEncode, a slash follows every part, the last one too: parts "a" and "b c"
   // give "a/b+c/".
   out += (res[n] + "/");
  }
  return out;
 }

 /**
  * If encoding fails, the input is returned unchanged rather than null.
  */
 public static String doEncode ( String in )
 {
  try
  {
   in = URLEncoder.encode ( in, "UTF-8" );
  }
  catch (Exception e)
  {
  }
  return in;
 }
 
}
