/*
 * Crops image files to the area framed by their register marks, records the crop geometry in each
 * file's header, and turns that stored geometry into plot vectors for register crosses and bag
 * lines. The crop methods follow one sequence. findInnerBounds locates the mark frame and
 * doAutoClip asks the external croplen command for the content box. The box is then adjusted for
 * locks, nearby lines, minimum size and bleed, doCut writes the result with bitblt, and writeTag
 * stores the geometry through LenHead. The drawing methods later read that stored object from
 * p.fto and map source coordinates into the result image with translateOrigCoordsToResImageCoords.
 * Instance fields carry results between calls: fto, resName and einfo describe the last operation,
 * and every createRMCroppedFile call replaces tolerance.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Patcher.AVFlexo;
import com.dorviza.dfs.grapholas.Gui.Patcher.Microflex;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.ClipViewPorts;
import com.dorviza.dfs.grapholas.Gui.Plugins.PlotObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Vector;

/**
 * Each instance serves one EnvironmentObject. Results come back through public fields as well as
 * return values, so a caller must read fto, resName and einfo before the next call on the same
 * instance overwrites them.
 */
public class FreeHandTools {
	public final int LEFT = 0;
	public final int RIGHT = 1;
	public final int TOP = 2;
	public final int BOTTOM = 3;

	/**
	 * Supplies the home directory, display properties, message texts, drive list and plot defaults
	 * used throughout; it must be non-null.
	 */
	EnvironmentObject evo;
	/**
	 * Tag object from the last tag write by createDrillFile, createRMCroppedFile or
	 * createRMCroppedFileProtect; a failed write leaves it null.
	 */
	public FreeTagObject fto = null;
	/**
	 * File name, without path, of the result of the last crop or copy; the lock and empty failures
	 * set it too, so a caller can report which target was affected.
	 */
	public String resName = null;
	/**
	 * Edge length of the diagonal marker drawn on the first line of each orientation, and the base
	 * of the reserved width around a single bag line.
	 */
	public double bagFirstDrawSize = 10;
	/**
	 * Length of each of the two end stubs drawn per register line in getShortBagLines.
	 */
	public double bagShortDrawSize = 20;
	/**
	 * Message text from evo.blang for the last failure; nothing here clears it on success, so it
	 * is only meaningful right after a null result.
	 */
	public String einfo = null;

	public FreeHandTools(EnvironmentObject evo) {
		this.evo = evo;
	}

