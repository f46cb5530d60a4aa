/*
 * Modal dialog that edits the export settings of a FreehandTool. It builds its models from the
 * tool's def: a path, three dimension models, OK and Cancel states, four check states and a mount
 * combo. It lays them out with JGoodies FormLayout and sends every model event through
 * valueChanged. Check-box, dot-size and combo changes are written to parnt.def at once and then
 * setEnable runs again. OK calls storeValues, which copies every value back, ORs any difference
 * into changed and saves the defaults file.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ExportDialog extends JDialog implements ValueChangeListener
{
  /**
   * Indices into dm and dtp; MAX is their length.
   */
  public final int REGWIDTH=0;
  public final int REGHEIGHT=1;
  public final int DOTSIZE=2;
  public final int MAX=3;
  /**
   * Indices into cm and mcb; cMax is their length. Index 0 holds the move option and is always
   * reached as cm[0].
   */
  public final int DOEXPORT=0;
  public final int FIXEDSIZE=1;
  public final int EXPORT=2;
  public final int MICRODOTS=3;
  public final int cMax=4; 
  private static final long serialVersionUID = 645867974L;
  PathModel hpm;
  StateModel[] sm;
  StateModel[] cm;
  ComboModel combo;
  public DimensionModel[] dm;
  /**
   * Indices into sm and mb; bMax is their length.
   */
  public final int OK=0;
  public final int CANCEL=1;
  public final int bMax=2;
  EnvironmentObject evo;
  /**
   * Set while valueChanged handles an event, so any event raised by its own setSelected calls
   * returns at once.
   */
  boolean ignore=false;
  /**
   * Only ever ORed in storeValues, so once a stored value differs it stays true.
   */
  boolean changed=false;
  int mode;
  MyButton[] mb;
  MyCheckBox[] mcb;
  MyComboPanel com;
  DimensionTextPanel[] dtp;
  FreehandTool parnt;
  public DirSelectionPanel hdsp;
  public DirSelectionPanel mountpath;

  public ExportDialog(FreehandTool tool)
  {
    // The dialog is modal and owned by the tool's frame.
    super(tool.fframe, true);
   this.evo=tool.evo;
    parnt=tool;
    mode=parnt.model.mode;
String exportPath=tool.model.getPath();
// A null path, a path shorter than two characters, or the literal text "null" becomes an empty
// path.
if (exportPath==null||exportPath.length()<2||exportPath.equals("null")) exportPath="";
    hpm=new PathModel(evo, exportPath,
      evo.blang.getText(834), evo.blang.getText(513),
      evo.blang.getText(514), evo.blang.getText(610),
      false);
    hpm.setToolTipText(evo.blang.getHelp(301));
    dm=new DimensionModel[MAX];
    // The unit flag is true only when the default unit is "mm", ignoring case.
    boolean unit = evo.def.unit.equalsIgnoreCase("mm");
    int index = REGWIDTH;
    dm[ index] = new DimensionModel(tool.def.rm_width,
       0.5, 40.0,
       unit,    evo.def.Displaydigits,    evo.def.Post,
      evo.blang.getText(838), evo.def.unit);
    dm[ index].setToolTipText(evo.blang.getHelp(496));
    index = REGHEIGHT;
    dm[index] = new DimensionModel(tool.def.rm_height,
      0.5, 40.0,
      unit, evo.def.Displaydigits,    evo.def.Post,
      evo.blang.getText(839), evo.def.unit);
    dm[ index].setToolTipText(evo.blang.getHelp(497));
    index = DOTSIZE;
    dm[index] = new DimensionModel(tool.def.microsize,
                           0.02, 40.0,
                           unit, evo.def.Displaydigits, evo.def.Post,
      evo.blang.getText(1039),
      evo.def.unit);
    dm[index].setToolTipText(evo.blang.getHelp(568));
    sm = new StateModel[bMax];
    index = OK;
    sm[index] = new StateModel(false, evo.blang.getText(18));
    // Only OK and Cancel listen among the buttons. cm[0] gets no listener, so move is read only in
    // storeValues.
    sm[index].addChangeListener(this);
    index = CANCEL;
    sm[index] = new StateModel(false, evo.blang.getText(19));
    sm[index].addChangeListener(this);
    cm = new StateModel[cMax];
    index = 0;
    cm[index] = new StateModel(parnt.def.move,
                               evo.blang.getText(275));
    cm[index].setToolTipText(evo.blang.getHelp(185));
    System.out.println("parnt.def.fixedRM="+parnt.def.fixedRM);
    index=FIXEDSIZE;
    cm[index] = new StateModel(parnt.def.fixedRM,
                               evo.blang.getText(840));
    cm[index].setToolTipText(evo.blang.getHelp(498));
    cm[index].addChangeListener(this);
    index=MICRODOTS;
    cm[index] = new StateModel(parnt.def.microdots,
                               evo.blang.getText(986));
    cm[index].setToolTipText(evo.blang.getHelp(546));
    cm[index].addChangeListener(this);
    index=EXPORT;
    cm[index] = new StateModel(parnt.def.export,
                               evo.blang.getText(507));
    cm[index].setToolTipText(evo.blang.getHelp(493));
    cm[index].addChangeListener(this);
    
    // The combo index is stored as def.mount. Index 0 keeps the fixed-size and microdot controls
    // enabled; 1 or 2 disables them.
    Vector elements = new Vector();
    elements.addElement(evo.blang.getText(903));    
    elements.addElement(evo.blang.getText(902));
    elements.addElement(evo.blang.getText(581));
		        
    int sel=parnt.def.mount;
    combo = new ComboModel( elements, sel, evo.blang.getText(879));
    combo.setToolTipText(evo.blang.getHelp(270));
    combo.addChangeListener(this);
    
    // valueChanged has no branch for width or height, so their values reach def only through
    // storeValues.
    dm[REGWIDTH].addChangeListener(this);
    dm[REGHEIGHT].addChangeListener(this);
    dm[DOTSIZE].addChangeListener(this);
    
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout());
    // getUI must run before this point, because it creates mb and hdsp, which the next lines and
    // setEnable use.
    pane.add("North", getUI());
    JPanel pa = new JPanel();
    pa.add(mb[OK]);
    pa.add(mb[CANCEL]);
    pane.add("South", pa);
    getContentPane().add(pane);
    setEnable(); 
    pack();
    
  }
  public void valueChanged(ValueChangeEvent event)
  {
    if (ignore) return;
    Object source = event.getSource();
    ignore = true;
    // Export, fixed-size, microdot, dot-size and mount changes are already in parnt.def before OK,
    // and Cancel only hides the dialog without undoing them.
    if (source ==sm[ OK])
    {
    storeValues();
     setVisible(false);
   
    }
    else if (source ==sm[ CANCEL])
    {
      setVisible(false);
    }
    else if (source ==cm[ EXPORT]) //export
    {
      parnt.def.export=cm[EXPORT].getModelValue();
      setEnable();
    }
    else if (source ==cm[ FIXEDSIZE]) //fixedRM
    {
      // Fixed size and microdots exclude each other: either branch clears the other box, while the
      // other's def field keeps its old value until storeValues.
      parnt.def.fixedRM=cm[FIXEDSIZE].getModelValue();
      cm[MICRODOTS].setSelected(false);
      setEnable();
    }
    else if (source ==cm[ MICRODOTS]) //microdots
    {
      parnt.def.microdots=cm[MICRODOTS].getModelValue();
      cm[FIXEDSIZE].setSelected(false);
      setEnable();
    }
    else if (source ==dm[ DOTSIZE])
{
  parnt.def.microsize=dm[DOTSIZE].getModelValue();
}
    
    else if (source ==combo)
    {
      // Any mount other than the first entry forces fixedRM off and clears both the fixed-size and
      // microdot boxes.
      parnt.def.mount=combo.getSelectedIndex();
      if (parnt.def.mount>0)
      {
        parnt.def.fixedRM=false;
        cm[FIXEDSIZE].setSelected(parnt.def.fixedRM);
        cm[MICRODOTS].setSelected(false);
      }
      setEnable();
     
    }
    ignore = false;
  }
  private void setEnable()
  {
  
    // Export must be checked and the model must not be a child, or the move box and path controls
    // are disabled.
    boolean ena=!parnt.model.child&&parnt.def.export;
    cm[0].setEnabled(ena); 
  
    boolean isFixed=cm[FIXEDSIZE].getModelValue();
    boolean isMicro=cm[MICRODOTS].getModelValue();
    // Example: not a child, mount 0 and microdots off, so fixed size is enabled; checking
    // microdots disables it on the next pass.
    cm[FIXEDSIZE].setEnabled(!isMicro&&(!parnt.model.child)
                       &&parnt.def.mount==0);
     cm[MICRODOTS].setEnabled(!isFixed&&(!parnt.model.child)
        &&parnt.def.mount==0);
    hdsp.la.setEnabled(ena);
    hdsp.ptf.setEnabled(ena);
    hdsp.browse.setEnabled(ena);
    // The single & evaluates all three operands but gives the same result as &&.
    dm[REGWIDTH].setEnabled(isFixed&(!parnt.model.child)
                           &(parnt.def.mount==0));
    dm[REGHEIGHT].setEnabled(isFixed&(!parnt.model.child)
                           &(parnt.def.mount==0));
    dm[DOTSIZE].setEnabled(cm[MICRODOTS].getModelValue()
        &(!parnt.model.child)&(parnt.def.mount==0));
    ena=combo.getSelectedIndex()>0;
}
  
  public void storeValues()
  {
// The path goes to one of four def fields, chosen by mode 0 to 3; any other mode stores it
// nowhere.
String exportPath=(String)hpm.getValue();
      if (mode== 0) parnt.def.linePath =exportPath;
    else if (parnt.model.mode==2) parnt.def.bagPath=exportPath;
		        else if (parnt.model.mode==1)parnt.def.videoPath=exportPath;
        else if (parnt.model.mode==3)parnt.def.crossPath=exportPath;
    parnt.def.move=cm[0].getModelValue();
    // Each field is compared before it is overwritten. Example: def.mount 0 and combo index 2
    // makes changed true.
    changed|=(parnt.def.fixedRM!=cm[FIXEDSIZE].getModelValue());
    parnt.def.fixedRM=cm[FIXEDSIZE].getModelValue();
    changed|=(parnt.def.microdots!=cm[MICRODOTS].getModelValue());
    parnt.def.microdots=cm[MICRODOTS].getModelValue();
    changed|=(parnt.def.export!=cm[EXPORT].getModelValue());
    parnt.def.export=cm[EXPORT].getModelValue();
    changed|=(parnt.def.mount!=combo.getSelectedIndex());
    parnt.def.mount=combo.getSelectedIndex();
    // Doubles are compared exactly, so any difference in value, however small, counts as a change.
    changed|=(parnt.def.rm_width!=dm[REGWIDTH].getModelValue());
    parnt.def.rm_width=dm[REGWIDTH].getModelValue();
    changed|=(parnt.def.rm_height!=dm[REGHEIGHT].getModelValue());
    parnt.def.rm_height=dm[REGHEIGHT].getModelValue();
    changed|=(parnt.def.microsize!=dm[DOTSIZE].getModelValue());
    parnt.def.microsize=dm[DOTSIZE].getModelValue();
    // When microdots are on, tool toggle 6 is deselected.
    if (parnt.def.microdots)
      parnt.model.tog[6].setSelected(false);
    try
    {
      // A failed save is printed and ignored; the model is re-enabled regardless.
      parnt.def.saveDef(evo.Home+File.separator+parnt.DEFNAME,evo.User);
    }
    catch (Exception e)
    {
      System.out.println("Catched Exception:");
      e.printStackTrace();
    }
    parnt.model.setEnabled(true);
  }
  
  private JComponent getUI()
  {
    // Column 3 holds right-aligned labels, 5 holds fields and check boxes, and 7 holds units or
    // the browse button. Components sit on the odd rows and the even rows are gaps.
    FormLayout layout = new FormLayout(
      "left:pref,15dlu,r:pref,3dlu,pref, 3dlu, pref", // columns
      "p, 5dlu,p, 5dlu,p, 5dlu,p, 15dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    // Every step adds 2 so components skip the gap rows.
    int row = 1;
    hdsp=new DirSelectionPanel(hpm);
    mb = new MyButton[bMax];
    for(int i=0;i<bMax;i++)
     mb[i]=new MyButton(sm[i]);
    mcb = new MyCheckBox[cMax];
    for(int i=0;i<cMax;i++)
     mcb[i]=new MyCheckBox(cm[i]);
    dtp= new DimensionTextPanel[MAX];
    for(int i=0;i<MAX;i++)
      dtp[i]=new DimensionTextPanel(dm[i]);
    // In child mode the export box is never placed, and row 1 stays empty.
    if (!parnt.model.child)
        builder.add(mcb[EXPORT], cc.xy(5,row)); 

  com=new MyComboPanel(combo);
    row+=2;
    builder.add(hdsp.la, cc.xy(3,row));
    builder.add(hdsp.ptf, cc.xy(5,row));
    builder.add(hdsp.browse, cc.xy(7,row));
row+=2
    ;
    
    builder.add(mcb[0], cc.xy(5,row));
    row+=2;
    // The mount combo appears only in mode 3 with allowMountForMicroCross set, but the row
    // advances either way.
    if ((mode==3)&&parnt.evo.dProp.allowMountForMicroCross)
    {
      builder.add(com.la, cc.xy(3,row));
      builder.add(com.combo, cc.xy(5,row));
    }
    row+=2;
    
    // Outside mode 3 the fixed-size and microdot controls are created but never placed, though
    // setEnable still updates their models.
    if (mode==3){
      builder.addSeparator("", cc.xyw(1,row,7));
      
    row+=2;
    builder.add(mcb[FIXEDSIZE], cc.xy(5,row));
    row+=2;
    builder.add(dtp[REGWIDTH].la, cc.xy(3,row));
    builder.add(dtp[REGWIDTH].ptf, cc.xy(5,row));
    builder.add(dtp[REGWIDTH].uni, cc.xy(7,row));
    row+=2;
    builder.add(dtp[REGHEIGHT].la, cc.xy(3,row));           
    builder.add(dtp[REGHEIGHT].ptf, cc.xy(5,row));
    builder.add(dtp[REGHEIGHT].uni, cc.xy(7,row));
    row+=2;
    builder.add(mcb[MICRODOTS], cc.xy(5,row));
    row+=2;
    builder.add(dtp[DOTSIZE].la, cc.xy(3,row));
    builder.add(dtp[DOTSIZE].ptf, cc.xy(5,row));
    builder.add(dtp[DOTSIZE].uni, cc.xy(7,row));
    row+=2;
    builder.addSeparator("", cc.xyw(1,row,7));
    row+=2;
    }
    return builder.getPanel();
  }

}
