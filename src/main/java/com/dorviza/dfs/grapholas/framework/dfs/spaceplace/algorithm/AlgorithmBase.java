package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;

/**
 * One stage in a chain of algorithms. Each stage varies the incoming solutions and stores those
 * whose element fits in solSet. It hands the rest to nextAlgo, and the last stage returns what is
 * still unsolved.
 */
public abstract class AlgorithmBase extends LogBase {

	// Default-Werte fuer die Loesungsbewertung. Die Penalty-Werte legen fest,
	// welchen Einfluss die Modifikation auf die Optimalitaet der Loesung hat.
	// Die Werte muessen in Einklang mit dem Wertebereich der im Placer
	// vergebenen Werte stehen!
	public static final int ORIENTATIONPENALTY = 100; // Penalty-Punkte wenn
														// Orientierung geaendert
														// wird
	public static final int VERTICALORIENTPENALTY = 75; // Penalty-Punkte wenn
														// vertikale Ausrichtung
														// geaendert wird
	public static final int CLIPPENALTY = 300; // Penalty-Punkte pro Clip
	public static final int LINEBREAKPENALTY = 50; // Penalty-Punkte bei
													// linebreaks
	public static final int FONTSIZEPENALTY = 50; // Penalty pro vergroessertem
													// Pixel
	public static final int EXTENDFRAMEPENALTYPERPIXEL = 2; // Penalty pro
															// "hinzugefuegtem"
															// Pixel im Rahmen

	// beinhaltet alle benoetigten Fakten fuer den zu loesenden Fall
	protected ContentDefinition cnt;
	protected SolutionSet solSet;

	protected Placer placer;

	// naechster Algorithmus, auf den die verbliebenen Solutions uebergeben
	// werden
	private AlgorithmBase nextAlgo;

	private AlgorithmStats stats;

	/**
	 * nextAlgorithm may be null, which makes this the last stage of the chain.
	 */
	public AlgorithmBase(ContentDefinition cnt, SolutionSet solSet, Placer placer, AlgorithmBase nextAlgorithm) {
		super();

		this.cnt = cnt;
		this.solSet = solSet;

		this.placer = placer;

		this.nextAlgo = nextAlgorithm;

		stats = new AlgorithmStats();
	}

	public AlgorithmBase(ContentDefinition cnt, SolutionSet solSet, Placer placer) {
		this(cnt, solSet, placer, null);
	}

	// Erfragt ob der Algorithmus auf dieses Element angewendet werden kann oder
	// nicht. Element muss selber entscheiden ob Algorithmus zutrifft.
	protected abstract boolean isAlgorithmApplicable(Solution el2Place);

	// Bestimmt wuenschenswerte Elemente zu Solutions, nach dem Algorithmus der
	// jeweiligen Klasse.
	// soll ausschliesslich Solutions, platziert durch den Placer verwenden!
	// erwartetes Ergebnis ist eine Liste an moeglichen und bewerteten
	// Loesungen.
	protected abstract SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException;

	// uebernimmt eine ungeordnete Menge an Solutions, verarbeitet diese und
	// uebergibt sie an den naechsten Algo, oder die Menge an nicht passenden
	// Loesungen.
	public SolutionList runAlgorithm(SolutionList sol2Place) throws CloneNotSupportedException {

		// Dauer der Ausfuehrung speichern
		stats.addTiming();
		stats.addPossibleSolutionsReceived(sol2Place.size());

		// Liste mit nicht passenden Loesungen
		SolutionList notFit = new SolutionList();

		logDEBUGLOW("Start Algorithm:" + this.getClass().getSimpleName() + " with " + sol2Place.size() + " possible solutions");

		// iteriere durch alle uebergebenen Loesungen
		for (Solution sol : sol2Place) {

			// nur bearbeiten wenn noch Hoffnung besteht eine gute Loesung zu
			// finden
			if (sol.getPenaltyPoints() < solSet.getLowestPenalty()) {

				// Only solutions with strictly fewer penalty points than the best stored one get
				// here. The others are dropped and are not forwarded either.
				stats.addTiming();

				// bearbeite Algorithmus
				SolutionList notFitIteration = executeAlgorithmOnElement(sol);
				// Fitting results were already stored in solSet by executeAlgorithmOnElement, so
				// only the unfinished ones are collected for the next stage.
				notFit.addAll(notFitIteration); // nicht passende Loesungen
												// sammeln
			}
		}

		logDEBUGLOW("Stop Algorithm:" + this.getClass().getSimpleName() + " with " + notFit.size() + " unsolved solutions");
		stats.addTiming();
		stats.addPossibleSolutionsForwarded(notFit.size());

		// Statistik ausgeben
		logDEBUGLOW(stats.toString());

		// The chain is walked by recursion, so the list the first stage returns is what the last
		// stage left unsolved.
		if (nextAlgo != null) {
			// nicht passende Loesungen an naechsten Algo uebergeben
			return nextAlgo.runAlgorithm(notFit);
		} else {
			// return Loesungen die nach diesem Algorithmus nicht geloest worden
			// sind
			return notFit;
		}
	}