	/**
	 * Turns the identifier from findTemplate into a file in the FTPL folder below evo.Home,
	 * matching each listed file's base name without regard to case, and returns the folder path
	 * plus the listed name. Returns null when no identifier is found, the folder cannot be listed
	 * or no name matches.
	 */
	public String identifyTemplate(String lenfile) {
		String req = findTemplate(lenfile);
		if (req == null) {
			return null;
		}

		String path = evo.Home + File.separator + "FTPL" + File.separator;
		String[] li = null;

		// File.list returns null when the path is not a readable directory; the loop then throws
		// and the catch turns that into a null result.
		File xfi = new File(path);
		li = xfi.list();
		try {
			// The first match in listing order wins, and File.list promises no order, so two files
			// whose base names differ only in case may resolve differently.
			for (int n = 0; n < li.length; n++) {
				String tmp = Converter.getBaseName(li[n]);
				if (req.equalsIgnoreCase(tmp)) {
					return path + li[n];
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Takes the template identifier from the job name according to evo.freeTPLIdentifierMethod.
	 * Method 0 takes the text after the last underscore; any other value takes the text between
	 * the first and second underscore. For a job name ORDER_12_REV3, method 0 gives REV3 and the
	 * other method gives 12. A name without an underscore gives null either way.
	 */
	public String findTemplate(String file) {
		String base = Converter.getJobName(file);
		int index;
		String ret = null;
		if (evo.freeTPLIdentifierMethod == 0) {
			// The test is index > 0, not >= 0, so an underscore at position 0 does not count and
			// _REV3 yields null; a trailing underscore yields an empty string.
			index = base.lastIndexOf("_");
			if (index > 0) {
				ret = base.substring(index + 1, base.length());
			}
		} else {
			// A second underscore is required: ORDER_12 yields null. ORDER__X yields null as well,
			// because the second underscore sits at position 0 of the remainder.
			index = base.indexOf("_");
			if (index > 0) {
				String tmp = base.substring(index + 1, base.length());
				index = tmp.indexOf("_");
				if (index > 0) {
					ret = tmp.substring(0, index);
				}
			}
		}

		return ret;
	}

	/**
	 * Copies the file in path to the crop-suffixed name and stores fto in the copy's header, with
	 * no cropping. Returns true when both the copy and the header read succeed.
	 */
	public boolean createDrillFile(String path, String file, FreeTagObject fto) {

		// create acrop-name

		String name = Converter.getFileName(file);
		String base = Converter.getBaseName(name);
		String fType = Converter.getFileType(name);
		// The result name is base name plus suffix plus file type, with _acrop as the suffix
		// unless dProp.aCropExtension is set. Every method here uses the same rule, so all of them
		// write the same target name for a given input.
		String acr = "_acrop";
		if (evo.dProp.aCropExtension != null) {
			acr = evo.dProp.aCropExtension;
		}
		String tmp = base + acr + fType;
		boolean error = false;

		// Copy Drill
		Utils ut = new Utils();
		// The value from doCopy is used as an error flag: true means the copy failed and the
		// header step is skipped.
		error = ut.doCopy(new File(path, file), path + tmp);
		// lenhead hinzufügen
		if (!error) {
			// Reading the header from the copy, not the source, ensures the tag lands in the new
			// file.
			LenHead lh = new LenHead(path, tmp, evo.drives, 1);
			if (lh.getError()) {
				System.out.println("Error reading LenHeadder on file :" + path + tmp);
				error = true;
			} else {
				// A failed tag write leaves this.fto null but does not change the value returned.
				this.fto = writeDrillTag(lh, fto);
				resName = tmp;
			}
		}

		return !error;
	}

	/**
	 * Slack that isInBounds allows for marks overhanging the crop box. createRMCroppedFile
	 * overwrites it with its adv argument, so later cropLines calls use the last value set.
	 */
	double tolerance = 0.1;

	/**
	 * Crops one file around its register marks and places new marks at the crop edges. Returns the
	 * content box before bleed, in source coordinates and corner form (left, bottom, right, top).
	 * On lock, empty, header, bleed or expansion failures it returns null with einfo set; resName
	 * is set on success and on the lock and empty failures. As side effects, fto.centers is
	 * replaced, the RLine objects in fto.lines gain mark3 and mark4, and this.fto receives the
	 * written tag. locked is read only when fto.lockHor or fto.lockVert is set.
	 */
	public DBox createRMCroppedFile(String path, String file, FreeTagObject fto, DBox locked, DPoint minSize,
			double bleedx, double bleedy, int pMode, int pen, double adv) {
		// Fixed to true, so the line expansion step always runs.
		boolean expandToLines = true;
		// Stored in the field because isInBounds reads the tolerance from there, not from a
		// parameter.
		tolerance = adv;
		DPoint imageDim = fto.imageDim;
		DBox full = new DBox(0, 0, imageDim.getX(), imageDim.getY());
		// Pen mode 2 is the back side. For it the bleed check is skipped and the centers from
		// setRmMarks are kept.
		boolean isBack = (fto.penMode == 2);
		String name = Converter.getFileName(file);
		String base = Converter.getBaseName(name);
		String fType = Converter.getFileType(name);
		String acr = "_acrop";
		if (evo.dProp.aCropExtension != null) {
			acr = evo.dProp.aCropExtension;
		}
		String tmp = base + acr + fType;

		// find frame
		DPoint rm_dim = null;
		// With fixed marks, every generated mark gets this width and height instead of the
		// detected size.
		if (fto.fixedRM) {
			rm_dim = new DPoint(fto.rm_width, fto.rm_height);
		}

		// [0] is the area between the marks and [1] the largest mark extent per side, as built by
		// findInnerBounds. fto.lines must be non-empty, since findInnerBounds returns null
		// otherwise.
		DBox[] orig_out = findInnerBounds(fto.lines, imageDim);
		Vector<RLine> lines = fto.lines;
		DBox outer = orig_out[0];
		DBox rmFrame = orig_out[1];

		// find cut bounds of file, expect register marks

		DBox res = doAutoClip(path + file,
				new DBox(outer.getX(), outer.getY(), outer.getWidth() - outer.getX(), outer.getHeight() - outer.getY()),
				imageDim, false);

		// res comes from scanning only the window between the marks, so the marks cannot widen the
		// content box. The window is outer converted from corner form to origin and size: outer
		// (12, 8, 288, 192) becomes (12, 8, 276, 184). A null res means croplen found nothing
		// usable.
		boolean empty = (res == null);
		DBox clip = null;

		// respect bleed settings & patch object position
		double bleedL, bleedR, bleedT, bleedB;

		bleedL = bleedx;
		bleedR = bleedx;
		bleedT = bleedy;
		bleedB = bleedy;

		// res is in corner form; w and h are its extents.
		if (!empty) {
			double w = res.getWidth() - res.getX();
			double h = res.getHeight() - res.getY();

			// Without locks, the detected box is used as it stands.
			if (!fto.lockHor && !fto.lockVert) {
				clip = new DBox(res.getX(), res.getY(), w, h);
			}

			boolean checkLock = false;

			// A locked direction takes its position and extent from the caller's locked box, so
			// files cropped with the same box line up in that direction.
			if (fto.lockHor && fto.lockVert) // Both directions locked
			{
				clip = new DBox(locked.getX(), locked.getY(), locked.getWidth(), locked.getHeight());
				checkLock = true;
			} else if (fto.lockHor) // Only horizontal direction locked
			{
				clip = new DBox(locked.getX(), res.getY(), locked.getWidth(), h);
				checkLock = true;
			} else if (fto.lockVert) // Only vertical direction locked
			{
				clip = new DBox(res.getX(), locked.getY(), w, locked.getHeight());
				checkLock = true;
			}

			// With one direction locked, the free direction still comes from res and must also fit
			// inside locked. For example, a locked bottom of 10 and a detected bottom of 5 fail.
			// With both directions locked the clip equals locked, so the check passes.
			if (checkLock) {
				// check if the clip stays inside the locked box
				boolean ok = false;
				if (clip.getX() >= locked.getX() && clip.getY() >= locked.getY()
						&& clip.getMaxX() <= locked.getMaxX() && clip.getMaxY() <= locked.getMaxY()) {
					ok = true;
				}
				if (!ok) {
					resName = tmp;
					einfo = evo.blang.getMessage(637);
					return null;
				}
			}

			// A zero or negative extent in either direction counts as empty.
			empty |= (clip.getWidth() <= 0 || clip.getHeight() <= 0);
		}

		if (empty) {
			resName = tmp;
			einfo = evo.blang.getMessage(638);
			return null;
		}
		// Keeps the detected per-side extents before the fixed mark size overwrites them; the
		// bleed steps below average the two.
		DBox frameBackup = new DBox(rmFrame.getX(), rmFrame.getY(), rmFrame.getWidth(), rmFrame.getHeight());
		// Each side extent becomes the fixed size: left and right from the rm width, bottom and
		// top from the rm height. This matches the per-side layout of findInnerBounds' [1].
		if (fto.fixedRM) {
			rmFrame.setWidth(rm_dim.getX());
			rmFrame.setX(rm_dim.getX());
			rmFrame.setHeight(rm_dim.getY());
			rmFrame.setY(rm_dim.getY());
		}

		// calculate image to cut during kiss cut
		DBox resultingMinImage = null;
		DBox size = null;
		LenHead lh = null;
		// Now cut to the clip window
		// Tag the file too as croplen is used..
		DBox nres = null;

		// Corner form of clip: left, bottom, right, top.
		DBox minCrop = new DBox(clip.getX(), clip.getY(), clip.getMaxX(), clip.getMaxY());

		// In the offsets from expandToLines, a negative X or Y moves the left or bottom edge
		// outward, and a positive width or height moves the right or top edge outward. For clip
		// (50, 40, 100, 80), minCrop is (50, 40, 150, 120). An X offset of -7 makes minCrop (43,
		// 40, 150, 120) and clip (43, 40, 107, 80).
		if (expandToLines) {
			DBox offs = expandToLines(lines, clip);
			minCrop.setX(minCrop.getX() + offs.getX());
			minCrop.setY(minCrop.getY() + offs.getY());
			minCrop.setWidth(minCrop.getWidth() + offs.getWidth());
			minCrop.setHeight(minCrop.getHeight() + offs.getHeight());
			clip = new DBox(minCrop.getX(), minCrop.getY(), minCrop.getWidth() - minCrop.getX(),
					minCrop.getHeight() - minCrop.getY());
		}

		// With the left side fixed, the left mark must stay inside the output. leftRmPos estimates
		// the mark's outer edge as outer.X minus the mean of the detected and fixed extents; if
		// that lies beyond the bleed edge, the left bleed grows to reach it. Example: outer.X 20
		// with extents 6 and 4 gives 15. clip.X 30 with bleed 3 puts the bleed edge at 27, so
		// bleedL becomes 15.
		if (fto.fixHorLeft) {
			double leftRmPos = outer.getX() - ((frameBackup.getX() + rmFrame.getX()) / 2.0);
			double leftBleedpos = clip.getX() - bleedL;

			if (leftRmPos < leftBleedpos) {
				bleedL = clip.getX() - leftRmPos;
			}
		}
		// Same rule on the right: the mark's outer edge is outer's right coordinate plus the mean
		// extent. bleedR grows when that edge lies beyond clip's right edge plus bleed.
		if (fto.fixHorRight) {
			double rightRmPos = outer.getWidth() + ((frameBackup.getWidth() + rmFrame.getWidth()) / 2.0);
			double rightBleedpos = clip.getMaxX() + bleedR;

			if (rightRmPos > rightBleedpos) {
				bleedR = rightRmPos - clip.getMaxX();
			}
		}
		// Same rule at the bottom, using the Y extents.
		if (fto.fixVertBottom) {
			double bottomRmPos = outer.getY() - ((frameBackup.getY() + rmFrame.getY()) / 2.0);
			double bottomBleedpos = clip.getY() - bleedB;

			if (bottomRmPos < bottomBleedpos) {
				bleedB = clip.getY() - bottomRmPos;
			}
		}
		// Same rule at the top, using the height extents.
		if (fto.fixVertTop) {
			double topRmPos = outer.getHeight() + ((frameBackup.getHeight() + rmFrame.getHeight()) / 2.0);
			double topBleedpos = clip.getMaxY() + bleedT;

			if (topRmPos > topBleedpos) {
				bleedT = topRmPos - clip.getMaxY();
			}
		}

		// Applied after line expansion, so the minimum size is measured on the expanded box.
		minCrop = respectMinSize(minCrop, minSize, imageDim);

		// Now calculate Register Mark positions
		// 1) general translation from original positions to results..
		// 2) inner lines: copy
		// 3) outer lines: create
		resultingMinImage = new DBox(minCrop.getX(), minCrop.getY(), minCrop.getWidth(), minCrop.getHeight());
		// Drops lines whose marks stick out of the final content box across their own axis by more
		// than tolerance. Only the remaining lines get new marks and go into the tag.
		lines = cropLines(lines, resultingMinImage);
		// Bleed is applied per side in corner form: left and bottom move down, right and top move
		// up.
		minCrop.setX(minCrop.getX() - bleedL);
		minCrop.setWidth(minCrop.getWidth() + bleedR);
		minCrop.setY(minCrop.getY() - bleedB);
		minCrop.setHeight(minCrop.getHeight() + bleedT);

		DBox bleed = new DBox(bleedL, bleedB, bleedR, bleedT);
		// size holds the output origin relative to clip's origin, followed by the output extents.
		// For clip.X 43 and a bleed edge at 40, size.X is -3: the output starts 3 units left of
		// the clipped pixels.
		size = new DBox(minCrop.getX() - clip.getX(), minCrop.getY() - clip.getY(),
				minCrop.getWidth() - minCrop.getX(), minCrop.getHeight() - minCrop.getY());

		// Now cut
		if (!doCut(clip, size, path, name, tmp)) {
			// doCut prints the failure itself; einfo is not set on this path.
			return null;
		}

		// The new file's header gives its size, which the rest of the method uses instead of the
		// source dimensions.
		lh = new LenHead(path, tmp, evo.drives, 1);

		if (lh.getError()) {
			System.out.println("Error reading LenHeadder on file :" + path + tmp);
			einfo = evo.blang.getMessage(639);
			return null;
		}

		DBox ns = new DBox(0, 0, lh.getXsize(), lh.getYsize());
		// Content bounds inside the cut file, stored in the tag as innerSize; null when croplen
		// finds nothing there.
		nres = doAutoClip(path + tmp, new DBox(ns.getX(), ns.getY(), ns.getWidth(), ns.getHeight()),
				new DPoint(lh.getXsize(), lh.getYsize()), false);

		// REGSOLUTION tags the result as a register mark crop; doClipOnDesign writes BAGSOLUTION
		// instead.
		int mode = FreeTagObject.REGSOLUTION;
		fto.centers = new Vector<DPoint>();
		// Fills mark3 and mark4 on every line still lacking them and appends one center per
		// created mark to fto.centers.
		lines = setRmMarks(lines, fto, bleedx, bleedy, isBack, rm_dim, resultingMinImage, pen, fto.centers, size);

		// Each generated mark must fit inside the bleed, allowing 0.05 of overhang; back-side
		// files skip this check.
		if (!isBack && checkForBleedError(lines, bleedx, bleedy)) {
			System.out.println("Bleed error on file :" + path + tmp);
			einfo = evo.blang.getMessage(640);
			return null;
		}

		// Output region in source coordinates: clip origin moved by the size offset, with the
		// output extents.
		DBox patchSize = new DBox(clip.getX() + size.getX(), clip.getY() + size.getY(), size.getWidth(),
				size.getHeight());

		// Name of the intermediate expanded image, which replaces tmp once the expansion succeeds.
		String tmp1 = base + acr + "tmp" + fType;
		System.out.println("ns=" + ns + " resultingMinImage=" + resultingMinImage + " size=" + size);
		// ex is non-null only when a generated mark lies just beyond the cut file, within crossgap
		// plus 0.1.
		DBox ex = checkExpand(lines, fto, ns, resultingMinImage, size);

		if (ex != null) {

			// Grows the cut file by ex on each side into tmp1; on failure tmp stays as it was cut.
			if (!expand(ex, new DPoint(ns.getWidth(), ns.getHeight()), path, tmp, tmp1)) {
				einfo = evo.blang.getMessage(639);
				return null;
			}

			// patchSize moves back by the left and bottom growth, and its extents grow by both
			// sides of each axis. ex (1, 0, 2, 0) moves X back by 1 and adds 3 to the width.
			patchSize.setX(patchSize.getX() - ex.getX());
			patchSize.setY(patchSize.getY() - ex.getY());
			patchSize.setWidth(patchSize.getWidth() + (ex.getX() + ex.getWidth()));
			patchSize.setHeight(patchSize.getHeight() + (ex.getY() + ex.getHeight()));

			// Deleting and renaming puts the expanded image under the name the header and tag
			// refer to.
			File fi = new File(path, tmp1);
			File nfi = new File(path, tmp);
			nfi.delete();
			fi.renameTo(nfi);

			// Recalculate LenHead
			lh = new LenHead(path, tmp, evo.drives, 1);
			// The header is read again because the expanded file has a new size.
			if (lh.getError()) {
				System.out.println("Error reading LenHeadder on file :" + path + tmp);
				einfo = evo.blang.getMessage(639);
				return null;
			}

			// Stored coordinates shift by the left and bottom growth, because the image content
			// moved that far inside the larger canvas.
			clip.setX(clip.getX() + ex.getX());
			clip.setY(clip.getY() + ex.getY());

			size.setX(size.getX() - ex.getX());
			size.setY(size.getY() - ex.getY());
			size.setWidth(size.getWidth() + (ex.getX() + ex.getWidth()));
			size.setHeight(size.getHeight() + (ex.getY() + ex.getHeight()));
			nres.setX(nres.getX() + ex.getX());
			nres.setY(nres.getY() + ex.getY());
			nres.setWidth(nres.getWidth() + ex.getX());
			nres.setHeight(nres.getHeight() + ex.getY());

			// Generated marks move by the same left and bottom growth on all four corner
			// coordinates, so they stay aligned with the shifted content.
			for (int n = 0; n < lines.size(); n++) {
				RLine rl = lines.elementAt(n);

				if (rl.mark3 != null) {
					rl.mark3.box.setX(rl.mark3.box.getX() + ex.getX());
					rl.mark3.box.setY(rl.mark3.box.getY() + ex.getY());
					rl.mark3.box.setWidth(rl.mark3.box.getWidth() + ex.getX());
					rl.mark3.box.setHeight(rl.mark3.box.getHeight() + ex.getY());
				}

				if (rl.mark4 != null) {
					rl.mark4.box.setX(rl.mark4.box.getX() + ex.getX());
					rl.mark4.box.setY(rl.mark4.box.getY() + ex.getY());
					rl.mark4.box.setWidth(rl.mark4.box.getWidth() + ex.getX());
					rl.mark4.box.setHeight(rl.mark4.box.getHeight() + ex.getY());
				}
			}
		}

		// For the front side, centers are rebuilt from the final mark boxes so they include any
		// expansion. The back side keeps the centers collected by setRmMarks.
		if (isBack) {
			// do nothing here ...
		} else {
			fto.centers = setMicroDotCenters(lines, fto, resultingMinImage, size, ex);

		}

		// The tag goes into tmp, the final file. If the write fails, this.fto becomes null, but
		// the content box is still returned.
		this.fto = writeTag(lh, lines, imageDim, bleedx, bleedy, fto.crossgap, clip, size, mode, pMode, fto.fixedRM,
				rm_dim, nres, false, patchSize, fto.mountDevice, fto.parent, fto.centers, fto.doLenMarks, fto.microsize);
		resName = tmp;
		return resultingMinImage;
	}

	/**
	 * Builds a job with one ink and one patch from the cropped geometry and writes a mount control
	 * file. Device 1 writes an AVFlexo .mom file, device 2 a Microflex .CSV file; any other value
	 * writes nothing and returns null. Each horizontal line becomes one register pair from its
	 * mark3 and mark4, so both must already be set. Write errors are only printed, and the file
	 * name is still returned.
	 */
	public String writeMountFile(int dev, String pathfile, DBox image, DBox patch, Vector<RLine> lines, double scaleY,
			double thickness) {
		JobObject jobO = new JobObject(1);
		// Sets a flag on the shared evo.def, so it stays on for later work on the same
		// environment.
		evo.def.roundMounter = true;
		String sep = Converter.getInkName(pathfile);
		// v holds one entry: the list of ink letters, here only A.
		Vector v = new Vector();
		Vector<String> let = new Vector<String>();
		String ink = "A";
		let.addElement(ink);
		v.addElement(let);
		// Only the Y direction is scaled; X stays at 1.0.
		DPoint scale = new DPoint(1.0, scaleY);
		Vector patches = new Vector();
		Vector<PatchObject> vpo = new Vector<PatchObject>();
		Par p = new Par();
		p.setCarrier_xoff(0.0);
		p.setCarrier_yoff(0.0);
		Vector regp = new Vector();

		// one register pair for each horizontal line
		for (int n = 0; n < lines.size(); n++) {
			// Vertical lines add no pair here.
			RLine l = lines.elementAt(n);
			if (!l.vert) {
				// Each mark is placed at its box center and sized from its box's width and height
				// fields as they stand.
				DPoint pt = RLine.getCenter(l.mark3);
				RegisterMark rm1 = new RegisterMark(null, l.mark3.box.getWidth(), l.mark3.box.getHeight(),
						new DPoint(3.0, 3.0), 0);
				rm1.setOrig_X(pt.getX());
				rm1.setOrig_Y(pt.getY());
				rm1.setLabelProperties(false, false, sep, ink);

				DPoint pt2 = RLine.getCenter(l.mark4);
				RegisterMark rm2 = new RegisterMark(null, l.mark4.box.getWidth(), l.mark4.box.getHeight(),
						new DPoint(3.0, 3.0), 1);
				rm2.setOrig_X(pt2.getX());
				rm2.setOrig_Y(pt2.getY());
				rm2.setLabelProperties(false, false, sep, ink);

				// mark3 is the pair's index 0 and mark4 its index 1.
				RegPair rmp = new RegPair(rm1, rm2);
				regp.addElement(rmp);
			}
		}

		DPoint mScale = new DPoint(scale.getX(), scale.getY());
		// patch is the placement box; image supplies the image extents from its width and height
		// fields.
		PatchObject patO = new PatchObject(p, false, patch, new DPoint(image.getWidth(), image.getHeight()), image,
				regp, ink, sep, 0, true, scale, null);
		vpo.addElement(patO);
		patches.addElement(vpo);

		String mf = null;
		if (dev == 1) {
			AVFlexo av = new AVFlexo(evo);
			mf = Converter.getBaseName(pathfile) + ".mom";
			try {
				av.writeAVControlFile(jobO, mf, v, null, patches, 0, mScale, 0.0);
				av.avo.write(true);
			} catch (Exception ex) {
				System.out.println("Not possible to write mount file:" + mf);
			}
		} else if (dev == 2) {
			// The base name is passed through Microflex.checkSyntax and the file type reattached,
			// so the written name can differ from the input base name.
			Microflex mi = new Microflex(evo);
			mf = Converter.getBaseName(pathfile) + ".CSV";
			String path = Converter.getPath(mf);
			String file = Converter.getFileName(mf);
			String base = Converter.getBaseName(file);
			String ext = Converter.getFileType(file);
			file = Microflex.checkSyntax(base) + ext;
			mf = path + file;
			try {
				mi.writeControlFile(jobO, v, patches, 0, mf, null, false, mScale.getY(), thickness, image);
				mi.hfo.write();
			} catch (Exception ex) {
				System.out.println("Not possible to write mount file:" + mf);
			}
		}
		return mf;
	}

	/**
	 * Checks a span against a range, each given as (low, high) in a DPoint. It fails only when the
	 * span starts below the low bound, or ends above the high bound, by more than tolerance. With
	 * tolerance 0.1 and range 10 to 50, a span starting at 9.95 passes, one starting at 9.8 fails,
	 * and one ending at 50.05 passes.
	 */
	private boolean isInBounds(DPoint p, DPoint bounds) {
		double diff1 = p.getX() - bounds.getX();
		double diff2 = bounds.getY() - p.getY();
		boolean leErr = diff1 < 0 && Math.abs(diff1) > tolerance;
		boolean reErr = diff2 < 0 && Math.abs(diff2) > tolerance;
		return !leErr && !reErr;
	}

	/**
	 * Returns a new vector holding the passing RLine objects themselves. Vertical lines are tested
	 * on the X span of their marks against the box's X range, horizontal lines on the Y span
	 * against the Y range. A null mark adds no test, so a line without marks is kept.
	 */
	private Vector<RLine> cropLines(Vector<RLine> lines, DBox bounds) {
		Vector<RLine> res = new Vector<RLine>();
		for (int n = 0; n < lines.size(); n++) {
			RLine l = lines.elementAt(n);
			boolean use = true;
			// bounds is in corner form, so its X and width are the left and right coordinates.
			if (l.vert) {
				if (l.mark1 != null) {
					double left = l.mark1.box.getX();
					double right = l.mark1.box.getWidth();
					use &= isInBounds(new DPoint(left, right), new DPoint(bounds.getX(), bounds.getWidth()));
				}
				if (l.mark2 != null) {
					double left = l.mark2.box.getX();
					double right = l.mark2.box.getWidth();
					use &= isInBounds(new DPoint(left, right), new DPoint(bounds.getX(), bounds.getWidth()));
				}
				if (use) {
					res.addElement(l);
				}
			} else {
				if (l.mark1 != null) {
					double bottom = l.mark1.box.getY();
					double top = l.mark1.box.getHeight();
					use &= isInBounds(new DPoint(bottom, top), new DPoint(bounds.getY(), bounds.getHeight()));
				}
				if (l.mark2 != null) {
					double bottom = l.mark2.box.getY();
					double top = l.mark2.box.getHeight();
					use &= isInBounds(new DPoint(bottom, top), new DPoint(bounds.getY(), bounds.getHeight()));
				}
				if (use) {
					res.addElement(l);
				}
			}
		}
		return res;
	}

	/**
	 * Reports true at the first generated mark larger than the bleed: vertical lines compare mark
	 * height with bleedy, horizontal lines compare mark width with bleedx. A null mark is skipped.
	 */
	private boolean checkForBleedError(Vector<RLine> lines, double bleedx, double bleedy) {
		boolean bleederror = false;
		// Allows a mark up to 0.05 larger than the bleed: with bleedy 3, a height of 3.04 passes
		// and 3.1 fails.
		double tol = -0.05;
		for (int n = 0; n < lines.size(); n++) {
			RLine l = lines.elementAt(n);
			if (l.vert) {
				if (l.mark3 != null) {
					DPoint dim1 = RLine.getDim(l.mark3);
					double diff2 = bleedy - dim1.getY();
					if (diff2 < tol) {
						bleederror = true;
						return bleederror;
					}
				}
				if (l.mark4 != null) {
					DPoint dim1 = RLine.getDim(l.mark4);
					double diff2 = bleedy - dim1.getY();
					if (diff2 < tol) {
						bleederror = true;
						return bleederror;
					}
				}
			} else {
				if (l.mark3 != null) {
					DPoint dim1 = RLine.getDim(l.mark3);
					double diff1 = bleedx - dim1.getX();
					if (diff1 < tol) {
						bleederror = true;
						return bleederror;
					}
				}
				if (l.mark4 != null) {
					DPoint dim1 = RLine.getDim(l.mark4);
					double diff1 = bleedx - dim1.getX();
					if (diff1 < tol) {
						bleederror = true;
						return bleederror;
					}
				}
			}
		}
		return bleederror;
	}

	/**
	 * Variant for images whose marks must not be cut into. The marks are blanked into a temporary
	 * file and the content box is found on that copy. The clip is then widened out to the mark
	 * frame on every side that has marks. There is no lock, line expansion or canvas expansion,
	 * and the marks keep their detected positions. Returns the content box before bleed in corner
	 * form, or null with einfo set on blanking, empty and header failures. The temporary file is
	 * removed after a failed cut, after a failed header read and at the end.
	 */
	public DBox createRMCroppedFileProtect(String path, String file, FreeTagObject fto, DBox locked, DPoint minSize,
			double bleedx, double bleedy, int pMode, int pen, double resolution) {
		DPoint imageDim = fto.imageDim;
		DBox full = new DBox(0, 0, imageDim.getX(), imageDim.getY());
		boolean isBack = (fto.penMode == 2);
		boolean protect = fto.protectImage;
		String name = Converter.getFileName(file);
		String base = Converter.getBaseName(name);
		String fType = Converter.getFileType(name);
		// Temporary copy with the marks blanked, kept in the same folder as the source.
		String c_file = base + "_tmp" + fType;
		String acr = "_acrop";
		if (evo.dProp.aCropExtension != null) {
			acr = evo.dProp.aCropExtension;
		}
		String tmp = base + acr + fType;

		DPoint rm_dim = null;
		if (fto.fixedRM) {
			rm_dim = new DPoint(fto.rm_width, fto.rm_height);
		}

		DBox[] orig_out = findInnerBounds(fto.lines, imageDim);
		Vector<RLine> lines = fto.lines;
		DBox outer = orig_out[0];
		DBox rmFrame = orig_out[1];

		// blank out the register marks into a temporary file
		if (!deleteRegisterMarks(lines, path, name, c_file, resolution)) {
			// deleteRegisterMarks also returns false for a null or empty line list.
			resName = tmp;
			einfo = evo.blang.getMessage(641);
			return null;
		}

		// outer grows by the largest mark extent on each side, turning the area between the marks
		// into the outer frame that includes them. outer.X 20 with a left extent of 6 becomes 14.
		outer.setX(outer.getX() - rmFrame.getX());
		outer.setY(outer.getY() - rmFrame.getY());
		outer.setWidth(outer.getWidth() + rmFrame.getWidth());
		outer.setHeight(outer.getHeight() + rmFrame.getHeight());

		// The whole image is scanned because the marks are already blanked in c_file and cannot
		// widen the result.
		DBox res = doAutoClip(path + c_file, new DBox(0, 0, imageDim.getX(), imageDim.getY()), imageDim, false);

		boolean empty = (res == null);
		DBox clip = null;

		double bleedL, bleedR, bleedT, bleedB;

		bleedL = bleedx;
		bleedR = bleedx;
		bleedT = bleedy;
		bleedB = bleedy;

		if (!empty) {
			double w = res.getWidth() - res.getX();
			double h = res.getHeight() - res.getY();
			clip = new DBox(res.getX(), res.getY(), w, h);
			empty |= (clip.getWidth() <= 0 || clip.getHeight() <= 0);
		}

		if (empty) {
			resName = tmp;
			einfo = evo.blang.getMessage(638);
			return null;
		}

		// Applied after outer was widened, so the fixed size only affects which sides count as
		// having marks below.
		if (fto.fixedRM) {
			rmFrame.setWidth(rm_dim.getX());
			rmFrame.setX(rm_dim.getX());
			rmFrame.setHeight(rm_dim.getY());
			rmFrame.setY(rm_dim.getY());
		}

		// extend the clip to the register mark frame
		if (outer.getX() < res.getX() && rmFrame.getX() > 0) {
			// Each side is widened to the mark frame when the frame lies beyond the content and
			// that side has marks (extent above zero). res.X 30, outer.X 14 and extent 6 move
			// clip.X to 14 and add 16 to the width.
			double dif = res.getX() - outer.getX();
			clip.setX(outer.getX());
			clip.setWidth(clip.getWidth() + dif);
		}
		if (outer.getY() < res.getY() && rmFrame.getY() > 0) {
			double dif = res.getY() - outer.getY();
			clip.setY(outer.getY());
			clip.setHeight(clip.getHeight() + dif);
		}
		// clip is in origin and size form here, so the new width runs from the current left edge
		// out to the frame's right coordinate.
		if (outer.getWidth() > res.getWidth() && rmFrame.getWidth() > 0) {
			clip.setWidth(outer.getWidth() - clip.getX());
		}
		if (outer.getHeight() > res.getHeight() && rmFrame.getHeight() > 0) {
			clip.setHeight(outer.getHeight() - clip.getY());
		}

		DBox resultingMinImage = null;
		DBox size = null;
		LenHead lh = null;
		DBox nres = null;

		// No line expansion here, because the clip already reaches the marks.
		DBox minCrop = new DBox(clip.getX(), clip.getY(), clip.getMaxX(), clip.getMaxY());
		minCrop = respectMinSize(minCrop, minSize, imageDim);

		resultingMinImage = new DBox(minCrop.getX(), minCrop.getY(), minCrop.getWidth(), minCrop.getHeight());
		minCrop.setX(minCrop.getX() - bleedL);
		minCrop.setWidth(minCrop.getWidth() + bleedR);
		minCrop.setY(minCrop.getY() - bleedB);
		minCrop.setHeight(minCrop.getHeight() + bleedT);

		// Same layout as in createRMCroppedFile: offset relative to clip, then the output extents.
		size = new DBox(minCrop.getX() - clip.getX(), minCrop.getY() - clip.getY(),
				minCrop.getWidth() - minCrop.getX(), minCrop.getHeight() - minCrop.getY());

		// With dProp.drillDebug set, the cut is taken from the original file, marks included,
		// instead of the blanked copy.
		boolean debug = evo.dProp.drillDebug;
		DBox patchSize = new DBox(clip.getX() + size.getX(), clip.getY() + size.getY(), size.getWidth(),
				size.getHeight());

		String infile = c_file;
		if (debug) {
			infile = file;
		}

		// Now cut
		if (!doCut(clip, size, path, infile, tmp)) {
			new File(path, c_file).delete();
			return null;
		}

		// The cut file's header supplies the size used for nres below.
		lh = new LenHead(path, tmp, evo.drives, 1);

		if (lh.getError()) {
			System.out.println("Error reading LenHeadder on file :" + path + tmp);
			einfo = evo.blang.getMessage(639);
			new File(path, c_file).delete();
			return null;
		}

		DBox ns = new DBox(0, 0, lh.getXsize(), lh.getYsize());
		nres = doAutoClip(path + tmp, new DBox(ns.getX(), ns.getY(), ns.getWidth(), ns.getHeight()),
				new DPoint(lh.getXsize(), lh.getYsize()), false);

		// The condition is always true, so nres is replaced whatever doAutoClip returned. X and Y
		// are set 20 units below the center of the cut file, and width and height are zeroed. For
		// a 200 by 100 file, X is 80 and Y is 30.
		if (debug | true) {
			nres = new DBox(lh.getXsize() / 2.0 - 20.0, lh.getYsize() / 2.0 - 20.0, lh.getXsize() / 2.0 + 20.0,
					lh.getYsize() / 2.0 + 20.0);
			nres.setWidth(0.0);
			nres.setHeight(0.0);
		}

		int mode = FreeTagObject.REGSOLUTION;
		fto.centers = new Vector<DPoint>();
		// Copies the detected marks, resized only when fixed, without moving them to the bleed
		// edge.
		lines = setRmMarksProt(lines, fto, bleedx, bleedy, isBack, rm_dim, resultingMinImage, pen, fto.centers);

		// protect is passed on, so generateCross later trims crosses at the image border.
		this.fto = writeTag(lh, lines, imageDim, bleedx, bleedy, fto.crossgap, clip, size, mode, pMode, fto.fixedRM,
				rm_dim, nres, protect, patchSize, fto.mountDevice, fto.parent, fto.centers, fto.doLenMarks,
				fto.microsize);
		resName = tmp;

		// Removes the blanked copy once the tag is written.
		File fis = new File(path, c_file);
		fis.delete();
		return resultingMinImage;
	}

	/**
	 * Check if the neighbor Marks differ from the manually set one so much, that we
	 * have to expand the job.
	 * 
	 * @param lines
	 * @param fto
	 * @param dim
	 * @param resultingMinImage
	 * @param size
	 * @return the offset to expand the job if necessary, null otherwise
	 */
	private DBox checkExpand(Vector<RLine> lines, FreeTagObject fto, DBox dim, DBox resultingMinImage, DBox size) {

		// For each line, converts the generated mark coordinates into the cut file by subtracting
		// the content origin and the size offset. It then measures how far the mark lies beyond
		// the file bounds dim plus crossgap. A side is recorded only when that distance is above 0
		// and at most crossgap plus 0.1; larger distances are ignored. A later line overwrites
		// what an earlier line set for the same side. Top example: file height 100, crossgap 2 and
		// mark top 101 give 100 + 2 - 101 = 1, within the 2.1 limit, so the height offset is 1.
		DBox res = new DBox();

		double exp, leftX, botY, rightX, topY;
		double diff, limit, d;
		double error = 0.1;

		for (int n = 0; n < lines.size(); n++) {
			RLine l = lines.elementAt(n);
			// exp is reset before each mark because the fixed-side branches overwrite it.
			exp = fto.crossgap;

			limit = exp + error;

			if (l.vert) {
				if (l.mark3 != null) {
					topY = l.mark3.box.getHeight() - resultingMinImage.getY() - size.getY();
					diff = dim.getMaxY() + exp - topY;
					// With the top fixed, d is how far the mark's top lies inside the file, and
					// the expansion becomes crossgap minus d. d 0.5 with crossgap 2 gives 1.5.
					if (fto.fixVertTop) {
						d = dim.getMaxY() - topY;
						if (d > 0) {
							exp = fto.crossgap - d;
							diff = exp;
						}
					}
					if (diff > 0 && diff <= limit) {
						res.setHeight(diff);
					}

				}
				exp = fto.crossgap;
				if (l.mark4 != null) {
					botY = l.mark4.box.getY() - resultingMinImage.getY() - size.getY();
					// At the bottom, the distance is the absolute gap between the mark's bottom
					// and the file bottom plus crossgap. With the bottom fixed, botY itself serves
					// as d, so botY 0.5 with crossgap 2 gives 1.5.
					diff = Math.abs(botY - dim.getY() - exp);
					if (fto.fixVertBottom) {
						d = botY;
						if (d > 0) {
							exp = fto.crossgap - d;
							diff = exp;
						}
					}
					if (diff > 0 && diff <= limit) {
						res.setY(diff);
					}
				}

			} else {
				if (l.mark3 != null) {
					// The left side follows the bottom rule on X, using the mark's left
					// coordinate.
					leftX = l.mark3.box.getX() - resultingMinImage.getX() - size.getX();

					diff = Math.abs(leftX - dim.getX() - exp);
					if (fto.fixHorLeft) {
						d = leftX;
						if (d > 0) {
							exp = fto.crossgap - d;
							diff = exp;
						}
					}

					if (diff > 0 && diff <= limit) {
						res.setX(diff);
					}

				}
				exp = fto.crossgap;
				if (l.mark4 != null) {
					rightX = l.mark4.box.getWidth() - resultingMinImage.getX() - size.getX();

					// The right side follows the top rule, using the mark's right coordinate and
					// the file's right edge.
					diff = dim.getMaxX() + exp - rightX;
					if (fto.fixHorRight) {
						d = dim.getMaxX() - rightX;
						if (d > 0) {
							exp = fto.crossgap - d;
							diff = exp;
						}
					}
					if (diff > 0 && diff <= limit) {
						res.setWidth(diff);
					}
				}

			}
		}
		// Four zeros mean no expansion, and the caller then skips expand.
		boolean empty = (res.getX() == 0 && res.getY() == 0 && res.getWidth() == 0 && res.getHeight() == 0);
		return empty ? null : res;
	}

	/**
	 * Puts mark3 and mark4 at the positions of mark1 and mark2, resized when fixed, overwriting
	 * any existing ones. Each center is the mark position minus the content origin, plus
	 * fto.bleedx or fto.bleedy, plus crossgap, plus half the mark size. Mark at (14, 50) sized 6
	 * by 6, content origin (14, 20), fto bleed 3 and crossgap 2 give (5, 35) and center (8, 38).
	 * Both orientations use the same formula.
	 */
	private Vector<RLine> setRmMarksProt(Vector<RLine> lines, FreeTagObject fto, double bleedx, double bleedy,
			boolean isBack, DPoint rm_dim, DBox resultingMinImage, int pen, Vector<DPoint> centers) {
		VCMark t, t2;
		RLine l;
		DPoint tu, tb, tl, tr;
		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);

			try {
				if (l.vert) {
					// A failure on one line, such as a null mark, is printed and the loop moves
					// on, which can leave that line partly updated and its centers missing.
					t = l.mark1.copy();
					if (fto.fixedRM) {
						t = modifyMark(t, rm_dim);
					}
					l.mark3 = new VCMark(t.box, pen);

					tu = new DPoint(t.box.getX() - resultingMinImage.getX() + fto.bleedx + fto.crossgap,
							t.box.getY() - resultingMinImage.getY() + fto.bleedy + fto.crossgap);
					centers.addElement(new DPoint(tu.getX() + RLine.getDim(t).getX() / 2, tu.getY() + RLine.getDim(t).getY() / 2));

					t2 = l.mark2.copy();
					if (fto.fixedRM) {
						t2 = modifyMark(t2, rm_dim);
					}
					l.mark4 = new VCMark(t2.box, pen);
					tb = new DPoint(t2.box.getX() - resultingMinImage.getX() + fto.bleedx + fto.crossgap,
							t2.box.getY() - resultingMinImage.getY() + fto.bleedy + fto.crossgap);
					centers.addElement(new DPoint(tb.getX() + RLine.getDim(t2).getX() / 2, tb.getY() + RLine.getDim(t2).getY() / 2));
				} else {
					t = l.mark1.copy();
					if (fto.fixedRM) {
						t = modifyMark(t, rm_dim);
					}
					l.mark3 = new VCMark(t.box, pen);

					tl = new DPoint(t.box.getX() - resultingMinImage.getX() + fto.bleedx + fto.crossgap,
							t.box.getY() - resultingMinImage.getY() + fto.bleedy + fto.crossgap);
					centers.addElement(new DPoint(tl.getX() + RLine.getDim(t).getX() / 2, tl.getY() + RLine.getDim(t).getY() / 2));

					t2 = l.mark2.copy();
					if (fto.fixedRM) {
						t2 = modifyMark(t2, rm_dim);
					}
					l.mark4 = new VCMark(t2.box, pen);
					tr = new DPoint(t2.box.getX() - resultingMinImage.getX() + fto.bleedx + fto.crossgap,
							t2.box.getY() - resultingMinImage.getY() + fto.bleedy + fto.crossgap);
					centers.addElement(new DPoint(tr.getX() + RLine.getDim(t2).getX() / 2, tr.getY() + RLine.getDim(t2).getY() / 2));
				}
				lines.setElementAt(l, n);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return lines;
	}

	/**
	 * Creates mark3 and mark4 only on lines that lack them, so marks from an earlier run are kept.
	 * Appends each created mark's center relative to the output origin, in line order and top or
	 * left mark first. A fixed side keeps the detected mark, resized when fixedRM. A free side
	 * moves the mark to the bleed edge of the content box, flush with the outer border of the
	 * bleed.
	 */
	private Vector<RLine> setRmMarks(Vector<RLine> lines, FreeTagObject fto, double bleedx, double bleedy,
			boolean isBack, DPoint rm_dim, DBox resultingMinImage, int pen, Vector<DPoint> centers, DBox size) {
		VCMark t;
		RLine l;
		double bx, by;
		double backby = bleedy;
		double backbx = bleedx;
		DPoint tu, tb, tl, tr;

		boolean hasHorMarks = false;
		boolean hasVertMarks = false;

		/*
		 * Let's check the scenario
		 */
		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);

			try {
				hasVertMarks |= l.vert;
				hasHorMarks |= !l.vert;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		boolean bothDirs = hasVertMarks && hasHorMarks;

		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);
			DPoint dim1 = RLine.getDim(l.mark1);
			DPoint dim2 = RLine.getDim(l.mark2);

			DBox m3, m4;
			// vo is the output origin in source coordinates: content origin plus size offset.
			// Content X 43 with size.X -3 gives 40, so a mark at X 40 starts at offset 0.
			DPoint vo = new DPoint(resultingMinImage.getX() + size.getX(),
					resultingMinImage.getY() + size.getY());

			try {
				if (l.vert) {
					by = (isBack) ? backby : bleedy;

					if (l.mark3 == null) {
						t = l.mark1.copy();
						if (fto.fixedRM) {
							t = modifyMark(t, rm_dim);
							dim1 = RLine.getDim(t);
						}

						// A fixed top keeps the detected position, only resized by modifyMark when
						// fixedRM is set.
						if (fto.fixVertTop) {
							m3 = new DBox(t.box.getX(), t.box.getY(), t.box.getWidth(), t.box.getHeight());
						} else {
							// Top mark on a free side: its top sits at the content top plus bleed
							// and it extends down by its height. Content top 120, bleed 3 and
							// height 4 give 119 to 123.
							m3 = new DBox(t.box.getX(), resultingMinImage.getHeight() + by - dim1.getY(),
									t.box.getWidth(), resultingMinImage.getHeight() + by);
						}
						l.mark3 = new VCMark(m3, pen);

						tu = new DPoint(m3.getX() - vo.getX(), m3.getY() - vo.getY());
						System.out.println("tu=" + tu);
						centers.addElement(new DPoint(tu.getX() + dim1.getX() / 2, tu.getY() + dim1.getY() / 2));
					}
					if (l.mark4 == null) {
						t = l.mark2.copy();
						if (fto.fixedRM) {
							t = modifyMark(t, rm_dim);
							dim2 = RLine.getDim(t);
						}
						if (fto.fixVertBottom) {
							m4 = new DBox(t.box.getX(), t.box.getY(), t.box.getWidth(), t.box.getHeight());
						} else {
							// Bottom mark on a free side: its bottom sits at the content bottom
							// minus bleed and it extends up by its height.
							m4 = new DBox(t.box.getX(), resultingMinImage.getY() - by, t.box.getWidth(),
									resultingMinImage.getY() - by + dim2.getY());
						}

						l.mark4 = new VCMark(m4, pen);
						tb = new DPoint(m4.getX() - vo.getX(), m4.getY() - vo.getY());
						System.out.println("tb=" + tb);
						centers.addElement(new DPoint(tb.getX() + dim2.getX() / 2, tb.getY() + dim2.getY() / 2));
					}
				} else {
					bx = (isBack) ? backbx : bleedx;
					if (l.mark3 == null) {
						t = l.mark1.copy();
						if (fto.fixedRM) {
							t = modifyMark(t, rm_dim);
							dim1 = RLine.getDim(t);
						}
						if (fto.fixHorLeft) {
							m3 = new DBox(t.box.getX(), t.box.getY(), t.box.getWidth(), t.box.getHeight());
						} else {
							// Left mark on a free side: it starts at the content left minus bleed
							// and extends right by its width.
							m3 = new DBox(resultingMinImage.getX() - bx, t.box.getY(),
									resultingMinImage.getX() - bx + dim1.getX(), t.box.getHeight());
						}
						l.mark3 = new VCMark(m3, pen);

						tl = new DPoint(m3.getX() - vo.getX(), m3.getY() - vo.getY());
						System.out.println("tl=" + tl);
						centers.addElement(new DPoint(tl.getX() + dim1.getX() / 2, tl.getY() + dim1.getY() / 2));
					}
					if (l.mark4 == null) {
						t = l.mark2.copy();
						if (fto.fixedRM) {
							t = modifyMark(t, rm_dim);
							dim2 = RLine.getDim(t);
						}
						if (fto.fixHorRight) {
							m4 = new DBox(t.box.getX(), t.box.getY(), t.box.getWidth(), t.box.getHeight());
						} else {
							// Right mark on a free side: it ends at the content right plus bleed.
							m4 = new DBox(resultingMinImage.getWidth() + bx - dim2.getX(), t.box.getY(),
									resultingMinImage.getWidth() + bx, t.box.getHeight());
						}
						l.mark4 = new VCMark(m4, pen);

						tr = new DPoint(m4.getX() - vo.getX(), m4.getY() - vo.getY());
						System.out.println("tr=" + tr);
						centers.addElement(new DPoint(tr.getX() + dim2.getX() / 2, tr.getY() + dim2.getY() / 2));
					}
				}

				lines.setElementAt(l, n);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);

			System.out.println("vert=" + l.vert + " m3: box=" + l.mark3.box + " m4: box=" + l.mark4.box);
		}

		return lines;
	}

	/**
	 * Rebuilds the center list from the final mark3 and mark4 of every line, two per line in line
	 * order. vo includes ex because expansion lowered size by ex and raised the marks by ex, so a
	 * left growth of 1 shifts every center right by 1. Content X 47 with size.X -4 after growth
	 * and ex.X 1 gives vo.X 44, and a mark moved from 44 to 45 gets offset 1.
	 */
	private Vector<DPoint> setMicroDotCenters(Vector<RLine> lines, FreeTagObject fto, DBox resultingMinImage, DBox size,
			DBox ex) {

		Vector<DPoint> centers = new Vector<DPoint>();
		RLine l;

		DPoint tu, tb;
		// A null ex means no expansion and is treated as zero growth.
		if (ex == null) {
			ex = new DBox(0, 0, 0, 0);
		}
		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);
			DPoint dim1 = RLine.getDim(l.mark3);
			DPoint dim2 = RLine.getDim(l.mark4);
			DPoint vo = new DPoint(resultingMinImage.getX() + size.getX() + ex.getX(),
					resultingMinImage.getY() + size.getY() + ex.getY());

			try {

				tu = new DPoint(l.mark3.box.getX() - vo.getX(), l.mark3.box.getY() - vo.getY());
				centers.addElement(new DPoint(tu.getX() + dim1.getX() / 2, tu.getY() + dim1.getY() / 2));
				tb = new DPoint(l.mark4.box.getX() - vo.getX(), l.mark4.box.getY() - vo.getY());
				System.out.println("tb=" + tb);
				centers.addElement(new DPoint(tb.getX() + dim2.getX() / 2, tb.getY() + dim2.getY() / 2));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return centers;
	}

	/**
	 * Returns a copy of the mark with its box resized to newDim around the same center, in corner
	 * form. Odd sizes split so the two halves add up to newDim. Center (50, 30) with newDim (6, 4)
	 * gives (47, 28, 53, 32). Returns null when the copy throws.
	 */
	public VCMark modifyMark(VCMark in, DPoint newDim) {
		DPoint c = RLine.getCenter(in);
		double l = newDim.getX() / 2.0;
		double r = newDim.getX() - l;
		double b = newDim.getY() / 2.0;
		double t = newDim.getY() - b;
		VCMark ret = null;
		try {
			ret = in.copy();
			ret.box = new DBox(c.getX() - l, c.getY() - b, c.getX() + r, c.getY() + t);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	// find the common bounds of all files within a rack
	// (in case of a rack where we have locked some directions)

	public DBox findLockedCenter(String path, String[] files, FreeTagObject fto) {
		// Returns null for null or empty lines and when nothing is locked, meaning no shared box
		// applies.
		if (fto.lines == null) {
			return null;
		} else {
			if (fto.lines.size() < 1) {
				return null;
			}
		}

		if (!fto.lockHor && !fto.lockVert) {
			return null;
		}

		// Starts inverted so the first file with content sets every edge. If no file has content
		// and no mark moves an edge, the inverted values pass through and the returned width and
		// height are negative.
		DBox result = new DBox(1.0e10, 1.0e10, -1.0e10, -1.0e10);
		DBox[] out = findInnerBounds(fto.lines, fto.imageDim);
		DBox outer = out[0];
		for (int n = 0; n < files.length; n++) {
			String file = path + files[n];
			// Each file is scanned only inside the marks; files with no content or inverted bounds
			// are skipped.
			DBox res = doAutoClip(file, new DBox(outer.getX(), outer.getY(), outer.getWidth() - outer.getX(),
					outer.getHeight() - outer.getY()), fto.imageDim, false);
			if (res != null) {
				double w = res.getWidth() - res.getX();
				double h = res.getHeight() - res.getY();

				if (w > 0 && h > 0) {
					if (res.getX() < result.getX()) {
						result.setX(res.getX());
					}
					if (res.getY() < result.getY()) {
						result.setY(res.getY());
					}
					if (res.getWidth() > result.getWidth()) {
						result.setWidth(res.getWidth());
					}
					if (res.getHeight() > result.getHeight()) {
						result.setHeight(res.getHeight());
					}
				}
			}
		}

		// Also consider lines ...
		for (int n = 0; n < fto.lines.size(); n++) {
			RLine l = fto.lines.elementAt(n);
			// Marks generated on an earlier run pull the box toward them. A top mark's bottom
			// raises the top, a bottom mark's top lowers the bottom, a left mark's right edge
			// lowers the left, and a right mark's left edge raises the right. Null marks are
			// skipped.
			if (l.vert) {
				if (l.mark3 != null && l.mark3.box.getY() > result.getHeight()) {
					result.setHeight(l.mark3.box.getY());
				}
				if (l.mark4 != null && l.mark4.box.getHeight() < result.getY()) {
					result.setY(l.mark4.box.getHeight());
				}
			} else {
				if (l.mark3 != null && l.mark3.box.getWidth() < result.getX()) {
					result.setX(l.mark3.box.getWidth());
				}
				if (l.mark4 != null && l.mark4.box.getX() > result.getWidth()) {
					result.setWidth(l.mark4.box.getX());
				}
			}
		}

		// clip it !
		DBox clip = new DBox(result.getX(), result.getY(), result.getWidth() - result.getX(),
				result.getHeight() - result.getY());
		// Returned in origin and size form, the form in which createRMCroppedFile reads its locked
		// box.
		return clip;
	}

	/**
	 * Bag line crop. Finds the content inside the marks, expands it toward the nearest lines,
	 * enforces the minimum size, adds the same bleed on both sides of each axis, cuts, and writes
	 * a BAGSOLUTION tag without mark data. Returns the cut box including bleed, in source corner
	 * form. Returns null when there are no lines, no content, or the cut or header read fails. The
	 * tag object goes to the fto parameter, not this.fto, so only resName reports the outcome.
	 */
	public DBox doClipOnDesign(String file, Vector<RLine> lines, DPoint imageDim, DPoint minSize, double bleedx,
			double bleedy, int pMode) {

		if (lines.size() < 1) {
			return null;
		}
		DBox[] out = findInnerBounds(lines, imageDim);
		DBox outer = out[0];
		DBox res = doAutoClip(file, new DBox(outer.getX(), outer.getY(), outer.getWidth() - outer.getX(),
				outer.getHeight() - outer.getY()), imageDim, false);
		if (res == null) {
			return null;
		}
		boolean expandToLines = true;
		String path = Converter.getPath(file);
		String name = Converter.getFileName(file);
		String base = Converter.getBaseName(name);
		String fType = Converter.getFileType(name);
		String acr = "_acrop";
		if (evo.dProp.aCropExtension != null) {
			acr = evo.dProp.aCropExtension;
		}
		String tmp = base + acr + fType;
		// clip is taken before line expansion; the expansion reaches the output only through size,
		// whose offset turns negative when res grows past clip.
		DBox clip = new DBox(res.getX(), res.getY(), res.getWidth() - res.getX(), res.getHeight() - res.getY());

		if (expandToLines) {
			DBox offs = expandToLines(lines, clip);
			res.setX(res.getX() + offs.getX());
			res.setY(res.getY() + offs.getY());
			res.setWidth(res.getWidth() + offs.getWidth());
			res.setHeight(res.getHeight() + offs.getHeight());
		}

		res = respectMinSize(res, minSize, imageDim);

		// respect bleed settings
		res.setX(res.getX() - bleedx); // bleedx
		res.setWidth(res.getWidth() + bleedx);

		res.setY(res.getY() - bleedy); // bleedy
		res.setHeight(res.getHeight() + bleedy);

		// Offset relative to clip, then output extents. Left edge 43 expanded by -3 and bled by 3
		// reaches 37, so with clip.X 43, size.X is -6.
		DBox size = new DBox(res.getX() - clip.getX(), res.getY() - clip.getY(), res.getWidth() - res.getX(),
				res.getHeight() - res.getY());

		// Now cut
		if (!doCut(clip, size, path, name, tmp)) {
			return null;
		}

		LenHead lh = new LenHead(path, tmp, evo.drives, 1);

		if (lh.getError()) {
			System.out.println("Error reading LenHeadder on file :" + path + tmp);
			return null;
		}
		int mode = FreeTagObject.BAGSOLUTION;
		fto = writeTag(lh, lines, imageDim, bleedx, bleedy, 0, clip, size, mode, pMode, false, null, null, false, null,
				0, null, null, false, 0);
		resName = tmp;
		return res;
	}

	/**
	 * 
	 * Modify the result in order to respect min-size limits that are set.
	 * 
	 * @param result
	 * @param minSize
	 * @return the altered result
	 * 
	 */
	private DBox respectMinSize(DBox result, DPoint minSize, DPoint imageDim) {
		// result is in corner form. An axis shorter than the minimum grows by half the shortfall
		// on both sides and is then clamped. Past 0 it starts at 0 with exactly the minimum size;
		// past the image edge it ends at the edge with exactly the minimum size. Width 20 from 40
		// to 60 with minimum 30 becomes 35 to 65; from 2 to 22 it becomes 0 to 30. result is
		// changed in place and returned.
		double diff;
		double rw = result.getWidth() - result.getX();
		double rh = result.getHeight() - result.getY();

		if (rw < minSize.getX()) {
			diff = minSize.getX() - rw;
			result.setX(result.getX() - diff / 2.0);
			result.setWidth(result.getWidth() + diff / 2.0);
			if (result.getX() < 0) {
				result.setX(0);
				result.setWidth(minSize.getX());
			}
			if (result.getWidth() > imageDim.getX()) {
				result.setWidth(imageDim.getX());
				result.setX(result.getWidth() - minSize.getX());
			}
		}
		if (rh < minSize.getY()) {
			diff = minSize.getY() - rh;
			result.setY(result.getY() - diff / 2.0);
			result.setHeight(result.getHeight() + diff / 2.0);
			if (result.getY() < 0) {
				result.setY(0.0);
				result.setHeight(minSize.getY());
			}
			if (result.getHeight() > imageDim.getY()) {
				result.setHeight(imageDim.getY());
				result.setY(result.getHeight() - minSize.getY());
			}
		}
		return result;
	}

	/**
	 * Check if the is a line next to the result and expand it to it.
	 * 
	 * @param lines - the Register marks as vector of RLines
	 * @param clip  - the initially calculated clip window
	 * @return the offsets to which we had to change in order to not cut a line
	 */
	private DBox expandToLines(Vector<RLine> lines, DBox clip) {
		// For each line, measures the signed distance from clip to its first mark: vertical lines
		// give horizontal distances, horizontal lines vertical ones. Per axis the smallest
		// magnitude wins, and a line inside clip gives 0, so any line already inside stops
		// expansion on that axis. Only one side per axis can grow. Example: clip from 50 to 150
		// and vertical lines centered at 45 and 160, width 4, give -7 and 12; -7 wins and
		// offsets.X becomes -7.
		RLine l;
		DPoint dim1;
		double dtmp;
		double dMax = 1.0e6;
		// smallest horizontal and vertical distances found
		double horMin = dMax;
		double vertMin = dMax;
		DBox offsets = new DBox(0, 0, 0, 0);
		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);
			dim1 = RLine.getDim(l.mark1);
			if (l.vert) {
				dtmp = checkVerticalLine(clip, l, dim1);
				// On equal magnitude the earlier line is kept.
				if (Math.abs(dtmp) < Math.abs(horMin)) {
					horMin = dtmp;
				}
			} else {
				dtmp = checkHorizontalLine(clip, l, dim1);
				if (Math.abs(dtmp) < Math.abs(vertMin)) {
					vertMin = dtmp;
				}
			}
		}
		// dMax survives only when no line of that orientation exists.
		if (horMin != dMax) {
			if (horMin < 0) {
				offsets.setX(horMin);
			} else {
				offsets.setWidth(horMin);
			}
		}
		if (vertMin != dMax) {
			if (vertMin < 0) {
				offsets.setY(vertMin);
			} else {
				offsets.setHeight(vertMin);
			}
		}
		return offsets;
	}

	/**
	 * Maps a source coordinate into the cropped result by subtracting the clip origin and then the
	 * size offset. With clip.X 43 and resSize.X -3, source X 60 maps to 20. fto.clip and
	 * fto.resSize must be set; a null fto gives null.
	 */
	public DPoint translateOrigCoordsToResImageCoords(DPoint p, FreeTagObject fto) {
		DPoint npos;
		if (fto == null) {
			return null;
		}

		npos = new DPoint(p.getX() - fto.resSize.getX() - fto.clip.getX(),
				p.getY() - fto.resSize.getY() - fto.clip.getY());
		return npos;
	}

	/**
	 * Creates a new tag object from the arguments and writes it into the header held by lh;
	 * returns null when the write fails. rm_width, rm_height and innerSize are set only for
	 * non-null arguments; otherwise the values FreeTagObject starts with remain.
	 */
	private FreeTagObject writeTag(LenHead lh, Vector<RLine> lines, DPoint imageDim, double bleedx, double bleedy,
			double crossgap, DBox clip, DBox size, int mode, int pMode, boolean fixed, DPoint rmDim, DBox innerSize,
			boolean protect, DBox patchSize, int mountdev, String parent, Vector<DPoint> centers, boolean doLenMarks,
			double msize) {
		FreeTagObject ft = new FreeTagObject();
		ft.microsize = msize;
		ft.imageDim = imageDim;
		ft.patchSize = patchSize;
		ft.mountDevice = mountdev;
		ft.parent = parent;
		ft.doLenMarks = doLenMarks;
		ft.centers = centers;
		ft.lines = lines;
		ft.bleedx = bleedx;
		ft.bleedy = bleedy;
		ft.penMode = pMode;
		ft.clip = clip;
		ft.resSize = size;
		ft.mode = mode;
		ft.crossgap = crossgap;
		ft.protectImage = protect;
		ft.fixedRM = fixed;
		if (rmDim != null) {
			ft.rm_width = rmDim.getX();
			ft.rm_height = rmDim.getY();
		}
		if (innerSize != null) {
			ft.innerSize = innerSize;
		}
		lh.writeFreeInfo(ft);
		// The tags are saved to the path and file lh was read from, which is the cut result in
		// every caller here.
		if (!lh.writeAllTags(lh.path, lh.file)) {
			System.out.println("FreeHandtool() Not possible to store the tags !" + lh.path + lh.file);
			ft = null;
		}
		return ft;
	}

	/**
	 * Writes the given object unchanged and returns it, or null when the write fails.
	 */
	private FreeTagObject writeDrillTag(LenHead lh, FreeTagObject ft) {

		lh.writeFreeInfo(ft);
		if (!lh.writeAllTags(lh.path, lh.file)) {
			System.out.println("FreeHandtool() Not possible to store the tags !" + lh.path + lh.file);
			ft = null;
		}
		return ft;
	}

	/**
	 * Checks the horizontal difference between a vertical register-line an the
	 * currently chosen clip window
	 * 
	 * @param clip - current clip window
	 * @param l    - current register line object
	 * @param dim1 - inner register mark
	 * @return horizontal corrections to the left or the right side.
	 */
	public double checkVerticalLine(DBox clip, RLine l, DPoint dim1) {
		// The distance includes half the mark width, so the expanded edge clears the whole mark.
		// With clip from 50 to 150 and mark width 4, center 45 gives 45 - 50 - 2 = -7, and center
		// 160 gives 160 - 150 + 2 = 12. A center inside clip, or a null mark1, gives 0.
		double ret = 0;
		if (l.mark1 != null) {
			DPoint center = RLine.getCenter(l.mark1);
			if (center.getX() < clip.getX()) {
				ret = center.getX() - clip.getX() - (dim1.getX() / 2.0);
			} else if (center.getX() > clip.getMaxX()) {
				ret = center.getX() - clip.getMaxX() + (dim1.getX() / 2.0);
			}
		}
		return ret;
	}

	/**
	 * Checks the vertical difference between a horizontal register-line an the
	 * currently chosen clip window
	 * 
	 * @param clip - current clip window
	 * @param l    - current register line object
	 * @param dim1 - inner register mark
	 * @return vertical corrections to the top or the bottom side.
	 */
	public double checkHorizontalLine(DBox clip, RLine l, DPoint dim1) {
		// Same measure on Y: below clip gives a negative value including half the mark height,
		// above gives a positive one, and inside or a null mark1 gives 0.
		double ret = 0;
		if (l.mark1 != null) {
			DPoint center = RLine.getCenter(l.mark1);
			if (center.getY() < clip.getY()) {
				ret = center.getY() - clip.getY() - (dim1.getY() / 2.0);
			} else if (center.getY() > clip.getMaxY()) {
				ret = center.getY() - clip.getMaxY() + (dim1.getY() / 2.0);
			}
		}
		return ret;
	}

	/**
	 * Do the real cut of the image
	 * 
	 * @param clip the clip window inside the image
	 * @param size- the size of the resulting image
	 * @param path- the path to work in
	 * @param name - the filename to be crop out of
	 * @param out- the output Filename
	 * 
	 */
	public boolean doCut(DBox clip, DBox size, String path, String name, String out) {
		// Builds one bitblt call: clip origin and far corner, the source file, the offset and size
		// of the output canvas, then the output path. For size (-3, -3, 113, 86) the parameters
		// include offset=-3.0:-3.0 and size=113.0:86.0. A reply starting with an exclamation mark
		// counts as failure.
		String ima = path + name;
		boolean ret = true;
		String command = "bitblt ";
		String param = "clip=" + clip.getX() + ":" + clip.getY() + ":" + clip.getMaxX() + ":" + clip.getMaxY();
		param = param + " " + ima + " == ";
		param = param + "offset=" + size.getX() + ":" + size.getY();
		param = param + " size=" + size.getWidth() + ":" + size.getHeight();
		param = param + " " + path + out;
		System.out.println("Now try this:" + command + param);
		NilsC nc = new NilsC(null);
		String rt = nc.cscj(command, param);
		System.out.println(" rt=" + rt);
		if (rt.startsWith("!")) {
			ret = false;
			System.out.println("Error creating result-file:" + path + out);

		}
		return ret;
	}

	/**
	 * Expand the image to fit exactly into the box
	 * 
	 * @param exp  - the expansions left, right, top or bottom
	 * @param size - size of the source image (input)
	 * 
	 * @param path - path to work in
	 * @param name - base filename
	 * @param out- the output filename
	 * 
	 */
	public boolean expand(DBox exp, DPoint size, String path, String name, String out) {
		// Places the whole source at minus the left and bottom growth on a canvas enlarged by all
		// four growths. Size 200 by 100 with ex (1, 0, 0, 2) gives offset=-1.0:-0.0 and
		// size=201.0:102.0; Java prints the negated zero as -0.0.
		String ima = path + name;
		boolean ret = true;
		String command = "bitblt ";

		String param = ima + " == ";
		param = param + "offset=" + (-exp.getX()) + ":" + (-exp.getY());
		param = param + " size=" + (size.getX() + exp.getX() + exp.getWidth()) + ":"
				+ (size.getY() + exp.getY() + exp.getHeight());
		param = param + " " + path + out;
		System.out.println("Now try this:" + command + param);
		NilsC nc = new NilsC(null);
		String rt = nc.cscj(command, param);
		System.out.println(" rt=" + rt);
		if (rt.startsWith("!")) {
			ret = false;
			System.out.println("Error creating result-file:" + path + out);

		}
		return ret;
	}

	/**
	 * Asks croplen for the content bounds of the file inside window, where window is given as
	 * origin and size. The window is sent as margins from the image edges in the order left,
	 * bottom, right, top. The reply's four values are margins in the same order and are converted
	 * back to a corner-form box. On a 300 by 200 image, a reply of 30:20:40:25 gives (30, 20, 260,
	 * 175). Returns null on an error reply, when the frame marker or four values are missing, or
	 * when the bounds are inverted.
	 */
	public DBox doAutoClip(String file, DBox window, DPoint imageDim, boolean rot) {
		DBox ret = null;
		String command = "croplen -m";
		double l = window.getX();
		double b = window.getY();
		double r = imageDim.getX() - window.getMaxX();
		double t = imageDim.getY() - window.getMaxY();
		DBox frames = new DBox(l, b, r, t);

		// With rot, the margins are sent rotated one step and the reply is mapped back, so callers
		// pass and receive unrotated coordinates.
		if (rot) {
			frames = new DBox(t, l, b, r);
		}

		command = command + " -N" + " -F " + frames.getX() + ":" + frames.getY() + ":" + frames.getWidth() + ":"
				+ frames.getHeight();

		String param = "-i\"" + file + "\"";
		System.out.println("ACROP: Command =" + command + " params=" + param);
		String rt = null;
		rt = new NilsC(null).cscj(command, param);
		System.out.println(" rt=" + rt);
		if (!rt.startsWith("!")) {
			int n = rt.indexOf(GetSystemPath.frameString);
			if (n >= 0) {
				rt = MainMethods.getCropLine(rt);
				String[] vals = Utils.getSeparatedValuesS(rt, ':');
				if (vals.length == 4) {
					double xa, ya, xe, ye;
					// Unparseable values read as 0.0, meaning no margin on that side.
					l = Converter.getDouble(vals[0], 0.0);
					b = Converter.getDouble(vals[1], 0.0);
					r = Converter.getDouble(vals[2], 0.0);
					t = Converter.getDouble(vals[3], 0.0);

					if (!rot) {
						xa = l;
						ya = b;
						// calculate bounds ...
						xe = imageDim.getX() - r;
						ye = imageDim.getY() - t;
					} else {
						xa = b;
						ya = r;
						xe = imageDim.getX() - t;
						ye = imageDim.getY() - l;
					}
					if (xa > xe || ya > ye) {
						ret = null; // Abort if the found bounds are inverted
					} else {
						ret = new DBox(xa, ya, xe, ye);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Builds one bitblt call that fills a color 0 rectangle over mark1 and mark2 of every line and
	 * writes the result to tmp on background 0. Every line must have both marks. Returns false for
	 * null or empty lines or an error reply.
	 */
	public boolean deleteRegisterMarks(Vector<RLine> lines, String path, String file, String tmp, double resolution) {

		if (lines == null) {
			return false;
		}
		if (lines.size() <= 0) {
			return false;
		}
		RLine l = lines.firstElement();

		String cmd = path + file + " ";
		double xpos, ypos, w, h;
		int color = 0; // delete
		// Each filled rectangle extends twice resolution beyond the mark on every side. A mark
		// spanning 10 to 16 by 20 to 26 with resolution 0.1 is filled from 9.8, 19.8 over 6.4 by
		// 6.4.
		double res = 2 * resolution; // margin of 2 pixels around each register mark

		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);

			xpos = l.mark1.box.getX() - res;
			ypos = l.mark1.box.getY() - res;

			w = (l.mark1.box.getWidth() - l.mark1.box.getX()) + 2 * res;
			h = (l.mark1.box.getHeight() - l.mark1.box.getY()) + 2 * res;

			cmd = cmd + "rop=fill fg=" + color + " pos=" + xpos + ":" + ypos + " " + w + ":" + h + " ";

			xpos = l.mark2.box.getX() - res;
			ypos = l.mark2.box.getY() - res;

			w = (l.mark2.box.getWidth() - l.mark2.box.getX()) + 2 * res;
			h = (l.mark2.box.getHeight() - l.mark2.box.getY()) + 2 * res;

			cmd = cmd + "rop=fill fg=" + color + " pos=" + xpos + ":" + ypos + " " + w + ":" + h + " ";
		}

		cmd = cmd + " == bg=" + color + " " + path + tmp;

		String command = "bitblt ";
		System.out.println(command + cmd);

		String rt = new NilsC(null).cscj(command, cmd);
		return !rt.startsWith("!");
	}

	/**
	 * Returns [0] the area between the register marks (left, bottom, right, top)
	 * and [1] the largest register mark extent per side.
	 */
	public DBox[] findInnerBounds(Vector<RLine> lines, DPoint imageDim) {
		// For vertical lines mark1 is the top mark and mark2 the bottom one; for horizontal lines
		// mark1 is the left and mark2 the right. Each inner edge is the innermost edge of that
		// side's marks: the lowest bottom of the top marks, the highest top of the bottom marks,
		// the largest right of the left marks and the smallest left of the right marks. Vertical
		// marks at 180 to 190 and 10 to 20 give inner 20 to 180 and extents of 10 at top and
		// bottom. Null or empty lines give null.
		RLine l;
		DBox[] ret = null;
		if (lines == null) {
			return ret;
		}
		if (lines.size() <= 0) {
			return ret;
		}
		l = lines.firstElement();

		ret = new DBox[2];
		int vert = 0;
		int hor = 0;
		// ydim holds (bottom, top) and xdim holds (left, right), starting at the image edges from
		// which the search moves inward.
		DPoint ydim = new DPoint(0, imageDim.getY());
		DPoint xdim = new DPoint(0, imageDim.getX());
		ret[1] = new DBox(0, 0, 0, 0);
		double tmp;

		for (int n = 0; n < lines.size(); n++) {
			l = lines.elementAt(n);
			if (l.vert) {
				vert++;
				if (l.mark1 != null) {
					tmp = (l.mark1.box.getHeight() - l.mark1.box.getY());
					if (ret[1].getHeight() < tmp) {
						ret[1].setHeight(tmp);
					}
					if (l.mark1.box.getY() < ydim.getY()) {
						ydim.setY(l.mark1.box.getY());
					}
				}
				if (l.mark2 != null) {
					tmp = (l.mark2.box.getHeight() - l.mark2.box.getY());
					if (ret[1].getY() < tmp) {
						ret[1].setY(tmp);
					}
					if (l.mark2.box.getHeight() > ydim.getX()) {
						ydim.setX(l.mark2.box.getHeight());
					}
				}

			} else {
				hor++;
				if (l.mark1 != null) {
					tmp = (l.mark1.box.getWidth() - l.mark1.box.getX());
					if (ret[1].getX() < tmp) {
						ret[1].setX(tmp);
					}

					if (l.mark1.box.getWidth() > xdim.getX()) {
						xdim.setX(l.mark1.box.getWidth());
					}
				}
				if (l.mark2 != null) {
					tmp = (l.mark2.box.getWidth() - l.mark2.box.getX());
					if (ret[1].getWidth() < tmp) {
						ret[1].setWidth(tmp);
					}
					if (l.mark2.box.getX() < xdim.getY()) {
						xdim.setY(l.mark2.box.getX());
					}
				}
			}
		}

		// Corner form: left, bottom, right, top.
		ret[0] = new DBox(xdim.getX(), ydim.getX(), xdim.getY(), ydim.getY());

		// An axis without lines of the matching orientation spans the whole image.
		if (vert == 0 && hor == 0) {
			ret[0] = new DBox(0, 0, imageDim.getX(), imageDim.getY());
		} else if (vert == 0) {
			ret[0].setY(0.0);
			ret[0].setHeight(imageDim.getY());
		} else if (hor == 0) {
			ret[0].setX(0);
			ret[0].setWidth(imageDim.getX());
		}

		return ret;
	}

	// Vector of lines and dragbox
	public Vector[] getShortBagLines(Par p, DPoint origin, DPoint zero, int pen, int knifeType) {
		// Draws, for each register line, two stubs of bagShortDrawSize at both ends of the image
		// span through the line's position. The first line of each orientation also gets a
		// diagonal marker. Returns [0] the lines cvp.keep retains and [1] one reserved box per
		// register line. It differs from getBagLines by drawing stubs instead of full-length lines
		// and by subtracting the final frame once per axis from the bounds.
		DPoint npos;

		DPoint pdim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());
		// Either mirror flag counts as mirrored: the bound shrinks by both knife bearers, and
		// positions get no bearer shift.
		boolean mirr = evo.def.kong_mirrorX || evo.def.kong_mirrorY;
		DPoint kbFrame = new DPoint(p.gi.getKBLR(), p.gi.getKBTB());
		boolean kong_active = evo.def.getKongActive();
		DPoint dim;
		DBox bound;
		Box2DD bc = p.gi.getOuterBounds(knifeType, kong_active, true);
		bound = new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());

		dim = new DPoint(bound.getWidth(), bound.getHeight());

		if (mirr) {
			dim.setX(dim.getX() - 2 * kbFrame.getX());
			dim.setY(dim.getY() - 2 * kbFrame.getY());
		}

		// Plot bounds start at origin minus zero, with the outer bound size less the final frame.
		DBox bounds = new DBox(origin.getX() - zero.getX(), origin.getY() - zero.getY(),
				dim.getX() - p.gi.getFinalFrame(), dim.getY() - p.gi.getFinalFrame());

		Vector<DBox> clips = new Vector<DBox>();
		clips.addElement(bounds);
		ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement / 2.0);
		Vector<DBox> reserved = new Vector<DBox>();
		Vector<VLine> tmp = new Vector<VLine>();

		for (int n = 0; n < p.fto.lines.size(); n++) {
			Vector<VLine> ln = new Vector<VLine>();
			RLine l = p.fto.lines.elementAt(n);
			boolean first = isFirstOfItsKind(l, p.fto.lines);
			System.out.println("ShortBagsolution n=" + n + " vert=" + l.vert + " first=" + first + " mark=" + l.mark1);

			DPoint center = RLine.getCenter(l.mark1);

			double w = bagFirstDrawSize; // size of bags
			double h = bagFirstDrawSize;
			double hi = pdim.getY();
			double wi = pdim.getX();
			// Only the coordinate across the line survives: a vertical line keeps its X and starts
			// at Y 0, a horizontal line keeps its Y and starts at X 0.
			npos = translateOrigCoordsToResImageCoords(center, p.fto);

			// Adjust to the side where the line is placed because of
			// cropping.
			if (l.vert) {
				npos = new DPoint(npos.getX(), 0);
			} else {
				npos = new DPoint(0, npos.getY());
			}

			// consider rotation in the image & wideness
			if (p.gi.getRotation()) {
				// With rotation, a vertical line's point (x, y) maps to (y, height - x) and a
				// horizontal line's point swaps to (y, x); the span switches axis with it.
				if (l.vert) {
					npos = new DPoint(npos.getY(), pdim.getY() - npos.getX());
					hi = 0;
				} else {
					npos = new DPoint(npos.getY(), npos.getX());
					wi = 0;
				}
			} else {
				if (l.vert) {
					wi = 0;
				} else {
					hi = 0;
				}
			}

			// shift the position by the knife bearers when not mirrored
			if (!mirr) {
				// Shifts by the knife bearers so unmirrored plots start inside them.
				npos.setX(npos.getX() + kbFrame.getX());
				npos.setY(npos.getY() + kbFrame.getY());
			}
			System.out.println("Bagsolution n=" + n + " origin=" + origin + " zero=" + zero + " npos=" + npos
					+ " wi,hi=" + wi + ", " + hi);

			double ds = bagShortDrawSize;
			// wi 0 means the span runs along Y. The stubs then run from ds down to 0 and from hi -
			// ds up to hi: with height 100 and ds 20 they cover 0 to 20 and 80 to 100.
			if (wi == 0) {
				// Vertical lines (hor bags will be drawn...)
				ln = addVLineObject(ln, p, origin, zero, new DPoint(npos.getX(), npos.getY() + ds),
						new DPoint(0, -ds), pen);

				ln = addVLineObject(ln, p, origin, zero, new DPoint(npos.getX(), npos.getY() + hi - ds),
						new DPoint(0, ds), pen);
			} else {
				// Horizontal (ver bags will be drawn..)
				ln = addVLineObject(ln, p, origin, zero, new DPoint(npos.getX() + ds, npos.getY()),
						new DPoint(-ds, 0), pen);

				ln = addVLineObject(ln, p, origin, zero, new DPoint(npos.getX() + wi - ds, npos.getY()),
						new DPoint(ds, 0), pen);
			}

			// Now, if this is the first of its kind, we have to draw LenMarks.
			// in addition to the first dot...

			if (first) {
				// Same mapping as addVLineObject, applied to the marker endpoints.
				double px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
				double py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

				// add the marker for the first line
				VLine li = null;

				if (l.vert) // Vertical Line..the bag will be horizontal
				{

					if (!p.gi.getRotation()) {
						// The marker is a diagonal of half bagFirstDrawSize at the line's far end.
						// With size 10 it runs from (px - 5, py + hi - 5) to (px, py + hi).
						li = new VLine(new DPoint(px - w / 2, py + hi - h / 2), new DPoint(px, py + hi), pen, 0, 6, -1);
					} else {
						li = new VLine(new DPoint(px + wi - w / 2, py + w / 2), new DPoint(px + wi, py), pen, 0, 6, -1);
					}
				} else // Horizontal line..bag will be vertical
				{
					if (!p.gi.getRotation()) {
						li = new VLine(new DPoint(px, py + h / 2), new DPoint(px + w / 2, py), pen, 0, 6, -1);
					} else {
						li = new VLine(new DPoint(px, py + hi - w / 2), new DPoint(px + w / 2, py + hi), pen, 0, 6, -1);
					}
				}

				ln.addElement(li);
			}

			// Check the bounds, a single line gets a fixed reserved width
			tmp.addAll(ln);

			DBox b1 = VirtualPlotDevice.findBoundsFromVector(ln);
			// ln always holds two or three entries here, so the frame margin branch is the one
			// that applies.
			if (ln.size() == 1) {
				if (b1.getWidth() == 0) {
					b1.setX(b1.getX() - (w / 4.0));
					b1.setWidth(w / 2.0);
				} else {
					b1.setY(b1.getY() - (h / 4.0));
					b1.setHeight(h / 2.0);
				}
			} else {
				b1.setX(b1.getX() - frame / 2.0);
				b1.setWidth(b1.getWidth() + frame);
				b1.setY(b1.getY() - frame / 2.0);
				b1.setHeight(b1.getHeight() + frame);
			}
			reserved.addElement(b1);
		}

		Vector<VLine> result = new Vector<VLine>();
		// Only lines returned by cvp.keep reach the result; cvp is built from the bounds and half
		// of dProp.xlIncrement. Reserved boxes are not filtered.
		result.addAll(cvp.keep(tmp));
		Vector[] ret = new Vector[2];
		ret[0] = result;
		ret[1] = reserved;
		return ret;
	}

	/**
	 * Margin for reserved boxes around groups of lines; each side grows by half of it.
	 */
	double frame = 2.0;

	// Vector of lines and dragbox
	public Vector[] getBagLines(Par p, DPoint origin, DPoint zero, int pen, int knifeType) {
		// Same placement as getShortBagLines, but draws one full-length line across the image per
		// register line. The bounds subtract the final frame twice per axis.
		DPoint npos;

		boolean mirr = evo.def.kong_mirrorX || evo.def.kong_mirrorY;

		DPoint pdim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());
		DPoint kbFrame = new DPoint(p.gi.getKBLR(), p.gi.getKBTB());
		boolean kong_active = evo.def.getKongActive();
		DPoint dim;

		DBox bound;
		Box2DD bc = p.gi.getOuterBounds(knifeType, kong_active, true);

		bound = new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());

		dim = new DPoint(bound.getWidth(), bound.getHeight());

		if (mirr) {
			dim.setX(dim.getX() - 2 * kbFrame.getX());
			dim.setY(dim.getY() - 2 * kbFrame.getY());
		}

		DBox bounds = new DBox(origin.getX() - zero.getX(), origin.getY() - zero.getY(),
				dim.getX() - 2 * p.gi.getFinalFrame(), dim.getY() - 2 * p.gi.getFinalFrame());

		Vector<DBox> clips = new Vector<DBox>();
		clips.addElement(bounds);
		ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement / 2.0);

