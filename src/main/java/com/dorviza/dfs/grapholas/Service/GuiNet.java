/*
 * Runs a wizard window that edits, removes or adds the network drives held in evo.drives and
 * writes that list to the ".gui.net" file under evo.Home on quit, if anything changed. NetModel
 * holds the state models, the current page number and a DriveInfo draft, NetUi builds one form
 * panel per page from those models, and GuiNet listens for model changes and moves between pages.
 * Pages 0 to 7 form two paths, edit (1 to 4) and add (5 to 7), each ending in a save into
 * evo.drives. DriveInfo converts between the form's fields and NetTbl.Drive entries.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Wizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class GuiNet extends JFrame implements ValueChangeListener, Wizard
    {
    private static final long serialVersionUID = 9786232244L;
    JPanel pane;
    EnvironmentObject evo;
    /**
     * edit is set after any save or removal so that doQuit writes the drive file; child decides
     * whether quitting disposes the window or exits the JVM.
     */
    boolean edit, child=true, test;
    boolean timeoutError;
    int x,y;
    /**
     * Shared by the inner classes: NetUi reads its state models and NetModel methods use it, so
     * model must be built before ui.
     */
    public NetModel model;
    public NetUi ui;
    public JPanel navigation; 
    JFrame parnt;
    String Platform;
    /**
     * The page panel currently shown in the content pane's "North" slot; showPage removes it by
     * reference before adding the next one.
     */
    JPanel p;
    
    public GuiNet(EnvironmentObject evo, JFrame dw, boolean child)
	{
	// evo has to be set before new NetModel(), because the NetModel constructor reads evo.blang
	// and evo.drives through the outer instance.
	this.evo=evo;
	this.child=child;
	parnt=dw;
	Platform=evo.gsp.getOsName();
	Dimension size=new Dimension(565,400);
	setMaximumSize(size);
	setPreferredSize(size);
	super.setTitle(evo.blang.getText(284));
	model=new NetModel();
	ui=new NetUi(model);
	addChangeListener();
	navigation=ui.getNavigationPanel();
	// initPanel must run before showPage, which removes p from the content pane and so needs it
	// already there.
	initPanel();
	showPage();
	pack();
	addWindowListener(new WindowAdapter() {
	    @Override
		public void windowClosing(WindowEvent e) {doQuit();};
		});
	// With no parent frame (as from main) the window keeps its default location.
	if(dw!=null)evo.setNewLocation(dw,this);
	setVisible(true);
	}

    private void addChangeListener(){
	model.sm[model.NEXT].addChangeListener(this);
	model.sm[model.BACK].addChangeListener(this);
	model.sm[model.CANCEL].addChangeListener(this);
	model.sm[model.TEST].addChangeListener(this);
	model.sm[model.QUIT].addChangeListener(this);
	model.sm[model.REMOVE].addChangeListener(this);
	model.cm.addChangeListener(this);
	model.ipm[model.DRIVENAME].addChangeListener(this);
	model.ipm[model.SUBFOLDER].addChangeListener(this);
	}
    /**
     * Single listener for every button, the combo and two text fields; it dispatches on which
     * model fired the event.
     */
    public void valueChanged(ValueChangeEvent e)
	{
	Object o=e.getSource();
	if(o==model.sm[model.NEXT])doNextPage();
	else if(o==model.sm[model.BACK])doPreviousPage();
	else if(o==model.sm[model.CANCEL])resetToFirstPage();
	else if(o==model.sm[model.QUIT])doQuit();
	else if(o==model.sm[model.REMOVE])
	    {int sel=model.cm.getSelectedIndex();
	    // Combo index 0 is the "-- No drive selected --" placeholder, so subtract one, then map
	    // past reserved drives to the index in evo.drives. Removal only happens in edit mode.
	    sel--;
	    if(model.editMode)
		{edit=true;
		evo.drives.removeElementAt(driveIndex(sel));
		resetToFirstPage();}
	    }
	else if(o==model.sm[model.TEST])doTest();
	else if(o==model.ipm[model.DRIVENAME])
	    {String name=(String)model.ipm[model.DRIVENAME].getValue();
	    // In edit mode the drive's own name is accepted, since the drive being edited already owns
	    // it. Names are compared ignoring case, so "Data" and "data" clash.
	    int own=driveIndex(model.cm.getSelectedIndex()-1);
	    boolean ok=((!driveNameExists(name))||(model.editMode&&own>=0
		&&name.equalsIgnoreCase(((NetTbl.Drive)evo.drives.elementAt(own)).getName())));
	    if(ok)model.dr.name=name;
	    model.sm[model.NEXT].setEnabled(ok);
	    }
	else if(o==model.ipm[model.SUBFOLDER])
	    {String tmp=(String)model.ipm[model.SUBFOLDER].getValue();
	    // The typed subfolder is split at its first slash: "files/a/b" gives subdir "files" and
	    // moresubs "a/b", with '/' changed to the platform separator.
	    model.dr.subdir=model.dr.getFirstSub(tmp);
	    model.dr.moresubs=model.dr.getMoreSubs(tmp);
	    }
	else if(o==model.cm)
	    {int sel=model.cm.getSelectedIndex();
	    model.sm[model.NEXT].setEnabled(sel>0);
	    model.sm[model.REMOVE].setEnabled(sel>0);
	    }
	}

    // Pages 1-4 edit an existing drive, pages 5-7 add a new one.
    public void doNextPage()
	{
	switch(model.page)
	    {
	    case 0: model.editMode=(model.rm.getSelectedIndex()==0);
		if(model.editMode){
		    model.page=1;
		    model.sm[model.NEXT].setEnabled(false);
		    }else{
		    model.page=5;
		    model.sm[model.NEXT].setEnabled(false);
		    }
		break;
	    case 1:
		model.selectDrive();
		model.page=2;
		// Both connection-type options are disabled in edit mode, so the type of an existing drive
		// cannot be changed on page 2.
		model.ftp.setEnabled(false,0);
		model.ftp.setEnabled(false,1);
		
		break;
	    case 2: 
		if(model.dr.ftp){
		    model.page=3;
		    }else{
		    model.page=4;
		    }
		break;
	    case 3:
		setFtp();
		model.page=4;
		break;
	    case 4:   
		model.saveDrive();
		edit=true;
		resetToFirstPage();
		break;
	    case 5:
		model.dr.ftp=(model.ftp.getSelectedIndex()==1);
		String []fn=new String[1];
		fn[0]=(String)model.ipm[model.DRIVENAME].getValue();
		// The illegal-character check depends on evo.connectionType, so it is set to match the
		// chosen type for the call and then restored.
		int tmp=evo.connectionType;
		evo.connectionType=model.dr.ftp?1:0;
		boolean error=evo.checkForIllegalChars(parnt,null,fn,false,false);
		evo.connectionType=tmp;
		if(error)
		    {model.ipm[model.DRIVENAME].setValue("");
		    break;}
		if(model.dr.ftp)model.page=6;
		else model.page=7;
		break;
	    case 6:
		setFtp();
		model.page=7;
		break;
	    case 7:
		model.saveDrive();
		edit=true;
		resetToFirstPage();
		break;
	    }
	showPage();
	}

    /**
     * Mirrors doNextPage; pages 4 and 7 step back past the FTP credentials page when the drive is
     * not FTP.
     */
    public void doPreviousPage()
	{
	switch(model.page)
	    {
	    case 1: resetToFirstPage();
		break;
	    case 2: model.page=1;
		// Returning to the selection page disables Next until the combo fires again.
		model.sm[model.NEXT].setEnabled(false);
		break;
	    case 3: model.page=2;
		break;
	    case 4: if(model.dr.ftp)model.page=3;
		else model.page=2;
		break;
	    case 5: resetToFirstPage();
		break;
	    case 6: model.page=5;
		break;
	    case 7: if(model.dr.ftp)model.page=6;
		else model.page=5;
		break;
	    }
	showPage();
	}

    /**
     * Rebuilds the panel for model.page each time, so the page title from getPageTitle reflects
     * the current page.
     */
    public void showPage()
	{
	JPanel pane=(JPanel)getContentPane();
	pane.remove(p);
	switch(model.page)
	    {
	    case 0: p=ui.getPane0();
		break;
	    case 1: p=ui.getPane1();
		break;
	    case 2: p=ui.getPane2();
		break;
	    case 3: p=ui.getPane3();
		break;
	    case 4: p=ui.getPane4();
		break;
	    case 5: p=ui.getPane5();
		break;
	    case 6: p=ui.getPane6();
		break;
	    case 7: p=ui.getPane7();
		break;
	    }
	pane.add("North",p);
	model.sm[model.BACK].setEnabled(model.page>0);
	String text=evo.blang.getText(186);
	// The final pages 4 and 7 give Next a different label, set on both the state model and the
	// button directly.
	if((model.page==4)||(model.page==7))text=evo.blang.getText(845);
	model.sm[model.NEXT].setLabelText(text);
	ui.mbt[model.NEXT].setText(text);
	pack();
	repaint();
	}
    /**
     * Creates a fresh content pane holding page 0 and the shared navigation panel;
     * resetToFirstPage relies on this to drop whatever page was showing.
     */
    public void initPanel()
	{
	JPanel pane=new JPanel();
	pane.setLayout(new BorderLayout());  
	p=ui.getPane0();
	pane.add("North",p);
	pane.add("South",navigation);
	setContentPane(pane);
	}
    public String getPageTitle()
	{
	return(model.getPageTitle());
	}
    /**
     * Copies the FTP credential fields into the draft; called when leaving page 3 or 6.
     */
    private void setFtp()
	{
	String host=(String)model.ipm[model.HOST].getValue();
	String user=(String)model.ipm[model.USERNAME].getValue();
	String pw=(String)model.ipm[model.PASSWORD].getValue();
	model.dr.ip_address=host;
	model.dr.user=user;
	model.dr.passwd=pw;
	}
    /**
     * Restores every control to its start state, reloads the combo from evo.drives and starts a
     * new empty draft. It runs after each save or removal, so the next pass of the wizard sees the
     * changed list.
     */
    public void resetToFirstPage()
	{
	initPanel();   
	model.page=0;
	model.cm.setSelectedIndex(0);
	ui.mrp.setSelectedIndex(0);
	ui.ftpp.setSelectedIndex(0);
	model.rm.setValue(0);
	model.sm[model.NEXT].setEnabled(true);
	model.sm[model.REMOVE].setEnabled(false);
	model.ftp.setEnabled(true,0);
	model.ftp.setEnabled(true,1);
	model.refreshComboModel();
	// A new combo panel is built over the same ComboModel so page 1 shows the refreshed elements.
	ui.mcp=new MyComboPanel(model.cm);
	model.dr=new DriveInfo();
	model.selectDrive(model.dr);
	showPage();
	}

    /**
     * Linear scan of all drives, reserved ones included, comparing names without regard to case.
     */
    private boolean driveNameExists(String name)
	{boolean exists=false;
        for(int n=0;n<evo.drives.size();n++)
	    {NetTbl.Drive d=(NetTbl.Drive)evo.drives.elementAt(n);
	    if(d.getName().equalsIgnoreCase(name))
		{exists=true;
		break;}
	    }
	return(exists);
	}

    /**
     * Maps a position among non-reserved drives to its index in evo.drives, the same ordering the
     * combo list is built with. Example: drives [R(reserved), B, C], pos 1: R is skipped without
     * decrementing, B takes pos from 1 to 0, C matches, so 2 is returned. A pos past the last
     * non-reserved drive gives -1.
     */
    private int driveIndex(int pos)
	{for(int n=0;n<evo.drives.size();n++)
	    {NetTbl.Drive d=(NetTbl.Drive)evo.drives.elementAt(n);
	    // pos is decremented only for non-reserved drives, because && skips the right side for
	    // reserved ones.
	    if(!d.isReserved()&&pos--==0)return(n);
	    }
	return(-1);
	}
    
    /**
     * When the file already exists the user must confirm overwriting; with no file it is written
     * directly. Either way a failed save is printed and shown in an alarm box.
     */
    private void doSave()
	{File f=new File(evo.Home+File.separator+".gui.net");
	if(f.exists())
	    {String []txt=new String[2];
	    txt[0]=evo.blang.getMessage(127);
	    txt[1]=evo.blang.getMessage(128);
	    Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION);
	    if(al.OK)
		if(!new NetTbl().Save(evo.Home+File.separator+".gui.net",evo.drives))
		    {System.out.println("Cannot save Nettbl file:"+evo.Home+File.separator+".gui.net");
		    String []tt=new String[1];
		    tt[0]=evo.blang.getMessage(129);
		    new Alarmbox(evo,this,tt,Alarmbox.ALARM);
		    }
	    }
	else{if(!new NetTbl().Save(evo.Home+File.separator+".gui.net",evo.drives))
	    {System.out.println("Cannot save Nettbl file:"+evo.Home+File.separator+".gui.net");
	    String []tt=new String[1];
	    tt[0]=evo.blang.getMessage(129);
	    new Alarmbox(evo,this,tt,Alarmbox.ALARM);
	    }
	    }
	}

    /**
     * Builds a Drive from the current form, checks that a local path exists, then opens a
     * directory chooser rooted at that drive and writes the chosen folder back into the subfolder
     * field. It returns false if the path is missing, the preset fails or the dialog is cancelled;
     * valueChanged ignores the result.
     */
    private boolean doTest()
	{test=false;
	timeoutError=false;
	model.dr.disk=(String)model.ipm[model.DISK].getValue();
	String sub=(String)model.ipm[model.SUBFOLDER].getValue();
	model.dr.subdir=model.dr.getFirstSub(sub);
	model.dr.moresubs=model.dr.getMoreSubs(sub);
	DriveInfo dr=model.dr;
	NetTbl.Drive d=dr.translateValues((String)model.ipm[model.DRIVENAME].getValue());
	Vector tbl=new Vector();
	tbl.addElement(d);
	if(!model.dr.ftp)
	    {String sDir=d.getLocalPath();
	    File f=new File(sDir);
	    if(!f.exists())
		{String []txt=new String[2];
		txt[0]=sDir;
		txt[1]=evo.blang.getMessage(132);
		new Alarmbox(evo,this,txt,Alarmbox.ALARM);
		return(false);
		}
	    }
	// Let the file dialog see only the drive under test.
	Vector back=evo.drives;
	evo.drives=tbl;
	GFileDialog gfd=new GFileDialog(evo,this,evo.SystemPath,evo.blang.getText(7),GFileDialog.GETDIR,false,false,true);
	evo.drives=back;
	if(gfd.presetDirectory(d.getLocalPath(),1000))return(false);
	gfd.addFilter("*.len");
	gfd.addFilter("*.lenx");
	gfd.selectFilter("*.*");
	gfd.setVisible(true);
	String sDir=gfd.getDirectory();
	if(sDir==null) return(false);
	// A doubled trailing separator is cut to one, e.g. "D:\files\\" becomes "D:\files\".
	if(sDir.endsWith(File.separator+File.separator))sDir=sDir.substring(0,sDir.length()-1);
	String tmp=d.getSubFolders(sDir);
	model.dr.subdir=d.getFirstSub(tmp);
	model.dr.moresubs=d.getMoreSubs(tmp);
	// The trailing slash or separator is dropped so the field holds "files/a", not "files/a/".
	if(tmp.endsWith("/")||tmp.endsWith(File.separator))tmp=tmp.substring(0,tmp.length()-1);
	model.ipm[model.SUBFOLDER].setValue(tmp);
	System.out.println("Test got:"+sDir);
	return(true);
	}

    /**
     * Saves only when edit was set, then disposes a child window or ends the program when run
     * standalone.
     */
    private void doQuit()
	{
	if(edit)doSave();
	if(child)super.dispose(); 
	else System.exit(0);
	}

    /**
     * Standalone entry point; child is false, so quitting calls System.exit.
     */
    public static void main(String []args)
	{EnvironmentObject evo=new EnvironmentObject(null);
	evo.init();
	GuiNet en=new GuiNet(evo,null,false);
	en.pack();
	en.setVisible(true);
	}
    
    class NetModel
	{public final int BACK=0, NEXT=1, REMOVE=2, TEST=3, CANCEL=4, QUIT=5, bMax=6;
	public final int DRIVENAME=0, HOST=1, USERNAME=2, PASSWORD=3, DISK=4, SUBFOLDER=5, tMax=6;
	public RadioModel rm, ftp;
	public TextInputModel []ipm;
	public StateModel []sm;
	ComboModel cm;
	public final int DRIVES=0;
	public final int cMax=1;
	/**
	 * Current wizard page, 0 to 7; doNextPage, doPreviousPage and showPage all switch on it.
	 */
	int page=0, previousPage;
	/**
	 * Draft of the drive being edited or added; the field listeners and setFtp write into it, and
	 * saveDrive turns it into a NetTbl.Drive.
	 */
	DriveInfo dr;
	boolean editMode=false;

	public NetModel()
	    {dr=new DriveInfo();
	    sm=new StateModel[bMax];
	    sm[BACK]=new StateModel(false,evo.blang.getText(843));
	    sm[BACK].setToolTipText(evo.blang.getHelp(500));
	    sm[BACK].setEnabled(false);
	    sm[NEXT]=new StateModel(false,evo.blang.getText(186));
	    sm[NEXT].setToolTipText(evo.blang.getHelp(499));
	    sm[CANCEL]=new StateModel(false,evo.blang.getText(19));
	    sm[CANCEL].setToolTipText(evo.blang.getHelp(150));
	    sm[REMOVE]=new StateModel(false,evo.blang.getText(192));
	    sm[REMOVE].setToolTipText(evo.blang.getHelp(149));
	    sm[TEST]=new StateModel(false,evo.blang.getText(283));
	    sm[TEST].setToolTipText(evo.blang.getHelp(146));
	    sm[QUIT]=new StateModel(false,evo.blang.getText(6));
// radiomodels
	    String []rbs=new String[2];
	    rbs[0]=evo.blang.getText(394);
	    rbs[1]=evo.blang.getText(193);
	    rm=new RadioModel(0,evo.blang.getText(842),rbs);
	    String []rbsh=new String[2];
	    rbsh[0]=evo.blang.getHelp(501);
	    rbsh[1]=evo.blang.getHelp(148);
	    rm.setToolTipText(rbsh);
	    rm.setEnabled(true, 0);
	    rm.setEnabled(true, 1);
	    String []frbs=new String[2];
	    frbs[0]=evo.blang.getText(278);
	    frbs[1]=evo.blang.getText(277);
	    ftp=new RadioModel(0,evo.blang.getText(844),frbs);
	    String []frbsh=new String[2];
	    frbsh[0]=evo.blang.getHelp(502);
	    frbsh[1]=evo.blang.getHelp(138);
	    ftp.setToolTipText(frbsh);
		ftp.setEnabled(true, 0);
		ftp.setEnabled(true, 1);

	    ipm=new TextInputModel[tMax];
	    ipm[DRIVENAME]=new TextInputModel(this.dr.name,evo.blang.getText(276),null);
	    ipm[DRIVENAME].setToolTipText(evo.blang.getHelp(137));
	    ipm[HOST]=new TextInputModel(this.dr.ip_address,evo.blang.getText(238),null);
	    ipm[HOST].setToolTipText(evo.blang.getHelp(140));
	    ipm[USERNAME]=new TextInputModel(this.dr.user,evo.blang.getText(282),null);
	    ipm[USERNAME].setToolTipText(evo.blang.getHelp(144));
	    ipm[PASSWORD]=new TextInputModel(this.dr.passwd,evo.blang.getText(271),null);
	    ipm[PASSWORD].setToolTipText(evo.blang.getHelp(145));
	    ipm[DISK]=new TextInputModel(this.dr.disk,evo.blang.getText(885),null);
	    ipm[DISK].setToolTipText(evo.blang.getHelp(142));
	    ipm[SUBFOLDER]=new TextInputModel(this.dr.subdir,evo.blang.getText(281),null);
	    ipm[SUBFOLDER].setToolTipText(evo.blang.getHelp(143));	
	    Vector elements=new Vector();
	    // The placeholder sits at combo index 0, which is why every selected index is reduced by
	    // one before driveIndex.
	    elements.addElement("-- No drive selected  --");
	    for(int i=0;i<evo.drives.size();i++)
		{NetTbl.Drive dr=(NetTbl.Drive)evo.drives.elementAt(i);
		if(!dr.isReserved())elements.addElement(dr.getName());
		}
	    int sel =0;
	    cm=new ComboModel(elements, sel,evo.blang.getText(205));
	    cm.setToolTipText(evo.blang.getHelp(136));
	    }
	
	/**
	 * Same list as built in the constructor: the placeholder followed by the non-reserved drive
	 * names in evo.drives order, so that driveIndex maps combo positions correctly.
	 */
	public void refreshComboModel()
	    {Vector elements=new Vector();
	    elements.addElement("-- No drive selected  --");
	    for(int i=0;i<evo.drives.size();i++)
		{NetTbl.Drive dr=(NetTbl.Drive)evo.drives.elementAt(i);
		if(!dr.isReserved())elements.addElement(dr.getName());
		}
	    cm.setElements(elements);
	    }
	/**
	 * Pages 3 and 6 share a title, as do 4 and 7, since they are the same step on the edit and add
	 * paths.
	 */
	public String getPageTitle()
	    {String res="";
	    switch(page)
		{
		case 0: res=evo.blang.getMessage(617);
		break;
		case 1: res=evo.blang.getMessage(618);
		break;
		case 2:  res=evo.blang.getMessage(619);
		break;
		case 3:  
		case 6:    res=evo.blang.getMessage(620);
		break;
		case 4:   
		case 7: res=evo.blang.getMessage(621);
		break;
		case 5:  res=evo.blang.getMessage(622);
		break;
		}
	    return(res);
	    }
	
	/**
	 * Loads the combo's drive into a new draft and fills the fields from it; called when leaving
	 * page 1.
	 */
	private void selectDrive()
	    {int sel=cm.getSelectedIndex();
	    sel=sel-1;
	    NetTbl.Drive d=(NetTbl.Drive)evo.drives.elementAt(driveIndex(sel));
	    dr=dr.getDrive(d);
	    selectDrive(dr);
	    }
	/**
	 * Fills every field from the draft. The subfolder text joins subdir and moresubs: subdir
	 * "files" and moresubs "a" give "files/a".
	 */
	private void selectDrive(DriveInfo dr)
	    {int s=dr.ftp?1:0;
	    ui.ftpp.setSelectedIndex(s);
	    ftp.setValue(s);
	    ipm[DRIVENAME].setValue(dr.name);
	    ipm[HOST].setValue(dr.ip_address);
	    ipm[USERNAME].setValue(dr.user);
	    ipm[PASSWORD].setValue(dr.passwd);
	    ipm[DISK].setValue(dr.disk);
	    String s1=dr.subdir;
	    if(dr.moresubs!=null&&dr.moresubs.length()>0)
		{if(!s1.endsWith("/"))s1=s1+"/";
		s1=s1+dr.moresubs;
		}
	    ipm[SUBFOLDER].setValue(s1);
	    }

	/**
	 * Reads disk and subfolder once more so edits typed after the last listener event are kept. In
	 * edit mode the entry at the combo's mapped index is replaced; in add mode the drive is
	 * appended and the combo reloaded.
	 */
	private void saveDrive()
	    {String host=(String)model.ipm[model.HOST].getValue();
	    model.dr.disk=(String)model.ipm[model.DISK].getValue();
	    String sub=(String)model.ipm[model.SUBFOLDER].getValue();
	    model.dr.subdir=model.dr.getFirstSub(sub);
	    model.dr.moresubs=model.dr.getMoreSubs(sub);
	    NetTbl.Drive dr=this.dr.translateValues(host);
	    int sel=cm.getSelectedIndex();
	    sel=sel-1;
	    if(model.editMode)
		{evo.drives.setElementAt(dr,driveIndex(sel));
		}else{
		evo.drives.addElement(dr);
		model.refreshComboModel();
		}
	    }
	}

    /**
     * Owns one widget per model entry and builds each page panel with JGoodies Forms on a shared
     * FormLayout.
     */
    class NetUi
	{MyButton []mbt;
	MyComboPanel mcp;
	MyRadioPanel mrp, ftpp;
	TextInputPanel []mtf;
	CellConstraints cc;
	FormLayout layout ;


	public NetUi(NetModel model)
	    {mbt=new MyButton[model.bMax];
	    for(int n=0;n<model.bMax;n++)
		mbt[n]=new MyButton(model.sm[n]);
	    mcp=new MyComboPanel(model.cm);
	    mrp=new MyRadioPanel(model.rm);
	    ftpp=new MyRadioPanel(model.ftp);
	    mtf=new TextInputPanel[model.tMax];
	    for(int n=0;n<model.tMax;n++)
		mtf[n]=new TextInputPanel(model.ipm[n]);
	    cc=new CellConstraints();
		// Six columns: labels go in column 3, controls in column 5 and separators span all six.
		// Odd rows hold content and even rows are gaps, so each page starts at row 3 and steps by
		// 2.
		int frame=80, top=10, lastGap=30, bottom=50, gap=10;
	    layout=new FormLayout(	  // 1    2   3  4  5    6
						  "left:pref,"+frame+"dlu,r:pref,"+10+"dlu,pref,"+frame+"dlu",
						  "p, "+top+"dlu,p, "+15+"dlu,p, "+gap+"dlu, p, "+gap+"dlu, p, "+lastGap+"dlu,p, "+bottom+"dlu, p, "+gap+"dlu");
	    }

	public JPanel getPane0()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    // The title comes from model.getPageTitle, so the panel must be built after model.page is
	    // set.
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    JLabel la= new JLabel(model.rm.getLabelText());
	    builder.add(la,cc.xy(3,row));
	    JPanel pa=new JPanel();
	    // The radio buttons are put into one plain panel so they share a single form cell.
	    for(int n=0;n<mrp.group.rb.length;n++)
		pa.add(mrp.group.rb[n]);
	    builder.add(pa,cc.xy(5,row));
	    row=row+6;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }

	public JPanel getPane1()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mcp.la,cc.xy(3,row));
	    builder.add(mcp.combo,cc.xy(5,row));
	    row=row+2;
	    builder.add(mbt[model.REMOVE],cc.xy(5,row));
	    row=row+4;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }

	public JPanel getPane2()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.DRIVENAME].la,cc.xy(3,row));
	    builder.add(mtf[model.DRIVENAME].ptf,cc.xy(5,row));
	    row=row+2;
	    JLabel la= new JLabel(model.ftp.getLabelText());
	    builder.add(la,cc.xy(3,row));
	    JPanel pa=new JPanel();
	    for(int n=0;n<ftpp.group.rb.length;n++)
		pa.add(ftpp.group.rb[n]);
	    builder.add(pa,cc.xy(5,row));
	    row=row+4;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }

	public JPanel getPane3()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.HOST].la,cc.xy(3,row));
	    builder.add(mtf[model.HOST].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.USERNAME].la,cc.xy(3,row));
	    builder.add(mtf[model.USERNAME].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.PASSWORD].la,cc.xy(3,row));
	    builder.add(mtf[model.PASSWORD].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }   

	public JPanel getPane4()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.DISK].la,cc.xy(3,row));
	    builder.add(mtf[model.DISK].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.SUBFOLDER].la,cc.xy(3,row));
	    builder.add(mtf[model.SUBFOLDER].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mbt[model.TEST],cc.xy(5,row));
	    row=row+2;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }

	public JPanel getPane5()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.DRIVENAME].la,cc.xy(3,row));
	    builder.add(mtf[model.DRIVENAME].ptf,cc.xy(5,row));
	    row=row+2;
	    JLabel la= new JLabel(model.ftp.getLabelText());
	    builder.add(la,cc.xy(3,row));
	    JPanel pa=new JPanel();
	    for(int n=0;n<ftpp.group.rb.length;n++)
		pa.add(ftpp.group.rb[n]);
	    builder.add(pa,cc.xy(5,row));
	    row=row+4;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }

	public JPanel getPane6()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.HOST].la,cc.xy(3,row));
	    builder.add(mtf[model.HOST].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.USERNAME].la,cc.xy(3,row));
	    builder.add(mtf[model.USERNAME].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.PASSWORD].la,cc.xy(3,row));
	    builder.add(mtf[model.PASSWORD].ptf,cc.xy(5,row));
	    return(builder.getPanel());
	    }   

	public JPanel getPane7()
	    {PanelBuilder builder = new PanelBuilder(layout);
	    builder.setDefaultDialogBorder();
	    int row=3;
	    builder.addSeparator(model.getPageTitle(),cc.xyw(1,row,6));
	    row=row+2;
	    builder.add(mtf[model.DISK].la,cc.xy(3,row));
	    builder.add(mtf[model.DISK].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mtf[model.SUBFOLDER].la,cc.xy(3,row));
	    builder.add(mtf[model.SUBFOLDER].ptf,cc.xy(5,row));
	    row=row+2;
	    builder.add(mbt[model.TEST],cc.xy(5,row));
	    row=row+2;
	    builder.addSeparator("",cc.xyw(1,row,6));
	    return(builder.getPanel());
	    }
	/**
	 * Lays out Quit, Back, Next and Cancel in a toolbar with struts between them.
	 */
	public JToolBar getNavigation()
	    {JToolBar t=evo.glf.EG_TToolbar();
	    GLF.propertiesButtonForToolbar(mbt[model.QUIT],0);
	    t.add(mbt[model.QUIT]);
	    t.add(Box.createHorizontalStrut(50));
	    GLF.propertiesButtonForToolbar(mbt[model.BACK],0);
	    t.add(mbt[model.BACK]);
	    t.add(Box.createHorizontalStrut(10));
	    GLF.propertiesButtonForToolbar(mbt[model.NEXT],0);
	    t.add(mbt[model.NEXT]);
	    t.add(Box.createHorizontalStrut(50));
	    GLF.propertiesButtonForToolbar(mbt[model.CANCEL],0);
	    t.add(mbt[model.CANCEL]);
	    return(t);

	    }
	/**
	 * Same four buttons in a one-row form; the constructor uses this one as the navigation area.
	 */
	public JPanel getNavigationPanel()
	    {int frame=50;
	    FormLayout l = new FormLayout( "left:pref,"+frame+"dlu,pref,"+10+"dlu,pref,"+frame+"dlu,pref", "p, "+15+"dlu");
	    PanelBuilder builder = new PanelBuilder(l);
	    builder.setDefaultDialogBorder();
	    int row=1;
	    builder.add(mbt[model.QUIT],cc.xy(1,row));
	    builder.add(mbt[model.BACK],cc.xy(3,row));
	    builder.add(mbt[model.NEXT],cc.xy(5,row));
	    builder.add(mbt[model.CANCEL],cc.xy(7,row));
	    return(builder.getPanel());
	    }
	
	}

    class DriveInfo
	{String name="", ip_address="127.0.0.1", disk="D", subdir="files", moresubs="", user="anonymous",passwd="xxx";
	boolean ftp=false;

	public DriveInfo(){};

	public DriveInfo  (String name, String ip_address, String disk, String subdir, String user, String passwd, boolean ftp)
	    {this.name=name;
	    this.ip_address=ip_address;
	    this.disk=disk;
	    this.subdir=subdir;
	    this.moresubs="";
	    this.user=user;
	    this.passwd=passwd;
	    this.ftp=ftp;
	    }
	
	/**
	 * Builds a new instance from the fields; moresubs is reset to empty by the constructor.
	 */
	public DriveInfo copy()
	    {DriveInfo d=new DriveInfo(name,ip_address, disk, subdir, user,passwd,ftp);
	    return(d);
	    };
	
	public DriveInfo getDrive(NetTbl.Drive d)
	    {DriveInfo di=new DriveInfo();
	    di.name=d.getName();
	    di.ftp=d.getLocalPath().startsWith("ftp://");
	    di.disk=new NetTbl().getDisk(d);
	    di.subdir=new NetTbl().getFirstSub(d);
	    di.user=d.getLoginName();
	    di.passwd=d.getPassWord();
	    di.moresubs=new NetTbl().getLastSubs(d);
	    if(!ftp){di.ip_address=new NetTbl().getIpAddress(d);
	    }else{di.ip_address=new NetTbl().getLocalIpAddress(d);
	    }
	    return(di);
	    }

	/**
	 * Builds the FTP-style network path and, for local drives, a separate local path. Example on
	 * Windows: disk "D", subdir "files", moresubs "a" give local "D:\files\a"; on other platforms
	 * "D/files/a" with '/' as separator.
	 */
	public NetTbl.Drive translateValues(String v )
	    {
	    NetTbl ntb=new NetTbl();
	    String net=getNetPath(v,false, ftp, ip_address, subdir, disk, moresubs);
	    String local;
	    if(ftp)local=net;
	    else
		{local=disk;
		if(Platform.startsWith("windows"))local=local+":";
		local=local+File.separator+subdir+File.separator;
		if(moresubs!=null&&moresubs.length()>0)local=local+moresubs;
		local=local.replace('/',File.separatorChar);
		}
	    NetTbl.Drive d=ntb.getNewDrive(name,net,local,user,passwd);
	    return(d);
	    }
	private String getNetPath(String alt, boolean a, boolean f, String ip, String sub, String dis, String mo)
	    {String net;
	    if(a)net=alt;
	    else net="ftp://"+ip;
	    net=net+getSubPath(a,f,sub,dis,mo);
	    return(net);
	    }	     
	/**
	 * Builds "/disk/sub/more": disk "D", sub "files", mo "a\b" give "/D/files/a/b". A "|" follows
	 * the disk only on Windows, for a non-FTP drive, when a is true.
	 */
	private String getSubPath(boolean a, boolean f, String sub, String dis,String mo)
	    {String sup="/"+dis;
	     if(Platform.startsWith("windows")&&!f&&a)sup=sup+"|";
	    if(sub!=null)sup=sup+"/";
	    if(sub!=null&&sub.length()>0)sup=sup+sub+"/";
	    if(mo!=null&&mo.length()>0)sup=sup+(mo.replace(File.separatorChar,'/'));
	    System.out.println("getSubPath() sup="+sup);
            return(sup);
	    }
	/**
	 * Returns everything after the first slash or backslash: "files\a\b" gives "a\b" on Windows. A
	 * string with no slash, or one whose only slash leads, gives "".
	 */
	public String getMoreSubs(String s)
	    {String more, in;
	    if(s==null)return(s);
	    in=s.replace('\\','/');
	    int n=in.indexOf('/');
	    more="";
	    if(n>0)more=in.substring(n+1,in.length());
	    return(more.replace('/',File.separatorChar));
	    }
	/**
	 * Returns the part before the first slash: "files/a" gives "files". With no slash, or a
	 * leading one, the whole input is returned with '/' changed to the platform separator.
	 */
	public String getFirstSub(String s)
	    {String first, in;
	    if(s==null)return(s);
	    in=s.replace('\\','/');
	    int n=in.indexOf('/');
	    first=s;
	    if(n>0)first=in.substring(0,n);
	    return(first.replace('/',File.separatorChar));
	    }	    
	}
}
