/*
 * Writes a text control file for the bitblt step: the job's images in sorted order, optional plot,
 * reserve and center-mark entries, negative frame fills, and an output section with offset, size,
 * resolution, background, type and target file name. The constructor stores the environment, marks
 * and geometry, and saveControlFile resets several of these fields before use. For each used image
 * it hands the input-side lines to DoInputSide, then copies back that object's minPoint and marks
 * so the next image continues from them. Results go back through the CalcObject, the savepar
 * lengths and the outputfile, resLen and tagFile fields.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Holds state for one control-file write; saveControlFile overwrites most fields, so an instance
 * carries results of the last call.
 */
public class SaveControlFile {

	/**
	 * Mirror flags copied from the environment object at construction.
	 */
	boolean tiff_xmirr;
	boolean tiff_ymirr;

	/**
	 * Marks collected per patch; saveControlFile replaces both with fresh containers unless HQ
	 * tiffs are requested.
	 */
	Vector<RmLabel> marksPerPatch;
	DPoint[] marksPosPerPatch;
	EnvironmentObject evo;

	boolean debug = false;

	/**
	 * Sum of file length times x and y repetition for every used image that exists on disk; reset
	 * at the start of each write.
	 */
	long total_size = 0;

	/**
	 * Taken from the first image in sorted order, and only when that image is actually used;
	 * otherwise it stays 0.0.
	 */
	double uioffset;
	Vector lcinfo;
	/**
	 * Frame height decided by the left frame branch and reused by the right frame, so the left
	 * branch must run first.
	 */
	double stripeOutheight = 0.0;

	/**
	 * Reset to 1000000:1000000 per write and then carried along by each DoInputSide call.
	 */
	DPoint minPoint;
	String outname;
	/**
	 * Final output file name; outname and resLen end up equal.
	 */
	String resLen;
	/**
	 * Tag file path, set only when tags were written and the output name ends with ".len",
	 * otherwise null.
	 */
	String tagFile;

	// results
	String outputfile;

	UpdateInterface ui;

	/**
	 * Raster operation names indexed by bit_mode; an out-of-range bit_mode falls back to index 1,
	 * "replace".
	 */
	public final static String modes[] = new String[] {"window", "replace", "fill", "transparent", "overlay", "xor", "or", "and", "geq", "leq"};
	/**
	 * @param evo
	 * @param marksPerPatch
	 * @param marksPosPerPatch
	 * @param minPoint
	 * @param lcinfo
	 * @param uioffset
	 * @param stripeOutheight
	 * @param ui
	 * @param debug
	 */
	public SaveControlFile(EnvironmentObject evo, Vector<RmLabel> marksPerPatch, DPoint[] marksPosPerPatch, DPoint minPoint, Vector<LineCount> lcinfo, double uioffset, double stripeOutheight, UpdateInterface ui,
			boolean debug) {
		// Stores references only; marksPerPatch, marksPosPerPatch, minPoint, lcinfo and uioffset
		// are replaced during saveControlFile.
		this.evo = evo;
		this.debug = debug;
		this.minPoint = minPoint;
		this.lcinfo = lcinfo;
		this.uioffset = uioffset;
		this.stripeOutheight = stripeOutheight;
		this.ui = ui;

		this.marksPerPatch = marksPerPatch;
		this.marksPosPerPatch = marksPosPerPatch;

		tiff_xmirr = evo.tiff_xmirr;
		tiff_ymirr = evo.tiff_ymirr;
	}

