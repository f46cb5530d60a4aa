/*
 * Produces frame-expanded variants of any element. Each incoming solution is cloned for expand
 * values from 0 up to maxExpand in steps of stepSize, and the clone's element gets setExpand.
 * EXTENDFRAMEPENALTYPERPIXEL is added per pixel of expansion before the base class filters and
 * places the clone.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;

public class AlgorithmExpand extends AlgorithmBase {

	// the max allowed expand value for all elements
	private int maxExpand;

	// the expand increment between each lookup
	private int stepSize;

	public int getStepSize() {
		return stepSize;
	}

	/**
	 * The new step size takes effect on the next createSolutions call.
	 */
	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	public AlgorithmExpand(ContentDefinition cnt, SolutionSet solSet,
			Placer placer, AlgorithmBase nextAlgorithm, int maxExpand,
			int stepSize) {
		super(cnt, solSet, placer, nextAlgorithm);

		setMaxExpand(maxExpand);
		this.stepSize = stepSize;
	}

	public AlgorithmExpand(ContentDefinition cnt, SolutionSet solSet,
			Placer placer, int maxExpand, int stepsize) {
		this(cnt, solSet, placer, null, maxExpand, stepsize);
	}

	@Override
	protected boolean isAlgorithmApplicable(Solution el2Place) {
		// does every time work. no condition is needed.
		return true;
	}

	@Override
	protected SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException {
		// capacity: number of expand steps between 0 and maxExpand
		SolutionList tmpList = new SolutionList(maxExpand / stepSize + 1);

		// Example: maxExpand 10 and stepSize 4 visit 0, 4, 8 and then 10, the last step being
		// capped, with added penalties 0, 8, 16 and 20; maxExpand 0 yields only the unexpanded
		// clone.
		for (int expand = 0; expand <= maxExpand; ) {

			Solution solClone = sol2Place.clone();

			// Penalty beachten
			solClone.addPenalty(expand * EXTENDFRAMEPENALTYPERPIXEL);

			Element actElement = solClone.getElement();
			actElement.setExpand(expand);

			tryAdd2PossibleSolutionList(solClone, tmpList);

			// Breaking after the maxExpand candidate ends the loop, since the cap below keeps
			// expand at maxExpand and the loop condition would otherwise stay true.
			if (expand == maxExpand) {
				break;
			}

			expand += stepSize;

			// last step always ends exactly at maxExpand
			if(expand > maxExpand){
				expand = maxExpand;
			}
		}

		return tmpList;
	}

	protected int getMaxExpand() {
		return maxExpand;
	}

	protected void setMaxExpand(int maxExpand) {

		this.maxExpand = maxExpand;
		logDEBUGLOW("max. Expand set to: " + this.maxExpand);
	}
}
