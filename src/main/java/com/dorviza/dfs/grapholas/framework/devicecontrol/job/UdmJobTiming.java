package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.pattern.PropertyChangeSender;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** Describes the timing of a {@link UdmJob}.<p>
 *
 */
public class UdmJobTiming extends PropertyChangeSender {
	
	public enum events{TIMINGUPDATE};
	/**
	 * This sentinel is matched by identity in UdmJobInterface.getJobDurationLeftSec; it holds a
	 * null start time.
	 */
	public static final UdmJobTiming NOTIMING =new UdmJobTiming(null, 0); 
	
	private int secondsLeft;
	private final LocalDateTime startTime;
	private LocalDateTime secondsLeftUpdateTime;
	
	
	/**
	 * @param startTime the start time, also used as time of the last secondsLeft update.
	 * @param secondsLeft the seconds left.
	 */
	public UdmJobTiming(LocalDateTime startTime, int secondsLeft) {
		this.secondsLeft = secondsLeft;
		this.secondsLeftUpdateTime=startTime;
		this.startTime=startTime;
	}
	
	public UdmJobTiming(int secondsLeft) {
		this(LocalDateTime.now(), secondsLeft);
	}

	

	public int getSecondsLeft() {
		
		LocalDateTime now=LocalDateTime.now();
		
		// The result counts whole seconds until the last update time plus secondsLeft. Example:
		// set to 60 and read 45 s later gives 15; read 70 s later gives -10.
		return (int) now.until(this.secondsLeftUpdateTime.plusSeconds(secondsLeft), ChronoUnit.SECONDS);
	}

	public void setSecondsLeft(int leftSec) {
		this.secondsLeftUpdateTime=LocalDateTime.now();
		int oldLeftSec=this.secondsLeft;
		this.secondsLeft = leftSec;
		//UPDATE the seconds left.
		firePropertyChange(events.TIMINGUPDATE.toString(), oldLeftSec, secondsLeft);
	}
	/** Adds to the last set seconds left, without changing its update time.
	 * @param leftSec the seconds to add.
	 */
	public void addSecondsLeft(int leftSec) {
		// The deadline moves by leftSec. Example: set 60 at t, add 30 at t+20; a read at t+20
		// gives 70.
		int oldLeftSec = this.secondsLeft;
		this.secondsLeft += leftSec;
		//UPDATE the seconds left.
		firePropertyChange(events.TIMINGUPDATE.toString(), oldLeftSec, secondsLeft);
	}

	public LocalDateTime getStartTime() {
		return startTime;
	}
	
	public int getSecondsElapsed() {
		return (int) this.startTime.until(LocalDateTime.now(), ChronoUnit.SECONDS);
	}
	
	public double getPercentageDone() {
		int done= getSecondsElapsed();
		// Example: 30 s elapsed and 90 s left gives 100*30/120 = 25.0. The result exceeds 100 once
		// seconds left turns negative, and is NaN when both values are 0.
		return 100.0 * done / (done+getSecondsLeft());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		builder.append(" [");
		builder.append("secondsLeft=");
		builder.append(getSecondsLeft());
		builder.append("sec, start time=");
		builder.append(getStartTime());
		builder.append(", Elapsed=");
		builder.append(getSecondsElapsed());
		builder.append("sec, PercentageDone=");
		builder.append(getPercentageDone());
		builder.append("%]");
		return builder.toString();
	}
	
	
}
