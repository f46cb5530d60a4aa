/*
 * Shows a Swing frame with a File menu and a Click button, taking its texts and colours from an
 * EnvironmentObject. The constructor loads the language first, then reads window defaults from
 * Home plus .hotfolder.def and places the frame at the saved position. Closing the window and the
 * Quit item both go through doQuit, which writes the current screen position back to those
 * defaults, then disposes the frame and exits. Panel builders and formatting helpers share the
 * unit, Displaydigits and post values read at construction.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

public class NativeHotfolder extends JFrame implements ActionListener, FocusListener, ItemListener {

	/**
	 * Key codes that getMItem combines with the Ctrl modifier to form menu accelerators.
	 */
	final int OPEN=79;
	final int SAVE=83;
	final int SAVEAS=65;
	final int QUIT=81;
	final int UNDO=90;
	final int SETPOS=80;

	HotfolderDefaults def; 
	String SystemPath;
	String Home;
	String User;
	String serverOs;

	/**
	 * File name resolved inside Home, used both for loading and for saving defaults.
	 */
	String DEFNAME = ".hotfolder.def";

	JPanel pane;
	JButton bt;
	JMenu m1;
	JMenu m3;
	JMenuBar mb;
	JMenuItem mi1_1;
	JMenuItem mi1_5;
	/**
	 * Builders store each created label, field or combo at the slot index they receive; these
	 * arrays hold five slots, so indices run from 0 to 4.
	 */
	JLabel[] la=new JLabel[5];
	JLabel[] uni=new JLabel[5];
	JTextField[] ptfs=new JTextField[5];
	JComboBox[] combo;
	String unit;
	int Displaydigits;
	int post;
	EnvironmentObject evo;

	/**
	 * The language must load before any menu text is fetched, so a failure here ends the program
	 * through doQuit. Defaults are loaded before setLocation because it uses their saved
	 * coordinates.
	 */
	public NativeHotfolder(EnvironmentObject evo) {
		super("NativeHotfolder");
		this.evo=evo;
		GetSystemPath gsp=evo.gsp;
		SystemPath=gsp.getSystemPath();
		Home=gsp.getHome();
		User=gsp.getUser();
		Displaydigits=evo.def.Displaydigits;
		post=evo.def.getPost();
		unit=evo.def.unit;
		evo.blang=new Language(Deflts.Language, EnvironmentObject.ISOEXT);
		if(evo.blang.getError()){
			System.out.println("NativeHotfolder: Unable to read the language:"+Deflts.Language);
			doQuit();
		}
		def=new HotfolderDefaults();
		def.loadDef(Home+File.separator+DEFNAME);
		setLocation(def.Guilocx, def.Guilocy);
		mb=new JMenuBar();
		setJMenuBar(mb);
		setMenubar();
		pane=new JPanel();
		pane.setLayout(new BorderLayout());
		pane.setBackground(evo.glf.bg);
		bt=new JButton("Click");
		bt.addActionListener(this);
		pane.add("North", bt);
		setContentPane(pane);
		// Closing is routed through the listener so that the position is saved before exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { 
				doQuit(); 
			} 
		});
	}

	/**
	 * Builds a File menu holding only Open and Quit; both use this frame as listener, but
	 * actionPerformed reacts only to Quit.
	 */
	public void setMenubar(){
   		m1=new JMenu(evo.blang.getText(5), true);
           	mb.add(m1);
		mi1_1=getMItem(evo.blang.getText(28), OPEN, this);
		m1.add(mi1_1);
		mi1_1.setEnabled(true);
		m1.addSeparator();
		m1.addSeparator();
		mi1_5 = getMItem(evo.blang.getText(6), QUIT, this);
		m1.add(mi1_5);
		mi1_5.setEnabled(true);
	}

	/**
	 * Sets the wait cursor on the component when wait is true, otherwise the default cursor.
	 */
	private void setAndEnable(Component Co, boolean wait){
		Cursor cu;
		if(wait) cu= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else cu= Cursor.getDefaultCursor();
		Co.setCursor(cu);
		if(isVisible()){
		}
	}

	public void setToWait(Component Co){
		setAndEnable(Co, true);
	}

	public void setToNormal(Component Co){
		setAndEnable(Co, false);
	}

	private void checkInput(JTextField tf) throws NumberFormatException {
	}

	/**
	 * A shortCut of 0 yields an item without an accelerator.
	 */
	public JMenuItem getMItem(String label, int shortCut, ActionListener al){
		JMenuItem mi = new JMenuItem(label);
		if(shortCut!=0) mi.setAccelerator(KeyStroke.getKeyStroke(shortCut, InputEvent.CTRL_MASK));
		mi.addActionListener(al);
		return mi;
	}

	/**
	 * Builds a label, a text field and a unit label for slot index. The field starts at zero
	 * converted to the current unit and selects its text on focus; otext is not read.
	 */
	private JPanel getTextPanel(int index, String latext, String otext){
		JPanel p=new JPanel();
		int vgap=6;
		int hgap=10;
		p.setBorder(BorderFactory.createEmptyBorder(vgap,hgap,vgap,hgap));
		p.setLayout(new BorderLayout());
		p.setBackground(evo.glf.bg);
		la[index]=new JLabel(latext,SwingConstants.LEFT);
		p.add("North", la[index]);
		double d=0;
		ptfs[index]=new JTextField(formatUValue(d), Displaydigits);
		ptfs[index].setBackground(evo.glf.tbg);
		ptfs[index].addActionListener(this);
		ptfs[index].addFocusListener(this);
		p.add("Center", ptfs[index]);
		uni[index]=new JLabel(unit,SwingConstants.LEFT);
		p.add("East", uni[index]);
		return p;
	}

	/**
	 * Requires combo to hold an array with a slot at index; otext is not read.
	 */
	public JPanel getChoicePanel(int index, String latext, String otext, Vector elements){
		JPanel p=new JPanel();
		p.setLayout(new BorderLayout());
		int gap=2;
		p.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		p.setBackground(evo.glf.bg);
		la[index]=new JLabel(latext,SwingConstants.LEFT);
		p.add("North", la[index]);
		combo[index]=new JComboBox(elements);
		combo[index].setBackground(evo.glf.cbg);
		combo[index].addActionListener(this);
		p.add("Center", combo[index]);
		return p;
	}

	/**
	 * Returns the chosen option index, 0 for Yes and 1 for No, or JOptionPane.CLOSED_OPTION when
	 * the dialog is closed without a choice.
	 */
	private int doConfirmationPane(String text){
		Object[] options = { "Yes", "No" };
		final int result;
		result = JOptionPane.showOptionDialog(this, text, "Confirmation Box", JOptionPane.YES_NO_CANCEL_OPTION,
        	        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return result;
	}

	/**
	 * Converts a millimetre value into the current unit, formats it with Displaydigits and post,
	 * then appends the unit text.
	 */
	public String formatValueWithUnit(double v){
		double d=Converter.mmToUnit(v, unit);
		return Converter.formatDouble(d, Displaydigits, post)+unit;
	}

	public String formatUValue(double v){
		double d=Converter.mmToUnit(v, unit);
		return Converter.formatDouble(d, Displaydigits, post);
	}

	public String formatValue(double v){
		return formatDValue(v);
	}

	/**
	 * Formats the value as given, without unit conversion.
	 */
	public String formatDValue(double v){
		return Converter.formatDouble(v, Displaydigits, post);
	}

	public String formatIValue(int v){
		return Converter.formatInt(v, Displaydigits);
	}

	public void actionPerformed(ActionEvent ev) {
		Object o=ev.getSource();
		if (o == mi1_5) doQuit();
	}

	/**
	 * This frame is registered as a focus listener only on text fields in this class, which keeps
	 * the cast valid.
	 */
	public void focusGained(FocusEvent e) {
		((JTextField) e.getSource()).selectAll();
	}

	public void focusLost(FocusEvent e) {
		JTextField tf=(JTextField) e.getSource();
		checkInput(tf);
	}

	public void itemStateChanged(ItemEvent e){
	}

	/**
	 * Any exception while reading the position or saving, such as the frame not yet being on
	 * screen, is printed, and the exit still happens.
	 */
	public void doQuit(){
		try {
			Point po = getLocationOnScreen();
			def.Guilocx = po.x;
			def.Guilocy = po.y;
			if(!def.saveDef(Home+File.separator+DEFNAME, User)){
				System.out.println("NativeHotfolder: Can not save default settings !");
			}
		} catch (Exception e) {
			System.out.println("Catched Exception:");
			e.printStackTrace();
		}
		doExit();
	}

	public void doExit(){
		dispose();
		System.exit(0);
	}

	/**
	 * Shows the text with a second line asking the user to click OK.
	 */
	public void doBox(String text){
		String[] txt = new String[2];
		txt[0]=text;
		txt[1]="Click on OK";
		new Alarmbox(evo, this, txt, Alarmbox.ALARM);
	}


	/**
	 * Any start-up failure is shown in a dialog, using a temporary frame when none exists yet, and
	 * the process then exits with status 0.
	 */
	public static void main (String[]args){
		NativeHotfolder frame = null;
		try {
			EnvironmentObject evo = new EnvironmentObject(null);
			evo.init();
			frame=new NativeHotfolder(evo);
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			System.out.println("Catched Exception in Main.");
			e.printStackTrace();
			System.out.println("Force System.exit() now !");
			if(frame != null){
				JOptionPane.showMessageDialog(frame,"Catched Exception in Main.\n"+e.toString());
				frame.dispose();
			} 	
			else {
				JFrame f=new JFrame();
				f.setVisible(true);
				JOptionPane.showMessageDialog(f,"Catched Exception in Main.\n"+e.toString());
				f.dispose();
			}
			System.exit(0);
		};
	}

}
