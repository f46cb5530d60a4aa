/*
 * Checked exception with the fixed message that no job speed was found.
 */
package com.dorviza.dfs.grapholas.Motor;

public class NoJobSpeedException extends Exception {
	private static final long serialVersionUID = 5854263275145296575L;

	public NoJobSpeedException() {
		super("No Job speed found!");
	}
	
}
