/*
 * Command-line tool that edits the _BSL_MISC tag and several CAD-related tags in the header of a
 * .len file. main turns the flags into a mode and calls writeTag once. writeTag loads the header
 * with LenHead, changes its tag list, and writes all tags back. Only one operation runs per call;
 * anything else prints usage.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.BSLMiscObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;

import java.util.Vector;

public class MiscTag
	{
	public MiscTag()
		{
		}
	
	public static void main(String[] args)
		{
		String path = null;
		String file = null;
		String unique = null;
		boolean ok = false;
		boolean delete = false;
		boolean info = false;
		boolean deleteCad = false;
		
		for(int n = 0; n < args.length; n++)
			{
			if(args[n].startsWith("-i"))
				{
				// -i takes path and file together and is accepted only if longer than one
				// character and recognised by isLenFile; otherwise usage is printed.
				String t = args[n].substring(2, args[n].length()).trim();
				if(t != null && t.length() > 1)
					{
					path = Converter.getPath(t);
					file = Converter.getFileName(t);
					ok = GetSystemPath.isLenFile(file);
					}
				}
			else if(args[n].startsWith("-u"))
				{
				String t = args[n].substring(2, args[n].length());
				if(t != null && t.length() > 0)
					unique = t;
				}
			else if(args[n].startsWith("-d"))
				delete = true;
			else if(args[n].startsWith("-c"))
				deleteCad = true;
			else if(args[n].startsWith("-t"))
				info = true;
			}
		
		if(ok)
			{
			int mode=0;
			// Flags are checked in this order, so -d wins over -c, -c over -t, and -t over -u when
			// several are given.
			if(delete)
				{
				mode = 1;
				if(!writeTag(path, file, unique, mode)) 
					{
					writeLog("Not possible to complete action on file:"+path+file+" uniqueID="+unique+" delete="+delete+" info="+info);
					doUsage();
					}
				}
			else if(deleteCad)
				{
				mode = 3;
				if(!writeTag(path, file, unique, mode)) 
					{
					writeLog("Not possible to complete action on file:"+path+file+" uniqueID="+unique+" delete="+delete+" info="+info);
					doUsage();
					}
				}
			else if(info)
				{
				mode = 2;
				if(!writeTag(path, file, unique, mode))
					{
					writeLog("Not possible to complete action on file:"+path+file+" uniqueID="+unique+" delete="+delete+" info="+info);
					doUsage();
					}
				}	
			else if(unique != null)
				{
				if(!writeTag(path, file, unique, mode))
					{
					writeLog("Not possible to complete action on file:"+path+file+" uniqueID="+unique+" delete="+delete+" info="+info);
					doUsage();
					}
				}
			else doUsage();
			}
		else doUsage();
		}

	private static void doUsage()
		{
		writeLog("Usage:");
		writeLog("MiscTag -iFILEPATH -op");
		writeLog("op can be this:");
		writeLog("-u\"Some Text to be the unique ID\"");
		writeLog("-d \t\t\t\t;delete the BSLMISC tag");
		writeLog("-c \t\t\t\t;delete the BSL_CAD tags");
		writeLog("-t \t\t\t\t;show the content of the BSLMISC tag");
		writeLog("You can do only one of those operations at a time !");
		}
	
	private static void writeLog(String msg)
		{
		System.out.println(msg);
		}
	
	// mode: 0 = write unique id, 1 = delete misc tag, 2 = show misc tag, 3 = delete CAD tags
	public static boolean writeTag(String path, String file, String unique, int mode)
		{		
		LenHead lh = new LenHead(path,file,null,1);
		if(lh.getError())
			{
			writeLog("MiscTag Can not read headder from:"+path+file);
			return false;
			}
		
		BSLMiscObject bmo = new BSLMiscObject();

		int index = lh.getIndexByName("_BSL_MISC");
		// In modes 0, 1 and 2, an existing misc tag is parsed so its old uniqueId can be logged;
		// mode 3 skips that step.
		if(index>=0 && mode!=3)
			{
			LenTag lt = lh.Tags.elementAt(index);
			bmo.init(new String(lt.info));

			writeLog("Old uniqueId="+bmo.uniqueId);

			// Mode 2 returns without writing only when the tag exists; when the tag is absent,
			// control reaches writeAllTags below.
			if(mode==1)
				{
				// The tag is deleted in the file and also removed from lh.Tags, so the list that
				// writeAllTags writes back no longer holds it.
				lh.deleteTag(lh.path,lh.file,"_BSL_MISC");
				lh.Tags.removeElementAt(index);
				}
			else if(mode==2)
				return true;
			}
		else if(mode==3)
			{
			Vector<String> list = new Vector<String>();
			list.addElement("_BSL_CAD_");
			list.addElement("_BSL_STAGGER");
			list.addElement("_BSL_GSTAGGER");
			list.addElement("_BSL_SOGSTAGGER");
			list.addElement("_BSL_STAGGEREDCUT");
			list.addElement("_BSL_FREEINFO");
			
			for(int n=0;n<list.size();n++)
					{
					// The index is looked up again for each name, so removals earlier in the loop
					// cannot shift it.
					index = lh.getIndexByName(list.elementAt(n));
					if(index>=0)
						{
						lh.deleteTag(lh.path,lh.file,list.elementAt(n));
						lh.Tags.removeElementAt(index);
						}
					}
			}
		
		// unique is written only in mode 0; the other modes ignore it, and it may be null there.
		bmo.uniqueId=unique;
		if(mode==0)
			lh.writeMiscInfo(bmo);
		
		// The result of writing the header back is the success value; mode 0, mode 1, mode 3 and
		// mode 2 without a tag all reach this line.
		return lh.writeAllTags(lh.path,lh.file);
		}
	}
