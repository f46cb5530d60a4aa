/*
 * Holds what a placement run needs: the content definition, the placer and a set of candidate
 * solutions that subclasses reach through protected accessors. It also renders solutions to image
 * files. renderSolution sizes a canvas covering both the image area anchored at the origin and the
 * solution box, adds a border, then draws the image area, the solution box, the content box and
 * the solution's image, all shifted by the same offset. renderAllSolution writes one file per
 * stored solution plus a BEST_ file.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.imagerender.Render2DBase;
import com.dorviza.dfs.grapholas.framework.dfs.imagerender.Render2DController;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;
import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;

import java.io.File;

public class PlacerBase extends LogBase {
	/**
	 * Margin in pixels left on every side of a rendered canvas.
	 */
	private static final int RENDERIMAGEBORDEROFFSET = 10;
	/**
	 * Starts empty; PlateIdPlacer hands this set to its algorithms and later reads the best
	 * solution from it.
	 */
	private SolutionSet solSet = new SolutionSet();
	private ContentDefinition cntnt;
	private Placer placer;

	public PlacerBase(ContentDefinition cd, Placer p) {
		this.cntnt = cd;
		this.placer = p;
	}

	protected SolutionSet getSolutionSet() {
		return this.solSet;
	}

	protected void setSolutionSet(SolutionSet solSet) {
		this.solSet = solSet;
	}

	protected ContentDefinition getContentDefinition() {
		return this.cntnt;
	}

	protected void setContentDefinition(ContentDefinition cntnt) {
		this.cntnt = cntnt;
	}

	protected Placer getPlacer() {
		return this.placer;
	}

	protected void setPlacer(Placer placer) {
		this.placer = placer;
	}

	public Render2DBase renderSolution(Element solution, String path) {
		try {
			Box2D<Integer> solBox = solution.getBox2D();
			Box2D<Integer> contentBox = this.cntnt.getContentBox();

			Render2DBase rb = new Render2DBase();

			// minX and minY are at most 0 and maxX and maxY at least the image size. The canvas
			// therefore always holds the image area at the origin and any part of the solution box
			// outside it. For a box spanning x from -30 to 120 over a 100-wide image, the width is
			// 150 plus 20 border, giving 170.
			int minX = Math.min(solBox.getMinX(), 0);
			int minY = Math.min(solBox.getMinY(), 0);

			int maxX = Math.max(solBox.getMaxX(), cntnt.getImage().getWidth());
			int maxY = Math.max(solBox.getMaxY(), cntnt.getImage().getHeight());

			// border offset on both sides
			Render2DController rCtrl = rb.newImage(
					maxX - minX + 2 * RENDERIMAGEBORDEROFFSET,
					maxY - minY + 2 * RENDERIMAGEBORDEROFFSET);
			// Taking abs of a non-positive minimum shifts everything so that negative coordinates
			// become non-negative; with minX -30 the image area is drawn at x 40.
			rCtrl.drawArea2D(this.cntnt.getImage(), Math.abs(minX)
					+ RENDERIMAGEBORDEROFFSET, Math.abs(minY)
					+ RENDERIMAGEBORDEROFFSET);
			rCtrl.drawArea2D(solBox.getSize(), solBox.getX() + Math.abs(minX)
					+ RENDERIMAGEBORDEROFFSET, solBox.getY() + Math.abs(minY)
					+ RENDERIMAGEBORDEROFFSET);
			rCtrl.drawArea2D(contentBox.getSize(), contentBox.getX()
					+ Math.abs(minX) + RENDERIMAGEBORDEROFFSET,
					contentBox.getY() + Math.abs(minY)
							+ RENDERIMAGEBORDEROFFSET);
			rCtrl.drawImage(solution.getImage(),
					solBox.getX() + Math.abs(minX) + RENDERIMAGEBORDEROFFSET,
					solBox.getY() + Math.abs(minY) + RENDERIMAGEBORDEROFFSET);
			// Parent folders are created before writing, so a new output path works.
			FileUtil.createParentFolders(new File(path));
			rb.writeImgToFile(path);

			return rb;
		} catch (Exception e) {
			logDEBUG("Could not render Solution!", e);
			return null;
		}
	}

	public void renderAllSolution(String path) {
		String filepath;
		for (Solution entry : this.solSet.getSolutions()) {
			// The path is joined by plain concatenation, so it needs a trailing separator to place
			// files inside a folder; the solution's text form is sanitised into the file name.
			filepath = path + FileUtil.replaceInvalidFilenameChars(entry.toString()) + ".bmp";
			this.renderSolution(entry.getElement(), filepath);
			logDEBUGLOW("Saved Debug Image for:" + filepath);
		}

		Solution best = this.solSet.getBestSolution();
		// The BEST_ file is written only when the best solution carries an element.
		if (best.getElement()!=null) {
			filepath = path
					+ "BEST_" + FileUtil.replaceInvalidFilenameChars(best.toString()) + ".bmp";
			this.renderSolution(best.getElement(), filepath);
		}
	}

}
