/*
 * Builds the label image files (len files) for the separations of a JobObject: register-mark
 * labels, job-name labels and per-separation plate labels. doRegisterLabel initialises one font
 * from the first patched separation. It then walks each visible separation's register pairs,
 * rendering text through LenFont.convertText and CombineImages.convertTextToLen and reading the
 * size back from the LenHead header. doLabel and doLabelIntern make one label per separation,
 * either by plain font conversion or, when the label object is enabled, through doPlateIdIntern.
 * doPlateIdIntern places text with PlateIdPlacer, shifts it with correctPIDPosition (which writes
 * frame values into the separation's GFrame), and converts the image to a len file that
 * doLabelIntern then combines with a screen file chosen by identifyScreenFile and
 * identifyResolution.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.MergeToolBarModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.PIDPositionObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.JavaLenFont;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.framework.convert.Pixel2Mm;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.PlateIdPlacer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.Convert2PlateIDPropsText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ProgressMonitor;

/**
 * This class does the register-label generation
 */
public class RegisterLabel 
{
  /**
   * EnvironmentObject 
   */  
  EnvironmentObject evo;
  /**
   * Debug-Flag
   */    
  boolean debug;
  /**
   * Updater-Interface
   */ 
  UpdateInterface ui;  
  /**
   * The progress-monitor
   */ 
  ProgressMonitor progressMonitor;    
  /**
   * Error-string
   */
  String error;
  
  /**
   * Constructor
   * @param evo EnvironmentObject
   * @param debug Debug-Flag
   * @param ui UpdateInterface
   * @param progressMonitor Progress-monitor
   */
  public RegisterLabel(EnvironmentObject evo,boolean debug, UpdateInterface ui, ProgressMonitor progressMonitor)
  {
  	// The field monitor stored here is the one updated by doRegisterLabel, whose own monitor
  	// parameter is only null-checked.
  	this.evo=evo;
  	this.debug=debug;
  	this.ui=ui;
  	this.progressMonitor=progressMonitor; 	
  } 
  
