/*
 * A text input model for line counts written as lc:angle entries separated by commas or
 * semicolons. setValue parses the text through checkValue, which builds the LineCount array lpis
 * and a normalized display string sdisp. The stored value becomes that normalized text, not the
 * raw input. getLinecountDisplay formats LineCount arrays back into the same text form.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

public class LinecountInputModel extends TextInputModel {
	
	public EnvironmentObject evo;
	
	public LineCount[] lpis;

	/** holds the display */
	public String sdisp;
	
	public LinecountInputModel(EnvironmentObject evo, Object val, String latext){
		this(evo, val, latext, null);
	}
	
	public LinecountInputModel(EnvironmentObject evo, Object val, String latext, String unitText){
		super(val, latext, unitText);
		this.evo=evo;
	}
	
	public Object getValue() {
      return super.getValue();
    } 

   /**
    * A value that is not a String is rejected with IllegalArgumentException before any parsing.
    */
   public void setValue(Object v) throws IllegalArgumentException{
	   String in;
	   try{
			in=(String)v;
		}catch(Exception ex){throw new IllegalArgumentException();}
		
		if (checkValue(in)) throw new IllegalArgumentException();
		else{val=sdisp;
			fireStateChanged();
		}   
	}

	/** returns true if the input contains a linecount <= 0 */
	public boolean checkValue(String v)
	{ 
		String []tl;
		// Semicolons are accepted as separators by turning them into commas before the split.
		sdisp=v.replace(';', ',');
		tl=ReadText.getSeparatedValues(sdisp,(int)',');
		lpis=getLinecount(tl);
		sdisp=getLinecountDisplay(lpis);//display to write it out corrected to panel
		for (int n=0; n<lpis.length;n++)
		{
			if (lpis[n].lc<=0) return true;
		}
		return false;
	}
	
	public String toString(){
		return (String)val;
	}
	
	public String getLinecountDisplay(LineCount[] v)
	{
		String sdisp="";
		Vector unique=new Vector();
		if (v==null) return sdisp;
		for (int n=0; n<v.length;n++)
		{
			// Duplicates are found by line count alone, so 150:45 and 150:30 keep only the first.
			// An angle is written only when it is 0 or more.
			if (!containsLinecount(unique, v[n])) unique.addElement(v[n]);
		}
		for (int n=0; n<unique.size();n++)
		{
			LineCount lc=(LineCount)unique.elementAt(n);
			sdisp+=Converter.formatDouble(lc.lc, evo.def.Displaydigits, 1);
			if (lc.angle>=0.0)
				sdisp+=":"+Converter.formatDouble(lc.angle,evo.def.Displaydigits, -1);
			if (n<unique.size()-1) sdisp+=",";
		}
		return sdisp;
	}
	
	
	private boolean containsLinecount(Vector v, LineCount item)
	{
		for (int n=0;n<v.size();n++)
		{
			LineCount lc=(LineCount)v.elementAt(n);
			if (lc.lc==item.lc) return true;
		}
		return false;
	}
	
	public LineCount[] getLinecount(String []v)
	{
		LenHead lh=new LenHead();
		String []pair;
		Vector unique=new Vector();
		for (int n=0; n<v.length;n++)
		{
			LineCount lc=lh.getNewLineCount();
			pair=ReadText.getKey(v[n], (int)':');
			
			// An entry without a colon is taken whole as the line count. Every entry gets an area
			// of 1000.0.
			if (pair==null){pair=new String[2];pair[0]=v[n];}
			if (pair[0]!=null) lc.lc=Converter.getDouble(pair[0], 0.0);
			if (pair[1]!=null) lc.angle=Converter.getDouble(pair[1], 0.0);
			lc.area=1000.0;
			if (!containsLinecount(unique, lc)) unique.addElement(lc);
		}

		LineCount[] lpis=new LineCount[unique.size()];
		for(int n=0; n<unique.size(); n++) lpis[n]=(LineCount)unique.elementAt(n);
		return lpis;
	}
}
