/*
 * Maps CAD layer tag names to cut workflow codes, filters CAD channels by ink, and builds one plot
 * device from the channels of a chosen workflow. Tag names may start with the nine-character
 * prefix "_BSL_CAD_", which is stripped before parsing. The first underscore-separated part is
 * matched against layerNames, giving a code of index plus one, or 0 when unknown. getCadData uses
 * getWorkflow to select channels, converts and merges them through AcmToVD, sets the pen from
 * translateWorkflow and transforms the result into grapholas coordinates.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.CADTagObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.TransformationObject;

import java.util.Vector;

public class CadLayerMap {
	public static final int STAGGEREDCUT = 0;
	public static final int FREECUT = 1;
	public static final int UNDERCUT_T = 2;
	public static final int UNDERCUT_B = 3;
	public static final int UNDERCUT_L = 4;
	public static final int UNDERCUT_R = 5;
	public static final int CENTERLINE = 6;
	public static final int Max = 7;
	
	/**
	 * Entry n stands for workflow n+1, so FREECUT_ gives 1 and PP-CENTERLINE_ gives 6;
	 * STAGGEREDCUT has no entry, and callers append "_" before matching.
	 */
	public String layerNames[] = {"FREECUT_","UCTOP_","UCBOTTOM_","UCLEFT_","UCRIGHT_","PP-CENTERLINE_"};
	public static final String ALLINKS_IDENTIFIER = "ALL";
	
	public boolean license[] = {true,true,true,true,true,false};
	
	/**
	 * FREECUT maps to pen 10, all four undercuts to 24, CENTERLINE to 7, and anything else,
	 * STAGGEREDCUT included, falls back to 10.
	 */
	public static int translateWorkflow(int wf) {
		int pen = 0;
		switch (wf) {
		case FREECUT:
			pen = 10;
			break;
		case UNDERCUT_T:
		case UNDERCUT_B:
		case UNDERCUT_L:
		case UNDERCUT_R:
			pen = 24;
			break;
		case CENTERLINE:
			pen = 7;
			break;
		default:
			pen = 10;
			break;
		}
		return pen;
	}
	
	public boolean isCenterLineLayer(String tagname) {
		boolean b = false;
		String cadtag = "_BSL_CAD_";
		if (tagname.startsWith(cadtag)) {
			tagname = tagname.substring(cadtag.length(), tagname.length());
		} 

		int wf = getWorkflow(tagname);
		if (wf == CENTERLINE) {
			b = true;
		}		
		return b;
	}
	
	
	public int getWorkflow(String tagname) {
		String cadtag = "_BSL_CAD_";
		if (tagname.startsWith(cadtag)) {
			tagname = tagname.substring(cadtag.length(), tagname.length());
		} 

		// Example: "_BSL_CAD_UCTOP_RED" becomes "UCTOP_RED", whose first part "UCTOP" is looked up
		// as "UCTOP_" and yields 2, UNDERCUT_T.
		String[] r = ReadText.getSeparatedValues(tagname, '_');
		int wf = 0;
		if (r == null || r.length <= 1 ) { 
			// no workflow part in the tag name
		} else { 
			String wfname = r[0];
			wf = identifyWorkflow(wfname+"_");
		}
		return wf;
	}
	
	/**
	 * Matching ignores case; null returns -1 and a name not in layerNames returns 0.
	 */
	public int identifyWorkflow(String wfName) {
		if (wfName == null) {
			return -1;
		}
		for (int n = 0;n < layerNames.length;n++) {
			String lN = layerNames[n];
			if (lN.equalsIgnoreCase(wfName)) {
				return (n+1); //0 -> return code for unknown layer
			}
		}
		return 0;
	}

	public CadLayerObject[] identifyAllLayers(String myInk,Vector<CADTagObject> cadChannels) {
		CadLayerObject res[] = null;
		Vector<CadLayerObject> p = new Vector<CadLayerObject>();
		for (int n = 0;n < cadChannels.size();n++) {
			String tagname = cadChannels.elementAt(n).tagname;
			// The first nine characters are dropped without checking them, and the rest is
			// lowercased so the "freecut" test below matches any case.
			String stagname = (tagname.substring(9,tagname.length())).toLowerCase();
			String[] r = ReadText.getSeparatedValues(stagname, '_');
			if (r == null || r.length <= 1 ) { 
				// no workflow part in the tag name
			} else { 
				String wfname = null;
				String tagInk = r[1];
				// a "freecut" second part means the ink comes first
				if (r[1].indexOf("freecut") >= 0) {
					// Example: "red_freecut" yields ink "red" and workflow FREECUT, while
					// "uctop_red" yields ink "red" and workflow UNDERCUT_T.
					tagInk = r[0];
					wfname = "FREECUT";
				} else {
					wfname = r[0];
				}
				int wf = identifyWorkflow(wfname+"_");
				boolean add = identifyInk(tagInk,myInk);
				if (add) {
					p.addElement(new CadLayerObject(tagname,wf));
				}
			}
		}		
		// When no channel matches, the result is an empty array rather than null.
		res = new CadLayerObject[p.size()];
		p.copyInto(res);
		return res;
	}
	
	/**
	 * Identify ink.
	 *
	 * @param tagInk the tag ink
	 * @param myInk the my ink
	 * @return boolean will the Ink pass through the filter?
	 */
	public boolean identifyInk(String tagInk,String myInk) {
		boolean use = false;
		if (tagInk.equalsIgnoreCase(ALLINKS_IDENTIFIER)) {
			use = true;
		} else {
			// A tag ink can list several inks joined by '+', so "cyan+black" passes for myInk
			// "black".
			String[] r = ReadText.getSeparatedValues(tagInk, '+');
			for (int n = 0;n < r.length;n++) {
				if (myInk.equalsIgnoreCase(r[n])) {
					use = true;
					break;
				}
			}
		}
		return use;
	}
	
	/**
	 * Aquire cad channel.
	 *
	 * @param lenFileName  is the name of the CAD-File
	 * @param wf the wf
	 * @param cadChannels the cad channels
	 * @return the string
	 */
	public String aquireCadChannel(String lenFileName,int wf,Vector<CADTagObject> cadChannels) {
		String importChannel = null;
		// Codes below 1 have no layerNames entry, so no channel is chosen for them.
		if (wf < 1) {
			return importChannel;
		}
		String s = Converter.getInkName(lenFileName);
		String cadCutIdentifier = this.layerNames[wf-1];
		if (s != null && s.length() > 0) {
			s += cadCutIdentifier;
			s = s.toLowerCase();
			importChannel = null; //do not use channel
			// With a single channel, the whole stripped tag must equal the layer identifier,
			// ignoring case.
			if (cadChannels.size() == 1) {
				String tagname = cadChannels.firstElement().tagname;
				String stagname = ((tagname.substring(9,tagname.length())).toLowerCase());
				//handle exceptions
				String tmp = cadCutIdentifier;
				if (tmp.startsWith("_")) {
					tmp = tmp.substring(1,tmp.length());
				}
				if (stagname.equalsIgnoreCase(tmp)) {
					importChannel = tagname;
				} //else do not use channel
			} else {
				String len_ink = Converter.getInkName(lenFileName);
				for (int n = 0;n < cadChannels.size();n++) {
					String tagname = cadChannels.elementAt(n).tagname;
					String stagname = ((tagname.substring(9,tagname.length())).toLowerCase());
					// Example: for UNDERCUT_T the identifier is "uctop_"; in "cyanuctop_" it
					// starts at 4, so the ink before it is "cyan" and must equal the file's ink
					// name.
					int fi = stagname.indexOf(cadCutIdentifier.toLowerCase());
					if (fi > 0) { //avoiding exception case BSL_CAD_FREECUT_+AcmName
						String tag_ink = stagname.substring(0,fi);
						System.out.println("Compare Tagname "+tag_ink+" to LenName "+len_ink);
						if (tag_ink.equalsIgnoreCase(len_ink)) {
							importChannel = tagname;
							break;
						}
					}
				}
			}
		}

		return importChannel;
	}
	
	public VirtualPlotDevice getCadData(EnvironmentObject evo,Par ca,int workflow,boolean debug) throws Exception {
		VirtualPlotDevice cadObject = null;
		
		boolean hasCad = false;
		// hasCad becomes true whenever a channel list exists, even if no channel matched the
		// workflow.
		if (ca.getCadChannels() != null) {
			AcmToVD atv = new AcmToVD(evo);
			for (int n = 0;n < ca.getCadChannels().size();n++) {
				CADTagObject cto = ca.getCadChannels().elementAt(n);
				//check workflow
				int workFlow = getWorkflow(cto.tagname);
				if (workFlow == workflow) {
					// The converter is reset before each channel so state from one conversion does
					// not carry into the next.
					atv.init(); //reset
					// The first matching channel becomes the result, and later matches only append
					// their tools to it.
					if (cadObject == null) {
						cadObject = atv.convert(cto.acm);
						if (debug) {
							evo.debugAcm("myacm_plato_cad_layer"+n,cadObject);	
						}
					} else {
						VirtualPlotDevice vp = atv.convert(cto.acm);
						cadObject.getTool().addAll(vp.getTool());
						if (debug) {
							evo.debugAcm("myacm_plato_cad_layer"+n,vp);	
						}
					}
					//change reference device
					int pen = translateWorkflow(workFlow);
					cadObject.setToolPen(pen);
				}
			}
			if (debug && cadObject != null) {
				evo.debugAcm("myacm_orig_cad",cadObject);
			}
			// The first channel, whatever its workflow, supplies the transformation for all merged
			// layers.
			TransformationObject t = (TransformationObject) ca.getCadChannels().elementAt(0);
			if (cadObject != null) {
				// The bounding box comes from converting the tools with the unclipped image size
				// and the job's transformation.
				DPoint iSize = ca.gi.getUnclippedImageDimension(false);
				cadObject.setBoundingBox(cadObject.convertToolToGrapholas(evo,iSize,t,ca.bsltrans));
			}
			if (debug && cadObject != null) {
				evo.debugAcm("myacm_cad_conv",cadObject);
			}
			hasCad = true;
		}
		String name = Converter.getBaseName(ca.getACMFileName());
		if (hasCad) {
			// The merged device is written only in this debug mode, named after the job's ACM
			// file; a failed write is logged, not thrown.
			if (evo.dProp.debugEmeddedACM) {
				if (evo.def.kongTarget != null && cadObject != null) {
					if (!evo.writePlainAcm(evo.def.kongTarget, name, cadObject, true,false)) {
						evo.log.writeLog("Unable to save embedded acm in :"+evo.def.kongTarget);
					}
				}
			}
		}
		return cadObject;
	}
}