  /**
   * Generate register-labels
   * @param jobO JobObject
   * @param doTranform90 Transform coordinates by 90 degrees
   * @param progressMonitor Progress monitor
   * @return true on success
   */
  public boolean doRegisterLabel(JobObject jobO, boolean doTranform90,ProgressMonitor progressMonitor)
  {
  
	// Set once any separation is patched; if it stays false the method reports success without
	// generating anything.
	boolean flg = false;
	boolean isMasterSep;
	boolean isRefSep;
  	if(debug) System.out.println(">>>>>>> CombineImages.doRegisterLabel() !"); 	
    // The small-font index is only used when the merge font is initialised, not in plate-ID mode.
    int fontIndex = evo.def.smallFont;
    // When true, the plate-ID font replaces the merge font for every label rendered in this
    // method.
    boolean doPlatePatcherPID=evo.def.getUsePID();
 	int i;
	// Only the first patched separation initialises the font, after which the loop breaks. For
	// example, with separations unpatched, patched, patched, index 1 initialises and index 2 is
	// never visited here.
	for(i=0;i<jobO.NumberOfImages;i++)
	{  	
      LenFont lenF= evo.getMergeFont();
      if(doPlatePatcherPID) lenF=evo.getPlateIDFont();
      if(!jobO.p[i].isPatched) continue;
      flg=true;
      if (!doPlatePatcherPID)
      {
          // A font that cannot be initialised aborts the whole run before any label file is made.
          if (!lenF.initialiseFont(jobO.p[i], jobO.getMergeLabelFont(), fontIndex))
          {
              return false;
          }
      }
      else
      {
          // The plate-ID font is sized by mapping the configured pid font index to a default
          // millimetre size, combined with this separation's horizontal resolution.
          LenFont pidFont = evo.getPlateIDFont();
          int pidFontIndex = evo.def.pidFont;
          PlateIdFontSizeDefault fs = PlateIdFontSizeDefault.identifyIndex(pidFontIndex);
          boolean ok= pidFont.getJavaLenFont().initialiseFont(jobO.p[i].getHorRes(), fs.getMMSize(), 0);
          if(!ok) return false;
          // Writes the initialised font back so the later evo.getPlateIDFont() calls see the
          // prepared instance.
          evo.setPlateIDFont(pidFont);
      }
      break;
	}
  	if(debug) System.out.println(">>>>>>> CombineImages.doRegisterLabel() files patched ?="+flg);	  
	if(!flg) return true;	
    String jtext;
	// Share of progress per separation; with 4 images each iteration adds 25.0.
	double pw_step = (100.0/jobO.NumberOfImages)	;
	double percent=0.0;
	// The device type chooses the text rule for each mark below: plot, Heaford or the default mark
	// text.
	boolean isPlot = (evo.def.ppDevice == EskoPatcherModel.PLOT); // 1=> Plot
	boolean doLabel = false;
    boolean isHF = (evo.def.ppDevice == EskoPatcherModel.HEAFORD);
	for(i=0;i<jobO.NumberOfImages;i++)	
	{
		 // The font is fetched again per separation, and its monospace style is saved in mono so
		 // it can be restored after each forced-monospace conversion.
		 LenFont lenF= evo.getMergeFont();
		 if(doPlatePatcherPID) lenF=evo.getPlateIDFont();
		 boolean mono = lenF.getMonospacedStyle();
		 isMasterSep = (jobO.p[i].sepType==Par.MASTER);
		 isRefSep = (jobO.p[i].sepType==Par.REFERENZ);
		 boolean uppercase = true;

		 // Hidden separations get no labels; master separations are labelled even when not
		 // patched.
		 if(!jobO.p[i].isHidden && (jobO.p[i].isPatched || isMasterSep))
		 {
	/*************** calculate Bounds********************/
        PlateElement pe = evo.plates.elementAt(jobO.getPlateName());		 
		// Holds the width of a pair's first label so a second mark without its own label can reuse
		// it. It is declared per separation, so a value from an earlier pair carries over when a
		// later pair's first mark creates no file.
		double leftWidth = 0;
		for(int z=0;z<jobO.p[i].regp.size();z++)	
		{
     	 	RegPair rp = (RegPair)jobO.p[i].regp.elementAt(z);
		 	DBox patch = new DBox(0.0,0.0,0.0,0.0);
		 	DBox frame = new DBox(0.0,0.0,0.0,0.0);
     	 	PlatePatcher.setBounds(jobO.p[i],doTranform90,frame,patch,jobO.p[i].gi.isMaster);
		
            // Turns the zero-based pair number into a 1-based number for Heaford labels; pair_nr 0
            // gives 1.
            rp.hfNo = rp.pair_nr+1;
     	 	for(int q=0;q<rp.getSize();q++)
     	 	{
     	 	RegisterMark trm = rp.getMarkAt(q); 
			// A mark produces a label only if it exists and carries the hasLabel flag.
			doLabel=(trm!=null) && trm.hasLabel;
     	   
            String text = null;
            if(trm != null)
			{
				// Collisions block labelling unless the configuration ignores them; dummy or
				// colliding marks get no text and are not written back into the pair.
				boolean hasCollision  = trm.collision && !evo.def.ignoreCollision;
            	if(!trm.dummy && !hasCollision)
				{
				   if(!isPlot)
				   	{
				    	text = trm.getText(); 
                        // On Heaford the first mark shows colour letter plus pair number and the
                        // second only the number. For example, letter "C" and hfNo 2 give "C2" and
                        // "2".
                        if(isHF)
                        {
                            if(q==0) text = trm.colorLetter+rp.hfNo;
                            else text = ""+rp.hfNo;
                        }
				   	}
				   else
				   {
				    	// Plot mode on a master separation keeps the full text only for mark 0 of
				    	// pair 0 and uses the bare number elsewhere. Other separations label only
				    	// the first mark of each pair.
				    	text = trm.getTextRemoveLeadingZero(); 
						if(isMasterSep)
				    	{
				    		if(z>0 || q>0) text = ""+trm.getNumber();
				    	}
						else
						if(q>0) text=null;
				   }
					// Rejects both a null text and the literal string "null".
					boolean doLabelX = ( text!=null && !text.equalsIgnoreCase("null"));
					
					if(doLabelX && doLabel)	
					{	
				  	   Orientation o;
				  	   if(!trm.vert) o= Orientation.TOP;
				  	   else          o= Orientation.LEFT;
				  	   // A label file is created only once per mark, so an existing file and its
				  	   // stored size are kept on later runs.
				  	   if(trm.getRegLabelFile()==null)
				  	   {
					      // Monospace style is forced from dProp for the conversion and reset to
					      // mono on both the failure and success paths.
					      lenF.setMonospacedStyle(evo.dProp.forcePPMonoSpacedFont);
					      if(!lenF.convertText(text, jobO.getCustomPath(),uppercase)) 
					      {
					         System.out.println("doRegisterLabel: Can not generate the Label-lenfile"+lenF.getOutFile());
                             lenF.setMonospacedStyle(mono);
					         return false;
					      }
                          // Horizontal marks render with TOP orientation and vertical ones with
                          // LEFT; the converter returns the final file path, or null on failure,
                          // which is checked next.
                          trm.setRegLabelFile(CombineImages.convertTextToLen(evo,error,lenF.getOutFile(), o, jobO.getCustomPath(),uppercase));
                          lenF.setMonospacedStyle(mono);
					      if(trm.getRegLabelFile()==null)
					      {
					        System.out.println("doRegisterLabel(): Can not create regLabelFile= "+trm.getRegLabelFile());
					        return false;
					      }					  
					      // The header of the generated file supplies the label width and height
					      // stored on the mark.
					      LenHead lh = new LenHead(trm.getRegLabelFile(),null);
					      if(lh.getError())
					      {
					        System.out.println("doRegisterLabel(): Can not read headder from "+trm.getRegLabelFile());
					        return false;
					      }
					      trm.setLabelWidth(lh.getXsize());
					      trm.setLabelHeight(lh.getYsize());
                          if(q==0) leftWidth = trm.getLabelWidth();
				  	   }
					}
					else
					{
						// Fallback for the second mark of a pair: with no rendered size of its own
						// it takes the first mark's width.
						if(q==1 && trm.getLabelWidth()<=0) 
                        {
                            trm.setLabelWidth(leftWidth);
                        }
					}
					// Outside illustration mode, a mark flagged for a label but lacking either a
					// file or a text aborts the run.
					boolean illu = ui.isIllu();
				   if(!illu)			   
				   if(trm.hasLabel && ((trm.getRegLabelFile()==null) || (text==null)))
				   {
				     System.out.println("Error generating the RegisterLabel-File !! Aborting.");
					 return false;
				   }
				   // The updated mark is written back into its pair, and below the pair back into
				   // the separation's vector.
				   rp.setMarkAt(trm,q);
				}		
			}
			}       	 
          	jobO.p[i].regp.setElementAt(rp,z);
     	}
		 jtext=jobO.p[i].getActualDisplayName();
        
		 // The letter comes from the first non-null mark and the number from the first mark with a
		 // non-negative number.
		 String regLetter = getRegLetter(jobO.p[i].regp); //take the first one
         int regNumber = getRegNumber(jobO.p[i].regp);
		 System.out.println("jtext="+jtext);
		 // A job label is made only when front text is off and the separation is set to show its
		 // job name.
		 boolean doJobLabel=(!evo.def.getFrontText() && jobO.p[i].getDisplayJobName() );
         String patchText = jtext;
         // On the HOLES device the job text is prefixed with the register id; letter "K", number 3
         // and name "Job" give "K3@Job", also kept in patchJobText.
         if(evo.def.ppDevice == EskoPatcherModel.HOLES && jobO.p[i].getDisplayJobName())
         {
            patchText = regLetter+regNumber+"@"+jtext;
            jobO.p[i].patchJobText = patchText;
         }

		 // The job label file is created once; three trailing spaces are appended to the text
		 // before conversion.
		 if(jobO.p[i].getJobLabelFile()==null && doJobLabel   && jtext!=null  )
   		 {	
		   lenF.setMonospacedStyle(evo.dProp.forcePPMonoSpacedFont);
		   if(!lenF.convertText(patchText+"   ", jobO.getCustomPath(),uppercase))
		   {
		      System.out.println("doRegisterLabel: Can not generate the Label-lenfile"+lenF.getOutFile());
			  lenF.setMonospacedStyle(mono);
		      return false;
		   }
			lenF.setMonospacedStyle(mono);
		    Orientation o;
		    // jobNameOrientation true selects LEFT, otherwise TOP.
		    if(!jobO.p[i].jobNameOrientation) o= Orientation.TOP;
		    else          o= Orientation.LEFT;

			  jobO.p[i].setJobLabelFile(CombineImages.convertTextToLen(evo,error,lenF.getOutFile(), o, jobO.getCustomPath(),uppercase));
		  
		   if(jobO.p[i].getJobLabelFile()==null)
		   {
		     System.out.println("doRegisterLabel(): Can not create jobLabelFile= "+jobO.p[i].getJobLabelFile());
		     return false;
		   }
		   LenHead lh = new LenHead(jobO.p[i].getJobLabelFile(),null);
		   if(lh.getError())
		   {
		     System.out.println("doRegisterLabel(): Can not read headder from "+jobO.p[i].getJobLabelFile());
		     return false;
		   }
		   // The header size becomes the job label size used elsewhere.
		   jobO.p[i].jobLabelSize= new DPoint(lh.getXsize(),lh.getYsize());
		 }		 
		 }
	 // Progress advances for every separation, including hidden and skipped ones.
	 percent+=pw_step;
	 
  	 // Progress is set only while below 100, so the last step of a run is not written. The value
  	 // is truncated to int, so 33.33 becomes 33.
  	 if(progressMonitor!=null && percent<100) 
  	 {
  		this.progressMonitor.setProgress((int)percent);
  	 }
     }
    return true;
  
  }
  
