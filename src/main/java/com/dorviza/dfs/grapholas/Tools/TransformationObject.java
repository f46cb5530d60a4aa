/*
 * Holds shift, scale, rotation, mirror and distortion values, reads them from KEY=value text and
 * writes them out as the payload of a LenTag. init first breaks the text into entries with
 * splitIntoLines, then matches each key case-insensitively. createTag writes the same eight keys.
 * clone and setTransformation are the two ways of copying, and they differ in what they carry
 * over.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.StringReader;
import java.util.Vector;

public class TransformationObject implements Cloneable
{
public double vshift;    // Vertical shift e.g. -20
public double hshift;    // Horizontal shift e.g. -30
public double vscale;    // Vertical Scale factor e.g. 0.98
public double hscale;    // Horizontal Scale factor e.g. 0.98
public int rot;      // Rotation 0.90.180.270.?
public int mirror;   // Mirror = (1,0)
public double vdistortion;// Vertical distortion = factor e.g. (0.98)
public double hdistortion;// Horizontal distortion = factor e.g. (0.98)
public String name;// The name of the transformation
public Vector acm = null;

@Override
public TransformationObject clone()throws CloneNotSupportedException
 {
  // super.clone copies fields shallowly, so without the new Vector below the copy would share acm
  // with this object and changes to one list would show in the other; the elements themselves are
  // still shared.
  TransformationObject o = (TransformationObject)super.clone();
   if(acm!=null)
   {
    o.acm = new Vector();
    for(int n=0;n<acm.size();n++)
    {
      o.acm.addElement(acm.elementAt(n));
    }
   }
  return o;
 }

/**
 * tmp is reused as the loop variable, so the original text is only read by splitIntoLines. Unknown
 * keys are skipped, and fields whose key is absent keep their previous value, so call resetObject
 * first if defaults are wanted.
 */
public void init(String tmp, float xres, float yres)
{
    String[] val;
    Vector v = splitIntoLines(tmp);
    for (int n = 0; n < v.size(); n++)
        {
        tmp = (String)v.elementAt(n);
        // indexOf > 0 needs at least one character before '=', so entries starting with '=' or
        // lacking one are ignored.
        if (tmp.indexOf('=') > 0)
            {
            val = Utils.getSeparatedValuesS(tmp, '=');
            if (val[0].equalsIgnoreCase("VSHFT"))
                {
                // The vertical shift is negated and multiplied by xres, e.g. VSHFT=20 with xres 2
                // gives -40.0.
                vshift = -1.0 * (double)Converter.getInt(val[1], 0) * xres;
                }
            else if (val[0].equalsIgnoreCase("HSHFT"))
                {
                // Unlike VSHFT, this divides by yres, e.g. HSHFT=30 with yres 2 gives -15.0.
                hshift = -1.0 * (double)Converter.getInt(val[1], 0) / yres;
                }
            else if (val[0].equalsIgnoreCase("VSCAL"))
                {
                vscale = Converter.getDouble(val[1], 1.0);
                }
            else if (val[0].equalsIgnoreCase("HSCAL"))
                {
                hscale = Converter.getDouble(val[1], 1.0);
                }
            else if (val[0].equalsIgnoreCase("VDIST"))
                {
                vdistortion = Converter.getDouble(val[1], 1.0);
                }
            else if (val[0].equalsIgnoreCase("HDIST"))
                {
                hdistortion = Converter.getDouble(val[1], 1.0);
                }
            else if (val[0].equalsIgnoreCase("ROT"))
                {
                rot = Converter.getInt(val[1], 0);
                }
            else if (val[0].equalsIgnoreCase("MIRROR"))
                {
                mirror = Converter.getInt(val[1], 0);
                }
            }
        }
}

/**
 * Sets shift to 0, scale and distortion to 1, mirror to 0 and rot to 90; name and acm are left
 * unchanged.
 */
public void resetObject()
{
vshift=0.00;
hshift=0.00;
vscale=1.00;
hscale=1.00;
vdistortion=1.00;
hdistortion=1.00;
rot=90;
mirror=0;
}

/**
 * Fills the given tag in place and returns it. info holds the eight KEY=value lines and size their
 * character count. Each char is narrowed to a byte, which keeps the ASCII produced by number
 * formatting intact.
 */
public LenTag createTag(LenTag lt)
{
    String res = "";
    res += "VSHFT=" + vshift + "\n";
    res += "HSHFT=" + hshift + "\n";
    res += "VSCAL=" + vscale + "\n";
    res += "HSCAL=" + hscale + "\n";
    res += "VDIST=" + vdistortion + "\n";
    res += "HDIST=" + hdistortion + "\n";
    res += "ROT=" + rot + "\n";
    res += "MIRROR=" + mirror + "\n";
    lt.name = "_BSL_TRANSFORMATION";
    lt.size = res.length();
    char[] c = res.toCharArray();
    lt.info = new byte[c.length];
    for (int n = 0; n < c.length; n++)
        {
        lt.info[n] = (byte)c[n];
        }
    return lt;
}

/**
 * A line containing '=' is further split on spaces, so several pairs on one line become separate
 * entries, e.g. "ROT=90 MIRROR=1" yields two; lines without '=' are kept whole.
 */
public Vector splitIntoLines(String in)
{
    StringReader sr = new StringReader(in);
    Vector raw = new Utils().readTextFile(sr, false);
    Vector res = new Vector();
    for (int n = 0; n < raw.size(); n++)
        {
        String tmp = (String)raw.elementAt(n);
        int index = tmp.indexOf('=');
        if (index >= 0)
            {
            String[] r = Utils.getSeparatedValuesS(tmp, ' ');
            for (int i = 0; i < r.length; i++)
                {
                res.addElement(r[i]);
                }
            }
        else
            res.addElement(tmp);
        }
    return res;
}

/**
 * Copies only the eight numeric fields; name and acm of this object stay as they were.
 */
public void setTransformation(TransformationObject t)
{
this.vshift = t.vshift;
this.hshift = t.hshift;
this.vscale = t.vscale;
this.hscale = t.hscale;
this.rot    = t.rot;
this.mirror = t.mirror;
this.vdistortion = t.vdistortion;
this.hdistortion = t.hdistortion;
}
@Override
public String toString()
{
 String res="";
 res  ="shift="+vshift+", "+hshift+
     " Scale="+vscale+", "+hscale+
     " rot="+rot+" mirror="+mirror+
     " distortion="+vdistortion+", "+hdistortion;
 return res;

 }
}
