/*
 * Holds the file name and width of one stripe. combine places the stripes side by side with bitblt
 * into acme_stripe.len under path, returning that name, or null when cscj reports "!".
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.util.Vector;

public class StripeInfo
{
  String file;
  double w;
  public StripeInfo(String file,double w)
  {
    this.file=file;
    this.w=w;
  }
  

  public static String combine(Vector<StripeInfo> in, String path,String jobname)
  {
    String command="bitblt ";
    String param="";
    double xpos=0.0;
    for(int n=0;n<in.size();n++)
    {
      StripeInfo s=in.elementAt(n);
      param=param+"offset="+xpos+":0.0 "+path+s.file+" ";
      // Offsets accumulate from the widths, so widths 100 and 250 put the stripes at x=0.0 and
      // x=100.0.
      xpos+=s.w;
    }
    String ext=".len";
    String name="acme_stripe"+ext;
    param=param+" == "+path+name;
    String rt=new NilsC(null).cscj(command, param);
    System.out.println(" rt="+rt);
    if (rt.startsWith("!"))
    {
      System.out.println("Error generating debug file !");
      name=null;
    }      
    return name;
  }
  
  
}