    /**
     * Returns the screen file path for a separation's resolution, or null when no resolution
     * matches or the plate has no screen for that type.
     */
    public static String identifyScreenFile(PlateElement pe, PlateIdResolution[] pidResolutions, Par p)
    {
        // getHorRes is a pixel size in millimetres, so 25.4 divided by it gives dots per inch;
        // 0.0254 mm gives 1000 dpi.
        double dpi = 25.4/p.gi.getHorRes();
        //screen resolution
      
        PlateIdResolution selectedResolution = RegisterLabel.identifyResolution(dpi, pidResolutions);
        String subDir = null;
        String screenFile = null;
        if(selectedResolution!=null)
        {
            // The integer dpi of the matched resolution names the subdirectory, so a resolution of
            // 2540.0 gives "2540".
            subDir= ""+(int)selectedResolution.getDpi(); //we identified subDir
            //get the screenfile:
            ResolutionTypes type = MergeToolBarModel.findResolution(dpi, pidResolutions);
            screenFile =pe.getScreenFileByType(type);

            if(screenFile!=null && (!screenFile.equalsIgnoreCase(PlateElement.NOTASCREEN)))
            {
                // The base path always comes from the first entry of the array, whatever entry
                // matched.
                screenFile = pidResolutions[0].getPath()+subDir+File.separator+screenFile; //take the base-dir from the first one
            }
            else 
            {
                screenFile = null;
            }
        }
        return screenFile;
    }
    
