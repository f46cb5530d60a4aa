/*
 * Holds the editing state of the boost editor and reacts to clicks in its two tables.
 * firstSelected turns a row of the first table into gui.dmodel.firstMode (0 brand, 1 family, 2
 * plate). secondSelected then uses that mode to add an entry through a selection dialog, delete
 * one, or load a Boost into selBoost. setValues pushes selBoost's single and groove power into the
 * dimension and label models, then refreshes the text area tb with the plates the selected entry
 * covers. Both methods expect selBoost and tb to be set first, and ignoreEvents is raised while
 * the models are filled by code.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.BoostEditor.Ui.SelectPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.net.URLDecoder;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BoostTableModel
{



/**
 * MICRO and GROOVE index dm, sm, lm and gui.ui.dtp: MICRO is the single-power slot and GROOVE the
 * groove-power slot.
 */
public static final int MICRO=0;
public static final int GROOVE=1;
public static final int lMax=2;

public static final int MICROSCREEN=0;
public static final int GROOVIE=1;
public static final int MAX=2;

public static final int CANCEL=0;
public static final int QUIT=1;

public static final int bMax=2;

public static final int PLATES=0;
/**
 * cMax is the mode value that makes storeNewValue fire both power fields.
 */
public static final int cMax=1;

   
   public EnvironmentObject evo;
   public BoostEdit gui;
   /**
    * Set true only while this class writes into its own models or registers listeners on them.
    */
   public boolean ignoreEvents=false;
   public boolean enabled=true;
   /**
    * Plate currently being edited; it starts as the fallback element built in the constructor.
    */
   public PlateElement actualPe=null;
   /**
    * Boost whose powers are shown; setValues reads its fields directly, so it must be set before
    * that call.
    */
   public Boost selBoost=null;
   public int actualPage;
   public String    defname;
   public DimensionModel    dm[];
   public StateModel        sm[];
   public ComboModel        cm[];
   
   public LabelModel        lm[];
   
 public StateModel cbm;
   public int rws[];
   public boolean validBase=false;
   public boolean modified;
   
   public SecondTableModel bModel;
   public FirstTableModel fModel;
   String brandLabel=null;
   
   
   /**
    * Filled by setViewdata; this class never assigns it, so it has to be set from outside before
    * setViewdata runs.
    */
   public  JTextArea tb;

   
   public  JScrollPane scrollP;

   public BoostTableModel(BoostEdit gui)
   {
   
      this.gui=gui;
      evo=gui.evo;
      modified=false;
      defname=evo.blang.getText(151);
      
      
      // The second-table model works on the same gui.dmodel whose firstMode, smode and entry lists
      // the rest of this class reads and changes.
      bModel=new SecondTableModel(gui.dmodel);
      fModel=new FirstTableModel(this);
   
      

      String defName=null;
      // Fallback plate, kept when the lookup below yields nothing that can be cloned.
      actualPe=new PlateElement("other", 0.0, 1024.0,3.2,30.0,1);
     
      // The lookup uses a null name; if the result is null or cloning fails, the exception is
      // caught and actualPe keeps the fallback above.
      PlateElement pe=gui.evo.plates.elementAt(defName);
      try
      {
         actualPe=pe.clone();
      }catch(Exception ex){ex.printStackTrace();}
   
      
      int index=0;
    
      index=0; 
      
         int sel=0;
         Vector<String> e=new Vector<String>();
      cm=new ComboModel[1];
      
      // A single combo model with an empty item list and selection 0, disabled right after
      // creation.
      cm[index]=new ComboModel(e,sel,gui.evo.blang.getText(150));
      cm[index].setToolTipText(evo.blang.getHelp(507));
      
      cm[index].setEnabled(false);
   
      
      // Two value models in MICRO/GROOVE order, created with the same limits and display settings;
      // setValues fills them from selBoost.
      dm=new DimensionModel[2];
      
      index=0;    
      dm[index]=new DimensionModel(0.0,0.0,2000,true,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(957),null);
      
      index=1;
     
      dm[index]=new DimensionModel(0.0,0.0,2000,true,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(958),null);
      
      
      // Two state models indexed like dm; addChangeListener registers on both.
      sm=new StateModel[2];
      
      index=0;    
      sm[index]=new StateModel(false,evo.blang.getText(19));
      sm[index].setToolTipText(evo.blang.getHelp(150));
      index=1;    
      sm[index]=new StateModel(false,evo.blang.getText(408));
      
      
      // Labels in MICRO/GROOVE order that setValues fills with formatted power values.
      lm=new LabelModel[2];
      lm[0]=new LabelModel("",evo.blang.getText(957));
      lm[1]=new LabelModel("",evo.blang.getText(958));
      
      
   }
   
   /**
    * Registers one listener on both dimension models and both state models, with ignoreEvents true
    * for the duration of the registration.
    */
   public void addChangeListener(ValueChangeListener vcl)
   {
      ignoreEvents=true;
      
    
      dm[MICRO].addChangeListener(vcl);
      dm[GROOVE].addChangeListener(vcl);
      
      
      
      
      sm[MICRO].addChangeListener(vcl);
      sm[GROOVE].addChangeListener(vcl);
      
      ignoreEvents=false;
   }


   // Keeps only plates with a UV exposure or the pixel-plus flag and URL-decodes their brand and family
   public static Vector<String> setPlates(Vector<PlateElement> v)
   {
      
      
      Vector<PlateElement> tmp=new Vector<PlateElement>();
      
      for(int n=0;n<v.size();n++)
      {
      
         PlateElement pe=v.elementAt(n);
         
        // Bit value 2 of the flags marks pixel-plus: flags 3 gives 3 & 2 = 2, so true, while flags
        // 1 gives 0, so false.
        boolean pixelPlus=(pe.getFlags() & 2) >0;
         if(pe.uvm1_t>0.0 || pixelPlus)
         {
            
           
            String s=pe.brand;
            // A failed decode leaves the text as it was. The decoded strings are written back into
            // the PlateElement objects themselves, so every holder of those elements sees them.
            try
            {
               s=URLDecoder.decode(s,"UTF-8");
            }catch(Exception e)
            {
            }
            pe.brand=s;
            s=pe.family;
            try
            {
               s=java.net.URLDecoder.decode(s,"UTF-8");
            }
            catch(Exception e)
            {}
          
            pe.family=s;
            
            tmp.addElement(pe);
            
         }
      }
      // The caller's vector is refilled in place with the kept plates in their original order, and
      // the returned names follow that same order.
      v.removeAllElements();
      v.addAll(tmp);
      
   
      Vector<String> elem=new Vector<String>();
      for(int n=0;n<v.size();n++)
      {
         PlateElement p=v.elementAt(n);
         elem.addElement(p.name);
      }
      System.out.println("Plates are filtered");
      return elem;
   }

  





