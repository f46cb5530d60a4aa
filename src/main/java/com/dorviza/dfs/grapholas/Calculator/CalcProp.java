/*
 * Loads calculator settings from a "key=value" text file named calc.def, kept in a given home
 * directory or else the working directory, and writes them back. The constructor parses the file,
 * grouping the keys after each "name" key into one vector per block in res. It also sets seam,
 * unit, language and flag fields and fills the plate list. setValues must be called afterwards to
 * push the first three blocks into the calculator's sE, sP and sR objects and the seam fields into
 * sT. SaveProperties writes the calculator's current state in the same layout, so the next start
 * reads it back.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class CalcProp {
	String Home;
	String User;
	String Separator;
	String PropFile;
	String PropPath;
	int language = 1;
	boolean energy = true;
	boolean seam = true;
	/**
	 * One Vector per "name" block, in file order, laid out as finalizeName builds it; stays null
	 * when the file could not be read.
	 */
	Vector res;
	int seamEncoder;
	int seamMinRes;
	int seamMaxRes;
	double seamCirc;
	String unit = "mm";
	/**
	 * Created on the first addPlate; names are matched case-insensitively and saved as
	 * "plate=name=value" lines.
	 */
	Vector plates;
	GNTCalculator ep;
	
/**
 * Erweiterte Property Klasse
 * Die Eigenschaften werden in einer Datei gespeichert, die entweder im Home Verzeichnis
 * liegt oder im Root Verzeichnis der Anwendung.
 * 
 * @param eps controlling Object 
 * @param hom Home Directory (if needed), else it should be null
 * @param usr the current user name
 * @param sep the Separator character to use (! or java.io.File.separator)
 */
	public CalcProp(GNTCalculator eps,String hom, String usr, String sep) {
		  int n;
		  Home = hom;
		  User = usr;
		  Separator = sep;
		  ep = eps;
		  PropFile= "calc.def";
		  String result[][];
		  // The separator is appended only when a home directory is given, so a null home reads
		  // calc.def from the working directory.
		  if (Home == null)
		    PropPath = "";
		 else 
		    PropPath = Home + File.separator;
		 result = new String[1024][2];
		 System.out.println("Try to read property file :"+PropPath+PropFile);
		 
		 String[] txt = new String[4];
		 txt[0] = "Read Properties at:";
		 txt[1] = PropPath+PropFile;
		 
		  // read the property file, fall back to defaults if nothing was read
		  
		  if ((n = readProps(result,PropPath, PropFile, "=")) <= 0) {
			  System.out.println("Can not read property file :"+PropPath+PropFile+". Properties set to Default !");
			  Pdefault();
			  return;
		  }
		  // The accumulators below are not reset between blocks, so a block that omits rpm
		  // inherits the rpm of the block before it.
		  String lastName = null;
		  seamCirc = 400;
		  seamEncoder = 360000;
		  seamMinRes  = 1700;
		  seamMaxRes  = 2800;
		  seamCirc = 400;
		  
		  double circ = 0;
		  double pow = 0;
		  double spec = 0;
		  double rpm = 0;
		  int    dpi = 0;
		  int    noOfBeams = 2;
		  // now from result do from the Properties the task
		  res = new Vector();
		
		  for(int i=0;i<n;i++) {
			  try {
				  String key = result[i][0];
				  String val = result[i][1]; 
				  // A "name" key closes the current block. For name=A, circumference=1069, name=B,
				  // A's vector is stored when B is reached, and B then collects the following
				  // keys.
				  if (key.equalsIgnoreCase("name")) {
					  // the previous entry is finished
					  if (lastName != null)
						  res.addElement(finalizeName(lastName, circ, pow, spec, rpm, dpi,noOfBeams));
					  lastName = val;
				  }
				  else if (key.equalsIgnoreCase("unit")) {
					  unit = val;
				  }	  else if (key.equalsIgnoreCase("dpi")) {
					  dpi = Converter.getInt (val,2100);
				  }	  else if (key.equalsIgnoreCase("noOfBeams")) {
					  noOfBeams = Converter.getInt (val,2);
				  }
				  else if (key.equalsIgnoreCase("seam_encoder")) {
					  seamEncoder = Converter.getInt (val,360000);
				  }
				  else if (key.equalsIgnoreCase("seam_minRes")) {
					  seamMinRes = Converter.getInt (val,1700);
				  }
				  else if (key.equalsIgnoreCase("seam_maxRes")) {
					  seamMaxRes = Converter.getInt (val, 2600);
				  }
				  else if (key.equalsIgnoreCase("language")) {
					  language = Converter.getInt(val, 1);
				  }
				  else if (key.equalsIgnoreCase("circumference")) {
					  circ = Converter.getDouble(val, 1069);
				  }
				  else if (key.equalsIgnoreCase("power")) {
					  pow =  Converter.getDouble(val, 26);
				  }
				  else if (key.equalsIgnoreCase("rpm")) {
					  rpm = Converter.getDouble(val, 2000);
				  }
				  else if (key.equalsIgnoreCase("specEnergy")) {
					  spec = Converter.getDouble(val, 2000);
				  }
				  else if (key.equalsIgnoreCase("Seam_circ")) {
					  seamCirc = Converter.getDouble(val, 400);
				  }
				  else if (key.equalsIgnoreCase("energy")) {
					  energy = Converter.checkState(val);
				  }
				  else if (key.equalsIgnoreCase("seam")) {
					  seam = Converter.checkState(val);
				  }
				  else if (key.equalsIgnoreCase("plate")) {
					  digestPlate(val);
				  }
			  }
			  catch (NumberFormatException e) {
		    		System.out.println ("Properties.loadProp() Exception"+e+" was catched !");
			  }
		  }
		  // The last block has no later "name" key to close it, so it is flushed here.
		  if (lastName != null)
			  res.addElement(finalizeName(lastName, circ, pow, spec, rpm,dpi,noOfBeams));
		  
	} // end constructor
	/**
	 * This method assigns the Name of the plate and the parameters from 
	 * the content. The hierarchy of each Vector is
	 * idx0 = name 
	 * idx1 = circumference (double)
	 * idx2 = specific energy (double)
	 * idx3 = rpm (double)
	 * idx4 = power (double)
	 * idx5 = dpi (int)
	 * idx6 = number of beams (int)
	 * @param eps the calculator receiving the values
	 */
	public void setValues(GNTCalculator eps) {
		// Relies on the constructor having filled res; with no readable file this returns without
		// touching eps.
		setDefaults(res,eps);
	} // end setValues
	

	/**
	 * Fills result with [key, value] rows and returns the row count. The value runs from after the
	 * first separator to the next tab, else to the next '#', else to the line end: "rpm=2000\t#x"
	 * gives ("rpm", "2000").
	 */
	private  int readProps(String[][] result,String PropPath, String PropFile, String sep) {
		 
		  File fdes = new File(PropPath + PropFile);
		  if(!fdes.exists()){
		    System.out.println("Can not Load properties, File does not exist !");		    
		    return 0;
		  }
		  BufferedReader br;
		  InputStreamReader isr;
		  try { 
			  boolean utf = true;
			  isr = getInputStream( fdes, utf);
		    br = new BufferedReader(isr);
		  }
		  catch (Exception e) {
			  System.out.println("Exception "+e);
			  return 0;
		  }
		  int index = 0;
		  try
		  {
		    String res0; 
		    while((res0 = br.readLine()) != null){
		      // Lines starting with '#' are comments, and lines without the separator are ignored.
		      if(res0.startsWith("#")) 
		    	  continue;
		        int q = res0.indexOf(sep);
		        if( q < 0) continue;
		        int ii = res0.indexOf('\t', q+1);
		        if (ii <= 0) ii = res0.indexOf('#', q+1);
		        if (ii <= 0) ii = res0.length();
		        String res1 = res0.substring(q+1,ii);
		        // The key is not trimmed, so "rpm = 2000" yields the key "rpm " with a trailing
		        // space, which matches no key in the constructor.
		        res0 = res0.substring(0,q);
		        result[index][0] = res0;
		        result[index++][1] = res1;
		    }
		    br.close();
		  } 
		  catch (IOException e)
		  {
		    System.out.println("readProps(): "+e);
		    return 0;
		  }
		  finally {
		    // Also closes the reader when an IOException ends the loop; closing a BufferedReader a
		    // second time has no effect.
		    try { br.close(); } catch (IOException e) {}
		  }
		  
		return index;
	} // end readProps
	
	/**
	 * Returns null on any failure; readProps then fails when building the BufferedReader and
	 * returns 0.
	 */
	public static InputStreamReader  getInputStream(File fdes, boolean utf) {
		  InputStreamReader isr = null;
   	  try {
   		  int type = Utils.identifyCharset(utf?"UTF-8":"ASCII");
       		isr = Utils.getStreamReader(new FileInputStream(fdes), type, false);
   		  
   	  }
   		catch(Exception ex) {
   			System.out.println("getInputStream() Exception");
   			ex.printStackTrace();
   		}
 return isr;
	}//end getInputStream

	
	
	
	/**
	 * This method decodes the plate definitions and stores it in Vector plates
	 * @param in the input String should be 
	 *        4711=1.3
	 */
	private void digestPlate(String in) {
		String key;
		double spec;
		String val;
		
		// n <= 0 rejects both a missing "=" and an empty plate name.
		int n = in.indexOf("=");
		if (n <= 0) return;
		 key = in.substring(0, n);
		 val = in.substring(n+1, in.length());
		 spec = Converter.getDouble(val, 3.2);
		 addPlate(key,spec);

	} // end digestPlate
	
	public void removePlate(String key) {
		// Does nothing when no plate has that name.
		int n = getPlateIndex(key);
		if (n >= 0)
			plates.removeElementAt(n);
	}
	
	
	public void addPlate(String key, double value) {
		if (plates == null)
			plates = new Vector();
		int n = getPlateIndex(key);
		Plate p = new Plate();
		p.name = key;
		p.specificEnergy = value;
		// An existing name is replaced in place, so the plate keeps its position in the saved
		// order.
		if (n > -1) {
			plates.setElementAt(p, n);
		}
		else
			plates.addElement(p);
	}
	
	/**
	 * Linear, case-insensitive scan that returns the first match or -1.
	 */
	public int getPlateIndex(String key) {
		if (plates == null) return -1;
		for(int n=0;n<plates.size();n++) {
			Plate p = (Plate) plates.elementAt(n);
			if (p.name.equalsIgnoreCase(key)) {
				return n;
			}
		}
		return -1;
		
	} // end getPlateIndex
	
	/**
	 * The vector order (circ, spec, rpm, pow) differs from the parameter order; assignValues reads
	 * by these indices.
	 */
	private Vector finalizeName(String name, double circ, double pow, double spec, double rpm, int dpi, int noBeams) {
		Vector v = new Vector();
		 v.addElement(name);
		 v.addElement( new Double(circ));
		 v.addElement(new Double(spec));
		 v.addElement( new Double(rpm));
		 v.addElement(new Double(pow));
		 v.addElement(new Integer(dpi));
		 v.addElement(new Integer(noBeams));
		 return v;
	}
	
	
	/**
	 * The first three blocks go to sE, sP and sR in file order. With fewer than three, elementAt
	 * throws inside the try and sT is left unchanged.
	 */
	public void setDefaults(Vector v, GNTCalculator eps) {
		if (v==null || v.size()<=0) return;
		try {
			Vector el = (Vector) v.elementAt(0);
			assignValues(el,eps.sE);
			el = (Vector) v.elementAt(1);
			assignValues(el,eps.sP);
			el = (Vector) v.elementAt(2);
			assignValues(el,eps.sR);
			eps.sT.circumference = seamCirc;
			eps.sT.encoder = seamEncoder;
			eps.sT.minRes = seamMinRes;
			eps.sT.maxRes = seamMaxRes;
			eps.sT.setValues();
			
		}
		catch(Exception e) {
			System.out.println("Catched:");
			e.printStackTrace();
		}
		return;
	} // end setDefaults
	
	
	/**
	 * Element 0, the name, is not used; the casts expect the types finalizeName stored.
	 */
	private void assignValues(Vector v, CalcSpecEnergy cs) {
		 cs.circumference = ((Double) v.elementAt(1)).doubleValue();
		 cs.specEnergy = ((Double) v.elementAt(2)).doubleValue();
		 cs.rpm = ((Double) v.elementAt(3)).doubleValue();
		 cs.power = ((Double) v.elementAt(4)).doubleValue();
		 cs.dpi = ((Integer) v.elementAt(5)).intValue();
		 cs.noOfBeams = ((Integer) v.elementAt(6)).intValue();
	}


	public void Pdefault (){
}
/**
 * Returns null on failure. With utf false, the writer uses the platform's default encoding.
 */
