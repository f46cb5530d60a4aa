/*
 * Swing window that opens a file picked by the user, shows its name and a resolution in DPI worked
 * out from the advance value in its header, and applies a new resolution by zooming the file. A
 * second tab lists the line-count entries read from one named header tag in an editable table,
 * where rows can be changed or added and then written back with the file's other tags. Control
 * runs through actionPerformed: Open calls doOpen and then openTag, and Save or Enter in the
 * new-resolution field zooms, saves edited tags and reloads them. The handlers share path,
 * filename, CustomPath, lh, linecounts, otherTags, x_res and ltEdited, and lh stays null until
 * openTag has run after a successful doOpen.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.EditLenHd;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.ImageFileView;
import com.dorviza.dfs.grapholas.Tools.ImagePanel;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ScaleImage extends JFrame implements ActionListener, ItemListener{

	final int QUIT = KeyEvent.VK_Q;
	final int ABOUT = KeyEvent.VK_I;
	final int SEAM_INFO = KeyEvent.VK_T;
	final int SEAM_USAGE = KeyEvent.VK_U;
	final int OPEN = KeyEvent.VK_O;
	final int ENGLISH = KeyEvent.VK_E;

	/**
	 * Model column indices of the table, matching the order used by MyTableModel and columnNames.
	 */
	public final int ENABLEPOSITION = 0;

	public final int COUNTPOSITION = 1;

	public final int ANGLEPOSITION = 2;



	Window wi;
	/**
	 * Window size, overwritten by relocate() with the packed size.
	 */
	int w = 200;
	int h = 100;
	Color fg;
	Color bg;
	Color he;
	/**
	 * Screen position of the window, derived from the parent window or centered by relocate().
	 */
	int x;
	int y;
	int fontsize = 12;
	/**
	 * True when opened from a parent window; doQuit then only disposes the window instead of
	 * ending the program.
	 */
	boolean child = true;
	String SystemPath = null;
	String ClassPath;
	String Home;
	String User;
	String Host;
	int xgap = 5;
	int min = 2;
	int ygap = 5;
	String dummy="                 ";
	int leftButton;
	int rightButton;
	Font font;
	GLF glf;
	/**
	 * Size of the la, uni and ptfs arrays; getTextPanel indices must stay below it.
	 */
	int MAX = 3;
	JButton bt,bt1,bt2,add;
	JLabel[] la = new JLabel[MAX];
	JLabel[] uni = new JLabel[MAX];
	JTextField[] ptfs = new JTextField[MAX];
	JMenuBar mb;
	JMenu m1;
	MenuShortcut ms1,ms2,ms3,ms4,ms5,ms6,ms7;
	JMenuItem mi1_1,mi1_2;
	String image="esko-logo.png";
	Image logo;
	JTabbedPane tabb;
	JPanel body;
	JTable table;
	JScrollPane scrollPane;
	LenHead lh;
	Helper hp;
	String[] text;
	String CustomPath;
	int displayDigits = 12;
	int post = 5;
	boolean edit = false;
	String filename = "";
	String path;
	double x_res = 0.0;
	int bodyIndex = 0;
	JPanel tp;
	int tpindex = 1;
	/**
	 * Line-count rows edited in the table, and all other header tags kept so saveTag can write
	 * them back unchanged.
	 */
	Vector lcTags;
	Vector otherTags;
	Vector linecounts;
	JPanel info;
	boolean debug = false;
	/**
	 * Set when table rows are changed or added; only then does Save rewrite the tags.
	 */
	boolean ltEdited = false;

	final  String[] columnNames = {"Used",
            "Linecount",
            "Angle"};

	/**
	 * Sample cell values per column, used by initColumnSizes to measure preferred column widths.
	 */
	public final Object[] longValues = {new Boolean(true),
	new Double(148.9),
	new Double(82.5)};

	public ScaleImage(){
		this(null);
	}

	/**
	 * If the parent's screen location cannot be read, p stays at (0,0), so the window goes to
	 * (20,30); the zeroes set in the catch are overwritten right after it.
	 */
	public ScaleImage(JFrame dw){

		super();

		Point p = new Point(0,0);

		glf = new GLF(fontsize,"Batang");
		xgap = 10;
		ygap = 6;
		min = 2;
		if(hp==null){
			hp = new Helper(this,glf,6,true);
		}

		if(dw!=null){
			try{
				p = dw.getLocationOnScreen();
			}catch(IllegalComponentStateException e){
				x= 0;
				y = 0;
			}
			x = p.x + 20;
			y = p.y + 30;
			child = true;
		}
		else{
			x= 0;
			y = 0;
			child  = false;
		}
		GetSystemPath gsp = new GetSystemPath(null);
		// A true result from getPathes is handled as a failure: the message is printed, the
		// program waits five seconds and quits before any UI is built.
		if(gsp.getPathes()){
			System.out.println("EditProps: Can not find the GrapholasTop level directory  in the CLASSPATH ! FATAL TRY AGAIN.");
			try{
				Thread.sleep(5000);
			}catch(InterruptedException e){}
			doQuit();
			return;
		}
		System.out.println("GetSystemPath got: SystemPath="+gsp.getSystemPath()+" ClassPath="+gsp.getClassPath()+" Home="+gsp.getHome()+" User="+gsp.getUser());

		SystemPath = gsp.getSystemPath();
		ClassPath = gsp.getClassPath();
		Home = gsp.getHome();
		User = gsp.getUser();
		Host = gsp.getHost();
		CustomPath = Home;
		leftButton = gsp.getLeftButtonMask();
		rightButton = gsp.getRightButtonMask();


		font =  new Font("Helvetica", Font.PLAIN, fontsize);
		setFont(font);
		// The text table must be filled before the title, menu, panels and buttons are built,
		// since all of them read from it.
		getText();
		super.setTitle(text[0]);

		// Create the menubar
		createMenubar();
		bg = glf.bg;
		logo = Converter.loadResourceImage(this,image);

		JPanel pane = new JPanel();
		pane.setBackground(bg);
		fg = glf.fg;
		pane.setForeground(fg);
		pane.setLayout(new BorderLayout());
		tabb = new JTabbedPane(javax.swing.JTabbedPane.TOP);
		tabb.setBackground(glf.bg);

		int tab1Index = 0;
		// The body tab gets index 0 and the info tab index 1; getBody must run before setValues,
		// which writes into the text fields it creates.
		body = getBody();
		bodyIndex = tab1Index++;
		// getTagPanel must run before getButtons, because getButtons disables the Add button
		// created here.
		tp = getTagPanel();
		tpindex = tab1Index++;
		tabb.add("Scale",body);
		tabb.add("Info",tp);

		JPanel buttns = getButtons();
		pane.add("Center",tabb);

		pane.add("South",buttns);

		// Closing the window hides it first and then either disposes it or exits, depending on
		// child.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent ev){
				AWTEvent event = (AWTEvent) ev;
				if (event.getID() == WindowEvent.WINDOW_CLOSING){
					setVisible(false);
					doQuit();
				}
			}
		});

		getContentPane().add(pane);
		pack(); // invoke re-layout
		relocate();

		// refresh the values
		setValues();
		setVisible(true);
	}

	/**
	 * Save starts disabled and is enabled only once a tag list is loaded or a table row is
	 * touched.
	 */
	public JPanel getButtons(){
		JPanel p = new JPanel();
		p.setBackground(glf.bg);
		bt = new JButton(text[4]);
		bt.addActionListener(this);
		p.add(bt);
		bt1 = new JButton(text[1]);
		bt1.addActionListener(this);
		p.add(bt1);
		bt2 = new JButton(text[5]);
		bt2.addActionListener(this);
		p.add(bt2);
		bt.setEnabled(false);
		add.setEnabled(false);
		return p;
	}

	public JPanel getTagPanel(){
		JBorderPanel p = new JBorderPanel();
		p.setLayout(new BorderLayout());
		p.setBackground(glf.bg);
		info = new JPanel();
		scrollPane= new JScrollPane(info);
		p.add("Center",scrollPane);
		JPanel btp = new JPanel();
		add = new JButton(text[7]);
		add.addActionListener(this);
		btp.add(add);
		p.add("South",btp);
		return p;
	}

	/**
	 * Reads the header of the current file. Tags named _BSL_RIPINFO0 (any case) are turned into
	 * line-count rows; if several match, the last one wins because linecounts is replaced each
	 * time. Every other tag is kept in otherTags. On a read error Save and Add are disabled and
	 * the previous table stays.
	 */
	private void openTag(){
		lh = new LenHead(CustomPath,filename,null,1);
		if(lh.getError()){
			System.out.println("openTag(): Can not read headder from:"+CustomPath+filename);
			bt.setEnabled(false);
			add.setEnabled(false);
			return;
		}
		lcTags = new Vector();
		otherTags = new Vector();
		linecounts = new Vector();
		for(int n=0;n<lh.Tags.size();n++){
			LenTag lt = lh.Tags.elementAt(n);
			System.out.println("openTag(): tag "+n+" "+lt);
			if(lt.name.equalsIgnoreCase("_BSL_RIPINFO0")){
				linecounts = lh.getLCfromTag(lt);
			}
			else{
				otherTags.addElement(lt);
			}
		}
		setupTable();
		bt.setEnabled(true);
		add.setEnabled(true);
	}


	/**
	 * Appends a row with preset values (line count 133.05, angle 37.5, count 2, enabled) and marks
	 * the list edited; it relies on lh from openTag, and Add is enabled only after openTag
	 * succeeded.
	 */
	public void doAddTag(){
		LineCount tmp = lh.getNewLineCount();
		tmp.lc = 133.05;
		tmp.angle = 37.5;
		tmp.count = 2;
		tmp.ena = true;
		linecounts.addElement(tmp);
		ltEdited = true;
		bt.setEnabled(true);
		setupTable();
	}

	/**
	 * Builds the new tag list with the other tags first and one tag built from all line-count rows
	 * last, if there are rows and the build returns a tag. All tags on the file are deleted first;
	 * if that fails nothing is written, and an empty list leaves the file with no tags.
	 */
	private void saveTag(){
		// write data from the linecounts:
		Vector Tags = new Vector();
		for(int n=0;n<otherTags.size();n++){
			Tags.addElement(otherTags.elementAt(n));
		}
		if(linecounts.size()>0){
			LenTag lt = lh.getTagFromLinecount(linecounts);
			if(lt!=null){
				Tags.addElement(lt);
			}
		}
		if(!lh.deleteAllTags((CustomPath+filename))){
			System.out.println("Error deleting Tags on file:"+CustomPath+filename);
			return;
		}
		lh.Tags = Tags;
		if(lh.Tags.size()>0){
			if(!lh.writeAllTags(CustomPath,filename)){
				System.out.println("Save() Not possible to store the tags !");
			}
		}
	}

	/**
	 * A new model and table are created on each call and replace the scroll pane's view, so the
	 * table always reflects the current linecounts vector.
	 */
	public void setupTable() {

		MyTableModel myModel = new MyTableModel();
		table = new JTable(myModel);

		table.setPreferredScrollableViewportSize(new Dimension(400,150));


		// Add the table to the scrollpane.
		scrollPane.setViewportView(table);
		initColumnSizes(table,myModel);
		setUpLcColumn(table.getColumnModel().getColumn(1));
		setUpAngleColumn(table.getColumnModel().getColumn(2));
		addMouseListenerToTable(table);

		pack();
	}

	// Create the menubar
	private void createMenubar(){
		// Open (Ctrl+O) and Quit (Ctrl+Q) share actionPerformed with the buttons bt1 and bt2.
		mb = new JMenuBar();
		m1 = new JMenu(text[3],true);
		m1.setFont(font);
		mb.add(m1);
		ms2 = new MenuShortcut(KeyEvent.VK_O);
		mi1_2 = new JMenuItem(text[1]);
		mi1_2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
		mi1_2.addActionListener(this);
		m1.add(mi1_2);
		ms1 = new MenuShortcut(KeyEvent.VK_Q);
		mi1_1 = new JMenuItem(text[2]);
		mi1_1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK));
		mi1_1.addActionListener(this);
		m1.add(mi1_1);
		setJMenuBar(mb);
	}

	public String formatValue(double v){
		return formatDValue(v);
	}

	/**
	 * Formats with displayDigits (12) and post (5) as the digit arguments, as used for the DPI
	 * field.
	 */
	public String formatDValue(double v){
		return Converter.formatDouble(v,displayDigits,post);
	}

	/**
	 * Builds one labelled field and stores its label, field and optional unit label at index in
	 * la, ptfs and uni. Help text otext is attached to both label and field, and read-only fields
	 * get the other background color.
	 */
	public JPanel getTextPanel(int index,String latext,String otext,String unit,ActionListener al,FocusListener fl, boolean editable){
		JPanel p = new JPanel();
		int vgap = 6;
		int hgap = 10;
		p.setBorder(BorderFactory.createEmptyBorder(vgap,hgap,vgap,hgap));
		p.setLayout(new BorderLayout());
		p.setBackground(glf.bg);
		la[index] = new JLabel(latext,JLabel.LEFT);
		p.add("North",la[index]);
		ptfs[index] = new JTextField(formatValue(0.0),displayDigits);
		ptfs[index].setEditable(editable);
		ptfs[index].setBackground(editable?glf.tbg:glf.ntbg);
		ptfs[index].addActionListener(al);
		if(fl!=null){
			ptfs[index].addFocusListener(fl);
		}
		ptfs[index].addMouseListener(new OHMouse(hp,otext));
		la[index].addMouseListener(new OHMouse(hp,otext));
		p.add("Center",ptfs[index]);
		if(unit!=null){
			uni[index] = new JLabel(unit,JLabel.LEFT);
			p.add("East",uni[index]);
		}
		return p;
	}

	/**
	 * Lays out a single column: the logo in row 0, then the file name (index 0), actual resolution
	 * (index 1) and the editable new resolution (index 2) in rows 1 to 3. Enter in any of these
	 * fields calls actionPerformed, which only reacts to index 2.
	 */
	public JPanel getBody(){
		JPanel p = new JPanel();
		p.setBackground(glf.bg);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipady = 5;
		p.setLayout(gridbag);
		// the image
		int row = 0;
		c.gridx=0;
		c.gridy=row;
		ImagePanel log = new ImagePanel(logo);
		gridbag.setConstraints(log,c);
		p.add(log);

		// the filename
		row++;
		c.gridx=0;
		c.gridy=row;
		int index = 0;
		JPanel pfi = getTextPanel(index,text[10],text[16],null,this,null,false);
		ptfs[index].setText("Nothing loaded");
		// the resolution
		index = 1;
		JPanel ores = getTextPanel(index,text[11],text[17],text[12],this,null,false);
		ptfs[index].setText("              ");
		// the new resolution
		index = 2;
		JPanel eres = getTextPanel(index,text[13],text[18],text[12],this,null,true);
		ptfs[index].setText("              ");

		row++;

		c.gridx=0;
		c.gridy=row;

		gridbag.setConstraints(pfi,c);
		p.add(pfi);
		row ++;

		c.gridx=0;
		c.gridy=row;
		gridbag.setConstraints(ores,c);
		p.add(ores);
		row ++;

		c.gridx=0;
		c.gridy=row;
		gridbag.setConstraints(eres,c);
		p.add(eres);

		return p;
	}

	public void setEnable(boolean st){
		return;
	}

	/**
	 * The DPI is 25.4 divided by the advance, so an advance of 0.0254 shows 1000; it is left
	 * unchanged when x_res is not positive, which avoids dividing by zero.
	 */
	private void setValues(){
		int index = 0;
		if(filename!=null){
			ptfs[index].setText(filename);
		}
		if(x_res>0){
			index = 1;
			// resolution in DPI from the advance
			double res = 25.4/x_res;
			System.out.println("setValues() res="+res);
			ptfs[index].setText(Converter.formatDouble(res,displayDigits,post));
		}

		pack();
	}



	// Relocates the whole dialog
	// to show it in a nice position within
	// the screen. More or less center it.
	private void relocate(){
		pack();
		w   =   getSize().width;
		h   =   getSize().height;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int maxXScreen = d.width;
		int maxYScreen = d.height;
		if(!child){
			x = (maxXScreen-w)/2;
			y = (maxYScreen-h)/2;
		}
		else{
			if((x+w)>maxXScreen){
				x = maxXScreen-w;
			}
			if((y+h)>maxYScreen){
				y = maxYScreen-h;
			}
		}
		super.setLocation(x, y);
	}

	/**
	 * Only an existing regular file is passed on to the image check; directories and missing paths
	 * give false.
	 */
	private boolean checkImage(String in){
		File f = new File(in);
		if(f.exists()&&f.isFile()){
			return Converter.isValidImage(in);
		}
		return false;
	}

	/**
	 * Directories are accepted so the user can move through folders; files pass only when the type
	 * returned for their name starts with ".len".
	 */
	public class ImageFilter extends FileFilter {

		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String stmp = Converter.getFileType(f.getName(),true);
			return  (stmp.startsWith(".len"));
		}

		public String getDescription() {
			return "Just Images";
		}

	}


	/**
	 * Returns false when the dialog is cancelled or the chosen file does not exist. Otherwise all
	 * per-file state is cleared before the header is read, and path gets a trailing separator so
	 * path+filename forms the full file name.
	 */
	public boolean doOpen(){
		boolean ok = false;
		JFileChooser fc = new JFileChooser();
		File cdir = new File(CustomPath);
		fc.setCurrentDirectory(cdir);
		fc.setMultiSelectionEnabled(false);
	    fc.setFileFilter(new ImageFilter());
	    fc.setFileView(new ImageFileView(this));
		int returnVal = fc.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			if(!file.exists()){
				return false;
			}
			lh = null;
			linecounts = new Vector();
			otherTags = new Vector();
			ltEdited = false;
			x_res = 0.0;
			ptfs[1].setText("              ");
			path = file.getParent();
			filename = file.getName();
			if(!path.endsWith(File.separator)){
				path += File.separator;
			}
			CustomPath = path;
			refreshDPInfo();
			setValues();
			ok = true;
		}
		return ok;
	}


	public void doBreakPoint(){
		String[] txt = new String[2];
		txt[0] = "Press Enter";
		new Alarmbox(null,this,txt,Alarmbox.ALARM);
	}

	/**
	 * Reads the advance of the current file into x_res; on an access error an alarm box is shown
	 * and x_res keeps its previous value.
	 */
	public void refreshDPInfo(){
		EditLenHd el = new EditLenHd((path+filename));
		if(el.getError()){
			String[] txt = new String[2];
			txt[0] = text[15];
			new Alarmbox(null,this,txt,Alarmbox.ALARM);
		}
		else{
			x_res = el.getAdvance();
		}
	}

	public void itemStateChanged(ItemEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		// Got a Menu selection ?
		if((o==bt2)||(o==mi1_1)){
			doQuitWithInquire();
			return;
		}
		if((o==bt1)||(o==mi1_2)){
			if(!doOpen()) {
				return;
			}
			// read linecounts
			openTag();
			return;
		}

		// Text that does not parse as a number becomes 0 and skips the zoom. Example: with x_res
		// 0.0254 (1000 DPI) and an entered 500, zoom = 25.4/(500*0.0254) = 2.0. After zooming, the
		// advance is read again so the actual resolution field shows the new value.
		if((o==ptfs[2])||(o==bt)){
			String tmp = Converter.getText(ptfs[2].getText());
			double x;
			try{
				x = Double.valueOf(tmp).doubleValue();
			}
			catch(NumberFormatException ex){
				x = 0;
			}
			if(x>0){
				double zoom = 25.4/(x*x_res);
				EditLenHd el = new EditLenHd((path+filename));
				if(el.getError()){
					String[] txt = new String[2];
					txt[0] = text[15];
					new Alarmbox(null,this,txt,Alarmbox.ALARM);
				}
				else{
					el.zoom(zoom);
					refreshDPInfo();
					ptfs[2].setText("");
					setValues();
				}
			}
			// Only the Save button writes edited tags and reloads them from the file; Enter in the
			// field changes only the resolution.
			if(o==bt){
				if(ltEdited){
					saveTag();
				}
				openTag();
			}
			bt.setEnabled(false);
			return;
		}
		if(o==add){
			doAddTag();
		}
	}

	class MDListener extends WindowAdapter{
		public void windowClosing(WindowEvent ev){
			AWTEvent event = (AWTEvent) ev;
			if (event.getID() == WindowEvent.WINDOW_CLOSING){
				doQuitWithInquire();
			}
		}
	}

	/**
	 * Quits at once without asking the user.
	 */
	private void doQuitWithInquire(){
		doQuit();
	}


	/**
	 * A child window only disposes itself; a standalone window ends the whole program.
	 */
	private void doQuit(){
		if(child){
			super.dispose();
		}
		else{
			System.exit(0);
		}
	}

	private void getText(){
		// Room for 50 entries; indices 0 to 18 are filled and the UI reads them by index.
		text = new String[50];

		text[0] = "ScaleImage (C) Northwind Labs";
		text[1] = "Open";
		text[2] = "Quit";
		text[3] = "File";
		text[4] = "Save";
		text[5] = "Quit";
		text[6] = "OK";
		text[7] = "Add";
		text[8] = "";
		text[9] = "";
		text[10] = "File name:";
		text[11] = "Actual Resolution:";
		text[12] = "DPI";
		text[13] = "New Resolution:";
		text[14] = "Alarmbox";
		text[15] = "Acess-error, could not perform resolution change.";
		text[16] = "The actual file loaded.";
		text[17] = "The original resolution of this file.";
		text[18] = "The new resolution of the file.";
	}

	/**
	 * headerWidth stays 0, so each column gets the preferred width of its renderer showing the
	 * matching longValues sample.
	 */
	private void initColumnSizes(JTable table,MyTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = this.longValues;

		for (int i = 0; i < columnNames.length; i++) {
			column = table.getColumnModel().getColumn(i);

			comp = table.getDefaultRenderer(model.getColumnClass(i)).
			getTableCellRendererComponent(table,longValues[i],false,false,0,i);
			cellWidth = comp.getPreferredSize().width;

			if (debug) {
				System.out.println("Initializing width of column "
						+ i + ". "
						+ "headerWidth = " + headerWidth
						+ "; cellWidth = " + cellWidth);
			}

			column.setPreferredWidth(Math.max(headerWidth,cellWidth));
		}
	}

	public void setUpLcColumn(TableColumn fileColumn) {
		//Set up the editor for the linecount cells.
		JTextField tf = new JTextField();
		fileColumn.setCellEditor(new DefaultCellEditor(tf));
	}

	public void setUpAngleColumn(TableColumn fileColumn) {
		//Set up the editor for the angle cells.
		JTextField tf = new JTextField();
		fileColumn.setCellEditor(new DefaultCellEditor(tf));
	}

	/**
	 * Column selection is turned off so a click picks a whole row.
	 */
	public void addMouseListenerToTable(JTable table) {
		JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseListener lma = new ListMouseListener(tableView);
		table.addMouseListener(lma);
	}

	class ListMouseListener extends MouseAdapter {
		JTable tableView;

		public ListMouseListener(JTable tableView){
			this.tableView = tableView;
		}

		/**
		 * A double click on an editable cell passes the row's current line count or angle as text
		 * to the active cell editor; a click in column 0 toggles the used flag. Both mark the list
		 * edited, and any press enables Save.
		 */
		public void mousePressed(MouseEvent e){
			TableColumnModel columnModel = tableView.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = tableView.convertColumnIndexToModel(viewColumn);
			int selRow = tableView.rowAtPoint(e.getPoint());
			MyTableModel mytm = (MyTableModel)tableView.getModel();
			if(e.getClickCount() == 2 && column != -1 && mytm.isCellEditable(selRow,column)){
				LineCount lc = (LineCount)linecounts.elementAt(selRow);
				String view = "";
				if((column==1)){
					view = new Double(lc.lc).toString();
				}
				else if((column==2)){
					view = new Double(lc.angle).toString();
				}
				tableView.getCellEditor().getTableCellEditorComponent(tableView, view,false, selRow,column);
				ltEdited = true;
			}
			else if(column == 0){
				ltEdited = true;
			}
			bt.setEnabled(true);
		}
	}

	class MyTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return linecounts.size();
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Column classes come from the first row's values (Boolean, Double, Double) so the default
		 * renderers show a checkbox and numbers; with no rows the JLabel class is returned.
		 */
		public Class getColumnClass(int c) {
			if(linecounts.size()>0){
				return getValueAt(0,c).getClass();
			}
			else{
				return new JLabel().getClass();
			}
		}

		public boolean isCellEditable(int row,int col) {
			return true;
		}

		/**
		 * Columns 1 and 2 are parsed from text with -1.0 passed as the second argument of
		 * getDouble; any other column sets the enabled flag from the value's text.
		 */
		public void setValueAt(Object value, int row, int col) {

			if(debug){
				System.out.println("Setting value at " + row + "," + col
						+ " to " + value
						+ " (an instance of "
						+ value.getClass() + ")");
			}

			LineCount r = (LineCount)linecounts.elementAt(row);
			if (col == 1) {
				double val = Converter.getDouble(value.toString(),-1.0);
				r.lc = val;
			}
			else if (col == 2) {
				double val = Converter.getDouble(value.toString(),-1.0);
				r.angle = val;
			}
			else {
				r.ena = Converter.checkState(value.toString());
			}

			fireTableCellUpdated(row, col);

			if(debug){
				System.out.println("New value of data:");
				printDebugData();
			}
			linecounts.setElementAt(r,row);
		}

		/**
		 * Returns null when there are no rows; columns other than 1 and 2 return the enabled flag.
		 */
		public Object getValueAt(int row,int col) {
			Object o = null;
			if(linecounts.size()>0){
				LineCount r = (LineCount)linecounts.elementAt(row);
				if(col==1){
					o = new Double(r.lc);
				}
				else if(col==2){
					o = new Double(r.angle);
				}
				else {
					o = new Boolean(r.ena);
				}
			}
			return o;
		}

		private void printDebugData() {
			int numRows = getRowCount();
			int numCols = getColumnCount();

			for (int i=0; i < numRows; i++) {
				System.out.print("    row " + i + ":");
				for (int j=0; j < numCols; j++) {
					System.out.print("  " + getValueAt(i, j));
				}
				System.out.println();
			}
			System.out.println("--------------------------");
		}
	}

	/**
	 * Returns 0 for Yes, 1 for No, or JOptionPane.CLOSED_OPTION when the dialog is closed.
	 */
	private int doConfirmationPane(String text){
		//Custom button text
		Object[] options = {"Yes", "No"};
		return JOptionPane.showOptionDialog(this,text,"Confirmation Box",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null,options,options[0]);
	}

	private int doMessagePane(String text){
		//Custom button text
		Object[] options = {"OK"};
		return JOptionPane.showOptionDialog(this,text,"Message Box",JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE, null,options,options[0]);
	}

	/**
	 * The first argument, if given, is stored in root; a failing look-and-feel change is ignored
	 * and the default look stays.
	 */
	public static void main(String[] args){
		String root = null;
		try{
			if(args[0]!=null){
				root = args[0];
			}
		}catch(ArrayIndexOutOfBoundsException ee){}

		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) { }
		new ScaleImage();
	}

}
