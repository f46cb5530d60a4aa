/*
 * Shows a modal dialog that edits the parameters of a focus run on the owning MotorDialog and
 * hands them back to it. The run-time values live in this class's fields: loadFocusParameter fills
 * them, checkInput and the plate selectors change them, and setValues writes them into the
 * widgets. With after false, OK copies the values into the owner's fields and asks it to run the
 * search. With after true, OK turns the chosen best track into a focus offset, sends it to the
 * device and saves the values as defaults. The busy flag makes listener callbacks return early
 * while the code itself is changing widgets.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.PlateTree;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Widgets live in parallel arrays indexed by slot: 1 circumference, 2 focus offset, 3 start, 4
 * height, 5 axial advance, 6 focus advance, 7 tracks, 8 best track, 9 focus speed, 10 plate
 * thickness, 11 focus power, 13 plate combo, 14 percentage combo, 15 drum name.
 */
public class FocusDialog extends JDialog implements ActionListener, FocusListener,
ItemListener, TreeSelectionListener {
	int no;
	/**
	 * The owning frame, cast in the constructor; it is the source and target of every value this
	 * dialog edits.
	 */
	MotorDialog md;
	MyComboPanel dcp;
	JPanel content,m_pane;
	Helper hp;
	GridBagLayout gridbag; //Tools for GridBagLayout
	GridBagConstraints c;
	JComboBox[] ch;
	private JPanel[] pan;
	private JLabel[] la,uni;
	private JTextField[] ptfs;
	JButton bt,bt1,bt2, bt_ex;
	JCheckBox cb,cb1,cexpert;
	PlateTree ptree;
	String defaultElement; 	
	boolean State;
	boolean expertOn = false;
	/**
	 * Recomputed by checkOffset from the owner's maximum focus, the drum diameter and the plate
	 * thickness.
	 */
	double offsetMax = 100.;
	/**
	 * Upper bound checkInput applies to the focus advance.
	 */
	double maxAdv = 5.;
	/**
	 * Upper bound checkInput applies to the track count.
	 */
	double maxTracks = 100.;
	
	// Values
	double umfang,focus_offset,umf_start;
	int nonE_index;
	double fheight, advance_axial,advance_focus;
	boolean dots = false,partial = false;
	String plate; double plate_t;
	int p_type;
	/**
	 * Stays -1 until loadFocusParameter sets it to half the track count.
	 */
	int tracks; double bestTrack = -1.;
	/**
	 * False shows the settings before a search, true picks the best track after it; most enable
	 * rules and the OK handling branch on it.
	 */
	boolean after; 
	/**
	 * Starts true so that events fired while the constructor builds and fills widgets are ignored.
	 */
	boolean busy = true;
	/**
	 * Counts OK presses before a search, so the sleeve message appears only on the first press.
	 */
	int warn = 0;


	/**
	 * Constructor
	 **/
	public FocusDialog(Frame dw , String text, boolean after ) {
		// The third argument makes the dialog modal.
		super (dw, text, true);
		// The owner passed in must be a MotorDialog, or this cast throws ClassCastException.
		md = (MotorDialog)dw;
		hp = new Helper(this,md.evo.glf,md.evo.def.aHelpDelay, !md.mProps.aHelpM);
		defaultElement = md.evo.blang.getText(151);


		this.after=after;
		
		// Sixteen slots cover the highest slot index, 15.
		int max = 16;
		la = new JLabel[max];
		uni = new JLabel[max];
		ptfs = new JTextField[max];
		pan = new JPanel[max];
		ch = new JComboBox[max];
		super.setLocation(100,50);
		expertOn = false;
		
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.;
		c.weighty = 1.;
		c.gridwidth = 1;
		c.gridheight = 1;
		
		content = new JPanel();
		content.setLayout( new BorderLayout() );
		
		// setPanels must run before getFocusPanel, because getFocusPanel only places the pan
		// entries that setPanels created.
		setPanels();
		m_pane = getFocusPanel(true);
		
		// Plates-Panel
		int tret = getMode( md.evo.drumId, md.evo );
		MouseListener ml = new MyMouseAdapter();
		ptree = new PlateTree( md, md.evo, md.evo.plates, ml,this,
				tret, new Dimension(100,290),
				md.evo.glf.bg, 10, true,false );
		
		// The plate tree is shown only before the search.
		if( !after ) content.add( BorderLayout.NORTH, ptree );
		
		if( md.evo.glf.setColors ){
			super.setBackground(md.evo.glf.bg );
			super.setForeground(md.evo.glf.fg );
			
			content.setBackground(md.evo.glf.bg );
			content.setForeground(md.evo.glf.fg );
		}
		  content.add(BorderLayout.CENTER,m_pane);
			   
		getContentPane().add(content);
		pack();
		// Fills the widgets once layout exists, using the values getFocusPanel loaded.
		setValues();
		// The overridden setEnabled only switches child widgets for the current mode; it does not
		// disable the dialog.
		setEnabled( after );
		// Keyboard focus goes to the plate tree before the search and to the best-track field
		// after it.
		if(!after & (ptree!=null)) ptree.requestFocus();
		else ptfs[8].requestFocus();
		
		// From here on the action and tree listeners react to user changes.
		busy = false;
	}
	
	/**
	 * Calculate focus-Tret parameter
	 */
	private int getMode( int drum, EnvironmentObject evo ){
		// Builds a bitmask of drum kinds: 8 plate, 1 sleeve, 2 vacuum, 4 magnetic. The drum's type
		// bits override the environment flags when a drum list exists, and a negative drum id
		// falls back to entry 0. Example: drum type 3 sets vacuum, magnetic and plate, so 8+2+4 =
		// 14; type 4 sets only sleeve, giving 1. Without any drum entry, plate stays true.
		DrumEntry de = null;
		boolean ld = (evo.ps.getDrumListSize() > 0);
		if( ld ){
			if( drum < 0 ) drum = 0;
			de = evo.ps.getDrumElement( drum );
		}
		boolean sleeve   = evo.enableSleeve;
		boolean vacuum   = evo.enableFilm;
		boolean magnetic = evo.enableMetal;
		boolean plate    = true; 
		if( de != null ){
			sleeve   = (de.getDrumType() & 4 ) > 0;
			vacuum   = (de.getDrumType() & 1 ) > 0;
			magnetic = (de.getDrumType() & 2 ) > 0;
			plate    = (de.getDrumType() & 1 ) > 0;
		} 
		int tret = 0;
		if( plate ) tret += 8;
		if( sleeve ) tret += 1;
		if( vacuum ) tret += 2;
		if( magnetic ) tret += 4;
		return tret;
	}

	//===================================================================
	/**
	 * 
	 * @return the new Value
	 **/
	private double checkOffset(){   
		// Limits the offset so that diameter plus both plate layers plus offset stays within
		// maxFocus. Example: maxFocus 300, circumference 628.32 (diameter 200) and thickness 0.3
		// give offsetMax 99.4. Only the upper bound is enforced. setValues then rewrites every
		// field, including the tree selection.
		offsetMax = md.maxFocus - umfang/Math.PI - 2*plate_t;
		if( focus_offset > offsetMax ) focus_offset = offsetMax;
		setValues();
		return focus_offset;
	}
	
	//===========================START getPanel============================
	/* Return a JPanel containing a Label and a Textfield
	 */
	private JPanel getTextPanel( int index, String latext, String otext, String unit ){
		
		// Registers this dialog as action and focus listener, so pressing Enter or leaving the
		// field both run checkInput. When unit is null, uni[index] stays null, so setEnabled must
		// not touch the unit label of such a slot (slots 7 and 8).
		JPanel p = new JPanel();
		int yg = 6; int xg = 10;
		p.setBorder( BorderFactory.createEmptyBorder( yg,xg,yg,xg));
		p.setLayout( new BorderLayout() ); 

		if( md.evo.glf.setColors ) p.setBackground( md.evo.glf.bg );
		la[ index ] = new JLabel( latext, JLabel.LEFT );  
		p.add( BorderLayout.NORTH, la[index] );
		ptfs[ index ] = new JTextField( md.formatUValue(0.), md.evo.def.Displaydigits);
		ptfs[ index ].setBackground(md.evo.glf.tbg);
		ptfs[ index ].addActionListener(this);
		ptfs[ index ].addFocusListener(this);
		ptfs[ index ].addMouseListener( new OHMouse( hp, otext ) );

		p.add( BorderLayout.CENTER, ptfs[index]);
	    if( unit != null ){
		  uni[ index ] = new JLabel( unit, JLabel.LEFT );  
		  p.add( BorderLayout.EAST, uni[index] );
	    }
	  return p;
	}
	
	/**
	 * Returns a Panel containing a Label and a ComboBox
	 */
	private JPanel getComboPanel( int index , Vector elem, String latext, String otext ){
		// Combo changes reach actionPerformed, which tells slot 13 and slot 14 apart by comparing
		// the event source.
		JPanel p = new JPanel();
		int yg = 6; int xg = 10;
		p.setBorder(BorderFactory.createEmptyBorder(yg,xg,yg,xg));
		p.setLayout( new BorderLayout() ); 

		if( md.evo.glf.setColors ) p.setBackground( md.evo.glf.bg );

		la[ index ] = new JLabel( latext, JLabel.LEFT );  
		p.add( BorderLayout.NORTH, la[index] );

		ch[ index ] = new JComboBox( elem );
		if( md.evo.glf.setColors ) ch[ index ].setBackground( md.evo.glf.cbg );
		ch[ index ].addActionListener(this);
		ch[ index ].addMouseListener( new OHMouse( hp, otext ) );
		p.add( BorderLayout.CENTER, ch[index]);
		
		return p;
	}
	
	public void loadFocusParameter(){
		// Before a search, values come from the saved defaults in md.mdef and the stored speed and
		// power are pushed into the model. After a search, values come from the owner's live
		// fields and the model's speed and power are left alone. A drum of type exactly 4 uses the
		// stored circumference instead of the drum's own. The best track starts in the middle: 20
		// tracks give 10.0.
		System.out.println( "loadFocusParameter() after="+after+" md.mdef.focus_start="+md.mdef.focus_start+" md.mdef.fheight="+md.mdef.fheight );
		if( !after ){
			DrumEntry de = md.evo.ps.getDrumElement( md.evo.drumId );
			boolean isSleeve = de!=null && de.getDrumType()==4;
			if( isSleeve) umfang = md.mdef.focUmfang;
			else umfang = de.getCircumference();
			focus_offset= md.mdef.focOffset;
			plate = md.mdef.focus_plate;
			plate_t = md.mdef.focus_plateT;
			p_type = md.mdef.p_type;
			md.model.setFocusSpeed( md.mdef.getFocusSpeed() );
			umf_start = md.mdef.focus_start;
			fheight = md.mdef.fheight;
			nonE_index = md.mdef.nonE_index;
			advance_axial = md.mdef.focus_adv;
			advance_focus  = md.mdef.focus_fadv;
			tracks = md.mdef.tracks;
			md.model.setFocusPower( md.mdef.getFocusPower() );
			dots = md.mdef.dots;
			partial = md.partial;
			bestTrack = (double)tracks/2.;
			System.out.println( "loadFocusParameter() before focussearch: focus_speed="+md.model.getFocusSpeed()+" md.mdef.focus_speed="+md.mdef.getFocusSpeed() );
		} else {
			umfang = md.umfang;
			focus_offset = md.focus_offset;
			fheight = md.fheight;
			umf_start = md.umf_start;
			nonE_index = md.nonE_index;
			advance_axial = md.advance_axial;
			advance_focus = md.advance_focus;
			tracks = md.tracks;
			bestTrack = (double)tracks / 2.;
			plate = md.plate_name;
			plate_t = md.plate_t;
			p_type = md.plate_type;
			dots = md.dots;
			System.out.println( "FocusDialog.loadFocusParameter() after seach focus_speed="+md.model.getFocusSpeed() );
		}

	}
	
	/*
	 * Build the Panels
	 */
	public void setPanels(){
		// Runs before loadFocusParameter, so plate is still null and umfang is still 0 here. The
		// setValues call inside checkOffset therefore meets mostly null widgets, which is why
		// setValues checks each slot for null.
		int index=13;
		
		// The default name comes first, then plates with positive thickness; with sleeves enabled,
		// every plate is listed.
		Vector v = new Vector();
		v.addElement(md.evo.plates.getDefaultName());
		for(int i=0; i<md.evo.plates.size();i++){
			PlateElement pe = (PlateElement)md.evo.plates.elementAt(i);
			if( (pe.getThickness()>0&&!md.evo.enableSleeve)
				|| md.evo.enableSleeve ) v.addElement(pe.getName());
		}
		pan[ index ] = getComboPanel(index,v, md.evo.blang.getText(150),md.evo.blang.getText(100) );
		if(plate == null) plate = md.evo.plates.getDefaultName();
		// busy is still true, so the action event this selection fires is ignored.
		ch[ index ].setSelectedItem(plate);
		PlateElement pe=md.evo.plates.elementAt(plate);
		plate_t=pe.getThickness();
		checkOffset();
		p_type=pe.getType();
		
		// Plate thickness
		index = 10;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(142),md.evo.blang.getText(94),md.evo.def.unit );
	
		// Focus offset
		index = 2;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(59), md.evo.blang.getText(41), md.evo.def.unit );
	
		// Drum name
		index = 15;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(141), null, md.evo.def.unit );
		// The drum name is only displayed; checkInput ignores slot 15.
		ptfs[ index ].setEditable(false);

		// Drum-Circumference
		index = 1;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(180), md.evo.blang.getText(105), md.evo.def.unit );
		// setEnabled later makes the circumference editable only for a drum of type 4.
		ptfs[ index ].setEditable(false);

		// Nons-Emuazible
		index = 14;
		v = new Vector();
		// Ten choices from 0% to 90%; the selected index becomes nonE_index. Without expert mode,
		// OK sets the start to umfang*10*index/100, so index 3 on a 600 circumference gives 180.
		v.addElement("0%");v.addElement("10%");v.addElement("20%");v.addElement("30%");v.addElement("40%");v.addElement("50%");
		v.addElement("60%");v.addElement("70%");v.addElement("80%");v.addElement("90%");
		pan[ index ] = getComboPanel( index, v , md.evo.blang.getText(146),md.evo.blang.getText(202));

		// Focus-Speed
		index = 9;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(187),md.evo.blang.getText(111),md.evo.blang.getText(62) );

		// Focus-Power
		index = 11;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(188),md.evo.blang.getText(112),md.evo.blang.getText(189) );
		
		index = 3;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(146), md.evo.blang.getText(46), md.evo.def.unit );
		index = 4;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(138), md.evo.blang.getText(47), md.evo.def.unit );
		index = 5;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(181), md.evo.blang.getText(106), md.evo.def.unit );
		index = 6;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(182), md.evo.blang.getText(107), md.evo.def.unit );
		index = 7;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(183), md.evo.blang.getText(108), null );
		index = 8;
		pan[ index ] = getTextPanel( index, md.evo.blang.getText(184), md.evo.blang.getText(109), null );
	}