public static PrintWriter getPrintWriter(File fdes, boolean utf) {
	  PrintWriter prs = null;
 	  try {
 		  if(utf) {
 			 OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fdes),utf?"UTF-8":"ASCII");
	           prs = new PrintWriter(out);
 		  }
 		  else {
 			  prs = new PrintWriter(new FileOutputStream(fdes));
 		  }
 	  }
 		catch(Exception ex) {
 	   	       ex.printStackTrace();
 		}
  return prs;
}//end getPrintWriter


/**
 * Renames the existing file to ".bak" first; a failed rename is only logged and writing goes
 * ahead. A null writer or any other exception makes it return false.
 */
public boolean SaveProperties(GNTCalculator eps) {
	  String pathfile;
	  if (Home == null)
		  pathfile = PropFile;
	  else
		  pathfile = PropPath+File.separator+PropFile;
      System.out.println("Try to write property file :"+pathfile);
	  File fdes = new File(pathfile);
	  File old = new File(pathfile+".bak");
	  boolean b=false;
	  if(!(b = fdes.renameTo(old)))
	    System.out.println("CalcProp.SaveProperties() Cannot rename the property file ! "+old.getName());
	  System.out.println("CalcProp.SaveProperties() now write the new Property file:"+fdes.getName());
	  String[]txt = new String[4];
	  txt[0] = "Write Properties at:";
	  txt[1] = pathfile;
	 
	  try {
		 boolean utf = true;
		 PrintWriter prs = getPrintWriter( fdes, utf);
	     prs.println("# All rights reserved ! ");
	     prs.println("# Changes to this File by authorised Personal only !");
	     prs.println("# File was generated by user "+User);
	     prs.println("# ----------- Gui Properties:");
	     // Each block starts with its name line, because on reading a "name" key starts a block.
	     // The names are taken from text[3] to text[5], matching the order sE, sP, sR that
	     // setDefaults uses.
	     if(eps.sE != null) {
	    	 prs.println("name="+eps.text[3]);
	    	 prs.println("Circumference="+eps.sE.circumference);
	    	 prs.println("specEnergy="+eps.sE.specEnergy);
	    	 prs.println("rpm="+eps.sE.rpm);
	    	 prs.println("power="+eps.sE.power);
	    	 prs.println("dpi="+eps.sE.dpi);
	    	 prs.println("noOfBeams="+eps.sE.noOfBeams);
	     }
	     if(eps.sP != null) {
	    	 prs.println("name="+eps.text[4]);
	    	 prs.println("Circumference="+eps.sP.circumference);
	    	 prs.println("specEnergy="+eps.sP.specEnergy);
	    	 prs.println("rpm="+eps.sP.rpm);
	    	 prs.println("power="+eps.sP.power);
	    	 prs.println("dpi="+eps.sP.dpi);
	    	 prs.println("noOfBeams="+eps.sP.noOfBeams);
	     }
	     if(eps.sR != null) {
	    	 prs.println("name="+eps.text[5]);
	    	 prs.println("Circumference="+eps.sR.circumference);
	    	 prs.println("specEnergy="+eps.sR.specEnergy);
	    	 prs.println("rpm="+eps.sR.rpm);
	    	 prs.println("power="+eps.sR.power);
	    	 prs.println("dpi="+eps.sR.dpi);
	    	 prs.println("noOfBeams="+eps.sR.noOfBeams);
	     }
	     if(eps.sT != null) {
	    	 prs.println("seam_circ="+eps.sT.circumference);
	    	 prs.println("seam_encoder="+eps.sT.encoder);
	    	 prs.println("seam_minRes="+eps.sT.minRes);
	    	 prs.println("seam_maxRes="+eps.sT.maxRes);
	     }
	     prs.println("unit="+ unit);
	     prs.println("language="+language);
	     prs.println("energy="+energy);
	     prs.println("seam="+seam);
	     if (plates != null) {
	    	 for(int n=0;n<plates.size();n++) {
	    		 Plate p = (Plate) plates.elementAt(n);
	    		 // digestPlate splits this at its second "=", so the name and value survive a save
	    		 // and reload.
	    		 prs.println("plate="+p.name+"="+p.specificEnergy);
	    	 } // end for
	     }
	     prs.close();
	       }
	 catch (Exception e) {
		 System.out.println("SaveProperties: "+e);
	     return false;
	 }
	  return true;
}// end SaveProperties()

	/**
	 * One plate entry: a name and the specific energy parsed by digestPlate, 3.2 being the default
	 * value passed to getDouble.
	 */
	class Plate {
	  String name;	
	  double specificEnergy;

	}
}
