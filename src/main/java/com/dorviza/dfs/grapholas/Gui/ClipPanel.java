/*
 * Connects a ClipModel's controls to a ClipDialog and the current job's image parameters, handling
 * both plain clipping and staggered cuts. The constructor registers the panel as cd.cp, and
 * initpart2 then builds the model, the overview, both UIs and the listener, in that order. Every
 * control change arrives in valueChanged, which matches the event source by identity against
 * model.bm, model.dm, model.tgm and model.rm. It then edits the clip rectangle or the
 * staggered-cut fields of cd.p, or starts one of the longer actions. Apply runs through ApplyWork
 * and rotation through RealRotate, both as ProgressWork jobs. Staggered-cut settings can be saved
 * to and loaded from .gsc files, exported as .acm, or copied onto every image of the same job.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.Models.ClipModel;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.Ui.ClipToolUi;
import com.dorviza.dfs.grapholas.Gui.Ui.ClipUi;
import com.dorviza.dfs.grapholas.Gui.io.ConvertToLen;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.SPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Point;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Listens to ClipModel changes and turns each one into an edit of the ClipDialog's current
 * parameters (cd.p) or of the job's image entries.
 */
public class ClipPanel implements ValueChangeListener
	{
	/**
	 * Main window; the constructor casts the JFrame it is given, so anything that is not a GuiMain
	 * throws ClassCastException there.
	 */
	GuiMain gui;
	
	boolean State=false;
	
	ClipDialog cd;
	/**
	 * Set while valueChanged handles an event, so that change events caused by the handling itself
	 * (for example model.setValues) are ignored instead of re-entering the handler.
	 */
	public boolean ignoreEvents=false;
	double cc1 , cc2, cc3, cc4;
	public ClipModel model;
	public ClipUi ui;
	public ClipToolUi uti;
	FreehandTool ft;
	/**
	 * Holds the last rotation worker started from the rotate button.
	 */
	RealRotate rr=null;
	/**
	 * Image names passed to gui.mtb.finalizeClip: only the current image for a single apply, or
	 * the list built by applyToJob; cleared after a stagSO reset.
	 */
	Vector<String> modifiedFiles;
	
	public ClipPanel(JFrame dw, ClipDialog cd, boolean stagMode)
		{
		// The panel is registered as cd.cp before initpart2 so that the dialog can reach it while
		// the model and UIs are being built.
		gui=(GuiMain )dw;
		this.cd=cd;
		this.cd.cp=this;
		if (cd.jobO.NumberOfImages<0)
			{
			}
		initpart2(stagMode);
		}
	
	
	public void initpart2(boolean stagMode)
		{
		// Order matters: cd.createOverView creates cd.ov, which ClipToolUi needs. The listener is
		// added last, so building the UIs cannot call valueChanged.
		model=new ClipModel(gui.evo, cd, stagMode);
		cd.createOverView();
		ui=new ClipUi(model);
		uti=new ClipToolUi(model, cd.ov);
		model.addChangeListener(this);		
		}

	public JPanel getUI()
		{
		return ui;
		}
	
	public JComponent getUTI()
		{
		// The tool UI is laid out again on every call, using the current model and overview.
		uti.doMyLayout(model, cd.ov);
		return uti;
		}
	
	
	/**
	 * Despite its name, this replaces the stored main window.
	 */
	public void getGui(GuiMain g)
		{
		gui=g;
		}

	public void setStrings()
		{
		model.setStrings();
		}
	
	public void setUnitLabel()
		{
		model.setUnitLabel();
		}
	
	public void setValues()
		{
		model.setValues();
		}

	public boolean getMode()
		{
		// Always returns false.
		return false;
		}
	
	public boolean getState()
		{
		return model.getState();
		}
	
	public void setEnabled(boolean b)
		{
		model.setEnabled(b);
		}


	/**
	 * Resets the model's min/max and the image's clips. Unless Cdi_Plate is set, it also runs the
	 * circle and across checks on the image that jobO reports as current, and the Par returned by
	 * setGui replaces that array entry. Finally the job is marked as edited.
	 */
	public void resetView(JobObject jobO, int no)
		{
		model.resetMinMax(jobO.p[no]);
		jobO.p[no].gi.resetClips();
		if (!gui.evo.dProp.Cdi_Plate)
			{
			CircCheck ld=new CircCheck(gui, jobO, jobO.getImageNr());
			ld.setGui(gui);
			AcrossCheck ad=new AcrossCheck(jobO.p[jobO.getImageNr()]);
			jobO.p[jobO.getImageNr()]=ad.setGui(jobO.p[jobO.getImageNr()]);
			}
		jobO.setEdit(true);
		}

	
	@Override
	public void valueChanged(ValueChangeEvent e)
    	{   
    	// Skips the event while either the model or this panel is already handling one; the flag
    	// is cleared after model.setValues at the end.
    	if (!model.ignoreEvents && !ignoreEvents)
				{
				ignoreEvents=true;		
	      	Object o = e.getSource();          
	    		// Fetched on every event, so each branch works on the job and image that are
	    		// current at that moment.
	    		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
	    		int no=jobO.getImageNr();

	    		if (o==model.bm[0])
	       		{
	       		// bm[0] applies to the current image only, and bm[12] applies to all images of the
	       		// job; both run in an ApplyWork progress job.
	       		new ApplyWork(false);
	       		}
	    		else if (o==model.bm[1])
	    			{
	    			doCancel();
	    			// In stagSO mode the dialog stays open after cancel so that further images can
	    			// be handled.
	    			if (!gui.evo.stagSO)
	    				{
	    				cd.dispose();
	    				}
	    			}
	    		else if (o==model.bm[19])
					{
	    			rr=new RealRotate(cd);
	    			rr.doStart();
					}
	    		else if (o==model.tgm[0])
	    			{
	    			cd.switchMode();
	    			}
	    		else if (o==model.bm[12])
	    			{
		       	new ApplyWork(true);
		       	}	    		
	    		else if (o==model.bm[4])
	    			{
	    			resetView(jobO, no);
	    			}
	    		else if (o==model.bm[14])
	    			{
	    			// bm[14] and bm[15] both detect with mode -1, which doDetect treats like any
	    			// mode other than 4.
	    			doDetect(-1);
	    			}	    		
	    		else if (o==model.bm[15])
	    			{
	    			doDetect(-1);
	    			}	    		
	    		else if (o==model.bm[16])
	    			{
	    			doDetect(4);
	    			}
	    		else if (o==model.bm[18])
	    			{
	    			// Arguments for FreehandTool: the full image path, the value "1" and the
	    			// caller tag "Gui".
	    			String[] mod=new String[3];
	    			mod[0]=cd.p.ipath+cd.p.images;
	    			mod[1]=String.valueOf(1);
	    			mod[2]="Gui";	    			
	    			Vector<String> ires=new Vector<String>();
	    			for (int n=0; n<jobO.NumberOfImages; n++)
	    				{
	    				// Collects the other images of the same job that are not rotated; the
	    				// contains check keeps each file name only once.
	    				if (n!=no && !jobO.p[n].gi.getRotation() && Utils.belongsToJob(jobO.p[n].images,jobO.p[no].images))
	    					{
	    					String image=jobO.p[n].images;
	    					if (!ires.contains(image))
	    						{
	    						ires.addElement(jobO.p[n].images);
	    						}	    					
	    					}
	    				}
	    			String[] otherImages=new String[ires.size()];
	    			ires.copyInto(otherImages);
	    			ft=new FreehandTool(mod, gui.evo, otherImages, null, true);
	    			ft.setClipDialog(cd);
	    			}
	    		else if (o==model.bm[17])
	    			{
	    			Point pp=cd.getLocationOnScreen();
	    			// The ClipBorder dialog opens at the centre of this dialog; for a dialog at
	    			// (100,50) with size 400x300 the point is (300,200).
	    			Point p=new Point(pp.x+cd.getSize().width/2, pp.y+cd.getSize().height/2);
	    			ClipBorder sb=new ClipBorder(cd, p);
	    			sb.setVisible(true);
	    			cd.repaint();
	    			}
	    		else if (o==model.bm[13])
	   				{
		    		cd.saveUndoInfo();
	   				cd.doFilter();
	   				}
	    		else if (o==model.dm[4])
	    			{
		    		cd.saveUndoInfo();
	    			// A new first height rebuilds the bands and the bottom line only when lineEnd
	    			// is set; the range of the second height is then updated from it.
	    			cd.p.stagHeight=model.dm[4].getModelValue();
	    			if (cd.p.lineEnd)
	    				{ 
	    				cd.p.stagLines=cd.doBands(cd.p.stagLines);
	    				cd.p.stagLines=cd.comp.generateBottomLine(cd.p.stagLines);
	    				}
	    			model.setSTH2MinMax();
	    			model.setEnabled(true);
	    			cd.repaint();
	    			}
	    		else if (o==model.dm[5])
	    			{
		    		cd.saveUndoInfo();
	    			cd.p.stagHeight2=model.dm[5].getModelValue();
	    			// A change of the second height always rebuilds the bands and then the bottom
	    			// line, in that order, because the bottom line is generated from the banded
	    			// lines.
	    			cd.p.stagLines=cd.doBands(cd.p.stagLines);
	    			cd.p.stagLines=cd.comp.generateBottomLine(cd.p.stagLines);
	    			model.setEnabled(true);
	    			cd.repaint();
	    			}
	    		else if (o==model.dm[7])
	    			{
	    			// Step and distance go only into the defaults; nothing is redrawn.
	    			gui.evo.def.stagStep=model.dm[7].getModelValue();
	    			}
	    		else if (o==model.dm[8])
	    			{
	    			gui.evo.def.stagDist=model.dm[8].getModelValue();
	    			}
	    		
	    		else if (o==model.bm[1])
	    			{
		    		cd.saveUndoInfo();
	    			// Removes the first selected node only when it is an inner point: with 5 line
	    			// points only indices 1 to 3 qualify, so both end points are kept.
	    			int selectedNode=-1;
	    			if (cd.selNodes.size()>0)
	    				{
	    				selectedNode=cd.selNodes.firstElement().intValue();
	    				}
	    			if (selectedNode>0 && selectedNode<(cd.p.stagLines.size()-1))
	    				{
		    			cd.p.stagLines.removeElementAt(selectedNode);
		    			cd.selNodes=new Vector<Integer>();
		    			model.setEnabled(true);
	    				}
	    			}
	    		else if (o==model.bm[11])
	    			{
	    			doReset();
	    			}
	    		else if (o==model.bm[10])
	    			{
	    			cd.startAutocrop();
	    			cd.repaint();
	    			}
	    		else if (o==model.bm[5])
	    			{
	    			cd.doZoomAll();
	    			}
	    		else if (o==model.bm[6])
	    			{
	    			cd.doMoveLeft();
	    			}
	    		else if (o==model.bm[7])
	    			{
	    			cd.doMoveRight();
	    			}
	    		else if (o==model.bm[8])
	    			{
	    			cd.doMoveUp();
	    			}
	    		else if (o==model.bm[9])
	    			{
	    			cd.doMoveDown();
	    			}
	    		else if (o==model.bm[2])
	    			{
	    			//else it was already done in applying
	    			if (!cd.cp.model.stagMode) cd.CropIt(cd.p);
	    			else saveStagInfo(jobO);
	    			}
	    		else if (o==model.bm[3])
    				{
    				cd.saveUndoInfo();
	    			// Undo info is saved before loading, so a loaded .gsc can be undone.
	    			loadStagInfo();
    				}
    			else if (o==model.dm[0])
    				{
    				// X start is clamped to at least 0 and, with minBounds, to at most
    				// minBounds.x, so the minimum area stays inside the clip. The width is kept,
    				// except that the end is capped at the image width: for width 100, start 30
    				// and width 80, the sum 110 exceeds 100, so the width becomes 70 and the end
    				// becomes 100.
    				double d=model.dm[0].getModelValue();
    				d=(d<0)? 0 : d;
    				if (cd.minBounds!=null)
    					{
    					d=(d>cd.minBounds.getX()) ? cd.minBounds.getX().doubleValue() : d;
    					}
    				jobO.p[no].gi.setXClipStart(d);
    				double w=model.dm[2].getModelValue();
    				if ((d+w)>jobO.p[no].gi.getImageWidth())
    					{
    					w=jobO.p[no].gi.getImageWidth()-d;
    					jobO.p[no].gi.setXClipEnd(jobO.p[no].gi.getImageWidth());
    					}
    				jobO.p[no].gi.setXClipEnd(d+w);
    				model.State=true;
    				}
    			else if (o==model.dm[2])
    				{
    				// With minBounds, the test pos < start+minWidth reduces to d < minWidth, so
    				// too small a width is raised to it; for a minimum of 20, a width of 15
    				// becomes 20. The end is then the X start value plus d.
    				double d=model.dm[2].getModelValue();
    				d=(d<0)? 0 : d;
    				if (cd.minBounds!=null)
    					{
    					double pos=jobO.p[no].gi.getClipStart().getX()+d;
    					if (pos<(jobO.p[no].gi.getClipStart().getX()+cd.minBounds.getWidth()))
    						{ 
    						d=cd.minBounds.getWidth();
    						}
    					}
    				jobO.p[no].gi.setXClipEnd(model.dm[0].getModelValue()+d);
    				model.State=true;
    				}   			
    			else if (o==model.dm[1])
    				{
    				// Same clamping as for X start, applied to Y against minBounds.y and the image
    				// height.
    				double d=model.dm[1].getModelValue();
    				d=(d<0)? 0 : d;
    				if (cd.minBounds!=null)
    					{
    					d=(d>cd.minBounds.getY()) ? cd.minBounds.getY().doubleValue() : d;
    					}
    				jobO.p[no].gi.setYClipStart(d);
    				double w=model.dm[3].getModelValue();
    				if ((d+w)>jobO.p[no].gi.getImageHeight())
    					{
    					w=jobO.p[no].gi.getImageHeight()-d;
    					jobO.p[no].gi.setYClipEnd(jobO.p[no].gi.getImageHeight());
    					}
    				jobO.p[no].gi.setYClipEnd(d+w);
    				model.State=true;
    				}
    			else if (o==model.dm[3])
    				{
    				// Same minimum-size rule as for the width, applied to the height against
    				// minBounds' height.
    				double d=model.dm[3].getModelValue();
    				d=(d<0)? 0 : d;
    				if (cd.minBounds!=null)
    					{
    					double pos=jobO.p[no].gi.getClipStart().getY()+d;
    					if (pos<(jobO.p[no].gi.getClipStart().getY()+cd.minBounds.getHeight()))
    						{ 
    						d=cd.minBounds.getHeight();
    						}
    					}
    				jobO.p[no].gi.setYClipEnd(model.dm[1].getModelValue()+d);
    				model.State=true;
    				}

	    		else if (o==model.dm[6])
					{
		    		cd.saveUndoInfo();
					// Shrink only regenerates the bottom line; the bands are left as they are.
					cd.p.stagShrink=model.dm[6].getModelValue();
	    			cd.p.stagLines=cd.comp.generateBottomLine(cd.p.stagLines);
					model.setEnabled(true);
					cd.repaint();
					}

	    		else if (o==model.rm)
	    			{
	    			// Of the radio choices, only index 9 acts (it resets the view); any other
	    			// index is only printed.
	    			int what=model.rm.getSelectedIndex();
	    			System.out.println("valueChanged()RadioModel changed seleted ="+what);
	    			if (what==9)
	    				{
	    				resetView(jobO, no);    					
	    				}
	    			}
	      	
	    	// Refreshes the model from the new state while ignoreEvents is still set, so the
	    	// model's own change events are dropped.
	    	model.setValues();
			ignoreEvents=false;
			}
    	}

	
	
	
	/**
	 * resets the staggered cut settings and the view
	 */
	public void doReset()
		{
		// Zooms to the full view before saving the undo state. The value -1 marks the west/east
		// edges and the crop positions as unset, and the gaps return to 0.
		cd.doZoomAll();
		cd.saveUndoInfo();
		cd.p.stagLines=null;
		cd.p.westLeft=cd.p.westRight=cd.p.eastLeft=cd.p.eastRight=-1;
		cd.p.westOGap=cd.p.westIGap=cd.p.eastOGap=cd.p.eastIGap=0.0;
		cd.p.stagCropW=cd.p.stagCropE=-1;
		cd.p.lineEnd=false;
		if (cd.p.fto!=null) cd.p.fto.holes=new Vector<>();
		
		model.setValues();
		model.setMessage(gui.evo.blang.getMessage(472));
		// lineEnd was just cleared, so the filter button is always disabled here.
		model.bm[13].setEnabled(cd.p.lineEnd);
		cd.p.cutLines=null;
		cd.repaint();
		// Radio index 9 is selected in the tool UI and in the model so that both show the same
		// choice.
		uti.mrg.setSelectedIndex(9);
		model.rm.setValue(9);
		model.setEnabled(true);
		}
	
	public void doDetect(int mode)
		{
		cd.saveUndoInfo();
		// When zoomed, mode 4 runs auto clip 4 and every other mode runs auto clip 2; when not
		// zoomed, auto clip 3 runs whatever the mode is.
		if (cd.isZoom())
			{
			if (mode==4) cd.doAutoClip(4);
			else cd.doAutoClip(2);
			}
		else
			{
            System.out.println("ClipPanel() manual Borders!");
			cd.doAutoClip(3);
			}
		}
		
	public void doCancel()
		{
		// Also clears the model's State flag, which the clip-rectangle edits set to true.
		model.doCancel();
		model.State=false;
		}	
	
	private void saveStagInfo(JobObject jobO)
		{
		String selDir=null, selFile=null;
		GStaggerCutObject sto=new GStaggerCutObject();
		// Copies every line point into new SPoint objects, so later edits to cd.p do not change
		// the saved object.
		sto.stagLines= new Vector<SPoint>();
		if (cd.p.stagLines!=null)
			{
			for (int n=0; n<cd.p.stagLines.size(); n++)
				{
				SPoint pt=cd.p.stagLines.elementAt(n);
				sto.stagLines.addElement(new SPoint(pt.getX(), pt.getY(), pt.state));
				}
			}
		
		sto.cutLines=new Vector<RLine>();
		if (cd.p.cutLines!=null)
			{ 
			for (int n=0; n<cd.p.cutLines.size(); n++)
				{
				RLine pt=cd.p.cutLines.elementAt(n);
				// Each cut line is rebuilt from its two marks with the value 0.04.
				RLine rl=new RLine(pt.mark1, 0.04);
				rl.addMark(pt.mark2);
				sto.cutLines.addElement(rl);
				}
			}
		sto.stagHeight=cd.p.stagHeight;
		sto.stagHeight2=cd.p.stagHeight2;
		sto.lineEnd=cd.p.lineEnd;
		sto.stagShrink=cd.p.stagShrink;
		sto.westLeft=cd.p.westLeft;
		sto.westRight=cd.p.westRight;
		sto.westOGap=cd.p.westOGap;
		sto.westIGap=cd.p.westIGap;
		sto.eastLeft=cd.p.eastLeft;
		sto.eastRight=cd.p.eastRight;
		sto.eastOGap=cd.p.eastOGap;
		sto.eastIGap=cd.p.eastIGap;
		sto.stagCropW=cd.p.stagCropW;
		sto.stagCropE=cd.p.stagCropE;
		String[] s=askForJobName(cd, gui.evo, null, null,  0);
		if (s!=null && (s[0]!=null && s[1]!=null))
			{
			selDir=s[0]; selFile=s[1];
			File f=new File(selDir, selFile);
			// An existing file is overwritten only after the user confirms in the dialog;
			// otherwise nothing is saved.
			if (f.exists())
				{
				String[] txt=new String[2];
				txt[0]=gui.evo.blang.getMessage(471);
				txt[1]=selFile;
				Alarmbox al=new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
				if (!al.OK)
					{
					return;
					}
				}
			
			// The current image size is stored with the lines, so loadStagInfo can compare it with
			// the image it is loaded onto.
			sto.saveAsFile(s[0], s[1], new DPoint(cd.p.gi.getImageWidth(), cd.p.gi.getImageHeight()));
			
			// When a target directory is set and seamless cut files are enabled, the same cut is
			// also exported as an .acm tool file named after the chosen file.
			if (gui.evo.def.kongTarget!=null && gui.evo.dProp.cutSeamlessFile)
				{
				String filename=null;
				filename=Converter.getBaseName(selFile);

				if (!gui.evo.def.kongTarget.endsWith(File.separator))
					{
					// Changes the stored default itself, so the separator is present on every
					// later use.
					gui.evo.def.kongTarget+=File.separator;
					}				
				
				// Works on a copy of the current Par, so filling the staggered-cut tool into
				// acmObject leaves the job's entry untouched.
				Par p=cd.p.copyPar(jobO.p[jobO.getImageNr()]);
				sto.stagShrink=cd.p.stagShrink;

				gui.evo.readGrapholasStaggeredCutInfo(sto, p, cd.p.gi.getImageWidth(), true);

				DBox bnds=null;
				bnds=p.acmObject.getBoundsFromTool();					
					
				// Element 0 of the tool data is the bounding box, followed by a copy of each tool
				// line made with the fixed arguments 9, 2 and -1.
				Vector tooldata=new Vector();
				tooldata.addElement(bnds);
				VirtualPlotDevice pvplo=new VirtualPlotDevice();
				pvplo.init(null);
				Vector v=p.acmObject.getTool();
				
				for (int n=0; n<v.size(); n++)
					{
					VLine l=(VLine )v.elementAt(n);
					tooldata.addElement(new VLine(l.start, l.end, 9, l.mode, 2, -1));
					}
				
				// The offset is the negative box origin, so a box at (12.5,3) shifts the tool by
				// (-12.5,-3). bnds is the object already stored at index 0, so moving it to (0,0)
				// also changes that element.
				pvplo.setToolOffset(new DPoint(-bnds.getX(), -bnds.getY()));
				pvplo.setToolScale(new DPoint(1.0, 1.0));
				bnds.setX(0.0);
				bnds.setY(0.0);		
				tooldata.setElementAt(bnds,0);
				
				pvplo.writeValueVector(tooldata);
				
				pvplo.setBoundingBox(bnds);
				if (gui.evo.dProp.mirrorCutFile)
					{
					pvplo.mirrorTool(0, bnds);
					}
				
				// The extension is added only when missing, so a base name already ending in .acm
				// is used as it is.
				if (!filename.endsWith(".acm")) filename+=".acm";
				boolean simpleFormat=true;
				gui.evo.writePlainAcm(gui.evo.def.kongTarget, filename, pvplo, true, simpleFormat);
				
				pvplo=null;
				}
			}
		}

	
	/**
	 * Runs doApply as a progress job and starts at once from its constructor; an exception from
	 * startWork is only printed.
	 */
	class ApplyWork implements ProgressInterface
		{
		ProgressWork sw;
		boolean toAll;
		public ApplyWork(boolean toAll)
			{
			this.toAll=toAll;
			sw=new ProgressWork(cd, this, gui.evo.glf, 1);
			sw.init(false, 0, 100, gui.evo.blang.getText(592), gui.evo.blang.getText(419), null);
			try
				{
				sw.startWork();
				}
			catch (Exception ex)
				{
				System.out.println("Failed !");
				}
			}
		
		public void doWork()
			{
			// Shows the wait state and an indeterminate bar, because doApply reports no progress
			// steps.
			cd.setToWait();
			sw.setIndeterminate(true);
			doApply(toAll);
			}
		
		public void finishWork()
			{
			cd.setToNormal();
			// Marks the apply as done and enables the controls again through the model once the
			// work is over.
			model.applyJobDone=true;
			setEnabled(true);
			}	
		
		public void doAbort()
			{
			}
		
		public void updateWork(int v)
			{
			sw.setValue(v);
			}
		
		public void selectSecondBar(String note)
			{
			}

		public void resetSecondBar()
			{
			}
		}		

	
	/**
	 * Checks, confirmations and applying to the job run only in stagMode. In plain mode,
	 * modifiedFiles keeps whatever value it had before finalizeClip is called.
	 */
	public void doApply(boolean toAll)
		{
		if (model.stagMode)
	    	{
	    	// delete cutLines out of bounds
	    	cd.cropCutLines();
	    	//check if all applied for the same bounds
			if (cd.checkForBounds())
				{
				// Stops with an alarm when cd.checkForBounds reports a bounds problem, and clears
				// ignoreEvents on the way out.
				String[] txt=new String[2];
				txt[0]=gui.evo.blang.getMessage(493);
				new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
				ignoreEvents=false;
				return;
				}
	
	    	// confirm when a filter is active
	    	if (cd.doCheckForFilter())
	    		{
	    		String[] txt=new String[2];
	    		txt[0]=gui.evo.blang.getMessage(480);
	    		Alarmbox al=new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
	    		if (!al.OK)
	    			{
					ignoreEvents=false;
	    			return;
	    			}
	    		}
	    	if (toAll)
	    		{
	    		applyToJob();
	    		}
	    	else
	    		{
	    		modifiedFiles=new Vector<String>();
				modifiedFiles.addElement(cd.p.images);
	    		}
	    	}

    	gui.mtb.finalizeClip(cd.jobO, cd.cancel, modifiedFiles);
		gui.setEnabled(true);
		gui.rol.setEnabled(true);		
		
		// Outside stagSO the dialog is closed. In stagSO it is reset for the next image: the image
		// is marked invalid, NumberOfImages is set to -1 and a resize question is requested.
		if (!gui.evo.stagSO)
	    	{
			cd.dispose();
	    	}
	    else
	    	{
			doReset();
			cd.validImage=false;
			modifiedFiles=null;
			cd.jobO.NumberOfImages=-1;
			cd.askToResize=true;
			cd.ov.repaint();
			cd.repaint();
	    	}
		}

	
	private void applyToJob()
		{
		// Unlike saveStagInfo, the line points are added by reference, and every image assigned
		// below shares these same vectors.
		GStaggerCutObject sto=new GStaggerCutObject();
		sto.stagHeight=cd.p.stagHeight;
		sto.stagHeight2=cd.p.stagHeight2;
		sto.lineEnd=cd.p.lineEnd;
		sto.stagShrink=cd.p.stagShrink;
		sto.stagLines= new Vector<SPoint>();
		try 
			{
			// If stagLines or cutLines is null, the exception is caught and the vector stays
			// empty.
			for (int i=0; i<cd.p.stagLines.size(); i++)
				{
				SPoint pt=cd.p.stagLines.elementAt(i);
				sto.stagLines.addElement(pt);
				}
			}
		catch (Exception e) { }
		sto.cutLines=new Vector<RLine>();
		try 
			{
			for (int i=0; i<cd.p.cutLines.size(); i++)
				{
				RLine pt=cd.p.cutLines.elementAt(i);
				RLine rl=new RLine(pt.mark1, 0.04);
				rl.addMark(pt.mark2);
				sto.cutLines.addElement(rl);
				}
			}
		catch (Exception e) { }

		Vector ires=new Vector();
		int[] imgs=findBelongingImages();
		// A null result (no matching images) ends the method before anything is shown or
		// modifiedFiles is set.
		if (imgs==null)	return;
		for (int i=0; i<imgs.length; i++)
			{
			int n=imgs[i];
			boolean isTiff=ConvertToLen.isTiff(cd.jobO.p[n].images); 
			// TIFF images are first converted to .len, and the job entry then points to the new
			// file name.
			if (isTiff)
				{
				ConvertToLen ctl=new ConvertToLen(cd, gui.evo, null);
				cd.jobO.p[n].images=ctl.convertToLen(cd.jobO.p[n].ipath, cd.jobO.p[n].images);
				}

			cd.jobO.p[n].stagLines=sto.stagLines;
			cd.jobO.p[n].cutLines=sto.cutLines;
			cd.jobO.p[n].stagHeight=sto.stagHeight;
			cd.jobO.p[n].stagHeight2=sto.stagHeight2;
			cd.jobO.p[n].stagShrink=sto.stagShrink;
			cd.jobO.p[n].lineEnd=sto.lineEnd;
			
			try
				{
				// When extStaggeredCut is set, the cut itself and the stored GStagger tag are
				// skipped; only the Par fields, the freehand info and the file list are updated.
				if (!cd.extStaggeredCut) gui.evo.doStaggeredCut(cd.jobO, n, cd.jobO.p[n], sto, false);
		
				String path=cd.jobO.p[n].ipath;
				if (!path.endsWith(File.separator)) path+=File.separator;
				
				boolean isLen=GetSystemPath.isLenFile(cd.jobO.p[n].images); 
				if (isLen)
					{
					boolean del=false;
					LenHead lh=new LenHead(path, cd.jobO.p[n].images, gui.evo.drives, 1);
			
					if (lh.getError())
						{
						if (gui.evo.log!=null) gui.evo.log.writeLog("LenImage.getOneImage() Can not read headder from:"+path+cd.jobO.p[n].images);
						}
					else
						{
						cd.jobO.p[n].fto=cd.p.fto;
						if (cd.p.fto!=null) lh.writeFreeInfo(cd.p.fto);						
						if (!cd.extStaggeredCut)		
							{
							// An existing _BSL_GSTAGGER tag is removed from the tag list in memory
							// before the new info is written; if there was one, it is also deleted
							// from the file after all tags are written.
							int si=lh.getIndexByName("_BSL_GSTAGGER");
							if (si>=0)
								{
								lh.Tags.removeElementAt(si);
								del=true;
								}
							lh.writeGStaggeredCutInfo(sto); 
							}
						if (!lh.writeAllTags(lh.path, lh.file))
								{
								System.out.println("Save() Not possible to store the tags !");
								}
						}
												
					if (del)
						{
						lh.deleteTag(lh.path, lh.file, "_BSL_GSTAGGER");
						}
					}
				if (!cd.extStaggeredCut)
					{
					cd.jobO.p[n].gstco=sto;					
					}
				ires.addElement(cd.jobO.p[n].images);
				}
			catch (Exception e)
				{
				// A failure is logged and shown for that image alone; the loop goes on, and the
				// failed file is left out of the result list.
				if (gui.evo.log!=null) gui.evo.log.writeLog("ClipPanel.applyToJob() failed for:"+cd.jobO.p[n].images+" "+e);
				String[] txt=new String[2];
				txt[0]=cd.jobO.p[n].images;
				txt[1]=e.toString();
				new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
				}
			}
		
		if (gui.evo.stagSO)
			ires.insertElementAt(cd.p.images, 0);
		
		if (ires.size()>0)
			{
			// The message has the header with the count, one line per file and a trailing empty
			// line; 3 files give 5 entries.
			String[] txt=new String[ires.size()+2];
			txt[0]=gui.evo.blang.getMessage(476)+" "+ires.size()+"    ";
			int n=0;
			for (n=0; n<ires.size(); n++)
				{
				txt[1+n]=ires.elementAt(n).toString();
				}
			txt[1+n]="";
			new Alarmbox(gui.evo, gui, txt, Alarmbox.MESSAGE);
			modifiedFiles=ires;
			}
		}
		
	
	public String getOutputType(String in, int filetype, boolean isPP)
		{
		// The extension starts at the last dot; with no dot, or a dot only at index 0, the whole
		// string is tested instead.
		int n=in.lastIndexOf(".");
		String tmp=in;
		String res="";
		boolean compress=false;
		if (n>0)
			{
			 tmp=in.substring(n, in.length());
			}
		
		tmp=tmp.toLowerCase();
		
		int mode=0;
		// For .len output, a len compression code built from mode 0 is added to filetype. For any
		// other extension, the TIFF compression setting is encoded into mode and then into
		// filetype.
		if (tmp.startsWith(".len"))
			{ 
			res="len:"; 	
			filetype+=gui.evo.encodeLenCompression(mode);
			}
		else
			{
			mode=EnvironmentObject.encodeTifCompression(mode, gui.evo.getTifCompression(isPP));
			res="tif:"; 
			filetype=EnvironmentObject.encodeTifCompression(mode,filetype);
			}
		res+=Integer.toString(filetype);
		
		return res;
		}
	
	
	// rotates the image and its belonging images by 90 degrees in a worker
	class RealRotate implements ProgressInterface
		{
		ClipDialog cd;
		ProgressWork sw;
		boolean ok;
		String tmp;
		public RealRotate(ClipDialog cd)
			{
			this.cd=cd;		
			}
		
		public boolean doRotate()
			{
			boolean ok=true;
			int[] img=findBelongingImages();
			int no=cd.jobO.getImageNr();
			int anz=1;
			if (img!=null)
				{
				anz+=img.length;	
				}
			// The current image goes first, followed by the belonging images in job order.
			int imgs[]=new int[anz];
			imgs[0]=no;
			if (img!=null)
				{
				for (int n=0; n<img.length; n++)
					{
					imgs[n+1]=img[n];
					}
				}
			
			Vector<String> myFiles=new Vector<String>();
			for (int i=0; i<imgs.length; i++)
				{
				int n=imgs[i];
				myFiles.addElement(cd.jobO.p[n].images);
				}
			
			// Each image advances the bar by 100/anz percent; with 4 images the step is 25, and
			// the bar starts at one step before any rotation.
			double step=(100/(double )anz);
			double per=step;
			updateWork((int )per);
			Vector<String> resFiles=new Vector<String>();

			for (int i=0; i<imgs.length; i++)
				{
				int n=imgs[i];	
				// Once one rotation fails, ok stays false, but the files of later successful
				// rotations are still added to resFiles.
				boolean done=rotateIt(cd.jobO.p[n], this);
				ok &= done;
				if (done)
					{
					resFiles.addElement(tmp);
					}
				per+=step;
				updateWork((int )per);	
				}
			
			// The old entries of all these images are removed and the rotated files are dropped in
			// again as a new "Just Files" job with copy set.
			gui.smn.deleteOneEntry(cd.jobO, 1,imgs);
			JobElement je=new JobElement("Just Files", null);
			for (int n=0; n<resFiles.size(); n++)
				{
				ImageElement ie=new ImageElement(resFiles.elementAt(n), gui.evo.def.server_ip, null,null,null,null);
				ie.copy=true;
				je.addElement(ie);
				}
			gui.dropppedJob(je);
			updateWork(100);
			return ok;
			}
		
		private boolean rotateIt(Par p, ProgressInterface pif)
			{
			boolean ok=false;
			boolean isPP=false;
			String localPath=p.ipath;
			pif.selectSecondBar(gui.evo.blang.getText(600));
			String command="rotate_tiled ";
			
			// Input and output are the same path, so the external rotate_tiled command rotates the
			// file in place.
			String newin=localPath+p.images;
			LenHead lh=new LenHead(localPath, p.images, gui.evo.drives, 1);
			String outputfile= localPath+p.images;
			int angle=90;
			
			// The output type comes from the file extension and the header type read through
			// LenHead.
			String o_file=getOutputType(outputfile,lh.getType(), isPP);
						
			String params="-i\""+newin+"\" -o\""+outputfile+"\" -a"+angle+" -O"+o_file; 
			System.out.println(command+params);
			String rt=new NilsC(null).cscj(command, params);
					
			// A null reply or one starting with "!" counts as failure; on success, tmp holds the
			// output path for doRotate to collect.
			if (rt==null || rt.startsWith("!"))
				{
				ok=false;
				}
			else
				{
				tmp=outputfile;
				ok=true;
				}
			
			return ok;
			}
		
		public void doStart()
			{
			// Uses two progress bars; the second one is selected by rotateIt through
			// selectSecondBar.
			sw=new ProgressWork(gui, this, gui.evo.glf, 2);
			sw.init(false, 0, 100, gui.evo.blang.getText(592), gui.evo.blang.getText(600), null);
			try
				{
				sw.startWork();
				}
			catch (Exception ex)
				{
				System.out.println("Failed !");
				}
			}
		
		// I will run in a Thread
		public void doWork()
			{
			updateWork(5);
			ok=doRotate();
			}
		
		// I will run in the Thread kit
		public void finishWork()
			{
			sw=null;
			// finishWork clears sw first; the updateWork and bar methods check for null and do
			// nothing after that.
			cd.doQuit();
			}
		
		public void doAbort()
			{
			}
		
		public void updateWork(int v)
			{
			if (sw!=null)
				{
				sw.setValue(v);
				}
			}
		
		public void selectSecondBar(String note)
			{
			if (sw!=null)
				{
				sw.setSelectedBar(1, note);
				}
			}

		public void resetSecondBar()
			{
			if (sw!=null)
				{
				sw.resetBar(1);
				sw.setSelectedBar(0);
				}
			}
			
		}

	/**
	 * returns the indices of the job images belonging to the same staggered job,
	 * or null if there are none
	 * @return
	 */
	public int[] findBelongingImages()
		{
    	Vector<Integer> res=new Vector<Integer>();
    	for (int n=0; n<cd.jobO.NumberOfImages; n++)
    	   {
    	   boolean freet=false;
    	   if (cd.p.fto!=null)
    		   {
    		   // When the current image has freehand lines, no image matches and the result is
    		   // null; this test does not depend on n, so it is the same for every entry.
    		   freet=cd.p.fto.lines!=null && cd.p.fto.lines.size()>0;
    			}
    	   boolean respectExtension=false;
    	   // Names are compared without regard to their extension.
    	   if (!freet && Utils.belongsToStagJob(cd.jobO.p[n].images, cd.p.images, respectExtension))res.addElement(new Integer(n));
    	   }
		
        int[] r=null;
        
        if (res.size()>0)
        	{
        	r=new int[res.size()];
        	for (int n=0; n<res.size(); n++)
        		{
        		r[n]=res.elementAt(n).intValue();
        		}
        	}        	
        return r;
		}
	
	
	/**
	 * Loads a .gsc file chosen by the user and copies its staggered-cut settings onto the current
	 * image, but only if its size fits the image.
	 */
	private void loadStagInfo()
		{
		GStaggerCutObject sto=new GStaggerCutObject();
		
		String[] s=askForJobName(cd, gui.evo, null, null,  0);
		if (s!=null && (s[0]!=null && s[1]!=null))
			{
			if (sto.loadFromFile(s[0],s[1]))
				{
		    	double limit=0.02;
		    	DPoint max=null;
		    	double diff;
		    	
		    	// Uses the stored image size when there is one; otherwise the size is estimated
		    	// from the upper line.
		    	if (sto.imageSize!=null)
		    		{
		    		max=sto.imageSize;
		    		}
		    	else
		    		{
		    		max=getMax(sto.stagLines);
		    		}
		    	
		    	System.out.println("H - max="+max+" getImageHeight="+cd.p.gi.getImageHeight());
					// allow a small tolerance:
		    	diff=max.getY()-cd.p.gi.getImageHeight();
					// Only a stored height more than 0.02 above the current height is rejected; a
					// smaller stored height is accepted.
					if (diff>limit)
						{
						String[] txt=new String[3];
						txt[0]=gui.evo.blang.getMessage(466);
						new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
						return;
						}
					
					System.out.println("W - max.w="+max.getX()+" getImageWidth="+cd.p.gi.getImageWidth());
					diff=max.getX()-cd.p.gi.getImageWidth();
					// Width must match within 0.02 either way; for a stored width of 100.01 on an
					// image of width 100, the difference is 0.01, and the east crop moves by
					// +0.01.
					diff=Math.abs(diff);

					boolean isClip=sto.hasStagCropInfo();
					boolean hasBands=sto.hasBands();
					System.out.println("diff="+diff);
					if (diff<=limit)
						{
						// Adapt the Crop value if we have the same image and difference to small.
						if (isClip)
							{
							sto.stagCropE+=(max.getX()-cd.p.gi.getImageWidth());
							}
						// Without bands, the last upper and lower points are pulled to the right
						// edge: the east crop when it is set (above -1), otherwise the image
						// width.
						if (!hasBands)
							{
							double right=cd.p.gi.getImageWidth();
							if (isClip && sto.stagCropE>-1)
								{
								right=sto.stagCropE;
								}
							cd.p.stagLines=doClipToWidth(sto.stagLines, right);
							}
						else
							{
							cd.p.stagLines=sto.stagLines;
							}
						}
					else if (diff>limit)
						{
						String[] txt=new String[3];
						txt[0]=gui.evo.blang.getMessage(526);
						txt[1]=gui.evo.blang.getMessage(527)+" "+cd.gui.evo.formatValueWithUnit(limit);
						txt[2]=gui.evo.blang.getMessage(528)+" "+cd.gui.evo.formatValueWithUnit(diff);
						new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
						return;
						}
					cd.p.stagHeight=sto.stagHeight;
					cd.p.stagHeight2=sto.stagHeight2;
					cd.p.westLeft=sto.westLeft;
					cd.p.westRight=sto.westRight;
					cd.p.westOGap=sto.westOGap;
					cd.p.westIGap=sto.westIGap;
					cd.p.eastLeft=sto.eastLeft;
					cd.p.eastRight=sto.eastRight;
					cd.p.eastOGap=sto.eastOGap;
					cd.p.eastIGap=sto.eastIGap;
					cd.p.stagCropW=sto.stagCropW;
					cd.p.stagCropE=sto.stagCropE;
					
					cd.p.stagShrink=sto.stagShrink;
					System.out.println("ClipPanel() stagShrink="+cd.p.stagShrink);
					//set new values in Minimax
					model.dm[4].setValue(cd.p.stagHeight, true);
					model.dm[5].setValue(cd.p.stagHeight2, true);
					model.dm[6].setValue(cd.p.stagShrink, true);

					cd.p.lineEnd=sto.lineEnd;
					cd.p.cutLines=sto.cutLines;

					model.bm[13].setEnabled(cd.p.lineEnd);
					}
				}
		}
    
	
	/**
	 * Splits the points by state (true for the upper line, false for the lower), keeping their
	 * order, and returns the upper points followed by the lower ones.
	 */
	private Vector<SPoint> doClipToWidth(Vector<SPoint> in, double width)
		{
		Vector<SPoint> upper=new Vector<SPoint>();
		Vector<SPoint> bott=new Vector<SPoint>();
		SPoint p;
		for (int n=0; n<in.size(); n++)
			{
			p=in.elementAt(n);
			if (p.state) upper.addElement(p);
			else bott.addElement(p);
			}

		// Expects at least one upper point, because lastElement throws on an empty vector. The
		// last point is changed in place, so the input vector sees the new X too.
		p=upper.lastElement();
		p.setX(width);
		upper.setElementAt(p, upper.size()-1);

		if (bott.size()>0)
			{
			p=bott.lastElement();
			p.setX(width);
			bott.setElementAt(p, bott.size()-1);
			}
			
		Vector<SPoint> res=new Vector<SPoint>();
		for (int n=0; n<upper.size(); n++)
			{
			res.addElement(upper.elementAt(n));
			}
		for (int n=0; n<bott.size(); n++)
			{
			res.addElement(bott.elementAt(n));
			}
		return res;
		}
	
	/**
	 * estimates the image size from the points of the upper staggered line
	 * @param stagLines
	 * @return
	 */
	private DPoint getMax(Vector stagLines)
		{
		double max=-1000000, may=-1000000;
		SPoint p;
		boolean upperRow=true;
		double oldx=-1;
		
		for (int n=0; n<stagLines.size(); n++)
    		{
    		p=(SPoint )stagLines.elementAt(n);
    		if (p.state)
    			{
				// X is the largest upper-line X. Y is taken only up to the first pair of
				// consecutive upper points with the same X; for (0,5), (10,5), (10,8) the Y stays
				// 5.
				if (p.getX()>=max) max=p.getX();
				if (upperRow && oldx==p.getX())
					{
					upperRow=false;
					}
				if (p.getY()>=may && upperRow) may=p.getY();
				oldx=p.getX();
    			}
    		}

		// With no upper points, both values remain at -1000000.
		return new DPoint(max, may);
		}
	
	
	private String[] askForJobName(JFrame parnt, EnvironmentObject evo, String display, String useSuggestion, int mode)
		{
		String sFile;
		// The file dialog mode starts at 16, adds 0x40 for file-name matching and 0x80 for FTP,
		// and always adds 0x200.
		int gfMode = 16;
		if(evo.dProp.getDoFileNameMatch())	gfMode |= 0x40;
		if(evo.dProp.getFTPProtokoll())        gfMode |= 0x80;
		gfMode |= 0x200;
		GFileDialog gfd = new GFileDialog(evo, parnt, evo.SystemPath, evo.blang.getText(212), gfMode, evo.dProp.alwaysCopy, evo.dProp.alwaysMove, display, false);
		gfd.setTimeout(evo.dProp.netTimeout);
		String filter=".par";
		
		String tpath=new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
		if (tpath!=null)
			{ 
			File f=new File(tpath);
			// The template drive directory is created if it does not exist, so the dialog can open
			// in it.
			if (!f.exists()) f.mkdirs();
			}

		gfd.setDirectory(tpath);
		gfd.addFilter("*.gsc");
		gfd.selectFilter("*.gsc");
		// The ".par" default is replaced here, so the suffix forced onto the name is always .gsc.
		filter=".gsc";

		if (evo.def!=null) gfd.setDefaults(evo.def.matchC);
		gfd.setVisible(true);
		String sDir = gfd.getDirectory();
		if (evo.def!=null) evo.def.matchC=gfd.getMatchCase();

		GFileObject[] gfo;
		if ((gfo = gfd.getFile()) != null)
			{
			sFile=gfo[0].getFilename();
			if (sFile != null)
				{
				// Spaces become underscores; a name without .gsc is rebuilt from its
				// Converter.getBaseName result plus .gsc.
				sFile = sFile.replace(' ', '_');
				if (sFile != null && !sFile.endsWith(filter))
					{
					sFile = Converter.getBaseName(sFile) + filter;
					}
				evo.log.writeLog("StaggeredCut selection filename=" + sFile);
				}
			}
		else
			{
    		sFile = null;
			}
		gfd.dispose();

		// Always returns a two-element array; the file entry is null when the dialog was
		// cancelled, so callers check both entries.
		String[] res=new String[2];
		res[0]=sDir;
		res[1]=sFile;
		return res;
		}
	
	}
