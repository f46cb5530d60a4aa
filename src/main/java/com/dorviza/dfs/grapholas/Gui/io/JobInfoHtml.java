/*
 * Writes a job report as an HTML page, and optionally an XML one, into a given directory, after
 * first saving a JPEG preview next to it. The constructor does all the work: it picks the preview
 * source (the environment's display image for a plain job, the plate patcher preview when a patch
 * job is given), writes it, records whether images can be referenced, then acts on the mode bits.
 * createJobInfoFile picks one of four page writers by whether a patch job exists and by the
 * configured HTML style. Each writer streams lines through doPrint and builds table rows with
 * getOneLine and getOneHeadderItem. The useImages flag is shared state read by every writer, so it
 * must be settled before any page is written.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchJob;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchSep;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Holds the inputs for one report run; all output happens inside the constructor, and the public
 * name fields are the results a caller reads afterwards.
 */
public class JobInfoHtml {
	private EnvironmentObject evo;
	private int mode;
	/**
	 * Base name without extension; ".jpg" and ".htm" are appended to it, and the job page writers
	 * use it as the image subfolder name.
	 */
	public String basefile;
	/**
	 * Output directory for the preview image and the HTML page.
	 */
	public String path;
	JobObject jobO;
	PatchJob patj;
	/**
	 * Passed unchanged to EnvironmentObject.getPrintWriter when the HTML file is opened.
	 */
	boolean utf = true;
	/**
	 * Unit label appended to every area shown in inch mode on the job pages.
	 */
	String sqinch = "sq in";
	/**
	 * File name of the written page, relative to path; stays null when the HTML bit is not set or
	 * writing failed.
	 */
	public String htmlName = null;
	/**
	 * Set only in patch mode, to the preview name of the patch job's last separation;
	 * printHtmlPatchInfo checks each separation against it in multi patch mode.
	 */
	public String previewImage;
	/**
	 * Whatever JobInfoXml returns; stays null unless mode has bit 2 set.
	 */
	public String xmlName = null;
	/**
	 * Becomes true only after the preview JPEG is written; every img tag and every Image column in
	 * the pages depends on it.
	 */
	boolean useImages = false;

	/**
	 * Filters the UV rows on the job pages: -1 shows round and flat, 0 or below shows round, 1
	 * shows flat.
	 */
	int forcePlane = -1;

	/**
	 * Runs the whole export. The preview is written first because its success decides useImages,
	 * which both the HTML and the XML writers then read.
	 */
	public JobInfoHtml(EnvironmentObject evo, int mode, String dir, int forcePlane, String basefile, JobObject jobO,
			PatchJob patj) {
		this.evo = evo;
		this.mode = mode;
		this.forcePlane = forcePlane;

		path = dir;
		this.basefile = basefile;
		this.jobO = jobO;
		this.patj = patj;
		// Default preview target is path/basefile.jpg; patch mode replaces it with the last
		// separation's preview name.
		File f = new File(path, getPreviewImagename());
		BufferedImage img = null;
		if (patj == null) {
			img = this.evo.sDisplay;
		} else {
			// Assumes the patch job's last element is a PatchSep; its preview file name is used
			// both as the output file and for the multi patch check later.
			String previewImage = ((PatchSep) patj.lastElement()).preViewFileName;
			img = this.evo.getPlatepatcherPreviewImage();
			f = new File(path, previewImage);
			this.previewImage = previewImage;
		}
		// With no image available nothing is written and useImages stays false, so the pages carry
		// no pictures at all.
		if (img != null) {
			try {
				ImageIO.write(img, "jpg", f);
				System.out.println("Saved Merge Image=" + f.getPath());
				// Records the saved path in slot 10 of the environment's result array for use
				// elsewhere.
				evo.aeResults[10] = f.getPath();
				useImages = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed write clears the environment's display image and leaves useImages
				// false.
				this.evo.sDisplay = null;
			}
		}
		// bit 0: HTML report, bit 1: XML report
		if ((mode & 1) > 0) {
			htmlName = createJobInfoFile();
		}
		if ((mode & 2) > 0) {
			// The XML writer gets the same forcePlane and useImages decisions as the HTML page, so
			// both reports agree on UV rows and images.
			xmlName = new JobInfoXml().createJobInfoFile(evo, dir, this.forcePlane, basefile, jobO, patj, useImages);
		}
	}

	/**
	 * Single point through which every fragment goes; each call ends one output line.
	 */
	private void doPrint(PrintWriter prs, String s) {
		prs.println(s);
	}

	/**
	 * Example: basefile "job1" gives "job1.jpg", written into path by the constructor.
	 */
	public String getPreviewImagename() {
		return basefile + ".jpg";
	}

	/**
	 * Returns the page's file name relative to path, or null after printing the exception when
	 * anything fails while opening or writing.
	 */
	public String createJobInfoFile() {
		String file = basefile + ".htm";
		File fdes = new File(path, file);
		int type = jobO.getPlate_type();
		// A user-selected partial plate overrides the job's plate type with 4; the type only
		// affects the Type row of the job pages.
		if (evo.userSelectedPartialPlate)
			type = 4;
		try {
			// Style 0 selects the classic layouts; any other value selects the variants whose
			// names end in 1215.
			int style = evo.dProp.htmlStyle;
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
			// The finally block closes the writer even when a page writer throws; the exception
			// then reaches the outer catch and null is returned.
			try {
			if (patj == null) {
				switch (style) {
				case 0:
					printHtmlInfo(evo, prs, type, jobO, basefile);
					break;
				default:
					printHtmlInfo1215(evo, prs, type, jobO, basefile);					
				}
			} else {
				switch (style) {
				case 0:
					printHtmlPatchInfo(evo, prs, type, jobO, patj, basefile);
					break;
				default:
					printHtmlPatchInfo1215(evo, prs, type, jobO, patj, basefile);
				}
			}
			} finally {
				prs.close();
			}
			return file;
		} catch (Exception e) {
			System.out.println("SaveJob: " + e);
		}
		return null;
	}

	/**
	 * Classic job page with Job, Plate and Images sections. The overview argument is the base
	 * name, used as the subfolder under ./images for the preview and for the thumbnails.
	 */
	private void printHtmlInfo(EnvironmentObject evo, PrintWriter prs, int type, JobObject jobO, String overview) {
		int padding = 3;
		int cellspacing = 1;
		int border = 1;
		// A device index of 0 or more means output goes to a device listed in evo.devices; then
		// the laser and UV rows and the plate type are replaced with "---".
		boolean tifOut = evo.getDevIndex() >= 0;
		evo.def.getMOutTiffSelected();
		doPrint(prs, "<HTML>");
		// The English locale keeps month abbreviations the same whatever the machine's default
		// locale is.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		// Any unit other than "mm" (case ignored) is treated as inches throughout the page.
		boolean mm = evo.def.unit.equalsIgnoreCase("mm");
		Box2D<Double>[] bArr = DispMethods.findJobBounds(jobO, evo, false);
		Box2D<Double> bounds = bArr[0];
		// The Plate table prints total and total minus used with a sqm suffix, and in inch mode
		// converts them with getSQInchSQM.
		double[] mar = jobO.getUsedAreas(evo.def.kongActive); // used, total, red frames
		double used = mar[0];
		double total = mar[1];
		double allRedFrames = mar[2];
		// Bounds are divided by one million to turn square millimetres into square metres; for
		// example 1000 x 500 gives 0.5.
		double reqPlateSize = bounds.getWidth().doubleValue() * bounds.getHeight().doubleValue() / 1000000; // sqm
		double usedReqiredPlate = jobO.getAreaInPercent(used, reqPlateSize);
		double wasteReqiredPlate = 100 - usedReqiredPlate;
		// The plate is looked up by the job's plate name; pe is dereferenced for the UV rows, so
		// the lookup must find a plate.
		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());

