/*
 * Places a text element within a content area, all during construction. The constructor copies the
 * option flags, builds the text element from the properties and calls placeText. placeText stacks
 * algorithms chosen by those flags, runs the outermost one on a single starting solution, and
 * takes the best element from the shared solution set as the result. The statistics getters read
 * the algorithm chain kept from that run.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmBase;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmClipText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmExpand;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmLineBreak;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmOrientation;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmStats;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm.AlgorithmVerticalAlign;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.OrientationAlignPlacer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;

public class PlateIdPlacer extends PlacerBase {
	/**
	 * Limit passed to the line-break algorithm.
	 */
	private static final int MAXLINEBREAKS = 4;
	/**
	 * Orientations given to the orientation algorithm when orientation changes are allowed.
	 */
	private static final Orientation[] ALLOWEDORIENTATION = new Orientation[] {
			Orientation.LEFT, Orientation.TOP };
	/**
	 * Step given to the expand algorithm along with maxExpand.
	 */
	private static final int expandStepSize = 10;
	private boolean alwaysInside;
	private boolean allowToClip;
	private boolean allowOrientationChange;
	private int maxExpand;
	private ElementText result;
	private AlgorithmBase algorithm = null;

	public PlateIdPlacer(PlateIDPropertiesText plIdTxt) {
		// getContent is called twice, so the placer and the base hold separate ContentDefinition
		// objects built from the same areas.
		super(PlateIdPlacer.getContent(plIdTxt), new OrientationAlignPlacer(
				PlateIdPlacer.getContent(plIdTxt)));
		this.alwaysInside = plIdTxt.alwaysInside;
		this.allowOrientationChange = plIdTxt.allowOrientationChange;
		this.allowToClip = plIdTxt.allowToClip;
		ElementText elText = new ElementText(plIdTxt.font);
		elText.addText(plIdTxt.text);
		elText.setOrientation(plIdTxt.orientation);
		elText.setVAlign(plIdTxt.vertAlign);
		elText.setFrame(plIdTxt.frameInPixel);
		// Expansion is capped at one more than the text element's height; a height of 24 allows
		// 25.
		this.maxExpand = elText.getHeight() + 1;
		// placeText reads the flags and maxExpand, so those must be assigned before this call.
		result = this.placeText(elText);
	}

	private static ContentDefinition getContent(PlateIDPropertiesText plIdTxt) {
		return new ContentDefinition(plIdTxt.imageArea,
				plIdTxt.contentArea);
	}

	// chains the algorithms; the last one created is run first and delegates to the previous ones
	private ElementText placeText(ElementText elText) {
		// Resetting to null gives the first algorithm built no successor. The stack then runs from
		// expand (innermost, if present) through clip, line break and vertical align to
		// orientation (outermost, if present).
		this.algorithm = null;

		// Expansion is added only when the text is not required to stay inside.
		if (!this.alwaysInside) {
			this.algorithm = new AlgorithmExpand(this.getContentDefinition(),
					this.getSolutionSet(), this.getPlacer(), this.algorithm,
					this.maxExpand, PlateIdPlacer.expandStepSize);
		}

		if (this.allowToClip) {
			// The clip limit is one less than the longest string size, so 12 gives 11.
			this.algorithm = new AlgorithmClipText(this.getContentDefinition(),
					this.getSolutionSet(), this.getPlacer(), this.algorithm,
					elText.getLongestStringSize() - 1);
		}
		
		// Line breaking and vertical alignment are always built, so algorithm is never null when
		// it runs below.
		this.algorithm = new AlgorithmLineBreak(this.getContentDefinition(),
				this.getSolutionSet(), this.getPlacer(), this.algorithm,
				PlateIdPlacer.MAXLINEBREAKS);
		
		this.algorithm = new AlgorithmVerticalAlign(this.getContentDefinition(),
				this.getSolutionSet(), this.getPlacer(), this.algorithm);

		if (this.allowOrientationChange) {
			this.algorithm = new AlgorithmOrientation(
					this.getContentDefinition(), this.getSolutionSet(),
					this.getPlacer(), this.algorithm,
					PlateIdPlacer.ALLOWEDORIENTATION);
		}

		SolutionList solList = new SolutionList();
		// The run starts from a single solution holding the untouched text element.
		solList.add(new Solution(elText, 0));
		try {
			this.algorithm.runAlgorithm(solList);
		} catch (CloneNotSupportedException e) {
			PlateIdPlacer.staticLog(LogBase.LogLevel.ERROR,
					"placeText threw exception!", e, PlateIdPlacer.class);
		}
		// The result comes from the shared solution set, not from runAlgorithm, and is cast to
		// ElementText.
		ElementText result = (ElementText) this.getSolutionSet()
				.getBestSolution().getElement();
		PlateIdPlacer.staticLog(LogBase.LogLevel.INFO, "Solution found is: " + result,
				PlateIdPlacer.class);
		return result;
	}

	public ElementText getResult() {
		return this.result;
	}

	/**
	 * These getters delegate to the outermost algorithm of the chain built in placeText.
	 */
	public int getNrOfAlgorithm() {
		return this.algorithm.getTotalAlgorithmsInUse();
	}

	public long getTotailTimeInMillis() {
		return this.algorithm.getTotalDurationInMillis();
	}

	public AlgorithmStats getTotalStatistics() {
		return this.algorithm.getTotalStats();
	}

}