		Vector[] res = new Vector[2];
		Vector<VLine> tmp = new Vector<VLine>();
		Vector<DBox> reserved = new Vector<DBox>();

		for (int n = 0; n < p.fto.lines.size(); n++) {
			Vector<VLine> ln = new Vector<VLine>();
			RLine l = p.fto.lines.elementAt(n);
			boolean first = isFirstOfItsKind(l, p.fto.lines);
			System.out.println("Bagsolution n=" + n + " vert=" + l.vert + " first=" + first + " mark=" + l.mark1);

			DPoint center = RLine.getCenter(l.mark1);

			double w = bagFirstDrawSize; // size of bags
			double h = bagFirstDrawSize;
			double hi = pdim.getY();
			double wi = pdim.getX();

			npos = translateOrigCoordsToResImageCoords(center, p.fto);

			if (l.vert) {
				npos = new DPoint(npos.getX(), 0);
			} else {
				npos = new DPoint(0, npos.getY());
			}

			if (p.gi.getRotation()) {
				if (l.vert) {
					npos = new DPoint(npos.getY(), pdim.getY() - npos.getX());
					hi = 0;
				} else {
					npos = new DPoint(npos.getY(), npos.getX());
					wi = 0;
				}
			} else {
				if (l.vert) {
					wi = 0;
				} else {
					hi = 0;
				}
			}

			System.out.println("Bagsolution n=" + n + " origin=" + origin + " zero=" + zero + " npos=" + npos
					+ " wi,hi=" + wi + ", " + hi);

			// The bearer shift comes before the line is built, so the line and the marker share
			// it.
			if (!mirr) {
				npos.setX(npos.getX() + kbFrame.getX());
				npos.setY(npos.getY() + kbFrame.getY());
			}

			// Only one line
			ln = addVLineObject(ln, p, origin, zero, npos, new DPoint(wi, hi), pen);
			// Now, if this is the first of its kind, we have to draw LenMarks.
			// in addition to the first dot...

			if (first) {
				double px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
				double py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

				// add the marker for the first line
				VLine li = null;

				if (l.vert) // Vertical Line..the bag wil be horizontal
				{

					if (!p.gi.getRotation()) {
						li = new VLine(new DPoint(px - w / 2, py + hi - h / 2), new DPoint(px, py + hi), pen, 0, 6, -1);
					} else {
						li = new VLine(new DPoint(px + wi - w / 2, py + w / 2), new DPoint(px + wi, py), pen, 0, 6, -1);
					}
				} else // Horizontal line..bag will be vertical
				{
					if (!p.gi.getRotation()) {
						li = new VLine(new DPoint(px, py + h / 2), new DPoint(px + w / 2, py), pen, 0, 6, -1);
					} else {
						li = new VLine(new DPoint(px, py + hi - w / 2), new DPoint(px + w / 2, py + hi), pen, 0, 6, -1);
					}
				}

				ln.addElement(li);
			}

			// Check the bounds, a single line gets a fixed reserved width
			tmp.addAll(ln);
			System.out.println("Bagsolution one line done ln=" + ln);

			DBox b1 = VirtualPlotDevice.findBoundsFromVector(ln);
			// A lone line gets a fixed width across itself. A zero width means it runs along Y;
			// the box then starts a quarter of bagFirstDrawSize to its left and spans half of it.
			// Otherwise the same is done on Y. The first line also carries its marker and gets the
			// frame margin instead.
			if (ln.size() == 1) {
				if (b1.getWidth() == 0) {
					b1.setX(b1.getX() - (w / 4.0));
					b1.setWidth(w / 2.0);
				} else {
					b1.setY(b1.getY() - (h / 4.0));
					b1.setHeight(h / 2.0);
				}
			} else {
				b1.setX(b1.getX() - frame / 2.0);
				b1.setWidth(b1.getWidth() + frame);
				b1.setY(b1.getY() - frame / 2.0);
				b1.setHeight(b1.getHeight() + frame);
			}
			reserved.addElement(b1);
		}

