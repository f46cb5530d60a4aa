/*
 * Holds the boost parameter table of plate-parameter.ref as three lists of Boost entries, one per
 * section (defaults, by-family, by-name), and writes it back. load reads the file and read/decode
 * parse it into the lists, keeping the header and the line after each section marker, then sort
 * the lists. print and printHTML turn the same state back into text and HTML. getDefault resolves
 * the entry for a PlateElement by name, then family, then brand and job type, and the
 * save...AsElement methods use that result to add or replace entries with new power values. Each
 * delete stores one UndoObject, which doUndo replays once against the lists and the editor's row
 * selection.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.BoostEditor.PrintHtml;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class BoostEditModel
{
   /**
    * Prefix of a section marker line; decode matches it with startsWith and print writes it
    * followed by "defaults]", "by-family]" or "by-name]".
    */
   public static final String SECTION = "[%sec:";
   /**
    * Prefix of the end marker; decode stops at the first line starting with it, and print writes
    * it as "[%EOF%]".
    */
   public static final String EOF = "[%EOF";
   /**
    * Keys of the key=value lines inside an entry, matched case-insensitively by decode.
    */
   public static final String BRAND = "brand";
   public static final String JOBTYPE ="job_type";
   public static final String SINGLELENGTH = "single_pixel_length";
   public static final String SINGLEPOWER = "powerbal_singlepixel";
   public static final String GROOVELENGTH = "groove_pixel_length";
   public static final String GROOVEPOWER = "powerbal_groovepixel";
   /**
    * Set by getPath when evo.Home ends with "run"; it decides whether the profile directory is
    * tried.
    */
   boolean testinDebugger = false;
   /**
    * Single-level undo record: each delete replaces it and doUndo clears it after use.
    */
   public UndoObject uo = null;
   String file;
   /**
    * Lines that come before the first section marker, kept so print can write them back unchanged.
    */
   private Vector<String> header;
   /**
    * Set to 2 by load; doUndo copies it into the misc field of a re-added entry.
    */
   public  int firstMode;
   public int smode;
   public Vector<Boost> brand = new Vector<Boost>();
   public Vector<Boost> family = new Vector<Boost>();
   public Vector<Boost> name = new Vector<Boost>();
   /**
    * The line that directly follows each section marker, read verbatim by decode and written back
    * after the marker by print.
    */
   public String brandLine, familyLine, nameLine;
   /**
    * The brand entry named "default", found after decode; the save methods fall back to it when
    * getDefault finds nothing.
    */
   public Boost defaultForAll;
   boolean error = false;
   public static final String charset = "UTF-8";
   public EnvironmentObject evo;
   ImageIcon icon;
   public String errormessage;
   
   public BoostEditModel(EnvironmentObject evo)
   {
      this.evo = evo;
      icon = new ImageIcon( Converter.loadResourceImage( null, evo.glf.delete) );
   }
   
   /**
    * Builds the directory that file is read from and saved to, ending in a separator so the caller
    * can append file. file must already be set, which load does before any call. When the profile
    * branch runs, the profile's .par directory is used in debugger mode, and the run directory
    * replaces it if file does not exist there.
    */
   private String getPath(ProfileObject[] profile, int selProfile)
   {
      String path = evo.Home+File.separator + ".par" + File.separator;
      // profile specific lookup is switched off
      boolean yes = 0==1;
      // With yes constant false, the AND stays false for any selProfile, so the result is
      // evo.Home/.par/.
      yes = ((selProfile>=0)&yes);
      if(yes)
      {
         ProfileObject p = profile[selProfile];
         if(evo.Home.endsWith("run"))testinDebugger = true;
         if(p!=null)
         {
            if(p.profileName.length()>0)
            {
               if(testinDebugger==true)path = getProfilePath(p);
               File fi = new File(path,file);
               if(fi.exists()==false)path = getRunPath();
            }
         }
      }
      return path;
   }
   
   /**
    * Fixes the file name that print later reuses, so load or read has to run before print. Returns
    * what read returns.
    */
   public boolean load(ProfileObject[] profile, int selProfile)
   {
      file = "plate-parameter.ref";
      String path = getPath(profile,selProfile);
      System.out.println("BoostEditModel.load() path+file="+path+file);
      firstMode = 2;
      Vector<String> raw = Utils.readTextFile(path+file,charset,false);
      return read(raw);
   }
   
   /**
    * The returned value is the error flag, not a success flag: false means decode succeeded.
    * errormessage is only set when no entry named "default" exists; sorting still runs in that
    * case.
    */
   public boolean read(Vector<String> raw)
   {
      System.out.println("Raw data read");
      error = decode(raw)==false;
      if(!error)
      {
         System.out.println("Decode done");
         defaultForAll = getDefaultBrand();
         if(defaultForAll==null)errormessage = "No default Element found, corrupted file ?";
         // Each list is sorted by name, case-insensitively, so that lookups and the editor see a
         // stable order.
         sort(brand,0);
         sort(family,1);
         sort(name,2);
      }
      return error;
   }
   
   private String getProfilePath(ProfileObject p)
   {
      return evo.gsp.getGrapholasTop()+File.separator+"Profiles"+File.separator+p.profileName+File.separator+".par"+File.separator;
   }
   
   private String getRunPath()
   {
      return evo.gsp.getGrapholasTop()+File.separator+"run"+File.separator+".par"+File.separator;
   }
   
   /**
    * Which list is sorted depends only on who: 0 brand, 1 family, anything else name. Order is
    * ascending by lower-cased name, so "Zeta", "alpha", "Beta" becomes alpha, Beta, Zeta.
    */
   public void sort(Vector<Boost> v, int who)
   {
      if(who==0)
      {
         // The brand entry at index 0 is taken out before sorting and put back first afterwards,
         // so it keeps its place. This matches deleteBrand refusing index 0 and getIndex starting
         // at 1. An empty brand list throws ArrayIndexOutOfBoundsException here.
         Boost b = brand.elementAt(0);
         brand.remove(0);
         Collections.sort(brand, new Comparator<Object>()
         {
            @Override
            public int compare(Object o1, Object o2) 
            {
               String t = ((Boost)o2).name.toLowerCase();
               String q = ((Boost)o1).name.toLowerCase();
               return q.compareTo(t);
            }
         });
         brand.insertElementAt(b, 0);
      }
      else if(who==1)
      {
         Collections.sort(family, new Comparator<Object>()
         {
            @Override
            public int compare(Object o1, Object o2) 
            {
               String t = ((Boost)o2).name.toLowerCase();
               String q = ((Boost)o1).name.toLowerCase();
               return q.compareTo(t);
            }
         });
      }
      else
      {
         Collections.sort(name, new Comparator<Object>()
         {
            @Override
            public int compare(Object o1, Object o2) 
            {
               String t = ((Boost)o2).name.toLowerCase();
               String q = ((Boost)o1).name.toLowerCase();
               return q.compareTo(t);
            }
         });
         
      }
   }
   
   /**
    * Writes the text in the layout decode reads: the header, then for each section its marker, its
    * stored line and every entry followed by a blank line, then the end marker. The blank lines
    * are harmless on reload because decode ignores empty lines. header only exists after decode,
    * so a read must come first. Returns Utils.save's result.
    */
   public boolean print(ProfileObject[] profile, int selProfile)
   {
      Vector<String> v = new Vector<String>();
      v.addAll(header);
      if(brand!=null)
      {
         v.addElement(SECTION+"defaults]");
         v.addElement(brandLine);
         for(int n=0;n<brand.size();n++)
         {
            v.addAll(brand.elementAt(n).printBoost());
            v.addElement("");
         }
      }
      if(family!=null)
      {
         v.addElement(SECTION+"by-family]");
         v.addElement(familyLine);
         for(int n=0;n<family.size();n++)
         {
            v.addAll(family.elementAt(n).printBoost());
            v.addElement("");
         }
      }
      if(name!=null)
      {
         v.addElement(SECTION+"by-name]");
         v.addElement(nameLine);
         for(int n=0;n<name.size();n++)
         {
            v.addAll(name.elementAt(n).printBoost());
            v.addElement("");
         }
      }
      v.addElement(EOF+"%]");
      String path = getPath(profile,selProfile);
      return Utils.save(path+file,charset,v);
   }
   
   /**
    * Renders the model and the given plate elements through PrintHtml and saves its lines to
    * plate-parameter.htm in evo.Home. The model's own evo field is not used here.
    */
   public void printHTML(EnvironmentObject evo, Vector<PlateElement> v, boolean modified)
   {
      PrintHtml h = new PrintHtml();
      h.printHtmlInfo(this, v, modified);
      String fi = "plate-parameter.htm";
      String pa = evo.Home+ File.separator;
      Utils.save(pa+fi, charset, h.v);
   }
   
   /**
    * Parses the file line by line into header, brand, family and name. An entry begins with a
    * "[name]" line and collects the key=value lines after it. Each entry is only added to its list
    * when the next entry or section begins, so one entry is always pending in tmp. Lines before
    * the first section make up the header.
    */
   private boolean decode(Vector<String> v)
   {
      header = new Vector<String>();
      Boost tmp = null;
      int n;
      String line;
      int mode = -1;//header
      for(n=0;n<v.size();n++)
      {
         line = v.elementAt(n);
         boolean eof = line.startsWith(EOF);
         if(eof)break;
         if(line.startsWith(SECTION))
         {
            // Only the start of the rest is compared, so the closing "]" after defaults, by-family
            // or by-name does not matter.
            String t = line.substring(SECTION.length(),line.length());
            if(t.startsWith("defaults"))
            {
               brand = new Vector<Boost>();
               mode = 0;
               // The line after a section marker is consumed as the section line and never parsed
               // as an entry.
               n++;
               brandLine = v.elementAt(n);
            }
            else if(t.startsWith("by-family"))
            {
               // Entering by-family flushes the pending entry into brand, and entering by-name
               // flushes it into family. Moving to the next section therefore closes the last
               // entry of the previous one.
               if(tmp!=null)
               {
                  brand.addElement(tmp);
                  tmp = null;
               }
               family = new Vector<Boost>();
               mode = 1;
               n++;
               familyLine = v.elementAt(n);
            }
            else if(t.startsWith("by-name")) 
            {
               if(tmp!=null)
               {
                  family.addElement(tmp);
                  tmp = null;
               }
               name = new Vector<Boost>();
               mode = 2;
               n++;
               nameLine = v.elementAt(n);
            }
         }
         else if(mode<0)header.addElement(line);
         else
         {
            if(eof)
            {
            }
            else if(line.startsWith("["))
            {
               // A new "[" line closes the pending entry and adds it to the list of the current
               // mode.
               if(tmp!=null)
               {
                  switch(mode)
                  {
                     case 0:
                        brand.addElement(tmp);
                        break;
                     case 1:
                        family.addElement(tmp);
                        break;
                     case 2:
                        name.addElement(tmp);
                        break;
                  }
                  tmp = null;
               }
               String item = line.substring(1,line.length());
               // The name runs from after "[" to the first "]". For "[Acme%20X]", id is 9 and s
               // becomes "Acme X" after URL decoding. A decoding failure keeps the raw text. If
               // "]" is missing or comes right after "[", s is null, no entry starts, and the
               // following key lines are dropped because tmp stays null.
               int id = item.indexOf("]");
               String s;
               if(id>0)
               {
                  s = item.substring(0,id);
                  try
                  {
                     s = URLDecoder.decode(s, charset);
                  }
                  catch(Exception e){}
               }
               else s = null;
               if(s!=null)
               {
                  switch(mode)
                  {
                     case 0:
                        tmp = new Boost(s);
                        // Only in the defaults section does the name "default" (any case) mark the
                        // entry as the fallback.
                        if(s.equalsIgnoreCase("default"))
                        {
                           tmp.isFallback = true;
                        }
                        break;
                     case 1:
                        tmp = new Boost(s);
                        // Family entries store their own name as the family, which
                        // getElementByFamily matches on.
                        tmp.family = s;
                        break;
                     case 2:
                        tmp = new Boost(s);
                        break;
                  }
               }
            }
            else
            {
               String[] kv = null;
               // Empty lines leave kv null and are skipped, as are key lines that come before any
               // entry.
               if(line.length()>0)kv = Utils.getSeparatedValuesS(line,'=');
               if(kv!=null&&tmp!=null)
               {
                  if(kv[0].equalsIgnoreCase(BRAND))
                  {
                     String s= kv[1];
                     try
                     {
                        s = URLDecoder.decode(s, charset);
                     }
                     catch(Exception e){}
                     // The brand value is URL-decoded like the entry name, and keeps the raw text
                     // if decoding fails.
                     tmp.brand = s;
                  }
                  else if(kv[0].equalsIgnoreCase(JOBTYPE)) tmp.jobType = Converter.getInt(kv[1],-1);
                  else if(kv[0].equalsIgnoreCase(SINGLELENGTH)) tmp.singleLength = Converter.getDouble(kv[1],150);
                  else if(kv[0].equalsIgnoreCase(SINGLEPOWER)) tmp.singlePower = Converter.getDouble(kv[1],200);
                  else if(kv[0].equalsIgnoreCase(GROOVELENGTH)) tmp.grooveLength = Converter.getDouble(kv[1],150);
                  else if(kv[0].equalsIgnoreCase(GROOVEPOWER)) tmp.groovePower = Converter.getDouble(kv[1],200);
               }
            }
         }
      }
      // The entry still pending when the loop ends has not been added yet, so it goes into name
      // whatever the current mode is.
      if(tmp!=null)name.addElement(tmp);
      return true;
   }
   
   /**
    * Returns the first name-section entry whose name equals the element's name, ignoring case, or
    * null.
    */
   public Boost getElementByName(PlateElement pe)
   {
      int n;
      Boost tmp;
      for(n=0;n<name.size();n++)
      {
         tmp = name.elementAt(n);
         if(tmp.name.equalsIgnoreCase(pe.getName()))return tmp;
      }
      return null;
   }
   
   /**
    * Returns null rather than throwing when i is outside the name list.
    */
   public Boost getPlate(int i)
   {
      Boost b = null;
      if((i>=0)&&(i<name.size()))b = name.elementAt(i);
      return b;
   }
   
   /**
    * Entries whose family field is null are never matched; the match is case-insensitive against
    * pe.family.
    */
   public Boost getElementByFamily(PlateElement pe)
   {
      Boost tmp;
      boolean valid;
      for(int n=0;n<family.size();n++)
      {
         tmp = family.elementAt(n);
         valid = tmp.family!=null;
         valid = valid&&tmp.family.equalsIgnoreCase(pe.family);
         if(valid)return tmp;
      }
      return null;
   }
   
   /**
    * Compares brand names through getBrandName on both sides, and skips entries with a null brand
    * field.
    */
   public Boost getElementByBrand(PlateElement pe)
   {
      Boost tmp;
      boolean valid;
      String pe_name = pe.getBrandName();
      
      for(int n=0;n<brand.size();n++)
      {
         tmp = brand.elementAt(n);
         valid = tmp.brand!=null;
         valid = valid&&tmp.getBrandName().equalsIgnoreCase(pe_name);
         if(valid)return tmp;
      }
      return null;
   }
   
   public Boost getDefaultBrand(PlateElement pe)
   {
      int index = getBrandIndex(pe);
      if(index>=0)return brand.elementAt(index);
      else return null;
   }
   
   /**
    * An element with a positive perimeter needs an entry of job type 1, any other element an entry
    * of job type 0. A negative job type, such as -1, counts as 0. For example, an element with
    * perimeter 2.5 and brand "X" matches only an entry with brand "x" (any case) and jobType 1.
    * Returns -1 when nothing matches.
    */
   public int getBrandIndex(PlateElement pe)
   {
      int res = -1;
      Boost tmp;
      int pe_type = pe.perimeter>0 ? 1:0;
      int jobType = 0;
      
      for(int n=0;n<brand.size();n++)
      {
         tmp = brand.elementAt(n);
         
         jobType = 0;
         if(tmp!=null)jobType = tmp.jobType;
         if(jobType<0)jobType = 0;
         
         if(tmp.brand!=null&&(pe_type==jobType)&&tmp.brand.equalsIgnoreCase(pe.brand))return n;
      }
      return res;
   }
   
   /**
    * Looks up the fallback entry by its name "default", ignoring case, not by the isFallback flag.
    */
   public Boost getDefaultBrand()
   {
      Boost tmp;
      for(int n=0;n<brand.size();n++)
      {
         tmp = brand.elementAt(n);
         if(tmp.name.equalsIgnoreCase("default"))return tmp;
      }
      return null;
   }
   
   /**
    * Copies only the two power values into the "default" entry; its lengths stay unchanged.
    * Nothing happens if no such entry exists.
    */
   public void setDefaultBrand(Boost b)
   {
      Boost tmp;
      for(int n=0;n<brand.size();n++)
      {
         tmp = brand.elementAt(n);
         if(tmp.name.equalsIgnoreCase("default"))
         {
            tmp.singlePower = b.singlePower;
            tmp.groovePower = b.groovePower;
            break;
         }
      }
   }
   
   public Boost getBrand(int i)
   {
      Boost b = null;
      if((i>=0)&&(i<brand.size()))b = brand.elementAt(i);
      return b;
   }
   
   /**
    * The clone's name and family are blanked so that getDefault skips the name and family lookups
    * and resolves by brand and job type only. On a match the new entry takes the found entry's
    * brand, lengths and job type. Otherwise it takes defaultForAll's values and keeps the
    * element's brand. A failed clone returns without any change.
    */
   public void saveBrandAsElement(PlateElement p, double sp, double gp)
   {
      PlateElement pe = null;
      try
      {
         pe = p.clone();
      }
      catch(Exception ex)
      {
         return;
      }
      pe.name = "";
      pe.family = "";
      Boost def = getDefault(pe);
      String brand = pe.brand;
      if(def==null)def = defaultForAll;
      else brand = def.brand;
      Boost b = new Boost(pe.brand);
      b.singleLength = def.singleLength;
      b.grooveLength = def.grooveLength;
      b.brand = brand;
      b.jobType = def.jobType;
      // A positive perimeter forces job type 1, matching the rule getBrandIndex uses, so the
      // lookup below finds the entry this one should replace.
      if(p.perimeter>0)b.jobType = 1;
      
      b.singlePower = sp;
      b.groovePower = gp;
      
      int index = getBrandIndex(pe);
      if(index>=0)this.brand.setElementAt(b,index);
      else this.brand.addElement(b);
   }
   
   public Boost getFamily(int i)
   {
      Boost b = null;
      if((i>=0)&&(i<family.size()))b= family.elementAt(i);
      return b;
   }
   
   /**
    * Only the name is blanked, so the lengths come from the family entry, then the brand entry,
    * then defaultForAll. An existing family entry with the same name (any case) is replaced in
    * place; otherwise the new entry is appended unsorted.
    */
   public void saveFamilyAsElement(PlateElement p, double sp, double gp)
   {
      PlateElement pe = null;
      try
      {
         pe = p.clone();
      }
      catch(Exception ex)
      {
         return;
      }
      pe.name = "";
      Boost def = getDefault(pe);
      if(def==null)def = defaultForAll;
      Boost b = new Boost(pe.family);
      b.singleLength = def.singleLength;
      b.grooveLength = def.grooveLength;
      b.singlePower = sp;
      b.groovePower = gp;
      Boost tmp;
      for(int n=0;n<family.size();n++)
      {
         tmp = family.elementAt(n);
         if(tmp.name.equalsIgnoreCase(pe.family))
         {
            family.setElementAt(b,n);
            return;
         }
      }
      family.addElement(b);
   }
   
   /**
    * Uses the full lookup chain on the element itself for the lengths. An existing name entry with
    * the same name (any case) is replaced, otherwise the new entry is appended.
    */
   public void saveNameAsElement(PlateElement pe, double sp, double gp)
   {
      Boost def = getDefault(pe);
      if(def==null)def = defaultForAll;
      Boost b = new Boost(pe.getName());
      b.singleLength = def.singleLength;
      b.grooveLength = def.grooveLength;
      b.singlePower = sp;
      b.groovePower = gp;
      Boost tmp;
      for(int n=0;n<name.size();n++)
      {
         tmp = name.elementAt(n);
         if(tmp.name.equalsIgnoreCase(pe.getName()))
         {
            name.setElementAt(b,n);
            return;
         }
      }
      name.addElement(b);
   }
   
   /**
    * The fallback order is name entry, then family entry, then brand entry with matching job type.
    * It returns null when all three fail, and callers then use defaultForAll.
    */
   public Boost getDefault(PlateElement pe)
   {
      Boost def = getElementByName(pe);
      if(def==null)
      {
         def = getElementByFamily(pe);
         if(def==null)
         {
            def = getDefaultBrand(pe);
         }
      }
      return def;
   }
   
   /**
    * r must be at least 1, so the pinned first brand entry can never be deleted. Returns the new
    * first entry for the editor to select, or null if nothing was removed.
    */
   public Boost deleteBrand(int r)
   {
      Boost b = null;
      if((r>0)&&(r<brand.size()))
      {
         // The first argument is the list (0 brand, 1 family, 2 name) and the trailing 0 is the
         // action that doUndo reads as "re-add".
         uo = new UndoObject(0,brand.elementAt(r), 0);
         brand.remove(r);
         if(brand.size()>0)b = brand.elementAt(0);
      }
      return b;
   }
   
   public Boost deleteFamily(int r)
   {
      Boost b = null;
      if((r>=0)&&(r<family.size()))
      {
         uo = new UndoObject(1,family.elementAt(r), 0);
         family.remove(r);
         if(family.size()>0)b = family.elementAt(0);
      }
      return b;
   }
   
   public Boost deletePlate(int r)
   {
      Boost b = null;
      if((r>=0)&&(r<name.size()))
      {
         uo = new UndoObject(2,name.elementAt(r), 0);
         name.remove(r);
         if(name.size()>0)b = name.elementAt(0);
      }
      return b;
   }
   
   /**
    * An empty list throws inside the try and yields null, as does any mode other than 0, 1 or 2.
    */
   public Boost getFirstElement(int mode)
   {
      Boost b = null;
      try
      {
         if(mode==0)b = brand.elementAt(0);
         else if(mode==1)b = family.elementAt(0);
         else if(mode==2)b = name.elementAt(0);
         
      }
      catch(Exception e){}
      return b;
   }
   
   /**
    * The brand search starts at 1, so the pinned first entry is never returned. Matching is by
    * name, ignoring case; -1 means not found or an unknown mode.
    */
   public int getIndex(Boost b, int mode)
   {
      int idx = -1;
      Boost bo;
      int n;
      if(mode==0)
      {
         for(n=1;n<brand.size();n++)
         {
            bo = brand.elementAt(n);
            if(bo.name.equalsIgnoreCase(b.name))
            {
               idx = n;
               break;
            }
         }
      }
      else if(mode==1)
      {
         
         for(n=0;n<family.size();n++)
         {
            bo = family.elementAt(n);
            if(bo.name.equalsIgnoreCase(b.name))
            {
               idx = n;
               break;
            }
         }
      }
      else if(mode==2)
      {
         for(n=0;n<name.size();n++)
         {
            bo = name.elementAt(n);
            if(bo.name.equalsIgnoreCase(b.name))
            {
               idx = n;
               break;
            }
         }
      }
      return idx;
   }
   
   /**
    * Replays the single stored undo record on a clone of its entry and then clears the record, so
    * only one step can be undone. If cloning fails, the lists stay unchanged but the record is
    * still cleared.
    */
   public Boost doUndo(BoostEdit be)
   {
      Boost b = null;
      if(uo!=null)
      {
         try
         {
            b = uo.b.clone();
         }
         catch(Exception e){}
         if(uo.action==0)//delete->add
         {
            if(b!=null)
            {
               b.misc = firstMode;
               int mode = uo.mode;
               if(mode==0)
               {
                  brand.addElement(b);
                  // Re-sorting puts the re-added entry back in name order; for brand, the pinned
                  // first entry stays first.
                  sort(brand,mode);
               }
               else if(mode==1)
               {
                  family.addElement(b);
                  sort(family,mode);
               }
               else if(mode==2)
               {
                  name.addElement(b);
                  sort(name,mode);
               }
               // The editor's first table is moved to the row of the affected list, and
               // firstSelected is called so the rest of the editor follows the selection.
               int sel = be.model.fModel.translateToFirstRowIndex(mode);
               be.ui.first.setRowSelectionInterval(sel,sel);
               be.model.firstSelected(sel);
            }
         }
         else if(uo.action==1)//add->delete
         {
            if(b!=null)
            {
               int idx;
               int mode = uo.mode;
               b.misc = mode;
               // The entry to remove is found by name, so any entry with the same name (any case)
               // in that list is the one removed.
               idx = getIndex(b,mode);
               if(mode==0)
               {
                  if(idx>=0)
                  {
                     brand.remove(idx);
                     sort(brand,mode);
                  }
               }
               else if(mode==1)
               {
                  if(idx>=0)
                  {
                     family.remove(idx);
                     sort(family,mode);
                  }
               }
               else if(mode==2)
               {
                  if(idx>=0)
                  {
                     name.remove(idx);
                     sort(name,mode);
                  }
               }
               int sel = be.model.fModel.translateToFirstRowIndex(mode);
               be.ui.first.setRowSelectionInterval(sel,sel);
               be.model.firstSelected(sel);
            }
         }
         uo = null;
      }
      return b;
   }
}
