/*
 * Builds a _BSL_RIPINFO0 tag for one file from the line-count data in its _BSL_XMP tag and saves
 * all tags back. convert loads the tags through LenHead. It leaves the file alone when a RIPINFO0
 * tag already exists and lcinfo is non-empty. Otherwise, if an XMP tag was found, it calls
 * readXMPTag, formats lcinfo as text and hands the new tag to writeInfo, which places it in
 * lh.Tags before writeAllTags stores them. main passes the first command-line argument, or null
 * when there is none.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LineCount;

import java.util.Vector;

public class XMPToRipInfo
{

    public XMPToRipInfo(){};

	/**
	 * Puts rip into lh.Tags in place of the last tag named _BSL_RIPINFO0 (case ignored), or
	 * appends it when there is none, creating the vector if Tags is null. Returns false only when
	 * an exception is thrown; nothing is written to disk here.
	 */
	public static boolean writeInfo(LenHead lh,LenTag rip) {

		try {
			int existingIndex = -1;
			if (lh.Tags != null) {
				for (int n = 0; n < lh.Tags.size(); n++) {
					LenTag lt = lh.Tags.elementAt(n);
					if (lt.name.equalsIgnoreCase("_BSL_RIPINFO0"))
						existingIndex = n;
				}

			} else {
				lh.Tags = new Vector<LenTag>();
			}
			LenTag glt = lh.getLenTag();
			if (existingIndex >= 0) {
				glt = lh.Tags.elementAt(existingIndex);
				glt = rip;
				lh.Tags.setElementAt(glt, existingIndex);
			} else {
				glt = rip;
				lh.Tags.addElement(glt);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}
	
	public static void debugPrint(byte[] b) {
		debugPrint(new String(b));
	}
	/**
	 * Prints s in 80-character lines between two rule lines; e.g. 170 characters print as lines of
	 * 80, 80 and 10.
	 */
	public static void debugPrint(String s) {
		System.out.println("------------------------------------------------");
		int len = 80;
		while (s.length() > 80) {
			String tmp = s.substring(0, len);
			s = s.substring(len, s.length());
			System.out.println(tmp);
		}
		System.out.println(s);
		System.out.println("------------------------------------------------");
	}

	/**
	 * Returns false only for a null file; a load error, a missing XMP tag or a failed save still
	 * returns true.
	 */
	static public boolean convert(String file) {
		if (file != null) {
			String dir = Converter.getPath(file);
			String name = Converter.getFileName(file);
			
			LenHead lh = new LenHead(dir,name,null,1);
			boolean hasScreenInfo = false;
			LenTag xmp = null;
			if (!lh.getError()) {
				for (int n = 0; n < lh.Tags.size(); n++) {
					LenTag lt = lh.Tags.elementAt(n);
					String lcase = lt.name.toLowerCase();
					if (lcase.equalsIgnoreCase("_BSL_XMP")) {
						xmp = lh.Tags.elementAt(n);
		                System.out.println("3rd last char="+xmp.info[xmp.size - 3]);
		                System.out.println("snd last char="+xmp.info[xmp.size - 2]);
		                System.out.println("last char="+xmp.info[xmp.size - 1]);
					} else {
						if (lcase.equalsIgnoreCase("_BSL_RIPINFO0")) {
							if (lh.lcinfo != null && lh.lcinfo.size() > 0) {
								hasScreenInfo = true;
							}
						}	
					}
				}
			}
	        if (hasScreenInfo) {
	        	System.out.println("Has ScreenInfo, do not change !");
	        } else {
	        	if (xmp != null) {
	        		lh.readXMPTag(xmp);
	        		LenTag rip = lh.getLenTag();
	        		rip.name = "_BSL_RIPINFO0";
		    		String info = "";
	        		// Each entry becomes "LC=<lc> A=<angle> S=C COV=0.2 AREA=<area>", with entries
	        		// joined by one space and none after the last.
	        		for (int n = 0; n < lh.lcinfo.size(); n++) {
	        			LineCount tmp = (LineCount)lh.lcinfo.elementAt(n);
	        			info += "LC="+tmp.lc;
	        			info += " A="+tmp.angle;
	        			info += " S=C";
	        			info += " COV=0.2 AREA="+tmp.area;
	        			if (n < lh.lcinfo.size() - 1) {
	        				info += " ";
	        			}
	        		}
	        		rip.size = info.length();
	        		rip.info = info.getBytes();
	        		if (XMPToRipInfo.writeInfo(lh, rip) == true) {
		                if (!lh.writeAllTags(lh.path,lh.file)) {
		                	System.out.println("Save() Not possible to store the tags !");         	
		                }
	        			
	        		} else {
	                	System.out.println("Not possible to create ScreenInfo Tag!");        			
	        		}
	        	}
	        }
		} else {
			return false;
		}
		return true;
	}
	
	static public void main(String[] args)
	{
		String file = null;
		try {
			if (args[0] != null) {
				file = args[0];
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		XMPToRipInfo.convert(file);
	}
}
