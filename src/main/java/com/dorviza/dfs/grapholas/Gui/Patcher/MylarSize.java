/*
 * A modal dialog edits the mylar box and center offset held in the shared EskoPatcherModel
 * (cd.epm). The constructor builds a MylarModel, which snapshots the current values and wraps each
 * one in a DimensionModel or StateModel. It then builds a MylarSizeUi from those models and
 * registers the dialog as the listener on every one of them. Each field edit in valueChanged
 * writes straight into epm.mylarSize, so changes apply while the dialog is open. OK rebuilds the
 * box from the fields, and Cancel restores the snapshot. The ignoreEvents flag keeps the handler
 * from acting on events raised while it is already running.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MylarSize extends JDialog implements ValueChangeListener
{
 private MylarModel model;
 private MylarSizeUi ui;
 EskoPatcher cd;
 
 public  MylarSize( EskoPatcher cd)
 {
  // The true argument makes the dialog modal, so setVisible(true) at the end of this constructor
  // blocks until doQuit hides the dialog.
  super(cd, cd.gui.evo.blang.getText(713), true);
  this.cd= cd;
  model= new MylarModel(cd.epm);
  ui= new MylarSizeUi(model);
  setResizable(false);
  model.addChangeListener(this);	
  // Closing the window goes through WDListener to doQuit, which only hides the dialog and does not
  // restore the snapshot the way Cancel does.
  setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  addWindowListener(new WDListener());
  getContentPane().add(ui.getUi(model));
  // pack must run before setNewLocation, because the centering uses this dialog's own size.
  pack();
  setNewLocation(null);
  // addChangeListener already resets ignoreEvents to false; this line sets it false again before
  // the dialog becomes visible.
  model.ignoreEvents=false;
  ui.mbt[model.OK].requestFocus();
  setVisible(true);
 }
 
 /**
  * The argument is not used. Position is the parent's screen position plus half the size
  * difference: a parent 800 wide and a dialog 300 wide give x = parent x + 250. If the parent is
  * not showing, getLocationOnScreen throws and the dialog is placed at (0,0).
  */
 public void setNewLocation(Point pp){
	  Point p = new Point(0,0);
	  try{
	   p=  cd.getLocationOnScreen();
	   int parent_w = cd.getSize().width;
	   int parent_h = cd.getSize().height;
	   p.x = p.x + (parent_w-this.getSize().width)/2;
	   p.y = p.y + (parent_h-this.getSize().height)/2;
	  }
	  catch(IllegalComponentStateException ee){

	  }
	  int x = p.x;
	  int y = p.y;
	  super.setLocation(p.x,p.y);
}
 /**
  * Picks the branch by comparing the event source by identity with each model. Events that arrive
  * while a branch runs are dropped by the ignoreEvents check.
  */
 public void valueChanged(ValueChangeEvent e){
  if (model.ignoreEvents) return;	
  model.ignoreEvents=true;
  Object o=e.getSource();
  if(o==model.bm[model.OK])
  {
   System.out.println("OK button");   
   EskoPatcherModel epm = cd.epm;
   double leftGap = model.dvm[model.MYLARLEFTGAP].getModelValue();
   double gripper = model.dvm[model.GRIPPER].getModelValue();
   double width = model.dvm[model.MYLARWIDTH].getModelValue();
   // The left gap becomes x and the gripper becomes y of a new DBox that replaces epm.mylarSize as
   // a whole.
   epm.mylarSize= new DBox(leftGap,gripper,width,model.dvm[model.MYLARHEIGHT].getModelValue());
   epm.centerOffset=model.dvm[model.CENTEROFFSET].getModelValue();
   doQuit();
  }
  else if(o==model.bm[model.CANCEL])
  {
   // Builds a fresh DBox from oldVal, so later in-place edits of mylarSize cannot change the
   // snapshot.
   model.epm.mylarSize=  new DBox(model.oldVal.getX().doubleValue(),model.oldVal.getY().doubleValue(),model.oldVal.getWidth().doubleValue(),model.oldVal.getHeight().doubleValue());
   model.epm.centerOffset=model.oldCenterOffset;
   doQuit();
  }
  else if(o==model.dvm[model.MYLARWIDTH])
  {
   model.ignoreEvents=true;
   double v = model.dvm[model.MYLARWIDTH].getModelValue();
   double actualW = v;
   double minW = model.originalSize.getWidth().doubleValue();
   // Width may not fall more than 0.01 below the original mylar width. With an original width of
   // 500, entering 480 gives diff -20, which raises the alarm and resets the field to 500; 499.995
   // is accepted.
   double diff = actualW-minW; 
   
   if (diff<0.0 && Math.abs(diff)>0.01)
   {
    double maxallowed = model.originalSize.getWidth().doubleValue();
    new Alarmbox(cd.evo,cd,new String[] { cd.evo.blang.getMessage(572)+" "+maxallowed, null },Alarmbox.ALARM);
    model.dvm[model.MYLARWIDTH].setValue(maxallowed,true);
    v=maxallowed;
   }	  
   model.epm.mylarSize.setWidth(v);
   DBox isize=new DBox(0.0,0.0,cd.getGroupImages().gim.baseArea[0].getWidth().doubleValue(),cd.getGroupImages().gim.baseArea[0].getHeight().doubleValue());
   // Recenters the image: x = (width - base image width) / 2. A width of 500 and an image width of
   // 300 give a left gap of 100, which is pushed into the left-gap field.
   model.epm.mylarSize.setX((v-isize.getWidth().doubleValue())/2.0);
   model.dvm[model.MYLARLEFTGAP].setValue(model.epm.mylarSize.getX(),true);
   model.ignoreEvents=false;
  }
  else if(o==model.dvm[model.MYLARHEIGHT])
  {
   double v = model.dvm[model.MYLARHEIGHT].getModelValue();
   // The end position y + height is checked against the original maxY, but on failure the field is
   // reset to the original height. With an original box of y 0 and height 600 and a gripper of 20,
   // entering 550 gives 570, which is below 600, so the field becomes 600.
   double actualEndpos =  v + model.epm.mylarSize.getY().doubleValue();
   double minEndPos = model.originalSize.getMaxY().doubleValue();
   double diff = actualEndpos-minEndPos; 
   if (diff<0.0  && Math.abs(diff)>0.01)
   {
	model.ignoreEvents=true;
	double maxallowed = model.originalSize.getHeight().doubleValue();
	new Alarmbox(cd.evo,cd,new String[] { cd.evo.blang.getMessage(572)+" "+maxallowed, null },Alarmbox.ALARM);
	model.dvm[model.MYLARHEIGHT].setValue(maxallowed,true);
	v=maxallowed;
    model.ignoreEvents=false;
   }	  
   model.epm.mylarSize.setHeight(v);
  }
  else if(o==model.dvm[model.GRIPPER])
  {
   double v = model.dvm[model.GRIPPER].getModelValue();
   // The gripper plus the plot height must fit inside the mylar height. With a height of 600, a
   // plot height of 500 and a gripper of 120, the sum of 620 exceeds 600, so the gripper is
   // clamped to 100.
   double imageend = v +cd.epm.plotSize.getHeight().doubleValue();
   double ymax = model.epm.mylarSize.getHeight().doubleValue();
   System.out.println("imageend="+imageend+" ymax="+ymax);
   if (imageend>ymax)
   {
	model.ignoreEvents=true;
    double maxallowed = ymax - cd.epm.plotSize.getHeight().doubleValue();
   
    new Alarmbox(cd.evo,cd,new String[] { cd.evo.blang.getMessage(570)+" "+maxallowed, null },Alarmbox.ALARM);
    model.dvm[model.GRIPPER].setValue(maxallowed,true);
    v=maxallowed;
    model.ignoreEvents=false;
   }	  
   model.epm.mylarSize.setY(v);
  }
  else if(o==model.dvm[model.MYLARLEFTGAP])
  {
   double v = model.dvm[model.MYLARLEFTGAP].getModelValue();
   // Left gap and center offset are stored without any range check in this handler.
   model.epm.mylarSize.setX(v);
  }
  else if(o==model.dvm[model.CENTEROFFSET])
  {
   double v = model.dvm[model.CENTEROFFSET].getModelValue();
   model.epm.centerOffset=v;
  }
  // Re-enables event handling after every branch. Branches that already reset the flag earlier
  // have no effect on this.
  model.ignoreEvents=false;	
 }

 class WDListener extends WindowAdapter
 {
  public void windowClosing(WindowEvent ev)
  {
   if(ev.getID()==WindowEvent.WINDOW_CLOSING)
   {
    doQuit();
   }
  }
 }

 /**
  * Hiding the dialog releases the blocked setVisible call in the constructor. Setting ignoreEvents
  * first makes any later model events a no-op, and the dialog is not disposed here.
  */
 public void doQuit()
 {
  model.ignoreEvents = true;
  System.out.println("doQuit()");
  setVisible(false);
	
  
 }

 /**
  * Holds the editable value models, the snapshot used by Cancel, and the shared ignoreEvents flag.
  */
 class MylarModel 
 {
  /**
   * These constants index dvm, and MAX is its length. The MylarSizeUi indexes its text panels the
   * same way.
   */
  public final int MYLARWIDTH=0;
  public final int MYLARHEIGHT=1;
  public final int GRIPPER=2;
  public final int MYLARLEFTGAP=3;
  public final int CENTEROFFSET=4;
  public final int MAX=5;

  /**
   * These constants index bm, and bMax is its length.
   */
  public final int OK=0;
  public final int CANCEL=1;
  public final int bMax=2; 

  private DimensionModel dvm[];
  private StateModel bm[];
  public boolean ignoreEvents=false; 
  /**
   * This field refers to epm.originalMylarSize and is not a copy. It is the reference for the
   * width and height checks.
   */
  public DBox originalSize=null;
  public DBox oldVal;
  public double oldCenterOffset;
  EskoPatcherModel epm;
  
  public MylarModel( EskoPatcherModel epm) 
  {
   this.epm=epm;
   // Only the first entry of epm.idx selects the job entry whose carrier dimensions are passed to
   // the width and height models.
   int no=epm.idx[0];
   DPoint dim = new DPoint(epm.ptbm.jobO.p[no].getCarrier_dimX(),epm.ptbm.jobO.p[no].getCarrier_dimY());
   EnvironmentObject evo=epm.gui.evo;
   // The flag is true when the configured unit is "mm", compared without regard to case.
   boolean  unit = evo.def.unit.equalsIgnoreCase("mm");
   int index;
	
   dvm=new DimensionModel[MAX];
   index=MYLARWIDTH;
   originalSize=epm.originalMylarSize;
   // This snapshot is copied because the edits change epm.mylarSize in place through setWidth,
   // setX, setY and setHeight.
   oldVal=new DBox(epm.mylarSize.getX().doubleValue(),epm.mylarSize.getY().doubleValue(),epm.mylarSize.getWidth().doubleValue(),epm.mylarSize.getHeight().doubleValue());
   oldCenterOffset=epm.centerOffset;
	
   dvm[index]=new DimensionModel(epm.mylarSize.getWidth().doubleValue(),dim.getX().doubleValue(),20000.0,unit,
    evo.def.Displaydigits,evo.def.Post,evo.blang.getText(759),evo.def.unit);
   dvm[index].setToolTipText(evo.blang.getHelp(420));
	
   index=MYLARHEIGHT;
   dvm[index]=new DimensionModel(epm.mylarSize.getHeight().doubleValue(),dim.getY().doubleValue(),20000.0,unit,
    evo.def.Displaydigits,evo.def.Post,evo.blang.getText(760),evo.def.unit);
   dvm[index].setToolTipText(evo.blang.getHelp(421));
    
   index=GRIPPER;
   dvm[index]=new DimensionModel(epm.mylarSize.getY().doubleValue(),epm.effGripper,200000.0,unit,
    evo.def.Displaydigits,evo.def.Post,evo.blang.getText(761),evo.def.unit);
   dvm[index].setToolTipText(evo.blang.getHelp(422));
   
   index=MYLARLEFTGAP;
   dvm[index]=new DimensionModel(epm.mylarSize.getX().doubleValue(),0.0,200000.0,unit,
	evo.def.Displaydigits,evo.def.Post,evo.blang.getText(762),evo.def.unit);
   dvm[index].setToolTipText(evo.blang.getHelp(423));
  
   index=CENTEROFFSET;
   dvm[index]=new DimensionModel(epm.centerOffset,-2000.0,2000.0,unit,
	evo.def.Displaydigits,evo.def.Post,evo.blang.getText(784),evo.def.unit);
   dvm[index].setToolTipText(evo.blang.getHelp(440));
   // The center-offset field is editable only when epm.centerLine is null.
   dvm[index].setEnabled(epm.centerLine==null);
	 
   bm = new StateModel[bMax];
   index=OK;
   bm[index] = new StateModel(false, evo.blang.getText(18));
   bm[index].setToolTipText(evo.blang.getHelp(25));
   index=CANCEL;
   bm[index] = new StateModel(false, evo.blang.getText(19));
   bm[index].setToolTipText(evo.blang.getHelp(26));

  }
  /**
   * Registers the same listener on all seven models. ignoreEvents is held true during
   * registration.
   */
  public void addChangeListener(ValueChangeListener vcl)
  {
   ignoreEvents=true;
   bm[OK].addChangeListener(vcl);
   bm[CANCEL].addChangeListener(vcl);
   dvm[MYLARWIDTH].addChangeListener(vcl);
   dvm[MYLARHEIGHT].addChangeListener(vcl);
   dvm[MYLARLEFTGAP].addChangeListener(vcl);
   dvm[CENTEROFFSET].addChangeListener(vcl);
   dvm[GRIPPER].addChangeListener(vcl);
   ignoreEvents=false;
  }
 }

 /**
  * Creates one DimensionTextPanel per dvm entry and one MyButton per bm entry, using the same
  * indexes, and lays them out.
  */
 class MylarSizeUi extends JPanel
 {
  public DimensionTextPanel dtp[];
  public MyButton mbt[];
  Dimension minSize;
  public MylarSizeUi(MylarModel model)
  {
   int b=4;
   setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
   
   dtp = new DimensionTextPanel[model.MAX];
   for(int i=0;i<model.MAX;i++)
   {
	   dtp[i]= new DimensionTextPanel(model.dvm[i]);
   }
   mbt = new MyButton[model.bMax];
   for(int i=0;i<model.bMax;i++)
   {
    mbt[i]= new MyButton(model.bm[i]);
   }
   
  }  
  /**
   * Puts the input fields in the north area and the OK/Cancel buttons in the south area.
   */
  public JPanel getUi(MylarModel model)
  {
   JPanel p= new JPanel();
   p.setLayout(new BorderLayout());
   p.add("North",addUiComponents(model));
   p.add("South",addExitComponents(model));
   return p;
  }
  public JPanel addExitComponents(MylarModel model)
  {
   JPanel p= new JPanel();
   p.add(mbt[model.OK]);
   p.add(mbt[model.CANCEL]);
   return p;
  } 
  public JComponent addUiComponents(MylarModel model)
  {
   JComponent component=null;
	
   FormLayout layout=null;
   
   int i=0;
   // Columns are label, gap, right-aligned field, gap, unit. Field rows sit at odd rows 1, 3, 5, 7
   // and 9, so i advances by 2. The wider 15dlu gap at row 8 only sits above the center offset
   // when both optional rows are shown.
   layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,","p, 5dlu, p, 5dlu, p, 5dlu, p, 15dlu, p, 5dlu, p, 5dlu");

   PanelBuilder builder = new PanelBuilder(layout);
   builder.setDefaultDialogBorder();
   CellConstraints cc = new CellConstraints();

   // add entries here
   i=1;
   builder.add(dtp[model.MYLARWIDTH].la,    cc.xy(1,i));
   builder.add(dtp[model.MYLARWIDTH].ptf,   cc.xy(3,i));
   builder.add(dtp[model.MYLARWIDTH].uni,   cc.xy(5,i));
   i=i+2;
   builder.add(dtp[model.MYLARHEIGHT].la,   cc.xy(1,i));
   builder.add(dtp[model.MYLARHEIGHT].ptf,  cc.xy(3,i));
   builder.add(dtp[model.MYLARHEIGHT].uni,  cc.xy(5,i));
   i=i+2;
   // device types that show the gripper field
   boolean doGripper=cd.evo.def.ppDevice==EskoPatcherModel.PLOT ||
		    	 cd.evo.def.ppDevice==EskoPatcherModel.PREMOUNT ||
   			 cd.evo.def.ppDevice==EskoPatcherModel.BIFEBI ||
   			 cd.evo.def.ppDevice==EskoPatcherModel.MACROFLEX ||
			 cd.evo.def.ppDevice==EskoPatcherModel.HEAFORD ||
			 cd.evo.def.ppDevice==EskoPatcherModel.AVFLEXOLOGIC ||
			 cd.evo.def.ppDevice==EskoPatcherModel.MOUNTCUT;
   // device types that hide the left gap field
   boolean NotdoLeftGap=cd.evo.def.ppDevice==EskoPatcherModel.MACROFLEX ||
	                cd.evo.def.ppDevice==EskoPatcherModel.AVFLEXOLOGIC ||
			cd.evo.def.ppDevice==EskoPatcherModel.HEAFORD ||
			cd.evo.def.ppDevice==EskoPatcherModel.HOLES;
   if (!NotdoLeftGap)
   {
    builder.add(dtp[model.MYLARLEFTGAP].la,   cc.xy(1,i));
    builder.add(dtp[model.MYLARLEFTGAP].ptf,  cc.xy(3,i));
    builder.add(dtp[model.MYLARLEFTGAP].uni,  cc.xy(5,i));   
    i=i+2;
   }   
   if (doGripper)
   {
    builder.add(dtp[model.GRIPPER].la,   cc.xy(1,i));
    builder.add(dtp[model.GRIPPER].ptf,  cc.xy(3,i));
    builder.add(dtp[model.GRIPPER].uni,  cc.xy(5,i));
    i=i+2;
   }
   // Center offset always takes the next free odd row: 5, 7 or 9, depending on the two flags
   // above.
   builder.add(dtp[model.CENTEROFFSET].la,   cc.xy(1,i));
   builder.add(dtp[model.CENTEROFFSET].ptf,  cc.xy(3,i));
   builder.add(dtp[model.CENTEROFFSET].uni,  cc.xy(5,i));
   component = builder.getPanel();

   return component;
  }
 }

}
