/*
 * A command-line tool that renames one tag in the header of a file. main reads the options -i (the
 * file path, split into directory and name), -t (the old tag name) and -n (the new name). It goes
 * on only if the file passes GetSystemPath.isLenFile and both names were given. modifyTag loads
 * the header with LenHead, renames the matching LenTag, moves it to the end of the tag list,
 * deletes the old tag from the file and writes every tag back. Any failure prints a message and
 * the usage text.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;

public class RenameTag {

public static void main(String argv[])
{
   String path=null;
   String file=null;
   String tagname=null;
   String newName=null;
   boolean ok=false;

   for(int n=0;n<argv.length;n++)
   {
      if(argv[n].startsWith("-i"))
      {
         // Option values follow the flag with no space, as in "-i" followed directly by the path;
         // only this value is trimmed, and it needs at least two characters.
         String t=argv[n].substring(2,argv[n].length()).trim();
         if(t!=null&&t.length()>1)
         {
            path=Converter.getPath(t);
            file=Converter.getFileName(t);
            ok=GetSystemPath.isLenFile(file);
         }
      }

      else if(argv[n].startsWith("-t"))
      {
         // A later -t or -n overwrites an earlier one; their values are not trimmed.
         tagname=argv[n].substring(2,argv[n].length());
      }
      else if(argv[n].startsWith("-n"))
      {
         newName=argv[n].substring(2,argv[n].length());
      }
   }
   // The file check and both names are all required; if any one is missing, only the usage text is
   // printed.
   ok&=((tagname!=null)&&(newName!=null));
   if(ok)
   {
      if(!modifyTag(path,file,tagname,newName))
      {
         writeLog("Not possible to complete action on file:"+path+file);
         doUsage();
      }
   }
   else
   {
      doUsage();
   }

}

private static void doUsage()
{
   writeLog("Usage:");
   writeLog("RenameTag -iFILEPATH -op");
   writeLog("op can be this:");
   writeLog("-n \t\t\t\t;the new tag-name");
   writeLog("-t \t\t\t\t;the tag-name to change");
}

private static void writeLog(String i)
{
   System.out.println(i);
}

public static boolean modifyTag(String path,String file,String tagname,String newName)
{
   LenHead lh=new LenHead(path,file,null,1);
   if(lh.getError())
   {
      writeLog("RenameTag Can not read headder from:"+path+file);
   }
   else
   {
      LenTag lt=lh.getByName(tagname);
      if(lt!=null)
      {
         // The renamed tag is moved to the end of the Tags vector; if no index is found, the order
         // is left as it is.
         int idx=lh.getIndexByName(tagname);
         lt.name=newName;
         if(idx>=0)
         {
            lh.Tags.removeElementAt(idx);
            lh.Tags.addElement(lt);
         }
         // writeAllTags keeps the file's other tags, so the one under the old name goes first.
         lh.deleteTag(lh.path,lh.file,tagname);
         return lh.writeAllTags(lh.path,lh.file);
      }
      else
      {
         writeLog("LenTag "+tagname+" not found!");
      }
   }
   // Reached when the header cannot be read or the tag is not found; main then logs the file and
   // prints the usage text.
   return false;
}

}
