/*
 * Shows a window that reads a text file of power tables, groups them by resolution and plays one
 * chosen table row by row on a PowerTabCanvas. loadPowerTab fills dpis and alltabs, and setValues
 * copies them into the two combo boxes and enables the controls to match the halt and halting
 * flags. Display, or picking a power, starts a Runner thread that runs displayIt and then sets
 * halt back on the event thread. The busy flag makes actionPerformed ignore the action events that
 * the combo boxes fire while the constructor or setValues refills them.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class PowerTabView extends JFrame implements ActionListener  {
	/**
	 * The constructor sets this to false; relocate centres the window and doQuit ends the JVM only
	 * while it is false.
	 */
	boolean	child;
	
	GLF			glf;
	JPanel		pane;
	JComboBox<Comparable> ch1,ch2;
	JButton	bt1,bt2,bt3;

	int		w;
	int		h;

	String	CustomPath;
	String  powertab;
	/**
	 * halt is true while no display thread runs; halting is flipped by the Halt/Continue button
	 * and pauses displayIt's row loop.
	 */
	boolean	halt,halting;
	Runner  			ru;
	/**
	 * One vector of tables per resolution block in the file; setValues and displayIt index it with
	 * the same dpi_index used for dpis.
	 */
	Vector<Vector<PowerTable>> alltabs;
	Vector<Double>		dpis;
	JMenuBar mb = null;

	JMenu m1;
	JMenu m2;
	
	JMenuItem mi1_1;
	JMenuItem mi1_2;

	PowerTabCanvas		view;

	int		fontsize = 12;
	int		dpi_index,pt_index;
	/**
	 * Starts true so that combo box events during construction are ignored until the end of the
	 * constructor.
	 */
	boolean	busy = true;
	
	public PowerTabView(){
		this(null);
	}
	public PowerTabView(String pathname){
		super();
		glf = new GLF(fontsize, "Batang");
		child = false;
		halting = false;
		halt = true;
		// With a path, it is split into directory and file name; with null, only the default
		// directory is set and nothing is loaded.
		if(pathname != null){
			CustomPath = Converter.getPath(pathname);
			powertab = Converter.getFileName(pathname);
		}else{
			CustomPath = "c:\\bsl\\run\\.par";
		}
		mb = new JMenuBar();
		setMenubar();
		setJMenuBar(mb);
		pt_index = 0;
		dpi_index = 0;
		Dimension d = new Dimension(750,400);
		JPanel		pane = new JPanel();
		pane.setLayout(new BorderLayout());
		view = new PowerTabCanvas(d,fontsize,glf.bg);
		pane.add("North",view);
		pane.add("Center",getToolPanel());
		// Closing is left to MDListener so that the window always goes through doQuit.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MDListener());
		getContentPane().add(pane);
		relocate();
		System.out.println("CustomPath="+CustomPath + " file="+powertab);
		
		if(powertab != null){
			File fed = new File(CustomPath, powertab);
			if(fed.exists()){
				System.out.println("File exists !");
				boolean ok = loadPowerTab(powertab);
				if(ok){
					setValues();
				}else{
					String txt[] = new String[2];
					txt[0] = "Unable to read the power table.";
					txt[1] = "Maybe format is invalid.";
					new Alarmbox(null, this, txt, Alarmbox.ALARM);
				}
			}
		}
		// Runs even when nothing loaded, so every control starts disabled if dpis or alltabs is
		// null.
		setValues();
		busy  = false;
		setVisible(true);
		
	}
	
	/**
	 * Runs on a Runner thread and steps n from 0 to ptab.size-1, handing each row to the canvas;
	 * each step lasts about 50 ms, e.g. a 10 ms repaint call is followed by a 40 ms sleep.
	 */
	public void displayIt(){
		Vector<?> tabs = alltabs.elementAt(dpi_index);
		long DELAY = 50;
		long time,dela = DELAY,sleep,diff;
		PowerTable ptab = (PowerTable)tabs.elementAt(pt_index);
		
		for(int n=0;n<ptab.size;n++){
			time = System.currentTimeMillis();
			view.setTable(ptab, n);
			view.repaint();
			diff = System.currentTimeMillis()-time;
			sleep = dela - diff;
			// Checked after each row is shown, so setting halt stops the loop before the next
			// sleep.
			if(halt) break;
			try{
				if(sleep > 0)
					Thread.sleep(sleep);			
					
				dela = DELAY;
			}catch(InterruptedException ex){}
			// Polls every 100 ms while the Halt button has paused playback; Continue clears
			// halting and the loop resumes at the next row.
			while(halting){
				try{
					Thread.sleep(100);
				}catch(InterruptedException ex){}
			}
		}
	}
	
	/**
	 * Sets busy for its own duration because removeAllItems, addItem and setSelectedIndex fire
	 * action events on ch1 and ch2; selection and Display are enabled only when idle (halt), Halt
	 * only while playing.
	 */
	public void setValues(){
		busy = true;
		if(dpis != null && alltabs != null){
			ch1.removeAllItems();
			for(int n=0; n<dpis.size(); n++) ch1.addItem(dpis.elementAt(n).toString());
			ch1.setSelectedIndex(dpi_index);
			ch2.removeAllItems();
			Vector<?> tabs = alltabs.elementAt(dpi_index);
			for(int n=0; n<tabs.size(); n++){
				PowerTable ptab = (PowerTable)tabs.elementAt(n);
				// Items are the tables' power values in vector order, so a ch2 index is also an
				// index into tabs.
				ch2.addItem(new Integer(ptab.pwr));
			}
			ch2.setSelectedIndex(pt_index);
			ch1.setEnabled(halt);
			ch2.setEnabled(halt);
			bt1.setEnabled(halt);
			if(halting) bt2.setText("Continue");
			else bt2.setText("Halt");
			bt2.setEnabled(!halt);
		}else{
			ch1.setEnabled(false);
			ch2.setEnabled(false);
			bt1.setEnabled(false);
			bt2.setEnabled(false);
		}
		busy = false;
	}
	
    /**
     * All four controls use this frame as listener, and actionPerformed tells them apart by event
     * source.
     */
    public JBorderPanel getToolPanel(){
		JBorderPanel	p = new JBorderPanel();
		p.setBackground(glf.bg);
		JPanel p1 = new JPanel();
		p1.setBackground(glf.bg);
		p1.setLayout(new BorderLayout());
		ch1 = new JComboBox<>();
		ch1.addActionListener(this);
		p1.add("North",new JLabel("Resolution:"));
		p1.add("Center",ch1);
		p.add(p1);
		
		JPanel p2 = new JPanel();
		p2.setBackground(glf.bg);
		p2.setLayout(new BorderLayout());
		ch2 = new JComboBox<>();
		ch2.addActionListener(this);
		p2.add("North",new JLabel("Power:"));
		p2.add("Center",ch2);
		p.add(p2);
		
		bt1 = new JButton("Display");
		bt1.addActionListener(this);
		p.add(bt1);
		
		bt2 = new JButton("Halt");
		bt2.addActionListener(this);
		p.add(bt2);
		
		return p;
    }

	/**
	 * Returns the chosen file name and, as a side effect, stores its directory with a trailing
	 * separator in CustomPath; on cancel it returns null and leaves CustomPath as it was.
	 */
	public String getFile(String path){
		JFileChooser fc = new JFileChooser();
		File cdir = new File(path);
      	fc.setCurrentDirectory(cdir);
      	fc.setMultiSelectionEnabled(false);
     	fc.setFileFilter(new ImageFilter());

		String	sDir = null, sFile = null;
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION){
				File fi = fc.getSelectedFile();
				sDir = fi.getParent();
				sFile = fi.getName();
				if(!sDir.endsWith(File.separator)){
					sDir += File.separator;
				}
				CustomPath = sDir;
				return sFile;
		}
		return null;
	}   
	
    public JSeparator getSep(){
		return new JSeparator();
	}
	
	
	/**
	 * Needs mb to exist already, which is why the constructor creates it first.
	 */
	public void setMenubar(){
		m1 = new JMenu("File",true);
		mb.add(m1);
		mi1_1 = new JMenuItem("Open");
		mi1_1.addActionListener(this);
		m1.add(mi1_1); mi1_1.setEnabled(true);
		m1.add(getSep());
		m1.add(getSep());
		mi1_2 = new JMenuItem("Quit");
		mi1_2.addActionListener(this);
		m1.add(mi1_2); mi1_2.setEnabled(true);
	}


	/**
	 * pack() must run first so getSize() returns the laid-out size; when not a child the window is
	 * centred, e.g. an 800x500 window on a 1920x1080 screen is placed at (560, 290).
	 */
	private void relocate(){
		pack();
		w = getSize().width; h = getSize().height;

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		int maxXScreen = d.width;
		int maxYScreen = d.height;
		int x = 0;
		int y = 0;

		System.out.println(": Screen="+maxXScreen+", "+maxYScreen+", loc x,y="+x+", "+y+", w,h="+w+", "+h);
		if(!child){
			x = (maxXScreen - w)/2;
			y = (maxYScreen - h)/2;
		}else{
			if ((x+w)>maxXScreen) x = maxXScreen - w ;
			if ((y+h)>maxYScreen) x = maxYScreen - w ;
		}
		super.setLocation(x, y);
	}
	
	/**
	 * Clears alltabs and dpis first, so a failed load leaves both null and setValues disables the
	 * controls.
	 */
	private boolean loadPowerTab(String file){
		File fdes = new File(CustomPath,file);
		Vector<PowerTable> tabs = null;
		alltabs = null;
		dpis = null;
		PowerTable ptab = null;
		int beams = 0,power = 0;
		double dpi = 0.0;
		
		if(!fdes.exists()){
			System.out.println("Can not load powertab file:"+CustomPath + file + " File does not exist !");
			return false;
		}

		BufferedReader br;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
		}catch(FileNotFoundException e){
			System.out.println("Exception "+e);
			return false;
		}
		String pair[] = new String[2];
		String line = "";
		int n,vals[],maxP = 0;
		try{
			while((line = br.readLine()) != null){
				// Lines starting with '#' are comments; lines containing '=' are key/value pairs
				// and never reach the table parser.
				if(!line.startsWith("#")){
					pair = getKey(line);
					if(pair != null){
						// BEAMS sets the column count for the tables that follow, and so which
						// line lengths count as table starts or table rows.
						if(pair[0].equalsIgnoreCase("BEAMS")){	
							beams = Converter.getInt(pair[1],0);
							continue;
						}else if(pair[0].equalsIgnoreCase("DPI")){
							System.out.println("---------------------> DPI="+pair[1]);
							dpi = Converter.getDouble(pair[1],0.0);
							if(dpis == null) dpis = new Vector<Double>();
							dpis.addElement(new Double(dpi));
							// A DPI line closes the block before it: the pending table gets its
							// maximum and is added, and that block's tables join alltabs.
							if(tabs != null){
								if(alltabs == null) alltabs = new Vector<Vector<PowerTable>>();
								if(ptab != null){ptab.maxPowervalue = maxP; tabs.addElement(ptab); maxP = 0;}
								alltabs.addElement(tabs);
								ptab = null;
								tabs = null;
							}
						}
						continue;
					}
					vals = getVals(line);
					if(vals != null){				
						// a line longer than beams+1 starts a new power table
						if(vals.length > beams+1){		
							if(ptab == null){
								tabs = new Vector<PowerTable>();
							}else{
								ptab.maxPowervalue = maxP;
								tabs.addElement(ptab);
								maxP = 0;
							}
							power = vals[0];
							ptab = new PowerTable(beams,power);
							int max = vals.length - 1;
							for(n=2; n<max; n++){
								if(vals[n] > maxP) maxP = vals[n];
								ptab.power[vals[max]][n-2] = vals[n];	
							}
							ptab.pwr = vals[0];
						}else if(vals.length == beams+1){					
							int max = vals.length - 1;
							for(n=0; n<max;n++){
								if(vals[n] > maxP) maxP = vals[n];
								ptab.power[vals[max]][n] = vals[n];
							}
						}
					}
				}
			}
			br.close();
		}catch(IOException e){System.out.println("loadPowerTab in PowerTabView : "+e); return false;}
		finally{
			try{ br.close(); }catch(IOException e){}
		}
		// Flushes the last table and block after end of file, since only a DPI line or a new table
		// triggers a flush while reading.
		if(tabs != null){		
			if(ptab != null){ptab.maxPowervalue = maxP;  tabs.addElement(ptab); maxP = 0;}
			if(alltabs == null) alltabs = new Vector<Vector<PowerTable>>();
			alltabs.addElement(tabs);	System.out.println("Line="+line);	
		}
		
		// If no table was read alltabs is still null, so size() throws and the catch returns
		// false.
		try{
		System.out.println("" + alltabs.size() + " Resolutions loaded");
		for(n=0; n<alltabs.size(); n++){
			tabs = alltabs.elementAt(n);
			for(int u=0; u<tabs.size();u++){
				ptab = tabs.elementAt(u);
				System.out.println("PowerTable power="+ptab.pwr );
			}
		}
		return true;
		}catch(Exception e){return false;}
		
	}
	
	/**
	 * power[row][beam] holds 256 rows; displayIt uses size as the row count, and maxPowervalue
	 * keeps the largest value seen while the table was filled.
	 */
	class PowerTable{
		int	beams,pwr;
		public final int MAX = 256; 
		int power[][];
		int maxPowervalue;
		int size;
		int step = 50;
		int index;
		public PowerTable(int beams, int power){
			this.beams = beams;
			this.pwr = power;
			this.power = new int[MAX][beams];
			size = MAX;
			index = 0;
			maxPowervalue = 0;
		}
	}

	/**
	 * Returns null for lines without '#'; the number after '#' becomes the last element, i.e. the
	 * row index, and the character just before '#' is dropped, so a space is expected there.
	 */
	private int[] getVals(String line){
		int n = line.indexOf("#");
		if(n < 0) return null;
		String tmp = line.substring(0,n-1);
		String no = line.substring(n+1,line.length());
		no = no.trim();
		int nr = Converter.getInt(no,0);		
		while((n = tmp.indexOf(" ")) == 0) tmp = tmp.substring(n+1, tmp.length());
		n = tmp.indexOf(" ");
		int vals[] = new int[line.length()];
		int index = 0;
		
		while(n >= 0){
			no = tmp.substring(0, n);
			vals[index++] = Converter.getInt(no.trim(), 0);
			tmp = tmp.substring(n+1, tmp.length());
			n = tmp.indexOf(" ");
		}
		vals[index++] = Converter.getInt(tmp.trim(),0);
		vals[index++] = nr;
		int res[] = new int[index];
		for(n=0;n<index;n++) res[n] = vals[n];
		return res;
	}
	
	/**
	 * Splits at the first '='; the value ends at the first tab or '#' after it, else at the end of
	 * the line, e.g. "DPI=600\t# x" gives {"DPI","600"}. The key is not trimmed, so spaces before
	 * '=' stop BEAMS or DPI from matching.
	 */
	private String[] getKey(String line){
		int q = line.indexOf('=');
		String pair[] = null;
		if(q >= 0) {
			pair = new String[2];
			int ii = line.indexOf('\t', q+1);
			if(ii <= 0) ii = line.indexOf('#', q+1);
			if(ii <= 0) ii = line.length() ;
			pair[1] = line.substring(q+1, ii);
			pair[0] = line.substring(0, q);
		}
		return pair;
	}

	public  void actionPerformed(ActionEvent e){
		if(busy) return;
		Object source = e.getSource();
		if(source == mi1_1){
			powertab = getFile(CustomPath);
			if(powertab != null){
				loadPowerTab(powertab);
				// The load result is not checked here; setValues disables the controls if nothing
				// was loaded.
				pt_index = 0; dpi_index = 0;
				setValues();
			}
		}else if (source == mi1_2){
			doQuit();
		}else if (source == bt1){
			ru = new Runner();
			ru.start();
		}else if(source == bt2){
			// Only flips the pause flag; the running displayIt loop notices it on its next step.
			halting = !halting;
			setValues();
		}else  if(source == ch1){
			dpi_index = ch1.getSelectedIndex();
			// Each resolution can hold a different number of tables, so the power selection goes
			// back to the first one.
			pt_index = 0;
			setValues();
		}else  if(source == ch2){
			// Only user selections reach this, since setValues sets busy; choosing a power starts
			// playback at once.
			pt_index = ch2.getSelectedIndex();
			ru = new Runner();
			ru.start();
		}
	}
	
	class MDListener extends WindowAdapter{
		public void windowClosing(WindowEvent ev){
			if(ev.getID() == WindowEvent.WINDOW_CLOSING){
				doQuit();
			}
		}
		
	}

	/**
	 * start clears halt and disables selection before the thread exists; run plays the table once,
	 * queues the reset, and stop clears runThread so the while loop ends after a single pass.
	 */
	class Runner implements Runnable{
			private volatile Thread runThread = null; 
		
			public void start(){
				halt = false;
				setValues();
				try{
					if(runThread == null) runThread = new Thread(this, " Iterate Composition");
					if(runThread != null) runThread.start();
				}catch (IllegalThreadStateException ex){
					start();
				}
			}

			public void stop(){
				runThread = null;
			}

			public void run(){
				Thread thisThread = Thread.currentThread();
				while(runThread == thisThread){
					displayIt();
					// Swing components are updated on the event dispatch thread, so the reset is
					// queued there instead of being run on this worker thread.
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							halt = true;
							setValues();
						}
					});
					stop();
				}
			}		
			
	}
 	
    /**
     * Shows only directories and names for which Converter.getFileType returns text beginning with
     * ".tab".
     */
    public static class ImageFilter extends FileFilter {
        //Accept all directories and all power table files.
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
 
            return isValidPowertab(f.getName());
        }

        //The description of this filter
        public String getDescription() {
            return "Powertab";
        }
		
        public static boolean isValidPowertab(String in)
        {
		String tmp = Converter.getFileType(in, true);
		return (tmp.startsWith(".tab"));
        } 
   }
   /**
    * A non-child window also ends the JVM after disposing.
    */
   private void doQuit(){
		if(child){
			super.dispose();
		}else{
			super.dispose();
			System.exit(0);
		}
	}
    
	/**
	 * An optional first argument is the full path of a table file; without one the window opens on
	 * the default directory with nothing loaded.
	 */
	public static void main (String[] args) {	
		String root= null;
		try{
			if(args[0] != null) root= args[0];
		}catch(ArrayIndexOutOfBoundsException e){
		}
		new PowerTabView(root);
		System.out.println("PowerTabView.main() arg="+root);
	}
}
