/*
 * Decides whether a loaded image header may be opened with a given tool. It scans the header's tag
 * list, records which known tag kinds are present with non-empty backing data, and then applies a
 * fixed precedence to return ALLOWED or a blocking code. Callers construct it with the header and
 * call check(). check() relies on examineTags to fill tags[] and tagsFound, and it leaves its side
 * results in tagTypes and tagToDeleteIndex. getErrorText turns a returned code into a message.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;

import java.util.Vector;

public class AllowLenTool {
	/**
	 * Result codes returned by check() and mapped to text by getErrorText.
	 */
	public static final int		ALLOWED					= 0;
	public static final int		FREEHAND				= 1;
	public static final int		STAGGEREDCUT			= 2;
	public static final int		PATCH					= 3;
	public static final int		CADLAYER				= 4;
	public static final int		PREVIEW					= 5;
	public static final int		ACCESSERROR				= 6;
	public static final int		DOUBLESTAGGEREDCUTLAYER	= 7;

	/**
	 * A separate numbering that starts again at 0, so these values overlap the result codes and
	 * tag indices and should only be compared with each other.
	 */
	public static final int		CROP					= 0;
	public static final int		MARGIN					= 1;
	public static final int		ROTATE					= 2;
	
	/**
	 * Indices into tags[] and tagsFound; max sizes both arrays, so any new index must stay below
	 * max or max must be raised.
	 */
	public static final int		GPATCHINFO				= 0;
	public static final int		BSLPREVIEW				= 1;
	public static final int		BSLPREINFO				= 2;
	public static final int		BSLMISCTAG				= 3;
	public static final int		BSLCHG					= 4;
	public static final int		SCREENINFO				= 5;
	public static final int		GSTAGGERTAG				= 6;
	public static final int		SOGSTAGGERTAG			= 7;
	public static final int		NEWSTAGGERTAG			= 8;
	public static final int		STAGGERTAG				= 9;
	public static final int		CADTAG					= 10;
	public static final int		TRANSFORMATION			= 11;
	public static final int		XMPTAG					= 12;
	public static final int		GFREEINFO				= 13;
	public static final int		VIDEODRILL				= 14;
	public static final int		LINEEDIT				= 15;
	public static final int		max						= 16;
	/**
	 * tags[i] is true when tag kind i was seen and its header data passed the check in
	 * examineTags.
	 */
	boolean						tags[];
	LenHead						lh						= null;
	int							mode					= 0;
	/**
	 * Tool tag kinds that check() found usable: VIDEODRILL, LINEEDIT, SOGSTAGGERTAG or STAGGERTAG.
	 */
	public Vector<Integer>		tagTypes				= null;
	/**
	 * Per index, a Vector<String> of the raw tag names seen, created lazily by addTagInfo; an
	 * entry stays null where no such tag passed.
	 */
	public Object[]				tagsFound;
	/**
	 * -1 means nothing to delete; check() sets it to STAGGERTAG when both the old and the new
	 * staggered-cut tags are present.
	 */
	public int					tagToDeleteIndex		= -1;

	public AllowLenTool(LenHead lh, int m) {
		this.lh = lh;
		this.mode = m;
		tags = new boolean[max];
		tagTypes = new Vector<Integer>();
		this.tagsFound = new Object[max];
	}

	/**
	 * Order of precedence: null header, then patch, preview, free-info, staggered cut, and last
	 * CAD. The first blocking case returns at once. Allowed tools are appended to tagTypes, so a
	 * second call appends them again. For free-info with neither drill holes nor lines this
	 * returns FREEHAND.
	 */
	public int check() {
		int ok = ALLOWED;
		// examineTags returns false only for a null header, so ACCESSERROR here means no header
		// was given.
		if (!examineTags(lh)) {
			ok = ACCESSERROR;
		} else {
			if (tags[GPATCHINFO]) {
				return PATCH;
			}
			if (tags[BSLPREVIEW] || tags[BSLPREINFO]) {
				return PREVIEW;
			}
			// Free-info with drill holes or lines does not return at once: it falls through, so a
			// file that also has a CAD tag still ends with CADLAYER, even though VIDEODRILL or
			// LINEEDIT was already appended.
			if (tags[GFREEINFO]) {
				if (tags[VIDEODRILL]) {
					tagTypes.addElement(new Integer(VIDEODRILL));
					ok = ALLOWED;
				} else if (tags[LINEEDIT]) {
					tagTypes.addElement(new Integer(LINEEDIT));
					ok = ALLOWED;
				} else {
					return FREEHAND;
				}
			}
			if (tags[GSTAGGERTAG] || tags[SOGSTAGGERTAG] || tags[NEWSTAGGERTAG] || tags[STAGGERTAG]) {
				// Old and new staggered tags both map to one STAGGERTAG entry in tagTypes; when
				// both exist, the old one is marked for deletion.
				if ((tags[STAGGERTAG]) && (tags[NEWSTAGGERTAG])) {
					tagToDeleteIndex = STAGGERTAG;
				}
				// SOGSTAGGERTAG wins over the other staggered kinds; only a lone GSTAGGERTAG
				// reaches STAGGEREDCUT.
				if (tags[SOGSTAGGERTAG]) {
					tagTypes.addElement(new Integer(SOGSTAGGERTAG));
					ok = ALLOWED;
				} else if ((tags[STAGGERTAG]) || (tags[NEWSTAGGERTAG])) {
					tagTypes.addElement(new Integer(STAGGERTAG));
					ok = ALLOWED;
				} else {
					return STAGGEREDCUT;
				}
			}
			if (tags[CADTAG]) {
				return CADLAYER;
			}
		}
		return ok;
	}

	/**
	 * Returns an empty string for ALLOWED and for any code not listed.
	 */
	public String getErrorText(int c) {
		String ret = "";
		switch (c) {
		case FREEHAND:
			ret = "File contains Grapholas Freehand Info.";
			break;
		case STAGGEREDCUT:
			ret = "File contains Staggered Cut Info.";
			break;
		case PATCH:
			ret = "File is a Patch.";
			break;
		case CADLAYER:
			ret = "File contains Cad-Layer Info.";
			break;
		case PREVIEW:
			ret = "File contains Grapholas Preview Info.";
			break;
		case ACCESSERROR:
			ret = "Not possible to access the file.";
			break;
		case DOUBLESTAGGEREDCUTLAYER:
			ret = "The file contains 2 staggered cut layers.";
			break;
		}
		return ret;
	}

	/**
	 * tagsFound holds plain Objects, so this cast is unchecked; a name seen twice at one index is
	 * appended twice.
	 */
	private void addTagInfo(int idx, String tag) {
		if (tagsFound[idx] == null) {
			tagsFound[idx] = new Vector<String>();
		}
		((Vector<String>) tagsFound[idx]).addElement(tag);
	}

	/**
	 * Each flag is computed from header fields, not from the tag itself, so a repeated tag name
	 * gives the same flag and only adds its name again to tagsFound.
	 */
	private boolean examineTags(LenHead lh) {
		if (lh == null) {
			return false;
		}
		for (int n = 0; n < lh.Tags.size(); n++) {
			LenTag lt = lh.Tags.elementAt(n);
			// The name is lowercased and then compared ignoring case, so the case of either side
			// never matters; the CAD branch accepts any name with that prefix.
			String lcase = lt.name.toLowerCase();
			if (lcase.equalsIgnoreCase("_BSL_PATCHINFO")) {
				tags[GPATCHINFO] = ((lh.pto != null) && (lh.pto.marks.size() > 0));
				if (tags[GPATCHINFO]) {
					addTagInfo(GPATCHINFO, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_PREVIEW")) {
				tags[BSLPREVIEW] = ((lh.preview != null) && (lh.preview.image != null));
				if (tags[BSLPREVIEW]) {
					addTagInfo(BSLPREVIEW, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_PREINFO")) {
				tags[BSLPREINFO] = ((lh.preInfo != null) && (lh.preInfo.imgs.length > 0));
				if (tags[BSLPREINFO]) {
					addTagInfo(BSLPREINFO, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_MISC")) {
				tags[BSLMISCTAG] = ((lh.misc != null) && (lh.misc.uniqueId != null));
				if (tags[BSLMISCTAG]) {
					addTagInfo(BSLMISCTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_CHIST")) {
				tags[BSLCHG] = ((lh.bsltrans != null) && (lh.bsltrans.t.size() > 0));
				if (tags[BSLCHG]) {
					addTagInfo(BSLCHG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_RIPINFO0")) {
				tags[SCREENINFO] = ((lh.lcinfo != null) && (lh.lcinfo.size() > 0));
				if (tags[SCREENINFO]) {
					addTagInfo(SCREENINFO, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_GSTAGGER")) {
				// Staggered kinds need more than two entries: three stagLines set the flag, two do
				// not.
				tags[GSTAGGERTAG] = ((lh.gstco != null) && (lh.gstco.stagLines.size() > 2));
				if (tags[GSTAGGERTAG]) {
					addTagInfo(GSTAGGERTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_SOGSTAGGER")) {
				tags[SOGSTAGGERTAG] = ((lh.gstco != null) && (lh.gstco.stagLines.size() > 2));
				if (tags[SOGSTAGGERTAG]) {
					addTagInfo(SOGSTAGGERTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_STAGGEREDCUT")) {
				tags[NEWSTAGGERTAG] = ((lh.stco != null) && (lh.stco.acm.size() > 2));
				if (tags[NEWSTAGGERTAG]) {
					addTagInfo(NEWSTAGGERTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_STAGGER")) {
				tags[STAGGERTAG] = ((lh.stco != null) && (lh.stco.acm.size() > 2));
				if (tags[STAGGERTAG]) {
					addTagInfo(STAGGERTAG, lt.name);
				}
			} else if (lcase.startsWith("_BSL_CAD_".toLowerCase())) {
				tags[CADTAG] |= (lcase.startsWith("_BSL_CAD_".toLowerCase()));
				if (tags[CADTAG]) {
					addTagInfo(CADTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_TRANSFORMATION")) {
				tags[TRANSFORMATION] = (lh.trans != null);
				if (tags[TRANSFORMATION]) {
					addTagInfo(TRANSFORMATION, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_XMP")) {
				tags[XMPTAG] = (lh.trans != null);
				if (tags[XMPTAG]) {
					addTagInfo(XMPTAG, lt.name);
				}
			} else if (lcase.equalsIgnoreCase("_BSL_FREEINFO")) {
				// GFREEINFO is set whenever fto exists, even in a mode that is neither drill holes
				// nor lines; check() then returns FREEHAND.
				tags[GFREEINFO] = (lh.fto != null);
				if (lh.fto != null) {
					// mode 1: drill holes, mode 4: lines
					if (lh.fto.mode == FreeTagObject.DRILLHOLES) {
						tags[VIDEODRILL] = ((lh.fto.holes != null) && (lh.fto.holes.size() > 0));
						if (tags[VIDEODRILL]) {
							addTagInfo(VIDEODRILL, lt.name);
						}
					} else if (lh.fto.mode == FreeTagObject.LINEEDITOR) {
						tags[LINEEDIT] = ((lh.fto.vline != null) && (lh.fto.vline.size() > 0));
						if (tags[LINEEDIT]) {
							addTagInfo(LINEEDIT, lt.name);
						}
					}
				}
			}
		}
		return true;
	}
}