		doPrint(prs, "<style>");
		doPrint(prs, "body {font-family:Arial; font-size:12px; background:#ffffff;}");
		doPrint(prs, "table {font-family:Arial; font-size:12px; background:#888888;}");
		// The header colour is the RGB value with the alpha byte masked off, written in hex as a
		// CSS colour.
		doPrint(prs, "th {background:#" + Integer.toHexString(GLF.esko_green.getRGB() & 0x00ffffff) + ";}");
		doPrint(prs, "tr {background:#ffffff;}");
		doPrint(prs, "</style>");
		doPrint(prs, "<BODY>");
		doPrint(prs, "<H3>Jobinformation<BR>");
		doPrint(prs, "(C) Copyright Esko-Graphics. All rights reserved. www.dorviza.com</H3>");

		// The overview image is linked relative to the page as ./images/<base>/<base>.jpg, with
		// the path HTML-escaped.
		if (useImages)
			doPrint(prs, "<img src=\"./images/" + StringEscapeUtils.escapeHtml(overview + "/" + overview + ".jpg") + "\">");

		doPrint(prs, "<dl>");
		doPrint(prs, "<dt> <b>Job:</b>");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");

		// Each Job row is a two-element vector that getOneLine turns into a label cell and a value
		// cell.
		Vector<String> v = new Vector<String>();
		v.addElement("Job name:");
		// The job file's base name is escaped because it goes into the page as markup.
		v.addElement(StringEscapeUtils.escapeHtml(Converter.getBaseName(jobO.jFile)));
		doPrint(prs, getOneLine(v));

		v = new Vector<String>();
		v.addElement("Date:");
		v.addElement(wert);
		doPrint(prs, getOneLine(v));

		// Any failure here, including a null merge connection failing on mc.address, is caught and
		// produces a "CDI: ?" row, so the page is still written.
		try {
			if (!tifOut) {
				MergeConnection mc = evo.getSelectedMergeConnection();
				v = new Vector<String>();
				v.addElement("CDI:");
				v.addElement(mc.address);
				doPrint(prs, getOneLine(v));
			} else {
				DeviceObject obj = evo.devices.elementAt(evo.getDevIndex());
				v = new Vector<String>();
				v.addElement("Device:");
				v.addElement(obj.deviceName);
				doPrint(prs, getOneLine(v));
			}
		} catch (Exception ex) {
			v = new Vector<String>();
			v.addElement("CDI:");
			v.addElement("?");
			doPrint(prs, getOneLine(v));
		}

		v = new Vector<String>();
		v.addElement("Circumference:");
		// The circumference comes from the first image, and this runs before the NumberOfImages
		// check, so the job needs at least one entry in p.
		v.addElement(evo.formatValueWithUnit(jobO.p[0].getCircumference()));
		doPrint(prs, getOneLine(v));

		// Worked cases: forcePlane -1 allows round and flat rows, 0 allows only round, 1 allows
		// only flat; the back row ignores forcePlane and needs the back exposure setting instead.
		boolean uvround = pe.uvm_t > 0 && forcePlane <= 0 && evo.getHasUV();
		boolean uvflat = pe.uvm1_t > 0 && (forcePlane < 0 || forcePlane == 1) && evo.getHasUV();
		boolean uvback = pe.uvb_t > 0 && evo.hasBE();

