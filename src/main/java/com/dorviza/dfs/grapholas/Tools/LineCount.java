/*
 * Holds one ruling entry as public mutable fields and converts it to and from a space-separated
 * key=value string. getString writes the five keys that getLineCount matches case-insensitively:
 * linecount, angle, dotshape, area and cov. toString writes only the first three of them.
 */
package com.dorviza.dfs.grapholas.Tools;

public class LineCount implements Cloneable
{
   /* Standard values */
   public double lc ;
   public double angle=-1.0;
   public String dotshape="C"; 
   public String fdotshape="";
   public double area=0.0;
   public double cov=0.0;
   public boolean ena=true;
   public int count=0;
   public int misc=0;


   public LineCount()
   {
      angle=-1.0;
      dotshape="C";
      fdotshape="";
      // The constructor sets area to 1.0, overriding the 0.0 field initializer; the other
      // assignments repeat their initializers.
      area=1.0;
   }

   public boolean isHDFlexo()
   {
      String t=dotshape.toLowerCase();
      // The test is a case-insensitive substring match, so "HD", "xhd" and "C_Hd" all count.
      return t.indexOf("hd")>=0;
   }

   public String getString()
   {
      String r="";
      r+="Linecount="+lc+" ";
      r+="angle="    +angle+" ";
      r+="dotshape=" +dotshape+" ";
      r+="area="     +area+" ";
      r+="cov="      +cov;
      return r;
   }

   public static LineCount getLineCount(String s)
   {
      LineCount l=new LineCount();
      String[] p=ReadText.getSeparatedValues(s,' ');
      // A null or empty token list yields null rather than a default object. Tokens without '='
      // and unknown keys are skipped, so those fields keep their defaults.
      if(p!=null && p.length>0)
      {
         for(int n=0;n<p.length;n++)
         {
            String[] kv=ReadText.getSeparatedValues(p[n],'=');
            if(kv!=null && kv.length>1)
            {
               if(kv[0].equalsIgnoreCase("linecount"))
               {
                  l.lc=Converter.getDouble(kv[1],1.0);
               }
               else if(kv[0].equalsIgnoreCase("angle"))
               {
                  l.angle=Converter.getDouble(kv[1],1.0);
               }
               else if(kv[0].equalsIgnoreCase("dotshape"))
               {
                  l.dotshape=kv[1];
               }
               else if(kv[0].equalsIgnoreCase("area"))
               {
                  l.area=Converter.getDouble(kv[1],1.0);
               }
               else if(kv[0].equalsIgnoreCase("cov"))
               {
                  l.cov=Converter.getDouble(kv[1],0.0);
               }
            }
         }
      }
      else
      {
         l=null;
      }
      return l;
   }

   public String toString()
   {
      String r="";

      r="Linecount="+lc;
      r+=" angle="+angle;
      r+=" dotshape="+dotshape;
      return r;
   }
   /**
    * Object.clone makes a shallow field copy. Every field is a primitive or an immutable String,
    * so the copy shares no mutable state.
    */
   public LineCount clone() throws CloneNotSupportedException
   {
      return (LineCount)super.clone();
   }
}