//===========================================================
/**
 * Seting up the GUI
 * @param tree not evaluated
 * @return JPanel
 */
public JPanel getFocusPanel( boolean tree ) {
	// Reloads the values every time a panel is built, replacing whatever is in the fields but has
	// not been confirmed.
	loadFocusParameter();
	JPanel pane = new JPanel();
	GridBagLayout grid = new GridBagLayout();
	GridBagConstraints cc = new GridBagConstraints();
	pane.setLayout(grid);
	cc.insets=new Insets(0,0,0,0);
	cc.fill = GridBagConstraints.BOTH;
	cc.weightx = 1.;
	cc.weighty = 1.;
	cc.gridwidth = 1;
	cc.gridheight = 1;
	int ygap = 20;

	int index;
		
	getExpertMode();

	// Rows: thickness with the expert box, drum name with circumference, offset with speed and
	// power, start with height, the two advances, tracks with the check boxes, best track, then
	// the buttons.
	int row = 0;
	
//_________________________ Plate thickness, expert mode________________________
	cc.gridx = 0;
	cc.gridy = row;
	index = 10;
	grid.setConstraints( pan[index], cc );
	pane.add(pan[index]);
	cc.gridx = 2;
	cc.gridy = row;
	JPanel ecbs = new JPanel();
	cexpert = new JCheckBox( md.evo.blang.getText(381) );
	cexpert.addItemListener(this);
	// Starts unselected, so every field whose enabled state depends on it starts disabled;
	// setEnabled reads this box directly.
	cexpert.setSelected( false );
	ecbs.add(cexpert);
	cexpert.setEnabled( !after );
	cexpert.addMouseListener( new OHMouse( hp,md.evo.blang.getText(223)) );

	grid.setConstraints(ecbs, cc);
	pane.add(ecbs);

	row++;
	// Drum name
	cc.gridx = 0;
	cc.gridy = row;
	index = 15;
	grid.setConstraints( pan[index], cc );
	pane.add(pan[index]);
	cc.gridx = 1;
	cc.gridy = row;

// Drum-Circumference
	index = 1;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);

	row++;
