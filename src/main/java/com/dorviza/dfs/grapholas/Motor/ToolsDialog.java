/*
 * Modal tool dialog over a MotorDialog that shows switch buttons for output ports and indicator
 * lamps for input ports, plus a zero-search button. setNamesandBits fills the outputs and inputs
 * tables by slot index. The panel builders then give each used slot a button, label and lamp
 * through oneComponent, and mouseReleased turns a button release into a command sent through the
 * MotorDialog. Input port states arrive as a bitmask in showIdx, which updates the lamps. A
 * password field switches between the full switch panel and the single cleaning panel; in DLRG
 * mode the full panel is shown from the start and the password row is hidden.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.NKButton;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ToolsDialog extends JDialog implements MouseListener, ItemListener ,ActionListener{

	Window wi;
	MotorDialog md;
	/**
	 * Overwritten by relocate with the packed size.
	 */
	int w = 400, h = 200; //calculated via pack !
	ToolsDialog td;
	
	/**
	 * Port bitmasks handed to canOutputs; EXHAU and COMPAIR are the output masks of the exhaust
	 * and compressed-air entries.
	 */
	public static final int EXHAU=32;
	public static final int COMPAIR=16;
	public static final int GHEAD1=0;
	public static final int GHEAD2=0;
	public static final int GHEAD3=0;
	public static final int GHEAD4=0;
	/**
	 * Slot indexes into outputs and inputs. COMPRESSEDAIR and HEAD1 both use slot 4, so in DLRG
	 * mode that slot holds the head-1 entry and otherwise the compressed-air entry.
	 */
	public final int EXHAUST=5;
	public final int COMPRESSEDAIR=4;
	public final int HEAD1=4;
	public final int HEAD2=3;
	public final int HEAD3=2;
	public final int HEAD4=1;
	public final int CLEANING=0;
	JBorderPanel pa;
	JLabel la1;
	JPasswordField tf;
	JPanel pane;
	int componentIndex;
	int maxComponents=16;
	int maxOut=16,maxIn=24;
	/**
	 * Sparse per-slot tables: only slots filled by setNamesandBits are non-null, and only slots
	 * passed to oneComponent get a button, label and lamp.
	 */
	canOutputs[] outputs=new canOutputs[maxOut];
	canInputs[] inputs=new canInputs[maxIn];
	/**
	 * Used by index: 0 and 1 are the switch's on/off images, 2 and 3 the lamp's on/off images.
	 */
	String[] images={"switch_on.gif","switch_off.gif","glamp_on.gif","olamp_on.gif"};
	Image[] im;
	boolean state;
	boolean mode; //marops or DLRG mode
	int x,y;//xy window encoding screen
	
	public ToolsDialog(JFrame dw, String tit) {
		super(dw, tit, true);
		// The owner must be a MotorDialog or the cast throws; getLocationOnScreen also needs the
		// owner to be showing on screen.
		md = (MotorDialog) dw;
		mode=false; //marops default
		Point p = md.getLocationOnScreen();
		// Offset from the owner's screen position; relocate may pull it back inside the screen.
		x = p.x + 20;
		y = p.y + 30; 
		super.setLocation(x, y);
		
		setFont(md.mProps.font);
		
		// A new zero-search button is stored on the MotorDialog for each dialog, enabled only when
		// the model has at least one job.
		md.ua0Search = new JButton(md.evo.blang.getText(659));
		md.ua0Search.setEnabled(md.model.jobs.size() > 0);
		md.ua0Search.addActionListener(this);
		// Must run before any panel is built, because oneComponent reads outputs[index] and
		// inputs[index] for the slot it is given.
		setNamesandBits();

		// Loaded before the panels because oneComponent hands these images to every button and
		// lamp.
		im = Converter.loadResourceImages(this, images);
		if(md.isDLRG())mode=true;
		
		JPanel tp=new JPanel();
		la1=new JLabel(md.evo.blang.getText(271));//password
		tp.add(la1);
		tf=new JPasswordField("",10);
		tf.setEchoChar('*');
		tf.addActionListener(this);
		tp.add(tf);
	
		pane=new JPanel();
		pane.setLayout(new BorderLayout());
		if(!md.isDLRG())pane.add("North", tp);
		if(mode){			
			pa = firstPanel();
		}else{//legacy cleaning panel
			pa= cleaningPanel();
		}
		pane.add("Center", pa);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				md.dsi.portInputRequest = false; //allow input requests again
				dispose();
			}

		});
		addMouseListener(this);
		td = this;
		if (md.evo.glf.setColors) {
			setBackground(md.evo.glf.bg);
			setForeground(md.evo.glf.fg);
			tp.setBackground(md.evo.glf.bg);
			tf.setBackground(md.evo.glf.tbg);
			pane.setBackground(md.evo.glf.bg);
		}
		
		getContentPane().add(pane);
		// Sized and clamped last so that pack sees the complete content.
		relocate();
	} //speed button GUI panel

	/**
	 * In DLRG mode the grid has two columns: slot 4 and head 2 in the first row, head 3 and head 4
	 * in a second row when maxBeams exceeds 2 and 3, then exhaust on the next row. For example
	 * maxBeams 2 gives the rows (slot 4, head 2) and (exhaust). Otherwise a single row holds
	 * exhaust and compressed air.
	 */
	public JBorderPanel firstPanel(){
		JBorderPanel pane= new JBorderPanel();
		pane.setLayout(new BorderLayout());
		JPanel graPanel=new JPanel();
		if (md.evo.glf.setColors) {
			graPanel.setBackground(md.evo.glf.bg);
		}
		GridBagLayout gbg = new GridBagLayout();
		GridBagConstraints co = new GridBagConstraints();
		graPanel.setLayout(gbg);
		co.fill = GridBagConstraints.BOTH;
		co.weightx = 1.0;
		co.weighty = 1.0;
		co.gridwidth = 1;
		co.anchor=GridBagConstraints.WEST;
		JPanel p;
		int xgap = 10;
		int row = 0;
		if(md.isDLRG()){
			co.gridx=0;
			co.gridy = row;
			co.gridwidth=1;
			co.insets = new Insets(0, xgap, 0, 0);
			p=oneComponent(COMPRESSEDAIR);
			gbg.setConstraints(p, co);
			graPanel.add(p);
			co.gridx=1;
			co.gridy = row;
			co.insets = new Insets(0, xgap, 0, 0);
			p=oneComponent(HEAD2);
			gbg.setConstraints(p, co);
			graPanel.add(p);
			if(md.maxBeams>2){
				row++;
				co.gridx=0;
				co.gridy = row;
				co.insets = new Insets(0, xgap, 0, 0);
				p=oneComponent(HEAD3);
				gbg.setConstraints(p, co);
				graPanel.add(p);
			}
			if(md.maxBeams>3){
				co.gridx=1;
				co.gridy = row;
				co.insets = new Insets(0, xgap, 0, 0);
				p=oneComponent(HEAD4);
				gbg.setConstraints(p, co);
				graPanel.add(p);
			}
			// Exhaust always goes on the row after the last head row, whether or not head 3 and
			// head 4 were added.
			row++;
			co.gridx=0;
			co.gridy = row;
			co.insets = new Insets(0, xgap, 0, 0);
			p=oneComponent(EXHAUST);//5
			gbg.setConstraints(p, co);
			graPanel.add(p);
			
		}// all is here only one layout , but takes upper half for other 2 heads!

		else{
			co.gridx=0;
			co.gridy = row;
			co.insets = new Insets(0, xgap, 0, 0);
			p=oneComponent(EXHAUST);
			gbg.setConstraints(p, co);
			graPanel.add(p);
			co.gridx=1;
			co.gridy = row;
			co.insets = new Insets(0, xgap, 0, 0);
			p=oneComponent(COMPRESSEDAIR);
			gbg.setConstraints(p, co);
			graPanel.add(p);
		}
		pane.add("North", graPanel);
		pane.add("South", md.ua0Search);
		return pane; 
	}//marops mode . For DLRG all in one panel
	

	/**
	 * Holds only the cleaning slot, whose output mask 48 is 32+16 and input mask 6 is 4+2, the
	 * exhaust and compressed-air bits together.
	 */
	public JBorderPanel cleaningPanel(){
		JBorderPanel graPanel=new JBorderPanel();
		GridBagLayout gbg = new GridBagLayout();
		GridBagConstraints co = new GridBagConstraints();
		graPanel.setLayout(gbg);
		co.fill = GridBagConstraints.BOTH;
		co.weightx = 1.0;
		co.weighty = 1.0;
		co.gridwidth = 1;
		JPanel p;
		int xgap = 10;
		int row = 0;
		co.gridx=0;
		co.gridy = row;
		co.insets = new Insets(0, xgap, 0, 0);
		p=oneComponent(CLEANING);//0
		gbg.setConstraints(p, co);
		graPanel.add(p);
       if (md.evo.glf.setColors) {
		graPanel.setBackground(md.evo.glf.bg);
		p.setBackground(md.evo.glf.bg);
       }
		return graPanel; 
	}// single cleaning panel

	
	/**
	 * Creates the widgets for one slot and stores them in outputs[index] and inputs[index], so
	 * both entries must already exist. The switch spans two rows on the left, the name label sits
	 * top right and the input lamp below it.
	 */
	private JPanel oneComponent(int index) {
		JBorderPanel pa= new JBorderPanel();
		GridBagLayout gbg = new GridBagLayout();
		GridBagConstraints co = new GridBagConstraints();
		pa.setLayout(gbg);
		co.fill = GridBagConstraints.NONE;
		co.weightx = 1.0;
		co.weighty = 1.0;
		co.gridwidth = 1;
		int xgap = 10;
		int row = 0;
		int type=16; // switch button type
	    co.gridx=0;
	    co.gridy = row;
	    co.gridheight=2;
	    co.anchor=GridBagConstraints.WEST;
	    
		// The off image is passed before the on image; the dialog listens for mouse releases on
		// this button to send port commands.
		outputs[index].nbt = new NKButton(this, md.evo.glf, im[1], im[0], type); //subcomps
		gbg.setConstraints(outputs[index].nbt, co);
		outputs[index].nbt.addMouseListener(this);
		pa.add(outputs[index].nbt);
		outputs[index].nbt.setEnable(true);
		outputs[index].nbt.resetButton(); // false
		
		co.gridx=1;
		co.gridy = row;
		co.gridheight=1;
		co.insets = new Insets(0, xgap, 0, 0);
		outputs[index].la=new JLabel(outputs[index].name, JLabel.LEFT);
		gbg.setConstraints(outputs[index].la, co);
		pa.add(outputs[index].la);
		co.anchor=GridBagConstraints.EAST;
		co.gridx=1;
		co.gridy = row+1;
		inputs[index].ca=new ImageCanvas(im[2],im[3],true);//input images below subcomps
		gbg.setConstraints(inputs[index].ca, co);
		pa.add(inputs[index].ca);
		// Shows the stored input state, which stays false until showIdx has run.
		inputs[index].ca.setEnable(inputs[index].state);
		
		if (md.evo.glf.setColors) {
			pa.setBackground(md.evo.glf.bg);
			outputs[index].nbt.NsetBackground(md.evo.glf.bg);;
		}
		return pa;
	}
	// setEnable
		public void setEnable(boolean st) { 
			// pa is whichever panel is currently in the center. Disabling also puts the wait
			// cursor on the whole dialog until a later call with true.
			this.state = st;
			pa.setEnableState(st);
			if (st)
				setToNormal(td);
			else
				setToWait(td);
		}// state sets the panel and all components as well

	
	/**
	 * Keeps the dialog on screen: after pack, a window that would run past the right or bottom
	 * edge is pulled back. For example x 1700 with width 400 on a 1920-wide screen becomes 1520.
	 * The left and top edges are not checked.
	 */
	private void relocate() {
		pack();
		w = getSize().width;
		h = getSize().height;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int maxXScreen = d.width;
		int maxYScreen = d.height;
		if (x + w > maxXScreen) {
			x = maxXScreen - w;
		}
		if (y + h > maxYScreen) {
			y = maxYScreen - h;
		}
		super.setLocation(x, y);
	}

	/**
	 * 
	 * @param idx is the bitmask of input port state
	 */
	public void showIdx(int idx){ //inputs
		
		System.out.println("showIDX: got ilmask="+Integer.toHexString(idx));
		// A set bit turns the lamp off. For idx 0x4 the exhaust input (mask 4) goes false and the
		// compressed-air input (mask 2) goes true. The cleaning input (mask 6) goes false if
		// either bit is set.
		for(int n=0;n<maxIn;n++){
			if(inputs[n]!=null){
				if((inputs[n].mask & idx)>0){
					inputs[n].state=false;
					// Lamps exist only for slots that were built by oneComponent, hence the null
					// check.
					if(inputs[n].ca!=null)inputs[n].ca.setEnable(inputs[n].state);
				}else{
					inputs[n].state=true;
					if(inputs[n].ca!=null)inputs[n].ca.setEnable(inputs[n].state);
				}
			}
		}
                   
	}

	private void setNamesandBits(){
		// Each entry gets a display name, a module number and a port mask; the exhaust name is
		// padded with spaces and a dot, which widens its label.
		outputs[EXHAUST]=new canOutputs(md.evo.blang.getText(246)+"                 .", 0, EXHAU);
		inputs[EXHAUST]=new canInputs(md.evo.blang.getText(246), 0, 4);
		if(md.isDLRG()){
			// DLRG heads use module 1 for their outputs and a separate single-bit mask for each
			// output and input.
			outputs[HEAD1]=new canOutputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"1", 1, 32);
			inputs[HEAD1]=new canInputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"1", 0, 16);
			outputs[HEAD2]=new canOutputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"2", 1, 1);
			inputs[HEAD2]=new canInputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"2", 0, 256);
			outputs[HEAD3]=new canOutputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"3", 1, 8);
			inputs[HEAD3]=new canInputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"3", 0, 128);
			outputs[HEAD4]=new canOutputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"4", 1, 4);
			inputs[HEAD4]=new canInputs(md.evo.blang.getText(247)+" "+md.evo.blang.getText(310)+"4", 0, 64);
		}else{
			outputs[COMPRESSEDAIR]=new canOutputs(md.evo.blang.getText(247), 0, COMPAIR);
			inputs[COMPRESSEDAIR]=new canInputs(md.evo.blang.getText(247), 0, 2);
		}
		outputs[CLEANING]=new canOutputs(md.evo.blang.getText(270), 0, 48);
		inputs[CLEANING]=new canInputs(md.evo.blang.getText(270), 0, 6);
		
	}

	

	/**
	 * Handles Enter in the password field and clicks on the zero-search button.
	 */
	public void actionPerformed(ActionEvent ev) {
		boolean oldmode=mode;
		if(ev.getSource() == tf){
			String tmp=tf.getText();
			// Only the prefix is compared: any text starting with it selects the full switch
			// panel, and anything else selects the cleaning panel.
			if(tmp.startsWith("PASSWORD_PLACEHOLDER")){
				System.out.println("Password known, OK");
				mode=true;
			}else{//switch mode
				mode=false;
				System.out.println("Password unknown !");
			}
			// The center panel is rebuilt only when the mode changes, so entering the same
			// password again keeps the existing buttons and their states.
			if(oldmode!=mode){ //change mode
				pane.remove(pa);
				if(mode){
					pa= firstPanel();
				}else{
					pa=cleaningPanel();
				}
				td.pane.add("Center",pa);
				td.pack();
			}
		}else if(ev.getSource() == md.ua0Search){
			// The button stays disabled while the zero search runs and is enabled again
			// afterwards.
			md.ua0Search.setEnabled(false);
		
			md.doZeroSearch(1); // no calibration
			md.ua0Search.setEnabled(true);
		}
		
	}//password


	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Finds the slot whose button was released and sends its new state. After the DLRG flag is
	 * set, nothing more is sent from this dialog.
	 */
	public void mouseReleased(MouseEvent e) {//outputs and DLRG modul
		if(md.dlrg_SwitchTurned)return; //once only
		for (int n = 0; n <maxOut; n++)//subcomps
		{
			if (outputs[n]!=null && (e.getSource() == outputs[n].nbt)) {
				System.out.println("Toggle Button :" + outputs[n].name+" ="+outputs[n].nbt.getState());
				int val;
				if ( outputs[n].nbt.getState())
					val=1;
				else
					val=0;
				// For the first two DLRG heads a laser subcommand is sent instead of a port
				// change. P0 gets bit 0 for head 1 on and bit 1 for head 2 on, so turning head 2
				// on sends P0=2 and turning either head off sends P0=0. The flag set here then
				// disables the switches.
				if(md.isDLRG() &&(n==HEAD1||n==HEAD2)){ //switch with body turn off
					int msk=0;
					md.dlrg_SwitchTurned=true; 
					if(n==HEAD1&&val==1)//first head only
						msk++;
					if(n==HEAD2&&val==1)
						msk+=2;
					enableButtons();// all
					md.sendInfo(Gravd_Commands.CMD_LASER_SUBCMD, "LASID=0 CMD=109 P0=" +msk+" P1=42 P2=0");// direct feedback
				}else{
					// Other switches set one port by mask: for example exhaust switched on sends
					// PORTS=32 OP=1. portInputRequest stays true until the dialog is closed.
					md.sendInfo(Gravd_Commands.CMD_SETPORTS, "PORTS="+outputs[n].mask+" OP="+val); //one port !
					md.dsi.portInputRequest = true;
				}
				// After any command the panel is disabled and the wait cursor is shown.
				setEnable(false);
			}
		}
	}

	/**
	 * Enables or disables the head and exhaust switches depending on whether the DLRG switch was turned.
	 */
	public void enableButtons(){
		// Reached from the DLRG branch of mouseReleased, where head 1, head 2 and exhaust always
		// have buttons.
		outputs[HEAD1].nbt.setEnable(!md.dlrg_SwitchTurned);
		outputs[HEAD2].nbt.setEnable(!md.dlrg_SwitchTurned);
		outputs[EXHAUST].nbt.setEnable(!md.dlrg_SwitchTurned);
		// Head 3 and head 4 have buttons only if maxBeams let firstPanel create them; otherwise
		// nbt is null and the exception is swallowed.
		try{
			outputs[HEAD3].nbt.setEnable(!md.dlrg_SwitchTurned);
			outputs[HEAD4].nbt.setEnable(!md.dlrg_SwitchTurned);
		}catch(Exception ee){}//4 heads are not corr. displayed
		setEnable(!md.dlrg_SwitchTurned);//to all
		
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Packs the dialog again and moves it back inside the screen.
	 */
	public void itemStateChanged(ItemEvent e) {
		relocate();

	}

	/**
	 * Applied to the dialog itself by setEnable.
	 */
	public void setToWait(Component Co) {
		Cursor cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		Co.setCursor(cu);
	}

	public void setToNormal(Component Co) {
		Cursor cu = Cursor.getDefaultCursor();
		Co.setCursor(cu);
	}

	/**
	 * Per-slot output record: display name, module number and port mask, plus the button and label
	 * once oneComponent has created them.
	 */
	class canOutputs extends Canvas{
		String name;
		int can_modul;
		int mask;
		
		NKButton nbt;
		JLabel la;
		public canOutputs(String na,int modul,int mask){
			name=na;
			can_modul=modul;
			this.mask=mask;
		}
	}
	/**
	 * Per-slot input record; state is what the lamp shows and is updated by showIdx.
	 */
	class canInputs extends Canvas{
		String name;
		int can_modul;
		int mask;
		JLabel la;
		ImageCanvas ca;
		boolean state;
		public canInputs(String na,int modul,int mask){
			name=na;
			can_modul=modul;
			this.mask=mask;
		}
	}
	
	/**
	 * Draws one of two images centered, the first image when state is true and the second
	 * otherwise.
	 */
	class ImageCanvas extends Canvas {
		Image ion, ioff;
		int imageHeight, imageWidth;
		boolean state;
		int w, h;
		int fra = 10;

		public ImageCanvas(Image ion, Image ioff, boolean state) {
			this.ion = ion;
			this.ioff = ioff;
			// we want to electrically center image later
			imageHeight = ion.getHeight(this);
			imageWidth = ion.getWidth(this);
			w = imageWidth + 2 * fra; // for frame
			h = imageHeight + 2 * fra;
			setSize(w, h);
		}

		public void paint(Graphics g) {
			// Delegates to update, which draws the image without clearing the background first.
			update(g);
		}

		public void setEnable(boolean st) {
			state = st;
			setEnabled(st);
			repaint();
		}

		public void update(Graphics g) {
			w = getSize().width;
			h = getSize().height;
			Image theImage;
			if (state) {
				theImage = ion;
			} else {
				theImage = ioff;
			}
			// Centers using the current size: a 40-wide image in a 60-wide canvas is drawn at x
			// 10.
			int imx = w / 2 - imageWidth / 2;
			int imy = h / 2 - imageHeight / 2;
			g.drawImage(theImage, imx, imy, this);
		}

	}


	
}
