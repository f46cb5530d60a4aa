/*
 * Tries every allowed orientation on each incoming solution. It clones the solution once per entry
 * of allowedOrientations, keeps the clone as is when the orientation already matches, and
 * otherwise switches it and adds ORIENTATIONPENALTY. Each clone then goes to the base class
 * filter, which places candidates not worse than the current best.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;

public class AlgorithmOrientation extends AlgorithmBase {

	private Orientation[] allowedOrientations;

	public AlgorithmOrientation(ContentDefinition cnt, SolutionSet solSet, Placer placer, AlgorithmBase nextAlgorithm, Orientation[] allowedOrient) {
		super(cnt, solSet, placer, nextAlgorithm);

		setAllowedOrientations(allowedOrient);
	}

	@Override
	protected boolean isAlgorithmApplicable(Solution el2Place) {

		// immer moeglich die Orientierung des Elements zu veraendern
		return true;
	}

	@Override
	protected SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException {

		// There is one candidate per array entry, so a repeated orientation gives repeated
		// candidates, and the element's current orientation is tried only if it is listed.
		SolutionList tmpList = new SolutionList(allowedOrientations.length);

		// iteriere durch alle Orientierungen
		for (Orientation or : allowedOrientations) {

			Solution solClone = sol2Place.clone();

			// bei unveraenderter Orientierung nur existierende Loesung
			// verwenden
			if (solClone.getElement().getOrientation() == or) {

				tryAdd2PossibleSolutionList(solClone, tmpList);

			} else {

				// veraendere Orientierung des Elements
				solClone.getElement().setOrientation(or);

				// Penalty beachten
				solClone.addPenalty(ORIENTATIONPENALTY);

				tryAdd2PossibleSolutionList(solClone, tmpList);
			}
		}

		return tmpList;
	}

	protected Orientation[] getAllowedOrientations() {
		return allowedOrientations;
	}

	/**
	 * The array is kept by reference and read on each createSolutions call.
	 */
	protected void setAllowedOrientations(Orientation[] allowedOrientations) {
		this.allowedOrientations = allowedOrientations;
	}
}
