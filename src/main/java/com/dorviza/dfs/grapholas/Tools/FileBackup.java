/*
 * Copies a file into a backup folder as name.bak1, name.bak2 and so on, taking the first free slot
 * up to maxcount and otherwise overwriting the oldest backup by modification time.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileBackup {

	private static final Logger Log = Logger.getLogger(FileBackup.class.getName());

	private static File createNewFile(File save, File folder, int count) {
		return new File(folder.getAbsolutePath() + File.separator + String.format("%s.bak%d", save.getName(), count));
	}

	public static synchronized void backup(File save, File folder, int maxcount) throws IOException {
		if (!(folder.exists()
				|| folder.mkdirs()
				)
				)
			throw new IOException("Can not create " + folder.getAbsolutePath());

		// Trace with maxcount 3: if bak1 and bak2 exist but bak3 does not, the loop stops at bak3
		// and copies there; if all three exist, count reaches 4 and the oldest is reused.
		int count = 1;
		File newfile = createNewFile(save, folder, count);
		File oldest = newfile;
		while ((newfile.exists() && count <= maxcount)) {
			newfile = createNewFile(save, folder, count);
			if (newfile.exists()) {
				if (newfile.lastModified() < oldest.lastModified()) {
					oldest = new File(newfile.getAbsolutePath());
				}
			}
			++count;
		}

		if (newfile.exists()) {
			//use oldest file
			newfile = oldest;
			Log.log(Level.INFO, "FileBackup: maximum backup count reached. Overwriting: " + newfile.getAbsolutePath());
		}
		Files.copy(save.toPath(), newfile.toPath(), StandardCopyOption.REPLACE_EXISTING);

		// Stamping the copy with the current time makes it the newest, so the next full rotation
		// overwrites another file.
		if (!newfile.setLastModified(System.currentTimeMillis()))
			throw new IOException("Can not set timestamp " + newfile.getAbsolutePath());
	}
}
