/*
 * Shows a non-modal laser control dialog owned by a MotorDialog. It has checkboxes for which
 * lasers and shutters are active, sliders and text fields for the power and first-step
 * percentages, and fields for CO2 speed, MK4 ramp and MK4 state. Slider, text and checkbox events
 * become commands sent through md.sendInfo. Each send first calls setEnable(false), and the
 * controls stay disabled until setEnable(true) runs again, for example through setValues,
 * setDisplay or setStepDisplay. The changeing flag marks updates made by this class so that
 * listeners do not echo them back as commands, and edits to the three models are copied into
 * md.mdef as they happen.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Co2Control extends JDialog implements ChangeListener, ActionListener,ComponentListener, ItemListener, ValueChangeListener

{
	/**
	 * Laser modes compared with md.laser_modus: MODE1 and MODE3 decide which laser checkbox gets
	 * the extra label prefix, and MODE3 also keeps laser 2 selected and laser 1 disabled.
	 */
	public static final int UNDEFINEDMODE=0;
	public static final int MODE1=1;
	public static final int MODE2=2;
	public static final int MODE3=3;
	
	public static final int LASER1=1;
	public static final int LASER2=2;

	/**
	 * Index into dm, with dMax as its length; the pairs below follow the same pattern for dv and
	 * cb.
	 */
	public final int MK4RAMP=0;  // laser rampe for MK4
	public final int dMax=1;

	public final int CO2SPEED=0;  // CO2system parameters
	public final int dvMAX=1;
	
	public final int MK4=0;    // MK4 On/off/check
	public final int cbMax=1;

DoubleValTextPanel[] dvtp;
DimensionTextPanel[] dtp;
MyCheckBox[] mcb;

int value;

JTextField display;
JTextField step_display;

JSlider slider;
JSlider firstStep;

JLabel sliderLabel;

JPanel contentPane;
JPanel lpower;
JPanel control;
JPanel step;

JCheckBox laser1;
JCheckBox laser2;
JCheckBox shutter1;
JCheckBox shutter2;


MotorDialog md;
int window_locX;
int window_locY;

/**
 * True while this class sets widget values itself; stateChanged and itemStateChanged skip sending
 * while it is set, so a setValue or setSelected made here does not produce a command.
 */
boolean changeing=false;
/**
 * Selection state that setMode packs into the laser mask and enable mask; it can hold values the
 * checkboxes do not show, since itemStateChanged forces some of them.
 */
boolean l1_selected;
boolean l2_selected;

boolean shutter_1;
boolean shutter_2;

// Mk4 stuff
StateModel[] cb;
DimensionModel[] dm;
// Pass through
public DoubleValModel[] dv;




/**
 * Upper step count for the ramp: with a resolution of 0.01 the DimensionModel gets a maximum of
 * 200 * 0.01 = 2.0.
 */
public final int maxShoulder=200;
/**
 * Blocks re-entry into valueChanged while it writes into md.mdef.
 */
boolean busy=false;

/**
 * Builds the models first because the panels wrap them, then the mode, power and step panels in
 * display order. It restores the screen position saved in md.mdef, syncs the checkboxes through
 * setValues (which also enables the controls) and shows the dialog.
 */
