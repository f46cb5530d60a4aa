/*
 * Records System.nanoTime stamps in call order and reports differences between them by index; the
 * total is the last stamp minus the first, and reset discards all stamps.
 */
package com.dorviza.dfs.grapholas.framework.timing;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.util.concurrent.TimeUnit;

public class ElapsedTimeMeasure extends LogBase{
//Simple class to measure elapsed time using Java's System.nanoTime() 

	private EgList<Long> timings;
	
	public ElapsedTimeMeasure(boolean startTimer) {
		this.timings = new EgList<Long>();
		if (startTimer) {
			takeTimeStamp();
		}
	}
	
	public ElapsedTimeMeasure() {
		this(false);
	}
	
	public void takeTimeStamp() {
		timings.add(System.nanoTime());
	}
	
	public long getDurationBetweenInNanos(int startIndex, int stopIndex) {
		// With fewer than two stamps any index pair returns 0; otherwise the result is stop minus
		// start, e.g. stamps 100 and 350 give 250, and swapped indices give a negative value.
		if (timings.size()<2) {
			return 0;
		}
		return timings.get(stopIndex) -  timings.get(startIndex);
	}
	
	public long getDurationBetweenInMillis(int startIndex, int stopIndex) {
		// toMillis truncates, so 1,999,999 ns becomes 1 ms.
		return TimeUnit.NANOSECONDS.toMillis(getDurationBetweenInNanos(startIndex, stopIndex));
	}
	
	public long getTotalDurationInNanos() {
		if (timings.size()<2) {
			return 0;
		}
		return getDurationBetweenInNanos(0, timings.size()-1);
	}
	
	public long getTotalDurationInMillis() {
		return TimeUnit.NANOSECONDS.toMillis(getTotalDurationInNanos());
	}
	
	public int getNumberOfTimeSteps() {
		return timings.size();
	}
	
	public void reset() {
		timings.clear();
	}

	public long getStart() {
		return timings.get(0);
	}

	public long getStop() {
		return timings.get(timings.size() -1);
	}

}
