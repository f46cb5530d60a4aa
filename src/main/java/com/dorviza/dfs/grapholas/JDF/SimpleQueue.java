package com.dorviza.dfs.grapholas.JDF;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Circular FIFO. Live entries sit at iBegin to iBegin+iCount-1 modulo iSize, and iArray.length
 * always equals iSize. The buffer grows by iCapacityIncrement when full.
 */
public class SimpleQueue implements Serializable {
	private Object iArray[];
	private int iBegin;
	private int iCount;
	private int iCapacityIncrement;
	private int iSize;
	private boolean iActive;

	public SimpleQueue() {
		this(20, 10);
	}

	public SimpleQueue(int initialCapacity, int capacityIncrement) {
		iSize = initialCapacity;
		iCapacityIncrement = capacityIncrement;
		iArray = new Object[iSize];
		// A new or reset queue is active.
		Reset();
	}

	public synchronized void Reset() {
		iBegin = 0;
		iCount = 0;
		for (int i = 0; i < iArray.length; i++)
			iArray[i] = null;
		StartWorking();
	}

	public synchronized void StartWorking() {
		iActive = true;
		notifyAll();
	}

	public synchronized void StopWorking() {
		iActive = false;
		notifyAll();
	}

	public synchronized boolean IsEmpty() {
		return (iCount == 0);
	}

	public synchronized int NbrOfEntries() {
		return iCount;
	}

	public synchronized boolean IsActive() {
		return iActive;
	}

	public synchronized void AddQueueEntry(Object entry) {
		// Nulls are never stored, so a null from a timed GetHeadEntry means the queue was empty.
		if (entry == null) return;

		// Growth unwraps the ring. E.g. size 20, iBegin 15 and 20 entries: slots 15..19 then 0..14
		// are copied to 0..19 of a 30-slot array, and iBegin becomes 0.
		if (iCount >= iSize) {
			int oldSize = iSize;
			iSize += iCapacityIncrement;
			Object tempBuf[] = new Object[iSize];
			for (int i = 0; i < iCount; i++) tempBuf[i] = iArray[(iBegin + i) % oldSize];
			iBegin = 0;
			iArray = tempBuf;
		}
		int pos = (iBegin + iCount) % iSize;
		iArray[pos] = entry;
		iCount++;
		// One entry added, so one waiting reader is woken.
		notify();
	}

	/**
	 * Get the head entry from the queue
	 *
	 * @returns the entry at the head of the queue;
	 * throws SimpleQueueNotActiveException if the queue is not active or was stopped
	 */
	public Object GetHeadEntry() throws Exception {
		return GetHeadEntry_(-1);
	}

	/**
	 * Polls if there is an entry in the queue.
	 *
	 * @param timeout maximum time to wait for an entry in the queue.
	 * @return the entry at the head of the queue, or
	 *         null if no entry appeared during timeout specified
	 */
	public Object GetHeadEntry(long timeOut) throws Exception {
		return GetHeadEntry_(timeOut);
	}

	/**
	 * Throws if the queue is inactive on entry or after any wake-up. A positive timeout waits at
	 * most once and may return null. A timeout of zero or less waits until an entry arrives or
	 * StopWorking. Interrupts are ignored.
	 */
	private synchronized Object GetHeadEntry_(long timeOut) throws SimpleQueueNotActiveException {
		Object ret = null;
		if (!iActive) {
			throw new SimpleQueueNotActiveException("Queue is not active");
		}

		while (iCount <= 0) {
			try {
				if( timeOut > 0 ) {
					wait(timeOut);
				} else {
					wait();
				}
			} catch (InterruptedException e) {
			}

			if (!iActive) {
				throw new SimpleQueueNotActiveException("Queue was stopped");
			}

			if(timeOut > 0) {
				break;
			}
		}

		if (iCount > 0) {
			ret = iArray[iBegin];
			iArray[iBegin] = null;
			iCount--;
			if (iCount > 0) {
				iBegin = (iBegin + 1) % iSize;
			} else {
				// iBegin is reset once the queue becomes empty.
				iBegin = 0;
			}
		}

		return ret;
	}

	/**
	 * index is relative to the head, with 0 being the head.
	 */
	private synchronized Object EntryAt(int index) {
		return iArray[(iBegin + index) % iSize];
	}

	/**
	 * Method to restore a queue from a file
	 *
	 * @param fileName the name of the file to restore the queue
	 * @return Queue restored from file,
	 * null is returned if restore fails.
	 */
	public static SimpleQueue RestoreFromFile(String fileName) {
		// Returns null on read or class-lookup failure.
		SimpleQueue que = null;
		try (FileInputStream fin = new FileInputStream(fileName)) {
			ObjectInputStream in = new ObjectInputStream(fin);
			que = (SimpleQueue) in.readObject();
			fin.close();
		} catch (IOException e) {
			System.out.println("Queue not restored from file:" + fileName);
		} catch (ClassNotFoundException e) {
			System.out.println("class not found ");
		}
		return que;
	}

	/**
	 * Method to save the current queue to a file
	 *
	 * @param fileName the name of the file to store the queue.
	 */
	public static void SaveToFile(String fileName, SimpleQueue que) {
		try (FileOutputStream fout = new FileOutputStream(fileName)) {
			ObjectOutputStream out = new ObjectOutputStream(fout);
			// A non-serializable entry makes writeObject throw NotSerializableException, an
			// IOException, which is only logged.
			out.writeObject(que);    // SimpleQueue implements Serializable
			out.flush();
			fout.close();
		} catch (IOException e) {
			System.out.println("Queue not saved to file:" + fileName);
		}
	}
}
