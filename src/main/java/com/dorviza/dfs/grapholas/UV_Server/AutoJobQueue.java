/*
 * Keeps a list of AutoJobObject entries and persists it as JSON in one file. The constructor loads
 * the file at once. Every change (add, remove, washer-id update) writes the whole list back. On
 * each load, entries a week old or older are removed and the file is rewritten. Lookups scan the
 * list in order and act on the first match only.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

//store Jobs in a file in no special order
public class AutoJobQueue {
	private File file;
	private ArrayList<AutoJobObject> queue = new ArrayList<AutoJobObject>();
	/**
	 * Measured in seconds, to match getTimeStamp: 7 * 24 * 3600 = 604800.
	 */
	private final static long LIFETIMEPERIOD = 7 * 24 * 3600; // after that period we delete the entry in the list

	public AutoJobQueue(String fileName) {

		this.file = new File(fileName);
		readQueue();
	}

	public void addObject(AutoJobObject o) {
		// Any timestamp already on the object is overwritten, so an entry's lifetime starts when
		// it is added.
		o.setTimeStamp(getTimeStamp());
		queue.add(o);
		saveQueue();
	}

	/**
	 * A job whose washer id was never set holds 0, so removeObject(0) can remove such a job.
	 * Returns false and leaves the file untouched when nothing matches.
	 */
	public boolean removeObject(int washerId) {
		boolean ok = false;
		AutoJobObject o = findJobByWasherId(washerId);
		if (o != null) {
			queue.remove(o);
			saveQueue();
			ok = true;
		}
		return ok;
	}

	public boolean removeObjectbyQueueId(String qId) {
		boolean ok = false;
		AutoJobObject o = findJobByQid(qId);
		if (o != null) {
			queue.remove(o);
			saveQueue();
			ok = true;
		}

		return ok;
	}

	/**
	 * If deserialization throws (missing file, unreadable JSON), the exception is caught, the
	 * current list stays as it was, and false is returned. On a fresh queue that list is empty.
	 */
	public boolean readQueue() {
		boolean ok = false;
		try {
			JsonSerializer js = new JsonSerializer();
			AutoJobObject[] list = js.deserializeObject(this.file, AutoJobObject[].class);
			queue = new ArrayList<AutoJobObject>(Arrays.asList(list));
			if(cleanUpQueue()) {
				saveQueue();
			}

			ok = true;

		} catch (Exception e) {
			System.out.println("Could not load settings from: " + file.getAbsolutePath() + " @ " + e);

		}

		return ok;

	}

	public boolean saveQueue() {
		JsonSerializer ser = new JsonSerializer(true);
		return ser.serializeObject(queue, file);
	}

	// Will return the first jb with the matching Id
	public AutoJobObject findJobByWasherId(int washerId) {
		for (AutoJobObject tmp : queue) {
			if (tmp.getWasherId() == washerId) {
				return tmp;
			}
		}
		return null;
	}

	public AutoJobObject findJobByQid(String queueId) {
		for (AutoJobObject tmp : queue) {
			// Matching ignores case, so "AB-1" finds a job stored as "ab-1".
			if (tmp.getQueueId().equalsIgnoreCase(queueId)) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Updates only the first job with this queue id and saves the file; returns false if none is
	 * found.
	 */
	public boolean setWasherIdForJob(String queueId, int washerId) {
		boolean ok = false;
		AutoJobObject o = findJobByQid(queueId);
		if (o != null) {
			o.setWasherID(washerId);
			saveQueue();
			ok = true;
		}
		return ok;
		
	}
	/**
	 * Milliseconds divided by 1000 and truncated, so the value is whole seconds since the epoch.
	 */
	private static long getTimeStamp() {
		Date date = new Date();
		return date.getTime()/1000;
	}
	
	// will remove AutoJobsObject, if they are > a week old
	// returns true if the list has been changed
	private boolean cleanUpQueue() {
		 boolean changed = false;
		 long now = getTimeStamp();
		 // Removing through the iterator lets entries be dropped during the loop without a
		 // ConcurrentModificationException.
		 Iterator<AutoJobObject> it = queue.iterator();
		 while (it.hasNext()) {
			 AutoJobObject tmp = it.next();
			 
			 long diff = (now-tmp.getTimeStamp()); //age in seconds
			 
			// Example: an entry stamped 1000 is removed once now reaches 605800, because the
			// difference of 604800 equals the lifetime.
			if (diff >= LIFETIMEPERIOD) {
				it.remove();
				changed = true;
			}
		 }
		return changed;
	 }

	/**
	 * Demo: adds two jobs to a fixed file path, then reloads it, which also runs the age cleanup.
	 */
	public static void main(String[] args) {
		AutoJobQueue q = new AutoJobQueue("c:\\temp\\test.json");
		AutoJobObject o = new AutoJobObject("testJob", "1234-5a3f-1111", "dfs 45");
		q.addObject(o);
		AutoJobObject o1 = new AutoJobObject("testJob2", "1634-5a3f-1111", "dfs 67");
		q.addObject(o1);
		
		q.readQueue();

	}
}
