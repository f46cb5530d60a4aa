/*
 * Shows a small Swing window for choosing the interface language and stores the choice in
 * lib/config.ini under the environment's top directory. The constructor sets the file path, then
 * calls init, which reads the file, finds the "language" line and turns its value into a row index
 * through matchLanguage. The shared langCode field then preselects the combo, follows later combo
 * changes in valueChanged, and is written back by save when OK is pressed. Both OK and Cancel end
 * the whole process.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ChangeLanguage extends JFrame implements ValueChangeListener{
	
	EnvironmentObject evo;
	/**
	 * Lines of the config file as read by init, plus any lines init adds; save rewrites this list
	 * and writes it out.
	 */
	Vector content;
	/**
	 * Position of the last "language" line in content as counted before init puts its header line
	 * at the front.
	 */
	int lIndex=-1;
	/**
	 * Row index into EnvironmentObject.ISOEXT, which is also the combo index, because the combo
	 * lists ISOEXT rows in the same order.
	 */
	int langCode=1;
	
	CLanguageModel model;
	Dimension siz;
	
	private String file;
	
	private static final long serialVersionUID = 87633L;
	
	public class CLanguageModel {

		/**
		 * Index constants for the cm and bm arrays: one combo (LANGUAGE) and two buttons (OK=0,
		 * CANCEL=1).
		 */
		public final int LANGUAGE		=0;
		public final int cMax			=LANGUAGE+1;
		
		public final int OK				=0;
		public final int CANCEL			=OK+1;
		public final int bMax			=CANCEL+1;
		
		String titel="Language Selection Tool";

		public ComboModel cm[] =new ComboModel[cMax];
		public StateModel bm[];
		
		public CLanguageModel(EnvironmentObject evo){
			int index=0;
			Vector elements = new Vector();
			// Column 1 of each ISOEXT row becomes a combo entry, so entry n always belongs to row
			// n.
			for(int n=0;n<EnvironmentObject.ISOEXT.length;n++){
				String el=EnvironmentObject.ISOEXT[n][1];
				elements.addElement(el);
			}
			int sel=0;
			String text=evo.blang.getText(16);
			cm[index] = new ComboModel(elements,sel,text);
			cm[index].setToolTipText(evo.blang.getHelp(30));
			
			bm=new StateModel[bMax];
			index=0;
			bm[index]=new StateModel(false,evo.blang.getText(18));
			bm[index].setToolTipText(evo.blang.getHelp(25));
			index=1;
			bm[index]=new StateModel(false,evo.blang.getText(19));
			bm[index].setToolTipText(evo.blang.getHelp(26));
		}
		
		public void addChangeListener(ValueChangeListener vcl){
			cm[LANGUAGE].addChangeListener(vcl);
			
			bm[OK].addChangeListener(vcl);
			bm[CANCEL].addChangeListener(vcl);
		}
		
		public int matchLanguage(String lang){
			// Sets the outer langCode as a side effect, as well as returning it; it stays -1 when
			// nothing matches.
			langCode=-1;
			for(int n=0;n<EnvironmentObject.ISOEXT.length;n++){
				// A row matches if either its ISO code (column 0) or its English name equals the
				// value, ignoring case; the first match wins.
				if(EnvironmentObject.ISOEXT[n][0].equalsIgnoreCase(lang) ||
				   evo.dl.englishName[n].equalsIgnoreCase(lang)){
					langCode=n;
					System.out.println("Language code="+langCode+" iso-code="+EnvironmentObject.ISOEXT[n][0]);
					break;
				}
			}
			return langCode;
		}
	}
	
	public class CLanguageUI extends JPanel{
		
		public MyComboPanel mcb[];
		MyButton mbt[];
		
		public CLanguageUI(CLanguageModel model){
			setLayout(new BorderLayout());
			mcb=new MyComboPanel[model.cMax];
			for(int index=0;index<model.cMax;index++){
				System.out.println("Index="+index);
				// Any null combo model is skipped and leaves a null slot in mcb.
				if(model.cm[index]!=null){
					mcb[index]=new MyComboPanel(model.cm[index]);
				}
			}
			
			mbt=new MyButton[model.bMax];
			for(int index=0;index<model.bMax;index++){
				mbt[index]=new MyButton(model.bm[index]);
				GLF.setButtonSizeForToolbar(mbt[index],new Dimension(60,25));
			}
			
			JComponent panel = doLayout(model);
			// Placed at North so the form keeps its preferred height instead of stretching with
			// the window.
			add("North",panel);
		}
		
		private JComponent doLayout(CLanguageModel model){
			
			// Thirteen columns and ten rows; only rows 1, 3, 5 and 7 hold components, and the
			// other rows are fixed gaps.
			FormLayout layout = new FormLayout("30dlu, left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 40dlu", "p, 15dlu,p, 15dlu, p, 30dlu, p, 5dlu, p, 5dlu");
			// Columns 4 and 6 share one width, so the label and combo, and the two buttons below
			// them, line up in equal cells.
			layout.setColumnGroups(new int[][] {{4,6}});
			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
	
			CellConstraints cc = new CellConstraints();
			
			int row=1;
			builder.addSeparator(model.titel,cc.xyw(1,row,13));
			
			row +=2;
			builder.add(mcb[model.LANGUAGE].la,cc.xy(4,row));
			builder.add(mcb[model.LANGUAGE].combo,cc.xy(6,row));
			
			row +=2;
			builder.addSeparator("",cc.xyw(1,row,13));
			
			row+=2;
			builder.add(mbt[model.OK],cc.xy(4,row));
			builder.add(mbt[model.CANCEL],cc.xy(6,row));
							
			return builder.getPanel();
		}
	}
	
	public ChangeLanguage(EnvironmentObject evo){
		this.evo=evo;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Runs before the model is built, because the model reads its texts from evo.blang.
		this.evo.setLanguage(1);
		model=new CLanguageModel(evo);

		String libtop=this.evo.GrapholasTop+File.separator+"lib"+File.separator;
		file=libtop+"config.ini";

		// The file path must already be set, since init reads it.
		init(model);
		setTitle("Grapholas Language Selection");
		JPanel pane=new CLanguageUI(model);
		setContentPane(pane);
		// Done before this window is registered as listener, so the preselection does not reach
		// valueChanged.
		model.cm[model.LANGUAGE].setSelectedIndex(langCode);
		model.addChangeListener(this);
		siz=new Dimension(300,300);
		setSize(siz);
		// pack replaces the 300x300 size with the preferred size of the content.
		pack();
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window, e.g. a 1920-pixel-wide screen and a 400-pixel-wide window give x =
		// (1920-400)/2 = 760.
		setLocation((screenSize.width-getSize().width)/ 2,(screenSize.height-getSize().height) / 2);
	}
	
	
	@Override
	public void valueChanged(ValueChangeEvent e){
		Object o=e.getSource();
		if(o==model.cm[model.LANGUAGE]){
			// Picking an entry only updates langCode; nothing is written until OK.
			langCode=model.cm[model.LANGUAGE].getSelectedIndex();
		}else if(o==model.bm[model.OK]){
			if(!save(model)){
				String txt[]=new String[2];
				txt[0]=evo.blang.getMessage(265);
				txt[1]=file;
				// The failure is reported, but doQuit still runs and ends the process.
				new Alarmbox(evo,this, txt,Alarmbox.ALARM);
			}
			
			doQuit();
		}else if(o==model.bm[model.CANCEL]){
			doQuit();
		}
	}
	
	private void doQuit(){
		dispose();
		// Ends the whole JVM, not just this window.
		System.exit(0);		
	}
	
	
	public boolean init(CLanguageModel model){
		langCode=-1;
		boolean res=false;
		try{
			// Fallback value: the ISO code of row 1, used when the file has no language line or is
			// rebuilt below.
			String lang=EnvironmentObject.ISOEXT[1][0];
			String charset=null;
			content = Utils.readTextFile(file,charset, true);
			// A file with fewer than two lines counts as missing and is replaced by a default
			// two-line content.
			if(content!=null && content.size()>=2){
				for(int n=0;n<content.size();n++){
					String val[]=Utils.getSeparatedValuesS((String)content.elementAt(n),'=');
					if(val!=null && val.length>0){
						String key=val[0];
						String value=null;
						if(val.length>1) value=val[1];
						if(key!=null && value!=null){
							// The last line keyed "language" (any case) wins; its value is passed
							// to matchLanguage.
							if(val[0].equalsIgnoreCase("language")){
								res=true;
								lIndex=n;
								lang=val[1];
							}
						}
					}
				}
			}else{
				String txt[]=new String[3];
				txt[0]=evo.blang.getMessage(118);
				txt[1]=file;
				txt[2]=evo.blang.getMessage(120);
				new Alarmbox(evo,this, txt,Alarmbox.ALARM);
				content= new Vector();
				content.addElement("[common]");
				content.addElement("language="+lang);
			}
			// This '#' line goes to the top of content and is written out with the rest by save.
			content.insertElementAt("#########################",0);
			langCode=model.matchLanguage(lang);
			
		}catch(Exception ex){
			langCode=1;
		}
		// An exception or an unknown value both end with langCode 1, the same row as the fallback.
		if(langCode<0){
			langCode=1;
		}
		return res;
	}

	/**
	 * Rewrites only lines keyed "language", giving them the English name of the chosen row, or
	 * appends one if there is none. Other lines are written back unchanged, as UTF-8. Returns false
	 * on any exception.
	 */
	public boolean save(CLanguageModel model){
		boolean res=true;
		boolean found=false;
		try{
			for(int n=0;n<content.size();n++){
				String line=(String)content.elementAt(n);
				String val[]=Utils.getSeparatedValuesS(line,'=');
				if(val!=null && val.length>0){
					String key=val[0];
					String value=null;
					if(val.length>1) value=val[1];
					if(key!=null && value!=null){
						if(val[0].equalsIgnoreCase("language")){
							// Uses the current langCode, so the file stores the English name even
							// if it held an ISO code before.
							line="language="+evo.dl.getEnglishName(langCode);
							found=true;
						}
					}
				}
				// Every line is put back, changed or not, so order and other keys are kept.
				content.setElementAt(line,n);
			}
			if(!found){
				content.addElement("language="+evo.dl.getEnglishName(langCode));
			}
			String charset="UTF-8";
			res=Utils.save(file,charset,content);
		}catch(Exception ex){
			res=false;
		}
		return res;
	}

	public static void main(String[] args) 	{
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		EnvironmentObject evo=new EnvironmentObject(null);
		evo.init();
		ChangeLanguage test = new ChangeLanguage(evo);
		test.setVisible(true);
	}

}
