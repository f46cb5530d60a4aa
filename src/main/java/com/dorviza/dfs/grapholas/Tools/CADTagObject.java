/*
 * Wraps a LenTag and turns the inherited transformation values plus the free text lines in acm
 * into a tag payload. createTag writes that text, optionally encrypted with a Crypt built from the
 * key, into a LenTag. read rebuilds acm from decoded bytes.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Verwaltung eines CAD-Objektes.
 * 
 */
public class CADTagObject extends TransformationObject {
	public LenTag tag;
	public String tagname = null;

	public CADTagObject(LenTag lt) {
		tag = lt;
	
	}

	/**
	 * The bytes decode as ISO-8859-1, one char per byte. Only lines without '=' are kept in acm, so the
	 * KEY=value lines that createTag writes are skipped. Returns true if any line remains.
	 */
	public boolean read(byte[] dec) {
		acm = null;
		String tmp = new String(dec, StandardCharsets.ISO_8859_1);
		Vector v = splitIntoLines(tmp);
		return  readInfo(v);
	}

	private boolean readInfo(Vector v) {
		acm = new Vector();
		for (int n = 0; n < v.size(); n++) {
			String tmp = (String) v.elementAt(n);
			int k = tmp.indexOf('=');
			if (k < 0) {
				acm.addElement(tmp);
			}
		}
		return (acm.size() > 0) ;
	}
	
	public LenTag createTag(LenTag lt, String key){
		Crypt cr = new Crypt(key);
		String res ="";
		// One KEY=value line per inherited transformation value, followed by the acm lines.
		res+="VSHFT="+vshift+"\n";
		res+="HSHFT="+hshift+"\n";
		res+="VSCAL="+vscale+"\n";
		res+="HSCAL="+hscale+"\n";
		res+="VDIST="+vdistortion+"\n";
		res+="HDIST="+hdistortion+"\n";
		res+="ROT="+rot+"\n";
		res+="MIRROR="+mirror+"\n";
		if(acm != null && acm.size() > 0)
			for (int n = 0; n < acm.size(); n++) {
				res+= acm.elementAt(n)+"\n";
			}
		lt.name = tagname;
		// size is the character count of the plain text, taken before any encryption.
		lt.size = res.length();
		char[] c = res.toCharArray();
		byte[] data = new byte[c.length];
		for(int n=0; n < c.length; n++)
			data[n] = (byte) c[n];
		if(key != null){
			lt.info = cr.encrypt(data);
		}
		else
			lt.info = data;
		return lt;
	}
	
	public CADTagObject clone() throws CloneNotSupportedException{
		CADTagObject o =(CADTagObject)super.clone();
		if(tag != null)
			o.tag = tag.clone();
		return o;
	}

	public String toString(){
		return "shift="+vshift+", "+hshift + " Scale="+vscale+", "+hscale+" rot="+rot+" mirror="+mirror+" distortion="+vdistortion+", "+hdistortion+" acm-file-size()="+acm.size();
	}
	
	
}
