/*
 * Builds and updates the models behind a label panel: a font-size combo, use-label and orientation
 * toggles, and an auto-text button. The toggles are seeded from the current job's selected image.
 * setValues copies a job's state into the models with ignoreEvents raised, then calls
 * enableChildren to decide which controls are usable. setEnabled stores the outer enable flag that
 * later setValues calls reuse. doAutoText builds label text from the image file name or its unique
 * id, measures its length and passes it on to the separate label panel.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;

public class LabelPanelModel {
	public final int USELABEL = 0;
	public final int ORIENTATION = 1;
	public final int sMax = 2;
	public final int FONT = 0;
	public final int cMax = 1;
	public final int AUTOTEXT = 0;
	public final int bMAX = 1;
	
	public StateModel sm[];
	public StateModel bm[];
	public ComboModel cm[];
	public EnvironmentObject evo;
	GuiMain gui;
	Automatic am;
	boolean enabled = true;
	public boolean ignoreEvents = false;
	public boolean canUseLabel = true;
	
	/**
	 * The position in this array is the font index kept in the job and the defaults, so
	 * identifyFont and setValues depend on this order.
	 */
	public String fonts[] = { "5 mm", "4 mm", "3.5 mm", "2 mm", "1.75 mm" };
	public String labelLabel;
	
	public LabelPanelModel(GuiMain gui,Automatic am) {
		super();
		evo=gui.evo;
		this.am=am;
		this.gui=gui;
		JobObject jobO=am.getActualJobObjectAndSetUI();
		int no=jobO.getImageNr();
		
		cm=new ComboModel[cMax];
		int index=FONT;
		Vector elements=new Vector();
		for (int i=0;i<fonts.length;i++){ elements.addElement(fonts[i]); }
		// The initial combo selection comes from the defaults' merge label font index, not from
		// the job.
		int sel=gui.evo.def.mergeLabelFont;
		ImageIcon im=Converter.getIcon(gui,gui.evo.glf.mtb_fontsize);
		cm[index]=new ComboModel(elements,sel,null);
		cm[index].setLabelIcon(im);
		cm[index].setToolTipText(evo.blang.getHelp(206));
		
		sm=new StateModel[sMax];
		index=USELABEL;
		sm[index]=new StateModel(jobO.p[no].useLabel(),evo.blang.getText(334));
		sm[index].setToolTipText(evo.blang.getHelp(204));
		index=ORIENTATION;
		sm[index]=new StateModel(jobO.p[no].getLabelOrientation(),evo.blang.getText(333));
		sm[index].setToolTipText(evo.blang.getHelp(205));
		
		bm=new StateModel[bMAX];
		index=AUTOTEXT;
		bm[index]=new StateModel(false,Converter.getIcon(gui,evo.glf.mtb_autotext));
		
		bm[index].setToolTipText(evo.blang.getHelp(208));
		
		labelLabel = evo.blang.getText(336);
	}

	public void addChangeListener(ValueChangeListener vcl)
	{
		sm[USELABEL].addChangeListener(vcl);
		sm[ORIENTATION].addChangeListener(vcl);
	
		bm[AUTOTEXT].addChangeListener(vcl);
		cm[FONT].addChangeListener(vcl);
	}

	public void setUnitLabel() {
	}

	/**
	 * Reapplies the localized texts and fires each model's enable-state event right after its text
	 * changes.
	 */
	public void setStrings() {
		sm[USELABEL].setLabelText(evo.blang.getText(334));
		sm[USELABEL].fireEnableStateChanged(false);

		sm[ORIENTATION].setLabelText(evo.blang.getText(333));
		sm[ORIENTATION].fireEnableStateChanged(false);

		bm[AUTOTEXT].setLabelText(evo.blang.getText(332));
		bm[AUTOTEXT].fireEnableStateChanged(false);

		cm[FONT].setLabelText(evo.blang.getText(337));
		cm[FONT].fireEnableStateChanged(false);
	}

	public void setValues(JobObject jobO) {
		ignoreEvents = true;
		int no = jobO.getImageNr();

		// font size
		Vector elements = cm[FONT].getElements();
		int font = jobO.getMergeLabelFont();
		// The job's font value is used directly as an element index, so it must lie in 0..4 or
		// elementAt throws.
		cm[FONT].setValue(elements.elementAt(font));
		
		// keep the label panel's font combo in sync
		MyComboPanel mcp[] = gui.rol.flPanel.ui.mcp;
		// Selects the same index in the first combo of the separate label panel, so both show one
		// font.
		mcp[0].combo.setSelectedIndex(font);

		sm[USELABEL].setValue(new Boolean(jobO.p[no].useLabel()));

		// A ymode1 of 5 switches label orientation on in the job itself before the toggle reads
		// it; enableChildren then disables the orientation toggle in that mode.
		if (jobO.p[no].gi.ymode1 == 5) {
			jobO.p[no].setLabelOrientation(true);
		}
		sm[ORIENTATION].setValue(new Boolean(jobO.p[no].getLabelOrientation()));

		// set status
		enableChildren(enabled, jobO);
		ignoreEvents = false;
	}

	public void enableChildren(boolean b, JobObject jobO) {
		int no = jobO.getImageNr();
		boolean hasImages=jobO.NumberOfImages>0;
		boolean enabled = false;
		boolean isPremountDrum=false;
		
		// If the drum or label lookup throws, isPremountDrum and enabled both stay false.
		try {
			int z = evo.drumId;
			DrumEntry de = evo.ps.getDrumElement(z);
			// Bit 6 (value 64) of the drum type marks a premount drum; e.g. type 0x41 gives 64 >
			// 0, so use-label is disabled.
			isPremountDrum=(de.getDrumType() & (1 << 6)) > 0;
				
			if (jobO.p[no].getLabelObject() != null)
				enabled = jobO.p[no].getLabelObject().getEnabled();
		} catch (Exception e) {
		}

		/* new definitions for text fields */
		boolean tmpl=jobO.template == null;
		boolean unique=jobO.p[no].uniqueId != null;
		// Use-label is enabled only when the panel is enabled, the image has no unique id, the job
		// has no template, the drum is not premount, images exist and the queue view is off.
		boolean enableUse=b&!unique&tmpl&!isPremountDrum&hasImages&&!gui.mtb.model.queueView;
		sm[USELABEL].setEnabled(enableUse);
		
		boolean st=b&&!gui.mtb.model.queueView;
		try{st&=!unique;}catch(Exception e){}
		
		st&=jobO.p[no].gi.pto==null;

		// Font stays locked while the image's label object reports enabled; the font, auto-text
		// and orientation controls all lock when gi.pto is set.
		cm[FONT].setEnabled(st&&hasImages&&!enabled);
		

		bm[AUTOTEXT].setEnabled(st&hasImages);
		
		st=b;
		try{
			// Orientation needs images, an enabled panel, label use on and ymode1 other than 5;
			// the queue-view block applies only when testStripe is 0.
			st=hasImages&b&jobO.p[no].useLabel()&jobO.p[no].gi.ymode1 != 5;
			if (jobO.p[no].testStripe==0) st&=!gui.mtb.model.queueView;
		}
		catch(Exception e){}
		
		st&=jobO.p[no].gi.pto==null;
		
		sm[ORIENTATION].setEnabled(st);
	}

	/**
	 * A patched current image forces all controls off. The result is kept in enabled; with no job
	 * only that flag changes.
	 */
	public void setEnabled(boolean st) {
		JobObject jobO = am.getActualJobObjectAndSetUI();
		boolean isP = false;
		if (jobO != null && jobO.NumberOfImages > 0)
			isP = jobO.p[jobO.getImageNr()].isPatched;
		st &= !isP;
		enabled = st;
		if (jobO != null)
			enableChildren(st, jobO);
	}

	/**
	 * Returns the index of the last case-insensitive match, or 0 when nothing matches, so unknown
	 * text maps to "5 mm".
	 */
	public int identifyFont(String in) {
		int res = 0;
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].equalsIgnoreCase(in))
				res = i;
		}
		return res;
	}

	/**
	 * Prepares lf for this image and font size, then measures the label text; any failure yields
	 * 0.
	 */
	public double setLabelStrLength(Par p, LenFont lf, int index, int fs) {
		double len = 0;
		try {
			lf.initialiseFont(p, fs, index);
			len = lf.getStringLength(p.getLabelText());
		} catch (Exception e) {
			len = 0;
		}
		return len;
	}
	
    //-------------------------------------
    //  do AutoText
    //-------------------------------------
    public JobObject doAutoText(JobObject jobO)
    {
        // With a multi-selection each selected index is processed in order and the current image
        // is skipped; otherwise only the current image is processed.
        if(gui.dp.mdl.multSel.size()>0)
        {
            for(int n=0;n<gui.dp.mdl.multSel.size();n++)
            {
                int idx=gui.dp.mdl.multSel.elementAt(n).intValue();
                jobO=doAutoText(jobO,idx);
            }
        }
        else
        {
            jobO=doAutoText(jobO,jobO.getImageNr());
        }
     
        return jobO;
    }
    
    public JobObject doAutoText(JobObject jobO,int no)
    {
        // Images with gi.pto set are returned unchanged.
        boolean isPatched=jobO.p[no].gi.pto!=null;
        if(isPatched) return jobO;

        String wert=jobO.p[no].images;
        // Test auf uniqueId !!!
        
        if(jobO.p[no].uniqueId!=null&&(evo.def.useUniqueId||evo.hasSec))
        {
            wert=jobO.p[no].getUniqueId();
        }
        else
        {
            // remove extension
            int i=wert.lastIndexOf('.');
            // Requiring i>0 keeps a name that starts with its only dot whole; e.g. plate.tif
            // becomes plate, followed by two spaces and the current time in parentheses.
            if(i>0) wert=wert.substring(0,i);
        
            wert=wert+"  ( ";
            // Month abbreviations follow the default locale.
            SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            long millis=new Date().getTime();
            wert+=datef.format(new Date(millis));
            wert+=" )";
        }

        jobO.p[no].setLabelText(wert);
        // Length is measured with the job's merge label font size; doUseLabel then applies label
        // use for this image index.
        jobO.p[no].strlength=setLabelStrLength(jobO.p[no],evo.getMergeFont(),evo.mergeFontIndex,jobO.getMergeLabelFont());
        gui.rol.flPanel.doUseLabel(jobO,true,no);

        return jobO;
    }
}