		if (!tifOut) {

			v = new Vector<String>();
			v.addElement("Laser-Energy:");
			v.addElement(evo.formatValue(pe.lspec) + " J/sqcm");
			doPrint(prs, getOneLine(v));

			if (uvround) {
				v = new Vector<String>();
				v.addElement("UV Round Energy:");
				// The energy unit label comes from the language table rather than being fixed in
				// this code.
				v.addElement(evo.formatValue(pe.uvm_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Round Time:");
				v.addElement(evo.formatValue(pe.uvm_t) + " sec");
				doPrint(prs, getOneLine(v));

			}

			if (uvflat) {
				v = new Vector<String>();
				v.addElement("UV Flat Energy:");
				v.addElement(evo.formatValue(pe.uvm1_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Flat Time:");
				v.addElement(evo.formatValue(pe.uvm1_t) + " sec");
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Flat Speed:");
				v.addElement(evo.formatValue(pe.uvm1_n) + " " + evo.blang.getText(795));
				doPrint(prs, getOneLine(v));

			}

			if (uvback) {
				v = new Vector<String>();
				v.addElement("UV Back Energy:");
				v.addElement(evo.formatValue(pe.uvb_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Back Time:");
				v.addElement(evo.formatValue(pe.uvb_t) + " sec");
				doPrint(prs, getOneLine(v));

			}

		} else {
			v = new Vector<String>();
			v.addElement("Laser-Energy:");
			v.addElement("---");
			doPrint(prs, getOneLine(v));
		}

		doPrint(prs, getOneLine("XL-Workflow:", Converter.getBaseName(evo.def.selectedXLWF)));
		// A knife type of 0 prints "0 Degree"; any other value prints "45 Degree".
		doPrint(prs, getOneLine("Knife-Type:", evo.def.knifeType == 0 ? "0 Degree" : "45 Degree"));

		doPrint(prs, "</table>");

		doPrint(prs, "<dt> <b>Plate:</b>");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");

		doPrint(prs, getOneLine("Plate name:", jobO.getPlateName()));
		// type is the value chosen in createJobInfoFile, so a partial plate reports as type 4.
		if (!tifOut)
			doPrint(prs, getOneLine("Type:", WriteOldPar.identifyPlateType(type)));
		else
			doPrint(prs, getOneLine("Type:", "---"));

		doPrint(prs, getOneLine("Plate width:", evo.formatValueWithUnit(jobO.getPlateWidth())));
		doPrint(prs, getOneLine("Plate height:", evo.formatValueWithUnit(jobO.getPlateHeight())));

		// In inch mode square metres are converted to square inches; for example 1 sqm becomes
		// 1,000,000 sqmm divided by 645.16, about 1550 sq in.
		if(mm){		
		  doPrint(prs, getOneLine("<b>Total size:</b>", Converter.formatDouble(total)+ " sqm"));
	      doPrint(prs, getOneLine("<b>Waste:</b>", Converter.formatDouble(total - used)+ " sqm"));
	   } else {
		  doPrint(prs, getOneLine("<b>Total size:</b>", Converter.formatDouble(getSQInchSQM(total))+ " " + sqinch));
	      doPrint(prs, getOneLine("<b>Waste:</b>", Converter.formatDouble( getSQInchSQM(total - used))+ " " + sqinch));
	   }	  
     
		doPrint(prs, "</table>");

		// Jobs with no images stop after the Plate table.
		if (jobO.NumberOfImages <= 0)
			return;
		// The arrays are sized for the worst case of every image qualifying; img collects the
		// indices of unpatched images, which are the rows of the Images table.
		int img[] = new int[jobO.NumberOfImages];
		int patch[] = new int[jobO.NumberOfImages];
		String sep[] = new String[jobO.NumberOfImages];
		int maximg = 0;
		int maxpat = 0;

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			// Only positioned, visible images count; a patched image is collected separately when
			// it is a group master or belongs to no group.
			if ((jobO.p[n].gi.isPositioned()) & (!jobO.p[n].isHidden)) {
				if (!jobO.p[n].isPatched) {
					img[maximg++] = n;
				} else {
					if (jobO.p[n].gi.isMaster || jobO.p[n].group < 0) {
						sep[maxpat] = jobO.p[n].images;
						patch[maxpat] = n;
						maxpat++;
					}
				}
			}
		}

		// total is reused from here on as the running net area in square centimetres, once the
		// plate figures are printed.
		total = 0;
		double btotal = 0; // brutto
		// Divisor from square millimetres to square centimetres; for example a 50 x 40 mm clip is
		// 2000 sqmm, shown as 20 sqcm.
		double convertTosqcm = mm ? 100 : 100;
		if (maximg > 0) {
			doPrint(prs, "<dt> <b>Images:</b>");
			doPrint(prs, "<dd>");

			doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
			doPrint(prs, "<tr>");
			// Header order must match the order in which cells are appended below: name, width,
			// height, resolution, area, X and Y repeat, ID, used width, used height, used area,
			// then the optional image.
			if (mm) {
				doPrint(prs, getOneHeadderItem("Name", "left"));
				doPrint(prs, getOneHeadderItem("Width [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Height [mm]", "left"));

				doPrint(prs, getOneHeadderItem("Resolution [DPI]", "left"));
				doPrint(prs, getOneHeadderItem("Area [sqcm]", "left"));

				doPrint(prs, getOneHeadderItem("X Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("Y Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("ID ", "left"));

				doPrint(prs, getOneHeadderItem("Used Width [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Used Height [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Used Area [sqcm]", "left"));

			} else {
				doPrint(prs, getOneHeadderItem("Name", "left"));
				doPrint(prs, getOneHeadderItem("Width [in]", "left"));
				doPrint(prs, getOneHeadderItem("Height [in]", "left"));

				doPrint(prs, getOneHeadderItem("Resolution [DPI]", "left"));
				doPrint(prs, getOneHeadderItem("Area [" + sqinch + "]", "left"));

				doPrint(prs, getOneHeadderItem("X Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("Y Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("ID ", "left"));

				doPrint(prs, getOneHeadderItem("Used Width [in]", "left"));
				doPrint(prs, getOneHeadderItem("Used Height [in]", "left"));
				doPrint(prs, getOneHeadderItem("Used Area [" + sqinch + "]", "left"));

			}
			if (useImages) {
				doPrint(prs, getOneHeadderItem("Image", "left"));
			}

			for (int z = 0; z < maximg; z++) {
				int n = img[z];
				// The clip size gives the net columns, while the outer bounds (which depend on
				// knife type and frame setting) and getUsed give the used columns.
				double xw = jobO.p[n].gi.getClipWidth();
				double yh = jobO.p[n].gi.getClipHeight();

				Box2DD dc = jobO.p[n].gi.getOuterBounds(jobO.knifeType, this.evo.def.getKongActive(), true);
				DBox d = new DBox(dc.getX().doubleValue(), dc.getY().doubleValue(), dc.getWidth().doubleValue(), dc.getHeight().doubleValue());
				double fw = d.getWidth().doubleValue();
				double fh = d.getHeight().doubleValue();
				double bruttoUsed = jobO.getUsed(jobO.p[n], 0, evo.def.kongActive);

				double w = jobO.p[n].gi.getImageWidth();
				double h = jobO.p[n].gi.getImageHeight();

				// Horizontal resolution is a length per pixel in millimetres; for example 0.0254
				// gives 25.4 / 0.0254 = 1000 DPI.
				double dpi = 25.4 / jobO.p[n].gi.getHorRes();

				// The thumbnail's longer side is set to 100 px and the other side scaled; 300 x
				// 150 gives 100 x 50, and a square image takes the else branch, giving 100 x 100.
				int iw = 100;
				int ih = 100;
				if (w > h) {
					iw = 100;
					ih = (int) (100d * h / w);
				} else {
					ih = 100;
					iw = (int) (100d * w / h);
				}
				Vector<String> li = new Vector<String>();
				// Thumbnails sit in the same per-job subfolder as the overview image and link to
				// themselves at full size.
				String iPath = overview + "/" + evo.getGifThumbnailName(jobO.p[n].images);
				String s = StringEscapeUtils.escapeHtml(iPath);
				String imgTag = "<a href=\"./images/" + s + "\"><img src=\"./images/" + s + "\" height=" + ih + " width=" + iw + "></a>";
				if (useImages) {
					li.addElement(StringEscapeUtils.escapeHtml(jobO.p[n].images));
					li.addElement(evo.formatUValue(xw));
					li.addElement(evo.formatUValue(yh));

					li.addElement(Converter.formatDouble(dpi));
					// In inch mode the square millimetre area is converted directly; 2000 sqmm
					// shows as 20 sqcm in mm mode or about 3.10 sq in.
					li.addElement(mm ?Converter.formatDouble(xw * yh / convertTosqcm) : Converter.formatDouble(getSQInchMM(xw * yh)));

					li.addElement("" + jobO.p[n].gi.getXRep());
					li.addElement("" + jobO.p[n].gi.getYRep());
					// A missing label still adds an empty cell, so the row keeps the same number
					// of columns as the header.
					if (jobO.p[n].getLabelText() != null)
						li.addElement(jobO.p[n].getLabelText());
					else
						li.addElement("");

					li.addElement(evo.formatUValue(fw));
					li.addElement(evo.formatUValue(fh));
					li.addElement(mm ?Converter.formatDouble(bruttoUsed / convertTosqcm) : Converter.formatDouble(getSQInchMM(bruttoUsed)));

					// The image cell is added only in this branch, matching the extra Image header
					// printed when useImages is true.
					li.addElement(imgTag);

					doPrint(prs, getOneLine(li));

				} else {
					li.addElement(StringEscapeUtils.escapeHtml(jobO.p[n].images));
					li.addElement(evo.formatUValue(xw));
					li.addElement(evo.formatUValue(yh));

					li.addElement(Converter.formatDouble(dpi));
					li.addElement(mm ?Converter.formatDouble(xw * yh / convertTosqcm) : Converter.formatDouble(getSQInchMM(xw * yh)));

					li.addElement("" + jobO.p[n].gi.getXRep());
					li.addElement("" + jobO.p[n].gi.getYRep());
					if (jobO.p[n].getLabelText() != null)
						li.addElement(jobO.p[n].getLabelText());
					else
						li.addElement("");
					li.addElement(evo.formatUValue(fw));
					li.addElement(evo.formatUValue(fh));
					li.addElement(mm ?Converter.formatDouble(bruttoUsed / convertTosqcm) : Converter.formatDouble(getSQInchMM(bruttoUsed)));

					doPrint(prs, getOneLine(li));
				}
				// Both running totals stay in square centimetres whatever the unit; the inch
				// conversion happens only when they are printed.
				total += xw * yh / convertTosqcm; // always cm
				btotal += bruttoUsed / convertTosqcm;
			}

			doPrint(prs, "</table>");
			doPrint(prs, "<dd>");
			// In inch mode getSQInchSQCM turns the square centimetre sum into square inches; for
			// example 20 sqcm becomes 2000 sqmm, about 3.10 sq in.
			doPrint(prs, getOneLine("<b>Net used:", mm ?Converter.formatDouble(total) + " sqcm" : Converter.formatDouble(getSQInchSQCM(total)) + " "
					+ sqinch)
					+ "</b>");
			doPrint(prs, getOneLine("<b>, Total used:", mm ?Converter.formatDouble(btotal) + " sqcm" : Converter.formatDouble(getSQInchSQCM(btotal)) + " "
					+ sqinch)
					+ "</b>");

		}
		total = 0;

		doPrint(prs, "</BODY> </HTML>");

	}

	/**
	 * Gives the current time in the same English-locale format as the Date row of the job pages.
	 */
	public static String formatDateString() {
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
		long millis = new Date().getTime();
		return datef.format(new Date(millis));
	}

	/**
	 * Same job page as printHtmlInfo with three differences: the CDI row falls back to the
	 * environment's actual CDI when no merge connection is selected, the Plate table adds a waste
	 * figure without frames, and the Images table has no ID column.
	 */
	private void printHtmlInfo1215(EnvironmentObject evo, PrintWriter prs, int type, JobObject jobO, String overview) {
		int padding = 3;
		int cellspacing = 1;
		int border = 1;
		boolean tifOut = evo.getDevIndex() >= 0;
		evo.def.getMOutTiffSelected();
		doPrint(prs, "<HTML>");
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		boolean mm = evo.def.unit.equalsIgnoreCase("mm");
		Box2D<Double>[] bArr = DispMethods.findJobBounds(jobO, evo, false);
		Box2D<Double> bounds = bArr[0];
		double[] mar = jobO.getUsedAreas(evo.def.kongActive); // used, total, red frames
		double used = mar[0];
		double total = mar[1];
		double allRedFrames = mar[2];
		double reqPlateSize = bounds.getWidth().doubleValue() * bounds.getHeight().doubleValue() / 1000000; // sqm
		double usedReqiredPlate = jobO.getAreaInPercent(used, reqPlateSize);
		double wasteReqiredPlate = 100 - usedReqiredPlate;
		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());

		doPrint(prs, "<style>");
		doPrint(prs, "body {font-family:Arial; font-size:12px; background:#ffffff;}");
		doPrint(prs, "table {font-family:Arial; font-size:12px; background:#888888;}");
		doPrint(prs, "th {background:#" + Integer.toHexString(GLF.esko_green.getRGB() & 0x00ffffff) + ";}");
		doPrint(prs, "tr {background:#ffffff;}");
		doPrint(prs, "</style>");
		doPrint(prs, "<BODY>");
		doPrint(prs, "<H3>Jobinformation<BR>");
		doPrint(prs, "(C) Copyright Esko-Graphics. All rights reserved. www.dorviza.com</H3>");

		if (useImages)
			doPrint(prs, "<img src=\"./images/" + StringEscapeUtils.escapeHtml(overview + "/" + overview + ".jpg") + "\">");

		doPrint(prs, "<dl>");
		doPrint(prs, "<dt> <b>Job:</b>");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");

		Vector<String> v = new Vector<String>();
		v.addElement("Job name:");
		v.addElement(StringEscapeUtils.escapeHtml(Converter.getBaseName(jobO.jFile)));
		doPrint(prs, getOneLine(v));

		v = new Vector<String>();
		v.addElement("Date:");
		v.addElement(wert);
		doPrint(prs, getOneLine(v));

		try {
			// Read before the branch so it is available as the fallback when no merge connection
			// is selected.
			String cdi = evo.actualCDI;
			if (!tifOut) {
				MergeConnection mc = evo.getSelectedMergeConnection();
				v = new Vector<String>();
				v.addElement("CDI:");
				// With this fallback a missing connection prints the CDI value, and "?" appears
				// only when something else throws.
				if (mc == null) {
					String cdiFolder = cdi;
					v.addElement(cdiFolder);
				} else
					v.addElement(mc.address);
				doPrint(prs, getOneLine(v));
			} else {
				DeviceObject obj = evo.devices.elementAt(evo.getDevIndex());
				v = new Vector<String>();
				v.addElement("Device:");
				v.addElement(obj.deviceName);
				doPrint(prs, getOneLine(v));
			}
		} catch (Exception ex) {
			v = new Vector<String>();
			v.addElement("CDI:");
			v.addElement("?");

			doPrint(prs, getOneLine(v));
		}

		v = new Vector<String>();
		v.addElement("Circumference:");
		v.addElement(evo.formatValueWithUnit(jobO.p[0].getCircumference()));

		doPrint(prs, getOneLine(v));

		boolean uvround = pe.uvm_t > 0 && forcePlane <= 0 && evo.getHasUV();
		boolean uvflat = pe.uvm1_t > 0 && (forcePlane < 0 || forcePlane == 1) && evo.getHasUV();
		boolean uvback = pe.uvb_t > 0 && evo.hasBE();

		if (!tifOut) {

			v = new Vector<String>();
			v.addElement("Laser-Energy:");
			v.addElement(evo.formatValue(pe.lspec) + " J/sqcm");
			doPrint(prs, getOneLine(v));

			if (uvround) {
				v = new Vector<String>();
				v.addElement("UV Round Energy:");
				v.addElement(evo.formatValue(pe.uvm_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Round Time:");
				v.addElement(evo.formatValue(pe.uvm_t) + " sec");
				doPrint(prs, getOneLine(v));

			}

			if (uvflat) {
				v = new Vector<String>();
				v.addElement("UV Flat Energy:");
				v.addElement(evo.formatValue(pe.uvm1_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Flat Time:");
				v.addElement(evo.formatValue(pe.uvm1_t) + " sec");
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Flat Speed:");
				v.addElement(evo.formatValue(pe.uvm1_n) + " " + evo.blang.getText(795));
				doPrint(prs, getOneLine(v));

			}

			if (uvback) {
				v = new Vector<String>();
				v.addElement("UV Back Energy:");
				v.addElement(evo.formatValue(pe.uvb_e) + " " + evo.blang.getText(739));
				doPrint(prs, getOneLine(v));

				v = new Vector<String>();
				v.addElement("UV Back Time:");
				v.addElement(evo.formatValue(pe.uvb_t) + " sec");
				doPrint(prs, getOneLine(v));

			}

		} else {
			v = new Vector<String>();
			v.addElement("Laser-Energy:");
			v.addElement("---");
			doPrint(prs, getOneLine(v));
		}

		doPrint(prs, getOneLine("XL-Workflow:", Converter.getBaseName(evo.def.selectedXLWF)));
		doPrint(prs, getOneLine("Knife-Type:", evo.def.knifeType == 0 ? "0 Degree" : "45 Degree"));

		doPrint(prs, "</table>");

		doPrint(prs, "<dt> <b>Plate:</b>");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");

		doPrint(prs, getOneLine("Plate name:", jobO.getPlateName()));
		if (!tifOut)
			doPrint(prs, getOneLine("Type:", WriteOldPar.identifyPlateType(type)));
		else
			doPrint(prs, getOneLine("Type:", "---"));

		doPrint(prs, getOneLine("Plate width:", evo.formatValueWithUnit(jobO.getPlateWidth())));
		doPrint(prs, getOneLine("Plate height:", evo.formatValueWithUnit(jobO.getPlateHeight())));

		if(mm){		
		  doPrint(prs, getOneLine("<b>Total size:</b>", Converter.formatDouble(total)+ " sqm"));
	      doPrint(prs, getOneLine("<b>Waste:</b>", Converter.formatDouble(total - used)+ " sqm"));
	      // Red frame area is also taken off the waste; for example total 1.2, used 0.7 and frames
	      // 0.1 give 0.4 sqm.
	      doPrint(prs, getOneLine("<b>Waste_Without_Frame:</b>", Converter.formatDouble(total - used - allRedFrames)+ " sqm"));
		   } else {
			  doPrint(prs, getOneLine("<b>Total size:</b>", Converter.formatDouble(getSQInchSQM(total))+ " " + sqinch));
		      doPrint(prs, getOneLine("<b>Waste:</b>", Converter.formatDouble( getSQInchSQM(total - used))+ " " + sqinch));
		      doPrint(prs, getOneLine("<b>Waste_Without_Frame:</b>",Converter.formatDouble( getSQInchSQM(total - used - allRedFrames))+ " " + sqinch));
		   }	  
	     
		doPrint(prs, "</table>");

		if (jobO.NumberOfImages <= 0)
			return;
		int img[] = new int[jobO.NumberOfImages];
		int patch[] = new int[jobO.NumberOfImages];
		String sep[] = new String[jobO.NumberOfImages];
		int maximg = 0;
		int maxpat = 0;

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if ((jobO.p[n].gi.isPositioned()) & (!jobO.p[n].isHidden)) {
				if (!jobO.p[n].isPatched) {
					img[maximg++] = n;
				} else {
					if (jobO.p[n].gi.isMaster || jobO.p[n].group < 0) {
						sep[maxpat] = jobO.p[n].images;
						patch[maxpat] = n;
						maxpat++;
					}
				}
			}
		}

		total = 0;
		double btotal = 0; // brutto
		double convertTosqcm = mm ? 100 : 100;
		if (maximg > 0) {
			doPrint(prs, "<dt> <b>Images:</b>");
			doPrint(prs, "<dd>");

			doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
			doPrint(prs, "<tr>");
			// This layout has no ID column, so the rows below must also leave out the label cell
			// to stay aligned with the header.
			if (mm) {
				doPrint(prs, getOneHeadderItem("Name", "left"));
				doPrint(prs, getOneHeadderItem("Width [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Height [mm]", "left"));

				doPrint(prs, getOneHeadderItem("Resolution [DPI]", "left"));
				doPrint(prs, getOneHeadderItem("Area [sqcm]", "left"));

				doPrint(prs, getOneHeadderItem("X Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("Y Repeat ", "left"));

				doPrint(prs, getOneHeadderItem("Used Width [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Used Height [mm]", "left"));
				doPrint(prs, getOneHeadderItem("Used Area [sqcm]", "left"));

			} else {
				doPrint(prs, getOneHeadderItem("Name", "left"));
				doPrint(prs, getOneHeadderItem("Width [in]", "left"));
				doPrint(prs, getOneHeadderItem("Height [in]", "left"));

				doPrint(prs, getOneHeadderItem("Resolution [DPI]", "left"));
				doPrint(prs, getOneHeadderItem("Area [" + sqinch + "]", "left"));

				doPrint(prs, getOneHeadderItem("X Repeat ", "left"));
				doPrint(prs, getOneHeadderItem("Y Repeat ", "left"));

				doPrint(prs, getOneHeadderItem("Used Width [in]", "left"));
				doPrint(prs, getOneHeadderItem("Used Height [in]", "left"));
				doPrint(prs, getOneHeadderItem("Used Area [" + sqinch + "]", "left"));

			}
			if (useImages) {
				doPrint(prs, getOneHeadderItem("Image", "left"));
			}

			// The row loop matches printHtmlInfo's except that no label cell is added, keeping the
			// same thumbnail scaling and area units.
			for (int z = 0; z < maximg; z++) {
				int n = img[z];
				double xw = jobO.p[n].gi.getClipWidth();
				double yh = jobO.p[n].gi.getClipHeight();

				Box2DD dc = jobO.p[n].gi.getOuterBounds(jobO.knifeType, this.evo.def.getKongActive(), true);
				DBox d = new DBox(dc.getX().doubleValue(), dc.getY().doubleValue(), dc.getWidth().doubleValue(), dc.getHeight().doubleValue());
				double fw = d.getWidth().doubleValue();
				double fh = d.getHeight().doubleValue();
				double bruttoUsed = jobO.getUsed(jobO.p[n], 0, evo.def.kongActive);

				double w = jobO.p[n].gi.getImageWidth();
				double h = jobO.p[n].gi.getImageHeight();

				double dpi = 25.4 / jobO.p[n].gi.getHorRes();

				int iw = 100;
				int ih = 100;
				if (w > h) {
					iw = 100;
					ih = (int) (100d * h / w);
				} else {
					ih = 100;
					iw = (int) (100d * w / h);
				}
				Vector<String> li = new Vector<String>();
				String iPath = overview + "/" + evo.getGifThumbnailName(jobO.p[n].images);
				String s = StringEscapeUtils.escapeHtml(iPath);
				String imgTag = "<a href=\"./images/" + s + "\"><img src=\"./images/" + s + "\" height=" + ih + " width=" + iw + "></a>";
				if (useImages) {
					li.addElement(StringEscapeUtils.escapeHtml(jobO.p[n].images));
					li.addElement(evo.formatUValue(xw));
					li.addElement(evo.formatUValue(yh));

					li.addElement(Converter.formatDouble(dpi));
					li.addElement(mm ?Converter.formatDouble(xw * yh / convertTosqcm) : Converter.formatDouble(getSQInchMM(xw * yh)));

					li.addElement("" + jobO.p[n].gi.getXRep());
					li.addElement("" + jobO.p[n].gi.getYRep());

					li.addElement(evo.formatUValue(fw));
					li.addElement(evo.formatUValue(fh));
					li.addElement(mm ?Converter.formatDouble(bruttoUsed / convertTosqcm) : Converter.formatDouble(getSQInchMM(bruttoUsed)));

					li.addElement(imgTag);

					doPrint(prs, getOneLine(li));

				} else {
					li.addElement(StringEscapeUtils.escapeHtml(jobO.p[n].images));
					li.addElement(evo.formatUValue(xw));
					li.addElement(evo.formatUValue(yh));

					li.addElement(Converter.formatDouble(dpi));
					li.addElement(mm ?Converter.formatDouble(xw * yh / convertTosqcm) : Converter.formatDouble(getSQInchMM(xw * yh)));

					li.addElement("" + jobO.p[n].gi.getXRep());
					li.addElement("" + jobO.p[n].gi.getYRep());
					li.addElement(evo.formatUValue(fw));
					li.addElement(evo.formatUValue(fh));
					li.addElement(mm ?Converter.formatDouble(bruttoUsed / convertTosqcm) : Converter.formatDouble(getSQInchMM(bruttoUsed)));

					doPrint(prs, getOneLine(li));
				}
				total += xw * yh / convertTosqcm; // always cm
				btotal += bruttoUsed / convertTosqcm;
			}

			doPrint(prs, "</table>");
			doPrint(prs, "<dd>");
			doPrint(prs, getOneLine("<b>Net used:", mm ?Converter.formatDouble(total) + " sqcm" : Converter.formatDouble(getSQInchSQCM(total)) + " "
					+ sqinch)
					+ "</b>");
			doPrint(prs, getOneLine("<b>, Total used:", mm ?Converter.formatDouble(btotal) + " sqcm" : Converter.formatDouble(getSQInchSQCM(btotal)) + " "
					+ sqinch)
					+ "</b>");

		}
		total = 0;

		doPrint(prs, "</BODY> </HTML>");

	}

	/**
	 * Patch job page in the non-classic style: a job table, then for each separation a size table,
	 * its preview and a patch table with register codes, then a summary. Unlike printHtmlPatchInfo
	 * it has no Multi Patch row, shows every separation's preview, and shifts the register number
	 * for two device types.
	 */
	private void printHtmlPatchInfo1215(EnvironmentObject evo, PrintWriter prs, int type, JobObject jobO, PatchJob patj, String overview) {
		int padding = 3;
		int cellspacing = 1;
		int border = 1;
		doPrint(prs, "<HTML>");
		// No locale is given, so month names follow the machine's default locale, unlike the job
		// pages.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		doPrint(prs, "<style>");
		doPrint(prs, "body {font-family:Arial; font-size:12px; background:#ffffff;}");
		doPrint(prs, "table {font-family:Arial; font-size:12px; background:#888888;}");
		doPrint(prs, "th {background:#" + Integer.toHexString(GLF.esko_green.getRGB() & 0x00ffffff) + ";}");
		doPrint(prs, "tr {background:#ffffff;}");
		doPrint(prs, "</style>");
		doPrint(prs, "<BODY>");
		doPrint(prs, "<H3>PlatePatcher</H3>");
		doPrint(prs, "<H4>(C) Copyright Esko-Graphics. All rights reserved. www.dorviza.com</H4>");
		doPrint(prs, "<dl>");
		doPrint(prs, "<dt> Job:");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
		// The first job row is made of header cells holding the label and the escaped job name.
		doPrint(prs, "<tr>");
		doPrint(prs, getOneHeadderItem("Job name:", "left"));
		doPrint(prs, getOneHeadderItem(StringEscapeUtils.escapeHtml(patj.jobName), "left"));

		doPrint(prs, getOneLine("Date:", wert));
		doPrint(prs, getOneLine("Device:", patj.device));
		doPrint(prs, getOneLine("Workflow:", Converter.getBaseName(evo.def.selectedWF)));
		doPrint(prs, getOneLine("Rotated:", (patj.rot ? "Yes" : "No")));
		doPrint(prs, getOneLine("Negative:", (patj.neg ? "Yes" : "No")));
		doPrint(prs, getOneLine("Emulsion Down:", (patj.emulsionDown ? "Yes" : "No")));
		doPrint(prs, getOneLine("Grip Top:", (patj.gripTop ? "Yes" : "No")));
		doPrint(prs, "</table>");

		doPrint(prs, "<BR>");
		// total sums separation areas and patched sums patch areas, and both are added only for
		// separations that hold patches; a separation without patches shows its own Total but adds
		// nothing to the summary.
		double total = 0;
		double patched = 0;
		double area = 0;
		doPrint(prs, "<dt> Separation(s):");
		for (int n = 0; n < patj.size(); n++) {
			PatchSep pats = (PatchSep) patj.elementAt(n);
			doPrint(prs, "<BR>");
			doPrint(prs, "<dd>");
			doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
			doPrint(prs, "<tr>");
			doPrint(prs, getOneHeadderItem("Separation:", "left"));
			doPrint(prs, getOneHeadderItem(StringEscapeUtils.escapeHtml(pats.sepname), "left"));
			doPrint(prs, getOneLine("Width:", evo.formatValueWithUnit(pats.width)));
			doPrint(prs, getOneLine("Height:", evo.formatValueWithUnit(pats.height)));
			// The area unit follows the configured unit: labelled sqcm in mm mode and sqin
			// otherwise.
			double separea = Converter.getAreaInUnits(pats.width, pats.height, evo.def.unit);
			if (evo.def.unit.equalsIgnoreCase("mm"))
				doPrint(prs, getOneLine("Area:", Converter.formatDouble(separea) + " sqcm"));
			else
				doPrint(prs, getOneLine("Area:", Converter.formatDouble(separea) + " sqin"));
			doPrint(prs, "</table>");

			// Every separation shows its own preview here, regardless of the multi patch setting.
			if (useImages)
				doPrint(prs, "<BR> <img src=\"./images/" + StringEscapeUtils.escapeHtml(pats.preViewFileName) + "\">");

			// A separation is itself a list of PatchSep patches; when it has some, they are listed
			// with their own table and subtotal.
			if (pats.size() > 0) {
				doPrint(prs, "<dd>");
				doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
				if (evo.def.unit.equalsIgnoreCase("mm")) {
					doPrint(prs, "<tr>");
					doPrint(prs, getOneHeadderItem("Patches", "left"));
					doPrint(prs, getOneHeadderItem("Width [mm]", "left"));
					doPrint(prs, getOneHeadderItem("Height [mm]", "left"));
					doPrint(prs, getOneHeadderItem("Area [sqcm]", "left"));
					doPrint(prs, getOneHeadderItem("Code    ", "left"));
				} else {
					doPrint(prs, "<tr>");
					doPrint(prs, getOneHeadderItem("Patches", "left"));
					doPrint(prs, getOneHeadderItem("Width [in]", "left"));
					doPrint(prs, getOneHeadderItem("Height [in]", "left"));
					doPrint(prs, getOneHeadderItem("Area [sqin]", "left"));
					doPrint(prs, getOneHeadderItem("Code    ", "left"));
				}

				if (useImages)
					doPrint(prs, getOneHeadderItem("Image", "left"));

				double patchedArea = 0;
				for (int q = 0; q < pats.size(); q++) {
					PatchSep patp = (PatchSep) pats.elementAt(q);
					// The register code is read from the header of the file at the job's custom
					// path plus the patch name; it stays empty when the header reports an error or
					// has no pto.
					LenHead lh = new LenHead(jobO.getCustomPath() + patp.sepname, null);
					String colorletter = "";
					if ((!lh.getError()) && (lh.pto != null)) {
						colorletter = lh.pto.regLetter + lh.pto.regNumber;
						// For the two device entries checked here, regNumber + 1 is used in place
						// of regNumber when the code is built.
						if (patj.device.equalsIgnoreCase(EnvironmentObject.PPDEV[4]) || patj.device.equalsIgnoreCase(EnvironmentObject.PPDEV[6])) {
							// these devices show the register number increased by one
							colorletter = lh.pto.regLetter + (lh.pto.regNumber + 1);
						}
					}

					double w = patp.width;
					double h = patp.height;

					// Same 100 px longest-side thumbnail scaling as on the job pages, based on the
					// patch's width and height.
					int iw = 100;
					int ih = 100;
					if (w > h) {
						iw = 100;
						ih = (int) (100d * h / w);
					} else {
						ih = 100;
						iw = (int) (100d * w / h);
					}

					// area is overwritten for each patch and added to the separation's running
					// patchedArea below.
					area = Converter.getAreaInUnits(patp.width, patp.height, evo.def.unit);
					if (useImages) {
						String iPath = evo.getGifThumbnailName(patp.sepname);
						String s = StringEscapeUtils.escapeHtml(iPath);
						String imgTag = "<a href=\"./images/" + s + "\"><img src=\"./images/" + s + "\" height=" + ih + " width=" + iw + "></a>";

						Vector<String> v = new Vector<String>();
						v.addElement(StringEscapeUtils.escapeHtml(patp.sepname));
						v.addElement(evo.formatValueWithUnit(patp.width));
						v.addElement(evo.formatValueWithUnit(patp.height));
						v.addElement(Converter.formatDouble(area));
						v.addElement(colorletter);
						v.addElement(imgTag);
						doPrint(prs, getOneLine(v));
					} else {
						Vector<String> v = new Vector<String>();
						v.addElement(StringEscapeUtils.escapeHtml(patp.sepname));
						v.addElement(evo.formatValueWithUnit(patp.width));
						v.addElement(evo.formatValueWithUnit(patp.height));
						v.addElement(Converter.formatDouble(area));
						v.addElement(colorletter);
						doPrint(prs, getOneLine(v));
					}
					patchedArea += area;
				}
				doPrint(prs, "</table>");
				doPrint(prs, "<dd>");
				patched += patchedArea;
				total += separea;
				// The separation's Total is the sum of its patch areas, not the separation area
				// printed above.
				if (evo.def.unit.equalsIgnoreCase("mm"))
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(patchedArea) + " sqcm"));
				else
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(patchedArea) + " sqin"));

				doPrint(prs, "<dd>");
			} else {
				// no patch level, use separation itself
				if (evo.def.unit.equalsIgnoreCase("mm"))
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(separea) + " sqcm"));
				else
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(separea) + " sqin"));
				doPrint(prs, "<BR>");
			}
		}

		doPrint(prs, "<BR>");
		doPrint(prs, "<dt> Summary:");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
		// The summary units follow the same mm-or-inch choice as the rows above; the labels are
		// printed inside bold tags.
		if (evo.def.unit.equalsIgnoreCase("mm")) {
			doPrint(prs, getOneLine("<b>Total job area:", Converter.formatDouble(total) + " sqcm </b>"));
			doPrint(prs, getOneLine("<b>Total patched area:", Converter.formatDouble(patched) + " sqcm </b>"));
		} else {
			doPrint(prs, getOneLine("<b>Total job area:", Converter.formatDouble(total) + " sqin </b>"));
			doPrint(prs, getOneLine("<b>Total patched area:", Converter.formatDouble(patched) + " sqin </b>"));
		}
		doPrint(prs, "</table>");

		doPrint(prs, "</BODY> </HTML>");
	}

	/**
	 * There are 645.16 sqmm in a square inch (25.4 squared); for example 645.16 gives 1.
	 */
	private double getSQInchMM(double sqmm) {
		return sqmm / 645.16;
	}

	/**
	 * Square centimetres are scaled by 100 to square millimetres first; 6.4516 sqcm gives 1 sq in.
	 */
	private double getSQInchSQCM(double sqcm) {
		return getSQInchMM(sqcm * 100);
	}

	/**
	 * Square metres are scaled by one million to square millimetres first; 1 sqm gives about 1550
	 * sq in.
	 */
	private double getSQInchSQM(double sqm) {
		return getSQInchMM(sqm * 1000* 1000);
	}

	/**
	 * Classic patch job page, the same as printHtmlPatchInfo1215 except that it adds a Multi Patch
	 * row, limits previews in multi patch mode and uses the register number unchanged.
	 */
	private void printHtmlPatchInfo(EnvironmentObject evo, PrintWriter prs, int type, JobObject jobO, PatchJob patj, String overview) {
		int padding = 3;
		int cellspacing = 1;
		int border = 1;
		doPrint(prs, "<HTML>");
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		doPrint(prs, "<style>");
		doPrint(prs, "body {font-family:Arial; font-size:12px; background:#ffffff;}");
		doPrint(prs, "table {font-family:Arial; font-size:12px; background:#888888;}");
		doPrint(prs, "th {background:#" + Integer.toHexString(GLF.esko_green.getRGB() & 0x00ffffff) + ";}");
		doPrint(prs, "tr {background:#ffffff;}");
		doPrint(prs, "</style>");
		doPrint(prs, "<BODY>");
		doPrint(prs, "<H3>PlatePatcher</H3>");
		doPrint(prs, "<H4>(C) Copyright Esko-Graphics. All rights reserved. www.dorviza.com</H4>");
		doPrint(prs, "<dl>");
		doPrint(prs, "<dt> Job:");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
		doPrint(prs, "<tr>");
		doPrint(prs, getOneHeadderItem("Job name:", "left"));
		doPrint(prs, getOneHeadderItem(StringEscapeUtils.escapeHtml(patj.jobName), "left"));

		doPrint(prs, getOneLine("Date:", wert));
		doPrint(prs, getOneLine("Device:", patj.device));
		doPrint(prs, getOneLine("Workflow:", Converter.getBaseName(evo.def.selectedWF)));
		doPrint(prs, getOneLine("Rotated:", (patj.rot ? "Yes" : "No")));
		doPrint(prs, getOneLine("Negative:", (patj.neg ? "Yes" : "No")));
		doPrint(prs, getOneLine("Emulsion Down:", (patj.emulsionDown ? "Yes" : "No")));
		doPrint(prs, getOneLine("Grip Top:", (patj.gripTop ? "Yes" : "No")));
		doPrint(prs, getOneLine("Multi Patch:", (patj.multipatch ? "Yes" : "No")));

		doPrint(prs, "</table>");

		doPrint(prs, "<BR>");
		double total = 0;
		double patched = 0;
		double area = 0;
		doPrint(prs, "<dt> Separation(s):");
		for (int n = 0; n < patj.size(); n++) {
			PatchSep pats = (PatchSep) patj.elementAt(n);
			doPrint(prs, "<BR>");
			doPrint(prs, "<dd>");
			doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
			doPrint(prs, "<tr>");
			doPrint(prs, getOneHeadderItem("Separation:", "left"));
			doPrint(prs, getOneHeadderItem(StringEscapeUtils.escapeHtml(pats.sepname), "left"));
			doPrint(prs, getOneLine("Width:", evo.formatValueWithUnit(pats.width)));
			doPrint(prs, getOneLine("Height:", evo.formatValueWithUnit(pats.height)));
			double separea = Converter.getAreaInUnits(pats.width, pats.height, evo.def.unit);
			if (evo.def.unit.equalsIgnoreCase("mm"))
				doPrint(prs, getOneLine("Area:", Converter.formatDouble(separea) + " sqcm"));
			else
				doPrint(prs, getOneLine("Area:", Converter.formatDouble(separea) + " sqin"));
			doPrint(prs, "</table>");

			// with multi patch only the separation that owns the saved preview shows it
			if (useImages) {
				// previewImage holds the last separation's preview name taken in the constructor;
				// without multi patch, every separation shows its preview.
				if ((patj.multipatch && pats.preViewFileName == this.previewImage) || (!patj.multipatch))
					doPrint(prs, "<BR> <img src=\"./images/" + StringEscapeUtils.escapeHtml(pats.preViewFileName) + "\">");
			}

			if (pats.size() > 0) {
				doPrint(prs, "<dd>");
				doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
				if (evo.def.unit.equalsIgnoreCase("mm")) {
					doPrint(prs, "<tr>");
					doPrint(prs, getOneHeadderItem("Patches", "left"));
					doPrint(prs, getOneHeadderItem("Width [mm]", "left"));
					doPrint(prs, getOneHeadderItem("Height [mm]", "left"));
					doPrint(prs, getOneHeadderItem("Area [sqcm]", "left"));
					doPrint(prs, getOneHeadderItem("Code    ", "left"));
				} else {
					doPrint(prs, "<tr>");
					doPrint(prs, getOneHeadderItem("Patches", "left"));
					doPrint(prs, getOneHeadderItem("Width [in]", "left"));
					doPrint(prs, getOneHeadderItem("Height [in]", "left"));
					doPrint(prs, getOneHeadderItem("Area [sqin]", "left"));
					doPrint(prs, getOneHeadderItem("Code    ", "left"));
				}

				if (useImages)
					doPrint(prs, getOneHeadderItem("Image", "left"));

				double patchedArea = 0;
				for (int q = 0; q < pats.size(); q++) {
					PatchSep patp = (PatchSep) pats.elementAt(q);
					LenHead lh = new LenHead(jobO.getCustomPath() + patp.sepname, null);
					String colorletter = "";
					// Unlike the other layout, the register number is used as stored for every
					// device.
					if ((!lh.getError()) && (lh.pto != null))
						colorletter = lh.pto.regLetter + lh.pto.regNumber;

					double w = patp.width;
					double h = patp.height;

					int iw = 100;
					int ih = 100;
					if (w > h) {
						iw = 100;
						ih = (int) (100d * h / w);
					} else {
						ih = 100;
						iw = (int) (100d * w / h);
					}

					area = Converter.getAreaInUnits(patp.width, patp.height, evo.def.unit);
					if (useImages) {
						String iPath = evo.getGifThumbnailName(patp.sepname);
						String s = StringEscapeUtils.escapeHtml(iPath);
						String imgTag = "<a href=\"./images/" + s + "\"><img src=\"./images/" + s + "\" height=" + ih + " width=" + iw + "></a>";

						Vector<String> v = new Vector<String>();
						v.addElement(StringEscapeUtils.escapeHtml(patp.sepname));
						v.addElement(evo.formatValueWithUnit(patp.width));
						v.addElement(evo.formatValueWithUnit(patp.height));
						v.addElement(Converter.formatDouble(area));
						v.addElement(colorletter);
						v.addElement(imgTag);
						doPrint(prs, getOneLine(v));
					} else {
						Vector<String> v = new Vector<String>();
						v.addElement(StringEscapeUtils.escapeHtml(patp.sepname));
						v.addElement(evo.formatValueWithUnit(patp.width));
						v.addElement(evo.formatValueWithUnit(patp.height));
						v.addElement(Converter.formatDouble(area));
						v.addElement(colorletter);
						doPrint(prs, getOneLine(v));
					}
					patchedArea += area;
				}
				doPrint(prs, "</table>");
				doPrint(prs, "<dd>");
				patched += patchedArea;
				// Only separations that have patches add to the summary totals, same as in the
				// other layout.
				total += separea;
				if (evo.def.unit.equalsIgnoreCase("mm"))
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(patchedArea) + " sqcm"));
				else
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(patchedArea) + " sqin"));

				doPrint(prs, "<dd>");
			} else {
				// no patch level, use separation itself
				if (evo.def.unit.equalsIgnoreCase("mm"))
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(separea) + " sqcm"));
				else
					doPrint(prs, getOneLine("<b>Total:</b>", Converter.formatDouble(separea) + " sqin"));
				doPrint(prs, "<BR>");
			}
		}

		doPrint(prs, "<BR>");
		doPrint(prs, "<dt> Summary:");
		doPrint(prs, "<dd>");
		doPrint(prs, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
		if (evo.def.unit.equalsIgnoreCase("mm")) {
			doPrint(prs, getOneLine("<b>Total job area:", Converter.formatDouble(total) + " sqcm </b>"));
			doPrint(prs, getOneLine("<b>Total patched area:", Converter.formatDouble(patched) + " sqcm </b>"));
		} else {
			doPrint(prs, getOneLine("<b>Total job area:", Converter.formatDouble(total) + " sqin </b>"));
			doPrint(prs, getOneLine("<b>Total patched area:", Converter.formatDouble(patched) + " sqin </b>"));
		}
		doPrint(prs, "</table>");

		doPrint(prs, "</BODY> </HTML>");
	}

	/**
	 * Builds a two-cell row. Cells are inserted as given, so callers must escape text themselves
	 * and may embed markup such as bold labels.
	 */
	public String getOneLine(String a, String b) {
		Vector<String> v = new Vector<String>();
		v.addElement(a);
		v.addElement(b);
		return getOneLine(v);
	}

	/**
	 * Each element becomes a td followed by a space, inside one tr; an empty vector gives
	 * "<tr></tr>".
	 */
	private String getOneLine(Vector<String> li) {
		String res = "<tr>";
		for (int n = 0; n < li.size(); n++) {
			String tmp = li.elementAt(n);
			res += "<td>" + tmp + "</td> ";
		}
		res += "</tr>";
		return res;
	}

	/**
	 * Wraps the value in a th holding a div with the given align attribute; the value is inserted
	 * without escaping.
	 */
	private String getOneHeadderItem(String val, String align) {
		return "<th><div align=" + align + ">" + val + "</th>";
	}

}
