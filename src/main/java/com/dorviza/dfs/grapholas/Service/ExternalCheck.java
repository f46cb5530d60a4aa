/*
 * Checks a license from the command line. It reads the "licence" property from .gui.lic in the
 * directory given by the HOME system property and verifies it with MyFormat against the
 * modification time of .gui.def. It then prints either an invalid-license notice or the license
 * details.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.io.File;
import java.util.Date;

/*
check for valid license
*/
public class ExternalCheck {
		String Home;
		MyFormat myf;
		public ExternalCheck()
		{
			try {
				String lnce=read();
				boolean ok=verify(lnce);
				if(!ok) {
					System.out.println("!Invalid License!");
				} else {
					myf.printLic(lnce);
				}
			} catch(Exception e) {
				// Any exception while reading or printing ends construction silently.
				return;
			}
		}
		private String read()
		{
			boolean utf=true;
			String lnce=null;
			try {
				// This is a Java system property, not an environment variable, so it is usually
				// unset unless passed with -D, in which case the fallback directory is used.
				Home=System.getProperty("HOME");
				if(Home==null) Home="c:\\users\\jdoe";
				PropertyFile lf=new PropertyFile(
					Home+File.separator,".gui.lic",utf);
				lnce=lf.getProperty(
					"licence");
				return lnce;
			} catch(Exception e){
				return null;
			}
		}
		/**
		 * The reference time is the last-modified time of .gui.def, or one second before now if
		 * that file is missing. A verifyLicense result of 1 or below 0 counts as invalid, and an
		 * exception leaves nnn at -1, which also counts as invalid.
		 */
		private boolean verify(String lnce)
		{
			File fdes=new File(Home+
				File.separator+".gui.def");
			long dte;
			if(fdes.exists()) {
				dte=fdes.lastModified();
			} else {
				dte=(new java.util.Date()).getTime()-
					(long)1000;
			}
			int nnn=-1;
			myf=new MyFormat(true);
			String suite=null;
			int suitNo=0;
			try {
				nnn=myf.verifyLicense(lnce,dte);
				suitNo=myf.getSuiteNr();
				suite=myf.suiteName;
			} catch(Exception e) {
				e.printStackTrace();
			}
			boolean error=(nnn==1||nnn<0);
			return !error;
		}
		/**
		 * Returns 1 if MyFormat reports feature i as enabled and 0 otherwise, including before any
		 * verification has created myf.
		 */
		public int isValid(int i) {
			int ret=0;
			if(myf!=null){
				ret=myf.isEnabled(i)?1:0;
			}
			return ret;
		}
		public static void main(String[] args) {
			ExternalCheck exp=new ExternalCheck();
		}

}
