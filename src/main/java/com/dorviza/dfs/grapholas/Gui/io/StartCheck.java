/*
 * Decides whether a job may start by running ordered checks over its images, plate settings,
 * licenses and machine options. startOK does the broad checks, collects localized messages in the
 * shared warnings list and sets evo.aeError or evo.warningCode. It then calls lastChecks, which
 * picks the exposure plane and validates plate, drum, license and resolution rules. Several fields
 * (mirr, staggeredCut, freeHand and the patch flags) are filled during startOK's image scan and
 * read later by the warning builders, so those builders only make sense after that scan. Messages
 * are shown in an Alarmbox except in aeMode 2, where only the error codes report the outcome.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Models.MergeToolBarModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalPlateEditModel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.ImageObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;

import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * A single instance carries state between startOK and its helpers, so checks on one instance
 * should not run concurrently.
 */
public class StartCheck {

	/**
	 * Source of every setting, license flag and localized message; the checks also write aeError,
	 * warningCode and startingAJob back into it.
	 */
	EnvironmentObject evo;

	/**
	 * Owner frame for the Alarmbox dialogs and the UVSelection dialog; the one-argument
	 * constructor leaves it null.
	 */
	JFrame parnt;

	/**
	 * Set when a visible, positioned image has a patch object that asks for front registration.
	 */
	boolean patchFrontreg = false;

	/**
	 * Set when a visible, positioned image has a patch object that asks for front text; read with
	 * patchFrontreg by getPatchFrontWarning.
	 */
	boolean patchFrontText = false;

	/**
	 * Collects staggered-cut info from the scanned images, and is cleared whenever the machine
	 * lacks XL cut or the staggered-cut option.
	 */
	boolean staggeredCut = false;

	/**
	 * True once any scanned image has free-tag data that hasValidFreetagInfo accepts.
	 */
	boolean freeHand = false;

	/**
	 * Mirroring in X or Y; getFreehandWarning uses it to decide whether front-side or back-side
	 * marks need a message.
	 */
	boolean mirr = false;

	/**
	 * True when the job's knifeType is above zero.
	 */
	boolean bevelKnife = false;

	/**
	 * When true, the checks skip resolution, resolution bounds, test target, energy and lenticular
	 * warnings, and forceXLCutOn no longer counts toward needing XL cut.
	 */
	boolean isPP = false;

	/**
	 * Messages in display order. startOK replaces the list on each run, and every helper appends
	 * to it.
	 */
	public Vector<String> warnings;

	/**
	 * Only this constructor allocates warnings up front. With the other constructor, the list
	 * first exists once startOK runs.
	 */
	public StartCheck(EnvironmentObject evo) {
		this.evo = evo;
		warnings = new Vector<String>();
	}

	/**
	 * Constructor for runs that may show dialogs: parnt owns them and isPP turns off the checks
	 * listed on that field.
	 */
	public StartCheck(JFrame parnt, EnvironmentObject evo, boolean isPP) {
		this.evo = evo; 
		this.parnt = parnt;
		this.isPP = isPP;
	}

	/**
	 * Running verdict of startOK. When true and messages exist, they are shown as an alarm and the
	 * job is refused instead of being offered for confirmation; doErrorExit also sets it.
	 */
	boolean error = false;

	/**
	 * Returns true when the job must not start. Early failures return true directly. Otherwise the
	 * result is so.error, which is set when an error produced messages, the user declined a
	 * confirmation, or lastChecks failed.
	 */
	public boolean startOK(StartObject so, CombineImages ci, PlateIdResolution[] pidResolutions) {
		// Resets both outcome channels so a result from an earlier run on the same StartObject or
		// environment does not carry over.
		so.error = false;

		evo.aeError = MergeClientErrorCodes.NOERROR;

		mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;
		boolean PMmother = false;
		boolean PmChild = false;
		// A device index of zero or more marks the TIFF workflow. That workflow skips
		// resolution-bound and energy checks and refuses LenX images.
		boolean tifWF = evo.getDevIndex() >= 0;
		bevelKnife = so.actualjob.knifeType > 0;

		boolean xlCutOn = evo.def.kongActive;

		// Fresh list per run, so messages from an earlier call are not shown again.
		warnings = new Vector<String>();
		error = false;

		int code = 0;


		
		// In mode 2 the positioned images must match the expected count exactly. For example, 3
		// positioned of 4 expected stops at once with MISSING_IMAGES.
		if(evo.aeMode == 2)
		{
			int cnt = 0;
	    	for (int n = 0; n < so.actualjob.NumberOfImages; n++) {
	    		
	    		if(so.actualjob.p[n].gi.isPositioned()) cnt ++;
	    	}
	    	
	    	if(cnt != evo.getNumberOfImagesForHeadlessMerge())
	    	{
	    		error = true;
	    		evo.aeError = MergeClientErrorCodes.MISSING_IMAGES;
	    		return true;
	    	}
		}		
		
		
		// Checks the path of the first image for illegal characters; a failure ends the run before
		// any other check.
		error = doFilePathCheck(so.actualjob);
		if (error) 
		{
			evo.aeError = MergeClientErrorCodes.FILE_NOT_ACCESSABLE;
			return true;
		}

		// Disc space is checked only in a non-virtual environment, across the drives derived from
		// the paths findPaths returns.
		if (!evo.isVirtual()) {
			Vector<Path> pa = evo.findPaths(false);
			Vector<Path> dr = evo.findDrives(pa,true);
			evo.checkDiscSpace(dr);
		}

		// abs selects the resolution rule: when true, mixed resolutions are judged within each
		// stripe, otherwise across all images.
		boolean abs = evo.doBeamSelection(false);

		code = 0;
		if (!abs)
			code = checkResolution(so.actualjob, so.actualjob.NumberOfImages, evo, evo.doBeamSelection(false), false);
		else
			code = checkResolutionAllowdifferentinStripes(so.actualjob, so.actualjob.NumberOfImages, evo, abs);

		// Code 1 refuses the job and code 2 only warns. With isPP set, neither adds a message.
		if (code > 0 && !isPP) {
			error = (code == 1);

			if(code == 1)
			{
				evo.aeError = MergeClientErrorCodes.MIXED_RESOLUTIONS;
			}
			
			warnings.addAll(getResolutionWarning(code));
		}

		
		if(!isPP)
		{
			// The test-target check needs XL cut on and a configured target; the literal text
			// "null" counts as no target. Its two outcomes set aeError but leave error alone, so
			// the user may still confirm.
			if(xlCutOn && evo.def.XLtestTarget != null && !evo.def.XLtestTarget.equalsIgnoreCase("null"))
			{
				double[] res  = CombineImages.findMinMaxresolution(so.actualjob.p, so.actualjob.NumberOfImages);
				// Resolutions that differ by no more than 0.001 count as one. For example, 2540
				// and 2540.0005 are not treated as multiple.
				boolean multipleRes = (Math.abs(res[1] - res[0]) > 0.001d);					
				ImageObject[] noPos = DoBeamSelection.getAllBounds(evo,evo.OptikCode,so.actualjob,evo.quality);
		        Stripe[] stripe = ci.findStripes(noPos,so.actualjob);
				ci.verifyResolution(so.actualjob.p, stripe[0]);
				double ares = stripe[0].getMinRes();				
				// The target is looked up for the minimum resolution of the first stripe only.
				String ttfile = evo.tt.getTarget(evo.def.XLtestTarget, ares);			
				boolean vertical = evo.def.getVertical_Alignment();
				if(ttfile == null)
				{
					evo.aeError = MergeClientErrorCodes.TESTTARGET_NOTFOUND;
					warnings.addElement(evo.blang.getMessage(1082));
				}
				else if(!vertical && multipleRes)
				{
					evo.aeError = MergeClientErrorCodes.TESTTARGET_NOTPOSSIBLE;
					warnings.addElement(evo.blang.getMessage(1083));
				}
			}
		}
		
		// checkSecid returns null when every positioned image has a usable label, hence the null
		// test.
		if (evo.hasSec) {
			Vector<String> t = checkSecid(so.actualjob);

			if (t != null) {
				error |= (t.size() > 0);
				
				if(t.size() > 0)
				{
					evo.aeError = MergeClientErrorCodes.SECURITY_ID_NOTUSED;
				}
				warnings.addAll(t);
			}
		}

		// Bounds use evo.minRes and evo.maxRes; in the TIFF workflow the code is forced to 0.
		if (!tifWF) {
			code = checkResBounds(so.actualjob, so.actualjob.NumberOfImages);
		} else
			code = 0;

		if (code > 0 && !isPP) {
			// An error raised by an earlier check is kept, and only code 1 can raise one here.
			if( !error)
			error = (code == 1);
			
			if(code == 1)
			{
				evo.aeError = MergeClientErrorCodes.RESOLUTION_OUT_OF_BOUNDS;
			}
			warnings.addAll(getResolutionBoundsWarning(code));
		}

		if (evo.def.onlyTemplate && so.actualjob.template==null) {
			Vector<String> t = getTemplateOnlyWarning();			
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.TEMPLATE_NEEDED;
			}
								
			warnings.addAll(t);
		}