// Focus offset
	cc.gridx = 0;
	cc.gridy = row;
	index = 2;
	grid.setConstraints( pan[index],cc );
	pane.add( pan[index] );
	
	
	 // Focus-Speed, Focus-Power
	cc.gridx = 1;
	cc.gridy = row;
	index = 9;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);
	cc.gridx = 2;
	cc.gridy = row;
	index = 11;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);

	
	row++;
	// Start-Umfang, height
	cc.gridx = 0;
	cc.gridy = row;
	index = 3;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);
	cc.gridx = 1;
	cc.gridy = row;
	index = 4;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);

	row++;
	// Advance axial, focus
	cc.gridx = 0;
	cc.gridy = row;
	index = 5;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);
	cc.gridx = 1;
	cc.gridy = row;
	index = 6;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);
	
	
	row++;
// Size and dots/tracks (CheckBox)	
	cc.gridx = 0;
	cc.gridy = row;
	index = 7;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);
	
	JPanel cbs = new JPanel();
	cb=new JCheckBox(md.evo.blang.getText(200));
	cb.addItemListener(this);
	cb.setSelected(dots);
	cbs.add(cb);
	
	cb1=new JCheckBox(md.evo.blang.getText(448));
	cb1.addItemListener(this);
	cb1.setSelected(partial);
	cbs.add(cb1);
	cb1.setEnabled( !after );

	cc.gridx = 1;
	cc.gridy = row;
	grid.setConstraints(cbs,cc);
	pane.add(cbs);
	
	row++;
