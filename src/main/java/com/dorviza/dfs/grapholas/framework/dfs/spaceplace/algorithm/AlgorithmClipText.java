/*
 * Generates clipped variants of text elements for the placement chain. For each incoming solution
 * whose element is an ElementText, it clones the solution once per clip amount from 0 to maxClip,
 * shortens every text line of the clone, and charges CLIPPENALTY per clipped character. The base
 * class keeps only clones whose penalty does not exceed the current best and places them through
 * the Placer; non-text elements are forwarded untouched.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;

import java.util.ListIterator;

public class AlgorithmClipText extends AlgorithmBase {

	private int maxClip;

	public AlgorithmClipText(ContentDefinition cnt, SolutionSet solSet, Placer placer, AlgorithmBase nextAlgorithm, int maxClip) {
		super(cnt, solSet, placer, nextAlgorithm);

		setMaxClip(maxClip);
	}

	public AlgorithmClipText(ContentDefinition cnt, SolutionSet solSet, Placer placer, int maxClip) {
		this(cnt, solSet, placer, null, maxClip);
	}

	@Override
	protected boolean isAlgorithmApplicable(Solution el2Place) {

		// Wenn Element vom Typ ElementText ist kann der Algorithmus angewendet
		// werden
		if (el2Place.getElement() instanceof ElementText) {
			return true;
		}

		return false;
	}

	@Override
	protected SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException {

		// Example: maxClip 2 yields three clones with extra penalties 0, 300 and 600, each
		// starting from a fresh clone of the incoming solution; clip 0 leaves the texts as they
		// are.
		SolutionList tmpList = new SolutionList(maxClip + 1);

		for (int clip = 0; clip <= maxClip; clip++) {

			Solution solClone = sol2Place.clone();

			// Penalty beachten
			solClone.addPenalty(clip * CLIPPENALTY);

			ElementText actElement = (ElementText) solClone.getElement();

			clipElementText(actElement, clip);

			tryAdd2PossibleSolutionList(solClone, tmpList);
		}

		return tmpList;
	}

	// kuerzt alle Texte des Elements auf die Laenge des laengsten Textes
	// minus clip Zeichen
	private void clipElementText(ElementText el, int clip) {

		// The cut length is longest minus clip, so all lines are clipped to the same width:
		// longest 10 and clip 3 cuts every line to 7 characters.
		int longest = el.getLongestStringSize();

		String[] txts = el.getText();

		// Texts are copied before removeText so the loop below reads the values from before
		// removal.
		EgList<String> txtList = new EgList<String>();
		for (String txt : txts) {
			txtList.add(txt);
		}

		// nur bearbeiten wenn clip kleiner als groesster String! (ansonsten
		// waeren alle Strings kuerzer 0!
		if (clip >= longest) {
			return;
		}

		el.removeText();

		ListIterator<String> iText = txtList.listIterator();

		String line;

		while (iText.hasNext()) {
			line = iText.next();
			
			try{
				// With longest 10 and clip 3, a 5-character line makes substring(0, 7) throw, so
				// it is re-added whole in its original position.
				line = line.substring(0, longest - clip);
			}
			catch (IndexOutOfBoundsException e)
			{
				// kuerzere Zeilen bleiben unveraendert
			}

			el.addText(line);
		}
	}

	protected int getMaxClip() {
		return maxClip;
	}

	protected void setMaxClip(int maxClip) {
		this.maxClip = maxClip;
		logDEBUGLOW("max. Clip set to: " + this.maxClip);
	}
}