	// Nur innerhalb der Anwendung als Ausgestaltungs-Hilfsmittel gedacht!
	protected void setNextAlgo(AlgorithmBase nextAlgo) {
		this.nextAlgo = nextAlgo;
	}

	// durch Verwendung von runAlgorithm gewaehrleistet, dass die Solutions
	// Elemente enthalten die durch den Placer platziert wurden!
	protected boolean tryAdd2PossibleSolutionList(Solution sol, SolutionList solList) {
		
		// nur moegliche Solutions erzeugen wenn die Penalty Punkte kleiner oder
		// gleich der aktuell besten Solution ist.
		if (solSet.hasLowerOrEqualPenaltyThanActBest(sol)) {
						
			// lege Element platziert am Solution-Ort hinzu
			placer.placeElement(sol.getElement());
			
			// The element is placed by the placer before the solution is listed, and
			// executeAlgorithmOnElement relies on that. Rejected solutions are never placed. A tie
			// with the best is accepted here, unlike the strict check in runAlgorithm.
			solList.add(sol);
			return true;
		} else {
			return false;
		}
	}

	// Bearbeitet Algorithmus fuer ein Element, bzw. dessen Kombinationen, und
	// gibt nicht passende Elemente zurueck. Geloeste Probleme stecken in der
	// Variable des SolutionSets
	// hier sollen keine Elemente mehr platziert werden, dieses wird von
	// tryAdd2PossibleSolutionList erledigt!
	protected SolutionList executeAlgorithmOnElement(Solution sol2Place) throws CloneNotSupportedException {

		SolutionList notFittingYetSols = new SolutionList();

		// nur bearbeiten wenn der Algo "anwendbar" ist:
		if (!isAlgorithmApplicable(sol2Place)) {

			// keine Bearbeitung des aktuellen Elements, daher die uebergebenen
			// Possible Solutions uebernehmen,
			// damit das Element moeglichst schnell weiterverarbeitet wird
			notFittingYetSols.add(sol2Place);
			// A solution this stage cannot work on passes on unchanged, so a later stage can still
			// vary it.
			stats.addPossibleSolutionsNotTouched();

		} else {

			// alle Solutions erstellen
			SolutionList createdSols = createSolutions(sol2Place);
			// Candidates above the current best are dropped without being forwarded. The best can
			// drop during this loop, because fitting candidates are stored as they are found.
			stats.addPossibleSolutionsCreated(createdSols.size());

			// alle Solutions verarbeiten
			for (Solution actSol : createdSols) {

				// nur bearbeiten wenn noch Hoffnung besteht eine gute Loesung
				// zu finden
				if (solSet.hasLowerOrEqualPenaltyThanActBest(actSol)) {
					
					// nur wenn das Element passt muss *keine* weitere
					// Bearbeitung erfolgen
					if (cnt.doesElementFit(actSol.getElement())) {
						stats.addSolutionsFound();
						// Loesung speichern
						solSet.addSolution(actSol);

					} else {
						// A candidate that does not fit yet goes to the next stage with its
						// changes and penalty kept.
						notFittingYetSols.add(actSol);
					}
				}
			}
		}

		return notFittingYetSols;
	}

	// Statistik fuer dieses Objekt
	protected AlgorithmStats getStats() {
		return stats;
	}

	// Statistik fuer alle DFS Objekte die hinter diesem Objekt liegen!
	public AlgorithmStats getTotalStats() {
		if (nextAlgo != null) {
			// Sums the counters of this and all following stages into a new object. Timing is not
			// carried over; getTotalDurationInMillis gives the time.
			return (stats.addIntoNew(nextAlgo.getTotalStats()));
		} else {
			// The last stage returns its own stats object, not a copy.
			return getStats();
		}
	}

	// Anzahl an DFS Algorithmen, die hinter diesem Objekt liegen
	public int getTotalAlgorithmsInUse() {
		if (nextAlgo != null) {
			// For example, a chain of three stages gives 3 at the first stage.
			return (nextAlgo.getTotalAlgorithmsInUse() + 1);
		} else {
			return 1;
		}
	}

	// Gesamtdauer dieses und aller dahinter liegenden DFS Algorithmen
	public long getTotalDurationInMillis() {
		long res = stats.getTotalTimeInMillis();
		if (nextAlgo != null) {
			res += nextAlgo.getTotalDurationInMillis();
		}
		return res;
	}
}