// Best focus track	
	cc.gridx = 0;
	cc.gridy = row;
	index = 8;
	grid.setConstraints( pan[index], cc );
	pane.add( pan[index]);

	
// Buttons OK and Cancel
	JPanel bts = new JPanel();
	bt=new JButton(md.evo.blang.getText(18)); // OK
	bt.addActionListener(this);
	bt.addMouseListener( new OHMouse( hp,md.evo.blang.getText(25)) );

	bts.add(bt);

	row++;
	cc.gridx = 0;
	cc.gridy = row;
	// The button row gets a 20-pixel top gap, and gridwidth 0 (REMAINDER) makes it span the rest
	// of the row.
	cc.insets=new Insets(ygap,0,0,0);
	cc.gridwidth = 0;
	bt1=new JButton(md.evo.blang.getText(19));
	bts.add(bt1);
	bt1.addActionListener(this);
	bt1.addMouseListener( new OHMouse( hp,md.evo.blang.getText(26)) );

	grid.setConstraints( bts,cc);
	pane.add( bts);
	
	if( md.evo.glf.setColors ){
		bts.setBackground( md.evo.glf.bg );
		bt.setBackground( md.evo.glf.okcol );
		
		cb1.setBackground(md.evo.glf.bg );
		cbs.setBackground(md.evo.glf.bg );
		cb.setBackground(md.evo.glf.bg );
		cexpert.setBackground(md.evo.glf.bg );
		ecbs.setBackground(md.evo.glf.bg );
		
		pane.setBackground( md.evo.glf.bg );
		pane.setForeground( md.evo.glf.fg );
		
		bt1.setBackground( md.evo.glf.cancol );
	}
	
  return pane;
}

