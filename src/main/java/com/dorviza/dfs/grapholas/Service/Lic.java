/*
 * Checks the licence stored in `.gui.lic` under the home directory against the modification time
 * of `.gui.def`, then asks through a confirmation box whether to register, with a different
 * message depending on whether the check passed. Registering shows the Licence dialog and saves
 * the key that was entered. Every path through the constructor ends in doQuit, which exits the
 * process.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Licence;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.io.File;

import javax.swing.JFrame;

public class Lic extends JFrame {
		static Lic window;
		String SystemPath;
		String ClassPath;
		String GrapholasTop;
		String Home;
		String User;
		long dte;
		String mc = null;
		boolean utf = true;
		int opt = 0;
	
	/**
	 * public Lic() - checks the stored licence and offers registration
	 * @param mod
	 * @param evo
	 */
	public Lic(String mod, EnvironmentObject evo) {
			System.out.println("Modifier ="+mod);
			String [] txt;
			if (mod != null) { 				
				// "-r" sets opt to 1. "-m" keeps the trimmed rest as mc, so "-m ABC" gives "ABC".
				// Both values go to the Licence dialog.
				if (mod.startsWith("-r")) opt = 1;
				else if (mod.startsWith("-m")) mc = mod.substring(2,mod.length()).trim();	
			}
			SystemPath = evo.gsp.getSystemPath();
			ClassPath  = evo.gsp.getClassPath();
			GrapholasTop = evo.gsp.getGrapholasTop();
			Home =  evo.gsp.getHome();
			User  = evo.gsp.getUser();
			File fdes = new File(Home+File.separator+".gui.def");
			// dte is 0 when `.gui.def` is missing. The same value feeds verifyLicense and the
			// Licence dialog.
			if (fdes.exists()) dte = fdes.lastModified();
			else dte = 0;

			PropertyFile lf = new PropertyFile(Home+File.separator,".gui.lic",utf);
			String[][] lfile = lf.Read();
			String lnce = lf.getProperty("licence");
			
			MyFormat myf = new MyFormat(true);
			int nn = -1;
			// If verifyLicense throws, nn stays -1, so ok ends up false below.
			try{ nn = myf.verifyLicense(lnce,dte); } catch (Exception ex) { ex.printStackTrace();}
			// ok needs flag 0 or flag 4 enabled, and also a non-negative nn.
			boolean ok = (myf.isEnabled(0) || (myf.isEnabled(4))) ;
			ok &= (nn >= 0) ;
			
			if (!ok) {
				txt = new String [2];
				txt[0] = evo.blang.getMessage(166);
				txt[1] = evo.blang.getMessage(167);
				Alarmbox al = new Alarmbox(evo, this,txt,Alarmbox.CONFIRMATION);
				if (al.OK) {
					register(evo,lfile,myf,lf);
				}
			} else {
				System.out.println("Service.Lic() OK");
				txt = new String [2];
				txt[0] = evo.blang.getMessage(470);
				Alarmbox al = new Alarmbox(evo, this,txt,Alarmbox.CONFIRMATION);
				if (al.OK) {
					register(evo,lfile,myf,lf);
				}
			} 
		// Runs after either branch, so the constructor returns only by ending the process. If the
		// save fails or no licence is entered, register has already exited.
		doQuit();
	}
	/**
	 * private void register - shows the licence dialog and saves the entered licence
	 */
	private void register(EnvironmentObject evo,String[][] lfile,MyFormat myf, PropertyFile lf) {
		String [] txt;
		txt = new String [2];
			txt[0] = evo.blang.getMessage(168);
			txt[1] = evo.blang.getMessage(169);
			new Alarmbox(evo, this,txt,Alarmbox.ALARM);
			Licence lic = new Licence(this,evo.blang,dte,0,opt,mc);
			lic.setVisible(true);		
			if (lic.getLicence() != null) {
				// A fresh 2x2 table replaces the rows read from the file, and only row 0 is
				// filled.
				lfile = new String[2][2];
				lfile[0][0] = "licence";
				lfile[0][1] = lic.getLicence();
				if (lf.Save(lfile) == false) {
					txt[0] = evo.blang.getMessage(206);
					txt[1] = null;
					new Alarmbox(evo, this,txt,Alarmbox.ALARM);
					doQuit();
				} else {
					evo.def.setLicense(null);
				}
			} else {
				doQuit();
			}				
	}
	
	/**
	 * private void doQuit - dispose and exit
	 */
	private void doQuit() {
		this.dispose();
		System.exit(0);
	}		
	
	/**
	 * public static void main(String[] args) - 
	 * @param args[] 
	 */
	public static void main(String[] args) {
	String mod = null;
	EnvironmentObject evo = null;
	try {
		evo = new EnvironmentObject(null);
		evo.init();
		// With no arguments, args[0] throws and the catch leaves mod null. The loop then lets any
		// "-r" argument override the first one.
		if (args[0] != null) mod = args[0];
		for (int n = 0; n < args.length; n++) {
				String tmp = args[n];
				if (tmp != null) {
					System.out.println("Par="+tmp);
					if (tmp.startsWith("-r"))  mod = tmp;
				} 
		} 
	} catch (ArrayIndexOutOfBoundsException e) {}
			
	window = new Lic(mod, evo);
	window.pack();
	window.setVisible(true);
	}		

}
