/*
 * Holds one job's name, queue id, plate name, washer id and a timestamp. AutoJobQueue keeps these
 * objects in a JSON file and uses the timestamp, in whole seconds since the epoch, to drop entries
 * that have grown too old.
 */
package com.dorviza.dfs.grapholas.UV_Server;

public class AutoJobObject {
	private String jobName;
	private String queueId;
	private int washerId;
	private String plateName;
	protected long timeStamp =0;
	
	
	public AutoJobObject() {
		//need an empty constructor
	}

	public AutoJobObject(String jobName, String queueId, String plateName) {
		this.jobName = jobName;
		this.queueId = queueId;
		this.plateName = plateName;
	}
	
	public void setWasherID(int id) {
		this.washerId = id;
	}
	
	public int getWasherId() {
		return washerId;
	}

	public String getJobName() {
		return jobName;
	}

	public String getQueueId() {
		return queueId;
	}

	public String getPlateName() {
		return plateName;
	}
	
	/**
	 * Lists name, queue id, plate name and washer id, comma-separated; the timestamp is left out.
	 */
	public String toString() {
		return jobName+", "+getQueueId()+", "+plateName+", "+getWasherId();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long t) {
		this.timeStamp = t;
	}
}
