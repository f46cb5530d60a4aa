/*
 * Collects counters and timing for one algorithm in the chain. AlgorithmBase counts received,
 * created, found, untouched and forwarded solutions and takes time stamps; toString renders them
 * for the debug log; and addIntoNew sums the counters of two objects so totals can be built along
 * the chain.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.timing.ElapsedTimeMeasure;

public class AlgorithmStats {

	private int solutionsFound;
	private int possibleSolutionsCreated;
	private int possibleSolutionsForwarded;
	private int possibleSolutionsNotTouched;
	private int possibleSolutionsReceived; // handed over to algo
	/**
	 * This timer is fed by addTiming stamps, and its total is what getTotalTimeInMillis reports.
	 */
	private ElapsedTimeMeasure timing;

	public AlgorithmStats() {
		// The timer must exist before reset runs, because reset also resets it.
		timing = new ElapsedTimeMeasure();
		reset();
	}

	public void reset() {
		solutionsFound = 0;
		possibleSolutionsCreated = 0;
		possibleSolutionsNotTouched = 0;
		possibleSolutionsForwarded = 0;
		possibleSolutionsReceived = 0;
		timing.reset();
	}

	@Override
	public String toString() {

		String text = "AlgorithmStats:" + Constants.LINESEPARATOR;
		text += "poss. Solutions received: " + possibleSolutionsReceived + Constants.LINESEPARATOR;
		text += "|poss. Solutions created: " + possibleSolutionsCreated + Constants.LINESEPARATOR;
		text += "|Solutions forwarded: " + possibleSolutionsForwarded + Constants.LINESEPARATOR;
		text += "|Solutions found: " + solutionsFound + Constants.LINESEPARATOR;
		text += "|Solutions not touched: " + possibleSolutionsNotTouched + Constants.LINESEPARATOR;
		// The duration comes from this object's own timer, so for a sum made by addIntoNew it
		// reflects only the fresh timer of that new object.
		text += "|Duration[ms]: " + getTotalTimeInMillis();
		return text;
	}

	// timing is not combined
	public AlgorithmStats addIntoNew(AlgorithmStats add) {
		// The new object starts with its own reset timer, and its five counters are set to the
		// sums, leaving both inputs unchanged; for example, 3 found plus 2 found gives 5.
		// Durations across the chain are summed separately by
		// AlgorithmBase.getTotalDurationInMillis.
		AlgorithmStats res = new AlgorithmStats();
		res.setPossibleSolutionsCreated(possibleSolutionsCreated + add.getPossibleSolutionsCreated());
		res.setPossibleSolutionsForwarded(possibleSolutionsForwarded + add.getPossibleSolutionsForwarded());
		res.setPossibleSolutionsNotTouched(possibleSolutionsNotTouched + add.getPossibleSolutionsNotTouched());
		res.setSolutionsFound(solutionsFound + add.getSolutionsFound());
		res.setPossibleSolutionsReceived(possibleSolutionsReceived + add.getPossibleSolutionsReceived());
		return res;
	}

	protected int getSolutionsFound() {
		return solutionsFound;
	}

	protected int addSolutionsFound(int count) {
		// The compound assignment returns the updated total, so callers get the new count; the
		// parameterless variants add exactly one.
		return this.solutionsFound += count;
	}

	protected int addSolutionsFound() {
		return addSolutionsFound(1);
	}

	protected void setSolutionsFound(int solutionsFound) {
		this.solutionsFound = solutionsFound;
	}

	protected int getPossibleSolutionsCreated() {
		return possibleSolutionsCreated;
	}

	protected void setPossibleSolutionsCreated(int possibleSolutionsCreated) {
		this.possibleSolutionsCreated = possibleSolutionsCreated;
	}

	protected int addPossibleSolutionsCreated(int count) {
		return this.possibleSolutionsCreated += count;
	}

	protected int addPossibleSolutionsCreated() {
		return addPossibleSolutionsCreated(1);
	}

	protected int getPossibleSolutionsNotTouched() {
		return possibleSolutionsNotTouched;
	}

	protected void setPossibleSolutionsNotTouched(int possibleSolutionsNotTouched) {
		this.possibleSolutionsNotTouched = possibleSolutionsNotTouched;
	}

	protected int addPossibleSolutionsNotTouched(int count) {
		return this.possibleSolutionsNotTouched += count;
	}

	protected int addPossibleSolutionsNotTouched() {
		return addPossibleSolutionsNotTouched(1);
	}

	protected void addTiming() {
		// Each call records a time stamp; AlgorithmBase takes one at the start and end of
		// runAlgorithm and one before each solution it processes.
		this.timing.takeTimeStamp();
	}

	protected long getTotalTimeInMillis() {
		return timing.getTotalDurationInMillis();
	}

	protected int getPossibleSolutionsReceived() {
		return possibleSolutionsReceived;
	}

	protected void setPossibleSolutionsReceived(int possibleSolutionsReceived) {
		this.possibleSolutionsReceived = possibleSolutionsReceived;
	}

	protected int addPossibleSolutionsReceived(int count) {
		return this.possibleSolutionsReceived += count;
	}

	protected int addPossibleSolutionsReceived() {
		return addPossibleSolutionsReceived(1);
	}

	protected int getPossibleSolutionsForwarded() {
		return possibleSolutionsForwarded;
	}

	protected int addPossibleSolutionsForwarded(int count) {
		return this.possibleSolutionsForwarded += count;
	}

	protected int addPossibleSolutionsForwarded() {
		return addPossibleSolutionsForwarded(1);
	}

	protected void setPossibleSolutionsForwarded(int possibleSolutionsForwarded) {
		this.possibleSolutionsForwarded = possibleSolutionsForwarded;
	}

	/**
	 * Returns the live timer, so changes made through it affect this object's reported duration.
	 */
	protected ElapsedTimeMeasure getTiming() {
		return timing;
	}
}
