/*
 * Loads the LED interface texts from UTF-8 files on the class path, one file per ISO code in the
 * table it is given. setLanguages builds langFiles as pairs of ISO code and file name, and names
 * as pairs of each readable file's text 0 and its ISO code. The constructor fills txt from the
 * second langFiles entry. It then lays the file named by the defaults' language over it, so any
 * index that file lacks keeps the base text.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

//------------------------------------------------------------------------------------------------------------------------------------------------
//-----------------------------------------
public class LEDUVLanguage{
	/**
	 * Texts indexed by the number at the start of each file line; stays null if the base file
	 * yields nothing.
	 */
	private String txt[];
	public Vector<String[]> langFiles;
	public Vector<String[]> names;
	public String selectedIso="";
	public int selecedRow=0;
//-----------------------------------------
	public LEDUVLanguage(Exposer exposer){
		selecedRow=0;
		this.setLanguages(EnvironmentObject.ISOEXT);
		
		
		// Needs at least two langFiles entries; entry 1 is the base text set.
		String se[]=langFiles.elementAt(1);
		String name=se[1];
		Vector<String> v=readFile(name);
		if (v!=null && v.size()>0){
			txt=convert(v);
		}
		String lang=exposer.def.isoLang;
		if (lang!=null){
			for (int n=0;n<names.size();n++){
				String r[]=names.elementAt(n);
				if (r[1].equalsIgnoreCase(lang)){
					// names skips unreadable files, so row n need not match a langFiles index; the
					// ISO code is mapped back here.
					int idx=getLanguageIndex(r[1]);
					String ti[]=langFiles.elementAt(idx);
					this.selecedRow=n;
					v=readFile(ti[1]);
					if (v!=null && v.size()>0){
						String t[]=convert(v);
						for (int i=0;i<this.txt.length;i++){
							// An index past the end of the chosen file's array throws and is
							// skipped, leaving the base text.
							try{
								String s=t[i];
								if (s!=null){
									this.txt[i]=s;
								}
							}catch (Exception e){
							}							
						}//End for
						// Set only when the chosen file was read, while selecedRow is set on any
						// name match.
						this.selectedIso=ti[0];
					}//End if
				}//End if lang found
			}//end for
			
			
		}//End if
		
	}
	//-------------------
	public int getLanguageIndexByISO(String iso){
		// Row in names for this ISO code, ignoring case; 0 when none matches, the same as the
		// first row.
		int index=0;
		for (int n=0;n<names.size();n++){
			String r[]=names.elementAt(n);
			if (r[1].equalsIgnoreCase(iso)){
				index=n;
				break;
			}
		}
		return index;
	}
	//------------------------------------------
	private void setLanguages(String isoExt[][]){
		this.langFiles=findLanguages(isoExt);
		names=new Vector<String[]>();
		for (int n=0;n<this.langFiles.size();n++){
			String se[]=this.langFiles.elementAt(n);
			String name=se[1];
			Vector<String> v=readFile(name);
			if (v!=null && v.size()>0){
				String t[]=convert(v);
				String tn[]=new String[2];
				tn[0]=t[0];
				tn[1]=se[0];				
				this.names.addElement(tn);
			}//End if
		}//end for
	}
	//------------------------------------------
	private Vector<String[]> findLanguages(String isoExt[][]){
		Vector<String[]> res=new Vector<String[]>();
		for (int n=0;n<isoExt.length;n++){
			String ext=null;
			if (isoExt[n]!=null){
				ext=isoExt[n][0].toLowerCase();						
			}
			if (ext!=null){
				String s[]=new String[2];
				// For example a row starting with "DE" gives {"DE", "Gui_LED_de.txt"}; null rows
				// are skipped.
				s[1]="Gui_LED_"+ext+".txt";
				s[0]=isoExt[n][0];
				res.addElement(s);
			}
		}
		return res;
	}
//----------------------------------------
	public String getText(int nr){
		// An index out of range, or a null txt, gives this placeholder; a slot inside the array
		// with no text returns null.
		String res="Undefinded String numer"+nr;
		try{
			res=txt[nr];
		}catch (Exception e){
		}
		return res;
	}
//-----------------------------------------
	private String[] convert(Vector<String> v){
		String t[]=new String[v.size()];
		for (int n=0;n<v.size();n++){
			String val[]=Utils.getSeparatedValuesS(v.elementAt(n),':');
			if (val!=null){
				try{
					int index=Converter.getInt(val[0],0);
					t[index]=val[1];
				}catch (Exception ex){
					System.out.println("Error on line:"+v.elementAt(n));
				}
			}
		}
		return t;
	}
//-----------------------------------------
	private Vector<String> readFile(String name){
		GetSystemPath ps=new GetSystemPath();
		String pt=ps.getSystemDir();
		pt=pt+"LEDBACK/";
		pt=pt+name;
		Vector<String> res=new Vector<String>();
		try {
			  // A missing resource or any read error makes the method return null instead of a
			  // list.
			  InputStream is=ClassLoader.getSystemResourceAsStream(pt);
			  InputStreamReader isr=new InputStreamReader(is,"UTF-8");
			   BufferedReader br=new BufferedReader(isr);
			    res=new Utils().readTextFile(br,true); 
			}catch(Exception e){
            	res=null;
                        
			}
		return res;
	}
	//-----------------------------------
	private int getLanguageIndex(String iso){
		// Index in langFiles for this ISO code, ignoring case; 0 when none matches.
		int index=0;
		for (int n=0;n<langFiles.size();n++){
			String r[]=langFiles.elementAt(n);
			if (r[0].equalsIgnoreCase(iso)){
				index=n;
				break;
			}
		}
		return index;
	}
	//-----------------------------------------
}/** End of Class  LEDUVLanguage*/
//------------------------------------------------------------------------------------------------------------------------------------------------