	/**
	 * 
	 * @param parent
	 *            The current frame for Message Boxes
	 * @param co
	 * @param jobO
	 * @param savepar
	 * @param bitmem
	 * @param job
	 * @param bit_mode
	 * @param neg
	 *            hasNegs
	 * @param p_basename
	 * @param HQtiff
	 *            true, if the hq tiffs should be created
	 * @return
	 */
	public CalcObject saveControlFile(JFrame parent, CalcObject co, JobObject jobO, Par savepar, int bitmem, HandlePar job, int bit_mode, boolean neg, String p_basename, boolean HQtiff) {
		// Set to true up front; every failure path below sets it false and returns co at once.
		co.ok = true;
		int no = jobO.NumberOfImages;

		System.out.println("CombineImages.saveControlFile() neg =" + neg + " jobO.fillAcross=" + jobO.getFillAcross() + " p_basename=" + p_basename);

		// For normal output the marks start empty; PREMOUNT and SPLIT devices keep no per-image
		// mark positions, other devices get one slot per image.
		if (!HQtiff) {
			marksPerPatch = new Vector<RmLabel>();
			if ((evo.def.ppDevice == EskoPatcherModel.PREMOUNT) || (evo.def.ppDevice == EskoPatcherModel.SPLIT)) {
				marksPosPerPatch = null;
			} else {
				marksPosPerPatch = new DPoint[jobO.NumberOfImages];
			}
		}

		// Preview writes to the same name with '~' appended, so preview and production control
		// files do not overwrite each other.
		String path = co.syspath + ".bitblt.sav";
		boolean preview = (co.mode[0] & MainMethods.PPPREVIEW) > 0;
		// HQ tiffs force preview images, and preview images force preview mode, so p_mode below is
		// 0, 1 or 3.
		boolean doPreviewImages = ((co.mode[0] & MainMethods.PPPREVIEWWITHIMAGES) > 0) || HQtiff;
		if (doPreviewImages) {
			preview = true;
		}
		boolean isTiffType = false;
		// Tiff output needs native tif support plus either the TARGETTIF or the TARGETGRO mode
		// bit.
		if (GetSystemPath.SUPPORTNATIVETIF & (((co.mode[0] & MainMethods.TARGETTIF) > 0) | (((co.mode[0] & MainMethods.TARGETGRO) > 0)))) {
			isTiffType = true;
		}
		if (preview) {
			path = path + '~';
		}
		double min_res_x = 100000.0;
		double min_res_y = 100000.0;

		int max_type = 0;
		// Example: bit_mode -1 or 12 becomes 1 and is written as "rop=replace".
		if (bit_mode < 0 || bit_mode >= modes.length) {
			bit_mode = 1;
		}
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = (new java.util.Date()).getTime();
		String wert = datef.format(new java.util.Date(millis));
		File fdes = new File(path);
		// With no images nothing is opened or written.
		if (no < 1) {
			System.out.println("saveControlFile() no Images loaded no=" + no);
			co.ok = false;
			return co;
		}
		int n = 0;

		String clr = "len";
		boolean flag = false;
		boolean seaml = false;
		minPoint = new DPoint(1000000.0, 1000000.0);
		if (debug) {
			System.out.println("CombineImages.saveControlFile [1] start jobO:");
			CombineImages.displayJobInfo(jobO);
		}
		PrintWriter prs = null;
		try {
			boolean utf = true;
			prs = EnvironmentObject.getPrintWriter(fdes, utf);
			prs.println("# Control File for Grapholasnt, GUI.");
			prs.println("# This file is generated automaticaly, changes may be harmful!");
			prs.println("# , written " + wert);
			prs.println("# ----------- Gui Control file for bitblt:");

			if (preview) {
				prs.println("# ----------- Tiff-Preview Mode !");
			}

			co.outDimension = new DBox(10000.0, 0.0, 0.0, 0.0);

			String plotfile = getCutFileFromBasename(jobO, p_basename);
			// In preview with a basename, the cut plot is written first as layer 0 so the images
			// land on top; it is inverted when the matching image imports negative files.
			if (preview && plotfile != null && !HQtiff) {
				// plot 2d before images
				if (!getNegFromBasename(jobO, p_basename)) {
					prs.println("color=normal offset=0:0");
				} else {
					prs.println("color=invert offset=0:0");
				}
				prs.println("rop=" + modes[bit_mode] + " level=255 layer=0");
				prs.println("\"" + plotfile + "\"");
			}

			total_size = 0;

			// sort order of job images:
			int index[] = new int[no];
			// order holds each image's sort key; after the sort, index gives the visiting sequence
			// used in the loop below.
			int order[] = new int[no];
			for (n = 0; n < no; n++) {
				index[n] = n;
				order[n] = jobO.p[n].order;
			}
			new QSort().sort(order, index);

			new DispMethods(null);

			boolean hasNegs = false;
			int p_mode = 0;
			if (preview) {
				p_mode++;
			}
			if (doPreviewImages) {
				p_mode += 2;
			}
			double group_start_Frame = 0.0;

			Vector<String> reserveVector = new Vector<String>();
			// Reserve commands are only built outside preview and are collected here but printed
			// after all image entries.
			if (!preview && co.kro != null && co.kro[0] != null) {
				Box2D<Double>[] b = DispMethods.findJobBounds(jobO, evo, true);
				DBox bounds = new DBox(b[0].getX(), b[0].getY(), b[0].getWidth(), b[0].getHeight());
				co = CombineImages.doAddReserveFile(prs, co, jobO, bounds);
				reserveVector.addAll(co.getCommands());
			}

			lcinfo = new Vector<LineCount>();
			double rs[] = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
			min_res_x = rs[0];
			min_res_y = rs[2];
			DPoint resolution = null;
			// Preview without HQ uses a fixed 11.811023 in both axes; otherwise the reciprocal of
			// the minimum x and y resolutions, elements 0 and 2 of the returned array.
			if (preview & !HQtiff) {
				resolution = new DPoint(11.811023, 11.811023);
			} else {
				resolution = new DPoint(1.0 / min_res_x, 1.0 / min_res_y);
			}

			// ----------- write the images:
			uioffset = 0.0;

			boolean hasLenX = false;
			co.test = new Vector<TestObject>();
			boolean allImgs;
			String dpath = null;
			String jobName = null;
			// Images are visited in sorted order; one non-local image stops the loop, skipping
			// every image after it.
			for (int sn = 0; sn < no; sn++) {
				n = index[sn];
				if (jobO.p[n].isFtp) {
					evo.log.writeLog("The file " + jobO.p[n].ipath + jobO.p[n].images + " is not a local file !!");
					break;
				}

				if (p_basename == null) {
					allImgs = jobO.p[n].gi.isPositioned();
				} else if (jobO.p[n].p_basename != null) {
					allImgs = jobO.p[n].p_basename.equals(p_basename);
				} else {
					allImgs = false;
				}
				allImgs &= !jobO.p[n].isHidden;

				dpath = jobO.p[n].ipath;
				jobName = jobO.p[n].p_basename;
				// Only images accepted here emit lines; a hidden image that is not accepted still
				// gets a TestObject at 0:0 so positions stay checkable.
				if (CombineImages.useThisImage(jobO.p[n], p_basename, co)) {
					File fil;
					{
						StringBuilder sb = new StringBuilder();
						new NetTbl();
						fil = new File(sb.append(NetTbl.toLocalPath(jobO.p[n].ipath)).append(jobO.p[n].images).toString());
					}
					if (fil.exists()) {
						// Example: a 2 MB file repeated 3 times across and 2 times down adds 12
						// MB.
						total_size += fil.length() * jobO.p[n].gi.getXRep() * jobO.p[n].gi.getYRep();
					}
					hasLenX |= jobO.p[n].images.endsWith(".lenx");

					flag = true; // image to write found

					if (jobO.p[n].type > max_type) {
						max_type = jobO.p[n].type;
					}
					DPoint pos = jobO.p[n].gi.getPosition();
					if (debug) {
						evo.log.writeLog("SAVECONTROL FILE p[" + n + "]: x=" + (pos.getX() + jobO.p[n].gi.getFrame(3)) + ", y=" + pos.getY() + " XFramea=" + jobO.p[n].gi.getFrame(3) + " YFramee="
								+ jobO.p[n].gi.getFrame(0));
					}
					// A master sets the frame start for the following slaves: frame 2 when rotated
					// by 90 degrees, frame 3 otherwise.
					if (jobO.p[n].gi.isMaster) {
						if (jobO.doTranform90) {
							group_start_Frame = jobO.p[n].gi.getFrame(2);
						} else {
							group_start_Frame = jobO.p[n].gi.getFrame(3);
						}
					}

					if (jobO.p[n].gi.ymode1 == 5) {
						seaml |= true;
					}

					// Negative handling is passed to DoInputSide only for patched or
					// master-separation images.
					boolean patch = jobO.p[n].isPatched || jobO.p[n].sepType == Par.MASTER;
					if (sn == 0) {
						uioffset = jobO.p[n].gi.getOffset();
					}

					DoInputSide dis = new DoInputSide(evo, minPoint, marksPerPatch, marksPosPerPatch, ui, parent);
					co = dis.doInputside(co, prs, jobO.p[n], n, p_mode, bit_mode, jobO.doTranform90, neg & patch, group_start_Frame, isTiffType, resolution);

					// Outside preview each patched image records its used offset; the boolean
					// marks whether it is a master.
					if (patch && !preview) {
						if (jobO.p[n].gi.isMaster) {
							// set start for slave images:
							TestObject s = new TestObject(true, new Point2D<Double>(co.usedOffset.getX(), co.usedOffset.getY()), jobO.p[n].images);
							s.isHidden = jobO.p[n].isHidden;
							co.test.addElement(s);
							// Plug used point and the position of the next
							// image to check offset:
						} else { // if it is a master, there is no to check
							TestObject s = new TestObject(false, new Point2D<Double>(co.usedOffset.getX(), co.usedOffset.getY()), jobO.p[n].images);
							s.isHidden = jobO.p[n].isHidden;
							co.test.addElement(s);
						} // end if it is a slave image
					}

					// Copied back so the next image's DoInputSide continues from the accumulated
					// minimum point and marks.
					minPoint = dis.minPoint;
					marksPerPatch = dis.marksPerPatch;
					marksPosPerPatch = dis.marksPosPerPatch;

					// Line count entries of all used images are pooled for the tag file.
					boolean hasLCInfo = jobO.p[n].getLPIs() != null && jobO.p[n].getLPIs().length > 0;
					if (hasLCInfo) {
						LineCount[] lcs = jobO.p[n].getLPIs();
						if ((lcs != null) && (lcs.length > 0)) {
							for (int q = 0; q < lcs.length; q++) {
								lcinfo.addElement(lcs[q]);
							}
						}
					}
					hasNegs |= neg & patch;
				} else if (jobO.p[n].isHidden) {
					TestObject s = new TestObject(true, new Point2D<Double>(0d, 0d), jobO.p[n].images);
					s.isHidden = true;
					co.test.addElement(s);
				}
			}

			if (reserveVector.size() > 0) {
				for (int i = 0; i < reserveVector.size(); i++) {
					prs.println(reserveVector.elementAt(i));
				}
			}

			int owa = 0;
			if (owa == 1 && co.test.size() > 1) {
				// check the images:
				CheckPositions cb = new CheckPositions(co.test, jobName, dpath);
				if (!cb.check()) {
					prs.close();
					co.ok = false;
					co.setError_no(JobCreationErrorCodes.NORESULTCREATED);
					return co;
				}
			}

			// No used image was found, so no output section is written.
			if (!flag) { // no image hdr found
				prs.close();
				co.ok = false;
				return co;
			}
			// Preview adds a center mark from the lib folder, picking the rotated variant for 90
			// degree jobs; it is skipped if the mark header cannot be read or no image matches the
			// basename.
			if (preview) {
				String croptop = evo.GrapholasTop + File.separator + "lib" + File.separator;
				String centerfile;
				if (jobO.doTranform90) {
					centerfile = croptop + "center_mark_rot.len";
				} else {
					centerfile = croptop + "center_mark.len";
				}

				LenHead lh = new LenHead(centerfile, evo.drives);
				boolean nocenter = false;
				if (lh.getError()) {
					nocenter = true;
				}
				int indx = CombineImages.getIndexFromBasename(jobO, p_basename);
				if (!nocenter & (indx >= 0)) {
					double p_x, p_y;
					// Example unrotated: carrier offsets 100:50 with a 20 by 10 mark give
					// offset=90.0:40.0, centring the mark horizontally and placing it above the
					// carrier point.
					if (jobO.doTranform90) {
						p_x = jobO.p[indx].design_h + jobO.p[indx].getCarrier_yoff();
						p_y = jobO.p[indx].getCarrier_xoff() - lh.getYsize() / 2.0;
					} else {
						p_x = jobO.p[indx].getCarrier_xoff() - lh.getXsize() / 2.0;
						p_y = jobO.p[indx].getCarrier_yoff() - lh.getYsize();
					}
					prs.println("offset=" + p_x + ":" + p_y);
					prs.println(centerfile);
				}
			}

			// PID use forces the lenx format even without lenx inputs.
			if (evo.def.getUsePID()) {
				hasLenX = true;
			}

			int col = evo.laserOnCol;
			if (evo.isPP) {
				col = evo.machine_laserOnCol;
			}
			// Background is the inverted laser-on byte; with negatives outside preview it flips
			// back. Example col 255: offcolor 0, and rescol 255 with negatives, else 0; invcol is
			// always its opposite.
			int offcolor = (~col) & 0xff;
			int rescol = offcolor;

			if (!hasNegs | preview) {
				rescol = offcolor;
			} else {
				rescol = (~offcolor) & 0xff;
			}
			int invcol = (~rescol) & 0xff;
			System.out.println("numberOfStripes=" + co.numberOfStripes + " batchNr=" + co.batch);
			// Example with 3 stripes: batch 0 gets only the left frame, batch 2 only the right,
			// batch 1 neither; a single stripe gets both.
			boolean doFrameLeft = (co.numberOfStripes == 1) || (co.numberOfStripes > 1 && co.batch == 0);
			boolean doFrameRight = (co.numberOfStripes == 1) || (co.numberOfStripes > 1 && co.batch == (co.numberOfStripes - 1));

			double gap = evo.dProp.negFrameGap;
			double sh = co.outDimension.getHeight();
			double sw = co.outDimension.getWidth();
			double rightFrame = 0.0;
			// Frame width is the plate edge minus the gap, clamped at zero; e.g. 10 minus 2 gives
			// 8.
			double w = jobO.getPlate_fgaa() - gap;
			if (w < 0) {
				w = 0.0;
			}

			// Left frame fills invcol from plate_fgac down over height sh, which is plate height
			// minus plate_fgec unless the user chose a partial plate; the strip above is filled
			// with the background colour.
			if (doFrameLeft && evo.def.negativeFrame && !evo.isPP && w > 0.0) {
				boolean full = true;
				if (evo.userSelectedPartialPlate) {
					full = false;
				}
				if (full) {
					sh = jobO.getPlateHeight() - jobO.plate_fgec;
				}
				double xpos = 0.0;
				double ypos = jobO.plate_fgac;
				stripeOutheight = sh;
				prs.println("rop=fill fg=" + invcol + " ");
				prs.println("pos=" + xpos + ":" + ypos + " " + w + ":" + sh);
				if (ypos > 0.0) {
					prs.println("rop=fill fg=" + rescol + " ");
					prs.println("pos=0.0:0.0 " + w + ":" + ypos);
				}
			} else if (doFrameLeft) {
				stripeOutheight = sh;
			}

			w = jobO.plate_fgea - gap;
			if (w < 0) {
				w = 0.0;
			}

			if (doFrameRight && evo.def.negativeFrame && !evo.isPP && w > 0.0) {
				sh = stripeOutheight;
				// Right frame starts one gap past the output width, and rightFrame widens the
				// final x size by plate_fgea.
				double xpos = sw + gap;
				double ypos = jobO.plate_fgac;
				rightFrame = jobO.plate_fgea;
				prs.println("rop=fill fg=" + invcol + " ");
				prs.println("pos=" + xpos + ":" + ypos + " " + w + ":" + sh);
				if (ypos > 0.0) {
					prs.println("rop=fill fg=" + rescol + " ");
					prs.println("pos=" + xpos + ":0.0 " + w + ":" + ypos);
				}
			}

			// Written after all image and frame entries and before the output keys.
			prs.println("==");
			String tagfile = job.jPath + co.jobbase + "_tag.tag";
			boolean hasTags = false;
			// If the tag file cannot be written an alarm is shown and the write aborts.
			if (lcinfo.size() > 0) {
				if ((hasTags = CombineImages.writeTagInfo(tagfile, lcinfo)) == false) {
					String txt[] = new String[2];
					txt[0] = "Not possible to write tag file" + tagfile;
					new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
					prs.close();
					co.ok = false;
					return co;
				}
			}

			// ysize is sh, which is the output height unless a frame branch replaced it with the
			// plate-based height.
			double xsize = co.outDimension.getWidth() + rightFrame; // X - Length
			double ysize = sh;
			double xoffset = co.outDimension.getX(); // X - start
			if (evo.def.negativeFrame && !evo.isPP && jobO.getPlate_fgaa() > 0) {
				ysize = sh;
			}
			System.out.println("------> Outputside: doTranform90=" + jobO.doTranform90 + " xsize=" + xsize + " ysize=" + ysize + " xoffset=" + xoffset);
			// With fillAcross the x offset is kept and the size shrinks by it; in preview no size
			// line is written, and without fillAcross not even the offset.
			if (jobO.getFillAcross()) {
				evo.log.writeLog("fillAcross: Resulting files goes from " + xoffset + ":0 to " + (xsize - xoffset) + ":" + ysize + "( fillAcross)");
				prs.println("offset=" + xoffset + ":" + 0);
				if (!preview) {
					prs.println("size=" + (xsize - xoffset) + ":" + ysize);
				}
			} else {
				evo.log.writeLog("Resulting files goes from 0:0 to " + xsize + ":" + ysize + " minPoint=" + minPoint);
				if (!preview) {
					prs.println("offset=0:0");
					prs.println("size=" + xsize + ":" + ysize);
				}
			}
			prs.println("res=" + resolution.getX() + ":" + resolution.getY());
			System.out.println("Outputside hasNegs=" + hasNegs + " preview=" + preview + " laserOnCol=" + evo.laserOnCol);
			prs.println("bg=" + rescol);

			String fType;
			// Example: len output with compression 3 writes "type=len:3"; fType is then reused as
			// the file extension.
			if (isTiffType) {
				fType = "tif:";
			} else {
				fType = hasLenX ? "lenx:" : "len:";
			}
			evo.log.writeLog("########## Compression: ################");
			evo.log.writeLog("mode=0x" + Integer.toHexString(co.mode[0]) + " Compress=" + co.mode[1] + " preview=" + preview);
			
			int compression = 0;
			compression = co.mode[1];
			evo.log.writeLog("compression=" + compression);
			fType = fType + Integer.toString(compression);
			evo.log.writeLog("Outputfile format type=" + fType + " compression=" + compression + " mode=0x" + Integer.toHexString(co.mode[0]));
			evo.log.writeLog("----------- End of Compression --------");
			prs.println("type=" + fType);
			if (isTiffType) {
				fType = ".tif";
			} else {
				fType = hasLenX ? ".lenx" : ".len";
			}
			// Preview names follow jobbase_color_pre_basename.ext or _hqt_ for HQ tiffs;
			// production CDI jobs add _batch_cdi, or _cdi when the batch is negative and aeMode is
			// 0.
			if (preview) {
				clr = CombineImages.getColorindexFromBasename(jobO, p_basename);
				outname = co.jobbase;
				if (clr != null) {
					if (!HQtiff) {
						outname += ("_" + clr + "_pre" + "_" + p_basename + fType);
					} else {
						outname += ("_" + clr + "_hqt" + "_" + p_basename + fType);
					}
				}

			} else {
				if ((co.mode[0] & MainMethods.CDIJOB) == 0) {
					outname = co.jobbase + fType;
				} else {
					if (co.batch >= 0) {
						outname = co.jobbase + "_" + co.batch + "_cdi" + fType;
					} else {
						if (evo.aeMode == 0) {
							outname = co.jobbase + "_cdi" + fType;
						} else {
							outname = co.jobbase + fType;
						}
					}
				}
			}
			resLen = outname;

			co.outlenfile = outname;
			if (debug) {
				System.out.println("CombineImage.saveControlFile() resLen=" + resLen);
			}
			// The tag reference is only written for ".len" outputs.
			if (hasTags && co.outlenfile.endsWith(".len")) {
				prs.println("\"tag=" + tagfile + "\"");
				tagFile = tagfile;
			} else {
				tagFile = null;
			}
			prs.println("\"" + job.jPath + outname + "\"");
			outputfile = job.jPath + outname;
			prs.close();
		} catch (Exception e) {
			evo.log.writeLog("SaveControl file: catched:");
			e.printStackTrace();
			if (prs != null) {
				prs.close();
			}
			co.ok = false;
			return co;
		}

		// Only on success does savepar receive the minimum x resolution as advance and the output
		// dimensions as lengths.
		savepar.advance = min_res_x;
		savepar.gi.setYLength(co.outDimension.getHeight());
		savepar.gi.setXLength(co.outDimension.getWidth());

		// A seamless image anywhere in the job marks the result as seamless.
		if (seaml) {
			savepar.gi.ymode1 = 5; // form of images. if true --> looks
			// like sea, none like squares
		}

		co.ctrlPath = path;
		return co;
	}

	/**
	 * Returns the cut file of the first image whose name starts with base and whose cut file is
	 * neither null nor the text "null"; images without one are skipped.
	 */
	private String getCutFileFromBasename(JobObject jobO, String base) {
		if (base == null) {
			return null;
		}
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].images.startsWith(base)) {
				if (jobO.p[n].cutfile != null && !jobO.p[n].cutfile.equalsIgnoreCase("null")) {
					return jobO.p[n].cutfile;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the negative-import flag of the first image whose name starts with base, or false if
	 * none matches.
	 */
	private boolean getNegFromBasename(JobObject jobO, String base) {
		if (base == null) {
			return false;
		}
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].images.startsWith(base)) {
				return jobO.p[n].PPImportsNegFiles;
			}
		}
		return false;
	}

}
