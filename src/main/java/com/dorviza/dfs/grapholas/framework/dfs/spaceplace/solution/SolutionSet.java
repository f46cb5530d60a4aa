/*
 * Collects candidate solutions and caches the one with the lowest penalty in actualBest.
 * addSolution admits a solution only if its penalty is at or below the cached best, unless debug
 * is on. Deleting the cached best or clearing the set resets the cache, and getBestSolution then
 * rescans the list.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

public class SolutionSet extends LogBase {

	private static final int DEFAULTSETSIZE = 10;
	
	private SolutionList solutions = new SolutionList(DEFAULTSETSIZE);
	
	private Solution actualBest = null;
	private boolean debug = false;
	
	public SolutionSet(boolean debug){
		this.debug = debug;
	}
	
	public SolutionSet(){
		this(false);
	}
	
	private void resetActual(){
		actualBest = null;
	}
	
	public int getLowestPenalty(){
		if(actualBest != null){
			return actualBest.getPenaltyPoints();
		}
		// With no cached best, every solution counts as an improvement, including right after the
		// cached best was deleted.
		return Integer.MAX_VALUE;
	}
	
	public SolutionList getSolutions() {
		return solutions;
	}
	
	public Solution getBestSolution() {
		synchronized (this) {
			if(actualBest == null){
				actualBest = bestSolution();
			}
			return actualBest;
		}
	}
	
	public synchronized boolean addSolution(Solution sol){
		boolean res = false;
		if(sol.getPenaltyPoints() <= getLowestPenalty() || this.debug){ // thats correct in debug mode
			logDEBUGLOW("Solution added:" + sol);
			res = solutions.add(sol);
			
			if(actualBest == null){
				actualBest = sol;
			}else if(sol.getPenaltyPoints() < actualBest.getPenaltyPoints()){
				actualBest = sol;
			}
		}
		return res;
	}

	public boolean delSolution(Solution sol){
		synchronized (this) {
			if(sol == actualBest){
				resetActual();
			}
			return solutions.remove(sol);
		}
	}
	
	public void delAllSolution(){
		synchronized (this) {
				resetActual();
				solutions.clear();
		}
	}
	
	@SuppressWarnings("boxing")
	private Solution bestSolution(){
		Solution res = null;
		int resPoints = 0;
		
		for (Solution entry : solutions) {
			// resPoints starts at 0, so the null check is what lets the first entry in; for
			// penalties 5, 3, 7 the result is the 3.
			if(entry.getPenaltyPoints() < resPoints || res == null){
				res = entry;
				resPoints = entry.getPenaltyPoints();
			}	
		}
		if(res == null){
			// An empty list yields a placeholder with a null element and the maximum penalty,
			// which getBestSolution then caches.
			res = new Solution(null, Integer.MAX_VALUE);
		}
		return res;
	}

	protected boolean isDebug() {
		return debug;
	}

	protected void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean hasLowerPenaltyThanActBest(Solution sol){
		return (getLowestPenalty() > sol.getPenaltyPoints());
	}
	
	public boolean hasLowerOrEqualPenaltyThanActBest(Solution sol){
		return (getLowestPenalty() >= sol.getPenaltyPoints());
	}
}