		// Plate element of the job's plate; the energy check and the plate-ID screen lookup below
		// reuse it.
		PlateElement pe = evo.plates.elementAt(so.actualjob.getPlateName());
		
		if (!tifWF) {
			if (!isPP) {
				// A plate whose lspec is zero or below is refused unless doSpeedPowerWarning is
				// set.
				if (pe.lspec <= 0.0 && !evo.dProp.doSpeedPowerWarning) {
					Vector<String> t = getOnlyEnergyWarning();
					error |= (t.size() > 0);
					
					if(t.size() > 0)
					{
						evo.aeError = MergeClientErrorCodes.INVALID_PLATE;
					}
					
					warnings.addAll(t);
				}
			}
		}

		boolean isMicroCross = false;
		boolean hasWSI = false;
		boolean hasUnderCut = false;
		Vector<String> wsiImages = new Vector<String>();
		
		boolean hasLenX = false;
		boolean hasReps = false;
		boolean hasStagInfo = false;
		boolean warnExtStagger = false;

		boolean hasPatches = false;
		boolean hasPatchPID = false;
		boolean usesPID = false;
		
		// Only images that are positioned and not hidden contribute. The loop ends after the first
		// image that leaves aeError set, so later images add no flags.
		for (int n = 0; n < so.actualjob.NumberOfImages; n++) {
			boolean valid = so.actualjob.p[n].gi.isPositioned() & !so.actualjob.p[n].isHidden;
			boolean lenX = so.actualjob.p[n].isLenX();
			
			if(valid && so.actualjob.p[n].getLabelObject() != null)
			{
				// usesPID takes the enabled state of the most recent valid image that has a label
				// object.
				usesPID = so.actualjob.p[n].getLabelObject().getEnabled();	
			}

			if (valid) {

				hasLenX |= lenX;

				PMmother |= so.actualjob.p[n].isPreMountMother();

				PmChild |= so.actualjob.p[n].isPreMountChild();

				// An image with more than one repeat in X or Y counts as repeated, which matters
				// for beveled knives below.
				hasReps |= ((so.actualjob.p[n].gi.getXRep() > 1) || (so.actualjob.p[n].gi.getYRep() > 1));

				if (so.actualjob.p[n].gi.pto != null) {
					hasPatches |= true;
					patchFrontreg |= so.actualjob.p[n].gi.pto.frontReg;
					patchFrontText |= so.actualjob.p[n].gi.pto.frontText;
					hasPatchPID |= so.actualjob.p[n].gi.pto.hasPID(); 

				}

				hasUnderCut |= so.actualjob.p[n].undercut;

				// staggered cut test
				boolean hasStagEditInfo = evo.hasStagEditInfo(so.actualjob.p[n]);
				boolean extStaggeredCut = evo.extStaggeredCut(so.actualjob.p[n], hasStagEditInfo);
				
				// hasStagInfo is reassigned for each image, so after the loop it reflects the last
				// valid image. staggeredCut keeps the union, limited by the machine options.
				hasStagInfo = hasStagEditInfo || extStaggeredCut;

				staggeredCut |= hasStagInfo;
				staggeredCut &= evo.hasXLCut && evo.hasStaggeredCutOption;

				// freehand tools test
				freeHand |= hasValidFreetagInfo(so.actualjob.p[n]);

				// Staggering from an external source is flagged only when the machine has XL cut
				// but it is switched off.
				warnExtStagger |= extStaggeredCut && !xlCutOn && evo.hasXLCut;
				
				// Micro cross test
				LenHead lh = new LenHead(so.actualjob.getCustomPath(), so.actualjob.p[n].images, evo.drives, 0);

				// Header-based checks run only when LenHead reports no error; otherwise this image
				// adds no micro-cross, WSI or plate-ID findings.
				if (!lh.getError()) {

					if (lh.fto != null) {
						// Reassigned for each header that has a free-tag object, so the last such
						// image decides it.
						isMicroCross = lh.fto.lines != null && lh.fto.lines.size() > 0 && lh.fto.mode==FreeTagObject.REGSOLUTION;
					}

					// The image counts as WSI when its dot shape contains any configured screen
					// name. A file can be listed once for each name it matches.
					if (evo.wsiScreens != null) {
						for (int nw = 0; nw < evo.wsiScreens.length; nw++) {
							if (lh.xmpFDotshape != null) {
								int idx = lh.xmpFDotshape.indexOf(evo.wsiScreens[nw]);
								if (idx >= 0) { 
									hasWSI |= true;
									wsiImages.addElement(lh.file);
								}
							}
						}
					}
						
					
					if(usesPID)
					{
						// Dots per inch is 25.4 divided by the advance. For example, an advance of
						// 0.0127 gives 2000 dpi.
						double dpi = 25.4d / lh.advance;
						
						// A null type means this dpi matches none of the supported plate-ID
						// resolutions.
						ResolutionTypes type = MergeToolBarModel.findResolution(dpi,pidResolutions);
						
						if(type == null) {
							Vector<String> t = getPlateIDResolutionWarning(dpi);
							error |= (t.size() > 0);
							
							if(t.size() > 0)
							{
								evo.aeError = MergeClientErrorCodes.PID_NOTSUPPORTED_RESOLUTION;
							}
							
							warnings.addAll(t);
						}
						else
						{
							String screenFile = pe.getScreenFileByType(type);
							
							// A missing screen file, or one equal to NOTASCREEN, counts as no
							// screen for that resolution.
							if(screenFile == null || screenFile.equalsIgnoreCase(PlateElement.NOTASCREEN))
							{
								Vector<String> t = getMissingPIDScreenWarning(dpi);
								error |= (t.size() > 0);
								
								if(t.size() > 0)
								{
									evo.aeError = MergeClientErrorCodes.PID_MISSING_SCREEN;
								}
								
								warnings.addAll(t);								
							}							
						}												
						
						// Without the plate-ID license the job is refused outside mode 2. With it,
						// plate IDs cannot be combined with staggered cut or free-hand data found
						// so far in the scan.
						if(!evo.getHasMerge_PID() && evo.aeMode != 2)
						{
							Vector<String> t = getLicensePlateIDWarning();	
							error |= (t.size() > 0);
							
							if(t.size() > 0)
							{
								evo.aeError = MergeClientErrorCodes.PID_NO_LICENSE;
							}
							
							warnings.addAll(t);
						}
						else
						{
							if(staggeredCut || freeHand)
							{
								Vector<String> t = getPIDTypeWarning();	
								error |= (t.size() > 0);
								
								if(t.size() > 0)
								{
									evo.aeError = MergeClientErrorCodes.PID_ILLEGAL_FILETYPE;
								}
								
								warnings.addAll(t);
							}
						}
					}
				}
			}
			
			// Stops the scan at the first image that produced an error, so that image's code stays
			// in aeError.
			if(evo.aeError != MergeClientErrorCodes.NOERROR) break;
		}

		
		