		// Now check if some lines can be deleted
		Vector result = new Vector();
		result.addAll(cvp.keep(tmp));
		res[0] = result;
		res[1] = reserved;
		return res;
	}

	/**
	 * Converts a result-image position to plot coordinates: adds origin and the frame offsets
	 * getFrame(3) on X and getFrame(2) on Y, subtracts zero, then appends a VLine from there by
	 * dim.
	 */
	private Vector addVLineObject(Vector v, Par p, DPoint origin, DPoint zero, DPoint npos, DPoint dim, int pen) {
		double px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		double py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();
		VLine l = new VLine(new DPoint(px, py), new DPoint(px + dim.getX(), py + dim.getY()), pen, 0, 6, -1);

		v.addElement(l);

		return v;
	}

	/**
	 * Chooses the plot-object shape for one mark. Number 3 gives the full cross with the optional
	 * first-line diagonal. Any other number gives get7VBCross for vertical lines or get7HRCross
	 * for horizontal ones, without the diagonal.
	 */
	public Vector get7RegMark(Vector v, VCMark m, int no, FreeHandTools fht, boolean vert, Par p, DPoint origin,
			double inc, Dimension bnds, DPoint zero, boolean first) {
		System.out.println("m=" + m + " no=" + no + " first=" + first);
		if (vert) {
			if (no == 3) {
				v = get7Cross(v, fht, m, vert, p, origin, inc, bnds, zero, first);
			} else {
				v = get7VBCross(v, fht, m, p, origin, inc, bnds, zero, false);
			}
		} else {
			if (no == 3) {
				v = get7Cross(v, fht, m, vert, p, origin, inc, bnds, zero, first);
			} else {
				v = get7HRCross(v, fht, m, p, origin, inc, bnds, zero, false);
			}
		}

		return v;
	}

	/**
	 * Produces a horizontal and a vertical plot stroke across the mark box, in whole steps of inc,
	 * placed through translateOrigCoordsToResImageCoords, rotation and the frame offsets. With
	 * first set, a diagonal spanning half the box is added, its start and sign chosen per
	 * orientation and rotation. Every object passes through addDPO.
	 */
	private Vector get7Cross(Vector vc, FreeHandTools fht, VCMark v, boolean vert, Par p, DPoint origin, double inc,
			Dimension bnds, DPoint zero, boolean first) {
		double px, py, w, h;
		int hi, wi;
		Point pos;

		w = (v.box.getWidth() - v.box.getX());
		h = (v.box.getHeight() - v.box.getY());

		PlotObject dpo;
		Point st;
		DPoint npos;
		Converter.doBreak();
		DPoint s = new DPoint(v.box.getX(), v.box.getY());
		npos = fht.translateOrigCoordsToResImageCoords(s, p.fto);
		DPoint pdim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());

		// Rotation maps (x, y) to (y, height - x - w), subtracting the mark width as well.
		if (p.gi.getRotation()) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX() - w);
		}

		px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

		st = new Point(getIncs(px, inc), getIncs(py, inc));

		// horizontal line, respect innerSize
		double newW = w;
		if (p.fto.innerSize != null && !vert) {

			// For horizontal lines, diff is the room between this position and innerSize's left
			// coordinate; the stroke is cut to it when that is shorter.
			double diff = p.fto.innerSize.getX() - npos.getX();
			if (diff < newW) {
				newW = diff;
			}
		}

		// Both extents become step counts through getIncs.
		hi = getIncs(h, inc);
		wi = getIncs(newW, inc);

		pos = new Point(st.x, st.y + hi / 2);

		dpo = new PlotObject(-30, pos, wi, 0, 15);
		vc = addDPO(dpo, vc, bnds);

		// vertical line ...
		wi = getIncs(w, inc);

		// vertical line, respect innerSize...
		double newY = npos.getY();
		// For vertical lines whose start lies below innerSize's top, the vertical stroke starts at
		// that top and is shortened by the same amount.
		if (p.fto.innerSize != null && vert) {
			if (newY < p.fto.innerSize.getHeight()) {
				newY = p.fto.innerSize.getHeight();
				double nh = h - (p.fto.innerSize.getHeight() - npos.getY());
				hi = getIncs(nh, inc);
				py = origin.getY() + p.gi.getFrame(2) + newY - zero.getY();
				st = new Point(getIncs(px, inc), getIncs(py, inc));
			}
		}

		pos = new Point(st.x + wi / 2, st.y);

		dpo = new PlotObject(-30, pos, 0, hi, 15);
		vc = addDPO(dpo, vc, bnds);

		if (first) {
			if (vert) {

				if (!p.gi.getRotation()) {

					pos = new Point(st.x, st.y + hi / 2);

					dpo = new PlotObject(-30, pos, wi / 2, hi / 2, 15);
				} else {

					pos = new Point(st.x + wi / 2, st.y + hi);

					dpo = new PlotObject(-30, pos, wi / 2, -hi / 2, 15);

				}
				vc = addDPO(dpo, vc, bnds);
			} else {

				if (!p.gi.getRotation()) {
					pos = new Point(st.x, st.y + hi);

					dpo = new PlotObject(-30, pos, wi / 2, -hi / 2, 15);
				} else {

					pos = new Point(st.x + wi / 2, st.y + hi / 2);

					dpo = new PlotObject(-30, pos, wi / 2, hi / 2, 15);
				}
				vc = addDPO(dpo, vc, bnds);
			}
		}

		return vc;
	}

	/**
	 * Draws two strokes for a vertical line's non-top mark: one of the box width along its top
	 * edge, and one of the box height from the middle of its bottom edge. Rotation swaps each
	 * stroke's axis.
	 */
	private Vector get7VBCross(Vector vc, FreeHandTools fht, VCMark v, Par p, DPoint origin, double inc, Dimension bnds,
			DPoint zero, boolean first) {
		Point st;
		DPoint npos;
		double px, py, w, h;
		DPoint s;
		int hi, wi;
		int rw, rh;
		PlotObject dpo;

		w = (v.box.getWidth() - v.box.getX());
		h = (v.box.getHeight() - v.box.getY());
		hi = getIncs(h, inc);
		wi = getIncs(w, inc);

		rw = wi;
		rh = hi;

		DPoint pdim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());

		s = new DPoint(v.box.getX(), v.box.getHeight());
		npos = fht.translateOrigCoordsToResImageCoords(s, p.fto);

		if (p.gi.getRotation()) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX() - w);

			rw = 0;
			rh = wi;
		} else {
			rh = 0;
			rw = wi;
		}

		px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

		st = new Point(getIncs(px, inc), getIncs(py, inc));
		dpo = new PlotObject(-30, st, rw, rh, 15);
		vc = addDPO(dpo, vc, bnds);

		s = new DPoint(v.box.getX() + w / 2, v.box.getY());
		npos = fht.translateOrigCoordsToResImageCoords(s, p.fto);

		if (p.gi.getRotation()) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX());

			rw = hi;
			rh = 0;
		} else {
			rh = hi;
			rw = 0;
		}

		px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

		st = new Point(getIncs(px, inc), getIncs(py, inc));
		dpo = new PlotObject(-30, st, rw, rh, 15);
		vc = addDPO(dpo, vc, bnds);

		return vc;
	}

	/**
	 * Draws two strokes for a horizontal line's non-left mark: one of the box width through the
	 * middle of its height, and one of the box height along its left edge from the bottom.
	 * Rotation swaps each stroke's axis.
	 */
	private Vector get7HRCross(Vector vc, FreeHandTools fht, VCMark v, Par p, DPoint origin, double inc, Dimension bnds,
			DPoint zero, boolean first) {
		Point st;
		DPoint npos;
		double px, py, w, h;
		DPoint s;
		int hi, wi;
		int rw, rh;
		PlotObject dpo;

		w = (v.box.getWidth() - v.box.getX());
		h = (v.box.getHeight() - v.box.getY());
		hi = getIncs(h, inc);
		wi = getIncs(w, inc);

		rw = wi;
		rh = hi;

		DPoint pdim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());

		s = new DPoint(v.box.getX(), v.box.getY() + h / 2);
		npos = fht.translateOrigCoordsToResImageCoords(s, p.fto);

		if (p.gi.getRotation()) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX() - w);

			rw = 0;
			rh = wi;
		} else {
			rh = 0;
			rw = wi;
		}

		px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

		st = new Point(getIncs(px, inc), getIncs(py, inc));
		dpo = new PlotObject(-30, st, rw, rh, 15);
		vc = addDPO(dpo, vc, bnds);

		s = new DPoint(v.box.getX(), v.box.getY());
		npos = fht.translateOrigCoordsToResImageCoords(s, p.fto);

		if (p.gi.getRotation()) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX());

			rw = hi;
			rh = 0;
		} else {
			rh = hi;
			rw = 0;
		}

		px = origin.getX() + p.gi.getFrame(3) + npos.getX() - zero.getX();
		py = origin.getY() + p.gi.getFrame(2) + npos.getY() - zero.getY();

		st = new Point(getIncs(px, inc), getIncs(py, inc));
		dpo = new PlotObject(-30, st, rw, rh, 15);
		vc = addDPO(dpo, vc, bnds);

		return vc;
	}

	/**
	 * Applies the mirror and rotate defaults to the plot object in place, in the order X mirror, Y
	 * mirror, rotate, then appends it.
	 */
	private Vector addDPO(PlotObject dpo, Vector v, Dimension bnds) {
		if (evo.def.kong_mirrorX) {
			dpo.mirrorX(bnds);
		}
		if (evo.def.kong_mirrorY) {
			dpo.mirrorY(bnds);
		}
		if (evo.def.kong_rotate) {
			dpo.rotate90(bnds);
		}
		v.addElement(dpo);
		return v;
	}

	public Vector<VLine> getRegMark(VCMark m, int no, boolean vert, Par p, DPoint origin, DPoint zero, boolean first,
			int pen) {
		System.out.println("m=" + m + " no=" + no + " first=" + first);
		// Mark number 3 is drawn as the top or left variant of the cross, any other number as the
		// bottom or right one.
		return getCross(m, vert, p, origin, zero, first, (no == 3) ? true : false, pen);
	}

	public Vector<VLine> getCross(VCMark v, boolean vert, Par p, DPoint origin, DPoint zero, boolean first,
			boolean top, int pen) {

		double nx, ny;
		double sx, sy, ex, ey;
		boolean rot = p.gi.getRotation(); // rotate 90°

		Vector<VLine> vc = new Vector<VLine>();
		VLine l;
		Vector<VLine> t;

		// generateCross returns lines in result-image coordinates.
		t = generateCross(v, vert, new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight()), p.fto, first, top, pen, rot);

		for (int n = 0; n < t.size(); n++) {
			l = t.elementAt(n);
			// Each endpoint is moved by origin, the frame offsets and the knife bearers, minus
			// zero. The bearers are always added here, while the bag line methods skip them when
			// mirrored.
			nx = p.gi.getKBLR(); // use bearer...
			ny = p.gi.getKBTB();

			sx = origin.getX() + p.gi.getFrame(3) + nx + l.start.getX() - zero.getX();
			sy = origin.getY() + p.gi.getFrame(2) + ny + l.start.getY() - zero.getY();
			ex = origin.getX() + p.gi.getFrame(3) + nx + l.end.getX() - zero.getX();
			ey = origin.getY() + p.gi.getFrame(2) + ny + l.end.getY() - zero.getY();

			vc.addElement(new VLine(new DPoint(sx, sy), new DPoint(ex, ey), pen, 0, 6, -1));
		}

		return vc;
	}

	/**
	 * Builds a two-stroke cross at the mark's center in result-image coordinates. One stroke spans
	 * the full mark. The other is cut back at its inner end by the 0.5 margin and by the content
	 * box, which is innerSize unless mirrored. With protectImage it is also cut back at its outer
	 * end to stay 0.5 inside the image border. With doRotate, positions map (x, y) to (y, height -
	 * x), and the content box and stroke lengths swap axes to match.
	 */
	public Vector<VLine> generateCross(VCMark v, boolean vert, DPoint imageDimension, FreeTagObject fto,
			boolean first, boolean top, int pen, boolean doRotate) {

		Vector<VLine> vc = new Vector<VLine>();
		double px, py, w, h, xl, yl;
		VLine lv, lh;
		double cgap = 0;
		boolean prot = fto.protectImage;
		boolean mirr = (evo.def.kong_mirrorX || evo.def.kong_mirrorY);

		first = top ? first : false;

		w = (v.box.getWidth() - v.box.getX());
		h = (v.box.getHeight() - v.box.getY());
		if (fto.protectImage) {
			cgap = 0;
		}
		DPoint center = RLine.getCenter(v);

		DPoint pdim = new DPoint(imageDimension.getX(), imageDimension.getY());

		// The default content box is a single point at the image center, so the trims only affect
		// strokes reaching past the center.
		DBox inner = new DBox(pdim.getX() / 2, pdim.getY() / 2, pdim.getX() / 2, pdim.getY() / 2);
		boolean useInnerSize = false;
		if (fto.innerSize != null && (!mirr)) {
			inner = fto.innerSize; // do this not in mirrored mode
			useInnerSize = true;
		}

		// Without clip and resSize in the tag, the center stays in source coordinates.
		DPoint npos = center;
		if (fto.clip != null && fto.resSize != null) {
			npos = translateOrigCoordsToResImageCoords(center, fto);
		}

		// rotate to be arranged back
		boolean rotate = doRotate;

		// The content box is converted to origin and size, rotated, and converted back to corner
		// form.
		if (rotate) {
			npos = new DPoint(npos.getY(), pdim.getY() - npos.getX());
			DBox i = new DBox(inner.getX(), inner.getY(), inner.getWidth() - inner.getX(),
					inner.getHeight() - inner.getY());
			DBox rot = new DBox(i.getY(), pdim.getY() - i.getX() - i.getWidth(), i.getHeight(), i.getWidth());
			inner = new DBox(rot.getX(), rot.getY(), rot.getMaxX(), rot.getMaxY());
		}
		px = npos.getX();
		py = npos.getY();
		xl = w / 2;
		yl = h / 2;
		double safeGap = 0.5;

		if (!rotate) {
			if (vert) // Vertical orientation
			{
				// Horizontal line without center gap
				lh = new VLine(new DPoint(px - xl, py), new DPoint(px + xl, py), pen, 0, 6, -1);
				vc.addElement(lh);

				// Vertical line with gap (if grab-length is given)
				if (top) // direction top
				{
					double bottom = py - yl + safeGap;
					// Top mark in protect mode: cgap is how far the stroke's top passes the image
					// top less 0.5. Mark top 98 on an image of height 97 gives cgap 1.5, so the
					// stroke ends at 96.5. Negative values mean no trim.
					if (prot) {
						cgap = (py + yl) - (imageDimension.getY() - safeGap);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					// The lower end is raised to the content top plus 0.5 when it would reach into
					// the content.
					if (useInnerSize && bottom < inner.getHeight() + safeGap) {
						bottom = inner.getHeight() + safeGap;
					}
					lv = new VLine(new DPoint(px, bottom), new DPoint(px, py + yl - cgap), pen, 0, 6, -1);
					vc.addElement(lv);
				} else // direction bottom (having also bleed)
				{
					// Bottom mark: the upper end stops 0.5 below the mark top, or 0.5 below the
					// content bottom when that is lower. In protect mode the lower end is lifted
					// to 0.5 above the image bottom.
					double topb = py + yl - safeGap;
					if (prot) {
						cgap = safeGap - (py - yl);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					if (useInnerSize && topb > inner.getY()) {
						topb = inner.getY() - safeGap;
					}
					lv = new VLine(new DPoint(px, (py - yl) + cgap), new DPoint(px, topb), pen, 0, 6, -1);
					vc.addElement(lv);
				}

			} else { // Horizontal orientation
				if (top) // direction left (having also bleed)
				{
					// Horizontal lines: the left mark (top set) has its left end cut back at the
					// image border in protect mode and its right end at the content's left
					// coordinate. The right mark has its left end moved past the content's right
					// coordinate and its right end cut back at the border.
					if (prot) {
						cgap = safeGap - (px - xl);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					double right = px + xl - safeGap;
					if (useInnerSize && right > inner.getX()) {
						right = inner.getX() - safeGap;
					}
					lh = new VLine(new DPoint(px - xl + cgap, py), new DPoint(right, py), pen, 0, 6, -1);
					vc.addElement(lh);

				} else // direction right
				{
					if (prot) {
						cgap = (px + xl) - (imageDimension.getX() - safeGap);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					double left = px - xl + safeGap;
					if (useInnerSize && left < inner.getWidth()) {
						left = inner.getWidth() + safeGap;
					}

					lh = new VLine(new DPoint(left, py), new DPoint(px + xl - cgap, py), pen, 0, 6, -1);
					vc.addElement(lh);
				}
				// Vertical line without center gap
				lv = new VLine(new DPoint(px, py - yl), new DPoint(px, py + yl), pen, 0, 6, -1);
				vc.addElement(lv);

			}
		} else {
			// Rotated vertical lines carry the cut-back stroke on X: top marks now sit at the
			// right, bottom marks at the left, with the same trimming rules.
			if (vert) // Vertical orientation
			{
				if (top) // direction left
				{
					if (prot) {
						cgap = (px + yl) - (imageDimension.getX() - safeGap);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					double left = px - yl + safeGap;
					if (useInnerSize && left < inner.getWidth()) {
						left = inner.getWidth() + safeGap;
					}
					lh = new VLine(new DPoint(left, py), new DPoint(px + yl - cgap, py), pen, 0, 6, -1);

					vc.addElement(lh);

				} else // direction right
				{
					if (prot) {
						cgap = safeGap - (px - yl);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					double right = px + yl - safeGap;
					if (useInnerSize && right > inner.getX()) {
						right = inner.getX() - safeGap;
					}
					lh = new VLine(new DPoint(px - yl + cgap, py), new DPoint(right, py), pen, 0, 6, -1);

					vc.addElement(lh);

				}
				lv = new VLine(new DPoint(px, py - xl), new DPoint(px, py + xl), pen, 0, 6, -1);

				vc.addElement(lv);

			} else // Horizontal orientation
			{

				// Rotated horizontal lines carry the cut-back stroke on Y: left marks now sit at
				// the top, right marks at the bottom.
				lv = new VLine(new DPoint(px - yl, py), new DPoint(px + yl, py), pen, 0, 6, -1);
				vc.addElement(lv);

				// Vertical line with gap (if grab-length is given)
				if (top) // direction top
				{
					if (prot) {
						cgap = (py + xl) - (imageDimension.getY() - safeGap);
						if (cgap < 0) {
							cgap = 0;
						}

					}
					double bottom = py - xl + safeGap;
					if (useInnerSize && bottom < inner.getHeight()) {
						bottom = inner.getHeight() + safeGap;
					}
					lh = new VLine(new DPoint(px, bottom), new DPoint(px, py + xl - cgap), pen, 0, 6, -1);

					vc.addElement(lh);

				} else // direction bottom
				{
					if (prot) {
						cgap = safeGap - (py - xl);
						if (cgap < 0) {
							cgap = 0;
						}
					}
					double topb = py + xl - safeGap;
					if (useInnerSize && topb > inner.getY()) {
						topb = inner.getY() - safeGap;
					}
					lh = new VLine(new DPoint(px, (py - xl) + cgap), new DPoint(px, topb), pen, 0, 6, -1);
					vc.addElement(lh);

				}

			}

		}

		for (int n = 0; n < vc.size(); n++) {
			lv = vc.elementAt(n);
			System.out.println("Line=" + lv);
		}

		return vc;
	}

	/**
	 * Converts a length to a step count, rounding half away from zero. 12.34 with step 0.025 gives
	 * 493.6 and then 494; -1.3 with step 0.5 gives -2.6 and then -3. inc must be non-zero.
	 */
	private int getIncs(double in, double inc) {
		double tmp = (in / inc);

		if (tmp < 0) {
			tmp-= 0.5;
		} else {
			tmp+= 0.5;
		}

		return (int) (tmp);
	}

	/**
	 * A line counts as first when its mark1 has the smallest X among vertical lines, or the
	 * largest Y among horizontal lines, compared by exact equality. Several lines sharing that
	 * coordinate all count as first. Every line of the same orientation needs mark1.
	 */
	public boolean isFirstOfItsKind(RLine l, Vector<RLine> lines) {
		RLine tmp;
		RLine first = null;
		boolean res = false;

		// find the left line for vert
		// find the top line for not-vert
		for (int n = 0; n < lines.size(); n++) {
			tmp = lines.elementAt(n);
			if (l.vert && tmp.vert) {
				if (first == null) {
					first = tmp;
				} else {
					if (first.mark1.box.getX() > tmp.mark1.box.getX()) {
						first = tmp;
					}
				}
			} else if (!l.vert && !tmp.vert) {
				if (first == null) {
					first = tmp;
				} else {
					if (first.mark1.box.getY() < tmp.mark1.box.getY()) {
						first = tmp;
					}
				}
			}
		}

		// first stays null, and the result false, only when no line in the list has l's
		// orientation.
		if (l.vert && first != null) {
			res = l.mark1.box.getX() == first.mark1.box.getX();
		} else if (first != null) {
			res = l.mark1.box.getY() == first.mark1.box.getY();
		}

		return res;
	}

}
