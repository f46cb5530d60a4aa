/*
 * Loads screen names from the properties file lib/mcwsi.txt under evo.GrapholasTop into the
 * screens array, in the order of the keys screen1, screen2 and so on.
 */
package com.dorviza.dfs.grapholas.Gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ScreenProperty {
	String result = "";
	InputStream inputStream;
	public String[] screens;

	public void setPropValues(EnvironmentObject evo) throws IOException {

		Vector<String> v = new Vector<>();

		try {
			java.util.Properties prop = new java.util.Properties();
			String path = evo.GrapholasTop + File.separator + "lib" + File.separator;

			String propFileName = path + "mcwsi.txt";

			inputStream = new FileInputStream(new File(propFileName));

			if (inputStream != null) {
				prop.load(inputStream);
				// Reading stops at the first missing or empty key; with screen1, screen2 and
				// screen4 set, only two names are kept.
				for (int n = 1; n < 100; n++) {
					String sk = "screen" + n;
					String t = prop.getProperty(sk);

					if (t != null && t.length() > 0) {
						v.addElement(t);

					} else
						break;

				}

			} else {
				throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
			}

		} catch (Exception e) {
			// Load errors are only printed. screens is assigned only when at least one name was
			// read, so after an error it stays as it was.
			System.out.println("Exception: " + e);
		} finally {
			if (inputStream != null) inputStream.close();
		}

		if (v.size() > 0) {
			screens = new String[v.size()];
			v.copyInto(screens);
		}

	}
}
