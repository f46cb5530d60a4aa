/*
 * Runs external commands and waits for them, either as one argument array or as a script file read
 * line by line. Each script line is split at spaces; its first word, lowercased, selects rem
 * (skip), echo (print), pause (modal dialog), or else a process run with the whole word list as
 * its arguments. The script stops at the first failing line, whose index and text stay in line and
 * lineVal for getErrorInfo, while exitVal keeps the last process's exit code for getExitValue.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Can execute a command line and wait for the result Or can
 * read a script file containing command line instructions and execute it.
 * 
 */
public class Exec {

	/**
	 * Exit code of the last process run, or -1 when starting or waiting for it threw.
	 */
	int exitVal;
	/**
	 * Zero-based index of the script line that failed, -1 when none did; the loop resets it before
	 * each line.
	 */
	int line = -1;
	String lineVal;
	String pauseText = "Press OK to continue";

	public void setPauseText(String text) {
		this.pauseText = text;
	}

	/**
	 * Reads a script that contains command lines and executes them line by line
	 * 
	 * @param file
	 * @return true if a command line failed
	 */
	public boolean exec(String file) throws Exception {

		boolean error = false;

		lineVal = "Invalid script !";

		File fi = new File(file);

		lineVal = null;

		if (!fi.exists()) {
			lineVal = "File not found!";
			throw new FileNotFoundException();
		}

		Vector lines = ReadText.readTextFile(file, true);

		if (lines == null) {
			lineVal = "File not found!";
			throw new FileNotFoundException();
		}

		for (int n = 0; n < lines.size(); n++) {

			String line = (String) lines.elementAt(n);

			this.line = -1;

			// Lines of zero or one character are skipped; the rest are split at the space
			// character, code 32.
			if (line.length() > 1) {
				String[] params = ReadText.getSeparatedValues(line, 32);
				if (params == null) {

					throw new Exception("Invalid command in Line " + n);

				}
				// Example: "copy a b" runs a process with arguments copy, a and b; if it fails,
				// the run stops and getErrorInfo reports "Line n :copy a b".
				error = execScriptLine(params[0].toLowerCase(), params);
				if (error) {
					this.line = n;
					this.lineVal = line;
					return error;
				}
			}

		}

		return error;
	}

	/**
	 * params reaches the process as one argument, so spaces inside it do not split it.
	 */
	public boolean exec(String cmd, String params) throws Exception {
		String ccmd[] = new String[2];
		ccmd[0] = cmd;
		ccmd[1] = params;

		return exec(ccmd);
	}

	public boolean exec(String cmd[]) throws Exception {
		if (cmd == null || cmd.length < 1) {
			System.out.println("USAGE: java GoodWindowsExec <cmd>");
			throw new Exception("Invalid command Exception cmd=" + cmd);
		}
		try {
			Runtime rt = Runtime.getRuntime();
			System.out.println("Execing " + cmd[0] + " " + (cmd.length > 1 ? cmd[1] : ""));
			// Both output streams are drained on their own threads so the child does not stall on
			// a full pipe while waitFor blocks.
			Process proc = rt.exec(cmd);
			// any error message?
			StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");

			// any output?
			StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(),
					"OUTPUT");

			// kick them off
			errorGobbler.start();
			outputGobbler.start();

			// any error???
			exitVal = proc.waitFor();
			proc.getOutputStream().close();
			System.out.println("Exec() ExitValue: " + exitVal);
		} catch (Throwable t) {
			t.printStackTrace();
			exitVal = -1;
		}
		// Any nonzero exit code counts as failure, including the -1 set after an exception.
		return (exitVal != 0);
	}

	// Process one command line...
	private boolean execScriptLine(String command, String[] params) throws Exception {

		boolean error = false;

		// Matching uses startsWith, so words such as "remark" or "echoes" also select these
		// branches.
		if (command.startsWith("rem"))
			return error;

		else

		if (command.startsWith("echo")) {

			// Echo joins the words after the command with spaces and ends the line after the last
			// one; a bare echo prints nothing.
			for (int n = 1; n < params.length; n++) {
				if (n == params.length - 1) {
					System.out.println(params[n]);
				} else {
					System.out.print(params[n] + " ");
				}
			}

		}

		else if (command.startsWith("pause")) {
			doInfoPane(this.pauseText);
		}

		else {
			error = exec(params);
		}

		return error;
	}

	/**
	 * Returns the return code that has been set when exec was called
	 * 
	 * @return the exit value
	 */

	public int getExitValue() {
		return exitVal;
	}

	class StreamGobbler extends Thread {
		InputStream is;
		String type;

		StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		/**
		 * Prints each line prefixed with the stream's type until end of stream, then closes the
		 * stream.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					System.out.println(type + ">" + line);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	public int doMessagePane(String text) {
		// A throwaway frame serves as dialog owner and is disposed once the modal dialog returns;
		// the result is 0 for OK or JOptionPane.CLOSED_OPTION when the dialog is closed.
		JFrame parnt = new JFrame();
		Object[] options = {"OK"};
		int ret = JOptionPane
				.showOptionDialog(parnt, text, "Message Box",
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options,
						options[0]);
		parnt.dispose();

		return ret;
	}

	public int doInfoPane(String text) {
		JFrame parnt = new JFrame();
		Object[] options = {"OK"};
		int ret = JOptionPane.showOptionDialog(parnt, text, "Info Box",
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				options, options[0]);
		parnt.dispose();

		return ret;
	}

	/**
	 * Returns a text representation of the exec error
	 * 
	 * @return the error
	 */

	public String getErrorInfo() {
		String ret = "No Error";
		// Priority: a failed line gives "Line n :text"; otherwise a message such as "File not
		// found!" set before a throw; otherwise "No Error".
		if (line >= 0) {
			ret = "Line " + line + " :" + lineVal;
		} else if (line < 0 && lineVal != null) {
			ret = lineVal;
		}

		return ret;
	}

} // Exec class
