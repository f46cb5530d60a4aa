/*
 * Tries every value of VerticalAlignment on each incoming solution, making one clone per value. A
 * clone stays unchanged when the value equals the element's current alignment; otherwise it is
 * switched and VERTICALORIENTPENALTY is added. Each clone goes through the base class filter,
 * which places it only if its penalty is not worse than the current best.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;

public class AlgorithmVerticalAlign extends AlgorithmBase {

	public AlgorithmVerticalAlign(ContentDefinition cnt, SolutionSet solSet, Placer placer, AlgorithmBase nextAlgorithm) {
		super(cnt, solSet, placer, nextAlgorithm);
	}

	public AlgorithmVerticalAlign(ContentDefinition cnt, SolutionSet solSet, Placer placer) {
		super(cnt, solSet, placer, null);
	}

	@Override
	protected boolean isAlgorithmApplicable(Solution el2Place) {

		// immer moeglich die vertikale Ausrichtung zu veraendern
		return true;
	}

	@Override
	protected SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException {

		// There is exactly one candidate per enum value, and only the one matching the current
		// alignment carries no added penalty; every other value costs 75 extra.
		SolutionList tmpList = new SolutionList(VerticalAlignment.values().length);

		// iteriere durch alle vertikalen Ausrichtungen
		for (VerticalAlignment vAlign : VerticalAlignment.values()) {

			Solution solClone = sol2Place.clone();

			// bei unveraenderter Ausrichtung nur existierende Loesung
			// verwenden
			if (solClone.getElement().getVAlign() == vAlign) {

				tryAdd2PossibleSolutionList(solClone, tmpList);

			} else {

				// veraendere vertikale Ausrichtung des Elements
				solClone.getElement().setVAlign(vAlign);

				// Penalty beachten
				solClone.addPenalty(VERTICALORIENTPENALTY);

				tryAdd2PossibleSolutionList(solClone, tmpList);
			}
		}

		return tmpList;
	}
}