    /**
     * This method identifies the default plate-id 
     * resolution based on a float dpi
     * 
     * @param dpi the actual motif resolution in dpi
     * @return plate PlateIdResolution (e.g 1016 dpi)
     */
    public static PlateIdResolution identifyResolution(double dpi, PlateIdResolution[] pidResolutions)
    {
        PlateIdResolution res = null;
        // The first entry in array order that matches wins; an empty array or no match returns
        // null.
        for(int n=0;n<pidResolutions.length;n++) //identify the resolution
        {
            if(pidResolutions[n].isResolutionMatch(dpi))
            {
                res = pidResolutions[n];
                break;
            }
        }
        return res;
    }     
    
    
  /**
   * Generate text-imagess
   * @param evo environmentobject
   * @param error error-string
   * @param jobO jobObject
   * @param pidP pid-properties
   * @param pidResolutions pid-resolutions array
   * @return boolean
   */
  public static boolean doLabel(EnvironmentObject evo,String error,JobObject jobO, PlateIDPropertiesText pidP, PlateIdResolution[] pidResolutions)
  {
      // Stops at the first failing separation and returns false; labels already made for earlier
      // separations are kept.
      int no = jobO.NumberOfImages;
      boolean ok = true;
      for(int i=0;i<no;i++)
      {
          boolean enabled =false;
          if(jobO.p[i].getLabelObject()!=null )enabled=jobO.p[i].getLabelObject().getEnabled();
          LenFont lenF= evo.getMergeFont();
          if(enabled)lenF=evo.getPlateIDFont();
          // Separations without label text, with labels switched off, not positioned or hidden
          // have their label object cleared and are skipped.
          if(jobO.p[i].getLabelText()==null || !jobO.p[i].useLabel() || !jobO.p[i].gi.isPositioned() || jobO.p[i].isHidden) 
          {
              //remove the labelImage-file, if any
              jobO.p[i].setLabelObject(null);
              continue;
          }
          // The label orientation flag selects LEFT when true and TOP otherwise.
          if(!doLabelIntern(evo,error,jobO,jobO.p[i],i,lenF, jobO.p[i].getLabelOrientation()?Orientation.LEFT:Orientation.TOP,pidP,pidResolutions,jobO.getCustomPath()))
          {
             ok=false;
             break;
          }
      }
      return ok;
  }
  
