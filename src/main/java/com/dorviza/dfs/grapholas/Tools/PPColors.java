/*
 * Keeps a user color table of names, abbreviations and RGB values, loaded from "user.col" in a
 * given home directory and written back by saveUserDatabase. The three parallel vectors are handed
 * to GetColor, which checkNames and identifyRGB use to match names or RGB values. checkNames
 * creates the per-row arrays assignedColor, colorNames and identified, so the index accessors need
 * it to run first. The file holds a header line per section followed by its entries, with lines
 * starting with '#' skipped. main and createPantoneJava form a separate path that turns a
 * name/value text file into Java source for a color table, names ordered longest first.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

public class PPColors
{
	boolean utf=true;
	/**
	 * Section headers of the database file, matched case-insensitively; the loader sends every
	 * line after one of them to that section until the next header.
	 */
	final String KEY1="[colorname]";
	final String KEY2="[abbreviation]";
	final String KEY3="[rgb]";
	/**
	 * Same values checkNames assigns to rows 0 and 1 in compare mode.
	 */
	final int COMP_COLOR1=0,   COMP_COLOR2=0x808080;
	String userDatabase;
	/**
	 * Parallel by index: entry n of each vector describes one user color, and the loader removes
	 * from all three together to keep them aligned.
	 */
	Vector own_Colors, own_rgbs, own_abbreviations;
	int [] assignedColor;
	boolean [] identified;
	String [] colorNames;
	/**
	 * Rows matched by the last checkNames call, also raised by checkNewAssigned.
	 */
	int numberOfAssignedColors=0;
	
	public PPColors(String home)
	{
		userDatabase=home+File.separator+"user.col";
		loadUserDatabase(userDatabase);
	}// end of constructor
	
	public String getDatabasename()
	{
		return userDatabase;
	}// end of method
	
	public String getColorName(int index)
	{
		return colorNames[index];
	}// end of method
	
	public void setColorName(int index, String name)
	{
		colorNames[index]=name;
	}// end of method
	
	public int getAssignedColor(int index)
	{
		return assignedColor[index];
	}// end of method
	
	public void setAssignedColor(int index, int col)
	{
		assignedColor[index]=col;
	}// end of method
	
	public Object getOwnRgbAt(int index)
	{
		return own_rgbs.elementAt(index);
	}// end of method
	
	/**
	 * Appends the RGB found for that checkNames row; keeping the three vectors aligned takes a
	 * matching addOwnColor and addOwnAbr call.
	 */
	public void addOwnRgb(int index)
	{
		own_rgbs.addElement(new Integer(assignedColor[index]));
	}// end of method
	
	public Object getOwnAbrAt(int index)
	{
		return own_abbreviations.elementAt(index);
	}// end of method
	
	public void addOwnAbr(Object o)
	{
		own_abbreviations.addElement(o);
	}// end of method
	
	public Object getOwnColorAt(int index)
	{
		return own_Colors.elementAt(index);
	}// end of method
	
	public void addOwnColor(int index)
	{
		own_Colors.addElement(colorNames[index]);
	}// end of method
	
	public int getNumberOfAssignedColors()
	{
		return numberOfAssignedColors;
	}// end of method
	
	public int [] getAssignedColors()
	{
		return assignedColor;
	}// end of method
	
	private void loadUserDatabase(String pathfile)
	{
		own_Colors=new Vector();
		own_rgbs=new Vector();
		own_abbreviations=new Vector();
		// readTextFile returns an empty vector for a missing or unreadable file, so the lists
		// simply stay empty.
		Vector content=readTextFile(pathfile);		
		if (content.size()<=0)
			return;
		// -1 means no header seen yet, so lines above the first header are ignored; lines are
		// compared untrimmed, so a header with surrounding spaces is read as an entry.
		int target=-1;
		for (int n=0; n<content.size(); n++)
		{
			String tmp=content.elementAt(n).toString();
			if (tmp.equalsIgnoreCase(KEY1)) target=0;
			else if (tmp.equalsIgnoreCase(KEY2)) target=1;
			else if (tmp.equalsIgnoreCase(KEY3)) target=2;
			else if (target>=0)
			{				
				switch (target)
				{
					case 0: own_Colors.addElement(tmp);
					break;
					case 1: own_abbreviations.addElement(tmp);
					break;
					case 2: own_rgbs.addElement(new Integer(getHexColorValue(tmp)));
					break;
					default:
					break;
				}// end of switch
			}// end of else
		}// end of for
		// removing an entry shifts the rest down, so n only advances on valid entries
		int n=0;
		while (n<own_Colors.size())
		{
			// own_rgbs is read at the same index as own_Colors, so the file needs at least as many
			// rgb lines as color names.
			int   r=((Integer) own_rgbs.elementAt(n)).intValue();
			String tmp=own_Colors.elementAt(n).toString();
			// Example: names [A, B] with rgbs [0, 0x00FF00]: at n=0 the zero value removes A and
			// its rgb, B moves to index 0 and is kept, n becomes 1 and the loop ends with one
			// entry. Since 0 marks a failed parse, pure black cannot be stored.
			if (r==0 || r>0xFFFFFF || tmp==null || tmp.length()<=0)
			{
				System.out.println("loadUserDatabase(): Illegal color entry for index ="+n+" color="+own_Colors.elementAt(n).toString()+" value=0x"+Integer.toHexString(r));
				own_rgbs.removeElementAt(n);
				own_Colors.removeElementAt(n);
				// Abbreviations may be fewer than names, so their removal is guarded.
				if (n<own_abbreviations.size())
					own_abbreviations.removeElementAt(n);
			}// end of if
			else
				n++;
		}// end of while
	}// end of method
	
	private int getHexColorValue(String tmp)
	{
		int r; 
		// Integer.decode accepts "0x" and a leading "0" for octal, so "0x1A2B3C" gives 0x1A2B3C; a
		// '#' form never arrives here because readTextFile drops such lines. Anything unparsable
		// yields 0, which the loader drops as illegal.
		try { r=Integer.decode(tmp).intValue() & 0xFFFFFF; } catch (Exception e) { r=0; }
		if (r>0xFFFFFF) return 0;
		return r;
	}// end of method
	
	public boolean checkNames(String [] cols)
	{
		return checkNames(cols, false);
	}// end of method
	
	/**
	 * With compare true only rows 0 and 1 are filled (black and mid-gray), colorNames stays all
	 * null and the result is true, so cols needs at least two entries. Otherwise each name goes to
	 * findColor with '_', and a return of 0 counts as not found.
	 */
	public boolean checkNames(String [] cols, boolean compare)
	{
		GetColor gc=new GetColor(own_Colors, own_abbreviations, own_rgbs);
		assignedColor= new int [cols.length];
		colorNames=new String[cols.length];
		identified=new boolean[cols.length];
		int rgb=0, count=0;
		if (compare)
		{
			int row=0;
			assignedColor[row]=0x000000;
			identified[row]=true;
			row=1;
			assignedColor[row]=0x808080;
			identified[row]=true; 
			numberOfAssignedColors=2;
			return true;
		}// end of if
		// Example: three names with the second unknown give identified [true, false, true], count
		// 2 and a false result; true comes only when every row matched, first visible at the last
		// row. An empty cols skips the loop, returns false and leaves numberOfAssignedColors at
		// its previous value.
		for (int row=0; row<cols.length; row++)
		{
			String name=cols[row];
			rgb=gc.findColor(name,'_',false);
			assignedColor[row]=rgb;
			colorNames[row]=gc.getResultingName();
			if (rgb!=0)
			{
				identified[row]=true;
				count++;
			}// end of if
			else
				identified[row]=false;
			numberOfAssignedColors=count;			
			if (count==cols.length)
				return true;
		}// end of for
		return false;
	}// end of method
	
	/**
	 * Returns false instead of throwing when checkNames has not run or the index is out of range;
	 * setIdentified and getRGBat swallow the same cases.
	 */
	public boolean isIdentified(int index)
	{
		boolean b=false;
		try { b=identified[index]; } catch (Exception e) { }
		return b;
	}// end of method
	
	public void setIdentified(int index, boolean b)
	{
		try { identified[index]=b; } catch (Exception e) { }
	}// end of method
	
	public int getRGBat(int index)
	{
		int b=0;
		try { b=assignedColor[index]; } catch (Exception e) { }
		return b;
	}// end of method
	
	/**
	 * Lines are tested for a '#' start after trimming but stored untrimmed; a missing file, a
	 * failure opening it through EnvironmentObject, or a read error all give an empty vector.
	 */
	public Vector readTextFile(String in)
	{
		File fdes= new File(in);
		if (!fdes.exists())  
		{
			System.out.println("readTextFile(): Can not read the file :"+in);
			return new Vector();
		}// end of if
		Vector result=new Vector();
		InputStreamReader isr;
	    BufferedReader br;
	    try
	    {
		  isr = EnvironmentObject.getInputStream(fdes,utf);
		  br = new BufferedReader(isr);
		}// end of try
		catch (Exception e)
		{
		  System.out.println("Exception "+e);
		  return new Vector();
		}// end of catch
		try
		{
		  String res0;
		  while ((res0= br.readLine())!=null)
		  {
			String res1 = res0.trim(); 
			if (!res1.startsWith("#"))
			  result.addElement(res0);
		  }// end of while
		  br.close();
		  return result;
		}// end of try
		catch (IOException e)
		{
		  System.out.println("readTextFile: "+e);
		  return new Vector();
		}// end of catch
	}// end of method
	
	/**
	 * Writes the three sections in the order the loader reads them, returning false with the
	 * exception printed on any failure.
	 */
	public boolean saveUserDatabase()
	{
		File fdes = new File(userDatabase);
		try
		{			
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,utf);
			prs.println("# User defined color database");
			prs.println("# Do not change manually !");
			prs.println(KEY1);
			int n;
			for (n=0; n<own_Colors.size(); n++)
			{
				String tmp=own_Colors.elementAt(n).toString();				
				tmp=tmp.replace('_',' ');
			    prs.println(own_Colors.elementAt(n).toString());
			}// end of for
			prs.println(KEY2);
			for (n=0; n<own_abbreviations.size(); n++)
			{
				String tmp=own_abbreviations.elementAt(n).toString();
				tmp=tmp.replace('_',' ');
				// An empty abbreviation is written as the text null, which the loader reads back
				// as that four-letter string.
				if (tmp==null || tmp.length()<=0)
					tmp="null";
				prs.println(tmp);
			}// end of for	
			prs.println(KEY3);
			for (n=0; n<own_rgbs.size(); n++)
			{
				int r=((Integer)own_rgbs.elementAt(n)).intValue()&0xFFFFFF;
				// Hex is not zero-padded: 0x00FF00 is written as "0xff00", which Integer.decode
				// reads back as the same value.
				prs.println("0x"+Integer.toHexString(r&0xFFFFFF));
			}// end of for	
			prs.close();
			return true;
		}// end of try
		catch (Exception e)
		{
			System.out.println("saveUserDatabase: "+e);
			return false;
		}//  end of catch		
	}// end of method
	
	/**
	 * Needs the arrays from checkNames; a null name from findRGBinDatabase marks the row
	 * unidentified.
	 */
	public void identifyRGB(int rgb, int index)
	{
		GetColor gc=new GetColor(own_Colors, own_abbreviations, own_rgbs);
		String color_name=gc.findRGBinDatabase(rgb);
		colorNames[index]=color_name;
		identified[index]=color_name!=null;
	}// end of method
	
	/**
	 * Example: with a count of 5 and max 5, a zero rgb leaves it at 5; any non-zero rgb leaves the
	 * count alone.
	 */
	public void checkNewAssigned(int rgb, int max) 
	{
		if (rgb==0)
		{
			numberOfAssignedColors++;
			if (numberOfAssignedColors>max) numberOfAssignedColors=max;
		}// end of if
	}// end of method
	
	/**
	 * Totals the built-in process and named colors in ColorCodes plus the user colors;
	 * getStep2Length leaves out ColorCodes.colors.
	 */
	public int getNumberOfAllKnownColors()
	{
		int l=ColorCodes.process.length+ColorCodes.colors.length;
		if (own_Colors!=null) l+=own_Colors.size();
		return l;
	}// end of method
	
	public int getStep2Length()
	{
		int l=ColorCodes.process.length;
		if (own_Colors!=null) l+=own_Colors.size();
		return l;
	}// end of method
	
	public GetColor getColorObject()
  	{
  		return new GetColor(own_Colors, own_abbreviations, own_rgbs);
  	}// end of method
  
  	/**
  	 * Reads alternating lines, a color name then its three channel values, and writes Java source
  	 * for a ColorCodes class to a fixed output path; the file needs an even number of lines, since
  	 * each step reads line n+1.
  	 */
  	private void createPantoneJava(String pathfile, PPColors ppc)
  	{
  		if (pathfile==null) return;
  		Vector content=ppc.readTextFile(pathfile);
  		String out="l:\\Grapholasnt\\tools\\ColorCodes.jc";
  		Vector names=new Vector(), codes=new Vector();
  		
  		for (int n=0; n<content.size(); n+=2) // a name line followed by a line of three color values
  		{
  			String name=content.elementAt(n).toString();
  			String tmp=content.elementAt(n+1).toString();
  			// Double spaces become commas, so "12  34  56" turns into "12,34,56" and splits into
  			// three values; a line not giving exactly three is skipped along with its name.
  			tmp=tmp.replaceAll("  ", ",");
  			String [] v=ReadText.getSeparatedValues(tmp,',');
  			if (v.length==3)
  			{
  				double [] val=new double [v.length];
  				for (int q=0; q<v.length; q++)
  					val[q]=Converter.getDouble(v[q],0);
  			  // Each channel is rounded by adding 0.5 and truncating, so 12.6 becomes 13; Color
  			  // throws IllegalArgumentException for values outside 0 to 255.
  			  Color c=new Color((int)(val[0]+0.5),(int)(val[1]+0.5),(int)(val[2]+0.5));
  			  names.addElement(name);
  			  codes.addElement(c);
  			}// end of if
  		}// end of for
  		String [] na=new String[names.size()];
  		int [] col= new int[names.size()];
  		for (int n=0; n<names.size(); n++)
  		{
  			na[n]=names.elementAt(n).toString();
  			// The mask drops the alpha byte that getRGB sets to 0xFF.
  			col[n]=((Color)codes.elementAt(n)).getRGB()&0x00FFFFFF;
  		}
  		// Sorting moves names and values together, and the output loops write na and col in that
  		// sorted order.
  		sort(na, col);
		  File fdes = new File(out);
		  try
		  {			
			  PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,utf);
			  
			  // The process arrays and both alias lists are written verbatim; only the colors and
			  // rgb arrays come from the input file.
			  prs.println("package Tools;");
			  prs.println("/**");
			  prs.println(" * This class holds the known buildin color names, alias names and rgb values in Arrays");
			  prs.println(" */");
			  prs.println("public class ColorCodes");
			  prs.println("{");
			  prs.println("public static final String[] process = new String[] {");
			  prs.println("\"cyan\", \"magenta\", \"yellow\", \"black\"");
			  prs.println("};");
			  prs.println("// rgb color values for process colors (my own definition)");
			  prs.println("public static final int[] process_rgb = new int[] {");
			  prs.println("0x008fe0, 0xdf177a, 0xfef800, 0x303030");
			  prs.println("};");
			  prs.println("// Some alias names for process colors (my own definition)");
			  prs.println("public static final String[] processAlias = new String[] {");
			  prs.println("\" c\", \"cyan\",");
			  prs.println("\" m\", \"magenta\",");
			  prs.println("\" y\", \"yellow\",");
			  prs.println("\" k\", \"black\",");
			  prs.println("\" 1\", \"cyan\",");
			  prs.println("\" 2\", \"magenta\",");
			  prs.println("\" 3\", \"yellow\",");
			  prs.println("\" 4\", \"black\"");
			  prs.println("};");
			  prs.println("// Pantone color names");
			  prs.println("public static final String[] colors = new String[] {");
			  for (int n=0; n<names.size(); n++)
			  {
				prs.print("\""+na[n]+"\"");
				if (n<names.size()-1)
					prs.println(",");
				else
				  prs.println("");
			  } // end of for
			  prs.println(" };");
			  prs.println("// Pantone rgb color values");
			  prs.println("public static final int[] rgb = new int[] {");
			  for (int n=0; n<codes.size(); n++)
			  {
				prs.print("0x"+Integer.toHexString(col[n]));
				if (n<codes.size()-1)
					prs.println(",");
				else
				  prs.println("");
			  } // end of for
			  prs.println(" };");
			  prs.println(" // some pantone alias names");
			  prs.println(" public static final String[] aliases = new String[] {");
			  prs.println("  \"Yel\",\"Yellow\",");
			  prs.println("  \"WaR\",\"warm Red\",");
			  prs.println("  \"WaR 2X\",\"Warm Red 2X\",");
			  prs.println("  \"RuR\",\"Rubine Red\",");
			  prs.println("  \"RuR 2X\",\"Rubine Red 2X\",");
			  prs.println("  \"RoR\",\"Rhodamine Red\",");
			  prs.println("  \"RoR 2X\",\"Rhodamine Red 2X\",");
			  prs.println("  \"Pur\",\"Purple\",");
			  prs.println("  \"Pur 2X\",\"Purple 2X\",");
			  prs.println("  \"Vio\",\"Violet\",");
			  prs.println("  \"Vio 2X\",\"Violet 2X\",");
			  prs.println("  \"ReB\",\"Reflex Blue\",");
			  prs.println("  \"ReB 2X\",\"Reflex Blue 2X\",");
			  prs.println("  \"PrB\",\"Process Blue\",");
			  prs.println("  \"PrC\",\"Process Cyan\",");
			  prs.println("  \"PrM\",\"Process Magenta\",");
			  prs.println("  \"PrY\",\"Process Yellow\",");
			  prs.println("  \"PrK\",\"Process Black\",");
			  prs.println("  \"PrB 2X\",\"Process Blue 2X\",");
			  prs.println("  \"Gre\",\"Green\",");
			  prs.println("  \"Gre 2X\",\"Green 2X\",");
			  prs.println("  \"Bla\",\"Black\",");
			  prs.println("  \"TrW\",\"Trans. White\",");
			  prs.println("  \"WG1\",\"Warm Gray 1\",");
			  prs.println("  \"WG2\",\"Warm Gray 2\",");
			  prs.println("  \"WG3\",\"Warm Gray 3\",");
			  prs.println("  \"WG4\",\"Warm Gray 4\",");
			  prs.println("  \"WG5\",\"Warm Gray 5\",");
			  prs.println("  \"WG6\",\"Warm Gray 6\",");
			  prs.println("  \"WG7\",\"Warm Gray 7\",");
			  prs.println("  \"WG8\",\"Warm Gray 8\",");
			  prs.println("  \"WG9\",\"Warm Gray 9\",");
			  prs.println("  \"WG10\",\"Warm Gray 10\",");
			  prs.println("  \"WG11\",\"Warm Gray 11\",");
			  prs.println("  \"CG1\",\"Cool Gray 1\",");
			  prs.println("  \"CG2\",\"Cool Gray 2\",");
			  prs.println("  \"CG3\",\"Cool Gray 3\",");
			  prs.println("  \"CG4\",\"Cool Gray 4\",");
			  prs.println("  \"CG5\",\"Cool Gray 5\",");
			  prs.println("  \"CG6\",\"Cool Gray 6\",");
			  prs.println("  \"CG7\",\"Cool Gray 7\",");
			  prs.println("  \"CG8\",\"Cool Gray 8\",");
			  prs.println("  \"CG9\",\"Cool Gray 9\",");
			  prs.println("  \"CG10\",\"Cool Gray 10\",");
			  prs.println("  \"CG11\",\"Cool Gray 11\"");
			  prs.println(" };");
			  prs.println("} // end of class");
			  prs.close();		  
		  }// end of try
		  catch (Exception e)
		  {
			System.out.println("saveUserDatabase: "+e);
  			return;
  		  }//  end of catch	
  		  System.out.println("Outfile written="+out);
 }// end of method
 
 	public void sort(String [] a, int [] b)
  	{
  		quickSort(a, b, 0, a.length - 1);
  	}

  	/**
  	 * Orders names by length, longest first: the left scan passes names longer than mid, and the
  	 * right scan passes names shorter than it. Names of equal length keep no defined order.
  	 */
  	public void quickSort(String [] a, int [] b, int lo0, int hi0)
  	{
  		int lo = lo0;
  		int hi = hi0;

  		if (hi0 > lo0)
  		{
  			// The pivot is the middle element's name, and only its length takes part in
  			// comparisons.
  			String mid = a[ (lo0 + hi0) / 2 ];
  			while (lo <= hi)
  			{
  				while ((lo < hi0) && (compare(a[ lo ], mid) > 0 ))
  				{
  					++lo;
  				}

  				while ((hi > lo0) && (compare(a[ hi ], mid) < 0 ))
  				{
  					--hi;
  				}

  				if (lo <= hi)
  				{
  					// The name and its value move at the same time, so b stays aligned with a.
  					swap(a, b, lo, hi);
  					++lo;
  					--hi;
  				}
  			}

  			if (lo0 < hi)
  				quickSort(a, b, lo0, hi);

  			if (lo < hi0)
  				quickSort(a, b, lo, hi0);
  		}
  	}

  	private int compare(String a, String b)
  	{
  	return a.length()-b.length();
  	}

  	private void swap(String [] a, int [] b, int i, int j)
  	{
  		String T = a[ i ];
  		int U=b[i];
  		a[ i ] = a[ j ];
  		b[i]=b[j];
  		a[ j ]=T;
  		b[j]=U;
  	}// end of method

 	/**
 	 * The first argument, when given, is the input file path; without it root stays null and
 	 * createPantoneJava returns at once, though the constructor still loads the user database from
 	 * the fixed home path.
 	 */
 	public static void main(String[] args) 
	 {
	   String root  = null;		
	   try
	   {
		  if (args[0] != null) root         = args[0];
	 	}
	 	catch (ArrayIndexOutOfBoundsException ex) {}
	 	PPColors ppc=new PPColors("c:\\users\\jdoe");
		ppc.createPantoneJava(root, ppc);
	 	System.exit(0);
	} // END OF MAIN 
}// end of class PPColors