public Co2Control(MotorDialog md)
	{
		super(md,md.evo.blang.getText(399),false);
		this.md=md;
		
		int index;
		
		
		// Build MK4 stuff
		cb=new StateModel[cbMax];
		dm=new DimensionModel[dMax];
		dv=new DoubleValModel[dvMAX];
		
		{
		// Rampe MK4 - shoulder Value
		index=MK4RAMP;
		// True only for "mm" in any letter case; any other unit string gives false.
		boolean unit = md.evo.def.unit.equalsIgnoreCase("mm");
		double min=0;
		double minres=0.01;
		double max=maxShoulder*minres;
		dm[index]=new DimensionModel(md.mdef.co2Rampe,min,max,unit,md.evo.def.Displaydigits,md.evo.def.Post,md.evo.blang.getText(362),
				md.evo.def.unit);
		dm[index].setToolTipText(md.evo.blang.getHelp(512));
		}
		
		
		index=CO2SPEED;
		dv[index]=new DoubleValModel(md.mdef.co2speed, 1.0,2200, md.evo.def.Displaydigits, md.evo.def.Post,
				md.evo.blang.getText(60),md.evo.blang.getText(62));
		
		
		index=MK4;
		cb[index] = new StateModel(md.mdef.olmk4, md.evo.blang.getText(361));

		// Passthrough
		dm[MK4RAMP].addChangeListener(this);
		// The dialog listens to all three models so that valueChanged can pass edits through to
		// md.mdef.
		dv[CO2SPEED].addChangeListener(this);
		
		

		cb[MK4].addChangeListener(this);

		// Build Panels
		dvtp=new DoubleValTextPanel[dvMAX];
		for (index=0;index<dvMAX;index++)
			{
			dvtp[index]=new DoubleValTextPanel(dv[index]);
			}
		
		dtp=new DimensionTextPanel[dMax];
		for (index=0;index<dMax;index++)
			dtp[index]=new DimensionTextPanel(dm[index]);
	

		mcb=new MyCheckBox[cbMax];
		for (index=0;index<cbMax;index++)
			mcb[index]=new MyCheckBox(cb[index]);
	
		
		md.co2showing=true;
		contentPane  = new JPanel();
		if (md.evo.glf.setColors)
			contentPane.setBackground(md.evo.glf.bg);

		lpower=getLaserControl();
		control = getModeControl();
		
		step=getStepControl();
		
		
	
		// build the dilog
		
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		setBorder(true);
		contentPane.add(control);
		
		contentPane.add(lpower);
		contentPane.add(step);
		
		
		getContentPane().add(contentPane);
	    pack();
	    super.setLocation(md.mdef.lclocx,md.mdef.lclocy);
	    
	
		addComponentListener(this);
		setValues();
		// set focus on slider
		slider.requestFocus();
		
		// Closing clears co2showing and re-enables the owner's menu before disposing, so the owner
		// can tell the dialog is gone.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				md.co2showing=false;
				md.menuEnable(true);
				
				dispose();
				
			}
		});
		
		md.co2showing=true;
		setVisible(true);
		md.menuEnable(true);

		
		
	}
	
/**
 * Rebuilds the step panel so that a changed md.firstStepAsOffset or md.firstStepMAx takes effect
 * on range and title; firstStep and step_display then refer to the new widgets. The step panel is
 * the last child, so adding it at the end keeps its place.
 */
public void updateStepControl()
{
	contentPane.remove(step);		
	step=getStepControl();
	contentPane.add(step);
	pack();

}	

public void setEnable(boolean en)
	{		
		
		
		setEnabled(en);
		setBorder(en);
		
		// Inputs stay usable only when there is no run id or the model status is 2; the
		// non-short-circuit | evaluates both sides.
		boolean isNotRunning=(md.getRunId()==null | md.model.getMStatus()==2); // Nur wenn Model Stopped zulässig
		
				
		// Laser 1 is locked in MODE3, and the second laser's controls need md.numberOfLasers above
		// 1.
		laser1.setEnabled(!(md.laser_modus==Co2Control.MODE3) & en & isNotRunning );
	laser2.setEnabled(en & isNotRunning & ( md.numberOfLasers>1 ));

	shutter1.setEnabled(en & isNotRunning);
	shutter2.setEnabled(en & isNotRunning & ( md.numberOfLasers>1 ));

	slider.setEnabled(en & isNotRunning);
	display.setEnabled(en & isNotRunning);
	
	firstStep.setEnabled(en & isNotRunning);
	step_display.setEnabled(en & isNotRunning);
	
	// The dialog and all three panels go to md.setToWait when disabled and to md.setToNormal when
	// enabled, so the whole window changes together.
	if (! en )
		{
		md.setToWait(this);
		md.setToWait(control);
		md.setToWait(lpower);
		md.setToWait(step);
		
		}
	else
		{
		md.setToNormal(this);
		  md.setToNormal(control);
		  md.setToNormal(lpower);
		  md.setToNormal(step);
		}
	
	// MK4
		cb[MK4].setEnabled(en & isNotRunning);
		
		dm[MK4RAMP].setEnabled(en & isNotRunning);
		
		dv[CO2SPEED].setEnabled(en & isNotRunning);
		
		
}

/**
 * Frames the content in md.evo.glf.fg when enabled and in md.evo.glf.alcol when disabled, with a
 * 10-pixel inner margin.
 */
