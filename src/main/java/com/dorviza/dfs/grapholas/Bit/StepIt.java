/*
 * Runs one external conversion, given as a command and an input file, on a background thread while
 * a ProgressWindow is shown, then reports success or failure in an Alarmbox. The constructor does
 * all the work: it sizes the progress window, starts the thread, shows the window and then checks
 * the output file.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;

import java.io.File;
import java.util.Date;

public class StepIt implements Runnable {
	ProgressWindow pw;
	private volatile Thread bitbltThread;
	Bitblt bit;
	String inputfile;
	String outputfile;
	long totalSize;
	double timeFactor;
	int dau;
long millis;
String command;
boolean error;
	
	public StepIt(Bitblt dw, String command,  String file, String out,long total) {
		System.out.println("StepIt started !");
		inputfile = file;
		outputfile = out;		
		bit = dw;
		this.command = command;
		totalSize= total;
		// The progress length is the size in millions of bytes times 15, with a minimum of 2. For
		// example, 500000 bytes gives 7 and 100000 bytes gives 2.
		double leng = ((double)totalSize / (double)(1000*1000));
		pw = null;

		timeFactor = 15;
		if (((leng > 1.0)   | (1  == 1)) ) {
			dau = (int)(leng * timeFactor);
			if (dau < 2) dau = 2;
			pw = new ProgressWindow(bit, bit.glf,
					"Progress Window", dau, 2);
		}
		start();
		if (pw != null) 
			pw.setVisible(true);
		else {
			try {
				Thread.sleep(3000);
			} catch(InterruptedException i) {}
			
		}
		// Success needs an existing output file and no error from the run. Otherwise error is set
		// and text 101 is shown instead of 102.
		File f = new File(outputfile);
		if (f.exists() && !error) {
			String [] txt ;
			txt = new String [2];					
			txt[0] = bit.blang.getText(102);
			txt[1] = outputfile;
			new Alarmbox(dw.evo, dw, txt, Alarmbox.ALARM);
		}
		else {
			error = true;
			String [] txt ;
			txt = new String [2];					
			txt[0] = bit.blang.getText(101);
			
			txt[1] = outputfile;			
			
			new Alarmbox(dw.evo, dw, txt, Alarmbox.ALARM);
		
		}
	}

	public boolean getError(){ return error;}
	
	public void start() {
		error = false;
		System.out.println("bitblt.start() beginn creating output file with bitblt.");
		try {
			if (bitbltThread == null) 
			 bitbltThread = new Thread(this, " create rotated output File");  
			if (bitbltThread != null) 
			 bitbltThread.start();
		} catch (java.lang.IllegalThreadStateException ex) {
			start();
		}

	}

	public void stop() {
		if (pw != null) pw.quitProgress();
		bitbltThread = null;		
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		// stop() clears bitbltThread, so the loop runs the command once. A result starting with
		// "!" marks an error.
		while ( bitbltThread == thisThread ) {	
			String rt = new NilsC(pw).cscj(command,inputfile);
			if (rt.startsWith("!")) error=true;
			else {
				error=false;
				if (dau > 2)
					millis = (new Date().getTime()) - millis;
			}
			if (pw != null) pw.updateProgress(100);

			stop();
	
		}
	
	}

}