		// In mode 2 any error found so far ends the run here, and no later checks or dialogs
		// happen.
		if(evo.aeMode == 2 && evo.aeError != MergeClientErrorCodes.NOERROR)
		{
			so.error = true;
			return true;
		}
		// A missing patcher plate-ID license is only a warning code. Outside mode 2 its messages
		// also join the list, but they do not set error.
		if(hasPatches && hasPatchPID && !evo.getHasPP_Pid())
		{
			Vector<String> t = getPP_PID_Warning();
			
			if(t.size() > 0)
			{
				if(evo.aeMode == 2)
				{
					evo.warningCode = MergeClientErrorCodes.WARNING_PATCHER_PID_NO_LICENSE;
				}
				else
				{
					evo.warningCode = MergeClientErrorCodes.WARNING_PATCHER_PID_NO_LICENSE;
					warnings.addAll(t);
				}
			}
		}		
		
		// Repeated images cannot be cut with a beveled knife.
		if (hasReps && so.actualjob.knifeType > 0) {
			Vector<String> t = getRepBevelWarning();	
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.BEVELED_WITH_REPEATS;
			}
			
			warnings.addAll(t);
		}

		// LenX images need gversion 18 or later.
		if (hasLenX && (evo.gversion < 18)) {
			Vector<String> t = getLenxVersionWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.LENX_GVERSION;
			}
			
			warnings.addAll(t);
		}

		if (hasLenX && tifWF) {
			Vector<String> t = getLenxWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.LENX_MODE;
			}
			
			warnings.addAll(t);
		}

		// Staggered cut with front text and no mirroring asks for confirmation at once outside
		// mode 2. Declining returns true right away, skipping every remaining check and leaving
		// so.error untouched.
		if (staggeredCut & !mirr & evo.def.getMergeFronttext()) {
			Vector<String> t = getStaggeredFrontTextWarning();
			
			if (t.size() > 0 && evo.aeMode != 2) {

				String[] txt = new String[2];
				txt[0] = t.firstElement();
				txt[1] = evo.blang.getMessage(59);
				Alarmbox al = new Alarmbox(evo, parnt, txt, Alarmbox.CONFIRMATION);

				if (!al.OK) {
					error |= (t.size() > 0);
					
					evo.aeError = MergeClientErrorCodes.WRONG_STAGGER_TEXT;
					
					return true;
				}
			}
		}

		// Any staggered, patch-front, free-hand or premount-child use needs XL cut, as does
		// forceXLCutOn outside isPP.
		boolean needXLCut = staggeredCut | patchFrontreg | patchFrontText | freeHand | PmChild |
				 (evo.def.forceXLCutOn && !isPP);

		// Keeps the value before deactivateXLCutWarning masks it, so the warning code at the end
		// can still be set.
		boolean XLCutRequired = needXLCut;
		
		needXLCut &= !evo.dProp.deactivateXLCutWarning;
		
		// Only the first matching branch of this chain reports. For example, a premount mother on
		// an older CDI version hides any bevel, XL cut or free-hand message.
		if (PMmother && evo.cdiVersion < 10.1) {
			Vector<String> t = getPMMotherVersionWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.PREMOUNT_VERSION;
			}
			
			warnings.addAll(t);
		} else if (xlCutOn && bevelKnife && hasUnderCut) {
			Vector<String> t = getBevelUndercutWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.UNDERCUT_WITH_BEVEL;
			}
			
			warnings.addAll(t);
		} else if (!xlCutOn && needXLCut && evo.hasXLCut) {
			Vector<String> t = getXLOffWarning(isMicroCross, hasStagInfo, freeHand);
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				if(evo.aeMode == 2)
				{
					evo.warningCode = MergeClientErrorCodes.WARNING_NEED_XLCUT;
				}
				else
				{
					evo.aeError = MergeClientErrorCodes.NEED_XLCUT;
					
					warnings.addAll(t);
				}
			}
			
			
		} else if (warnExtStagger) {
			Vector<String> t = getXLOffWarning(isMicroCross, hasStagInfo, freeHand);
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				if(evo.aeMode == 2)
				{
					evo.warningCode = MergeClientErrorCodes.WARNING_NEED_XLCUT;
				}
				else
				{
					evo.aeError = MergeClientErrorCodes.NEED_XLCUT;
					warnings.addAll(t);
				}
			}
			
			
			
		} 
		else if (xlCutOn && evo.def.doLenti ) {
			Vector<String> t = getXLLentiWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.XLCUT_LENTICULAR;
			}
			
			warnings.addAll(t);
		} else if (bevelKnife & staggeredCut) {
			Vector<String> t = getStaggeredBevelWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.BEVEL_WITH_STAGGER;
			}
			
			
			warnings.addAll(t);
		} else if (mirr & (patchFrontText | patchFrontreg)) {
			Vector<String> t = getPatchFrontWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.WRONG_XL_OPTION;
			}
			
			warnings.addAll(t);	
		} else if (mirr && (hasUnderCut || bevelKnife)) {
			Vector<String> t = getUCBackWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.BEVELED_WITH_BACKSIDE;
			}
			
			
			warnings.addAll(t);
		} else if (freeHand) {
			Vector<String> t = getFreehandWarning(so.actualjob);
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.FREEHAND_TOOL;
			}
			
			warnings.addAll(t);
		}
		
		
		

		// Outside the TIFF workflow, ADV beam capability needs either per-resolution beam values
		// or a positive maximum.
		if (!tifWF && evo.canDoADVMaxBeams && evo.advbeamsPerRes == null && evo.maxADVBeams <= 0) {
			Vector<String> t = getADVbeamWarning();
			error |= (t.size() > 0);
			
			if(t.size() > 0)
			{
				evo.aeError = MergeClientErrorCodes.ADVBEAMS;
			}
			
			warnings.addAll(t);
		}

		// Lenticular mode always adds an informational message, so a confirmation dialog appears
		// even when nothing else was found.
		if (evo.def.doLenti && !isPP)
			warnings.addAll(getLentiWarning());

		// lastChecks may append messages and set so.error; it returns the same StartObject it
		// received.
		so = lastChecks(so.actualjob, so, hasWSI, wsiImages);

		// A closing message chosen by error is appended. Every entry except that one gets two
		// trailing spaces and is written to the log.
		if (warnings.size() > 0) {

			if (error) {
				warnings.addElement(evo.blang.getMessage(331));
			} else
				warnings.addElement(evo.blang.getMessage(59));

			String txt[] = new String[warnings.size()];
			warnings.copyInto(txt);

			for (int n = 0; n < txt.length - 1; n++) {
				txt[n] += "  ";

				evo.log.writeLog(txt[n]);
			}

			// On error an alarm is shown and the job refused. Otherwise declining the confirmation
			// refuses it. In mode 2 no dialog appears and only error decides.
			if (error) {
				if(evo.aeMode  != 2)
				new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
				
				so.error = true;
			} else { 
				if(evo.aeMode  != 2)
				{
					Alarmbox al = new Alarmbox(evo, parnt, txt, Alarmbox.CONFIRMATION);
					if (!al.OK) {
						so.error = true;
					}
				}
			}
		}

		// XL cut with the overlay key is only reported: a warning code in mode 2, an information
		// box elsewhere.
		if (xlCutOn && evo.ovl_key) {
			
			if(evo.aeMode == 2)
			{
				evo.warningCode = MergeClientErrorCodes.WARNING_XLCUT_WITH_OVERLAY;
			}
			else
			{
				String tx[] = new String[2];
	
				
				tx[0] =  evo.blang.getMessage(1116);	
	
				new Alarmbox(evo, parnt, tx, Alarmbox.MESSAGE);
			}
		}
		
		// Imaging in the second bar with both sides under XL cut is likewise only reported, never
		// refused.
		if ( !isPP && xlCutOn && evo.def.allowToImageinSecondBar && evo.def.bothSides) {		
			if(evo.aeMode == 2)
			{
				evo.warningCode = MergeClientErrorCodes.WARNING_RM_OVERLAY_POSSIBLE;
			}
			else
			{
				String t[] = new String[2];
	
	
				t[0] = evo.blang.getMessage(1111);
				t[1] = evo.blang.getMessage(1112);
	
	
				new Alarmbox(evo, parnt, t, Alarmbox.MESSAGE);
			}
		}
		
		// When the XL cut warning was switched off, the need for XL cut is still recorded as a
		// warning code.
		if(!xlCutOn && XLCutRequired)
		{
			if(evo.dProp.deactivateXLCutWarning)
			{
				evo.warningCode = MergeClientErrorCodes.WARNING_NEED_XLCUT;	
			}
		}

		return so.error;
	}

	/**
	 * Marks the run as failed by clearing startingAJob and setting error; returning true lets
	 * callers assign the result to so.error directly.
	 */
	private boolean doErrorExit(JobObject actualjob) {

		evo.startingAJob = false;				

	

		error = true;
		return error;
	}

	/**
	 * Derives the UV workflow flags from the plate element and licenses, picks the exposure plane,
	 * then validates it against plate, drum, license, size and resolution rules. Each refusal
	 * appends messages, sets aeError and returns at once. so.forcePlane is written only when every
	 * check passes.
	 */
	public StartObject lastChecks(JobObject jobO, StartObject so, boolean hasWSI, Vector<String> wsiImages) 
	{

		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());

		boolean validBase = false;

		// A base that is null or the text "null" counts as missing; flat planes need a valid one.
		if (pe.base != null) {
			validBase = !pe.base.equalsIgnoreCase("null");
		}

		// Full HD and just-flat options need both the FTRT and UV licenses; HD letterpress needs
		// its own allowance plus UV.
		boolean hdCapable = evo.getHasFTRT() && evo.getHasUV();
		boolean justFlat = hdCapable && evo.allowFlatWithoutPixelPlus();
		boolean hdLetter = evo.allowHDLetterpress && evo.getHasUV();

		// Hawk wins over round UV: rt is forced off whenever hawk applies.
		so.hawk = evo.xps && pe.uvm4_e > 0.0d;
		so.rt = pe.hasRoundUV() && evo.getHasUV() && !so.hawk;
		so.ft = pe.hasFlatUV() && hdCapable;
		so.externalFlat = pe.hasExternalFlat() && evo.hasSinglePixel;

		so.speed = pe.hasOptic100() && evo.speedMode;
		so.speedUV = so.speed && so.rt;
		so.showStandard = pe.hasStandard();
		so.jft = pe.hasJustFlatUV() && justFlat;
		so.hdLetter = pe.hasHDLetterUV() && hdLetter;

		if (evo.def.doLenti && !isPP) {

			// Flat UV without round or just-flat UV is not accepted for lenticular jobs.
			boolean doFlatUvOnly = (so.ft || so.externalFlat) && !so.rt && !so.jft;

			if (pe.lspec <= 0.0d) {
				warnings.addElement(evo.blang.getMessage(696) + "  ");
				warnings.addElement(evo.blang.getMessage(331));

				so.error = doErrorExit(so.actualjob);
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.LENTI_POWER;
				}
				
				return so;
			}

			if (doFlatUvOnly) {
				warnings.addElement(evo.blang.getMessage(698) + "  ");
				warnings.addElement(evo.blang.getMessage(331));

				so.error = doErrorExit(so.actualjob);
				
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.LENTI_FULLHD;
				}				
				
				return so;
			}

			// Lenticular jobs drop the flat flags before plane selection.
			so.ft = false;
			so.externalFlat = false;

			double res[] = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
			// The first value from findMinMaxresolution is converted to dpi as 25.4 divided by it.
			// For example, 0.01 gives 2540 dpi, which must lie within lenticularTolerance of
			// lentiRes.
			double usedRes = 25.4d / res[0];
			
			double diff = usedRes - evo.def.lentiRes;

			if (Math.abs(diff) > evo.dProp.lenticularTolerance) {

				warnings.addElement(evo.blang.getMessage(697) + " [" + evo.dProp.lenticularTolerance + "DPI]  ");
				warnings.addElement(Converter.formatDouble(usedRes) + "DPI -> "
						+ Converter.formatDouble(evo.def.lentiRes) + "DPI");
				warnings.addElement(evo.blang.getMessage(331));

				so.error = doErrorExit(so.actualjob);
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.LENTI_RESOLUTION;
				}
				
				return so;
			}

		}

		int forcePlane = -1;
		jobO.pixelplus = false;
		boolean pixelboost = false;

		// Plane selection runs when any workflow choice exists. The && binds first, so round UV
		// counts only together with a standard option.
		if (evo.getHasFTRT() || so.externalFlat || so.rt && so.showStandard || so.hdLetter || so.hawk || so.speed) {
			
			UVSelection uvs = new UVSelection(evo, parnt);

			// Mode 2 takes the plane from exposeMode instead of asking the user.
			if(evo.aeMode == 2)
			{
				forcePlane = evo.exposeMode;
			}
			else
			{

				forcePlane = uvs.findPlane(so);
			}
			jobO.selectedWorkflow = forcePlane;
			System.out.println("StartCheck() Selected workflow=" + forcePlane);

			// A negative plane means no plane was chosen, which refuses the job.
			if (forcePlane < 0) {

				so.error = doErrorExit(so.actualjob);				
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.NO_PLANE_SELECTED;
				}
				return so;
			}

			// First mapping pass: sets the UV and Pixel+ flags each choice implies. HAWK
			// additionally needs an external-flat plate and no partial plate.
			if (forcePlane == UVSelection.HDLETTER) {
				so.ft = true;
				jobO.pixelplus = true;
				pixelboost = true;
			} else if (forcePlane == UVSelection.FLAT) {
				jobO.pixelplus = true;
				pixelboost = true;
			} else if (forcePlane == UVSelection.PLAIN) {
				forcePlane = 0;
				so.jft = false;
				so.ft = false;
				so.rt = false;
				jobO.pixelplus = false;
				so.noUv = true;
			} else if (forcePlane == UVSelection.HAWK) {
				jobO.pixelplus = true;
				pixelboost = true;
				so.noUv = true;

				if(!pe.hasExternalFlat())
				{
					warnings.addElement(evo.blang.getMessage(1136));
					so.error = doErrorExit(so.actualjob);
					
					if(so.error)
					{
						evo.aeError = MergeClientErrorCodes.PIXELP_WITH_CRYSTALUV;
					}
					
					return so;					
				}	
				
				if(evo.userSelectedPartialPlate)
				{
					warnings.addElement(evo.blang.getMessage(1029));
					so.error = doErrorExit(so.actualjob);
					
					if(so.error)
					{
						evo.aeError = MergeClientErrorCodes.PARTIALPLATE_WITH_CRYSTALUV;
					}
					
					return so;					
				}
			}
			
			// Second pass, run after the first. It rewrites the Pixel+, speed and hawk choices to
			// the plane numbers the later steps use, so a hawk choice ends as plane 1.
			if (forcePlane == UVSelection.PIXELP) {
				forcePlane = 1;
				so.jft = false;
				so.ft = false;
				so.rt = false;
				so.noUv = true;
				jobO.pixelplus = true;
				pixelboost = true;
				
				// Pixel+ needs external flat. blang may be null here, so a fixed English text
				// stands in.
				if (!so.externalFlat) {

					if (evo.blang != null) {
						warnings.addElement(evo.blang.getMessage(822));
					} else
						warnings.addElement("Pixel+ option not possible!");



					evo.aeError = MergeClientErrorCodes.UVSELECTION_NOPIXELP_OPTION;

					
					so.error = doErrorExit(so.actualjob);

					return so;
				}
			}
			else if(forcePlane == UVSelection.SPEED)
			{
				forcePlane = 7;
				so.rt = false;
				so.jft = false;
				so.ft = false;
				so.noUv = false;
				jobO.pixelplus = false;
				pixelboost = false;					
			}
			else if(forcePlane == UVSelection.SPEEDUV)
			{
				forcePlane = 8;
				so.rt = true;
				so.jft = false;
				so.ft = false;
				so.noUv = false;
				jobO.pixelplus = false;
				pixelboost = false;					
			}
			else if(forcePlane == UVSelection.HAWK)
			{
				forcePlane = 1;					
			} else if (!evo.getHasUV()) {
				forcePlane = 0;
				so.jft = false;
				so.ft = false;
				so.rt = false;
			}
		}

		System.out.println("forcePlane=" + forcePlane + " pixelplus=" + jobO.pixelplus);

		// Planes at or above ILLEGAL are outside the range UVSelection offers.
		if (forcePlane >= UVSelection.ILLEGAL) {

			warnings.addElement(evo.blang.getMessage(817));
			evo.aeError = MergeClientErrorCodes.WRONG_UVSELECTION;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		// Each chosen plane must be backed by its plate flag. noUv skips most of these tests
		// because the plain, Pixel+ and hawk choices set it.
		if (!so.noUv && (forcePlane == UVSelection.ROUND && !so.rt)) {

			warnings.addElement(evo.blang.getMessage(818));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NOROUNDPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		if (!so.noUv && (forcePlane == UVSelection.FLAT && !so.ft)) {

			warnings.addElement(evo.blang.getMessage(819));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NOFULLHDPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		if (!so.noUv && (forcePlane == UVSelection.HAWK && !so.hawk)) {

			warnings.addElement(evo.blang.getMessage(836));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NODIGITALFLEXOPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		if (forcePlane == UVSelection.JUSTFLAT && !so.jft) {

			warnings.addElement(evo.blang.getMessage(820));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NOFLATPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		if (forcePlane == UVSelection.HDLETTER && !so.hdLetter) {

			warnings.addElement(evo.blang.getMessage(821));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NOLETTERPRESSPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}

		if (!so.noUv && (forcePlane == UVSelection.SPEEDUV && !so.rt)) 
		{
			warnings.addElement(evo.blang.getMessage(818));
			evo.aeError = MergeClientErrorCodes.UVSELECTION_NOROUNDPARAMS;			
			so.error = doErrorExit(so.actualjob);

			return so;
		}
		

		// When no selection ran, the job defaults to plain plane 0 with every UV and Pixel+ flag
		// cleared.
		if (forcePlane < 0) {
			forcePlane = 0;
			so.jft = false;
			so.ft = false;
			so.rt = false;
			jobO.pixelplus = false;
			pixelboost = false;
			so.noUv = true;
		}

		int z = evo.drumId;

		// Any exception from the drum lookup ends this check without effect, and the later checks
		// still run.
		try {
			DrumEntry ce = evo.ps.getDrumElement(z);

			boolean isPremountDrum = false;

			// bit 0x40 of the drum type marks a premount drum
			if (ce != null)
				isPremountDrum = (ce.getDrumType() & DrumEntry.PREMOUNT) > 0;

			if (isPremountDrum && !evo.machineAllowsPremount) {

				warnings.addElement(evo.blang.getMessage(647));
				warnings.addElement(evo.blang.getMessage(303));
				so.error = doErrorExit(so.actualjob);

				
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.PREMOUNT_VERSION;
				}

				return so;
			}
		} catch (Exception e) {

		}

		if (forcePlane == UVSelection.HAWK)
			forcePlane = 1;

		// Flat planes need a valid base on the plate; otherwise the plate format is refused.
		boolean doFlat = forcePlane == UVSelection.FLAT || forcePlane == UVSelection.JUSTFLAT || ((forcePlane < 0) && (so.ft));

		if (doFlat && !validBase) {

			warnings.addElement(evo.blang.getMessage(663));
			warnings.addElement(evo.blang.getMessage(303));
			so.error = doErrorExit(so.actualjob);

			if(so.error)
			{
				evo.aeError = MergeClientErrorCodes.OLD_PLATE_FORMAT;
			}

			return so;
		}

		boolean hd = jobO.isHDFlexo();

		// HD flexo is allowed only outside the TIFF workflow, that is with a device index below
		// zero.
		boolean allowHD = evo.getDevIndex() < 0;

		System.out.println("evo.devIndex=" + evo.getDevIndex() + " evo.hasHD=" + evo.hasHD + " allowHD=" + allowHD);

		if (hd && !allowHD) {

			warnings.addElement(evo.blang.getMessage(549));

			if (evo.getDevIndex() < 0)
				warnings.addElement(evo.blang.getMessage(550));
			else
				warnings.addElement(evo.blang.getMessage(551));

			System.out.println("Missing HD-Flexo License on CDI");

			so.error = doErrorExit(so.actualjob);

			if(so.error)
			{
				evo.aeError = MergeClientErrorCodes.INSUFFICIENT_LICENSE;
			}
			
			return so;
		}

		// Suite 1 limits plates to 48 inches (1219.2 mm) on one side and about 930 mm on the
		// other, swapped for landscape plates. The job is refused when plateSizeOk returns true
		// for these limits.
		if (evo.suiteNo == 1) {

			double platew = jobO.getPlateWidth();
			double plateh = jobO.getPlateHeight();

			boolean landscape = platew > plateh;

			double maxH = 48 * 25.4d;
			double maxW = 930.0000000419999d;

			if (landscape) {
				maxH = 930.0000000419999d;
				maxW = 48 * 25.4d;
			}

			if (evo.plateSizeOk(platew, plateh, maxW, maxH)) {

				warnings.addElement(evo.blang.getMessage(557) + " " + evo.suite);
				warnings.addElement(
						evo.blang.getMessage(556) + " " + evo.formatValueWithUnit(maxW) + " x " + evo.formatValueWithUnit(maxH));

				so.error = doErrorExit(so.actualjob);
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.FLEXO_PLATE_SIZE;
				}
				
				return so;
			}
		}

		// WSI images without Pixel+ only add messages, without setting error. An entry is added
		// before nn >= 10 is tested, so at most eleven names appear, then "...".
		if (hasWSI && !pixelboost) {

			warnings.addElement(evo.blang.getMessage(834));

			int max = 10;
			for (int nn = 0; nn < wsiImages.size(); nn++) {
				warnings.addElement(wsiImages.elementAt(nn));

				if (nn >= max) {
					warnings.addElement("...");
					break;
				}
			}
		}

		// Pixel+ jobs must be at sepRes (code 3 refuses). Otherwise, plates that fail
		// CrystalPlateEditModel.isValid are refused only where boost values are supported.
		if (jobO.pixelplus || pixelboost) {
			int code = checkResolution(so.actualjob, so.actualjob.NumberOfImages, evo, evo.doBeamSelection(false), true);

			if (code == 3) {
				String t = "";

				String[] values = new String[1];
				values[0] = Converter.formatDouble(EnvironmentObject.sepRes);
				t = new Printf().print(evo.blang.getMessage(1009), values);

				warnings.addElement(t);
				so.error = doErrorExit(so.actualjob);
				
				if(so.error)
				{
					evo.aeError = MergeClientErrorCodes.ILLEGAL_RES_FOR_PIXELP;
				}
			} else {

				boolean v20 = evo.getPeBoostValuesSupported();

				boolean valid = CrystalPlateEditModel.isValid(pe, evo.hasSinglePixel);

				if (!valid && v20) {
					warnings.addElement(evo.blang.getMessage(1124));
					warnings.addElement(evo.blang.getMessage(1133));
					so.error = doErrorExit(so.actualjob);
					
					if(so.error)
					{
						evo.aeError = MergeClientErrorCodes.PIXELP_ILLEGAL_BOOST_PARAMETER;
					}
				}
			}
		}
		else
		{
			// Speed planes require the stripes' resolutions within SpeedMinRes to SpeedMaxRes. The
			// message is added only in a non-virtual environment, but the refusal applies either
			// way.
			if ((forcePlane == UVSelection.SPEED || forcePlane == UVSelection.SPEEDUV))
			{
				boolean ok = checkSpeedResolution(so.actualjob, so.actualjob.NumberOfImages, evo);

				if(!ok)
				{
					String t = "";

					String[] values = new String[2];
					values[0] = Converter.formatDouble(evo.SpeedMinRes);
					values[1] = Converter.formatDouble(evo.SpeedMaxRes);
					if (!evo.isVirtual()) {
						t = new Printf().print(evo.blang.getMessage(1070), values);
						warnings.addElement(t);
					}				
					so.error = doErrorExit(so.actualjob);

					if(so.error)
					{
						evo.aeError = MergeClientErrorCodes.ILLEGAL_RES_FOR_SPEED;
					}
				}			
			}
		}

		so.forcePlane = forcePlane;

		return so;
	}

	/**
	 * Only the first image's ipath is passed to checkForIllegalChars. A job with no images passes.
	 */
	private boolean doFilePathCheck(JobObject jobO)
	{
		boolean error = false;

		if(jobO.NumberOfImages > 0)
		{
			error |= evo.checkForIllegalChars(parnt, jobO.p[0].ipath, null, true, false);					
		}		

		return error;
	}

	/**
	 * Any positive code from checkResolutionBounds becomes 1 (refuse) when abortByResolutionBounds
	 * is set, otherwise 2 (warn).
	 */
	public int checkResBounds(JobObject jobO, int max) {
		CombineImages ci = new CombineImages(evo, null);

		int code = ci.checkResolutionBounds(jobO.p, max, evo.maxRes, evo.minRes);

		if (code > 0) {
			if (evo.dProp.abortByResolutionBounds) {
				code = 1;
			} else
				code = 2;
		}

		return code;
	}

	/**
	 * Runs verifyResolution on every stripe in order and returns nothing, so any result stays in
	 * what verifyResolution records.
	 */
	public static void checkResolution(JobObject jobO, Stripe[] stripe, EnvironmentObject evo) {
		CombineImages ci = new CombineImages(evo, null);

		for (int n = 0; n < stripe.length; n++) {
			ci.verifyResolution(jobO.p, stripe[n]);
		}
	}
	
	/**
	 * True when testResolutionBounds accepts the stripes within the speed range. Bounds come from
	 * the evo parameter, while optic code and quality come from this.evo.
	 */
	public boolean checkSpeedResolution(JobObject jobO, int max, EnvironmentObject evo) 
	{		
		boolean ok = true;
		
		CombineImages ci = new CombineImages(evo, null);
		ImageObject[] noPos = DoBeamSelection.getAllBounds(evo,this.evo.OptikCode,jobO,this.evo.quality);
        Stripe[] stripe = ci.findStripes(noPos,jobO);

		double[] res = new double[2];
		res[0] = evo.SpeedMinRes;
		res[1] = evo.SpeedMaxRes;

		boolean resOK = ci.testResolutionBounds(jobO.p, stripe, res);

		if (!resOK) {
			ok = false;			
		}

		return ok;		
	}

	/**
	 * With pixelp, returns 3 before anything else when the stripes are not at sepRes. Otherwise
	 * returns 0, or on error 71 from verifyResolution, 2 when unequal resolutions are allowed and
	 * 1 when they are not.
	 */
	public int checkResolution(JobObject jobO, int max, EnvironmentObject evo, boolean abs, boolean pixelp) {
		int ret = 0;
		CombineImages ci = new CombineImages(evo, null);
		
		ImageObject[] noPos = DoBeamSelection.getAllBounds(evo,this.evo.OptikCode,jobO,this.evo.quality);
        Stripe[] stripe = ci.findStripes(noPos,jobO);

		int mode = 0;

		if (pixelp) {
			boolean resOK = ci.isResolution(jobO.p, stripe, EnvironmentObject.sepRes);
			if (!resOK)
				return 3;
		}

		int error_no = ci.verifyResolution(jobO.p, max); 

		

		ret = 0;

		

		if (error_no == 71) 
		{
			
			if (mode == 1) 
			{
				if (this.evo.dProp.getAllowUnequalResolutions())
					ret = 2;
				else
					ret = 1;
			} else {
				if (this.evo.dProp.getAllowUnequalResolutions())
					ret = 2;
				else
					ret = 1;
			}
		}

		return ret;
	}

	/**
	 * With abs, mixed resolution inside any stripe gives 2 or 1 depending on
	 * getAllowUnequalResolutions. Without abs, error 71 across the images always gives 1.
	 */
	public static int checkResolutionAllowdifferentinStripes(JobObject jobO, int max, EnvironmentObject evo,
			boolean abs) {
		boolean hasMixed = false;
		CombineImages ci = new CombineImages(evo, null);

		int ret = 0;

		

		
		if(abs)
		{
			ImageObject[] noPos = DoBeamSelection.getAllBounds(evo,evo.OptikCode,jobO,evo.quality);
	        Stripe[] stripe = ci.findStripes(noPos,jobO);

	        for (int n = 0; n < stripe.length; n++) {
				ci.verifyResolution(jobO.p, stripe[n]);
				hasMixed |= stripe[n].mixedRes;
			}
			
			if (hasMixed) {
				if (evo.dProp.getAllowUnequalResolutions())
					ret = 2;
				else
					ret = 1;
			}
		}
		else
		{
			int error_no = ci.verifyResolution(jobO.p, max);
			
			
			if (error_no == 71) 
			{
				ret = 1;
			}
		}

		return ret;
	}

	/**
	 * Stops at the first positioned image whose label text is null or shorter than two characters
	 * and returns a one-message list. Hidden images are tested too, unlike the main scan.
	 */
	private Vector<String> checkSecid(JobObject jobO) {
		boolean ok = true;

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].gi.isPositioned()) {
				boolean wrng = jobO.p[n].getLabelText() == null || jobO.p[n].getLabelText().length() < 2;

				ok &= !wrng;

				if (wrng)
					break;
			}
		}

		if (!ok) {
			Vector<String> warnings = new Vector<String>();
			warnings.addElement(evo.blang.getMessage(790));
			return warnings;
		}

		return null;
	}

	/**
	 * Each builder returns a new list so callers can test its size before raising an error and
	 * merging it into warnings.
	 */
	private Vector<String> getResolutionWarning(int code) {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(71));
		return warnings;
	}

	/**
	 * The second line shows the allowed range from evo.minRes and evo.maxRes as formatted by
	 * evo.formatValue.
	 */
	private Vector<String> getResolutionBoundsWarning(int code) {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(137));
		warnings.addElement("Min, Max= " + evo.formatValue(evo.minRes) + " DPI - " + evo.formatValue(evo.maxRes)
				+ " DPI ");
		return warnings;
	}

	private Vector<String> getLentiWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(703));
		return warnings;
	}

	private Vector<String> getADVbeamWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(668));
		return warnings;
	}

	private Vector<String> getTemplateOnlyWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(657));
		return warnings;
	}

	/**
	 * Empty unless a patch front flag is set, so an empty result raises no error.
	 */
	private Vector<String> getPatchFrontWarning() {
		Vector<String> warnings = new Vector<String>();
		
		if(patchFrontreg || patchFrontText)
		warnings.addElement(evo.blang.getMessage(547));

		return warnings;
	}

	private Vector<String> getRepBevelWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(530));
		return warnings;
	}
	
	private Vector<String> getLicensePlateIDWarning() {
		Vector<String> warnings = new Vector<String>();
		
		String t = evo.blang.getMessage(1118);
		
		warnings.addElement(t);
		
		return warnings;
	}
	private Vector<String> getLenxPlateIDWarning() {
		Vector<String> warnings = new Vector<String>();
		
		String t = evo.blang.getMessage(1115);
		
		warnings.addElement(t);
		
		return warnings;
	}
	/**
	 * Prints dpi with full double precision, while getMissingPIDScreenWarning truncates it. For
	 * example, 2540.7 stays 2540.7 here but becomes 2540 there.
	 */
	private Vector<String> getPlateIDResolutionWarning(double dpi) {
		Vector<String> warnings = new Vector<String>();
		
		String[] values = new String[1];
		values[0] = "" + dpi;
		String t = new Printf().print(evo.blang.getMessage(1106), values);
		
		warnings.addElement(t);
		
		return warnings;
	}
	private Vector<String> getPIDTypeWarning() {
		Vector<String> warnings = new Vector<String>();
		
		String t = evo.blang.getMessage(1108);
		
		warnings.addElement(t);
		
		return warnings;
	}
	private Vector<String> getMissingPIDScreenWarning(double dpi) {
		Vector<String> warnings = new Vector<String>();
		
		String[] values = new String[1];
		values[0] = "" + (int)dpi;
		String t = new Printf().print(evo.blang.getMessage(1107), values);
		
		warnings.addElement(t);
		
		return warnings;
	}
	private Vector<String> getUCBackWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(1058));
		return warnings;
	}

	private Vector<String> getPMMotherVersionWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(615));
		return warnings;
	}


	private Vector<String> getOnlyEnergyWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(706));
		return warnings;
	}

	private Vector<String> getStaggeredBevelWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(571));
		return warnings;
	}

	private Vector<String> getLenxVersionWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(1046));
		return warnings;
	}

	private Vector<String> getLenxWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(1045));
		return warnings;
	}

	/**
	 * Only one message is chosen, in priority order: micro cross (if licensed), staggered info,
	 * free-tag info, then a general one. forceXLCutOn switches the staggered and general cases to
	 * another text.
	 */
	private Vector<String> getXLOffWarning(boolean isMicroCross, boolean hasStagInfo, boolean freetagInfo) {
		Vector<String> warnings = new Vector<String>();

		if (isMicroCross && evo.hasMicroCross)
			warnings.addElement(evo.blang.getMessage(816));

		else if (hasStagInfo) {
			if (!evo.def.forceXLCutOn)
				warnings.addElement(evo.blang.getMessage(1079));
			else
				warnings.addElement(evo.blang.getMessage(704));
		}

		else if (freetagInfo)
			warnings.addElement(evo.blang.getMessage(1080));

		else if (!evo.def.forceXLCutOn)
			warnings.addElement(evo.blang.getMessage(1081));
		else {
			warnings.addElement(evo.blang.getMessage(704));
		}
		return warnings;
	}
	

	/**
	 * Two-line message for the missing patcher plate-ID license; startOK adds it only outside mode
	 * 2.
	 */
	private Vector<String> getPP_PID_Warning() {
		Vector<String> warnings = new Vector<String>();
				
		warnings.addElement(evo.blang.getMessage(1118));
		warnings.addElement(evo.blang.getMessage(1120));
		
		return warnings;		
	}
	

	/**
	 * Two-line message for undercut combined with a beveled knife while XL cut is on.
	 */
	private Vector<String> getBevelUndercutWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(841));
		warnings.addElement(evo.blang.getMessage(842));
		return warnings;
	}

	private Vector<String> getOverlayWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(1116));
		return warnings;
	}

	private Vector<String> getXLLentiWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(710));
		return warnings;
	}

	private Vector<String> getStaggeredFrontTextWarning() {
		Vector<String> warnings = new Vector<String>();
		warnings.addElement(evo.blang.getMessage(1036));
		return warnings;
	}
	
	/**
	 * warnObject.equals takes a warnObject, overloading rather than overriding Object.equals, so
	 * Vector.contains would compare by identity. This loop calls the overload directly.
	 */
	private boolean containsObject(Vector<warnObject> modi, warnObject w)
	{
		boolean ret = false;
		
		for(int n = 0;n < modi.size();n++)
		{
			if(modi.elementAt(n).equals(w)) return true; 
		}
		
		return ret;
	}
	
	/**
	 * Gathers each distinct mode and side among valid free-tag images, then picks messages by
	 * mirroring. Two distinct combinations can add the same text twice, for example front bag
	 * marks and back registration marks without mirroring.
	 */
	private Vector<String> getFreehandWarning(JobObject jobO) {
		Vector<String> warnings = new Vector<String>();

		Vector<warnObject> modi = new Vector<warnObject>();
		
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			boolean valid = jobO.p[n].gi.isPositioned() & !jobO.p[n].isHidden;

			if (valid && hasValidFreetagInfo(jobO.p[n])) 
			{
				// A penMode of 2 is recorded as the back side.
				warnObject i = new warnObject(jobO.p[n].fto.mode,jobO.p[n].fto.penMode == 2);
				if(!containsObject(modi,i))modi.addElement(i);
			}
		}
		
		for(int n = 0;n < modi.size();n++)
		{
			warnObject wo = modi.elementAt(n);
			
			switch(wo.mode)
			{
			case FreeTagObject.BAGSOLUTION://bag

				if (!mirr & !evo.debugLinesOnFront)
					warnings.addElement(evo.blang.getMessage(546));

				break;

			case FreeTagObject.REGSOLUTION://reg

				boolean isBack = wo.back;

				// Registration marks on the front while mirrored, or on the back while not
				// mirrored, need a message unless debugLinesOnFront is set.
				if (!isBack & mirr & !evo.debugLinesOnFront)
					warnings.addElement(evo.blang.getMessage(547));
				else if (isBack & !mirr
						& !evo.debugLinesOnFront) {
					warnings.addElement(evo.blang.getMessage(546));
				}

				break;
			}
		}

		return warnings;
	}

	/**
	 * Drill holes count only when present and the machine has video drill.
	 */
	private boolean validDrill(Par p) {
		return p.fto.holes != null && p.fto.holes.size() > 0 && evo.hasVideoDrill;
	}

	/**
	 * Bag lines count only when present and center lines are licensed.
	 */
	private boolean validBag(Par p) {
		return p.fto.lines != null && p.fto.lines.size() > 0 && evo.hasCenterLines;
	}

	/**
	 * Registration lines count only when present and micro cross is licensed.
	 */
	private boolean validReg(Par p) {
		return p.fto.lines != null && p.fto.lines.size() > 0 && evo.hasMicroCross;
	}

	/**
	 * Editor lines count only when present and the line editor is licensed.
	 */
	private boolean validLines(Par p) {
		return p.fto.vline != null && p.fto.vline.size() > 0 && evo.hasLineEditor;
	}

	/**
	 * A mode is valid only when it has its data and the matching option. Registration with
	 * doLenMarks never counts, and unknown modes or a null free-tag object give false.
	 */
	private boolean hasValidFreetagInfo(Par p) {
		if (p.fto == null)
			return false;

		boolean res = false;

		if (p.fto.mode == FreeTagObject.DRILLHOLES)
			res = validDrill(p);
		else if (p.fto.mode == FreeTagObject.BAGSOLUTION)
			res = validBag(p);
		else if (p.fto.mode == FreeTagObject.REGSOLUTION) {
			res = validReg(p);

			if (p.fto.doLenMarks)
				res = false;
		} else if (p.fto.mode == FreeTagObject.LINEEDITOR)
			res = validLines(p);

		return res;
	}
	
	/**
	 * Deduplication key of free-tag mode and side used by getFreehandWarning.
	 */
	class warnObject
	{
		int mode;
		boolean back;
		
		public warnObject(int n,boolean b)
		{
			mode = n;
			back = b;
		}
		
		/**
		 * Equal when both mode and side match.
		 */
		public boolean equals(warnObject w)
		{
			return w.mode == mode && back == w.back; 
		}
	}
}
