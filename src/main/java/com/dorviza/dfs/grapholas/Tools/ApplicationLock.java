package com.dorviza.dfs.grapholas.Tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashSet;

/**
 * Lets one program run once per folder: lock() takes a lock on the file name in path, and fails
 * while another program (or another ApplicationLock in this one) holds it. The operating system
 * drops the lock when the program ends, so a file left behind by a crash does not block.
 */
public class ApplicationLock {

	/**
	 * Files locked in this program. A second channel on a locked file is never opened, since
	 * closing it would drop the lock of the first one on some systems.
	 */
	private static final HashSet<String> held = new HashSet<String>();

	private File file;
	private FileChannel channel;
	private FileLock flock;

	public ApplicationLock(String path, String name) {
		file = new File(path, name).getAbsoluteFile();
	}

	/**
	 * @return false when another holder has the lock or the file can't be opened
	 */
	public boolean lock() {
		synchronized (held) {
			if (flock != null)
				return true;
			if (held.contains(file.getPath()))
				return false;
			try {
				channel = new RandomAccessFile(file, "rw").getChannel();
				flock = channel.tryLock();
			} catch (IOException | OverlappingFileLockException ex) {
				System.out.println("ApplicationLock.lock() " + ex);
			}
			if (flock == null) {
				close();
				return false;
			}
			held.add(file.getPath());
			return true;
		}
	}

	public void unlock() {
		synchronized (held) {
			if (flock == null)
				return;
			file.delete();
			close();
			flock = null;
			held.remove(file.getPath());
		}
	}

	private void close() {
		try {
			if (channel != null)
				channel.close();
		} catch (IOException ex) {
			System.out.println("ApplicationLock.close() " + ex);
		}
		channel = null;
	}
}
