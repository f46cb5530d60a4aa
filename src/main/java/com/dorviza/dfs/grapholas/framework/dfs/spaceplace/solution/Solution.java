/*
 * Pairs a placed element with an integer penalty score, where a lower score marks the better
 * candidate when a solution set compares them.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution;

import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;

public class Solution implements Cloneable{

	private Element solutionElement;
	private int penaltyPoints;
	
	public Solution(Element solutionElement, int penaltyPoints){
		this.solutionElement = solutionElement;
		this.penaltyPoints = penaltyPoints;
	}
	
	public Element getElement() {
		return solutionElement;
	}

	public void setSolutionElement(Element solutionElement) {
		this.solutionElement = solutionElement;
	}

	public int getPenaltyPoints() {
		return penaltyPoints;
	}

	public void setPenaltyPoints(int penaltyPoints) {
		this.penaltyPoints = penaltyPoints;
	}
	
	@Override
	public String toString(){
		return "Solution: " + solutionElement.toString() + " Penalty: " + penaltyPoints;
	}
	
	/**
	 * Returns the new total so callers can test it at once; a negative penalty lowers the score.
	 */
	public int addPenalty(int penalty){
		this.penaltyPoints += penalty;
		return this.penaltyPoints;
	}
	
	public boolean penaltyIsLowerThan(int penalty){
		return (this.penaltyPoints < penalty);
	}
	
	// Clone

	@Override
	public Solution clone() throws CloneNotSupportedException {
		// Builds the copy around the element's own clone instead of the same reference, and keeps
		// the penalty.
		return new Solution(this.solutionElement.clone(), this.getPenaltyPoints());
	}
	
	
}
