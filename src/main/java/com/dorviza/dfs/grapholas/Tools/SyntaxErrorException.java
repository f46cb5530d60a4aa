/*
 * Exception carrying the file name, line number and offending row text of a syntax error; toString
 * joins them into one message.
 */
package com.dorviza.dfs.grapholas.Tools;

public class SyntaxErrorException extends Exception {
	public String file;
	public int line;
	public String row;

	private static final long serialVersionUID = 8973378624432L;

	public SyntaxErrorException(String file, int line, String row) {
		this.file = file;
		this.line = line;
		this.row = row;
	}

	public String toString() {
		return ("Syntax error in file " + file + " line " + line + " -> " + row);
	}

}
