/*
 * Reads the tagged data channels of a .len image file, or of an in-memory channel tag list, sorts
 * each channel into one of the numbered tag types, and hands out a result per tag. init loads a
 * LenHead, and GetTagObjects walks its Tags, wrapping each tag with a usable parsed payload in a
 * TagObject kept in `to`. getTagAt and getTagByType pass those entries through getInfo, which
 * either returns the stored payload or builds a VirtualPlotDevice drawing through the write
 * methods and transformAcmFile. Lookups depend on a prior successful init, because getInfo and the
 * write methods read both `to` and the shared header `lh`.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.FreeHandTools;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.BSLMiscObject;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.CADTagObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.Tools.StaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.TransformationObject;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.eskographics.bitmapview.client.ChannelTagData;
import com.eskographics.bitmapview.client.ChannelTagListInterface;

import java.util.Vector;

public class TagInfo {
	/**
	 * Type codes stored in TagObject.type and switched on in getInfo; one code can serve several
	 * tag names, e.g. PLATOSTAGGER covers both _BSL_STAGGEREDCUT and _BSL_STAGGER.
	 */
	public static final int XMP = 0;
	public static final int SCREENINFO = 1;
	public static final int PLATOSTAGGER = 2;
	public static final int GRAPHOLASSTAGGER = 3;
	public static final int CADDATA = 4;
	public static final int PATCHINFO = 5;
	public static final int TRANSFORMATION = 6;
	public static final int BSLCHG = 7;
	public static final int FREETAG = 8;
	public static final int BSLPREVIEW = 9;
	public static final int BSLPREINFO = 10;
	public static final int BSLMISC = 11;

	String version = "Grapholas V18.1";
	EnvironmentObject evo;

	/**
	 * Classified tags of the current source, null until an init succeeds; lh is the header whose
	 * parsed fields (trans, bsltrans, gstco, stco) getInfo reads, so it must be the header these
	 * entries came from.
	 */
	Vector<TagObject> to = null;
	public LenHead lh = null;

	public TagInfo(EnvironmentObject evo) {
		this.evo = evo;
	}

	/**
	 * Builds its EnvironmentObject from null; main uses this constructor.
	 */
	public TagInfo() {
		evo = new EnvironmentObject(null);
	}

	/**
	 * Returns true once the header is read and classified, even when no tag matched, because
	 * GetTagObjects returns an empty vector rather than null; `to` is reset first so a failed call
	 * leaves no tags from the previous file.
	 */
	public boolean init(String dir, String file) {
		to = null;
		lh = openLenFile(dir, file);
		if (lh != null) {
			to = GetTagObjects(lh);
		}
		return (to == null) ? false : true;
	}

	/**
	 * Builds a header from the channel list's sizes and advances, copying each tag's bytes out of
	 * its shared buffer starting at tg.offset, e.g. offset 10 and size 4 copies data[10] to
	 * data[13]; always returns true because GetTagObjects never returns null.
	 */
	public boolean init(ChannelTagListInterface ctli) {
		to = null;
		lh = new LenHead();
		lh.xsize = ctli.getHorizontalSize();
		lh.ysize = ctli.getVerticalSize();
		lh.advance = ctli.getHorizontalAdvance();
		lh.yres = ctli.getVerticalAdvance();
		lh.stco = null;

		lh.Tags = new Vector<LenTag>();
		for (int n = 0; n < ctli.getTags().size(); n++) {
			ChannelTagData tg = ctli.getTags().elementAt(n);
			int size = tg.size;
			String name = tg.tagName;
			byte b[] = new byte[size];
			for (int i = 0; i < size; i++) {
				b[i] = tg.data[tg.offset + i];
			}
			LenTag lt = lh.getLenTag();
			lt.name = name;
			lt.size = size;
			lt.info = b;
			lh.Tags.addElement(lt);
		}
		// Must run before GetTagObjects, which classifies tags by the parsed header fields (pto,
		// trans, fto and the rest) rather than by raw bytes.
		lh.convertTagBytesArrays();
		to = GetTagObjects(lh);

		if (to != null) {
			for (int n = 0; n < to.size(); n++) {
				TagObject t = to.elementAt(n);
				System.out.println("Found Tag name=" + t.tag.name);
			}
		}
		return (to == null) ? false : true;
	}

	/**
	 * Gives 0 when no header or no free tag was parsed, otherwise the free tag's mode.
	 */
	public int getFreeTagMode() {
		int res = 0;
		if (lh == null || lh.fto == null) {
		} else {
			res = lh.fto.mode;
		}
		return res;
	}

	public int getTagSize() {
		int res = 0;
		if (to != null) {
			res = to.size();
		}
		return res;
	}

	/**
	 * Valid indices run from 0 to size minus one, e.g. 0 to 2 for three tags; anything else,
	 * including any index before init, gives null.
	 */
	public Object getTagAt(int n) {

		if (n >= 0 && n <= getTagSize() - 1) {
			TagObject t = to.elementAt(n);
			return getInfo(t);
		}
		return null;
	}

	/**
	 * Collects the processed result of every entry with the given type, in tag order; empty when
	 * none match.
	 */
	public Vector<Object> getTagByType(int type) {
		Vector<Object> result = new Vector<Object>();
		Vector<TagObject> t = getObject(type);
		for (int n = 0; n < t.size(); n++) {
			result.addElement(getInfo(t.elementAt(n)));
		}
		return result;
	}

	/**
	 * Payload types are returned as stored, while the staggered-cut, CAD and free-tag types are
	 * rebuilt as new drawings on every call; a null entry or an unknown type gives null.
	 */
	private Object getInfo(TagObject t) {
		Object res = null;
		if (t != null) {
			switch (t.type) {
			case XMP:
				res = (DPoint) t.o;
				break;
			case SCREENINFO:
				res = (Vector) t.o;
				break;
			case PLATOSTAGGER:
				res = writeStagData(t);
				break;
			case GRAPHOLASSTAGGER: {
				// either normal Grapholas Staggered cut or Grapholas Only
				// Staggered cut
				GStaggerCutObject g = (GStaggerCutObject) t.o;
				Par p = new Par();
				p.Pdefault();
				// Fills p, including p.acmObject, from the staggered-cut payload and the image
				// width.
				p = evo.readGrapholasStaggeredCutInfo(g, p, lh.getXsize(), true);
				Vector cut = null;
				// lh.gstco is the same object GetTagObjects stored as this entry's payload, so its
				// cut lines belong to g.
				if (lh.gstco.cutLines != null) {
					cut = writeCutLines(lh, lh.gstco.cutLines);
				}
				res = transformAcmFile(p.acmObject, lh.bsltrans, cut);
				break;
			}
			case CADDATA: {
				CADTagObject cto = (CADTagObject) t.o;
				VirtualPlotDevice cplo = writeCadData(lh, cto);
				res = transformAcmFile(cplo, lh.bsltrans, null);
				((VirtualPlotDevice) res).setColorCode(cto.tagname);
				break;
			}
			case PATCHINFO: {
				res = (PatcherTagObject) t.o;
				break;
			}
			case TRANSFORMATION: {
				res = (TransformationObject) t.o;
				break;
			}
			case BSLCHG:
				res = (BSLTransformationObject) t.o;
				break;
			case FREETAG: {

				FreeTagObject fto = (FreeTagObject) t.o;

				VirtualPlotDevice plo = writeFreeData(lh, fto);
				res = transformAcmFile(plo, lh.bsltrans, null);
				((VirtualPlotDevice) res).setFlavor(fto.mode);
				break;
			}
			case BSLPREVIEW: {
				res = (BSLPreviewObject) t.o;
				break;
			}
			case BSLPREINFO: {
				res = (BSLPreviewInfo) t.o;
				break;
			}
			case BSLMISC: {
				res = (BSLMiscObject) t.o;
				break;
			}
			default:
				break;
			}
		}
		return res;
	}

	/**
	 * Converts the CAD tag's ACM data to a drawing and maps it into image pixel space, passing the
	 * CAD tag object itself as the transformation.
	 */
	public VirtualPlotDevice writeCadData(LenHead lh, CADTagObject cto) {

		AcmToVD atv = new AcmToVD(evo);
		atv.init();
		DPoint iSize = new DPoint(lh.getXsize(), lh.getYsize());// only true if
																// TIFF has 72
																// dpi (or
																// another
																// known
																// constant)
																// must be a
																// check here on
																// the exif
																// data for the
																// dpi
		VirtualPlotDevice cadObject = atv.convert(cto.acm);
		TransformationObject tr = (TransformationObject) cto;
		cadObject.convertToolToGrapholas(evo, iSize, tr, lh.bsltrans);
		return cadObject;
	}

	/**
	 * Works on the header's stco rather than a tag entry; a failure during conversion prints the
	 * stack trace and returns null.
	 */
	public VirtualPlotDevice writeStagData(LenHead lh) {

		AcmToVD atv = new AcmToVD(evo);
		atv.init();
		VirtualPlotDevice acmObject = atv.convert(lh.stco.acm);

		DPoint iSize = new DPoint(lh.getXsize(), lh.getYsize());// only true if
																// TIFF has 72
																// dpi (or
																// another
																// known
																// constant)
																// must be a
																// check here on
																// the exif
																// data for the
																// dpi
		try {
			acmObject.convertToolToGrapholas(evo, iSize, lh.trans, lh.bsltrans);
		} catch (Exception ex) {
			ex.printStackTrace();
			acmObject = null;
		}
		return acmObject;
	}

	
	/**
	 * Returns a vector whose element 0 is the full image box, followed by one VLine per cut line
	 * from mark1's box origin to mark2's box origin; getInfo appends the whole vector, box
	 * included, to the staggered-cut drawing.
	 */
	public Vector writeCutLines(LenHead lh, Vector cutLines) {
		AcmToVD atv = new AcmToVD(evo);
		atv.init();
		VirtualPlotDevice plo = new VirtualPlotDevice();
		plo.init(null);
		DBox bb = new DBox(0, 0, lh.getXsize(), lh.getYsize());
		Vector tooldata = new Vector();
		tooldata.addElement(bb);

		plo.setBoundingBox(bb);

		for (int n = 0; n < cutLines.size(); n++) {
			RLine tmp = (RLine) cutLines.elementAt(n);
			VCMark v = tmp.mark1;
			VCMark v2 = tmp.mark2;
			DPoint s = new DPoint(v.box.getX().doubleValue(), v.box.getY().doubleValue());
			DPoint e = new DPoint(v2.box.getX().doubleValue(), v2.box.getY().doubleValue());
			tooldata.addElement(new VLine(s, e, 6, 0, 2, -1));

		}
		plo.setToolOffset(new DPoint(0, 0));
		plo.setToolScale(new DPoint(1, 1));
		tooldata.setElementAt(bb, 0); // retrieve from original

		plo.writeValueVector(tooldata);
		plo.setBoundingBox(bb);
		return tooldata;
	}

	/**
	 * Every mode starts the tool vector with the full image bounding box; a mode matching none of
	 * the four branches yields a drawing holding only that box.
	 */
	public VirtualPlotDevice writeFreeData(LenHead lh, FreeTagObject fto) {

		AcmToVD atv = new AcmToVD(evo);
		atv.init();
		VirtualPlotDevice plo = new VirtualPlotDevice();
		plo.init(null);
		DBox bb = new DBox(0, 0, lh.getXsize(), lh.getYsize());
		Vector tooldata = new Vector();
		tooldata.addElement(bb);

		plo.setBoundingBox(bb);
		// Each hole box becomes one drill hole element.
		if (fto.mode == FreeTagObject.DRILLHOLES) { // Holes
			for (int n = 0; n < fto.holes.size(); n++) {
				DBox tmp = fto.holes.elementAt(n);
				tooldata.addElement(new VDrillHole(tmp, 13));
			}
		} else if (fto.mode == FreeTagObject.BAGSOLUTION) { // Multi

			FreeHandTools fht = new FreeHandTools(evo);
			for (int n = 0; n < fto.lines.size(); n++) {
				RLine tmp = fto.lines.elementAt(n);
				VCMark v = tmp.mark1;
				// Lines without a second mark add nothing.
				if (tmp.mark2 != null) {
					VCMark v2 = tmp.mark2;

					// depending on v.box.dim a filled box or vplotter line
					// should be constructed.
					// For now we set it to Thick vector line
					DPoint s = RLine.getCenter(v);
					DPoint e = RLine.getCenter(v2);

					// With a clip set, both endpoints are translated from original image
					// coordinates into result image coordinates before the line is built.
					if (fto.clip != null) {
						DPoint npos = fht.translateOrigCoordsToResImageCoords(s, fto);
						DPoint epos = fht.translateOrigCoordsToResImageCoords(e, fto);
						tooldata.addElement(new VLine(npos, epos, 6, 0, 6, -1));
					} else {
						tooldata.addElement(new VLine(s, e, 6, 0, 6, -1));
					}
				}
			}
		} else if (fto.mode == FreeTagObject.LINEEDITOR) {// V-profile
			for (int n = 0; n < fto.vline.size(); n++) {
				VLine tmp = fto.vline.elementAt(n);
				// Editor lines are copied endpoint for endpoint, with the pen and style values
				// used in the other free-hand modes.
				tooldata.addElement(new VLine(tmp.start, tmp.end, 6, 0, 6, -1));
			}
		} else if (fto.mode == FreeTagObject.REGSOLUTION) { // Cross
			// Cross is a class becaus it has multiple cross marks, each at other
			// coords.
			FreeHandTools fht = new FreeHandTools(evo);
			int pen = 6;
			// Each present mark of a line yields one cross sized to the image; marks 1 and 3 pass
			// true and marks 2 and 4 pass false as the sixth argument, and the first-of-its-kind
			// test runs against the whole line list.
			for (int n = 0; n < fto.lines.size(); n++) {

				RLine tmp = fto.lines.elementAt(n);

				if (tmp.mark1 != null) {
					Vector<VLine> lis = fht.generateCross(tmp.mark1, tmp.vert,
							new DPoint(bb.getWidth().doubleValue(), bb.getHeight().doubleValue()), fto,
							fht.isFirstOfItsKind(tmp, fto.lines), true, pen, false);
					tooldata.addAll(lis);
				}
				if (tmp.mark2 != null) {
					Vector<VLine> lis = fht.generateCross(tmp.mark2, tmp.vert,
							new DPoint(bb.getWidth().doubleValue(), bb.getHeight().doubleValue()), fto,
							fht.isFirstOfItsKind(tmp, fto.lines), false, pen, false);
					tooldata.addAll(lis);
				}
				if (tmp.mark3 != null) {
					Vector<VLine> lis = fht.generateCross(tmp.mark3, tmp.vert,
							new DPoint(bb.getWidth().doubleValue(), bb.getHeight().doubleValue()), fto,
							fht.isFirstOfItsKind(tmp, fto.lines), true, pen, false);
					tooldata.addAll(lis);
				}

				if (tmp.mark4 != null) {
					Vector<VLine> lis = fht.generateCross(tmp.mark4, tmp.vert,
							new DPoint(bb.getWidth().doubleValue(), bb.getHeight().doubleValue()), fto,
							fht.isFirstOfItsKind(tmp, fto.lines), false, pen, false);
					tooldata.addAll(lis);
				}

			}
		}

		plo.setToolOffset(new DPoint(0, 0));
		plo.setToolScale(new DPoint(1, 1));
		tooldata.setElementAt(bb, 0); // retrieve from original

		plo.writeValueVector(tooldata);

		plo.setBoundingBox(bb);
		return plo;
	}

	/**
	 * Converts the entry's own staggered-cut payload, maps it into image pixel space with the
	 * header's transformations, then copies it into a fresh device; exceptions from the conversion
	 * propagate to the caller.
	 */
	private VirtualPlotDevice writeStagData(TagObject t) {
		AcmToVD atv = new AcmToVD(evo);
		atv.init();
		StaggerCutObject stco = (StaggerCutObject) t.o;
		VirtualPlotDevice acmObject = atv.convert(stco.acm);
		DPoint iSize = new DPoint(lh.getXsize(), lh.getYsize());// only true if
																// TIFF has 72
																// dpi (or
																// another
																// known
																// constant)
																// must be a
																// check here on
																// the exif
																// data for the
																// dpi
		acmObject.convertToolToGrapholas(evo, iSize, lh.trans, lh.bsltrans);
		String name = Converter.getBaseName(lh.file);
		name += "_StaggeredCut_";
		return transformAcmFile(acmObject, lh.bsltrans, null);
	}

	/**
	 * Copies acmObject's tool into a new device, applies the BSL transformation only when it has
	 * at least one step, then appends any cut elements; a null acmObject gives null.
	 */
	private VirtualPlotDevice transformAcmFile(VirtualPlotDevice acmObject, BSLTransformationObject bsltrans,
			Vector cut) {

		VirtualPlotDevice vplo = null;
		if (acmObject != null) {
			vplo = new VirtualPlotDevice();
			vplo.init(null);

			vplo.addTool(acmObject.getTool(), true);

			if (bsltrans != null && bsltrans.t.size() > 0) {
				vplo.doBslTransformation(evo, bsltrans);
			}
			Vector tool = vplo.getTool();
			if (cut != null) {
				// Appended after the transformation step, so the cut elements keep the coordinates
				// they were built with.
				tool.addAll(cut);
			}
		}
		return vplo;

	}

	/**
	 * Matches each tag name case-insensitively to a type, adding an entry only when the header
	 * holds a non-empty payload for it; names that match none are skipped.
	 */
	private Vector<TagObject> GetTagObjects(LenHead lh) {
		Vector<TagObject> to = new Vector<TagObject>();
		Vector<LenTag> tags = lh.Tags;
		int ccnt = 0;
		for (int n = 0; n < tags.size(); n++) {
			String tmp = "";
			LenTag lt = lh.Tags.elementAt(n);

			String lcase = lt.name.toLowerCase();
			System.out.println("TagInfo lt=" + lt.name);

			if (lcase.equalsIgnoreCase("_BSL_PATCHINFO")) {// PATCHINFO
				if (lh.pto != null && lh.pto.marks.size() > 0) {
					tmp += lh.pto.marks.size() + " marks.";
					to.addElement(new TagObject(lt, PATCHINFO, 0, lh.pto));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_CHIST")) {
				if (lh.bsltrans != null && lh.bsltrans.t.size() > 0) {
					to.addElement(new TagObject(lt, BSLCHG, 0, lh.bsltrans));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_PREVIEW")) {
				if (lh.preview != null && lh.preview.image != null) {
					to.addElement(new TagObject(lt, BSLPREVIEW, 0, lh.preview));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_PREINFO")) {
				if (lh.preInfo != null && lh.preInfo.imgs.length > 0) {
					to.addElement(new TagObject(lt, BSLPREINFO, 0, lh.preInfo));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_MISC")) {
				if (lh.misc != null && lh.misc.uniqueId != null) {
					to.addElement(new TagObject(lt, BSLMISC, 0, lh.misc));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_RIPINFO0")) {// LCIO
				if (lh.lcinfo != null && lh.lcinfo.size() > 0) {
					to.addElement(new TagObject(lt, SCREENINFO, 0, lh.lcinfo));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_GSTAGGER")|lcase.equalsIgnoreCase("_BSL_SOGSTAGGER")) {
				if (lh.gstco != null) {
					if (lh.gstco.stagLines.size() > 2) {// more then top and bottom
														// line
						to.addElement(new TagObject(lt, GRAPHOLASSTAGGER, 0, lh.gstco));
					}
				}
			} else if (lcase.equalsIgnoreCase("_BSL_STAGGEREDCUT")) {
				if (lh.stco != null) {
					// The stagger ACM data needs at least three elements before the tag is listed.
					if (lh.stco.acm.size() > 2) {
						to.addElement(new TagObject(lt, PLATOSTAGGER, 0, lh.stco));
					}
				}
			} else if (lcase.equalsIgnoreCase("_BSL_STAGGER")) {
				if (lh.stco != null) {
					if (lh.stco.acm.size() > 2) {
						to.addElement(new TagObject(lt, PLATOSTAGGER, 0, lh.stco));
					}
				}
			} else if (lcase.startsWith("_BSL_CAD_".toLowerCase())) { // CAD

				// ccnt pairs the n-th CAD-prefixed tag with cadChannels element n and advances
				// even when the converted drawing is empty, so later CAD tags stay paired;
				// cadChannels needs an entry for every CAD tag, or elementAt throws.
				AcmToVD atv = new AcmToVD(evo);
				atv.init();

				CADTagObject cto = lh.cadChannels.elementAt(ccnt);
				VirtualPlotDevice cadObject = atv.convert(cto.acm);

				if (cadObject.getTool().size() > 0) {
					to.addElement(new TagObject(lt, CADDATA, ccnt, cto));
				}
				ccnt++;
			} else if (lcase.equalsIgnoreCase("_BSL_TRANSFORMATION")) {
				if (lh.trans != null) {
					to.addElement(new TagObject(lt, TRANSFORMATION, 0, lh.trans));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_XMP")) {
				if (lh.trans != null) {
					// Listed only when a transformation was parsed, yet the stored payload is the
					// header's RIP scale.
					to.addElement(new TagObject(lt, XMP, 0, lh.getRipScale()));
				}
			} else if (lcase.equalsIgnoreCase("_BSL_FREEINFO")) { // FreeInfo
				if(lh.fto!=null) {
					to.addElement(new TagObject(lt, FREETAG, 0, lh.fto));
				}
			}
		}
		return to;
	}

	/**
	 * Gives null, after printing a message, when the name fails the .len check or the header
	 * reports a read error.
	 */
	public LenHead openLenFile(String dir, String file) {
		LenHead lh = null;
		if (GetSystemPath.isLenFile(file)) {
			lh = new LenHead(dir, file, null);
			if (lh.getError() == true) {
				printText("Error reading LenHeadder on file :" + dir + file);
				lh = null;
			}
		} else {
			printText("Not a .len file :" + dir + file);
		}
		return lh;
	}

	public void printText(String text) {
		System.out.println(text);
	}

	/**
	 * Pairs a header tag with its type code, its CAD channel position (0 for the other types) and
	 * the parsed payload getInfo turns into a result.
	 */
	class TagObject {
		LenTag tag;
		int type;
		int index;
		Object o;

		public TagObject(LenTag tag, int type, int index, Object o) {
			this.tag = tag;
			this.type = type;
			this.index = index;
			this.o = o;
		}
	}

	/**
	 * Linear filter over `to`, which it reads directly, so it depends on a prior successful init.
	 */
	private Vector<TagObject> getObject(int type) {
		Vector<TagObject> result = new Vector<TagObject>();
		for (int n = 0; n < to.size(); n++) {
			TagObject t = to.elementAt(n);
			if (t.type == type) {
				result.addElement(t);
			}
		}
		return result;
	}

	/**
	 * A first argument of -version prints the version; any other first argument is split into
	 * directory and file, loaded, and its free-tag results printed; with no argument, usage is
	 * printed.
	 */
	public static void main(String args[]) {

		String mod = null;

		try {
			if (args.length > 0 && args[0] != null) {
				mod = args[0];
			}
			if (mod != null) {
				TagInfo ti = new TagInfo();
				if (mod.equalsIgnoreCase("-version")) {
					System.out.println(VersionInfo.getUiVersion().getVersionStringShort());
				} else {
					String dir = Converter.getPath(mod);
					String file = Converter.getFileName(mod);
					if (ti.init(dir, file) == false) {
						System.out.println("Error on file:" + dir + file);
					} else {
						Object o = ti.getTagByType(FREETAG);
						System.out.println("o=" + o);
					}
				}
			} else {
				System.out.println("Usage TagInfo path+file");
			}
		} catch (ArrayIndexOutOfBoundsException e) {

			// Report the index error.
			System.out.println("Error on file:" + mod);
			e.printStackTrace();
		}
	}
}