/**
 * Picks the Boost that applies to pe under the current mode, going from the most specific lookup
 * down to the brand default. Mode 0 tries only the brand default, mode 1 tries family then brand
 * default, and mode 2 tries plate default, family, then brand default. Any exception clears
 * selBoost. If nothing was found, the general default brand is tried, and setValues runs at the
 * end in every case. With a null pe, actualPe is kept, and so is the previous selBoost unless it
 * was already null.
 */
public void selectAPlate(PlateElement pe)
   {
    
      if(pe!=null)
      {   
         try
         {
            actualPe=pe;
            switch(gui.dmodel.firstMode)
            {
                case 0:
                  Boost bs=gui.dmodel.getDefaultBrand(pe);
                  if(bs!=null)
                  {
                     // selBoost holds what clone() returns, not the entry stored in gui.dmodel.
                     selBoost=bs.clone();
                  }
                  else
                  {
                    
                     selBoost=null;
                  }
                  break;
                case 1:
                  bs=gui.dmodel.getElementByFamily(pe);
                    if(bs!=null)
                     selBoost=bs.clone();
                     else
                     {
                        bs=gui.dmodel.getDefaultBrand(pe);
                        if(bs!=null)
                           selBoost=bs.clone();   
                        else
                           selBoost=null;
                     }
                  break;
                case 2:
                      bs=gui.dmodel.getDefault(pe);
                     if(bs!=null)
                     selBoost=bs.clone();
                     else
                     {
                        bs=gui.dmodel.getElementByFamily(pe);
                        if(bs!=null)
                           selBoost=bs.clone();
                           else
                           {
                              bs=gui.dmodel.getDefaultBrand(pe);
                              if(bs!=null)
                                 selBoost=bs.clone();   
                                 else
                                 selBoost=null;
                           }   
                     }
                  break;
            
            }
         }
         catch(Exception ex)
         {
         
            selBoost=null;
         }      
      }
      if(selBoost==null)
      {
         
        
         try
         {
            // Last fallback is the default brand entry without regard to the plate; if this fails
            // too, selBoost ends up null.
            Boost b=gui.dmodel.getDefaultBrand();
            selBoost=b.clone();
         }
         catch(Exception ex)
         {
            selBoost=null;
         }
      } 
      setValues();   
   }  


   /**
    * Resolves type 0 from the plate value: getType(0, 1.5) gives 2, and getType(0, 0.0) or a
    * negative value gives 1. Any other t, such as 3, is returned unchanged.
    */
   public static int getType(int t,double plate_t)
   {
      int res=t;
      if(t==0)
      {
          if(plate_t>0.0)
           res=2;
           else
            res=1;
      }
      return res;
   }



   public void enableChildren(boolean b)
   {
   }


   



 
 
 
 
 
   /**
    * Copies selBoost's single and groove power into the dimension models and into the labels,
    * formatted by Converter.formatDouble with arguments 8 and 3, then refreshes tb. ignoreEvents
    * is true during all of these writes.
    */
   public void setValues()
   {
      ignoreEvents=true;
      
      int index=0;
      dm[index].setValue(selBoost.singlePower,true);
      index=1;    
      
       dm[index].setValue(selBoost.groovePower,true);
      
       String s=Converter.formatDouble(selBoost.singlePower,8,3);
       lm[MICRO].setValue(s);
       s=Converter.formatDouble(selBoost.groovePower,8,3);
       lm[GROOVE].setValue(s);
       
      
      enableChildren(true);
      setViewdata();
      
      
      ignoreEvents=false;
   }

   




   public void setEnabled(boolean st)
   {
      enabled=st;
      enableChildren(st);
   }
   
   
   
   
   

   /**
    * Lists in tb the plates the selected second-table entry covers. In plate mode that is only the
    * selected entry's own name; otherwise it is the result of filterNPlates. Names are joined by
    * newlines with no trailing newline, so A and B give "A\nB". An empty list or an out-of-range
    * smode leaves tb empty.
    */
   public void setViewdata()
   {
      BoostEditModel model=gui.dmodel;
      tb.setText("");
      
      Vector match=new Vector();
      if(model.firstMode==2)
      {
         // smode is the selected second-table row; the range check keeps an empty list or an
         // out-of-range index from reaching elementAt.
         if(model.name.size()>0 && model.smode>=0 && model.smode<model.name.size())
         {
            Boost b=model.name.elementAt(model.smode);
            match.addElement(b.name);
         
         }
         
      }
      else
         match=filterNPlates();
         
         
      for(int n=0;n<match.size();n++)
      {
         if(n<match.size()-1)
         {
         
            tb.append(match.elementAt(n)+"\n");
         }
         else
         {
            tb.append(""+match.elementAt(n));
         
         }
      
      }
      // Moves the caret to the start so the view shows the top of the list.
      tb.setCaretPosition( 0 );
      
   }
   
   
   
   /**
    * Returns the names of plates in evo.plates that the selected brand or family entry covers,
    * counting only plates with no plate-level entry of their own. Plate mode and an out-of-range
    * smode return an empty vector.
    */
   private Vector filterNPlates()
   {
      BoostEditModel model=gui.dmodel;
      Vector match=new Vector();
     
      Boost b=null;
      switch(model.firstMode)
      {
         case 0:
            if(model.brand.size()>0 && model.smode>=0 && model.smode<model.brand.size())
            {
               b=model.brand.elementAt(model.smode);
               
               // A brand entry with jobType 1 covers only plates with a positive perimeter, and
               // any other jobType only plates without one, as checked below.
               boolean bIsSleeve=b.jobType==1;
               // The default brand entry has no brand and the name "default"; it covers plates for
               // which neither a brand nor a family entry exists.
               boolean bIsDefault=(b.brand==null && b.name.equalsIgnoreCase("default"));
            
               for(int n=0;n<evo.plates.size();n++)
               {
                  PlateElement pe=(PlateElement)evo.plates.elementAt(n);
                  boolean sleeveType=pe.perimeter>0.0;
                  boolean plateHasBrand=(gui.dmodel.getElementByBrand(pe)!=null);
                  boolean plateHasFamily=(gui.dmodel.getElementByFamily(pe)!=null);
                  boolean plateIsInDB=(gui.dmodel.getElementByName(pe)!=null);
                  
                  boolean valid=!plateIsInDB;
                  if(bIsDefault)
                  {
                     valid&=(!plateHasBrand && !plateHasFamily);
                  }
                  else
                  {
                     // A named brand covers plates of that brand, compared case-insensitively,
                     // that have no family entry.
                     valid&=(pe.brand!=null && pe.brand.equalsIgnoreCase(b.brand));
                     valid&=!plateHasFamily;
                  }
                  valid&=(bIsSleeve==sleeveType);
                  if(valid)
                  {
                     
                     match.addElement(pe.name);
                     
                  }
               }
            }
            break;
         case 1:
            if(model.family.size()>0 && model.smode>=0 && model.smode<model.family.size())
            {
               b=model.family.elementAt(model.smode);
               for(int n=0;n<evo.plates.size();n++)
               {
                  PlateElement pe=(PlateElement)evo.plates.elementAt(n);
                  boolean plateIsInDB=(gui.dmodel.getElementByName(pe)!=null);
                  
                  boolean valid=!plateIsInDB;
                  // Family names match case-insensitively, and plates without a family never
                  // match.
                  valid&=(pe.family!=null && pe.family.equalsIgnoreCase(b.family));
                  if(valid)
                  {
                     
                     match.addElement(pe.name);
                     
                  }
               }            
            }
            break;
         case 2:
         
            break;
      }
      return match;

   }




   /**
    * Offers the plates that have no entry yet in a dialog, creates an entry for the chosen one and
    * selects its row. The list is sorted before getIndex, so the selection points at the new
    * entry's sorted position. The table is told of the change before the selection is set. With no
    * candidates, an alarm message is shown and nothing changes.
    */
   private void addPlate()
   {
      Vector elements=getPossiblePlate();
      if(elements.size()<=0)
      {
         String txt[]=new String[2];
         txt[0]=evo.blang.getMessage(781);
         new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
         return;
      }
      SelectPanel sp=new SelectPanel(elements,evo.blang.getText(1024));
      int res=JOptionPane.showConfirmDialog(gui,sp,evo.blang.getText(1024), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if(res==JOptionPane.OK_OPTION)
      {
         int sel=sp.getSelectedIndex();
         String newPlate= (String)elements.elementAt(sel);
         Boost b=createNewPlate(newPlate);
         if(b!=null)
         {
           
            gui.dmodel.name.addElement(b);
            modified=true;
            // The first argument matches the mode numbers used by sort and getIndex: 0 brand, 1
            // family, 2 plate.
            gui.dmodel.uo=new UndoObject(2,b,1);
            gui.dmodel.sort(gui.dmodel.name,2);
            bModel.fireTableDataChanged();
            int idx=gui.dmodel.getIndex(b,2);
            
            gui.ui.second.setRowSelectionInterval(idx,idx);
         }
      }
   }
   

   /**
    * Same flow as addPlate for family entries, with mode 1 for the undo object, the sort and the
    * index.
    */
   private void addFamily()
   {
      Vector elements=getPossibleFamily();
      if(elements.size()<=0)
      {
         String txt[]=new String[2];
         txt[0]=evo.blang.getMessage(780);
         new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
         return;
      }
      SelectPanel sp=new SelectPanel(elements,evo.blang.getText(1023));
      int res=JOptionPane.showConfirmDialog(gui,sp,evo.blang.getText(1023), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if(res==JOptionPane.OK_OPTION)
      {
         int sel=sp.getSelectedIndex();
         String newFamily= (String)elements.elementAt(sel);
         Boost b=createNewFamily(newFamily);
         if(b!=null)
         {
            gui.dmodel.family.addElement(b);
            modified=true;
            gui.dmodel.uo=new UndoObject(1,b,1);
            gui.dmodel.sort(gui.dmodel.family,1);
            bModel.fireTableDataChanged();
            int idx=gui.dmodel.getIndex(b,1);
            
            gui.ui.second.setRowSelectionInterval(idx,idx);
         }
      }
   }
   
   
   
   /**
    * Same flow as addPlate for brand entries, using mode 0.
    */
   private void addBrand()
   {
   
      System.out.println("Number of Plates:"+evo.plates.size());
      Vector elements=getPossibleBrand();
      if(elements.size()<=0)
      {
         String txt[]=new String[2];
         txt[0]=evo.blang.getMessage(779);
         new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
         return;
      }
      SelectPanel sp=new SelectPanel(elements,evo.blang.getText(1022));
      int res=JOptionPane.showConfirmDialog(gui,sp,evo.blang.getText(1022), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if(res==JOptionPane.OK_OPTION)
      {
         int sel=sp.getSelectedIndex();
         String newBrand= (String)elements.elementAt(sel);
         Boost b=createNewBrand(newBrand);
         if(b!=null)
         {
            gui.dmodel.brand.addElement(b);
            modified=true;
            gui.dmodel.uo=new UndoObject(0,b,1);
            gui.dmodel.sort(gui.dmodel.brand,0);
            bModel.fireTableDataChanged();
            int idx=gui.dmodel.getIndex(b,0);
            
            gui.ui.second.setRowSelectionInterval(idx,idx);
         }
      }
   }

   /**
    * Builds a brand entry from the first plate whose brand name matches, ignoring case. Lengths,
    * job type and powers come from that plate's default entry or, if there is none, from
    * gui.dmodel.defaultForAll. Returns null when no plate has that brand name.
    */
   private Boost createNewBrand(String name)
   {
      Boost b=null;
    
      PlateElement bpe=null;
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         if(pe.getBrandName()!=null && pe.getBrandName().equalsIgnoreCase(name))
         {
            bpe=pe;
            break;         
         }  
      }
      
      if(bpe!=null)
      {
         
         Boost def=gui.dmodel.getDefault(bpe);
         String brand=bpe.brand;
         // The brand field comes from the found default entry and falls back to the plate's brand
         // when that entry has none; with defaultForAll, the plate's brand is kept.
         if(def==null)
         {
            def=gui.dmodel.defaultForAll;
           }
         else
            brand=def.brand; 
         if(brand==null)
            brand=bpe.brand;
         b=new Boost(bpe.brand);
         
         b.singleLength=def.singleLength;
         b.grooveLength=def.grooveLength;
         b.brand=brand;
         b.jobType=def.jobType;
         
        
         // A plate with a positive perimeter forces jobType 1 whatever the template says.
         if(bpe.perimeter>0.0)
               b.jobType=1;
        
         b.singlePower=def.singlePower;
         b.groovePower=def.groovePower;
         
      }
      
      return b;
   }

   /**
    * Builds a plate entry named after the first plate whose name matches, ignoring case. Values
    * are taken as in createNewBrand, and null is returned when no plate matches.
    */
   private Boost createNewPlate(String name)
   {
      Boost b=null;
    
      PlateElement bpe=null;
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         if(pe.name!=null && pe.name.equalsIgnoreCase(name))
         {
            bpe=pe;
            break;         
         }  
      }
      
      if(bpe!=null)
      {
         
         Boost def=gui.dmodel.getDefault(bpe);
         String pname=bpe.name;
         if(def==null)
            def=gui.dmodel.defaultForAll;
         
         if(pname==null)
            pname=bpe.name;
         
         b = new Boost(bpe.name);
         b.name=pname;
         
         b.singleLength=def.singleLength;
         b.grooveLength=def.grooveLength;
         b.jobType=def.jobType;
         
        
         if(bpe.perimeter>0.0)
               b.jobType=1;
        
         b.singlePower=def.singlePower;
         b.groovePower=def.groovePower;         
      }      
      return b;
   }

   /**
    * Builds a family entry from the first plate whose family matches, ignoring case, taking values
    * as in createNewBrand. If cloning that plate fails, the loop still stops and null is returned.
    */
   private Boost createNewFamily(String name)
   {
      Boost b=null;
    
      PlateElement bpe=null;
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         if(pe.family!=null && pe.family.equalsIgnoreCase(name))
         {
            try
            {
               bpe=pe.clone();
            }
            catch(Exception e)
            {
            }
            break;         
         }  
      }
      
      if(bpe!=null)
      {
         // The name is cleared on the clone, not on the element held in evo.plates, before its
         // default entry is looked up.
         bpe.name="";
         
         Boost def=gui.dmodel.getDefault(bpe);
         String family=bpe.family;
         if(def==null)
         {
            def=gui.dmodel.defaultForAll;
         }
         else
            family=def.family; 
         
         // Falls back to the plate's family when the found default entry carries none.
         if(family==null)
            family=bpe.family;
         
         
         b=new Boost(bpe.family);
         b.family=family;
         b.singleLength=def.singleLength;
         b.grooveLength=def.grooveLength;
         b.jobType=def.jobType;
         
       
         if(bpe.perimeter>0.0)
               b.jobType=1;
        
         b.singlePower=def.singlePower;
         b.groovePower=def.groovePower;
      }
      
      return b;
   }

   /**
    * Collects distinct plate names that have no plate entry yet, in plate order. Duplicates are
    * dropped by exact, case-sensitive comparison, and null names are skipped; the brand and family
    * variants below work the same way.
    */
   private Vector  getPossiblePlate()
   {
      Vector nB=new Vector();
  
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         String br=pe.name;
         Boost b=gui.dmodel.getElementByName(pe);
            
         if(b==null && br!=null && !nB.contains(br))
            nB.addElement(br);
      }
      return nB;
   }   
   private Vector  getPossibleBrand()
   {
      Vector nB=new Vector();
  
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         String br=pe.getBrandName();
         Boost b=gui.dmodel.getElementByBrand(pe);
            
         if(b==null && br!=null && !nB.contains(br))
            nB.addElement(br);
      }
      return nB;
   }   
   private Vector  getPossibleFamily()
   {
      Vector nB=new Vector();
  
      for(int n=0;n<evo.plates.size();n++)
      {
         PlateElement pe=(PlateElement)evo.plates.elementAt(n);
         String br=pe.family;
         Boost b=gui.dmodel.getElementByFamily(pe);
            
         if(b==null && br!=null && !nB.contains(br))
            nB.addElement(br);
      }
      return nB;
   }   

   
   
   /**
    * With mode cMax, fires the action handlers of both power text fields with a null event. In
    * every mode it marks gui.model as modified.
    */
   public void storeNewValue(int mode)
   {
      if(mode==BoostTableModel.cMax )
      {
         
         gui.ui.dtp[MICRO].ptf.actionPerformed(null);
         gui.ui.dtp[GROOVE].ptf.actionPerformed(null);
             
            
      }
      gui.model.modified=true;
   }

   /**
    * Handles a click on row and col of the second table under the current firstMode. The last row
    * with column 0 means add: with 5 rows, row 4 col 0 opens the add dialog. Column 1 clicked with
    * the mouse deletes the row, and anything else loads that entry. In brand mode, row 0 always
    * loads the default brand and is not deleted here.
    */
   public void  secondSelected(int row,int col,boolean mouse)
   {



      // If either power field had focus, storeNewValue fires both fields before the selection
      // changes.
      boolean edit=gui.ui.dtp[MICRO].ptf.gotFocus || gui.ui.dtp[GROOVE].ptf.gotFocus;

      if(edit)
      {
         this.storeNewValue(BoostTableModel.cMax);
      }
      Boost b=null;
      // smode is set before any branch, so setViewdata and filterNPlates read the clicked row.
      gui.dmodel.smode=row;
      int c=bModel.getRowCount();

      boolean addAction=(row==c-1 && col==0);



      switch(gui.dmodel.firstMode)
      {
         case 0:
            if(addAction)
            {
               System.out.println("Add a new Brand");
               this.addBrand();
            }
            else if(row==0)
            {
               b=gui.dmodel.getDefaultBrand();
            }
            else if(col==1 && mouse)
            {
               b=gui.dmodel.deleteBrand(row);
               modified=true;
               gui.dmodel.sort(gui.dmodel.brand,0);
               bModel.fireTableDataChanged();
               // After a delete, the first row is selected only when the table still has more than
               // one row.
               if(bModel.getRowCount()>1)
               {
                  
                  gui.ui.second.setRowSelectionInterval(0,0);
               
               }
              
            }
            else
               b=gui.dmodel.getBrand(row);
            break;
         case 1:
            if(addAction)
            {
               System.out.println("Add a new Family");
               this.addFamily();
            }
            else if(col==1 && mouse)
            {
               b=gui.dmodel.deleteFamily(row);
               modified=true;
               gui.dmodel.sort(gui.dmodel.family,1);
               bModel.fireTableDataChanged();
               if(bModel.getRowCount()>1)
               {
                  
                  gui.ui.second.setRowSelectionInterval(0,0);
               
               }
            }
            else
               b=gui.dmodel.getFamily(row);
            break;
         case 2:
            if(addAction)
            {
               System.out.println("Add a new Plate");
               this.addPlate();
            }
            else if(col==1 && mouse)
            {
               b=gui.dmodel.deletePlate(row);
               modified=true;
               gui.dmodel.sort(gui.dmodel.name,2);
               bModel.fireTableDataChanged();
               if(bModel.getRowCount()>1)
                  gui.ui.second.setRowSelectionInterval(0,0);
               
            
            }
            else
            {
               b=gui.dmodel.getPlate(row);
            }
            break;
      }



     
     // A loaded entry is used directly, not cloned as in selectAPlate; when nothing was returned,
     // as after an add, only tb is refreshed.
     if(b!=null)   
     {
        
        selBoost=b; 
        setValues();
        
     }
     else
     {
        setViewdata();
        
     }
     
         

   }



   /**
    * Switches firstMode to match the clicked first-table row, reloads the second table and selects
    * its first row when it has more than one row. Exceptions are caught and ignored.
    */
   public void firstSelected(int row)
   {
      
   try
   {
      gui.dmodel.firstMode=fModel.translateFirstRow(row);
      bModel.fireTableDataChanged();
      
      
      
      int cnt=bModel.getRowCount();
      int sel=0;
      if(cnt>0)
      {
         if(bModel.getRowCount()>1)
            gui.ui.second.setRowSelectionInterval(sel,sel);
         sel=0;
      
      }
   }catch(Exception e)
   {
   
   }  

   }




   
   
}