public  void setBorder(boolean enabled)
	{
	Color col=md.evo.glf.fg;
	if (! enabled)
		col=md.evo.glf.alcol;
	
	contentPane.setBorder( BorderFactory.createCompoundBorder(
	            BorderFactory.createLineBorder(col
	                                             ,1),BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			
	}





	/** Build the laser mode panel. */
	private JPanel getModeControl()
	{
		// Grid rows are: 0 title label, 1 laser 1 and its shutter, 2 laser 2 and its shutter, 3
		// CO2 speed and MK4 ramp, 4 MK4 checkbox. One constraints object is reused, so only gridx
		// and gridy change between cells.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth=1;
		c.gridheight=1;
		String name;
		int row=0;
		
		JPanel control= new JPanel();
		control.setLayout(gridbag);
		
		// Laser1 enable
		name="";
		// The prefix text marks laser 1 in MODE1 and laser 2 in MODE3.
		if(md.laser_modus==Co2Control.MODE1)
			name=md.evo.blang.getText(400);
		name+=md.evo.blang.getText(401) + "1";
		laser1  = new JCheckBox(name);
		laser1.addItemListener(this);
		
		// Laser 2 enable
		name="";	
		if(md.laser_modus==Co2Control.MODE3)
			name=md.evo.blang.getText(400);
		name+=md.evo.blang.getText(401) + "2";
		laser2  = new JCheckBox(name);
		laser2.addItemListener(this);
		
		// Laser1 shutter enable
		name=md.evo.blang.getText(112)+"1";
		shutter1  = new JCheckBox(name);
		shutter1.addItemListener(this);

		// Laser2 shutter enable
		name=md.evo.blang.getText(112)+"2";
		
		shutter2  = new JCheckBox(name);
		shutter2.addItemListener(this);
		
		
		control.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Alignment 2 is SwingConstants.LEFT.
		JLabel m = new JLabel(md.evo.blang.getText(402),2);

		c.gridx = 0;
		c.gridy = row;

		gridbag.setConstraints(m, c); 
		control.add(m);
		
		row++;
		c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(laser1, c);
		control.add(laser1);

			c.gridx = 1;
			c.gridy = row;
			gridbag.setConstraints(shutter1, c);
			control.add(shutter1);
			
		row++;
		c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(laser2, c);
		control.add(laser2);

			c.gridx = 1;
			c.gridy = row;
			gridbag.setConstraints(shutter2, c);
			control.add(shutter2);
			
		row++;
		c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(dvtp[CO2SPEED], c);
		control.add(dvtp[CO2SPEED]);

			c.gridx = 1;
			c.gridy = row;
			gridbag.setConstraints(dtp[MK4RAMP], c);
			control.add(dtp[MK4RAMP]);
			
			
		row++;
		c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(mcb[MK4], c);
		control.add(mcb[MK4]);
			

		if (md.evo.glf.setColors)
			{
			shutter2.setBackground(md.evo.glf.bg);
			shutter1.setBackground(md.evo.glf.bg);
			
			laser2.setBackground(md.evo.glf.bg);
			laser1.setBackground(md.evo.glf.bg);
			control.setBackground(md.evo.glf.bg);
			}
			
		
		
		return control;
		}
	

/**
 * Copies md.laserMask and md.laserEnableMask into the checkboxes under changeing so no command is
 * sent back, then re-enables the dialog. Example: a laserMask of 1 in MODE3 selects both lasers,
 * because laser 2 is forced on in that mode.
 */
public void setValues()
	{
	changeing=true;
	
	// set laser selection
	l1_selected=((md.laserMask & 1) >0);
	
	l2_selected= ((md.laserMask & 2) >0 )| (md.laser_modus==Co2Control.MODE3);
	laser1.setSelected(l1_selected);
	laser2.setSelected(l2_selected);

	// shutter values
	shutter_1=(( md.laserEnableMask & 1) >0);
	shutter_2=((md.laserEnableMask & 2) >0);
	shutter1.setSelected(shutter_1);
	shutter2.setSelected(shutter_2);
	
	
	setEnable(true);
	
	changeing=false;
	}

	/**
	 * The power slider covers 0 to 100 and starts at md.depth rounded to the nearest integer, so
	 * 42.6 gives 43; the text field shows md.depth through Converter.formatDouble without
	 * rounding.
	 */
	private JPanel getLaserControl()
		{
		JPanel lpower=new JPanel();
		
		// Power gain slider 
		int init=(int) (md.depth+0.5);
		
		slider= new JSlider(0, 0, 100, init);
		slider.addChangeListener(this);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(1);
		slider.setPaintLabels(true);
		
		slider.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		
		JPanel p= new JPanel();

		display = new JTextField(Converter.formatDouble(md.depth,8,2),8);
			display.addActionListener(this);
		p.add(display);
		

		lpower.setLayout(new BoxLayout(lpower, BoxLayout.Y_AXIS));
		lpower.setBorder(
				
			BorderFactory.createCompoundBorder(
				    
				    BorderFactory.createTitledBorder(
				            BorderFactory.createLineBorder(md.evo.glf.fg
                                    ,1), md.evo.blang.getText(1020)+ " [%]")
				           
				    , javax.swing.BorderFactory.createEmptyBorder(2, 10, 2, 10)));
		
		lpower.add(p);
		lpower.add(slider);
		
		

		// apply background color
		if (md.evo.glf.setColors)
			{
			lpower.setBackground(md.evo.glf.bg);
			slider.setBackground(md.evo.glf.bg);
			p.setBackground(md.evo.glf.bg);
			}
			
		return lpower;
		}
	
private JPanel getStepControl()
	{
	JPanel lstep = new JPanel();
	// The range is 0 to 100, or 0 to md.firstStepMAx in offset mode, and the start value is
	// clamped to it: an fstep of 150 with a maximum of 100 starts at 100.
	int init=(int) (md.fstep+0.5);
	int max=100;
	if (md.firstStepAsOffset)
		max=md.firstStepMAx;
	if (init>max)
		init=max;
	
	firstStep= new JSlider(0, 0, max, init);
	firstStep.addChangeListener(this);
	firstStep.setMajorTickSpacing(10);
	firstStep.setMinorTickSpacing(1);
	firstStep.setPaintLabels(true);
	
	firstStep.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
	
	

	JPanel p= new JPanel();
	
	step_display = new JTextField((Converter.formatDouble(md.fstep,8,2)),8);
	step_display.addActionListener(this);
	p.add(step_display);
	

	lstep.setLayout(new BoxLayout(lstep, BoxLayout.Y_AXIS));
	String tit=md.evo.blang.getText(418)+ " [%]";
	if (md.firstStepAsOffset)
		tit+=" (Offset)";
	
	lstep.setBorder(
			
		BorderFactory.createCompoundBorder(
			    
			    BorderFactory.createTitledBorder(
			            BorderFactory.createLineBorder(md.evo.glf.fg
                                ,1), tit)
			           
			    , javax.swing.BorderFactory.createEmptyBorder(2, 10, 2, 10)));
	
	lstep.add(p);
	lstep.add(firstStep);

	if (md.evo.glf.setColors)
		{
		firstStep.setBackground(md.evo.glf.bg);
		p.setBackground(md.evo.glf.bg);
		lstep.setBackground(md.evo.glf.bg);
		}
		
	return lstep;
	}

/**
 * Shows a power value without sending it: changeing suppresses the send in stateChanged, and the
 * finally block clears the flag and re-enables the dialog whatever happens. The slider gets the
 * rounded value, so 42.6 shows as 43.
 */
public void setDisplay(double v)
	{
	changeing=true;
		try
			{
			System.out.println("Co2Control.setDisplay() v="+ v);
			display.setText(Converter.formatDouble(v,8,2));
			slider.setValue((int)(v+0.5));
			}
		catch (Exception e)
			{
			changeing=false;
			setEnable(true);
			return;
			}
		finally
			{
			changeing=false;
			setEnable(true);
			}
	}
	
/**
 * Same as setDisplay, but for the first-step field and slider.
 */
public void setStepDisplay(double v)
	{
	changeing=true;
		try
			{
			System.out.println("Co2Control.setStepDisplay() v="+ v);
			step_display.setText(Converter.formatDouble(v,8,2));
			
			firstStep.setValue((int)(v+0.5));
			
			}
		catch (Exception e)
			{
			return;
			}
		finally
			{
			changeing=false;
			setEnable(true);
			}
	}


/**
 * Disables the dialog and sends both values in one command: v=43 and w=10 give " DEPTH=43.0
 * STEP=10.0". The dialog stays disabled until setEnable(true) is called again.
 */
public void setLaserPower(double v,double w)
	{ // send value to Master
	System.out.println("Co2Control.setLaserPower() power="+ v+" 1'st="+w);
	
	setEnable(false);
	
	md.sendInfo(Gravd_Commands.CMD_SETDEPTH, " DEPTH="+v+" STEP="+w);
	
	}



public void stateChanged(ChangeEvent e)
	{
	Object o = e.getSource();
	int value;
	if (o==slider)
		{
		// Sends only after the user releases the slider and only for user changes; the power goes
		// out with the stored md.fstep, and md.depth itself is not updated here.
		if ((!slider.getValueIsAdjusting()) & (!changeing))
			{ // new power
			value= slider.getValue();
			System.out.println("stateChanged() power value="+value);
			setLaserPower(value,md.fstep);
			}
		}
	else if (o==firstStep)
	{
	if ((!firstStep.getValueIsAdjusting()) & (!changeing))
		{ // new step first
		value= firstStep.getValue();
		System.out.println("stateChanged() first-step value="+value);
		// Mirrors the power case: the new first step goes out with the stored md.depth.
		setLaserPower(md.depth,value);
		}
		
	}
	}
	
	/** Handle selection of one our components */
	public void actionPerformed(ActionEvent ev)
		{
		Object o=ev.getSource();
		double val;
		// changeing stays set for the whole handler. A command is sent afterwards for either
		// field, even when the entry was rejected and the old value stands.
		changeing=true;
		if (o==display)
			{
			double old=md.depth;
			String v=Converter.getText(display.getText());
			System.out.println("Value from TextField:"+v);
			// Unparsable text yields -1, which falls outside both accepted ranges, so the old
			// value is kept.
			val=Converter.getDouble(v, -1);
			
			// Power must be above 0 and at most 100, so an entry of 0 is rejected.
			if (val>0 & val <=100)
				md.depth=val;
			else
				md.depth=old;
			
			}
		else if (o==step_display)
			{
			double old=md.fstep;
			String v=Converter.getText(step_display.getText());
			System.out.println("Value from TextField:"+v);
			val=Converter.getDouble(v, -1);
			
			int max=100;
			if (md.firstStepAsOffset)
				max=md.firstStepMAx;
			
			// Entries from 0 to max are accepted, larger ones are clamped (150 with a max of 100
			// gives 100), and negative ones keep the old value.
			if (val>=0 & val <=max)
				md.fstep=val;
			else
				if (val>max)
					md.fstep=max;
				else
					md.fstep=old;
			
			}
		
			
		setLaserPower(md.depth,md.fstep);
		changeing=false;
		}
	

	
		
		
		
		
	/**
	 * Saves the dialog's screen position in md.mdef so the constructor can restore it next time;
	 * if reading the position fails, the saved values stay as they were.
	 */
	public void componentMoved(ComponentEvent e)
		{
		try
			{Point p=e.getComponent().getLocationOnScreen();
		md.mdef.lclocx=p.x;
		md.mdef.lclocy=p.y;}
		catch(Exception ww)
		{}
		}
		/**
		 * The other ComponentListener callbacks do nothing.
		 */
		public void componentHidden(ComponentEvent e)
	{
			
		}
	public void componentResized(ComponentEvent e)
	{
		}
	public void componentShown(ComponentEvent e)
		{
		}


/**
 * Ignores events caused by setValues; otherwise it updates the local selection and sends new
 * masks. Turning a shutter on also selects its laser, turning it off leaves the laser as it is,
 * and in MODE3 laser 2 stays selected.
 */
public void itemStateChanged(ItemEvent e)
	{
	if (changeing)
		return;
	Object source=e.getItemSelectable();
	int state=e.getStateChange();
	if (source==laser1)
		{
		l1_selected=(state==ItemEvent.SELECTED);
		setMode();
		}
	else if (source==laser2)
		{
		l2_selected=(state==ItemEvent.SELECTED);
		if (md.laser_modus==Co2Control.MODE3)
			l2_selected=true;
		setMode();
		}
	else if (source==shutter1)
		{
		shutter_1=(state==ItemEvent.SELECTED);
		if (!l1_selected & shutter_1)
			l1_selected=true;
		
		setMode();
		}
	else if (source==shutter2)
	{
	shutter_2=(state==ItemEvent.SELECTED);
	if (!l2_selected & shutter_2)
		l2_selected=true;
	
	setMode();
	}
	}


/**
 * Packs the selections into two bit masks with laser 1 as 1 and laser 2 as 2: both lasers with
 * only shutter 2 open sends " MASK=3 EMASK=2". Power and first step are then sent again.
 */
private void setMode()
	{   // send info to CTL
	setEnable(false);
		
	int m=0;
	if(l1_selected)
		m++;
	if(l2_selected)
		m+=2;		
				
	int s=0;
	if (shutter_1)
		s++;
	if (shutter_2)
		s+=2;
		
	md.sendInfo(Gravd_Commands.CMD_SETLASERMASK, " MASK="+m +" EMASK="+s);
	
	setLaserPower(md.depth,md.fstep);
	} 




/**
 * Copies the edited model value into the matching md.mdef field; any other source changes nothing.
 */
public void valueChanged(ValueChangeEvent e)
{
if (busy)
	return;
busy=true;

Object o=e.getSource();
double v;
boolean b;
// check pass through
if (o==dv[CO2SPEED])
	{
	v=dv[CO2SPEED].getModelValue();
	md.mdef.co2speed=v;
	}
	else if (o==dm[MK4RAMP])
		{
		v=dm[MK4RAMP].getModelValue();
		md.mdef.co2Rampe=v;
		}
else if (o==cb[MK4])
	{
	b=cb[MK4].getModelValue();
	md.mdef.olmk4=b;
	}


busy=false;
}



}
