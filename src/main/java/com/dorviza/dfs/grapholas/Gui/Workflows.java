/*
 * Modal dialog for editing workflows. It builds a WFSModel, shows it through a WFSUi in a scroll
 * pane, and registers itself as change listener on both the model and an XLTable of cut data.
 * Events from the model's button array and from the table arrive in valueChanged. There they
 * become xmodel actions (new, save, save as, delete), a cut data write followed by a workflow
 * reload on OK, or an HTML print of the table. doWFBackup separately copies .xwf and .pwf files
 * from one directory into another, optionally deleting the sources.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.WFSModel;
import com.dorviza.dfs.grapholas.Gui.Ui.WFSUi;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Workflows extends JDialog implements ValueChangeListener
{
  public GuiMain gui;
  JPanel pane;
  XLWFEditor xwfe;
  public WFSModel dpm;
  public WFSUi dpu;
  boolean suppressSave = false;
  String bckupDir;
  String tpath;
  
  public XLTable xlt; //cutdata dialog

  public Workflows(GuiMain gui)
  {
    super(gui,gui.evo.blang.getText(693),true);
    this.gui = gui;
    
    tpath = new NetTbl().getTemplateDrive(this.gui.evo.drives).getLocalPath();
    xlt = new XLTable(this.gui.evo,false);
    xlt.addChangeListener(this);
    
    dpm = new WFSModel(this,gui.evo.hasKongsberg(),gui.evo.hasTifOut,(gui.isPPStandalone()));
    dpu = new WFSUi(dpm);
    xwfe = new XLWFEditor(this);

    dpm.addChangeListener(this);
    dpm.setEnable(true);

    JScrollPane scroll = new JScrollPane(dpu);

	 // On screens lower than 800 pixels the dialog gets a width of 650 and the full screen height,
	 // so the scroll pane gives access to the rest of the form; pack() below then uses this
	 // preferred size.
	 if(gui.evo.screenSize.height<800)
	 {
	   Dimension d = new Dimension(650,gui.evo.screenSize.height);
	   setSize(d);
	   setPreferredSize( d );
	 }
    
	 getContentPane().add(scroll);

	 dpu.setToolTipText(gui.evo.blang.getText(56));
	 pack();

	 // Runs after the model exists, because the title appends the base name of the current
	 // workflow from dpm.xmodel.wf.
	 setTit();
    dpm.xmodel.enableChildren();
    this.gui.evo.setNewLocation(gui,this);
    
  }
  
  public void setTit()
  {
    this.setTitle(gui.evo.blang.getText(693)+"   ( "+ Converter.getBaseName(dpm.xmodel.wf.wfname)+" )");
  }

  public void setEnable(boolean st)
  {
    dpm.setEnable(st);
  }

  public void valueChanged(ValueChangeEvent ev)
  {
    Object o = ev.getSource();
    // Writes the cut data and reloads the workflows; the dialog is hidden only if that succeeds.
    if (o==dpm.sm[0]) //OK
    {
      try
      {
        dpm.xmodel.wf.setXLCut(gui.evo);
        gui.loadXLWorkFlowsFromAeServer();
        setVisible(false);
      }
      catch(Exception ex)
      {
        System.out.println("Catched Exception:");
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
      }
    }
    else
    if (o==dpm.sm[1]) //NEW
    {
      dpm.xmodel.doNew();
    }
    else
    if (o==xlt.sm) //print cutdata
    {
      // The cut data becomes HTML lines, which are saved as UTF-8 into the Home directory (a
      // separator is appended when missing) and then passed to printH as file name plus directory.
      Vector<String> s = xlt.toHTML(dpm.xmodel.wf.name,dpm.xmodel.wf.matInfo,false);
      
      String path = gui.evo.Home;
      if (!path.endsWith(File.separator))path+= File.separator;
      
      String file = "PlatePatcher_channels.html";
      Utils.save(path+file,"UTF-8",s);
      gui.evo.printH(file,path);
    }
    else
    if (o==dpm.sm[4]) // DELETE
    {
      String [] txt = new  String [3];
      txt[0] = gui.evo.blang.getMessage(26);
      // Deletion runs only when the CONFIRMATION box reports OK.
      Alarmbox al = new Alarmbox(gui.evo,gui,txt,Alarmbox.CONFIRMATION );
      if (al.OK)
      {
        dpm.xmodel.doDelete();
      }
    }
    else
    if (o==dpm.sm[3]) //SAVE AS
    {
      dpm.xmodel.doSaveAs();
    }
    else
    if (o==dpm.sm[2]) // SAVE
    {
      dpm.xmodel.doSave();
    }
  }

  public void doWFBackup(String sPath, String dPath, boolean in)
  {
    //copies all workflow files from sPath to the backup directory dPath;
    //the originals are deleted unless in is true
    String tpath = sPath;
    String bckupDir = dPath;

    System.out.println("EditProp.doWFBackup() bckupDir="+bckupDir+" in="+in);
    File b = new File(bckupDir);
    if (!b.exists() )b.mkdirs();

    File s = new File(tpath);
    // list holds bare names, so each file is reopened relative to tpath; subdirectories are
    // skipped by the isFile test.
    String [] list = s.list();
    Vector<String> res = new Vector<String>();

    for(int n=0;n<list.length;n++)
    {
      File tmp = new File(tpath,list[n]);
      if (tmp.isFile())
      {
		  	if (isWfFile(tmp))
		    	{
		      		res.addElement(list[n]);
		    	}	
	  	}
    }

    Utils ut = new Utils(gui);
    for (int n=0; n<res.size();n++)
    {
      File source = new File(tpath,res.elementAt(n));
      File dest = new File(bckupDir,res.elementAt(n));
      try
      {
           //copies file to dest
           //source: orig.file, dest: backup path
           ut.doCopy(source,bckupDir+res.elementAt(n));
		   
		 // Sources are deleted only when in is false and only after doCopy returned without
		 // throwing; a failed delete is printed and the loop goes on.
		 if(!in)
         {
              if (!source.delete())System.out.println("EditProp.doWFBackup() "+source+" failed to delete");
         }
      }
      catch(Exception ex)
      {
        // An exception for one file skips its deletion and is logged, and the remaining files are
        // still processed.
        gui.evo.log.writeLog("EditProp.doWFBackup() Exception on file"+source.getPath()+ " to "+dest.getPath());
      }
    }
  }

    /**
     * Matches by file extension only, and the match is case sensitive.
     */
    private boolean isWfFile (File f)
	{
		String fNam = f.getName();
		return (fNam.endsWith(".xwf") || fNam.endsWith(".pwf"));
    }//isWfFile
   
  public  void doQuit()
  {
    setVisible(false);
  }
  
}