  /**
   * Do the label
   * @param evo environmentobject
   * @param error error-string
   * @param jobO jobobject
   * @param p Par
   * @param n index of the par
   * @param lf lenFont
   * @param o Orientation
   * @param pidP PlateIDPropertiesText
   * @param pidResolutions PlateIdResolution[]
   * @return boolean
   */
  public static boolean doLabelIntern(EnvironmentObject evo,String error,JobObject jobO,Par p,int n,LenFont lf, Orientation o,PlateIDPropertiesText pidP, PlateIdResolution[] pidResolutions,String customPath)
  {
    String fileName = null;
    boolean ok;
    String text=p.getLabelText();
    // With hasSec set, the label text is replaced by a counter read from files. For example,
    // sc[0]="41" and sc[1]="AB" give "AB41", and "42" is saved back for the next label.
    if(evo.hasSec)
    {
      String paw =evo.readPawFile();  
      if(paw==null)
      {
          // A missing paw or counter file clears the label text and fails the label.
          p.setLabelText("");
          return false;      
      }
      String[] sc = evo.readCFile(paw);
      if(sc==null)
      {
          p.setLabelText("");
          return false;
      }
      text=sc[1]+sc[0];
      p.setLabelText(text);
      // Non-numeric counter text is parsed with 0 as the fallback value, so it is saved back as
      // "1".
      int i = Converter.getInt(sc[0],0);
      i++;
      sc[0]=""+i;
      evo.saveCFile(paw,sc) ;
      
    }
    boolean usePid=true;

    String lenFile = null;
    boolean enabled=false;
    if(p.getLabelObject()!=null) enabled=p.getLabelObject().getEnabled();
    // An enabled label object takes the plate-ID path; otherwise the text is converted with the
    // plain font.
    if(enabled)
    {   
        ok =  doPlateIdIntern(evo, error, lf, jobO.getPlateName(),p,n,pidP,pidResolutions,customPath,jobO.getImageDistance());
        if(!ok)
        {
            usePid=false;
            return usePid;
        }
        if(usePid)
        {
                lenFile = p.getLabelObject().getLabelFile();
                String screenFile = p.getLabelObject().getScreenFile();
                double dpi = 25.4/p.gi.getHorRes();

                // Cannot be null here: doPlateIdIntern returned true, which requires
                // identifyScreenFile to have matched a resolution for this same dpi.
                PlateIdResolution  selectedResolution = RegisterLabel.identifyResolution(dpi, pidResolutions);
                boolean is4000DPI = (selectedResolution.getType() == ResolutionTypes.R4000);
                // Merges the plate-ID len file with the screen file, using a separate mode for
                // 4000 dpi. On error a message is printed and the uncombined len file is kept.
                ScreenLenfile sl = new ScreenLenfile(lenFile, screenFile,is4000DPI);
                PidScreenErrors okk = sl.doCombine(evo.drives);
                if(okk!=PidScreenErrors.NOERROR) 
                {
                    System.out.println("plateId failed!"+okk.getErrorMessage());
                }
                else
                {
                    lenFile = sl.getOutFile();
                }
        }
        
    }
    else
    {
     // Uses the configured upper-case setting. On failure lenFile stays null and processing
     // continues into the conversion step below.
     if(!lf.convertText(text, customPath,evo.dProp.upper)) 
      {
         System.out.println("convertTextToLen: Can not generate the Label-lenfile"+lf.getOutFile());
         lenFile = null;
      }
     else
     {
         lenFile = lf.getOutFile();
         LenHead lh = new LenHead(lenFile,null);
         if(lh.getError())
         {
            System.out.println("doLabelIntern(): Can not read headder from "+lenFile);
            return false;
         }          
     }
        
    }
    if(!enabled)
    {
      try
      {
        // The oriented file is renamed to basename + "_" + index + extension so each separation
        // keeps its own file; an existing file of that name is deleted first.
        fileName = CombineImages.convertTextToLen(evo,error,lenFile, o, customPath, false);
        File fi = new File(fileName);
        if (fi.exists()){
			String basename = com.dorviza.dfs.grapholas.Tools.Converter.getBaseName(fileName);
			String ext = com.dorviza.dfs.grapholas.Tools.Converter.getFileType(fileName);
			String indexName = basename+"_"+n+ext;
			File nfi = new File(indexName);
			if (nfi.exists()){
				nfi.delete();
			}
			fi.renameTo(nfi);
			fileName = indexName;
        }
      }
      catch(Exception ex) 
      {
          System.out.println("Catched Exception in createing label file text="+p.getLabelText());
          ex.printStackTrace();
          return false;
      }
    }
    else
    {
        fileName=lenFile;
    }
    // The result is stored only when a label object exists.
    if(p.getLabelObject()!=null) p.getLabelObject().setLabelFile(fileName);
    return true;
  }
    

  
  /**
   * Renders the plate-ID label image for one separation into a len file and records file, screen
   * and text box on its label object. It returns false when no screen file exists or no font is
   * given.
   */
  public static boolean doPlateIdIntern(EnvironmentObject evo,String error, LenFont lf, String plateName,Par p,int idx,PlateIDPropertiesText pidP, PlateIdResolution[] pidResolutions,String customPath,double globalImageFrame)
  {
      PlateElement pe = evo.plates.elementAt(plateName);		 
      boolean ok = true;
      String screenFile =identifyScreenFile(pe, pidResolutions, p);
      if (screenFile == null)
      {
          ok = false;
          return ok;
      }

      if(lf==null)
      {
          ok=false;
          return ok;
      }
      boolean rot = p.gi.getRotation();
      //set default plateIdFontsize from config
        double ofs = lf.getActualFontHeight();
        
        // The plate's configured pidFS is mapped to the nearest default font size in millimetres.
        double nfs = PlateIdFontSizeDefault.getNearestDefaultSizeForDotSize(pe.pidFS).getMMSize();
        lf.getJavaLenFont().setActualFHeight(nfs);
      //set default plateIdFontsize from config ====================================

        Box2D<Double> clip=p.getLabelObject().getSize(); //overall area enclosing triangle and text
        Area2D<Double> da = new Area2D<Double>(clip.getWidth(),clip.getHeight());
        // The temporary file name is indexed by the separation index, so separations do not share
        // it.
        String fileName = customPath+JavaLenFont.getTempName(idx);
      try
      {
        //calculate core-box offset into clip box
                Box2DD inner = new Box2DD(p.getLabelObject().getCore().getX(), //calculate an offset
                                      p.getLabelObject().getCore().getY(),                                  
                                      p.getLabelObject().getCore().getWidth(), // width
                                      p.getLabelObject().getCore().getHeight()); //height                                                            
                Area2DD outer = new Area2DD(da.getWidth(),da.getHeight()); //dimension of clip incl. frame
                //inner is the inner box of the text to be placed (core-box)
                //outer is the clip box
                double v_x = inner.getX()-clip.getX();
                // Makes the core box relative to the clip box; a clip x of 10 and a core x of 12
                // give an offset of 2.
                double v_y = inner.getY()-clip.getY();
                inner.setX(v_x); //offset into clip
                inner.setY(v_y);
                //===========================================================================
                if(rot) //rotate
                {
                    // When rotated, the x offset is mirrored across the outer width and the widths
                    // and heights are swapped. With outer width 30, offset 2 and inner width 8,
                    // the new x is 20. The width is replaced only after this mirroring uses the
                    // old value.
                    inner.setY(v_y);
                    
                    inner.setX(outer.getWidth() - (v_x+inner.getWidth())); //recalculate offset
                    inner.setWidth(p.getLabelObject().getCore().getHeight());
                    inner.setHeight(p.getLabelObject().getCore().getWidth());
                    
                    outer.setWidth(da.getHeight());
                    outer.setHeight(da.getWidth());
                }
            // Fills pidP with the outer and inner boxes, frame, font height, resolutions,
            // orientation and label text used by the placer.
            Convert2PlateIDPropsText.convert(pidP, outer, inner, evo.def.innerFrame,lf.getJavaLenFont().getActualFHeight(), p.gi.getHorRes(), p.gi.getVertRes(),p.getLabelOrientation(),p.getLabelText());
            double frame =0.0;            
            boolean fake = false; //true: render the text via the LenFont instead of the PlateIdPlacer
            BufferedImage im = null;
            if(fake)
            {
              if(!lf.convertText(pidP.text, customPath,false)) 
              {
                      System.out.println("doPlateIdIntern(): Can not generate the Label-lenfile"+lf.getOutFile());
                      fileName=null;
              }
              else
              {
                      fileName=lf.getOutFile();
              }                        
              LenHead lh = new LenHead(fileName,null);
              if(lh.getError())
              {
                      System.out.println("doPlateIdIntern(): Can not read headder from "+fileName);
                      return false;
              }
              try
                        {
                            im = ImageIO.read(new File(fileName));
                        }
                        catch(Exception ex )
                        {
                            
                        }
            }
            else 
            {
                PlateIdPlacer pl = new PlateIdPlacer(pidP);
                // When the placer returns no element, im stays null and the len conversion below
                // is skipped.
                ElementText et = pl.getResult();
                Box2D<Double> box = null;
                if(et!=null)
                {
                    p.getLabelObject().setEnabled(true);
                    Box2D<Integer> pix = et.getBox2D();
                    // The placed text box is converted from pixels to millimetres with the
                    // horizontal resolution.
                    box = Pixel2Mm.convertPixelToMM(pix, p.gi.getHorRes());
                    p.getLabelObject().setRenderedTextBox(box);
                    GFrame imgDist = p.gi.getImageDistance();
                    boolean mergeFT = evo.def.getMergeFronttext();
                    double mfh = p.gi.getFontHeight();

                    // Shifts the box by the existing image frames, and writes the new frame into
                    // the separation's image distance as a side effect.
                    PIDPositionObject ppo = correctPIDPosition(box, outer, imgDist, pidP.orientation, mergeFT, mfh, globalImageFrame,p.gi.getRotation());//with the actual orientation
                    box = ppo.getBox();
                    
                    p.getLabelObject().setRenderedTextBox(box);
                    im=et.getImage();
                }
             
            }
            if(im!=null)
            {
            boolean abortOnError =true;
            ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(abortOnError);
                try
                {
                
                    double w = p.getLabelObject().getRenderedTextBox().getWidth();
                    double h = p.getLabelObject().getRenderedTextBox().getHeight();
                    
                    // A true return from setImage is treated as failure here, and the font height
                    // is restored before returning.
                    if(conv.setImage(im))
                    {
                        
                        System.out.println("doPlateIdIntern():not possible to set Buffered Image ");
                        lf.getJavaLenFont().setActualFHeight(ofs);
                        return false;
                    }
                    // Writes the image as a len file with the separation's resolutions and uses
                    // the returned name as the label file.
                    fileName = conv.createLen(fileName, im.getWidth(), im.getHeight(),p.gi.getHorRes() , p.gi.getVertRes());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    System.out.println("doPlateIdIntern():not possible to create .len file");
                    lf.getJavaLenFont().setActualFHeight(ofs);
                    return false;
                }  
            }
            evo.log.writeLog("Image using PlateID: Font Size ="+pe.pidFS+" Screen file="+screenFile+" text="+pidP.text);
            p.getLabelObject().setLabelFile(fileName);  
            p.getLabelObject().setScreenFile(screenFile);
            p.getLabelObject().setFrame(Math.abs(frame));
      }
      catch(Exception ex )
      {
          ex.printStackTrace();
          ok=false;
      }        
      // Restores the font height saved before rendering, so later labels use the original size.
      lf.getJavaLenFont().setActualFHeight(ofs);  
      return ok;
  }   
  
