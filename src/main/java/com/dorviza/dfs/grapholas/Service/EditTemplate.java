/*
 * Provides a Swing window that loads a *_cdi.tmpl template job and shifts the start position of
 * every image in it by an across (x) and circumferential (y) offset. It then saves the job to the
 * template drive. The constructor builds the menu, the offset fields, OK/Cancel and a log list,
 * and starts with the offset fields and OK disabled. File/Open runs doLoad, which sets jobO and
 * re-enables the controls. Each offset field is parsed by checkInput, on Enter or when it loses
 * focus, into xoffset/yoffset in millimetres. OK then runs doOffset, clears jobO and disables the
 * controls again, and progress and failures are written to the list at the bottom.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.UpdateAdapter;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.List;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class EditTemplate extends JFrame implements ItemListener,FocusListener,
         ActionListener {
	/**
	 * Key codes that getMItem turns into Ctrl accelerators; OPEN is used for File/Open and QUIT
	 * for File/Quit.
	 */
	final int OPEN = KeyEvent.VK_O;
	final int SAVE = KeyEvent.VK_S;
	final int SAVEAS = KeyEvent.VK_A;
	final int QUIT = KeyEvent.VK_Q;
	Window wi;
	/**
	 * w and h are overwritten in relocate with the packed window size, and x and y hold the screen
	 * position that relocate finally applies.
	 */
	int w=200,h=100;
	int x,y,fontsize=12;
	/**
	 * True when built with a parent frame. It decides whether relocate centres or clamps the
	 * window, and whether doQuit disposes this window or exits the JVM.
	 */
	boolean child=true;
	boolean edit;
	int xgap=5,min=2,ygap=5;
	String dummy="                 ";
	/**
	 * The loaded template. While it is null, setEnable keeps both offset fields and OK disabled.
	 */
	JobObject jobO=null;
	JobObject oldJob=null;
	public EnvironmentObject evo;
	HandlePar job;
	UpdateAdapter uda;
	JBorderPanel pb;
	JLabel la1;
	JTextField tf;
	JMenu m1,m3;
	JMenuBar mb;
	JMenuItem mi1_1,mi1_5,mi3_3;
	List list;
	private JLabel []la = new JLabel[5];
	private JLabel []uni = new JLabel[5];
	private JTextField []ptfs=new JTextField[5];
	JButton ok;
	JButton cancel;
	boolean State = false;
	String []atext={"\u00c2\u00a9 Copyright Acme Imaging. All rights reserved.",
			"Converter to convert .len-files to .tif-files."};
	/**
	 * Offsets in millimetres, converted from the display unit by checkInput; both start at 0 and
	 * are applied to every image by doOffset.
	 */
	double xoffset;
	double yoffset;
	/**
	 * File name chosen in the last doLoad, reset to null at the start of each load, and used by
	 * the OK action as the save name.
	 */
	String sFile;
	public EditTemplate(EnvironmentObject evo)
	{
		this(evo,null,null);
	}
	public EditTemplate(EnvironmentObject evo,String root)	{
		this(evo,null,root);
	}
	public EditTemplate(EnvironmentObject evo,
                 JFrame dw){
		this(evo,dw,null);
	}
	/**
	 * The window is placed 20 and 30 pixels right of and below the parent's screen origin. If the
	 * parent is not on screen, getLocationOnScreen throws and p keeps (0,0), so the window lands
	 * at (20,30).
	 */
	public EditTemplate(EnvironmentObject evo,
                 JFrame dw,String root)
	{
		super();
		Point p=new Point(0,0);
		this.evo=evo;
		edit=false;
		uda=new UpdateAdapter();
		xgap=10;ygap=6;min=2;
		if(dw!=null) {
			{
				try {
					p=dw.getLocationOnScreen();
				} catch(java.awt.IllegalComponentStateException e)
				{
					x=0;
					y=0;
				}
				x=p.x+20;
				y=p.y+30;
				child=true;
			}
		} else
		{
			x=0;y=0;
			child=false;
		}
		//check license:access status
		PropertyFile lf=new PropertyFile(evo.Home + File.separator,
				".gui.lic",true);
		String lnce=lf.getProperty("licence");
		boolean isV16=MyFormat.isV16(lnce);
		MyFormat myf=new MyFormat(isV16);
		Esko_Intro intro=
			new Esko_Intro(evo.glf,this,myf);
		// The core version is read from the version include file and passed to the intro window.
		// The intro window is hidden and dropped once the body has been built.
		EGVersion coreVer = EGVersionFactory.fromIncFile(evo.getVerIncPath());
		intro.init(coreVer,0,9,22);
		job=new HandlePar(uda,this,evo);
		mb=new JMenuBar();
		setMenubar();
		super.setTitle("Correct Template");
		JPanel pane=new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("North",getBody());
		intro.setVisible(false);
		intro=null;
		// The window does not close by itself; the close button goes through windowClosing into
		// the Yes/No confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().add(pane);
		setJMenuBar(mb);
		super.setTitle("Correct Template");
		addWindowListener(new WindowAdapter() {
			public
            void windowClosing(WindowEvent e) {
				doQuitWithInquire();
			}
		});
		// relocate packs again and then centres or clamps the window. setEnable(false) makes the
		// window start with no editable offsets until a template is loaded.
		pack();
		relocate();
		setEnable(false);
	}
	/**
	 * Builds one label/field/unit panel and stores its components at the given index of la, ptfs
	 * and uni; getBody uses index 0 for across and index 1 for circ. The field starts showing 0 mm
	 * in the configured unit, with Displaydigits columns, and this window listens for both Enter
	 * and focus changes on it.
	 */
	private JPanel getTextPanel(int index,String latext,
               String otext)
	{
		JPanel p=new JPanel();
		int vgap=6;
		int hgap=10;
		p.setBorder(BorderFactory.createEmptyBorder(vgap,hgap,vgap,hgap));
		p.setLayout(new BorderLayout());
		p.setBackground(evo.glf.bg);
		la[index]=new JLabel(latext,SwingConstants.LEFT);
		p.add("North",la[index]);
		ptfs[index]=new JTextField(
				formatUValue(0),
		                       evo.def.Displaydigits);
		ptfs[index].setBackground(evo.glf.tbg);
		ptfs[index].addActionListener(this);
		ptfs[index].addFocusListener(this);
		p.add("Center",ptfs[index]);
		uni[index]=new JLabel(evo.def.unit,SwingConstants.LEFT);
		p.add("East",uni[index]);
		return p;
	}
	/**
	 * Lays out row 0 as an instruction label across the full width and row 1 as the across and
	 * circ. panels in two columns. Under these come the OK/Cancel buttons and a 15-row log list.
	 * OK is created disabled.
	 */
	private JBorderPanel getBody()
	{
		JBorderPanel pall=new JBorderPanel();
		pall.setBackground(evo.glf.bg);
		pb=new JBorderPanel();
		pb.setBackground(evo.glf.bg);
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		pb.setLayout(gridbag);
		int row=0;
		c.fill=GridBagConstraints.BOTH;;
		c.weightx=1.0;
		c.weighty=1.0;
		c.gridwidth=1;
		c.gridheight=1;
		c.gridwidth = 1;
		Insets left     = new Insets(ygap,xgap,min,0);
		c.gridx=0;
		c.gridy=row;
		JLabel la1=new JLabel("Enter offset to correct the template.",SwingConstants.LEFT);
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label fills the rest of row
		// 0. It is set back to 1 so the two offset panels take one column each.
		c.gridwidth =0;
		c.insets=left;
		gridbag.setConstraints(la1,c);
		pb.add(la1);
		c.gridwidth=1;
		row++;
		c.gridx=0;
		c.gridy=row;
		JPanel pacr=getTextPanel(0,"Across offset",null);
		gridbag.setConstraints(pacr,c);
		pb.add(pacr);
		c.gridx=1;
		c.gridy=row;
		JPanel pcir=getTextPanel(1,"Circ. offset",null);
		gridbag.setConstraints(pcir,c);
		pb.add(pcir);
		int nlin=15;
		list=new List(nlin,false);
		list.setBackground(evo.glf.tbg);
		JPanel pbt=new JPanel();
		pbt.setBackground(evo.glf.bg);
		ok=new JButton("OK");
		ok.setEnabled(false);
		cancel=new JButton("Cancel");
		ok.setBackground(evo.glf.btbg);
		cancel.setBackground(evo.glf.btbg);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		pbt.add(ok);
		pbt.add(cancel);
		pall.setLayout(new BorderLayout());
		pall.add("North",pb);
		pall.add("Center",pbt);
		pall.add("South",list);
		return pall;
	}
	/**
	 * A shortCut of 0 means no accelerator; any other key code becomes Ctrl+key.
	 */
	public JMenuItem getMItem(String label,int shortCut,
          ActionListener al)
	{
		JMenuItem mi;
		mi=new JMenuItem(label);
		if(shortCut!=0)
			mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,ActionEvent.CTRL_MASK));
		mi.addActionListener(al);
		return mi;
	}
	/**
	 * mb must already exist, which the constructor ensures before calling this; the About item is
	 * ignored in actionPerformed.
	 */
	public void setMenubar()
	{
		//File
		m1=new JMenu("File",true);
		System.out.println("evo="+evo);
		mb.add(m1);
		mi1_1=getMItem("Open",OPEN,this);
		m1.add(mi1_1);
		mi1_1.setEnabled(true);
		mi1_5=getMItem("Quit",QUIT,this);
		m1.add(mi1_5);
		mi1_5.setEnabled(true);
		//About
		m3=new JMenu("About",true);
		mb.add(m3);
		mi3_3=getMItem("About",0,this);
		m3.add(mi3_3);
		mi3_3.setEnabled(true);
	}
	public void setEnable(boolean st)
	{
		// Offset fields need st and a loaded job. OK needs the same and State, and State is only ever
		// ORed with true, so after the first valid number it stays set.
		boolean en=st&jobO!=null;
		ptfs[0].setEnabled(en);
		ptfs[1].setEnabled(en);
		ok.setEnabled(en&State);
		// The border panel follows st alone, while the fields and OK also depend on a loaded job.
		pb.setEnableState(st);
	}
	private void setValues(int index)
	{
	}
	/**
	 * Needs a loaded jobO, because the loop dereferences it. Each image n from 0 to
	 * getNumberOfImage()-1 is shifted by both offsets and logged. For example, 3 images with
	 * offsets 1.5 and -2 mm give three "Correct image nr." lines, and the job is then saved as
	 * `file`. The result is false, with a failure line in the list, when saveJob returns null.
	 */
	public boolean doOffset(String file)
	{
		oldJob=jobO;
		for(int n=0;n<jobO.getNumberOfImage();n++)
		{
			jobO.correctYStartAt(n,yoffset);
			jobO.correctXStartAt(n,xoffset);
			list.add("Correct image nr.:"+n+" with :"+
					xoffset+", "+yoffset);
		}
		// The save directory is the template drive's local path from NetTbl, not the directory the
		// template was opened from.
		String path=new NetTbl().
				getTemplateDrive(evo.drives).getLocalPath();
		int hotindex=0;
		int laserOnCol=GetSystemPath.laser_on;
		boolean revertOutput=false;
		boolean ok=false;
		boolean Cdi_Plate = true;
		int machineType=0;
		double snap_threshold=10.0;
		HandlePar.SaveParams sap=job.makeSaveParams();
		sap.secuflex=false;
		sap.cdi=Cdi_Plate;
		sap.revertOutput=revertOutput;
		sap.serverRunsLocal=true;
		sap.tpl=true;
		// hotindex is fixed at 0, so add is false and selected is 0; the remaining parameters are
		// fixed values for a template save.
		sap.add=(hotindex!=0);
		sap.last=true;
		sap.enableFilm=true;
		sap.clamp = false;
		sap.useBeamSelectionProtokoll = false;
		sap.disableUV = false;
		sap.disableBEUV = false;
		sap.rawPar = true;
		sap.laserOnCol=laserOnCol;
		sap.selected=hotindex;
		sap.machineType=machineType;
		sap.partialPlateRpm=300;
		sap.singeTabBeam=8;
		sap.productivityBeam=0;
		sap.user=evo.User;
		sap.Reversion=VersionInfo.getMajorVerString();
		sap.sDir=path;
		sap.sFile=file;
		sap.snap=snap_threshold;
		sap.maxRpm = -1;
		sap.powerValues=null;
		sap.bs=null;
		CalcObject co=new CalcObject();
		co.batch=-1;
		if(job.saveJob(null,evo.drives,
		               jobO,sap,co)==null)
		{
			ok=false;
		} else {
			list.add("Saving temple "+file+" done.");
			ok=true;
		}
		if(!ok) {
			list.add("Saving temple "+file+" failed.");
			return false;
		}
		return true;
	}
	/**
	 * A window without a parent is centred on the screen. A child window is pulled back so its
	 * right and bottom edges stay on screen. For example, on a 1920-pixel-wide screen with w=400
	 * and x=1700, x becomes 1520.
	 */
	private void relocate() {
		pack();
		w=super.getSize().width;
		h=super.getSize().height;
		//when x,y=0,0:window in middle
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		int maxXScreen=d.width;
		int maxYScreen=d.height;
		if(!child) {
			x=(maxXScreen-w) / 2;
			y=(maxYScreen-h) / 2;
		} else {
			if ( x + w > maxXScreen)
				x = maxXScreen - w;
			if ( y + h > maxYScreen)
				y = maxYScreen - h;
		}
		super.setLocation( x, y);
	}
	/**
	 * Opens a file dialog in the template drive, filtered to *_cdi.tmpl, and uses only the first
	 * selected file. If the dialog is cancelled, jobO keeps its previous value. setEnable(true)
	 * runs either way, but the fields open only if jobO is non-null, and a failed load leaves jobO
	 * null.
	 */
	private void doLoad(){
		int gfMode=GFileDialog.LOAD;
		gfMode=gfMode|GFileDialog.ALLOWTEMPLATEDDRIVE;
		GFileDialog gfd=new GFileDialog(evo,this,
				evo.SystemPath,evo.blang.getText(28),gfMode,evo.dProp.alwaysCopy,
				evo.dProp.alwaysMove,false);
		gfd.setTimeout(3000);
		String tpath=new NetTbl().
				getTemplateDrive(evo.drives).getLocalPath();
		gfd.setDirectory(tpath);
		String ext="*_cdi.tmpl";
		gfd.addFilter(ext);
		gfd.selectFilter(ext);
		gfd.setVisible(true);
		String sDir=null;
		sFile=null;
		GFileObject []gfo;
		if((gfo=gfd.getFile())!=null){
			sFile=gfo[0].getFilename();
			sDir = gfd.getDirectory();
		}
		gfd.dispose();
		if(sFile!=null) {
			System.out.println("Setmenu.applyTempl Valid Template selected ?");
			jobO=loadTemplate(sDir,sFile);
			if(jobO!=null) {
			}
		}
		setEnable(true);
	}
	/**
	 * p is joined directly to name, so it must end with a separator. The result is null, with
	 * nothing logged, when the file is missing or its name does not end in _cdi.tmpl (checked in
	 * lower case). The image count is set to getImageNr()+1, so a value of 3 gives the 4 images
	 * that doOffset iterates over.
	 */
	public JobObject loadTemplate(String p,String name)
	{
		String path=p+name;
		File f=new File(path);
		if(!f.exists()) return null;
		String tmp=(p+name).toLowerCase();
		JobObject jobO=null;
		if(tmp.endsWith("_cdi.tmpl")) {
			jobO=new JobObject(evo.dProp.getMaxImages());
			jobO.setToThisdefault();
			jobO=job.loadJob(
					jobO,
					p+name,
					true,0
		                  );
			if(jobO!=null) {
				jobO.setNumberOfImage(jobO.getImageNr()+1);
				jobO.setJFile(name);
				jobO.setJPath(p);
				System.out.println("loadTemplate() Template="+p+name
				                   +" number of images="+jobO.getNumberOfImage());
				pb.setText(name);
				list.add("Template "+name+" loaded.");
			} else
				list.add("Failed to load template "+name);
		}
		relocate();
		return jobO;
	}
	public void itemStateChanged(ItemEvent e)
	{
	}
	/**
	 * About returns without doing anything. OK saves under sFile, then clears the job and disables
	 * the controls, whether or not the save succeeded.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		if(o==mi3_3) {
			return;
		}
		if(o==mi1_5||o==cancel) {
			doQuitWithInquire();
		}
		else if(o==mi1_1) {
			doLoad();
		}
		else if(o==ptfs[0]) {
			checkInput(ptfs[0]);
		}
		else if(o==ptfs[1]) {
			checkInput(ptfs[1]);
		}
		else if(o==ok) {
			doOffset(sFile);
			jobO=null;
			pb.setText("");
			setEnable(false);
		}
	}
	/**
	 * Selecting the whole text on focus lets typed input replace the old value.
	 */
	public void focusGained(FocusEvent e)
	{
		if(e.getSource()==ptfs[0]||e.getSource()==ptfs[1]) {
			((JTextField)e.getSource()).selectAll();
		}
	}
	/**
	 * Validating on focus loss updates the offsets even when the user leaves a field without
	 * pressing Enter.
	 */
	public void focusLost(FocusEvent e)
	{
		if(e.getSource()==ptfs[0]||e.getSource()==ptfs[1]) {
			checkInput((JTextField)e.getSource());
		}
	}
	/**
	 * Converts the field's text from the display unit to millimetres and stores it in xoffset
	 * (field 0) or yoffset (field 1). If parsing throws NumberFormatException, the previous value
	 * is kept. Either way the field is rewritten in canonical form, so typing "abc" while xoffset
	 * is 0.5 puts 0.5 mm back in the field in the display unit. A failed entry does not clear
	 * State.
	 */
	private void checkInput(JTextField tfi) throws
	NumberFormatException
	{
		double x=0.0,tmp=0.0;
		boolean tst=false;
		int elcode=-1;
		if(tfi==ptfs[0]) elcode=1;
		else if(tfi==ptfs[1]) elcode=2;
		switch(elcode) {
		case 1: tmp=xoffset;
			break;
		case 2: tmp=yoffset;
		}
		double disp;
		try {
			disp=tmp;
			x=Converter.UnitTomm(Double.valueOf(Converter.getText(
					tfi.getText())),evo.def.unit);
			switch(elcode) {
			case 1: xoffset=x;
				disp=xoffset;
				break;
			case 2: yoffset=x;
				disp=yoffset;
				break;
			}
			tst=true;
		} catch(NumberFormatException e) {
			disp=tmp;
			switch(elcode) {
			case 1: xoffset=tmp;
				break;
			case 2: yoffset=tmp;
			}
			tst=false;
		}
		tfi.setText(formatUValue(disp));
		State|=tst;
		setEnable(true);
	}
	/**
	 * Only two buttons are offered: "Yes" returns 0 and "No" returns 1. Closing the dialog returns
	 * JOptionPane.CLOSED_OPTION (-1).
	 */
	private int doConfirmationPane(String text) {
		Object[] options = {"Yes","No"};
		return JOptionPane.showOptionDialog(this,
		                                    text,
		                                    "Confirmation Box",
		                                    JOptionPane.YES_NO_CANCEL_OPTION,
		                                    JOptionPane.QUESTION_MESSAGE,
		                                    null,          //don't use a custom Icon
		                                    options,       //the titles of buttons
		                                    options[0]);   //default button title
	}
	private void doQuitWithInquire() {
		//inquire
		int sel;
		// Only "No" cancels; closing the confirmation dialog also goes on to quit.
		if((sel=doConfirmationPane("Do you really want to quit ?"))==JOptionPane.NO_OPTION)
			return;
		doQuit();
	}
	/**
	 * Converts a millimetre value to the configured unit and formats it with Displaydigits.
	 */
	public String formatUValue(double v)	{
		double d=Converter.mmToUnit(v,evo.def.unit);
		return Converter.formatDouble(d,
		                              evo.def.Displaydigits,
		                              evo.def.getPost());
	}
	private void doQuit() {
		if(child) super.dispose();
		else System.exit(0);
	}
	/**
	 * The first argument, if any, is the root; evo.init must run before the constructor, which
	 * reads evo's look-and-feel, definitions and drives.
	 */
	public static void main(String []args)
	{
		String root=null;
		try {
			if(args[0]!=null) root=args[0];
		} catch(ArrayIndexOutOfBoundsException e) {
		}
		EnvironmentObject evo=new EnvironmentObject(root);
		//get definitions and colormap
		evo.init();
		EditTemplate lb=new EditTemplate(evo,root);
		lb.pack();
		lb.setVisible(true);
	}
}
