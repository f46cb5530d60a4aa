/*
 * Holds the widget models for a UV exposure screen: a plate tree, dimension fields, read-only
 * value fields, a unit radio, an enable toggle and edit, home, start and cancel buttons. The
 * constructor builds every model from the owning UVExposer's defaults and the plate named in them,
 * then calls enableChildren once all arrays exist. setValues reloads the fields from the current
 * defaults and plate and recomputes UV energy in both units. enableChildren decides which controls
 * are usable from the status field, the selected plate and the machine state in g.mOh.
 * addChangeListener attaches one listener to the interactive models.
 */
package com.dorviza.dfs.grapholas.UVExposer.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.UVExposer.UVExposer;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class UVExposeModel{
	/**
	 * Status values read by enableChildren and turned into log text by translateStatus.
	 */
	public static int IDLE=0;
	public static int MOVEBUSY=1;
	public static int EXPOSING=2;
	/**
	 * Each group of index fields ends with a size field that allocates its array, for example dMax
	 * sizes dm and tMax sizes tm.
	 */
	public int CIRCUMFERENCE=0;
	public int ACROSSPOSITION=1;
	public int JOBLENGTH=2;
	public int dMax=3;
	public int NAME=0;
	public int tMax=1;
	//
	public int SPEED=0;
	/**
	 * Indices into idim; sMAX gives its length of five.
	 */
	public int UVTIME=1;
	public int UVENERGY=2;
	public int JOULE1=3;
	public int JOULE2=4;
	public int sMAX=5;
	//
	public int START=0;
	public int CANCEL=1;
	public int ibMax=2;
	public int EDIT=0;
	public int HOME=1;
	public int bMax=2;
	public int ENABLE=0;
	public int smMax=1;
  public boolean FIXEDGAP=false;
	public PlateTreeModel ptm;
  public DimensionModel dm[];
  public DoubleValModel idim[];
  public RadioModel rm;
	public StateModel bm[];
	public StateModel ibm[];
	public StateModel sm[];
  public TextInputModel tm[];
  public ImageIcon im[];
  public ImageIcon tim[];
  public EnvironmentObject evo;
  boolean enabled=true;
  /**
   * Set true only while setValues pushes values into the models and reset to false afterwards, so
   * listeners can tell programmatic updates from user edits.
   */
  public boolean ignoreEvents=false;
  UVExposer g;
  public double plate_t;
  public double circumference;
  /**
   * Used only as the starting value of the SPEED field.
   */
  public double speed;//value in [rpm]
  public double xpos;
  public double focusPos;
  public double joule;
  public boolean acrossCal;
  public boolean focusCal;//not in use
  public double maxFocus;
  public double focusRes;
  public double acrossPosBak;
  public double acrossPos;
  //for status use below:
    public int status=IDLE;
    public int actualAxis;
  //***************************************
  public static String[] energyString={"J/sqcm","J/sqin"};
	public UVExposeModel(UVExposer g){
    this.g=g;
    evo=g.evo;
		ptm=new PlateTreeModel(evo,new Dimension(900,490),10, evo.canUseEnergy, false);
		ptm.setToolTipText(evo.blang.getHelp(100));
		status=IDLE;
	  // True when the configured unit is "mm", ignoring case.
	  boolean unit=g.def.unit.equalsIgnoreCase("mm");
    // Must run before the start and cancel models are built, because they take their icons from
    // im.
    loadImages();
	  dm=new DimensionModel[dMax];
    int index=CIRCUMFERENCE;
    dm[index]=new DimensionModel(circumference,0,10000000, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(57),g.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(105));
    dm[index].setEditable(false);
    //
    index=ACROSSPOSITION;
    dm[index]=new DimensionModel(xpos,0,100000, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(153),g.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(462));
    //
    index=JOBLENGTH;
    dm[index]=new DimensionModel(g.def.joblength,0,100000, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(792),g.def.unit);
     dm[index].setToolTipText(evo.blang.getHelp(464));
    //
    tm=new TextInputModel[tMax];
    // The plate named in the defaults supplies the name, UV time and UV energy shown below.
    PlateElement pe=evo.plates.elementAt(g.def.plate_name);
		index=NAME;
    tm[index]=new TextInputModel(" "+pe.name, evo.blang.getText(150), null);
    tm[index].setEditable(false);
    //
    idim=new DoubleValModel[sMAX];
    index=SPEED;
    idim[index]=new DoubleValModel(speed,0, 200000, g.evo.def.Displaydigits,4,g.evo.blang.getText(60),"RPM");
    idim[index].setToolTipText(g.evo.blang.getHelp(457));
    idim[index].setEditable(false);
    index=UVTIME;
    idim[index]=new DoubleValModel(pe.uvm_t,0, 200000, g.evo.def.Displaydigits,1,g.evo.blang.getText(796),"sec");
    idim[index].setToolTipText(g.evo.blang.getHelp(397)+" "+g.dProp.dminUVMT+" sec");
    idim[index].setEditable(false);
    //
    index=UVENERGY; 
    idim[index]=new DoubleValModel(pe.uvm_e,0, 200000, g.evo.def.Displaydigits,1,g.evo.blang.getText(830),evo.blang.getText(739));
    idim[index].setToolTipText(g.evo.blang.getHelp(485));
    idim[index].setEditable(false);
    //
    index=JOULE1; 
    // Energy dose from power and time, for example 20 mW/sq cm for 60 s gives 20/1000*60 = 1.2
    // J/sq cm.
    joule=convertMwSQCmToJouleSqCm(pe.uvm_e,pe.uvm_t);
    idim[index]=new DoubleValModel(joule,0, 100000, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(490),energyString[0]);
    idim[index].setToolTipText(evo.blang.getHelp(484));
    idim[index].setEditable(false);
    
    //
    index=JOULE2;
    // The same dose per square inch: 1.2 J/sq cm becomes 1.2*645.16/100 = 7.74192 J/sq inch.
    double v=convertJouleMMToInch(joule);
     idim[index]=new DoubleValModel(v,0, 100000, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(490),energyString[1]);
    idim[index].setToolTipText(evo.blang.getHelp(484));
    idim[index].setEditable(false);
    //
    sm=new StateModel[smMax];
    index=ENABLE;
    sm[index]=new StateModel(false,evo.blang.getText(791));
    sm[index].setToolTipText(g.evo.blang.getHelp(463));
    // The radio starts on option 0 when g.uni is true and on option 1 otherwise.
    int def=g.uni?0:1;
    //
    String[] rimg=new String[2];
    rimg[0]=g.evo.blang.getText(3);
    rimg[1]=g.evo.blang.getText(4);
    //
    String[] rbsh=new String[2];
    rbsh[0]=g.evo.blang.getText(3);
    rbsh[1]=g.evo.blang.getText(4);
    //
    rm=new RadioModel(def, " ", rimg);
    rm.setToolTipText(rbsh);
    //
		bm=new StateModel[bMax];
    index=EDIT;
		bm[index]=new StateModel(false, evo.blang.getText(190));
		bm[index].setToolTipText(evo.blang.getHelp(113));
    index=HOME;
		bm[index]=new StateModel(false, evo.blang.getText(124));
		bm[index].setToolTipText(evo.blang.getHelp(461));
		ibm=new StateModel[ibMax];
    //
    index=START;
		ibm[index]=new StateModel(false,im[index]);
		ibm[index].setToolTipText(evo.blang.getHelp(458));
    index=CANCEL;
		ibm[index]=new StateModel(false,im[index]);
		ibm[index].setToolTipText(evo.blang.getHelp(459));
    // Runs last because it touches every model array built above.
    enableChildren(true);
  }
  
  public static double convertMwSQCmToJouleSqCm(double v, double t) {
	  //convert [mW/sq cm] and [s] => [J/sq cm]
	  return v/1000d*t;
  }
  /**
   * 645.16/100 is 6.4516, the number of square centimetres in one square inch.
   */
  public static double convertJouleMMToInch(double v) {
	  //convert [J/sq cm] => [J/sq inch]
	  return v*645.16d/100d;
  }
  public static double convertJouleInchToMM(double v) {
	  //convert [J/sq inch] => [J/sq cm]
	  return v*100d/645.16d;
  }
  
  /**
   * Returns null when no node is selected in the plate tree.
   */
  public PlateElement getActualElement() {
	  DefaultMutableTreeNode rn=(DefaultMutableTreeNode) ptm.getValue() ;
		PlateElement actPe=null;
		if(rn!=null) actPe=ptm.getPlateFromNode(rn);
		return actPe;
  }
  
  /**
   * g.uni is recomputed from the stored unit, while the argument only supplies the unit label;
   * values are then reloaded with ignoreEvents held true.
   */
  public void setNewUnit(String unit){
    g.uni=g.def.unit.equalsIgnoreCase("mm");
    dm[ACROSSPOSITION].setNewUnit(g.uni, unit);
    dm[CIRCUMFERENCE].setNewUnit(g.uni, unit);
    dm[JOBLENGTH].setNewUnit(g.uni, unit);
    setValues(true);
  }

  private void loadImages() {
		im=new ImageIcon[ibMax];
		int index=START;
		im[index]=Converter.getIcon(g, evo.glf.Start_np);
		index=CANCEL;
		im[index]=Converter.getIcon(g, evo.glf.otaster_on);
  }
  
  /**
   * Across position and job length share the same upper limit, and their tooltip shows
   * EnvironmentObject.maxAcross rather than the argument.
   */
  public void setMaxEngravingPos(double max){
    dm[ACROSSPOSITION].setMinMax(0, max);
    dm[ACROSSPOSITION].setToolTipText(evo.blang.getHelp(7)+" ("+g.getUnitDouble(EnvironmentObject.maxAcross)+")");
    dm[JOBLENGTH].setMinMax(0, max);
    dm[JOBLENGTH].setToolTipText(evo.blang.getHelp(7)+" ("+g.getUnitDouble(EnvironmentObject.maxAcross)+")");
  }
  
  /**
   * Only the editable models and SPEED get the listener; circumference, name and the UV time,
   * energy and joule fields are left out.
   */
  public void addChangeListener(ValueChangeListener l){
    
    rm.addChangeListener(l);
    ptm.addChangeListener(l);
    dm[ACROSSPOSITION].addChangeListener(l);
    dm[JOBLENGTH].addChangeListener(l);
    idim[SPEED].addChangeListener(l);
    bm[EDIT].addChangeListener(l);
    bm[HOME].addChangeListener(l);
    sm[ENABLE].addChangeListener(l);
    ibm[START].addChangeListener(l);
    ibm[CANCEL].addChangeListener(l);
  }
	/**
	 * Updates only the across position field, without reloading values.
	 */
	public void setUnitLabel() {
    boolean unit=g.def.unit.equalsIgnoreCase("mm");
    dm[ACROSSPOSITION].setNewUnit(unit,g.def.unit);
	}
  
  /**
   * Both dimension setValue calls pass true, as CIRCUMFERENCE does further down.
   */
  public void setValues(boolean ignore){
    ignoreEvents=ignore;
    dm[ACROSSPOSITION].setValue(new Double(g.def.xoffset),true);
    dm[JOBLENGTH].setValue(new Double(g.def.joblength),true);
    //
    PlateElement pe=evo.plates.elementAt(g.def.plate_name);
    tm[NAME].setValue(pe.getName());
		ptm.setValue(new DefaultMutableTreeNode(pe));
    idim[SPEED].setValue(new Double(pe.getSpeed()));
    // The scaled integer is used only for the console log line.
    int rpm=(int) (10000d*pe.getSpeed());
    System.out.println("Used speed now:"+rpm+"[rpm]");
    idim[UVENERGY].setValue(new Double(pe.uvm_e));
    idim[UVTIME].setValue(new Double(pe.uvm_t));
    dm[CIRCUMFERENCE].setValue(new Double(pe.getCircumference()),true);
    joule=convertMwSQCmToJouleSqCm(pe.uvm_e, pe.uvm_t);
    double v=convertJouleMMToInch(joule);
    //
	idim[JOULE1].setValue(new Double(joule));
	idim[JOULE2].setValue(new Double(v));
    //
    ignoreEvents=false;
  }
  
  /**
   * A plate counts as valid only when it is not the default element and has speed and
   * circumference above zero; a null tree value leaves it invalid.
   */
  public void enableChildren(boolean b){
	  boolean isOther=false;
		Object o=ptm.getValue();
		System.out.println("this.evo.plates size="+evo.plates.size());
		boolean validPE=false;
		if(o!=null) {
		DefaultMutableTreeNode rn=(DefaultMutableTreeNode) ptm.getValue() ;
		PlateElement actPe=ptm.getPlateFromNode(rn);
		if(actPe!=null) {
		isOther=evo.plates.isDefaultElement(actPe.getName());
			// Because & binds tighter than &&, this reads as (!isOther & speed>0) &&
			// circumference>0.
			validPE=!isOther&actPe.getSpeed()>0&&actPe.getCircumference()>0;
		}
		}
	 // Controls are forced off while g.mOh.setEnableState is true, whatever b was passed.
	 b&=!g.mOh.setEnableState;
     System.out.println("UVExposeModel.enableChildren() b="+b+" status="+translateStatus(status)+" o="+o);
    dm[ACROSSPOSITION].setEnabled(b&status==IDLE);
    dm[JOBLENGTH].setEnabled(b&status==IDLE);
     //
    ptm.setEnabled(b&status==IDLE);
	bm[EDIT].setEnabled(b&status==IDLE);
	System.out.println("UVExposeModel.enableChildren() validPE="+validPE+" busy="+g.mOh.busy+" error="+g.mOh.error+" enabled="+g.mOh.enabled);
	// Start additionally needs a valid plate and a machine that is not busy, has no error and is
	// enabled.
	boolean allowStart=validPE&!g.mOh.busy&!g.mOh.error&g.mOh.enabled;
	System.out.println("UVExposeModel.enableChildren() allowStart="+allowStart+" status="+translateStatus(status)+" b="+b);
    ibm[START].setEnabled(b&status==IDLE&allowStart);
		//
		ibm[CANCEL].setEnabled(true);
    rm.setEnabled(b&status==IDLE,0);
    rm.setEnabled(b&status==IDLE,1);
    // The enable toggle stays usable while moving and is locked only during exposure.
    sm[ENABLE].setEnabled(b&status!=EXPOSING);
  }
  
  /**
   * Records the requested state and recomputes all control states from it.
   */
  public void setEnabled(boolean st){
    enabled=st;
		enableChildren(st);
  }
	
	/**
	 * Any value other than the three status codes gives an empty string.
	 */
	public String translateStatus(int s) {
		String r="";
		if(s==IDLE) r= "Idle";
		else if(s==MOVEBUSY) r= "MoveBusy";
		else if(s==EXPOSING) r= "Exposing";
		return r;
	}
	
}