    /**
     * Adjusts a placed label box against the image frames and writes the needed frame into
     * imgDist, modifying both box and imgDist in place. Frame index 0 is north, 2 south and 3
     * west.
     */
    public static PIDPositionObject correctPIDPosition(Box2D<Double> box, Area2D<Double> outer, GFrame imgDist, Orientation o,boolean mergeFT, double mfh, double globalImageFrame, boolean rot)
    {
        double frame =0.0; //corrected frame ..needed for the master
        double bottomFrame  =   imgDist.getFrame(2,false); //south
        double  topFrame    =   imgDist.getFrame(0,false); //north
        double  westFrame    =   imgDist.getFrame(3,false); //west
            if(o==Orientation.TOP)//top
            {
                // For TOP, the frame is how far the box bottom extends past the outer height,
                // never negative. With maxY 12 and height 10 the frame is 2; a global frame of 3
                // would then replace it.
                frame = box.getMaxY()-outer.getHeight();//das ist die Differenz im vermessenen Bild
                
                if(frame<0 ) frame = 0; // box is smaller than given frame
                if(globalImageFrame>frame && frame > 0) //if there is a frame give, use its value
                {
                    frame = globalImageFrame;
                }
                else
                if(topFrame<frame)   topFrame=frame; //damit nicht an Oberkante touched
                // The box is moved down by the south frame and, when front text is merged, by the
                // front-text height so it sits below that text.
                box.setY(box.getY()+bottomFrame); //bisherige Top-Frame
                if(o==Orientation.TOP && mergeFT) box.setY(box.getY()+mfh); //damit unter Fronttext
                if(rot)                           imgDist.setFrame(frame,3); //frame -->west
                else                            imgDist.setFrame(frame,0); //frame -->top

                // The box is shifted right by the existing west frame.
                box.setX(box.getX()+westFrame);

            }
            else //left
            {
           
                // For LEFT, a box that starts left of zero is moved to zero and the overhang
                // becomes the frame; x -1.5 gives frame 1.5.
                if(box.getX()<0) 
                {
                    frame = Math.abs(box.getX());
                    box.setX(0.0);
                }
                else
                {
                    frame =0;
                }
                
                // A larger existing west frame wins. With west frame 4, global frame 4 and frame
                // 1.5, x becomes 2.5 and the frame 4.
                if(westFrame>frame) //there was already a frame (e.g. by merge text)
                {
                    box.setX(globalImageFrame-frame);
                    frame=westFrame;
                }
                
            if(rot)                           imgDist.setFrame(frame,2);
            else                            imgDist.setFrame(frame,3);        
                  // The south frame is read after the write above, so in the rotated case the y
                  // shift uses the frame just stored.
                  box.setY(box.getY()+imgDist.getFrame(2,false) ); //y-Offset 
            }
            return new PIDPositionObject(box, frame);
    }
    
    
    /**
     * Returns an Area2D holding the offset first and the usable width second, for a text of width
     * w on a line of given length.
     */
    public static Area2D<Double> getAlignmentOffset(double length,double w, double gap,VerticalAlignment align)
    {
        double off = 0;
        double testw = w;
        // Text wider than length minus gap ignores alignment. For length 50, gap 4 and w 48, the
        // width is cut to 46 and the offset is 2.
        if(w>length-gap) //its too wide,so alignment is ignored
        {
            testw = length-gap; //adapt width
            off=gap/2; //add a bit gap on left
        }
        else
        {
            // For length 50, gap 4 and w 20: CENTER gives 15, LEFT 4, RIGHT 26; any other value
            // leaves the offset at 0.
            switch(align)
            {
                case CENTER: 
                    off=(length-w)/2.0; //compute offset
                    break;
                case LEFT:
                    off=gap; //add a left gap instead of this approximation it was better calculate the width of a blank !
                    break;
                case RIGHT:
                    off=length-w-gap; //w: actual print width
                    break;
            }
        }
        
        return new Area2D<Double>(off,testw);
    }
  
  /**
   * Returns the colour letter of the first non-null mark across all pairs, or null when there is
   * none.
   */
  public static String getRegLetter(Vector regp)
  {
      for(int z=0;z<regp.size();z++)
      {
          RegPair rp = (RegPair)regp.elementAt(z);
          for(int q=0;q<rp.getSize();q++)
          {
              RegisterMark trm = rp.getMarkAt(q);
              if(trm!=null)
              {
                  return trm.colorLetter;
              }
          }
      }
      return null;
  }
  
    /**
     * Returns the first non-negative mark number across all pairs, or 0 when none exists.
     */
    public static int getRegNumber(Vector regp)
    {
      for(int z=0;z<regp.size();z++)
      {
          RegPair rp = (RegPair)regp.elementAt(z);
          for(int q=0;q<rp.getSize();q++)
          {
              RegisterMark trm = rp.getMarkAt(q);
              if(trm!=null && trm.getNumber()>=0)
              {
                  return trm.getNumber();
              }
          }
      }
      return 0;
    }
}
