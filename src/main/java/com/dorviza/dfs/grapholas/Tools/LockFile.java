package com.dorviza.dfs.grapholas.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LockFile
{
   /**
    * Checks whether a lockfile exists for the given port.
    *
    * @param path
    * @param host
    * @param port
    * @param log : This one shall be null, if it has not been started.
    * @return true if the lockfile belongs to the port or cannot be read
    */
    public static boolean readlock(String path,String host, int port,LogFile log)
    {
       String res0,res1;
       int q,ii;
       int p=-1;
       File fdes;

       // Path and host are joined without a separator, so path must end with one.
       fdes=new File(path+host);

       if(!fdes.exists())
       {
          return false;
       }
       else
       {
          BufferedReader br;
          try
          {
             br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
          }
          catch (FileNotFoundException e)
          {
             if(log!=null)
               log.writeLog("There is a lockfile, but I can not access it. Exception "+e);
             return true;
          }

          try
          {
            res0=br.readLine();
            br.close();
            if(res0==null)
            {
               if(log!=null)
                  log.writeLog("There is a lockfile, but it is empty !");
               return true;
            }
            q=res0.indexOf('=');
            if(q<0)
            {
               if(log!=null)
                  log.writeLog("There is a lockfile, but it has no vaild entry !");
               return true;
            }
            ii=res0.length();
            res1=res0.substring(q+1,ii);
            res0=res0.substring(0,q);
            if(res0.equals("Port"))
            {
               p=Integer.parseInt(res1);
            }
          }
          catch (IOException e)
          {
              if(log!=null)
                log.writeLog("Cannot read the lockfile : "+e);
             return true;
          }
          if(p==port)
          {
             return true;
          }
          else
          {
             //  it is not me !
             return false;
          }
       }
    }

   /**
    * Deletes the lockfile if it belongs to the given port; renames it if it cannot be deleted.
    *
    * @param path
    * @param host
    * @param port
    * @return true if the lockfile belonged to the port
    */
   public static boolean deletelock(String path,String host,int port)
   {
      if(readlock(path,host,port,null))
      {
         File fd=null;
         fd=new File(path+host);

         // Also runs for unreadable lock files, since readlock reports those as true. If deleting
         // fails the file is renamed with "old" appended, and true is returned whether or not the
         // rename succeeds.
         if(!fd.delete())
         {
            File nf=new File(path+host+"old");
            fd.renameTo(nf);
         }
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Overwrites any existing lock. The "Port=" line must stay first for readlock; the other lines
    * are only comments.
    */
   public static boolean savelock(String path,String host,int port)
   {
      SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
      long millis = new java.util.Date().getTime();
      String wert = datef.format(new java.util.Date(millis));

      File fd = new File(path + host);

      try
      {
         // PrintWriter reports no write errors by exception, so false comes only from failing to
         // open the file.
         PrintWriter prs = new PrintWriter(new FileOutputStream(fd));

         prs.println("Port=" + port);

         prs.println("# This file is generated automatically. ");
         prs.println("# Date : " + wert);
         prs.println("# It tells other copies of a locked  class, that this is already");
         prs.println("# running. ");
         prs.println();
         prs.println("# If there is no instance of the locked  process running anymore and this file is");
         prs.println("# still there, feel free to delete it and enable so to run again.");
         prs.close();

         return true;
      }
      catch (IOException e)
      {
         return false;
      }
   }
}
