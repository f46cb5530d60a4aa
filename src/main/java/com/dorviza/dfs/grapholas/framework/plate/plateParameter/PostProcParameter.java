/*
 * Holds a single program string, set by the constructor and read back unchanged.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter;

public class PostProcParameter {

	private String program;
	

	public PostProcParameter(String program) {

		this.program = program;
	}

	public String getProgram() {
		return program;
	}

}