@Override
public void setEnabled( boolean b ){
	boolean en = b;
	int index = 1;
	if( pan[index] != null ){
		boolean b1 = !en;
		la[ index ].setEnabled(b1);
		ptfs[ index ].setEnabled(b1);
		uni[ index ].setEnabled(b1);
		DrumEntry de = md.evo.ps.getDrumElement( md.evo.drumId );
		// Reached in both modes; only a drum of type 4 has an editable circumference.
		ptfs[index].setEditable( de.getDrumType()==4 );
	}
	index = 2;
	// Non-short-circuit and: enabled only before a search and with the expert box ticked.
	boolean b1 = !en & cexpert.isSelected();
	if( pan[index] != null ){ 
		la[ index ].setEnabled(b1);
		ptfs[ index ].setEnabled(b1);
		uni[ index ].setEnabled(b1); 
		ptfs[ index ].setBackground(b1?md.evo.glf.tbg:md.evo.glf.bg);
	}

	index = 9;
	if(ptfs[index]!=null){
		la[index].setEnabled(b1);
		ptfs[index].setEnabled(b1);
		uni[index].setEnabled(b1);
	}
	
	index = 11;
	if( pan[index]!=null){
		la[index].setEnabled(b1);
		ptfs[index].setEnabled(b1);
		uni[index].setEnabled(b1);
	}
	
	index = 3;
	if( pan[index] != null ){
		la[ index ].setEnabled(!en);
		ptfs[ index ].setEnabled(!en);
		uni[ index ].setEnabled(!en);
	}

	index = 14;
	if(pan[index]!=null){
		la[index].setEnabled(!en);
		ch[index].setEnabled(!en);
	}
	
	index = 4;
	if( pan[index] != null ){ 
		la[ index ].setEnabled(b1);
		ptfs[ index ].setEnabled(b1);
		uni[ index ].setEnabled(b1); 
	}

	index = 5;
	if( pan[index] != null ){ 
		la[ index ].setEnabled(b1);
		ptfs[ index ].setEnabled(b1);
		uni[ index ].setEnabled(b1); 
	}

	index = 6;
	if( pan[index] != null ){ 
		la[ index ].setEnabled(b1);
		ptfs[ index ].setEnabled(b1);
		uni[ index ].setEnabled(b1); 
	}

	if( cb!=null ){
		cb.setEnabled(b1);
	}
	
	index = 13;
	if( pan[index]!=null ){
		la[index].setEnabled(!en);
		ch[index].setEnabled(!en);
	}

	index = 10;
	if( pan[index]!=null ){
		la[index].setEnabled(!en);
		uni[index].setEnabled(!en);
		// Only the colour is set here; setValues decides whether the thickness field is enabled.
		ptfs[index].setBackground( !en ? md.evo.glf.tbg : md.evo.glf.bg );
	}

	index = 7;
	if( pan[index]!=null ){
		la[index].setEnabled(b1);
		ptfs[index].setEnabled(b1);
	}

	
	index = 8;
	if( pan[index]!=null ){
		la[index].setEnabled(en);
		ptfs[index].setEnabled(en);
	}
	bt.setEnabled( true );
	bt1.setEnabled( true );
	if( bt_ex!=null ) bt_ex.setEnabled(!en);
}

	public void setStrings(){
	}
	
	public void setUnitLabel() {
	}

	public void setValues() {
		// Saves and restores busy instead of clearing it, so a call made from inside a listener
		// (through checkOffset) does not reopen event handling early. Meanwhile the combo and tree
		// selection events this method fires are ignored.
		boolean bsy = busy;
		busy = true;
		// Drum
		String wert;
		if( ptfs[1] != null ){
		 String drumName = md.evo.ps.getDrumElement( md.evo.drumId ).getName();
		 ptfs[15].setText( drumName );
		 wert = md.formatUValue( umfang );
		 ptfs[1].setText( wert );
		}
		
		// Non-short-circuit and, so getExpertMode runs even when the combo is missing; the
		// percentage combo is synced only outside expert mode.
		if( ch[14] != null & !getExpertMode() ){
			ch[14].setSelectedIndex(nonE_index);
		}	
		
		wert = md.formatUValue( focus_offset);
	    if(ptfs[2]!=null) ptfs[2].setText( wert );
		
		wert = md.formatUValue(umf_start);
		if(ptfs[3]!=null) ptfs[3].setText( wert );
		
		wert = md.formatUValue(fheight);
		if(ptfs[4]!=null) ptfs[4].setText( wert );

		wert = md.formatUValue(advance_axial);
		if( ptfs[5]!= null ) ptfs[5].setText( wert );
		
		wert = md.formatUValue(advance_focus);
		if( ptfs[6]!= null ) ptfs[6].setText( wert );
		
		wert = md.formatIValue( tracks );
		if( ptfs[7]!=null) ptfs[7].setText( wert );
		
		wert = md.formatValue( bestTrack );
		if( ptfs[8]!= null ) ptfs[8].setText( wert );
		
		wert = md.formatValue(md.model.getFocusSpeed());
		if(ptfs[9]!=null ) ptfs[9].setText( wert );
		
		wert = md.formatUValue(plate_t );
		if(ptfs[10]!=null){
		// Only the default plate lets the user type a thickness; a named plate supplies its own.
		if( md.evo.plates.isDefaultElement(plate) ){
			ptfs[10].setEnabled( true );  
			ptfs[10].setBackground( md.evo.glf.tbg );
		}
		else { 
			ptfs[10].setEnabled( false );  
			ptfs[10].setBackground( md.evo.glf.bg );
		} 
	     ptfs[10].setText( wert );
	     ptfs[10].setEditable( !after );
		}
		// Keeps the tree selection on the current plate; valueChanged ignores the resulting event
		// because busy is set.
		if( ptree != null ){
			PlateElement pe = md.evo.plates.elementAt(plate);
			TreePath tp = ptree.getPath(pe);
			if( tp != null ){
				ptree.tree.scrollPathToVisible(tp);
				ptree.tree.setSelectionPath(tp);
		}
		}
		wert = md.formatValue( md.model.getFocusPower() );
		if( ptfs[11] != null) ptfs[11].setText( wert );
		busy = bsy;
	}
	

	  public boolean getState(){
		// Becomes true once any field passes checkInput and is never reset in this class.
		return State;
	  }
	
	public void actionPerformed(ActionEvent ev){
		// Ignores events fired while widgets are being filled by code.
		if(busy) return;
		Object o = ev.getSource();
		if( o == ch[13] ){
			// Plate selection
			String item = ch[13].getSelectedItem().toString();
			PlateElement pe = md.evo.plates.elementAt( item );
			selectAPlate( pe );
		} else
		if( o == ch[14] ){
			nonE_index = ch[14].getSelectedIndex();
			  setValues();
		}
		
		if( o == bt ){
			if( ! after ){
				// Before a search on a drum of type 4, the first OK shows a message and leaves the
				// dialog open; the second OK goes on.
				warn++;
				DrumEntry de = md.evo.ps.getDrumElement( md.evo.drumId );
				boolean isSleeve = de.getDrumType() == 4;
				if( warn == 1 & isSleeve ){
				  String[] txt = new String[2];
				  txt[0] = md.evo.blang.getMessage(208);
				  md.Alarm(txt,Alarmbox.MESSAGE,null);
				  return;
				}

				md.umfang = umfang;
				md.mdef.tracks = md.tracks = tracks;
				md.focus_offset = focus_offset;
				md.fheight=fheight;
				// Expert mode keeps the typed start; otherwise the start comes from the
				// percentage. Example: circumference 600 and index 3 give 600*10*3/100 = 180.
				if( getExpertMode() ) md.umf_start = umf_start;
				else {
				  md.nonE_index = nonE_index;
				  md.umf_start = umfang*10.*(double)md.nonE_index/100.;
				} 
					
					
				md.advance_axial = advance_axial;md.advance_focus=advance_focus;
				md.tracks = tracks; md.plate_name = plate; md.plate_t = plate_t;
				md.plate_type = p_type;
				// Tells the owner to run the search with the values just copied.
				md.setDoSearch( true );
				md.model.setFocusPower( md.model.getFocusPower() );
				md.dots=dots;md.partial=partial;
			}
			else {
				System.out.println("Focussearch md.mOh.coverOpen="+md.mOh.coverOpen);
				boolean okk;
				while(md.mOh.coverOpen & false){
					 String[] txt = new String[2];
					 txt[0] = md.evo.blang.getMessage(407);
					 okk = md.Alarm(txt,Alarmbox.CONFIRMATION,null);
					 if( !okk ) setVisible(false);
				}

				// getOffset also writes md.focus_offset and md.mdef.focOffset as a side effect.
				// The alarm is only shown; the code after it still stores and saves.
				if( getOffset(bestTrack) < -10000. || md.getStopFocusPos() == -1. ){
				  String[] txt = new String[2];
				  txt[0] = md.evo.blang.getMessage(191);
				  txt[1] = "Stop="+md.getStopFocusPos()+"[mm]";
				  md.Alarm(txt,Alarmbox.ALARM,null);
				}
				
				md.setToWait(md);
				// The position sent is diameter plus both plate layers plus offset, taken from the
				// owner's fields.
				md.sendInfo( Gravd_Commands.CMD_STORE_FOFFSET,
						" OFFSET="+md.focus_offset+" POS="+getFocusPos() );
                md.mdef.focUmfang = umfang; 
				md.mdef.fheight = fheight;
				md.mdef.focus_start=umf_start;
				md.mdef.nonE_index = nonE_index;
				md.mdef.setFocusSpeed( md.model.getFocusSpeed() );
				md.mdef.focus_adv = advance_axial;md.mdef.focus_fadv = advance_focus;
				md.mdef.tracks = md.tracks = tracks;
				md.mdef.focus_plate=plate;md.mdef.focus_plateT=plate_t;
				md.mdef.p_type=p_type;
				md.mdef.setFocusPower( md.model.getFocusPower() );
				md.mdef.dots=dots;
				
				md.edit=true;
				md.foc.writeLog("After Best Track: best-track="+bestTrack+
						  "Focus Offset="+md.mdef.focOffset+
						  "; Plate="+md.mdef.focus_plate+
						  "; Circumference="+md.mdef.focUmfang);
	
				// Saves the defaults to .motor.def in the home directory; a failure is only
				// printed.
				if( ! md.mdef.saveDef( md.evo.Home + File.separator+".motor.def") ){
				  System.out.println("MotorDialog: can not save MotorDefaults !");
				}
			    md.model.setJobValues();
			 }

		    // Every OK press that is not stopped by the sleeve message closes the dialog.
		    setVisible(false);
		}
		else if(o == bt1){
			// Cancel tells the owner not to search.
			md.nextSearch = true;
			md.setDoSearch( false );
			setVisible(false);
		} else
		if( o == bt_ex) { expertOn=true;
				content.remove(m_pane);
				m_pane=getFocusPanel(true);
			    content.add(BorderLayout.CENTER,m_pane);
			    pack();
			   setValues();
		}
		else { try {    //JTextField
		      JTextField tf = (JTextField)ev.getSource();
		      checkInput(tf);
			 } catch(ClassCastException e) { }
		}
		// Applies the enable rules again after each event, for example after a plate change.
		setEnabled( after );
	}
	
	/**
	 * Calculate the Focus position in mm
	 * @return position in mm
	 */
	public double getFocusPos(){
	  // Example: circumference 628.32 (diameter 200), thickness 0.3 and offset 5 give 200 + 0.6 +
	  // 5 = 205.6.
	  return md.umfang / Math.PI + 2 * md.plate_t + md.focus_offset;
	}
	
	public double getOffset(double track){
		// Uses the owner's fields, not this dialog's, and stores the result in both the owner and
		// its defaults.
		md.focus_offset= calculateFocus(
				   md.getStopFocusPos(),
				   md.tracks,
				   track,
				   md.advance_focus,
			       md.umfang,
				   md.plate_t );
		md.mdef.focOffset = md.focus_offset;
	  return md.focus_offset;
	}
	
    public static double calculateFocus(
    		double stopPos,
			double tracks,
			double track,
			double fadv,
			double umfang,
			double plate_t ){
    	// Moves back from the stop position by the tracks remaining after the chosen one, then
    	// removes the diameter and both plate layers. Example: stop 260, 20 tracks, track 10,
    	// advance 0.5 give 260 - 5 - 200 - 0.6 = 54.4.
    	return stopPos - (tracks - track)*fadv - umfang/Math.PI - 2. * plate_t;
    }
    
    public static double calculateStopFocus(
    		double stopPos,
			double tracks,
			double track,
			double fadv,
			double umfang,
			double plate_t ){
    	// Example: 20 tracks at advance 0.5 give range 5.5; with stop 260, diameter 200 and
    	// thickness 0.3 the result is 260 - 200 - 0.6 + 5.5 = 64.9.
    	double range = (tracks*fadv/2. + fadv );
    	double drum = umfang/Math.PI;
    	double plate = 2.*plate_t;
    	return stopPos - drum - plate + range;
   }

	  /* Interface ItemListener */
	  public void itemStateChanged(ItemEvent e){
	    // Any pending help popup is closed before the state change is applied.
	    if( hp != null ) hp.stopHelp();
		if( e.getSource() == cb ){
	      int state = e.getStateChange();
	      dots = (state==ItemEvent.SELECTED);
	    } 
	    else if( e.getSource() == cb1 ){
		  int state = e.getStateChange();
		  partial = (state==ItemEvent.SELECTED);
	    } 
		else if (e.getSource() == cexpert ){
			System.out.println("cexpert");
			// Toggling the expert box switches on or off the fields that depend on it.
			setEnabled(after);
		}
	  }

	  /* Interface FocusListener*/
	  public void focusGained(FocusEvent e) { 
		((JTextField)e.getSource()).selectAll(); 
	  }
	  
	  public void focusLost(FocusEvent e) {
		// Any exception from validation is swallowed here, so leaving a field never fails.
		try{
			JTextField tf = (JTextField)e.getSource();
			checkInput( tf );
		} catch( Exception ec){}
	  }

	  /**
	   * Parses the edited field into its value and checks its range. Any failure, whether a parse
	   * error or a range check, restores the value saved in tmp and shows it again. The text is
	   * always reformatted, and State records any success.
	   */
	  private void checkInput( JTextField tf )throws NumberFormatException{
		double x,tmp=0,disp=0;
		boolean tst = false;
		int sw = -1;
		if( tf == ptfs[1] ) sw = 1;	
		else if( tf == ptfs[2] ) sw = 2;
		else if( tf == ptfs[3] ) sw = 3;
		else if( tf == ptfs[4] ) sw = 4;
		else if( tf == ptfs[5] ) sw = 5;
		else if( tf == ptfs[6] ) sw = 6;
		else if( tf == ptfs[7] ) sw = 7;
		else if( tf == ptfs[8] ) sw = 8;
		else if( tf == ptfs[9] ) sw = 9;
		else if( tf == ptfs[10] ) sw = 10;
		else if( tf == ptfs[11] ) sw = 11;
		// Fields outside slots 1 to 11, such as the drum name, are not validated.
		if( sw < 0 ) return;
		if( hp != null ){
			hp.setDelay(1); hp.stopHelp();
		}
		
		switch( sw ){
		// Keeps the old value so the catch block can roll back.
		case 1: tmp = umfang; break;
		case 2: tmp = focus_offset; break;
		case 3: tmp = umf_start; break;
		case 4: tmp = fheight; break;
		case 5: tmp = advance_axial; break;
		case 6: tmp = advance_focus; break;
		case 7: tmp = tracks; break;
		case 8: tmp = bestTrack; break;
		case 9: tmp = md.model.getFocusSpeed(); break;
		case 10: tmp=plate_t; break;
		case 11: tmp = md.model.getFocusPower(); break;
		}

		try{
		 // Slots 7, 8, 9 and 11 are plain numbers, with tracks parsed as an integer; the other
		 // slots are lengths converted from the display unit to mm.
		 if( sw >= 7 & sw != 10){
		  if( sw==7 ){
		    x = disp = (double)Integer.parseInt( tf.getText() );
		  } else {
			x = Double.valueOf( Converter.getText(tf.getText()  ));
			disp = x;  
		  }
		 } else {
		  x = Double.valueOf( Converter.getText(tf.getText() ));
		  disp = Converter.UnitTomm( x, md.evo.def.unit );
		 }
		 
		switch( sw ) {
			case 1:
				disp = Converter.UnitTomm( x, md.evo.def.unit );
				umfang = disp;
				if( umfang < 0. || umfang > md.maxCirc ) throw new NumberFormatException();
				break;
			case 2:
				focus_offset = disp;
				// checkOffset clamps the offset and also rewrites all fields through setValues.
				focus_offset = checkOffset();
				break;
			case 3:
				umf_start = disp;
				if( umf_start < 0. 
					|| umf_start + fheight > umfang ) throw new NumberFormatException();
				break;
				
			case 4:
				fheight = disp;
				if( fheight < 0. || 
						fheight > md.mProps.maxfHeight ||
						umf_start + fheight > umfang ) throw new NumberFormatException();
				 break;
				 
			case 5:
				advance_axial = disp;
				// Axial advance and focus speed are bound together by product 180. Example: speed
				// 60 caps the advance at 3, and advance 3 in turn caps the speed at 60.
				double max = 180./md.model.getFocusSpeed();
				if( advance_axial <= 0. ) throw new NumberFormatException();
				if( advance_axial > max ) disp = advance_axial = max;
				break;
		    case 6:
		    	advance_focus = disp;
		    	if( advance_focus <= 0. || advance_focus > maxAdv ) throw new NumberFormatException();
		    	break;
		    case 7:
		    	tracks = (int)x;
		    	if( tracks <= 0 || tracks > maxTracks ) throw new NumberFormatException();
		    	break;
		    case 8:
		    	    bestTrack = x;
		    	    // The best track must lie between 1 and the current track count.
		    	    if( bestTrack < 1. || bestTrack > tracks ) throw new NumberFormatException();
		    	    break;
		    case 9:
		    	// The model is set before the checks; the catch restores the old speed on failure.
		    	md.model.setFocusSpeed( x );
		    	double mx = 180. / advance_axial;
	    		if( md.model.getFocusSpeed() < 0. ) throw new NumberFormatException();
	    		if( md.model.getFocusSpeed() > mx ){
	    			md.model.setFocusSpeed( mx );
	    			disp = md.model.getFocusSpeed();
	    		}
	    		break;
		    	
		    case 10:
		    	plate_t = disp;
		    	if( plate_t < 0. ) throw new NumberFormatException();
				  checkOffset();
				  break;
		    case 11:
		    	md.model.setFocusPower( x );
		    	// Power above the laser maximum is clamped rather than rejected; only negative
		    	// power is rejected.
		    	if( x > md.maxLaserPower ){
		    		md.model.setFocusPower( md.maxLaserPower );
		    		disp = md.model.getFocusPower();
		    	} else
		    	if( md.model.getFocusPower() < 0. ) throw new NumberFormatException();
		    	break;
		}
	    tst = true;
		}catch(NumberFormatException e){
			disp = tmp;
		    switch( sw ){
		      case 1: umfang = tmp;break;
		      case 2: focus_offset = tmp;break;
		      case 3: umf_start = tmp;break;
		      case 4: fheight = tmp;break;
			  case 5: advance_axial = tmp;break;
		      case 6: advance_focus = tmp;break;
		      case 7: tracks = (int)tmp;break;
		      case 8: bestTrack = tmp;break;
		      case 9: md.model.setFocusSpeed( tmp );break;
		      case 10: plate_t = tmp;break;
		      case 11: md.model.setFocusPower( tmp );break;
		    }
			tst = false;
		}
		String wert;
		// Plain-number slots are shown without a unit; length slots are formatted in the display
		// unit.
		if( sw >= 7 & sw != 10 ) wert = md.formatValue( disp );
		else wert = md.formatUValue(disp);
		tf.setText( wert );
		
		State |= tst;
	  }
	  
	  public boolean getExpertMode(){
		System.out.println("focus_expertmode="+md.mProps.focus_expertmode+" this.expertOn="+expertOn );
		// Expert mode is on when either the stored property or the local expertOn flag is set.
		return md.mProps.focus_expertmode | expertOn;
	}

	private void selectAPlate( PlateElement pe ){
		// For the default plate, only the name changes and the typed thickness is kept.
		plate = pe.getName();
		if( ! md.evo.plates.isDefaultElement(plate) ){
			plate_t = pe.getThickness();
			checkOffset();
			p_type = pe.getType();
			// sleeve plates carry their own circumference
			if( p_type == 1 ){
				umfang = pe.getCircumference();
			}
		}
		setValues();
	}
	
	//Inner Class
	  class MyMouseAdapter extends MouseAdapter {
		    /**
		     * A single left click on a row carrying a PlateElement selects that plate. Right
		     * clicks, double clicks, clicks outside rows and non-plate nodes do nothing.
		     */
		    public void mousePressed( MouseEvent e ) {
			    int button_now = e.getModifiers();
				//tree drawing area
			    int selRow = ptree.tree.getRowForLocation( e.getX(), e.getY() );
				TreePath selPath = ptree.tree.getPathForLocation( e.getX(), e.getY() );
					if( selRow != -1 ){
						if( e.getClickCount() == 1 ){
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)
									selPath.getLastPathComponent();
							if( (button_now & md.right_Button_Mask) > 0 ) ;
							else{
								Object nodeInfo  = node.getUserObject();
								PlateElement pe;
								try{ pe = (PlateElement)nodeInfo; }
								catch( ClassCastException ex ){ return; }
								selectAPlate( pe );
							}
						} else if( e.getClickCount() == 2 ) ;
					}
	  		}
		}

	  public void valueChanged( TreeSelectionEvent e ) {
				// Both this handler and the mouse adapter route to selectAPlate. A missing
				// selection or a node that is not a plate is caught and ignored.
				if( busy ) return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						  ptree.tree.getLastSelectedPathComponent();
				PlateElement pe = null;
				try{
					pe = (PlateElement)node.getUserObject();
				} catch( ClassCastException ex ){ return; }
				catch( Exception ex ){ return; }
				selectAPlate( pe );
	  } 
}
